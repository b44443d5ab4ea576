/*
 * Static helpers read typed values from DOM elements, either from an attribute (getStrValue
 * through getBooleanValue) or from the text of the first descendant element with a given tag
 * (getTextValue and the three parsers built on it). Those helpers treat a null element as absent,
 * and they catch every exception, log it under this class name and return a default such as "", 0
 * or false. getNodeTrimValue and getNodeValue catch nothing and return null when no value is
 * found.
 */
package com.dalrinor.gapi.common.parserUtil;

import com.dalrinor.gapi.common.logger.GapiLog;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParserUtil {

	public static String getStrValue(Element acXMLElement, String atAttributeName) {
		String lcReturnValue = "";
		try {
			if (acXMLElement != null) {
				// Under DOM an absent attribute reads as "", and the value is trimmed, so " ab "
				// becomes "ab".
				lcReturnValue = acXMLElement.getAttribute(atAttributeName);
				if (lcReturnValue != null) {
					lcReturnValue = lcReturnValue.trim();
				} else {
					lcReturnValue = "";
				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
		}
		return lcReturnValue;
	}

	/**
	 * The value is parsed as a float and truncated toward zero, so "3.7" gives 3 and "-2.9" gives
	 * -2; an empty or absent attribute gives 0 without logging.
	 */
	public static int getIntValue(Element acXMLElement, String atAttributeName) {
		float lcReturnValue = 0;
		try {
			if (acXMLElement != null) {
				String lcStrValue = acXMLElement.getAttribute(atAttributeName);
				if (lcStrValue != null && !lcStrValue.equals("")) {
					lcReturnValue = Float.parseFloat(lcStrValue);

				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
		}
		return (int) lcReturnValue;
	}
	
	/**
	 * Parses like getIntValue, but an unparsable value such as "abc" returns -1, while an absent
	 * or empty attribute still returns 0.
	 */
	public static int getIntValueForUserMessage(Element acXMLElement, String atAttributeName) {
		float lcReturnValue = 0;
		try {
			if (acXMLElement != null) {
				String lcStrValue = acXMLElement.getAttribute(atAttributeName);
				if (lcStrValue != null && !lcStrValue.equals("")) {
					lcReturnValue = Float.parseFloat(lcStrValue);

				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
			lcReturnValue = -1;
		}
		return (int) lcReturnValue;
	}

	public static float getFloatValue(Element acXMLElement, String atAttributeName) {
		float lcReturnValue = 0;
		try {
			if (acXMLElement != null) {
				String lcStrValue = acXMLElement.getAttribute(atAttributeName);
				if (lcStrValue != null && !lcStrValue.equals("")) {
					lcReturnValue = Float.parseFloat(lcStrValue.trim());
				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
			lcReturnValue = 0;
		}
		return lcReturnValue;
	}
	
	public static double getDoubleValue(Element acXMLElement, String atAttributeName) {
		double lcReturnValue = 0;
		try {
			if (acXMLElement != null) {
				String lcStrValue = acXMLElement.getAttribute(atAttributeName);
				if (lcStrValue != null && !lcStrValue.equals("")) {
					lcReturnValue = Double.parseDouble(lcStrValue.trim());
				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
			lcReturnValue = 0;
		}
		return lcReturnValue;
	}

	/**
	 * The value is parsed as a double and cast to long, which truncates fractions, so "12.9" gives
	 * 12; on failure the catch returns 0L directly.
	 */
	public static Long getLongValue(Element acXMLElement, String atAttributeName) {
		double lcReturnValue = 0;
		try {
			if (acXMLElement != null) {
				String lcStrValue = acXMLElement.getAttribute(atAttributeName);
				if (lcStrValue != null && !lcStrValue.equals("")) {
					lcReturnValue = Double.parseDouble(lcStrValue.trim());
				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
			return 0L;
		}
		return (long) lcReturnValue;
	}

	/**
	 * Accepts true or false in any letter case after trimming. Any other value must be an integer,
	 * where 1 is true and every other integer is false, so "0" and "2" give false. A word like
	 * "yes" makes parseInt throw, which is logged and gives false.
	 */
	public static Boolean getBooleanValue(Element acXMLElement, String atAttributeName) {
		boolean lcReturnValue = false;
		try {
			if (acXMLElement != null) {
				String lcStrValue = acXMLElement.getAttribute(atAttributeName);
				if (lcStrValue != null && !lcStrValue.equals("")) {
					if ("false".equalsIgnoreCase(lcStrValue.trim())) {
						lcReturnValue = false;
					} else if ("true".equalsIgnoreCase(lcStrValue.trim())) {
						lcReturnValue = true;
					} else if ("".equalsIgnoreCase(lcStrValue.trim())) {
						lcReturnValue = false;
					} else {
						int lcC = Integer.parseInt(lcStrValue.trim());
						lcReturnValue = (lcC == 1 ? true : false);
					}
				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
			lcReturnValue = false;
		}
		return lcReturnValue;
	}

	/**
	 * getElementsByTagName searches all descendants in document order, and only the first match is
	 * used. The values of its direct child nodes are joined untrimmed. Children with a null value,
	 * such as elements, are skipped, so text nested deeper is not included.
	 */
	public static String getTextValue(Element acEle, String atTagName) {
		String lcTxtVal = "";
		try {
			if (acEle != null) {
				NodeList lcNl = acEle.getElementsByTagName(atTagName);
				if (lcNl != null && lcNl.getLength() > 0) {
					Element lcEl = (Element) lcNl.item(0);
					if (lcEl != null) {
						NodeList lcNl1 = lcEl.getChildNodes();
						if (lcNl1 != null) {
							int lcCount = lcNl1.getLength();
							for (int i = 0; i < lcCount; i++) {
								Node lcChild = lcNl1.item(i);
								if (lcChild != null && lcChild.getNodeValue() != null) {
									lcTxtVal = lcTxtVal + (lcChild.getNodeValue());
								}
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
		}
		return lcTxtVal;
	}

	/**
	 * The text from getTextValue is not trimmed, so parseInt rejects " 5" or "5.0"; this is logged
	 * and 0 is returned.
	 */
	public static int getIntegerValue(Element acEle, String atTagName) {
		int lcReturnValue = 0;
		try {
			if (acEle != null) {
				String lcValue = getTextValue(acEle, atTagName);
				if (lcValue != null && !lcValue.equals("")) {
					lcReturnValue = Integer.parseInt(lcValue);

				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
		}
		return lcReturnValue;
	}

	public static Long getLoongValue(Element acEle, String atTagName) {
		Long lcReturnValue = 0L;
		try {
			if (acEle != null) {
				String lcValue = getTextValue(acEle, atTagName);
				if (lcValue != null && !lcValue.equals("")) {
					lcReturnValue = Long.parseLong(lcValue);

				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
		}
		return lcReturnValue;
	}

	/**
	 * Float.parseFloat ignores surrounding whitespace, unlike the integer parsers above, so " 2.5
	 * " gives 2.5.
	 */
	public static Float getFlooatValue(Element acEle, String atTagName) {
		Float lcReturnValue = 0F;
		try {
			if (acEle != null) {
				String lcValue = getTextValue(acEle, atTagName);
				if (lcValue != null && !lcValue.equals("")) {
					lcReturnValue = Float.parseFloat(lcValue);

				}
			}
		} catch (Exception exception) {
			GapiLog.e(XMLParserUtil.class.getName(), exception);
		}
		return lcReturnValue;
	}

	/**
	 * The list must be non-null and its first item, if any, must be an Element; an empty list
	 * gives null. The child values of that item are concatenated and trimmed, so an element with
	 * no text gives "".
	 */
	public static String getNodeTrimValue(NodeList lcNodeList) {
		String lcReturnValue = null;
		Element lcElement = (Element) lcNodeList.item(0);
		if (lcElement != null) {
			NodeList lcItemNodeList = lcElement.getChildNodes();
			int lcLength = lcItemNodeList.getLength();
			StringBuilder lcValue = new StringBuilder(lcLength + 1);
			for (int i = 0; i < lcLength; i++) {
				Node lcNode = lcItemNodeList.item(i);
				if (lcNode != null && lcNode.getNodeValue() != null) {
					lcValue.append(lcNode.getNodeValue());
				}
			}
			if (lcValue != null && !lcValue.equals("")) {
				lcReturnValue = lcValue.toString().trim();
			}
		}
		return lcReturnValue;
	}

	/**
	 * Only the first child is checked, and only when it is a plain text node. A leading comment or
	 * CDATA section, or no children at all, gives null, and later text siblings are ignored.
	 */
	public static String getNodeValue(Node acNode) {
		String value = null;
		if (acNode != null) {
			Node firstChild = acNode.getFirstChild();
			if (firstChild != null && firstChild.getNodeType() == Node.TEXT_NODE) {
				value = firstChild.getNodeValue();
			}
		}
		return value;
	}
}
