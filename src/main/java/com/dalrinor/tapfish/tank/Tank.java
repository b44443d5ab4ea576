/*
 * Holds one aquarium's live scene and its saved contents. loadTank rebuilds the tank from
 * TapFishDataHelper records into drawing layers, which it registers with modelManager and
 * touchManager; unloadTank saves the tank, empties those layers and releases bitmaps. Between
 * those two calls, the add and remove methods place fish, plants, decorations, a single food brick
 * and event clams, keep per-type lists that cap how many distinct types a tank may hold, and write
 * each change back to the database. Feeding, the love cooldown, reviving, clam restock and the
 * free-clam timer all measure game time from GameTimeUtil in seconds. Event code branches on
 * EventHandler's event version: the deep-dive version drives clams and the submarine, and version
 * 5 is cast to BubbleFishEvent and drives bubble fish.
 */
package com.dalrinor.tapfish.tank;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.SequenceAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.text.Text;
import com.dalrinor.engine.touch.TouchManager;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.PromotionModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.gapi.texture.TextureManager2;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.TextureManagerWithRefPull;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.TFDeepDiveBubbleAnimationLayer;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.deepdive.state.EventGiftRewardsTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialog;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialogListener;
import com.dalrinor.tapfish.dirt.DirtManager;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.food.Food;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;
import com.dalrinor.tapfish.popup.FishPopup;
import com.dalrinor.tapfish.popup.PrestitialPopup;
import com.dalrinor.tapfish.popup.ReviveFishPopup;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimation;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tutorial.SellFish;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.animation.Hand;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.animation.TutorialTappingFinger;
import com.dalrinor.tapfish.user.UserManager;
import com.tapjoy.TapjoyFeaturedAppObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

public class Tank {
	/**
	 * Id used for every database query in this class and stamped on each fish, plant, decoration,
	 * food brick and clam the tank creates; getClams also filters the event's clams by it.
	 */
	private int tankId= 0;//default tank id
	private String name = "Tank 1";
	private int backgroundID = 0;
	/**
	 * Game time in seconds of the last tank love; loveTouch and getTankHappiness treat the tank as
	 * loved for 10800 seconds, which is three hours, after this moment.
	 */
	private long lastLoveTime = 0;
	/**
	 * Starts at the game time of construction rather than 0; setLastTappedTime overwrites it and
	 * updateTank saves it.
	 */
	private long lastTappedTime = 0;
	/**
	 * Stored as an int; the value 1 means locked, and sellAllAdultFish refuses to sell while it
	 * holds that value.
	 */
	private int isLocked = 0;
	/**
	 * Visible ids of the shower item and its category; loadTank resolves them into
	 * showerVirtualItem, and unloadTank copies them back from that item before saving the tank.
	 */
	private int showerItem = 0;
	private int showerItemCategory = 0;
	/**
	 * Shower switch kept as an int; isShowerEnableinBoolean reads any non-zero value as on.
	 */
	private int showerEnable = 1;
	/**
	 * Number of distinct trainable fish types in fishTypes; addFishInTank, addFishes and
	 * removeFishTypeFromTank keep it in step, and addFish compares it with the configured
	 * numberOfTrickFish limit.
	 */
	private int trainingFishCounter = 0;
	private TextureManager textureManager = null;
	private Random random = null;

	//Background
	private Sprite backgroundSprite = null;
	/**
	 * Bubble column and water overlay sprites built by loadTank; their translate animations start
	 * and end at the same point, so they only cycle bitmap frames and never move.
	 */
	private Sprite bubbles = null;
	private Sprite water = null;
	private TranslateAnimation bubbleAnimation = null;
	private TranslateAnimation waterAnimation = null;

	/**
	 * At most one food brick per tank, tracked by this flag and the foodBrick reference together;
	 * addFoodBrick, addFoodBricks and removeFoodBrick keep the two in step.
	 */
	private boolean isFoodBrickExists = false;
	public StoreVirtualItem foodBrickVirtualItem = null;
	private FoodBrick foodBrick = null;
	private boolean isAlgaeEaterExists = false;
	/**
	 * Pending removals: removeFoodFromTank(Food) and removeFromTextLayer(Text) only queue an item,
	 * and the no-argument overloads take the queued items out of their layers and empty the queue.
	 */
	private ArrayList<Food> foodListToRemove = null;
	private ArrayList<Text> textListToRemove = null;
	/**
	 * Fish picked by sellAllAdultFish; pointerClick1 consumes and clears this list when the sale
	 * is confirmed.
	 */
	private ArrayList<Fish> adultsToSellList  = null;
	/**
	 * Clams waiting in a queue; unloadTank drops the front entry once for each clam of this tank
	 * it removes.
	 */
	public ArrayList<TFClam> queuedClams = null;

	//Layers
	private Layer foodLayer = null;
	private Layer textLayer = null;
	private Layer gameLayer = null;
	private Layer foodBrickLayer = null;
	private Layer fishLayer = null;
	private Layer handPointingLayer = null;	
	private Layer rewardAnimationLayer = null;
	private Layer sellTutorialFishLayer = null;
	/**
	 * clamLayer and subLayer hold the deep-dive clams and the submarine; loadTank registers both
	 * for drawing and for touches.
	 */
	private Layer clamLayer = null;
	private Layer subLayer = null;
	/**
	 * For deep dive-2 bubble animation 
	 */
	private TFDeepDiveBubbleAnimationLayer bubbleAnimationLayer=null;

	/**
	 * loadTank registers layers with these two managers and unloadTank clears them, so they only
	 * hold content while the tank is loaded.
	 */
	public ModelManager modelManager = null;
	public TouchManager touchManager = null;
	/**
	 * Free-clam check created by startTimerOfFreeClam; unloadTank removes this exact instance from
	 * the deep-dive event's scheduler.
	 */
	public FreeClamTimeCheck freeClamScheduleEvent=null;
	/**
	 * Counts of plant and decoration sprites; addPlants and addDecorations recount them on load,
	 * addPlant and addDecoration raise them, and unloadTank resets them to 0.
	 */
	private int plantCount = 0;
	private int decorationCount = 0;
	private DirtManager dirtManager;
	/**
	 * When true, the next clam made by addClam gets a 100 percent ticket chance and shows its
	 * open-me popup, and addClam then clears the flag so it applies once.
	 */
	private boolean dropTutorialClam;
	
	/**
	 * True if the submarine exists
	 */
	private boolean isSubmarineExist =false;

	/**
	 * True while a free clam is being dropped
	 */
	private boolean isfreeClamDroped =false;

	/**
	 * to keep track of all timing related to free clam
	 */
	private long freeClamStartTime=0;

	/**
	 * Creates every layer, manager and helper list except fishTypes, plantTypes and
	 * decorationTypes, which stay null until loadTank; addPlant and addDecoration therefore need
	 * loadTank to have run first. maxZIndex seeds the counter used for new plants and decorations.
	 */
	public Tank(String name, StoreVirtualItem backgroundVirtualItem, int maxZIndex) {
		textureManager = TextureManager.getInstance();
		this.name = name;
		this.backgroundVirtualItem = backgroundVirtualItem;
		this.lastLoveTime = 0;
		// The tapped time starts at the current game time, not at 0 like lastLoveTime.
		this.lastTappedTime = GameTimeUtil.getInstance().getCurrentTime();

		gameLayer = new Layer();
		foodBrickLayer = new Layer();
		foodLayer = new Layer();
		fishLayer = new Layer();
		handPointingLayer = new Layer();
		rewardAnimationLayer = new Layer();
		sellTutorialFishLayer = new Layer();
		textLayer = new Layer();
		clamLayer = new Layer();
		subLayer = new Layer();
		bubbleAnimationLayer=new TFDeepDiveBubbleAnimationLayer();
		modelManager = new ModelManager();
		touchManager = new TouchManager();
		foodListToRemove = new ArrayList<Food>();
		adultsToSellList = new ArrayList<Fish>();
		textListToRemove = new ArrayList<Text>();
		random = new Random();
		fishVirtualItemsToRecycle = new ArrayList<StoreVirtualItem>();
		dirtManager = new DirtManager();

		this.maxZIndex = maxZIndex;
	}

	/**
	 * The dirt methods delegate to dirtManager, which keeps the last clean time and decides
	 * whether the tank is dirty; getTankHappiness reads isTankDirty.
	 */
	public long getLastCleanTime(){
		return dirtManager.getLastCleanTime();
	}

	public void setLastCleanTime(long lastCleanTime){
		dirtManager.setLastCleanTime(lastCleanTime);
	}

	public boolean isTankDirty(){
		return dirtManager.isTankDirty();
	}

	public void removeDirt(){
		dirtManager.removeDirt();
	}


	/**
	 * Hands and the tapping finger share handPointingLayer, so hideHand and hideTappingFinger each
	 * clear both kinds of pointer.
	 */
	public void showHand(Point locatoion, TutorialAnimations.Direction opens){
		handPointingLayer.add(new Hand(locatoion, opens));
	}

	/**
	 * The sell-tutorial fish lives in its own layer and is returned so the tutorial can drive it;
	 * hideSellTutorialFish clears it again.
	 */
	public SellFish showSellTutorialFish(){
		SellFish fish = new SellFish();
		sellTutorialFishLayer.add(fish);
		return fish;
	}

	public void showTappingFinger(){
		handPointingLayer.add(new TutorialTappingFinger());
	}

	public void hideTappingFinger(){
		handPointingLayer.clear();
	}

	public void hideSellTutorialFish(){
		sellTutorialFishLayer.clear();
	}

	public void hideHand(){
		handPointingLayer .clear();
	}

	/**
	 * Shows the dirt and adds it to the tank.
	 */
	public void showDirt(){
		dirtManager.showAndAddDirt();
	}

	/**
	 * Seconds left on the current food brick, or 0 when there is no brick.
	 */
	public long getFoodBrickRemainingTime(){
		return ((foodBrick!=null)?foodBrick.getRemainingTime():0);
	}

	public int isLocked() {
		return isLocked;
	}

	public void setLocked(int isLocked) {
		this.isLocked = isLocked;

	}

	public int getDecorationCount() {
		return decorationCount;
	}

	public int getPlantCount() {
		return plantCount;
	}

	public boolean getTutorialClamDropFlag() {
		return dropTutorialClam;
	}

	public void setTutorialClamDropFlag(boolean isTuturialClam) {
		dropTutorialClam = isTuturialClam;
	}

	/**
	 * The trainable-type count is read by addFish through TankManager's current tank rather than
	 * through this field directly.
	 */
	public int getUniqueTrainingFishCounter(){
		return trainingFishCounter;
	}

	public void setUniqueTrainingFishCounter(int counter){
		trainingFishCounter = counter;
	}

	public long getLastTappedTime() {
		return lastTappedTime;
	}

	public int getTankId() {
		return tankId;
	}

	public void setTankId(int tankId) {
		this.tankId = tankId;
	}

	public ArrayList<TFClam> getQueuedClams() {
		return queuedClams;
	}

	public void setQueuedClams(ArrayList<TFClam> queuedClams) {
		this.queuedClams = queuedClams;
	}

	public TFDeepDiveBubbleAnimationLayer getBubbleAnimationLayer() {
		return bubbleAnimationLayer;
	}

	/**
	 * Shows the download dialog for a free event item and places the item once its files arrive.
	 * Everything runs in a runnable posted to the main looper because it drives dialogs. On
	 * failure, Retry calls this method again with the same list and item, so the flow repeats
	 * until a download succeeds or the player cancels.
	 */
	private void downloadAndAddFreeClam(final ArrayList<ResourceDownloadRequest> list,final StoreVirtualItem item) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				// Any earlier download dialog is destroyed before the new download starts.
				DownloadResourcesDialog.destroy();
				DownloadResourcesDialog.getInstance(true).downloadResources(new DownloadResourcesListener() {
				
					@Override
					public void onDownloadSuccess() {
						DownloadResourcesDialog.destroy();
						// Marks the drop as free before addClam runs; addClam then skips stock
						// counting and the refund record and resets the flag itself.
						isfreeClamDroped =true;
						EventHandler eventHandler = EventHandler.getInstance();
							// Deep-dive events get a clam at the screen centre; for event version
							// 5, the free item becomes a bubble fish below, but only while the
							// event is active.
							if (eventHandler != null && eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
								addClam(item, (int) GameUIManager.screenWidth/2,(int) GameUIManager.screenHeight/2, true);
							} else if(eventHandler != null && eventHandler.getEventVersion() == 5) {
								//Drop clam of tutorial if event is active
								if ((EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())))
								{
									EventState eventState = EventHandler.getInstance().getCurrentEventState();
									TutorialStateTable tutorialStateTable = (TutorialStateTable) eventState.getStateTable("tutorial_state");
		
									if(tutorialStateTable!=null)
									{
										// An empty tutorial-state table is seeded with a first
										// tuple and the event state is saved, so the table is
										// never empty when the bubble fish is added.
										if (tutorialStateTable.isEmpty())
										{
											tutorialStateTable.add(new TutorialStateTable.TutorialStateTuple(1, 0, 0, 0));
											EventHandler.getInstance().updateEventState(eventState);
										}
										// The free item becomes a bubble fish with source "F",
										// placed at half the screen width and a third of its
										// height; the listener ignores both outcomes.
										BubbleFishManager.getInstance().addBubbleFish(item, (int) GameUIManager.screenWidth/2,(int) GameUIManager.screenHeight/3,false,"F", false, new VirtualItemTankListener()
										{
											@Override
											public void onSuccess()
											{
											}

											@Override
											public void onFailure()
											{
											}
										});
									}
								}
							}	
				             }
					
					
					@Override
					public void onDownloadStart() {}
					
					@Override
					public void onDownloadFailure(final String reason) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								// A full disk gets a one-button notice without retry; every other
								// failure gets a retry dialog.
								if(reason!=null && reason.equalsIgnoreCase("No space left on device"))
				    			{
									DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",  "No space left",  
											 "OK" , "", true, false, unableToPreview);
				    			}
								else
								{
									DialogNotificationListener dialogCallbackHandler = new DialogNotificationListener() {
										
										@Override
										public void onOk() {
											DialogManager.getInstance().hide();
											downloadAndAddFreeClam(list,item);
										}
										@Override
										public void onCancel() { DialogManager.getInstance().hide();}
										@Override
										public void onDismiss() {}
										@Override
										public void onClose() {	DialogManager.getInstance().hide();	}
									};
									
									DownloadResourcesDialog.getInstance(true).hide();
									// The message names a missing resource when the reason says so
									// or mentions FileNotFoundException, and otherwise falls back
									// to the no-connection text.
									String errorText = (reason != null && (reason.equalsIgnoreCase("Resource not found!") || reason.contains("FileNotFoundException")))?
											"Resource not found!":GapiConfig.getInstance().getMsgById("no_internet_connection");
				
									DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),  errorText,  
											GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, dialogCallbackHandler);
								}
							}
						});
					}
				}, list, "Downloading Clam Resources ...", true);	
			}
		});
	}
	
	
	/**
	 * Downloads missing clam resources and then places this tank's stored clams. With an empty
	 * request list, it places them at once without showing a dialog. Retry in the failure dialog
	 * calls this method again with the same list.
	 */
	private void downloadClamImageAndAddToTank(final ArrayList<ResourceDownloadRequest> list) {
		if(list.size() > 0) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
			
				public void run() {
					DownloadResourcesDialog.destroy();
					DownloadResourcesDialog.getInstance(true).downloadResources(new DownloadResourcesListener() {
					
						@Override
						public void onDownloadSuccess() {
							addDownloadedClamsOfCurrentTank();
						}
						
						@Override
						public void onDownloadStart() {}
						
						@Override
						public void onDownloadFailure(final String reason) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {
									if(reason!=null && reason.equalsIgnoreCase("No space left on device"))
					    			{
										DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",  "No space left",  
												 "OK" , "", true, false, unableToPreview);
					    			}
									else
									{
										DialogNotificationListener dialogCallbackHandler = new DialogNotificationListener() {

											@Override
											public void onOk() {
												DialogManager.getInstance().hide();
												downloadClamImageAndAddToTank(list);
											}
											@Override
											public void onCancel() {
												DialogManager.getInstance().hide();
											}
											@Override
											public void onDismiss() {
												DialogManager.getInstance().hide();
											}
											@Override
											public void onClose() {
												DialogManager.getInstance().hide();
											}
										};
										
										DownloadResourcesDialog.getInstance(true).hide();
										DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"), GapiConfig.getInstance().getMsgById("no_internet_connection"),  
												GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, dialogCallbackHandler);
									}
									
								}
							});
						}
					}, list, "Downloading Clam Resources ...", true);	
				}
			});
		}else {
			addDownloadedClamsOfCurrentTank();
		}
	}
	
	/**
	 * Puts the active deep-dive event's stored clams for this tank into clamLayer and restores
	 * each clam's ticket chance, bitmap and timer. Nothing happens outside a deep-dive event or
	 * when no event is active.
	 */
	private void addDownloadedClamsOfCurrentTank() {

		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			DeepDiveEvent deepDiveEvent  = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if (deepDiveEvent!=null)
			{
				ArrayList<TFClam> clams = getClams();
				if(clams!=null && clams.size()>0)
				{
					for(TFClam clam : clams) {
						if(clam.getTankId() == tankId) {
							// The ticket chance comes from the special item that matches the
							// clam's name, and stays 0 when the event defines none for that name.
							int percentageToPick=0;
							HashMap<String,SpecialItem> specialItemsList = deepDiveEvent.getSpecialItem();
							if(specialItemsList != null) {
								SpecialItem specialItem = specialItemsList.get(clam.getVirtualItem().getName());
								if(specialItem != null) {
									percentageToPick=(int)specialItem.getPercentageForOpen();
								}
							}
							// Until the deep-dive tutorial is done, a clam marked to show the
							// open-me popup always yields a ticket.
							if(!DeepDiveEvent.isDeepDiveTutorialCompleted() && clam.isShowOpenMePopUp() == 1) {
								percentageToPick=100;
							}
							clam.setPercentageForTicket(percentageToPick);
							clam.setNormalBitmap();
							clam.startTimer();
							int randomYBtwnMinInset = (int) (GameUIManager.screenHeight - TapFishUtil.getScaledY(140) - Math.abs(random.nextInt()) % (30));
							// Clams saved near the bottom or right edge are pulled back on screen.
							// A clam lower than getScaledY(100) above the bottom moves up by
							// getScaledY(155). A clam past screenWidth-100 moves 100 pixels left;
							// for example, on an 800-wide screen x=750 becomes 650.
							if(clam.getY()>GameUIManager.screenHeight-TapFishUtil.getScaledY(100))
							{
								clam.setY(clam.getY() - TapFishUtil.getScaledY(155));
							}
							if(clam.getX()>GameUIManager.screenWidth-100)
							{
								clam.setX(clam.getX()-100);
							}
							clamLayer.add(clam);
						}
					}
				}
			}
		}
	}

	/**
	 * Restores deep-dive clams, but only when the player's own tank is shown rather than a
	 * neighbour's. With stored clams, it queues downloads for each non-local item that lacks a
	 * thumbnail or default zip and hands them to downloadClamImageAndAddToTank. With no stored
	 * clams, it may drop a free clam if enough time has passed since the last drop.
	 */
	private void addExistingClams() {
		if(!SocialManager.getInstance().neighborShowing && EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if(event != null) {
				ArrayList<TFClam> clams = getClams();
				if(clams != null && clams.size() > 0) {
					ArrayList<ResourceDownloadRequest> requests = new ArrayList<ResourceDownloadRequest>();
					for(TFClam clam : clams) {
						StoreVirtualItem virtualItem = clam.getVirtualItem();
						// An empty path marks a resource that has not been downloaded yet; local
						// items are left out of the requests.
						if(virtualItem != null && virtualItem.getThumbnailPath().equalsIgnoreCase("") && !virtualItem.isLocal()) {
							requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, virtualItem));
						}
						if(virtualItem != null && virtualItem.getPath().equalsIgnoreCase("") && !virtualItem.isLocal()) {
							requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, virtualItem));
						}
					}
					downloadClamImageAndAddToTank(requests);
				} else {
					EventStatistics eventStatistics = (EventStatistics) EventHandler.getInstance().getCurrentEventState().getStateTable("event_statistics");
					if(!eventStatistics.isEmpty()) {
						EventStatistics.EventStatisticsTuple eventStatisticsTuple = eventStatistics.get(0);
						if(eventStatisticsTuple != null) {
							long clamDropTime = eventStatisticsTuple.getClamDropTime();
							// getFreeClamDropTime is in minutes, so 30 becomes 1800 seconds. The
							// free item drops only when that long has passed since the saved clam
							// drop time, the event is still active and the event's clam list
							// exists and is empty.
							int freeClamDropTime = event.getFreeClamDropTime() * 60;
							if(GameTimeUtil.getInstance().getCurrentTime() - clamDropTime >= freeClamDropTime
									&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
								ArrayList<TFClam> currentClams = event.getCurrentClams();
								if(currentClams != null && currentClams.size() == 0) {
									addFreeSpecialItemInTank();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the submarine from the saved event statistics when the player's own deep-dive tank
	 * loads. It first copies the saved sonar count into the event. If the saved status says a
	 * submarine exists, it creates one 30 pixels past the right screen edge and picks its starting
	 * behaviour from the tutorial and reward state.
	 */
	private void addSubmarine() {
		if(!SocialManager.getInstance().neighborShowing) {
			EventHandler eventHandler = EventHandler.getInstance();
			if(eventHandler != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
				DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
				if(event != null) {
					EventState eventState = eventHandler.getCurrentEventState();
					EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
					if(!eventStatistics.isEmpty()) {
						EventStatistics.EventStatisticsTuple statsTuple = eventStatistics.get(0);
						if(statsTuple != null) {
							((DeepDiveEvent) eventHandler.getActiveEvent()).setNoOfSonar(statsTuple.getNoOfSonar());
							if(statsTuple.isSubmarineStatus()) {
								final TFSubMarineSprite sub = new TFSubMarineSprite(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1")),
										GameUIManager.screenWidth + 30.0F, GameUIManager.screenHeight / 2.0F);
								sub.setNoOfTicketsContain(statsTuple.getNoOfticketsOpen());
								// Before the tutorial is finished, the submarine is centred, faces
								// direction 0 and shows its popup; this is posted to the main
								// looper because it opens a popup.
								if(!statsTuple.isTutorialCompleted()) {
									Handler handler = new Handler(Looper.getMainLooper());
									handler.post(new Runnable() {
										@Override
										public void run() {
											sub.setPosition(GameUIManager.screenWidth / 2.0F - sub.getWidth() / 2.0F, GameUIManager.screenHeight / 2.0F);
											sub.setDirection(0);
											sub.showPopUp();
										}
									});
								} else {
									// After the tutorial, with an empty current reward list but
									// saved submarine rewards, the animation is stopped and the
									// cargo unloaded. With current dive rewards, or with no saved
									// rewards, the submarine starts a random animation.
									SubmarineRewards submarineRewards = (SubmarineRewards) eventState.getStateTable("submarine_rewards");
									if(event.getCurrentDiveRewards() != null && event.getCurrentDiveRewards().size() <= 0) {
										if(submarineRewards != null && submarineRewards.size() > 0) {
											sub.setAnimation(null);
											sub.unloadSubmarine();
										} else {
											sub.randomAnimation();
										}
									} else if(event.getCurrentDiveRewards() != null && event.getCurrentDiveRewards().size() > 0) {
										sub.randomAnimation();
									}
								}
								// The sprite is stored, added to subLayer and flagged so that
								// isSubmarineExist reports it; a false saved status clears the
								// field instead.
								submarine = sub;
								subLayer.add(submarine);
								setSubmarineExist(true);
							} else {
								submarine = null;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes a clam out of the deep-dive event and out of clamLayer, then restarts the free-clam
	 * countdown by setting freeClamStartTime and the saved clam drop time to now;
	 * FreeClamTimeCheck and addExistingClams measure from these. Returns false, changing nothing,
	 * outside a deep-dive event or when the event has no clam list.
	 */
	public boolean removeClamFromTank(TFClam clam) {
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			DeepDiveEvent event  = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if (event != null && event.getCurrentClams()!=null) {
				event.getCurrentClams().remove(clam);	
				clamLayer.remove(clam);
				freeClamStartTime = GameTimeUtil.getInstance().getCurrentTime();
				EventState eventState = EventHandler.getInstance().getCurrentEventState();
				EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
				if(!eventStatistics.isEmpty()){
					EventStatistics.EventStatisticsTuple eventStatisticsTuple = eventStatistics.get(0);
					if(eventStatisticsTuple!=null){
						eventStatisticsTuple.setClamDropTime(GameTimeUtil.getInstance().getCurrentTime());
					}
				}
				return true;
			}
		}
		return false;
	}

	public void removeFromClamLayer(Sprite sprite) {
		clamLayer.remove(sprite);
	}

	public void AddInClamLayer(Sprite sprite) {
		clamLayer.add(sprite);
	}

	/**
	 * Returns this tank's clams from the active deep-dive event, or a new empty list when there is
	 * no deep-dive event or no active event.
	 */
	public ArrayList<TFClam> getClams(){
		ArrayList<TFClam> clamList=new ArrayList<TFClam>();
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			DeepDiveEvent event  = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if (event != null) {
				clamList=event.getTankClams(tankId);
			}
		}
		return clamList;
	}
	/**
	 * Adds the animation to the reward animation layer.
	 * @param animation
	 */
	public void addInRewardAnimationLayer(TFRewardAnimation animation){
		rewardAnimationLayer.add(animation);
	}
	
	/**
	 * Removes the animation from the reward animation layer.
	 * @param animation
	 */
	public void removeFromRewardAnimationLayer(TFRewardAnimation animation){
		rewardAnimationLayer.remove(animation);
	}

	
	/**
	 * For deep dive-2 create bubble animation 
	 * @param isBubble Bubble for submarine or monster
	 * @param isForUnloading Bubble for 2 purpose submarine loading-unloading
	 */
	public void createBubbleAnimation(boolean isBubble,boolean isForUnloading)
	{
	    // Blocks all player operations while the bubble animation plays; clearBubbleAnimation is
	    // what re-enables them, so each start needs a matching clear.
	    TapFishActivity.getActivity().DisableAllOperations();
		Bitmap bubbleBitmap=TextureManager2.getInstance().getBitmap("deepdivebubble1");
		bubbleAnimationLayer.startBubbleAnimation(bubbleBitmap,isBubble,isForUnloading);
	}

	
	/**
	 * For deep dive-2: restarts analytics and unloads the submarine rewards after the dive.
	 */
	public void clearBubbleAnimation()
	{
		// The analytics handler is restarted only when the current context is TapFishActivity,
		// using the saved QA-user flag.
		if(BaseActivity.getContext() instanceof TapFishActivity)
		{
			TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences(); 
			boolean QAUserEnabled = prefs.getBoolean("IS_QA_USER_ENABLED",false);	
			ApSalarHandler.startApSalar(BaseActivity.getContext(), QAUserEnabled);
			GapiLog.i("FLURRY", "Starting flurry after coming from DD with activity "+BaseActivity.getContext());
		}
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null && eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) 
		{		
			DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
			// When the dive brought rewards, unloading is flagged unless a monster was found, the
			// going-home flag is cleared, and an existing submarine unloads its cargo.
			if (event != null && event.getCurrentDiveRewards() !=null && event.getCurrentDiveRewards().size()>0)
			{
				if(event.isMonsterFound()==false)
				{
					event.setUnLoadingStart(true);
				}
				event.setIsGoingHome(false);
				if (submarine != null)
				{
					submarine.unloadSubmarine();
				}
			}
		}
		// Re-enables operations on the main looper, ending the block that createBubbleAnimation
		// set.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				TapFishActivity.getActivity().EnableAllOperations();
			}
		});
	
		System.gc();
	}

	/**
	 * For deep dive-2 create bubble animation, optionally removing the dirt first
	 * @param isBubble Bubble for submarine or monster
	 * @param isForUnloading Bubble for 2 purpose submarine loading-unloading
	 * @param isRemoveDirt removes the dirt before starting
	 */
	public void createBubbleAnimation(boolean isBubble,boolean isForUnloading,boolean isRemoveDirt)
	{
		if (isRemoveDirt)
		{
			removeDirt();
		}
		createBubbleAnimation(isBubble, isForUnloading);
	}

	
	/**
	 * Love reward for the bubble-fish event, with its own 10800-second cooldown kept in
	 * BubbleFishManager. If the special bubble is not blinking, it drops getNoOfFishDropAfterLove
	 * free fish and restarts that cooldown. Otherwise it tells the player to pop the blinking
	 * bubble first and drops nothing.
	 */
	private void bubbleFishLoveAction() {
		BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
		EventHandler eventHandler = EventHandler.getInstance();
		// A missing event handler counts as the event not having ended.
		if(eventHandler != null?!eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()):true)
		{
			if (GameTimeUtil.getInstance().getCurrentTime()>BubbleFishManager.getInstance().getLastBubbleLoveTime()+10800)
			{
				if (!BubbleFishManager.getInstance().isBubbleZBlinking(2)) {
					BubbleFishManager.getInstance().setLastBubbleLoveTime(GameTimeUtil.getInstance().getCurrentTime());
					int numberOfFish = event.getNoOfFishDropAfterLove();
					for (int i = 0; i < numberOfFish; i++) 
					{
						// Set before each drop, because addFreeSpecialItemInTank clears it after
						// logging a love-sourced free fish.
						isFromLoveAction = true;
						addFreeSpecialItemInTank();
					}
				}
				else
				{
					TFEventDialog dialog = new TFEventDialog();
					final String eventFishName = BubbleFishManager.getInstance().getEventFishName();
					dialog.show(null, "Pop the blinking bubble around the " +eventFishName+" before getting another one!", "OK", new TFEventDialogListener() {
						
						@Override
						public void actionOnButton() {
							
						}
					});
					
				}
			}
		}
	}
	
	/**
	 * True when the tank already holds two or more fish whose StoreVirtualItem is this exact
	 * object; counting compares references, not ids.
	 */
	private boolean checkForDuplicate(StoreVirtualItem bubbleFishToRemove) {
		int numberOfOtherFish = getExistingFishCount(bubbleFishToRemove);
		if(numberOfOtherFish>=2)
		{
			return true;
		}
		return false;
	}

	/**
	 * Handoff flag from bubbleFishLoveAction to addFreeSpecialItemInTank that marks the drop for
	 * the free-fish analytics event.
	 */
	private boolean isFromLoveAction = false;
	/**
	 * Highest z index given to a plant or decoration. New items take the next value from
	 * getAndIncrementMaxZIndex, and a value of 0 tells createZIndexOnAlreadyAddedItems that the
	 * saved items still need numbering.
	 */
	private int maxZIndex = 0;
	
	public void setMaxZIndex(int maxZIndex) {
		this.maxZIndex = maxZIndex;
	}

	public int getMaxZIndex() {
		return maxZIndex;
	}

	/**
	 * Pre-increments, so from 0 the first call returns 1 and leaves the field at 1.
	 */
	public int getAndIncrementMaxZIndex() {
		return ++maxZIndex;
	}

	public void arrangeWorld() {
	}

	public void AddInFishLayer(Fish fish){
		fishLayer.add(fish);
	}

	public void AddInSubLayer(Sprite sprite){
		subLayer.add(sprite);
	}

	public void removeFromSubLayer(Sprite sprite){
		subLayer.remove(sprite);
	}

	/**
	 * Takes the expired food brick out of the tank and the database. FoodBrick.update asks for
	 * this on every frame after expiry, so a second call finds no brick and does nothing.
	 */
	public void removeFoodBrick(){
		if(foodBrick == null) {
			return;
		}
		foodBrickLayer.remove(foodBrick);
		TapFishDataHelper.getInstance().deleteFoodBrick(foodBrick);
		foodBrick = null;
		isFoodBrickExists = false;
	}
	
	/**
	 * Both overloads add to gameLayer, which holds the plants and decorations that the happiness
	 * and count methods scan.
	 */
	public void AddInGameLayer(Sprite sprite){
		gameLayer.add(sprite);
	}
	public void AddInGameLayer(Sprite sprite, int index){
		gameLayer.add(sprite,index);
	}

	/**
	 * Fallback background built from fixed visible ids and marked local; loadTank uses it when the
	 * saved background cannot be resolved to a store item.
	 */
	public StoreVirtualItem getDummyBackgroundItem() {
		StoreVirtualItem returnValue = new StoreVirtualItem();

		returnValue.setVisible_id("28");
		returnValue.setCategory(new StoreCategoryModel());
		returnValue.getCategory().setVisible_id("8");
		returnValue.getCategory().setStore(new StoreModel());
		returnValue.getCategory().getStore().setVisible_id("1");
		returnValue.setLocal(true);

		return returnValue;
	}

	/**
	 * Returns false only for one of the two event fish, and only when both are already accounted
	 * for. While the event is enabled, active and has time remaining, that means both are owned;
	 * otherwise it means both are in the game state. Any other item, or an event fish whose pair
	 * is incomplete, returns true. Items are compared with equals here, unlike the reference
	 * counts elsewhere in this class.
	 */
	public boolean checkEventFishCondition(StoreVirtualItem storeVirtualItem)
	{

		if(storeVirtualItem.equals(EventManager.getInstance().getEventData().getFish1()) || storeVirtualItem.equals(EventManager.getInstance().getEventData().getFish2()))
		{
			if(EventManager.getInstance().isEventEnable() && EventManager.getInstance().isEventActive()  && EventManager.getInstance().getEventTimeRemainingString() != null)
			{
				if( EventManager.getInstance().haveFirstEventFish() && EventManager.getInstance().haveSecondEventFish() )
				{
					return false;
				}

			}
			else
			{
				if( EventManager.getInstance().isFirstEventFishInGameState() && EventManager.getInstance().isSecondEventFishInGameState())
				{
					return false;
				}
			}
		}

		return true;
	}
	/**
	 * Starts the event's parent-fish download when the player's own tank loads during an active
	 * event with time left and intro step 5 not yet finished. Both parents need room in the tank.
	 * When fewer than two of the 50 slots are free and 49 or more fish are dead, it instead asks
	 * the player to revive or flush fish, and OK opens the revive popup for the first dead fish.
	 */
	private void dropEvent1Fishes(){
		final TFSharedPreferences sharedPrefs = TFPreferencesManager.getDefaultSharedPreferences();
		if(!SocialManager.getInstance().neighborShowing)
		{
			if(EventManager.getInstance().isEventActive())
			{
				if(EventManager.getInstance().getEventTimeRemainingString() != null)
				{	
					if(!sharedPrefs.getBoolean("eventIntroScreenStep5Finished", false))
					{
						int currentCount = TankManager.getInstance()
								.getCurrentTank().getFishCount();
						// Example: 50 fish with 49 dead gives availableCount 0 and deadFishCount
						// 1, so the dialog is shown; 48 fish gives availableCount 2 and goes
						// straight to the download.
						int availableCount = 50 - currentCount;
						final ArrayList<Fish> deadFishes = getAllDeadFishes();
						int deadFishCount = 50 - deadFishes.size();

						boolean isEventEnabled = true;

						if( EventManager.getInstance().haveFirstEventFish() && EventManager.getInstance().haveSecondEventFish() )
						{
							isEventEnabled = false;
						}
						if(isEventEnabled && availableCount < 2 && deadFishes.size() > 0 && deadFishCount < 2)
						{
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable()
							{
								public void run()
								{
									String eventName = EventManager.getInstance().getEventData().getEventName();
									DialogManager.getInstance().show("You have reached the maximum limit of fish in your tank (Max Limit: 50). To play "+ eventName +", either REVIVE your dead fish, then move any 2 fish to your inventory OR FLUSH all your fish to start the Event.", 
											"", "Ok", "", true, false, new DialogNotificationListener()
									{
										@Override
										public void onOk() 
										{
											DialogManager.getInstance().hide();
											PopUpManager.getInstance().show(ReviveFishPopup.class, deadFishes.get(0), true, true);
										}
										
										@Override
										public void onCancel(){}	
										
										@Override
										public void onDismiss() {}
										@Override
										public void onClose() {}							
									});
								}
							});
						}
						else 
						{
							// The download is skipped while the activity is restoring a game.
							if(!TapFishActivity.getActivity().restoreGame){
								downloadEventOneParentFishes();
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Downloads both event parent fish and adds them when either one is missing. The instantiated
	 * flag keeps a second call from starting a parallel download. Both success and failure clear
	 * the flag, so Retry from the failure dialog can start a new download.
	 */
	public void downloadEventOneParentFishes() {
		if(!EventManager.getInstance().isParentFishDownloadInstantiated()){
			EventManager.getInstance().setParentFishDownloadInstantiated(true);
			final StoreVirtualItem firstEventFish = EventManager.getInstance().getFirstEventFish();
			final StoreVirtualItem secondEventFish = EventManager.getInstance().getSecondEventFish();	

			EventManager.getInstance().downloadEventOneParentFish(new DownloadResourcesListener()
			{


				@Override
				public void onDownloadSuccess()
				{
					if(!EventManager.getInstance().haveFirstEventFish() || !EventManager.getInstance().haveSecondEventFish())
					{
						// Adding the parents also re-enables operations and closes the download
						// dialog; when both parents were already owned, neither happens here.
						EventManager.getInstance().addEventParentFishToTank(firstEventFish, secondEventFish,true, true);
						TapFishActivity.getActivity().EnableAllOperations();
						DownloadResourcesDialog.destroy();
					}
					EventManager.getInstance().setParentFishDownloadInstantiated(false);
				}

				@Override
				public void onDownloadStart() {
				}



				@Override
				public void onDownloadFailure(final String reason) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(reason!=null && reason.equalsIgnoreCase("No space left on device"))
			    			{
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",  "No space left",  
										 "OK" , "", true, false, new DialogNotificationListener() {

									@Override
									public void onCancel() {
										TapFishActivity.getActivity().EnableAllOperations();
									}

									@Override
									public void onClose() {
										TapFishActivity.getActivity().EnableAllOperations();
									}

									@Override
									public void onDismiss() {
										TapFishActivity.getActivity().EnableAllOperations();
									}

									@Override
									public void onOk() {
										TapFishActivity.getActivity().EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								});
			    			}else{
			    			
			    			DialogNotificationListener dialogCallbackHandler = new DialogNotificationListener() {

								@Override
								public void onOk() {
									DialogManager.getInstance().hide();
									downloadEventOneParentFishes();
								}
								@Override
								public void onCancel() {
									TapFishActivity.getActivity().EnableAllOperations();
									DialogManager.getInstance().hide();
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
							};
			    			
							DownloadResourcesDialog.getInstance(true).hide();
			    			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"), GapiConfig.getInstance().getMsgById("no_internet_connection"),  
									GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, dialogCallbackHandler);
			    			}
						}
					});
					// The flag is cleared right after the dialog is posted, before the player
					// answers, so the retry call is not blocked by its own guard.
					EventManager.getInstance().setParentFishDownloadInstantiated(false);
				}
			});

		}	
	}

	/**
	 * Setting dropTutorialClam first makes the clam placed by addClam a tutorial clam with a
	 * certain ticket.
	 */
	public void dropEventTutorialSpecialItem() {
		dropTutorialClam = true;
		addFreeSpecialItemInTank();
	}

	/**
	 * Alive means any state except 2 (dead), so hungry fish are included; every child is cast to
	 * Fish, so fishLayer must hold only fish.
	 */
	public ArrayList<Fish> getAllAliveFishes(){
		ArrayList<Fish> list = new ArrayList<Fish>();

		for(GameHandler handler : fishLayer.getChildren()){
			Fish fish = (Fish) handler;
			if(fish.fishState != 2) {
				list.add(fish);
			}
		}
		return list;
	}

	/**
	 * Dialog callback that only closes the dialog; it is used for the locked-tank and
	 * no-adult-fish messages.
	 */
	private DialogNotification pointerClick = new DialogNotification() {
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Sale confirmation callback for sellAllAdultFish. onOk and onCancel only close the dialog;
	 * the sale itself runs in onDismiss when OK was pressed.
	 */
	private DialogNotification pointerClick1 = new DialogNotification() {
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();	
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onDismiss() {
			
			// The sale runs only when the dialog was closed through OK.
			if(DialogManager.getInstance().isOkPressed){
				// The coin sound plays only with music on; if playing it fails, the error is
				// logged and the sale continues.
				if(TapFishSoundManager.getInstance().isMusicOn){
					try {
						TapFishSoundManager.getInstance().playTickSound(R.raw.coins);
					} catch (Exception e) {
						GapiLog.e("onDismiss(pointerClick1)", e);
						e.printStackTrace();
					}
				}
				
				// Builds the quest string as store-category-item ids joined by underscores, for
				// example "3-12-7_3-12-9" for two fish.
				StringBuilder numbers = new StringBuilder("");
				for(Fish fishOfType : adultsToSellList){
					TapFishDataHelper.getInstance().deleteFish(fishOfType);
					// The count comes from TankManager and is taken before removeFishFromTank, so
					// 1 or less means this fish is the last of its type; the type then leaves
					// fishTypes and its textures are queued for release.
					int otherFishes = TankManager.getInstance().getExistingFishCount(fishOfType.getVirtualItem());
					if(otherFishes <= 1){
						fishVirtualItemsToRecycle.add(fishOfType.getVirtualItem());
						removeFishTypeFromTank(fishOfType.getVirtualItem());
					}
					if (!numbers.toString().equals(""))
					{
						numbers.append("_");
					}
					numbers.append(fishOfType.getVirtualItem().getStoreVisibleId()+"-"+fishOfType.getVirtualItem().getCategorVisibleId()+"-"+fishOfType.getVirtualItem().getVirtualItemId());
					removeFishFromTank(fishOfType);	

				}
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeSellVirtualItem, numbers.toString());

				TFRewardAnimationHandler coinAnimation = new TFRewardAnimationHandler();
				// Pays out the sellingFishAmount computed by sellAllAdultFish and 2 XP per fish
				// sold, for example 6 XP for three fish.
				coinAnimation.awardAnimation("reward_coin",""+sellingFishAmount,GameUIManager.screenWidth/2,GameUIManager.screenHeight/2,"coins");
				
				TFRewardAnimationHandler starAnimation = new TFRewardAnimationHandler();
				starAnimation.awardAnimation("xp_star",""+adultsToSellList.size()*2,GameUIManager.screenWidth/2,GameUIManager.screenHeight/2,"_xp");
				
				// After the sale, BubbleFishManager checks whether to move the tutorial bubble
				// fish into the tank.
				BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();
				
				UserManager.getInstance().updateUser();

				adultsToSellList.clear();

				/*
				 * recycle and release cache textures from pool if any...
				 */
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener(){

					@Override
					public void onCycleCompletion() {
						recycleAllNonUsesFish();
					}

				});
			}

		}
	};

	/**
	 * Listener with empty handlers; reviveAll passes it to the no-currency dialog.
	 */
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {
		@Override
		public void onCancel() {		
		}
		@Override
		public void onOk() {
		}
		@Override
		public void onDismiss() {
		}
		@Override
		public void onClose() {
		}
	};

	/**
	 * Closes the dialog on OK; the disk-full notices in the download flows use it.
	 */
	DialogNotificationListener unableToPreview = new DialogNotificationAdapter() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Types whose last fish left the tank; recycleAllNonUsesFish releases their cached textures on
	 * the game thread and then empties this list.
	 */
	private ArrayList<StoreVirtualItem> fishVirtualItemsToRecycle = null;


	/**
	 * Flushes every dead fish: each is removed from fishLayer and from the database. When a dead
	 * fish was the last of its type, the type leaves fishTypes, which also adjusts the trainable
	 * counter, and is queued for texture release. The release is queued on the game thread; the
	 * overlay dialog is then hidden and BubbleFishManager checks whether to move the tutorial
	 * bubble fish in.
	 */
	public void clearAllDeadFishes() {
		ArrayList<Fish> deadFishes = getAllDeadFishes();	

		for(Fish deadFish : deadFishes){
			int existingFishCount = getExistingFishCount(deadFish.getVirtualItem());
			if(existingFishCount <= 1){
				fishVirtualItemsToRecycle.add(deadFish.getVirtualItem());
				removeFishTypeFromTank(deadFish.getVirtualItem());				
			}						
			fishLayer.remove(deadFish);

			TapFishDataHelper.getInstance().deleteFish(deadFish);			
		}
		deadFishes.clear();	
		
		GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener(){

			@Override
			public void onCycleCompletion() {
				recycleAllNonUsesFish();
			}

		});

		TransparentDialog.getInstance().hide();
		
		BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();
	}

	/**
	 * Releases the cached "1", "2", "3" and "selected" frames of each queued type, then empties
	 * the queue.
	 */
	private void recycleAllNonUsesFish() {
		for(StoreVirtualItem item : fishVirtualItemsToRecycle){
			TextureManager.getInstance().releaseCachedResources(item, new String[]{"1","2","3","selected"});
		}

		fishVirtualItemsToRecycle.clear();
	}

	/**
	 * Returns a new list, so callers such as clearAllDeadFishes can remove fish from the layer
	 * while iterating over it.
	 */
	public ArrayList<Fish> getAllDeadFishes(){
		ArrayList<Fish> list = new ArrayList<Fish>();

		for(GameHandler handler : fishLayer.getChildren()){
			Fish fish = (Fish) handler;
			if(fish.fishState == 2) {
				list.add(fish);
			}
		}	

		return list;		
	}

	public void removeFishFromTank(Fish fish){
		fishLayer.remove(fish);
	}

	/**
	 * Counts fish whose StoreVirtualItem is the same object, not merely an equal one; dead fish
	 * are included.
	 */
	public int getExistingFishCount(StoreVirtualItem storeVirtualItem){
		int count = 0;

		for(GameHandler handler : fishLayer.getChildren()){
			if(handler instanceof Fish && ((Fish) handler).getVirtualItem() == storeVirtualItem) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts every child of fishLayer, dead fish included; this is the figure that addFish checks
	 * against its cap of 50.
	 */
	public int getFishCount(){
		return fishLayer != null && fishLayer.getChildren() != null ?fishLayer.getChildren().size(): 0;
	} 

	/**
	 * Random spawn point at least 80 pixels from the top and left: x falls in [80, width-21] and y
	 * in [80, height-21]. For example, an 800x480 screen gives x from 80 to 779 and y from 80 to
	 * 459.
	 */
	private Point getRandomStartPoint() {
		Random random = new Random();
		Point point = new Point();

		point.x = (int)(80 + (Math.abs(random.nextInt()) % (GameUIManager.screenWidth - 100)));
		point.y = (int)(80 + (Math.abs(random.nextInt()) % (GameUIManager.screenHeight - 100)));


		return point;
	}

	/**
	 * Returns a copy of fishLayer's children, or an empty list when the layer is null, so callers
	 * can iterate while fish are added or removed.
	 */
	public ArrayList<? extends GameHandler> getAllFishes() {
		ArrayList<? extends GameHandler> allFishes = (fishLayer != null)?
				(ArrayList<? extends GameHandler>)new ArrayList<GameHandler>(fishLayer.getChildren()) : 
					new ArrayList<Fish>();
		return allFishes;
	}

	/**
	 * Drops one food particle at the finger position on touch-down only; moves and releases add
	 * nothing.
	 */
	public void feedTouch(TouchEvent event) {
		if (event.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
			final int x = (int) event.getMotionEvent().getX();
			final int y = (int) event.getMotionEvent().getY();
			Food food = new Food(textureManager.getBitmap("foodparticles"), x, y);
			foodLayer.add(food);
		}
	}

	/**
	 * The love action is allowed once per 10800 seconds. It records the time, plays heart confetti
	 * on a new thread, runs the bubble-fish love action during an active version-5 event, awards
	 * 25 coins and 2 XP, and saves the tank so lastLoveTime persists. Before the cooldown ends, it
	 * only shows the refusal bubble.
	 */
	public void loveTouch() {

		// Example: after a love at 1000, a tap at 11800 is refused and a tap at 11801 succeeds.
		if(GameTimeUtil.getInstance().getCurrentTime()>(lastLoveTime+10800)){
			lastLoveTime = GameTimeUtil.getInstance().getCurrentTime();
			new Thread(){
				@Override
				public void run() {
					AnimationsManager manager = new AnimationsManager();
					manager.startConfetti(TapFishConstant.confettiAnimationType.heartsConfetti);
				}
			}.start();

			if (EventHandler.getInstance() != null)
			{
				Event event = EventHandler.getInstance().getActiveEvent();
				boolean eventActive = EventHandler.getInstance().isEventActive(UserManager
				    .getInstance().level, GameTimeUtil.getInstance().getCurrentTime());
				if(event != null && EventHandler.getInstance().getEventVersion() == 5 && eventActive)
				{
					bubbleFishLoveAction();
				}
			}

			TFRewardAnimationHandler coinAnimation = new TFRewardAnimationHandler();
			coinAnimation.awardAnimation("reward_coin","25",GameUIManager.screenWidth/2,GameUIManager.screenHeight/2,"coins");

			TFRewardAnimationHandler starAnimation = new TFRewardAnimationHandler();
			starAnimation.awardAnimation("xp_star","2",GameUIManager.screenWidth/2,GameUIManager.screenHeight/2,"_xp");

			UserManager.getInstance().updateUser();
			
			if(TapFishActivity.getActivity() != null) {
				// The confirmation text differs during the tutorial; either bubble is shown only
				// when an activity exists.
				if(TutorialController.getInstance().isTutorialComplete() ){
					TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tank_love_done"));
				}else {
					TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tutorial_love_xp"));
				}
			}			

			TapFishDataHelper.getInstance().updateTank(this);

			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeLoveFish, null);
		}else {
			if(TapFishActivity.getActivity() != null) {
				TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tank_love_refused"));
			}

		}
	}

	public void addInTextLayer(Text text) {
		textLayer.add(text);
	}

	public void addToFoodLayer (Food food) {
		foodLayer.add(food);
	}

	/**
	 * Player-facing add with caps checked in order. First, the tank may hold 50 fish. Then, for a
	 * type not yet in the tank, it checks 25 distinct types and the configured limit on trainable
	 * types. A blocked add shows red text and returns null; otherwise addFishInTank creates the
	 * fish.
	 */
	public Fish addFish(StoreVirtualItem storeVirtualItem, int x, int y, boolean isFree, boolean isBubbleFish, boolean isPurchase) {
		
		int limit = 0;
		// The trainable-type limit comes from the custom attribute numberOfTrickFish; a missing,
		// unparsable or negative value becomes 0, which turns the limit off.
		String responseStr = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("numberOfTrickFish");
		if(responseStr != null && responseStr.length() > 0){
			try{
				limit = TapFishUtil.parseInt(responseStr);
			}catch (NumberFormatException e) {
				GapiLog.e("Invalid unique fish configuration", e);
				limit = 0;
			}			
		}
		
		if(limit < 0){
			limit = 0;
		}
		
		if (getFishCount() >=50)
		{
		  	new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("message_tank_full"), GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,GameUIManager.screenWidth/2, GameUIManager.screenHeight/2 -50,20, Color.RED);
		  	return null;
		}
		
		// A type already in fishTypes always passes. Example: with limit 3 and three trainable
		// types present, a new trainable type is refused with the limit message, while a new
		// non-trainable type passes unless 25 types already exist.
		if(fishTypes != null && storeVirtualItem != null && (fishTypes.size()>=25 ||(limit != 0 && 
				TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() >= limit && TapFishUtil.isTrainable(storeVirtualItem))) && 
					!fishTypes.contains(storeVirtualItem)) {
			
			// The user cannot add more than 25 types of fishes
			
			if(limit != 0 && TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() >= limit && 
					TapFishUtil.isTrainable(storeVirtualItem)){
				new AnimationsManager().showTextAnimation("Maximum "+ limit +" different trainable fish are allowed in a tank.", GameUIManager.screenWidth/2, GameUIManager.screenHeight/2, 
						GameUIManager.screenWidth/2, GameUIManager.screenHeight/2 -50, 20, Color.RED);
			}else{
				new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("maximum_distinct_fish_message"), GameUIManager.screenWidth/2, GameUIManager.screenHeight/2, 
						GameUIManager.screenWidth/2, GameUIManager.screenHeight/2 -50, 20, Color.RED);
			}
			

			return null;
		}else{
			return addFishInTank(storeVirtualItem, x, y, isFree, isBubbleFish, isPurchase);			
		}	

	
	}

	/**
	 * This overload skips the 50-fish cap and the trainable limit of the six-argument addFish. For
	 * a bubble fish from source "S" during an active event, a new type is refused when 25 types
	 * exist and the event's bubble fish to remove already has two or more copies. fishSource must
	 * not be null.
	 */
	public Fish addFish(StoreVirtualItem storeVirtualItem, int x, int y, boolean isFree, boolean isBubbleFish, boolean isPurchase, String fishSource) {
		
		if(isBubbleFish && fishSource.equalsIgnoreCase("S") && EventHandler.getInstance() !=null && EventHandler.getInstance().getActiveEvent() !=null){

			if((EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))){
				BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
				if(checkForDuplicate(event.getBubbleFishToRemove()) && fishTypes.size()>=25 && !fishTypes.contains(storeVirtualItem)){ // The user cannot add more than 25 types of fishes

					new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("maximum_distinct_fish_message"), GameUIManager.screenWidth/2, GameUIManager.screenHeight/2, 
							GameUIManager.screenWidth/2, GameUIManager.screenHeight/2 -50, 20, Color.RED);
		
					return null;
				}
			}
		}		

		Fish returnedFish = addFishInTank(storeVirtualItem, x, y, isFree, isBubbleFish, isPurchase);

		if(returnedFish == null){
			return null;
		}

		// Fish from source "S" start hidden and face away from the event's evolved-fish direction:
		// direction 0 gives 1, anything else gives 0. The cast to BubbleFish requires isBubbleFish
		// to be true for this source.
		if(fishSource.equalsIgnoreCase("S")){
			returnedFish.setVisible(false);

			BubbleFish fish = (BubbleFish) returnedFish;
			if((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))){
				BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
				int direction = event.getEvolvedFishDirection();
				if(direction == 0) {
					fish.setDirection(1);
				}else {
					fish.setDirection(0);
				}
			}
		}

		return returnedFish;

	}

	/**
	 * Creates a fish or bubble fish, registers its type, does the purchase bookkeeping and saves
	 * it; it does not put the fish into fishLayer, which AddInFishLayer does. A new trainable type
	 * raises trainingFishCounter, and the current selection is cleared first.
	 */
	public Fish addFishInTank(StoreVirtualItem storeVirtualItem, int x, int y, boolean isFree, boolean isBubbleFish, boolean isPurchase) {
		if(fishTypes != null && storeVirtualItem != null && !fishTypes.contains(storeVirtualItem)) {
			fishTypes.add(storeVirtualItem);
			if(TapFishUtil.isTrainable(storeVirtualItem)) {
				trainingFishCounter++;
			}
		}
		TankManager.getInstance().deselectItem();

		Fish fish;
		if(isBubbleFish) {
			fish = new BubbleFish(storeVirtualItem, x, y, isFree, true);
		}else {
			fish = new Fish(storeVirtualItem, x, y, isFree);
		}

		// Purchase path, only for paid adds that are not free: it closes the new toolbar, logs the
		// buy and shows a negative currency animation and a positive XP animation at the fish.
		if(!isFree && isPurchase) {
			if(TapFishActivity.getActivity().isNewToolBarShowing()) {
				TapFishActivity.getActivity().closeNewToolBar();
			}

			int experience = 1;
			// XP is 1, or the bucks price plus 1 from level 40 up for fish priced in bucks; for
			// example, a 5-buck fish at level 42 gives 6 XP.
			if(UserManager.getInstance().level >= 40 && storeVirtualItem.getBucks() > 0) {
				experience = (int) storeVirtualItem.getBucks() + 1;
			}

			float coins = storeVirtualItem.getCoins();
			// A coin price of 0 is treated as a bucks purchase.
			if(coins == 0) {
				FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_FishEggs_bucks", storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getBucks() + "");
				FlurryHandler.logFlurryEventBuyVirtualItem(storeVirtualItem.visible_id, storeVirtualItem.getStoreName(), storeVirtualItem.getName(), storeVirtualItem.getBucks() + "");
				if(EventHandler.getInstance() != null && isBubbleFish) {
					BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
					if(event != null) {
						IStoreItemModel eventVirtualItem = event.getEventVirtualItem();
						String eventId = eventVirtualItem.getId();
						String eventName = eventVirtualItem.getName();
						if(eventId != null && eventName != null) {
							FlurryHandler.logFlurryEventBubbleFestivalBuckFish(eventId, eventName, storeVirtualItem.getBucks() + "", storeVirtualItem.visible_id, storeVirtualItem.getName());
							int[] freeFishIds = event.getFreeFishSpecialItem();
							// An extra bubble-festival action is logged when the bought item
							// matches the event's free-fish ids, given as store, category and item
							// id in that order.
							if(storeVirtualItem.getStoreVisibleId() == freeFishIds[0]
									&& storeVirtualItem.getCategorVisibleId() == freeFishIds[1]
									&& storeVirtualItem.getVirtualItemId() == freeFishIds[2]) {
								FlurryHandler.logFlurryEventBubbleFestivalAction(eventId, eventName, "2", "BUYS BUBBLE FISH Z");
							}
						}
					}
				}
				new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", "-" + storeVirtualItem.getBucks() + "", x, y - 10, "bucks");
			}else {
				FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_FishEggs_coins", storeVirtualItem.visible_id, storeVirtualItem.getName(), storeVirtualItem.getCoins() + "");
				FlurryHandler.logFlurryEventBuyVGCoins(storeVirtualItem.visible_id, storeVirtualItem.getStoreName(), storeVirtualItem.getName(), storeVirtualItem.getCoins() + "");
				if(EventHandler.getInstance() != null && isBubbleFish) {
					BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
					if(event != null) {
						IStoreItemModel eventVirtualItem = event.getEventVirtualItem();
						String eventId = eventVirtualItem.getId();
						String eventName = eventVirtualItem.getName();
						if(eventId != null && eventName != null) {
							FlurryHandler.logFlurryEventBubbleFestivalCoinFish(eventId, eventName, storeVirtualItem.getCoins() + "", storeVirtualItem.visible_id, storeVirtualItem.getName());
							int[] freeFishIds = event.getFreeFishSpecialItem();
							if(storeVirtualItem.getStoreVisibleId() == freeFishIds[0]
									&& storeVirtualItem.getCategorVisibleId() == freeFishIds[1]
									&& storeVirtualItem.getVirtualItemId() == freeFishIds[2]) {
								FlurryHandler.logFlurryEventBubbleFestivalAction(eventId, eventName, "2", "BUYS BUBBLE FISH Z");
							}
						}
					}
				}
				new TFRewardAnimationHandler().awardAnimation("reward_coin", "-" + coins + "", x, y - 10, "coins");
			}
			new TFRewardAnimationHandler().awardAnimation("xp_star", "" + experience, x, y - 10, "_xp");
		}

		fish.setTankId(tankId);
		// Trainable fish start as hungry adults
		if(fish.isTrainable()) {
			// Birth is backdated by the adulthood time in hours times 3600, and the last feed by
			// one day; for example, an adulthood of 24 makes the fish 86400 seconds old.
			long currentTime = GameTimeUtil.getInstance().getCurrentTime();
			fish.setBirthTime(currentTime - fish.getVirtualItem().getTimeAdulthood() * 60 * 60);
			fish.setLastFeedTime(currentTime - kSecondsPerDay);
		}
		// The fish is saved only after the tutorial is complete, so fish added during the tutorial
		// stay out of the database.
		if(TutorialController.getInstance().isTutorialComplete()) {
			TapFishDataHelper.getInstance().insertFish(fish);
		}
		return fish;
	}

	/**
	 * Counts food bricks that hold this exact item object.
	 */
	public int getExistingFoodBrickCount(StoreVirtualItem storeVirtualItem){
		int count = 0;

		for(GameHandler handler : foodBrickLayer.getChildren()){
			if(handler instanceof FoodBrick && ((FoodBrick) handler).getVirtualItem() == storeVirtualItem) {
				count++;
			}
		}

		return count;
	}

	public FoodBrick getExistingFoodBrick(){
		return isFoodBrickExists ? foodBrick : null;
	}

	/**
	 * The plant and decoration counts scan gameLayer and match the item by reference.
	 */
	public int getExistingPlantCount(StoreVirtualItem storeVirtualItem){
		int count = 0;

		for(GameHandler handler : gameLayer.getChildren()){
			if(handler instanceof Plant && ((Plant) handler).getVirtualItem() == storeVirtualItem) {
				count++;
			}
		}

		return count;
	}

	public int getExistingDecorationCount(StoreVirtualItem storeVirtualItem){
		int count = 0;

		for(GameHandler handler : gameLayer.getChildren()){
			if(handler instanceof Decoration && ((Decoration) handler).getVirtualItem() == storeVirtualItem) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Distinct types present in the tank, used for the caps of 25 fish types, 13 plant types and
	 * 12 decoration types; loadTank creates these lists and unloadTank sets them to null.
	 */
	public ArrayList<StoreVirtualItem> fishTypes = null;
	public ArrayList<StoreVirtualItem> plantTypes = null;
	public ArrayList<StoreVirtualItem> decorationTypes = null;
	/**
	 * Sale total from sellAllAdultFish, after the happiness bonus and the 15 percent deduction;
	 * pointerClick1 pays it out.
	 */
	private int sellingFishAmount = 0;

	/**
	 * Places the brick at the screen centre.
	 */
	public FoodBrick addFoodBrick(StoreVirtualItem storeVirtualItem){		
		return addFoodBrick(storeVirtualItem, (int) GameUIManager.screenWidth/2, (int) GameUIManager.screenHeight/2);
	}

	/**
	 * Only one brick may exist; a second add shows red text at the point and returns null. A new
	 * brick goes into foodBrickLayer, becomes the tank's brick, feeds every normal or hungry fish
	 * until the brick expires, and is then saved.
	 */
	public FoodBrick addFoodBrick(StoreVirtualItem storeVirtualItem, int x, int y){

		Point point = new Point();
		point.x = x;
		point.y = y;

		FoodBrick returnValue = null;

		if(isFoodBrickExists){
			new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("foodbrick_exists"), point.x, point.y, 
					point.x, point.y - 50, 20, Color.RED);

			return null;
		}

		returnValue = new FoodBrick(storeVirtualItem, point.x, point.y);
		returnValue.setTankId(tankId);
		returnValue.setSelected(false);
		foodBrickLayer.add(returnValue);	

		foodBrick = returnValue;
		isFoodBrickExists = true;

		fedAllHungryFishOnFoodBrick();

		TapFishDataHelper.getInstance().insertFoodBrick(returnValue);

		return returnValue;
	}

	/**
	 * Add plant
	 * @param storeVirtualItem
	 * @param isSelected selection state of the new plant
	 * @return the plant, or null if the limit of plant types is reached
	 */
	public Plant addPlant(StoreVirtualItem storeVirtualItem, int x, int y, boolean isSelected) {
		// The new plant takes the next z index from TankManager's current tank and is saved, but
		// it is not put into a layer here. A type already present never counts against the cap of
		// 13.
		Plant returnValue = null;

		if(plantTypes.size()>=13 && !plantTypes.contains(storeVirtualItem)){//The user cannot add more than 13 types of plants		
				new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("maximum_distinct_plant_message"), GameUIManager.screenWidth / 2, GameUIManager.screenHeight / 2,  
						GameUIManager.screenWidth / 2, GameUIManager.screenHeight / 2 - 50, 20, Color.RED);
			return null;
		}

		if(!plantTypes.contains(storeVirtualItem)){
			plantTypes.add(storeVirtualItem);
		}

		returnValue = new Plant(storeVirtualItem, x, y, TankManager.getInstance().getCurrentTank().getAndIncrementMaxZIndex());
		returnValue.setTankId(tankId);
		returnValue.setSelected(isSelected);
		plantCount++;

		TapFishDataHelper.getInstance().insertPlant(returnValue);

		return returnValue;
	}

	/**
	 * Add decoration
	 * @param storeVirtualItem
	 * @param isSelected selection state of the new decoration
	 * @return the decoration, or null if the limit of decoration types is reached
	 */
	public Decoration addDecoration(StoreVirtualItem storeVirtualItem, int x, int y, boolean isSelected) {
		// Works like addPlant, with a cap of 12 decoration types; the caller still has to add the
		// returned decoration to a layer.
		Decoration returnValue = null;

		if(decorationTypes.size()>=12 && !decorationTypes.contains(storeVirtualItem)) {// The user cannot add more than 12 types of decoration
				new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("maximum_distinct_decoration_message"), GameUIManager.screenWidth / 2, GameUIManager.screenHeight / 2,
						GameUIManager.screenWidth / 2, GameUIManager.screenHeight / 2 - 50, 20, Color.RED);
			return null;
		}

		if(!decorationTypes.contains(storeVirtualItem)){
			decorationTypes.add(storeVirtualItem);
		}

		returnValue = new Decoration(storeVirtualItem, x, y, TankManager.getInstance().getCurrentTank().getAndIncrementMaxZIndex());
		returnValue.setTankId(tankId);
		returnValue.setSelected(isSelected);
		decorationCount++;

		TapFishDataHelper.getInstance().insertDecoration(returnValue);

		return returnValue;
	}

	/**
	 * Resolved background and shower items; loadTank sets both, and unloadTank writes the shower
	 * ids back before saving.
	 */
	public StoreVirtualItem backgroundVirtualItem = null;
	public StoreVirtualItem showerVirtualItem = null;

	/**
	 * The load order matters. The food brick loads first so that addFishes can extend fed times to
	 * the brick's expiry. Fish load next, then decorations and plants go into a shared list that
	 * is numbered if needed, sorted by z index and added to gameLayer.
	 */
	private void loadItemsFromDatabase() {
		decorationsAndPlantsList=null;
		decorationsAndPlantsList=new ArrayList<Sprite>();
		// Food Brick
		addFoodBricks();

		// Fishes
		addFishes();

		//Decorations and plants
		addDecorations();
		addPlants();
		createZIndexOnAlreadyAddedItems();
		sortAndAddToGameLayer();

	}


     /**
      * Plants and decorations of this tank, kept for z-order sorting; removeFromTank keeps it in
      * step with gameLayer. Only Plant and Decoration may go in, because the comparators cast to
      * them.
      */
     ArrayList<Sprite> decorationsAndPlantsList = new ArrayList<Sprite>();
	/**
	 * Adds the items in ascending z index, so the item with the highest index is added last.
	 */
	private void sortAndAddToGameLayer() {
		Collections.sort(decorationsAndPlantsList, new Comparetor());
		
		for(Sprite sprite :decorationsAndPlantsList){
			gameLayer.add(sprite);
		}
	}

	/**
	 * Runs only when no z index has been given out yet (maxZIndex is 0) and items exist. It sorts
	 * with the common comparator, numbers the items 1 to n, saves each one, then stores n as
	 * maxZIndex and saves the tank. For example, three items become 1, 2 and 3, and maxZIndex
	 * becomes 3.
	 */
	private void createZIndexOnAlreadyAddedItems() {
		if(maxZIndex == 0 && decorationsAndPlantsList.size()>0){
			com.dalrinor.tapfish.common.Comparetor comparetor = new com.dalrinor.tapfish.common.Comparetor();
			Collections.sort(decorationsAndPlantsList, comparetor);
			int count = 0;
			for(Sprite sprite :decorationsAndPlantsList){
				if(sprite instanceof Decoration){
					Decoration decoration = (Decoration) sprite;
					decoration.setZIndex(++count);
					TapFishDataHelper.getInstance().updateDecoration(decoration);
				}else if (sprite instanceof Plant) {
					Plant plant = (Plant) sprite;
					plant.setZIndex(++count);
					TapFishDataHelper.getInstance().updatePlant(plant);
				}
			}

			maxZIndex = count;
			TapFishDataHelper.getInstance().updateTank(this);
		}

	}

	/**
	 * Orders by z index, ascending; anything that is not a Plant is cast to Decoration.
	 */
	private class Comparetor implements Comparator<Sprite> {

		 @Override
		 public int compare(Sprite object1, Sprite object2) {
		        int zIndex1 = 0;
		        int zIndex2 = 0;
		        if(object1 instanceof Plant){
		        	zIndex1 = ((Plant)object1).getZIndex();
		        }else{
		        	zIndex1 = ((Decoration)object1).getZIndex();
		        }
		        
		        if(object2 instanceof Plant){
		        	zIndex2 = ((Plant)object2).getZIndex();
		        }else{
		        	zIndex2 = ((Decoration)object2).getZIndex();
		        }

		        return ((Integer)zIndex1).compareTo(zIndex2);
		 }
	}

	/**
	 * Reloads decorations from the database and rebuilds decorationTypes and decorationCount. An
	 * item is skipped when it cannot be resolved, when its "2" or "selected" bitmap is missing, or
	 * when it would be a thirteenth distinct type. Showerable items count as types but produce no
	 * sprite.
	 */
	private void addDecorations() {
		decorationCount = 0;
		decorationTypes.clear() ;
		ArrayList<DecorationDB> list = TapFishDataHelper.getInstance().getDecorations(tankId);
		if(list !=null && list.size() != 0){
			StoreVirtualItem virtualItem = null;
			for(DecorationDB decorationDB : list) {
				virtualItem = TapFishUtil.getVirtualItem(decorationDB.getStoreID(),  decorationDB.getCategoryID(), decorationDB.getVirtualItemID());


				if(virtualItem!=null)
				{
					// Check to add storevirtual item only if bitmap available for it.
					if(textureManager.isAllBitmapsExists(virtualItem, new String[]{"2", "selected"}) &&  (decorationTypes.size()<12 || decorationTypes.contains(virtualItem)))
					{
						if(!decorationTypes.contains(virtualItem)){
							decorationTypes.add(virtualItem);
						}
						if(!virtualItem.isShowerable())
						{
							Decoration decoration = new Decoration(virtualItem, decorationDB.getPositionX(),  decorationDB.getPositionY(),  decorationDB.getZIndex());
							decoration.setDirection(decorationDB.getDirection());
							decoration.setPrimaryKey(decorationDB.getPrimaryKey());
							decoration.setTankId(tankId);
							decoration.setNormalBitmap();
							// With move_to_center on, items stored beyond the screen's right or
							// bottom edge are moved to the centre.
							boolean moveToCenter = TapFishUtil.parseBoolean(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("move_to_center"));
							if(moveToCenter)
							{
								if(decoration.getX() > GameUIManager.screenWidth || decoration.getY() > GameUIManager.screenHeight)
								{
									decoration.setPosition(GameUIManager.screenWidth/2, GameUIManager.screenHeight/2);
								}
							}
							decorationsAndPlantsList.add(decoration);
							decorationCount++;
						}
					}
				}
			}
			list.clear();
		}
	}

	/**
	 * Reloads plants the same way as addDecorations, with a cap of 13 distinct types and no
	 * showerable exception.
	 */
	private void addPlants() {
		plantCount = 0;
		plantTypes.clear();
		ArrayList<PlantDB> list = TapFishDataHelper.getInstance().getPlants(tankId);
		if(list != null && list.size() != 0){
			StoreVirtualItem virtualItem = null;
			for(PlantDB plantDB : list){
				virtualItem = TapFishUtil.getVirtualItem(plantDB.getStoreID(),  plantDB.getCategoryID(), plantDB.getVirtualItemID());
				if(virtualItem!=null)
				{
					// Check to add storevirtualitem only if bitmap available for it.
					if(textureManager.isAllBitmapsExists(virtualItem, new String[]{"2", "selected"}) && (plantTypes.size() < 13 || plantTypes.contains(virtualItem))) 
					{
						if(!plantTypes.contains(virtualItem)){
							plantTypes.add(virtualItem);
						}
						Plant plant = new Plant(virtualItem, plantDB.getPositionX(),  plantDB.getPositionY(),  plantDB.getZIndex());
						plant.setDirection(plantDB.getDirection());
						plant.setPrimaryKey(plantDB.getPrimaryKey());
						plant.setTankId(tankId);
						plant.setNormalBitmap();
						
						boolean moveToCenter = TapFishUtil.parseBoolean(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("move_to_center"));
						if(moveToCenter)
						{
							if(plant.getX() > GameUIManager.screenWidth || plant.getY() > GameUIManager.screenHeight)
							{
								plant.setPosition(GameUIManager.screenWidth/2, GameUIManager.screenHeight/2);
							}	
						}
						
						decorationsAndPlantsList.add(plant);
						plantCount ++;
					}
				}
			}
			list.clear();
		}
	}

	/**
	 * Rebuilds the fish layer from the database and resets fishTypes, the trainable counter and
	 * the algae-eater flag. Each fish gets a random start point. A type is skipped if any of
	 * frames "1" to "3" or "selected" is missing, or if it would be the 26th distinct type.
	 */
	private void addFishes() {
		fishTypes.clear(); 
		isAlgaeEaterExists = false;
		trainingFishCounter = 0;
		ArrayList<FishDB> list = TapFishDataHelper.getInstance().getFishes(tankId);
		if(list != null && list.size() != 0){
			StoreVirtualItem virtualItem = null;
			Fish fish = null;
			for(FishDB fishDB : list){
				virtualItem = TapFishUtil.getVirtualItem(fishDB.storeID,  fishDB.categoryID, fishDB.virtualItemID,true);
				if(virtualItem!=null)
				{
					if(textureManager.isAllBitmapsExists(virtualItem, new String[]{"1", "2", "3", "selected"}) && (fishTypes.size()<25 || fishTypes.contains(virtualItem)))
					{
						Point point = getRandomStartPoint();
						if(fishDB.isBubbleFish == 1){
							fish = new BubbleFish(virtualItem, point.x , point.y, true,false);

							setBubbleFishFromDB((BubbleFish) fish, fishDB);
						}else{
							fish = new Fish(virtualItem, point.x, point.y, true);
						}
						if (fishDB.isBubbleFish != 1)
						{
							if(isFoodBrickExists && foodBrick!=null)
							{
								if(foodBrick.getRemainingTime()>0)
								{
									// A live brick feeds a fish that was born after the brick was
									// placed, or one last fed less than two days before the brick
									// was placed. Such a fish's fed time becomes now plus the
									// brick's remaining time and is saved to its row, which the
									// next step then reads.
									if(foodBrick.getCreationTime() < fishDB.birthTime || fishDB.lastFedTime+(2*24*60*60)>foodBrick.getCreationTime() )
									{
										fish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime()+foodBrick.getRemainingTime());
										fishDB.lastFedTime = fish.getLastFeedTime();
										TapFishDataHelper.getInstance().updateFishDb(fishDB);
									}
								}
							}
						}
						// Ordinary fish take their fed time from the row, which may have just been
						// extended; bubble fish keep their own fed time, and the row is updated to
						// match.
						if (fishDB.isBubbleFish != 1)
						{
							fish.setLastFeedTime(fishDB.lastFedTime);
						}
						else if(fishDB.isBubbleFish == 1)
						{
							if(fishDB.lastFedTime != fish.getLastFeedTime())
							{
								fishDB.lastFedTime = fish.getLastFeedTime();
								TapFishDataHelper.getInstance().updateFishDb(fishDB);
							}
						}
						fish.setPrimaryKey(fishDB.primaryKey);
						fish.setBirthTime(fishDB.birthTime);
						fish.setName(fishDB.name);
						fish.setTankId(tankId);

						// A fish outside the algae-eater category that is 100 percent hungry is
						// handled in one of two ways. If TankManager does not show dead fish, it
						// is revived on load, with fed time now and its age set to exactly adult
						// age. Otherwise it becomes a dead fish.
						if(fishDB.categoryID != TapFishConstant.ALGAE_EATER_CATEGORY_ID && fish.getPercentageHungriness() == 100)
						{
							if(!TankManager.getInstance().m_showDeadFishes){
								fish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime());
								fish.setBirthTime(GameTimeUtil.getInstance().getCurrentTime()- fish.getAdultAge());
							}else {
								fish.setyFlip(0);
								// fishState: 0 normal, 1 hungry, 2 dead
								fish.fishState = 2;


								// Dead fish float at y 60 with x clamped to [50, width-100], so x
								// 30 becomes 50. They bob 5 pixels right and back in two
								// 2000-duration steps, repeating without end.
								point.y = 60;
								point.x = point.x > (int)(GameUIManager.screenWidth - 100) ?(int)(GameUIManager.screenWidth - 100) : point.x;
								point.x = point.x < 50 ? 50 : point.x;

								fish.setDeadBitmap();
								fish.setPosition(point.x, point.y);

								TranslateAnimation bobRight = new TranslateAnimation(point.x, point.y, point.x + 5, point.y, 2000, true);
								TranslateAnimation bobBack = new TranslateAnimation(point.x + 5, point.y, point.x, point.y, 2000, true);
								SequenceAnimation bob = new SequenceAnimation(new Animation[]{bobRight,bobBack});
								fish.startAnimation(new RepeatAnimation(bob));
							}
						}
						fishLayer.add(fish);					


						if(fishDB.categoryID == TapFishConstant.ALGAE_EATER_CATEGORY_ID){
							//algae eater
							isAlgaeEaterExists = true;
						}

						if(!fishTypes.contains(virtualItem)){
							fishTypes.add(virtualItem);
							if(TapFishUtil.isTrainable(virtualItem)){
								trainingFishCounter++;
							}
						}
					}
				}
			}
			list.clear();
		}
	}

	public void setBubbleFishFromDB(BubbleFish fish,FishDB fishDB){
		if((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() ==5) && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())){
			TutorialStateTable table = (TutorialStateTable) EventHandler.getInstance().getCurrentEventState().getStateTable("tutorial_state");
			if(table != null && !table.isEmpty()){
				table.get(0);
			}
		}
	}

	/**
	 * Uses at most one saved brick: the first row whose item resolves and whose bitmaps exist.
	 * That brick is kept if time remains and deleted from the database otherwise; either way the
	 * loop stops, and later rows are not read.
	 */
	private void addFoodBricks() {
		isFoodBrickExists = false;
		foodBrick = null;
		ArrayList<FoodBrickDB> list = TapFishDataHelper.getInstance().getFoodBricks(tankId);
		if(list != null && list.size() != 0){
			StoreVirtualItem virtualItem = null;

			// Only the first food brick with all bitmaps available is used
			for(FoodBrickDB foodBrickDB : list){
				virtualItem =  TapFishUtil.getVirtualItem(foodBrickDB.getStoreID(),  foodBrickDB.getCategoryID(), foodBrickDB.getVirtualItemID());
				
				if(virtualItem == null) {
					continue;
				}
				if(!textureManager.isAllBitmapsExists(virtualItem, new String[]{"2", "selected"})) {
					continue;
				}

				FoodBrick foodBrick = new FoodBrick(virtualItem, foodBrickDB.getPositionX(),  foodBrickDB.getPositionY());
				foodBrick.setCreationTime(foodBrickDB.getCreationTime());
				foodBrick.setPrimaryKey(foodBrickDB.getPrimaryKey());
				foodBrick.setTankId(tankId);
				boolean moveToCenter = TapFishUtil.parseBoolean(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("move_to_center"));
				if(moveToCenter)
				{
					
					if(foodBrick.getX() > GameUIManager.screenWidth || foodBrick.getY() > GameUIManager.screenHeight)
					{
						foodBrick.setPosition(GameUIManager.screenWidth/2,  GameUIManager.screenHeight/2);
					}

				}
				if(foodBrick.getRemainingTime()>0)
				{
					this.foodBrick = foodBrick;
					isFoodBrickExists = true;
					foodBrickLayer.add(foodBrick);
				}
				else{
					TapFishDataHelper.getInstance().deleteFoodBrick(foodBrick);
				}
				break;
			}
			
			list.clear();
		}
	}

	/**
	 * Builds the scene for this tank. It resolves the background, fixes the screen size, starts
	 * the shower and creates the type lists. It then builds the background, bubble and water
	 * sprites, loads items, and starts the tutorial or promotions. Finally it registers the layers
	 * for drawing and touch, shows dirt, feeds fish under a live brick and, in the player's own
	 * deep-dive tank, adds clams, the submarine and the free-clam timer. Any exception is logged
	 * and the rest of the loading is skipped.
	 */
	public void loadTank() {
		try {
			BackgroundDB backgroundDB = TapFishDataHelper.getInstance().getBackgroundByID(backgroundID);
			backgroundVirtualItem = TapFishUtil.getVirtualItem(backgroundDB.storeID, backgroundDB.categoryID, backgroundDB.virtualItemID);
			if(backgroundVirtualItem == null) {
				backgroundVirtualItem = getDummyBackgroundItem();
			}
			new BackgroundManager().setBackgroundVirtualItem(backgroundVirtualItem);

			// The screen size is read from the default display and stored in GameUIManager before
			// any sprite is sized from it.
			GameUIManager.screenHeight = (short) TapFishActivity.getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
			GameUIManager.screenWidth = (short) TapFishActivity.getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
			// The width is always the longer side
			if(GameUIManager.screenWidth < GameUIManager.screenHeight) {
				int height = (int) GameUIManager.screenHeight;
				GameUIManager.screenHeight = GameUIManager.screenWidth;
				GameUIManager.screenWidth = height;
			}

			// The shower item is looked up in store 4 with the saved category and item ids;
			// nothing starts when the lookup returns null.
			setShowerVirtualItemAndId(TapFishUtil.getVirtualItem((short) 4, (short) getShowerItemCategory(), (short) getShowerItem()));
			if(showerVirtualItem != null) {
				AnimationsManager.showerLayer.startShowerIfEnabled(showerVirtualItem);
			}

			// The type lists must exist before loadItemsFromDatabase, whose loaders clear and
			// refill them.
			fishTypes = new ArrayList<StoreVirtualItem>();
			plantTypes = new ArrayList<StoreVirtualItem>();
			decorationTypes = new ArrayList<StoreVirtualItem>();

			Bitmap backgroundBitmap = textureManager.getNonCachedBitmap(backgroundVirtualItem, "default");
			// The background is scaled by the ratio of screen size to bitmap size on each axis.
			backgroundSprite = new Sprite(backgroundBitmap, 0, 0, 0);
			if(backgroundBitmap != null) {
				backgroundSprite.setScaleX(GameUIManager.screenWidth / backgroundBitmap.getWidth());
				backgroundSprite.setScaleY(GameUIManager.screenHeight / backgroundBitmap.getHeight());
			}

			bubbles = new Sprite(textureManager.getBitmap("bubbleanimation01"), GameUIManager.screenWidth - GameUIManager.screenWidth / 4.0F,
					GameUIManager.screenHeight - 50.0F, 0);
			bubbles.setAnchor(0);
			// The bubble height scales with screenHeight/320 and the water width with
			// screenWidth/480; for example, a 960-wide screen gives the water a scale of 2.
			bubbles.setScaleY(GameUIManager.screenHeight / 320.0F);
			bubbleAnimation = new TranslateAnimation(GameUIManager.screenWidth - GameUIManager.screenWidth / 4.0F, GameUIManager.screenHeight - 50.0F,
					GameUIManager.screenWidth - GameUIManager.screenWidth / 4.0F, GameUIManager.screenHeight - 50.0F, 100000, true);
			bubbleAnimation.setBitmapFrames(textureManager.getBitmapFrames("bubbleanimation"));
			bubbleAnimation.setBitmapFrameChangeDuration(6);
			bubbles.startAnimation(new RepeatAnimation(bubbleAnimation));

			Bitmap waterBitmap = textureManager.getBitmap("wateranimaion01");
			ArrayList<Bitmap> bitmapFrames = textureManager.getBitmapFrames("wateranimaion");
			water = new Sprite(waterBitmap, 0, 0, 0);
			water.setScaleX(GameUIManager.screenWidth / 480.0F);
			waterAnimation = new TranslateAnimation(0, 0, 0, 0, 100000, true);
			waterAnimation.setBitmapFrames(bitmapFrames);
			waterAnimation.setBitmapFrameChangeDuration(6);
			water.startAnimation(new RepeatAnimation(waterAnimation));

			// dropEvent1Fishes runs after loading because it counts the loaded fish and the dead
			// fish.
			loadItemsFromDatabase();
			startGameTutorial();
			TapFishActivity.getActivity().dismissSplash();
			dropEvent1Fishes();

			// The bubble layer is taken out of modelManager before it is added again below, so a
			// reload does not register it twice.
			if(bubbleAnimationLayer != null) {
				bubbleAnimationLayer.clear();
				modelManager.remove(bubbleAnimationLayer);
			}

			// Layers are added from the background upward to the reward animation layer, with
			// shower, stars, bubbles and tutorial pointers between fish and rewards.
			modelManager.add(backgroundSprite);
			modelManager.add(bubbles);
			modelManager.add(water);
			modelManager.add(gameLayer);
			modelManager.add(foodBrickLayer);
			modelManager.add(clamLayer);
			modelManager.add(foodLayer);
			modelManager.add(fishLayer);
			modelManager.add(subLayer);
			modelManager.add(textLayer);
			modelManager.add(AnimationsManager.showerLayer);
			modelManager.add(AnimationsManager.starLayer);
			modelManager.add(bubbleAnimationLayer);
			modelManager.add(handPointingLayer);
			modelManager.add(sellTutorialFishLayer);
			modelManager.add(rewardAnimationLayer);

			// Only these five layers receive touches through touchManager; the text, animation and
			// tutorial layers do not.
			touchManager.add(gameLayer);
			touchManager.add(foodBrickLayer);
			touchManager.add(fishLayer);
			touchManager.add(clamLayer);
			touchManager.add(subLayer);

			// Dirt is shown only after the tutorial is complete.
			if(TutorialController.getInstance().isTutorialComplete()) {
				dirtManager.showAndAddDirt();
			}

			new AnimationsManager().setStarsShowing(false);
			AnimationsManager.starLayer.hideStars();
			TrickAnimationHandler.resetAnimationCounters();
			// Fish under a live brick are fed again now that every fish is in the layer.
			fedAllHungryFish();

			if(!SocialManager.getInstance().neighborShowing && EventHandler.getInstance() != null
					&& EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion && EventHandler.getInstance().getActiveEvent() != null
					&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
				addExistingClams();
				addSubmarine();
				startTimerOfFreeClam();
			}

			// The clam count badge is updated on the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					TapFishActivity.getActivity().setClamCountNotification();
				}
			});
		} catch (Exception e) {
			GapiLog.e("Tank", e);
		}
	}

	/**
	 * Saves and tears down the scene. It saves the shower ids and the tank row, feeds fish under a
	 * live brick before the layers are cleared, and unregisters the type bitmaps. It then removes
	 * this tank's clams and submarine, hides the deep-dive popups and unschedules the free-clam
	 * check. Afterwards the type lists and scene sprites are null, so loadTank must run before
	 * this tank is used again.
	 */
	public void unloadTank() {
		dirtManager.removeDirt();

		if(showerVirtualItem!=null)
		{
			setShowerItemAndCategory(showerVirtualItem);
		}

		//Saving the last tapped time.
		TapFishDataHelper.getInstance().updateTank(this);
		AnimationsManager.showerLayer.clearPreviousShowerAnimation();
		removeBackground();
		// Feeding runs before fishLayer is cleared, so the extended fed times reach the database.
		fedAllHungryFish();
		plantCount = 0;
		decorationCount = 0;
		gameLayer.clear();
		foodBrickLayer.clear();
		foodLayer.clear();
		fishLayer.clear();

		textLayer.clear();
		subLayer.clear();
		clamLayer.clear();
		modelManager.clear();
		touchManager.clear();
		bubbleAnimationLayer.clear();

		handPointingLayer.clear();
		rewardAnimationLayer.clear();
		sellTutorialFishLayer.clear();
		// The bitmaps are unregistered before the type lists are emptied, because the lists say
		// which bitmaps to drop.
		unRegisterBitmaps(fishTypes);
		unRegisterBitmaps(plantTypes);
		unRegisterBitmaps(decorationTypes);

		if(fishTypes != null) {
			fishTypes.clear();
		}

		if(plantTypes != null) {
			plantTypes.clear();
		}

		if(decorationTypes != null) {
			decorationTypes.clear();
		}



		ArrayList<TFClam> clams = getClams();
		if(clams != null) {
			for(TFClam clam :clams) {
				clamLayer.remove(clam);
				// One queued clam is dropped from the front of the queue for each clam removed,
				// and the tapped flag is reset.
				if(queuedClams!=null && queuedClams.size()>0)
				{
					queuedClams.remove(0);
				}
				TFClam.isClamTapped=false;
			}
			if(getSubmarine() != null) {
				subLayer.remove(getSubmarine());
			}
		}

		// Marks the clam animation as done and hides both deep-dive talking popups on the UI
		// thread.
		EventManager.getInstance().isClamAnimationDone = true;
		TapFishActivity.getActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
				PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
			}
		});
		fishTypes = null;
		plantTypes = null;
		decorationTypes = null;
		foodBrick = null;
		water = null;
		bubbles = null;
		waterAnimation = null;
		bubbleAnimation = null;
		backgroundSprite = null;
		backgroundVirtualItem = null;	
		
		// The free-clam check is removed from the deep-dive event's scheduler so that it stops
		// firing for an unloaded tank.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			DeepDiveEvent event  = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if (event != null) {
				 event.getTimedEventScheduler().removeTimedEvent(freeClamScheduleEvent);
			}
		}
		removeBackground();
		fedAllHungryFish();

		// Drops the reference pool's bitmap references, then asks for garbage collection.
		TextureManagerWithRefPull.getInstance().clearBitmapRef();
		
		System.gc();
	}

	/**
	 * Collects every bitmap of the given types and unregisters them all in one call. A type whose
	 * frames 1 to n exist (n is 3, or its animation count if animatable) gives those frames. If it
	 * is also trainable with a trick-frame count, it adds the bitmaps keyed "<name>_tricks/1" up
	 * to that count. Any other type gives only its "2" bitmap. A null list does nothing.
	 */
	private void unRegisterBitmaps(ArrayList<StoreVirtualItem> storeVirtualItemList) {
		ArrayList<Bitmap> bitmaps = null;
		if(storeVirtualItemList != null) {
			for(StoreVirtualItem item : storeVirtualItemList) {

				int frameCount = 3;
				if(item.isAnimatable()) {
					frameCount = item.getAnimationCount();
				}
				if(textureManager.bitmapFramesExist(item, 1, frameCount)) {
					if(bitmaps == null) {
						bitmaps = new ArrayList<Bitmap>();
					}
					ArrayList<Bitmap> iBitmaps = textureManager.getBitmapFrames(item, 1, frameCount);
					if(iBitmaps != null) {
						bitmaps.addAll(iBitmaps);
					}		

					String isTrainable = item.getAttribute("_is_trainable");
					if(isTrainable != null && isTrainable.equalsIgnoreCase("1")) {						
						String _no_of_trick_frames = item.getAttribute("_no_of_trick_frames");	

						int num_of_trick_frames = 0;
						if(_no_of_trick_frames != null && ! _no_of_trick_frames.equals("")) {
							// A non-numeric trick-frame attribute makes parseInt throw a
							// NumberFormatException.
							num_of_trick_frames = Integer.parseInt(_no_of_trick_frames);
						}

						if(num_of_trick_frames != 0) {
							String path = item.getName() + "_tricks/";
							String key = null;
							for(int j = 1; j<=num_of_trick_frames; j++){								
								key = path + j;
								bitmaps.add(textureManager.getBitmapByKey(key));
							}
						}
					}
				}else {
					if(bitmaps == null) {
						bitmaps = new ArrayList<Bitmap>();
					}
					bitmaps.add(textureManager.getBitmap(item, "2"));
				}
			}
			if(bitmaps != null) {
				textureManager.unRegisterBitmaps(bitmaps);
			}
			System.gc();
		}
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBackgroundID() {
		return backgroundID;
	}

	public void setBackgroundID(int backgroundID) {
		this.backgroundID = backgroundID;
	}

	/**
	 * Re-attaches the background and water bitmaps after removeBackground and rescales the
	 * background to the screen; it does nothing once the tank is unloaded and the sprite is null.
	 */
	public void addBackground() {
		if(backgroundSprite == null) {
			return;
		}

		Bitmap bitmap = textureManager.getNonCachedBitmap(backgroundVirtualItem, "default");

		backgroundSprite.setBitmap(bitmap);
		backgroundSprite.setScaleX(GameUIManager.screenWidth / bitmap.getWidth());
		backgroundSprite.setScaleY(GameUIManager.screenHeight / bitmap.getHeight());

		Bitmap waterBitmap = textureManager.getBitmap("wateranimaion01");
		ArrayList<Bitmap> bitmapFrames = textureManager.getBitmapFrames("wateranimaion");

		if(water != null){
			water.setBitmap(waterBitmap);		
		}
		if(waterAnimation != null) {
			waterAnimation.setBitmapFrames(bitmapFrames);
		}

	}

	/**
	 * Unregisters the background bitmap but keeps the sprite, so addBackground can restore it
	 * later.
	 */
	public void removeBackground() {
		if(backgroundSprite != null) {
			textureManager.unRegisterBitmap(backgroundSprite.getBitmap());
		}
	}

	public int getShowerItem() {
		return showerItem;
	}

	public void setShowerItem(int showerItem) {
		this.showerItem = showerItem;
	}

	public int getShowerItemCategory() {
		return showerItemCategory;
	}

	public void setShowerItemCategory(int showerItemCategory) {
		this.showerItemCategory = showerItemCategory;
	}

	/**
	 * Copies the item's visible id and its category's visible id; the item must not be null.
	 */
	public void setShowerItemAndCategory(StoreVirtualItem virtualItem){
		showerItem = virtualItem.getVisible_id();
		showerItemCategory = virtualItem.getCategorVisibleId();
	}

	public int isShowerEnable() {
		return showerEnable;
	}

	public void setShowerEnable(int shower_enable) {
		this.showerEnable = shower_enable;
	}

	/**
	 * Any non-zero showerEnable counts as enabled.
	 */
	public boolean isShowerEnableinBoolean() {
		boolean enable = false;
		if(showerEnable == 0)
			enable = false;
		else{enable = true;}
		return enable;
	}

	/**
	 * Gives a new random animation to each hungry fish (state 1) that is not selected.
	 */
	public void startRandomAnimation() {
		for(GameHandler handler : fishLayer.getChildren()){
			if(handler instanceof Fish){
				Fish fish = (Fish) handler;

				if(!fish.isSelected && fish.fishState == 1) {
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
				}
			}
		}
	}

	public Layer getFishLayer() {
		return fishLayer;
	}

	public long getLastLoveTime() {
		return lastLoveTime;
	}

	public void setLastLoveTime(long lastLoveTime) {
		this.lastLoveTime = lastLoveTime;
	}

	
	/**
	 * Scatters fish away from a tap. A fish is affected if it is unselected, alive, not doing a
	 * trick, and its rect meets the 200x200 square around the tap. If it faced the tap, it turns
	 * around. It then swims 100 pixels further in its facing direction and 100 pixels vertically
	 * away from the tap, at speed 4 with a faster random frame rate. Exceptions are logged.
	 */
	public void disperseFish(final int x, final int y) {

		try {
			Rect touchRect = new Rect(x - 100, y - 100, x + 100, y + 100);

			for (GameHandler handler : fishLayer.getChildren()) {
				if (handler instanceof Fish) {
					Fish fish = (Fish) handler;
					if (!fish.isSelected && !fish.getShowTrick() && fish.fishState != 2 && Rect.intersects(fish.getRect(), touchRect)) {
						

						Point start = new Point();
						Point end = new Point();

						start.x = (int)fish.getCurrentX();
						start.y = (int)fish.getCurrentY();

						// Direction 1 moves right. Example: for a tap at (400,300), a fish at
						// (350,320) facing 1 is left of the tap, so it turns to 0 and heads for
						// (250,420).
						if(fish.getDirection() == 1) {
							if(start.x < x) {
								fish.setDirection(0);
							}
						}else {
							if(start.x > x) {
								fish.setDirection(1);
							}
						}

						end.x = fish.getDirection() == 1 ? start.x + 100 : start.x - 100;
						end.y = start.y >= y ? start.y + 100 : start.y - 100;

						// Bubble fish are kept inside the screen: a target past width-88 moves
						// back 88 pixels and turns left, a target within 70 of the top moves down
						// 70, and a target within 40 of the bottom moves up 40.
						if(fish.isBubbleFish() == 1) {

							if(end.x + 88 > GameUIManager.screenWidth) {
								end.x = end.x - 88;
								fish.setDirection(0);
							}
							if(end.y -70 < 0) {
								end.y = end.y + 70;
							}else if(end.y + 40 > GameUIManager.screenHeight) {
								end.y = end.y - 40;
							}
						}

						fish.startAnimation(FishAnimation.getInstance().getMovingAnimation(fish, start.x, start.y, end.x, end.y));
						fish.setSpeed(4);
						// The frame change duration becomes 2 to 4, because nextInt(3) yields 0 to
						// 2.
						fish.isMovingFast = true;
						((TranslateAnimation) fish.getAnimation()).setBitmapFrameChangeDuration(2+random.nextInt(3));
					}
				}
			}
		}catch (Exception e) {
			GapiLog.e("Tank", e);
		}

	}


	public void disperseFish(TouchEvent event) {
		if (event.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
			disperseFish((int)event.getMotionEvent().getX(),(int) event.getMotionEvent().getY());				
		}			
	}

	public void setLastTappedTime(long lastTappedTime) {
		this.lastTappedTime = lastTappedTime;
	}

	/**
	 * While a brick has time left, every fish that is not dead is fed until the brick expires (now
	 * plus the remaining time), set back to state 0 with a new random animation, and counted for a
	 * feed quest action. All fed times are then saved with one call. Without a live brick, nothing
	 * happens.
	 */
	public void fedAllHungryFish() {
		StringBuilder fishIDs = new StringBuilder();
		TapFishDataHelper dataHelper = TapFishDataHelper.getInstance();

		if(isFoodBrickExists && foodBrick != null && foodBrick.getRemainingTime()>0) {
			long currentTime = GameTimeUtil.getInstance().getCurrentTime();
			long lastFedTime = currentTime + foodBrick.getRemainingTime();
			for(GameHandler handler : fishLayer.getChildren()){
				Fish fish = (Fish) handler;

				if(fish.fishState!= 2) {
					fish.setLastFeedTime(lastFedTime);
					fishIDs.append(fish.getPrimaryKey());
					fishIDs.append(",");

					fish.fishState = 0;
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeFeedFish, null);
				}
			}
		// The ids are joined with commas and the trailing comma is cut, so "3,7,9," becomes
		// "3,7,9".
		if(fishIDs.length()>0){
			if (fishIDs.charAt(fishIDs.length()-1)==','){
				fishIDs.setLength(fishIDs.length() - 1);
			}
			dataHelper.updateFedTimeOfAllFish(fishIDs, lastFedTime);
		}
		}
	}

	/**
	 * Brick variant used by addFoodBrick: it updates the fed times of normal and hungry fish
	 * (states 0 and 1) only, and leaves their state, animation and quest log untouched.
	 */
	public void fedAllHungryFishOnFoodBrick() {
		StringBuilder fishIDs = new StringBuilder();
		TapFishDataHelper dataHelper = TapFishDataHelper.getInstance();

		if(isFoodBrickExists && foodBrick != null && foodBrick.getRemainingTime()>0) {
			long currentTime = GameTimeUtil.getInstance().getCurrentTime();
			long lastFedTime = currentTime + foodBrick.getRemainingTime();
			for(GameHandler handler : fishLayer.getChildren()){
				Fish fish = (Fish) handler;
				if(fish.fishState == 0 || fish.fishState == 1) {
					fish.setLastFeedTime(lastFedTime);
					fishIDs.append(fish.getPrimaryKey());
					fishIDs.append(",");
				}
			}
			if(fishIDs.length()>0){
				if (fishIDs.charAt(fishIDs.length()-1)==','){
					fishIDs.setLength(fishIDs.length() - 1);
				}
				dataHelper.updateFedTimeOfAllFish(fishIDs, lastFedTime);
			}
		}
	}

	/**
	 * Queues the text; the no-argument removeFromTextLayer takes it out of textLayer later.
	 */
	public void removeFromTextLayer(Text text){
		textListToRemove.add(text);
	}

	public void removeFromTextLayer(){
		for(Text text : textListToRemove) {
			textLayer.remove(text);
		}
		textListToRemove.clear();

	}

	/**
	 * Shows either a promotion or the daily spin, and marks the promotional window as shown in
	 * both cases. With promotions enabled, a "tjc" promotion opens with the app object if one
	 * exists and falls back to the user message otherwise; other promotions open the prestitial
	 * popup, and no promotion shows the user message. With promotions off, the daily spin may
	 * open, and the user message follows.
	 */
	protected void showPromotions() {
		if(GapiConfig.getInstance().responseObject.isPromosEnabled())
		{
			TankManager.getInstance().isPromotionalWindowShown = true;
			PromotionModel promotionalModel = TapFishUtil.getPromotion();

			TapjoyFeaturedAppObject appObject = TapFishUtil.tapjoyObject;

			if(promotionalModel != null)
			{

				if(promotionalModel.getType().equalsIgnoreCase("tjc")) 
				{
					if(appObject != null)
					{
						PopUpManager.getInstance().show(PrestitialPopup.class, appObject,promotionalModel);
					}
					else
					{
						TapFishActivity.getActivity().showUserMessage();
					}

				}
				else
					PopUpManager.getInstance().show(PrestitialPopup.class, promotionalModel);
			}
			else
			{
				TapFishActivity.getActivity().showUserMessage();
			}
		}
		else
		{
			TankManager.getInstance().isPromotionalWindowShown = true;
			// The spin opens with true when the player meets the spin's level requirement, and
			// with false when the spin is allowed but the level is too low.
			if(TapFishActivity.getActivity().dailySpinEnabled
					&& !SocialManager.getInstance().neighborShowing 
					&& DailySpinUtil.showDailySpinPopup(true)
					&& (UserManager.getInstance().level >= DailySpinUtil.getDailySpinLevelRequired()))
			{
				TapFishActivity.getActivity().showDailySpinPopup(true);
			}
			else if(TapFishActivity.getActivity().dailySpinEnabled
					&& !SocialManager.getInstance().neighborShowing 
					&& DailySpinUtil.showDailySpinPopup(true))
			{								

				TapFishActivity.getActivity().showDailySpinPopup(false);
			}	
			TapFishActivity.getActivity().showUserMessage();
		}
	}

	/**
	 * On the main looper, this starts the tutorial if it is unfinished, or otherwise shows
	 * promotions if they have not been shown yet; either waits until the loading window closes.
	 * Marking the promotional window as shown during the tutorial keeps promotions from appearing
	 * afterwards in that flow.
	 */
	private void startGameTutorial() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if (TutorialController.getInstance() != null && !TutorialController.getInstance().isTutorialComplete()) {
					if(!LoadingWindow.getInstance().isShowing()){
						TutorialController.getInstance().startTutorial();
					}else {
						LoadingWindow.getInstance().setOnDismissCallback(new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								TutorialController.getInstance().startTutorial();
								return null;
							}
						});
					}

					TankManager.getInstance().isPromotionalWindowShown=true;
				}
				else if (!TankManager.getInstance().isPromotionalWindowShown){
					if(!LoadingWindow.getInstance().isShowing()){
						TankManager.getInstance().isPromotionalWindowShown=true;
						showPromotions();
					}else {			
						LoadingWindow.getInstance().setOnDismissCallback(new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								TankManager.getInstance().isPromotionalWindowShown=true;
								showPromotions();														
								return null;
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Drops the active event's free item. For deep dive, it takes the first special item in the
	 * map whose store item costs coins and places it as a clam; for version 5, it takes the
	 * free-fish id triple and adds it as a bubble fish. Operations are re-enabled on the main
	 * looper. If the item's zip is missing, the drop goes through downloadAndAddFreeClam;
	 * otherwise it happens now. With invalid event data, an error dialog appears.
	 */
	public void addFreeSpecialItemInTank() {
		Event event = null;      
		if(EventHandler.getInstance() != null && EventHandler.getInstance().isEventDataValid() && EventHandler.getInstance().getActiveEvent()!=null)
		{
			//If Event not null
			EventHandler eventHandler = EventHandler.getInstance();
			if (eventHandler != null)
			{
				event = eventHandler.getActiveEvent();
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						TapFishActivity.getActivity().EnableAllOperations();			
					}
				});
			}
			
			if(event != null){
				HashMap<String, SpecialItem> specialItemsList = null;
				StoreVirtualItem item = null;
				if(event.getEventVersion() == FishGameConstants.DeepDiveEventVersion)
				{
					DeepDiveEvent deepDiveEvent  = (DeepDiveEvent)event;
					specialItemsList = deepDiveEvent.getSpecialItem();
				}
				else if (event.getEventVersion() == 5)
				{
					BubbleFishEvent bubbleFishEvent = (BubbleFishEvent)event;
					specialItemsList = bubbleFishEvent.getSpecialItem();
				}
				
				ArrayList<StoreVirtualItem> virtualItems=new ArrayList<StoreVirtualItem>();
				ArrayList<ResourceDownloadRequest> list = new ArrayList<ResourceDownloadRequest>();
				
				if(specialItemsList != null && event.getEventVersion() == FishGameConstants.DeepDiveEventVersion)
				{
					// HashMap iteration order is unspecified, so when several coin-priced items
					// exist, which one is chosen is not fixed.
					for(String key : specialItemsList.keySet())
					{
						SpecialItem specialItem = specialItemsList.get(key);
						if(specialItem != null )
						{
							int categoryId = specialItem.getCategoryId();
							int storeID = specialItem.getStoreId();
							int itemId = specialItem.getItemId();


							item = TapFishUtil.getVirtualItem((short)(storeID), (short)(categoryId), (short)itemId);
							if(item!=null && (item.getCoins()>0))
							{
								virtualItems.add(item);
								break;
							}
						}
					}
				}
				else if(event.getEventVersion()==5)
				{
					BubbleFishEvent bubbleEvent = (BubbleFishEvent)event;
					int[] ids = bubbleEvent.getFreeFishSpecialItem();
					
					// Version 5 expects exactly three ids, in the order store, category, item.
					if(ids != null && ids.length == 3){
						int storeID = ids[0];
						int categoryId = ids[1];
						int itemId = ids[2];

						item = TapFishUtil.getVirtualItem((short)(storeID), (short)(categoryId), (short)itemId);
						if(item!=null){

							virtualItems.add(item);
						}
					}
				}
				for (int i = 0; i < virtualItems.size(); i++)
				{
					if (virtualItems.get(i).getPath().equalsIgnoreCase(""))
					{
						list.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP,virtualItems.get(i)));
					}
				}
				if (list!=null && list.size()==0)
				{
					// Flags the drop as free so that addClam skips the stock and refund
					// bookkeeping.
					isfreeClamDroped =true;
					if (event.getEventVersion()==FishGameConstants.DeepDiveEventVersion)
					{
						addClam(item, (int) GameUIManager.screenWidth/2,(int) GameUIManager.screenHeight/3, true);

					}
					else if(event.getEventVersion() == 5)
					{
						//Drop clam of tutorial if event is active
						if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())))
						{
							EventState eventState = EventHandler.getInstance().getCurrentEventState();
							TutorialStateTable tutorialStateTable = (TutorialStateTable) eventState.getStateTable("tutorial_state");

							if(tutorialStateTable!=null)
							{
								if (tutorialStateTable.isEmpty())
								{
									tutorialStateTable.add(new TutorialStateTable.TutorialStateTuple(1, 0, 0, 0));
									EventHandler.getInstance().updateEventState(eventState);
								}
								// Only drops that come from love log the free-fish analytics
								// event, and the flag is cleared afterwards.
								if(isFromLoveAction) {
									IStoreItemModel eventVirtualItem = EventHandler.getInstance().getActiveEvent().getEventVirtualItem();
									if(eventVirtualItem != null){
										String eventId = eventVirtualItem.getId();
										String eventName = eventVirtualItem.getName();							

										if(eventId != null && eventName != null){
											FlurryHandler.logFlurryEventBubbleFestivalFreeFish(eventId, eventName);
										}
									}
									isFromLoveAction = false;
								}
								BubbleFishManager.getInstance().addBubbleFish(item, (int) GameUIManager.screenWidth/2,(int) GameUIManager.screenHeight/3,false,"F", false, new VirtualItemTankListener()
								{
									@Override
									public void onSuccess()
									{
									}

									@Override
									public void onFailure()
									{
									}
								});
							}
						}
					}
				}	
				else if(list!=null && list.size()>0)
				{
					downloadAndAddFreeClam(list, item);
				}
			}
		}
		else
		{
			TapFishActivity.getActivity().EnableAllOperations();
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					DialogManager.getInstance().show("Event data not valid, please check",  "Invalid Data",  
							"OK" , "", true, false, new DialogNotificationAdapter() {
						@Override
						public void onOk() {
							TapFishActivity.getActivity().EnableAllOperations();
							DialogManager.getInstance().hide();
						}});
				}
			});

		}


	}

	/**
	 * Places a deep-dive clam for a special item. It returns null when the item is null, the event
	 * is not deep dive or not active, the item is not a special item, the event already holds
	 * max-stock clams, or a paid drop has no stock left. Paid drops update the item's stock in
	 * preferences and record a refund; free drops skip both and clear the free flag.
	 */
	public TFClam addClam(StoreVirtualItem item, int x, int y, boolean toAnimate) {

		if(item == null){
			return null;
		}
		Point point = new Point();
		point.x = x;
		point.y = y;
		/**
		 * Checks the stock limit, then adds the clam to the layer and the database
		 */
		if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion ) {

			DeepDiveEvent event  = (DeepDiveEvent) DeepDiveEventHandler.getInstance().getActiveEvent();
			if (event != null) {
				ArrayList<TFClam>  currentClams = event.getCurrentClams();
				HashMap<String,SpecialItem> specialItemList = event.getSpecialItem();

				// size > maxStock-1 means the event already holds maxStock clams, for example 5
				// clams with a maxStock of 5.
				if(currentClams.size()>(event.getMaxStock()-1))
				{
					if(specialItemList.containsKey(item.getName())){
						new AnimationsManager().showTextAnimation("Max Limit Reached Wait for Restock!", point.x, point.y, point.x, point.y -50, 20, Color.RED);
						return null;
					}
				}
				else
				{
					SpecialItem specialItem = specialItemList.get(item.getName());
					if(specialItem != null) {

						if(!isfreeClamDroped){
							TFSharedPreferences deepDivePref = TFPreferencesManager.getDefaultSharedPreferences(); 
							// Preferences keyed by item name hold the last drop time and the
							// remaining stock; -123 is the default when a value is missing, and
							// missing stock starts at the item's maximum.
							long lastDroppedTime = deepDivePref.getLong("lastClamDropTime" +item.getName(), -123);
							int currentNoOfClam = deepDivePref.getInteger("clamCount" + item.getName(), -123);

							if(currentNoOfClam == -123){
								deepDivePref.putInteger("clamCount" + item.getName(), specialItem.getMaxStock());
								currentNoOfClam = specialItem.getMaxStock();
							}
							
							long countInTime = GameTimeUtil.getInstance().getCurrentTime() - lastDroppedTime;
							int clamsToBeRestocked = 0;
							if(lastDroppedTime != -1){
								// Stock regained is the number of whole restock periods since the
								// last drop, capped at the maximum. Example: reStockIn 30 gives
								// 1800-second periods, so 4000 seconds restores 2, and a stock of
								// 1 becomes 3, or becomes the cap if the cap is 3 or less.
								clamsToBeRestocked = (int) (countInTime/(specialItem.getReStockIn()*60));
							}

							if(clamsToBeRestocked > 0){
								if((clamsToBeRestocked + currentNoOfClam) < specialItem.getMaxStock()){
									deepDivePref.putInteger("clamCount" + item.getName(), (clamsToBeRestocked + currentNoOfClam));
									currentNoOfClam = clamsToBeRestocked + currentNoOfClam;
								}else{
									deepDivePref.putInteger("clamCount" + item.getName(), specialItem.getMaxStock());
									currentNoOfClam = specialItem.getMaxStock();
								}
							}

							if(currentNoOfClam <=0){
								new AnimationsManager().showTextAnimation("Max Limit Reached Wait for Restock of "+item.getName() +"!", point.x, point.y, point.x, point.y -50, 20, Color.RED);
								isfreeClamDroped = false;
								return null;
							}
						}

						TFClam clam = new TFClam(item, point.x, point.y, 0, true, toAnimate);
						clam.setTankId(tankId);
						clam.setNormalBitmap();
						clam.setPercentageForTicket((int) specialItem.getPercentageForOpen());
						// A tutorial clam always yields a ticket and shows the open-me popup; the
						// flag is used only once.
						if(dropTutorialClam){
							clam.setPercentageForTicket(100);
							clam.setShowOpenMePopUp(1);
							dropTutorialClam = false;
						}						
						
						clamLayer.add(clam);
						// The clam joins the event's list only if the list does not already hold
						// it.
						if(!currentClams.contains(clam)){
							currentClams.add(clam);	
						}		

						TapFishDataHelper.getInstance().insertClam(clam);

						if(!isfreeClamDroped)
						{
							/**
							 * store the refund value of the tickets left unused in this clam
							 */
							addUnusedTicketsRewards(item,clam.getPrimaryKey());

							// The saved drop time moves to now when no time is stored yet, or when
							// the restock period measured from the stored time, using
							// StoreController's restock time, has fully run out; otherwise the
							// running period is kept.
							long restockTime = 0;
							specialItem = event.getSpecialItem().get(item.getName());
							TFSharedPreferences deepDivePref = TFPreferencesManager.getDefaultSharedPreferences(); 
							long lastDroppedTime = deepDivePref.getLong("lastClamDropTime" +item.getName(), -123);
							if(lastDroppedTime!=-123){
								restockTime = StoreController.getInstance().
										getRestockTime(item.getName()) - lastDroppedTime;
								if((restockTime==0?(specialItem.getReStockIn()*60):(specialItem.getReStockIn()*60 - restockTime))<=0){
									deepDivePref.putLong("lastClamDropTime" +item.getName(), GameTimeUtil.getInstance().getCurrentTime());
								}
							}else{
								deepDivePref.putLong("lastClamDropTime" +item.getName(), GameTimeUtil.getInstance().getCurrentTime());
							}

							// Stock drops by one for each paid drop, or is set to the maximum if
							// it was never stored.
							int currentNoOfClam = deepDivePref.getInteger("clamCount" + item.getName(), -123);
							if(currentNoOfClam == -123){
								deepDivePref.putInteger("clamCount" + item.getName(), specialItem.getMaxStock());
							}else{
								deepDivePref.putInteger("clamCount" + item.getName(), --currentNoOfClam);
							}
							if(StoreController.getInstance().restockRefreshFlagMap.containsKey(item.getName())){
								StoreController.getInstance().restockRefreshFlagMap.remove(item.getName());
							}
							// Sets this item's entry in StoreController's restock refresh map to
							// true.
							StoreController.getInstance().restockRefreshFlagMap.put(item.getName(), true);
						}
						else{
							isfreeClamDroped = false;
						}
						return clam;
					}
				}

			} 
		}

		return null;

	}

	/**
	 * Saves a refund record for a clam. The amount is the bucks price if it is above zero and the
	 * coin price otherwise, and the key joins the refund type, amount, item name and event name,
	 * such as "coinsrefunded500" followed by both names. The record is saved only when the event
	 * state has the unused-rewards table.
	 */
	public void addUnusedTicketsRewards(StoreVirtualItem storeVirtualItem, int clamPrimaryKey) {
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler != null) {
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			if(eventState != null) {
				EventGiftRewardsTable rewardsTable = (EventGiftRewardsTable) eventState.getStateTable("event_unused_rewards_table");
				int refundAmount;
				String refundType;
				if(storeVirtualItem.getBucks() > 0) {
					refundAmount = (int) storeVirtualItem.getBucks();
					refundType = "bucksrefunded";
				}else {
					refundAmount = (int) storeVirtualItem.getCoins();
					refundType = "coinsrefunded";
				}
				String eventName = EventHandler.getInstance().getActiveEvent().getEventVirtualItem().getName();
				String rewardKey = refundType + Integer.toString(refundAmount) + storeVirtualItem.getName() + eventName;
				EventGiftRewardsTable.EventGiftRewardsTuple rewardsTuple = new EventGiftRewardsTable.EventGiftRewardsTuple(clamPrimaryKey,
						refundAmount, rewardKey, -1, -1, storeVirtualItem.getVirtualItemId(), eventName, storeVirtualItem.getName());
				if(rewardsTable != null) {
					rewardsTable.add(rewardsTuple);
					eventHandler.updateEventState(eventState);
				}
			}
		}
	}

	public boolean getIsFreeClamDropped(){
		return isfreeClamDroped;
	}

	public void setFreeClamDroppedFlag(boolean value){
		isfreeClamDroped =value;
	}

	public long getFreeClamStartTime()
	{
		return freeClamStartTime;
	}

	public boolean isSubmarineExist()
	{
		return isSubmarineExist;
	}

	public void setSubmarineExist(boolean isSubmarineExist)
	{
		this.isSubmarineExist = isSubmarineExist;
	}

	public TFSubMarineSprite getSubmarine()
	{
		return submarine;
	}

	public void setSubmarine(TFSubMarineSprite submarine)
	{
		this.submarine = submarine;
	}

	private TFSubMarineSprite submarine = null;

	/**
	 * Starts the timer that drops a free clam when the tank has none.
	 */
	public void startTimerOfFreeClam()
	{
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			DeepDiveEvent event  = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();

			if (event != null) {

				// Resets the countdown to now and schedules a FreeClamTimeCheck with period 1 on
				// the deep-dive event's scheduler; the reference is kept so that unloadTank can
				// unschedule it.
				freeClamStartTime = GameTimeUtil.getInstance().getCurrentTime();
				FreeClamTimeCheck scheduleEvent = new FreeClamTimeCheck(1, GameTimeUtil.getInstance().getCurrentTime());
				event.getTimedEventScheduler().addTimedEvent(scheduleEvent);
				freeClamScheduleEvent=scheduleEvent;

			} 
		}
	}
	/**
	 * Periodic check on the event scheduler that drops a free clam once getFreeClamDropTime
	 * minutes have passed since freeClamStartTime. It fires only while the event is active, the
	 * event holds no clams, and the player's own tank is shown.
	 */
	public class FreeClamTimeCheck extends TimedEvent{


		public FreeClamTimeCheck(long period, long startTime){
			super(period, startTime);
		}

		@Override
		protected void executeTask()
		{
			if(!SocialManager.getInstance().neighborShowing && EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
				DeepDiveEvent event  = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
				if (event != null) {
					int freeClamDropTime = (event.getFreeClamDropTime()*60);
					// Example: with a start of 10000 and a drop time of 30 minutes, the drop
					// happens on the first tick past 11800.
					if(getCurrentTimeInSec()>freeClamStartTime+freeClamDropTime
							&& event.getCurrentClams()!= null && event.getCurrentClams().size()==0
							&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
					{
						// The drop is posted to the main looper, and the timer's own time is then
						// set to freeClamStartTime.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable()
						{

							@Override
							public void run()
							{
								addFreeSpecialItemInTank();
								
							}
						});

						this.setCurrentTimeInSec(Tank.this.freeClamStartTime);
					}

				} 
			}          
		}

		@Override
		protected void onEnd() {
			super.onEnd();
		}
	}

	public Layer getClamLayer()
	{
		return clamLayer;
	}

	/**
	 * Each of these removes the type from its list; removeFishTypeFromTank also lowers the
	 * trainable counter when the type is trainable.
	 */
	public void removeDecorationTypeFromTank(StoreVirtualItem virtualItem){
		decorationTypes.remove(virtualItem);
	}

	public void removeFishTypeFromTank(StoreVirtualItem virtualItem){
		fishTypes.remove(virtualItem);
		if(TapFishUtil.isTrainable(virtualItem)){
			trainingFishCounter--;
		}
	}

	public void removePlantTypeFromTank(StoreVirtualItem virtualItem){
		plantTypes.remove(virtualItem);
	}

	/**
	 * Plants and decorations also leave the z-order list, so a later sort does not add them back.
	 */
	public void removeFromTank(Sprite sprite) {
		if(sprite instanceof Plant || sprite instanceof Decoration) {
			decorationsAndPlantsList.remove(sprite);
		}
		gameLayer.remove(sprite);
	}

	public boolean doesAlgaeEaterExists(){
		return isAlgaeEaterExists;
	}	

	public boolean isFoodBrickExists() {
		return isFoodBrickExists;
	}

	public void removeFoodFromTank() {
		for(Food food : foodListToRemove) {
			foodLayer.remove(food);
		}
		foodListToRemove.clear();		
	}

	public void removeFoodFromTank(Food food) {
       foodListToRemove.add(food);
	}

	/**
	 * Prepares a bulk sale of adult fish and asks for confirmation; the sale itself happens in
	 * pointerClick1. A locked tank, or a tank without adults, gets a message and a false result.
	 * Eligible fish are not bubble fish, not dead, and have an age of 100 or more.
	 */
	public boolean sellAllAdultFish() {
		if(isLocked() == 1){
			FishPopup.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("lock_tank_sell_fish"),  null,  null , null, true, false, pointerClick);
			return false;
		}else{	
			adultsToSellList.clear();
			sellingFishAmount = 0;
			int tankHappiness = getTankHappiness();

			for(GameHandler handler : fishLayer.getChildren()){
				if(handler instanceof Fish) {
					Fish fish  = (Fish) handler;
					if (fish.isBubbleFish() == 0) {
						if(fish.getAge() >= 100 && fish.fishState != 2) {		
							adultsToSellList.add(fish);

							int bonusCoins = 0;

							// Happiness bonus per fish: 10 percent at happiness 80 to 89, 20
							// percent at 90 to 100, and none below 80.
							if(tankHappiness >= 80 && tankHappiness <= 89){
								//10% bonus for happiness between 80-89
								bonusCoins = (int) ((fish.getCurrentPrice()*10)/100);
							}else if(tankHappiness >= 90 && tankHappiness <= 100){
								//20% bonus for happiness 90-100
								bonusCoins = (int) ((fish.getCurrentPrice()*20)/100);
							}

							sellingFishAmount += (fish.getCurrentPrice() + bonusCoins);
						}
					}
				}					
			}

			if(adultsToSellList.size() == 0) {
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("tank_sell_no_adult_fish"),  null,  null , null, true, false, pointerClick);
				sellingFishAmount = 0;
				return false;
			}else{			
				String confirmMessage = GapiConfig.getInstance().getMsgById("tank_sell_adult_fish_part1");
				confirmMessage += " " + adultsToSellList.size() + " ";
				confirmMessage += GapiConfig.getInstance().getMsgById("tank_sell_adult_fish_part2");

				// 15% is deducted from the selling amount
				sellingFishAmount -= (int) (sellingFishAmount * 0.15F);

				// Example: three fish worth 100 each at happiness 92 give 3 x 120 = 360, less 54
				// (15 percent, truncated), so 306 is shown and later paid.
				confirmMessage += (" " + sellingFishAmount + " ");
				confirmMessage += GapiConfig.getInstance().getMsgById("tank_sell_adult_fish_part3");

				DialogManager.getInstance().show(confirmMessage,  null,  null , null, true, true, pointerClick1);
				return true;
			}
		}

	}

	/**
	 * A null item resets both shower ids to 0.
	 */
	public void setShowerVirtualItemAndId(StoreVirtualItem virtualItem){
		showerVirtualItem = virtualItem;
		if(showerVirtualItem == null) {
			setShowerItem(0);
			setShowerItemCategory(0);

		}else {
			setShowerItemAndCategory(virtualItem);
		}
	}

	/**
	 * Creates a submarine 30 pixels left of the screen and records it in the event statistics. A
	 * default tuple is created if the table is empty; the status is set to present, the tutorial
	 * is marked done if the deep-dive tutorial is done, the open-ticket count is set to 1, and the
	 * state is saved. The sprite becomes this tank's submarine but is not added to subLayer here.
	 */
	public TFSubMarineSprite addSubmarineToGameTank() {
		
		TFSubMarineSprite submarine = new TFSubMarineSprite(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1")),-30,GameUIManager.screenHeight/2);
		
		//Updating submarine status in DB.
		EventState eventState = EventHandler.getInstance().getCurrentEventState();
		
		EventStatistics eventStatsTable= (EventStatistics)eventState.getStateTable("event_statistics");
		EventStatistics.EventStatisticsTuple statsTuple;
		if(eventStatsTable.isEmpty()){
		    statsTuple = new EventStatistics.EventStatisticsTuple(0, 0, true, false, 0, 0L, false);
		    eventStatsTable.add(statsTuple);
		}else{
		     statsTuple = eventStatsTable.get(0);
		}        
		
		statsTuple.setSubmarineStatus(true);
		
		if(DeepDiveEvent.isDeepDiveTutorialCompleted()){
		   statsTuple.setTutorialCompletedState(true);
		}
		statsTuple.setNoOfticketsOpen(1);
		EventHandler.getInstance().updateEventState(eventState);
		this.submarine = submarine;
		
		return submarine;
	}

	/**
	 * One day in seconds, used for the feed backdate of trainable fish and for the age given on
	 * revive.
	 */
	private final long kSecondsPerDay = 60*60*24;
	
	/**
	 * Revives every dead fish for one buck in total; without a buck, it shows red text and the
	 * no-currency dialog. Each fish gets its age restored, a fed time of now (or the brick's
	 * expiry when a brick exists), its normal look and state 0, and is saved. After that the buck
	 * is charged, and the event parent fish are downloaded if the event is running.
	 */
	public void reviveAll() {
		if(!UserManager.getInstance().isEnoughBucks(1)){	
			new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("not_enough_bucks"), GameUIManager.screenWidth/2, GameUIManager.screenHeight/2, 
					GameUIManager.screenWidth/2, GameUIManager.screenHeight/2 -50, 20, Color.RED);
			TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
			TransparentDialog.getInstance().hide();		
		}else{
			ArrayList<Fish> deadFishes = getAllDeadFishes();
			for(Fish deadFish : deadFishes){
				// The age after revive is the age at last feeding plus two days: a fish born at
				// 1000 and last fed at 5000 gives 4000 + 172800 = 176800, so its birth becomes now
				// minus 176800.
				long deadFor = deadFish.getLastFeedTime() - deadFish.getBirthTime() + kSecondsPerDay*2;
				deadFish.setBirthTime(GameTimeUtil.getInstance().getCurrentTime() - deadFor);
				deadFish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime());
				deadFish.setNormalBitmap();
				deadFish.startAnimation(FishAnimation.getInstance().getRandomAnimation(deadFish));
				deadFish.fishState = 0;
				deadFish.setyFlip(1);
				deadFish.setPaint(null);
				
				if(isFoodBrickExists && foodBrick!=null)
				{
					deadFish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime()+foodBrick.getRemainingTime());
				}
				TapFishDataHelper.getInstance().updateFish(deadFish);
			}
			
			FlurryHandler.logFlurryEventBucksSpent("FLURRY_EVENT_BUY_FishRevive", "1");
			UserManager.getInstance().updateGameBucks(-1);
			UserManager.getInstance().updateUser();
			deadFishes.clear();
			TransparentDialog.getInstance().hide();	
			
			if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null)
			{
				if(!SocialManager.getInstance().neighborShowing) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable()
					{
						public void run()
						{
							TankManager.getInstance().getCurrentTank().downloadEventOneParentFishes();
						}
					});
				}
			}
		}
		
	}

	/**
	 * Happiness out of 100: 35 with no hungry fish, 35 when the tank is clean, plant and
	 * decoration happiness capped at 11 each, 6 when more than one background is owned, and 2
	 * within 10800 seconds of love. Example: no hungry fish, a dirty tank, plants 15, decorations
	 * 4, two backgrounds and no love give 35 + 0 + 11 + 4 + 6 + 0 = 56.
	 */
	public int getTankHappiness() {

		int hungryFishCount = getHungryFishCount();
		int happinessCount = 0;
		int kFullHappiness = 35;

		happinessCount += (hungryFishCount > 0 ? 0 : kFullHappiness);
		happinessCount += (isTankDirty() ? 0 : kFullHappiness);

		int plantCount = getAllPlantHappiness();
		happinessCount += Math.min(plantCount, 11);

		int decorationCount = getAllDecorationHappiness();
		happinessCount += Math.min(decorationCount, 11);

		int backgroundCount = TapFishDataHelper.getInstance().getBackgroundCount();
		happinessCount += (backgroundCount > 1 ? 6 : 0);

		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		happinessCount += (currentTime > lastLoveTime + 10800 ? 0 : 2); 

		return happinessCount;
	}

	/**
	 * Counts state 1 only, so dead fish do not count as hungry; every child is cast to Fish.
	 */
	public int getHungryFishCount() {
 		int hungryFishCount=0;
		
		for(GameHandler handler : fishLayer.getChildren()){
			Fish fish = (Fish) handler;
			if(fish.fishState== 1) {
				hungryFishCount++;
			}
		}
		return hungryFishCount;
	}
	
	public int getAllDecorationHappiness(){
		int happinessCount = 0;

		for(GameHandler handler : gameLayer.getChildren()){
			if(handler instanceof Decoration) {
				Decoration decoration;
				try{
					decoration = (Decoration) handler;
					happinessCount += decoration.getHappiness();
				}catch(ClassCastException e){
					GapiLog.e("getAllDecorationHappiness(Tank)", e);
				}
			}
		}

		return happinessCount;
	}
	
	public int getAllPlantHappiness(){
		int happinessCount = 0;

		for(GameHandler handler : gameLayer.getChildren()){
			if(handler instanceof Plant) {
				Plant plant;
				try{
					plant = (Plant) handler;
					happinessCount += plant.getHappiness();
				}catch(ClassCastException e){
					GapiLog.e("getAllPlantHappiness(Tank)", e);
				}
			}
		}

		return happinessCount;
	}

}
