/*
 * Declares two no-argument callbacks, onYesClick and onNoClick, for implementers to handle.
 */
package com.dalrinor.tapfish.trainingevent.ui;

public interface ITrainingEventHireAProListener {
	public void onNoClick();
	public void onYesClick();
}
