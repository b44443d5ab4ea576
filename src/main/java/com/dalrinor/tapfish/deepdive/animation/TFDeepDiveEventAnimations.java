/*
 * Produces the movement animations for Deep Dive sprites from one shared instance.
 * getRandomAnimation picks a target for a wandering sprite: either sideways to a screen edge or
 * down near the bottom. It then adjusts the target to stay on screen and avoid near-vertical
 * paths, and passes it to getMovingAnimation. That method builds the TranslateAnimation, and its
 * end listener calls getRandomAnimation again, so each finished move starts another. The other
 * methods build one-off straight moves: a drop toward the bottom, a move to a given point and a
 * move to the centre.
 */
package com.dalrinor.tapfish.deepdive.animation;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.util.Random;

public class TFDeepDiveEventAnimations {
	private static TFDeepDiveEventAnimations tFDeepDiveAnimations;
	
	public static TFDeepDiveEventAnimations getInstance(){
		if(tFDeepDiveAnimations == null){
			tFDeepDiveAnimations = new TFDeepDiveEventAnimations();
		}
		return tFDeepDiveAnimations;
	}
	public Animation dropAnimation(Sprite clamChest){
		Point initPoint = new Point();
		initPoint.x = (int)clamChest.getCurrentX();
		initPoint.y = (int)clamChest.getCurrentY();

		int finalYPoint ;
		// The target lies 140 scaled units above the bottom, less a random 0 to 29, so dropped
		// chests scatter slightly; e.g. with screenHeight 800 and getScaledY(140) = 140 it falls
		// between 631 and 660.
		finalYPoint = (int) (GameUIManager.screenHeight- TapFishUtil.getScaledY(140) - Math.abs(random.nextInt())%30);
		if(initPoint.y > GameUIManager.screenHeight - TapFishUtil.getScaledY(100)){
			new TranslateAnimation(initPoint.x , initPoint.y-100, initPoint.x , initPoint.y-TapFishUtil.getScaledY(155), 500, true);
		}
		TranslateAnimation anim ; 
		// A chest within 100 px of the right edge is shifted 50 px left for its whole fall.
		if(initPoint.x > GameUIManager.screenWidth - 100)
			anim = new TranslateAnimation(initPoint.x-50 , initPoint.y, initPoint.x-50 , finalYPoint, 500, true);
		else
			anim = new TranslateAnimation(initPoint.x , initPoint.y, initPoint.x , finalYPoint, 500, true);

		return anim;			
	}
	public Animation getRandomAnimation(Sprite sprite){
	
		int finalXPoint;
		int finalYPoint;
		int initialXPoint = (int)sprite.getCurrentX();
		int initialYPoint = (int)sprite.getCurrentY();

		// Type 0 swims sideways to an edge and type 1 sinks toward the bottom; a sprite already
		// within 25 px of the bottom is forced to type 0.
		int type = Math.abs(random.nextInt())%2;
		if(initialYPoint >= GameUIManager.screenHeight - 25 )
		{
			type = 0;
		}
		finalXPoint = initialXPoint  ;
		// The target height is 50 plus a random value below screenHeight - 100; e.g. screenHeight
		// 800 gives dim 700 and finalYPoint in 50..749. A 100 px screen would make dim zero, so
		// 200 is used instead to avoid a modulo by zero.
		int dim = (int) GameUIManager.screenHeight-100;
		if(dim == 0)dim=200;
		dim =  Math.abs(random.nextInt())%dim;
		finalYPoint = 50 + dim ;
		if(type == 0){
			int width = 0;
			// The edge target is offset by half the bitmap width, or by 0 when there is no bitmap.
			Bitmap bitmap = sprite.getBitmap();
			if(bitmap != null)
				width = bitmap.getWidth()/2;
			if(sprite.getDirection() == 1)
				finalXPoint = (int)(GameUIManager.screenWidth-width);
			else
				finalXPoint = -width;	
		}else if(type == 1){
			// The sprite sinks to 25 px above the bottom plus a random 0..19, moving 100 to 299 px
			// sideways in its facing direction.
			finalYPoint = (int)GameUIManager.screenHeight-25+Math.abs(random.nextInt())%20;
			int finalXTracksX = 100 + Math.abs(random.nextInt())%200;
			int finalXTracksXDim = (int) GameUIManager.screenWidth-150;
			if(finalXTracksXDim == 0)finalXTracksXDim=200;
			if(sprite.getDirection() == 1)
				finalXPoint +=   finalXTracksX ; 
			else
				finalXPoint -=  finalXTracksX ; 

			// A target within 50 px of either side is re-rolled inward, using the screen width
			// minus 150 as the random range.
			if(finalXPoint > GameUIManager.screenWidth-50){
				finalXPoint = (int)GameUIManager.screenWidth - (100 + Math.abs(random.nextInt())%finalXTracksXDim);
			}
			if(finalXPoint < 50){
				finalXPoint = 100 + Math.abs(random.nextInt())%finalXTracksXDim;
			}
		}

		// Start and target both off screen: head for the center instead
		if((finalXPoint > GameUIManager.screenWidth || finalXPoint < 0)
				&& (finalYPoint > GameUIManager.screenHeight || finalYPoint < 0)
				&& (initialXPoint > GameUIManager.screenWidth || initialXPoint < 0)
				&& (initialYPoint > GameUIManager.screenHeight || initialYPoint < 0)){
			finalXPoint = (int) ( GameUIManager.screenWidth/2 + Math.abs(random.nextInt())%50);
			finalYPoint = (int) ( GameUIManager.screenHeight/2 + Math.abs(random.nextInt())%50);
		}
		// A move of under 50 px sideways but over 100 px vertically is widened by 50 px, so the
		// path is not almost straight up or down.
		if(Math.abs(Math.abs(initialXPoint)- Math.abs(finalXPoint)) <50 && Math.abs(Math.abs(initialYPoint)- Math.abs(finalYPoint))>100){
			if(finalXPoint >  initialXPoint)
				finalXPoint =  finalXPoint+50;
			else
				finalXPoint =  finalXPoint-50;
		}
		int sw = 230;
		Bitmap bitmap = sprite.getBitmap();
		if(bitmap != null)
			sw = bitmap.getWidth();
		// This keeps X at least one bitmap width (230 without a bitmap) from both sides; otherwise
		// X is re-picked in [0, screenWidth - sw), and nextInt needs that bound to be positive.
		if(finalXPoint > GameUIManager.screenWidth - sw|| finalXPoint < sw){
			finalXPoint =  random.nextInt((int)(GameUIManager.screenWidth - sw));
		}		
		return getMovingAnimation(sprite,initialXPoint,initialYPoint, finalXPoint,finalYPoint);
	}
	Random random = new Random();

	private Animation getMovingAnimation(Sprite sprite, int initialXPoint, int initialYPoint,int finalXPoint,int finalYPoint)
	{
		Animation animation = null;
		sprite.setDirection((initialXPoint > finalXPoint)?1:0);	
		// If the start and the target are both beyond the same screen side, a new random target is
		// drawn through a recursive call.
		if(((initialXPoint < 0 && finalXPoint < 0) ||( initialXPoint > GameUIManager.screenWidth && finalXPoint >  GameUIManager.screenWidth))
				||  ((initialYPoint < 0 && finalYPoint < 0) ||( initialYPoint > GameUIManager.screenHeight && finalYPoint >  GameUIManager.screenHeight))){
			return getRandomAnimation(sprite);
		}
		else												
		animation = new TranslateAnimation(initialXPoint,initialYPoint, finalXPoint, finalYPoint);
		animation.setAnimationListener(new AnimationListener() {		
			public void onStart(AnimationEvent event) {

			}
			// Each finished move resets the speed to 1 and starts a fresh random move on the same
			// sprite.
			public void onEnd(AnimationEvent event) {			
				Sprite sprite = event.getSprite();
				sprite.setSpeed(1);
				Animation anim = getRandomAnimation(sprite);
				sprite.startAnimation(anim);
			}
		});
		( (TranslateAnimation)animation).setBitmapFrameChangeDuration(random.nextInt(3)+5);
		animation.setSprite(sprite);
		animation.update(0);
		// nextFloat() % .5f lies in [0, 0.5), so the speed ends up in [0.75, 1.25).
		sprite.setSpeed(.75f + random.nextFloat()%.5f);		
		return animation;
	}
	
	public Animation moveSpriteToDesiredPosition(Sprite sprite,
			float desiredX, float desiredY) {
		return new TranslateAnimation(sprite.getCurrentX(),
				sprite.getCurrentY(), desiredX, desiredY, 1000f, true);
	}
	
	public Animation moveToCenterAnimation(Sprite sprite) {
		// Subtracting half the sprite size centres the sprite rather than its corner; the extra 35
		// places it slightly lower.
		return new TranslateAnimation(sprite.getCurrentX(),
				sprite.getCurrentY(), GameUIManager.screenWidth/2 - sprite.getWidth()/2f, GameUIManager.screenHeight/2 - sprite.getHeight()/2f + 35 , 1000f, true);
	}
	
}
