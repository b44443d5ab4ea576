/*
 * Parses an XML order-claim reply, checks its signature and reports a PurchasedOrder or a failure
 * to an OrderClaimListener. With status OK, it reads the first signature, currency-type,
 * timestamp, currency-amount and package-price elements into fields. It then hashes amount, type,
 * timestamp and a fixed key with SHA-1 and succeeds only if that hash equals the signature. Any
 * other status reports the first message element's text, and exceptions are logged and reported as
 * onFailure("").
 */
package com.dalrinor.gapi.inapppurchases;

import android.content.Context;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.util.Util;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OrderClaimParser 
{
	XMLParser xmlParser = null;
	
	
	/**
	 * The parsed reply values are stored in these fields before the signature check compares them.
	 */
	private String timeStamp = "";
	private String serverSignature = "";
	private String currencyType = "";
	private int currencyAmount = 0;
	private String amount = "";
	
	/**
	 * Both arguments are ignored, so the parser keeps no game or context.
	 */
	public OrderClaimParser(String game, Context context)
	{
		
	}
	public void parseXmlResponse(InputStream inputStream, OrderClaimListener orderClaimListener)
	{
		try 
		{
			String status = "";
			xmlParser = new XMLParser(inputStream);
			NodeList nlOrderClaim   = xmlParser.getDocument().getElementsByTagName("gco-claim-response");  
			
			if (nlOrderClaim != null) 
			{
				Element orderClaimElement = (Element) nlOrderClaim.item(0);  
				status = XMLParserUtil.getStrValue(orderClaimElement, "status");  
			}
			
			if(status.equalsIgnoreCase("OK"))
			{
				NodeList nlSignature = xmlParser.getDocument().getElementsByTagName("signature");
				if(nlSignature!=null)
				{
					Element sign = (Element)nlSignature.item(0);
					if(sign!=null)
					{
						// If no signature element exists, serverSignature keeps its earlier value.
						serverSignature = XMLParserUtil.getTextValue(sign, "signature");
					}
				}
				
				NodeList nlCurrencyType = xmlParser.getDocument().getElementsByTagName("currency-type");  
				if(nlCurrencyType!=null)
				{
					Element currency = (Element)nlCurrencyType.item(0);
					currencyType = XMLParserUtil.getTextValue(currency, "currency-type");
				}
				
				NodeList nlTimeStamp = xmlParser.getDocument().getElementsByTagName("timestamp");  
				if(nlTimeStamp!=null)
				{
					Element ts = (Element)nlTimeStamp.item(0);
					timeStamp = XMLParserUtil.getTextValue(ts, "timestamp");
				}
				
				NodeList nlCurrencyAmount = xmlParser.getDocument().getElementsByTagName("currency-amount");
				if(nlCurrencyAmount!=null)
				{
					Element ca = (Element)nlCurrencyAmount.item(0);
					currencyAmount = XMLParserUtil.getIntegerValue(ca, "currency-amount");
				}
				
				NodeList nlPrice = xmlParser.getDocument().getElementsByTagName("package-price");
				if(nlPrice!=null)
				{
					Element price = (Element)nlPrice.item(0);
					amount = XMLParserUtil.getTextValue(price, "package-price");
				}
				
				// The integer amount is followed by type and timestamp; for example, 500, "buck"
				// and "12345" join as "500buck12345" before the key. The package price is not part
				// of the hash.
				String originalHash = currencyAmount+currencyType+timeStamp+"SECRET_KEY_PLACEHOLDER";
				String generatedHash = Util.generateSHA1Hash(originalHash);
				if(generatedHash.equals(serverSignature))
				{
					PurchasedOrder purchasedOrder = new PurchasedOrder("", currencyAmount, amount);
					// Only exactly "buck" (case-sensitive) maps to "bucks"; every other type,
					// empty included, maps to "coins".
					if(currencyType.equals("buck"))
					{
						purchasedOrder.setCurrencyType("bucks");
					}else
					{
						purchasedOrder.setCurrencyType("coins");
					}
					purchasedOrder.setCurrencyAmount(currencyAmount);
					
					if(orderClaimListener != null)
					{
						orderClaimListener.onSuccess(purchasedOrder);
					}
				}else
				{
					if(orderClaimListener != null)
					{
						orderClaimListener.onFailure("");
					}
				}
			}else
			{
				// Any status other than OK, including an empty one, takes this path.
				NodeList errorNodeList = xmlParser.getDocument().getElementsByTagName("message");
				if(errorNodeList!=null)
				{
					Element errorMessage = (Element)errorNodeList.item(0);
					String message = XMLParserUtil.getTextValue(errorMessage, "message");
					if(orderClaimListener != null)
					{
						orderClaimListener.onFailure(message);
					}
				}
			}
			
		} 
		catch (Exception e) 
		{
			// Failed casts, null elements and hashing errors all end here as onFailure("").
			GapiLog.e(OrderClaimParser.class.getName(), e);
			if(orderClaimListener != null)
			{
				orderClaimListener.onFailure("");
			}
		}
	}
}
