package com.dalrinor.tapfish;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.GapiDownloadManager.ResourceDownloadUtil;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.ExceptionManager;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.PhoneStatus;
import com.dalrinor.gapi.common.dazzle.DazzleRequest;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiZipDownloader;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.zipunzip.ZipUtil;
import com.dalrinor.gapi.connect.ConnectListener;
import com.dalrinor.gapi.event.EventHandlerFactory;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.ICommonModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinappbilling.InAppBillingManager;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.cleanfeed.NeighborActionInterface;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.cleanfeed.NeighborUtil;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.PostDownloadListener;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.database.UserDBHelper;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.splash.OnImageRecievedListner;
import com.dalrinor.tapfish.splash.ViewFlipperImageManager;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Callable;

public class TapFishSplashDialog implements OnImageRecievedListner,
		DialogInterface.OnKeyListener {
	private ImageView loadingBarFillerImage = null;
	private RelativeLayout parentLayout = null;
	private RelativeLayout loadinBarEmptyImage = null;
	private TextView messageText = null;
	private TextView messageText1 = null;
	private Bitmap backgroundBitmap = null;
	private Bitmap loadingbaremptyBitmap = null;
	private Bitmap loadingbarfillerBitmap = null;

	private ImageView bannerFirstImage = null;
	private ViewFlipper bannersRotator = null;
	private ViewFlipperImageManager flipImageManager = null;
	/**
	 * Counts promo bitmaps received so far. The first fills the placeholder, the second starts the
	 * flipper, and later ones only join the rotation.
	 */
	private int currentDownloadedImageId = 0;
	private View splashView = null;

	/**
	 * Public so outside code can reach the dialog. dismiss() sets it to null, so show() cannot be
	 * called again on the same instance.
	 */
	public Dialog optionMenuDialog = null;

	/**
	 * Called from switchToGameActivity once loading has finished and every required store is
	 * present. Any exception it throws is logged, not rethrown.
	 */
	private Callable<?> onCompletionCb = null;

	// For Buy ads
	private CustomAttributesInterface customAttributesInterface = new CustomAttributesInterface() {

		// Each of the four outcomes of the custom-attribute update clears BUY_ADS_FLAG. Whatever
		// the server answers to the update sent by checkBuyAdsFlag, the local flag ends up false.
		@Override
		public void onSuccess(String statusMessage) {
			updateBuyAdsFlag(false);
		}

		@Override
		public void onNetworkFailure(String errorMessage) {
			updateBuyAdsFlag(false);
		}

		@Override
		public void onFailure(String errorMessage) {
			updateBuyAdsFlag(false);
		}

		@Override
		public void onCancel() {
			updateBuyAdsFlag(false);
		}
	};

	/**
	 * Builds the dialog but does not show it. It inflates the splash layout from the running
	 * activity, looks up the banner flipper, the bar and the two text views, and gives the
	 * background and both bar parts bitmaps loaded outside the texture cache. These three bitmaps
	 * belong to this object and are recycled in dismiss().
	 */
	public TapFishSplashDialog(Callable<?> onCompletionCb) {
		this.onCompletionCb = onCompletionCb;

		LayoutInflater factory = (LayoutInflater) TapFishActivity
				.getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		splashView = factory.inflate(R.layout.splash, null);

		bannersRotator = (ViewFlipper) splashView.findViewById(R.id.flipper);
		ViewFactory.getInstance().scaleView(bannersRotator);
		bannerFirstImage = (ImageView) splashView
				.findViewById(R.id.placeHolder);
		// Passing this as the listener routes each downloaded promo bitmap to onImageRecieved.
		flipImageManager = new ViewFlipperImageManager(this);

		loadinBarEmptyImage = (RelativeLayout) splashView
				.findViewById(R.id.RelativeLayout01);
		parentLayout = (RelativeLayout) splashView
				.findViewById(R.id.LinearLayout01);
		loadingBarFillerImage = (ImageView) splashView
				.findViewById(R.id.ProgressbarImage);

		messageText = (TextView) splashView.findViewById(R.id.MessageText);
		messageText1 = (TextView) splashView.findViewById(R.id.MessageText11);

		loadingbarfillerBitmap = TextureManager.getInstance()
				.getNonCachedBitmap("loadingbarfiller");
		BitmapDrawable loadingBarFillerDrawable = new BitmapDrawable(loadingbarfillerBitmap);

		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
				"loading");
		BitmapDrawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);

		loadingbaremptyBitmap = TextureManager.getInstance()
				.getNonCachedBitmap("loadingbarempty");
		BitmapDrawable loadingBarEmptyDrawable = new BitmapDrawable(loadingbaremptyBitmap);

		// findViewById returns null when the id is not in the inflated layout, so each view is
		// configured only when it was found. The later steps that touch these views check for null
		// in the same way.
		if (parentLayout != null) {
			parentLayout.setBackgroundDrawable(backgroundDrawable);
			// The background and bar layouts are made non-clickable and disabled, so taps on the
			// loading screen do nothing.
			parentLayout.setClickable(false);
			parentLayout.setEnabled(false);
		}
		if (loadinBarEmptyImage != null) {
			loadinBarEmptyImage.setBackgroundDrawable(loadingBarEmptyDrawable);
			loadinBarEmptyImage.setClickable(false);
			loadinBarEmptyImage.setEnabled(false);
		}
		if (loadingBarFillerImage != null) {
			loadingBarFillerImage.setBackgroundDrawable(loadingBarFillerDrawable);
			loadingBarFillerImage.setClickable(false);
			loadingBarFillerImage.setEnabled(false);
		}
		if (messageText != null) {
			// Both status lines stay hidden until the delayed step in show() reveals them together
			// with the empty bar.
			messageText.setVisibility(View.GONE);
		}
		if (messageText1 != null) {
			messageText1.setVisibility(View.GONE);
		}

		// The dialog uses the preview style and registers this object as its key listener, so
		// onKey decides which hardware keys the splash consumes.
		optionMenuDialog = new Dialog(BaseActivity.getContext(),
				R.style.preview);
		optionMenuDialog.setContentView(splashView);
		optionMenuDialog.setOnKeyListener(this);
	}

	/**
	 * Sets the filler's layout width directly to the given value in layout pixels, not a
	 * percentage. Callers pass fixed steps: 21 when the first connect is scheduled, 42 on connect,
	 * 63, 84 and 90 on the store, parse and image callbacks, 105 after the response is applied,
	 * and 100 when switching to the game. The filler is made visible on each call.
	 */
	public void updateFillerImage(int width) {
		if (loadingBarFillerImage != null) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) loadingBarFillerImage
					.getLayoutParams();
			if (rl != null) {
				rl.width = width;
			}
			loadingBarFillerImage.setVisibility(View.VISIBLE);
			// Setting the params again after changing width asks the layout to measure the filler
			// with the new width.
			loadingBarFillerImage.setLayoutParams(rl);
		}
	}

	/**
	 * Shared by every retry dialog in this class. The decision is made in onDismiss from
	 * DialogManager's isOkPressed state: the first button reconnects, anything else ends the app.
	 * onOk and onCancel only hide the dialog.
	 */
	private DialogNotification retryListener = new DialogNotification() {
		@Override
		public void onDismiss() {
			if (DialogManager.getInstance().isOkPressed) {
				// The retry path reuses the same steps as the delayed connect in show(). It shows
				// the empty bar again, resets the label, and starts a new connect.
				if (loadinBarEmptyImage != null) {
					loadinBarEmptyImage.setVisibility(View.VISIBLE);
				}
				if (messageText1 != null) {
					messageText1.setText("Connecting to Server");
				}
				// A server address saved under "connectServer" replaces the configured base
				// address. When nothing is saved, the current base is passed as the default and is
				// kept as it is.
				GapiConfig
						.getInstance()
						.setM_TapFish_Base_URL(
								TFPreferencesManager
										.getDefaultSharedPreferences()
										.getString(
												"connectServer",
												GapiConfig.getInstance()
														.getM_TapFish_Base_URL()));
				// Level is sent as a decimal string, or as an empty string when no saved user
				// exists. For an existing user, the user's hash is checked before connecting.
				String level = "";
				UserDB userObject = UserManager.getInstance().loadUser();
				if (userObject != null) {
					level = new Integer(userObject.level).toString();
					UserManager.getInstance().checkUserHash(userObject);
				}
				String androidID = Settings.Secure.getString(TapFishActivity
						.getActivity().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// A missing ANDROID_ID is sent as an empty string instead of null.
				if (androidID == null) {
					androidID = "";
				}
				// Each attempt gets a fresh TestConnectListener aimed at the base address plus
				// "/gameConnect", with "multipromo=on" as the extra parameter.
				Gapi.getInstance().connect(
						new TestConnectListener(),
						(GapiConfig.getInstance().getM_TapFish_Base_URL() + "/gameConnect"),
						"multipromo=on", androidID, level);
			} else {
				// The activity is finished before the process is killed, so nothing from the
				// splash keeps running after a declined retry.
				TapFishActivity.getActivity().finish();
				Process.killProcess(Process.myPid());
			}
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

	};

	/**
	 * Called once for each promo bitmap. With images A, B and C: A goes into the placeholder
	 * already inside the flipper (count 1); B is added as a new view that copies the placeholder's
	 * layout params, and at count 2 the flipper moves to B and starts flipping; C is added at
	 * count 3 and only joins the rotation.
	 */
	@Override
	public void onImageRecieved(Bitmap bm) {
		if (currentDownloadedImageId == 0) {
			bannerFirstImage.setImageBitmap(bm);
			currentDownloadedImageId++;
		} else {
			currentDownloadedImageId++;
			ImageView image = new ImageView(TapFishActivity.getActivity());
			image.setLayoutParams(bannerFirstImage.getLayoutParams());
			image.setImageBitmap(bm);
			bannersRotator.addView(image);
			// Flipping starts only when a second image exists. The interval was set from the
			// server's promo interval before any download started.
			if (currentDownloadedImageId == 2) {
				bannersRotator.showNext();
				bannersRotator.startFlipping();
			}
		}
	}

	/**
	 * Consumes back, menu and search by returning true, so the user cannot cancel the splash or
	 * open a menu while loading. Every other key is passed on.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	/**
	 * Entry point of the loading sequence. If the user database is in a bad state, it shows the
	 * corrupt-state dialog and stops, with no connect and no event setup. Otherwise it prepares
	 * preferences, logging and Gapi, schedules the connect one second later, and registers the
	 * event handlers and game start time right away.
	 */
	public void show() {
		GapiLog.i("lifecycle", "TapFishSplash Show");
		optionMenuDialog.show();
		// The two promo views are scaled after the dialog is shown, the same way the constructor
		// scaled the flipper.
		ViewFactory.getInstance().scaleView(
				splashView.findViewById(R.id.fishPromoImage));
		ViewFactory.getInstance().scaleView(
				splashView.findViewById(R.id.fishPromoTitleImage));
		TapFishDataHelper helper = TapFishDataHelper.getInstance();
		if (!helper.checkUserDBHelperState()) {
			TapFishUtil.showUserGameStateCorruptDialog();
		} else {
			TFSharedPreferences preferences = TFPreferencesManager
					.getDefaultSharedPreferences();
			// The preferences are pointed at the databases path under the app data folder before
			// initialize() runs. That order must be kept.
			preferences
					.setDatabasePath(AppDataFolder.get() + "/databases/tapfish.sqlite");
			preferences.initialize();
			// Severity 3 when debugging is on, otherwise 0. parseConnectResponse sets it again
			// once the server's debug flag is known.
			GapiLog.setSeverityLevel(BaseActivity.isDebuggingOn() ? 3 : 0);
			// The model factory and the exception handler backed by the data helper are registered
			// before any connect, so the response parsing and the error logging use them.
			Gapi.getInstance().registerModelFactory(new TapFishModelFactory());
			Gapi.getInstance().setExceptionDbHandler(helper);
			// Runs one second after show. It reveals both labels and the empty bar, sets the
			// filler to 21 and reloads the background, then queues the connect.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (messageText != null) {
						messageText.setVisibility(View.VISIBLE);
					}
					if (messageText1 != null) {
						messageText1.setText("Connecting to Server");
						messageText1.setVisibility(View.VISIBLE);
					}
					if (loadinBarEmptyImage != null) {
						loadinBarEmptyImage.setVisibility(View.VISIBLE);
					}
					updateFillerImage(21);
					if (parentLayout != null)
						parentLayout.setBackgroundDrawable(null);
					// The old background bitmap is detached from the layout and unregistered from
					// TextureManager before a fresh non-cached copy replaces it. The field always
					// points to the bitmap currently drawn, and dismiss() recycles that one.
					TextureManager.getInstance().unRegisterBitmap(
							backgroundBitmap);
					backgroundBitmap = null;
					backgroundBitmap = TextureManager.getInstance()
							.getNonCachedBitmap("loading");
					BitmapDrawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
					if (parentLayout != null)
						parentLayout.setBackgroundDrawable(backgroundDrawable);
					// System.gc() is only a request. The runtime may ignore it.
					System.gc();
					// The same override as in the retry path: a saved "connectServer" value
					// replaces the configured base address before the connect.
					GapiConfig
							.getInstance()
							.setM_TapFish_Base_URL(
									TFPreferencesManager
											.getDefaultSharedPreferences()
											.getString(
													"connectServer",
													GapiConfig.getInstance()
															.getM_TapFish_Base_URL()));
					// The connect is posted as a separate message on the main looper, so it runs
					// after this runnable has returned its UI changes.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							String level = "";
							UserDB userObject = UserManager.getInstance()
									.loadUser();
							// The saved user's level goes into the request, and its hash is
							// checked first. With no saved user the level stays empty.
							if (userObject != null) {
								level = new Integer(userObject.level)
										.toString();
								UserManager.getInstance()
										.checkUserHash(userObject);
							}
							String androidID = Settings.Secure.getString(
									TapFishActivity.getActivity()
											.getContentResolver(),
									Settings.Secure.ANDROID_ID);
							if (androidID == null) {
								androidID = "";
							}
							Gapi.getInstance().connect(
									new TestConnectListener(),
									(GapiConfig.getInstance()
											.getM_TapFish_Base_URL() + "/gameConnect"),
									"multipromo=on", androidID, level);
						}
					});
				}
			}, 1000);
			// These event handlers are registered right away on the success path of show(),
			// without waiting for the delayed connect.
			initEvents();

			// The anonymous Runnable is called directly with run(), not posted, so the start time
			// is recorded at once on the current thread, in milliseconds since the epoch.
			new Runnable() {
				@Override
				public void run() {
					PhoneStatus.fetchStatus().setGameStartTime(
							System.currentTimeMillis());
				}
			}.run();
		}
	}

	/**
	 * Registers the two event handlers under keys 4 and 5 of EventHandlerFactory. Any code that
	 * looks them up must use the same keys.
	 */
	private void initEvents() {
		EventHandlerFactory.addEventHandler(4, new DeepDiveEventHandler());
		EventHandlerFactory.addEventHandler(5, new BubbleFishEventHandler());
	}

	/**
	 * Decides whether the loaded stores are enough to enter the game. The config must hold at
	 * least 8 store entries. Scanning them must find Decorations, Backgrounds, BreedingLab,
	 * Currency, Plant, Food Bricks and Fish Eggs by exact, case-sensitive name. The language
	 * resource map must also be non-empty. For example, eight stores with "Plant" missing return
	 * false, and so do seven stores even when all the names are present.
	 */
	private boolean doesAllStoresExists() {
		if (GapiConfig.getInstance() == null
				|| GapiConfig.getInstance().storeModelList == null
				|| GapiConfig.getInstance().storeModelList.size() < 8) {
			return false;
		}

		boolean bckflag = false;
		boolean decorationsflag = false;
		boolean breedingflag = false;
		boolean currencyflag = false;
		boolean staticflag = false;
		boolean langflag = false;
		boolean plantflag = false;
		boolean foodflag = false;
		boolean eggflag = false;

		Set<String> storeKeySet = GapiConfig.getInstance().storeModelList
				.keySet();

		for (String key : storeKeySet) {

			// Null entries are skipped, so they add to the size count but never set a flag.
			if (GapiConfig.getInstance().storeModelList.get(key) == null) {
				continue;
			}

			String storeName = GapiConfig.getInstance().storeModelList.get(key)
					.getName();

			if (storeName.equals("BreedingLab")) {
				breedingflag = true;
			} else if (storeName.equals("Fish Eggs")) {
				eggflag = true;
			} else if (storeName.equals("Decorations")) {
				decorationsflag = true;
			} else if (storeName.equals("Plant")) {
				plantflag = true;
			} else if (storeName.equals("Backgrounds")) {
				bckflag = true;
			} else if (storeName.equals("Currency")) {
				currencyflag = true;
			} else if (storeName.equals("Breeded")) {
				staticflag = true;
			} else if (storeName.equals("Food Bricks")) {
				foodflag = true;
			}

		}
		// The language check is separate from the store names: a null or empty language map fails
		// the check even when every store is present.
		if (GapiConfig.getInstance().languageResourcesHashMap != null
				&& GapiConfig.getInstance().languageResourcesHashMap.size() > 0)
			langflag = true;

		if (decorationsflag && bckflag && breedingflag && currencyflag
				&& langflag && plantflag && foodflag && eggflag) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Final step of the loading chain. isLoadingDone is cleared first. Then the store check either
	 * offers a retry, which runs a whole new connect through retryListener, or shows "Loading
	 * ...", resets DialogManager and calls the completion callback.
	 */
	public void switchToGameActivity() {
		TapFishActivity.getActivity().isLoadingDone = false;

		if (!doesAllStoresExists()) {
			DialogManager.getInstance()
					.show("Unable to load data at the moment. Would you like to retry?",
							"Data loading failed", "Yes", "No", true, true,
							retryListener);
		} else {
			if (messageText1 != null) {
				messageText1.setText("Loading ...");
				messageText1.setVisibility(View.VISIBLE);
			}
			if (messageText != null) {
				messageText.setVisibility(View.GONE);
				// The filler is set to 100 only inside the messageText null check. When that view
				// is missing, the bar keeps its previous width.
				updateFillerImage(100);
			}

			// DialogManager's state is torn down before the completion callback takes over the
			// screen.
			DialogManager.getInstance().onDestroy();
			try {
				onCompletionCb.call();
			} catch (Exception e) {
				GapiLog.e("TapFishSplashDialog", e);
			}
		}
	}

	/**
	 * Runs from the backup worker thread, so the dialog is built on the UI thread. The text comes
	 * from the "copy_res_failed_low_disc_msg" custom attribute. OK hides the dialog, and dismissal
	 * finishes the activity and kills the process, so postConnectListener is never called on this
	 * path.
	 */
	private void showLowDiscSpaceMsg(final ConnectResponseModel responseModel,
			final Callable<Void> postConnectListener) {
		HashMap<String, String> customAttr = responseModel.getCustomAttributesMap();
		final String finalErrorMsg = customAttr.get("copy_res_failed_low_disc_msg");
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().show(finalErrorMsg, null, "Ok",
						null, true, false, new DialogNotificationListener() {

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onDismiss() {
								TapFishActivity.getActivity().finish();
								Process.killProcess(Process.myPid());
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {
							}
						});
			}
		});
	}

	/**
	 * Also called from the backup thread after a zip failure that is not a low-space case. The
	 * first button, "Exit Game", finishes the activity and kills the process from onOk. The second
	 * button uses the server's text, hides the dialog, and onDismiss then resumes the connect flow
	 * without a completed backup.
	 */
	private void restartGameDialog(final ConnectResponseModel responseModel,
			final Callable<Void> postConnectListener) {
		HashMap<String, String> customAttr = responseModel.getCustomAttributesMap();
		// Both texts come from custom attributes of the connect response. A missing key yields
		// null, which is passed on to DialogManager as it is.
		final String dialogMsg = customAttr
				.get("tf_restart_game_dialog_msg");
		final String btnText = customAttr
				.get("tf_restart_game_dialog_btn_text");
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().show(dialogMsg, null,
					"Exit Game", btnText, true, true,
						new DialogNotificationListener() {
						@Override
						public void onDismiss() {
							continueGameConnectFlow(postConnectListener);
						}
						@Override
						public void onOk() {
							TapFishActivity.getActivity().finish();
							Process.killProcess(Process.myPid());
						}
						
						@Override
						public void onCancel() {
							DialogManager.getInstance().hide();
						}

						@Override
						public void onClose() {
						}
					});
			}
		});
	}
	
	/**
	 * Calls the connect flow's continuation on the UI thread, because backupData reaches here from
	 * its worker thread. Exceptions are printed and not passed on.
	 */
	private void continueGameConnectFlow(final Callable<Void> postConnectListener) {
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					postConnectListener.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * ConnectListener for one connect attempt. Its callbacks advance the bar and status text,
	 * decide whether a one-time backup runs, and on success post game state with callback as the
	 * continuation.
	 */
	private class TestConnectListener implements ConnectListener {
		/**
		 * Continuation handed to postGameState from onSuccess. It reads the latest response from
		 * Gapi, starts promo banner downloads, then chooses one of four paths: disabled user,
		 * forced update, optional update, or straight to parseConnectResponse.
		 */
		public Callable<Void> callback = new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				ConnectResponseModel responseModel = Gapi.getInstance()
						.getResponseObject();
				ConnectResponseModel finalResponseModel = responseModel;
				finalResponseModel.getPromoInterval();
				finalResponseModel.getPromoImagesArray();
				// The promo interval is given in seconds and converted to milliseconds, so "5"
				// becomes 5000. Both the image array and the interval must be present, or no
				// banners are downloaded.
				if (finalResponseModel.getPromoImagesArray() != null
						&& finalResponseModel.getPromoInterval() != null) {
					bannersRotator
							.setFlipInterval(Integer
									.parseInt(finalResponseModel
											.getPromoInterval()) * 1000);
					flipImageManager
							.startDownloadingImages(finalResponseModel
									.getPromoImagesArray());
				}
				// An inactive user gets a one-button notice. Dismissing it kills the process, so
				// the game is never entered.
				if (!responseModel.isUserActive()) {
					DialogManager.getInstance().show(
							"Your game has been disabled. "
									+ "Please contact Tap Fish Support for further information.",
							"Game Disabled", "OK", "", true, false,
							new DialogNotificationListener() {

								@Override
								public void onOk() {
									DialogManager.getInstance().hide();
								}

								@Override
								public void onDismiss() {
									Process.killProcess(Process.myPid());
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onClose() {
								}
							});
				} else if (responseModel.getGameUpdateModel() != null
						&& responseModel.getGameUpdateModel().getMin_version() > Float
								.parseFloat(GapiConfig.getInstance().gv)) {

					final String composeedURL = responseModel
							.getGameUpdateModel().getUrl();
					// An update URL that fails validation is ignored, and loading goes on as if no
					// update were required.
					if (!TapFishUtil.validateUrl(composeedURL)) {
						parseConnectResponse(finalResponseModel, null);
					}

					else if (responseModel.getGameUpdateModel().isForce()) {
						// Force update case.
						DialogManager.getInstance().show(
								responseModel.getGameUpdateModel()
										.getMessage(), "", "Update", "", true,
								false, new DialogNotificationListener() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(composeedURL));
										TapFishActivity.getActivity()
												.startActivity(browserIntent);
									}

									@Override
									public void onDismiss() {
										Process.killProcess(Process.myPid());
									}

									@Override
									public void onCancel() {
									}

									@Override
									public void onClose() {
									}
								});
					} else {
						// Optional update: "Update" opens the browser, and onDismiss kills the
						// process because isOkPressed is set. "Continue" only hides the dialog, so
						// onDismiss goes on to parseConnectResponse.
						DialogManager.getInstance().show(
								responseModel.getGameUpdateModel()
										.getMessage(), "", "Update",
								"Continue", true, true,
								new DialogNotificationListener() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(composeedURL));
										TapFishActivity.getActivity()
												.startActivity(browserIntent);
									}

									@Override
									public void onDismiss() {
										if (DialogManager.getInstance().isOkPressed) {
											Process.killProcess(Process.myPid());
										} else {
											parseConnectResponse(
													finalResponseModel, null);
										}
									}

									@Override
									public void onCancel() {
										DialogManager.getInstance().hide();
									}

									@Override
									public void onClose() {
									}
								});
					}

				} else {
					parseConnectResponse(finalResponseModel, null);
				}
				return null;
			}
		};

		/**
		 * Called when the connect reaches the server. It moves the bar to 42 on the UI thread and
		 * decides whether postConnectListener runs now or after the one-time backup of downloads
		 * and databases.
		 */
		@Override
		public void onConnect(final ConnectResponseModel model,
				final ArrayList<StoreModel> parsedStoreModel,
				final Callable<Void> postConnectListener) {

			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFillerImage(42);
					if (messageText1 != null) {
						messageText1.setText("Connected to Server");
					}
					// The backup runs only when all four hold: it has never completed
					// ("resourceBackComplete" is false), a response exists, the user is not
					// restored-to-DF, and the "copy_tf_resources_max_count" attribute parses to
					// more than 0. Any one failing skips the backup and calls postConnectListener
					// directly.
					if (!TFPreferencesManager.getDefaultSharedPreferences()
							.getBoolean("resourceBackComplete", false)
							&& model != null
							&& !model.isRestoredToDF()
							&& TapFishUtil
									.parseInt(model
											.getCustomAttributesMap().get(
													"copy_tf_resources_max_count")) > 0) {
						// Old zips are removed before a new backup starts, so a partial file from
						// an earlier run is not mixed with the new one.
						deleteResourceBackupZip();
						if (messageText1 != null) {
							messageText1
									.setText("Preparing Resources (One time operation)");
						}
						backupData(model, parsedStoreModel, postConnectListener);
					} else {
						try {
							postConnectListener.call();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		/**
		 * Zips the download folder, then the databases folder, into two zip files in the app data
		 * folder, on a new thread so the UI thread is not blocked. A negative return code means
		 * failure: the low-space or restart dialog is shown, the partial zips are deleted, and
		 * this thread does not continue the connect flow. "resourceBackComplete" is set only when
		 * the database zip succeeds after the download zip, so a skipped or failed folder leaves
		 * the backup to be tried on the next connect.
		 */
		private void backupData(final ConnectResponseModel model,
				final ArrayList<StoreModel> parsedStoreModel,
				final Callable<Void> postConnectListener) {

			Runnable backupData = new Runnable() {
				@Override
				public void run() {
					boolean continueNextStep = true;
					String filePath = AppDataFolder.get();
					String downloadsBackupZipFileName = filePath
							+ "/DownloadsBackup.zip";
					File backupDownloadsDirFile = new File(
							downloadsBackupZipFileName);
					String databasesBackupZipFileName = filePath
							+ "/DatabasesBackup.zip";
					File backupDatabasesDirFile = new File(
							databasesBackupZipFileName);
					String downloadsDirName = filePath + "/download";
					String databasessDirName = filePath + "/databases";
					File zipDir = new File(downloadsDirName);
					// With no download folder, nothing is zipped and no dialog is shown.
					// continueNextStep stays true, so the flow goes on, but the completion flag is
					// not set.
					if (zipDir.exists() && zipDir.isDirectory()) {
						// --- downloads copy to backup
						long returnCode = ZipUtil.zipDirectory(zipDir,
								backupDownloadsDirFile);
						if (returnCode < 0) {
							continueNextStep = false;
							// The low-space message is chosen when less than 1 MB of internal
							// storage is left. Any other zip failure offers the restart dialog.
							if (checkLowDiscSpaceError()) {
								showLowDiscSpaceMsg(model,
										postConnectListener);
							} else {
								restartGameDialog(model, postConnectListener);
							}
							deleteResourceBackupZip();
						} else {
							// --- databases folder copy to backup
							File zipDBDir = new File(databasessDirName);
							// A missing databases folder behaves the same way: no zip, no dialog,
							// flow continues, flag left unset.
							if (zipDBDir.exists() && zipDBDir.isDirectory()) {
								long returnDBCode = ZipUtil.zipDirectory(
										zipDBDir, backupDatabasesDirFile);
								if (returnDBCode < 0) {
									continueNextStep = false;
									if (checkLowDiscSpaceError()) {
										showLowDiscSpaceMsg(model,
												postConnectListener);
									} else {
										restartGameDialog(model,
												postConnectListener);
									}
									deleteResourceBackupZip();
								} else {
									GVSEventLogHandler
											.logSuccessfulTapFishDataBackup();
									TFPreferencesManager
											.getDefaultSharedPreferences()
											.putBoolean("resourceBackComplete",
													true);
								}
							}
						}
					}
					// Only the success and skip paths reach here with true. Failure paths leave
					// the continuation to the dialogs.
					if (continueNextStep) {
						continueGameConnectFlow(postConnectListener);
					}
				}
			};

			new Thread(backupData).start();
		}

		/**
		 * Deletes DownloadsBackup.zip and DatabasesBackup.zip if they exist, through
		 * ResourceDownloadUtil.deleteDir. Any exception is logged and swallowed, so a cleanup
		 * error never stops the connect flow. It is called before a backup, after a failed one,
		 * and when the user is restored-to-DF.
		 */
		private void deleteResourceBackupZip() {
			try {
				String filePath = AppDataFolder.get();
				String downloadsBackupZipFileName = filePath
						+ "/DownloadsBackup.zip";
				File downloadsDirFile = new File(downloadsBackupZipFileName);
				if (downloadsDirFile.exists()) {
					ResourceDownloadUtil.deleteDir(downloadsDirFile);
				}
				String databasesBackupZipFileName = filePath
						+ "/DatabasesBackup.zip";
				File databasesDirFile = new File(databasesBackupZipFileName);
				if (databasesDirFile.exists()) {
					ResourceDownloadUtil.deleteDir(databasesDirFile);
				}
			} catch (Exception e) {
				GapiLog.e("TapFishSplashDialog(deleteResourceBackupZip())", e);
			}
		}

		/**
		 * Moves the bar to 90 and shows the message given by the caller. It is posted to the main
		 * looper because it changes views.
		 */
		@Override
		public void onDownloadStoreImage(
				final ConnectResponseModel connectResponseModel,
				final ArrayList<StoreModel> parsedStoreModel, final String message) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateFillerImage(90);
					if (messageText1 != null) {
						messageText1.setText(message);
					}
				}
			});
		}

		/**
		 * Moves the bar to 63 and shows the fetching label. It is posted to the main looper
		 * because it changes views.
		 */
		@Override
		public void onDownloadStores(
				final ConnectResponseModel connectResponseModel,
				final ArrayList<StoreModel> parsedStoreModel) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateFillerImage(63);
					if (messageText1 != null) {
						messageText1.setText("Fetching data from Server");
					}
				}
			});
		}

		/**
		 * Moves the bar to 84 and shows the parsing label. It is posted to the main looper because
		 * it changes views.
		 */
		@Override
		public void onParse(final ConnectResponseModel connectResponseModel,
				final ArrayList<StoreModel> parsedStoreModel) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateFillerImage(84);
					if (messageText1 != null) {
						messageText1.setText("Parsing Game data");
					}
				}
			});
		}

		@Override
		public void onSuccess(ConnectResponseModel responseObj,
				ArrayList<StoreModel> parsedStoreModel) {
			// The stores are loaded now, so the breeding fix can read the fish store.
			UserDBHelper.getInstance().runBreedingFixScript();
			// For a restored-to-DF user, the backups are deleted and a blocking dialog ends the
			// app, and the method returns before any game state or exception logs are posted.
			// Otherwise the locally stored user's level and experience, cut to int, are posted
			// with callback, which continues the loading chain. A null response skips straight to
			// pushing the log file.
			ConnectResponseModel edcr = responseObj;
			if (edcr != null) {
				if (edcr.isRestoredToDF()) {
					deleteResourceBackupZip();
					HashMap<String, String> customAttr = edcr
							.getCustomAttributesMap();
					showAlreadyRestoredToDFDialog(customAttr
							.get("is_restored_to_df_text"),
							customAttr.get("is_restored_to_df_title"));
					return;
				}
				UserDB userObject = TapFishDataHelper.getInstance()
						.loadUser(false);
				TapFishUtil.postGameState(userObject.level,
						(int) userObject.experience, callback);
			}
			postExceptionLogs();
		}

		@Override
		public void onFailure(String errorMessage,
				ConnectResponseModel model,
				ArrayList<StoreModel> parsedStoreModel) {
			// Turns the error code into a matching retry dialog. A null code becomes an empty
			// string and falls to the generic message, and every branch uses retryListener.
			String errror_message = errorMessage;
			GapiLog.i("New", "error = " + errorMessage);
			String strDate = "";
			String strSent = "";
			// Sent and received times are formatted to millisecond precision. The "failed" connect
			// log row is written only when debugging is on and a connect has succeeded before, as
			// recorded by IS_CONNECT_SUCCESS_CALLED.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			if (Gapi.getInstance().connectSentTime != null) {
				strSent = sdf.format(Gapi.getInstance().connectSentTime);
			}
			if (Gapi.getInstance().connectReceiveTime != null) {
				strDate = sdf.format(Gapi.getInstance().connectReceiveTime);
			}
			if (TFPreferencesManager.getDefaultSharedPreferences()
					.getBoolean("IS_CONNECT_SUCCESS_CALLED", false)
					&& BaseActivity.isDebuggingOn()) {
				TapFishDataHelper.getInstance().insertConnectLog("failed",
						"failed", strDate, strSent);
			}

			if (errror_message == null) {
				errror_message = "";
			}

			// Both timeout codes share the slow-network message. Matching is exact and
			// case-sensitive, so any other spelling gets the generic message.
			if (errror_message.equals("SOCKET_TIMEOUT_EXCEPTION")
					|| errror_message.equals("REQUEST_TIMEOUT")) {
				DialogManager
						.getInstance()
						.show("Looks like server is taking too long. Would you like to retry?",
								"Low Network Connectivity", "Yes", "No", true,
								true, retryListener);
			} else if (errror_message.equals("UNKNOWN_HOST_EXCEPTION")) {
				DialogManager
						.getInstance()
						.show("Server is not available at the moment. Would you like to retry?",
								"Server not Responding", "Yes", "No", true,
								true, retryListener);
			} else if (errror_message.equals("INTERNET_NOT_AVAILABLE_ERROR")) {
				DialogManager
						.getInstance()
						.show("You must be connected to the internet to play TapFish. Would you like to retry?",
								"No Internet Connection", "Yes", "No", true,
								true, retryListener);
			} else if (errror_message.equals("UNABLE_TO_FETCH_STORE_ERROR")) {
				DialogManager
						.getInstance()
						.show("Unable to fetch data at the moment. Would you like to retry?",
								"Data Retrieval Error", "Yes", "No", true,
								true, retryListener);
			} else if (errror_message.equals("CLIENT_PROTOCOL_EXCEPTION")) {
				DialogManager
						.getInstance()
						.show("Invalid data received from server. Would you like to retry?",
								"Invalid Response", "Yes", "No", true, true,
								retryListener);
			} else if (errror_message.equals("STORE_PARSING_ERROR")) {
				DialogManager
						.getInstance()
						.show("A problem occured while parsing data. Would you like to retry?",
								"Data Parsing Error", "Yes", "No", true, true,
								retryListener);
			} else {
				DialogManager
						.getInstance()
						.show("An Unexpected problem has occured. Please check your network "
								+ "settings. Would you like to retry?",
								"Unexpeted Error", "Yes", "No", true, true,
								retryListener);
			}
		}

	}

	/**
	 * Returns true only when TapFishUtil reports less than 1 MB of free internal storage; for
	 * example 0 gives true and 1 gives false.
	 */
	private boolean checkLowDiscSpaceError() {
		boolean showForceUpdateDisc = false;
		if (TapFishUtil.getAvailableInternalStorageInMB() < 1) {
			return true;
		}
		return showForceUpdateDisc;
	}

	/**
	 * Pushes the GapiLog file to the server. It is called at the end of onSuccess for users who
	 * are not restored-to-DF.
	 */
	private void postExceptionLogs() {
		GapiLog.pushLogFileToServer();
	}

	/**
	 * Applies the connect response to the user state and prepares the store
	 * lists.
	 * 
	 * @param model
	 */
	private void parseConnectResponse(ConnectResponseModel model,
			ArrayList<StoreModel> arr) {

		// Applies the connect response to local state: settings from custom attributes, server
		// time, currency reconciliation against the saved user, the ads and debug flags, and the
		// sorted store list with its index fields. It then builds the feature new and sale lists
		// and the level unlock map. When everything is in place it logs sign-in and downloads
		// missing breed-tank items, after which the neighbor-action chain runs. A null model
		// leaves everything unchanged.
		UserManager userManager = UserManager.getInstance();
		TutorialController tutorialController = TutorialController
				.getInstance();

		// Defaults used when the response has no custom attribute map: 10 transactions, 100 events
		// and 200 offers for the pools, ads on for 10, remove-ads price 20, item and category
		// level offsets 5 and 3, tutorial rewards 0, terms version "v1.0".
		String customTransactionsPoolString = "10";
		String customEventsPoolString = "100";
		String customOffersPoolString = "200";
		String customExceptionLoggingString = "off";
		String customEnableAdsString = "on";
		String customAdDurationString = "10";
		String customRemoveAdsBucksString = "20";
		String customItemLevelOffsetString = "5";
		String customCategoryLevelOffsetString = "3";
		String customTutorialFinishBucks = "0";
		String customTutorialFinishCoins = "0";
		String customTutorialUrlTOU = "http://www.google.com";
		String customTutorialPrivacyPolicyURL = "http://www.google.com";
		String correctTouVersion = "v1.0";

		if (model != null) {
			if (model.getUserMessageModel() != null) {
				StoreController.getInstance().userMessageModel = model
						.getUserMessageModel();
			}

			String strDate = "";
			String strSent = "";
			long m_serverTime = 0;
			// An empty or missing server time leaves 0. The value is written to the game time
			// object only when that object exists.
			if (model.getServerTime() != null
					&& !model.getServerTime().equals("")) {
				m_serverTime = Long.parseLong(model.getServerTime());
			}

			if (GameTimeUtil.getInstance().gameTimeObject != null) {
				GameTimeUtil.getInstance().gameTimeObject.gameServerTime = m_serverTime;
			}
			// The saved user is loaded before the currency steps below, so the purchased, offer
			// and deducted counters compared against the server are the stored values.
			userManager.loadUser();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			if (Gapi.getInstance().connectSentTime != null) {
				strSent = sdf.format(Gapi.getInstance().connectSentTime);
			}
			if (Gapi.getInstance().connectReceiveTime != null) {
				strDate = sdf.format(Gapi.getInstance().connectReceiveTime);
			}
			// When the map exists, each setting is read from it. Most of them fall back to their
			// default in the null-or-empty checks that follow.
			if (model.getCustomAttributesMap() != null) {
				customTransactionsPoolString = model.getCustomAttributesMap().get(
						"dazzleTransactionsPool");
				customEventsPoolString = model.getCustomAttributesMap().get(
						"dazzleEventsPool");
				customOffersPoolString = model.getCustomAttributesMap().get(
						"dazzleOffersPool");
				customExceptionLoggingString = model.getCustomAttributesMap().get(
						"exceptionLogging");
				customEnableAdsString = model.getCustomAttributesMap()
						.get("enableAds");
				customAdDurationString = model.getCustomAttributesMap()
						.get("adDuration");
				customItemLevelOffsetString = model.getCustomAttributesMap().get(
						"itemLevelOffset");
				customCategoryLevelOffsetString = model.getCustomAttributesMap().get(
						"categoryLevelOffset");
				customRemoveAdsBucksString = model.getCustomAttributesMap()
						.get("removeAdsBucks");
				customTutorialUrlTOU = model
						.getCustomAttributesMap().get("urlTOU");
				customTutorialPrivacyPolicyURL = model
						.getCustomAttributesMap().get("privacyPolicyURL");
				customTutorialFinishBucks = model
						.getCustomAttributesMap().get("tutorialFinishBucks");
				customTutorialFinishCoins = model
						.getCustomAttributesMap().get("tutorialFinishCoins");
				
				// The retry time arrives in seconds and is stored in milliseconds, so 30 becomes
				// 30000. Zero or a negative value leaves the current retry time unchanged.
				int googlePlayRetryTime = TapFishUtil.parseInt(model
						.getCustomAttributesMap().get("inapp_retry_time"));
				if (googlePlayRetryTime > 0) {
					InAppBillingManager.INAPP_RETRY_TIME = googlePlayRetryTime * 1000;
				}
				correctTouVersion = model
						.getCustomAttributesMap().get("touVersion");

				if (customTransactionsPoolString == null
						|| customTransactionsPoolString.equals("")) {
					customTransactionsPoolString = "10";
				}
				if (customEventsPoolString == null
						|| customEventsPoolString.equals("")) {
					customEventsPoolString = "100";
				}
				if (customOffersPoolString == null
						|| customOffersPoolString.equals("")) {
					customOffersPoolString = "200";
				}
				if (customExceptionLoggingString == null
						|| customExceptionLoggingString.equals("")) {
				}
				if (customEnableAdsString == null
						|| customEnableAdsString.equals("")) {
					customEnableAdsString = "on";
				}
				if (customAdDurationString == null
						|| customAdDurationString.equals("")) {
					customAdDurationString = "10";
				}
				if (customRemoveAdsBucksString == null
						|| customRemoveAdsBucksString.equals("")) {
					customRemoveAdsBucksString = "20";
				}
				if (customItemLevelOffsetString == null
						|| customItemLevelOffsetString.equals("")) {
					customItemLevelOffsetString = "5";
				}
				if (customCategoryLevelOffsetString == null
						|| customCategoryLevelOffsetString.equals("")) {
					customCategoryLevelOffsetString = "3";
				}
				if (customTutorialUrlTOU == null
						|| customTutorialUrlTOU.equals("")) {
					customTutorialUrlTOU = "http://www.google.com";
				}
				if (customTutorialPrivacyPolicyURL == null
						|| customTutorialPrivacyPolicyURL.equals("")) {
					customTutorialPrivacyPolicyURL = "http://www.google.com";
				}
				if (customTutorialFinishBucks == null
						|| customTutorialFinishBucks.equals("")) {
					customTutorialFinishBucks = "0";
				}
				if (customTutorialFinishCoins == null
						|| customTutorialFinishCoins.equals("")) {
					customTutorialFinishCoins = "0";
				}
			}

			TFPreferencesManager.getDefaultSharedPreferences().putString(
					"TERMS_OF_USE", customTutorialUrlTOU);
			TFPreferencesManager.getDefaultSharedPreferences().putString(
					"PRIVACY_POLICY", customTutorialPrivacyPolicyURL);

			// The numeric settings from here on are parsed with Integer.parseInt or
			// Long.parseLong. Each must be a plain decimal number, or a NumberFormatException
			// stops the rest of this method.
			tutorialController.setTutorialFinishBucks(Integer
					.parseInt(customTutorialFinishBucks));
			tutorialController.setTutorialFinishCoins(Integer
					.parseInt(customTutorialFinishCoins));

			TFPreferencesManager.getDefaultSharedPreferences().putString(
					"TERMS_OF_USE_VERSION", correctTouVersion);

			TFPreferencesManager
					.getDefaultSharedPreferences()
					.putInteger("ITEM_LEVEL_OFFSET",
							Integer.parseInt(customItemLevelOffsetString));
			TFPreferencesManager
					.getDefaultSharedPreferences()
					.putInteger("CATEGORY_LEVEL_OFFSET",
							Integer.parseInt(customCategoryLevelOffsetString));

			// The three DazzleRequest pool limits come from the server values or from the defaults
			// 100, 200 and 10.
			DazzleRequest.getInstance().maximumEventsPool = Integer
					.parseInt(customEventsPoolString);
			DazzleRequest.getInstance().maximumOffersPool = Integer
					.parseInt(customOffersPoolString);
			DazzleRequest.getInstance().maximumTransactionPool = Integer
					.parseInt(customTransactionsPoolString);
			// Debugging stays on if it was already on locally. The server flag can only turn it
			// on, not off.
			boolean serverDebug = model.isServerDebug();
			BaseActivity
					.setDebuggingOn(BaseActivity.isDebuggingOn() ? true
							: serverDebug);
			// With debugging on, uncaught exceptions on every thread go to ExceptionManager, log
			// severity rises to 3, and a connect log row is written with the server's receive and
			// send times plus the local ones.
			if (BaseActivity.isDebuggingOn()) {
				ExceptionManager ex = new ExceptionManager();
				Thread.setDefaultUncaughtExceptionHandler(ex);
			}
			GapiLog
					.setSeverityLevel(BaseActivity.isDebuggingOn() ? 3 : 0);
			if (BaseActivity.isDebuggingOn()) {
				TapFishDataHelper.getInstance().insertConnectLog(
						model.getRequest_recieve_time(),
						model.getResponse_sent_time(), strDate, strSent);
			}

			long purchasedBucks = 0;
			purchasedBucks = model.getCurrencyValueForKey("purchasedbucks");

			// Credit purchased bucks the server knows about but the local user does not
			if (UserManager.getInstance().userPurchasedBucks < purchasedBucks) {

				// The server's purchased-bucks total acts as a high-water mark. For example,
				// server 150 against local 100 adds 50 to gameBucks, records 150, and stores 50 as
				// the amount added on this connect. When the server value is not higher, nothing
				// is credited and 0 is stored. The neighbor in-app counter is reset to 0 either
				// way.
				long newBucks = purchasedBucks
						- UserManager.getInstance().userPurchasedBucks;

				UserManager.getInstance().gameBucks += (purchasedBucks - UserManager
						.getInstance().userPurchasedBucks);
				UserManager.getInstance().userPurchasedBucks = purchasedBucks;

				TFPreferencesManager.getDefaultSharedPreferences()
						.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
				TFPreferencesManager.getDefaultSharedPreferences()
						.putLong("INAPP_BUCKS_ADDED_ON_CONNECT", newBucks);
			} else {
				TFPreferencesManager.getDefaultSharedPreferences()
						.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
				TFPreferencesManager.getDefaultSharedPreferences()
						.putLong("INAPP_BUCKS_ADDED_ON_CONNECT", 0);
			}

			long purchasedCoins = 0;
			purchasedCoins = model
					.getCurrencyValueForKey("purchasedcoins");

			// Credit purchased coins the server knows about but the local user does not
			if (UserManager.getInstance().userPurchasedCoins < purchasedCoins) {

				// Same high-water rule for purchased coins: server 80 against local 60 adds 20
				// coins, records 80, and stores 20. Otherwise 0 is stored.
				long newCoins = purchasedCoins
						- UserManager.getInstance().userPurchasedCoins;

				UserManager.getInstance().gameCoins += (purchasedCoins - UserManager
						.getInstance().userPurchasedCoins);
				UserManager.getInstance().userPurchasedCoins = purchasedCoins;

				TFPreferencesManager.getDefaultSharedPreferences()
						.putInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
				TFPreferencesManager.getDefaultSharedPreferences()
						.putLong("INAPP_COINS_ADDED_ON_CONNECT", newCoins);
			} else {
				TFPreferencesManager.getDefaultSharedPreferences()
						.putInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
				TFPreferencesManager.getDefaultSharedPreferences()
						.putLong("INAPP_COINS_ADDED_ON_CONNECT", 0);
			}

			// Recorded so that later connect failures know a connect has succeeded before.
			// onFailure reads it before writing its debug log row.
			TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
					"IS_CONNECT_SUCCESS_CALLED", true);

			// One-time update of the installation time for existing players
			if (TFPreferencesManager.getDefaultSharedPreferences()
					.getBoolean("isgameplayedfirsttime", true)
					|| TFPreferencesManager.getDefaultSharedPreferences()
							.getBoolean("SCRIPT_FOR_UPDATE_TIME", false)) {
			} else {
				// FixInstallationTimeProblem runs only when this is not the first play and it has
				// never run before.
				TapFishDataHelper.getInstance()
						.FixInstallationTimeProblem();
			}
			// The flag is set on every successful parse, so the fix runs at most once, and never
			// for a player whose first parse happens on a fresh install.
			TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
					"SCRIPT_FOR_UPDATE_TIME", true);

			// Coins from completed offers
			long offerCoins = 0;
			offerCoins = model.getCurrencyValueForKey("coins");
			if (UserManager.getInstance().userCompletedOffersCoins < offerCoins) {
				// Offer coins follow the same high-water rule: server 40 against local 25 adds 15
				// to gameCoins, records 40, and stores 15. Otherwise 0 is stored.
				long newCoins = offerCoins
						- UserManager.getInstance().userCompletedOffersCoins;
				UserManager.getInstance().gameCoins += (offerCoins - UserManager
						.getInstance().userCompletedOffersCoins);
				UserManager.getInstance().userCompletedOffersCoins = offerCoins;
				TFPreferencesManager.getDefaultSharedPreferences().putLong(
						"OFFERS_COINS_ADDED_ON_CONNECT", newCoins);
			} else {
				TFPreferencesManager.getDefaultSharedPreferences().putLong(
						"OFFERS_COINS_ADDED_ON_CONNECT", 0l);
			}

			// Bucks from completed offers
			long offerBucks = 0;
			offerBucks = model.getCurrencyValueForKey("bucks");
			if (UserManager.getInstance().userCompletedOffersBucks < offerBucks) {
				// Offer bucks use the same rule and store the credited difference, or 0, under the
				// offers-bucks key.
				long newBucks = offerBucks
						- UserManager.getInstance().userCompletedOffersBucks;
				UserManager.getInstance().gameBucks += (offerBucks - UserManager
						.getInstance().userCompletedOffersBucks);
				UserManager.getInstance().userCompletedOffersBucks = offerBucks;
				TFPreferencesManager.getDefaultSharedPreferences().putLong(
						"OFFERS_BUCKS_ADDED_ON_CONNECT", newBucks);
			} else {
				TFPreferencesManager.getDefaultSharedPreferences().putLong(
						"OFFERS_BUCKS_ADDED_ON_CONNECT", 0l);
			}

			// For deducting Coins and Bucks from game
			long deductedCoins = 0;
			// The server value is negated before use, so a reported -30 becomes 30. If 30 is more
			// than the stored 10, the 20 not yet applied is taken from gameCoins, floored at 0: 50
			// coins become 30, and 15 coins become 0. The stored total is then set to 30, so the
			// same deduction is not applied twice.
			deductedCoins = -model.getCurrencyValueForKey("deductedcoins");
			if (UserManager.getInstance().userDeductedCoins < deductedCoins) {
				long newCoins = UserManager.getInstance().gameCoins
						- (deductedCoins - UserManager.getInstance().userDeductedCoins);
				if (newCoins <= 0) {
					UserManager.getInstance().gameCoins = 0l;
				} else {
					UserManager.getInstance().gameCoins = newCoins;
				}
				UserManager.getInstance().userDeductedCoins = deductedCoins;
			}

			// For deducting Coins and Bucks from game
			long deductedBucks = 0;
			// Deducted bucks follow the same negate, compare and floor-at-zero rule as deducted
			// coins.
			deductedBucks = -model.getCurrencyValueForKey("deductedbucks");
			if (UserManager.getInstance().userDeductedBucks < deductedBucks) {
				long newBucks = UserManager.getInstance().gameBucks
						- (deductedBucks - UserManager.getInstance().userDeductedBucks);
				if (newBucks <= 0) {
					UserManager.getInstance().gameBucks = 0l;
				} else {
					UserManager.getInstance().gameBucks = newBucks;
				}

				UserManager.getInstance().userDeductedBucks = deductedBucks;
			}

			// The raw server purchase totals are stored as they came, whatever was credited above.
			TFPreferencesManager
					.getDefaultSharedPreferences()
					.putLong("INAPP_SERVER_BUCKS_ON_CONNECT",
							model.getCurrencyValueForKey("purchasedbucks"));
			TFPreferencesManager
					.getDefaultSharedPreferences()
					.putLong("INAPP_SERVER_COINS_ON_CONNECT",
							model.getCurrencyValueForKey("purchasedcoins"));

			// Ads are enabled only when the setting equals "on", ignoring case. Any other value
			// turns them off. The duration and the remove-ads price are stored as numbers.
			long adDuration = Long.parseLong(customAdDurationString);
			if (customEnableAdsString.equalsIgnoreCase("on")) {
				TFPreferencesManager.getDefaultSharedPreferences()
						.putBoolean("ADMOB_STATUS", true);
			} else {
				TFPreferencesManager.getDefaultSharedPreferences()
						.putBoolean("ADMOB_STATUS", false);
			}
			TFPreferencesManager.getDefaultSharedPreferences().putLong(
					"ADMOB_DURATION", adDuration);
			TFPreferencesManager.getDefaultSharedPreferences().putInteger(
					"ADS_BUY_PRICE", Integer.parseInt(customRemoveAdsBucksString));
			// The reconciled balances and counters are saved before the store processing below.
			UserManager.getInstance().updateUser();

			// The same store check as switchToGameActivity. A failure here offers a retry and
			// skips everything else in this method, including the download and neighbor steps.
			if (!doesAllStoresExists()) {
				DialogManager
						.getInstance()
						.show("Unable to load data at the moment. Would you like to retry?",
								"Data loading failed", "Yes", "No", true,
								true, retryListener);
			} else {

				GapiConfig config = GapiConfig.getInstance();
				Set<String> storeKeySet = config.storeModelList.keySet();
				// The store values are copied and sorted by StoreModel's own ordering. That order
				// sets the indices recorded below: if Backgrounds sorts before Decorations,
				// backgroundId is 0 and decorationId is 1.
				ArrayList<StoreModel> list = new ArrayList<StoreModel>(
						config.storeModelList.values());

				Collections.sort(list);

				if (storeKeySet != null) {
					// A fresh list on every parse, so a reconnect does not keep stores from an
					// earlier response.
					StoreController
							.getInstance().storesOnlyForStoreManager = new ArrayList<>();
					StoreModel storeModel = null;
					int sz = list.size();
					for (int i = 0; i < sz; i++) {
						storeModel = list.get(i);
						if (storeModel == null) {
							continue;
						}

						// The contains check keeps a store from being added twice.
						if (!StoreController.getInstance().storesOnlyForStoreManager
								.contains(storeModel)) {
							String storeModelName = storeModel.getName();
							if (storeModelName != null) {
								if (storeModelName.equals("Backgrounds")) {
									StoreController.getInstance().storesOnlyForStoreManager
											.add(storeModel);
									// Each index is the position just appended, that is size minus
									// 1 after the add.
									BackgroundManager.backgroundId = StoreController
											.getInstance().storesOnlyForStoreManager
											.size() - 1;
								}

								if (storeModelName.equals("Decorations")) {
									StoreController.getInstance().storesOnlyForStoreManager
											.add(storeModel);
									StoreController.getInstance().decorationId = StoreController
											.getInstance().storesOnlyForStoreManager
											.size() - 1;
								}
								if (storeModelName.equals("Fish Eggs")) {
									StoreController.getInstance().storesOnlyForStoreManager
											.add(storeModel);
									StoreController.getInstance().fishEggId = StoreController
											.getInstance().storesOnlyForStoreManager
											.size() - 1;
								}
								if (storeModelName.equals("Plant")) {
									StoreController.getInstance().storesOnlyForStoreManager
											.add(storeModel);
									StoreController.getInstance().plantId = StoreController
											.getInstance().storesOnlyForStoreManager
											.size() - 1;
								}
								if (storeModelName.equals("Food Bricks")) {
									StoreController.getInstance().storesOnlyForStoreManager
											.add(storeModel);
									StoreController.getInstance().foodBrickId = StoreController
											.getInstance().storesOnlyForStoreManager
											.size() - 1;
								}
								if (storeModelName.equals("SpecialItem")) {
								}

								// BreedingLab and MysteryLab are handed to BreedManager and are
								// not added to the store list.
								if (storeModelName.equals("BreedingLab")) {
									BreedManager.getInstance().breedingLabStore = storeModel;
								}

								if (storeModelName.equals("MysteryLab")) {
									BreedManager.getInstance().mysteryLabStore = storeModel;
								}
								if (storeModelName.equals("Breeded")) {
									// visible_id is parsed as a short. The BREED_STORE_UPDATED
									// preference is cleared when it was set or on the first play,
									// so it ends false here.
									StoreController.getInstance().breedStoreVisibleId = Short
											.parseShort(storeModel.visible_id);
									if (TFPreferencesManager
											.getDefaultSharedPreferences()
											.getBoolean(
													"BREED_STORE_UPDATED",
													false)
											|| TFPreferencesManager
													.getDefaultSharedPreferences()
													.getBoolean(
															"isgameplayedfirsttime",
															true)) {
										TFPreferencesManager
												.getDefaultSharedPreferences()
												.putBoolean(
														"BREED_STORE_UPDATED",
														false);
									}
								}
							}
						}
					}
				}

				// Groups every virtual item of every store by its level, whether visible or not.
				// For example, two level-3 items give {3: [A, B]}. The result becomes
				// userManager.itemUnlockMap.
				HashMap<Integer, ArrayList<StoreVirtualItem>> unlockLevels = new HashMap<Integer, ArrayList<StoreVirtualItem>>();

				// Preparing store Items for Feature New Items
				StoreController.getInstance().featureNewCatItems = new ArrayList<>();
				StoreController.getInstance().featureSaleCatItems = new ArrayList<>();
				// Each of the four feature lists is filled with 8 nulls, so that set(i, ...) below
				// has a slot to replace. Slots: 0 bucks items of the Currency store, 1 other
				// Currency items, 3 Fish Eggs, 4 Food Bricks, 5 Decorations, 6 Plant, 7
				// Backgrounds. Slot 2 is not filled here.
				StoreController.getInstance().featureNewCatItemsLocked = new ArrayList<>();
				StoreController.getInstance().featureSaleCatItemsLocked = new ArrayList<>();

				for (int i = 0; i < 8; i++) {
					StoreController.getInstance().featureNewCatItems.add(i,
							null);
					StoreController.getInstance().featureSaleCatItems.add(
							i, null);
					StoreController.getInstance().featureNewCatItemsLocked
							.add(i, null);
					StoreController.getInstance().featureSaleCatItemsLocked
							.add(i, null);
				}

				// For each store, new-item and sale-item lists are built, each split into unlocked
				// and locked. The bucks lists exist only for the store named "Currency".
				for (String storeKey : storeKeySet) {
					boolean publishFeatureLists = false;
					StoreModel storeModel = config.storeModelList
							.get(storeKey);
					Set<String> categoryKeySet = storeModel.categoryList
							.keySet();

					ArrayList<StoreVirtualItem> currencyListUnlocked = new ArrayList<StoreVirtualItem>();
					ArrayList<StoreVirtualItem> currencyListUnlockedBucks = null;

					ArrayList<StoreVirtualItem> currencySaleListUnlocked = new ArrayList<StoreVirtualItem>();
					ArrayList<StoreVirtualItem> currencySaleListUnlockedBucks = null;

					ArrayList<StoreVirtualItem> currencyListLocked = new ArrayList<StoreVirtualItem>();
					ArrayList<StoreVirtualItem> currencySaleListLocked = new ArrayList<StoreVirtualItem>();

					// Initialize these new item list if store is currency
					// store
					if (storeModel.getName().equals("Currency")) {
						currencyListUnlockedBucks = new ArrayList<StoreVirtualItem>();
						currencySaleListUnlockedBucks = new ArrayList<StoreVirtualItem>();
					}

					for (String catKey : categoryKeySet) {
						StoreCategoryModel catModel = storeModel.categoryList
								.get(catKey);
						for (String itmModelKey : catModel.items.keySet()) {
							IStoreItemModel itmModel = catModel.items
									.get(itmModelKey);
							// The eligibility check uses the name of the store reached through the
							// item's own category.
							String itmStoreName = itmModel.getCategory()
									.getStore().getName();
							if (itmModel instanceof StoreVirtualItem) {
								StoreVirtualItem virtItem = (StoreVirtualItem) itmModel;

								// An item enters the feature lists only when both its category and
								// the item are visible, and its store is in the managed store list
								// or the item belongs to Currency or SpecialItem.
								if (getItemVisibility(catModel)
										&& getItemVisibility(itmModel)
										&& itmModel != null
										&& (StoreController
												.getInstance().storesOnlyForStoreManager
												.contains(storeModel)
												|| itmStoreName
														.equalsIgnoreCase("Currency") || itmStoreName
													.equalsIgnoreCase("SpecialItem"))) {

									// Currency items whose name contains "Bucks" go to the bucks
									// list with no level check. The others are unlocked when the
									// item level and the category's unlock level are both at or
									// below the user level. For user level 10, an item at level 8
									// in a category with "_unlock_category_level" of "12" is
									// locked. A category level that is null, empty or "0" is
									// ignored.
									if (virtItem.isIsnew()) {
										if (storeModel.getName().equals(
												"Currency")
												&& virtItem.getName()
														.contains("Bucks")) {
											currencyListUnlockedBucks
													.add(virtItem);
										} else {
											boolean addFlag = true;
											if (virtItem.getLevel() > userManager
													.getUserLevel()) {
												addFlag = false;
											}

											if (addFlag) {
												String cat_lvl = virtItem
														.getCategory()
														.getAttribute(
																"_unlock_category_level");
												if (cat_lvl != null
														&& !cat_lvl
																.equals("")
														&& !cat_lvl
																.equals("0")
														&& Integer
																.parseInt(cat_lvl) > userManager
																.getUserLevel()) {
													addFlag = false;
												}
											}

											if (addFlag) {
												currencyListUnlocked
														.add(virtItem);
											} else {
												currencyListLocked
														.add(virtItem);
											}
										}
									}

									// An item is on sale when its active bucket contains "sale",
									// "Sale" or "SALE". Other mixes of case do not match. The same
									// bucks and level split as for new items applies.
									if (virtItem.getActive_bucket()
											.contains("sale")
											|| virtItem.getActive_bucket()
													.contains("Sale")
											|| virtItem.getActive_bucket()
													.contains("SALE")) {
										if (storeModel.getName().equals(
												"Currency")
												&& virtItem.getName()
														.contains("Bucks")) {
											currencySaleListUnlockedBucks
													.add(virtItem);
										} else {
											boolean addFlag = true;
											if (virtItem.getLevel() > userManager
													.getUserLevel()) {
												addFlag = false;
											}

											if (addFlag) {
												String cat_lvl = virtItem
														.getCategory()
														.getAttribute(
																"_unlock_category_level");
												if (cat_lvl != null
														&& !cat_lvl
																.equals("")
														&& !cat_lvl
																.equals("0")
														&& Integer
																.parseInt(cat_lvl) > userManager
																.getUserLevel()) {
													addFlag = false;
												}
											}

											if (addFlag) {
												currencySaleListUnlocked
														.add(virtItem);
											} else {
												currencySaleListLocked
														.add(virtItem);
											}
										}
									}
								}

								// Every virtual item goes into the level map, including ones
								// filtered out of the feature lists above.
								int level = virtItem.getLevel();
								ArrayList<StoreVirtualItem> m_list = unlockLevels
										.get(level);
								if (m_list == null) {
									m_list = new ArrayList<StoreVirtualItem>(
											1);
									m_list.add(virtItem);
									unlockLevels.put(level, m_list);
								} else {
									m_list.add(virtItem);
								}
							}
						}

					}
					// Feature new categories data preparation

					if (currencyListUnlocked != null
							&& StoreController.getInstance().storesOnlyForStoreManager
									.contains(storeModel)) {
						// A store publishes its unlocked lists when it is managed, or when it is
						// Currency or SpecialItem. The store name then picks the slot.
						publishFeatureLists = true;
					} else if (currencyListUnlocked != null
							&& storeModel.getName().equalsIgnoreCase(
									"Currency")) {
						publishFeatureLists = true;
					} else if (currencyListUnlocked != null
							&& storeModel.getName().equalsIgnoreCase(
									"SpecialItem")) {
						publishFeatureLists = true;
					}
					// Unlocked Items -------------------------------------
					if (publishFeatureLists) {
						// New items
						if (storeModel.getName().equalsIgnoreCase(
								"Currency")
								&& currencyListUnlockedBucks != null) {
							// The Currency store fills slot 0 with its bucks lists and slot 1 with
							// its other items.
							StoreController.getInstance().featureNewCatItems
									.set(0, currencyListUnlockedBucks);
							StoreController.getInstance().featureSaleCatItems
									.set(0,
											currencySaleListUnlockedBucks);
						}

						if (storeModel.getName()
								.equalsIgnoreCase("Currency")) {
							StoreController.getInstance().featureNewCatItems
									.set(1, currencyListUnlocked);
							StoreController.getInstance().featureSaleCatItems
									.set(1, currencySaleListUnlocked);
						} else if (storeModel.getName().equals("Fish Eggs")) {
							StoreController.getInstance().featureNewCatItems
									.set(3, currencyListUnlocked);
							StoreController.getInstance().featureSaleCatItems
									.set(3, currencySaleListUnlocked);
						} else if (storeModel.getName().equals(
								"Food Bricks")) {
							StoreController.getInstance().featureNewCatItems
									.set(4, currencyListUnlocked);
							StoreController.getInstance().featureSaleCatItems
									.set(4, currencySaleListUnlocked);
						} else if (storeModel.getName().equals(
								"Decorations")) {
							StoreController.getInstance().featureNewCatItems
									.set(5, currencyListUnlocked);
							StoreController.getInstance().featureSaleCatItems
									.set(5, currencySaleListUnlocked);
						} else if (storeModel.getName().equals("Plant")) {
							StoreController.getInstance().featureNewCatItems
									.set(6, currencyListUnlocked);
							StoreController.getInstance().featureSaleCatItems
									.set(6, currencySaleListUnlocked);
						} else if (storeModel.getName().equals(
								"Backgrounds")) {
							StoreController.getInstance().featureNewCatItems
									.set(7, currencyListUnlocked);
							StoreController.getInstance().featureSaleCatItems
									.set(7, currencySaleListUnlocked);
						}

					}
					// Locked items
					publishFeatureLists = false;
					// Locked lists are published only for managed stores or SpecialItem, and only
					// Fish Eggs, Decorations and Backgrounds have locked slots (3, 5 and 7).
					if (currencyListLocked != null
							&& StoreController.getInstance().storesOnlyForStoreManager
									.contains(storeModel)) {
						publishFeatureLists = true;
					} else if (currencyListLocked != null
							&& currencySaleListLocked != null
							&& storeModel.getName().equalsIgnoreCase(
									"SpecialItem")) {
						publishFeatureLists = true;
					}
					if (publishFeatureLists) {
						if (storeModel.getName().equals("Fish Eggs")) {
							StoreController.getInstance().featureNewCatItemsLocked
									.set(3, currencyListLocked);
							StoreController.getInstance().featureSaleCatItemsLocked
									.set(3, currencySaleListLocked);
						} else if (storeModel.getName()
								.equals("Decorations")) {
							StoreController.getInstance().featureNewCatItemsLocked
									.set(5, currencyListLocked);
							StoreController.getInstance().featureSaleCatItemsLocked
									.set(5, currencySaleListLocked);
						} else if (storeModel.getName().equals(
								"Backgrounds")) {
							StoreController.getInstance().featureNewCatItemsLocked
									.set(7, currencyListLocked);
							StoreController.getInstance().featureSaleCatItemsLocked
									.set(7, currencySaleListLocked);
						}
					}
				}

				userManager.itemUnlockMap = unlockLevels;

				// The friend-list-updated preference is set when the server sends "True" (any
				// case) or on first play. It is never cleared here.
				if ((model.isFriendListUpdated() != null
						&& model.isFriendListUpdated().equalsIgnoreCase(
								"True")
						|| TFPreferencesManager
								.getDefaultSharedPreferences().getBoolean(
										"isgameplayedfirsttime", true))) {

					TFPreferencesManager.getDefaultSharedPreferences()
							.putBoolean("IsFriendListUpdated", true);
				}

				// The super-user flag is true only for "yes" in any case. The QA flag stored next
				// to it is read later in loadUserGameState to offer the time-mode choice.
				boolean isSuper = model.getSuperUser().equalsIgnoreCase(
						"yes");

				TFPreferencesManager.getDefaultSharedPreferences()
						.putBoolean("IS_SUPER_USER_ENABLED", isSuper);

				TFPreferencesManager.getDefaultSharedPreferences()
						.putBoolean("IS_QA_USER_ENABLED",
								model.isQAuser());

				// Sign-in event type 2 when a dev status other than "new" is present, 1 otherwise.
				// logSignin also clears the first-play flag, so every first-play check in this
				// method must stay above this call.
				if (model.getDevStat() != null
						&& !model.getDevStat().equalsIgnoreCase("new")) {
					logSignin(2);
				} else {
					logSignin(1);
				}
				FlurryHandler.setEventSegmentation(model
						.getFestivalInfoEventSegmentation());

				// The bar is set to 105, the buy-ads flag is synced, and breed-tank items not yet
				// downloaded are fetched. Success and the first failure both continue to
				// checkForNeighborActions, so a failed download does not stop loading.
				updateFillerImage(105);
				checkBuyAdsFlag(model);
				downloadResources(TapFishDataHelper.getInstance()
						.getBreedTanksNondownloadedItems(),
						new PostDownloadListener() {

							private boolean isFailCalled = false;

							@Override
							public void onDownloadSuccess() {
								checkForNeighborActions();
							}

							@Override
							public void onDownloadFailure(String errorStr) {
								// isFailCalled lets only the first failure report start the
								// neighbor step, so the chain is not started twice.
								if (!isFailCalled) {
									isFailCalled = true;
									checkForNeighborActions();
								}
							}

							@Override
							public void onDownloadStart() {

							}
						});
			}

		}
	}

	/**
	 * Cancels the dialog and frees resources. Drawables are detached from the views before their
	 * bitmaps are recycled, because a view must not draw a recycled bitmap. The neighbor map and
	 * the splash view are released as well. Afterwards the instance cannot be shown again.
	 */
	public void dismiss() {
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
			optionMenuDialog = null;
		}
		if (loadingBarFillerImage != null) {
			loadingBarFillerImage.setBackgroundDrawable(null);
			loadingBarFillerImage.setImageBitmap(null);
		}
		if (loadinBarEmptyImage != null) {
			loadinBarEmptyImage.setBackgroundDrawable(null);
		}
		if (parentLayout != null) {
			parentLayout.setBackgroundDrawable(null);
		}
		if (loadingbaremptyBitmap != null) {
			loadingbaremptyBitmap.recycle();
			loadingbaremptyBitmap = null;
		}
		if (loadingbarfillerBitmap != null) {
			loadingbarfillerBitmap.recycle();
			loadingbarfillerBitmap = null;
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (neighborReviveFishMap != null) {
			neighborReviveFishMap.clear();
			neighborReviveFishMap = null;
		}
		if (splashView != null) {
			splashView = null;
		}
	}

	/**
	 * Writes BUY_ADS_FLAG. It is set to true from checkBuyAdsFlag and to false by every outcome of
	 * customAttributesInterface.
	 */
	private void updateBuyAdsFlag(boolean flag) {
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
				"BUY_ADS_FLAG", flag);
	}

	/**
	 * With no custom map, it sends {"BuyAds":"no"} as an attribute update, and the reply clears
	 * the flag. With a map, only a "yes" value (any case) sets the flag. A missing or other value
	 * leaves the flag as it was.
	 */
	private void checkBuyAdsFlag(ConnectResponseModel model) {
		if (model != null) {
			if (model.getCustomMap() == null) {
				Gapi.getInstance().updateCustomAttribute(
						customAttributesInterface, "{\"BuyAds\":\"no\"}");
			} else {
				String buyAds = model.getCustomMap().get("BuyAds");
				if (buyAds == null || buyAds.equals("")) {
					buyAds = "no";
				}
				if (buyAds.equalsIgnoreCase("yes")) {
					updateBuyAdsFlag(true);
				}
			}
		}
	}

	/**
	 * Logs a sign-in event with the given type, the user's level, bucks as the primary balance,
	 * coins as the secondary balance and the current game time. The three extra parameters are
	 * empty. On the first play it then inserts the default fish into the tank, and in every case
	 * it clears the first-play flag.
	 */
	private void logSignin(int type) {
		TFSharedPreferences preferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		HashMap<DazzleRequest.LogParameters, String> params = new HashMap<DazzleRequest.LogParameters, String>(
				10);
		params.put(DazzleRequest.LogParameters.event_type, type + "");
		params.put(DazzleRequest.LogParameters.user_level,
				UserManager.getInstance().level + "");
		params.put(DazzleRequest.LogParameters.p_curr_bal,
				UserManager.getInstance().gameBucks + "");
		params.put(DazzleRequest.LogParameters.s_curr_bal,
				UserManager.getInstance().gameCoins + "");
		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		params.put(DazzleRequest.LogParameters.ts, currentTime + "");
		params.put(DazzleRequest.LogParameters.p_1, "");
		params.put(DazzleRequest.LogParameters.p_2, "");
		params.put(DazzleRequest.LogParameters.p_3, "");
		Gapi.getInstance().LogEvent(params);

		if (preferences.getBoolean("isgameplayedfirsttime", true)) {
			TapFishDataHelper.getInstance().insertDefaultFishInTank();
		}
		preferences.putBoolean("isgameplayedfirsttime", false);
	}

	/**
	 * Reads "_dont_show_in_store": "1" (any case) hides the model. A missing value, "0", or
	 * anything else such as "2" leaves it visible.
	 */
	private boolean getItemVisibility(ICommonModel model) {
		boolean itemVisibility = true;
		String dontShowInStore = null;
		dontShowInStore = model.getAttribute("_dont_show_in_store");
		if (dontShowInStore == null) {
			return true;
		}

		if (dontShowInStore.equalsIgnoreCase("0")) {
			itemVisibility = true;
		} else if (dontShowInStore.equalsIgnoreCase("1")) {
			itemVisibility = false;
		}
		return itemVisibility;
	}

	/**
	 * The listener and downloader are kept as fields so onDownloadFailure can clear the active
	 * downloader.
	 */
	private TapFishStoreItemZipListener storeItemZipListener = null;
	private MultiZipDownloader zipLoader = null;

	/**
	 * A null or empty list reports success at once. Otherwise a new listener is primed with the
	 * item count before fetching starts, so its counters are ready before the first callback.
	 */
	private void downloadResources(
			final ArrayList<StoreVirtualItem> notDownloadedItems,
			final PostDownloadListener postDownloadListener) {

		if (notDownloadedItems != null && notDownloadedItems.size() > 0) {
			this.storeItemZipListener = new TapFishStoreItemZipListener();
			this.storeItemZipListener.setTotalDownloads(
					notDownloadedItems.size(), postDownloadListener);
			this.zipLoader = new MultiZipDownloader(this.storeItemZipListener);
			this.zipLoader.fetchStoreItems(notDownloadedItems);
		} else {
			if (postDownloadListener != null)
				postDownloadListener.onDownloadSuccess();
		}
	}

	/**
	 * Counts finished downloads for one batch. It reports success once when the count reaches the
	 * total, for example after the third of 3 items. The first failure or cancel clears the
	 * downloader and reports failure once.
	 */
	private class TapFishStoreItemZipListener implements StoreItemListener {
		private int totalDownloads = 0;
		private int successfulDownloads = 0;
		private PostDownloadListener postDownloadListener = null;
		private boolean isFailCalled = false;

		@Override
		public void onDownloadingStart() {
			GapiLog.i("neighbour", "download start");
			// postDownloadListener is set by setTotalDownloads, which downloadResources calls
			// before fetchStoreItems, so it is already present when the download starts.
			postDownloadListener.onDownloadStart();
		}

		@Override
		public void onSuccess(IStoreItemModel itemModel, String path) {
			successfulDownloads++;
			GapiLog.i("downloadingResources",
					"download success = " + itemModel.getName());

			GapiLog.i("downloadingResources", successfulDownloads + "   "
					+ totalDownloads);
			// The downloaded path is stored on the item, so later code can load the file from its
			// new location.
			if (itemModel != null && itemModel instanceof StoreVirtualItem) {
				StoreVirtualItem virtualItem = (StoreVirtualItem) itemModel;
				virtualItem.setPath(path);
			}
			if (successfulDownloads == totalDownloads) {
				if (this.postDownloadListener != null) {
					this.postDownloadListener.onDownloadSuccess();
				}
			}
		}

		@Override
		public void onFail(IStoreItemModel itemModel,
				Constants.StatusType downloadOrExtractStatus, String errorType) {
			GapiLog.i("downloadingResources", "download failure = "
					+ itemModel.getName() + " errortype = " + errorType);
			if (!isFailCalled) {
				isFailCalled = true;
				onDownloadFailure(postDownloadListener, "");
			}
		}

		/**
		 * Resets both the success count and the failure guard, so a listener reused for another
		 * batch starts clean.
		 */
		public void setTotalDownloads(int totalDownloads,
				PostDownloadListener postDownloadListener) {
			this.totalDownloads = totalDownloads;
			this.postDownloadListener = postDownloadListener;
			successfulDownloads = 0;
			isFailCalled = false;
		}

		@Override
		public void onCancel() {
			GapiLog.i("neighbour", "download cancel");
			if (!isFailCalled) {
				isFailCalled = true;
				onDownloadFailure(postDownloadListener, "");
			}
		}
	}

	/**
	 * Clears the active downloader before telling the caller, so no more callbacks from that batch
	 * are expected.
	 */
	private void onDownloadFailure(
			final PostDownloadListener postDownloadListener,
			final String message) {
		if (zipLoader != null) {
			zipLoader.clear();
		}

		if (postDownloadListener != null) {
			postDownloadListener.onDownloadFailure(message);
		}
	}

	/**
	 * Shown to a restored-to-DF user in place of loading. Null texts become empty strings. OK
	 * hides the dialog, and dismissing it kills the process, so the game is never entered.
	 */
	private void showAlreadyRestoredToDFDialog(final String is_dev_restored,
			final String title) {
		String message = (is_dev_restored == null) ? "" : is_dev_restored;
		String finalTitle = (title == null) ? "" : title;
		DialogManager.getInstance().show(message, finalTitle, "OK", null, true,
				false, new DialogNotificationListener() {

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}

					@Override
					public void onDismiss() {
						Process.killProcess(Process.myPid());
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}
				});
	}

	/**
	 * Tank id mapped to the distinct fish ids that neighbors revived, merged across all neighbors.
	 * It is emptied and set to null in dismiss().
	 */
	private HashMap<String, ArrayList<Integer>> neighborReviveFishMap = new HashMap<String, ArrayList<Integer>>();
	/**
	 * The latest clean and feed times across all neighbors. 0 means none was reported, and
	 * applyNeighborActions then skips that step.
	 */
	private long mostRecentCleanTime = 0;
	private long mostRecentFeedTime = 0;

	/**
	 * Applies neighbor actions when some were fetched, saves and reloads the user, posts game
	 * state, and resets DialogManager before entering the game. QA users first pick a time mode,
	 * and every way of dismissing that dialog ends in switchToGameActivity. The acknowledgement to
	 * the server is sent even when the fetch failed and the array is null.
	 */
	private void loadUserGameState(NeighborModel[] neighborArray) {
		if (neighborArray != null) {
			parseNeighborActions(neighborArray);
			applyNeighborActions();
		}
		UserManager.getInstance().updateUser(true);
		UserManager.getInstance().loadUser();
		TapFishUtil.postGameState(UserManager.getInstance().level,
				(int) UserManager.getInstance().gameXps);
		TFSharedPreferences preferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		DialogManager.getInstance().onDestroy();
		if (preferences.getBoolean("IS_QA_USER_ENABLED", false)) {
			DialogManager.getInstance().show(
					"Select Time Mode",
					"",
					"Local Time",
					"Server Time",
					true,
					true,
					new DialogNotificationListener() {
						// Time modes: 1 = local time, 2 = server time
						@Override
						public void onOk() {
							// The First button chooses local time (mode 1), and it is stored as
							// QA_PLAY_MODE so the choice persists.
							GameTimeUtil.getInstance().gameTimeMode = 1;
							TFPreferencesManager.getDefaultSharedPreferences()
									.putInteger("QA_PLAY_MODE", 1);
							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {
							// When the dialog closes without either button, server time (mode 2)
							// is chosen. Then the game starts in every case.
							if (DialogManager.getInstance().isOkPressed
									|| DialogManager.getInstance().isCancelPressed) {
								;
							} else {
								GameTimeUtil.getInstance().gameTimeMode = 2;
								TFPreferencesManager.getDefaultSharedPreferences()
										.putInteger("QA_PLAY_MODE", 2);
							}
							DialogManager.getInstance().hide();
							switchToGameActivity();
						}

						@Override
						public void onCancel() {
							GameTimeUtil.getInstance().gameTimeMode = 2;
							TFPreferencesManager.getDefaultSharedPreferences()
									.putInteger("QA_PLAY_MODE", 2);
							DialogManager.getInstance().hide();
						}

						@Override
						public void onClose() {

						}
					});
		} else {
			switchToGameActivity();
		}
		// The acknowledgement address comes from the "cleanFeedAckUrl" attribute, with a built-in
		// fallback. Any exception while reading it, for example with no response object, also uses
		// the fallback.
		String neighboursAckURL = null;
		try {
			neighboursAckURL = TapFishUtil.strVal(
					GapiConfig.getInstance().responseObject
							.getCustomAttributesMap().get("cleanFeedAckUrl"),
					"http://neighbors.example/ackNeighborAction");
		} catch (Exception e) {
			GapiLog.e("TapFishSplash", e);
			neighboursAckURL = "http://neighbors.example/ackNeighborAction";
		}

		NeighborUtil.acknowledgeNeighborActions(
				GapiConfig.getInstance().udid, GapiConfig.getInstance().game, neighboursAckURL , new NeighborActionInterface() {

					@Override
					public void onPostSuccess(String message) {

					}

					@Override
					public void onGetSuccess(NeighborModel[] arr) {

					}

					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * Fetches neighbor actions from the "cleanFeedBaseUrl" attribute, or from the built-in
	 * fallback when it is missing or reading it throws. Success passes the array on and failure
	 * passes null, so either way loadUserGameState runs and loading continues.
	 */
	private void checkForNeighborActions() {
		String neighboursGetURL = null;
		try {
			neighboursGetURL = TapFishUtil.strVal(
					GapiConfig.getInstance().responseObject
							.getCustomAttributesMap().get("cleanFeedBaseUrl"),
					"http://neighbors.example/neighborAction");
		} catch (Exception e) {
			GapiLog.e("TapFishSplash", e);
			neighboursGetURL = "http://neighbors.example/neighborAction";
		}

		NeighborUtil.getResponse(GapiConfig.getInstance().udid,GapiConfig.getInstance().game, neighboursGetURL , new NeighborActionInterface()
		{
			@Override
			public void onGetSuccess(NeighborModel[] arr) {
				loadUserGameState(arr);
			}

			@Override
			public void onFailure() {
				loadUserGameState(null);
			}

			@Override
			public void onPostSuccess(String message) {
			}
		});
	}

	/**
	 * Merges all neighbor reports into the shared fields. Each latest clean or feed time is kept
	 * as a running maximum. Each neighbor who cleaned, fed or revived is recorded once in
	 * SocialManager's matching list. Revived fish ids are merged per tank without duplicates: A
	 * reports tank t1 [3, 5] and B reports t1 [5, 7], giving t1 [3, 5, 7] with both names in the
	 * revived list.
	 */
	private void parseNeighborActions(NeighborModel[] neighborArray) {
		for (NeighborModel model : neighborArray) {
			mostRecentCleanTime = model.getCleanTime() > mostRecentCleanTime ? model
					.getCleanTime() : mostRecentCleanTime;
			if (model.getCleanTime() > 0
					&& !SocialManager.getInstance().usersCleaned.contains(model
							.getUserName())) {
				SocialManager.getInstance().usersCleaned.add(model
						.getUserName());
			}
			mostRecentFeedTime = model.getFeedTime() > mostRecentFeedTime ? model
					.getFeedTime() : mostRecentFeedTime;
			if (model.getFeedTime() > 0
					&& !SocialManager.getInstance().usersFeeded.contains(model
							.getUserName())) {
				SocialManager.getInstance().usersFeeded.add(model
						.getUserName());
			}
			HashMap<String, ArrayList<Integer>> reviveFishMap = model
					.getReviveDetail();
			for (String reviveFishTankId : reviveFishMap.keySet()) {
				ArrayList<Integer> reviveFishIdArray = reviveFishMap
						.get(reviveFishTankId);
				// Tanks with a null or empty id list are skipped, and they do not mark the
				// neighbor as a reviver.
				if (reviveFishIdArray != null && reviveFishIdArray.size() > 0) {
					ArrayList<Integer> currentReviveFishIdArray = neighborReviveFishMap
							.get(reviveFishTankId);
					if (currentReviveFishIdArray == null) {
						currentReviveFishIdArray = new ArrayList<Integer>();
						neighborReviveFishMap.put(reviveFishTankId,
								currentReviveFishIdArray);
					}
					if (!SocialManager.getInstance().usersRevived
							.contains(model.getUserName())) {
						SocialManager.getInstance().usersRevived.add(model
								.getUserName());
					}
					for (Integer id : reviveFishIdArray) {
						if (!currentReviveFishIdArray.contains(id)) {
							currentReviveFishIdArray.add(id);
						}
					}
				}
			}
		}
	}

	/**
	 * Revives are applied from the merged map every time, even when it is empty. Feeding and
	 * cleaning run only when some neighbor reported a time, and then use the latest one.
	 */
	private void applyNeighborActions() {
		TapFishDataHelper.getInstance().reviveFishInTanks(
				neighborReviveFishMap);
		if (mostRecentFeedTime > 0) {
			TapFishDataHelper.getInstance().fedFishesInTanks(mostRecentFeedTime);
		}
		if (mostRecentCleanTime > 0) {
			TapFishDataHelper.getInstance().cleanTanks(mostRecentCleanTime);
		}
	}

}
