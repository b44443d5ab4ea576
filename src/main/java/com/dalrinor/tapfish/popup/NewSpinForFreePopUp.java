/*
 * Builds and runs a paid spin-the-wheel dialog. The constructor inflates the layout, fills in the
 * fonts, the prices and the listeners, and takes the reward list from SpinForFreeHandler. It then
 * downloads any missing item resources, hands the icons to the spinner and shows the dialog. A
 * confirmed paid spin starts myRunner, which steps the wheel every 100 ms until it has done its
 * laps and rests on the chosen reward. Finger drags turn the wheel in steps of at most 10 degrees,
 * and lifting the finger starts a timed inertia runner. Dismissal releases the spinner, the
 * button, the items, the dialog and the view, so each instance serves one showing.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader.ResourceType;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.spinforfree.SpinForFreeHandler;
import com.dalrinor.tapfish.spinforfree.SpinForFreeModel;
import com.dalrinor.tapfish.spinforfree.SpinForFreeModel.RewardType;
import com.dalrinor.tapfish.spinforfree.SpinForFreePopup;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Random;

public class NewSpinForFreePopUp implements OnDismissListener, OnKeyListener
{
	/**
	 * Draws the wheel; the list adapter also reads its icon bitmaps by reward index.
	 */
	private SpinnerView spinnerView;
	private Dialog spinForFreeDialog = null;
	/**
	 * dialerWidth and dialerHeight stay 0 until the first layout pass fills them in. They fix the
	 * centre used for touch angles and hit tests.
	 */
	private int dialerWidth;
	private int dialerHeight;
	private View view = null;
	/**
	 * The order matters: the wheel icons, the list cells and the row clicks all use the same index
	 * into this list.
	 */
	private ArrayList<SpinForFreeModel> spinningItems = null;
	private ImageView spinToWinButton = null;
	/**
	 * Set when a row opens a preview, and cleared by MyPopDismissListner, so only one preview
	 * opens at a time.
	 */
	private boolean isPreviewPopUpShowing = false;
	private MyPopDismissListner myDismissLisnter = null;
	
	/**
	 * Passed to the not-enough-bucks dialog. Ok closes this popup, and dismissal re-enables the
	 * spin button that the click handler locked.
	 */
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() 
	{
		@Override
		public void onOk() 
		{
			NewSpinForFreePopUp.this.hide();
		}
		
		@Override
		public void onDismiss() 
		{
			if(spinToWinButton != null)
			{
				spinToWinButton.setEnabled(true);
				spinToWinButton.setClickable(true);
			}
		}
		
		@Override
		public void onClose() 
		{
		}
		
		@Override
		public void onCancel() 
		{
		}
	};
	
	public NewSpinForFreePopUp()
	{
		myDismissLisnter = new MyPopDismissListner();
		
		// If no inflater is returned, nothing is built, and view and spinForFreeDialog stay null.
		LayoutInflater li = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(li != null)
		{
			view = li.inflate(R.layout.new_spin_to_win, null);
			
			ViewFactory.getInstance().scaleView(view);
			
			
			/**
			 * setting fonts for sale texts
			 */
			TextView saleText = (TextView)view.findViewById(R.id.saleText);
			GameUIManager g = new GameUIManager();
			g.setTypeFace(saleText);
			
			
			View strikeLayoutView = view.findViewById(R.id.saleStrikeOutSpinAmount);
			TextView strikeOutSpinAmountText = (TextView)strikeLayoutView.findViewById(R.id.text);
			g = new GameUIManager();
			g.setTypeFace(strikeOutSpinAmountText);
			TextView line = (TextView)strikeLayoutView.findViewById(R.id.line);
			g = new GameUIManager();
			g.setTypeFace(line);
								
			TextView priceText = (TextView)view.findViewById(R.id.spinAmount);
			g = new GameUIManager();
			g.setTypeFace(priceText);
			
			/**
			 * bring the layout to front
			 */
			RelativeLayout relativeLayout5 = (RelativeLayout)view.findViewById(R.id.relativeLayout5);
			relativeLayout5.bringToFront();
			
			
			
			TextView newSpinToWinHeading = (TextView)view.findViewById(R.id.newSpinToWinHeading);
			g = new GameUIManager();
			g.setTypeFace(newSpinToWinHeading);
			
			TextView descriptionText = (TextView)view.findViewById(R.id.newSpinToWinDescriptionText);
			g = new GameUIManager();
			g.setTypeFace(descriptionText);
			
			
			
			SpinForFreeHandler spinForFreeHandler = new SpinForFreeHandler();
			final String description = spinForFreeHandler.getDescription();
			descriptionText.setText(description);
			descriptionText.bringToFront();
			
			ImageView spinToWinSaleTag = (ImageView)view.findViewById(R.id.spinToWinSaleTag);
			spinForFreeHandler= new SpinForFreeHandler();
			// On sale, the struck-out block shows the regular price and priceText shows the sale
			// price. Otherwise the tag and the strike block are hidden and priceText shows the
			// regular price.
			if(spinForFreeHandler.isOnSale())
			{
				line.setText(String.valueOf(spinForFreeHandler.getSpinPrice()));
				strikeOutSpinAmountText.setText(String.valueOf(spinForFreeHandler.getSpinPrice()));
				priceText.setText(String.valueOf(spinForFreeHandler.getSalePrice()));
				
				// The alpha is 0, so the line's copy of the price is drawn fully transparent.
				line.setTextColor(Color.argb(0, 200, 0, 0));
			}
			else
			{
				spinToWinSaleTag.setVisibility(View.GONE);
				strikeLayoutView.setVisibility(View.GONE);
				priceText.setText(String.valueOf(spinForFreeHandler.getSpinPrice()));
			}
			
			final Button closeButton = (Button)view.findViewById(R.id.spin_win_close_button);
			closeButton.setOnClickListener(new closeButtonListener());
			
			
			spinnerView = (SpinnerView) view.findViewById(R.id.spinnerView);
			// A transparent surface format placed on top of the window lets the dialog show
			// through the parts of the wheel that are not drawn.
			spinnerView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			spinnerView.setZOrderOnTop(true);
			spinnerView.setOnTouchListener(new MyOnTouchListener());
			
			spinToWinButton = (ImageView)view.findViewById(R.id.spin_to_win_button);
			spinToWinButton.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(final View buttonView) 
				{
					// Locks the button so a second tap can't start another purchase. It is
					// unlocked by notEnoughCurrency.onDismiss, by the confirm dialog's onDismiss
					// when Ok was not pressed, or by myRunner when the spin ends.
					buttonView.setClickable(false);
					String temp = null;
					if(new SpinForFreeHandler().isOnSale())
					{
						temp = String.valueOf(new SpinForFreeHandler().getSalePrice());
					}
					else
					{
						temp = String.valueOf(new SpinForFreeHandler().getSpinPrice());
					}
					// The price goes through a String and back to an int, so temp must hold a
					// plain integer.
					if(!UserManager.getInstance().isEnoughBucks(Integer.parseInt(temp)))
					{
						TapFishUtil.showNoCurrencyDialog(true,notEnoughCurrency);
					}
					else
					{
						closeButton.setClickable(false);
						DialogManager.getInstance().show("Would you like to spin for "+temp+" Fish Bucks?",
								"", "Ok", "Cancel", true, true, new DialogNotificationAdapter()
						{
							@Override
							public void onOk() 
							{
								// The Handler is created on the click's thread and the first wheel
								// step runs 100 ms later. The runner's constructor has already
								// picked the reward and turned auto-rotate on.
								Handler m = new Handler();
								myRunner r = new myRunner(m, buttonView, closeButton);
								m.postDelayed(r, 100);
								DialogManager.getInstance().hide();
							}
							
							@Override
							public void onDismiss() 
							{
								// onDismiss also runs after Ok. Checking isOkPressed keeps both
								// buttons locked while the paid spin is running.
								boolean isOkPressed = DialogManager.getInstance().isOkPressed;
								if(!isOkPressed)
								{
									buttonView.setClickable(true);
									closeButton.setClickable(true);
								}
							}
							@Override
							public void onCancel() 
							{
								DialogManager.getInstance().hide();
							}
					});
					}
				}
			});
			spinnerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout()
				{
					// Only the first non-zero measurement is kept; later layout passes don't
					// change the centre.
					if(dialerHeight == 0 || dialerWidth == 0)
					{
						dialerHeight = spinnerView.getHeight();
						dialerWidth = spinnerView.getWidth();
					}
				}
			});
			
			
			SpinForFreeHandler spin = new SpinForFreeHandler();
			
			spinForFreeDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
			spinForFreeDialog.setOnKeyListener(this);
			spinForFreeDialog.setOnDismissListener(this);
			spinningItems  = spin.spinningItems;
			ListView rewardList = (ListView)view.findViewById(R.id.rewardList);
			// getView reads the spinner's bitmaps. populateAllBitmaps sets them before each show
			// call in this class.
			rewardList.setAdapter(new SpinForFreeListAdapter());
			
			donwlaodResources();
		}
	}
	
	/**
	 * Queues a thumbnail request for each non-local virtual item whose thumbnail path is empty,
	 * and a zip request when its main path is empty, so one item can add two requests. With
	 * nothing to fetch it populates the icons and shows at once. Otherwise it shows after a
	 * successful download.
	 */
	private void donwlaodResources()
	{
		ArrayList<ResourceDownloadRequest> link = new ArrayList<ResourceDownloadRequest>();
		for(int i = 0; i < spinningItems.size(); i++)
		{
			if(spinningItems.get(i).rewardType.equals(RewardType.VirtualItem))
			{
				StoreVirtualItem item = spinningItems.get(i).storeVirtualItem;
				if(item.getThumbnailPath().equalsIgnoreCase("") && !item.isLocal())
					link.add(new ResourceDownloadRequest(ResourceType.THUMBNAIL,item));
				if(item.getPath().equalsIgnoreCase("") && !item.isLocal())
					link.add(new ResourceDownloadRequest(ResourceType.DEFAULT_ZIP,item));
			}
		}
		if(link.size() > 0)
		{
			String message = "Downloading Resources ...";
			boolean haspriotityOverSplashScreen = true;
			
			DownloadResourcesDialog.destroy();
			DownloadResourcesDialog.getInstance(true).downloadResources(new DownloadResourcesListener()
			{
				@Override
				public void onDownloadSuccess()
				{
					populateAllBitmaps();
					NewSpinForFreePopUp.this.show();
				}
				
				@Override
				public void onDownloadStart()
				{
				}
				
				@Override
				public void onDownloadFailure(final String error) 
				{
					// The failure may be reported from any thread, so it is posted to the main
					// looper before any dialog is touched.
					Handler h = new Handler(Looper.getMainLooper());
					h.post(new Runnable()
					{
						@Override
						public void run() 
						{
							// On this error the method just returns: no retry dialog appears and
							// the popup is not shown.
							if(error != null && error.equalsIgnoreCase("No space left on device"))
							{
								return;
							}
							else
							{
								DialogNotificationListener dialogStatus = new DialogNotificationListener()
								{
									@Override
									public void onOk()
									{
										DialogManager.getInstance().hide();
										// Retry re-checks every item and downloads again. A
										// success then shows the popup.
										donwlaodResources();
									}
									
									@Override
									public void onDismiss()
									{
										DialogManager.getInstance().hide();
									}
									
									@Override
									public void onClose()
									{
										DialogManager.getInstance().hide();
									}
									
									@Override
									public void onCancel()
									{
										DialogManager.getInstance().hide();
									}
								};
								DownloadResourcesDialog.getInstance(true).hide();
								String title = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
								String message = GapiConfig.getInstance().getMsgById("no_internet_connection");
								String positiveText = GapiConfig.getInstance().getMsgById("retry");
								String negetiveText = GapiConfig.getInstance().getMsgById("cancel");
								DialogManager.getInstance().show(title, message, positiveText, negetiveText, true, true, dialogStatus);
							}
						}
					});
				}
			}, link, message, haspriotityOverSplashScreen);
		}
		else
		{
			populateAllBitmaps();
			show();
		}
	}
	
	/**
	 * Ignored while a paid spin auto-rotates. Otherwise the wheel gets a 1000 ms inertia budget
	 * with its first tick after 100 ms.
	 */
	public void inertiaMoment(float angle)
	{
		if(!spinnerView.getSpinnerModel().isAutoRotate())
		{
			Handler inertiaHandler = new Handler();
			myInertiaRunner inertiaRunner = new myInertiaRunner(1000, inertiaHandler, angle);
			inertiaHandler.postDelayed(inertiaRunner, 100);
		}
	}
	
	/**
	 * Each run takes 100 ms off the budget and marks the model updated while the spinner still
	 * reports inertia. Starting from 1000 ms, the budget reaches 0 after ten runs, and the
	 * eleventh run stops the inertia.
	 */
	private class myInertiaRunner implements Runnable
	{
		private float timer; 
		private Handler handler;
		
		public myInertiaRunner(float remainingTime, Handler handler, float angle)
		{
			this.timer = remainingTime;
			this.handler = handler;
			// Inertia starts here, in the constructor, before the first posted tick.
			spinnerView.startInertia(angle);
		}
		
		@Override
		public void run() 
		{
			// The popup was closed during the fling and onDismiss has dropped the spinner.
			if(spinnerView == null)
				return;
			
			if(timer > 0 && spinnerView.getInertia())
			{
				
				timer -= 100;
				spinnerView.getSpinnerModel().setUpdated(true);
				handler.postDelayed(this, 100);
			}
			else
			{
				spinnerView.stopInertia();
			}
		}
	}
	
	private class myRunner implements Runnable
	{
		private int numberOfLoops;
		private Handler handler;
		private View buttonView;
		private Button closeButton;
		
		int rewardIndex;
		int numberofCircle;
		int startIconPostion;
		int previousIcon;
		public myRunner(Handler handler, View buttonView, Button closeButton)
		{
			this.handler = handler;
			this.buttonView = buttonView;
			this.closeButton = closeButton;
			// The reward is decided before the wheel moves, and the loop then steers the wheel to
			// that index.
			rewardIndex = new SpinForFreeHandler().calculateReward();
			Random rand = new Random(System.currentTimeMillis());
			// nextInt(4) gives 0 to 3, so the wheel makes 2 to 5 laps.
			numberofCircle = 2 + rand.nextInt(4);
			spinnerView.setRewardIndexInArray(rewardIndex);
			spinnerView.setAutoRotateOn(true);
			// The lap counter uses the icon under the pointer at the start. A lap is counted each
			// time the wheel comes back to that icon after leaving it.
			startIconPostion = spinnerView.getIconPosition();
			previousIcon = spinnerView.getIconPosition();
			
			if(TapFishSoundManager.getInstance().isMusicOn)
			{
				TapFishSoundManager.getInstance().stopAllTickSounds();
				TapFishSoundManager.getInstance().playTickSound(R.raw.dailyspin_jackpot);
			}
		}
		
		@Override
		public void run() 
		{
			numberOfLoops++;
			// The loop runs at most 100 ticks, about 10 s at 100 ms each. Within that cap it keeps
			// going while laps remain or the reward icon has not arrived.
			if(numberOfLoops <= 100 && (numberofCircle > 0 || spinnerView.getIconPosition() != rewardIndex))
			{
				// previousIcon is updated only when no lap is counted. A tick that arrives back at
				// the start icon therefore counts once, even if the icon stays there on the next
				// tick.
				if(startIconPostion == spinnerView.getIconPosition() && previousIcon != spinnerView.getIconPosition())
					numberofCircle--;
				else
					previousIcon = spinnerView.getIconPosition();
				
				// The step shrinks as the laps run out: 15 degrees per tick with more than 2 laps
				// left, 10 with 2, and 5 with 1 or fewer. For example, 4 laps run at 15 until 2
				// remain.
				if(numberofCircle <= 1)
				{
					moveAndChangeIcon(5);
				}
				else if(numberofCircle <= 2)
				{
					moveAndChangeIcon(10);
				}
				else
				{
					moveAndChangeIcon(15);
				}
				handler.postDelayed(this, 100);
			}
			else
			{
				// Unlocks the close button, shows the reward, zeroes the step and unlocks the spin
				// button. Turning auto-rotate off also lets touch drags, row previews and the back
				// key work again.
				closeButton.setClickable(true);
				showWinningMessage(rewardIndex);
				moveAndChangeIcon(0);
				buttonView.setClickable(true);
				spinnerView.setAutoRotateOn(false);
			}
		}
		
	}
	
	/**
	 * Returns the angle of the point around the dialer's centre, counter-clockwise positive, with
	 * y flipped because screen y grows downward. The result lies in -180..180 and is truncated to
	 * an int. For example, the top-centre point (w/2, 0) gives atan2(h/2, 0), which is 90.
	 */
	private int getDegreesFromTouchEvent(float x, float y)
	{
		return (int) Math.toDegrees(Math.atan2(dialerHeight / 2d - y, x - dialerWidth / 2d));
	}
	
	private float getDistance(float x1, float y1, float x2, float y2)
	{
		return (float) Math.sqrt(Math.pow(x1 - x2, 2)
				+ Math.pow(y1 - y2, 2));
	}
	
	private void hide()
	{
		spinForFreeDialog.cancel();
	}
	
	private boolean isPointInCircle(float x,float y)
	{
		// The centre uses integer halves of the measured size, and the point must lie within the
		// spinner bitmap's radius.
		float distance = getDistance(dialerWidth/2, dialerHeight/2,x,y);
		if(distance <= spinnerView.getRadiusBitmap())
			return true;
		else
			return false;
	}
	
	private void moveAndChangeIcon(float angle)
	{
		// Stores the step the spinner applies per update and flags the model so the new value is
		// picked up.
		this.spinnerView.getSpinnerModel().setDeltaAngle(angle);
		this.spinnerView.getSpinnerModel().setUpdated(true);
	}
	
	private void moveAndChangeIconOnTouch(float angle)
	{
		// Touch steps are dropped during a paid spin, so a drag can't move the wheel off its
		// target.
		if(!this.spinnerView.getSpinnerModel().isAutoRotate())
			moveAndChangeIcon(angle);
	}
	
	/**
	 * Builds one icon per virtual item, from the store texture when the item is local and
	 * otherwise from the downloaded thumb.png. A coin, bucks or XP texture is added only when it
	 * is non-null.
	 */
	private void populateAllBitmaps()
	{
		ArrayList<Bitmap> mIconBitmaps = new ArrayList<Bitmap>();
		for(int i = 0; i < spinningItems.size(); i++)
		{
			if(RewardType.VirtualItem.equals(spinningItems.get(i).rewardType))
			{
				Bitmap iconBitmap = null;
				if(spinningItems.get(i).storeVirtualItem.isLocal())
				{
					iconBitmap = TextureManager.getInstance().getBitmap(spinningItems.get(i).storeVirtualItem, "store");
					mIconBitmaps.add(iconBitmap);
				}
				else
				{
					iconBitmap = TextureManager.getInstance().getBitmap(spinningItems.get(i).storeVirtualItem.getThumbnailPath()+"/thumb.png");
					mIconBitmaps.add(iconBitmap);
				}
			}
			else if(RewardType.Coins.equals(spinningItems.get(i).rewardType))
			{
				Bitmap rewardBitmap = TextureManager.getInstance().getBitmap("reward_coins");
				if(rewardBitmap != null)
					mIconBitmaps.add(rewardBitmap);
			}
			else if(RewardType.Bucks.equals(spinningItems.get(i).rewardType))
			{
				Bitmap rewardBitmap = TextureManager.getInstance().getBitmap("reward_bucks");
				if(rewardBitmap != null)
					mIconBitmaps.add(rewardBitmap);
			}
			else if(RewardType.XPs.equals(spinningItems.get(i).rewardType))
			{
				Bitmap rewardBitmap = TextureManager.getInstance().getBitmap("reward_xp");
				if(rewardBitmap != null)
					mIconBitmaps.add(rewardBitmap);
			}
		}
		spinnerView.setBitmapList(mIconBitmaps);
	}

	private boolean prohibitedArea(float x, float y)
	{
		// True inside the middle box of the dialer, between 3/8 and 5/8 of each side. With a width
		// of 400, x must lie between 150 and 250.
		return x > dialerWidth * 3f/8f && x < dialerWidth * 5f/8f 
				&& y > dialerHeight * 3f/8f && y < dialerHeight * 5f/8f;
	}

	private void showWinningMessage(int index)
	{
		if(TapFishSoundManager.getInstance().isMusicOn)
		{
			TapFishSoundManager.getInstance().stopAllTickSounds();
			TapFishSoundManager.getInstance().playTickSound(R.raw.applause);
		}
		new SpinForFreePopup().showRewardForNewUI(index);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Cancel and the close button both reach this method. Any inertia tick still queued then
		// sees spinnerView as null and returns.
		spinnerView.onDestroy();
		
		spinnerView = null;
		spinToWinButton.setImageBitmap(null);
		spinToWinButton = null;
		spinningItems = null;
		spinForFreeDialog = null;
		view = null;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// While the wheel auto-rotates, these keys are consumed, so the dialog can't be closed
		// mid-spin. Otherwise returning false leaves the dialog's default handling, which cancels
		// on back.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			if(spinnerView != null && spinnerView.getSpinnerModel() != null)
			{
				boolean isAutoROtate = spinnerView.getSpinnerModel().isAutoRotate();
				if(isAutoROtate == true)
					return true;
				else
					return false;
			}
		}
		return false;
	}
	
	public void show() 
	{
		System.gc();
		// The content view is set here and not in the constructor, so it is attached each time
		// show runs.
		spinForFreeDialog.setContentView(view);
		spinForFreeDialog.show();
		
	}

	/**
	 * Passed to each reward preview; its dismissal re-opens row clicks.
	 */
	public class MyPopDismissListner implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface arg0) 
		{
			isPreviewPopUpShowing = false;
		}
	}
	
	private class MyOnTouchListener implements OnTouchListener
	{
		/**
		 * lastActionValid is true only when the latest handled move was inside the wheel, and only
		 * then does a release start inertia.
		 */
		private boolean lastActionValid = false;
		/**
		 * Counts 0, 1, 2 so that two skipped moves come before each handled one.
		 */
		private byte ignoreMove = 0;
		private float oldX;
		private float oldY;
		/**
		 * The last step applied; on release it becomes the inertia angle.
		 */
		private double lastDeltaAngle = 0;
		
		@Override
		public boolean onTouch(View arg0, MotionEvent event) 
		{
			float x, y;
			double degree, degree2;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Stops any inertia so the finger catches the wheel, and records where the
					// drag starts.
					spinnerView.stopInertia();
					lastActionValid = false;
					oldX= event.getX();
					oldY= event.getY();
					break;			
				case MotionEvent.ACTION_MOVE:
					// only every third move event is handled
					if(ignoreMove == 2)
					{
						ignoreMove = 0;
						x = event.getX();
						y = event.getY();
						
						
						// A move outside the circle leaves oldX and oldY unchanged, so the next
						// move back inside is measured from the last point inside.
						if( isPointInCircle(x,y))
						{
							degree = getDegreesFromTouchEvent(x, y);
							degree2 = getDegreesFromTouchEvent(oldX, oldY);
							// Steps are clamped to ±10 degrees. The difference is first brought
							// into -180..180, since atan2 wraps across ±180, where going from 179
							// to -179 would otherwise read as a 358-degree turn.
							double diff = degree2 - degree;
							if(diff > 180)
								diff -= 360;
							else if(diff < -180)
								diff += 360;
							if(	Math.abs(diff) < 10)
							{
								lastDeltaAngle = diff;
								
								moveAndChangeIconOnTouch((float)lastDeltaAngle);// move view and change icon
								
							}
							else if( diff > 0)
							{
								lastDeltaAngle = 10f;
								moveAndChangeIconOnTouch((float)10);// move view and change icon
							}
							else
							{
								lastDeltaAngle = -10f;
								moveAndChangeIconOnTouch((float)-10);// move view and change icon
							}
							lastActionValid = true;
							oldX = x;
							oldY = y;
						}
						else
						{
							lastActionValid  = false;
						}
					}
					else
					{
						ignoreMove++;
					}
					break;			
				case MotionEvent.ACTION_UP:
					
					// Lifting the finger after an invalid or outside move starts no inertia.
					if(lastActionValid)
					{
						x = event.getX();
						y = event.getY();
						
						oldX = x;
						oldY = y;
						
						if(lastActionValid)
						{
							inertiaMoment((float)lastDeltaAngle);
						}
					}
					break;
			}
			return true;
		}
	}
	
	
	private class closeButtonListener implements OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			// Cancel also dismisses, so onDismiss releases the popup's resources.
			spinForFreeDialog.cancel();
		}
	}
	
	/**
	 * Lays the rewards out two per row, with the left cell at index 2·row and the right cell at
	 * 2·row + 1.
	 */
	private class SpinForFreeListAdapter extends BaseAdapter
	{
		private class rowClickListener implements OnClickListener
		{
			private int position;
			public rowClickListener(int position)
			{
				this.position = position;
			}
			@Override
			public void onClick(View v) 
			{
				// Row clicks do nothing while a preview is open or the wheel is auto-rotating. An
				// unknown reward type clears the flag straight away, so the next row click is
				// still accepted.
				if(!isPreviewPopUpShowing && !spinnerView.getSpinnerModel().isAutoRotate() )
				{
					isPreviewPopUpShowing = true;
					if(spinningItems.get(position).rewardType.equals(RewardType.VirtualItem))
					{
						SpinToWinRewardViewPopUp rewardPopUp = new SpinToWinRewardViewPopUp();
						rewardPopUp.show(spinningItems.get(position).storeVirtualItem,spinningItems.get(position).description,myDismissLisnter);
					}
					else if(RewardType.Coins.equals(spinningItems.get(position).rewardType))
					{
						Bitmap bitmap =  TextureManager.getInstance().getBitmap("reward_coins");
						SpinToWinRewardViewPopUp rewardPopUp = new SpinToWinRewardViewPopUp();
						rewardPopUp.show("Coins",bitmap,spinningItems.get(position).description,myDismissLisnter);
					}
					else if(RewardType.Bucks.equals(spinningItems.get(position).rewardType))
					{
						Bitmap bitmap =  TextureManager.getInstance().getBitmap("reward_bucks");
						SpinToWinRewardViewPopUp rewardPopUp = new SpinToWinRewardViewPopUp();
						rewardPopUp.show("Bucks",bitmap,spinningItems.get(position).description,myDismissLisnter);
					}
					else if(RewardType.XPs.equals(spinningItems.get(position).rewardType))
					{
						Bitmap bitmap =  TextureManager.getInstance().getBitmap("reward_xp");
						SpinToWinRewardViewPopUp rewardPopUp = new SpinToWinRewardViewPopUp();
						rewardPopUp.show("XPs",bitmap,spinningItems.get(position).description,myDismissLisnter);
					}
					else
					{
						isPreviewPopUpShowing = false;
					}
				}
			}
		}
		
		public SpinForFreeListAdapter()
		{
			
		}
		
		@Override
		public int getCount() 
		{
			// Rounds up so that an odd count still gets a row. For example, 7 rewards make 4 rows,
			// and the last row hides its right cell.
			return (int) Math.ceil(spinningItems.size()/2.0);
		}

		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			if(convertView == null)
			{
				// The layout is looked up by name in the app's package. A new row is scaled once,
				// and recycled rows keep their scaling.
				row = (RelativeLayout) View.inflate(BaseActivity.getContext(), 
						BaseActivity.getContext().getResources().getIdentifier("spin_to_win_row", "layout", 
						BaseActivity.getContext().getPackageName()), null);
				
				ViewFactory.getInstance().scaleView(row);
			}
			setWholeRowProperties(row, position);
			return row;
		}
		
		private void setWholeRowProperties(View row, int index)
		{
			RelativeLayout leftCorner = (RelativeLayout)row.findViewById(R.id.leftInappView);
			RelativeLayout rightCorner = (RelativeLayout)row.findViewById(R.id.rightInappView);
			
			int firstItemIndex = index * 2;
			if(spinningItems.get(firstItemIndex).rewardType.equals(RewardType.VirtualItem))
			{
				setRowProperties(leftCorner,spinningItems.get(firstItemIndex).storeVirtualItem, firstItemIndex);
			}
			else if(RewardType.Coins.equals(spinningItems.get(firstItemIndex).rewardType))
			{
				setRowProperties(leftCorner,"Coins", firstItemIndex);
			}
			else if(RewardType.Bucks.equals(spinningItems.get(firstItemIndex).rewardType))
			{
				setRowProperties(leftCorner,"Bucks", firstItemIndex);
			}
			else if(RewardType.XPs.equals(spinningItems.get(firstItemIndex).rewardType))
			{
				setRowProperties(leftCorner,"XPs", firstItemIndex);
			}
			
			int secondItemIndex = index * 2 + 1;
			// The right cell exists only when the list has an item at 2·row + 1.
			if(secondItemIndex < spinningItems.size())
			{
				rightCorner.setVisibility(View.VISIBLE);
				if(spinningItems.get(secondItemIndex).rewardType.equals(RewardType.VirtualItem))
				{
					setRowProperties(rightCorner,spinningItems.get(secondItemIndex).storeVirtualItem, secondItemIndex);
				}
				else if(RewardType.Coins.equals(spinningItems.get(secondItemIndex).rewardType))
				{
					setRowProperties(rightCorner,"Coins", secondItemIndex);
				}
				else if(RewardType.Bucks.equals(spinningItems.get(secondItemIndex).rewardType))
				{
					setRowProperties(rightCorner,"Bucks", secondItemIndex);
				}
				else if(RewardType.XPs.equals(spinningItems.get(secondItemIndex).rewardType))
				{
					setRowProperties(rightCorner,"XPs", secondItemIndex);
				}
			}
			else
			{
				// INVISIBLE rather than GONE keeps the empty cell's space in the row.
				rightCorner.setVisibility(View.INVISIBLE);
			}
		}
		
		private void setRowProperties(RelativeLayout view, StoreVirtualItem item, int position)
		{
			// The listener is replaced on every bind, so a recycled cell reports the index it now
			// shows.
			view.setOnClickListener(new rowClickListener(position));
			ImageView rewardImage = (ImageView)view.findViewById(R.id.spin_to_win_reward_image); 
			TextView rewardText = (TextView)view.findViewById(R.id.spin_to_win_reward_text);
			
			GameUIManager gameUIManager = new GameUIManager();
			gameUIManager.setTypeFace(rewardText);
			
			// The picture comes from the spinner at the same index as the reward, and the text is
			// the virtual item's name.
			rewardImage.setImageBitmap(spinnerView.getBitmap(position));
			rewardText.setText(item.getName());
		}
		
		private void setRowProperties(RelativeLayout view, String value, int position)
		{
			view.setOnClickListener(new rowClickListener(position));
			ImageView rewardImage = (ImageView)view.findViewById(R.id.spin_to_win_reward_image); 
			TextView rewardText = (TextView)view.findViewById(R.id.spin_to_win_reward_text);
			
			GameUIManager gameUIManager = new GameUIManager();
			gameUIManager.setTypeFace(rewardText);
			
			rewardImage.setImageBitmap(spinnerView.getBitmap(position));
			// Non-item rewards show a fixed label such as "Coins" with the spinner bitmap at that
			// index.
			rewardText.setText(value);
		}
	}
}
