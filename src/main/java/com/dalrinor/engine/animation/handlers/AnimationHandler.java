/*
 * Start and end callbacks for an animation, with no event data passed.
 */
package com.dalrinor.engine.animation.handlers;

public interface AnimationHandler {
	public void onStart() ;
	public void onEnd() ;
}
