/*
 * Turns taps on fish sprites into actions. A single tap opens the fish popup, an event intro, a
 * revive offer or a neighbour purchase popup. A quick second tap on a trainable fish plays an
 * animation and may show a trick. onTouchEvent uses the shared firsttouch flag and a TouchCounter
 * timer to tell single taps from double taps, and passes single taps to singleTapped either at
 * once or when the timer finishes. The fish field holds the last tapped fish, and
 * reviveFishListener reads it when the player confirms, so the confirmation acts on whichever fish
 * the field holds at that moment.
 */
package com.dalrinor.tapfish.fish.listener;

import android.os.CountDownTimer;
import android.view.MotionEvent;

import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.ui.EventIntroScreen;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.BreededFishNeighbourPopUp;
import com.dalrinor.tapfish.popup.FishPopup;
import com.dalrinor.tapfish.popup.NeighbourBuyItemPopUp;
import com.dalrinor.tapfish.popup.ReviveFishPopup;

public class FishListener implements TouchListener {

	/**
	 * Last fish touched; overwritten on every ACTION_UP and in singleTapped, and read by
	 * reviveFishListener.onOk.
	 */
	private Fish fish = null;

	/**
	 * True when no tap is pending; false while the TouchCounter waits for a possible second tap.
	 */
	private boolean firsttouch = true;

	/**
	 * Timer for the pending tap; it is cancelled only on a second tap, so it must be non-null
	 * whenever firsttouch is false.
	 */
	private TouchCounter touchCounter = null;

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		// Only finger-up events are handled, yet every event is reported as consumed by returning
		// true.
		if (event.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
			fish = (Fish) event.getSprite();
			// A fish that cannot be trained skips the wait and reacts to the first tap straight
			// away.
			if (!fish.isTrainable() && firsttouch) {
				singleTapped(event);
			} else if (firsttouch) {
				// wait briefly to tell a single tap from a double tap
				firsttouch = false;
				touchCounter = new TouchCounter(200, 200, event);
				touchCounter.start();
			} else if (fish.fishState != 2) {
				// Tricks already counted for double taps plus those running at once; a trick is
				// shown only while this sum stays within the configured maximum.
				int totalTricksActionOnDoubleTap = TrickAnimationHandler
						.getTrickCountOnDoubleTap()
						+ TrickAnimationHandler.getTrickCountAtATime();
				// Clearing the flag before the timer can fire keeps onFinish from also treating
				// this touch as a single tap.
				firsttouch = true;
				touchCounter.cancel();

				fish.resetTrickTimer();
				// Limit from trainingEventMaxDoubleTap, or 10 when the attribute is absent;
				// example: 0 double-tap tricks and 1 at a time give a sum of 1, within 10, so the
				// trick plays.
				int maxDoubleTapCount = GapiConfig.getInstance().responseObject
						.getCustomAttributesMap().get(
								"trainingEventMaxDoubleTap") != null ? TapFishUtil.parseInt(GapiConfig.getInstance().responseObject
						.getCustomAttributesMap().get(
								"trainingEventMaxDoubleTap")) : 10;
				// Neighbour tanks never get a trick, only the random animation below.
				if (fish.isTrainable()
						&& totalTricksActionOnDoubleTap <= maxDoubleTapCount
						&& !SocialManager.getInstance().neighborShowing) {
					fish.setShowTrick(true);
					TrickAnimationHandler.setTrickCountOnDoubleTap(1);
				}
				// Every second tap that reaches here starts a random animation, whether or not a
				// trick was enabled.
				fish.startAnimation(FishAnimation.getInstance()
						.getRandomAnimation(fish));
			}

		}
		return true;
	}

	/**
	 * Confirmation handler for reviving a dead fish in a neighbour's tank; it acts on the fish in
	 * the fish field.
	 */
	DialogNotification reviveFishListener = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			// Game versions are compared part by part as numbers. A neighbour whose version is
			// below "1.16" gets a message instead of a revive.
			if(SocialManager.getInstance().neighborGameState!=null && 
					compareVersions(SocialManager.getInstance().neighborGameState.getGv(), "1.16") < 0){
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById(
								"revive_friend_fish_older_version"), "",
						GapiConfig.getInstance().getMsgById("ok"), "", true,
						false, new DialogNotificationListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onDismiss() {
							}

							@Override
							public void onClose() {
							}
						});
			}else{
			// Revives are limited per day by two stored values: the time of the first revive in
			// the current window and the count since then.
			TFSharedPreferences sharedPreferences = TFPreferencesManager
					.getDefaultSharedPreferences();
			// reset the daily revive counter after one day
			if ((GameTimeUtil.getInstance().getCurrentTime() - sharedPreferences
					.getLong("FISH_LAST_REVIVE_TIME", 0)) > 86400L) {
				// With no stored time the default 0 makes the gap exceed a day, so the very first
				// revive also starts from zero.
				sharedPreferences.putLong("FISH_LAST_REVIVE_TIME", 0);
				sharedPreferences.putInteger("FISH_REVIVE_COUNT", 0);
			}
			// Limit from reviveFishLimit, or 5 when the config, its attribute map or the attribute
			// is missing.
			int fishReviveLimit = (GapiConfig.getInstance().responseObject != null 
					&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null 
						&& GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("reviveFishLimit") != null) ?
								Integer.parseInt(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("reviveFishLimit")) : 5;
			// At or above the limit only a bubble message is shown and nothing is stored.
			if (sharedPreferences.getInteger("FISH_REVIVE_COUNT", 0) >= fishReviveLimit) {
				if (TapFishActivity.getActivity() != null) {
					TapFishBubblePopupManager.getInstance().show(
							GapiConfig.getInstance().getMsgById(
									"revive_friend_fish_option_finished"));
				}
			} else {
				// The window starts at the first revive after a reset, not at the latest one.
				if (sharedPreferences.getInteger("FISH_REVIVE_COUNT", 0)==0) {
					sharedPreferences.putLong("FISH_LAST_REVIVE_TIME",
							GameTimeUtil.getInstance().getCurrentTime());
				}
				sharedPreferences.putInteger(
						"FISH_REVIVE_COUNT",
						sharedPreferences.getInteger("FISH_REVIVE_COUNT", 0) + 1);
				// The age at the last feeding is kept and pushed back a further 172800; example:
				// birth 1000, last feed 5000 and now 9000 give an age of 4000 and a new birth time
				// of 9000 - 176800.
				long fishAge = fish.getLastFeedTime() - fish.getBirthTime();
				fish.setBirthTime(GameTimeUtil.getInstance().getCurrentTime()-(fishAge + 172800L));
				fish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime());
				fish.setNormalBitmap();
				fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(
						fish));
				// State 0 is the state Food sets after a fish eats, so the revived fish counts as
				// fed.
				fish.fishState = 0;
				fish.setyFlip(1);
				fish.setPaint(null);
				// With a running food brick, the last feed time is set ahead by the brick's
				// remaining time, so the fish counts as fed until the brick runs out.
				if(TankManager.getInstance().isFoodBrickExists() && TankManager.getInstance().getFoodBrickRemainingTime()>0){
					fish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime() + TankManager.getInstance().getFoodBrickRemainingTime());
				}
				TapFishDataHelper.getInstance().updateFish(fish);
				SocialManager.getInstance().neighborModel.putReviveFish(fish.getTankId()+"", fish.getPrimaryKey());
			}
			}
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Negative means a is lower, positive higher, zero equal; parts missing from the shorter
	 * string count as 0, so "1.16" equals "1.16.0".
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Example: "1.9" against "1.16" gives 9 - 16 = -7 at the second part, so 1.9 is older.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = versionPart(pa, i) - versionPart(pb, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * Reads the leading digits of part i; a missing part or one starting with a non-digit gives 0,
	 * and "16b" gives 16.
	 */
	private static int versionPart(String[] parts, int i) {
		int value = 0;
		if (i < parts.length) {
			for (char c : parts[i].trim().toCharArray()) {
				if (c < '0' || c > '9') {
					break;
				}
				value = value * 10 + (c - '0');
			}
		}
		return value;
	}

	/**
	 * Does nothing while the menu state is not 0 or a popup is open, and returns true in every
	 * case.
	 */
	public boolean singleTapped(TouchEvent event) {
		fish = (Fish) event.getSprite();
		if (TapFishActivity.getActivity().getMenuLastState() == 0
				&& event.getMotionEvent().getAction() == MotionEvent.ACTION_UP &&
				!PopUpManager.getInstance().isPopupOpened) {
			// In a neighbour's tank, a fish in state 2 offers a revive only while dead fishes are
			// shown; other taps open the breeded-fish popup or the buy popup.
			if (SocialManager.getInstance().neighborShowing) {
				if (fish.fishState == 2 && TankManager.getInstance().m_showDeadFishes) {
					DialogManager.getInstance().show(
							GapiConfig.getInstance().getMsgById(
									"revive_friend_fish_confirmation"),
							"",
							GapiConfig.getInstance().getMsgById("yes"),
							GapiConfig.getInstance().getMsgById("no"), true,
							true, reviveFishListener);
				} else {
					if (fish.isBreeded()) {
						PopUpManager.getInstance().show(BreededFishNeighbourPopUp.class, fish);
					} else {
						PopUpManager.getInstance().show(NeighbourBuyItemPopUp.class, fish);
					}
				}
			} else {
				if (fish.fishState != 2) {
					// While an event runs and its tutorial is not done, tapping either event fish
					// opens the event intro instead of the fish popup.
					if (EventManager.getInstance().isEventActive()
							&& EventManager.getInstance()
							.getEventTimeRemainingString() != null && !EventManager.getInstance().isEventTutorialDone()) {
						if (fish.getVirtualItem().equals(EventManager.getInstance().getFirstEventFish()) || fish.getVirtualItem().equals(EventManager.getInstance().getSecondEventFish())) {
							// With both event fish owned, intro screen 1 opens and a start is
							// logged once per event id under the key "Event <id>"; otherwise
							// screen 6 opens.
							if (EventManager.getInstance().haveFirstEventFish() &&
									EventManager.getInstance().haveSecondEventFish()) {
								String firstTimeKey = "Event " +EventManager.getInstance().getEventData().getId();
								TFSharedPreferences sp = TFPreferencesManager
										.getDefaultSharedPreferences();
								if(!sp.getBoolean(firstTimeKey,
										false)){
									
									String eventId = EventManager.getInstance().getEventData().getId();
									String eventName =EventManager.getInstance().getEventData().getEventName();
									
									// The flag is set before logging, so logging is tried only
									// once per event id, even when the id or name is null.
									sp.putBoolean(firstTimeKey, true);

									if(eventId != null && eventName != null)
									{
										FlurryHandler.logFlurryF1BreedingEventStart(eventId, eventName);
									}
								}

								new EventIntroScreen(1).show();
							} else {
								new EventIntroScreen(6).show();
							}
						} else {
							FishPopup.getInstance().show(fish);
							if (fish.isTrainable()) {
								fish.setPopUPOpened(true);
							}
							// Pins the fish where it is and drops its animation, so it stays still
							// and shows as selected while the popup is open.
							fish.setPosition(fish.getCurrentX(), fish.getCurrentY());
							fish.setAnimation(null);
							fish.setSelectedBitmap();
						}
					} else {
						FishPopup.getInstance().show(fish);
						if (fish.isTrainable()) {
							fish.setPopUPOpened(true);
						}
						fish.setPosition(fish.getCurrentX(), fish.getCurrentY());
						fish.setAnimation(null);
						fish.setSelectedBitmap();
					}
				} else {
					// A fish in state 2 in the player's own tank opens the revive popup.
					PopUpManager.getInstance().show(ReviveFishPopup.class, fish, false, false);	
				}
			}
		}
		return true;
	}

	/**
	 * Waits out the double-tap window and keeps the first tap's event for the single-tap action.
	 */
	private class TouchCounter extends CountDownTimer {

		private TouchEvent touchEvent;

		public TouchCounter(long millisInFuture, long countDownInterval,
				TouchEvent touchEvent) {
			super(millisInFuture, countDownInterval);
			this.touchEvent = touchEvent;
		}

		@Override
		public void onFinish() {
			// no second tap arrived in time, treat it as a single tap
			if (!firsttouch) {
				// A second tap sets firsttouch back to true and cancels the timer; this check
				// keeps a late finish from acting twice.
				singleTapped(touchEvent);
				firsttouch = true;
			}
		}

		/**
		 * Ticks are ignored; only the end of the window matters.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}

	}
}
