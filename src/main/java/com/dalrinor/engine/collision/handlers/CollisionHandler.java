/*
 * Single no-argument collision callback; CollisionManager implements it with an empty body.
 */
package com.dalrinor.engine.collision.handlers;

public interface CollisionHandler {
	public void onCollision() ;
	
}
