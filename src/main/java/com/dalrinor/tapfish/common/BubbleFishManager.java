/*
 * Places bubble-fish event fish into tanks and tracks their event bookkeeping. Fish arrive from
 * the store, from free drops, or from the inventory. If the current tank rejects one, it goes to
 * another tank with room or into the inventory. Store stock per item is kept in shared preferences
 * under "clamCount"+name and "lastClamDropTime"+name and grows back with elapsed game time. Each
 * placed fish is registered as a blinking-fish model on the active BubbleFishEvent, and
 * event-state tables record the tutorial fish count and the free item's primary key. Many methods
 * act only when the EventHandler reports event version 5, and they cast the active event to
 * BubbleFishEvent.
 */
package com.dalrinor.tapfish.common;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TankBlinkingFishModel;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.FreeSpecialItemIdTable;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialog;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialogListener;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One shared instance, reached through getInstance, holds two kinds of state: copies of
 * preference-backed counters and timestamps, and transient UI and inventory fields that anonymous
 * listeners read after the creating method has returned.
 */
public class BubbleFishManager {
	/**
	 * Copies of the last value read from or written to preferences. The getters re-read
	 * preferences on every call, so these fields do not replace the stored values.
	 */
	private long requiredTimeToDrop=0;
	private long requiredTimeToLoveDrop=0;
	private int requiredCount=0;
	/**
	 * Set to true by loadBubbleZFishes before it registers models. No method of this class sets it
	 * back to false.
	 */
	public boolean isThreadUpdatingMap=false;
	/**
	 * addBubbleFish sets this to the fish it has just placed, so the status pop-up targets that
	 * fish.
	 */
	public Fish fishForPopUpStatus=null;
	public boolean showEvolveStars=false;
	/**
	 * Read through toShowFishBubble. It starts true, and resetShowFishBubble restores it.
	 */
	private boolean showFishBubble=true;
	public int currentbubbleFishId=0;
	private boolean showBubbleFishProfile=false;
	private static BubbleFishManager bubbleManager=null; 
	/**
	 * The inventory record picked by isTutorialBubbleZfishMovedToActiveTank. It is a field because
	 * that method's onSuccess callback removes it later.
	 */
	private InventoryDB inventoryDB=null;
	/**
	 * Replaced by the helper's list each time isTutorialBubbleZfishMovedToActiveTank runs. The
	 * initial capacity is only a hint.
	 */
	ArrayList<InventoryItem> inventoryItems=new ArrayList<InventoryItem>(5);
	/**
	 * The grouped inventory entry that owns inventoryDB. The same onSuccess callback decrements or
	 * removes it.
	 */
	private InventoryItem inventoryItem=null;
	private TFSharedPreferences defaultPreferences=null;
	/**
	 * Filled by getEventFishName on its first lookup that succeeds. From then on it is returned
	 * without asking the event again.
	 */
	private String eventFishName=null;
	public Hashtable<InventoryItem, Integer> inventoryHashTable = new Hashtable<InventoryItem, Integer>(5);
	/**
	 * The screen size is copied from GameUIManager once, when the single instance is constructed.
	 */
	float screenHeight = GameUIManager.screenHeight;
	float screenWidth = GameUIManager.screenWidth;
	
	/*
	 * Lazily created shared instance (not synchronised).
	 */
	public static BubbleFishManager getInstance(){
		
		if(bubbleManager == null){
			bubbleManager = new BubbleFishManager();
		}		
		return bubbleManager;
	}
	
	/**
	 * Used only after the current tank has rejected a fish. Example: a tank with 30 fish of 20
	 * types qualifies. A tank with 30 fish of 26 types does not, because getDistinctFishCount
	 * returns 25 for it.
	 */
	private int getEmptyTank(){
		ArrayList<Tank> gameTanks =TankManager.getInstance().m_gameTanks;
		int idEmptyTank=0;
		// Returns the first tank other than the current one with fewer than 50 fish. If that tank
		// already has 25 or more fish, it only qualifies with fewer than 25 distinct types. The
		// loop stops at the first tank that qualifies, so 0 means no tank was found.
		if(gameTanks!=null&&gameTanks.size()>0){
			for(int i=0;i<gameTanks.size();i++){
				// The current tank is skipped because it has just refused the fish.
				if(gameTanks.get(i).getTankId()!=TankManager.getInstance().getCurrentTank().getTankId()){
					ArrayList<FishDB> fishes=TapFishDataHelper.getInstance().getFishes(gameTanks.get(i).getTankId());
					if(fishes!=null&&fishes.size()<50){
						if(fishes.size()>=25){//to check whether more than 25 distinct fish exist in tank and if so make sure no tanks full condition exists
							if(getDistinctFishCount(gameTanks.get(i).getTankId())<25)
								idEmptyTank=gameTanks.get(i).getTankId();
						}else{//less than 25 fish exists
							idEmptyTank=gameTanks.get(i).getTankId();
						}
						if(idEmptyTank!=0)
							break;
					}
				}
			}
		}
		return idEmptyTank;
	}
	
	/**
	 * Counts distinct virtualItemID values in a tank, stopping at 25, since the caller only needs
	 * to know whether the count is below 25. A null or empty fish list gives 0.
	 */
	private int getDistinctFishCount(int tankId){
		ArrayList<Short> virtualItemIDs=new ArrayList<Short>();
		ArrayList<FishDB> fishes=TapFishDataHelper.getInstance().getFishes(tankId);
		if(fishes!=null&&fishes.size()>0){
			virtualItemIDs.add(fishes.get(0).virtualItemID);
			for(int i=1;i<fishes.size();i++){
				if(!virtualItemIDs.contains(fishes.get(i).virtualItemID)){
					// The cap is checked before a new id is added. With 26 distinct ids, the loop
					// stops when the 26th id appears and returns 25.
					if(virtualItemIDs.size()>=25)
						break;
					virtualItemIDs.add(fishes.get(i).virtualItemID);
				}
			}
		}
		return virtualItemIDs.size();
	}
		
	/**
	 * Rebuilds a blinking model for every database fish flagged as a bubble fish, across all
	 * tanks, when the active event is version 5. A fish whose name is not a special item of the
	 * event gets no model.
	 */
	public void loadBubbleZFishes(){
		ArrayList<Tank> gameTanks =TankManager.getInstance().m_gameTanks;
		BubbleFishEvent be=null;
		TankBlinkingFishModel model=null;
		SpecialItem sp=null;
		if(EventHandler.getInstance()!=null&&EventHandler.getInstance().getActiveEvent()!=null&&EventHandler.getInstance().getEventVersion()==5){
			be=(BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			isThreadUpdatingMap=true;
			if(gameTanks!=null&&gameTanks.size()>0){
				for(int i=0;i<gameTanks.size();i++){
					ArrayList<FishDB> fishes=TapFishDataHelper.getInstance().getFishes(gameTanks.get(i).getTankId());
					if(fishes==null||fishes.size()<0){
						continue;
					}
					for(FishDB fishDB:fishes){
						if(fishDB.isBubbleFish==1){
							model=new TankBlinkingFishModel();
							sp=be.getSpecialItem().get(fishDB.name);
							if(sp!=null){
								// The evolve time is in minutes and is stored in seconds. For
								// example, 30 minutes gives 1800.
								model.setBlinkingTime(sp.getEvolveTimeInMin()*60);
								model.setTankId(gameTanks.get(i).getTankId());
								model.setBirthTime(fishDB.birthTime);
								model.setFishId(fishDB.primaryKey);
								// Mode 2 with -1 is the same registration call used by
								// froceZblinkFish and addBubbleFishZModel.
								be.updateBlinkingBubbleFish(2, model,fishDB.primaryKey,-1);
							}
						}
					
				}
			}
		}
		}

		
	}
	/**
	 * Only bubble fish whose special item matches the event's free-fish store, category and item
	 * ids are counted, and only once their age is past the evolve time. Mode 1 returns true at the
	 * first such fish. Mode 2 needs three of them across all tanks. Any other mode returns false.
	 */
	public boolean isBubbleZBlinking(int mode){ //just to check whether Z has to be blink in tank 1:single status update 2:multiple status update
		ArrayList<Tank> gameTanks =TankManager.getInstance().m_gameTanks;
		BubbleFishEvent be=null;
		int multipleTankCount=0;
		if(EventHandler.getInstance()!=null&&EventHandler.getInstance().getActiveEvent()!=null&&EventHandler.getInstance().getEventVersion()==5){
			be=(BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			if(gameTanks!=null&&gameTanks.size()>0){
				for(int i=0;i<gameTanks.size();i++){
					ArrayList<FishDB> fishes=TapFishDataHelper.getInstance().getFishes(gameTanks.get(i).getTankId());
					if(fishes==null||fishes.size()<0){
						continue;
					}
					for(FishDB fishDB:fishes){
						if(fishDB.isBubbleFish==1){
							if(be!=null){
								int[] itemValues=be.getFreeFishSpecialItem();
								SpecialItem sp=be.getSpecialItem().get(fishDB.name);
								if(sp!=null&&sp.getStoreId()==itemValues[0]&&sp.getCategoryId()==itemValues[1]&&sp.getItemId()==itemValues[2]){
									long blinkingTime=sp.getEvolveTimeInMin()*60;
									// Age is the device clock in seconds minus birthTime;
									// GameTimeUtil is not used here. Example: an evolve time of 60
									// minutes gives 3600 seconds, so a fish born 4000 seconds ago
									// counts.
									long idleTime=((System.currentTimeMillis()/1000)-fishDB.birthTime);
									if(idleTime>blinkingTime){
										if(mode==1){ //single tank
											return true;
										}else if(mode==2){ //multiple tank
											multipleTankCount++;
											if(multipleTankCount>=3){
												return true;
											}								
										}				
					
									}
								}
							
							}
						}
				}
			}
		}
		}
		return false;
	}
	/**
	 * Unlike the methods above, this does not check the event version. It compares each bubble
	 * fish's stored store, category and item ids with the free-fish triple, and returns true at
	 * the first match in any tank.
	 */
	public boolean doesBubbleFishZExists(){
		ArrayList<Tank> gameTanks =TankManager.getInstance().m_gameTanks;
		BubbleFishEvent be=null;
		if(gameTanks!=null&&gameTanks.size()>0){
			for(int i=0;i<gameTanks.size();i++){
				ArrayList<FishDB> fishes=TapFishDataHelper.getInstance().getFishes(gameTanks.get(i).getTankId());
				if(fishes==null||fishes.size()<0){
					continue;
				}
				for(int j=0;j<fishes.size();j++){
					if(fishes.get(j).isBubbleFish==1){
						be=(BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
						if(be!=null){
							int[] itemValues=be.getFreeFishSpecialItem();
							if(fishes.get(j).storeID==itemValues[0]&&fishes.get(j).categoryID==itemValues[1]&&fishes.get(j).virtualItemID==itemValues[2]){
								return true;
							}
						}
					}
				}
		}
		}
		return false;
	}
	
	/**
	 * The "tutorialBubbleFishInventory" flag is set by addBubbleFish when the tutorial drop could
	 * not enter the current tank. This method retries moving that fish in while the flag stays
	 * set.
	 */
	public void checkToMoveTutorialBubbleFishToTank(){
		if(EventHandler.getInstance()!=null&&EventHandler.getInstance().getEventVersion()==5){
			defaultPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			 if(defaultPreferences.getBoolean("tutorialBubbleFishInventory",false)){
				 isTutorialBubbleZfishMovedToActiveTank();
			 }
		}
	}
	/**
	 * Takes the item ids from post-event gifting first. If there are none, it uses the active
	 * event's free fish, but only while that event is active for the user's level and the game
	 * time. Only the first inventory entry with matching ids is considered. Its last stored record
	 * is added to the current tank if the tank has room.
	 */
	public void isTutorialBubbleZfishMovedToActiveTank(){
		int[] itemValues=null;
		itemValues=PostEventGiftingManager.getInstance().getBubbleFishZId();
		if(itemValues==null&&EventHandler.getInstance()!=null&&EventHandler.getInstance().getActiveEvent()!=null&&EventHandler.getInstance().getEventVersion()==5
				 &&BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())){
			itemValues= ((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getFreeFishSpecialItem();
		}
		 if(itemValues!=null){
			 defaultPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			 VirtualItemTankListener virtualItemTankListener=null;
			 virtualItemTankListener=new VirtualItemTankListener() {
				@Override
				public void onSuccess() {
					// A count of 1 means this was the only copy, so the whole grouped entry leaves
					// the list. Otherwise only this one record is removed and the count drops by
					// one.
					if(inventoryItem.count==1){
						inventoryItem.count=0;
						inventoryItems.remove(inventoryItem);
					}else{
						inventoryItem.inventoryDBs.remove(inventoryDB);
						inventoryItem.count--;
					}
					TapFishDataHelper.getInstance().removeFromInventory(inventoryDB);						
					// Clearing the flag stops checkToMoveTutorialBubbleFishToTank from trying
					// again after a successful move.
					defaultPreferences.putBoolean("tutorialBubbleFishInventory",false);
				}
				
				@Override
				public void onFailure() {
				}
			};
			// The inventory is reloaded from the database first, so the list read on the next line
			// is current.
			TapFishDataHelper.getInstance().retrieveInventoryItem();
			 inventoryItems = TapFishDataHelper.getInstance().getList();
			 int size=inventoryItems.size();
			 for(int i=0;i<size;i++){
				 inventoryItem=inventoryItems.get(i);
				 //check for event specific bubble Z fish exists in inventory
				 if(itemValues!= null&&inventoryItem.storeId==itemValues[0]&&inventoryItem.categoryId==itemValues[1]&&inventoryItem.itemId==itemValues[2]
						 ){
					 if(inventoryItem.inventoryDBs!=null&&inventoryItem.inventoryDBs.size()>0){
						 inventoryDB=inventoryItem.inventoryDBs.get(inventoryItem.inventoryDBs.size()-1);
						
						
						 StoreVirtualItem virtualItem=TapFishUtil.getVirtualItem(inventoryDB.getStoreId(), inventoryDB.getCategoryId(), inventoryDB.getVirtualitemId());
						 // The room rule matches getEmptyTank: fewer than 50 fish, and either
						 // fewer than 25 types or a type already in the tank. Example: a tank with
						 // 49 fish and 25 types accepts the fish only if its type is already
						 // there.
						 if(TankManager.getInstance().getCurrentTank().getFishCount()<50&&(TankManager.getInstance().getCurrentTank().fishTypes.size()<25||TankManager.getInstance().getCurrentTank().fishTypes.contains(virtualItem))){
							 addBubbleFishFromInventory(virtualItem, inventoryDB, true, virtualItemTankListener);
						 }
					 }
					 // Breaks after the first match even when the fish was not added, so a later
					 // entry with the same ids is never tried.
					 break;
				 }
			 }
		 }
	}
	
	/**
	 * Post-event fish are compared with the gifting manager's ids; other fish are compared with
	 * the active event's free-fish ids. If no ids are available, the result is false.
	 */
	public static boolean isBubbleFishZ(int storeId, int categoryId, int itemId,boolean isPostEventFish) {
		int[] itemValues=null;
		if (isPostEventFish) {
			itemValues=PostEventGiftingManager.getInstance().getBubbleFishZId();
		} else if (EventHandler.getInstance()!=null&&EventHandler.getInstance().getActiveEvent()!=null) {
			itemValues= ((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getFreeFishSpecialItem();
		}
		if ( itemValues!=null&&storeId == itemValues[0] && categoryId == itemValues[1] && itemId == itemValues[2]) {
			return true;
		}
		return false;
	}
	
	/*
	 * 1. If stock is not over then return true else false
	 * 2. If stock is over then check for restock
	 * 3. If it has to restock then update the stock kept in preferences
	 */
	private boolean isItemStockAvailable(StoreVirtualItem fishVirtualItem, int x, int y){
		int maxStock;
		int currentStock;
		Point point;
		TFSharedPreferences tFSharedPreferences;
		// With no active event, the stock is treated as unlimited.
		BubbleFishEvent be=(BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
		
		if(be==null)
			return true;
		
		SpecialItem item=null;
		item= be.getSpecialItem().get(fishVirtualItem.getName());
		point= new Point();
		point.x = x;
		point.y = y;		
		
		// Items that are not special items of the event also skip stock limits.
		if(item!=null){			
			tFSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			// -123 is the marker for a value that has never been stored. The same marker is used
			// for the count key below and in addBubbleFish.
			long lastClamDropTime =tFSharedPreferences.getLong("lastClamDropTime"+fishVirtualItem.getName(),-123);
			
			currentStock = tFSharedPreferences.getInteger("clamCount"+fishVirtualItem.getName(),-123);
			if(currentStock == -123){
				tFSharedPreferences.putInteger("clamCount"+fishVirtualItem.getName(), item.getMaxStock());
				currentStock = item.getMaxStock();
			}
			
			long dif = GameTimeUtil.getInstance().getCurrentTime() - lastClamDropTime;
			int restockFlag = 0; 
			if(lastClamDropTime != -1)
				restockFlag = (int) (dif/(item.getReStockIn() * 60));
			maxStock = item.getMaxStock();
			if(restockFlag > 0){
				if(restockFlag + currentStock < maxStock){
					currentStock += restockFlag;
					tFSharedPreferences.putInteger("clamCount"+fishVirtualItem.getName(), currentStock);
				}
				else{
					currentStock = maxStock;
					tFSharedPreferences.putInteger("clamCount"+fishVirtualItem.getName(), currentStock);
				}				
			}
			
			// At zero stock, red text floats up 50 px from the tap point and the purchase is
			// refused. Only the restock update above has been saved.
			if(currentStock <= 0 ){
				AnimationsManager aManager = new AnimationsManager();
				String str="Max Limit Reached Wait for Restock of "+fishVirtualItem.getName()+"!";
				aManager.showTextAnimation(str, point.x, point.y,point.x, point.y - 50,
						20,Color.RED);
				return false;
			}			
		}
			
		return true;
	}
	
	/**
	 * The stock check runs only for store purchases. The fish is placed in the current tank; for a
	 * non-store drop it falls back to another tank or the inventory. The method then registers the
	 * blinking model, logs the buy quest, and updates stock or free-fish records. The listener is
	 * told the outcome. Some calls to it have no null guard, so callers should pass a non-null
	 * listener.
	 */
	public void addBubbleFish(final StoreVirtualItem fishVirtualItem,int x, int y, final boolean ishatched,final String isEvolved, final boolean isFromStore, final VirtualItemTankListener tankListener){
		if(isFromStore&&!isItemStockAvailable(fishVirtualItem, x, y)){
			if(tankListener!=null)
				tankListener.onFailure();
			return;
		}
		// Obtain the item to be added to the tank
		if(fishVirtualItem==null){
			GapiLog.i("IMAGENF", "addClam: VirtualItem is null!");
			if(tankListener!=null){
				tankListener.onFailure();
			}
			return;
		}
		
		// Verify if the bitmaps for this virtualItem are available before adding it to the tank
		boolean imagesExists = TextureManager.getInstance().isAllBitmapsExists(fishVirtualItem, new String[]{"1","2","3","selected"});
		if(!imagesExists){
			DialogManager.getInstance().show("The images for " + fishVirtualItem.getDescription() + " are missing, would you like to try downloading them now?", "Download Images","Retry", "Cancel", true, true, new DialogNotificationListener(){
				@Override
				public void onOk() {				
					DialogManager.getInstance().hide();
					TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener(){				
						@Override
						public void onDownloadingStart() {
							
						}
						@Override
						public void onTotalProgress(int totalProgress) {								
						}
						@Override
						public void onSuccess(IStoreModel vItem) {								
						}
	
						@Override
						public void onFail(IStoreModel vItem, Constants.StatusType type, String error) {
						}
	
						@Override
						public void onDownloadingFinished(int totalSuccess,
								int totalFailed) {
							// Runs the whole method again with the same arguments once downloading
							// ends, even if some files failed. If images are still missing, the
							// dialog appears again.
							addBubbleFish(fishVirtualItem, x, y, ishatched, isEvolved, isFromStore, tankListener);
						}	
					}, fishVirtualItem);
				}
				@Override
				public void onCancel() {
					DialogManager.getInstance().hide();
					if(tankListener!=null){
						tankListener.onFailure();
					}
				}

				@Override
				public void onClose() {
					onCancel();
				}

				@Override
				public void onDismiss() {
					DialogManager.getInstance().hide();
					// Failure is reported on dismissal only when the dialog did not close through
					// OK. This keeps the OK path, which retries after download, from also
					// reporting failure.
					if(!DialogManager.getInstance().isOkPressed){
						if(tankListener!=null)
							tankListener.onFailure();
					}						
				}
				
			});
			return;
		}
		
		// Add the item to the tank
		
		if(TankManager.getInstance().getCurrentTank()==null)
			return;
		BubbleFish addedBubble;
		// "S" and "U" use the addFish overload that takes the evolve value; every other value uses
		// the default overload.
		if(isEvolved.equalsIgnoreCase("S")||isEvolved.equalsIgnoreCase("U")){
			addedBubble=(BubbleFish) TankManager.getInstance().getCurrentTank().addFish(fishVirtualItem, x, y, ishatched, true, isFromStore,isEvolved);
		}else {
			addedBubble=(BubbleFish) TankManager.getInstance().getCurrentTank().addFish(fishVirtualItem, x, y, ishatched, true, isFromStore);
		}
		
		
		if (addedBubble == null) {
			if(!isFromStore){
				// Only free drops are rerouted; a store purchase that does not fit simply fails.
				// When the rerouted fish was the tutorial drop, the preference flag lets
				// checkToMoveTutorialBubbleFishToTank bring it back later.
				moveToInactiveTankOrInventory(fishVirtualItem, ishatched, TankManager.getInstance().getCurrentTank().getTutorialClamDropFlag(),isEvolved);
				if(TankManager.getInstance().getCurrentTank().getTutorialClamDropFlag()){
					TFSharedPreferences sharedPreferences=TFPreferencesManager.getDefaultSharedPreferences();
					sharedPreferences.putBoolean("tutorialBubbleFishInventory",true);
					TankManager.getInstance().getCurrentTank().setTutorialClamDropFlag(false);
				}
			}
			tankListener.onFailure();
			return;				
		}
		
		// The tutorial flag is read before it is cleared, so the free-drop branch below can skip
		// blinking for the tutorial fish. Clearing it stops the next drop from being treated as
		// the tutorial drop.
		boolean isTutorialClamDrop=TankManager.getInstance().getCurrentTank().getTutorialClamDropFlag();
		TankManager.getInstance().getCurrentTank().setTutorialClamDropFlag(false);
		
		// This statement will ensure that the pop-up appears on this specific fish
		BubbleFishManager.getInstance().fishForPopUpStatus = (Fish) addedBubble;
		UserManager.getInstance().updateUser();
		
		TankManager.getInstance().getCurrentTank().AddInFishLayer(addedBubble);

		addBubbleFishZModel(addedBubble);	
		
		// submitting buy virtual item quest
		String actionId = 	fishVirtualItem.getStoreVisibleId() + "-" + 
							fishVirtualItem.getCategorVisibleId() + "-" + 
							fishVirtualItem.getVirtualItemId();
		// The action id joins the store visible id, category visible id and item id with dashes;
		// for example, 3, 7 and 12 give "3-7-12".
		TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem, actionId);
		
		if(isFromStore){
			BubbleFishEvent be=(BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			if(be!=null){
				SpecialItem item=null;
				item= be.getSpecialItem().get(addedBubble.getVirtualItem().getName());
				TFSharedPreferences tFSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
				if(item!=null){
					long lastTime =tFSharedPreferences.getLong("lastClamDropTime"+addedBubble.getVirtualItem().getName(),-123);
					if(lastTime!=-123){
						// Compares the store's restock time with the stored drop time. The
						// timestamp moves to now only when the restock interval minus that
						// difference is zero or less. Example: an interval of 1800 s and a
						// difference of 2000 s gives -200, so it resets. Otherwise the older
						// timestamp stays, and restock keeps counting from it.
						long difference=StoreController.getInstance().getRestockTime(addedBubble.getVirtualItem().getName())-lastTime;
						if(difference==0){
							float interval=item.getReStockIn() * 60;
							if(interval <= 0){
								tFSharedPreferences.putLong("lastClamDropTime"+addedBubble.getVirtualItem().getName(), GameTimeUtil.getInstance().getCurrentTime());
							}
						}else{// subtract the difference from the restock interval
							float interval=(item.getReStockIn() * 60)-difference;
							if(interval  <= 0){
								tFSharedPreferences.putLong("lastClamDropTime"+addedBubble.getVirtualItem().getName(), GameTimeUtil.getInstance().getCurrentTime());
							}
						}									
					}else{//no drop time stored yet, so start from the current time
						tFSharedPreferences.putLong("lastClamDropTime"+addedBubble.getVirtualItem().getName(), GameTimeUtil.getInstance().getCurrentTime());
					}
				}
				
				int currentStock =tFSharedPreferences.getInteger("clamCount"+addedBubble.getVirtualItem().getName(), -123);	
				// If no count is stored yet, it is set to the item's maximum. Otherwise one unit
				// is taken, so 3 becomes 2.
				if(currentStock == -123){
					if(item!=null){
						tFSharedPreferences.putInteger("clamCount"+addedBubble.getVirtualItem().getName(), item.getMaxStock());
					}
				}else{
					currentStock -=1; 
					tFSharedPreferences.putInteger("clamCount"+addedBubble.getVirtualItem().getName(), currentStock);
				}
				
				// Sets the item's refresh flag to true for StoreController and zeroes its time
				// offset.
				if (StoreController.getInstance().restockRefreshFlagMap.containsKey(addedBubble.getVirtualItem().getName())) {
					StoreController.getInstance().restockRefreshFlagMap.remove(addedBubble.getVirtualItem().getName());
				}
				StoreController.getInstance().restockRefreshFlagMap.put(addedBubble.getVirtualItem().getName(), true);
				StoreController.getInstance().differenceFromStandardTime = 0;
				
			}
			addBubbleFishToRewardTable(addedBubble);
		}else {
			// This branch expects an active event; the event is used without a null check. Only
			// the item id is compared with the free-fish entry, not the store or category id.
			BubbleFishEvent event = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			if (event.getFreeFishSpecialItem() != null && event.getFreeFishSpecialItem().length >= 3 && addedBubble.getVirtualItemId() == event.getFreeFishSpecialItem()[2]) {
				saveFreeSpecialItemPrimaryKey(addedBubble.getPrimaryKey());
			}
			// Evolved value "F" makes the new fish blink at once, except for the tutorial drop,
			// which blinks through updateBubbleFishTutorialState instead.
			if(isEvolved.equalsIgnoreCase("F")&&!isTutorialClamDrop){
					addedBubble.setFishBlinking(true);
					froceZblinkFish(addedBubble);
			}	
		}
						
		TankManager.getInstance().getCurrentTank().setFreeClamDroppedFlag(false);
		
		updateBubbleFishTutorialState(addedBubble);
		 
		 tankListener.onSuccess();
	}
	/**
	 * Deletes the entry keyed by the current tank's id and the fish's key, then registers a new
	 * model under the fish's own tank id. For a fish placed in another tank, these two ids differ.
	 */
	public void froceZblinkFish(final BubbleFish addedBubble) {
		if (EventHandler.getInstance() == null) {
			return;
		}
		BubbleFishEvent be = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
		if (be != null) {
			// first delete previous entry if it exists
			be.deleteBlinkingFishByTankId(TankManager
							.getInstance().getCurrentTank().getTankId(),
							addedBubble.getPrimaryKey());
			
			TankBlinkingFishModel model = new TankBlinkingFishModel();
			model.setBirthTime(addedBubble.getBirthTime());
			model.setBlinkingTime(addedBubble.getBlinkingTime());
			model.setFishId(addedBubble.getPrimaryKey());
			model.setTankId(addedBubble.getTankId());
			be.updateBlinkingBubbleFish(2, model,
					addedBubble.getPrimaryKey(), -1);
		}
	}
	/**
	 * Follows the same image check and download retry as addBubbleFish, without any stock check.
	 * The fish goes to its saved inventory position in the current tank. Its name and creation
	 * time are restored, it is given a random animation, and it is persisted, layered and
	 * registered as a blinking model.
	 */
	public void addBubbleFishFromInventory(final StoreVirtualItem fishVirtualItem, final InventoryDB data, final boolean isTutorialFish, final VirtualItemTankListener tankListener){
		// Obtain the item to be added to the tank
				if(fishVirtualItem==null){
					GapiLog.i("IMAGENF", "addClam: VirtualItem is null!");
					if(tankListener!=null){
						tankListener.onFailure();
					}
					return;
				}
				
				// Verify if the bitmaps for this virtualItem are available before adding it to the tank
				boolean imagesExists = TextureManager.getInstance().isAllBitmapsExists(fishVirtualItem, new String[]{"1","2","3","selected"});
				if(!imagesExists){
					DialogManager.getInstance().show("The images for " + fishVirtualItem.getDescription() + " are missing, would you like to try downloading them now?", "Download Images","Retry", "Cancel", true, true, new DialogNotificationListener(){
						@Override
						public void onOk() {				
							DialogManager.getInstance().hide();
							TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener(){				
								@Override
								public void onDownloadingStart() {
									
								}
								@Override
								public void onTotalProgress(int totalProgress) {								
								}
								@Override
								public void onSuccess(IStoreModel vItem) {								
								}

								@Override
								public void onFail(IStoreModel vItem, Constants.StatusType type, String error) {
								}

								@Override
								public void onDownloadingFinished(int totalSuccess,
										int totalFailed) {
									addBubbleFishFromInventory(fishVirtualItem, data, isTutorialFish, tankListener);									
								}	
							}, fishVirtualItem);
						}
						@Override
						public void onCancel() {
							DialogManager.getInstance().hide();
							if(tankListener!=null){
								tankListener.onFailure();
							}
						}

						@Override
						public void onClose() {
							onCancel();
						}

						@Override
						public void onDismiss() {
							DialogManager.getInstance().hide();
							if(!DialogManager.getInstance().isOkPressed){
								if(tankListener!=null)
									tankListener.onFailure();
							}						
						}
						
					});
					return;
				}
				
				// Add the item to the tank
				
				if(TankManager.getInstance().getCurrentTank()==null)
					return;
				// The fish is added as hatched, with the final flag true. A null result means the
				// tank refused the fish, and the listener is told of the failure.
				BubbleFish addedClam = (BubbleFish) TankManager.getInstance().getCurrentTank().addFish(fishVirtualItem, data.getPositionX(), data.getPositionY(), true, true, true);
				
				if (addedClam == null) {
					tankListener.onFailure();
					return;				
				}
				
				// When the server config attribute "move_to_center" is true, a fish beyond the
				// right or bottom edge of the screen is moved to the screen centre. Negative
				// coordinates are not checked.
				if(TapFishUtil.parseBoolean(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("move_to_center"))){
					if(addedClam.getX() > GameUIManager.screenWidth || addedClam.getY() > GameUIManager.screenHeight){
						float x = GameUIManager.screenWidth/2;
						float y = GameUIManager.screenHeight/2;
						addedClam.setPosition(x, y);
					}
				}
				// Keep the original creation time as the birth time
				if(!addedClam.isTrainable() && data.isBubbleFish() == 1){
					addedClam.setBirthTime(data.getObjectCreated());
				}
				addedClam.setName(data.getName());
				addedClam.fishState = 0;	
				addedClam.startAnimation(FishAnimation.getInstance().getRandomAnimation(addedClam));
				TapFishDataHelper.getInstance().updateFish(addedClam);
				TankManager.getInstance().getCurrentTank().AddInFishLayer(addedClam);
				addBubbleFishZModel(addedClam);
				if(isTutorialFish){					
					updateBubbleFishTutorialState(addedClam);
				}
				tankListener.onSuccess();
	}
	
/**
 * Read from the "bubbleFishCount" preference on every call, defaulting to 0. The field is only a
 * copy.
 */
public int getCountForFreeBubbleFishZ(){
	TFSharedPreferences preferences=TFPreferencesManager.getDefaultSharedPreferences();
	requiredCount=preferences.getInteger("bubbleFishCount", 0);
	return requiredCount;
}	
	public void setCountForFreeBubbleFishZ(int count){
		requiredCount=count;
		TFSharedPreferences preferences=TFPreferencesManager.getDefaultSharedPreferences();
		preferences.putInteger("bubbleFishCount", count);
	}
	
	/**
	 * Read from "lastBubbleFishDropTime", defaulting to 0. removeLastActionTime deletes the same
	 * key.
	 */
	public long getLastActionTime(){
		TFSharedPreferences preferences=TFPreferencesManager.getDefaultSharedPreferences();
		requiredTimeToDrop=preferences.getLong("lastBubbleFishDropTime",0);
		return requiredTimeToDrop;
	}
	
	public void removeLastActionTime(){
		TFSharedPreferences preferences=TFPreferencesManager.getDefaultSharedPreferences();
		preferences.removeKeyValue("lastBubbleFishDropTime");
	}
	
	public void setLastActionTime(long time){
		requiredTimeToDrop=time;
		TFSharedPreferences preferences=TFPreferencesManager.getDefaultSharedPreferences();
		preferences.putLong("lastBubbleFishDropTime",requiredTimeToDrop);
	}
	
	/**
	 * Kept under its own key, "bubbleFishLastLoveTime", separate from the drop time.
	 */
	public long getLastBubbleLoveTime() {
		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		requiredTimeToLoveDrop = preferences.getLong("bubbleFishLastLoveTime", 0);
		return requiredTimeToLoveDrop;
	}
	
	public void setLastBubbleLoveTime(long time) {
		requiredTimeToLoveDrop = time;
		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		preferences.putLong("bubbleFishLastLoveTime", requiredTimeToLoveDrop);
	}
	
	public void showFishBubble(boolean isShow){
		showFishBubble=isShow;
	}

	/** Back to the start value, as after a restore: the fish bubble shows again. */
	public void resetShowFishBubble(){
		showFishBubble(true);
	}
	
	public void setShowBubbleFishProfile(boolean isProfileShow){
		showBubbleFishProfile=isProfileShow;
	}
	
	public boolean getShowBubbleFishProfile(){
		
		return showBubbleFishProfile;
	}
	public boolean toShowFishBubble(){
		return showFishBubble;
	}
	
	/**
	 * Returns unless the active event is running for the user's level and the current game time.
	 * The tutorial special item is dropped only if EventManager shows no tutorial in progress.
	 * Unless a neighbor's tank is being shown, the drop timer restarts from now, the count goes to
	 * 0, and a free fish drop is scheduled after the event's minutes times 60 seconds; for
	 * example, 10 minutes gives 600.
	 */
	public void startBubbleEventTutorial(){
		// check if an active bubble fish event exists
		if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
			if (!EventHandler.getInstance().isEventActive(UserManager.getInstance().level,
					GameTimeUtil.getInstance().getCurrentTime())) {
				return;
			}
		} else {
			return;
		}
		
		TapFishActivity.getActivity().setGameState((short) 0);
		if(!EventManager.getInstance().isTutorialInProgress()){
			TankManager.getInstance().getCurrentTank().dropEventTutorialSpecialItem();
			EventManager.getInstance().setTutorialInProgress(true);
		}
		
		if(!SocialManager.getInstance().neighborShowing){
			//modify bubble event tutorial step
			setLastActionTime(GameTimeUtil.getInstance().getCurrentTime());
			getInstance().setCountForFreeBubbleFishZ(0);
			((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).DropFreeBubbleFishZ(((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getFreeFishDropTimeInMin() * 60);
		}
	}
	/**
	 * A checked exception that carries only a message. Because it is an inner class, each instance
	 * belongs to a BubbleFishManager.
	 */
	class INFException extends Exception {
	    INFException(String str)    {
	        super(str);
	    }
	}
	
	/**
	 * moveToInactiveTankOrInventory: 
	 * when bubbleFish is dropped but the current tank cannot take it, 
	 * move it to another tank with room, or to the inventory if there is none
	 * @param fishVirtualItem: virtual item
	 * @param isHatched: weather hatched or not
	 */
	private void moveToInactiveTankOrInventory(final StoreVirtualItem fishVirtualItem,final boolean isHatched, final boolean isTutorialFish,final String isEvolved) {
		// A result of 0 means no other tank has room, so the new fish goes to the inventory. A
		// positive id means it is placed in that tank.
		int emptyTankId = getEmptyTank();
		if (emptyTankId==0) {
			final BubbleFish finalFish = new BubbleFish(fishVirtualItem, GameUIManager.screenWidth / 2,
					GameUIManager.screenHeight / 2, isHatched, true);
			moveBubbleFishToInventory(finalFish);
			// Posting to the main looper means the dialog is built on the UI thread, whichever
			// thread calls this.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					final TFEventDialog evtDialog = new TFEventDialog();
					String fishName = finalFish.getName();
					String errorMssg = GapiConfig.getInstance().languageResourcesHashMap.get("bubbleevent_tankfull_msg");
					if (errorMssg == null || errorMssg.equalsIgnoreCase("")) {
						errorMssg = "You have earned bubble fish z and it was placed in your inventory because your tanks are all full or reached limit of 25 distinct fish!";
					}
					// The replace is case-sensitive, so only the lowercase phrase "bubble fish z"
					// in the text becomes the fish name.
					errorMssg=errorMssg.replace("bubble fish z", fishName);	
					evtDialog.show(null, errorMssg, "OK", new TFEventDialogListener() {
						@Override
						public void actionOnButton() {
							// Do nothing
						}
					});
					}
				});
		} else if(emptyTankId>0){
			final BubbleFish finalFish = new BubbleFish(fishVirtualItem, GameUIManager.screenWidth / 2,
					GameUIManager.screenHeight / 2, isHatched, true);
			finalFish.setTankId(emptyTankId);
			// The fish is written to the other tank's database only after the main tutorial is
			// complete.
			if(TutorialController.getInstance().isTutorialComplete()){	
				TapFishDataHelper.getInstance().insertFish(finalFish);
			}
			/*If we are adding Z from model then let add it to model also*/
			if(isTutorialFish){
				addBubbleFishZModel(finalFish);
				updateBubbleFishTutorialState(finalFish);
			}
			else if(isEvolved.equalsIgnoreCase("F")){
				addBubbleFishZModel(finalFish);
				finalFish.setFishBlinking(true);
				froceZblinkFish(finalFish);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					TFEventDialog evtDialog = new TFEventDialog();
					String mesg = "You got a free " + finalFish.getName() + " in your tank named \"" + TankManager.getInstance().getTankByTankId(emptyTankId).getName() + "\", go check it out!";
					evtDialog.show(null, mesg, "OK", new TFEventDialogListener() {
						@Override
						public void actionOnButton() {
							// Do nothing
						}
					});
				}
			});
		}
		
	}
	
	/**
	 * addBubbleFishToRewardTable: if the fish is the event's free BubbleFishZ,
	 * add it to the current tank's unused ticket rewards.
	 * @param finalFish: BubbleFishZ
	 */
	private void addBubbleFishToRewardTable(BubbleFish finalFish){
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				) { 
			int[] itemValues= ((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getFreeFishSpecialItem();
			if(finalFish.getStoreId()==itemValues[0]&&finalFish.getCategoryId()==itemValues[1]&&finalFish.getVirtualItemId()==itemValues[2]){
				TankManager.getInstance().getCurrentTank().addUnusedTicketsRewards(finalFish.getVirtualItem(),finalFish.getPrimaryKey());
			} 
		}
	}
	/**
	 * addBubbleFishZModel: if bubbleFishZ to be added in model in tank as in case of add from bubble fish Event
	 * @param finalFish:BubbleFishZ 
	 */
	private void addBubbleFishZModel(BubbleFish finalFish){
		TankBlinkingFishModel model = new TankBlinkingFishModel();
		SpecialItem item=((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getSpecialItem().get(finalFish.getName());
		if(item!=null){
			model.setBlinkingTime(finalFish.getBlinkingTime());
			// Records the fish's own tank id, which may differ from the current tank when the
			// fish was placed in another tank.
			model.setTankId(finalFish.getTankId());
			model.setBirthTime(finalFish.getBirthTime());
			model.setFishId(finalFish.getPrimaryKey());
		}
		((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).updateBlinkingBubbleFish(2, model, finalFish.getPrimaryKey(),-1);
	}
	/**
	 * moveBubbleFishToInventory: stores the fish in the inventory and
	 * queues its removal from the tank
	 * @param finalFish:BubbleFishZ
	 */
	private void moveBubbleFishToInventory(final BubbleFish finalFish) {
		// The inventory row is written at once, but removal from the tank is queued until the game
		// thread finishes its cycle. When the count for this type is 1 or less, the type is also
		// removed from the tank's type list straight away.
		TapFishUtil.addFishToInventoryDB(finalFish);
		if (TankManager.getInstance().getExistingFishCount(
				finalFish.getVirtualItem()) <= 1) {
			GameThreadListener threadListener = new GameThreadListener() {
				@Override
				public void onCycleCompletion() {
					TankManager.getInstance().removeFishFromTank(finalFish);
				}
			};
			GameThreadQueueManager.getInstance().addInQueue(
					threadListener);

			TankManager.getInstance().removeFishTypeFromTank(
					finalFish.getVirtualItem());
		} else {
			GameThreadListener threadListener = new GameThreadListener() {
				@Override
				public void onCycleCompletion() {
					TankManager.getInstance().removeFishFromTank(finalFish);
				}
			};
			GameThreadQueueManager.getInstance().addInQueue(
					threadListener);
		}
		
	}
	
	
	/**
	 * Does nothing without a fish or while the event is inactive. Only the first fish that reaches
	 * this point is made to blink and sets the stored tutorial fish count to 1. If the table is
	 * empty, a tuple (1, 0, 0, 0) is created first. The state is written back whenever the event
	 * is active.
	 */
	private void updateBubbleFishTutorialState(BubbleFish fish) {
		if(fish==null){
			return;
		}
		if(EventHandler.getInstance()==null||EventHandler.getInstance().getActiveEvent()==null||EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())==false){
			return;
		}
		EventState state = EventHandler.getInstance().getCurrentEventState();
		// Update the tutorial fish count
		TutorialStateTable stateTable = (TutorialStateTable) state.getStateTable("tutorial_state");
		if (stateTable != null) {
			// Retrieve existing entry if it exists
			TutorialStateTable.TutorialStateTuple musicStateTuple = null;
			if (stateTable.isEmpty()) {
				musicStateTuple = new TutorialStateTable.TutorialStateTuple(1, 0, 0, 0);
				stateTable.add(musicStateTuple);
			} else {
				musicStateTuple = stateTable.get(0);
			}
			if (musicStateTuple.getTutorialFishCount() < 1) {
				fish.setFishBlinking(true);
				froceZblinkFish(fish);
				musicStateTuple.setTutorialFishCount(1);
			}
		}
		EventHandler.getInstance().updateEventState(state);
	}
	
	/**
	 * saveFreeSpecialItemPrimaryKey: save primary key of the free bubble fish in the event state
	 */
	private void saveFreeSpecialItemPrimaryKey(int primaryKey) {
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler == null) {
			return;
		}
		EventState state = eventHandler.getCurrentEventState();
		FreeSpecialItemIdTable freeSpecialItemIdTable = (FreeSpecialItemIdTable) state.getStateTable("free_special_item_key_table");
		FreeSpecialItemIdTable.FreeSpecialItemTuple tuple = new FreeSpecialItemIdTable.FreeSpecialItemTuple(primaryKey);
		if (freeSpecialItemIdTable != null) {
			freeSpecialItemIdTable.add(tuple);						
			eventHandler.updateEventState(state);
		}
	}
	/**
	 * The name comes from the catalog entry for the free-fish ids, cast to short, and is cached
	 * after the first successful lookup.
	 */
	public String getEventFishName(){
		BubbleFishEvent be=null;
		if(eventFishName==null){
			be=((BubbleFishEvent)EventHandler.getInstance().getActiveEvent());
			int[] itemValues=null;
			if(be!=null&&(itemValues=be.getFreeFishSpecialItem())!=null){
				eventFishName=TapFishUtil.getVirtualItem((short)itemValues[0], (short)itemValues[1], (short)itemValues[2]).getName();
			}
		}
		return eventFishName;
	}
	
	public Hashtable<InventoryItem, Integer> getInventoryHashTable(){
		return inventoryHashTable;
	}
	
	/**
	 * The previous table is cleared in place before the new one replaces it, so any other holder
	 * of the old reference now sees it empty.
	 */
	public void setInventoryHashTable(Hashtable<InventoryItem, Integer> inventoryHashTable) {
		if(this.inventoryHashTable!=null){
			this.inventoryHashTable.clear();
		}
		this.inventoryHashTable = inventoryHashTable;
	}
}
