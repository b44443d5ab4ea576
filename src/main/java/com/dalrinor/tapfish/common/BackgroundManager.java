/*
 * Records, pays for and applies tank backgrounds. changeBackground first checks that the item's
 * "default" bitmap exists. If it does, it looks up the item's row and, when there is none, inserts
 * a row, charges the price unless the item is free, updates the user, resets game state and logs a
 * buy quest. If the bitmap is missing, it starts a download, shows a red message and logs an
 * error. changeNewBackground then puts the stored id and item on the current tank and saves it, so
 * it must follow a successful changeBackground.
 */
package com.dalrinor.tapfish.common;

import android.graphics.Color;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.user.UserManager;

/**
 * Background state is held in static fields shared by all instances. newBackgroundId is written by
 * changeBackground and read by changeNewBackground. backgroundId is a separate field, changed only
 * through setBackgroundId.
 */
public class BackgroundManager {
	/**
	 * Last item given to changeBackground; changeNewBackground reads it through
	 * getBackgroundVirtualItem.
	 */
	private static StoreVirtualItem backgroundVirtualItem = null;
	public static int backgroundId = 0;
	public static boolean backgroundChanged = false;
	/**
	 * Row id found or inserted by the last changeBackground, or -1 when the lookup and the insert
	 * both returned -1.
	 */
	private static int newBackgroundId = 0;

	public void addBackgroundToBackgroundDB(StoreVirtualItem backgroundVirtualItem,
			boolean isFree) {
		TapFishDataHelper tapfishDataHelper = TapFishDataHelper.getInstance();

		// A lookup of -1 means there is no row yet; if a row already exists, nothing happens, so
		// calling again never charges twice.
		if (tapfishDataHelper.getBackgroundID(
				backgroundVirtualItem.getStoreVisibleId(),
				backgroundVirtualItem.getCategorVisibleId(),
				backgroundVirtualItem.getVirtualItemId()) == -1) {
			BackgroundDB backgroundDB = new BackgroundDB();
			backgroundDB.storeID = backgroundVirtualItem.getStoreVisibleId();
			backgroundDB.categoryID = backgroundVirtualItem
					.getCategorVisibleId();
			backgroundDB.virtualItemID = backgroundVirtualItem
					.getVirtualItemId();

			TapFishDataHelper.getInstance().insertBackground(backgroundDB);

			// Free items skip the charge, the reward animation and the user update, but still
			// reset the game state and log the quest.
			if (isFree == false) {
				StoreController.getInstance().itemPriceDeduction(backgroundVirtualItem);
				// Above level 40, a bucks price shows an xp_star reward at screen centre with the
				// bucks cast to int as its label, e.g. 12.0 bucks gives "12".
				if (UserManager.getInstance().level > 40 && backgroundVirtualItem.getBucks() > 0) {
					new TFRewardAnimationHandler().awardAnimation("xp_star", ""
							+ (int) backgroundVirtualItem.getBucks(),
							GameUIManager.screenWidth / 2.0f,
							GameUIManager.screenHeight / 2.0f, "_xp");
				}

				UserManager.getInstance().updateUser();
			}

			TapFishActivity.getActivity().setGameState((short) 0);
			// The quest item id is storeId-categoryId-itemId, e.g. store 3, category 1, item 7
			// gives "3-1-7".
			String itemId = backgroundVirtualItem.getStoreVisibleId() + "-"
					+ backgroundVirtualItem.getCategorVisibleId() + "-"
					+ backgroundVirtualItem.getVirtualItemId();
			TFQuestHandler.getInstance().logQuestActionOfType(
					TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem,
					itemId);
		}
	}

	public boolean changeBackground(StoreVirtualItem backgroundVirtualItem, boolean isFree) {
	
		// The item must not be null and every listed bitmap must exist; otherwise the else branch
		// starts a download or logs the null item.
		if (backgroundVirtualItem != null
				&& TextureManager.getInstance().isAllBitmapsExists(backgroundVirtualItem, new String[] { "default" })) {
			TapFishDataHelper tapfishDataHelper = TapFishDataHelper
					.getInstance();
			setBackgroundVirtualItem(backgroundVirtualItem);
			newBackgroundId = tapfishDataHelper.getBackgroundID(
					backgroundVirtualItem.getStoreVisibleId(),
					backgroundVirtualItem.getCategorVisibleId(),
					backgroundVirtualItem.getVirtualItemId());
			// When a row already exists, that counts as success with no charge; only a new row
			// goes through the insert, the charge and the quest log.
			boolean isSuccess = (newBackgroundId != -1);
			if (newBackgroundId == -1) {
				BackgroundDB backgroundDB = new BackgroundDB();

				backgroundDB.storeID = backgroundVirtualItem.getStoreVisibleId();
				backgroundDB.categoryID = backgroundVirtualItem
						.getCategorVisibleId();
				backgroundDB.virtualItemID = backgroundVirtualItem
						.getVirtualItemId();

				newBackgroundId = TapFishDataHelper.getInstance().insertBackground(
						backgroundDB);
				// Here success depends only on the insert returning an id other than -1.
				isSuccess = (newBackgroundId != -1);
				if (isFree == false) {
					StoreController.getInstance().itemPriceDeduction(backgroundVirtualItem);
					if (UserManager.getInstance().level > 40 && backgroundVirtualItem.getBucks() > 0) {
						new TFRewardAnimationHandler().awardAnimation("xp_star",
								"" + (int) backgroundVirtualItem.getBucks(),
								GameUIManager.screenWidth / 2.0f, GameUIManager.screenHeight / 2.0f, "_xp");
					}

					UserManager.getInstance().updateUser();
				}

				TapFishActivity.getActivity().setGameState((short) 0);
				String itemId = backgroundVirtualItem.getStoreVisibleId() + "-"
						+ backgroundVirtualItem.getCategorVisibleId() + "-"
						+ backgroundVirtualItem.getVirtualItemId();
				TFQuestHandler.getInstance().logQuestActionOfType(
						TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem,
						itemId);
			}
			// Set on both paths, even when isSuccess is false.
			backgroundChanged = true;
			return isSuccess;
		} else {
			if (backgroundVirtualItem != null) {
				// Starts fetching the item's resources; the background is not changed here, so the
				// caller has to call changeBackground again once the bitmap exists.
				DownloadManager dm = new DownloadManager();
				dm.downloadMissingVirtualItems(backgroundVirtualItem);
				AnimationsManager am = new AnimationsManager();
				// Red text, size 20, that moves from screen centre to 50 pixels above it.
				am.showTextAnimation(GapiConfig.getInstance().getMsgById("image_not_found"), (int) GameUIManager.screenWidth / 2,
						(int) GameUIManager.screenHeight / 2, (int) GameUIManager.screenWidth / 2, (int) GameUIManager.screenHeight / 2 - 50,
						20, Color.RED);
				String message = "changeBackground: VirtualItem : " + backgroundVirtualItem.getName()
						+ " Path: " + backgroundVirtualItem.getPath();
				Throwable throwable = new INFException(message);
				GapiLog.e("IMAGENF", throwable);
			} else {
				Throwable throwable = new INFException(
						"changeBackground: backgroundVirtualItem is null!");
				GapiLog.e("IMAGENF", throwable);
			}
			return false;
		}
	}

	public void changeNewBackground() {
		Tank tank = TankManager.getInstance().getCurrentTank();
		// Uses newBackgroundId and the static item from the last changeBackground; the old
		// background is removed before the new one is added, then the tank is saved.
		tank.setBackgroundID(newBackgroundId);
		tank.backgroundVirtualItem = getBackgroundVirtualItem();
		tank.removeBackground();
		tank.addBackground();
		TapFishDataHelper.getInstance().updateTank(tank);
	}

	public int getBackgroundId() {
		return backgroundId;
	}

	public StoreVirtualItem getBackgroundVirtualItem() {
		return backgroundVirtualItem;
	}

	public boolean isBackgroundChanged() {
		return backgroundChanged;
	}

	/**
	 * isFromStore takes priority over isShowButtton; the other two paths only record the row and
	 * do not change the tank; the method returns true on every path.
	 */
	public boolean setBackground(boolean isFree, boolean isFromStore,
			boolean isShowButtton, StoreVirtualItem virtualItem) {
		if (isFromStore) {
			changeBackground(virtualItem, isFree);

		} else if (isShowButtton) {

			addBackgroundToBackgroundDB(virtualItem, isFree);
			// After recording the row, opens the store item view, passing the static backgroundId
			// first, then the item's category and item ids.
			TapFishActivity
					.getActivity()
					.getStoreManager()
					.showItem(BackgroundManager.backgroundId,
							virtualItem.getCategorVisibleId(),
							virtualItem.getVirtualItemId(), true, isShowButtton);

		} else {
			addBackgroundToBackgroundDB(virtualItem, isFree);
		}

		return true;
		
	}

	public void setBackgroundChanged(boolean backgroundChanged) {
		BackgroundManager.backgroundChanged = backgroundChanged;
	}

	public void setBackgroundId(int backgroundId) {
		BackgroundManager.backgroundId = backgroundId;
	}

	public void setBackgroundVirtualItem(StoreVirtualItem backgroundVirtualItem) {
		BackgroundManager.backgroundVirtualItem = backgroundVirtualItem;
	}
	
	
	/**
	 * Inner class that wraps the message so GapiLog.e gets a Throwable for missing-image reports.
	 */
	class INFException extends Exception {
		
		private static final long serialVersionUID = 1L;

		INFException(String message) {
			super(message);
		}
	}
}
