/*
 * Holds the game's shared constants as fields of an interface, so every field is implicitly
 * public, static and final and is read by name from any class that imports or implements it. Most
 * values are compile-time constants that the compiler copies into each class that uses them, so
 * changing one means recompiling those classes. The path fields built from AppDataFolder.get() are
 * not constants; they are computed once, when the interface is first initialized, and keep that
 * value afterwards. The rest are string keys, SQL fragments and String.format templates, numeric
 * codes for widgets, stores, tutorial steps and fish states, durations written as products of 60,
 * and small enums that pair each constant with a fixed code.
 */
package com.dalrinor.tapfish.common;

public interface TapFishConstant {

	/**
	 * Because it calls AppDataFolder.get(), this is evaluated once at interface initialization. It
	 * equals DB_PATH followed by "tapfish.sqlite", so a later change of data folder is not
	 * reflected here.
	 */
	public static final String FISH_DB = AppDataFolder.get() + "/databases/tapfish.sqlite";
	/**
	 * The literal fits in an int (below 2147483647), so it needs no L suffix and is widened to
	 * long. The gap to UPPER_THRESHOLD is 1325316953 - 1293867353 = 31449600 seconds, exactly 364
	 * days of 86400 seconds.
	 */
	public static final long LOWER_THRESHOLD = 1293867353; // epoch seconds, 1 Jan 2011
	public static final long UPPER_THRESHOLD = 1325316953L; // epoch seconds, 31 Dec 2011

	// These are the widgets in the TapFish App
	public static final byte POINTER_SELECTED = 0;
	/**
	 * Widget codes in this group take each value from 0 to 11 exactly once. LOVE_SELECTED supplies
	 * 6 further down, so no two widgets share a code.
	 */
	public static final byte FEED_SELECTED = 1;

	public static final byte FISH_EGG_SELECTED = 2;
	public static final byte BREED_SELECTED = 3;
	public static final byte STORE_SELECTED = 4;
	public static final byte SELL_SELECTED = 5;
	/**
	 * Declared short, unlike its neighbours. The value 7 is a constant expression that fits in a
	 * byte, so it can still be assigned to a byte variable or used as a case label without a cast.
	 */
	public static final short CLEAN_SELECTED = 7;

	public static final byte TROPHY_SELECTED = 8;
	public static final byte NEIGHBOUR_SELECTED = 9;
	public static final byte COINS_SELECTED = 10;
	public static final byte FISH_BUCKS_SELECTED = 11;

	/**
	 * Fills the gap between SELL_SELECTED (5) and CLEAN_SELECTED (7).
	 */
	public static final byte LOVE_SELECTED = 6;
	public static final String GAMESKIN = "TapFish";
	public static final String ADS_BUY_PRICE = "ADS_BUY_PRICE";
	public static final String ADMOB_STATUS = "ADMOB_STATUS";
	public static final String ADMOB_DURATION = "ADMOB_DURATION";
	public static final String CURRENCY_STORE_NAME = "Currency";
	public static final byte BUY_ADS_BUCKS = 10;
	// common constants
	public static final byte MOVING = 1;
	public static final byte HUNGRY = 1;
	public static final short FOOD_RECT_HEIGHT = 250;
	public static final short FOOD_RECT_WIDTH = 250;

	public static final short DISPERSE_RECT_HEIGHT = 200;
	public static final short DISPERSE_RECT_WIDTH = 200;
	public static final String COMMA = ",";
	public static final String EMPTY_STRING = "";
	public static final String ONE_UNDERSCORE = "_";
	public static final String s_ = "s_";
	public static final String l_ = "l_";
	public static final String r = "r";
	public static final String DOT_PNG = ".png";
	public static final String TRUE = "True";
	/**
	 * pref_lastDay and record_lastday hold this same text "lastday", so all three name the same
	 * key or column. Editing one of them does not change the others.
	 */
	public static final String dailyspinLastDay = "lastday";
	public static final String dailyspinShownToday = "thebeatlesrocks";
	public static final String dailyspinToday = "Today";
	public static final String dailyspin_ = "dailyspin_";
	public static final String dailyspin_jackspotMessage = "Jackspot Spin";
	/**
	 * Takes one %s argument. For example, String.format with DEFAULT_FISH_NAME gives "Tank was
	 * full so Green Snapper moved to the inventory".
	 */
	public static final String dailyspin_move_to_InventoryMessage = "Tank was full so %s moved to the inventory";
	public static final String dailyspin_jackpotHeading = "WooHoo !";
	public static final String dailyspin_claimHeading = "Awesome !";
	public static final String dailyspin_RewardMessage = "You have received %s !";
	/**
	 * Needs two arguments. String.format throws MissingFormatArgumentException if given fewer. The
	 * next template and both spinForFree "notofVI"/"notforVI" templates have identical text.
	 */
	public static final String dailyspin_RewardMessagenotforVI = "You have received %s %s!";
	public static final String dailyspin_RewardMessagenotofVI = "You have received %s %s!";
	public static final String spinForFree_RewardMessagenotofVI = "You have received %s %s!";
	public static final String spinForFree_claimHeading = "Awesome !";
	public static final String dailyspin_firstlogintime = "lasttime";
	public static final String dailyspin_lastlogintime = "lsat";
	public static final String dailyspin_lastshownday = "isshown";
	public static final String dailyspin_showpopupday = "dailyspinday";
	public static final String dailyspin_downloading = "isitdownloading";
	public static final String dailyspin_downloadingvi = "downloadingvi";
	public static final String dailyspin_loginfirsttime = "firsttimelogin";
	public static final String spinForFree_RewardMessagenotforVI = "You have received %s %s!";
	public static final String pref_lastDay = "lastday";
	public static final String pref_yesterday = "lastclaimtime";
	public static final String dailyspinlastlocalTime = "lastlocaltime";
	public static final String pref_lastClaimDay = "lastclaimday";
	public static final String pref_lastday = "day";
	public static final String DAILYSPIN_FIFTH_DAYDATA = "DAILYSPIN_FIFTH_DAYDATA";
	/**
	 * Version number for the daily-spin database, named alongside its folder and file name below.
	 */
	public static final int dailySpin_databaseVersion = 1;
	/**
	 * Ends with a slash, so appending dailySpin_databaseName gives the folder followed by
	 * "/dailyspindb.sqlite". Like the other AppDataFolder paths, it is fixed at interface
	 * initialization.
	 */
	public static final String dailySpin_databasepath = AppDataFolder.get() + "/databases/";
	public static final String dailySpin_databaseName = "dailyspindb.sqlite";
	/**
	 * Formatted with a column and a value. For example, record_day1 and "x" give "UPDATE
	 * dailyspinRecord SET day1 = 'x'". The statement has no WHERE clause, so it applies to every
	 * row of dailyspinRecord.
	 */
	public static final String query_updateDayRecord = "UPDATE dailyspinRecord SET %s = '%s'";
	public static final String dailySpinTable = "dailyspinRecord";
	public static final String record_lastday = "lastday";
	public static final String record_yesterday = "yesterday";
	public static final String record_day1 = "day1";
	public static final String record_day2 = "day2";
	public static final String record_day3 = "day3";
	public static final String record_day4 = "day4";
	public static final String record_day5 = "day5";
	/**
	 * Both placeholders are %d, so the arguments must be integer types; String.format throws
	 * IllegalFormatConversionException for a String. The arguments 5 and 4 yield "UPDATE
	 * dailyspinRecord SET lastday = 5 ,yesterday = 4".
	 */
	public static final String query_updateLastDayandYesterDay = "UPDATE dailyspinRecord"
			+ " SET lastday = %d ," + "yesterday = %d";
	public static final String query_getallrecord = "SELECT * from dailyspinRecord";
	/**
	 * Formatting these with an int builds per-day names. For example, dailyspin_day with 3 gives
	 * "day3", the same text as record_day3, and dailyspin_vi with 3 gives "vi3".
	 */
	public static final String dailyspin_vi = "vi%d";
	public static final String dailySpinPK = "ds_id";
	public static final String dailyspin_day = "day%d";
	public static final String dailyspin_infoday = "infoday%d";
	public static final String specialfish = "specialfish";
	public static final String default_ = "default";
	public static final String consectiveness_breaks = "yup";
	/**
	 * TAP_STORE_SCHEMA. Values for all tables.
	 **/
	public static final byte STORE_VISIBLE_ID = 2;
	public static final byte BACKGROUND_STORE_ID = 1;
	public static final byte POSITION = 9;
	/**
	 * Position 0 of a store row. The store positions named in this group are 0, 1, 2, 3, 8, 9, 12,
	 * 13 and 16, each used once. BACKGROUND_STORE_ID sits among them with value 1, the same as
	 * BACKGROUND_STOREID below.
	 */
	public static final byte ID = 0;
	public static final byte NAME = 3;
	public static final byte IS_ACTIVE = 8;
	public static final byte STORE_ZIP_INDEX = 13;
	public static final byte STORE_DEVICES = 16;
	public static final byte STORE_THUMB_INDEX = 12;

	/** TAP_CATEGORY_SCHEMA. INdex for all the category table **/
	public static final byte CATEGORY_VISIBLE_ID = 1;
	/**
	 * Category positions run 1 to 6 in the order visible id, name, description, active, new,
	 * local.
	 */
	public static final byte CATEGORY_NAME = 2;
	public static final byte CATEGORY_DESC = 3;
	public static final byte CATEGORY_ACTIVE = 4;
	public static final byte CATEGORY_NEW = 5;
	public static final byte CATEGORY_LOCAL = 6;

	/**
	 * Same value, 5, as FISH_STORE_ID and TF_FISH_STORE_ID. Changing one leaves the others at 5.
	 */
	public static final byte DEFAULT_FISH_STOREID = 5;
	public static final byte DEFAULT_FISH_VIRTUALITEMID = 1;
	public static final byte DEFAULT_FISH_CATEGORYID = 1;
	public static final String DEFAULT_FISH_NAME = "Green Snapper";
	public static final byte DEFAULT_FISH_ISBREEDABLE = 1;
	/**
	 * 4 * 60 * 60 = 14400, four hours expressed in seconds. The product is computed as an int and
	 * then widened to long.
	 */
	public static final long DEFAULT_FISH_ADULT_AGE = 4 * 60 * 60;

	public static final String BACKGROUNDS_STORE_NAME = "Backgrounds";
	public static final String BREEDMYSERYLAB_STORE_NAME = "MysteryLab";
	public static final String BREEDINGLAB_STORE_NAME = "BreedingLab";
	public static final String BREEDED_STORE_NAME = "Breeded";
	public static final String FISHEGGS_STORE_NAME = "Fish Eggs";
	public static final String FOODBRICKS_STORE_NAME = "Food Bricks";
	public static final String DECORATIONS_STORE_NAME = "Decorations";
	public static final String PLANT_STORE_NAME = "Plant";
	public static final String LANGUAGES_STORE_NAME = "LanguageResources";
	public static final String EVENT_STORE_NAME = "Events";
	/**
	 * Equal to BACKGROUND_STORE_ID above. Both are 1.
	 */
	public static final byte BACKGROUND_STOREID = 1;
	public static final byte BACKGROUND_VIRTUALITEMID = 28;
	public static final byte BACKGROUND_CATEGORYID = 8;
	public static final byte BREED_STORE_ID = 2;
	public static final byte DECORATION_STORE_ID = 4;
	public static final byte PLANT_STORE_ID = 6;
	public static final byte FISH_STORE_ID = 5;
	public static final byte FOODBRICK_STORE_ID = 7;
	/**
	 * Unlike the other store ids, this one is text. It must be compared with equals, or parsed
	 * first, for example Integer.parseInt giving 15, before comparing with numeric ids.
	 */
	public static final String EVENT_STORE_ID = "15";
	public static final byte TF_FISH_STORE_ID = 5;

	/**
	 * Fish-state codes in this file are ALIVE 0, DEAD 2 and DEAD_FLOATING 3; no constant here
	 * takes 1.
	 */
	public static final byte ALIVE = 0;
	public static final byte DEAD_FLOATING = 3;
	public static final byte ALGAE_EATER_CATEGORY_ID = 7;

	public static final String PRICE = "price";
	public static final String BUCKS = "bucks";
	public static final String COINS = "coins";
	/**
	 * The text equals default_ + ONE_UNDERSCORE + COINS, that is "default" + "_" + "coins". The
	 * three keys below follow the same "default_" pattern.
	 */
	public static final String _coins = "default_coins";
	public static final String _fishbucks = "default_fishbucks";
	public static final String _inapp = "default_inapp";
	public static final String _USD = "default_USD";

	public static final String DEVICE_BOOTED = "device.booted";

	public final static byte BREED_CATEGORY_ID = 0;
	public final static byte DEAD = 2;
	/**
	 * HATCHING 0, FEEDING 2, INCREASE_HAPPINESS 3 and FOODBRICK_FEEDING 4 reuse numbers that also
	 * appear among the fish-state and category codes. A raw number therefore only has meaning
	 * together with the field it was read from.
	 */
	public final static byte HATCHING = 0;
	public final static byte FEEDING = 2;
	public final static byte INCREASE_HAPPINESS = 3;
	public final static byte FOODBRICK_FEEDING = 4;
	public static final String FISH_REVIVE_COUNT = "FISH_REVIVE_COUNT";
	public static final String FISH_LAST_REVIVE_TIME = "FISH_LAST_REVIVE_TIME";

	public static final String SERVER_INSTALL_TIME = "";
	public static final String LOCAL_INSTALL_TIME = "";
	public static final String Current_Local_Time = "currentLocalTime";
	public static final byte SYSTEM_TIME_MODE = 1;
	public static final byte SERVER_TIME_MODE = 2;
	/**
	 * 2 * 24 * 60 * 60 = 172800 seconds, two days.
	 */
	public static final int DEAD_TIME = 2 * 24 * 60 * 60;
	/**
	 * 36 * 60 * 60 = 129600 seconds, 36 hours, computed as an int and widened to long.
	 */
	public static final long TIME_BETWEEN_DIRT = 36 * 60 * 60;
	public static final byte TOTAL_DIRT_PARTICLES = 63;
	/**
	 * 705 * 60 = 42300 seconds, 11 hours 45 minutes.
	 */
	public static final int MAXIMUM_HUNGRY_TIME = 705 * 60;
	public static final String INAPP_SERVER_BUCKS_ON_CONNECT = "INAPP_SERVER_BUCKS_ON_CONNECT";;
	public static final String INAPP_SERVER_COINS_ON_CONNECT = "INAPP_SERVER_COINS_ON_CONNECT";;

	public static final String INAPP_BUCKS_ADDED_ON_CONNECT = "INAPP_BUCKS_ADDED_ON_CONNECT";;
	public static final String INAPP_COINS_ADDED_ON_CONNECT = "INAPP_COINS_ADDED_ON_CONNECT";;
	public static final String OFFERS_BUCKS_ADDED_ON_CONNECT = "OFFERS_BUCKS_ADDED_ON_CONNECT";;
	public static final String OFFERS_COINS_ADDED_ON_CONNECT = "OFFERS_COINS_ADDED_ON_CONNECT";;
	public static final String IS_CONNECT_SUCCESS_CALLED = "IS_CONNECT_SUCCESS_CALLED";

	public static final String NEIGHBOR_XPS = "NEIGHBOR_XPS";
	public static final String NEIGHBOR_COINS = "NEIGHBOR_COINS";
	public static final String NEIGHBOR_INAPP_COINS_ADDED = "NEIGHBOR_INAPP_COINS_ADDED";
	public static final String NEIGHBOR_INAPP_BUCKS_ADDED = "NEIGHBOR_INAPP_BUCKS_ADDED";

	public static final int PAYPAL_REQUEST_CODE = 1000;

	/**
	 * Declared byte, so the limit cannot exceed 127 without also widening the type. This holds for
	 * the other byte maximums in this file, such as MAXIMUM_FRIENDS at 100.
	 */
	public static final byte MAXIMUM_FISH_COUNT = 50;
	public static final short MAXIMUM_DISTINCT_FISH = 25;
	public static final byte MAXIMUM_PLANT_COUNT = 50;
	public static final byte MAXIMUM_DISTINCT_PLANT = 13;
	public static final String SCRIPT_FOR_RESTORE_TIME = "SCRIPT_FOR_RESTORE_TIME";

	public static final String _rewardpoints = "_rewardpoints";
	public static final String _canbebreeded = "_canbebreeded";
	public static final String _timetoadulthood = "_timetoadulthood";
	public static final String _parentx = "_parentx";
	public static final String _parenty = "_parenty";
	public static final String _levelrequired = "_levelrequired";
	public static final String _animationsetcount = "_animationsetcount";
	public static final String _happiness = "_happiness";
	public static final String _foodbricktime = "_foodbricktime";
	public static final String _animateable = "_animateable";
	public final static String _XP = "_xp";
	public final static String _TRUE = "true";
	public final static String adultsellprice = "adultsellprice";
	public final static String timetoadult = "timetoadult";
	public final static String trophyrequired = "trophyrequired";
	public final static String userGmailAccount = "userGmailAccount";
	public final static String status = "status";
	public static final String total_uses = "total_uses";
	public static final int BOAST_HOURS = 3;
	public final static String position_x = "position_x";
	public final static String position_y = "position_y";
	public final static String width = "width";
	public final static String height = "height";
	public final static String selected = "selected";
	public final static String OBJECT_TYPE = "object_type";
	public final static String EVENT_LIFE_TIME = "lifeTime";
	public final static String EVENT_SCREEN_NO = "screenNo";
	public final static String EVENT_ITEM_IN_TANKS = "attaction_Items";
	public final static String EVENT_CHANCE_PERCENT = "chancePercent";
	public final static String EVENT_CHANCE_PERCENT_UI = "chancePercentUI";
	public final static String EVENT_TRY_COUNT = "tryCount";
	public final static String EVENT_BREED_COUNT = "breedCount";
	public final static String EVENT_UNLIMITED_CHANCES = "unlimitedChance";
	public final static String EVENT_TRY_TIME = "tryTime";
	public final static String EVENT_START_TIME = "startTime";
	public static final int TF_EVENT_CATCH_TRY_MAX_TRY_COUNT = 4;
	public static final long TF_EVENT_CATCH_TRY_TIME_PERIOD = 6000;
	public static final String TF_EVENT_CATCH_TRY_COUNT_KEY = "TF_EVENT_CATCH_TRY_COUNT_KEY";
	public static final String TF_EVENT_CATCH_TRY_TIME_KEY = "TF_EVENT_CATCH_TRY_TIME_KEY";
	public static final String TF_EVENT_HELP_URL = "http://service.example/help/fish_event.html";
	public static final String TF_HELP_EVENT_TITLE = "Event Help";
	public static final String TF_HELP_TITLE = "Help";
	public static final String TF_HELP_URL = "https://service.example/help/fish.html";
	public static final String TF_ATTR_DONT_SHOW_IN_STORE = "_dont_show_in_store";
	public static final String TF_URL_SOCIAL_ACTIONS = "http://notifications.example/neighborAction";
	public static final String TF_URL_SOCIAL_ACTIONS_ACK = "http://notifications.example/ackNeighborAction";
	public static final String CLEAN_FEED_BASE_URL_KEY = "cleanFeedBaseUrl";
	public static final String CLEAN_FEED_ACK_URL_KEY = "cleanFeedAckUrl";
	public static final String USD_PRICE = "USD";
	public static final String REMOVE_ADS_PRICE = "removeAdsBucks";

	/**
	 * A fully qualified class name kept as plain text. Moving or renaming that class is not caught
	 * by the compiler, and any lookup by this name fails at run time instead.
	 */
	public final static String TAPFISH_CONNECT_CLASS = "com.dalrinor.bean.StoreVirtualItem";
	// DB Location
	public static final String DB_PATH = AppDataFolder.get() + "/databases/";
	/**
	 * The download paths lie under "/download/" in the same data folder. DB_PATH and
	 * RESTORE_LOCATION have identical text.
	 */
	public static final String NEIGHBOUR_DOWNLOAD_PATH = AppDataFolder.get() + "/download/neighbor/";
	public static final String RESTORE_LOCATION = AppDataFolder.get() + "/databases/";
	public static final String RESTORE_DOWNLOAD_PATH = AppDataFolder.get() + "/download/restore/";

	/**
	 * 20 * 24 * 60 * 60 = 1728000 and 4 * 24 * 60 * 60 = 345600 seconds. Both products are
	 * computed in int arithmetic before widening to long, so a factor large enough to pass
	 * 2147483647 (about 24855 days) would overflow before widening.
	 */
	public static final long TWENTY_DAYS_BACK = 20 * 24 * 60 * 60;
	public static final long FOUR_DAYS_BACK = 4 * 24 * 60 * 60;

	/** Configurables */
	public static final byte MAXIMUM_DECORATION_COUNT = 50;
	public static final byte MAXIMUM_DISTINCT_DECORATION = 12;
	/**
	 * A literal with a leading zero is octal in Java. 01 is 1, 010 would be 8, and 08 does not
	 * compile.
	 */
	public static final byte MAXIMUM_FOODBRICK_COUNT = 01;
	public static final byte MAXIMUM_FRIENDS = 100;
	public static final byte MAXIMUM_RETRY_COUNT = 5;

	// How much Fish to shower.
	public static final int shower_items_number = 50;
	// How long to shower.
	public static final float shower_items_time = 9000;

	public static final String ONE_SPACE = " ";

	public static final byte MAXIMUM_BOOKMARKS = 100;

	public static final String BOOKMARK = "BOOKMARK";

	public static final String FORWARD_SLASH = "/";

	/* Neighbor visit related configurables. */
	public static final long NEIGHBOR_TIME_BETWEEN_VISITS = 2 * 60 * 60;
	/**
	 * Together with NEIGHBOR_TIME_BETWEEN_VISITS, which is 2 * 60 * 60 = 7200 seconds, this caps
	 * the work allowed per neighbor visit at 10 operations. The three string keys that follow name
	 * where the visit time and counts are kept.
	 */
	public static final int NEIGHBOR_MAXIMUM_OPERATION_COUNT = 10;
	public static final String NEIGHBOR_LAST_VISIT = "NEIGHBOR_LAST_VISIT";
	public static final String NEIGHBOR_TOTAL_OPERATION_COUNT = "NEIGHBOR_TOTAL_OPERATION_COUNT";
	public static final String NEIGHBOR_TOTAL_OPERATION_DONE_TIME = "NEIGHBOR_TOTAL_OPERATION_DONE_TIME";
	public static final int WELCOME_BACK_TIME = 2160;

	public static final String ERROR = "error";

	// Flurry Event Names
	public static final String FLURRY_APPID = "YOUR_FLURRY_APP_ID";
	public static final String FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE = "FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE";
	public static final String FLURRY_EVENT_BUY_VG_BUCKS_PAYPAL = "FLURRY_EVENT_BUY_VG_BUCKS_PAYPAL";
	public static final String FLURRY_EVENT_BUY_VG_COINS = "FLURRY_EVENT_BUY_VG_COINS";
	public static final String FLURRY_EVENT_BUY_VG_COINS_PAYPAL = "FLURRY_EVENT_BUY_VG_COINS_PAYPAL";
	public static final String FLURRY_EVENT_BUY_VIRTUAL_GOOD = "FLURRY_EVENT_BUY_VIRTUAL_GOOD";
	public static final String FLURRY_EVENT_ADD_FRIEND = "FLURRY_EVENT_ADD_FRIEND";
	public static final String FLURRY_EVENT_BOOKMARK_NEIGHBOR = "FLURRY_EVENT_BOOKMARK_NEIGHBOR";
	public static final String FLURRY_EVENT_VISIT_FRIEND = "FLURRY_EVENT_VISIT_FRIEND";
	public static final String FLURRY_EVENT_VISIT_NEIGHBOR = "FLURRY_EVENT_VISIT_NEIGHBOR";
	public static final String FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR = "FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR";
	public static final String FLURRY_EVENT_BREED_FISH = "FLURRY_EVENT_BREED_FISH";
	/**
	 * "Paypal" here differs in case from INAPP_TYPE_PAYPAL ("paypal"). String.equals is
	 * case-sensitive, so the two never match each other.
	 */
	public static final String PAYPAL = "Paypal";
	public static final String GOOGLE_CHECKOUT = "GoogleCheckout";
	public static final String GOOGLE_INAPP = "GoogleInapp";

	public static final String SCRIPT_FOR_UPDATE_TIME = "SCRIPT_FOR_UPDATE_TIME";
	public static final String MINIMUM_VERSION_HAVING_CLEAN_FEED_REVIVE_FEATURE = "1.16";

	/**
	 * 3 * 60 * 60 = 10800 seconds between love actions. TIME_BETWEEN_BREED is 3 * 24 * 60 * 60 =
	 * 259200 seconds, three days.
	 */
	public static final int TIME_BETWEEN_LOVE = 3 * 60 * 60;
	public static final int TIME_BETWEEN_BREED = 3 * 24 * 60 * 60;
	public static final String NO = "no";
	public static final String YES = "yes";
	public static final String TAP_FISH_MUSIC = "music";
	public static final String ON = "on";

	public static final String TAP_FISH_ABOUT_FEEDBACK = "tapfishaboutfeedback";
	public static final String IS_WELCOME_SCREEN_SHOWN = "iswelcomescreenshown";

	public static final String SRC = "src";

	/**
	 * These fragments are concatenated to build statements. For example, dbSelectAll + "t" +
	 * dbWhere + "c" + dbEqual + "1" gives "select * from t where c = 1". The surrounding spaces in
	 * dbWhere, dbEqual and dbAnd keep the tokens apart.
	 */
	public static final String dbSelectAll = "select * from ";
	public static final String dbWhere = " where ";
	public static final String dbEqual = " = ";
	public static final String dbAnd = " AND ";
	public static final String dbPrimaryKeyEqual = " primaryKey=";
	public static final String dbDeleteFrom = "delete from ";
	public static final String dbInsertInto = "insert into  ";
	public static final String dbEndBracket = ")";

	/**
	 * OK and Ok differ only in case, so they are not equal under String.equals.
	 */
	public static final String OK = "OK";
	public static final String Ok = "Ok";
	public static final String Cancel = "Cancel";
	public static final String AVAILABLE = "AVAILABLE";
	public static final String PENDING = "PENDING";

	/**
	 * INAPP_TYPE_PAYPAL and INAPP_PAYPAL hold the same text. The two Google checkout constants
	 * differ ("gco" versus "googlecheckout"), so they cannot be swapped.
	 */
	public static final String INAPP_TYPE_PAYPAL = "paypal";
	public static final String INAPP_TYPE_GOOGLE_CHECKOUT = "gco";
	public static final String INAPP_TYPE_GOOGLE_INAPP = "googleinapp";

	public static final String INAPP_PAYPAL = "paypal";
	public static final String INAPP_GOOGLECHECKOUT = "googlecheckout";

	public static final String VISITING_FISH_FROM_STORE = "VISITING_FISH_FROM_STORE";
	public static final String VISITING_FISH_FROM_FISH_EGGS = "VISITING_FISH_FROM_FISH_EGGS";
	public static final String SUPER_USER_ADDED = "SUPER_USER_ADDED";
	public static final String QA_PLAY_MODE = "QA_PLAY_MODE";
	public static final String TAPJOY_REQUEST_SENT = "TAPJOY_REQUEST_SENT";
	public static final String BREED_STORE_UPDATED = "BREED_STORE_UPDATED";
	public static final String IS_USER_MODE_SELECTED = "IS_USER_MODE_SELECTED";
	public static final String IS_SUPER_USER_ENABLED = "IS_SUPER_USER_ENABLED";
	public static final String IS_QA_USER_ENABLED = "IS_QA_USER_ENABLED";
	public static final String IS_FRIEND_LIST_UPDATED = "IsFriendListUpdated";

	public static final String BUY_ADS_FLAG = "BUY_ADS_FLAG";

	public static final String FRIEND = "FRIEND";
	public static final String BREEDED = "breeded";
	public static final String DISABLED_PRESTITIALS_LIST = "DISABLED_PRESTITIALS_LIST";
	public static final String TAP_FISH_TUTORIAL_COMPLETED = "tutorialcompleted";
	public static final String IS_GAME_PLAYED_FIRST_TIME = "isgameplayedfirsttime";
	public static final String SELECTED_WALLPAPER_TANK_ID = "SELECTED_WALLPAPER_ID";

	/**
	 * Ordered by value, the tutorial runs select clean 0, clean algae 1, select egg 2, drop egg 3,
	 * select food 4, feed 5, sell 6, congrats 7. Each number from 0 to 7 is used once.
	 */
	public static final byte TUTORIAL_STEP_CONGRATS = 7;
	/**
	 * NUMBER_0 to NUMBER_3 are the digit characters as strings, distinct from the byte step codes
	 * they are listed among.
	 */
	public static final String NUMBER_3 = "3";
	public static final byte TUTORIAL_STEP_SELL_FISH = 6;
	public static final byte TUTORIAL_STEP_FEED_FISH = 5;
	public static final String NUMBER_2 = "2";
	public static final byte TUTORIAL_STEP_SELECT_FOOD = 4;
	public static final byte TUTORIAL_STEP_SELECT_EGG = 2;
	public static final String NUMBER_1 = "1";
	public static final byte TUTORIAL_STEP_DROP_EGG = 3;
	public static final byte TUTORIAL_STEP_SELECT_CLEAN = 0;
	public static final String NUMBER_0 = "0";
	public static final byte TUTORIAL_STEP_CLEAN_ALGEA = 1;

	public static final String ERROR_REPORTING_HEADER = "Unexpected Error";
	public static final String ERROR_REPORTING_MESSAGE = "An Unexpected problem has occured. Would you like to report it?";
	public static final String UNABLE_TO_CONNECT_HEADER = "Unable to connect";
	public static final String UNABLE_TO_CONNECT_MESSAGE = "Unable connecting to the server at the moment. please try later";
	public static final String NO_SPACE_LEFT_HEADER = "No space left";
	public static final String NO_SPACE_LEFT_MESSAGE = "No space left on device, Please either move your application to SD Card or uninstall some Third party application";
	/**
	 * NO_SPACE_LEFT_MESSAGE begins with this same text, followed by a comma and further advice.
	 */
	public static final String NO_SPACE_LEFT_ERROR_CODE = "No space left on device";

	public final static String ready = "READY";
	public final static String drawable = "drawable";
	public final static String sourcename = "sourcename";
	public final static String store = "store";
	public final static String PAYPAL_PURCHASE_ORDER_TYPE = "PAYPAL_PURCHASE_ORDER_TYPE";

	public final static String PPA_ACHIEVE_LEVEL_THREE = "YOUR_PPA_ACTION_ID";

	/**
	 * Each constant carries an explicit code from 1 to 4 that follows declaration order. Each code
	 * therefore currently equals ordinal() + 1, and reordering the constants would change
	 * ordinal() but not eventType().
	 */
	public enum eventAttractionItemType {

		ATTRACTION_ITEM_TYPE_BOUGHT(1), ATTRACTION_ITEM_TYPE_GIFT_SENT(2), ATTRACTION_ITEM_TYPE_GIFT_CLAIMED(
				3), ATTRACTION_ITEM_TYPE_BREED_DONE(4);

		/**
		 * The initializer 0 is overwritten by the constructor for every constant, so eventType()
		 * never returns 0.
		 */
		int eventType = 0;

		private eventAttractionItemType(final int aEventType) {
			eventType = aEventType;
		}

		public int eventType() {
			return eventType;
		}

	};

	/** Where an in-app log row was started; toString() is stored in tf_InAppLog.actionSource. */
	public enum ActionSource {
		/**
		 * An enum's toString() returns the constant name unless it is overridden. Renaming a
		 * constant therefore changes the text written to new rows, and valueOf on older stored
		 * text throws IllegalArgumentException.
		 */
		SOURCE_APPLICATION, SOURCE_MARKET
	}

	/** States of a purchase; toString() is stored in tf_InAppLog.status. */
	public enum InAppTransactionState {
		/**
		 * Stored by name, as for ActionSource, so renaming or removing a constant breaks valueOf
		 * on rows already saved.
		 */
		TRANSACTION_CONFIRMATION_SENT, TRANSACTION_CURRENCY_AWARDED, TRANSACTION_INVALID_PURCHASE_ORDER, TRANSACTION_LISTENER_SUCCESS,
		TRANSACTION_LISTENER_NETWORKFAILURE, TRANSACTION_LISTENER_FAILURE, TRANSACTION_MODEL_NOT_FOUND, TRANSACTION_NO_BLOCK_EXECUTED,
		TRANSACTION_NO_VERIFIED_PURCHASE, TRANSACTION_ORDER_ALREADY_EXISTS, TRANSACTION_PRE_PURCHASED_INTENT_RECEIVED,
		TRANSACTION_PURCHASE_CANCELED, TRANSACTION_PURCHASE_EXCEPTION, TRANSACTION_PURCHASE_GET_PURCHASE_INFO,
		TRANSACTION_PURCHASE_INAPP_NOTIFY, TRANSACTION_PURCHASE_ORDER_BUCKS_CATEGORY_NOT_FOUND,
		TRANSACTION_PURCHASE_ORDER_COINS_CATEGORY_NOT_FOUND, TRANSACTION_PURCHASE_ORDER_CURRENCY_VIRTUAL_ITEM_NOT_FOUND,
		TRANSACTION_PURCHASE_ORDER_STORE_DATA_NOT_FOUND, TRANSACTION_PURCHASE_PURCHASED, TRANSACTION_PURCHASE_REQUESTED,
		TRANSACTION_PURCHASE_STATE_RECEIVED, TRANSACTION_RESPONSE_OK, TRANSACTION_RESPONSE_CANCELED, TRANSACTION_RESPONSE_ERROR,
		TRANSACTION_USER_NOT_IN_TANK, TRANSACTION_VERIFY_PURCHASE_INVALID_JSON_DATA, TRANSACTION_VERIFY_PURCHASE_NONCE_NOT_FOUND,
		TRANSACTION_VERIFY_PURCHASE_ORDER_SIGNED_DATA_NOT_FOUND, TRANSACTION_VERIFY_PURCHASE_SIGNATURE_NOT_FOUND
	}

	/** Purchase states as sent to the server: value is the numeric code as text. */
	public enum InAppTransactionStateForServer {
		/**
		 * Codes "1" to "13" follow declaration order. Several names differ from
		 * InAppTransactionState, for example TRANSACTION_PURCHASE_PENDING_INTENT_RECEIVED versus
		 * TRANSACTION_PRE_PURCHASED_INTENT_RECEIVED, so converting between the two enums with
		 * valueOf(name()) fails for those names.
		 */
		TRANSACTION_PURCHASE_REQUESTED("1"), TRANSACTION_PURCHASE_EXCEPTION("2"), TRANSACTION_CURRENCY_AWARDED("3"),
		TRANSACTION_CONFIRMATION_SENT("4"), TRANSACTION_PURCHASE_STATE_RECEIVED("5"), TRANSACTION_PURCHASE_PENDING_INTENT_RECEIVED("6"),
		TRANSACTION_PURCHASE_GET_INFO("7"), TRANSACTION_PURCHASE_INFO_RESPONSE_OK("8"), TRANSACTION_PURCHASE_INFO_RESPONSE_CANCELED("9"),
		TRANSACTION_PURCHASE_INFO_RESPONSE_ERROR("10"), TRANSACTION_CONFIRMATION_RESPONSE_OK("11"),
		TRANSACTION_CONFIRMATION_RESPONSE_CANCELED("12"), TRANSACTION_CONFIRMATION_RESPONSE_ERROR("13");

		public final String value;

		private InAppTransactionStateForServer(String value) {
			this.value = value;
		}
	}

	/** Column positions of tf_InAppLog in a "select *" (0 is tid, 10 exceptionTrace, 11 deleted). */
	public enum InAppLogTableColumns {
		/**
		 * Indexes 1 to 9 each equal ordinal() + 1. A new column inserted in the table would shift
		 * the later indexes, and each would need to be edited here.
		 */
		INAPP_LOG_TABLE_REQUESTID(1), INAPP_LOG_TABLE_PRODUCTID(2), INAPP_LOG_TABLE_ACTIONSOURCE(3), INAPP_LOG_TABLE_STATUS(4),
		INAPP_LOG_TABLE_ACTIONTIME(5), INAPP_LOG_TABLE_USERINFO(6), INAPP_LOG_TABLE_ORDERID(7), INAPP_LOG_TABLE_TRANSACTIONID(8),
		INAPP_LOG_TABLE_NOTIFICATIONID(9);

		public final int index;

		private InAppLogTableColumns(int index) {
			this.index = index;
		}
	}

	/** States of a breeding tank; BreedingTank maps them to the stored codes 700 to 705. */
	public enum BreedTankStatus {
		/**
		 * Six states with ordinals 0 to 5, in the same order as the 700 to 705 codes named in the
		 * type comment.
		 */
		BREED_TANK_LOCKED, BREED_TANK_EMPTY, BREED_TANK_ONEPARENT, BREED_TANK_TWOPARENT, BREED_TANK_EGG, BREED_TANK_OFFSPRING
	}

	/** Confetti kinds; the code is what AnimationsManager.runConfetti switches on. */
	public enum confettiAnimationType {
		/**
		 * The codes 0 and 1 match the ordinals. Any added kind needs its own explicit code here as
		 * well as a matching branch wherever the code is switched on.
		 */
		starsConfetti(0), heartsConfetti(1);

		private final int type;

		private confettiAnimationType(int type) {
			this.type = type;
		}

		public int getConfettiAnimationType() {
			return type;
		}
	}

	/** Actions of a breeding event, logged for analytics with their number. */
	public enum kEventActionType {
		/**
		 * Nine actions numbered 1 to 9 in declaration order. The number is passed explicitly, so
		 * reordering the constants leaves each num unchanged.
		 */
		kEventActionTypeStart(1), kEventActionTypeUseTrapWithCoins(2), kEventActionTypeUseTrapWithBucks(3), kEventActionTypeUseTrapFree(4),
		kEventActionTypeCaptureFish(5), kEventActionTypeMissFish(6), kEventActionTypeCollectAllFish(7), kEventActionTypeBreedXYFish(8),
		kEventActionTypeCollectRewardX(9);

		public final int num;

		private kEventActionType(int num) {
			this.num = num;
		}
	}

	/** Kinds of event, with the codes that TapFishActivity.getEventButtonDecision() returns. */
	public enum EVENTS {
		/**
		 * Codes 1 to 3. value() returns the explicit code, not ordinal(), which runs 0 to 2.
		 */
		SIMPLE_EVENT(1), BREEDING_EVENT(2), TRAINING_EVENT(3);

		private final int value;

		private EVENTS(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

}
