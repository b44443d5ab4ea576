package com.dalrinor.tapfish.common.util;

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
	 
	 public static boolean addFishToInventoryDB(Fish fi) {
	        boolean result = false;
	        
	    	try {
		        result = TapFishDataHelper.getInstance().insertInventoryFish(fi);
		        if (result) 
			    {
			    	InventoryDB inventoryDB = InventoryDB.FishToInventoryDB(fi);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
		        TrophyHandler.getInstance().checkIfTrophyUnlocked(fi.getVirtualItem(), false);
	    	} catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
		    return result;
	    }
	 
	 /**
	  * Same as the other inventory helpers, but with no trophy check.
	  */
	 public static boolean addFoodBrickToInventoryDB(FoodBrick fb) {
	        boolean result = false;
	        
	    	try {
		        result = TapFishDataHelper.getInstance().insertInventoryFoodBrick(fb);
		        if (result) 
			    {
			    	InventoryDB inventoryDB = InventoryDB.FoodBrickToInventoryDB(fb);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
	    	}
	    	catch (Exception e) {
		    	GapiLog.e(TapFishUtil.class.getSimpleName(), e);
		    }
		    return result;
	    }
	 
	 public static boolean addPlantToInventoryDB(Plant pl) {
	        boolean result = false;
	        
	    	try {
		        result = TapFishDataHelper.getInstance().insertInventoryPlant(pl);
		        if (result) 
			    {
			    	InventoryDB inventoryDB = InventoryDB.PlantToInventoryDB(pl);
			        TapFishDataHelper.getInstance().addInventoryItemToList(inventoryDB);
			    }
		        TrophyHandler.getInstance().checkIfTrophyUnlocked(pl.getVirtualItem(), false);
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
			        String maxUniqueTrainableStr = (String) GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("numberOfTrickFish");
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
				            if (TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() >= maximumUniqueTrainableFishCountMax)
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
            // sat and cm are the same object.
            ColorMatrix sat = cm;
            sat.setSaturation(0);
            ColorMatrixColorFilter f=new ColorMatrixColorFilter(sat);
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

        	    byte buf[]=new byte[1024];
        	    int len;
        	    // Copies in 1 KB chunks until read reports end of stream.
        	    while ((len = in.read(buf))>0) {
        	    	out.write(buf, 0, len);
        	    }
        	    in.close();
        	    out.close();
        	} catch(FileNotFoundException ex) {
        		GapiLog.e("TapFishUtil | copyFile() ", ex);
        		// A missing source file or unopenable destination ends the whole process. Other
        		// I/O errors are only logged.
        		System.exit(0);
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
}
