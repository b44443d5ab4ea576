/*
 * Reports the outcome of a game state upload to a GameStateNotificationListener. A cancel becomes
 * onFailure with a fixed message, and a fetch error becomes onFailure with its description. A
 * reply is parsed by gameStateResponse, which reports onFailure with the server's Error text when
 * status is error and onSuccess with the nested GameState otherwise. Unlike the download handler,
 * no hash check or file step stands between parsing and success.
 */
package com.dalrinor.gapi.gamestate;

import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PostGameStateNotification implements WebFetcherInterface {

	GameStateGetResponse gameState;
	GameStateNotificationListener notificationListener = null;
	String error = null;

	public PostGameStateNotification() {
	}

	public PostGameStateNotification(GameStateNotificationListener listener) {
		notificationListener = listener;

	}

	@Override
	public void onCancel(WebFetcher currWebFetcher) {
		if (notificationListener != null) {
			notificationListener.onFailure("Your cancel request");
		}
	}

	@Override
	public void onError(WebFetcher currWebFetcher, Constants.StatusType errorType,
			String errorDesc) {
		if (notificationListener != null) {
			notificationListener.onFailure(errorDesc);
		}
	}

	@Override
	public void onSuccess(WebFetcher currWebFetcher, InputStream rawData) {
		InputStream is;
		// On success the stream is closed inside the try; on failure, including a failed close,
		// the catch reports onFailure("") and closes it again.
		try {
			is = rawData;
			XMLParser parser = new XMLParser(is);
			this.gameStateResponse(parser);
			is.close();
		} catch (Exception e) {
			if (notificationListener != null) {
				notificationListener.onFailure("");
			}
			e.printStackTrace();
			try {
				rawData.close();
			} catch (Exception closeException) {
				closeException.printStackTrace();
			}
		}

	}

	void gameStateResponse(XMLParser parser) {
		Element currElem = null;
		NodeList nodes = parser.getDocument().getElementsByTagName("ServerResponse");
		if (nodes != null) {
			currElem = (Element) nodes.item(0);
		}
		gameState = new GameStateGetResponse();
		if (currElem != null) {
			gameState.setStatus(XMLParserUtil.getStrValue(currElem, "status"));
		}
		// With no ServerResponse element, status was never set and is still null, so this call
		// throws NullPointerException, which onSuccess turns into onFailure("").
		if (gameState.getStatus().equalsIgnoreCase(
						"error")) {

			if (currElem != null) {
				nodes = currElem.getElementsByTagName("Error");
				error = XMLParserUtil.getNodeTrimValue(nodes);
			}
			if (notificationListener != null) {
				notificationListener.onFailure(error);
			}
		} else {
			if (currElem != null) {
				gameState.setDevice(XMLParserUtil.getStrValue(currElem,	"device"));
				gameState.setDevstat(XMLParserUtil.getStrValue(currElem,	"devstat"));
				gameState.setGame(XMLParserUtil.getStrValue(currElem, "game"));
				gameState.setGamestat(XMLParserUtil.getStrValue(currElem, "gamestat"));
				gameState.setServertime(XMLParserUtil.getStrValue(currElem, "servertime"));
				gameState.setFirstgamestat(XMLParserUtil.getStrValue(currElem, "firstgamestat"));
				gameState.setRequesttype(XMLParserUtil.getStrValue(currElem, "requesttype"));
				nodes = currElem.getElementsByTagName("GameStateLastUpdatedTime");
				if (nodes != null) {
					gameState.setGameStateLastUpdatedTime(XMLParserUtil.getNodeTrimValue(nodes));
				}
				nodes = currElem.getElementsByTagName("GameState");
				// Only the first GameState element supplies the nested type, udid and contents.
				if (nodes != null) {
					currElem = (Element) nodes.item(0);
					gameState.getGameState().setType(XMLParserUtil.getStrValue(currElem, "type"));
					gameState.getGameState().setUdid(XMLParserUtil.getStrValue(currElem, "udid"));
					gameState.getGameState().setContents(XMLParserUtil.getStrValue(currElem, "GameStates"));
				}
			}

			// Reached whenever status is not error, even if some fields were absent; the listener
			// gets the GameState created on demand.
			if (notificationListener != null) {
				notificationListener.onSuccess(gameState.getGameState());
			}
		}
	}
}
