/*
 * Reuses the inherited reward view and sets its name, type and description text to 14 scaled
 * pixels, skipping any field the superclass getters return as null.
 */
package com.dalrinor.tapfish.popup;

import android.widget.TextView;

public class RewardViewPopUp extends SpinToWinRewardViewPopUp {
	public RewardViewPopUp() {
		TextView textView;
		
		// Setting font size here.
		textView = super.getName();
		if (textView != null) {
			textView.setTextSize(14);
		}
		
		textView = super.getType();
		if (textView != null) {
			textView.setTextSize(14);
		}
		
		textView = super.getDescription();
		if (textView != null) {
			textView.setTextSize(14);
		}
		
	}
}
