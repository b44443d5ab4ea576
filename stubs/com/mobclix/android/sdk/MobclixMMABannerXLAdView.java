// Stand-in for the Mobclix ad SDK (not available here): the banner ad view; loads no ad (see MobclixAdView).
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
