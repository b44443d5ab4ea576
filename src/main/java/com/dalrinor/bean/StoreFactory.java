/*
 * Builds an empty store model of the kind chosen by an integer client type. Callers must fill in
 * the model and handle a null result.
 */
package com.dalrinor.bean;

import com.dalrinor.gapi.gamestore.models.AbstractStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;

public class StoreFactory {
	// 0 = store, 1 = store category, 2 = store item; anything else yields null
	public static AbstractStoreModel createInstance(final int clientType) {
		AbstractStoreModel model = null;
		switch (clientType) {
		case 0:
			model = new StoreModel();
			break;
		case 1:
			model = new StoreCategoryModel();
			break;
		case 2:
			model = new StoreVirtualItem();
			break;
		}
		return model;
	}

}
