/*
 * Runs a spin-to-win popup: a dialog with a horizontally scrolling, endlessly repeating strip of
 * reward thumbnails and a paid spin button. show() builds the dialog and fills the strip through
 * the adapter, and blocks other game operations until onDismiss releases them. A confirmed spin
 * stores the chosen reward index in framePosition and flings the strip. When the fling stops, the
 * scroll listener steers the strip onto that index and plays a lights animation. It then shows the
 * winning message, which grants the reward and calls deductCurrency. actionOnUI locks and unlocks
 * the controls while other dialogs are up, and the row-view and thumbnail caches are emptied on
 * dismiss.
 */
package com.dalrinor.tapfish.spinforfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoListener;
import com.dalrinor.tapfish.breedingevent.TFAwardAlertDialog;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.ItemInfoPopUp;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.spinforfree.SpinForFreeModel.RewardType;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SpinForFreePopup implements View.OnClickListener, DialogInterface.OnKeyListener , DialogInterface.OnDismissListener {
	
	/**
	 * Read by initDialog for the inflater, resources and root view, so it must be set before
	 * show() is called.
	 */
	Activity activity = null;
	
	LayoutInflater layoutInflater = null;
	
	private HorizontalListView spinForFreelistview = null;
	/**
	 * Row views keyed by reward index (0 to count-1), not by adapter position, so every repeat of
	 * a reward in the endless strip uses the same View; the win-lights step looks up the winning
	 * row here.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	/**
	 * Thumbnails of virtual-item rewards, both loaded locally and fetched remotely; each is
	 * unregistered from TextureManager and the map is emptied when the popup is dismissed.
	 */
	private HashMap<StoreVirtualItem, Bitmap> spinningItemBitmapHashMap = new HashMap<StoreVirtualItem, Bitmap>();
	
	Dialog spinForFreeDialog = null;
	
	Button closeButton = null;
	
	String previousfish = null;
	
	TextView title = null;
	
	Animation rotateAnimation = null;
	/**
	 * Index of the reward chosen for the current spin, or -1 when no spin is running; the idle
	 * scroll handler steers only when this is set, and closeDialog puts it back to -1.
	 */
	int framePosition = -1;
	
	View view = null;
	
	ProgressBar adsLoadingBar = null;
	
	RelativeLayout spinBarButton = null;
	RelativeLayout spinRoundButton = null;
	RelativeLayout saleBanner = null;
	RelativeLayout downloader = null;
	
	TextView sffprice = null;
	TextView sffsaleprice = null;
	TextView downloadingText = null;
	
	TextView sffText = null;
	
	TextView sffLine = null;
	
	/**
	 * Created anew for each win animation to post the call that restores the background and shows
	 * the reward.
	 */
	Handler mAnimationHandler = null;
	
	/** Spin price to be deducted **/
	int priceToDeduct = -1;
	
	/**
	 * Callbacks from the strip: onFling passes the fling's final x and the child width, and
	 * onScrollStateChanged passes a state constant and positions. The listener below uses IDLE to
	 * steer toward the chosen reward and IDLE_REWARDED to play the win lights.
	 */
	public interface SpinForFreeScrollListener {
	    public static final int SCROLL_STATE_IDLE = 0;
	    public static final int SCROLL_STATE_IDLE_REWARDED = 1;
	    public static final int SCROLL_STATE_FLING = 2;
	    
	    public void onScrollStateChanged(int scrollState, int very_first_visible_item, int lastVisibleItem);
	    public void onFling(int finalX, int childWidth);
	}
	
	/**
	 * Order matters: initDialog inflates the view and creates the dialog,
	 * initialSpinForFreeListView then finds the strip inside that view, and only then is the
	 * dialog shown.
	 */
	public void show(){
		
		System.gc();
		
		TapFishActivity.getActivity().DisableAllOperations();
		initDialog();
		initialSpinForFreeListView();
		spinForFreeDialog.show();
	}
	

	private void initDialog(){
		layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.spinforfreepopup,
				(ViewGroup)activity.findViewById(R.layout.game));
		view.findViewById(R.id.RelativeLayout1).bringToFront();
		
		downloader = (RelativeLayout) view.findViewById(R.id.Downloader);
		downloadingText = (TextView)view.findViewById(R.id.TextView01);
		downloadingText.setText("Downloading the reward...");
		title = (TextView)view.findViewById(R.id.TitleTextView);
		
		closeButton = 	(Button)view.findViewById(R.id.sffpopup_closeBtn);
		spinBarButton = (RelativeLayout)view.findViewById(R.id.sffbarbutton);
		
		spinRoundButton = (RelativeLayout)view.findViewById(R.id.sffroundbutton);
		
		sffprice = (TextView)view.findViewById(R.id.text);
		
		sffLine = (TextView)view.findViewById(R.id.line);
		
		sffsaleprice = (TextView)view.findViewById(R.id.sffsaleprice);
		
		saleBanner = (RelativeLayout)view.findViewById(R.id.sffSaleBanner);
		
		sffText = (TextView)view.findViewById(R.id.sffText);
		
		TextView spinNowText = (TextView)view.findViewById(R.id.spinnowtext);
		
		// The reward-download area starts hidden.
		downloader.setVisibility(View.GONE);
		
		sffprice.setTextSize(20);
		sffLine.setTextSize(20);
		sffprice.setTextColor(activity.getResources().getColor(R.color.brownColor));
		// Alpha 0 makes this line's own digits invisible; it gets the same text and size as
		// sffprice, so it measures the same width.
		sffLine.setTextColor(Color.argb(0,200,0,0));
		
		// Decide the price to deduct on spinning
		SpinForFreeHandler sffHandler = new SpinForFreeHandler();
		// With a regular price of 10 and a sale price of 6, priceToDeduct becomes 6, sffprice
		// shows 10 and sffsaleprice shows 6. Off sale, the price is 10 and the line view is
		// removed.
		if (sffHandler.isOnSale()) {
			this.priceToDeduct = sffHandler.getSalePrice();
			saleBanner.setVisibility(View.VISIBLE);
			sffprice.setText(String.valueOf(sffHandler.getSpinPrice()));
			sffLine.setText(String.valueOf(sffHandler.getSpinPrice()));
			sffsaleprice.setVisibility(View.VISIBLE);
			sffsaleprice.setText(String.valueOf(this.priceToDeduct));
		} else {
			this.priceToDeduct = sffHandler.getSpinPrice();
			saleBanner.setVisibility(View.INVISIBLE);
			sffprice.setText(String.valueOf(this.priceToDeduct));
			sffLine.setVisibility(View.GONE);
		}
		
		new GameUIManager().setTypeFace(spinNowText, Typeface.NORMAL);
		new GameUIManager().setTypeFace(sffText, Typeface.NORMAL);
		new GameUIManager().setTypeFace(title, Typeface.NORMAL);
		
		// Declaring the layout of pop up
		spinForFreeDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		spinForFreeDialog.setContentView(view);
		spinForFreeDialog.setOnKeyListener(this);
		spinForFreeDialog.setOnDismissListener(this);
		closeButton.setOnClickListener(this);
		spinBarButton.setOnClickListener(this);
	}
	
	/**
	 * Initializing the spin for free gallery
	 */
	private void initialSpinForFreeListView(){
		
		// This handler's spinningItems list is shared by the click and scroll callbacks below; its
		// size is the modulus for mapping strip positions to rewards.
		final SpinForFreeHandler handler = new SpinForFreeHandler();
		
		// initialising the spinForFree listview
		spinForFreelistview = (HorizontalListView)view.findViewById(R.id.spinForFreelistview);
		// The adapter reports Integer.MAX_VALUE rows and wraps positions, so the strip can be
		// flung without reaching an end.
		SpinForFreeListAdapter spinForFreeAdapter = new SpinForFreeListAdapter();
		spinForFreelistview.setAdapter(spinForFreeAdapter);
		
		//adding listener for each item in the gallery
		spinForFreelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Controls stay locked while the item info popup is open; they are unlocked again
				// by onDismissListener, or by onFailure in the generic-reward branch.
				actionOnUI(false);
				
				int modifiedPosition = 0;
				final int spinningItemsCount = handler.spinningItems.size();
				// Maps the endless-strip position to a reward index; for example, with 5 rewards,
				// position 12 gives index 2.
				modifiedPosition = position % spinningItemsCount;
				
				SpinForFreeModel spinModel = handler.spinningItems.get(modifiedPosition);
				
				Bitmap bitmap = null;
				if(spinModel.rewardType.equals(RewardType.VirtualItem)){

					StoreVirtualItem storeVirtualItem = spinModel.storeVirtualItem;
					String fishId = "";
					
					// Items from the "Backgrounds" store pass "default" as the fish id to
					// ItemInfoPopUp; every other store passes "2".
					if(storeVirtualItem.getStoreName().equalsIgnoreCase("Backgrounds")) {
						fishId = "default";
					} else {
						fishId = "2";
					}
					
					PopUpManager.getInstance().show(ItemInfoPopUp.class, 
							storeVirtualItem,
							fishId, 
							storeVirtualItem.getName(),
							new ItemInfoListener() {

								@Override
								public void onDismissListener() {
									actionOnUI(true);
								}

								@Override
								public void onClickMessage() {
								}

								@Override
								public void onClickView() {
								}
								
								// Posts to the main looper so the error dialog is built on the UI
								// thread whichever thread reports the failure. A case-insensitive
								// exact match on the storage message picks the storage dialog. The
								// unableToDownload listener closes the whole popup when that
								// dialog is dismissed.
								public void onFailure(String errorMessage) {
									Handler mainHandler = new Handler(Looper.getMainLooper());
					                /* Creates an instance of Runnable. */
					                Runnable myRunnable = new Runnable() {
					                
					                   @Override
					                   public void run() {
					                	   if (errorMessage != null && errorMessage.equalsIgnoreCase("No space left on device")) {
					   						DialogManager.getInstance().show(
													"No space left on device, Please either move your application to SD Card or uninstall some Third party application", 
													"No space left", 
													"OK", "", true, false, unableToDownload);
					   					} else {
					   						DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToDownload);
					   					}
					                   }
					                };
					                mainHandler.post(myRunnable);
								}
				
					});
				}
				else{
					// Rewards other than items show a generic icon chosen by type, with "???" as
					// the label.
					if(spinModel.rewardType.equals(RewardType.Bucks)){
						bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_bucks");
					}
					else if(spinModel.rewardType.equals(RewardType.Coins)){
						bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_coins");
					}
					else if(spinModel.rewardType.equals(RewardType.XPs)){
						bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_xp");
					}
					
					PopUpManager.getInstance().show(ItemInfoPopUp.class,bitmap,"???",new ItemInfoListener() {

						@Override
						public void onClickView() {
							
						}
						
						@Override
						public void onClickMessage() {
							
						}
						
						@Override
						public void onFailure(String errorMessage) {
							Handler mainHandler = new Handler(Looper.getMainLooper());
			                /* Creates an instance of Runnable. */
			                Runnable myRunnable = new Runnable() {
			                
			                   @Override
			                   public void run() {
			                	   if (errorMessage != null && errorMessage.equalsIgnoreCase("No space left on device")) {
			   						DialogManager.getInstance().show(
											"No space left on device, Please either move your application to SD Card or uninstall some Third party application", 
											"No space left", 
											"OK", "", true, false, unableToDownload);
			   					} else {
			   						DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToDownload);
			   					}
			   					
			   					// Unlike the item branch, this branch unlocks the controls as soon
			   					// as the error dialog is shown.
			   					actionOnUI(true);
			                   }
			                };
			                mainHandler.post(myRunnable);
						}
						
						@Override
						public void onDismissListener() {
							actionOnUI(true);
						}
					});
				}
				
			}
		});
		spinForFreelistview.setVisibility(View.VISIBLE);
		
		spinForFreelistview.setOnScrollListener(new SpinForFreeScrollListener() {
			
			// Values from the most recent onFling, kept for the idle calculation;
			// stopPositionOffSet is the pixel target handed to scrollToReward.
			int mFinalX = 0;
			int mChildSize = 0;
			int stopPositionOffSet = 0;

			@Override
			public void onFling(int finalX, int size) {
				mFinalX = finalX;
				mChildSize = size;
				
			}

			@Override
			public void onScrollStateChanged(int scrollState, int currentX, int currentY) {
				
				// currentX is treated as the index of the leftmost item and currentItem as the one
				// after it, wrapped. In both branches mFinalX cancels, leaving width*(currentX +
				// framePosition - currentItem), plus one full lap of width*count when the target
				// lies behind. Example: 8 rewards, width 100, currentX 20, so currentItem is 5.
				// For framePosition 2 the offset is 100*(8+2-5+20)=2500, and the item after
				// leftmost 25 is 26%8=2. For framePosition 6 the offset is 2100.
				if(scrollState == SpinForFreeScrollListener.SCROLL_STATE_IDLE && framePosition != -1){
					
					int currentItem = (currentX + 1) % handler.spinningItems.size();
					final int spinModelSize = handler.spinningItems.size();
				    int currentXItem = currentX * mChildSize;
				    
				    if (currentItem <= framePosition) {
				    	int appropriateItem = mChildSize * (framePosition - currentItem);
				    	int appropriateItemWithFlingFinalX = mFinalX + appropriateItem;
				    	int factoredValue = appropriateItemWithFlingFinalX - (mFinalX - currentXItem);
				    	stopPositionOffSet = factoredValue;
					} else if (currentItem > framePosition) {
						int appropriateItem = mChildSize * spinModelSize;
				    	int factoredValue = appropriateItem + (mChildSize * (framePosition - currentItem) + mFinalX) - (mFinalX - currentXItem);
				    	stopPositionOffSet = factoredValue;
					}
				    spinForFreelistview.scrollToReward(stopPositionOffSet, spinModelSize);
					
				} else if (scrollState == SpinForFreeScrollListener.SCROLL_STATE_IDLE_REWARDED) {
					
					// Takes the winning row from the views cache by reward index and swaps its
					// lights layout to the frame animation, saving the old background so it can be
					// restored.
					final RelativeLayout rewardedLayout = (RelativeLayout) views.get(framePosition).findViewById(R.id.sfflightslayout);
					final Drawable defaultBackground = rewardedLayout.getBackground();
					rewardedLayout.setVisibility(View.VISIBLE);
					rewardedLayout.setBackgroundResource(R.anim.sfflights);
					// Runs after the new background is applied. Frame durations are summed to get
					// the run length (10 frames of 100 ms give 1000 ms), and at that point the
					// background is restored and the reward is shown.
					rewardedLayout.post(new Runnable() {
						
						@Override
						public void run() {
							final AnimationDrawable frameAnimation = (AnimationDrawable) rewardedLayout.getBackground();
							int totalDuration = 0;
							for (int i=0; i<frameAnimation.getNumberOfFrames(); i++) {
								totalDuration = totalDuration + frameAnimation.getDuration(i);
							}
							
							mAnimationHandler = new Handler();
							mAnimationHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									rewardedLayout.setBackgroundDrawable(defaultBackground);
									onAnimationFinish();
								}
							}, totalDuration);
							frameAnimation.start();

							 /** Playing only when the setting has switched to ON **/
								if (TapFishSoundManager.getInstance()
										.isMusicOn) {
									TapFishSoundManager.getInstance()
											.stopAllTickSounds();
									TapFishSoundManager.getInstance().playTickSound(R.raw.applause);
								}
						}
					});
				}
			}
		});
		
	}
	/**
	 * Called after the reward animation has finished
	 */
	private void onAnimationFinish() {
		showRewardMessage();
	}

	
	
	
	/**
	 * The confirm dialog quotes priceToDeduct; no currency is taken here, since deductCurrency
	 * runs only after the winning message is acknowledged.
	 */
	private void spinToWin(){
		DialogManager.getInstance().show(
				"Would you like to spin for " + this.priceToDeduct +" Fish Bucks?",
				"",
				"Ok",
				"Cancel", true, true,
				new DialogNotificationListener() {
					
					@Override
					public void onOk() {
						
						DialogManager.getInstance().hide();
						
						// checking if user has enough bucks
						if (!UserManager.getInstance().isEnoughBucks(SpinForFreePopup.this.priceToDeduct)) {
							
							// With too few bucks, the no-currency dialog uses notEnoughCurrency:
							// OK closes the popup, and dismissing it unlocks the controls.
							TapFishUtil.showNoCurrencyDialog(true,
									notEnoughCurrency);
							
						} else {
							SpinForFreeHandler handler = new SpinForFreeHandler();
							
							// The reward index is stored before the fling starts, so the idle
							// scroll callback knows where to steer.
							SpinForFreePopup.this.framePosition = handler.calculateReward();
							
							rotateAnimation = AnimationUtils.loadAnimation(BaseActivity.getContext(), R.anim.sffrotation);
							spinRoundButton.startAnimation(rotateAnimation);
							
							/** Playing only when the setting has switched to ON **/
							spinRoundButton.post(new Runnable() {
								
								@Override
								public void run() {
									
									if (TapFishSoundManager.getInstance()
											.isMusicOn) {
										TapFishSoundManager.getInstance()
												.stopAllTickSounds();
										TapFishSoundManager.getInstance().playTickSound(R.raw.dailyspin_jackpot);
									}
								}
							});
							
							// Starts the strip moving at a fixed horizontal velocity of -4000;
							// where it stops is corrected later by the idle handler.
							spinForFreelistview.onFling(null, null, -4000, 0);
						}
						
					}
					
					@Override
					public void onDismiss() {
						// Controls are unlocked only when the confirm dialog closes without OK;
						// after OK they stay locked for the whole spin.
						if (!DialogManager.getInstance().isOkPressed) {
							actionOnUI(true);
						}
					}
					
					@Override
					public void onClose() {
					}
					
					@Override
					public void onCancel() {
						
						if (DialogManager.getInstance() != null) {
							DialogManager.getInstance().hide();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		actionOnUI(false);
		
		switch(id){
			case R.id.sffbarbutton:{
				
				spinToWin();
			}
			break;
			
			case R.id.sffpopup_closeBtn:{	
				hide();
			}
			break;
			
			default:{
				actionOnUI(true);
			}
		}
	}
	
	/**
	 * The close and spin buttons change only while they are shown on screen; the strip changes
	 * whenever it exists. Exceptions are logged instead of passed to callers.
	 */
	private void actionOnUI(boolean action) {
		
		try {
			
			if (closeButton != null && closeButton.isShown()) {
				closeButton.setEnabled(action);
			}
			
			if (spinBarButton != null && spinBarButton.isShown()) {
				spinBarButton.setClickable(action);
			}
			
			if (spinForFreelistview != null) {
				spinForFreelistview.setEnabled(action);
			}
			
		} catch (Exception e) {
			GapiLog.e(SpinForFreePopup.class.getName(), e);
		}
	}
		
	/**
	 * Dialog.cancel dismisses the dialog, which runs onDismiss and its cleanup.
	 */
	public void hide(){
		spinForFreeDialog.cancel();
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (closeButton.isEnabled()) {
				hide();
				spinRoundButton.clearAnimation();
			}
		}

		return true;
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		closeDialog();
		clearHashMap();
		TapFishActivity.getActivity().EnableAllOperations();
	}
	
	/**
	 * Showing rewards to the user
	 */
	public void showRewardMessage(){
		SpinForFreeHandler handler = new SpinForFreeHandler();
		SpinForFreeModel sffModel = handler.getRewardedSpinForFreeModel();
		showWinningMessage(sffModel);
	}

	/**
	 * Picks the reward by index and shows it without downloading or closing the popup; an index at
	 * or past the list size does nothing.
	 */
	public void showRewardForNewUI(final int rewardIndex){
		SpinForFreeHandler handler = new SpinForFreeHandler();
		ArrayList<SpinForFreeModel> spinModels = handler.spinningItems;
		if(rewardIndex < spinModels.size()){
			SpinForFreeModel sffModel = spinModels.get(rewardIndex);
			showWinningMessage(sffModel, false, false);
		}
	}

	
	private void showWinningMessage(SpinForFreeModel sffModel){
		showWinningMessage(sffModel, true, true);
	}

	/**
	 * @param sffModel the rewarded spin model
	 */
	private void showWinningMessage(final SpinForFreeModel sffModel, boolean downloadIfMissing, boolean hideDialog){
		
		if (downloadIfMissing && sffModel.rewardType.equals(RewardType.VirtualItem)) {
			StoreVirtualItem virtualItem = sffModel.storeVirtualItem;
			if(!virtualItem.isLocal() && virtualItem.getPath().equalsIgnoreCase("")) {
				ArrayList<StoreVirtualItem> virtualItems = new ArrayList<StoreVirtualItem>();
				virtualItems.add(virtualItem);
				DownloadResourcesDialog.getInstance().downloadResources(virtualItems, "Downloading Resources ...", new DownloadResourcesListener() {
					
					@Override
					public void onDownloadSuccess() {
						Handler mainHandler = new Handler(Looper.getMainLooper());
		                /* Creates an instance of Runnable. */
		                Runnable myRunnable = new Runnable() {
		                
		                   @Override
		                   public void run() {
		                	   	showWinningMessage(sffModel);
		                   }
		                };
		                mainHandler.post(myRunnable);
						}
						
						@Override
						public void onDownloadStart() {
							
						}
						
						@Override
						public void onDownloadFailure(final String errorMessage) {
							Handler mainHandler = new Handler(Looper.getMainLooper());
			                /* Creates an instance of Runnable. */
			                Runnable myRunnable = new Runnable() {
			                
			                   @Override
			                   public void run() {
			                	   
			                	   if(errorMessage != null && errorMessage.equalsIgnoreCase("No space left on device")) {
			   						DialogManager.getInstance().show(
												"No space left on device, Please either move your application to SD Card or uninstall some Third party application", 
												"No space left", 
												"OK", "", true, false, unableToDownload);
			   					} else {
			   						DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToDownload);
			   					}
			                   }
			                };
			                mainHandler.post(myRunnable);
						
					}
				}, true);
				return;
			}
		}
		
		
		// Items with store visible id 1 use the "store" texture variant and a message offering to
		// use the item; other ids use the "2" variant.
		if(sffModel.rewardType.equals(RewardType.VirtualItem)){
			
			StoreVirtualItem storeVirtualItem = sffModel.storeVirtualItem;
			final Bitmap iconBitmap;
			
			if(storeVirtualItem.getStoreVisibleId() == 1) {
				iconBitmap = TextureManager.getInstance().getNonCachedBitmap(storeVirtualItem, "store");
			} else {
				iconBitmap = TextureManager.getInstance().getNonCachedBitmap(storeVirtualItem, "2");
			}
			
			String message;
			
			if(sffModel.storeVirtualItem.getStoreVisibleId() == 1){
				message = String.format("You have received %s ! Do you want to use it.", sffModel.storeVirtualItem.getName());
			} else {
				message = String.format("You have received %s !", sffModel.storeVirtualItem.getName());
			}
			
			final TFAwardAlertDialog awardAlert = new TFAwardAlertDialog();
			// On OK the award alert closes and the item is claimed. Claim errors are logged, so
			// deductCurrency still runs.
			awardAlert.show("Awesome !",message,"","OK",true,"",false,
					iconBitmap,true, new DialogNotificationListener() {
						
						@Override
						public void onOk() {
							awardAlert.hide();
							try{
								 TapFishUtil.claimReward(sffModel.storeVirtualItem, false, true, true, true,true);
							  }catch(Exception e){
								  GapiLog.e(SpinForFreePopup.class.getSimpleName(), e);
							  }
							deductCurrency();
						}
						
						@Override
						public void onDismiss() {
							actionOnUI(true);
						}
						
						@Override
						public void onClose() {
							
						}
						
						@Override
						public void onCancel() {
							
						}
					});
			
			// The award alert is its own dialog, so the spin popup can close while the alert stays
			// on screen.
			if(hideDialog) {
				hide();
			}
			
		}else{
			RewardType rewardType = sffModel.rewardType;
			final int rewardValue = sffModel.rewardValue;
			// Uses the enum's string form for the type, for example 500 Coins gives "You have
			// received 500 Coins!".
			String message = String.format("You have received %s %s!",rewardValue,rewardType);
			
			DialogManager.getInstance().show(message,
					"Awesome !",
					"OK",
					"", true, false,
					new DialogNotificationListener() {
						
						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}
						
						@Override
						public void onDismiss() {
							// Plays the floating award animation from the screen center for the
							// reward type, then charges the spin. For these rewards the charge
							// happens on dismiss; for items it happens on OK.
							if (rewardType.equals(RewardType.Coins)) {
								new TFRewardAnimationHandler().awardAnimation(
										"reward_coin", rewardValue + "",
										GameUIManager.screenWidth / 2.0F,
										GameUIManager.screenHeight / 2.0F,
										"coins");
							} else if (rewardType.equals(RewardType.Bucks)) {
								new TFRewardAnimationHandler()
										.awardAnimation(
												"reward_bucks_anim",
												rewardValue + "",
												GameUIManager.screenWidth / 2.0F,
												GameUIManager.screenHeight / 2.0F,
												"bucks");
							} else if (rewardType.equals(RewardType.XPs)) {
								new TFRewardAnimationHandler().awardAnimation(
										"xp_star", rewardValue + "",
										GameUIManager.screenWidth / 2.0F,
										GameUIManager.screenHeight / 2.0F,
										"_xp");
							}
							
							deductCurrency();
						}
						
						@Override
						public void onClose() {
						}
						
						@Override
						public void onCancel() {
						}
					});
			
			if(hideDialog) {
				hide();
			}
		
		}
	}
	
	
	private class SpinForFreeListAdapter extends BaseAdapter{

		/**
		 * Read once when the adapter is created; getView wraps every position by this count.
		 */
		private int originalCount = new SpinForFreeHandler().spinningItems.size();
		
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			
			// For example, with 7 rewards, row 15 maps to reward 1.
			final int position = Math.abs(i % originalCount);
			
			// convertView is ignored; the cached row for this reward index is reused, and it is
			// inflated only the first time.
			View v = views.get(position);
			
			
			if( v == null ) {
				final LayoutInflater inflater = LayoutInflater.from(BaseActivity.getContext());
				v = inflater.inflate(R.layout.sffviewitem, null);
				views.put(position, v);
			}
			
			final ProgressBar loading = (ProgressBar)v.findViewById(R.id.sffloading);
			final ImageView sffthumbnailImage = (ImageView) v.findViewById(R.id.sffthumbnailImage);
			SpinForFreeModel spinModel = new SpinForFreeHandler().spinningItems.get(position);
			Bitmap bitmap = null;
			final StoreVirtualItem storeVirtualItem = spinModel.storeVirtualItem;
			
			// For an item reward, a cached, unrecycled bitmap is used first. Otherwise a non-local
			// item is fetched asynchronously and the listener caches it, and a local item is
			// loaded now and cached. Coin, buck and XP icons come from TextureManager.getBitmap
			// and are never put in the cache.
			if (RewardType.VirtualItem.equals(spinModel.rewardType)) {
				
				bitmap = getVirtualItemBitmap(storeVirtualItem);
				if(bitmap != null && !bitmap.isRecycled()){
					sffthumbnailImage.setImageBitmap(bitmap);
					loading.setVisibility(View.GONE);
				}
				else if(!storeVirtualItem.isLocal()){
					Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(sffthumbnailImage, loading), storeVirtualItem);
				}
				else{
					bitmap = TextureManager.getInstance().getNonCachedBitmap(storeVirtualItem, "store");
					sffthumbnailImage.setImageBitmap(bitmap);
					loading.setVisibility(View.GONE);
					spinningItemBitmapHashMap.put(storeVirtualItem, bitmap);
				}
			} else if (RewardType.Coins.equals(spinModel.rewardType)) {
				
				bitmap = TextureManager.getInstance().getBitmap("reward_coins");
				sffthumbnailImage.setImageBitmap(bitmap);
				loading.setVisibility(View.GONE);
				
			} else if (RewardType.Bucks.equals(spinModel.rewardType)) {
				
				bitmap = TextureManager.getInstance().getBitmap("reward_bucks");
				sffthumbnailImage.setImageBitmap(bitmap);
				loading.setVisibility(View.GONE);
				
			} else if (RewardType.XPs.equals(spinModel.rewardType)) {
				
				bitmap = TextureManager.getInstance().getBitmap("reward_xp");
				sffthumbnailImage.setImageBitmap(bitmap);
				loading.setVisibility(View.GONE);
				
			}
			return v;
		}
	}
	
	/**
	 * Returns null both for a missing entry and for a recycled bitmap, so getView loads the
	 * thumbnail again.
	 */
	private Bitmap getVirtualItemBitmap(StoreVirtualItem storeVirtualItem){
		
		Bitmap bitmap = null;
		bitmap = spinningItemBitmapHashMap.get(storeVirtualItem);
		if(bitmap != null && bitmap.isRecycled()) {
			return null;
		}
		return bitmap;
	}
	/**
	 * Each cached bitmap is unregistered from TextureManager before the map is emptied; exceptions
	 * are logged.
	 */
	private void clearHashMap(){
		try{
			if(spinningItemBitmapHashMap != null){
				Collection<StoreVirtualItem> keys = spinningItemBitmapHashMap.keySet();
				for(StoreVirtualItem key : keys){
					Bitmap b = spinningItemBitmapHashMap.get(key);
					TextureManager.getInstance().unRegisterBitmap(b);
				}
				spinningItemBitmapHashMap.clear();
			}
				
		}
		catch (Exception e) {
			GapiLog.e("SpinFoeFreeWin",e);
		}
	}
	/**
	 * Drops the strip reference and the row-view cache, and clears framePosition so a later idle
	 * scroll does not steer.
	 */
	public void closeDialog(){
		spinForFreelistview.invalidate();
		spinForFreelistview = null;
		spinRoundButton.setClickable(true);
		spinBarButton.setClickable(true);
		framePosition = -1;
		if(views != null){
			views.clear();
		}
		
	}
	
	/**
	 * Fills one row's thumbnail from an asynchronous fetch and hides its loading spinner on both
	 * success and error.
	 */
	private class TapFishStoreItemIconListener implements StoreItemIconListener {

		public ImageView iconImage = null;
		public ProgressBar iconSpinner = null;
		
		public TapFishStoreItemIconListener(ImageView iconImage, ProgressBar iconSpinner){
			this.iconImage  = iconImage;
			this.iconSpinner  = iconSpinner;
		}
		
		@Override
		public void onSuccess(IStoreModel storeModel, Bitmap bitmap) {
			if (iconImage != null && bitmap != null) {
				// The store model is cast to StoreVirtualItem to key the cache, so getView finds
				// this bitmap on the next pass.
				spinningItemBitmapHashMap.put((StoreVirtualItem)storeModel, bitmap);
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
				iconImage.setVisibility(View.VISIBLE);
			}
			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(Constants.StatusType status, String extraMessage) {
			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
			if (iconImage != null) {
				iconImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onDownoadingStart() {
			
		}
		
	}
	
	
	  /**
	 * Deducting the user bucks
	 */
	protected void deductCurrency() {
	
		if (this.priceToDeduct == -1) {
			SpinForFreeHandler sffHandler = new SpinForFreeHandler();
			if (sffHandler.isOnSale()) {
				this.priceToDeduct = sffHandler.getSalePrice();
			} else {
				this.priceToDeduct = sffHandler.getSpinPrice();
			}
		}
		
		new TFRewardAnimationHandler().awardAnimation(
				"reward_bucks_anim", -this.priceToDeduct + "",
				GameUIManager.screenWidth / 2.0F,
				GameUIManager.screenHeight / 2.0F,
				"bucks");
		
		UserManager.getInstance().updateUser();
		
		// Log flurry event
		FlurryHandler.logFlurryEventSpinToWin(this.priceToDeduct);
	}
	
	/**
	 * Used by the no-currency dialog: OK closes the spin popup, and dismissal unlocks the
	 * controls.
	 */
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {
		
		@Override
		public void onOk() {
			
			hide();
		}
		
		@Override
		public void onDismiss() {
			actionOnUI(true);
		}
		
		@Override
		public void onClose() {
		}
		
		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * Handling the storeItem downloading start
	 */
	protected void storeItemOnDownoadingStart(){
		
		closeButton.setClickable(false);
		closeButton.setEnabled(false);
	}
	
	/**
	 * Handling the storeItem downloading fail
	 */
	protected void storeItemOnFail(){
		
		DialogManager.getInstance().show("There is some problem in downloading the resource. Please try later.",
				"Unable to Download",
				"Ok", null, true, false, new DialogNotificationListener() {
					
					@Override
					public void onOk() {
						DialogManager.getInstance().hide();
					}
					
					@Override
					public void onDismiss() {
						hide();
					}
					
					@Override
					public void onClose() {
						
					}
					
					@Override
					public void onCancel() {
						
						if (DialogManager.getInstance() != null) {
							DialogManager.getInstance().hide();
						}
					}
				});
	}
	
	
	
	
	/**
	 * Shared by every download-failure dialog in this class: OK hides the message, and dismissal
	 * closes the spin popup.
	 */
	DialogNotificationListener unableToDownload = new DialogNotificationListener() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onDismiss() {
			hide();
			
		}
		
		@Override
		public void onClose() {
			
		}
		
		@Override
		public void onCancel() {
			
		}
	};
}
