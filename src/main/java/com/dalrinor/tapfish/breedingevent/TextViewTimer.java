/*
 * Counts seconds down on a TextView by reposting itself to a Handler each second. start creates
 * the Handler on the calling thread's looper, posts the first run and calls onStart. Each run
 * shows the time left and decrements it; at 0 it calls onFinish instead. reset and
 * setDismiss(true) remove pending runs, and reset does not restart the count, so start must be
 * called again.
 */
package com.dalrinor.tapfish.breedingevent;

import android.os.Handler;
import android.widget.TextView;

import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.ITextViewTimerListener;

/**
 * Per-second countdown of the time left before a trap is free again, shown on a TextView. It
 * calls onStart when started and onFinish once the count reaches 0.
 */
public class TextViewTimer implements Runnable
{
	/**
	 * Example: 3 shows 3, 2 and 1 one second apart, and the fourth run calls onFinish.
	 */
	private long noOfSeconds;
	private TextView mTextView;
	private boolean mDismiss;
	private ITextViewTimerListener mListener;
	private Handler mHandler;

	public TextViewTimer(TFBreedingEventTrapItem trapItem, TextView aTextView, ITextViewTimerListener listener) {
		mTextView = aTextView;
		mListener = listener;
		noOfSeconds = TFBreedingEventHandler.getInstance().getTimeRemainingForTrapItem(trapItem, null);
	}

	public void reset(long seconds) {
		cancel();
		noOfSeconds = seconds;
	}

	public void cancel() {
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		synchronized (this) {
			if (mDismiss) {
				return;
			}
			if (noOfSeconds > 0) {
				mTextView.setText(TapFishUtil.formatTimeIntoHHMMSSForBreedSeconds(noOfSeconds));
				noOfSeconds--;
				// Removing the run before reposting keeps at most one run pending.
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, 1000);
			} else {
				mListener.onFinish(mTextView);
			}
		}
	}

	public void setDismiss(boolean dismiss) {
		this.mDismiss = dismiss;
		if (dismiss) {
			cancel();
		}
	}

	public void start() {
		if (mHandler == null) {
			// new Handler() uses the calling thread's looper, so start needs a thread that has
			// one, such as the main thread.
			mHandler = new Handler();
		}
		mHandler.removeCallbacks(this);
		mHandler.post(this);
		mListener.onStart();
	}
}
