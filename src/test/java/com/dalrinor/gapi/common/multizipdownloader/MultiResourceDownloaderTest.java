package com.dalrinor.gapi.common.multizipdownloader;

import static org.junit.Assert.assertEquals;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.GapiTestServer;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiResourceDownloaderTest {

	private GapiTestServer server;
	private final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		server = new GapiTestServer();
		String reply = "<ServerResponse status=\"ok\" servertime=\"1\" storeserver=\"" + server.base + "/store/\"/>";
		GapiConfig.getInstance().responseObject = new ConnectResponseModel(new XMLParser(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Downloads the item's default_zip served as body; events records each callback (with the item's path on success). */
	private void download(byte[] body) throws Exception {
		server.serve("/store/image", body);
		final StoreVirtualItem item = new StoreVirtualItem();
		StoreResourceModel resource = new StoreResourceModel();
		resource.id = "$fish" + body.length;
		resource.name = "fish";
		item.getResources().put("default_zip", resource);
		ArrayList<ResourceDownloadRequest> requests = new ArrayList<ResourceDownloadRequest>();
		requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, item));
		new MultiResourceDownloader(new MultiResourceDownloadListener() {
			public void onDownloadingStart() {
			}

			public void onTotalProgress(int progress) {
			}

			public void onSuccess(IStoreModel model) {
				events.append("success ").append(new File(item.getPath(), "fish.png").exists()).append(';');
			}

			public void onFail(IStoreModel model, Constants.StatusType statusType, String error) {
				events.append("fail;");
			}

			public void onDownloadingFinished(int failed, int success) {
				events.append("finished ").append(failed).append(' ').append(success);
			}
		}).fetchStoreItems(requests);
		GapiTestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return events.indexOf("finished") >= 0;
			}
		});
	}

	@Test
	public void aZipIsExtractedIntoTheItemsFolderBeforeItsSuccessIsReported() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("fish.png"));
		zip.write(new byte[] { 1, 2, 3 });
		zip.close();
		download(bytes.toByteArray());
		assertEquals("success true;finished 0 1", events.toString());
	}

	@Test
	public void aZipThatCannotBeExtractedIsOneFailure() throws Exception {
		download("not a zip".getBytes("UTF-8"));
		assertEquals("fail;finished 1 0", events.toString());
	}
}
