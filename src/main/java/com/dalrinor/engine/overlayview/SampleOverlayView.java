/*
 * Shows the pointer count of each touch in the overlay's text view, using the main_overlay layout
 * and notification id 1. An outside touch that falls within the view's bounds switches the window
 * to the active type, and lifting a finger within the bounds switches it back to the inactive
 * type.
 */
package com.dalrinor.engine.overlayview;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalrinor.tapfish.R;

/**
 * This class handles users touch events to display it.
 */
public class SampleOverlayView extends OverlayView {

	/**
	 * Set by onInflateView while the superclass constructor is still running; a field initializer
	 * here would run afterwards and reset it to null.
	 */
	private TextView info;

	/**
	 * instantiates the class
	 * 
	 * @param aService
	 *            The overlay service which the view belongs to.
	 */
	public SampleOverlayView(final OverlayService aService) {
		super(aService, R.layout.main_overlay, 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getGravity() {
		return Gravity.TOP | Gravity.RIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onInflateView() {
		info = (TextView) findViewById(R.id.textview_info);
	}
	
	@Override
	protected void onTouchEvent_Move(MotionEvent aEvent, boolean isInside) {
		if(isInside){
			info.setText(""+aEvent.getPointerCount());
		}else{
			info.setText(""+aEvent.getPointerCount());
			
		}
	}

	@Override
	protected void onTouchEvent_PressActive(MotionEvent aEvent, boolean isInside) {
		if(isInside){
			info.setText(""+aEvent.getPointerCount());
		}else{
			info.setText(""+aEvent.getPointerCount());
			
		}
	}

	@Override
	protected void onTouchEvent_PressInactive(MotionEvent aEvent) {
		makeActive();
		info.setText(""+aEvent.getPointerCount());
	}

	@Override
	protected void onTouchEvent_Up(MotionEvent aEvent, boolean isInside) {
		if(isInside){
			makeInactive();
			info.setText(""+aEvent.getPointerCount());
		}else{
			info.setText(""+aEvent.getPointerCount());
		}
	}
	
	@Override
	protected void refreshViews() {
		// Runs from refresh, so the text is emptied on load and each time refreshLayout inflates
		// the view again.
		info.setText("");
		
	}

}
