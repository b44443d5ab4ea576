/*
 * Two callbacks: onYes with a trap item, or onNoThanks.
 */
package com.dalrinor.tapfish.breedingevent;

import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;

public interface TrapDialogListener {

	public void onYes(TFBreedingEventTrapItem trapItem);

	public void onNoThanks();
}
