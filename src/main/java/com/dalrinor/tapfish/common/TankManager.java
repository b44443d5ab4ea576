/*
 * Keeps the player's tanks, loaded from the database, and one current tank, and forwards adding,
 * removing and querying of tank contents to that current tank. Each add method first checks that
 * the item's bitmaps exist. If any are missing, it shows a retry dialog whose download callback
 * calls the same method again with the same arguments; otherwise it places the sprite, charges the
 * price where that applies, logs a quest action and reports through the VirtualItemTankListener.
 * Switching tanks takes two calls: loadThisTank records the wanted tank id and raises
 * m_isTankChanged, and loadCurrentTank swaps the tank, unloads the old one, points the game view
 * at the new tank's managers and posts UI updates. loadHome rebuilds the home tanks and applies
 * neighbor and in-app rewards stored in shared preferences.
 */
package com.dalrinor.tapfish.common;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.text.Text;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.gapi.activity.BaseActivity;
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
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.TFClam;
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
import com.dalrinor.tapfish.popup.DetailPopup;
import com.dalrinor.tapfish.popup.FishPopup;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.NeighborPopup;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialUtil;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TankManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static TankManager m_tankManager = null;

	/**
	 * Null until loadTanks gets a non-null result from the database; after that it is cleared and
	 * refilled on each loadTanks call.
	 */
	public ArrayList<Tank> m_gameTanks = null;
	/**
	 * Target of nearly every delegating method below; those methods do nothing, or return 0, false
	 * or null, while it is null.
	 */
	private Tank m_currentTank = null;
	/**
	 * Used only inside loadCurrentTank, to compare the old tank with the new one and to unload the
	 * old one.
	 */
	private Tank m_previousTank = null;
	/**
	 * Id of the tank loadCurrentTank should show; the value 0 makes it take the first tank in
	 * m_gameTanks and store that tank's id here.
	 */
	private int m_selectedTankID = 1;
	/**
	 * Set to true by loadThisTank; nothing in this class sets it back to false.
	 */
	public boolean m_isTankChanged = false;
	/**
	 * While true, loadThisTank skips the resource-download check; the UI runnable at the end of a
	 * full loadCurrentTank sets it back to false.
	 */
	public boolean m_loadingFirstTime = false;
	/**
	 * Recorded by clearAll and read by clearAllDeadFishes to decide whether to post
	 * downloadEventOneParentFishes.
	 */
	private boolean m_isFlushRequired = false;
	/**
	 * While true, loadCurrentTank leaves the loading window open and lets loadHome close it; only
	 * the full-load path of loadCurrentTank resets it, and its two early returns leave it set.
	 */
	private boolean m_isLoadingHomeTank = false;

	public boolean m_loadHome = false;
	/**
	 * Set to true by removeFoodFromTank(Food) even when there is no current tank.
	 */
	public boolean m_removeFood = false;
	public boolean m_removeText = false;
	/**
	 * Set to true by removeFoodBrick and to false by removeFoodBrickFromTank, so callers can
	 * request a removal and carry it out later.
	 */
	public boolean m_removeFoodBrick = false;
	/**
	 * Raised by clearAll together with m_isFlushRequired.
	 */
	public boolean m_clearAll = false;
	public boolean m_isFoodBrickPopupShowing = false;
	public boolean m_showDeadFishes = true;
	public boolean isPromotionalWindowShown = false;

	/**
	 * Captured when the singleton is built, so it always refers to the UserManager instance that
	 * existed at that time.
	 */
	private UserManager m_userManager = UserManager.getInstance();
	public StoreVirtualItem m_fishVirtualItem = null;
	/**
	 * Last decoration or plant placed through a purchase path; deselectItem clears its selected
	 * look and resets it to null.
	 */
	public Sprite m_selectedSpriteItem = null;

	/**
	 * Shared by both failure dialogs in loadThisTank; dismissing it also hides the resource
	 * download dialog, while OK hides only the notification dialog.
	 */
	private DialogNotificationListener unableToPreview = new DialogNotificationListener() {

		@Override
		public void onDismiss() {
			DownloadResourcesDialog.getInstance().hide();
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onClose() {

		}

		@Override
		public void onCancel() {

		}
	};

	public static TankManager getInstance() {
		if (m_tankManager == null) {
			m_tankManager = new TankManager();
		}
		return m_tankManager;
	}

	/**
	 * Places a fish at (x, y), usually straight from the store; the fish needs frames "1", "2",
	 * "3" and "selected". It is not charged here; the tank's addFish receives the purchased and
	 * isFromStore flags.
	 */
	public void addFish(final StoreVirtualItem fishVirtualItem, final int x, final int y, final boolean purchased, final boolean isFromStore, final VirtualItemTankListener tankListener) {
		if (fishVirtualItem == null) {
			GapiLog.i("IMAGENF", "addFish: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(fishVirtualItem, "1", "2", "3", "selected")) {
			// OK hides the dialog and downloads the item. The retry runs whatever failedCount is,
			// so if images are still missing the same dialog appears again.
			DialogManager.getInstance().show("The image for the item " + fishVirtualItem.getDescription() + " is missing, would you like to try downloading it now?", "Download Images", "Retry", "Cancel", true, true,
					new DialogNotificationListener() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
							TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

								@Override
								public void onTotalProgress(int totalProgress) {
								}

								@Override
								public void onSuccess(IStoreModel fileModel) {
								}

								@Override
								public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
								}

								@Override
								public void onDownloadingStart() {
								}

								@Override
								public void onDownloadingFinished(int failedCount, int totalCount) {
									addFish(fishVirtualItem, x, y, purchased, isFromStore, tankListener);
								}
							}, fishVirtualItem);
						}

						@Override
						public void onCancel() {
							DialogManager.getInstance().hide();
							if (tankListener != null) {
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
							final DialogManager m = DialogManager.getInstance();
							// Failure goes to the listener only when the dialog manager's
							// isOkPressed flag is false, so a dismiss that follows an OK press,
							// with the download pending, does not fail the request.
							if (!m.isOkPressed) {
								if (tankListener != null) {
									tankListener.onFailure();
								}
							}
						}
					});
		} else {
			// While the tutorial is running, except at the breeding step, the tutorial must accept
			// the FishAddedToTank action; if it returns false, the fish is not added.
			if (!TutorialController.getInstance().isTutorialComplete() && (TutorialController.getInstance().getTutorialStepIndex() != TutorialController.TutorialStep.BreedingTutorialStep.value)) {
				if (TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.FishAddedToTank, null) == false) {
					if (tankListener != null) {
						tankListener.onFailure();
					}
					return;
				}
			}

			// With no current tank the method returns without adding anything.
			if (m_currentTank != null) {
				Fish fish = m_currentTank.addFish(fishVirtualItem, x, y, purchased, false, isFromStore);
				if (fish == null) {
					if (tankListener != null) {
						tankListener.onFailure();
					}
					return;
				}

				// The new fish becomes the fish the bubble-fish manager reports popup status for.
				BubbleFishManager.getInstance().fishForPopUpStatus = fish;

				// The user record is saved before the fish enters the fish layer.
				m_userManager.updateUser();
				m_currentTank.AddInFishLayer(fish);

				// Key built as store-category-item ids; for example, store 3, category 7 and item
				// 42 give "3-7-42".
				String itemKey = fishVirtualItem.getStoreVisibleId() + "-" + fishVirtualItem.getCategorVisibleId() + "-" + fishVirtualItem.getVirtualItemId();
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem, itemKey);

				if (tankListener != null) {
					tankListener.onSuccess();
				}
			}
		}
	}

	/**
	 * Brings a fish back from inventory at its stored position, with purchased set to true. It
	 * then restores its name and shifts its timers forward by the time it spent in inventory.
	 */
	public void addFish(final StoreVirtualItem fishVirtualItem, final InventoryDB inventoryDB, final VirtualItemTankListener tankListener) {
		if (fishVirtualItem == null) {
			GapiLog.i("IMAGENF", "addFish: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(fishVirtualItem, "1", "2", "3", "selected")) {
			DialogManager.getInstance().show("The images for this Item are missing, would you like to try downloading them now?", "Download Images", "Retry", "Cancel", true, true, new DialogNotificationListener() {

				@Override
				public void onOk() {
					DialogManager.getInstance().hide();
					TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

						@Override
						public void onTotalProgress(int totalProgress) {
						}

						@Override
						public void onSuccess(IStoreModel fileModel) {
						}

						@Override
						public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
						}

						@Override
						public void onDownloadingStart() {
						}

						@Override
						public void onDownloadingFinished(int failedCount, int totalCount) {
							addFish(fishVirtualItem, inventoryDB, tankListener);
						}
					}, fishVirtualItem);
				}

				@Override
				public void onCancel() {
					DialogManager.getInstance().hide();
					if (tankListener != null) {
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
					final DialogManager m = DialogManager.getInstance();
					if (!m.isOkPressed) {
						if (tankListener != null) {
							tankListener.onFailure();
						}
					}
				}
			});
		} else {
			if (m_currentTank != null) {
				// The inventoryDB argument must be non-null here, since its position is read
				// without a check.
				Fish fish = m_currentTank.addFish(fishVirtualItem, inventoryDB.getPositionX(), inventoryDB.getPositionY(), true, false, true);
				if (fish == null) {
					tankListener.onFailure();
					return;
				} else {
					// Driven by the remote custom attribute "move_to_center". A fish past the
					// screen's width or height is recentered; on an 800x480 screen, a fish at
					// (900, 100) moves to (400, 240).
					if (TapFishUtil.parseBoolean(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("move_to_center"))) {
						if ((fish.getX() > GameUIManager.screenWidth || fish.getY() > GameUIManager.screenHeight)) {
							fish.setPosition((GameUIManager.screenWidth / 2), (GameUIManager.screenHeight / 2));
						}
					}
					// The birth time moves forward by the inventory duration, so the fish keeps
					// its age. Example: created at 1000, stored at 5000, restored at 8000 gives a
					// birth time of 4000, and the age stays 4000.
					if (!fish.isTrainable()) {
						fish.setBirthTime(inventoryDB.getObjectCreated() + (GameTimeUtil.getInstance().getCurrentTime() - inventoryDB.getInventoryCreated()));
					}

					// The same shift applies to the last feed time, so hunger does not build up
					// while the fish sits in inventory.
					fish.setLastFeedTime(inventoryDB.getLastFedTime() + (GameTimeUtil.getInstance().getCurrentTime() - inventoryDB.getInventoryCreated()));
					fish.setName(inventoryDB.getName());
					// State 0 is set before a random animation starts, so the restored fish starts
					// from that state whatever state it was stored in.
					fish.fishState = 0;
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
					m_currentTank.AddInFishLayer(fish);

					if (tankListener != null)
						tankListener.onSuccess();
					// The fish is persisted after the listener hears of success, so the stored row
					// picks up the restored timers and name.
					TapFishDataHelper.getInstance().updateFish(fish);
				}
			}
		}
	}

	/**
	 * Brings a decoration back from inventory at the screen centre. It needs only frames "2" and
	 * "selected", and its direction comes from the inventory row's last-fed-time value.
	 */
	public void addDecoration(final StoreVirtualItem decorationItem, final InventoryDB inventoryDB, final VirtualItemTankListener tankListener) {
		if (decorationItem == null) {
			GapiLog.i("IMAGENF", "addDecoration: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(decorationItem, "2", "selected")) {
			DialogManager.getInstance().show("The image for this Item is missing, would you like to retry?", "Download Images", "Retry", "Cancel", true, true, new DialogNotificationListener() {

				public void onOk() {
					DialogManager.getInstance().hide();
					TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

						@Override
						public void onTotalProgress(int totalProgress) {
						}

						@Override
						public void onSuccess(IStoreModel fileModel) {
						}

						@Override
						public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
						}

						@Override
						public void onDownloadingStart() {
						}

						@Override
						public void onDownloadingFinished(int failedCount, int totalCount) {
							addDecoration(decorationItem, inventoryDB, tankListener);
						}
					}, decorationItem);
				}

				@Override
				public void onCancel() {
					DialogManager.getInstance().hide();
					if (tankListener != null) {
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
					final DialogManager m = DialogManager.getInstance();
					if (!m.isOkPressed) {
						if (tankListener != null) {
							tankListener.onFailure();
						}
					}
				}
			});
		} else {
			if (m_currentTank != null) {
				Decoration decoration = m_currentTank.addDecoration(decorationItem, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2, false);
				if (decoration == null) {
					tankListener.onFailure();
					return;
				} else {
					// On this path a showerable item is reported as a failure. The decoration the
					// tank returned is then neither saved nor put in the game layer.
					if (decorationItem.isShowerable()) {
						tankListener.onFailure();
					} else {
						// The direction is cast from the long stored in the inventory row.
						decoration.setDirection((int) inventoryDB.getLastFedTime());
						TapFishDataHelper.getInstance().updateDecoration(decoration);
						m_currentTank.AddInGameLayer(decoration);
						tankListener.onSuccess();
					}
					return;
				}
			}
		}
	}

	/**
	 * Places the decoration with its selected bitmap shown, at the screen centre.
	 */
	public void addDecoration(StoreVirtualItem decorationItem, boolean purchased, VirtualItemTankListener tankListener) {
		addDecoration(decorationItem, purchased, true, tankListener);
	}

	/**
	 * Defaults the position to the screen centre.
	 */
	public void addDecoration(final StoreVirtualItem decorationItem, boolean purchased, boolean setSelectedBitmap, final VirtualItemTankListener tankListener) {
		addDecoration(decorationItem, purchased, setSelectedBitmap, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2, tankListener);
	}

	/**
	 * Purchase path for decorations. Showerable items turn on the tank's shower instead of placing
	 * a sprite; all other items are placed at (xPosition, yPosition) and become the selected
	 * sprite.
	 */
	public void addDecoration(final StoreVirtualItem decorationItem, final boolean purchased, final boolean setSelectedBitmap, final int xPosition, final int yPosition, final VirtualItemTankListener tankListener) {
		if (decorationItem == null) {
			GapiLog.i("IMAGENF", "addDecoration: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(decorationItem, "2", "selected")) {
			DialogManager.getInstance().show("The image for this Item is missing, would you like to retry?", "Download Images", "Retry", "Cancel", true, true, new DialogNotificationListener() {

				public void onOk() {
					DialogManager.getInstance().hide();
					TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

						public void onTotalProgress(int totalProgress) {
						}

						public void onSuccess(IStoreModel fileModel) {
						}

						public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
						}

						public void onDownloadingStart() {
						}

						public void onDownloadingFinished(int failedCount, int totalCount) {
							addDecoration(decorationItem, purchased, setSelectedBitmap, xPosition, yPosition, tankListener);
						}
					}, decorationItem);
				}

				public void onCancel() {
					DialogManager.getInstance().hide();
					if (tankListener != null) {
						tankListener.onFailure();
					}
				}

				public void onClose() {
					onCancel();
				}

				public void onDismiss() {
					DialogManager.getInstance().hide();
					final DialogManager m = DialogManager.getInstance();
					if (!m.isOkPressed)
						tankListener.onFailure();
				}
			});
		} else {
			if (m_currentTank != null) {
				// For showerable items a negative count from getDecoration keeps this true, so the
				// item is charged and a shower row is inserted below. A non-negative count skips
				// both.
				boolean isItemSavedInDB = true;
				if (decorationItem.isShowerable()) {
					int count = TapFishDataHelper.getInstance().getDecoration(decorationItem.getStoreVisibleId(), decorationItem.getCategorVisibleId(), decorationItem.getVirtualItemId(), 0);
					if (count < 0) {
						isItemSavedInDB = true;
					} else {
						isItemSavedInDB = false;
					}
				}
				// Any running shower animation is cleared before the new shower item is stored on
				// the tank and started.
				if (decorationItem.isShowerable()) {
					AnimationsManager.showerLayer.clearPreviousShowerAnimation();
					m_currentTank.setShowerEnable(1);
					m_currentTank.setShowerVirtualItemAndId(decorationItem);
					AnimationsManager.showerLayer.startShowerIfEnabled(decorationItem);
					int count = TapFishDataHelper.getInstance().getDecoration(decorationItem.getStoreVisibleId(), decorationItem.getCategorVisibleId(), decorationItem.getVirtualItemId(), 0);
					if (count < 0) {
						// The shower row takes the tank's next z index, and the tank is saved at
						// once so the raised maximum z index persists.
						TapFishDataHelper.getInstance().insertShowerDecoration(new Decoration(decorationItem, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2, getInstance().getCurrentTank().getAndIncrementMaxZIndex()));
						TapFishDataHelper.getInstance().updateTank(getInstance().getCurrentTank());
					}
				} else {
					// The tank gets the setSelectedBitmap argument, which controls whether the
					// placed sprite starts in its selected look.
					Decoration decoration = m_currentTank.addDecoration(decorationItem, xPosition, yPosition, setSelectedBitmap);
					if (decoration == null) {
						tankListener.onFailure();
						return;
					} else {
						m_selectedSpriteItem = decoration;
						m_currentTank.AddInGameLayer(decoration);
					}
				}
				// A charge happens only for unpurchased items that are either non-shower items or
				// a first shower purchase.
				if (!purchased && isItemSavedInDB) {
					StoreController.getInstance().itemPriceDeduction(decorationItem);
					// Above level 40, the XP star animation shows the item's buck price cast to
					// int; a price of 12.0 bucks shows "12".
					if (UserManager.getInstance().level > 40 && decorationItem.getBucks() > 0) {
						TFRewardAnimationHandler xpAnimation = new TFRewardAnimationHandler();
						xpAnimation.awardAnimation("xp_star", (int) decorationItem.getBucks() + "", GameUIManager.screenWidth / 2, (GameUIManager.screenHeight / 2), "_xp");
					}
					UserManager.getInstance().updateUser();
				}

				// The quest action is logged for every item placed here, whether or not it was
				// charged.
				String itemKey = decorationItem.getStoreVisibleId() + "-" + decorationItem.getCategorVisibleId() + "-" + decorationItem.getVirtualItemId();
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem, itemKey);
				tankListener.onSuccess();
			}
		}
	}

	/**
	 * Brings a plant back from inventory at the screen centre, with frames "2" and "selected"
	 * required.
	 */
	public void addPlant(final StoreVirtualItem plantItem, final InventoryDB inventoryDB, final VirtualItemTankListener tankListener) {
		if (plantItem == null) {
			GapiLog.i("IMAGENF", "addPlant: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(plantItem, "2", "selected")) {
			DialogManager.getInstance().show("The images for " + plantItem.getDescription() + " are missing, would you like to try downloading it again?", "Download Images", "Retry", "Cancel", true, true,
					new DialogNotificationListener() {

						public void onOk() {
							DialogManager.getInstance().hide();
							TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

								@Override
								public void onTotalProgress(int totalProgress) {
								}

								@Override
								public void onSuccess(IStoreModel fileModel) {
								}

								@Override
								public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
								}

								@Override
								public void onDownloadingStart() {
								}

								@Override
								public void onDownloadingFinished(int failedCount, int totalCount) {
									addPlant(plantItem, inventoryDB, tankListener);
								}
							}, plantItem);
						}

						public void onCancel() {
							DialogManager.getInstance().hide();
							if (tankListener != null) {
								tankListener.onFailure();
							}
						}

						public void onClose() {
							onCancel();
						}

						@Override
						public void onDismiss() {
							DialogManager.getInstance().hide();
							final DialogManager m = DialogManager.getInstance();
							if (!m.isOkPressed) {
								if (tankListener != null) {
									tankListener.onFailure();
								}
							}
						}
					});
		} else {
			if (m_currentTank != null) {
				Plant plant = m_currentTank.addPlant(plantItem, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2, false);

				if (plant == null) {
					tankListener.onFailure();
					return;
				} else {
					// As with decorations, the inventory row's last-fed-time value supplies the
					// plant's direction before the plant is saved.
					plant.setDirection((int) inventoryDB.getLastFedTime());
					TapFishDataHelper.getInstance().updatePlant(plant);
					m_currentTank.AddInGameLayer(plant);

					tankListener.onSuccess();
				}
			}
		}
	}

	public void addPlant(final StoreVirtualItem plantItem, boolean purchased, VirtualItemTankListener tankListener) {
		addPlant(plantItem, purchased, true, tankListener);
	}

	public void addPlant(final StoreVirtualItem plantItem, boolean purchased, boolean setSelectedBitmap, final VirtualItemTankListener tankListener) {
		addPlant(plantItem, purchased, setSelectedBitmap, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2, tankListener);
	}

	/**
	 * Purchase path for plants. It places the plant at (xPosition, yPosition), makes it the
	 * selected sprite and charges for it when purchased is false.
	 */
	public void addPlant(final StoreVirtualItem plantItem, final boolean purchased, final boolean setSelectedBitmap, final int xPosition, final int yPosition, final VirtualItemTankListener tankListener) {
		if (plantItem == null) {
			GapiLog.i("IMAGENF", "addPlant: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(plantItem, "2", "selected")) {
			DialogManager.getInstance().show("The images for " + plantItem.getDescription() + " are missing, would you like to try downloading them now?", "Download Images", "Retry", "Cancel", true, true,
					new DialogNotificationListener() {

						public void onOk() {
							DialogManager.getInstance().hide();
							TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

								@Override
								public void onTotalProgress(int totalProgress) {
								}

								@Override
								public void onSuccess(IStoreModel fileModel) {
								}

								@Override
								public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
								}

								@Override
								public void onDownloadingStart() {
								}

								@Override
								public void onDownloadingFinished(int failedCount, int totalCount) {
									addPlant(plantItem, purchased, setSelectedBitmap, xPosition, yPosition, tankListener);
								}
							}, plantItem);
						}

						public void onCancel() {
							DialogManager.getInstance().hide();
							if (tankListener != null) {
								tankListener.onFailure();
							}
						}

						public void onClose() {
							onCancel();
						}

						@Override
						public void onDismiss() {
							DialogManager.getInstance().hide();
							final DialogManager m = DialogManager.getInstance();
							if (!m.isOkPressed) {
								tankListener.onFailure();
							}
						}
					});
		} else {
			if (m_currentTank != null) {
				Plant plant = m_currentTank.addPlant(plantItem, xPosition, yPosition, true);

				if (plant == null) {
					tankListener.onFailure();
					return;
				} else {
					m_selectedSpriteItem = plant;
					// The user record is saved only after a charge; purchased plants skip both
					// steps.
					if (!purchased) {
						StoreController.getInstance().itemPriceDeduction(plantItem);
						if (UserManager.getInstance().level > 40 && plantItem.getBucks() > 0) {
							TFRewardAnimationHandler xpAnimation = new TFRewardAnimationHandler();
							xpAnimation.awardAnimation("xp_star", (int) plantItem.getBucks() + "", GameUIManager.screenWidth / 2, (GameUIManager.screenHeight / 2), "_xp");
						}
						UserManager.getInstance().updateUser();
					}
					// The plant joins the game layer after any charge, so the coin or buck change
					// comes before the plant shows.
					m_currentTank.AddInGameLayer(plant);
					String itemKey = plantItem.getStoreVisibleId() + "-" + plantItem.getCategorVisibleId() + "-" + plantItem.getVirtualItemId();
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem, itemKey);

					tankListener.onSuccess();
				}
			}
		}
	}

	/**
	 * Brings a food brick back from inventory. The tank chooses where it goes, since no
	 * coordinates are passed.
	 */
	public void addFoodBrick(final StoreVirtualItem foodBrickItem, final InventoryDB inventoryDB, final VirtualItemTankListener tankListener) {
		if (foodBrickItem == null) {
			GapiLog.i("IMAGENF", "addFoodBrickItem: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(foodBrickItem, "2", "selected")) {
			DialogManager.getInstance().show("The images for this Item are missing, would you like to try downloading them now?", "Download Images", "Retry", "Cancel", true, true, new DialogNotificationListener() {

				public void onOk() {
					DialogManager.getInstance().hide();
					TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

						@Override
						public void onTotalProgress(int totalProgress) {
						}

						@Override
						public void onSuccess(IStoreModel fileModel) {
						}

						@Override
						public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
						}

						@Override
						public void onDownloadingStart() {
						}

						@Override
						public void onDownloadingFinished(int failedCount, int totalCount) {
							addFoodBrick(foodBrickItem, inventoryDB, tankListener);
						}
					}, foodBrickItem);
				}

				public void onCancel() {
					DialogManager.getInstance().hide();
					if (tankListener != null) {
						tankListener.onFailure();
					}
				}

				public void onClose() {
					onCancel();
				}

				public void onDismiss() {
					DialogManager.getInstance().hide();
					final DialogManager m = DialogManager.getInstance();
					if (!m.isOkPressed) {
						if (tankListener != null) {
							tankListener.onFailure();
						}
					}
				}
			});
		} else {
			if (m_currentTank != null) {
				FoodBrick brick = m_currentTank.addFoodBrick(foodBrickItem);
				if (brick == null) {
					tankListener.onFailure();
					return;
				} else {
					// The creation time is set to the current game time, not a time restored from
					// inventory, and is saved right after.
					brick.setCreationTime(GameTimeUtil.getInstance().getCurrentTime());
					TapFishDataHelper.getInstance().updateFoodBrick(brick);
					m_currentTank.AddInGameLayer(brick);
					tankListener.onSuccess();
				}
			}
		}
	}

	/**
	 * Purchase path for food bricks, placed at the given coordinates.
	 */
	public void addFoodBrick(final StoreVirtualItem foodBrickItem, final boolean purchased, final int xPosition, final int yPosition, final VirtualItemTankListener tankListener) {
		if (foodBrickItem == null) {
			GapiLog.i("IMAGENF", "addFoodBrick: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(foodBrickItem, "2", "selected")) {
			DialogManager.getInstance().show("The image for the item " + foodBrickItem.getDescription() + " is missing, would you like to try downloading it now?", "Download Images", "Retry", "Cancel", true, true,
					new DialogNotificationListener() {

						public void onOk() {
							DialogManager.getInstance().hide();
							TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

								@Override
								public void onTotalProgress(int totalProgress) {
								}

								@Override
								public void onSuccess(IStoreModel fileModel) {
								}

								@Override
								public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
								}

								@Override
								public void onDownloadingStart() {
								}

								@Override
								public void onDownloadingFinished(int failedCount, int totalCount) {
									addFoodBrick(foodBrickItem, purchased, xPosition, yPosition, tankListener);
								}
							}, foodBrickItem);
						}

						public void onCancel() {
							DialogManager.getInstance().hide();
							if (tankListener != null) {
								tankListener.onFailure();
							}
						}

						public void onClose() {
							onCancel();
						}

						@Override
						public void onDismiss() {
							DialogManager.getInstance().hide();
							final DialogManager m = DialogManager.getInstance();
							if (!m.isOkPressed) {
								if (tankListener != null) {
									tankListener.onFailure();
								}
							}
						}
					});
		} else {
			if (m_currentTank != null) {
				FoodBrick brick = m_currentTank.addFoodBrick(foodBrickItem, xPosition, yPosition);

				if (brick == null) {
					tankListener.onFailure();
					return;
				} else {
					// Only unpurchased bricks are charged, with the same level-above-40 XP star
					// animation as decorations and plants.
					if (!purchased) {
						StoreController.getInstance().itemPriceDeduction(foodBrickItem);
						if (UserManager.getInstance().level > 40 && foodBrickItem.getBucks() > 0) {
							TFRewardAnimationHandler xpAnimation = new TFRewardAnimationHandler();
							xpAnimation.awardAnimation("xp_star", (int) foodBrickItem.getBucks() + "", GameUIManager.screenWidth / 2, (GameUIManager.screenHeight / 2), "_xp");
						}
					}

					// The user record is saved whether or not a charge took place.
					UserManager.getInstance().updateUser();
					String itemKey = foodBrickItem.getStoreVisibleId() + "-" + foodBrickItem.getCategorVisibleId() + "-" + foodBrickItem.getVirtualItemId();
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem, itemKey);

					tankListener.onSuccess();
				}
			}
		}
	}

	/**
	 * Defaults the position to the screen centre.
	 */
	public void addFoodBrick(StoreVirtualItem foodBrickItem, boolean purchased, VirtualItemTankListener tankListener) {
		addFoodBrick(foodBrickItem, purchased, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2, tankListener);
	}

	/**
	 * Places a clam at (x, y) after checking frames "1" and "selected". Before placing, it checks
	 * the player's bucks first and then coins against the item's price.
	 */
	public void addClam(final StoreVirtualItem clamItem, final int x, final int y, final boolean purchased, final VirtualItemTankListener tankListener) {
		if (clamItem == null) {
			GapiLog.i("IMAGENF", "addClam: VirtualItem is null!");
			if (tankListener != null) {
				tankListener.onFailure();
			}
			return;
		}

		if (!TextureManager.getInstance().isAllBitmapsExists(clamItem, "1", "selected")) {
			DialogManager.getInstance().show("The images for " + clamItem.getDescription() + " are missing, would you like to try downloading them now?", "Download Images", "Retry", "Cancel", true, true,
					new DialogNotificationListener() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
							TapFishUtil.downloadStoreVirtualItems(new MultiResourceDownloadListener() {

								@Override
								public void onTotalProgress(int totalProgress) {
								}

								@Override
								public void onSuccess(IStoreModel fileModel) {
								}

								@Override
								public void onFail(IStoreModel fileModel, Constants.StatusType status, String msg) {
								}

								@Override
								public void onDownloadingStart() {
								}

								@Override
								public void onDownloadingFinished(int failedCount, int totalCount) {
									addClam(clamItem, x, y, purchased, tankListener);
								}
							}, clamItem);
						}

						@Override
						public void onCancel() {
							DialogManager.getInstance().hide();
							if (tankListener != null) {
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
							final DialogManager m = DialogManager.getInstance();
							if (!m.isOkPressed) {
								if (tankListener != null) {
									tankListener.onFailure();
								}
							}
						}
					});
		} else {
			if (m_currentTank != null) {

				// When bucks fall short, the no-currency dialog gets true; when coins fall short,
				// it gets false. Its OK button sets game state 0 and hides the dialog, and no clam
				// is placed.
				if (clamItem.getBucks() > m_userManager.gameBucks) {
					TapFishUtil.showNoCurrencyDialog(true, new DialogNotificationAdapter() {

						public void onOk() {
							TapFishActivity.getActivity().setGameState((short) 0);
							DialogManager.getInstance().hide();
						};
					});
				} else if (clamItem.getCoins() > m_userManager.gameCoins) {
					TapFishUtil.showNoCurrencyDialog(false, new DialogNotificationAdapter() {

						public void onOk() {
							TapFishActivity.getActivity().setGameState((short) 0);
							DialogManager.getInstance().hide();
						};
					});
				} else {
					TFClam clam = TankManager.getInstance().getCurrentTank().addClam(clamItem, x, y, false);
					if (clam == null) {
						tankListener.onFailure();
						return;
					} else {
						// The price, with the tap point (x, y) passed along, is deducted here only
						// when purchased is true.
						if (purchased) {
							StoreController.getInstance().itemPriceDeduction(clamItem, new Point(x, y));
						}

						m_userManager.updateUser();
						// Clams that contain a ticket log an analytics event after the user record
						// is saved.
						if (clam.isContainTicket()) {
							FlurryHandler.logFlurryEventBuysATicketItem();
						}
					}

				}
			}
		}
	}

	/**
	 * Checked exception that holds only a message.
	 */
	class INFException extends Exception {

		INFException(String msg) {
			super(msg);
		}
	}

	/**
	 * Returns the current tank's fish list cast to ArrayList, or null when no tank is loaded.
	 */
	public ArrayList<Fish> getAllFishes() {
		return m_currentTank != null ? (ArrayList<Fish>) m_currentTank.getAllFishes() : null;
	}

	/**
	 * This and the delegating methods that follow forward to the current tank and do nothing while
	 * no tank is loaded.
	 */
	public void removeFromSubLayer(Sprite sprite) {
		if (m_currentTank != null) {
			m_currentTank.removeFromSubLayer(sprite);
		}
	}

	public void removeFishTypeFromTank(StoreVirtualItem virtualItem) {
		if (m_currentTank != null) {
			m_currentTank.removeFishTypeFromTank(virtualItem);
		}
	}

	public void removeFishFromTank(Fish fish) {
		if (m_currentTank != null) {
			m_currentTank.removeFishFromTank(fish);
		}
	}

	public void removePlantTypeFromTank(StoreVirtualItem virtualItem) {
		if (m_currentTank != null) {
			m_currentTank.removePlantTypeFromTank(virtualItem);
		}
	}

	public void removeDecorationTypeFromTank(StoreVirtualItem virtualItem) {
		if (m_currentTank != null) {
			m_currentTank.removeDecorationTypeFromTank(virtualItem);
		}
	}

	public void removeClamFromTank(TFClam clam) {
		if (m_currentTank != null) {
			m_currentTank.removeClamFromTank(clam);
		}
	}

	public void startRandomAnimation() {
		if (m_currentTank != null) {
			m_currentTank.startRandomAnimation();
		}
	}

	public void addInTextLayer(Text text) {
		if (m_currentTank != null)
			m_currentTank.addInTextLayer(text);
	}

	/**
	 * Rebuilds m_gameTanks from the stored tank rows. Each row's background id is resolved to a
	 * background row and then to a store item, and the row's timers, lock, shower settings and
	 * maximum z index are copied onto a new Tank.
	 */
	public void loadTanks() {
		ArrayList<TankDB> tankList = TapFishDataHelper.getInstance().getTanks();
		// A null result returns before the list is cleared, so the previous tanks stay; an empty
		// result clears the list.
		if (tankList == null) {
			return;
		}

		if (m_gameTanks == null) {
			m_gameTanks = new ArrayList<Tank>(tankList.size() + 1);
		}

		// Cleared before refilling, so tanks no longer in the database do not remain in the list.
		m_gameTanks.clear();
		if (tankList == null || tankList.size() == 0) {
			return;
		}

		// List order follows the database result, and loadCurrentTank falls back to the first
		// entry.
		for (TankDB tankDB : tankList) {
			BackgroundDB backgroundDB = TapFishDataHelper.getInstance().getBackgroundByID(tankDB.background);
			StoreVirtualItem backgroundItem = TapFishUtil.getVirtualItem(backgroundDB.storeID, backgroundDB.categoryID, backgroundDB.virtualItemID);
			Tank tank = new Tank(tankDB.name, backgroundItem, tankDB.maxZIndex);

			tank.setTankId(tankDB.primarykey);
			tank.setBackgroundID(tankDB.background);
			tank.setLastLoveTime(tankDB.lastLoveTime);
			tank.setLastCleanTime(tankDB.lastCleanTime);
			tank.setLastTappedTime(tankDB.lastTappedTime);
			tank.setLocked(tankDB.isLocked);
			tank.setShowerItem(tankDB.showerItem);
			tank.setShowerEnable(tankDB.showerEnable);
			tank.setShowerItemCategory(tankDB.showerItemCategory);
			tank.setMaxZIndex(tankDB.maxZIndex);
			m_gameTanks.add(tank);
		}
	}

	/**
	 * Makes the tank with m_selectedTankID current. If that id is 0, or the id is not found, it
	 * uses the first tank. An unchanged tank only hides the loading UI; a new tank unloads the old
	 * one, loads the new one, wires the game view and refreshes the UI.
	 */
	public void loadCurrentTank() {
		m_previousTank = m_currentTank;
		boolean foundTank = false;

		// Only the 0 case writes the chosen tank's id back into m_selectedTankID; the fallback
		// below leaves the unmatched id in place.
		if (m_selectedTankID == 0) {
			if (m_gameTanks != null && m_gameTanks.size() > 0) {
				m_currentTank = m_gameTanks.get(0);
				m_selectedTankID = m_gameTanks.get(0).getTankId();
				foundTank = true;
			}
		} else {
			// Every tank is checked, so if two tanks share the id, the later one wins.
			for (Tank tank : m_gameTanks) {
				if (tank.getTankId() == m_selectedTankID) {
					m_currentTank = tank;
					foundTank = true;
				}
			}
		}

		if (!foundTank && m_gameTanks.size() > 0) {
			m_currentTank = m_gameTanks.get(0);
		}

		// Reselecting the tank already shown skips unloading and loading and only hides the
		// loading indicators.
		if (m_previousTank == m_currentTank) {
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TapFishActivity.getActivity().loadingTank.setVisibility(View.INVISIBLE);
					if (!m_isLoadingHomeTank) {
						LoadingWindow.getInstance().cancel();
						TransparentDialog.getInstance().hide();
					}
				}
			});
			return;
		}
		// Reached when no tank could be chosen, for example with an empty list; the previous tank
		// is restored as current.
		if (m_currentTank == null) {
			m_currentTank = m_previousTank;
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TapFishActivity.getActivity().loadingTank.setVisibility(View.INVISIBLE);
					if (!m_isLoadingHomeTank) {
						LoadingWindow.getInstance().cancel();
						TransparentDialog.getInstance().hide();
					}
				}
			});
			return;
		} else {
			// The old tank is unloaded before the new one loads, and the reference is dropped.
			if (m_previousTank != null) {
				m_previousTank.unloadTank();
				m_previousTank = null;
			}
		}

		// Event expiry is checked before the new tank loads, so the expiry action runs first.
		if (EventHandler.getInstance() != null) {
			if (EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())) {
				TapFishActivity.getActivity().eventExpiryAction();
			}
		}

		// After loading, the game view receives the new tank's model and touch managers, so
		// drawing and touches go to this tank.
		m_currentTank.loadTank();
		TapFishActivity.getActivity().getGameView().setModelManager(m_currentTank.modelManager);
		TapFishActivity.getActivity().getGameView().setTouchManager(m_currentTank.touchManager);
		// Skipped while a neighbor's tank is shown. A version-5 active event whose tutorial stage
		// is 1 or higher drops a free bubble fish; the drop time is in minutes, so 30 becomes
		// 1800.
		if (SocialManager.getInstance().neighborShowing == false) {
			if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() == 5) {

				if (BubbleFishEventHandler.getInstance().isEventActive(m_userManager.level, GameTimeUtil.getInstance().getCurrentTime())) {
					EventState eventState = EventHandler.getInstance().getCurrentEventState();
					if (eventState != null) {
						TutorialStateTable stateTable = (TutorialStateTable) eventState.getStateTable("tutorial_state");
						int unlockedTutIndex = -1;
						if (stateTable != null && !stateTable.isEmpty()) {
							unlockedTutIndex = stateTable.get(0).getTutorialStage();
						}

						// Stage stays -1 when the tutorial state table is missing or empty, so no
						// fish drops.
						if (unlockedTutIndex >= 1) {
							((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).DropFreeBubbleFishZ(((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).getFreeFishDropTimeInMin() * 60);
						}
					}
				}
			}

			BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();
		}

		// UI work runs on the activity's UI thread. It sets the tank label, sets the lock icon and
		// hides popups, and it shows an ad when AdMob is enabled in the config.
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!m_isLoadingHomeTank) {
					LoadingWindow.getInstance().cancel();
				}
				m_loadingFirstTime = false;
				TapFishActivity.getActivity().loadingTank.setVisibility(View.INVISIBLE);
				if (TapFishActivity.getActivity().gameAviaryName != null) {
					// A neighbor's tank is labeled by id, so tank 3 shows "Tank 3"; the player's
					// own tank shows its name.
					TapFishActivity.getActivity().gameAviaryName.setText(SocialManager.getInstance().neighborShowing ? ("Tank " + m_currentTank.getTankId()) : m_currentTank.getName());
				}

				// The lock icon shows only for the player's own tank whose locked value is 1.
				if (!SocialManager.getInstance().neighborShowing && m_currentTank.isLocked() == 1) {
					TapFishActivity.getActivity().lockTank.setVisibility(View.VISIBLE);
				} else {
					TapFishActivity.getActivity().lockTank.setVisibility(View.INVISIBLE);
				}
				TransparentDialog.getInstance().hide();
				FishPopup.getInstance().hide();
				PopUpManager.getInstance().hide(NeighborPopup.class);
				DetailPopup.getInstance().hide();
				if (GapiConfig.getInstance().responseObject.isAdMobEnabled()) {
					TapFishActivity.getActivity().displayAd();
				}

			}
		});
		// Only this full-load path clears the home-tank flag.
		m_isLoadingHomeTank = false;

	}

	public Tank getCurrentTank() {
		return m_currentTank;
	}

	/**
	 * The tank is unloaded and the reference cleared, so delegating methods do nothing until the
	 * next loadCurrentTank.
	 */
	public void unloadCurrentTank() {
		if (m_currentTank != null) {
			m_currentTank.unloadTank();
		}
		m_currentTank = null;
	}

	/**
	 * Removes one food item and records a removal request.
	 */
	public void removeFoodFromTank(Food food) {
		if (m_currentTank != null) {
			m_currentTank.removeFoodFromTank(food);
		}
		m_removeFood = true;
	}

	public void removeFoodFromTank() {
		if (m_currentTank != null) {
			m_currentTank.removeFoodFromTank();
		}
	}

	/**
	 * Removes the brick now and clears the pending-removal flag set by removeFoodBrick.
	 */
	public void removeFoodBrickFromTank() {
		if (m_currentTank != null) {
			m_currentTank.removeFoodBrick();
		}
		m_removeFoodBrick = false;
	}

	/**
	 * Records a pending food-brick removal. If the food-brick popup flag is set, it also hides the
	 * NeighborPopup on the UI thread.
	 */
	public void removeFoodBrick() {
		if (TankManager.getInstance().isFoodBrickPopupShowing()) {
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PopUpManager.getInstance().hide(NeighborPopup.class);
				}
			});
		}
		m_removeFoodBrick = true;
	}

	public void reviveAll() {
		if (m_currentTank != null) {
			m_currentTank.reviveAll();
		}
	}

	/**
	 * Only records the request; the dead fish are cleared by clearAllDeadFishes.
	 */
	public void clearAll(boolean isFlushRequired) {
		m_clearAll = true;
		m_isFlushRequired = isFlushRequired;
	}

	/**
	 * Clears dead fish from the current tank. When clearAll asked for a flush, it then posts the
	 * event parent-fish download to the main looper.
	 */
	public void clearAllDeadFishes() {
		if (m_currentTank != null) {
			m_currentTank.clearAllDeadFishes();
			if (m_isFlushRequired) {
				// The post runs after this call returns and reads m_currentTank at that later
				// time.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						m_currentTank.downloadEventOneParentFishes();

					}
				});
			}
		}
	}

	public void sellAllAdultFishes() {
		if (m_currentTank != null) {
			m_currentTank.sellAllAdultFish();
		}
	}

	public void disperseFish(TouchEvent event) {

		if (m_currentTank != null) {
			m_currentTank.disperseFish(event);
		}
	}

	public int getSelectedTankID() {
		return m_selectedTankID;
	}

	public void setSelectedTankID(int selectedTankID) {
		m_selectedTankID = selectedTankID;
	}

	/**
	 * Chooses which tank loadCurrentTank will load, without loading it. Outside the first load, it
	 * gathers missing resources for the tank, its own or a neighbor's, and its background. If any
	 * are missing, the selection takes effect only after a successful download; otherwise it takes
	 * effect at once.
	 */
	public void loadThisTank(final int selectedTankID) {
		// During the first load, the download check and the loading spinner are both skipped.
		if (!m_loadingFirstTime) {

			// Background id 1 is used when no tank in the list has the requested id.
			int backGroundID = 1;
			for (int i = 0; i < m_gameTanks.size(); i++) {
				if (m_gameTanks.get(i).getTankId() == selectedTankID) {
					backGroundID = m_gameTanks.get(i).getBackgroundID();
					break;
				}
			}

			ArrayList<StoreVirtualItem> downloadList;
			// Own tanks gather restore items, and neighbor tanks gather neighbor items; both lists
			// are then passed to the same background check.
			if (!SocialManager.getInstance().neighborShowing) {

				ArrayList<StoreVirtualItem> vItems = TapFishDataHelper.getInstance().getRestoreItemsToDownload(selectedTankID, false);
				downloadList = TapFishDataHelper.getInstance().getBackGroundToDownload(vItems, "Background", 1, 2, 3, selectedTankID, false, backGroundID);

			} else {
				ArrayList<StoreVirtualItem> vItems = TapFishDataHelper.getInstance().getNeighborItemsToDownload(selectedTankID, true);
				downloadList = TapFishDataHelper.getInstance().getBackGroundToDownload(vItems, "Background", 1, 2, 3, selectedTankID, true, backGroundID);
			}

			// With missing resources, the method returns here, so the selection and the currency
			// refresh happen only in the success callback.
			if (downloadList.size() > 0) {
				DownloadResourcesDialog.getInstance().downloadResources(downloadList, "Downloading Current Tank Resources...", new DownloadResourcesListener() {

					@Override
					public void onDownloadSuccess() {
						// The success callback repeats the direct path below but refreshes bucks,
						// coins and XP only for the player's own tanks.
						getInstance().setSelectedTankID(selectedTankID);
						TapFishActivity.getActivity().loadingTank.setVisibility(View.VISIBLE);
						m_isTankChanged = true;
						TransparentDialog.getInstance().show();

						if (!SocialManager.getInstance().neighborShowing) {
							m_userManager.updateGameBucks();
							m_userManager.updateGameCoins();
							m_userManager.updateGameXps();
						}
					}

					@Override
					public void onDownloadStart() {
					}

					@Override
					public void onDownloadFailure(String errorType) {
						Handler handler = new Handler(Looper.getMainLooper());
						final String finalErrorType = errorType;
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The error text is compared ignoring case; any other error, or
								// null, shows the generic connection message.
								if (finalErrorType != null && finalErrorType.equalsIgnoreCase("No space left on device")) {

									DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "",
											true, false, unableToPreview);

								} else {
									DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);
								}
							}
						});
					}

				}, true);
				return;
			}

			// No download needed: the selection takes effect now, with the spinner and the
			// transparent dialog shown until loadCurrentTank hides them.
			getInstance().setSelectedTankID(selectedTankID);
			TapFishActivity.getActivity().loadingTank.setVisibility(View.VISIBLE);
			m_isTankChanged = true;
			TransparentDialog.getInstance().show();

			m_userManager.updateGameBucks();
			m_userManager.updateGameCoins();
			m_userManager.updateGameXps();
		} else {
			// Same as the direct path but without showing the loading spinner.
			getInstance().setSelectedTankID(selectedTankID);
			m_isTankChanged = true;
			TransparentDialog.getInstance().show();

			m_userManager.updateGameBucks();
			m_userManager.updateGameCoins();
			m_userManager.updateGameXps();
		}
	}

	public boolean getRemoveFoodBrick() {
		return m_removeFoodBrick;
	}

	public void setRemoveFoodBrick(boolean removeFoodBrick) {
		m_removeFoodBrick = removeFoodBrick;
	}

	public void feedTouch(TouchEvent event) {
		if (m_currentTank != null) {
			m_currentTank.feedTouch(event);
		}
	}

	public void loveTouch() {
		if (m_currentTank != null) {
			m_currentTank.loveTouch();
		}
	}

	public void removeFromTank(Sprite sprite) {
		if (m_currentTank != null) {
			m_currentTank.removeFromTank(sprite);
		}
	}

	public void removeFromClamLayer(Sprite sprite) {
		if (m_currentTank != null) {
			m_currentTank.removeFromClamLayer(sprite);
		}
	}

	public void removeFromTextLayer() {
		if (m_currentTank != null) {
			m_currentTank.removeFromTextLayer();
		}
	}

	public void removeFromTextLayer(Text text) {
		if (m_currentTank != null) {
			m_currentTank.removeFromTextLayer(text);
		}
		m_removeText = true;
	}

	public boolean isFoodBrickPopupShowing() {
		return m_isFoodBrickPopupShowing;
	}

	public void setIsFoodBrickPopupShowing(boolean isFoodBrickPopupShowing) {
		m_isFoodBrickPopupShowing = isFoodBrickPopupShowing;
	}

	/**
	 * Turns off the selected look of a selected decoration, plant or food brick, and calls
	 * update(0) so the sprite redraws at once. Any other sprite type is only updated before the
	 * reference is cleared.
	 */
	public void deselectItem() {
		if (m_selectedSpriteItem != null) {
			if (m_selectedSpriteItem instanceof Decoration) {
				((Decoration) m_selectedSpriteItem).setSelected(false);
			} else if (m_selectedSpriteItem instanceof Plant) {
				((Plant) m_selectedSpriteItem).setSelected(false);
			} else if (m_selectedSpriteItem instanceof FoodBrick) {
				((FoodBrick) m_selectedSpriteItem).setSelected(false);
			}
			m_selectedSpriteItem.update(0);
		}

		m_selectedSpriteItem = null;
	}

	/**
	 * Returns 0 when no tank is loaded.
	 */
	public long getCurrentTankLastTapTime() {
		return m_currentTank != null ? m_currentTank.getLastTappedTime() : 0;
	}

	public void setCurrentTankLastTapTime(long currentTankLastTapTime) {
		if (m_currentTank != null) {
			m_currentTank.setLastTappedTime(currentTankLastTapTime);
		}
	}

	public boolean isFoodBrickExists() {
		return m_currentTank != null ? m_currentTank.isFoodBrickExists() : false;
	}

	public int getHungryFishCount() {
		return m_currentTank != null ? m_currentTank.getHungryFishCount() : 0;
	}

	public long getFoodBrickRemainingTime() {
		return m_currentTank != null ? m_currentTank.getFoodBrickRemainingTime() : 0;
	}

	public int getExistingFishCount(StoreVirtualItem storeVirtualItem) {
		return m_currentTank != null ? m_currentTank.getExistingFishCount(storeVirtualItem) : 0;
	}

	public int getExistingDecorationCount(StoreVirtualItem storeVirtualItem) {
		return m_currentTank != null ? m_currentTank.getExistingDecorationCount(storeVirtualItem) : 0;
	}

	public int getExistingPlantCount(StoreVirtualItem storeVirtualItem) {
		return m_currentTank != null ? m_currentTank.getExistingPlantCount(storeVirtualItem) : 0;
	}

	public FoodBrick getExistingFoodBrick() {
		return m_currentTank != null ? m_currentTank.getExistingFoodBrick() : null;
	}

	public void setLoadingHomeTank(boolean isLoadingHomeTank) {
		m_isLoadingHomeTank = isLoadingHomeTank;
	}

	/**
	 * Returns from a neighbor visit to the player's home. It saves a bookmarked neighbor as a
	 * friend, checks the user hash and moves pending neighbor and in-app rewards out of shared
	 * preferences. It then reloads the home tanks and finishes the UI work, rewards and a
	 * background trophy check on the UI thread.
	 */
	public void loadHome() {
		if (SocialManager.getInstance().bookmarkedNeighbor != null) {
			TapFishDataHelper.getInstance().insertFriend(SocialManager.getInstance().bookmarkedNeighbor);
			SocialManager.getInstance().bookmarkedNeighbor = null;
		}

		// The hash is checked only when a user row loads.
		UserDB user = m_userManager.loadUser();
		if (user != null) {
			m_userManager.checkUserHash(user);
		}

		// Get neighbor coins and xps to add
		TFSharedPreferences sharedPref = TFPreferencesManager.getDefaultSharedPreferences();
		// Rewards earned while visiting neighbors wait in preferences; they are read here and
		// zeroed below, so each amount is applied once.
		final int coinsAdded = sharedPref.getInteger("NEIGHBOR_COINS", 0);
		final int xpsAdded = sharedPref.getInteger("NEIGHBOR_XPS", 0);
		final int bucksAdded = sharedPref.getInteger("NEIGHBOR_BUCKS", 0);

		final int inappBucksAdded = sharedPref.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
		final int inappCoinsAdded = sharedPref.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
		final long inappServerBucks = sharedPref.getLong("INAPP_SERVER_BUCKS_ON_CONNECT", 0);
		final long inappServerCoins = sharedPref.getLong("INAPP_SERVER_COINS_ON_CONNECT", 0);

		// Example: with 50 purchased bucks and 20 added while away, the total becomes 70, and 70
		// is stored as INAPP_SERVER_BUCKS_ON_CONNECT.
		m_userManager.userPurchasedBucks += inappBucksAdded;
		long userPurchasedBucks = m_userManager.userPurchasedBucks;

		m_userManager.userPurchasedCoins += inappCoinsAdded;
		long userPurchasedCoins = m_userManager.userPurchasedCoins;

		int operaionCount = 0;

		// Counters are reset only after their values have been captured in the final locals used
		// by the UI runnable.
		sharedPref.putLong("INAPP_SERVER_COINS_ON_CONNECT", userPurchasedCoins);
		sharedPref.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);

		sharedPref.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", userPurchasedBucks);
		sharedPref.putInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);

		sharedPref.putInteger("NEIGHBOR_COINS", 0);
		sharedPref.putInteger("NEIGHBOR_XPS", 0);
		sharedPref.putInteger("NEIGHBOR_BUCKS", 0);

		// The counter resets only when it equals exactly 10; other values are left as they are.
		operaionCount = sharedPref.getInteger("NEIGHBOR_TOTAL_OPERATION_COUNT", 0);
		if (operaionCount == 10) {
			operaionCount = 0;
			sharedPref.putInteger("NEIGHBOR_TOTAL_OPERATION_COUNT", operaionCount);
		}

		// Neighbor mode is turned off before tanks load, so loadThisTank and loadCurrentTank take
		// their own-tank branches.
		SocialManager.getInstance().neighborShowing = false;
		loadTanks();
		m_isLoadingHomeTank = true;
		loadCurrentTank();

		// The tank name is taken from the last tank whose id matches m_selectedTankID, and stays
		// empty if none does.
		String tankName = "";
		for (Tank tank : m_gameTanks) {
			if (tank.getTankId() == m_selectedTankID) {
				tankName = tank.getName();
			}
		}

		// Gift rewards are counted on the calling thread before the UI post; the gift button
		// appears only for a positive count.
		final int totalRewards = TapFishDataHelper.getInstance().getGlobalGiftRewardItems().size();

		final String selectedTankName = tankName;
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TapFishActivity.getActivity().gameAviaryName.setText(selectedTankName);
				TapFishActivity mainUIActiviy = TapFishActivity.getActivity();
				if (totalRewards > 0) {
					mainUIActiviy.eventGiftButtonLayout.setVisibility(View.VISIBLE);
					mainUIActiviy.totalEventGifts.setText(totalRewards + "");
				}
				// Each positive in-app amount gets a reward animation and a thank-you dialog built
				// from config messages.
				if (inappBucksAdded > 0) {
					TFRewardAnimationHandler animationHandler = new TFRewardAnimationHandler();
					animationHandler.awardAnimation("reward_bucks_anim", inappBucksAdded + "", GameUIManager.screenWidth / 2, GameUIManager.screenHeight / 2, "bucks");
					DialogManager.getInstance().show(
							GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + inappBucksAdded + " " + GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"),
							GapiConfig.getInstance().getMsgById("fish_bucks_purchased"), "Ok", "", true, false, new DialogNotification() {

								@Override
								public void onOk() {
									DialogManager.getInstance().hide();
								}

								@Override
								public void onCancel() {
									DialogManager.getInstance().hide();
								}
							});
				}
				if (inappCoinsAdded > 0) {
					TFRewardAnimationHandler animationHandler = new TFRewardAnimationHandler();
					animationHandler.awardAnimation("reward_coin", inappCoinsAdded + "", GameUIManager.screenWidth / 2, GameUIManager.screenHeight / 2, "coins");
					DialogManager.getInstance().show(
							GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + inappCoinsAdded + " " + GapiConfig.getInstance().getMsgById("fish_coins_and_helping_support_us"),
							GapiConfig.getInstance().getMsgById("fish_coins_purchased"), "Ok", "", true, false, new DialogNotification() {

								@Override
								public void onOk() {
									DialogManager.getInstance().hide();
								}

								@Override
								public void onCancel() {
									DialogManager.getInstance().hide();
								}
							});
				}

				// Neighbor coins, XP and bucks are applied through the user manager on the UI
				// thread.
				m_userManager.updateGameCoins(coinsAdded);
				m_userManager.updateGameXps(xpsAdded);
				m_userManager.updateGameBucks(bucksAdded);

				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeVisitNeighbor, null);

				// run() is called directly, so the user record is saved on this thread before the
				// buttons and popups update.
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						m_userManager.updateUser();
					}
				};
				runnable.run();

				TapFishActivity.getActivity().showEventButton();
				GoogleInappUtil.showGiftButton(BaseActivity.getContext());
				FishPopup.getInstance().hide();
				DetailPopup.getInstance().hide();

				TapFishActivity.getActivity().EnableAllOperations();
				LoadingWindow.getInstance().cancel();
				TransparentDialog.getInstance().hide();

				// The trophy check runs on a new thread. Its result is posted to the main looper,
				// and each non-null key's image name is shown as a bubble popup.
				final Runnable r = new Runnable() {

					@Override
					public void run() {
						final HashMap<String, String> trophyUnlocked = TrophyHandler.getInstance().checkTrophyUnlocked(null, true);

						// Update the UI about the unlocked trophy
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (trophyUnlocked != null) {
									for (String key : trophyUnlocked.keySet()) {
										if (key != null) {
											String imageName = trophyUnlocked.get(key);
											if (TapFishActivity.getActivity() != null) {
												TapFishBubblePopupManager.getInstance().show(imageName);
											}
										}
									}
								}
							}
						});

					}
				};

				Thread thread = new Thread(r);
				thread.start();
			}
		});
	}

	/**
	 * Returns the first tank in m_gameTanks with the given id, or null if none matches. With ids
	 * 1, 2 and 3, asking for 2 returns the second tank and asking for 9 returns null.
	 */
	public Tank getTankByTankId(int tankid) {
		Tank localTank = null;
		Iterator tankIterator = m_gameTanks.iterator();
		Tank t;
		do {
			if (!tankIterator.hasNext()) {
				return localTank;
			}
			t = (Tank) tankIterator.next();
		} while (t.getTankId() != tankid);
		return t;
	}
}
