package com.dalrinor.tapfish.trainingevent;

import android.os.Handler;
import android.widget.TextView;

/**
 * Per-second countdown on a TextView. It shows N, N-1 ... 0, then calls onFinish on the tick after
 * 0, when the count reaches -1.
 */
public class TextViewTimer implements Runnable
{
	private long noOfSeconds;
	private TextView mTextView;
	private boolean mDismiss;
	private ITextViewTimerListener mListener;
	private Handler mHandler;

	public TextViewTimer(TextView aTextView, int seconds,
			ITextViewTimerListener listener) {
		setDismiss(noOfSeconds < 1);
		mTextView = aTextView;
		mListener = listener;
		noOfSeconds = seconds;
	}

	public void reset(long seconds) {
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
		mHandler = null;
		noOfSeconds = seconds;
	}

	// Implements Runnable#run()
	@Override
	public void run() {
		synchronized (this) {
			setDismiss(noOfSeconds < 0);
			if (!mDismiss) {
				mTextView.setText(noOfSeconds+" Second Remaining");
				mHandler.removeCallbacks(this); // avoid duplicate pending posts
				mHandler.postDelayed(this, 1000);// 1sec
				noOfSeconds--;// decrement time by 1 sec
			} else {
				mListener.onFinish(mTextView);
			}
		}
	}

	// Set timer to dismiss state
	public void setDismiss(boolean dismiss) {
		this.mDismiss = dismiss;
	}

	// Method used to start the timer
	public void start() {
		// create a handler on the current thread and post the first tick
		mHandler = new Handler();
		mHandler.removeCallbacks(this);
		mHandler.post(this);
		mListener.onStart();
	}
}
