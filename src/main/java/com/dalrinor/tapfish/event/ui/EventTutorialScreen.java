/*
 * Shows a multi-page tutorial dialog for a breeding event. It opens either directly through show()
 * or after downloadAllParentFishAndShowTutorial has fetched every event fish. show() disables game
 * operations, inflates the event layout, fills its text and a scrollable row of reward thumbnails,
 * applies uncached background bitmaps and then opens the dialog. The Next and Back buttons move
 * pageNo through 0, 1 and 2: pages 0 and 1 reuse the first layout with different messages, while
 * page 2 swaps in a separate start-fish layout whose Start button begins fetching the first event
 * fish. The button fields are re-pointed at whichever layout is current, and onDismiss clears
 * backgrounds, releases the bitmaps and re-enables operations.
 */
package com.dalrinor.tapfish.event.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoListener;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.ItemInfoPopUp;

import java.util.ArrayList;

/**
 * Screen state lives in instance fields of the single object and persists between shows, while
 * show() rebuilds the views each time.
 */
public class EventTutorialScreen extends EventDialogPopup{
	/**
	 * Tutorial popup for an event. Only one instance is kept.
	 */
	
	private  static EventTutorialScreen _instance = null;
	/**
	 * The Start button that was clicked, kept so the download hooks below can disable or re-enable
	 * it; null until Start has been clicked.
	 */
	private View downloadView = null;
	
	/**
	 * Current page: 0 and 1 are the two message pages of the first layout and 2 is the start-fish
	 * page; initializeTutorialScreen resets it to 0.
	 */
	private int pageNo;

	private RelativeLayout rewardAttributeMainBg = null;
	private Bitmap rewardAttributeMainBgBitmap = null;
	
	private Button nextButton = null;
	private Button backButton = null;
	private Button startButton = null;
	 
	private TextView eventText = null;
	private TextView eventTextScroll = null;
	private TextView mainHeading = null;

	private LinearLayout linearScrollView = null;
	/**
	 * Reward thumbnails in the same order as _data; each view's id equals its index, which the
	 * thumbnail click listener relies on.
	 */
	private View[] thumbsArray = null;

	/**
	 * Root of the first layout. setlastPage declares a local of the same name, so this field keeps
	 * pointing at the first layout while page 2 is shown, and setScreen and setPageNum switch back
	 * to it.
	 */
	private View view = null;
	
	/**
	 * True while the start-fish layout is the dialog content; tells the Back and Next handler that
	 * the first layout's buttons must be rebound through setScreen before a message page is drawn.
	 */
	private boolean isLastScreen;
	
	/**
	 * constructor for the main screen
	 */
	private EventTutorialScreen(){
		
	}
	/**
	 * Returns the singleton instance of the object
	 * @return
	 */
	public static EventTutorialScreen getInstance(){
		// Created lazily on the first call; later calls return the same object.
		if(_instance == null){
			_instance = new EventTutorialScreen();
		}
		
		return _instance;
	}
	
	/**
	 * Logs the catch of the first parent fish to flurry
	 * @param disc_game_id
	 */
	private void logFlurryEventBreedingFestivalCatchParentOne(StoreVirtualItem disc_game_id) {
		// The event is logged only when the event id, the event name and the item's visible id are
		// all non-null; otherwise nothing is sent.
		final String eventId =  EventManager.getInstance().getEventData().getId();
		final String eventName = EventManager.getInstance().getEventData().getEventName();
		final String acquiredResId = disc_game_id.visible_id;
				
		if(eventId != null && eventName != null && acquiredResId != null) {
			FlurryHandler.logFlurryEventFestivalBreedingAction(eventId, eventName, acquiredResId,
					"Festival Breeding Action Catch Parent 1");	
		}//if	
	}//logFlurryEventBreedingFestivalCatchParentOne()
	
	/**
	 * Applies the message and button visibility for pageNo on the first layout. Page 0 fills msg1
	 * and hides Back. Page 1 fills msg2, shows both buttons and sets the first layout as content,
	 * which is needed when coming back from page 2. Any other value, such as 2, changes nothing,
	 * because setlastPage builds that page. Both messages get the two event fish names
	 * substituted, with an empty string for a null fish.
	 */
	private void setPageNum()
	{
			
		EventManager _eventmanager = EventManager.getInstance();
		switch (pageNo) {
		case 0:
		{
			eventText.setText(TapFishUtil.replaceString(eventData.getMsg1(), _eventmanager.getFirstEventFish() != null? _eventmanager.getFirstEventFish().getName() : "", _eventmanager.getSecondEventFish() != null? _eventmanager.getSecondEventFish().getName(): ""));
			backButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		}
			break;
			
		case 1:
		{
			eventText.setText(TapFishUtil.replaceString(eventData.getMsg2(), _eventmanager.getFirstEventFish() != null? _eventmanager.getFirstEventFish().getName() : "", _eventmanager.getSecondEventFish() != null? _eventmanager.getSecondEventFish().getName(): ""));
			backButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			
			eventPopupDialog.setContentView(view);
		}
		
			break;
			
		default:
			break;
		}
	}
	

	
	/**
	 * Rewards as last read in setRewards; the indices match thumbsArray.
	 */
	ArrayList<StoreVirtualItem> _data = null;
	private RelativeLayout mainWindow = null;
	private HorizontalScrollView  thumbnailView= null;
	private RelativeLayout mainHeadingLayout = null;
	/**
	 * Backgrounds fetched uncached from TextureManager; onDismiss releases each with
	 * unRegisterBitmap and sets it to null.
	 */
	private Bitmap bMainView;
	private Bitmap bMainWindow;
	private Bitmap bMainHeading;
	private Bitmap bThumbnailContainer;
	private Bitmap bNextButton;
	private Bitmap bBackButton;
	private Bitmap bStartButton;
	private Bitmap bLinearLayout02;
	private RelativeLayout mainWindow2 = null;
	private RelativeLayout linearLayout2 = null;
	private TextView tviewHeading = null;
	
	/**
	 * Inflates one thumbnail per reward and appends it to the horizontal strip; with no rewards
	 * the strip stays empty. The icon callbacks do nothing here, and the image view and progress
	 * bar are handed to TapFishUtil along with the item. It runs from initializeTutorialScreen
	 * right after a fresh inflate, so thumbnails never pile up in an old strip.
	 */
	private void setRewards(){
		
		_data = EventManager.getInstance().getRewards();
		int count = _data.size();
		thumbsArray = new RelativeLayout[count];
		LayoutInflater inflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<count;i++){
			thumbsArray[i] = inflater.inflate(R.layout.thumbnail, null);
			ImageView imageView = (ImageView)thumbsArray[i].findViewById(R.id.thumbnailImage);
			ProgressBar progressBar = (ProgressBar)thumbsArray[i].findViewById(R.id.loading);
			
			TapFishUtil.downloadStoreItemIcon(_data.get(i), "store", imageView, progressBar, new TFStoreItemIconListener() {
				
				@Override
				public void onSuccess(StoreVirtualItem storeItem,Bitmap bitmap) {
					
				}
				
				@Override
				public void onFailure() {
					
				}
			});
			// The id equals the index, for example the third reward gets id 2, which
			// eventImageButtonClickListener maps back to _data.get(2).
			thumbsArray[i].setId(i);
			thumbsArray[i].setOnClickListener(eventImageButtonClickListener);
			linearScrollView.addView(thumbsArray[i]);
		}
	}
	
	/**
	 * Downloads every event fish and opens the tutorial only after success. Any existing
	 * DownloadResourcesDialog is destroyed first so a fresh instance runs the download. On success
	 * the UI-thread runnable re-enables operations, destroys the dialog and calls show(), which
	 * disables operations again for the tutorial. Failures are handled on the main looper.
	 */
	public void downloadAllParentFishAndShowTutorial() {
		EventManager eventManager = EventManager.getInstance();
		
		// Copied into a new list so the downloader works on its own list rather than the
		// manager's.
		final ArrayList<StoreVirtualItem> fishListAll = new ArrayList<StoreVirtualItem>(eventManager.getAllFish());	
		
		DownloadResourcesDialog.destroy();
		DownloadResourcesDialog.getInstance(true).downloadResources(fishListAll, "Downloading Resources ...", new DownloadResourcesListener() {
			
			@Override
			public void onDownloadSuccess() {
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TapFishActivity.getActivity().EnableAllOperations();
						DownloadResourcesDialog.destroy();												
						EventTutorialScreen.this.show();			}
											
				});
				
			}
			
			@Override
			public void onDownloadStart() {
				
			}
			
			@Override
			public void onDownloadFailure(final String error) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						
						// A storage-full error, matched case-insensitively, gets its own message
						// with a single OK button and the unableToPreview handler.
						if (error != null && error.equalsIgnoreCase("No space left on device")){
							DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, unableToPreview);
						}
						else {
						
							// Other errors hide the download dialog and offer Retry or Cancel.
							// Retry calls this method again, which starts over with a new download
							// dialog, while every other outcome re-enables operations and hides
							// the prompt.
							DownloadResourcesDialog.getInstance(true).hide();
						
							DialogManager.getInstance().
							   show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"), 
									GapiConfig.getInstance().getMsgById("no_internet_connection"), 
									GapiConfig.getInstance().getMsgById("retry"), 
									GapiConfig.getInstance().getMsgById("cancel"),
								 true, true, new DialogNotificationListener() {
											
											@Override
											public void onOk() {
												DialogManager.getInstance().hide();
												downloadAllParentFishAndShowTutorial();
											}
											
											@Override
											public void onDismiss() {
												TapFishActivity.getActivity().EnableAllOperations();
												DialogManager.getInstance().hide();
											}
											
											@Override
											public void onCancel() {
												TapFishActivity.getActivity().EnableAllOperations();
												DialogManager.getInstance().hide();
												
											}
											
											@Override
											public void onClose() {
												TapFishActivity.getActivity().EnableAllOperations();
												DialogManager.getInstance().hide();
											}
								});						
						
						}
					}// Run method of Runnable class
				});// new Handler()
											
			 }				
			
		},true);
	}

	/**
	 * Loads the first layout's backgrounds and applies them. It needs the views found by
	 * initializeTutorialScreen, so show() calls it after that method. The bitmaps are uncached, so
	 * each call allocates new ones, which onDismiss later frees.
	 */
	public void initializeBitmapsForFirstScreen(){
		
		TextureManager txManager =TextureManager.getInstance();
		 bMainView	=txManager.getNonCachedBitmap("main_bg");
		 bMainWindow = txManager.getNonCachedBitmap("internal_bg");
		 bMainHeading = txManager.getNonCachedBitmap("tableheader_bg");
		 bThumbnailContainer = txManager.getNonCachedBitmap("bottom_box_bg");
		 bNextButton = txManager.getNonCachedBitmap("nextevent");
		 bBackButton=txManager.getNonCachedBitmap("backevent");
		
		 view.setBackgroundDrawable(new BitmapDrawable(bMainView));
		
		mainWindow.setBackgroundDrawable(new BitmapDrawable(bMainWindow));
		mainHeadingLayout.setBackgroundDrawable(new BitmapDrawable(bMainHeading));
		 // Padding is in pixels: 80 on the left and right and 15 on the top and bottom, around the
		 // heading text.
		 mainHeading.setPadding(80, 15, 80, 15);
		
		
		
		thumbnailView.setBackgroundDrawable(new BitmapDrawable(bThumbnailContainer));
		nextButton.setBackgroundDrawable(new BitmapDrawable(bNextButton));
		backButton.setBackgroundDrawable(new BitmapDrawable(bBackButton));
		}
	
	
	/**
	 * Applies the backgrounds of the start-fish layout. The Start and big-box bitmaps are loaded
	 * only when null, so going Next, Back and Next again reuses them. The main view, heading, Next
	 * and Back bitmaps come from initializeBitmapsForFirstScreen and must already be loaded.
	 */
	public void initializeBitmapsForSecondScreen(){
		
		TextureManager textureManager = TextureManager.getInstance();
	
		 if (bStartButton == null)
			 bStartButton = textureManager.getNonCachedBitmap("start");
		 if (bLinearLayout02 == null)
			 bLinearLayout02 = textureManager.getNonCachedBitmap("bottom_box_bg_big");
		
		 mainWindow2.setBackgroundDrawable(new BitmapDrawable(bMainView));
		 nextButton.setBackgroundDrawable(new BitmapDrawable(bNextButton));
		 backButton.setBackgroundDrawable(new BitmapDrawable(bBackButton));
		 startButton.setBackgroundDrawable(new BitmapDrawable(bStartButton));
		 linearLayout2.setBackgroundDrawable(new BitmapDrawable(bLinearLayout02));	
		 tviewHeading.setBackgroundDrawable(new BitmapDrawable(bMainHeading));
	}

	/**
	 * Inflates the first layout, resets pageNo to 0, binds the buttons and texts, sets fonts,
	 * shows page 0's message and the reward strip, and makes this layout the dialog content. Back
	 * starts hidden and Next visible to match page 0. Both buttons share eventButtonClickListener,
	 * which tells them apart by id.
	 */
	public void initializeTutorialScreen(){

		pageNo=0;
		view = inflater.inflate(R.layout.event, null);

		backButton = (Button)view.findViewById(R.id.eventBack);
		nextButton = (Button)view.findViewById(R.id.eventNext);
		mainWindow = (RelativeLayout)view.findViewById(R.id.mainwindow);
		thumbnailView = (HorizontalScrollView) view.findViewById(R.id.HorizontalScrollView01);
		mainHeadingLayout = (RelativeLayout)view.findViewById(R.id.mainheadinglayout);
		
		new GameUIManager().setTypeFace(nextButton, 15);
		new GameUIManager().setTypeFace(backButton, 15);
		
		eventText = (TextView)view.findViewById(R.id.textView1);
		new GameUIManager().setTypeFace(eventText, 16);
		
		eventTextScroll = (TextView)view.findViewById(R.id.textViewScroll);
		new GameUIManager().setTypeFace(eventTextScroll, 15);
		
		closeBtn = (Button)view.findViewById(R.id.closebtn);
		
		linearScrollView = (LinearLayout) view.findViewById(R.id.LinearLayout02);
		
		mainHeading = (TextView)view.findViewById(R.id.mainheading);
		new GameUIManager().setTypeFace(mainHeading, 15);

		backButton.setText("Back");
		backButton.setVisibility(View.GONE);   // Hiding the back button. Disabling for the first screen.
		backButton.setOnClickListener(eventButtonClickListener);

		closeBtn.setOnClickListener(closeClickListener);
		
		
		nextButton.setText("Next");
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(eventButtonClickListener);
		
		// The heading is built from the event name; for example, the name "Spring" gives "Welcome
		// to Tap Fish Spring Event".
		mainHeading.setText(new StringBuilder().append("Welcome to Tap Fish ").
		append(eventData.getEventName()).append(" Event").toString());
		
		eventTextScroll.setText("Scroll to see more rewards");
		EventManager _eventmanager = EventManager.getInstance();
		// Same substitution as page 0 in setPageNum, done here because setPageNum is not called on
		// first show.
		eventText.setText(TapFishUtil.replaceString(eventData.getMsg1(), _eventmanager.getFirstEventFish() != null? _eventmanager.getFirstEventFish().getName() : "", _eventmanager.getSecondEventFish() != null? _eventmanager.getSecondEventFish().getName(): ""));
		
		setRewards();
		eventPopupDialog.setContentView(view);

	}


	
	/**
	 * Change the view of the buttons in intermediate screens
	 */
	public void setScreen(){
		
		// Rebinds the button fields to the first layout, since setlastPage pointed them at the
		// start-fish layout's buttons. It then restores that layout as content and clears
		// isLastScreen. The calling handler runs setPageNum afterwards for the page's message.
		backButton = (Button)view.findViewById(R.id.eventBack);
		nextButton = (Button)view.findViewById(R.id.eventNext);
		closeBtn = (Button)view.findViewById(R.id.closebtn);

		backButton.setText("Back");
		nextButton.setText("Next");
		
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(closeClickListener);
		
		backButton.setOnClickListener(eventButtonClickListener);
		nextButton.setOnClickListener(eventButtonClickListener);
		
		isLastScreen = false;
		
		eventPopupDialog.setContentView(view);
	}
	
	/**
	 * Screen to display when we download the first fish
	 */
	public void setlastPage(){
		
		// This local shadows the view field, so the first layout stays in that field for when Back
		// returns to it.
		View view = inflater.inflate(R.layout.event_startfish, null);
		
		// The layout root is kept so onDismiss and initializeBitmapsForSecondScreen can set and
		// clear its background.
		mainWindow2 = (RelativeLayout) view; 
		
		downloader = (RelativeLayout) view.findViewById(R.id.Downloader);
		downloadingText = (TextView) view.findViewById(R.id.TextView01);
		downloadingText.setText("Downloading.....");
		new GameUIManager().setTypeFace(downloadingText, 18);
		
		closeBtn = (Button)view.findViewById(R.id.closebtn);
		// The button fields now refer to this layout's controls; their ids match those of the
		// first layout, so the shared click handler still recognises Back.
		backButton = (Button)view.findViewById(R.id.eventBack);
		nextButton = (Button)view.findViewById(R.id.eventNext);
		 startButton = (Button)view.findViewById(R.id.eventStart);
		 linearLayout2 = (RelativeLayout)view.findViewById(R.id.LinearLayout02);
		
		new GameUIManager().setTypeFace(backButton, 15);
		new GameUIManager().setTypeFace(startButton, 18);
		
		final TextView fishName = (TextView)view.findViewById(R.id.textFishName);
		 tviewHeading = (TextView) view.findViewById(R.id.textHeading);
		new GameUIManager().setTypeFace(fishName, 18);
		new GameUIManager().setTypeFace(tviewHeading, 15);

		 StoreVirtualItem firstFish = EventManager.getInstance().getFirstEventFish();
		ImageView itemImage = (ImageView)view.findViewById(R.id.thumbnailImage);
		ProgressBar progress = (ProgressBar)view.findViewById(R.id.loading);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.infoImage);	
		imageView.setVisibility(View.GONE);
		
		// The thumbnail is fetched only when there is a first fish; otherwise the image is left as
		// inflated.
		if (firstFish != null)
			Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(itemImage, progress, 0),firstFish);
		startButton.setText("Start");
		StoreVirtualItem secondFish = EventManager.getInstance().getSecondEventFish();
		fishName.setText(firstFish != null ? firstFish.getName() : "");
		// Example: a first fish "Koi" and a second "Guppy" give "You Received a Koi! Start now to
		// attract and catch Guppy", and a missing fish becomes an empty string.
		tviewHeading.setText(new StringBuilder().append("You Received a ").append(firstFish != null ? firstFish.getName() : "").append("! Start now to attract and catch ").append(secondFish != null ? secondFish.getName() : "").toString());
		startButton.setOnClickListener(eventStartButtonClickListener);
		nextButton.setVisibility(View.GONE);
		
		backButton.setText("Back");
		backButton.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(closeClickListener);
		backButton.setOnClickListener(eventButtonClickListener);
		
		// Set before the bitmaps and content are applied, so a later Back knows it must rebind the
		// first layout.
		isLastScreen = true;	
		initializeBitmapsForSecondScreen();
	
		eventPopupDialog.setContentView(view);
	}
	
	/**
	 * Click listener for CatchFishButton
	 */
	View.OnClickListener eventStartButtonClickListener = new View.OnClickListener() {
		// Disables Start and shows the downloading indicator, then branches on the first fish's
		// path. An empty path means the item is not stored yet: the catch is logged, the path is
		// requested with a zip listener and the event button is refreshed. A non-empty path skips
		// the request and passes the existing path straight to a new listener's onSuccess. The
		// hooks further down re-enable Start on cancel or failure.
		public void onClick(View view) {
			downloadView = view;
			
			downloadView.setEnabled(false);
			downloadingText.setText("Downloading.....");
			downloader.setVisibility(View.VISIBLE);
			
			StoreVirtualItem mFish = EventManager.getInstance().getFirstEventFish();
			if (mFish != null && mFish.getPath().equals("")) {
				logFlurryEventBreedingFestivalCatchParentOne(mFish);
				Gapi.getInstance().storeItemPath(new TapFishStoreItemZipListener(mFish, true, null), mFish);
				TapFishActivity.getActivity().updateEventButton();
			}else {
				if (mFish != null && !mFish.getPath().equals("")) {
					TapFishStoreItemZipListener tapFishStoreItemZipListener = new TapFishStoreItemZipListener(mFish, true, null);
					tapFishStoreItemZipListener.onSuccess(mFish, mFish.getPath());
				}
			}
		}
	};
	
	/**
	 * This click event should bring up the info pop for the item
	 */
	View.OnClickListener eventImageButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Finds the thumbnail whose id matches. Ids equal indices, and index stays 0 if none
			// matches.
			int viewId = view.getId();
			int index = 0;
			for(int i = 0 ; i < _data.size() ; i++){
				if(viewId == thumbsArray[i].getId()){
					index = i;
					break;
				}
				
			}
			// Picks the info popup mode from the item: showerable Decorations give "selected", any
			// Backgrounds item gives "default", and everything else gives "2". Store names are
			// compared case-insensitively.
			String showBuy = null;
			
			if(_data.get(index).getStoreName().equalsIgnoreCase("Decorations")
					&& _data.get(index).isShowerable()){
				showBuy = "selected";
			}else if(_data.get(index).getStoreName().equalsIgnoreCase("Backgrounds") ){
				showBuy = "default";
			}else{
				showBuy = "2";
			}
			 
			PopUpManager.getInstance().show(ItemInfoPopUp.class, _data.get(index),showBuy,_data.get(index).getName(),new ItemInfoListener(){

				@Override
				public void onDismissListener() {
					
				}
				@Override
				public void onClickView() {
					
				}

				@Override
				public void onClickMessage() {
					
				}
				
				@Override
				public void onFailure(final String error) {
					
					// The failure is posted to the main looper before a dialog is shown.
					// Storage-full errors get their own text and all others a connection message,
					// both with unableToPreview.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							if (error != null && error.equalsIgnoreCase("No space left on device")){
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, unableToPreview);
							}
							else DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);	
						}
					});
				}
			});
		}
	};
	
	/**
	 * Shared handler for single-button error dialogs: every outcome re-enables game operations,
	 * and only OK also hides the dialog.
	 */
	private DialogNotificationListener unableToPreview = new DialogNotificationListener() {

		@Override
		public void onOk() {
			TapFishActivity.getActivity().EnableAllOperations();
			DialogManager.getInstance().hide();
		}

		@Override
		public void onDismiss() {
			TapFishActivity.getActivity().EnableAllOperations();
		}

		@Override
		public void onCancel() {
			TapFishActivity.getActivity().EnableAllOperations();
		}

		@Override
		public void onClose() {
			TapFishActivity.getActivity().EnableAllOperations();
		}
		
	};
	/**
	 * Restores the first layout as the dialog content.
	 */
	View.OnClickListener myListner=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			eventPopupDialog.setContentView(view);
			
		}
	};
	/**
	 * Moves pageNo by one on Back or Next, telling the buttons apart by comparing ids with the
	 * current button fields. Back does nothing on page 0; from page 2 it drops to 1, rebinds the
	 * first layout through setScreen and draws page 1. Next stops at 2: reaching 2 builds the
	 * start-fish page, and otherwise it rebinds if needed and draws the new page. Example: Next on
	 * page 1 sets pageNo to 2 and calls setlastPage.
	 */
	View.OnClickListener eventButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			int buttonid = view.getId();
			
			if(backButton.getId() == buttonid){
				if(pageNo>0){
					pageNo--;
					if(isLastScreen){
						setScreen();
					}
					setPageNum();
				}

			}

			else if(nextButton.getId() == buttonid){
				
				if(pageNo<2){
					pageNo = pageNo + 1;
					if(pageNo==2)
					{
						setlastPage();
					}
					else {
						if(isLastScreen){
							setScreen();
						}
						setPageNum();
					}
				}
				
			
		
			}

		}
	};
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// This call sits outside the try blocks so game operations, disabled in show(), come back
		// even if cleanup throws.
		TapFishActivity.getActivity().EnableAllOperations();
		try{
		TextureManager txManager = TextureManager.getInstance();
		// Backgrounds are cleared from every view before their bitmaps are unregistered, so no
		// view keeps drawing a released bitmap. An exception stops the rest of this block and is
		// only logged.
		view.setBackgroundDrawable(null);
		mainWindow.setBackgroundDrawable(null);
		mainHeadingLayout.setBackgroundDrawable(null);
		
		closeBtn.setBackgroundDrawable(null);
		
		thumbnailView.setBackgroundDrawable(null);
		nextButton.setBackgroundDrawable(null);
		backButton.setBackgroundDrawable(null);
		// The start-fish page's views and bitmaps exist only once that page has been built.
		if (bStartButton != null) {
			mainWindow2.setBackgroundDrawable(null);
			startButton.setBackgroundDrawable(null);
			linearLayout2.setBackgroundDrawable(null);
			tviewHeading.setBackgroundDrawable(null);
			
			txManager.unRegisterBitmap(bStartButton);
			txManager.unRegisterBitmap(bLinearLayout02);
		}
		
		txManager.unRegisterBitmap(bMainView);
		txManager.unRegisterBitmap(bMainWindow);
		txManager.unRegisterBitmap(bMainHeading);
		txManager.unRegisterBitmap(bThumbnailContainer);
		txManager.unRegisterBitmap(bNextButton);
		
		txManager.unRegisterBitmap(bBackButton);
		
		 // The fields are nulled so initializeBitmapsForSecondScreen reloads the Start and big-box
		 // bitmaps on the next show, and the guard above treats the start-fish page as not yet
		 // built.
		 bStartButton = null;
		 bLinearLayout02 = null;
		 bMainView = null;

		 bMainWindow = null;
		 bMainHeading = null;
		 bThumbnailContainer = null;
		 bNextButton = null;
		 bBackButton=null;
		}catch (Exception e) {
			GapiLog.e("EventTutorialScreen", e);
		}
		
		try{
			rewardAttributeMainBg.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(rewardAttributeMainBgBitmap);
			rewardAttributeMainBgBitmap = null;
		}catch (Exception e) {
			GapiLog.e("EventTutorialScreen", e);
		}

		// The parent's dismiss handling runs last, after this class's own cleanup.
		super.onDismiss(dialog);
			
	}
	
	@Override
	protected void storeItemOnDownoadingStart() {
		// downloadView is null until Start has been clicked, hence the guards in these hooks.
		if (downloadView != null)
			downloadView.setEnabled(false);
	}

	@Override
	protected void storeItemOnSuccess() {
		
	}
	
	@Override
	protected void storeItemOnCancel() {
		// Re-enabled so the player can press Start again after a cancelled download.
		if (downloadView != null)
			downloadView.setEnabled(true);
		super.storeItemOnCancel();
	}
	
	@Override
	protected void storeItemOnFail() {
		if (downloadView != null)
			downloadView.setEnabled(true);
		super.storeItemOnFail();
	}

	@Override
	public void show() {
		// A garbage collection is requested before new uncached bitmaps are allocated.
		System.gc();
		TapFishActivity.getActivity().DisableAllOperations();
		// Order matters: the views must exist before the bitmaps are applied, and both must be
		// ready before the parent shows the dialog.
		initializeTutorialScreen();
		
		initializeBitmapsForFirstScreen();
		super.show();
	}
	
	
  

	
}
