/*
 * Fills the layer with a 40 by 40 grid of bubble sprites that move up to y -100. A 45-pixel bubble
 * bitmap is scaled once and cached in the texture manager under a key, and later calls reuse it.
 * In one-shot mode the bubbles start in the upper part of the screen and the last bubble cleans
 * up. Otherwise each bubble starts below the screen and repeats without end.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;

import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;

import java.util.Random;

public class TFDeepDiveBubbleAnimationLayer extends Layer {

	private final short startingPositionX = 38;
	private final short startingPositionY = 40;
	private final int maxX = 40;
	private final int maxY = 40;
	
	public TFDeepDiveBubbleAnimationLayer() {		
		super();
	}

	@Override	
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void startBubbleAnimation(final Bitmap bubbleSourceBitmap, boolean moveToTop, final boolean bubbleAnimationInMainTank) {	
			
		Bitmap bubbleBitmap = TextureManager.getInstance().getBitmapByKey("dive_bubble");	
		// Only on the first call is the source scaled, and its own registration dropped; later
		// calls take the cached copy.
		if(bubbleBitmap == null) {	
			bubbleBitmap = Bitmap.createScaledBitmap(bubbleSourceBitmap, 45,45, false);
			TextureManager.getInstance().registerBitmap(bubbleBitmap, "dive_bubble");
			TextureManager.getInstance().unRegisterBitmap(bubbleSourceBitmap);
		}
		
		long time = System.currentTimeMillis();
		Random random = new Random(time);	
		
		for(int row = 0; row < maxY; row++) {
			for(int column = 0; column < maxX; column++) {

				int sign = 1;
				// x lies in [-25, screenWidth - 25). Column 39 is instead pinned within 20 pixels
				// of the right edge. The sprite's extra 0 to 14 pixels are not passed to the
				// animation.
				float x = random.nextInt((int)GameUIManager.screenWidth) -25;
				
				if(column > 38)
					x = (int)GameUIManager.screenWidth - random.nextInt(20);
			
				Sprite bubble = new Sprite(bubbleBitmap, x + random.nextInt(15), -50, 0);				
							
				if(moveToTop) {
					// One-shot run: row r starts at screenHeight/4 + 35*r and ends at y -100.
					// Duration is 1500 ms plus up to 39*column ms, so column 10 takes 1500 to 1890
					// ms. The last bubble always takes the longest possible duration.
					int duration = 1500 + random.nextInt(maxX) *  column;
					if(row == maxY - 1 && column == maxX - 1)
						duration = 1500 + (maxX - 1) * column;
					TranslateAnimation translateAnimation = new TranslateAnimation(x, GameUIManager.screenHeight/4 + (startingPositionY - 5) * row * sign, x, -100, duration, true);
					bubble.startAnimation(translateAnimation);
					// Cleanup rests on the last bubble alone. Its 3021 ms (1500 + 39*39) is the
					// longest any bubble here can get, and all of them start in this loop, so the
					// others have ended by then.
					if(row == maxY - 1 && column == maxX - 1)
						translateAnimation.setAnimationListener(new AnimationListener() {

							@Override
							public void onEnd(AnimationEvent animationEvent) {

								if(bubbleAnimationInMainTank)					
									TankManager.getInstance().getCurrentTank().clearBubbleAnimation();
								else 
									clear();
								System.gc();
							}

							@Override
							public void onStart(AnimationEvent animationEvent) {
							}
							
						});	
				}
				else {
					// Looping run: row r starts 35*r pixels below the screen bottom, so rows
					// arrive in turn. Duration is 2000 ms plus up to 59*column ms.
					TranslateAnimation translateAnimation = new TranslateAnimation(x, GameUIManager.screenHeight + (startingPositionY - 5) * row * sign, x, -100, 2000 + random.nextInt(maxX + 20) *  column, true);
					bubble.startAnimation(new RepeatAnimation(translateAnimation));
				}
				
				add(bubble);
			}
		}	
	}
}
