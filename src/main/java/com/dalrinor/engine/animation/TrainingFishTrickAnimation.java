/*
 * A SpriteAnimation for trained-fish tricks that also keeps TrickAnimationHandler's trick counts
 * in step when the trick ends.
 */
package com.dalrinor.engine.animation;

import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.tapfish.fish.Fish;

public class TrainingFishTrickAnimation extends SpriteAnimation {

	protected boolean isUpdated = false;

	public TrainingFishTrickAnimation(Fish fish, int startX, int startY, int endX,int endY) {
		this(fish, startX, startY, endX,endY,-1.0f,true);
	}

	public TrainingFishTrickAnimation(Fish fish, int startX, int startY, int endX,int endY, float duration, boolean relative) {
		super(fish, startX, startY, endX,endY,duration,relative);	
	}

	/**
	 * Before the base end handling, lowers the double-tap count if non-zero, otherwise the
	 * at-a-time count if non-zero.
	 */
	@Override
	public void onEnd() {
		if(TrickAnimationHandler.getTrickCountOnDoubleTap() != 0)
		{
			TrickAnimationHandler.decrementTrickCountOnDoubleTap();
		}else if(TrickAnimationHandler.getTrickCountAtATime() != 0)
		{
			TrickAnimationHandler.decrementTrickCountAtATime();
		}
		super.onEnd();
	}
}
