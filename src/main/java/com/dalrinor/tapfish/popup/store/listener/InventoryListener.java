/*
 * Callback for a click on an inventory entry, passing the view, inventory data, side-panel manager
 * and clicked item.
 */
package com.dalrinor.tapfish.popup.store.listener;

import android.view.View;

import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.sidepannel.PannelManager;

public interface InventoryListener
{
	public void onClick(View view, InventoryDB inventoryDB,
			PannelManager pannelManager, InventoryItem inventoryItem);
}
