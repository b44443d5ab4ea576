/*
 * Each update, works out how far a sprite or text has moved along its path and where to draw it.
 * advance turns elapsed milliseconds into a fraction of the path, and update interpolates between
 * start and end by that fraction and applies the reposition scale. It then adds the parent's world
 * offset and the sprite's anchor to get the display position. onDraw, getRect, getPolygon and the
 * world getters read that display position, so they reflect the last update. Subclasses hook in
 * through advance and getDrawAngle.
 */
package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.common.EngineGameConstants;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;

import java.util.ArrayList;

/**
 * Moves a sprite or a text in a straight line from a start to an end point. With animationTime
 * GAME_TRANSLATION (-1) the move follows the sprite's speed (one pixel per frame at speed 1);
 * otherwise it spans animationTime milliseconds. A zero-length move serves as a timed frame loop.
 */
public class TranslateAnimation extends Animation {
	/**
	 * Path ends in unscaled units; every position is derived from them times scaleX or scaleY, so
	 * they stay valid after repositioning.
	 */
	protected float startX;
	protected float startY;
	protected float endX;
	protected float endY;
	/** Local position, scaled by scaleX/scaleY */
	protected float currentX = 0;
	protected float currentY = 0;
	/** Distance travelled in speed mode */
	private float distance = 0;
	/**
	 * Screen position of the bitmap's top-left corner, set only by updateWorldPosition; a text has
	 * no world offset or anchor, so it draws at its truncated local position.
	 */
	protected int displayX = 0;
	protected int displayY = 0;
	/**
	 * Product of the post-reposition factors divided by the pre-reposition ones;
	 * postRepositionX(2) then preRepositionX(2) brings it back to 1.
	 */
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	protected Bitmap currentBitmap = null;
	/**
	 * Stays false until the first update, so onDraw draws nothing before a position exists.
	 */
	protected boolean isUpdated = false;
	/**
	 * Counts update calls, not milliseconds: with bitmapFrameChangeDuration 2 the frame changes on
	 * every third update.
	 */
	private int count = 0;
	private int bitmapFrameChangeDuration = 0;
	private ArrayList<Bitmap> bitmapFrames = null;
	/**
	 * Not cleared by reset, so a repeated run continues the frame cycle where it stopped.
	 */
	private int frameIndex = 0;

	public TranslateAnimation(float startX, float startY, float endX, float endY) {
		this(startX, startY, endX, endY, EngineGameConstants.GAME_TRANSLATION, true);
	}

	public TranslateAnimation(float startX, float startY, float endX, float endY,
			float animationTime, boolean updateSprite) {
		super(animationTime, updateSprite);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		reset();
	}

	/**
	 * Truncates the local position to whole pixels and adds the world offset of a ModelManager or
	 * Layer parent. It then shifts by the anchor: 0 lifts the bitmap by its height, 0.5 centres
	 * it, 1.0 moves it left by its width, and any other anchor leaves it. Example: anchor 0.5, a
	 * 64x32 bitmap at scale 1 and local (100,100) with no parent offset gives (68,84).
	 */
	private void updateWorldPosition() {
		displayX = (int) currentX;
		displayY = (int) currentY;
		if (sprite == null) {
			return;
		}
		Container parent = sprite.getParent();
		Point worldPosition = null;
		if (parent instanceof ModelManager) {
			worldPosition = ((ModelManager) parent).getWorldPosition();
		} else if (parent instanceof Layer) {
			worldPosition = ((Layer) parent).getWorldPosition();
		}
		if (worldPosition != null) {
			displayX += worldPosition.x;
			displayY += worldPosition.y;
		}
		if (currentBitmap != null) {
			if (sprite.getAnchor() == 0.0) {
				displayY -= currentBitmap.getHeight() * sprite.getScaleY();
			} else if (sprite.getAnchor() == 0.5) {
				displayX -= (currentBitmap.getWidth() / 2 * sprite.getScaleX());
				displayY -= (currentBitmap.getHeight() / 2 * sprite.getScaleY());
			} else if (sprite.getAnchor() == 1.0) {
				displayX -= (currentBitmap.getWidth() * sprite.getScaleX());
			}
		}
	}

	public int getBitmapFrameChangeDuration() {
		return bitmapFrameChangeDuration;
	}

	public ArrayList<Bitmap> getBitmapFrames() {
		return bitmapFrames;
	}

	@Override
	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}

	@Override
	public float getCurrentX() {
		return currentX;
	}

	@Override
	public float getCurrentY() {
		return currentY;
	}

	@Override
	public Polygon getPolygon() {
		Polygon p = null;
		if (sprite != null && currentBitmap != null) {
			p = new Polygon();
			p.addPoint(displayX, displayY);
			p.addPoint(displayX, (int) (displayY + currentBitmap.getHeight() * sprite.getScaleY()));
			p.addPoint((int) (displayX + currentBitmap.getWidth() * sprite.getScaleX()), (int) (displayY + currentBitmap.getHeight() * sprite.getScaleY()));
			p.addPoint((int) (displayX + currentBitmap.getWidth() * sprite.getScaleX()), displayY);
		}
		return p;
	}

	@Override
	public Rect getRect() {
		Rect r = null;
		if (sprite != null && currentBitmap != null) {
			r = new Rect(displayX, displayY, (int) (displayX + currentBitmap.getWidth() * sprite.getScaleX()),
					(int) (displayY + currentBitmap.getHeight() * sprite.getScaleY()));
		}
		return r;
	}

	@Override
	public float getWorldX() {
		return displayX;
	}

	@Override
	public float getWorldY() {
		return displayY;
	}

	/**
	 * Only the references are dropped: frames may come from the shared texture cache and still be
	 * drawn by other sprites.
	 */
	@Override
	public void onDestroy() {
		bitmap = null;
		bitmapFrames = null;
	}

	/**
	 * Angle of the drawn bitmap; the sprite's own angle here.
	 */
	protected float getDrawAngle() {
		return sprite != null ? sprite.getAngle() : 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// save and restore keep the rotation, mirroring and scale from leaking into later draws on
		// the same canvas.
		if (isUpdated && canvas != null) {
			canvas.save();
			if (sprite != null && currentBitmap != null) {
				float centerX = displayX + currentBitmap.getWidth() * sprite.getScaleX() / 2;
				float centerY = displayY + currentBitmap.getHeight() * sprite.getScaleY() / 2;
				if (getDrawAngle() != 0) {
					canvas.rotate(getDrawAngle(), centerX, centerY);
				}
				// Any direction or yFlip value other than 1 mirrors that axis about the bitmap's
				// centre.
				if (sprite.getDirection() != 1 || sprite.getyFlip() != 1) {
					canvas.scale(sprite.getDirection() != 1 ? -1 : 1, sprite.getyFlip() != 1 ? -1 : 1, centerX, centerY);
				}
				// The canvas is scaled, so the draw point is divided by the same scale to land on
				// displayX: displayX 100 at scale 2 draws at 50, which the scale maps back to 100.
				canvas.scale(sprite.getScaleX(), sprite.getScaleY());
				if (!currentBitmap.isRecycled()) {
					canvas.drawBitmap(currentBitmap, displayX / sprite.getScaleX(), displayY / sprite.getScaleY(), sprite.getPaint());
				}
			} else if (text != null) {
				canvas.scale(text.getScaleX(), text.getScaleY());
				canvas.drawText(text.getText(), displayX / text.getScaleX(), displayY / text.getScaleY(), text.getPaint());
			}
			canvas.restore();
		}
	}

	private AnimationEvent newEvent() {
		AnimationEvent event = new AnimationEvent();
		event.setType(EngineGameConstants.TRANSLATION_ANIMATION);
		event.setSprite(sprite);
		event.setText(text);
		event.setStartX(startX);
		event.setStartY(startY);
		event.setEndX(endX);
		event.setEndY(endY);
		return event;
	}

	@Override
	public void onEnd() {
		finished = true;
		if (updateSprite && sprite != null) {
			// Puts the sprite at the scaled end point, the same local position the final update
			// interpolated.
			sprite.setPosition(endX * scaleX, endY * scaleY);
		}
		if (animationListener != null) {
			animationListener.onEnd(newEvent());
		}
	}

	@Override
	public void onStart() {
		started = true;
		finished = false;
		if (animationListener != null) {
			animationListener.onStart(newEvent());
		}
	}

	@Override
	public void postRepositionX(float factor) {
		scaleX *= factor;
	}

	@Override
	public void postRepositionXY(float factor) {
		scaleX *= factor;
		scaleY *= factor;
	}

	@Override
	public void postRepositionY(float factor) {
		scaleY *= factor;
	}

	@Override
	public void preRepositionX(float factor) {
		scaleX /= factor;
	}

	@Override
	public void preRepositionXY(float factor) {
		scaleX /= factor;
		scaleY /= factor;
	}

	@Override
	public void preRepositionY(float factor) {
		scaleY /= factor;
	}

	@Override
	public void reset() {
		// The reposition scale survives, so the restart point uses the current scale.
		started = false;
		finished = false;
		time = 0;
		distance = 0;
		count = 0;
		currentX = startX * scaleX;
		currentY = startY * scaleY;
		displayX = 0;
		displayY = 0;
	}

	public void setBitmapFrameChangeDuration(int bitmapFrameChangeDuration) {
		this.bitmapFrameChangeDuration = bitmapFrameChangeDuration;
	}

	/**
	 * The list is kept by reference and must be null or non-empty.
	 */
	public void setBitmapFrames(ArrayList<Bitmap> bitmapFrames) {
		this.bitmapFrames = bitmapFrames;
	}

	protected float getSpeed() {
		return sprite != null ? sprite.getSpeed() : EngineGameConstants.TRANSLATION_SPEED;
	}

	/**
	 * Advances the move; returns the fraction of the path covered, 1 at the end.
	 */
	protected float advance(float mSLast) {
		// In speed mode, distance grows by TRANSLATION_PIXELS_PER_FRAME for each
		// TRANSLATION_FRAME_TIME of elapsed time, times speed, and is compared with the unscaled
		// length. Timed mode adds elapsed time times speed, clamped to animationTime:
		// animationTime 1000, speed 1 and 250 ms steps give 0.25, 0.5, 0.75, then 1.
		float length = (float) Math.hypot(endX - startX, endY - startY);
		if (animationTime == EngineGameConstants.GAME_TRANSLATION) {
			distance += EngineGameConstants.TRANSLATION_PIXELS_PER_FRAME
					* (mSLast / EngineGameConstants.TRANSLATION_FRAME_TIME) * getSpeed();
			// A zero-length move ends once any time has passed, so update(0) only places it.
			return (distance >= length && distance > 0) ? 1f : (length > 0 ? distance / length : 0f);
		}
		time += mSLast * getSpeed();
		if (time > animationTime) {
			time = animationTime;
		}
		return (animationTime <= 0) ? 1f : time / animationTime;
	}

	@Override
	public void update(float mSLast) {
		isUpdated = true;
		// Starting inside the first update lets a listener see onStart before onEnd even when one
		// step finishes the move.
		if (!started) {
			onStart();
		}
		if (sprite != null) {
			// The bitmap is chosen before advance so updateWorldPosition can apply the anchor with
			// the current frame's size.
			if (bitmapFrames == null) {
				currentBitmap = getBitmap();
			} else {
				count++;
				if (count > bitmapFrameChangeDuration) {
					count = 0;
					frameIndex++;
					frameIndex = frameIndex % bitmapFrames.size();
				}
				currentBitmap = bitmapFrames.get(frameIndex);
			}
		}

		float fraction = advance(mSLast);
		// The fraction stays between 0 and 1 in both modes, so the position never passes the end.
		currentX = (startX + (endX - startX) * fraction) * scaleX;
		currentY = (startY + (endY - startY) * fraction) * scaleY;
		updateWorldPosition();

		if (fraction >= 1f) {
			onEnd();
		}
	}
}
