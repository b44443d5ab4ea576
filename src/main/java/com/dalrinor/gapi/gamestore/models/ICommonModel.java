package com.dalrinor.gapi.gamestore.models;

/**
 * A category or item: a store model with a description, attributes, a visibility and a minimum
 * version.
 */
public interface ICommonModel extends IStoreModel
{
	public void addAttribute(String attributeName, String attributeValue);
	public String getAttribute(String attributeName);

	public String getDescription();
	public void setDescription(String description);
	public String getVisibleTo();
	public void setVisibleTo(String visibleTo);

	public float getVersion_min();
	public void setVersion_min(float version_min);
}
