/*
 * Scrolls its items sideways by laying them out again on every layout pass. The offset mCurrentX,
 * together with the measured child width, decides which adapter positions are shown and where.
 * While the Scroller runs, each pass reads the current offset and posts another layout, which
 * animates the wheel frame by frame. When a fling or scrollToReward (both set mMoving) reaches a
 * pass with the scroller finished, the listener is told once, with the first and last visible
 * positions.
 */
package com.dalrinor.tapfish.spinforfree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * The spin-for-free wheel: a list scrolling sideways, laid out one item after another from the
 * adapter. A fling runs it until it stops (SCROLL_STATE_IDLE); scrollToReward then moves it by the
 * given offset and reports SCROLL_STATE_IDLE_REWARDED.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private SpinForFreePopup.SpinForFreeScrollListener mScrollListener;
	/**
	 * Offset in pixels from the left edge of item 0; it never goes below 0.
	 */
	private int mCurrentX = 0;
	/**
	 * Width of the last child laid out. It stays 0 until the first child is measured, so before
	 * that everything is placed at x 0.
	 */
	private int mChildWidth = 0;
	private int mFirstVisible = 0;
	private int mLastVisible = 0;
	/**
	 * Chooses which idle state the end of the current movement reports.
	 */
	private boolean mRewardScroll = false;
	/**
	 * Set by onFling and scrollToReward and cleared once the stop has been reported. A finger drag
	 * does not set it, so a drag reports nothing.
	 */
	private boolean mMoving = false;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running spin at once; mMoving stays set, so the next layout
				// reports the stop.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging left gives a positive distanceX, which moves the offset toward later
				// items.
				mCurrentX = Math.max(0, mCurrentX + (int) distanceX);
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Child i is adapter position mFirstVisible + i, because children are
						// added in order starting from mFirstVisible.
						int position = mFirstVisible + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	public void setOnScrollListener(SpinForFreePopup.SpinForFreeScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mCurrentX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Before the first layout mChildWidth is 0, so any position jumps to offset 0.
		mCurrentX = position * mChildWidth;
		requestLayout();
	}

	/** Starts the wheel with the given velocity, as a finger fling would. */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		mRewardScroll = false;
		mMoving = true;
		// The velocity is negated so that a leftward fling increases the offset. The range 0 to
		// Integer.MAX_VALUE stops the scroll only at the start.
		mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
		if (mScrollListener != null) {
			// The listener gets the final offset before any movement, so it knows where the wheel
			// will stop.
			mScrollListener.onFling(mScroller.getFinalX(), mChildWidth);
		}
		requestLayout();
		return true;
	}

	/** Moves the wheel by offset pixels, then reports SCROLL_STATE_IDLE_REWARDED. */
	public void scrollToReward(int offset, int itemCount) {
		mRewardScroll = true;
		mMoving = true;
		// The duration is at least 500 ms, or 100 ms per item; for example 3 items give 500 ms and
		// 8 give 800 ms.
		mScroller.startScroll(mCurrentX, 0, offset, 0, Math.max(500, 100 * itemCount));
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector and none reaches the children, so taps are
		// found by position. While the view is disabled, touches are ignored.
		return isEnabled() && mGesture.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		boolean scrolling = !mScroller.isFinished() && mScroller.computeScrollOffset();
		if (scrolling) {
			mCurrentX = mScroller.getCurrX();
		}
		removeAllViewsInLayout();
		int width = right - left;
		int height = bottom - top;
		// For example, an offset of 250 with items 100 wide shows item 2 first, starting at x -50.
		mFirstVisible = mChildWidth > 0 ? mCurrentX / mChildWidth : 0;
		int x = mChildWidth > 0 ? -(mCurrentX % mChildWidth) : 0;
		int position = mFirstVisible;
		while (x < width && position < mAdapter.getCount()) {
			View child = mAdapter.getView(position, null, this);
			// Stops filling if the adapter returns a view that already has a parent, since it
			// could not be added twice.
			if (child.getParent() != null) {
				break;
			}
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			// At least 1, so the division and modulo above never divide by zero on the next pass.
			mChildWidth = Math.max(1, child.getMeasuredWidth());
			child.layout(x, 0, x + mChildWidth, child.getMeasuredHeight());
			x += mChildWidth;
			position++;
		}
		// The last position placed. It ends below mFirstVisible when no child was added.
		mLastVisible = position - 1;
		if (scrolling) {
			// Posting a new layout request continues the animation until the Scroller finishes.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		} else if (mMoving) {
			mMoving = false;
			// Reports whether a reward scroll or a plain fling stopped, then clears the flag for
			// the next movement.
			int state = mRewardScroll ? SpinForFreePopup.SpinForFreeScrollListener.SCROLL_STATE_IDLE_REWARDED
					: SpinForFreePopup.SpinForFreeScrollListener.SCROLL_STATE_IDLE;
			mRewardScroll = false;
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(state, mFirstVisible, mLastVisible);
			}
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
