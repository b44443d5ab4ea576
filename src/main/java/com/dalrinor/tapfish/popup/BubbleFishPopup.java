/*
 * Shows a dialog with a bubble fish's evolution chain as a row of mirrored thumbnails joined by
 * arrows, with a glow and a larger image marking the fish's own stage and an info icon on each
 * stage, and lets the user sell the fish, move it to the inventory or close the popup. show builds
 * the chain of ids from the active event's evolution table, maps each id to a store item, and
 * queues downloads for items whose files are not present. createProfileUI draws the chain and
 * shows the dialog, either at once or from the download listener once the downloads succeed. Every
 * close of the dialog runs onDismissListener, which re-enables the game, restarts the fish
 * animation and nulls the view fields. After that, a later show call does nothing on the same
 * instance. PopUpManager.isFishPopupShowing is set while the popup is up and cleared on every
 * close path.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.model.EventFishEvolutionProbabilities;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.listener.FishPopupListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * <code>BubbleFishPopup</code> is used to display the popup which shows the evolution path of a bubble fish
 * and lets the user sell it or move it to the inventory.
 */
public class BubbleFishPopup implements View.OnClickListener, DialogInterface.OnKeyListener
{
	/**
	 * The fish on display, set by show and onSell. A completed sale clears it, and
	 * destroyAllObjects clears it unless the sell confirmation is still open.
	 */
	private BubbleFish fish = null;
	private Dialog fishDialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;

	// Buttons
	private Button sellButton =null; 
	private Button inventoryButton =null;
	private Button closeButton = null;
	private TextView bubblefishTitle = null;
	private ImageView bubblefishImage = null;
	
	private TextView bodyTitle = null;
	private FishPopupListener fishPopupListener = null;
	/**
	 * Ids of the evolution chain, earliest stage first. The shown fish's own id is always in it,
	 * because show adds that id before extending the chain in either direction.
	 */
	private ArrayList<Integer> path;
	/**
	 * Store items matched to path by index. show adds entries only when the event has special
	 * items, and an entry can be null, so createProfileUI checks both the size and null before
	 * using an index.
	 */
	private ArrayList<StoreVirtualItem> vItems;
	private RelativeLayout bubbleFishRelativeLayout = null;
	/**
	 * Virtual item id of the shown fish. Its index in path picks the highlighted stage in
	 * createProfileUI.
	 */
	private int glowBubbleId = 0;
	/**
	 * Holds the last special item found by show's lookup loop and keeps its value across
	 * iterations of that loop.
	 */
	private StoreVirtualItem vi = null;
	ImageView glowbubble = null; 
	/**
	 * Downloads queued by show. The retry button in the failure dialog passes the same list again.
	 */
	private  ArrayList<ResourceDownloadRequest> requests = null;
	/**
	 * True while the sell confirmation is open, so destroyAllObjects keeps fish for the
	 * confirmation's onOk to sell.
	 */
	private boolean isSellPopupShowing = false;
	
	/**
	 * Receives the outcome of the resource downloads started by show or by the retry button.
	 */
	private DownloadResourcesListener downloadResourcesListener = new DownloadResourcesListener() {
		@Override
		public void onDownloadSuccess() {
			// The thumbnails and item images that createProfileUI needs are available now, so the
			// chain can be drawn.
			createProfileUI(); // after download the all resources create profile UI
		}
		
		@Override
		public void onDownloadStart() {
		}
		
		@Override
		public void onDownloadFailure(final String message) {
			// The failure callback posts its work to the main looper, because the dialogs it shows
			// must be created on the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// A full device gets a message with only an OK button, and OK just re-enables
					// the game, because retrying cannot succeed.
					if(message != null && message.equalsIgnoreCase("No space left on device"))
					{
						DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
								"No space left",
								"OK", 
								"",
								true, false, new DialogNotificationAdapter(){
							  	    @Override
									public void onOk() {
							  	    	TapFishActivity.getActivity().EnableAllOperations();
							  			DialogManager.getInstance().hide();
									}// end onOk.
					  });
					}
					else
					{
				// Any other failure offers a retry. Close and cancel abandon the popup: they clear
				// the popup flag and give the fish a random animation again.
				DialogNotificationListener downloadResourcesDialogListener = new DialogNotificationListener() {
					@Override
					public void onClose() {
						PopUpManager.getInstance().isFishPopupShowing = false;
						BubbleFishPopup.this.fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(BubbleFishPopup.this.fish));
						TapFishActivity.getActivity().EnableAllOperations();
						DialogManager.getInstance().hide();
					}
					
					@Override
					public void onCancel() {
						
						PopUpManager.getInstance().isFishPopupShowing = false;
						BubbleFishPopup.this.fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(BubbleFishPopup.this.fish));
						TapFishActivity.getActivity().EnableAllOperations();
						DialogManager.getInstance().hide();						
					
					}
					
					@Override
					public void onOk() {
						TapFishActivity.getActivity().DisableAllOperations();
						DialogManager.getInstance().hide();
						// The retry reuses this listener and the same requests, so a later success
						// still reaches createProfileUI.
						DownloadResourcesDialog.getInstance(true).downloadResources(BubbleFishPopup.this.downloadResourcesListener, BubbleFishPopup.this.requests, "Downloading",true);
						
					}
					
					@Override
					public void onDismiss() {
						TapFishActivity.getActivity().EnableAllOperations();
		  			  DialogManager.getInstance().hide();
						
					}
				};
				
				// The progress dialog is hidden first, so the retry prompt is not left behind it.
				DownloadResourcesDialog.getInstance(true).hide();
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
						GapiConfig.getInstance().getMsgById("no_internet_connection"),
						GapiConfig.getInstance().getMsgById("retry"),
						GapiConfig.getInstance().getMsgById("cancel"),
						true,true, downloadResourcesDialogListener);
			}
				  }});
		
		}
	}; // end downloadResourcesListener.
	
	
	/**
	 * Inflates the profile layout, finds its widgets, styles them and wraps the view in a
	 * transparent Dialog whose key and dismiss handling come from this object. The dialog is not
	 * shown here; only createProfileUI shows it, after show has filled path and vItems.
	 */
	public BubbleFishPopup()
	{
		// Create the layout inflater and inflate the view.
		this.layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = this.layoutInflater.inflate(R.layout.bubblefishevent_fish_profile, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));
		
		// Find the different elements in the layout...
		this.sellButton = (Button) this.view.findViewById(R.id.bubblefishsellbtn);
		this.inventoryButton = (Button) this.view.findViewById(R.id.bubblefishinventorybtn);
		this.closeButton = (Button) this.view.findViewById(R.id.bubblefishpopup_closeBtn);
		this.bubblefishTitle = (TextView) this.view.findViewById(R.id.bubblefishname);
		this.bubblefishImage = (ImageView) this.view.findViewById(R.id.bubblefishimage);
		this.bodyTitle = (TextView) this.view.findViewById(R.id.bodyTitle);
		this.bubbleFishRelativeLayout = (RelativeLayout) this.view.findViewById(R.id.bubblefish_relativelayout);
		
		// Apply the standard style.
		new GameUIManager().setStandardButton(this.sellButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(this.inventoryButton, R.layout.button_pressed);

		
		// Add the listeners on the button, when you click a button, a function 
		// will be called. We pass a View, and from the view we can query the
		// ID of the button that was pressed.
		this.sellButton.setOnClickListener(this);
		this.inventoryButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		
		this.sellButton.setDrawingCacheEnabled(false);
		this.inventoryButton.setDrawingCacheEnabled(false);
		this.bubblefishTitle.setDrawingCacheEnabled(false);
		this.bubblefishImage.setDrawingCacheEnabled(false);
		this.bodyTitle.setDrawingCacheEnabled(false);
		
		// Apply the standard style.
		new GameUIManager().setTypeFace(this.bubblefishTitle);
		new GameUIManager().setTypeFace(this.bodyTitle);
		
		// Now apply multi-lingual text.
		this.sellButton.setText(GapiConfig.getInstance().getMsgById("sell"));
		this.inventoryButton.setText(GapiConfig.getInstance().getMsgById("inventory"));
		
		
		// The dialog is the entity that we will pop up, using the transparent style.
		this.fishDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		this.fishDialog.setContentView(this.view);
		this.fishDialog.setOnKeyListener(this);
		// The dismiss listener does the shared cleanup for every way the dialog closes.
		this.fishDialog.setOnDismissListener(this.onDismissListener);
	}
	
	/**
	 * <code>createProfileUI</code> builds the evolution path views of the fish and shows the dialog.
	 */	
	private void createProfileUI() 
	{
		// Each stage takes a horizontal slot of 160 px: a 90 px bubble, a 15 px gap, a 40 px arrow
		// and another 15 px gap. For i = 2 the bubble's left margin is 30 + 2*160 = 350, the
		// arrow's is 135 + 320 = 455, the glow's is 20 + 320 = 340 and the info icon's is 100 +
		// 320 = 420.
		for(int i = 0; i < this.path.size(); i++ )
		{
			// A stage without a store item is skipped entirely, but its slot still counts in the
			// margin maths, so a gap appears in the row.
			if(i >= this.vItems.size() || this.vItems.get(i) == null)
				continue;
			TextureManager textureManager;
			textureManager = TextureManager.getInstance();

			// The row uses the item's thumb.png mirrored by flipFish. The item's "1" bitmap is
			// used only for the large image of the highlighted stage.
			Bitmap bubbleFishFlipImage = textureManager.getBitmap(this.vItems.get(i).getThumbnailPath()+"/thumb.png");
			Bitmap bubblefishgreen = textureManager.getBitmap(this.vItems.get(i), "1");
			Bitmap bubblefishimage = flipFish(bubbleFishFlipImage);
			BitmapDrawable bubblefishgreenimage = new BitmapDrawable(bubblefishimage); 
			
			// indexOf returns the first position of glowBubbleId, so only one stage is
			// highlighted.
			if(i == this.path.indexOf(this.glowBubbleId))
			{
				BitmapDrawable bubblefishimageB = new BitmapDrawable(bubblefishgreen);
				this.bubblefishImage.setBackgroundDrawable(bubblefishimageB); 
				this.bubblefishTitle.setText(this.vItems.get(i).getName());
			}
			
			ImageView imagebubble = new ImageView(BaseActivity.getContext());
			imagebubble.setBackgroundDrawable(bubblefishgreenimage); 
			
			// The view must be added before its layout params are read, because RelativeLayout
			// assigns default RelativeLayout.LayoutParams in addView; before that, getLayoutParams
			// has nothing to cast.
			this.bubbleFishRelativeLayout.addView(imagebubble);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagebubble.getLayoutParams();
			if(i == this.path.indexOf(this.glowBubbleId))
			{
				// The highlighted bubble is drawn larger and higher than the others: 100x100 at
				// top 15, against 90x90 at top 30.
				params.width = 100;
				params.height = 100;
				params.topMargin = 15;
			}
			else
			{
				params.width = 90;
				params.height = 90;
				params.topMargin = 30;
			}
			// The i == 0 branch gives the same value as the general formula, since 30 + 160*0 =
			// 30.
			if(i == 0)
			{
				params.leftMargin = 30;
			}
			else
			{
				params.leftMargin = 30 + 90*i + 15*i + 40*i + 15*i;
			}
			
			imagebubble.setLayoutParams(params);
			imagebubble.setTag(this.vItems.get(i));
			imagebubble.setOnClickListener(infoClickListner);
			
			// Arrows go only between stages, so the last id in path gets none.
			if(i!=(this.path.size()-1))
			{
				ImageView  imagearrow = new ImageView(BaseActivity.getContext());
				imagearrow.setBackgroundResource(R.drawable.arrow3);
				this.bubbleFishRelativeLayout.addView(imagearrow);
				RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) imagearrow.getLayoutParams();
				arrowParam.width = 40;
				arrowParam.height = 70;
				arrowParam.topMargin = 40;
				if(i == 0)
				{
					arrowParam.leftMargin = 135;
				}
				else
				{
					// The arrow sits just right of its bubble: 135 = 30 + 90 + 15. For i = 1 the
					// margin is 135 + 160 = 295.
					arrowParam.leftMargin = 135 + 40*i + 15*i + 90*i + 15*i;
				}
				imagearrow.setLayoutParams(arrowParam);
			}
			// The glow is centred on the enlarged bubble. The bubble spans left 30..130 and top
			// 15..115, the glow spans 20..140 and 5..125, and both have their centre at (80, 65)
			// for i = 0.
			if(i == this.path.indexOf(this.glowBubbleId))
			{
				this.glowbubble = new ImageView(BaseActivity.getContext());
				this.glowbubble.setBackgroundResource(R.drawable.bubbleeventglow03);
				this.bubbleFishRelativeLayout.addView(this.glowbubble);
				RelativeLayout.LayoutParams glowParam = (RelativeLayout.LayoutParams) this.glowbubble.getLayoutParams();
				// Tapping the glow opens the same info popup as the bubble, because it covers the
				// bubble and carries the same tag.
				glowParam.width = 120;
				glowParam.height = 120;
				glowParam.topMargin = 5;
				if(i == 0)
				{
					glowParam.leftMargin = 20;
				}
				else
				{
					glowParam.leftMargin = 20 + 90*i + 15*i + 40*i + 15*i;
				}
				this.glowbubble.setLayoutParams(glowParam);
				this.glowbubble.setTag(this.vItems.get(i));
				this.glowbubble.setOnClickListener(infoClickListner);
			}
			
			ImageView  imageinfo = new ImageView(BaseActivity.getContext());
			imageinfo.setBackgroundResource(R.drawable.deepdive_event_reward_info);
			this.bubbleFishRelativeLayout.addView(imageinfo);
			RelativeLayout.LayoutParams infoParam = (RelativeLayout.LayoutParams) imageinfo.getLayoutParams();
			// The info icon follows the bubble's size state: 30 px at top 15 on the highlighted
			// stage, 25 px at top 30 on the others.
			if(i == this.path.indexOf(this.glowBubbleId))
			{
				infoParam.width = 30;
				infoParam.height = 30;
				infoParam.topMargin = 15;
			}
			else
			{
				infoParam.width = 25;
				infoParam.height = 25;
				infoParam.topMargin = 30;
			}
			if(i == 0)
			{
				infoParam.leftMargin = 100;
			}
			else
			{
				// 100 puts the icon near the bubble's right edge. For i = 1 the margin is 100 +
				// 160 = 260.
				infoParam.leftMargin = 100 + 90*i + 15*i + 40*i + 15*i;
			}
			infoParam.addRule(RelativeLayout.ALIGN_TOP, imagebubble.getId());
			infoParam.addRule(RelativeLayout.ALIGN_LEFT, imagebubble.getId());
			imageinfo.setLayoutParams(infoParam);
			imageinfo.setTag(this.vItems.get(i));
			imageinfo.setOnClickListener(infoClickListner);
		}
		
		// The whole view is scaled once, after all the chain views are added, and only then is the
		// dialog shown.
		ViewFactory.getInstance().scaleView(view);
		fishDialog.show();
	}
	
	private View.OnClickListener infoClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag set in createProfileUI is the StoreVirtualItem for the stage that was
			// tapped.
			StoreVirtualItem vi = (StoreVirtualItem) view.getTag();
			// Tapping while an info popup is already showing does nothing, so popups do not stack.
			if(!PopUpManager.getInstance().isInfoDialogShowing)
			{
				new RewardViewPopUp().show(vi, vi.getDescription(),
						new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface arg0) { 
								
							}
						});
			}
		}
	};
	
	private DialogNotification sellFishConfirmation = new DialogNotification()
    {
        @Override
		public void onOk()
	    {
    		// Performs the sale. Any exception is logged, and the confirmation and the popup are
    		// hidden afterwards in every case. A fish in state 2 is not sold, but the dialogs
    		// still close.
    		try
    		{
    			// fish state 2 is skipped, as in the other handlers.
    			if(BubbleFishPopup.this.fish != null && BubbleFishPopup.this.fish.fishState != 2)
    			{
		    		UserManager.getInstance().updateUser();
		    		// The count is read before the fish is removed, so a value of 1 or less means
		    		// this fish is the last one of its type in the tank.
		    		int existingFishCount = TankManager.getInstance().getExistingFishCount(BubbleFishPopup.this.fish.getVirtualItem());
		    		// Before the tutorial is complete the fish row is not deleted, although the
		    		// fish is still removed from the tank below.
		    		if(TutorialController.getInstance().isTutorialComplete())
			    	    TapFishDataHelper.getInstance().deleteFish(BubbleFishPopup.this.fish); // FishToSell
		    		
		    		// log quest action only if the fish's age is at least 100
		    		StoreVirtualItem fishToSold = BubbleFishPopup.this.fish.getVirtualItem();
		    		// Quest progress counts only fish aged 100 or more. The id has the form
		    		// store-category-item, which is the form the quest handler searches for.
		    		if(fishToSold != null && BubbleFishPopup.this.fish.getAge() >= 100L)
		    		{
		    			String itemIdToFindInQuest = fishToSold.getStoreVisibleId() + "-" + fishToSold.getCategorVisibleId() + "-" + fishToSold.getVirtualItemId();
		    			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeSellVirtualItem, itemIdToFindInQuest);
		    		}
		    		// Play the sound.
		    		if(TapFishSoundManager.getInstance().isMusicOn)
		    		{
		    			try
			    		{
				    		TapFishSoundManager.getInstance().playTickSound(R.raw.coins);
			    		}
		    			catch(Exception e)
		    			{
		    				GapiLog.e("sellFishConfirmation(BubbleFishPopup)", e);
		    				e.printStackTrace();
		    			}
		    		}
		    		
		    		// Now, get the fish coordinates.
		    		Point point = new Point();
		    		// The reward animations start at the fish's current position in the tank: 2 XP
		    		// and coins equal to the fish's current price.
		    		point.x = (int)BubbleFishPopup.this.fish.getCurrentX();
		    		point.y = (int)BubbleFishPopup.this.fish.getCurrentY();
		    		(new TFRewardAnimationHandler()).awardAnimation("xp_star", "2", point.x ,point.y, "_xp");
		    		(new TFRewardAnimationHandler()).awardAnimation("reward_coin", BubbleFishPopup.this.fish.getCurrentPrice()+"", point.x ,point.y, "coins");
		    		
		    		// When this is the last fish of its type, the type's cached bitmaps "1", "2",
		    		// "3" and "selected" are released and the type is removed from the tank as
		    		// well.
		    		if(existingFishCount <= 1)
		    		{
		    			//Remove the fish from the tank.
		    			TankManager.getInstance().removeFishFromTank(BubbleFishPopup.this.fish);
		    			// Now release the cached resources.
		    			StoreVirtualItem virtualItem = BubbleFishPopup.this.fish.getVirtualItem();
		    			TextureManager.getInstance().releaseCachedResources(virtualItem, new String[]{"1", "2", "3", "selected"});
		    			TankManager.getInstance().removeFishFromTank(BubbleFishPopup.this.fish);
		    			TankManager.getInstance().removeFishTypeFromTank(BubbleFishPopup.this.fish.getVirtualItem());
		    		}
		    		else
		    		{
		    			//Remove the fish from the tank.
		    			TankManager.getInstance().removeFishFromTank(BubbleFishPopup.this.fish);
		    		}
		    		
		    		// Delete the fish from the fish event table
		    		BubbleFishEvent eventFish = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
		    		// The blinking-fish entry is deleted only when an event is active, keyed by
		    		// the fish's tank id and primary key.
		    		if(eventFish != null){
		    			eventFish.deleteBlinkingFishByTankId(BubbleFishPopup.this.fish.getTankId(), BubbleFishPopup.this.fish.getPrimaryKey());
		    			}
		    		// Dispose
		    		BubbleFishPopup.this.fish = null;
    			}
    		}
    		catch(Exception e)
    		{
    			GapiLog.e("sellFishConfirmation(BubbleFishPopup)", e);
    		}

		    // Hiding the popup after the fish is cleared means the dismiss listener does not
		    // restart an animation on a sold fish.
		    DialogManager.getInstance().hide();
		    
		    BubbleFishPopup.this.hide();
	    }
	
	    @Override
		public void onCancel()
	    {
	    	// onClick disabled all three buttons, so cancelling the sale re-enables them. The null
	    	// checks cover fields cleared by destroyAllObjects.
	    	DialogManager.getInstance().hide();
	    	if(BubbleFishPopup.this.sellButton!=null)
	    		BubbleFishPopup.this.sellButton.setEnabled(true);
	    	if(BubbleFishPopup.this.inventoryButton != null)
	    		BubbleFishPopup.this.inventoryButton.setEnabled(true);
	    	if(BubbleFishPopup.this.closeButton != null)
	    		BubbleFishPopup.this.closeButton.setEnabled(true);
	    }
	    
		@Override
		public void onDismiss() 
		{
			// Clears the flag so destroyAllObjects may release the fish again.
			isSellPopupShowing = false;
			// When OK was pressed the popup is closing, so the buttons stay disabled.
			if(!DialogManager.getInstance().isOkPressed){
		    	if(BubbleFishPopup.this.sellButton!=null)
		    		BubbleFishPopup.this.sellButton.setEnabled(true);
		    	if(BubbleFishPopup.this.inventoryButton != null)
		    		BubbleFishPopup.this.inventoryButton.setEnabled(true);
		    	if(BubbleFishPopup.this.closeButton != null)
		    		BubbleFishPopup.this.closeButton.setEnabled(true);
			}
		}
    };
	
	private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
    {
		// Runs on every close of fishDialog, including the cancel in hide. destroyAllObjects comes
		// last because the steps before it still use the fields it clears.
		@Override
		public void onDismiss(DialogInterface arg0) 
		{
			BubbleFishPopup.this.sellButton.setEnabled(true);
			BubbleFishPopup.this.inventoryButton.setEnabled(true);
			
			BubbleFishPopup.this.bubblefishImage.setImageBitmap(null);
			if(BubbleFishPopup.this.fishPopupListener != null)
				BubbleFishPopup.this.fishPopupListener.hide();

			// Now, we enable the screen for all operations.
			TapFishActivity.getActivity().EnableAllOperations();
			PopUpManager.getInstance().isFishPopupShowing = false;
    		// The fish stays still while the popup is up, so its normal bitmap and a random
    		// animation are restored here. A sold fish, already nulled, and a fish in state 2 are
    		// skipped.
    		if(BubbleFishPopup.this.fish != null && BubbleFishPopup.this.fish.fishState != 2)
    		{
    			BubbleFishPopup.this.fish.setNormalBitmap();
    			BubbleFishPopup.this.fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(BubbleFishPopup.this.fish));
    			
    		}
    		
			BubbleFishPopup.this.destroyAllObjects();
		}
    };
    
	/**
	 * DialogNotification implementation to accept notification from DialogManager.
	 */
	private DialogNotification tankLockNotification = new DialogNotification()
	{
		// Only acknowledges the locked-tank message. onSell has already closed the popup and
		// restarted the fish.
		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();
			
		}// end onOk.

		@Override
		public void onCancel()
		{
			DialogManager.getInstance().hide();
		}// end onCancel.
	};	
    

	/**
	 * Returns a horizontally mirrored copy of the given bitmap.
	 */
	private Bitmap flipFish(Bitmap imgbubblefish) {
		// setScale(-1, 1) mirrors along the x axis. createBitmap applies the matrix with filtering
		// to the full width and height and returns a new bitmap.
		int width = imgbubblefish.getWidth();
		int height = imgbubblefish.getHeight();
		Matrix matrix = new Matrix();
		// apply the matrix to flip the fish.
		matrix.setScale(-1, 1 );
		// Create the new bitmap which is the result of the matrix.
		Bitmap newFish = Bitmap.createBitmap(imgbubblefish, 0, 0, width, height, matrix, true);
		return newFish;
	}
	
	/**
	 * <code>destroyAllObjects</code> is used to release all the resources to enable the GC to collect
	 * everything.
	 */
	void destroyAllObjects()
	{
		// The fish is kept while the sell confirmation is open, because that dialog's onOk still
		// needs it after the popup closes.
		if(!isSellPopupShowing)
			this.fish = null;
		this.fishDialog = null;
		this.view = null;
		this.layoutInflater = null;
		
		this.sellButton =null;
		this.inventoryButton =null;
		this.closeButton = null;
		this.bubblefishTitle = null;
		this.bubblefishImage = null;
		this.fishPopupListener = null;
		// Nulling the listeners and views drops the popup's references to them. show returns early
		// once view is null.
		this.infoClickListner = null;
	}

	/**
	 * <code>getFishDescriptionView</code> is used to get the view of the popup. 
	 */
	public View getFishDescriptionView()
	{
		return this.view;
	}
	
	/**
	 * <code>getFishDialog</code> is used to get the dialog. 
	 */
	public Dialog getFishDialog()
	{
		return this.fishDialog;
	}

	/**
	 * <code>getNotificationListener</code> is used to get the notification listener. 
	 */
	public FishPopupListener getNotificationListener()
	{
		return this.fishPopupListener;
	}

	/**
	 * <code>hide</code> is used to hide the popup view. 
	 */
	public void hide()
	{
		// Each step is null-checked because destroyAllObjects may already have cleared these
		// fields. Cancelling the dialog also fires onDismissListener, which does the rest of the
		// cleanup.
		if(this.fishDialog != null)
			this.fishDialog.cancel();
		if(this.bubblefishImage != null)
			this.bubblefishImage.setBackgroundDrawable(null);
		
		if(this.fishPopupListener != null)
			this.fishPopupListener.hide();
		// The flag is cleared here too, so it is reset even when the dialog was already gone.
		PopUpManager.getInstance().isFishPopupShowing = false;
	}

	/**
	 * <code>onClick</code> is used to handle the click for the different button. The view 
	 * parameter is used to get the ID of the button that was clicked.
	 */
	@Override
	public void onClick(View view) 
	{
		// Clicks are ignored when no fish is set, for example after a sale has cleared it.
		if(this.fish != null)
		{
			// All buttons are disabled before acting, so a second tap cannot start another sale or
			// move. The sell confirmation's cancel and dismiss, or the dialog's dismiss listener,
			// re-enable them.
			this.sellButton.setEnabled(false);
			this.inventoryButton.setEnabled(false);
			this.closeButton.setEnabled(false);
			// Get the ID of the button that was clicked. Use a switch case to
			// take action based on the ID.
			switch(((Button)view).getId())
			{
			case R.id.bubblefishsellbtn:
				onSell(this.fish);
				break;
		
			case R.id.bubblefishinventorybtn:
				onInventory(this.fish);
				break;
		
			// If the close button was clicked, simply cancel the dialog.
			case R.id.bubblefishpopup_closeBtn:
				// Close only hides the popup, and the dismiss listener restores the fish.
				this.hide();
				break;
			}
		}
	}

	/**
	 * <code>onInventory</code> is used to handle the Inventory Button. 
	 */
	public void onInventory(final BubbleFish fish)
	{
		// Close the dialog.
		this.hide();
			
			// Write the fish to the DB.
		
		TapFishDataHelper.getInstance().deleteFish(fish); // FishToSell
		// The fish's tank row is deleted first and then the fish is written to the inventory
		// table.
		TapFishUtil.addFishToInventoryDB(fish); 	
	
			
			// Both branches queue the same removal, so the count does not change what happens
			// here.
			int existingFishCount = TankManager.getInstance().getExistingFishCount(fish.getVirtualItem());
			
			if(existingFishCount <= 1)
			{
				// The removal runs in onCycleCompletion through GameThreadQueueManager, so the
				// fish leaves the tank when the game thread reaches it rather than from this UI
				// callback.
				GameThreadListener gameThreadListener = new GameThreadListener()
				{
					public void onCycleCompletion() 
					{
						BubbleFishEvent eventFish = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			    		if(eventFish != null){
			    			eventFish.deleteBlinkingFishByTankId(fish.getTankId(), fish.getPrimaryKey());
			    			}
						fish.removeBubbleFish();
						
					}// end onCycleCompletion.
					
				}; // end GameThreadListener.
				
				GameThreadQueueManager.getInstance().addInQueue(gameThreadListener);
			} // end if.
			else
			{
				GameThreadListener gameThreadListener = new GameThreadListener()
				{
					public void onCycleCompletion() 
					{
						BubbleFishEvent eventFish = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
			    		if(eventFish != null){
			    			eventFish.deleteBlinkingFishByTankId(fish.getTankId(), fish.getPrimaryKey());
			    			}
						fish.removeBubbleFish();
						
					}// end onCycleCompletion.
					
				}; // end GameThreadListener.
				
				GameThreadQueueManager.getInstance().addInQueue(gameThreadListener);
			} // end else.
			
		// hide is called again after the removal is queued. The null checks in hide make a second
		// call harmless.
		this.hide();
		
		// This step runs after the fish has left the tank, so the tutorial's bubble fish check
		// sees the new tank contents.
		BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();
	}

	/**
	 * <code>onKey</code> hides the popup when the back key is pressed.
	 */
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) 
	{
		// Only the back key closes the popup.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			this.hide();
		// Returning true for every key means the dialog consumes all key events, not just back.
		return true;
	}

	/**
	 * <code>onSell</code> is used to handle the Sell Button. 
	 */
	public void onSell(BubbleFish fish)
	{
		// first if the tank is locked.
		if(TankManager.getInstance().getCurrentTank().isLocked() == 1)
		{
			// On a locked tank (isLocked() == 1) the popup closes, a message is shown and the fish
			// resumes animating, and nothing is sold.
			this.hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("lock_tank_sell_fish"), null, null, null, true, false, tankLockNotification);
			// Start the animation.
			if(fish.fishState != 2)
			{
   				fish.setNormalBitmap();
	   			fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
			}
			return;
		}		
		
		// The fish is stored for sellFishConfirmation.onOk, which reads it from the field.
		this.fish = fish;
		StringBuilder sb = new StringBuilder();

		// The prompt is built from three localized fragments placed around the fish's name and
		// current price.
		sb.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_1") + " " + fish.getName() +" "+ GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_2") + " " + fish.getCurrentPrice() +" "+  GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_3"));

		// After the tutorial the user must confirm the sale. During the tutorial the sale runs at
		// once with no prompt.
		if(TutorialController.getInstance().isTutorialComplete()) {
			DialogManager.getInstance().show(sb.toString(),
					null, null, null, true, true, sellFishConfirmation);
			isSellPopupShowing = true;
		}
		else
			sellFishConfirmation.onOk();
	}// end onSell.
    
	/**
	 * <code>setNotificationListener</code> is used to set FishPopupListener. 
	 */
	public void setNotificationListener(FishPopupListener fishPopupListener)
	{
		this.fishPopupListener = fishPopupListener;
	}
	
	/**
	 * <code>show</code> is used to show the popup view. 
	 */
	public void show(BubbleFish fish)
	{
		System.gc();
		// A null fish is ignored.
		if(fish != null)
		{
			this.isSellPopupShowing = false;
			// view is null after destroyAllObjects, so an instance that has been dismissed cannot
			// be shown again.
			if(this.view != null)
			{
				TapFishActivity.getActivity().DisableAllOperations();
				// Set the flag to true.
				PopUpManager.getInstance().isFishPopupShowing = true;
				
				// Set the fish and the fish image.
				this.fish = fish;
				
				// The active event is cast to BubbleFishEvent, so the popup expects a bubble fish
				// event to be running.
				BubbleFishEvent fishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
				this.glowBubbleId = this.fish.getVirtualItemId();
				int id  = this.glowBubbleId;
				path = new ArrayList<Integer>();
				// Entry 2 of the free-fish array is the one id that the chain search never follows
				// forward and never prepends.
				int[] freebubblefish = fishEvent.getFreeFishSpecialItem();
				HashMap<Integer, EventFishEvolutionProbabilities> fishProbabilities = fishEvent.getFishProbabilities();
				vItems = new ArrayList<StoreVirtualItem>();
				this.path.add(id);
				// With no evolution table, path holds only the shown fish's own id.
				if(fishProbabilities != null && fishProbabilities.size() > 0)
				{
					// Extends the chain forward along the first evolved id until an id has no
					// entry, then prepends any id whose evolved list contains the current head.
					// The loop stops when no id can be prepended. Example with A→B→C, starting at
					// B: [B], then [B,C], then [A,B,C], then nothing evolves into A and the loop
					// breaks.
					while(true)
					{
						boolean found = false;
						EventFishEvolutionProbabilities probabilities = fishProbabilities.get(id);
						// Once forward search stops, id keeps its last value, so every later pass
						// goes straight to the backward search.
						if(probabilities != null  && (id != fishEvent.getFreeFishSpecialItem()[2]))
						{
							id = probabilities.getEvolvedFishId().get(0);
							this.path.add(id);
						}
						else
						{
							// Prepend the fish that evolve into the current head of the path.
							Set<Integer> preEvolutionIds = fishProbabilities.keySet();
							// The head is read again for each id, so several stages can be
							// prepended in one pass when the keys come in a suitable order.
							for(Integer eachId :preEvolutionIds)
							{  
								if(eachId != freebubblefish[2])
								{
									EventFishEvolutionProbabilities  eachProbabilities = fishProbabilities.get(eachId);
									ArrayList<Integer> evolutionFishIds = eachProbabilities.getEvolvedFishId();
									if(evolutionFishIds.contains(this.path.get(0)))
									{
										this.path.add(0, eachId);
										found = true;
									}
								}
							}
							if(!found)
								break;
						}
					}
				}
				
				// Each chain id is turned into an item name and then into its special item.
				// Nothing is added when the event has no special items.
				for(int j =0; j< this.path.size(); j++)
				{
					String path = this.path.get(j)+"";
					String name = fishEvent.getSpecialItemNameById(Integer.parseInt(path));  
					HashMap<String , SpecialItem> specialItems = fishEvent.getSpecialItem();
					if(specialItems != null && specialItems.size() > 0)
					{
						SpecialItem specialItem = specialItems.get(name);
						if(specialItem != null)
							vi = specialItem.getItem();
						this.vItems.add(vi);
					}	
				}
				// A non-local item with an empty path gets a zip download, and one with an empty
				// thumbnail path gets a thumbnail download, so one item can add two requests.
				requests = new ArrayList<ResourceDownloadRequest>();
				for(int i =0; i< vItems.size(); i++)
				   {
				   	 if(vItems != null && (vItems.get(i) != null) && !vItems.get(i).isLocal() && (vItems.get(i).getPath().equalsIgnoreCase("")))
						{
						    requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, vItems.get(i)));
						}
				   	 if(vItems != null && (vItems.get(i) != null) && !vItems.get(i).isLocal() && (vItems.get(i).getThumbnailPath().equalsIgnoreCase("")))
						{
						    requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, vItems.get(i)));
						}
				   }
				// When something must be fetched, the dialog downloads it and the listener builds
				// the UI on success.
				if(requests != null && requests.size() > 0 ) {
					DownloadResourcesDialog.getInstance(true).downloadResources(downloadResourcesListener, requests, "Downloading",true);
				}
				else
				{
					// When nothing needs fetching, the UI is built at once through the same
					// success callback.
					downloadResourcesListener.onDownloadSuccess();
				}
			}
		} // end if.
	}
	
	//Animation Code.
	public AnimationDrawable startAnimationFromDrawableImages(
			final View animationView, String sprite1, String sprite2,
			String sprite3, int frameDuration, boolean animationType) {

		// Create the animation drawable from the sequence of images and
		// timings.
		AnimationDrawable animation = new AnimationDrawable();
		// Builds a three-frame animation from bitmaps loaded by name, each frame shown for
		// frameDuration ms. animationType true plays it once, and false loops it.
		animation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(sprite1)), frameDuration);
		animation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(sprite2)), frameDuration);
		animation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(sprite3)), frameDuration);
		// Flag whether we need a one cycle animation, else set the animation to
		// run infinitely.
		animation.setOneShot(animationType);

		// Set the newly created drawable to the animation view.
		animationView.setBackgroundDrawable(animation);

		// Store a reference to the animation drawable.
		final AnimationDrawable finalAnimation = animation;

		// Start the playback once the view processes its queue.
		animationView.post(new Runnable() {
			// The start is posted to the view's queue, so it runs after the drawable has been set
			// on the view.
			@Override
			public void run() {
				finalAnimation.start();
			}
		});

		// Returns the drawable that was set on the view, so the caller can stop or inspect it
		// later.
		return animation;
	}
}
