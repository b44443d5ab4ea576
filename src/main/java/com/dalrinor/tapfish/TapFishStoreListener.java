package com.dalrinor.tapfish;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.popup.store.listener.StoreListener;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;

/**
 * The store's buy or use action for an item that is ready on the device. Fish wait for a tap in
 * the tank, which places and charges them (GameView.dropFishItem); plants, decorations and food
 * bricks are placed and charged at once; a background is set, charged only the first time.
 */
public class TapFishStoreListener implements StoreListener {

	private static final VirtualItemTankListener tankListener = new VirtualItemTankListener() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure() {
		}
	};

	@Override
	public void onTouch(StoreVirtualItem item) {
		String storeName = item.getStoreName();
		TankManager tankManager = TankManager.getInstance();

		if (storeName.equalsIgnoreCase("Fish Eggs") || storeName.equalsIgnoreCase("Breeded")) {
			tankManager.m_fishVirtualItem = item;
			TapFishActivity.getActivity().setGameState((short) 2);
		} else if (storeName.equalsIgnoreCase("SpecialItem") || storeName.equalsIgnoreCase("Special Event Items")) {
			tankManager.m_fishVirtualItem = item;
			int eventVersion = (EventHandler.getInstance() != null) ? EventHandler.getInstance().getEventVersion() : 0;
			// Items of the running event (clams in version 4, bubble fish in version 5) are
			// dropped through menu state 12.
			TapFishActivity.getActivity().setGameState((short) ((eventVersion == 4 || eventVersion == 5) ? 12 : 2));
		} else if (storeName.equalsIgnoreCase("Plant")) {
			tankManager.addPlant(item, false, true, tankListener);
		} else if (storeName.equalsIgnoreCase("Decorations")) {
			tankManager.addDecoration(item, false, true, tankListener);
		} else if (storeName.equalsIgnoreCase("Food Bricks")) {
			tankManager.addFoodBrick(item, false, tankListener);
		} else if (storeName.equalsIgnoreCase("Backgrounds")) {
			new BackgroundManager().setBackground(false, true, false, item);
		}
	}
}
