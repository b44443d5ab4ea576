/*
 * Reads a price from the attributes of a DOM node: bucket, currency (taken from the "name"
 * attribute) and value. Any attribute that is missing leaves its field null or 0.
 */
package com.dalrinor.gapi.store;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Price {
	
	private String bucket;
	private String currency;
	private long value;
	
	public Price(Node price){
		if (price != null) {
			NamedNodeMap attrs = price.getAttributes();
			if (attrs != null){
				Node attr = attrs.getNamedItem("bucket");
				if (attr != null)
					this.bucket = attr.getNodeValue();
				attr = attrs.getNamedItem("name");
				if (attr != null)
					this.currency = attrs.getNamedItem("name").getNodeValue();
			
				attr = attrs.getNamedItem("value");
				if (attr != null)
					this.value = Long.parseLong(attr.getNodeValue());					
				}
			}
		else {
			// A null node gives empty strings and 0, unlike a node that is only missing
			// attributes.
			this.bucket = "";
			this.currency = "";
			this.value = 0;
		}
	}

	public String getBucket() {
		return bucket;
	}

	public String getCurrency() {
		return currency;
	}

	public long getValue() {
		return value;
	}

}
