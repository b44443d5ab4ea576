/*
 * One target collection: an id, the collectibles to gather, their level-wise item lists, and
 * monster probabilities stored as boxed Floats. Each collection field starts non-null and empty,
 * while the id starts null. Getters return the live instances, and setters replace them by
 * reference.
 */
package com.dalrinor.tapfish.event.model;

import java.util.ArrayList;

public class TargetCollection {
	private String collection_id=null;
	private ArrayList<Collectible> collectibles = new ArrayList<Collectible>();
	private LevelWiseCollectibleItems levelWiseCollectibleItems = new LevelWiseCollectibleItems();
	/**
	 * Its size is not tied to any level count or to the collectibles list.
	 */
	private ArrayList<Float> monsterProbablities=new ArrayList<Float>();
		
	public TargetCollection(){
	}

	public ArrayList<Collectible> getCollectibles() {
		return collectibles;
	}

	public String getCollection_id() {
		return collection_id;
	}

	public LevelWiseCollectibleItems getLevelWiseCollectibleItems() {
		return levelWiseCollectibleItems;
	}

	public ArrayList<Float> getMonsterProbablities() {
		return monsterProbablities;
	}

	/**
	 * The list is stored by reference, and a null argument is kept as null.
	 */
	public void setCollectibles(ArrayList<Collectible> collectibles) {
		this.collectibles = collectibles;
	}

	public void setCollection_id(String collectionId) {
		this.collection_id = collectionId;
	}

	public void setLevelWiseCollectibleItems(
			LevelWiseCollectibleItems levelWiseCollectibleItems) {
		this.levelWiseCollectibleItems = levelWiseCollectibleItems;
	}

	public void setMonsterProbablities(ArrayList<Float> monsterProbablities) {
		this.monsterProbablities = monsterProbablities;
	}
}
