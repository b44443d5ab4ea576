/*
 * Manages the SQLite schema for the game's local save. On a fresh install it creates every table
 * and seeds the starting rows; on upgrade it brings an older database up to version 19 in place.
 * onCreate and onUpgrade share the db_create* helpers, which all use CREATE TABLE IF NOT EXISTS,
 * so either path can call them over tables that already exist. onUpgrade never branches on
 * oldVersion: each column addition is guarded by isColumnExsistsInTable, and most table steps by
 * isTableExist or IF NOT EXISTS, so one pass serves any earlier schema. The active_event_table
 * rebuild and the scaled-position columns and their conversion depend on the order in which
 * onUpgrade runs them.
 */
package com.dalrinor.tapfish.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of SQLiteOpenHelper. The framework calls onCreate when the file has no schema version
 * yet and onUpgrade when its stored version is below the one given in the constructor. It runs
 * each of these inside a transaction, so an exception thrown from them rolls back the whole step.
 * The class is package-private, so only code in this package can open the database through it.
 */
class OpenHelper extends SQLiteOpenHelper
{

	/**
	 * Opens the named database with the application context taken from BaseActivity rather than an
	 * activity, so BaseActivity.getContext() must already return a context when this runs.
	 */
	public OpenHelper(final String database)
	{
		// The null factory selects the default cursor type, and 19 is the schema version; it must
		// stay equal to the database_version value that onCreate seeds into User.
		super(BaseActivity.getContext().getApplicationContext(), database, null, 19);
	}

    /**
     * Log tag passed to GapiLog.e for each exception this helper logs and swallows.
     */
    private final String tag = "OpenHelper";

	/**
	 * Builds the current schema and seeds the starting game state: one Background, one Tank, one
	 * User, 15 breedfish slots, 80 Level rows and 15 mysteryBreedTanks slots. Tables that
	 * onUpgrade alters are created here already holding the columns onUpgrade adds, so a fresh
	 * install needs none of the ALTER steps. If any statement throws, the exception propagates and
	 * the framework's transaction discards everything done here.
	 */
	@Override
	public void onCreate(final SQLiteDatabase pSqLiteDatabase)
	{
		// The try exists only to pair with the finally; nothing is caught, so a failing statement
		// still aborts creation.
		try
			{
            // Each Fish row records a tank_id and the store_id, category_id and virtualitem_id
            // triple that the other item tables also use. Times are declared long, which SQLite
            // gives numeric affinity.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Fish (primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name TEXT, birth_time long,"
						+ " last_fed_time long, is_breedable INTEGER, tank_id INTEGER, store_id INTEGER, category_id INTEGER, virtualitem_id INTEGER, " +
						"is_bubble_fish INTEGER)");
            // z_index defaults to 0 for inserts that omit it. scaledx and scaledy hold the
            // screen-relative values that convertXYPositions derives from positionx and positiony.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Plant"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, positionx INTEGER, positiony INTEGER, "
						+ "direction INTEGER, tank_id INTEGER, store_id INTEGER, category_id INTEGER, " +
						"virtualitem_id INTEGER, z_index INTEGER DEFAULT 0,scaledx INTEGER, scaledy INTEGER) ");

            // Same layout as Plant plus is_shower_able. onUpgrade adds is_shower_able, z_index and
            // the scaled columns to older Decoration tables that lack them.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Decoration"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, positionx INTEGER, positiony INTEGER, "
						+ "direction INTEGER, tank_id INTEGER, store_id INTEGER, category_id INTEGER, " +
						"virtualitem_id INTEGER, is_shower_able INTEGER, z_index INTEGER DEFAULT 0,scaledx INTEGER, " +
						"scaledy INTEGER) ");

            // FoodBrick keeps a creation_time where Plant and Decoration keep a direction, and it
            // has no z_index.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS FoodBrick"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, positionx INTEGER, positiony INTEGER, "
						+ "creation_time long, tank_id INTEGER, store_id INTEGER, category_id INTEGER, virtualitem_id INTEGER," +
						"scaledx INTEGER, scaledy INTEGER) ");

            // Background holds only the item triple; the single row seeded below receives
            // primaryKey 1 in a new table.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Background"
						+ "(primaryKey\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, store_id INTEGER, category_id INTEGER, virtualitem_id INTEGER)");

            // Inventory keeps object_created, inventory_created and last_fed_time times; onUpgrade
            // touches last_fed_time and adds is_bubble_fish and the scaled columns when missing.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Inventory"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name varchar, positionx INTEGER, positiony INTEGER, "
						+ "object_created long, last_fed_time long, inventory_created long, store_id INTEGER, category_id INTEGER," +
						" virtualitem_id INTEGER," +
						"is_bubble_fish INTEGER,scaledx INTEGER, scaledy INTEGER) ");

            // Tank stores per-tank timestamps, the lock flag and the shower settings; max_z_index
            // starts at 0 for rows that omit it.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Tank"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name varchar, background INTEGER,"
						+ " last_cleaned long, last_loved long, last_tapped long, is_locked INTEGER, shower_item INTEGER," +
						" is_shower_enable INTEGER, shower_item_category INTEGER, max_z_index INTEGER DEFAULT 0)");

            // BreededFish stores three fish ids per row as text, keyed by an autoincremented
            // primaryKey.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS BreededFish"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, fish1_id varchar, fish2_id varchar, fish3_id varchar)");
            // getBreedingTanks reads this table by column position, so the order obj_id,
            // aviary_status, price, price_type, fish1_id, fish2_id, fish3_id, time,
            // is_speedup_valid must not change.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS breedfish(obj_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, aviary_status INTEGER, "
						+ "price INTEGER, price_type INTEGER, fish1_id varchar, fish2_id varchar, fish3_id varchar, time INTEGER, is_speedup_valid INTEGER )");

            // User is seeded below with a single row of currency, experience, level and
            // bookkeeping totals; database_version is declared varchar.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS User" +
						"(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, coins long, bucks long, experience long, selected_tank_id INTEGER, level int, purchasedcoins long, purchasedbucks long, offercoins long, offerbucks long, deductedcoins long, deductedbucks long, last_visited long, database_version varchar)");

            // lid is assigned by AUTOINCREMENT in insertion order, so in a new table the row built
            // from array index i gets lid i + 1.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Level"
						+ "(lid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, required_xp INTEGER, title varchar, reward_coins INTEGER, reward_bucks INTEGER )");

            // Friend rows keep a name, udid, type and Skin as text under an autoincremented key.
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Friend"
						+ "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name varchar, udid varchar, type varchar, Skin varchar)");

			// Setting Initial values
            pSqLiteDatabase.execSQL("insert into Background(store_id, category_id, virtualitem_id) values (1, 8, 28)");

            // Seeds Tank 1 with background 1, the key the Background row above just received.
            // last_cleaned is set 43200 before the current time, and last_loved and last_tapped
            // 86400 before it, each from its own getCurrentTime call. With a time of 1000000 the
            // row stores 956800, 913600 and 913600. is_locked 0, shower_item 0 and
            // is_shower_enable 1 complete it.
            pSqLiteDatabase.execSQL("insert into Tank(name, background, last_cleaned, last_loved, last_tapped, is_locked, shower_item, is_shower_enable) values (\"Tank 1\", 1, "
						+ (GameTimeUtil.getInstance().getCurrentTime() - 43200)
						+ ", "
						+ (GameTimeUtil.getInstance().getCurrentTime() - 86400)
						+ ", "
						+ (GameTimeUtil.getInstance().getCurrentTime() - 86400) + ", " + "0,0 ,1 )");
            // Seeds the single User row with 50 coins, 2 bucks, experience 0, level 1 and
            // selected_tank_id 1, which is the key of the Tank row just inserted. last_visited is
            // the current time, and database_version is 19, the same number the constructor passes
            // as the schema version.
            pSqLiteDatabase.execSQL("insert into User(coins, bucks, experience, selected_tank_id, level, purchasedcoins, purchasedbucks, offercoins, offerbucks, deductedcoins, offerbucks, last_visited, database_version) values (50, 2, 0, 1, 1, 0, 0, 0, 0, 0, 0, "
						+ GameTimeUtil.getInstance().getCurrentTime() + ", " + 19 + ")");

			// inserting BreedTank information
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (701,0,0,\"0\",\"0\",\"0\",0,1)");
            // Together with the row above, this begins a fixed pattern of 15 slots. The first has
            // aviary_status 701 and price 0, this one has 700 with price 1000 and price_type 0,
            // and the other 13 each have 700, price 40 and price_type 1. All start with fish ids
            // "0" and time 0, and a new table numbers them obj_id 1 to 15 in this order.
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,1000,0,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");

			// insterting Extended Level data
			final int levelXP[] =
				{

				1, 15, 25, 55, 105, 500, 1000, 2000, 4000, 6000, 8000, 10000, 12000, 14000, 16000, 18000, 20000, 22000, 24000, 26000, 28000, 30000, 32500,
						35000, 37500, 40000, 42500, 45000, 47500, 50000, 55000, 60000, 65000, 70000, 75000, 80000, 85000, 90000, 95000, 100000, 110000, 120000,
						130000, 140000, 150000, 160000, 170000, 180000, 190000, 200000, 220000, 240000, 260000, 280000, 300000, 320000, 340000, 360000, 380000,
						400000, 440000, 480000, 520000, 560000, 600000, 640000, 680000, 720000, 760000, 800000, 880000, 960000, 1040000, 1120000, 1200000,
						1280000, 1360000, 1440000, 1520000, 1600000 };

			// Coin reward per level, index-aligned with levelXP: index 0 rewards 0 coins and index
			// 4 rewards 40.
			final int levelCoins[] =
				{

				0, 0, 3, 5, 40, 50, 100, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200,
						250, 250, 250, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 2500,
						2500, 2500, 2500, 5000, 5000, 10000, 10000, 25000, 25000, 35000, 35000, 35000, 35000, 35000, 35000,
						35000, 35000, 35000, 35000, 35000, 45000, 45000, 45000, 45000, 45000, 45000, 55000, 55000, 55000,
						55000, 55000, 55000, 55000, 55000, 55000, 55000, 55000, 55000, 55000, 55000 };

			// Buck reward per level: 0 at index 0 and 1 at every later index.
			final int levelBucks[] =
				{

				0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

			// Bounded by levelXP.length, so levelCoins and levelBucks need at least as many
			// entries. All three hold 80, which gives 80 Level rows.
			for (int i = 0; i < levelXP.length; i++)
				{
				// title is written as the number 0 into the varchar column. For example, i = 3
				// builds values (55, 0, 5, 1): a level needing 55 xp that rewards 5 coins and 1
				// buck.
				final String Query = "insert into Level(required_xp, title, reward_coins, reward_bucks) values ("+levelXP[i]+", "+0+", "+levelCoins[i]+", "+levelBucks[i]+")";
                pSqLiteDatabase.execSQL(Query);
				}

			// creating Mystery Breed table
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mysteryBreedTanks (obj_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, aviary_status INTEGER, "
						+ "price INTEGER, price_type INTEGER, fish1_id varchar, fish2_id varchar, fish3_id varchar, time INTEGER, is_speedup_valid INTEGER)");

			// inserting Mystery Breed Tank information
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (701,0,0,\"0\",\"0\",\"0\",0,1)");
            // mysteryBreedTanks is seeded with the same 15-slot pattern as breedfish: one 701 row
            // at price 0, this 700 row at 1000 with price_type 0, then 13 rows at 40 with
            // price_type 1.
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,1000,0,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
            pSqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");

			// Extended Trophies table
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ExtendedTrophies (tid INTEGER NOT NULL PRIMARY KEY, claimed INTEGER, awarded INTEGER, consumed INTEGER)");

            // Event and purchase tables are built by the same helpers that onUpgrade calls, so
            // each definition lives in one place.
            db_createEventTables(pSqLiteDatabase);

            db_createBreedingEventTables(pSqLiteDatabase);

            db_createQuestTable(pSqLiteDatabase);

            db_createTrainingEventTables(pSqLiteDatabase);

            // tf_InAppLog and the purchase-related tables created next start empty; no rows are
            // seeded.
            db_createInAppLoggingTable(pSqLiteDatabase);
            
            db_createAmazonInAppLoggingTable(pSqLiteDatabase);

            db_createInAppDiscardedNotificationTable(pSqLiteDatabase);

            // tf_special_items_1 is created with scaledx, scaledy and is_free_item already
            // present.
            db_createSpecialItemTable(pSqLiteDatabase);

            db_createNewEventTables(pSqLiteDatabase);

            // active_event_table gets the full 21-column layout, including event_specific_data, so
            // addEventSpecificColumnInActiveEventTable finds nothing to do on a database created
            // here.
            db_createActiveEventTable(pSqLiteDatabase);

            db_createGlobalEventRewardsTable(pSqLiteDatabase);
            
			//Create Table for InAppTransaction Status
            pSqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS InAppTransactionStatus" +
					" (order_id TEXT NOT NULL PRIMARY KEY,tokens TEXT NOT NULL,sku TEXT NOT NULL, status INTEGER NOT NULL)");

			}
		finally
			{
			// releaseMemory is static and runs whether or not a statement above threw; it asks
			// SQLite to free memory it can spare and does not close this database.
			SQLiteDatabase.releaseMemory();
			}
		}

	// Downgrades keep the existing database as it is
	@Override
	public void onDowngrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion)
	{
	}

	/**
	 * Updates an older database to the current layout in one pass whatever oldVersion and
	 * newVersion are. Column additions come before the steps that read or write those columns, and
	 * the method ends by recomputing scaled positions.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion)
	{
		// As in onCreate, nothing is caught here; an uncaught exception aborts the upgrade and the
		// framework rolls it back.
		try
			{
            // Adds 43200 to last_fed_time for each fish whose last_fed_time is less than 216000
            // behind now, using one time value captured while building the string. With now at
            // 1000000, a fish fed at 900000 is 100000 behind, under the limit, and becomes 943200;
            // one fed at 700000 is 300000 behind and is left alone. The step is not tied to a
            // version, so it runs on every upgrade.
            String sql = "Update Fish SET last_fed_time = (last_fed_time + 43200) WHERE " + GameTimeUtil.getInstance().getCurrentTime() + " - "
						+ "last_fed_time" + " < 216000";
            // Runs only when Fish exists, because onUpgrade may meet a database that lacks it.
            if (isTableExist(sqLiteDatabase, "Fish"))
                sqLiteDatabase.execSQL(sql);

			sql = "Update Inventory SET last_fed_time = (last_fed_time + 43200) WHERE ( " + GameTimeUtil.getInstance().getCurrentTime() + " - ( "
					+ "last_fed_time" + " + (" + GameTimeUtil.getInstance().getCurrentTime() + " - "
					+ "last_fed_time" + ")))" + " < 216000";

            if (isTableExist(sqLiteDatabase, "Inventory"))
                sqLiteDatabase.execSQL(sql);
			
			// query is reused for each ALTER statement below.
			String query = null;
			
			// ALTER TABLE ADD COLUMN fails on a column that is already there, so each addition
			// checks first; existing rows then take the DEFAULT, here 0.
			if(!isColumnExsistsInTable(sqLiteDatabase, "Tank", "shower_item"))
				{
				query = "ALTER TABLE Tank ADD COLUMN shower_item INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}
			
			if(!isColumnExsistsInTable(sqLiteDatabase, "Tank", "is_shower_enable"))
				{
				// is_shower_enable defaults to 1, the same value onCreate seeds for Tank 1, so
				// existing tanks come out with it set.
				query="ALTER TABLE Tank ADD COLUMN is_shower_enable INTEGER DEFAULT 1;";
                sqLiteDatabase.execSQL(query);
				}
			
			if(!isColumnExsistsInTable(sqLiteDatabase, "Tank", "shower_item_category"))
				{
				query="ALTER TABLE Tank ADD COLUMN shower_item_category INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}
			
			// Existing decorations get is_shower_able 0.
			if(!isColumnExsistsInTable(sqLiteDatabase, "Decoration", "is_shower_able"))
				{
				query="ALTER TABLE Decoration ADD COLUMN is_shower_able INTEGER DEFAULT 0;"; 
                sqLiteDatabase.execSQL(query);
				}

            // The three event tracking tables are created first among the helpers; IF NOT EXISTS
            // leaves any existing ones untouched.
            db_createEventTables(sqLiteDatabase);

			// Rewrites fish3 ids stored in breedfish through the replacement map from TapFishUtil
			// before any later step reads them.
			db_patchBreedingTankFishThreeId(sqLiteDatabase);

			// Creates and seeds mysteryBreedTanks only when it is missing, so an existing table
			// never receives the 15 slot rows twice.
			if (!isTableExist(sqLiteDatabase, "mysteryBreedTanks")) {
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mysteryBreedTanks (obj_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, aviary_status INTEGER, "
						+ "price INTEGER, price_type INTEGER, fish1_id varchar, fish2_id varchar, fish3_id varchar, time INTEGER, is_speedup_valid INTEGER)");

                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (701,0,0,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,1000,0,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
                sqLiteDatabase.execSQL("insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)");
			}

			// Extended Trophies table
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ExtendedTrophies (tid INTEGER NOT NULL PRIMARY KEY, claimed INTEGER, awarded INTEGER, consumed INTEGER)");

            // The breeding event, quest, training and logging helpers that follow only create
            // missing tables, so they are harmless on a database that already has them.
            db_createBreedingEventTables(sqLiteDatabase);

            db_createQuestTable(sqLiteDatabase);

            db_createTrainingEventTables(sqLiteDatabase);

            db_createInAppLoggingTable(sqLiteDatabase);

            db_createInAppDiscardedNotificationTable(sqLiteDatabase);

            // tf_special_items_1 must exist before the is_free_item check and addScaledXYColumns
            // below; if it was missing, it is created here with those columns already present.
            db_createSpecialItemTable(sqLiteDatabase);

            db_createNewEventTables(sqLiteDatabase);

            // Creates active_event_table with the full layout only when it is absent; an existing
            // older table is kept and patched by the ALTERs and the rebuild that follow.
            db_createActiveEventTable(sqLiteDatabase);

            db_createGlobalEventRewardsTable(sqLiteDatabase);

			// Existing Fish and Inventory rows get is_bubble_fish 0.
			if (!isColumnExsistsInTable(sqLiteDatabase, "Fish", "is_bubble_fish"))
				{
				query = "ALTER TABLE Fish ADD COLUMN is_bubble_fish INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}

			if (!isColumnExsistsInTable(sqLiteDatabase, "Inventory", "is_bubble_fish"))
				{
				query = "ALTER TABLE Inventory ADD COLUMN is_bubble_fish INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}

			// The ALTERs from here through CURRENT_TIER must run before
			// addEventSpecificColumnInActiveEventTable, because its copy selects all 16 columns by
			// name and fails if any is missing.
			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "event_end_time"))
				{
				query = "ALTER TABLE active_event_table ADD COLUMN event_end_time long DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "event_gifting_delay"))
				{
				query = "ALTER TABLE active_event_table ADD COLUMN event_gifting_delay long DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "event_rewards_tier_version"))
				{
				// Declared short, which SQLite gives numeric affinity; existing rows get 0.
				query = "ALTER TABLE active_event_table ADD COLUMN event_rewards_tier_version short DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
				}

            // Exception_Log is removed on upgrade; IF EXISTS makes the drop harmless when the
            // table is already gone.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Exception_Log" + " ;");

			// Special items that existed before this column get is_free_item 0.
			if (!isColumnExsistsInTable(sqLiteDatabase, "tf_special_items_1", "is_free_item")) {
				query = "ALTER TABLE tf_special_items_1 ADD COLUMN is_free_item short DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "Decoration", "z_index"))
			{
				query = "ALTER TABLE Decoration ADD COLUMN z_index INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "Plant", "z_index")) {
				query = "ALTER TABLE Plant ADD COLUMN z_index INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
			}

			// Existing tanks get max_z_index 0, in line with the z_index of 0 just given to their
			// plants and decorations.
			if (!isColumnExsistsInTable(sqLiteDatabase, "Tank", "max_z_index")) {
				query = "ALTER TABLE Tank ADD COLUMN max_z_index INTEGER DEFAULT 0;";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "leaderboard_info")) 
			{
				query = "ALTER TABLE active_event_table ADD COLUMN "
						+ "leaderboard_info" + " text ;";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "temp_last_success_score")) {
				query = "ALTER TABLE active_event_table ADD COLUMN "
						+ "temp_last_success_score" + " INTEGER  DEFAULT 0; ";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "last_success_score")) {
				query = "ALTER TABLE active_event_table ADD COLUMN "
						+ "last_success_score" + " INTEGER  DEFAULT 0; ";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "event_points"))
				{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "event_points"
						+ " INTEGER  DEFAULT 0; ";
                sqLiteDatabase.execSQL(query);
				}
			
			if(!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "lBFirstSuccessfulResponse"))
			{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "lBFirstSuccessfulResponse"
						+ " TEXT ; ";
                sqLiteDatabase.execSQL(query);
			}
				
			if(!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "CURRENT_TIER")) 
			{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "CURRENT_TIER"
						+ " TEXT ; ";
                sqLiteDatabase.execSQL(query);
			}
			
			// Rebuilds active_event_table with event_specific_data when that column is missing.
			// Afterwards the table has the 17-column layout, without event_unclaimed_rewards and
			// the muhafiz columns.
			addEventSpecificColumnInActiveEventTable(sqLiteDatabase);
			
			// The scaled columns must exist before convertXYPositions writes to them.
			addScaledXYColumns(sqLiteDatabase);
			
			// Fills the scaled columns from the stored pixel positions of every table that has
			// them.
			convertXYPositions(sqLiteDatabase);

			// These additions come after the rebuild because the rebuild keeps only the 16 listed
			// columns plus event_specific_data. On a database that goes through the rebuild,
			// columns added before it would be dropped.
			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "event_unclaimed_rewards"))
				{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "event_unclaimed_rewards"
						+ " TEXT ; ";
                sqLiteDatabase.execSQL(query);
				}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "muhafiz1"))
			{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "muhafiz1"
						+ " TEXT ;";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "muhafiz2"))
			{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "muhafiz2"
						+ " TEXT ;";
                sqLiteDatabase.execSQL(query);
			}

			if (!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "muhafiz3"))
			{
				query = "ALTER TABLE active_event_table ADD COLUMN " + "muhafiz3"
						+ " TEXT ;";
                sqLiteDatabase.execSQL(query);
			}
			//Create Table for InAppTransaction Status
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS InAppTransactionStatus" +
					" (order_id TEXT NOT NULL PRIMARY KEY,tokens TEXT NOT NULL,sku TEXT NOT NULL, status INTEGER NOT NULL)");
			
			// Runs the scaled-position update again as the last step, using the screen size read
			// at this point.
			convertXYPositions(sqLiteDatabase);
			}
		finally
			{
			// As in onCreate, releases spare SQLite memory whether the upgrade completed or threw.
			SQLiteDatabase.releaseMemory();
			}
		}

	/**
	 * Applies the scaled-position update to each of the five tables that hold a positionx and
	 * positiony pair. Each call checks its table separately, so a missing table only skips itself.
	 */
	public void convertXYPositions(final SQLiteDatabase sqLiteDatabase)
	{
		convertXYPositions("Plant", sqLiteDatabase);
		convertXYPositions("Decoration", sqLiteDatabase);
		convertXYPositions("FoodBrick", sqLiteDatabase);
		convertXYPositions("Inventory", sqLiteDatabase);
		convertXYPositions("tf_special_items_1", sqLiteDatabase);
	}

	/**
	 * Sets scaledx and scaledy on every row from positionx and positiony, divided by
	 * GameUIManager.screenWidth and screenHeight and multiplied by 10000. The screen values are
	 * the ones read when the string is built, so they must already hold the device's values. A
	 * null, closed or missing table is skipped. In SQLite, division by a dimension of 0 yields
	 * NULL.
	 */
	private void convertXYPositions(final String tableName, final SQLiteDatabase sqLiteDatabase)
	{
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen() && isTableExist(sqLiteDatabase, tableName)) {

			String query = "update " + tableName + " set " + "scaledx" + " = " + "("
					+ "positionx" + "/" + GameUIManager.screenWidth + ") *"
					+ 10000.0F + ", " + "scaledy" + " = " + "("
					+ "positiony" + "/" + GameUIManager.screenHeight + ") *"
					+ 10000.0F;

			// A failed update is logged and swallowed, so one table's error neither stops the
			// other tables nor aborts the upgrade.
			try
			{
				sqLiteDatabase.execSQL(query);
			}
			catch (final Exception pException) {
				GapiLog.e(tag, pException);
			}
		}
	}
	
	/**
	 * Adds INTEGER scaledx and scaledy to each of the five tables that convertXYPositions fills,
	 * only where missing. With no DEFAULT, existing rows hold NULL until the conversion runs. All
	 * five tables must exist: for a missing one the column check returns false, the ALTER then
	 * throws, and the upgrade aborts.
	 */
	private void addScaledXYColumns(final SQLiteDatabase sqLiteDatabase)
	{
		if (!isColumnExsistsInTable(sqLiteDatabase, "Plant", "scaledx"))
			{
			final String query = "ALTER TABLE Plant ADD COLUMN "
					+ "scaledx" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
			}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "Plant", "scaledy"))
		{
			final String query = "ALTER TABLE Plant ADD COLUMN "
					+ "scaledy" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
		}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "Decoration", "scaledx"))
			{
			final String query = "ALTER TABLE Decoration ADD COLUMN "
					+ "scaledx" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
			}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "Decoration", "scaledy"))
		{
			final String query = "ALTER TABLE Decoration ADD COLUMN "
					+ "scaledy" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
		}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "FoodBrick", "scaledx"))
			{
			final String query = "ALTER TABLE FoodBrick ADD COLUMN "
					+ "scaledx" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
			}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "FoodBrick", "scaledy"))
		{
			final String query = "ALTER TABLE FoodBrick ADD COLUMN "
					+ "scaledy" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
		}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "Inventory", "scaledx"))
			{
			final String query = "ALTER TABLE Inventory ADD COLUMN "
					+ "scaledx" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
			}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "Inventory", "scaledy"))
		{
			final String query = "ALTER TABLE Inventory ADD COLUMN "
					+ "scaledy" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
		}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "tf_special_items_1", "scaledx"))
		{
			final String query = "ALTER TABLE tf_special_items_1 ADD COLUMN "
					+ "scaledx" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
		}
		
		if (!isColumnExsistsInTable(sqLiteDatabase, "tf_special_items_1", "scaledy"))
		{
			final String query = "ALTER TABLE tf_special_items_1 ADD COLUMN "
					+ "scaledy" + " INTEGER ;";
            sqLiteDatabase.execSQL(query);
		}
	}
	
	/**
	 * Adds event_specific_data by rebuilding active_event_table and fills it with a JSON object
	 * built from the legacy bubblez columns. It does nothing when the column already exists. The
	 * table must already have all 16 columns named in getActiveEventTableColumnNames.
	 */
	public void addEventSpecificColumnInActiveEventTable(final SQLiteDatabase sqLiteDatabase) 
	{		
		if(!isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "event_specific_data")) 
		{
			// Each id stays -1 when the bubblez columns are absent or the table has no rows.
			int storeId = -1;
			int categoryId = -1;
			int virtualItemId = -1;

			// All three bubblez columns must exist before they are selected; otherwise the
			// defaults of -1 are kept.
			if (isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "bubblez_store_id")
					&& isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "bubblez_cat_id")
					&& isColumnExsistsInTable(sqLiteDatabase, "active_event_table", "bubblez_item_id")) {
				final String query = "SELECT "+ "bubblez_store_id" + 
						", "+ "bubblez_cat_id" + 
						", "+ "bubblez_item_id" + 
						" FROM " + "active_event_table";
				final Cursor cursor = sqLiteDatabase.rawQuery(query, null);
				// Only the first row's values are read, even when the table holds several.
				if(cursor.getCount() > 0 && cursor.moveToFirst()) {
					storeId = cursor.getInt(cursor.getColumnIndex("bubblez_store_id"));
					categoryId = cursor.getInt(cursor.getColumnIndex("bubblez_cat_id"));
					virtualItemId = cursor.getInt(cursor.getColumnIndex("bubblez_item_id"));
				}
			}
			
			// With no bubblez data, the result is
			// {"BubbleFishZId":{"storeId":-1,"catId":-1,"itemId":-1}}. Every copied row receives
			// this same value.
			final JSONObject eventSpecificDataJson = new JSONObject();
			final JSONObject BubbleFishZjson = new JSONObject();
			
			try {
				BubbleFishZjson.put("storeId", storeId);
				BubbleFishZjson.put("catId", categoryId);
				BubbleFishZjson.put("itemId", virtualItemId);
				
				eventSpecificDataJson.put("BubbleFishZId", BubbleFishZjson);
			} catch (final JSONException pException) {
				GapiLog.e(tag, pException);
			}
			
			// The rebuild copies the 16 known columns into t1_backup, drops and recreates
			// active_event_table with event_specific_data as a 17th column, copies the rows back
			// with the JSON as that column's value, then drops the backup. Columns outside the
			// 16-name list, such as the bubblez ones, are not carried over.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "t1_backup " + getActiveEventTableColumnNamesAndTypes() + ";");
			
			// INSERT ... SELECT without a target column list matches by position, so the name list
			// must follow t1_backup's declared order.
			sqLiteDatabase.execSQL("INSERT INTO " + "t1_backup" + " SELECT " + getActiveEventTableColumnNames()
                    + " FROM " + "active_event_table" + ";");
			
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "active_event_table" + ";");
			
			// The table is recreated with the 17-column layout, not the 21-column one, so the
			// SELECT below supplies exactly 17 values: the 16 copied columns plus the JSON
			// literal.
			sqLiteDatabase.execSQL(getActiveEventTableCreationQueryOld() + ";");
			
			// The JSON is placed inside single quotes; it holds only keys and integers, so it
			// contains no single quote that would end the literal.
			sqLiteDatabase.execSQL("INSERT INTO " + "active_event_table" + " SELECT " + getActiveEventTableColumnNames()
                    + ", " + "'"
					+ eventSpecificDataJson.toString() + "'" 
					+ " FROM " + "t1_backup" + ";");
			
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "t1_backup" + ";");
		}
	}
	
	/**
	 * Returns true only when sqlite_master has a table entry with exactly this name; views and
	 * indexes do not count. The finally closes the cursor on every path, including the early
	 * return. Errors from rawQuery are not caught here and reach the caller.
	 */
	private boolean isTableExist(final SQLiteDatabase sqLiteDatabase, final String tableName)
	{
		Cursor mCursor = null;

		try
			{
			final String query = "SELECT 1 FROM sqlite_master WHERE type='table' AND name='" + tableName + "'";
            mCursor = sqLiteDatabase.rawQuery(query, null);

			if ((mCursor != null) && mCursor.moveToFirst())
				{
				// The query selects the constant 1, so any matching row reads as 1.
				if (mCursor.getInt(0) == 1)
					{
					return true;
					}
				}
			}
		finally
			{
			if ((mCursor != null) && !mCursor.isClosed())
				{
				mCursor.close();
				}
			}
		return false;
	}
	
	private boolean isColumnExsistsInTable(final SQLiteDatabase sqLiteDatabase, final String tableName, final String columnName)
	{
		Cursor cursor = null;
		try {
			final String sql = "PRAGMA table_info(" + tableName + ")";
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst ()) {
				do {
					final String name = cursor.getString(1);
					if (name.compareTo(columnName) == 0)
					{
						return true;
					}					
				} while (cursor.moveToNext ());
			}
		}
		catch (final Exception pException) {
			GapiLog.e(tag, pException);
		}
		finally
		{
			if ((cursor != null) && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Reads every breedfish row into BreedingTank objects by column position, obj_id at 0 through
	 * is_speedup_valid at 8. Returns null when the database is null or closed, or when the query
	 * itself throws. Returns an empty list when the table has no rows. If reading fails partway,
	 * it logs the exception and returns the tanks read so far.
	 */
	private ArrayList<BreedingTank> getBreedingTanks(final SQLiteDatabase sqLiteDatabase) {
		Cursor breedingTankCursor = null;
		ArrayList<BreedingTank> breedingTanks = null;

		if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
		{
			try
			{
				final StringBuilder lQueryBuilder = new StringBuilder();
				lQueryBuilder.append("select * from ");
				lQueryBuilder.append("breedfish");

				breedingTankCursor = sqLiteDatabase.rawQuery(lQueryBuilder.toString(), null);
				// Sized from the row count; the + 1 only adds spare capacity.
				breedingTanks = new ArrayList<BreedingTank>(breedingTankCursor.getCount() + 1);

				if (breedingTankCursor.moveToFirst()) {
					do {
						final BreedingTank tank = new BreedingTank();
						tank.setObjId(breedingTankCursor.getInt(0));
						tank.setAviaryStatus(breedingTankCursor.getInt(1));
						tank.setPrice(breedingTankCursor.getInt(2));
						tank.setPriceType(breedingTankCursor.getInt(3));
						tank.setFish1Id(breedingTankCursor.getShort(4));
						tank.setFish2Id(breedingTankCursor.getShort(5));
						tank.setFish3Id(breedingTankCursor.getString(6));
						tank.setTime(breedingTankCursor.getLong(7));
						tank.setIsSpeedupValid(breedingTankCursor.getInt(8));

						breedingTanks.add(tank);

					} while (breedingTankCursor.moveToNext());
				}
			}
			catch (final Exception pException) {
				GapiLog.e(tag, pException);
			}
			finally
			{
				if (breedingTankCursor != null && !breedingTankCursor.isClosed())
				{
					breedingTankCursor.close();
				}
			}
		}

		return breedingTanks;
	}

	//Updates fish3 ids in the breeding tank table to their current ids
	public void db_patchBreedingTankFishThreeId(final SQLiteDatabase sqLiteDatabase) {
		// Skips each slot whose fish3 id equals "0" ignoring case, which covers the seeded empty
		// slots. For the others it looks up a replacement in the map from TapFishUtil and, when
		// one exists, updates every breedfish row that holds the old id. A slot with "X" mapped to
		// "Y" runs UPDATE breedfish SET fish3_id = "Y" WHERE fish3_id = "X". Ids absent from the
		// map stay as they are. When two slots share an old id, the first update changes both and
		// the second matches nothing.
		final HashMap<String, String> breedingCombinationResultList = TapFishUtil.getBreedingCombinationResultList();
		final ArrayList<BreedingTank> breedingTanks = getBreedingTanks(sqLiteDatabase);
		for (final BreedingTank tank : breedingTanks) {
			final String oldFishThreeId = tank.getFish3Id();
			if(!oldFishThreeId.equalsIgnoreCase("0")) {
				final String newFishThreeId = breedingCombinationResultList.get(oldFishThreeId);
				if(newFishThreeId != null) {
					final String cmd = "UPDATE breedfish SET fish3_id = \"" +  newFishThreeId + "\" WHERE fish3_id = \"" + oldFishThreeId + "\"";
					sqLiteDatabase.execSQL(cmd);
				}
			}
		}
	}
	
	/**
	 * The complete 21-column layout used when active_event_table is first created. The three
	 * getters below repeat its leading columns, so any change to those columns must be mirrored
	 * there.
	 */
	private String getActiveEventTableCreationQuery()
	{
		return "CREATE TABLE IF NOT EXISTS active_event_table(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "event_version INTEGER, event_instance_no INTEGER, event_leaderboard_version text, event_status INTEGER, "
				+ "event_rewards text, event_name text, event_end_time long, event_gifting_delay long, "
				+ "event_rewards_tier_version short, leaderboard_info text, temp_last_success_score INTEGER Default 0, "
				+ "last_success_score INTEGER Default 0, event_points INTEGER Default 0,lBFirstSuccessfulResponse TEXT, "
				+ "CURRENT_TIER TEXT, event_specific_data TEXT, event_unclaimed_rewards TEXT, muhafiz1 TEXT, muhafiz2 TEXT, muhafiz3 TEXT)";
	}
	
	/**
	 * The 17-column layout that the rebuild produces: the first 16 columns plus
	 * event_specific_data, without event_unclaimed_rewards and the muhafiz columns, which
	 * onUpgrade adds afterwards.
	 */
	private String getActiveEventTableCreationQueryOld()
	{
			return "CREATE TABLE IF NOT EXISTS active_event_table(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "event_version INTEGER, event_instance_no INTEGER, event_leaderboard_version text, event_status INTEGER, "
					+ "event_rewards text, event_name text, event_end_time long, event_gifting_delay long, "
					+ "event_rewards_tier_version short, leaderboard_info text, temp_last_success_score INTEGER Default 0, "
					+ "last_success_score INTEGER Default 0, event_points INTEGER Default 0,lBFirstSuccessfulResponse TEXT, "
					+ "CURRENT_TIER TEXT, event_specific_data TEXT)";
	}
	
	/**
	 * Column definitions for t1_backup: the same first 16 columns with the same types, so copying
	 * rows into it lines up by position.
	 */
	private String getActiveEventTableColumnNamesAndTypes()
	{
		return "(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "event_version INTEGER, event_instance_no INTEGER, event_leaderboard_version text, event_status INTEGER, "
					+ "event_rewards text, event_name text, event_end_time long, event_gifting_delay long, "
					+ "event_rewards_tier_version short, leaderboard_info text, temp_last_success_score INTEGER Default 0, "
					+ "last_success_score INTEGER Default 0, event_points INTEGER Default 0,lBFirstSuccessfulResponse TEXT, "
					+ "CURRENT_TIER TEXT )";
	}
	
	/**
	 * The 16 column names in declared order. The rebuild uses them as the SELECT list both when
	 * filling t1_backup and when copying back.
	 */
	private String getActiveEventTableColumnNames()
	{
		return "primaryKey, event_version, event_instance_no, event_leaderboard_version, event_status, event_rewards, "
				+ "event_name, event_end_time, event_gifting_delay, event_rewards_tier_version, leaderboard_info, "
				+ "temp_last_success_score, last_success_score, event_points, lBFirstSuccessfulResponse, CURRENT_TIER";
	}

	/**
	 * Each gifitng_rewards_table row records a reward type and value, the item triple, the event
	 * name, a refund item name and a percentage as text.
	 */
	public void db_createGlobalEventRewardsTable(final SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS gifitng_rewards_table(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "reward_type text, unused_reward_primary_key INTEGER, reward_value INTEGER, reward_item_store_id INTEGER, "
				+ "reward_item_cat_id INTEGER, reward_item_virtual_id INTEGER, event_name text, refund_item_name text, percentage text)");
	}

	//Create Table that stores all AmazonIAP Request detials
	public void db_createAmazonInAppLoggingTable(final SQLiteDatabase sqLiteDatabase)
	{
		// Keyed by reqId, so a plain INSERT of a request id that is already stored fails on the
		// primary key. amount defaults to 0 and every other column is required.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS amazon_inapp_purchase (reqId text NOT NULL PRIMARY KEY,"
				+ "currencyType text NOT NULL,"
				+ "amount text NOT NULL DEFAULT 0,"
				+ "status text NOT NULL,"
				+ "productId text NOT NULL,"
				+ "purchaseTime text NOT NULL,"
				+ "updatedTime text NOT NULL)");
	}

	/**
	 * Each log row gets an autoincremented tid. productId, actionSource, status, actionTime and
	 * userInfo are required; requestId, the order, transaction and notification ids and
	 * exceptionTrace may be null; deleted starts at 0.
	 */
	public void db_createInAppLoggingTable(final SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tf_InAppLog(tid integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "requestId text,productId text NOT NULL,actionSource text NOT NULL,status text NOT NULL,"
				+ "actionTime long NOT NULL,userInfo text NOT NULL, orderId text, transactionId text, "
				+ "notificationId text, exceptionTrace text, deleted INTEGER DEFAULT 0)");
	}

	public void db_createInAppDiscardedNotificationTable(final SQLiteDatabase sqLiteDatabase) {
		// Keyed by notificationId, so each notification has at most one row.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tf_InApp_Notification_Details (notificationId text PRIMARY KEY,"
				+ "isDiscarded text DEFAULT 0,transactionId text DEFAULT nul)");
	}

	/**
	 * event_id is supplied by the caller rather than generated. tutorial_state defaults to 1, and
	 * each of the 15 STATE_TABLE columns defaults to {}.
	 */
	public void db_createNewEventTables(final SQLiteDatabase sqLiteDatabase) {
		final String newEventTable = "CREATE TABLE IF NOT EXISTS tf_new_event_1"
				+" (event_id integer PRIMARY KEY NOT NULL , "
				+ "event_name varchar, "
				+ "tutorial_state integer DEFAULT (1), "
				+ "STATE_TABLE1 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE2 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE3 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE4 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE5 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE6 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE7 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE8 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE9 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE10 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE11 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE12 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE13 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE14 TEXT DEFAULT \"{}\", "
				+ "STATE_TABLE15 TEXT DEFAULT \"{}\""
				+")";
		sqLiteDatabase.execSQL(newEventTable);
	}

	public void db_createSpecialItemTable(final SQLiteDatabase sqLiteDatabase) {
		// Created already holding is_free_item and scaledx and scaledy, so onUpgrade's checks find
		// those columns on any database that got the table from here.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tf_special_items_1(primaryKey INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", positionx INTEGER"
				+", positiony INTEGER"
				+", tank_id INTEGER"
				+", store_id INTEGER"
				+", category_id INTEGER"
				+", virtualitem_id INTEGER"
				+", is_clam_opened INTEGER"
				+", clam_start_time long"
				+", show_open_me_pop_up INTEGER"
				+", is_free_item SHORT"
				+",scaledx INTEGER"
				+", scaledy INTEGER"
				+ ") ");
	}

	/**
	 * Creates four training-event tables. tf_training_event and the reward, fish and tank tables
	 * link through event_id or slot ids.
	 */
	public void db_createTrainingEventTables(final SQLiteDatabase sqLiteDatabase) {
		final String trainingEventTable= "CREATE TABLE IF NOT EXISTS tf_training_event"
				+" (event_id integer NOT NULL PRIMARY KEY" 
				+", is_completed integer DEFAULT 0"
				+ ",tutorial_state integer DEFAULT 1"
				+")";

		final String trainingRewardTable = "CREATE TABLE IF NOT EXISTS tf_train_event_reward"
				+ " (dbid integer NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+ ", event_id integer"
				+", reward_item_value varchar"
				+", reward_item_fish_id_list varchar"
				+", reward_item_type integer"
				+", required_number_offsprings integer DEFAULT 0" 
				+", is_claimed integer"
				+", is_hidden integer DEFAULT 0"
				+")";

		final String trainingFishTable = "CREATE TABLE IF NOT EXISTS tf_train_event_fish"
				+ " (dbid integer NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "event_id integer, fish_id"
				+ " varchar ,is_train_able integer DEFAULT 0" + ")";

		// The tanks table repeats the breedfish slot columns, but nothing here seeds it.
		final String trainingTanksTable = "CREATE TABLE IF NOT EXISTS tf_train_event_tanks"
				+ " (obj_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", aviary_status INTEGER"
				+", price INTEGER"
				+", price_type INTEGER"
				+", fish1_id varchar"
				+", fish2_id varchar"
				+", fish3_id varchar"
				+", time INTEGER"
				+", is_speedup_valid INTEGER"
				+")";

		sqLiteDatabase.execSQL(trainingEventTable);
		sqLiteDatabase.execSQL(trainingRewardTable);
		sqLiteDatabase.execSQL(trainingFishTable);
		sqLiteDatabase.execSQL(trainingTanksTable);
	}

	/**
	 * tp_breed_event is keyed by a caller-supplied event_id. Reward rows refer back to it through
	 * event_id and start with count 0.
	 */
	public void db_createBreedingEventTables(final SQLiteDatabase sqLiteDatabase) {
		final String eventBreedingTable = "CREATE TABLE IF NOT EXISTS tp_breed_event"
				+" (event_id integer NOT NULL PRIMARY KEY" 
				+ ", version integer"
				+", is_completed integer DEFAULT 0"
				+", traps_json varchar" 
				+")";

		final String eventBreedingReward = "CREATE TABLE IF NOT EXISTS tp_breed_event_reward"
				+" (dbid integer NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", event_id integer" 
				+", reward_item_id varchar"
				+", count integer DEFAULT 0"
				+", is_claimed integer"
				+")";

		sqLiteDatabase.execSQL(eventBreedingTable);
		sqLiteDatabase.execSQL(eventBreedingReward);
	}

	public void db_createQuestTable(final SQLiteDatabase sqLiteDatabase) {
		// quest_id is supplied by the caller; each quest stores its info as text and a numeric
		// status.
		final String query_Quest_table = "CREATE TABLE IF NOT EXISTS  tp_quest_info"
			+" (quest_id integer NOT NULL PRIMARY KEY"
				+", quest_info varchar"
				+ ", quest_status integer"
				+")";

		sqLiteDatabase.execSQL(query_Quest_table);
	}

	/**
	 * On a database that already has active_event_table, this is a no-op and the older layout
	 * stays for onUpgrade to patch.
	 */
	public void db_createActiveEventTable(final SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(getActiveEventTableCreationQuery());
	}

	/**
	 * Creates three event tracking tables, each with an autoincremented id. tp_events_info keeps
	 * the current event id and version, the primary fish and the tutorial flag.
	 */
	public void db_createEventTables(final SQLiteDatabase sqLiteDatabase) {
		final String eventsRecordTable = "CREATE TABLE IF NOT EXISTS  "
				+ "tp_events_record"
				+" (id integer NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", item_id  varchar" 
				+", item_type integer "
				+", item_count" 
				+" integer)";

		final String eventsInfoTable = "CREATE TABLE IF NOT EXISTS  "
				+ "tp_events_info"
				+"(id integer NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", current_event_id integer"
				+", current_event_version integer "
				+", primary_fish "
				+" integer" + ", is_tutorial_done"
				+ " integer" + ")";

		final String eventsItemRecordTable = "CREATE TABLE IF NOT EXISTS  "
				+ "tp_events_item_record"
				+" (id"
				+ " integer NOT NULL PRIMARY KEY AUTOINCREMENT"
				+ ", item_id  varchar"
				+ ")";

		sqLiteDatabase.execSQL(eventsRecordTable);
		sqLiteDatabase.execSQL(eventsInfoTable);
		sqLiteDatabase.execSQL(eventsItemRecordTable);
	}

	}
