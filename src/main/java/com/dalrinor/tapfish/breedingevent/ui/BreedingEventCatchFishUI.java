/*
 * Runs the breeding-event "catch fish" dialog, where the player picks a net to catch a target fish
 * swimming in an animated tank. show() fills in the target thumbnail and rebuilds the list of
 * nets, and loadTank() builds the tank model: a background, a layer of randomly swimming fish
 * sprites and a net layer. Tapping a net opens the trap dialog, and confirming asks
 * TFBreedingEventHandler for the resulting fish, then plays the net animation. The listeners
 * behind showCatchFishAlert() then charge for the net, log to Flurry, grant the fish, and either
 * close the dialog or refill the tank. The actionsEnabled flag, set only through actionOnUI,
 * blocks taps while a step is in progress, and per-net timers switch labels to "Free".
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoListener;
import com.dalrinor.tapfish.breedingevent.TFAwardAlertDialog;
import com.dalrinor.tapfish.breedingevent.TextViewTimer;
import com.dalrinor.tapfish.trainingevent.ITextViewTimerListener;
import com.dalrinor.tapfish.breedingevent.TrapDialogListener;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.ItemInfoPopUp;
import com.dalrinor.tapfish.popup.store.StoreController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * One instance serves as click, key and dismiss listener for its own dialog and as the callback
 * for every net timer.
 */
public class BreedingEventCatchFishUI implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener, ITextViewTimerListener{
	
	/**
	 * Created lazily by getInstance and dropped by onDestroy.
	 */
	private static BreedingEventCatchFishUI instance = null;
	/**
	 * The single Dialog reused across every show and hide; the constructor registers this object
	 * as its key and dismiss listener.
	 */
	private	Dialog 								catchFishDialog = null;
	private View                               view = null;
	private LayoutInflater 						layoutInflater = null;
	private Button	 							closeButton = null;
	private TextView 							targetFishText = null;
	private ImageView  							targetFishImage = null;
	private ImageView							targetFishInfo = null;

	private ProgressBar 						targetFishProgressBar = null;
	private LinearLayout						netListLayout = null;
	/**
	 * Thumbnail cache keyed by item, filled by setBitmap and emptied in onDismiss.
	 */
	private HashMap<StoreVirtualItem, Bitmap>   bitmaps = null;
	private BreedingEventFishTankSurface	    fishTank = null;
	private StoreVirtualItem					targetFish = null;
	/**
	 * Seeded from the clock; drives start points, swim paths, frame durations and speeds.
	 */
	private Random 								random  = new Random(System.currentTimeMillis());
	/**
	 * Tank size in pixels; these defaults hold only until show, loadTank or getRandomAnimation
	 * copy in the surface size.
	 */
	private float                               width = 480;
	private float                               height = 320;
	/**
	 * True when the handler returned a fish for the last confirmed net, false when it returned
	 * null.
	 */
	private boolean							    fishCaught = false;
	/**
	 * The fish the handler returned, or the target when it returned null; it drives the net
	 * animation, the alert and the reward.
	 */
	private StoreVirtualItem					resultentFish = null;
	private Bitmap								caughtFishAlertBitmap = null;
	/**
	 * Net from the last confirmed use, read later by the price deduction and by updateFlurry.
	 */
	private TFBreedingEventTrapItem  			usedTrapItem = null;

	/**
	 * Assigned only in loadTank, so loadTank must have run before a net is confirmed.
	 */
	private NetLayer                            netLAyer = null;
	private Layer                              fishLayer = null;
	/**
	 * One timer per net, recreated on each show, so timers from an earlier show are no longer
	 * reachable through the map.
	 */
	private HashMap<TFBreedingEventTrapItem, TextViewTimer> timers = null;
	/**
	 * Checked by the net and preview listeners; net rows are gated by this flag rather than by
	 * setEnabled on each row.
	 */
	private boolean                             actionsEnabled = true;
	public ProgressBar							tankProgress = null;
	
	/**
	 * Inflates and scales the layout, looks up its views, and wraps it in the dialog;
	 * BaseActivity.getContext() must be an Activity because of the cast.
	 */
	private BreedingEventCatchFishUI()
	{
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.breedingevent_catch_fish, (ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.game));
		ViewFactory.getInstance().scaleView(view);
		closeButton = (Button) view.findViewById(R.id.breedingEventCatchFishClosebutton);
		targetFishText = (TextView) view.findViewById(R.id.breedingEventTargetFishText);
		targetFishImage = (ImageView) view.findViewById(R.id.thumbnailImage);
		targetFishInfo = (ImageView) view.findViewById(R.id.infoImage);
		targetFishProgressBar = (ProgressBar ) view.findViewById(R.id.loading);
		tankProgress = (ProgressBar ) view.findViewById(R.id.tankProgress);

		netListLayout = (LinearLayout) view.findViewById(R.id.breedingEventNetListLayout);
		fishTank  = (BreedingEventFishTankSurface) view.findViewById(R.id.breedingEventFishTank);
		
		new GameUIManager().setTypeFace(targetFishText, Typeface.NORMAL);
		// Both spinners start hidden; show hides tankProgress again each time.
		targetFishProgressBar.setVisibility(View.GONE);
		tankProgress.setVisibility(View.GONE);
		
		closeButton.setOnClickListener(this);
		// The info icon first routes to onClick, where it only re-enables the UI; show later
		// replaces this with previewListener.
		targetFishInfo.setOnClickListener(this);
		
		targetFishText.setDrawingCacheEnabled(false);
		targetFishImage.setDrawingCacheEnabled(false);
	    targetFishInfo.setDrawingCacheEnabled(false);
		
	    bitmaps = new HashMap<StoreVirtualItem, Bitmap>();
		catchFishDialog = new Dialog(BaseActivity.getContext(), R.style.preview_no_animation);
		catchFishDialog.setContentView(view);
		catchFishDialog.setOnKeyListener(this);
		catchFishDialog.setOnDismissListener(this);
	}
	
	/**
	 * Sets the gate flag and the enabled state of the close button, info icon and net list
	 * container together, so they never disagree.
	 */
	private void actionOnUI(boolean flag)
	{
    	actionsEnabled = flag;
    	closeButton.setEnabled(flag);
		targetFishInfo.setEnabled(flag);
		netListLayout.setEnabled(flag);
	}
	
	
	/**
	 * Grants the fish through TapFishUtil.claimReward with fixed flags.
	 */
	private void addFish(StoreVirtualItem vitem)
	{
		TapFishUtil.claimReward(vitem, false, true, true, false);
	}
	
	/**
	 * Adds one sprite per required event fish, so getDesiredFish can later find a fish by item
	 * identity. Each sprite starts at a random point on frame "1" and immediately begins a random
	 * swim.
	 */
	private void addFishes(Layer fishLayer)
	{
		
		// The null argument is passed through to the handler as is.
		ArrayList<StoreVirtualItem> fishes = TFBreedingEventHandler.getInstance().getRequiredFishVItemsArrayForEventItem(null);
		
		for(int i=0; i< fishes.size(); i++)
		{
			StoreVirtualItem vItem = fishes.get(i);
			if(vItem != null)
			{
				 // Items without all three frames are skipped because getMovingAnimation later
				 // loads frames 1 to 3 for every fish.
				 if(!TextureManager.getInstance().isAllBitmapsExists(vItem, "1", "2", "3"))
				     continue;
					
				Point startPoint = getRandomStartPoint();
				FishSprite fishSprite = new FishSprite(TextureManager.getInstance().getBitmap(vItem, "1"), startPoint.x, startPoint.y, 0);
				fishSprite.setAnchor(0);
				fishSprite.virtualItem = vItem;
				TranslateAnimation animation = getRandomAnimation(fishSprite);
				fishSprite.startAnimation(animation);		
				fishLayer.add(fishSprite);	
			}
		}
	}
	
	/**
	 * Linear search of the fish layer by reference equality, assuming every child is a FishSprite.
	 * With no match it returns the last sprite examined, or null for an empty layer; on an
	 * exception it logs and returns whatever was last assigned.
	 */
	private Sprite getDesiredFish(StoreVirtualItem vItem)
	{
		Sprite fishSprite = null;
		try{
			 ArrayList<GameHandler> fishes = fishLayer.getChildren();
			 for(int i=0; i< fishes.size(); i++)
			 {
				 fishSprite = (FishSprite) fishes.get(i); 
				 if(((FishSprite) fishSprite).virtualItem == vItem)
				 {
					 return fishSprite;
				 }
			}
		}catch(Exception e)
		{
			GapiLog.e("BreedingEventCathFishUI", e);
		}

		return fishSprite;
	}
	
	/**
	 * The first call builds the dialog against the current BaseActivity context.
	 */
	public static BreedingEventCatchFishUI getInstance() {
		if (instance == null) {
			instance = new BreedingEventCatchFishUI();
		}
		return instance;
	}
	
	/**
	 * Keeps a 70-pixel margin on every side; with the 480x320 defaults, x falls in 70..409 and y
	 * in 70..249. nextInt needs a positive bound, so width and height must exceed 140.
	 */
	private Point getRandomStartPoint()
	{
		Point p = new Point();
		p.x = 70 + random.nextInt((int)(width - 140)); 
		p.y = 70 + random.nextInt((int)(height - 140)); 
		return p;
	}


	/**
	 * Clears only the static reference so the next getInstance rebuilds against a fresh context;
	 * it does not dismiss the dialog.
	 */
	public static void onDestroy() {
		instance = null;
	}

	/**
	 * Returns the cached bitmap unless it is missing or recycled, in which case it loads a
	 * non-cached one of the given type and caches it. A null imageView just fills the cache.
	 */
	private void setBitmap(StoreVirtualItem vItem, ImageView imageView, String type)
	{
		Bitmap bitmap  = bitmaps.get(vItem);
		
		if(bitmap == null  || bitmap.isRecycled() )
		{
			bitmap = TextureManager.getInstance().getNonCachedBitmap(vItem, type);
			bitmaps.put(vItem, bitmap);
		}
		
		if(imageView != null)
		{
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds one row per net. The thumbnail, text, button and row view all carry the trap item
	 * as their tag, so useTrapClickListener and the lookup in onYes can find the net again.
	 */
	private void showExistingNets(ArrayList<TFBreedingEventTrapItem> trapItems)
	{
		netListLayout.removeAllViews();
		
		LayoutInflater inflater =(LayoutInflater)BaseActivity.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		
		for(int i=0; i< trapItems.size(); i++)
		{
			TFBreedingEventTrapItem trapItem = trapItems.get(i); 
			StoreVirtualItem vItem = trapItem.trapItem;
			
			View view = inflater.inflate(R.layout.breedingevent_net_container, null);
			ViewFactory.getInstance().scaleView(view);
			
			ImageView thumbnailImage = (ImageView) view.findViewById(R.id.thumbnailImage);
			ImageView topRightImage = (ImageView) view.findViewById(R.id.breedingEventTopLeftImage);
			ImageView bottomRightImage = (ImageView) view.findViewById(R.id.breedingEventBottomRightImage);

			TextView netText = (TextView) view.findViewById(R.id.breedingEventNetText); 
			Button useButton = (Button ) view.findViewById(R.id.breedingEventUseNetButton);
			ProgressBar progressBar = (ProgressBar ) view.findViewById(R.id.loading);
			RelativeLayout buttonLayout = (RelativeLayout ) view.findViewById(R.id.innerLayout);
				
			BitmapDrawable drawable = new BitmapDrawable(TextureManager.getInstance().getBitmap("breedingevent_net_bg"));
			buttonLayout.setBackgroundDrawable(drawable);
			
			progressBar.setVisibility(View.GONE);
			setBitmap(vItem, thumbnailImage, "2");
			
			thumbnailImage.setTag(trapItem);	
			thumbnailImage.setOnClickListener(useTrapClickListener);

			// The casts drop any fractional price before the zero checks.
			long coins = (long) vItem.getCoins();
			long bucks = (long) vItem.getBucks();
			bottomRightImage.setVisibility(View.VISIBLE);
			
			// Coins win when both prices are positive; for example coins 0 and bucks 5 shows the
			// bucks badge, and zero for both hides the badge.
			if(coins == 0 && bucks == 0)
			{
				bottomRightImage.setVisibility(View.GONE);
			}
			else if(coins  > 0)
			{
				bottomRightImage.setImageBitmap(TextureManager.getInstance().getBitmap("coins"));
			}
			else 
				bottomRightImage.setImageBitmap(TextureManager.getInstance().getBitmap("bucks"));
			
			// A net with freeAfterTime above zero shows the "Free" text and hides both the Select
			// button and the price badge, overriding the badge chosen above.
			if(trapItem.freeAfterTime > 0)
			{
				netText.setVisibility(View.VISIBLE);
				useButton.setVisibility(View.GONE);
				bottomRightImage.setVisibility(View.GONE);
				netText.setText("Free");
			}
			else
			{
				useButton.setVisibility(View.VISIBLE);
				netText.setVisibility(View.GONE);
				useButton.setText("Select");
			}
			
			// Any active bucket other than "default", compared case-insensitively, adds the sale
			// flag.
			if(!vItem.getActiveBucket().equalsIgnoreCase("default"))
			{
				topRightImage.setImageBitmap(TextureManager.getInstance().getBitmap("flagsale"));
				topRightImage.setVisibility(View.VISIBLE);
			}
			
			netText.setTag(trapItem);
			useButton.setTag(trapItem);
			
			netText.setOnClickListener(useTrapClickListener);
			useButton.setOnClickListener(useTrapClickListener);

			GameUIManager manager = new GameUIManager();

			manager.setTypeFace(netText, Typeface.NORMAL);
			useButton.setTypeface(manager.getFontTypeFace(), Typeface.NORMAL);

			view.setTag(trapItem);
			netListLayout.addView(view);
			// Needs the timers map, which show creates before it calls this method.
			startTimerForFreeTrapItem(netText, trapItem);
		}
	}
	
	/**
	 * Logs how the net was paid for, by checking bucks, then coins, then treating it as free, and
	 * then logs a miss when caught is 0 or a capture carrying fishId otherwise. A bucks or coins
	 * net also logs a purchase event with the price cast to int. usedTrapItem and the current
	 * event item must both be set.
	 */
	private void updateFlurry(int caught, String fishId)
	{
		TFBreedingEventStoreItem eventItem = TFBreedingEventHandler.getInstance().getCurrentEventItem();
		
		if(usedTrapItem.trapItem.getBucks() > 0)
		{
			FlurryHandler.logFlurryEventBreedingEventAction(eventItem.getObjectId(), eventItem.getEventName(),
					TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeUseTrapWithBucks),
					TapFishConstant.kEventActionType.kEventActionTypeUseTrapWithBucks.num, usedTrapItem.trapItem.getVisible_id() + "");
			FlurryHandler.logFlurryEventBuyEventBucksItem(eventItem.getObjectId(), eventItem.getEventName(), (int) usedTrapItem.trapItem.getBucks(),
					usedTrapItem.trapItem.getName(), usedTrapItem.trapItem.getStoreVisibleId(),
					usedTrapItem.trapItem.getCategorVisibleId(), usedTrapItem.trapItem.getVisible_id());
		}
		else if(usedTrapItem.trapItem.getCoins() > 0)
		{
			FlurryHandler.logFlurryEventBreedingEventAction(eventItem.getObjectId(), eventItem.getEventName(),
					TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeUseTrapWithCoins),
					TapFishConstant.kEventActionType.kEventActionTypeUseTrapWithCoins.num, usedTrapItem.trapItem.getVisible_id() + "");
			FlurryHandler.logFlurryEventBuyEventCoinItem(eventItem.getObjectId(), eventItem.getEventName(), (int) usedTrapItem.trapItem.getCoins(),
					usedTrapItem.trapItem.getName(), usedTrapItem.trapItem.getStoreVisibleId(),
					usedTrapItem.trapItem.getCategorVisibleId(), usedTrapItem.trapItem.getVisible_id());
		}
		else
		{
			FlurryHandler.logFlurryEventBreedingEventAction(eventItem.getObjectId(), eventItem.getEventName(),
					TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeUseTrapFree),
					TapFishConstant.kEventActionType.kEventActionTypeUseTrapFree.num, usedTrapItem.trapItem.getVisible_id() + "");
		}
		
		if(caught == 0)
		{
			FlurryHandler.logFlurryEventBreedingEventAction(eventItem.getObjectId(), eventItem.getEventName(),
					TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeMissFish),
					TapFishConstant.kEventActionType.kEventActionTypeMissFish.num, "");
		}
		else
		{
			FlurryHandler.logFlurryEventBreedingEventAction(eventItem.getObjectId(), eventItem.getEventName(),
					TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeCaptureFish),
					TapFishConstant.kEventActionType.kEventActionTypeCaptureFish.num, fishId);
		}
	}
	
	/**
	 * Disables the UI before opening the trap dialog, so a second tap is ignored until onYes or
	 * onNoThanks re-enables it.
	 */
	private View.OnClickListener useTrapClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v)
		{
			if(actionsEnabled)
			{
				actionOnUI(false);
				
				final TFBreedingEventTrapItem trapItem = (TFBreedingEventTrapItem) v.getTag();
				
				BreedingEventTrapDialog.getInstance().show(trapItem, "2", new TrapDialogListener() {

				@Override
				public void onYes( TFBreedingEventTrapItem trapItem)
				{
					// Marks the event as in progress; the alert listeners' onOk and the close
					// button clear it again.
					TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS = true;
			
					usedTrapItem = trapItem;
					resultentFish = TFBreedingEventHandler.getInstance().catchTargetFish(targetFish, trapItem, null);
					fishCaught = true;
					// Example: if the handler returns null, the target is used as the result and
					// fishCaught becomes false, so the net plays on the target's sprite as a miss.
					if( resultentFish == null)
					{
						resultentFish = targetFish;
						fishCaught = false;
					}
					{
						
						// When the net animation is not shown the UI is re-enabled at once;
						// otherwise it stays locked until an alert listener calls
						// actionOnUI(true).
						boolean shown = netLAyer.startAnimation(getDesiredFish(resultentFish), fishCaught, trapItem.trapItem);
						if(!shown ) actionOnUI(true);
						else         actionOnUI(false);
					}
						
					// Finds the row by its tag and restarts its timer, since using the net can
					// change its remaining free time.
					View view = netListLayout.findViewWithTag(trapItem);
					if(view != null)
					{
						TextView netText = (TextView) view.findViewById(R.id.breedingEventNetText); 
					    startTimerForFreeTrapItem(netText, trapItem);
					}
					}

					@Override
						public void onNoThanks()
						{
							actionOnUI(true);
						}
					});
				}
		}
	};
	
	/**
	 * Opens the item info popup for the item in the view's tag and re-enables the UI when the
	 * popup is dismissed.
	 */
	private View.OnClickListener previewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			if(actionsEnabled)
			{
				actionOnUI(false);
				StoreVirtualItem vItem = (StoreVirtualItem) v.getTag();
				PopUpManager.getInstance().show(ItemInfoPopUp.class, vItem, "2", vItem.getName(),
					new ItemInfoListener() {
						@Override
						public void onDismissListener() {
							actionOnUI(true);
						}
						
						@Override
						public void onClickView() {}
						
						@Override
						public void onClickMessage() {}
						
						@Override
						public void onFailure(String msg) {
							// Only an exact case-insensitive "No space left on device" gets the
							// storage message; any other or null message gets the connection
							// message.
							if(msg != null && msg.equalsIgnoreCase("No space left on device") )
							{
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, unableToPreview);
							}
							else
								DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);
						}
				} );	
			}
		}

	};
	
	/**
	 * Only OK has an effect here, hiding the message dialog.
	 */
	private DialogNotificationListener unableToPreview = new DialogNotificationListener () {

		@Override
		public void onClose() {}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onCancel() {}

		@Override
		public void onDismiss() {}
	};	
	
	/**
	 * Dialog.cancel also dismisses, so onDismiss runs its cleanup after this call.
	 */
	public void hide()
	{
		catchFishDialog.cancel();		
	}
	
	/**
	 * Replaces the whole tank model each time: a background stretched to the given size, a freshly
	 * populated fish layer and a new net layer, added in that order. Earlier sprites and their
	 * animations are dropped with the old layers.
	 */
	public void loadTank(int fWidth, int fheight)
	{
		width = fWidth;
		height = fheight;
		
		ModelManager manager = new ModelManager();
		Bitmap bitmap = TextureManager.getInstance().getBitmap("breedingevent_tank_bg");
		Sprite tankBgSprite = new Sprite(bitmap, 0, 0, 0);
		
		if(bitmap != null)
		{
			// Dividing by a float avoids integer division; for example a 240x160 background in a
			// 480x320 tank gets scale 2 on both axes. A null bitmap leaves the sprite unscaled.
			tankBgSprite.setScaleX(fWidth/  (float) (bitmap.getWidth()) );
			tankBgSprite.setScaleY(fheight/ (float) (bitmap.getHeight()) );
		}
		
		fishLayer = new Layer();
		netLAyer = new NetLayer(fWidth, fheight);
		
		// addFishes reads the surface size through getRandomAnimation, which can overwrite the
		// width and height stored just above.
		addFishes(fishLayer);
		manager.add(tankBgSprite);
		manager.add(fishLayer);
		manager.add(netLAyer);
		
		fishTank.setModelManager(manager);
		
	}	
	
	/**
	 * Faces the fish by its horizontal travel, with 1 meaning leftward and 0 otherwise. A path
	 * whose start and end lie beyond the same edge is rerolled through getRandomAnimation.
	 */
	public TranslateAnimation getMovingAnimation(FishSprite fish, int sourcX , int sourcY, int desX, int  desY )
	{
		TranslateAnimation animation = null;
		
		int direction = 0;
		
		if(sourcX > desX)
		{
			direction = 1;
		}
		
		fish.setDirection(direction);
		
		if((sourcX < 0 && desX < 0) || (sourcX > width && desX > width)   || (sourcY < 0 && desY < 0) || (sourcY > height && desY > width)   )
		{	
			animation = getRandomAnimation(fish);
		}
		else 
		{
			animation = new TranslateAnimation(sourcX, sourcY, desX, desY);
			animation.setBitmapFrames(TextureManager.getInstance().getBitmapFrames(fish.virtualItem, 1, 3));
			animation.setAnimationListener(new AnimationListener()
				{
				// Each finished leg resets the speed to 1 and chains a new random leg, so every
				// fish keeps swimming for as long as its layer is alive.
				@Override
				public void onEnd(AnimationEvent event) {
					FishSprite fish = (FishSprite) event.getSprite();
					fish.setSpeed(1);
					TranslateAnimation anim = getRandomAnimation(fish);					
					fish.startAnimation(anim);
				}

				@Override
				public void onStart(AnimationEvent event) {}
			});
			
			// Frame change duration is 5, 6 or 7.
			animation.setBitmapFrameChangeDuration( 5 + random.nextInt(3));
			animation.setSprite(fish);
			animation.update(0);
			// nextFloat lies in [0,1), so the remainder lies in [0,0.5) and the speed in
			// [0.75,1.25).
			fish.setSpeed(0.75f + (random.nextFloat())%0.5f);
		}

		return animation;
	}
	
	/**
	 * Chooses the next destination from the fish's current position, using move 0 (a crossing
	 * toward the side opposite its current heading) or move 1 (a hop of 100..299 pixels in that
	 * direction along the bottom). The destination is then adjusted by the nudges and clamps below
	 * before getMovingAnimation builds the leg.
	 */
	public TranslateAnimation getRandomAnimation(FishSprite fish)
	{
		width = fishTank.getWidth();
		height = fishTank.getHeight();
		int sourcX = (int) fish.getCurrentX(); 
		int sourcY = (int) fish.getCurrentY();
		
		int number = random.nextInt(2);
		
		// A fish already within 25 pixels of the bottom always takes move 0, so it leaves the
		// floor instead of hopping along it.
		if(sourcY >= height-25)
			number = 0;
			
		
		int desX = sourcX;
		int desY = sourcY;
		int bitmapWidth = 100;
		int bitmapHeight = 100;
		int range = (int) height - 100;
		Bitmap bitmap =  fish.getCurrentBitmap();
		
		// Guards a height of exactly 100; with height 320 the range is 220 and desY falls in
		// 50..269.
		if(range == 0)
			range = 200;
		
		desY = 50 + random.nextInt(range);
		
		if(number == 0)
		{
			if(bitmap != null)
				bitmapWidth = bitmap.getWidth() + 20;
			
			// Heading 1 (moving left) targets width minus the bitmap width plus 20, and heading 0
			// targets just past the left edge, so the fish turns around.
			desX = (int) (fish.getDirection() == 1 ? width - bitmapWidth : -bitmapWidth );
		}
		else if(number == 1)
		{
			// With height 320 this lies in 295..314.
			desY = (int) height-25 + random.nextInt(20);
			
			int diffX = 100 + random.nextInt(200);
			desX += fish.getDirection() == 1 ? diffX : -diffX;
			
			int rightRange = (int) width - 150;
			
			if(rightRange == 0)
				rightRange = 200;
			
			// A hop that lands within 50 pixels of either side is rerolled inside the tank.
			if(desX > width - 50)
				desX = (int) width - (100 + random.nextInt(rightRange));
			if(desX < 50)
				desX = 100 + random.nextInt(rightRange);
		}

		// When start and destination both lie fully off-screen, the fish is sent to within 50
		// pixels right of and below the tank centre.
		if(( desX > width || desX < 0) && ( desY > height || desY < 0) && ( sourcX > width || sourcX < 0) && ( sourcY > height || sourcY < 0))
		{//all of these are outside of screen
			
			desX = (int) (width/2 + random.nextInt(50));
			desY = (int) (height/2 + random.nextInt(50));
		}
		
		// A move of under 50 pixels sideways but over 100 vertically is widened by 50 pixels so
		// the fish does not swim nearly straight up or down.
		if(Math.abs(Math.abs(sourcX) - Math.abs(desX)) < 50 && Math.abs(Math.abs(sourcY) - Math.abs(desY)) > 100)
		{
			if(desX > sourcX) desX += 50;
			else               desX -= 50;
		}
		
		if(bitmap != null)
		{
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
		
		// Clamp a destination outside the tank to one pixel beyond its edge
		if(desX <= 0)
		{
			desX = -1;
		}
		if(desX >= width)
		{
			desX = (int) width + 1;
		}
		if(desY <= 0)
		{
			desY = -1;
		}
		if(desY >= height)
		{
			desY = (int) height + 1;
		}
		
		// Pulls an off-edge target back inside by the bitmap size plus a random margin; for
		// example with width 480 and a 60-pixel bitmap, -1 becomes 20..79 and 481 becomes
		// 391..420.
		desX = desX <= 0 ?  20 + random.nextInt(bitmapWidth) : desX > width ?  (int) (width - (random.nextInt(30) + bitmapWidth)) : desX;
		// The vertical clamp works the same way using the bitmap height, placing a low target at
		// height minus 60 to 89 pixels for a 60-pixel bitmap.
		desY = desY <= 0 ?  bitmapHeight + random.nextInt(30) : desY >= height ?  (int) (height - (random.nextInt(30) + bitmapHeight)) : desY;

		return getMovingAnimation(fish, sourcX, sourcY, desX, desY);
	}
	
	/**
	 * Timer start needs no work.
	 */
	@Override
	public void onStart()
	{}

	/**
	 * Each net timer reports here when it runs out, relabelling its row "Free".
	 */
	@Override
	public void onFinish(TextView text)
	{
		timerFinished(text);
	}

	/**
	 * Only the close button has an effect: it clears the in-process flag, closes the dialog and
	 * re-enables the game's operations. Any other id just undoes the lock taken on entry.
	 */
	@Override
	public void onClick(View v)
	{
		actionOnUI(false);
		switch(v.getId())
		{
		case R.id.breedingEventCatchFishClosebutton:
			
			TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS = false;
			hide();
			TapFishActivity.getActivity().EnableAllOperations();
			break;
			
		default:
			actionOnUI(true);
		}		
	}

	
	/**
	 * Runs after every hide or cancel; it unlocks the UI, releases the two textures this dialog
	 * loaded by name, empties the thumbnail cache and drops the alert bitmap. Exceptions are
	 * logged rather than thrown.
	 */
	@Override
	public void onDismiss(DialogInterface arg0)
	{	
		try{
			actionOnUI(true);
			targetFishImage.setImageBitmap(null);
			TextureManager.getInstance().releaseCachedResource("breedingevent_net_bg");
			TextureManager.getInstance().releaseCachedResource("breedingevent_tank_bg");
			bitmaps.clear();
			caughtFishAlertBitmap = null;
		}catch(Exception e)
		{
			GapiLog.e("BreedingEventCatchFishUI", e);
		}
	}
	
	
	/**
	 * Consumes back, menu and search, so the dialog can only be left through the close button or
	 * the reward flow.
	 */
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH )
			return true;
		
		return false;
	}
	
	
	/**
	 * Creates a new timer map, reads the surface size, blocks the game's operations, loads the
	 * target thumbnail, wires the info icon to the preview, rebuilds the net rows and shows the
	 * dialog. It does not build the tank; the surface size can still be zero if the view has not
	 * been laid out yet.
	 */
	public void show(StoreVirtualItem targetFish, ArrayList<TFBreedingEventTrapItem> items)
	{
		System.gc();
		if(view != null)
		{
			timers = new HashMap<TFBreedingEventTrapItem, TextViewTimer>();
			this.targetFish = targetFish;
			
			width = fishTank.getWidth();
			height = fishTank.getHeight();
			
			
	        TapFishActivity.getActivity().DisableAllOperations();
	        actionOnUI(true);
	        setBitmap(targetFish, targetFishImage, "1");
	        targetFishText.setText("Target");
	        targetFishInfo.setTag(targetFish);
	        targetFishInfo.setOnClickListener(previewListener);
	        showExistingNets(items);
	        
	        tankProgress.setVisibility(View.GONE);
	        catchFishDialog.show();
		}
	}

	
	/**
	 * Picks one of three alerts: the target caught, another fish caught (compared by reference),
	 * or a miss with the broken-net image. Each alert carries its own listener that finishes the
	 * round.
	 */
	public void showCatchFishAlert()
	{
		TFAwardAlertDialog awardAlert = new TFAwardAlertDialog();
		if(fishCaught)
		{
			boolean rightFish = (targetFish == resultentFish);
			
			caughtFishAlertBitmap = TextureManager.getInstance().getNonCachedBitmap(resultentFish, "1");
			if(rightFish)
			{
				awardAlert.show("Awesome!", "You've caught the " + targetFish.getName(), "Click Ok to release it to your tank!", "Ok", true,
						"", false, caughtFishAlertBitmap, true, new AddFishNoticationListener(awardAlert)) ;	
			}
			else
			{
				awardAlert.show( "Oops!", "You've caught the wrong fish! Please try again!", "", "Try Again", true,
						"",false, caughtFishAlertBitmap, true, new AddWrongFishNoticationListener(awardAlert)) ;	
			}
		}
		else 
		{
			caughtFishAlertBitmap = TextureManager.getInstance().getNonCachedBitmap("broken_net");
			awardAlert.show(
					"Oops!",
					"You missed the " + targetFish.getName(),
					"",
					"Try Again",
					true,
					"",
					false,
					caughtFishAlertBitmap,
					true,
					new DialogNotificationListener() {
						
						@Override
						public void onOk() {
							TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS = false;
							awardAlert.hide();
						}
						
						@Override
						public void onDismiss() {
							// A net is charged only when freeAfterTime is 0; a miss grants nothing
							// and leaves the tank as it is.
							if (usedTrapItem.freeAfterTime == 0) {
								StoreController.getInstance()
										.itemPriceDeduction(
												usedTrapItem.trapItem);
							}
							// Flurry log
							updateFlurry(0, "");
							actionOnUI(true);
						}
							
						@Override
						public void onClose() {}
						
						@Override
						public void onCancel() {}
					});
		}
	}
	
	/**
	 * Listener for catching the target: OK clears the in-process flag and closes the alert, and
	 * dismissal does the rest.
	 */
	private class AddFishNoticationListener implements DialogNotificationListener
    {
    	private final TFAwardAlertDialog dialog;
    	
    	public  AddFishNoticationListener(TFAwardAlertDialog dialog)
    	{
    		this.dialog = dialog;
    	}
    	
		@Override
		public void onClose(){}

		@Override
		public void onOk()
		{
			TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS = false;
			dialog.hide();
		}

		@Override
		public void onCancel(){}

		@Override
		public void onDismiss()
		{
			// Charges for the net, logs the capture and grants the fish, then closes the catch
			// dialog and passes control to the handler's parents view and all-parents alert.
			if(usedTrapItem.freeAfterTime == 0)
			{
				StoreController.getInstance().itemPriceDeduction(usedTrapItem.trapItem);
			}
			//Flurry log
			updateFlurry(1, resultentFish.getVisible_id()+"");
			addFish(resultentFish);
			hide();

			TFBreedingEventHandler.getInstance().showBreedingEventParentsView();
			TFBreedingEventHandler.getInstance().showAlertOnCatchingAllParentFish();
		}
    	
    }
	
	/**
	 * Listener for a wrong catch: the fish is still charged for, logged and granted.
	 */
	private class AddWrongFishNoticationListener implements DialogNotificationListener
    {
    	final TFAwardAlertDialog dialog;
    	
    	public  AddWrongFishNoticationListener(TFAwardAlertDialog dialog)
    	{
    		this.dialog = dialog;
    	}
    	
		@Override
		public void onClose(){}

		@Override
		public void onOk() 
		{
			TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS = false;
			dialog.hide();
		}

		@Override
		public void onCancel(){}

		@Override
		public void onDismiss() 
		{
			// Unlike the right-fish path, the dialog stays open; the UI is unlocked and the tank
			// rebuilt at the stored size so a fresh set of fish swims.
			if(usedTrapItem.freeAfterTime == 0)
			{
				StoreController.getInstance().itemPriceDeduction(usedTrapItem.trapItem);
			}
			//Flurry log
			updateFlurry(1, resultentFish.getVisible_id()+"");
			addFish(resultentFish);
			actionOnUI(true);
			loadTank((int)width, (int)height);
		}
    }
 
   /**
    * Asks the handler for the net's remaining time; zero or less relabels the row "Free" at once.
    * Otherwise it reuses this net's timer with the new time, or creates and registers one, and
    * starts it. Requires the map created in show.
    */
   public void startTimerForFreeTrapItem(TextView textView, TFBreedingEventTrapItem trapItem)
   {
	   long timeRemaining = TFBreedingEventHandler.getInstance().getTimeRemainingForTrapItem(trapItem, null);
	   
	   if(timeRemaining <= 0)
	   {
		   timerFinished(textView);
	   }
	   else
	   {
		   TextViewTimer timer = timers.get(trapItem);
		   
		   if(timer == null)
		   {
			   timer = new TextViewTimer(trapItem,  textView, this);
			   timers.put(trapItem, timer);
		   }
		   else
		   {
			   timer.reset(timeRemaining);
		   }
			   
		   timer.start();
	   }
   }
	
    /**
     * A null text view is ignored.
     */
    public void timerFinished(TextView text)
    {
    	if(text != null )
            text.setText("Free");
    }
    
    /**
     * Sprite tied to its store item so the tank can find it by item and load its swim frames.
     */
    public class FishSprite extends Sprite
    {
    	public StoreVirtualItem virtualItem = null;
    	
    	public FishSprite(Bitmap bitmap, float sX, float sY, float p_anchor)
    	{
    		super(bitmap, sX, sY, p_anchor);
    	}

    }
    
    
}
