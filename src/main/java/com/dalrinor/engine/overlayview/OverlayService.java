package com.dalrinor.engine.overlayview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that owns overlay windows; OverlayView takes it as its context.
 */
public abstract class OverlayService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
