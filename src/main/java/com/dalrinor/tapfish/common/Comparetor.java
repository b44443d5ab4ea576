/*
 * Orders Sprites by current Y so the smaller Y sorts first; a non-Sprite argument throws
 * ClassCastException.
 */
package com.dalrinor.tapfish.common;

import com.dalrinor.engine.sprites.Sprite;

import java.util.Comparator;

public class Comparetor implements Comparator<Object> {
	public int compare(Object o1, Object o2) {
		Sprite s1 = (Sprite) o1;
		Sprite s2 = (Sprite) o2;
		if (s1.getCurrentY() < s2.getCurrentY())
			return -1;
		else if (s1.getCurrentY() > s2.getCurrentY())
			return +1;
		return 0;

	}
}
