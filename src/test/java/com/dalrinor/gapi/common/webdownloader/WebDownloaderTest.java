/*
 * Checks that WebDownloader reports a URL it cannot parse only as failures, using a listener that
 * logs each callback into one string. getInstance gets a relative path with no scheme.
 * startDownloadingSynchronously runs on the calling thread, so the log order is the order of the
 * calls.
 */
package com.dalrinor.gapi.common.webdownloader;

import static org.junit.Assert.assertEquals;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebDownloaderTest {

	@Test
	public void unparsableUrlIsNeverReportedCompleted() {
		// Gives the library the Robolectric application as its context before any downloader is
		// built.
		BaseActivity.setContextForLiveWallpaper(RuntimeEnvironment.getApplication());
		final StringBuilder events = new StringBuilder();
		WebDownloadListener listener = new WebDownloadListener() {
			public void onDownloadCompleted(WebDownloader downloader, String path, String fileName) {
				events.append("completed;");
			}

			public void onDownloadFailed(WebDownloader downloader, Constants.StatusType status, String description) {
				events.append("failed ").append(downloader != null).append(';');
			}
		};
		WebDownloader.getInstance(listener, "icons/fish.png", 0,
				RuntimeEnvironment.getApplication().getFilesDir().getPath(), "fish.png").startDownloadingSynchronously();
		// The constructor reports the bad URL without a downloader; the start reports it with one.
		assertEquals("failed false;failed true;", events.toString());
	}
}
