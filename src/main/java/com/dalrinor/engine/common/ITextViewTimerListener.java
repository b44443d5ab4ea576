/*
 * Countdown callback whose finish refreshes the bound adapter; start and update do nothing.
 */
package com.dalrinor.engine.common;

import android.widget.BaseAdapter;
import android.widget.TextView;

public class ITextViewTimerListener {
	private BaseAdapter adapter;

	public ITextViewTimerListener(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void onFinish(final TextView view) {
		adapter.notifyDataSetChanged();
	}

	public void onStart() {
	}

	public void onUpdate() {
	}

}
