/*
 * Parses a fixed store XML with the JDK DOM parser and checks the categories that Store builds
 * from its root element. The map is keyed by each category's visible_id. Each category takes its
 * name, active flag, supported_from and visible_to from its own element, so the second category's
 * values must not come from the first.
 */
package com.dalrinor.gapi.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class StoreTest {

	/**
	 * Category 1 is active and has one item. Category 2 is inactive, supported from version 2.0,
	 * visible only to qa, and has no items.
	 */
	private static final String XML = "<store id=\"s5\" name=\"Fish\" visible_id=\"5\">"
			+ "<category id=\"c1\" name=\"Guppies\" visible_id=\"1\"><is_active>1</is_active><supported_from>1.0</supported_from>"
			+ "<is_local>0</is_local><is_new>1</is_new><visible_to>all</visible_to>"
			+ "<items><item id=\"i7\" name=\"Moon Guppy\" visible_id=\"7\"><is_active>1</is_active><supported_from>1.0</supported_from>"
			+ "<is_local>0</is_local><is_new>0</is_new></item></items></category>"
			+ "<category id=\"c2\" name=\"Mollies\" visible_id=\"2\"><is_active>0</is_active><supported_from>2.0</supported_from>"
			+ "<is_local>1</is_local><is_new>0</is_new><visible_to>qa</visible_to></category></store>";

	private HashMap<String, Category> categories() throws Exception {
		// Parses from in-memory bytes, so no file is needed. The document element is the store
		// tag.
		return new Store(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(XML.getBytes("UTF-8"))).getDocumentElement()).getStoreCategories();
	}

	@Test
	public void eachCategoryKeepsItsOwnIdAndFlags() throws Exception {
		HashMap<String, Category> categories = categories();
		assertEquals(2, categories.size());
		assertEquals("Guppies", categories.get("1").getName());
		assertTrue(categories.get("1").isAvtive());
		assertEquals("Mollies", categories.get("2").getName());
		assertFalse(categories.get("2").isAvtive());
		assertEquals(2.0f, categories.get("2").getSupported_from(), 0f);
		assertEquals("Moon Guppy", categories.get("1").getItems().get(0).getName());
	}

	@Test
	public void visibilityComesFromTheVisibleToTag() throws Exception {
		HashMap<String, Category> categories = categories();
		assertEquals("all", categories.get("1").getVisibleTo());
		assertEquals("qa", categories.get("2").getVisibleTo());
	}
}
