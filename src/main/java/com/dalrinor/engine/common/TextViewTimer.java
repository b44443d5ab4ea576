package com.dalrinor.engine.common;

import android.os.Handler;
import android.widget.TextView;

import com.dalrinor.tapfish.common.util.TapFishUtil;

/**
 * 
 * This class handles a countdown timer shown in a TextView.
 *
 */

public class TextViewTimer implements Runnable {

	private Handler mHandler;
	private TextView mTextView;
	private boolean mDismiss;
	private ITextViewTimerListener mListener;
	private long noOfSeconds;
	private String startingText;

	/**
	 * Constructor
	 * @param mTextView
	 * @param startingText
	 * @param noOfSeconds
	 * @param listener
	 */
	public TextViewTimer(TextView mTextView, String startingText, int noOfSeconds, ITextViewTimerListener listener) {		
		setDismiss(this.noOfSeconds < 1);
		this.mTextView = mTextView;
		this.mListener = listener;
		this.noOfSeconds = noOfSeconds;
		this.startingText = startingText;

	}

	/**
	 * This function will reset the timer
	 * @param newDuration
	 */
	public void reset(long newDuration){
		// Cancels pending ticks and discards the handler, so start must be called again to resume.
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
		mHandler = null;
		noOfSeconds = newDuration;		
	}
	
	/**
	 *Overriden Method 
	 */
	public void run() {
		synchronized (this) {			
			setDismiss(noOfSeconds < 0);			
			if(!mDismiss) {
				StringBuilder builder = new StringBuilder();
				builder.append(startingText);
				builder.append(TapFishUtil.getTimeInDashFromat(noOfSeconds* 1000));
				mTextView.setText(builder.toString());
				mListener.onUpdate();
				// Clearing pending callbacks first keeps only one tick scheduled.
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, 1000);
				noOfSeconds--;
			} else {
				mListener.onFinish(mTextView);
			}
		}
	}

	public void setDismiss(boolean dismiss) {
		mDismiss = dismiss;
	}

	/**
	 * This function will start the timer
	 */
	public void start() {		
		// The Handler binds to the calling thread's Looper, so start must run on a thread that has
		// one, normally the UI thread.
		mHandler = new Handler();
		mHandler.removeCallbacks(this);
		mHandler.post(this);
		mListener.onStart();
	}

}
