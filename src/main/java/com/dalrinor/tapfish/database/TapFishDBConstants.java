/*
 * Gives the names of database tables and their columns as string constants, grouped by table, so
 * each name is spelled one way wherever it is used. As interface fields they are implicitly
 * public, static and final, and a class may implement the interface to use them unqualified. Many
 * groups hold equal strings, such as store_id and category_id, so a constant from one group yields
 * a valid name for another table. Changing one constant's value does not change its twins.
 */
package com.dalrinor.tapfish.database;

public interface TapFishDBConstants
{
	//Database Tables
	public static final String TABLE_USER = "User";
	public static final String TABLE_FISH = "Fish";
	public static final String TABLE_PLANT = "Plant";
	public static final String TABLE_DECORATION = "Decoration";
	public static final String TABLE_BACKGROUND = "Background";
	public static final String TABLE_FOODBRICK = "FoodBrick";
	public static final String TABLE_TANK = "Tank";
	public static final String TABLE_INVENTORY = "Inventory";
	public static final String TABLE_FRIEND = "Friend";
	public static final String TABLE_BREEDED_FISH = "BreededFish";
	/**
	 * This is the only table name in lower case, and it is a different name from "BreededFish" on
	 * the line above.
	 */
	public static final String TABLE_BREED_FISH_TANKS ="breedfish";
	public static final String TABLE_LEVEL = "Level";
	
	
	//	Breed Fish Table data
	public static final String BREEDFISHTANK_OBJ_ID = "obj_id";
	public static final String BREEDFISHTANK_PRICE = "price";
	public static final String BREEDFISHTANK_PRICE_TYPE = "price_type";
	public static final String BREEDFISHTANK_FISH1_ID = "fish1_id";
	public static final String BREEDFISHTANK_FISH2_ID = "fish2_id";
	public static final String BREEDFISHTANK_FISH3_ID = "fish3_id";
	public static final String BREEDFISHTANK_TIME = "time";
	public static final String BREEDFISHTANK_IS_SPEEDUP_VALID = "is_speedup_valid";
	public static final String BREEDFISHTANK_AVIARY_STATUS = "aviary_status";

	
	
	//Fields of Level
	public static final String LEVEL_LID = "lid";
	public static final String LEVEL_TITLE = "title";
	public static final String LEVEL_REWARD_COINS = "reward_coins";
	/**
	 * Coins and bucks come as a pair throughout, here as level rewards and in the User group as
	 * coins, bucks and their purchased, deducted and offer columns.
	 */
	public static final String LEVEL_REWARD_BUCKS = "reward_bucks";
	public static final String LEVEL_REQUIRED_XP = "required_xp";
	
	
	// Fields of User table
	public static final String USER_PRIMARY_KEY = "primaryKey";
	public static final String USER_SELECTED_TANK_ID = "selected_tank_id";
	public static final String USER_LEVEL = "level";
	public static final String USER_COINS = "coins";
	public static final String USER_BUCKS = "bucks";
	public static final String USER_EXPERIENCE = "experience";
	public static final String USER_LAST_VISITED = "last_visited";
	public static final String USER_DATABASE_VERSION = "database_version";

	/**
	 * These six names have no underscore, unlike the other User columns, so they must be spelled
	 * exactly as written here.
	 */
	public static final String USER_PURCHASED_COINS = "purchasedcoins";
	public static final String USER_PURCHASED_BUCKS = "purchasedbucks";
	public static final String USER_DEDUCTED_COINS = "deductedcoins";
	public static final String USER_DEDUCTED_BUCKS = "deductedbucks";
	public static final String USER_OFFERS_COINS = "offercoins";
	public static final String USER_OFFERS_BUCKS = "offerbucks";

	
	
	
	// Fields of Fish table
	public static final String FISH_PRIMARY_KEY = "primaryKey";
	public static final String FISH_STORE_ID = "store_id";	
	public static final String FISH_CATEGORY_ID = "category_id";
	/**
	 * virtualitem_id, with no inner underscore, is the same string in the Fish, Plant, Decoration,
	 * Background, FoodBrick and Inventory groups.
	 */
	public static final String FISH_VIRTUAL_ITEM_ID ="virtualitem_id";
	/**
	 * tank_id appears in Fish, Plant, Decoration and FoodBrick, but not in Background or
	 * Inventory.
	 */
	public static final String FISH_TANK_ID = "tank_id";
	public static final String FISH_IS_BREEDABLE = "is_breedable";
	public static final String FISH_BIRTH_TIME = "birth_time";
	/**
	 * last_fed_time is also an Inventory column, alongside name, so both of these Fish columns
	 * repeat there.
	 */
	public static final String FISH_LAST_FED_TIME = "last_fed_time";
	public static final String FISH_NAME = "name";

	
     // Fields of Breed fish table
	public static final String BREEDFISH_PRIMARY_KEY = "primaryKey";
	public static final String BREEDFISH_FISH1_ID = "fish1_id";
	public static final String BREEDFISH_FISH2_ID = "fish2_id";
	public static final String BREEDFISH_FISH3_ID = "fish3_id";

	// Fields of Plant table
	public static final String PLANT_PRIMARY_KEY = "primaryKey";
	public static final String PLANT_STORE_ID = "store_id";	
	public static final String PLANT_CATEGORY_ID = "category_id";
	public static final String PLANT_VIRTUAL_ITEM_ID = "virtualitem_id";
	public static final String PLANT_TANK_ID = "tank_id";
	/**
	 * Plant and Decoration share positionx, positiony and direction. FoodBrick and Inventory have
	 * the two positions but no direction.
	 */
	public static final String PLANT_POSITIONX = "positionx";
	public static final String PLANT_POSITIONY = "positiony";
	public static final String PLANT_DIRECTION = "direction";
	

	// Fields of Decoration table
	public static final String DECORATION_PRIMARY_KEY = "primaryKey";
	public static final String DECORATION_STORE_ID = "store_id";	
	public static final String DECORATION_CATEGORY_ID = "category_id";
	public static final String DECORATION_VIRTUAL_ITEM_ID = "virtualitem_id";
	public static final String DECORATION_TANK_ID = "tank_id";
	public static final String DECORATION_POSITIONX = "positionx";
	public static final String DECORATION_POSITIONY = "positiony";
	public static final String DECORATION_DIRECTION = "direction";
	
	// Fields of Background table
	public static final String BACKGROUND_PRIMARY_KEY = "primaryKey";
	public static final String BACKGROUND_STORE_ID = "store_id";	
	public static final String BACKGROUND_CATEGORY_ID = "category_id";
	public static final String BACKGROUND_VIRTUAL_ITEM_ID = "virtualitem_id";
	
	// Fields of FoodBrick table
	public static final String FOODBRICK_PRIMARY_KEY = "primaryKey";
	public static final String FOODBRICK_STORE_ID  = "store_id";	
	public static final String FOODBRICK_CATEGORY_ID = "category_id";
	public static final String FOODBRICK_VIRTUAL_ITEM_ID = "virtualitem_id";
	public static final String FOODBRICK_TANK_ID = "tank_id";
	public static final String FOODBRICK_POSITIONX = "positionx";
	public static final String FOODBRICK_POSITIONY = "positiony";
	public static final String FOODBRICK_CREATION_TIME = "creation_time";


	// Fields of Friend table
	public static final String FRIEND_PRIMARY_KEY = "primaryKey";
	public static final String FRIEND_NAME = "name";
	public static final String FRIEND_UDID = "udid";
	public static final String FRIEND_TYPE = "type";
	/**
	 * This is the only column name in the file that begins with a capital letter.
	 */
	public static final String FRIEND_SKIN = "Skin";

	// Fields of Tank table

	public static final String TANK_PRIMARY_KEY = "primaryKey";
	public static final String TANK_NAME = "name";
	public static final String TANK_LAST_CLEANED = "last_cleaned";
	public static final String TANK_IS_LOCKED = "is_locked";
	public static final String TANK_BACKGROUND = "background";
	public static final String TANK_LAST_LOVED = "last_loved";
	public static final String TANK_LAST_TAPPED = "last_tapped";

	// Field of Inventory Table
	
	public static final String INVENTORY_PRIMARY_KEY = "primaryKey";
	public static final String INVENTORY_STORE_ID = "store_id";	
	public static final String INVENTORY_CATEGORY_ID = "category_id";
	public static final String INVENTORY_VIRTUAL_ITEM_ID = "virtualitem_id";
	public static final String INVENTORY_NAME = "name";
	public static final String INVENTORY_LAST_FED_TIME = "last_fed_time";
	public static final String INVENTORY_POSITIONX = "positionx";
	public static final String INVENTORY_POSITIONY = "positiony";
	/**
	 * Inventory keeps two separate creation columns, where FoodBrick has a single creation_time.
	 */
	public static final String INVENTORY_OBJECT_CREATED = "object_created";
	public static final String INVENTORY_INVENTORY_CREATED = "inventory_created";


}
