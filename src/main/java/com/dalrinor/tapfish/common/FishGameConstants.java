/*
 * Collects the game's shared constants in one interface. They include byte codes for the selected
 * tool, tutorial step, fish state and category or store ids, plus string keys and fixed text,
 * store names, SQL fragments, limits and durations. Every field is implicitly public static final.
 * Most are compile-time constants that the compiler copies into the code that reads them. The
 * three paths built from AppDataFolder.get() are the exception: they are computed once, when the
 * interface is first initialized, and read from here after that.
 */
package com.dalrinor.tapfish.common;

public interface FishGameConstants {

	/**
	 * Tool selection codes run from 1 to 12 in one unbroken sequence, and POINTER_SELECTED (0)
	 * sits outside it, so one variable can hold any of them without two comparing equal.
	 */
	public static final byte FEED_SELECTED = 1;
	public static final byte FISH_EGG_SELECTED = 2;
	public static final byte BREED_SELECTED = 3;
	public static final byte STORE_SELECTED = 4;
	public static final byte SELL_SELECTED = 5;
	public static final byte LOVE_SELECTED = 6;
	/**
	 * Typed short while its neighbours are byte; comparing it with a byte selection still works
	 * because both sides widen to int before the comparison.
	 */
	public static final short CLEAN_SELECTED = 7;
	public static final byte TROPHY_SELECTED = 8;
	public static final byte NEIGHBOUR_SELECTED = 9;
	public static final byte COINS_SELECTED = 10;
	public static final byte FISH_BUCKS_SELECTED = 11;
	public static final byte SPECIAL_ITEM_CLAM_SELECTED = 12;
	
	public static final byte POINTER_SELECTED = 0;
	
	/**
	 * Steps are numbered 0 to 8 without gaps, so stepping by one visits them in the declared order
	 * and ends at TUTORIAL_STEP_CONGRATS (8).
	 */
	public static final byte TUTORIAL_STEP_SELECT_CLEAN = 0;// (Pointing At Clean Button Of Main Bar)
	public static final byte TUTORIAL_STEP_CLEAN_ALGEA = 1;// (Clean Algae Icon)	
	public static final byte TUTORIAL_STEP_SELECT_EGG = 2;// (Pointing At FishEggs button Of Main Bar)
	public static final byte TUTORIAL_STEP_DROP_EGG = 3;
	public static final byte TUTORIAL_STEP_CLOSE_STORE = 4;
	public static final byte TUTORIAL_STEP_SELECT_FOOD = 5;
	public static final byte TUTORIAL_STEP_FEED_FISH = 6;
	public static final byte TUTORIAL_STEP_SELL_FISH = 7;
	public static final byte TUTORIAL_STEP_CONGRATS = 8;
	
	/**
	 * These limits are bytes, whose range ends at 127, and the largest here is 100;
	 * MAXIMUM_DISTINCT_FISH alone is a short.
	 */
	public static final byte MAXIMUM_FRIENDS = 100;
	public static final byte MAXIMUM_BOOKMARKS = 100;
	public static final byte MAXIMUM_DISTINCT_PLANT = 13;
	public static final byte MAXIMUM_DISTINCT_DECORATION = 12;
	public static final byte MAXIMUM_PLANT_COUNT = 50;
	public static final byte MAXIMUM_DECORATION_COUNT = 50;
	public static final short MAXIMUM_DISTINCT_FISH = 25;
	public static final byte MAXIMUM_FISH_COUNT = 50;
	public static final byte MAXIMUM_FOODBRICK_COUNT = 1;
	public static final byte TOTAL_DIRT_PARTICLES = 63;
	public static final byte MAX_SMILEY_TIME = 5;

	public static final String TAP_FISH_DEVICE_PREFERENCES = "TFDevicePreferences";

	public static final String TAP_FISH_ABOUT_FEEDBACK = "tapfishaboutfeedback";
	public static final String ON = "on";
	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String OK = "OK";
	/**
	 * OK and Ok differ only in case, so String.equals tells them apart while equalsIgnoreCase does
	 * not.
	 */
	public static final String Ok = "Ok";
	public static final String Cancel = "Cancel";
	public static final String TAP_FISH_MUSIC = "music";
	public static final String BREED_STORE_UPDATED = "BREED_STORE_UPDATED";
	public static final String IS_GAME_PLAYED_FIRST_TIME = "isgameplayedfirsttime";
	public static final String IS_WELCOME_SCREEN_SHOWN = "iswelcomescreenshown";
	public static final String TAP_FISH_TUTORIAL_COMPLETED = "tutorialcompleted";
	public static final String IS_ALREADY_DOWNLOADED = "isAlreadyDownloaded";
	public static final String TAPJOY_REQUEST_SENT = "TAPJOY_REQUEST_SENT";
	public static final String IS_BREEDABLEFISH_DOWNLOADED = "isBreedableFishDownloaded";
	public static final String IS_XYPOSITIONS_SCALED = "isXYPositionsScaled";
	public static final String IS_QA_USER_ENABLED = "IS_QA_USER_ENABLED";
	public static final String IS_SUPER_USER_ENABLED = "IS_SUPER_USER_ENABLED";
	public static final String QA_PLAY_MODE = "QA_PLAY_MODE";
	public static final String EVENTONE_SEGMENTATION_ADDED = "EVENTONE_SEGMENTATION_ADDED";
	/**
	 * The value carries a NEW_ prefix that the field name lacks, so it is a different key from
	 * EVENTONE_SEGMENTATION_ADDED's value.
	 */
	public static final String EVENT_SEGMENTATION_ADDED = "NEW_EVENT_SEGMENTATION_ADDED";
	public static final String TRAINING_EVENT_SEGMENTATION_ADDED = "TRAINING_EVENT_SEGMENTATION_ADDED";
	public static final String SUPER_USER_ADDED = "SUPER_USER_ADDED";
	public static final String EMPTY_STRING = "";
	public static final String ONE_SPACE = " ";
	public static final String TWO_SPACE = "  ";
	public static final String THREE_SPACE = "   ";
	public static final String ONE_UNDERSCORE = "_";
	/**
	 * TRUE ("True") and _TRUE ("true") differ only in case; a case-sensitive comparison matches
	 * just one of them.
	 */
	public static final String TRUE = "True";
	public static final String _TRUE = "true";
	public static final String MYSTERY_STRING = "? ? ?";

	public static final String BOOKMARK = "BOOKMARK";
	public static final String FRIEND = "FRIEND";

	public static final String COINS = "coins";
	public static final String BUCKS = "bucks";

	public static final String drawable = "drawable";
	public static final String SRC = "src";
	public static final String NUMBER_1 = "1";
	public static final String NUMBER_2 = "2";
	public static final String NUMBER_3 = "3";
	public static final String NUMBER_0 = "0";

	// Neighbor
	public static final String NEIGHBOUR_DOWNLOAD_PATH = AppDataFolder.get() + "/download/neighbor/";
	/**
	 * Declared without static, yet every interface field is implicitly public static final, so
	 * these three behave exactly like the static keys around them.
	 */
	public final String NEIGHBOR_TOTAL_OPERATION_COUNT = "NEIGHBOR_TOTAL_OPERATION_COUNT";
	public final String NEIGHBOR_TOTAL_OPERATION_DONE_TIME = "NEIGHBOR_TOTAL_OPERATION_DONE_TIME";
	public final String NEIGHBOR_LAST_VISIT = "NEIGHBOR_LAST_VISIT";
	/**
	 * 7200 is 2 × 60 × 60, which is two hours if counted in seconds like DEFAULT_FISH_ADULT_AGE.
	 */
	public static final long NEIGHBOR_TIME_BETWEEN_VISITS = 7200L;

	/**
	 * Fish state codes are 0, 1, 2 and 4, and 3 is not assigned in this group, so they are
	 * compared one by one rather than treated as a range.
	 */
	public static final byte HATCHING = 0;
	public static final byte HUNGRY = 1;
	public static final byte FEEDING = 2;
	public static final byte FOODBRICK_FEEDING = 4;

	public final static String NO_SPACE_LEFT_ERROR_CODE = "No space left on device";

	public final static String USER_MESSAGE_HASH = "user_message_hash";

	public final static String RESTORE_COUNT = "RESTORE_COUNT";

	public static final int WELCOME_BACK_TIME =  2160;

	/**
	 * These values begin with an underscore, so appending one to a name such as "fish" yields
	 * "fish_is_trainable".
	 */
	public final static String IS_TRAINABLE = "_is_trainable";
	public final static String _is_premium = "_is_premium";
	public final static String IS_SPRITE_SHEEET_ANIMATION = "_sprite_sheet_animation";

	public static final String ADMOB_DURATION = "ADMOB_DURATION";
	public static final String ADMOB_STATUS = "ADMOB_STATUS";
	public static final String DISABLED_PRESTITIALS_LIST = "DISABLED_PRESTITIALS_LIST";

	public static final String DEEP_DIVE_STARTED_FIRST_TIME = "DEEP_DIVE_STARTED_FIRST_TIME";

	// paypal and google inapp constants
	public static final String INAPP_SERVER_COINS_ON_CONNECT = "INAPP_SERVER_COINS_ON_CONNECT";
	public static final String INAPP_SERVER_BUCKS_ON_CONNECT = "INAPP_SERVER_BUCKS_ON_CONNECT";
	public static final String INAPP_BUCKS_ADDED_ON_CONNECT = "INAPP_BUCKS_ADDED_ON_CONNECT";
	public static final String INAPP_COINS_ADDED_ON_CONNECT = "INAPP_COINS_ADDED_ON_CONNECT";
	
	public static final String OFFERS_COINS_ADDED_ON_CONNECT = "OFFERS_COINS_ADDED_ON_CONNECT";
	public static final String OFFERS_BUCKS_ADDED_ON_CONNECT = "OFFERS_BUCKS_ADDED_ON_CONNECT";
	
	public static final String NEIGHBOR_INAPP_COINS_ADDED = "NEIGHBOR_INAPP_COINS_ADDED";
	public static final String NEIGHBOR_INAPP_BUCKS_ADDED = "NEIGHBOR_INAPP_BUCKS_ADDED";
	
	public static final String NEIGHBOR_COINS = "NEIGHBOR_COINS";
	public static final String NEIGHBOR_BUCKS = "NEIGHBOR_BUCKS";
	public static final String NEIGHBOR_XPS = "NEIGHBOR_XPS";

	public static final String INAPP_PAYPAL = "paypal";
	public static final String INAPP_GOOGLECHECKOUT = "googlecheckout";
	/**
	 * Holds the same value as INAPP_PAYPAL, so once either is held as a string the two cannot be
	 * told apart; both equal "paypal".
	 */
	public static final String INAPP_TYPE_PAYPAL = "paypal";
	/**
	 * 1000 differs from WALLPAPER_REQUEST_CODE (2000), so the two codes never collide.
	 */
	public static final int PAYPAL_REQUEST_CODE = 1000;
	public static final String INAPP_TYPE_GOOGLE_INAPP = "googleinapp";
	public static final String ERROR = "error";
	
	public static final int NEIGHBOR_MAXIMUM_OPERATION_COUNT = 10;
	public static final String BUY_ADS_FLAG = "BUY_ADS_FLAG";
	public static final String ADS_BUY_PRICE = "ADS_BUY_PRICE";
	public static final byte BUY_ADS_BUCKS = 10;
	public static final String DOT_PNG = ".png";
	public static final String FORWARD_SLASH = "/";

	// Restore
	public static final String RESTORE_LOCATION = AppDataFolder.get() + "/databases/";
	public static final String RESTORE_DOWNLOAD_PATH = AppDataFolder.get() + "/download/restore/";
	public static final String LAST_RESTORE_DATE_TIME = "LAST_RESTORE_DATE_TIME";
	
	//Coins and Bucks strings
	public static final String REMOVE_ADS_PRICE = "removeAdsBucks";
	/**
	 * Every value in this group begins with "default_", which the field names do not show.
	 */
	public static final String _inapp =  "default_inapp";
	public static final String _USD =  "default_USD";
	public static final String _coins =  "default_coins";
	public static final String _fishbucks =  "default_fishbucks";
	
	/**
	 * 4*60*60 folds at compile time to 14400, the seconds named in the trailing note.
	 */
	public static final long DEFAULT_FISH_ADULT_AGE = 4*60*60; // In Seconds - 4 hours
	/**
	 * Same value as MYSTERY_CATEGORY_ID (1), so a category of 1 alone does not say which of the
	 * two is meant.
	 */
	public static final byte DEFAULT_FISH_CATEGORYID = (byte) 1;
	public static final byte DEFAULT_FISH_VIRTUALITEMID = 1;
	public static final byte DEFAULT_FISH_ISBREEDABLE = 1;
	public static final String DEFAULT_FISH_NAME = "Green Snapper";
	public static final byte DEFAULT_FISH_STOREID = 5;
	
	
	public static final String default_ = "default";
	public static final String width = "width";
	public static final String height = "height";
	
	public static final String _XP = "_xp";
	public static final String _rewardpoints = "_rewardpoints";
	/**
	 * Field names and values do not always match: _bonuspoints holds the singular "_bonuspoint",
	 * _sub_attributes has no leading underscore and _XP holds lower-case "_xp". Code that builds
	 * or matches keys therefore has to go by the value, not the name.
	 */
	public static final String _bonuspoints = "_bonuspoint";
	public static final String _parentx = "_parentx";
	public static final String _parenty = "_parenty";
	public static final String _animationsetcount = "_animationsetcount";
	public static final String _levelrequired = "_levelrequired";
	public static final String _foodbricktime = "_foodbricktime";
	public static final String _timetoadulthood = "_timetoadulthood";
	public static final String s_ = "s_";
	public static final String l_ = "l_";
	public static final String r = "r";
	public static final String specialfish = "specialfish";
	public static final String _canbebreeded = "_canbebreeded";
	public static final String _showerable = "_isshowerable";
	public static final String store = "store";
	public static final String _sub_attributes = "sub_attributes";
	public static final String position_x = "position_x";
	public static final String position_y = "position_y";
	public static final String _special_item_attribute = "_special_item_attributes";
	public static final String trophyrequired = "trophyrequired";
	public static final String _happiness = "_happiness";
	public static final String adultsellprice = "adultsellprice";
	public static final String timetoadult = "timetoadult";
	public static final String status = "status";
	public static final String userGmailAccount = "userGmailAccount";
	public static final String sourcename = "sourcename";
	
	public final static String QUEST_STORE_NAME = "Quest";
	public final static String SPIN_2_WIN_STORE_NAME = "Spin2Win";
	public final static String MYSTERY_LAB_STORE_NAME = "MysteryLab";
	public final static String JACKPOTSPIN_STORE_NAME = "JackpotSpin";
	public final static String CURRENCY_STORE_NAME = "Currency";
	public final static String BREEDING_LAB_STORE_NAME = "BreedingLab";
	public final static String BREEDING_EVENT_STORE_NAME = "BreedingEvent";	
	public final static String SPECIALITEMS_STORE_NAME = "SpecialItem";
	public final static String TRAINING_EVENT_STORE_NAME = "TrianingEvent";
	public final static String EVENT_1_STORE_NAME = "Events";
	public final static String PLANT_STORE_NAME = "Plant";
	public final static String DECORATIONS_STORE_NAME = "Decorations";
	/**
	 * Unlike the other store names, these two values contain a space, so they match only with the
	 * space intact.
	 */
	public final static String FOODBRICKS_STORE_NAME = "Food Bricks";
	public final static String FISHEGGS_STORE_NAME = "Fish Eggs";
	public final static String BREEDED_STORE_NAME = "Breeded";
	public final static String BACKGROUNDS_STORE_NAME = "Backgrounds";
	public final static String LANGUAGES_STORE_NAME = "LanguageResources";
	
	/**
	 * category id
	 */
	public static final byte BACKGROUND_CATEGORYID = (byte) 8;
	/**
	 * Ids here reuse numbers from other byte groups (BACKGROUND_STOREID and MYSTERY_CATEGORY_ID
	 * are both 1), so a value only has meaning within the group it came from.
	 */
	public static final byte BREED_CATEGORY_ID = (byte) 0;
	public static final byte ALGAE_EATER_CATEGORY_ID = (byte) 7;
	public static final byte BACKGROUND_VIRTUALITEMID = 28;
	public static final byte BACKGROUND_STOREID = (byte)1;
	public static final byte MYSTERY_STORE_ID = 14;
	public static final byte BREED_STORE_ID = 2;
	
	/**
	 * These codes are not contiguous (0, 1, 3, 5, 8, 9, 12, 13, 16) and reuse numbers from other
	 * groups, for example NAME and CATEGORY_DESC are both 3.
	 */
	public static final byte ID = (byte)0;
	public static final byte NAME = (byte)3;
	public static final byte IS_ACTIVE = (byte)8;
	public static final byte POSITION = (byte)9;
	public static final byte STORE_THUMB_INDEX = 12;
	public static final byte STORE_ZIP_INDEX = 13;
	public static final byte SHOWING_TRICK = 5;
	public static final byte MOVING = 1;
	public static final byte STORE_DEVICES = (byte)16;
	
	/**
	 * item status
	 */
	public static final String AVAILABLE = "AVAILABLE";
	public static final String PENDING = "PENDING";
	/**
	 * The field name is lower case but the value is upper-case "READY", like AVAILABLE and
	 * PENDING; String.equals is case sensitive, so "ready" would not match.
	 */
	public static final String ready = "READY";
	
	/**
	 * The category codes take each value from 1 to 6 once, while STORE_VISIBLE_ID reuses 2, the
	 * value of CATEGORY_NAME.
	 */
	public static final byte CATEGORY_NEW = (byte) 5;
	public static final byte CATEGORY_VISIBLE_ID = (byte)1;
	public static final byte CATEGORY_NAME = (byte)2;
	public static final byte CATEGORY_DESC = (byte)3;
	public static final byte CATEGORY_LOCAL = (byte) 6;
	public static final byte CATEGORY_ACTIVE = (byte)4;	
	public static final byte STORE_VISIBLE_ID = (byte)2;
	public static final byte SERVER_TIME_MODE = (byte)2;
	public static final byte SYSTEM_TIME_MODE = (byte)1;
	
	/**
	 * Life states use 0, 2 and 3, and 1 is left unassigned in this group.
	 */
	public static final byte ALIVE = (byte) 0;
	public static final byte DEAD = (byte) 2;
	public static final byte DEAD_FLOATING = (byte) 3;
	
	/**
	 * These rectangle sizes are shorts because 200 and 250 both exceed the byte range, which ends
	 * at 127.
	 */
	public final static short DISPERSE_RECT_WIDTH = 200;
	public final static short DISPERSE_RECT_HEIGHT = 200;
	public final static String TRICK_FISH_FRAME_OFFSET = "_frames_offsets";
	public final static String TRICK_FRAMES_RATE = "_tricks_frame_rate";
	public final static String NUMBER_OF_TRICK_FRAMES = "_no_of_trick_frames";
	public final static byte REPEAT_TRICK_AFTER_DURATION = 20;
	public final static short FOOD_RECT_WIDTH = 250;
	public final static short FOOD_RECT_HEIGHT = 250;
	
	/**
	 * general
	 */
	public final static String TANK_SHOWER_ITEM = "tank_shower_item";
	/**
	 * Ends with an underscore, so anything appended reads as a suffix, as in "tank_shower_1".
	 */
	public final static String TANK_SHOWER_ = "tank_shower_";
	public final static String SHOWER_ITEM_BOUGHT = "shower_item_bought";
	public final static String SHOWER_ENABLED_ALL = "shower_enabled_all";
	public final static String COMMA = ",";
	public static final String ClamMaxStock = "Max_stock";
	public static final String ClamReStockAfter = "Re_Stock_After";
	public static final String Fish_Evolve_Time = "Evolve_Time";
	public static final String Current_Local_Time = "currentLocalTime";
	public static final String TRAINING_EVENT_SPEED_UP_COST = "_trainingevent_speed_up_costs";
	public static final String TRAINING_EVENT_TANK_TIME = "_trainingevent_tank_time";
	public static final String TRAINING_EVENT_INITIAL_BREED_COST = "_trainingevent_initial_breed_costs";
	public static final String GOOGLE_CHECKOUT = "GoogleCheckout";
	public static final String BREEDED = "breeded";
	/**
	 * Each SQL fragment carries its own spacing, so plain concatenation keeps tokens apart:
	 * dbSelectAll + "fish" + dbWhere + "id" + dbEqual + "3" gives "select * from fish where id =
	 * 3". dbPrimaryKeyEqual has a leading space but nothing after "=", so the key value follows
	 * directly.
	 */
	public static final String dbInsertInto = "insert into  ";
	public static final String dbWhere =" where ";
	public static final String dbAnd =" AND ";
	public static final String dbEqual =" = ";
	public static final String dbPrimaryKeyEqual =" primaryKey=";
	public static final String dbSelectAll = "select * from ";
	public static final String dbDeleteFrom = "delete from ";
	public static final String dbEndBracket = ")";
	public static final String selected = "selected";
	public static final String VISITING_FISH_FROM_STORE = "VISITING_FISH_FROM_STORE";
	public static final String VISITING_FISH_FROM_FISH_EGGS = "VISITING_FISH_FROM_FISH_EGGS";
	
	/**
	 * Breeding related fields
	 */
	public static final String CAN_GENERATE_MULTIPLE_OFFSPRINGS = "_generates_multiple_offsprings";
	public static final String total_uses = "total_uses";
	public static final String IS_REPEL = "_repel_fish";	
	
	/**
	 * 10800 is 3 × 60 × 60, which is three hours if counted in seconds.
	 */
	public static final int TIME_BETWEEN_LOVE = 10800;
	public static final byte INCREASE_HAPPINESS = (byte) 3;
	/**
	 * 259200 is 3 × 24 × 60 × 60, which matches the trailing "3 days" only when the value is read
	 * as seconds.
	 */
	public static final int TIME_BETWEEN_BREED = 259200;// 3 days
	
	/**
	 * 172800 is 2 × 24 × 60 × 60, two days in the seconds that TIME_BETWEEN_BREED's note implies.
	 */
	public final static int DEAD_TIME = 172800;	
	public final static int MAXIMUM_HUNGRY_TIME = 42300;
	public final static String IS_USER_MODE_SELECTED = "IS_USER_MODE_SELECTED";
	/**
	 * 129600 is 36 × 60 × 60; it is declared long with an L suffix, unlike the int durations
	 * nearby.
	 */
	public final static long TIME_BETWEEN_DIRT = 129600L;
	
	public final static int  DeepDiveEventVersion = 4;
	/**
	 * Each event key's value is identical to its field name.
	 */
	public final static String  FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE = "FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE";
	public final static String  FLURRY_EVENT_BUY_VG_BUCKS_PAYPAL = "FLURRY_EVENT_BUY_VG_BUCKS_PAYPAL";
	public final static String  FLURRY_EVENT_BUY_VG_COINS_GOOGLE = "FLURRY_EVENT_BUY_VG_COINS_GOOGLE";
	public final static String  FLURRY_EVENT_BUY_VG_COINS_PAYPAL = "FLURRY_EVENT_BUY_VG_COINS_PAYPAL";
	public final static String  FLURRY_EVENT_VISIT_FRIEND = "FLURRY_EVENT_VISIT_FRIEND";
	public final static String  FLURRY_EVENT_ADD_FRIEND = "FLURRY_EVENT_ADD_FRIEND";
	public final static String  FLURRY_EVENT_BOOKMARK_NEIGHBOR = "FLURRY_EVENT_BOOKMARK_NEIGHBOR";
	public final static String  FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR = "FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR";
	public final static String  FLURRY_EVENT_VISIT_NEIGHBOR = "FLURRY_EVENT_VISIT_NEIGHBOR";
	public final static String  FLURRY_EVENT_BUY_VG_COINS = "FLURRY_EVENT_BUY_VG_COINS";
	public final static String  FLURRY_EVENT_BREED_FISH = "FLURRY_EVENT_BREED_FISH";
	public final static String  FLURRY_EVENT_BUY_VIRTUAL_GOOD = "FLURRY_EVENT_BUY_VIRTUAL_GOOD";
	public final static String  FLURRY_EVENT_BUY_VG_COINS_GOOGLE_INAPP = "FLURRY_EVENT_BUY_VG_COINS_GOOGLE_INAPP";
	public final static String  FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE_INAPP = "FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE_INAPP";
	public final static String  FLURRY_EVENT_SETTING_WALLPAPER = "FLURRY_EVENT_SETTING_WALLPAPER";
	
	public static final int WALLPAPER_REQUEST_CODE = 2000;
	/**
	* @Flurry
	*/
	public static final String FLURRY_APPID = "YOUR_FLURRY_APP_ID";
	public static final byte MYSTERY_CATEGORY_ID = (byte) 1;
	public static final String _animateable = "_animateable";
	public static final String DIVE_EVENT_SEGMENTATION_ADDED = "DIVE_EVENT_SEGMENTATION_ADDED";
	public static final String EventVersion = "EventVersion";
	
}
