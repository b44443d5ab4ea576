/*
 * Pulls trimmed text out of W3C DOM elements and their attributes, returning null rather than an
 * empty string whenever nothing is left. The NodeList forms use only the list's first item, the
 * Node forms use the given node, and each casts its input to Element.
 */
package com.dalrinor.gapi.inapppurchases.bean;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TapBirdXmlUtil {
	/**
	 * Element children add nothing because their node value is null, so children " x ", <b/>, "y "
	 * join to " x y " and return "x y". An empty list, a childless element or blank text gives
	 * null.
	 */
	public static String getNodeTrimValue(NodeList dataList) {
		Element firstElement = (Element) dataList.item(0);
		String data = "";
		if (firstElement != null) {
			NodeList itemNodeList = firstElement.getChildNodes();
			int dataCount = itemNodeList.getLength();
			for (int i = 0; i < dataCount; i++) {
				Node child = itemNodeList.item(i);
				if (child != null && child.getNodeValue() != null) {
					data += child.getNodeValue();
				}
			}

			if (data == null || data.trim().equals("")) {
				return null;
			} else {
				return data.trim();
			}

		} else {
			return null;
		}
	}

	/**
	 * Reads only the first child, so any text after a nested element is dropped.
	 */
	public static String getNodeTrimValue(Node node) {
		Element firstElement = (Element) node;
		if (firstElement != null) {
			Node firstChild = firstElement.getChildNodes().item(0);
			if (firstChild != null) {
				String data = firstChild.getNodeValue().trim();
				if (data == null || data.equals("")) {
					return null;
				} else {
					return data;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The value is not trimmed: only an exact empty string maps to null, so whitespace-only text
	 * is returned as it is.
	 */
	public static String getNodeValue(NodeList dataList) {
		Element firstElement = (Element) dataList.item(0);
		if (firstElement != null) {
			NodeList itemNodeList = firstElement.getChildNodes();
			Node firstChild = itemNodeList.item(0);
			if (firstChild != null) {
				String data = firstChild.getNodeValue();
				if (data == null || data.equals("")) {
					return null;
				} else {
					return data;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * getAttribute gives an empty string for an absent attribute, so a missing attribute and a
	 * blank one both return null.
	 */
	public static String getNodeAttributeTrimValue(NodeList dataList,
			String atttributeName) {
		Element firstElement = (Element) dataList.item(0);
		if (firstElement != null) {
			String data = firstElement.getAttribute(atttributeName);
			if (data == null || data.trim().equals("")) {
				return null;
			} else {
				return data.trim();
			}
		} else {
			return null;
		}
	}

	public static String getNodeAttributeTrimValue(Node node,
			String atttributeName) {
		Element firstElement = (Element) node;
		if (firstElement != null) {
			String data = firstElement.getAttribute(atttributeName);
			if (data == null || data.trim().equals("")) {
				return null;
			} else {
				return data.trim();
			}
		} else {
			return null;
		}
	}
}
