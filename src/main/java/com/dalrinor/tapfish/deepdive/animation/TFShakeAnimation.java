/*
 * Builds a shake as a RepeatAnimation whose inner animation is a sequence of two RotateAnimations,
 * made with 10 and -10, each with 40f.
 */
package com.dalrinor.tapfish.deepdive.animation;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.RotateAnimation;
import com.dalrinor.engine.animation.SequenceAnimation;

public class TFShakeAnimation extends RepeatAnimation{
	public TFShakeAnimation(float initRotationAngle, float finalRotationAngle, float duration, float delay){
		this(initRotationAngle, finalRotationAngle, duration, delay, -1, true); 
	}

	public TFShakeAnimation(float initRotationAngle, float finalRotationAngle, float duration, float delay, float repeatCount, boolean smallToBig){
		// The superclass gets no inner animation; the inherited animation field is filled in
		// below.
		super(null, 8);
		
		RotateAnimation rotate1 = new RotateAnimation(10, 40f, false);
		RotateAnimation rotate2 = new RotateAnimation(- 10, 40f, false);
		animation = new SequenceAnimation(new Animation[]{rotate1, rotate2});
	}
}
