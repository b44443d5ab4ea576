/*
 * Declares only String constants, with no methods and no state. Table names come first, then
 * column names grouped by table, then a long run of mostly lower-case keys whose values usually
 * repeat their own names. Every value is a string literal assigned to a static final field, so
 * each is a compile-time constant. Java copies such constants into every class that refers to them
 * when that class is compiled, so a changed value reaches a caller only after the caller is
 * recompiled. No call order applies: the constants are read straight from the interface or used
 * through classes that implement it.
 */
package com.dalrinor.tapfish.database;

/**
 * Every field declared in an interface is implicitly public, static and final, so the different
 * modifier orders below all have the same effect. A class that implements this interface can use
 * the names without qualifying them, and it has nothing to implement, because no methods are
 * declared.
 */
public interface TableNameDB {
	/**
	 * Table names are written in several styles, such as capitalised words, underscores and
	 * lower-case prefixes. The exact spelling and case is the value itself, so any edit here
	 * produces a different table name.
	 */
	public static final String TABLE_USER = "User";
	public  static final String TABLE_TANK = "Tank";
	public  static final String TABLE_BACKGROUND = "Background";
	public  static final String TABLE_FISH = "Fish";
	public static final String TABLE_FOODBRICK = "FoodBrick";
	public static final String TABLE_PLANT = "Plant";
	public static final String TABLE_LEVEL = "Level";
	public static final String  TABLE_PURCHASE_HISTORY ="PurchaseHistory";
	/**
	 * These two table names separate words with underscores, unlike the capitalised single words
	 * around them, so neither name can be built from the same pattern as the others.
	 */
	public  static final String TABLE_EXCEPTION_LOG = "Exception_Log";
	public  static final String TABLE_CONNECT_LOG = "Connect_Log";
	public static final String TABLE_DECORATION = "Decoration";
	public static final String TABLE_EXTENDED_TROPHIES = "ExtendedTrophies";
	/**
	 * The trailing "_1" in these two values is part of the string and does not appear in the
	 * constant names, so a search by value has to include it.
	 */
	public static final String TABLE_NEW_EVENT="tf_new_event_1";
	public static final String TABLE_SPECIALITEMS="tf_special_items_1";
	public static final String TABLE_TF_INAPP_NOTIFICATION="tf_InApp_Notification_Details";
	public static final String TABLE_TF_INAPP_LOG="tf_InAppLog";
	/**
	 * This table name goes with the AMAZON_ column constants further down, which share the same
	 * lower-camel-case style of values.
	 */
	public static final String TABLE_TF_AMAZON_INAPP="amazon_inapp_purchase";
	public static final String TABLE_MYSTERY="Mystery";
	/**
	 * The three breeding-related table names ("BreededFish", "mysteryBreedTanks", "breedfish") are
	 * distinct strings. The names TABLE_BREEDED_FISH and TABLE_BREED_FISH_TANKS do not show which
	 * value each holds, so check the literal before using one in place of the other.
	 */
	public static final String TABLE_BREEDED_FISH ="BreededFish";
	public static final String TABLE_MYSTERY_BREED_TANKS="mysteryBreedTanks";
	public static final String TABLE_BREED_FISH_TANKS="breedfish";
	public static final String TABLE_INVENTORY = "Inventory";
	/**
	 * The transaction-status table and the three logging tables that follow pair with the IATS_
	 * and LOGGER_ column constants further down.
	 */
	public static final String TABLE_INAPP_TRANSACTION_STATUS = "InAppTransactionStatus";
	public static final String TABLE_LOGGING_INAPP_INAPPNOTIFICATION = "InAppNotification";
	public static final String TABLE_LOGGING_INAPP_GOOGELRESPONSE = "GoogleResponse";
	public static final String TABLE_LOGGING_INAPP_USERACTION = "UserAction";
	public static final String TABLE_FRIEND = "Friend";
	
	/**
	 * The tutorial table uses the "tf_" prefix, like several event and in-app tables above. The
	 * unprefixed TUTORIAL_ column constants further down are separate values.
	 */
	public static final String TABLE_TUTORIAL = "tf_tutorial_table";
	
	
	// Event Table's Constants
	public static final String TABLE_ACTIVE_EVENT = "active_event_table";
	/**
	 * EVENT_ID holds the same value as TRAINING_EVENT_ID, so both refer to one identical column
	 * name. Changing either value separates them.
	 */
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_NAME = "event_name";
	public static final String EVENT_VERSION = "event_version";
	/**
	 * The three version columns differ only in their middle word. The reward-tier value reads
	 * "rewards_tier" while the constant name reads REWARD_TIER, so search for the literal when
	 * looking for uses by value.
	 */
	public static final String EVENT_LEADERBOARD_VERSION = "event_leaderboard_version";
	public static final String EVENT_REWARD_TIER_VERSION = "event_rewards_tier_version";
	public static final String EVENT_INSTANCE_NO = "event_instance_no";
	/**
	 * EVENT_TUTORIAL_STATE holds the same string as TRAINING_EVENT_TUTORIAL_STATE, and
	 * String.equals treats the two as one name.
	 */
	public static final String EVENT_TUTORIAL_STATE = "tutorial_state";
	public static final String EVENT_STATUS = "event_status";
	public static final String EVENT_STATE = "event_state";
	public static final String EVENT_POINTS = "event_points";
	public static final String EVENT_REWARDS = "event_rewards";
	public static final String EVENT_UNCLAIMED_REWARDS = "event_unclaimed_rewards";
	/**
	 * This value does not follow the pattern of its constant name. It shares its stem with
	 * ENC_LAST_SUCCESS_STORE and ENC_TEMP_LAST_SUCCESS_STORE and differs from them only in the
	 * trailing digit. Keep the three digits distinct whenever any of them is edited.
	 */
	public static final String ENC_EVENT_POINTS = "muhafiz3";
	public static final String EVENT_END_TIME = "event_end_time";
	public static final String EVENT_SPECIFIC_DATA = "event_specific_data";
	public static final String EVENT_GIFTING_DELAY = "event_gifting_delay";
	/**
	 * LEADERBOARD_INFO has no EVENT_ prefix even though it sits with the event columns. Its value
	 * is the plain string shown.
	 */
	public static final String LEADERBOARD_INFO="leaderboard_info";
	
	//Constants for Event's Gifting Rewards Table.
	public static final String TABLE_EVENT__GIFTING_REWARDS = "gifitng_rewards_table";
	/**
	 * The three reward item columns share the "reward_item_" prefix with
	 * TRAINING_EVENT_REWARD_FISH_ID_LIST, TRAINING_EVENT_REWARD_VALUE and
	 * TRAINING_EVENT_REWARD_TYPE. All six values are still different strings.
	 */
	public static final String REWARD_ITEM_STORE_ID = "reward_item_store_id";
	public static final String REWARD_ITEM_CAT_ID = "reward_item_cat_id";
	public static final String REWARD_ITEM_VID = "reward_item_virtual_id";
	/**
	 * UNUSED_REWARD_PRIMARY_KEY is written in snake case. The general PRIMARY_KEY constant further
	 * down holds "primaryKey" in camel case, so the two never compare equal.
	 */
	public static final String UNUSED_REWARD_PRIMARY_KEY = "unused_reward_primary_key";
	
	//Constants for Training Event. 
	public final static String TABLE_TRAINING_EVENT = "tf_training_event";
	/**
	 * The training event table keys its rows by "dbid" and stores the event identifier separately
	 * in "event_id".
	 */
	public final static String TRAINING_EVENT_DB_ID = "dbid";
	public final static String TRAINING_EVENT_IS_HIDDEN = "is_hidden";
	public final static String TRAINING_EVENT_IS_CLAIMED = "is_claimed";
	public final static String TRAINING_EVENT_IS_COMPLETED = "is_completed";
	public final static String TRAINING_EVENT_ID = "event_id";
	/**
	 * The value reads "offsprings" as one word, while the constant name splits it into
	 * OFF_SPRINGS. Any search by value has to use the literal.
	 */
	public final static String TRAINING_EVENT_REQUIRED_NUMBER_OFF_SPRINGS = "required_number_offsprings";
	public final static String TRAINING_EVENT_REWARD_FISH_ID_LIST = "reward_item_fish_id_list";
	public final static String TRAINING_EVENT_REWARD_VALUE = "reward_item_value";
	public final static String TRAINING_EVENT_REWARD_TYPE = "reward_item_type";
	/**
	 * The value "is_train_able" splits the word "trainable" with an underscore, in the same way
	 * IS_SHOWERABLE holds "is_shower_able".
	 */
	public final static String TRAINING_EVENT_IS_TRAINABLE = "is_train_able";
	public final static String TRAINING_EVENT_TUTORIAL_STATE = "tutorial_state";
	
	
	/**
	 * The two training support tables share the prefix "tf_train_event_", while the main training
	 * table uses "tf_training_event", so the prefixes differ.
	 */
	public static final String TABLE_TRAINING_EVENT_FISH = "tf_train_event_fish";
	/**
	 * TRAINING_EVENT_FISH_ID holds "fish_id", which is not the same string as FISH_ITEM_ID's
	 * "fish_item_id".
	 */
	public final static String TRAINING_EVENT_FISH_ID = "fish_id";
	
	public static final String TABLE_TRAINING_EVENT_TANKS = "tf_train_event_tanks";
	
	public static final String TABLE_TRAINING_EVENT_REWARD = "tf_train_event_reward";
	
	
	// Get User Constants
	public static final String USER_COINS = "coins";
	/**
	 * USER_COINS and USER_BUCKS hold the same values as the lower-case constants coins and bucks
	 * further down. A column name and a key with equal text are indistinguishable by value.
	 */
	public static final String USER_BUCKS = "bucks";
	public static final String USER_LEVEL = "level";
	public static final String USER_EXPERIENCE = "experience";
	public static final String USER_SELECTED_TANK_ID = "selected_tank_id";
	/**
	 * The deducted, purchased and offer columns join their words without underscores, unlike
	 * "selected_tank_id" and "last_visited". Match each literal exactly.
	 */
	public static final String USER_DEDUCTED_COINS = "deductedcoins";
	public static final String USER_DEDUCTED_BUCKS = "deductedbucks";
	/**
	 * The database version is stored as a column of the user table, under the name held here.
	 */
	public static final String USER_DATABASE_VERSION="database_version";
	public static final String USER_LAST_VISITED = "last_visited";
	public static final String USER_PURCHASED_COINS="purchasedcoins";
	public static final String USER_PURCHASED_BUCKS="purchasedbucks";
	public static final String USER_OFFERS_COINS="offercoins";
	public static final String USER_OFFERS_BUCKS="offerbucks";
	/**
	 * The values from here through USER_OFFERS_BUCKS_ENCRYPTION are fixed opaque literals that
	 * bear no relation to the readable names. Each _ENCRYPTION constant is named after one
	 * readable user column above. Every one of these literals must stay exactly as written and
	 * unlike the others, because two equal values could not be told apart.
	 */
	public static final String USER_TABLE_ENCRYPTED="FE8F8344D6D59";
	public static final String USER_TABLE_ENCRYPTED_VALUE="62FE4FA1C682A5218812CCDB979FA";
	public static final String USER_TABLE_ENCRYPTED_HASH_KEY = "4F5DFGHDDDD1E";
	public static final String USER_COINS_ENCRYPTION="D6824DD81B866";
	public static final String USER_BUCKS_ENCRYPTION="861DD1EC4F831";	
	public static final String USER_EXPERIENCE_ENCRYPTION="1B4D6D59AA31A";	
	public static final String USER_LEVEL_ENCRYPTION="2C78466EFE8F1";	
	public static final String USER_DEDUCTED_COINS_ENCRYPTION="3CA6FB94FF52E";	
	public static final String USER_DEDUCTED_BUCKS_ENCRYPTION="D43F2114424F9";
	public static final String USER_PURCHASED_COINS_ENCRYPTION="F49672FA72489";
	public static final String USER_PURCHASED_BUCKS_ENCRYPTION="24DECC9863DD2";
	public static final String USER_OFFERS_COINS_ENCRYPTION="CC3BF8343E798";
	public static final String USER_OFFERS_BUCKS_ENCRYPTION="91445DF9C28F5";
	/**
	 * These two values differ only in the final digit, and ENC_EVENT_POINTS shares the same stem.
	 */
	public static final String ENC_LAST_SUCCESS_STORE="muhafiz1";
	public static final String ENC_TEMP_LAST_SUCCESS_STORE="muhafiz2";
	/**
	 * The value is in camel case and has a leading "lB", which the constant name does not show.
	 */
	public static final String IS_FIRST_TIME_SUCCESSFUL_RESPONSE="lBFirstSuccessfulResponse";
	/**
	 * LAST_SUCCESS_SCORE and TEMP_LAST_SUCCESS_SCORE are readable names. ENC_LAST_SUCCESS_STORE
	 * and ENC_TEMP_LAST_SUCCESS_STORE hold different, unrelated-looking strings.
	 */
	public static final String LAST_SUCCESS_SCORE = "last_success_score";
	public static final String TEMP_LAST_SUCCESS_SCORE = "temp_last_success_score";
	
	// Fish Constants
	public static final String FISH_ITEM_ID = "fish_item_id";
	/**
	 * FISH_LAST_FED_TIME holds the same string as INVENTORY_LAST_FED_TIME, so both describe a
	 * column with one identical name.
	 */
	public static final String FISH_BIRTH_TIME = "birth_time";
	public static final String FISH_LAST_FED_TIME = "last_fed_time";
	/**
	 * The value is just "local", without the "is_" prefix used by IS_BUBBLE_FISH and IS_FREE_ITEM.
	 */
	public static final String IS_LOCAL= "local";
	public static final String IS_ANIMATABLE= "isanimatable";
	/**
	 * This is the one column value in the fish group written in upper case. The value is matched
	 * as written, so lower-casing it makes a different string.
	 */
	public static final String CURRENT_TIER= "CURRENT_TIER";
	public static final String IS_BUBBLE_FISH ="is_bubble_fish";
	public static final String  FISH_CHANCES ="fish_chances";
	public static final String IS_FREE_ITEM = "is_free_item";
	/**
	 * FISH_IS_BREEDABLE keeps the "is_" prefix in its value, like the other boolean-style fish
	 * columns except IS_LOCAL and IS_ANIMATABLE.
	 */
	public static final String FISH_IS_BREEDABLE = "is_breedable";
	
	// Decoration Constants
	 public static final String IS_SHOWERABLE = "is_shower_able";
	 
	// Inventory Constants
	public static final String INVENTORY_LAST_FED_TIME = "last_fed_time";
	
	/**
	 * The two inventory creation columns differ only in their first word, "object" or "inventory".
	 */
	public static final String INVENTORY_OBJECT_CREATED = "object_created";
	public static final String INVENTORY_INVENTORY_CREATED = "inventory_created";
	
	// Trophy constants for extended table
	public static final String TROPHY_ID = "tid";
	
	// Tank Constants
	public static final String TANK_ID = "tank_id";
	/**
	 * The tank columns use "last_" for timestamps and "is_" for flags. TANK_ID is the "tank_id"
	 * column, while USER_SELECTED_TANK_ID is "selected_tank_id".
	 */
	public static final String TANK_BACKGROUND = "background";
	public static final String TANK_LAST_LOVED = "last_loved";
	public static final String TANK_LAST_CLEANED = "last_cleaned";
	public static final String TANK_LAST_TAPPED = "last_tapped";
	public static final String TANK_IS_LOCKED = "is_locked";
	public static final String TANK_IS_SHOWER_ENABLE = "is_shower_enable";
	public static final String TANK_SHOWER_ITEM_CATEGORY = "shower_item_category";
	public static final String TANK_SHOWER_ITEM = "shower_item";
	/**
	 * MAX_Z_INDEX ("max_z_index") and Z_INDEX ("z_index") are separate columns.
	 */
	public static final String MAX_Z_INDEX="max_z_index";
	public static final String CLAM_START_TIME = "clam_start_time";
	public static final String IS_CLAM_OPENED = "is_clam_opened"; 
	/**
	 * NAME holds the generic "name", so it does not say which table it belongs to.
	 */
	public static final String NAME = "name";

	// Table Background
	public static final String STATE ="State";
	
	// Table Decoration
	public static final String POSITIONX="positionx";
	/**
	 * The decoration position and scale columns are lower-case words with no separator between the
	 * word and its axis letter.
	 */
	public static final String POSITIONY="positiony";
	/**
	 * PRIMARY_KEY holds the camel-case "primaryKey", while UNUSED_REWARD_PRIMARY_KEY uses snake
	 * case.
	 */
	public static final String PRIMARY_KEY="primaryKey";
	public static final String SCALEDX="scaledx";
	public static final String SCALEDY="scaledy";
	/**
	 * The three bubble columns follow the item, store and category pattern and carry a "bubblez_"
	 * prefix in their values.
	 */
	public static final String BUBBLEZ_ITEM_ID="bubblez_item_id";
	public static final String BUBBLEZ_STORE_ID="bubblez_store_id";
	public static final String BUBBLEZ_CAT_ID="bubblez_cat_id";
	public static final String Z_INDEX = "z_index";
	

	// Table Decoration
	public static final String  CATEGORY_ID=	"category_id";
	/**
	 * STORE_ID ("store_id") and CATEGORY_ID ("category_id") are not the same strings as
	 * REWARD_ITEM_STORE_ID and REWARD_ITEM_CAT_ID, which add a prefix and abbreviate "cat".
	 */
	public static final String  STORE_ID=	"store_id";
	
	

	// Table Exception_Log
	public static final String EXCEPTION_TIME = "exception_time";
	public static final String EXCEPTION_BODY = "exception_body";
	
	/**
	 * The level identifier column holds the short "lid", and MYSTERY_ID holds "mid" in the same
	 * short style.
	 */
	public static final String LEVEL_LID = "lid";
	public static final String LEVEL_TITLE = "title"; 
	public static final String LEVEL_REQUIRED_XP = "required_xp";
	public static final String LEVEL_REWARD_COINS = "reward_coins";
	public static final String LEVEL_REWARD_BUCKS = "reward_bucks";
	
	/**
	 * The food brick creation column is the plain "creation_time", with no table prefix in its
	 * value.
	 */
	public static final String FOODBRICK_CREATION_TIME = "creation_time";
	
	/**
	 * This value spells "recieved" the same way as its constant name, while DEVICE_RECEIVED_TIME
	 * spells "received". Each literal must be matched exactly.
	 */
	public static final String REQUEST_RECIEVED_TIME = "request_recieved_time";
	public static final String RESPONSE_SENT_TIME = "response_sent_time";
	public static final String DEVICE_SENT_TIME = "device_sent_time";
	public static final String DEVICE_RECEIVED_TIME = "device_received_time";
	
	/**
	 * Among the IATS_ constants, IATS_TOKEN holds the plural "tokens". IATS_STATUS holds "status",
	 * the same string as AMAZON_STATUS and LOGGER_CURRENT_STATUS.
	 */
	public static final String DIRECTION = "direction";
	public static final String IATS_SKU = "sku";
	public static final String IATS_ORDER_ID = "order_id";
	public static final String IATS_TOKEN = "tokens";
	public static final String IATS_STATUS = "status";
	 
	// Amazon InApp product information constantatns 
	public static final String AMAZON_REQUEST_ID="reqId";
	/**
	 * AMAZON_PRODUCT_ID holds "productId", the same value as LOGGER_PRODUCT_ID, and "reqId" is
	 * shorter than LOGGER_REQUEST_ID's "requestId".
	 */
	public static final String AMAZON_PRODUCT_ID="productId";
	public static final String AMAZON_AMOUNT = "amount";
	public static final String AMAZON_PURCHASE_TIME="purchaseTime";
	public static final String AMAZON_UPDATED_TIME="updatedTime";
	public static final String AMAZON_CURRENCY_TYPE="currencyType";
	/**
	 * AMAZON_STATUS has the same value as IATS_STATUS and LOGGER_CURRENT_STATUS.
	 */
	public static final String AMAZON_STATUS="status";
	
	/**
	 * Lower-case constants such as food, clean and get_random_neighbor hold values equal to their
	 * own names.
	 */
	public static final String food = "food";
	
	
	public static final String clean = "clean";
	public static final String get_random_neighbor = "get_random_neighbor";
	
	
	/**
	 * SERIAL_NO holds "sr_number", which does not match its constant name word for word.
	 */
	public static final String SERIAL_NO = "sr_number";
	public static final String COMPLETED = "completed";
	
	/**
	 * Most BREEDFISHTANK_ values are plain words like "time" and "price" with no table prefix. The
	 * constant name is the only thing that ties them to the breeding tank group.
	 */
	public static final String BREEDFISHTANK_TIME = "time";
	public static final String BREEDFISHTANK_AVIARY_STATUS = "aviary_status";
	public static final String BREEDFISHTANK_IS_SPEEDUP_VALID = "is_speedup_valid";
	public static final String BREEDFISHTANK_OBJ_ID = "obj_id";
	public static final String BREEDFISHTANK_PRICE = "price";
	/**
	 * BREEDFISHTANK_PRICE and BREEDFISHTANK_PRICE_TYPE are separate columns, "price" and
	 * "price_type".
	 */
	public static final String BREEDFISHTANK_PRICE_TYPE = "price_type";
	
	//For Virtual currency items 
	public static final String VIRTUAL_ITEM_ID = "virtualitem_id";
	
	/**
	 * "animationcount" is joined without an underscore, unlike "is_animatable"'s neighbour names.
	 */
	public static final String CLAIMED = "claimed";
	public static final String ANIMATION_COUNT = "animationcount";
	/**
	 * DEFAULT_TANK_NAME holds readable text, "Tank 1", rather than a key. The lower-case
	 * default_tank_name further down holds the key "default_tank_name", so the two are not
	 * interchangeable.
	 */
	public static final String DEFAULT_TANK_NAME = "Tank 1";
	
	/**
	 * FRIEND_SKIN holds "Skin" with a capital letter and SKIN holds "skin". String.equals tells
	 * them apart, so each must be used where its exact case is expected.
	 */
	public static final String FRIEND_UDID = "udid";
	public static final String FRIEND_TYPE = "type";
	public static final String FRIEND_SKIN = "Skin";
	
	//constants for logging table
	public static final String LOGGER_TRANSACATION_ID="transactionId";
	/**
	 * LOGGER_TRANSACATION_ID ("transactionId") and LOGGER_TRANSACTION_ID ("tid") have names that
	 * differ by one letter but hold different values, so check the literal before using either.
	 */
	public static final String LOGGER_USER_INFO="userInfo";
	public static final String LOGGER_DELETED="deleted";
	public static final String LOGGER_ACTION_TIME="actionTime";
	public static final String LOGGER_CURRENT_STATUS="status";
	public static final String LOGGER_RAW="raw";
	public static final String LOGGER_REQUEST_ID="requestId";
	public static final String LOGGER_PRODUCT_VALUE="pvalue";
	public static final String LOGGER_PRODUCT_ID="productId";
	public static final String LOGGER_IS_REFUNDED="isrefunded";
	public static final String LOGGER_EXCEPTION_TRACE="exceptionTrace";
	/**
	 * "tid" is also the value of TROPHY_ID, so these two constants are equal strings.
	 */
	public static final String LOGGER_TRANSACTION_ID="tid";
	public static final String LOGGER_IS_DISCARDED="isDiscarded";
	/**
	 * LOGGER_ORDER_ID holds "orderId" and ORDER_ID holds "OrderId". The values differ only in the
	 * case of the first letter.
	 */
	public static final String LOGGER_ORDER_ID="orderId";
	public static final String LOGGER_NOTIFICATION_ID="notificationId";
	public static final String LOGGER_HASH="hash";
	
	
	//Google In App Consatants start
	public static final String ORDER_ID = "OrderId";
	/**
	 * The values in this group start with a capital letter, except ACTION_SOURCE and CONSUMED.
	 * Keep the case exactly as written.
	 */
	public static final String PRODUCT_ID = "ProductId";
	public static final String ACTION_SOURCE = "actionSource";
	/**
	 * The constant name drops the "R" of "PURCHASE", but its value "PurchaseTime" keeps it, so
	 * search by the value.
	 */
	public static final String PUCHASE_TIME = "PurchaseTime";
	public static final String CONSUMED = "consumed";
	
	
	// MultiSelect Constants
	public static final String MYSTERY_ID = "mid";
	/**
	 * The three fish slot columns are numbered one to three in both name and value.
	 */
	public static final String FISH1_ID = "fish1_id";
	public static final String FISH2_ID = "fish2_id";
	public static final String FISH3_ID = "fish3_id";
	public static final String AWARDED = "awarded";

	/**
	 * REWARD_TYPE and REWARD_VALUE ("reward_type", "reward_value") are not the same strings as
	 * TRAINING_EVENT_REWARD_TYPE and TRAINING_EVENT_REWARD_VALUE, which hold "reward_item_type"
	 * and "reward_item_value".
	 */
	public static final String REWARD_TYPE = "reward_type";
	public static final String REWARD_VALUE= "reward_value";
	public static final String COMPLETE_TYPE= "complete_type";
	

	
	/**
	 * The name REFUNDED_USER_PERCENTAGE is longer than its value, which is only "percentage".
	 */
	public static final String REFUNDED_USER_PERCENTAGE = "percentage";
	
	// Refunded items name
	public static final String REFUNDED_ITEM_NAME = "refund_item_name";
	
	// resource Download DB constant
	public static final String DOWNLOAD_PATH = "downloadpath";
	
	//Tutorial onStep
	public static final String TUTORIAL_TITLE_1 ="tutorial_title_1";
	/**
	 * TUTORIAL_STEPS and TUTORIAL_TITLE_1 sit apart from the other numbered titles but follow the
	 * same lower-case value pattern.
	 */
	public static final String TUTORIAL_STEPS = "tutorial_steps";
	
	//Tutorial Steps
	public static final String TUTORIAL_TITLE_2 ="tutorial_title_2";
	/**
	 * Titles 2 to 12 each hold their own name in lower case. Title 1 is declared separately above.
	 */
	public static final String TUTORIAL_TITLE_3 ="tutorial_title_3";
	public static final String TUTORIAL_TITLE_4 ="tutorial_title_4";
	public static final String TUTORIAL_TITLE_5 ="tutorial_title_5";
	public static final String TUTORIAL_TITLE_6 ="tutorial_title_6";
	public static final String TUTORIAL_TITLE_7 ="tutorial_title_7";
	public static final String TUTORIAL_TITLE_8 ="tutorial_title_8";
	public static final String TUTORIAL_TITLE_9 ="tutorial_title_9";
	public static final String TUTORIAL_TITLE_10 ="tutorial_title_10";
	public static final String TUTORIAL_TITLE_11 ="tutorial_title_11";
	public static final String TUTORIAL_TITLE_12 ="tutorial_title_12";
	
	/**
	 * From here on, lower-case constants mostly hold values equal to their names. Where a value
	 * differs, the value is what gets looked up, not the name.
	 */
	public static final String cancel  ="cancel";
	public static final String retry  ="retry";
	public static final String restore = "restore";
	public static final String ok = "ok";
	public static final String  close ="close";
	public static final String  xp ="xp";
	
	/**
	 * The tutorial constants are grouped by step, with a body, a button and sometimes an xp or
	 * reward key in each group.
	 */
	public static final String tutorial_welcome_title ="tutorial_welcome_title";
    public static final String tutorial_welcome_body ="tutorial_welcome_body";
    public static final String tutorial_welcome_btn ="tutorial_welcome_btn";
    
    public static final String tutorial_exit_message ="tutorial_exit_message";
    public static final String tutorial_exit_btn ="tutorial_exit_btn";
    public static final String tutorial_continue_btn ="tutorial_continue_btn";
    
    /**
     * tutorial_clean_swipe and tutorial_clean_post_swipe are separate keys, and neither is the
     * same string as tutorial_cleantank_reward.
     */
    public static final String tutorial_clean_swipe ="tutorial_clean_swipe";
    public static final String tutorial_clean_complete_btn ="tutorial_clean_complete_btn";
    public static final String tutorial_cleantank_reward ="tutorial_cleantank_reward";
    public static final String tutorial_clean_post_swipe ="tutorial_clean_post_swipe";
    public static final String tutorial_feed_tap="tutorial_feed_tap";
    
    public static final String tutorial_breeding_speedup="tutorial_breeding_speedup";
    public static final String tutorial_breeding_speedup_btn="tutorial_breeding_speedup_btn";
    public static final String tutorial_breeding_complete="tutorial_breeding_complete";
    public static final String tutorial_breeding_complete_btn="tutorial_breeding_complete_btn";
    /**
     * The breeding group adds a cost key that the love and inf groups do not have.
     */
    public static final String tutorial_breeding_speedup_cost="tutorial_breeding_speedup_cost";
    
    public static final String tutorial_love_xp ="tutorial_love_xp";
    public static final String tutorial_love_complete_btn ="tutorial_love_complete_btn";
    public static final String tutorial_love_complete ="tutorial_love_complete";
    
    public static final String tutorial_inf_xp ="tutorial_inf_xp";
    public static final String tutorial_inf_complete_btn ="tutorial_inf_complete_btn";
    public static final String tutorial_inf_complete ="tutorial_inf_complete";
    
    public static final String checking_availability="checking_availability";
    public static final String use = "use";
    public static final String already_user_name = "already_user_name";
    /**
     * The constant invalid_user holds "invalid_username", so the value is longer than the name.
     */
    public static final String invalid_user  ="invalid_username";
    public static final String skip ="skip";
    public static final String unlocked_all  ="unlocked_all";
    public static final String available = "available";
    public static final String not_found = "not_found";
    public static final String invalid_friend_name = "invalid_friend_name";
    /**
     * The name uses "to_user" but the value ends in "for_user".
     */
    public static final String enter_bookmark_name_to_user = "enter_bookmark_name_for_user";
    public static final String friend_list_updated = "friend_list_updated";
    public static final String invalid_entry = "invalid_entry";
    public static final String invalid_bookmark = "invalid_bookmark";
    public static final String add_friends = "add_friends";
    public static final String no_internet_connection = "no_internet_connection";
    public static final String enter_your_name = "enter_your_name";
    public static final String change = "change";
	/**
	 * Singular and plural forms are separate keys: hour and hours here, and day and days further
	 * down. minute has no plural key.
	 */
	public static final String hour = "hour";
	public static final String hours = "hours";
	public static final String minute = "minute";
	public static final String inventory = "inventory";
	/**
	 * inventory and inventory1 are two distinct keys.
	 */
	public static final String inventory1 = "inventory1";
	public static final String price_forty_bucks = "price_forty_bucks";
	public static final String settings = "settings";
	/**
	 * The value "unable_to_download_all_resources" contains "all", which the constant name leaves
	 * out. unable_to_download_resources_retry keeps its name as its value.
	 */
	public static final String unable_to_download_resources ="unable_to_download_all_resources";
	public static final String tanks = "tanks";
	
	/**
	 * The training event message keys are numbered across their groups: intro 1–2, breed 3–6 and
	 * tank 7–9. A new message needs a number not already used.
	 */
	public static final String training_event_intro_message_1="training_event_intro_message_1";
	public static final String training_event_intro_message_2="training_event_intro_message_2";
	
	public static final String training_event_tank_message_7="training_event_tank_message_7";
	public static final String training_event_tank_message_8="training_event_tank_message_8";
	public static final String training_event_tank_message_9="training_event_tank_message_9";
	
	public static final String training_event_breed_message_3="training_event_breed_message_3";
	
	public static final String training_event_breed_message_4="training_event_breed_message_4";
	public static final String training_event_breed_message_5="training_event_breed_message_5";
	public static final String training_event_breed_message_6="training_event_breed_message_6";
	
	public static final String free="free";
	public static final String unable_to_download_resources_retry="unable_to_download_resources_retry";
	
	public static final String delete_user = "delete_user";
	public static final String adult_in = "adult_in";
	/**
	 * "pannel" is spelled the same way in the constant name and in its value, and again in
	 * store_pannel_adult and store_pannel_sell. Keys are matched as written.
	 */
	public static final String revive_pannel_heading  ="revive_pannel_heading";
	public static final String revive_fish_message = "revive_fish_message";
	public static final String revive_fish_flush_text = "revive_fish_flush_text";
	public static final String revive_fish_revive_text  = "revive_fish_revive_text";
	public static final String revive="revive";
	/**
	 * revive_friend_fish_confirmation, declared further down, belongs with these revive keys
	 * despite its position.
	 */
	public static final String revive_friend_fish_option_finished = "revive_friend_fish_option_finished";
	public static final String revive_friend_fish_older_version ="revive_friend_fish_older_version";
	
	public static final String  tap_fish_help ="tap_fish_help";
	public static final String buy_fish_coins = "buy_fish_coins";
	public static final String buy_fish_bucks = "buy_fish_bucks";
	
	public static final String breeding_popup_info_1 ="breeding_popup_info_1";
	public static final String breeding_popup_cost_info= "breeding_popup_cost_info";
	public static final String breeding_popup_reset_tank ="breeding_popup_reset_tank";
	/**
	 * lock_tank_sell_fish has companion keys for plants and decorations, lock_tank_sell_plant and
	 * lock_tank_sell_decoration, further down.
	 */
	public static final String lock_tank_sell_fish ="lock_tank_sell_fish";
	
	
	public static final String message_level_up ="message_level_up";
	public static final String level_up ="level_up";
	public static final String cannot_add_friend_header = "cannot_add_friend_header";
	public static final String cannot_set_user_name_header  ="cannot_set_user_name_header";
	public static final String breeding_popup_error_message_coins ="breeding_popup_error_message_coins";
	public static final String breeding_popup_error_message_bucks = "breeding_popup_error_message_bucks";
	public static final String about_mainmessage = "about_mainmessage";
	public static final String about_feedback = "about_feedback";
	/**
	 * The constant name is upper case, but its value is the lower-case "show_open_me_pop_up".
	 */
	public static final String SHOW_OPEN_ME_POP_UP ="show_open_me_pop_up";
	public static final String enter_friend_name = "enter_friend_name";
	public static final String friends ="friends";
	public static final String about_restoregame="about_restoregame"; 
	public static final String no_space_left_header ="no_space_left_header";
	public static final String no_space_left_message = "no_space_left_message";
	public static final String fail_restore_message = "fail_restore_message";
	public static final String unable_to_connect_header = "unable_to_connect_header";
	public static final String unable_to_connect_message = "unable_to_connect_message";
	public static final String unlocked ="unlocked";
	public static final String click_here = "click_here";
	public static final String connected_to_internet_to_play_tapfish= "connected_to_internet_to_play_tapfish";
	public static final String yes ="yes";
	public static final String no ="no";
	public static final String app_name = "app_name";
	public static final String news = "news";
	public static final String earn_free_fish_bucks = "earn_free_fish_bucks";
	public static final String tutorial_buying_complete = "tutorial_buying_complete";
	public static final String tutorial_buying_xp = "tutorial_buying_xp";
	public static final String tutorial_buying_tap = "tutorial_buying_tap";
	public static final String tutorial_buying_complete_btn ="tutorial_buying_complete_btn";
	
	public static final String tutorial_sell_complete = "tutorial_sell_complete";
	public static final String tutorial_sell_xp = "tutorial_sell_xp";
	public static final String tutorial_sell_tap = "tutorial_sell_tap";
	public static final String tutorial_sell_complete_btn ="tutorial_sell_complete_btn";
	
	/**
	 * thanks_for holds "thanks_for_purchasing", so the value extends the name.
	 */
	public static final String thanks_for = "thanks_for_purchasing";
	/**
	 * "thousad" is spelled the same in the name and the value.
	 */
	public static final String price_thousad_coins = "price_thousad_coins";
	public static final String coins = "coins";
	public static final String bucks_fishbucks = "bucks_fishbucks";
	public static final String bucks_buy = "bucks_buy";
	public static final String not_enough_bucks = "not_enough_bucks";
	public static final String not_enough_coins = "not_enough_coins";
	public static final String corrupt_game_state_title = "corrupt_game_state_title";
	public static final String corrupt_game_state_message = "corrupt_game_state_message";
	public static final String send_your_feedbacks ="send_your_feedbacks";
	public static final String about_tap_fish = "about_tap_fish";
	public static final String cant_add_more_than = "cant_add_more_than";
	public static final String message_feeding_neighbor = "message_feeding_neighbor";
	public static final String downloading  ="downloading";
	public static final String dots = "dots";
	public static final String remove_ads  ="remove_ads";
	
	public static final String buy="buy";
	public static final String dailybonus = "dailybonus";
	public static final String spintowin="spintowin";
	/**
	 * The digit in this key is part of the string. It is not a parameter.
	 */
	public static final String login_after_3_hours = "login_after_3_hours";
	public static final String store ="store";
	/**
	 * "prss" appears in both the name and the value.
	 */
	public static final String prss_claim_bucks = "prss_claim_bucks";
	public static final String message_on_gifting_without_rewards = "message_on_gifting_without_rewards";
	public static final String message_on_gifting_with_rewards = "message_on_gifting_with_rewards";
	public static final String congratulations_you_have_earned = "congratulations_you_have_earned";
	public static final String lock_tank_sell_plant = "lock_tank_sell_plant";
	public static final String lock_tank_sell_decoration = "lock_tank_sell_decoration";
	
	/**
	 * The billing_response_ keys share a common prefix followed by a response name. Each is a
	 * distinct string.
	 */
	public static final String billing_response_developer_error = "billing_response_developer_error";
	public static final String billing_response_user_canceled = "billing_response_user_canceled";
	public static final String billing_response_item_unavailable = "billing_response_item_unavailable";
	public static final String billing_response_billing_unavailable = "billing_response_billing_unavailable";
	public static final String billing_response_error = "billing_response_error";
	public static final String billing_response_item_not_owned = "billing_response_item_not_owned";
	public static final String billing_response_item_already_owned = "billing_response_item_already_owned";
	
	/**
	 * The iabhelper_ keys follow the same prefix-plus-condition pattern. iabhelper_error_base is
	 * one more key in the set, not a prefix for the others.
	 */
	public static final String iabhelper_bad_response="iabhelper_bad_response";
	public static final String iabhelper_user_cancelled="iabhelper_user_cancelled";
	public static final String iabhelper_unknown_purchase_response="iabhelper_unknown_purchase_response";
	public static final String iabhelper_missing_token="iabhelper_missing_token";
	public static final String iabhelper_unknown_error="iabhelper_unknown_error";
	public static final String iabhelper_send_intent_failed="iabhelper_send_intent_failed";
	public static final String iabhelper_remote_exception="iabhelper_remote_exception";
	public static final String iabhelper_verification_failed="iabhelper_verification_failed";
	public static final String iabhelper_error_base="iabhelper_error_base";
	public static final String iabhelper_not_setup="iabhelper_not_setup";
	public static final String iabhelper_async_operation_failed="iabhelper_async_operation_failed";
	public static final String iabhelper_unexpected_bundle_type="iabhelper_unexpected_bundle_type";
	
	public static final String dont_show_this_sponser="dont_show_this_sponser";
	
			/**
			 * These constants hold lower-case keys like the rest, despite their deeper
			 * indentation. bucks_heading holds "bucks_heading".
			 */
			public static final String day="day";
			public static final String days="days";
			public static final String bucks_heading = "bucks_heading";
			
			public static final String 	rename_fish_heading="rename_fish_heading";
			public static final String image_not_found="image_not_found";
			public static final String 	grows_in="grows_in";
			public static final String 	would_like_to_remove_ads="would_like_to_remove_ads";
			public static final String ads_removed_from_your_game = "ads_removed_from_your_game";
			public static final String remove="remove";
			/**
			 * ads_removal_failed holds "ads_removal_failed_try_again", which is longer than the
			 * name.
			 */
			public static final String ads_removal_failed="ads_removal_failed_try_again";
			public static final String thanks_for_supporting_us="thanks_for_supporting_us";


	
	public static final String breed_pushnotification_title = "breed_pushnotification_title";
	public static final String breed_pushnotification_desc = "breed_pushnotification_desc";
	/**
	 * "mystry" is spelled the same way in the name and the value.
	 */
	public static final String breed_mystry_lab_pushnotification_desc = "breed_mystry_lab_pushnotification_desc";
	
	public static final String message_cleaning_neighbor = "message_cleaning_neighbor";
	public static final String message_visiting_neighbor = "message_visiting_neighbor";
	public static final String message_visiting_neighbor_done = "message_visiting_neighbor_done";
	
	/**
	 * message_tank_clean1 to message_tank_clean3 run as one numbered sequence.
	 */
	public static final String message_tank_clean1 = "message_tank_clean1";
	public static final String message_tank_clean2 = "message_tank_clean2";
	public static final String message_tank_clean3 = "message_tank_clean3";
	

	/**
	 * The numeric suffixes are part of each key's text, and each of these four values is a
	 * separate key.
	 */
	public static final String message_login_coins_earn_1_5 = "message_login_coins_earn_1_5";
	public static final String message_login_coins_earn_6_10 = "message_login_coins_earn_6_10";
	public static final String message_login_coins_earn_11_30 = "message_login_coins_earn_11_30";
	public static final String message_login_coins_earn_31 = "message_login_coins_earn_31";
	
	/**
	 * SKIN ("skin") differs in case from FRIEND_SKIN ("Skin").
	 */
	public static final String SKIN = "skin";
	
	public static final String bubble_event_pop_notification = "bubble_event_pop_notification";
	
	
	/**
	 * The name has a capital "M" in "Message", but the value is all lower case,
	 * "event_expiry_gifting_message".
	 */
	public static final String event_expiry_gifting_Message = "event_expiry_gifting_message";
	public static final String pushnotification_goal = "pushnotification_goal";
	
	public static final String tf_restart_game_dialog_btn_text ="tf_restart_game_dialog_btn_text";
	public static final String tf_restart_game_dialog_msg ="tf_restart_game_dialog_msg";
	
	//Bubble Event constants
	public static final String bubble_fish_welcome_Message  = "bubble_event_wellcome_message";
	/**
	 * bubble_fish_welcome_Message holds "bubble_event_wellcome_message", whose words differ from
	 * its name. This key and event1_tankfull_msg, unlike its neighbours, hold values that must be
	 * searched for by their literal.
	 */
	public static final String bubbleevent_tankfull_msg = "bubbleevent_tankfull_msg";
	/**
	 * The reversed modifier order, "final static", has the same meaning in an interface.
	 */
	public final static String event1_tankfull_msg = "event1_tankfull_msg";
	
	public static final String revive_friend_fish_confirmation = "revive_friend_fish_confirmation";
	
	
	

	public static final String inapp_deactivated_tapfish="inapp_deactivated_tapfish";
	public static final String detail_popup_flip = "detail_popup_flip";
	public static final String detail_popup_selling_price ="detail_popup_selling_price";
	/**
	 * message_tank_full ("message_tank_full") and messge_tank_full ("messge_tank_full") are two
	 * distinct keys whose values differ by one letter.
	 */
	public static final String message_tank_full = "message_tank_full";
	public static final String move = "move";
	public static final String no_breedable_buy_now = "no_breedable_buy_now";
	public static final String no_limited_breedable_buy_now = "no_limited_breedable_buy_now";
	public static final String please_enter_valid_bookmark = "please_enter_valid_bookmark";
	public static final String enter_valid_name = "enter_valid_name";
	/**
	 * enter_udid pairs by name with FRIEND_UDID's column "udid", but the two values are different
	 * strings.
	 */
	public static final String enter_udid="enter_udid";
	
	
	/**
	 * The three restore messages and message_loading_home are separate keys, each holding its own
	 * name.
	 */
	public static final String message_restore_game="message_restore_game";
	public static final String message_restore_game_acquiring="message_restore_game_acquiring";
	public static final String message_restore_game_parsing="message_restore_game_parsing";
	public static final String message_loading_home="message_loading_home";
	public static final String social="social";
	public static final String loading_tank="loading_tank";
	public static final String breed="breed";
	public static final String trophies="trophies";
	public static final String trophy_unlocked ="trophy_unlocked";
	public static final String sell="sell";
	/**
	 * These two names are shorter than their values, which contain "and_helping_support_us".
	 */
	public static final String fish_bucks_helping="fish_bucks_and_helping_support_us";
	public static final String fish_coins_helping="fish_coins_and_helping_support_us";
	
	
	/**
	 * EVENT1_NAME is upper case but holds the lower-case "event1_name", in the same style as
	 * event1_tankfull_msg.
	 */
	public static final String EVENT1_NAME="event1_name";
	
	// event deepdive game constants
	public static final String deepdive_event_expire="deepdive_event_expire";
	public static final String deepdive_free_superdive="deepdive_free_superdive";
	
	
	//SpeedUp
	public static final String speed_up="speed_up";
	/**
	 * speedup_already_adult and trainingevent_speedup_already_hatched each hold their own name as
	 * their value.
	 */
	public static final String speedup_already_adult="speedup_already_adult";
	public static final String trainingevent_speedup_already_hatched="trainingevent_speedup_already_hatched";
	public static final String speedup_notification_message="speedup_notification_message";
	
	/**
	 * RATE_APP_MESSAGE has an upper-case name and the lower-case value "rate_app_message".
	 */
	public static final String RATE_APP_MESSAGE="rate_app_message";
	
	
	public static final String widget_message="widget_message";
	
	
	public static final String bonus_package_description="bonus_package_description";
	
	/**
	 * The value "messge_tank_full" is not the same string as message_tank_full, so the two keys
	 * are looked up separately.
	 */
	public static final String messge_tank_full = "messge_tank_full";
	public static final String first_time_welcome_screen = "first_time_welcome_screen";
	
	public static final String neighbor_popup_wait_message = "neighbor_popup_wait_message";
	
	// Further string resource keys
	public static final String background_name = "background_name";
	/**
	 * bucks holds "bucks", the same string as USER_BUCKS. bucks_dot holds "bucks." with a trailing
	 * period, as the constant name describes.
	 */
	public static final String bucks = "bucks";
	public static final String bucks_dot = "bucks.";
	public static final String bucks_questionmark = "bucks_questionmark";
	public static final String characters_must_length = "characters_must_length";
	/**
	 * coins_dot holds "coins." with its period, and fish_column holds "fish:" with a colon. The
	 * punctuation is part of each key.
	 */
	public static final String coins_dot = "coins.";
	/**
	 * default_tank_name holds the key "default_tank_name". DEFAULT_TANK_NAME holds the readable
	 * "Tank 1".
	 */
	public static final String default_tank_name = "default_tank_name";
	public static final String delete_user_from_list = "delete_user_from_list";
	public static final String featured = "featured";
	public static final String finding_friend = "finding_friend";
	public static final String fish_bucks_purchased = "fish_bucks_purchased";
	public static final String fish_coins_purchased = "fish_coins_purchased";
	public static final String fish_column = "fish:";
	public static final String fish_eggs = "fish_eggs";
	/**
	 * The fish_popup_ keys cover age stages, hunger levels, prices and actions, and each value
	 * equals its name.
	 */
	public static final String fish_popup_adult = "fish_popup_adult";
	public static final String fish_popup_adult_sell_price = "fish_popup_adult_sell_price";
	public static final String fish_popup_age = "fish_popup_age";
	public static final String fish_popup_baby = "fish_popup_baby";
	public static final String fish_popup_bred = "fish_popup_bred";
	public static final String fish_popup_breedable = "fish_popup_breedable";
	public static final String fish_popup_current_sell_price = "fish_popup_current_sell_price";
	public static final String fish_popup_happiness = "fish_popup_happiness";
	public static final String fish_popup_hunger = "fish_popup_hunger";
	/**
	 * Hunger has three keys, hungry, nothungry and starving, each a separate string.
	 */
	public static final String fish_popup_hunger_hungry = "fish_popup_hunger_hungry";
	public static final String fish_popup_hunger_nothungry = "fish_popup_hunger_nothungry";
	public static final String fish_popup_hunger_starving = "fish_popup_hunger_starving";
	public static final String fish_popup_left = "fish_popup_left";
	public static final String fish_popup_ready_sell = "fish_popup_ready_sell";
	public static final String fish_popup_rename = "fish_popup_rename";
	public static final String fish_popup_teenager = "fish_popup_teenager";
	public static final String fish_popup_toddler = "fish_popup_toddler";
	/**
	 * fishbucks ("fishbucks") and bucks_fishbucks ("bucks_fishbucks") are different keys.
	 */
	public static final String fishbucks = "fishbucks";
	public static final String foodbrick_exists = "foodbrick_exists";
	public static final String foodbrick_last_for = "foodbrick_last_for";
	public static final String foodbrick_popup_heading = "foodbrick_popup_heading";
	/**
	 * foodbrick_exists and foodbrick_last_for drop the "popup" word that the three
	 * foodbrick_popup_ keys include.
	 */
	public static final String foodbrick_popup_less_than_a_min = "foodbrick_popup_less_than_a_min";
	public static final String foodbrick_popup_remaining_time_heading = "foodbrick_popup_remaining_time_heading";
	public static final String love = "love";
	/**
	 * The three maximum_distinct_ keys differ only in the item kind, decoration, fish or plant.
	 */
	public static final String maximum_distinct_decoration_message = "maximum_distinct_decoration_message";
	public static final String maximum_distinct_fish_message = "maximum_distinct_fish_message";
	public static final String maximum_distinct_plant_message = "maximum_distinct_plant_message";
	public static final String message_feed_fish = "message_feed_fish";
	public static final String move_to_tank = "move_to_tank";
	public static final String not_enough_fishbucks = "not_enough_fishbucks";
	public static final String offer_bucks_added = "offer_bucks_added";
	public static final String offer_coins_added = "offer_coins_added";
	public static final String pointer = "pointer";
	public static final String rename_tank_heading = "rename_tank_heading";
	/**
	 * The sell_decoration_plant keys are numbered 1 to 3.
	 */
	public static final String sell_decoration_plant_msg_1 = "sell_decoration_plant_msg_1";
	public static final String sell_decoration_plant_msg_2 = "sell_decoration_plant_msg_2";
	public static final String sell_decoration_plant_msg_3 = "sell_decoration_plant_msg_3";
	public static final String sell_for = "sell_for";
	/**
	 * The sell_popup_question_1 keys come in parts 1 to 5. Each part is a separate key with its
	 * own value.
	 */
	public static final String sell_popup_question_1_part1 = "sell_popup_question_1_part1";
	public static final String sell_popup_question_1_part2 = "sell_popup_question_1_part2";
	public static final String sell_popup_question_1_part3 = "sell_popup_question_1_part3";
	public static final String sell_popup_question_1_part4 = "sell_popup_question_1_part4";
	public static final String sell_popup_question_1_part5 = "sell_popup_question_1_part5";
	public static final String store_pannel_adult = "store_pannel_adult";
	public static final String store_pannel_sell = "store_pannel_sell";
	public static final String tank_love_done = "tank_love_done";
	public static final String tank_love_refused = "tank_love_refused";
	/**
	 * The new-tank cost messages come in parts 1 and 2, and the not-enough-level message also
	 * comes in two parts.
	 */
	public static final String tank_new_tank_cost_message_1 = "tank_new_tank_cost_message_1";
	public static final String tank_new_tank_cost_message_2 = "tank_new_tank_cost_message_2";
	public static final String tank_new_tank_name = "tank_new_tank_name";
	public static final String tank_new_tank_not_enough_level_part1 = "tank_new_tank_not_enough_level_part1";
	public static final String tank_new_tank_not_enough_level_part2 = "tank_new_tank_not_enough_level_part2";
	public static final String tank_new_tank_not_enough_message = "tank_new_tank_not_enough_message";
	/**
	 * tank_sell_adult_fish comes in parts 1 to 3. tank_sell_no_adult_fish is a single key.
	 */
	public static final String tank_sell_adult_fish_part1 = "tank_sell_adult_fish_part1";
	public static final String tank_sell_adult_fish_part2 = "tank_sell_adult_fish_part2";
	public static final String tank_sell_adult_fish_part3 = "tank_sell_adult_fish_part3";
	public static final String tank_sell_no_adult_fish = "tank_sell_no_adult_fish";
	public static final String tutorial_popup_continue = "tutorial_popup_continue";
	public static final String tutorial_popup_heading = "tutorial_popup_heading";
	/**
	 * tutorial_popup_message1 to tutorial_popup_message9 put no underscore before the number,
	 * unlike tutorial_title_1 to tutorial_title_12.
	 */
	public static final String tutorial_popup_message1 = "tutorial_popup_message1";
	public static final String tutorial_popup_message2 = "tutorial_popup_message2";
	public static final String tutorial_popup_message3 = "tutorial_popup_message3";
	public static final String tutorial_popup_message4 = "tutorial_popup_message4";
	public static final String tutorial_popup_message5 = "tutorial_popup_message5";
	public static final String tutorial_popup_message6 = "tutorial_popup_message6";
	public static final String tutorial_popup_message7 = "tutorial_popup_message7";
	public static final String tutorial_popup_message8 = "tutorial_popup_message8";
	public static final String tutorial_popup_message9 = "tutorial_popup_message9";
	public static final String unable_to_connect_paypal = "unable_to_connect_paypal";
	public static final String unable_to_restore = "unable_to_restore";
	/**
	 * you_dont_have_enough_bucks is a separate key from not_enough_bucks and not_enough_fishbucks,
	 * so each holds its own distinct value.
	 */
	public static final String you_dont_have_enough_bucks = "you_dont_have_enough_bucks";
}
