/*
 * Implements every ItemInfoListener callback as a no-op, so a subclass overrides only what it
 * uses.
 */
package com.dalrinor.tapfish.breedingevent;

public class ItemInfoAdapter implements ItemInfoListener {

	@Override
	public void onDismissListener() {
	}

	@Override
	public void onClickView() {
	}

	@Override
	public void onClickMessage() {
	}

	@Override
	public void onFailure(String message) {
	}
}
