/*
 * Holds one price read from the attributes of a single tag: bucket, currency and value. The tag
 * name itself is not used. A value that is missing, empty or not a number becomes 0; a non-number
 * is also logged. StoreItemModel builds these to fill its buy price map.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.GapiStringCache;

import org.xml.sax.AttributeList;

/**
 * A model class for StoreItemModel.
 * Represents price of item.
 *
 */
public class StoreItemPriceModel{
	
	private String bucket;
	private String currency;
	private float value;
	
	private static final long serialVersionUID = 100L;
	
	public StoreItemPriceModel(){
		this.bucket = "";
		this.currency = "";
		this.value = 0;
	}
	
	public String getBucket() {
		return this.bucket;
	}
	
	public String getCurrency() {
		return this.currency;
	}
	
	public float getValue() {
		return this.value;
	}
	
	public void setValue(float value)	{
		this.value = value;
	}
	
	public void parseTag(String tag,AttributeList atts) {
		this.bucket = GapiStringCache.getCachedString(atts.getValue("bucket"));
		this.currency = GapiStringCache.getCachedString(atts.getValue("currency"));
		String valueText = atts.getValue("value");
		// "12.5" gives 12.5f. Both null and "" skip parsing and give 0.
		if (valueText != null  && !valueText.equals("")) {
			try{
				this.value = Float.parseFloat(valueText);
			}
			catch(NumberFormatException e){
				this.value = 0;
				GapiLog.e(StoreItemPriceModel.class.getName(), e);
			}
		} else {
			this.value = 0;
		}
	}	
}
