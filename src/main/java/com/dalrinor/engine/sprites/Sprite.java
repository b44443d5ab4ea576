/*
 * Holds a positioned, scalable bitmap that a game loop updates and draws, and forwards touch and
 * collision events to listeners set on it. update marks the sprite ready to draw and either
 * advances a running animation or restores the base bitmap and recomputes the display position
 * from the logical position, the parent's world offset and the anchor. While an animation is
 * running and not finished, bounds, current and world positions and drawing come from the
 * animation instead of the sprite's own fields. update, onDraw, onDestroy, the reposition methods
 * and the current and world position getters synchronize on the sprite so an update and a draw do
 * not interleave.
 */
package com.dalrinor.engine.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.collision.events.CollisionEvent;
import com.dalrinor.engine.collision.handlers.CollisionHandler;
import com.dalrinor.engine.collision.listeners.CollisionListener;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.handlers.TouchHandler;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.ArrayList;

public class Sprite implements GameHandler, CollisionHandler, TouchHandler {

	private final static String tag = "Sprite";

	protected Bitmap bitmap;

	/**
	 * Logical position relative to the parent container; the anchor decides which corner or the
	 * centre of the bitmap it marks.
	 */
	protected float x;

	protected float y;
	/**
	 * Screen position of the drawn bitmap's top-left corner, derived by updateWorldPosition and
	 * read by drawing and bounds.
	 */
	protected int displayX;
	protected int displayY;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected boolean visible = true;
	protected float angle = 0;
	protected float speed = 1;
	protected Container parent = null;
	/**
	 * The default 2 matches none of the anchor cases in updateWorldPosition, so x and y mark the
	 * top-left corner; 0 makes them the bottom-left, 0.5 the centre and 1 the top-right.
	 */
	protected float anchor = 2;

	/**
	 * Any value other than 1 mirrors the drawing horizontally, and yFlip does the same vertically;
	 * bounds are not mirrored.
	 */
	protected int direction = 1;
	protected int yFlip = 1;

	protected Bitmap currentBitmap = null;
	protected Animation animation = null;
	protected TouchListener touchListener = null;
	protected CollisionListener collisionListener = null;
	/**
	 * Targets already passed to the collision listener; onCollision skips any target found here.
	 */
	protected ArrayList<Sprite> collisionList = new ArrayList<Sprite>(2);

	/**
	 * False until the first update, so onDraw draws nothing before the display position has been
	 * computed.
	 */
	protected boolean isUpdated=false;
	
	protected Paint paint=null;

	public Sprite(final Bitmap aBitmap, final float aX, final float aY,
			final float aSpeed) {
		bitmap = aBitmap;
		x = aX;
		y = aY;
		if (aBitmap != null) {
			currentBitmap = aBitmap;
		}

	}

	public Sprite(final Bitmap aBitmap, final float aX, final float aY,
			final float aSpeed, final boolean aVisible) {
		this(aBitmap, aX, aY, aSpeed);
		visible = aVisible;
	}

	public float getAnchor() {
		return anchor;
	}

	public float getAngle() {
		return angle;
	}

	public Animation getAnimation() {
		return animation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ArrayList<Sprite> getCollisionList() {
		return collisionList;
	}

	public CollisionListener getCollisionListener() {
		return collisionListener;
	}

	public Bitmap getCurrentBitmap() {
		Bitmap lCurrentBitmap = currentBitmap;
		if ((animation != null) && (!animation.isFinished())) {
			lCurrentBitmap = animation.getCurrentBitmap();
		}
		return lCurrentBitmap;
	}

	public float getCurrentX() {
		synchronized (this) {
			float lX = x;
			if ((animation != null) && (!animation.isFinished())) {
				lX = animation.getCurrentX();
			}
			return lX;
		}
	}

	public float getCurrentY() {
		synchronized (this) {
			float lY = y;
			if ((animation != null) && (!animation.isFinished())) {
				lY = animation.getCurrentY();
			}
			return lY;
		}
	}
	
	public int getDirection() {
		return direction;
	}

	public float getHeight() {
		// Throws NullPointerException once onDestroy has cleared bitmap, or if the sprite was
		// built with a null bitmap.
		return scaleY * bitmap.getHeight();
	}

	public Paint getPaint() {
		return paint;
	}

	public Container getParent() {
		return parent;
	}

	public Polygon getPolygon() {
		Polygon lPolygon = null;
		if ((animation != null) && (!animation.isFinished())) {
			lPolygon = animation.getPolygon();
		} else if (currentBitmap != null) {
			lPolygon = new Polygon();
			lPolygon.addPoint(displayX, displayY);
			lPolygon.addPoint(displayX,
					(int) (displayY + (currentBitmap.getHeight() * scaleY)));
			lPolygon.addPoint(
					(int) (displayX + (currentBitmap.getWidth() * scaleX)),
					(int) (displayY + (currentBitmap.getHeight() * scaleY)));
			lPolygon.addPoint(
					(int) (displayX + (currentBitmap.getWidth() * scaleX)),
					displayY);

		}
		return lPolygon;
	}

	public Rect getRect() {
		Rect lRect = null;
		if ((animation != null) && (!animation.isFinished())) {
			lRect = animation.getRect();
		} else if (currentBitmap != null) {
			lRect = new Rect(displayX,
					displayY, (int) (displayX + (currentBitmap.getWidth() * scaleX)),
					(int) (displayY + (currentBitmap.getHeight() * scaleY)));

		}
		return lRect;
	}

	/**
	 * @return the common scale, or 0 if the x and y scales differ
	 */
	public float getScale() {

		float lScale = 0;
		if (scaleX == scaleY) {
			lScale = scaleX;
		}
		return lScale;
	}
	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getSpeed() {
		return speed;
	}
	

	public TouchListener getTouchListener() {
		return touchListener;
	}

	public float getWidth() {
		return scaleX * bitmap.getWidth();
	}

	/**
	 * Returns the display position, after the parent offset and anchor are applied, not x itself.
	 */
	public float getWorldX() {
		synchronized (this) {
			float lX = displayX;
			if ((animation != null) && (!animation.isFinished())) {
				lX = animation.getWorldX();
			}
			return lX;
		}
	}
	public float getWorldY() {
		synchronized (this) {
			float lY = displayY;
			if ((animation != null) && (!animation.isFinished())) {
				lY = animation.getWorldY();
			}
			return lY;
		}
	}

	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}

	
	public int getyFlip() {
		return yFlip;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void onCollision() {
	}

	public void onCollision(CollisionEvent aData) {

		// indexOf compares with equals, so each target triggers the listener once while it stays
		// in the list returned by getCollisionList.
		if ((collisionListener != null)
				&& collisionList.indexOf(aData.getTarget()) == -1) {
			collisionList.add(aData.getTarget());
			collisionListener.onCollision(aData);
		}
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			if (bitmap != null) {
				// Only bitmap is cleared; currentBitmap keeps its reference until the next update
				// copies the null across, after which onDraw skips drawing.
				bitmap = null;
			}
			if (animation != null) {
				animation.onDestroy();
				animation = null;
			}
		}

	}

	@Override
	public void onDraw(Canvas world) {
		synchronized (this) {
			if (visible && isUpdated) {
				if (world != null && currentBitmap != null) {
					if ((animation != null) && (!animation.isFinished())) {
						animation.onDraw(world);
					} else {
						world.save();
						if (angle != 0) {
							world.rotate(angle,
									(float) displayX + ((currentBitmap.getWidth() * scaleX) / 2.0f),
									(float) displayY + ((currentBitmap.getHeight() * scaleY) / 2.0f));
						}
						
						if (direction != 1|| yFlip != 1) {							
							float lCenterX = (float) displayX
									+ ((currentBitmap.getWidth() * scaleX) / 2.0f);
							float lScaleX=1.0f;
							if (direction != 1){
								lScaleX=-1.0f;
							}
							
							float lCenterY = (float) displayY
									+ ((currentBitmap.getHeight() * scaleY) / 2.0f);
							float lScaleY=1.0f;
							if (yFlip != 1){
								lScaleY=-1.0f;
							}
							
							world.scale(lScaleX, lScaleY, lCenterX, lCenterY);
							
						}
						// Scaling the canvas also scales the bitmap, so the position is divided by
						// the scale to land on displayX: displayX 60 with scaleX 2 draws at 30,
						// which maps back to 60.
						world.scale(scaleX, scaleY);
						if (currentBitmap != null&&!currentBitmap.isRecycled()) {
							world.drawBitmap(currentBitmap, displayX / scaleX,
									displayY / scaleY, paint);

						}
						world.restore();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(TouchEvent aEvent) {
		boolean lRetValue = false;
		if (touchListener != null) {
			// The event is tagged with this sprite before the listener sees it; without a listener
			// the event is reported as unhandled.
			aEvent.setSprite(this);
			lRetValue = touchListener.onTouchEvent(aEvent);
		}
		return lRetValue;
	}

	/**
	 * post multiplies and pre divides, so pre and then post with the same factor return x to its
	 * value; pre with 1.5 turns 300 into 200, and post with 2 then gives 400. The animation gets
	 * the same call.
	 */
	public void postRepositionX(float scaleFactor) {
		synchronized (this) {
			x = x * scaleFactor;
			if (animation != null) {
				animation.postRepositionX(scaleFactor);
			}
		}
	}

	public void postRepositionXY(float scaleFactor) {
		synchronized (this) {
			x = x * scaleFactor;
			y = y * scaleFactor;
			if (animation != null) {
				animation.postRepositionXY(scaleFactor);
			}
		}
	}

	public void postRepositionY(float scaleFactor) {
		synchronized (this) {
			y = y * scaleFactor;

			if (animation != null) {
				animation.postRepositionY(scaleFactor);
			}
		}
	}

	public void preRepositionX(float scaleFactor) {
		synchronized (this) {
			x = x / scaleFactor;
			if (animation != null) {
				animation.preRepositionX(scaleFactor);
			}
		}
	}

	public void preRepositionXY(float scaleFactor) {
		synchronized (this) {
			x = x / scaleFactor;
			y = y / scaleFactor;
			if (animation != null) {
				animation.preRepositionXY(scaleFactor);
			}
		}
	}

	public void preRepositionY(float scaleFactor) {
		synchronized (this) {
			y = y / scaleFactor;

			if (animation != null) {
				animation.preRepositionY(scaleFactor);
			}
		}
	}

	public void setAnchor(float aAnchor) {
		// Checked only when assertions are enabled; any other value leaves x and y marking the
		// top-left corner.
		assert (aAnchor == 0 || aAnchor == 0.5 || aAnchor == 1);
		this.anchor = aAnchor;
	}

	public void setAngle(float aAngle) {
		this.angle = aAngle;
	}

	public void setAnimation(Animation aAnimation) {
		this.animation = aAnimation;
	}

	public void setBitmap(Bitmap aBitmap) {
		if (bitmap != null) {
		}
		this.bitmap = aBitmap;
		// Also replaces the bitmap being shown, though a running animation still supplies its own
		// bitmap.
		currentBitmap = aBitmap;
	}

	public void setCollisionListener(
			CollisionListener aCollisionListener) {
		this.collisionListener = aCollisionListener;
	}

	public void setDirection(int aDirection) {
		this.direction = aDirection;
	}

	public void setPaint(Paint aPaint) {
		this.paint = aPaint;
	}

	public void setParent(Container aParent) {
		this.parent = aParent;
	}

	public void setPosition(float aX, float aY) {
		this.x = aX;
		this.y = aY;
		// Unlike setX and setY, recomputes the display position at once instead of waiting for the
		// next update.
		updateWorldPosition();
	}

	public void setScale(final float aScale) {
		this.scaleX = aScale;
		this.scaleY = aScale;
	}

	
	public void setScaleX(final float aScaleX) {
		this.scaleX = aScaleX;
	}
	public void setScaleY(final float aScaleY) {
		this.scaleY = aScaleY;
	}

	public void setSpeed(final float aSpeed) {
		this.speed = aSpeed;
	}

	
	public void setTouchListener(
			TouchListener aTouchListener) {
		this.touchListener = aTouchListener;
	}

	public void setVisible(final boolean aVisible) {
		this.visible = aVisible;
	}

	public void setX(final float aX) {
		this.x = aX;
	}

	public void setY(final float aY) {
		this.y = aY;
	}

	public void setyFlip(final int yFlip) {
		this.yFlip = yFlip;
	}

	public void startAnimation(final Animation aAnimation) {
		try {
			
			// With assertions off, a null animation makes setSprite throw; the exception is caught
			// and logged, leaving animation null.
			assert (aAnimation != null);
			this.animation = aAnimation;
			this.animation.setSprite(this);
		} catch (Exception e) {
			GapiLog.e(tag, e);
		}
	}

	public void stopAnimation() {
		if (this.animation != null) {
			// Leaves the animation attached; the sprite goes back to its own bitmap and position
			// only once the animation reports itself finished.
			this.animation.onEnd();
		}

	}
	
	@Override
	public void update(float aTime) {
		synchronized (this) {
			
			isUpdated = true;
			if ((animation != null) && (!animation.isFinished())) {
				animation.update(aTime);
			} else {
				// The base bitmap replaces any frame an animation last set before the position is
				// recomputed, because the anchor offsets depend on its size.
				currentBitmap = bitmap;
				updateWorldPosition();
			}

		}
	}

	protected void updateWorldPosition() {
		int lParentDX = 0;
		int lParentDY = 0;
		Point lParentPosition = null;
		// Only ModelManager and Layer parents add a world offset; any other container, or none,
		// leaves the offset at zero.
		if (parent instanceof ModelManager) {
			lParentPosition = ((ModelManager) parent).getWorldPosition();
		} else if (parent instanceof Layer) {
			lParentPosition = ((Layer) parent).getWorldPosition();
		}

		if (lParentPosition != null) {
			lParentDX = lParentPosition.x;
			lParentDY = lParentPosition.y;
		}
		displayX = (int) x + lParentDX;
		displayY = (int) y + lParentDY;
		if (currentBitmap != null) {
			// With no parent offset, x 100, y 200, a 40 by 60 bitmap and scale 2: anchor 0 gives
			// (100, 80), anchor 0.5 gives (60, 140) and anchor 1 gives (20, 200); half sizes use
			// integer division before scaling.
			if (anchor == 0.0) {
				displayY -= currentBitmap.getHeight()*scaleY;
			} else if (anchor == 0.5) {
				displayX -= (currentBitmap.getWidth() / 2)*scaleX;
				displayY -= (currentBitmap.getHeight() / 2)*scaleY;
			}

			else if (anchor == 1.0) {

				displayX -= currentBitmap.getWidth()*scaleX;
			}
		}
	}

}
