/*
 * Mutable holder for one in-app purchase order, with every field kept as a String: request id,
 * currency type, award amount, status, product id, purchase time and update time. Each field
 * starts null and has a plain getter and setter that do no validation or parsing.
 */
package com.dalrinor.amazoninapp;

public class AmazonPurchaseOrderInfo {

	private String requestId;
	private String currencyType;
	private String awardCurrencyAmount;
	private String purchaseStatus;
	private String productId;
	private String purchaseTime;
	/**
	 * Capitalized field name; setUpdateTime assigns to it without the this qualifier.
	 */
	private String UpdateTime;

	/**
	 * Sets explicitly to null what Java would already default to, so a fresh instance returns null
	 * from every getter.
	 */
	public AmazonPurchaseOrderInfo() {
		this.requestId = null;
		this.currencyType = null;
		this.awardCurrencyAmount = null;
		this.purchaseStatus = null;
		this.productId = null;
		this.purchaseTime = null;
		this.UpdateTime = null;
	}

	public String getAwardCurrencyAmount() {
		return awardCurrencyAmount;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getProductId() {
		return productId;
	}

	public String getPurchaseStatus() {
		return purchaseStatus;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setAwardCurrencyAmount(final String awardCurrencyAmount) {
		this.awardCurrencyAmount = awardCurrencyAmount;
	}

	public void setCurrencyType(final String currencyType) {
		this.currencyType = currencyType;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	public void setPurchaseStatus(final String purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}

	public void setPurchaseTime(final String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public void setRequestId(final String requestId) {
		this.requestId = requestId;
	}

	public void setUpdateTime(final String updateTime) {
		UpdateTime = updateTime;
	}
}
