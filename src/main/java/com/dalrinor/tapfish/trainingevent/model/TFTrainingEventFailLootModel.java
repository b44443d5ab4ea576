/*
 * Holds one loot entry as an amount, a type, a percentage and a variance, starting as an empty
 * string and zeros.
 */
package com.dalrinor.tapfish.trainingevent.model;

public class TFTrainingEventFailLootModel {
	/**
	 * The amount is stored as text, while the other three fields are ints.
	 */
	private String amount="";//amount
	private int type=0;//type
	private int percentage=0;//percentage
	private int varience=0;//variance
	
	public String getAmount() {
		return amount;
	}
	public int getPercentage() {
		return percentage;
	}
	public int getType() {
		return type;
	}
	public int getVarience() {
		return varience;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setVarience(int varience) {
		this.varience = varience;
	}

	
}
