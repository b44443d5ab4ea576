/*
 * Runs the popup shown when a fish fails training in the event tank: it tells the player what they
 * get back and grants it when they press Collect. The constructor inflates the layout once, reads
 * the fail loot from TFTrainingEventHandler and wires up the dialog. show() fills the views for
 * the loot type: 1 coins, 2 bucks, 3 an item, 5 XP, 0 or 4 nothing. It may also add leaderboard
 * points. onClick grants the loot, removes the fish, refreshes the tank text and cancels the
 * dialog, and onDismiss releases the bitmaps. For an item reward, show() must run before Collect,
 * because show() is what sets vi.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventFailLootModel;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

/**
 * Class TrainingEventFailureCaseScreen shows that the fish was flipped out
 * during training, it may return with some reward if training is failed. 
 */
public class TrainingEventFailureCaseScreen implements View.OnClickListener, DialogInterface.OnKeyListener,
		DialogInterface.OnDismissListener {

	private TrainingEventTrainingTank trainingEventTrainingTank = null;
	/**
	 * Set by show() and passed to removeUntrainedFish when Collect is pressed.
	 */
	private TrainingEventTrainingTank.FishSprite fish = null;
	private Dialog dialog = null;
	private View view = null;
	private Button collectButton = null;
	private TextView flippedOutText = null;
	private TextView fishJumpedOutText = null;
	private TextView heresText = null;
	private TextView amountReturnedText = null;
	private TextView failureEventPoints = null;

	private ImageView flippedOutImageView = null;
	private ImageView coinsBucksImageView = null;
	private ImageView eventPointImg = null;
	

	private Bitmap flippedOutBitmap = null;
	
	private Bitmap coinsBucksBitmap = null;
	
	/**
	 * Read only once, in the constructor, so a fail loot the handler produces later is not seen by
	 * this instance.
	 */
	private TFTrainingEventFailLootModel failLootModel = null;
	/**
	 * Set only by show() for loot type 3; the item branch of collectReward does nothing while it
	 * is null.
	 */
	private StoreVirtualItem vi = null;
	
	/**
	 * Name of the last loot bitmap loaded by show(), which onDismiss releases. Types 3, 0 and 4
	 * leave it as it was, so it may still name a bitmap from an earlier show() or be null.
	 */
	private String bitmapName = null;

	public TrainingEventFailureCaseScreen(
			TrainingEventTrainingTank trainingEventTrainingTank) {
		
		// If the inflater or the inflated view is null, every field stays null and show() skips
		// all its work.
		LayoutInflater inflator = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflator != null) {
			view = inflator.inflate(R.layout.trainingevent_failurecase,
					(ViewGroup) TapFishActivity.getActivity().findViewById(
							R.layout.game));
			if (view != null) {
				this.trainingEventTrainingTank = trainingEventTrainingTank;

				flippedOutText = (TextView) view
						.findViewById(R.id.flippedOutText);
				fishJumpedOutText = (TextView) view
						.findViewById(R.id.fishJumpedOutText);
				heresText = (TextView) view.findViewById(R.id.heresText);
				amountReturnedText = (TextView) view
						.findViewById(R.id.amountReturnedText);
				
				failureEventPoints  = (TextView)view.findViewById(R.id.failureEventPoints);
				collectButton = (Button) view.findViewById(R.id.collectButton);
				flippedOutImageView = (ImageView) view
						.findViewById(R.id.flippedOutImageView);
				coinsBucksImageView = (ImageView) view
						.findViewById(R.id.coinsBucksImageView);
				eventPointImg  = (ImageView)view.findViewById(R.id.eventPointImg);

				// The only click this listener handles by id is the Collect button; any other view
				// takes the default branch of onClick.
				collectButton.setOnClickListener(this);
				
				/**
				 * Setting typeface in different Control
				 */
				GameUIManager uiManager = new GameUIManager();
				uiManager.setTypeFace(flippedOutText, Typeface.NORMAL);
				uiManager.setTypeFace(fishJumpedOutText, Typeface.NORMAL);
				uiManager.setTypeFace(heresText, Typeface.NORMAL);
				uiManager.setTypeFace(amountReturnedText, Typeface.NORMAL);
				uiManager.setTypeFace(failureEventPoints, Typeface.NORMAL);
				collectButton.setTypeface(uiManager.getFontTypeFace(), Typeface.NORMAL);

				flippedOutImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(flippedOutBitmap);
				
				coinsBucksImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(coinsBucksBitmap);
				
				// The loot is only fetched when the handler singleton exists; otherwise
				// failLootModel stays null and show() leaves the loot views at their layout
				// defaults.
				if(TFTrainingEventHandler.getInstance()!=null)
				{
					failLootModel = TFTrainingEventHandler.getInstance().getFailLoot();
				}

				// The key and dismiss listeners are both this object, so onKey and onDismiss below
				// handle this dialog's events.
				dialog = new Dialog(BaseActivity.getContext(), R.style.LigthGrey);
				dialog.setContentView(view);

				dialog.setOnKeyListener(this);
				dialog.setOnDismissListener(this);
			}
		}
	}
	
	/**
	 * Enables or disables the collect button.
	 * @param enabled 
	 */
	private void actionOnUI(final boolean enabled) 
	{
		// Disabled at the start of onClick so a second tap cannot grant the loot twice. It is
		// enabled again by show(), onDismiss and the download dialog callbacks.
		collectButton.setEnabled(enabled);
	}

	/**
	 * Method to check loot type and give to the user
	 */
	private void collectReward()
	{
		// Each granting branch calls popupClosed on the tank. For an item whose resources must be
		// downloaded first, that call moves into the download callbacks. Types 0 and 4, and any
		// other value, grant nothing and do not call popupClosed here.
		if(failLootModel!=null)
		{
			if(failLootModel.getType()==1)
			{
				new TFRewardAnimationHandler().awardAnimation("reward_coin", failLootModel.getAmount()+"", 
						GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "coins");
				trainingEventTrainingTank.popupClosed();
			}
			else if(failLootModel.getType()==2)
			{
				new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", failLootModel.getAmount()+"", 
						GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "bucks");
				trainingEventTrainingTank.popupClosed();
			}
			else if(failLootModel.getType()==3 && vi != null)
			{
				//Download the item's resources first if they are not available locally
				if(! vi.isLocal() && vi.getPath().equals("")){
					ArrayList<StoreVirtualItem> virtualItemsToDownload = new ArrayList<StoreVirtualItem>();
					virtualItemsToDownload.add(vi);
					downloadResources(virtualItemsToDownload);
				}
				else{
					// The slot number returned by claimReward is passed to the item screen so it
					// can show where the item went.
					int rewardedLocation = TapFishUtil.claimReward(vi, true, true, false, false);
					new TrainingEventFailureCaseItemScreen().show(vi, rewardedLocation);
					trainingEventTrainingTank.popupClosed();
				}
				
			}
			else if(failLootModel.getType()==5)
			{
				UserManager.getInstance().updateGameXps(TapFishUtil.parseInt(failLootModel.getAmount()));	//update xp here
				trainingEventTrainingTank.popupClosed();
			}
		}
	}

	
	/**
	 * @param virtualItemsToDownload
	 */
	private void downloadResources(ArrayList<StoreVirtualItem> virtualItemsToDownload) 
	{
		// When offline, no download is tried and the Retry/Cancel dialog opens at once with the
		// same item list.
		if(TapFishUtil.isConnectedToInternet())
		{
			DownloadResourcesDialog.getInstance().downloadResources(virtualItemsToDownload, "Downloading Resources...", new DownloadResourcesListener() {
				
				@Override
				public void onDownloadSuccess() 
				{	
					// The claim and the item screen are posted to the main looper, so they run on
					// the UI thread whatever thread calls onDownloadSuccess.
					Handler uiHandler = new Handler(Looper.getMainLooper());
					uiHandler.post(new Runnable() {
						@Override
						public void run() 
						{
							int rewardedLocation = TapFishUtil.claimReward(vi, true, true, false, false);
							new TrainingEventFailureCaseItemScreen().show(vi, rewardedLocation);
							trainingEventTrainingTank.popupClosed();
						}
					});
				}
				
				@Override
				public void onDownloadStart() 
				{
				}
				
				@Override
				public void onDownloadFailure(final String error) 
				{
					Handler uiHandler = new Handler(Looper.getMainLooper());
					uiHandler.post(new Runnable() {
						@Override
						public void run() 
						{
							if(error != null)
							{
								// A full disk shows a dialog with only an OK button. It enables
								// the button again and closes the tank popup without granting the
								// item. Any other error, or a null one, offers Retry/Cancel
								// instead.
								if(error.equalsIgnoreCase("No space left on device"))
								{
									DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", 
											"OK", "", true, false, unableToPreview);
									actionOnUI(true);
									trainingEventTrainingTank.popupClosed();
								}
								else
								{
									DialogManager.getInstance().show("This may be due to low network connectivity. Press retry to download resources again. Press cancel to proceed without download.", "Resources not downloaded", 
											"Retry", "Cancel", true, true, 
											new ItemDownloadNoConnectivityDialogListener(virtualItemsToDownload));
								}
							}
							else
							{
								DialogManager.getInstance().show("This may be due to low network connectivity. Press retry to download resources again. Press cancel to proceed without download.", "Resources not downloaded", 
										"Retry", "Cancel", true, true, 
										new ItemDownloadNoConnectivityDialogListener(virtualItemsToDownload));
							}
						}
					});
				}
			}, true);
		}	
		else
		{
			DialogManager.getInstance().show("This may be due to low network connectivity. Press retry to download resources again. Press cancel to proceed without download.", "Resources not downloaded", 
					"Retry", "Cancel", true, true, 
					new ItemDownloadNoConnectivityDialogListener(virtualItemsToDownload));
		}
	}
	
	/**
	 * Listener for the disk-full message; OK only hides the DialogManager dialog and the other
	 * callbacks do nothing.
	 */
	DialogNotificationListener unableToPreview = new DialogNotificationListener() 
	{
		@Override public void onOk() 
		{ 
			DialogManager.getInstance().hide();
		}
		@Override public void onCancel() {}
		@Override public void onClose() {}
		@Override public void onDismiss() {}
	};
	
	/**
	 * For an item reward, the amount field holds three underscore-separated numbers, parsed as
	 * shorts and passed to getVirtualItem. For example "3_12_7" gives 3, 12 and 7. Parts after the
	 * third are ignored, and fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	private StoreVirtualItem getStringDelimitedVirtualItem(String delimitedVirtualItem)
	{		
		StoreVirtualItem vi = null;
		String[] viInfo = delimitedVirtualItem.split("_");
		vi = TapFishUtil.getVirtualItem(TapFishUtil.parseShort(viInfo[0]), TapFishUtil.parseShort(viInfo[1]), TapFishUtil.parseShort(viInfo[2]));
		viInfo = null;
		return vi;
	}
	
	/**
	 * Method to hide the coin/reward/reward you can win popup
	 */
	public void hide() {
		// Dialog.cancel also dismisses the dialog, so onDismiss runs and releases the bitmaps.
		dialog.cancel();
	}

	@Override
	/**
	 * Click listener for collect button
	 */
	public void onClick(View v) {
		// The loot is collected before the dialog is cancelled. The fish is removed whatever the
		// loot type, even while an item download is still pending.
		actionOnUI(false);
		switch (v.getId()) 
		{	
		case R.id.collectButton:	//For Fail loot Collect button
			collectReward();
			trainingEventTrainingTank.removeUntrainedFish(fish);
			if(trainingEventTrainingTank.getTrainingEventMainScreen()!=null)
			{
				trainingEventTrainingTank.getTrainingEventMainScreen().setTrainingTankText();
			}
			hide();
			break;
			
		default:
			actionOnUI(true);
			break;
		}
	}

	/**
	 * Releases the tank icon and the loot bitmap by their cache names, and enables the button
	 * again so the popup is usable the next time it is shown.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) {
		actionOnUI(true);
		flippedOutImageView.setImageBitmap(null);
		
		TextureManager.getInstance().releaseCachedResource("trainingevent_tank_icon");
		flippedOutBitmap = null;
		coinsBucksImageView.setImageBitmap(null);
		if(bitmapName != null)
		{
			TextureManager.getInstance().releaseCachedResource(bitmapName);
		}
		
		coinsBucksBitmap = null;
	}

	@Override
	/**
	 * Consumes the back, menu and search keys so they don't cancel the dialog
	 */
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

		// Returning true consumes these keys, on both key down and key up, so they cannot cancel
		// the popup; other keys get the dialog's default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH);
	}
	
	/**
	 * Method to show the coin/reward/reward you can win popup
	 */
	public void show(TrainingEventTrainingTank.FishSprite fish) {
		System.gc();
		if (view != null) {
			actionOnUI(true);
			this.fish = fish;
			
			// The image is set only when the bitmap loaded and has not been recycled; otherwise
			// the view stays empty.
			flippedOutBitmap = TextureManager.getInstance().getNonCachedBitmap("trainingevent_tank_icon");
	        if (flippedOutImageView != null && flippedOutBitmap!=null && !flippedOutBitmap.isRecycled()) 
	        { 
	        	flippedOutImageView.setImageBitmap(flippedOutBitmap);
	        }
			
			// When no fail loot was read, this whole section is skipped, including the leaderboard
			// points, and the dialog shows with its layout defaults.
			if(failLootModel!=null)
			{
				if(failLootModel.getType()==1)
				{
					
					bitmapName = "toppanel_coins";					
			    	coinsBucksBitmap = TextureManager.getInstance().getNonCachedBitmap(bitmapName);
					if (coinsBucksImageView != null && coinsBucksBitmap!=null && !coinsBucksBitmap.isRecycled()) 
        			{ 
        				coinsBucksImageView.setImageBitmap(coinsBucksBitmap);
        			}		
					
					amountReturnedText.setText(failLootModel.getAmount() + " in return.");
					collectButton.setText("Collect");
				}
				else if(failLootModel.getType()==2)
				{
					
					bitmapName = "toppanel_fishbucks";					
			    	coinsBucksBitmap = TextureManager.getInstance().getNonCachedBitmap(bitmapName);
					if (coinsBucksImageView != null && coinsBucksBitmap!=null && !coinsBucksBitmap.isRecycled()) 
        			{ 
        				coinsBucksImageView.setImageBitmap(coinsBucksBitmap);
        			}	
					amountReturnedText.setText(failLootModel.getAmount() + " in return.");
					collectButton.setText("Collect");
				}
				else if(failLootModel.getType()==3)
				{
					// Nothing in this class makes these views visible again, so they stay hidden
					// if the same instance is later shown for another loot type.
					coinsBucksImageView.setVisibility(View.GONE);
					amountReturnedText.setVisibility(View.GONE);
					vi = getStringDelimitedVirtualItem(failLootModel.getAmount());
					if(vi != null)
					{
						// If the item lookup gives null, the text keeps its layout value and
						// Collect grants nothing.
						heresText.setText("Here's "+ vi.getName()  +" in return.");
					}
					collectButton.setText("Collect");
				}
				else if(failLootModel.getType()==5)
				{
					
					bitmapName = "reward_xp";					
			    	coinsBucksBitmap = TextureManager.getInstance().getNonCachedBitmap(bitmapName);
					if (coinsBucksImageView != null && coinsBucksBitmap!=null && !coinsBucksBitmap.isRecycled()) 
        			{ 
        				coinsBucksImageView.setImageBitmap(coinsBucksBitmap);
        			}	
					amountReturnedText.setText(failLootModel.getAmount() + " in return.");
					collectButton.setText("Collect");
				}
				else if(failLootModel.getType()==4 || failLootModel.getType()==0)
				{
					// Types 0 and 4 have no loot, so the button reads Ok and the reward views are
					// hidden but still take up their space.
					collectButton.setText("Ok");
					heresText.setVisibility(View.INVISIBLE);
					coinsBucksImageView.setVisibility(View.INVISIBLE);
					amountReturnedText.setVisibility(View.INVISIBLE);
				}
				
				// Points are added each time show() runs while the event leaderboard is on, so
				// showing the same failure twice adds the points twice.
				if (TFTrainingEventHandler.getInstance()!=null && TFTrainingEventHandler.getInstance().getCurrentEventItem()!=null &&
						TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel()!=null && 
						TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().isEventLeaderBoardOn()) {
					if (TFTrainingEventHandler.getInstance().getCurrentEventItem()!=null &&
							TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel()!=null) {
						TFTrainingEventHandler.getInstance().addPointsAndInsertToLeaderBoard(TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().getUnSuccessFulTrainPoints());						
						// The label shows the points just added, with a plus sign, for example
						// "+5".
						failureEventPoints.setText("+" +TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().getUnSuccessFulTrainPoints());
						failureEventPoints.setVisibility(View.VISIBLE);
						eventPointImg.setVisibility(View.VISIBLE);
					} else {
						failureEventPoints.setVisibility(View.GONE);
						eventPointImg.setVisibility(View.GONE);
					}
				} else {
					failureEventPoints.setVisibility(View.GONE);
					eventPointImg.setVisibility(View.GONE);
				}
				
			}	
			
			
			dialog.show();
		}
	}
	
	/**
	 * Dialog notification listener for failed resource downloads of the returned item
	 */
	private class ItemDownloadNoConnectivityDialogListener implements DialogNotificationListener 
	{
		/**
		 * Keeps the list so that Retry downloads the same items again.
		 */
		private ArrayList<StoreVirtualItem> virtualItemsToDownload = null;
		public ItemDownloadNoConnectivityDialogListener(ArrayList<StoreVirtualItem> virtualItemsToDownload)
		{
			this.virtualItemsToDownload = virtualItemsToDownload;
		}
		@Override
		public void onOk() 
		{
			//dialog retry
			DialogManager.getInstance().hide();
			// A retry may open this same dialog again if it fails, so the player can retry any
			// number of times.
			downloadResources(virtualItemsToDownload);
			actionOnUI(true);
		}

		@Override
		public void onCancel() 
		{
			//dialog cancel
			DialogManager.getInstance().hide();
			actionOnUI(true);
		}

		@Override
		public void onClose() 
		{
			actionOnUI(true);
		}

		@Override
		public void onDismiss() 
		{
			actionOnUI(true);
			// The dismiss callback also closes the tank popup, so the tank goes on even when the
			// item is never downloaded.
			trainingEventTrainingTank.popupClosed();
		}
	}
	
}
