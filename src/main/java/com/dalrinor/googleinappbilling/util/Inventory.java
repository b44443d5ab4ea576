package com.dalrinor.googleinappbilling.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The purchases the user owns and has not consumed yet, by SKU.
 */
public class Inventory {
	private final HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
