/*
 * Single teardown callback that game handlers inherit.
 */
package com.dalrinor.engine.common;

public interface MemoryHandler {
	public void onDestroy();
}
