/*
 * Loads trophy and collectible definitions from store configuration, together with the list of
 * breedable fishes, and answers queries about them. getInstance builds the single handler, which
 * loads everything once through initializeTrophies, so the lists reflect store data and game time
 * at that moment until resetTrophies rebuilds them. checkTrophyUnlocked marks newly qualifying
 * entries, records them in the database, logs quest actions and returns popup messages;
 * checkIfTrophyUnlocked shows those messages. The view methods hand the lists to TrophyView or
 * CollectibleView, and a TrophiesInformation cache is created on demand.
 */
package com.dalrinor.tapfish.trophies;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Dialog;
import android.view.View;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.database.StoreDatabaseManager;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class TrophyHandler
{
	private static TrophyHandler instance;
	
	/**
	 * TrophyContainer.show switches on these two values to choose between showExtendibles and
	 * showLimitedCollectibles.
	 */
	public static final int TROPHY_TYPE_EXTENDIBLE = 1;
	public static final int TROPHY_TYPE_COLLECTIBLE = 2;
	
	/**
	 * Static and filled at most once by populateBreededStore; later calls keep the model already
	 * loaded.
	 */
	private static StoreModel breededStore = null;
	
	/**
	 * Holds items whose _trophy_type is "Extended", while collectibles holds the "Limited" ones;
	 * both are in the sorted store order.
	 */
	private ArrayList<TrophyModel> trophies;
	private ArrayList<TrophyModel> collectibles;
	/**
	 * The breedable, store-visible fishes passed to TrophyView together with the trophies.
	 */
	private ArrayList<StoreVirtualItem> fishes;
	
	private int secondSecIndex;
	private int limitedCollectionIndex;
    
    private TrophiesInformation trophiesInformation = null;
	
	private TrophyHandler()
	{
		secondSecIndex = 0;
		limitedCollectionIndex = 0;
		trophies = null;
		collectibles = null;		
		
		initializeTrophies(); 
	}
	
	public static synchronized TrophyHandler getInstance()
	{
		if(instance == null)
			instance = new TrophyHandler();
		return instance;		
	}
	
	 /**
	  * Resolves the store's full item for a lightweight item by walking store, then category, then
	  * item by their visible ids. If any level is missing or empty, the argument is returned
	  * unchanged. When the item model is present it is used. When it is absent and the call comes
	  * from the store, the breeding proxy is resolved from its parents. Finally, for a non-local
	  * item the path and thumbnail path are pointed at its downloaded thumb folder when that
	  * folder exists.
	  */
	 public static StoreVirtualItem getVirtualItemPath(StoreVirtualItem aCurrentStoreItem, boolean isFromStore) {
		 
		StoreVirtualItem virtualItemFiles =  aCurrentStoreItem;
		if(Gapi.getInstance() != null &&  Gapi.getInstance().getStoreModelList()!=null &&  Gapi.getInstance().getStoreModelList().size() > 0) {
			
			StoreModel storeModel = Gapi.getInstance().getStoreModel(aCurrentStoreItem.getStoreVisibleId());
			if(storeModel != null && storeModel.categoryList != null && storeModel.categoryList.size() > 0) {
				StoreCategoryModel storeCatogoryModel = storeModel.getStoreCatogoryModel(aCurrentStoreItem.getCategorVisibleId());
				if(storeCatogoryModel != null && storeCatogoryModel.items != null && storeCatogoryModel.items.size()>0) {
					
					IStoreItemModel storeItemModel = storeCatogoryModel.getStoreItemModel(aCurrentStoreItem.getVisible_id()); 
					if(storeItemModel != null && storeItemModel.isModelPresent()) {
						virtualItemFiles = (StoreVirtualItem)storeItemModel.getModel();
					} else {
						if(isFromStore && storeItemModel != null && !storeItemModel.isModelPresent()) {
							// This cast requires an item model with no model present to be a
							// StoreVirtualItemBreededProxy; any other type throws
							// ClassCastException to the caller.
							StoreVirtualItemBreededProxy storeVirtualItemBreededProxy = (StoreVirtualItemBreededProxy)storeItemModel;
							//Building combinations for Combined Fishes
							final ArrayList<StoreItemModel> breededCombinationItems = BreedLabTab.getBreededCombination(storeVirtualItemBreededProxy.getParentX(), storeVirtualItemBreededProxy.getParentY());
							if(breededCombinationItems != null && !breededCombinationItems.isEmpty()){
								for (StoreItemModel storeItemModel2 : breededCombinationItems) {
									if (storeItemModel2.getVisible_id() == storeVirtualItemBreededProxy.getVisible_id()) {
										storeVirtualItemBreededProxy.setModel(storeItemModel2);
										break;
									}
								} 
								// If no combination matched, virtualItemFiles stays the argument
								// passed in.
								if (storeVirtualItemBreededProxy.getModel() != null) {
									virtualItemFiles = (StoreVirtualItem) storeVirtualItemBreededProxy.getModel();
								}
							}
						}
					}
					
					if(virtualItemFiles != null && !virtualItemFiles.isLocal())
					{
						final StoreResourceModel model =  virtualItemFiles.getResourceForType("thumb");
						if(null != model){
							// Every "$" is stripped from the resource id, so an id of "$thumb42"
							// gives AppDataFolder.get() + "/download/thumb42".
							final String resourcePath = AppDataFolder.get() + "/download/" +
									 model.getId().replace("$", "");
							final File dir = new File(resourcePath);
							 // If the folder is missing or is a plain file, the item's paths are
							 // left as they were.
							 if(dir.exists() && dir.isDirectory())
							 {									
								 virtualItemFiles.setPath(resourcePath);
								 virtualItemFiles.setThumbnailPath(resourcePath);
							 }
						}
					}										
				}
			}						
		}
		return virtualItemFiles;			
	}
	 
	/**
	 * Fresh lists are assigned before each try, so an exception leaves partly filled lists rather
	 * than null. Items that are null, have no _trophy_type, or for which buildTrophy returns null
	 * are skipped. Type values other than "Limited" and "Extended" are dropped.
	 */
	private void initializeTrophies()
	{
		StoreModel model = GapiConfig.getInstance().getStoreModel((short) 13);
		collectibles = new ArrayList<TrophyModel>();
		trophies = new ArrayList<TrophyModel>();
		try{
			if(model != null && model !=null )
			{

				if(model.categoryList != null && model.categoryList.size() > 0 && model.categoryList.get("1") != null) {
					HashMap<String, IStoreItemModel> categoryItems = model.categoryList.get("1").items;
					if(categoryItems != null) {
						final ArrayList<IStoreItemModel> list = new ArrayList<IStoreItemModel>(categoryItems.values());
						// The raw cast lets Collections.sort use the items' own Comparable
						// ordering, which becomes the display order of both lists.
						Collections.sort((java.util.List) list);
						int i = 0;
						final int length = list.size();
						IStoreItemModel itemModel = null;
						StoreVirtualItem item = null;
						String trophyType = null;
						TrophyModel trophy = null;
						while (i < length) {
							itemModel = list.get(i);
							if(null == itemModel) {
								i++;
								continue;
							}
							item = (StoreVirtualItem)itemModel;
							trophyType = item.getAttribute("_trophy_type");
							if(trophyType == null) {
								i++;
								continue;
							}
							trophy = TrophyModel.buildTrophy(item);
							if(trophy == null)	 {
								i++;
								continue;
							}
							if(trophyType.equals("Limited")) { 
								if(trophy.isTimeLimited()) 
								{
									// For example, a time-limited collectible starting at 1000 is
									// left out when the current game time is 900, and it appears
									// only after resetTrophies runs once its start has passed.
									if(trophy.getStartTime() <= GameTimeUtil.getInstance().getCurrentTime())
									{
										collectibles.add(trophy);
									}
								} else {
									collectibles.add(trophy);
								}
							} else if(trophyType.equals("Extended")) {
								trophies.add(trophy);
							}
							i++;
						}

					}
				}

			}

		}catch (Exception e) {
			GapiLog.e(TrophyHandler.class.getName(), e);
		}
		StoreModel fishStoreModel = null;
		fishes = new ArrayList<StoreVirtualItem>();
		// This second load has its own try block, so a failure while loading trophies does not
		// stop the fish list from loading.
		try {
			fishStoreModel = GapiConfig.getInstance().getStoreModel(TapFishConstant.FISH_STORE_ID);
			if (fishStoreModel != null) {
				if(fishStoreModel.categoryList != null) {
					StoreCategoryModel fishCategory = null;
					StoreVirtualItem fishItem = null;
					Set<String> keySet = fishStoreModel.categoryList.keySet();
					for (String k : keySet) {
						fishCategory = fishStoreModel
								.categoryList.get(k);
						if(fishCategory == null || fishCategory.items == null) {
							continue;
						}
						Set<String> itemKeys = fishCategory.items.keySet();
						for (String m : itemKeys) {
							fishItem = (StoreVirtualItem) fishCategory.items
									.get(m);
							if(fishItem == null) {
								continue;
							}
							final String dontShowInStore = fishItem.getAttribute("_dont_show_in_store");
							// For example, a fish whose _dont_show_in_store is "1" is excluded
							// even if it can be bred, and a breedable fish is also excluded when
							// it is limited-breedable.
							if (dontShowInStore == null || dontShowInStore.equalsIgnoreCase("0")) {
								if (fishItem.getCanBreeded() && !fishItem.isLimitedBreedable()) {	
									fishes.add(fishItem);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e(TrophyHandler.class.getName(), e);
		}
	}
	
	public static void populateBreededStore() {
		if(null == breededStore) {
			String catalogDatabasePath = AppDataFolder.get() + "/download/stores/";
			breededStore = (new StoreDatabaseManager("2.db", catalogDatabasePath)).fetchStoreModelHierarchy();		
		}
	}
	
	public void checkIfTrophyUnlocked(final StoreVirtualItem aItem,final boolean checkAllTrophies)
	{
		// A null result, which comes from an exception, shows nothing.
		HashMap<String, String> trophiesToShow = checkTrophyUnlocked(aItem,checkAllTrophies);
		if(trophiesToShow != null){
			for (String trophyToShow : trophiesToShow.keySet()) {
				if (trophyToShow != null) {
					String categoryToShow = trophiesToShow.get(trophyToShow);
					// Entries are already marked prompted by this point, so a message skipped
					// because there is no activity is not offered again.
					if(TapFishActivity.getActivity() != null){
						TapFishBubblePopupManager.getInstance().show(categoryToShow);
					}
				}
			}
		}
	}
	
	//Also returns the messages to be shown for newly unlocked trophies and collections.
	public HashMap<String, String> checkTrophyUnlocked(final StoreVirtualItem aItem,final boolean checkAllTrophies) {
		// When checkAllTrophies is true, every trophy is checked whatever aItem is. Each qualifying trophy is
		// marked prompted and unlocked, so repeat calls do not report it again. Any exception
		// returns null, although the flags already set stay set.
		HashMap<String, String> toShowMessages = null;
		try {
			boolean trophyEarned = false;
			boolean collectionShown = false;
			toShowMessages = new HashMap<String, String>();
			for (TrophyModel trophy : trophies) {
				
				if ((trophy.doesContainsItem(aItem) || checkAllTrophies)
						&& !trophy.isMarkedAsUnlocked() && !trophy.isExpired()
						&& !trophy.isClaimed() && trophy.isUnlocked() && !trophy.getIsPrompted()) {
					
					// The database row is inserted before the in-memory flags are set.
					if (!trophy.doesRecordExist()) {
						TapFishDataHelper.getInstance().insertTrophy(trophy.getVisibleId());
					}
					
					trophy.setIsPrompted(true);
					trophy.setMarkedAsUnlocked(true);
					trophyEarned = true;
					
					String trophyId = trophy.getVisibleId() + "";
					//[TFQUEST]Quest completion Trophies completion.
					TFQuestHandler.getInstance().logQuestActionOfType(
							TFQuestUtil.kQuestActionType.kQuestActionTypeCompleteTrophy, trophyId);
				}
			}
			if (trophyEarned == true) {
				// Only one message is added however many trophies qualified, so three new trophies
				// still give a single "Trophy" entry; the map holds at most two entries.
				toShowMessages.put("Trophy", "Congratulations! You have unlocked a new trophy.");
			}
			
			
			for (TrophyModel collectible : collectibles) {
				if ((collectible.doesContainsItem(aItem) || checkAllTrophies)
						&& !collectible.isMarkedAsUnlocked()
						&& !collectible.isExpired() && !collectible.isClaimed()
						&& collectible.isUnlocked() && !collectible.getIsPrompted()) {
					
					if (!collectible.doesRecordExist()) {
						TapFishDataHelper.getInstance().insertTrophy(collectible.getVisibleId());
					}
					
					collectible.setIsPrompted(true);
					collectible.setMarkedAsUnlocked(true);
					collectionShown = true;
					
					String collectionId = collectible.getVisibleId() + "";
					//[TFQUEST]Quest completion for collection completion.
					TFQuestHandler.getInstance().logQuestActionOfType(
							TFQuestUtil.kQuestActionType.kQuestActionTypeCompleteTrophy, collectionId);
				}
			}
			if (collectionShown == true) {
				toShowMessages.put("Collection", "Congratulations! You have completed a new Collection.");
			}
		} catch (Exception e) {
			toShowMessages = null;
			GapiLog.e("TrophyHandler",e);
		}
		return toShowMessages;
	}

	/**
	 * Returns the live internal list, not a copy, and resetTrophies empties it, so a list obtained
	 * earlier becomes empty after a reset.
	 */
	public ArrayList<TrophyModel> getCollectibles()
	{
		return collectibles;
	}

	public int getLimitedCollectionIndex()
	{
		return limitedCollectionIndex;
	}

	public int getSecondSecIndex()
	{
		return secondSecIndex;
	}

	public ArrayList<TrophyModel> getTrophies()
	{
		return trophies;
	}
	
	/**
	 * @return the trophiesInformation
	 */
	public TrophiesInformation getTrophiesInformation() {
		// Created on first request and reused afterwards; setTrophiesInformation can replace it.
		if (trophiesInformation == null) {
			trophiesInformation = new TrophiesInformation();
		}
		return trophiesInformation;
	}
	
	/**
	 * Trophies are searched before collectibles, so an id present in both resolves to the trophy;
	 * an unknown id gives null.
	 */
	public TrophyModel getTrophy(final String trophyId)
	{
		TrophyModel finalTrophy = null;
		for (TrophyModel trophy : trophies) {
			if (trophy.getVisibleId().equals(trophyId)) {
				finalTrophy = trophy;
				break;
			}
		}
		
		if (finalTrophy != null) {
			return finalTrophy;
		}
		
		for (TrophyModel collection : collectibles) {
			if (collection.getVisibleId().equals(trophyId)) {
				finalTrophy = collection;
				break;
			}
		}

		return finalTrophy;
	}
	
	/**
	 * The first list that contains the id decides the answer, and collectibles are consulted only
	 * when no trophy matches. An entry counts as complete when it is not expired and any of its
	 * four flags is set. For example, an expired but claimed entry gives false. An id in neither
	 * list also gives false.
	 */
	public boolean isTrophyCompletedWithId(String trophyId) {
		boolean trophyComplete = false;
		
		TrophyModel finalTrophy = null;
		for (TrophyModel trophy : trophies) {
			if (trophy.getVisibleId().equals(trophyId)) {
				finalTrophy = trophy;
				break;
			}
		}
		
		if (finalTrophy != null) {
			if (!finalTrophy.isExpired()
					&& (finalTrophy.isMarkedAsUnlocked()
							|| finalTrophy.isClaimed()
							|| finalTrophy.isClaimedDB()
							|| finalTrophy.isUnlocked())) {
				return true;
			} else {
				return false;
			}
		}
		
		TrophyModel finalCollection = null;
		for (TrophyModel collection : collectibles) {
			if (collection.getVisibleId().equals(trophyId)) {
				finalCollection = collection;
				break;
			}
		}
		
		if (finalCollection != null) {
			if (!finalCollection.isExpired()
					&& (finalCollection.isMarkedAsUnlocked()
							|| finalCollection.isClaimed()
							|| finalCollection.isClaimedDB()
							|| finalCollection.isUnlocked())) {
				return true;
			} else {
				return false;
			}
		}
		
		return trophyComplete;
	}
	
	/**
	 * Rebuilds trophies, collectibles and fishes from current store data and game time; cached
	 * answers in TrophiesInformation remain until clearTrophiesInformation is called.
	 */
	public void resetTrophies() {
		trophies.clear();
		trophies = null;
		collectibles.clear();
		collectibles = null;
		initializeTrophies();
	}
	
	public void setLimitedCollectionIndex(int aLimitedCollectionIndex)
	{
		limitedCollectionIndex = aLimitedCollectionIndex;
	}
	
	public void setSecondSecIndex(int aSecondSecIndex)
	{
		secondSecIndex = aSecondSecIndex;
	}

	/**
	 * @param trophiesInformation the trophiesInformation to set
	 */
	public void setTrophiesInformation(TrophiesInformation trophiesInformation) {
		this.trophiesInformation = trophiesInformation;
	}

	public void showExtendibles(View view, Dialog popUp)
	{
		// A new TrophyView is created on each call and fills the given view and dialog with the
		// trophies and fishes.
		TrophyView trophyView = new TrophyView();
		trophyView.show(trophies, fishes, view, popUp);
	}
	
	public void showLimitedCollectibles(View view, Dialog popUp)
	{
		// A new CollectibleView is created on each call and fills the given view and dialog with
		// the collectibles.
		CollectibleView collectibleView = new CollectibleView();
		collectibleView.show(collectibles, view, popUp);
	}
}
