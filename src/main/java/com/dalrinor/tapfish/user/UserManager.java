/*
 * Keeps the player's coins, bucks, XP and level in one shared instance, shows them in the top bar
 * of the game screen, and saves them to the local database. Balances change through the
 * updateGameCoins, updateGameBucks and updateGameXps families: the "Val" variants change only the
 * numbers, the plain variants also refresh the text views, and the "AndBlink" variants flash the
 * view as well. XP changes are compared with requiredXps, and when the threshold is crossed
 * levelChanged works out the new level from total XP, grants rewards, shows the level-up dialog,
 * announces events and saves. loadUser must run first so that the fields and the two XP thresholds
 * hold real values. Most methods do nothing while SocialManager's neighborShowing flag is set.
 */
package com.dalrinor.tapfish.user;

import android.util.Log;
import android.widget.RelativeLayout;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.GVSEventLogHandler;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.popup.store.FeatureCategoryManager;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialTransactionLog;
import com.tapjoy.TapjoyConnectCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
	/**
	 * XP threshold of the current level, the left end of the progress bar; loadUser sets it (0 at
	 * level 1) and levelChanged moves it to the level just reached.
	 */
	private double oldRequiredXps;
	public int level = 0;
	public long gameCoins = 0;
	public long gameBucks = 0;
	public long gameXps = 0;
	public long levelXps = 0;
	private boolean isUserNew = false;
	public int userId = 0;
	/**
	 * Lazily created singleton; levelChanged and updateGameCoinsAndBlink reach the instance
	 * through this static field, not through this.
	 */
	private static UserManager userManager = null;

	public long userPurchasedBucks = 0;
	public long userPurchasedCoins = 0;

	public long userCompletedOffersBucks = 0;
	public long userCompletedOffersCoins = 0;
	
	
	public long userDeductedBucks  = 0;
	public long userDeductedCoins  = 0;
	
	
	

	public long userLastVisitedTime = 0;

	public int cleanCoins = 0;
	public int cleanXP = 0;
	public int feedCoins = 0;
	public int feedXP = 0;
	
	/**
	 * XP threshold of the next level, which isLevelChanged compares against; it is 0 until
	 * loadUser or levelChanged sets it, so isLevelChanged is true before then.
	 */
	public long requiredXps = 0;
	
	/**
	 * Keyed by level number; getItemsUnlockedOnLevel reads it to list the items a level unlocks,
	 * and it starts null.
	 */
	public HashMap<Integer, ArrayList<StoreVirtualItem>> itemUnlockMap = null;
	public FriendDB userInformation = null;
	
	public static UserManager getInstance() {
		if (userManager == null)
			userManager = new UserManager();
		return userManager;
	}

	/**
	 * Shared by both level-up dialogs; OK and cancel both only hide the dialog.
	 */
	DialogNotification levelUpDialogListener = new DialogNotification() {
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
	 * Called from the XP updaters once gameXps >= requiredXps. It maps total XP straight to a
	 * level, so a single call covers several levels gained at once. The level-80 branch returns
	 * early, which skips the feature refresh, save, game-state post and quest bar redraw at the
	 * end.
	 */
	private void levelChanged() {
		ConnectResponseModel response= GapiConfig.getInstance().responseObject;
		// Level whose first crossing triggers the Tapjoy action below; it comes from the server's
		// PPALevel custom attribute, and is 3 when there is no response or no attribute map.
		int ppaLevel=3;
		if(response==null)
		{
			ppaLevel=3;
		}
		else
		{	
			HashMap<String,String> customAttributesHashMap=response.getCustomAttributesMap();
			if(customAttributesHashMap==null)
				ppaLevel=3;
			else
				ppaLevel = TapFishUtil.parseInt(customAttributesHashMap.get("PPALevel"),3);
		}
			
		// Confetti starts before the level lookup, so it plays even when getLevelByXp finds
		// nothing.
		new AnimationsManager().startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);

		// When no level matches the XP, both branches are skipped and only the shared tail after
		// them runs.
		LevelDB levelData = TapFishDataHelper.getInstance().getLevelByXp(gameXps);
		if (levelData != null) { 
			// Level 80 is treated as the cap: level is set to 80, the bar is drawn full, and
			// requiredXps and oldRequiredXps are left as they were.
			if(levelData.getLid() == 80){  
				int oldLevel = level;
				level = 80;	 
				int levelDiff = (level - oldLevel);
				String levelDifference = levelDiff + "";
				
				//Update quest data
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeLevelUp, levelDifference);
							
				TapFishActivity.getActivity().gameLevel.setText(level + "");
				TapFishActivity.getActivity().xpStatus.setText(gameXps + "");
				// 150 is the full bar width used throughout this class.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TapFishActivity.getActivity().progressBarTop.getLayoutParams();
				params.width = 150;
				TapFishActivity.getActivity().progressBarTop.setLayoutParams(params);
				
				LevelDB curlevelData = TapFishDataHelper.getInstance().retrieveLevelInfo(level);
				// Reward of the cap level itself; intermediate levels are added below when several
				// levels are crossed.
				int totalCoinsReward = curlevelData.getReward_coins();
				int totalBucksReward = curlevelData.getReward_bucks();

				//player leveled up more than 1 level in one go, accumulate all the awards
				if (oldLevel + 1 < level)
				{
					ArrayList<LevelDB> levelsList = TapFishDataHelper.getInstance().getIntermediateLevelsList(oldLevel,level);

					int totalPreviouslyEarnedCoins = 0;
					int totalPreviouslyEarnedBucks = 0;

					if(levelsList != null && levelsList.size() != 0)
					{
						Iterator<LevelDB> itr = levelsList.iterator();

						while(itr.hasNext())
						{
							LevelDB previousLevelBean = itr.next();
							totalPreviouslyEarnedCoins += previousLevelBean.getReward_coins();
							totalPreviouslyEarnedBucks += previousLevelBean.getReward_bucks();
						}
					}

					totalCoinsReward = totalCoinsReward + totalPreviouslyEarnedCoins;
					totalBucksReward = totalBucksReward + totalPreviouslyEarnedBucks;

				}

				TFRewardAnimationHandler coinsAnim = new TFRewardAnimationHandler();
				// Both animations run even when an amount is 0; only the logOffers calls and the
				// message are gated on a positive amount.
				coinsAnim.awardAnimation("reward_coin", totalCoinsReward + "", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "coins");
				TFRewardAnimationHandler bucksAnim = new TFRewardAnimationHandler();
				bucksAnim.awardAnimation("reward_bucks_anim", totalBucksReward + "", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "bucks");

				if(totalCoinsReward > 0)
				{
					TapFishUtil.logOffers("2", "coins", totalCoinsReward + "", "" , "0");
				}

				if(totalBucksReward > 0)
				{
					TapFishUtil.logOffers("2", "bucks", totalBucksReward + "", "" , "0");
				}

				//Level up message generation
				StringBuilder levelUpMessage =  new StringBuilder();
				
				levelUpMessage.append("Congratulations, you have reached level ").append(level).append(". ");
				if(totalCoinsReward > 0 && totalBucksReward > 0)
				{
					levelUpMessage.append("You got ").append(totalCoinsReward).append(" bonus coins and ").append(totalBucksReward).append(" bonus buck! ");
				}
				else if(totalCoinsReward > 0)
				{
					levelUpMessage.append("You got ").append(totalCoinsReward).append(" bonus coins! ");
				}
				else if(totalBucksReward > 0)
				{
					levelUpMessage.append("You got ").append(totalBucksReward).append(" bonus buck! ");
				}
				// Appends the unlock list, which always ends with a period.
				levelUpMessage.append(getItemsUnlockedOnLevel(level));

				TutorialTransactionLog transactionLog = TutorialController.getInstance().tutorialTransactionLog;
				// Rewards are counted into the tutorial transaction log only while the tutorial is
				// not complete.
				if(!TutorialController.getInstance().isTutorialComplete())
				{
					if(transactionLog != null)
					{
						transactionLog.updateBucks(totalBucksReward);
						transactionLog.updateCoins(totalCoinsReward);
						transactionLog.incrementLevel();
					}
				}
				// Unlike the normal branch, this dialog is not suppressed during neighbor visits
				// or a restore, and its title comes from the "level_up" message id.
				DialogManager.getInstance().show(levelUpMessage.toString(), GapiConfig.getInstance().getMsgById("level_up") +level, null,null, true, false, levelUpDialogListener);
				TapFishActivity.getActivity().checkForRateUs5StarMessage();
				return;
			}
			else {
				// Reward of the level reached; intermediate levels are added below.
				int coinsAttained = levelData.getReward_coins();
				int blucksAttained = levelData.getReward_bucks();
				int oldLevel = level;
				level = levelData.getLid();	 
				
				int levelDiff = (level - oldLevel);
				String levelDifference = levelDiff + "";

				//Update quest data
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeLevelUp, levelDifference);

				// The threshold of the level just reached becomes the bar's new starting point,
				// even when several levels are gained at once.
				oldRequiredXps = levelData.getRequiredXp();
				// Fires only on the update that crosses ppaLevel: with ppaLevel 3, going from 2 to
				// 4 fires, while going from 3 to 4 does not.
				if (oldLevel < ppaLevel && level >= ppaLevel ) {
					TapjoyConnectCore tapjoy = new TapjoyConnectCore(BaseActivity.getContext().getApplicationContext());
					tapjoy.actionComplete("YOUR_TAPJOY_ACTION_ID"); 
				}
				
				// If the next level is not found, requiredXps keeps its old value, which is at or
				// below gameXps, so the next XP update calls levelChanged again.
				LevelDB nextLevelData = TapFishDataHelper.getInstance().retrieveLevelInfo(level+1);
				if(nextLevelData != null){
					requiredXps = nextLevelData.getRequiredXp();
				}
				//player leveled up more than 1 level in one go, accumulate all the awards
				if(oldLevel + 1 < level)
				{
					// Adds the rewards of whatever levels getIntermediateLevelsList returns to
					// those of the level reached.
					ArrayList<LevelDB> levelsList = TapFishDataHelper.getInstance().getIntermediateLevelsList(oldLevel,level);
					if(levelsList != null && levelsList.size() != 0)
					{
						Iterator<LevelDB> itr = levelsList.iterator();
						while(itr.hasNext())
						{
							LevelDB previousLevelBean = itr.next();
							coinsAttained += previousLevelBean.getReward_coins();
							blucksAttained += previousLevelBean.getReward_bucks();
						}
					}
				}

				
				TFRewardAnimationHandler coinsAnim = new TFRewardAnimationHandler();
				coinsAnim.awardAnimation("reward_coin", coinsAttained + "", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "coins");
				TFRewardAnimationHandler bucksAnim = new TFRewardAnimationHandler();
				bucksAnim.awardAnimation("reward_bucks_anim", blucksAttained + "", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "bucks");

				if(coinsAttained > 0)
				{
					TapFishUtil.logOffers("2", "coins", coinsAttained + "", "" , "0");
				}

				if(blucksAttained > 0)
				{
					TapFishUtil.logOffers("2", "bucks", blucksAttained + "", "" , "0");
				}

				//Level up message generation
				StringBuilder levelUpMessage =  new StringBuilder();
				
				
				levelUpMessage.append("Congratulations, you have reached level ").append(level).append(". ");
				if(coinsAttained > 0 && blucksAttained > 0)
				{
					levelUpMessage.append("You got ").append(coinsAttained).append(" bonus coins and ").append(blucksAttained).append(" bonus buck! ");
				}
				else if(coinsAttained > 0)
				{
					levelUpMessage.append("You got ").append(coinsAttained).append(" bonus coins! ");
				}
				else if(blucksAttained > 0)
				{
					levelUpMessage.append("You got ").append(blucksAttained).append(" bonus buck! ");
				}
				// Example: requiredXps 500 and gameXps 430 at level 5 give "You just need 70 xp to
				// reach Level 6."
				levelUpMessage.append("You just need ").append((int)(requiredXps - gameXps)).append(" xp to reach Level ").append(level+1).append(".");
				
				levelUpMessage.append(getItemsUnlockedOnLevel(level));

				// Rewards and animations above are still granted; only the dialog is held back
				// during a neighbor visit or a game restore.
				if(!SocialManager.getInstance().neighborShowing && !SocialManager.getInstance().neighborInProgress
						&& !TapFishActivity.getActivity().restoreGame)
					DialogManager.getInstance().show(levelUpMessage.toString(), "Level Up "+level, null,null, true, false, levelUpDialogListener);

				// The return value is discarded, so this call is kept only for whatever it does
				// inside EventManager.
				EventManager.getInstance().getActiveEvent();
				boolean eventLableLive=false;
				
				// Each branch below runs only when the decision differs from prevEventDecision and
				// then records it, so a given event type is announced at most once until the
				// decision changes.
				int eventType=TapFishActivity.getActivity().getEventButtonDecision();
				int minLevelForEvent=0;
				String msgNotificationDecription="";

				if(eventType==1 && eventType!=TapFishActivity.getActivity().prevEventDecision)
				{
					
					// Parsed before the null and active checks on the raw event data, so
					// getEventData must be non-null whenever the decision is 1.
					minLevelForEvent=TapFishUtil.parseInt(EventManager.getInstance().getEventData().getMinLevel());
					if(EventManager.getInstance().getRawEventData() != null && EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString()!=null
							&& oldLevel < minLevelForEvent && level >= minLevelForEvent)
					{
						msgNotificationDecription=EventManager.getInstance().getEventData().getEventName();
						eventLableLive=true;
					}
					TapFishActivity.getActivity().prevEventDecision=eventType;
				}
				else if(eventType==2 && eventType!=TapFishActivity.getActivity().prevEventDecision)
				{
					if(TFBreedingEventHandler.getInstance().isEventAvailableWithVItem(null))
					{
						msgNotificationDecription=TFBreedingEventHandler.getInstance().getCurrentEventItem().getEventName();
						eventLableLive=true;
					}
					TapFishActivity.getActivity().prevEventDecision=eventType;
				}
				else if(eventType==3 && eventType!=TapFishActivity.getActivity().prevEventDecision)
				{
					if(TFTrainingEventHandler.getInstance().isTrainingEventActive())
					{
						msgNotificationDecription=TFTrainingEventHandler.getInstance().getEventName();
						eventLableLive=true;
					}
					TapFishActivity.getActivity().prevEventDecision=eventType;
				}
					 
				else if(eventType==4 && eventType!=TapFishActivity.getActivity().prevEventDecision
						&& EventHandler.getInstance()!=null && !DeepDiveEvent.isDeepDiveTutorialCompleted()) 
				{
						if(EventHandler.getInstance().isEventActive(this.level, GameTimeUtil.getInstance().getCurrentTime()))
						{
							msgNotificationDecription=EventHandler.getInstance().getActiveEvent().getEventVirtualItem().getName();	
							eventLableLive=true;
							StoreController.getInstance().addSpecialItemsStore();
						}
					
						TapFishActivity.getActivity().prevEventDecision=eventType;
				}
					
				else if(eventType==5 && eventType!=TapFishActivity.getActivity().prevEventDecision
						&& EventHandler.getInstance()!=null) 
				{
						if(EventHandler.getInstance().isEventActive(this.level, GameTimeUtil.getInstance().getCurrentTime()))
						{
							msgNotificationDecription=EventHandler.getInstance().getActiveEvent().getEventVirtualItem().getName();	
							eventLableLive=true;
							StoreController.getInstance().addSpecialItemsStore();
						}
					
						TapFishActivity.getActivity().prevEventDecision=eventType;
				}
				 
				// Only one message is shown, for whichever branch matched.
				if(eventLableLive==true){
					EventManager.getInstance().showEventUnlcokMessage(msgNotificationDecription);
				}
				
				TapFishActivity.getActivity().checkForRateUs5StarMessage();
				
			}

		}
		// Shared tail; it runs after the normal branch and when no level was found, but never
		// after the level-80 branch.
		new FeatureCategoryManager().populateFeatureItems();
		// Goes through the static instance; this save is skipped by updateUser while the tutorial
		// is incomplete or a neighbor is showing.
		userManager.updateUser();
		TapFishUtil.postGameState(level, (int)gameXps);
		GVSEventLogHandler.logUserCurrentLevel();

		//On user level up show quest bar
		try {
			// A missing response, attribute map or attribute throws here and is caught below, so
			// the quest bar is simply not redrawn.
			String isQuestLogicEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("isQuestEnabled");

			if (isQuestLogicEnabled.equals("1")) {
				TFQuestHandler.getInstance().redrawQuestBar();
			}
		} catch (Exception e) {
			GapiLog.e("levelChanged(UserManager)", e);
		}
		
	}
	
	/**
	 * Builds the tail of the level-up message. It returns "." when the map is null or empty or the
	 * level has no entry, and otherwise " And Unlocked " followed by quoted item names and a final
	 * period.
	 */
	private String getItemsUnlockedOnLevel(int level)
	{
		String notes ="";
		
		if(itemUnlockMap == null || itemUnlockMap.isEmpty())
		{
			return notes+".";
		}

		ArrayList<StoreVirtualItem> itemList =  itemUnlockMap.get(level);
		if(itemList != null)
		{
			if(itemList.size() > 0)
			{
				notes = " And Unlocked ";
			}
			// Example with items A, B, C: " And Unlocked 'A' 'B' and 'C' ."; a single item gives "
			// And Unlocked 'A' ." with no "and".
			for(int index = 0; index < itemList.size(); index++)
			{
				if(itemList.size() != 1)
				{
					if((itemList.size()-1) == index)
						notes += "and ";
				}
				notes += "'";
				notes += itemList.get(index).getName();
				notes += "' ";
			}
		}

		notes+=".";				
		return notes;
	}
	
	/**
	 * Recomputes a SHA-1 hash over the saved user's fields and, when it differs from the hash kept
	 * in preferences, posts the user's JSON and a signature to the server's addmaliciousudid
	 * endpoint. A null user does nothing, and any exception is logged and swallowed.
	 */
	public void checkUserHash(UserDB user){
	if(user!=null)
	{
		try{
				TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
				String rootKey1=prefs.getString("FE8F8344D6D59", "");
				// The whole check runs only when this preference holds the expected fixed value;
				// otherwise the method returns without hashing.
				if(!rootKey1.equals("62FE4FA1C682A5218812CCDB979FA"))
				return;
				long lastVisitedTime = user.lastVisitedTime;
				String beforeData =prefs.getString("4F5DFGHDDDD1E", "");
				String leadingStr = "YOUR_HASH_SALT";
				// The parenthesised fields are evaluated before the string is appended, so the
				// numeric fields among them are added together into one number rather than joined
				// as text.
				String keyHash = Util.generateSHA1Hash((lastVisitedTime + user.coins +user.bucks + user.experience
						+ user.selectedTankID + user.level+user.purchaseCoins+user.purchaseBucks+user.offerCoins+user.offerBucks+user.deductedCoins+user.deductedBucks)+  leadingStr);
					// Nothing is posted when the stored hash matches; an empty stored value never
					// matches a SHA-1 hex string, so a missing preference always leads to a post.
					if(!beforeData.equals(keyHash))
					{
						String udid = GapiConfig.getInstance().udid;
						String userJsonString=user.getJsonString(keyHash);
						if(userJsonString==null) userJsonString="";

						// A null JSON string is hashed as empty, so the signature then covers only
						// the salt and the udid.
						String signature=leadingStr+""+userJsonString+"";

						// The server gets the JSON, and the signature is the SHA-1 of salt + JSON
						// + udid.
						String maliciousHash = Util.generateSHA1Hash(signature+udid);

						String maliciousPostUrl = GapiConfig.getInstance().getM_TapFish_Base_URL()+"/addmaliciousudid";
						Hashtable<String,Object> postingHash = new Hashtable<String,Object>();

						postingHash.put("udid", udid);
						postingHash.put("before_data", "");
						postingHash.put("calculated_data", userJsonString);
						postingHash.put("exception_trace", "");
						postingHash.put("signature", maliciousHash);

						TapFishUtil.simpleServerPostHit(maliciousPostUrl, postingHash, null);

					}
			
			}catch(Exception e)
				{
				GapiLog.e(TapFishActivity.class.getSimpleName(), e);
				}
		}
	}
	
	/**
	 * Returns a JSON snapshot of the four balances; a JSONException is logged and whatever was put
	 * before it is still returned.
	 */
	public String getUserInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("Bucks", gameBucks);
			json.put("Coins", gameCoins);
			json.put("Level", level);
			json.put("Xps", gameXps);
		} catch (JSONException e) {
			GapiLog.e("getUserInfo(UserManager)", e);
			e.printStackTrace();
		}

		return json.toString();
	}

	public int getUserLevel() {
		return level;
	}

	/**
	 * The subtraction is done in long; spending exactly the balance or 0 returns true, and a
	 * negative amount always returns true.
	 */
	public boolean isEnoughBucks(int bucksToSpend) {
		long remainingBucks = gameBucks - bucksToSpend;
		if (remainingBucks >= 0)
			return true;
		return false;
	}

	public boolean isEnoughCoins(int coinsToSpend) {
		long remainingCoins = gameCoins - coinsToSpend;

		if (remainingCoins >= 0)
			return true;
		return false;
	}

	/**
	 * Ignores the level cap; the callers avoid calling levelChanged at level 80 themselves.
	 */
	public boolean isLevelChanged() {
		if (gameXps >= requiredXps)
			return true;
		return false;
	}

	public void isUserNew(boolean isNew) {
		isUserNew = isNew;
	}
	
	public boolean isUserNew( ) {
		return isUserNew;
	}

	/*
	 * Load the User from the Database
	 */
	public UserDB loadUser() {
		// Loads the user with tank details parsed.
		return loadUser(true);
	}
	
	/**
	 * Copies the stored user into the fields and sets up both XP thresholds. If the database
	 * returns null the fields keep their values, but the thresholds are still recomputed from the
	 * current level.
	 */
	public UserDB loadUser(boolean parseTankDetails) {
		UserDB retUser = TapFishDataHelper.getInstance().loadUser(parseTankDetails);

		if (retUser != null) {
			userId = retUser.primaryKey;
			gameCoins = retUser.coins;
			gameBucks = retUser.bucks;
			gameXps = retUser.experience;
			// The selected tank belongs to TankManager, not to this class, and updateUser reads it
			// back from there.
			TankManager.getInstance().setSelectedTankID(retUser.selectedTankID);
			level = retUser.level;
			userPurchasedBucks = retUser.purchaseBucks;
			userPurchasedCoins    = retUser.purchaseCoins;
			
			userCompletedOffersBucks = retUser.offerBucks;
			userCompletedOffersCoins = retUser.offerCoins;
			
			userDeductedCoins = retUser.deductedCoins;
			userDeductedBucks = retUser.deductedBucks;
			
			// Set to the current game time, not to the stored lastVisitedTime.
			userLastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();
		}

		// At level 80 the thresholds are left as they were, which is why the XP updaters draw a
		// full bar at that level.
		if(level < 80){
			LevelDB nextLevelData = TapFishDataHelper.getInstance().retrieveLevelInfo(level + 1);
			if(nextLevelData != null){
				requiredXps = nextLevelData.getRequiredXp();
			}
			LevelDB curLevelData = TapFishDataHelper.getInstance().retrieveLevelInfo(level);
			if(curLevelData != null){
				oldRequiredXps = curLevelData.getRequiredXp();
			}
		}
		
		// At level 1 the bar starts from 0 whatever the level table says.
		oldRequiredXps = level == 1 ? 0 : oldRequiredXps;

		return retUser;
	}

	public void updateGameBucks() {
		// Refreshes only the bucks text and logs the balance; gameBucks itself is not changed.
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		String modifiedVal = gameBucks + "";
		TapFishActivity.getActivity().bucksStatus.setText(modifiedVal);
		GVSEventLogHandler.logUserBucks();
	}

	/**
	 * Adds the amount (negative values spend) and clamps at 0, e.g. 30 bucks plus -50 gives 0; it
	 * refreshes the view but does not log the balance.
	 */
	public void updateGameBucks(long incrementVal) {
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		gameBucks += incrementVal;
		if (gameBucks < 0)
			gameBucks = 0;

		String modifiedVal = gameBucks + "";
		TapFishActivity.getActivity().bucksStatus.setText(modifiedVal);
	}

	/* Update the Bucks in Game UI */
	public void updateGameBucksAndBlink(int incrementVal) {
        // The no-argument update checks neighborShowing itself, so the check below only decides
        // the blink, which happens for non-zero amounts: up when positive, down when negative.
        updateGameBucks();
		if (SocialManager.getInstance().neighborShowing==true)
			return;
		if (incrementVal != 0) {
			TapFishActivity.getActivity().BlinkText(incrementVal > 0,
					TapFishActivity.getActivity().bucksStatus);
		}
	}

	/**
	 * Same add-and-clamp as updateGameBucks(long) without touching the view; callers refresh it
	 * later.
	 */
	public void updateGameBucksVal(int incrementVal) {
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		gameBucks += incrementVal;
		if (gameBucks < 0)
			gameBucks = 0;
	}
	
	/* Update the Coins in Game UI*/
	public void updateGameCoins() {
		// Refreshes only the coins text and logs the balance.
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		String modifiedVal = gameCoins + "";
		TapFishActivity.getActivity().coinsStatus.setText(modifiedVal);
		GVSEventLogHandler.logUserCoins();
	}

	/*
	 * Update the Coins in Game and UI
	 */
	public void updateGameCoins(long incrementVal) {
		// Positive amounts are also logged as collected coins for quests before the add; the
		// balance is clamped at 0, and the view is updated only if it exists.
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		//Log to quest log
		if (incrementVal > 0)
		{
			String questCoinsVal = incrementVal + "";
			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected, questCoinsVal);
		}

		gameCoins += incrementVal;
		if (gameCoins < 0)
			gameCoins = 0;

		String modifiedVal = gameCoins + "";
		if(TapFishActivity.getActivity().coinsStatus != null)
		{
			TapFishActivity.getActivity().coinsStatus.setText(modifiedVal);
		}
	}

	/* Update the Coins in Game UI */
	public void updateGameCoinsAndBlink(int incrementVal) {
		// Unlike the bucks version, this blinks even for 0, using the downward blink since 0 > 0
		// is false.
		userManager.updateGameCoins();
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		TapFishActivity.getActivity().BlinkText(incrementVal > 0,
				TapFishActivity.getActivity().coinsStatus);
	}

	/**
	 * Has no neighborShowing check, unlike updateGameBucksVal, so coins change even during a
	 * neighbor visit; positive amounts still count toward quests.
	 */
	public void updateGameCoinsVal(int incrementVal) {
		if(incrementVal > 0)
		{
			//Log to quest log
			String questCoinsVal = incrementVal + "";
			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected, questCoinsVal);
		}

		gameCoins += incrementVal;
		if (gameCoins < 0)
			gameCoins = 0;
	}

	/**
	 * Redraws level, XP text and bar from the current fields; at level 80 it shows raw XP and a
	 * full bar, otherwise it first applies any pending level-up.
	 */
	public void updateGameXps() {
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		if(level == 80){
			TapFishActivity.getActivity().gameLevel.setText(level + "");
			TapFishActivity.getActivity().xpStatus.setText(gameXps + "");
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TapFishActivity.getActivity().progressBarTop.getLayoutParams();
			params.width = 150;
			TapFishActivity.getActivity().progressBarTop.setLayoutParams(params);
		}else{
			// Must come before the bar math so the thresholds below belong to the new level.
			if (isLevelChanged())
				levelChanged();

			TapFishActivity.getActivity().gameLevel.setText(level + "");
			//requiredXps is upcoming Level requiredXps
			//oldRequiredXps : is current Level
			double levelXpRange = (requiredXps - oldRequiredXps);
			double newGameXp = gameXps - oldRequiredXps;
			double newWidth = ( newGameXp / levelXpRange)* 150;
			TapFishActivity.getActivity().xpStatus.setText( gameXps + "/" + requiredXps);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TapFishActivity.getActivity().progressBarTop.getLayoutParams();
			params.width = (int)newWidth;
			TapFishActivity.getActivity().progressBarTop.setLayoutParams(params);
			GVSEventLogHandler.logUserXP();
		}

	}

	/**
	 * Adds XP and redraws like updateGameXps(), but does not log the XP value.
	 */
	public void updateGameXps(int incrementVal) 
	{
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		// In the PRODUCTION_HIGHXP build, gains are scaled by twice the level: 10 XP at level 5
		// adds 100.
		if(GapiConfig.getInstance().getBuildType().equalsIgnoreCase("PRODUCTION_HIGHXP"))
		{
			gameXps += incrementVal * level * 2;
		}
		else
		{
			gameXps += incrementVal;
		}

		// At the cap no level check runs and the bar stays full.
		if(level == 80){
			TapFishActivity.getActivity().gameLevel.setText(level + "");
			TapFishActivity.getActivity().xpStatus.setText(gameXps + "");
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TapFishActivity.getActivity().progressBarTop.getLayoutParams();
			params.width = 150;
			TapFishActivity.getActivity().progressBarTop.setLayoutParams(params);
		}else{
			if (isLevelChanged())
			{
	
			
				levelChanged();
			
			}
			TapFishActivity.getActivity().gameLevel.setText(level + "");
			//requiredXps is upcoming Level requiredXps
			//oldRequiredXps : is current Level
			double levelXpRange = (requiredXps - oldRequiredXps);
			double newGameXp = gameXps - oldRequiredXps;
			double newWidth = ( newGameXp / levelXpRange)* 150;
			TapFishActivity.getActivity().xpStatus.setText( gameXps + "/" + requiredXps);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TapFishActivity.getActivity().progressBarTop.getLayoutParams();
			params.width = (int)newWidth;
			TapFishActivity.getActivity().progressBarTop.setLayoutParams(params);
		}
	}

	/**
	 * Blinks upward first, then applies any level-up and redraws.
	 */
	public void updateGameXpsAndBlink() {
		if (SocialManager.getInstance().neighborShowing==true)
			return;

		TapFishActivity.getActivity().BlinkText(true,
				TapFishActivity.getActivity().xpStatus);
		updateGameXps();
	}

	/**
	 * Adds XP (scaled as in updateGameXps(int)) even during a neighbor visit, but checks for a
	 * level-up only outside one and below level 80; the bar is not redrawn here.
	 */
	public void updateGameXpsVal(int incrementVal) {

		if(GapiConfig.getInstance().getBuildType().equalsIgnoreCase("PRODUCTION_HIGHXP"))
		{
			gameXps += incrementVal * level * 2;
		}
		else
		{
			gameXps += incrementVal;
		}
		if (SocialManager.getInstance().neighborShowing==false && level < 80) {
			if (isLevelChanged())
				levelChanged();
		}
	}
	
	/*
	 * Store the user back to the database
	 */
	public boolean updateUser() 
	{
		// Saves only outside a neighbor visit and after the tutorial is complete; otherwise it
		// returns false and nothing is written.
		if (SocialManager.getInstance().neighborShowing==true)
			return false;

		if (TutorialController.getInstance().isTutorialComplete()==false)
			return false;

		UserDB resUser = new UserDB();
		resUser.primaryKey = userId;
		resUser.coins = gameCoins;
		resUser.bucks = gameBucks;
		resUser.experience = gameXps;
		resUser.selectedTankID = TankManager.getInstance().getSelectedTankID();
		resUser.level = level;
		resUser.purchaseCoins = userPurchasedCoins;
		resUser.purchaseBucks = userPurchasedBucks;
		// lastVisitedTime is always the time of the save.
		resUser.lastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();

		resUser.offerBucks = userCompletedOffersBucks;
		resUser.offerCoins = userCompletedOffersCoins;

		resUser.deductedCoins = userDeductedCoins;
		resUser.deductedBucks = userDeductedBucks;

		return TapFishDataHelper.getInstance().updateUser(resUser);
	}
	
	/**
	 * Has no tutorial check; isSignUp lets the save go through even while a neighbor is showing.
	 */
	public boolean updateUser(boolean isSignUp) 
	{
		if (SocialManager.getInstance().neighborShowing==true)
		{
			if(!isSignUp)
				return false;
		}

		UserDB resUser = new UserDB();
		resUser.primaryKey = userId;
		resUser.coins = gameCoins;
		resUser.bucks = gameBucks;
		resUser.experience = gameXps;
		resUser.selectedTankID = TankManager.getInstance().getSelectedTankID();
		resUser.level = level;
		resUser.purchaseCoins = userPurchasedCoins;
		resUser.purchaseBucks = userPurchasedBucks;
		resUser.lastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();

		resUser.offerBucks = userCompletedOffersBucks;
		resUser.offerCoins = userCompletedOffersCoins;

		resUser.deductedCoins = userDeductedCoins;
		resUser.deductedBucks = userDeductedBucks;

		return TapFishDataHelper.getInstance().updateUser(resUser);
	}

	/*
	 * Store the user back to the database
	 */
	public boolean updateUserAndUpdateTranStatus(String tranId) 
	{
		// Same guards and snapshot as updateUser(), but hands tranId to the data helper so the
		// transaction status is stored with the user row.
		Log.v("Tag", "Testing updateUserAndUpdateTranStatus called " + tranId );
		if (SocialManager.getInstance().neighborShowing==true
				|| TutorialController.getInstance().isTutorialComplete()==false)
		{
			Log.v("Tag", "Testing updateUserAndUpdateTranStatus called 11 "+ tranId);
			return false;
		}

		UserDB resUser = new UserDB();
		resUser.primaryKey = userId;
		resUser.coins = gameCoins;
		resUser.bucks = gameBucks;
		resUser.experience = gameXps;
		resUser.selectedTankID = TankManager.getInstance().getSelectedTankID();
		resUser.level = level;
		resUser.purchaseCoins = userPurchasedCoins;
		resUser.purchaseBucks = userPurchasedBucks;
		resUser.lastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();

		resUser.offerBucks = userCompletedOffersBucks;
		resUser.offerCoins = userCompletedOffersCoins;

		resUser.deductedCoins = userDeductedCoins;
		resUser.deductedBucks = userDeductedBucks;

		return TapFishDataHelper.getInstance().updateUserAndUpdateTranStatus(resUser,tranId);
	}
	
}
