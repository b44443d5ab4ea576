/*
 * Builds and drives the trophy dialog, which shows a top-level list with two sections (extended
 * trophies and breeding fishes) and a detail list that replaces it when a row is tapped. show()
 * binds the supplied dialog view, registers the key, cancel and button listeners, and fills the
 * top-level list through setAdapter(). The row adapters read the shared trophies, fishes and
 * breedFish lists and ask trophiesInformation or TapFishDataHelper whether a trophy or fish is
 * unlocked, claimed or bred. Thumbnails are kept in two maps, one for the top-level list and one
 * for the detail list, and are unregistered from TextureManager whenever the user switches lists
 * or the dialog closes. Claiming a reward animates it, writes the trophy record and, for a remote
 * virtual item, downloads it first through trophyRewardDownloadListener.
 */
package com.dalrinor.tapfish.trophies;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.database.StoreDatabaseManager;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represent the trophy view.
 * 
 */
public class TrophyView implements DialogInterface.OnDismissListener{

	/**
	 * Dialog for the trophy view.
	 */
	private Dialog trophyDialog = null;
	/**
	 * Back button for going to the parent list.
	 */
	private Button backButton = null;
	/**
	 * Button for closing the trophy view.
	 */
	private Button closeButton = null;
	/**
	 * List View for the trophy list.
	 */
	private ListView trophiesListView = null;
	/**
	 * List View for the trophy details list.
	 */
	private ListView trophyDetailsListView = null;
	/**
	 * Array for all the trophies.
	 */
	private ArrayList<TrophyModel> trophies = null;
	/**
	 * Layout Inflater required for the list.
	 */
	private LayoutInflater layoutInflater = null;
	/**
	 * Adapter for TrophiesAdapter.
	 */
	private TrophiesAdapter trophiesAdapter = null;
	/**
	 * TextureManager instance.
	 */
	private TextureManager textureManager = null;
	/**
	 * Not available text view.
	 */
	private TextView notAvailable = null;
	/**
	 * Reference to the gapi class.
	 */
	private Gapi gapi = null;
	/**
	 * Reference to the trophies information.
	 */
	private TrophiesInformation trophiesInformation = null;
	/**
	 * Download Layout.
	 */
	private RelativeLayout downloadProgressLayout = null;
	/**
	 * HashMap of all the first level bitmaps.
	 */
	private HashMap<String, Bitmap> firstLevelBitmapHashMap = new HashMap<String, Bitmap>();
	/**
	 * HashMap of all the second level bitmaps.
	 */
	private HashMap<String, Bitmap> secondLevelBitmapHashMap = new HashMap<String, Bitmap>();
	/**
	 * Array for all the fishes.
	 */
	private ArrayList<StoreVirtualItem> fishes = null;
	/**
	 * Array for all the breed able fishes.
	 */
	private ArrayList<StoreItemModel> breedFish = null;
	/**
	 * String for the adult fish text.
	 */
	private String fishAdultText = null;
	/**
	 * String for Hour.
	 */
	private String fishHour = null;
	/**
	 * String for hours.
	 */
	private String fishHours = null;
	/**
	 * String for day.
	 */
	private String fishDay = null;
	/**
	 * String for days.
	 */
	private String fishDays = null;
	/**
	 * Content view of the trophy dialog.
	 */
	private View view = null;
	/**
	 * Text view for trophy name.
	 */
	private TextView trophyName = null;
	/**
	 * Trophy info.
	 */
	private TextView trophyInfo = null;
	/**
	 * Trophy main text.
	 */
	private TextView trophyMainText = null;
	/**
	 * Button for other button.
	 */
	private Button otherButton;
	/**
	 * Button for our trophy.
	 */
	private Button ourButton;
	/**
	 * OnClickListener  for the other button.
	 */
	private View.OnClickListener newlistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Both thumbnail maps are emptied and the shared named textures released before
			// control passes to TrophyContainer.show(2), so no bitmap registered by this view
			// stays registered with TextureManager after the switch.
			releaseCachedResources();
			clearFirstLevelBitmapHashMap();
			clearSecondLevelBitmapHashMap();
			TrophyContainer.getInstance().show(2);
		}
	};

	/**
	 * On Cancel Listener of the Trophy Dialog
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Runs whenever the dialog is cancelled, including through hide(). trophiesInformation
			// is cleared here and in TrophyHandler, so until show() fetches it again the query
			// helpers below (bought count, claimed, record, unlocked, bred) fall back to 0 or
			// false.
			releaseCachedResources();
		  if(trophiesInformation != null){
			 trophiesInformation.clearTrophiesInformation();
			 trophiesInformation = null;
			 TrophyHandler.getInstance().setTrophiesInformation(null);
		  }
		}
	};

	/**
	 * On Click Listener of the Back Button of Button View.
	 * 
	 */
	private View.OnClickListener backButtonListener = new View.OnClickListener() {
		/**
		 * On Click Handler for the back Button.
		 * @param v reference to the view.
		 */
		public void onClick(View v) {
			// Which list is visible decides the level: with the top-level list showing, back
			// leaves the trophy view and reopens the option menu popup; with the detail list
			// showing, it returns to the top-level list.
			if(trophiesListView.getVisibility() == View.VISIBLE){
				hide();
				OptionMenuPopup.getInstance().show();
			}else if(trophyDetailsListView.getVisibility() == View.VISIBLE){

				if(backButton != null){
					backButton.setEnabled(true);
					backButton.setVisibility(View.VISIBLE);
				}
				if(trophyDetailsListView != null){
					trophyDetailsListView.setVisibility(View.GONE);
					// Dropping the detail adapter stops its rows from drawing second-level
					// bitmaps, which are unregistered from TextureManager a few steps later.
					trophyDetailsListView.setAdapter(null);
				}
				if(trophiesListView != null){
					trophiesListView.setVisibility(View.VISIBLE);
				}
				// Restores the top-level header: main text shown, trophy name and info hidden.
				hideHeadingShowName(true);
				clearSecondLevelBitmapHashMap();
				// The top-level adapter was set to null when the detail list opened, so a fresh
				// SeparatedListAdapter is built here; setAdapter also restores the remembered
				// scroll position from TrophyHandler.
				setAdapter();
			}
		}
	};

	/**
	 * OnKey Listener assign to the dialog.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		/**
		 * On Key listener handling the back key.
		 * @param dialog reference to the current dialog.
		 * @param keyCode current key code.
		 * @param event key event.
		 * @return boolean for the event.
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the back key's down event acts, so one press is handled once; the behaviour
			// matches backButtonListener, with the second-level bitmaps cleared before the lists
			// are switched.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(trophiesListView.getVisibility() == View.VISIBLE){
					hide();
					OptionMenuPopup.getInstance().show();
				}else if(trophyDetailsListView.getVisibility() == View.VISIBLE){
					if(trophyDetailsListView != null){
						trophyDetailsListView.setVisibility(View.GONE);
						trophyDetailsListView.setAdapter(null);
					}
					clearSecondLevelBitmapHashMap();

					if(backButton != null){
						backButton.setEnabled(true);
						backButton.setVisibility(View.VISIBLE);
					}
					if(trophiesListView != null){
						trophiesListView.setVisibility(View.VISIBLE);
					}
					hideHeadingShowName(true);
					setAdapter();
				}
			}
			// True is returned for every key, including the back key's up event, so the event is
			// consumed and the dialog does not apply its own back-key cancel; the top-level case
			// closes through hide() instead.
			return true;

		}
	};

	/**
	 * On Click Listener of the Close Button.
	 */
	private View.OnClickListener buttoncloseclick = new View.OnClickListener() {
		/**
		 * On Click Handler for the close button.
		 * @param v reference to the view.
		 */
		public void onClick(View v) {
			// hide() cancels the dialog, which also runs onCancelListener and releases the shared
			// textures.
			hide();
		}
	};

	/**
	 * Notification that hides the dialog on ok or cancel.
	 */
	DialogNotification imageNotFoundNotification = new DialogNotification() {
		public void onOk() {
			// Shared by trophyRewardDownloadListener for its download-failure and missing-image
			// dialogs; both ok and cancel only close the DialogManager dialog and leave the trophy
			// view open.
			DialogManager.getInstance().hide();
		}

		public void onCancel() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * This method clear the first level bitmaps from the hashmap.
	 */
	private void clearFirstLevelBitmapHashMap() {
		// Each stored bitmap is unregistered from TextureManager before the map is emptied, so any
		// bitmap that was put here is handed back exactly once per clear.
		if(firstLevelBitmapHashMap != null){
			for(String key : firstLevelBitmapHashMap.keySet()){
				Bitmap bitmap = firstLevelBitmapHashMap.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			firstLevelBitmapHashMap.clear();
			if(gapi != null){
				// gapi is only assigned in show(), so before the first show() no pending thumbnail
				// fetch is cancelled here.
				gapi.cancelFetchThumbnail();
			}
		}
	}

	/**
	 * This method clear the second level bitmaps from the hashmap.
	 */
	private void clearSecondLevelBitmapHashMap(){
		// Same steps as clearFirstLevelBitmapHashMap, applied to the detail-list bitmaps; bitmaps
		// that getSecondLevelBitmap returned straight from the TextureManager cache were never
		// stored here and are left alone.
		if(secondLevelBitmapHashMap != null){
			for(String key : secondLevelBitmapHashMap.keySet()){
				Bitmap bitmap = secondLevelBitmapHashMap.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			secondLevelBitmapHashMap.clear();
			if(gapi != null){
				gapi.cancelFetchThumbnail();
			}
		}
	}

	/**
	 * This method destroy the entire in the trophy view.
	 */
	private void destroyAllViews(){
		// Only view references and the top-level adapter are dropped; trophies, fishes, breedFish
		// and trophiesInformation stay set, and show() has to run again before any listener that
		// touches these views fires.
		trophyDialog = null;
		backButton = null;
		closeButton = null;
		trophiesListView = null;
		trophyDetailsListView = null;
		layoutInflater = null;
		trophiesAdapter = null;
		notAvailable = null;
		downloadProgressLayout = null;
		view = null;
		trophyName =  null;
		trophyInfo = null;
		trophyMainText = null;
		otherButton = null;
		ourButton = null;
	}

	/**
	 * This method returns the count for the bought items.
	 * @param trophyModel reference to the trophy model.
	 * @return count of the items.
	 */
	private int getBoughtItemsCount(TrophyModel trophyModel) {
		// Falls back to 0 when trophiesInformation is null, for example after the dialog was
		// cancelled.
		int boughtItemCount = 0;
		if(trophiesInformation != null){
			boughtItemCount = trophiesInformation.getBoughtItemsCount(trophyModel);
		}
		return boughtItemCount;
	}


	/**
	 * This method returns the first level bitmap for the item.
	 * @param storeVirtualItem reference to the virtual item.
	 * @return Bitmap reference to the bitmap.
	 */
	private Bitmap getFirstLevelBitmap(StoreVirtualItem storeVirtualItem) {
		Bitmap bitmap = null;
		// The key joins store visible id, category visible id and virtual item id with a "_thumb"
		// suffix, e.g. ids 2, 0 and 15 give "2_0_15_thumb"; TapFishStoreItemIconListener stores
		// fetched thumbnails under the same format.
		String key = storeVirtualItem.getStoreVisibleId() + "_" + storeVirtualItem.getCategorVisibleId()+ "_" + 
		storeVirtualItem.getVirtualItemId() + "_" + "thumb";
		bitmap = firstLevelBitmapHashMap.get(key);
		// Only local items are loaded here; for a remote item null is returned, and the caller
		// then starts an asynchronous thumbnail fetch whose result lands in this map under the
		// same key.
		if(bitmap == null || bitmap.isRecycled()){
			if(storeVirtualItem.isLocal()){
				bitmap = TextureManager.getInstance().getNonCachedBitmap(storeVirtualItem, "store");
				firstLevelBitmapHashMap.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * This method returns the bitmap for the second level.
	 * @param storeVirtualItem reference to the virtual item.
	 * @param type The type of the image to be downloaded.
	 * @return Bitmap of the item. 
	 */
	private Bitmap getSecondLevelBitmap(StoreVirtualItem storeVirtualItem, String type) {
		Bitmap bitmap = null;
		// The key leaves out the image type, so two requests for the same item with different
		// types share one entry and the second one gets whatever bitmap the first stored.
		String key = storeVirtualItem.getStoreVisibleId() + "_" + storeVirtualItem.getCategorVisibleId()+ "_" + 
		storeVirtualItem.getVirtualItemId() + "_" + "thumb";

		bitmap = secondLevelBitmapHashMap.get(key);
		if(bitmap == null || bitmap.isRecycled()){
			
			// A recycled cached entry is loaded again like a missing one.
			if(bitmap == null || bitmap.isRecycled()){
				// A bitmap the TextureManager already caches is returned directly without entering
				// this map, so clearSecondLevelBitmapHashMap will not unregister it.
				if(TextureManager.getInstance().isCached(storeVirtualItem, type)){
					bitmap = TextureManager.getInstance().getBitmap(storeVirtualItem, type);
					return bitmap;
				}else{
					bitmap = TextureManager.getInstance().getNonCachedBitmap(storeVirtualItem, type);
				}
			}
			// Only a usable bitmap is stored; a null or recycled result is passed back to the
			// caller, which shows a spinner or an empty image instead.
			if(bitmap != null && !bitmap.isRecycled()){
				secondLevelBitmapHashMap.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * This method hides heading from the main text view.
	 * @param isClear boolean denoting heading has to be shown or not.
	 */
	private void hideHeadingShowName(boolean isClear){
		// true gives the top-level header (main text only); false gives the detail header (trophy
		// or fish name plus its unlocked count).
		if(isClear){
			if(trophyMainText != null){
				trophyMainText.setVisibility(View.VISIBLE);
			}
			if(trophyName != null){
				trophyName.setVisibility(View.GONE);
			}
			if(trophyInfo != null){
				trophyInfo.setVisibility(View.GONE);
			}
		}else{
			if(trophyMainText != null){
				trophyMainText.setVisibility(View.GONE);
			}
			if(trophyName != null){
				trophyName.setVisibility(View.VISIBLE);
			}
			if(trophyInfo != null){
				trophyInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This method returns reward for the model.
	 * @param trophyModel reference to the trophy model.
	 * @return boolean flag denoting whether the trophy is claimed or not.
	 */
	private boolean isTrophyClaimed(TrophyModel trophyModel){
		boolean trophyClaimed = false;
		// Without trophiesInformation a trophy is treated as unclaimed.
		if(trophiesInformation != null){
			trophyClaimed = trophiesInformation.isTrophyClaimed(trophyModel);
		}
		return trophyClaimed;
	}

	/**
	 * This method check whether the trophy has some record or not.
	 * @param trophyModel reference to the trophy model.
	 * @return boolean denoting whether the record exist or not.
	 */
	private boolean isTrophyRecordExist(TrophyModel trophyModel){
		boolean trophyRecordExist  = false;
		// Without trophiesInformation no trophy record is assumed to exist.
		if(trophiesInformation != null){
			trophyRecordExist = trophiesInformation.isTrophyRecordExist(trophyModel);
		}
		return trophyRecordExist;
	}

	/**
	 * This method check whether the trophy is unlocked or not.
	 * @param trophyModel reference to the trophy model.
	 * @return boolean denoting whether the trophy is unlocked or not.
	 */
	private boolean isTrophyUnlock(TrophyModel trophyModel){
		boolean trophyUnlock = false;
		// Without trophiesInformation a trophy is treated as locked.
		if(trophiesInformation != null){
			trophyUnlock = trophiesInformation.isTrophyUnlock(trophyModel);
		}
		return trophyUnlock;
	}

	/**
	 * This method populates the breeded fish.
	 * @param item reference to the fist item.
	 */
	private void populateBreededFish(StoreVirtualItem item) {
		// Opens the store database file "2.db" under the app data folder's download/stores
		// directory and loads the children of the tapped fish for category 0 of store "2"; the
		// result replaces breedFish, which BreedableFishes reads, so this must run before that
		// adapter is attached.
		String virualDBName = "2.db";
		String virtualDBPath =  AppDataFolder.get() + "/download/stores/";
		StoreDatabaseManager storeDatabaseManager = new StoreDatabaseManager(virualDBName, virtualDBPath);
		breedFish = storeDatabaseManager.fetchBreededStoreItemByParentId(
				GapiConfig.getInstance().storeModelList.get("2").getStoreCatogoryModel((short)0), item.getVirtualItemId());
	}

	/**
	 * This method release the cached resources.
	 */
	private void releaseCachedResources() {
		// These are the named textures that show() and the row adapters fetch through
		// TextureManager.getBitmap; textureManager is only set in show(), so this method must not
		// run before the first show().
		String key;
		key ="virtual_row_background";
		textureManager.releaseCachedResource(key);
		key = "breedlock";
		textureManager.releaseCachedResource(key);
		key = "reward_bucks";
		textureManager.releaseCachedResource(key);
		key = "reward_coins";
		textureManager.releaseCachedResource(key);
		key = "reward_xp";
		textureManager.releaseCachedResource(key);
		key = "reward_box";
		textureManager.releaseCachedResource(key);
		key = "tf_btn_disable";
		textureManager.releaseCachedResource(key);
		key = "gift_box";
		textureManager.releaseCachedResource(key);
		key = "tf_btn_normal";
		textureManager.releaseCachedResource(key);
		key = "trophy_button02";
		textureManager.releaseCachedResource(key);
		key = "trophy_button01";
		textureManager.releaseCachedResource(key);
	}

	/**
	 * This method set the Adapter for the trophy view.
	 */
	private void setAdapter() {
		// The top-level list has two sections: trophiesAdapter's extended trophy rows, followed by
		// one breeding row per entry in fishes.
		SeparatedListAdapter adapter = new SeparatedListAdapter();
		adapter.addSection("Extended Trophies", trophiesAdapter);
		adapter.addSection("Breeding Trophies", new AllbreedableFishes(fishes));
		if(trophiesListView != null){
			trophiesListView.setAdapter(adapter);
			// The remembered index 1 is treated as the top of the list (position 0); any other
			// value is used as the selection position directly.
			if(TrophyHandler.getInstance().getSecondSecIndex() == 1){
				trophiesListView.setSelection(0);
			}else{
				trophiesListView.setSelection(TrophyHandler.getInstance().getSecondSecIndex());
			}
		}
	}

	/**
	 * This method tell the count of unlocked.
	 * @param itemVisibleId visible id of the item.
	 * @return count of the unlocked item.
	 */
	private int tellCount(String itemVisibleId) {
		int itemCount = 0;
		// The unlocked count for the fish comes straight from the database through
		// TapFishDataHelper, not from trophiesInformation.
		itemCount = TapFishDataHelper.getInstance().getCountofUnlocked(itemVisibleId);
		return itemCount;
	}

	/**
	 * This method add record to the database.
	 * @param trophyModel reference to the trophy model.
	 */
	public void addRecordToDB(final TrophyModel trophyModel) {
		// MINIGAME rewards skip both the database write and the success dialog. The other types
		// fall into three cases: no record yet (insert, then mark claimed), a record that is
		// unclaimed (mark claimed), or a claimed record (insert and mark claimed again); every
		// case sets the model claimed so the next bind draws the claimed state.
		if(!trophyModel.getRewardType().equalsIgnoreCase("MINIGAME")) {
		if(!TapFishDataHelper.getInstance().doesTrophyRecordExist(trophyModel.getVisibleId())){
			TapFishDataHelper.getInstance().insertTrophy(trophyModel.getVisibleId());
			TapFishDataHelper.getInstance().setTrophyClaimedAndUpdateUser(trophyModel.getVisibleId());
			trophyModel.setClaimed(true);
		}else if(!TapFishDataHelper.getInstance().isTrophyClaimed(trophyModel.getVisibleId())){
				TapFishDataHelper.getInstance().setTrophyClaimedAndUpdateUser(trophyModel.getVisibleId());
				trophyModel.setClaimed(true);
			}else{
				TapFishDataHelper.getInstance().insertTrophy(trophyModel.getVisibleId());
				TapFishDataHelper.getInstance().setTrophyClaimedAndUpdateUser(trophyModel.getVisibleId());
				trophyModel.setClaimed(true);
			}
	    }
		if(!trophyModel.getRewardType().equalsIgnoreCase("MINIGAME")) {
		// Pressing Ok in the success dialog closes it and then the whole trophy view through
		// hide().
		DialogManager.getInstance().show("Reward Successfully Claimed", "", "Ok", "",true, false,
				new DialogNotificationListener() {
			public void onClose() {	
			}

			public void onOk() {
				DialogManager.getInstance().hide();
				TrophyView.this.hide();
			}

			public void onDismiss() {
			}

			public void onCancel() {
			}
		});
	  }
	}

	/**
	 * This method handles the trophy click.
	 * @param trophyModel reference to the trophy model.
	 * @param storeVirtualItem reference to the virtual item.
	 */
	public void claimViReward(final TrophyModel trophyModel, StoreVirtualItem storeVirtualItem) { 
		// Only the item is handed to TapFishUtil.claimReward, with its four flags all set to true;
		// the trophy itself is recorded separately by the caller through addRecordToDB.
		TapFishUtil.claimReward(storeVirtualItem, true,
				true, true, true);
	}

	/**
	 * This method return a flag that denote whether the all the assets required for the virtual
	 * item is available or not .
	 * @param storeVirtualItem reference to the virtual item.
	 * @return boolean checking whether the all the concerned assets for the virtual item is
	 * available or not. 
	 */
	public boolean doesAllResourcesExists(StoreVirtualItem storeVirtualItem){
		// The store name decides which bitmap types have to exist, e.g. "Fish Eggs" needs "1",
		// "2", "3" and "selected", while "Backgrounds" needs only "default"; a null item or any
		// other store name gives false.
		if(storeVirtualItem != null){
			if(storeVirtualItem.getStoreName().equalsIgnoreCase("Fish Eggs")){
				if(TextureManager.getInstance().isAllBitmapsExists(storeVirtualItem, new String[]{"1","2","3","selected"})){
					return true;
				}
			}else if(storeVirtualItem.getStoreName().equalsIgnoreCase("Food Bricks")){
				if(TextureManager.getInstance().isAllBitmapsExists(storeVirtualItem, new String[]{"2","selected"})){
					return true;
				}
			}else if(storeVirtualItem.getStoreName().equalsIgnoreCase("Decorations")){
				if(TextureManager.getInstance().isAllBitmapsExists(storeVirtualItem, new String[]{"2","selected"})){
					return true;
				}
			}else if(storeVirtualItem.getStoreName().equalsIgnoreCase("Plant")){
				if(TextureManager.getInstance().isAllBitmapsExists(storeVirtualItem, new String[]{"2","selected"})){
					return true;
				}
			}else if(storeVirtualItem.getStoreName().equalsIgnoreCase("Backgrounds")){
				if(TextureManager.getInstance().isAllBitmapsExists(storeVirtualItem, new String[]{"default"})){
					return true;
				}
			} 
		}
		return false;
	}

	/**
	 * Reference to the list adapter.
	 * 
	 */
	private class TrophiesAdapter extends BaseAdapter {
		public int getCount() {
			// Counts the trophies list that show() stored; a null or empty list gives no rows.
			if (trophies != null && trophies.size() > 0) {
				return trophies.size();
			} else {
				return 0;
			}
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View actualView = convertView;
			ImageView image;
			TrophiesViewHolder viewHolder = null;
			ProgressBar loading;

			// A new row is inflated once, its child views are cached in a TrophiesViewHolder and
			// its background set; a recycled row reuses the holder from its tag.
			if (convertView == null) {
				actualView = layoutInflater.inflate(R.layout.extendedtrophy, (ViewGroup) (TapFishActivity.getActivity().findViewById(R.layout.game)));

				viewHolder = new TrophiesViewHolder();
				viewHolder.backgroundLayout = (RelativeLayout)actualView.findViewById(R.id.linearLayout);
				viewHolder.title = (TextView) actualView.findViewById(R.id.title);
				viewHolder.info = (TextView)actualView.findViewById(R.id.numunlocked);
				viewHolder.trophyTime = (TextView)actualView.findViewById(R.id.trophyTime);
				viewHolder.claim = (TextView)actualView.findViewById(R.id.textView1);
				viewHolder.trophyAward = (RelativeLayout)actualView.findViewById(R.id.relativeLayout1);
				viewHolder.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("virtual_row_background")));
				actualView.setTag(viewHolder);
			} else {
				viewHolder = (TrophiesViewHolder) convertView.getTag();				
			}
			// The icon and spinner are looked up again on every bind instead of being held in the
			// view holder.
			image = (ImageView) actualView.findViewById(R.id.imageView1);
			loading = (ProgressBar) actualView.findViewById(R.id.loading);
			TrophyModel trophyModel = trophies.get(position);
			ArrayList<StoreVirtualItem> storeItemsListArray = trophyModel.getRequiredItems();
			if(actualView != null && trophyModel != null){
				if(viewHolder.title != null){
					viewHolder.title.setText(trophyModel.getName());
				}

				if(image != null){
					image.setPadding(0, 5, 0, 0);
					// The tag is the bound trophy; TapFishStoreItemIconListener compares it later
					// so that a thumbnail arriving after this row has been rebound to another
					// trophy is not drawn into it.
					image.setTag(trophyModel);
				}
				if(viewHolder.trophyAward != null){
					// By default a tap on the award area opens the trophy's detail list; the
					// unlocked-but-unclaimed case below replaces this with the claim handler.
					// Re-enabling here undoes a disable left over from an earlier claim tap on a
					// recycled row.
					viewHolder.trophyAward.setOnClickListener(new TrophyClickListener(trophyModel.getRequiredItems(), trophyModel));
					viewHolder.trophyAward.setEnabled(true);
				}
				if(loading != null){
					loading.setVisibility(View.INVISIBLE);
				}

				// Four row states: not claimed and expired without a record; not claimed and
				// locked; not claimed but unlocked, so claimable; and claimed, which is the final
				// else branch.
				if(!trophyModel.isClaimed() && !isTrophyClaimed(trophyModel)){
					// Expired state: the unlocked count shows bought items against required items,
					// the time text reads "Expired" in red, and the award area gets the disabled
					// look with a gift box icon.
					if(trophyModel.isExpired() && !trophyModel.isClaimed() && !isTrophyRecordExist(trophyModel)){
						if(viewHolder.info != null){
							String noUnlockItemCount = "0";
							String noUnlockAllItemCount = "0";
							if(storeItemsListArray != null){
								noUnlockAllItemCount = Integer.toString(storeItemsListArray.size());
								noUnlockItemCount = Integer.toString(getBoughtItemsCount(trophyModel));
							}
							// For example 2 bought out of 5 required items gives "(2/5 Unlocked)";
							// without a required item list it reads "(0/0 Unlocked)".
							String info = "(" + noUnlockItemCount + "/"+noUnlockAllItemCount+ " Unlocked)";
							viewHolder.info.setText(info);
						}


						if (viewHolder.trophyTime != null){
							viewHolder.trophyTime.setText("Expired");
							viewHolder.trophyTime.setTextColor(Color.RED);
							viewHolder.trophyTime.setVisibility(View.VISIBLE);
						}

						final String buttonName = "tf_btn_disable";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
						BitmapDrawable drawable = new BitmapDrawable(trophyAward);
						if (viewHolder.trophyAward != null){
							viewHolder.trophyAward.setBackgroundDrawable(drawable);
						}
						String giftBoxAsset = "gift_box"; 
						Bitmap giftbox = TextureManager.getInstance().getBitmap(giftBoxAsset);
						if(image != null && giftbox != null && !giftbox.isRecycled()){
							image.setImageBitmap(giftbox);
						}			
					}else if((!isTrophyUnlock(trophyModel) && !isTrophyRecordExist(trophyModel)) || 
							(trophyModel.isClaimed() && isTrophyClaimed(trophyModel))){
						// Locked state: time-limited trophies show their remaining time, others
						// hide the time text; the award area keeps the disabled look.
						if(!trophyModel.isTimeLimited()){
							if(viewHolder.trophyTime != null){
								viewHolder.trophyTime.setVisibility(View.GONE);
							}
						}else{
							if(trophyModel.isTimeLimited() && viewHolder.trophyTime != null){
								String remainingTime = trophyModel.getRemainingTime();
								viewHolder.trophyTime.setText(remainingTime);
								viewHolder.trophyTime.setVisibility(View.VISIBLE);
							}  
						}
						if(viewHolder.info != null){
							String noUnlockItemCount = "0";
							String noUnlockAllItemCount = "0";
							if(storeItemsListArray != null){
								noUnlockAllItemCount = Integer.toString(storeItemsListArray.size());
								noUnlockItemCount = Integer.toString(getBoughtItemsCount(trophyModel));
							}
							String info = "(" + noUnlockItemCount + "/"+noUnlockAllItemCount+ " Unlocked)";
							viewHolder.info.setText(info);
						}
						final String buttonName = "tf_btn_disable";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
						BitmapDrawable drawable = new BitmapDrawable(trophyAward);
						if (viewHolder.trophyAward != null){
							viewHolder.trophyAward.setBackgroundDrawable(drawable);
						}

						String giftBoxAsset = "gift_box"; 
						Bitmap giftbox = TextureManager.getInstance().getBitmap(giftBoxAsset);
						if(image != null && giftbox != null && !giftbox.isRecycled()){
							image.setImageBitmap(giftbox);
						}
					}else{
						// Reaching this branch means the trophy is unlocked but unclaimed; a
						// missing record is inserted here, during binding, so later checks find
						// it.
						if(!isTrophyRecordExist(trophyModel)){
							TapFishDataHelper.getInstance().insertTrophy(trophyModel.getVisibleId());
						}
						if(viewHolder.info != null){
							String noUnlockItemCount = "0";
							String noUnlockAllItemCount = "0";
							if(storeItemsListArray != null){
								noUnlockAllItemCount = Integer.toString(storeItemsListArray.size());
								// An unlocked trophy shows every required item as unlocked, e.g. 5
								// required items give "(5/5 Unlocked)".
								noUnlockItemCount = noUnlockAllItemCount;
							}
							String info = "(" + noUnlockItemCount + "/"+noUnlockAllItemCount+ " Unlocked)";
							viewHolder.info.setText(info);
						}
						// The reward type picks the icon and the text under it, e.g. a COINS
						// reward with value 500 shows the coin icon and "500 coins".
						if(trophyModel.getRewardType().equalsIgnoreCase("BUCKS")){
							String buttonName = "reward_bucks";
							Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
							if(image != null && trophyAward != null && !trophyAward.isRecycled()){
								image.setImageBitmap(trophyAward);
							}
							if(viewHolder.trophyTime != null){
								viewHolder.trophyTime.setText(trophyModel.getRewardValue()  + " fishbucks");
							}
						}else if(trophyModel.getRewardType().equalsIgnoreCase("COINS")){
							String buttonName = "reward_coins";
							Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);  
							if(image != null && trophyAward != null && !trophyAward.isRecycled()){
								image.setImageBitmap(trophyAward);
							}
							if(viewHolder.trophyTime != null){
								viewHolder.trophyTime.setText(trophyModel.getRewardValue()  + " coins");
							}
						}else if(trophyModel.getRewardType().equalsIgnoreCase("XP")){
							String buttonName = "reward_xp";
							Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
							if(image != null && trophyAward != null && !trophyAward.isRecycled()){
								image.setImageBitmap(trophyAward);
							}
							if(viewHolder.trophyTime != null){
								viewHolder.trophyTime.setText(trophyModel.getRewardValue()  + " XP");
							}
						}else if(trophyModel.getRewardType().equalsIgnoreCase("MINIGAME")){

							try {
								// The chance count is written to the database only while the
								// model's mark flag is unset; the flag is set afterwards even when
								// the reward value fails to parse, so a later bind does not retry.
								if ( trophyModel.markAsSet() == false)
								TapFishDataHelper.getInstance().setChancesMinigame(trophyModel.getVisibleId(),Integer.parseInt(trophyModel.getRewardValue()));
							} catch (NumberFormatException ex) {
								GapiLog.e(TrophyView.class.getName(), ex);
							}
							trophyModel.setMarkAsSet(true);
							String buttonName = "reward_box";
							Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
							if(image != null && trophyAward != null && !trophyAward.isRecycled()){
								image.setImageBitmap(trophyAward);
							}
							// Remaining chances are award chances minus consumed chances, e.g. 3
							// awarded and 1 used shows "2 chances".
							int chancesLeft = trophyModel.getAwardChances() - trophyModel.getConsumedChances();
							if(viewHolder.trophyTime != null){
								viewHolder.trophyTime.setText(Integer.toString(chancesLeft)  + " chances");
							}
						}else if(trophyModel.getRewardType().equalsIgnoreCase("VIRTUALITEM")){	
							String rewardValue = trophyModel.getRewardValue();
							// A virtual-item reward value must split on "_" into exactly three
							// numeric parts, e.g. "2_0_15", each parsed as a short; any other part
							// count shows nothing, and a non-numeric part is logged.
							String[] viStoreIDs =rewardValue.split("_");
							if(viStoreIDs.length ==3){
								try {
									StoreVirtualItem storeItem = TapFishUtil.getVirtualItem(Short.parseShort(viStoreIDs[0]), Short.parseShort(viStoreIDs[1]), Short.parseShort(viStoreIDs[2]));									
									if (storeItem != null) {
										if(viewHolder.trophyTime != null){
											viewHolder.trophyTime.setText(storeItem.getName());
										}										
										// Uses the cached or local thumbnail when one is
										// available, otherwise starts an asynchronous fetch that
										// fills this row's image and spinner when it completes.
										Bitmap firstLevelBitmap = getFirstLevelBitmap(storeItem);
										if(firstLevelBitmap != null && !firstLevelBitmap.isRecycled()){
											image.setImageBitmap(firstLevelBitmap);
										} else {
											Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(image, loading, 0), storeItem);
										}
									}
								} catch (NumberFormatException ex) {
									GapiLog.e(TrophyView.class.getName(), ex);
								}
							}
						}
						// The normal button look and white claim text mark the award area as
						// claimable.
						String buttonName = "tf_btn_normal";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
						BitmapDrawable drawable = new BitmapDrawable(trophyAward);
						if (viewHolder.trophyAward != null){
							viewHolder.trophyAward.setBackgroundDrawable(drawable);
						}
						if(viewHolder.claim != null){
							viewHolder.claim.setTextColor(Color.WHITE);
						}
						if (viewHolder.trophyTime != null){
							viewHolder.trophyTime.setTextColor(Color.YELLOW);
							viewHolder.trophyTime.setVisibility(View.VISIBLE);
						}
						// The trophy is put on the award area's tag so the shared click handler
						// below reads the trophy of the row's current bind.
						viewHolder.trophyAward.setTag(trophyModel);
						viewHolder.trophyAward.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								TrophyModel trophyModel = (TrophyModel)v.getTag();
								// The button is disabled before any work so a second tap cannot
								// claim twice. trophyRewardDownloadListener enables it again, on
								// download failure or cancel, and so does the row's next bind.
								v.setEnabled(false);
								// XP, COINS and BUCKS run their award animation from the screen
								// centre and record the claim at once; the animation asset and
								// suffix differ per type.
								if(trophyModel.getRewardType().equalsIgnoreCase("XP")){
									TFRewardAnimationHandler tfRewardAnimationHandler = new TFRewardAnimationHandler();
									tfRewardAnimationHandler.awardAnimation("xp_star", trophyModel.getRewardValue() + "", GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "_xp");
									addRecordToDB(trophyModel);
								}else if(trophyModel.getRewardType().equalsIgnoreCase("COINS")){
									TFRewardAnimationHandler tfRewardAnimationHandler = new TFRewardAnimationHandler();
									tfRewardAnimationHandler.awardAnimation("reward_coin", trophyModel.getRewardValue() + "", GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "coins");
									addRecordToDB(trophyModel);
								}else if(trophyModel.getRewardType().equalsIgnoreCase("BUCKS")){
									TFRewardAnimationHandler tfRewardAnimationHandler = new TFRewardAnimationHandler();
									tfRewardAnimationHandler.awardAnimation("reward_bucks_anim", trophyModel.getRewardValue() + "", GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "bucks");
									addRecordToDB(trophyModel);
								} else if (trophyModel.getRewardType().equalsIgnoreCase("VIRTUALITEM")) {
									String rewardValue = trophyModel.getRewardValue();
									String[] viStoreIDs =rewardValue.split("_");
									if(viStoreIDs.length ==3){
										try {
											StoreVirtualItem storeVirtualItem = TapFishUtil.getVirtualItem(Short.parseShort(viStoreIDs[0]), Short.parseShort(viStoreIDs[1]), Short.parseShort(viStoreIDs[2]));
											if(storeVirtualItem != null){
												// A remote item has to be downloaded first; the
												// button stays disabled until
												// trophyRewardDownloadListener reports back.
												if(!storeVirtualItem.isLocal()){
													Gapi.getInstance().storeItemPath(new trophyRewardDownloadListener(trophyModel, v), storeVirtualItem);
												}else{
													// A local item is granted and recorded immediately,
													// without any download.
													claimViReward(trophyModel, storeVirtualItem);
													addRecordToDB(trophyModel);
												}
											}
										} catch (NumberFormatException ex) {
											GapiLog.e(TrophyView.class.getName(), ex);
										}
									}
								} else if (trophyModel.getRewardType().equalsIgnoreCase("MINIGAME")) {

								}
							}
						});
					}
				}else{
					// Claimed state: every required item counts as unlocked, the reward is shown
					// as in the claimable state, the award area gets the disabled look and the
					// claim text is drawn light gray; the award area still opens the detail list.
					if(viewHolder.info != null){
						String noUnlockItemCount = "0";
						String noUnlockAllItemCount = "0";
						if(storeItemsListArray != null){
							noUnlockItemCount = Integer.toString(storeItemsListArray.size());
							noUnlockAllItemCount = noUnlockItemCount;
						}
						String info = "(" + noUnlockItemCount + "/"+noUnlockAllItemCount+ " Unlocked)";
						viewHolder.info.setText(info);
					}
					if(trophyModel.getRewardType().equalsIgnoreCase("BUCKS")){
						String buttonName = "reward_bucks";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
						if(image != null && trophyAward != null && !trophyAward.isRecycled()){
							image.setImageBitmap(trophyAward);
						}
						if(viewHolder.trophyTime != null){
							viewHolder.trophyTime.setText(trophyModel.getRewardValue()  + " fishbucks");
						}
					}else if(trophyModel.getRewardType().equalsIgnoreCase("COINS")){
						String buttonName = "reward_coins";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);  
						if(image != null && trophyAward != null && !trophyAward.isRecycled()){
							image.setImageBitmap(trophyAward);
						}
						if(viewHolder.trophyTime != null){
							viewHolder.trophyTime.setText(trophyModel.getRewardValue()  + " coins");
						}
					}else if(trophyModel.getRewardType().equalsIgnoreCase("XP")){
						String buttonName = "reward_xp";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
						if(image != null && trophyAward != null && !trophyAward.isRecycled()){
							image.setImageBitmap(trophyAward);
						}
						if(viewHolder.trophyTime != null){
							viewHolder.trophyTime.setText(trophyModel.getRewardValue()  + " XP");
						}
					}else if(trophyModel.getRewardType().equalsIgnoreCase("MINIGAME")){
						// A claimed MINIGAME trophy is marked claimed on the model only; nothing
						// is written to the database here.
						trophyModel.setClaimed(true);
						String buttonName = "reward_box";
						Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
						if(image != null && trophyAward != null && !trophyAward.isRecycled()){
							image.setImageBitmap(trophyAward);
						}
						int chancesLeft = trophyModel.getAwardChances() - trophyModel.getConsumedChances();
						if(viewHolder.trophyTime != null){
							viewHolder.trophyTime.setText(Integer.toString(chancesLeft)  + " chances");
						}
					}else if(trophyModel.getRewardType().equalsIgnoreCase("VIRTUALITEM")){	
						String rewardValue = trophyModel.getRewardValue();
						String[] viStoreIDs =rewardValue.split("_");
						if(viStoreIDs.length ==3){
							try {
								StoreVirtualItem storeItem = TapFishUtil.getVirtualItem(Short.parseShort(viStoreIDs[0]), Short.parseShort(viStoreIDs[1]), Short.parseShort(viStoreIDs[2]));									
								if (storeItem != null) {
									if(viewHolder.trophyTime != null){
										viewHolder.trophyTime.setText(storeItem.getName());
									}	
									Bitmap firstLevelBitmap = getFirstLevelBitmap(storeItem);
									if(firstLevelBitmap != null && !firstLevelBitmap.isRecycled()){
										image.setImageBitmap(firstLevelBitmap);
									} else {
										Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(image, loading, 0), storeItem);
									}
								}
							} catch (NumberFormatException ex) {
								GapiLog.e(TrophyView.class.getName(), ex);
							}
						}
					}
					final String buttonName = "tf_btn_disable";
					Bitmap trophyAward = TextureManager.getInstance().getBitmap(buttonName);
					BitmapDrawable drawable = new BitmapDrawable(trophyAward);
					if (viewHolder.trophyAward != null){
						viewHolder.trophyAward.setBackgroundDrawable(drawable);
					}
					if(viewHolder.claim != null){
						viewHolder.claim.setTextColor(Color.LTGRAY);
					}
					if (viewHolder.trophyTime != null){
						viewHolder.trophyTime.setTextColor(Color.YELLOW);
						viewHolder.trophyTime.setVisibility(View.VISIBLE);
					}
				}
			}
			// A tap anywhere on the row opens the detail list as well, using the same listener
			// type as the award area's default.
			TrophyClickListener listener = new TrophyClickListener(trophyModel.getRequiredItems(), trophyModel); 
			actualView.setOnClickListener(listener);
			return actualView;
		}

		private class TrophyClickListener implements View.OnClickListener{
			private ArrayList<StoreVirtualItem> items = null;
			private TrophyModel trophyModel = null;
			public TrophyClickListener(ArrayList<StoreVirtualItem> items, TrophyModel trophyModel){
				this.items = items;
				this.trophyModel = trophyModel;
			}

			public void onClick(View v) {
				// Expired trophies do not open a detail list.
				if(!trophyModel.isExpired()){
					if(backButton != null){
						backButton.setEnabled(true);
						backButton.setVisibility(View.VISIBLE);
					}
					if(trophyName != null){
						trophyName.setText(trophyModel.getName());
					}
					String totalItemsCount = "";
					String boughtItemsCount = "";

					// The required item list sets the total; the bought count comes from
					// trophiesInformation.
					totalItemsCount = totalItemsCount + items.size(); 
					boughtItemsCount = boughtItemsCount + getBoughtItemsCount(trophyModel); 

					String info = "";
					// A claimed trophy, or one with a stored record, shows all items unlocked,
					// e.g. "(5/5 Unlocked)"; otherwise bought over total, e.g. "(3/5 Unlocked)".
					if((trophyModel.isClaimed() || isTrophyRecordExist(trophyModel))){
						info = "(" + totalItemsCount + "/"+totalItemsCount+ " Unlocked)";
					}else{
						info = "(" + boughtItemsCount + "/"+totalItemsCount+ " Unlocked)";
					}

					if(trophyInfo != null){
						trophyInfo.setText(info);
					}
					hideHeadingShowName(false);
					if(trophiesListView != null){
						// The top-level adapter is removed and its thumbnails unregistered because
						// none of them are drawn while the detail list is up; the back handlers
						// rebuild it through setAdapter().
						trophiesListView.setAdapter(null);
						trophiesListView.setVisibility(View.GONE);
					}
					clearFirstLevelBitmapHashMap();
					if(trophyDetailsListView != null){
						trophyDetailsListView.setVisibility(View.VISIBLE);
						// Creating TrophyDetailsAdapter starts the thumbnail downloads for every
						// required item straight away.
						trophyDetailsListView.setAdapter(new TrophyDetailsAdapter(trophyModel, items));
					}
				}
			}
		}
	}


	/**
	 * Reference to the trophies view holder.
	 * 
	 */
	private class TrophiesViewHolder{
		TextView title = null;
		TextView info = null;
		TextView trophyTime = null;
		TextView claim = null;
		RelativeLayout trophyAward = null;
		RelativeLayout backgroundLayout = null;
	}

	/**
	 * Reference to the trophy details adapter.
	 * 
	 */
	private class TrophyDetailsAdapter extends BaseAdapter {
		private TrophyModel currenttrophyModel = null;
		private ArrayList<StoreVirtualItem> itemsArray = null;
		public TrophyDetailsAdapter(TrophyModel trophyModel, ArrayList<StoreVirtualItem> itemsArray) {
			// Each item with an empty path gets its path resolved through TrophyHandler before a
			// thumbnail request is built; the resolved item goes into the request, while
			// itemsArray keeps the original element.
			currenttrophyModel = trophyModel;
			this.itemsArray = itemsArray;
			ArrayList<ResourceDownloadRequest> resourceDownloadRequestArray = new ArrayList<ResourceDownloadRequest>();
			for (StoreVirtualItem storeVirtualItem : itemsArray) {
				if(storeVirtualItem.getPath().equals("")){
					storeVirtualItem = TrophyHandler.getVirtualItemPath(storeVirtualItem, true);
				}
				ResourceDownloadRequest downloadRequest = new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, storeVirtualItem);
				resourceDownloadRequestArray.add(downloadRequest);
			}
			// The listener refreshes this adapter after every finished or failed resource, so rows
			// rebind and pick up newly downloaded bitmaps.
			TapFishTrophyDetailsIconListener resourceListener = new TapFishTrophyDetailsIconListener(this);
			MultiResourceDownloader multiResourceDownloader = new MultiResourceDownloader(resourceListener);
			multiResourceDownloader.fetchStoreItems(resourceDownloadRequestArray);
		}

		public int getCount() {
			// With a null item list the detail list stays empty.
			if(itemsArray != null){
				return itemsArray.size();
			}else{
				return 0;
			}

		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View actualView = convertView;
			TrophyDetailsViewHolder viewHolder = null;

			// Row views are inflated once and their children cached in a TrophyDetailsViewHolder;
			// a recycled row reuses the holder from its tag.
			if (convertView == null) {
				actualView = layoutInflater.inflate(R.layout.extendedtrophydetail, 
						(ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

				viewHolder = new TrophyDetailsViewHolder();
				viewHolder.unlockedItem = (ImageView) actualView.findViewById(R.id.etdimage);
				viewHolder.title = (TextView)actualView.findViewById(R.id.fishname);
				viewHolder.info = (TextView) actualView.findViewById(R.id.breedinfo);
				viewHolder.age = (TextView) actualView.findViewById(R.id.fishage);
				viewHolder.sellingPrice = (TextView) actualView.findViewById(R.id.saleprice);
				viewHolder.backgroundLayout = (RelativeLayout)actualView.findViewById(R.id.linearLayout);
				viewHolder.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("virtual_row_background")));
				viewHolder.IconLayout = (RelativeLayout)actualView.findViewById(R.id.LinearLayout02);
				actualView.setTag(viewHolder);
			} else {
				viewHolder = (TrophyDetailsViewHolder) actualView.getTag();
			}
			if (viewHolder != null) {
				// Clears the icon first so a recycled row never shows the previous item's picture
				// while this one loads.
				viewHolder.unlockedItem.setImageBitmap(null);
			}
			StoreVirtualItem storeItem = itemsArray.get(position);
			if(actualView != null && storeItem != null){
				// The item's path is resolved again on every bind, since a download may have
				// finished since the last one.
				storeItem = TrophyHandler.getVirtualItemPath(storeItem, true);
				boolean isFishExist = TapFishDataHelper.getInstance().
				virtualItemExists(Short.toString(storeItem.getStoreVisibleId()), Short.toString(storeItem.getCategorVisibleId()), storeItem.getVisible_id()+"");
				boolean isTrophyClaimed = TapFishDataHelper.getInstance().isTrophyClaimed(currenttrophyModel.getVisibleId());
				// An item counts as unlocked when the player owns it, the trophy is already
				// claimed in the database, or the model reports a stored record; otherwise the
				// lock icon is shown.
				if(isFishExist || isTrophyClaimed || currenttrophyModel.doesRecordExist()){
					if(viewHolder.unlockedItem != null){
						String imageType = "store";
						// Fish eggs, breeded fish, plants and decorations use their "thumb" image;
						// every other store uses "store".
						if(storeItem.getStoreName().equalsIgnoreCase("Fish Eggs")  || storeItem.getStoreName().equalsIgnoreCase("Breeded") || storeItem.getStoreName().equalsIgnoreCase("Plant") || storeItem.getStoreName().equalsIgnoreCase("Decorations")){
							imageType = "thumb";
						}
						Bitmap bitmap = getSecondLevelBitmap(storeItem, imageType);
						ProgressBar loading;

						// The spinner with id 2 is removed and recreated on each bind, so a
						// recycled row carries at most one spinner.
						if(viewHolder.IconLayout.findViewById(2) != null){
							ProgressBar loadingOld = (ProgressBar)viewHolder.IconLayout.findViewById(2);
							viewHolder.IconLayout.removeView(loadingOld);
						}
						loading = new ProgressBar(BaseActivity.getContext());
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
						loading.setLayoutParams(params);
						loading.setPadding(5,5,5,5);
						loading.setId(2);
						viewHolder.IconLayout.addView(loading);

						// When no bitmap is ready yet, the spinner stays until a later refresh
						// from TapFishTrophyDetailsIconListener rebinds the row and finds the
						// bitmap.
						if(bitmap != null && !bitmap.isRecycled()){
							loading.setVisibility(View.GONE);
							viewHolder.unlockedItem.setImageBitmap(bitmap);
						}else{
							loading.setVisibility(View.VISIBLE);
							viewHolder.unlockedItem.setImageBitmap(null);
						}
					}
				}else{
					if(viewHolder.unlockedItem != null){
						Bitmap locakedBitmap = TextureManager.getInstance().getBitmap("breedlock");
						viewHolder.unlockedItem.setImageBitmap(locakedBitmap);
					}
				}
				if(viewHolder.title != null){
					viewHolder.title.setText("To unlock "+storeItem.getName());
				}
				if(viewHolder.info != null){
					// Breeding-store items explain which two parent fishes to breed; any other
					// item says where to buy it.
					if(storeItem.getStoreVisibleId() == TapFishConstant.BREED_STORE_ID){
						String firstParent = "";
						String secondParent = "";
						// The parent ids are parsed as ints and cast to short for the lookup; if
						// either parent is not found, the "not_found" message is shown.
						StoreVirtualItem storeVirtualItem1 = TapFishUtil.getFishVirtualItemByID((short)Integer.parseInt(storeItem.getParentX()));
						StoreVirtualItem storeVirtualItem2 = TapFishUtil.getFishVirtualItemByID((short)Integer.parseInt(storeItem.getParentY()));
						String info = GapiConfig.getInstance().getMsgById("not_found");
						if(storeVirtualItem1 != null && storeVirtualItem2 != null){
							firstParent = storeVirtualItem1.getName();
							secondParent = storeVirtualItem2.getName();
							info = "Breed "+firstParent+" & " +secondParent;
						}
						viewHolder.info.setText(info);
					}else{
						// For an item named X in category Y this reads "Buy X from Y category.".
						String shortInfo = "Buy "+storeItem.getName()+" from "+storeItem.getCategory().getName()+" category.";
						viewHolder.info.setText(shortInfo);
					}
				}

				if(viewHolder.age != null){
					if((storeItem.getStoreVisibleId() == TapFishConstant.BREED_STORE_ID) || (storeItem.getStoreVisibleId() == TapFishConstant.FISH_STORE_ID)){
						String adultAge = "";
						// Adulthood time is in hours: 30 gives "Adult in: 1 Day 6 Hours", 48 gives
						// "Adult in: 2 Days" and 5 gives "Adult in: 5 Hours".
						if(storeItem.getTimeAdulthood() >= 24){
							int days =  storeItem.getTimeAdulthood()/24;
							int hours =  storeItem.getTimeAdulthood()%24;

							adultAge = "Adult in: " + days + ((days == 1)?(" Day"):(" Days")) ;				  
							if(hours > 0){
								adultAge += " " + hours + ((hours == 1)?(" Hour"):(" Hours")) ;
							}
						}else{
							int hours =  storeItem.getTimeAdulthood()%24;			
							adultAge = "Adult in: " + hours + ((hours == 1)?(" Hour"):(" Hours")) ;
						}
						viewHolder.age.setText(adultAge);
					}else{
						// Only fish and breeding-store items show an age; other items make the age
						// text invisible.
						viewHolder.age.setVisibility(View.INVISIBLE);
					}
				}
				if(viewHolder.sellingPrice != null){
					// Showerable items and backgrounds hide the selling price; all other items
					// show "Sell For: N coins".
					if(storeItem.isShowerable() || storeItem.getStoreName().equalsIgnoreCase("Backgrounds")){
						viewHolder.sellingPrice.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.sellingPrice.setText("Sell For: "+ storeItem.getSellingPrice() + " coins");
						viewHolder.sellingPrice.setVisibility(View.VISIBLE);
					}

				}
			}
			return actualView;
		}
	}

	/**
	 * Reference to the trophy detail view holder.
	 * 
	 */
	private class TrophyDetailsViewHolder{
		ImageView unlockedItem = null;
		TextView title = null;
		TextView info = null;
		TextView age = null;
		TextView sellingPrice = null;
		RelativeLayout backgroundLayout = null;
		RelativeLayout IconLayout = null;
	}

	/**
	 * This method show the trophy dialog
	 * @param trophies array of trophies.
	 * @param fishes array of fishes.
	 * @param view reference to the view.
	 * @param trophyDialog reference to the dialog.
	 */
	public void show(ArrayList<TrophyModel> trophies, ArrayList<StoreVirtualItem> fishes, View view, Dialog trophyDialog){
		// Requests a garbage collection before the dialog's bitmaps are loaded.
		Runtime.getRuntime().gc();
		// trophies and fishes are the row sources for the two top-level sections; the adapters
		// below read these fields on every bind.
		this.trophies = trophies;
		this.fishes = fishes;
		textureManager = TextureManager.getInstance();
		trophiesAdapter = new TrophiesAdapter();
		Context gameContext = BaseActivity.getContext();
		layoutInflater = ((LayoutInflater) gameContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.view = view;
		// Every later step relies on the passed view containing these ids; a missing one makes the
		// lookups return null and the calls on them fail.
		trophyMainText = (TextView)this.view.findViewById(R.id.TextView04);
		trophyMainText.setText("Unlock Trophies to get Rewards");
		notAvailable = (TextView)this.view.findViewById(R.id.notAvailable);
		notAvailable.setVisibility(View.GONE);
		gapi = Gapi.getInstance();
		backButton = (Button)this.view.findViewById(R.id.trophyBackButton);
		closeButton = (Button)this.view.findViewById(R.id.trophypopup_closeBtn);
		trophiesListView = (ListView)this.view.findViewById(R.id.trophiesMainView);	
		trophyDetailsListView = (ListView)this.view.findViewById(R.id.breedablelistview);
		trophyName = (TextView) this.view.findViewById(R.id.TextView02);
		trophyInfo = (TextView) this.view.findViewById(R.id.TextView03);
		otherButton = (Button)this.view.findViewById(R.id.limited_collectibles);
		ourButton = (Button)this.view.findViewById(R.id.breeding_trophies);
		// The two tab button backgrounds come from named textures that releaseCachedResources()
		// frees again.
		ourButton.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("trophy_button02")));
		otherButton.setBackgroundDrawable(new BitmapDrawable(textureManager.getBitmap("trophy_button01")));
		otherButton.setOnClickListener(newlistener);
		// Localized adult, day and hour strings used to build the info text in BreedableFishes.
		fishAdultText = GapiConfig.getInstance().getMsgById("adult_in");
		fishDay = GapiConfig.getInstance().getMsgById("day");
		fishDays = GapiConfig.getInstance().getMsgById("days");
		fishHour = GapiConfig.getInstance().getMsgById("hour");
		fishHours = GapiConfig.getInstance().getMsgById("hours");
		backButton.setOnClickListener(backButtonListener);
		closeButton.setOnClickListener(buttoncloseclick);
		downloadProgressLayout = (RelativeLayout) this.view.findViewById(R.id.DownloadView);
		this.trophyDialog = trophyDialog;
		// The view becomes the dialog's content before the key and cancel listeners are
		// registered, so back and cancel go through this class's handlers.
		this.trophyDialog.setContentView(this.view);
		this.trophyDialog.setOnKeyListener(onKeyListener);
		this.trophyDialog.setOnCancelListener(onCancelListener);
		backButton.setVisibility(View.VISIBLE);
		// Each show() starts on the top-level list with the detail list hidden.
		trophyDetailsListView.setVisibility(View.GONE);
		trophiesListView.setVisibility(View.VISIBLE);
		PopUpManager.getInstance().isFishTrophyPopupShowing  = true;
		hideHeadingShowName(true);
		// trophiesInformation must be fetched before setAdapter(), because binding rows queries it
		// for counts and claim state.
		trophiesInformation = TrophyHandler.getInstance().getTrophiesInformation();
		setAdapter();
	}

	/**
	 * This method hide the trophy view.
	 */
	public void hide(){
		if(trophyDialog != null){
			// Dialog.cancel() runs onCancelListener, which releases the shared textures and clears
			// trophiesInformation.
			trophyDialog.cancel();
		}
	}

	/**
	 * Adapter to show the breedable fishes.
	 * 
	 */
	class AllbreedableFishes extends BaseAdapter{
		private ArrayList<StoreVirtualItem> fishesList = null;
		private HashMap<View, Integer> fishmap = new HashMap<View, Integer>();
		public AllbreedableFishes(ArrayList<StoreVirtualItem> fishesList){
			this.fishesList = fishesList;
		}
		public int getCount() {
			// A null or empty fish list gives no breeding rows.
			if(fishesList == null || fishesList.size() == 0){
				return 0;
			}

			return fishesList.size();
		}

		public Object getItem(int position) {return null;}


		public long getItemId(int position) {return 0;}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			AllbreedableFishesViewHolder viewHolder = null;
			// Row views are inflated once, with their background and child views cached in an
			// AllbreedableFishesViewHolder.
			if (v == null) {
				v = layoutInflater.inflate(R.layout.allbreedablelist, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
				viewHolder = new AllbreedableFishesViewHolder();
				viewHolder.backgroundLayout = (RelativeLayout)v.findViewById(R.id.linearLayout);
				viewHolder.allBreedAbleIconLayout = (RelativeLayout)v.findViewById(R.id.LinearLayout02);
				viewHolder.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
				viewHolder.fishInfoText = (TextView) v.findViewById(R.id.fishinfo);
				v.setTag(viewHolder);
			} else {
				viewHolder = (AllbreedableFishesViewHolder) convertView.getTag();
			}
			StoreVirtualItem fishObject = fishesList.get(position);
			String itemVisibleId = fishObject.getVirtualItemId()+"";
			// The unlocked count for this fish is read from the database by its virtual item id.
			int unlockedCount = tellCount(itemVisibleId);
			// Fishes in the current event plan divide by the event's number of breeding results;
			// others divide by the fish list size minus one, e.g. 12 fishes give "(3/11)
			// unlocked".
			if(EventManager.getInstance().isPartOfEventPlan(fishObject.getVisible_id(), TapFishConstant.FISH_STORE_ID)){
				viewHolder.fishInfoText.setText("("+unlockedCount+"/"+(EventManager.getInstance().getCountOfBreedingResults())+") "+GapiConfig.getInstance().getMsgById("unlocked"));
			}else{
				viewHolder.fishInfoText.setText("("+unlockedCount+"/"+(fishesList.size()-1)+") "+GapiConfig.getInstance().getMsgById("unlocked"));	
			}
			// The icon view with id 1 is recreated on every bind, so a fetch started for the row's
			// previous position writes into the detached old ImageView and not into the new one.
			if(viewHolder.allBreedAbleIconLayout.findViewById(1) != null){
				ImageView iconImageOld = (ImageView)viewHolder.allBreedAbleIconLayout.findViewById(1);
				viewHolder.allBreedAbleIconLayout.removeView(iconImageOld);
			}
			ImageView iconImage = new ImageView(BaseActivity.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
			iconImage.setLayoutParams(params);
			iconImage.setId(1);
			viewHolder.allBreedAbleIconLayout.addView(iconImage);

			if(viewHolder.allBreedAbleIconLayout.findViewById(2) != null){
				ProgressBar loadingOld = (ProgressBar)viewHolder.allBreedAbleIconLayout.findViewById(2);
				viewHolder.allBreedAbleIconLayout.removeView(loadingOld);
			}
			ProgressBar loading = new ProgressBar(BaseActivity.getContext());
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
			loading.setLayoutParams(params);
			loading.setPadding(5,5,5,5);
			loading.setId(2);
			viewHolder.allBreedAbleIconLayout.addView(loading);

			// A first-level thumbnail that is already available is shown at once; otherwise the
			// spinner stays visible while the thumbnail is fetched.
			Bitmap bitmap = getFirstLevelBitmap(fishesList.get(position));
			if(bitmap != null && !bitmap.isRecycled()){
				loading.setVisibility(View.GONE);
				iconImage.setImageBitmap(bitmap);
			}else{
				loading.setVisibility(View.VISIBLE);
				Gapi gapi = Gapi.getInstance();
				TapFishStoreItemIconListener storeItemIconListener = new TapFishStoreItemIconListener(iconImage,loading, 0);
				gapi.fetchStoreTumbnailPath(storeItemIconListener,fishesList.get(position));
			}
			TextView name = (TextView) v.findViewById(R.id.fishname);
			name.setText(fishesList.get(position).getName());
			// fishmap is keyed by row view and overwritten on each bind, so a click on a recycled
			// row resolves to the position it currently shows.
			fishmap.put(v, position);
			View.OnClickListener listener = new View.OnClickListener() {
				/**
				 * On Click Listener of the trophy item click.
				 */
				public void onClick(View view) {
					if(fishmap.containsKey(view)) {
						if(backButton != null){
							backButton.setEnabled(true);
							backButton.setVisibility(View.VISIBLE);
						}

						int index = fishmap.get(view);
						// Indexes fishes, the same list that setAdapter() gave this adapter, so
						// positions match.
						String fishname = fishes.get(index).getName();
						StoreVirtualItem fishitem =  fishes.get(index);
						// Loads breedFish before BreedableFishes is created, because that adapter
						// reads the field directly.
						populateBreededFish(fishitem);
						if(trophyName != null){
							trophyName.setText(fishname);
						}
						// Tell the counts of unlocked.
						int unlockedcount= tellCount(fishitem.getVirtualItemId()+"");
						if(trophyInfo != null){
							// The header shows the fish's unlocked count against the number of
							// breeding results just loaded, e.g. "(2/6) unlocked".
							trophyInfo.setText("("+unlockedcount+"/"+breedFish.size()+") "+GapiConfig.getInstance().getMsgById("unlocked"));
						} 	
						hideHeadingShowName(false);
						if(trophyDetailsListView != null){
							trophyDetailsListView.setVisibility(View.VISIBLE);
						}
						BreedableFishes listadapter = new BreedableFishes(fishitem);
						if(trophyDetailsListView != null){
							trophyDetailsListView.setAdapter(listadapter);
						}
						// Scrolls to the top of the new detail list.
						trophyDetailsListView.setSelection(0);
						hideHeadingShowName(false);
						if(trophiesListView != null){
							trophiesListView.setAdapter(null);
							trophiesListView.setVisibility(View.GONE);	
						}
						// The top-level thumbnails are unregistered since that list is now hidden
						// and detached from its adapter.
						clearFirstLevelBitmapHashMap();
					}
				}
			};
			v.setOnClickListener(listener);
			return v;
		}

	}

	/**
	 * Reference to the all breedable fishes view holder.
	 * 
	 */
	private class AllbreedableFishesViewHolder{
		TextView fishInfoText;
		RelativeLayout backgroundLayout;
		RelativeLayout allBreedAbleIconLayout;
	}

	/**
	 * Adapter for all breeded fishes.
	 * 
	 */
	class BreedableFishes extends BaseAdapter{

		public BreedableFishes(StoreVirtualItem currentItem){
		}

		public int getCount() {

			// Rows come from the shared breedFish field, which populateBreededFish() filled just
			// before this adapter was built.
			if(breedFish == null || breedFish.size() == 0){
				return 0;
			}

			return breedFish.size();
		}

		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			BreedableFishesViewHolder viewHolder = null;
			if (v == null) {
				v = layoutInflater.inflate(R.layout.unlocked_breededfish, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
				viewHolder = new BreedableFishesViewHolder();
				viewHolder.backgroundLayout = (RelativeLayout)v.findViewById(R.id.linearLayout);
				viewHolder.breedAbleIconLayout = (RelativeLayout)v.findViewById(R.id.LinearLayout02);
				viewHolder.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
				viewHolder.fishnametxt = (TextView) v.findViewById(R.id.fishname);
				viewHolder.fishinfotxt = (TextView) v.findViewById(R.id.fishinfo);
				viewHolder.btnNext= (Button)v.findViewById(R.id.Button01);
				v.setTag(viewHolder);
			} else {
				viewHolder = (BreedableFishesViewHolder) convertView.getTag();
			}	
			// Each store item model wraps the StoreVirtualItem that the row displays.
			StoreVirtualItem storeVirtualItem = (StoreVirtualItem)breedFish.get(position).getModel();
			// Set once the lock icon is shown, so the fish image is not loaded.
			boolean fishBred = false;
			// Parent ids are parsed as ints and cast to short; either lookup may return null,
			// which selects the "not_found" text below.
			StoreVirtualItem firstParent = TapFishUtil.getFishVirtualItemByID((short)Integer.parseInt(storeVirtualItem.getParentX()));
			StoreVirtualItem secondParent = TapFishUtil.getFishVirtualItemByID((short)Integer.parseInt(storeVirtualItem.getParentY()));
			String visibleId = ""+storeVirtualItem.getVisible_id();
			viewHolder.btnNext.setVisibility(View.GONE);	

			// Icon (id 1) and spinner (id 2) are recreated on every bind, so a recycled row shows
			// only this bind's image.
			if(viewHolder.breedAbleIconLayout.findViewById(1) != null){
				ImageView iconImage = (ImageView)viewHolder.breedAbleIconLayout.findViewById(1);
				viewHolder.breedAbleIconLayout.removeView(iconImage);
			}
			ImageView iconImage = new ImageView(BaseActivity.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
			iconImage.setLayoutParams(params);
			iconImage.setId(1);
			viewHolder.breedAbleIconLayout.addView(iconImage);

			if(viewHolder.breedAbleIconLayout.findViewById(2) != null){
				ProgressBar loadingOld = (ProgressBar)viewHolder.breedAbleIconLayout.findViewById(2);
				viewHolder.breedAbleIconLayout.removeView(loadingOld);
			}
			ProgressBar loading = new ProgressBar(BaseActivity.getContext());
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
			loading.setLayoutParams(params);
			loading.setPadding(5,5,5,5);
			loading.setId(2);
			viewHolder.breedAbleIconLayout.addView(loading);

			// A bred fish keeps fishBred false and has its own image loaded further down; an
			// unbred fish shows the lock icon and hides the spinner.
			boolean isFishExist = isfishBred(visibleId);
			if(isFishExist){
				GapiLog.i("trophy", "resultant item not found");
				iconImage.setImageBitmap(null);
			}else{
				try{
					Bitmap bitmap = TextureManager.getInstance().getBitmap("breedlock");
					loading.setVisibility(View.GONE);
					if(bitmap != null && !bitmap.isRecycled()){
						iconImage.setImageBitmap(bitmap);
					}
					fishBred =true;
				}catch (Exception e) {
					GapiLog.e("getView(BreedableFishes)", e);
					e.printStackTrace();
				}
				GapiLog.i("trophy", "Locked item");
			}

			viewHolder.fishnametxt.setText(storeVirtualItem.getName());
			if(firstParent == null ||secondParent == null){
				viewHolder.fishinfotxt.setText(GapiConfig.getInstance().getMsgById("not_found"));
			}else{
				// With 25 hours to adulthood this gives days 1 and hours 1, appended to
				// fishAdultText as " 1 <day> 1 <hour>"; 48 hours adds only " 2 <days>".
				if(storeVirtualItem.getTimeAdulthood() >= 24){
					int days =  storeVirtualItem.getTimeAdulthood()/24;
					int hours =  storeVirtualItem.getTimeAdulthood()%24;

					String adultAge = fishAdultText;				  					
					if(days > 0){
						adultAge += (days == 1)?(" "+days+" "+fishDay):(" " +days+" "+fishDays);
					}
					if(hours > 0){
						adultAge += (hours == 1)?(" "+hours+" "+fishHour):(" "+hours+" "+fishHours) ;
					}
					viewHolder.fishinfotxt.setText( "Breed " +firstParent.getName()+ " & " +secondParent.getName() + " \n" + adultAge + " \n"+GapiConfig.getInstance().getMsgById("sell_for")+" "+ storeVirtualItem.getSellingPrice() + " " +"coins");

				}else{
					// Under 24 hours the raw hour count is joined directly to the "hours" message,
					// e.g. 5 gives "<adult_in> 5<hours>".
					viewHolder.fishinfotxt.setText( "Breed " +firstParent.getName()+ " & " +secondParent.getName() + " \n" + GapiConfig.getInstance().getMsgById("adult_in")+" " + storeVirtualItem.getTimeAdulthood() +  GapiConfig.getInstance().getMsgById("hours") + " \n" +GapiConfig.getInstance().getMsgById("sell_for") +" "+ storeVirtualItem.getSellingPrice() + " " +"coins");

				}
			}
			if(!fishBred){
				loading.setVisibility(View.GONE);
				try{
					loading.setVisibility(View.GONE);
					// The path of the item's default_zip resource is stored on the item so that
					// TextureManager can find its local files; a missing folder leaves the path
					// empty and the image null.
					StoreResourceModel storeResourceModel = storeVirtualItem.getResourceForType("default_zip");
					String internalPath = AppDataFolder.get() + "/download/";
					// Every '$' in the resource id is removed; e.g. id "fish$12" gives
					// <data folder>/download/fish12. A missing folder leaves the
					// path empty.
					String assetPath = internalPath + storeResourceModel.getId().replace("$", "");
					File assetFolder = new File(assetPath);
					if(!assetFolder.exists()){
						storeVirtualItem.setPath("");
					}else{
						storeVirtualItem.setPath(assetPath);
					}
					// Loads image type "1" through the second-level map, so it is unregistered
					// when the detail list is left.
					Bitmap secondLevelbitmap = getSecondLevelBitmap(storeVirtualItem, "1");
					if(secondLevelbitmap != null && !secondLevelbitmap.isRecycled()){
						iconImage.setImageBitmap(secondLevelbitmap);
						GapiLog.i("trophy", "setting bitmap from hashmap item local");
					}else{
						iconImage.setImageBitmap(null);
					}
				}catch (Exception e) {
					GapiLog.e("getView(BreedableFishes)", e);
					e.printStackTrace();
				}
			}
			return v;
		}
	}

	/**
	 * View holder for Breedable Fishes.
	 * 
	 */
	private class BreedableFishesViewHolder{
		TextView fishnametxt = null;
		TextView  fishinfotxt = null;
		Button btnNext = null;
		RelativeLayout backgroundLayout = null;
		RelativeLayout breedAbleIconLayout = null;
	}

	/**
	 * Fish Store Item Icon Listener.
	 * 
	 */
	public class TapFishStoreItemIconListener implements StoreItemIconListener{

		ImageView iconImage = null;
		ProgressBar loading = null;
		Object iconTag = null;

		public TapFishStoreItemIconListener(ImageView iconImage,ProgressBar loading, int index){
			this.iconImage = iconImage;
			// The index argument is not stored; the icon's tag is captured now so onSuccess can
			// tell whether the view has been rebound since.
			this.loading = loading;
			this.iconTag = (iconImage != null) ? iconImage.getTag() : null;
		}

		public void onDownoadingStart() {	
			if (loading != null) {
				loading.setVisibility(View.VISIBLE);
			}
		}

		public void onError(Constants.StatusType status, String errorMsg) {

			// While downloads are cancelled an error is ignored and the spinner is left as it is.
			if (DownloadManager.canceldownLoad) {
				return;
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (iconImage != null) {
				iconImage.setVisibility(View.VISIBLE);
			}
		}

		public void onSuccess(IStoreModel iStoreModel, Bitmap bitmap) {

			// The spinner is hidden before the cancel check, so a cancelled download still stops
			// spinning but draws nothing.
			if(loading != null){
				loading.setVisibility(View.GONE);
			}

			if (DownloadManager.canceldownLoad) {
				return;
			}

			if (iconImage != null && bitmap != null) {
				if (iStoreModel instanceof StoreVirtualItem) {
					// Reference equality on the tag: the bitmap is drawn only if the icon still
					// carries the tag it had when the fetch began, e.g. the same trophy model.
					if (iconImage.getTag() == iconTag) {
						iconImage.setImageBitmap(bitmap);
						iconImage.setVisibility(View.VISIBLE);
					}
					if (loading != null) {
						loading.setVisibility(View.GONE);
					}
					StoreVirtualItem storeVirtualItem = (StoreVirtualItem)iStoreModel;
					String key = storeVirtualItem.getStoreVisibleId() + "_" + storeVirtualItem.getCategorVisibleId() + "_" + 
					storeVirtualItem.getVirtualItemId() + "_" + "thumb";
					// The thumbnail is cached under the first-level key even when the row moved
					// on, so the next bind of that item finds it without fetching again.
					firstLevelBitmapHashMap.put(key, bitmap);
				} else if (iStoreModel instanceof StoreCategoryModel) {
					iconImage.setImageBitmap(bitmap);
					iconImage.setVisibility(View.VISIBLE);
					if (loading != null) {
						loading.setVisibility(View.GONE);
					}
				} else {
					iconImage.setImageBitmap(bitmap);
					iconImage.setVisibility(View.VISIBLE);
					if (loading != null) {
						loading.setVisibility(View.GONE);
					}
				}
			} 
		}
	}

	/**
	 * Class that represents trophy details listener.
	 * 
	 */
	public class TapFishTrophyDetailsIconListener implements MultiResourceDownloadListener{
		private BaseAdapter adapter = null;
		public TapFishTrophyDetailsIconListener(BaseAdapter adapter){
			this.adapter = adapter;
		}

		public void onDownloadingFinished(int totalResources, int totalFailedResources) {
		}

		public void onDownloadingStart() {}

		public void onSuccess(IStoreModel model) {
			// Each finished resource triggers a refresh, so rows rebind and read the newly
			// available bitmap.
			adapter.notifyDataSetChanged();
		}

		public void onTotalProgress(int progress) {}

		public void onFail(IStoreModel IStoreModel, Constants.StatusType error, String errorMsg) {
			// Failures refresh too, letting rows rebind with whatever is available.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Trophy Reward Download Listener.
	 * 
	 */
	private final class trophyRewardDownloadListener implements StoreItemListener{
		private TrophyModel currenttrophyModel = null;
		private View view = null;
		public trophyRewardDownloadListener(TrophyModel currenttrophyModel,View view){
			this.currenttrophyModel = currenttrophyModel;
			this.view = view;
		}

		public void onFail(IStoreItemModel model, Constants.StatusType status, String message) {
			// The failure dialog uses imageNotFoundNotification; the progress overlay is hidden
			// and the claim button re-enabled so the player can try again.
			DialogManager.getInstance().show("Your Reward could not be Downloaded. Please Try Again."
					, "",
					GapiConfig.getInstance().getMsgById("ok"), "",true, false,
					imageNotFoundNotification);
			if(downloadProgressLayout != null){
				downloadProgressLayout.setVisibility(View.GONE);	
			}
			if(view != null){
				view.setEnabled(true);
			}
		}

		public void onSuccess(IStoreItemModel model, String path) {

			if(downloadProgressLayout != null){
				downloadProgressLayout.setVisibility(View.GONE);	
			}

			StoreVirtualItem storeVirtualItem = (StoreVirtualItem)model;
			// A null path is stored as an empty string so the resource check below reads no local
			// files.
			if(path == null){
				storeVirtualItem.setPath("");
			}else{
				storeVirtualItem.setPath(path);
			}

			// The reward is granted and recorded only when every bitmap type required for the
			// item's store exists; otherwise an image-not-found dialog is shown.
			if(doesAllResourcesExists(storeVirtualItem)){
				claimViReward(currenttrophyModel, storeVirtualItem);
				addRecordToDB(currenttrophyModel);
			}else{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("image_not_found")
						, "",
						GapiConfig.getInstance().getMsgById("ok"), "",true, false,
						imageNotFoundNotification);
			}
		}

		public void onDownloadingStart() {
			if(downloadProgressLayout != null){
				// The download overlay stays visible until success, failure or cancel hides it
				// again.
				downloadProgressLayout.setVisibility(View.VISIBLE);
			}
		}

		public void onCancel() {
			if(downloadProgressLayout != null){
				// A cancelled download hides the overlay and re-enables the claim button without
				// granting anything.
				downloadProgressLayout.setVisibility(View.GONE);	
			}
			if(view != null){
				view.setEnabled(true);
			}
		}
	}

	/**
	 * Checks whether the fish with the given visible id has been bred.
	 * @param fishVisibleId visible id of the fish.
	 * @return true if the fish has been bred.
	 */
	public boolean isfishBred(String fishVisibleId) {
		boolean isfishBred = false;
		// Without trophiesInformation no fish counts as bred, so breeding rows show the lock icon.
		if(trophiesInformation != null){
			isfishBred = trophiesInformation.isfishBred(fishVisibleId);
		}
		return isfishBred;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unregisters the bitmaps of both lists and drops every view reference; show() has to run
		// again before this view is used.
		clearFirstLevelBitmapHashMap();
		clearSecondLevelBitmapHashMap();
		destroyAllViews();	
	}

}
