package com.dalrinor.gapi.store.loader;

import java.util.HashMap;

/**
 * Result of StoreLoader.loadStores: status per store name (-1 failed, 0 queued, 1 running,
 * 2 done) and whether anything was downloaded.
 */
public interface StoreListener {
	void onResult(HashMap<String, Integer> status, boolean downloaded);
}
