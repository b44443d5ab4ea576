/*
 * Shared numeric settings for engine animations: per-frame step sizes and frame timing for
 * translation and rotation, speed multipliers of 1, a repeat-forever marker of -1 and integer ids
 * for four animation kinds.
 */
package com.dalrinor.engine.common;

public interface EngineGameConstants {

	/**
	 * Number of pixels to move per-frame.
	 */
	static final float TRANSLATION_PIXELS_PER_FRAME = 1.0f;
	/**
	 * 1000 ms divided by the 30 frames per second below gives about 33.33 ms per frame.
	 */
	static final float TRANSLATION_FRAME_TIME = 33.333332f; // milliseconds

	static final float TRANSLATION_FRAMES_PER_SECOND = 30.0f;

	/**
	 * Time to wait between animation frames.
	 */
	static final float ROTATION_FRAME_TIME = 33.333332f; // milliseconds

	/**
	 * At 30 frames per second and 12 degrees per frame, a rotation covers 360 degrees each second.
	 */
	static final float ROTATION_FRAMES_PER_SECOND = 30.0f;

	/**
	 * Degrees to rotate per-frame.
	 */
	static final float ROTATION_ANGLE_PER_FRAME = 12.0f;
	static final int GAME_TRANSLATION = -1;
	static final int GAME_ROTATION = -1;

	static final int REPEAT_FOREVER = -1;
	static final float CURVE_SPEED = 1.0f;
	static final float TRANSLATION_SPEED = 1.0f;
	static final float ROTATION_SPEED = 1.0f;	
        
        static final int TRANSLATION_ANIMATION = 1;
        static final int SEQUENCE_ANIMATION = 2;
        static final int REPEAT_ANIMATION = 3;
        static final int ROTATION_ANIMATION = 4;
}
