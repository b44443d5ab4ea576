/*
 * Animation type codes, a repeat-forever value and per-frame timing values, shared as interface
 * constants. Translation and rotation each derive a per-frame step and a frame time from a speed
 * factor and a frame rate.
 */
package com.dalrinor.engine.common;

public interface GameConstant {
	int REPEAT_FOREVER	= -1;
	float CURVE_SPEED = 1.0f;
	
	/**
	 *  Translation Constants
	 */
	int TRANSLATION_ANIMATION										    = 1;
	float TRANSLATION_SPEED 											= 1.00f;
	float TRANSLATION_PIXELS_PER_FRAME 							        = 1 * TRANSLATION_SPEED;
	float TRANSLATION_FRAMES_PER_SECOND								    = 30;
	/**
	 * The divisor is a float, so this is floating-point division: 1000 / 30 gives about 33.33
	 * rather than the integer 33.
	 */
	float TRANSLATION_FRAME_TIME										= 1000 / TRANSLATION_FRAMES_PER_SECOND;
	int GAME_TRANSLATION                                                = -1;

	
	/**
	 *  Rotation Constants
	 */
	int ROTATION_ANIMATION												= 4;
	float ROTATION_SPEED 											    = 1.00f;
	float ROTATION_FRAMES_PER_SECOND									= 30;
	/**
	 * Scaling by ROTATION_SPEED means a speed of 1.00 keeps the step at 12 per frame and a speed
	 * of 0.5 would halve it to 6.
	 */
	float ROTATION_ANGLE_PER_FRAME 										= 12 * ROTATION_SPEED;
	float ROTATION_FRAME_TIME 											= 1000 / ROTATION_FRAMES_PER_SECOND;
	int GAME_ROTATION        				                                        = -1;
	
	
	/**
	 * Sequence animation constants
	 */
	int SEQUENCE_ANIMATION												= 2;
	
	
	int REPEAT_ANIMATION                                                                    = 3;
}
