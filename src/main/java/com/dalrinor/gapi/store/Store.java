/*
 * Indexes every "category" element under a root node by its visible_id, building a Category for
 * each one.
 */
package com.dalrinor.gapi.store;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Store {
	HashMap<String, Category> storeCategories;
	public Store(Node store) {		
		this.storeCategories = null;
		if (store != null) {
			// Nested categories at any depth are included. Categories with the same visible_id
			// keep only the last one found.
			NodeList categories =((Element) store).getElementsByTagName("category"); 
			
			if (categories != null){
				int size = categories.getLength();
				this.storeCategories = new HashMap<String, Category>();
				for (int i=0; i<size; i++){
					Category c= new Category(categories.item(i));
					this.storeCategories.put(c.getVisible_id(), c);
				}	
			}				
		}
		else {
			this.storeCategories = null;
		}
	}
	

	public HashMap<String, Category> getStoreCategories() {
		return storeCategories;
	}
}
