package com.dalrinor.gapi.inapppurchases.bean;

/**
 * A price of a local store item, in one currency.
 */
public class Price {
	private float price;
	private String priceType;
	private String currency;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
