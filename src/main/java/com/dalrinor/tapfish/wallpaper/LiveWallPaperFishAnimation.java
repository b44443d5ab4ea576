/*
 * Plans endless swim paths for wallpaper fish inside a screen-sized tank. One shared instance
 * holds the screen size, a Random and a darkening paint. getRandomAnimation picks a target from
 * the fish's position and hands it to getMovingAnimation, which builds a translate animation whose
 * end listener calls getRandomAnimation again. Call setScreenDimention early, or the 320x480
 * defaults apply.
 */
package com.dalrinor.tapfish.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;

import java.util.Random;

public class LiveWallPaperFishAnimation {
	/**
	 * Created on first getInstance call; later calls reuse it and ignore their context.
	 */
	private static LiveWallPaperFishAnimation fishAnimation = null;
	private Context context							= null;
	public Paint paint								= null;
	private Random random								= null;
	private float screenHeight 						= 480.0f;
	private float screenWidth 							= 320.0f;
	
	private LiveWallPaperFishAnimation(Context ctx) {
		context = ctx;
		paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		// Colour channels are scaled to 30%, darkening anything drawn with this paint.
		colorMatrix.setScale(0.3f, 0.3f, 0.3f, 255.0f);
		random = new Random();
		
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
	}
	
	public static LiveWallPaperFishAnimation getInstance(Context context) {
		if(fishAnimation == null) {
			fishAnimation = new LiveWallPaperFishAnimation(context);
		}
		
		return fishAnimation;
	}
	
	public Animation getMovingAnimation(LiveWallPaperFish fish, int fromX, int fromY, int toX, int toY) {
		
		// after too many failed attempts, head for the centre of the tank
		if(fish.tryToMoveWithinTank > 5) {
			toX		= (int) screenWidth/2;
			toY		= (int) screenHeight/2;
			fish.tryToMoveWithinTank = 0;
		}
		
		// Direction 1 means this leg heads left (fromX > toX), 0 means right or straight.
		fish.setDirection(fromX > toX ? 1 : 0);
		
		// both ends outside the same edge of the screen: pick another target
		if(((fromX < 0 && toX < 0) || (fromX > screenWidth && toX > screenWidth)) ||
			((fromY < 0 && toY < 0) || (fromY > screenHeight && toY > screenHeight))) {
			// A rejected target counts a failure and recurses for a new one; once the count passes
			// 5, the next call aims at the centre, e.g. (160,240) with defaults, and resets the
			// count.
			fish.tryToMoveWithinTank++;
			return getRandomAnimation(fish);
		}
		
		TranslateAnimation animation = new TranslateAnimation(fromX, fromY, toX, toY);
		animation.setBitmapFrames(LiveWallpaperUtil.getBitmapFrames(context, fish.virtualItem, 1, 3));
		
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onEnd(AnimationEvent event) {
				
				LiveWallPaperFish fish = (LiveWallPaperFish) event.getSprite();
				// Speed goes back to 1 before the next leg, which then sets its own random speed.
				fish.setSpeed(1);
				
				fish.startAnimation(getRandomAnimation(fish));
			}
			@Override
			public void onStart(AnimationEvent event) {
			}
		});
		
		// Frames change every 5 to 7 units, since nextInt(3) gives 0..2.
		animation.setBitmapFrameChangeDuration( 5 + random.nextInt(3));
		animation.setSprite(fish);
		animation.update(0);
		// set the animation speed here
		fish.setSpeed(0.75f + random.nextFloat()%0.5f);
		return animation;
	}
	
	public Animation getRandomAnimation(LiveWallPaperFish fish) {
		
		int fromX = (int) fish.getCurrentX();
		int fromY = (int) fish.getCurrentY();
		// 0 swims across to an edge, 1 dives toward the bottom band; near the bottom only 0 is
		// used.
		int moveKind = Math.abs(random.nextInt()) % 2;
		if(fromY >= screenHeight - 25 || fromY >= screenHeight - 25) {
			moveKind = 0;
		}
		
		int toX = fromX;
		// With height 480 this gives 50 + [0,380), so 50..429; the guard avoids a zero modulus at
		// height 100.
		int toY = 50 + Math.abs(random.nextInt()) % ((int) screenHeight-100 == 0 ? 200 : (int) screenHeight-100);
		Animation animation;
		if(fish.isMovingFast) {
			if(fish.getDirection() == 1) {
				// A fast leg goes up to fromX pixels left, or up to the remaining width right.
				toX = fromX - Math.abs(random.nextInt()) % (fromX == 0 ? 1 : fromX);
			} else {
				toX = fromX + Math.abs(random.nextInt()) % ((int) screenWidth - fromX == 0 ? 200 : (int) screenWidth - fromX);
			}
			
			fish.isMovingFast = false;
			animation = getMovingAnimation(fish, fromX, fromY, toX, toY);
		} else {
			if (moveKind == 0) {
				int offset = 0;
								
				Bitmap currentBitmap = fish.getBitmap();
				if (currentBitmap != null) {
					offset = currentBitmap.getWidth()/2;
				
				}
				// Turns around: after a leftward leg the fish heads to the right edge less half
				// its width, otherwise to minus half its width.
				toX = fish.getDirection() == 1 ? (int) (screenWidth - offset) : -offset;
			} else if (moveKind == 1) {
				// Lands 6 to 25 pixels above the bottom.
				toY = (int) screenHeight - 25 + Math.abs(random.nextInt()) %  20;
				if(fish.getDirection() == 1) {
					toX += 100 + Math.abs(random.nextInt()) % 200;
				} else {
					toX -= 100 + Math.abs(random.nextInt()) % 200;
				}
				int range = (int) screenWidth - 150 == 0 ? 200 : (int) screenWidth - 150;
				// Overshoots are pulled back inside: with width 320, range is 170, so toX becomes
				// 51..220, or 100..269 at the left.
				if (toX > screenWidth - 50.0f) {
					toX = (int) screenWidth - (100 +  Math.abs(random.nextInt()) % range);
				}
				if (toX < 50) {
					toX = 100 +  Math.abs(random.nextInt()) % range;
				}
			}
			
			// When both ends are off-screen on both axes, aim near the centre instead.
			if (((toX > screenWidth || toX < 0) && (toY > screenHeight || toY < 0)) && ((fromX > screenWidth || fromX < 0) && (fromY > screenHeight || fromY < 0))) {
				toX = (int) (screenWidth / 2 +  Math.abs(random.nextInt()) % 50);
				toY = (int) (screenHeight / 2 +  Math.abs(random.nextInt()) % 50);
			}
			int direction = -1;
			
			// A near-vertical leg is slanted: fromX 100, toX 120, fromY 50, toY 300 gives toX 170.
			if(Math.abs(Math.abs(fromX) - Math.abs(toX)) < 50 && Math.abs(Math.abs(fromY) - Math.abs(toY)) > 100) {
				direction = toX > fromX ? 0 : 1;
				toX = direction == 0 ? toX + 50 : toX - 50;
			}
			
			animation = getMovingAnimation(fish, fromX, fromY, toX, toY);
		}
		
		return animation;
	}
	
	public void setScreenDimention(float width, float height) {
		screenWidth		= width;
		screenHeight	= height;
	}
}
