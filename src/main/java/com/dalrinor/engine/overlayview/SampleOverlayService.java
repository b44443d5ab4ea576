/*
 * Creates one SampleOverlayView when the service is created and tears it down when the service is
 * destroyed, keeping a static reference so other code can ask whether it runs or stop it.
 */
package com.dalrinor.engine.overlayview;

/**
 * Shows SampleOverlayView in its own window while the service runs.
 */
public class SampleOverlayService extends OverlayService {

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static SampleOverlayService instance = null;

	private SampleOverlayView overlayView = null;

	public static boolean isServiceRunning() {
		return instance != null;
	}

	public static void stop() {
		if (instance != null) {
			instance.stopSelf();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		overlayView = new SampleOverlayView(this);
	}

	@Override
	public void onDestroy() {
		if (overlayView != null) {
			overlayView.destory();
			overlayView = null;
		}
		instance = null;
		super.onDestroy();
	}
}
