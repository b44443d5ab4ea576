/*
 * Contract for objects that consume a TouchEvent and report handling.
 */
package com.dalrinor.engine.touch.handlers;

import com.dalrinor.engine.touch.events.TouchEvent;

public interface TouchHandler 
{
	public boolean onTouchEvent(TouchEvent event);
}
