/*
 * Scene-graph node that holds child game handlers and forwards update, draw and destroy calls to
 * them in list order, guarding the list with its own monitor. Its world position is its origin
 * added to its parent's world position, and updateWorld pushes that recalculation down through
 * nested Layer children. A scale change runs over the children in a fixed sequence: sprites are
 * pre-repositioned with the old factor, children get the new factor, then sprites are
 * post-repositioned. Touch events go to an optional listener, and touch counts as enabled only
 * when this layer and every Layer or ModelManager ancestor allow it.
 */
package com.dalrinor.engine.layers;

import android.graphics.Canvas;
import android.graphics.Point;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.ArrayList;

public class Layer implements GameHandler, Container
{
	/**
	 * Receives touch events in onTouchEvent; while it is null the layer reports every event as
	 * unhandled.
	 */
	protected TouchListener touchListener = null;
	
	/**
	 * Set by add on the containing Layer or ModelManager; updateWorld and isTouchEnabled only use
	 * it when it is one of those two types.
	 */
	protected Container parent = null;
	
	//should never be null
	protected ArrayList<GameHandler> children = new ArrayList<GameHandler>(5);
	
	/**
	 * Position relative to the parent; setOrigin keeps the exact Point object it is given rather
	 * than a copy.
	 */
	protected Point origin = new Point();
	/**
	 * Derived by updateWorld as origin plus the parent's world position; the same Point is
	 * overwritten in place each time.
	 */
	protected Point worldPosition = new Point();
	
	protected boolean touchEnabled = true;
	
	/**
	 * Only stored and returned here; no method in this class reads it.
	 */
	protected Polygon polygon = null;
	
	protected boolean visible = true;
	
	protected float scaleX = 1;
	protected float scaleY = 1;
	
	public Layer()
	{
		children.clear();
		origin.x = 0;
		origin.y = 0;
		worldPosition.x = 0;
		worldPosition.y = 0;
	}
	
	/**
	 * Runs after setScaleX has stored the new factor, so each Sprite child receives the new value;
	 * nested Layers are skipped because their own setScaleX repositions their sprites.
	 */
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
	
	/**
	 * Runs before setScaleX changes scaleX, so each Sprite child receives the old factor.
	 */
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
	 * Sprites get this layer's factor as it is, not multiplied by their current scale, while
	 * nested Layers recurse through their own setScaleX, so one call reaches every descendant.
	 * Other handler types are left unchanged.
	 */
	private void scaleXChildren()
	{
		for(GameHandler handler : children)
		{
			//handler is a sprite and can be scaled
			if(handler instanceof Sprite)
			{
				((Sprite)handler).setScaleX(scaleX);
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
				((Sprite)handler).setScaleY(scaleY);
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
			// The parent link is set first because updateWorld reads it; a child Layer's world
			// position is then recomputed relative to this layer before it joins the list.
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
			 * Keep this synchronized, anything adding to a layer will
			 * be updating as well. That can cause concurrent modification
			 * errors
			 */
			synchronized(this)
			{
				children.add(handler);
			}
	}
	
	@Override
	public void add(GameHandler handler, int depth)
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
			
			// depth is a list index from 0 to the current size; since onDraw paints in list order,
			// with three children depth 0 draws the new one beneath all of them and depth 3 on
			// top. An index outside that range is logged and the handler is not inserted.
			try
			{
				synchronized(this)
				{
					children.add(depth, handler);
				}
			}
			catch(IndexOutOfBoundsException e)
			{
				GapiLog.e("add(Layer)", e);
			}
	}
	
	//remove all items/children
	public void clear()
	{
			synchronized(this)
			{
				children.clear();
			}
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it bypass this layer's
	 * locking.
	 */
	public ArrayList<GameHandler> getChildren()
	{
		return children;
	}

	public Point getOrigin()
	{
		return origin;
	}
	
	public Container getParent()
	{
		return parent;
	}

	public Polygon getPolygon()
	{
		return polygon;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}
	
	public TouchListener getTouchListener()
	{
		return touchListener;
	}

	// world coordinates
	public Point getWorldPosition()
	{
		return worldPosition;
	}

	public boolean isTouchEnabled()
	{
		// Defaults to true when the parent is neither a Layer nor a ModelManager, including null.
		// The check recurses up the chain, so a layer that is itself enabled but sits under a
		// disabled Layer returns false.
		boolean parentTouch = true;
		
		if(parent instanceof ModelManager) {
			parentTouch = ((ModelManager)parent).isTouchEnabled();
		}
		else if(parent instanceof Layer){
			parentTouch = ((Layer)parent).isTouchEnabled();
		}
		
		return touchEnabled && parentTouch;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void onDestroy()
	{
			synchronized(this)
			{
				// Each child is destroyed but stays in the list; ModelManager.onDestroy clears its
				// own list after the same loop.
				int size = children.size();
				for(int i = 0; i < size; i++)
				{
					children.get(i).onDestroy();
				}
			}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
				synchronized(this)
				{
					// Children draw in list order, so later entries are painted over earlier ones.
					for(int i = 0; i < children.size(); i++)
					{
						children.get(i).onDraw(canvas);
					}
				}
		}			
	}
	
	//this method returns true if the event is handled here, false otherwise
	public boolean onTouchEvent(TouchEvent event)
	{
		if(touchListener!=null)
		{
			// The event is tagged with this layer before the listener sees it, so the listener can
			// tell which layer it came through.
			event.setLayer(this);
			return touchListener.onTouchEvent(event);
		}
		return false;
	}
	
	public void remove(GameHandler handler)
	{
			synchronized(this)
			{
				// Removes the first entry equal to handler; the child's parent link is left as it
				// was.
				children.remove(handler);
			}
	}

	public void setChildren(ArrayList<GameHandler> children)
	{
		this.children = children;
	}

	//in this world, a layer has one location, located by its origin
	public void setOrigin(Point origin)
	{
		// Recomputed only when attached; an unattached layer gets its world position later, when
		// add calls updateWorld.
		this.origin = origin;
		if(parent != null) {
			updateWorld();
		}
	}
	
	public void setParent(Container parent)
	{
		this.parent = parent;
	}

	public void setPolygon(Polygon polygon)
	{
		this.polygon = polygon;
	}

	//use setScaleX or setScaleY to keep aspect ratio
	public void setScale(float scale)
	{
		//not implemented
		return;
	}

	public void setScaleX(float scaleX)
	{
		// Order matters: pre-repositioning sees the old scaleX and post-repositioning the new one,
		// with the factor pushed to children in between.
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

	public void setTouchListener(TouchListener listener)
	{
		this.touchListener = listener;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	@Override
	public void update(float elapsedTime)
	{
		
		/*
		 * Synchronized so that children added or removed while the
		 * layer is updating do not cause concurrent modification errors.
		 */
				synchronized(this)
				{
					for(int i = 0; i < children.size(); i++)
					{
						children.get(i).update(elapsedTime);
					}
				}
	}
	
	//traverses through the root nodes, and all children
	public void updateWorld()
	{
		// Example: a ModelManager at (10,20) and an origin of (5,5) give a world position of
		// (15,25), and a child Layer with origin (1,1) then becomes (16,26). With no Layer or
		// ModelManager parent, the position is left as it was.
		if(parent instanceof ModelManager){
			ModelManager manager = (ModelManager)parent;
			this.worldPosition.x =  this.origin.x + manager.getWorldPosition().x;
			this.worldPosition.y =  this.origin.y + manager.getWorldPosition().y;
		}
		else if(parent instanceof Layer){
			Layer layer = (Layer)parent;
			this.worldPosition.x =  this.origin.x + layer.getWorldPosition().x;
			this.worldPosition.y =  this.origin.y + layer.getWorldPosition().y;
		}
		
		// Only Layer children recurse; other handlers are not touched here.
		synchronized(this)
		{
			for(GameHandler handler: children)
			{
				if(handler instanceof Layer && handler != null)
				{
					((Layer)handler).updateWorld();
				}
			}
		}
	}
	
}
