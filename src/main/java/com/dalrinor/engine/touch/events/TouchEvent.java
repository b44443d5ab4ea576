/*
 * Carries a MotionEvent together with one target that is either a sprite or a layer. Both setters
 * write the same field, and each getter casts it, so asking for the other type throws
 * ClassCastException.
 */
package com.dalrinor.engine.touch.events;

import android.view.MotionEvent;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;

public class TouchEvent 
{
	private MotionEvent motionEvent = null;
	private GameHandler gameHandler = null;
	
	public Layer getLayer() 
	{
		return (Layer)gameHandler;
	}
	
	public MotionEvent getMotionEvent() 
	{
		return motionEvent;
	}

	public Sprite getSprite() 
	{
		return (Sprite)gameHandler;
	}

	public void setLayer(final Layer target) 
	{
		gameHandler = target;
	}
	
	public void setMotionEvent(MotionEvent motionEvent) 
	{
		this.motionEvent = motionEvent;
	}
	
	public void setSprite(Sprite target) 
	{
		gameHandler = target;
	}
}
