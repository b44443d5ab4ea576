package com.dalrinor.tapfish.breedingevent.model;

import com.dalrinor.bean.StoreVirtualItem;

/**
 * A net of the breeding event: the store item (its price is the cost of a use), the chance in
 * percent that it catches the targeted fish, and the wait in seconds before it is free again (0:
 * never free).
 */
public class TFBreedingEventTrapItem {

	public StoreVirtualItem trapItem;
	public String trapId;
	public int probability;
	public long freeAfterTime;
}
