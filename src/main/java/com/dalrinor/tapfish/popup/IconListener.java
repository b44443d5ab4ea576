package com.dalrinor.tapfish.popup;

/**
 * An interface listener class which used to notify the target once its angle is changed
**/
public interface IconListener
{
	/**
	 * An abstract method which gets called once an image angle is changed
	 * @param angle
	 */
	public void changeInAngle(float angle);
}
