/*
 * Schedules, cancels and clears the game's local notifications for breeding tanks, mystery tanks,
 * the daily spin cycle and the bubble-fish and deep-dive events. Each notification id is built by
 * appending a tank object id or cycle index to a fixed padding number and parsing the result, so
 * the same id can later be cancelled or cleared. Every scheduling path first checks the stored
 * on/off toggle, and rescheduleAllNotifications rebuilds everything after clearing and cancelling
 * what exists. The single instance holds one piece of mutable state, isGoalComplete, which the
 * last breeding-tank scheduling call writes and rescheduleAllNotifications reuses.
 */
package com.dalrinor.tapfish.notification;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TFNotificationManager {

	/**
	 * Created lazily by getInstance and reused afterwards, so every caller shares the same
	 * isGoalComplete value.
	 */
	private static TFNotificationManager instance=null;
	private static final String TAG="TFNotificationManager";
	private static final String KEY_NOTIFICATION_TOGGLE="KEY_NOTIFICATION_TOGGLE";
	
	/**
	 * Id prefixes: each is turned into text and followed by a tank id or cycle index, as in 99
	 * plus object id 12 giving the id 9912, or 999 plus 12 giving 99912.
	 */
	private static final int PADDING_BREED=99;
	private static final int PADDING_MYSTERY=999;
	private static final int PADDING_DEEP_DIVE_CLAM_NOTIF=666;
	private static final int PADDING_DEEP_DIVE_SUBMARINE_TICKETS_NOTIF=777;
	private static final int PADDING_BUBBLE_FISH_FREE_FISH_NOTIF=888;
	private static final int PADDING_BUBBLE_FISH_LOVE_FISH_NOTIF=889;
	private static final int PADDING_BUBBLE_FISH_POP_FISH_NOTIF=890;
	private static final int PADDING_DAILY_SPIN_NOTIF=89;
	private static final int PADDING_DAILY_SPIN_NOTIF_REMINDER=789;
	/**
	 * The flag holds the key of the cycle day already scheduled, for example
	 * KEY_DAILY_SPIN_NOTIFICATION_FLAG-3, and the timestamp holds the game time in seconds when
	 * that happened.
	 */
	private static final String KEY_DAILY_SPIN_NOTIFICATION_FLAG = "KEY_DAILY_SPIN_NOTIFICATION_FLAG";
	private static final String KEY_DAILY_SPIN_NOTIFICATION_TIME_STAMP = "KEY_DAILY_SPIN_NOTIFICATION_TIME_STAMP";
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static TFNotificationManager getInstance() {
		if(instance==null){
			instance=new TFNotificationManager();
		}
		return instance;
	}
	/**
	 * Written by each scheduleBreedingTankNotification call and passed again to every tank in
	 * rescheduleAllNotifications, so a goal message from the last call carries over to the
	 * rescheduled tanks.
	 */
	private boolean isGoalComplete = false;
	private TFNotificationManager() {

	}
	

	/**
	 * Cancels the main and reminder notification for cycle indexes 1 to 5, then removes both
	 * stored keys so the next scheduleDailySpinNotification call does not skip the current day.
	 */
	public void cancelAllDailySpinNotifications(){
		try{
			for(int i=1;i<=5;i++){
				unscheduleDailySpinNotification(i);
			}
			TFPreferencesManager.getDefaultSharedPreferences().removeKeyValue(KEY_DAILY_SPIN_NOTIFICATION_FLAG);
			TFPreferencesManager.getDefaultSharedPreferences().removeKeyValue(KEY_DAILY_SPIN_NOTIFICATION_TIME_STAMP);
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Cancels pending breeding, mystery and daily spin notifications, with one try around the
	 * whole sequence, so an exception stops the remaining groups and is only logged.
	 */
	public void cancelAllNotifications(){
		try{
			// clear all breeding tank notification
			ArrayList<BreedingTank> breedingTank_list=TapFishDataHelper.getInstance().populateAllCages();
			for(BreedingTank cage:breedingTank_list){
				unscheduleBreedingTankNotification(cage);
			}
			// clear all mystery tank notification
			ArrayList<BreedingTank> mysteryTank_list=TapFishDataHelper.getInstance().populateAllMysteryCages();
			for(BreedingTank cage:mysteryTank_list){
				unschduleMysteryBreedingTankNotification(cage);
			}
			cancelAllDailySpinNotifications();
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Clears only breeding tank notifications, using the same 99-prefixed ids that scheduling
	 * uses.
	 */
	public void clearAllBreedingNotifications(){
		try{
			// clear all breeding tank notification
			ArrayList<BreedingTank> breedingTank_list=TapFishDataHelper.getInstance().populateAllCages();
			for(BreedingTank cage:breedingTank_list){
				TFAbstractNotificationManager.clearNotification(TapFishUtil.parseInt(PADDING_BREED+""+cage.getObjId()+""));
			}
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Clears notifications for every breeding tank, every mystery tank and all five daily spin
	 * pairs, without cancelling their schedules.
	 */
	public void clearAllNotifications(){
		try{
			// clear all breeding tank notification
			ArrayList<BreedingTank> breedingTank_list=TapFishDataHelper.getInstance().populateAllCages();
			for(BreedingTank cage:breedingTank_list){
				TFAbstractNotificationManager.clearNotification(TapFishUtil.parseInt(PADDING_BREED+""+cage.getObjId()+""));
			}
			// clear all mystery tank notification
			ArrayList<BreedingTank> mysteryTank_list=TapFishDataHelper.getInstance().populateAllMysteryCages();
			for(BreedingTank cage:mysteryTank_list){
				TFAbstractNotificationManager.clearNotification(TapFishUtil.parseInt(PADDING_MYSTERY+""+cage.getObjId()+""));
			}
			// Indexes 1 to 5 produce the ids 891 to 895 and the reminder ids 7891 to 7895.
			for(int i=1;i<=5;i++){
				int dailYSpinNotif=TapFishUtil.parseInt(PADDING_DAILY_SPIN_NOTIF+""+i+"");
				int dailYSpinNotifReminder=TapFishUtil.parseInt(PADDING_DAILY_SPIN_NOTIF_REMINDER+""+i+"");
				TFAbstractNotificationManager.clearNotification(dailYSpinNotif);
				TFAbstractNotificationManager.clearNotification(dailYSpinNotifReminder);
			}
			
	
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Finds active, unfinished tanks breeding an event fish, keeps those for which the event
	 * manager reports the goal will be reached, cancels their normal notifications and schedules
	 * one goal notification for the first of them.
	 */
	public void eventGoalAchieved(){
		if (EventManager.getInstance() != null && (EventManager.getInstance().isEventActive()
					&& EventManager.getInstance().getEventTimeRemainingString() != null && EventManager.getInstance().isEventStarted())) {
			
				// The event must be active, started, have remaining time text and be enabled, or
				// no notification is changed.
				if(!EventManager.getInstance().isEventEnable()){
					return;
				}
				ArrayList<BreedingTank> eventBreedingTankList =TapFishDataHelper.getInstance().populateAllCages();
				ArrayList<BreedingTank> finalEventedBreedingTankList =new ArrayList<BreedingTank>();
				ArrayList<BreedingTank> eventGoalAchievedbreedingTankList =new ArrayList<BreedingTank>();
				// The fish is looked up from the tank's fish3 id; only tanks with status 704 whose
				// start time plus breeding time has not yet passed are kept.
				for(int i=0;i<eventBreedingTankList.size();i++){
					StoreVirtualItem fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(eventBreedingTankList.get(i).getFish3Id()));
					long fishBreedingTime=TapFishUtil.getFishBreedingTime(fishVirtualItem);
					if(fishVirtualItem !=null){
						if(EventManager.getInstance().isEventBreed(fishVirtualItem.getVirtualItemId())) {
							if(eventBreedingTankList.get(i).getAviaryStatus() == 704
									&& (eventBreedingTankList.get(i).getTime()+fishBreedingTime >=GameTimeUtil.getInstance().getCurrentTime())){
								finalEventedBreedingTankList.add(eventBreedingTankList.get(i));
							}
						}
					}
				}
				
				// The running count i+1 is passed along with the fish id, so the second qualifying
				// tank is checked with 2.
				for(int i=0;i<finalEventedBreedingTankList.size();i++){
					StoreVirtualItem fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(finalEventedBreedingTankList.get(i).getFish3Id()));
					if(fishVirtualItem != null){
					if(EventManager.getInstance().isGoalWillAcheive(fishVirtualItem.getVirtualItemId(), i+1)){
						eventGoalAchievedbreedingTankList.add(finalEventedBreedingTankList.get(i));
					}
				}
			}
				// Each matching tank loses its normal notification before the single goal
				// notification is set up below.
				for(int i=0;i<eventGoalAchievedbreedingTankList.size();i++){
					unscheduleBreedingTankNotification(eventGoalAchievedbreedingTankList.get(i));	
				}
				// Passing true sets isGoalComplete and swaps the description for the goal text.
				if(eventGoalAchievedbreedingTankList.size()>0){
					StoreVirtualItem fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(eventGoalAchievedbreedingTankList.get(0).getFish3Id()));
					scheduleBreedingTankNotification(eventGoalAchievedbreedingTankList.get(0),TapFishUtil.getFishBreedingTime(fishVirtualItem),true);	
				}
			}
				
	}

	/**
	 * Defaults to true, so notifications are on until the toggle has been stored once.
	 */
	public boolean isNotificationsOn(){
		return TFPreferencesManager.getDefaultSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
	}
	
	/**
	 * Does nothing while notifications are off, and otherwise clears the tray, cancels pending
	 * schedules and then schedules each group again from the stored tanks and the daily spin
	 * state.
	 */
	public void rescheduleAllNotifications(){
		try{
			if(isNotificationsOn()){
				// need to cancel and clear existing notification first
				// clear all already scheduled notifications from tray 
				clearAllNotifications();
				// cancel all Notifications
				cancelAllNotifications();
				
				// reschedule all breeding tanks notifications
				ArrayList<BreedingTank> breedingTank_list=TapFishDataHelper.getInstance().populateAllCages();
				for(BreedingTank cage:breedingTank_list){
					// Tanks whose fish id does not resolve to an item are skipped; the remaining
					// ones are scheduled with isGoalComplete from the last breeding call.
					StoreVirtualItem fishItem=TapFishUtil.getFishVirtualItemByID(TapFishUtil.parseInt(cage.getFish3Id()));
					if(fishItem!=null){
						scheduleBreedingTankNotification(cage, TapFishUtil.getFishBreedingTime(fishItem),isGoalComplete);
					}
				}
					
				// reschedule all mystery breeding tanks notifications
				ArrayList<BreedingTank> mysteryTank_list=TapFishDataHelper.getInstance().populateAllMysteryCages();
				for(BreedingTank cage:mysteryTank_list){
					StoreVirtualItem fishItem=TapFishUtil.getFishVirtualItemByID(TapFishUtil.parseInt(cage.getFish3Id()));
					if(fishItem!=null){
						scheduleMysteryBreedingTankNotification(cage, TapFishUtil.getFishBreedingTime(fishItem));
					}
				}
				
				// reschedule Daily Spin Notification
				scheduleDailySpinNotification();
				
			}
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Cancels every breeding tank notification, then schedules again only for the
	 * earliest-finishing tank and for each later tank finishing more than a day after the previous
	 * notified one.
	 */
	public void resetBreedPushNotification() {
		List<Long> finishTimes=new ArrayList<Long>();
		HashMap<Long,BreedingTank> tanksByFinishTime = new HashMap<Long,BreedingTank>();
		ArrayList<BreedingTank> cages=TapFishDataHelper.getInstance().populateAllCages();
		for(int j=0;j<cages.size();j++){
			StoreVirtualItem fishVirtualItem;
			fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(cages.get(j).getFish3Id()));
			long breedingTime=TapFishUtil.getFishBreedingTime(fishVirtualItem);
			// A tank without status 704, or one whose finish time has already passed, is only
			// cancelled and left out of the list.
			if(cages.get(j).getAviaryStatus() != 704 
					|| (cages.get(j).getTime()+breedingTime < GameTimeUtil.getInstance().getCurrentTime())){
				unscheduleBreedingTankNotification(cages.get(j));
				continue;
			}
			// Finish time is start time plus breeding time; the map keeps only the last tank for a
			// given finish time, while the list keeps each value.
			finishTimes.add(cages.get(j).getTime()+breedingTime);
			tanksByFinishTime.put(cages.get(j).getTime()+breedingTime, cages.get(j));
			unscheduleBreedingTankNotification(cages.get(j));
		}
		int listIndexer=0;
		int listSize=finishTimes.size();
		Collections.sort(finishTimes);
		GapiLog.i("sorted Array", finishTimes.toString());
		
		// An empty map means no active tank, so nothing is scheduled and finishTimes.get(0) is
		// never reached.
		if( tanksByFinishTime.size()>0 ) {
			StoreVirtualItem fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(tanksByFinishTime.get(finishTimes.get(0)).getFish3Id()));
			scheduleBreedingTankNotification(tanksByFinishTime.get(finishTimes.get(0)),TapFishUtil.getFishBreedingTime(fishVirtualItem),false);
			// notify again only for tanks finishing more than a day after the last notified one
			for (int tankIndex=1; tankIndex < listSize; tankIndex++) {
				// With sorted finish times 1000, 50000, 90000 and 200000, the first is notified,
				// 50000 is skipped as not above 87400, 90000 is notified and becomes the base, and
				// 200000 exceeds 176400 and is notified too.
				if(finishTimes.get(tankIndex) > finishTimes.get(listIndexer)+  24 * 60 * 60 )
				{
					listIndexer=tankIndex;
					fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(tanksByFinishTime.get(finishTimes.get(listIndexer)).getFish3Id()));
					scheduleBreedingTankNotification(tanksByFinishTime.get(finishTimes.get(listIndexer)),TapFishUtil.getFishBreedingTime(fishVirtualItem),false);
				}
			}
		}	
	}
	
	/**
	 * Does the same thinning by a one-day gap as resetBreedPushNotification, but for mystery tanks
	 * and their 999-prefixed ids, with no event-goal text.
	 */
	public void resetMystryBreedPushNotification() {
		List<Long> finishTimes=new ArrayList<Long>();
		ArrayList<BreedingTank> cages=TapFishDataHelper.getInstance().populateAllMysteryCages();
		HashMap<Long, BreedingTank> tanksByFinishTime=new HashMap<Long, BreedingTank>();
		for(int j=0;j<cages.size();j++){
			StoreVirtualItem fishVirtualItem;
			fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(cages.get(j).getFish3Id()));
			long breedingTime=TapFishUtil.getFishBreedingTime(fishVirtualItem);
			// Inactive or already finished mystery tanks are cancelled and skipped; active ones
			// are cancelled here too before the thinned set is scheduled again.
			if(cages.get(j).getAviaryStatus() != 704 
					|| (cages.get(j).getTime()+breedingTime < GameTimeUtil.getInstance().getCurrentTime())){
				unschduleMysteryBreedingTankNotification(cages.get(j));
				continue;
			}
			finishTimes.add(cages.get(j).getTime()+breedingTime);
			tanksByFinishTime.put(cages.get(j).getTime()+breedingTime, cages.get(j));
			unschduleMysteryBreedingTankNotification(cages.get(j));
		}
		int listIndexer=0;
		int listSize=finishTimes.size();
		Collections.sort(finishTimes);
		// With no active mystery tank nothing is scheduled, which keeps the index into the empty
		// list unread.
		if(tanksByFinishTime.size()>0){
			StoreVirtualItem fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(tanksByFinishTime.get(finishTimes.get(0)).getFish3Id()));
			scheduleMysteryBreedingTankNotification(tanksByFinishTime.get(finishTimes.get(0)), TapFishUtil.getFishBreedingTime(fishVirtualItem));
			// notify again only for tanks finishing more than a day after the last notified one
			for (int tankIndex=1; tankIndex < listSize; tankIndex++) {
				if(finishTimes.get(tankIndex) > finishTimes.get(listIndexer)+  24 * 60 * 60 )
				{					
					listIndexer=tankIndex;
					fishVirtualItem =TapFishUtil.getVirtualItem(TapFishConstant.BREED_STORE_ID,TapFishConstant.BREED_CATEGORY_ID,TapFishUtil.parseShort(tanksByFinishTime.get(finishTimes.get(listIndexer)).getFish3Id()));
					scheduleMysteryBreedingTankNotification(tanksByFinishTime.get(finishTimes.get(listIndexer)), TapFishUtil.getFishBreedingTime(fishVirtualItem));
				}
			}
		}		
	}
	
	/**
	 * Schedules one fixed-id notification with breedDuration as the delay, naming the active
	 * deep-dive event when there is one.
	 */
	public void scheduleAvailSubmarineTicketsNotification(long breedDuration){
		if(!isNotificationsOn()){ return; }
		
		try{

			int notificationId=TapFishUtil.parseInt(PADDING_DEEP_DIVE_SUBMARINE_TICKETS_NOTIF+"");
			String eventName = "";
			
			if(EventHandler.getInstance() != null){
				// If the active event is not a DeepDiveEvent the cast throws, and the catch logs
				// it with nothing scheduled; with no event the name stays empty.
				DeepDiveEvent deepDiveEvent = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
				if(deepDiveEvent != null){
					eventName =deepDiveEvent.getEventVirtualItem().getName();
				}
			}
						
			String title="Use all your tickets";
			String description="The " + eventName + " event ends soon!";
			TFAbstractNotificationManager.startNotification(title, description, notificationId, breedDuration);
			
		}catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Fires when the tank's offspring are ready, using configured texts with built-in fallbacks
	 * and the goal text instead of the description when eventGoalAchieved is true.
	 */
	public void scheduleBreedingTankNotification(BreedingTank cage,long breedDuration, boolean eventGoalAchieved){
		
		// Stored before the toggle check, so it changes even when nothing is scheduled.
		isGoalComplete = eventGoalAchieved;
		String title=GapiConfig.getInstance().getMsgById("breed_pushnotification_title");
		if(title == null || title.length() <= 0) {
			title="Congratulations !!";
		}
		
		String description=GapiConfig.getInstance().getMsgById("breed_pushnotification_desc");
		if(description ==null || description.length() <= 0) {
			description="Offspring(s) in Breeding Tank(s) are Ready.";
		}
		String goalDescription=GapiConfig.getInstance().getMsgById("pushnotification_goal");
			if(goalDescription == null || goalDescription.length() <= 0) {
				goalDescription="Event goal is achieved you can claim your rewards.";
			}
		
		// Only the description changes; the title stays the breeding title.
		if(eventGoalAchieved){
			description = goalDescription;
		}
		
		try{
			if(!isNotificationsOn()){ return; }
		
			// Delay is finish time minus now: start 1000, duration 600 and now 1300 give 300
			// seconds, while a result of 0 or less schedules nothing.
			long timeRemaining=(cage.getTime()+breedDuration)-GameTimeUtil.getInstance().getCurrentTime();
			if(timeRemaining <= 0) {
				return;
			}
			// Uses the same id as unscheduleBreedingTankNotification and
			// clearAllBreedingNotifications, so those calls reach this notification.
			int notificationId=TapFishUtil.parseInt(PADDING_BREED+""+cage.getObjId()+"");
				
			TFAbstractNotificationManager.startNotification(title, description, notificationId, timeRemaining);
			
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
		
	}
	
	/**
	 * Schedules the current cycle day's claim notification and a reminder 12 hours later, at most
	 * once per cycle day unless a reset is detected.
	 */
	public void scheduleDailySpinNotification(){
		try{
			if(!isNotificationsOn() || !TapFishActivity.getActivity().dailySpinEnabled){ return; }
	
			// Cycle number	
			int dailyCycleNumber = DailySpinUtil.getToday();
			//check if notification flag was already added today
			String keyForTodaysNotificationFlag = KEY_DAILY_SPIN_NOTIFICATION_FLAG+"-"+dailyCycleNumber;
			// The stored flag is compared with the key built for today, so a match means today's
			// pair was already scheduled.
			String currentDayNotificationFlag = TFPreferencesManager.getDefaultSharedPreferences().getString(KEY_DAILY_SPIN_NOTIFICATION_FLAG, "");
			long currentSecs = GameTimeUtil.getInstance().getCurrentTime();
			long lastScheduledNotificationSecs = TFPreferencesManager.getDefaultSharedPreferences().getLong(KEY_DAILY_SPIN_NOTIFICATION_TIME_STAMP, currentSecs);
			
			boolean needResetOfDailySpin=false;
			// On cycle day 1, at least 172800 seconds (two days) since the last scheduling forces
			// a new schedule even when the flag matches; with no stored timestamp the default is
			// now, giving a gap of 0.
			if(dailyCycleNumber==1 &&(currentSecs-lastScheduledNotificationSecs >=172800)){
				needResetOfDailySpin=true;
			}
			// Returning here leaves the existing pair and stored keys unchanged.
			if(keyForTodaysNotificationFlag.equals(currentDayNotificationFlag)&& !needResetOfDailySpin) {
				return;
			}
			// Day 5 wraps to 0, so it reuses index 1 and the day 1 text.
			if(dailyCycleNumber == 5){
				dailyCycleNumber = 0;
			}
			
			
			//calculate time left to next cycle
			long timeLeft = DailySpinUtil.getRemainingClaimtimeforToday();
			// Splits timeLeft modulo one day into hours, minutes and seconds; 90000 seconds
			// becomes 3600, that is 1, 0 and 0.
			int hours=(int)(timeLeft%(24*3600))/3600;
			int minutes=(int)Math.floor((timeLeft%(24*3600))%3600/60);
			int seconds=(((int)(timeLeft%(24*3600))%3600))%60;
			// A value of -1 means the claim time is not available, so the delay is taken as five
			// days after the stored lasttime, minus now.
			if(timeLeft == -1){
				long lasttime = TFPreferencesManager.getDefaultSharedPreferences().getLong("lasttime", -1);
				timeLeft = lasttime + (5*24*3600) - GameTimeUtil.getInstance().getCurrentTime();
				hours=(int)(timeLeft%(24*3600))/3600;
				minutes=(int)Math.floor((timeLeft%(24*3600))%3600/60);
				seconds=(((int)(timeLeft%(24*3600))%3600))%60;
			}
			// Recombines the parts, which equals timeLeft modulo 86400 for a non-negative
			// timeLeft.
			long timeRemaining = hours*(60*60) + minutes*60 + seconds;
			String description;
			String reminderDescription;
			// When getToday returns 4 the message announces the free spin; any other day asks to
			// claim that day's reward.
			if(dailyCycleNumber + 1 == 5 )
			{
				description="Spin For Free is Ready!!";
				reminderDescription="Reminder!! Spin For Free is Ready";
			}
			else {
				description="Claim Reward for Day : "+(dailyCycleNumber+1);
				reminderDescription="Reminder!! Claim Reward for Day : "+(dailyCycleNumber+1);
			}
			
			
			// The index is 1 to 5 and gives the ids 89n and 789n.
			int notificationIndex=dailyCycleNumber+1;
			int notificationId=TapFishUtil.parseInt(PADDING_DAILY_SPIN_NOTIF+""+notificationIndex+"");
			int notificationReminderId=TapFishUtil.parseInt(PADDING_DAILY_SPIN_NOTIF_REMINDER+""+notificationIndex+"");

			TFAbstractNotificationManager.startNotification("Daily Spin", description, notificationId, timeRemaining);	
			// The reminder is posted 12 hours, 43200 seconds, after the main notification.
			TFAbstractNotificationManager.startNotification("Daily Spin", reminderDescription, notificationReminderId, timeRemaining+12*3600);
			TFPreferencesManager.getDefaultSharedPreferences().putString(KEY_DAILY_SPIN_NOTIFICATION_FLAG, keyForTodaysNotificationFlag);
			TFPreferencesManager.getDefaultSharedPreferences().putLong(KEY_DAILY_SPIN_NOTIFICATION_TIME_STAMP, currentSecs);
			// Stores today's flag and time, then cancels the previous index's pair so only the
			// current day's notifications stay scheduled.
			unscheduleDailySpinNotification(notificationIndex-1);							
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Schedules one fixed-id notification naming the event fish from BubbleFishManager, with
	 * breedDuration used as the delay.
	 */
	public void scheduleFreeBubbleFishNotification(long breedDuration){
		if(!isNotificationsOn()){ return; }
		try{
			int notificationId=TapFishUtil.parseInt(PADDING_BUBBLE_FISH_FREE_FISH_NOTIF+"");
			String eventFishName = BubbleFishManager.getInstance().getEventFishName();
			String title="Free "+eventFishName+"";
			String message="A free "+eventFishName+" has been placed in your tank. Check it out!\0";
			TFAbstractNotificationManager.startNotification(title, message, notificationId, breedDuration);
		}catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Schedules the free clam notification under the fixed deep-dive clam id, with breedDuration
	 * used as the delay.
	 */
	public void scheduleFreeClamNotification(long breedDuration){
		
		if (!isNotificationsOn()) {
			return;
		}
		
		try {
			
			int notificationId = TapFishUtil.parseInt(PADDING_DEEP_DIVE_CLAM_NOTIF + "");
			String message = "A free White clam has been placed in your tank. What\u00d4\u00f8\u00efs inside?\0";
			TFAbstractNotificationManager.startNotification("Free Clam\0", message, notificationId, breedDuration);
			
		} catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Uses the fixed love-fish id, so a second call reuses the same id.
	 */
	public void scheduleLoveFishNotification(long breedDuration){
		if(!isNotificationsOn()){ return; }
		
		try{

			int notificationId=TapFishUtil.parseInt(PADDING_BUBBLE_FISH_LOVE_FISH_NOTIF+"");
			String eventFishName =BubbleFishManager.getInstance().getEventFishName();
			String title="Love Fish";
			String message="Come back to love your fish and get a free "+eventFishName+" for the Bubble Festival";
			TFAbstractNotificationManager.startNotification(title, message, notificationId, breedDuration);
			
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Returns before reading any text when notifications are off or the mystery tank has already
	 * finished.
	 */
	public void scheduleMysteryBreedingTankNotification(BreedingTank cage, long breedDuration){
		
		try{
			if(!isNotificationsOn()){ return; }
			
			// Same delay rule as the breeding tank: finish time minus now, skipped at 0 or less.
			long timeRemaining=(cage.getTime()+breedDuration)-GameTimeUtil.getInstance().getCurrentTime();
			if(timeRemaining <= 0) {
				return;
			}
			int notificationId=TapFishUtil.parseInt(PADDING_MYSTERY+""+cage.getObjId()+"");
			
			String title=GapiConfig.getInstance().getMsgById("breed_pushnotification_title");
			if(title == null || title.length() <= 0) {
				title=" Congratulations!";
			}
			
			String description=GapiConfig.getInstance().getMsgById("breed_mystry_lab_pushnotification_desc");
			if(description == null || description.length() <= 0) {
				description="Offspring(s) in Mystery Tank(s) are Ready.";
			}
			TFAbstractNotificationManager.startNotification(title, description, notificationId, timeRemaining);
			
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
		
	}
	
	/**
	 * Picks one of two texts by isPop, both under the fixed pop-fish id, with breedduration as the
	 * delay.
	 */
	public void schedulePopBubbleFishNotification(long breedduration,boolean isPop){
		
		if(!isNotificationsOn()){ return; }
		try{
			int notificationId=TapFishUtil.parseInt(PADDING_BUBBLE_FISH_POP_FISH_NOTIF+"");
			if(isPop){
				// The localized phrase is the title as is and appears lowercased in the message,
				// so the default gives Hurry and pop your fishes before the event expires!
				String eventFishName  = GapiConfig.getInstance().languageResourcesHashMap.get("bubble_event_pop_notification");
				if(eventFishName == null){
					eventFishName = "Pop your Fishes";
				}
				String title=eventFishName;
				eventFishName = eventFishName.toLowerCase();
				String message="Hurry and "+eventFishName+" before the event expires!";
				TFAbstractNotificationManager.startNotification(title, message, notificationId, breedduration);
			}else{
				String eventFishName =BubbleFishManager.getInstance().getEventFishName();
				String title="Hurry up";
				String message="Event is about to expire. Get some "+eventFishName+" to get points";
				TFAbstractNotificationManager.startNotification(title, message, notificationId, breedduration);
			}
		}catch (Exception e) {
			GapiLog.e(TAG, e);
		}
		
	}

	/**
	 * Flips the stored toggle, then reschedules everything when it is now on, or cancels pending
	 * and clears shown notifications when it is now off.
	 */
	public void toggleNotifications(){
		boolean currentToggleState=TFPreferencesManager.getDefaultSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
		
		// Reads and writes the same key that isNotificationsOn checks, so the check below sees the
		// new value.
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean(KEY_NOTIFICATION_TOGGLE, currentToggleState?false:true);
		
		// rescheduleAllNotifications clears and cancels by itself first, so the on branch needs no
		// separate cleanup.
		if(isNotificationsOn()){
			rescheduleAllNotifications();
		}
		else{
			cancelAllNotifications();
			clearAllNotifications();
		}
	}

	/**
	 * Clears and cancels each of the three fixed bubble-event ids, removing both shown and pending
	 * notifications.
	 */
	public void unschduleBubbleEventNotifications(){
		try{
			ArrayList<Integer>notificationList=new ArrayList<Integer>();
			notificationList.add(TapFishUtil.parseInt(PADDING_BUBBLE_FISH_FREE_FISH_NOTIF+""));
			notificationList.add(TapFishUtil.parseInt(PADDING_BUBBLE_FISH_LOVE_FISH_NOTIF+""));
			notificationList.add(TapFishUtil.parseInt(PADDING_BUBBLE_FISH_POP_FISH_NOTIF+""));
			
			for(int i =0;i<notificationList.size();i++){
			TFAbstractNotificationManager.clearNotification(notificationList.get(i));
			TFAbstractNotificationManager.cancelNotification(notificationList.get(i));
			}
		}catch (Exception e) {
			GapiLog.e(TAG, e);
		}
		
	}
	
	/**
	 * Clears and cancels the clam and submarine-ticket ids in turn.
	 */
	public void unschduleDeepDiveNotifications(){
		try{
			
			int clamNotificationId=TapFishUtil.parseInt(PADDING_DEEP_DIVE_CLAM_NOTIF+"");
			int submarineNotificationId=TapFishUtil.parseInt(PADDING_DEEP_DIVE_SUBMARINE_TICKETS_NOTIF+"");
			
			TFAbstractNotificationManager.clearNotification(clamNotificationId);
			TFAbstractNotificationManager.cancelNotification(clamNotificationId);
			
			TFAbstractNotificationManager.clearNotification(submarineNotificationId);
			TFAbstractNotificationManager.cancelNotification(submarineNotificationId);
			
		}catch (Exception e) {
			GapiLog.e(TAG, e);
		}
		
	}
	
	/**
	 * Cancels only the pending notification under the 999-prefixed id; a notification already
	 * shown stays in the tray.
	 */
	public void unschduleMysteryBreedingTankNotification(BreedingTank cage){
		try{
			int notificationId=TapFishUtil.parseInt(PADDING_MYSTERY+""+cage.getObjId()+"");
			TFAbstractNotificationManager.cancelNotification(notificationId);
			
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}
		
	}
	
	/**
	 * Cancels the pending notification with the 99-prefixed id built the same way as when it was
	 * scheduled.
	 */
	public void unscheduleBreedingTankNotification(BreedingTank cage){

		try{
			int notificationId=TapFishUtil.parseInt(PADDING_BREED+""+cage.getObjId()+"");
			TFAbstractNotificationManager.cancelNotification(notificationId);
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}

	}
	
	/**
	 * Cancels both the main and reminder notification of one cycle index; an index of 0 is
	 * accepted and builds ids from a trailing 0.
	 */
	public void unscheduleDailySpinNotification(int cycleIndex){
		try{
			//unschedule the notification
			int notificationIndex=cycleIndex;
			int notificationId=TapFishUtil.parseInt(PADDING_DAILY_SPIN_NOTIF+""+notificationIndex+"");
			int notificationReminderId=TapFishUtil.parseInt(PADDING_DAILY_SPIN_NOTIF_REMINDER+""+notificationIndex+"");
			TFAbstractNotificationManager.cancelNotification(notificationId);
			TFAbstractNotificationManager.cancelNotification(notificationReminderId);
		
		}
		catch (Exception e) {
			GapiLog.e(TAG, e);
		}

	}

}
