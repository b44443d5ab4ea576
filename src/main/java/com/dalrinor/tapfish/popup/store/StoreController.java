/*
 * Keeps the ordered list of store models used by the store screens and records where each known
 * store sits in it, so other code can reach stores by index. addSpecialItemsStore and
 * updateStoreItems insert or remove the SpecialItem store, and both then call updateStoreIndexes,
 * because any change to the list shifts the positions the index fields hold. It also tracks
 * restock times per name, checks whether a user message button points at a store that exists, and
 * logs and animates the price of a bought item. One shared instance is reached through
 * getInstance, and storesOnlyForStoreManager must be assigned before the list methods run.
 */
package com.dalrinor.tapfish.popup.store;

import android.graphics.Point;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.UserMessageModel;
import com.dalrinor.gapi.model.UserMessageButtonModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class StoreController {
	
	/**
	 * Store Controller is containing informations about all the stores of Tapfish.
	 * it keeps the indexes,time of restocking,visibility etc of all stores.
	 */

	private static StoreController storeController= null;
	/**
	 * Position of the SpecialItem store in storesOnlyForStoreManager, written by
	 * addSpecialItemsStore and updateStoreIndexes.
	 */
	private int specialItemId;
	/**
	 * Ordered list that all the index fields point into. It starts null; addSpecialItemsStore,
	 * updateStoreIndexes and updateStoreItems need it assigned, while isStoreExists returns false
	 * when it is null.
	 */
	public ArrayList<StoreModel> storesOnlyForStoreManager=null;
	/**
	 * Message whose buttons isStoreExists looks up by index.
	 */
	public UserMessageModel userMessageModel = null;
	private StoreCategoryModel previousStoreCategoryModel = null;
	private int categoryLevelOffset = 0;
	
	/**
	 * Positions of the named stores in storesOnlyForStoreManager, set by updateStoreIndexes; a
	 * store missing from the list leaves its field at the previous value.
	 */
	public int breedingLabId;
	public int mysteryLabId;
	public int fishEggId;
	public int plantId;
	public int decorationId;
	public int foodBrickId;
	/**
	 * Visible id of the store named Breeded, parsed to a short in updateStoreIndexes.
	 */
	public short breedStoreVisibleId;
	public boolean viShowing = false;
	public short lastSelectedListViewItem = 0;
	public boolean isFeatureButtonClicked = false;
	public String visitingFishEgg="";
	/**
	 * Offset that getRestockTime adds to every stored time. It is shared by all names and grows by
	 * each gap under 5 between a stored time and the current time.
	 */
	public long differenceFromStandardTime = 0;
	/**
	 * Last restock time and pending refresh flag per name; both are read and written back on every
	 * getRestockTime call.
	 */
	public HashMap<String, Long> restockTimeHashMap = new HashMap<String,Long>();
	public HashMap<String, Boolean> restockRefreshFlagMap = new HashMap<String,Boolean>();
	public ArrayList<ArrayList<StoreVirtualItem>> featureNewCatItems=null;
	public ArrayList<ArrayList<StoreVirtualItem>> featureSaleCatItems=null;
	
	public ArrayList<ArrayList<StoreVirtualItem>> featureNewCatItemsLocked=null;
	public ArrayList<ArrayList<StoreVirtualItem>> featureSaleCatItemsLocked=null;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static StoreController getInstance() {
		if (storeController == null) {
			storeController = new StoreController();
		}
		return storeController;
	}
	

	/**
	 * this method adds the special item store to the front of the store list when an event is active.
	 *
	 */
	public void addSpecialItemsStore() {
		GapiConfig gapiConfig = GapiConfig.getInstance();
		Set<String> stores = gapiConfig.storeModelList.keySet();
		// Works on a sorted copy of the configured models, using StoreModel's own ordering; the
		// config map itself is not reordered.
		ArrayList<StoreModel> modelArray = new ArrayList<StoreModel>(gapiConfig.storeModelList.values());
		Collections.sort(modelArray);
		if (stores!=null)
		{
			for (int i = 0; i < modelArray.size(); i++) {
				StoreModel model = modelArray.get(i);
				
				// A model already in the list is skipped, so a second call does not insert the
				// same store again.
				if (model!=null && !storesOnlyForStoreManager.contains(model)) {
					String name=model.getName();
					
					if (name != null && name.equals("SpecialItem")) {
						if(!storesOnlyForStoreManager.contains(model)){
							EventHandler eventHandler=EventHandler.getInstance();
							if (eventHandler!=null) {
								// The store is inserted only while an event is active for the
								// user's level at the current game time.
								boolean isActiveEvent=eventHandler.isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime());
								if (isActiveEvent) {
									// Inserting at position 0 moves every other store one place
									// later, so the index fields are stale until
									// updateStoreIndexes runs.
									storesOnlyForStoreManager.add(0,model);
									// The id is set to 0, the position of the inserted store.
									// updateStoreIndexes may then set it again if the event's
									// required level is met.
									getInstance().setSpecialItemId(0);
									updateStoreIndexes();
								}
							}
						}
					} 
				}
			}
		}
	}
	
	public int getCatagoryLevelOffset() {
		return categoryLevelOffset;
	}
	
	/**
	 * returns the time of last refreshing according to given string.
	 *Refreshing is used in store (in which an item will disappear from store,then appear from store  at a time interval)
	 */
	
	public long getRestockTime(String name) {
		// A name seen for the first time starts from stored time 0 with no refresh flag.
		long time =0;
		boolean restockFlag = false;
		if(restockTimeHashMap.get(name)!= null)
		{
			time = restockTimeHashMap.get(name);
		}
		
		if(restockRefreshFlagMap.get(name)!= null)
			restockFlag = restockRefreshFlagMap.get(name);
		// Example: stored 100, now 103, offset 0. The gap of 3 is under 5, so the offset becomes
		// 3, and since 103 >= 100 + 3 the time resets to 103.
		if((GameTimeUtil.getInstance().getCurrentTime() - time) < 5){
		
			differenceFromStandardTime += GameTimeUtil.getInstance().getCurrentTime() - time ; 
		}
		// Otherwise the stored time holds until now reaches it plus the shared offset, or until a
		// refresh flag is set. Example: stored 100, offset 10; now 105 returns 100, and now 110
		// returns 110 and clears the flag.
		if(GameTimeUtil.getInstance().getCurrentTime()  >= time + differenceFromStandardTime || restockFlag){
			
			restockFlag = false;
			time = GameTimeUtil.getInstance().getCurrentTime();
			}
		
		// Both maps are written back on every call, so a name is recorded even when its time did
		// not change.
		restockTimeHashMap.put(name, time);
		restockRefreshFlagMap.put(name, restockFlag);
		return time;
		
	}
	
	/**
	 * Returns whatever setCategoryModel stored last, or null before any call.
	 */
	public StoreCategoryModel getCategoryModel() {
		return previousStoreCategoryModel;
	}	
	
	public int getSpecialItemId() {
		return specialItemId;
	}

	public boolean isStoreExists()
	{
		// Checks the message's first button.
		return isStoreExists(0);
	}
	
	public boolean isStoreExists(int index)
	{
		// The result is false when userMessageModel, the button, its store name or the store list
		// is null. The name Currency counts as existing without being in the list; any other name
		// must match a listed store, ignoring case.
		boolean isStoreExists = false;
		UserMessageButtonModel ub = userMessageModel != null ? userMessageModel.getButtonAt(index) : null;
		if (userMessageModel!=null && ub!=null
				&& ub.getStoreName() != null && storesOnlyForStoreManager!=null) {
			if(ub.getStoreName().equalsIgnoreCase("Currency"))
				isStoreExists = true;
			else
			{
			for (int i = 0; i < storesOnlyForStoreManager.size(); i++) {
				if(ub.getStoreName().equalsIgnoreCase(storesOnlyForStoreManager.get(i).getName()))
				{
					isStoreExists = true;
					break;
				}
			}
			}
		}
		return isStoreExists;
	}


	/**
	 * this method logs the purchase of an item and plays the animation of the deducted price,
	 *		   in bucks if the item costs bucks, otherwise in coins.
	 *
	 */
	public void itemPriceDeduction(StoreVirtualItem storeVirtualItem)
	{
		itemPriceDeduction(storeVirtualItem,null);
	}
	
	/**
	 * A null item does nothing. An item with a bucks price above 0 takes the bucks branch;
	 * anything else, including an item whose prices are both 0, is logged and animated as coins.
	 */
	public void itemPriceDeduction(StoreVirtualItem storeVirtualItem,Point clickPoint) {
		if (storeVirtualItem != null) {
			if (storeVirtualItem.getBucks()>0) {
				
				// Store names here are compared with case, while SpecialItem below is compared
				// without case; a null store name throws here.
				if (storeVirtualItem.getStoreName().equals("Decorations")) {
					FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_Decoration_bucks",
							storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getBucks()+"");
				}else if (storeVirtualItem.getStoreName().equals("Backgrounds")) {
					FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_Backgrounds_bucks",
							storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getBucks()+"");
				}else if (storeVirtualItem.getStoreName().equals("Plant")) {
						FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_Plants_bucks",
					storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getBucks()+"");
				}
				
				// The animation shows the negated price cast to int, so a price of 12.5 shows as
				// -12. With no click point it is centred on the screen; otherwise it starts at the
				// click point.
				if(clickPoint==null){
					new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", ""+ (int)-storeVirtualItem.getBucks(), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "bucks");
				}else{
					new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", ""+ (int)-storeVirtualItem.getBucks(), clickPoint.x, clickPoint.y, "bucks",false);
				}
				TapFishUtil.logTransaction(storeVirtualItem, GapiConfig.getInstance().getMsgById("bucks"), storeVirtualItem.getBucks()+"");
				FlurryHandler.logFlurryEventBuyVirtualItem(storeVirtualItem.visible_id, storeVirtualItem.getStoreName(), storeVirtualItem.getName(),storeVirtualItem.getBucks()+"");
				if(storeVirtualItem.getStoreName().equalsIgnoreCase("SpecialItem"))
				{
					FlurryHandler.logFlurryEventBuyItem(true,Float.toString(storeVirtualItem.getBucks()));
				}
				// Items whose store visible id is 7 also get a food-brick log entry that names the
				// currency.
				if(storeVirtualItem.getStoreVisibleId() == 7)
				{
					FlurryHandler.logFlurryEventBuyFoodBrick(storeVirtualItem.visible_id, storeVirtualItem.getName(),storeVirtualItem.getBucks()+"","bucks");
				}
			} else {
				// The coins branch mirrors the bucks branch, using the coin price and coin event
				// names.
				if (storeVirtualItem.getStoreName().equals("Decorations")) {
					FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_Decoration_coins",
							storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getCoins() + "");
				} else if (storeVirtualItem.getStoreName().equals("Backgrounds")) {
					FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_Backgrounds_coins",
							storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getCoins() + "");
				}else if (storeVirtualItem.getStoreName().equals("Plant")) {
						FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_Plants_coins",
					storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getCoins() + "");
				}
				
				if(clickPoint==null){
					new TFRewardAnimationHandler().awardAnimation("reward_coin", ""+ (int)-storeVirtualItem.getCoins(), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "coins");
				}else{
					new TFRewardAnimationHandler().awardAnimation("reward_coin", ""+ (int) -storeVirtualItem.getCoins(), clickPoint.x, clickPoint.y, "coins",false);
				}
				
				TapFishUtil.logTransaction(storeVirtualItem, GapiConfig.getInstance().getMsgById("coins"), storeVirtualItem.getCoins()+"");
				FlurryHandler.logFlurryEventBuyVGCoins(storeVirtualItem.visible_id, storeVirtualItem.getStoreName(), storeVirtualItem.getName(),storeVirtualItem.getCoins()+"");
				if(storeVirtualItem.getStoreName().equalsIgnoreCase("SpecialItem"))
				{
					FlurryHandler.logFlurryEventBuyItem(false,Float.toString(storeVirtualItem.getCoins()));
				}
				
				if(storeVirtualItem.getStoreVisibleId() == 7)
				{
					FlurryHandler.logFlurryEventBuyFoodBrick(storeVirtualItem.visible_id, storeVirtualItem.getName(),storeVirtualItem.getCoins()+"","coins");
				}
			}

		}
	}
	
	public void setCatagoryLevelOffset(int offset) {
		this.categoryLevelOffset = offset;
	}
	
	public void setCategoryModel(StoreCategoryModel categoryModel) {
		this.previousStoreCategoryModel = categoryModel;
	}

	public void setSpecialItemId(int specialItemId) {
		this.specialItemId = specialItemId;
	}

/**
 * Walks the list and writes each recognised store's position i into its field. Names are distinct,
 * so at most one branch matches per model. This must run after every insertion into or removal
 * from storesOnlyForStoreManager.
 */
public void updateStoreIndexes() {
	
					for (int i = 0; i < storesOnlyForStoreManager.size(); i++) {
				StoreModel model = storesOnlyForStoreManager.get(i);
				if (model!=null) {
					String name=model.getName();
					
					 if(name != null)
					 {
						if (name.equals("Backgrounds")) {
							BackgroundManager backgroundManager=new BackgroundManager();
							// The Backgrounds position is handed to a new BackgroundManager
							// instead of being kept in a field here.
							backgroundManager.setBackgroundId(i);
						}if (name.equals("Decorations")) {
							decorationId=i;
						}if (name.equals("Fish Eggs")) {
							fishEggId=i;
						}if (name.equals("Plant")) {
							plantId=i;
						}if (name.equals("Food Bricks")) {
							foodBrickId=i;
						}if (name.equals("SpecialItem")) {
							EventHandler eventHandler=EventHandler.getInstance();
							if (eventHandler!=null) {
								boolean isActiveEvent = eventHandler.isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime());
								// The SpecialItem position is taken only while an event is active
								// and the user's level reaches the event's required level;
								// otherwise specialItemId keeps its previous value.
								if (isActiveEvent) {
									// version 4 is the deep dive event, version 5 the bubble fish event
									if (eventHandler.getEventVersion()==FishGameConstants.DeepDiveEventVersion) {
										// The cast relies on the event version matching the type
										// of the active event.
										DeepDiveEvent deepDiveEvent=(DeepDiveEvent) eventHandler.getActiveEvent();
										if (deepDiveEvent.getRequiredLevel()<=UserManager.getInstance().level) {
											getInstance().setSpecialItemId(i);
										}
									} else if (eventHandler.getEventVersion()==5) {
										BubbleFishEvent bubbleFishevent=(BubbleFishEvent) eventHandler.getActiveEvent();
										if (bubbleFishevent.getRequiredLevel()<=UserManager.getInstance().level) {
											getInstance().setSpecialItemId(i);
										}
									}
								}
							}
						}if (name.equals("BreedingLab")) {
							breedingLabId=i;
						}if (name.equals("MysteryLab")) {
							mysteryLabId=i;
						}if (name.equals("Breeded")) {
							TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
							
							// visible_id must be a number within short range, or parseShort throws
							// NumberFormatException.
							breedStoreVisibleId = Short.parseShort(model.visible_id);
							
							// BREED_STORE_UPDATED is set to false when it was true, or when the
							// first-play flag is true or missing, since its default is true.
							if (sharedPreferences.getBoolean("BREED_STORE_UPDATED", false) || sharedPreferences.getBoolean("isgameplayedfirsttime", true)) {
								sharedPreferences.putBoolean("BREED_STORE_UPDATED", false);
							}
						}
					 }
				}
			}
}

/**
 * Undoes addSpecialItemsStore: finds the SpecialItem model in the sorted config list, removes it
 * from the store list and recomputes the indexes.
 */
public void updateStoreItems() {
	
	GapiConfig gapiConfig = GapiConfig.getInstance();
	Set<String> stores = gapiConfig.storeModelList.keySet();
	ArrayList<StoreModel> modelArray = new ArrayList<StoreModel>(gapiConfig.storeModelList.values());
	Collections.sort(modelArray);
	if (stores!=null)
	{
		for (int i = 0; i < modelArray.size(); i++) {
			StoreModel model = modelArray.get(i);
			
			
			if (model!=null) {
				String name=model.getName();
				
				if (name != null && name.equals("SpecialItem")) {
						// Removal matches by StoreModel equality and leaves the list unchanged if
						// the model is absent. The indexes are recomputed either way, and the loop
						// stops after the first SpecialItem model.
						storesOnlyForStoreManager.remove(model);
						updateStoreIndexes();
						
						break;
				} 
			}
		}
	}
}

}
