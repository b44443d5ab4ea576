/*
 * Routes touch gestures to the sprites and layers registered in the children list. On a down event
 * it hit-tests the children from the last added to the first and remembers the first visible,
 * touch-enabled sprite or layer under the finger. Later move and up events go straight to that
 * remembered target, and the up event releases it. Nothing is delivered while a menu, breeding
 * lab, quest UI, event screen or in-app purchase window is open, while touch is disabled, or
 * before the tutorial is complete. The children list is changed only under this object's lock.
 */
package com.dalrinor.engine.touch;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.handlers.TouchHandler;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.deepdive.TFDeepDiveManager;
import com.dalrinor.tapfish.deepdive.ui.TFEventMainScreen;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.tutorial.TutorialController;

import java.util.ArrayList;

public class TouchManager implements TouchHandler
{
	private boolean touchEnabled = true;
	/**
	 * Order matters: higher indexes are tested first, so when children [A sprite, B layer] both
	 * cover the touch point, B gets the gesture. The initial capacity of 25 is not a limit.
	 */
	private final ArrayList<GameHandler> children = new ArrayList<GameHandler>(25);
	/**
	 * Set on ACTION_DOWN together with grabedLayer. Both are reset first and at most one is
	 * assigned before returning, so only one of them is non-null during a gesture.
	 */
	private Sprite grabedSprite;
	private Layer grabedLayer;
	
	public TouchManager() 
	{
		children.clear();
	}

	/**
	 * Closes the new tool bar if it is open.
	 */
	private void closeToolBar(){
		if(TapFishActivity.getActivity() != null && TapFishActivity.getActivity().isNewToolBarShowing()){
			TapFishActivity.getActivity().closeNewToolBar();
		}
	}
	
	/**
	 * This method returns true when unload of something is in progress.
	 */
	private boolean isUnloadInProgress(){
		// Returns false when no activity exists yet.
		return TapFishActivity.getActivity() != null ? TapFishActivity.getActivity().isUnloadInProgress() : false;
	}

	/**
	 * Uses the same lock as clear, remove and the scan of a layer's children in onTouchEvent.
	 */
	public void add(final GameHandler target)
	{
		synchronized (this) 
		{
			children.add(target);
		}
	}	

	public void clear()
	{
		synchronized (this) 
		{
			children.clear();
		}
	}

	/**
	 * Returns the backing list itself, so changes made through it are seen by the dispatch loop.
	 */
	public ArrayList<GameHandler> getChildren()
	{
		return children;
	}

	public boolean isEnabled()
	{
		return touchEnabled;
	}

	@Override
	public boolean onTouchEvent(TouchEvent touchEvent)
	{
		// Runs for every event, including ones that are then ignored.
		closeToolBar();

		boolean result = false;

		// While any of these overlays is showing, result stays false and no child receives the
		// event.
		if(!PopUpManager.getInstance().isMenuManagerShowing 
				&& !BreedingLabDialog.getInstance().isbreedingLabDialogShowing  
				&& !TapFishActivity.getActivity().getQuestUIShowing()
				&& !TFEventMainScreen.isEventMainScreenShowing
				&& !GoogleInappPurchase.isInAppWindowOpen )
		{
			if(touchEnabled && TutorialController.getInstance().isTutorialComplete())
			{
				if(touchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN)
				{
					grabedSprite = null;
					grabedLayer = null;

					// A down that arrives while an unload is in progress and the flag is set is
					// refused. Clearing the flag means only this one down is swallowed this way.
					if(EventManager.getInstance().isSubReadyToUnload && TapFishActivity.getActivity().isUnloadInProgress())
					{
						EventManager.getInstance().isSubReadyToUnload = false;
						
						return false;
					}

					// Coordinates are truncated to int to match the Rect and polygon contains
					// checks.
					int scaledX = (int) touchEvent.getMotionEvent().getX();
					int scaledY = (int) touchEvent.getMotionEvent().getY();

					// Walk from the topmost child down
					for (int i = children.size() - 1; i >= 0; i--) 
					{
						GameHandler child = children.get(i);

						if(child instanceof Sprite)
						{
							Sprite sprite = (Sprite)child;

							Container parent = sprite.getParent();

							// A sprite whose parent is a ModelManager or Layer with touch disabled
							// is skipped. Any other parent type, including null, allows touch.
							boolean isTouchAllowed = true;

							if(parent instanceof ModelManager)
							{
								isTouchAllowed = ((ModelManager)parent).isTouchEnabled();
							}
							else if(parent instanceof Layer)
							{
								isTouchAllowed = ((Layer)parent).isTouchEnabled();
							}

							// The sprite is updated with a zero time step before its rect is read
							// for the hit test.
							sprite.update(0);

							if(sprite != null 
									&& sprite.isVisible() 
									&& isTouchAllowed
									&& sprite.getRect() != null 
									&& sprite.getRect().contains(scaledX, scaledY)) 
							{
								grabedSprite = sprite;
								// The sprite's own return value is stored but not used, and the
								// event counts as handled anyway.
								result = grabedSprite.onTouchEvent(touchEvent);
								return true;
							}
						}
						else if(child instanceof Layer)
						{
							Layer layer = (Layer)child;

							Container parent = layer.getParent();

							boolean isTouchAllowed = true;

							if(parent instanceof ModelManager)
							{
								isTouchAllowed = ((ModelManager)parent).isTouchEnabled();
							}
							else if(parent instanceof Layer)
							{
								isTouchAllowed = ((Layer)parent).isTouchEnabled();
							}

							if(layer != null)
							{
								// Process the capsule/layer first
								if(layer.isVisible() && isTouchAllowed && layer.getPolygon() != null && layer.getPolygon().contains(scaledX, scaledY)) 
								{
									grabedLayer = layer;
									result = grabedLayer.onTouchEvent(touchEvent);
									return true;
								}							

								// Now process the children inside the capsule/layer
								if(layer.isTouchEnabled())
								{
									ArrayList<GameHandler> layerChildren = layer.getChildren();

									synchronized (this) 
									{
										for (int k = layerChildren.size() - 1; k >= 0; k--) 
										{
											GameHandler layerChild = layerChildren.get(k);

											if(layerChild instanceof Sprite)
											{
												Sprite childSprite = (Sprite)layerChild;

												Rect rect = ((Sprite)layerChild).getRect();

												if(childSprite.isVisible() && rect != null && rect.contains(scaledX, scaledY)) 
												{
													grabedSprite = ((Sprite)layerChild);
													result = grabedSprite.onTouchEvent(touchEvent);
													return true;
												}
											}
										}
									}
								}
							}
						}						
					}
				}
				else if(touchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_MOVE)
				{
					// The move is ignored during a deep-dive unload, but the grabbed target stays
					// recorded.
					if(TFDeepDiveManager.isUnloadInProgress())
					{
						return false;						
					}
					
					// When a sprite is grabbed it always takes precedence over a layer.
					if(grabedSprite != null)
					{
						result = grabedSprite.onTouchEvent(touchEvent);
						return true;
					}
					else if(grabedLayer != null)
					{
						result = grabedLayer.onTouchEvent(touchEvent);
						return true;
					}

					return false;
				}
				else if(touchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_UP)
				{
					// Returning here leaves the grab in place. The next down resets it.
					if(isUnloadInProgress())
					{
						return false;						
					}
					
					// Process last packet.
					if(grabedSprite != null)
					{
						result = grabedSprite.onTouchEvent(touchEvent);
						// Released only after the target has seen the final event.
						grabedSprite = null;
						return true;
					}
					else if(grabedLayer != null)
					{
						result = grabedLayer.onTouchEvent(touchEvent);
						grabedLayer = null;
						return true;
					}

					return false;
				}
			}
		}

		// result is still false here, because every branch that assigns it returns true. Cancel
		// and other actions end up here too.
		return result;
	}

	public void remove(final GameHandler target)
	{
		synchronized (this) 
		{
			children.remove(target);
		}
	}

	/**
	 * Disabling touch in the middle of a gesture stops move and up delivery, while the grabbed
	 * target stays recorded until the next down.
	 */
	public void setEnabled(boolean touchEnabled) 
	{
		this.touchEnabled = touchEnabled;
	}
}
