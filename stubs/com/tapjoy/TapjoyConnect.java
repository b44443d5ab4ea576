// Stand-in for the Tapjoy offer-wall SDK (not available here). No offer service is reached: the connect
// call sends nothing, and a featured-app request is answered, on the main thread, with a failure.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapjoyConnect {
	private final Context context;
	private TapjoyFeaturedApp featuredApp;

	public TapjoyConnect(Context context) {
		this.context = context;
	}

	public void sendConnect() {
	}

	public void setTapjoyFeaturedApp(TapjoyFeaturedApp featuredApp) {
		this.featuredApp = featuredApp;
	}

	public void getFeaturedApp(final TapjoyFeaturedAppNotifier notifier) {
		if (featuredApp == null)
			featuredApp = new TapjoyFeaturedApp(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getFeaturedAppResponseFailed("No featured app available");
			}
		});
	}
}
