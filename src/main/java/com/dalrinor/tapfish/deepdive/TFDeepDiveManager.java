/*
 * Runs one deep-dive scene: it builds the layered sprites, registers them with a
 * DeepDiveModelManager, and forwards update and onDraw to it while no popup is up.
 * manageObjectsMovement is the per-call state machine. Each reward the submarine takes is counted
 * and shown in the rewards row, the next artifact or collectible is drawn from the active
 * DeepDiveEvent's target collection, the dive level rises on every second reward, and a monster
 * may be scheduled. Progress is written into the single tuple of the "deep_dive_level_detail"
 * state table, and initializeDeepDiveLevel reads it back from the event before a dive. Popups are
 * posted to the main looper and pause the scene until setShowPopup clears the popup flags.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.SpriteSheetData;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.texture.TextureManager2;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveVIReward;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveParallaxCoral;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.CollectibleItem;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GameHandler through update, onDraw and onDestroy. The static unload flag is shared by
 * every instance.
 */
public  class TFDeepDiveManager implements GameHandler {

	private SpriteSheetData backgroundSpriteData;
	/**
	 * Receives the three e4_parallax_back frames. The constructor hands this array to
	 * frontParallaxSprite, and getFrontParallaxSpriteData returns it.
	 */
	private SpriteSheetData[] backParallaxSpriteData = new SpriteSheetData[3];
	/**
	 * Receives the three e4_parallax_front frames. It goes to backParallaxSprite and is returned
	 * by getBackParallaxSpriteData.
	 */
	private SpriteSheetData[] frontParallaxSpriteData =new SpriteSheetData[3];
	private DeepDiveModelManager modelManager = new DeepDiveModelManager();
	private Bitmap deepDiveSprite;
	private SpriteSheetData rewardsSpriteData;
	private SpriteSheetData defaultsubmarineData;
	private SpriteSheetData supersubmarineData;
	private SpriteSheetData	submarineCenterLightData;
	private SpriteSheetData	submarineWindowLightData;
	/**
	 * Class-wide flag written by setUnloadInProgress and read by isUnloadInProgress. It is not
	 * tied to any one manager.
	 */
	private static boolean isUnloadInProgress= false;
	/**
	 * Sentinel -1, meaning no monster level is scheduled and no flee index is chosen. The same
	 * value is passed as the "stop" direction in manageObjectsMovement.
	 */
	private static final int NO_MOVEMENT=-1;
	/**
	 * Percent chances of a monster, indexed by diveLevel and taken from the current target
	 * collection. While this is null, checkMonsterAppearenceProbability does nothing.
	 */
	ArrayList<Float> monsterProbabilities= null;
	
	/**
	 * The reward the submarine will collect next while sonar is off. It is replaced after each
	 * pickup and is also the value saved for paid dives.
	 */
	private CollectibleItem randomArtifcat;
	/**
	 * The sonar-time counterpart of randomArtifcat, picked by getRandomCollectible.
	 */
	private Collectible randomCollectible;

	private TFDeepDiveBackgroundSprite backgroundSprite = null;
	private TFDeepDiveParallaxCoral frontParallaxSprite = null;
	private TFDeepDiveParallaxCoral backParallaxSprite = null;
	private TFDeepDiveSubmarineSprite submarineSprite= null;
	private TFDeepDiveRewardsSprite rewardsSprite = null;
	private TFDeepDiveMonsterSprite	monsterSprite = null;
	private TFDeepDiveSmokeLayer	smokeLayer=null;
	private TFDeepDiveSonarEffect	sonarEffect = null;
	private TFDeepDiveBubbleAnimationLayer	bubbleAnimationLayer=null;
	private TFDeepDiveDropItemsAnimationlayer	dropItemAnimation=null;
	private TFDeepDiveSonarPopup deepDiveSonarPopup = null;
	private TFDeepDiveLevelCompletePopup deepDiveLevelCompletePopup = null;
	private TFDeepDiveOptionPopup deepDiveOptionPopup = null;
	
	private LinearLayout 	rewardsLinearLayout;
	private LinearLayout 	topPannel;

	/**
	 * When true, saveRewardsToDatabase still updates the tuple's level and flags but adds no
	 * reward rows.
	 */
	private boolean dontAddRewardsToDBAnyMore = false;
	private boolean showPopup = false;
	/**
	 * Lets the pause branch call showPopup only once until setShowPopup sets it back to true.
	 */
	private boolean showPopupOnce=true;
	/**
	 * While true, update and onDraw skip the model manager, except for the monster when one was
	 * found.
	 */
	private boolean isPopupShown = false;
	private boolean monsterFound = false;
	private boolean isPaidDive = false;
	private	boolean isSubmarineFleeFree = false;
	private boolean isSonarActive = false;
	private boolean isSubmarineGoingHome = false;
	private boolean isGameSuccessfullyCompleted = false;
	private boolean startAnimationForOnce = true;
	private boolean isDiveComplete = false;
	private boolean isAnyPopupOpen = false;
	/**
	 * Set to false after each pickup and to true when the second reward of a level completes it.
	 * Stored in the tuple so a restored dive knows where the level stood.
	 */
	private boolean isRewardCountEven = true;
	private int 	diveLevel= 0;
	private int		delayForSonar=0;
	private int 	rewardCount =0;
	private float	screenScale=0;
	private int 	monsterNumber=0;
	private int		delayInDropItemAnimation=0;
	/**
	 * Reward count plus one at which the monster appears. It stays -1 until a probability roll
	 * succeeds.
	 */
	private int		monsterAppearAtLevel=NO_MOVEMENT;
	private boolean showSmoke =  false;
	private ArrayList<Artifact> obtainedRewards = new ArrayList<Artifact>();
	/**
	 * Index in obtainedRewards of the one reward kept when the submarine flees. It is recorded on
	 * the event when the dive ends.
	 */
	private int 	fleeRandomIndex=NO_MOVEMENT;
	/**
	 * Starting speeds only. initializeDeepDiveLevel calls setDiveSpeed, which replaces them.
	 */
	private int 	frontSpeed = 200;
	private int 	backSpeed	=	286;
	/**
	 * Stays -1 until setTimeStartOfDive stamps the current time in milliseconds.
	 */
	private long	timeStartOfDive = -1L;
	/**
	 * Number of manageObjectsMovement calls the submarine waits at the centre before heading out
	 * for the next reward. calculateDiveSpeed rescales it.
	 */
	private int		rewardCollectionDelay = 35;
	private boolean hasCalculatedDiveSpeed = false;
	
	/**
	 * Millisecond thresholds that calculateDiveSpeed compares against the time since the dive
	 * started.
	 */
	private final int MAX_REWARD_COLLECTION_TIME = 3300;
	private final int MIN_REWARD_COLLECTION_TIME = 2500;
	
	public TFDeepDiveManager() {
		// The scene is designed for a 480-pixel height. For example, a 960-pixel screen gives a
		// scale of 2.0, so the initial front speed becomes 400.
		screenScale= GameUIManager.screenHeight/480f;
		// Sprite sheet data is parsed before any sprite is created, so the getters already hold it
		// when the sprites receive this manager.
		populateSpriteSheetData();
		deepDiveSprite = TextureManager2.getInstance().getBitmap("deep_dive_sprite");
	    backgroundSprite = new TFDeepDiveBackgroundSprite(0,0,1,this);
	    backgroundSprite.setAninmationSpeed(screenScale*frontSpeed);
	    frontParallaxSprite = new TFDeepDiveParallaxCoral(0,0,1,backParallaxSpriteData,this);
	    frontParallaxSprite.setAninmationSpeed(screenScale*frontSpeed);
	    backParallaxSprite = new TFDeepDiveParallaxCoral(0,0,1,frontParallaxSpriteData,this);
	    backParallaxSprite.setAninmationSpeed(screenScale*backSpeed);
	    submarineSprite = new TFDeepDiveSubmarineSprite(TextureManager2.getInstance().getBitmap("defaultsubmarine1"), 0, 0,1,this);
	    sonarEffect = new TFDeepDiveSonarEffect(TextureManager2.getInstance().getBitmap("icon"), 0, 0,1);
	    rewardsSprite = new TFDeepDiveRewardsSprite(0,0,1,this);
	    int widthScreen = (int)GameUIManager.screenWidth;
	    int heightScreen = (int)GameUIManager.screenHeight;
	    monsterSprite = new TFDeepDiveMonsterSprite(TextureManager2.getInstance().getBitmap("icon"), widthScreen,heightScreen,1);
	    // Kept here so saveRewardsToDatabase can store the monster variant in the tuple.
	    monsterNumber = monsterSprite.getMonsterNumber();
	    // The smoke is anchored at the ship centre as it stands at construction time.
	    smokeLayer = new TFDeepDiveSmokeLayer(submarineSprite.getShipCenterX(),submarineSprite.getShipCenterY());
	    bubbleAnimationLayer = new TFDeepDiveBubbleAnimationLayer();
	    dropItemAnimation = new TFDeepDiveDropItemsAnimationlayer ();
		// Registers every layer with modelManager, which update and onDraw delegate to.
		modelManager.add(backgroundSprite);
	    modelManager.add(frontParallaxSprite );
	    modelManager.add(backParallaxSprite);
	    modelManager.add(sonarEffect);
	    modelManager.add(rewardsSprite);
	    modelManager.add(dropItemAnimation);
	    modelManager.add(submarineSprite);
	    modelManager.add(monsterSprite);
	    modelManager.add(smokeLayer);
	    modelManager.add(bubbleAnimationLayer);
		// Resets the DeepDivePoints preference to 0 each time a manager is built.
		TFPreferencesManager.getDefaultSharedPreferences().putInteger("DeepDivePoints", 0);
		// Starts a forward bubble animation, which also clears dirt from the current tank.
		createBubbleAnimation(true, false);
	}

	/**
	 * The probability list must have an entry at index diveLevel. Sonar halves the chance.
	 * nextInt(100) yields 0 to 99, so a value of 30 gives a 30% chance, or 15% with sonar. A hit
	 * sets monsterAppearAtLevel to diveLevel * 2 + 2. For example, at the third reward with
	 * diveLevel 1 this gives 4, and manageObjectsMovement matches 3 == 4 - 1 right away.
	 */
	private void  checkMonsterAppearenceProbability()
	{

		if (monsterProbabilities != null) {
			int randomIndex = (diveLevel);
			float probablity = monsterProbabilities.get(randomIndex);
			if (isSonarActive) {
				probablity = probablity / 2;
			}
			Random ran = new Random();
			int num = ran.nextInt(100);
			if (num < probablity) {
				monsterAppearAtLevel = diveLevel * 2 + 2;
			}
		}
	}

	/**
	 * The index wraps around the collection list, so index 4 with 3 collections uses collection 1.
	 * The level list is chosen by diveLevel + 1, and any level outside 1 to 5 falls back to level
	 * 1.
	 */
	private CollectibleItem getRandomArtifactOfCollection(int index) {

		DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance()
				.getActiveEvent();
		if (event != null) {
			ArrayList<TargetCollection> collections = event
					.getTargetCollection();
			if (collections != null) {
				// Replace current collection with available collection
				TargetCollection currentCollection = collections
						.get(index % collections.size());
				ArrayList<CollectibleItem> levelWiseArtifacts = new ArrayList<CollectibleItem>();
				if (currentCollection != null
						&& currentCollection.getLevelWiseCollectibleItems() != null) {
					ArrayList<CollectibleItem> levelWiseList;
					int currentLevel = diveLevel + 1;
					switch (currentLevel) {
					case 1:
						levelWiseList = currentCollection
								.getLevelWiseCollectibleItems()
								.getLevel1CollectibleItems();
						break;

					case 2:
						levelWiseList = currentCollection
								.getLevelWiseCollectibleItems()
								.getLevel2CollectibleItems();
						break;
					case 3:
						levelWiseList = currentCollection
								.getLevelWiseCollectibleItems()
								.getLevel3CollectibleItems();
						break;
					case 4:
						levelWiseList = currentCollection
								.getLevelWiseCollectibleItems()
								.getLevel4CollectibleItems();
						break;
					case 5:
						levelWiseList = currentCollection
								.getLevelWiseCollectibleItems()
								.getLevel5CollectibleItems();
						break;
					default:
						levelWiseList = currentCollection
								.getLevelWiseCollectibleItems()
								.getLevel1CollectibleItems();
						break;
					}

					// Each item is added as many times as its probability to weight the pick
					for (CollectibleItem item : levelWiseList) {
						CollectibleItem artifact = item;
						int counts = (int) artifact.getProbablity();

						for (int i = 0; i < counts; i++) {
							levelWiseArtifacts.add(artifact);
						}
					}
				}

				Random ran = new Random();
				int num = ran.nextInt(levelWiseArtifacts.size());
				return levelWiseArtifacts.get(num);
			}
		}
		// With no active event or no collections, the previous pick is returned unchanged.
		return randomArtifcat;
	}
	
	/**
	 * Uses the same wrap-around index as getRandomArtifactOfCollection. When there is no event, no
	 * collections or a null collection, it returns the previous randomCollectible.
	 */
	private Collectible getRandomCollectible(int index){

		DeepDiveEvent event = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
		if(event!=null){
		ArrayList<TargetCollection> collections = event.getTargetCollection();
		if(collections!=null)
		{
			// Replace current collection with available collection
			TargetCollection currentCollection = collections.get(index%collections.size());
			if(currentCollection != null)
			{
			// Works on a copy so that removing tried entries leaves the collection's own list
			// untouched.
			ArrayList<Collectible> currentCollectionList = new ArrayList<Collectible>(currentCollection.getCollectibles());
			Random ran= new Random();
			Collectible anyCollectible = null;
			// Keep picking until a collectible that still needs artifacts is found; if none
			// does, any collectible of the collection is returned
			while(currentCollectionList.size()>0)
			{
				int num = ran.nextInt(currentCollectionList.size());
				Collectible currentCollectible = currentCollectionList.get(num);
				if(currentCollectible != null && currentCollectible.getRequiredArtifactCount() > 0)
					return currentCollectible;
				if(currentCollectible != null)
					anyCollectible = currentCollectible;
				// Removing each tried entry makes every collectible a candidate exactly once.
				// After an unsuccessful pass, anyCollectible holds the last non-null one tried.
				currentCollectionList.remove(num);
			}
			if(anyCollectible != null)
				return anyCollectible;


			}
		}
		}
		return randomCollectible;

	}

	public static boolean isUnloadInProgress() {
		return isUnloadInProgress;
	}

	/**
	 * Unlike the random pickers, this does not wrap the index. An out-of-range collectionNo leaves
	 * monsterProbabilities as it was.
	 */
	private void populateMonsterApperenceProbabilityArray(int collectionNo) {
		DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance()
				.getActiveEvent();
		if (event != null) {
			ArrayList<TargetCollection> collections = event
					.getTargetCollection();
			if (collections != null && collectionNo < collections.size()) {
				// Replace current collection with available collection
				TargetCollection currentCollection = collections
						.get(collectionNo);
				if (currentCollection != null) {
					monsterProbabilities = currentCollection
							.getMonsterProbablities();
				}
			}
		}
	}

	/**
	 * Reads the raw sprite JSON and builds one SpriteSheetData per named frame under "frames".
	 * Back parallax slots 0, 1 and 2 are filled from back_1, back_0 and back_2 in that order.
	 */
	private void populateSpriteSheetData() {
		// Parse data
		String jsonText = TapFishUtil
				.readRawTextFile(R.raw.deep_dive_sprite);
		JSONObject rootObj;
		try {
			rootObj = new JSONObject(jsonText);
			JSONObject framesObject = rootObj.getJSONObject("frames");
			JSONObject backgroundObject = framesObject
					.getJSONObject("background_a.png");

			backgroundSpriteData = new SpriteSheetData(backgroundObject);
			JSONObject backParallaxObject1 = framesObject
					.getJSONObject("e4_parallax_back_1.png");
			backParallaxSpriteData[0] = new SpriteSheetData(backParallaxObject1);
			JSONObject backParallaxObject2 = framesObject
					.getJSONObject("e4_parallax_back_0.png");
			backParallaxSpriteData[1]=new SpriteSheetData(backParallaxObject2);
			JSONObject backParallaxObject3 = framesObject
					.getJSONObject("e4_parallax_back_2.png");
			backParallaxSpriteData[2]=new SpriteSheetData(backParallaxObject3);
			JSONObject frontParallaxObject1 = framesObject
					.getJSONObject("e4_parallax_front_0.png");
			frontParallaxSpriteData[0] = new SpriteSheetData(frontParallaxObject1);
			JSONObject frontParallaxObject2 = framesObject
					.getJSONObject("e4_parallax_front_1.png");
			frontParallaxSpriteData[1] = new SpriteSheetData(frontParallaxObject2);
			JSONObject frontParallaxObject3 = framesObject
					.getJSONObject("e4_parallax_front_2.png");
			frontParallaxSpriteData[2] = new SpriteSheetData(frontParallaxObject3);
			JSONObject rewardsObject = framesObject
					.getJSONObject("wodden_box_closed.png");
			rewardsSpriteData = new SpriteSheetData(rewardsObject);
			JSONObject defaultSubmarineSpriteObject = framesObject
					.getJSONObject("defaultsubmarine1.png");
			defaultsubmarineData = new SpriteSheetData(defaultSubmarineSpriteObject);
			JSONObject superSubmarineSpriteObject = framesObject
					.getJSONObject("supersubmarine1.png");
			supersubmarineData = new SpriteSheetData(superSubmarineSpriteObject);
			JSONObject centerLightObject = framesObject
					.getJSONObject("light_01.png");
			submarineCenterLightData = new SpriteSheetData(centerLightObject);
			JSONObject windowLightObject = framesObject
					.getJSONObject("light.png");
			submarineWindowLightData = new SpriteSheetData(windowLightObject);

		} catch (JSONException e) {
			GapiLog.e("(TFDeepDiveManager - populateSpriteSheetData()) JSON Parse Error",e);
		}

	}
	
	/**
	 * Persists whether a popup is open on the active event. initializeDeepDiveLevel reads it back
	 * into isAnyPopupOpen, so a restored dive does not open a second popup.
	 */
	private void saveOpenPopup(boolean isPopup) {

		if (EventHandler.getInstance() != null) {
			DeepDiveEvent event = null;
			event = (DeepDiveEvent) EventHandler.getInstance()
					.getActiveEvent();
			if (event != null) {
				event.setAnyPopupOpen(isPopup);
			}
		}
	}

	/**
	 * Only one tuple, at index 0 of the table, is used; it is created on first save. On completion
	 * the stored level goes back to 0. The reward rows added depend on the dive type.
	 */
	private void saveRewardsToDatabase(){

		EventState state = EventHandler.getInstance().getCurrentEventState();
		DeepDiveLevelDetailTable detailTable		 = (DeepDiveLevelDetailTable)state.getStateTable("deep_dive_level_detail");									
		ArrayList<TargetCollection>	collectionsList = null;
		DeepDiveEvent particularEvent = null;
		if(EventHandler.getInstance()!=null){
		particularEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
		if(particularEvent != null)
		{
			collectionsList = particularEvent.getTargetCollection();
		}	
		}
		DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple particularLevelTuple=null;
		if(particularEvent!=null && collectionsList != null)
		{
		if(detailTable.isEmpty())
		{
			 particularLevelTuple= new 	  DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple(diveLevel,particularEvent.getCollectionNo(),!isPaidDive,false,false,false,monsterNumber,isRewardCountEven);
			 detailTable.add(particularLevelTuple);
		}
		else
		{
			particularLevelTuple=detailTable.get(0);
		}
		particularLevelTuple.setDiveLevel(diveLevel);
		particularLevelTuple.setCollectionNo(particularEvent.getCollectionNo());
		particularLevelTuple.setFreeDive(!isPaidDive);
		particularLevelTuple.setSonarActive(isSonarActive);
		particularLevelTuple.setMonsterFound(monsterFound);
		particularLevelTuple.setMonsterNumber(monsterNumber);
		particularLevelTuple.setRewardCountEven(isRewardCountEven);
		particularEvent.setMonsterFound(monsterFound);
		// isGameSuccessfullyCompleted is set only in the return-home branch of
		// manageObjectsMovement, just before its final save.
		if(isGameSuccessfullyCompleted)
		{
			particularLevelTuple.setDiveComplete(true);
			particularLevelTuple.setDiveLevel(0);
			particularEvent.setDiveLevelNo(0);
			particularEvent.setDiveComplete(true);
		}
		else
		{
			particularLevelTuple.setDiveComplete(false);
			particularEvent.setDiveComplete(false);
			particularEvent.setDiveLevelNo(diveLevel);
			particularEvent.setMonsterNumber(monsterNumber);
			particularEvent.setSonarActive(isSonarActive);
		}
			if(!dontAddRewardsToDBAnyMore){
			if(!isPaidDive){
				if(obtainedRewards!=null){
					// Free dives save every second reward, so the last two entries are the pair
					// just completed. When a monster was found, only the newer of the two is kept.
					if(obtainedRewards.size()>1){
						Artifact myRewardOne 	= obtainedRewards.get(obtainedRewards.size()-2);
						Artifact myRewardTwo 	= obtainedRewards.get(obtainedRewards.size()-1);
						if(myRewardOne!=null && !monsterFound)
						{
							DeepDiveVIReward obtainedTuple = new DeepDiveVIReward(Integer.parseInt(myRewardOne.getArtifactId()),particularEvent.getCapturedCountOfArtifact(myRewardOne),particularEvent.getCollectionNo());
							particularLevelTuple.addToRewardsList(obtainedTuple);;
						}
						if(myRewardTwo!=null)
						{
							DeepDiveVIReward obtainedTuple = new DeepDiveVIReward(Integer.parseInt(myRewardTwo.getArtifactId()),particularEvent.getCapturedCountOfArtifact(myRewardTwo),particularEvent.getCollectionNo());
							particularLevelTuple.addToRewardsList(obtainedTuple);
						}
						EventHandler.getInstance().updateEventState(state);
					}else if(obtainedRewards.size()>0 && monsterFound){
							Artifact myRewardOne 	= obtainedRewards.get(obtainedRewards.size()-1);
						if(myRewardOne!=null && monsterFound)
						{
							DeepDiveVIReward obtainedTuple = new DeepDiveVIReward(Integer.parseInt(myRewardOne.getArtifactId()),particularEvent.getCapturedCountOfArtifact(myRewardOne),particularEvent.getCollectionNo());
							particularLevelTuple.addToRewardsList(obtainedTuple);;
							EventHandler.getInstance().updateEventState(state);
						}
					}
				}
			}
		else if(isPaidDive){
				DeepDiveVIReward currentTuple;
			if(isSonarActive)
				currentTuple = new DeepDiveVIReward(Integer.parseInt(randomCollectible.getArtifactId()),particularEvent.getCapturedCountOfArtifact(randomCollectible),particularEvent.getCollectionNo());
			else
				currentTuple = new DeepDiveVIReward(Integer.parseInt(randomArtifcat.getArtifactId()),particularEvent.getCapturedCountOfArtifact(randomArtifcat),particularEvent.getCollectionNo());
				particularLevelTuple.addToRewardsList(currentTuple);
				EventHandler.getInstance().updateEventState(state);
			}
		}
		}	
	}

	public static void setUnloadInProgress(boolean isUnloadInProgress) {
		TFDeepDiveManager.isUnloadInProgress = isUnloadInProgress;
	}

	/**
	 * Adds one to the collected count of every collectible, in every collection, whose id matches
	 * the artifact's id ignoring case. An id present in two collections is counted in both.
	 */
	private void updateCollectionsData(Artifact currentArtifact)
	{
		
		DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
		if(event != null)
		{
			
		ArrayList<TargetCollection> collections = event.getTargetCollection();
		
		if(collections != null)
		{
			for(TargetCollection currentCollection : collections)
			{
				if (currentCollection == null) {
					continue;
				}
				ArrayList<Collectible> currentCollectionList = currentCollection
						.getCollectibles();

				if (currentCollectionList == null) {
					continue;
				}
				for (Collectible currentCollectible : currentCollectionList) {
					if (currentCollectible == null) {
						continue;
					}
					String currentCollectibleId = currentCollectible
							.getArtifactId();
					if (currentCollectibleId != null
							&& currentCollectibleId
									.equalsIgnoreCase(currentArtifact
											.getArtifactId())) {
						currentCollectible
								.getRequiredArtifactCount();
						int collectedArtifacts = currentCollectible
								.getCollectedArtifactCount();
						currentCollectible
								.setCollectedArtifactCount(collectedArtifacts + 1);
					}
				}

			}
		}
		}
	}

	/**
	 * Moves the event and its tuple on to collection collectionNo + 1, but only when the event is
	 * not already past collectionNo. For example, an event at 2 called with 2 moves to 3; called
	 * with 1, nothing changes.
	 */
	public static void updateDeepDiveLevelDetail(int collectionNo)
	{
		DeepDiveEvent particularEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
		if(particularEvent!=null){
		int eventCollectionNo = particularEvent.getCollectionNo();
		if(eventCollectionNo<=collectionNo){
		EventState state = EventHandler.getInstance().getCurrentEventState();
		DeepDiveLevelDetailTable detailTable		 = (DeepDiveLevelDetailTable)state.getStateTable("deep_dive_level_detail");									
		DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple particularLevelTuple;
		if(detailTable.isEmpty())
		{
			// A fresh tuple keeps the event's current dive level, with every flag false, monster
			// number 0 and the even flag true.
			particularLevelTuple= new 	  DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple(particularEvent.getDiveLevellNo(),collectionNo + 1,false,false,false,false,0,true);
			particularEvent.setCollectionNo(collectionNo + 1);
			detailTable.add(particularLevelTuple);
		}
		else
		{
			particularLevelTuple=detailTable.get(0);
			particularEvent.setCollectionNo(collectionNo + 1);
			particularLevelTuple.setCollectionNo(collectionNo + 1);
		}
		EventHandler.getInstance().updateEventState(state);
		}
		}
	}

	/**
	 * Runs on the UI thread and fills the row at rewardCount - 1. Callers increment rewardCount
	 * first, so for the third reward this is row 2.
	 */
	private void updateRewardsList(final Artifact currentArtifact){
		
		if(rewardsLinearLayout!=null){
		((Activity)BaseActivity.getContext()).runOnUiThread(new Runnable(){
		public void run()
		{
			View rewardTaken=rewardsLinearLayout.getChildAt(rewardCount-1);
			if(rewardTaken!=null)
			{
			ImageView	rewardImage	=	(ImageView)rewardTaken.findViewById(R.id.rewardImage);
			TextView rewardName		=	(TextView)rewardTaken.findViewById(R.id.deepDiveRewardName);
			TextView rewardPointsText	=	(TextView)rewardTaken.findViewById(R.id.rewardsPoint);
			RelativeLayout rewardCollectionLayout =(RelativeLayout)rewardTaken.findViewById(R.id.rewards_collection);
			ImageView rewardPointImage = (ImageView)rewardTaken.findViewById(R.id.rewardPointImageView);
			if(rewardPointImage != null)
			{
				Bitmap pointsImage = TextureManager2.getInstance().getBitmap("reward_event_points");
				rewardPointImage.setImageBitmap(pointsImage);	
				rewardPointImage.setVisibility(View.VISIBLE);
			}
			// Collection counts are bumped here, so they only change when the row has a
			// rewardsPoint view.
			if(rewardPointsText != null){
				rewardPointsText.setText("+" +String.valueOf(currentArtifact.getPoints()));
				updateCollectionsData(currentArtifact);
				rewardPointsText.setVisibility(View.VISIBLE);
			}
			if(rewardName!=null)
			{
				// Each type stores a different value: a StoreVirtualItem for ITEM, and a String
				// amount for BUCKS, COINS, SONAR and XP.
				if(currentArtifact.getType().equals(Artifact.Types.ITEM))
				{
					StoreVirtualItem artifactsItem = (StoreVirtualItem)currentArtifact.getValue();
					if(artifactsItem!=null){
					rewardName.setText(artifactsItem.getName());
					}
				}
				else if(currentArtifact.getType().equals(Artifact.Types.BUCKS))
				{
					String artifactBucks = (String)currentArtifact.getValue();
					rewardName.setText("+"+artifactBucks + "\nBucks");
				}
				else if(currentArtifact.getType().equals(Artifact.Types.COINS))
				{
					String artifactCoins = (String)currentArtifact.getValue();
					rewardName.setText("+"+artifactCoins + "\nCoins");
				}
				else if(currentArtifact.getType().equals(Artifact.Types.POINTS))
				{	
					rewardName.setText("Event\nPoints");
				}
				else if(currentArtifact.getType().equals(Artifact.Types.SONAR))
				{
					String artifactSonarCount = (String)currentArtifact.getValue();
					rewardName.setText(artifactSonarCount +"\n"+
							"Sonar");
				}
				else if(currentArtifact.getType().equals(Artifact.Types.XP))
				{
					String artifactXPCount = (String)currentArtifact.getValue();
					rewardName.setText("+"+artifactXPCount + "\n"+"Xps");
					
				}

				rewardName.setVisibility(View.VISIBLE);
			}

			Bitmap artifactImage = currentArtifact.getArtifactBitmap();
			
			if(rewardImage!=null)
			{
				// The row's rewards_collection layout is expected whenever its image view exists,
				// because its background is swapped without a null check.
				rewardImage.setImageBitmap(artifactImage);
				rewardImage.setVisibility(View.VISIBLE);
				rewardCollectionLayout.	setBackgroundDrawable(new BitmapDrawable(TextureManager2.getInstance().getBitmap("deepdivecollecatbleactive")));
			}
		}

		}
		});

		}
	}
		
	/**
	 * Milliseconds since timeStartOfDive set the wait. More than 3300 gives 1, less than 2000
	 * gives 100, and less than 2500 gives 60. For example, 2200 ms gives 60, while 2500 to 3300 ms
	 * keeps the current value, which starts at 35. If the start was never stamped, the -1 start
	 * makes the difference huge, which gives 1.
	 */
	public void calculateDiveSpeed() {
		Date currentTime = new Date();
		long timeDiff = currentTime.getTime() - timeStartOfDive;
		if (timeDiff > MAX_REWARD_COLLECTION_TIME) {
			rewardCollectionDelay = 1;
		} else if (timeDiff < 2000) {
			rewardCollectionDelay = 100;
		} else if (timeDiff < MIN_REWARD_COLLECTION_TIME) {
			rewardCollectionDelay = 60;
		}
		hasCalculatedDiveSpeed = true;
	}

	/**
	 * Picks the popup to cancel by the same counts showPopup uses: 0 for the sonar popup, 10 for
	 * level complete, and any other count for the option popup. The bubbles are also cleared.
	 */
	public void checkPopupStatusOnDivePause(){

		if(isPopupShown){
			if(rewardCount==0 && deepDiveSonarPopup!=null)
			{
				deepDiveSonarPopup.cancelPopup();
			}
			else if(rewardCount==10 && deepDiveLevelCompletePopup!=null)
			{
				deepDiveLevelCompletePopup.cancelPopup();
			}
			else{
				if(deepDiveOptionPopup!=null)
					deepDiveOptionPopup.cancelPopup();
			}
		}
		if(PopUpManager.getInstance().isDialogManagerShowing)
			DialogManager.getInstance().hide();
		if(bubbleAnimationLayer!=null){
			bubbleAnimationLayer.clear();
		}
	}

	public void clearSmoke() 
	{
		smokeLayer.removeSmoke();
	}

	public void createBubbleAnimation(boolean forward, boolean side) {
		TankManager.getInstance().getCurrentTank().removeDirt();
		Bitmap bitmap = TextureManager2.getInstance().getBitmap("deepdivebubble1");
		bubbleAnimationLayer.startBubbleAnimation(bitmap,forward,side);
	}

	/**
	 * Unregisters each collected reward's bitmap before dropping the list. Because obtainedRewards
	 * and the layers end up null, the manager cannot run another dive afterwards.
	 */
	public void destroy() {
		backgroundSprite=null;	
		frontParallaxSprite=null;
		backParallaxSprite=null;
		submarineSprite=null;
		rewardsSprite=null;
		monsterSprite=null;
		smokeLayer=null;
		bubbleAnimationLayer=null;
		sonarEffect=null;
		dropItemAnimation=null;
		rewardsLinearLayout=null;
		monsterProbabilities=null;
		deepDiveSonarPopup = null;
		deepDiveLevelCompletePopup = null;
		deepDiveOptionPopup = null;
		for(int i=0;i<obtainedRewards.size();i++)
		{
			Artifact currentArtifact = obtainedRewards.get(i);
			TextureManager2.getInstance().unRegisterBitmap(currentArtifact.getArtifactBitmap());
		}
		obtainedRewards.clear();
		obtainedRewards = null;
		randomArtifcat=null;
		randomCollectible = null;
		topPannel = null;
        System.gc();
	}

	/**
	 * Returns the array filled from the e4_parallax_front frames, which the constructor gave to
	 * backParallaxSprite.
	 */
	public SpriteSheetData[] getBackParallaxSpriteData() {
		return frontParallaxSpriteData;
	}

	public SpriteSheetData getBackgroundSpriteData() {
		return backgroundSpriteData;
	}


	public TFDeepDiveBubbleAnimationLayer getBubbleAnimationLayer() {
		return bubbleAnimationLayer;
	}

	public DeepDiveModelManager getDeepDiveModelManager(){
		return modelManager;
	}

	public Bitmap getDeepDiveSprite() {
		return deepDiveSprite;
	}

	public SpriteSheetData getDefaultsubmarineData() {
		return defaultsubmarineData;
	}

	/**
	 * Returns the array filled from the e4_parallax_back frames, which the constructor gave to
	 * frontParallaxSprite.
	 */
	public SpriteSheetData[] getFrontParallaxSpriteData() {
		return backParallaxSpriteData;
	}

	public boolean getIsSubmarineFleeFree() {
		return isSubmarineFleeFree;
	}

	public boolean getIspaidRun() {
		return isPaidDive;
	}

	public DeepDiveModelManager getModelManager() {
		return modelManager;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public SpriteSheetData getRewardSpriteData() {
		return rewardsSpriteData;
	}

	public LinearLayout getRewardsList() { 
		return rewardsLinearLayout;
	}

	public SpriteSheetData getSubmarineCenterLightData() {
		return submarineCenterLightData;
	}

	public SpriteSheetData getSubmarineWindowLightData() {
		return submarineWindowLightData;
	}

	public SpriteSheetData getSupersubmarineData() {
		return supersubmarineData;
	}

	public long getTimeStartOfDive() {
		return timeStartOfDive;
	}	
	
	public boolean hasCalculatedDiveSpeed() {
		return hasCalculatedDiveSpeed;
	}

	/**
	 * Restores a dive from the active event. An already-complete dive only sends the submarine
	 * home and returns, before setDiveSpeed and before any reward is picked.
	 */
	public void initializeDeepDiveLevel() {
		int collectionNo = 0;
		if(EventHandler.getInstance()!=null){
		DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if(event != null){ 
				if(event.isDiveComplete())
				{
					submarineSprite.returnToMainTank();
					return;
				}
				collectionNo = event.getCollectionNo();
				diveLevel = event.getDiveLevellNo();
				
				isDiveComplete = event.isDiveComplete();
				monsterFound = event.isMonsterFound();
				monsterNumber = event.getMonsterNumber();
				isAnyPopupOpen = event.isAnyPopupOpen();
				ArrayList<Artifact> rewardsPending = event.getPendingDiveRewards();
				
				// With a monster pending, rewards are taken first from the event's current list,
				// then reloaded from the tuple, and finally copied from the pending list.
				// Whichever list is used sets rewardCount.
				if(monsterFound){
					showPopup =true;
					EventState state	= EventHandler.getInstance().getCurrentEventState();
					if(state!=null)
					{
					DeepDiveLevelDetailTable detailTable		 = (DeepDiveLevelDetailTable)state.getStateTable("deep_dive_level_detail");		
					DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple particularLevelTuple;
					if(!detailTable.isEmpty())
					{
						particularLevelTuple=detailTable.get(0);
						if(particularLevelTuple!=null){
							obtainedRewards = event.getCurrentDiveRewards();
							if(obtainedRewards.size()<=0){
								event.loadCurrentDiveRewards(particularLevelTuple);
								obtainedRewards = event.getCurrentDiveRewards();
							}
							if(obtainedRewards.size()<=0){
								for(int i=0;i<rewardsPending.size();i++){
									obtainedRewards.add(rewardsPending.get(i));
								}
							}
						rewardCount = obtainedRewards.size();
						}
					}
					}
				}
				// A non-empty pending list overrides the count and is then emptied, so it is
				// applied once. Otherwise the event's stored count is used.
				if(rewardsPending!=null && rewardsPending.size()>0){
					if(diveLevel >= 0)
					{
						rewardCount = rewardsPending.size();
						event.getPendingDiveRewards().clear();
					}
				}
				else if(event.getCurrentDiveRewardCount()>0){
					rewardCount = event.getCurrentDiveRewardCount();
				}
				
				populateMonsterApperenceProbabilityArray(event.getCollectionNo());
				isSonarActive = event.isSonarActive();
				if(isSonarActive)
					randomCollectible = getRandomCollectible(event.getCollectionNo());
			isPaidDive=event.isPaidDive();
			submarineSprite.setSubmarineImageCount(rewardCount);
			
			// A free dive resting on an even count reopens a popup; count 0 with sonar already
			// active is the exception. For example, 4 rewards leads to the option popup, and 0
			// without sonar leads to the sonar popup. Above 10, any dive shows one.
			if(!isPaidDive && rewardCount%2 ==0)
			{
				
				if(rewardCount == 0 && isSonarActive){
					showPopup = false;
				}
				else
				{
				showPopup = true;
				}
			}
			else if(rewardCount > 10 ){
				showPopup = true;
			}
			}
		// A sonar-off reward is picked even when sonar is active, so one is ready once sonar ends.
		randomArtifcat = getRandomArtifactOfCollection(collectionNo);
		}
		setDiveSpeed();
	}

	public boolean isDontAddRewardsToDBAnyMore() {
		return dontAddRewardsToDBAnyMore;
	}

	public boolean isGameSuccessfullyComplete() {
		return isGameSuccessfullyCompleted;
	}

	public boolean isMonsterFound() {
		return monsterFound;
	}

	public boolean isPopupShown() {
		return isPopupShown;
	}
	
	public boolean isSmokeShown() {
		return showSmoke;
	}

	public void isSubmarineFleeFree(boolean flee) {
		this.isSubmarineFleeFree = flee;
	}

	/**
	 * Does nothing while a popup is up. The event is used without a null check on paid dives and
	 * on pickups, so those paths rely on an active DeepDiveEvent.
	 */
	public void manageObjectsMovement() {
		DeepDiveEvent event = null;
		if(EventHandler.getInstance()!=null){
			event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
		}
		if(!isPopupShown)
		{
		if (submarineSprite.isFirstDive())
		{
		if (rewardCount > 0 || isSonarActive)
		{
			submarineSprite.setFirstDive(false);
		}
		}
			if(isPaidDive)
			{
				submarineSprite.setSuperSubmarine();
				event.setPaidDive(isPaidDive);
				
			}
			if(submarineSprite.isRewardTaken())
			{
				if(isPaidDive && rewardCount == 0)
				{
					// run() is called directly, so the user update happens synchronously on this
					// thread, once, at the first reward of a paid dive.
					new Runnable() {
						@Override
						public void run() {
							UserManager.getInstance().updateUser();
						}
					}.run();
				}
				rewardCount+=1;
				isRewardCountEven = false;
				event.setCurrentDiveRewardCount(rewardCount);
				if(isSonarActive){
					obtainedRewards.add(randomCollectible);
					updateRewardsList(randomCollectible);
				}
				else
				{
					obtainedRewards.add(randomArtifcat);
					updateRewardsList(randomArtifcat);
				}
				// Every second reward closes a level. For example, going from reward 1 to 2 moves
				// diveLevel from 0 to 1 and requests a popup. Free dives save here; paid dives
				// save on each reward just below.
				if(rewardCount%2 ==0 && rewardCount !=0){
					
					diveLevel++;
					isRewardCountEven = true;
					showPopup = true;
					if(!isPaidDive){
					saveRewardsToDatabase();
					}
				}

				if (isPaidDive)
				{
					saveRewardsToDatabase();
				}
				
				// The next reward is drawn only after saving, because saveRewardsToDatabase
				// records the current pick as the reward just taken.
				if(event!=null){
					if(isSonarActive)
					{
						randomCollectible = getRandomCollectible(event.getCollectionNo());
					}
					else
						randomArtifcat = getRandomArtifactOfCollection(event.getCollectionNo());
				}
					
				
				submarineSprite.setSubmarineImageCount(rewardCount);
				if (!isPaidDive) {
					checkMonsterAppearenceProbability();
				}
				
				// Free dives only. The roll above may have just set monsterAppearAtLevel, so the
				// monster can start on the same pickup.
				if(rewardCount == monsterAppearAtLevel-1 && !isPaidDive)
				{
					monsterFound = true;
					monsterSprite.setStartMovement(true);
					saveRewardsToDatabase();
					showPopup = true;
				}
			}
			// The scene keeps moving while the ship is under way, on a paid dive with 1 to 9
			// rewards, or when no popup is pending after the first dive. Otherwise the pause
			// branch at the end runs.
			if(!submarineSprite.isShipMovementComplete() || (isPaidDive && rewardCount != 10 && rewardCount != 0) || (!showPopup && !submarineSprite.isFirstDive())){
				if(!isSubmarineFleeFree && !dropItemAnimation.isRewardDropComplete() && !isSubmarineGoingHome)
				{
					if(submarineSprite.isShipMovementComplete())
					{
						if(rewardCount == 10)
						{
							showPopup = true;
						}
						else{
							if(isSonarActive){
								sonarEffect.setShowSonarEffect(true);
							}    
							// The wait counter must exceed rewardCollectionDelay. With 35 it
							// climbs to 36 before the submarine sets off in direction 2 or 1,
							// chosen from getDirectionToCenter, and the reward sprite follows in
							// the same direction.
							if(delayForSonar>rewardCollectionDelay){
								delayForSonar=0;
								sonarEffect.setShowSonarEffect(false);
								submarineSprite.setShipMovementComplete(false);
								if(submarineSprite.getDirectionToCenter()==0){
									submarineSprite.setShipMovementDirection(2);
									rewardsSprite.setRewardDirection(2);
								}
								else{
									submarineSprite.setShipMovementDirection(1);
									rewardsSprite.setRewardDirection(1);
								}
							}
							else{
								delayForSonar +=1;
							}
						}
					}
				}
				else if(isSubmarineFleeFree && !dropItemAnimation.isRewardDropComplete() && !isSubmarineGoingHome)
				{
					if(monsterFound)
					{
						monsterFound=false;
						monsterSprite.setStartMovement(false);
						monsterSprite.setStartReverseMovement(true);
					}
					submarineSprite.setShipMovementDirection(4);
					submarineSprite.setSubmarineImageCount(1);
					Random randomNumber = new Random();
					int randomIndex = (randomNumber.nextInt(obtainedRewards.size()))%obtainedRewards.size();
					fleeRandomIndex = randomIndex;
					ArrayList<Artifact> obtainedRewardsWithoutFleeItem = new ArrayList<Artifact>();
					for(int i =0;i<obtainedRewards.size();i++)
					{
						if(i!=fleeRandomIndex)
						obtainedRewardsWithoutFleeItem.add(obtainedRewards.get(i));
					}
					if(delayInDropItemAnimation>=3)
					{
					if( startAnimationForOnce )
					{
						startAnimationForOnce = false;
						dropItemAnimation.startRewardDropAnimation( obtainedRewardsWithoutFleeItem,fleeRandomIndex,submarineSprite.getSubmarineY()+10);
					}
					}
					else
					{
						delayInDropItemAnimation +=1;
					}
					backgroundSprite.setMoveOpposite(true);
					frontParallaxSprite.setMoveOpposite(true);
					backParallaxSprite.setMoveOpposite(true);
				}
				else if(dropItemAnimation.isRewardDropComplete() || isSubmarineGoingHome)
				{
					if(monsterFound)
					{
						monsterFound=false;
						monsterSprite.setStartMovement(false);
						monsterSprite.setStartReverseMovement(true);
					}
					submarineSprite.setShipMovementDirection(5);
					backgroundSprite.setMoveOpposite(true);
					frontParallaxSprite.setMoveOpposite(true);
					backParallaxSprite.setMoveOpposite(true);
					if( !isGameSuccessfullyCompleted)
					{
						isGameSuccessfullyCompleted = true;
						if(event != null){
							event.setCurrentDiveRewardCount(rewardCount);
							event.setWasFlee(isSubmarineFleeFree);
							if(isSubmarineFleeFree)
							{
								event.setFleeArrayIndex(fleeRandomIndex);
								
								// Take back the collected count of every reward dropped while fleeing
								ArrayList<Artifact> currentObtainedRewards = obtainedRewards;
								for (int i = 0; i < currentObtainedRewards.size(); i++) {
									if (i != fleeRandomIndex) {
										Artifact currentArtifact = currentObtainedRewards
												.get(i);
										ArrayList<TargetCollection> availableCollections = event
												.getTargetCollection();
										if (availableCollections != null) {
											for (TargetCollection currentCollection : availableCollections) {
												if (currentCollection == null) {
													continue;
												}
												ArrayList<Collectible> currentCollectionList = currentCollection
														.getCollectibles();

												if (currentCollectionList == null) {
													continue;
												}
												for (Collectible currentCollectible : currentCollectionList) {
													if (currentCollectible == null) {
														continue;
													}
													String currentCollectibleId = currentCollectible
															.getArtifactId();
													if (currentCollectibleId != null
															&& currentCollectibleId
																	.equalsIgnoreCase(currentArtifact
																			.getArtifactId())) {
														int collectedArtifacts = currentCollectible
																.getCollectedArtifactCount();
														if (collectedArtifacts > 0) {
															collectedArtifacts--;
															currentCollectible
																	.setCollectedArtifactCount(collectedArtifacts);
														}
													}
												}

											}
										}
									}
								}
							}
							else{
							event.setFleeArrayIndex(NO_MOVEMENT);
							}
							event.setWasSuperDive(isPaidDive);
							// Sonar and paid flags are cleared before the final save, so that save
							// takes the free-dive branch and marks the tuple complete with level
							// 0.
							isSonarActive = false;
							event.setSonarActive(isSonarActive);
							isPaidDive=false;
							event.setPaidDive(isPaidDive);
							EventState state	= EventHandler.getInstance().getCurrentEventState();
							if(state!=null)
							{
							DeepDiveLevelDetailTable detailTable		 = (DeepDiveLevelDetailTable)state.getStateTable("deep_dive_level_detail");	
							DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple particularLevelTuple;
							if(!detailTable.isEmpty())
							{
								particularLevelTuple=detailTable.get(0);
								if(particularLevelTuple!=null){
									event.loadCurrentDiveRewards(particularLevelTuple);
								}
							}
							}
							}
							saveRewardsToDatabase();
					}
				}
			}
			else
			{
				// Stops the ship with direction -1. The popup opens once per pause, and not at all
				// when a restored popup is still marked open. A pending monster is started first
				// so it shows behind the option popup.
				if(showPopup || submarineSprite.isFirstDive()){
					submarineSprite.setShipMovementDirection(-1);
					if(showPopupOnce)
					{
						isPopupShown = true;
						if(monsterFound)
						{
							if(!monsterSprite.getStartMovement())
							{
								monsterSprite.setMonsterNumber(monsterNumber);
								monsterSprite.setStartMovement(true);
								monsterSprite.updateMonsterPosition();
							}
						}
						if(!isAnyPopupOpen)
							showPopup();
					}
				}
			}
			
			// Smoke is added on every call while no popup is shown, once showSmoke has been
			// called.
			if(showSmoke)
			{
				smokeLayer.addSmoke();
			}
		}
	}
	
	/**
	 * Calls each layer's own onDestroy before nulling it. Unlike destroy, it does not unregister
	 * the reward bitmaps.
	 */
	@Override
	public void onDestroy() {

		backgroundSprite.onDestroy();	
		frontParallaxSprite.onDestroy();
		backParallaxSprite.onDestroy();
		submarineSprite.onDestroy();
		rewardsSprite.onDestroy();
		monsterSprite.onDestroy();
		smokeLayer.onDestroy();
		bubbleAnimationLayer.onDestroy();
		sonarEffect.onDestroy();
		dropItemAnimation.onDestroy();
		backgroundSprite=null;	
		frontParallaxSprite=null;
		backParallaxSprite=null;
		submarineSprite=null;
		rewardsSprite=null;
		monsterSprite=null;
		smokeLayer=null;
		bubbleAnimationLayer=null;
		sonarEffect=null;
		dropItemAnimation=null;
		rewardsLinearLayout=null;
		monsterProbabilities=null;
		deepDiveSonarPopup = null;
		deepDiveLevelCompletePopup = null;
		deepDiveOptionPopup = null;
		obtainedRewards.clear();
		obtainedRewards = null;
		randomArtifcat=null;
		randomCollectible = null;
		topPannel	=	null;
		System.gc();

	}

	/**
	 * A found monster keeps the whole scene drawn behind the option popup. Any other popup stops
	 * drawing.
	 */
	@Override
	public void onDraw(Canvas canvas) 
	{
		if(!isPopupShown){
			if(canvas!=null && modelManager!= null){
				modelManager.onDraw(canvas);
			}
		}
		else if(monsterFound)
		{
			if(canvas!=null && modelManager!= null){
				modelManager.onDraw(canvas);	
			}
		}
	}

	public Collectible publicGetRandomCollectible(int index){	
		return getRandomCollectible(index);
	}

	/**
	 * Recycles the shared sprite sheet bitmap once. After that, getDeepDiveSprite returns null.
	 */
	public void recycleDeepDiveSprite() {
		if(deepDiveSprite != null && !deepDiveSprite.isRecycled())
		{
			deepDiveSprite.recycle();
			deepDiveSprite=null;
		}
	}

	/**
	 * Posts to the main looper to hide every reward row and then the whole list.
	 */
	public void removeRewardsList(Bitmap bitmap)
	{
		if(rewardsLinearLayout != null)
		{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				for(int k=0;k<rewardsLinearLayout.getChildCount();k++)
				{
					View childView = rewardsLinearLayout.getChildAt(k);	
					childView.setVisibility(View.GONE);
				}
				if(rewardsLinearLayout.getVisibility()!= View.GONE ){
					rewardsLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		}
	}

	/**
	 * Only sets the going-home flag, which routes manageObjectsMovement into the return branch.
	 * isDiveComplete is not changed.
	 */
	public void setDiveComplete()	{
		isSubmarineGoingHome=true;
	}

	/**
	 * This replaces the constructor speeds of 200 and 286. A free dive gets 10 and 13, a paid dive
	 * 15 and 20, both scaled by screenScale.
	 */
	public void setDiveSpeed() {
		if(!getIspaidRun()){
			frontSpeed = 10;
			backSpeed	= 13;
		}else{
			frontSpeed = 15;
			backSpeed	= 20;
		}
		// For example, a scale of 1.5 on a free dive gives 15 for the background and front layer
		// and 19.5 for the back layer.
		backgroundSprite.setAninmationSpeed(screenScale*frontSpeed);
		frontParallaxSprite.setAninmationSpeed(screenScale*frontSpeed);
		backParallaxSprite.setAninmationSpeed(screenScale*backSpeed);
	}

	public void setDontAddRewardsToDBAnyMore(boolean dontAddAnyMore) {
		this.dontAddRewardsToDBAnyMore  = dontAddAnyMore;
	}

	/**
	 * Free dives reload the monster chances from the event's current collection. Paid dives keep
	 * whatever list is loaded, but never roll it.
	 */
	public void setIsPaidRun(boolean isPaidDive) {
		this.isPaidDive  = isPaidDive;
		if(!isPaidDive && EventHandler.getInstance()!=null){
			DeepDiveEvent event = null;
			event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if(event != null){ 
				populateMonsterApperenceProbabilityArray( event.getCollectionNo());
			}
		}
	}

	public void setRewardRelativeLauout(LinearLayout layout)
	{
		this.rewardsLinearLayout  =layout;	
	}

	/**
	 * Clears every popup flag and persists "none open", so the next eligible pause can show a
	 * popup again.
	 */
	public void setShowPopup(boolean showPopupVal) {
		this.showPopup = showPopupVal;
		isPopupShown = false;
		showPopupOnce = true;
		saveOpenPopup(false);
		isAnyPopupOpen = false;
	}

	/**
	 * Turning sonar on expects an active event, since its collection number is read without a null
	 * check.
	 */
	public void setSonarActive(boolean sonarActive)  {
		this.isSonarActive  =sonarActive;	
		if(sonarActive && EventHandler.getInstance() != null)
		{
			DeepDiveEvent event = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
			randomCollectible = getRandomCollectible(event.getCollectionNo());
		}
	}
	
	public void setSubmarineGoingHome(boolean state){
		this.isSubmarineGoingHome = state;
	}

	/**
	 * Sets the timer for the dive reward collection
	 */
	public void setTimeStartOfDive() {
		Date currentTime = new Date();
		timeStartOfDive = currentTime.getTime();
	}

	public void setTopPanel(LinearLayout topLayout)
	{
		topPannel=topLayout;
		// Passes the rewards layout held at this moment as well, so setRewardRelativeLauout must
		// run first or the submarine receives null.
		submarineSprite.setRelativeLayout(rewardsLinearLayout,topPannel);
	}

	/*
	 * Displays the Deep Dive popup as required.
	 */
	public void showPopup() {
		// The flags are set before posting, so later manageObjectsMovement calls do not queue a
		// second popup. The runnable reads rewardCount and isDiveComplete when it runs, not when
		// it is posted.
		showPopupOnce = false;
		saveOpenPopup(true);
		isAnyPopupOpen = true;
		if(submarineSprite.isFirstDive())
		{
			submarineSprite.setFirstDive(false);
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				if(rewardCount == 0 && !isDiveComplete)
				{
					// Sonar Popup
					deepDiveSonarPopup=new TFDeepDiveSonarPopup(TFDeepDiveManager.this);
					deepDiveSonarPopup.show();
				}
				else if(rewardCount == 10 || isDiveComplete)
				{
					// Level Complete Popup
					deepDiveLevelCompletePopup = new TFDeepDiveLevelCompletePopup(TFDeepDiveManager.this);
					deepDiveLevelCompletePopup.show(submarineSprite.getDirection());
				}
				else
				{
					// Option Popup
					deepDiveOptionPopup=new TFDeepDiveOptionPopup(TFDeepDiveManager.this);
					deepDiveOptionPopup.show(monsterFound,rewardCount);
					if(monsterFound)
					{
						monsterSprite.setChangeFrame(true);
					}
				}
			}
		});
	}
	
	public void showSmoke()
	{
		showSmoke = true;	
	}

	/**
	 * While a popup is up with a monster, only the monster sprite is advanced; every other layer
	 * stays frozen.
	 */
	@Override
	public void update(float deltaTime) {
		if(!isPopupShown){
			if(modelManager!= null){
				modelManager.update(deltaTime);
			}
		}
		else if(monsterFound)
		{
			if(modelManager!= null){

				monsterSprite.updateSuperOnly(deltaTime);			
			}
		}
	}

	/**
	 * Accepts "coins" or "bucks" in any case; any other string does nothing. It shows the
	 * UserManager totals read on the UI thread.
	 */
	public void updateBucksOrCoins(final String coinsOrBucks)
	{
		if(topPannel != null)
		{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				if(coinsOrBucks.equalsIgnoreCase("coins"))
				{
				TextView coinsView = (TextView)topPannel.findViewById(R.id.DeepDiveGameCoins);
				coinsView.setText(String.valueOf(UserManager.getInstance().gameCoins));
				}
				else if(coinsOrBucks.equalsIgnoreCase("bucks"))
				{
				TextView bucksView = (TextView)topPannel.findViewById(R.id.DeepDiveGameBucks);
				bucksView.setText(String.valueOf(UserManager.getInstance().gameBucks));
				}
			}
		});
		}
	}


}
