/*
 * Callbacks a TextView timer fires when it starts and finishes.
 */
package com.dalrinor.tapfish.trainingevent;

import android.widget.TextView;

public interface ITextViewTimerListener {
	public void onFinish(TextView timerTextView);
	public void onStart();
}
