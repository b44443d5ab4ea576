package com.dalrinor.engine.common;

import java.util.ArrayList;

/**
 * A closed shape given by its corners in order, used for hit tests.
 */
public class Polygon {
	private final ArrayList<int[]> points = new ArrayList<int[]>(4);

	public void addPoint(int x, int y) {
		points.add(new int[] { x, y });
	}

	/**
	 * Even-odd ray casting: a horizontal ray from (x, y) crosses the edges an odd number of times
	 * when the point lies inside.
	 */
	public boolean contains(int x, int y) {
		boolean inside = false;
		int n = points.size();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			int[] a = points.get(i);
			int[] b = points.get(j);
			if ((a[1] > y) != (b[1] > y)
					&& x < (float) (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
				inside = !inside;
			}
		}
		return inside;
	}
}
