/*
 * Callback invoked with the store virtual item that the user touched.
 */
package com.dalrinor.tapfish.popup.store.listener;

import com.dalrinor.bean.StoreVirtualItem;

public interface StoreListener
{
	public void onTouch(StoreVirtualItem item);
}
