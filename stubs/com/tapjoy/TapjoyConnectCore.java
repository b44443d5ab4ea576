// Stand-in for the Tapjoy offer-wall SDK (not available here): reports of completed actions go nowhere.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnectCore {
	public TapjoyConnectCore(Context context) {
	}

	public void actionComplete(String actionId) {
	}
}
