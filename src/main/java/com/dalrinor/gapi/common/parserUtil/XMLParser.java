package com.dalrinor.gapi.common.parserUtil;

import com.dalrinor.gapi.common.logger.GapiLog;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads a whole XML reply into a DOM document; external entities resolve to empty content.
 * getDocument() is null when the input could not be parsed.
 */
public class XMLParser {

	private Document document = null;

	public XMLParser(InputStream in) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			document = builder.parse(in);
		} catch (Exception e) {
			GapiLog.e("XMLParser", e);
		}
	}

	public Document getDocument() {
		return document;
	}
}
