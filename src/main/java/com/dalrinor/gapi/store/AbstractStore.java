/*
 * Base for store nodes that reads the id, name and visible_id attributes of a DOM node and
 * collects its Resource children into a map keyed by resource type.
 */
package com.dalrinor.gapi.store;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AbstractStore {
	private String id;
	private String name;
	private String visible_id;
	private HashMap<String, Resource> resources = null;

	public AbstractStore(Node store) {
		if (store != null) {
			if (store.hasAttributes()) {
				NamedNodeMap attrs = store.getAttributes();
				this.id = attrs.getNamedItem("id").getNodeValue();
				this.name = attrs.getNamedItem("name").getNodeValue();
				this.visible_id = attrs.getNamedItem("visible_id")
						.getNodeValue();
				Element storeElement = (Element) store;
				// The search covers all descendants, not just direct children, so the first
				// "resources" element in document order is the one used.
				NodeList resourcesNodes = storeElement.getElementsByTagName("resources");
				if (resourcesNodes != null && resourcesNodes.getLength() > 0) {
					NodeList nodes = resourcesNodes.item(0).getChildNodes();
					this.resources = new HashMap<String, Resource>(1);
					int size = nodes.getLength();
					for (int i = 0; i < size; i++) {
						// Every child node, including whitespace text nodes, is passed to
						// Resource. Two children with the same type keep only the later one.
						Resource res = new Resource(nodes.item(i));
						resources.put(res.getType(), res);
					}
				}
			}
		}
		else {
			this.id = "";
			this.name = "";
			this.visible_id = "";
		}
	}
	
	/**
	 * Gives the same state as passing a null node.
	 */
	public AbstractStore() {
		this.id = "";
		this.name = "";
		this.visible_id = "";
		this.resources = null;
	}

	public HashMap<String, Resource> getResources() {
		return resources;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVisible_id() {
		return visible_id;
	}
}
