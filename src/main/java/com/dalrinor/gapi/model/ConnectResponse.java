package com.dalrinor.gapi.model;

import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Snapshot of a connect response, read from a parsed XML document.
 */
public class ConnectResponse 
{
	private Currency currencyObject = null;
	private Promotion promotionObject = null;
	private StoreItemVersion storeItemObject = null;
	
	/**
	 * The only string field with a non-null default. It keeps "" when the parser is null.
	 */
	private String serverTime = "";
	private boolean currencyupdated;
	private String device;
	private String devStat;
	private String firstGameStat;
	private String game;
	private String gameServer;
	private boolean inAppenAbled;
	private String offerServer;
	private String requestType;
	private String status;
	private String superUser;
	private String offersURL;
	private String signature=null;
	
	
	/**
	 * A null parser leaves every field at its default: serverTime "", booleans false, and the
	 * other strings and the three sub-objects null.
	 */
	public ConnectResponse(XMLParser xmlParser){
		if(xmlParser != null){
			// These run before ServerResponse is read, so an exception in any of them stops
			// construction with no ServerResponse fields set.
			this.currencyObject = new Currency(xmlParser);
			this.promotionObject = new Promotion(xmlParser);
			this.storeItemObject = new StoreItemVersion(xmlParser);
			// Only the first ServerResponse element is used. Keys are lowercase in the XML, e.g.
			// "devstat" for devStat and "inappenabled" for inAppenAbled.
			NodeList nodes = xmlParser.getDocument().getElementsByTagName("ServerResponse");			
			Element line = (Element) nodes.item(0);
			this.currencyupdated = XMLParserUtil.getBooleanValue(line, "currencyupdated");
			this.device = XMLParserUtil.getStrValue(line,"device");
			this.devStat = XMLParserUtil.getStrValue(line,"devstat");
			this.firstGameStat = XMLParserUtil.getStrValue(line,"firstgamestat");
			this.game = XMLParserUtil.getStrValue(line,"game");
			this.gameServer = XMLParserUtil.getStrValue(line,"gameserver");
			this.inAppenAbled = XMLParserUtil.getBooleanValue(line,"inappenabled");
			this.offerServer = XMLParserUtil.getStrValue(line,"offerserver");
			this.requestType = XMLParserUtil.getStrValue(line,"requesttype");
			this.serverTime = XMLParserUtil.getStrValue(line,"servertime");
			this.status  = XMLParserUtil.getStrValue(line,"status");
			this.superUser  = XMLParserUtil.getStrValue(line,"superuser");
			this.offersURL = XMLParserUtil.getStrValue(line,"offersurl");
			
			// Only the first Signature element is read, and its text is kept as is.
			NodeList signatureNodes = xmlParser.getDocument().getElementsByTagName("Signature");			
			Element signatureLine = (Element) signatureNodes.item(0);
			this.signature = XMLParserUtil.getTextValue(signatureLine,"Signature");
			
			// On error the status is replaced by the text of the error element
			if( status.equals("error") )
			{
				// Only the first error element is read.
				NodeList errorNode = xmlParser.getDocument().getElementsByTagName("error");			
				Element errorLine = (Element) errorNode.item(0);
				this.status = XMLParserUtil.getTextValue(errorLine,"error");
			}
		}
	}
	/**
	 * @return the signature
	 */
	public String getSignature() {
	    return signature;
	}
	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
	    this.signature = signature;
	}
	/**
	 * @param currencyObject the currencyObject to set
	 */
	public void setCurrency(Currency currencyObject) {
		this.currencyObject = currencyObject;
	}
	/**
	 * @return the currencyObject
	 */
	public Currency getCurrency() {
		return currencyObject;
	}
	/**
	 * @param promotionObject the promotionObject to set
	 */
	public void setPromotion(Promotion promotionObject) {
		this.promotionObject = promotionObject;
	}
	/**
	 * @return the promotionObject
	 */
	public Promotion getPromotion() {
		return promotionObject;
	}
	/**
	 * @param storeItemObject the storeItemObject to set
	 */
	public void setStoreItem(StoreItemVersion storeItemObject) {
		this.storeItemObject = storeItemObject;
	}
	/**
	 * @return the storeItemObject
	 */
	public StoreItemVersion getStoreItem() {
		return storeItemObject;
	}
	/**
	 * @param currencyupdated the currencyupdated to set
	 */
	public void setCurrencyupdated(boolean currencyupdated) {
		this.currencyupdated = currencyupdated;
	}
	/**
	 * @return the currencyupdated
	 */
	public boolean isCurrencyupdated() {
		return currencyupdated;
	}
	/**
	 * @param device the device to set
	 */
	public void setDevice(String device) {
		this.device = device;
	}
	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}
	/**
	 * @param devStat the devStat to set
	 */
	public void setDevStat(String devStat) {
		this.devStat = devStat;
	}
	/**
	 * @return the devStat
	 */
	public String getDevStat() {
		return devStat;
	}
	/**
	 * @param firstGameStat the firstGameStat to set
	 */
	public void setFirstGameStat(String firstGameStat) {
		this.firstGameStat = firstGameStat;
	}
	/**
	 * @return the firstGameStat
	 */
	public String getFirstGameStat() {
		return firstGameStat;
	}
	/**
	 * @param game the game to set
	 */
	public void setGame(String game) {
		this.game = game;
	}
	/**
	 * @return the game
	 */
	public String getGame() {
		return game;
	}
	/**
	 * @param gameServer the gameServer to set
	 */
	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}
	/**
	 * @return the gameServer
	 */
	public String getGameServer() {
		return gameServer;
	}
	/**
	 * @param inAppenAbled the inAppenAbled to set
	 */
	public void setInAppenAbled(boolean inAppenAbled) {
		this.inAppenAbled = inAppenAbled;
	}
	/**
	 * @return the inAppenAbled
	 */
	public boolean isInAppenAbled() {
		return inAppenAbled;
	}
	/**
	 * @param offerServer the offerServer to set
	 */
	public void setOfferServer(String offerServer) {
		this.offerServer = offerServer;
	}
	/**
	 * @return the offerServer
	 */
	public String getOfferServer() {
		return offerServer;
	}
	/**
	 * @param requestType the requestType to set
	 */
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	/**
	 * @return the requestType
	 */
	public String getRequestType() {
		return requestType;
	}
	/**
	 * @param serverTime the serverTime to set
	 */
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	/**
	 * @return the serverTime
	 */
	public String getServerTime() {
		return serverTime;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		// After an error response this holds the error text, so it no longer equals "error".
		return status;
	}
	/**
	 * @param superUser the superUser to set
	 */
	public void setSuperUser(String superUser) {
		this.superUser = superUser;
	}
	/**
	 * @return the superUser
	 */
	public String getSuperUser() {
		return superUser;
	}
	/**
	 * @param offersURL the offersURL to set
	 */
	public void setOffersURL(String offersURL) {
		this.offersURL = offersURL;
	}
	/**
	 * @return the offersURL
	 */
	public String getOffersURL() {
		return offersURL;
	}

}
