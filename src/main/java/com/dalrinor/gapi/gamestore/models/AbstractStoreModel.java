/*
 * Base model for store, category and item entries, filled from SAX1 parse callbacks and used
 * through IStoreModel. parseTag copies id, name and visible_id from a store, category or item
 * element. It also turns each resource element into a StoreResourceModel stored by its type,
 * skipping "ipad_zip". Equality and hashing use only name and visible_id. parseValue,
 * parseCustomTag, parseCustomValue and setLocal do nothing here, and isLocal returns false.
 */
package com.dalrinor.gapi.gamestore.models;

import java.util.HashMap;
import java.util.Set;

import org.xml.sax.AttributeList;

public class AbstractStoreModel implements IStoreModel
{

	/**
	 * Keyed by resource type, so a later resource of the same type replaces the earlier one. The
	 * map is created lazily by getResources or parseTag.
	 */
	private HashMap<String, StoreResourceModel> resources = null;
	private String devices = null;

	private String thumbnailPath = "";
	private String id = "";
	private String name = "";

	/**
	 * Kept as text, and getVisible_id parses it on every call.
	 */
	public String visible_id = "";
	protected boolean active = false;
	/**
	 * Stays -1 until setPosition is called.
	 */
	public int position = -1;
	protected float version_max = 0.f;
	public boolean isnew = false;
	public String active_bucket = "";
	
	public transient String preTagName = "";

	public AbstractStoreModel()
	{
		super();
	}
	
	@Override
	public void setDevices(String devices) 
	{
		this.devices = devices;
	}

	/**
	 * Creates an empty map on first call so the result is never null. getResourceForType and
	 * getResourcesKeys instead return null while no map exists.
	 */
	@Override
	public HashMap<String, StoreResourceModel> getResources()
	{
		if (resources == null)
		{
			resources = new HashMap<String, StoreResourceModel>(15);
		}
		return resources;
	}
	
	@Override
	public void setResources(HashMap<String, StoreResourceModel> resources)
	{
		this.resources = resources;
	}

	@Override
	public float getVersion_max()
	{
		return version_max;
	}

	@Override
	public void setVersion_max(float version_max)
	{
		this.version_max = version_max;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setVisible_id (String visible_id)
	{
		this.visible_id = visible_id;
	}
	
	@Override
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}
	
	
	@Override
	public short getVisible_id()
	{
	    // Throws NumberFormatException for null, "", non-numeric text or values outside
	    // -32768..32767. For example, "40000" throws, and so does the default "".
	    return Short.parseShort(this.visible_id);
	}
	
	@Override
	public StoreResourceModel getResourceForType(String resourceType)
	{
		return resources != null ? resources.get(resourceType) : null;
	}
	
	@Override
	public Set<String> getResourcesKeys()
	{
		return resources != null ? resources.keySet() : null;
	}
	
	@Override
	public boolean isActive()
	{
		return active;
	}

	/**
	 * AttributeList.getValue returns null for a missing attribute, so a tag without id, name or
	 * visible_id sets that field to null.
	 */
	public void parseTag(String qName, final AttributeList attributes)
	{	
		if ("store".equals(qName) || "category".equals(qName) || "item".equals(qName)) 
		{
            id = attributes.getValue("id");
            name = attributes.getValue("name");
            visible_id = attributes.getValue("visible_id");
        }
		else if("resource".equals(qName))
		{
			if(resources == null)
			{
				resources = new HashMap<String, StoreResourceModel>();
			}
			StoreResourceModel srm = new StoreResourceModel();
			srm.parseTag(qName, attributes);
			
			// iPad zip resources are not kept
			if(resources != null && !(srm.getType().equalsIgnoreCase("ipad_zip")))
			{
				resources.put(srm.getType(), srm);
			}
		}
	}
	
	public void parseValue(String buf) { }
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, with null counted as 0. Objects that differ only in
		// id therefore hash and compare equal.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((visible_id == null) ? 0 : visible_id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a base instance or another
		// subclass.
		if (getClass() != obj.getClass())
			return false;
		AbstractStoreModel other = (AbstractStoreModel) obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		if (visible_id == null)
		{
			if (other.visible_id != null)
				return false;
		}
		else if (!visible_id.equals(other.visible_id))
			return false;
		return true;
	}
	
	@Override
	public String getDevices()
	{
		// A null devices value is returned as null rather than converted.
		return (this.devices != null) ? this.devices.toString() : null;
	}
	
	public void parseCustomTag(String tagName, AttributeList attributes)
	{}
	
	public void parseCustomValue(String tagName, String value)
	{}
	

	@Override
	public int getPosition() {	
		return position;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public String getActive_bucket() {
		return active_bucket;
	}

	public void setActive_bucket(String active_bucket) {
		this.active_bucket = active_bucket;
	}
	
	@Override
	public void setLocal(boolean local) 
	{
		
	}
	
	@Override
	public boolean isLocal()
	{
		return false;
	}
	
	@Override
	public String getThumbnailPath() 
	{
		return this.thumbnailPath;
	}

	@Override
	public void setThumbnailPath(String thumbnailPath) 
	{
		this.thumbnailPath = thumbnailPath;
	}
}
