package com.dalrinor.tapfish;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreVersionModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.bean.DailySpinData;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.ui.TFEventMainScreen;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.ui.EventBreedReward;
import com.dalrinor.tapfish.event.ui.EventIntroScreen;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinPopup;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdViewListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener {

	public Button eventButton = null;
	private ProgressBar eventProgressBar = null;
	public RelativeLayout loadingTank = null;
	int screen = 0;
	public TextView eventNotification;
	public EventManager eventManager = null;
	public boolean isFishEggOpenedFromTool = false;
	private TapFishSplashDialog tapFishSplash = null;

	/**
	 * Opens the bubble fish event screen on the given tab. This runs only when the active event is
	 * valid and the event version is 5, after its artifacts download.
	 */
	public void showBubbleFishEventUI(final int tab) {
		if(EventHandler.getInstance() != null && EventHandler.getInstance().isEventDataValid() && EventHandler.getInstance().getActiveEvent() != null &&
				EventHandler.getInstance().getEventVersion() == 5) {
			final EventManager manager = EventManager.getInstance();
			final BubbleFishEvent bubbleFishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			manager.downloadEventItemsAndOpenUI(new DownloadResourcesListener(){

				@Override
				public void onDownloadFailure(final String error) {
					// The download callback may arrive off the UI thread, so the dialog is posted
					// to the main looper.
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Only this exact message, ignoring case, gets the single-button
							// dialog. Any other error, including null, gets the retry dialog.
							if(error != null && error.equalsIgnoreCase("No space left on device")){
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, new DialogNotificationAdapter(){
									public void onOk(){
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								});
							}else{
								DialogNotificationListener listener = new DialogNotificationListener() {
									@Override
									public void onOk() {
										// Operations are disabled again before retrying because
										// every other exit from this dialog re-enables them. Retry
										// always reopens tab 1.
										getActivity().DisableAllOperations();
										DialogManager.getInstance().hide();
										showBubbleFishEventUI(1);
									}
									@Override
									public void onDismiss() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onCancel() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onClose() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								};
								// The progress dialog is hidden first so it does not stay up
								// behind the retry prompt.
								DownloadResourcesDialog.getInstance(true).hide();
								String msgString = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
								String titleString = GapiConfig.getInstance().getMsgById("no_internet_connection");
								String okLabel = GapiConfig.getInstance().getMsgById("retry");
								String cancelLabel = GapiConfig.getInstance().getMsgById("cancel");
								DialogManager.getInstance().show(msgString, titleString, okLabel, cancelLabel, true, true, listener);
							}
						}
					});				
				}

				@Override
				public void onDownloadStart() {

				}

				@Override
				public void onDownloadSuccess() {
					logFlurryEventClickOnBubbleEventIcon();
					final TFEventMainScreen eventMainScreen = new TFEventMainScreen();
					eventMainScreen.show(tab);
					// The tutorial fish is added after the screen is shown.
					bubbleFishEvent.addTutorialFish();
				}
				
			}, bubbleFishEvent.getArtifacts());
		}else{
			// Input stays disabled until the error dialog's OK re-enables it.
			DisableAllOperations();
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().show(
							"Event data not valid, please check", "Invalid Data",
							"OK", "", true, false, new DialogNotificationAdapter(){
								public void onOk(){
									EnableAllOperations();
									DialogManager.getInstance().hide();
								}
							});
				}
			});
		}
	}

	/**
	 * Runs only after the tutorial is complete. With shouldShow false, it still rolls and stores
	 * rewards and updates the popup without showing it.
	 */
	public void showDailySpinPopup(boolean shouldShow) {
		if (TutorialController.getInstance().isTutorialComplete()) {
			try {
				DailySpinData dailyData = DailySpinUtil.getDailySpinData();
				TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
				DailySpinPopup dailySpinPopup = DailySpinPopup.getInstance();
				int index = DailySpinUtil.getToday();
                
				// The "dailySpin" attribute must be a JSON string. A wrong type or bad JSON throws
				// into the catch below and shows the error dialog.
				Object obj = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("dailySpin");
				JSONObject array = new JSONObject((String) obj);
				DailySpinUtil.jsonStringForDailySpin = array;
				// The "yup" flag reads true when the key is absent, so a fresh install takes the
				// first-run branch.
				boolean isFirstTimeTrue = pref.getBoolean("yup", true);
					
				// Slots hold "<type>_<amount>". A "virtualitem" stores its item ID in place of the
				// amount. Any other type with amount 100 stores "<type>_100".
				String prefVal = pref.getString(String.format("day%d", index), "-1");
				boolean isPrefStored = DailySpinUtil.isRewardValid(prefVal);
				
				// On later days, a reward is rolled only if today's slot is "-1" or fails
				// isRewardValid. An already rolled slot is kept, so reopening the popup the same
				// day does not reroll. An index above 5 skips rolling.
				if(index <= 5 && !isFirstTimeTrue){
					if (prefVal.equals("-1") || isPrefStored == false) {
						dailyData = DailySpinUtil.populateDailySpindata(array);
						DailySpinUtil.setDailySpinData(dailyData);
						String amount = dailyData.getType().equals("virtualitem") ? dailyData.getVirtualitemID()
								: dailyData.getAmount() + "";
						pref.putString(String.format("day%d", index), dailyData.getType() + "_" + amount);
						pref.putString(String.format("infoday%d", index), dailyData.getType() + "_" + amount);
					}
				}else if(isFirstTimeTrue){
					// storing only day 1 populated random reward
					if(pref.getString(String.format("day%d",1), "-1").equals("-1")){
						// On first run, only day 1 is rolled, and only if it is still "-1". Days 2
						// to 5 are reset to "-1" at the same time. The "infoday" key uses today's
						// index, while the day slot is always 1.
						dailyData = DailySpinUtil.populateDailySpindata(array);
						DailySpinUtil.setDailySpinData(dailyData);
						String amount = dailyData.getType().equals("virtualitem") ? dailyData.getVirtualitemID()
								: dailyData.getAmount() + "";
						pref.putString(String.format("infoday%d", index), dailyData.getType() + "_" + amount);
						pref.putString(String.format("day%d", 1),dailyData.getType() + "_" + amount);
						pref.putString(String.format("day%d", 2), "-1");
						pref.putString(String.format("day%d", 3), "-1");
						pref.putString(String.format("day%d", 4), "-1");
						pref.putString(String.format("day%d", 5), "-1");
					}
				}
				// All five slots are pushed into the popup on every call, so it reflects the
				// stored values.
				int totalDays = 5;
				for (int i = 1; i <= totalDays; i++) {
					prefVal = pref.getString(String.format("day%d", i), "-1");
					dailySpinPopup.setDailySpinwithPreference(i, prefVal);
				}
				// Day 5 offers a free spin unless the stored "day5" value is the literal string
				// "null". A missing key reads as "-1", so it still counts as free.
				if (index == totalDays) {
					if (!pref.getString("day5", "-1").equals("null")) {
						dailySpinPopup.fifthDaySpinBtn.setText("Spin for FREE");
						DailySpinPopup.setDay5(true);
					} else {
						dailySpinPopup.fifthDaySpinBtn.setText("Jackpot Spin");
						DailySpinPopup.setDay5(false);
					}
				}else{
						dailySpinPopup.fifthDaySpinBtn.setText("Jackpot Spin");
						DailySpinPopup.setDay5(false);
				}
				if (shouldShow) {
					dailySpinPopup.show(index);
				}
			} catch (Exception e) {
				// Any failure above ends here. Only onDismiss hides this dialog.
				GapiLog.e("showDailySpinPopup(TapFishActivity)", e);
				e.printStackTrace();
				DialogManager.getInstance().show("There is some error in DailySpin Data.", "DailySpin Data", "Ok", "", true, false,
						new DialogNotificationListener() {

							@Override
							public void onOk() {

							}

							@Override
							public void onDismiss() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {
							}
						});
			}
		}
	}	
	
	/**
	 * Same flow as the bubble fish screen, but with no version check. The active event is cast to
	 * DeepDiveEvent.
	 */
	public void showDeepDiveEventUI(final int deepDiveTab) {
		if(EventHandler.getInstance() != null && EventHandler.getInstance().isEventDataValid() && EventHandler.getInstance().getActiveEvent() != null) {
			final DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			EventManager manager = EventManager.getInstance();

			manager.downloadEventItemsAndOpenUI(new DownloadResourcesListener(){

				@Override
				public void onDownloadFailure(final String error) {
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(error != null && error.equalsIgnoreCase("No space left on device")){
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, new DialogNotificationAdapter(){
									public void onOk(){
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								});
							}else{
								DialogNotificationListener listener = new DialogNotificationListener() {
									@Override
									public void onOk() {
										getActivity().DisableAllOperations();
										DialogManager.getInstance().hide();
										// Retry always reopens tab 1.
										showDeepDiveEventUI(1);
									}
									@Override
									public void onDismiss() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onCancel() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onClose() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								};
								DownloadResourcesDialog.getInstance(true).hide();
								String msgString = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
								String titleString = GapiConfig.getInstance().getMsgById("no_internet_connection");
								String okLabel = GapiConfig.getInstance().getMsgById("retry");
								String cancelLabel = GapiConfig.getInstance().getMsgById("cancel");
								DialogManager.getInstance().show(msgString, titleString, okLabel, cancelLabel, true, true, listener);
							}
						}
					});				
				}

				@Override
				public void onDownloadStart() {

				}

				@Override
				public void onDownloadSuccess() {
					addFlurryDeepDiveSegmentation();
					logFlurryEventClickOnDiveFestivalIcon();
					final TFEventMainScreen eventMainScreen = new TFEventMainScreen();
					eventMainScreen.show(deepDiveTab);
				}

			}, deepDiveEvent.getArtifacts());
		}else{
			DisableAllOperations();
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().show(
							"Event data not valid, please check", "Invalid Data",
							"OK", "", true, false, new DialogNotificationAdapter(){
								public void onOk(){
									EnableAllOperations();
									DialogManager.getInstance().hide();
								}
							});
				}
			});
		}
	}
	
	/**
	 * Decision codes: 1 is the first event type, ±2 and ±3 are the same for either sign, 4 is deep
	 * dive, and 5 also uses the deep dive badge. Any exception is logged and swallowed, which can
	 * leave the button half updated.
	 */
	public void showEventButton() {
		try {
			int decision = getEventButtonDecision();
			if(decision == 1) {
				eventButton.setTag("EVENT1");
				getActivity().setGameState((short) 0);

				StoreVersionModel eventsVersion = GapiConfig.getInstance().responseObject.
						getStoreVersionModelForKey("Events");

				if(eventsVersion != null && eventsVersion.isActive()) {
					// The button shows only while the event is active and has a remaining-time
					// string. Otherwise both the button and its badge are hidden.
					if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null) {
						if(EventManager.getInstance().isEventTutorialDone()) {
							eventButton.setBackgroundResource(R.layout.event_button_pressed);
						}
						else {
							eventButton.setBackgroundResource(R.layout.event_button_glow_pressed);
						}
						eventButton.setVisibility(View.VISIBLE);

						// The count is refreshed only when the badge is not already visible.
						if(eventNotification.getVisibility() != View.VISIBLE) {
							updateFirstEventNotificationCount();
						}
					}
					else {
						eventButton.setVisibility(View.GONE);
						eventNotification.setVisibility(View.GONE);
					}
				}
			} else if(decision == 2 || decision == -2) {
				eventButton.setTag("EVENT2");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
			} else if(decision == 3 || decision == -3) {
				eventButton.setTag("EVENT3");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
				eventNotification.setVisibility(View.VISIBLE);
				// This runs on every call, so the badge is recounted and the breed tank timers are
				// started each time.
				TFTrainingEventHandler.getInstance().updateMainNotification(TFTrainingEventHandler.getInstance().getTotalNotificationCount());
				TFTrainingEventHandler.getInstance().startBreedTankTimers();
			}else if(decision == 4){
				eventButton.setTag("EVENT4");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
				setDeepDiveNotificationCount();
				EventHandler eventHandler = EventHandler.getInstance();
				if(eventHandler != null && eventHandler.isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())){
					DeepDiveEvent activeEvent = (DeepDiveEvent) eventHandler.getActiveEvent();
					EventState eventState = eventHandler.getCurrentEventState();
					// The deep dive tutorial is flagged only when the tutorial is not completed,
					// none is in progress, the clam list is non-null and empty, and the first
					// statistics row shows no submarine.
					if(activeEvent != null && !DeepDiveEvent.isDeepDiveTutorialCompleted() && !eventManager.isTutorialInProgress()){
						ArrayList<TFClam> originalClamList = activeEvent.getCurrentClams();
						EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
						boolean isSubmarinePresent = false;
						if(eventStatistics != null && !eventStatistics.isEmpty() && eventStatistics.get(0).isSubmarineStatus()){
							isSubmarinePresent = true;
						}
						if(originalClamList!=null && originalClamList.size() == 0 && !isSubmarinePresent){
							eventManager.showDeepDiveTutorial = true;
						}
					}
				}
			}else if(decision == 5){
				eventButton.setTag("EVENT5");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
				setDeepDiveNotificationCount();
			}
		} catch(Exception e) {
			GapiLog.e("TapFishActivity", e);
		}
	}	

	public void showEventButtonProgressBar() {
		eventProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the first event type's UI. The intro tutorial shows when the tutorial is not done, and
	 * the reward screen shows once it is.
	 */
	public void showEventOneUI() {
		StoreController.getInstance().viShowing = false;
		isFishEggOpenedFromTool = false;
		getActivity().setGameState((short) 0);
		if(!EventManager.getInstance().isEventDataValid()) {
			DialogManager.getInstance().show("There is some problem in event data. Please check.", "", "Ok",
					"", true, false,
					new DialogNotificationAdapter(){
						public void onOk(){
							EnableAllOperations();
							DialogManager.getInstance().hide();
						}
					});
		}
		else if (EventManager.getInstance () != null) {
			if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null) {
				// Both parent fish are needed. Otherwise intro screen 6 downloads them first.
				if(EventManager.getInstance().haveFirstEventFish() && EventManager.getInstance().haveSecondEventFish()) {
					if(!EventManager.getInstance().isEventTutorialDone()){
						// The "Event <id>" key makes the breeding start event log once per event
						// ID.
						String key =  "Event " + EventManager.getInstance().getEventData().getId();
						TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
						boolean isKeyPresent = preferences.getBoolean(key, false);
						if (!isKeyPresent) {
							String eventId = EventManager.getInstance().getEventData().getId();
							String eventName = EventManager.getInstance().getEventData().getEventName();
							preferences.putBoolean(key, true);
							if(eventId != null && eventName != null){
								FlurryHandler.logFlurryF1BreedingEventStart(eventId, eventName);
							}
						}
						EventIntroScreen eventIntroScreen = new EventIntroScreen(1);	
						if (eventIntroScreen != null) {
							eventIntroScreen.downloadAllParentFishAndShowTutorial();
						}
					}
					else {
						EventBreedReward eventBreedReward = EventBreedReward.getInstance();
						eventBreedReward.show();
					}
				}
				else {
					EventIntroScreen eventIntroScreen = new EventIntroScreen(6);
					if (eventIntroScreen != null) {
						eventIntroScreen.downloadAllParentFishAndShowTutorial();
					}
				}
			} else {
				DialogManager.getInstance().show("Event has expired", "", "Ok", "", true, false, new DialogNotificationAdapter(){
					public void onOk(){
						DialogManager.getInstance().hide();
					}
				});
			}
		}
	}
	
	/**
	 * Only decisions 1 and ±2 open a screen. Other values do nothing.
	 */
	public void showEventUI() {
		int decision = getEventButtonDecision();
		if(decision == 1) {
			showEventOneUI();
		} else if(decision == 2 || decision == -2) {
			showBreedingEventUI ();
		}
	}
	/**
	 * Shows the first-dive prompt once per event virtual item ID, keyed "DiveEvent<id>". A missing
	 * ID or name skips it.
	 */
	public void showFirstDiveCompleteDialog(){
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler != null){
			Event activeEvent = eventHandler.getActiveEvent();
			if(activeEvent != null){
				IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
				if(eventVirtualItem != null){
					final String eventId = eventVirtualItem.getId();
					final String eventName = eventVirtualItem.getName();
					if(eventId != null && eventName != null){
						String key = "DiveEvent" + eventId;
						TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
						boolean firstTime = defaultSharedPreferences.getBoolean(key, true);
						if(firstTime){
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									DialogManager.getInstance().show("How's your dive going? Click Event to view your collections and see your score.",
											null, "OK", null, true, false, new DialogNotificationAdapter() {
										@Override
										public void onOk() {
											DialogManager.getInstance().hide();
											FlurryHandler.logFlurryEventDiveFestivalFirstDiveComplete(eventId, eventName);
										}
										@Override
										public void onCancel() {
											DialogManager.getInstance().hide();
										}
										@Override
										public void onClose() {
											DialogManager.getInstance().hide();
										}
									});
								}
							});
							// The flag is cleared right after posting, not on OK. The dialog
							// therefore appears once per event ID however it is closed, but the
							// Flurry event is logged only when OK is pressed.
							defaultSharedPreferences.putBoolean(key, false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each call builds a new splash dialog and replaces the stored reference.
	 */
	public void showGameLoadingScreen() {
		tapFishSplash = new TapFishSplashDialog (onSplashCompletionCb);
		tapFishSplash.show();
	}
	
	/**
	 * The value is a View visibility constant. It is applied on the UI thread.
	 */
	public void showLoadingTankMessage(final int value) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				getActivity().loadingTank.setVisibility(value);		
			}
		});
	}
}
