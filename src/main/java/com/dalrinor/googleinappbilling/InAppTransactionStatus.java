/*
 * Holds one purchase as kept in the in-app transaction table: order id, purchase token, SKU and
 * integer status, each set once through the constructor.
 */
package com.dalrinor.googleinappbilling;

public class InAppTransactionStatus {

	private String orderId = null;
	private String sku = null;
	/**
	 * 0 is written on insert and is the only status that leads to awarding currency.
	 */
	private int status = 0;
	private String token = null;
	
	public InAppTransactionStatus(String orderId, String token, String sku, int status) {

		this.token = token;
		this.sku = sku;
		this.status = status;
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}
}
