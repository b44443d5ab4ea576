/*
 * Routes every database request from the game to one of two helpers: the player's own
 * UserDBHelper, or a NeighborDBHelper that exists only while a friend's aquarium is being shown.
 * The class is a lazy singleton, and its constructor opens the own-profile helper. A neighbor
 * helper exists between openNeighborInstance and either closeNeighborInstance or
 * resetNeighborDBHelperState. Most methods ask isAtNeighbor and forward the same arguments to
 * whichever helper is active. A few take an explicit neighbor flag instead. Others always use the
 * own profile: the "FromNeighbor" writes, friends, pending in-app transactions and most
 * leaderboard calls. A few own-only methods return a fixed value while a neighbor is showing.
 */
package com.dalrinor.tapfish.database;

import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.amazoninapp.AmazonPurchaseOrderInfo;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.event.NewEventState;
import com.dalrinor.gapi.leaderboard.LeaderBoardDataObject;
import com.dalrinor.googleinapp.InAppLogger;
import com.dalrinor.googleinappbilling.InAppTransactionStatus;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventRewardModel;
import com.dalrinor.tapfish.breedingevent.model.TFDBModelBaseClass;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappGiftInfo;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Because this class implements IExceptionDbHandler and IEventStateDatabaseHandler, code that
 * holds it only through those interfaces still gets the same neighbor-or-own routing. That applies
 * to insertExceptionLog, fetchEventState and insertOrUpdateEventState, so exception logs and event
 * state land in whichever database is active at the moment of the call.
 */
public class TapFishDataHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {

	public static final String DATABASE_NAME = "tapfish.sqlite";
	public static final String tempDatabaseName = "temp.sqlite";
	public static final int DATABASE_VERSION = 19;

	/**
	 * Set once in the constructor and never set to null in this class. onDestroy shuts the helper
	 * down but keeps this reference, so an object obtained before onDestroy still forwards to the
	 * helper that was shut down. Call getInstance again after onDestroy.
	 */
	private UserDBHelper userDBHelper = null;
	/**
	 * Stays null until openNeighborInstance runs, and goes back to null in closeNeighborInstance
	 * and resetNeighborDBHelperState. While it is null, isAtNeighbor is false, so every routed
	 * call goes to the own profile.
	 */
	private NeighborDBHelper neighborDBHelper = null;
	/**
	 * Cleared by onDestroy so that the next getInstance call builds a fresh object, and with it a
	 * fresh UserDBHelper.
	 */
	private static TapFishDataHelper tapFishDataHelper = null;

	/**
	 * The static lock makes the null check and the creation one atomic step. Two threads racing on
	 * the first call therefore get the same object, and only one UserDBHelper is built.
	 */
	public static synchronized TapFishDataHelper getInstance() {
		if (tapFishDataHelper == null) {
			tapFishDataHelper = new TapFishDataHelper();
		}
		return tapFishDataHelper;
	}

	/**
	 * Only the own-profile helper is created here. Neighbor access must be opened explicitly, so a
	 * new instance always starts in own-profile mode.
	 */
	private TapFishDataHelper() {
		userDBHelper = new UserDBHelper();

	}

	/**
	 * Both conditions must hold. If SocialManager reports a neighbor showing but no neighbor
	 * helper was opened, or it was already closed, the result is false and calls go to the own
	 * database. If a helper is open but neighborShowing is false, calls also go to the own
	 * database. Only the pair true plus non-null routes to the neighbor.
	 */
	private boolean isAtNeighbor() {
		if (SocialManager.getInstance().neighborShowing
				&& neighborDBHelper != null)
			return true;
		else
			return false;
	}

	/**
	 * The repair runs on the active database only. At a neighbor, the own profile is left
	 * untouched.
	 */
	public void FixInstallationTimeProblem() {
		if (isAtNeighbor()) {
			neighborDBHelper.FixInstallationTimeProblem();
		} else {
			userDBHelper.FixInstallationTimeProblem();
		}

	}

	/**
	 * Always runs FixTimeProblem on the own-profile helper, whatever the current mode.
	 */
	public void FixNeighborDBTimeProblem() {
		userDBHelper.FixTimeProblem();
	}

	/**
	 * Calls the neighbor helper directly, without isAtNeighbor or a null check.
	 * openNeighborInstance must have run first, or the call throws a NullPointerException.
	 */
	public void FixRestoreTimeProblem() {
		neighborDBHelper.FixTimeProblem();
	}

	/**
	 * Always adds to the own profile's inventory list, even while a neighbor is showing.
	 */
	public void addInventoryItemToList(InventoryDB inventoryItem) {
		userDBHelper.addInventoryItemToList(inventoryItem);
	}

	/**
	 * The gameId is passed unchanged; the answer comes from the active database's chance records.
	 */
	public boolean areChancesConsumed(String gameId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.areChancesConsumed(gameId);
		} else {
			return userDBHelper.areChancesConsumed(gameId);
		}
	}

	public boolean backgroudExists(String id, String type, String style) {
		// The existence checks, isInInventory, updateClam and insertOrUpdateEventState take the
		// singleton's monitor, so only one of them runs at a time. The plain delegating methods
		// take no lock and can run alongside them.
		synchronized (this) {
			if (isAtNeighbor()) {
				return neighborDBHelper.backgroudExists(id, type, style);
			} else {
				return userDBHelper.backgroudExists(id, type, style);
			}
		}
	}

	/**
	 * This function is use only for Clients for neighbor activity.
	 * 
	 * @return the <code>boolean</code> telling wheather the neighborDBHelper is
	 *         closed or not.
	 */
	public boolean checkNeighborDBHelperState() {
		// With no neighbor helper open this returns false without asking anything. Otherwise the
		// helper's own state flag is returned.
		if (neighborDBHelper != null)
			return neighborDBHelper.getHelperState();
		else
			return false;
	}

	/**
	 * @return wheather the DB Connection has been closed or not
	 */
	public boolean checkUserDBHelperState() {
		// userDBHelper is assigned in the constructor and never nulled here, so in practice the
		// answer is always the helper's reported state. The null branch only guards the field.
		if (userDBHelper != null)
			return userDBHelper.getHelperState();
		else
			return false;
	}

	/**
	 * The xpGained value is forwarded unchanged to the active helper, which does the tank cleaning
	 * and any XP bookkeeping.
	 */
	public void cleanTanks(long xpGained) {
		if (isAtNeighbor()) {
			neighborDBHelper.cleanTanks(xpGained);
		} else {
			userDBHelper.cleanTanks(xpGained);
		}
	}

	public void clearLeaderBoardScore(String toDate) {
		// Leaderboard scores exist only for the own profile. At a neighbor this is a silent no-op
		// with no return value to signal it.
		if (!isAtNeighbor()) {
			userDBHelper.clearLeaderBoardScore(toDate);
		}
	}

	/**
	 * Closes the Open Connection for the Current instance to the SQLite
	 * database
	 */
	public void closeConnection() {
		// Closes only the active helper's connection. At a neighbor the own-profile connection
		// stays as it was, and in own mode any open neighbor helper is untouched.
		if (isAtNeighbor()) {
			neighborDBHelper.closeConnection();
		} else {
			userDBHelper.closeConnection();
		}
	}

	public void closeNeighborInstance() {
		// The null check makes a second call harmless. Once the field is null, isAtNeighbor turns
		// false even if SocialManager still reports a neighbor, so routing falls back to the own
		// database right away.
		if (neighborDBHelper != null) {
			neighborDBHelper.onDestroy();
			neighborDBHelper = null;
		}
	}

	public void convertInventoryBubbleFishesToNormal() {
		// Always converts fish in the own profile's inventory, regardless of mode.
		userDBHelper.convertInventoryBubbleFishesToNormal();
	}

	/**
	 * The list is handed to the active helper as is; the count comes from that database.
	 */
	public int countAllExistingVirtualItems(ArrayList<StoreVirtualItem> list) {
		if (isAtNeighbor()) {
			return neighborDBHelper.countAllExistingVirtualItems(list);
		} else {
			return userDBHelper.countAllExistingVirtualItems(list);
		}

	}

	/*
	 * In-app payment gifts
	 */
	public boolean createGoogleInAppPurchaseGiftTable(SQLiteDatabase neighDb) {
		// The connection argument is forwarded unchanged to whichever helper is chosen. The choice
		// of helper depends only on isAtNeighbor, not on which database neighDb belongs to.
		if (isAtNeighbor()) {
			return neighborDBHelper.createGoogleInAppPurchaseGiftTable(neighDb);
		} else {
			return userDBHelper.createGoogleInAppPurchaseGiftTable(neighDb);
		}
	}

	/**
	 * Returns the int result of the active helper's insert for this key.
	 */
	public int db_addEventRecordItem(String key) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_addEventRecordItem(key);
		} else {
			return userDBHelper.db_addEventRecordItem(key);
		}
	}

	/**
	 * Routed like most writes, while db_updateQuest below takes an explicit neighbor flag.
	 */
	public boolean db_addQuest(int questId, String questState, int awardType) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_addQuest(questId, questState, awardType);
		} else {
			return userDBHelper.db_addQuest(questId, questState, awardType);
		}
	}

	/**
	 * The model object is forwarded unchanged, and the active helper decides which table and row
	 * it maps to. db_insertDBModel and db_updateDBModel below follow the same pattern and return
	 * the helper's int result.
	 */
	public void db_deleteDBModel(TFDBModelBaseClass dbModelObject) {
		if (isAtNeighbor()) {
			neighborDBHelper.db_deleteDBModel(dbModelObject);
		} else {
			userDBHelper.db_deleteDBModel(dbModelObject);
		}
	}

	/**
	 * Empties the named table in the active database only. At a neighbor, the own profile's table
	 * of the same name keeps its rows.
	 */
	public void db_emptyTableWithName(String tableName) {
		if (isAtNeighbor()) {
			neighborDBHelper.db_emptyTableWithName(tableName);
		} else {
			userDBHelper.db_emptyTableWithName(tableName);
		}
	}

	/**
	 * Reads the event id stored in the active database, so at a neighbor it reflects the friend's
	 * data, not the player's.
	 */
	public String db_getCurrentEventId() {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_getCurrentEventId();
		} else {
			return userDBHelper.db_getCurrentEventId();
		}
	}

	/**
	 * Both breeding-event reads return the helper's map as is. This class makes no copy, so
	 * callers get whatever object the helper built.
	 */
	public HashMap<String, TFBreedingEventRewardModel> db_getDataFromBreedingEventRewardTable() {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_getDataFromBreedingEventRewardTable();
		} else {
			return userDBHelper.db_getDataFromBreedingEventRewardTable();
		}
	}

	public HashMap<String, TFBreedingEventModel> db_getDataFromBreedingEventTable() {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_getDataFromBreedingEventTable();
		} else {
			return userDBHelper.db_getDataFromBreedingEventTable();
		}
	}

	/**
	 * The enum value and item id pick the counter. The count comes from the active database.
	 */
	public int db_getEventCountFor(
			TapFishConstant.eventAttractionItemType eventAttractionItemType, String itemId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_getEventCountFor(
					eventAttractionItemType, itemId);
		} else {
			return userDBHelper.db_getEventCountFor(eventAttractionItemType,
					itemId);
		}
	}

	public boolean db_getPrimaryFishType(String itemId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_getPrimaryFishType(itemId);
		} else {
			return userDBHelper.db_getPrimaryFishType(itemId);
		}
	}

	/**
	 * Always reads the own profile's quests, even while a neighbor is showing.
	 */
	public HashMap<String, TFQuestModel> db_getUserQuestData() {
		return userDBHelper.db_getUserQuestData();
	}

	/**
	 * The count is forwarded as given to the active helper, which applies the increment.
	 */
	public void db_incrementEventCountFor(
			TapFishConstant.eventAttractionItemType eventAttractionItemType, String key,
			int count) {
		if (isAtNeighbor()) {
			neighborDBHelper.db_incrementEventCountFor(eventAttractionItemType,
					key, count);
		} else {
			userDBHelper.db_incrementEventCountFor(eventAttractionItemType,
					key, count);
		}
	}

	public int db_insertDBModel(TFDBModelBaseClass dbModelObject) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_insertDBModel(dbModelObject);
		} else {
			return userDBHelper.db_insertDBModel(dbModelObject);
		}
	}

	/**
	 * The item is recorded in the active database under the given attraction type.
	 */
	public boolean db_insertRecordEvent(TapFishConstant.eventAttractionItemType type,
			String itemId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_insertRecordEvent(type, itemId);
		} else {
			return userDBHelper.db_insertRecordEvent(type, itemId);
		}
	}

	/**
	 * Tutorial completion is read per database, so a tutorial finished in the own profile can read
	 * as not done while a neighbor is showing.
	 */
	public boolean db_isCurrentEventTutorialDone(String eventId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_isCurrentEventTutorialDone(eventId);
		} else {
			return userDBHelper.db_isCurrentEventTutorialDone(eventId);
		}
	}

	/**
	 * Checks the active database for whether this key is part of event recording.
	 */
	public boolean db_isPartOfEventRecording(
			TapFishConstant.eventAttractionItemType eventAttractionItemType,
			String key) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_isPartOfEventRecording(
					eventAttractionItemType, key);
		} else {
			return userDBHelper.db_isPartOfEventRecording(
					eventAttractionItemType, key);
		}
	}

	/**
	 * Routed like the other existence checks but without the synchronized block they use.
	 */
	public boolean db_isVirtualItemPresentInGameState(int storeId,
			int storeVirtualItemId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_isVirtualItemPresentInGameState(storeId,
					storeVirtualItemId);
		} else {
			return userDBHelper.db_isVirtualItemPresentInGameState(storeId,
					storeVirtualItemId);
		}
	}

	/**
	 * @return true if already present, false otherwise.
	 */
	public boolean db_isVitemPresentInInventory(int storeId,
			int storeVirtualItemId) {
		// The inventory lookup by store id and store item id runs against the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.db_isVitemPresentInInventory(storeId,
					storeVirtualItemId);
		} else {
			return userDBHelper.db_isVitemPresentInInventory(storeId,
					storeVirtualItemId);
		}
	}

	/**
	 * Marks the tutorial done in the active database only.
	 */
	public boolean db_setEventTutorialDoneFor(String eventId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_setEventTutorialDoneFor(eventId);
		} else {
			return userDBHelper.db_setEventTutorialDoneFor(eventId);
		}
	}

	/**
	 * The version is written into the named table of the active database.
	 */
	public boolean db_setEventVersion(int version, String table) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_setEventVersion(version, table);
		} else {
			return userDBHelper.db_setEventVersion(version, table);
		}
	}

	/**
	 * The id, quantity and done flag are forwarded unchanged to the active helper.
	 */
	public void db_setNewEventData(String eventId, int quantity, boolean isDone) {
		if (isAtNeighbor()) {
			neighborDBHelper.db_setNewEventData(eventId, quantity, isDone);
		} else {
			userDBHelper.db_setNewEventData(eventId, quantity, isDone);
		}
	}

	public int db_updateDBModel(TFDBModelBaseClass dbModelObject) {
		if (isAtNeighbor()) {
			return neighborDBHelper.db_updateDBModel(dbModelObject);
		} else {
			return userDBHelper.db_updateDBModel(dbModelObject);
		}
	}

	public boolean db_updateQuest(int questId, String questData, int awardType,
			boolean isNeigbor) {
		// Here the caller chooses the database, not isAtNeighbor, so a caller can write to the own
		// profile while a friend is showing. Passing true requires an open neighbor helper; with
		// the field null the call throws a NullPointerException.
		if (isNeigbor) {
			return neighborDBHelper.db_updateQuest(questId, questData,
					awardType);
		} else {
			return userDBHelper.db_updateQuest(questId, questData, awardType);
		}
	}

	public boolean decorationExists(String id, String type, String style) {
		// Same lock as the other existence checks, so it cannot interleave with them on the
		// singleton.
		synchronized (this) {
			if (isAtNeighbor()) {
				return neighborDBHelper.decorationExists(id, type, style);

			} else {
				return userDBHelper.decorationExists(id, type, style);
			}
		}
	}

	/*
	 * Active Event DB handlers
	 */
	public boolean deleteActiveEvent(ActiveEventDB activeEventDB) {
		// Deleting an active event is routed to either database. Inserting, reading and updating
		// active events are own-profile only and return false or null at a neighbor.
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteActiveEvent(activeEventDB);
		} else {
			return userDBHelper.deleteActiveEvent(activeEventDB);
		}
	}

	/**
	 * Removes every clam in the active database.
	 */
	public boolean deleteAllClams() {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteAllClams();
		} else {
			return userDBHelper.deleteAllClams();
		}

	}

	public boolean deleteClam(TFClam clam) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteClam(clam);
		} else {
			return userDBHelper.deleteClam(clam);
		}
	}

	/**
	 * Deletes the tank with this id in the active database; a tank with the same id in the other
	 * database is unaffected.
	 */
	public boolean deleteCompleteTankbyID(int tankid) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteCompleteTankbyID(tankid);
		} else {
			return userDBHelper.deleteCompleteTankbyID(tankid);
		}
	}

	public boolean deleteDecoration(Decoration unBoughtDecoration) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteDecoration(unBoughtDecoration);
		} else {
			return userDBHelper.deleteDecoration(unBoughtDecoration);
		}

	}

	/**
	 * Removes the gift item from the active database's reward records.
	 */
	public boolean deleteEventGiftRewardItem(EventGiftRewardItem giftItem) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteEventGiftRewardItem(giftItem);
		} else {
			return userDBHelper.deleteEventGiftRewardItem(giftItem);
		}
	}

	/**
	 * deleteFish takes the game object, while deleteFishDb takes the stored row object. Both are
	 * routed the same way.
	 */
	public boolean deleteFish(Fish remFish) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteFish(remFish);
		} else {
			return userDBHelper.deleteFish(remFish);
		}
	}

	public boolean deleteFishDb(FishDB fishDb) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteFishDb(fishDb);
		} else {
			return userDBHelper.deleteFishDb(fishDb);
		}
	}

	public boolean deleteFoodBrick(FoodBrick foodBrickToRemove) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteFoodBrick(foodBrickToRemove);
		} else {
			return userDBHelper.deleteFoodBrick(foodBrickToRemove);
		}
	}

	public boolean deleteFriend(FriendDB friendDB) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteFriend(friendDB);
		} else {
			return userDBHelper.deleteFriend(friendDB);
		}
	}

	/**
	 * Removes the matching gift record from the active database.
	 */
	public boolean deleteGoogleInAppPurchase(GoogleInappGiftInfo giftInfo) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteGoogleInAppPurchase(giftInfo);
		} else {
			return userDBHelper.deleteGoogleInAppPurchase(giftInfo);
		}
	}

	/**
	 * Deletes the in-app transaction status record of the given order.
	 * 
	 * @return true on succcess false otherwise
	 */
	public boolean deleteInAppTransactionStatus(String orderId) {
		// Pending in-app transactions are kept only in the own profile, so this ignores neighbor
		// mode entirely.
		return userDBHelper.deleteInAppTransactionStatus(orderId);
	}

	public boolean deleteNewEventTableRecords(int id) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteNewEventTableRecords(id);
		} else {
			return userDBHelper.deleteNewEventTableRecords(id);
		}
	}

	public boolean deletePlant(Plant plantToRemove) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deletePlant(plantToRemove);
		} else {
			return userDBHelper.deletePlant(plantToRemove);
		}
	}

	/**
	 * Records tied to the sku are removed from the active database.
	 */
	public boolean deleteRecordsOnTransactionComplete(String sku) {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteRecordsOnTransactionComplete(sku);
		} else {
			return userDBHelper.deleteRecordsOnTransactionComplete(sku);
		}
	}

	/**
	 * Removes the training event data from the active database.
	 */
	public boolean deleteTrainingEventData() {
		if (isAtNeighbor()) {
			return neighborDBHelper.deleteTrainingEventData();
		} else {
			return userDBHelper.deleteTrainingEventData();
		}
	}

	/**
	 * The event id and fish item together identify what is removed from the active database.
	 */
	public boolean deleteUntrainedFishData(String eventId,
			StoreVirtualItem fishItem) {

		if (isAtNeighbor()) {
			return neighborDBHelper.deleteUntrainedFishData(eventId, fishItem);
		} else {
			return userDBHelper.deleteUntrainedFishData(eventId, fishItem);
		}
	}

	/**
	 * Checks the active database for a trophy record under this key.
	 */
	public boolean doesTrophyRecordExist(String gameState) {

		if (isAtNeighbor()) {
			return neighborDBHelper.doesTrophyRecordExist(gameState);
		} else {
			return userDBHelper.doesTrophyRecordExist(gameState);
		}

	}

	/**
	 * Like cleanTanks, the XP value is forwarded and the active helper does the feeding update.
	 */
	public void fedFishesInTanks(long xpGained) {
		if (isAtNeighbor()) {
			neighborDBHelper.fedFishesInTanks(xpGained);
		} else {
			userDBHelper.fedFishesInTanks(xpGained);
		}
	}

	@Override
	public NewEventState fetchEventState(int eventId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.fetchEventState(eventId);
		} else {
			return userDBHelper.fetchEventState(eventId);
		}
	}

	public boolean fishExists(String id, String type, String style) {
		// Serialised with the other existence checks on this object's monitor.
		synchronized (this) {
			if (isAtNeighbor()) {
				return neighborDBHelper.fishExists(id, type, style);
			} else {
				return userDBHelper.fishExists(id, type, style);
			}
		}
	}

	/**
	 * For the own profile only; at a neighbor this returns null.
	 * 
	 * @return the object of ActiveEventDB
	 */
	public ActiveEventDB getActiveEventDB() {
		if (!isAtNeighbor()) {
			return userDBHelper.getActiveEventDB();
		} else {
			return null;
		}
	}

	/**
	 * Returns every clam in the active database; getClams below limits the result to one tank id.
	 */
	public ArrayList<ClamDB> getAllClams() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getAllClams();
		} else {
			return userDBHelper.getAllClams();
		}
	}

	/**
	 * API to get the details of the gifts from Local DB
	 * 
	 * @return ArrayList<GoogleInappGiftInfo>
	 */
	public ArrayList<GoogleInappGiftInfo> getAllGoogleInAppPurchaseGift() {

		// Returns every gift record in the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.getAllGoogleInAppPurchaseGift();
		} else {
			return userDBHelper.getAllGoogleInAppPurchaseGift();
		}
	}

	/**
	 * returns an array list of storeVirtual Item that needs to be downloaded
	 * after checking the image version
	 */
	public ArrayList<StoreVirtualItem> getAllNonDownloadedStoreItems(
			int imageVersion) {
		// The image version is forwarded so the active helper can pick the items still to
		// download.
		if (isAtNeighbor()) {
			return neighborDBHelper.getAllNonDownloadedStoreItems(imageVersion);
		} else {
			return userDBHelper.getAllNonDownloadedStoreItems(imageVersion);
		}
	}

	/**
	 * Reads from the active database the chances awarded under this key.
	 */
	public int getAwardedChances(String gameState) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getAwardedChances(gameState);
		} else {
			return userDBHelper.getAwardedChances(gameState);
		}
	}

	public ArrayList<StoreVirtualItem> getBackGroundToDownload(
			ArrayList<StoreVirtualItem> list, String whereClause,
			int imageVersion, int imageVersionBlue, int imageVersionCompressed,
			int imageVersionSmall, boolean neighbor) {
		// The caller's flag, not isAtNeighbor, picks the helper, and that same flag is also
		// forwarded. Passing true needs an open neighbor helper.
		if (neighbor) {
			return neighborDBHelper.getBackGroundToDownload(list, whereClause,
					imageVersion, imageVersionBlue, imageVersionCompressed,
					imageVersionSmall, neighbor);
		} else {
			return userDBHelper.getBackGroundToDownload(list, whereClause,
					imageVersion, imageVersionBlue, imageVersionCompressed,
					imageVersionSmall, neighbor);
		}
	}

	public ArrayList<StoreVirtualItem> getBackGroundToDownload(
			ArrayList<StoreVirtualItem> list, String whereClause,
			int imageVersion, int imageVersionBlue, int imageVersionCompressed,
			int imageVersionSmall, boolean neighbor, int defaultBgId) {

		// This overload forwards defaultBgId to the helper in place of the neighbor flag. The flag
		// is used only to pick the helper.
		if (neighbor) {
			return neighborDBHelper.getBackGroundToDownload(list, whereClause,
					imageVersion, imageVersionBlue, imageVersionCompressed,
					imageVersionSmall, defaultBgId);
		} else {
			return userDBHelper.getBackGroundToDownload(list, whereClause,
					imageVersion, imageVersionBlue, imageVersionCompressed,
					imageVersionSmall, defaultBgId);
		}
	}

	/**
	 * Looks the background up by row id in the active database.
	 */
	public BackgroundDB getBackgroundByID(int id) {

		if (isAtNeighbor()) {
			return neighborDBHelper.getBackgroundByID(id);
		} else {
			return userDBHelper.getBackgroundByID(id);
		}
	}

	public int getBackgroundCount() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getBackgroundCount();
		} else {
			return userDBHelper.getBackgroundCount();
		}
	}

	/**
	 * Resolves the three type ids to a background id using the active database.
	 */
	public int getBackgroundID(int typeId, int typeSubTypeId, int typeStyleId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getBackgroundID(typeId, typeSubTypeId,
					typeStyleId);
		} else {
			return userDBHelper
					.getBackgroundID(typeId, typeSubTypeId, typeStyleId);
		}
	}

	/**
	 * Returns the active database's breeding-tank items not yet downloaded.
	 */
	public ArrayList<StoreVirtualItem> getBreedTanksNondownloadedItems() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getBreedTanksNondownloadedItems();
		} else {
			return userDBHelper.getBreedTanksNondownloadedItems();
		}
	}

	/**
	 * The fish list goes to the active helper, which returns the breedable fish from it still to
	 * download.
	 */
	public ArrayList<StoreVirtualItem> getBreedableFishesToDownload(
			ArrayList<StoreVirtualItem> fishItemList) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getBreedableFishesToDownload(fishItemList);
		} else {
			return userDBHelper.getBreedableFishesToDownload(fishItemList);
		}
	}

	/**
	 * Checks the active database for a bred fish in this cage and location, matched by type.
	 */
	public boolean getBreededFish(short cageId, short stlocationID, int typeId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getBreededFish(cageId, stlocationID, typeId);
		} else {
			return userDBHelper.getBreededFish(cageId, stlocationID, typeId);
		}

	}

	/**
	 * Returns the clams of one tank in the active database.
	 */
	public ArrayList<ClamDB> getClams(int tankId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getClams(tankId);
		} else {
			return userDBHelper.getClams(tankId);
		}
	}

	/**
	 * Reads from the active database the chances consumed under this key.
	 */
	public int getConsumedChances(String gameState) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getConsumedChances(gameState);
		} else {
			return userDBHelper.getConsumedChances(gameState);
		}
	}

	/**
	 * Returns the count from the active database.
	 */
	public int getCountofFish(String type) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getCountofFish(type);
		} else {
			return userDBHelper.getCountofFish(type);
		}
	}

	/**
	 * Returns the count from the active database.
	 */
	public int getCountofUnlocked(String id) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getCountofUnlocked(id);
		} else {
			return userDBHelper.getCountofUnlocked(id);
		}
	}

	/**
	 * Gets a Connection to the SQLiteDatabase and returns the same to the
	 * caller invoking.
	 * 
	 * @return the SQLiteDatabase Connection
	 */
	public SQLiteDatabase getDatabaseConnection() {
		// Returns the connection of the active helper, so raw SQL run on it hits the friend's
		// database while a neighbor is showing. Use getOwnDatabaseConnection to always reach the
		// player's own file.
		if (isAtNeighbor()) {
			return neighborDBHelper.getDatabaseConnection();
		} else {
			return userDBHelper.getDatabaseConnection();
		}
	}

	/**
	 * Looks the decoration up by its four ids in the active database.
	 */
	public int getDecoration(int id, int type, int subType, int style) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getDecoration(id, type, subType, style);
		} else {
			return userDBHelper.getDecoration(id, type, subType, style);
		}
	}

	/**
	 * Returns the decorations of one tank in the active database.
	 */
	public ArrayList<DecorationDB> getDecorations(int tankId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getDecorations(tankId);
		} else {
			return userDBHelper.getDecorations(tankId);
		}

	}

	/**
	 * Returns the fish of one tank in the active database.
	 */
	public ArrayList<FishDB> getFishes(int tankId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getFishes(tankId);
		} else {
			return userDBHelper.getFishes(tankId);
		}
	}

	/**
	 * Returns the food bricks of one tank in the active database.
	 */
	public ArrayList<FoodBrickDB> getFoodBricks(int currentTank) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getFoodBricks(currentTank);
		} else {
			return userDBHelper.getFoodBricks(currentTank);
		}
	}

	public ArrayList<FoodBrickDB> getFoodBricksFromNeighbour(int currentTank) {
		// Reads food bricks from the own profile even while a neighbor is showing, using the given
		// tank id against the player's own tanks.
		return userDBHelper.getFoodBricks(currentTank);
	}

	public int getFriendCount(String gameState) {

		// Counted from the active database, while getFriends below always reads the own profile's
		// list.
		if (isAtNeighbor()) {
			return neighborDBHelper.getFriendCount(gameState);
		} else {
			return userDBHelper.getFriendCount(gameState);
		}
	}

	public ArrayList<FriendDB> getFriends() {
		// Always returns the own profile's friends.
		return userDBHelper.getFriends();
	}

	/**
	 * Returns the active database's global gift reward items.
	 */
	public ArrayList<EventGiftRewardItem> getGlobalGiftRewardItems() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getGlobalGiftRewardItems();
		} else {
			return userDBHelper.getGlobalGiftRewardItems();
		}
	}

	/**
	 * Returns the in-app log object in the active database whose field matches the value.
	 */
	public InAppLogger getInAppObjectByField(String key, String value) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getInAppObjectByField(key, value);
		} else {
			return userDBHelper.getInAppObjectByField(key, value);
		}
	}

	/**
	 * Returns the Amazon purchase requests recorded in the active database.
	 */
	public ArrayList<AmazonPurchaseOrderInfo> getInitiatedAmazonPurchaseReq() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getInitiatedAmazonPurchaseReq();
		} else {
			return userDBHelper.getInitiatedAmazonPurchaseReq();
		}
	}

	/**
	 * Both XP bounds go to the active helper, which returns the levels found between them.
	 */
	public ArrayList<LevelDB> getIntermediateLevelsList(long previousXp,
			long currentXp) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.getIntermediateLevelsList(previousXp, currentXp);
		} else {
			return userDBHelper.getIntermediateLevelsList(previousXp, currentXp);
		}
	}

	/**
	 * Returns the active database's last inserted in-app log object.
	 */
	public InAppLogger getLastInsertedInAppLogObjectForCurrentTransaction() {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.getLastInsertedInAppLogObjectForCurrentTransaction();
		} else {
			return userDBHelper
					.getLastInsertedInAppLogObjectForCurrentTransaction();
		}
	}

	public int getLbEventPoints(int key) {
		// getLbEventPoints, getLbTempLastSuccessScore and getLeaderboardInfo(int) all read
		// getLbLastSuccessScore from the own profile, with no neighbor check.
		return userDBHelper.getLbLastSuccessScore(key);
	}

	public int getLbTempLastSuccessScore(int key) {
		return userDBHelper.getLbLastSuccessScore(key);
	}

	public LeaderBoardDataObject getLeaderBoardDetail(String key) {
		// Reads the own profile's leaderboard object for the key in either mode, with no neighbor
		// check.
		return userDBHelper.getLeaderBoardData(key);

	}

	public int getLeaderboardInfo(int key) {
		return userDBHelper.getLbLastSuccessScore(key);
	}

	public String getLeaderboardInfo(String key) {
		// At a neighbor this returns an empty string, not null, so callers that only test for null
		// will carry on with it.
		if (!isAtNeighbor()) {
			return userDBHelper.getLeaderboardInfo(key);
		} else {
			return "";
		}
	}

	/**
	 * The level for this XP is looked up in the active database.
	 */
	public LevelDB getLevelByXp(long xp) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getLevelByXp(xp);
		} else {
			return userDBHelper.getLevelByXp(xp);
		}
	}

	/**
	 * Returns the active database's inventory item list.
	 */
	public ArrayList<InventoryItem> getList() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getList();
		} else {
			return userDBHelper.getList();
		}
	}

	/**
	 * Same lookup as getBreededFish, but for mystery breeding.
	 */
	public boolean getMysteryBreededFish(short cageId, short stlocationID,
			int typeId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getMysteryBreededFish(cageId, stlocationID,
					typeId);
		} else {
			return userDBHelper.getMysteryBreededFish(cageId, stlocationID,
					typeId);
		}
	}

	/**
	 * The fish list, selected id and mystery-cage flag are forwarded; the helper builds the
	 * returned int array.
	 */
	public int[] getMysteryBreedsWithParent(ArrayList<FishDB> fishList, int selectedID,
			boolean needMysteryCage) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getMysteryBreedsWithParent(fishList, selectedID,
					needMysteryCage);
		} else {
			return userDBHelper.getMysteryBreedsWithParent(fishList, selectedID,
					needMysteryCage);
		}
	}

	public ArrayList<StoreVirtualItem> getNeighborItemsToDownload(
			int currentTank, boolean selectAll) {
		// Goes straight to the neighbor helper without looking at SocialManager, so it works
		// whenever a neighbor helper is open, and throws a NullPointerException when none is.
		return neighborDBHelper.getNeighborItemsToDownload(currentTank,
				selectAll);
	}

	public SQLiteDatabase getOwnDatabaseConnection() {
		// Always the player's own connection, whatever the current mode.
		return userDBHelper.getDatabaseConnection();
	}

	/*
	 * Inapp pending transactions
	 */
	public InAppTransactionStatus getPendingInAppSkusWithStatus(String sku) {
		// With an sku this returns that one pending status from the own profile; the no-argument
		// overload below returns all pending transactions as a Stack.
		return userDBHelper.getPendingInAppSkusStatus(sku);
	}

	public Stack<InAppTransactionStatus> getPendingInAppSkusWithStatus() {
		// Always reads from the own profile's pending transactions.
		return userDBHelper.getAllPendingTransactions();
	}

	/**
	 * Returns the plants of one tank in the active database.
	 */
	public ArrayList<PlantDB> getPlants(int tankId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getPlants(tankId);
		} else {
			return userDBHelper.getPlants(tankId);
		}
	}

	public ArrayList<StoreVirtualItem> getRestoreItemsToDownload(int id,
			boolean neighbor) {
		// As with getBackGroundToDownload, the flag picks the helper and is also forwarded. true
		// requires an open neighbor helper.
		if (neighbor) {
			return neighborDBHelper.getRestoreItemsToDownload(id, neighbor);
		} else {
			return userDBHelper.getRestoreItemsToDownload(id, neighbor);
		}
	}

	public ArrayList<StoreVirtualItem> getRestoreItemsToDownload(
			ArrayList<StoreVirtualItem> list, String whereClause,
			int NftPerChance, int imageVersionBlue,
			int imageVersionCompressed, int imageVersionSmall, boolean isNeighbr) {
		// Same rule as the overload above: the caller's flag chooses the database and is forwarded
		// along with the version values.
		if (isNeighbr) {
			return neighborDBHelper.getRestoreItemsToDownload(list,
					whereClause, NftPerChance, imageVersionBlue,
					imageVersionCompressed, imageVersionSmall, isNeighbr);
		} else {
			return userDBHelper.getRestoreItemsToDownload(list, whereClause,
					NftPerChance, imageVersionBlue, imageVersionCompressed,
					imageVersionSmall, isNeighbr);
		}
	}

	/**
	 * Returns the tanks of the active database.
	 */
	public ArrayList<TankDB> getTanks() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getTanks();
		} else {
			return userDBHelper.getTanks();
		}
	}

	/**
	 * Same lookup as getBreededFish, for training-event cages.
	 */
	public boolean getTrainingEventBreededFish(short cageId,
			short stlocationID, int typeId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getTrainingEventBreededFish(cageId,
					stlocationID, typeId);
		} else {
			return userDBHelper.getTrainingEventBreededFish(cageId,
					stlocationID, typeId);
		}
	}

	/**
	 * The training event model is forwarded together with the event id; the boolean result comes
	 * from the helper.
	 */
	public boolean getTrainingEventDataFromDB(String nextEventID,
			TFTrainingEventModel trainingEventObject) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getTrainingEventDataFromDB(nextEventID,
					trainingEventObject);
		} else {
			return userDBHelper.getTrainingEventDataFromDB(nextEventID,
					trainingEventObject);
		}

	}

	/**
	 * The settings string is forwarded to the active helper, which builds the reward list from it.
	 */
	public ArrayList<TFTrainingEventRewardModel> getTrainingEventRewardlist(
			String settings) {
		if (isAtNeighbor()) {
			return neighborDBHelper.getTrainingEventRewardlist(settings);
		} else {
			return userDBHelper.getTrainingEventRewardlist(settings);
		}
	}

	/**
	 * Returns the training-event tank count from the active database.
	 */
	public int getTrainingEventTanksCount() {
		if (isAtNeighbor()) {
			return neighborDBHelper.getTrainingEventTanksCount();
		} else {
			return userDBHelper.getTrainingEventTanksCount();
		}
	}

	/**
	 * Fetches the Training Event Fish List of the given event.
	 * 
	 * @param nextEventID
	 *            The Event ID for which the list is being fetched
	 * @return the map of the Training Fish List.
	 */
	public HashMap<StoreVirtualItem, Integer> getTrainingFishlist(
			String nextEventID, boolean fetchAll) {
		// The fetchAll flag is forwarded; the map comes from the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.getTrainingFishlist(nextEventID, fetchAll);
		} else {
			return userDBHelper.getTrainingFishlist(nextEventID, fetchAll);

		}
	}

	public ArrayList<String> getVirtualIdListFromTankFromNeigbour(int currentTank, String orderByClause) {
		// Reads the item id list from the own profile's tank with this id, even while a neighbor
		// is showing.
		return userDBHelper.getVirtualIdListFromTank(currentTank, orderByClause);
	}

	public boolean insertActiveEvent(ActiveEventDB activeEventObj) {
		// At a neighbor nothing is written and false is returned, the same value a failed
		// own-profile insert would give.
		if (!isAtNeighbor()) {
			return userDBHelper.insertActiveEvent(activeEventObj);
		} else {
			return false;
		}
	}

	/**
	 * The transaction id, item and user id are stored in the active database.
	 */
	public boolean insertAmazonInappRecord(String amz_transaction_id,
			StoreVirtualItem itemToInApp, String amazon_userId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertAmazonInappRecord(amz_transaction_id,
					itemToInApp, amazon_userId);
		} else {
			return userDBHelper.insertAmazonInappRecord(amz_transaction_id,
					itemToInApp, amazon_userId);
		}
	}

	/**
	 * Returns the helper's int result for the insert.
	 */
	public int insertBackground(BackgroundDB e) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertBackground(e);
		} else {
			return userDBHelper.insertBackground(e);
		}
	}

	/**
	 * Stores the bred fish in the active database for this cage and location.
	 */
	public boolean insertBreededFish(short cageId, short stlocationID,
			short fishID) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.insertBreededFish(cageId, stlocationID, fishID);
		} else {
			return userDBHelper.insertBreededFish(cageId, stlocationID, fishID);
		}
	}

	/**
	 * Stores the clam in the active database.
	 */
	public boolean insertClam(TFClam c) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertClam(c);
		} else {
			return userDBHelper.insertClam(c);
		}
	}

	/**
	 * The four values are forwarded unchanged to the active database's connect log.
	 */
	public boolean insertConnectLog(String type, String bucks, String coins,
			String xp) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertConnectLog(type, bucks, coins, xp);
		} else {
			return userDBHelper.insertConnectLog(type, bucks, coins, xp);
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertDecoration(Decoration decoration) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertDecoration(decoration);
		} else {
			return userDBHelper.insertDecoration(decoration);
		}
	}

	public boolean insertDecorationFromNeighbor(Decoration decoration) {
		// The "FromNeighbor" writes skip isAtNeighbor and always target the own profile. This lets
		// an item picked up while visiting a friend land in the player's own database instead of
		// the friend's.
		return userDBHelper.insertDecorationFromNeighbor(decoration);
	}

	/*
	 * First time default Tank Update or inset for user
	 */

	public void insertDefaultFishInTank() {
		// Always writes to the own profile, whatever the mode.
		userDBHelper.insertDefaultFishInTank();
	}

	@Override
	public boolean insertExceptionLog(String message, String description) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertExceptionLog(message, description);
		} else {
			return userDBHelper.insertExceptionLog(message, description);
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertFish(Fish fish) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertFish(fish);
		} else {
			return userDBHelper.insertFish(fish);
		}
	}

	public boolean insertFishFromNeighbor(Fish fish) {
		// Always writes the fish into the own profile.
		return userDBHelper.insertFishFromNeighbor(fish);
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertFoodBrick(FoodBrick foodBrick) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertFoodBrick(foodBrick);
		} else {
			return userDBHelper.insertFoodBrick(foodBrick);
		}
	}

	public boolean insertFriend(FriendDB friendDB) {
		// Friends are stored only in the own profile, so no neighbor check is made.
		return userDBHelper.insertFriend(friendDB);
	}

	/**
	 * Stores the gift item in the active database.
	 */
	public boolean insertGlobalRewardItem(EventGiftRewardItem giftItem) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertGlobalRewardItem(giftItem);
		} else {
			return userDBHelper.insertGlobalRewardItem(giftItem);
		}
	}

	/**
	 * Insert the gift data into the Local DataBase
	 * 
	 * @param giftInfo
	 * @return the success or failure
	 */
	public boolean insertGoogleInAppPurchaseGiftRecord(GoogleInappGiftInfo giftInfo) {
		// Writes the gift record to the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.insertGoogleInAppPurchaseGiftRecord(giftInfo);
		} else {
			return userDBHelper.insertGoogleInAppPurchaseGiftRecord(giftInfo);
		}
	}

	public boolean insertGoogleInAppPurchaseGiftRecord(GoogleInappGiftInfo giftInfo, SQLiteDatabase dpObj) {
		// The supplied connection is forwarded unchanged; only isAtNeighbor decides which helper
		// receives it.
		if (isAtNeighbor()) {
			return neighborDBHelper.insertGoogleInAppPurchaseGiftRecord(giftInfo, dpObj);
		} else {
			return userDBHelper.insertGoogleInAppPurchaseGiftRecord(giftInfo, dpObj);
		}
	}

	public boolean insertGoogleInAppPurchaseGiftRecordFromNeigbor(GoogleInappGiftInfo giftInfo) {
		// Uses the single-argument own-profile insert, so the gift lands in the player's database
		// even while a neighbor is showing.
		return userDBHelper.insertGoogleInAppPurchaseGiftRecord(giftInfo);
	}

	/**
	 * @return true if successfully inserted false otherwise.
	 */

	public boolean insertGoogleInappOrder(String orderId, String sku,	int storeId, long time_utc) {
		// The order id, sku, store id and UTC time are stored in the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.insertGoogleInappOrder(orderId, sku, storeId, time_utc);
		} else {
			return userDBHelper.insertGoogleInappOrder(orderId, sku, storeId,time_utc);
		}
	}

	/**
	 * Insert new Entry for in app transaction.
	 */
	public boolean insertInAppTransactionStatus(InAppTransactionStatus obj) {
		// Transaction status rows live only in the own profile, so this ignores neighbor mode.
		return userDBHelper.insertInAppTransactionStatus(obj);
	}

	/**
	 * @param notificationId
	 * @return true on success, false otherwise
	 */
	public boolean insertInappNotificationId(String appId, String notificationId) {
		// Stores the notification id for this app id in the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.insertInappNotificationId(appId,
					notificationId);
		} else {
			return userDBHelper.insertInappNotificationId(appId, notificationId);
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertInventoryDecoration(Decoration decoration) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertInventoryDecoration(decoration);
		} else {
			return userDBHelper.insertInventoryDecoration(decoration);
		}
	}

	/**
	 * insert a decoration item in Inventory
	 * 
	 * @param decoration
	 */
	public boolean insertInventoryDecorationFromNeighbor(Decoration decoration) {
		// Always writes into the own profile's inventory.
		return userDBHelper.insertInventoryDecorationFromNeighbor(decoration);
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertInventoryFish(Fish fish) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertInventoryFish(fish);
		} else {
			return userDBHelper.insertInventoryFish(fish);
		}
	}

	/**
	 * insert a Fish in Inventory
	 * 
	 * @param fish
	 */
	public boolean insertInventoryFishFromNeighbor(Fish fish) {
		// Always writes into the own profile's inventory.
		return userDBHelper.insertInventoryFishFromNeighbor(fish);
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertInventoryFoodBrick(FoodBrick foodBrick) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertInventoryFoodBrick(foodBrick);
		} else {
			return userDBHelper.insertInventoryFoodBrick(foodBrick);
		}
	}

	/**
	 * insert a Plant in Inventory
	 * 
	 * @param plant
	 */

	public boolean insertInventoryPlant(Plant plant) {
		// Writes to the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.insertInventoryPlant(plant);
		} else {
			return userDBHelper.insertInventoryPlant(plant);
		}
	}

	public boolean insertInventoryPlantFromNeighbor(Plant plant) {
		// Always writes into the own profile's inventory.
		return userDBHelper.insertInventoryPlantFromNeighbor(plant);
	}

	/**
	 * The short flag is passed through as is; the helper decides what it does with the breeding
	 * tanks.
	 */
	public boolean insertMysteryBreededFish(short cageId, short stlocationID,
			short fishID, short needToDeleteBreedingTanks) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertMysteryBreededFish(cageId,
					stlocationID, fishID, needToDeleteBreedingTanks);
		} else {
			return userDBHelper.insertMysteryBreededFish(cageId, stlocationID,
					fishID, needToDeleteBreedingTanks);
		}
	}

	@Override
	public void insertOrUpdateEventState(NewEventState stateModel, boolean update) {
		// Locked like the existence checks. The update flag is forwarded unchanged, and the helper
		// uses it to choose between insert and update.
		synchronized (this) {
			if (isAtNeighbor()) {
				neighborDBHelper.insertOrUpdateEventState(stateModel, update);
			} else {
				userDBHelper.insertOrUpdateEventState(stateModel, update);
			}
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertPlant(Plant plant) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertPlant(plant);
		} else {
			return userDBHelper.insertPlant(plant);
		}
	}

	public boolean insertPlantFromNeighbor(Plant plant) {
		// Always writes the plant into the own profile.
		return userDBHelper.insertPlantFromNeighbor(plant);
	}

	/**
	 * Writes to the active database.
	 */
	public boolean insertShowerDecoration(Decoration decoration) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertShowerDecoration(decoration);
		} else {
			return userDBHelper.insertShowerDecoration(decoration);
		}
	}

	/**
	 * Unlike the other inserts, this returns nothing, so a failed tank insert cannot be detected
	 * here.
	 */
	public void insertTank(Tank tank) {
		if (isAtNeighbor()) {
			neighborDBHelper.insertTank(tank);
		} else {
			userDBHelper.insertTank(tank);
		}
	}

	/**
	 * Writes the training event model to the active database.
	 */
	public boolean insertTraingingEventData(
			TFTrainingEventModel trainingEventObject) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertTraingingEventData(trainingEventObject);
		} else {
			return userDBHelper.insertTraingingEventData(trainingEventObject);
		}

	}

	/**
	 * Stores the fish for the given event id in the active database.
	 */
	public boolean insertTraingingEventFish(StoreVirtualItem fishStoreItem,
			String nextEventId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertTraingingEventFish(fishStoreItem,
					nextEventId);
		} else {
			return userDBHelper.insertTraingingEventFish(fishStoreItem,
					nextEventId);
		}

	}

	/**
	 * Training-event version of insertMysteryBreededFish; the flag is passed through the same way.
	 */
	public boolean insertTrainingEventBreededFish(short cageId,
			short stlocationID, short fishID, short needToDeleteBreedingTanks) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertTrainingEventBreededFish(cageId,
					stlocationID, fishID, needToDeleteBreedingTanks);
		} else {
			return userDBHelper.insertTrainingEventBreededFish(cageId,
					stlocationID, fishID, needToDeleteBreedingTanks);
		}

	}

	/**
	 * Writes the reward model to the active database.
	 */
	public boolean insertTrainingEventReward(TFTrainingEventRewardModel model) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertTrainingEventReward(model);
		} else {
			return userDBHelper.insertTrainingEventReward(model);
		}

	}

	/**
	 * Creates the training-event tanks in the active database and returns nothing.
	 */
	public void insertTrainingEventTanks() {
		if (isAtNeighbor()) {
			neighborDBHelper.insertTrainingEventTanks();
		} else {
			userDBHelper.insertTrainingEventTanks();
		}
	}

	/**
	 * Writes the trophy record to the active database under this key.
	 */
	public boolean insertTrophy(String gameState) {
		if (isAtNeighbor()) {
			return neighborDBHelper.insertTrophy(gameState);
		} else {
			return userDBHelper.insertTrophy(gameState);
		}
	}

	/**
	 * Looks the event id up in the active database.
	 */
	public boolean isEventExsits(String eventID) {
		if (isAtNeighbor()) {
			return neighborDBHelper.isEventExsits(eventID);
		} else {
			return userDBHelper.isEventExsits(eventID);
		}
	}

	/**
	 * Looks the fish type up in the active database.
	 */
	public boolean isFishBred(String fishType) {
		if (isAtNeighbor()) {
			return neighborDBHelper.isFishBred(fishType);
		} else {
			return userDBHelper.isFishBred(fishType);
		}
	}

	public boolean isFriendExists(String gameState) {

		// Looks the friend key up in the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.isFriendExists(gameState);
		} else {
			return userDBHelper.isFriendExists(gameState);
		}
	}

	public boolean isInInventory(String id, String type, String category) {
		// Takes the same lock as the existence checks.
		synchronized (this) {
			if (isAtNeighbor()) {
				return neighborDBHelper.isInInventory(id, type, category);
			} else {
				return userDBHelper.isInInventory(id, type, category);
			}

		}
	}

	/**
	 * @param gameState
	 *            The unique notification Id
	 * @return returns true if notification id discarded before.
	 */
	public boolean isNotificationIdDiscardrd(String gameState) {
		// Checks the active database for whether this notification id was discarded.
		if (isAtNeighbor()) {
			return neighborDBHelper.isNotificationIdDiscardrd(gameState);
		} else {
			return userDBHelper.isNotificationIdDiscardrd(gameState);
		}
	}

	/**
	 * @param gameState
	 *            the Id which is unique for Google push notification
	 * @return true on success, false otherwise
	 */
	public boolean isNotificationIdExists(String gameState) {
		// Checks the active database for this notification id.
		if (isAtNeighbor()) {
			return neighborDBHelper.isNotificationIdExists(gameState);
		} else {
			return userDBHelper.isNotificationIdExists(gameState);
		}
	}

	public boolean isOrderExists(String gameState) {

		// Checks the active database for this order id.
		if (isAtNeighbor()) {
			return neighborDBHelper.isOrderExists(gameState);
		} else {
			return userDBHelper.isOrderExists(gameState);
		}
	}

	/**
	 * The caller's db is forwarded; only isAtNeighbor decides which helper runs the check.
	 */
	public boolean isTableExist(String tableName, SQLiteDatabase db) {
		if (isAtNeighbor()) {
			return neighborDBHelper.isTableExist(tableName, db);
		} else {
			return userDBHelper.isTableExist(tableName, db);
		}
	}

	/**
	 * Reads the claimed state for this level from the active database.
	 */
	public boolean isTrophyClaimed(String level) {
		if (isAtNeighbor()) {
			return neighborDBHelper.isTrophyClaimed(level);
		} else {
			return userDBHelper.isTrophyClaimed(level);
		}
	}

	public boolean isUserDBIntegrityOk() {
		// At a neighbor this reports true without checking anything. A caller that treats false as
		// corruption therefore never sees it while a friend is showing.
		if (!isAtNeighbor()) {
			return userDBHelper.isUserDBIntegrityOk();
		} else {
			return true;
		}
	}

	/**
	 * Checks for the Integrity of Data in SQLiteDatabase
	 * 
	 * @return whether the data integrity is correct
	 */
	public boolean isUserDBIntegrityOkForDBOnPath(String databasePath) {
		// Same rule as isUserDBIntegrityOk: the path is checked only in own-profile mode, and true
		// comes back unchecked at a neighbor.
		if (!isAtNeighbor()) {
			return userDBHelper.isUserDBIntegrityOkForDBOnPath(databasePath);
		} else {
			return true;
		}
	}

	/**
	 * Looks the item up by id, store id and type in the active database.
	 */
	public boolean isVirtualItemPresent(int itemId, int storeId, int itemType) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.isVirtualItemPresent(itemId, storeId, itemType);
		} else {
			return userDBHelper.isVirtualItemPresent(itemId, storeId, itemType);
		}

	}

	public UserDB loadUser(boolean neighbor) {
		// The neighbor flag reaches only the neighbor helper; the own-profile helper's loadUser
		// takes no argument, so the flag has no effect in own mode.
		if (isAtNeighbor()) {
			return neighborDBHelper.loadUser(neighbor);
		} else {
			return userDBHelper.loadUser();
		}
	}

	public UserDB loadUserFromNeighbor() {
		// Always loads the player's own user row, even while a neighbor is showing.
		return userDBHelper.loadUser();
	}

	public void onDestroy() {
		// Shuts down the own-profile helper and drops the singleton. The neighbor helper is not
		// touched; closeNeighborInstance or resetNeighborDBHelperState release it separately.
		userDBHelper.onDestroy();
		tapFishDataHelper = null;

	}

	public void openNeighborInstance(String friendDatabasePath) {
		// From here on, calls go to the new neighbor helper whenever SocialManager also reports a
		// neighbor showing.
		neighborDBHelper = new NeighborDBHelper();
	}

	public void openUserFromNeighborInstance(String userDatabasePath) {

	}

	public boolean plantExists(String id, String type, String style) {
		// Takes the same lock as the other existence checks.
		synchronized (this) {
			if (isAtNeighbor()) {
				return neighborDBHelper.plantExists(id, type, style);
			} else {
				return userDBHelper.plantExists(id, type, style);
			}
		}
	}

	public ArrayList<BreedingTank> populateAllCages() {

		// Returns the breeding cages of the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.populateAllCages();
		} else {
			return userDBHelper.populateAllCages();
		}
	}

	// for populating Mystery Breed Cages...
	public ArrayList<BreedingTank> populateAllMysteryCages() {
		// Returns the mystery breeding cages of the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.populateAllMysteryCages();
		} else {
			return userDBHelper.populateAllMysteryCages();
		}

	}

	/**
	 * @return List of Training Event Cages
	 */
	public ArrayList<BreedingTank> populateAllTrainingEventTanks() {
		// Returns the training-event cages of the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.populateAllTrainingEventTanks();
		} else {
			return userDBHelper.populateAllTrainingEventTanks();
		}
	}

	public void populateBreedAbleFish() {
		// Runs on the active helper and returns nothing; any result stays inside that helper.
		if (isAtNeighbor()) {
			neighborDBHelper.populateBreedAbleFish();
		} else {
			userDBHelper.populateBreedAbleFish();
		}
	}

	/**
	 * Returns the mystery-breedable fish of the active database.
	 */
	public ArrayList<FishDB> populateMysteryBreedAbleFish() {
		if (isAtNeighbor()) {
			return neighborDBHelper.populateMysteryBreedAbleFish();
		} else {
			return userDBHelper.populateMysteryBreedAbleFish();
		}
	}

	/**
	 * Stores the awarded chance count under this key in the active database.
	 */
	public boolean postConsumedChances(String gameState, int awardedChance) {
		if (isAtNeighbor()) {
			return neighborDBHelper.postConsumedChances(gameState, awardedChance);
		} else {
			return userDBHelper.postConsumedChances(gameState, awardedChance);
		}
	}

	public boolean removeFromInventory(InventoryDB item) {
		// Removes the item from the active database's inventory.
		if (isAtNeighbor()) {
			return neighborDBHelper.removeFromInventory(item);

		} else {
			return userDBHelper.removeFromInventory(item);
		}
	}

	public void resetNeighborDBHelperState() {
		// Calls resetHelperState instead of onDestroy before dropping the reference. Like
		// closeNeighborInstance, it returns routing to the own profile at once and does nothing
		// when no helper is open.
		if (neighborDBHelper != null) {
			neighborDBHelper.resetHelperState();
			neighborDBHelper = null;
		}
	}

	/**
	 * Resets the training breed tanks in the active database.
	 */
	public boolean resetTrainingBreedTanks() {
		if (isAtNeighbor()) {
			return neighborDBHelper.resetTrainingBreedTanks();
		} else {
			return userDBHelper.resetTrainingBreedTanks();
		}
	}

	public int retreiveSelectedTankId(boolean selected) {
		// Neighbor-only with no null check: this needs openNeighborInstance to have run, or it
		// throws a NullPointerException.
		return neighborDBHelper.retreiveSelectedTankId(selected);
	}

	/**
	 * Returns the active database's inventory items.
	 */
	public ArrayList<StoreVirtualItem> retrieveInventoryItem() {
		if (isAtNeighbor()) {
			return neighborDBHelper.retrieveInventoryItem();
		} else {
			return userDBHelper.retrieveInventoryItem();
		}
	}

	/**
	 * Reads this level's info from the active database.
	 */
	public LevelDB retrieveLevelInfo(int level) {
		if (isAtNeighbor()) {
			return neighborDBHelper.retrieveLevelInfo(level);
		} else {
			return userDBHelper.retrieveLevelInfo(level);
		}
	}

	/**
	 * The map is forwarded as given to the active helper.
	 */
	public void reviveFishInTanks(HashMap<String, ArrayList<Integer>> map) {
		if (isAtNeighbor()) {
			neighborDBHelper.reviveFishInTanks(map);
		} else {
			userDBHelper.reviveFishInTanks(map);
		}
	}

	/**
	 * The current version goes to the active helper, so at a neighbor the upgrade script runs
	 * against the friend's database, not the player's.
	 */
	public void runUpgradeBreedingLabScript(int currentVersion) {
		if (isAtNeighbor()) {
			neighborDBHelper.runUpgradeBreedingLabScript(currentVersion);
		} else {
			userDBHelper.runUpgradeBreedingLabScript(currentVersion);
		}
	}

	/**
	 * Same routing as runUpgradeBreedingLabScript, for the mystery breeding lab.
	 */
	public void runUpgradeMysteryBreedingLabScript(int currentVersion) {
		if (isAtNeighbor()) {
			neighborDBHelper.runUpgradeMysteryBreedingLabScript(currentVersion);
		} else {
			userDBHelper.runUpgradeMysteryBreedingLabScript(currentVersion);
		}
	}

	/**
	 * The unlock and the user update both go to one helper, so they always affect the same
	 * database.
	 */
	public boolean setBreedingCageUnlockedAndUpdateUser(int cageNumber,
			BreedingTank cageReward) {
		if (isAtNeighbor()) {
			return neighborDBHelper.setBreedingCageUnlockedAndUpdateUser(
					cageNumber, cageReward);
		} else {
			return userDBHelper.setBreedingCageUnlockedAndUpdateUser(
					cageNumber, cageReward);
		}
	}

	/**
	 * Returns the helper's int result for the claim.
	 */
	public int setBreedingEventRewardClaimedAndUpdateUser(
			TFDBModelBaseClass dbModelObject) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.setBreedingEventRewardClaimedAndUpdateUser(dbModelObject);
		} else {
			return userDBHelper
					.setBreedingEventRewardClaimedAndUpdateUser(dbModelObject);
		}
	}

	/**
	 * Stores the used chance count under this key in the active database.
	 */
	public boolean setChancesMinigame(String gameState, int usedChance) {
		if (isAtNeighbor()) {
			return neighborDBHelper.setChancesMinigame(gameState, usedChance);
		} else {
			return userDBHelper.setChancesMinigame(gameState, usedChance);
		}
	}

	/**
	 * Returns nothing, so a failed claim is not reported to the caller.
	 */
	public void setEventRewardClaimedAndUpdateUser(
			TapFishConstant.eventAttractionItemType eventAttractionItemType, String key,
			int eventRewardType) {
		if (isAtNeighbor()) {
			neighborDBHelper.setEventRewardClaimedAndUpdateUser(
					eventAttractionItemType, key, eventRewardType);
		} else {
			userDBHelper.setEventRewardClaimedAndUpdateUser(
					eventAttractionItemType, key, eventRewardType);
		}
	}

	/**
	 * Mystery-cage version of setBreedingCageUnlockedAndUpdateUser.
	 */
	public boolean setMysteryCageUnlockedAndUpdateUser(int cageNumber,
			BreedingTank cageReward) {
		if (isAtNeighbor()) {
			return neighborDBHelper.setMysteryCageUnlockedAndUpdateUser(
					cageNumber, cageReward);
		} else {
			return userDBHelper.setMysteryCageUnlockedAndUpdateUser(cageNumber,
					cageReward);
		}
	}

	public boolean setQuestRewardClaimedAndUpdateUser(int questId,
			String questData, int rewardType, boolean isNeighbor) {
		// As with db_updateQuest, the caller's flag chooses the helper, and true needs an open
		// neighbor helper.
		if (isNeighbor) {
			return neighborDBHelper.setQuestRewardClaimedAndUpdateUser(questId,
					questData, rewardType);
		} else {
			return userDBHelper.setQuestRewardClaimedAndUpdateUser(questId,
					questData, rewardType);
		}
	}

	/**
	 * Marks the training reward claimed and updates the user in the active database.
	 */
	public boolean setTrainingEventRewardClaimedAndUpdateUser(
			TFTrainingEventRewardModel nextRewardObj) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.setTrainingEventRewardClaimedAndUpdateUser(nextRewardObj);
		} else {
			return userDBHelper
					.setTrainingEventRewardClaimedAndUpdateUser(nextRewardObj);
		}

	}

	/**
	 * Marks the trophy claimed and updates the user in the active database.
	 */
	public boolean setTrophyClaimedAndUpdateUser(String gameState) {
		if (isAtNeighbor()) {
			return neighborDBHelper.setTrophyClaimedAndUpdateUser(gameState);
		} else {
			return userDBHelper.setTrophyClaimedAndUpdateUser(gameState);
		}
	}

	/**
	 * The in-app logger calls here and below are routed, unlike the pending-transaction calls,
	 * which always use the own profile.
	 */
	public String tfInappLogger_GetTid(String key, String transactionId) {
		if (isAtNeighbor()) {
			return neighborDBHelper.tfInappLogger_GetTid(key, transactionId);
		} else {
			return userDBHelper.tfInappLogger_GetTid(key, transactionId);
		}
	}

	public int tfInappLogger_Insert(InAppLogger inAppLoggerObj) {
		if (isAtNeighbor()) {
			return neighborDBHelper.tfInappLogger_Insert(inAppLoggerObj);
		} else {
			return userDBHelper.tfInappLogger_Insert(inAppLoggerObj);
		}
	}

	/**
	 * The four-argument overload below also forwards a status value; this one passes only id, key
	 * and data.
	 */
	public boolean tfInappLogger_Update(String id, String key, String data) {
		if (isAtNeighbor()) {
			return neighborDBHelper.tfInappLogger_Update(id, key, data);
		} else {
			return userDBHelper.tfInappLogger_Update(id, key, data);
		}
	}

	public boolean tfInappLogger_Update(String id, String key, String data,
			String status) {
		if (isAtNeighbor()) {
			return neighborDBHelper.tfInappLogger_Update(id, key, data, status);
		} else {
			return userDBHelper.tfInappLogger_Update(id, key, data, status);
		}
	}

	/**
	 * Deletes the log record for this key in the active database.
	 */
	public boolean tfInappLogger_delete(String key) {
		if (isAtNeighbor()) {
			return neighborDBHelper.tfInappLogger_delete(key);
		} else {
			return userDBHelper.tfInappLogger_delete(key);
		}

	}

	/**
	 * Checks whether an in-app log record exists.
	 * 
	 * @param orderId
	 *            the Order ID
	 * @return true if log Exists false otherwise
	 */
	public boolean tfInappLogger_doesRecordExist(String orderId) {
		// Checks the active database for a log record with this order id.
		if (isAtNeighbor()) {
			return neighborDBHelper.tfInappLogger_doesRecordExist(orderId);
		} else {
			return userDBHelper.tfInappLogger_doesRecordExist(orderId);
		}
	}

	public boolean updateActiveEvent(ActiveEventDB activeEventObj) {
		// Own-profile only; at a neighbor nothing is written and false is returned.
		if (!isAtNeighbor()) {
			return userDBHelper.updateActiveEvent(activeEventObj);
		} else {
			return false;
		}
	}

	/**
	 * Stores the new status for this Amazon transaction id in the active database.
	 */
	public boolean updateAmazonInappRecord(String amz_transaction_id,
			String status) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateAmazonInappRecord(amz_transaction_id,
					status);
		} else {
			return userDBHelper.updateAmazonInappRecord(amz_transaction_id,
					status);
		}
	}

	/**
	 * Updates this fish's breeding time in the active database.
	 */
	public boolean updateBreedFishTime(int fishid, BreedingTank tankObj) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateBreedFishTime(fishid, tankObj);
		} else {
			return userDBHelper.updateBreedFishTime(fishid, tankObj);
		}
	}

	/**
	 * Every id and version value goes unchanged to the active helper, which does the conversion.
	 */
	public boolean updateBubbleFishToNormalFishByStoreId(short typeID,
			short swimWidth, String swimHeight, long petStoreId,
			long inventoryId, long currentEventVersion) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateBubbleFishToNormalFishByStoreId(
					typeID, swimWidth, swimHeight, petStoreId, inventoryId,
					currentEventVersion);
		} else {
			return userDBHelper.updateBubbleFishToNormalFishByStoreId(typeID,
					swimWidth, swimHeight, petStoreId, inventoryId,
					currentEventVersion);
		}
	}

	public boolean updateClam(TFClam c) {
		// Locked like the existence checks, so clam updates are serialised with them.
		synchronized (this) {
			if (isAtNeighbor()) {
				return neighborDBHelper.updateClam(c);
			} else {
				return userDBHelper.updateClam(c);
			}
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean updateDecoration(Decoration decoration) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateDecoration(decoration);
		} else {
			return userDBHelper.updateDecoration(decoration);
		}
	}

	/**
	 * The StringBuilder of ids and the timestamp are passed on as they are, so the helper sees the
	 * caller's builder, not a copy.
	 */
	public boolean updateFedTimeOfAllFish(StringBuilder fishIds,
			long fedTimeStamp) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateFedTimeOfAllFish(fishIds,
					fedTimeStamp);
		} else {
			return userDBHelper.updateFedTimeOfAllFish(fishIds, fedTimeStamp);
		}
	}

	/**
	 * updateFish takes the game object, updateFishDb the stored row object; both are routed alike.
	 */
	public boolean updateFish(Fish fish) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateFish(fish);
		} else {
			return userDBHelper.updateFish(fish);
		}
	}

	public boolean updateFishDb(FishDB fishDb) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateFishDb(fishDb);
		} else {
			return userDBHelper.updateFishDb(fishDb);
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean updateFoodBrick(FoodBrick foodBrickToUpdate) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateFoodBrick(foodBrickToUpdate);
		} else {
			return userDBHelper.updateFoodBrick(foodBrickToUpdate);
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean updateFriend(FriendDB friendDB) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateFriend(friendDB);
		} else {
			return userDBHelper.updateFriend(friendDB);
		}
	}

	public void updateFriendList(ArrayList<FriendDB> list) {
		// Always replaces friends in the own profile.
		userDBHelper.updateFriendList(list);

	}

	/**
	 * @param notificationId
	 * @return true on success, false otherwise
	 */
	public boolean updateInappNotificationId(String appId,
			String notificationId) {
		// Stores the new notification id for this app id in the active database.
		if (isAtNeighbor()) {
			return neighborDBHelper.updateInappNotificationId(appId,
					notificationId);
		} else {
			return userDBHelper.updateInappNotificationId(appId, notificationId);
		}
	}

	/**
	 * update the server response Value of the leaderboard Entry
	 * 
	 * @param jsonData
	 * @param key
	 * @return true on success, false otherwise
	 */
	public boolean updateLBFirstResponse(String jsonData, String key) {
		// Always writes to the own profile with no neighbor check. The other leaderboard writes
		// below instead return false at a neighbor.
		return userDBHelper.updateLBFirstResponse(jsonData, key);
	}

	/**
	 * update the LeaderBoard current Tier check
	 * 
	 * @param isCheckAble
	 * @param key
	 *            the leaderboard Event Id
	 * @return true on success or false otherwise
	 */
	public boolean updateLbCurrentTier(String isCheckAble, String key) {
		// At a neighbor nothing is written and false comes back, which looks the same as a failed
		// write.
		if (!isAtNeighbor()) {
			return userDBHelper.updateLbCurrentTier(isCheckAble, key);
		} else {
			return false;
		}
	}

	/**
	 * update the Table with Current snapshot of enter Score State.
	 * 
	 * @param score
	 *            the in progress score at this leaderboard Id
	 * @param key
	 *            the leaderboard Event Id
	 * @return always false
	 */
	public boolean updateLbEventPoints(long score, String key) {
		if (!isAtNeighbor()) {
			// The helper's result is discarded, so the caller learns nothing about whether the
			// write worked, in either mode.
			userDBHelper.updateLbEventPoints(score, key);
		}
		return false;
	}

	public boolean updateLbTempLastSuccessScore(long score, String key) {
		// Same pattern as updateLbEventPoints: written only in own mode, with false returned every
		// time.
		if (!isAtNeighbor()) {
			userDBHelper.updateLbTempLastSuccessScore(score, key);
		}
		return false;
	}

	/**
	 * update the Local Table with enrty of leader boad
	 * 
	 * @param userId
	 * @param key
	 *            leaderboard Event Id
	 * @return true on success or false otherwise
	 */
	public boolean updateLeaderboardInfo(String userId, String key) {
		// Own-profile only; false at a neighbor.
		if (!isAtNeighbor()) {
			return userDBHelper.updateLeaderboardInfo(userId, key);
		} else {
			return false;
		}
	}

	/**
	 * update the entry for current Leader Board State;
	 * 
	 * @param lastSuccessScore
	 *            the last score in Particular LearderBoard
	 * @param key
	 *            the Leader Board Event Id
	 * @return true on success or false otherwise
	 */
	public boolean updateLeaderboardLastSuccessScore(long lastSuccessScore,
			String key) {
		// Delegates to updateLbLastSuccessScore, the same stored score the int-key getters above
		// read.
		if (!isAtNeighbor()) {
			return userDBHelper.updateLbLastSuccessScore(lastSuccessScore, key);
		} else {
			return false;
		}
	}

	/**
	 * Mystery-breeding version of updateBreedFishTime.
	 */
	public boolean updateMysteryBreedFishTime(int fishId, BreedingTank tankObj) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateMysteryBreedFishTime(fishId, tankObj);
		} else {
			return userDBHelper.updateMysteryBreedFishTime(fishId, tankObj);
		}
	}

	/**
	 * Writes to the active database.
	 */
	public boolean updatePlant(Plant plantToUpdate) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updatePlant(plantToUpdate);
		} else {
			return userDBHelper.updatePlant(plantToUpdate);
		}
	}

	/**
	 * @param orderId
	 * @param status
	 */
	public boolean updateStatusPendingInAppSku(String orderId, int status) {
		// Pending transaction state lives only in the own profile, so this ignores neighbor mode.
		return userDBHelper.updateStatusOfPendingInAppTransaction(orderId,
				status);
	}

	/**
	 * Writes to the active database.
	 */
	public boolean updateTank(Tank tank) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateTank(tank);
		} else {
			return userDBHelper.updateTank(tank);
		}
	}

	/**
	 * Writes the training event model to the active database.
	 */
	public boolean updateTraingingEventData(
			TFTrainingEventModel trainingEventObject) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateTraingingEventData(trainingEventObject);
		} else {
			return userDBHelper.updateTraingingEventData(trainingEventObject);
		}

	}

	/**
	 * Updates this fish's training data for the given event in the active database.
	 */
	public boolean updateTraingingFishData(String nextEventID,
			StoreVirtualItem fishStoreItem) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.updateTraingingFishData(nextEventID, fishStoreItem);
		} else {
			return userDBHelper
					.updateTraingingFishData(nextEventID, fishStoreItem);
		}

	}

	/**
	 * Writes the reward model to the active database.
	 */
	public boolean updateTraingingRewardEventData(
			TFTrainingEventRewardModel nextRewardObj) {
		if (isAtNeighbor()) {
			return neighborDBHelper
					.updateTraingingRewardEventData(nextRewardObj);
		} else {
			return userDBHelper.updateTraingingRewardEventData(nextRewardObj);
		}

	}

	/**
	 * Training-event version of updateBreedFishTime.
	 */
	public boolean updateTrainingEventBreedFishTime(int fishId,
			BreedingTank tankObj) {
		if (isAtNeighbor()) {
			return neighborDBHelper.updateTrainingEventBreedFishTime(fishId,
					tankObj);
		} else {
			return userDBHelper.updateTrainingEventBreedFishTime(fishId, tankObj);
		}
	}

	public boolean updateUser(UserDB userObject) {
		// At a neighbor this writes the user row of the friend's database; updateUserFromNeigbour
		// always writes the player's own row.
		if (isAtNeighbor()) {
			return neighborDBHelper.updateUser(userObject);
		} else {
			return userDBHelper.updateUser(userObject);
		}
	}

	/**
	 * upadte the user table with updated state and transaction table with
	 * current state.
	 * 
	 * @param userObj
	 * @param orderId
	 * @return true on success, false otherwise
	 */
	public boolean updateUserAndUpdateTranStatus(UserDB userObj, String orderId) {
		// Both updates go to the own-profile helper in one call, with no neighbor check.
		return userDBHelper.updateUserAndTranStatus(userObj, orderId);
	}

	public boolean updateUserFromNeigbour(UserDB userObject) {
		// Skips isAtNeighbor, so the player's own user row is updated even while a neighbor is
		// showing.
		return userDBHelper.updateUser(userObject);

	}

	public void upgradeUser() {
		// Builds a fresh UserDB with fixed values for row 1. Any field not assigned here keeps
		// whatever the UserDB constructor gives it, and the whole object is passed to updateUser.
		UserDB user = new UserDB();
		user.bucks = 100000;
		user.coins = 100000;
		user.experience = 1520000;
		user.selectedTankID = 1;
		user.level = 79;
		user.offerCoins = 100000;
		user.offerBucks = 100000;
		user.primaryKey = 1;

		// Goes through the routed updateUser, so while a neighbor is showing these values are
		// written to the neighbor database, not the own profile.
		updateUser(user);
	}

	/**
	 * @see UserDBHelper#virtualItemExists(String, String, String)
	 */
	public boolean virtualItemExists(String id, String type, String style) {
		// Routed like the other existence checks, but without their lock.
		if (isAtNeighbor()) {
			return neighborDBHelper.virtualItemExists(id, type, style);
		} else {
			return userDBHelper.virtualItemExists(id, type, style);
		}
	}
}
