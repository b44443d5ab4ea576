/*
 * Collision callback that receives a CollisionEvent for each collision.
 */
package com.dalrinor.engine.collision.listeners;

import com.dalrinor.engine.collision.events.CollisionEvent;

public interface CollisionListener {
	public void onCollision(CollisionEvent ce) ;
}
