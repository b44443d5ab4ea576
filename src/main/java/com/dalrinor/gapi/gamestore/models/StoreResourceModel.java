/*
 * Holds one resource of an item: id, name, file type and a kind. The kind is kept as a byte code
 * when parsed and turned back into its name by getType. A freshly built model has code -1, which
 * getType reports as "".
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.util.GapiStringCache;

import org.xml.sax.AttributeList;

/***
 * 
 * This will hold the information about the
 * resource tag for the item
 *
 */
public class StoreResourceModel {

	public String id;
	public String name;
	public byte type;
	public String fileType;
	
	public StoreResourceModel(){
		this.id 	= "";
		this.name   = "";
		this.type   = -1;
		this.fileType = "";
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getType(){
		// Codes 1 to 4 map back to the names parseTag accepts. Any other code, such as 0 or 5 set
		// through setType, gives "unknown".
		return this.type == -1 ? "" :
			this.type == 1 ? "thumb" :
			this.type == 2 ? "default_zip" :
			this.type == 3 ? "ipad_zip" :
			this.type == 4 ? "android_zip" :
			"unknown";
	}
	
	public String getFileType(){
		return this.fileType;
	}
	
	public void parseTag(String tag, AttributeList attr){
		
		this.id = 		GapiStringCache.getCachedString(attr.getValue("id"));
		this.name =     GapiStringCache.getCachedString(attr.getValue("name"));
		this.fileType =  GapiStringCache.getCachedString(attr.getValue("filetype"));
		
	    // A missing type attribute makes typeName null, so the equals call throws
	    // NullPointerException. An unrecognised name leaves type unchanged, which is -1 on a new
	    // model.
	    String typeName = attr.getValue("type");
	    if (typeName.equals("thumb")) {
	    	type = 1;
	    }
	    else if (typeName.equals("default_zip")) {
	    	type = 2;
	    }
	    else if (typeName.equals("ipad_zip")) {
	    	type = 3;
	    }
	    else if (typeName.equals("android_zip")) {
	    	type = 4;
	    }
	    
	}

    //---------------------- MUTATION ------------------------//
    public void setId(String id){
		this.id = id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Takes the raw code directly, with no check against the 1 to 4 range.
	 */
	public void setType(byte type){
		this.type = type;
	}
	
	public void setFileType(String fileType){
		this.fileType = fileType;
	}
}
