package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is the model class storing the parsed ServerResponse data
 *
 */
public class ServerResponseCommonModel {
/**
 * private member variables 
 * */
	private String checkOutServer;
	private boolean currencyupdated;
	private String default_game;
	private String device;
	private String devStat;
	private String firstGameStat;
	
	private String game;
	private String gameServer;
	private boolean inAppenAbled;
	private String offerServer;
	private String requestType;
	private String serverTime;
	protected boolean serverDebug;
	
	private String status;
	private String storeServer;
	private String superUser;
	private boolean isUserActive;
	private String game_id;
	private String restoreGameLimit;
	private String offersURL;
	private boolean qauser = false;
	public long CurrentTime;
	/**
	 * Created with the object, so CurrentTime is the construction time, not the time the server
	 * answered.
	 */
	Date date = new Date();
	
	public long TimeDifference;
	/**
	 * public constructor without data
	 * */
	public ServerResponseCommonModel() {

	}
	
	/**
	 * public constructor, with data parsed from xml document
	 * @param parserElement XMLParser object from where data is to be filled
	 */
	public ServerResponseCommonModel( XMLParser parserElement ) {
		// Only the first ServerResponse element is read. Without one, every field keeps its
		// default.
		NodeList responseList = parserElement.getDocument().getElementsByTagName("ServerResponse");
		Element responseElement;
		if( responseList != null ){

			responseElement = (Element)responseList.item(0);
			if( responseElement != null) {
				
				// offersURL and firstGameStat are never filled here; only their setters set them.
				checkOutServer = XMLParserUtil.getStrValue(responseElement, "checkoutserver");
				
				checkOutServer = checkOutServer.replaceAll("https", "http");
				checkOutServer = checkOutServer.replaceAll("http", "https");
				currencyupdated = XMLParserUtil.getBooleanValue(responseElement, "currencyupdated");
				default_game   = XMLParserUtil.getStrValue(responseElement, "default_game");
				String debug = XMLParserUtil.getStrValue(responseElement, "debug");
				// Only "true", in any case, turns debug on. A missing value counts as false.
				serverDebug = (debug == null)? false: (debug.equalsIgnoreCase("true"));
				
				device = XMLParserUtil.getStrValue(responseElement, "device");
				devStat = XMLParserUtil.getStrValue(responseElement, "devstat");
				game = XMLParserUtil.getStrValue(responseElement, "game");
				game_id = XMLParserUtil.getStrValue(responseElement, "game_id");
				gameServer = XMLParserUtil.getStrValue(responseElement, "gameserver");
				
				inAppenAbled = XMLParserUtil.getBooleanValue(responseElement, "inappenabled");
				
				offerServer = XMLParserUtil.getStrValue(responseElement, "offerserver");
				
				offerServer = offerServer.replaceAll("https", "http");
				offerServer = offerServer.replaceAll("http", "https");
				
				
				String qaUserText = XMLParserUtil.getStrValue(responseElement, "qauser");
				// "yes", "true" or "1", in any case, mean true. Any other value gives false.
				if(qaUserText.equalsIgnoreCase("yes") || qaUserText.equalsIgnoreCase("true") || qaUserText.equalsIgnoreCase("1"))
				{	
					qauser = true;
				}
				else
				{
					qauser = false;
				}
				
				String isactive = XMLParserUtil.getStrValue(responseElement, "isactive");
				// Uses the same yes/true/1 rule as qauser.
				if(isactive.equalsIgnoreCase("yes") || isactive.equalsIgnoreCase("true") || isactive.equalsIgnoreCase("1"))
				{	
					isUserActive = true;
				}
				else
				{
					isUserActive = false;
				}
				
				requestType = XMLParserUtil.getStrValue(responseElement, "requesttype");
				serverTime = XMLParserUtil.getStrValue(responseElement, "servertime");
				restoreGameLimit = XMLParserUtil.getStrValue(responseElement, "restoreLimit");
				GapiLog.i("serverTime", "ST  " + serverTime);
				status = XMLParserUtil.getStrValue(responseElement, "status");
				storeServer = XMLParserUtil.getStrValue(responseElement, "storeserver");
				superUser = XMLParserUtil.getStrValue(responseElement, "superuser");
				
			}
			 // Stores local time in milliseconds since the epoch, for comparison with servertime.
			 CurrentTime = date.getTime(); 
			
			
			// Server time minus local time, e.g. 1000500 - 1000000 = 500. Without a ServerResponse
			// element it stays 0; otherwise Long.parseLong throws NumberFormatException unless
			// servertime is a plain integer (a missing one reads as ""), and the constructor then fails.
			if( serverTime != null ) {
				TimeDifference =Long.parseLong(serverTime) - CurrentTime;
			}
			
			
		}
		
		
	}

	/** get method for private member variables **/
	public String getGame_id() {
		return game_id;
	}
	
	/** set method for private member variables **/
	public void setGame_id(String gameId) {
		this.game_id = gameId;
	}
	
	/** get method for private member variables **/
	public boolean isCurrencyupdated() {
		return currencyupdated;
	}
	
	/** get method for private member variables **/
	public boolean isUserActive(){
		return isUserActive;
	}
	
	/** set method for private member variables **/
	public void setCurrencyupdated(boolean currencyupdated) {
		this.currencyupdated = currencyupdated;
	}
	
	/** set method for private member variable**/
	public void setDefaultGame(String default_game){
		this.default_game = default_game;
	}
	
	/** Get method for private default_game**/
	public String getDefaultGame() {
		return default_game;
	}
	
	/** set method for private member variable device**/
	public void setDevice(String device){
		this.device = device;
	}
	
	/** Get method for private device**/
	public String getDevice() {
		return device;
	}
	
	/** set method for private member variable devStat**/
	public void setDevStat(String devStat){
		this.devStat = devStat;
	}
	
	/** Get method for private devStat**/
	public String getDevStat() {
		return devStat;
	}
	
	/** set method for private member variable firstGameStat**/
	public void setFirstGameStat(String firstGameStat){
		this.firstGameStat = firstGameStat;
	}
	
	/** Get method for private firstGameStat**/
	public String getFirstGameStat() {
		return firstGameStat;
	}
	
	/** set method for private member variable game**/
	public void setGame(String game){
		this.game = game;
	}
	
	/** Get method for private game**/
	public String getGame() {
		return game;
	}
	
	/** set method for private member variable gameServer**/
	public void setGameServer(String gameServer){
		this.gameServer = gameServer;
	}
	
	/** Get method for private gameServer**/
	public String getGameServer() {
		return gameServer;
	}
	
	/** set method for private member variable storeServer**/
	public void setStoreServer(String storeServer){
		this.storeServer = storeServer;
	}
	
	/** Get method for private storeServer**/
	public String getStoreServer() {
		return storeServer;
	}
	
	/** Get method for private inAppenAbled**/
	public boolean isInAppenAbled() {
		return inAppenAbled;
	}

	/** Set method for private inAppenAbled**/
	public void setInAppenAbled(boolean inAppenAbled) {
		this.inAppenAbled = inAppenAbled;
	}
	
	/** set method for private member variable offerServer**/
	public void setOfferServer(String offerServer){
		this.offerServer = offerServer;
	}
	
	/** Get method for private offerServer**/
	public String getOfferServer() {
		return offerServer;
	}
	
	
	/** set method for private member variable requestType**/
	public void setRequestType(String requestType){
		this.requestType = requestType;
	}
	
	/** Get method for private requestType**/
	public String getRequestType(){
		return requestType;
	}
	
	
	/** set method for private member variable serverTime**/
	public void setServerTime(String serverTime){
		this.serverTime = serverTime;
	}
	
	/** Get method for private serverTime**/
	public String getServerTime(){
		return serverTime;
	}
	
	/** set method for private member variable status**/
	public void setStatus(String status){
		this.status = status;
	}
	
	/** Get method for private status**/
	public String getStatus(){
		return status;
	}

	/** set method for private member variable superUser**/
	public void setSuperUser(String superUser){
		this.superUser = superUser;
	}
	
	/** Get method for private superUser**/
	public String getSuperUser(){
		return superUser;
	}
	
	/** set method for private member variable qauser**/
	public void setQAuser(boolean qauser){
		this.qauser = qauser;
	}
	
	/** Get method for private qauser**/
	public boolean isQAuser(){
		return qauser;
	}
	
	/** set method for private member variable offersURL**/
	public void setOffersURL(String offerURL){
		this.offersURL = offerURL;
	}
	
	/** Get method for private offersURL**/
	public String getOffersURL(){
		return offersURL;
	}
	
	/** set method for private member variable checkoutserver**/
	public void setCheckOutServer(String checkserver){
		this.checkOutServer = checkserver;
	}
	
	/** Get method for private checkOutServer**/
	public String getCheckOutServer(){
		return checkOutServer;
	}
	
	/** Get method for private restorelimit**/
	public String getRestoreGameLimit() {
		return restoreGameLimit;
	}

	/** Set method for private restorelimit**/
	public void setRestoreGameLimit(String restoreGameLimit) {
		this.restoreGameLimit = restoreGameLimit;
	}
	

	/**
	 * Updates the currency flag from the ServerResponse element.
	 * @param parserElement XMLParser object holding the xml document.
	 */
	public void populateDataFromElement(XMLParser parserElement) {
		// Refreshes only currencyupdated from the first ServerResponse element. All other fields
		// are left as they are.
		NodeList responseList = parserElement.getDocument().getElementsByTagName("ServerResponse");
		Element responseElement = (Element)responseList.item(0);
		setCurrencyupdated( XMLParserUtil.getBooleanValue(responseElement, "currencyupdated") );
	}
	
	public boolean isServerDebug()
	{
		return serverDebug;
	}

	
}
