package com.dalrinor.tapfish.tutorial.handler;

/**
 * This interface is used to handle the call back of Display FishBubble.
 */
public interface FishBubbleListner {
    /**
     * This method is called when Fish bubble Started.
     */
    public void onStart();

    /**
     * This method is called when Fish bubble Finished.
     */
    public void onFinish();
}
