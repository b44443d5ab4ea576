package com.dalrinor.engine.animation;

import com.dalrinor.engine.common.EngineGameConstants;

/**
 * A timed straight move that starts after startDelay milliseconds and turns the bitmap about its
 * centre all the while (12 degrees per frame at speed 1). The delay applies to the first run only,
 * so a repeated move keeps its stagger.
 */
public class TranslateAndRotate extends TranslateAnimation {
	private float startDelay;
	private float waited = 0;
	private float deltaAngle = 0;

	public TranslateAndRotate(float startX, float startY, float endX, float endY,
			float animationTime, float startDelay, boolean updateSprite) {
		super(startX, startY, endX, endY, animationTime, updateSprite);
		this.startDelay = startDelay;
	}

	@Override
	protected float getDrawAngle() {
		return super.getDrawAngle() + deltaAngle;
	}

	@Override
	protected float advance(float mSLast) {
		deltaAngle = (deltaAngle + EngineGameConstants.ROTATION_ANGLE_PER_FRAME
				* (mSLast / EngineGameConstants.ROTATION_FRAME_TIME) * getSpeed()) % 360;
		if (waited < startDelay) {
			waited += mSLast;
			if (waited <= startDelay) {
				return 0f;
			}
			// Only the time past the delay moves the sprite.
			mSLast = waited - startDelay;
		}
		return super.advance(mSLast);
	}

	@Override
	public void reset() {
		super.reset();
		deltaAngle = 0;
	}
}
