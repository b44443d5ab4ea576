// Stand-in for the Mobclix ad SDK (not available here). An ad service is not rebuilt: this view loads
// no ad; getAd() tells its listeners, on the main thread, that the load failed.
package com.mobclix.android.sdk;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MobclixAdView extends RelativeLayout {
	/** Error code reported when no ad is available. */
	public static final int NO_AD_AVAILABLE = -1;

	private final ArrayList<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable failLoad = new Runnable() {
		public void run() {
			for (MobclixAdViewListener l : new ArrayList<MobclixAdViewListener>(listeners))
				l.onFailedLoad(MobclixAdView.this, NO_AD_AVAILABLE);
		}
	};

	public MobclixAdView(Context context) {
		super(context);
	}

	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void getAd() {
		handler.removeCallbacks(failLoad);
		handler.post(failLoad);
	}

	public void cancelAd() {
		handler.removeCallbacks(failLoad);
	}
}
