package com.dalrinor.tapfish.popup;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserHandler extends DefaultHandler {

	private String currencyType = null;
	private String currencyAmount = null;
	private String packagePrice = null;
	private String timeStamp = null;
	private String signature = null;
	private PurchasedOrder purchasedOrder = null;

	private boolean statusPage = false;

	public PurchasedOrder getPurchasedOrder() {
		return purchasedOrder;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {

		if (qName.equalsIgnoreCase("input")) {

			if (statusPage) {
				boolean found = false;

				for (int index = 0; index < atts.getLength(); index++) {

					if (qName.equalsIgnoreCase("input")) {
						// once a hidden 'type' has been seen
						if (found) {

							// we are on to get 'name'; its value follows it

							if (atts.getQName(index).equalsIgnoreCase("name")) {
								// check if its currency "Type"
								if (atts.getValue(index).equalsIgnoreCase(
										"currencyType")) {
									index++;
									currencyType = atts.getValue(index);
								}
								// check if its currency "Amount"
								else if (atts.getValue(index).equalsIgnoreCase(
										"amount")) {
									index++;
									currencyAmount = atts.getValue(index);
								}
								// check if its a "packagePrice"
								else if (atts.getValue(index).equalsIgnoreCase(
										"packagePrice")) {
									index++;
									packagePrice = atts.getValue(index);
								}
								// check if its a signature
								else if (atts.getValue(index).equalsIgnoreCase(
										"signature")) {
									index++;
									signature = atts.getValue(index);
								}
								// check if its a "timeStamp"
								else if (atts.getValue(index).equalsIgnoreCase(
										"timeStamp")) {
									index++;
									timeStamp = atts.getValue(index);
								}

								// check if we have got all the things in place
								if (currencyType != null
										&& currencyAmount != null
										&& packagePrice != null
										&& signature != null
										&& timeStamp != null) {
									try {
										String generatedSignature = Util
												.generateSHA1Hash(currencyAmount
														+ currencyType
														+ timeStamp
														+ "SIGNATURE_SALT_PLACEHOLDER");

										if (generatedSignature != null
												&& generatedSignature
														.equals(signature)) {
											// Verification Passed! so go ahead;
											// create a 'PurchasedOrder' object
											// with populated fields
											purchasedOrder = new PurchasedOrder(
													currencyType,
													Integer
															.parseInt(currencyAmount),
													packagePrice);
											statusPage = false;
										}

									} catch (NoSuchAlgorithmException e) {
										GapiLog.e(
												"startElement(SAXParserHandler)",
												e);
										e.printStackTrace();
									} catch (UnsupportedEncodingException e) {
										GapiLog.e(
												"startElement(SAXParserHandler)",
												e);
										e.printStackTrace();
									}
								}
							}
						} else {
							// check if its a hidden 'type'
							if (atts.getQName(index).equalsIgnoreCase("type")
									&& atts.getValue(index).equalsIgnoreCase(
											"hidden")) {
								found = true;
							}
						}
					}
				}
			}

			// Check if this is the status page
			if (atts.getLength() >= 3
					&& atts.getQName(0).equalsIgnoreCase("type")
					&& atts.getValue(0).equalsIgnoreCase("hidden")) {
				if (atts.getQName(1).equalsIgnoreCase("name")
						&& atts.getValue(1).equalsIgnoreCase(
								"paypalStatusPage"))
					if (atts.getQName(2).equalsIgnoreCase("value"))
						if (atts.getValue(2).equalsIgnoreCase("true")) {
							statusPage = true;
						}
			}

		}
	}

}
