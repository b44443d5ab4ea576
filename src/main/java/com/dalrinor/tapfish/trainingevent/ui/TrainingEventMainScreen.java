/*
 * Builds and runs the training event's full-screen dialog, which has home, train, breed,
 * leaderboard and reward tabs. The constructor inflates the layout, wires the listeners and opens
 * the home tab. show(int) then uses the tutorial state to open either the home tab or a tutorial
 * view limited to the breed or train tab, and then shows the dialog. Each click goes through
 * onClick, which disables the tab buttons; selectTab then enables them again, hides every
 * container and shows the chosen one. Event data and counters come from the TFTrainingEventHandler
 * singleton. Closing cancels the dialog, and onDismiss unregisters bitmaps and then sets every
 * field to null, so the instance cannot be shown again.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishHelp;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TFStoreItemIconAdapter;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.ui.LeaderBoardSuccessResponseCallBack;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveLeaderBoardTab;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.ui.TFEventRewardTab;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventBreedManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Listens for clicks on the buttons, key presses on the dialog, and the dialog's dismissal, which
 * triggers the final cleanup.
 */
public class TrainingEventMainScreen implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener
{
	private Dialog dialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;

	private Button closeButton=null;
	private Button tabHomeButton = null;
	private Button tabTrainButton = null;
	private Button tabBreedButton = null;
	private Button tabLeaderBoardButton=null;
	private Button tabRewardButton=null;
	private Button trainingEventHelpButton = null;
	private RelativeLayout containerHomeLayout=null;
	private RelativeLayout containerTrainLayout=null;
	private RelativeLayout containerBreedLayout=null;

	private RelativeLayout containerTutorialBreedLayout=null;
	private RelativeLayout leaderboardrewardcontainer =null;

	private RelativeLayout downloadingResourcesLayout = null;
	private ProgressBar leaderBoardServerLoadingBar = null;
	private TrainingEventFishTankSurface trainingTank=null;
	private TextView trainingEventTitleText = null;
	private TextView trainingEventLimitedTimeText = null;
	private TextView trainingEventRemainingTimeText = null;
	private TextView homeTabNotificationText = null;
	private TextView breedTabNotificationText = null;
	private TextView trainTabNotificationText = null;
	private TextView downloadingResourcesTextView = null;
	private TFDeepDiveLeaderBoardTab leaderBoardTab=null;
	private TFEventRewardTab rewardTab=null;
	private TextView trainingEventTrainTankText =  null;

	private TFTrainingEventHomeTab homeTab = null;

	/**
	 * Bitmaps keyed by store item. onDismiss unregisters each one from TextureManager before
	 * clearing the map.
	 */
	private HashMap<StoreVirtualItem, Bitmap> bitmaps = null;
	/**
	 * Bitmaps that outside code registers through addBitmapToBeCleared. They are unregistered when
	 * the dialog is dismissed.
	 */
	private ArrayList<Bitmap> bitmapsToBeCleared = null;

	/**
	 * Tab ids that selectTab switches on. Any other value falls to its default branch, which shows
	 * the home container without loading home data.
	 */
	private static final byte HOME_TAB = 0x01;
	private static final byte TRAIN_TAB = 0x02;
	private static final byte BREED_TAB = 0x03;
	private static final byte LEADER_BOARD_TAB=0x04;
	private static final byte REWARD_TAB=0x05;

	/**
	 * Maps each non-trained training fish item to its count. It is refreshed from the handler
	 * whenever the fish are counted.
	 */
	private HashMap<StoreVirtualItem, Integer> trainingFish =  new HashMap<StoreVirtualItem, Integer>();
	private TFTrainingEventBreedManager breedHandler = null;
	/**
	 * Stays false until the train tab is first selected. After that, each selection of the train
	 * tab reloads the tank.
	 */
	private boolean surfaceInitiated=false;
	/**
	 * Records whether the last tank text call found no trainable fish. setTrainingTankText uses it
	 * to choose between two "no fish" messages.
	 */
	private boolean zeroMsgFlag =true;

	/**
	 * Notification listener whose OK button re-enables the activity's operations and hides the
	 * dialog manager's current dialog.
	 */
	DialogNotificationListener unableToPreview = new DialogNotificationAdapter() {
		@Override
		public void onOk()
		{
			TapFishActivity.getActivity().EnableAllOperations();
			DialogManager.getInstance().hide();
		}
	};

	public TrainingEventMainScreen()
	{
		this.layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view becomes the dialog's content further down. Every lookup below searches
		// within it.
		this.view = layoutInflater.inflate(R.layout.trainingevent_main, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

		this.trainingEventTitleText = (TextView) this.view.findViewById(R.id.trainingEventTitle);
		this.trainingEventLimitedTimeText = (TextView) this.view.findViewById(R.id.trainingEventLimitedTime);
		this.trainingEventRemainingTimeText = (TextView) this.view.findViewById(R.id.trainingEventRemainingTime);
		TextView tutorialText = (TextView) this.view.findViewById(R.id.trainingEventTutorial);
		TextView tutorialInfoText = (TextView) this.view.findViewById(R.id.trainingEventTutorialInfo);
		TextView homeCatchFishText = (TextView) this.view.findViewById(R.id.trainingEventHomeCatchFishText);
		TextView homeRewardText = (TextView) this.view.findViewById(R.id.trainingEventHomeRewardText);
		TextView trainTankLabelText = (TextView) this.view.findViewById(R.id.trainingEventTrainTankText);
		this.homeTabNotificationText = (TextView) this.view.findViewById(R.id.trainingEventHomeNotificationTextView);
		this.breedTabNotificationText = (TextView) this.view.findViewById(R.id.trainingEventBreedNotificationText);
		this.trainTabNotificationText = (TextView) this.view.findViewById(R.id.trainingEventTrainNotificationText);
		this.downloadingResourcesTextView = (TextView) this.view.findViewById(R.id.downloadingResourcesTextView);

		this.closeButton = (Button) this.view.findViewById(R.id.trainingEventMainCloseButton);
		this.tabHomeButton = (Button) this.view.findViewById(R.id.trainingEventHomeTabButton);
		this.tabTrainButton = (Button) this.view.findViewById(R.id.trainingEventTrainTabButton);
		this.tabLeaderBoardButton=(Button)this.view.findViewById(R.id.trainingEventLeaderBoardTab);
		this.tabRewardButton=(Button)this.view.findViewById(R.id.trainingEventRewardsTab);
		this.tabBreedButton = (Button) this.view.findViewById(R.id.trainingEventBreedTabButton);
		this.trainingEventHelpButton = (Button) this.view.findViewById(R.id.trainingEventHelpButton);

		ViewFactory viewFactory = ViewFactory.getInstance();
		this.containerHomeLayout = (RelativeLayout) this.view.findViewById(R.id.trainingEventContainerHomeLayout);
		viewFactory.scaleView(this.containerHomeLayout);
		this.containerHomeLayout = (RelativeLayout) this.view.findViewById(R.id.trainingEventContainerHomeLayout);
		this.containerTrainLayout = (RelativeLayout) this.view.findViewById(R.id.trainingEventContainerTrainLayout);
		this.containerBreedLayout = (RelativeLayout) this.view.findViewById(R.id.trainingEventContainerBreedLayout);
		viewFactory.scaleView(this.containerBreedLayout);
		this.containerTutorialBreedLayout = (RelativeLayout) this.view.findViewById(R.id.trainingEventContainerTutorialBreedLayout);
		this.leaderboardrewardcontainer = (RelativeLayout) this.view.findViewById(R.id.leaderboardrewardcontainer);
		this.leaderBoardServerLoadingBar = (ProgressBar) this.view.findViewById(R.id.leaderBoardRewardLoadingBar);
		this.downloadingResourcesLayout = (RelativeLayout) this.view.findViewById(R.id.downloadResourcesLayout);
		this.trainingTank=(TrainingEventFishTankSurface)view.findViewById(R.id.trainingEventFishTank);
		this.trainingEventTrainTankText=(TextView)view.findViewById(R.id.trainingEventTrainTankText);

		new GameUIManager().setTypeFace(this.trainingEventTitleText);
		new GameUIManager().setTypeFace(this.trainingEventLimitedTimeText);
		new GameUIManager().setTypeFace(this.trainingEventRemainingTimeText);
		new GameUIManager().setTypeFace(homeCatchFishText);
		new GameUIManager().setTypeFace(homeRewardText);
		new GameUIManager().setTypeFace(trainTankLabelText);
		new GameUIManager().setTypeFace(tutorialText);
		new GameUIManager().setTypeFace(tutorialInfoText);
		new GameUIManager().setTypeFace(this.tabHomeButton);
		new GameUIManager().setTypeFace(this.tabTrainButton);
		new GameUIManager().setTypeFace(this.tabLeaderBoardButton);
		new GameUIManager().setTypeFace(this.tabRewardButton);
		new GameUIManager().setTypeFace(this.tabBreedButton);
		new GameUIManager().setTypeFace(this.homeTabNotificationText);
		new GameUIManager().setTypeFace(this.breedTabNotificationText);		
		new GameUIManager().setTypeFace(this.trainTabNotificationText);
		new GameUIManager().setTypeFace(this.downloadingResourcesTextView);

		this.closeButton.setOnClickListener(this);
		this.tabHomeButton.setOnClickListener(this);
		this.tabTrainButton.setOnClickListener(this);
		this.tabBreedButton.setOnClickListener(this);


		// The leaderboard and reward tabs only get click listeners when the event's CSV model
		// turns the leaderboard on. Otherwise both buttons are GONE, so they cannot be clicked.
		if((TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() !=null)&&TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().isEventLeaderBoardOn())
		{
			tabLeaderBoardButton.setVisibility(View.VISIBLE);
			tabRewardButton.setVisibility(View.VISIBLE);
			this.tabLeaderBoardButton.setOnClickListener(this);
			this.tabRewardButton.setOnClickListener(this);
		}
		else
		{
			tabLeaderBoardButton.setVisibility(View.GONE);
			tabRewardButton.setVisibility(View.GONE);
		}


		this.trainingEventHelpButton.setOnClickListener(this);
		// The dialog is created last so that it can register this object as both its key listener
		// and its dismiss listener.
		this.dialog = new Dialog(BaseActivity.getContext(), R.style.preview_no_animation);
		this.dialog.setContentView(this.view);
		this.dialog.setOnKeyListener(this);
		this.dialog.setOnDismissListener(this);
		this.bitmaps = new HashMap<StoreVirtualItem, Bitmap>();
		this.bitmapsToBeCleared = new ArrayList<Bitmap>();

		// The breed handler must exist before selectTab runs, because selectTab's tank-animation
		// loop can call breedHandler.getBreedView().
		initBreedHandler();
		updateBreedNotificationText();

		// This step needs trainingTank to be looked up already, since it passes this screen to the
		// tank's training logic.
		initiateTrainingNotificationText();
		updateTrainingNotificationText();
		// Both handler flags start out false. selectTab sets one of them again only for the
		// leaderboard or reward tab.
		TFTrainingEventHandler.getInstance().setLeaderboarderOpen(false);
		TFTrainingEventHandler.getInstance().setRewardTabOpen(false);
		// The home tab is created before selectTab(HOME_TAB), because fillHomeTabData calls
		// homeTab.show().
		this.homeTab  = new TFTrainingEventHomeTab(this);

		selectTab(TrainingEventMainScreen.HOME_TAB);

		TFTrainingEventHandler.getInstance().setBreedTabShowing(true);

		scaleLayouts();
	}

	/**
	 * Unregisters every queued bitmap from TextureManager and then drops the list.
	 * addBitmapToBeCleared creates a new list if more bitmaps arrive later.
	 */
	private void clearBitmapToBeCleared()
	{
		if(null != this.bitmapsToBeCleared)
		{
			for (int i =0; i < this.bitmapsToBeCleared.size(); i++)
			{
				Bitmap bitmap =this.bitmapsToBeCleared.get(i);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			this.bitmapsToBeCleared.clear();
			this.bitmapsToBeCleared = null;
		}
	}

	/**
	 * Shows the home tab, then downloads the two parent icons one after the other: parentY's
	 * download starts only inside parentX's success callback. The download overlay is hidden only
	 * after both succeed, so if either download never reaches onSuccess the overlay stays up.
	 */
	private void fillHomeTabData()
	{
		this.homeTab.show();
		StoreVirtualItem parentX = TFTrainingEventHandler.getInstance().getParentX();
		// Declared final so the anonymous callback below can capture it.
		final StoreVirtualItem parentY = TFTrainingEventHandler.getInstance().getParentY();
		TapFishUtil.downloadStoreItemIcon(parentX, "store", null, null,
				new TFStoreItemIconAdapter() {
			@Override
			public void onSuccess(StoreVirtualItem vitem, Bitmap bitmapNormal) {
				TapFishUtil.downloadStoreItemIcon(parentY, "store", null, null,
						new TFStoreItemIconAdapter() {
					@Override
					public void onSuccess(StoreVirtualItem vitem, Bitmap bitmapNormal) 
					{
						setDownloadResourcesLayoutInvisible();
					}
				});
			}
		});


	}

	private void initBreedHandler()
	{
		breedHandler = new TFTrainingEventBreedManager(this);
	}

	/**
	 * Links the tank's training logic back to this screen and takes a snapshot of the non-trained
	 * training fish. getTrainingTankFishCount repeats both steps.
	 */
	private void initiateTrainingNotificationText()
	{		
		this.getTrainingTankSurface().getTrainingTank().setTrainingEventMainReference(this);
		trainingFish = TFTrainingEventHandler.getInstance().getTrainingFishListAllNonTrained();
	}


	/**
	 * Shows a modal warning with a single OK button. Only onOk does anything: it hides the dialog
	 * manager.
	 */
	private void leadrboardOffWarningMsg(String warningMsg)
	{
		DialogManager.getInstance().show(warningMsg, "Warning !!", "OK", "", true, false, new DialogNotificationListener() {
			@Override
			public void onOk() 
			{
				DialogManager.getInstance().hide();
			}

			@Override
			public void onDismiss() 
			{}

			@Override
			public void onClose() 
			{}

			@Override
			public void onCancel() 
			{}
		});
	}

	/**
	 * Called at the end of onDismiss. It lets the home tab and breed handler clean up, detaches
	 * the listeners of the close, home, train, breed and help buttons, sets every field to null,
	 * and clears the breed handler held by the event handler. The methods that check views for
	 * null do nothing after this point; the others would fail.
	 */
	private void onDestroy()
	{
		if(null != this.homeTab)
		{
			this.homeTab.onDestroy();
		}

		if(null != this.breedHandler)
			this.breedHandler.onDestroy();

		if (null != this.closeButton)
			this.closeButton.setOnClickListener(null);

		if (null != this.tabHomeButton)
			this.tabHomeButton.setOnClickListener(null);

		if (null != this.tabTrainButton)
			this.tabTrainButton.setOnClickListener(null);

		if (null != this.tabBreedButton)
			this.tabBreedButton.setOnClickListener(null);

		if (null != this.trainingEventHelpButton)
			this.trainingEventHelpButton.setOnClickListener(null);


		this.dialog = null;
		this.view = null;
		this.layoutInflater = null;

		this.closeButton=null;
		this.tabHomeButton = null;
		this.tabTrainButton = null;
		this.tabBreedButton = null;
		this.tabLeaderBoardButton=null;
		this.tabRewardButton=null;
		this.trainingEventHelpButton = null;
		this.containerHomeLayout=null;
		this.containerTrainLayout=null;
		this.containerBreedLayout=null;
		this.containerTutorialBreedLayout=null;
		this.leaderboardrewardcontainer =null;
		this.downloadingResourcesLayout = null;
		this.trainingTank=null;
		this.trainingEventTitleText = null;
		this.trainingEventLimitedTimeText = null;
		this.trainingEventRemainingTimeText = null;
		this.homeTabNotificationText = null;
		this.breedTabNotificationText = null;
		this.trainTabNotificationText = null;
		this.downloadingResourcesTextView = null;
		this.trainingEventTrainTankText = null;
		this.homeTab = null;
		this.bitmaps = null;
		this.bitmapsToBeCleared = null;
		this.trainingFish = null;
		this.breedHandler = null;
		TFTrainingEventHandler.getInstance().setBreedHandler(null);
	}

	/**
	 * Applies ViewFactory scaling to the breed tab layout, the header bar and the tutorial breed
	 * layout. It runs once, at the end of the constructor, after all tabs have been set up.
	 */
	private void scaleLayouts()
	{
		ViewFactory viewFactory = ViewFactory.getInstance();
		viewFactory.scaleView(view.findViewById(R.id.breedingEventTabMainLayout));
		viewFactory.scaleView(view.findViewById(R.id.trainingEventMainHeaderBar));
		viewFactory.scaleView(view.findViewById(R.id.trainingEventContainerTutorialBreedLayout));
	}

	/**
	 * Resets the screen to a neutral state and then opens one tab. The reset enables all tab
	 * buttons, hides every container, restores the unselected button background, empties the
	 * shared leaderboard/reward container and hides its loading bar. The home, train and breed
	 * branches disable their own button so it cannot be pressed again; the leaderboard and reward
	 * branches leave every button enabled.
	 */
	private void selectTab(int tabIndex)
	{
		actionOnUI(true);
		this.containerHomeLayout.setVisibility(View.GONE);
		this.containerTrainLayout.setVisibility(View.GONE);
		this.containerBreedLayout.setVisibility(View.GONE);
		this.containerTutorialBreedLayout.setVisibility(View.GONE);
		this.leaderboardrewardcontainer.setVisibility(View.GONE);
		this.tabBreedButton.setBackgroundResource(R.drawable.trainingevent_top_button);
		this.tabHomeButton.setBackgroundResource(R.drawable.trainingevent_top_button);
		this.tabTrainButton.setBackgroundResource(R.drawable.trainingevent_top_button);
		this.tabLeaderBoardButton.setBackgroundResource(R.drawable.trainingevent_top_button);
		this.tabRewardButton.setBackgroundResource(R.drawable.trainingevent_top_button);
		leaderboardrewardcontainer.removeAllViews();
		leaderBoardServerLoadingBar.setVisibility(View.GONE);
		ArrayList<TrainingEventTank> nativeTrainingTankUIs =TFTrainingEventHandler.getInstance().getTankUIs();

		// Stops the animation and heart animation of each tank UI that has a heart image, but only
		// while the breed handler has a breed view.
		if((nativeTrainingTankUIs!=null)&& nativeTrainingTankUIs.size()>0)
		{
			for(int i=0;i<nativeTrainingTankUIs.size();i++)
			{
				if(nativeTrainingTankUIs.get(i)!=null &&nativeTrainingTankUIs.get(i).getHeartImage()!=null&&breedHandler.getBreedView()!=null)
				{
					nativeTrainingTankUIs.get(i).stopAnimation();
					nativeTrainingTankUIs.get(i).endHeartAnimation();
				}
			}
		}

		// An empty user name goes to the leaderboard request when no user information is loaded.
		String userName="";

		if(UserManager.getInstance().userInformation!=null)
			userName=UserManager.getInstance().userInformation.name;


		switch (tabIndex)
		{
		case HOME_TAB:
			TFTrainingEventHandler.getInstance().setLeaderboarderOpen(false);
			TFTrainingEventHandler.getInstance().setRewardTabOpen(false);
			this.containerHomeLayout.setVisibility(View.VISIBLE);
			this.tabHomeButton.setEnabled(false);
			this.tabHomeButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);
			fillHomeTabData();
			break;

		case TRAIN_TAB:
			TFTrainingEventHandler.getInstance().setLeaderboarderOpen(false);
			TFTrainingEventHandler.getInstance().setRewardTabOpen(false);
			// On the first train selection only the flag is set. Each later selection reloads the
			// tank using the surface's current width and height.
			if(surfaceInitiated)
			{
				trainingTank.getTrainingTank().loadTank(trainingTank.getWidth(), trainingTank.getHeight());
			}
			else
			{
				surfaceInitiated=true;
			}
			// Refreshes the text over the tank before the train container becomes visible.
			setTrainingTankText();
			this.containerTrainLayout.setVisibility(View.VISIBLE);
			this.tabTrainButton.setEnabled(false);
			this.tabTrainButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);
			break;

		case BREED_TAB:
			TFTrainingEventHandler.getInstance().setLeaderboarderOpen(false);
			TFTrainingEventHandler.getInstance().setRewardTabOpen(false);
			this.containerBreedLayout.setVisibility(View.VISIBLE);
			this.tabBreedButton.setEnabled(false);
			this.tabBreedButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);
			break;

		case LEADER_BOARD_TAB:
			TFTrainingEventHandler.getInstance().setRewardTabOpen(false);
			TFTrainingEventHandler.getInstance().setLeaderboarderOpen(true);
			tabLeaderBoardButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);

			LeaderBoard leaderboard=Gapi.getInstance().getLeaderBoard();
			String warningMsg=TFTrainingEventHandler.getInstance().getLeaderBoardWarningString();

			// The warning appears only when the leaderboard exists, reports itself off, and the
			// handler supplies a non-empty warning string. The tab is still built after the
			// warning.
			if((leaderboard!=null && !leaderboard.isLeaderboardOn())&&(warningMsg!=null && warningMsg.length()>0))
			{
				leadrboardOffWarningMsg(warningMsg);
			}

			if(leaderboard !=null)
			{
				leaderBoardTab=  new TFDeepDiveLeaderBoardTab(Gapi.getInstance().getLeaderBoard());
				// Until the leaderboard has had one successful response, a loading bar is shown
				// and the callback fills the container when data arrives. After that, the request
				// goes out with no callback and the tab's view is added at once.
				if(!leaderboard.isFirstTimeSuccessfulResponse())
				{
					leaderBoardServerLoadingBar.setVisibility(View.VISIBLE);
					leaderboard.getLeaderBoardInfo(new LeaderBoardSuccessResponseCallBack(leaderboardrewardcontainer,true, null, 3,leaderBoardServerLoadingBar), GameTimeUtil.getInstance().getCurrentTime(),userName);
				}
				else
				{
					leaderboard.getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(),userName);
					leaderboardrewardcontainer.addView(leaderBoardTab.getLeaderBoardView());
				}
				leaderboardrewardcontainer.setVisibility(View.VISIBLE);

				// Passes zero points, so the current score is inserted into the leaderboard
				// without being changed.
				TFTrainingEventHandler.getInstance().addPointsAndInsertToLeaderBoard(0);
			}

			// leaderBoardTab is a field, so it can still hold the tab from an earlier selection
			// when getLeaderBoard() now returns null.
			if(leaderBoardTab != null)
				leaderBoardTab.setLeaderBoardBackgroud(0);
			break;

		case REWARD_TAB:
			TFTrainingEventHandler.getInstance().setLeaderboarderOpen(false);
			TFTrainingEventHandler.getInstance().setRewardTabOpen(true);
			tabRewardButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);

			LeaderBoard leaderboard2=Gapi.getInstance().getLeaderBoard();
			if(leaderboard2 !=null)
			{
				// artifacts stays null unless the handler, the current event item and its CSV
				// model are all present. The reward tab and the callback both receive that null.
				HashMap<String, Artifact> artifacts=null;

				if((TFTrainingEventHandler.getInstance()!=null)&&(TFTrainingEventHandler.getInstance().getCurrentEventItem()!=null)&&(TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel()!=null))
				{
					artifacts=TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().getArtifacts();
				}

				rewardTab=  new TFEventRewardTab(Gapi.getInstance().getLeaderBoard(),artifacts);
				if(!leaderboard2.isFirstTimeSuccessfulResponse())
				{
					leaderBoardServerLoadingBar.setVisibility(View.VISIBLE);
					leaderboard2.getLeaderBoardInfo(new LeaderBoardSuccessResponseCallBack(leaderboardrewardcontainer,false, artifacts, 3,leaderBoardServerLoadingBar), GameTimeUtil.getInstance().getCurrentTime(),userName);
				}
				else
				{
					leaderboard2.getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(),userName);
					leaderboardrewardcontainer.addView(rewardTab.getRewardsView());
				}

				TFTrainingEventHandler.getInstance().addPointsAndInsertToLeaderBoard(0);
			}
			// Unlike the leaderboard branch, the container is made visible even when there is no
			// leaderboard, in which case it stays empty.
			leaderboardrewardcontainer.setVisibility(View.VISIBLE);
			if(rewardTab != null)
				rewardTab.setRewardBackgroud(0);
			break;

		default:
			this.containerHomeLayout.setVisibility(View.VISIBLE);
			this.tabHomeButton.setEnabled(false);
			this.tabHomeButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);
			break;
		}
	}

	/**
	 * Creates the breed handler if there is none yet, then shows it.
	 */
	private void showBreedTab()
	{
		if(null == breedHandler)
		{
			this.breedHandler = new TFTrainingEventBreedManager(this);
		}
		this.breedHandler.show();
	}

	/**
	 * Hides the whole UI, then shows only the breed tutorial container, the breed notification and
	 * the breed button. The button is disabled and shown as selected, so the user cannot leave the
	 * tutorial through the tabs.
	 */
	private void showBreedTabForTutorial()
	{
		showTutorialTab();
		this.breedTabNotificationText.setVisibility(View.VISIBLE);
		this.containerTutorialBreedLayout.setVisibility(View.VISIBLE);
		this.tabBreedButton.setVisibility(View.VISIBLE);
		this.tabBreedButton.setEnabled(false);
		this.tabBreedButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);

		showBreedTab();
	}

	/**
	 * Hides every container, every tab button and every notification badge, giving the tutorial
	 * views a blank screen to build on.
	 */
	private void showTutorialTab()
	{
		this.containerHomeLayout.setVisibility(View.GONE);
		this.containerTrainLayout.setVisibility(View.GONE);
		this.containerBreedLayout.setVisibility(View.GONE);
		this.containerTutorialBreedLayout.setVisibility(View.GONE);
		this.leaderboardrewardcontainer.setVisibility(View.GONE);
		this.tabHomeButton.setVisibility(View.GONE);
		this.tabBreedButton.setVisibility(View.GONE);
		this.tabTrainButton.setVisibility(View.GONE);
		this.tabLeaderBoardButton.setVisibility(View.GONE);
		this.tabRewardButton.setVisibility(View.GONE);
		this.homeTabNotificationText.setVisibility(View.GONE);
		this.breedTabNotificationText.setVisibility(View.GONE);
		this.trainTabNotificationText.setVisibility(View.GONE);
	}

	/**
	 * Sets the enabled state of the close button and the five tab buttons together; the help
	 * button is not affected. Each button is checked for null, so this still does nothing harmful
	 * after onDestroy.
	 */
	public void actionOnUI(boolean bEnable)
	{
		if (this.closeButton != null)
			this.closeButton.setEnabled(bEnable);

		if (this.tabBreedButton != null)
			this.tabBreedButton.setEnabled(bEnable);

		if (this.tabHomeButton != null)
			this.tabHomeButton.setEnabled(bEnable);

		if (this.tabTrainButton != null)
			this.tabTrainButton.setEnabled(bEnable);

		if (this.tabLeaderBoardButton != null)
			this.tabLeaderBoardButton.setEnabled(bEnable);

		if (this.tabRewardButton != null)
			this.tabRewardButton.setEnabled(bEnable);
	}

	/**
	 * Adds a bitmap to the list that is unregistered on dismiss. The list is created if it was
	 * cleared earlier. Null bitmaps and bitmaps already in the list are skipped, so each bitmap is
	 * unregistered at most once.
	 */
	public void addBitmapToBeCleared(Bitmap bmp)
	{
		if(null == this.bitmapsToBeCleared)
		{
			this.bitmapsToBeCleared = new ArrayList<Bitmap>();
		}
		if(null != bmp)
		{
			if(!this.bitmapsToBeCleared.contains(bmp))
				this.bitmapsToBeCleared.add(bmp);
		}
	}

	public TFTrainingEventHomeTab getHomeTab()
	{
		return this.homeTab;
	}

	/**
	 * Refreshes the training fish map from the handler and adds up its counts. For example, {A=2,
	 * B=3} gives 5, and a null map gives 0.
	 */
	public int getTrainingTankFishCount()
	{
		this.getTrainingTankSurface().getTrainingTank().setTrainingEventMainReference(this);
		trainingFish = TFTrainingEventHandler.getInstance().getTrainingFishListAllNonTrained();
		int trainingFishCount =0;
		if(null != trainingFish)
		{
			Iterator<StoreVirtualItem> iterator = trainingFish.keySet().iterator();

			while(iterator.hasNext())
			{
				StoreVirtualItem storeVirtualItem=iterator.next();
				int cnt=trainingFish.get(storeVirtualItem);
				trainingFishCount=trainingFishCount+cnt;
			}
		}
		return trainingFishCount;

	}

	public TrainingEventFishTankSurface getTrainingTankSurface()
	{
		return this.trainingTank;
	}

	public View getView()
	{
		return this.view;
	}

	/**
	 * Dialog.cancel() also dismisses the dialog, so this triggers onDismiss and with it the full
	 * cleanup in onDestroy.
	 */
	public void hide()
	{
		TapFishActivity.getActivity().EnableAllOperations();
		dialog.cancel();
	}

	@Override
	public void onClick(View v) 
	{
		// All buttons are disabled first so that a second tap cannot act before this one finishes.
		// Each branch enables them again: selectTab does so itself, while the help, breed-locked
		// and default branches call actionOnUI(true). The close branch does not, because the
		// dialog is going away.
		if(null != v)
		{
			actionOnUI(false);
			switch (v.getId())
			{		
			case R.id.trainingEventMainCloseButton:
				TFTrainingEventHandler.getInstance().setBreedTabShowing(false);
				this.hide();
				TapFishActivity.getActivity().EnableAllOperations();		
				break;

			case R.id.trainingEventHelpButton:
				// The help content key is read from the config's custom attribute
				// "trainingEventHelpFile".
				String trainingHelpDefaultTkey=GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("trainingEventHelpFile");
				TapFishHelp.getInstance().show(trainingHelpDefaultTkey,"Training Event Help");
				actionOnUI(true);
				break;
			case R.id.trainingEventHomeTabButton:
				selectTab(HOME_TAB);
				break;
			case R.id.trainingEventBreedTabButton:
				int tutorial_state=0;
				tutorial_state = TFTrainingEventHandler.getInstance().getTutotialState();
				// The breed tab opens only once the tutorial state has reached 13. Below that, the
				// buttons are only enabled again.
				if(tutorial_state >= 13)
				{
					selectTab(BREED_TAB);
					showBreedTab();
				}
				else
				{
					actionOnUI(true);
				}
				break;
			case R.id.trainingEventTrainTabButton:
				selectTab(TRAIN_TAB);
				break;
			case R.id.trainingEventLeaderBoardTab:
				selectTab(LEADER_BOARD_TAB);
				break;
			case R.id.trainingEventRewardsTab:
				selectTab(REWARD_TAB);
				break;
			default:
				actionOnUI(true);
			}
		}
	}

	/**
	 * Dismissal releases the cached check-box texture, unregisters every bitmap, clears the breed
	 * view's bitmap maps, pushes the handler's total notification count to the main notification
	 * and then destroys this screen. Any exception is logged, and the remaining steps, including
	 * onDestroy, are skipped.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		try
		{

			TapFishActivity.getActivity().EnableAllOperations();
			actionOnUI(true);
			TextureManager.getInstance().releaseCachedResource("breedingevent_check_box");

			Set<StoreVirtualItem> keySet = bitmaps.keySet();
			Iterator<StoreVirtualItem> iterator = keySet.iterator();
			while (iterator.hasNext())
			{
				StoreVirtualItem storeVirtualItem = iterator.next();
				Bitmap bitmap =bitmaps.get(storeVirtualItem);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			bitmaps.clear();
			clearBitmapToBeCleared();

			if(null != this.breedHandler)
			{

				TrainingEventBreedTab breedView = this.breedHandler.getBreedView();
				if(null!= breedView)
				{
					breedView.clearBitmapHashMaps();
				}
			}

			TFTrainingEventHandler.getInstance().updateMainNotification(TFTrainingEventHandler.getInstance().getTotalNotificationCount());

			this.onDestroy();
		}
		catch(Exception e)
		{
			GapiLog.e("BreedingEventTutorialScreen", e);
		}
	}

	/**
	 * Consumes the back, menu and search keys, so none of them can close the dialog; the close
	 * button is the only exit. All other keys return false and are handled as usual.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH))
		{
			return true;
		}
		return false;
	}

	/**
	 * Counterpart of setDownloadingResourcesLayoutVisible. It makes the help, close, home, train
	 * and breed buttons clickable again and hides the overlay. Null checks let it run safely from
	 * late download callbacks.
	 */
	public void setDownloadResourcesLayoutInvisible()
	{
		if(trainingEventHelpButton !=null)
			trainingEventHelpButton.setClickable(true);
		if(closeButton !=null)
			closeButton.setClickable(true);
		if(tabHomeButton !=null)
			tabHomeButton.setClickable(true);
		if(tabTrainButton !=null)
			tabTrainButton.setClickable(true);
		if(tabBreedButton !=null)
			tabBreedButton.setClickable(true);

		if(downloadingResourcesLayout != null)
			this.downloadingResourcesLayout.setVisibility(View.GONE);
	}

	/**
	 * Blocks the same five buttons as the method above and shows the download overlay. It does not
	 * check for null, so it must be called before the screen is dismissed.
	 */
	public void setDownloadingResourcesLayoutVisible()
	{
		this.trainingEventHelpButton.setClickable(false);
		this.closeButton.setClickable(false);
		this.tabHomeButton.setClickable(false);
		this.tabTrainButton.setClickable(false);
		this.tabBreedButton.setClickable(false);
		downloadingResourcesLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A positive count appears on the home badge. Zero or a negative count hides the badge and
	 * resets its text to "0".
	 */
	public void setHomeNotificationText(int count)
	{
		if(homeTabNotificationText !=null )
		{
			if(count>0)
			{
				homeTabNotificationText.setText(String.valueOf(count));
				homeTabNotificationText.setVisibility(View.VISIBLE);
			}
			else
			{
				homeTabNotificationText.setVisibility(View.GONE);
				homeTabNotificationText.setText("0");
			}
		}
	}

	//Message appearing over tank
	public void setTrainingTankText()
	{
		// Trace of the messages: with zeroMsgFlag starting true, 0 fish gives message 8; then 2
		// fish gives message 9 and sets the flag to false; then 0 fish gives message 7 and sets it
		// back to true; a further 0 gives message 8 again. So message 7 appears only on the first
		// zero count after a positive one.
		int trainFish=TFTrainingEventHandler.getInstance().getTrainTabNotificationCount();

		if(!(trainFish>0))
		{
			if(!zeroMsgFlag)
			{
				trainingEventTrainTankText.setText(GapiConfig.getInstance().getMsgById("training_event_tank_message_7"));
				zeroMsgFlag = true;
			}
			else
			{
				trainingEventTrainTankText.setText(GapiConfig.getInstance().getMsgById("training_event_tank_message_8"));
			}
		}
		else
		{

			trainingEventTrainTankText.setText(GapiConfig.getInstance().getMsgById("training_event_tank_message_9"));
			zeroMsgFlag = false;
		}

	}

	/**
	 * Blocks the activity's other operations while the dialog is open and enables this screen's
	 * buttons. It fills in the title and remaining time, then routes by tutorial state: 13 selects
	 * the home tab, 6 or less opens the breed tutorial, and 7 to 11 opens the train tutorial. For
	 * 12 or above 13 it keeps whatever tab is already shown, which after construction is the home
	 * tab.
	 */
	public void show(int tutotial_state)
	{
		// Asks the runtime to collect garbage before the dialog and its bitmaps are shown.
		System.gc();
		TapFishActivity.getActivity().DisableAllOperations();
		actionOnUI(true);
		trainingEventTitleText.setText(TFTrainingEventHandler.getInstance().getEventName());
		trainingEventLimitedTimeText.setText("");
		String remTime =TFTrainingEventHandler.getInstance().getEventRemainingTime();
		// A blank remaining time becomes "less than a minute", so the label reads "less than a
		// minute remaining".
		if(remTime.trim().equals(""))
		{
			remTime="less than a minute";
		}
		trainingEventRemainingTimeText.setText(remTime+" remaining");
		if(tutotial_state == 13)
		{
			selectTab(HOME_TAB);
		}
		else if(tutotial_state<= 6)
		{
			setDownloadResourcesLayoutInvisible();
			showBreedTabForTutorial();
		}
		else if(tutotial_state<= 11)
		{
			setDownloadResourcesLayoutInvisible();
			showTutorialTrainTab();
		}

		this.dialog.show();
	}

	/**
	 * This restores the tab buttons that the tutorial views hide (leaderboard and reward only when
	 * the event's leaderboard is on) and builds a fresh breed handler. It then shows the screen on
	 * the home tab.
	 */
	public void showFromTutorialEnd()
	{
		tabBreedButton.setVisibility(View.VISIBLE);
		tabHomeButton.setVisibility(View.VISIBLE);
		tabTrainButton.setVisibility(View.VISIBLE);
		if((TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() !=null)&&TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().isEventLeaderBoardOn())
		{
			tabLeaderBoardButton.setVisibility(View.VISIBLE);
			tabRewardButton.setVisibility(View.VISIBLE);
		}

		// Builds a fresh breed handler after the tutorial, replacing the field's previous value.
		this.breedHandler  = new TFTrainingEventBreedManager(this);
		this.breedHandler.show();
		show(13);
	}

	/**
	 * The tank tutorial is started with the main view first. Then every part of the screen is
	 * hidden, and only the train container, its badge and its button are shown, with the button
	 * disabled and shown as selected.
	 */
	public void showTutorialTrainTab()
	{
		trainingTank.getTrainingTank().showTutorial(view);
		showTutorialTab();
		trainTabNotificationText.setVisibility(View.VISIBLE);
		containerTrainLayout.setVisibility(View.VISIBLE);
		tabTrainButton.setVisibility(View.VISIBLE);
		tabTrainButton.setEnabled(false);
		tabTrainButton.setBackgroundResource(R.drawable.trainingevent_top_button_selected);
	}

	/**
	 * Shows the handler's breed count on the badge when it is positive; otherwise the badge
	 * becomes INVISIBLE, so it keeps its layout space. It does nothing once the badge is null
	 * after onDestroy.
	 */
	public void updateBreedNotificationText()
	{
		if(breedTabNotificationText!=null)
		{
			int breedTabNotification =  TFTrainingEventHandler.getInstance().getBreedTabNotificationCount();
			if(breedTabNotification > 0)
			{
				breedTabNotificationText.setText(String.valueOf(breedTabNotification));
				breedTabNotificationText.setVisibility(View.VISIBLE);
			}
			else
			{
				breedTabNotificationText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Works the same way as updateBreedNotificationText, using the handler's train tab count and
	 * the train badge.
	 */
	public void updateTrainingNotificationText()
	{
		if(trainTabNotificationText!=null)
		{
			int trainTabNotification =  TFTrainingEventHandler.getInstance().getTrainTabNotificationCount();
			if(trainTabNotification > 0)
			{
				trainTabNotificationText.setVisibility(View.VISIBLE);
				trainTabNotificationText.setText(String.valueOf(trainTabNotification));
			}
			else
			{
				trainTabNotificationText.setVisibility(View.INVISIBLE);
			}
		}
	}	
}
