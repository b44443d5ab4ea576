/*
 * Plain data holder for one stored in-app gift: an integer id, a virtual item string, a long gift
 * time and a bundle type, each with a getter and setter.
 */
package com.dalrinor.tapfish.popup.GoogleInappGifts;

public class GoogleInappGiftInfo {
	
	private int id;
	private String giftVirtualItem;
	private long giftTime;
	private String bundleType;
	
	
	public GoogleInappGiftInfo(){
		
	}
	
	/**
	 * Leaves id at its default 0, so a caller must use setId when the id matters.
	 */
	public GoogleInappGiftInfo(String giftObject, long giftTimeInSeconds,String bundleType){
		this.giftVirtualItem =giftObject;
		this.giftTime =giftTimeInSeconds;
		this.bundleType = bundleType;
	}
	
	public String getBundleType() {
		return bundleType;
	}
	
	public long getGiftTime() {
		return giftTime;
	}
	
	public String getGiftVirtualItem() {
		return giftVirtualItem;
	}
	
	public int getId() {
		return id;
	}
	
	public void setBundleType(String bundleType) {
		this.bundleType = bundleType;
	}
	public void setGiftTime(long giftTime) {
		this.giftTime = giftTime;
	}
	public void setGiftVirtualItem(String giftVirtualItem) {
		this.giftVirtualItem = giftVirtualItem;
	}
	
	public void setId(int id) {
		this.id = id;
	}
}
