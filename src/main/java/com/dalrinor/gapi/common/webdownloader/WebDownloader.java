package com.dalrinor.gapi.common.webdownloader;

import android.os.AsyncTask;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.logger.Logger;
import com.dalrinor.gapi.common.util.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @brief WebDownloader class is responsible for downloading assets from given url and store them in given path with file name.
 */

@Deprecated
public class WebDownloader {

    private AsyncTask<Void, Void, Integer> newTask;
    private WebDownloadListener webDownloadListener = null;
    private Timer timer;
    private int tag;
    private String downloadPath;
    private String url = "";
    private String errorMessage;
    private URL urlObj = null;
    private int timeout = 120; // time out in seconds
    private String fileName = null;
    private boolean listenerCalled = false;
    private File dFile = null;
    private InputStream dInputStream = null;
    private FileOutputStream fileoutputstream = null;

    /**
     * WebDownloader constructor
     *
     * @param listener         The listener instance
     * @param url_             URL to be downloaded
     * @param tag_             tag to recognize an instance of WebDownloader
     * @param downloadPath_    Path where file is to be stored
     * @param fileNameWithType Name under which we download is to be saved
     */
    protected WebDownloader(WebDownloadListener listener,
                            String url_,
                            int tag_,
                            String downloadPath_,
                            String fileNameWithType) {
        webDownloadListener = listener;
        fileName = fileNameWithType;
        tag = tag_;
        downloadPath = downloadPath_;
        url = url_;
        // Only spaces are encoded; every other character reaches the URL constructor unchanged.
        String cleanUrl = url.replaceAll(" ", "%20");
        try {
            urlObj = new URL(cleanUrl);
        } catch (Exception e) {
            GapiLog.e(WebDownloader.class.getName(), e);
            // No downloader object exists yet, so null is passed. urlObj stays null, and
            // startDownloading then fails, so a start method reports the failure again, with
            // this downloader.
            listener.onDownloadFailed(null,
                    Constants.StatusType.kGAURLNill,
                    "inavlid URL, returning nil object");
            urlObj = null;
        }
    }

    /**
     * Create a new WebDownloader Object
     *
     * @param listener          The listener instance
     * @param url_              URL to be downloaded
     * @param tag_              tag to recognize an instance of WebDownloader
     * @param downloadPath      Path where file is to be stored
     * @param downloadedFileName Name under which we download is to be saved
     * @return A new download object
     */
    public static WebDownloader getInstance(WebDownloadListener listener,
                                            String url_,
                                            int tag_,
                                            String downloadPath,
                                            String downloadedFileName) {
        WebDownloader webDownloader = null;
        // Returns null without a listener, so callers must check the result.
        if (listener == null) {
            Logger.logWithLevel(
                    Logger.LOG_NONFATAL_ERROR,
                    "WebDownload: Invalid Parameter: WebDownloader can't be nil");
            webDownloader = null;
        } else {
            webDownloader = new WebDownloader(listener, url_, tag_, downloadPath, downloadedFileName);
        }
        return webDownloader;
    }

    /**
     * Create a new WebDownloader Object
     *
     * @param listener       The listener instance
     * @param url_           URL to be downloaded
     * @param tag_           tag to recognize an instance of WebDownloader
     * @param downloadPath_  Path where file is to be stored
     * @return A new download object
     */
    public static WebDownloader getInstance(WebDownloadListener listener,
                                            String url_,
                                            int tag_,
                                            String downloadPath_) {
        WebDownloader webDownloader = null;
        if (listener == null) {
            Logger.logWithLevel(
                    Logger.LOG_NONFATAL_ERROR,
                    "WebDownload: Invalid Parameter: WebDownloader can't be nil");
            webDownloader = null;
        } else {
            // With a null file name, the name is taken from the URL when the download starts.
            webDownloader = new WebDownloader(listener, url_, tag_, downloadPath_, null);
        }
        return webDownloader;
    }

    /**
     * Function tag
     *
     * @return Tag of this instance
     */
    public int getTag() {
        return tag;
    }

    /**
     * getTimeout function for time out to be returned
     *
     * @return timeout in seconds
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Set time out
     *
     * @param timeout Seconds to be set
     */
    public void setTimeout(int timeout) {
        // Read when a download starts (by the timer and the connection), so it must be set before
        // calling a start method.
        this.timeout = timeout;
    }

    /**
     * Begin Aynchronously
     */
    public void startDownloadingAsynchronously() {
        // The timer starts before execute, so the timeout also counts the time the task waits as
        // PENDING.
        startTimer();
        newTask = getTask();
        // onPostExecute and onCancelled run on the main thread; doInBackground runs on a worker
        // thread.
        newTask.execute();
    }

    /**
     * Downloads on a separate thread; the listener is notified from that thread.
     */
    public void startDownloadingThread() {
        // No timer is started here, and both listener callbacks run on this new thread rather than
        // the caller's.
        new Thread() {
            public void run() {
                try {
                    startDownloading();
                    webDownloadListener.onDownloadCompleted(getWebDownloader(),
                            downloadPath, fileName);
                } catch (Exception e) {
                    webDownloadListener.onDownloadFailed(getWebDownloader(),
                            null, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * function return ref. of current object.
     *
     * @return this instance
     */
    private WebDownloader getWebDownloader() {
        return this;
    }

    /**
     * Creates the background task that performs the download
     *
     * @return the task
     */
    private AsyncTask<Void, Void, Integer> getTask() {
        return new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onCancelled() {
                // cancel(true) leads here instead of to onPostExecute. Every cancellation is
                // therefore reported as a timeout, including one made through invalidateRequest.
                timer.cancel();
                if (webDownloadListener != null)
                    webDownloadListener.onDownloadFailed(WebDownloader.this,
                            Constants.StatusType.kGAResponseTimeout, "Request Timeout.");
                super.onCancelled();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    startDownloading();
                } catch (Exception e) {
                    // Set on the worker thread and read in onPostExecute. It may be null if the
                    // exception has no message.
                    errorMessage = e.getMessage();
                    return 0;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Set before cancelling the timer, so a RemindTask that is already running skips
                // cancelRequest.
                listenerCalled = true;
                timer.cancel();
                if (result == 0) {
                    // failed
                    if (webDownloadListener != null) {
                        webDownloadListener.onDownloadFailed(WebDownloader.this,
                                Constants.StatusType.kGAResponseFailure, errorMessage);
                    }
                } else {
                    // success
                    if (webDownloadListener != null) {
                        webDownloadListener.onDownloadCompleted(WebDownloader.this,
                                downloadPath, fileName);
                    }
                }
            }

        };

    }

    /**
     * Begin Downloading
     */
    public void startDownloadingSynchronously() {
        // Runs the whole download on the caller's thread. The timer started here has no task to
        // cancel.
        startTimer();
        try {
            if (webDownloadListener != null)
                webDownloadListener.downloadStarted();
            startDownloading();
        } catch (Exception e) {
            GapiLog.e(WebDownloader.class.getName(), e);
            // failed
            listenerCalled = true;
            timer.cancel();
            if (webDownloadListener != null) {
                webDownloadListener.onDownloadFailed(WebDownloader.this,
                        Constants.StatusType.kGAResponseFailure, "Cannot download.");
            }
            return;
        }
        // success
        timer.cancel();
        listenerCalled = true;
        if (webDownloadListener != null) {
            webDownloadListener.onDownloadCompleted(WebDownloader.this, downloadPath, fileName);
        }
    }

    /**
     * Function to download data from server and save at given location
     */
    private void startDownloading() throws Exception {
        BufferedInputStream bis = null;
        try {
            int len = 0;
            OutputStream fOutputStream = null;
            InputStream tempFileInputStream = null;

            // An empty or missing file name is taken from the last path segment of the URL as
            // given, before spaces are encoded.
            if (fileName == null || fileName.isEmpty()) {
                fileName = WebDownloader.extractFileName(url);
            }
            if (urlObj != null) {
                URLConnection ucon = null;
                try {
                    // open the connection to the server
                    ucon = urlObj.openConnection();
                } catch (IOException e) {
                    Logger.logWithLevel(Logger.LOG_NONFATAL_ERROR, "IO exception while opening connection with the provided url.");
                    throw e;
                }
                if (ucon != null) {
                    int size;
                    try {
                        // The timeout is in seconds; URLConnection takes milliseconds, so 120
                        // becomes 120000 ms. This applies to the connect and to each single read,
                        // not to the whole transfer.
                        ucon.setConnectTimeout(timeout * 1000);
                        ucon.setReadTimeout(timeout * 1000);
                        ucon.connect();
                        size = ucon.getContentLength();
                        InputStream inputStream = ucon.getInputStream();
                        bis = new BufferedInputStream(inputStream);
                    } catch (IOException e) {
                        Logger.logWithLevel(Logger.LOG_NONFATAL_ERROR, "IO Exception while connecting to provided url.");
                        GapiLog.e(WebDownloader.class.getName(), e);
                        throw e;
                    }

                    // make sure the target directory exists
                    File fDirectory = new File(downloadPath);
                    // The result of mkdirs is not checked; an existing directory is fine.
                    fDirectory.mkdirs();
                    String newFilePath = downloadPath + "/" + fileName;
                    File newFile = new File(newFilePath);

                    // When the target already exists, the download goes to a ".tmp" file first.
                    // The existing file is only overwritten after the whole download has
                    // succeeded.
                    if (newFile.exists()) {
                        // Download to a temporary file first, then copy it over the existing file
                        String tempFileName = downloadPath + "/" + fileName + ".tmp";
                        File tempFile = new File(tempFileName);
                        try {
                            tempFile.createNewFile();
                            downloadFile(tempFile, bis, size);
                        } catch (Exception e) {
                            GapiLog.e(WebDownloader.class.getName(), e);
                            Logger.logWithLevel(Logger.LOG_EXCEPTION, "Cannot Download.");
                            throw e;
                        }

                        // Now copy the temporary file over the existing file
                        try {
                            fOutputStream = new FileOutputStream(newFile);
                            tempFileInputStream = new FileInputStream(tempFile);
                            byte[] buffer = new byte[Constants.BUFFER_LENGTH];
                            while ((len = tempFileInputStream.read(buffer)) > 0) {
                                fOutputStream.write(buffer, 0, len);
                            }
                            fOutputStream.close();
                            tempFileInputStream.close();
                            // The temporary file is deleted only after its full contents were
                            // copied over the target.
                            tempFile.delete();
                        } catch (Exception e) {
                            Logger.logWithLevel(Logger.LOG_EXCEPTION, "Cannot Overwrite previous file.");
                            throw e;
                        } finally {
                            // These close the same streams a second time; closing an already
                            // closed file stream has no effect.
                            try {
                                if (fOutputStream != null)
                                    fOutputStream.close();
                                if (tempFileInputStream != null)
                                    tempFileInputStream.close();
                            } catch (IOException e) {
                                GapiLog.e(WebDownloader.class.getName(), e);
                            }
                        }
                    } else {
                        try {
                            newFile.createNewFile();
                            downloadFile(newFile, bis, size);
                        } catch (Exception e) {
                            GapiLog.e(WebDownloader.class.getName(), e);
                            Logger.logWithLevel(Logger.LOG_EXCEPTION, "Cannot Download.");
                            throw e;
                        }
                    }
                }
            } else {
                throw new MalformedURLException(url);
            }

        } finally {
            // The network stream is closed on every path, including failures.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    GapiLog.e(WebDownloader.class.getName(), e);
                }
            }
        }

    }

    /**
     * Function  to extract file name
     *
     * @param aUrl URL to be downloaded
     * @return File name to be saved after download
     */
    private static String extractFileName(String aUrl) {
        if (aUrl != null) {
            int index = aUrl.lastIndexOf("/");
            // A URL ending in "/" gives an empty name, and a string without "/" is returned whole.
            // Example: "a/b/icon.png" gives "icon.png".
            if ((index > -1) && (aUrl.length() > index)) {
                return aUrl.substring(index + 1, aUrl.length());
            }
        }
        return aUrl;
    }

    /**
     * Function to download file from server and save it in SD card
     */

    private void downloadFile(File dFile, InputStream dInputStream,
                             int size) throws Exception {
        // kept in fields so that rollBack can close and delete them
        this.dFile = dFile;
        this.dInputStream = dInputStream;
        // Writes nothing unless the file exists; both callers create it first with createNewFile.
        if (dFile != null && dFile.exists()) {
            byte[] buffer = new byte[Constants.BUFFER_LENGTH];
            int bufferLength;
            try {
                fileoutputstream = new FileOutputStream(dFile);

                int counter = 0, currentPercent = 0, totalReadBytes = 0;
                // Integer division happens before the float conversion, so each percent is the
                // whole number of bytes in size / 100. Example: a content length of 250000 gives
                // 2500 bytes per percent, so after 5000 bytes currentPercent is 2.
                float sizeByPercent = (size / 100);
                // read returns -1 at end of stream. A zero-length read also ends the loop (see the
                // next check).
                while ((bufferLength = dInputStream.read(buffer, 0, Constants.BUFFER_LENGTH)) > -1) {
                    if (bufferLength == 0)
                        break;
                    fileoutputstream.write(buffer, 0, bufferLength);

                    totalReadBytes += bufferLength;
                    currentPercent = sizeByPercent > 0 ? (int) (totalReadBytes / sizeByPercent) : 0;
                    if (webDownloadListener != null) {
                        if (currentPercent > counter) {
                            counter = currentPercent;
                            if (counter > 100) {
                                counter = 100;
                            }
                        }
                        webDownloadListener.downloadProgress(counter);
                    }

                }
                fileoutputstream.flush();
                fileoutputstream.close();
                dInputStream.close();
            } catch (FileNotFoundException exception) {
                throw exception;
            } catch (Exception exception) {
                throw exception;
            } finally {
                if (fileoutputstream != null)
                    fileoutputstream.close();
                if (dInputStream != null)
                    dInputStream.close();
            }
        }
    }

    /**
     * downloadCanceled is called even when no task was started.
     */
    public void invalidateRequest() {
        cancelRequest();
        if (webDownloadListener != null) {
            webDownloadListener.downloadCanceled();
        }
    }

    // this function will cancel the task and as well try to rollback ie to close the inoutstream n d file.
    private void cancelRequest() {
        try {
            // newTask is only set by startDownloadingAsynchronously. In synchronous and thread
            // mode, the timer and invalidateRequest do not stop the transfer; only the connection
            // timeouts do.
            if (newTask != null) {
                if (newTask.getStatus() == AsyncTask.Status.RUNNING
                        || newTask.getStatus() == AsyncTask.Status.PENDING) {
                    // true interrupts the worker thread. rollBack then closes the streams that
                    // downloadFile is using, which makes a blocked read fail.
                    newTask.cancel(true);
                    // rollBack from downloading.
                    rollBack();
                }
            }
        } catch (Exception e) {
            GapiLog.e("WebDownloader", e);
        }
    }

    /**
     * dFile is whichever file downloadFile last wrote, either the ".tmp" file or the target
     * itself, so that file is deleted.
     */
    private void rollBack() {
        try {
            if (dInputStream != null)
                dInputStream.close();
            if (fileoutputstream != null) {
                fileoutputstream.close();
            }
        } catch (IOException e) {
            GapiLog.e(WebDownloader.class.getName(), e);
        }
        if (dFile != null)
            dFile.delete();
    }

    /**
     * Cancels the request when the timeout elapses before a listener was called
     */
    private class RemindTask extends TimerTask {

        /**
         * Fires once, timeout seconds after startTimer. If no listener callback has run yet, the
         * request is cancelled. Otherwise the flag is reset for the next use.
         */
        public void run() {
            if (listenerCalled == false)
                cancelRequest();
            else
                listenerCalled = false;
        }

    }

    private void startTimer() {
        listenerCalled = false;
        timer = new Timer();
        timer.schedule(new RemindTask(), timeout * 1000);
    }

}
