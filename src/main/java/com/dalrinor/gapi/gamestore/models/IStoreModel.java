/*
 * Gives store, category and item models one read and write contract, so callers can handle any of
 * them through one type. Resources are held in a HashMap of StoreResourceModel by String key and
 * can be read whole, by key set or by resource type.
 */
package com.dalrinor.gapi.gamestore.models;

import java.util.HashMap;
import java.util.Set;

/**
 * What every store model (store, category, item) offers: identity, resources, position and
 * visibility.
 */
public interface IStoreModel
{
	public HashMap<String, StoreResourceModel> getResources();
	public void setResources(HashMap<String, StoreResourceModel> resources);
	public Set<String> getResourcesKeys();
	public StoreResourceModel getResourceForType(String resourceType);

	public String getDevices();
	public void setDevices(String devices);
	public String getId();
	public void setId(String id);
	public String getName();
	public void setName(String name);
	public String getThumbnailPath();
	public void setThumbnailPath(String thumbnailPath);

	public boolean isActive();
	public void setActive(boolean active);
	public boolean isLocal();
	public void setLocal(boolean local);

	public float getVersion_max();
	public void setVersion_max(float version_max);
	public int getPosition();
	public void setPosition(int position);

	public short getVisible_id();
	/**
	 * The visible id is set as text but read back as a short, so each implementation converts
	 * between the two.
	 */
	public void setVisible_id(String visible_id);
}
