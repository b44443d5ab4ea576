package com.dalrinor.tapfish.common.bean;

import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.plant.Plant;

/**
 * InventoryDB bean to store database object of inventoryDB object.
 */
public class InventoryDB {
	private short categoryId;
	private long inventoryCreated;
	/**
	 * Stays -1 until setInventoryIndex is called.
	 */
	private int inventoryIndex = -1;
	private int isBubbleFish;
	private long lastFedTime;
	private String name;
	private long objectCreated;
	private int primaryKey;
	private int scaledX;
	private int scaledY;
	private short storeId;
	private short virtualitemId;

	/**
	 * Create an InventoryDB instance from given Decoration.
	 *
	 * @param decoration
	 * @return instance of InventoryDB
	 */
	public static InventoryDB DecorationToInventoryDB(Decoration decoration) {
		// These converters catch nothing, so a null argument or a throwing getter propagates to
		// the caller.
		InventoryDB item = new InventoryDB();
		item.name = decoration.getName();
		// Stored in ten-thousandths of the screen size. For example, x 240 on a 480-wide screen
		// becomes 5000.
		item.scaledX = Math.round(decoration.getCurrentX()
				/ GameUIManager.screenWidth * 10000);
		item.scaledY = Math.round(decoration.getCurrentY()
				/ GameUIManager.screenHeight * 10000);
		// No creation time is taken from a decoration, so objectCreated is 0.
		item.objectCreated = 0;
		// For a decoration, the fish columns carry other values: lastFedTime holds the direction
		// and isBubbleFish the category id.
		item.lastFedTime = decoration.getDirection();
		// inventoryCreated is always the current game time when the row is built.
		item.inventoryCreated = GameTimeUtil.getInstance().getCurrentTime();
		item.storeId = decoration.getStoreId();
		item.categoryId = decoration.getCategoryId();
		item.isBubbleFish = decoration.getCategoryId();
		item.virtualitemId = decoration.getVirtualItemId();
		return item;
	}

	/**
	 * Create an InventoryDB instance from given Fish.
	 *
	 * @param fish
	 * @return instance of InventoryDB
	 */
	public static InventoryDB FishToInventoryDB(Fish fish) {
		InventoryDB item = new InventoryDB();
		item.name = fish.getName();
		item.scaledX = Math.round(fish.getCurrentX()
				/ GameUIManager.screenWidth * 10000);
		item.scaledY = Math.round(fish.getCurrentY()
				/ GameUIManager.screenHeight * 10000);
		// For fish the columns keep their own meaning: birth time, last feed time and the
		// bubble-fish flag.
		item.objectCreated = fish.getBirthTime();
		item.lastFedTime = fish.getLastFeedTime();
		item.inventoryCreated = GameTimeUtil.getInstance().getCurrentTime();
		item.storeId = fish.getStoreId();
		item.categoryId = fish.getCategoryId();
		item.virtualitemId = fish.getVirtualItemId();
		item.isBubbleFish = fish.isBubbleFish();
		item.primaryKey = fish.getPrimaryKey();
		return item;
	}

	/**
	 * Create an InventoryDB instance from given FoodBrick.
	 *
	 * @param foodbrick
	 * @return instance of InventoryDB
	 */
	public static InventoryDB FoodBrickToInventoryDB(FoodBrick foodbrick) {
		InventoryDB item = new InventoryDB();
		item.name = foodbrick.getName();
		item.scaledX = Math.round(foodbrick.getCurrentX()
				/ GameUIManager.screenWidth * 10000);
		item.scaledY = Math.round(foodbrick.getCurrentY()
				/ GameUIManager.screenHeight * 10000);
		item.objectCreated = foodbrick.getCreationTime();
		// For a food brick, lastFedTime holds the remaining time, objectCreated the creation time
		// and isBubbleFish the category id.
		item.lastFedTime = foodbrick.getRemainingTime();
		item.inventoryCreated = GameTimeUtil.getInstance().getCurrentTime();
		item.storeId = foodbrick.getStoreId();
		item.categoryId = foodbrick.getCategoryId();
		item.isBubbleFish = foodbrick.getCategoryId();
		item.virtualitemId = foodbrick.getVirtualItemId();
		item.primaryKey = foodbrick.getPrimaryKey();
		return item;
	}

	/**
	 * Create an InventoryDB instance from given Plant.
	 *
	 * @param plant
	 * @return instance of InventoryDB
	 */
	public static InventoryDB PlantToInventoryDB(Plant plant) {
		InventoryDB item = new InventoryDB();
		item.name = plant.getName();
		item.scaledX = Math.round(plant.getCurrentX()
				/ GameUIManager.screenWidth * 10000);
		item.scaledY = Math.round(plant.getCurrentY()
				/ GameUIManager.screenHeight * 10000);
		// Plants are stored like decorations: objectCreated is 0, lastFedTime holds the direction
		// and isBubbleFish the category id.
		item.objectCreated = 0;
		item.lastFedTime = plant.getDirection();
		item.inventoryCreated = GameTimeUtil.getInstance().getCurrentTime();
		item.storeId = plant.getStoreId();
		item.categoryId = plant.getCategoryId();
		item.isBubbleFish = plant.getCategoryId();
		item.virtualitemId = plant.getVirtualItemId();
		return item;
	}

	/**
	 * return category id of inventory object.
	 *
	 * @return categoryId
	 */
	public short getCategoryId() {
		return categoryId;
	}
	/**
	 * return inventory creation time.
	 *
	 * @return inventoryCreated
	 */
	public long getInventoryCreated() {
		return inventoryCreated;
	}
	/**
	 * return inventory index.
	 *
	 * @return inventoryIndex
	 */
	public int getInventoryIndex() {
		return inventoryIndex;
	}
	/**
	 * get last fed time.
	 *
	 * @return lastFedTime
	 */
	public long getLastFedTime() {
		// The meaning depends on the source object: last feed time for fish, remaining time for
		// food bricks, direction for decorations and plants.
		return lastFedTime;
	}
	public String getName() {
		return name;
	}
	public long getObjectCreated() {
		return objectCreated;
	}

	/**
	 * get position of inventory object.
	 *
	 * @return positionX
	 */
	public int getPositionX() {
		// Reverses the scaling with the current screen size. For example, 5000 reads back as 400
		// on an 800-wide screen.
		return Math.round(scaledX / 10000.0f * GameUIManager.screenWidth);
	}
	/**
	 * get position of inventory object.
	 *
	 * @return positionY
	 */
	public int getPositionY() {
		// Same scaling as getPositionX, using the screen height.
		return Math.round(scaledY / 10000.0f * GameUIManager.screenHeight);
	}
	public int getPrimaryKey() {
		return primaryKey;
	}
	/**
	 * get X scale of inventory object.
	 *
	 * @return scaledX
	 */
	public int getScaledX() {
		return scaledX;
	}
	/**
	 * get Y scale of inventory object.
	 *
	 * @return scaledY
	 */
	public int getScaledY() {
		return scaledY;
	}
	public short getStoreId() {
		return storeId;
	}
	public short getVirtualitemId() {
		return virtualitemId;
	}
	public int isBubbleFish() {
		// For non-fish items this holds the category id, not a flag.
		return isBubbleFish;
	}
	public void isBubbleFish(int isBubbleFish) {
		this.isBubbleFish = isBubbleFish;
	}
	public void setCategoryId(short categoryId) {
		this.categoryId = categoryId;
	}
	public void setInventoryCreated(long inventoryCreated) {
		this.inventoryCreated = inventoryCreated;
	}
	public void setInventoryIndex(int inventoryIndex) {
		this.inventoryIndex = inventoryIndex;
	}
	/**
	 * set last fed time.
	 *
	 * @param lastFedTime
	 */
	public void setLastFedTime(long lastFedTime) {
		this.lastFedTime = lastFedTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setObjectCreated(long objectCreated) {
		this.objectCreated = objectCreated;
	}
	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}
	public void setScaledX(int scaledX) {
		this.scaledX = scaledX;
	}
	public void setScaledY(int scaledY) {
		this.scaledY = scaledY;
	}
	public void setStoreId(short storeId) {
		this.storeId = storeId;
	}
	public void setVirtualitemId(short virtualitemId) {
		this.virtualitemId = virtualitemId;
	}

}
