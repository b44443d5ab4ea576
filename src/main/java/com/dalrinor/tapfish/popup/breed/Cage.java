/*
 * Mutable record for one breeding cage: its index, a fish count, up to two fish items and a lock
 * flag.
 */
package com.dalrinor.tapfish.popup.breed;

import com.dalrinor.bean.StoreVirtualItem;

public class Cage {

	public int cageId = 0;

	public int fishInLab = 0;

	public StoreVirtualItem fish1Item = null;

	public StoreVirtualItem fish2Item = null;

	public boolean isLocked = false;

	Cage(int index, boolean isLocked) {
		this.cageId = index;
		this.isLocked = isLocked;
	}
}
