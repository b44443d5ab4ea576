/*
 * Holds one bought package. Currency type and amount can change after construction, while the
 * price is fixed by the constructor.
 */
package com.dalrinor.gapi.inapppurchases;

/**
 * A bought currency package: its currency, amount and price.
 */
public class PurchasedOrder {
	private String currencyType;
	private int currencyAmount;
	/**
	 * Kept as text, exactly as given, and final, so it has no setter.
	 */
	private final String orderPrice;

	public PurchasedOrder(String currencyType, int currencyAmount, String orderPrice) {
		this.currencyType = currencyType;
		this.currencyAmount = currencyAmount;
		this.orderPrice = orderPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public int getCurrencyAmount() {
		return currencyAmount;
	}

	public void setCurrencyAmount(int currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public String getOrderPrice() {
		return orderPrice;
	}
}
