/*
 * A lazily created singleton that builds one transparent dialog with two tabs, the breeding lab
 * and the mystery lab. Each tab shows the view from BreedLabTab or BreedMysteryLabTab, built over
 * the matching BreedManager store. show(tabNo) first makes sure the breedable fish resources are
 * present, tracked by the shared preference "isBreedableFishDownloaded", and downloads them
 * through DownloadResourcesDialog if any are missing. It then selects the tab, swaps that tab's
 * view into breedContainer and shows the dialog. Cancelling destroys both tabs and clears the
 * static instance, so the next getInstance builds fresh views. Download failures show a message
 * through DialogManager and re-enable the activity.
 */
package com.dalrinor.tapfish.popup.breed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BreedingLabDialog {
	
	/**
	 * Tab numbers for show. Any other value leaves no tab view added, but the dialog is still
	 * shown.
	 */
	public static final int BREEDING_TANKS = 1;

	public static final int MYSTERY_TANKS = 2;

	/**
	 * Set back to null in onCancel, so each cancel causes a rebuild on the next getInstance call.
	 */
	private static BreedingLabDialog breedingLabDialog = null;

	LayoutInflater layoutInflater = null;

	Button btnBreedingLab = null;

	Button btnMysteryLab = null;

	Button btnClose = null;

	View controllerView = null;

	RelativeLayout breedContainer = null;

	/**
	 * The single tab view currently inside breedContainer. It is removed before another is added,
	 * so only one tab view is ever attached.
	 */
	View breedView = null;

	Dialog breedDialog = null;

	/**
	 * Set to true just before the dialog is shown, and set to false by cancelDialog, dismissDialog
	 * and onCancel.
	 */
	public boolean isbreedingLabDialogShowing = false;

	/**
	 * Inflates the layout and wires the buttons and listeners once per instance. During a
	 * tutorial, the window animation is replaced by the noAnimation style.
	 */
	private BreedingLabDialog() {

		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService("layout_inflater");

		controllerView = layoutInflater.inflate(R.layout.breedmanager,
				(ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

		btnBreedingLab = (Button) controllerView.findViewById(R.id.breeding_lab);

		btnBreedingLab.setOnClickListener(breedingClickListener);

		btnMysteryLab = (Button) controllerView.findViewById(R.id.mystery_lab);

		btnMysteryLab.setOnClickListener(mysteryClickListener);

		btnClose = (Button) controllerView.findViewById(R.id.breed_closeBtn);

		btnClose.setOnClickListener(closeClickListener);

		breedContainer = (RelativeLayout) controllerView.findViewById(R.id.breed_container_layout);

		breedDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);

		if (TutorialController.getInstance().isInTutorial()) {

			breedDialog.getWindow().getAttributes().windowAnimations = R.style.noAnimation;

		}
		breedDialog.setContentView(controllerView);

		breedDialog.setOnCancelListener(onCancelListener);

		breedDialog.setOnDismissListener(onDismissListener);
	
	}

	/**
	 * Highlights the breeding button and swaps in the breeding tab's view, removing the previous
	 * view first.
	 */
	private View.OnClickListener breedingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			btnBreedingLab.setBackgroundResource(R.drawable.button_normal_pressed);

			btnMysteryLab.setBackgroundResource(R.drawable.button_normal);

			breedContainer.removeView(breedView);

			breedView = BreedLabTab.getInstance(BreedManager.getInstance().breedingLabStore)
					.getBreedView();

			breedContainer.addView(breedView);

		}
	};

	/**
	 * Mirror of the breeding listener, but for the mystery lab tab and its store.
	 */
	private View.OnClickListener mysteryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			btnBreedingLab.setBackgroundResource(R.drawable.button_normal);

			btnMysteryLab.setBackgroundResource(R.drawable.button_normal_pressed);

			breedContainer.removeView(breedView);

			breedView = BreedMysteryLabTab.getInstance(BreedManager.getInstance().mysteryLabStore)
					.getBreedView();

			breedContainer.addView(breedView);

		}
	};

	/**
	 * Teardown order: re-enable the activity's items, destroy both tabs' objects, remove the
	 * views, then drop the singleton so getInstance creates a new dialog.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			TapFishActivity.getActivity().setItemsEnabled();

			clearBreedAndMysteryViews();
			
			breedContainer.removeAllViews();
			
			breedingLabDialog = null;
			
			isbreedingLabDialogShowing = false;
			
			System.gc();
		}

	};

	/**
	 * Acts only while BreedManager reports no button click in progress. It detaches the breed and
	 * cancel button listeners before the dialog closes.
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!BreedManager.getInstance().isButtonClicked()) {
				BreedManager.getInstance().setButtonClicked(false);
				if (BreedManager.getInstance().getBreedBtn() != null) {
					BreedManager.getInstance().getBreedBtn().setOnClickListener(null);
				}
				if (BreedManager.getInstance().getCancelBtn() != null) {
					BreedManager.getInstance().getCancelBtn().setOnClickListener(null);
				}
				dismissDialog();
			}
		}
		
		

	};

	/**
	 * Sends every dismissal through dismissDialog, which calls cancel, so a plain dismiss also
	 * runs the cancel listener's teardown.
	 */
	private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			dismissDialog();
		}
	};

	/**
	 * Listener for the failure messages: OK hides the DialogManager popup, and dismiss hides the
	 * download dialog.
	 */
	private DialogNotificationListener unableToPreview = new DialogNotificationListener() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onDismiss() {
			DownloadResourcesDialog.getInstance().hide();
		}

	};

	/**
	 * Each tab's getInstance is called with its store before the static onDestory, so any object
	 * still live is destroyed first.
	 */
	private void clearBreedAndMysteryViews() {
		BreedLabTab.getInstance(BreedManager.getInstance().breedingLabStore).destroyAllObjects();
		
		BreedMysteryLabTab.getInstance(BreedManager.getInstance().mysteryLabStore).destroyAllObjects();
		
		BreedLabTab.onDestory();
		
		BreedMysteryLabTab.onDestory();
	}

	/**
	 * Refreshes the activity's breed count, cancels the dialog, which triggers onCancel, then
	 * re-enables all operations.
	 */
	private void dismissDialog() {
		TapFishActivity.getActivity().setBreedCount();
		if (breedDialog != null) {
			breedDialog.cancel();
		}
		TapFishActivity.getActivity().EnableAllOperations();
		isbreedingLabDialogShowing = false;
	}

	/**
	 * Creates the instance on the first call, or after onCancel has cleared it.
	 */
	public static BreedingLabDialog getInstance() {
		if (null == breedingLabDialog) {
			breedingLabDialog = new BreedingLabDialog();
		}
		return breedingLabDialog;
	}
	
	/**
	 * Clears the flag, then cancels the dialog, which runs the onCancel teardown.
	 */
	public void cancelDialog() {
		isbreedingLabDialogShowing = false;
		if (breedDialog != null) {
			breedDialog.cancel();
		}
	}
	/**
	 * Has three paths. If the flag is unset and fish are missing, it downloads them and then shows
	 * the dialog. If the flag is unset but nothing is missing, it saves the flag and shows the
	 * dialog. If the flag is set, it shows the dialog without querying. The exclude list passed to
	 * the query is empty.
	 */
	private void downloadBreedableFishes(final int tabNo){
		final TFSharedPreferences sharedPrefs = TFPreferencesManager.getDefaultSharedPreferences();
		final boolean isBreedableFishDownloaded = sharedPrefs.getBoolean("isBreedableFishDownloaded", false);
		
		if(!isBreedableFishDownloaded){
			ArrayList<StoreVirtualItem> excludeList = new ArrayList<StoreVirtualItem>();
			
			final ArrayList<StoreVirtualItem> list = TapFishDataHelper.getInstance().getBreedableFishesToDownload(excludeList);
			
			if(list.size()>0){
			DownloadResourcesDialog.getInstance().downloadResources(list, "Downloading Breedable Fish...",
					new DownloadResourcesListener() {

						@Override
						public void onDownloadFailure(final String error) {
							// Posts to the main looper so the dialog and view calls run on the UI
							// thread, whichever thread the callback arrives on.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									// Matches this exact error text, ignoring case, to pick the
									// storage message.
									if (error != null && error.equalsIgnoreCase("No space left on device")) {
										DialogManager.getInstance().show(
												"No space left on device, Please either move your application to SD Card or uninstall some Third party application",
												"No space left", "OK", "", true, false, unableToPreview);
										TapFishActivity.getActivity().setItemsEnabled();
										TapFishActivity.getActivity().EnableAllOperations();
									} else {
										// If the device is online, the failure is treated as a
										// server problem. If it is offline, a retry dialog is
										// offered instead.
										if (TapFishUtil.isConnectedToInternet()) {
											DialogManager.getInstance().show(
													"Unable connecting to the server at the moment. please try later",
													"Unable to connect", "OK", null, true, false, unableToPreview);
											TapFishActivity.getActivity().setItemsEnabled();
											TapFishActivity.getActivity().EnableAllOperations();
										} else {
											DialogNotificationListener retryListener = new DialogNotificationListener() {
												@Override
												public void onOk() {
													DialogManager.getInstance().hide();
													// Retry runs the whole check again with the same tab
													// and rereads the preference flag.
													downloadBreedableFishes(tabNo);
												}

												@Override
												public void onCancel() {
													DialogManager.getInstance().hide();
												}

												@Override
												public void onClose() {

												}

												@Override
												public void onDismiss() {
													DialogManager.getInstance().hide();
												}

											};
											// Hides the download progress dialog before the retry
											// prompt appears.
											DownloadResourcesDialog.getInstance().hide();
											DialogManager.getInstance().show(
													GapiConfig.getInstance().getMsgById(
															"unable_to_download_all_resources"),
													GapiConfig.getInstance().getMsgById("no_internet_connection"),
													GapiConfig.getInstance().getMsgById("retry"),
													GapiConfig.getInstance().getMsgById("cancel"), true, true, retryListener);
											TapFishActivity.getActivity().setItemsEnabled();
											TapFishActivity.getActivity().EnableAllOperations();
										}
									}
								}
							});
						}

						@Override
						public void onDownloadStart() {
						}
						
						@Override
						public void onDownloadSuccess() {
							// The flag is saved only here, so after a failed download the next
							// show tries again.
							isbreedingLabDialogShowing = true;
							sharedPrefs.putBoolean("isBreedableFishDownloaded",true);
							
							switch (tabNo) {

							case BREEDING_TANKS:

								btnBreedingLab.setBackgroundResource(R.drawable.button_normal_pressed);

								btnMysteryLab.setBackgroundResource(R.drawable.button_normal);

								if (breedView != null) {

									breedContainer.removeView(breedView);

									breedView = null;

								}

								breedView = BreedLabTab.getInstance(BreedManager.getInstance().breedingLabStore)
										.getBreedView();

								breedContainer.addView(breedView);

								if (TutorialController.getInstance().isInTutorial()) {

									// Registered before show, so the tutorial receives the tab
									// view and the dialog once they are visible. The listener
									// stays on this dialog for any later show.
									breedDialog.setOnShowListener(new DialogInterface.OnShowListener() {

										@Override
										public void onShow(DialogInterface dialog) {

											HashMap<String, Object> eventDictionary = new HashMap<String, Object>();

											eventDictionary.put("BreedView", breedView);

											eventDictionary.put("BreedDialog", breedDialog);

											TutorialController.getInstance().logTutorialActionOfType(
													TutorialUtil.kTutorialActionType.BreedingControllerShown, eventDictionary);

										}
									});

								}

								break;

							case MYSTERY_TANKS:

								btnBreedingLab.setBackgroundResource(R.drawable.button_normal);

								btnMysteryLab.setBackgroundResource(R.drawable.button_normal_pressed);

								if (breedView != null) {

									breedContainer.removeView(breedView);

									breedView = null;

								}

								breedView = BreedMysteryLabTab
										.getInstance(BreedManager.getInstance().mysteryLabStore).getBreedView();

								breedContainer.addView(breedView);

								break;

							default:
								break;
							}
							if (null != breedDialog) {
								breedDialog.show();
							}
						}
					}, true);
			}else{
				// Nothing is left to download, so the flag is saved to skip the query on later
				// calls.
				isbreedingLabDialogShowing = true;
		sharedPrefs.putBoolean("isBreedableFishDownloaded",true);
				
				switch (tabNo) {

				case BREEDING_TANKS:

					btnBreedingLab.setBackgroundResource(R.drawable.button_normal_pressed);

					btnMysteryLab.setBackgroundResource(R.drawable.button_normal);

					if (breedView != null) {

						breedContainer.removeView(breedView);

						breedView = null;

					}

					breedView = BreedLabTab.getInstance(BreedManager.getInstance().breedingLabStore)
							.getBreedView();

					breedContainer.addView(breedView);

					if (TutorialController.getInstance().isInTutorial()) {

						breedDialog.setOnShowListener(new DialogInterface.OnShowListener() {

							@Override
							public void onShow(DialogInterface dialog) {

								HashMap<String, Object> eventDictionary = new HashMap<String, Object>();

								eventDictionary.put("BreedView", breedView);

								eventDictionary.put("BreedDialog", breedDialog);

								TutorialController.getInstance().logTutorialActionOfType(
										TutorialUtil.kTutorialActionType.BreedingControllerShown, eventDictionary);

							}
						});
					}

					break;

				case MYSTERY_TANKS:

					btnBreedingLab.setBackgroundResource(R.drawable.button_normal);

					btnMysteryLab.setBackgroundResource(R.drawable.button_normal_pressed);

					if (breedView != null) {

						breedContainer.removeView(breedView);

						breedView = null;

					}

					breedView = BreedMysteryLabTab.getInstance(BreedManager.getInstance().mysteryLabStore)
							.getBreedView();

					breedContainer.addView(breedView);

					break;

				default:
					break;
				}
				if (null != breedDialog) {
					breedDialog.show();
				}
			
		}
		}else{
			// The resources are already recorded as downloaded, so the tab opens immediately.
			isbreedingLabDialogShowing = true;
			switch (tabNo) {

			case BREEDING_TANKS:

				btnBreedingLab.setBackgroundResource(R.drawable.button_normal_pressed);

				btnMysteryLab.setBackgroundResource(R.drawable.button_normal);

				if (breedView != null) {

					breedContainer.removeView(breedView);

					breedView = null;

				}

				breedView = BreedLabTab.getInstance(BreedManager.getInstance().breedingLabStore)
						.getBreedView();

				breedContainer.addView(breedView);

				if (TutorialController.getInstance().isInTutorial()) {

					breedDialog.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

							HashMap<String, Object> eventDictionary = new HashMap<String, Object>();

							eventDictionary.put("BreedView", breedView);

							eventDictionary.put("BreedDialog", breedDialog);

							TutorialController.getInstance().logTutorialActionOfType(
									TutorialUtil.kTutorialActionType.BreedingControllerShown, eventDictionary);

						}
					});

				}

				break;

			case MYSTERY_TANKS:

				btnBreedingLab.setBackgroundResource(R.drawable.button_normal);

				btnMysteryLab.setBackgroundResource(R.drawable.button_normal_pressed);

				if (breedView != null) {

					breedContainer.removeView(breedView);

					breedView = null;

				}

				breedView = BreedMysteryLabTab.getInstance(BreedManager.getInstance().mysteryLabStore)
						.getBreedView();

				breedContainer.addView(breedView);

				break;

			default:
				break;
			}
			if (null != breedDialog) {
				breedDialog.show();
			}
		}
	}
	
	/**
	 * Returns the root inflated view, which tutorial code can use to reach the dialog's controls.
	 */
	public View getTutorialContainer() {
		return controllerView;
	}

	/**
	 * Requests garbage collection, then opens the dialog once the download check is done. On the
	 * download path, that happens in onDownloadSuccess.
	 */
	public void show(int tabNo) {
		System.gc();
		downloadBreedableFishes(tabNo);
	}
}
