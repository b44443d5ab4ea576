/*
 * Runs the event popup in which the player tries to catch the second event fish, swapping one
 * dialog's content between five screens: the main catch screen, an increase-chance list, a retry
 * screen, a tries-expired screen and a start-breeding screen. A press on the catch button plays a
 * frame animation for 3000 ms. At the same time a worker thread sleeps 3000 ms, asks EventManager
 * for the outcome and posts it to handler, which picks the next screen. Each screen's views are
 * inflated once and reused, but its background bitmaps are fetched uncached each time it is shown
 * and released in onDismiss. Buttons that start a store download are remembered in downloadView so
 * the store callbacks can enable or disable them again.
 */
package com.dalrinor.tapfish.event.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishHelp;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventAttractionItem;
import com.dalrinor.tapfish.flurry.FlurryHandler;

import java.util.ArrayList;

/**
 * A single instance reached through getInstance; show rebuilds the main screen's texts and bitmaps
 * on every opening, while the other screens are rebuilt only when navigated to.
 */
public class EventCatchFish extends EventDialogPopup {
	/**
	 * Created on the first getInstance call; nothing shown here resets it, so later calls return
	 * the same object and its views.
	 */
	private static EventCatchFish _instance=null;

	//All views.
	private View mainView=null;
	/**
	 * Each of these views is inflated on first use by its set*View method and reused afterwards,
	 * so ids looked up in them stay valid between openings.
	 */
	private View increaseChanceView=null;
	private View retryScreenView = null;
	private View startBreedingView = null;
	private View tryExpiredView = null;
	/**
	 * The button whose press last started a store download; the storeItemOn* hooks below enable or
	 * disable it, and only the most recent one is tracked.
	 */
	private View downloadView = null;
	
	//Dialog Stuff
	private Button infoButton=null;
	private TextView textHeading = null;
	private TextView timeText = null;
	private TextView chanceText = null;
	private Button catchButton = null;
	private Button chanceButton = null;
	private Button chanceButtonOver = null;
	private Button tryAgainButton = null;
	private Button increaseChanceButton=null;
	private ListView chanceList=null;
	private ImageView catchFishAnim = null;
	private ImageView catchFishBg = null;	
	
	private TextView tryUsageHeadingText = null;
	private TextView headingTextCatchFish = null;
	private TextView tryUsageTimeText = null;
	private Button tryUsageButton = null;
	private TextView tryUsageTipText = null;
	
	private TextView startBreedingHeadingText = null;
	private TextView startBreedingFishText = null;
	private Button startBreedingButton = null;
	
	private TextView chanceHeadingText = null;
	private TextView chanceText2 = null;

	//Bitmaps.
	private Bitmap bMainView = null; //Main Background.
	private Bitmap bCatchFishLayout = null; //Catch Fish Inner Layout.
	private Bitmap bChanceButton = null; //Button ChanceButton.
	private Bitmap bCatchButton = null; //Button Catch Button.
	private Bitmap bInfoButton = null; //Button Help Button.
	private Bitmap bCatchFishAnimationBg = null; //Catch Fish Animation Background.

	/**
	 * Current animation frame; it is released before the next one is loaded, so at most one frame
	 * is held at a time.
	 */
	private Bitmap catchFishBitmap=null; //Animation Bitmap.
	/**
	 * Suffix of the frame texture name: 0 means no frame shown yet, and each tick first increments
	 * it, so the first frame loaded is "fishrod1".
	 */
	private int catchFishBitmapCount=0;	//Count of current bitmap.


	//Layouts
	private RelativeLayout catchFishLayout = null;	
	private RelativeLayout increaseChanceListLayout=null;
	private RelativeLayout increaseChanceMainBg=null;
	private RelativeLayout increaseChanceInnerBg=null;
	private RelativeLayout eventTryExpiredMainBg=null;
	private RelativeLayout eventTryExpiredInnerBg=null;
	private RelativeLayout eventStartBreedingMainBg=null;
	private RelativeLayout eventStartBreedingInnerBg=null;
	private RelativeLayout eventStartBreedingInnerLayout=null;
	private RelativeLayout eventRetryCatchFishMainBg=null;
	private RelativeLayout eventRetryCatchFishInnerBg=null;
	private ImageView eventRetryCatchFishUncaught=null;
	
	//Bitmaps
	private Bitmap increaseChanceMainBgBitmap=null;
	private Bitmap increaseChanceInnerBgBitmap=null;
	private Bitmap increaseChanceListLayoutBitmap=null;
	private Bitmap chanceHeadingTextBitmap=null;
	private Bitmap eventTryExpiredMainBgBitmap = null;
	private Bitmap eventTryExpiredInnerBgBitmap = null;
	private Bitmap eventStartBreedingMainBgBitmap = null;
	private Bitmap eventStartBreedingInnerBgBitmap = null;
	private Bitmap eventStartBreedingInnerLayoutBitmap = null;
	private Bitmap eventStartBreedingButtonBitmap = null;
	private Bitmap eventRetryCatchFishMainBgBitmap = null;
	private Bitmap eventRetryCatchFishInnerBgBitmap = null;
	private Bitmap eventRetryCatchFishUncaughtBitmap = null;
	private Bitmap eventRetryCatchFishRetryBitmap = null;
	private Bitmap eventRetryCatchFishIncreaseBitmap = null;
	
	
	//Message obj 0: fish caught, otherwise the fish escaped.
	Handler handler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
			// The Integer sent by the worker thread in showCatchScreen; only 0 leads to the
			// breeding screen.
			Integer val = (Integer)msg.obj;
			
			if (val.intValue() == 0) {
				showBreedingScreen();
			} else {
				EventAttractionItem attraction = EventManager.getInstance().getMostAttractiveAttraction();
				// A miss normally offers a retry, but when no further try is allowed and the most
				// attractive attraction is not completed, the expired screen is shown instead;
				// completing that attraction lifts the limit.
				if (!EventManager.getInstance().canTryToCatchSecondEventFish() && !EventManager.getInstance().hasCompletedAttractionItem(attraction)) {
					showTryExpiredScreen();        					
				} else {
					showRetryScreen();
				}
			}
        }
	};
	
	/**
	 * Backs the increase-chance list with one row per attraction item; rows are identified only by
	 * the position stored in each button's tag, which is why getItem and getItemId carry no data.
	 */
	class IncreasChanceAdapter extends BaseAdapter{
		ArrayList<EventAttractionItem> Item=new ArrayList<EventAttractionItem>();		
		
		public IncreasChanceAdapter(ArrayList<EventAttractionItem> aArrayList){
			// The passed list replaces the default empty one and may be null, in which case
			// getCount reports 0 rows.
			Item=aArrayList; 
		}	
				

		@Override
		public int getCount() {
			
			return Item!=null?Item.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			// A recycled row is reused as is; a new one is inflated from a layout looked up by
			// name at runtime.
			if (convertView == null) {
			      int id = BaseActivity.getContext().getResources().getIdentifier("event_row_item", "layout", BaseActivity.getContext().getPackageName());
			      view = (RelativeLayout) View.inflate(BaseActivity.getContext(), id, null);
			} else {
			view = convertView;
			}
			
			
			EventAttractionItem attractionItem = Item.get(position);
			TextView text = (TextView) view.findViewById(R.id.rowText);
			TextView amountText = (TextView) view.findViewById(R.id.rowAmountText);
			Button button = (Button) view.findViewById(R.id.rowButtonImage);
			TextureManager tm = TextureManager.getInstance();
			// One listener serves every row; it reads the row index back from the button tag set
			// below.
			button.setOnClickListener(clickListener);
			RelativeLayout rowItemBackground = (RelativeLayout) view.findViewById(R.id.event_row_item_background);
			// cell_bg, buy and buy_disable come from the cached getBitmap path, which is why
			// onDismiss releases them by name instead of unregistering bitmaps.
			rowItemBackground.setBackgroundDrawable(new BitmapDrawable(tm.getBitmap("cell_bg")));
			StoreVirtualItem virtualItem = attractionItem.getAttractionVirtualItem();

			boolean completedItem = EventManager.getInstance().hasCompletedAttractionItem(attractionItem);
			if (attractionItem.isGiftable()) {
				// Giftable rows start with tag -1 and the disabled look; the completed check below
				// decides the final tag.
				button.setTag(new Integer(-1));
				button.setText("Gift");
				button.setBackgroundDrawable(new BitmapDrawable(tm.getBitmap("buy_disable")));
				text.setText("send " + attractionItem.getCountRequired() + virtualItem.getName() + " to increase your chance by " + Item.get(position).getPercentageUI() + "%");
			} else {
				button.setText("Buy");
				button.setBackgroundDrawable(new BitmapDrawable(tm.getBitmap("buy")));
				text.setText("Get 1 " + virtualItem.getName() + " to increase your chance by " + Item.get(position).getPercentageUI() + "%");
			}
			//Completed attractions get a disabled button.
			if (completedItem) {
				// Completed items are forced to the disabled look and tag -1, so a click on them
				// starts nothing.
				button.setBackgroundDrawable(new BitmapDrawable(tm.getBitmap("buy_disable")));
				button.setTag(new Integer(-1));
			} else {
				// This overwrites the -1 set for giftable rows, so a giftable row that is not
				// completed still reaches the click handler with its index and gets the gift
				// toast.
				button.setTag(new Integer(position));
			}
			
			// Price text prefers fishbucks over coins: with 5 bucks and 100 coins the row shows "5
			// bucks"; with both at 0 it is empty. The cast to long drops any fraction, so 2.9
			// shows as 2.
			long defaultCoins = (long) virtualItem.getBuyPrice().getFloatValue("default_coins");
			long defaultFishBucks = (long) virtualItem.getBuyPrice().getFloatValue("default_fishbucks");
			if (defaultFishBucks > 0)
				amountText.setText(defaultFishBucks + " bucks");
			else if (defaultCoins > 0)
				amountText.setText(defaultCoins + " coins");
			else 
				amountText.setText("");
			
			ImageView thumbnailView = new ImageView(BaseActivity.getContext());
			thumbnailView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			thumbnailView.setId(1);
			new GameUIManager().setTypeFace(text,15);
			new GameUIManager().setTypeFace(amountText,15);
			new GameUIManager().setTypeFace(button,15);
			
			return view;
		}
		
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recorded and disabled before the tag check, so the store hooks can re-enable
				// this button after a download fails or is cancelled.
				downloadView = v;
				downloadView.setEnabled(false);
				int index = (Integer) v.getTag();
				if (index != -1) {
					EventAttractionItem attractionItem = Item.get(index);
					if (attractionItem.isGiftable()) {
						Toast.makeText(BaseActivity.getContext(), "Gift is not supporting", Toast.LENGTH_SHORT).show();
					} else {
						// downloader and downloadingText are shared fields; here they point at the
						// increase-chance screen's overlay because showChanceScreen assigned them
						// before this list existed.
						downloadingText.setText("Downloading.....");
						downloader.setVisibility(View.VISIBLE);
						StoreVirtualItem virtualItem = attractionItem.getAttractionVirtualItem();
						Gapi.getInstance().storeItemPath(new TapFishStoreItemZipListener(virtualItem, false, attractionItem), virtualItem);
					}
				}
			}
		};
		
	}
	
	/**
	 * Frame animation for a catch attempt; with the 3000 ms length and 310 ms interval used in
	 * startCatchFishAnimation, the frame advances about every 310 ms, reaching roughly "fishrod9"
	 * before finishing.
	 */
	private class CatchAnimation extends CountDownTimer {

		public CatchAnimation(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resetting the count makes the next attempt start again at "fishrod1". The catch
			// button was disabled when the animation started and is enabled again only here.
			catchFishBitmapCount=0;
			// The frame is detached from the view before it is unregistered, so the view never
			// draws a released bitmap.
			catchFishAnim.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(catchFishBitmap);
			catchFishBitmap=null;
			catchButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Detach and release the previous frame first, then load the next, so only one frame
			// bitmap is alive during the animation.
			catchFishAnim.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(catchFishBitmap);
			catchFishBitmapCount++;
			catchFishBitmap = TextureManager.getInstance().getNonCachedBitmap("fishrod" + catchFishBitmapCount);
			catchFishAnim.setImageBitmap(catchFishBitmap);
		}

	}

	
	/**
	 * Runs the full initialisation once at creation; show repeats it on every opening.
	 */
	private EventCatchFish(){
		intiliaze();
		
	}
	
	/**
	 * Hides the animation background and frame, so a reopened dialog does not keep the overlay
	 * from the previous attempt.
	 */
	private void clearScreen(){
		if(catchFishBg!=null)
		catchFishBg.setVisibility(View.GONE);
		if(catchFishAnim!=null)
		catchFishAnim.setVisibility(View.GONE);
	}
	
	/**
	 * Lazy creation on first use; every later call returns the stored instance.
	 */
	public static EventCatchFish getInstance(){
		if(_instance==null)
		_instance = new EventCatchFish();
			return _instance;
		
	}
	
	/**
	 * Loads the main screen's six backgrounds as uncached bitmaps and attaches them; it needs the
	 * views found by intiliaze, so show calls it afterwards, and onDismiss releases these bitmaps.
	 */
	private void initializeBitmapsForMainScreen(){
		TextureManager tm= TextureManager.getInstance();
		bMainView = tm.getNonCachedBitmap("main_bg");
		bCatchFishLayout = tm.getNonCachedBitmap("internal_bg");
		bChanceButton = tm.getNonCachedBitmap("status_bar_bg_highlighted");
		bCatchButton = tm.getNonCachedBitmap("catch_btn");
		bInfoButton = tm.getNonCachedBitmap("info_normal");
		bCatchFishAnimationBg = tm.getNonCachedBitmap("background_catch_fish");

		
		mainView.setBackgroundDrawable(new BitmapDrawable(bMainView));
		catchFishLayout.setBackgroundDrawable(new BitmapDrawable(bCatchFishLayout));
		chanceButton.setBackgroundDrawable(new BitmapDrawable(bChanceButton));
		catchButton.setBackgroundDrawable(new BitmapDrawable(bCatchButton));
		infoButton.setBackgroundDrawable(new BitmapDrawable(bInfoButton));
		catchFishBg.setBackgroundDrawable(new BitmapDrawable(bCatchFishAnimationBg));
		// setPadding takes raw pixels, so these insets are not scaled by screen density.
		chanceButton.setPadding(90, 15, 90, 15);
		chanceButtonOver.setPadding(90, 15, 90, 15);
		catchButton.setPadding(40, 30, 40, 30);
	}
	
	//Initialize
	private void intiliaze() {
		setMainView();
		
		// Kept in the inherited field so showChanceScreen can read the attraction items later.
		eventData = EventManager.getInstance().getEventData();
		EventManager eManager = EventManager.getInstance();
		     catchFishLayout = (RelativeLayout)mainView.findViewById(R.id.catchFishLayout);
			 // closeBtn is shared by all screens; each show*Screen method rebinds it to the close
			 // button of the layout it displays.
			 closeBtn = (Button)mainView.findViewById(R.id.closebtn);
			 closeBtn.setOnClickListener(closeClickListener);
			 chanceButton = (Button)mainView.findViewById(R.id.chanceButton);
			 catchButton = (Button)mainView.findViewById(R.id.catchButton);
			 infoButton = (Button)mainView.findViewById(R.id.infoButton);
			 timeText = (TextView) mainView.findViewById(R.id.timeText);
			 chanceText = (TextView) mainView.findViewById(R.id.chanceText);
			 
			 chanceButtonOver = (Button) mainView.findViewById(R.id.chanceButtonOver);
			 headingTextCatchFish = (TextView) mainView.findViewById(R.id.headingTextCatchFish);
			 chanceText2 = (TextView) mainView.findViewById(R.id.chanceText2);
			 
			 catchFishAnim = (ImageView)mainView.findViewById(R.id.catchFishAnimGif);
			 // Re-enabled on every call because the click handlers disable these buttons and a
			 // previous opening may have left them off.
			 chanceButton.setEnabled(true);
			 catchButton.setEnabled(true);
			 chanceButtonOver.setEnabled(true);
			 
			 //Setting typeface
			 new GameUIManager().setTypeFace(headingTextCatchFish,18);
			 new GameUIManager().setTypeFace(timeText,13);
			 new GameUIManager().setTypeFace(chanceText,13);
			 new GameUIManager().setTypeFace(chanceText2,14);
			 new GameUIManager().setTypeFace(chanceButton,18);
			 new GameUIManager().setTypeFace(catchButton,18);
			 new GameUIManager().setTypeFace(chanceButtonOver,18);
			 // Stays empty unless the event is active and a time string exists, giving "You have
			 // left".
			 String eventTimeRemaining = "";
			 if (EventManager.getInstance().isEventActive()) {
				 if (EventManager.getInstance().getEventTimeRemainingString() != null)
					 eventTimeRemaining = eManager.getEventTimeRemainingString();
			 }
			 catchFishBg = (ImageView)mainView.findViewById(R.id.catchFishAnimBG);
			 timeText.setText("You have " + eventTimeRemaining + " left");
			 // Assumes EventManager returns a second event fish here; its name appears in the
			 // heading, the catch button and the chance text.
			 headingTextCatchFish.setText("Catch a " + eManager.getSecondEventFish().getName() + " to start breeding!");
			 catchButton.setText("Try catching a " + eManager.getSecondEventFish().getName() + " Now!");
			 chanceText.setText("Your chances of catching a " + eManager.getSecondEventFish().getName() + " are currently:");
			 chanceButton.setOnClickListener(eventButtonClickListener);
			 chanceButtonOver.setOnClickListener(eventButtonClickListener);
			 catchButton.setOnClickListener(eventButtonClickListener);
			 infoButton.setOnClickListener(eventButtonClickListener);
			 eventPopupDialog.setContentView(mainView);
	}
	
    /**
     * Sends an analytics event for catching the second parent only when the event id, event name
     * and item's visible id are all present.
     */
    private void logFlurryEventBreedingFestivalCatchParentTwo(StoreVirtualItem item) {
        String eventId = EventManager.getInstance().getEventData().getId();
        String eventName = EventManager.getInstance().getEventData().getEventName();
        String itemVisibleId = item.visible_id;
        if (eventId != null && eventName != null && itemVisibleId != null) {
        	FlurryHandler.logFlurryEventFestivalBreedingAction(eventId, eventName, itemVisibleId, "Festival Breeding Action Catch Parent 2");
        }
    }
	
	/**
	 * Each set*View method inflates its layout only on first use; later calls keep the existing
	 * view.
	 */
	private void setEventTryExpiredView() {
		if (tryExpiredView == null) {
			tryExpiredView = inflater.inflate(R.layout.event_try_expired, null);
		}
	}
	
	private void setIncreaseChanceView() {
		if (increaseChanceView == null) {
			increaseChanceView = inflater.inflate(R.layout.increase_chance, null);
		}
	}
	
	private void setMainView() {
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.event_catch_fish, null);
		}
	}
	
	private void setRetryScreenView() {
		if (retryScreenView == null) {
			retryScreenView = inflater.inflate(R.layout.catch_other_fish_event, null);
		}
	}
	
	private void setStartBreedingView() {
		if (startBreedingView == null) {
			startBreedingView = inflater.inflate(R.layout.event_start_breeding, null);
		}
	}
	
	/**
	 * Shown after a successful catch; it repoints downloader and downloadingText at this layout so
	 * the start-breeding download shows its progress here.
	 */
	private void showBreedingScreen() {
		setStartBreedingView();
		
		EventManager eManager = EventManager.getInstance();
		startBreedingHeadingText = (TextView) startBreedingView.findViewById(R.id.startBreedingHeadingText);
		startBreedingFishText = (TextView) startBreedingView.findViewById(R.id.startBreedingFishText);
		startBreedingButton = (Button) startBreedingView.findViewById(R.id.startBreedingButton);
		downloader = (RelativeLayout) startBreedingView.findViewById(R.id.Downloader);
		downloadingText = (TextView) startBreedingView.findViewById(R.id.TextView01);
		
		eventStartBreedingMainBg = (RelativeLayout) startBreedingView.findViewById(R.id.eventStartBreedingMainBg);
		eventStartBreedingInnerBg = (RelativeLayout) startBreedingView.findViewById(R.id.catchFishLayout);
		eventStartBreedingInnerLayout = (RelativeLayout) startBreedingView.findViewById(R.id.startBreedingInnerLayout);
		
		
		StoreVirtualItem virtualItem = eManager.getSecondEventFish();
		
		new GameUIManager().setTypeFace(startBreedingHeadingText,15);
		new GameUIManager().setTypeFace(startBreedingFishText,15);
		new GameUIManager().setTypeFace(startBreedingButton,15);
		
		TextureManager tm = TextureManager.getInstance();
		
		// Bitmaps from a previous visit are released before new uncached copies are loaded, so
		// repeated visits do not stack copies.
		tm.unRegisterBitmap(eventStartBreedingMainBgBitmap);
		tm.unRegisterBitmap(eventStartBreedingInnerBgBitmap);
		tm.unRegisterBitmap(eventStartBreedingInnerLayoutBitmap);
		tm.unRegisterBitmap(eventStartBreedingButtonBitmap);
		
		
		eventStartBreedingMainBgBitmap = tm.getNonCachedBitmap("main_bg");
		eventStartBreedingInnerBgBitmap = tm.getNonCachedBitmap("internal_bg");
		eventStartBreedingInnerLayoutBitmap = tm.getNonCachedBitmap("bottom_box_bg_big");
		eventStartBreedingButtonBitmap = tm.getNonCachedBitmap("catch_btn");
		
		
		eventStartBreedingMainBg.setBackgroundDrawable(new BitmapDrawable(eventStartBreedingMainBgBitmap));
		eventStartBreedingInnerBg.setBackgroundDrawable(new BitmapDrawable(eventStartBreedingInnerBgBitmap));
		eventStartBreedingInnerLayout.setBackgroundDrawable(new BitmapDrawable(eventStartBreedingInnerLayoutBitmap));
		startBreedingButton.setBackgroundDrawable(new BitmapDrawable(eventStartBreedingButtonBitmap));
		
		
		ImageView imageView = (ImageView) startBreedingView.findViewById(R.id.thumbnailImage);
		ProgressBar progressBar = (ProgressBar) startBreedingView.findViewById(R.id.loading);
		ImageView infoImageView = (ImageView) startBreedingView.findViewById(R.id.infoImage);
		infoImageView.setVisibility(View.GONE);
		// The thumbnail loads asynchronously; the listener is given the image view and the
		// progress spinner to update.
		Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(imageView, progressBar, 0), virtualItem);

		startBreedingHeadingText.setText("Yay! you caught a " + eManager.getSecondEventFish().getName());
		startBreedingFishText.setText(virtualItem.getName());
		startBreedingButton.setEnabled(true);
		startBreedingButton.setOnClickListener(eventStartBreedClickListener);
		eventPopupDialog.setContentView(startBreedingView);
	}
	
	/**
	 * Repeats the try-limit check and, if a try is allowed, starts the animation plus a worker
	 * thread whose result reaches handler.
	 */
	private void showCatchScreen() {
		EventAttractionItem attraction = EventManager.getInstance().getMostAttractiveAttraction();
		if (!EventManager.getInstance().canCatchSecondEventFish() && !EventManager.getInstance().hasCompletedAttractionItem(attraction)) {
			showTryExpiredScreen();        					
		} else {
			startCatchFishAnimation();
			new Thread() {

				public void run() {
					try {
						// 3000 ms matches the CatchAnimation length, so the result screen replaces
						// the main screen about when the animation ends.
						Thread.sleep(3000);
					} catch (InterruptedException e) {		    						
						// An interrupt only shortens the wait; the outcome is still computed and
						// posted.
						GapiLog.e("EventCatchFish(Thread)", e);
						e.printStackTrace();
					}
					EventManager.getInstance().setEventTutorialDone();
					Message msg = new Message();
					// catchOtherEventFish decides the outcome on this worker thread; the result
					// goes through handler instead of changing views directly from here.
					if (EventManager.getInstance().catchOtherEventFish()) {
						msg.obj = new Integer(0);
						handler.sendMessage(msg);
					} else {
						msg.obj = new Integer(1);
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Builds the list of attraction items that raise the catch chance; it is reached from the
	 * main, retry and expired screens.
	 */
	private void showChanceScreen() {
		setIncreaseChanceView();
		// Rebinds the shared download overlay to this screen, so row purchases show progress here.
		downloader = (RelativeLayout) increaseChanceView.findViewById(R.id.Downloader);
		downloadingText = (TextView) increaseChanceView.findViewById(R.id.TextView01);
		
		chanceHeadingText = (TextView) increaseChanceView.findViewById(R.id.chanceHeadingText);
		increaseChanceMainBg = (RelativeLayout)increaseChanceView.findViewById(R.id.increaseChanceMainBG);
		increaseChanceInnerBg = (RelativeLayout)increaseChanceView.findViewById(R.id.listbg);
		increaseChanceListLayout = (RelativeLayout)increaseChanceView.findViewById(R.id.listLayout);

		new GameUIManager().setTypeFace(chanceHeadingText,15);
		chanceHeadingText.setPadding(0, 15, 0, 15);
		
		TextureManager tm = TextureManager.getInstance();
		
		
		// Releases the previous visit's bitmaps before loading fresh uncached copies.
		tm.unRegisterBitmap(chanceHeadingTextBitmap);
		tm.unRegisterBitmap(increaseChanceMainBgBitmap);
		tm.unRegisterBitmap(increaseChanceInnerBgBitmap);
		tm.unRegisterBitmap(increaseChanceListLayoutBitmap);
		
		
		chanceHeadingTextBitmap = tm.getNonCachedBitmap("tableheader_bg");
		increaseChanceMainBgBitmap = tm.getNonCachedBitmap("main_bg");
		increaseChanceInnerBgBitmap = tm.getNonCachedBitmap("internal_bg");
		increaseChanceListLayoutBitmap = tm.getNonCachedBitmap("rewardtableview_bg");
		
		
		chanceHeadingText.setBackgroundDrawable(new BitmapDrawable(chanceHeadingTextBitmap));
		increaseChanceMainBg.setBackgroundDrawable(new BitmapDrawable(increaseChanceMainBgBitmap));
		increaseChanceInnerBg.setBackgroundDrawable(new BitmapDrawable(increaseChanceInnerBgBitmap));
		increaseChanceListLayout.setBackgroundDrawable(new BitmapDrawable(increaseChanceListLayoutBitmap));
		
		 closeBtn = (Button)increaseChanceView.findViewById(R.id.closebtn);
		 closeBtn.setOnClickListener(closeClickListener);
		 
		 chanceList=(ListView)increaseChanceView.findViewById(R.id.increaseChanceList);
		 ArrayList<EventAttractionItem> attractionItems = eventData.getAttractionItems();
		 chanceHeadingText.setText("Increase your chances to catch " + EventManager.getInstance().getSecondEventFish().getName());
		 // A new adapter is built on every visit, so completed or changed attraction states are
		 // re-read from EventManager when rows are drawn.
		 chanceList.setAdapter(new IncreasChanceAdapter(attractionItems));
		 eventPopupDialog.setContentView(increaseChanceView);
	}

	/**
	 * Shown after a miss while tries remain or the limit is lifted; both buttons are re-enabled
	 * here because the retry listener disables them on press.
	 */
	private void showRetryScreen() {
		setRetryScreenView();
		closeBtn = (Button) retryScreenView.findViewById(R.id.closebtn);
		closeBtn.setOnClickListener(closeClickListener);
		textHeading = (TextView) retryScreenView.findViewById(R.id.headingText);
		
		eventRetryCatchFishMainBg = (RelativeLayout) retryScreenView.findViewById(R.id.retryCatchFishMainBg);
		eventRetryCatchFishInnerBg = (RelativeLayout) retryScreenView.findViewById(R.id.catchTryScreen);
		eventRetryCatchFishUncaught = (ImageView) retryScreenView.findViewById(R.id.imageUnCatch);
		
		
		 tryAgainButton = (Button) retryScreenView.findViewById(R.id.tryAgainButton);
		 increaseChanceButton = (Button) retryScreenView.findViewById(R.id.increaseChanceButton);
		 
		 TextureManager tm = TextureManager.getInstance();
		 
		 // Releases the previous visit's bitmaps before new copies are loaded.
		 tm.unRegisterBitmap(eventRetryCatchFishMainBgBitmap);
		 tm.unRegisterBitmap(eventRetryCatchFishInnerBgBitmap);
		 tm.unRegisterBitmap(eventRetryCatchFishUncaughtBitmap);
		 tm.unRegisterBitmap(eventRetryCatchFishRetryBitmap);
		 tm.unRegisterBitmap(eventRetryCatchFishIncreaseBitmap);
		 
		 eventRetryCatchFishMainBgBitmap = tm.getNonCachedBitmap("main_bg");
		 eventRetryCatchFishInnerBgBitmap = tm.getNonCachedBitmap("internal_bg");
		 eventRetryCatchFishUncaughtBitmap = tm.getNonCachedBitmap("fishing_net_bg");
		 eventRetryCatchFishRetryBitmap = tm.getNonCachedBitmap("try_again_btn");
		 eventRetryCatchFishIncreaseBitmap = tm.getNonCachedBitmap("increase_btn");
		 
		 tryAgainButton.setBackgroundDrawable(new BitmapDrawable(eventRetryCatchFishRetryBitmap));
		 increaseChanceButton.setBackgroundDrawable(new BitmapDrawable(eventRetryCatchFishIncreaseBitmap));
		 
		 eventRetryCatchFishMainBg.setBackgroundDrawable(new BitmapDrawable(eventRetryCatchFishMainBgBitmap));
		 eventRetryCatchFishInnerBg.setBackgroundDrawable(new BitmapDrawable(eventRetryCatchFishInnerBgBitmap));
		 eventRetryCatchFishUncaught.setBackgroundDrawable(new BitmapDrawable(eventRetryCatchFishUncaughtBitmap));
		 
		 new GameUIManager().setTypeFace(textHeading,15);
		 EventManager eManager = EventManager.getInstance();
		 EventAttractionItem attraction = eManager.getMostAttractiveAttraction();
		 // The heading reports unlimited chances when the most attractive attraction is completed,
		 // and otherwise the remaining-tries text from EventManager.
		 if (eManager.hasCompletedAttractionItem(attraction))
			 textHeading.setText("" + eManager.getSecondEventFish().getName() + " broke the net before you could catch it!" + " (You Have Unlimited Chances)");
		 else
			 textHeading.setText("" + eManager.getSecondEventFish().getName() + " broke the net before you could catch it!" + " (Chances consumed " + eManager.getRemainingTriesString());
		 
		 new GameUIManager().setTypeFace(tryAgainButton,15);
		 new GameUIManager().setTypeFace(increaseChanceButton,15);
		 tryAgainButton.setEnabled(true);
		 increaseChanceButton.setEnabled(true);
		 tryAgainButton.setOnClickListener(eventRetryClickListener);
		 increaseChanceButton.setOnClickListener(eventRetryClickListener);
		 eventPopupDialog.setContentView(retryScreenView);
	}
	
	/**
	 * Shown when no try is allowed; it states the wait until the next chance and offers the
	 * increase-chance list through tryUsageButton.
	 */
	private void showTryExpiredScreen() {
		setEventTryExpiredView();
		closeBtn = (Button)tryExpiredView.findViewById(R.id.closebtn);
		closeBtn.setOnClickListener(closeClickListener);
		tryUsageHeadingText = (TextView) tryExpiredView.findViewById(R.id.tryUsageHeadingText);
		tryUsageTimeText = (TextView) tryExpiredView.findViewById(R.id.tryUsageTimeText);
		tryUsageTimeText.setText("Come back and try again after " + EventManager.getInstance().getRemainingTimeToCatchString());
		tryUsageButton = (Button) tryExpiredView.findViewById(R.id.tryUsageButton);
		tryUsageButton.setOnClickListener(eventRetryExpireClickListener);
		tryUsageTipText = (TextView) tryExpiredView.findViewById(R.id.tryUsageTipText);
		
		eventTryExpiredMainBg = (RelativeLayout) tryExpiredView.findViewById(R.id.eventTryExpiredMainBg);
		eventTryExpiredInnerBg = (RelativeLayout) tryExpiredView.findViewById(R.id.tryUsageLayout);
		TextureManager tm = TextureManager.getInstance();
		
		// Drops the bitmaps from a previous visit before reloading.
		tm.unRegisterBitmap(eventTryExpiredMainBgBitmap);
		tm.unRegisterBitmap(eventTryExpiredInnerBgBitmap);
		eventTryExpiredMainBgBitmap = tm.getNonCachedBitmap("main_bg");
		eventTryExpiredInnerBgBitmap = tm.getNonCachedBitmap("internal_bg");
		
		eventTryExpiredMainBg.setBackgroundDrawable(new BitmapDrawable(eventTryExpiredMainBgBitmap));
		eventTryExpiredInnerBg.setBackgroundDrawable(new BitmapDrawable(eventTryExpiredInnerBgBitmap));
		// Assumes a most attractive attraction exists, since its item name is read without a
		// check.
		tryUsageTipText.setText("Tip! Purchasing " + EventManager.getInstance().getMostAttractiveAttraction().getAttractionVirtualItem().getName() + " give you unlimited chances to catch");
		eventPopupDialog.setContentView(tryExpiredView);
		 new GameUIManager().setTypeFace(tryUsageButton,16);
		 new GameUIManager().setTypeFace(tryUsageHeadingText,16);
		 new GameUIManager().setTypeFace(tryUsageTimeText,16);
		 new GameUIManager().setTypeFace(tryUsageTipText,16);
	}
	
	
	
	
	//Event start animation on catch fish.
	private void startCatchFishAnimation(){
		catchFishBg.setVisibility(View.VISIBLE);
		catchFishAnim.setVisibility(View.VISIBLE);
		// The catch button stays disabled until CatchAnimation.onFinish, which blocks a second
		// attempt during the animation.
		catchButton.setEnabled(false);
		// Switches back to the main view because a retry press arrives while the retry screen is
		// the dialog content.
		eventPopupDialog.setContentView(mainView);
		// The length must stay in step with the 3000 ms sleep in showCatchScreen so the animation
		// ends as the result arrives.
		new CatchAnimation(3000, 310).start();

	}

	//Event on dismiss
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Undoes the DisableAllOperations call made in show.
		TapFishActivity.getActivity().EnableAllOperations();
		TextureManager tm =TextureManager.getInstance(); 
		// Cleanup is split into one try block per screen: a screen never opened leaves its fields
		// null, and the resulting exception skips only that block. For example, if the chance
		// screen was never shown, the second block fails, but the expired, breeding and retry
		// blocks still run.
		try{
			// Drawables are detached before their bitmaps are unregistered, so no view keeps
			// drawing a released bitmap.
			mainView.setBackgroundDrawable(null);
			catchFishLayout.setBackgroundDrawable(null);
			
			chanceButton.setBackgroundDrawable(null);
			catchButton.setBackgroundDrawable(null);
			infoButton.setBackgroundDrawable(null);
			catchFishBg.setBackgroundDrawable(null);
			catchFishAnim.setImageBitmap(null);
			tm.unRegisterBitmap(bMainView);
			tm.unRegisterBitmap(bCatchFishLayout);
			tm.unRegisterBitmap(bCatchButton);
			tm.unRegisterBitmap(bInfoButton);
			tm.unRegisterBitmap(bChanceButton);
			tm.unRegisterBitmap(bCatchFishAnimationBg);
			tm.unRegisterBitmap(catchFishBitmap);
			
			bMainView=null;
			bCatchFishLayout=null;
			bCatchButton =null;
			bInfoButton =null;
			bChanceButton =null;
			bCatchFishAnimationBg=null;
			catchFishBitmap =null;
			
			
		}catch(Exception e)
		{
			GapiLog.e("onDismiss(CatchAnimation)", e);
		}
		
		
		
		try{
		chanceHeadingText.setBackgroundDrawable(null);
		increaseChanceMainBg.setBackgroundDrawable(null);
		increaseChanceInnerBg.setBackgroundDrawable(null);
		increaseChanceListLayout.setBackgroundDrawable(null);
		// Releases the cached row textures used by IncreasChanceAdapter by name.
		tm.releaseCachedResource("cell_bg");
		tm.releaseCachedResource("buy");
		tm.releaseCachedResource("buy_disable");
		tm.unRegisterBitmap(chanceHeadingTextBitmap);
		tm.unRegisterBitmap(increaseChanceMainBgBitmap);
		tm.unRegisterBitmap(increaseChanceInnerBgBitmap);
		tm.unRegisterBitmap(increaseChanceListLayoutBitmap);
		
		chanceHeadingTextBitmap = null;
		increaseChanceMainBgBitmap = null;
		increaseChanceInnerBgBitmap = null;
		increaseChanceListLayoutBitmap = null;
		}catch(Exception e){
		GapiLog.e("onDismiss(CatchAnimation)", e);
		}
		
		try{
		eventTryExpiredMainBg.setBackgroundDrawable(null);
		eventTryExpiredInnerBg.setBackgroundDrawable(null);
		
		tm.unRegisterBitmap(eventTryExpiredMainBgBitmap);
		tm.unRegisterBitmap(eventTryExpiredInnerBgBitmap);
		
		eventTryExpiredMainBgBitmap = null;
		eventTryExpiredInnerBgBitmap =null;
		}catch(Exception e){
		GapiLog.e("onDismiss(CatchAnimation)", e);
		}
		
		
		try{
		startBreedingButton.setBackgroundDrawable(null);
		eventStartBreedingMainBg.setBackgroundDrawable(null);
		eventStartBreedingInnerBg.setBackgroundDrawable(null);
		eventStartBreedingInnerLayout.setBackgroundDrawable(null);
		
		tm.unRegisterBitmap(eventStartBreedingMainBgBitmap);
		tm.unRegisterBitmap(eventStartBreedingInnerBgBitmap);
		tm.unRegisterBitmap(eventStartBreedingInnerLayoutBitmap);
		tm.unRegisterBitmap(eventStartBreedingButtonBitmap);
		
		
		eventStartBreedingMainBgBitmap = null;
		eventStartBreedingInnerBgBitmap = null;
		eventStartBreedingInnerLayoutBitmap = null;
		eventStartBreedingButtonBitmap = null;
		}catch(Exception e){
			GapiLog.e("onDismiss(CatchAnimation)", e);
		}
		
		
		try{
		tryAgainButton.setBackgroundDrawable(null);
		increaseChanceButton.setBackgroundDrawable(null);
		eventRetryCatchFishMainBg.setBackgroundDrawable(null);
		eventRetryCatchFishInnerBg.setBackgroundDrawable(null);
		eventRetryCatchFishUncaught.setBackgroundDrawable(null);
		
		
		tm.unRegisterBitmap(eventRetryCatchFishRetryBitmap);
		tm.unRegisterBitmap(eventRetryCatchFishMainBgBitmap);
		tm.unRegisterBitmap(eventRetryCatchFishInnerBgBitmap);
		tm.unRegisterBitmap(eventRetryCatchFishUncaughtBitmap);
		tm.unRegisterBitmap(eventRetryCatchFishIncreaseBitmap);
		
		
		eventRetryCatchFishRetryBitmap = null;
		eventRetryCatchFishMainBgBitmap = null;
		eventRetryCatchFishInnerBgBitmap = null;
		eventRetryCatchFishUncaughtBitmap = null;
		eventRetryCatchFishIncreaseBitmap = null;
		
		}catch(Exception e){
			GapiLog.e("onDismiss(CatchAnimation)", e);
		}
		
		
		// The superclass handler runs last, after every screen's bitmaps have been released.
		super.onDismiss(dialog);
	}
	
	
	@Override
	public void show()  {
		
		// Requests garbage collection before the main screen's uncached bitmaps are loaded.
		System.gc();
		TapFishActivity.getActivity().DisableAllOperations();
		// Order matters: overlays are hidden, then intiliaze binds the views, then the bitmaps are
		// attached to those views, and only then is the dialog shown.
		clearScreen();
		intiliaze();
		initializeBitmapsForMainScreen(); 
		super.show();
	}
	
	View.OnClickListener eventButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Both chance buttons open the same list; both are disabled so a double press cannot
			// switch the screen twice.
			if( (id == chanceButton.getId()) || (id == chanceButtonOver.getId())) {
				chanceButton.setEnabled(false);
				chanceButtonOver.setEnabled(false);
				showChanceScreen();				
			} else if (id == catchButton.getId()) {
				// Disabled at once; the catch path enables it again in CatchAnimation.onFinish.
				// The same limit check also runs inside showCatchScreen.
				catchButton.setEnabled(false);
				EventAttractionItem attraction = EventManager.getInstance().getMostAttractiveAttraction();
				if (!EventManager.getInstance().canCatchSecondEventFish() && !EventManager.getInstance().hasCompletedAttractionItem(attraction)) {
					showTryExpiredScreen();        					
				} else {
					showCatchScreen();						
				}
			} else if (id == infoButton.getId()) {
				// The help page address comes from the remote config attribute "eventUrl"; a null
				// or blank value, or any exception while reading it, falls back to the built-in
				// help page.
				String url = "";
				try {
					GapiConfig gapi = GapiConfig.getInstance();
					url = gapi.responseObject.getCustomAttributesMap().get("eventUrl");
					if (url == null) {
						url = "http://tapfishandroidservice.appspot.com/help/fish_event.html";
					} else if (url.trim().length() == 0) {
						url = "http://tapfishandroidservice.appspot.com/help/fish_event.html";
					}
				} catch (Exception e) {
					GapiLog.e("eventButtonClickListener(EventCatchFish)", e);
					url =  "http://tapfishandroidservice.appspot.com/help/fish_event.html";
				}
				TapFishHelp.getInstance().show(url, "Event Help");
			}
		}
	};
	
	View.OnClickListener eventRetryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both buttons are disabled before the switch, so a second press cannot start two
			// catches; showRetryScreen enables them again.
			tryAgainButton.setEnabled(false);
			increaseChanceButton.setEnabled(false);
			int id = v.getId();
			if (id == increaseChanceButton.getId()) {
				showChanceScreen();				
			} else if (id == tryAgainButton.getId()) {
				showCatchScreen();
			}
		}

	};

	View.OnClickListener eventRetryExpireClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// The only button wired to this listener, so any press opens the increase-chance list.
			if (id == tryUsageButton.getId()) {
				showChanceScreen();
			}
		}
	};

	View.OnClickListener eventStartBreedClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == startBreedingButton.getId()) {
				// Recorded so the store hooks can enable the button again if the download fails or
				// is cancelled.
				downloadView = startBreedingButton;
				downloadView.setEnabled(false);
				downloadingText.setText("Downloading.....");
				downloader.setVisibility(View.VISIBLE);
				StoreVirtualItem virtualItem = EventManager.getInstance().getSecondEventFish();
				if (virtualItem != null) {
					// An empty path means the fish's package is not stored yet: the analytics
					// event is logged and a download starts. Otherwise the listener's success step
					// runs at once with the existing path.
					if (virtualItem.getPath().equals("")) {
						logFlurryEventBreedingFestivalCatchParentTwo(virtualItem);
						Gapi.getInstance().storeItemPath(new TapFishStoreItemZipListener(virtualItem, true, true), virtualItem);
					} else {
						TapFishStoreItemZipListener listener = new TapFishStoreItemZipListener(virtualItem, true, null);
						listener.onSuccess(virtualItem, virtualItem.getPath());
					}
				}
			}
		}
	};
	
	
	
	/**
	 * Success needs no extra work here; downloadView is left disabled.
	 */
	@Override
	protected void storeItemOnSuccess() {
		//no need do anything
	}

	@Override
	protected void storeItemOnCancel() {
		// A cancelled download gives the button back before the superclass handling runs.
		if (downloadView != null) {
			downloadView.setEnabled(true);
		}
		
		super.storeItemOnCancel();
	}
	
	
	@Override
	protected void storeItemOnFail() {
		// A failed download gives the button back so the player can retry.
		if (downloadView != null) {
			downloadView.setEnabled(true);
		}
		
		super.storeItemOnFail();
	}

	@Override
	protected void storeItemOnDownoadingStart() {
		// Keeps the pressed button disabled while the download runs.
		if (downloadView != null) {
			downloadView.setEnabled(false);
		}
	}
	
	
	
}
