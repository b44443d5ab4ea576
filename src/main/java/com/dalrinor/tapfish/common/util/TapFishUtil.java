package com.dalrinor.tapfish.common.util;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.Toast;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.connect.ServerConnect;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.model.UserMessageButtonModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.user.UserManager;
import com.tapjoy.TapjoyFeaturedAppObject;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.CustomFetcherNotification;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.dazzle.DazzleRequest.LogParameters;
import com.dalrinor.gapi.common.dazzle.DazzleRequest;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.PromotionModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.googleinappbilling.InAppTransactionStatus;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.popup.AmazonInappPurchaseDialog;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.popup.InAppPurchaseOptionPopup;
import com.dalrinor.tapfish.popup.NewSpinForFreePopUp;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.sidepannel.PannelManager;
import com.dalrinor.tapfish.spinforfree.SpinForFreeHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedApp;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapFishUtil {
	 /**
	  * Writes to the database first. The item is added to the in-memory inventory list only when
	  * the insert reports success. The trophy check runs either way. Any exception is logged and
	  * the current result is returned.
	  */
	 public static boolean addDecorationToInventoryDB(Decoration decor) {
			boolean result = false;
	        
			try {
			    result = TapFishDataHelper.getInstance().insertInventoryDecoration(decor);
	            if (result)
			    {
			    	InventoryDB inventoryDB = InventoryDB.DecorationToInventoryDB(decor);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
	            TrophyHandler.getInstance().checkIfTrophyUnlocked(decor.getVirtualItem(), false);
			} catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
			return result;
		}
	 
	 public static boolean addFishToInventoryDB(Fish fish) {
	        boolean result = false;
	        
	    	try {
		        result = TapFishDataHelper.getInstance().insertInventoryFish(fish);
		        if (result) 
			    {
			    	InventoryDB inventoryDB = InventoryDB.FishToInventoryDB(fish);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
		        TrophyHandler.getInstance().checkIfTrophyUnlocked(fish.getVirtualItem(), false);
	    	} catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
		    return result;
	    }
	 
	 /**
	  * Same as the other inventory helpers, but with no trophy check.
	  */
	 public static boolean addFoodBrickToInventoryDB(FoodBrick foodBrick) {
	        boolean result = false;
	        
	    	try {
		        result = TapFishDataHelper.getInstance().insertInventoryFoodBrick(foodBrick);
		        if (result) 
			    {
			    	InventoryDB inventoryDB = InventoryDB.FoodBrickToInventoryDB(foodBrick);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
	    	}
	    	catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
		    return result;
	    }
	 
	 public static boolean addPlantToInventoryDB(Plant plant) {
	        boolean result = false;
	        
	    	try {
		        result = TapFishDataHelper.getInstance().insertInventoryPlant(plant);
		        if (result) 
			    {
			    	InventoryDB inventoryDB = InventoryDB.PlantToInventoryDB(plant);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
		        TrophyHandler.getInstance().checkIfTrophyUnlocked(plant.getVirtualItem(), false);
	    	}
	    	catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
		    return result;
	    }

	 /**
	  * Shared listener whose OK button only hides the current dialog.
	  */
	 static DialogNotificationListener unableToPreview = new DialogNotificationAdapter()
	    {
	        @Override
	        public void onOk()
	        {
	            DialogManager.getInstance().hide();
	        }
	    };
	    
	    /**
	     * Returns false only after showing a "level too low" dialog. A missing user message,
	     * button, store name, category or item, or an unknown store name, all return true.
	     */
	    public static boolean canRedirectToUserMessage(int btnIndex) {
	    	UserManager um = UserManager.getInstance();
	    	UserMessageButtonModel btnModel = StoreController.getInstance().userMessageModel != null
	    			? StoreController.getInstance().userMessageModel.getButtonAt(btnIndex) : null;
	    	if (StoreController.getInstance().userMessageModel != null && btnModel != null && btnModel.getStoreName() != null)
	    	{
	    		String storeName = btnModel.getStoreName();
	    		// A category or item id of -1 means the button has no target, so no level check is
	    		// made.
	    		if (btnModel.getCatId() != -1
	    				&& btnModel.getItemId() != -1 && StoreController.getInstance().isStoreExists(btnIndex)) {
	    			StoreCategoryModel cat = null; 
	    			if (storeName.equalsIgnoreCase("Fish Eggs"))
	    			{
	    				cat = TapFishActivity.getActivity().getStoreManager().getStoreCategoryModel(StoreController.getInstance().fishEggId, btnModel.getCatId());
	    			}
	    			else if (storeName.equalsIgnoreCase("Decorations"))
	    			{
	    				cat = TapFishActivity.getActivity().getStoreManager().getStoreCategoryModel(StoreController.getInstance().decorationId, btnModel.getCatId());
	    			}
	    			else if (storeName.equalsIgnoreCase("Backgrounds"))
	    			{
	    				cat = TapFishActivity.getActivity().getStoreManager().getStoreCategoryModel(new BackgroundManager().getBackgroundId(), btnModel.getCatId());
	    			}
	    			
	    			if (cat != null) {
		    			String unlockLevelStr = cat.getAttribute("_unlock_category_level");
		    			// An empty or "0" unlock level means the category has no level lock.
		    			if (unlockLevelStr != null && !unlockLevelStr.equals("") && !unlockLevelStr.equals("0"))
		    			{
		    	    		int unlockingLevel = Integer.parseInt(unlockLevelStr);
		    	    		if (unlockingLevel > um.getUserLevel())
		    				{
		    	    			DialogManager.getInstance().show("Please reach level "+ unlockingLevel +" to continue.", "Your level is not high enough!", "Ok", "", true, false, new DialogNotification() {
			                    
			                    @Override
			                    public void onOk() {
			                        DialogManager.getInstance().hide();
			                    }
			                    
			                    @Override
			                    public void onDismiss() {
			                    }
			                });
		    					return false;
		    				}
		    			}
	    			}
	    			if (cat != null && cat.items != null && cat.items.size() > 0)
	    			{
	    				// Item ids are looked up as short, so ids outside the short range wrap.
	    				IStoreItemModel item = cat.getStoreItemModel((short)btnModel.getItemId());
	    				StoreVirtualItem sItem = null;
	    				if (item != null && item.isModelPresent()) {
	    					sItem = (StoreVirtualItem)(item.getModel());
	    				}
	    				// Level check with a configurable allowance. With item level 10 and
	    				// ITEM_LEVEL_OFFSET 2, the user needs level 8, and the dialog shows 10 - 2
	    				// = 8.
	    				if (sItem != null && sItem.getLevel() > um.getUserLevel() + TFPreferencesManager.getDefaultSharedPreferences().getInteger("ITEM_LEVEL_OFFSET", 0))
	    				{
	    					DialogManager.getInstance().show("Please reach level "+ (sItem.getLevel() - TFPreferencesManager.getDefaultSharedPreferences().getInteger("ITEM_LEVEL_OFFSET", 0)) +" to continue.", "Your level is not high enough!", "Ok", "", true, false, new DialogNotification() {
		                    
		                    @Override
		                    public void onOk() {
		                        DialogManager.getInstance().hide();
		                    }
		                    
		                    @Override
		                    public void onDismiss() {
		                    }
		                });
	    					return false;
	    				}
	    			}
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * Returns true when a bitmap required by the item's store is missing. Decorations, plants
	     * and food bricks need "2" and "selected". Fish eggs need "1", "2", "3" and "selected".
	     * Backgrounds need "default". Any other store name returns false.
	     */
	    public static boolean checkImagesDownloadedarenotCorrect(StoreVirtualItem itemModel) {
	    	boolean result = false;
	    	if (itemModel.getStoreName().equals("Decorations"))
	    	{
	    		if (itemModel == null || !TextureManager.getInstance().isAllBitmapsExists(itemModel, new String[]{"2", "selected"}))
	    			result = true;
	    	}
	    	else if (itemModel.getStoreName().equals("Plant"))
	    	{
	    		if (itemModel == null || !TextureManager.getInstance().isAllBitmapsExists(itemModel, new String[]{"2", "selected"}))
	    			result = true;
	    	}
	    	else if (itemModel.getStoreName().equals("Fish Eggs"))
	    	{
	    		if (itemModel == null || !TextureManager.getInstance().isAllBitmapsExists(itemModel, new String[]{"1", "2", "3", "selected"}))
	    			result = true;
	    	}
	    	else if (itemModel.getStoreName().equals("Backgrounds"))
	    	{
	    		if (itemModel == null || !TextureManager.getInstance().isAllBitmapsExists(itemModel, new String[]{"default"}))
	    			result = true;
	    	}
	    	else if (itemModel.getStoreName().equals("Food Bricks"))
	    	{
	    		if (itemModel == null || !TextureManager.getInstance().isAllBitmapsExists(itemModel, new String[]{"2", "selected"}))
	    			result = true;
	    	}
	    	return result;
	    }
	 
	 static int rewarded = 0; 
	 static String message = "Your reward has been moved to the tank."; 
	    private static int MAXIMUM_POST_RETRIES = 2;
	    public static TapjoyFeaturedAppObject tapjoyObject = null;
	    
	    /**
	     * Returns 0 when nothing was granted, 1 when the item was placed in the current tank, and
	     * 2 when it went to the inventory instead. The result lives in the static rewarded and
	     * message fields, so the anonymous listeners below can write them.
	     */
	    public static int claimReward(StoreVirtualItem itemModel, final boolean showBackgroundMessage, final boolean cheat, final boolean sendMessage, final boolean modal) {
            return claimReward(itemModel, showBackgroundMessage, cheat, sendMessage, modal, false);
	    }
	    
	    public static int claimReward(StoreVirtualItem itemModel, final boolean showBackgroundMessage, final boolean cheat, final boolean sendMessage, final boolean modal, boolean onBoarding) {
	    	
	    	//initializing
	    	rewarded =0;
	    	message = "Your reward has been moved to the tank.";
	    	
			try {
	            // Items are created at the screen centre.
	            final int xPos = (int) GameUIManager.screenWidth / 2;
	            final int yPos = (int) GameUIManager.screenHeight / 2;
				StoreVirtualItem sItem;
				if (itemModel.getStoreName().equalsIgnoreCase("Fish Eggs") || itemModel.getStoreName().equalsIgnoreCase("Breeded") || itemModel.getStoreName().equals("SpecialItem"))
	            {
					sItem = itemModel;
	            	final int fishCountMax = 25;
			        int maximumUniqueTrainableFishCountMax = 0;
			        String maxUniqueTrainableStr = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("numberOfTrickFish");
			        if (maxUniqueTrainableStr != null && maxUniqueTrainableStr.length() > 0) {
			        	try {
			        		maximumUniqueTrainableFishCountMax = parseInt(maxUniqueTrainableStr);
			        	} catch (NumberFormatException ex) {
			        		GapiLog.e("Invalid unique fish configuration", ex);
			        		maximumUniqueTrainableFishCountMax = 0;
			            }
			        }
			        
			        // A negative configured cap is treated as 0, which means unlimited. A missing,
			        // empty or unparsable value also ends up as 0.
			        if (maximumUniqueTrainableFishCountMax < 0)
			        {
			        	maximumUniqueTrainableFishCountMax = 0;
			        }
	            	// Three limits apply to fish. The tank must hold fewer than 50 fish in total.
	            	// It must hold fewer than 25 distinct fish types. It must also stay under the
	            	// trainable-type cap, which applies only to trainable fish. A type already in
	            	// the tank adds no new type, so it bypasses the type and trainable checks but
	            	// not the total of 50.
	            	if (TankManager.getInstance().getCurrentTank().getFishCount() < 50) {
				        // 0 means no limit on unique trainable fish
				        if ((TankManager.getInstance().getCurrentTank().fishTypes.size() < fishCountMax 
				        		&& (maximumUniqueTrainableFishCountMax == 0 || TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() < maximumUniqueTrainableFishCountMax || !isTrainable(sItem))) 
				        		|| TankManager.getInstance().getCurrentTank().fishTypes.contains(sItem) )
				        {
				        	TankManager.getInstance().addFish(sItem, xPos, yPos, cheat, true, new VirtualItemTankListener()
				    		{
				        	@Override
				        	public void onFailure() {
				        		rewarded = 0;
				        	}
				        	@Override
				        	public void onSuccess() {
				        		rewarded = 1;
				        		message = "Your Fish has been moved to the tank.";
				        	}
				    		});
				        }
				        else
				        {
				        	Fish fish = new Fish(sItem, xPos, yPos , true);
                            if (fish != null && fish.isTrainable()) {
                            	//if trainable make the fish ready for training
                            	long currentTime = GameTimeUtil.getInstance().getCurrentTime();
                            	// Makes a trainable fish adult straight away. Adulthood is taken
                            	// as hours, so 24 hours moves birth back 24 * 60 * 60 = 86,400.
                            	fish.setBirthTime(currentTime - ((fish.getVirtualItem().getTimeAdulthood()*60*60))); //adult training time
                                // Sets the last feeding one day (86,400) back from now.
                                fish.setLastFeedTime(currentTime - 86400L);
                            }
				        	// Outside the tank path the price is charged here, and only when cheat
				        	// is false. In the tank path, cheat is handed to TankManager instead.
				        	if (!cheat) {
				        		StoreController.getInstance().itemPriceDeduction(sItem);
				        	}
				        	boolean added = addFishToInventoryDB(fish);
				            if (added)
				            {
				            	rewarded = 2;
				            }
				            else
				            {
				            	rewarded = 0;
				            }
				            // Picks the inventory message by whether the tank's trainable-fish
				            // count has reached the configured cap.
				            if (maximumUniqueTrainableFishCountMax != 0 && TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() >= maximumUniqueTrainableFishCountMax)
				        	{
				        		message = "Your fish has been moved to inventory. Maximum " + maximumUniqueTrainableFishCountMax + " different trainable fish are allowed in a tank.";
				        	}
				        	else
				        	{
				        		message = "Maximum 25 different fish are allowed in a tank. Your Fish has been moved to the inventory.";
				        	}
				            
				        }
	            	}
	            	else
	            	{
	            		Fish fish = new Fish(sItem, xPos, yPos , true);
                        if (fish != null && fish.isTrainable()) {
                        	long currentTime = GameTimeUtil.getInstance().getCurrentTime();
                        	fish.setBirthTime(currentTime - ((fish.getVirtualItem().getTimeAdulthood()*60*60))); //adult training time
                            fish.setLastFeedTime(currentTime - 86400L);
                        }
	            		if (!cheat) {
			            	StoreController.getInstance().itemPriceDeduction(sItem);
			            }
	            		boolean added = addFishToInventoryDB(fish);
			            if (added)
			            {
			            	rewarded = 2;
			            }
			            else
			            {
			            	rewarded = 0;
			            }
			            
	            		message = "Tank is full. Your Fish has been moved to the inventory.";
	            	}
	            }
	            else if (itemModel.getStoreName().equalsIgnoreCase("Plant"))
		        {
	            	int plantCountMax = 13;
	            	sItem = itemModel;
		    		// Up to 13 distinct plant types per tank. A type already present can always be
		    		// added.
		    		if (TankManager.getInstance().getCurrentTank().plantTypes.size() < plantCountMax || TankManager.getInstance().getCurrentTank().plantTypes.contains(sItem) )
		    		{
		    			TankManager.getInstance().addPlant(sItem, cheat, new VirtualItemTankListener()
		    	        {
		    				@Override
		    				public void onFailure() {
		    					rewarded = 0;
		    				}
		    				@Override
		    				public void onSuccess() {
		    					rewarded = 1;
		    					message = "Your Plant has been moved to the tank.";
		    				}
		    	        });
		    		}
		    		else // plant limit reached, add it to the inventory
		    		{
		    			Plant plant = new Plant(sItem, xPos, yPos, TankManager.getInstance().getCurrentTank().getAndIncrementMaxZIndex());
		    			if (!cheat) {
			            	StoreController.getInstance().itemPriceDeduction(sItem);
			            }
		    			boolean added = addPlantToInventoryDB(plant);
			            if (added)
			            {
			            	rewarded = 2;
			            }
			            else
			            {
			            	rewarded = 0;
			            }
			            message = "Maximum " + plantCountMax + " different plants are allowed in a tank. Your Plant has been moved to the inventory.";
		    		}
		        }
                else if (itemModel.getStoreName().equalsIgnoreCase("Decorations"))
			    {
                	sItem = itemModel;
                	int decorCountMaxLimit = 12;
                	// Showerable decorations ignore the 12-type limit. Other decorations are
                	// limited unless their type is already in the tank.
                	if (sItem.isShowerable() || TankManager.getInstance().getCurrentTank().decorationTypes.size() < decorCountMaxLimit 
						|| TankManager.getInstance().getCurrentTank().decorationTypes.contains(sItem))
				    {
				    	TankManager.getInstance().addDecoration(sItem, cheat, new VirtualItemTankListener()
			            {
			            	@Override
			            	public void onFailure() {
			            		rewarded = 0;
			            	}
			            	@Override
			            	public void onSuccess() {
			            		rewarded = 1;
			            		message = "Your Decoration has been moved to the tank.";
			            	}
			            });
				    }
                	else // decoration limit reached, add it to the inventory
	    			{
	    				Decoration d = new Decoration(sItem, xPos, yPos, TankManager.getInstance().getCurrentTank().getAndIncrementMaxZIndex());
	    				if (!cheat) {
	                		StoreController.getInstance().itemPriceDeduction(sItem);
	                	}
	                	boolean added = addDecorationToInventoryDB(d);
			            if (added)
			            {
			                rewarded = 2;
			            }
			            else
			            {
			                rewarded = 0;
			            }
						message = "Maximum " + decorCountMaxLimit + " different decorations are allowed in a tank. Your Decoration has been moved to the inventory.";
	    			}
			    }
		        else if (itemModel.getStoreName().equalsIgnoreCase("Backgrounds"))
		        {
		        	sItem = itemModel;
			        // The third argument is the inverse of showBackgroundMessage.
			        if(new BackgroundManager().setBackground(cheat, showBackgroundMessage, !showBackgroundMessage, sItem))
			        {
			            rewarded=1;
			        }
			        else
			        {
			            rewarded=0;
			        }
			        message = "Background has been set to your current tank. You can change it from Store at any time.";
			        // An empty message suppresses the announcement below.
			        if(!showBackgroundMessage)
			        {
			        	message = "";
			        }
			    }
			    else if (itemModel.getStoreName().equalsIgnoreCase("Food Bricks"))
		        {
			    	sItem = itemModel;
			    	// Only one food brick may sit in a tank. Any further one goes to the inventory
			    	// and is still charged.
			    	if(TankManager.getInstance().getCurrentTank().isFoodBrickExists())
	        		{
	        			FoodBrick foodBrick = new FoodBrick(sItem, xPos, yPos);
	        			if (!cheat) {
	                		StoreController.getInstance().itemPriceDeduction(sItem);
	                	}
	                	boolean added = addFoodBrickToInventoryDB(foodBrick);
			            if (added)
			            {
			                rewarded = 2;
			            }
			            else
			            {
			                rewarded = 0;
			            }
	        			message = "Only 1 food brick is allowed in a tank. Your food brick has been moved to the inventory.";
	        		}
	        		else
	        		{
				    	TankManager.getInstance().addFoodBrick(sItem, cheat, new VirtualItemTankListener()
			            {
				            @Override
				            public void onSuccess() {
				            	rewarded = 1;
				            	message = "Your food brick has been moved to the tank.";
				            }
				            @Override
				            public void onFailure() {
				            	rewarded = 0;
				            }
			            });
	                 }
		        }
		    	
		        // announce the result unless asked to stay quiet
		        if (!message.equals("") && sendMessage) {
		        	if (modal) {
		        		DialogManager.getInstance().show(message, "", "Ok", "", true, false, new DialogNotificationAdapter() {

		        			 @Override
		        			 public void onOk() {
		        			 DialogManager.getInstance().hide();
		        			 }
		        		});
		        	}
		        	else {
		        		Toast.makeText(BaseActivity.getContext(), message, Toast.LENGTH_LONG).show();
		        	}
		    	}

		        // Runs after any outcome, including a failed placement, but is skipped if an
		        // exception escaped above.
		        EventManager.getInstance().checkForTrophyAndEvent(itemModel, false);
			} catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
			return rewarded;
	    }
	    
        /**
         * Null in gives null out. Saturation 0 removes colour and keeps alpha. The copy is
         * ARGB_4444, so each channel keeps only 4 bits.
         */
        public static Bitmap convertBitmapToGrayscale(Bitmap bmpOriginal)
        {        
            if (bmpOriginal == null) {
                return null;
            }
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();    

            Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
           
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f=new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            return bmpGrayscale;
        }
        
    	/**
    	 * Copies filePath/fileNameInput to storeFilePath/fileNameOutput. Any existing destination
    	 * is deleted and recreated first, so its old contents are replaced.
    	 */
    	public static void copyFile(String filePath, String storeFilePath, String fileNameInput, String fileNameOutput)
        {
    		InputStream in = null;
    		OutputStream out = null;
    		try {
                
                String source = filePath + File.separator + fileNameInput;
                File file = new File(source);
                
                String destFilePath = storeFilePath + File.separator + fileNameOutput;
                File destFile = new File (destFilePath);
                
                if(destFile.exists()){
                	destFile.delete();
                }
                destFile.createNewFile();
        		in = new FileInputStream(file);
        	    out = new FileOutputStream(destFile);

        	    byte buf[]=new byte[Constants.BUFFER_LENGTH];
        	    int len;
        	    // Copies in 1 KB chunks until read reports end of stream.
        	    while ((len = in.read(buf))>0) {
        	    	out.write(buf, 0, len);
        	    }
        	    in.close();
        	    out.close();
        	} catch(FileNotFoundException ex) {
        		GapiLog.e("TapFishUtil | copyFile() ", ex);
        		// A missing source file or unopenable destination is only logged, like other I/O
        		// errors.
        		return;
        	} catch(IOException ex) {
        		GapiLog.e("TapFishUtil | copyFile() ", ex);
        	} finally {
        		// The finally block closes both streams again on every path, including early
        		// failures, where one stream may still be null.
        		if(in!=null){
        			try {
        				in.close();
        			} catch (IOException e) {
        				GapiLog.e(ServerConnect.class.getName(), e);
        			}
        		}
        		if(out!=null){
        			try {
        				out.close();
        			} catch (IOException e) {
        				GapiLog.e(ServerConnect.class.getName(), e);
        			}
        		}
        	}
        }

	public static void copyTransactionStatusTable() {
	
		Log.v("Tag","Testing copyTransactionStatusTable 1");
		
		Activity activity = TapFishActivity.getActivity();

		SharedPreferences inAppPreferences = activity.getSharedPreferences("TFDevicePreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor inAppPreferencesEditor = inAppPreferences.edit();
		Log.v("Tag","Testing copyTransactionStatusTable 2");

		
		Stack<InAppTransactionStatus> currentInAppTransactionStackStatus = TapFishDataHelper.getInstance().getPendingInAppSkusWithStatus();		
		
		InAppTransactionStatus currentInAppTransactionStatus;
		JSONArray allJSONArray = new JSONArray();
		JSONObject allJSONObject = new JSONObject();
		
		try {
			// The size is read once because each pop shrinks the stack. The loop empties the stack
			// it was given.
			int stackSize=currentInAppTransactionStackStatus.size();
			for(int count=0;count<stackSize;count++) {

				// Pop returns the newest entry first, so the array ends up in reverse push order.
				currentInAppTransactionStatus=currentInAppTransactionStackStatus.pop();
				Log.v("Tag","Testing copyTransactionStatusTable 3- "+currentInAppTransactionStatus);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("order_id",currentInAppTransactionStatus.getOrderId());
				jsonObject.put("sku",currentInAppTransactionStatus.getSku());
				jsonObject.put("status",currentInAppTransactionStatus.getStatus());
				jsonObject.put("tokens",currentInAppTransactionStatus.getToken());

				Log.v("Tag","Testing copyTransactionStatusTable 4- "+currentInAppTransactionStatus.getSku());
				
				allJSONArray.put(jsonObject);

				Log.v("Tag","Testing copyTransactionStatusTable 5- "+allJSONArray.length());

			}//end for
			
			allJSONObject.put("InAppTransactionStatus", allJSONArray);
			
			Log.v("Tag","Testing copyTransactionStatusTable 6- "+allJSONArray.length());

			// Only the array string is stored, under "InAppTransactionStatus" in
			// "TFDevicePreferences". If a JSONException occurs before this point, the old value
			// stays untouched.
			inAppPreferencesEditor.putString("InAppTransactionStatus", allJSONArray.toString());
			Log.v("Tag","Testing copyTransactionStatusTable entries: "+allJSONArray.length());

			// commit writes synchronously on the calling thread.
			inAppPreferencesEditor.commit();		
			
		} catch (JSONException e) {
			GapiLog.e("TapFishAbout", "An error has occured while copying transaction status table");
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the given resources on the main thread and opens the currency store when done.
	 * On failure a retry dialog is shown, or a storage warning if the device is full.
	 */
	private static void downloadGiftResources(final ArrayList<ResourceDownloadRequest> requests, final String currencyType) {
		// Everything runs on the main looper, because this dialog and DialogManager are driven
		// from UI code. The failure callback posts again for the same reason.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The old dialog is destroyed first, so getInstance(true) hands back a fresh one
				// for this batch.
				DownloadResourcesDialog.destroy();
				DownloadResourcesDialog.getInstance(true).downloadResources(new DownloadResourcesListener() {
					@Override
					public void onDownloadFailure(final String error) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The error text is matched case-insensitively and exactly; any
								// other wording, or a null error, falls through to the retry
								// dialog.
								if (error != null && error.equalsIgnoreCase("No space left on device")) {
									DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
											"No space left", "OK", "", true, false, TapFishUtil.unableToPreview);
								} else {
									DialogNotificationListener retryListener = new DialogNotificationListener() {
										@Override
										public void onCancel() {
											DialogManager.getInstance().hide();
										}

										@Override
										public void onClose() {
											DialogManager.getInstance().hide();
										}

										@Override
										public void onDismiss() {
										}

										@Override
										public void onOk() {
											DialogManager.getInstance().hide();
											// Retry resubmits the same request list and currency
											// type. It can repeat as often as the user taps OK.
											TapFishUtil.downloadGiftResources(requests, currencyType);
										}
									};
									DownloadResourcesDialog.getInstance(true).hide();
									DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
											GapiConfig.getInstance().getMsgById("no_internet_connection"),
											GapiConfig.getInstance().getMsgById("retry"),
											GapiConfig.getInstance().getMsgById("cancel"), true, true, retryListener);
								}
							}
						});
					}

					@Override
					public void onDownloadStart() {
					}

					@Override
					public void onDownloadSuccess() {
						DownloadResourcesDialog.destroy();
						TapFishUtil.showCurrencyStore(currencyType);
					}
				}, requests, "Downloading Resources ...", true);
			}
		});
	}
	
	/**
	 * Shows the thumbnail icon of a store item. Remote items are fetched first; local items are
	 * loaded directly. Image view, progress bar and icon listener may be null.
	 * 
	 * @param storeVirtual
	 *            store item; if null the listener is told of the failure
	 * @param thumbnailPath
	 *            path of the bitmap for local items
	 * @param imageView
	 *            view that receives the bitmap
	 * @param progressBar
	 *            hidden once the bitmap is set
	 * @param iconListener
	 *            callback, can be null
	 */

	public static void downloadStoreItemIcon(final StoreVirtualItem storeVirtual, final String thumbnailPath, final ImageView imageView, final ProgressBar progressBar, final TFStoreItemIconListener iconListener) {
		downloadStoreItemIcon(storeVirtual,thumbnailPath,imageView,progressBar,iconListener,false);
	}
	
	/**
	 * isRotateFlag picks getRotateBitmap over getNonCachedBitmap for local items. For remote items
	 * the flag is passed on to TFStoreItemIconManager.
	 */
	public static void downloadStoreItemIcon(final StoreVirtualItem storeVirtual, final String thumbnailPath, final ImageView imageView, final ProgressBar progressBar, final TFStoreItemIconListener iconListener,boolean isRotateFlag) {
		if(null != storeVirtual) {
			if(!storeVirtual.isLocal()) {
				Gapi.getInstance().fetchStoreTumbnailPath(new TFStoreItemIconManager(imageView, progressBar, iconListener, isRotateFlag), storeVirtual);
			} else {
				Bitmap image = null;
				if(isRotateFlag) {
					image = TextureManager.getInstance().getRotateBitmap(storeVirtual, thumbnailPath);
				} else {
					image = TextureManager.getInstance().getNonCachedBitmap(storeVirtual, thumbnailPath);	
				}
				if(null != imageView) {
					imageView.setImageBitmap(image);
				}
				if(null != progressBar) {
					progressBar.setVisibility(View.GONE);
				}
				if(null != iconListener) {
					iconListener.onSuccess(storeVirtual, image);
				}
			}
		} else if(null != iconListener){
			iconListener.onFailure();
		}
	}

	/**
	 * Download store item's thumbnail and default zip file if they are not available yet.
	 * 
	 * @param downloadListener
	 *            a callback listener to get notified of download status
	 * @param storeVitualItem
	 *            StoreVirtualItem
	 * @param calledFrom
	 *            name of the caller
	 * @return boolean always true once the download request was submitted
	 */
	public static boolean downloadStoreVirtualItem(final DownloadResourcesListener downloadListener, final StoreVirtualItem storeVitualItem, final String calledFrom) {
		boolean success = false;
		final ArrayList<ResourceDownloadRequest> downloadRequest = new ArrayList<ResourceDownloadRequest>();

		// The thumbnail is requested only for a remote item whose thumbnail path is still empty.
		if (storeVitualItem != null && storeVitualItem.getThumbnailPath().equalsIgnoreCase("") && storeVitualItem.isLocal() == false) {
			downloadRequest.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, storeVitualItem));
		}

		if (storeVitualItem != null && storeVitualItem.getPath().equalsIgnoreCase("") && storeVitualItem.isLocal() == false) {
			downloadRequest.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, storeVitualItem));
		}

		DownloadResourcesDialog.destroy();
		DownloadResourcesDialog sDownloadResourcesDialog = DownloadResourcesDialog.getInstance(true);
		// If neither resource is missing, an empty request list is still handed to the dialog.
		sDownloadResourcesDialog.downloadResources(downloadListener, downloadRequest, "Downloading Resources ...", false);
		success = true;
		return success;
	}

	/**
	 * Download store item's default zip resource
	 * 
	 * @param downloadListener
	 *            a callback listener to get notified of download status
	 * @param storeVitualItem
	 *            store virtual item to download, skipped if null or local
	 */
	public static void downloadStoreVirtualItems(final MultiResourceDownloadListener downloadListener, final StoreVirtualItem storeVitualItem) {

		final ArrayList<ResourceDownloadRequest> downloadRequest = new ArrayList<ResourceDownloadRequest>();

		// Unlike downloadStoreVirtualItem, the zip is requested even when the item already has a
		// path. A null or local item yields an empty request list.
		if (storeVitualItem != null && storeVitualItem.isLocal() == false) {
			downloadRequest.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, storeVitualItem));
		}

		MultiResourceDownloader resourceDownloader = new MultiResourceDownloader(downloadListener);
		resourceDownloader.fetchStoreItems(downloadRequest);

	}
    
    private static void eventFeatureNavigation(int EventButton){
    	// With no activity, nothing happens.
    	TapFishActivity activity = TapFishActivity.getActivity();
    	if(activity != null) {
	    	int eventButtonDecision = activity.getEventButtonDecision();
	    	// The event UI opens only when the activity's current decision equals the requested
	    	// one. Otherwise the user is told the event is inactive.
	    	if(eventButtonDecision == EventButton) {    		
		    	// Breeding and training also accept the negated constant; the simple event accepts
		    	// only the positive one.
		    	if(eventButtonDecision == TapFishConstant.EVENTS.BREEDING_EVENT.value() || eventButtonDecision == -TapFishConstant.EVENTS.BREEDING_EVENT.value()) {
		    		activity.showBreedingEventUI();
		    		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		    		if(!preferences.getBoolean("NEW_EVENT_SEGMENTATION_ADDED", false)) {
		    			TFBreedingEventStoreItem storeItem = TFBreedingEventHandler.getInstance().getCurrentEventItem();
		    			if(storeItem != null && storeItem.getObjectId() != null && storeItem.getEventName() != null) {
		    				FlurryHandler.logIfFestivalInfoMatch(storeItem.getObjectId(), storeItem.getEventName());
		    				// The flag is set only after a successful log. If the event data is
		    				// incomplete, logging is tried again on the next visit.
		    				preferences.putBoolean("NEW_EVENT_SEGMENTATION_ADDED", true);
		    			}
		    		}
		    		
		    	} else if(eventButtonDecision == TapFishConstant.EVENTS.TRAINING_EVENT.value() || eventButtonDecision == -TapFishConstant.EVENTS.TRAINING_EVENT.value()) {
		    		activity.showTrainingEventUI() ;
		    		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		    		if(!preferences.getBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", false)) {
		    			String eventId = TFTrainingEventHandler.getInstance().getEventId();
		    			String eventName = TFTrainingEventHandler.getInstance().getEventName();
	    				if(eventId != null && eventName != null) {
	    					FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
		    				preferences.putBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", true);
	    				}
		    		}
		    	} else if(eventButtonDecision == TapFishConstant.EVENTS.SIMPLE_EVENT.value()) {
		    		activity.showEventOneUI();
		    		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		    		if(!preferences.getBoolean("EVENTONE_SEGMENTATION_ADDED", false)) {
		    			String eventId = EventManager.getInstance().getEventData().getId();
		    			String eventName = EventManager.getInstance().getEventData().getEventName();
	    				if(eventId != null && eventName != null) {
	    					FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
		    				preferences.putBoolean("EVENTONE_SEGMENTATION_ADDED", true);
	    				}
		    		}
		    	}
	    	} else {
	    		DialogManager.getInstance().show("This event is not currently active.", "", "Ok", "", true, false,new DialogNotificationAdapter() {
					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
				});
	    	}
    	}
    }
    
    private static void executePostGamePostingCallback(Callable<Void> postGamePostingCallback){
		try {
			if (null != postGamePostingCallback) {
				postGamePostingCallback.call();
			}
		} catch (Exception e) {
			// Exceptions from the callback are logged and not rethrown; a null callback is
			// skipped.
			GapiLog.e("TapFishUtil", e);
		}
     }
    
    public static   String  formatTimeIntoHHMMSSForBreed(long milliseconds){
		// The value is split as seconds, not milliseconds. For example, 90061 gives 1 day, 1 hour
		// and 1 minute, so the result is "1 Day 1 Hour 1 Minute Left". Leftover seconds are
		// dropped.
		long days = milliseconds / (60 * 60 * 24);
		long hours = ((milliseconds / (60 * 60)) - (days * 24));
		long minutes = ((milliseconds / 60) - (days * 24 * 60 ) - (hours * 60 ));

		String timeStr = "";
		if(days !=0 ){
			timeStr+= ""+days+" ";
			if(days==1){
				timeStr+= "Day ";
			}else{
				timeStr+= "Days ";
			}
		}
		if(hours !=0 ){
			timeStr+= "" + hours+" ";
			if(hours==1){
				timeStr+= "Hour ";
			}else{
				timeStr+= "Hours ";
			}
		}		
		if(minutes!=0){
			timeStr+= "" + minutes+" ";
			if(minutes==1){
				timeStr+= "Minute ";
			}else{
				timeStr+= "Minutes ";
			}
		}
		// Any input under 60 leaves every part at zero, so this message is returned.
		if(timeStr.length() == 0){
			return "Less than a minute is left";
		}
		return timeStr + "Left";
	}
    
    public static   String  formatTimeIntoHHMMSSForBreedSeconds(long milliseconds){
		long days = milliseconds / (60 * 60 * 24);
		long hours = ((milliseconds / (60 * 60)) - (days * 24));
		long minutes = ((milliseconds / 60) - (days * 24 * 60 ) - (hours * 60 ));
		long seconds = (milliseconds-(days*24*60*60)-(hours *60 * 60)-(minutes * 60));

		String timeStr = "";
		if(days !=0 ){
			timeStr+= ""+days+" ";
			if(days==1){
				timeStr+= "Day ";
			}else{
				timeStr+= "Days ";
			}
		}
		if(hours !=0 ){
			// 59 minutes are folded into the hour instead. For example, 1h59m gives "2 Hours
			// Left".
			if(minutes == 59){
				hours++;
			}
			timeStr+= "" + hours+" ";
			if(hours==1){
				timeStr+= "Hour ";
			}else{
				timeStr+= "Hours ";
			}
		}
		// Minutes are rounded up unless the time is exactly one minute. For example, 60 gives "1
		// Minute Left", 61 gives "2 Minutes Left" and 125 gives "3 Minutes Left". A value of 59
		// minutes is never printed as minutes.
		if( minutes == 1 && seconds == 0)
		{	timeStr+= "" + minutes+" ";
			timeStr+= "Minute ";
		}
		else if(minutes > 0 && minutes < 59 )
		{
			minutes ++;
			timeStr+= "" + minutes+" ";
			timeStr+= "Minutes ";
		}
		
		// With no days or hours, 59 minutes reads as "1 Hour".
		if(timeStr.equals("") && minutes == 59) {
			timeStr = timeStr + "1 Hour ";
		}
		
		// Seconds are shown only when no larger unit was written. For example, 45 gives "45
		// Seconds Left", and 0 gives the completion message.
		if(timeStr.equals("") && seconds != 0) {
			timeStr+= ""+seconds+" ";
			if(seconds==1)
				timeStr+= "Second ";
			else
				timeStr+= "Seconds ";
		}			
		if(timeStr.length() == 0){
			return "Breeding has complete";
		}
		return timeStr + "Left";
	}
    
    /**
     * This inverts a map of key to token array into token to key. For example, {"A":["x","y"]}
     * gives {"x":"A","y":"A"}. A token listed under two keys keeps the later key.
     */
    public static JSONObject generateDecryptTokens(String jsonMappedTokenString) {
		
		JSONObject breedTokensJson = new JSONObject();

		try {
			JSONObject	jsonObject=new JSONObject(jsonMappedTokenString);
			
			jsonObject.keys();
			
			Iterator<?> keys = jsonObject.keys();

			 while( keys.hasNext() ) {
			        String key = (String)keys.next();
			        // each token in the key's array is mapped back to the key
			        for(int symbols=0;symbols<jsonObject.getJSONArray(key).length();symbols++) {
				        breedTokensJson.put(jsonObject.getJSONArray(key).get(symbols).toString(),key);
			        	
			        }
			                
			  }
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
		}
		
		return breedTokensJson;
	}

	public static long getAvailableInternalStorageInMB() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are widened to long before multiplying, so large volumes don't overflow
		// int.
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		// This divides by 1024*1024 and rounds down. For example, 4096-byte blocks × 300000 =
		// 1228800000 bytes, which gives 1171 MB.
		long megAvailable = bytesAvailable / 1048576;
		Log.i("ZipTest", "Available MB : " + megAvailable);
		return megAvailable;
	}
	
	public static int getBooleanSharedPref(String key) {
		// The value is read as an integer; 0 is returned when the key is absent.
		return TFPreferencesManager.getDefaultSharedPreferences().getInteger(key, 0);
	}
	
	public static StoreItemModel getBreededChildWithHighProbibility(ArrayList<StoreItemModel> storeItemModels) {
		
		StoreItemModel selectedStoreItemModel = null;
		if (storeItemModels == null || storeItemModels.size() == 0) {
			return null;
		}
		
		if (storeItemModels.size() == 0) {
				selectedStoreItemModel = storeItemModels.get(0);
		} else {
		
			// This is a weighted pick over the "_breed_probability" attributes. A missing
			// attribute counts as 0, and a non-numeric one throws NumberFormatException out of
			// this method.
			int total = 0;
			int cumulativeRate = 0;
			int randomNumber = 0;
			
			for (StoreItemModel storeItemModel : storeItemModels) {
				int rate = Integer.parseInt((storeItemModel.getAttribute("_breed_probability") == null) ? "0"	: storeItemModel.getAttribute("_breed_probability"));
				total += rate;
			}
			
			if (total != 0) {
				long seed = System.currentTimeMillis();
				Random rand = new Random(seed);
				randomNumber = rand.nextInt(total);
			} else {
				// If all weights are zero, the first item is returned.
				return storeItemModels.get(0);
			}
			
			for (StoreItemModel storeItemModel : storeItemModels) {
				int rate = Integer.parseInt((storeItemModel.getAttribute("_breed_probability") == null) ? "0"	: storeItemModel.getAttribute("_breed_probability"));	
				cumulativeRate += rate;
				// The roll is in [0, total), and the first item whose running sum exceeds it wins.
				// For example, with weights 30 and 70, rolls 0..29 pick the first item and 30..99
				// pick the second.
				if (cumulativeRate > randomNumber) {
					selectedStoreItemModel = storeItemModel;
					break;
				}
			}
		}			
		return selectedStoreItemModel;
	}
	
	public static StoreVirtualItem getBreededVirtualItem(short itemIdAfterBreeding) {
		
		StoreVirtualItem virtualItem = null;
		
		// A null context or a non-positive id returns null without a lookup.
		if (BaseActivity.getContext() == null || itemIdAfterBreeding <= 0) {
			return virtualItem;
		}

		virtualItem = getVirtualItem((short) 2, (short) 0, itemIdAfterBreeding, true);
		
		return virtualItem;		
	}
    /**
     * Builds the table that maps pairs of breeding parent ids to result ids.
     * Every pair is stored in both orders; a later put for the same key replaces the earlier value.
     */
    public static HashMap<String, String> getBreedingCombinationResultList()
    {
        // parent1_parent2 -> resultid
        HashMap  toBreedingCombinationResultMap = new HashMap(3500);

            // Keys are the two parent ids in decimal, with no padding or spaces, joined by one
            // underscore. A lookup must build its key the same way: "1_4" finds result "1", but
            // "01_4" or "1 _4" finds nothing. Any pair not put here, including a parent paired
            // with itself such as "1_1", makes get return null.
            toBreedingCombinationResultMap.put("1_4", "1");
            toBreedingCombinationResultMap.put("4_1", "1");
            toBreedingCombinationResultMap.put("1_7", "2");
            toBreedingCombinationResultMap.put("7_1", "2");
            toBreedingCombinationResultMap.put("1_8", "3");
            toBreedingCombinationResultMap.put("8_1", "3");
            toBreedingCombinationResultMap.put("1_23", "4");
            toBreedingCombinationResultMap.put("23_1", "4");
            toBreedingCombinationResultMap.put("1_29", "5");
            toBreedingCombinationResultMap.put("29_1", "5");
            toBreedingCombinationResultMap.put("1_33", "6");
            toBreedingCombinationResultMap.put("33_1", "6");
            toBreedingCombinationResultMap.put("1_36", "7");
            toBreedingCombinationResultMap.put("36_1", "7");
            // Each id is paired only with ids that come after it in this first group, so no pair
            // is put twice. For example, 4 meets 1 in the block above and is not paired with 1
            // again here.
            toBreedingCombinationResultMap.put("4_7", "8");
            toBreedingCombinationResultMap.put("7_4", "8");
            toBreedingCombinationResultMap.put("4_8", "9");
            toBreedingCombinationResultMap.put("8_4", "9");
            toBreedingCombinationResultMap.put("4_23", "10");
            toBreedingCombinationResultMap.put("23_4", "10");
            toBreedingCombinationResultMap.put("4_29", "11");
            toBreedingCombinationResultMap.put("29_4", "11");
            toBreedingCombinationResultMap.put("4_33", "12");
            toBreedingCombinationResultMap.put("33_4", "12");
            toBreedingCombinationResultMap.put("4_36", "13");
            toBreedingCombinationResultMap.put("36_4", "13");
            toBreedingCombinationResultMap.put("7_8", "14");
            toBreedingCombinationResultMap.put("8_7", "14");
            toBreedingCombinationResultMap.put("7_23", "15");
            toBreedingCombinationResultMap.put("23_7", "15");
            toBreedingCombinationResultMap.put("7_29", "16");
            toBreedingCombinationResultMap.put("29_7", "16");
            toBreedingCombinationResultMap.put("7_33", "17");
            toBreedingCombinationResultMap.put("33_7", "17");
            toBreedingCombinationResultMap.put("7_36", "18");
            toBreedingCombinationResultMap.put("36_7", "18");
            toBreedingCombinationResultMap.put("8_23", "19");
            toBreedingCombinationResultMap.put("23_8", "19");
            toBreedingCombinationResultMap.put("8_29", "20");
            toBreedingCombinationResultMap.put("29_8", "20");
            toBreedingCombinationResultMap.put("8_33", "21");
            toBreedingCombinationResultMap.put("33_8", "21");
            toBreedingCombinationResultMap.put("8_36", "22");
            toBreedingCombinationResultMap.put("36_8", "22");
            toBreedingCombinationResultMap.put("23_29", "23");
            toBreedingCombinationResultMap.put("29_23", "23");
            toBreedingCombinationResultMap.put("23_33", "24");
            toBreedingCombinationResultMap.put("33_23", "24");
            toBreedingCombinationResultMap.put("23_36", "25");
            toBreedingCombinationResultMap.put("36_23", "25");
            toBreedingCombinationResultMap.put("29_33", "26");
            toBreedingCombinationResultMap.put("33_29", "26");
            toBreedingCombinationResultMap.put("29_36", "27");
            toBreedingCombinationResultMap.put("36_29", "27");
            toBreedingCombinationResultMap.put("33_36", "28");
            toBreedingCombinationResultMap.put("36_33", "28");
            // Results 29 to 36 pair 39 with each of the first eight ids. Within each pair of lines
            // the order of the two keys varies, but both orders always get the same result id.
            toBreedingCombinationResultMap.put("39_1", "29");
            toBreedingCombinationResultMap.put("1_39", "29");
            toBreedingCombinationResultMap.put("39_4", "30");
            toBreedingCombinationResultMap.put("4_39", "30");
            toBreedingCombinationResultMap.put("39_7", "31");
            toBreedingCombinationResultMap.put("7_39", "31");
            toBreedingCombinationResultMap.put("39_8", "32");
            toBreedingCombinationResultMap.put("8_39", "32");
            toBreedingCombinationResultMap.put("39_23", "33");
            toBreedingCombinationResultMap.put("23_39", "33");
            toBreedingCombinationResultMap.put("29_39", "34");
            toBreedingCombinationResultMap.put("39_29", "34");
            toBreedingCombinationResultMap.put("33_39", "35");
            toBreedingCombinationResultMap.put("39_33", "35");
            toBreedingCombinationResultMap.put("36_39", "36");
            toBreedingCombinationResultMap.put("39_36", "36");
            // Results 37 to 39 pair 39 with 24, 28 and 32 ahead of those ids' own blocks. This is
            // why the blocks for 24, 28 and 32 below never pair them with 39.
            toBreedingCombinationResultMap.put("39_24", "37");
            toBreedingCombinationResultMap.put("24_39", "37");
            toBreedingCombinationResultMap.put("28_39", "38");
            toBreedingCombinationResultMap.put("39_28", "38");
            toBreedingCombinationResultMap.put("39_32", "39");
            toBreedingCombinationResultMap.put("32_39", "39");
            // Results 40 to 47 pair 24 with the first eight ids. Then 48 and 49 pair 24 with 28
            // and 32.
            toBreedingCombinationResultMap.put("24_1", "40");
            toBreedingCombinationResultMap.put("1_24", "40");
            toBreedingCombinationResultMap.put("24_4", "41");
            toBreedingCombinationResultMap.put("4_24", "41");
            toBreedingCombinationResultMap.put("24_7", "42");
            toBreedingCombinationResultMap.put("7_24", "42");
            toBreedingCombinationResultMap.put("24_8", "43");
            toBreedingCombinationResultMap.put("8_24", "43");
            toBreedingCombinationResultMap.put("24_23", "44");
            toBreedingCombinationResultMap.put("23_24", "44");
            toBreedingCombinationResultMap.put("24_29", "45");
            toBreedingCombinationResultMap.put("29_24", "45");
            toBreedingCombinationResultMap.put("24_33", "46");
            toBreedingCombinationResultMap.put("33_24", "46");
            toBreedingCombinationResultMap.put("24_36", "47");
            toBreedingCombinationResultMap.put("36_24", "47");
            toBreedingCombinationResultMap.put("24_28", "48");
            toBreedingCombinationResultMap.put("28_24", "48");
            toBreedingCombinationResultMap.put("24_32", "49");
            toBreedingCombinationResultMap.put("32_24", "49");
            // Results 50 to 57 pair 28 with the first eight ids. Result 58 pairs 28 with 32. The
            // pair of 28 with 24 already has result 48 above.
            toBreedingCombinationResultMap. put("28_1", "50");
            toBreedingCombinationResultMap.put("1_28", "50");
            toBreedingCombinationResultMap.put("4_28", "51");
            toBreedingCombinationResultMap.put("28_4", "51");
            toBreedingCombinationResultMap.put("7_28", "52");
            toBreedingCombinationResultMap.put("28_7", "52");
            toBreedingCombinationResultMap.put("8_28", "53");
            toBreedingCombinationResultMap.put("28_8", "53");
            toBreedingCombinationResultMap.put("28_23", "54");
            toBreedingCombinationResultMap.put("23_28", "54");
            toBreedingCombinationResultMap.put("28_29", "55");
            toBreedingCombinationResultMap.put("29_28", "55");
            toBreedingCombinationResultMap.put("28_33", "56");
            toBreedingCombinationResultMap.put("33_28", "56");
            toBreedingCombinationResultMap.put("28_36", "57");
            toBreedingCombinationResultMap.put("36_28", "57");
            toBreedingCombinationResultMap.put("32_28", "58");
            toBreedingCombinationResultMap.put("28_32", "58");
            // Results 59 to 66 pair 32 with the first eight ids. The pairs of 32 with 24, 28 and
            // 39 already have results above.
            toBreedingCombinationResultMap.put("1_32", "59");
            toBreedingCombinationResultMap.put("32_1", "59");
            toBreedingCombinationResultMap.put("4_32", "60");
            toBreedingCombinationResultMap.put("32_4", "60");
            toBreedingCombinationResultMap.put("7_32", "61");
            toBreedingCombinationResultMap.put("32_7", "61");
            toBreedingCombinationResultMap.put("32_8", "62");
            toBreedingCombinationResultMap.put("8_32", "62");
            toBreedingCombinationResultMap.put("32_23", "63");
            toBreedingCombinationResultMap.put("23_32", "63");
            toBreedingCombinationResultMap.put("32_29", "64");
            toBreedingCombinationResultMap.put("29_32", "64");
            toBreedingCombinationResultMap.put("32_33", "65");
            toBreedingCombinationResultMap.put("33_32", "65");
            toBreedingCombinationResultMap.put("32_36", "66");
            toBreedingCombinationResultMap.put("36_32", "66");
            // Result 67 pairs 20 with 39 apart from the rest of the 20 block that follows.
            toBreedingCombinationResultMap.put("20_39", "67");
            toBreedingCombinationResultMap.put("39_20", "67");


            // Results 68 to 78 pair 20 with the first eight ids, then with 24, 28 and 32 in that
            // order. For example, "20_24" maps to 76.
            toBreedingCombinationResultMap.put("20_1", "68");
            toBreedingCombinationResultMap.put("1_20", "68");
            toBreedingCombinationResultMap.put("20_4", "69");
            toBreedingCombinationResultMap.put("4_20", "69");
            toBreedingCombinationResultMap.put("20_7", "70");
            toBreedingCombinationResultMap.put("7_20", "70");
            toBreedingCombinationResultMap.put("20_8", "71");
            toBreedingCombinationResultMap.put("8_20", "71");
            toBreedingCombinationResultMap.put("20_23", "72");
            toBreedingCombinationResultMap.put("23_20", "72");
            toBreedingCombinationResultMap.put("20_29", "73");
            toBreedingCombinationResultMap.put("29_20", "73");
            toBreedingCombinationResultMap.put("20_33", "74");
            toBreedingCombinationResultMap.put("33_20", "74");
            toBreedingCombinationResultMap.put("20_36", "75");
            toBreedingCombinationResultMap.put("36_20", "75");
            toBreedingCombinationResultMap.put("20_24", "76");
            toBreedingCombinationResultMap.put("24_20", "76");
            toBreedingCombinationResultMap.put("20_28", "77");
            toBreedingCombinationResultMap.put("28_20", "77");
            toBreedingCombinationResultMap.put("20_32", "78");
            toBreedingCombinationResultMap.put("32_20", "78");



            // Results 79 to 93 pair 59 with 20, 39, the first eight ids, 24, 28, 60, 32 and 53.
            // Both 59 with 60 (result 91) and 59 with 53 (result 93) are settled here. The blocks
            // for 60 and 53 below therefore leave out 59.
            toBreedingCombinationResultMap.put("59_20", "79");
            toBreedingCombinationResultMap.put("20_59", "79");
            toBreedingCombinationResultMap.put("59_39", "80");
            toBreedingCombinationResultMap.put("39_59", "80");
            toBreedingCombinationResultMap.put("59_1", "81");
            toBreedingCombinationResultMap.put("1_59", "81");
            toBreedingCombinationResultMap.put("59_4", "82");
            toBreedingCombinationResultMap.put("4_59", "82");
            toBreedingCombinationResultMap.put("59_7", "83");
            toBreedingCombinationResultMap.put("7_59", "83");
            toBreedingCombinationResultMap.put("59_8", "84");
            toBreedingCombinationResultMap.put("8_59", "84");
            toBreedingCombinationResultMap.put("59_23", "85");
            toBreedingCombinationResultMap.put("23_59", "85");
            toBreedingCombinationResultMap.put("59_29", "86");
            toBreedingCombinationResultMap.put("29_59", "86");
            toBreedingCombinationResultMap.put("59_33", "87");
            toBreedingCombinationResultMap.put("33_59", "87");
            toBreedingCombinationResultMap.put("59_36", "88");
            toBreedingCombinationResultMap.put("36_59", "88");
            toBreedingCombinationResultMap.put("59_24", "89");
            toBreedingCombinationResultMap.put("24_59", "89");
            toBreedingCombinationResultMap.put("59_28", "90");
            toBreedingCombinationResultMap.put("28_59", "90");
            toBreedingCombinationResultMap.put("60_59", "91");
            toBreedingCombinationResultMap.put("59_60", "91");
            toBreedingCombinationResultMap.put("59_32", "92");
            toBreedingCombinationResultMap.put("32_59", "92");
            toBreedingCombinationResultMap.put("53_59", "93");
            toBreedingCombinationResultMap.put("59_53", "93");



            // Results 94 to 107 pair 60 with 20, 39, the first eight ids, 24, 28, 32 and finally
            // 53.
            toBreedingCombinationResultMap.put("60_20", "94");
            toBreedingCombinationResultMap.put("20_60", "94");

            toBreedingCombinationResultMap.put("60_39", "95");
            toBreedingCombinationResultMap.put("39_60", "95");

            toBreedingCombinationResultMap.put("60_1", "96");
            toBreedingCombinationResultMap.put("1_60", "96");
            toBreedingCombinationResultMap.put("60_4", "97");
            toBreedingCombinationResultMap.put("4_60", "97");
            toBreedingCombinationResultMap.put("60_7", "98");
            toBreedingCombinationResultMap.put("7_60", "98");
            toBreedingCombinationResultMap.put("60_8", "99");
            toBreedingCombinationResultMap.put("8_60", "99");
            toBreedingCombinationResultMap.put("60_23", "100");
            toBreedingCombinationResultMap.put("23_60", "100");
            toBreedingCombinationResultMap.put("60_29", "101");
            toBreedingCombinationResultMap.put("29_60", "101");
            toBreedingCombinationResultMap.put("60_33", "102");
            toBreedingCombinationResultMap.put("33_60", "102");
            toBreedingCombinationResultMap.put("60_36", "103");
            toBreedingCombinationResultMap.put("36_60", "103");
            toBreedingCombinationResultMap.put("60_24", "104");
            toBreedingCombinationResultMap.put("24_60", "104");
            toBreedingCombinationResultMap.put("60_28", "105");
            toBreedingCombinationResultMap.put("28_60", "105");
            toBreedingCombinationResultMap.put("60_32", "106");
            toBreedingCombinationResultMap.put("32_60", "106");


            // Result 107 settles 60 with 53, so the 53 block that follows has no 60 entry.
            toBreedingCombinationResultMap.put("60_53", "107");
            toBreedingCombinationResultMap.put("53_60", "107");

            // Results 108 to 120 pair 53 with 20, 39, the first eight ids, 24, 28 and 32.
            toBreedingCombinationResultMap.put("53_20", "108");
            toBreedingCombinationResultMap.put("20_53", "108");

            toBreedingCombinationResultMap.put("53_39", "109");
            toBreedingCombinationResultMap.put("39_53", "109");

            toBreedingCombinationResultMap.put("53_1", "110");
            toBreedingCombinationResultMap.put("1_53", "110");
            toBreedingCombinationResultMap.put("53_4", "111");
            toBreedingCombinationResultMap.put("4_53", "111");
            toBreedingCombinationResultMap.put("53_7", "112");
            toBreedingCombinationResultMap.put("7_53", "112");
            toBreedingCombinationResultMap.put("53_8", "113");
            toBreedingCombinationResultMap.put("8_53", "113");
            toBreedingCombinationResultMap.put("53_23", "114");
            toBreedingCombinationResultMap.put("23_53", "114");
            toBreedingCombinationResultMap.put("53_29", "115");
            toBreedingCombinationResultMap.put("29_53", "115");
            toBreedingCombinationResultMap.put("53_33", "116");
            toBreedingCombinationResultMap.put("33_53", "116");
            toBreedingCombinationResultMap.put("53_36", "117");
            toBreedingCombinationResultMap.put("36_53", "117");
            toBreedingCombinationResultMap.put("53_24", "118");
            toBreedingCombinationResultMap.put("24_53", "118");
            toBreedingCombinationResultMap.put("53_28", "119");
            toBreedingCombinationResultMap.put("28_53", "119");
            toBreedingCombinationResultMap.put("53_32", "120");
            toBreedingCombinationResultMap.put("32_53", "120");



            // Results 121 to 141 pair 69 with 20, 39, the first eight ids, 24, 28 and 32. They
            // then pair it with 60, 53, 59, 70, 71, 46, 61 and 64. Settling 70, 71, 46, 61 and 64
            // here means their own blocks below have no 69 entry.
            toBreedingCombinationResultMap.put("69_20", "121");
            toBreedingCombinationResultMap.put("20_69", "121");

            toBreedingCombinationResultMap.put("69_39", "122");
            toBreedingCombinationResultMap.put("39_69", "122");

            toBreedingCombinationResultMap.put("69_1", "123");
            toBreedingCombinationResultMap.put("1_69", "123");
            toBreedingCombinationResultMap.put("69_4", "124");
            toBreedingCombinationResultMap.put("4_69", "124");
            toBreedingCombinationResultMap.put("69_7", "125");
            toBreedingCombinationResultMap.put("7_69", "125");
            toBreedingCombinationResultMap.put("69_8", "126");
            toBreedingCombinationResultMap.put("8_69", "126");
            toBreedingCombinationResultMap.put("69_23", "127");
            toBreedingCombinationResultMap.put("23_69", "127");
            toBreedingCombinationResultMap.put("69_29", "128");
            toBreedingCombinationResultMap.put("29_69", "128");
            toBreedingCombinationResultMap.put("69_33", "129");
            toBreedingCombinationResultMap.put("33_69", "129");
            toBreedingCombinationResultMap.put("69_36", "130");
            toBreedingCombinationResultMap.put("36_69", "130");
            toBreedingCombinationResultMap.put("69_24", "131");
            toBreedingCombinationResultMap.put("24_69", "131");
            toBreedingCombinationResultMap.put("69_28", "132");
            toBreedingCombinationResultMap.put("28_69", "132");
            toBreedingCombinationResultMap.put("69_32", "133");
            toBreedingCombinationResultMap.put("32_69", "133");


            // Results 134 to 141 cover the pairs of 69 with ids whose own blocks come later. This
            // is how each unordered pair is put exactly once.
            toBreedingCombinationResultMap.put("69_60", "134");
            toBreedingCombinationResultMap.put("60_69", "134");
            toBreedingCombinationResultMap.put("69_53", "135");
            toBreedingCombinationResultMap.put("53_69", "135");
            toBreedingCombinationResultMap.put("69_59", "136");
            toBreedingCombinationResultMap.put("59_69", "136");
            toBreedingCombinationResultMap.put("69_70", "137");
            toBreedingCombinationResultMap.put("70_69", "137");
            toBreedingCombinationResultMap.put("69_71", "138");
            toBreedingCombinationResultMap.put("71_69", "138");
            toBreedingCombinationResultMap.put("69_46", "139");
            toBreedingCombinationResultMap.put("46_69", "139");
            toBreedingCombinationResultMap.put("69_61", "140");
            toBreedingCombinationResultMap.put("61_69", "140");
            toBreedingCombinationResultMap.put("69_64", "141");
            toBreedingCombinationResultMap.put("64_69", "141");
            // Results 142 to 161 pair 70 with the earlier ids and then with 71, 46, 61 and 64. The
            // pair of 70 with 69 is result 137 above.
            toBreedingCombinationResultMap.put("70_20", "142");
            toBreedingCombinationResultMap.put("20_70", "142");

            toBreedingCombinationResultMap.put("70_39", "143");
            toBreedingCombinationResultMap.put("39_70", "143");

            toBreedingCombinationResultMap.put("70_1", "144");
            toBreedingCombinationResultMap.put("1_70", "144");
            toBreedingCombinationResultMap.put("70_4", "145");
            toBreedingCombinationResultMap.put("4_70", "145");
            toBreedingCombinationResultMap.put("70_7", "146");
            toBreedingCombinationResultMap.put("7_70", "146");
            toBreedingCombinationResultMap.put("70_8", "147");
            toBreedingCombinationResultMap.put("8_70", "147");
            toBreedingCombinationResultMap.put("70_23", "148");
            toBreedingCombinationResultMap.put("23_70", "148");
            toBreedingCombinationResultMap.put("70_29", "149");
            toBreedingCombinationResultMap.put("29_70", "149");
            toBreedingCombinationResultMap.put("70_33", "150");
            toBreedingCombinationResultMap.put("33_70", "150");
            toBreedingCombinationResultMap.put("70_36", "151");
            toBreedingCombinationResultMap.put("36_70", "151");
            toBreedingCombinationResultMap.put("70_24", "152");
            toBreedingCombinationResultMap.put("24_70", "152");
            toBreedingCombinationResultMap.put("70_28", "153");
            toBreedingCombinationResultMap.put("28_70", "153");
            toBreedingCombinationResultMap.put("70_32", "154");
            toBreedingCombinationResultMap.put("32_70", "154");
            toBreedingCombinationResultMap.put("70_60", "155");
            toBreedingCombinationResultMap.put("60_70", "155");
            toBreedingCombinationResultMap.put("70_53", "156");
            toBreedingCombinationResultMap.put("53_70", "156");
            toBreedingCombinationResultMap.put("70_59", "157");
            toBreedingCombinationResultMap.put("59_70", "157");
            toBreedingCombinationResultMap.put("70_71", "158");
            toBreedingCombinationResultMap.put("71_70", "158");
            toBreedingCombinationResultMap.put("70_46", "159");
            toBreedingCombinationResultMap.put("46_70", "159");
            toBreedingCombinationResultMap.put("70_61", "160");
            toBreedingCombinationResultMap.put("61_70", "160");
            toBreedingCombinationResultMap.put("70_64", "161");
            toBreedingCombinationResultMap.put("64_70", "161");
            // Results 162 to 180 pair 71 with 20, 39, the first eight ids, 24, 28, 32, 60, 53, 59,
            // 46, 61 and 64. The pairs of 71 with 69 and 70 are already set above.
            toBreedingCombinationResultMap.put("71_20", "162");
            toBreedingCombinationResultMap.put("20_71", "162");



            toBreedingCombinationResultMap.put("71_39", "163");
            toBreedingCombinationResultMap.put("39_71", "163");



            toBreedingCombinationResultMap.put("71_1", "164");
            toBreedingCombinationResultMap.put("1_71", "164");
            toBreedingCombinationResultMap.put("71_4", "165");
            toBreedingCombinationResultMap.put("4_71", "165");
            toBreedingCombinationResultMap.put("71_7", "166");
            toBreedingCombinationResultMap.put("7_71", "166");
            toBreedingCombinationResultMap.put("71_8", "167");
            toBreedingCombinationResultMap.put("8_71", "167");
            toBreedingCombinationResultMap.put("71_23", "168");
            toBreedingCombinationResultMap.put("23_71", "168");
            toBreedingCombinationResultMap.put("71_29", "169");
            toBreedingCombinationResultMap.put("29_71", "169");
            toBreedingCombinationResultMap.put("71_33", "170");
            toBreedingCombinationResultMap.put("33_71", "170");
            toBreedingCombinationResultMap.put("71_36", "171");
            toBreedingCombinationResultMap.put("36_71", "171");
            toBreedingCombinationResultMap.put("71_24", "172");
            toBreedingCombinationResultMap.put("24_71", "172");
            toBreedingCombinationResultMap.put("71_28", "173");
            toBreedingCombinationResultMap.put("28_71", "173");
            toBreedingCombinationResultMap.put("71_32", "174");
            toBreedingCombinationResultMap.put("32_71", "174");
            toBreedingCombinationResultMap.put("71_60", "175");
            toBreedingCombinationResultMap.put("60_71", "175");
            toBreedingCombinationResultMap.put("71_53", "176");
            toBreedingCombinationResultMap.put("53_71", "176");
            toBreedingCombinationResultMap.put("71_59", "177");
            toBreedingCombinationResultMap.put("59_71", "177");
            toBreedingCombinationResultMap.put("71_46", "178");
            toBreedingCombinationResultMap.put("46_71", "178");
            toBreedingCombinationResultMap.put("71_61", "179");
            toBreedingCombinationResultMap.put("61_71", "179");
            toBreedingCombinationResultMap.put("71_64", "180");
            toBreedingCombinationResultMap.put("64_71", "180");

            // Results 181 to 198 pair 46 with the earlier ids and then with 61 and 64. Its pairs
            // with 69, 70 and 71 were put in those ids' blocks.
            toBreedingCombinationResultMap.put("46_20", "181");
            toBreedingCombinationResultMap.put("20_46", "181");

            toBreedingCombinationResultMap.put("46_39", "182");
            toBreedingCombinationResultMap.put("39_46", "182");

            toBreedingCombinationResultMap.put("46_1", "183");
            toBreedingCombinationResultMap.put("1_46", "183");
            toBreedingCombinationResultMap.put("46_4", "184");
            toBreedingCombinationResultMap.put("4_46", "184");
            toBreedingCombinationResultMap.put("46_7", "185");
            toBreedingCombinationResultMap.put("7_46", "185");
            toBreedingCombinationResultMap.put("46_8", "186");
            toBreedingCombinationResultMap.put("8_46", "186");
            toBreedingCombinationResultMap.put("46_23", "187");
            toBreedingCombinationResultMap.put("23_46", "187");
            toBreedingCombinationResultMap.put("46_29", "188");
            toBreedingCombinationResultMap.put("29_46", "188");
            toBreedingCombinationResultMap.put("46_33", "189");
            toBreedingCombinationResultMap.put("33_46", "189");
            toBreedingCombinationResultMap.put("46_36", "190");
            toBreedingCombinationResultMap.put("36_46", "190");
            toBreedingCombinationResultMap.put("46_24", "191");
            toBreedingCombinationResultMap.put("24_46", "191");
            toBreedingCombinationResultMap.put("46_28", "192");
            toBreedingCombinationResultMap.put("28_46", "192");
            toBreedingCombinationResultMap.put("46_32", "193");
            toBreedingCombinationResultMap.put("32_46", "193");
            toBreedingCombinationResultMap.put("46_60", "194");
            toBreedingCombinationResultMap.put("60_46", "194");
            toBreedingCombinationResultMap.put("46_53", "195");
            toBreedingCombinationResultMap.put("53_46", "195");
            toBreedingCombinationResultMap.put("46_59", "196");
            toBreedingCombinationResultMap.put("59_46", "196");
            toBreedingCombinationResultMap.put("46_61", "197");
            toBreedingCombinationResultMap.put("61_46", "197");
            toBreedingCombinationResultMap.put("46_64", "198");
            toBreedingCombinationResultMap.put("64_46", "198");

            // Results 199 to 215 pair 61 with the earlier ids, with 60, 53 and 59, and last with
            // 64.
            toBreedingCombinationResultMap.put("61_20", "199");
            toBreedingCombinationResultMap.put("20_61", "199");

            toBreedingCombinationResultMap.put("61_39", "200");
            toBreedingCombinationResultMap.put("39_61", "200");

            toBreedingCombinationResultMap.put("61_1", "201");
            toBreedingCombinationResultMap.put("1_61", "201");
            toBreedingCombinationResultMap.put("61_4", "202");
            toBreedingCombinationResultMap.put("4_61", "202");
            toBreedingCombinationResultMap.put("61_7", "203");
            toBreedingCombinationResultMap.put("7_61", "203");
            toBreedingCombinationResultMap.put("61_8", "204");
            toBreedingCombinationResultMap.put("8_61", "204");
            toBreedingCombinationResultMap.put("61_23", "205");
            toBreedingCombinationResultMap.put("23_61", "205");
            toBreedingCombinationResultMap.put("61_29", "206");
            toBreedingCombinationResultMap.put("29_61", "206");
            toBreedingCombinationResultMap.put("61_33", "207");
            toBreedingCombinationResultMap.put("33_61", "207");
            toBreedingCombinationResultMap.put("61_36", "208");
            toBreedingCombinationResultMap.put("36_61", "208");
            toBreedingCombinationResultMap.put("61_24", "209");
            toBreedingCombinationResultMap.put("24_61", "209");
            toBreedingCombinationResultMap.put("61_28", "210");
            toBreedingCombinationResultMap.put("28_61", "210");
            toBreedingCombinationResultMap.put("61_32", "211");
            toBreedingCombinationResultMap.put("32_61", "211");
            toBreedingCombinationResultMap.put("61_60", "212");
            toBreedingCombinationResultMap.put("60_61", "212");
            toBreedingCombinationResultMap.put("61_53", "213");
            toBreedingCombinationResultMap.put("53_61", "213");
            toBreedingCombinationResultMap.put("61_59", "214");
            toBreedingCombinationResultMap.put("59_61", "214");
            toBreedingCombinationResultMap.put("61_64", "215");
            toBreedingCombinationResultMap.put("64_61", "215");

            // Results 216 to 231 pair 64 with 20, 39, the first eight ids, 24, 28, 32, 60, 53 and
            // 59. Every other pair involving 64 was put in an earlier block.
            toBreedingCombinationResultMap.put("64_20", "216");
            toBreedingCombinationResultMap.put("20_64", "216");

            toBreedingCombinationResultMap.put("64_39", "217");
            toBreedingCombinationResultMap.put("39_64", "217");

            toBreedingCombinationResultMap.put("64_1", "218");
            toBreedingCombinationResultMap.put("1_64", "218");
            toBreedingCombinationResultMap.put("64_4", "219");
            toBreedingCombinationResultMap.put("4_64", "219");
            toBreedingCombinationResultMap.put("64_7", "220");
            toBreedingCombinationResultMap.put("7_64", "220");
            toBreedingCombinationResultMap.put("64_8", "221");
            toBreedingCombinationResultMap.put("8_64", "221");
            toBreedingCombinationResultMap.put("64_23", "222");
            toBreedingCombinationResultMap.put("23_64", "222");
            toBreedingCombinationResultMap.put("64_29", "223");
            toBreedingCombinationResultMap.put("29_64", "223");
            toBreedingCombinationResultMap.put("64_33", "224");
            toBreedingCombinationResultMap.put("33_64", "224");
            toBreedingCombinationResultMap.put("64_36", "225");
            toBreedingCombinationResultMap.put("36_64", "225");
            toBreedingCombinationResultMap.put("64_24", "226");
            toBreedingCombinationResultMap.put("24_64", "226");
            toBreedingCombinationResultMap.put("64_28", "227");
            toBreedingCombinationResultMap.put("28_64", "227");
            toBreedingCombinationResultMap.put("64_32", "228");
            toBreedingCombinationResultMap.put("32_64", "228");
            toBreedingCombinationResultMap.put("64_60", "229");
            toBreedingCombinationResultMap.put("60_64", "229");
            toBreedingCombinationResultMap.put("64_53", "230");
            toBreedingCombinationResultMap.put("53_64", "230");
            toBreedingCombinationResultMap.put("64_59", "231");
            toBreedingCombinationResultMap.put("59_64", "231");

            // Results 232 to 252 pair 75 with the earlier ids, including 70, 71, 46, 61 and 64.
            // The pair of 75 with 69 is result 253, put near the end of this method.
            toBreedingCombinationResultMap.put("75_20", "232");
            toBreedingCombinationResultMap.put("20_75", "232");

            toBreedingCombinationResultMap.put("75_39", "233");
            toBreedingCombinationResultMap.put("39_75", "233");

            toBreedingCombinationResultMap.put("75_1", "234");
            toBreedingCombinationResultMap.put("1_75", "234");
            toBreedingCombinationResultMap.put("75_4", "235");
            toBreedingCombinationResultMap.put("4_75", "235");
            toBreedingCombinationResultMap.put("75_7", "236");
            toBreedingCombinationResultMap.put("7_75", "236");
            toBreedingCombinationResultMap.put("75_8", "237");
            toBreedingCombinationResultMap.put("8_75", "237");
            toBreedingCombinationResultMap.put("75_23", "238");
            toBreedingCombinationResultMap.put("23_75", "238");
            toBreedingCombinationResultMap.put("75_29", "239");
            toBreedingCombinationResultMap.put("29_75", "239");
            toBreedingCombinationResultMap.put("75_33", "240");
            toBreedingCombinationResultMap.put("33_75", "240");
            toBreedingCombinationResultMap.put("75_36", "241");
            toBreedingCombinationResultMap.put("36_75", "241");
            toBreedingCombinationResultMap.put("75_24", "242");
            toBreedingCombinationResultMap.put("24_75", "242");
            toBreedingCombinationResultMap.put("75_28", "243");
            toBreedingCombinationResultMap.put("28_75", "243");
            toBreedingCombinationResultMap.put("75_32", "244");
            toBreedingCombinationResultMap.put("32_75", "244");
            toBreedingCombinationResultMap.put("75_60", "245");
            toBreedingCombinationResultMap.put("60_75", "245");
            toBreedingCombinationResultMap.put("75_53", "246");
            toBreedingCombinationResultMap.put("53_75", "246");
            toBreedingCombinationResultMap.put("75_59", "247");
            toBreedingCombinationResultMap.put("59_75", "247");
            toBreedingCombinationResultMap.put("75_70", "248");
            toBreedingCombinationResultMap.put("70_75", "248");
            toBreedingCombinationResultMap.put("75_71", "249");
            toBreedingCombinationResultMap.put("71_75", "249");
            toBreedingCombinationResultMap.put("75_46", "250");
            toBreedingCombinationResultMap.put("46_75", "250");
            toBreedingCombinationResultMap.put("75_61", "251");
            toBreedingCombinationResultMap.put("61_75", "251");
            toBreedingCombinationResultMap.put("75_64", "252");
            toBreedingCombinationResultMap.put("64_75", "252");

            // Results 254 to 276 pair 77 with every id introduced so far, 69 and 75 included. From
            // this block on, each new id is paired with all earlier ones in one run.
            toBreedingCombinationResultMap.put("77_20", "254");
            toBreedingCombinationResultMap.put("20_77", "254");

            toBreedingCombinationResultMap.put("77_39", "255");
            toBreedingCombinationResultMap.put("39_77", "255");

            // In this pair and the next, the order of the two keys is swapped compared with the
            // lines around them. Both keys still map to the same result, so lookups are
            // unaffected.
            toBreedingCombinationResultMap.put("1_77", "256");
            toBreedingCombinationResultMap.put("77_1", "256");
            toBreedingCombinationResultMap.put("4_77", "257");
            toBreedingCombinationResultMap.put("77_4", "257");
            toBreedingCombinationResultMap.put("77_7", "258");
            toBreedingCombinationResultMap.put("7_77", "258");
            toBreedingCombinationResultMap.put("77_8", "259");
            toBreedingCombinationResultMap.put("8_77", "259");
            toBreedingCombinationResultMap.put("77_23", "260");
            toBreedingCombinationResultMap.put("23_77", "260");
            toBreedingCombinationResultMap.put("77_29", "261");
            toBreedingCombinationResultMap.put("29_77", "261");
            toBreedingCombinationResultMap.put("77_33", "262");
            toBreedingCombinationResultMap.put("33_77", "262");
            toBreedingCombinationResultMap.put("77_36", "263");
            toBreedingCombinationResultMap.put("36_77", "263");
            toBreedingCombinationResultMap.put("77_24", "264");
            toBreedingCombinationResultMap.put("24_77", "264");
            toBreedingCombinationResultMap.put("77_28", "265");
            toBreedingCombinationResultMap.put("28_77", "265");
            toBreedingCombinationResultMap.put("77_32", "266");
            toBreedingCombinationResultMap.put("32_77", "266");
            toBreedingCombinationResultMap.put("77_60", "267");
            toBreedingCombinationResultMap.put("60_77", "267");
            toBreedingCombinationResultMap.put("77_53", "268");
            toBreedingCombinationResultMap.put("53_77", "268");
            toBreedingCombinationResultMap.put("77_59", "269");
            toBreedingCombinationResultMap.put("59_77", "269");
            toBreedingCombinationResultMap.put("77_70", "270");
            toBreedingCombinationResultMap.put("70_77", "270");
            toBreedingCombinationResultMap.put("77_71", "271");
            toBreedingCombinationResultMap.put("71_77", "271");
            toBreedingCombinationResultMap.put("77_46", "272");
            toBreedingCombinationResultMap.put("46_77", "272");
            toBreedingCombinationResultMap.put("77_61", "273");
            toBreedingCombinationResultMap.put("61_77", "273");
            toBreedingCombinationResultMap.put("77_64", "274");
            toBreedingCombinationResultMap.put("64_77", "274");
            toBreedingCombinationResultMap.put("77_69", "275");
            toBreedingCombinationResultMap.put("69_77", "275");
            toBreedingCombinationResultMap.put("77_75", "276");
            toBreedingCombinationResultMap.put("75_77", "276");

            // Results 277 to 300 pair 76 with every earlier id. The last is 77, at 300.
            toBreedingCombinationResultMap.put("76_20", "277");
            toBreedingCombinationResultMap.put("20_76", "277");

            toBreedingCombinationResultMap.put("76_39", "278");
            toBreedingCombinationResultMap.put("39_76", "278");

            toBreedingCombinationResultMap.put("76_1", "279");
            toBreedingCombinationResultMap.put("1_76", "279");
            toBreedingCombinationResultMap.put("76_4", "280");
            toBreedingCombinationResultMap.put("4_76", "280");
            toBreedingCombinationResultMap.put("76_7", "281");
            toBreedingCombinationResultMap.put("7_76", "281");
            toBreedingCombinationResultMap.put("76_8", "282");
            toBreedingCombinationResultMap.put("8_76", "282");
            toBreedingCombinationResultMap.put("76_23", "283");
            toBreedingCombinationResultMap.put("23_76", "283");
            toBreedingCombinationResultMap.put("76_29", "284");
            toBreedingCombinationResultMap.put("29_76", "284");
            toBreedingCombinationResultMap.put("76_33", "285");
            toBreedingCombinationResultMap.put("33_76", "285");
            toBreedingCombinationResultMap.put("76_36", "286");
            toBreedingCombinationResultMap.put("36_76", "286");
            toBreedingCombinationResultMap.put("76_24", "287");
            toBreedingCombinationResultMap.put("24_76", "287");
            toBreedingCombinationResultMap.put("76_28", "288");
            toBreedingCombinationResultMap.put("28_76", "288");
            toBreedingCombinationResultMap.put("76_32", "289");
            toBreedingCombinationResultMap.put("32_76", "289");
            toBreedingCombinationResultMap.put("76_60", "290");
            toBreedingCombinationResultMap.put("60_76", "290");
            toBreedingCombinationResultMap.put("76_53", "291");
            toBreedingCombinationResultMap.put("53_76", "291");
            toBreedingCombinationResultMap.put("76_59", "292");
            toBreedingCombinationResultMap.put("59_76", "292");
            toBreedingCombinationResultMap.put("76_70", "293");
            toBreedingCombinationResultMap.put("70_76", "293");
            toBreedingCombinationResultMap.put("76_71", "294");
            toBreedingCombinationResultMap.put("71_76", "294");
            toBreedingCombinationResultMap.put("76_46", "295");
            toBreedingCombinationResultMap.put("46_76", "295");
            toBreedingCombinationResultMap.put("76_61", "296");
            toBreedingCombinationResultMap.put("61_76", "296");
            toBreedingCombinationResultMap.put("76_64", "297");
            toBreedingCombinationResultMap.put("64_76", "297");
            toBreedingCombinationResultMap.put("76_69", "298");
            toBreedingCombinationResultMap.put("69_76", "298");
            toBreedingCombinationResultMap.put("76_75", "299");
            toBreedingCombinationResultMap.put("75_76", "299");
            toBreedingCombinationResultMap.put("76_77", "300");
            toBreedingCombinationResultMap.put("77_76", "300");

            // Results 301 to 325 pair 85 with every earlier id. It ends with 85 and 76 at 325.
            toBreedingCombinationResultMap.put("85_20", "301");
            toBreedingCombinationResultMap.put("20_85", "301");

            toBreedingCombinationResultMap.put("85_39", "302");
            toBreedingCombinationResultMap.put("39_85", "302");

            toBreedingCombinationResultMap.put("85_1", "303");
            toBreedingCombinationResultMap.put("1_85", "303");
            toBreedingCombinationResultMap.put("85_4", "304");
            toBreedingCombinationResultMap.put("4_85", "304");
            toBreedingCombinationResultMap.put("85_7", "305");
            toBreedingCombinationResultMap.put("7_85", "305");
            toBreedingCombinationResultMap.put("85_8", "306");
            toBreedingCombinationResultMap.put("8_85", "306");
            toBreedingCombinationResultMap.put("85_23", "307");
            toBreedingCombinationResultMap.put("23_85", "307");
            toBreedingCombinationResultMap.put("85_29", "308");
            toBreedingCombinationResultMap.put("29_85", "308");
            toBreedingCombinationResultMap.put("85_33", "309");
            toBreedingCombinationResultMap.put("33_85", "309");
            toBreedingCombinationResultMap.put("85_36", "310");
            toBreedingCombinationResultMap.put("36_85", "310");
            toBreedingCombinationResultMap.put("85_24", "311");
            toBreedingCombinationResultMap.put("24_85", "311");
            toBreedingCombinationResultMap.put("85_28", "312");
            toBreedingCombinationResultMap.put("28_85", "312");
            toBreedingCombinationResultMap.put("85_32", "313");
            toBreedingCombinationResultMap.put("32_85", "313");
            toBreedingCombinationResultMap.put("85_60", "314");
            toBreedingCombinationResultMap.put("60_85", "314");
            toBreedingCombinationResultMap.put("85_53", "315");
            toBreedingCombinationResultMap.put("53_85", "315");
            toBreedingCombinationResultMap.put("85_59", "316");
            toBreedingCombinationResultMap.put("59_85", "316");
            toBreedingCombinationResultMap.put("85_70", "317");
            toBreedingCombinationResultMap.put("70_85", "317");
            toBreedingCombinationResultMap.put("85_71", "318");
            toBreedingCombinationResultMap.put("71_85", "318");
            toBreedingCombinationResultMap.put("85_46", "319");
            toBreedingCombinationResultMap.put("46_85", "319");
            toBreedingCombinationResultMap.put("85_61", "320");
            toBreedingCombinationResultMap.put("61_85", "320");
            toBreedingCombinationResultMap.put("85_64", "321");
            toBreedingCombinationResultMap.put("64_85", "321");
            toBreedingCombinationResultMap.put("85_69", "322");
            toBreedingCombinationResultMap.put("69_85", "322");
            toBreedingCombinationResultMap.put("85_75", "323");
            toBreedingCombinationResultMap.put("75_85", "323");
            toBreedingCombinationResultMap.put("85_77", "324");
            toBreedingCombinationResultMap.put("77_85", "324");
            toBreedingCombinationResultMap.put("85_76", "325");
            toBreedingCombinationResultMap.put("76_85", "325");

            // Results 326 to 351 pair 89 with every earlier id. It ends with 89 and 85 at 351.
            toBreedingCombinationResultMap.put("89_20", "326");
            toBreedingCombinationResultMap.put("20_89", "326");

            toBreedingCombinationResultMap.put("89_39", "327");
            toBreedingCombinationResultMap.put("39_89", "327");

            toBreedingCombinationResultMap.put("89_1", "328");
            toBreedingCombinationResultMap.put("1_89", "328");
            toBreedingCombinationResultMap.put("89_4", "329");
            toBreedingCombinationResultMap.put("4_89", "329");
            toBreedingCombinationResultMap.put("89_7", "330");
            toBreedingCombinationResultMap.put("7_89", "330");
            toBreedingCombinationResultMap.put("89_8", "331");
            toBreedingCombinationResultMap.put("8_89", "331");
            toBreedingCombinationResultMap.put("89_23", "332");
            toBreedingCombinationResultMap.put("23_89", "332");
            toBreedingCombinationResultMap.put("89_29", "333");
            toBreedingCombinationResultMap.put("29_89", "333");
            toBreedingCombinationResultMap.put("89_33", "334");
            toBreedingCombinationResultMap.put("33_89", "334");
            toBreedingCombinationResultMap.put("89_36", "335");
            toBreedingCombinationResultMap.put("36_89", "335");
            toBreedingCombinationResultMap.put("89_24", "336");
            toBreedingCombinationResultMap.put("24_89", "336");
            toBreedingCombinationResultMap.put("89_28", "337");
            toBreedingCombinationResultMap.put("28_89", "337");
            toBreedingCombinationResultMap.put("89_32", "338");
            toBreedingCombinationResultMap.put("32_89", "338");
            toBreedingCombinationResultMap.put("89_60", "339");
            toBreedingCombinationResultMap.put("60_89", "339");
            toBreedingCombinationResultMap.put("89_53", "340");
            toBreedingCombinationResultMap.put("53_89", "340");
            toBreedingCombinationResultMap.put("89_59", "341");
            toBreedingCombinationResultMap.put("59_89", "341");
            toBreedingCombinationResultMap.put("89_70", "342");
            toBreedingCombinationResultMap.put("70_89", "342");
            toBreedingCombinationResultMap.put("89_71", "343");
            toBreedingCombinationResultMap.put("71_89", "343");
            toBreedingCombinationResultMap.put("89_46", "344");
            toBreedingCombinationResultMap.put("46_89", "344");
            toBreedingCombinationResultMap.put("89_61", "345");
            toBreedingCombinationResultMap.put("61_89", "345");
            toBreedingCombinationResultMap.put("89_64", "346");
            toBreedingCombinationResultMap.put("64_89", "346");
            toBreedingCombinationResultMap.put("89_69", "347");
            toBreedingCombinationResultMap.put("69_89", "347");
            toBreedingCombinationResultMap.put("89_75", "348");
            toBreedingCombinationResultMap.put("75_89", "348");
            toBreedingCombinationResultMap.put("89_77", "349");
            toBreedingCombinationResultMap.put("77_89", "349");
            toBreedingCombinationResultMap.put("89_76", "350");
            toBreedingCombinationResultMap.put("76_89", "350");
            toBreedingCombinationResultMap.put("89_85", "351");
            toBreedingCombinationResultMap.put("85_89", "351");

            // Results 352 to 378 pair 98 with the first eight ids, 39, 24, 28, 32, 20 and every
            // later id up to 89. Within this block 39 comes after 36, unlike earlier blocks; the
            // order of puts inside a block does not affect results.
            toBreedingCombinationResultMap.put("98_1", "352");
            toBreedingCombinationResultMap.put("1_98", "352");
            toBreedingCombinationResultMap.put("98_4", "353");
            toBreedingCombinationResultMap.put("4_98", "353");
            toBreedingCombinationResultMap.put("98_7", "354");
            toBreedingCombinationResultMap.put("7_98", "354");
            toBreedingCombinationResultMap.put("98_8", "355");
            toBreedingCombinationResultMap.put("8_98", "355");
            toBreedingCombinationResultMap.put("98_23", "356");
            toBreedingCombinationResultMap.put("23_98", "356");
            toBreedingCombinationResultMap.put("98_29", "357");
            toBreedingCombinationResultMap.put("29_98", "357");
            toBreedingCombinationResultMap.put("98_33", "358");
            toBreedingCombinationResultMap.put("33_98", "358");
            toBreedingCombinationResultMap.put("98_36", "359");
            toBreedingCombinationResultMap.put("36_98", "359");
            toBreedingCombinationResultMap.put("98_39", "360");
            toBreedingCombinationResultMap.put("39_98", "360");
            toBreedingCombinationResultMap.put("98_24", "361");
            toBreedingCombinationResultMap.put("24_98", "361");
            toBreedingCombinationResultMap.put("98_28", "362");
            toBreedingCombinationResultMap.put("28_98", "362");
            toBreedingCombinationResultMap.put("98_32", "363");
            toBreedingCombinationResultMap.put("32_98", "363");
            toBreedingCombinationResultMap.put("98_20", "364");
            toBreedingCombinationResultMap.put("20_98", "364");
            toBreedingCombinationResultMap.put("98_59", "365");
            toBreedingCombinationResultMap.put("59_98", "365");
            toBreedingCombinationResultMap.put("98_53", "366");
            toBreedingCombinationResultMap.put("53_98", "366");
            toBreedingCombinationResultMap.put("98_60", "367");
            toBreedingCombinationResultMap.put("60_98", "367");
            toBreedingCombinationResultMap.put("98_69", "368");
            toBreedingCombinationResultMap.put("69_98", "368");
            toBreedingCombinationResultMap.put("98_70", "369");
            toBreedingCombinationResultMap.put("70_98", "369");
            toBreedingCombinationResultMap.put("98_71", "370");
            toBreedingCombinationResultMap.put("71_98", "370");
            toBreedingCombinationResultMap.put("98_46", "371");
            toBreedingCombinationResultMap.put("46_98", "371");
            toBreedingCombinationResultMap.put("98_61", "372");
            toBreedingCombinationResultMap.put("61_98", "372");
            toBreedingCombinationResultMap.put("98_64", "373");
            toBreedingCombinationResultMap.put("64_98", "373");
            toBreedingCombinationResultMap.put("98_75", "374");
            toBreedingCombinationResultMap.put("75_98", "374");
            toBreedingCombinationResultMap.put("98_76", "375");
            toBreedingCombinationResultMap.put("76_98", "375");
            toBreedingCombinationResultMap.put("98_77", "376");
            toBreedingCombinationResultMap.put("77_98", "376");
            toBreedingCombinationResultMap.put("98_85", "377");
            toBreedingCombinationResultMap.put("85_98", "377");
            toBreedingCombinationResultMap.put("98_89", "378");
            toBreedingCombinationResultMap.put("89_98", "378");

            // Results 379 to 406 pair 97 with every earlier id. The last, 97 with 98, is 406.
            toBreedingCombinationResultMap.put("97_1", "379");
            toBreedingCombinationResultMap.put("1_97", "379");
            toBreedingCombinationResultMap.put("97_4", "380");
            toBreedingCombinationResultMap.put("4_97", "380");
            toBreedingCombinationResultMap.put("97_7", "381");
            toBreedingCombinationResultMap.put("7_97", "381");
            toBreedingCombinationResultMap.put("97_8", "382");
            toBreedingCombinationResultMap.put("8_97", "382");
            toBreedingCombinationResultMap.put("97_23", "383");
            toBreedingCombinationResultMap.put("23_97", "383");
            toBreedingCombinationResultMap.put("97_29", "384");
            toBreedingCombinationResultMap.put("29_97", "384");
            toBreedingCombinationResultMap.put("97_33", "385");
            toBreedingCombinationResultMap.put("33_97", "385");
            toBreedingCombinationResultMap.put("97_36", "386");
            toBreedingCombinationResultMap.put("36_97", "386");
            toBreedingCombinationResultMap.put("97_39", "387");
            toBreedingCombinationResultMap.put("39_97", "387");
            toBreedingCombinationResultMap.put("97_24", "388");
            toBreedingCombinationResultMap.put("24_97", "388");
            toBreedingCombinationResultMap.put("97_28", "389");
            toBreedingCombinationResultMap.put("28_97", "389");
            toBreedingCombinationResultMap.put("97_32", "390");
            toBreedingCombinationResultMap.put("32_97", "390");
            toBreedingCombinationResultMap.put("97_20", "391");
            toBreedingCombinationResultMap.put("20_97", "391");
            toBreedingCombinationResultMap.put("97_59", "392");
            toBreedingCombinationResultMap.put("59_97", "392");
            toBreedingCombinationResultMap.put("97_53", "393");
            toBreedingCombinationResultMap.put("53_97", "393");
            toBreedingCombinationResultMap.put("97_60", "394");
            toBreedingCombinationResultMap.put("60_97", "394");
            toBreedingCombinationResultMap.put("97_69", "395");
            toBreedingCombinationResultMap.put("69_97", "395");
            toBreedingCombinationResultMap.put("97_70", "396");
            toBreedingCombinationResultMap.put("70_97", "396");
            toBreedingCombinationResultMap.put("97_71", "397");
            toBreedingCombinationResultMap.put("71_97", "397");
            toBreedingCombinationResultMap.put("97_46", "398");
            toBreedingCombinationResultMap.put("46_97", "398");
            toBreedingCombinationResultMap.put("97_61", "399");
            toBreedingCombinationResultMap.put("61_97", "399");
            toBreedingCombinationResultMap.put("97_64", "400");
            toBreedingCombinationResultMap.put("64_97", "400");
            toBreedingCombinationResultMap.put("97_75", "401");
            toBreedingCombinationResultMap.put("75_97", "401");
            toBreedingCombinationResultMap.put("97_76", "402");
            toBreedingCombinationResultMap.put("76_97", "402");
            toBreedingCombinationResultMap.put("97_77", "403");
            toBreedingCombinationResultMap.put("77_97", "403");
            toBreedingCombinationResultMap.put("97_85", "404");
            toBreedingCombinationResultMap.put("85_97", "404");
            toBreedingCombinationResultMap.put("97_89", "405");
            toBreedingCombinationResultMap.put("89_97", "405");
            toBreedingCombinationResultMap.put("97_98", "406");
            toBreedingCombinationResultMap.put("98_97", "406");

            // Results 407 to 435 pair 83 with every earlier id. The last, 83 with 97, is 435.
            toBreedingCombinationResultMap.put("83_1", "407");
            toBreedingCombinationResultMap.put("1_83", "407");
            toBreedingCombinationResultMap.put("83_4", "408");
            toBreedingCombinationResultMap.put("4_83", "408");
            toBreedingCombinationResultMap.put("83_7", "409");
            toBreedingCombinationResultMap.put("7_83", "409");
            toBreedingCombinationResultMap.put("83_8", "410");
            toBreedingCombinationResultMap.put("8_83", "410");
            toBreedingCombinationResultMap.put("83_23", "411");
            toBreedingCombinationResultMap.put("23_83", "411");
            toBreedingCombinationResultMap.put("83_29", "412");
            toBreedingCombinationResultMap.put("29_83", "412");
            toBreedingCombinationResultMap.put("83_33", "413");
            toBreedingCombinationResultMap.put("33_83", "413");
            toBreedingCombinationResultMap.put("83_36", "414");
            toBreedingCombinationResultMap.put("36_83", "414");
            toBreedingCombinationResultMap.put("83_39", "415");
            toBreedingCombinationResultMap.put("39_83", "415");
            toBreedingCombinationResultMap.put("83_24", "416");
            toBreedingCombinationResultMap.put("24_83", "416");
            // The key order is swapped here as well; 28_83 and 83_28 both still map to 417.
            toBreedingCombinationResultMap.put("28_83", "417");
            toBreedingCombinationResultMap.put("83_28", "417");
            toBreedingCombinationResultMap.put("83_32", "418");
            toBreedingCombinationResultMap.put("32_83", "418");
            toBreedingCombinationResultMap.put("83_20", "419");
            toBreedingCombinationResultMap.put("20_83", "419");
            toBreedingCombinationResultMap.put("83_59", "420");
            toBreedingCombinationResultMap.put("59_83", "420");


            toBreedingCombinationResultMap.put("83_53", "421");
            toBreedingCombinationResultMap.put("53_83", "421");

            toBreedingCombinationResultMap.put("83_60", "422");
            toBreedingCombinationResultMap.put("60_83", "422");


            toBreedingCombinationResultMap.put("83_69", "423");
            toBreedingCombinationResultMap.put("69_83", "423");
            toBreedingCombinationResultMap.put("83_70", "424");
            toBreedingCombinationResultMap.put("70_83", "424");
            toBreedingCombinationResultMap.put("83_71", "425");
            toBreedingCombinationResultMap.put("71_83", "425");
            toBreedingCombinationResultMap.put("83_46", "426");
            toBreedingCombinationResultMap.put("46_83", "426");
            toBreedingCombinationResultMap.put("83_61", "427");
            toBreedingCombinationResultMap.put("61_83", "427");
            toBreedingCombinationResultMap.put("83_64", "428");
            toBreedingCombinationResultMap.put("64_83", "428");
            toBreedingCombinationResultMap.put("83_75", "429");
            toBreedingCombinationResultMap.put("75_83", "429");
            toBreedingCombinationResultMap.put("83_76", "430");
            toBreedingCombinationResultMap.put("76_83", "430");
            toBreedingCombinationResultMap.put("83_77", "431");
            toBreedingCombinationResultMap.put("77_83", "431");
            toBreedingCombinationResultMap.put("83_85", "432");
            toBreedingCombinationResultMap.put("85_83", "432");
            toBreedingCombinationResultMap.put("83_89", "433");
            toBreedingCombinationResultMap.put("89_83", "433");
            toBreedingCombinationResultMap.put("83_98", "434");
            toBreedingCombinationResultMap.put("98_83", "434");
            toBreedingCombinationResultMap.put("83_97", "435");
            toBreedingCombinationResultMap.put("97_83", "435");

            // Results 436 to 465 pair 106 with every earlier id. It ends with 106 and 83 at 465.
            toBreedingCombinationResultMap.put("106_1", "436");
            toBreedingCombinationResultMap.put("1_106", "436");
            toBreedingCombinationResultMap.put("106_4", "437");
            toBreedingCombinationResultMap.put("4_106", "437");
            toBreedingCombinationResultMap.put("106_7", "438");
            toBreedingCombinationResultMap.put("7_106", "438");
            toBreedingCombinationResultMap.put("106_8", "439");
            toBreedingCombinationResultMap.put("8_106", "439");
            toBreedingCombinationResultMap.put("106_23", "440");
            toBreedingCombinationResultMap.put("23_106", "440");
            toBreedingCombinationResultMap.put("106_29", "441");
            toBreedingCombinationResultMap.put("29_106", "441");
            toBreedingCombinationResultMap.put("106_33", "442");
            toBreedingCombinationResultMap.put("33_106", "442");
            toBreedingCombinationResultMap.put("106_36", "443");
            toBreedingCombinationResultMap.put("36_106", "443");
            toBreedingCombinationResultMap.put("106_39", "444");
            toBreedingCombinationResultMap.put("39_106", "444");
            toBreedingCombinationResultMap.put("106_24", "445");
            toBreedingCombinationResultMap.put("24_106", "445");
            toBreedingCombinationResultMap.put("106_28", "446");
            toBreedingCombinationResultMap.put("28_106", "446");
            toBreedingCombinationResultMap.put("106_32", "447");
            toBreedingCombinationResultMap.put("32_106", "447");
            toBreedingCombinationResultMap.put("106_20", "448");
            toBreedingCombinationResultMap.put("20_106", "448");
            toBreedingCombinationResultMap.put("106_59", "449");
            toBreedingCombinationResultMap.put("59_106", "449");
            toBreedingCombinationResultMap.put("106_53", "450");
            toBreedingCombinationResultMap.put("53_106", "450");
            toBreedingCombinationResultMap.put("106_60", "451");
            toBreedingCombinationResultMap.put("60_106", "451");
            toBreedingCombinationResultMap.put("106_69", "452");
            toBreedingCombinationResultMap.put("69_106", "452");
            toBreedingCombinationResultMap.put("106_70", "453");
            toBreedingCombinationResultMap.put("70_106", "453");
            toBreedingCombinationResultMap.put("106_71", "454");
            toBreedingCombinationResultMap.put("71_106", "454");
            toBreedingCombinationResultMap.put("106_46", "455");
            toBreedingCombinationResultMap.put("46_106", "455");
            toBreedingCombinationResultMap.put("106_61", "456");
            toBreedingCombinationResultMap.put("61_106", "456");
            toBreedingCombinationResultMap.put("106_64", "457");
            toBreedingCombinationResultMap.put("64_106", "457");
            toBreedingCombinationResultMap.put("106_75", "458");
            toBreedingCombinationResultMap.put("75_106", "458");
            toBreedingCombinationResultMap.put("106_76", "459");
            toBreedingCombinationResultMap.put("76_106", "459");
            toBreedingCombinationResultMap.put("106_77", "460");
            toBreedingCombinationResultMap.put("77_106", "460");
            toBreedingCombinationResultMap.put("106_85", "461");
            toBreedingCombinationResultMap.put("85_106", "461");
            toBreedingCombinationResultMap.put("106_89", "462");
            toBreedingCombinationResultMap.put("89_106", "462");
            toBreedingCombinationResultMap.put("106_98", "463");
            toBreedingCombinationResultMap.put("98_106", "463");
            toBreedingCombinationResultMap.put("106_97", "464");
            toBreedingCombinationResultMap.put("97_106", "464");
            toBreedingCombinationResultMap.put("106_83", "465");
            toBreedingCombinationResultMap.put("83_106", "465");

            // Results 466 to 496 pair 114 with every earlier id. It ends with 114 and 106 at 496.
            toBreedingCombinationResultMap.put("114_1", "466");
            toBreedingCombinationResultMap.put("1_114", "466");
            toBreedingCombinationResultMap.put("114_4", "467");
            toBreedingCombinationResultMap.put("4_114", "467");
            toBreedingCombinationResultMap.put("114_7", "468");
            toBreedingCombinationResultMap.put("7_114", "468");
            toBreedingCombinationResultMap.put("114_8", "469");
            toBreedingCombinationResultMap.put("8_114", "469");
            toBreedingCombinationResultMap.put("114_23", "470");
            toBreedingCombinationResultMap.put("23_114", "470");
            toBreedingCombinationResultMap.put("114_29", "471");
            toBreedingCombinationResultMap.put("29_114", "471");
            toBreedingCombinationResultMap.put("114_33", "472");
            toBreedingCombinationResultMap.put("33_114", "472");
            toBreedingCombinationResultMap.put("114_36", "473");
            toBreedingCombinationResultMap.put("36_114", "473");
            toBreedingCombinationResultMap.put("114_39", "474");
            toBreedingCombinationResultMap.put("39_114", "474");
            toBreedingCombinationResultMap.put("114_24", "475");
            toBreedingCombinationResultMap.put("24_114", "475");
            toBreedingCombinationResultMap.put("114_28", "476");
            toBreedingCombinationResultMap.put("28_114", "476");
            toBreedingCombinationResultMap.put("114_32", "477");
            toBreedingCombinationResultMap.put("32_114", "477");
            toBreedingCombinationResultMap.put("114_20", "478");
            toBreedingCombinationResultMap.put("20_114", "478");
            toBreedingCombinationResultMap.put("114_59", "479");
            toBreedingCombinationResultMap.put("59_114", "479");
            toBreedingCombinationResultMap.put("114_53", "480");
            toBreedingCombinationResultMap.put("53_114", "480");
            toBreedingCombinationResultMap.put("114_60", "481");
            toBreedingCombinationResultMap.put("60_114", "481");
            toBreedingCombinationResultMap.put("114_69", "482");
            toBreedingCombinationResultMap.put("69_114", "482");
            toBreedingCombinationResultMap.put("114_70", "483");
            toBreedingCombinationResultMap.put("70_114", "483");
            toBreedingCombinationResultMap.put("114_71", "484");
            toBreedingCombinationResultMap.put("71_114", "484");
            toBreedingCombinationResultMap.put("114_46", "485");
            toBreedingCombinationResultMap.put("46_114", "485");
            toBreedingCombinationResultMap.put("114_61", "486");
            toBreedingCombinationResultMap.put("61_114", "486");
            toBreedingCombinationResultMap.put("114_64", "487");
            toBreedingCombinationResultMap.put("64_114", "487");
            toBreedingCombinationResultMap.put("114_75", "488");
            toBreedingCombinationResultMap.put("75_114", "488");
            toBreedingCombinationResultMap.put("114_76", "489");
            toBreedingCombinationResultMap.put("76_114", "489");
            toBreedingCombinationResultMap.put("114_77", "490");
            toBreedingCombinationResultMap.put("77_114", "490");
            toBreedingCombinationResultMap.put("114_85", "491");
            toBreedingCombinationResultMap.put("85_114", "491");
            toBreedingCombinationResultMap.put("114_89", "492");
            toBreedingCombinationResultMap.put("89_114", "492");
            toBreedingCombinationResultMap.put("114_98", "493");
            toBreedingCombinationResultMap.put("98_114", "493");
            toBreedingCombinationResultMap.put("114_97", "494");
            toBreedingCombinationResultMap.put("97_114", "494");
            toBreedingCombinationResultMap.put("114_83", "495");
            toBreedingCombinationResultMap.put("83_114", "495");
            toBreedingCombinationResultMap.put("114_106", "496");
            toBreedingCombinationResultMap.put("106_114", "496");

            // Results 497 to 528 pair 119 with every earlier id. It ends with 119 and 114 at 528.
            toBreedingCombinationResultMap.put("119_1", "497");
            toBreedingCombinationResultMap.put("1_119", "497");
            toBreedingCombinationResultMap.put("119_4", "498");
            toBreedingCombinationResultMap.put("4_119", "498");
            toBreedingCombinationResultMap.put("119_7", "499");
            toBreedingCombinationResultMap.put("7_119", "499");
            toBreedingCombinationResultMap.put("119_8", "500");
            toBreedingCombinationResultMap.put("8_119", "500");
            toBreedingCombinationResultMap.put("119_23", "501");
            toBreedingCombinationResultMap.put("23_119", "501");
            toBreedingCombinationResultMap.put("119_29", "502");
            toBreedingCombinationResultMap.put("29_119", "502");
            toBreedingCombinationResultMap.put("119_33", "503");
            toBreedingCombinationResultMap.put("33_119", "503");
            toBreedingCombinationResultMap.put("119_36", "504");
            toBreedingCombinationResultMap.put("36_119", "504");
            toBreedingCombinationResultMap.put("119_39", "505");
            toBreedingCombinationResultMap.put("39_119", "505");
            toBreedingCombinationResultMap.put("119_24", "506");
            toBreedingCombinationResultMap.put("24_119", "506");
            toBreedingCombinationResultMap.put("119_28", "507");
            toBreedingCombinationResultMap.put("28_119", "507");
            toBreedingCombinationResultMap.put("119_32", "508");
            toBreedingCombinationResultMap.put("32_119", "508");
            toBreedingCombinationResultMap.put("119_20", "509");
            toBreedingCombinationResultMap.put("20_119", "509");
            toBreedingCombinationResultMap.put("119_59", "510");
            toBreedingCombinationResultMap.put("59_119", "510");
            toBreedingCombinationResultMap.put("119_53", "511");
            toBreedingCombinationResultMap.put("53_119", "511");
            toBreedingCombinationResultMap.put("119_60", "512");
            toBreedingCombinationResultMap.put("60_119", "512");
            toBreedingCombinationResultMap.put("119_69", "513");
            toBreedingCombinationResultMap.put("69_119", "513");
            toBreedingCombinationResultMap.put("119_70", "514");
            toBreedingCombinationResultMap.put("70_119", "514");
            toBreedingCombinationResultMap.put("119_71", "515");
            toBreedingCombinationResultMap.put("71_119", "515");
            toBreedingCombinationResultMap.put("119_46", "516");
            toBreedingCombinationResultMap.put("46_119", "516");
            toBreedingCombinationResultMap.put("119_61", "517");
            toBreedingCombinationResultMap.put("61_119", "517");
            toBreedingCombinationResultMap.put("119_64", "518");
            toBreedingCombinationResultMap.put("64_119", "518");
            toBreedingCombinationResultMap.put("119_75", "519");
            toBreedingCombinationResultMap.put("75_119", "519");
            toBreedingCombinationResultMap.put("119_76", "520");
            toBreedingCombinationResultMap.put("76_119", "520");
            toBreedingCombinationResultMap.put("119_77", "521");
            toBreedingCombinationResultMap.put("77_119", "521");
            toBreedingCombinationResultMap.put("119_85", "522");
            toBreedingCombinationResultMap.put("85_119", "522");
            toBreedingCombinationResultMap.put("119_89", "523");
            toBreedingCombinationResultMap.put("89_119", "523");
            toBreedingCombinationResultMap.put("119_98", "524");
            toBreedingCombinationResultMap.put("98_119", "524");
            toBreedingCombinationResultMap.put("119_97", "525");
            toBreedingCombinationResultMap.put("97_119", "525");
            toBreedingCombinationResultMap.put("119_83", "526");
            toBreedingCombinationResultMap.put("83_119", "526");
            toBreedingCombinationResultMap.put("119_106", "527");
            toBreedingCombinationResultMap.put("106_119", "527");
            toBreedingCombinationResultMap.put("119_114", "528");
            toBreedingCombinationResultMap.put("114_119", "528");

            // Results 529 to 561 pair 108 with every earlier id. It ends with 108 and 119 at 561.
            toBreedingCombinationResultMap.put("108_1", "529");
            toBreedingCombinationResultMap.put("1_108", "529");
            toBreedingCombinationResultMap.put("108_4", "530");
            toBreedingCombinationResultMap.put("4_108", "530");
            toBreedingCombinationResultMap.put("108_7", "531");
            toBreedingCombinationResultMap.put("7_108", "531");
            toBreedingCombinationResultMap.put("108_8", "532");
            toBreedingCombinationResultMap.put("8_108", "532");
            toBreedingCombinationResultMap.put("108_23", "533");
            toBreedingCombinationResultMap.put("23_108", "533");
            toBreedingCombinationResultMap.put("108_29", "534");
            toBreedingCombinationResultMap.put("29_108", "534");
            toBreedingCombinationResultMap.put("108_33", "535");
            toBreedingCombinationResultMap.put("33_108", "535");
            toBreedingCombinationResultMap.put("108_36", "536");
            toBreedingCombinationResultMap.put("36_108", "536");
            toBreedingCombinationResultMap.put("108_39", "537");
            toBreedingCombinationResultMap.put("39_108", "537");
            toBreedingCombinationResultMap.put("108_24", "538");
            toBreedingCombinationResultMap.put("24_108", "538");
            toBreedingCombinationResultMap.put("108_28", "539");
            toBreedingCombinationResultMap.put("28_108", "539");
            toBreedingCombinationResultMap.put("108_32", "540");
            toBreedingCombinationResultMap.put("32_108", "540");
            toBreedingCombinationResultMap.put("108_20", "541");
            toBreedingCombinationResultMap.put("20_108", "541");
            toBreedingCombinationResultMap.put("108_59", "542");
            toBreedingCombinationResultMap.put("59_108", "542");
            toBreedingCombinationResultMap.put("108_53", "543");
            toBreedingCombinationResultMap.put("53_108", "543");
            toBreedingCombinationResultMap.put("108_60", "544");
            toBreedingCombinationResultMap.put("60_108", "544");
            toBreedingCombinationResultMap.put("108_69", "545");
            toBreedingCombinationResultMap.put("69_108", "545");
            toBreedingCombinationResultMap.put("108_70", "546");
            toBreedingCombinationResultMap.put("70_108", "546");
            toBreedingCombinationResultMap.put("108_71", "547");
            toBreedingCombinationResultMap.put("71_108", "547");
            toBreedingCombinationResultMap.put("108_46", "548");
            toBreedingCombinationResultMap.put("46_108", "548");
            toBreedingCombinationResultMap.put("108_61", "549");
            toBreedingCombinationResultMap.put("61_108", "549");
            toBreedingCombinationResultMap.put("108_64", "550");
            toBreedingCombinationResultMap.put("64_108", "550");
            toBreedingCombinationResultMap.put("108_75", "551");
            toBreedingCombinationResultMap.put("75_108", "551");
            toBreedingCombinationResultMap.put("108_76", "552");
            toBreedingCombinationResultMap.put("76_108", "552");
            toBreedingCombinationResultMap.put("108_77", "553");
            toBreedingCombinationResultMap.put("77_108", "553");
            toBreedingCombinationResultMap.put("108_85", "554");
            toBreedingCombinationResultMap.put("85_108", "554");
            toBreedingCombinationResultMap.put("108_89", "555");
            toBreedingCombinationResultMap.put("89_108", "555");
            toBreedingCombinationResultMap.put("108_98", "556");
            toBreedingCombinationResultMap.put("98_108", "556");
            toBreedingCombinationResultMap.put("108_97", "557");
            toBreedingCombinationResultMap.put("97_108", "557");
            toBreedingCombinationResultMap.put("108_83", "558");
            toBreedingCombinationResultMap.put("83_108", "558");
            toBreedingCombinationResultMap.put("108_106", "559");
            toBreedingCombinationResultMap.put("106_108", "559");
            toBreedingCombinationResultMap.put("108_114", "560");
            toBreedingCombinationResultMap.put("114_108", "560");
            toBreedingCombinationResultMap.put("108_119", "561");
            toBreedingCombinationResultMap.put("119_108", "561");

            // Results 562 to 595 pair 118 with every earlier id. It ends with 118 and 119 at 595.
            toBreedingCombinationResultMap.put("118_1", "562");
            toBreedingCombinationResultMap.put("1_118", "562");
            toBreedingCombinationResultMap.put("118_4", "563");
            toBreedingCombinationResultMap.put("4_118", "563");
            toBreedingCombinationResultMap.put("118_7", "564");
            toBreedingCombinationResultMap.put("7_118", "564");
            toBreedingCombinationResultMap.put("118_8", "565");
            toBreedingCombinationResultMap.put("8_118", "565");
            toBreedingCombinationResultMap.put("118_23", "566");
            toBreedingCombinationResultMap.put("23_118", "566");
            toBreedingCombinationResultMap.put("118_29", "567");
            toBreedingCombinationResultMap.put("29_118", "567");
            toBreedingCombinationResultMap.put("118_33", "568");
            toBreedingCombinationResultMap.put("33_118", "568");
            toBreedingCombinationResultMap.put("118_36", "569");
            toBreedingCombinationResultMap.put("36_118", "569");
            toBreedingCombinationResultMap.put("118_39", "570");
            toBreedingCombinationResultMap.put("39_118", "570");
            toBreedingCombinationResultMap.put("118_24", "571");
            toBreedingCombinationResultMap.put("24_118", "571");
            toBreedingCombinationResultMap.put("118_28", "572");
            toBreedingCombinationResultMap.put("28_118", "572");
            toBreedingCombinationResultMap.put("118_32", "573");
            toBreedingCombinationResultMap.put("32_118", "573");
            toBreedingCombinationResultMap.put("118_20", "574");
            toBreedingCombinationResultMap.put("20_118", "574");
            toBreedingCombinationResultMap.put("118_59", "575");
            toBreedingCombinationResultMap.put("59_118", "575");
            toBreedingCombinationResultMap.put("118_53", "576");
            toBreedingCombinationResultMap.put("53_118", "576");
            toBreedingCombinationResultMap.put("118_60", "577");
            toBreedingCombinationResultMap.put("60_118", "577");
            toBreedingCombinationResultMap.put("118_69", "578");
            toBreedingCombinationResultMap.put("69_118", "578");
            toBreedingCombinationResultMap.put("118_70", "579");
            toBreedingCombinationResultMap.put("70_118", "579");
            toBreedingCombinationResultMap.put("118_71", "580");
            toBreedingCombinationResultMap.put("71_118", "580");
            toBreedingCombinationResultMap.put("118_46", "581");
            toBreedingCombinationResultMap.put("46_118", "581");
            toBreedingCombinationResultMap.put("118_61", "582");
            toBreedingCombinationResultMap.put("61_118", "582");
            toBreedingCombinationResultMap.put("118_64", "583");
            toBreedingCombinationResultMap.put("64_118", "583");
            toBreedingCombinationResultMap.put("118_75", "584");
            toBreedingCombinationResultMap.put("75_118", "584");
            toBreedingCombinationResultMap.put("118_76", "585");
            toBreedingCombinationResultMap.put("76_118", "585");
            toBreedingCombinationResultMap.put("118_77", "586");
            toBreedingCombinationResultMap.put("77_118", "586");
            toBreedingCombinationResultMap.put("118_85", "587");
            toBreedingCombinationResultMap.put("85_118", "587");
            toBreedingCombinationResultMap.put("118_89", "588");
            toBreedingCombinationResultMap.put("89_118", "588");
            toBreedingCombinationResultMap.put("118_98", "589");
            toBreedingCombinationResultMap.put("98_118", "589");
            toBreedingCombinationResultMap.put("118_97", "590");
            toBreedingCombinationResultMap.put("97_118", "590");
            toBreedingCombinationResultMap.put("118_83", "591");
            toBreedingCombinationResultMap.put("83_118", "591");
            toBreedingCombinationResultMap.put("118_106", "592");
            toBreedingCombinationResultMap.put("106_118", "592");
            toBreedingCombinationResultMap.put("118_114", "593");
            toBreedingCombinationResultMap.put("114_118", "593");
            toBreedingCombinationResultMap.put("118_108", "594");
            toBreedingCombinationResultMap.put("108_118", "594");
            toBreedingCombinationResultMap.put("118_119", "595");
            toBreedingCombinationResultMap.put("119_118", "595");

            // Results 596 to 630 pair 120 with every earlier id. It ends with 120 and 118 at 630.
            toBreedingCombinationResultMap.put("120_1", "596");
            toBreedingCombinationResultMap.put("1_120", "596");
            toBreedingCombinationResultMap.put("120_4", "597");
            toBreedingCombinationResultMap.put("4_120", "597");
            toBreedingCombinationResultMap.put("120_7", "598");
            toBreedingCombinationResultMap.put("7_120", "598");
            toBreedingCombinationResultMap.put("120_8", "599");
            toBreedingCombinationResultMap.put("8_120", "599");
            toBreedingCombinationResultMap.put("120_23", "600");
            toBreedingCombinationResultMap.put("23_120", "600");
            toBreedingCombinationResultMap.put("120_29", "601");
            toBreedingCombinationResultMap.put("29_120", "601");
            toBreedingCombinationResultMap.put("120_33", "602");
            toBreedingCombinationResultMap.put("33_120", "602");
            toBreedingCombinationResultMap.put("120_36", "603");
            toBreedingCombinationResultMap.put("36_120", "603");
            toBreedingCombinationResultMap.put("120_39", "604");
            toBreedingCombinationResultMap.put("39_120", "604");
            toBreedingCombinationResultMap.put("120_24", "605");
            toBreedingCombinationResultMap.put("24_120", "605");
            toBreedingCombinationResultMap.put("120_28", "606");
            toBreedingCombinationResultMap.put("28_120", "606");
            toBreedingCombinationResultMap.put("120_32", "607");
            toBreedingCombinationResultMap.put("32_120", "607");
            toBreedingCombinationResultMap.put("120_20", "608");
            toBreedingCombinationResultMap.put("20_120", "608");
            toBreedingCombinationResultMap.put("120_59", "609");
            toBreedingCombinationResultMap.put("59_120", "609");
            toBreedingCombinationResultMap.put("120_53", "610");
            toBreedingCombinationResultMap.put("53_120", "610");
            toBreedingCombinationResultMap.put("120_60", "611");
            toBreedingCombinationResultMap.put("60_120", "611");
            toBreedingCombinationResultMap.put("120_69", "612");
            toBreedingCombinationResultMap.put("69_120", "612");
            toBreedingCombinationResultMap.put("120_70", "613");
            toBreedingCombinationResultMap.put("70_120", "613");
            toBreedingCombinationResultMap.put("120_71", "614");
            toBreedingCombinationResultMap.put("71_120", "614");
            toBreedingCombinationResultMap.put("120_46", "615");
            toBreedingCombinationResultMap.put("46_120", "615");
            toBreedingCombinationResultMap.put("120_61", "616");
            toBreedingCombinationResultMap.put("61_120", "616");
            toBreedingCombinationResultMap.put("120_64", "617");
            toBreedingCombinationResultMap.put("64_120", "617");
            toBreedingCombinationResultMap.put("120_75", "618");
            toBreedingCombinationResultMap.put("75_120", "618");
            toBreedingCombinationResultMap.put("120_76", "619");
            toBreedingCombinationResultMap.put("76_120", "619");
            toBreedingCombinationResultMap.put("120_77", "620");
            toBreedingCombinationResultMap.put("77_120", "620");
            toBreedingCombinationResultMap.put("120_85", "621");
            toBreedingCombinationResultMap.put("85_120", "621");
            toBreedingCombinationResultMap.put("120_89", "622");
            toBreedingCombinationResultMap.put("89_120", "622");
            toBreedingCombinationResultMap.put("120_98", "623");
            toBreedingCombinationResultMap.put("98_120", "623");
            toBreedingCombinationResultMap.put("120_97", "624");
            toBreedingCombinationResultMap.put("97_120", "624");
            toBreedingCombinationResultMap.put("120_83", "625");
            toBreedingCombinationResultMap.put("83_120", "625");
            toBreedingCombinationResultMap.put("120_106", "626");
            toBreedingCombinationResultMap.put("106_120", "626");
            toBreedingCombinationResultMap.put("120_114", "627");
            toBreedingCombinationResultMap.put("114_120", "627");
            toBreedingCombinationResultMap.put("120_108", "628");
            toBreedingCombinationResultMap.put("108_120", "628");
            toBreedingCombinationResultMap.put("120_119", "629");
            toBreedingCombinationResultMap.put("119_120", "629");
            toBreedingCombinationResultMap.put("120_118", "630");
            toBreedingCombinationResultMap.put("118_120", "630");


            // Results 631 to 666 pair 121 with every earlier id. It ends with 121 and 120 at 666.
            toBreedingCombinationResultMap.put("121_1", "631");
            toBreedingCombinationResultMap.put("1_121", "631");
            toBreedingCombinationResultMap.put("121_4", "632");
            toBreedingCombinationResultMap.put("4_121", "632");
            toBreedingCombinationResultMap.put("121_7", "633");
            toBreedingCombinationResultMap.put("7_121", "633");
            toBreedingCombinationResultMap.put("121_8", "634");
            toBreedingCombinationResultMap.put("8_121", "634");
            toBreedingCombinationResultMap.put("121_23", "635");
            toBreedingCombinationResultMap.put("23_121", "635");
            toBreedingCombinationResultMap.put("121_29", "636");
            toBreedingCombinationResultMap.put("29_121", "636");
            toBreedingCombinationResultMap.put("121_33", "637");
            toBreedingCombinationResultMap.put("33_121", "637");
            toBreedingCombinationResultMap.put("121_36", "638");
            toBreedingCombinationResultMap.put("36_121", "638");
            toBreedingCombinationResultMap.put("121_39", "639");
            toBreedingCombinationResultMap.put("39_121", "639");
            toBreedingCombinationResultMap.put("121_24", "640");
            toBreedingCombinationResultMap.put("24_121", "640");
            toBreedingCombinationResultMap.put("121_28", "641");
            toBreedingCombinationResultMap.put("28_121", "641");
            toBreedingCombinationResultMap.put("121_32", "642");
            toBreedingCombinationResultMap.put("32_121", "642");
            toBreedingCombinationResultMap.put("121_20", "643");
            toBreedingCombinationResultMap.put("20_121", "643");
            toBreedingCombinationResultMap.put("121_59", "644");
            toBreedingCombinationResultMap.put("59_121", "644");
            toBreedingCombinationResultMap.put("121_53", "645");
            toBreedingCombinationResultMap.put("53_121", "645");
            toBreedingCombinationResultMap.put("121_60", "646");
            toBreedingCombinationResultMap.put("60_121", "646");
            toBreedingCombinationResultMap.put("121_69", "647");
            toBreedingCombinationResultMap.put("69_121", "647");
            toBreedingCombinationResultMap.put("121_70", "648");
            toBreedingCombinationResultMap.put("70_121", "648");
            toBreedingCombinationResultMap.put("121_71", "649");
            toBreedingCombinationResultMap.put("71_121", "649");
            toBreedingCombinationResultMap.put("121_46", "650");
            toBreedingCombinationResultMap.put("46_121", "650");
            toBreedingCombinationResultMap.put("121_61", "651");
            toBreedingCombinationResultMap.put("61_121", "651");
            toBreedingCombinationResultMap.put("121_64", "652");
            toBreedingCombinationResultMap.put("64_121", "652");
            toBreedingCombinationResultMap.put("121_75", "653");
            toBreedingCombinationResultMap.put("75_121", "653");
            toBreedingCombinationResultMap.put("121_76", "654");
            toBreedingCombinationResultMap.put("76_121", "654");
            toBreedingCombinationResultMap.put("121_77", "655");
            toBreedingCombinationResultMap.put("77_121", "655");
            toBreedingCombinationResultMap.put("121_85", "656");
            toBreedingCombinationResultMap.put("85_121", "656");
            toBreedingCombinationResultMap.put("121_89", "657");
            toBreedingCombinationResultMap.put("89_121", "657");
            toBreedingCombinationResultMap.put("121_98", "658");
            toBreedingCombinationResultMap.put("98_121", "658");
            toBreedingCombinationResultMap.put("121_97", "659");
            toBreedingCombinationResultMap.put("97_121", "659");
            toBreedingCombinationResultMap.put("121_83", "660");
            toBreedingCombinationResultMap.put("83_121", "660");
            toBreedingCombinationResultMap.put("121_106", "661");
            toBreedingCombinationResultMap.put("106_121", "661");
            toBreedingCombinationResultMap.put("121_114", "662");
            toBreedingCombinationResultMap.put("114_121", "662");
            toBreedingCombinationResultMap.put("121_108", "663");
            toBreedingCombinationResultMap.put("108_121", "663");
            toBreedingCombinationResultMap.put("121_119", "664");
            toBreedingCombinationResultMap.put("119_121", "664");
            toBreedingCombinationResultMap.put("121_118", "665");
            toBreedingCombinationResultMap.put("118_121", "665");
            toBreedingCombinationResultMap.put("121_120", "666");
            toBreedingCombinationResultMap.put("120_121", "666");


            // Results 667 to 703 pair 122 with every earlier id. It ends with 122 and 121 at 703.
            toBreedingCombinationResultMap.put("122_1", "667");
            toBreedingCombinationResultMap.put("1_122", "667");
            toBreedingCombinationResultMap.put("122_4", "668");
            toBreedingCombinationResultMap.put("4_122", "668");
            toBreedingCombinationResultMap.put("122_7", "669");
            toBreedingCombinationResultMap.put("7_122", "669");
            toBreedingCombinationResultMap.put("122_8", "670");
            toBreedingCombinationResultMap.put("8_122", "670");
            toBreedingCombinationResultMap.put("122_23", "671");
            toBreedingCombinationResultMap.put("23_122", "671");
            toBreedingCombinationResultMap.put("122_29", "672");
            toBreedingCombinationResultMap.put("29_122", "672");
            toBreedingCombinationResultMap.put("122_33", "673");
            toBreedingCombinationResultMap.put("33_122", "673");
            toBreedingCombinationResultMap.put("122_36", "674");
            toBreedingCombinationResultMap.put("36_122", "674");
            toBreedingCombinationResultMap.put("122_39", "675");
            toBreedingCombinationResultMap.put("39_122", "675");
            toBreedingCombinationResultMap.put("122_24", "676");
            toBreedingCombinationResultMap.put("24_122", "676");
            toBreedingCombinationResultMap.put("122_28", "677");
            toBreedingCombinationResultMap.put("28_122", "677");
            toBreedingCombinationResultMap.put("122_32", "678");
            toBreedingCombinationResultMap.put("32_122", "678");
            toBreedingCombinationResultMap.put("122_20", "679");
            toBreedingCombinationResultMap.put("20_122", "679");
            toBreedingCombinationResultMap.put("122_59", "680");
            toBreedingCombinationResultMap.put("59_122", "680");
            toBreedingCombinationResultMap.put("122_53", "681");
            toBreedingCombinationResultMap.put("53_122", "681");
            toBreedingCombinationResultMap.put("122_60", "682");
            toBreedingCombinationResultMap.put("60_122", "682");
            toBreedingCombinationResultMap.put("122_69", "683");
            toBreedingCombinationResultMap.put("69_122", "683");
            toBreedingCombinationResultMap.put("122_70", "684");
            toBreedingCombinationResultMap.put("70_122", "684");
            toBreedingCombinationResultMap.put("122_71", "685");
            toBreedingCombinationResultMap.put("71_122", "685");
            toBreedingCombinationResultMap.put("122_46", "686");
            toBreedingCombinationResultMap.put("46_122", "686");
            toBreedingCombinationResultMap.put("122_61", "687");
            toBreedingCombinationResultMap.put("61_122", "687");
            toBreedingCombinationResultMap.put("122_64", "688");
            toBreedingCombinationResultMap.put("64_122", "688");
            toBreedingCombinationResultMap.put("122_75", "689");
            toBreedingCombinationResultMap.put("75_122", "689");
            toBreedingCombinationResultMap.put("122_76", "690");
            toBreedingCombinationResultMap.put("76_122", "690");
            toBreedingCombinationResultMap.put("122_77", "691");
            toBreedingCombinationResultMap.put("77_122", "691");
            toBreedingCombinationResultMap.put("122_85", "692");
            toBreedingCombinationResultMap.put("85_122", "692");
            toBreedingCombinationResultMap.put("122_89", "693");
            toBreedingCombinationResultMap.put("89_122", "693");
            toBreedingCombinationResultMap.put("122_98", "694");
            toBreedingCombinationResultMap.put("98_122", "694");
            toBreedingCombinationResultMap.put("122_97", "695");
            toBreedingCombinationResultMap.put("97_122", "695");
            toBreedingCombinationResultMap.put("122_83", "696");
            toBreedingCombinationResultMap.put("83_122", "696");
            toBreedingCombinationResultMap.put("122_106", "697");
            toBreedingCombinationResultMap.put("106_122", "697");
            toBreedingCombinationResultMap.put("122_114", "698");
            toBreedingCombinationResultMap.put("114_122", "698");
            toBreedingCombinationResultMap.put("122_108", "699");
            toBreedingCombinationResultMap.put("108_122", "699");
            toBreedingCombinationResultMap.put("122_119", "700");
            toBreedingCombinationResultMap.put("119_122", "700");
            toBreedingCombinationResultMap.put("122_118", "701");
            toBreedingCombinationResultMap.put("118_122", "701");
            toBreedingCombinationResultMap.put("122_120", "702");
            toBreedingCombinationResultMap.put("120_122", "702");
            toBreedingCombinationResultMap.put("122_121", "703");
            toBreedingCombinationResultMap.put("121_122", "703");

            // Results 704 to 741 pair 123 with the earlier ids. Near the end, 122 (740) is put
            // before 121 (741).
            toBreedingCombinationResultMap.put("123_1", "704");
            toBreedingCombinationResultMap.put("1_123", "704");
            toBreedingCombinationResultMap.put("123_4", "705");
            toBreedingCombinationResultMap.put("4_123", "705");
            toBreedingCombinationResultMap.put("123_7", "706");
            toBreedingCombinationResultMap.put("7_123", "706");
            toBreedingCombinationResultMap.put("123_8", "707");
            toBreedingCombinationResultMap.put("8_123", "707");
            toBreedingCombinationResultMap.put("123_23", "708");
            toBreedingCombinationResultMap.put("23_123", "708");
            toBreedingCombinationResultMap.put("123_29", "709");
            toBreedingCombinationResultMap.put("29_123", "709");
            toBreedingCombinationResultMap.put("123_33", "710");
            toBreedingCombinationResultMap.put("33_123", "710");
            toBreedingCombinationResultMap.put("123_36", "711");
            toBreedingCombinationResultMap.put("36_123", "711");
            toBreedingCombinationResultMap.put("123_39", "712");
            toBreedingCombinationResultMap.put("39_123", "712");
            toBreedingCombinationResultMap.put("123_24", "713");
            toBreedingCombinationResultMap.put("24_123", "713");
            toBreedingCombinationResultMap.put("123_28", "714");
            toBreedingCombinationResultMap.put("28_123", "714");
            toBreedingCombinationResultMap.put("123_32", "715");
            toBreedingCombinationResultMap.put("32_123", "715");
            toBreedingCombinationResultMap.put("123_20", "716");
            toBreedingCombinationResultMap.put("20_123", "716");
            toBreedingCombinationResultMap.put("123_59", "717");
            toBreedingCombinationResultMap.put("59_123", "717");
            toBreedingCombinationResultMap.put("123_53", "718");
            toBreedingCombinationResultMap.put("53_123", "718");
            toBreedingCombinationResultMap.put("123_60", "719");
            toBreedingCombinationResultMap.put("60_123", "719");
            toBreedingCombinationResultMap.put("123_69", "720");
            toBreedingCombinationResultMap.put("69_123", "720");
            toBreedingCombinationResultMap.put("123_70", "721");
            toBreedingCombinationResultMap.put("70_123", "721");
            toBreedingCombinationResultMap.put("123_71", "722");
            toBreedingCombinationResultMap.put("71_123", "722");
            toBreedingCombinationResultMap.put("123_46", "723");
            toBreedingCombinationResultMap.put("46_123", "723");
            toBreedingCombinationResultMap.put("123_64", "725");
            toBreedingCombinationResultMap.put("64_123", "725");
            toBreedingCombinationResultMap.put("123_75", "726");
            toBreedingCombinationResultMap.put("75_123", "726");
            toBreedingCombinationResultMap.put("123_76", "727");
            toBreedingCombinationResultMap.put("76_123", "727");
            toBreedingCombinationResultMap.put("123_77", "728");
            toBreedingCombinationResultMap.put("77_123", "728");
            toBreedingCombinationResultMap.put("123_85", "729");
            toBreedingCombinationResultMap.put("85_123", "729");
            toBreedingCombinationResultMap.put("123_89", "730");
            toBreedingCombinationResultMap.put("89_123", "730");
            toBreedingCombinationResultMap.put("123_98", "731");
            toBreedingCombinationResultMap.put("98_123", "731");
            toBreedingCombinationResultMap.put("123_97", "732");
            toBreedingCombinationResultMap.put("97_123", "732");
            toBreedingCombinationResultMap.put("123_83", "733");
            toBreedingCombinationResultMap.put("83_123", "733");
            toBreedingCombinationResultMap.put("123_106", "734");
            toBreedingCombinationResultMap.put("106_123", "734");
            toBreedingCombinationResultMap.put("123_114", "735");
            toBreedingCombinationResultMap.put("114_123", "735");
            toBreedingCombinationResultMap.put("123_108", "736");
            toBreedingCombinationResultMap.put("108_123", "736");
            toBreedingCombinationResultMap.put("123_119", "737");
            toBreedingCombinationResultMap.put("119_123", "737");
            toBreedingCombinationResultMap.put("123_118", "738");
            toBreedingCombinationResultMap.put("118_123", "738");
            toBreedingCombinationResultMap.put("123_120", "739");
            toBreedingCombinationResultMap.put("120_123", "739");
            toBreedingCombinationResultMap.put("123_122", "740");
            toBreedingCombinationResultMap.put("122_123", "740");
            toBreedingCombinationResultMap.put("123_121", "741");
            toBreedingCombinationResultMap.put("121_123", "741");

            // Results 742 to 781 pair 124 with the earlier ids. It ends with 124 and 123 at 781.
            toBreedingCombinationResultMap.put("124_1", "742");
            toBreedingCombinationResultMap.put("1_124", "742");
            toBreedingCombinationResultMap.put("124_4", "743");
            toBreedingCombinationResultMap.put("4_124", "743");
            toBreedingCombinationResultMap.put("124_7", "744");
            toBreedingCombinationResultMap.put("7_124", "744");
            toBreedingCombinationResultMap.put("124_8", "745");
            toBreedingCombinationResultMap.put("8_124", "745");
            toBreedingCombinationResultMap.put("124_23", "746");
            toBreedingCombinationResultMap.put("23_124", "746");
            toBreedingCombinationResultMap.put("124_29", "747");
            toBreedingCombinationResultMap.put("29_124", "747");
            toBreedingCombinationResultMap.put("124_33", "748");
            toBreedingCombinationResultMap.put("33_124", "748");
            toBreedingCombinationResultMap.put("124_36", "749");
            toBreedingCombinationResultMap.put("36_124", "749");
            toBreedingCombinationResultMap.put("124_39", "750");
            toBreedingCombinationResultMap.put("39_124", "750");
            toBreedingCombinationResultMap.put("124_24", "751");
            toBreedingCombinationResultMap.put("24_124", "751");
            toBreedingCombinationResultMap.put("124_28", "752");
            toBreedingCombinationResultMap.put("28_124", "752");
            toBreedingCombinationResultMap.put("124_32", "753");
            toBreedingCombinationResultMap.put("32_124", "753");
            toBreedingCombinationResultMap.put("124_20", "754");
            toBreedingCombinationResultMap.put("20_124", "754");
            toBreedingCombinationResultMap.put("124_59", "755");
            toBreedingCombinationResultMap.put("59_124", "755");
            toBreedingCombinationResultMap.put("124_53", "756");
            toBreedingCombinationResultMap.put("53_124", "756");
            toBreedingCombinationResultMap.put("124_60", "758");
            toBreedingCombinationResultMap.put("60_124", "758");
            toBreedingCombinationResultMap.put("124_69", "759");
            toBreedingCombinationResultMap.put("69_124", "759");
            toBreedingCombinationResultMap.put("124_70", "760");
            toBreedingCombinationResultMap.put("70_124", "760");
            toBreedingCombinationResultMap.put("124_71", "761");
            toBreedingCombinationResultMap.put("71_124", "761");
            toBreedingCombinationResultMap.put("124_46", "762");
            toBreedingCombinationResultMap.put("46_124", "762");
            toBreedingCombinationResultMap.put("124_61", "763");
            toBreedingCombinationResultMap.put("61_124", "763");
            toBreedingCombinationResultMap.put("124_64", "764");
            toBreedingCombinationResultMap.put("64_124", "764");
            toBreedingCombinationResultMap.put("124_75", "765");
            toBreedingCombinationResultMap.put("75_124", "765");
            toBreedingCombinationResultMap.put("124_76", "766");
            toBreedingCombinationResultMap.put("76_124", "766");
            toBreedingCombinationResultMap.put("124_77", "767");
            toBreedingCombinationResultMap.put("77_124", "767");
            toBreedingCombinationResultMap.put("124_85", "768");
            toBreedingCombinationResultMap.put("85_124", "768");
            toBreedingCombinationResultMap.put("124_89", "769");
            toBreedingCombinationResultMap.put("89_124", "769");
            toBreedingCombinationResultMap.put("124_98", "770");
            toBreedingCombinationResultMap.put("98_124", "770");
            toBreedingCombinationResultMap.put("124_97", "771");
            toBreedingCombinationResultMap.put("97_124", "771");
            toBreedingCombinationResultMap.put("124_83", "772");
            toBreedingCombinationResultMap.put("83_124", "772");
            toBreedingCombinationResultMap.put("124_106", "773");
            toBreedingCombinationResultMap.put("106_124", "773");
            toBreedingCombinationResultMap.put("124_114", "774");
            toBreedingCombinationResultMap.put("114_124", "774");
            toBreedingCombinationResultMap.put("124_108", "775");
            toBreedingCombinationResultMap.put("108_124", "775");
            toBreedingCombinationResultMap.put("124_119", "776");
            toBreedingCombinationResultMap.put("119_124", "776");
            toBreedingCombinationResultMap.put("124_118", "777");
            toBreedingCombinationResultMap.put("118_124", "777");
            toBreedingCombinationResultMap.put("124_120", "778");
            toBreedingCombinationResultMap.put("120_124", "778");
            toBreedingCombinationResultMap.put("124_121", "779");
            toBreedingCombinationResultMap.put("121_124", "779");
            toBreedingCombinationResultMap.put("124_122", "780");
            toBreedingCombinationResultMap.put("122_124", "780");
            toBreedingCombinationResultMap.put("124_123", "781");
            toBreedingCombinationResultMap.put("123_124", "781");


            // Results 782 to 821 pair 125 with the earlier ids. Here 124 (820) is put before 123
            // (821).
            toBreedingCombinationResultMap.put("125_1", "782");
            toBreedingCombinationResultMap.put("1_125", "782");
            toBreedingCombinationResultMap.put("125_4", "783");
            toBreedingCombinationResultMap.put("4_125", "783");
            toBreedingCombinationResultMap.put("125_7", "784");
            toBreedingCombinationResultMap.put("7_125", "784");
            toBreedingCombinationResultMap.put("125_8", "785");
            toBreedingCombinationResultMap.put("8_125", "785");
            toBreedingCombinationResultMap.put("125_23", "786");
            toBreedingCombinationResultMap.put("23_125", "786");
            toBreedingCombinationResultMap.put("125_29", "787");
            toBreedingCombinationResultMap.put("29_125", "787");
            toBreedingCombinationResultMap.put("125_33", "788");
            toBreedingCombinationResultMap.put("33_125", "788");
            toBreedingCombinationResultMap.put("125_36", "789");
            toBreedingCombinationResultMap.put("36_125", "789");
            toBreedingCombinationResultMap.put("125_39", "790");
            toBreedingCombinationResultMap.put("39_125", "790");
            toBreedingCombinationResultMap.put("125_24", "791");
            toBreedingCombinationResultMap.put("24_125", "791");
            toBreedingCombinationResultMap.put("125_28", "792");
            toBreedingCombinationResultMap.put("28_125", "792");
            toBreedingCombinationResultMap.put("125_32", "793");
            toBreedingCombinationResultMap.put("32_125", "793");
            toBreedingCombinationResultMap.put("125_20", "794");
            toBreedingCombinationResultMap.put("20_125", "794");
            toBreedingCombinationResultMap.put("125_59", "795");
            toBreedingCombinationResultMap.put("59_125", "795");
            toBreedingCombinationResultMap.put("125_53", "796");
            toBreedingCombinationResultMap.put("53_125", "796");
            toBreedingCombinationResultMap.put("125_60", "797");
            toBreedingCombinationResultMap.put("60_125", "797");
            toBreedingCombinationResultMap.put("125_69", "798");
            toBreedingCombinationResultMap.put("69_125", "798");
            toBreedingCombinationResultMap.put("125_70", "799");
            toBreedingCombinationResultMap.put("70_125", "799");
            toBreedingCombinationResultMap.put("125_71", "800");
            toBreedingCombinationResultMap.put("71_125", "800");
            toBreedingCombinationResultMap.put("125_46", "801");
            toBreedingCombinationResultMap.put("46_125", "801");
            toBreedingCombinationResultMap.put("125_61", "802");
            toBreedingCombinationResultMap.put("61_125", "802");
            toBreedingCombinationResultMap.put("125_64", "803");
            toBreedingCombinationResultMap.put("64_125", "803");
            toBreedingCombinationResultMap.put("125_75", "804");
            toBreedingCombinationResultMap.put("75_125", "804");
            toBreedingCombinationResultMap.put("125_76", "805");
            toBreedingCombinationResultMap.put("76_125", "805");
            toBreedingCombinationResultMap.put("125_77", "806");
            toBreedingCombinationResultMap.put("77_125", "806");
            toBreedingCombinationResultMap.put("125_85", "807");
            toBreedingCombinationResultMap.put("85_125", "807");
            toBreedingCombinationResultMap.put("125_89", "808");
            toBreedingCombinationResultMap.put("89_125", "808");
            toBreedingCombinationResultMap.put("125_98", "809");
            toBreedingCombinationResultMap.put("98_125", "809");
            toBreedingCombinationResultMap.put("125_97", "810");
            toBreedingCombinationResultMap.put("97_125", "810");
            toBreedingCombinationResultMap.put("125_83", "811");
            toBreedingCombinationResultMap.put("83_125", "811");
            toBreedingCombinationResultMap.put("125_106", "812");
            toBreedingCombinationResultMap.put("106_125", "812");
            toBreedingCombinationResultMap.put("125_114", "813");
            toBreedingCombinationResultMap.put("114_125", "813");
            toBreedingCombinationResultMap.put("125_108", "814");
            toBreedingCombinationResultMap.put("108_125", "814");
            toBreedingCombinationResultMap.put("125_119", "815");
            toBreedingCombinationResultMap.put("119_125", "815");
            toBreedingCombinationResultMap.put("125_118", "816");
            toBreedingCombinationResultMap.put("118_125", "816");
            toBreedingCombinationResultMap.put("125_120", "817");
            toBreedingCombinationResultMap.put("120_125", "817");
            toBreedingCombinationResultMap.put("125_122", "818");
            toBreedingCombinationResultMap.put("122_125", "818");
            toBreedingCombinationResultMap.put("125_121", "819");
            toBreedingCombinationResultMap.put("121_125", "819");
            toBreedingCombinationResultMap.put("125_124", "820");
            toBreedingCombinationResultMap.put("124_125", "820");
            toBreedingCombinationResultMap.put("125_123", "821");
            toBreedingCombinationResultMap.put("123_125", "821");

            // Results 822 to 862 pair 126 with the earlier ids. It ends with 126 and 125 at 862.
            toBreedingCombinationResultMap.put("126_1", "822");
            toBreedingCombinationResultMap.put("1_126", "822");
            toBreedingCombinationResultMap.put("126_4", "823");
            toBreedingCombinationResultMap.put("4_126", "823");
            toBreedingCombinationResultMap.put("126_7", "824");
            toBreedingCombinationResultMap.put("7_126", "824");
            toBreedingCombinationResultMap.put("126_8", "825");
            toBreedingCombinationResultMap.put("8_126", "825");
            toBreedingCombinationResultMap.put("126_23", "826");
            toBreedingCombinationResultMap.put("23_126", "826");
            toBreedingCombinationResultMap.put("126_29", "827");
            toBreedingCombinationResultMap.put("29_126", "827");
            toBreedingCombinationResultMap.put("126_33", "828");
            toBreedingCombinationResultMap.put("33_126", "828");
            toBreedingCombinationResultMap.put("126_36", "829");
            toBreedingCombinationResultMap.put("36_126", "829");
            toBreedingCombinationResultMap.put("126_39", "830");
            toBreedingCombinationResultMap.put("39_126", "830");
            toBreedingCombinationResultMap.put("126_24", "831");
            toBreedingCombinationResultMap.put("24_126", "831");
            toBreedingCombinationResultMap.put("126_28", "832");
            toBreedingCombinationResultMap.put("28_126", "832");
            toBreedingCombinationResultMap.put("126_32", "833");
            toBreedingCombinationResultMap.put("32_126", "833");
            toBreedingCombinationResultMap.put("126_20", "834");
            toBreedingCombinationResultMap.put("20_126", "834");
            toBreedingCombinationResultMap.put("126_59", "835");
            toBreedingCombinationResultMap.put("59_126", "835");
            toBreedingCombinationResultMap.put("126_53", "836");
            toBreedingCombinationResultMap.put("53_126", "836");
            toBreedingCombinationResultMap.put("126_60", "837");
            toBreedingCombinationResultMap.put("60_126", "837");
            toBreedingCombinationResultMap.put("126_69", "838");
            toBreedingCombinationResultMap.put("69_126", "838");
            toBreedingCombinationResultMap.put("126_70", "839");
            toBreedingCombinationResultMap.put("70_126", "839");
            toBreedingCombinationResultMap.put("126_71", "840");
            toBreedingCombinationResultMap.put("71_126", "840");
            toBreedingCombinationResultMap.put("126_46", "841");
            toBreedingCombinationResultMap.put("46_126", "841");
            toBreedingCombinationResultMap.put("126_61", "842");
            toBreedingCombinationResultMap.put("61_126", "842");
            toBreedingCombinationResultMap.put("126_64", "843");
            toBreedingCombinationResultMap.put("64_126", "843");
            toBreedingCombinationResultMap.put("126_75", "844");
            toBreedingCombinationResultMap.put("75_126", "844");
            toBreedingCombinationResultMap.put("126_76", "845");
            toBreedingCombinationResultMap.put("76_126", "845");
            toBreedingCombinationResultMap.put("126_77", "846");
            toBreedingCombinationResultMap.put("77_126", "846");
            toBreedingCombinationResultMap.put("126_85", "847");
            toBreedingCombinationResultMap.put("85_126", "847");
            toBreedingCombinationResultMap.put("126_89", "848");
            toBreedingCombinationResultMap.put("89_126", "848");
            toBreedingCombinationResultMap.put("126_98", "849");
            toBreedingCombinationResultMap.put("98_126", "849");
            toBreedingCombinationResultMap.put("126_97", "850");
            toBreedingCombinationResultMap.put("97_126", "850");
            toBreedingCombinationResultMap.put("126_83", "851");
            toBreedingCombinationResultMap.put("83_126", "851");
            toBreedingCombinationResultMap.put("126_106", "852");
            toBreedingCombinationResultMap.put("106_126", "852");
            toBreedingCombinationResultMap.put("126_114", "853");
            toBreedingCombinationResultMap.put("114_126", "853");
            toBreedingCombinationResultMap.put("126_108", "854");
            toBreedingCombinationResultMap.put("108_126", "854");
            toBreedingCombinationResultMap.put("126_119", "855");
            toBreedingCombinationResultMap.put("119_126", "855");
            toBreedingCombinationResultMap.put("126_118", "856");
            toBreedingCombinationResultMap.put("118_126", "856");
            toBreedingCombinationResultMap.put("126_120", "857");
            toBreedingCombinationResultMap.put("120_126", "857");
            toBreedingCombinationResultMap.put("126_122", "858");
            toBreedingCombinationResultMap.put("122_126", "858");
            toBreedingCombinationResultMap.put("126_121", "859");
            toBreedingCombinationResultMap.put("121_126", "859");
            toBreedingCombinationResultMap.put("126_124", "860");
            toBreedingCombinationResultMap.put("124_126", "860");
            toBreedingCombinationResultMap.put("126_123", "861");
            toBreedingCombinationResultMap.put("123_126", "861");
            toBreedingCombinationResultMap.put("126_125", "862");
            toBreedingCombinationResultMap.put("125_126", "862");


            // Results 863 to 904 pair 127 with the earlier ids. It ends with 127 and 126 at 904.
            toBreedingCombinationResultMap.put("127_1", "863");
            toBreedingCombinationResultMap.put("1_127", "863");
            toBreedingCombinationResultMap.put("127_4", "864");
            toBreedingCombinationResultMap.put("4_127", "864");
            toBreedingCombinationResultMap.put("127_7", "865");
            toBreedingCombinationResultMap.put("7_127", "865");
            toBreedingCombinationResultMap.put("127_8", "866");
            toBreedingCombinationResultMap.put("8_127", "866");
            toBreedingCombinationResultMap.put("127_23", "867");
            toBreedingCombinationResultMap.put("23_127", "867");
            toBreedingCombinationResultMap.put("127_29", "868");
            toBreedingCombinationResultMap.put("29_127", "868");
            toBreedingCombinationResultMap.put("127_33", "869");
            toBreedingCombinationResultMap.put("33_127", "869");
            toBreedingCombinationResultMap.put("127_36", "870");
            toBreedingCombinationResultMap.put("36_127", "870");
            toBreedingCombinationResultMap.put("127_39", "871");
            toBreedingCombinationResultMap.put("39_127", "871");
            toBreedingCombinationResultMap.put("127_24", "872");
            toBreedingCombinationResultMap.put("24_127", "872");
            toBreedingCombinationResultMap.put("127_28", "873");
            toBreedingCombinationResultMap.put("28_127", "873");
            toBreedingCombinationResultMap.put("127_32", "874");
            toBreedingCombinationResultMap.put("32_127", "874");
            toBreedingCombinationResultMap.put("127_20", "875");
            toBreedingCombinationResultMap.put("20_127", "875");
            toBreedingCombinationResultMap.put("127_59", "876");
            toBreedingCombinationResultMap.put("59_127", "876");
            toBreedingCombinationResultMap.put("127_53", "877");
            toBreedingCombinationResultMap.put("53_127", "877");
            toBreedingCombinationResultMap.put("127_60", "878");
            toBreedingCombinationResultMap.put("60_127", "878");
            toBreedingCombinationResultMap.put("127_69", "879");
            toBreedingCombinationResultMap.put("69_127", "879");
            toBreedingCombinationResultMap.put("127_70", "880");
            toBreedingCombinationResultMap.put("70_127", "880");
            toBreedingCombinationResultMap.put("127_71", "881");
            toBreedingCombinationResultMap.put("71_127", "881");
            toBreedingCombinationResultMap.put("127_46", "882");
            toBreedingCombinationResultMap.put("46_127", "882");
            toBreedingCombinationResultMap.put("127_61", "883");
            toBreedingCombinationResultMap.put("61_127", "883");
            toBreedingCombinationResultMap.put("127_64", "884");
            toBreedingCombinationResultMap.put("64_127", "884");
            toBreedingCombinationResultMap.put("127_75", "885");
            toBreedingCombinationResultMap.put("75_127", "885");
            toBreedingCombinationResultMap.put("127_76", "886");
            toBreedingCombinationResultMap.put("76_127", "886");
            toBreedingCombinationResultMap.put("127_77", "887");
            toBreedingCombinationResultMap.put("77_127", "887");
            toBreedingCombinationResultMap.put("127_85", "888");
            toBreedingCombinationResultMap.put("85_127", "888");
            toBreedingCombinationResultMap.put("127_89", "889");
            toBreedingCombinationResultMap.put("89_127", "889");
            toBreedingCombinationResultMap.put("127_98", "890");
            toBreedingCombinationResultMap.put("98_127", "890");
            toBreedingCombinationResultMap.put("127_97", "891");
            toBreedingCombinationResultMap.put("97_127", "891");
            toBreedingCombinationResultMap.put("127_83", "892");
            toBreedingCombinationResultMap.put("83_127", "892");
            toBreedingCombinationResultMap.put("127_106", "893");
            toBreedingCombinationResultMap.put("106_127", "893");
            toBreedingCombinationResultMap.put("127_114", "894");
            toBreedingCombinationResultMap.put("114_127", "894");
            toBreedingCombinationResultMap.put("127_108", "895");
            toBreedingCombinationResultMap.put("108_127", "895");
            toBreedingCombinationResultMap.put("127_119", "896");
            toBreedingCombinationResultMap.put("119_127", "896");
            toBreedingCombinationResultMap.put("127_118", "897");
            toBreedingCombinationResultMap.put("118_127", "897");
            toBreedingCombinationResultMap.put("127_120", "898");
            toBreedingCombinationResultMap.put("120_127", "898");
            toBreedingCombinationResultMap.put("127_122", "899");
            toBreedingCombinationResultMap.put("122_127", "899");
            toBreedingCombinationResultMap.put("127_121", "900");
            toBreedingCombinationResultMap.put("121_127", "900");
            toBreedingCombinationResultMap.put("127_124", "901");
            toBreedingCombinationResultMap.put("124_127", "901");
            toBreedingCombinationResultMap.put("127_125", "902");
            toBreedingCombinationResultMap.put("125_127", "902");
            toBreedingCombinationResultMap.put("127_123", "903");
            toBreedingCombinationResultMap.put("123_127", "903");
            toBreedingCombinationResultMap.put("127_126", "904");
            toBreedingCombinationResultMap.put("126_127", "904");

            // Results 905 to 947 pair 130 with the earlier ids. It ends with 130 and 127 at 947.
            toBreedingCombinationResultMap.put("130_1", "905");
            toBreedingCombinationResultMap.put("1_130", "905");
            toBreedingCombinationResultMap.put("130_4", "906");
            toBreedingCombinationResultMap.put("4_130", "906");
            toBreedingCombinationResultMap.put("130_7", "907");
            toBreedingCombinationResultMap.put("7_130", "907");
            toBreedingCombinationResultMap.put("130_8", "908");
            toBreedingCombinationResultMap.put("8_130", "908");
            toBreedingCombinationResultMap.put("130_23", "909");
            toBreedingCombinationResultMap.put("23_130", "909");
            toBreedingCombinationResultMap.put("130_29", "910");
            toBreedingCombinationResultMap.put("29_130", "910");
            toBreedingCombinationResultMap.put("130_33", "911");
            toBreedingCombinationResultMap.put("33_130", "911");
            toBreedingCombinationResultMap.put("130_36", "912");
            toBreedingCombinationResultMap.put("36_130", "912");
            toBreedingCombinationResultMap.put("130_39", "913");
            toBreedingCombinationResultMap.put("39_130", "913");
            toBreedingCombinationResultMap.put("130_24", "914");
            toBreedingCombinationResultMap.put("24_130", "914");
            toBreedingCombinationResultMap.put("130_28", "915");
            toBreedingCombinationResultMap.put("28_130", "915");
            toBreedingCombinationResultMap.put("130_32", "916");
            toBreedingCombinationResultMap.put("32_130", "916");
            toBreedingCombinationResultMap.put("130_20", "917");
            toBreedingCombinationResultMap.put("20_130", "917");
            toBreedingCombinationResultMap.put("130_59", "918");
            toBreedingCombinationResultMap.put("59_130", "918");
            toBreedingCombinationResultMap.put("130_53", "919");
            toBreedingCombinationResultMap.put("53_130", "919");
            toBreedingCombinationResultMap.put("130_60", "920");
            toBreedingCombinationResultMap.put("60_130", "920");
            toBreedingCombinationResultMap.put("130_69", "921");
            toBreedingCombinationResultMap.put("69_130", "921");
            toBreedingCombinationResultMap.put("130_70", "922");
            toBreedingCombinationResultMap.put("70_130", "922");
            toBreedingCombinationResultMap.put("130_71", "923");
            toBreedingCombinationResultMap.put("71_130", "923");
            toBreedingCombinationResultMap.put("130_46", "924");
            toBreedingCombinationResultMap.put("46_130", "924");
            toBreedingCombinationResultMap.put("130_61", "925");
            toBreedingCombinationResultMap.put("61_130", "925");
            toBreedingCombinationResultMap.put("130_64", "926");
            toBreedingCombinationResultMap.put("64_130", "926");
            toBreedingCombinationResultMap.put("130_75", "927");
            toBreedingCombinationResultMap.put("75_130", "927");
            toBreedingCombinationResultMap.put("130_76", "928");
            toBreedingCombinationResultMap.put("76_130", "928");
            toBreedingCombinationResultMap.put("130_77", "929");
            toBreedingCombinationResultMap.put("77_130", "929");
            toBreedingCombinationResultMap.put("130_85", "930");
            toBreedingCombinationResultMap.put("85_130", "930");
            toBreedingCombinationResultMap.put("130_89", "931");
            toBreedingCombinationResultMap.put("89_130", "931");
            toBreedingCombinationResultMap.put("130_98", "932");
            toBreedingCombinationResultMap.put("98_130", "932");
            toBreedingCombinationResultMap.put("130_97", "933");
            toBreedingCombinationResultMap.put("97_130", "933");
            toBreedingCombinationResultMap.put("130_83", "934");
            toBreedingCombinationResultMap.put("83_130", "934");
            toBreedingCombinationResultMap.put("130_106", "935");
            toBreedingCombinationResultMap.put("106_130", "935");
            toBreedingCombinationResultMap.put("130_114", "936");
            toBreedingCombinationResultMap.put("114_130", "936");
            toBreedingCombinationResultMap.put("130_108", "937");
            toBreedingCombinationResultMap.put("108_130", "937");
            toBreedingCombinationResultMap.put("130_119", "938");
            toBreedingCombinationResultMap.put("119_130", "938");
            toBreedingCombinationResultMap.put("130_118", "939");
            toBreedingCombinationResultMap.put("118_130", "939");
            toBreedingCombinationResultMap.put("130_120", "940");
            toBreedingCombinationResultMap.put("120_130", "940");
            toBreedingCombinationResultMap.put("130_122", "941");
            toBreedingCombinationResultMap.put("122_130", "941");
            toBreedingCombinationResultMap.put("130_121", "942");
            toBreedingCombinationResultMap.put("121_130", "942");
            toBreedingCombinationResultMap.put("130_124", "943");
            toBreedingCombinationResultMap.put("124_130", "943");
            toBreedingCombinationResultMap.put("130_125", "944");
            toBreedingCombinationResultMap.put("125_130", "944");
            toBreedingCombinationResultMap.put("130_123", "945");
            toBreedingCombinationResultMap.put("123_130", "945");
            toBreedingCombinationResultMap.put("130_126", "946");
            toBreedingCombinationResultMap.put("126_130", "946");
            toBreedingCombinationResultMap.put("130_127", "947");
            toBreedingCombinationResultMap.put("127_130", "947");

            // Results 948 to 991 pair 133 with the earlier ids. It ends with 133 and 130 at 991.
            toBreedingCombinationResultMap.put("133_1", "948");
            toBreedingCombinationResultMap.put("1_133", "948");
            toBreedingCombinationResultMap.put("133_4", "949");
            toBreedingCombinationResultMap.put("4_133", "949");
            toBreedingCombinationResultMap.put("133_7", "950");
            toBreedingCombinationResultMap.put("7_133", "950");
            toBreedingCombinationResultMap.put("133_8", "951");
            toBreedingCombinationResultMap.put("8_133", "951");
            toBreedingCombinationResultMap.put("133_23", "952");
            toBreedingCombinationResultMap.put("23_133", "952");
            toBreedingCombinationResultMap.put("133_29", "953");
            toBreedingCombinationResultMap.put("29_133", "953");
            toBreedingCombinationResultMap.put("133_33", "954");
            toBreedingCombinationResultMap.put("33_133", "954");
            toBreedingCombinationResultMap.put("133_36", "955");
            toBreedingCombinationResultMap.put("36_133", "955");
            toBreedingCombinationResultMap.put("133_39", "956");
            toBreedingCombinationResultMap.put("39_133", "956");
            toBreedingCombinationResultMap.put("133_24", "957");
            toBreedingCombinationResultMap.put("24_133", "957");
            toBreedingCombinationResultMap.put("133_28", "958");
            toBreedingCombinationResultMap.put("28_133", "958");
            toBreedingCombinationResultMap.put("133_32", "959");
            toBreedingCombinationResultMap.put("32_133", "959");
            toBreedingCombinationResultMap.put("133_20", "960");
            toBreedingCombinationResultMap.put("20_133", "960");
            toBreedingCombinationResultMap.put("133_59", "961");
            toBreedingCombinationResultMap.put("59_133", "961");
            toBreedingCombinationResultMap.put("133_53", "962");
            toBreedingCombinationResultMap.put("53_133", "962");
            toBreedingCombinationResultMap.put("133_60", "963");
            toBreedingCombinationResultMap.put("60_133", "963");
            toBreedingCombinationResultMap.put("133_69", "964");
            toBreedingCombinationResultMap.put("69_133", "964");
            toBreedingCombinationResultMap.put("133_70", "965");
            toBreedingCombinationResultMap.put("70_133", "965");
            toBreedingCombinationResultMap.put("133_71", "966");
            toBreedingCombinationResultMap.put("71_133", "966");
            toBreedingCombinationResultMap.put("133_46", "967");
            toBreedingCombinationResultMap.put("46_133", "967");
            toBreedingCombinationResultMap.put("133_61", "968");
            toBreedingCombinationResultMap.put("61_133", "968");
            toBreedingCombinationResultMap.put("133_64", "969");
            toBreedingCombinationResultMap.put("64_133", "969");
            toBreedingCombinationResultMap.put("133_75", "970");
            toBreedingCombinationResultMap.put("75_133", "970");
            toBreedingCombinationResultMap.put("133_76", "971");
            toBreedingCombinationResultMap.put("76_133", "971");
            toBreedingCombinationResultMap.put("133_77", "972");
            toBreedingCombinationResultMap.put("77_133", "972");
            toBreedingCombinationResultMap.put("133_85", "973");
            toBreedingCombinationResultMap.put("85_133", "973");
            toBreedingCombinationResultMap.put("133_89", "974");
            toBreedingCombinationResultMap.put("89_133", "974");
            toBreedingCombinationResultMap.put("133_98", "975");
            toBreedingCombinationResultMap.put("98_133", "975");
            toBreedingCombinationResultMap.put("133_97", "976");
            toBreedingCombinationResultMap.put("97_133", "976");
            toBreedingCombinationResultMap.put("133_83", "977");
            toBreedingCombinationResultMap.put("83_133", "977");
            toBreedingCombinationResultMap.put("133_106", "978");
            toBreedingCombinationResultMap.put("106_133", "978");
            toBreedingCombinationResultMap.put("133_114", "979");
            toBreedingCombinationResultMap.put("114_133", "979");
            toBreedingCombinationResultMap.put("133_108", "980");
            toBreedingCombinationResultMap.put("108_133", "980");
            toBreedingCombinationResultMap.put("133_119", "981");
            toBreedingCombinationResultMap.put("119_133", "981");
            toBreedingCombinationResultMap.put("133_118", "982");
            toBreedingCombinationResultMap.put("118_133", "982");
            toBreedingCombinationResultMap.put("133_120", "983");
            toBreedingCombinationResultMap.put("120_133", "983");
            toBreedingCombinationResultMap.put("133_122", "984");
            toBreedingCombinationResultMap.put("122_133", "984");
            toBreedingCombinationResultMap.put("133_121", "985");
            toBreedingCombinationResultMap.put("121_133", "985");
            toBreedingCombinationResultMap.put("133_124", "986");
            toBreedingCombinationResultMap.put("124_133", "986");
            toBreedingCombinationResultMap.put("133_125", "987");
            toBreedingCombinationResultMap.put("125_133", "987");
            toBreedingCombinationResultMap.put("133_123", "988");
            toBreedingCombinationResultMap.put("123_133", "988");
            toBreedingCombinationResultMap.put("133_126", "989");
            toBreedingCombinationResultMap.put("126_133", "989");
            toBreedingCombinationResultMap.put("133_127", "990");
            toBreedingCombinationResultMap.put("127_133", "990");
            toBreedingCombinationResultMap.put("133_130", "991");
            toBreedingCombinationResultMap.put("130_133", "991");

            // Results 992 to 1043 pair 134 with the earlier ids. The pair of 134 with 71 is put
            // after this block, as 1044.
            toBreedingCombinationResultMap.put("134_1", "992");
            toBreedingCombinationResultMap.put("1_134", "992");
            toBreedingCombinationResultMap.put("134_4", "993");
            toBreedingCombinationResultMap.put("4_134", "993");
            toBreedingCombinationResultMap.put("134_7", "994");
            toBreedingCombinationResultMap.put("7_134", "994");
            toBreedingCombinationResultMap.put("134_8", "995");
            toBreedingCombinationResultMap.put("8_134", "995");
            toBreedingCombinationResultMap.put("134_23", "996");
            toBreedingCombinationResultMap.put("23_134", "996");
            toBreedingCombinationResultMap.put("134_29", "997");
            toBreedingCombinationResultMap.put("29_134", "997");
            toBreedingCombinationResultMap.put("134_33", "998");
            toBreedingCombinationResultMap.put("33_134", "998");
            toBreedingCombinationResultMap.put("134_36", "999");
            toBreedingCombinationResultMap.put("36_134", "999");
            toBreedingCombinationResultMap.put("134_39", "1000");
            toBreedingCombinationResultMap.put("39_134", "1000");
            toBreedingCombinationResultMap.put("134_24", "1001");
            toBreedingCombinationResultMap.put("24_134", "1001");
            toBreedingCombinationResultMap.put("134_28", "1002");
            toBreedingCombinationResultMap.put("28_134", "1002");
            toBreedingCombinationResultMap.put("134_32", "1003");
            toBreedingCombinationResultMap.put("32_134", "1003");
            toBreedingCombinationResultMap.put("134_20", "1004");
            toBreedingCombinationResultMap.put("20_134", "1004");
            toBreedingCombinationResultMap.put("134_59", "1005");
            toBreedingCombinationResultMap.put("59_134", "1005");
            toBreedingCombinationResultMap.put("134_53", "1006");
            toBreedingCombinationResultMap.put("53_134", "1006");
            toBreedingCombinationResultMap.put("134_60", "1007");
            toBreedingCombinationResultMap.put("60_134", "1007");

            toBreedingCombinationResultMap.put("134_69", "1009");
            toBreedingCombinationResultMap.put("69_134", "1009");
            toBreedingCombinationResultMap.put("134_70", "1010");
            toBreedingCombinationResultMap.put("70_134", "1010");
            toBreedingCombinationResultMap.put("134_46", "1011");
            toBreedingCombinationResultMap.put("46_134", "1011");
            toBreedingCombinationResultMap.put("134_61", "1012");
            toBreedingCombinationResultMap.put("61_134", "1012");
            toBreedingCombinationResultMap.put("134_64", "1013");
            toBreedingCombinationResultMap.put("64_134", "1013");
            toBreedingCombinationResultMap.put("134_75", "1014");
            toBreedingCombinationResultMap.put("75_134", "1014");
            toBreedingCombinationResultMap.put("134_76", "1015");
            toBreedingCombinationResultMap.put("76_134", "1015");
            toBreedingCombinationResultMap.put("134_77", "1017");
            toBreedingCombinationResultMap.put("77_134", "1017");
            toBreedingCombinationResultMap.put("134_85", "1018");
            toBreedingCombinationResultMap.put("85_134", "1018");
            toBreedingCombinationResultMap.put("134_89", "1019");
            toBreedingCombinationResultMap.put("89_134", "1019");
            toBreedingCombinationResultMap.put("134_98", "1020");
            toBreedingCombinationResultMap.put("98_134", "1020");
            toBreedingCombinationResultMap.put("134_97", "1021");
            toBreedingCombinationResultMap.put("97_134", "1021");
            toBreedingCombinationResultMap.put("134_83", "1022");
            toBreedingCombinationResultMap.put("83_134", "1022");
            toBreedingCombinationResultMap.put("134_106", "1025");
            toBreedingCombinationResultMap.put("106_134", "1025");
            toBreedingCombinationResultMap.put("134_114", "1030");
            toBreedingCombinationResultMap.put("114_134", "1030");
            toBreedingCombinationResultMap.put("134_108", "1031");
            toBreedingCombinationResultMap.put("108_134", "1031");
            toBreedingCombinationResultMap.put("134_119", "1032");
            toBreedingCombinationResultMap.put("119_134", "1032");
            toBreedingCombinationResultMap.put("134_118", "1033");
            toBreedingCombinationResultMap.put("118_134", "1033");
            toBreedingCombinationResultMap.put("134_120", "1034");
            toBreedingCombinationResultMap.put("120_134", "1034");
            toBreedingCombinationResultMap.put("134_122", "1035");
            toBreedingCombinationResultMap.put("122_134", "1035");
            toBreedingCombinationResultMap.put("134_121", "1036");
            toBreedingCombinationResultMap.put("121_134", "1036");
            toBreedingCombinationResultMap.put("134_124", "1037");
            toBreedingCombinationResultMap.put("124_134", "1037");
            toBreedingCombinationResultMap.put("134_123", "1038");
            toBreedingCombinationResultMap.put("123_134", "1038");
            toBreedingCombinationResultMap.put("134_125", "1039");
            toBreedingCombinationResultMap.put("125_134", "1039");
            toBreedingCombinationResultMap.put("134_126", "1040");
            toBreedingCombinationResultMap.put("126_134", "1040");
            toBreedingCombinationResultMap.put("134_127", "1041");
            toBreedingCombinationResultMap.put("127_134", "1041");
            toBreedingCombinationResultMap.put("134_130", "1042");
            toBreedingCombinationResultMap.put("130_134", "1042");
            toBreedingCombinationResultMap.put("134_133", "1043");
            toBreedingCombinationResultMap.put("133_134", "1043");

            // Pairs 134 with 71, which the block above leaves out. No other put uses these two
            // keys, so placing them after the block gives the same map.
            toBreedingCombinationResultMap.put("134_71", "1044");
            toBreedingCombinationResultMap.put("71_134", "1044");


            // Results 1045 to 1090 pair 135 with the earlier ids. It ends with 135 and 134 at
            // 1090.
            toBreedingCombinationResultMap.put("135_1", "1045");
            toBreedingCombinationResultMap.put("1_135", "1045");
            toBreedingCombinationResultMap.put("135_4", "1046");
            toBreedingCombinationResultMap.put("4_135", "1046");
            toBreedingCombinationResultMap.put("135_7", "1047");
            toBreedingCombinationResultMap.put("7_135", "1047");
            toBreedingCombinationResultMap.put("135_8", "1048");
            toBreedingCombinationResultMap.put("8_135", "1048");
            toBreedingCombinationResultMap.put("135_23", "1049");
            toBreedingCombinationResultMap.put("23_135", "1049");
            toBreedingCombinationResultMap.put("135_29", "1050");
            toBreedingCombinationResultMap.put("29_135", "1050");
            toBreedingCombinationResultMap.put("135_33", "1051");
            toBreedingCombinationResultMap.put("33_135", "1051");
            toBreedingCombinationResultMap.put("135_36", "1052");
            toBreedingCombinationResultMap.put("36_135", "1052");
            toBreedingCombinationResultMap.put("135_39", "1053");
            toBreedingCombinationResultMap.put("39_135", "1053");
            toBreedingCombinationResultMap.put("135_24", "1054");
            toBreedingCombinationResultMap.put("24_135", "1054");
            toBreedingCombinationResultMap.put("135_28", "1055");
            toBreedingCombinationResultMap.put("28_135", "1055");
            toBreedingCombinationResultMap.put("135_32", "1056");
            toBreedingCombinationResultMap.put("32_135", "1056");
            toBreedingCombinationResultMap.put("135_20", "1057");
            toBreedingCombinationResultMap.put("20_135", "1057");
            toBreedingCombinationResultMap.put("135_59", "1058");
            toBreedingCombinationResultMap.put("59_135", "1058");
            toBreedingCombinationResultMap.put("135_53", "1059");
            toBreedingCombinationResultMap.put("53_135", "1059");
            toBreedingCombinationResultMap.put("135_60", "1060");
            toBreedingCombinationResultMap.put("60_135", "1060");
            toBreedingCombinationResultMap.put("135_69", "1061");
            toBreedingCombinationResultMap.put("69_135", "1061");
            toBreedingCombinationResultMap.put("135_70", "1062");
            toBreedingCombinationResultMap.put("70_135", "1062");
            toBreedingCombinationResultMap.put("135_71", "1063");
            toBreedingCombinationResultMap.put("71_135", "1063");
            toBreedingCombinationResultMap.put("135_46", "1064");
            toBreedingCombinationResultMap.put("46_135", "1064");
            toBreedingCombinationResultMap.put("135_61", "1065");
            toBreedingCombinationResultMap.put("61_135", "1065");
            toBreedingCombinationResultMap.put("135_64", "1066");
            toBreedingCombinationResultMap.put("64_135", "1066");
            toBreedingCombinationResultMap.put("135_75", "1067");
            toBreedingCombinationResultMap.put("75_135", "1067");
            toBreedingCombinationResultMap.put("135_76", "1068");
            toBreedingCombinationResultMap.put("76_135", "1068");
            toBreedingCombinationResultMap.put("135_77", "1069");
            toBreedingCombinationResultMap.put("77_135", "1069");
            toBreedingCombinationResultMap.put("135_85", "1070");
            toBreedingCombinationResultMap.put("85_135", "1070");
            toBreedingCombinationResultMap.put("135_89", "1071");
            toBreedingCombinationResultMap.put("89_135", "1071");
            toBreedingCombinationResultMap.put("135_98", "1072");
            toBreedingCombinationResultMap.put("98_135", "1072");
            toBreedingCombinationResultMap.put("135_97", "1073");
            toBreedingCombinationResultMap.put("97_135", "1073");
            toBreedingCombinationResultMap.put("135_83", "1074");
            toBreedingCombinationResultMap.put("83_135", "1074");
            toBreedingCombinationResultMap.put("135_106", "1075");
            toBreedingCombinationResultMap.put("106_135", "1075");
            toBreedingCombinationResultMap.put("135_114", "1076");
            toBreedingCombinationResultMap.put("114_135", "1076");
            toBreedingCombinationResultMap.put("135_108", "1077");
            toBreedingCombinationResultMap.put("108_135", "1077");
            toBreedingCombinationResultMap.put("135_119", "1078");
            toBreedingCombinationResultMap.put("119_135", "1078");
            toBreedingCombinationResultMap.put("135_118", "1079");
            toBreedingCombinationResultMap.put("118_135", "1079");
            toBreedingCombinationResultMap.put("135_120", "1080");
            toBreedingCombinationResultMap.put("120_135", "1080");
            toBreedingCombinationResultMap.put("135_122", "1081");
            toBreedingCombinationResultMap.put("122_135", "1081");
            toBreedingCombinationResultMap.put("135_121", "1082");
            toBreedingCombinationResultMap.put("121_135", "1082");
            toBreedingCombinationResultMap.put("135_124", "1083");
            toBreedingCombinationResultMap.put("124_135", "1083");
            toBreedingCombinationResultMap.put("135_123", "1084");
            toBreedingCombinationResultMap.put("123_135", "1084");
            toBreedingCombinationResultMap.put("135_125", "1085");
            toBreedingCombinationResultMap.put("125_135", "1085");
            toBreedingCombinationResultMap.put("135_126", "1086");
            toBreedingCombinationResultMap.put("126_135", "1086");
            toBreedingCombinationResultMap.put("135_127", "1087");
            toBreedingCombinationResultMap.put("127_135", "1087");
            toBreedingCombinationResultMap.put("135_130", "1088");
            toBreedingCombinationResultMap.put("130_135", "1088");
            toBreedingCombinationResultMap.put("135_133", "1089");
            toBreedingCombinationResultMap.put("133_135", "1089");
            toBreedingCombinationResultMap.put("135_134", "1090");
            toBreedingCombinationResultMap.put("134_135", "1090");


            // Results 1091 to 1137 pair 136 with the earlier ids. It ends with 136 and 135 at
            // 1137.
            toBreedingCombinationResultMap.put("136_1", "1091");
            toBreedingCombinationResultMap.put("1_136", "1091");
            toBreedingCombinationResultMap.put("136_4", "1092");
            toBreedingCombinationResultMap.put("4_136", "1092");
            toBreedingCombinationResultMap.put("136_7", "1093");
            toBreedingCombinationResultMap.put("7_136", "1093");
            toBreedingCombinationResultMap.put("136_8", "1094");
            toBreedingCombinationResultMap.put("8_136", "1094");
            toBreedingCombinationResultMap.put("136_23", "1095");
            toBreedingCombinationResultMap.put("23_136", "1095");
            toBreedingCombinationResultMap.put("136_29", "1096");
            toBreedingCombinationResultMap.put("29_136", "1096");
            toBreedingCombinationResultMap.put("136_33", "1097");
            toBreedingCombinationResultMap.put("33_136", "1097");
            toBreedingCombinationResultMap.put("136_36", "1098");
            toBreedingCombinationResultMap.put("36_136", "1098");
            toBreedingCombinationResultMap.put("136_39", "1099");
            toBreedingCombinationResultMap.put("39_136", "1099");
            toBreedingCombinationResultMap.put("136_24", "1100");
            toBreedingCombinationResultMap.put("24_136", "1100");
            toBreedingCombinationResultMap.put("136_28", "1101");
            toBreedingCombinationResultMap.put("28_136", "1101");
            toBreedingCombinationResultMap.put("136_32", "1102");
            toBreedingCombinationResultMap.put("32_136", "1102");
            toBreedingCombinationResultMap.put("136_20", "1103");
            toBreedingCombinationResultMap.put("20_136", "1103");
            toBreedingCombinationResultMap.put("136_59", "1104");
            toBreedingCombinationResultMap.put("59_136", "1104");
            toBreedingCombinationResultMap.put("136_53", "1105");
            toBreedingCombinationResultMap.put("53_136", "1105");
            toBreedingCombinationResultMap.put("136_60", "1106");
            toBreedingCombinationResultMap.put("60_136", "1106");
            toBreedingCombinationResultMap.put("136_69", "1107");
            toBreedingCombinationResultMap.put("69_136", "1107");
            toBreedingCombinationResultMap.put("136_70", "1108");
            toBreedingCombinationResultMap.put("70_136", "1108");
            toBreedingCombinationResultMap.put("136_71", "1109");
            toBreedingCombinationResultMap.put("71_136", "1109");
            toBreedingCombinationResultMap.put("136_46", "1110");
            toBreedingCombinationResultMap.put("46_136", "1110");
            toBreedingCombinationResultMap.put("136_61", "1111");
            toBreedingCombinationResultMap.put("61_136", "1111");
            toBreedingCombinationResultMap.put("136_64", "1112");
            toBreedingCombinationResultMap.put("64_136", "1112");
            toBreedingCombinationResultMap.put("136_75", "1113");
            toBreedingCombinationResultMap.put("75_136", "1113");
            toBreedingCombinationResultMap.put("136_76", "1114");
            toBreedingCombinationResultMap.put("76_136", "1114");
            toBreedingCombinationResultMap.put("136_77", "1115");
            toBreedingCombinationResultMap.put("77_136", "1115");
            toBreedingCombinationResultMap.put("136_85", "1116");
            toBreedingCombinationResultMap.put("85_136", "1116");
            toBreedingCombinationResultMap.put("136_89", "1117");
            toBreedingCombinationResultMap.put("89_136", "1117");
            toBreedingCombinationResultMap.put("136_98", "1118");
            toBreedingCombinationResultMap.put("98_136", "1118");
            toBreedingCombinationResultMap.put("136_97", "1119");
            toBreedingCombinationResultMap.put("97_136", "1119");
            toBreedingCombinationResultMap.put("136_83", "1120");
            toBreedingCombinationResultMap.put("83_136", "1120");
            toBreedingCombinationResultMap.put("136_106", "1121");
            toBreedingCombinationResultMap.put("106_136", "1121");
            toBreedingCombinationResultMap.put("136_114", "1122");
            toBreedingCombinationResultMap.put("114_136", "1122");
            toBreedingCombinationResultMap.put("136_108", "1123");
            toBreedingCombinationResultMap.put("108_136", "1123");
            toBreedingCombinationResultMap.put("136_119", "1124");
            toBreedingCombinationResultMap.put("119_136", "1124");
            toBreedingCombinationResultMap.put("136_118", "1125");
            toBreedingCombinationResultMap.put("118_136", "1125");
            toBreedingCombinationResultMap.put("136_120", "1126");
            toBreedingCombinationResultMap.put("120_136", "1126");
            toBreedingCombinationResultMap.put("136_122", "1127");
            toBreedingCombinationResultMap.put("122_136", "1127");
            toBreedingCombinationResultMap.put("136_121", "1128");
            toBreedingCombinationResultMap.put("121_136", "1128");
            toBreedingCombinationResultMap.put("136_124", "1129");
            toBreedingCombinationResultMap.put("124_136", "1129");
            toBreedingCombinationResultMap.put("136_125", "1130");
            toBreedingCombinationResultMap.put("125_136", "1130");
            toBreedingCombinationResultMap.put("136_123", "1131");
            toBreedingCombinationResultMap.put("123_136", "1131");
            toBreedingCombinationResultMap.put("136_126", "1132");
            toBreedingCombinationResultMap.put("126_136", "1132");
            toBreedingCombinationResultMap.put("136_127", "1133");
            toBreedingCombinationResultMap.put("127_136", "1133");
            toBreedingCombinationResultMap.put("136_130", "1134");
            toBreedingCombinationResultMap.put("130_136", "1134");
            toBreedingCombinationResultMap.put("136_133", "1135");
            toBreedingCombinationResultMap.put("133_136", "1135");
            toBreedingCombinationResultMap.put("136_134", "1136");
            toBreedingCombinationResultMap.put("134_136", "1136");
            toBreedingCombinationResultMap.put("136_135", "1137");
            toBreedingCombinationResultMap.put("135_136", "1137");


            // Results 1138 to 1185 pair 137 with the earlier ids. It ends with 137 and 136 at
            // 1185.
            toBreedingCombinationResultMap.put("137_1", "1138");
            toBreedingCombinationResultMap.put("1_137", "1138");
            toBreedingCombinationResultMap.put("137_4", "1139");
            toBreedingCombinationResultMap.put("4_137", "1139");
            toBreedingCombinationResultMap.put("137_7", "1140");
            toBreedingCombinationResultMap.put("7_137", "1140");
            toBreedingCombinationResultMap.put("137_8", "1141");
            toBreedingCombinationResultMap.put("8_137", "1141");
            toBreedingCombinationResultMap.put("137_23", "1142");
            toBreedingCombinationResultMap.put("23_137", "1142");
            toBreedingCombinationResultMap.put("137_29", "1143");
            toBreedingCombinationResultMap.put("29_137", "1143");
            toBreedingCombinationResultMap.put("137_33", "1144");
            toBreedingCombinationResultMap.put("33_137", "1144");
            toBreedingCombinationResultMap.put("137_36", "1145");
            toBreedingCombinationResultMap.put("36_137", "1145");
            toBreedingCombinationResultMap.put("137_39", "1146");
            toBreedingCombinationResultMap.put("39_137", "1146");
            toBreedingCombinationResultMap.put("137_24", "1147");
            toBreedingCombinationResultMap.put("24_137", "1147");
            toBreedingCombinationResultMap.put("137_28", "1148");
            toBreedingCombinationResultMap.put("28_137", "1148");
            toBreedingCombinationResultMap.put("137_32", "1149");
            toBreedingCombinationResultMap.put("32_137", "1149");
            toBreedingCombinationResultMap.put("137_20", "1150");
            toBreedingCombinationResultMap.put("20_137", "1150");
            toBreedingCombinationResultMap.put("137_59", "1151");
            toBreedingCombinationResultMap.put("59_137", "1151");
            toBreedingCombinationResultMap.put("137_53", "1152");
            toBreedingCombinationResultMap.put("53_137", "1152");
            toBreedingCombinationResultMap.put("137_60", "1153");
            toBreedingCombinationResultMap.put("60_137", "1153");
            toBreedingCombinationResultMap.put("137_69", "1154");
            toBreedingCombinationResultMap.put("69_137", "1154");
            toBreedingCombinationResultMap.put("137_70", "1155");
            toBreedingCombinationResultMap.put("70_137", "1155");
            toBreedingCombinationResultMap.put("137_71", "1156");
            toBreedingCombinationResultMap.put("71_137", "1156");
            toBreedingCombinationResultMap.put("137_46", "1157");
            toBreedingCombinationResultMap.put("46_137", "1157");
            toBreedingCombinationResultMap.put("137_61", "1158");
            toBreedingCombinationResultMap.put("61_137", "1158");
            toBreedingCombinationResultMap.put("137_64", "1159");
            toBreedingCombinationResultMap.put("64_137", "1159");
            toBreedingCombinationResultMap.put("137_75", "1160");
            toBreedingCombinationResultMap.put("75_137", "1160");
            toBreedingCombinationResultMap.put("137_76", "1161");
            toBreedingCombinationResultMap.put("76_137", "1161");
            toBreedingCombinationResultMap.put("137_77", "1162");
            toBreedingCombinationResultMap.put("77_137", "1162");
            toBreedingCombinationResultMap.put("137_85", "1163");
            toBreedingCombinationResultMap.put("85_137", "1163");
            toBreedingCombinationResultMap.put("137_89", "1164");
            toBreedingCombinationResultMap.put("89_137", "1164");
            toBreedingCombinationResultMap.put("137_98", "1165");
            toBreedingCombinationResultMap.put("98_137", "1165");
            toBreedingCombinationResultMap.put("137_97", "1166");
            toBreedingCombinationResultMap.put("97_137", "1166");
            toBreedingCombinationResultMap.put("137_83", "1167");
            toBreedingCombinationResultMap.put("83_137", "1167");
            toBreedingCombinationResultMap.put("137_106", "1168");
            toBreedingCombinationResultMap.put("106_137", "1168");
            toBreedingCombinationResultMap.put("137_114", "1169");
            toBreedingCombinationResultMap.put("114_137", "1169");
            toBreedingCombinationResultMap.put("137_108", "1170");
            toBreedingCombinationResultMap.put("108_137", "1170");
            toBreedingCombinationResultMap.put("137_119", "1171");
            toBreedingCombinationResultMap.put("119_137", "1171");
            toBreedingCombinationResultMap.put("137_118", "1172");
            toBreedingCombinationResultMap.put("118_137", "1172");
            toBreedingCombinationResultMap.put("137_120", "1173");
            toBreedingCombinationResultMap.put("120_137", "1173");
            toBreedingCombinationResultMap.put("137_122", "1174");
            toBreedingCombinationResultMap.put("122_137", "1174");
            toBreedingCombinationResultMap.put("137_121", "1175");
            toBreedingCombinationResultMap.put("121_137", "1175");
            toBreedingCombinationResultMap.put("137_124", "1176");
            toBreedingCombinationResultMap.put("124_137", "1176");
            toBreedingCombinationResultMap.put("137_125", "1177");
            toBreedingCombinationResultMap.put("125_137", "1177");
            toBreedingCombinationResultMap.put("137_123", "1178");
            toBreedingCombinationResultMap.put("123_137", "1178");
            toBreedingCombinationResultMap.put("137_126", "1179");
            toBreedingCombinationResultMap.put("126_137", "1179");
            toBreedingCombinationResultMap.put("137_130", "1180");
            toBreedingCombinationResultMap.put("130_137", "1180");
            toBreedingCombinationResultMap.put("137_127", "1181");
            toBreedingCombinationResultMap.put("127_137", "1181");
            toBreedingCombinationResultMap.put("137_133", "1182");
            toBreedingCombinationResultMap.put("133_137", "1182");
            toBreedingCombinationResultMap.put("137_134", "1183");
            toBreedingCombinationResultMap.put("134_137", "1183");
            toBreedingCombinationResultMap.put("137_135", "1184");
            toBreedingCombinationResultMap.put("135_137", "1184");
            toBreedingCombinationResultMap.put("137_136", "1185");
            toBreedingCombinationResultMap.put("136_137", "1185");


            // Results 1186 to 1234 pair 138 with the earlier ids. It ends with 138 and 137 at
            // 1234.
            toBreedingCombinationResultMap.put("138_1", "1186");
            toBreedingCombinationResultMap.put("1_138", "1186");
            toBreedingCombinationResultMap.put("138_4", "1187");
            toBreedingCombinationResultMap.put("4_138", "1187");
            toBreedingCombinationResultMap.put("138_7", "1188");
            toBreedingCombinationResultMap.put("7_138", "1188");
            toBreedingCombinationResultMap.put("138_8", "1189");
            toBreedingCombinationResultMap.put("8_138", "1189");
            toBreedingCombinationResultMap.put("138_23", "1190");
            toBreedingCombinationResultMap.put("23_138", "1190");
            toBreedingCombinationResultMap.put("138_29", "1191");
            toBreedingCombinationResultMap.put("29_138", "1191");
            toBreedingCombinationResultMap.put("138_33", "1192");
            toBreedingCombinationResultMap.put("33_138", "1192");
            toBreedingCombinationResultMap.put("138_36", "1193");
            toBreedingCombinationResultMap.put("36_138", "1193");
            toBreedingCombinationResultMap.put("138_39", "1194");
            toBreedingCombinationResultMap.put("39_138", "1194");
            toBreedingCombinationResultMap.put("138_24", "1195");
            toBreedingCombinationResultMap.put("24_138", "1195");
            toBreedingCombinationResultMap.put("138_28", "1196");
            toBreedingCombinationResultMap.put("28_138", "1196");
            toBreedingCombinationResultMap.put("138_32", "1197");
            toBreedingCombinationResultMap.put("32_138", "1197");
            toBreedingCombinationResultMap.put("138_20", "1198");
            toBreedingCombinationResultMap.put("20_138", "1198");
            toBreedingCombinationResultMap.put("138_59", "1199");
            toBreedingCombinationResultMap.put("59_138", "1199");
            toBreedingCombinationResultMap.put("138_53", "1200");
            toBreedingCombinationResultMap.put("53_138", "1200");
            toBreedingCombinationResultMap.put("138_60", "1201");
            toBreedingCombinationResultMap.put("60_138", "1201");
            toBreedingCombinationResultMap.put("138_69", "1202");
            toBreedingCombinationResultMap.put("69_138", "1202");
            toBreedingCombinationResultMap.put("138_70", "1203");
            toBreedingCombinationResultMap.put("70_138", "1203");
            toBreedingCombinationResultMap.put("138_71", "1204");
            toBreedingCombinationResultMap.put("71_138", "1204");
            toBreedingCombinationResultMap.put("138_46", "1205");
            toBreedingCombinationResultMap.put("46_138", "1205");
            toBreedingCombinationResultMap.put("138_61", "1206");
            toBreedingCombinationResultMap.put("61_138", "1206");
            toBreedingCombinationResultMap.put("138_64", "1207");
            toBreedingCombinationResultMap.put("64_138", "1207");
            toBreedingCombinationResultMap.put("138_75", "1208");
            toBreedingCombinationResultMap.put("75_138", "1208");
            toBreedingCombinationResultMap.put("138_76", "1209");
            toBreedingCombinationResultMap.put("76_138", "1209");
            toBreedingCombinationResultMap.put("138_77", "1210");
            toBreedingCombinationResultMap.put("77_138", "1210");
            toBreedingCombinationResultMap.put("138_85", "1211");
            toBreedingCombinationResultMap.put("85_138", "1211");
            toBreedingCombinationResultMap.put("138_89", "1212");
            toBreedingCombinationResultMap.put("89_138", "1212");
            toBreedingCombinationResultMap.put("138_98", "1213");
            toBreedingCombinationResultMap.put("98_138", "1213");
            toBreedingCombinationResultMap.put("138_97", "1214");
            toBreedingCombinationResultMap.put("97_138", "1214");
            toBreedingCombinationResultMap.put("138_83", "1215");
            toBreedingCombinationResultMap.put("83_138", "1215");
            toBreedingCombinationResultMap.put("138_106", "1216");
            toBreedingCombinationResultMap.put("106_138", "1216");
            toBreedingCombinationResultMap.put("138_114", "1217");
            toBreedingCombinationResultMap.put("114_138", "1217");
            toBreedingCombinationResultMap.put("138_108", "1218");
            toBreedingCombinationResultMap.put("108_138", "1218");
            toBreedingCombinationResultMap.put("138_119", "1219");
            toBreedingCombinationResultMap.put("119_138", "1219");
            toBreedingCombinationResultMap.put("138_118", "1220");
            toBreedingCombinationResultMap.put("118_138", "1220");
            toBreedingCombinationResultMap.put("138_120", "1221");
            toBreedingCombinationResultMap.put("120_138", "1221");
            toBreedingCombinationResultMap.put("138_122", "1222");
            toBreedingCombinationResultMap.put("122_138", "1222");
            toBreedingCombinationResultMap.put("138_121", "1223");
            toBreedingCombinationResultMap.put("121_138", "1223");
            toBreedingCombinationResultMap.put("138_124", "1224");
            toBreedingCombinationResultMap.put("124_138", "1224");
            toBreedingCombinationResultMap.put("138_123", "1225");
            toBreedingCombinationResultMap.put("123_138", "1225");
            toBreedingCombinationResultMap.put("138_125", "1226");
            toBreedingCombinationResultMap.put("125_138", "1226");
            toBreedingCombinationResultMap.put("138_126", "1227");
            toBreedingCombinationResultMap.put("126_138", "1227");
            toBreedingCombinationResultMap.put("138_127", "1228");
            toBreedingCombinationResultMap.put("127_138", "1228");
            toBreedingCombinationResultMap.put("138_130", "1229");
            toBreedingCombinationResultMap.put("130_138", "1229");
            toBreedingCombinationResultMap.put("138_133", "1230");
            toBreedingCombinationResultMap.put("133_138", "1230");
            toBreedingCombinationResultMap.put("138_134", "1231");
            toBreedingCombinationResultMap.put("134_138", "1231");
            toBreedingCombinationResultMap.put("138_135", "1232");
            toBreedingCombinationResultMap.put("135_138", "1232");
            toBreedingCombinationResultMap.put("138_136", "1233");
            toBreedingCombinationResultMap.put("136_138", "1233");
            toBreedingCombinationResultMap.put("138_137", "1234");
            toBreedingCombinationResultMap.put("137_138", "1234");


            // Results 1235 to 1283 pair 139 with the earlier ids. The pair of 139 with 64 is put
            // just after this block, as 1284.
            toBreedingCombinationResultMap.put("139_1", "1235");
            toBreedingCombinationResultMap.put("1_139", "1235");
            toBreedingCombinationResultMap.put("139_4", "1236");
            toBreedingCombinationResultMap.put("4_139", "1236");
            toBreedingCombinationResultMap.put("139_7", "1237");
            toBreedingCombinationResultMap.put("7_139", "1237");
            toBreedingCombinationResultMap.put("139_8", "1238");
            toBreedingCombinationResultMap.put("8_139", "1238");
            toBreedingCombinationResultMap.put("139_23", "1239");
            toBreedingCombinationResultMap.put("23_139", "1239");
            toBreedingCombinationResultMap.put("139_29", "1240");
            toBreedingCombinationResultMap.put("29_139", "1240");
            toBreedingCombinationResultMap.put("139_33", "1241");
            toBreedingCombinationResultMap.put("33_139", "1241");
            toBreedingCombinationResultMap.put("139_36", "1242");
            toBreedingCombinationResultMap.put("36_139", "1242");
            toBreedingCombinationResultMap.put("139_39", "1243");
            toBreedingCombinationResultMap.put("39_139", "1243");
            toBreedingCombinationResultMap.put("139_24", "1244");
            toBreedingCombinationResultMap.put("24_139", "1244");
            toBreedingCombinationResultMap.put("139_28", "1245");
            toBreedingCombinationResultMap.put("28_139", "1245");
            toBreedingCombinationResultMap.put("139_32", "1246");
            toBreedingCombinationResultMap.put("32_139", "1246");
            toBreedingCombinationResultMap.put("139_20", "1247");
            toBreedingCombinationResultMap.put("20_139", "1247");
            toBreedingCombinationResultMap.put("139_59", "1248");
            toBreedingCombinationResultMap.put("59_139", "1248");
            toBreedingCombinationResultMap.put("139_53", "1249");
            toBreedingCombinationResultMap.put("53_139", "1249");
            toBreedingCombinationResultMap.put("139_60", "1250");
            toBreedingCombinationResultMap.put("60_139", "1250");
            toBreedingCombinationResultMap.put("139_69", "1251");
            toBreedingCombinationResultMap.put("69_139", "1251");
            toBreedingCombinationResultMap.put("139_70", "1252");
            toBreedingCombinationResultMap.put("70_139", "1252");
            toBreedingCombinationResultMap.put("139_71", "1253");
            toBreedingCombinationResultMap.put("71_139", "1253");
            toBreedingCombinationResultMap.put("139_46", "1254");
            toBreedingCombinationResultMap.put("46_139", "1254");
            toBreedingCombinationResultMap.put("139_61", "1255");
            toBreedingCombinationResultMap.put("61_139", "1255");
            toBreedingCombinationResultMap.put("139_75", "1256");
            toBreedingCombinationResultMap.put("75_139", "1256");
            toBreedingCombinationResultMap.put("139_76", "1257");
            toBreedingCombinationResultMap.put("76_139", "1257");
            toBreedingCombinationResultMap.put("139_77", "1258");
            toBreedingCombinationResultMap.put("77_139", "1258");
            toBreedingCombinationResultMap.put("139_85", "1259");
            toBreedingCombinationResultMap.put("85_139", "1259");
            toBreedingCombinationResultMap.put("139_89", "1260");
            toBreedingCombinationResultMap.put("89_139", "1260");
            toBreedingCombinationResultMap.put("139_98", "1261");
            toBreedingCombinationResultMap.put("98_139", "1261");
            toBreedingCombinationResultMap.put("139_97", "1262");
            toBreedingCombinationResultMap.put("97_139", "1262");
            toBreedingCombinationResultMap.put("139_83", "1263");
            toBreedingCombinationResultMap.put("83_139", "1263");
            toBreedingCombinationResultMap.put("139_106", "1264");
            toBreedingCombinationResultMap.put("106_139", "1264");
            toBreedingCombinationResultMap.put("139_114", "1265");
            toBreedingCombinationResultMap.put("114_139", "1265");
            toBreedingCombinationResultMap.put("139_108", "1266");
            toBreedingCombinationResultMap.put("108_139", "1266");
            toBreedingCombinationResultMap.put("139_119", "1267");
            toBreedingCombinationResultMap.put("119_139", "1267");
            toBreedingCombinationResultMap.put("139_118", "1268");
            toBreedingCombinationResultMap.put("118_139", "1268");
            toBreedingCombinationResultMap.put("139_120", "1269");
            toBreedingCombinationResultMap.put("120_139", "1269");
            toBreedingCombinationResultMap.put("139_122", "1270");
            toBreedingCombinationResultMap.put("122_139", "1270");
            toBreedingCombinationResultMap.put("139_121", "1271");
            toBreedingCombinationResultMap.put("121_139", "1271");
            toBreedingCombinationResultMap.put("139_124", "1272");
            toBreedingCombinationResultMap.put("124_139", "1272");
            toBreedingCombinationResultMap.put("139_125", "1273");
            toBreedingCombinationResultMap.put("125_139", "1273");
            toBreedingCombinationResultMap.put("139_123", "1274");
            toBreedingCombinationResultMap.put("123_139", "1274");
            toBreedingCombinationResultMap.put("139_126", "1275");
            toBreedingCombinationResultMap.put("126_139", "1275");
            toBreedingCombinationResultMap.put("139_127", "1276");
            toBreedingCombinationResultMap.put("127_139", "1276");
            toBreedingCombinationResultMap.put("139_133", "1277");
            toBreedingCombinationResultMap.put("133_139", "1277");
            toBreedingCombinationResultMap.put("139_134", "1278");
            toBreedingCombinationResultMap.put("134_139", "1278");
            toBreedingCombinationResultMap.put("139_130", "1279");
            toBreedingCombinationResultMap.put("130_139", "1279");
            toBreedingCombinationResultMap.put("139_135", "1280");
            toBreedingCombinationResultMap.put("135_139", "1280");
            toBreedingCombinationResultMap.put("139_136", "1281");
            toBreedingCombinationResultMap.put("136_139", "1281");
            toBreedingCombinationResultMap.put("139_137", "1282");
            toBreedingCombinationResultMap.put("137_139", "1282");
            toBreedingCombinationResultMap.put("139_138", "1283");
            toBreedingCombinationResultMap.put("138_139", "1283");


            // Pairs 139 with 64 apart from its block. No other put uses these two keys, so the
            // order does not change the map.
            toBreedingCombinationResultMap.put("139_64", "1284");
            toBreedingCombinationResultMap.put("64_139", "1284");


            // Results 1285 to 1335 pair 146 with the earlier ids, 64 included. It ends with 146
            // and 139 at 1335.
            toBreedingCombinationResultMap.put("146_1", "1285");
            toBreedingCombinationResultMap.put("1_146", "1285");
            toBreedingCombinationResultMap.put("146_4", "1286");
            toBreedingCombinationResultMap.put("4_146", "1286");
            toBreedingCombinationResultMap.put("146_7", "1287");
            toBreedingCombinationResultMap.put("7_146", "1287");
            toBreedingCombinationResultMap.put("146_8", "1288");
            toBreedingCombinationResultMap.put("8_146", "1288");
            toBreedingCombinationResultMap.put("146_23", "1289");
            toBreedingCombinationResultMap.put("23_146", "1289");
            toBreedingCombinationResultMap.put("146_29", "1290");
            toBreedingCombinationResultMap.put("29_146", "1290");
            toBreedingCombinationResultMap.put("146_33", "1291");
            toBreedingCombinationResultMap.put("33_146", "1291");
            toBreedingCombinationResultMap.put("146_36", "1292");
            toBreedingCombinationResultMap.put("36_146", "1292");
            toBreedingCombinationResultMap.put("146_39", "1293");
            toBreedingCombinationResultMap.put("39_146", "1293");
            toBreedingCombinationResultMap.put("146_24", "1294");
            toBreedingCombinationResultMap.put("24_146", "1294");
            toBreedingCombinationResultMap.put("146_28", "1295");
            toBreedingCombinationResultMap.put("28_146", "1295");
            toBreedingCombinationResultMap.put("146_32", "1296");
            toBreedingCombinationResultMap.put("32_146", "1296");
            toBreedingCombinationResultMap.put("146_20", "1297");
            toBreedingCombinationResultMap.put("20_146", "1297");
            toBreedingCombinationResultMap.put("146_59", "1298");
            toBreedingCombinationResultMap.put("59_146", "1298");
            toBreedingCombinationResultMap.put("146_53", "1299");
            toBreedingCombinationResultMap.put("53_146", "1299");
            toBreedingCombinationResultMap.put("146_60", "1300");
            toBreedingCombinationResultMap.put("60_146", "1300");
            toBreedingCombinationResultMap.put("146_69", "1301");
            toBreedingCombinationResultMap.put("69_146", "1301");
            toBreedingCombinationResultMap.put("146_70", "1302");
            toBreedingCombinationResultMap.put("70_146", "1302");
            toBreedingCombinationResultMap.put("146_71", "1303");
            toBreedingCombinationResultMap.put("71_146", "1303");
            toBreedingCombinationResultMap.put("146_46", "1304");
            toBreedingCombinationResultMap.put("46_146", "1304");
            toBreedingCombinationResultMap.put("146_61", "1305");
            toBreedingCombinationResultMap.put("61_146", "1305");
            toBreedingCombinationResultMap.put("146_64", "1306");
            toBreedingCombinationResultMap.put("64_146", "1306");
            toBreedingCombinationResultMap.put("146_75", "1307");
            toBreedingCombinationResultMap.put("75_146", "1307");
            toBreedingCombinationResultMap.put("146_76", "1308");
            toBreedingCombinationResultMap.put("76_146", "1308");
            toBreedingCombinationResultMap.put("146_77", "1309");
            toBreedingCombinationResultMap.put("77_146", "1309");
            toBreedingCombinationResultMap.put("146_85", "1310");
            toBreedingCombinationResultMap.put("85_146", "1310");
            toBreedingCombinationResultMap.put("146_89", "1311");
            toBreedingCombinationResultMap.put("89_146", "1311");
            toBreedingCombinationResultMap.put("146_98", "1312");
            toBreedingCombinationResultMap.put("98_146", "1312");
            toBreedingCombinationResultMap.put("146_97", "1313");
            toBreedingCombinationResultMap.put("97_146", "1313");
            toBreedingCombinationResultMap.put("146_83", "1314");
            toBreedingCombinationResultMap.put("83_146", "1314");
            toBreedingCombinationResultMap.put("146_106", "1315");
            toBreedingCombinationResultMap.put("106_146", "1315");
            toBreedingCombinationResultMap.put("146_114", "1316");
            toBreedingCombinationResultMap.put("114_146", "1316");
            toBreedingCombinationResultMap.put("146_108", "1317");
            toBreedingCombinationResultMap.put("108_146", "1317");
            toBreedingCombinationResultMap.put("146_119", "1318");
            toBreedingCombinationResultMap.put("119_146", "1318");
            toBreedingCombinationResultMap.put("146_118", "1319");
            toBreedingCombinationResultMap.put("118_146", "1319");
            toBreedingCombinationResultMap.put("146_120", "1320");
            toBreedingCombinationResultMap.put("120_146", "1320");
            toBreedingCombinationResultMap.put("146_122", "1321");
            toBreedingCombinationResultMap.put("122_146", "1321");
            toBreedingCombinationResultMap.put("146_121", "1322");
            toBreedingCombinationResultMap.put("121_146", "1322");
            toBreedingCombinationResultMap.put("146_124", "1323");
            toBreedingCombinationResultMap.put("124_146", "1323");
            toBreedingCombinationResultMap.put("146_123", "1324");
            toBreedingCombinationResultMap.put("123_146", "1324");
            toBreedingCombinationResultMap.put("146_125", "1325");
            toBreedingCombinationResultMap.put("125_146", "1325");
            toBreedingCombinationResultMap.put("146_126", "1326");
            toBreedingCombinationResultMap.put("126_146", "1326");
            toBreedingCombinationResultMap.put("146_127", "1327");
            toBreedingCombinationResultMap.put("127_146", "1327");
            toBreedingCombinationResultMap.put("146_130", "1328");
            toBreedingCombinationResultMap.put("130_146", "1328");
            toBreedingCombinationResultMap.put("146_133", "1329");
            toBreedingCombinationResultMap.put("133_146", "1329");
            toBreedingCombinationResultMap.put("146_134", "1330");
            toBreedingCombinationResultMap.put("134_146", "1330");
            toBreedingCombinationResultMap.put("146_135", "1331");
            toBreedingCombinationResultMap.put("135_146", "1331");
            toBreedingCombinationResultMap.put("146_136", "1332");
            toBreedingCombinationResultMap.put("136_146", "1332");
            toBreedingCombinationResultMap.put("146_137", "1333");
            toBreedingCombinationResultMap.put("137_146", "1333");
            toBreedingCombinationResultMap.put("146_138", "1334");
            toBreedingCombinationResultMap.put("138_146", "1334");
            toBreedingCombinationResultMap.put("146_139", "1335");
            toBreedingCombinationResultMap.put("139_146", "1335");


            // Results 1336 to 1387 pair 150 with the earlier ids. It ends with 150 and 146 at
            // 1387.
            toBreedingCombinationResultMap.put("150_1", "1336");
            toBreedingCombinationResultMap.put("1_150", "1336");
            // The key order is swapped in this pair; 4_150 and 150_4 both map to 1337.
            toBreedingCombinationResultMap.put("4_150", "1337");
            toBreedingCombinationResultMap.put("150_4", "1337");
            toBreedingCombinationResultMap.put("150_7", "1338");
            toBreedingCombinationResultMap.put("7_150", "1338");
            toBreedingCombinationResultMap.put("150_8", "1339");
            toBreedingCombinationResultMap.put("8_150", "1339");
            toBreedingCombinationResultMap.put("150_23", "1340");
            toBreedingCombinationResultMap.put("23_150", "1340");
            toBreedingCombinationResultMap.put("150_29", "1341");
            toBreedingCombinationResultMap.put("29_150", "1341");
            toBreedingCombinationResultMap.put("150_33", "1342");
            toBreedingCombinationResultMap.put("33_150", "1342");
            toBreedingCombinationResultMap.put("150_36", "1343");
            toBreedingCombinationResultMap.put("36_150", "1343");
            toBreedingCombinationResultMap.put("150_39", "1344");
            toBreedingCombinationResultMap.put("39_150", "1344");
            toBreedingCombinationResultMap.put("150_24", "1345");
            toBreedingCombinationResultMap.put("24_150", "1345");
            toBreedingCombinationResultMap.put("150_28", "1346");
            toBreedingCombinationResultMap.put("28_150", "1346");
            toBreedingCombinationResultMap.put("150_32", "1347");
            toBreedingCombinationResultMap.put("32_150", "1347");
            toBreedingCombinationResultMap.put("150_20", "1348");
            toBreedingCombinationResultMap.put("20_150", "1348");
            toBreedingCombinationResultMap.put("150_59", "1349");
            toBreedingCombinationResultMap.put("59_150", "1349");
            toBreedingCombinationResultMap.put("150_53", "1350");
            toBreedingCombinationResultMap.put("53_150", "1350");
            toBreedingCombinationResultMap.put("150_60", "1351");
            toBreedingCombinationResultMap.put("60_150", "1351");
            toBreedingCombinationResultMap.put("150_69", "1352");
            toBreedingCombinationResultMap.put("69_150", "1352");
            toBreedingCombinationResultMap.put("150_70", "1353");
            toBreedingCombinationResultMap.put("70_150", "1353");
            toBreedingCombinationResultMap.put("150_71", "1354");
            toBreedingCombinationResultMap.put("71_150", "1354");
            toBreedingCombinationResultMap.put("150_46", "1355");
            toBreedingCombinationResultMap.put("46_150", "1355");
            toBreedingCombinationResultMap.put("150_61", "1356");
            toBreedingCombinationResultMap.put("61_150", "1356");
            toBreedingCombinationResultMap.put("150_64", "1357");
            toBreedingCombinationResultMap.put("64_150", "1357");
            toBreedingCombinationResultMap.put("150_75", "1358");
            toBreedingCombinationResultMap.put("75_150", "1358");
            toBreedingCombinationResultMap.put("150_76", "1359");
            toBreedingCombinationResultMap.put("76_150", "1359");
            toBreedingCombinationResultMap.put("150_77", "1360");
            toBreedingCombinationResultMap.put("77_150", "1360");
            toBreedingCombinationResultMap.put("150_85", "1361");
            toBreedingCombinationResultMap.put("85_150", "1361");
            toBreedingCombinationResultMap.put("150_89", "1362");
            toBreedingCombinationResultMap.put("89_150", "1362");
            toBreedingCombinationResultMap.put("150_98", "1363");
            toBreedingCombinationResultMap.put("98_150", "1363");
            toBreedingCombinationResultMap.put("150_97", "1364");
            toBreedingCombinationResultMap.put("97_150", "1364");
            toBreedingCombinationResultMap.put("150_83", "1365");
            toBreedingCombinationResultMap.put("83_150", "1365");
            toBreedingCombinationResultMap.put("150_106", "1366");
            toBreedingCombinationResultMap.put("106_150", "1366");
            toBreedingCombinationResultMap.put("150_114", "1367");
            toBreedingCombinationResultMap.put("114_150", "1367");
            toBreedingCombinationResultMap.put("150_108", "1368");
            toBreedingCombinationResultMap.put("108_150", "1368");
            toBreedingCombinationResultMap.put("150_119", "1369");
            toBreedingCombinationResultMap.put("119_150", "1369");
            toBreedingCombinationResultMap.put("150_118", "1370");
            toBreedingCombinationResultMap.put("118_150", "1370");
            toBreedingCombinationResultMap.put("150_120", "1371");
            toBreedingCombinationResultMap.put("120_150", "1371");
            toBreedingCombinationResultMap.put("150_122", "1372");
            toBreedingCombinationResultMap.put("122_150", "1372");
            toBreedingCombinationResultMap.put("150_121", "1373");
            toBreedingCombinationResultMap.put("121_150", "1373");
            toBreedingCombinationResultMap.put("150_124", "1374");
            toBreedingCombinationResultMap.put("124_150", "1374");
            toBreedingCombinationResultMap.put("150_123", "1375");
            toBreedingCombinationResultMap.put("123_150", "1375");
            toBreedingCombinationResultMap.put("150_125", "1376");
            toBreedingCombinationResultMap.put("125_150", "1376");
            toBreedingCombinationResultMap.put("150_126", "1377");
            toBreedingCombinationResultMap.put("126_150", "1377");
            toBreedingCombinationResultMap.put("150_127", "1378");
            toBreedingCombinationResultMap.put("127_150", "1378");
            toBreedingCombinationResultMap.put("150_130", "1379");
            toBreedingCombinationResultMap.put("130_150", "1379");
            toBreedingCombinationResultMap.put("150_133", "1380");
            toBreedingCombinationResultMap.put("133_150", "1380");
            toBreedingCombinationResultMap.put("150_134", "1381");
            toBreedingCombinationResultMap.put("134_150", "1381");
            toBreedingCombinationResultMap.put("150_135", "1382");
            toBreedingCombinationResultMap.put("135_150", "1382");
            toBreedingCombinationResultMap.put("150_136", "1383");
            toBreedingCombinationResultMap.put("136_150", "1383");
            toBreedingCombinationResultMap.put("150_137", "1384");
            toBreedingCombinationResultMap.put("137_150", "1384");
            toBreedingCombinationResultMap.put("150_138", "1385");
            toBreedingCombinationResultMap.put("138_150", "1385");
            toBreedingCombinationResultMap.put("150_139", "1386");
            toBreedingCombinationResultMap.put("139_150", "1386");
            toBreedingCombinationResultMap.put("150_146", "1387");
            toBreedingCombinationResultMap.put("146_150", "1387");

            // Results 1388 to 1439 pair 151 with the earlier ids. The pair of 151 with 123 follows
            // the block as 1440.
            toBreedingCombinationResultMap.put("151_1", "1388");
            toBreedingCombinationResultMap.put("1_151", "1388");
            toBreedingCombinationResultMap.put("151_4", "1389");
            toBreedingCombinationResultMap.put("4_151", "1389");
            toBreedingCombinationResultMap.put("151_7", "1390");
            toBreedingCombinationResultMap.put("7_151", "1390");
            toBreedingCombinationResultMap.put("151_8", "1391");
            toBreedingCombinationResultMap.put("8_151", "1391");
            toBreedingCombinationResultMap.put("151_23", "1392");
            toBreedingCombinationResultMap.put("23_151", "1392");
            toBreedingCombinationResultMap.put("151_29", "1393");
            toBreedingCombinationResultMap.put("29_151", "1393");
            toBreedingCombinationResultMap.put("151_33", "1394");
            toBreedingCombinationResultMap.put("33_151", "1394");
            toBreedingCombinationResultMap.put("151_36", "1395");
            toBreedingCombinationResultMap.put("36_151", "1395");
            toBreedingCombinationResultMap.put("151_39", "1396");
            toBreedingCombinationResultMap.put("39_151", "1396");
            toBreedingCombinationResultMap.put("151_24", "1397");
            toBreedingCombinationResultMap.put("24_151", "1397");
            toBreedingCombinationResultMap.put("151_28", "1398");
            toBreedingCombinationResultMap.put("28_151", "1398");
            toBreedingCombinationResultMap.put("151_32", "1399");
            toBreedingCombinationResultMap.put("32_151", "1399");
            toBreedingCombinationResultMap.put("151_20", "1400");
            toBreedingCombinationResultMap.put("20_151", "1400");
            toBreedingCombinationResultMap.put("151_59", "1401");
            toBreedingCombinationResultMap.put("59_151", "1401");
            toBreedingCombinationResultMap.put("151_53", "1402");
            toBreedingCombinationResultMap.put("53_151", "1402");
            toBreedingCombinationResultMap.put("151_60", "1403");
            toBreedingCombinationResultMap.put("60_151", "1403");
            toBreedingCombinationResultMap.put("151_69", "1404");
            toBreedingCombinationResultMap.put("69_151", "1404");
            toBreedingCombinationResultMap.put("151_70", "1405");
            toBreedingCombinationResultMap.put("70_151", "1405");
            toBreedingCombinationResultMap.put("151_71", "1406");
            toBreedingCombinationResultMap.put("71_151", "1406");
            toBreedingCombinationResultMap.put("151_46", "1407");
            toBreedingCombinationResultMap.put("46_151", "1407");
            toBreedingCombinationResultMap.put("151_61", "1408");
            toBreedingCombinationResultMap.put("61_151", "1408");
            toBreedingCombinationResultMap.put("151_64", "1409");
            toBreedingCombinationResultMap.put("64_151", "1409");
            toBreedingCombinationResultMap.put("151_75", "1410");
            toBreedingCombinationResultMap.put("75_151", "1410");
            toBreedingCombinationResultMap.put("151_76", "1411");
            toBreedingCombinationResultMap.put("76_151", "1411");
            toBreedingCombinationResultMap.put("151_77", "1412");
            toBreedingCombinationResultMap.put("77_151", "1412");
            toBreedingCombinationResultMap.put("151_85", "1413");
            toBreedingCombinationResultMap.put("85_151", "1413");
            toBreedingCombinationResultMap.put("151_89", "1414");
            toBreedingCombinationResultMap.put("89_151", "1414");
            toBreedingCombinationResultMap.put("151_98", "1415");
            toBreedingCombinationResultMap.put("98_151", "1415");
            toBreedingCombinationResultMap.put("151_97", "1416");
            toBreedingCombinationResultMap.put("97_151", "1416");
            toBreedingCombinationResultMap.put("151_83", "1417");
            toBreedingCombinationResultMap.put("83_151", "1417");
            toBreedingCombinationResultMap.put("151_106", "1418");
            toBreedingCombinationResultMap.put("106_151", "1418");
            toBreedingCombinationResultMap.put("151_114", "1419");
            toBreedingCombinationResultMap.put("114_151", "1419");
            toBreedingCombinationResultMap.put("151_108", "1420");
            toBreedingCombinationResultMap.put("108_151", "1420");
            toBreedingCombinationResultMap.put("151_119", "1421");
            toBreedingCombinationResultMap.put("119_151", "1421");
            toBreedingCombinationResultMap.put("151_118", "1422");
            toBreedingCombinationResultMap.put("118_151", "1422");
            toBreedingCombinationResultMap.put("151_120", "1423");
            toBreedingCombinationResultMap.put("120_151", "1423");
            toBreedingCombinationResultMap.put("151_122", "1424");
            toBreedingCombinationResultMap.put("122_151", "1424");
            toBreedingCombinationResultMap.put("151_121", "1425");
            toBreedingCombinationResultMap.put("121_151", "1425");
            toBreedingCombinationResultMap.put("151_124", "1426");
            toBreedingCombinationResultMap.put("124_151", "1426");
            toBreedingCombinationResultMap.put("151_125", "1427");
            toBreedingCombinationResultMap.put("125_151", "1427");
            toBreedingCombinationResultMap.put("151_126", "1428");
            toBreedingCombinationResultMap.put("126_151", "1428");
            toBreedingCombinationResultMap.put("151_127", "1429");
            toBreedingCombinationResultMap.put("127_151", "1429");
            toBreedingCombinationResultMap.put("151_130", "1430");
            toBreedingCombinationResultMap.put("130_151", "1430");
            toBreedingCombinationResultMap.put("151_133", "1431");
            toBreedingCombinationResultMap.put("133_151", "1431");
            toBreedingCombinationResultMap.put("151_134", "1432");
            toBreedingCombinationResultMap.put("134_151", "1432");
            toBreedingCombinationResultMap.put("151_135", "1433");
            toBreedingCombinationResultMap.put("135_151", "1433");
            toBreedingCombinationResultMap.put("151_136", "1434");
            toBreedingCombinationResultMap.put("136_151", "1434");
            toBreedingCombinationResultMap.put("151_137", "1435");
            toBreedingCombinationResultMap.put("137_151", "1435");
            toBreedingCombinationResultMap.put("151_138", "1436");
            toBreedingCombinationResultMap.put("138_151", "1436");
            toBreedingCombinationResultMap.put("151_139", "1437");
            toBreedingCombinationResultMap.put("139_151", "1437");
            toBreedingCombinationResultMap.put("151_146", "1438");
            toBreedingCombinationResultMap.put("146_151", "1438");
            toBreedingCombinationResultMap.put("151_150", "1439");
            toBreedingCombinationResultMap.put("150_151", "1439");
            // Pairs 151 with 123, which the block above leaves out. Its keys appear nowhere else,
            // so putting them last gives the same map.
            toBreedingCombinationResultMap.put("151_123", "1440");
            toBreedingCombinationResultMap.put("123_151", "1440");

            // Results 1441 to 1494 pair 152 with the earlier ids. It ends with 152 and 151 at
            // 1494.
            toBreedingCombinationResultMap.put("152_1", "1441");
            toBreedingCombinationResultMap.put("1_152", "1441");
            toBreedingCombinationResultMap.put("152_4", "1442");
            toBreedingCombinationResultMap.put("4_152", "1442");
            toBreedingCombinationResultMap.put("152_7", "1443");
            toBreedingCombinationResultMap.put("7_152", "1443");
            toBreedingCombinationResultMap.put("152_8", "1444");
            toBreedingCombinationResultMap.put("8_152", "1444");
            toBreedingCombinationResultMap.put("152_23", "1445");
            toBreedingCombinationResultMap.put("23_152", "1445");
            toBreedingCombinationResultMap.put("152_29", "1446");
            toBreedingCombinationResultMap.put("29_152", "1446");
            toBreedingCombinationResultMap.put("152_33", "1447");
            toBreedingCombinationResultMap.put("33_152", "1447");
            toBreedingCombinationResultMap.put("152_36", "1448");
            toBreedingCombinationResultMap.put("36_152", "1448");
            toBreedingCombinationResultMap.put("152_39", "1449");
            toBreedingCombinationResultMap.put("39_152", "1449");
            toBreedingCombinationResultMap.put("152_24", "1450");
            toBreedingCombinationResultMap.put("24_152", "1450");
            toBreedingCombinationResultMap.put("152_28", "1451");
            toBreedingCombinationResultMap.put("28_152", "1451");
            toBreedingCombinationResultMap.put("152_32", "1452");
            toBreedingCombinationResultMap.put("32_152", "1452");
            toBreedingCombinationResultMap.put("152_20", "1453");
            toBreedingCombinationResultMap.put("20_152", "1453");
            toBreedingCombinationResultMap.put("152_59", "1454");
            toBreedingCombinationResultMap.put("59_152", "1454");
            toBreedingCombinationResultMap.put("152_53", "1455");
            toBreedingCombinationResultMap.put("53_152", "1455");
            toBreedingCombinationResultMap.put("152_60", "1456");
            toBreedingCombinationResultMap.put("60_152", "1456");
            toBreedingCombinationResultMap.put("152_69", "1457");
            toBreedingCombinationResultMap.put("69_152", "1457");
            toBreedingCombinationResultMap.put("152_70", "1458");
            toBreedingCombinationResultMap.put("70_152", "1458");
            toBreedingCombinationResultMap.put("152_71", "1459");
            toBreedingCombinationResultMap.put("71_152", "1459");
            toBreedingCombinationResultMap.put("152_46", "1460");
            toBreedingCombinationResultMap.put("46_152", "1460");
            toBreedingCombinationResultMap.put("152_61", "1461");
            toBreedingCombinationResultMap.put("61_152", "1461");
            toBreedingCombinationResultMap.put("152_64", "1462");
            toBreedingCombinationResultMap.put("64_152", "1462");
            toBreedingCombinationResultMap.put("152_75", "1463");
            toBreedingCombinationResultMap.put("75_152", "1463");
            toBreedingCombinationResultMap.put("152_76", "1464");
            toBreedingCombinationResultMap.put("76_152", "1464");
            toBreedingCombinationResultMap.put("152_77", "1465");
            toBreedingCombinationResultMap.put("77_152", "1465");
            toBreedingCombinationResultMap.put("152_85", "1466");
            toBreedingCombinationResultMap.put("85_152", "1466");
            toBreedingCombinationResultMap.put("152_89", "1467");
            toBreedingCombinationResultMap.put("89_152", "1467");
            toBreedingCombinationResultMap.put("152_98", "1468");
            toBreedingCombinationResultMap.put("98_152", "1468");
            toBreedingCombinationResultMap.put("152_97", "1469");
            toBreedingCombinationResultMap.put("97_152", "1469");
            toBreedingCombinationResultMap.put("152_83", "1470");
            toBreedingCombinationResultMap.put("83_152", "1470");
            toBreedingCombinationResultMap.put("152_106", "1471");
            toBreedingCombinationResultMap.put("106_152", "1471");
            toBreedingCombinationResultMap.put("152_114", "1472");
            toBreedingCombinationResultMap.put("114_152", "1472");
            toBreedingCombinationResultMap.put("152_108", "1473");
            toBreedingCombinationResultMap.put("108_152", "1473");
            toBreedingCombinationResultMap.put("152_119", "1474");
            toBreedingCombinationResultMap.put("119_152", "1474");
            toBreedingCombinationResultMap.put("152_118", "1475");
            toBreedingCombinationResultMap.put("118_152", "1475");
            toBreedingCombinationResultMap.put("152_120", "1476");
            toBreedingCombinationResultMap.put("120_152", "1476");
            toBreedingCombinationResultMap.put("152_122", "1477");
            toBreedingCombinationResultMap.put("122_152", "1477");
            toBreedingCombinationResultMap.put("152_121", "1478");
            toBreedingCombinationResultMap.put("121_152", "1478");
            toBreedingCombinationResultMap.put("152_124", "1479");
            toBreedingCombinationResultMap.put("124_152", "1479");
            toBreedingCombinationResultMap.put("152_125", "1480");
            toBreedingCombinationResultMap.put("125_152", "1480");
            toBreedingCombinationResultMap.put("152_123", "1481");
            toBreedingCombinationResultMap.put("123_152", "1481");
            toBreedingCombinationResultMap.put("152_126", "1482");
            toBreedingCombinationResultMap.put("126_152", "1482");
            toBreedingCombinationResultMap.put("152_127", "1483");
            toBreedingCombinationResultMap.put("127_152", "1483");
            toBreedingCombinationResultMap.put("152_133", "1484");
            toBreedingCombinationResultMap.put("133_152", "1484");
            toBreedingCombinationResultMap.put("152_134", "1485");
            toBreedingCombinationResultMap.put("134_152", "1485");
            toBreedingCombinationResultMap.put("152_130", "1486");
            toBreedingCombinationResultMap.put("130_152", "1486");
            toBreedingCombinationResultMap.put("152_135", "1487");
            toBreedingCombinationResultMap.put("135_152", "1487");
            toBreedingCombinationResultMap.put("152_136", "1488");
            toBreedingCombinationResultMap.put("136_152", "1488");
            toBreedingCombinationResultMap.put("152_137", "1489");
            toBreedingCombinationResultMap.put("137_152", "1489");
            toBreedingCombinationResultMap.put("152_138", "1490");
            toBreedingCombinationResultMap.put("138_152", "1490");
            toBreedingCombinationResultMap.put("152_139", "1491");
            toBreedingCombinationResultMap.put("139_152", "1491");
            toBreedingCombinationResultMap.put("152_146", "1492");
            toBreedingCombinationResultMap.put("146_152", "1492");
            toBreedingCombinationResultMap.put("152_150", "1493");
            toBreedingCombinationResultMap.put("150_152", "1493");
            toBreedingCombinationResultMap.put("152_151", "1494");
            toBreedingCombinationResultMap.put("151_152", "1494");

            // Results 1495 to 1549 pair 153 with the earlier ids. It ends with 153 and 152 at
            // 1549.
            toBreedingCombinationResultMap.put("153_1", "1495");
            toBreedingCombinationResultMap.put("1_153", "1495");
            toBreedingCombinationResultMap.put("153_4", "1496");
            toBreedingCombinationResultMap.put("4_153", "1496");
            toBreedingCombinationResultMap.put("153_7", "1497");
            toBreedingCombinationResultMap.put("7_153", "1497");
            toBreedingCombinationResultMap.put("153_8", "1498");
            toBreedingCombinationResultMap.put("8_153", "1498");
            toBreedingCombinationResultMap.put("153_23", "1499");
            toBreedingCombinationResultMap.put("23_153", "1499");
            toBreedingCombinationResultMap.put("153_29", "1500");
            toBreedingCombinationResultMap.put("29_153", "1500");
            toBreedingCombinationResultMap.put("153_33", "1501");
            toBreedingCombinationResultMap.put("33_153", "1501");
            toBreedingCombinationResultMap.put("153_36", "1502");
            toBreedingCombinationResultMap.put("36_153", "1502");
            toBreedingCombinationResultMap.put("153_39", "1503");
            toBreedingCombinationResultMap.put("39_153", "1503");
            toBreedingCombinationResultMap.put("153_24", "1504");
            toBreedingCombinationResultMap.put("24_153", "1504");
            toBreedingCombinationResultMap.put("153_28", "1505");
            toBreedingCombinationResultMap.put("28_153", "1505");
            toBreedingCombinationResultMap.put("153_32", "1506");
            toBreedingCombinationResultMap.put("32_153", "1506");
            toBreedingCombinationResultMap.put("153_20", "1507");
            toBreedingCombinationResultMap.put("20_153", "1507");
            toBreedingCombinationResultMap.put("153_59", "1508");
            toBreedingCombinationResultMap.put("59_153", "1508");
            toBreedingCombinationResultMap.put("153_53", "1509");
            toBreedingCombinationResultMap.put("53_153", "1509");
            toBreedingCombinationResultMap.put("153_60", "1510");
            toBreedingCombinationResultMap.put("60_153", "1510");
            toBreedingCombinationResultMap.put("153_69", "1511");
            toBreedingCombinationResultMap.put("69_153", "1511");
            toBreedingCombinationResultMap.put("153_70", "1512");
            toBreedingCombinationResultMap.put("70_153", "1512");
            toBreedingCombinationResultMap.put("153_71", "1513");
            toBreedingCombinationResultMap.put("71_153", "1513");
            toBreedingCombinationResultMap.put("153_46", "1514");
            toBreedingCombinationResultMap.put("46_153", "1514");
            toBreedingCombinationResultMap.put("153_61", "1515");
            toBreedingCombinationResultMap.put("61_153", "1515");
            toBreedingCombinationResultMap.put("153_64", "1516");
            toBreedingCombinationResultMap.put("64_153", "1516");
            toBreedingCombinationResultMap.put("153_75", "1517");
            toBreedingCombinationResultMap.put("75_153", "1517");
            toBreedingCombinationResultMap.put("153_76", "1518");
            toBreedingCombinationResultMap.put("76_153", "1518");
            toBreedingCombinationResultMap.put("153_77", "1519");
            toBreedingCombinationResultMap.put("77_153", "1519");
            toBreedingCombinationResultMap.put("153_85", "1520");
            toBreedingCombinationResultMap.put("85_153", "1520");
            toBreedingCombinationResultMap.put("153_89", "1521");
            toBreedingCombinationResultMap.put("89_153", "1521");
            toBreedingCombinationResultMap.put("153_98", "1522");
            toBreedingCombinationResultMap.put("98_153", "1522");
            toBreedingCombinationResultMap.put("153_97", "1523");
            toBreedingCombinationResultMap.put("97_153", "1523");
            toBreedingCombinationResultMap.put("153_83", "1524");
            toBreedingCombinationResultMap.put("83_153", "1524");
            toBreedingCombinationResultMap.put("153_106", "1525");
            toBreedingCombinationResultMap.put("106_153", "1525");
            toBreedingCombinationResultMap.put("153_114", "1526");
            toBreedingCombinationResultMap.put("114_153", "1526");
            toBreedingCombinationResultMap.put("153_108", "1527");
            toBreedingCombinationResultMap.put("108_153", "1527");
            toBreedingCombinationResultMap.put("153_119", "1528");
            toBreedingCombinationResultMap.put("119_153", "1528");
            toBreedingCombinationResultMap.put("153_118", "1529");
            toBreedingCombinationResultMap.put("118_153", "1529");
            toBreedingCombinationResultMap.put("153_120", "1530");
            toBreedingCombinationResultMap.put("120_153", "1530");
            toBreedingCombinationResultMap.put("153_122", "1531");
            toBreedingCombinationResultMap.put("122_153", "1531");
            toBreedingCombinationResultMap.put("153_121", "1532");
            toBreedingCombinationResultMap.put("121_153", "1532");
            toBreedingCombinationResultMap.put("153_124", "1533");
            toBreedingCombinationResultMap.put("124_153", "1533");
            toBreedingCombinationResultMap.put("153_125", "1534");
            toBreedingCombinationResultMap.put("125_153", "1534");
            toBreedingCombinationResultMap.put("153_123", "1535");
            toBreedingCombinationResultMap.put("123_153", "1535");
            toBreedingCombinationResultMap.put("153_126", "1536");
            toBreedingCombinationResultMap.put("126_153", "1536");
            toBreedingCombinationResultMap.put("153_127", "1537");
            toBreedingCombinationResultMap.put("127_153", "1537");
            toBreedingCombinationResultMap.put("153_133", "1538");
            toBreedingCombinationResultMap.put("133_153", "1538");
            toBreedingCombinationResultMap.put("153_134", "1539");
            toBreedingCombinationResultMap.put("134_153", "1539");
            toBreedingCombinationResultMap.put("153_130", "1540");
            toBreedingCombinationResultMap.put("130_153", "1540");
            toBreedingCombinationResultMap.put("153_135", "1541");
            toBreedingCombinationResultMap.put("135_153", "1541");
            toBreedingCombinationResultMap.put("153_136", "1542");
            toBreedingCombinationResultMap.put("136_153", "1542");
            toBreedingCombinationResultMap.put("153_137", "1543");
            toBreedingCombinationResultMap.put("137_153", "1543");
            toBreedingCombinationResultMap.put("153_138", "1544");
            toBreedingCombinationResultMap.put("138_153", "1544");
            toBreedingCombinationResultMap.put("153_139", "1545");
            toBreedingCombinationResultMap.put("139_153", "1545");
            toBreedingCombinationResultMap.put("153_146", "1546");
            toBreedingCombinationResultMap.put("146_153", "1546");
            toBreedingCombinationResultMap.put("153_150", "1547");
            toBreedingCombinationResultMap.put("150_153", "1547");
            toBreedingCombinationResultMap.put("153_151", "1548");
            toBreedingCombinationResultMap.put("151_153", "1548");
            toBreedingCombinationResultMap.put("153_152", "1549");
            toBreedingCombinationResultMap.put("152_153", "1549");


            // the same pair is put repeatedly, so only the last result id put for it is kept
            toBreedingCombinationResultMap.put("162_163", "1550");
            toBreedingCombinationResultMap.put("163_162", "1550");
            toBreedingCombinationResultMap.put("162_163", "1551");
            toBreedingCombinationResultMap.put("163_162", "1551");
            toBreedingCombinationResultMap.put("162_163", "1552");
            toBreedingCombinationResultMap.put("163_162", "1552");
            toBreedingCombinationResultMap.put("162_163", "1553");
            toBreedingCombinationResultMap.put("163_162", "1553");
            toBreedingCombinationResultMap.put("162_163", "1554");
            toBreedingCombinationResultMap.put("163_162", "1554");
            toBreedingCombinationResultMap.put("162_163", "1555");
            toBreedingCombinationResultMap.put("163_162", "1555");
            toBreedingCombinationResultMap.put("162_163", "1556");
            toBreedingCombinationResultMap.put("163_162", "1556");
            toBreedingCombinationResultMap.put("162_163", "1557");
            toBreedingCombinationResultMap.put("163_162", "1557");
            toBreedingCombinationResultMap.put("162_163", "1559");
            toBreedingCombinationResultMap.put("163_162", "1559");
            // After the last two puts, both 162_163 and 163_162 map to 1560. Any earlier value put
            // for these keys is gone.
            toBreedingCombinationResultMap.put("162_163", "1560");
            toBreedingCombinationResultMap.put("163_162", "1560");


            // Results 1561 to 1616 pair 176 with the ids from 1 through 153 used above. None of
            // these keys is shared with the 162_163 puts.
            toBreedingCombinationResultMap.put("176_1", "1561");
            toBreedingCombinationResultMap.put("1_176", "1561");
            toBreedingCombinationResultMap.put("176_4", "1562");
            toBreedingCombinationResultMap.put("4_176", "1562");
            toBreedingCombinationResultMap.put("176_7", "1563");
            toBreedingCombinationResultMap.put("7_176", "1563");
            toBreedingCombinationResultMap.put("176_8", "1564");
            toBreedingCombinationResultMap.put("8_176", "1564");
            toBreedingCombinationResultMap.put("176_23", "1565");
            toBreedingCombinationResultMap.put("23_176", "1565");
            toBreedingCombinationResultMap.put("176_29", "1566");
            toBreedingCombinationResultMap.put("29_176", "1566");
            toBreedingCombinationResultMap.put("176_33", "1567");
            toBreedingCombinationResultMap.put("33_176", "1567");
            toBreedingCombinationResultMap.put("176_36", "1568");
            toBreedingCombinationResultMap.put("36_176", "1568");
            toBreedingCombinationResultMap.put("176_39", "1569");
            toBreedingCombinationResultMap.put("39_176", "1569");
            toBreedingCombinationResultMap.put("176_24", "1570");
            toBreedingCombinationResultMap.put("24_176", "1570");
            toBreedingCombinationResultMap.put("176_28", "1571");
            toBreedingCombinationResultMap.put("28_176", "1571");
            toBreedingCombinationResultMap.put("176_32", "1572");
            toBreedingCombinationResultMap.put("32_176", "1572");
            toBreedingCombinationResultMap.put("176_20", "1573");
            toBreedingCombinationResultMap.put("20_176", "1573");
            toBreedingCombinationResultMap.put("176_59", "1574");
            toBreedingCombinationResultMap.put("59_176", "1574");
            toBreedingCombinationResultMap.put("176_53", "1575");
            toBreedingCombinationResultMap.put("53_176", "1575");
            toBreedingCombinationResultMap.put("176_60", "1576");
            toBreedingCombinationResultMap.put("60_176", "1576");
            toBreedingCombinationResultMap.put("176_69", "1577");
            toBreedingCombinationResultMap.put("69_176", "1577");
            toBreedingCombinationResultMap.put("176_70", "1578");
            toBreedingCombinationResultMap.put("70_176", "1578");
            toBreedingCombinationResultMap.put("176_71", "1579");
            toBreedingCombinationResultMap.put("71_176", "1579");
            toBreedingCombinationResultMap.put("176_46", "1580");
            toBreedingCombinationResultMap.put("46_176", "1580");
            toBreedingCombinationResultMap.put("176_61", "1581");
            toBreedingCombinationResultMap.put("61_176", "1581");
            toBreedingCombinationResultMap.put("176_64", "1582");
            toBreedingCombinationResultMap.put("64_176", "1582");
            toBreedingCombinationResultMap.put("176_75", "1583");
            toBreedingCombinationResultMap.put("75_176", "1583");
            toBreedingCombinationResultMap.put("176_76", "1584");
            toBreedingCombinationResultMap.put("76_176", "1584");
            toBreedingCombinationResultMap.put("176_77", "1585");
            toBreedingCombinationResultMap.put("77_176", "1585");
            toBreedingCombinationResultMap.put("176_85", "1586");
            toBreedingCombinationResultMap.put("85_176", "1586");
            toBreedingCombinationResultMap.put("176_89", "1587");
            toBreedingCombinationResultMap.put("89_176", "1587");
            toBreedingCombinationResultMap.put("176_98", "1588");
            toBreedingCombinationResultMap.put("98_176", "1588");
            toBreedingCombinationResultMap.put("176_97", "1589");
            toBreedingCombinationResultMap.put("97_176", "1589");
            toBreedingCombinationResultMap.put("176_83", "1590");
            toBreedingCombinationResultMap.put("83_176", "1590");
            toBreedingCombinationResultMap.put("176_106", "1591");
            toBreedingCombinationResultMap.put("106_176", "1591");
            toBreedingCombinationResultMap.put("176_114", "1592");
            toBreedingCombinationResultMap.put("114_176", "1592");
            toBreedingCombinationResultMap.put("176_108", "1593");
            toBreedingCombinationResultMap.put("108_176", "1593");
            toBreedingCombinationResultMap.put("176_119", "1594");
            toBreedingCombinationResultMap.put("119_176", "1594");
            toBreedingCombinationResultMap.put("176_118", "1595");
            toBreedingCombinationResultMap.put("118_176", "1595");
            toBreedingCombinationResultMap.put("176_120", "1596");
            toBreedingCombinationResultMap.put("120_176", "1596");
            toBreedingCombinationResultMap.put("176_122", "1597");
            toBreedingCombinationResultMap.put("122_176", "1597");
            toBreedingCombinationResultMap.put("176_121", "1598");
            toBreedingCombinationResultMap.put("121_176", "1598");
            toBreedingCombinationResultMap.put("176_124", "1599");
            toBreedingCombinationResultMap.put("124_176", "1599");
            toBreedingCombinationResultMap.put("176_125", "1600");
            toBreedingCombinationResultMap.put("125_176", "1600");
            toBreedingCombinationResultMap.put("176_123", "1601");
            toBreedingCombinationResultMap.put("123_176", "1601");
            toBreedingCombinationResultMap.put("176_126", "1602");
            toBreedingCombinationResultMap.put("126_176", "1602");
            toBreedingCombinationResultMap.put("176_127", "1603");
            toBreedingCombinationResultMap.put("127_176", "1603");
            toBreedingCombinationResultMap.put("176_133", "1604");
            toBreedingCombinationResultMap.put("133_176", "1604");
            toBreedingCombinationResultMap.put("176_134", "1605");
            toBreedingCombinationResultMap.put("134_176", "1605");
            toBreedingCombinationResultMap.put("176_130", "1606");
            toBreedingCombinationResultMap.put("130_176", "1606");
            toBreedingCombinationResultMap.put("176_135", "1607");
            toBreedingCombinationResultMap.put("135_176", "1607");
            toBreedingCombinationResultMap.put("176_136", "1608");
            toBreedingCombinationResultMap.put("136_176", "1608");
            toBreedingCombinationResultMap.put("176_137", "1609");
            toBreedingCombinationResultMap.put("137_176", "1609");
            toBreedingCombinationResultMap.put("176_138", "1610");
            toBreedingCombinationResultMap.put("138_176", "1610");
            toBreedingCombinationResultMap.put("176_139", "1611");
            toBreedingCombinationResultMap.put("139_176", "1611");
            toBreedingCombinationResultMap.put("176_146", "1612");
            toBreedingCombinationResultMap.put("146_176", "1612");
            toBreedingCombinationResultMap.put("176_150", "1613");
            toBreedingCombinationResultMap.put("150_176", "1613");
            toBreedingCombinationResultMap.put("176_151", "1614");
            toBreedingCombinationResultMap.put("151_176", "1614");
            toBreedingCombinationResultMap.put("176_152", "1615");
            toBreedingCombinationResultMap.put("152_176", "1615");
            toBreedingCombinationResultMap.put("176_153", "1616");
            toBreedingCombinationResultMap.put("153_176", "1616");


            // Result 253 pairs 75 with 69; the 75 block above leaves this pair out. No earlier put
            // uses either key, so placing these lines at the end changes no other result.
            toBreedingCombinationResultMap.put("75_69", "253");
            toBreedingCombinationResultMap.put("69_75", "253");

       // Each put here replaces the value stored by the put two lines before. After the last put,
       // both 3001_3002 and 3002_3001 map to 1626.
       toBreedingCombinationResultMap.put("3001_3002", "1617");
       toBreedingCombinationResultMap.put("3002_3001", "1617");
       toBreedingCombinationResultMap.put("3001_3002", "1618");
toBreedingCombinationResultMap.put("3002_3001", "1618");
toBreedingCombinationResultMap.put("3001_3002", "1619");
toBreedingCombinationResultMap.put("3002_3001", "1619");
toBreedingCombinationResultMap.put("3001_3002", "1620");
toBreedingCombinationResultMap.put("3002_3001", "1620");
toBreedingCombinationResultMap.put("3001_3002", "1621");
toBreedingCombinationResultMap.put("3002_3001", "1621");
toBreedingCombinationResultMap.put("3001_3002", "1622");
toBreedingCombinationResultMap.put("3002_3001", "1622");
toBreedingCombinationResultMap.put("3001_3002", "1623");
toBreedingCombinationResultMap.put("3002_3001", "1623");
toBreedingCombinationResultMap.put("3001_3002", "1624");
toBreedingCombinationResultMap.put("3002_3001", "1624");
toBreedingCombinationResultMap.put("3001_3002", "1625");
toBreedingCombinationResultMap.put("3002_3001", "1625");
// These two puts decide what a lookup of either order returns: 1626.
toBreedingCombinationResultMap.put("3001_3002", "1626");
toBreedingCombinationResultMap.put("3002_3001", "1626");

        // A new map is built and filled on every call. A caller that changes the returned map does
        // not affect the map returned by any other call.
        return toBreedingCombinationResultMap;

    }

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
			String parentX;
			String parentY;
			if (model.isModelPresent() == true) {
				StoreVirtualItem presentItem =(StoreVirtualItem)model.getModel();
				parentX = presentItem.getParentX();
				parentY = presentItem.getParentY();
			} else {
				StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)model;
				parentX = String.valueOf(proxy.getParentX());
				parentY = String.valueOf(proxy.getParentY());
			}


			// Parents match in either order, so "12","34" and "34","12" find the same table entry.
			if ((parent1Id.equals(parentX) == true) && (parent2Id.equals(parentY) == true)
					|| ((parent2Id.equals(parentX) == true) && (parent1Id.equals(parentY) == true))) {
				// An unresolved proxy is filled from the breeded combinations of its parents,
				// picking the one whose visible id equals the proxy's.
				if (model.isModelPresent() == false) {
					StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)model;
					// The parent ids must parse as shorts; a non-numeric parent throws
					// NumberFormatException here.
					short parentXId = Short.parseShort(parentX);
					short parentYId = Short.parseShort(parentY);
					ArrayList<StoreItemModel> models2 = BreedLabTab.getBreededCombination(parentXId, parentYId);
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
				String swfPath =AppDataFolder.get() + "/download/" + defaultResourceModelVirtual.getId().replace("$", "");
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
			String parentX ,parentY;
			if (model.isModelPresent() == true) {
				StoreVirtualItem presentItem =(StoreVirtualItem)model.getModel();
				parentX = presentItem.getParentX();
				parentY = presentItem.getParentY();
			} else {
				StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)model;
				parentX = String.valueOf(proxy.getParentX());
				parentY = String.valueOf(proxy.getParentY());
			}

			if ((parent1Id.equals(parentX) == true) && (parent2Id.equals(parentY) == true)
					|| ((parent2Id.equals(parentX) == true) && (parent1Id.equals(parentY) == true))) {
				short parentXId = Short.parseShort(parentX);
				short parentYId = Short.parseShort(parentY);
				// Every breeded combination for the pair gets its path set, and item is left as
				// the last one in the list.
				list = BreedLabTab.getBreededCombination(parentXId, parentYId);
				if (list != null && list.size()>0) {
					for (StoreItemModel itemVirtual : list) {
						item = (StoreVirtualItem) itemVirtual;
						StoreResourceModel defaultResourceModelVirtual = item.getResourceForType("default_zip");
						String swfPath =AppDataFolder.get() + "/download/" + defaultResourceModelVirtual.getId().replace("$", "");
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
		if (list != null && list.size() > 1) {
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
		TFSharedPreferences pref=TFPreferencesManager.getDefaultSharedPreferences();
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
		TFSharedPreferences pref=TFPreferencesManager.getDefaultSharedPreferences();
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
		Object metaDataValue=null;
		try {
			ApplicationInfo info=pm.getApplicationInfo(BaseActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			metaDataValue=info.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			GapiLog.e("getMetaData(TapFishUtil)", e);
			e.printStackTrace();
		}
		return metaDataValue;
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
		return timeInSec % 60;
	}
	
	/**getRemainingTimeWithoutSeconds
	 * @param time
	 * @return
	 */
	public static String getRemainingTimeWithoutSeconds(long time) {
		// The input is milliseconds, e.g. 90061000 ms is 90061 s, which gives "1 day(s) 1 hour(s)
		// 1 minute(s) ".
		long totalSeconds =time/1000;
		int seconds = (int) totalSeconds % 60;
		int minutes = (int) ((totalSeconds % 3600) / 60);
		int hours = (int) ((totalSeconds / 3600) % 24);
		int days = (int) (totalSeconds / 3600) / 24;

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
		return sb.toString();
	}

	/**getRemainingTimeWithoutSecondsforRestockTimer
	 * @param time
	 * @return
	 */
	public static String getRemainingTimeWithoutSecondsforRestockTimer(long time) {
		long totalSeconds =time/1000;
		int seconds = (int) totalSeconds % 60;
		int minutes = (int) ((totalSeconds % 3600) / 60);
		int hours = (int) ((totalSeconds / 3600) % 24);
		int days = (int) (totalSeconds / 3600) / 24;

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
		return sb.toString();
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
		return textureManager.getNonCachedBitmap(fish, "tricks/1");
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
		TFSharedPreferences pref=TFPreferencesManager.getDefaultSharedPreferences();
		// A missing key reads as the empty string.
		return pref.getString(key,""); 
	}

	/**
	 * Requests a featured app from Tapjoy. The response arrives
	 * asynchronously, so the currently cached object is returned.
	 * 
	 * @return
	 */
	private static TapjoyFeaturedAppObject getTapJoyFeaturedObject() {
		TapjoyConnect tapjoyConnect = new TapjoyConnect(BaseActivity.getContext());
		tapjoyConnect.setTapjoyFeaturedApp(new TapjoyFeaturedApp(BaseActivity.getContext()));
		tapjoyConnect.getFeaturedApp(new TapjoyFeaturedAppNotifier() {

			@Override
			public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject) {
				TapFishUtil.tapjoyObject = featuredAppObject;
			}

			@Override
			public void getFeaturedAppResponseFailed(String error) {
				Log.i("tj", error);
				TapFishUtil.tapjoyObject = null;
			}
		});
		return tapjoyObject;
	}

	private static void handleUserQuests(UserMessageButtonModel model) {

		ArrayList<TFQuestStoreItem> arr = TFQuestHandler.getInstance().getSortedActiveQuestArr();
		Boolean questCompleted = false;
		Boolean questActive = false;

		// A completed quest takes priority over an active one. Only when the quest is neither
		// completed nor active is the level requirement shown.
		if (TFQuestHandler.getInstance().isQuestCompletedWithStoreId(model.getItemId())) {
			questCompleted = true;
		}

		for (TFQuestStoreItem qObject : arr) {

			if (qObject.questId() == (model.getItemId())) {
				questActive = true;
				break;
			}

		}

		if (questCompleted) {
			DialogManager.getInstance().show("Selected quest is already completed", "", "Ok", "", true, false,
					new DialogNotification() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {
						}
					});
		}
		else if (questActive) {
			TFQuestHandler.getInstance().onQuestButtonClick(Integer.toString(model.getItemId()));
		} else {
			TFQuestStoreItem item = TFQuestHandler.getInstance().getQuestStoreItem(model.getItemId() + "");
			int level = item.levelRequired();

			DialogManager.getInstance().show(
					"'Selected Quest will be unlocked at level " + level, "", "Ok", "", true, false,
					new DialogNotification() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {
						}
					});
		}

	}

	/**
	 * This method will add fish in Breed store which has parent X , and Y
	 * 
	 * @param model
	 * @return
	 */
	public static HashMap<String, StoreVirtualItem> populateBreedTable(StoreModel model) {
		StoreCategoryModel dsCategoryModel = model.categoryList.get("0");

		HashMap<String, StoreVirtualItem> boardHashMap = new HashMap<String, StoreVirtualItem>(dsCategoryModel.items.size() + 1);
		Iterator<String> iterator = dsCategoryModel.items.keySet().iterator();
		while (iterator.hasNext()) {
			String itemId = iterator.next();
			StoreVirtualItem item = (StoreVirtualItem) dsCategoryModel.items.get(itemId);
			// Each fish is stored under both parent orders so a lookup finds it whichever parent
			// comes first. For parents 3 and 7 the keys are "3_7" and "7_3". A later item with the
			// same pair replaces the earlier one.
			boardHashMap.put((item.getParentX() + "") + "_" + (item.getParentY() + ""), item);
			boardHashMap.put((item.getParentY() + "") + "_" + (item.getParentX() + ""), item);

		}
		return boardHashMap;
	}

	/**
	 * It will convert milliseceond into Time foramt
	 * 
	 * @param millSec
	 * @return
	 */
	public static String getTime(long millSec) {

		StringBuilder str;
		int days = 0;
		int hours = 0;
		int minutes = 0;

			final long sec = millSec / 1000;
			// Example: 90061000 ms is 90061 s, giving 1 day, 1 hour and 1 minute, so the result is
			// "1 Days 1 hours 1 minutes ". Seconds are dropped, so anything under a minute gives
			// an empty string.
			minutes = (int) ((sec % 3600) / 60);
			hours = (int) ((sec / 3600) % 24);
			days = (int) (sec / 3600) / 24;

			str = new StringBuilder();

			if (days > 0) {
				str.append(days);
				str.append(" Days ");
			}
			if (hours > 0) {
				str.append(hours);
				str.append(" hours ");
			}
			if (minutes > 0) {
				str.append(minutes);
				str.append(" minutes ");
			}

		return str.toString();
	}

	public static String getTimeInDashFromat(long millSec) {

		int seconds = 0;
		int minutes = 0;
		int hours = 0;

		final long sec = millSec / 1000;
		seconds = (int) sec % 60;
		minutes = (int) ((sec / 60) % 60);
		// Hours are not wrapped at 24. Example: 3723000 ms gives "01:02:03", and 100 hours gives
		// "100:00:00".
		hours = (int) (sec / 3600);

		StringBuilder builder = new StringBuilder();
		if (hours >= 0) {
			if (hours < 10) {
				builder.append("0");
			}
			builder.append(hours);
			builder.append(":");
		}
		else {
			builder.append("0");
			builder.append("0");
			builder.append(":");
		}
		if (minutes >= 0) {
			if (minutes < 10) {
				builder.append("0");
			}
			builder.append(minutes);
			builder.append(":");
		}
		else {
			builder.append("0");
			builder.append("0");
			builder.append(":");
		}
		if (seconds >= 0) {
			if (seconds < 10) {
				builder.append("0");
			}
			builder.append(seconds);
		}
		else {
			builder.append("0");
			builder.append("0");
			builder.append(":");
		}
		return builder.toString();
	}
	public static long getTimeInSeconds(String strDate) {
		// The millisecond remainder is truncated.
		long seconds = stringDateToLong(strDate) / (1000);

		return seconds;
	}
	public static StoreVirtualItem getTrainingTankVirtualItem(int category_id) {
		StoreVirtualItem item = null;
		if (BaseActivity.getContext() != null) {
			if (category_id > 0) {
				// The category id is used as the item id. The result is null without a context or
				// for a non-positive id.
				item = getVirtualItem((short) 19, (short) 1, (short) category_id);
			}
		}

		return item;
	}

	/**
	 * Returns the value associated with the given key, or defaultValue if no
	 * mapping of the desired type exists for the given key.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getValue(JSONObject Object, String key, String defaultValue) {
		String returnVal = defaultValue;
		try {
			// Returns defaultValue when the key is absent or its value cannot be read as a string.
			if (Object.has(key)) {
				returnVal = Object.getString(key);
			}
		} catch (JSONException e) {
			returnVal = defaultValue;
		}
		return returnVal;
	}

	public static StoreVirtualItem getVirtualItem(short store_id, short cat_id, short item_id) {
		return getVirtualItem(store_id, cat_id, item_id, true);
	}

	public static StoreVirtualItem getVirtualItem(short store_id, short cat_id, short item_id, boolean useBreededItems) {
		StoreVirtualItem item = null;
		if (Gapi.getInstance() != null) {
			// Every level of the store, category and item lookup is null- and size-checked. A miss
			// at any level returns null.
			if (Gapi.getInstance().getStoreModelList() != null && Gapi.getInstance().getStoreModelList().size() > 0) {
				StoreModel storeModel = Gapi.getInstance().getStoreModel(store_id);
				if (storeModel != null) {
					if (storeModel.categoryList != null && storeModel.categoryList.size() > 0) {
						StoreCategoryModel storeCatogoryModel = storeModel.getStoreCatogoryModel(cat_id);
						if (storeCatogoryModel != null) {
							if (storeCatogoryModel.items != null && storeCatogoryModel.items.size() > 0) {
								IStoreItemModel iStoreItemModel = storeCatogoryModel.getStoreItemModel(item_id);
								if (iStoreItemModel != null && iStoreItemModel.isModelPresent()) {
									item = (StoreVirtualItem) iStoreItemModel.getModel();
								} else if (useBreededItems && iStoreItemModel != null && !iStoreItemModel.isModelPresent()) {
									StoreVirtualItemBreededProxy storeItemProxy = (StoreVirtualItemBreededProxy) iStoreItemModel;
									ArrayList<StoreItemModel> breededItems = BreedLabTab.getBreededCombination(storeItemProxy.getParentX(),
											storeItemProxy.getParentY());

									if (breededItems != null && !breededItems.isEmpty()) {

										// Matches the proxy to one of its parents' breed results
										// by visible id. If none matches, the proxy keeps whatever
										// model it already had and that is returned.
										for (StoreItemModel storeItemModel : breededItems) {
											StoreItemModel storeItemModelFinal = storeItemModel;
											if (storeItemModelFinal.getVisible_id() == storeItemProxy.getVisible_id()) {
												storeItemProxy.setModel(storeItemModelFinal);
												break;
											}
										}

										item = (StoreVirtualItem) storeItemProxy.getModel();

									}

								}

								// A non-local item gets a path only when its unpacked download
								// folder exists as a directory. Otherwise the path is set to "".
								// "$" is removed from the resource id to form the folder name.
								if (item != null && !item.isLocal()) {
									String LOCAL_FOLDER = AppDataFolder.get() + "/download/";
									StoreResourceModel resourceModel = item.getResourceForType("default_zip");
									if (resourceModel != null) {
										String path = LOCAL_FOLDER + resourceModel.getId().replace("$", "");
										File f = new File(path);
										if (!f.exists() || !f.isDirectory() || resourceModel.getId().equals("")) {
											item.setPath("");
										} else {
											item.setPath(path);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return item;
	}

	public static boolean isAmazonBuild() {
		boolean flag = false;

		try {

			Object amazonBuildObj = getMetaData("AMAZON_BUILD");

			// False when the meta-data is absent or empty, is not "true" in any letter case, or
			// any exception occurs.
			if (amazonBuildObj != null && !amazonBuildObj.toString().equals("")) {
				flag = Boolean.parseBoolean(amazonBuildObj.toString());
			}
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}

		return flag;
	}

	/**
	 * Check the network state
	 * 
	 * 
	 * @return boolean
	 */

	public static boolean isConnectedToInternet() {
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) BaseActivity.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			// A network that is still connecting already counts as connected.
			if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
				flag = true;
			}
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}
		return flag;
	}

	public static boolean isHttpsEnabled() {
		boolean flag = false;

		try {
			Object httpsEnabledObj = getMetaData("HTTPS_ENABLED");

			if (httpsEnabledObj != null && !httpsEnabledObj.toString().equals("")) {
				flag = Boolean.parseBoolean(httpsEnabledObj.toString());
			}
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}

		return flag;
	}

	public static boolean isIntentAvailable(String action) {
		boolean flag = false;

		try {
			final Intent intent = new Intent(action);
			PackageManager pm = BaseActivity.getContext().getPackageManager();
			// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are
			// the ones startActivity can resolve for this intent.
			flag = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}
		return flag;
	}

	public static boolean isRequiredAmountAvailable(final StoreVirtualItem item, final Dialog storeDialog) {
		boolean isAvailableFlag = true;

		// Bucks are checked before coins and only one dialog is shown. When bucks are short, coins
		// are not checked. An item priced in both currencies needs enough of each.
		if ((item.getBucks() > 0) && (!UserManager.getInstance().isEnoughBucks((int) item.getBucks()))) {
			isAvailableFlag = false;
			new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("not_enough_bucks"),
					GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, GameUIManager.screenWidth / 2.0F,
					(GameUIManager.screenHeight / 2.0F) - 50.0F, 20, Color.RED);
			showNoCurrencyDialog(true, new DialogNotificationListener() {

				@Override
				public void onOk() {
					// OK closes both the store and the dialog passed in by the caller.
					TapFishActivity.getActivity().getStoreManager().hide();
					storeDialog.dismiss();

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
			});

		} else if ((item.getCoins() > 0) && (!UserManager.getInstance().isEnoughCoins((int) item.getCoins()))) {
			isAvailableFlag = false;
			AnimationsManager anim = new AnimationsManager();
			anim.showTextAnimation(GapiConfig.getInstance().getMsgById("not_enough_coins"),
					GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, GameUIManager.screenWidth / 2.0F,
					(GameUIManager.screenHeight / 2.0F) - 50.0F, 20, Color.RED);
			showNoCurrencyDialog(false, new DialogNotificationListener() {

				@Override
				public void onOk() {
					TapFishActivity.getActivity().getStoreManager().hide();
					storeDialog.dismiss();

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
			});
		}
		return isAvailableFlag;
	}

	/**
	 * This method will return result of passed probability .
	 *
	 * @param probabilityOfsuccess
	 * @return
	 */
	public static boolean isSuccessWithProbability(int probabilityOfsuccess) {
		if (probabilityOfsuccess > 100) {
			probabilityOfsuccess = 100;
		} else if (probabilityOfsuccess < 0) {
			probabilityOfsuccess = 0;
		}

		boolean isSuccess = false;
		long totalProbability = System.currentTimeMillis();
		// The draw is 0..99 (nextInt(1000) gives 0..999, divided by 10). Success means the clamped
		// probability exceeds the draw, so 100 always succeeds and 0 never does. The seed is the
		// current time, so calls in the same millisecond get the same draw.
		int randomNum = new Random(totalProbability).nextInt(1000) / 10;
		if (probabilityOfsuccess > randomNum) {
			isSuccess = true;
		}

		return isSuccess;
	}

	public static boolean isTrainable(StoreVirtualItem item) {
		boolean flag = false;

		if (item != null && item.getAttribute("_is_trainable") != null) {
			// The attribute must parse to exactly 1. Non-numeric text parses to 0 and counts as
			// not trainable.
			flag = parseInt(item.getAttribute("_is_trainable")) == 1;
		}

		return flag;
	}

	/*
	 * This function will show promotion only those promotions have shown less
	 * than promotionFrequency
	 */

	private static boolean isValidPromotion(int promotionShownCount, PromotionModel promotion) {
		boolean isPromotionAvaiable = false;

		if (promotionShownCount < promotion.getPromotionFrequency()) {
			isPromotionAvaiable = true;

			if (promotion.getType().equalsIgnoreCase("tjc")) {

				// The Tapjoy response arrives later, so this reads whatever an earlier response
				// cached. A "tjc" promotion is accepted only once a previous request has stored an
				// object.
				tapjoyObject = getTapJoyFeaturedObject();
				if (tapjoyObject == null) {
					isPromotionAvaiable = false;
				}

			} else {

				isPromotionAvaiable = true;
			}
		}

		return isPromotionAvaiable;
	}

	private static void jackpotSpinNavigation() {

		if (TapFishActivity.getActivity() != null) {
			// The store flag is cleared before the game state changes and the spin popup opens.
			StoreController.getInstance().viShowing = false;
			TapFishActivity.getActivity().setGameState((short) 0);
			TapFishActivity.getActivity().showDailySpinPopup(true);
		}
	}

	public static void logOffers(String fireType, String currencyName, String currency, String priceTier, String amount) {

		HashMap<DazzleRequest.LogParameters, String> parameters = new HashMap<DazzleRequest.LogParameters, String>(10);

		parameters.put(LogParameters.fire_type, fireType);
		parameters.put(LogParameters.user_level, UserManager.getInstance().level + "");
		parameters.put(LogParameters.currency, currency);
		parameters.put(LogParameters.currency_name, currencyName);
		// Offer id and transaction id are always sent empty from here.
		parameters.put(LogParameters.offer_id, "");
		parameters.put(LogParameters.i_tx_id, "");
		parameters.put(LogParameters.i_price_tier, priceTier);
		parameters.put(LogParameters.amount, amount);
		parameters.put(LogParameters.ts, String.valueOf(GameTimeUtil.getInstance().getCurrentTime()));
		Gapi.getInstance().LogOffer(parameters);

	}

	public static void logTransaction(StoreVirtualItem virtualItem, String currency, String price) {

		HashMap<DazzleRequest.LogParameters, String> parameters = new HashMap<DazzleRequest.LogParameters, String>(10);
		parameters.put(LogParameters.user_level, UserManager.getInstance().level + "");
		parameters.put(LogParameters.item_id, virtualItem.getVirtualItemId() + "");
		parameters.put(LogParameters.item_name, virtualItem.getName());
		parameters.put(LogParameters.category_id, String.valueOf(virtualItem.getCategorVisibleId()));
		parameters.put(LogParameters.category_name, virtualItem.getCategory().getName());
		parameters.put(LogParameters.store_id, String.valueOf(virtualItem.getStoreVisibleId()));
		parameters.put(LogParameters.store_name, virtualItem.getStoreName());
		parameters.put(LogParameters.currency, currency);
		parameters.put(LogParameters.price, price);
		parameters.put(LogParameters.quantity, "1");
		parameters.put(LogParameters.price_bucket, virtualItem.getActiveBucket());
		parameters.put(LogParameters.ts, GameTimeUtil.getInstance().getCurrentTime() + "");
		Gapi.getInstance().LogTransaction(parameters);
	}

	public static boolean parseBoolean(String value) {
		boolean result = false;

		try {
			// Null, and any text other than "true" in any letter case, gives false.
			result = value == null ? false : Boolean.parseBoolean(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseFloat(TapFishUtil)", e);
			result = false;
		}

		return result;
	}

	public static byte parseByte(String value) {
		byte result = 0;

		try {
			// The byte range is -128..127, so a value like "200" is logged and gives 0.
			result = value == null ? 0 : Byte.parseByte(value);
		} catch (NumberFormatException e) {
			GapiLog.e("getBooleanSharedPref(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static float parseFloat(String value) {
		float result = 0;

		try {
			result = value == null ? 0 : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseFloat(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static int parseInt(String value) {
		int result = 0;

		try {
			// Null gives 0 silently. An empty or non-numeric string is logged and also gives 0.
			result = value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseInt(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static int parseInt(String value, int defaultVal) {
		int result = defaultVal;

		try {
			// Null, empty and unparsable input all return defaultVal, because result starts as
			// defaultVal and is only replaced by a successful parse.
			result = value == null || value.equals("") ? defaultVal : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseInt(TapFishUtil)", e);
		}

		return result;
	}

	public static long parseLong(String value) {
		long result = 0;

		try {
			result = value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseLong(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static short parseShort(String value) {
		return TapFishUtil.parseShort(value, (short) 0);
	}

	public static short parseShort(String value, short defaultValue) {
		short result = defaultValue;

		if (value != null) {
			try {
				// Unparsable input silently keeps the default value, with no logging.
				result = Short.parseShort(value);
			} catch (NumberFormatException e) {
			}
		}

		return result;
	}

	public static void pasteTransactionStatusTable() {
		Log.v("Tag", "Testing pasteTransactionTable 1");
		SharedPreferences preferences = TapFishActivity.getActivity().getSharedPreferences("TFDevicePreferences",
				Context.MODE_PRIVATE);
		String transactions = preferences.getString("InAppTransactionStatus", "");
		Log.v("Tag", "Testing pasteTransactionTable 2");
		try {
			// A missing preference yields "", which JSONArray cannot parse. The JSONException is
			// caught and nothing is inserted. If parsing fails partway through, entries already
			// inserted stay inserted.
			JSONArray transactionArray = new JSONArray(transactions);
			Log.v("Tag", "Testing pasteTransactionTable 3 " + transactionArray);
			for (int i = 0; i < transactionArray.length(); i++) {
				JSONObject transaction = transactionArray.getJSONObject(i);
				Log.v("Tag", "Testing pasteTransactionTable 4 " + transaction);
				InAppTransactionStatus transactionStatus = new InAppTransactionStatus(
						transaction.getString("order_id"), transaction.getString("tokens"),
						transaction.getString("sku"), transaction.getInt("status"));
				Log.v("Tag", "Testing pasteTransactionTable 5 " + transactionStatus);
				TapFishDataHelper.getInstance().insertInAppTransactionStatus(transactionStatus);
				Log.v("Tag", "Testing pasteTransactionTable 6");
			}
		} catch (JSONException exception) {
			Log.v("Tag", "Testing pasteTransactionTable 7");
			GapiLog.e("TapFishUtil", exception);
			exception.printStackTrace();
		} finally {
			Log.v("Tag", "Testing pasteTransactionTable 8");
			preferences.edit().clear();
		}
	}

	/**
	 * Synchronized on the class, so it cannot run concurrently with other static synchronized
	 * methods of this class. When the user database fails its integrity check, nothing is posted
	 * and the corruption alert is shown instead.
	 */
	public static synchronized void postGameState(int attackCount, int gameStateResetValue) {
		if (!TapFishDataHelper.getInstance().isUserDBIntegrityOk()) {
			showCorruptGameStateAlert();
		} else {
			postGameState(attackCount, gameStateResetValue, 0, null);
		}
	}
	/**
	 * Retries re-enter this method from the post listener with retries+1. Because it is static
	 * synchronized, every call holds the class lock.
	 */
	public static synchronized void postGameState(final int nextLevel, final int ageInMinutes, final int retries, final Callable<Void> callback) {

		// At the limit the callback still runs, so the caller can continue even though nothing was
		// posted.
		if(retries >= MAXIMUM_POST_RETRIES) {
			GapiLog.e("postGameState", "Unable to post gamestate, reached retry limit");
			executePostGamePostingCallback(callback);
			return;
		}
		
		// Post GameState
		String path = AppDataFolder.get() + "/databases/tapfish.sqlite";
		String zipPath = AppDataFolder.get() + "/Downloads/";
		File dir = new File(zipPath);

		if(!dir.exists()){
			boolean success = dir.mkdir();
			if (!success) {
				GapiLog.e("GameStatePost", "Unable to create directory"+zipPath);
				executePostGamePostingCallback(callback);
				return;
			}
			else
				GapiLog.i("GameStatePost", "directory created "+zipPath);
		}else
			GapiLog.i("GameStatePost", "directory already exists "+zipPath);

		// The preferences store is pointed at tapfish.sqlite, so it is closed before that file is
		// zipped and reopened afterwards, whatever the zip result was.
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.closePrefs();
		Constants.Status statusLoad = null;

		statusLoad = Gapi.getInstance().zipSourceFile(path, zipPath);


		defaults.setDatabasePath(AppDataFolder.get() + "/databases/tapfish.sqlite");
		defaults.initialize();

		// Posts only when zipping reported success and the server configuration response has
		// loaded.
		if (statusLoad != null && statusLoad.isSuccess() && GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject!=null)
		{
			PostGameStateNotification listener = new PostGameStateNotification(new PostGameStateListener(){

				@Override
				public void onCancel() {
					Log.v("TapFishUtil", "///GameState Post onCancel");
					executePostGamePostingCallback(callback);
				}

				@Override
				public void onFailure(String failureMessage,int status) {
					// When there is no internet, the retry runs only from the dialog's onDismiss.
					// Ok, cancel and close just hide the dialog.
					if(failureMessage.equalsIgnoreCase("INTERNET_NOT_AVAILABLE_ERROR")){
						DialogNotificationListener listener = new DialogNotificationListener(){

							@Override
							public void onCancel() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onClose() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onDismiss() {
								TapFishUtil.postGameState(nextLevel, ageInMinutes, retries+1, callback);								
							}

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}
						};
						String gamestate_save_failed_dialog_info= "Network unavailable, you need to be connected to the internet to play TapFish. Try Again?";
						DialogManager.getInstance().show(gamestate_save_failed_dialog_info, "Network not available!", "Ok", "", true, false, listener);
					}else{
						TapFishUtil.postGameState(nextLevel, ageInMinutes, retries+1, callback);
					}
				}

				@Override
				public void onNetworkFailure() {
					// A network failure retries at once, without asking the user.
					TapFishUtil.postGameState(nextLevel, ageInMinutes, retries+1, callback);					
				}

				@Override
				public void onSuccess(GameState gamestate) {
					Log.v("TapFishUtil", "///GameState Post onSuccess");
					executePostGamePostingCallback(callback);
				}

			});
			// The upload reads tapfish.zip from the Downloads folder that was checked or created
			// above.
			Gapi.getInstance().postGameState(listener,
					AppDataFolder.get() + "/Downloads/tapfish.zip", nextLevel, ageInMinutes);
		} else {
			executePostGamePostingCallback(callback);
		}

	}

	/**
	 * @param nextLevel
	 * @param ageInMinutes
	 */
	public static synchronized void postGameState(final int nextLevel, final int ageInMinutes, final Callable<Void> callback) {
		// The retry count always starts at 0 here. If the database fails its integrity check,
		// nothing is posted and the callback is not run.
		if(TapFishDataHelper.getInstance().isUserDBIntegrityOk()) {
			postGameState(nextLevel, ageInMinutes, 0, callback);
		}else{
			showCorruptGameStateAlert();
		}			

	}

	/**
	 * Every line, including the last, ends in '\n'. On a read error, the text read so far is
	 * returned.
	 */
	public static String readRawTextFile(int id) {
		InputStream inputStream = BaseActivity.getContext().getResources().openRawResource(id);

		InputStreamReader in = new InputStreamReader(inputStream);
		BufferedReader buf = new BufferedReader(in);

		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = buf.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			GapiLog.e("Raw file read error", e);
		} finally {
			try {
				buf.close();
			} catch (IOException e) {
				GapiLog.e("Raw file read error", e);
			}
		}
		return text.toString();
	}

	/**
	 * Replaces (primaryfish) with the primary fish name and
	 * (secondaryfish) with the secondary fish name.
	 * */
	public static String replaceString(String message,String primaryName,String secondaryName){
		// Each call replaces every occurrence of the placeholder, not just the first.
		if(message.contains("(primaryfish)")){
			message = message.replace("(primaryfish)", primaryName);
		}
		if(message.contains("(secondaryfish)")){
			message = message.replace("(secondaryfish)", secondaryName);
		}
		return message;
	}

	/**
	 * Scales x by -1, which mirrors the bitmap left to right. Null input returns null.
	 */
	public static Bitmap rotateBitmap(Bitmap original) {
		if(original!=null){
			int width = original.getWidth();
			int height = original.getHeight();
			Matrix matrix = new Matrix();
			matrix.setScale(-1, 1);
            return Bitmap.createBitmap(original,0,0, width, height, matrix,true);
        }else return null;
	}

	public static Bitmap scaledBitmap(Bitmap original)
	{
		if(original==null)
			return null;
		else{
			int screenW = ((Activity)BaseActivity.getContext()).getWindow().getWindowManager().getDefaultDisplay().getWidth();
			int screenH = ((Activity)BaseActivity.getContext()).getWindow().getWindowManager().getDefaultDisplay().getHeight();

			// Scales only when both sides are below the 800x480 baseline, each axis by screen size
			// over baseline. On a 400x240 screen, a 200x100 bitmap becomes 100x50. A 1024x400
			// screen returns the original.
			if(screenW<800 && screenH<480){
			float presentWidth = (float) screenW/(float)800;
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(original, (int)(((double)original.getWidth()/(double)800)*screenW), 
					(int)(((double)original.getHeight()/(double)480)*screenH), false);
			return resizedBitmap;
			}else
				return original;
		}
	}

	public static void setIntSharedPref(String key, int value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putInteger(key, value);
	}

	public static void setLongSharedPref(String key, long value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putLong(key, value);
	}

	/**
	 * The value is stored with putInteger, so readers must read it as an integer.
	 */
	public static void setBooleanSharedPref(String key, int value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putInteger(key, value);
	}

	public static void setStringSharedPref(String key, String value){
		TFSharedPreferences defaults = TFPreferencesManager.getDefaultSharedPreferences();
		defaults.putString(key, value);
	}
	/**
	 * The alert appears only when the local GV is at least the server's
	 * showCorruptGameStateMessage value. Without the custom attributes map, nothing is shown.
	 */
	private static void showCorruptGameStateAlert() {
		boolean showAlert = false;
		HashMap<String, String> customAttributes = GapiConfig.getInstance().responseObject.getCustomAttributesMap();
		if(customAttributes != null) {
			String version = GapiConfig.getInstance().getGV();
			float gameVersion = parseFloat(version);
			float alertFromVersion = parseFloat(customAttributes.get("showCorruptGameStateMessage"));
			
			if (gameVersion >= alertFromVersion) {
				showAlert = true;
			}
		}
		
		if(showAlert) {
			// Server-supplied texts take precedence, and the built-in strings are used only when a
			// lookup returns null.
			String title = GapiConfig.getInstance().getMsgById("corrupt_game_state_title");
			if(title == null) title = "Corrupt Game State";
			String message = GapiConfig.getInstance().getMsgById("corrupt_game_state_message");
			if(message == null) message = "Your game state is corrupt, contact Gameview studios for further assistance.";
			DialogManager.getInstance().show(message, 
				title, "Ok", null, true, false, new DialogNotificationListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
			});
		}
	}
	
	private static void showDialog(){
		DialogManager.getInstance().show("We're sorry but the Event is not available.", null,
				"OK", null, true, false, new DialogNotificationAdapter(){
			public void onDismiss() {
				super.onDismiss();
				DialogManager.getInstance().hide();
			}

			public void onOk() {
				DialogManager.getInstance().hide();
			}
		});
	}

	/***
	 * Updates the virtual item path to its downloaded asset path, downloading the
	 * resources when they are missing.
	 * ***/

	public static StoreVirtualItem setVirtualItemPathForInventory(final short storeVisibleId,final short categoryVisbileId, final short virtualItemVisibleId, final boolean isStoreForBreeding, final PannelManager pannelManager,final int inventoryNumber,
			final InventoryItem inventorydb, final String itemCount){
		
		// Returns null when the store list is empty, or when the store or category is missing or
		// has no entries.
		StoreModel watchTheStore=null;
		StoreCategoryModel watchTheModel=null;
		IStoreItemModel itemModel=null;
		
		if(Gapi.getInstance()!=null && Gapi.getInstance().getStoreModelList() != null && Gapi.getInstance().getStoreModelList().size()>0 ){
		   
			watchTheStore= Gapi.getInstance().getStoreModel(storeVisibleId);
			 if(watchTheStore!=null&& watchTheStore.categoryList!=null && watchTheStore.categoryList.size()>0){
				  watchTheModel=watchTheStore.getStoreCatogoryModel(categoryVisbileId);
				   if(watchTheModel!=null&& watchTheModel.items!=null && watchTheModel.items.size()>0){
					    itemModel=watchTheModel.getStoreItemModel(virtualItemVisibleId);
				   }else{
					   return null;
				   }
				   
			}else{
				return null;
			}
		}else{
			return null;
		}
	
		StoreVirtualItem virtualItem=null;
		if(itemModel!=null && itemModel.isModelPresent()){
		    virtualItem=(StoreVirtualItem)itemModel.getModel();
		}else if(isStoreForBreeding){
			if(null!=itemModel && !itemModel.isModelPresent()){
				
				StoreVirtualItemBreededProxy proxyItem=(StoreVirtualItemBreededProxy)itemModel;
				 ArrayList<StoreItemModel> breededItemList=BreedLabTab.getBreededCombination(proxyItem.getParentX(), proxyItem.getParentY());
				 if(breededItemList!=null && !breededItemList.isEmpty()){
					 for(StoreItemModel item : breededItemList){
						   if(item.getVisible_id()==proxyItem.getVisible_id()){
							   proxyItem.setModel(item);
							   break;
						   }
					   }	   
					   virtualItem=(StoreVirtualItem)proxyItem.getModel();
				 }else{
					   return null;
				 }
			  }
			}
		// Local items are returned without any path change.
		if(virtualItem!=null && !virtualItem.isLocal()){
			
			final StoreResourceModel storeResource=virtualItem.getResourceForType("default_zip");
			if(storeResource!=null){
				{
					// The folder name is the resource id with every '$' removed. For example, id
					// "$fish12" maps to <data folder>/download/fish12.
					final String zipPath=AppDataFolder.get() + "/download/"+storeResource.getId().replace("$", "");
					File f = new File(zipPath);
					
					// An empty resource id never counts as downloaded, even if the folder exists.
					if (!storeResource.getId().equals("") && f.exists() && f.isDirectory()) {
						virtualItem.setPath(zipPath);	
					}
					else{
						// Without a panel manager, nothing is downloaded and the path is set to
						// "".
						if(pannelManager!=null){
							final StoreVirtualItem item=virtualItem;
							   DownloadResourcesListener listener = new DownloadResourcesListener() {
								@Override
								public void onDownloadStart() {}
								
								@Override
								public void onDownloadSuccess() {
									if(pannelManager!=null){
										if(!storeResource.getId().equals("")){
											item.setPath(zipPath);
										}
									}
									
								}
								@Override
								public void onDownloadFailure(String r) {
										 
										 // The failure dialog is posted to the main looper, so it
										 // is shown on the UI thread whichever thread reports the
										 // failure.
										 Handler handler = new Handler(Looper.getMainLooper());
										 handler.post(new Runnable() {
										    @Override
										    public void run() {
										    	DialogNotificationListener listener = new DialogNotificationListener() {

													@Override
													public void onOk() {
														// Retry blocks all operations and repeats the whole
														// lookup and download with the same arguments. Every
														// other button re-enables operations.
														TapFishActivity.getActivity().DisableAllOperations();
														setVirtualItemPathForInventory(storeVisibleId,categoryVisbileId, virtualItemVisibleId, isStoreForBreeding, pannelManager, inventoryNumber, inventorydb, itemCount);
													}
													
													@Override
													public void onDismiss() {
														TapFishActivity.getActivity().EnableAllOperations();
														DialogManager.getInstance().hide();
														
													}
													
													@Override
													public void onClose() {
														TapFishActivity.getActivity().EnableAllOperations();
														DialogManager.getInstance().hide();
														
													}
													
													@Override
													public void onCancel() {
														TapFishActivity.getActivity().EnableAllOperations();
														DialogManager.getInstance().hide();
														
													}
												};
												DownloadResourcesDialog.getInstance(true).hide();
												DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
														GapiConfig.getInstance().getMsgById("no_internet_connection"), 
														GapiConfig.getInstance().getMsgById("retry"),
														GapiConfig.getInstance().getMsgById("cancel"),
														true, true, listener);
										    }
										});
									}
						    	};
						    	
								// The path is set only from onDownloadSuccess, so the item
								// returned below keeps its current path until that runs.
								TapFishUtil.downloadStoreVirtualItem(listener, virtualItem, zipPath);			       
						}else{
							virtualItem.setPath("");	
						}
					}
				}	
			}
		}
	   
	   return virtualItem;
		
	}

	/**
	 * Glows only when a user message exists and its hash differs from the stored
	 * user_message_hash.
	 */
	public static boolean shouldUserMessageButtonGlow(){
		String value=TFPreferencesManager.getDefaultSharedPreferences().getString("user_message_hash", "");
		boolean glow=false;
		if(StoreController.getInstance().userMessageModel==null)
			glow=false;
		else if(!(value.equalsIgnoreCase(StoreController.getInstance().userMessageModel.getHash())))
			glow=true;
		else
			glow=false;
		return glow;
	}
	
	public static void showNeighborGameStateCorruptDialog()
	{
		// Runs on the UI thread, so callers may invoke it from any thread.
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().show("Error occured while reading neighbor's gamestate. Please try again.", "ERROR","OK","",true,false,new DialogNotificationListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}

					// Both Ok and dismiss also close the loading window.
					@Override
					public void onDismiss() {
						DialogManager.getInstance().hide();
						LoadingWindow.getInstance().dismiss();
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
						LoadingWindow.getInstance().dismiss();
					}});
			}
		});
	}

	public static void showCurrencyStore(String selectedTab) {
		boolean httpsPayPalEnabled = true;
		boolean payPalEnabled = false;
		boolean httpsGoogleCheckoutEnabled = true;
		boolean googleCheckoutEnabled = false;
		// Boolean.parseBoolean returns false for a missing attribute. The defaults above survive
		// only if the lookups throw first.
		try {
			String httpsPayPal = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("httpsPaypalEnabled");
			String paypalEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("paypalEnabled");
			String httpsGoogleCheckout = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("httpsGoogleCheckoutEnabled");
			String googleCheckout = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("googleCheckoutEnabled");
			httpsPayPalEnabled = Boolean.parseBoolean(httpsPayPal);
			payPalEnabled = Boolean.parseBoolean(paypalEnabled);
			httpsGoogleCheckoutEnabled = Boolean.parseBoolean(httpsGoogleCheckout);
			googleCheckoutEnabled = Boolean.parseBoolean(googleCheckout);
		}catch(Exception e) {
			GapiLog.e("OptionMenuPopup", e);
		}
		
		// Amazon builds ignore every payment flag and open the Amazon dialog directly.
		if(!isAmazonBuild()) {
			if(isHttpsEnabled()) {
				// && binds tighter than ||. The option popup opens when a payment flag is on, or
				// when in-app is off and the offerwall is on.
				if(httpsPayPalEnabled || httpsGoogleCheckoutEnabled || !GapiConfig.getInstance().responseObject.isInAppEnabled() && GapiConfig.getInstance().responseObject.isOfferwallEnabled()) {
					PopUpManager.getInstance().show(InAppPurchaseOptionPopup.class, new Object[] { selectedTab });
				}else {
					if(GapiConfig.getInstance().responseObject.isInAppEnabled()) {
						GoogleInappPurchase.getInstance(getStoreModelByName("Currency")).show(selectedTab,true);
					}else {
						// With no purchase option to show, operations are re-enabled so the UI
						// does not stay blocked.
						TapFishActivity.getActivity().EnableAllOperations();
					}
				}
			}else {
	
				if(payPalEnabled || googleCheckoutEnabled || !GapiConfig.getInstance().responseObject.isInAppEnabled() && GapiConfig.getInstance().responseObject.isOfferwallEnabled()) {
					PopUpManager.getInstance().show(InAppPurchaseOptionPopup.class, new Object[] { selectedTab });
				}else {
					if(GapiConfig.getInstance().responseObject.isInAppEnabled()) {
						GoogleInappPurchase.getInstance(getStoreModelByName("Currency")).show(selectedTab,true);
					}else {
						TapFishActivity.getActivity().EnableAllOperations();
					}
				}
			}
		}else {
			AmazonInappPurchaseDialog.getInstance(getStoreModelByName("Currency")).show(selectedTab,true);
		}
	
	}

	public static void showCurrencyStoreAndDownloadGifts(String selectedTab){
		DialogManager.getInstance().show(getServerConfigurableStringOrDefaultIfNotExist("inapp_deactivated_tapfish"), null,
				"Ok", null, true, false, new DialogNotificationListener(){

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
		});
	}
	
	/**
	 * While another dialog is showing, no dialog opens here. The listener receives onDismiss
	 * straight away.
	 */
	public static void showDeepDiveNoCurrencyDialog(final boolean isBucks, final DialogNotificationListener listener) {
		if(DialogManager.getInstance().getisDialogShowing()){
			if(listener != null)
				listener.onDismiss();
			return;
		}
		String msg;
		if(isBucks)
			msg = "Sorry, you do not have enough bucks. Would you like to buy more?";
		else
			msg = "Sorry, you do not have enough coins. Would you like to buy more?";

		DialogManager.getInstance().show(msg, 
				null, "Buy More", null, true, false, new DialogNotificationListener() {

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
						if(listener != null)
							listener.onOk();
						TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
						if (!isBucks) {
							// Records which currency the in-app store should open on.
							prefs.putString("showInapp", "coins");
							FlurryHandler.logFlurryInsufficentCoins();
						}
						else {
							prefs.putString("showInapp", "bucks");
							FlurryHandler.logFlurryInsufficentBucks();
						}
					}        

					@Override
					public void onCancel() {
						if(listener != null)
							listener.onCancel();
					}

					@Override
					public void onClose() {
						DialogManager.getInstance().hide();
						if(listener != null)
							listener.onClose();
					}

					@Override
					public void onDismiss() {
						if(listener != null)
							listener.onDismiss();
					}
				});
		// Runs after show, so the close button appears on the dialog just opened.
		DialogManager.getInstance().showCloseBtn();
	}
	
	public static void showMaximumPointsMsg() {
		DialogManager.getInstance().show("You already reached Maximum Score", null,
				"Ok", null, true, false, new DialogNotificationAdapter(){
			public void onDismiss() {
				TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
				// Only dismissing clears SHOW_MAXIMUM_POINT_MSG. Pressing Ok just hides the
				// dialog.
				prefs.putBoolean("SHOW_MAXIMUM_POINT_MSG", false);
				DialogManager.getInstance().hide();
			}

			public void onOk() {
				DialogManager.getInstance().hide();
			}
		});
	}

    /**
     * Shows the dialog message, if user haven't enough currency
     * 
     * @param isBucks
     * @param listener
     */
    public static void showNoCurrencyDialog(final boolean isBucks, final DialogNotificationListener listener) {
        // If another dialog is already on screen, no second one is stacked; the caller's listener
        // gets onDismiss at once so its flow still finishes.
        if (DialogManager.getInstance().getisDialogShowing()) {
            if (listener != null) {
                listener.onDismiss();
            }
        } else {
            String title = "Sorry, you do not have enough bucks. Would you like to buy more?";
            if (!isBucks) {
                title = "Sorry, you do not have enough coins. Would you like to buy more?";
            }
            DialogManager.getInstance().show(title, null, "Buy More", null, true, false, new DialogNotificationListener() {

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onClose() {
                    DialogManager.getInstance().hide();
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onOk() {
                    // The dialog is hidden before the caller's onOk and before the currency store
                    // opens, so the store does not appear under this dialog.
                    DialogManager.getInstance().hide();
                    if (listener != null) {
                        listener.onOk();
                    }

                    if (!isBucks) {
                        // Show coins
                        TapFishUtil.showCurrencyStoreAndDownloadGifts("coins");
                        FlurryHandler.logFlurryInsufficentCoins();
                    } else {
                        // show bucks
                        TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
                        FlurryHandler.logFlurryInsufficentBucks();
                    }

                }
            });
            // The close button is enabled after show, so closing goes through onClose and hides
            // the dialog.
            DialogManager.getInstance().showCloseBtn();
        }
    }

    /**
     * return true if the user's level allows spin for free and it is enabled, else false
     * 
     * @return true or false
     */
    private static boolean showSpinToWin() {
        HashMap<String, String> customAttributesXML = GapiConfig.getInstance().responseObject.getCustomAttributesMap();
        // With no spinForFreeLevel attribute the minimum level is 1. For example, a value of "5"
        // with a user at level 4 hides spin for free.
        int minLevelLimitation = customAttributesXML.containsKey("spinForFreeLevel") ? parseInt(
                customAttributesXML.get("spinForFreeLevel"), 1) : 1;
        int userLevel = UserManager.getInstance().level;
        // The handler is only created and asked once the level check passes.
        return userLevel >= minLevelLimitation && new SpinForFreeHandler().isEnabled();
    }

    /**
     * UserGameStte corrupt
     */
    public static void showUserGameStateCorruptDialog() {

        // Posted to the UI thread so this can be called from any thread.
        TapFishActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show("Error occured while creating gamestate, please restart the game. "
                        + "If the issue persists, contact customer support.", "ERROR", "Quit Game", "", true, false,
                        new DialogNotificationListener() {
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
                                // Dismissing this dialog ends the app process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
            }
        });
    }

    /**
     * offer button Action for simple offers, quest tasks, sale & normal offers. For Sale id community message, and quest id for tasks.
     */
    public static void showUserMessageNavigationUI() {
        // Uses the button at index 0.
        showUserMessageNavigationUI(0);
    }

    /**
     * offer button Action for simple offers, quest tasks, sale & normal offers For Sale id community message, and quest id for tasks
     */
    public static void showUserMessageNavigationUI(int huid) {

        // Any exception here is logged and swallowed, so a bad message button just does nothing.
        try {
            if (StoreController.getInstance().userMessageModel == null) {
                return;
            }

            UserMessageButtonModel messageButton = StoreController.getInstance().userMessageModel.getButtonAt(huid);

            if (messageButton == null || messageButton.getStoreName() == null) {
                return;
            }

            String storeTitle = messageButton.getStoreName();
            // Store names are matched ignoring case but must otherwise equal these literals
            // exactly.
            if (storeTitle.equalsIgnoreCase("Spin2Win")) {
                spin2WinNavigation();
            } else if (storeTitle.equalsIgnoreCase("Quest")) {
                handleUserQuests(messageButton);
            } else if (storeTitle.equalsIgnoreCase("JackpotSpin")) {
                jackpotSpinNavigation();
            } else if (storeTitle.equalsIgnoreCase("Events")) {
                eventFeatureNavigation(TapFishConstant.EVENTS.SIMPLE_EVENT.value());
            } else if (storeTitle.equalsIgnoreCase("BreedingEvent")) {
                eventFeatureNavigation(TapFishConstant.EVENTS.BREEDING_EVENT.value());
            } else if (storeTitle.equalsIgnoreCase("TrianingEvent")) {
                eventFeatureNavigation(TapFishConstant.EVENTS.TRAINING_EVENT.value());
            } else if (storeTitle.equalsIgnoreCase("BreedingLab")) {
                BreedingLabDialog.getInstance().show(1);
            } else if (storeTitle.equalsIgnoreCase("MysteryLab")) {
                BreedingLabDialog.getInstance().show(2);
            } else if (storeTitle.equalsIgnoreCase("Currency")) {
                // The game state is set to 0 before the currency store is shown.
                TapFishActivity.getActivity().setGameState((short) 0);
                // A catId of 0 opens bucks; any other catId, including -1, opens coins.
                showCurrencyStoreAndDownloadGifts(messageButton.getCatId() == 0 ? "bucks" : "coins");

            } else if (storeTitle.equalsIgnoreCase("NewEvent")) {

                // With an active event, version 5 opens the bubble fish UI and version 4 the deep
                // dive UI; any other version does nothing. Without an active event, a dialog is
                // shown instead.
                if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                        && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {

                    if (EventHandler.getInstance().getEventVersion() == 5) {
                        TapFishActivity.getActivity().showBubbleFishEventUI(1);
                    } else if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
                        TapFishActivity.getActivity().showDeepDiveEventUI(1);
                    }
                } else {
                    TapFishUtil.showDialog();
                }
            }else if (storeTitle.equalsIgnoreCase("EventStore")) {
                
                // Unlike NewEvent, only version 5 opens anything here.
                if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                        && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {

                    if (EventHandler.getInstance().getEventVersion() == 5) {
                        TapFishActivity.getActivity().showBubbleFishEventUI(1);
                    } 
                } 
                else {
                    TapFishUtil.showDialog();
                }
            } 
            else if (messageButton.getCatId() == -1 && messageButton.getItemId() == -1 && StoreController.getInstance().isStoreExists(huid)) {
                TapFishActivity.getActivity().getStoreManager().show();
            } else if (messageButton.getCatId() != -1 && messageButton.getItemId() == -1 && StoreController.getInstance().isStoreExists(huid)) {

                if (storeTitle.equalsIgnoreCase("Fish Eggs")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().fishEggId);
                } else if (storeTitle.equalsIgnoreCase("Decorations")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().decorationId);
                } else if (storeTitle.equalsIgnoreCase("Plant")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().plantId);
                } else if (storeTitle.equalsIgnoreCase("Backgrounds")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(BackgroundManager.backgroundId);
                } else if (storeTitle.equalsIgnoreCase("Food Bricks")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().foodBrickId);
                } else if (storeTitle.equalsIgnoreCase("SpecialItem")) {
                    if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                            && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                       
                        TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().getSpecialItemId());
                    }else{
                    	TapFishUtil.showDialog();
                    }
                }
            } else if (messageButton.getCatId() != -1 && messageButton.getItemId() != -1 && StoreController.getInstance().isStoreExists(huid)) {

                if (storeTitle.equalsIgnoreCase("Fish Eggs")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(StoreController.getInstance().fishEggId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Decorations")) {
                    TapFishActivity.getActivity().getStoreManager()
                            .showItem(StoreController.getInstance().decorationId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Plant")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(StoreController.getInstance().plantId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Backgrounds")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(new BackgroundManager().getBackgroundId(), messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Food Bricks")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(StoreController.getInstance().foodBrickId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("SpecialItem")) {
                    if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                            && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                       
                        TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().getSpecialItemId());
                    }else{
                    	TapFishUtil.showDialog();
                    }
                }
            } else if (storeTitle.equalsIgnoreCase("SpecialItem")) {
            	TapFishUtil.showDialog();
            }

        } catch (Exception e) {
        	GapiLog.e("TapFishUtil", e);
        }
    }

    /**
     * Simple POST for server calls.
     * 
     * @param postURL
     * @param postparam
     * @param wfi
     */
    public static void simpleServerPostHit(String postURL, Hashtable<String, Object> postparam, WebFetcherInterface wfi) {
        // A null delegate is replaced with a notification whose callbacks do nothing, so the
        // request always has one to report to.
        WebFetcherInterface finalWFI = wfi;

        if (wfi == null) {
            CustomAttributesInterface customAttributesInterface = new CustomAttributesInterface() {
                @Override
                public void onSuccess(String responseObject) {
                }

                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onNetworkFailure(String error) {
                }

                @Override
                public void onCancel() {
                }
            };

            finalWFI =  new CustomFetcherNotification(customAttributesInterface) {
			};
        }

        // With null params no request is sent at all, and the delegate is never called.
        if (postparam != null) {
            WebFetcher.webFetcherPostRequestWithDelegate(finalWFI, postURL, 0, postparam).startFetchingAsynchronously();
        }
    }
    
    /**
     * Opens spin for free, or tells the user that it is unavailable
     */
    private static void spin2WinNavigation() {
        if (TapFishActivity.getActivity() != null) {
            if (showSpinToWin()) {
                new NewSpinForFreePopUp();
            } else {
                DialogManager.getInstance().show("Spin for free is currently unavailable.", "", "Ok", "", true, false, new DialogNotificationAdapter() {
                    @Override
                    public void onOk() {
                        DialogManager.getInstance().hide();
                    }

                });
            }
        }
    }

    /**
     * Displays the given textures as frames of an animation drawable, each frame shown for the given duration.
     * 
     * @param view
     * @param list
     * @param speedMultiplier
     * @param isoneShot
     * @return the started animation, or null if there is no context
     */
    public static AnimationDrawable startAnimationFromDrawableImages(View view, ArrayList<String> list, int speedMultiplier, boolean isoneShot) {
        // Each name in list becomes one frame lasting speedMultiplier milliseconds; 10 frames at
        // 100 give one second per cycle. The list must not be null.
        AnimationDrawable animation = new AnimationDrawable();
        // Returns null before touching the view when there is no context.
        if (BaseActivity.getContext() == null) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = TextureManager.getInstance().getBitmap(list.get(i));
            BitmapDrawable frame = new BitmapDrawable(bitmap);
            animation.addFrame(frame, speedMultiplier);

        }
        animation.setOneShot(isoneShot);

        final AnimationDrawable finalAnimation = animation;
        view.setBackgroundDrawable(animation);
        // Start is posted so it runs after the view has taken the new background.
        view.post(new Runnable() {
            public void run() {
                finalAnimation.start();
            }
        });

        return animation;
    }

    /** class for Handling PostRetries */
    private static final class PostGameStateNotification implements GameStateNotificationListener {
        PostGameStateListener m_pgsListener;
        static final int MAXIMUM_POST_RETRIES = 3;
        int m_gamePostRetryCount = 0;

        /**
         * @param pgsListener
         *            - changes in Game state
         */
        public PostGameStateNotification(PostGameStateListener pgsListener) {
            m_pgsListener = pgsListener;
        }

        /**
         * @return the number of failed game posts
         */
        public int getRetryCount() {
            return m_gamePostRetryCount;
        }

        /**
         * @param gamePostRetryCount
         *            - the number of failed game posts
         */
        public void setRetryCount(int gamePostRetryCount) {
            m_gamePostRetryCount = gamePostRetryCount;
        }

        public void onNetworkFailure() {
            GapiLog.i("GameStatePost", "PostgameState network failure");
            m_pgsListener.onNetworkFailure();
        }

        /**
         * Each failure raises the count by one and hands it to the listener, so the listener
         * decides whether to post again; network failures and cancels leave the count unchanged.
         */
        public void onFailure(String error) {
            // increment the count once in onFailure callback. This count
            // will be used next time if this request fails
            m_gamePostRetryCount = m_gamePostRetryCount + 1;
            setRetryCount(m_gamePostRetryCount);
            m_pgsListener.onFailure(error, getRetryCount());
            GapiLog.i("GameStatePost", "PostgameState failure:" + error);
        }

        public void onCancel() {
            GapiLog.i("GameStatePost", "PostgameState cancel");
            m_pgsListener.onCancel();
        }

        /**
         * A successful post resets the count, so the next failure starts again at 1.
         */
        public void onSuccess(GameState responseObject) {
            GapiLog.i("GameStatePost", "PostgameState Success");
            setRetryCount(0);
            m_pgsListener.onSuccess(responseObject);
        }

    }

    /**
     * Stores the hash of the current user message in the preferences
     */
    public static void storeUserMessageHashInPref() {
        // With no user message model an empty string is stored, which replaces any earlier hash.
        String user_message_hash = StoreController.getInstance().userMessageModel == null ? "" : StoreController.getInstance().userMessageModel.getHash();
        TFPreferencesManager.getDefaultSharedPreferences().putString("user_message_hash", user_message_hash);
    }

    /**
     * Returns val trimmed, or defaultVal if val is null, empty or only whitespace. For example, "
     * 42 " gives "42" and "   " gives defaultVal.
     */
    public static String strVal(String val, String defaultVal) {
        String result = defaultVal;
        try {
            if (val != null) {
                String strVal = val.trim();
                if (strVal.length() != 0) {
                    result = strVal;
                }
            }
        } catch (Exception e) {
        	GapiLog.e("TapFishUtil", e);
        }
        return result;
    }

    /**
     * @param mTime
     *            time in String format
     * @return time in long value
     */
    public static long stringDateToLong(String mTime) {
        return Util.getZoneIndependentTime(mTime);
    }

    /**
     * Checks that the url contains http:// or https:// and matches the URL pattern.
     * 
     * @param url
     * @return boolean
     */
    public static boolean validateUrl(String url) {
        boolean isValidURL = true;
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
            isValidURL = false;
        } else {

            try {
                String URL_VALIDATION_REGEX = "(([a-zA-Z][0-9a-zA-Z+\\-\\.]*:)?/{0,2}[0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]+)?(#[0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]+)?";

                // matches needs the whole string to fit the pattern, so a space anywhere makes the
                // url invalid.
                isValidURL = url.matches(URL_VALIDATION_REGEX);
            } catch (Exception e) {
            	GapiLog.e("validateUrl(TapFishUtil)", e);
                isValidURL = false;
            }
        }
        return isValidURL;

    }

    /**
     * Accept StoreVirtualItem, Sort positions ascending.
     * 
     */
    public static class VirtualItemArrayByIdSorter implements Comparator<StoreVirtualItem> {
        /**
         * Positions are compared, not subtracted, so large values cannot overflow. Equal positions
         * return 0.
         */
        public int compare(StoreVirtualItem first, StoreVirtualItem second) {
            int item1 = first.getPosition();
            int item2 = second.getPosition();

            return item1 == item2 ? 0 : item1 < item2 ? -1 : 1;
        }
    }

    /**
     * Accepts String values for numbers, and sorts them in ascending order.
     * 
     */
    public static class StringNumbersArrayComparator implements Comparator<String> {
        public int compare(String first, String second) {
            int item1 = TapFishUtil.parseInt(first);
            int item2 = TapFishUtil.parseInt(second);
            // Compares the parsed values directly instead of subtracting them, so the result
            // cannot overflow.
            return item1 == item2 ? 0 : item1 < item2 ? -1 : 1;
        }
    }

    /**
     * listener for storeItems Icon Success/Failure
     */
    private static final class TFStoreItemIconManager implements StoreItemIconListener {
        ImageView imageView = null;
        ProgressBar progressBar = null;
        TFStoreItemIconListener listener = null;
        boolean getRotated = false;

        private TFStoreItemIconManager(ImageView imageView, ProgressBar spinner, TFStoreItemIconListener listener) {
            this.imageView = imageView;
            this.progressBar = spinner;
            this.listener = listener;
        }

        private TFStoreItemIconManager(ImageView imageView, ProgressBar spinner, TFStoreItemIconListener listener, boolean isRotated) {
            this(imageView, spinner, listener);
            this.getRotated = isRotated;
        }

        /**
         * While downloads are cancelled the result is dropped: the views are not touched and the
         * listener is not called.
         */
        public void onSuccess(IStoreModel item, Bitmap bitmap) {
            if (!DownloadManager.canceldownLoad) {
                Bitmap rotatedBitmap = bitmap;

                // The bitmap is only rotated and shown when there is a view, a bitmap and a
                // StoreVirtualItem. Otherwise the listener gets the bitmap unrotated.
                if (imageView != null && bitmap != null && item instanceof StoreVirtualItem) {

                    if (getRotated) {
                        rotatedBitmap = rotateBitmap(bitmap);
                    }

                    imageView.setImageBitmap(rotatedBitmap);
                    imageView.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                if (listener != null) {
                    listener.onSuccess((StoreVirtualItem) item, rotatedBitmap);
                }
            }
        }

        /**
         * On error the progress bar is hidden and the image view is shown anyway, so whatever it
         * held before stays visible.
         */
        public void onError(Constants.StatusType type, String message) {
            if (!DownloadManager.canceldownLoad) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }

        @Override
        public void onDownoadingStart() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
