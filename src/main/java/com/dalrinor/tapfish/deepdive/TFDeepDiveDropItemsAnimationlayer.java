/*
 * Sends a closed wooden box for each reward artifact, moving and rotating from a centred start
 * point to a random x at one fixed y. It removes every box from the layer once the last one in
 * flight ends.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;

import com.dalrinor.engine.animation.TranslateAndRotate;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.event.model.Artifact;

import java.util.ArrayList;
import java.util.Random;

public class TFDeepDiveDropItemsAnimationlayer extends Layer {	

	private float dropRewardStartingX = 0;
	private boolean isRewardDropComplete = false;
	private int boxesInFlight = 0;
	
	public TFDeepDiveDropItemsAnimationlayer( ) {		
		super();
		
		dropRewardStartingX = (int)(GameUIManager.screenWidth/ 2);
	}

	public boolean isRewardDropComplete() {
		return isRewardDropComplete;
	}
	
	@Override
	public void onDestroy() {
	}

	public void startRewardDropAnimation(ArrayList<Artifact> artifact, int levelCompletionRewardIndex, int y) {
		
		float startingPositionY = y;
		float startingPositionX = dropRewardStartingX;		
		float margin = (int)GameUIManager.screenWidth / 3;
		// Every box lands at the same y, screenWidth + 5.
		float destinationY = (int)GameUIManager.screenWidth + 5; 
		
		Bitmap rewardBitmap = TextureManager.getInstance().getBitmap("wodden_box_closed");		
		// Shifts the start left by half the box width so the box is centred on the screen middle.
		startingPositionX = dropRewardStartingX - rewardBitmap.getWidth() / 2;
		long time = System.currentTimeMillis();
		Random random = new Random(time);
				
		for(int index = 0; index < artifact.size(); index++) {
			
			// The level-completion reward gets no box; an index of -1 or past the end skips
			// nothing.
			if(index == levelCompletionRewardIndex) continue;
			
			// Landing x runs from 0 to screenWidth + 18.
			float destinationX = random.nextInt((int)GameUIManager.screenWidth) + random.nextInt(20);
			// durationFactor is 1 or 2, so each box travels for 4000 or 8000 ms.
			int durationFactor = random.nextInt(2) + 1;
			
			Sprite rewardSprite = new Sprite(rewardBitmap, startingPositionX, -50, 0);
			TranslateAndRotate translateAndRotate = new TranslateAndRotate(startingPositionX, startingPositionY, destinationX, destinationY, 4000 * durationFactor, 3, true);
			rewardSprite.startAnimation(translateAndRotate);
			// Every box gets the listener; the layer is cleared only when the last box in flight ends.
			boxesInFlight++;
			translateAndRotate.setAnimationListener(new AnimationListener() {

				@Override
				public void onEnd(AnimationEvent animationEvent) {
					if(--boxesInFlight == 0) {
						clear();
					}
				}

				@Override
				public void onStart(AnimationEvent animationEvent) {	
				}
			});
			add(rewardSprite);
		}	
			
		// Set once the boxes are scheduled, before any lands. With no boxes, clear() never runs,
		// but the flag is still set.
		isRewardDropComplete = true;
	}	
}
