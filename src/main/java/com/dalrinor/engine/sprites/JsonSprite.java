/*
 * Draws one frame cut from a sprite-sheet bitmap at a chosen width and height, instead of drawing
 * the whole bitmap. The constructor fixes the source rectangle from the sheet data. Size getters,
 * bounds, anchoring, rotation and flipping all use the scaled frame size where the base class uses
 * the bitmap's size. The destination rectangle is recomputed from the display position on each
 * position update and again on each draw, in canvas units before the scale factors are applied.
 */
package com.dalrinor.engine.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dalrinor.bean.SpriteSheetData;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;

/**
 * Allows resizing of 2d sprites
 * 
 */
public class JsonSprite extends Sprite {
	/**
	 * Region of the sheet to copy, fixed at construction; a frame at (64, 0) of 32 by 32 gives
	 * (64, 0, 96, 32).
	 */
	protected Rect srcRect = new Rect();
	protected Rect destRect = new Rect();
	protected int scaledWidth;
	protected int scaledHeight;
	public JsonSprite(final Bitmap aBitmap, final float aX, final float aY, final float aSpeed, final SpriteSheetData aPosition) {
		// Uses the frame's own size as the drawn size, so the frame appears at its native pixel
		// size times scaleX and scaleY.
		this(aBitmap, aX, aY, aSpeed, aPosition, aPosition.frameWidth, aPosition.frameHeight);
	}
	
	public JsonSprite(final Bitmap aBitmap, final float aX, final float aY,
			final float aSpeed, final SpriteSheetData aPosition, final int aScaledWidth, final int aScaledHeight) {
		super(aBitmap, aX, aY, aSpeed);
		srcRect.left = aPosition.srcXPosition;
		srcRect.top = aPosition.srcYPosition;
		srcRect.right = aPosition.srcXPosition + aPosition.frameWidth;
		srcRect.bottom = aPosition.srcYPosition + aPosition.frameHeight;
		scaledWidth = aScaledWidth;
		scaledHeight = aScaledHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getHeight() {
		return scaleY * scaledHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Polygon getPolygon() {
		Polygon lPolygon = null;
		if ((animation != null) && (!animation.isFinished())) {
			lPolygon = animation.getPolygon();
		} else if (currentBitmap != null) {
			// The corners span the scaled frame size, as getRect does, not the whole sheet bitmap.
			lPolygon = new Polygon();
			lPolygon.addPoint(displayX, displayY);
			lPolygon.addPoint(displayX, (int) (displayY + scaledHeight * scaleY));
			lPolygon.addPoint((int) (displayX + scaledWidth * scaleX), (int) (displayY + scaledHeight * scaleY));
			lPolygon.addPoint((int) (displayX + scaledWidth * scaleX), displayY);
		}
		return lPolygon;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rect getRect() {
		Rect lRect = null;
		if ((animation != null) && (!animation.isFinished())) {
			lRect = animation.getRect();
		} else if (currentBitmap != null) {
			// Returns a new rect in display coordinates, sized by the scaled frame size.
			lRect = new Rect(displayX, displayY, (int) (displayX + scaledWidth * scaleX),
					(int) (displayY + scaledHeight * scaleY));
		}
		return lRect;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getWidth() {
		return scaleX * scaledWidth;
	}

	/**
	 * {@inheritDoc}
	 */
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
									(float) displayX + ((scaledWidth * scaleX) / 2.0f),
									(float) displayY + ((scaledHeight * scaleY) / 2.0f));
						}
						
						// Mirroring about the scaled frame's centre keeps the flipped frame over
						// the same screen area.
						if (direction != 1|| yFlip != 1) {							
							float lCenterX = (float) displayX
									+ ((scaledWidth * scaleX) / 2.0f);
							float lScaleX=1.0f;
							if (direction != 1){
								lScaleX=-1.0f;
							}
							
							float lCenterY = (float) displayY
									+ ((scaledHeight * scaleY) / 2.0f);
							float lScaleY=1.0f;
							if (yFlip != 1){
								lScaleY=-1.0f;
							}
							
							world.scale(lScaleX, lScaleY, lCenterX, lCenterY);
							
						}
						world.scale(scaleX, scaleY);
						if (currentBitmap != null&&!currentBitmap.isRecycled()) {
							// The canvas is already scaled, so the display position is divided
							// back: with displayX 100, scaleX 2 and scaledWidth 48, destRect spans
							// 50 to 98, which lands at 100 to 196 on screen, the 96 pixels that
							// getWidth reports.
							int lX = (int) (displayX / scaleX);
							int lY = (int) (displayY / scaleY);
							
							destRect.left = lX;
							destRect.top = lY;
							destRect.right = lX + scaledWidth;
							destRect.bottom = lY + scaledHeight;
							world.drawBitmap(currentBitmap, srcRect, destRect,
									paint);

						}
						world.restore();
					}
				}
			}
		}
	}
	
	@Override
	protected void updateWorldPosition() {
		int lParentDX = 0;
		int lParentDY = 0;
		Point lParentPosition = null;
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
			// Same anchor rules as the base class, with the scaled frame size in place of the
			// bitmap size.
			if (anchor == 0.0) {
				displayY -= scaledHeight*scaleY;
			} else if (anchor == 0.5) {
				// scaledWidth / 2 is integer division done before scaling, so an odd width of 49
				// shifts by 24 times scaleX.
				displayX -= (scaledWidth / 2)*scaleX;
				displayY -= (scaledHeight / 2)*scaleY;
			}

			else if (anchor == 1.0) {

				displayX -= scaledWidth*scaleX;
			}
			// Keeps destRect in step with the new position, using the same conversion as onDraw.
			int lX = (int) (displayX / scaleX);
			int lY = (int) (displayY / scaleY);
			
			destRect.left = lX;
			destRect.top = lY;
			destRect.right = lX + scaledWidth;
			destRect.bottom = lY + scaledHeight;
		}
		
	}
	
}
