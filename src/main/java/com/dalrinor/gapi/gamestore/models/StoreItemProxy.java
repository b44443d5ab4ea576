/*
 * Stands in for a StoreItemModel that is loaded from the store's database file only when first
 * needed. The proxy itself keeps only the item id, its visible id and the owning category.
 * getModel uses the category's store id and the item id to fetch and cache the full model. Getters
 * that forward to the model trigger that load. Most setters forward only when a model is already
 * present and otherwise do nothing, while setPath, setSoldoutEnabled, setShowExpiry,
 * setBucketEndTime and setThumbnailPath go through getModel and so do load it.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.util.GapiStringMap;
import com.dalrinor.gapi.database.StoreDatabaseManager;
import com.dalrinor.tapfish.common.AppDataFolder;

import java.util.HashMap;
import java.util.Set;

public class StoreItemProxy implements IStoreItemModel {
 
	/**
	 * getModel parses this as a short, so it must hold a numeric value in short range before any
	 * model access. The empty default throws NumberFormatException.
	 */
	private String id="";
	private short visible_id = 0;
	private StoreItemModel model=null;

	/**
	 * getModel needs this to locate the store database. It is not passed on to the model.
	 */
	private StoreCategoryModel category = null;

	@Override
	public StoreItemModel getModel() {
		// Example: with id "42" and a category whose store has visible id 7, the item is read from
		// 7.db in AppDataFolder.get() + "/download/stores/". A new database manager is created for
		// each load. A non-null result is cached; a null result leaves model unset, so the next
		// call fetches again.
		if(model == null){
			// create and fetch model from DB
			// using category and id
			StoreDatabaseManager databaseManager=new StoreDatabaseManager(category.getStore().getVisible_id()+".db",AppDataFolder.get()+"/download/stores/");

			model=(StoreItemModel) databaseManager.fetchStoreItemModel(category, Short.parseShort(id));
		}
		return model;
	}
	/**
	 * Sets the model directly, which skips the database load. Passing null makes the next
	 * forwarding getter load it again.
	 */
	public void setModel(StoreItemModel model) {
		this.model = model;
	}
	@Override
	public void addAttribute(String attributeName, String attributeValue) {

	}

	@Override
	public String getAttribute(String attributeName) {
		return null;
	}

	@Override
	public GapiStringMap getBuyPrice() {
		return getModel().getBuyPrice();
	}

	@Override
	public short getCategorVisibleId() {
		return getModel().getCategorVisibleId();
	}

	@Override
	public StoreCategoryModel getCategory() {
		// Returns the loaded model's category, which need not be the one given to setCategory.
		return getModel().getCategory();
	}

	@Override
	public GapiStringMap getSellPrice() {
		return getModel().getSellPrice();
	}

	@Override
	public short getStoreVisibleId() {
		return getModel().getStoreVisibleId();
	}

	@Override
	public void setBuyPrice(GapiStringMap buyPrice) {
		// Calls to setters like this one are discarded until a model is loaded or set.
		if(model!=null)model.setBuyPrice(buyPrice);

	}

	@Override
	public void setCategorVisibleId(short categorVisibleId) {
		if(model!=null)model.setCategorVisibleId(categorVisibleId);

	}

	/**
	 * Stores the category on the proxy only, for use by getModel.
	 */
	@Override
	public void setCategory(StoreCategoryModel category) {
		this.category = category;

	}

	@Override
	public void setSellPrice(GapiStringMap sellPrice) {
		if(model!=null)model.setSellPrice(sellPrice);

	}

	@Override
	public void setStoreVisibleId(short storeVisibleId) {
		if(model!=null)model.setStoreVisibleId(storeVisibleId);

	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getActiveBucket() {
		return getModel().getActiveBucket();
	}
	@Override
	public String getDescription() {
		return getModel().getDescription();
	}
	@Override
	public float getVersion_max() {
		return getModel().getVersion_max();
	}
	@Override
	public float getVersion_min() {
		return getModel().getVersion_min();
	}
	@Override
	public String getVisibleTo() {
		return getModel().getVisibleTo();
	}
	@Override
	public boolean isLocal() {
		return getModel().isLocal();
	}
	@Override
	public void setDescription(String description) {
		if(model!=null)model.setDescription(description);

	}
	@Override
	public void setLocal(boolean local) {
		if(model!=null)model.setLocal(local);

	}
	@Override
	public void setVersion_min(float version_min) {

		if(model!=null)model.setVersion_min(version_min);
	}
	@Override
	public void setVisibleTo(String visibleTo) {


		if(model!=null)model.setVisibleTo(visibleTo);
	}
	@Override
	public void setActiveBucket(String activeBucket) {

	}
	@Override
	public String getDevices() {
		return getModel().getDevices();
	}
	@Override
	public String getName() {
		return getModel().getName();
	}
	@Override
	public int getPosition() {
		return getModel().getPosition();
	}
	@Override
	public StoreResourceModel getResourceForType(String resourcetype) {
		return getModel().getResourceForType(resourcetype);
	}
	@Override
	public HashMap<String, StoreResourceModel> getResources() {
		return getModel().getResources();
	}
	@Override
	public Set<String> getResourcesKeys() {
		return getModel().getResourcesKeys();
	}
	/**
	 * Answered from the proxy without loading the model.
	 */
	@Override
	public short getVisible_id() {
		return visible_id;
	}
	
	@Override
	public boolean isActive() {
		return getModel().isActive();
	}
	@Override
	public void setActive(boolean active) {
		if(model!=null)model.setActive(active);
	}
	@Override
	public void setDevices(String devices) {
		if(model!=null)model.setDevices(devices);
	}
	@Override
	public void setName(String name) {
		if(model!=null)model.setName(name);
	}
	@Override
	public void setPosition(int position) {
		if(model!=null)model.setPosition(position);
	}
	@Override
	public void setResources(
			HashMap<String, StoreResourceModel> resources) {
		if(model!=null)model.setResources(resources);
	}
	@Override
	public void setVersion_max(float version_max) {

		if(model!=null)model.setVersion_max(version_max);
	}
	@Override
	public void setVisible_id(String visible_id) {
		// Null or empty input leaves the current value unchanged. "15" sets 15, while non-numeric
		// text or values outside -32768..32767 throw NumberFormatException.
		if(visible_id != null && !visible_id.equals("")) {
			this.visible_id = Short.parseShort(visible_id);
		}
		
	}
	/**
	 * Lets callers check for a model without triggering the database fetch.
	 */
	@Override
	public boolean isModelPresent() {
		return model != null;
	}	
	
	//limits
	@Override
	public void setisNew(boolean isNew) {
	}
	
	@Override
	public boolean getisNew() {
		return false;
	}
	
	@Override
	public void setLimitNoOfHours(String limitNoOfHours) {
		
	}
	@Override
	public void setLimitStartTime(String limitStartTime) {
	}
	@Override
	public void setLimitType(String limitType) {
	}
	@Override
	public String getLimitNoOfHours() {
		return null;
	}
	
	@Override
	public String getLimitStartTime() {
		return null;
	}
	
	@Override
	public String getLimitType() {
		return null;
	}
	@Override
	public String getPath() {
		return getModel().getPath();
	}

	/**
	 * Unlike most setters, this calls getModel, so it loads the model if none is present.
	 */
	@Override
	public void setPath(String path) {
		getModel().setPath(path);
	}

	@Override
	public boolean isSoldoutEnabled() {
		return getModel().isSoldoutEnabled();
	}

	@Override
	public void setSoldoutEnabled(String value) {
		getModel().setSoldoutEnabled(value);
	}

	@Override
	public boolean showExpiry() {
		return getModel().showExpiry();
	}

	@Override
	public void setShowExpiry(String value) {
		getModel().setShowExpiry(value);
	}

	@Override
	public long getBucketEndTime() {
		return getModel().getBucketEndTime();
	}

	@Override
	public void setBucketEndTime(long bucketEndTime) {
		getModel().setBucketEndTime(bucketEndTime);
	}

	@Override
	public String getThumbnailPath() {
		return getModel().getThumbnailPath();
	}

	@Override
	public void setThumbnailPath(String thumbnailPath) {
		getModel().setThumbnailPath(thumbnailPath);
	}
}
