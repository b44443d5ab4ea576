package com.dalrinor.gapi.model;

import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Promotion details read from the first promotion element of the document.
 */
public class Promotion {
	private int promotionFrequency;
	private int promotionID;
	private String promotionText = null;
	private String promotionURL = null;
	private String promotionThumbnailURL = null;
	
	/**
	 * xmlParser must not be null. Keys here are camelCase, unlike the lowercase keys read by
	 * ConnectResponse.
	 */
	public Promotion(XMLParser xmlParser){
		NodeList nodes = xmlParser.getDocument().getElementsByTagName("promotion");		
		Element line = (Element) nodes.item(0);
		
		this.promotionFrequency = XMLParserUtil.getIntValue(line, "promotionFrequency");
		// promotionFrequency and promotionID go through different helpers, getIntValue and
		// getIntegerValue, but both are stored as primitive int.
		this.promotionID = XMLParserUtil.getIntegerValue(line, "promotionID");
		// The three text fields stay null until assigned here, and their setters also accept null.
		this.promotionText = XMLParserUtil.getTextValue(line, "promotionText");
		this.promotionURL = XMLParserUtil.getTextValue(line, "promotionURL");
		this.promotionThumbnailURL = XMLParserUtil.getTextValue(line, "promotionThumbnailURL");
		
	}
	/**
	 * @param promotionID the promotionID to set
	 */
	public void setPromotionID(int promotionID) {
		this.promotionID = promotionID;
	}
	/**
	 * @return the promotionID
	 */
	public int getPromotionID() {
		return promotionID;
	}
	/**
	 * @param promotionFrequency the promotionFrequency to set
	 */
	public void setPromotionFrequency(int promotionFrequency) {
		this.promotionFrequency = promotionFrequency;
	}
	/**
	 * @return the promotionFrequency
	 */
	public int getPromotionFrequency() {
		return promotionFrequency;
	}
	/**
	 * @param promotionText the promotionText to set
	 */
	public void setPromotionText(String promotionText) {
		this.promotionText = promotionText;
	}
	/**
	 * @return the promotionText
	 */
	public String getPromotionText() {
		return promotionText;
	}
	/**
	 * @param promotionURL the promotionURL to set
	 */
	public void setPromotionURL(String promotionURL) {
		this.promotionURL = promotionURL;
	}
	/**
	 * @return the promotionURL
	 */
	public String getPromotionURL() {
		return promotionURL;
	}
	/**
	 * @param promotionThumbnailURL the promotionThumbnailURL to set
	 */
	public void setPromotionThumbnailURL(String promotionThumbnailURL) {
		this.promotionThumbnailURL = promotionThumbnailURL;
	}
	/**
	 * @return the promotionThumbnailURL
	 */
	public String getPromotionThumbnailURL() {
		return promotionThumbnailURL;
	}
	


}
