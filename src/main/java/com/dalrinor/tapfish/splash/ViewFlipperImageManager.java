/*
 * Fetches promo images on a background AsyncTask and caches each one in a promo folder on external
 * storage. For each url, the text after "key=" names the cached file. A cached file is decoded
 * directly; otherwise the image is downloaded from the configured base URL, saved as PNG and
 * decoded back from disk. Each decoded bitmap reaches imageListner on the UI thread through
 * publishProgress, in url order. After the loop, files in the folder that no url names may be
 * removed.
 */
package com.dalrinor.tapfish.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViewFlipperImageManager {

	/**
	 * this listener receives the downloaded bitmaps and passes them to the listening object
	 */
	public OnImageRecievedListner imageListner;
	
	public ViewFlipperImageManager(OnImageRecievedListner imageListner) {
		this.imageListner = imageListner;
	}
	
	/**
	 * Appends the separator so a sibling such as promo2 does not count as inside promo. For
	 * example, the key ../x resolves to the parent of promo, which lacks the promo/ prefix, so it
	 * is rejected.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**this function downloads a number of images from the given URL's
	 * 
	 * @param urls
	 */
	public void startDownloadingImages(final String[] urls){
		
		
		// Takes url strings, yields one Bitmap per progress step and returns no meaningful result;
		// doInBackground reads the captured urls array, the same one passed to execute.
		new AsyncTask<String, Bitmap, Bitmap>() {
			protected void onProgressUpdate(Bitmap... values) {
				imageListner.onImageRecieved(values[0]);
			}
			
			protected Bitmap doInBackground(String... strings) {
				
				URL url;
				String file;
				String createPath;
				
				createPath = Environment.getExternalStorageDirectory().toString();
				File newdir = new File(createPath, "promo");
				if (!newdir.exists()) {
				    newdir.mkdir();
				}
				createPath = createPath+ "/promo";
				
				
								
				for (int i = 0; i < urls.length; i++) {
		            try {
		            	// For the url img?key=fish.png the cache name is fish.png; any text after
		            	// a second key= would be cut off.
		            	file = urls[i].split("key=")[1];
		            	System.out.println("file: "+file);
		            	System.out.println("file: directory "+createPath);
		            	File fl = new File(createPath,file);
		            	// Rejects names that leave promo through .. or separators; the IOException
		            	// is caught below and the loop moves on to the next url.
		            	if (!isInsideFolder(newdir, fl)) {
		            		throw new IOException("Invalid file name: " + file);
		            	}
		            	
		            	// A cached copy is used without any network request, so a changed image
		            	// under the same key is not fetched again.
		            	if(fl.exists()){
		            		Bitmap bitmap = BitmapFactory.decodeFile(fl.getAbsolutePath());
							Bitmap values [] = new Bitmap[1];
							values[0] = bitmap;
							publishProgress(values);	            		
		            		
		            		System.out.println("file: exists");
		            	}else{
		            		System.out.println("file: donot exists");
		            		// Each url is appended to the base URL as given, so the urls are
		            		// relative paths including their query.
		            		url = new URL(GapiConfig.getInstance().getM_TapFish_Base_URL()+urls[i]);
		            		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		    				Bitmap bitmap;
		    				try {
		    					connection.setDoInput(true);
		    					connection.connect();
		    					InputStream input = connection.getInputStream();
		    					try {
		    						bitmap = BitmapFactory.decodeStream(input);
		    					} finally {
		    						input.close();
		    					}
		    				} finally {
		    					connection.disconnect();
		    				}
		    				// decodeStream returns null for data it cannot read as an image;
		    				// throwing here keeps a non-image response out of the cache.
		    				if (bitmap == null) {
		    					throw new IOException("Could not decode image: " + file);
		    				}
		    				OutputStream output = new FileOutputStream (fl);
		    				// If compress or flush throws, written stays false and the partial
		    				// file is deleted, so a later run will not take it for a cached image.
		    				boolean written = false;
		    				try {
		    					bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		    					output.flush();
		    					written = true;
		    				} finally {
		    					output.close();
		    					if (!written) {
		    						fl.delete();
		    					}
		    				}
		    				
		            		// The listener gets the bitmap decoded from the saved PNG, not the
		            		// downloaded one.
		            		fl = new File(createPath,file);
		    				if(fl.exists()){
		            		Bitmap savedBitmap = BitmapFactory.decodeFile(fl.getAbsolutePath());
							Bitmap values [] = new Bitmap[1];
							values[0] = savedBitmap;
							publishProgress(values);
							System.out.println("file: created");
		    				}
		            	}	            		
	            		            
		            } catch (IOException e) {
		            	GapiLog.e("startDownloadingImages(ViewFlipperImageManager)", e);
		            	e.printStackTrace();
		            }            
		          }
				
				
				// Delete old files here
	            File directory = new File(createPath);
		            if (directory.exists()){
		            // The cleanup scan runs only when the folder holds more entries than there are
		            // urls: 3 urls and 4 files trigger it, while 3 urls and 3 files do not.
		            if(directory.list().length > urls.length ){
		            	String sddirList[] = directory.list();
		            	for(int i = 0; i < sddirList.length ; i++ ){
		            		 boolean fileFound = false;
			            	 for(int j =0; j < urls.length; j++){
			            		 // Names are compared after both sides are trimmed.
			            		 String existedFile = urls[j].split("key=")[1].trim();
			            		 if(existedFile.equals(sddirList[i].trim())){
			            			 fileFound = true;
			            			 break;
			            		 }
			            	 }
			            	 if(!fileFound){
								   File deleteFile = new File (createPath,sddirList[i].trim());
								   if(deleteFile.exists()){
									   deleteFile.delete();
									   System.out.println("file: deleted: "+sddirList[i].trim());
								   }else{
								   System.out.println("file: NOT deleted: "+sddirList[i].trim());
								   }
			            	 }
		            	 }
		            }
	            }
				
				// Bitmaps are delivered only through publishProgress; the task result is unused.
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
			}
		}.execute(urls);
	}
}
