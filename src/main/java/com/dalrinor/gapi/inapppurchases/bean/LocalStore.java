/*
 * Picks store items by fixed position out of a list of VirtualItems groups, reading each group's
 * categories: group 0 supplies birds, group 1 decorations and group 2 aviaries. The two random
 * pickers build a new Random on every call, while the aviary lookup follows a slash-separated path
 * or falls back to a fixed item.
 */
package com.dalrinor.gapi.inapppurchases.bean;

import java.util.ArrayList;
import java.util.Random;

public class LocalStore {
	ArrayList<VirtualItems> virtualItems = new ArrayList(1);
	
	

	public ArrayList<VirtualItems> getVirtualItems() {
		return virtualItems;
	}

	public void setVirtualItems(ArrayList<VirtualItems> virtualItems) {
		this.virtualItems = virtualItems;
	}

	public VirtualItem getRandomBird() {
		int size = getVirtualItems().get(0).getCategories().get(0).getVirtualItems().size();
		Random rand = new Random();
		// The remainder lies in (-size, size), so abs gives 0..size-1; e.g. nextInt -7 with size 3
		// gives -1, then 1. An empty category gives size 0, and the modulo throws
		// ArithmeticException.
		int random = Math.abs(rand.nextInt() % size);
		
		return getVirtualItems().get(0).getCategories().get(0).getVirtualItems().get(random);
	}
	
	public VirtualItem getRandomDecoration() {
		int size = getVirtualItems().get(1).getCategories().get(0).getVirtualItems().size();
		Random rand = new Random();
		int random = Math.abs(rand.nextInt()) % size;
		
		return getVirtualItems().get(1).getCategories().get(0).getVirtualItems().get(random);
	}

	/**
	 * Resolves a background given as "virtualItemsIndex/categoryId/itemId";
	 * without one, the first item of the aviary store is returned.
	 */
	public VirtualItem getRandomAviary(String bg) {
		if (bg != null) {
			// With a limit of 3, any further slashes stay in the third part, and parseInt then
			// throws NumberFormatException.
			String splits[] = bg.split("/", 3);
			int vi = Integer.parseInt(splits[0]);
			int ci = Integer.parseInt(splits[1]);
			int vgi = Integer.parseInt(splits[2]);
		
			// The group index is 0-based, but category and item numbers are 1-based: "2/1/3" reads
			// group 2, category slot 0 and item slot 2.
			return  getVirtualItems().get(vi).getCategories().get(ci-1).getVirtualItems().get(vgi-1);
		}
		else
			return getVirtualItems().get(2).getCategories().get(0).getVirtualItems().get(0);
	}

}
