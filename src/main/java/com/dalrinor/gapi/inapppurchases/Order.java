/*
 * Holds one checkout entry: its status, which CheckOutStatusParser sets to CLAIM or PENDING, and
 * its URL, which is empty for pending orders.
 */
package com.dalrinor.gapi.inapppurchases;

public class Order 
{
	private String orderStatus = "";
	private String orderUrl = "";
	
	public static final String PENDING = "PENDING";
	public static final String CLAIM = "CLAIM";
	
	public Order(String orderStatus, String orderUrl)
	{
		this.orderStatus = orderStatus;
		this.orderUrl = orderUrl;
	}
	
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderUrl() {
		return orderUrl;
	}
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}
	
}
