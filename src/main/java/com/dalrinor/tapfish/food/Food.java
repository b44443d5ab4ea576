/*
 * Models a food pellet that sinks from its drop point to a random spot near the bottom of the
 * screen, rests there, and is removed if no fish eats it. On each update, until a fish has claimed
 * it, it picks the nearest hungry fish that is not already heading for food and sends that fish
 * toward it at high speed. When the fish's move ends, the fish is marked fed and saved, and the
 * pellet is removed. Once no hungry fish remain, showFeedingMessage hands out rewards and
 * messages, with separate rules for a neighbour's tank and the player's own. The detected flag and
 * a fish's animationState of 2 keep a pellet and a fish from being paired twice.
 */
package com.dalrinor.tapfish.food;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Random;

public class Food extends Sprite{

	private Random random = new Random();
	/**
	 * Set once a fish has been sent to this pellet; after that, update only advances the sprite.
	 */
	private boolean detected = false;

	/**
	 * Dialog callback that hides the dialog on OK or close; cancel does nothing.
	 */
	DialogNotification pointerClick = new DialogNotification() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onClose() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	public Food(Bitmap image, float x,float y) {
		super(image, x, y, 0f);
		setAnchor(0f);
		  
		Point point = new Point();
		// The landing x lies up to 49 units left or right of the drop point, with the side chosen
		// by a separate random draw.
		point.x = (int) (Math.abs(random.nextInt()) % 2 == 0 ? (x + Math.abs(random.nextInt()) % 50) : (x - Math.abs(random.nextInt()) % 50));
		// Draws 0 and 2 of four give scale 1.5 and draws 1 and 3 give 2.0, so each size has an
		// even chance.
		int randomNumber_1 = Math.abs(random.nextInt()) % 4;
		setScale(randomNumber_1 == 0 || randomNumber_1 == 2 ? 1.5f : 2.0f);
		setSpeed(0.8f);
		// The landing y is 20 to 59 above the screen bottom; if that is above the drop point, the
		// pellet lands 5 below it instead; example: screen height 800 and a draw of 10 give 770,
		// and a drop at y 780 moves it to 785.
		point.y = (int) (GameUIManager.screenHeight -20 - Math.abs(random.nextInt())%40);
		point.y = point.y < y ?(int) y + 5 : point.y;
		TranslateAnimation moveAnimation = new TranslateAnimation(x, y, point.x, point.y);
		moveAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onStart(AnimationEvent event) {
			}

			@Override
			public void onEnd(AnimationEvent event) {
				// stay on the ground for a while before disappearing
				Food foodPacket = (Food) (event.getSprite());
				// A move from the landing point to itself, lasting 3000, holds the pellet still;
				// when it ends the pellet is removed from the tank.
				TranslateAnimation moveAnimation =  new TranslateAnimation(foodPacket.getCurrentX(),foodPacket.getCurrentY(),
						foodPacket.getCurrentX(),foodPacket.getCurrentY(),3000,true);
				moveAnimation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onStart(AnimationEvent event) {
						
					}
					
					@Override
					public void onEnd(AnimationEvent event) {
						Food foodPacket = (Food) (event.getSprite());
						TankManager.getInstance().removeFoodFromTank(foodPacket);
					}
				});
				foodPacket.startAnimation(moveAnimation);
			}
		});
		startAnimation(moveAnimation);
	}
	
	@Override
	public void update(float timeDelta){
			super.update(timeDelta);
			// Searching stops once a fish is assigned, so each pellet feeds at most one fish.
			if(detected == false){
				// While a food brick is in the tank the pellet attracts no fish, and the check
				// repeats on every update.
				if(TankManager.getInstance().isFoodBrickExists()){
					return;
				}
				int foodPacketPositionX = (int) getCurrentX();
				int foodPacketPositionY = (int) getCurrentY();
				ArrayList <Fish> allFishes = TankManager.getInstance().getAllFishes();
				if(allFishes == null || allFishes.size()== 0)
					return;
				Fish selectedFish = null;
				// Because the search starts at the screen width, a fish farther away than that is
				// never picked.
				double minimumDistance = GameUIManager.screenWidth;
				synchronized (Food.this) {
					// pick the closest hungry fish that is not already rushing to food
					for (int fishControl = 0; fishControl<allFishes.size();fishControl++) {
						Fish currentFish = allFishes.get(fishControl);
						if(currentFish != null) {
							// Only fish in state 1 are considered; animationState 2 marks a fish
							// already sent to another pellet.
							if(currentFish.fishState == 1) {
								if (currentFish.animationState != 2){
									int diffX = (int) (foodPacketPositionX - currentFish
											.getCurrentX());
									int diffY = (int) (foodPacketPositionY - currentFish
											.getCurrentY());
									// Distance uses truncated integer coordinates; the strict
									// comparison keeps the earlier fish in the list on a tie.
									double distance = Math.sqrt(diffX * diffX + diffY
											* diffY);
									if (distance < minimumDistance) {
										minimumDistance = distance;
										selectedFish = currentFish;										
									}
								}
							}
						}
					}
				if (selectedFish != null) {
					// Storing the pellet on the fish lets the fish's end-of-move handler find it
					// and remove it.
					detected = true;
					 selectedFish.foodPacket = this;
					int currentFishPositionX = (int) selectedFish
							.getCurrentX();
					int currentFishPositionY = (int) selectedFish
							.getCurrentY();
					// A fish left of the pellet stops one scaled fish width short of it; otherwise
					// it swims to the pellet's x. The target y is 20 below the pellet.
					int targetPositionX = (currentFishPositionX < (int) getCurrentX() ?
							(int) ((int) getCurrentX()
									- (selectedFish.getCurrentBitmap()
											.getWidth() * selectedFish
											.getScaleX())) : (int) getCurrentX());
					
					selectedFish.startAnimation(FishAnimation.getInstance()
							.getMovingAnimation(
									selectedFish,
									currentFishPositionX,
									currentFishPositionY,
									targetPositionX,
									(int) getCurrentY() + 20));
					
					// Fast speed and animationState 2 mark the fish as busy, and the search loop
					// checks that state.
					selectedFish.setSpeed(8);
					selectedFish.isMovingFast = true;
					selectedFish.animationState = 2;
					// The listener goes on the moving animation just started, so it fires when the
					// fish reaches the pellet.
					selectedFish.getAnimation().setAnimationListener(new AnimationListener() {
						
						@Override
						public void onStart(AnimationEvent event) {
						}
						
						@Override
						public void onEnd(AnimationEvent event) {
							TapFishActivity.getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeFeedFish, null);
								}
							});
							Fish currentFish = (Fish) (event.getSprite());
							// On arrival the fish gets the current time as its last feed time and
							// state 0, goes back to normal speed and is saved.
							currentFish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime());
							currentFish.foodPacket.setVisible(false);
							currentFish.fishState = 0;
							TankManager.getInstance().removeFoodFromTank(currentFish.foodPacket);
							currentFish.startAnimation(FishAnimation.getInstance().getRandomAnimation(currentFish));
							currentFish.setSpeed(1.0f);
							TapFishDataHelper
									.getInstance().updateFish(currentFish);
							// Rewards and messages come only when the last hungry fish has eaten.
							if(TankManager.getInstance().getHungryFishCount() == 0) {									
								showFeedingMessage();
							}
						}
					});

				}
				}
			}
		}
	/**
	 * Posts to the UI thread. In a neighbour's tank it grants a capped number of rewarded feedings
	 * and otherwise shows a done message. In the player's own tank it shows a message or tutorial
	 * step and reward animations of 1 coin and 1 XP. Either way the game state is set to 0.
	 */
	private void showFeedingMessage(){
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (SocialManager.getInstance().neighborShowing) {
						new AnimationsManager()
								.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
						TFSharedPreferences sp = TFPreferencesManager
						.getDefaultSharedPreferences();
						long doneTime = sp.getLong("NEIGHBOR_TOTAL_OPERATION_DONE_TIME", 0);
						int totalOperationCount = sp.getInteger("NEIGHBOR_TOTAL_OPERATION_COUNT", 0);
						// at most 10 rewarded neighbour operations, then a two hour pause
						if (GameTimeUtil.getInstance().getCurrentTime() > doneTime + 60 * 60 * 2
								&& totalOperationCount < TapFishConstant.NEIGHBOR_MAXIMUM_OPERATION_COUNT) {
							// Each rewarded feeding adds 2 to NEIGHBOR_COINS and 1 to
							// NEIGHBOR_XPS; reaching the maximum count stores the time that the
							// two-hour check compares against.
							totalOperationCount++;
							if (totalOperationCount == TapFishConstant.NEIGHBOR_MAXIMUM_OPERATION_COUNT)
								sp.putLong(
										"NEIGHBOR_TOTAL_OPERATION_DONE_TIME",
										GameTimeUtil.getInstance()
										.getCurrentTime());
							sp.putInteger("NEIGHBOR_TOTAL_OPERATION_COUNT",
									totalOperationCount);
							sp.putInteger(
									"NEIGHBOR_COINS",
									sp.getInteger(
											"NEIGHBOR_COINS", 0) + 2);
							sp.putInteger("NEIGHBOR_XPS",
									sp.getInteger("NEIGHBOR_XPS", 0) + 1);
							
							TFRewardAnimationHandler rewardElementCoin = new TFRewardAnimationHandler();
							// The animations show the running neighbour totals, not the amounts
							// just added.
							rewardElementCoin.awardAnimation("reward_coin",sp.getInteger("NEIGHBOR_COINS", 0)+"",GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,"coins" );
							TFRewardAnimationHandler rewardElementXP = new TFRewardAnimationHandler();
							rewardElementXP.awardAnimation("xp_star",sp.getInteger("NEIGHBOR_XPS", 0)+"",GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,"_xp");

							if (TapFishActivity.getActivity() != null) {
								TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_feeding_neighbor"));
							}
						} else {
							if (TapFishActivity.getActivity() != null) {
								TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_visiting_neighbor_done"));
							}
						}

						TapFishActivity.getActivity().setGameState(
								(short) 0);

						// Records when this neighbour's tank was fed, in both the rewarded case
						// and the done case.
						SocialManager.getInstance().neighborModel.setFeedTime(GameTimeUtil
										.getInstance().getCurrentTime());
					} else {
						new AnimationsManager()
								.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
						// The bubble is skipped while visiting or loading a neighbour and during a
						// game restore.
						if (!SocialManager.getInstance().neighborShowing
								&& !SocialManager.getInstance().neighborInProgress
								&& !TapFishActivity.getActivity().restoreGame
								&& TapFishActivity.getActivity() != null) {
							if(TutorialController.getInstance().isTutorialComplete()){
								TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_feed_fish"));
							}else{
								// Before the tutorial is complete, the tutorial XP message
								// replaces the usual one, and any running feeding tutorial
								// animation is stopped first.
								if(TutorialController.getInstance().isInfeedingTutorial()){
									TutorialController.getInstance().stopFeedingAnimation();
								}
								TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tutorial_inf_xp"));

							}
								

						}
						new TFRewardAnimationHandler().awardAnimation("reward_coin","1",GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,"coins" );
						new TFRewardAnimationHandler().awardAnimation("xp_star","1",GameUIManager.screenWidth/2, GameUIManager.screenHeight/2,"_xp" );
						UserManager.getInstance().updateUser();

						
						TapFishActivity.getActivity().setGameState(
								(short) 0);
					}
				}
		});
	}
}
