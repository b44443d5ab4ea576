// Stand-in for the Tapjoy offer-wall SDK (not available here): the featured-app holder handed to TapjoyConnect.
package com.tapjoy;

import android.content.Context;

public class TapjoyFeaturedApp {
	public TapjoyFeaturedApp(Context context) {
	}
}
