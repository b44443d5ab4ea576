/*
 * Game component contract: draw to a Canvas, advance by elapsed time, and teardown through
 * onDestroy.
 */
package com.dalrinor.engine.common;

import android.graphics.Canvas;

public interface GameHandler extends MemoryHandler{
	public void onDraw(Canvas canvas);
	public void update(float elapsedTime) ;
}
