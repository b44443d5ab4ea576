/*
 * Builds a store item from a DOM node. It reads the CoreStore flags, then collects buy_price and
 * sell_price elements into two Price maps keyed by bucket and currency.
 */
package com.dalrinor.gapi.store;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Item extends CoreStore {
	
	private HashMap<String,Price> buyPrice = new HashMap<String,Price>(1);
	private HashMap<String,Price> sellPrice = new HashMap<String,Price>(1);	

	public Item(Node item) {
		super(item);
		if (item != null) {
			// Matches buy_price elements at any depth below the item, not only direct children.
			NodeList nodes = ((Element)item).getElementsByTagName("buy_price");
			Price p;
			if (nodes != null){
				int size = nodes.getLength();
				for (int i=0; i<size; i++){
					p = new Price(nodes.item(i));
					// A bucket of "b1" and a currency of "gold" give the key "b1_gold". A missing
					// bucket concatenates as "null". When two prices have the same key, the later
					// one replaces the earlier.
					this.buyPrice.put(p.getBucket()+"_"+p.getCurrency(), p);					
				}				
			}
			nodes = ((Element)item).getElementsByTagName("sell_price");
			if (nodes != null){
				int size = nodes.getLength();
				for (int i=0; i<size; i++){
					p = new Price(nodes.item(i));
					this.sellPrice.put(p.getBucket()+"_"+p.getCurrency(), p);					
				}				
			}			
		}
		else {
			// A null node leaves both maps null. A node with no prices gives empty maps instead.
			this.buyPrice = null;
			this.sellPrice = null;
		}
	}

	public HashMap<String, Price> getBuyPrice() {
		return buyPrice;
	}

	public HashMap<String, Price> getSellPrice() {
		return sellPrice;
	}

}
