package com.dalrinor.tapfish.tutorial.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the tutorial's pointing finger and hand.
 */
public class TutorialAnimations {

	/** Where the finger or hand points and moves to. */
	public enum Direction {
		LEFT, RIGHT, TOP, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
	}

	/** Share of the view's own size that the finger travels each way. */
	private static final float TRAVEL = 0.25f;

	/**
	 * Moves the view back and forth toward the given direction until its animation is cleared
	 * (setAnimation(null)).
	 */
	public static void fingerPointingAnimation(View view, Direction direction) {
		float toX = 0;
		float toY = 0;
		switch (direction) {
			case LEFT:
			case LEFT_TOP:
			case LEFT_BOTTOM:
				toX = -TRAVEL;
				break;
			case RIGHT:
			case RIGHT_TOP:
			case RIGHT_BOTTOM:
				toX = TRAVEL;
				break;
			default:
				break;
		}
		switch (direction) {
			case TOP:
			case LEFT_TOP:
			case RIGHT_TOP:
				toY = -TRAVEL;
				break;
			case BOTTOM:
			case LEFT_BOTTOM:
			case RIGHT_BOTTOM:
				toY = TRAVEL;
				break;
			default:
				break;
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
