/*
 * Callback with no arguments, fired when a store menu item is clicked.
 */
package com.dalrinor.tapfish.popup.store;

public interface MenuItemClickListener {
	public void onClick();
}
