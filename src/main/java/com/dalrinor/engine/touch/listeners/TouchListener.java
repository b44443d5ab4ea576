/*
 * Callback contract receiving a TouchEvent and returning whether it was handled.
 */
package com.dalrinor.engine.touch.listeners;

import com.dalrinor.engine.touch.events.TouchEvent;

public interface TouchListener 
{
	public boolean onTouchEvent(TouchEvent touchEvent);
}
