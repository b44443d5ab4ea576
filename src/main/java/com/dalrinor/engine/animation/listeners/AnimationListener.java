/*
 * Start and end callbacks for an animation, each receiving an AnimationEvent.
 */
package com.dalrinor.engine.animation.listeners;

import com.dalrinor.engine.animation.events.AnimationEvent;

public interface AnimationListener {
	public void onStart(AnimationEvent ae) ;
	public void onEnd(AnimationEvent ae) ;
}
