/*
 * Builds trophy records from store catalog items. buildTrophy reads string attributes from a
 * StoreVirtualItem and rejects the item unless its reward type, any reward item and every required
 * item resolve in the store catalog; only then does it call the private constructor. The
 * constructor parses the hours, start time and flags, resolves each required-item entry into
 * requiredItems, and loads the claimed state and chance counts from TapFishDataHelper. After that,
 * the model answers unlock, expiry and remaining-time questions: it compares requiredItems with
 * the owned items in the database, and it compares startTime plus numHours with the game clock.
 */
package com.dalrinor.tapfish.trophies;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.util.ArrayList;

public class TrophyModel {
	private String visibleId = "";
	private String name =""; 
	private boolean isClaimed;
	private boolean isMarkedAsUnlocked;
	private ArrayList<StoreVirtualItem> requiredItems = new ArrayList<StoreVirtualItem>();
	private int numHours;
	private long startTime;
	private boolean timeLimited = false;
	private String trophyType="";
	private String rewardType = "";
	private String rewardValue = "";
	private StoreVirtualItem vItem ;
	private int boughtItemsCount = 0;
	private int awardChances;
	private int consumedChances;
	private boolean markAsSet;
	private boolean isPrompted;
	@SuppressWarnings("unused")
	private TrophyModel(String id, String tName, String no_of_hours,String start_time,String reward_type,String reward_value,String time_limited,String trophyType,String itemsToUnlock) {
		// Any exception from parsing or the database is logged and leaves the later fields at
		// their defaults, so buildTrophy can still return a partly filled model.
		try{
			this.visibleId=id;
			this.name = tName;
			this.numHours = TapFishUtil.parseInt(no_of_hours);
			// The start time is kept in seconds, so adding numHours*60*60 in isExpired and
			// getRemainingTime stays in the same unit.
			this.startTime=Util.getZoneIndependentTime(start_time)/1000;
			this.rewardType = reward_type;
			this.rewardValue = reward_value;
			// Only the exact string "1" marks the trophy as time-limited, and buildTrophy supplies
			// "0" when the attribute is missing.
			this.timeLimited = time_limited.equals("1")?true:false; 
			this.trophyType = trophyType;
			this.isPrompted = false;
			if(itemsToUnlock!=null){
			String[] unlockItems = null;
			unlockItems = itemsToUnlock.split(",");
			
			for(int i=0;i<unlockItems.length;i++){
				addCorrespondingItemToList(unlockItems[i]);
			}
			
		}
			// Claimed state and chance counts are read from the database by visibleId, so
			// TapFishDataHelper must be ready before a trophy is built.
			isClaimed=TapFishDataHelper.getInstance().isTrophyClaimed(this.visibleId);
			setAwardChances(TapFishDataHelper.getInstance().getAwardedChances(this.visibleId));
			setConsumedChances(TapFishDataHelper.getInstance().getConsumedChances(this.visibleId));
		}catch(Exception e){
			GapiLog.e("TrophyModel", e);
		}
		
		
		
	}
	
	public int getAwardChances() {
		return awardChances;
	}

	/**
	 * Zero or negative counts are stored as 0; for example, -3 becomes 0.
	 */
	public void setAwardChances(int awardChances) {
		if(awardChances>0){
			this.awardChances = awardChances;
		}else{
			this.awardChances = 0;
		}
		
	}

	public int getConsumedChances() {
		return consumedChances;
	}

	/**
	 * The same clamp as setAwardChances applies: any count below 1 is stored as 0.
	 */
	public void setConsumedChances(int consumedChances) {
		if(consumedChances>0){
			this.consumedChances = consumedChances;
		}else{
			this.consumedChances = 0;
		}	
	}

	

	/**
	 * Entries have the form store_category_item, for example "1_4_12". An entry with any other
	 * number of parts is skipped without a log. A lookup that throws is logged and adds nothing.
	 * The result of a non-breed lookup is added as returned.
	 */
	private void addCorrespondingItemToList(String string) {
		
		String[] itemParts = string.split("_");
		int length = itemParts.length;
		
		try{
			StoreVirtualItem vItem = null;
			if(length ==3){
				short storeId = TapFishUtil.parseShort(itemParts[0]);
				short categoryId = TapFishUtil.parseShort(itemParts[1]);
				short itemVisibleId = TapFishUtil.parseShort(itemParts[2]);
					// store 2 holds breeded items, which are resolved through their proxy
					if(storeId!=TapFishConstant.BREED_STORE_ID){
						vItem =  TapFishUtil.getVirtualItem(storeId, categoryId, itemVisibleId);
					}else{
						// Breed items are found through the store's category map, keyed by the
						// category number as a string. The proxy's getSVIClone supplies the item
						// that goes into the list.
						StoreModel sModel = GapiConfig.getInstance().getStoreModel(storeId);
						StoreCategoryModel sCatModel = sModel.getCategoryList().get(categoryId+"");
						StoreVirtualItemBreededProxy vIBP = (StoreVirtualItemBreededProxy) sCatModel.getStoreItemModel(itemVisibleId);
						vItem = vIBP.getSVIClone();
					}	
				requiredItems.add(vItem);	
			}
			}catch(Exception e){
				GapiLog.e(TrophyModel.class.getName(), e);
			}
		
	}
	
	
	
	/**
	 * Returns null in any of these cases: the item is null; the reward type is not VIRTUALITEM,
	 * COINS, BUCKS or XP (ignoring case); a VIRTUALITEM reward does not resolve; the reward value,
	 * items-to-unlock or trophy type is missing; or checkItems fails.
	 */
	public static TrophyModel  buildTrophy(StoreVirtualItem storeVirtualItem){
		
		if(storeVirtualItem==null){
			return null;
		}
		
		String tName	=	TapFishUtil.strVal(storeVirtualItem.getName(),"");
		String no_of_hours	=	TapFishUtil.strVal(storeVirtualItem.getAttribute("_no_of_hours"),"0");
		String start_time	=	TapFishUtil.strVal(storeVirtualItem.getAttribute("_start_time"),"0"); 
		String time_limited	=	TapFishUtil.strVal(storeVirtualItem.getAttribute("_time_limited"),"0");
		String id		  	=	TapFishUtil.strVal(storeVirtualItem.visible_id,null);
		String itemsToUnlock =	TapFishUtil.strVal(storeVirtualItem.getAttribute("_items_to_unlock"),null);
		String trophyType	=	TapFishUtil.strVal(storeVirtualItem.getAttribute("_trophy_type"),null);
		String rewardType	=	TapFishUtil.strVal(storeVirtualItem.getAttribute("_reward_type"),null);	
		String rewardValue	=	TapFishUtil.strVal(storeVirtualItem.getAttribute("_reward_value"),null);
		if(rewardType==null || !(rewardType.equalsIgnoreCase("VIRTUALITEM")||rewardType.equalsIgnoreCase("COINS")||rewardType.equalsIgnoreCase("BUCKS")||rewardType.equalsIgnoreCase("XP"))){
			return null;
		}else{
			// Negative numeric rewards are made positive; for example, a COINS value of "-50"
			// becomes "50".
			if((rewardType.equalsIgnoreCase("COINS")||rewardType.equalsIgnoreCase("BUCKS")||rewardType.equalsIgnoreCase("XP"))&&TapFishUtil.parseInt(rewardValue)<0){
					rewardValue = (-1)*TapFishUtil.parseInt(rewardValue)+"";	
			}
			if(rewardType.equals("VIRTUALITEM")){
				// The reward value uses the same store_category_item form as the required items,
				// and fewer than three parts rejects the trophy.
				String [] rewardParts = rewardValue==null ? new String[0] : rewardValue.split("_");
				if(rewardParts.length<3){
					return null;
				}
				StoreVirtualItem rewardItem = TapFishUtil.getVirtualItem(TapFishUtil.parseShort(rewardParts[0]), TapFishUtil.parseShort(rewardParts[1]), TapFishUtil.parseShort(rewardParts[2]));
				if(rewardItem == null){
					return null;
				}
			}
		}
		if( rewardValue!=null  && itemsToUnlock!=null && trophyType!=null && rewardType!=null){	
		if(checkItems(itemsToUnlock)){
			return new TrophyModel(id,tName,no_of_hours,start_time,rewardType,rewardValue,time_limited,trophyType,itemsToUnlock);
		}else{
			return null;
		}
		}else{
			return null;
		}
	}
	
	/**
	 * Searches only category 0 of the breed store, and returns null at the first missing or empty
	 * level of the Gapi store tree.
	 */
	public static IStoreItemModel getStoreItem(short itemVisibleId){
		
		StoreModel sModel;
		if(Gapi.getInstance()!=null){
			if(Gapi.getInstance().getStoreModelList()!=null){
				if(Gapi.getInstance().getStoreModelList().size()>0){
					sModel	=	Gapi.getInstance().getStoreModel(TapFishConstant.BREED_STORE_ID);
					if(sModel!=null){
						if(sModel.categoryList!=null){
							if(sModel.categoryList.size()>0){
								StoreCategoryModel scModel = sModel.getStoreCatogoryModel((short) 0);
								if(scModel!=null){
									if(scModel.items!=null){
										if(scModel.items.size()>0){
											return scModel.getStoreItemModel(itemVisibleId);
										}	
									}
								}
							}
						}
					}
				}
			}
		}	 
		return null;
	}
	/**
	 * Each entry is looked up in its own store and category, breeded items (store 2) by their
	 * third part in store 2, category 0. Entries without three parts pass, as do entries whose
	 * parse throws. A value such as "," splits to an empty array and fails.
	 */
	public static boolean checkItems(String itemsToUnlock) {

		// The outer catch turns a null itemsToUnlock, or any other failure outside the per-entry
		// try, into false.
		try{
			String arrayStrings[] = itemsToUnlock.split(",");
			if(arrayStrings.length==0){
				return false;
			}else{
				for(int i=0;i<arrayStrings.length;i++){
					
					String [] itemString=arrayStrings[i].split("_");
					if(itemString.length==3){
			
						try{
							short storeId = TapFishUtil.parseShort(itemString[0]);
							IStoreItemModel storeItem = storeId == TapFishConstant.BREED_STORE_ID ? getStoreItem(TapFishUtil.parseShort(itemString[2]))
									: TapFishUtil.getVirtualItem(storeId, TapFishUtil.parseShort(itemString[1]), TapFishUtil.parseShort(itemString[2]));
							if(storeItem==null)
								return false;
						}catch(Exception e){
							GapiLog.e(TrophyModel.class.getName(), e);
						}
					}
				}
			}

		}catch(Exception e){
			GapiLog.e("TrophyModel", e);
			return false;
		}
	
		return true;
		}

	public boolean isClaimed() {
		return isClaimed;
	}

	public void setClaimed(boolean isClaimed) {
		this.isClaimed = isClaimed;
	}
	/**
	 * Reads the claimed state fresh from the database, unlike isClaimed, which returns the value
	 * loaded at construction or set through setClaimed.
	 */
	public boolean isClaimedDB() {
		return TapFishDataHelper.getInstance().isTrophyClaimed(this.visibleId);
	}
	public String getTrophyType() {
		return trophyType;
	}
	public boolean markAsSet() {
		return markAsSet;
	}

	public void setMarkAsSet(boolean markAsSet) {
		this.markAsSet = markAsSet;
	}

	public StoreVirtualItem getvItem() {
		return vItem;
	}

	public void setvItem(StoreVirtualItem vItem) {
		this.vItem = vItem;
	}
	public boolean doesRecordExist(){
		return TapFishDataHelper.getInstance().doesTrophyRecordExist(this.visibleId);
	}

	public boolean isTimeLimited() {
		return timeLimited;
	}

	public boolean isMarkedAsUnlocked() {
		return isMarkedAsUnlocked;
	}

	public void setMarkedAsUnlocked(boolean isMarkedAsUnlocked) {
		this.isMarkedAsUnlocked = isMarkedAsUnlocked;
	}
	
	/**
	 * Only trophies that are unclaimed, not marked unlocked and time-limited can expire. For
	 * example, with startTime 1000 and numHours 2, the trophy is expired once the game time
	 * reaches 8200 seconds.
	 */
	public boolean isExpired(){
		boolean result = false;
		if(isClaimed != true && isMarkedAsUnlocked != true && timeLimited==true)
			result = (startTime + numHours*60*60 <= GameTimeUtil.getInstance().getCurrentTime());
		return result;
	}
	/**
	 * Each call queries the database, and the trophy counts as unlocked when the owned count
	 * equals the number of entries in requiredItems.
	 */
	public boolean isUnlocked(){
		return (requiredItems.size()==getBoughtItemsCount(requiredItems));
	}
	
	public int getBoughtItemsCount(ArrayList<StoreVirtualItem> boughtItemsList){
		// The count from the database is also cached in boughtItemsCount as a side effect.
		boughtItemsCount = TapFishDataHelper.getInstance().countAllExistingVirtualItems(boughtItemsList);
		return boughtItemsCount;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Matching uses StoreVirtualItem.equals and skips null entries in requiredItems.
	 */
	public boolean doesContainsItem(StoreVirtualItem vItem){
		boolean result = false;
		if(vItem == null)
			return false;
		try{
			
			for(StoreVirtualItem visibleId : requiredItems){
				if(visibleId!=null && visibleId.equals(vItem)){
					result = true;
					break;
				}
			}
		}catch(Exception e){
			GapiLog.e("TrophyModel",e);			
		}
		return result;
	}
	
	public long getStartTime(){
		return startTime;
	}
	
	public ArrayList<StoreVirtualItem> getRequiredItems() {
		return requiredItems;
	}

	public String getVisibleId() {
		return visibleId;
	}
	
	public String getRewardType(){
		return rewardType;
	}
	
	public String getRewardValue(){
		return rewardValue;
	}
	
	
	/**
	 * Splits the duration into days, hours and minutes and drops leftover seconds. For example,
	 * 90,061,000 ms is 90061 s, which gives "1 Days, 1 Hours and 1 Minutes Remaining.". A duration
	 * under one minute, or any negative duration, gives an empty string.
	 */
	public   String getTime(long milliseconds) {
		String capsTimeText = "";
		long seconds = milliseconds/1000;
		int minutes = (int)((seconds % 3600) / 60);
		int hours = (int)((seconds / 3600) % 24);
		int days = (int)((seconds / 3600) / 24);
		StringBuilder timeLeft = new StringBuilder();
		if(days>0)
			timeLeft.append(days).append(" Days, ");
		if(hours > 0 || days>0)
			timeLeft.append(hours).append(" Hours and ");
		if(minutes > 0 || hours>0 || days>0)
			timeLeft.append(minutes).append(" Minutes Remaining.");	
		 capsTimeText = timeLeft.toString();
		return capsTimeText;
	}
	public boolean getIsPrompted() {
		return isPrompted;
	}
	public void setIsPrompted(boolean isPrompted) {
		this.isPrompted =  isPrompted;
	}

	/**
	 * The remaining seconds until startTime + numHours hours are multiplied by 1000 because
	 * getTime expects milliseconds.
	 */
	public String getRemainingTime() {
		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		return getTime((startTime + numHours*60*60 - currentTime)*1000);
	}
}
