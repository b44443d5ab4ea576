/*
 * Builds a store model tree from store XML with a SAX1 handler and publishes the result into the
 * GapiConfig singleton. Parsing runs inside the constructor, so by the time it returns the store,
 * its categories and their items are already in config.storeModelList. The callbacks share the
 * fields below: startElement creates models and tracks depth in level, characters routes text to
 * the model at that depth, and endElement filters each finished category or item, attaches it to
 * its parent and steps level back. A custom_attributes block switches routing to the custom-tag
 * methods until it closes.
 */
package com.dalrinor.gapi.connect;

import android.content.Context;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.util.GapiStringCache;
import com.dalrinor.gapi.gamestore.models.AbstractStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.bean.StoreFactory;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Comparator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Parser extends HandlerBase {


	private class PositionComparator implements Comparator<AbstractStoreModel> {  
		@Override
		public int compare(AbstractStoreModel i1, AbstractStoreModel i2) {
			return 0;
		}  
	}


	/**
	 * These are the current models at each depth. currCategory and currItem are cleared when their
	 * element closes, but currStore stays set for endDocument.
	 */
	StoreModel currStore = null;
	StoreCategoryModel currCategory = null;
	StoreItemModel currItem = null;
	StoreResourceModel currResource = null;
	/**
	 * Nesting depth: -1 outside a store, 0 for store, 1 for category, 2 for item. Text that
	 * arrives at -1 is ignored.
	 */
	int level = -1;
	boolean isCustomAttribute = false;
	/**
	 * The last tag name seen inside custom_attributes. characters uses it as the key for the text
	 * that follows.
	 */
	String prevCustomTag = "";
	transient GapiConfig config = null;

	public Parser(InputStream inputStream, Context ctx)throws Exception
	{
		config = GapiConfig.getInstance();

		SAXParserFactory factory = SAXParserFactory.newInstance();

		try
		{
			SAXParser saxParser = factory.newSAXParser();

			// A parser is created and used once per Parser instance. Failures are printed and
			// rethrown, so the constructor fails.
			saxParser.parse(inputStream, this);


		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	// External entities are never loaded; they resolve to empty content.
	@Override
	public InputSource resolveEntity(String publicId, String systemId)throws SAXException
	{
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument()throws SAXException
	{
	}
	@Override
	public void endDocument()throws SAXException
	{
		if(config == null)
		{
			config = GapiConfig.getInstance();
		}

		if(config.storeModelList == null)
		{
			config.storeModelList = new HashMap<String, StoreModel>(8);
		}
		// Only the last store element reaches this point. It is registered under its visible id
		// when its devices are null or contain "android" or "all". A map entry with the same id
		// from an earlier parse is replaced.
		String devices = (currStore != null) ? currStore.getDevices() : null;
		if((currStore != null)&&(devices == null||devices.indexOf("android") != -1||devices.indexOf("all") != -1))
		{
			config.storeModelList.put(String.valueOf(currStore.getVisible_id()), currStore);
		}
	}
	@Override
	public void startElement(String name, AttributeList attrs)throws SAXException {

		// Structural tags are recognised only outside custom_attributes, so a tag named item
		// inside that block is handled as a custom tag.
		if(!isCustomAttribute)
		{
			if(name.equals("store"))
			{
				level = 0;

				// StoreFactory.createInstance is given the depth, and its result is cast to the
				// model type for that depth.
				currStore = (StoreModel) StoreFactory.createInstance(level);
			}
			else if(name.equals("category"))
			{
				level = 1;

				currCategory = (StoreCategoryModel) StoreFactory.createInstance(level);
			}
			else if(name.equals("item"))
			{
				level = 2;

				currItem = (StoreItemModel) StoreFactory.createInstance(level);
			}
			else if(name.equals("custom_attributes"))
			{
				isCustomAttribute = true;
			}
		}
		if(level == 0)
		{
			if(attrs != null && attrs.getLength() > 0)
			{
				currStore.parseTag(name,attrs);
			}
			// At store depth every tag name, including store itself, becomes preTagName, so the
			// text that follows is assigned to it.
			currStore.preTagName = name;
		}
		else if(level == 1)
		{
			if(attrs != null && attrs.getLength() > 0)
			{
				if(isCustomAttribute)
				{
					currCategory.parseCustomTag(name,attrs);
					prevCustomTag = name;
				}
				else
				{
					currCategory.parseTag(name,attrs);
					currCategory.preTagName = name;
				}
			}
			else
			{
				if(isCustomAttribute)
				{
					prevCustomTag = name;
					currCategory.preTagName = "";
				}
				else
				{
					currCategory.preTagName = name;
				}
			}

		}
		else if(level == 2)
		{
			if(attrs != null && attrs.getLength() > 0)
			{
				if(isCustomAttribute)
				{
					currItem.parseCustomTag(name, attrs);
					prevCustomTag = name;
				}
				else
				{
					currItem.parseTag(name,attrs);
				}

			}
			else
			{
				if(isCustomAttribute)
				{
					prevCustomTag = name;
				}
			}
		}
		// The game element is checked at any depth. Its id attribute becomes the global game id,
		// or null if the attribute is absent.
		if(name.equals("game"))
		{
			if(attrs != null)
			{
				GapiConfig.getInstance().gameID = attrs.getValue("id");
			}

		}
	}

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException
	{
		// The whole buffer is copied, then cut to start..start+length. SAX may split one text node
		// across several calls, so each piece reaches parseValue separately.
		String strinDataVal = new String(ch);
		strinDataVal = strinDataVal.substring(start, start + length);
		strinDataVal = GapiStringCache.getCachedString(strinDataVal);

		if(level == 0)
		{
			currStore.parseValue(strinDataVal);
		}
		else if(level == 1)
		{
			if(isCustomAttribute)
			{
				currCategory.parseCustomValue(prevCustomTag,strinDataVal);
			}
			else
			{
				currCategory.parseValue(strinDataVal);
			}
		}
		else if(level == 2)
		{
			if(isCustomAttribute)
			{
				currItem.parseCustomValue(prevCustomTag,strinDataVal);
			}
			else
			{
				currItem.parseValue(strinDataVal);
			}
		}
	}

	@Override
	public void endElement(String name)throws SAXException {

		if(config == null)
		{
			config = GapiConfig.getInstance();
		}
		String devices = "";

		if((level == 1)&&(name.equals("category")))
		{
			devices = currCategory.getDevices();
			// Example: with config min_version 1.0 and max_version 5.0, a range of 1.2 to 4.0
			// passes, but a max of 6.0 is dropped. Devices "ios" is dropped because it contains
			// neither "android" nor "all", and indexOf is case-sensitive.
			if((currCategory != null)&&(currCategory.getVersion_min()>= config.min_version)&&
					(currCategory.getVersion_max() <= config.max_version)&&(currCategory.isActive())&&
					(devices == null||devices.indexOf("android") != -1||devices.indexOf("all") != -1))
			{
				// equalsIgnoreCase means "QA" also counts as qa. Such categories are kept only for
				// a qaUser; all others are kept whenever the filters above pass.
				if(currCategory.visibleTo.equalsIgnoreCase("qa")&&config.qaUser)
				{
					currCategory.storeVisibleId = currStore.getVisible_id();
					if(currCategory.items != null)
					{
						currCategory.items.size();
					}
					// The key is the visible id as text, so a later category with the same id
					// replaces the earlier one.
					currStore.categoryList.put(String.valueOf(currCategory.getVisible_id()), currCategory);
				}
				else if(!currCategory.visibleTo.equalsIgnoreCase("qa"))
				{
					currCategory.storeVisibleId = currStore.getVisible_id();
					if(currCategory.items != null)
					{
						currCategory.items.size();
					}
					currStore.categoryList.put(String.valueOf(currCategory.getVisible_id()), currCategory);
				}
			}
			currCategory = null;
			// After an item, level drops back to 1, and after a category to 0, so later text goes
			// to the enclosing model again.
			level--;
		}
		else if((level == 2)&&(name.equals("item")))
		{
			devices = currItem.getDevices();
			if((currItem != null)&&(currItem.getVersion_min()>= config.min_version)&&
					(currItem.getVersion_max() <= config.max_version)&&(currItem.isActive())&&
					(devices == null||devices.indexOf("android") != -1||devices.indexOf("all") != -1))
			{		
				// Items are added when they are not qa-only, or when they are visible to qa and config.qaUser is set.
				if(currItem.getVisibleTo().equalsIgnoreCase("qa")&&config.qaUser)
				{
					currItem.setCategory(currCategory);
					// currCategory is still set here because it is cleared only at the category's
					// own end tag.
					currCategory.items.put(String.valueOf(currItem.getVisible_id()), currItem);
				}
				else if(!currItem.getVisibleTo().equalsIgnoreCase("qa"))
				{
					currItem.setCategory(currCategory);
					currCategory.items.put(String.valueOf(currItem.getVisible_id()), currItem);
				}
		
			}
			currItem = null;
			level--;
		}
		else if(name.equals("custom_attributes"))
		{
			isCustomAttribute = false;
			prevCustomTag = "";
		}
		if(name.equals("store"))
		{
			// After the store closes, level returns to -1, so any trailing text is ignored.
			level--;
		}
	}
}
