/*
 * Builds a category from a DOM node, taking the id and flag fields from CoreStore and adding the
 * Items found under its first "items" descendant.
 */
package com.dalrinor.gapi.store;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Category extends CoreStore{
	private ArrayList<Item> items;


	public Category(Node category) {
		super(category);
		if (category != null) {
			Element storeElement = (Element) category;
			NodeList itemsNodes = storeElement.getElementsByTagName("items");
			if (itemsNodes != null && itemsNodes.getLength() > 0) {
				// Every child element becomes an Item. Items stays null
				// when there is no "items" element.
				NodeList nodes = itemsNodes.item(0).getChildNodes();
				int size =nodes.getLength();
				// The capacity is only an upper bound, because non-element children such as text
				// and comments are skipped below.
				items = new ArrayList<Item>(size+1);
				
				for (int i=0; i<size;i++){
					if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
						items.add(new Item(nodes.item(i)));
					}
				}		
			}
		}
		else {
			// For a null node the list is null, not empty.
			this.items = null;
		}
	}	
	
	public ArrayList<Item> getItems() {
		return items;
	}

}
