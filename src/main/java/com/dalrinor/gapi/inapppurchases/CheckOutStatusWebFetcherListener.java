/*
 * Bridges WebFetcher callbacks for a checkout-status request to a CheckOutStatusListener. Cancel
 * and error both become onNetworkFailure. A successful response stream goes to a new
 * CheckOutStatusParser, which then calls the listener's onSuccess or onFailure.
 */
package com.dalrinor.gapi.inapppurchases;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

public class CheckOutStatusWebFetcherListener implements WebFetcherInterface
{
	private CheckOutStatusListener listener;
	
	public CheckOutStatusWebFetcherListener(CheckOutStatusListener checkOutStatusListener)
	{
		listener = null;
		listener = checkOutStatusListener;
		
	}
	@Override
	public void onCancel(WebFetcher wFetcher)
	{
		if(listener != null)
		{
			// A cancelled request is reported exactly like a network error.
			listener.onNetworkFailure();
		}
	}

	@Override
	public void onError(WebFetcher wFetcher, Constants.StatusType status,
			String errorMessage) 
	{
		if(listener != null)
		{
			listener.onNetworkFailure();
		}
	}

	@Override
	public void onSuccess(WebFetcher wFetcher, InputStream istream)
	{
		// A fresh parser for each response keeps parser state from being shared between requests.
		CheckOutStatusParser checkOutStatusParser = new CheckOutStatusParser();
		checkOutStatusParser.parseXmlResponse(istream, listener);
		
	}

}
