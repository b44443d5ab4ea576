package com.dalrinor.gapi.model;

import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * bucks is a boxed Long while the other amounts are primitive long.
 */
public class Currency {
	private long coins ;
	private long purchasedcoins ;
	private Long bucks;
	private long purchasedbucks ;

	
	/**
	 * xmlParser must not be null. Only the first currency element is read.
	 */
	public Currency(XMLParser xmlParser){
		NodeList nodes = xmlParser.getDocument().getElementsByTagName("currency");		
		Element line = (Element) nodes.item(0);
		this.bucks = XMLParserUtil.getLoongValue(line, "bucks");
		this.coins = XMLParserUtil.getLoongValue(line, "coins");
		this.purchasedcoins = XMLParserUtil.getLoongValue(line, "purchasedcoins");
		this.purchasedbucks = XMLParserUtil.getLoongValue(line, "purchasedbucks");
	}

	/**
	 * @param coins the coins to set
	 */
	public void setCoins(Long coins) {
		// Setters for the primitive fields unbox their Long argument, so null throws
		// NullPointerException. Only setBucks accepts null.
		this.coins = coins;
	}
	/**
	 * @return the coins
	 */
	public Long getCoins() {
		return coins;
	}
	/**
	 * @param purchasedcoins the purchasedcoins to set
	 */
	public void setPurchasedcoins(Long purchasedcoins) {
		this.purchasedcoins = purchasedcoins;
	}
	/**
	 * @return the purchasedcoins
	 */
	public Long getPurchasedcoins() {
		return purchasedcoins;
	}
	/**
	 * @param bucks the bucks to set
	 */
	public void setBucks(Long bucks) {
		this.bucks = bucks;
	}
	/**
	 * @return the bucks
	 */
	public Long getBucks() {
		return bucks;
	}
	/**
	 * @param purchasedbucks the purchasedbucks to set
	 */
	public void setPurchasedbucks(Long purchasedbucks) {
		this.purchasedbucks = purchasedbucks;
	}
	/**
	 * @return the purchasedbucks
	 */
	public Long getPurchasedbucks() {
		return purchasedbucks;
	}

}
