/*
 * Handles the actions picked in the detail popup for a plant or decoration in the current tank:
 * flip, bring to front, move, return to inventory and sell. Each action writes the item's record
 * through TapFishDataHelper right away. Removing or re-adding its sprite is queued on
 * GameThreadQueueManager, so that part runs in the game thread's cycle. Selling takes two steps:
 * onSell stores the item in the plant or decoration field and shows a confirmation dialog, then
 * that dialog's listener reads the field, pays the rewards and clears it. A locked tank shows an
 * info dialog instead.
 */
package com.dalrinor.tapfish.popup;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.listener.DetailPopupListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.user.UserManager;

public class PlantDecorationPopupListener implements DetailPopupListener {
	/**
	 * Decoration waiting for sale confirmation; onSell(Decoration) sets it, and
	 * sellDecorationConfirmation reads it and then clears it. Only one pending decoration is held,
	 * so a second onSell before the dialog closes replaces the first.
	 */
	private Decoration decoration = null;
	/**
	 * Plant waiting for sale confirmation, set by onSell(Plant) and cleared by
	 * sellPlantConfirmation's onOk or onCancel.
	 */
	private Plant plant = null;
		
	/**
	 * Confirmation listener for selling a plant; onSell(Plant) passes it to DialogManager.show.
	 */
	DialogNotification	sellPlantConfirmation = new DialogNotification() {
		
		@Override
		public void onOk() {
			// Both the dialog and the detail popup are closed first, even when no plant is
			// pending.
			DialogManager.getInstance().hide();
			DetailPopup.getInstance().hide();
			if(plant != null) {
				final Plant soldPlant = plant;
				// The count is read before the record is deleted and before the queued tank
				// removal. A count of 1 or less is taken to mean this is the last plant of its
				// type, which decides below whether the type and its textures are dropped.
				final int existingPlantCount = TankManager.getInstance().getExistingPlantCount(plant.getVirtualItem());
				TapFishDataHelper.getInstance().deletePlant(plant);
				// The coin animation shows the item's selling price and starts at the screen
				// centre, for example (240.0, 400.0) on a 480x800 screen. A fixed XP star of 2
				// follows from the same point.
				new TFRewardAnimationHandler().awardAnimation("reward_coin", "" + plant.getVirtualItem().getSellingPrice(), GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "coins");
				new TFRewardAnimationHandler().awardAnimation("xp_star", "2", GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "_"+"xp");
				UserManager.getInstance().updateUser();
				
				StoreVirtualItem item = plant.getVirtualItem();
				if(item != null)
				{
					// The quest key joins the store, category and item ids with dashes; ids 3, 12
					// and 105 give "3-12-105". It is logged as a sell action only when the item is
					// not null.
					String strQuestItemType = item.getStoreVisibleId() + "-" + item.getCategorVisibleId() + "-" + item.getVirtualItemId();
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeSellVirtualItem, strQuestItemType);
				}
				
				// The coin sound plays only when music is on. If playing it throws, the error is
				// logged and printed, and the rest of the sale still runs.
				if (TapFishSoundManager.getInstance().isMusicOn) {
					try {
						TapFishSoundManager.getInstance().playTickSound(R.raw.coins);
					} catch (Exception e) {
						GapiLog.e("sellPlantConfirmation(PlantDecorationPopupListener)", e);
						e.printStackTrace();
					}
				}
				// Example: with 3 of this plant in the tank, only this instance is removed (else
				// branch). With 1, the plant type is also removed from the tank and its cached
				// textures are released on the game thread.
				if(existingPlantCount <= 1) {
					TankManager.getInstance().removePlantTypeFromTank(plant.getVirtualItem());
				
					final StoreVirtualItem virtualItem = plant.getVirtualItem();
					// Textures are released inside the game-thread task, before the sprite itself
					// is removed from the tank.
					GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
						
						@Override
						public void onCycleCompletion() {				
					
								// remove and unreference textures
								if(virtualItem.isAnimatable())
								{
									// remove animatable texture
									TextureManager.getInstance().releaseCachedResources(virtualItem, 1, virtualItem.getAnimationCount());
									TextureManager.getInstance().releaseCachedResources(virtualItem, "selected", "store");
								}
								else
								{
									// Animatable items above release the numeric range 1 to
									// getAnimationCount and then release by name; other items
									// release by name only.
									TextureManager.getInstance().releaseCachedResources(virtualItem, "2", "selected", "store");
								}
									TankManager.getInstance().removeFromTank(soldPlant);
									// The task uses the captured soldPlant, so the field plant
									// is cleared once this task has been queued.
						}
					});
				}
				else {
					// Other plants of the same type remain, so the type and its textures are kept
					// and only this instance is removed.
					GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
						
						@Override
						public void onCycleCompletion() {				
							TankManager.getInstance().removeFromTank(soldPlant);	
						}
					});
				}
				plant = null;
			}
		}
		
		@Override
		public void onDismiss() {
			// Buttons are re-enabled only when the dialog closed without OK; after OK, onOk has
			// already hidden the detail popup.
			if(!DialogManager.getInstance().isOkPressed) {
				DetailPopup.getInstance().closeButton.setEnabled(true);
				DetailPopup.getInstance().moveButton.setEnabled(true);
				DetailPopup.getInstance().sellButton.setEnabled(true);
				DetailPopup.getInstance().flipButton.setEnabled(true);
				DetailPopup.getInstance().inventoryButton.setEnabled(true);
			}
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
			// Cancelling drops the pending plant, so a later onOk finds null and sells nothing.
			plant = null;
		}
	};

	
	/**
	 * Same flow as sellPlantConfirmation, using the decoration field and TankManager's decoration
	 * count and type removal.
	 */
	DialogNotification sellDecorationConfirmation = new DialogNotification() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			DetailPopup.getInstance().hide();
			if(decoration != null) {
				final Decoration soldDecoration = decoration;
				final int existingDecorationCount = TankManager.getInstance().getExistingDecorationCount(decoration.getVirtualItem());
				TapFishDataHelper.getInstance().deleteDecoration(decoration);
				new TFRewardAnimationHandler().awardAnimation("reward_coin", "" + decoration.getVirtualItem().getSellingPrice(), GameUIManager.screenWidth/2.0F , GameUIManager.screenHeight/2.0F, "coins");
				new TFRewardAnimationHandler().awardAnimation("xp_star", "2", GameUIManager.screenWidth/2.0F , GameUIManager.screenHeight/2.0F, "_"+"xp");
				UserManager.getInstance().updateUser();
			
				StoreVirtualItem item = decoration.getVirtualItem();
				if(item != null)
				{
					String strQuestItemType = item.getStoreVisibleId() + "-" + item.getCategorVisibleId() + "-" + item.getVirtualItemId();
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeSellVirtualItem, strQuestItemType);
				}
				
				if (TapFishSoundManager.getInstance().isMusicOn) {
					try {
						TapFishSoundManager.getInstance().playTickSound(R.raw.coins);
					} catch (Exception e) {
						GapiLog.e("sellDecorationConfirmation(PlantDecorationPopupListener)", e);
						e.printStackTrace();
					}
				}
				if(existingDecorationCount <= 1) {
					TankManager.getInstance().removeDecorationTypeFromTank(decoration.getVirtualItem());
					final StoreVirtualItem virtualItem = decoration.getVirtualItem();
					GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
						
						@Override
						public void onCycleCompletion() {				
		
								// remove and unreference textures
								if(virtualItem.isAnimatable())
								{
									// remove animatable texture
									TextureManager.getInstance().releaseCachedResources(virtualItem, 1, virtualItem.getAnimationCount());
									TextureManager.getInstance().releaseCachedResources(virtualItem, "selected", "store");
								}
								else
								{
									TextureManager.getInstance().releaseCachedResources(virtualItem, "2", "selected", "store");
								}						
								TankManager.getInstance().removeFromTank(soldDecoration);
								// Like plant above, the task uses the captured copy and the
								// field is cleared once the task has been queued.
						}
					});
				}
				else {
					GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
						
						@Override
						public void onCycleCompletion() {				
							TankManager.getInstance().removeFromTank(soldDecoration);	
						}
					});
				}
				decoration = null;
			}
		}
		
		@Override
		public void onDismiss() {
			if(!DialogManager.getInstance().isOkPressed) {
				DetailPopup.getInstance().closeButton.setEnabled(true);
				DetailPopup.getInstance().moveButton.setEnabled(true);
				DetailPopup.getInstance().sellButton.setEnabled(true);
				DetailPopup.getInstance().flipButton.setEnabled(true);
				DetailPopup.getInstance().inventoryButton.setEnabled(true);
			}
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
			// As in the plant case, this clears the pending decoration so onOk does nothing for
			// it.
			decoration = null;
		}
	};
	
	/**
	 * Info-only listener for the locked-tank message. Both buttons just close the dialog, and
	 * there is no pending item to clear.
	 */
	DialogNotification	pointerClick = new DialogNotification() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
	};

	@Override
	public void onFlip(Decoration decoration) {
		if(decoration != null) {			
			// Direction toggles between 0 and 1: 0 gives 1, and any other value, such as 1, gives
			// 0.
			decoration.setDirection(decoration.getDirection() == 0 ? 1 : 0);
			// The new direction is saved and the popup closed; the sprite is not re-added here.
			TapFishDataHelper.getInstance().updateDecoration(decoration);
			DetailPopup.getInstance().hide();
		}
	}

	@Override
	public void onFlip(Plant plant) {
		if(plant != null) {			
			plant.setDirection(plant.getDirection() == 0 ? 1 : 0);
			TapFishDataHelper.getInstance().updatePlant(plant);
			DetailPopup.getInstance().hide();
		}
	}

	@Override
	public void onFront(final Decoration decoration) {
		if(decoration != null) {		
			// Only an item below the tank's current max z-index is raised. An item already at the
			// max is left as is but still selected below.
			if(decoration.getZIndex() < TankManager.getInstance().getCurrentTank().getMaxZIndex()) {
				// The item takes the value returned by getAndIncrementMaxZIndex, and the record is
				// then saved with it.
				decoration.setZIndex(TankManager.getInstance().getCurrentTank().getAndIncrementMaxZIndex());
				TapFishDataHelper.getInstance().updateDecoration(decoration);
				
				// Removal and the re-add with AddInGameLayer are deferred to the game thread
				// and run there in that order.
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					
					@Override
					public void onCycleCompletion() {				
						TankManager.getInstance().removeFromTank(decoration);	
						TankManager.getInstance().getCurrentTank().AddInGameLayer(decoration);
					}
				});
			}
		}
		// Hiding the popup and setting m_selectedSpriteItem run whether or not the z-index
		// changed, which leaves the item selected as in onMove.
		DetailPopup.getInstance().hide();
		decoration.setSelected(true);
		TankManager.getInstance().m_selectedSpriteItem=decoration;
	}

	@Override
	public void onFront(final Plant plant) {
		if(plant != null) {
			if(plant.getZIndex() < TankManager.getInstance().getCurrentTank().getMaxZIndex()) {
				plant.setZIndex(TankManager.getInstance().getCurrentTank().getAndIncrementMaxZIndex());
				TapFishDataHelper.getInstance().updatePlant(plant);
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					
					@Override
					public void onCycleCompletion() {				
						TankManager.getInstance().removeFromTank(plant);	
						TankManager.getInstance().getCurrentTank().AddInGameLayer(plant);
					}
				});
			}
		}
		// Same ending as the decoration overload, except that here the item is selected before the
		// popup is hidden.
		plant.setSelected(true);
		TankManager.getInstance().m_selectedSpriteItem=plant;
		DetailPopup.getInstance().hide();
	}

	@Override
	public void onInventory(final Decoration decoration) {
		// Returning to inventory follows the sale path without rewards, quest logging or sound: it
		// deletes the tank record, adds an inventory record, then queues the sprite removal.
		if(decoration != null) {
			final int existingDecorationCount = TankManager.getInstance().getExistingDecorationCount(decoration.getVirtualItem());
			TapFishDataHelper.getInstance().deleteDecoration(decoration);
			TapFishUtil.addDecorationToInventoryDB(decoration);
			// When this is the last of its type, the type is also removed from the tank; unlike
			// selling, no textures are released here.
			if(existingDecorationCount <= 1) {
				TankManager.getInstance().removeDecorationTypeFromTank(decoration.getVirtualItem());
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					
					@Override
					public void onCycleCompletion() {				
						TankManager.getInstance().removeFromTank(decoration);	
					}
				});
			}
			else {
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					
					@Override
					public void onCycleCompletion() {				
						TankManager.getInstance().removeFromTank(decoration);	
					}
				});
				
			}
			DetailPopup.getInstance().hide();
		}
	}

	@Override
	public void onInventory(final Plant plant) {
		if(plant != null) {
			// The count is read before the record is deleted, as in the sale path, and the same
			// 1-or-less rule decides whether the type is removed.
			final int existingPlantCount = TankManager.getInstance().getExistingPlantCount(plant.getVirtualItem());
			TapFishDataHelper.getInstance().deletePlant(plant);
			TapFishUtil.addPlantToInventoryDB(plant);
			if(existingPlantCount <= 1) {
				TankManager.getInstance().removePlantTypeFromTank(plant.getVirtualItem());
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					
					@Override
					public void onCycleCompletion() {				
						TankManager.getInstance().removeFromTank(plant);	
					}
				});
			}
			else {
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					
					@Override
					public void onCycleCompletion() {				
						TankManager.getInstance().removeFromTank(plant);	
					}
				});
			}
			DetailPopup.getInstance().hide();
		}
	}

	@Override
	public void onMove(Decoration decoration) {
		// Move only hides the popup, marks the item selected and stores it as the tank's selected
		// sprite; no record is written here.
		DetailPopup.getInstance().hide();	
		decoration.setSelected(true);
		TankManager.getInstance().m_selectedSpriteItem=decoration;
	}

	@Override
	public void onMove(Plant plant) {
		DetailPopup.getInstance().hide();	
		plant.setSelected(true);
		TankManager.getInstance().m_selectedSpriteItem=plant;
	}

	@Override
	public void onSell(Decoration decoration) {
		// A tank whose isLocked() returns 1 cannot sell. The popup closes, an info dialog using
		// pointerClick is shown, and no decoration is stored as pending.
		if(TankManager.getInstance().getCurrentTank().isLocked() == 1) {
			DetailPopup.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance()
					.getMsgById("lock_tank_sell_decoration"), null, null, null, true,false, pointerClick);
		}
		else { 
			// Stored so that sellDecorationConfirmation.onOk can act on it once the user confirms.
			this.decoration = decoration;
			// The message is three config strings with the name and price between them, separated
			// by spaces; a decoration named Rock that sells for 50 gives msg1 + " Rock " + msg2 +
			// " 50 " + msg3.
			StringBuilder itemDeletionConfMsg = new StringBuilder();
			itemDeletionConfMsg.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_1")); 
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(decoration.getName());
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_2"));	
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(decoration.getVirtualItem().getSellingPrice());
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_3"));
           	// The detail popup stays open while this dialog shows; onOk hides it, and onDismiss
           	// re-enables its buttons when OK was not pressed.
           	DialogManager.getInstance().show(itemDeletionConfMsg.toString(), null, null, null, true,true, sellDecorationConfirmation);
		}
	}

	@Override
	public void onSell(Plant plant) {
		// Same locked-tank check as for decorations, using the plant message key.
		if(TankManager.getInstance().getCurrentTank().isLocked() == 1) {
			DetailPopup.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance()
					.getMsgById("lock_tank_sell_plant"), null, null, null, true,false, pointerClick);
		}
		else {
			// Pending plant for sellPlantConfirmation; the message below is built the same way as
			// for decorations.
			this.plant = plant;
			StringBuilder itemDeletionConfMsg = new StringBuilder();
			itemDeletionConfMsg.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_1")); 
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(plant.getName());
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_2"));	
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(plant.getVirtualItem().getSellingPrice());
			itemDeletionConfMsg.append(" ");
			itemDeletionConfMsg.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_3"));
	        DialogManager.getInstance().show(itemDeletionConfMsg.toString(), null, null, null, true,true, sellPlantConfirmation);
		}
	}
}
