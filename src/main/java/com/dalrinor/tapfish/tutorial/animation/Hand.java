/*
 * Draws a tutorial hand bitmap that moves back and forth between its start point and a nearby
 * point offset in the given direction. The constructor fixes both endpoints and the cycle time.
 * Each update call first checks whether an endpoint has been reached, then moves the hand, and
 * onDraw paints it at the current position.
 */
package com.dalrinor.tapfish.tutorial.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.tutorial.TutorialController;

public class Hand extends Sprite {
	Bitmap handBitmap;
	TutorialAnimations.Direction type;
	
	/**
	 * 1 means moving from the initial point toward the final point, and 0 means moving back toward
	 * the initial point.
	 */
	int direction = 1;
	
	/**
	 * currentTime counts milliseconds since the last turn-around and is reset to zero at each end
	 * of the path.
	 */
	float totalTime;
	float currentTime;
	TextureManager textureManager;
	/**
	 * The final point is the initial point plus a direction-dependent offset, and the x and y
	 * bounds below are checked against these values.
	 */
	float initialX, initialY, finalX, finalY;
	float currentX, currentY;
	public Hand(Point initialPt, TutorialAnimations.Direction type){
		super(null,initialPt.x, initialPt.y,0.0f);
		this.type = type;
		totalTime = 1000.0f;
		// While the cleaning tutorial is active the timing constant is halved, so each leg speeds
		// up.
		if( TutorialController.getInstance().isInCleaningTutorial()){
			totalTime = 500.0f;
		}
		initialX = initialPt.x;
		initialY = initialPt.y;

		currentX = initialX;
		currentY = initialY;
		
		textureManager = TextureManager.getInstance();
		float xOffset = 0.0f;
		float yOffset = 0.0f;
		float screenWidth = GameUIManager.screenWidth;
		float screenHeight = GameUIManager.screenHeight;
		
		// Horizontal offsets are 2.5% of screen width and vertical offsets are 5% of screen
		// height, with the sign set by the direction. For example, on an 800-pixel-wide screen
		// LEFT gives an offset of -20 pixels.
		switch(type){
			
		case LEFT:
			xOffset = -screenWidth*0.025f;
			yOffset = 0;
			handBitmap = textureManager.getBitmap("pointing_fingure_down");
			break; 
		case RIGHT:
			xOffset = screenWidth*0.025f;
			yOffset = 0;
			handBitmap = textureManager.getBitmap("pointing_fingure_right");
			break; 
		case TOP:
			xOffset = 0;
			yOffset = -screenHeight*0.05f;
			handBitmap = textureManager.getBitmap("pointing_fingure_down");
			break; 
		case BOTTOM:
			xOffset = 0;
			yOffset = screenHeight*0.05f;
			handBitmap = textureManager.getBitmap("pointing_fingure_down");
			break; 
		case LEFT_TOP:
			xOffset = -screenWidth*0.025f;
			yOffset = -screenHeight*0.05f;
			handBitmap = textureManager.getBitmap("pointing_fingure_down");
			break; 
		case LEFT_BOTTOM:
			xOffset = -screenWidth*0.025f;
			yOffset = screenHeight*0.05f;
			handBitmap = textureManager.getBitmap("pointing_fingure_down");
			break; 
		case RIGHT_TOP:
			xOffset = screenWidth*0.025f;
			yOffset = -screenHeight*0.05f;
			handBitmap = textureManager.getBitmap("pointing_fingure_right");
			break; 
		case RIGHT_BOTTOM:
			xOffset = screenWidth*0.025f;
			yOffset = screenHeight*0.05f;
			handBitmap = textureManager.getBitmap("pointing_fingure_down");
			break;
		}
		finalX = initialX+xOffset; 
		finalY = initialY+yOffset;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing is skipped if the texture lookup gave null or the bitmap has since been
		// recycled.
		if(handBitmap != null && !handBitmap.isRecycled()){
			canvas.save();
			canvas.drawBitmap(handBitmap, currentX, currentY, null);
			canvas.restore();
		}
	}
	
	@Override
	public void update(float deltaTime) {
		// Reverse the movement once the hand reaches either end of its path
		switch(type){
		
		case LEFT:
			// For LEFT, finalX is below initialX, so the hand turns back once x has reached or
			// passed finalX.
			if(direction == 1 && currentX <= finalX){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentX >= initialX){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case RIGHT:
			if(direction == 1 && currentX >= finalX){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentX <= initialX){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case TOP:
			if(direction == 1 && currentY <= finalY){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentY >= initialY){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case BOTTOM:
			if(direction == 1 && currentY >= finalY){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentY <= initialY){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case LEFT_TOP:
			// Diagonal cases turn only when both axes have reached the endpoint.
			if(direction == 1 && currentX <= finalX && currentY <= finalY){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentX >= initialX && currentY >= initialY){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case LEFT_BOTTOM:
			if(direction == 1 && currentX <= finalX && currentY >= finalY){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentX >= initialX && currentY <= initialY){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case RIGHT_TOP:
			if(direction == 1 && currentX >= finalX && currentY <= finalY){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentX <= initialX && currentY >= initialY){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		case RIGHT_BOTTOM:
			if(direction == 1 && currentX >= finalX && currentY >= finalY){
				currentTime = 0.0f;
				direction = 0;
			}
			else if(direction == 0 && currentX <= initialX && currentY <= initialY){
				currentTime = 0.0f;
				direction = 1;
			}
			break;
		}
		currentTime+=deltaTime;
		// The step is taken from the accumulated currentTime, not from deltaTime, so each frame's
		// step grows and the hand speeds up within a leg. With totalTime 1000, a 20-pixel span and
		// 16 ms frames, the steps are 0.32, 0.64, 0.96 and so on. After 11 frames they add up to
		// about 21 pixels, so the hand overshoots slightly and turns at the next update.
		float xIncr = (currentTime/totalTime)*(finalX-initialX) ;
		float yIncr = (currentTime/totalTime)*(finalY-initialY) ;
		if(direction == 1){
			currentX+=xIncr;
			currentY+=yIncr;
		}
		else if(direction == 0){
			currentX-=xIncr;
			currentY-=yIncr;
		}
		// The parent update runs after the position change. Its own motion for this sprite is not
		// shown here.
		super.update(deltaTime);
	}
}
