/*
 * Checks how ResourceDownloader handles a zip resource fetched from a local GapiTestServer. setUp
 * points the shared GapiConfig at this server's store path by parsing a minimal connect reply, so
 * each item's default_zip is fetched from the /store/image route that download serves. download
 * records the callbacks in order. A valid zip must be unpacked before success is reported, and a
 * body that is not a zip must give exactly one error and no success.
 */
package com.dalrinor.gapi.common.webfetcher;

import static org.junit.Assert.assertEquals;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.GapiTestServer;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {

	private GapiTestServer server;

	@Before
	public void setUp() throws Exception {
		server = new GapiTestServer();
		String reply = "<ServerResponse status=\"ok\" servertime=\"1\" storeserver=\"" + server.base + "/store/\"/>";
		// The reply's storeserver points at this test server, and setting it on the shared config
		// is what sends the later fetch to /store/image.
		GapiConfig.getInstance().responseObject = new ConnectResponseModel(new XMLParser(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Fetches an item's default_zip served as body; returns the callbacks, a success telling whether the item's path holds fish.png. */
	private String download(byte[] body) throws Exception {
		server.serve("/store/image", body);
		final StoreVirtualItem item = new StoreVirtualItem();
		StoreResourceModel resource = new StoreResourceModel();
		// The id includes the body length, so the two tests give their items different ids.
		resource.id = "$fish" + body.length;
		resource.name = "fish";
		item.getResources().put("default_zip", resource);
		final StringBuilder events = new StringBuilder();
		new ResourceDownloader(new ResourceDownloaderInterface() {
			public void onStart() {
			}

			public void onProgress(int progress) {
			}

			public void onSuccess(WebFetcher webFetcher, InputStream in) {
				// The file is checked on disk at the moment of success, which shows that
				// extraction finished before the callback.
				events.append("success ").append(new File(item.getPath(), "fish.png").exists()).append(';');
			}

			public void onError(WebFetcher webFetcher, Constants.StatusType errorType, String errorDescription) {
				events.append("error;");
			}

			public void onCancel(WebFetcher webFetcher) {
			}
		}, item, ResourceDownloader.ResourceType.DEFAULT_ZIP).startFetchingSynchronously();
		return events.toString();
	}

	@Test
	public void aZipIsExtractedIntoTheItemsFolderBeforeItsSuccessIsReported() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("fish.png"));
		zip.write(new byte[] { 1, 2, 3 });
		zip.close();
		assertEquals("success true;", download(bytes.toByteArray()));
	}

	@Test
	public void aZipThatCannotBeExtractedIsReportedOnceAsAnError() throws Exception {
		assertEquals("error;", download("not a zip".getBytes("UTF-8")));
	}
}
