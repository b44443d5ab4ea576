/*
 * Pairs a resource type with a store model as one entry in MultiResourceDownloader's queue.
 * Equality and hashing use both fields, so two requests for the same model and type count as one.
 */
package com.dalrinor.gapi.common.multizipdownloader;

import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;

/** a request object contains info for downloading multi part content item */
public class ResourceDownloadRequest
{
	private ResourceDownloader.ResourceType resourceType;
	private IStoreModel itemModel ;
	
	public ResourceDownloadRequest(ResourceDownloader.ResourceType resourceType ,IStoreModel itemModel)
	{
		this.resourceType = resourceType;
		this.itemModel = itemModel;
	}
	
	public ResourceDownloader.ResourceType getResourceType() {
		return resourceType;
	}
	
	public void setResourceType(ResourceDownloader.ResourceType resourceType) {
		this.resourceType = resourceType;
	}
	
	public IStoreModel getItemModel() {
		return itemModel;
	}
	
	/**
	 * Takes IStoreItemModel, which is narrower than the IStoreModel accepted by the field and the
	 * constructor.
	 */
	public void setItemModel(IStoreItemModel itemModel) {
		this.itemModel = itemModel;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash is 31*(31+modelHash)+typeHash, with a null field adding 0.
		result = prime * result
				+ ((itemModel == null) ? 0 : itemModel.hashCode());
		result = prime * result
				+ ((resourceType == null) ? 0 : resourceType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a base one.
		if (getClass() != obj.getClass())
			return false;
		ResourceDownloadRequest other = (ResourceDownloadRequest) obj;
		if (itemModel == null) {
			if (other.itemModel != null)
				return false;
		} else if (!itemModel.equals(other.itemModel))
			return false;
		if (resourceType != other.resourceType)
			return false;
		return true;
	}

}
