/*
 * Mutable holder pairing a clam type and a currency type, both strings, with a float price; the
 * fields stay null and 0 until their setters run.
 */
package com.dalrinor.tapfish.deepdive.model;

public class DeepDiveGiftRewardsModel 
{
	private String clamType;
	private String currencyType;
	private float price;
	public String getClamType() {
		return clamType;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public float getPrice() {
		return price;
	}
	public void setClamType(String clamType) {
		this.clamType = clamType;
	}
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	public void setPrice(float price) {
		this.price = price;
	}
}
