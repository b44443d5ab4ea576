/*
 * Handles taps on bubble fish during the bubble fish event and carries each tap through to its
 * result. On a touch-up it checks event expiry and version, takes the touched sprite as the
 * current fish and reads the tutorial stage. It then pops the free fish, or shows a profile, a
 * guarantee-transform popup or a ready/speed-up popup. Popup buttons return through one shared
 * click listener, which charges currency and then evolves the fish in place with smoke or resolves
 * a special item. That item is downloaded if needed and put in the tank, and it awards leaderboard
 * points and advances matching collection counts. Instance fields carry the current fish, points,
 * evolved item and paid amounts from the tap to later callbacks, so every popup and download
 * callback works on the fish chosen by the most recent tap.
 */
package com.dalrinor.tapfish.fish.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TankBlinkingFishModel;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.CollectionsRewardTable;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmPowerpopPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmSpeedupPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.GuaranteeTransformPopup;
import com.dalrinor.tapfish.bubblefishevent.ui.ReadyPopup;
import com.dalrinor.tapfish.bubblefishevent.ui.WelcomeMessagePopUp;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.RewardEventPointsSprite;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.deepdive.ui.TFEventCollectionsTab;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialog;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialogListener;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.BubbleFishPopup;
import com.dalrinor.tapfish.popup.NeighbourBuyItemPopUp;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * One instance is reused for every tapped bubble fish, so each field below holds the state of the
 * latest tap and is overwritten by the next one; callbacks that run later read the fields as they
 * are at that time.
 */
public class BubbleFishListener implements TouchListener {
	
	/**
	 * Set from the touched sprite in onTouchEvent and set to null once the bubble fish is removed
	 * in addNewFish or evolveFishItselfAfterSmoke; the popup buttons, dialogs and download
	 * callbacks dereference it.
	 */
	private BubbleFish fish = null;
	/**
	 * Item the popped fish turns into, set in downloadAndAddEvolveFish; the shared download
	 * listener reads it for artifact matching and for retries.
	 */
	private StoreVirtualItem evolvedItem = null;
	/**
	 * Chooses the branch in addNewFish: true puts the result back as a new bubble fish, false adds
	 * it as a normal tank fish.
	 */
	private boolean isCurrentSpecialItemEvolvable = false;
	/**
	 * Points for the current pop; awarded through showPointsAnimation and addPoints only when
	 * greater than zero.
	 */
	private int points = 0;
	/**
	 * Position saved before the bubble fish is removed, so the replacement fish is placed where
	 * the old one was.
	 */
	private int fishCurrentX = 0;
	private int fishCurrentY = 0;
	/**
	 * Base popup size for a reference canvas of 800 by 480; the constructor scales both values to
	 * the real display.
	 */
	int popupHeight = 250;
	int popupWidth = 300;
	/**
	 * Only ever written in the code shown; onDownloadSuccess resets it to -1.
	 */
	int isTutorialFishEvovled = -1;
	/**
	 * Set true by updateCollectionsData when a pop finishes a collection; onDownloadSuccess checks
	 * it after updating collections to show confetti and the claim dialog.
	 */
	private boolean isComplete = false;
	/**
	 * Set by deductSpeedUpPrice only when the user has enough currency; the speed-up yes branch
	 * acts on it and then clears it.
	 */
	private boolean isSpeedUpPriceDeducted = false;
	/**
	 * True for pops made through popup buttons, false for the free-fish pop; with tutorial stage 5
	 * it decides whether the stage moves to 6.
	 */
	private boolean isPopByUserAction = false;
	/**
	 * Refreshed from the tutorial state table on each tap, or forced to 6 once the event reports
	 * the tutorial completed.
	 */
	private int tutorialStage = 0;
	
	/**
	 * Set by deductEvolutionPrice when the price can be paid; cleared by the currency dialogs and
	 * after the power-pop yes branch finishes.
	 */
	private boolean isEvolutionPriceDeducted = false;
	/**
	 * Amount and currency name of the last guarantee-transform charge, joined as "amount currency"
	 * for analytics, for example "10 bucks".
	 */
	private int paidEvolutionAmount = 0;
	private String paidPriceIn = null;
	
	/**
	 * Amount and currency name of the last speed-up charge, logged the same way as the evolution
	 * price.
	 */
	private int paidSpeedUpAmount = 0;
	private String paidSpeedUpPriceIn = null;
	
	/**
	 * Holds the GuaranteeTransformPopup singleton; onTouchEvent fetches it before any click
	 * reaches useTrapClickListener, which hides it.
	 */
	private GuaranteeTransformPopup guaranteeTransformPopup = null;
	
	
	/**
	 * Scales the popup size from the 800 by 480 reference to the device display.
	 */
	public BubbleFishListener() {
		Display display = TapFishActivity.getActivity().getWindowManager()
				.getDefaultDisplay();

		int canvasWidth;
		// Taking max and min makes the result independent of orientation: a 720 by 1280 portrait
		// display still gives width 1280 and height 720.
		canvasWidth = Math.max(display.getWidth(), display.getHeight());

		int canvasHeight;
		canvasHeight = Math.min(display.getWidth(), display.getHeight());

		// Multiplying before dividing keeps integer precision; for 1280 by 720 the width becomes
		// 300*1280/800 = 480 and the height 250*720/480 = 375.
		popupWidth = popupWidth * canvasWidth / 800;
		popupHeight = popupHeight * canvasHeight / 480;
	}

	/**
	 * This function adds the evolved fish to the tank in place of the bubble fish.
	 */
	public void addNewFish() {

		// remember the direction of the fish for the evolved one
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().isEventActive(
						UserManager.getInstance().level,
						GameTimeUtil.getInstance().getCurrentTime())) {
			((BubbleFishEvent) EventHandler.getInstance().getActiveEvent())
					.setEvolvedFishDirection(fish.getDirection());
		}
		// The trumpet sound plays only when music is on; the evolved item itself comes from
		// TankManager.m_fishVirtualItem, set earlier in downloadAndAddEvolveFish.
		if (TapFishSoundManager.getInstance().isMusicOn) {
			TapFishSoundManager.getInstance().playTickSound(R.raw.trumprt);
		}

		// An evolvable result is first marked for removal from the active event, then re-added as
		// a new bubble fish with the "S" argument; a non-evolvable result is added as an ordinary
		// tank fish. Both use the saved fishCurrentX and fishCurrentY, not the fish field.
		if (isCurrentSpecialItemEvolvable) {
			
			// ---------------------------------
			// remove the fish from the event
			if (EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null
					&& EventHandler.getInstance().isEventActive(
							UserManager.getInstance().level,
							GameTimeUtil.getInstance().getCurrentTime())) {
				((BubbleFishEvent) EventHandler.getInstance().getActiveEvent())
						.setBubbleFishToRemove(fish.getVirtualItem());
			}
			// ----------------------------------

			BubbleFishManager.getInstance().addBubbleFish(
					TankManager.getInstance().m_fishVirtualItem, fishCurrentX,
					fishCurrentY, true, "S", false,
					new VirtualItemTankListener() {

						@Override
						public void onSuccess() {
							// Runs after the new bubble fish is added and works on the fish
							// BubbleFishManager holds in fishForPopUpStatus; this branch sets
							// popup status 1, the normal-fish branch 3 and self-evolution 2.
							BubbleFishManager.getInstance().fishForPopUpStatus
									.setPopupStatus(1);

							final BubbleFish fishForPopUp = (BubbleFish) BubbleFishManager
									.getInstance().fishForPopUpStatus;
							// Clearing the animation keeps the new fish still while it shows the
							// white bitmap and the stars.
							fishForPopUp.setAnimation(null);
							fishForPopUp.setWhiteBitmap(true);

							// showEvolveStars is raised in downloadAndAddEvolveFish and consumed
							// here once, so a later add does not replay the stars.
							if (BubbleFishManager.getInstance().showEvolveStars) {
								fishForPopUp.showEvolveStars();
								BubbleFishManager.getInstance().showEvolveStars = false;
							}

						}

						@Override
						public void onFailure() {

						}
					});
			// The old bubble is removed after the add is requested; the field is then nulled, so
			// nothing after this line in the method may use fish.
			fish.removeBubbleFish();
			fish = null;

		} else {
			// In this branch the old bubble is removed before the normal fish is added, at the
			// same saved position.
			fish.removeBubbleFish();
			fish = null;

			TankManager.getInstance().addFish(
					TankManager.getInstance().m_fishVirtualItem, fishCurrentX,
					fishCurrentY, true, false, new VirtualItemTankListener() {

						@Override
						public void onSuccess() {

							BubbleFishManager.getInstance().fishForPopUpStatus
									.setPopupStatus(3);

							if (BubbleFishManager.getInstance().showEvolveStars) {
								BubbleFishManager.getInstance().fishForPopUpStatus
										.showEvolveStars();
								BubbleFishManager.getInstance().showEvolveStars = false;
							}
							// Final-stage analytics are sent only when the evolved fish ends as a
							// normal fish, using the same item that was just added.
							logFinalStageFlurry(TankManager.getInstance().m_fishVirtualItem);
						}

						@Override
						public void onFailure() {

						}
					});
			

		}

	}

	/**
	 * This function shows the animation of the deducted bucks.
	 * 
	 * @param amount
	 *            , the amount to be deducted.
	 */
	public void deductBucks(int amount) {
		// Builds the label shown in the animation; amount 50 gives "-50", drawn at the screen
		// centre 10 pixels above the middle.
		String text = new String("-" + amount + "");
		new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim",
				text, GameUIManager.screenWidth / 2.0F,
				(GameUIManager.screenHeight / 2.0F) - 10.0F, "bucks");
	}

	/**
	 * This function shows the animation of the deducted coins.
	 * 
	 * @param amount
	 *            , the amount to be deducted.
	 */
	public void deductCoins(int amount) {
		// Same as deductBucks but with the coin sprite and "coins" type; amount 200 gives "-200".
		String text = new String("-" + amount + "");
		new TFRewardAnimationHandler().awardAnimation("reward_coin", text,
				GameUIManager.screenWidth / 2.0F,
				(GameUIManager.screenHeight / 2.0F) - 10.0F, "coins");
	}

	/**
	 * This function checks the guaranteed transform price (Bucks/Coins) against
	 * the user's currency and shows the deduction or the not enough currency popup.
	 */
	public void deductEvolutionPrice() {
		// Works only for an active event whose version is 5; otherwise no field changes, so the
		// power-pop caller sees isEvolutionPriceDeducted unchanged and does nothing more.
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().getEventVersion() == 5) {
			// The sale price and sale currency replace the regular ones while the sale is on;
			// paidPriceIn and paidEvolutionAmount keep whichever were used for later analytics.
			if (((BubbleFishEvent) EventHandler.getInstance().getActiveEvent())
					.isGaurnteeTransformSaleOn()) {
				paidPriceIn = ((BubbleFishEvent) EventHandler.getInstance()
						.getActiveEvent()).getGaurnteeTransformSalePriceIn();
				// The currency name is matched ignoring case; a value that is neither "bucks" nor
				// "coins" leaves the flag unset and shows no dialog.
				if (paidPriceIn.equalsIgnoreCase("bucks")) {
					paidEvolutionAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent())
							.getGaurnteeTransformSalePrice();
					// Example: sale price 10 bucks and a balance of 8 fails this check, so the
					// flag stays false and the not-enough-bucks dialog opens instead.
					if (UserManager.getInstance().isEnoughBucks(
							paidEvolutionAmount)) {
						isEvolutionPriceDeducted = true;
						deductBucks(paidEvolutionAmount);
					} else {
						showBucksCurrencyDialog();
					}

				} else if (paidPriceIn.equalsIgnoreCase("coins")) {
					paidEvolutionAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent())
							.getGaurnteeTransformSalePrice();
					if (UserManager.getInstance().isEnoughCoins(
							paidEvolutionAmount)) {
						isEvolutionPriceDeducted = true;
						deductCoins(paidEvolutionAmount);
					} else {
						showCoinsCurrencyDialog();
					}

				}

			} else {
				// Regular guarantee-transform price path, with the same currency checks as the
				// sale path above.
				paidPriceIn = ((BubbleFishEvent) EventHandler.getInstance()
						.getActiveEvent()).getGaurnteeTransformPriceIn();
				if (paidPriceIn.equalsIgnoreCase("bucks")) {
					paidEvolutionAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent())
							.getGaurnteeTransformPrice();
					if (UserManager.getInstance().isEnoughBucks(
							paidEvolutionAmount)) {
						isEvolutionPriceDeducted = true;
						deductBucks(paidEvolutionAmount);
					} else {
						showBucksCurrencyDialog();
					}

				} else if (paidPriceIn.equalsIgnoreCase("coins")) {
					paidEvolutionAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent())
							.getGaurnteeTransformPrice();
					if (UserManager.getInstance().isEnoughCoins(
							paidEvolutionAmount)) {
						isEvolutionPriceDeducted = true;
						deductCoins(paidEvolutionAmount);
					} else {
						showCoinsCurrencyDialog();
					}

				}
			}

		}
	}

	/**
	 * This function checks the speed up price (Bucks/Coins) against the user's
	 * currency and shows the deduction or the not enough currency popup.
	 */
	public void deductSpeedUpPrice() {
		// Mirrors deductEvolutionPrice for the speed-up: version 5 only, sale price while the sale
		// is on, and isSpeedUpPriceDeducted set only when the balance covers the amount.
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().getEventVersion() == 5) {
			if (((BubbleFishEvent) EventHandler.getInstance().getActiveEvent())
					.isSpeedUpSaleOn()) {
				paidSpeedUpPriceIn = ((BubbleFishEvent) EventHandler
						.getInstance().getActiveEvent())
						.getSpeedUpSalePriceIn();
				// Example: regular speed-up of 5 coins with 20 coins held sets the flag and shows
				// the "-5" coin animation.
				if (paidSpeedUpPriceIn.equalsIgnoreCase("bucks")) {
					paidSpeedUpAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent())
							.getSpeedUpSalePrice();
					if (UserManager.getInstance().isEnoughBucks(
							paidSpeedUpAmount)) {
						isSpeedUpPriceDeducted = true;
						deductBucks(paidSpeedUpAmount);
					} else {
						showBucksCurrencyDialog();
					}

				} else if (paidSpeedUpPriceIn.equalsIgnoreCase("coins")) {
					paidSpeedUpAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent())
							.getSpeedUpSalePrice();
					if (UserManager.getInstance().isEnoughCoins(
							paidSpeedUpAmount)) {
						isSpeedUpPriceDeducted = true;
						deductCoins(paidSpeedUpAmount);
					} else {
						showCoinsCurrencyDialog();
					}

				}
			} else {
				// Regular speed-up price path when no sale is running.
				paidSpeedUpPriceIn = ((BubbleFishEvent) EventHandler
						.getInstance().getActiveEvent()).getSpeedUpPriceIn();
				if (paidSpeedUpPriceIn.equalsIgnoreCase("bucks")) {
					paidSpeedUpAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent()).getSpeedUpPrice();
					if (UserManager.getInstance().isEnoughBucks(
							paidSpeedUpAmount)) {
						isSpeedUpPriceDeducted = true;
						deductBucks(paidSpeedUpAmount);
					} else {
						showBucksCurrencyDialog();
					}

				} else if (paidSpeedUpPriceIn.equalsIgnoreCase("coins")) {
					paidSpeedUpAmount = ((BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent()).getSpeedUpPrice();
					if (UserManager.getInstance().isEnoughCoins(
							paidSpeedUpAmount)) {
						isSpeedUpPriceDeducted = true;
						deductCoins(paidSpeedUpAmount);
					} else {
						showCoinsCurrencyDialog();
					}

				}
			}

		}
	}
	
	/**
	 * This function downloads if resources are not available and add point after resource download is successful so as to display correct evolved fish. 
	 * @param specialItem the special item to add.
	 */
	private void downloadAndAddEvolveFish(SpecialItem specialItem) {
		// m_fishVirtualItem is set here so addNewFish later adds this item at the saved position.
		evolvedItem = specialItem.getItem();
		TankManager.getInstance().m_fishVirtualItem = evolvedItem;

		// Points and evolvability come from the same special item, so a pop awards that item's
		// points.
		points = specialItem.getPoints();
		isCurrentSpecialItemEvolvable = specialItem.isEvolvable();

		// Tutorial stage 2 always advances to 3 on a pop; stage 5 advances to 6 and shows the
		// completion message only when the pop came from a user's popup choice.
		if (tutorialStage == 2) {
			updateTutorialStageInDB(3);
		} else if (isPopByUserAction) {
			if (tutorialStage == 5) {
				updateTutorialStageInDB(6);
				showTutorialCompleteMessage();
			}
		}
		// Raised so the fish added by addNewFish shows evolve stars once.
		BubbleFishManager.getInstance().showEvolveStars = true;

		// downloads normal fish
		if (evolvedItem == null || (evolvedItem != null && evolvedItem.isLocal()) || (evolvedItem != null && !evolvedItem.getPath().equalsIgnoreCase(""))) {
			downloadResourcesListener.onDownloadSuccess();
		} else {
			DownloadResourcesDialog.getInstance(true).downloadResources(evolvedItem,
					"Downloading Resources ...", downloadResourcesListener,
					true);
		}
	}

	/**
	 * A single listener is shared by the first download and every retry. It reads evolvedItem,
	 * points and fish from the fields at the time it runs.
	 */
	private DownloadResourcesListener downloadResourcesListener = new DownloadResourcesListener() {

		// Hides the dialog, refreshes the saved position from the current fish, awards points,
		// sets the fish bitmap, plays the pop sound, then counts at most one matching artifact and
		// may announce a finished collection.
		public void onDownloadSuccess() {

			DownloadResourcesDialog.getInstance(true).hide();
			// The position is refreshed only while a fish is held; otherwise the coordinates saved
			// earlier are kept.
			if (fish != null) {
				fishCurrentX = (int) fish.getCurrentX();
				fishCurrentY = (int) fish.getCurrentY();
			}
			// Points go to both the floating "+N" sprite and the leaderboard; zero or negative
			// points skip both.
			if (points > 0) {
				showPointsAnimation();
				addPoints(points);
			}

			showWhiteBitmap();
			if (TapFishSoundManager.getInstance().isMusicOn) {
				TapFishSoundManager.getInstance().playTickSound(
						R.raw.bubblepop);
			}
			isTutorialFishEvovled = -1;

			// Collection logic handle
			if (EventHandler.getInstance() != null) {
				// The active event is cast without an instanceof check, so this path expects the
				// active event to be a BubbleFishEvent.
				BubbleFishEvent event = (BubbleFishEvent) EventHandler
						.getInstance().getActiveEvent();
				if (event != null) {

					HashMap<String, Artifact> artifacts = event.getArtifacts();
					if (artifacts != null) {
						Collection<Artifact> artifactCollection = artifacts
								.values();
						// Only the first ITEM artifact whose virtual item id equals evolvedItem is
						// counted, so one pop adds at most one artifact.
						for (Artifact artifact : artifactCollection) {
							if (artifact != null && artifact.getType() != null) {
								if (artifact.getType().equals(
										Artifact.Types.ITEM)) {
									StoreVirtualItem vitualItem = (StoreVirtualItem) artifact
											.getValue();
									// An artifact is matched by virtual item id against
									// evolvedItem; with a null evolvedItem nothing is counted.
									if (vitualItem != null && evolvedItem != null) {
										if (vitualItem.getVirtualItemId() == evolvedItem
												.getVirtualItemId()) {
											updateCollectionsData(artifact);
											break;
										}
									}
								}
							}
						}

					}

				}
			}

			// Refreshes the event notification badge after collection counts may have changed.
			if (TapFishActivity.getActivity() != null) {
				TapFishActivity.getActivity().setDeepDiveNotificationCount();
			}
			// When the pop finished a collection, confetti and chimes play and a claim dialog
			// opens the event UI.
			if (isComplete) {
				new AnimationsManager()
						.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
				if (TapFishSoundManager.getInstance().isMusicOn) {
					TapFishSoundManager.getInstance().playTickSound(
							R.raw.chimes);
				}

				final TFEventDialog tfEventDialog = new TFEventDialog();
				tfEventDialog
						.show("Claim Reward",
								"You have Completed a Collection.\nClaim your reward!",
								"OK", new TFEventDialogListener() {

									// The button hides the dialog, disables other operations and
									// opens the bubble fish event UI with argument 1.
									public void actionOnButton() {
										tfEventDialog.hide();
										if (TapFishActivity.getActivity() != null) {
											TapFishActivity.getActivity()
													.DisableAllOperations();
											TapFishActivity.getActivity()
													.showBubbleFishEventUI(1);
										}
									}
								});
			}

		}

		public void onDownloadFailure(final String error) {
			// Posting to the main looper builds the failure dialogs on the UI thread whatever
			// thread reported the failure.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The exact "No space left on device" text, ignoring case, gets its own dialog
					// with only an OK button that re-enables operations.
					if (error != null && error.equalsIgnoreCase("No space left on device")) {
						DownloadResourcesDialog.getInstance(true).hide();
						DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
								"No space left", "OK", "", true, false,
								new DialogNotificationAdapter() {

									@Override
									public void onOk() {
										TapFishActivity.getActivity()
												.EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								});

					} else {
						// Retry and dismiss choices for every other error; retry starts the same
						// download again with the shared listener, which reads evolvedItem at that
						// moment.
						DialogNotificationListener dlListener = new DialogNotificationListener() {

							@Override
							public void onOk() {
								TapFishActivity.getActivity()
										.DisableAllOperations();
								DialogManager.getInstance().hide();
								DownloadResourcesDialog.getInstance(true)
										.downloadResources(evolvedItem,
												"Downloading Resources ...",
												downloadResourcesListener, true);
							}

							@Override
							public void onDismiss() {
								TapFishActivity.getActivity()
										.EnableAllOperations();
								DialogManager.getInstance().hide();
							}

							@Override
							public void onClose() {
								// Closing resumes the fish's random animation and re-enables
								// operations.
								fish.startAnimation(FishAnimation.getInstance()
										.getRandomAnimation(fish));
								TapFishActivity.getActivity()
										.EnableAllOperations();
								DialogManager.getInstance().hide();
							}

							// Cancel also restores the normal bitmap before restarting the
							// animation, so the fish stops looking selected.
							@Override
							public void onCancel() {

								TapFishActivity.getActivity()
										.EnableAllOperations();
								DialogManager.getInstance().hide();
								fish.setNormalBitmap();
								fish.startAnimation(FishAnimation.getInstance()
										.getRandomAnimation(fish));
							}
						};
	
						DownloadResourcesDialog.getInstance(true).hide();
	
						String errorMessage;
						// Only "Resource not found!" is shown as is; any other error, including
						// null, is reported with the configured no-connection message.
						if (error != null
								&& error.equalsIgnoreCase("Resource not found!")) {
							errorMessage = "Resource not found!";
						} else {
							errorMessage = GapiConfig.getInstance().getMsgById(
									"no_internet_connection");
						}
						DialogManager.getInstance().show(
								GapiConfig.getInstance().getMsgById(
										"unable_to_download_all_resources"),
								errorMessage,
								GapiConfig.getInstance().getMsgById(
										"retry"),
								GapiConfig.getInstance().getMsgById(
										"cancel"), true,
								true, dlListener);
					}
				}
			});

		}

		public void onDownloadStart() {

		}
	};

	/**
	 * Shows Tutorial Complete message in a pretty popup
	 */
	private void showTutorialCompleteMessage() {

		// The OK button hides this dialog, disables operations and opens the event UI with
		// argument 1, like the collection claim dialog.
		final TFEventDialog tFEventDialog = new TFEventDialog();
		tFEventDialog
				.show("Having fun with bubbles?",
						"Click Event icon to view your collections and see your score.",
						"OK", new TFEventDialogListener() {

							public void actionOnButton() {
								tFEventDialog.hide();
								TapFishActivity.getActivity()
										.DisableAllOperations();
								TapFishActivity.getActivity()
										.showBubbleFishEventUI(1);
							}
						});
	}

	
	/**
	 * Checks if for a given event is complete
	 * @param mCollectibles the collectibles to check for.
	 * @return true if collection is complete.
	 */
	private boolean isCollectionComplete(ArrayList<Collectible> mCollectibles) {
		// Returns true only when the leading collectibles are all complete and the first entry
		// after them has a required count of 0. For [2/2, 3/3, reward with 0 required] it reaches
		// the reward at index 2, sets ret true at index 1 and breaks with true. For [1/2, …] it
		// breaks at index 0 with false. An empty list returns false.
		boolean ret = false;
		for (int k = 0; k < mCollectibles.size(); k++) {
			Collectible collectible = mCollectibles.get(k);
			if (collectible != null
					&& collectible.getRequiredArtifactCount() != 0
					&& collectible.getCollectedArtifactCount() >= collectible
							.getRequiredArtifactCount()) {

				// ret turns true only when the next entry exists and requires 0, which marks the
				// end of the counted entries.
				if ((k + 1 < mCollectibles.size())
						&& mCollectibles.get(k + 1) != null
						&& mCollectibles.get(k + 1)
								.getRequiredArtifactCount() == 0) {
					ret = true;
				}
			} else {
				// An incomplete entry, or the zero-required entry itself, stops the loop; ret is
				// forced false only when that entry is not the last one.
				if (k + 1 < mCollectibles.size()) {
					ret = false;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * This function updates the collection data of the user in the event state.
	 */
	private void updateCollectionsData(Artifact artifact) {
		// Scans every target collection and every collectible in it, so one artifact adds one
		// count to each collectible that matches its id and still needs more.
		BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance()
				.getActiveEvent();

		if (event != null) {
			ArrayList<TargetCollection> mTargetCollections = event
					.getTargetCollections();

			if (mTargetCollections != null) {
				int size = mTargetCollections.size();
				for (int j = 0; j < size; j++) {
					TargetCollection targetCollection = mTargetCollections
							.get(j);
					if (targetCollection != null) {
						ArrayList<Collectible> mCollectibles = targetCollection
								.getCollectibles();

						if (mCollectibles != null) {
							int collectiblesSize = mCollectibles.size();

							for (int k = 0; k < collectiblesSize; k++) {
								Collectible collectible = mCollectibles.get(k);
								if (collectible != null) {
									String colctibleId = collectible
											.getArtifactId();
									// Artifact ids are compared ignoring case; collectibles
									// without an id are skipped.
									if (colctibleId != null
											&& colctibleId
													.equalsIgnoreCase(artifact
															.getArtifactId())) {
										int requiredCount = collectible
												.getRequiredArtifactCount();
										int collectedCount = collectible
												.getCollectedArtifactCount();
										EventState currentEventState = null;
										// A collectible already at its required count is left
										// alone, so extra pops of the same item neither add counts
										// nor save state.
										if (collectedCount < requiredCount) {

											collectedCount++;
											collectible
													.setCollectedArtifactCount(collectedCount);

											// get current event state.
											EventHandler eventHandler = EventHandler
													.getInstance();

											if (eventHandler != null) {
												currentEventState = eventHandler
														.getCurrentEventState();
												if (currentEventState != null) {
													// The new count is stored under the collectible id,
													// which Integer.parseInt requires to be decimal text
													// or it throws NumberFormatException.
													CollectionsRewardTable collectionsRewardTable = (CollectionsRewardTable) currentEventState
															.getStateTable("collections_reward");
													if (collectionsRewardTable != null) {
														CollectionsRewardTable.CollectionsRewardTuple tuple = new CollectionsRewardTable.CollectionsRewardTuple(
																Integer.parseInt(String
																		.valueOf(colctibleId)),
																collectedCount);
														collectionsRewardTable
																.add(tuple);
													}
												}
											}
											if (currentEventState == null) {
												eventHandler
														.getCurrentEventState();
											}
											

											// Completion is checked only when this increment
											// reaches the required count; the whole list is then
											// passed to isCollectionComplete.
											if (collectedCount >= requiredCount) {
												if (isCollectionComplete(mCollectibles)) {
													// j is the zero-based index of the finished
													// collection; analytics receive it as one-based, so
													// index 0 is logged as "1".
													event.setMostRecentCollectionCompleted(j);
													TFQuestHandler
															.getInstance()
															.logQuestActionOfType(
																	TFQuestUtil.kQuestActionType.kQuestActionCompleteFestivalGoal,
																	"5");
													updateCollectionNotification(
															currentEventState,
															j,
															mTargetCollections);

													isComplete = true;
													// The last collectible in the list is the one handed
													// to the post-event gifting manager as the unclaimed
													// reward.
													PostEventGiftingManager.getInstance().addUnclaimedRewardToActiveEvent(mCollectibles.get(mCollectibles.size()-1));
													TFEventCollectionsTab
															.logFlurryEventCompletesACollection(Integer
																	.toString(j+1));
												}
											}
											// State is saved after each counted increment, whether
											// or not a collection was finished.
											EventHandler.getInstance()
													.updateEventState(
															currentEventState);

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

	/**
	 * updates the collection noitification in Deep Dive state table.
	 * 
	 * @param currentEventState
	 *            the current event state
	 * @param collectionIndex
	 *            the index of the collection in the target collections object.
	 * @param mTargetCollection
	 *            the target collections.
	 */
	private void updateCollectionNotification(
			EventState currentEventState,
			int collectionIndex, ArrayList<TargetCollection> mTargetCollection) {

		// When the table is empty it creates one tuple holding a (j, -1) entry for every
		// collection, then adds (collectionIndex, 0). With 3 collections and index 1, entries for
		// 0, 1 and 2 get -1 before index 1 is given 0.
		if (currentEventState != null) {
			DeepDiveCollectionRewardStateTable deepDiveCollectionRewardStateTable = null;
			deepDiveCollectionRewardStateTable = (DeepDiveCollectionRewardStateTable) currentEventState
					.getStateTable("deep_dive_collection_reward_state");
			DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple tuple = null;
			if (deepDiveCollectionRewardStateTable != null
					&& deepDiveCollectionRewardStateTable.isEmpty()) {
				tuple = new DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple(null);
				for (int j = 0; j < mTargetCollection.size(); j++) {
					tuple.addToCollectionDetailList(j, -1);
				}
				deepDiveCollectionRewardStateTable.add(tuple);

			} else if (deepDiveCollectionRewardStateTable != null) {
				// Only the first tuple is used; the table is expected to hold a single row.
				tuple = deepDiveCollectionRewardStateTable.get(0);
			}

			if (tuple != null) {
				tuple.addToCollectionDetailList(collectionIndex, 0);
			}
		}
	}

	/**
	 * Updates the tutorial stage column in database.
	 * 
	 * @param stageNumber
	 *            the stage number.
	 */
	private void updateTutorialStageInDB(int stageNumber) {
		// Only for an active event; the stage is written to the first tutorial row and to
		// BubbleFish's static stage, and stage 6 or higher marks the tutorial completed.
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().isEventActive(
						UserManager.getInstance().level,
						GameTimeUtil.getInstance().getCurrentTime())) {

			BubbleFishEvent activeEvent = (BubbleFishEvent) EventHandler
					.getInstance().getActiveEvent();
			EventState currentEventState = EventHandler.getInstance()
					.getCurrentEventState();
			TutorialStateTable tutorialStateTable = (TutorialStateTable) currentEventState
					.getStateTable("tutorial_state");
			TutorialStateTable.TutorialStateTuple tutorialStateTuple = null;
			if (tutorialStateTable != null) {
				// An empty or missing table leaves the stage unchanged, but the event state is
				// still saved below.
				if (!tutorialStateTable.isEmpty()) {
					tutorialStateTuple = tutorialStateTable.get(0);
					tutorialStateTuple.setTutorialStage(stageNumber);
					BubbleFish.setTutorialStage(stageNumber);
					if (tutorialStateTuple.getTutorialStage() >= 6) {
						activeEvent.setTutorialCompleted(true);
					}
				}
			}
			EventHandler.getInstance().updateEventState(currentEventState);
		}
	}

	/**
	 * adds points to the score of the player.
	 * 
	 * @param pointsToAdd
	 *            the amount of the points to add.
	 */
	private void addPoints(int pointsToAdd) {
		// Adds the points to the current leaderboard score and stores it only while the event has
		// a max score above 0. Example: score 120 plus 30 with max 500 passes 150 to setScore and
		// insertPlayer.
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();

		int score = 0;
		int maxScore = 0;
		if (leaderBoard != null) {
			LeaderBoardCurrentUserModel currentUserModel = leaderBoard
					.getCurrentUserDetails();
			if (currentUserModel != null) {

				score = (int) currentUserModel.getScore();
				int points = pointsToAdd;
				score += points;

				if (EventHandler.getInstance() != null) {
					BubbleFishEvent event = (BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent();
					if (event != null && event.getEventVirtualItem() != null) {
						long $maxScore = event.getMaxLeaderboardScore();
						// With a max of 0 or less nothing is saved or sent, although the local sum
						// was already computed.
						if ($maxScore > 0) {
							maxScore = (int) $maxScore;
							TFSharedPreferences mSharedPreferences = TFPreferencesManager
									.getDefaultSharedPreferences();

							// setScore reports whether the max was reached; the message is shown
							// only if the SHOW_MAXIMUM_POINT_MSG preference is true, default
							// false.
							boolean isMaxScore = currentUserModel.setScore(
									score, maxScore,
									leaderBoard.getLbDelegate(),
									leaderBoard.getLeaderBoardId());
							if (isMaxScore) {
								boolean showMaxPointsMsg = mSharedPreferences
										.getBoolean("SHOW_MAXIMUM_POINT_MSG",
												false);
								if (showMaxPointsMsg) {
									TapFishUtil.showMaximumPointsMsg();
								}
							}

							// The user's profile name is copied onto the model before the row is
							// inserted, so the board shows the current name.
							if (UserManager.getInstance().userInformation != null) {
								currentUserModel
										.setName(UserManager.getInstance().userInformation.name);
							}
							Gapi.getInstance()
									.getLeaderBoard()
									.insertPlayer(
											score,
											currentUserModel.getName(),
											GameTimeUtil.getInstance()
													.getCurrentTime(),
											String.valueOf(event
													.getEventVersion()),
											event.getEventVirtualItem().getId());
						}
					}
				}

			}
		}
	}

	/**
	 * If tutorial is not complete, this is called when
	 * the user taps on the free fish and adds the tutorial evolved fish.
	 * */
	private void addStageOneTutorialFish() {
		// get the specialItem for the tutorial fish.
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null) {
			// Looks up the tutorial result by the tapped fish's virtual item id; with no match the
			// tap does nothing more.
			BubbleFishEvent activeEvent = (BubbleFishEvent) EventHandler
					.getInstance().getActiveEvent();
			SpecialItem specialItem = activeEvent
					.getTutorialEvolvedSpecialItemById(fish
							.getVirtualItemId());
			if (specialItem != null) {
				downloadAndAddEvolveFish(specialItem);
			}

		}

	}

	
	
	/**
	 * This function stores the current position of the fish, awards the points
	 * and shows the smoke animation of the fish.
	 */
	private void evolveFishItself() {
		// The position is saved now because evolveFishItselfAfterSmoke removes the fish later and
		// must place the replacement at the same spot.
		fishCurrentX = (int) fish.getCurrentX();
		fishCurrentY = (int) fish.getCurrentY();
		if (points > 0) {
			showPointsAnimation();
			addPoints(points);
		}

		// The smoke starts here; the bubble fish is swapped only when evolveFishItselfAfterSmoke
		// is called.
		fish.showSmoke();
		if (TapFishSoundManager.getInstance().isMusicOn) {
			TapFishSoundManager.getInstance().playTickSound(R.raw.unsuccessful);
		}
		// At tutorial stage 5 the completion message is shown as soon as the smoke starts.
		if (tutorialStage == 5) {
			showTutorialCompleteMessage();
		}
	}

	/**
	 * This function replaces the fish with a new bubble fish once the smoke animation is done.
	 * 
	 */
	
	public void evolveFishItselfAfterSmoke() {
		// Replaces the fish with a new bubble fish of m_fishVirtualItem, which callers set to the
		// fish's own item, using the "U" argument and popup status 2.
		fish.removeBubbleFish();
		fish = null;
		BubbleFishManager.getInstance().addBubbleFish(
				TankManager.getInstance().m_fishVirtualItem, fishCurrentX,
				fishCurrentY, true, "U", false,
				new VirtualItemTankListener() {

					@Override
					public void onSuccess() {
						BubbleFishManager.getInstance().fishForPopUpStatus
								.setPopupStatus(2);

					}

					@Override
					public void onFailure() {

					}
				});
		// Applies the same tutorial moves as downloadAndAddEvolveFish: 2 to 3 always, 5 to 6 only
		// for user-chosen pops.
		if (tutorialStage == 2) {
			updateTutorialStageInDB(3);
		} else if (isPopByUserAction) {
			if (tutorialStage == 5) {
				updateTutorialStageInDB(6);
				showTutorialCompleteMessage();
			}
		}
	}

	/**
	 * Draws bubbles rising points animation
	 */
	private void showPointsAnimation() {

		// With points 25 the sprite shows "+25" starting at the fish's current position.
		String text = new String("+" + points);

		RewardEventPointsSprite animationPoints = null;
		animationPoints = new RewardEventPointsSprite(null,
				fish.getCurrentX(), fish.getCurrentY(), 0.0f);

		animationPoints.applyAnimation(text, 1000, 900);

		// The sprite is added to the current tank's clam layer, so it draws over the fish.
		TankManager.getInstance().getCurrentTank()
				.AddInClamLayer(animationPoints);

	}
	
	/**
	 * All the operations on tap of the Bubble Festival
	 * pop up will be handled here.
	 */
	private View.OnClickListener useTrapClickListener = new View.OnClickListener() {

		// One handler for every popup button, told apart by view id; each branch first checks
		// whether event time has ended, and if so hides its popup and leaves the tap to the
		// activity's expiry handler.
		public void onClick(View v) {

			int clickedItemId = v.getId();
			boolean isEventExpiring = false;
			if (EventHandler.getInstance() != null) {
				isEventExpiring = EventHandler.getInstance()
						.isEventTimeEnded(
								GameTimeUtil.getInstance().getCurrentTime());
			}
			// Free pop: asks the event for an evolved special item with the false flag; a result
			// goes through the download path, and no result makes the fish evolve into itself with
			// smoke.
			if (clickedItemId == R.id.freepopup) {

				if (isEventExpiring) {
					guaranteeTransformPopup.hide();
					TapFishActivity.getActivity()
							.actionOnBubbleEventExpiryButtonClick();
				} else {
					guaranteeTransformPopup.hide();
					if (EventHandler.getInstance() != null) {
						BubbleFishEvent event = (BubbleFishEvent) EventHandler
								.getInstance().getActiveEvent();
						if (event != null) {

							logActionFlurry("3", "POP BUBBLE FISH", true);
							SpecialItem currentSpecialItem = event
									.getEvolvedFishSpecialItemById(
											fish.getVirtualItemId(), false);
							// When no evolution comes back, failure points are used only if the
							// fish's name has a special item entry; otherwise points keeps its
							// earlier value.
							if (currentSpecialItem == null) {
								TankManager.getInstance().m_fishVirtualItem = fish
										.getVirtualItem();
								isPopByUserAction = true;
								if (event.getSpecialItem() != null) {
									currentSpecialItem = event
											.getSpecialItem().get(fish.getName());
								}
								if (currentSpecialItem != null) {
									points = event.getEvolutionFailurePoints();
								}
								evolveFishItself();

							} else {
								isPopByUserAction = true;
								downloadAndAddEvolveFish(currentSpecialItem);
							}

						}
					}
				}

			}

			else if (clickedItemId == R.id.guaranteetransform) {

				if (isEventExpiring) {
					guaranteeTransformPopup.hide();
					TapFishActivity.getActivity()
							.actionOnBubbleEventExpiryButtonClick();
				} else {
					guaranteeTransformPopup.hide();
					// The confirm popup is shown at the bubble's position, and its yes and no
					// buttons are bound to this listener.
					ConfirmPowerpopPopUp
							.getInstance()
							.currentFish(
									fish);
					ConfirmPowerpopPopUp.getInstance().show(
							fish.getBubbleBitmapPositionX(),
							fish.getBubbleBitmapPositionY(),
							popupWidth, popupHeight);
					Button yesButton = ConfirmPowerpopPopUp.getInstance()
							.getPowerPopYesButton();
					Button noButton = ConfirmPowerpopPopUp.getInstance()
							.getPowerPopNoButton();
					yesButton.setOnClickListener(useTrapClickListener);
					noButton.setOnClickListener(useTrapClickListener);
				}

			} else if (clickedItemId == R.id.powerPopButtonYes) {

				// Power pop yes: the price is charged first, and nothing else happens unless
				// deductEvolutionPrice set the flag.
				if (isEventExpiring) {
					ConfirmPowerpopPopUp.getInstance().hide();
					TapFishActivity.getActivity()
							.actionOnBubbleEventExpiryButtonClick();
				} else {
					ConfirmPowerpopPopUp.getInstance().hide();
					deductEvolutionPrice();
					if (isEvolutionPriceDeducted
							&& EventHandler.getInstance() != null) {
						BubbleFishEvent event = (BubbleFishEvent) EventHandler
								.getInstance().getActiveEvent();

						if (event != null) {
							logFlurryEventClickPopUpYesButton(
									paidEvolutionAmount + " "
											+ paidPriceIn,
									fish.getVirtualItemId(), fish
											.getVirtualItem().getName(),
									false);
							logActionFlurry("3", "POP BUBBLE FISH", true);
							// Unlike the free pop this lookup passes true; a null result still
							// falls back to self-evolution, without assigning points here.
							SpecialItem currentSpecialItem = event
									.getEvolvedFishSpecialItemById(
											fish.getVirtualItemId(), true);
							if (currentSpecialItem == null) {
								TankManager.getInstance().m_fishVirtualItem = fish
										.getVirtualItem();
								// just evolve
								isPopByUserAction = true;
								evolveFishItself();

							} else {
								// A result equal to the fish's own item turns the bubble into a
								// normal fish instead of replacing it, and only advances the
								// tutorial from stage 5 to 6.
								if (currentSpecialItem.getItemId() == fish
										.getVirtualItemId()) {
									fish.changedToNormalFish(false);

									if (tutorialStage == 5) {
										updateTutorialStageInDB(6);
										showTutorialCompleteMessage();
									}
								} else {
									isPopByUserAction = true;
									downloadAndAddEvolveFish(currentSpecialItem);
								}
							}
						}
						// Cleared so a later power pop must pay again before it proceeds.
						isEvolutionPriceDeducted = false;
					}

				}

			}

			else if (clickedItemId == R.id.powerPopButtonNo) {
				// Declining the power pop reopens the guarantee-transform popup for the same fish.
				if (isEventExpiring) {
					ConfirmPowerpopPopUp.getInstance().hide();
					TapFishActivity.getActivity()
							.actionOnBubbleEventExpiryButtonClick();
				} else {
					ConfirmPowerpopPopUp.getInstance().hide();
					GuaranteeTransformPopup.getInstance().currentFish(fish);
					GuaranteeTransformPopup.getInstance().show(
							fish.getBubbleBitmapPositionX(),
							fish.getBubbleBitmapPositionY(), popupWidth,
							popupHeight);
				}

			}

			else if (clickedItemId == R.id.speedupButtonYes) {

				// Speed-up yes: once paid, the fish is set blinking, its scheduled timer keyed by
				// the primary key as text is removed, and its blinking record is deleted and
				// written again with mode 2.
				if (isEventExpiring) {
					ConfirmSpeedupPopUp.getInstance().hide();
					TapFishActivity.getActivity()
							.actionOnBubbleEventExpiryButtonClick();
				} else {
					ConfirmSpeedupPopUp.getInstance().hide();
					deductSpeedUpPrice();
					if (isSpeedUpPriceDeducted) {

						fish.setFishBlinking(true);
						fish.setNormalBitmap();
						fish.startAnimation(FishAnimation.getInstance()
								.getRandomAnimation(fish));
						isSpeedUpPriceDeducted = false;
						if (EventHandler.getInstance() != null) {
							BubbleFishEvent event = (BubbleFishEvent) EventHandler
									.getInstance().getActiveEvent();
							if (event != null) {
								event.getTimedEventScheduler().removeTimedEvent(
										event.getTimerEvent().get(
												fish.getPrimaryKey() + ""));
								event.deleteBlinkingFishByTankId(
										fish.getPrimaryKey(),
										fish.getPrimaryKey());
								// The new record copies birth time, blinking time, fish id and
								// tank id from the fish as it is after the change.
								TankBlinkingFishModel tankblinkingFishModel = new TankBlinkingFishModel();
								tankblinkingFishModel.setBirthTime(fish
										.getBirthTime());
								tankblinkingFishModel.setBlinkingTime(fish
										.getBlinkingTime());
								tankblinkingFishModel.setFishId(fish
										.getPrimaryKey());
								tankblinkingFishModel.setTankId(fish
										.getTankId());
								event.updateBlinkingBubbleFish(
										2,
										tankblinkingFishModel,
										fish.getPrimaryKey(), -1);

							}

						}

						// The log text joins amount and currency, for example "5 coins", with the
						// fish's item id and name.
						logFlurryEventClickPopUpYesButton(paidSpeedUpAmount
								+ " " + paidSpeedUpPriceIn, fish
								.getVirtualItemId(), fish.getVirtualItem()
								.getName(), true);

					}
				}

			} else if (clickedItemId == R.id.speedupButtonNo) {
				// Declining the speed-up only returns the fish to its normal look and movement.
				if (isEventExpiring) {
					ConfirmSpeedupPopUp.getInstance().hide();
					TapFishActivity.getActivity()
							.actionOnBubbleEventExpiryButtonClick();
				} else {

					ConfirmSpeedupPopUp.getInstance().hide();

					fish.setNormalBitmap();
					fish.startAnimation(FishAnimation.getInstance()
							.getRandomAnimation(fish));

				}
			}

		}// onclick

	};

	/**
	 * Both popup flags on the fish are set before the welcome popup opens at the bubble's
	 * position.
	 */
	private void drawWelcomePopUp() {

		fish.isPopUpshowing = true;
		fish.welcomePopUpshowing = true;
		WelcomeMessagePopUp.getInstance(fish).show(
				fish.getBubbleBitmapPositionX(),
				fish.getBubbleBitmapPositionY(), popupWidth, popupHeight);
	}

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		// Only a touch-up with menu state 0 and no popup open is handled; every other event falls
		// through to return true and is consumed.
		if ((TapFishActivity.getActivity().getMenuLastState() == 0)
				&& (event.getMotionEvent().getAction() == MotionEvent.ACTION_UP)
				&& !PopUpManager.getInstance().isPopupOpened) {

			if (!SocialManager.getInstance().neighborShowing) {
				// When the expiry handler acts on the tap, nothing else happens.
				boolean actionPerformed = TapFishActivity.getActivity()
						.actionOnBubbleEventExpiryButtonClick();
				if (actionPerformed) {
					return true;
				}
			}

			// version check
			if (!SocialManager.getInstance().neighborShowing
					&& EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null
					&& EventHandler.getInstance().getActiveEvent()
							.getEventVersion() != 5) {
				// An active event of any version other than 5 gets an ended dialog; dismissing it
				// expires the event through the post-event gifting manager.
				String eventName = EventHandler.getInstance().getActiveEvent()
						.getEventVirtualItem().getName();
				DialogManager
						.getInstance()
						.show("We're sorry but the " + eventName
								+ " Event has ended.", null, "OK", null,
								true, false, new DialogNotificationAdapter() {

							public void onOk() {

								DialogManager.getInstance().hide();

							}

							public void onDismiss() {

								DialogManager.getInstance().hide();
								PostEventGiftingManager.getInstance().expireCurrentEvent();

							}
						});

				return true;
			}
			// ends version check

			fish = (BubbleFish) event.getSprite();
			
			// The fish field was just set from the touched sprite. Outside neighbour view, a
			// special item that cannot evolve turns the fish normal and ends the tap.
			if (!SocialManager.getInstance().neighborShowing) {
				if (EventHandler.getInstance() != null
						&& EventHandler.getInstance().getActiveEvent() != null
						&& EventHandler.getInstance().getActiveEvent() instanceof BubbleFishEvent) {
					BubbleFishEvent activeEvent = (BubbleFishEvent) EventHandler
							.getInstance().getActiveEvent();
					if (activeEvent.getSpecialItem() != null) {
						SpecialItem specialItem = activeEvent
								.getSpecialItem().get(
										fish.getVirtualItem().getName());
						if (specialItem != null && !specialItem.isEvolvable()) {

							fish.changedToNormalFish(false);

							return true;
						}
					}
				} else {
					// Without an active BubbleFishEvent the fish is turned normal, but handling
					// still goes on below.
					fish.changedToNormalFish(false);
				}
			}

			// Returning false leaves an unhatched fish's touch unhandled here.
			if (!fish.isHatched()) {
				return false;
			}
			// The fish stops where it is and is marked selected while a popup relates to it.
			fish.setPosition(fish.getCurrentX(), fish.getCurrentY()); // stationary
																		// position
			fish.setAnimation(null); // null to set fix position
			fish.isSelected = true; // mark the fish as selected
			// In a neighbour's tank only the buy popup is shown.
			if (SocialManager.getInstance().neighborShowing) {
				PopUpManager.getInstance().show(NeighbourBuyItemPopUp.class,
						fish, true);
				return true;
			}
			// hide any bubble popup that is already showing
			guaranteeTransformPopup = GuaranteeTransformPopup.getInstance();

			// Any bubble popup already open is closed and its fish is given its normal bitmap and
			// a new animation, so only the tapped fish stays selected.
			if (guaranteeTransformPopup.isShowing()) {
				guaranteeTransformPopup.hide();
				guaranteeTransformPopup.getCurrentFish().setNormalBitmap();
				guaranteeTransformPopup
						.getCurrentFish()
						.startAnimation(
								FishAnimation.getInstance()
										.getRandomAnimation(
												guaranteeTransformPopup
														.getCurrentFish()));

			}

			if (ReadyPopup.getInstance().isShowing()) {
				ReadyPopup.getInstance().hide();
				ReadyPopup.getInstance().getCurrentFish().setNormalBitmap();
				ReadyPopup.getInstance()
						.getCurrentFish()
						.startAnimation(
								FishAnimation.getInstance().getRandomAnimation(
										ReadyPopup.getInstance()
												.getCurrentFish()));
			}

			if (ConfirmPowerpopPopUp.getInstance().isShowing()) {
				ConfirmPowerpopPopUp.getInstance().hide();
				ConfirmPowerpopPopUp.getInstance().getCurrentFish()
						.setNormalBitmap();
				ConfirmPowerpopPopUp
						.getInstance()
						.getCurrentFish()
						.startAnimation(
								FishAnimation.getInstance()
										.getRandomAnimation(
												ConfirmPowerpopPopUp
														.getInstance()
														.getCurrentFish()));
			}

			if (ConfirmSpeedupPopUp.getInstance().isShowing()) {
				ConfirmSpeedupPopUp.getInstance().hide();
				ConfirmSpeedupPopUp.getInstance().getCurrentFish()
						.setNormalBitmap();
				ConfirmSpeedupPopUp
						.getInstance()
						.getCurrentFish()
						.startAnimation(
								FishAnimation.getInstance()
										.getRandomAnimation(
												ConfirmSpeedupPopUp
														.getInstance()
														.getCurrentFish()));
			}

			BubbleFishEvent bubbleFishEvent = null;

			if (EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null
					&& EventHandler.getInstance().isEventActive(
							UserManager.getInstance().level,
							GameTimeUtil.getInstance().getCurrentTime())) {
				bubbleFishEvent = (BubbleFishEvent) EventHandler.getInstance()
						.getActiveEvent();

				// The tutorial stage is read only while the event is not yet marked tutorial
				// completed; an empty table gets a first row and the state is saved.
				if (!bubbleFishEvent.isTutorialCompleted()) {
					EventState currentEventState = EventHandler.getInstance()
							.getCurrentEventState();
					TutorialStateTable tutorialStateTable = (TutorialStateTable) currentEventState
							.getStateTable("tutorial_state");
					TutorialStateTable.TutorialStateTuple tutorialStateTuple = null;

					if (tutorialStateTable != null) {
						if (tutorialStateTable.isEmpty()) {

							tutorialStateTuple = new TutorialStateTable.TutorialStateTuple(
									1,
									0, 0, 0);
							tutorialStateTable.add(tutorialStateTuple);
							EventHandler.getInstance().updateEventState(
									currentEventState);
						} else {
							tutorialStateTuple = tutorialStateTable
									.get(0);
							if (tutorialStateTuple != null) {
								tutorialStage = tutorialStateTuple
										.getTutorialStage();
								// Reading stage 6 or more from storage marks the tutorial
								// completed on the event, so later taps skip the table.
								if (tutorialStage >= 6) {
									bubbleFishEvent.setTutorialCompleted(true);
								}
							}

						}
					}
				} else {
					// A completed tutorial is treated as stage 6.
					tutorialStage = 6;
				}
			}

			// logic for free fish

			if (bubbleFishEvent != null && tutorialStage != 1) {

				// The free fish is identified by a three-value array matched as store id, category
				// id and virtual item id.
				int[] freeItemId = bubbleFishEvent.getFreeFishSpecialItem();
				int cat_id = fish.getCategoryId();
				int type_id = fish.getStoreId();
				int item_id = fish.getVirtualItemId();
				if ((freeItemId[0] == type_id) && (freeItemId[1] == cat_id)
						&& (freeItemId[2] == item_id)) {
					// A blinking free fish pops: below stage 6 it takes the tutorial item,
					// otherwise the evolution lookup with the true flag.
					if (fish.isFishBlinking()) {
						logActionFlurry("3", "POP BUBBLE FISH", true);
						if (tutorialStage < 6) {
							addStageOneTutorialFish();
						} else {
							SpecialItem currentSpecialItem = null;
							currentSpecialItem = bubbleFishEvent
									.getEvolvedFishSpecialItemById(
											fish.getVirtualItemId(), true);
							if (currentSpecialItem == null) {
								TankManager.getInstance().m_fishVirtualItem = fish
										.getVirtualItem();

								// Free pops are not counted as user choices, so stage 5 does not
								// move to 6 here.
								isPopByUserAction = false;

								if (bubbleFishEvent.getSpecialItem() != null) {
									currentSpecialItem = bubbleFishEvent
											.getSpecialItem().get(
													fish.getName());
								}
								if (currentSpecialItem != null) {
									points = currentSpecialItem.getPoints();
								}
								evolveFishItself();

							} else {
								isPopByUserAction = false;
								downloadAndAddEvolveFish(currentSpecialItem);
							}
						}

					} else {

						// A free fish that is not blinking is forced to blink through
						// BubbleFishManager and goes back to normal movement.
						fish.setFishBlinking(true);
						BubbleFishManager.getInstance().froceZblinkFish(fish);
						fish.setNormalBitmap();
						fish.startAnimation(FishAnimation.getInstance()
								.getRandomAnimation(fish));

					}
				}

				else {

					int freeItem[] = bubbleFishEvent.getFreeFishSpecialItem();
					int currentBubbleFishId = fish.getPrimaryKey();

					// The profile popup opens only when profiles are enabled, freeItem[2] differs
					// from this fish's primary key, this fish was also the previous tap, and no
					// fish popup is showing.
					if (BubbleFishManager.getInstance()
							.getShowBubbleFishProfile()
							&& freeItem[2] != currentBubbleFishId
							&& BubbleFishManager.getInstance().currentbubbleFishId == currentBubbleFishId
							&& !PopUpManager.getInstance().isFishPopupShowing) {

						BubbleFishManager.getInstance().currentbubbleFishId = currentBubbleFishId;
						new BubbleFishPopup().show(fish);

					} else {
						// A blinking fish gets the guarantee-transform popup, and both of its
						// buttons are bound to useTrapClickListener.
						if (fish.isFishBlinking()
								&& !PopUpManager.getInstance().isFishPopupShowing) {
							BubbleFishManager.getInstance().currentbubbleFishId = currentBubbleFishId;
							guaranteeTransformPopup = GuaranteeTransformPopup
									.getInstance();
							guaranteeTransformPopup.currentFish(fish);
							guaranteeTransformPopup.show(
									fish.getBubbleBitmapPositionX(),
									fish.getBubbleBitmapPositionY(),
									popupWidth,
									popupHeight);
							Button freePopupButton = guaranteeTransformPopup
									.getFreePopupButton();
							Button guaranteetransformButton = guaranteeTransformPopup
									.getGuaranteeTransformButton();
							freePopupButton.setOnClickListener(useTrapClickListener);

							guaranteetransformButton
									.setOnClickListener(useTrapClickListener);

						} else if (!PopUpManager.getInstance().isFishPopupShowing) {
							// At tutorial stage 3 the fish's blinking record is reset with mode 3
							// and written again with mode 2 using a moved birth time.
							if (tutorialStage == 3) {

								((BubbleFishEvent) EventHandler.getInstance()
										.getActiveEvent())
										.updateBlinkingBubbleFish(
												3,
												null, fish.getPrimaryKey(),
												-1);
								// The birth time is moved back so elapsed time equals blinking
								// time minus 15; blinking time 100 at time 1000 gives birth time
								// 915.
								fish.setBirthTime(GameTimeUtil.getInstance()
										.getCurrentTime()
										- (fish.getBlinkingTime() - 15));
								TankBlinkingFishModel tankblinkingFishModel = new TankBlinkingFishModel();
								tankblinkingFishModel.setBlinkingTime(fish
										.getBlinkingTime());
								tankblinkingFishModel.setTankId(TankManager
										.getInstance().getCurrentTank().getTankId());

								tankblinkingFishModel.setBirthTime(fish
										.getBirthTime());
								tankblinkingFishModel.setFishId(fish
										.getPrimaryKey());

								((BubbleFishEvent) EventHandler.getInstance()
										.getActiveEvent())
										.updateBlinkingBubbleFish(
												2,
												tankblinkingFishModel,
												fish.getPrimaryKey(), -1);
								// The changed birth time is saved to the fish's database row.
								TapFishDataHelper.getInstance().updateFish(fish);

							}
							BubbleFishManager.getInstance().currentbubbleFishId = currentBubbleFishId;

							// The ready popup counts down from the fish's remaining time to
							// evolve.
							long remainingTime = fish.remainingTimeToEvolve();

							ReadyPopup.getInstance().currentFish(fish);
							ReadyPopup.getInstance().runTimer(remainingTime);

							ReadyPopup.getInstance().show(
									fish.getBubbleBitmapPositionX(),
									fish.getBubbleBitmapPositionY(),
									popupWidth, popupHeight);

							logActionFlurry("4", "TAP ON NON BLINKING FISH",
									false);
							// Opening the ready popup moves the tutorial from stage 3 to 4.
							if (tutorialStage == 3) {
								updateTutorialStageInDB(4);
							}

							// The speed-up button hides the ready popup and opens the speed-up
							// confirmation, whose yes and no buttons go to useTrapClickListener.
							Button speedUpButton = ReadyPopup.getInstance()
									.getSpeedUpButton();
							speedUpButton
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ReadyPopup.getInstance().hide();
											if (fish != null) {

												ConfirmSpeedupPopUp.getInstance().currentFish(fish);

												ConfirmSpeedupPopUp.getInstance()
														.show(fish.getBubbleBitmapPositionX(),
																fish.getBubbleBitmapPositionY(),
																popupWidth,
																popupHeight);
												Button yesButton = ConfirmSpeedupPopUp
														.getInstance()
														.getSpeedUpYesButton();
												Button noButton = ConfirmSpeedupPopUp
														.getInstance()
														.getSpeedUpNoButton();
												yesButton
														.setOnClickListener(BubbleFishListener.this.useTrapClickListener);
												noButton.setOnClickListener(BubbleFishListener.this.useTrapClickListener);
											}
										}
									});
						}
					}
				}// ends else
			}
			// At stage 1 the festival start is logged when the event item has an id and a name,
			// and the welcome popup is shown.
			if (tutorialStage == 1) {

				if (bubbleFishEvent != null) {
					IStoreItemModel eventObj = bubbleFishEvent
							.getEventVirtualItem();
					if (eventObj != null) {
						String eventId = eventObj.getId();
						String eventName = eventObj.getName();
						if (eventId != null && eventName != null) {
							FlurryHandler.logFlurryEventBubbleFestivalStart(
									eventId, eventName);
						}
					}
				}
				drawWelcomePopUp();

			}
		}
		return true;
	}

	/**
	 * This function shows the popup in the case of deficiency of the Bucks
	 * currency to handle the action on positive taps
	 */
	public void showBucksCurrencyDialog() {

		// Clears the evolution flag so the power-pop branch stops; dismissing the dialog returns
		// the fish to its normal look and movement.
		isEvolutionPriceDeducted = false;
		TapFishUtil.showNoCurrencyDialog(true,
				new DialogNotificationAdapter() {

					@Override
					public void onDismiss() {
						DialogManager.getInstance().hide();
						fish.setNormalBitmap();
						fish.startAnimation(FishAnimation.getInstance()
								.getRandomAnimation(fish));
					}

					@Override
					public void onOk() {

						DialogManager.getInstance().hide();
					}
				});
	}

	/**
	 * This function shows the popup in the case of deficiency of the Coins
	 * currency to handle the action on positive taps
	 */
	public void showCoinsCurrencyDialog() {

		// Coin version of showBucksCurrencyDialog: the false argument picks the coins dialog, and
		// dismissing it restores the fish.
		isEvolutionPriceDeducted = false;
		TapFishUtil.showNoCurrencyDialog(false,
				new DialogNotificationAdapter() {

					@Override
					public void onDismiss() {
						DialogManager.getInstance().hide();
						fish.setNormalBitmap();
						fish.startAnimation(FishAnimation.getInstance()
								.getRandomAnimation(fish));
					}

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
				});
	}

	

	/**
	 * This function changes the color of fish to white as it was initially when
	 * the smoke is animated out
	 */
	private void showWhiteBitmap() {
		// Passes false to setWhiteBitmap once the fish has popped.
		fish.setWhiteBitmap(false);
	}

	/**
	 * Logs a festival action only when the event item has both an id and a name; for pops it also
	 * logs a separate event when the fish matches the free fish array.
	 */
	private void logActionFlurry(String flurryActionNo, String flurryActionText,
			boolean isPop) {

		EventHandler eventHandler = null;
		BubbleFishEvent bubbleFishEvent = null;
		IStoreItemModel iStoreItemModel = null;

		String flurryEventId = null;
		String flurryEventName = null;

		eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			bubbleFishEvent = (BubbleFishEvent) eventHandler.getActiveEvent();
			if (bubbleFishEvent != null) {
				iStoreItemModel = bubbleFishEvent.getEventVirtualItem();
				if (iStoreItemModel != null) {
					flurryEventId = iStoreItemModel.getId();
					flurryEventName = iStoreItemModel.getName();
				}
				if (flurryEventId != null && flurryEventName != null) {
					FlurryHandler.logFlurryEventBubbleFestivalAction(
							flurryEventId, flurryEventName, flurryActionNo,
							flurryActionText);
					if (isPop) {
						int freeItemId[] = bubbleFishEvent
								.getFreeFishSpecialItem();

						if (fish.getStoreId() == freeItemId[0]
								&& fish.getCategoryId() == freeItemId[1]
								&& fish.getVirtualItemId() == freeItemId[2]) {
							FlurryHandler.logFlurryEventBubbleFestivalFishZPopped(
									flurryEventId, flurryEventName);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the price text with the item id and name, as a speed-up event when isSpeedUp is true
	 * and a guarantee-evolve event otherwise.
	 */
	private void logFlurryEventClickPopUpYesButton(String pricein,
			int itemId, String itemName, boolean isSpeedUp) {

		IStoreItemModel iStoreItemModel = null;

		String flurryEventId = null;
		String flurryEventName = null;

		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			BubbleFishEvent bubbleFishEvent = (BubbleFishEvent) eventHandler
					.getActiveEvent();
			if (bubbleFishEvent != null) {
				iStoreItemModel = bubbleFishEvent.getEventVirtualItem();
				if (iStoreItemModel != null) {
					flurryEventId = iStoreItemModel.getId();
					flurryEventName = iStoreItemModel.getName();
				}
				if (flurryEventId != null && flurryEventName != null) {
					if (isSpeedUp) {
						FlurryHandler.logFlurryEventBubbleFestivalSpeedUp(
								flurryEventId, flurryEventName, pricein, itemId
										+ "", itemName);
					} else {
						FlurryHandler
								.logFlurryEventBubbleFestivalGuaranteeEvolve(
										flurryEventId, flurryEventName, pricein,
										itemId + "", itemName);
					}
				}
			}
		}

	}

	/**
	 * Reports the item's price in bucks when its coin price is 0, otherwise in coins; an item
	 * costing 0 coins and 15 bucks is logged with "15".
	 */
	private void logFinalStageFlurry(StoreVirtualItem storeVirtualItem) {

		final float coins = storeVirtualItem.getCoins();

		String flurryEventId = null;
		String flurryEventName = null;

		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			BubbleFishEvent bubbleFishEvent = (BubbleFishEvent) eventHandler
					.getActiveEvent();
			if (bubbleFishEvent != null) {
				IStoreItemModel iStoreItemModel = bubbleFishEvent
						.getEventVirtualItem();
				if (iStoreItemModel != null) {
					flurryEventId = iStoreItemModel.getId();
					flurryEventName = iStoreItemModel.getName();
				}
			}
		}
		if (flurryEventId != null && flurryEventName != null) {
			if (coins == 0) {
				final String bucks = new String(storeVirtualItem
						.getBucks() + "");
				FlurryHandler.logFlurryEventBubbleFestivalFinalStage(
						flurryEventId, flurryEventName, bucks,
						storeVirtualItem.visible_id, storeVirtualItem.getName());
			} else {
				final String coin = new String(storeVirtualItem
						.getCoins() + "");

				FlurryHandler.logFlurryEventBubbleFestivalFinalStage(
						flurryEventId, flurryEventName, coin,
						storeVirtualItem.visible_id, storeVirtualItem.getName());
			}
		}
	}
	
}
