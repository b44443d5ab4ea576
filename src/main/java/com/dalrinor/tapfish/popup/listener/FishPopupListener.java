/*
 * Callbacks a fish popup calls to hide, and to sell, rename, speed up or inventory a Fish.
 */
package com.dalrinor.tapfish.popup.listener;

import com.dalrinor.tapfish.fish.Fish;

public interface FishPopupListener {
	public void hide();
	public void onSell(Fish fish);
	public void onRename(Fish fish);
	public void onSpeedUp(Fish fish);
	public boolean onInventory(Fish fish);
}
