/*
 * Turns WebFetcher callbacks for an inAppPurchased request into InAppPurchasedListener calls.
 * Success becomes onSuccess("") without reading the response body. Cancel and error become
 * onFailure("") and also show a long Toast naming the callback, which needs the Context given at
 * construction.
 */
package com.dalrinor.gapi.inapppurchases;

import android.content.Context;
import android.widget.Toast;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.InputStream;

public class InAppPurchasedWebfetcherListener implements WebFetcherInterface 
{
	private Context context =null;
	private InAppPurchasedListener listener = null;
	
	public InAppPurchasedWebfetcherListener(Context context,InAppPurchasedListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	@Override
	public void onCancel(WebFetcher fetcher)
	{
		// Here the toast comes before the listener call; in onError it comes after.
		Toast.makeText(context, "InAppPurchasedWebfetcherListener = onCancel", Toast.LENGTH_LONG).show();
		if(listener!=null)
		{
			listener.onFailure("");
		}
	}

	@Override
	public void onError(WebFetcher fetcher, Constants.StatusType type,
			String errorMessage)
	{
		if(listener!=null)
		{
			listener.onFailure("");
		}
		Toast.makeText(context, "InAppPurchasedWebfetcherListener = onError", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(WebFetcher fetcher, InputStream stream)
	{
		// The stream is never read, so any completed response counts as success.
		if(listener!=null)
		{
			listener.onSuccess("");
		}
	}

}
