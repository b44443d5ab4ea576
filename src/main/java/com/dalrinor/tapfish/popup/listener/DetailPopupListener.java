/*
 * Callbacks for a detail popup's sell, flip, move, front and inventory actions. Each action is
 * overloaded, once for a Decoration and once for a Plant, and passes the item it applies to.
 */
package com.dalrinor.tapfish.popup.listener;

import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.plant.Plant;

public interface DetailPopupListener {
	public void onSell(Decoration decoration);
	public void onFlip(Decoration decoration);
	public void onMove(Decoration decoration);
	public void onFront(Decoration decoration);
	public void onInventory(Decoration decoration);
	public void onSell(Plant plant);
	public void onFlip(Plant plant);
	public void onMove(Plant plant);
	public void onFront(Plant plant);
	public void onInventory(Plant plant);
}
