/*
 * Root container of the scene: it holds game handlers, forwards update, draw and destroy calls to
 * them under its own monitor, and serves as the world origin for attached layers. Its world
 * position is simply its origin, which Layer.updateWorld adds to each layer's origin. Drawing
 * fills the canvas with blue, wraps the children in an optional uniform canvas scale, then
 * restores the canvas. A scale change follows the same pre-reposition, scale, post-reposition
 * order as Layer, except that a sprite's new scale is its current scale multiplied by the
 * manager's factor.
 */
package com.dalrinor.engine.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.ArrayList;

public class ModelManager implements GameHandler, Container
{
	protected Point origin = new Point();

	/**
	 * Final, so the list object never changes; getChildren hands out this same list.
	 */
	protected final ArrayList<GameHandler> children = new ArrayList<GameHandler>(15);
	
	protected boolean touchEnabled = true;
	
	/**
	 * Applied only to the canvas in onDraw, separately from scaleX and scaleY, which are pushed
	 * into the children.
	 */
	private float canvasScale = 1.0f;
	
		
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	
	public ModelManager()
	{
		children.clear();
		origin.x = 0;
		origin.y = 0;
	}
	
	private void postRepositionXChildren()
	{
		for(GameHandler handler : children)
		if(handler instanceof Sprite)
		{
			((Sprite)handler).postRepositionX(scaleX);
		}
	}
	
	private void postRepositionYChildren()
	{
		for(GameHandler handler : children)
		if(handler instanceof Sprite)
		{
			((Sprite)handler).postRepositionY(scaleY);
		}
	}
	
	private void preRepositionXChildren()
	{
		for(GameHandler handler : children)
		if(handler instanceof Sprite)
		{
			((Sprite)handler).preRepositionX(scaleX);
		}
	}
	
	private void preRepositionYChildren()
	{
		for(GameHandler handler : children)
		if(handler instanceof Sprite)
		{
			((Sprite)handler).preRepositionY(scaleY);
		}
	}
	
	/**
	 * Sprite scales compound: a sprite at scale 2 becomes 3 when scaleX is set to 1.5, and setting
	 * it again multiplies again. Layers instead receive the manager's factor directly and pass it
	 * on to their own children.
	 */
	private void scaleXChildren()
	{
		for(GameHandler handler : children)
		{
			//handler is a sprite and can be scaled
			if(handler instanceof Sprite)
			{
				Sprite spriteChild = (Sprite)handler;
				spriteChild.setScaleX(scaleX*spriteChild.getScaleX());
			}
			//handler is a container and can be scaled
			else if(handler instanceof Layer)
			{
				((Layer)handler).setScaleX(scaleX);
			}
		}
	}
	
	private void scaleYChildren()
	{
		for(GameHandler handler : children)
		{
			//handler is a sprite and can be scaled
			if(handler instanceof Sprite)
			{
				Sprite spriteChild = (Sprite)handler;
				spriteChild.setScaleY(scaleY*spriteChild.getScaleY());
			}
			//handler is a container and can be scaled
			else if(handler instanceof Layer)
			{
				((Layer)handler).setScaleY(scaleY);
			}
		}
	}
	
	
	@Override
	public void add(GameHandler handler)
	{
		if(handler instanceof Sprite)
		{
			((Sprite) handler).setParent(this);
		}
		else if(handler instanceof Layer)
		{
			((Layer) handler).setParent(this);
			((Layer) handler).updateWorld();
		}

		/**
		 * Keep this synchronized, anything adding to a layer will be updating as well. That can cause concurrent modification
		 * errors
		 */
		
		synchronized (this)
		{
			children.add(handler);
		}
	}
	
	@Override
	public void add(GameHandler handler, int layerDepth)
	{
		if(handler instanceof Sprite)
		{
			((Sprite) handler).setParent(this);
		}
		
		else if(handler instanceof Layer)
		{
			((Layer) handler).setParent(this);
			((Layer) handler).updateWorld();
		}

		// Any exception, not only a bad index, is caught here. It is logged as an error, followed
		// by an info message that uses the default text when the exception carries no message.
		try
		{
			synchronized (this)
			{
				children.add(layerDepth, handler);
			}
		}
		
		catch (Exception e)
		{
			String defaultMsg = "Error in com.dalrinor.engine.model.ModelManager.add(GameHandler, int)";
			String msg = e.getMessage();
			if (null == msg)
			{
				msg = defaultMsg;
			}
			GapiLog.e("add(ModelManager)", e);
			GapiLog.i(ModelManager.class.getName(), msg);
		}
	}
	
	public void clear()
	{	
		synchronized (this)
		{
			children.clear();
		}
	}
	
	public float getCanvasScale()
	{
		return canvasScale;
	}

	public ArrayList<GameHandler> getChildren()
	{
		return children;
	}

	public Point getOrigin()
	{
		return origin;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	//essentially world coordinates, the game manager's coordinates always equal the world
	public Point getWorldPosition()
	{
		// Returns the origin object itself; layers read it only when updateWorld runs.
		return origin;
	}

	public boolean isTouchEnabled()
	{
		return touchEnabled;
	}
	
	public void onDestroy()
	{
		synchronized (this)
		{
			int size = children.size();
			for (int i = 0; i < size; i++)
			{
				children.get(i).onDestroy();
			}
			// Children are destroyed first and then removed, so the manager holds none afterwards.
			children.clear();
		}

	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
			/*fill the background with blue before drawing*/
			canvas.drawColor(Color.BLUE);
			// Saving before scaling and restoring after drawing stops the scale from carrying over
			// to anything drawn on the canvas later.
			canvas.save();
			
			// Example: a canvasScale of 0.5 draws every child at half size, shrunk toward the
			// canvas's top-left corner.
			if (canvasScale != 1.f)
			{
				canvas.scale(canvasScale, canvasScale);
			}

			synchronized(this)
			{
				// The size is read once before the loop; the monitor stops add and remove, which
				// lock the same object, from changing the list meanwhile.
				int size = children.size();

				GameHandler child;
				for (int i = 0; i < size; i++)
				{
					child = children.get(i);
					child.onDraw(canvas);
				}
			}
			canvas.restore();
		}			
	}
	
	public void remove(GameHandler handler)
	{
		synchronized (this)
		{
			children.remove(handler);
		}
	}


	public void setCanvasScale(float scale)
	{
		this.canvasScale = scale;
	}
	
	public void setOrigin(Point origin)
	{
		this.origin = origin;
		
		// Unlike Layer, the recalculation always runs, because the manager has no parent whose
		// position it must wait for.
		updateWorld();
	}
	
	//use setScaleX or setScaleY to keep aspect ratio
	public void setScale(float scale)
	{
			if(this.scaleX == scale && this.scaleY == scale)
			{
				return;
			}
	}

	public void setScaleX(float scaleX)
	{
		// Pre-repositioning sees the old scaleX and post-repositioning the new one.
		preRepositionXChildren();
		this.scaleX = scaleX;
		scaleXChildren();
		postRepositionXChildren();
	}
	
	public void setScaleY(float scaleY)
	{
		preRepositionYChildren();
		this.scaleY = scaleY;
		scaleYChildren();
		postRepositionYChildren();
	}
	
	public void setTouchEnabled(boolean touchEnabled)
	{
		this.touchEnabled = touchEnabled;
	}
	
	@Override
	public void update(float elapsedTime)
	{
				synchronized(this)
				{
					for(int i = 0; i < children.size(); i++)
					{
						children.get(i).update(elapsedTime);
					}
				}
		
	}
	
	public void updateWorld()
	{
		// Only direct Layer children are visited; each recomputes its position from this origin
		// and recurses into its own Layer children.
		synchronized(this)
		{
			for(GameHandler handler: children)
			{
				if(handler instanceof Layer)
				{
					((Layer)handler).updateWorld();
				}
			}
		}
	}

}
