/*
 * Shows a modal event popup and turns downloaded event store items into claimed rewards in the
 * tank. The constructor builds the dialog with the current event data. show() disables game
 * operations, and onDismiss turns them back on and hides the transparent overlay. The nested zip
 * listener records whether a download is running in viDownloaded, and the close button and back
 * key read that flag before closing. When a download succeeds, the listener checks the item's
 * bitmaps, checks currency for paid items, claims the item, records event progress and logs Flurry
 * events. Subclasses customize this through the protected storeItemOn* hooks.
 */
package com.dalrinor.tapfish.event.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventModel;
import com.dalrinor.tapfish.event.model.EventReward;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.user.UserManager;

public class EventDialogPopup implements DialogInterface.OnDismissListener {
	
	protected Dialog eventPopupDialog = null;
	protected LayoutInflater  inflater = null;	
	protected Button closeBtn = null;
	
	protected EventModel eventData = null;
	
	protected TextView downloadingText = null;
	/**
	 * True while no download is running. onDownloadingStart sets it false, and onCancel, onFail
	 * and onSuccess set it back to true.
	 */
	private boolean viDownloaded = true;
	
	protected ProgressBar downloadSpinner = null;
	/**
	 * Not assigned by this class. addToTankLocalReward and the zip listener's onSuccess check it
	 * for null, and only when it is set do they hide it and dismiss the dialog.
	 */
	protected RelativeLayout downloader = null; 
	
	public static void onDestroy() {
		
	}
	
	/**
	 * The event data is read once here and kept for the buy-bucks and festival-complete logs. The
	 * claim-reward log looks the event data up again each time. The dialog is only created here;
	 * nothing appears until show() is called.
	 */
	public EventDialogPopup() {
		
		inflater = (LayoutInflater) BaseActivity.getContext().
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		eventData = EventManager.getInstance().getEventData();
		
		eventPopupDialog = new Dialog(BaseActivity.getContext(), R.style.preview); 
		
		//Back key closes the dialog unless a download is running
		eventPopupDialog.setOnKeyListener(onKeyListener);
		// Android's cancel() also dismisses, so onDismiss runs whether the dialog is closed by
		// cancel or by dismiss.
		eventPopupDialog.setOnDismissListener(this);

	}
	
	/**
	 * Taps are ignored while viDownloaded is false, so the dialog stays open during a download.
	 * cancel() still reaches onDismiss, which re-enables game operations.
	 */
	View.OnClickListener closeClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(eventPopupDialog != null &&  viDownloaded)
			{
				eventPopupDialog.cancel();
				
			}
		}
	};	
	
	//Handles the back key: cancels the dialog when nothing is downloading
	DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener()
	{
		// Consumes every back-key ACTION_DOWN, so the dialog's default handling cannot close it
		// while a download runs; it cancels only while viDownloaded is true. Every other key,
		// including the back-key ACTION_UP, returns false and falls through to the dialog's
		// default handling.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			boolean handled=false;
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN)) 
			{
				if ( viDownloaded )
				{
					if ( eventPopupDialog != null )
					{
						if ( eventPopupDialog.isShowing() )
						{
							eventPopupDialog.cancel();
						}						
					}
				}
				handled=true;
			}
			return handled;
		}			     
	};	
	
	/**
	 * Both overloads call claimReward with the same flags, except that the second lets the caller
	 * choose the defaultPooyaHit argument. Only the prestige path passes false.
	 */
	private void addToTank(StoreVirtualItem svi, boolean free) {
		TapFishUtil.claimReward(svi, true, free, true, true);
	}
	
	private void addToTank(StoreVirtualItem svi, boolean free, boolean defaultPooyaHit) {
		TapFishUtil.claimReward(svi, true, free, defaultPooyaHit, true);
	}
	
	/**
	 * Claims an item that needs no download, then does the same event bookkeeping as the zip
	 * listener's EventReward path. The reward record is incremented, a claim is logged once per
	 * event, and festival completion is logged whenever every reward is claimed.
	 */
	public void addToTankLocalReward(StoreVirtualItem storeVirtualItem,
			boolean free, EventReward reward) {
		TapFishUtil.claimReward(storeVirtualItem, true, free, true, true);
		EventManager.getInstance().incrementEventRecordForClaimedReward(reward);
		logFlurryEventClaimReward();
		
		if (EventManager.getInstance().areAllRewardsClaimed() ) {
			logFlurryEventFestivalComplete();
		}
		
		if (downloader != null) {
			downloader.setVisibility(View.GONE);
			eventPopupDialog.dismiss();
		}
		
	}
	
	/**
	 * The store name is compared without regard to case, and each name needs its own set of bitmap
	 * keys. "Fish Eggs" needs four, "Food Bricks", "Decorations" and "Plant" need "2" and
	 * "selected", and "Backgrounds" needs "default" and "store". A null item or any other store
	 * name yields false, so onSuccess shows its toast instead of claiming.
	 */
	public boolean doesAllResourcesExists(StoreVirtualItem item) {
		boolean isExist = false;		
		
		if (item != null) {
			if (item.getStoreName().equalsIgnoreCase("Fish Eggs")) {
				isExist = (TextureManager.getInstance().isAllBitmapsExists(item, new String[] { "1", "2", "3", "selected"}));
			}
			else if (item.getStoreName().equalsIgnoreCase("Food Bricks")) {
				isExist = (TextureManager.getInstance().isAllBitmapsExists(item, new String[] {"2","selected"}));
			}
			else if (item.getStoreName().equalsIgnoreCase("Decorations")) {
				isExist = (TextureManager.getInstance().isAllBitmapsExists(item, new String[] {"2","selected"}));
			}
			else if (item.getStoreName().equalsIgnoreCase("Plant")) {
				isExist = (TextureManager.getInstance().isAllBitmapsExists(item, new String[] {"2","selected"}));
			}
			else  if (item.getStoreName().equalsIgnoreCase("Backgrounds")) {
				isExist = (TextureManager.getInstance().isAllBitmapsExists(item, new String[] {"default","store"}));
			}
		}
		return isExist;
	}

	/**
	 * Undoes show()'s DisableAllOperations.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		TapFishActivity.
				getActivity().EnableAllOperations();
		TransparentDialog.getInstance().hide();
	}
	
	public void show() {
		
		System.gc();
		TapFishActivity.getActivity().DisableAllOperations();
		if(eventPopupDialog != null) {
			eventPopupDialog.show();
		}

	}
	   
	//Dummy Listener
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {
			
			@Override
			public void onOk() {
				
			}
			
			@Override
			public void onDismiss() {
				
			}
			
			@Override
			public void onClose() {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		
	/**
	 * The bucks and coins checks both run, so an item priced in both with neither affordable opens
	 * two no-currency dialogs. Prices are cast to int, so 12.9 bucks is checked as 12. A price of
	 * zero skips its check. The buy-bucks event is logged only when the price has bucks and every
	 * check passed.
	 */
	private boolean isCurrenyAvaliable(StoreVirtualItem storeItem) {
		boolean isCurrencyAvailable = true;
		//bucks check
		if(storeItem.getBucks() > 0) {
			if(!UserManager.getInstance().isEnoughBucks((int) storeItem.getBucks() )) {
				isCurrencyAvailable = false;
				TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
			}
		}
		
		//coins check
		if(storeItem.getCoins() > 0) {
			if(!UserManager.getInstance().isEnoughCoins((int) storeItem.getCoins() )) {
				isCurrencyAvailable = false;
				TapFishUtil.showNoCurrencyDialog(false, notEnoughCurrency);
			}
		}
		
		if (storeItem.getBucks() > 0 && isCurrencyAvailable)
		{
			logFlurryEventBuyBuckItem(storeItem);
		}
		
		return isCurrencyAvailable;		
	}
	
    /**
     * Shows the downloaded icon and hides the spinner. While DownloadManager.canceldownLoad is
     * set, onError does nothing and onSuccess leaves the image untouched but still hides the
     * spinner.
     */
    public class TapFishStoreItemIconListener implements StoreItemIconListener {
		
		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		
		public TapFishStoreItemIconListener(ImageView iconIm, ProgressBar iconSp, 
				int state) {
			
			iconImage = iconIm;
			iconSpinner = iconSp;
		}
		
		@Override
		public void onDownoadingStart() {		
		}
		
		@Override
		public void onError( Constants.StatusType statusType, String msg) {	
			if ( !DownloadManager.canceldownLoad )
			{
				if (iconSpinner != null ) { 
					iconSpinner.setVisibility(View.GONE); 
				}
				
				if ( iconImage != null )
				{
					iconImage.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onSuccess(IStoreModel storeItem, Bitmap bitmap) {
			
			if ( !DownloadManager.canceldownLoad )
			{
				if ( iconImage != null )
				{
					if (bitmap != null) {
						if( storeItem instanceof  StoreVirtualItem )
						{
							iconImage.setImageBitmap(bitmap);
							iconImage.setVisibility(View.VISIBLE);
						} else if( storeItem instanceof StoreCategoryModel )  {
							iconImage.setImageBitmap(bitmap);
							iconImage.setVisibility(View.VISIBLE);
						} else {
							iconImage.setImageBitmap(bitmap);
							iconImage.setVisibility(View.VISIBLE);
						}
						
					}
				}

			}
			
			if (iconSpinner != null ) { 
				iconSpinner.setVisibility(View.GONE); 
			}
			
		}				
	}

    /**
     * obj selects what happens on success. It may be null (plain claim), a Boolean (prestige flow)
     * or an EventReward (claim plus event bookkeeping).
     */
    public class TapFishStoreItemZipListener implements StoreItemListener {

    	IStoreItemModel stm = null;
    	boolean isFree = false;
    	Object obj = null;
    	
		public TapFishStoreItemZipListener(IStoreItemModel stm, boolean free, Object obj) {
			this.stm = stm;
			this.isFree = free;
			this.obj = obj;
		}

		@Override
		public void onCancel() {
			viDownloaded = true;
			TransparentDialog.getInstance().hide();
			downloader.setVisibility(View.GONE);
			storeItemOnCancel();	
		}
		
		@Override
		public void onDownloadingStart() {
			// The flag is cleared before the downloader appears, so the close button and back key
			// are blocked for the whole download.
			viDownloaded = false;
			downloader.setVisibility(View.VISIBLE);
			storeItemOnDownoadingStart();
		}

		@Override
		public void onFail(IStoreItemModel storeItem, Constants.StatusType statusType, String msg) {
			viDownloaded = true;
			TransparentDialog.getInstance().hide();
			downloader.setVisibility(View.GONE);
			storeItemOnFail();
			TransparentDialog.getInstance().hide();
		}

		/**
		 * viDownloaded is reset even when the download was cancelled, so the dialog can always be
		 * closed again. The remaining steps and the storeItemOnSuccess hook run only if the
		 * download was not cancelled.
		 */
		public void onSuccess(IStoreItemModel storeItem, String path) {
			viDownloaded = true;
			if ( !DownloadManager.canceldownLoad )
			{
				StoreVirtualItem stm = (StoreVirtualItem)storeItem;				
				stm.setPath( path == null ? "" : path);
				if(doesAllResourcesExists((StoreVirtualItem) storeItem)) 
				{
					// Paid items are claimed only after the currency check. This branch does no
					// event-reward bookkeeping.
					if (!isFree) 
					{
						if (isCurrenyAvaliable((StoreVirtualItem) storeItem)) 
						{
							try
							{
								addToTank((StoreVirtualItem) storeItem, isFree);
							}
							catch(ClassCastException e)
							{
								GapiLog.e("EventDialogPopUp", e);
							}
						}
					}					
					else
					{
						if(obj != null)
						{
							try {
								// A Boolean true claims the item with defaultPooyaHit false, sets
								// game state 0 and opens the breeding lab with show(1). A Boolean
								// false claims nothing.
								if (obj instanceof Boolean) {
									Boolean fromPrestige = (Boolean) obj;
									if(fromPrestige) {
										addToTank((StoreVirtualItem) storeItem, isFree, false);
										TapFishActivity.getActivity().setGameState((short) 0);
										BreedingLabDialog.getInstance().show(1);
									}	
								} else {
									// The item is claimed before obj is cast. If obj is neither a
									// Boolean nor an EventReward, the item stays claimed, the
									// ClassCastException is logged, and no reward is recorded.
									addToTank((StoreVirtualItem) storeItem, isFree);
									EventReward eventReward = (EventReward)obj;
									EventManager.getInstance().incrementEventRecordForClaimedReward(eventReward);
									logFlurryEventClaimReward();
									if ( EventManager.getInstance().areAllRewardsClaimed() )
									{
										logFlurryEventFestivalComplete();
									}
									TransparentDialog.getInstance().hide();
								}
							} catch(ClassCastException e) 
							{
								GapiLog.e("EventDialogPopup", e);
							}
						}
						else
						{
							addToTank((StoreVirtualItem) storeItem, isFree);
						}
					}
				} 
				else 
				{
					// When bitmaps are missing, nothing is claimed and the overlay is hidden so
					// the user can continue.
					Toast.makeText(BaseActivity.getContext(), "Image is not downloaded", Toast.LENGTH_SHORT).show();
					TransparentDialog.getInstance().hide();
				}
				
				if (downloader != null) {
					downloader.setVisibility(View.GONE);
					eventPopupDialog.dismiss();
				}
				
				storeItemOnSuccess();
			}
		}
		
	}

	/**
	 * Empty hooks for subclasses. Each runs from the matching zip-listener callback.
	 */
	protected void storeItemOnSuccess() {
		
	}

	/**
	 * Only onOk closes the error dialog. EventItemPreview's onFail reuses this dialog.
	 */
	protected void storeItemOnFail() {
		
		DialogManager.getInstance().show("There is some problem in downloading the resource. Please try later.", "Unable to Download", "Ok", null, true, false, new DialogNotificationListener() {
			
			@Override
			public void onOk() {
				DialogManager.getInstance().hide();
				
			}
			
			@Override
			public void onDismiss() {
				
			}
			
			@Override
			public void onClose() {
				
				
			}
			
			@Override
			public void onCancel() {
				
				
			}
		});
		
	}

	protected void storeItemOnDownoadingStart() {
		
	}

	protected void storeItemOnCancel() {
		
	}
	
	/**
	 * Returns silently if any field is null. The price is sent as Float.toString text, so 25 bucks
	 * is logged as "25.0".
	 */
	private void logFlurryEventBuyBuckItem(StoreVirtualItem item)
	{
		String eventId  = eventData.getId();
		String eventName = eventData.getEventName();
		String itemId = item.visible_id;
		String itemName = item.getName();
		String bucksPrice = Float.toString(item.getBucks());
		if ((eventId == null || eventName == null || itemId == null || itemName == null || bucksPrice == null)) {
			return;
		}
		FlurryHandler.logFlurryEventFestivalBreedingBuyBuckItem(eventId, eventName, itemId, itemName, bucksPrice);
	}
	
	/**
	 * Logs once per event id, using a preferences flag keyed like "Event 42Claim Reward" for id
	 * "42". The flag is saved before the null check, so an event with a null id or name is marked
	 * as logged without a log being sent.
	 */
	private void logFlurryEventClaimReward()
	{
		String key = "Event "+EventManager.getInstance().getEventData().getId()+"Claim Reward";
		TFSharedPreferences settings = TFPreferencesManager.getDefaultSharedPreferences();
		if (settings.getBoolean(key, false))
		{
			return;
		}
		String eventId  = EventManager.getInstance().getEventData().getId();
		String eventName = EventManager.getInstance().getEventData().getEventName();
		
		settings.putBoolean(key, true);

		if ((eventId == null || eventName == null)) {
			return;
		}
		
		FlurryHandler.logFlurryEventFestivalBreedingClaimReward(eventId, eventName);
	}
	
	/**
	 * Not deduplicated, so it logs again after every claim made while areAllRewardsClaimed is
	 * true.
	 */
	private void logFlurryEventFestivalComplete()
	{
		String eventId  = eventData.getId();
		String eventName = eventData.getEventName();

		if ((eventId == null || eventName == null)) {
			return;
		}
		
		FlurryHandler.logFlurryEventFestivalBreedingComplete(eventId, eventName);
	}
	
}
