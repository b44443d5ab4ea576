/*
 * Parses a purchase response from a stream with a SAX parser and returns the PurchasedOrder built
 * by SAXParserHandler. Loading of external entities is turned off where the reader supports it.
 * Errors are logged rather than thrown, and a non-null stream is closed whether or not parsing
 * succeeds.
 */
package com.dalrinor.tapfish.popup;

import android.util.Log;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class HTMLParser {

	/**
	 * parserHTML(InputStream) 	
	 * @param inputStream
	 * @return PurchasedOrder
	 */
	public PurchasedOrder parserHTML(InputStream inputStream) {
		SAXParser parser = null;
		SAXParserHandler handler = null;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			try {
				// If the reader rejects either feature, the catch below leaves its defaults in
				// place and parsing still goes ahead.
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the reader does not support these features; keep its defaults
			}
			handler = new SAXParserHandler();
			parser.parse(inputStream, handler);
		} catch (Exception e) {
			GapiLog.e(this.getClass().getName(), e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					GapiLog.e("parserHTML(HTMLParser)", e);
					Log.e("HTMLParser", e.getMessage());
				}
			}
		}
		// The handler is null only if the parser failed before it was created, so null is
		// returned; after a failed parse, whatever order the handler built is still returned.
		if (handler != null) {
			return handler.getPurchasedOrder();
		}
		return null;
	}
}
