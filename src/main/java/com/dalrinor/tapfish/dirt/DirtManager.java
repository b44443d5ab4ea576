/*
 * Shows dirt particles on the tank and lets the player wipe them off for coins and XP.
 * showAndAddDirt sets how many particles to show from the game time since lastCleanTime, and
 * installs the touch listener. Drag events hide the particles they touch and add to totalCleaned.
 * When the finger lifts, the listener either pays out a full clean (own or neighbor tank) or a
 * partial one, and moves lastCleanTime so the next rebuild matches the dirt still left. The
 * constructor must run after the activity's layout holds dirtLayer, and showAndAddDirt must run
 * before any touch is handled.
 */
package com.dalrinor.tapfish.dirt;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.Random;

public class DirtManager {

	/**
	 * Parent of one ImageView per particle; every child is cast to ImageView, so nothing else
	 * should be added here.
	 */
	private RelativeLayout dirtLayer = null;

	/**
	 * Particles hidden since the last payout or rebuild; set back to zero after each payout.
	 */
	private int totalCleaned = 0;

	/**
	 * Game time from which dirt builds up; a partial clean moves it into the past instead of
	 * setting it to now.
	 */
	private long lastCleanTime = 0;

	/**
	 * Wall-clock milliseconds of the last clean sound, used to space sounds at least 300 ms apart.
	 */
	private long lastPlaySoundTime = 0;

	/**
	 * Starting the clock at now means a new manager shows no dirt until game time passes.
	 */
	public DirtManager() {
		lastCleanTime = GameTimeUtil.getInstance().getCurrentTime();
		dirtLayer = (RelativeLayout) TapFishActivity.getActivity().findViewById(R.id.dirtLayer);
		dirtLayer.setVisibility(View.VISIBLE); 
	}

	/**
	 * Handles touches only while menuLastState is 7; otherwise it returns false so other views get
	 * the event, and any exception is logged and also returns false.
	 */
	private View.OnTouchListener dirtTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// only react while the cleaning menu is active
				if (TapFishActivity.getActivity().menuLastState == 7)
				{
					switch (event.getAction())
					{
						// Each move event tests the current point against every particle, so a
						// drag wipes a path.
						case MotionEvent.ACTION_MOVE:
							respondToTouch(event);
							break;
						case MotionEvent.ACTION_UP:
							// Counts the particles still visible when the finger lifts; wiped ones
							// are GONE once their fade ends.
							int childCount = 0;
							for (int i = 0; i < dirtLayer.getChildCount(); i++) {
								if (((ImageView) dirtLayer.getChildAt(i)).getVisibility() == View.VISIBLE)
									childCount++;
							}
							// Full clean: nothing left visible and at least one particle wiped.
							// Setting the clock to now makes the next rebuild start from zero
							// dirt.
							if (childCount == 0 && totalCleaned > 0)
							{
								lastCleanTime = GameTimeUtil.getInstance().getCurrentTime();
								if(SocialManager.getInstance().neighborShowing)
								{
									cleanedNeighborsTank();
								}
								else
								{
									cleanedOwnTank();
								}
								totalCleaned = 0;
								TapFishActivity.getActivity().setGameState((short) 0);
								new AnimationsManager().startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
							}
							else if (totalCleaned >= 7)
							{
								// Partial clean of at least 7 particles gives one tick per 7, at 5
								// coins and 1 XP each, capped at 9 ticks. For example, 20 wiped
								// gives 2 ticks, 10 coins and 2 XP, and the spare 6 are dropped
								// when the counter resets.
								int coinsEarned = 0;
								int xpsEarned = 0;
								int max = 9;
								int numTicks = totalCleaned / 7;
								// max out at 9 ticks
								if (numTicks > max)
								{
									coinsEarned = 9  * 5;
									xpsEarned = numTicks = 9;
								}
								else
								{
									coinsEarned = numTicks * 5;
									xpsEarned = numTicks;
								}
								if (childCount < 7)
								{
									childCount = 8;
								}
								// Sets the clock back by the share of the 129600 cap that the
								// remaining count stands for out of 63. For example, 21 left sets
								// it 21/63 × 129600 = 43200 before now.
								lastCleanTime = (long) (GameTimeUtil.getInstance().getCurrentTime() - ((childCount / 63.0f) * 129600.0f));
								totalCleaned = 0;
								TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
								// On a neighbor's tank a partial clean saves the tank but gives no
								// reward or user update.
								if(!SocialManager.getInstance().neighborShowing){
									TutorialController tutorialController = TutorialController.getInstance();
									new TFRewardAnimationHandler().awardAnimation("reward_coin", coinsEarned+"", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "coins");
									new TFRewardAnimationHandler().awardAnimation("xp_star", xpsEarned+"", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "_xp");
									// Before the clean step of the tutorial is done, the payout is
									// also written to the tutorial's transaction log.
									if((!tutorialController.isTutorialComplete())&&(!tutorialController.isCleanTutorialCompleted()))
									{
										tutorialController.tutorialTransactionLog.updateCoins(coinsEarned);
										tutorialController.tutorialTransactionLog.updateXp(xpsEarned);
									}
									UserManager.getInstance().updateUser();
								}
							}

							break;
					}

					// Returning true for every action, ACTION_DOWN included, is what keeps the
					// later move and up events coming to this listener.
					return true;

				} else {
					return false;
				}
			} catch (Exception e) {
				GapiLog.e("Tank", e);

				return false;
			}

		}
	};

	public long getLastCleanTime() {
		return lastCleanTime;
	}

	/**
	 * During the tutorial, a point beyond both 40% of the width and 6% of the height is wrapped
	 * into that top-left box by modulo. For example, on a 1000x2000 screen the box is 400x120 and
	 * (700, 900) becomes (300, 60); a point past only one bound is left unchanged.
	 */
	public Point getPositionAwayFromPointingHand() {
		Point point = getRandomDirtPosition();
		int scaledWidth = (int) (GameUIManager.screenWidth * 0.4);
		int scaledHeight = (int) (GameUIManager.screenHeight * 0.06);
		if (point.x > scaledWidth && point.y > scaledHeight) {
			point.x = point.x % scaledWidth;
			point.y = point.y % scaledHeight;
		}
		return point;
	}

	/**
	 * Gives top-left margins from 0 up to just under screen size minus 90 on each axis. For
	 * example, a width of 1000 gives x from 0 to 909.
	 */
	public Point getRandomDirtPosition() {
		Random generator = new Random();
		Point point = new Point();
		point.x = (int) (Math.abs(generator.nextInt()) % (GameUIManager.screenWidth - 90.0F));
		point.y = (int) (Math.abs(generator.nextInt()) % (GameUIManager.screenHeight - 90.0F));
		return point;
	}


	// respond if we actually hit some dirt on our DirtLayer
	private void respondToTouch(MotionEvent event) {
		int touchedY = (int) event.getY();
		int touchedX = (int) event.getX();

		// Hit test against each child's laid-out bounds; a particle that already has an animation
		// is skipped so one mid-fade is not counted twice.
		for (int i = 0; i < dirtLayer.getChildCount(); i++) {
			final ImageView imageView = (ImageView) dirtLayer.getChildAt(i);
			Rect dirtRect = new Rect(imageView.getLeft(), imageView.getTop(),
					imageView.getRight(), imageView.getBottom());
			if (imageView.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (dirtRect.contains(touchedX, touchedY) && imageView.getAnimation() == null)
			{
				// A 1 ms fade runs on the UI thread, and its end listener sets GONE, which is what
				// the visibility checks look for.
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						AlphaAnimation anim = new AlphaAnimation(1, 0.0f);
						anim.setDuration(1L);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								imageView.setVisibility(View.GONE);
							}
						});
						imageView.startAnimation(anim);
					}
				});
				// Counted at once, even though the particle is hidden later, when the fade ends.
				totalCleaned++;
				try {
					if (TapFishSoundManager.getInstance().isMusicOn) {
						if (System.currentTimeMillis() - lastPlaySoundTime >= 300) {
							TapFishSoundManager.getInstance().playTickSound(R.raw.clean_sound);
							lastPlaySoundTime = System.currentTimeMillis();
						}
					}
				} catch (NullPointerException e) {
					GapiLog.e("dirtTouch(Tank)", e);

					e.printStackTrace();
				}
			}

		}


	}

	public void removeDirt() {
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dirtLayer.removeAllViews();
			}
		});
	}

	public void setLastCleanTime(long lastTimeCleaned) {
		this.lastCleanTime = lastTimeCleaned;
	}

	/**
	 * Rewards a neighbor clean only when game time is more than 7200 past the stored done time and
	 * the stored count is below 10. The 10th rewarded clean stores the done time. Each reward adds
	 * 2 coins and 1 XP to the neighbor totals, and the neighbor's clean time is updated either
	 * way.
	 */
	private void cleanedNeighborsTank()
	{
		TFSharedPreferences mPrefs = TFPreferencesManager.getDefaultSharedPreferences();
		long doneTime = mPrefs.getLong("NEIGHBOR_TOTAL_OPERATION_DONE_TIME",0);
		int total = mPrefs.getInteger("NEIGHBOR_TOTAL_OPERATION_COUNT",0);

		if(((GameTimeUtil.getInstance().getCurrentTime() > ((doneTime) + (2*60*60)))&&(total<10)))
		{
			total++;
			if(total==10)
			{
				mPrefs.putLong("NEIGHBOR_TOTAL_OPERATION_DONE_TIME", GameTimeUtil.getInstance().getCurrentTime());
			}
			mPrefs.putInteger("NEIGHBOR_TOTAL_OPERATION_COUNT",total);
			new TFRewardAnimationHandler().awardAnimation("reward_coin", 2+"", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "coins");
			new TFRewardAnimationHandler().awardAnimation("xp_star", 1+"", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "_xp");
			mPrefs.putInteger("NEIGHBOR_COINS", mPrefs.getInteger("NEIGHBOR_COINS", 0)+2);
			mPrefs.putInteger("NEIGHBOR_XPS", mPrefs.getInteger("NEIGHBOR_XPS", 0)+1);
			if (TapFishActivity.getActivity() != null) 
			{
				TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_cleaning_neighbor"));
			}
		} 
		else
		{
			if (TapFishActivity.getActivity() != null)
			{
				TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_visiting_neighbor_done"));
			}
		}
		SocialManager.getInstance().neighborModel.setCleanTime(GameTimeUtil.getInstance().getCurrentTime());
	}

	/**
	 * Relies on totalCleaned not yet being reset, since the listener clears it only after this
	 * call. Zero ticks still pays 5 coins and 1 XP; otherwise it pays 5 coins per tick, capped at
	 * 9 ticks. For example, 30 wiped gives 4 ticks, 20 coins and 4 XP.
	 */
	private void cleanedOwnTank()
	{

		String message = "";
		int coinsEarned = 0;
		int xpsEarned = 0;
		int max = 9;
		int numTicks = totalCleaned / 7;
		// max out at 9 ticks
		if (numTicks == 0)
		{
			coinsEarned = numTicks  = 5;
			xpsEarned = numTicks = 1;
		} 
		else if (numTicks > max)
		{
			coinsEarned = 9  * 5;
			xpsEarned = numTicks = 9;
		}
		else
		{
			coinsEarned = numTicks  * 5;
			xpsEarned = numTicks;
		}
		// The message reads text1, coins, text2, XP, text3.
		message += "";
		message += GapiConfig.getInstance().getMsgById("message_tank_clean1");
		message += " " + coinsEarned + " ";
		message += GapiConfig.getInstance().getMsgById("message_tank_clean2") ;
		message += " " + xpsEarned + " ";
		message += GapiConfig.getInstance().getMsgById("message_tank_clean3");

		// Until the tutorial is complete, or if there is no activity, the tutorial reward text is
		// shown instead.
		if(TapFishActivity.getActivity() != null && TutorialController.getInstance().isTutorialComplete()) {
			TapFishBubblePopupManager.getInstance().show(message);
		} else { 
			TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tutorial_cleantank_reward"));
		}
		TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCleanTank, null);
		TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());

		TapFishActivity.getActivity().setGameState((short) 0);

		new TFRewardAnimationHandler().awardAnimation("reward_coin", coinsEarned+"", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "coins");
		new TFRewardAnimationHandler().awardAnimation("xp_star", xpsEarned+"", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "_xp");
		UserManager.getInstance().updateUser();
	}
	/**
	 * Each call clears old particles and resets the counter first. A tank with an algae eater
	 * stays clean, and its clock is moved to now so no dirt builds up.
	 */
	public void showAndAddDirt() {

		removeDirt();
		totalCleaned = 0;
		dirtLayer.setOnTouchListener(dirtTouch);
		if (TankManager.getInstance().getCurrentTank().doesAlgaeEaterExists() == true)
		{
			lastCleanTime = GameTimeUtil.getInstance().getCurrentTime();
			return;
		}

		// Elapsed time is capped at 129600, the point the existing comment calls 36 hours.
		long elapsed = GameTimeUtil.getInstance().getCurrentTime() - lastCleanTime;
		// dirt stops growing after 36 hours
		if (elapsed > 129600L)
		{
			elapsed = 129600L;
		}

		// The particle count grows in line with the elapsed share, then is rounded down to a
		// multiple of 7 to match the 7-per-tick payout, so 31 becomes 28.
		int myDirtLevel = (int) ((elapsed / 129600.0F) * TapFishConstant.TOTAL_DIRT_PARTICLES);
		int numDirt = (myDirtLevel / 7) * 7;
		if (numDirt <= 0)
			return;
		int dirtCount = 0;

		// Adds numDirt particles, never more than TOTAL_DIRT_PARTICLES.
		for (int x = 0; x < TapFishConstant.TOTAL_DIRT_PARTICLES && dirtCount != numDirt; x++) {
			Point point = null;
			dirtCount++;
			if (!TutorialController.getInstance().isTutorialComplete()) {
				point = getPositionAwayFromPointingHand();
			} else {
				point = getRandomDirtPosition();
			}
			// Each particle is 180x180, placed by its top and left margins.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(180,
					180);
			params.setMargins(point.x, point.y, 0, 0);
			final ImageView iv = new ImageView(BaseActivity.getContext());
			iv.setImageBitmap(TextureManager.getInstance().getBitmap("particle"));
			iv.setLayoutParams(params);
			// Views are added on the UI thread; the parent check stops the same view being added
			// twice.
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (iv.getParent() != dirtLayer)
						dirtLayer.addView(iv);
				}
			});
		}


	}

	/**
	 * The tank counts as dirty while any particle is still visible.
	 */
	public boolean isTankDirty() {
		for (int i = 0; i < dirtLayer.getChildCount(); i++) {
			if (((ImageView) dirtLayer.getChildAt(i)).getVisibility() == View.VISIBLE)
				return true;
		}
		return false;
	}

}
