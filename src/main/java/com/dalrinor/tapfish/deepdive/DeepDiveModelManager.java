/*
 * Groups child handlers and forwards update, draw and destroy to each child in list order, so a
 * child's index is its draw order. Update, draw, remove and destroy synchronize on this instance,
 * so a removal waits until any pass in progress finishes. getWorldPosition returns null and
 * updateWorld does nothing.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Canvas;
import android.graphics.Point;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.sprites.Sprite;

import java.util.ArrayList;

public class DeepDiveModelManager implements GameHandler, Container
{
	protected final ArrayList<GameHandler> children = new ArrayList<GameHandler>(5);
	private float canvasScale = 1.0f;
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;

	@Override
	public void add(GameHandler handler)
	{
		// Only Sprite children get this container as their parent. The layer overload below does
		// not set it.
		if (handler instanceof Sprite)
			((Sprite) handler).setParent(this);
		children.add(handler);
	}

	@Override
	public void add(GameHandler handler, int layer)
	{
		// The layer is a list index from 0 to the current size; any other value throws
		// IndexOutOfBoundsException.
		children.add(layer, handler);

	}

	public float getCanvasScale()
	{
		return canvasScale;
	}

	@Override
	public Point getWorldPosition()
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		synchronized (this)
		{
			int aLen = children.size();
			for (int i = 0; i < aLen; i++)
			{
				children.get(i).onDestroy();
			}
			// The list is emptied only after every child has been destroyed.
			children.clear();
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		synchronized (this)
		{
			int aLen = children.size();
			for (int i = 0; i < aLen; i++)
			{
				children.get(i).onDraw(canvas);
			}
		}
	}

	public void remove(GameHandler child)
	{
		synchronized (this)
		{
			children.remove(child);
		}
	}

	public void setCanvasScale(float scale)
	{
		this.canvasScale = scale;
	}

	@Override
	public void update(float deltaTime)
	{
		synchronized (this)
		{
			int aLen = children.size();
			for (int i = 0; i < aLen; i++)
			{
				children.get(i).update(deltaTime);
			}
		}
	}

	@Override
	public void updateWorld()
	{
	}
}
