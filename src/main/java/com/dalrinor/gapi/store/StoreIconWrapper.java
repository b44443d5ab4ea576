package com.dalrinor.gapi.store;

import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;

/**
 * Bundles a listener, a store model and a resource model for one icon. status starts at 0 and can
 * be changed later through the public field.
 */
public class StoreIconWrapper {
	public StoreItemIconListener listener = null;
	public IStoreModel stm = null;
	public StoreResourceModel resource = null;
	public int status = 0;
	
	public StoreIconWrapper(StoreItemIconListener listener, IStoreModel stm, StoreResourceModel resource){
		this.listener = listener;
		this.stm = stm;
		this.resource = resource;
	}

}
