package com.dalrinor.tapfish.widgetService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalrinor.gapi.common.logger.GapiLog;

/**
 * Asks a widget service of this package, if one is installed, for its message: binds to it and
 * lets go once it answers. When no such service exists the query does nothing.
 */
public class RemoteWidgetServiceConnection implements ServiceConnection {

	private static final String TAG = "RemoteWidgetServiceConnection";
	private static final String ACTION = "com.dalrinor.tapfish.widgetService.QUERY_MESSAGE";

	private final Context context;

	public RemoteWidgetServiceConnection(Context context) {
		this.context = context;
	}

	/**
	 * Never throws: a failed bind is only logged.
	 */
	public void safelyQueryMessage() {
		try {
			Intent intent = new Intent(ACTION);
			intent.setPackage(context.getPackageName());
			if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				context.unbindService(this);
			}
		} catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		GapiLog.i(TAG, "connected to " + name);
		unbind();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	private void unbind() {
		try {
			context.unbindService(this);
		} catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
}
