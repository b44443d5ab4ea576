package com.dalrinor.gapi.store;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A &lt;resource&gt; of the store XML; its type attribute keys it in its store. A node without
 * attributes (such as whitespace text) has a null type.
 */
public class Resource {

	private String type = null;

	public Resource(Node node) {
		NamedNodeMap attrs = node == null ? null : node.getAttributes();
		if (attrs != null && attrs.getNamedItem("type") != null) {
			type = attrs.getNamedItem("type").getNodeValue();
		}
	}

	public String getType() {
		return type;
	}
}
