/*
 * Four callbacks: a dismissal, two clicks and a failure with a message.
 */
package com.dalrinor.tapfish.breedingevent;

public interface ItemInfoListener {

	public void onDismissListener();

	public void onClickView();

	public void onClickMessage();

	public void onFailure(String message);
}
