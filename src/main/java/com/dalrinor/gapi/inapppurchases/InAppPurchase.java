/*
 * Process-wide singleton entry point for in-app purchase calls to the checkout server. The
 * constructor reads the server URL and udid from GapiConfig's response object, and leaves them
 * null if that object is null at first use. Each signed request appends a millisecond timestamp
 * and a SHA-1 signature of the request fields plus a fixed key. It then starts an asynchronous
 * WebFetcher whose listener class parses the reply and calls back the caller's listener.
 */
package com.dalrinor.gapi.inapppurchases;

import android.content.Context;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class InAppPurchase
{
	/**
	 * Built once by the first getInstance call; later calls ignore their Context argument.
	 */
	private static InAppPurchase instance = null;
	private Context context =null;
	private String secretKey = null;
	GapiConfig config =null;
	private String udid = null;
	private String checkOutServerUrl = null;
	
	private InAppPurchase(Context context)
	{
		this.context = context;
		config = GapiConfig.getInstance();
		if(config.responseObject !=null)
		{
			checkOutServerUrl = config.responseObject.getCheckOutServer();
			udid = config.udid;
			secretKey = "SECRET_KEY_PLACEHOLDER";
		}
	}
	public static InAppPurchase getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new InAppPurchase(context);
		}
		return instance;
	}
	
	public String getShowCaseUrl(String game)
	{
		// Unlike the status URLs, this carries no timestamp or signature.
		String finalUrl = checkOutServerUrl+"/showcase?udid="+udid+"&game="+game;
		return finalUrl;
	}
	
	public void inAppPurchased(PurchasedOrder purchasedOrder, String inAppAppUrl, String game, String gameVersion, String source, InAppPurchasedListener inAppPurchasedListener)
	{
		// The same timestamp is hashed and sent as ts, so the two must come from this one value.
		long tmStamp = System.currentTimeMillis();
		String inAppPurchasedUrl = "";
		try
		{
			if(config !=null && purchasedOrder != null)
			{
				// The hashed string joins udid, currency type, currency amount, game version,
				// game, timestamp and the key in that order. Changing the order changes the
				// signature.
				String generatedSHA1Hash = Util.generateSHA1Hash(config.udid+purchasedOrder.getCurrencyType()+purchasedOrder.getCurrencyAmount()+gameVersion+game+tmStamp+"SECRET_KEY_PLACEHOLDER");
				inAppPurchasedUrl = inAppAppUrl+"/inAppPurchased?snuid="+config.udid+"&game="+game+"&GV="+gameVersion+"&currencyType="+purchasedOrder.getCurrencyType()+"&currency="+purchasedOrder.getCurrencyAmount()+"&ts="+tmStamp+"&signature="+generatedSHA1Hash+"&source="+source+"&amount="+purchasedOrder.getOrderPrice();
				GapiLog.i("inAppPurchased", inAppPurchasedUrl);
			}
			// InAppPurchasedWebfetcherListener gets the context so it can show its toasts.
			WebFetcher wf = WebFetcher.webFetcherGetRequestWithDelegate(new InAppPurchasedWebfetcherListener(context, inAppPurchasedListener), inAppPurchasedUrl, 0);
			wf.startFetchingAsynchronously();
		} 
		catch (NoSuchAlgorithmException e)
		{
			// Hashing errors are only printed, and the caller's listener gets no callback.
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same signed status URL as getCheckOutStatus but asks for response_type=html.
	 * Returns null if hashing throws.
	 */
	public String getCheckOutStatusUrl(String game) 
	{
		long tmStamp = System.currentTimeMillis();
		String checkOutStatusUrl = null;
		
		try 
		{
			// The signature covers udid, game, timestamp and the key; lang is sent but not signed.
			String generatedSHA1Hash = Util.generateSHA1Hash(udid+game+tmStamp+secretKey);
			checkOutStatusUrl = checkOutServerUrl+"checkoutstatus?udid="+udid+"&game="+game+"&response_type=html&ts="+tmStamp+"&signature="+generatedSHA1Hash+"&lang="+Locale.getDefault().getLanguage();
		} 
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return checkOutStatusUrl;
	}
	
	public void getCheckOutStatus(String game, CheckOutStatusListener checkOutStatusListener)
	{
		long tmStamp = System.currentTimeMillis();

		try 
		{
			String generatedSHA1Hash = Util.generateSHA1Hash(udid+game+tmStamp+secretKey);
			String checkOutStatusUrl = checkOutServerUrl+"checkoutstatus?udid="+udid+"&game="+game+"&response_type=xml&ts="+tmStamp+"&signature="+generatedSHA1Hash+"&lang="+Locale.getDefault().getLanguage();
			
			// The XML reply is handled by CheckOutStatusParser through
			// CheckOutStatusWebFetcherListener.
			WebFetcher wf = WebFetcher.webFetcherGetRequestWithDelegate(new CheckOutStatusWebFetcherListener(checkOutStatusListener), checkOutStatusUrl, 0);
			wf.startFetchingAsynchronously();
		} 
		catch (NoSuchAlgorithmException e)
		{
			if(checkOutStatusListener != null)
			{
				// Unlike inAppPurchased, a hashing error here is reported to the listener as
				// onFailure("").
				checkOutStatusListener.onFailure("");
			}
			
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e)
		{
			if(checkOutStatusListener != null)
			{
				checkOutStatusListener.onFailure("");
			}
			
			e.printStackTrace();
		}
	}
	
	public void getOrderClaimNotification(String game, String claimOrderNotificationUrl, OrderClaimListener orderClaimListener)
	{
		String orderClaimNotificationUrl = claimOrderNotificationUrl;
		
		// The given URL is fetched unchanged, with no signature added; game is handed on to
		// OrderClaimWebFetcherListener.
		WebFetcher wf = WebFetcher.webFetcherGetRequestWithDelegate(new OrderClaimWebFetcherListener(game, orderClaimListener), orderClaimNotificationUrl, 0);
		wf.startFetchingAsynchronously();
	}
}
