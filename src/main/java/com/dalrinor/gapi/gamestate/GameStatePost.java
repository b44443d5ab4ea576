/*
 * Parses the XML reply to a game state request into a GameStateGetResponse kept in the
 * package-visible gameState field. onSuccess hands the stream to XMLParser and then to
 * gameStateResponse, logs any exception through GapiLog, and closes the stream.
 */
package com.dalrinor.gapi.gamestate;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameStatePost implements WebFetcherInterface {

	GameStateGetResponse gameState;
	GameStateNotificationListener notificationListener = null;
	String error = null;

	public GameStatePost() {
	}

	public GameStatePost(GameStateNotificationListener listener) {
		notificationListener = listener;

	}


	@Override
	public void onError(WebFetcher currWebFetcher, Constants.StatusType errorType,
			String errorDesc) {
		
		
	}

	@Override
	public void onSuccess(WebFetcher currWebFetcher, InputStream rawData) {
		InputStream is;
		try {
			is = rawData;
			XMLParser parser = new XMLParser(is);
			// Any failure during parsing, including a missing element, lands in the catch below
			// and is only logged.
			this.gameStateResponse(parser);
			is.close();

		} catch (Exception e) {
			GapiLog.e(GameStatePost.class.getName() , e);
		} finally {
			try {
				// Runs whether or not parsing succeeded; a failed close is logged too.
				rawData.close();
			} catch (Exception e) {
				GapiLog.e(GameStatePost.class.getName() , e);
			}
		}
		
	}

	@Override
	public void onCancel(WebFetcher currWebFetcher) {
		
		
	}
	
	/**
	 * this method used to parse the gameState server xml response
	 * @param parser gameState server xml 
	 */
	void gameStateResponse(XMLParser parser) {

		// Only the first ServerResponse element is read; with none, item(0) is null and the
		// GameState lookup below throws at the latest.
		NodeList nodes = parser.getDocument().getElementsByTagName("ServerResponse");
		Element currElem = (Element) nodes.item(0);
		
		// Each call replaces any earlier response object.
		gameState = new GameStateGetResponse();
		gameState.setDevice(XMLParserUtil.getStrValue(currElem, "device"));
		gameState.setDevstat(XMLParserUtil.getStrValue(currElem, "devstat"));
		gameState.setGame(XMLParserUtil.getStrValue(currElem, "game"));
		gameState.setGamestat(XMLParserUtil.getStrValue(currElem, "gamestat"));
		gameState.setStatus(XMLParserUtil.getStrValue(currElem, "status"));
		gameState.setGameStateLastUpdatedTime(XMLParserUtil.getStrValue(currElem, "GameStateLastUpdatedTime"));
		gameState.setServertime(XMLParserUtil.getStrValue(currElem, "servertime"));
		gameState.setFirstgamestat(XMLParserUtil.getStrValue(currElem, "firstgamestat"));
		gameState.setRequesttype(XMLParserUtil.getStrValue(currElem, "requesttype"));
		
		// Nested fields come from the first GameState element inside ServerResponse.
		nodes = currElem.getElementsByTagName("GameState");
		currElem = (Element) nodes.item(0);
		
		gameState.getGameState().setType(XMLParserUtil.getStrValue(currElem,"type"));
		gameState.getGameState().setUdid(XMLParserUtil.getStrValue(currElem, "udid"));
		// GV and gamedatahash are not read here, so this parser leaves them unset.
		gameState.getGameState().setContents(XMLParserUtil.getStrValue(currElem, "GameStates"));
	}
}
