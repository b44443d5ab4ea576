/*
 * Bridges WebFetcher callbacks for an order-claim request to an OrderClaimListener. Cancel and
 * error both become onNetworkFailure. A successful response stream goes to a new OrderClaimParser,
 * which checks the claim's signature and calls onSuccess or onFailure.
 */
package com.dalrinor.gapi.inapppurchases;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

public class OrderClaimWebFetcherListener implements WebFetcherInterface 
{
	private OrderClaimListener listener;
	private String game = "";
	
	public OrderClaimWebFetcherListener(String game, OrderClaimListener orderClaimListener)
	{
		listener = null;
		this.game = game;
		listener = orderClaimListener;
	}
	@Override
	public void onCancel(WebFetcher wFetcher)
	{
		if(listener != null)
		{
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
		// OrderClaimParser ignores both constructor arguments, so passing a null context has no
		// effect.
		OrderClaimParser orderClaimParser = new OrderClaimParser(game, null);
		orderClaimParser.parseXmlResponse(istream, listener);
	}

}
