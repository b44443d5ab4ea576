/*
 * Extends the id and name fields with flags read from child tags of the first "category"
 * descendant, or of the node itself: is_active, supported_from, is_local, is_new and visible_to.
 * Subclasses such as Category and Item call this constructor first.
 */
package com.dalrinor.gapi.store;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreStore extends AbstractStore {
	
	private boolean avtive;
	private float supported_from;
	private boolean local;
	private boolean new_;
	private String visibleTo;

	public CoreStore(Node store) {
		super(store==null?null:store);
		if (store != null) {
			Element st = (Element) store;
			// Flags come from the first "category" descendant, or from the node itself when it has
			// none. A missing tag gives an empty list, not null, so item(0) returns null and the
			// next call throws.
			NodeList categoryNodes = st.getElementsByTagName("category");
			if (categoryNodes !=null){
				Node categoryNode = categoryNodes.getLength() > 0 ? categoryNodes.item(0) : st;
				NodeList nl = ((Element)categoryNode).getElementsByTagName("is_active");
				if (nl != null){
					// Only the exact text "1" counts as true. "true" or "01" both give false.
					if ("1".equals(nl.item(0).getTextContent()))
						this.avtive = true;
					else
						this.avtive= false;
				}
				nl = ((Element)categoryNode).getElementsByTagName("supported_from");
				if (nl != null){
					// Parsed as a float, so "2.5" gives 2.5f. Text that is not a number throws
					// NumberFormatException.
					this.supported_from = Float.parseFloat(nl.item(0).getTextContent());					
				}
				nl = ((Element)categoryNode).getElementsByTagName("is_local");
				if (nl != null){
					if ("1".equals(nl.item(0).getTextContent()))
						this.local = true;
					else
						this.local= false;
				}
				nl = ((Element)categoryNode).getElementsByTagName("is_new");
				if (nl != null){
					if ("1".equals(nl.item(0).getTextContent()))
						this.new_ = true;
					else
						this.new_= false;
				}
				nl = ((Element)categoryNode).getElementsByTagName("visible_to");
				// Unlike the other tags this one is optional. When it is missing, visibleTo stays
				// null.
				if (nl != null && nl.getLength() > 0){
					this.visibleTo = nl.item(0).getTextContent();					
				}
			}
		}
		else{
			// Defaults for a null node: active, not local, not new, and an empty visibleTo.
			// supported_from is left at 0.0f.
			this.avtive = true;
			this.local = false;
			this.new_ = false;
			this.visibleTo = "";
		}
	}

	public boolean isAvtive() {
		return avtive;
	}

	public boolean isLocal() {
		return local;
	}

	public boolean isNew_() {
		return new_;
	}

	public String getVisibleTo() {
		return visibleTo;
	}

	public float getSupported_from() {
		return supported_from;
	}

}
