/*
 * Receives the XML reply to a game state download and reports the outcome to a
 * GameStateNotificationListener. gameStateResponse reports onFailure with the server's Error text
 * when status is error. Otherwise it lets Util.parseNeighborXml process the whole document with
 * destPath, the data hash, the game and the server time, and reports onSuccess only when that call
 * returns true. Fetch errors map to onNetworkFailure and cancels to onCancel.
 */
package com.dalrinor.gapi.gamestate;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/***
 * This class is a notifier event to the game who's called the game state get
 * method
 * 
 */
public class GetGameStateNotification implements WebFetcherInterface {
	private GameStateGetResponse gameState = null;
	private GameStateNotificationListener notificationListener = null;
	/**
	 * Set only in the error branch, so the later onFailure(error) calls pass null on a new object,
	 * or the text left from an earlier error reply if the object is reused.
	 */
	private String error = null;
	private String destPath = "";
	/**
	 * Passed to Util.parseNeighborXml; it is true unless the three-argument constructor sets it.
	 */
	private boolean checkHash = true;

	public GetGameStateNotification() {

	}

	public GetGameStateNotification(GameStateNotificationListener listener,
			String path, boolean checkHash) {
		notificationListener = listener;
		this.destPath = path;
		this.checkHash = checkHash;
	}

	/**
	 * Leaves the listener null, so parsing still runs but no outcome is reported.
	 */
	public GetGameStateNotification(String path) {
		this.destPath = path;
	}

	/***
	 * Informs the listener that the game state download failed
	 * 
	 * @param currWebFetcher
	 * @param errorType
	 * @param errorDesc
	 */
	@Override
	public void onError(WebFetcher currWebFetcher, Constants.StatusType errorType,
			String errorDesc) {
		// Every fetch error counts as a network failure; errorType and errorDesc are not passed
		// on.
		if (notificationListener != null) {
			notificationListener.onNetworkFailure();
		}
	}

	@Override
	public void onSuccess(WebFetcher currWebFetcher, InputStream rawData) {
		InputStream is;
		try {
			is = rawData;
			XMLParser parser = new XMLParser(is);
			this.gameStateResponse(parser);

		} catch (Exception e) {
			// Reached for failures outside gameStateResponse's inner try, such as an unparsable
			// stream; the listener gets an empty description.
			GapiLog.e(GetGameStateNotification.class.getName(), e);
			if (notificationListener != null) {
				notificationListener.onFailure("");
			}
		} finally {
			try {
				// Closed on every path, and a failed close is ignored.
				rawData.close();
			} catch (Exception ignored) {
			}
		}

	}

	@Override
	public void onCancel(WebFetcher currWebFetcher) {
		if (notificationListener != null) {
			notificationListener.onCancel();
		}

	}

	/**
	 * this method used to parse the gameState server xml response
	 * 
	 * @param parser
	 *            gameState server xml
	 */
	private void gameStateResponse(XMLParser parser) {
		Element currElem = null;
		NodeList nodes = parser.getDocument().getElementsByTagName(
				"ServerResponse");

		if (nodes != null) {
			currElem = (Element) nodes.item(0);
		}

		Document doc = parser.getDocument();
		gameState = new GameStateGetResponse();
		gameState.setStatus(XMLParserUtil.getStrValue(currElem, "status"));

		// The error branch needs a ServerResponse element to read Error text from; without one,
		// processing continues in the else branch.
		if (gameState.getStatus().equalsIgnoreCase("error") && currElem != null) {
			nodes = currElem.getElementsByTagName("Error");
			error = XMLParserUtil.getNodeTrimValue(nodes);
			if (notificationListener != null) {
				notificationListener.onFailure(error);
			}
		} else {
			try {
				String gameDataHash = XMLParserUtil.getStrValue(currElem, "gamedatahash");
				String serverTime = XMLParserUtil.getStrValue(currElem, "servertime");
				String game = XMLParserUtil.getStrValue(currElem, "game");
				// The boolean result decides between success and failure; an exception here or
				// below is caught and reported as a failure.
				boolean status = Util.parseNeighborXml(doc, destPath, gameDataHash, game, serverTime, checkHash);

				if (status && currElem != null) {
					gameState.setDevice(XMLParserUtil.getStrValue(currElem,	"device"));
					gameState.setDevstat(XMLParserUtil.getStrValue(currElem, "devstat"));
					gameState.setGame(XMLParserUtil.getStrValue(currElem, "game"));
					gameState.setGamestat(XMLParserUtil.getStrValue(currElem, "gamestat"));
					gameState.setGameDataHash(XMLParserUtil.getStrValue(currElem, "gamedatahash"));
					gameState.setServertime(XMLParserUtil.getStrValue(currElem, "servertime"));
					gameState.setFirstgamestat(XMLParserUtil.getStrValue(currElem, "firstgamestat"));
					gameState.setRequesttype(XMLParserUtil.getStrValue(currElem, "requesttype"));
					nodes = currElem.getElementsByTagName("GameStateLastUpdatedTime");
					if (nodes != null) {
						gameState.setGameStateLastUpdatedTime(XMLParserUtil.getNodeTrimValue(nodes));
					}

					Element gameStateElem = null;
					nodes = currElem.getElementsByTagName("GameState");
					if (nodes != null) {
						gameStateElem = (Element) nodes.item(0);
					}

					// With no GameState element the nested record stays empty, yet the listener
					// still receives it from getGameState.
					if (gameStateElem != null) {
						gameState.getGameState().setType(XMLParserUtil.getStrValue(gameStateElem, "type"));
						gameState.getGameState().setUdid(XMLParserUtil.getStrValue(gameStateElem, "udid"));
						// Unlike the post handlers, this parser also reads GV.
						gameState.getGameState().setGv(XMLParserUtil.getStrValue(gameStateElem, "GV"));
						gameState.getGameState().setContents(XMLParserUtil.getStrValue(gameStateElem,"GameStates"));
					}

					if (notificationListener != null) {
						notificationListener.onSuccess(gameState.getGameState());
					}
				} else {
					if (notificationListener != null) {
						notificationListener.onFailure(error);
					}
				}
			} catch (Exception e) {
				if (notificationListener != null) {
					notificationListener.onFailure(error);
				}
				e.printStackTrace();
			}

		}
	}

	/***
	 * @return the destPath
	 */
	public String getDestPath() {
		return destPath;
	}

	/***
	 * @param destPath
	 *            the destPath to set
	 */
	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

}
