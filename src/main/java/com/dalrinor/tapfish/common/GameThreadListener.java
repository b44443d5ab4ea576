/*
 * Callback contract whose one method, onCycleCompletion, takes no arguments and returns nothing.
 */
package com.dalrinor.tapfish.common;

public interface GameThreadListener {

	public void onCycleCompletion();
}
