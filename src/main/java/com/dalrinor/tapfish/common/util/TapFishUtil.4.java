package com.dalrinor.tapfish.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.PromotionModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Static helpers for reading virtual items, breeding tables, gifts, shared preferences,
 * timers and screen scaling.
 */
public class TapFishUtil {

	/**getBucks
	 * @param trap
	 * @return
	 */
	public static int getBucks(StoreVirtualItem trap){
		int bucks=0;
		String gifts=strVal(trap.getAttribute("_gifts"),"");
		if(gifts!=null && !gifts.equals("")){
			String[] giftVrtualItem=GoogleInappUtil.getVirtualItemGiftList(gifts);
			for(int i=0;i<giftVrtualItem.length;i++){
				String[] virtualItemInfo=GoogleInappUtil.getSplittedVirtualItemInfo(giftVrtualItem[i]);
				// Only a gift entry with a single field is read as bucks, and the first such entry
				// wins; with no gifts the result is 0.
				if(virtualItemInfo!=null && virtualItemInfo.length==1){
					bucks=parseInt(virtualItemInfo[0]);
					break;
				}
			}
		}
		return bucks;
	}

	/**
	 * @param shopId
	 * @param categoryId
	 * @return
	 */
	public static StoreVirtualItem getFirstStoreItemFromCategory(short shopId, short categoryId){
		StoreModel storemodel = Gapi.getInstance().getStoreModel(shopId);
		StoreVirtualItem item=null;
		if(storemodel!=null && storemodel.categoryList != null){
			StoreCategoryModel storecategoryModel = storemodel.categoryList.get(categoryId+"");
			if(storecategoryModel!=null && storecategoryModel.items != null){
				// items is a HashMap, so "first" means first in its iteration order, not insertion
				// order.
				for(String itemId:storecategoryModel.items.keySet()){
					if(storecategoryModel.items.get(itemId)!=null){
						// The cast assumes every entry in the category is a StoreVirtualItem.
						item=(StoreVirtualItem) storecategoryModel.items.get(itemId+"");
						break;
					}
				}
			}
		}
		return item;
	}
	
	/**
	 * @param item
	 * @return
	 */
	public static long getFishBreedingTime(StoreVirtualItem item){
		// 259200 seconds is 72 hours, used when the item is null or has no breed time.
		long breedTime = 259200;//default
		//try to get breed time from fish
		try{			
			if(item != null){
				int breedTimeMin = item.getBreedTimeInMinutes();
				if(breedTimeMin==0){
					breedTime = 259200;
				}else{
					// Multiplying by 60L keeps the product in long, e.g. 90 minutes gives 5400
					// seconds.
					breedTime =breedTimeMin*60L;
				}
			}
		} catch (Exception ex) {
			GapiLog.e("getFishBreedingTime(TapFishUtil)", ex);
			// On any exception the result is 0, not the 259200 default.
			breedTime = 0;
		}
		return breedTime;		
	}
	
	/**
	 * @param id
	 * @return
	 */
	public static StoreVirtualItem getFishVirtualItemByID(int id){
		StoreVirtualItem retVal=null;
		StoreModel model = Gapi.getInstance().getStoreModel((short) 5);
		HashMap<String, StoreCategoryModel> storeCategories = model.categoryList;
		Iterator<String> itCategoryKeys = storeCategories.keySet().iterator();
		while(itCategoryKeys.hasNext()){
			HashMap<String,IStoreItemModel> storeitems = storeCategories.get(itCategoryKeys.next()).items;
			Iterator<String> itStoreKeys =storeitems.keySet().iterator(); 
			while(itStoreKeys.hasNext()){
				// Keys are compared with the decimal string of id; the first category holding that
				// key wins.
				if(itStoreKeys.next().compareTo(id+"")==0){
					retVal = (StoreVirtualItem) storeitems.get(id+"");
					return retVal;
				}
			}
		}
		return retVal;
	}

	/**
	 * @param storeCategoryStoreId_StoreItemCategoryId
	 * @return
	 */
	public static StoreVirtualItem getFromBreedTable(String storeCategoryStoreId_StoreItemCategoryId) {
		// Expects exactly one underscore, e.g. "12_34" gives parents "12" and "34"; any other
		// shape returns null.
		String[] breeds = storeCategoryStoreId_StoreItemCategoryId.split("_");
		if ((breeds == null) || (breeds.length != 2)) {
			return null;
		}
		return TapFishUtil.getFromBreedTable(breeds[0], breeds[1]);
	}
	
	/**
	 * @param parent1Id
	 * @param parent2Id
	 * @return
	 */
	public static StoreVirtualItem getFromBreedTable(String parent1Id, String parent2Id) {
		ArrayList<StoreItemModel> list = new ArrayList<StoreItemModel>(3);
		StoreVirtualItem item = null;
		if ((parent1Id == null) || (parent2Id == null)) {
			return null;
		}
		StoreCategoryModel storeCategoryObj = (Gapi.getInstance().getStoreModel((short) 2)).getStoreCatogoryModel((short) 0);
		Iterator<String> resultIter = storeCategoryObj.items.keySet().iterator();
		while (resultIter.hasNext()) {
			IStoreItemModel model = storeCategoryObj.items.get(resultIter.next());
			String p1;
			String p2;
			if (model.isModelPresent() == true) {
				StoreVirtualItem presentItem =(StoreVirtualItem)model.getModel();
				p1 = presentItem.getParentX();
				p2 = presentItem.getParentY();
			} else {
				StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)model;
				p1 = String.valueOf(proxy.getParentX());
				p2 = String.valueOf(proxy.getParentY());
			}


			// Parents match in either order, so "12","34" and "34","12" find the same table entry.
			if ((parent1Id.equals(p1) == true) && (parent2Id.equals(p2) == true)
					|| ((parent2Id.equals(p1) == true) && (parent1Id.equals(p2) == true))) {
				// An unresolved proxy is filled from the breeded combinations of its parents,
				// picking the one whose visible id equals the proxy's.
				if (model.isModelPresent() == false) {
					StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)model;
					// The parent ids must parse as shorts; a non-numeric parent throws
					// NumberFormatException here.
					short par1 = Short.parseShort(p1);
					short par2 = Short.parseShort(p2);
					ArrayList<StoreItemModel> models2 = BreedLabTab.getBreededCombination(par1, par2);
					if ((models2 != null) && (models2.isEmpty() == false)) {
						int size = models2.size();
						for(int i = 0; i < size; i++)
						{
							StoreItemModel itemModel = models2.get(i);
							int itemModelId = itemModel.getVisible_id();
							if(itemModelId == proxy.getVisible_id())
							{
								proxy.setModel(models2.get(i));
							}
						}
					}
				}
				item = (StoreVirtualItem) model.getModel();
				StoreResourceModel defaultResourceModelVirtual = item.getResourceForType("default_zip");
				String swfPath ="data/data/com.dalrinor.tapfish/download/" + defaultResourceModelVirtual.getId().replace("$", "");
				File path =  new File(swfPath);

				// The path is kept only when the resource id is non-empty and the file exists on
				// disk; otherwise it is set to the empty string.
				if (defaultResourceModelVirtual.getId().equals("") == false && path.exists()) {            	
					item.setPath(swfPath);
				}else {
					item.setPath("");
				}
				list.add(item);
				// Stops at the first matching table entry.
				break;
			}
		}

		if (list.size() > 1) {
			item = (StoreVirtualItem)TapFishUtil.getBreededChildWithHighProbibility(list);
		}
		return item;
	}
	
	/**
	 * @param breedCount
	 * @return
	 */
	public static StoreVirtualItem getFromMysteryBreedTable(int breedCount) {
		// breedCount is passed as the item id within store 2, category 0.
		return TapFishUtil.getVirtualItem((short) 2,(short) 0, (short)breedCount, true);
	}
	
	/**
	 * @param parent1Id
	 * @param parent2Id
	 * @return
	 */
	public static StoreVirtualItem getFromMysteryBreedTable(String parent1Id, String parent2Id) {
		ArrayList<StoreItemModel> list = new ArrayList<StoreItemModel>(3);
		StoreVirtualItem item = null;
		if ((parent1Id == null) || (parent2Id == null)) {
			return null;
		}
		StoreCategoryModel storeCategoryObj = Gapi.getInstance().getStoreModel((short) 2).getStoreCatogoryModel((short) 0);
		Iterator<String> resultIter = storeCategoryObj.items.keySet().iterator();
		while (resultIter.hasNext()) {
			IStoreItemModel model = storeCategoryObj.items.get(resultIter.next());
			String p1 ,p2;
			if (model.isModelPresent() == true) {
				StoreVirtualItem presentItem =(StoreVirtualItem)model.getModel();
				p1 = presentItem.getParentX();
				p2 = presentItem.getParentY();
			} else {
				StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)model;
				p1 = String.valueOf(proxy.getParentX());
				p2 = String.valueOf(proxy.getParentY());
			}

			if ((parent1Id.equals(p1) == true) && (parent2Id.equals(p2) == true)
					|| ((parent2Id.equals(p1) == true) && (parent1Id.equals(p2) == true))) {
				short par1 = Short.parseShort(p1);
				short par2 = Short.parseShort(p2);
				// Every breeded combination for the pair gets its path set, and item is left as
				// the last one in the list.
				list = BreedLabTab.getBreededCombination(par1, par2);
				if (list != null && list.size()>0) {
					for (StoreItemModel itemVirtual : list) {
						item = (StoreVirtualItem) itemVirtual;
						StoreResourceModel defaultResourceModelVirtual = item.getResourceForType("default_zip");
						String swfPath ="data/data/com.dalrinor.tapfish/download/" + defaultResourceModelVirtual.getId().replace("$", "");
						File path =  new File(swfPath);

						if (defaultResourceModelVirtual.getId().equals("") == false && path.exists()) {            	
							item.setPath(swfPath);
						}else {
							item.setPath("");
						}
					}
				}
				break;	
			}
		}

		// With several combinations, one is chosen through getBreededChildWithHighProbibility.
		if (list.size() > 1) {
			item = (StoreVirtualItem)TapFishUtil.getBreededChildWithHighProbibility(list);
		}
		return item;
	}
	
	/**
	 * @param product
	 * @return
	 */
	public static ArrayList<StoreVirtualItem> getGiftVirtualItem(StoreVirtualItem product) {
		ArrayList<StoreVirtualItem> giftProductsList = new ArrayList<StoreVirtualItem>();
		String gifts=strVal(product.getAttribute("_gifts"),"");		
		if(gifts!=null && !gifts.equals("")){
			String[] giftVirtualProducts=GoogleInappUtil.getVirtualItemGiftList(gifts);
			for(int i=0;i<giftVirtualProducts.length;i++){
				String[] virtualItem=GoogleInappUtil.getSplittedVirtualItemInfo(giftVirtualProducts[i]);
				// Only entries with three fields (shop, category, item) become items; single-field
				// entries are bucks, read by getBucks.
				if(virtualItem!=null && virtualItem.length==3){
					StoreVirtualItem item = TapFishUtil.getVirtualItem(parseShort(virtualItem[0]),parseShort(virtualItem[1]), parseShort(virtualItem[2]));
					giftProductsList.add(item);
				}
			}
		}

		return giftProductsList;
	}
	
	/**
	 * @param key
	 * @return
	 */
	public static int getIntSharedPref(String key){
		TFPreferencesManager pref=TFPreferencesManager.getDefaultSharedPreferences();
		// A missing key reads as 0.
		return pref.getInteger(key,0); 
	}
	
	/**
	 * Create a string Item Id with shop_category_item string
	 * @param item - Store virtual item  
	 * @return item id with formate '0_10_3' if storeId is 0, categoryId is 10, itemId is 3
	 */
	public static String getItemIdWithUnderScore(StoreVirtualItem item) {
		String itemId = "";
		// A null item gives the empty string.
		if (item != null) {
			itemId += item.getStoreVisibleId() + "_" + item.getCategorVisibleId() + "_" + item.getVisible_id();
		}
		return itemId;
	}	
	
	/**
	 * @param cashedBitmaps
	 * @param fish
	 * @param frame
	 * @return
	 */
	public static Bitmap getLocalCashedbitmap(HashMap<String,Bitmap> cashedBitmaps, StoreVirtualItem fish, String frame){
		Bitmap bitmap=null;
		String key;
		// Local items are keyed by their ids with an "l_" prefix, others by path and frame, so
		// non-local items sharing a path share a cache entry.
		if(fish.isLocal()){//hack for local bitmap tmp case
			key="l_"+fish.getStoreVisibleId()+"_"+fish.getCategorVisibleId()+"_"+fish.getVirtualItemId()+"_"+frame;
		}else{
			key=fish.getPath()+"_"+frame;
		}
		if(cashedBitmaps.containsKey(key)){
			bitmap=cashedBitmaps.get(key);
		}else{
			TextureManager textureManager = TextureManager.getInstance();

			bitmap=textureManager.getBitmap(fish, frame);
		}
		// Only non-null bitmaps are cached, so a failed load is tried again on the next call.
		if(bitmap!=null){
			cashedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * @param cashedBitmaps
	 * @param key
	 * @return
	 */
	public static Bitmap getLocalCashedbitmap(HashMap<String,Bitmap> cashedBitmaps, String key){
		Bitmap bitmap=null;
		if(cashedBitmaps.containsKey(key)){
			bitmap=cashedBitmaps.get(key);
		}else{
			TextureManager textureManager = TextureManager.getInstance();
			bitmap=textureManager.getNonCachedBitmap(key);
		}
		if(bitmap!=null){
			cashedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	/**getLocalTimeInSec
	 * @return
	 */
	public static long getLocalTimeInSec() {
		return 0;
	}
	
	/**
	 * @param key
	 * @return
	 */
	public static long getLongSharedPref(String key){
		TFPreferencesManager pref=TFPreferencesManager.getDefaultSharedPreferences();
		// A missing key reads as 0.
		return pref.getLong(key,0); 
	}
	
	/**
	 * @param key
	 * @return
	 */
	public static Object getMetaData(String key) {
		PackageManager pm=BaseActivity.getContext().getPackageManager();
		// Stays null when the package is not found or the key is absent.
		Object obj=null;
		try {
			ApplicationInfo info=pm.getApplicationInfo(BaseActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			obj=info.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			GapiLog.e("getMetaData(TapFishUtil)", e);
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * @param event
	 * @return
	 */
	public static String getNameOfEventActionOfType(TapFishConstant.kEventActionType event){
		// Types not listed below keep this generic text.
		String eventDetail	=	"event action type" ;
		switch (event) {
		case kEventActionTypeStart:
			eventDetail	= "start Action";
			break;			
		case  kEventActionTypeUseTrapWithCoins:
			eventDetail	= "Use coin trap";
			break;			
		case  kEventActionTypeUseTrapWithBucks:
			eventDetail	= "Use buck trap";
			break;		
		case  kEventActionTypeUseTrapFree:
			eventDetail	= "Use Free Trap";
			break;			
		case  kEventActionTypeCaptureFish:
			eventDetail	= "capture fish";
			break;			
		case  kEventActionTypeMissFish:
			eventDetail	= "misses fish";
			break;		
		case  kEventActionTypeCollectAllFish:
			eventDetail	= "collects all fish";
			break;			
		case  kEventActionTypeBreedXYFish:
			eventDetail	= "breeding x,y parent fish";
			break;			
		case  kEventActionTypeCollectRewardX:
			eventDetail	= "claiming reward x";
			break;
		default:
			break;
		}

		return eventDetail;
	}
	
	/**getPromotion
	 * @return
	 */
	public static PromotionModel getPromotion() {
		GapiConfig config = GapiConfig.getInstance();
		ConnectResponseModel model = config.responseObject;
		// nextInt(99) gives 0..98, so rand is 1..99, and the same roll is used for every candidate
		// checked below.
		int rand =new Random(System.currentTimeMillis()).nextInt(99)+1;
		PromotionModel proModel=null;
		if(model!=null){
			int len =model.getPromotion_cursor();
			int pro_priorityindex =model.getPromotion_priorityindex();
			ArrayList<PromotionModel> promoModel=model.getPromotionList();
			if(promoModel!=null && promoModel.size()>0){
				// Order of checks: the priority index when flagged, then the entry at cursor-1,
				// then every other entry in list order, skipping those two.
				if(model.isPromotion_priorityset()){
					proModel =promoModel.get(pro_priorityindex);
					if(proModel!=null && isValidPromotion(rand,proModel)) return proModel;
				}

				if(pro_priorityindex!=len-1){
					proModel =promoModel.get(len-1);// check last promotion
					if(proModel!=null && isValidPromotion(rand,proModel)) return proModel;
				}
				for(int i=0;i<promoModel.size();i++){   // searching every promotion			
					if(i!=pro_priorityindex && i!=len-1){
						proModel =promoModel.get(i);
						if(proModel!=null && isValidPromotion(rand,proModel)) return proModel;
					}
				}
			}			
		}
		return null;
	}
	
	/**
	 * @param timeInSec
	 * @return
	 */
	public static int getRemainingSecondsforRestockTimer(int timeInSec) {
		// Seconds past the last whole minute, e.g. 125 gives 5.
		int sec = timeInSec % 60;
		return sec;
	}
	
	/**getRemainingTimeWithoutSeconds
	 * @param time
	 * @return
	 */
	public static String getRemainingTimeWithoutSeconds(long time) {
		String remTime;
		// The input is milliseconds, e.g. 90061000 ms is 90061 s, which gives "1 day(s) 1 hour(s)
		// 1 minute(s) ".
		long tmpTime =time/1000;
		int seconds = (int) tmpTime % 60;
		int minutes = (int) ((tmpTime % 3600) / 60);
		int hours = (int) ((tmpTime / 3600) % 24);
		int days = (int) (tmpTime / 3600) / 24;

		StringBuilder sb=new StringBuilder();

		if (days > 0) {
			sb.append(days);
			sb.append(" day(s) ");
		}
		if (hours>0){
			sb.append(hours);
			sb.append(" hour(s) ");			
		}
		if (minutes>0){
			sb.append(minutes);
			sb.append(" minute(s) ");			
		}
		// Seconds are mentioned only when nothing larger is shown; zero or negative time gives an
		// empty string.
		if (seconds>0 && minutes <= 0 && hours <= 0 && days <= 0) 
			sb.append(" Less than a minute ");	
		remTime=sb.toString();

		return remTime;
	}

	/**getRemainingTimeWithoutSecondsforRestockTimer
	 * @param time
	 * @return
	 */
	public static String getRemainingTimeWithoutSecondsforRestockTimer(long time) {
		String remTime;
		long tmpTime =time/1000;
		int seconds = (int) tmpTime % 60;
		int minutes = (int) ((tmpTime % 3600) / 60);
		int hours = (int) ((tmpTime / 3600) % 24);
		int days = (int) (tmpTime / 3600) / 24;

		StringBuilder sb=new StringBuilder();

		if (days > 0) {
			sb.append(days);
			sb.append(" day(s) ");
		}
		if (hours>0){
			sb.append(hours);
			sb.append(" hour(s) ");			
		}
		// When seconds are left over, minutes round up and the label becomes "min(s)", e.g. 150000
		// ms gives "3 min(s) " and 3599000 ms gives "60 min(s) ".
		if (minutes>0 && seconds==0){
			sb.append(minutes);
			sb.append(" minute(s) ");			
		} else if (minutes>0 && seconds>0){
			sb.append(minutes+1);
			sb.append(" min(s) ");			
		}
		// Under one minute in total, only "a minute " is written.
		if (seconds>0 && minutes <= 0 && hours <= 0 && days <= 0) 
			sb.append("a minute ");	
		remTime=sb.toString();

		return remTime;
	}
	
	/**
	 * @param x
	 * @return x position scaled to WVGA value (Value must be for WVGA default is  (800 x 480) )
	 */
	public static float getScaledX(float x) {
		// Maps an 800-wide layout value to the screen, e.g. x=400 on a 1280-wide screen gives 640.
		return x / 800.0F * GameUIManager.screenWidth;
	}

	/**
	 * @param x
	 * @return x position scaled to for lower device than WVGA value (Value must be for WVGA default is  (800 x 480) )
	 */
	public static float getScaledXLowerResolutionDevices(float x) {
		// Screens 800 or wider keep the value unchanged, so this only ever shrinks.
		if(GameUIManager.screenWidth>=800.0F)
			return x;
		else
			return getScaledX(x);
	}

	/**
	 * @param y
	 * @return y position scaled to WVGA value (Value must be for WVGA default is  (800 x 480) )
	 */
	public static float getScaledY(float y) {
		return y / 480.0F * GameUIManager.screenHeight;
	}

	/**
	 * @param y
	 * @return y position scaled to for lower device than WVGA value (Value must be for WVGA default is  (800 x 480) )
	 */
	public static float getScaledYLowerResolutionDevices(float y) {
		// Screens 480 or taller keep the value unchanged, so this only ever shrinks.
		if(GameUIManager.screenHeight>=480.0F)
			return y;
		else
			return getScaledY(y);
	}

	/**
	 * @param msgId
	 * @return
	 */
	public static String getServerConfigurableStringOrDefaultIfNotExist(String msgId)
	{

		GapiConfig gameConfig = GapiConfig.getInstance();
		String dynString = gameConfig.getMsgById(msgId);
		// A missing message falls back to the id itself, so the id doubles as the default text.
		if(dynString == null)
			dynString = msgId;
		return dynString;
	}
	
	/**
	 * @param model
	 * @return
	 */
	public static ArrayList<Bitmap> getSpecialFishBitmapFrames(StoreItemModel model) {
		// Sprite-sheet models return null without loading any frames.
		if(TrickAnimationHandler.isSpriteSheetAnimation(model)){
			return null;
		}
		Bitmap bitmap;
		ArrayList<Bitmap> trickFrames = null;
		GapiLog.i("getSpecialFishBitmapFrames", "virtual item: "+model);

		trickFrames = new ArrayList<Bitmap>();
		int numberOfTrickImages = parseInt(model.getAttribute("_no_of_trick_frames"));
		if (numberOfTrickImages > 0) {
			// Frames are numbered from 1 to the attribute value under "tricks/", and missing
			// frames are skipped.
			for (int i = 1; i <= numberOfTrickImages; i++) {
				bitmap = TextureManager.getInstance().getBitmap(model, "tricks/"+i);
				if (null != bitmap) {
					trickFrames.add(bitmap);// add only existing
				}
			}
		}
		// An empty result becomes null, so callers get null both for sprite sheets and for items
		// without frames.
		if (trickFrames.size() == 0) {
			trickFrames = null;
		}
		return trickFrames;
	}
	
	/**
	 * @param fish
	 * @return
	 */
	public static  Bitmap getSpecialFishImage(StoreItemModel fish){
		TextureManager textureManager = TextureManager.getInstance();
		// Loads the first trick frame without going through the bitmap cache.
		Bitmap bitmap=textureManager.getNonCachedBitmap(fish, "tricks/1");
		return bitmap;
	}

	/**
	 * @param string
	 * @param delimarator
	 * @return array define: [0]= shopId [1]=categoryId [2]=itemId
	 */
	public static String[] getSplitedStringwithDelimeter(String string,String delimarator) {
		String[] arr = null;
		try{

			if(string != null && !string.equals("") ){
				// String.split takes a regular expression, so delimiters like "." or "|" must be
				// escaped, e.g. "1_2_3" with "_" gives ["1","2","3"]. A null or empty string gives
				// null.
				arr = string.split(delimarator);
			}}catch(Exception ex){
				GapiLog.e("TapFishUtil", ex);
			}
			return arr;
	}
	
	/**
	 * @param storeName
	 * @return
	 */
	public static StoreModel getStoreModelByName(String storeName){
		
		
		StoreModel smodel = null;
		try{
			HashMap<String, StoreModel> storeModelList = GapiConfig.getInstance().storeModelList;
			if(storeModelList != null){
				Set<String> keys = storeModelList.keySet();
				// The loop does not break, so when several stores share a name, the one seen last
				// in map order is returned.
				for(String key : keys){
					if(storeModelList.get(key) != null){
						String name = storeModelList.get(key).getName();
						if(name.equals(storeName)){
							smodel = storeModelList.get(key);
						}
					}
				}
			}
		}catch(Exception ex){
			GapiLog.e("TapFishUtil", ex);
		}
		return smodel;	
	}
	
	/**
	 * @param text
	 * @param delimarator
	 * @return
	 */
	public static StoreVirtualItem getStoreVirtualItem(String text, String delimarator){
		StoreVirtualItem storeVirtualitem = null;
		try{
			String[] idArray = TapFishUtil.getSplitedStringwithDelimeter(text, delimarator);
			// A null array, fewer than three parts or a non-numeric part is caught and gives null;
			// parts after the third are ignored.
			storeVirtualitem = TapFishUtil.getVirtualItem(Short.parseShort(idArray[0]),Short.parseShort(idArray[1]), Short.parseShort(idArray[2]));
		}catch(Exception ex){
			GapiLog.e("TapFishUtil", ex);
		}
		return storeVirtualitem;
	}
	
	/**
	 * @param idArray
	 * @return
	 */
	public static StoreVirtualItem getStoreVirtualitem(String[] idArray){
		StoreVirtualItem storeVirtualitem = null;
		// Needs exactly three parts in shop, category, item order; anything else gives null.
		if(idArray != null && idArray.length == 3){
			try{
				storeVirtualitem = TapFishUtil.getVirtualItem(Short.parseShort(idArray[0]),Short.parseShort(idArray[1]), Short.parseShort(idArray[2]));
			}catch(Exception ex){
				GapiLog.e("TapFishUtil", ex);
			}
		}
		return storeVirtualitem;
	}
	
	/**getStringSharedPref
	 * @param key
	 * @return
	 */
	public static String getStringSharedPref(String key){
		TFPreferencesManager pref=TFPreferencesManager.getDefaultSharedPreferences();
		// A missing key reads as the empty string.
		return pref.getString(key,""); 
	}
}
