/*
 * Fetches store item resources. downloadMissingVirtualItems gets one item's default zip into the
 * app's download folder and sets the item's path on success or when the file is already there; on
 * failure it posts a retry/cancel dialog to the main thread, and OK restarts the same download.
 * downloadResources gives a list of items to a shared MultiZipDownloader. Its listener counts
 * successes, shows percent progress and sets each item's path, then calls the caller's listener
 * once: when all items succeed, or on the first failure or cancel.
 */
package com.dalrinor.tapfish.common;

import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiZipDownloader;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {

	/**
	 * Static and replaced on each downloadResources call; onDownloadFailure clears the loader
	 * created last.
	 */
	private static MultiZipDownloader zipLoader = null;
	public static boolean canceldownLoad = false;

	private void onDownloadFailure(PostDownloadListener listener,
			String errorType) {
		// Relies on downloadResources having already created zipLoader.
		zipLoader.clear();

		listener.onDownloadFailure(errorType);
	}

	public void downloadMissingVirtualItems(final StoreVirtualItem virtualItem) {

		try {

			StoreResourceModel zipResource = virtualItem
					.getResourceForType("default_zip");

			// The "$" characters are removed from the resource id to form the file name under the
			// download directory.
			final String destinationPath = AppDataFolder.get() + "/download/"
					+ zipResource.getId().replace("$", "");

			try {
				// A file that already exists sets the path right away, but the download below
				// still runs.
				if (new File(destinationPath).exists()) {
					virtualItem.setPath(destinationPath);
				}
			} catch (Exception e) {
				GapiLog.e("downloadMissingVirtualItems(DownloadManager)", e);
			}

			TapFishUtil.downloadStoreVirtualItem(
					new DownloadResourcesListener() {

						public void onDownloadFailure(String errorType) {
							// Dialog work is posted to the main looper because Android views must
							// be changed on the UI thread.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											DialogNotificationListener dialogNotification = new DialogNotificationListener() {

												// Cancel, close and dismiss all re-enable input and
												// hide the dialog; only onOk keeps input disabled
												// and retries the same item, and this repeats for as
												// long as the download fails.
												public void onCancel() {
													TapFishActivity
															.getActivity()
															.EnableAllOperations();
													DialogManager.getInstance()
															.hide();

												}

												public void onClose() {
													TapFishActivity
															.getActivity()
															.EnableAllOperations();
													DialogManager.getInstance()
															.hide();
												}

												public void onDismiss() {
													TapFishActivity
															.getActivity()
															.EnableAllOperations();
													DialogManager.getInstance()
															.hide();
												}

												public void onOk() {
													TapFishActivity
															.getActivity()
															.DisableAllOperations();
													downloadMissingVirtualItems(virtualItem);

												}
											};
											// Hides the download progress dialog before the retry
											// prompt is shown.
											DownloadResourcesDialog.getInstance(
													true).hide();
											DialogManager
													.getInstance()
													.show(GapiConfig
																.getInstance()
																.getMsgById(
																		"unable_to_download_all_resources"),
															GapiConfig
																	.getInstance()
																	.getMsgById(
																			"no_internet_connection"),
															GapiConfig
																	.getInstance()
																	.getMsgById(
																			"retry"),
															GapiConfig
																	.getInstance()
																	.getMsgById(
																			"cancel"),
															true, true,
															dialogNotification);

										}
									});

						}

						public void onDownloadStart() {
						}

						public void onDownloadSuccess() {
							virtualItem.setPath(destinationPath);
						}

					}, virtualItem, destinationPath);
		} catch (Exception e) {
			GapiLog.e("downloadMissingVirtualItems(DownloadManager)", e);
		}
	}

	// DialogNotification listener for DialogNotification ok button onclick
	DialogNotification dialogNotification = new DialogNotification() {

		public void onCancel() {
			DialogManager.getInstance().hide();

		}

		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * One instance is made per downloadResources call; isFailCalled makes sure only the first
	 * failure or cancel reaches the caller.
	 */
	private class TapFishStoreItemZipListener implements StoreItemListener {
		private int totalDownloads = 0;
		private int successfulDownloads = 0;
		private PostDownloadListener postDownloadListener = null;
		private boolean isFailCalled = false;

		public void onCancel() {
			if (!isFailCalled) {
				isFailCalled = true;
				onDownloadFailure(postDownloadListener, "");
			}
		}

		public void onDownloadingStart() {
			postDownloadListener.onDownloadStart();
		}

		public void onFail(IStoreItemModel product, Constants.StatusType type,
				String errorType) {

			GapiLog.i("downloadingResources", "download failure = "
					+ product.getName() + " errortype = " + errorType);
			if (!isFailCalled) {
				isFailCalled = true;
				if (errorType != null
						&& errorType
								.equalsIgnoreCase("No space left on device")) {

					String message = "No space left on device, Please either move your application to SD Card or uninstall some Third party application";
					String title = "No space left";
					String leftBtnMessage = "OK";
					String rightBtnMessage = "";
					boolean showLeftButton = true;
					boolean showRightButton = false;
					DialogManager.getInstance().show(message, title,
							leftBtnMessage, rightBtnMessage, showLeftButton,
							showRightButton, dialogNotification);
					onDownloadFailure(postDownloadListener, message);
				} else {
					onDownloadFailure(postDownloadListener, "");

				}
			}
		}

		public void onSuccess(IStoreItemModel product, String path) {
			successfulDownloads++;

			GapiLog.i("downloadingResources", "download success = "
					+ product.getName());
			GapiLog.i("downloadingResources", successfulDownloads + "   "
					+ totalDownloads);

			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					int progress = -1;
					// Integer percent, e.g. 3 of 8 done gives 300/8 = 37; totalDownloads is at
					// least 1 because the listener is only built for a non-empty list.
					progress = (successfulDownloads * 100) / totalDownloads;
					LoadingWindow.getInstance().setMessage(
							"Getting Resources : " + progress + "%");

				}
			});

			((StoreVirtualItem) product).setPath(path);
			// Success is reported once, on the success that brings the count up to the total.
			if (successfulDownloads == totalDownloads) {
				postDownloadListener.onDownloadSuccess();
			}
		}

		public void setTotalDownloads(int totalDownloads,
				PostDownloadListener postDownloadListener) {
			this.totalDownloads = totalDownloads;
			this.postDownloadListener = postDownloadListener;
			// Resets the counter and the failure latch so each batch starts from zero.
			this.successfulDownloads = 0;
			isFailCalled = false;
		}

	}

	public void downloadResources(
			ArrayList<StoreVirtualItem> productsToBeDownloaded,
			PostDownloadListener postDownloadListener) {

		// A null or empty list counts as success at once, and the downloader is never touched.
		if (productsToBeDownloaded != null && productsToBeDownloaded.size() > 0) {
			// Progress is set to 0% on the UI thread before fetching begins.
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					LoadingWindow.getInstance().setMessage(
							"Getting Resources : 0%");

				}
			});
			TapFishStoreItemZipListener zipListener = new TapFishStoreItemZipListener();
			zipListener.setTotalDownloads(productsToBeDownloaded.size(),
					postDownloadListener);
			zipLoader = new MultiZipDownloader(zipListener);
			zipLoader.fetchStoreItems(productsToBeDownloaded);
		} else {
			postDownloadListener.onDownloadSuccess();
		}

	}

}
