/*
 * Singleton that loads quest definitions from store "17", category "1" into quests_, and the
 * user's quest progress from the database into userQuestsModelMap_. Both maps are keyed by the
 * quest id as a decimal string, so initialize must run before any lookup returns data. Game
 * actions go through logQuestActionOfType. It advances each active, unfinished, unexpired quest
 * currently shown in the quest bar, queues a reward dialog on the main thread for each quest it
 * completes, and then redraws the bar with confetti and sound. The quest bar list comes from
 * getQuestArrayForUI, which combines active, eligible and time-limited quests. Most methods catch
 * every exception, log it, and return null or false.
 */
package com.dalrinor.tapfish.quest.handler;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.model.TFQuestActionItem;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.quest.model.TFQuestReward;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.quest.ui.QuestRewardClaimUI;
import com.dalrinor.tapfish.quest.ui.QuestTaskListUI;
import com.dalrinor.tapfish.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class TFQuestHandler
{
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static TFQuestHandler			instance;
	/**
	 * Counts quests completed while the user is new; the menu glow is checked against it.
	 */
	private byte							questCompletedInFirstRun	= 0;
	/**
	 * Quest ids parsed from store-id strings; onQuestButtonClick is the only writer, and it only
	 * stores true.
	 */
	private HashMap<Integer, Boolean>		openQuests					= new HashMap<Integer, Boolean>(); 
	/**
	 * Quest definitions keyed by quest id as a decimal string; initialize fills it and reset
	 * clears it.
	 */
	private HashMap<String, TFQuestStoreItem>	quests_						= new HashMap<String, TFQuestStoreItem>(); 
	/**
	 * Per-user progress, keyed the same way as quests_; initialize replaces this whole map with
	 * the one read from the database.
	 */
	private HashMap<String, TFQuestModel>		userQuestsModelMap_			= new HashMap<String, TFQuestModel>();
	/**
	 * Quests completed by the current action; they survive between calls only while a neighbor is
	 * showing.
	 */
	private ArrayList<TFQuestModel>			completedQuests_			= new ArrayList<TFQuestModel>();
	
	private static final String				TAG							= "TFQuestHandler";
	/**
	 * Set at the end of initialize even when loading threw part way.
	 */
	boolean									isInitiazlied;
	/**
	 * Copies the active flag of store "17", read in initialize.
	 */
	boolean									isQuestEnable;
	
	
	private TFQuestHandler()
	{
		
	}
	
	public static TFQuestHandler getInstance()
	{
		if (instance == null)
		{
			instance = new TFQuestHandler();
		}
		return instance;
	}
	
	
	/**
	 * Runs only when the server attribute isQuestEnabled equals "1"; a missing attribute throws,
	 * and the exception is logged. isFromNeighbor is passed through to the model so it can treat
	 * neighbor actions differently.
	 */
	private void logQuestActionOfType(TFQuestUtil.kQuestActionType actionType, String value, boolean isFromNeighbor)
	{
		try
		{
			if (GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("isQuestEnabled").equals("1"))
			{
				// Cleared on each call unless a neighbor is showing, so earlier kept quests stay for
				// displayCompletedQuest.
				if(!SocialManager.getInstance().neighborShowing)
				{
					completedQuests_.clear();
				}
				// Size before this call, so the effects below fire only for quests completed now
				// and not for ones kept from a neighbor visit. Example: 2 kept quests plus 1 newly
				// completed gives 3 > 2.
				int completedBefore = completedQuests_.size();
				Iterator<String> iterator = userQuestsModelMap_.keySet().iterator();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					TFQuestModel questItem = userQuestsModelMap_.get(key);
					// isQuestInUIWithId rebuilds the quest bar list for each candidate, so only
					// quests currently in the bar can advance.
					if (questItem.questStatus == TFQuestUtil.kQuestStatus.kQuestStatusActive
							&& !questItem.isCompleted() && !questItem.isExpired() && isQuestInUIWithId(questItem.questId + ""))
					{
						// Update the action status and check if it is all completed or not
						boolean isValueUpdated = questItem.triggerActionsWithActionType(actionType, value, isFromNeighbor);
						// A quest counts only when this action changed its progress and left it
						// complete; a matching action that leaves tasks open only updates
						// progress.
						if (isValueUpdated && questItem.isCompleted())
						{
							// Add the quest to completed list
							completedQuests_.add(questItem);
							// Reward the user for completing the quest
							final TFQuestStoreItem vItem = quests_.get(questItem.questId + "");
							
							/**
							 * Log Flurry for Quest Completion
							 */
							FlurryHandler.logFlurryEventQuestCompleted(vItem.questId() + "", vItem.questName());
							// While a neighbor is showing, no dialog is posted and the quest stays
							// in completedQuests_ for displayCompletedQuest.
							if(!SocialManager.getInstance().neighborShowing)
							{
								if (vItem != null)
								{
									// Posting to the main looper lets callers on any thread
									// trigger the dialog and the menu glow, which touch views.
									Handler handler = new Handler(Looper.getMainLooper());
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											new QuestRewardClaimUI().show(vItem);
											if(UserManager.getInstance().isUserNew())
											{
												incQuestCompletedInFirstRun();
												// The third and every later completion by a new user
												// makes the menu button glow, as long as the byte
												// counter stays positive.
												if(getQuestCompletedInFirstRun() >=3)
												{
													TapFishActivity.getActivity().glowMenuButton();
												}
											}
										}
									});
								}
							}
						}
					}
				}
				// Redraw, confetti and sound happen once per call, however many quests completed
				// in it.
				if(completedQuests_.size() > completedBefore)
				{
					redrawQuestBar();
					AnimationsManager animationManager = new AnimationsManager();
					animationManager.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
					if(TapFishSoundManager.getInstance().isMusicOn)
					{
						try
						{
							TapFishSoundManager.getInstance().playTickSound(R.raw.starssound);
						}catch (Exception e) {
							GapiLog.e("logQuestActionOfType(TFQuestHandler)",e);
							e.printStackTrace();
						}
					}
				}
				// This second clear drops the just-completed quests after their effects have run;
				// with a neighbor showing they are kept.
				if(!SocialManager.getInstance().neighborShowing)
				{
					completedQuests_.clear();
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Builds a model from the store item and stores it under the quest id, replacing any existing
	 * progress for that id; a null model is ignored.
	 */
	public void addQuestModelOfQuestItem(TFQuestStoreItem questItem)
	{
		try
		{
			TFQuestModel questModel = TFQuestModel.getTFQuestModel(questItem);
			if (questModel != null)
			{
				userQuestsModelMap_.put(questItem.questId() +"", questModel);
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Any action type other than the invalid marker is valid; a null item throws, is logged, and
	 * gives false.
	 */
	public boolean checkIfActionValid(TFQuestActionItem actionItem)
	{
		boolean actionValid = false;
		try
		{
			if (actionItem.getActionType() != TFQuestUtil.kQuestActionType.kQuestActionTypeInvalid)
			{
				actionValid = true;
				
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
		return actionValid;
	}
	
	/**
	 * Rejects a quest only when a virtual-item reward has no item; other reward types pass
	 * unchecked. An empty reward list returns true, but isQuestValid rejects empty lists before
	 * calling this.
	 */
	public boolean checkIfRewardInfoValid(TFQuestStoreItem questItem)
	{
		boolean rewardValid = true;
		try
		{
			Iterator<TFQuestReward> iterator = questItem.rewardList().iterator();
			while (iterator.hasNext())
			{
				TFQuestReward reward = iterator.next();
				
				if (reward.getRewardType() == TFQuestUtil.kRewardType.REWARD_VIRTUAL_ITEM)
				{
					if (reward.getRewardItem() == null)
					{
						rewardValid = false;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			rewardValid = false;
		}
		return rewardValid;
	}
	
	/**
	 * Shows the reward dialog for each quest kept in completedQuests_ and repeats the new-user
	 * counter and glow logic. It runs on the caller's thread and leaves the list as it is.
	 */
	public void displayCompletedQuest()
	{
		// Respond to the completed quests
		Iterator<TFQuestModel> iterator = completedQuests_.iterator();
		while (iterator.hasNext())
		{
			TFQuestModel questModel = iterator.next();
			TFQuestStoreItem questItem = quests_.get(questModel.questId + "");
			if (questItem != null)
			{
				new QuestRewardClaimUI().show(questItem);
				if(UserManager.getInstance().isUserNew())
				{
					incQuestCompletedInFirstRun();
					if(getQuestCompletedInFirstRun() >=3)
					{
						TapFishActivity.getActivity().glowMenuButton();
					}
				}
			}
		}
	}
	
	/**
	 * Collects quest ids whose status is active and whose store item has not expired. A progress
	 * entry without a store item throws, and the method then returns null rather than a partial
	 * list.
	 */
	public ArrayList<String> getActiveQuestsStoreIds()
	{
		ArrayList<String> storeIds = new ArrayList<String>();
		try
		{
			Iterator<String> iterator = userQuestsModelMap_.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				TFQuestModel questModel = userQuestsModelMap_.get(key);
				TFQuestStoreItem questItem = quests_.get(questModel.questId + "");
				
				if (questModel.questStatus == TFQuestUtil.kQuestStatus.kQuestStatusActive && !questItem.isQuestExpired())
				{
					storeIds.add(questModel.questId + "");
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			storeIds = null;
		}
		return storeIds;
	}
	
	/**
	 * Prefers an active time-limited quest, picked in the map's iteration order when there are
	 * several. Otherwise it takes the first time-limited quest in sorted order that meets the
	 * level and has no progress yet. Returns null if neither exists or on error.
	 */
	public String getLimitedQuestForUI()
	{
		String limitedQStoreid = null;
		try
		{
			// Get the active quests first
			ArrayList<String> qStoreId = getActiveQuestsStoreIds();
			Iterator<String> iterator = qStoreId.iterator();
			while (iterator.hasNext())
			{
				String storeId = iterator.next();
				TFQuestStoreItem questItem = quests_.get(storeId);
				if (questItem.isTimeLimited() && !questItem.isQuestExpired())
				{
					limitedQStoreid = storeId;
					return limitedQStoreid;
				}
			}
			// If no time limited quests are running that are active, get the quest from the list
			ArrayList<TFQuestStoreItem> sortedQuest = getSortedQuestArray();
			Iterator<TFQuestStoreItem> iterator2 = sortedQuest.iterator();
			while (iterator2.hasNext())
			{
				TFQuestStoreItem questItem = iterator2.next();
				if (questItem.isTimeLimited() && !questItem.isQuestExpired())
				{
					limitedQStoreid = questItem.questId() + "";
					return limitedQStoreid;
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			limitedQStoreid = null;
		}
		return limitedQStoreid;
	}
	
	public HashMap<Integer, Boolean> getOpenQuestMap()
	{
		return openQuests;
	}
	
	/**
	 * Builds the quest bar: up to 3 non-time-limited quests, active ones first, then unstarted
	 * eligible ones, and at most one time-limited quest appended, so at most 4 entries. Active
	 * quests have progress entries, so getSortedQuestArray excludes them and no id repeats.
	 * Example: 1 active regular quest and 5 eligible regular quests give that one plus the first 2
	 * eligible, then the limited quest if any.
	 */
	public ArrayList<String> getQuestArrayForUI()
	{
		ArrayList<String> questArray = new ArrayList<String>();
		try
		{
			// First add all the active quests
			ArrayList<TFQuestStoreItem> sortedActiveQuests = getSortedActiveQuestArr();
			{
				Iterator<TFQuestStoreItem> iterator = sortedActiveQuests.iterator();
				while (iterator.hasNext())
				{
					TFQuestStoreItem questItem = iterator.next();
					if (questItem.isTimeLimited())
					{
						// Time-limited quests are skipped here because getLimitedQuestForUI adds
						// one of them separately at the end.
						continue;
					}
					else
					{
						questArray.add(questItem.questId() + "");
						if (questArray.size() == 3)
						{
							break;
						}
					}
				}
			}
			// If the quests are less than 3 then add the other sorted quests
			if (questArray.size() < 3)
			{
				ArrayList<TFQuestStoreItem> sortedQuests = getSortedQuestArray();
				Iterator<TFQuestStoreItem> iterator2 = sortedQuests.iterator();
				while (iterator2.hasNext())
				{
					TFQuestStoreItem questItem = iterator2.next();
					if (!questItem.isTimeLimited())
					{
						questArray.add(questItem.questId() + "");
						if (questArray.size() == 3)
						{
							break;
						}
					}
				}
			}
			// Add the Limited quest
			String limitedQuestStoreId = getLimitedQuestForUI();
			if (limitedQuestStoreId != null)
			{
				questArray.add(limitedQuestStoreId);
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			questArray = null;
		}
		return questArray;
	}
	
	public byte getQuestCompletedInFirstRun()
	{
		return questCompletedInFirstRun;
	}
	
	/**
	 * Returns null for an id with no progress entry.
	 */
	public TFQuestModel getQuestModel(String storeId)
	{
		TFQuestModel model = null;
		try
		{
			model = userQuestsModelMap_.get(storeId);
		}
		catch (Exception e)
		{
			GapiLog.e("getQuestModel(TFQuestHandler)", e);
			model = null;
		}
		return model;
	}
	
	
	public TFQuestStoreItem getQuestStoreItem(String queststoreId)
	{
		TFQuestStoreItem item = null;
		try{
			item = quests_.get(queststoreId);
		}catch (Exception e) {
			GapiLog.e("getQuestStoreItem(TFQuestHandler)",e);
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
	
	public ArrayList<TFQuestStoreItem> getSortedActiveQuestArr()
	{
		ArrayList<TFQuestStoreItem> sortedActiveQuestArr = new ArrayList<TFQuestStoreItem>();
		try
		{
			// Get active quests(both completed and not)
			Iterator<String> iterator = userQuestsModelMap_.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				TFQuestModel questModel = userQuestsModelMap_.get(key);
				TFQuestStoreItem questItem = quests_.get(questModel.questId + "");
				if (questModel.questStatus == TFQuestUtil.kQuestStatus.kQuestStatusActive && !questItem.isQuestExpired())
				{
					sortedActiveQuestArr.add(questItem);
				}
			}
			// The order comes from the natural ordering of TFQuestStoreItem; getSortedQuestArray
			// uses the same ordering.
			Collections.sort(sortedActiveQuestArr);
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			sortedActiveQuestArr = null;
		}
		return sortedActiveQuestArr;
	}
	
	/**
	 * Returns all quest definitions in natural order, minus those above the user's level and those
	 * that already have progress; returns null on error.
	 */
	public ArrayList<TFQuestStoreItem> getSortedQuestArray()
	{
		ArrayList<TFQuestStoreItem> sortedQuests = null;
		try
		{
			sortedQuests = new ArrayList<TFQuestStoreItem>(quests_.values());
			Collections.sort(sortedQuests);
			// Exclude quests above the user's level and quests already in use
			ArrayList<TFQuestStoreItem> questToRemove = new ArrayList<TFQuestStoreItem>();
			Iterator<TFQuestStoreItem> iterator = sortedQuests.iterator();
			while (iterator.hasNext())
			{
				TFQuestStoreItem item = iterator.next();
				// The empty branch keeps the item. Items that fail are collected and removed after
				// the loop, because removing them from the list while iterating over it would
				// throw.
				if (UserManager.getInstance().level >= item.levelRequired()
						&& !isQuestAlreadyInUseWithQuestId(item.questId()))
				{
				}
				else
					questToRemove.add(item);
			}
			sortedQuests.removeAll(questToRemove);
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			sortedQuests = null;
		}
		return sortedQuests;
	}
	
	public void incQuestCompletedInFirstRun()
	{
		questCompletedInFirstRun++;
	}
	
	/**
	 * Adds the active items of store "17", category "1" in sorted order, overwriting entries with
	 * the same id, then loads progress from the database. An exception stops the remaining steps,
	 * including the progress load.
	 */
	public void initialize()
	{
		try
		{
			StoreModel store = GapiConfig.getInstance().storeModelList.get("17");
			if (store != null)
			{
				isQuestEnable = store.isActive();
				if (isQuestEnable && store.categoryList != null)
				{
					// Iterate over the category
					StoreCategoryModel category = store.categoryList.get("1");
					if (category.items != null)
					{
						// Get the items sorted
						ArrayList<StoreVirtualItem> sortedItems = new ArrayList<StoreVirtualItem>((java.util.Collection) category.items
								.values());
						Collections.sort(sortedItems);
						
						int size = sortedItems.size();
						for (int i = 0; i < size; i++)
						{
							StoreVirtualItem item = sortedItems.get(i);
							if (item.isActive())
							{
								
								//set zip path if exist
								if(item != null && !item.isLocal())
								{
									try
									{
										StoreResourceModel storeResourceModel = item.getResourceForType("default_zip");
										if(storeResourceModel != null) 
										{
											// The zip is looked up in the download folder under
											// the resource id with every "$" removed; for example,
											// id "ab$c" gives ".../download/abc". A missing file
											// sets an empty path.
											String path = AppDataFolder.get() + "/download/"+ storeResourceModel.getId().replace("$", "");
											if(new File(path).exists())
											{
												item.setPath(path);
											}
											else
											{
												item.setPath("");
											}
										}
									}
									catch (ClassCastException e)
									{
										GapiLog.e(TAG, e);
									}
								}
								
								
								// Items that the factory cannot turn into a quest come back null
								// and are skipped.
								TFQuestStoreItem questItem = TFQuestStoreItem.getQuestItem(item);
								
								if (questItem != null)
								{
									// Add the UI
									quests_.put(questItem.questId() + "", questItem);
								}
							}
						}
					}
				}
			}
			// load user data for quests
			userQuestsModelMap_ = TapFishDataHelper.getInstance().db_getUserQuestData();
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
		isInitiazlied = true;
	}
	
	/**
	 * True when the user has any progress entry for the quest, whatever its status.
	 */
	public boolean isQuestAlreadyInUseWithQuestId(int questId)
	{
		boolean result = false;
		try
		{
			TFQuestModel questModel = userQuestsModelMap_.get(questId + "");
			if (questModel != null)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			result = false;
		}
		return result;
	}
	
	public boolean isQuestCompletedWithStoreId(int storeId)
	{
		boolean result = false;
		try
		{
			TFQuestModel questModel = userQuestsModelMap_.get(storeId + "");
			if (questModel != null && questModel.isCompleted())
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			result = false;
		}
		return result;
	}
	
	/**
	 * Does a linear search over a freshly built quest bar list; if that list is null, the
	 * exception makes the result false.
	 */
	public boolean isQuestInUIWithId(String storeId)
	{
		boolean result = false;
		try
		{
			Iterator<String> iterator = getQuestArrayForUI().iterator();
			while (iterator.hasNext())
			{
				String quesrId = iterator.next();
				if (quesrId.equals(storeId))
				{
					result = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			result = false;
		}
		return result;
	}
	
	public boolean isQuestRewardedWithStoreId(int storeId)
	{
		boolean result = false;
		try
		{
			TFQuestModel questModel = userQuestsModelMap_.get(storeId + "");
			if (questModel != null && questModel.isRewarded())
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			result = false;
		}
		return result;
	}
	
	/**
	 * A quest is valid only with at least one action, at least one reward, every action of a known
	 * type, and every virtual-item reward resolved; the loop stops at the first invalid action.
	 */
	public boolean isQuestValid(TFQuestStoreItem questItem)
	{
		boolean questValid = false;
		try
		{
			if (questItem.actionItems() == null)
			{
				questValid = false;
			}
			else if (questItem.actionItems().size() <= 0)
			{
				questValid = false;
			}
			else if (questItem.rewardList() == null)
			{
				questValid = false;
				
			}
			else if (questItem.rewardList().size() <= 0)
			{
				questValid = false;
			}
			else
			{
				Iterator<String> iterator = questItem.actionItems().keySet().iterator();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					TFQuestActionItem actionItem = questItem.actionItems().get(key);
					questValid = checkIfActionValid(actionItem);
					if (!questValid)
						break;
				}
				if(questValid)
				{
					// Check if the rewards are valid or not based on the reward type
					questValid = checkIfRewardInfoValid(questItem);
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
			questValid = false;
		}
		return questValid;
	}
	
	public void logQuestActionOfType(TFQuestUtil.kQuestActionType actionType, String value)
	{
		logQuestActionOfType(actionType, value, false);
	}
	
	public void logQuestActionOfTypeFromNeighbor(TFQuestUtil.kQuestActionType actionType, String value)
	{
		logQuestActionOfType(actionType, value, true);
	}
	
	/**
	 * Marks the quest as opened, then shows one of three things: the claim dialog if the quest is
	 * completed, the task list if its prerequisite is absent or already rewarded, or an unlock
	 * message naming the prerequisite.
	 */
	public void onQuestButtonClick(String qStoreId)
	{
		try
		{
			TFQuestStoreItem questItem = quests_.get(qStoreId);
			if (questItem != null)
			{
				openQuests.put(TapFishUtil.parseInt(qStoreId), true);
				
				/**
				 *  Log Flurry for Open Quest
				 */
				FlurryHandler.logFlurryEventQuestOpen(questItem.questId() + "", questItem.questName());
				// If quest is completed claim the reward from this quest
				if (isQuestCompletedWithStoreId(questItem.questId()))
				{
					new QuestRewardClaimUI().show(questItem);
				}
				else
				{
					// check for the previous quest
					TFQuestStoreItem requiredQuest = quests_.get(questItem.questRequiredId());
					// A prerequisite that is missing from quests_ counts as met; one that is
					// completed but not yet claimed still blocks.
					if (requiredQuest == null || isQuestRewardedWithStoreId(requiredQuest.questId()))
					{
						QuestTaskListUI.getInstance().show(qStoreId);
						
					}
					else
					{
						String unlockMessage = "First Complete " + requiredQuest.getQuestStoreItem_().getName()
								+ " to Unlock "
								+ questItem.getQuestStoreItem_().getName() + "." + "";
						DialogManager.getInstance().show(unlockMessage, "", "Ok", "", true, false, new DialogNotificationListener() {
							
							@Override
							public void onOk() {
								// Only OK hides the dialog; the other callbacks do nothing.
								DialogManager.getInstance().hide();
								
								
							}
							
							@Override
							public void onDismiss() {
								
							}
							
							@Override
							public void onClose() {
								
							}
							
							@Override
							public void onCancel() {
								
							}
						});
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
	}
	
	public void redrawQuestBar()
	{
		redrawQuestBar(null);
	}
	
	/**
	 * Uses the same isQuestEnabled gate as logQuestActionOfType; the callback goes to the
	 * activity's quest loader to run after the redraw.
	 */
	public void redrawQuestBar(Callable<Void> functionToRunInPostRedraw) 
	{
		try
		{
			if(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("isQuestEnabled").equals("1"))
			{
				TapFishActivity.getActivity().loadQuests(functionToRunInPostRedraw);
			}
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Clears definitions and progress, but leaves openQuests, the first-run counter,
	 * completedQuests_ and the initialized flag untouched.
	 */
	public void reset()
	{
		if (quests_ != null)
		{
			quests_.clear();
		}
		
		if (userQuestsModelMap_ != null)
		{
			userQuestsModelMap_.clear();
		}
		
	}
	
	/**
	 * An unknown id leaves questModel null; the resulting exception is logged and nothing changes.
	 */
	public void setQuestAsRewardedWithStoreId(int storeId)
	{
		try
		{
			TFQuestModel questModel = userQuestsModelMap_.get(storeId + "");
			questModel.setQuestAsRewarded();
		}
		catch (Exception e)
		{
			GapiLog.e(TAG, e);
		}
	}
	
}
