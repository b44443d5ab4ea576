package com.dalrinor.engine.overlayview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * The Class OverlayView.
 */
public abstract class OverlayView extends RelativeLayout{

	/** The layout res id. */
	protected int layoutResId;
	
	/** The layout params. */
	protected WindowManager.LayoutParams layoutParams;

	private boolean inside=false;
	/**
	 * id of the notification associated with the overlay view.
	 */
	protected int notificationId = 0;

	/**
	 * creates an overlay view given the layout resource id and the
	 * notification id.
	 * 
	 * @param aService
	 *            The overlay service which the view belongs to
	 * @param aLayoutResId
	 *            the layout resource id
	 * @param aNotificacitonId
	 *            the notification id
	 */
	public OverlayView(OverlayService aService, int aLayoutResId,
			int aNotificacitonId) {
		super(aService);
		layoutResId = aLayoutResId;
		notificationId = aNotificacitonId;
		// load() runs inside this constructor, so subclass overrides of onInflateView and
		// refreshViews run before the subclass constructor body. Fields they assign must have no
		// initializer, or the initializer would overwrite the value afterwards.
		load();
	}

	/**
	 * gets the gravity for the window layout params of the view.
	 * 
	 * @return gravity for the view
	 */
	private int getOverlayGravity() {
		return Gravity.CENTER;
	}

	/**
	 * adds the view to the service manager.
	 */
	protected void addView() {
		setupLayoutParams();
		final WindowManager lWm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		lWm.addView(this, layoutParams);
	}

	/**
	 * destruction of the class.
	 */
	public void destory() {
		final WindowManager lWm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Removes the window but keeps the inflated children, unlike unload().
		lWm.removeView(this);
	}

	/**
	 * gets the x position of the view on the screen.
	 * 
	 * @return x - position
	 */
	protected int getLeftOnScreen() {
		final int location[] = new int[2];
		getLocationOnScreen(location);
		return location[0];
	}

	/**
	 * gets the service which the view belongs to.
	 * 
	 * @return the service which the view belongs to
	 */
	public OverlayService getService() {
		// The cast holds because the constructor passes the service as the context.
		return (OverlayService) getContext();
	}

	/**
	 * gets the y position of the view on the screen.
	 * 
	 * @return y - position
	 */
	protected int getTopOnScreen() {
		final int location[] = new int[2];
		getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * inflates the view.
	 */
	protected void inflateView() {
		final LayoutInflater lInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(layoutResId, this);
		onInflateView();
	}

	/**
	 * checks whether the x, y position passed in the inside the view.
	 * 
	 * @param aView
	 *            The view which is specified
	 * @param aX
	 *            The x position
	 * @param aY
	 *            the y position
	 * @return true if it is inside the view
	 */
	protected boolean isInside(View aView, int aX, int aY) {
		final int location[] = new int[2];
		aView.getLocationOnScreen(location);
		
		// Both edges are inclusive, so a view 100 pixels wide accepts 101 x values.
		if ((aX >= location[0]) && (aX <= (location[0] + aView.getWidth()))) {
			if ((aY >= location[1])
					&& (aY <= (location[1] + aView.getHeight()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * checks whether the view is supposed to be visible.
	 * 
	 * @return true if the view is supposed to be visible
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * loads the view.
	 */
	protected void load() {
		// Order matters. Children are inflated before the window is added, and refresh runs last
		// so refreshViews can reach the inflated children.
		inflateView();
		addView();
		refresh();
	}

	/**
	 * makes the view active.
	 */
	public void makeActive() {
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		final WindowManager lWm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		lWm.updateViewLayout(this, layoutParams);
	}

	/**
	 * makes the view inactive.
	 */
	public void makeInactive() {
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		final WindowManager lWm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		lWm.updateViewLayout(this, layoutParams);
	}

	/**
	 * called after the view is inflated
	 */
	protected void onInflateView() {	        
	}

	/**
	 * handles the fact the view was touched.
	 * 
	 * @param aEvent
	 *            The motion event which caused the touch
	 * @return true if the event was handled
	 */
	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {
		// FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE. It is forwarded only when its raw
		// screen point still falls inside this view's bounds.
		if ((aEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
				&& (isInside(this, (int) aEvent.getRawX(),
						(int) aEvent.getRawY()))) {
			onTouchEvent_PressInactive(aEvent);
		}
		else if(aEvent.getAction() == MotionEvent.ACTION_DOWN ){
			
			if(isInside(this, (int) aEvent.getRawX(),(int) aEvent.getRawY())){
				// The DOWN result is kept for the whole gesture. MOVE and UP report where the
				// press started, not where the finger is now.
				inside=true;
			}else{
				inside=false;
			}
			onTouchEvent_PressActive(aEvent,inside);
			
		}else if(aEvent.getAction() == MotionEvent.ACTION_UP){
			onTouchEvent_Up(aEvent, inside);
		}else if(aEvent.getAction() == MotionEvent.ACTION_MOVE){
			onTouchEvent_Move(aEvent, inside);
		}
		// Whether MOVE and UP follow a DOWN depends on this returning true for the DOWN. The
		// inherited View handling returns true only for clickable views.
		return super.onTouchEvent(aEvent);
	}

	
	protected void onTouchEvent_Move(MotionEvent aEvent,boolean isInside){
		
	}
	
	protected void onTouchEvent_Up(MotionEvent aEvent,boolean isInside){
		
	}
	
	protected void onTouchEvent_PressActive(MotionEvent aEvent,boolean isInside){
		
	}
	
	protected void onTouchEvent_PressInactive(MotionEvent aEvent){
		
	}
	
	
	/**
	 * Makes the view refresh its contents.
	 */
	public void refresh() {
		if (!isVisible()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			refreshViews();
		}
	}

	/**
	 * Refreshes the layout of the view.
	 */
	public void refreshLayout() {
		// Rebuilds only the children and keeps the window and its layout params. reloadLayout
		// removes and re-adds the window.
		removeAllViews();
		inflateView();
		refresh();
	}

	/**
	 * refresh all the views in the view.
	 */
	protected void refreshViews() {
	}

	/**
	 * reloading of the view.
	 */
	protected void reloadLayout() {
		unload();
		load();
	}

	/**
	 * sets the visibility of the view.
	 * {@inheritDoc}
	 */
	@Override
	public void setVisibility(int aVisibility) {
		super.setVisibility(aVisibility);
	}

	/**
	 * sets up the layout params for this view.
	 */
	protected void setupLayoutParams() {
		// WRAP_CONTENT sizes the window to the inflated children. FLAG_WATCH_OUTSIDE_TOUCH is what
		// produces the ACTION_OUTSIDE events handled in onTouchEvent.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity = getOverlayGravity();
	}

	/**
	 * checks whether the notification needs to be hidden
	 * 
	 * @return true if yes
	 */
	protected boolean showNotificationHidden() {
		return true;
	}

	/**
	 * unloading of the view.
	 */
	protected void unload() {
		final WindowManager lWm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		lWm.removeView(this);
		// Children are cleared so the next load() inflates into an empty layout instead of adding
		// a second copy.
		removeAllViews();
	}
}
