package com.dalrinor.bean;

import com.dalrinor.gapi.gamestore.models.StoreItemProxy;

public class StoreVirtualItemBreededProxy extends StoreItemProxy {

	private short parentX;
	private short parentY;
	/**
	 * Defaults to "0", so a copy made before it is set reports an adulthood time of 0.
	 */
	private String timeToAdultHood = "0";

	public short getParentX() {
		return parentX;
	}

	public short getParentY() {
		return parentY;
	}

	/**
	 * Copies category, visible id, sell price and name. The parents and time are written under
	 * "_parentx", "_parenty" and "_timetoadulthood", the keys the StoreVirtualItem getters read;
	 * parent 7 is stored as "7".
	 */
	public StoreVirtualItem getSVIClone() {
		final StoreVirtualItem sviitem = new StoreVirtualItem();
		sviitem.setCategory(getCategory());
		sviitem.setVisible_id(getVisible_id() + "");
		sviitem.setSellPrice(getSellPrice());
		sviitem.setName(getName());
		sviitem.addAttribute("_parentx", getParentX() + "");
		sviitem.addAttribute("_parenty",getParentY() + "");
		sviitem.addAttribute("_timetoadulthood", getTimeToAdultHood());
		return sviitem;
	}

	public String getTimeToAdultHood() {
		return timeToAdultHood;
	}

	public void setParentX(final short parentXId) {
		this.parentX = parentXId;
	}

	public void setParentY(final short parentYId) {
		this.parentY = parentYId;
	}

	public void setTimeToAdultHood(final String timeToAdultHood) {
		this.timeToAdultHood = timeToAdultHood;
	}

}
