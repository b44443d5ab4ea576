package com.dalrinor.engine.collision.events;

import com.dalrinor.engine.sprites.Sprite;

/**
 * Passed to a CollisionListener: the sprite that was hit.
 */
public class CollisionEvent {
	private Sprite target = null;

	public Sprite getTarget() {
		return target;
	}
}
