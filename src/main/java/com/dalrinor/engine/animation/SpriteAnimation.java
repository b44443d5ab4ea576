/*
 * Plays a fish trick from one sprite sheet. Each frame step reads the Fish's next SpriteSheetData
 * entry, which gives a source rectangle on the sheet and a destination offset. The destination is
 * placed relative to the start point by that offset minus the first frame's, with x mirrored by
 * direction. onDraw copies the source rectangle into the destination, mirrored horizontally around
 * its centre. setSpriteSheetbyFileName loads the sheet and must run before anything draws; once
 * the entries run out, onEnd writes back the position, flips the fish and releases the sheet.
 */
package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalrinor.bean.SpriteSheetData;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.util.TextureManagerWithRefPull;
import com.dalrinor.tapfish.fish.Fish;

public class SpriteAnimation extends Animation {

	private int startX, startY, endX, endY;
	/**
	 * update raises startY by the first frame's height; reset restores it from here.
	 */
	private int originalStartY;
	private int currentX, currentY;
	private Fish fish;
	private String path;
    private int currentFrameIndex;
    private int frameRate;
    private int frameRateCounter;
    /**
     * Either -1 or 1; multiplies x offsets and is the horizontal canvas scale when drawing.
     */
    private int direction;
    private int firstFrameOffsetX;
    private int firstFrameOffsetY;
	private Bitmap spriteSheet;
	/**
	 * Source rectangle on the sheet and destination on the canvas, reused for every frame.
	 */
	private Rect sprite_currentRect;
	private Rect sprite_destRect; 
	
	public SpriteAnimation(Fish fish,int startX, int startY, int endX,int endY) {
		this(fish,startX, startY, endX, endY,-1.0f,true);
	}

	public SpriteAnimation(Fish fish, int startX, int startY, int endX, int endY, float duration, boolean relative) {
		super(duration,relative);
		this.fish = fish;
		this.startX = startX;
		this.startY = startY;
		this.originalStartY = startY;
		this.endX = endX;
		this.endY = endY;
		sprite_currentRect = new Rect();
		sprite_destRect = new Rect();
		reset();
	}

	public int getBitmapFrameChangeDuration() {
		return frameRate;
	}

	@Override
	public float getCurrentX() {
		return currentX;
	}

	@Override
	public float getCurrentY() {
		return currentY;
	}
	
	public Bitmap getspriteSheet() {
		return spriteSheet;
	}
	
	@Override
	public void onDestroy() {
		if(this.bitmap != null)
			this.bitmap = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(isUpdated && canvas != null && spriteSheet != null)
		{
			canvas.save();
			
			// A recycled sheet is fetched again by the fish's item and path.
			if(spriteSheet != null && spriteSheet.isRecycled())
				spriteSheet = TextureManager.getInstance().getBitmap(fish.getVirtualItem(), path);
			
			if(sprite != null && spriteSheet != null && !spriteSheet.isRecycled())
			{
				// With direction -1 the frame is mirrored in place around its destination centre.
				canvas.scale(direction, 1, sprite_destRect.exactCenterX(), sprite_destRect.exactCenterY());
				canvas.drawBitmap(spriteSheet, sprite_currentRect, sprite_destRect, sprite.getPaint());
			}

			canvas.restore();
		}
	}


	@Override
	public void onEnd() {
		finished = true;

		if(updateSprite && sprite != null){
			sprite.setPosition(currentX, currentY);
			fish.setDirection(fish.getDirection() == 0 ? 1 : 0);
		}
		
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

			animationListener.onEnd(e);
		}
		
		// Releases the registration taken in setSpriteSheetbyFileName.
		TextureManagerWithRefPull.getInstance().unRegisterBitmap(fish.getVirtualItem(), path, spriteSheet);
	}

	@Override
	public void onStart() {
		started  = true;
		finished = false;
		
		// Moves the fish by half its width and height before the trick starts.
		fish.setPosition(fish.getX() + fish.getWidth()/2.f, fish.getY() + fish.getHeight()/2.f);
		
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
		
	}

	@Override
	public void reset() {
		started = false;
		finished = false;

		currentFrameIndex = 0;
		// Stays -1 until the first frame reads the sprite direction.
		direction = -1;
		time = 0.0f;
		
		currentX = this.startX;
		this.startY = originalStartY;
		currentY = this.startY;
		frameRateCounter = 0;
		
	}

	public void setBitmapFrameChangeDuration(int frameRate)
	{
		this.frameRate = frameRate;
	}
	
	public void setSpriteSheetbyFileName(String path){
		this.path = path;
		spriteSheet = TextureManagerWithRefPull.getInstance().getBitmap(fish.getVirtualItem(), this.path);
		if(spriteSheet == null)
			GapiLog.e("SpriteAnimation", new Exception("Sprite Image Not Found"));
		
	}

	@Override
	public void update(float timeSinceLastFrame) {
		
		isUpdated = true;
		
		if(started == false)
			onStart();

		if(sprite != null ){
			frameRateCounter++;
			// Frame 0 is shown on the first update regardless of the counter; after that a new
			// frame comes every frameRate updates.
			if(currentFrameIndex == 0 || frameRateCounter >= frameRate)
			{
				frameRateCounter = 0;
				
				if(currentFrameIndex >= fish.getSpriteSheetFishData().size())
				{
					onEnd();
				}else{
					SpriteSheetData frameData = fish.getSpriteSheetFishData().get(currentFrameIndex);
				    
					short sheetX = frameData.srcXPosition;
					short sheetY = frameData.srcYPosition;
					short frameW = frameData.frameWidth;
					short frameH = frameData.frameHeight;
					
					sprite_currentRect.left = sheetX;
					sprite_currentRect.top = sheetY;
					sprite_currentRect.right = sheetX + frameW;
					sprite_currentRect.bottom = sheetY + frameH;
					
					int destLeft = 0;
					int destTop = 0;
					int destRight = 0;
					int destBottom = 0;
					
					short drawX = frameData.destXPosition;
					short drawY = frameData.destYPosition;
					
					// The first frame sets the direction and the offset baseline, and raises
					// startY by the frame height. With startY 300 and height 50, that frame spans
					// y 250 to 300.
					if(currentFrameIndex == 0)
					{
						direction = sprite.getDirection() == 1 ? 1 : -1;
						firstFrameOffsetX = drawX;
						firstFrameOffsetY = drawY;
						startY -= frameH;
					}
					// startX 100, direction -1, drawX 30 and first drawX 20 give destLeft 90.
					destLeft = startX + direction * (drawX - firstFrameOffsetX);
					destTop = startY + (drawY - firstFrameOffsetY);
					destRight = destLeft + frameW;
					destBottom = destTop + frameH;
					
					sprite_destRect.left = destLeft;
					sprite_destRect.top = destTop;
					sprite_destRect.right = destRight;
					sprite_destRect.bottom = destBottom;
					
					// Current position is the frame's bottom-left corner, used by onEnd.
					currentX = destLeft;
					currentY = destBottom;
				}
				currentFrameIndex++;
			}
		}
	}

}
