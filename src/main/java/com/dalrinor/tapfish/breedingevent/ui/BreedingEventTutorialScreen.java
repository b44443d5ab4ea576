/*
 * Drives the event's main screen as a single shared dialog. It shows the event title, the time
 * left, a caught/required progress bar and a row for each required fish with its icon, a check
 * mark when caught and an info button. The constructor builds the view and dialog once. Each show
 * call refreshes the time, the caught list, the progress and the rows. Tapping Catch first
 * downloads any trap or fish resources that are not local, then hides this screen and opens the
 * catch view. Tapping Help opens a BreedingEventTutorial. While another action is pending, the
 * three buttons are disabled and are re-enabled through callbacks or on dismiss. Icons fetched
 * during the session are kept in a map and released when the dialog is dismissed.
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoListener;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.ItemInfoPopUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BreedingEventTutorialScreen implements View.OnClickListener,DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	/**
	 * Created lazily by getInstance and cleared by onDestroy, so the next getInstance call
	 * rebuilds the view from the current event.
	 */
	private static BreedingEventTutorialScreen instance = null;
	
	private Dialog dialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;

	private Button closeButton = null;
	private Button catchNowButton = null;
	private Button tutorialButton = null;
	private TextView breedingEventTitleText = null;
	private TextView breedingEventMessageText = null;
	private TextView breedingEventProgressText = null;
	private TextView breedingEventLimitedTimeText = null;
	private TextView breedingEventRemainingTimeText = null;
	private ImageView progressImage = null;
	private ImageView progressImageBackground = null;
	private RelativeLayout breedingEventInnerLayout = null;
	private RelativeLayout breedingEventMainHeaderBar = null;

	private LinearLayout fishListLayout = null;
	private RelativeLayout.LayoutParams progressParams = null;

	private ArrayList<StoreVirtualItem> eventFishList = null;
	/**
	 * Filled on each show call with the required fish the player already has; it is compared
	 * against eventFishList for the progress bar and the check marks.
	 */
	private ArrayList<StoreVirtualItem> existingFishList = null;

	/**
	 * Caches downloaded icons per item so later show calls reuse them. onDismiss unregisters every
	 * entry and clears the map.
	 */
	private HashMap<StoreVirtualItem, Bitmap> bitmaps = null;

	/**
	 * Runs once per instance. The title, the fish count text and eventFishList are read here, so
	 * they reflect the event that was current when the instance was created.
	 */
	private BreedingEventTutorialScreen() {

		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.breedingevent_main, (ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.game));

		ViewFactory factory = ViewFactory.getInstance();
		breedingEventInnerLayout = (RelativeLayout) view.findViewById(R.id.breedingEventInnerLayout);
		factory.scaleView(breedingEventInnerLayout);
		breedingEventMainHeaderBar = (RelativeLayout) view.findViewById(R.id.breedingEventMainHeaderBar);
		factory.scaleView(breedingEventMainHeaderBar);

		breedingEventTitleText = (TextView) view.findViewById(R.id.breedingEventTitle);
		breedingEventMessageText = (TextView) view.findViewById(R.id.breedingEventMessage);
		breedingEventProgressText = (TextView) view.findViewById(R.id.breedingEventProgressMessage);
		breedingEventLimitedTimeText = (TextView) view.findViewById(R.id.breedingEventLimitedTime);
		breedingEventRemainingTimeText = (TextView) view.findViewById(R.id.breedingEventRemainingTime);
		closeButton = (Button) view.findViewById(R.id.breedingEventMainCloseButton);
		catchNowButton = (Button) view.findViewById(R.id.breedingEventCatchFishButton);
		tutorialButton = (Button) view.findViewById(R.id.breedingEventHelpButton);
		progressImage = (ImageView) view.findViewById(R.id.breedingEventProgressBarFiller);
		progressImageBackground = (ImageView) view.findViewById(R.id.breedingEventProgressBarBg);
		fishListLayout = (LinearLayout) view.findViewById(R.id.breedingEventFishListLayout);

		// A single params object is reused by setCatchFishProgress. It starts with zero width and
		// the filler's height, and its 2-pixel margins keep the filler inside the background bar.
		progressParams = new RelativeLayout.LayoutParams(0,progressImage.getLayoutParams().height);
		progressParams.leftMargin = 2;
		progressParams.rightMargin = 2;
		progressParams.topMargin = 2;
		progressParams.bottomMargin = 2;

		GameUIManager manager = null;

		manager = new GameUIManager();
		manager.setTypeFace(breedingEventTitleText,Typeface.NORMAL);
		manager = new GameUIManager();
		manager.setTypeFace(breedingEventMessageText,Typeface.NORMAL);
		manager = new GameUIManager();
		manager.setTypeFace(breedingEventProgressText,Typeface.NORMAL);
		manager = new GameUIManager();
		manager.setTypeFace(breedingEventLimitedTimeText,Typeface.NORMAL);
		manager = new GameUIManager();
		manager.setTypeFace(breedingEventRemainingTimeText,Typeface.NORMAL);

		closeButton.setOnClickListener(this);
		catchNowButton.setOnClickListener(this);
		tutorialButton.setOnClickListener(this);

		progressImage.setDrawingCacheEnabled(false);
		progressImageBackground.setDrawingCacheEnabled(false);
		catchNowButton.setTypeface(new GameUIManager().getFontTypeFace(), Typeface.NORMAL);

		dialog = new Dialog(BaseActivity.getContext(), R.style.preview_no_animation);
		dialog.setContentView(view);
		dialog.setOnKeyListener(this);
		dialog.setOnDismissListener(this);

		TFBreedingEventStoreItem breedingItem = TFBreedingEventHandler.getInstance().getCurrentEventItem();
		breedingEventTitleText.setText(breedingItem.getEventName()+""); 
		breedingEventLimitedTimeText.setText("A Limited Time Event:"); 

		bitmaps = new HashMap<StoreVirtualItem, Bitmap>();

		// The required fish list is fetched only here. Its size gives both the "Catch All N" text
		// and the progress denominator.
		eventFishList = TFBreedingEventHandler.getInstance().getRequiredFishVItemsArrayForEventItem(null);
		int noOfFish = eventFishList.size();
		breedingEventMessageText.setText("Catch All "+noOfFish+" Limited Breed-ables to start Breeding!");
	}

	private void actionOnUI(boolean enabled) {
		closeButton.setEnabled(enabled);
		catchNowButton.setEnabled(enabled);
		tutorialButton.setEnabled(enabled);
	}

	public static BreedingEventTutorialScreen getInstance() {
		if(instance == null) {
			instance = new BreedingEventTutorialScreen();
		}
		return instance;
	}

	/**
	 * Drops only the static reference; the next getInstance builds a new view and dialog.
	 */
	public static void onDestroy() {
		instance = null;
	}

	/**
	 * Collects every trap item and event fish that is not local and has an empty path. If any are
	 * found, it downloads them before opening the catch view; if none are found, it opens the
	 * catch view at once.
	 */
	private void proceedToCatchFishScreen() {

		ArrayList<StoreVirtualItem> fishToDownload = new ArrayList<StoreVirtualItem>();

		HashMap<String,TFBreedingEventTrapItem> traps = TFBreedingEventHandler.getInstance().getCurrentEventItem().getTrapItems();

		HashMap<String,TFBreedingEventTrapItem>  trapItems = traps;
		for(String trapKey :trapItems.keySet()) {
			TFBreedingEventTrapItem trapItem = trapItems.get(trapKey);
			StoreVirtualItem trapvItem = trapItem.trapItem;

			if(trapvItem != null && !trapvItem.isLocal() && trapvItem.getPath().equals(""))
			{
				fishToDownload.add(trapvItem);
			}
		}

		for(StoreVirtualItem vitem : eventFishList) {
			if(vitem != null && !vitem.isLocal() && vitem.getPath().equals("")) {
				fishToDownload.add(vitem);
			}
		}

		// The buttons stay disabled during the download. They are re-enabled on failure, or by
		// onDismiss when showCatchFishUI hides this dialog.
		if(fishToDownload.size() > 0) {
			if(TapFishUtil.isConnectedToInternet()) {
				DownloadResourcesDialog.getInstance().downloadResources(fishToDownload, "Downloading Resources ...", new DownloadResourcesListener() {
					@Override
					public void onDownloadStart() {
					}

					@Override
					public void onDownloadSuccess() {
						// The callbacks post their work to the main looper so the dialog and view
						// changes run on the UI thread.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							public void run() {

								showCatchFishUI();
							}
						});
					}

					@Override
					public void onDownloadFailure(final String error) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							public void run() {
								// A storage-full error gets its own message. Any other error,
								// including null, gets the generic connection message.
								if(error!=null && error.equalsIgnoreCase("No space left on device")) {
									DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, unableToPreview);
								}
								else {
									DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);
								}

								// The dialogs above use unableToPreview, which does not re-enable
								// anything, so the buttons are re-enabled here.
								actionOnUI(true);
							}
						});
					}
				},true);
			}
			else {
				DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, new DialogNotificationListener() {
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
						// When offline, the buttons come back only after this notice is dismissed.
						actionOnUI(true);
					}
				});
			}
		}
		else {
			showCatchFishUI();
		}
	}

	/**
	 * Shared by the error dialogs. OK only hides the notice, and dismissing it does not touch this
	 * screen's buttons.
	 */
	DialogNotificationListener unableToPreview = new DialogNotificationListener() {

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
		}
	};

	/**
	 * Fills the bar in proportion to caught/required. For 3 of 4 fish, raw is 75; with a 200-pixel
	 * background the filler becomes 150 pixels wide. For 1 of 60, raw is 1.66, which becomes 1 and
	 * then drops below 2 to 0. If eventFishList is empty, 0/0 is NaN and casts to 0, while a
	 * non-zero count over 0 casts to Integer.MAX_VALUE and is capped at 100.
	 */
	private void setCatchFishProgress() {
		float numer = existingFishList.size();
		float denom = eventFishList.size();

		float raw = (numer/denom)*100.0f;
		int percent = (int) raw;

		if(percent > 100) {
			percent = 100;
		}
		else if (percent < 2) {
			percent = 0;
		}

		// The label shows the raw counts, such as "3/4", not the rounded percentage.
		breedingEventProgressText.setText((int)numer+"/"+(int)denom);

		float filledPercent = percent;
		float totalWidth = progressImageBackground.getLayoutParams().width;
		int finalWidth = (int)((filledPercent * totalWidth)/100.0);

		progressParams.width = finalWidth;

		progressImage.setLayoutParams(progressParams);
	}

	/**
	 * On a cache hit with a usable bitmap, it shows the bitmap and hides the spinner. Otherwise
	 * TapFishUtil.downloadStoreItemIcon fills the views, and the listener stores the result so the
	 * next show call hits the cache.
	 */
	private void setBitmap(final StoreVirtualItem item, final ImageView iv, final ProgressBar pb) {

		Bitmap bitmap = bitmaps.get(item);
		if(bitmap!=null && !bitmap.isRecycled()) {
			if(iv!=null) {
				iv.setImageBitmap(bitmap);
				iv.setVisibility(View.VISIBLE);
			}

			if(pb!=null) {
				pb.setVisibility(View.GONE);
			}
		}
		else {
			TapFishUtil.downloadStoreItemIcon(item, "store", iv, pb, new TFStoreItemIconListener() {

				@Override
				public void onSuccess(StoreVirtualItem item, Bitmap bitmap) {
					bitmaps.put(item, bitmap);
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}

	private void showRemainingFishToCatch() {

		// Removes the rows from the last show call so repeated show calls do not stack duplicate
		// rows.
		fishListLayout.removeAllViews();

		LayoutInflater inflator = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for(final StoreVirtualItem vItem : eventFishList) {
			View view = inflator.inflate(R.layout.breedingevent_fish_container, null);

			ViewFactory factory = ViewFactory.getInstance();
			factory.scaleView(view);

			ImageView thumbnailImage = (ImageView) view.findViewById(R.id.thumbnailImage);
			ImageView infoImage = (ImageView) view.findViewById(R.id.infoImage);

			ProgressBar pb = (ProgressBar) view.findViewById(R.id.loading);

			// contains uses StoreVirtualItem.equals, so a fish is marked caught only if the
			// handler returns matching item objects.
			boolean isCaught = existingFishList.contains(vItem);
			if(isCaught) {
				ImageView iv = (ImageView) view.findViewById(R.id.breedingEventBottomRightImage);
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(TextureManager.getInstance().getBitmap("breedingevent_check_box"));
			}

			// The item is stored in the tag, and the click handler reads the item from the view
			// that was tapped.
			infoImage.setTag(vItem);
			infoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isNetworkConnected = TapFishUtil.isConnectedToInternet();
					if(isNetworkConnected) {
						StoreVirtualItem vItem = (StoreVirtualItem) v.getTag();
						// Item info opens only when online. The popup's own failures reuse the
						// same storage-full and connection messages.
						PopUpManager.getInstance().show(ItemInfoPopUp.class, new Object[]{vItem,"1",vItem.getName(),new ItemInfoListener() {
							
							@Override
							public void onFailure(final String error) {
								
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									public void run() {
										if(error!=null && error.equalsIgnoreCase("No space left on device")) {
											DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, unableToPreview);
										}
										else {
											DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);
										}
									}
								});
							}
							
							@Override
							public void onDismissListener() {
								
							}
							
							@Override
							public void onClickView() {
								
							}
							
							@Override
							public void onClickMessage() {
								
							}
						}});
					}
					else {
						DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, new DialogNotificationListener() {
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
								actionOnUI(true);
							}
						});
					}
				}
			});

			// Each row gets its icon from the cache or from a download, with the row's spinner
			// shown until it is ready.
			setBitmap(vItem, thumbnailImage, pb);

			fishListLayout.addView(view);
		}
	}
	
	public void hide()
	{
		dialog.cancel();
	}
	
	@Override
	public void onClick(View v)
	{
		// Every branch either re-enables the buttons later or hides the screen, whose onDismiss
		// re-enables them.
		actionOnUI(false);
		switch(v.getId())
		{
		case R.id.breedingEventMainCloseButton :
			hide();
			// Pairs with DisableAllOperations in show. Only this close path re-enables the rest of
			// the game; showCatchFishUI hides the dialog without doing so.
			TapFishActivity.getActivity().EnableAllOperations();
			break;
		case R.id.breedingEventCatchFishButton : 
			proceedToCatchFishScreen();
			break;
		case R.id.breedingEventHelpButton : 
			ArrayList<String> tutorialMessages = TFBreedingEventHandler.getInstance().getCurrentEventItem().getTutorial();
			// A new tutorial is created on each tap. Its listener re-enables these buttons when it
			// closes. If the event has no tutorial messages, no dialog opens and the buttons stay
			// disabled.
			BreedingEventTutorial tutorial = new BreedingEventTutorial();
			tutorial.setListener(new DialogNotificationListener() {
				@Override
				public void onOk() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onClose() {
				}

				@Override
				public void onDismiss() {
					actionOnUI(true);
				}
			});
			tutorial.show(tutorialMessages);
			break;
		default : 
			actionOnUI(true);
			break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			// Restores the buttons so the next show call starts enabled, then releases the check
			// mark texture and every cached icon.
			actionOnUI(true);
			TextureManager.getInstance().releaseCachedResource("breedingevent_check_box");

			Set<StoreVirtualItem> keys = bitmaps.keySet();
			for(StoreVirtualItem vItem : keys) {
				Bitmap bitmap = bitmaps.get(vItem);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			bitmaps.clear();

		}catch(Exception e)
		{
			GapiLog.e(BreedingEventTutorialScreen.class.getSimpleName(),e);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Consuming back, menu and search means the screen closes only through its own buttons or
		// showCatchFishUI.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	public void show() {

		System.gc();
		if(view != null)
		{
			// Blocks the rest of the game while this screen is open; the close button undoes this.
			TapFishActivity.getActivity().DisableAllOperations();

			actionOnUI(true);
			
			long timeRemainingForEvent = TFBreedingEventHandler.getInstance().getTimeRemainingForEventVItem(null);
			// The handler's remaining time is multiplied by 1000 before formatting, so it is
			// treated as seconds and passed on as milliseconds.
			breedingEventRemainingTimeText.setText(TapFishUtil.getTime(timeRemainingForEvent*1000));
			
			// The caught list is rebuilt from the event's current required-fish ids each time,
			// before the progress bar and rows that depend on it are drawn.
			existingFishList = TFBreedingEventHandler.getInstance().getVirtualItemListForRequiredFishWithFishIds(new ArrayList<>(TFBreedingEventHandler.getInstance().getCurrentEventItem().getRequiredFish().values()));

			setCatchFishProgress();
			showRemainingFishToCatch();
			
			boolean virtualItemIsExpired = TFBreedingEventHandler.getInstance().isEventExpiredWithVItem(null);
			// An expired event hides the Catch button.
			if(virtualItemIsExpired)
				catchNowButton.setVisibility(View.INVISIBLE);
			dialog.show();
		}
	}

	public void showCatchFishUI() {
		// The dialog is hidden before the catch view opens, so the dismiss cleanup runs first.
		hide();
		TFBreedingEventHandler.getInstance().showBreedingEventCatchFishView();
	}
}
