/*
 * Contract for nodes that hold game handlers, expose a world position and recompute their
 * descendants' world positions.
 */
package com.dalrinor.engine.layers;

import android.graphics.Point;

import com.dalrinor.engine.common.GameHandler;

public interface Container
{
	public void add(GameHandler gameHandler);
	public void add(GameHandler gameHandler, int depth);
	
	public Point getWorldPosition();
	
	public void updateWorld();
}
