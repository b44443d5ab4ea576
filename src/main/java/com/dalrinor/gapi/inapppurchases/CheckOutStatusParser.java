/*
 * Parses an XML checkout-status reply and reports the result to a CheckOutStatusListener. The
 * status of the gco-checkout-status-response element picks the branch. For AVAILABLE, each
 * checkout element becomes an Order, and the list goes to onSuccess. For NOT-AVAILABLE or ERROR,
 * onFailure receives that status or the first message text. Any exception thrown while parsing is
 * logged and reported as onFailure(""), so callers get failures only through the listener.
 */
package com.dalrinor.gapi.inapppurchases;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckOutStatusParser 
{
	/**
	 * Replaced on every parseXmlResponse call, so it holds only the most recent document.
	 */
	XMLParser xmlParser = null;

	public void parseXmlResponse(InputStream inputStream, CheckOutStatusListener checkOutStatusListener)
	{
		try 
		{
			// A status that matches none of AVAILABLE, NOT-AVAILABLE or ERROR reaches no branch
			// below, and the listener then gets no callback at all.
			String status = "";
			xmlParser = new XMLParser(inputStream);

			NodeList gcoCheckOutResponseNode = xmlParser.getDocument().getElementsByTagName("gco-checkout-status-response");  

			if (gcoCheckOutResponseNode != null) 
			{
				Element gcoCheckOutResponseElement = (Element) gcoCheckOutResponseNode.item(0);

				status = XMLParserUtil.getStrValue(gcoCheckOutResponseElement, "status");
			}

			if(status.equalsIgnoreCase("AVAILABLE"))
			{
				NodeList nlOutNodes = xmlParser.getDocument().getElementsByTagName("checkout");  
				if (nlOutNodes != null) 
				{
					Element checkOutNodeElement = null;
					Order order = null;

					String checkOutStatus = "";
					NodeList outNodeList = null;

					int nodesLength = nlOutNodes.getLength();
					// Capacity counts every checkout element, but only READY and PENDING ones are
					// added. For example, checkouts marked READY, DONE and PENDING give two
					// orders.
					ArrayList<Order> orderList = new ArrayList<Order>(nodesLength);

					for(int count = 0; count < nodesLength; count++)
					{
						checkOutNodeElement = (Element) nlOutNodes.item(count);  

						if(checkOutNodeElement != null)
						{
							checkOutStatus = XMLParserUtil.getStrValue(checkOutNodeElement, "status");

							if(checkOutStatus.equalsIgnoreCase("READY"))
							{
								outNodeList = checkOutNodeElement.getChildNodes();
								// A READY checkout becomes a CLAIM order whose URL is the trimmed
								// text of the checkout's child nodes.
								order = new Order(Order.CLAIM, XMLParserUtil.getNodeTrimValue(outNodeList));
								orderList.add(order);
							}else if(checkOutStatus.equalsIgnoreCase("PENDING"))
							{
								// PENDING orders carry an empty URL because there is nothing to
								// claim yet.
								order = new Order(Order.PENDING, "");
								orderList.add(order);
							}
						}
					}
					if(checkOutStatusListener != null)
					{
						// Called even when no checkout was READY or PENDING, in which case the
						// list is empty.
						checkOutStatusListener.onSuccess(orderList);
					}
				}else 
				{
					if(checkOutStatusListener != null)
					{
						checkOutStatusListener.onFailure("");	
					}
				}
			}else if(status.equalsIgnoreCase("NOT-AVAILABLE"))
			{
				if(checkOutStatusListener != null)
				{
					checkOutStatusListener.onFailure("NOT-AVAILABLE");	
				}
			}else if(status.equalsIgnoreCase("ERROR"))
			{
				// Only the first message element is used as the error text.
				NodeList nlErrorMessageNodes = xmlParser.getDocument().getElementsByTagName("message");  
				if (nlErrorMessageNodes != null) 
				{
					Element messageNodeElement = (Element) nlErrorMessageNodes.item(0);  
					String responseMessage = XMLParserUtil.getTextValue(messageNodeElement, "message");
					if(checkOutStatusListener != null)
					{
						checkOutStatusListener.onFailure(responseMessage);
					}
				}else 
				{
					if(checkOutStatusListener != null)
					{
						checkOutStatusListener.onFailure("");	
					}
				}
			}

		} 
		catch (Exception e) 
		{
			// Catches failed casts and null-element errors as well as XML errors, and reports all
			// of them with an empty message.
			GapiLog.e(CheckOutStatusParser.class.getName(), e);
			if(checkOutStatusListener != null)
			{
				checkOutStatusListener.onFailure("");
			}
		}
	}

}
