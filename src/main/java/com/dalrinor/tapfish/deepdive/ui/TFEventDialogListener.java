/*
 * Callback the event dialog invokes when its action button is tapped.
 */
package com.dalrinor.tapfish.deepdive.ui;

public interface TFEventDialogListener
{
	public void actionOnButton();
}
