/*
 * Builds an in-memory view of a server connect response from a parsed XML document. The XMLParser
 * constructor walks the DOM once, section by section, and copies each section into fields: server
 * addresses, a promo banner, a promotion list, a user message with JSON-encoded buttons, a
 * game-update notice, store versions, currency values, logging settings and two JSON maps of
 * custom values. The custom-attributes map sets the breed speed-up and rate-game values during
 * parsing, and it later backs the feature checks, whose answers depend on whether GapiConfig
 * reports secured mode. After construction the object is read through getters; setters overwrite
 * single fields and trigger no re-parse.
 */
package com.dalrinor.gapi.gamestore.models;

import android.util.Log;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.logger.Logger;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.model.UserMessageButtonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConnectResponseModel extends ServerResponseCommonModel

{
	private String signature = null;
	/**
	 * Keyed by each store's name. A later store with a duplicate name replaces the earlier one
	 * here, while both stay in storeVersionItemsList. Stays null when the response has no store
	 * element.
	 */
	private HashMap<String, StoreVersionModel> storeVersionItems = null;
	/**
	 * list of all store versions, sorted by position
	 */
	public ArrayList<StoreVersionModel> storeVersionItemsList = null;
	/**
	 * Final and always non-null, so the currency lookups work even when no currency element was
	 * parsed. Keyed by the currency attribute, so a duplicate currency keeps only the last
	 * element.
	 */
	private final HashMap<String, CurrenciesModel> currencies = new HashMap<String, CurrenciesModel>(1);
	/**
	 * Holds the raw text of the friendAdded child of SocialAction, kept as a string rather than a
	 * boolean.
	 */
	private String isFriendListUpdated = "false";
	private String festivalInfoEventSegmentation=null;
	private String socialServer = null;
	private String leaderBoardServer = null;
	private String exceptionLoggingServer = null;

	

	private UserMessageModel userMessageModel = null;
	private GameUpdateModel gameUpdateModel = null;
	/**
	 * Flat key/value view of the custom_attributes JSON. It stays null until
	 * buildCustomAttributeMap runs, and the feature checks rely on catching the exception a null
	 * map causes.
	 */
	private HashMap<String, String> customAttributesMap = null;
	/**
	 * Flat key/value view of the custom JSON. It is set only when a custom element is found.
	 */
	private HashMap<String, String> customMap=null;
	
	
	/**
	 * After parsing, holds the last promotion built from the promotions element, or null when
	 * there was no such element.
	 */
	private PromotionModel promotionModel = null;
	private ArrayList<PromotionModel> promotionList = null;

	/**
	 * Stays -1 when the response has no promotions element. promotion_priorityindex likewise stays
	 * -1 until a promotion marked pre is seen.
	 */
	private int promotion_cursor = -1;
	private boolean promotion_priorityset = false;
	private int promotion_priorityindex = -1;

	private String request_recieve_time = "";
	private String response_sent_time = "";
	/**
	 * Holds the VStat of the first currencies element as a decimal string.
	 */
	private String vSate = "";
	private String promoInterval="";
	private String[] promoImagesArray;
	private boolean isPromotionAvailable;
	/**
	 * Both prices default to 12. buildCustomAttributeMap restores 12 whenever
	 * breed_speed_up_element cannot be read.
	 */
	private int breedSpeedUpActualPrice=12;
	private int breedSpeedUpSalePrice=12;
	private boolean breedSpeedUpOnSale=false;
	
	private boolean rateGameEnabled=false;
	private String rateGameLink="";
	/**
	 * Stays 0 when no custom_attributes element is present. It becomes 100 if that element is
	 * parsed but the rate-game entry cannot be read.
	 */
	private int rateGameLevel=0;
	private int rateGameNotificationTimeDelay=0;

	private boolean isRestoredToDF = false;
	
	/**
	 * Leaves every field at its initializer, so only the XMLParser constructor fills the parsed
	 * sections.
	 */
	public ConnectResponseModel()
	{
		super();
	}

	/**
	 * Calls super(parser) first, then looks up each known tag across the whole document with
	 * getElementsByTagName, so a tag is found at any depth. Single-valued sections use only the
	 * first match. Sections are independent: a missing tag leaves its fields at their
	 * initializers.
	 */
	public ConnectResponseModel(XMLParser parser)
	{
		super(parser);
		Document document = parser.getDocument();
		NodeList nodeList = document.getElementsByTagName("ServerResponse");

		if (nodeList != null)
		{
			// Only the first ServerResponse element is read. Its children supply the social,
			// leaderboard and logging server addresses and the isrestoredtodf flag.
			Element element = (Element) nodeList.item(0);

			// Fetch Social Server url from connect response
			socialServer = XMLParserUtil.getStrValue(element, "socialserver");
			leaderBoardServer = XMLParserUtil.getStrValue(element, "leaderbrdserver");
			exceptionLoggingServer = XMLParserUtil.getStrValue(element, "loggingserver");
			isRestoredToDF = XMLParserUtil.getBooleanValue(element, "isrestoredtodf");

		}
		
		nodeList = document.getElementsByTagName("promoBanner");
		if(nodeList!=null && nodeList.getLength()>0)
		{
			 Element element = (Element) nodeList.item(0);
				if(element != null)
				{
					// The interval is read as an int and kept as a string; for example, an
					// interval of 30 becomes "30".
					promoInterval = Integer.toString(XMLParserUtil.getIntValue(element, "interval"));
					// Allocates one slot per child node of promoBanner, and each slot receives
					// that child's path value.
					promoImagesArray = new String[nodeList.item(0).getChildNodes().getLength()];
					for (int i = 0, size = nodeList.item(0).getChildNodes().getLength(); i < size; ++i)
					{
						if(nodeList.item(0).getChildNodes().item(i).toString()!=null)
						{
							promoImagesArray[i] = XMLParserUtil.getStrValue((Element) nodeList.item(0).getChildNodes().item(i), "path");
						}
						
					}
				}
		}
		nodeList = document.getElementsByTagName("currencies");
		if(nodeList!=null && nodeList.getLength()>0)
		{
			 Element element = (Element) nodeList.item(0);
				if(element != null)
				{
					vSate= Integer.toString(XMLParserUtil.getIntValue(element, "VStat"));
				}
		}
		
		nodeList = document.getElementsByTagName("promotions");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Element element = (Element) nodeList.item(0);
			if (element != null)
			{
				// The cursor is read from the promotions element itself before its children are
				// walked.
				promotion_cursor = XMLParserUtil.getIntValue(element, "cursor");
			}
			if (nodeList.item(0) != null)
			{
				promotionList = new ArrayList<PromotionModel>(nodeList.item(0).getChildNodes().getLength());
				for (int i = 0, size = nodeList.item(0).getChildNodes().getLength(); i < size; ++i)
				{
					element = (Element) nodeList.item(0).getChildNodes().item(i);
					if (element != null)
					{
						// Set for every element child, so a single parsed promotion marks
						// promotions as available.
						isPromotionAvailable = true;
						promotionModel = new PromotionModel();
						promotionModel.setPriority(XMLParserUtil.getStrValue(element, "priority"));
						// A priority of "pre", in any case, sets the flag and records i, which is
						// the child-node position. If several promotions are marked, the last
						// one's position is kept.
						if (promotionModel.getPriority() != null && !promotionModel.getPriority().equals("")
								&& promotionModel.getPriority().equalsIgnoreCase("pre"))
						{
							promotion_priorityset = true;
							promotion_priorityindex = i;

						}
						promotionModel.setPromotionFrequency(XMLParserUtil.getIntValue(element, "frequency"));
						promotionModel.setType(XMLParserUtil.getStrValue(element, "type"));
						// Promotions of type tjc keep only priority, frequency and type. All other
						// types also take id, text, URL and thumbnail URL.
						if (!promotionModel.getType().equalsIgnoreCase("tjc"))
						{
							promotionModel.setPromotionID(Integer.toString(XMLParserUtil.getIntegerValue(element,
									"promotionId")));
							promotionModel.setPromotionText(XMLParserUtil.getTextValue(element, "promotionText"));
							promotionModel.setPromotionURL(XMLParserUtil.getTextValue(element, "promotionURL"));
							promotionModel.setPromotionThumbnailURL(XMLParserUtil.getTextValue(element,
									"promotionThumbnailURL"));

						}
						promotionList.add(promotionModel);
					}
				}
			}
		}
		// Without a promotions element the list stays null, so availability is cleared and no
		// current promotion is exposed. An empty promotions element instead gives an empty list
		// and leaves isPromotionAvailable at its default false.
		if(promotionList == null)
		{
			isPromotionAvailable = false;
			promotionModel = null;
		}
		
		nodeList = document.getElementsByTagName("UserMessage");

		if (nodeList != null)
		{
			Element element = (Element) nodeList.item(0);

			if (element != null)
			{
				userMessageModel = new UserMessageModel();
				
				// The hash is the SHA-1 of the message text followed by the details text, so two
				// messages with equal message and details produce equal hashes. If hashing throws,
				// the hash stays the empty string.
				String hash = "";
				
				try
				{
					// String.valueOf and append turn a null message or null details into the text
					// "null" before hashing.
					hash = new StringBuilder(String.valueOf(XMLParserUtil.getTextValue(element,
							"message"))).append(
							XMLParserUtil.getTextValue(element,
									"details")).toString();
					
					hash = Util.generateSHA1Hash(hash);
				} 
				catch(Exception e)
				{
					Log.e("ConnectResponseModel", "Error in Generating hash of UserModel");
				}
				

				userMessageModel.setHash(hash);
				userMessageModel.setMessage(XMLParserUtil.getTextValue(element, "message"));
				// parseButtonModels decodes the details text and returns the buttons already
				// sorted.
				userMessageModel.setButtonsList(parseButtonModels(XMLParserUtil.getTextValue(element,
						"details")));//The button models arrive serialized as a JSON array in a single node
			}
		}

		nodeList = document.getElementsByTagName("gameUpdate");
		if (nodeList != null)
		{
			Element element = (Element) nodeList.item(0);

			if (element != null)
			{
				gameUpdateModel = new GameUpdateModel();
				// Only the first gameUpdate element is used. Its force flag, message, minimum
				// version as a float and url are copied over.
				gameUpdateModel.setForce(XMLParserUtil.getBooleanValue(element, "force"));
				gameUpdateModel.setMessage(XMLParserUtil.getStrValue(element, "message"));
				gameUpdateModel.setMin_version(XMLParserUtil.getFloatValue(element, "min_version"));
				gameUpdateModel.setUrl(XMLParserUtil.getStrValue(element, "url"));
			}
		}

		nodeList = document.getElementsByTagName("Signature");

		if (nodeList != null)
		{
			Element Signature = (Element) nodeList.item(0);

			if (Signature != null)
			{

				signature = XMLParserUtil.getTextValue(Signature, "Signature");
			}
		}

		nodeList = document.getElementsByTagName("store");

		if (nodeList != null && nodeList.getLength() > 0)
		{
			try
			{
				final int length = nodeList.getLength();
				// Both collections are sized to the number of store elements and filled together
				// in document order.
				storeVersionItems = new HashMap<String, StoreVersionModel>(length);
				storeVersionItemsList = new ArrayList<StoreVersionModel>(length);

				for (int i = 0; i < length; i++)
				{
					Element element = (Element) nodeList.item(i);
					if (element != null)
					{
						StoreVersionModel storeVersionObject = new StoreVersionModel(element);
						storeVersionItems.put(storeVersionObject.getName(), storeVersionObject);
						storeVersionItemsList.add(storeVersionObject);
					}
				}
				
				// Sorts the list ascending by position after all stores are added. An exception
				// anywhere in this block is only logged, which leaves whatever was added so far.
				Collections.sort(storeVersionItemsList, new StoreComparator());

			}
			catch (Exception e)
			{
				GapiLog.e(ConnectResponseModel.class.getName(), e);
			}
		}

		nodeList = document.getElementsByTagName("currency");

		if (nodeList != null && nodeList.getLength() > 0)
		{
			for (int i = 0, length = nodeList.getLength(); i < length; i++)
			{
				Element element = (Element) nodeList.item(i);
				if (element != null)
				{
					// CurrenciesModel reads the currency name from the element's attribute and the
					// amount from its value child.
					CurrenciesModel currencyObject = new CurrenciesModel(element);
					currencies.put(currencyObject.getCurrency(), currencyObject);
				}
			}
		}

		nodeList = document.getElementsByTagName("SocialAction");

		if (nodeList != null)
		{
			Element socialAction = (Element) nodeList.item(0);
			isFriendListUpdated = XMLParserUtil.getTextValue(socialAction, "friendAdded");
		}
		
		nodeList = document.getElementsByTagName("festivalInfo");

		if (nodeList != null)
		{
			 // festivalInfo is kept as its trimmed text and is not parsed further.
			 festivalInfoEventSegmentation = XMLParserUtil.getNodeTrimValue(nodeList);	
		}

		nodeList = document.getElementsByTagName("dazzle");

		if (nodeList != null)
		{
			Element element = (Element) nodeList.item(0);
			if (element != null)
			{
				// The dazzle fields are declared further down, but their initializers run before
				// this constructor body, so these values are not reset afterwards.
				count_threshold = XMLParserUtil.getIntValue(element, "count_threshold");
				dazzle_server = XMLParserUtil.getStrValue(element, "dazzle_server");
				log_transaction = XMLParserUtil.getBooleanValue(element, "log_transaction");
				log_event = XMLParserUtil.getBooleanValue(element, "log_event");
				log_offer = XMLParserUtil.getBooleanValue(element, "log_offer");
				logging_type =  XMLParserUtil.getIntValue(element, "logging_type");
				time_threshold = XMLParserUtil.getIntValue(element, "time_threshold");	
			}
		}

		nodeList = document.getElementsByTagName("custom_attributes");

		if (nodeList != null)
		{
			String customAttributeJSONString = XMLParserUtil.getNodeTrimValue(nodeList);		
			
			if (customAttributeJSONString != null)
			{
				// The string is parsed as JSON here; the same pass also sets the breed speed-up
				// and rate-game fields.
				buildCustomAttributeMap(customAttributeJSONString);
			}
		}
		
		nodeList = document.getElementsByTagName("custom");

		if (nodeList != null)
		{
			String customJSONString = XMLParserUtil.getNodeTrimValue(nodeList);
			
			if (customJSONString != null)
			{
				buildCustomMap(customJSONString);
				
				// buildCustomMap always creates customMap, even when its JSON fails, so this
				// lookup never meets a null map.
				String clearTextServerDebug = customMap.get("debug");
				
				//If Secured Communication is used after decryption, checks whether debug is enabled 
				if (!serverDebug)
				{
					// The debug entry can only switch the inherited serverDebug on; a debug value
					// of false never clears a flag that is already set. For example, serverDebug
					// false and debug "TRUE" gives true.
					serverDebug = clearTextServerDebug != null && clearTextServerDebug.equalsIgnoreCase("true");
				}
				
			}
		}
	}

	/**
	 * Checks if Rate Game Status is Enabled or Not
	 * @return true/false depending on Rate Game Status
	 */
	public boolean isRateGameEnabled()	
	{
		return rateGameEnabled;
	}

	/**
	 * Gets the Rate Game Link
	 * @return Rate Game URL
	 */
	public String getRateGameLink()	
	{
		return rateGameLink;
	}

	/**
	 * Gets Value For Game Level From Which Rate Game Will Be Displayed
	 * @return
	 */
	public int getRateGameLevel()
	{
		return rateGameLevel;
	}

	/**
	 * Gets Time Delay for Rate Game Notification
	 * @return
	 */
	public int getRateGameNotificationTimeDelay()
	{
		return rateGameNotificationTimeDelay;
	}
	/**
	 * Comes from breed_speed_up_element in the custom attributes, and is 12 unless that entry was
	 * read.
	 */
	public int getBreedSpeedUpActualPrice()	
	{
		return breedSpeedUpActualPrice;
	}

	public int getBreedSpeedUpSalePrice()	
	{
		return breedSpeedUpSalePrice;
	}
	
	
	public boolean isBreedSpeedUpOnSale()
	{
		return breedSpeedUpOnSale;
	}

	public String getvSate() {
		return vSate;
	}

	public void setvSate(String vSate) {
		this.vSate = vSate;
	}

	public ArrayList<PromotionModel> getPromotionList() {
		return promotionList;
	}

	/**
	 * Replaces the list without touching isPromotionAvailable, promotionModel or the priority
	 * index, which still describe the parsed list.
	 */
	public void setPromotionList(ArrayList<PromotionModel> promotionList) {
		this.promotionList = promotionList;
	}

	public PromotionModel getPromotionModel() {
		return promotionModel;
	}

	public String isFriendListUpdated() {
		return isFriendListUpdated;
	}

	public void setFriendListUpdated(String isFriendListUpdated)
	{
		this.isFriendListUpdated = isFriendListUpdated;
	}

	public String getFestivalInfoEventSegmentation() {
		return festivalInfoEventSegmentation;
	}
	
	
	
	
	/**
	 * Gets if offerwall is enabled or not. Handles GAPI not being secured.
	 * @return true if this is enabled, false otherwise.
	 */
	public boolean isOfferwallEnabled()
	{
		// Outside secured mode the result is true. In secured mode it is true only when
		// amzEnableOfferwall is exactly "1". A null map or a missing key throws
		// NullPointerException, and the catch turns that into the negation of isSecuredEnabled,
		// which is false while secured mode is on. For example, secured mode with
		// amzEnableOfferwall "0" returns false.
		boolean enabled = false;
		try 
		{
			if (!GapiConfig.getInstance()
					.isSecuredEnabled())
			{
				enabled = true;
			}
			else
			{
				enabled = customAttributesMap.get("amzEnableOfferwall")
						.equals("1");

				// Re-reads secured mode, so the result is false if the configuration reports
				// unsecured between the two calls.
				enabled = (GapiConfig.getInstance().isSecuredEnabled() 
						&& enabled);
			}
			
			return enabled;
		} 
		catch (Exception e)
		{
			return !GapiConfig.getInstance().isSecuredEnabled();
		}		
	}
	
	/**
	 * Gets if promos is enabled or not. Handles GAPI not being secured.
	 * @return true if this is enabled, false otherwise.
	 */
	public boolean isPromosEnabled()
	{
		// Follows the same rule as isOfferwallEnabled, keyed on amzEnablePromos.
		boolean enabled = false;
		try 
		{
			if (!GapiConfig.getInstance()
					.isSecuredEnabled())
			{
				enabled = true;
			} else {
				enabled = customAttributesMap
						.get("amzEnablePromos")
						.equals("1");
				
				enabled = (GapiConfig.getInstance().isSecuredEnabled() 
						&& enabled);
			}
			
			return enabled;
		} 
		catch (Exception e)
		{
			return !GapiConfig.getInstance().isSecuredEnabled();
		}		
	}
	
	/**
	 * Gets if ad service is enabled or not. Handles GAPI not being secured.
	 * @return true if this is enabled, false otherwise.
	 */
	public boolean isAdMobEnabled()
	{
		// Follows the same rule as isOfferwallEnabled, keyed on amzEnableAdMob.
		boolean enabled = false;
		try 
		{
			if (!GapiConfig.getInstance()
					.isSecuredEnabled())
			{			
				enabled = true;				
			} else {	
				enabled = customAttributesMap
						.get("amzEnableAdMob")
						.equals("1");

				enabled = (GapiConfig.getInstance().isSecuredEnabled() 
						&& enabled);
			}
			
			return enabled;
		} 
		catch (Exception e)
		{
			return !GapiConfig.getInstance().isSecuredEnabled();
		}		
	}

	/**
	 * Gets if in app purchases are enabled or not. Handles GAPI not being secured.
	 * @return true if this is enabled, false otherwise.
	 */
	public boolean isInAppEnabled()
	{
		// Follows the same rule as isOfferwallEnabled, keyed on amzEnableInApp.
		boolean enabled = false;
		try 
		{
			if (!GapiConfig.getInstance()
					.isSecuredEnabled())
			{			
				enabled = true;				
			} else {	
				enabled = customAttributesMap
						.get("amzEnableInApp")
						.equals("1");
				
				enabled = (GapiConfig.getInstance().isSecuredEnabled() 
						&& enabled);
			}
			
			return enabled;
		} 
		catch (Exception e)
		{
			return !GapiConfig.getInstance().isSecuredEnabled();
		}		
	}
	
	
	/**
	 * Parses the data and create array of button models
	 * @param details
	 *            JSON Array Data in string format
	 */
	private ArrayList<UserMessageButtonModel> parseButtonModels(String details)
	{
		// Each array entry uses short keys: i for item id, s for store name, m for message, c for
		// category id and o for order. They are read with Util.getJsonValue, which is given "0",
		// "0", "", "0" and "1" respectively as its third argument.
		ArrayList<UserMessageButtonModel> listUserMessageButtonModel = new ArrayList<UserMessageButtonModel>();
		try
		{
			JSONArray jsonarry = new JSONArray(details);
			for (int i = 0; i < jsonarry.length(); i++)
			{
				UserMessageButtonModel button = new UserMessageButtonModel();
				button.setItemId(Integer.valueOf(Util.getJsonValue(jsonarry.getJSONObject(i),
						"i", "0")));
				button.setStoreName(Util.getJsonValue(jsonarry.getJSONObject(i),
						"s", "0"));
				button.setMessage(Util.getJsonValue(jsonarry.getJSONObject(i), "m", ""));
				button.setCatId(Integer.valueOf(Util.getJsonValue(jsonarry.getJSONObject(i),

						"c", "0")));
				button.setOrder(Integer.valueOf(Util.getJsonValue(jsonarry.getJSONObject(i), "o", "1")));
				listUserMessageButtonModel.add(button);
			}
			// Sorts with UserMessageButtonModel's own compareTo, which must exist for this call to
			// compile.
			Collections.sort(listUserMessageButtonModel);

		}
		catch (JSONException e)
		{
			// On malformed JSON the buttons parsed before the failure are returned, so the result
			// is never null.
			e.printStackTrace();
		}
		return listUserMessageButtonModel;
	}

	public String getPromoInterval() {
		return promoInterval;
	}
	
	
	/**
	 * @return the promoImagesArray
	 */
	public String[] getPromoImagesArray() {
		return promoImagesArray;
	}

	/**
	 * @return the isPromotionAvailable
	 */
	public boolean isPromotionAvailable() {
		return isPromotionAvailable;
	}

	/**
	 * @param isPromotionAvailable the isPromotionAvailable to set
	 */
	public void setPromotionAvailable(boolean isPromotionAvailable) {
		this.isPromotionAvailable = isPromotionAvailable;
	}

	public boolean isSignatureOK()
	{
		return true;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public String getSignature()
	{
		return signature;
	}

	/**
	 * These fields are declared after the constructor but are initialized before its body runs.
	 * The dazzle section overwrites them when present.
	 */
	private String dazzle_server = null;
	private int count_threshold = 0;
	public int logging_type = 0;
	private boolean log_transaction = false;
	private boolean log_event = false;
	private boolean log_offer = false;
	private int time_threshold = 0;

	public int getCountThreshold()
	{
		return count_threshold;
	}
	
	
	public int getLoggingType()
	{
		return logging_type;
	}
	public int getTimeThreshold()
	{
		return time_threshold;
	}

	public String getDazzleServer()
	{
		return dazzle_server;
	}

	public void setDazzleServer(String dazzle_server)
	{
		this.dazzle_server = dazzle_server;
	}
	private String firstGameState = null;
	public void setFirstGameState(String firstGameState)
	{
		this.firstGameState = firstGameState;
	}

	public String getFirstGameState()
	{
		return firstGameState;
	}
	public boolean getLogTransaction()
	{
		return log_transaction;
	}

	public boolean getLogEvent()
	{
		return log_event;
	}

	public boolean getLogOffer()
	{
		return log_offer;
	}

	/**
	 * @return the customAttributesMap
	 */
	public HashMap<String, String> getCustomAttributesMap()
	{
		return this.customAttributesMap;
	}
	
	/**
	 * Gets all the custom values from the connect. Supports JSON.
	 * @return the customMap
	 */
	public HashMap<String, String> getCustomMap()
	{
		return customMap;
	}

	/**
	 * Converts a JSON string and places it in the hashmap.
	 * 
	 * @param customAttributes
	 *            A JSON string of custom attributes.
	 */
	private void buildCustomAttributeMap(String customAttributes)
	{		
		// A fresh map replaces any earlier one. If parsing fails midway, the map keeps the keys
		// added before the failure, and the steps below read from that partial map.
		this.customAttributesMap = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(customAttributes);
			
		    Iterator<?> iter = json.keys();
		    
		    while(iter.hasNext())
		    {
		        String key = (String)iter.next();
		        String value;
				
		        value = json.getString(key);

		        customAttributesMap.put(key, value);		        
		    }		    
		} 
		catch (JSONException e) 
		{			
			e.printStackTrace();
		}	
		
		/*
		 * Breed Speed Up Parsing
		 */
		try
		{
			// breed_speed_up_element is itself a JSON string stored under one key. Any failure,
			// whether a missing key, bad JSON or a missing field, resets all three breed values to
			// false, 12 and 12, even if some were already assigned.
			JSONObject breedCustomObject = 
					new JSONObject(this.customAttributesMap
							.get("breed_speed_up_element"));			
			this.breedSpeedUpOnSale = breedCustomObject.getBoolean("isSaleEnabled");
			this.breedSpeedUpActualPrice=breedCustomObject.getInt("orignal_price");
			this.breedSpeedUpSalePrice=breedCustomObject.getInt("sale_price");
		}
		catch(Exception e)
		{
			this.breedSpeedUpOnSale = false;
			this.breedSpeedUpActualPrice=12;
			this.breedSpeedUpSalePrice=12;
		}
		/*
		 * Rate Game Parsing
		 */
		try
		{
			JSONObject rateGameObject;
			
			// Secured mode reads amz_androidmarket_rate_element, otherwise
			// androidmarket_rate_element. GapiConfig is consulted at parse time, so the choice is
			// fixed for this object.
			if(GapiConfig.getInstance()
					.isSecuredEnabled())
			{
				rateGameObject = 
						new JSONObject(this.customAttributesMap
						.get("amz_androidmarket_rate_element"));
			}
			else
			{
				rateGameObject = 
						new JSONObject(this.customAttributesMap
						.get("androidmarket_rate_element"));
			}
			
			this.rateGameEnabled = rateGameObject.getBoolean("isEnabled");
			this.rateGameLink=rateGameObject.getString("rate_link");
			this.rateGameLevel=rateGameObject.getInt("rate_level");
			this.rateGameNotificationTimeDelay=rateGameObject.getInt("time_delay");
		}
		catch(Exception e)
		{
			// On any failure the rate prompt is disabled with an empty link, level 100 and no
			// delay.
			this.rateGameEnabled = false;
			this.rateGameLink="";
			this.rateGameLevel=100;
			this.rateGameNotificationTimeDelay=0;
		}	
	}

	/**
	 * Converts a JSON string and places it in the custom map.
	 * @param customAttributes
	 */
	private void buildCustomMap(String customAttributes)
	{		
		// A fresh map is created before parsing, so it exists even when the JSON is malformed, in
		// which case it holds only the keys read before the failure.
		this.customMap = new HashMap<String, String>();
		JSONObject json;
		try {			
			json = new JSONObject(customAttributes);
			
		    Iterator<?> iter = json.keys();
		    
		    while(iter.hasNext())
		    {
		        String key = (String)iter.next();
		        String value;
				
		        value = json.getString(key);

		        customMap.put(key, value);		        
		    }
		} catch (JSONException e1) {			
			e1.printStackTrace();
		}					
	}

	public String getSocialserver()
	{
		return socialServer;
	}

	public void setSocialserver(String socialserver)
	{
		this.socialServer = socialserver;
	}

	public void setLeaderBoardServer(String leaderBoardServer)
	{
		this.leaderBoardServer = leaderBoardServer;
	}

	public String getLeaderBoardServer()
	{
		return leaderBoardServer;
	}

	
	
	public String getExceptionLoggingServer()
	{
		return exceptionLoggingServer;
	}


	public void setExceptionLoggingServer(String exceptionLoggingServer)
	{
		this.exceptionLoggingServer = exceptionLoggingServer;
	}

	
	public UserMessageModel getUserMessageModel()
	{
		return userMessageModel;
	}

	public GameUpdateModel getGameUpdateModel()
	{
		return gameUpdateModel;
	}

	public int getPromotion_cursor()
	{
		return promotion_cursor;
	}

	public void setPromotion_cursor(int promotion_cursor)
	{
		this.promotion_cursor = promotion_cursor;
	}

	public boolean isPromotion_priorityset()
	{
		return promotion_priorityset;
	}

	public void setPromotion_priorityset(boolean promotion_priorityset)
	{
		this.promotion_priorityset = promotion_priorityset;
	}

	public int getPromotion_priorityindex()
	{
		return promotion_priorityindex;
	}

	public void setPromotion_priorityindex(int promotion_priorityindex)
	{
		this.promotion_priorityindex = promotion_priorityindex;
	}

	public void setRequest_recieve_time(String request_recieve_time)
	{
		this.request_recieve_time = request_recieve_time;
	}

	public String getRequest_recieve_time()
	{
		return request_recieve_time;
	}

	public void setResponse_sent_time(String response_sent_time)
	{
		this.response_sent_time = response_sent_time;
	}

	public String getResponse_sent_time()
	{
		return response_sent_time;
	}

	public boolean isRestoredToDF()
	{
		return isRestoredToDF;
	}

	public void setRestoredToDF(boolean isRestoredToDF)
	{
		this.isRestoredToDF = isRestoredToDF;
	}

	public String[] getCurrencyKeys()
	{
		String[] currencykey = null;
		try
		{
			// Built from the always-present currencies map, so it returns an empty array rather
			// than null when no currency was parsed.
			currencykey = currencies.keySet().toArray(new String[]
			{});
		}
		catch (Exception e)
		{
			GapiLog.e(ConnectResponseModel.class.getName(), e);
		}
		return currencykey;
	}

	public ArrayList<StoreVersionModel> getListOfSortedStoreVersionModel()
	{
		return storeVersionItemsList;
	}

	public String[] getStoreVersionKeys()
	{
		// storeVersionItems is null when the response had no store element, so callers need a
		// response that carried at least one.
		return storeVersionItems.keySet().toArray(new String[]
		{});
	}

	/**
	 * Get the version of store for given key
	 * 
	 * @param key
	 *            : key of store
	 * @return version : version of the store if exist otherwise -1
	 */
	public float getStoreVersionForKey(String key)
	{
		// Returns -1 when the store name is unknown or no stores were parsed. For example, asking
		// for a name absent from the map logs a debug line and yields -1.
		StoreVersionModel storeVersionModel = storeVersionItems == null ? null : storeVersionItems.get(key);
		if (storeVersionModel == null)
		{
			try
			{
				Logger.logWithLevel(Log.DEBUG, "No  Version value exist for Key =" + key);
				return -1;
			}
			catch (Exception e)
			{
				GapiLog.e(ConnectResponseModel.class.getName(), e);
			}
		}
		return storeVersionModel.getStoreVersion();
	}

	/**
	 * Get the StoreVersionModel for given key
	 * 
	 * @param key
	 *            : key of store
	 * @return StoreVersionModel : StoreVersionModel if exist otherwise null
	 */
	public StoreVersionModel getStoreVersionModelForKey(String key)
	{
		// Logs the miss and returns null, both for an unknown key and when no stores were parsed.
		StoreVersionModel storeVersionModel = storeVersionItems == null ? null : storeVersionItems.get(key);
		if (storeVersionModel == null)
		{
			try
			{
				Logger.logWithLevel(Log.DEBUG, "No StoreVersionModel exist for Key =" + key);

			}
			catch (Exception e)
			{
				GapiLog.e(ConnectResponseModel.class.getName(), e);
			}
		}
		return storeVersionModel;
	}

	/**
	 * Get the value of currency for given key
	 * 
	 * @param key
	 *            : key of currency
	 * @return value : value of the currency if exist otherwise -1
	 */
	public long getCurrencyValueForKey(String key)
	{
		// Returns -1 for a currency that was not in the response; otherwise returns the long value
		// read by CurrenciesModel.
		CurrenciesModel currencyValueModel = currencies.get(key);
		if (currencyValueModel == null)
		{
			try
			{
				Logger.logWithLevel(Log.DEBUG, "No currencyValueModel exist for Key =" + key);
				return -1;
			}
			catch (Exception e)
			{
				GapiLog.e(ConnectResponseModel.class.getName(), e);
			}
		}
		return currencyValueModel.getvalue();
	}
	
	private static class StoreComparator implements Comparator<StoreVersionModel>
	{

		@Override
		public int compare(final StoreVersionModel leftModel, final StoreVersionModel rightModel) 
		{
			// Orders ascending by position using comparisons rather than subtraction.
			// Collections.sort is stable, so stores with equal positions keep document order; for
			// example, positions 3, 1 and 2 sort to 1, 2 and 3.
			return (leftModel.getPosition() > rightModel.getPosition()) ? 1 :
			   (leftModel.getPosition() < rightModel.getPosition() ) ? -1 : 0 ;
		}
		
	}
	
	
}
