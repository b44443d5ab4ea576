/*
 * Plays a fish trick as a list of bitmap frames. Each update advances a frame counter, picks the
 * current bitmap and recomputes the screen position from the parent's world position and the
 * sprite anchor. onDraw then draws that bitmap at a point built from per-frame offsets supplied by
 * the Fish. The first drawn frame pins the trick start, and each later frame moves by the
 * difference between its offsets and the first frame's. When the index passes the last frame,
 * update sets the final position and calls onEnd, which lowers a TrickAnimationHandler counter and
 * notifies the listener.
 */
package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.tapfish.fish.Fish;

import java.util.ArrayList;

public class SpecialAnimation extends Animation{

	/**
	 * startX/startY seed currentX/currentY in reset; all four are only reported in listener events
	 * otherwise.
	 */
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	
	private float currentX = 0.0f;
	private float currentY = 0.0f;
	
	/**
	 * Pending scale factors from the reposition calls; update multiplies the current position by
	 * them once and then sets both back to 1.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	
	private Bitmap currentBitmap = null;
	
	/**
	 * Set by the first update; onDraw draws nothing until then.
	 */
	protected boolean isUpdated = false;

	/**
	 * Updates since the last frame change; a change happens when this exceeds
	 * bitmapFrameChangeDuration, so after one change the next comes duration+1 updates later (with
	 * 3, on the fourth update).
	 */
	private int count = 0;

	/**
	 * Screen position: current position plus parent world position, shifted by the anchor; used by
	 * the polygon, rect, world getters and the draw start.
	 */
	private int displayX;

	private int displayY;

	private int bitmapFrameChangeDuration = 0;

	public ArrayList<Bitmap> bitmapFrames = null;
	
	int frameIndex = 0;

	/**
	 * Frame whose draw position was last computed; -1 at construction so the first drawn frame is
	 * always positioned.
	 */
	private int lastPositionedFrameIndex = -1;

	private boolean isFirstFrame = true;

	/**
	 * Draw position of the current frame in unscaled canvas units, since onDraw scales the canvas
	 * by the sprite scale before drawing.
	 */
	private float xOffsetOfCurrentFrame = 0;

	private float yOffsetOfCurrentFrame = 0;

	/**
	 * Display position at the first drawn frame divided by the sprite scale; every later frame is
	 * placed relative to it.
	 */
	private float xOffsetOfTrickStart = 0;

	private float yOffsetOfTrickStart = 0;

	/**
	 * Offset pair of the current frame; the firstFrame pair below is the baseline that offsets are
	 * measured against.
	 */
	private int currentFrameOffsetX = 0;

	private int currentFrameOffsetY = 0;

	private int firstFrameOffsetX = 0;

	private int firstFrameOffsetY = 0;

	/**
	 * Flat list of per-frame offsets: x at index 2*i and y at 2*i+1 for frame i.
	 */
	private ArrayList<Integer> fishFrameOffsets = null;

	
	public SpecialAnimation(Fish fish, float startX, float startY, float endX,float endY) {
		this(fish, startX, startY, endX,endY,-1.0f,true);
	}

	public SpecialAnimation(Fish fish, float startX, float startY, float endX,float endY, float duration, boolean relative) {
		super(duration,relative);
		
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.fishFrameOffsets = fish.getSpecialFishOffsets();
		
		// Puts the current position at the start point and zeros the counters before first use.
		reset();
	}
	

	/**
	 * The parent's world position is taken only from a ModelManager or Layer parent; otherwise, or
	 * when it is null, zero is added.
	 */
	private void updateWorldPosition() {
		Container parent = sprite.getParent();
		
		Point worldPosition = null; 
		if(parent instanceof ModelManager)
		{
			worldPosition = ((ModelManager) parent).getWorldPosition();
		}
		else if(parent instanceof Layer)
		{
			worldPosition = ((Layer) parent).getWorldPosition();
		}
	
		int deltaX = 0;
		int deltaY = 0;

		int locationX = 0;
		int locationY = 0;
		
		if (worldPosition != null)
		{
			locationX = worldPosition.x;
			locationY = worldPosition.y;
		}
		
		deltaX = locationX;
		deltaY = locationY;

		displayX = (int) currentX + deltaX;
		displayY = (int) currentY + deltaY;

		// anchor: 0 = top, 0.5 = center, 1 = bottom
		if (currentBitmap != null) {
			if (sprite.getAnchor() == 0.0) {
				displayY -= currentBitmap.getHeight() * sprite.getScaleY();
			} else if (sprite.getAnchor() == 0.5) {
				displayX -= (currentBitmap.getWidth()/2 * sprite.getScaleX());
				displayY -= (currentBitmap.getHeight()/2 * sprite.getScaleY());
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
	
	/**
	 * Corners run top-left, bottom-left, bottom-right, top-right of the scaled bitmap box; null
	 * without a sprite or bitmap.
	 */
	@Override
	public Polygon getPolygon() {
		if(sprite != null && currentBitmap != null)
		{
			Polygon p = new Polygon();
			p.addPoint(displayX, displayY);
			p.addPoint(displayX, (int) (displayY + currentBitmap.getHeight() * sprite.getScaleY()));
			p.addPoint((int) (displayX + currentBitmap.getWidth() * sprite.getScaleX()), (int) (displayY + currentBitmap.getHeight() * sprite.getScaleY()));
			p.addPoint((int) (displayX + currentBitmap.getWidth() * sprite.getScaleX()), displayY);
			
			return p;
		}
		
		return null;
	}

	@Override
	public Rect getRect() {
		if(sprite != null && currentBitmap != null)
		{
			return new Rect(
					displayX, 
					displayY, 
					(int) (displayX + currentBitmap.getWidth() * sprite.getScaleX()), 
					(int) (displayY + currentBitmap.getHeight() * sprite.getScaleY()));
		}
		
		return null;
	}

	@Override
	public float getWorldX() {
		return displayX;
	}

	@Override
	public float getWorldY() {
		return displayY;
	}
	
	
	@Override
	public void onDestroy() {
		// Drops the references only; the bitmaps themselves are not recycled here.
		if(this.bitmap != null)
			this.bitmap = null;
		if(this.bitmapFrames != null)
			this.bitmapFrames = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(isUpdated && canvas != null && currentBitmap != null)
		{
			assert(currentBitmap != null);
			
			canvas.save();
			
			// Rotation pivots on the centre of the scaled bitmap box.
			if(sprite != null && sprite.getAngle() != 0)
				canvas.rotate(sprite.getAngle(), 
						(displayX + currentBitmap.getWidth() * sprite.getScaleX() / 2), 
						(displayY + currentBitmap.getHeight() * sprite.getScaleY() / 2));
			
			// Either branch mirrors x when direction equals 1 and y when yFlip is not 1, around
			// the box centre.
			if(sprite != null && (sprite.getDirection() != 1 || sprite.getyFlip() != 1))
			{
				canvas.scale(sprite.getDirection() == 1 ? -1 : 1, sprite.getyFlip() == 1 ? 1 : -1, (displayX + currentBitmap.getWidth() * sprite.getScaleX() / 2), (displayY + currentBitmap.getHeight() * sprite.getScaleY() / 2));
			}
			else
			{
				canvas.scale(sprite.getDirection() == 1 ? -1 : 1, sprite.getyFlip() == 1 ? 1 : -1, (displayX + currentBitmap.getWidth() * sprite.getScaleX() / 2), (displayY + currentBitmap.getHeight() * sprite.getScaleY() / 2));
			}

			// After this scale, draw coordinates are in unscaled units, which is why the trick
			// start is divided by the sprite scale.
			if(sprite != null)
				canvas.scale(sprite.getScaleX(), sprite.getScaleY());
			
			if(text != null)
				canvas.scale(text.getScaleX(), text.getScaleY());
		
			if(currentBitmap != null && !currentBitmap.isRecycled())
			{
				int xIndex = frameIndex * 2;
				int yIndex = frameIndex * 2 + 1;
				
				// A null entry keeps the previous frame's offsets.
				if(fishFrameOffsets.get(xIndex) != null && fishFrameOffsets.get(yIndex) != null)
				{
					currentFrameOffsetX = fishFrameOffsets.get(xIndex);
					currentFrameOffsetY = fishFrameOffsets.get(yIndex);
				}
				
				//fixing the position of the bitmap when the trick starts
				if(isFirstFrame == true)
				{						
					xOffsetOfTrickStart = (float)(displayX) / sprite.getScaleX();
					yOffsetOfTrickStart = (float)displayY / sprite.getScaleY();		

					firstFrameOffsetX = currentFrameOffsetX;
					firstFrameOffsetY = currentFrameOffsetY;
					
					isFirstFrame = false;
				}
				
				// The position changes only when the frame index changes: x adds the offset
				// difference and y subtracts it. Start (50,80), first offsets (10,5) and current
				// (16,9) give (56,76).
				if(this.frameIndex == 0 && this.frameIndex != lastPositionedFrameIndex)
				{
					xOffsetOfCurrentFrame = xOffsetOfTrickStart + (currentFrameOffsetX - firstFrameOffsetX);
					yOffsetOfCurrentFrame = yOffsetOfTrickStart - (currentFrameOffsetY - firstFrameOffsetY);
					
					lastPositionedFrameIndex = frameIndex;					
				}else if(this.frameIndex != lastPositionedFrameIndex){
					
					xOffsetOfCurrentFrame = xOffsetOfTrickStart + (currentFrameOffsetX - firstFrameOffsetX);
					yOffsetOfCurrentFrame = yOffsetOfTrickStart - (currentFrameOffsetY - firstFrameOffsetY);
					
					lastPositionedFrameIndex = frameIndex;
				}
				
				canvas.drawBitmap(currentBitmap, xOffsetOfCurrentFrame,
						yOffsetOfCurrentFrame, sprite.getPaint());
			}

			// Text is drawn at the display position divided by the text scale, undoing the canvas
			// scale.
			if(text != null)
				canvas.drawText(text.getText(), (float)displayX / text.getScaleX(), (float)displayY / text.getScaleY(), text.getPaint());

			// Undoes the rotation, mirroring and scaling for later drawing.
			canvas.restore();
		}
	}

	@Override
	public void onEnd() {
		// Only one counter drops: the double-tap count when non-zero, otherwise the at-a-time
		// count when non-zero.
		finished = true;
		if(TrickAnimationHandler.getTrickCountOnDoubleTap() != 0)
		{
			TrickAnimationHandler.decrementTrickCountOnDoubleTap();
		}else if(TrickAnimationHandler.getTrickCountAtATime() != 0)
		{
			TrickAnimationHandler.decrementTrickCountAtATime();
		}
			
		// Writes the final position back, including any pending reposition scale.
		if(updateSprite && sprite != null)
			sprite.setPosition(currentX * scaleX, currentY * scaleY);
		
		if(animationListener != null)
		{			
			AnimationEvent e = new AnimationEvent();
			e.setStartX(startX);
			e.setStartY(startY);
			e.setEndX(endX);
			e.setEndY(endY);
			// Type 1 is sent for both start and end events.
			e.setType(1);
			e.setSprite(sprite);
			e.setText(text);
			
			animationListener.onEnd(e);
		}		
	}

	@Override
	public void onStart() {
		started  = true;
		finished = false;
		
		if(animationListener != null)
		{
			AnimationEvent e = new AnimationEvent();

			e.setStartX(startX);
			e.setStartY(startY);
			e.setEndX(endX);
			e.setEndY(endY);
			e.setType(1);
			e.setSprite(sprite);
			e.setText(text);

			animationListener.onStart(e);
		}
		
		// Flips the sprite's direction at the start (1 becomes 0, anything else 1); update may
		// flip it back at the end.
		if(sprite.getDirection() == 1)
		{
			sprite.setDirection(0);
		}else{
			sprite.setDirection(1);
		}
	}

	@Override
	public void postRepositionX(float factor) {
		// Post calls multiply and pre calls divide the pending scale; pre(2) then post(4) leaves 2
		// for the next update.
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
		// Restores the start position and zeros the frame index, timer, update counter and display
		// position.
		started = false;
		finished = false;

		frameIndex = 0;
		time = 0.0f;
		
		currentX = this.startX;
		currentY = this.startY;
		
		displayX = 0;
		displayY = 0;

		count = 0;
	}

	public void setBitmapFrameChangeDuration(int bitmapFrameChangeDuration)
	{
		this.bitmapFrameChangeDuration = bitmapFrameChangeDuration;
	}

	/**
	 * A null list makes update fall back to the single getBitmap() image.
	 */
	public void setBitmapFrames(ArrayList<Bitmap> frames)
	{
		if(this.bitmapFrames != null){
			this.bitmapFrames = null;
		}
		
		this.bitmapFrames = frames;
		
		if(this.bitmapFrames != null){
		}
	}

	@Override
	public void update(float timeSinceLastFrame) {
		
		isUpdated = true;
		
		// The first update starts the animation, which flips the sprite direction.
		if(started == false)
			onStart();


		if(sprite != null ){

			if(bitmapFrames == null)
				currentBitmap = getBitmap();
			else{

				count++;

				if(count > bitmapFrameChangeDuration){
					count = 0;
					frameIndex++;
				}

				// Past the last frame, the end x comes from the trick start and the last offset
				// difference, minus 10 or 20 by direction. The direction is flipped back if the
				// last frame was drawn right of the start, and y is set 40 below the last frame.
				if(frameIndex == this.bitmapFrames.size())
				{
					if(sprite.getDirection() == 1)
					{
						currentX = xOffsetOfTrickStart - (currentFrameOffsetX - firstFrameOffsetX) - 10;
					}else
					{
						currentX = xOffsetOfTrickStart + (currentFrameOffsetX - firstFrameOffsetX) - 20;
					}
					
					if(xOffsetOfTrickStart < xOffsetOfCurrentFrame)
					{
						if(sprite.getDirection() == 1)
						{
							sprite.setDirection(0);
						}else
						{
							sprite.setDirection(1);
						}
					}
					
					currentY = yOffsetOfCurrentFrame + 40;
					onEnd();
				}
				// Wraps the index to 0 after the end, so frames cycle if updates continue.
				frameIndex%=bitmapFrames.size();
				currentBitmap = bitmapFrames.get(frameIndex);
			}
		}
		// Pending reposition scale is applied once and then cleared.
		currentX *= scaleX;
		currentY *= scaleY;
		scaleX = 1.0f;
		scaleY = 1.0f;

		if(sprite != null){
			updateWorldPosition();
		}

		// With text, the display position is the raw current position and replaces the anchored
		// one.
		if(text != null){
			displayX = (int) currentX ;
			displayY = (int) currentY ;
		}
	}

}
