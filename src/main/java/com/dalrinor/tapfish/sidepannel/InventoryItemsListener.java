/*
 * Handles a tap on an inventory entry by looking up its store item and placing it in the current
 * tank through the TankManager method that matches the item's category name. A category name that
 * matches no branch does nothing. Fish eggs and bred fish must first pass a cap on different
 * trainable fish per tank, read from a remote config attribute. Special items take a bubble-fish
 * route while the active event is version 5. Each success callback removes the entry from its
 * group and calls onSuccessDeduction, which updates counts, the side panel and storage.
 */
package com.dalrinor.tapfish.sidepannel;

import android.view.View;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.store.listener.InventoryListener;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;

import java.util.ArrayList;

public class InventoryItemsListener implements InventoryListener {
	
	/**
	 * Refreshed from the data helper on every click; onSuccessDeduction removes an emptied group
	 * from it.
	 */
	ArrayList<InventoryItem> inventoryItemList;
	@Override
	public void onClick(final View v, final InventoryDB inventoryDB, final PannelManager pannelManager, final InventoryItem inventoryItem) {
		 inventoryItemList = TapFishDataHelper.getInstance().getList();

		// If the store, category and item ids match no store item, the click ends with nothing
		// done.
		final StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(inventoryDB.getStoreId(), inventoryDB.getCategoryId(), inventoryDB.getVirtualitemId());
		if (virtualItem == null){
			return;
		}

		final TapFishDataHelper tapFishDataHelper = TapFishDataHelper.getInstance();

		if(virtualItem.getCategory().getStoreName().equalsIgnoreCase("Fish Eggs")){
			String maxdifferentFishesStr = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("numberOfTrickFish");
			// A missing, empty, unparsable or negative config value becomes 0, and the check below
			// treats 0 as no limit.
			int uniqueLimit = 0;
			if (maxdifferentFishesStr != null && maxdifferentFishesStr.length() > 0){
				try{
					uniqueLimit = TapFishUtil.parseInt(maxdifferentFishesStr);
				}catch (NumberFormatException e){
					uniqueLimit = 0;
					GapiLog.e("Invalid unique fish configuration", e);
				}
			}
			if (uniqueLimit < 0){
				uniqueLimit = 0;
			}
			boolean isFishPresentOfTheType = TankManager.getInstance().getCurrentTank().fishTypes.contains(virtualItem);

			boolean isReachedToUniqueMaxLimit = (TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() >= uniqueLimit) ;
			boolean isValidTrainingVirtualitem = TapFishUtil.isTrainable(virtualItem);

			// The move is refused only when the item is trainable, no fish of its type is in the
			// tank, a limit is set and the tank's unique trainable count has reached it. With a
			// limit of 3 and a counter of 3, a new trainable type gets the dialog, while a type
			// already in the tank is allowed.
			if (!isFishPresentOfTheType && isValidTrainingVirtualitem && uniqueLimit != 0 && isReachedToUniqueMaxLimit){
				DialogManager.getInstance().show("Your fish can't be moved to tank. Maximum "+uniqueLimit+" different trainable fish are allowed in a tank." , "", "Ok", "",  true, false, new DialogNotificationAdapter() {

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
				});
				return;
			}
			// The entry is removed and the panel updated only in onSuccess; a failure changes
			// nothing.
			TankManager.getInstance().addFish(virtualItem, inventoryDB, new VirtualItemTankListener(){
				@Override
				public void onSuccess() {
					inventoryItem.inventoryDBs.remove(inventoryDB);
					onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
				}
				@Override
				public void onFailure() {
				}
			});
		}else if(virtualItem.getCategory().getStoreName().equalsIgnoreCase("Breeded")){
			// This is the same unique-fish limit check as for fish eggs.
			String maxdifferentFishesStr = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("numberOfTrickFish");
			int uniqueLimit = 0;
			if (maxdifferentFishesStr != null && maxdifferentFishesStr.length() > 0){
				try{
					uniqueLimit = TapFishUtil.parseInt(maxdifferentFishesStr);
				}catch (NumberFormatException e){
					uniqueLimit = 0;
					GapiLog.e("Invalid unique fish configuration", e);
				}
			}
			if (uniqueLimit < 0){
				uniqueLimit = 0;
			}
			boolean isFishPresentOfTheType = TankManager.getInstance().getCurrentTank().fishTypes.contains(virtualItem);

			boolean isReachedToUniqueMaxLimit = (TankManager.getInstance().getCurrentTank().getUniqueTrainingFishCounter() >= uniqueLimit) ;
			boolean isValidTrainingVirtualitem = TapFishUtil.isTrainable(virtualItem);

			if (!isFishPresentOfTheType && isValidTrainingVirtualitem && uniqueLimit != 0 && isReachedToUniqueMaxLimit){
				DialogManager.getInstance().show("Your fish can't be moved to tank. Maximum "+uniqueLimit+" different trainable fish are allowed in a tank." , "", "Ok", "",  true, false, new DialogNotificationAdapter() {

					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
				});
				return;
			}

			TankManager.getInstance().addFish(virtualItem, inventoryDB, new VirtualItemTankListener(){
				@Override
				public void onSuccess() {
					inventoryItem.inventoryDBs.remove(inventoryDB);
					onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
				}
				@Override
				public void onFailure() {
				}
			});
		}else if(virtualItem.getCategory().getStoreName().equalsIgnoreCase("SpecialItem")){
			// The bubble-fish route applies only with an active event of version 5; otherwise
			// special items go straight to addFish below.
			if (EventHandler.getInstance()!=null && EventHandler.getInstance().getActiveEvent()!=null && EventHandler.getInstance().getEventVersion()==5){
				// Bubble fish code
				long currentTime = GameTimeUtil.getInstance().getCurrentTime();
				boolean isExpired = false;
				if (EventHandler.getInstance() != null) {
					isExpired = EventHandler.getInstance().isEventTimeEnded(currentTime);
				}
				// A bubble fish placed before the event time ends goes through BubbleFishManager
				// instead of the tank's addFish.
				if(inventoryDB.isBubbleFish() == 1 && isExpired == false){
					BubbleFishManager.getInstance().addBubbleFishFromInventory(virtualItem, inventoryDB, false, new VirtualItemTankListener(){
						@Override
						public void onSuccess() {
							inventoryItem.inventoryDBs.remove(inventoryDB);
							onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
						}
						@Override
						public void onFailure() {
						}

					});
				}else{
					//To allow using bubble fish (even if event ended) if the refund request is not done yet
					ActiveEventDB activeEventDB = TapFishDataHelper.getInstance().getActiveEventDB();
					boolean isRefundedForEvent = false;
					// A missing event record, or a refund status of 1, counts as already refunded.
					if ((activeEventDB == null) || (activeEventDB.getEventStatusOfRefundedItems() == 1)) {
						isRefundedForEvent = true;
					}
					// Once the event time has ended but before the refund, the expiry action runs
					// and the inventory is reloaded. If the tapped group matches the event's free
					// fish store, category and item ids, the panel hides and nothing is placed.
					if (isExpired && !isRefundedForEvent) {
						TapFishActivity.getActivity().eventExpiryAction();
						TapFishDataHelper.getInstance().retrieveInventoryItem();
						BubbleFishEvent bubbleFishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
						if (bubbleFishEvent != null) {
							int[] specialItem = bubbleFishEvent.getFreeFishSpecialItem();
							if (specialItem != null) {
								if (inventoryItem.storeId == specialItem[0] && inventoryItem.categoryId == specialItem[1] && inventoryItem.itemId == specialItem[2]) {
									pannelManager.hide();
									return;
								}
							}
						}
					}

					// A bubble fish placed through addFish gets fresh creation times and a
					// last-fed time 86400 behind now on the game clock, so a current time of
					// 1000000 gives 913600.
					if(inventoryDB.isBubbleFish() == 1){
						long currTime = GameTimeUtil.getInstance().getCurrentTime() ;
						inventoryDB.setInventoryCreated(currTime);
						inventoryDB.setObjectCreated(currTime);
						inventoryDB.setLastFedTime(currTime - 86400L);
					}

					TankManager.getInstance().addFish(virtualItem, inventoryDB, new VirtualItemTankListener(){
						@Override
						public void onSuccess() {
							inventoryItem.inventoryDBs.remove(inventoryDB);
							onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
						}
						@Override
						public void onFailure() {
						}
					});
				}
			}else{
				// With no qualifying event, bubble fish get the same time reset before going into
				// the tank.
				if(inventoryDB.isBubbleFish() == 1){
					long currTime = GameTimeUtil.getInstance().getCurrentTime() ;
					inventoryDB.setInventoryCreated(currTime);
					inventoryDB.setObjectCreated(currTime);
					inventoryDB.setLastFedTime(currTime - 86400L);
				}
				
				TankManager.getInstance().addFish(virtualItem, inventoryDB, new VirtualItemTankListener(){
					@Override
					public void onSuccess() {
						inventoryItem.inventoryDBs.remove(inventoryDB);
						onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
					}
					@Override
					public void onFailure() {
					}
				});
			}

		}else if(virtualItem.getCategory().getStoreName().equalsIgnoreCase("Decorations")){
			// Decorations, plants and food bricks skip the limit checks and each go to their own
			// TankManager method.
			TankManager.getInstance().addDecoration(virtualItem, inventoryDB, new VirtualItemTankListener(){
				@Override
				public void onSuccess() {
					inventoryItem.inventoryDBs.remove(inventoryDB);
					onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
				}
				@Override
				public void onFailure() {
				}
			});
		}else if(virtualItem.getCategory().getStoreName().equalsIgnoreCase("Plant")){
			TankManager.getInstance().addPlant(virtualItem, inventoryDB, new VirtualItemTankListener(){
				@Override
				public void onSuccess() {
					inventoryItem.inventoryDBs.remove(inventoryDB);
					onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
				}
				@Override
				public void onFailure() {
				}
			});
		}else if(virtualItem.getCategory().getStoreName().equalsIgnoreCase("Food Bricks")){
			TankManager.getInstance().addFoodBrick(virtualItem, inventoryDB, new VirtualItemTankListener(){
				@Override
				public void onSuccess() {
					inventoryItem.inventoryDBs.remove(inventoryDB);
					onSuccessDeduction(inventoryItemList, inventoryDB, tapFishDataHelper, v, pannelManager, inventoryItem);
				}
				@Override
				public void onFailure() {
				}
			});
		}
	}

	/**
	 * Runs after one entry of a group has been placed: it updates the panel and count, then
	 * deletes the entry from storage. It does nothing if the helper's list or the group is null.
	 */
	private void onSuccessDeduction(ArrayList<InventoryItem> inventoryItemList, InventoryDB inventoryDB, TapFishDataHelper tapFishDataHelper, View v, PannelManager pannelManager, InventoryItem inventoryItem){
		if(TapFishDataHelper.getInstance().getList() != null){
			if(inventoryItem == null)
				return;

			int count = inventoryItem.count;
			// The count label is found through the tapped view's parent; an inventoryIndex of 1
			// picks the first slot's label, and any other value picks the second.
			View parent = (View) v.getParent();
			TextView countTextView = null;


			if(inventoryItem.inventoryIndex == 1){
				countTextView = (TextView) parent.findViewById(R.id.InventoryItem1CountTextView);
			}else{
				countTextView = (TextView) parent.findViewById(R.id.InventoryItem2CountTextView);
			}

			if(count == 1){ // all the items of this inventoryItem is now completed, so we need to remove the inventoryItem from the
				//inventoryItemList
				inventoryItemList.remove(inventoryItem);
				// The index is read before removal, so if it equals the new size the removed group
				// was last. For example, removing C from groups A, B, C at index 2 leaves a size
				// of 2. With 0 groups left both slots hide, with 1 left upArrowClick(0) runs, and
				// otherwise a removal from the first slot calls upArrowClick(2) while a removal
				// from the second hides slot two.
				int selectedIndex = pannelManager.inventoryItems.indexOf(inventoryItem);
				pannelManager.inventoryItems.remove(inventoryItem);
				if(selectedIndex == pannelManager.inventoryItems.size()){
					// means we have deleted the last item
					if(pannelManager.inventoryItems.size() == 0){
						// user doesnot have any item
						pannelManager.hideInventoryItemOne();
						pannelManager.hideInventoryItemTwo();

					}else if(pannelManager.inventoryItems.size() == 1){
						// user doesn't have more than one item
						pannelManager.upArrowClick(0);
					}else{
						if(inventoryItem.inventoryIndex == 1){
							pannelManager.upArrowClick(2);
						}else{
							// just make the second item list element invisible
							pannelManager.hideInventoryItemTwo();

						}
					}
				}else{
					// The removed group was not last, so downArrowClick(0) runs to refresh the
					// shown groups.
					pannelManager.downArrowClick(0);
				}
			}else{
				//we have items in the inventoryItem
				count = count - 1;
				// The count is stored back on the group and shown on the label, so 3 becomes 2.
				inventoryItem.count = count;
				countTextView.setText(""+count);
			}
			// Storage deletion runs in both branches and always after the panel update.
			tapFishDataHelper.removeFromInventory(inventoryDB);
		}
	}

}
