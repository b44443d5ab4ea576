/*
 * Turns web fetch callbacks into GameOffersListener calls: a cancel and an error both become
 * onFailure, and a success becomes onSuccess with the response stream left unread.
 */
package com.dalrinor.gapi.gameoffers;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

public class GameOffersWebFetcherListener implements WebFetcherInterface {

	/**
	 * May be null, in which case every callback does nothing.
	 */
	private GameOffersListener listener = null;

	public GameOffersWebFetcherListener(GameOffersListener listener) {
		this.listener = listener;
	}
	@Override
	public void onCancel(WebFetcher currWebFetcher) {
		if(listener != null){
			listener.onFailure();
		}
		
	}

	@Override
	public void onError(WebFetcher currWebFetcher, Constants.StatusType errorType,
			String errorDesc) {
		if(listener != null){
			listener.onFailure();
		}
		
	}

	@Override
	public void onSuccess(WebFetcher currWebFetcher, InputStream rawData) {
		if(listener != null){
			listener.onSuccess();
		}
		
	}

}
