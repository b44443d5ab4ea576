/*
 * Callback interface with a single method invoked when a cycle completes.
 */
package com.dalrinor.tapfish.common;

public interface InventoryThreadListner {

    public void onCycleCompletion();
}
