/*
 * Builds store, category and item models from database cursor rows by reading fixed column
 * positions; the store model moves to the first row itself, while the others read the cursor's
 * current row. Every string value goes through GapiStringCache.getCachedString via
 * fetchCachedString before it is stored. Thumbnail and zip columns hold "id,filetype" pairs that
 * become StoreResourceModel entries in each model's resource map. For items and categories, every
 * column whose name starts with an underscore is also copied in as a custom attribute. The
 * protected instantiate and fill methods let a subclass swap the created types or the column
 * mapping.
 */
package com.dalrinor.gapi.gamestore.models;

import android.database.Cursor;

import com.dalrinor.gapi.common.util.GapiStringCache;

public class GapiModelFactory 
{
	/**
	 * Returns an empty StoreModel when the cursor is null or has no rows, because fillStoreModel
	 * then sets nothing.
	 */
	public StoreModel createStoreModel(Cursor cursor)
	{
		StoreModel storeModel = new StoreModel();
		fillStoreModel(storeModel, cursor);
		
		return storeModel;
	}

	/**
	 * Reads the column as text and sends it through the shared cache, so column reads and split
	 * parts take the same path.
	 */
	protected String fetchCachedString(Cursor cursor, int columnIndex)
	{
		return fetchCachedString(cursor.getString(columnIndex));
	}
	
	protected String fetchCachedString(String str)
	{
		return GapiStringCache.getCachedString(str);
	}
	
	public StoreCategoryModel createStoreCategoryModel(Cursor cursor)
	{
		StoreCategoryModel storeCategoryModel = new StoreCategoryModel();
		fillStoreCategoryModel(storeCategoryModel, cursor);
		
		return storeCategoryModel;		
	}
	
	/**
	 * With lazy loading, a StoreItemProxy gets only the id, visible id, visibility and name from
	 * columns 0, 2, 11 and 3. Otherwise a StoreItemModel gets every field, both resources and the
	 * custom attributes.
	 */
	public IStoreItemModel createStoreItemModel(Cursor cursor, boolean lazyLoadingEnabled)
	{
		IStoreItemModel itemModel;
		if ( lazyLoadingEnabled )
		{
			itemModel = instantiateStoreItemModelProxy();
			fillStoreItemModelProxy(itemModel, cursor);
		}
		else
		{
			itemModel = instantiateStoreItemModel();
			fillStoreItemModel(itemModel, cursor);

		}
		
		return itemModel;
	}
	
	/**
	 * Overridable so a subclass can supply its own proxy type; createStoreItemModel fills whatever
	 * this returns.
	 */
	protected IStoreItemModel instantiateStoreItemModelProxy()
	{
		return new StoreItemProxy();
	}
	
	protected IStoreItemModel instantiateStoreItemModel()
	{
		return new StoreItemModel();
	}
	
	protected void fillStoreModel(StoreModel storeModel, Cursor cursor)
	{
		// Only the first row is read; a null cursor, a null model or an empty result leaves the
		// model untouched.
		if ( cursor != null && storeModel != null && cursor.moveToFirst())
		{
			StoreResourceModel resourceModel = null;
			String resource = null;
			storeModel.setId( fetchCachedString(cursor, 0));
			storeModel.setVisible_id(fetchCachedString(cursor, 2));
			storeModel.setName(fetchCachedString(cursor, 3));
			// Column 8 counts as active only when it is exactly 1, so 0, 2 and -1 all give false.
			storeModel.setActive((cursor.getInt(8)) == 1);
			storeModel.setDevices(fetchCachedString(cursor, 16));
			storeModel.setPosition(cursor.getInt(9));
			// add resources (icon and zip) as StoreResourceModel objects with id, name and file type
			
			resourceModel = new StoreResourceModel();
			
			// Column 12 holds the thumbnail as "id,filetype": "17,png" gives id 17 and file type
			// png. A value without a comma, such as "17", splits to one element and adds no thumb.
			resource = fetchCachedString(cursor, 12);
			if(resource != null){
				String[] resourceArray = resource.split(",");
				if(resourceArray.length == 2){// id,filetype
					if(resource == null || ("").equalsIgnoreCase(resource))
					{
					}
					else{
						resourceModel.id = resourceArray[0];
						resourceModel.fileType = fetchCachedString(resourceArray[1]);
						resourceModel.type = 1;
						resourceModel.name = "thumb";
						
						storeModel.getResources().put("thumb",resourceModel);
					}
				}
			}
			resource = fetchCachedString(cursor, 13);
			if(resource != null){
				// The thumb entry keeps the first resource object, so a new one is made before the
				// zip is filled; if no thumb was stored, the same object is reused.
				if(resourceModel.getName().equals("thumb")){
					resourceModel = new StoreResourceModel();
				}
				String[] resourceArray = resource.split(",");
				if(resourceArray.length == 2){// id,filetype
					if(resource == null || ("").equalsIgnoreCase(resource))
					{
					}
					else{
						resourceModel.id = resourceArray[0];
						resourceModel.fileType = fetchCachedString(resourceArray[1]);
						resourceModel.type = 2;
						resourceModel.name = "default_zip";
						storeModel.getResources().put("default_zip",resourceModel);
					}
				}
			}
			
			
			
		}
		
	}
	
	/**
	 * Unlike the full fill there is no null check and no cursor move, so the caller's cursor must
	 * already sit on a row.
	 */
	protected void fillStoreItemModelProxy(IStoreItemModel storeItemModel, Cursor cursor)
	{
		storeItemModel.setId(fetchCachedString(cursor, 0));
		storeItemModel.setVisible_id(fetchCachedString(cursor, 2));
		storeItemModel.setVisibleTo(fetchCachedString(cursor, 11));
		storeItemModel.setName(fetchCachedString(cursor, 3));
	}
	
	protected void fillStoreItemModel(IStoreItemModel storeItemModel, Cursor cursor)
	{
		if ( cursor != null && storeItemModel != null)
		{
			String resourceAttr = null;
			StoreResourceModel resourceModel = null;
			String[] resourceArray = null;
			
			storeItemModel.setId(fetchCachedString(cursor, 0));
			// Column 1 is narrowed to short, so values outside -32768..32767 wrap, e.g. 32768
			// becomes -32768.
			storeItemModel.setCategorVisibleId( (short)(cursor.getInt(1)) );
			storeItemModel.setVisible_id(fetchCachedString(cursor, 2));
			storeItemModel.setName(fetchCachedString(cursor, 3));
			storeItemModel.setDescription(fetchCachedString(cursor, 4));
			storeItemModel.setActive((cursor.getInt(5)) == 1);
			storeItemModel.setisNew((cursor.getInt(6)) == 1);
			storeItemModel.setLocal((cursor.getInt(7)) == 1);
			storeItemModel.setVisibleTo(fetchCachedString(cursor, 11));
			storeItemModel.setPosition(cursor.getInt(8));
			storeItemModel.setActiveBucket(fetchCachedString(cursor, 12));
			
			storeItemModel.setLimitType(fetchCachedString(cursor, 15));
			storeItemModel.setLimitStartTime(fetchCachedString(cursor, 16));
			// Column 17 is read as an int and turned into text before caching, e.g. 24 becomes
			// "24".
			storeItemModel.setLimitNoOfHours(fetchCachedString(Integer.toString(cursor.getInt(17))));
			
			resourceModel = new StoreResourceModel();
			// The thumbnail comes from column 19 in "id,filetype" form, and it is stored only when
			// the split gives exactly two parts.
			resourceAttr = fetchCachedString(cursor, 19);
			if(resourceAttr != null)
			{
				resourceArray = resourceAttr.split(",");
				if(resourceArray.length == 2){// id,filetype
					if(fetchCachedString(cursor, 19) == null || ("").equalsIgnoreCase(fetchCachedString(cursor, 19)))
					{
					}
					else{
						resourceModel.id = resourceArray[0];
						resourceModel.fileType = fetchCachedString(resourceArray[1]);
						resourceModel.type = 1;
						resourceModel.name = "thumb";
						storeItemModel.getResources().put("thumb",resourceModel);
					}
				}
			}
			// The zip in column 20 goes through parseMultiValueAttribute, which returns null when
			// there is no comma. So "9" is skipped, while "9,zip" gives id 9 and file type zip.
			resourceAttr = fetchCachedString(cursor, 20);
			if((resourceAttr !=null) && !(("").equalsIgnoreCase(resourceAttr))){
				 resourceAttr = fetchCachedString(cursor, 20);
				 resourceArray = parseMultiValueAttribute(resourceAttr, ",");//first is id and second is filetype
				if(resourceArray != null && resourceArray.length == 2){
					if(resourceModel.getName().equals("thumb")){
						resourceModel = new StoreResourceModel();
					}
					resourceModel.id = resourceArray[0];
					resourceModel.fileType = fetchCachedString(resourceArray[1]);
					resourceModel.type = 2;
					resourceModel.name = "default_zip";
					storeItemModel.getResources().put("default_zip",resourceModel);
				}
			}
			
			// Custom attributes are added last, after all the fixed columns.
			addCustomAttributes(storeItemModel, cursor);
		}
	}
	
	/**
	 * Scans every column name and adds each one that starts with an underscore, with the name
	 * cached like the value. For example, a column "_color" holding "red" becomes attribute
	 * "_color" = "red".
	 */
	private void addCustomAttributes(ICommonModel model, Cursor cursor)
	{
		String columnName;
		int columnIndex ;
		String[] columnNames = cursor.getColumnNames();
		for(int i =0; i < columnNames.length ; i++)
		{
			columnName = columnNames[i];
			if(columnName.startsWith("_"))
			{
				columnIndex = cursor.getColumnIndex(columnName);
				model.addAttribute(fetchCachedString(columnName), fetchCachedString(cursor, columnIndex));
			}
		}
	}
	
	/**
	 * Categories use their own layout: visible id in column 1, active 4, new 5, local 6, position
	 * 7, version bounds 8 and 9, visibility 10, and resources 17 and 18.
	 */
	protected void fillStoreCategoryModel(StoreCategoryModel storeCategoryModel, Cursor cursor)
	{
		String[] resourceArray = null;
		String resourceAttr = null;
		if ( cursor != null && storeCategoryModel != null)
		{
			storeCategoryModel.setId(fetchCachedString(cursor, 0));
			storeCategoryModel.setVisible_id(fetchCachedString(cursor, 1));
			storeCategoryModel.setName(fetchCachedString(cursor, 2));
			storeCategoryModel.setDescription(fetchCachedString(cursor, 3));
			storeCategoryModel.setActive((cursor.getInt(4)) == 1);
			storeCategoryModel.setIsnew((cursor.getInt(5)) == 1);
			storeCategoryModel.setLocal((cursor.getInt(6)) == 1);
			storeCategoryModel.setVersion_min(cursor.getFloat(8));
			storeCategoryModel.setPosition(cursor.getInt(7));
			storeCategoryModel.setVersion_max(cursor.getFloat(9));
			storeCategoryModel.setVisibleTo(fetchCachedString(cursor, 10));
			
			//adding resource id's to the model
			StoreResourceModel resourceModel= new StoreResourceModel();
			
			resourceAttr = fetchCachedString(cursor, 17);// for icon
			if(resourceAttr != null){
				if((resourceAttr !=null) && !(("").equalsIgnoreCase(resourceAttr)))
				{
					resourceArray = parseMultiValueAttribute(resourceAttr,",");
					if(resourceArray != null && resourceArray.length == 2){// id,filetype
						resourceModel.id = resourceArray[0];
						resourceModel.fileType = fetchCachedString(resourceArray[1]);
						resourceModel.type = 1;
						resourceModel.name = "thumb";
						storeCategoryModel.getResources().put("thumb",resourceModel);
				
					}
				}
			}
			resourceAttr = fetchCachedString(cursor, 18);
			if((resourceAttr !=null) && !(("").equalsIgnoreCase(resourceAttr))){
				resourceAttr = fetchCachedString(cursor, 18);
				resourceArray = parseMultiValueAttribute(resourceAttr, ",");
				if(resourceArray != null && resourceArray.length == 2){// id,filetype
					// second is fileType
					if(resourceModel.getName().equals("thumb")){
						resourceModel = new StoreResourceModel();
					}
					resourceModel.id = resourceArray[0];
					resourceModel.fileType = fetchCachedString(resourceArray[1]);
					resourceModel.type = 2;
					resourceModel.name = "default_zip";
					// Here the zip is stored under the key "zip", while the store and item maps
					// use "default_zip"; the resource's own name is still default_zip.
					storeCategoryModel.getResources().put("zip",resourceModel);
				}
			}
			addCustomAttributes(storeCategoryModel, cursor);
			
		}
	}
	
	/**
	 * Splits the attribute by the delimiter if it contains the delimiter.
	 * @param multiValAttr attribute value
	 * @param delimeter separator between the values
	 * @return the split values, or null if the attribute is empty or has no delimiter
	 */
	private String[] parseMultiValueAttribute(String multiValAttr, String delimeter){
		String[] multiValArray = null;
		// String.split drops trailing empty parts, so "17," yields one element and "a,b,c" yields
		// three, and the callers' length-2 check rejects both.
		if (multiValAttr != null && multiValAttr.length()>0  && multiValAttr.contains(delimeter)) {
			multiValArray = multiValAttr.split(delimeter);
			if (multiValArray.length > 0) {
				
			}
		}
		return multiValArray;
	}

}
