/*
 * A fixed-size window of ints that slides over a wrapping range and starts as 0..size-1;
 * removefirst shifts left and appends, and removeRight shifts right and prepends.
 */
package com.dalrinor.tapfish.common;

import android.util.Log;

public class CircularQueue {
	private Integer[] list;
	private int size;
	private int maxValue;

	public CircularQueue(int sz, int maxvalue) {
		this.size = sz;
		this.maxValue = maxvalue;
		list = new Integer[size];
		for (int i = 0; i < size; i++) {
			list[i] = i;
		}
		
	}

	private void shiftLeft() {
		Log.e("shiftLeft", "shiftLeft");
		for (int i = 0; i < size - 1; i++) {
			list[i] = list[i + 1];
		}

	}

	private void shiftRight() {
		Log.e("shiftRight", "shiftRight");
		for (int i = size - 1; i > 0; i--) {
			list[i] = list[i - 1];
		}

	}

	public int getVlaueFromIndex(int index) {
		return list[index];
	}

	public void removeRight() {
		int index = list[0];
		shiftRight();
		index = index - 1;

		// E.g. size 3, maxValue 5: [0,1,2] becomes [5,0,1], because 0-1 is at most 0 and wraps to
		// maxValue.
		if (index <= 0) {
			index = maxValue;
		}
		list[0] = index;

	}

	public void removefirst() {
		int index = list[size - 1];
		shiftLeft();
		index = index + 1;
		
		// Wraps at maxValue to 0, so this end yields only 0..maxValue-1; e.g. [2,3,4] with
		// maxValue 5 becomes [3,4,0].
		if (index >= maxValue) {
			index = 0;
		}
		list[size - 1] = index;

	}
}
