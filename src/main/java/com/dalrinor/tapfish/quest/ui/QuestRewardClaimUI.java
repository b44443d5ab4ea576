/*
 * Shows a modal dialog that congratulates the player on a finished quest, lists its rewards four
 * at a time with arrow paging, and on Claim downloads any missing reward resources before marking
 * the quest rewarded and starting the reward animation. The constructor builds the dialog once,
 * and show() fills it for one quest and disables the game's other operations until onDismiss
 * re-enables them. Reward icons are cached in the bitmaps map by item name or by a fixed key per
 * currency type, and the map is cleared on dismiss. claimReward fills itemsToDownload, which
 * downloadItems and wereAllImagesDownloaded then read, so claimReward must run first.
 */
package com.dalrinor.tapfish.quest.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestReward;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.rewardanimation.TFQuestRewardAnimationHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestRewardClaimUI implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	
	/**
	 * Built once in the constructor; this class is registered as its key and dismiss listener.
	 */
	private Dialog questRewardClaimDialog = null;
	
	private LayoutInflater layoutInflater = null;
	private View view = null;
	

	private TextView questName = null;
	private Button questTaskUIClaimButton = null;
	private ImageView questIcon = null;
	private ProgressBar progressBar2 = null;
	
	private LinearLayout rewardListLayout = null;
	
	private Button leftArrow;
	private Button rightArrow;
	/**
	 * The full reward list of the current quest, kept so the arrow handlers can fetch rewards that
	 * are not on screen.
	 */
	private ArrayList<TFQuestReward> rewards;
	
	private TFQuestStoreItem questRewardItem = null;
	/**
	 * Icon cache keyed by virtual item name or by "reward_bucks", "reward_coins" or "reward_xp";
	 * emptied in clearImageBitmapHashMap when the dialog is dismissed.
	 */
	private HashMap<String, Bitmap> bitmaps = null;

	private Gapi gapi = null;
	
	/**
	 * Index one past the last reward on screen: 4 after loading a list longer than four, and moved
	 * by one on each arrow click.
	 */
	private short currentDispayItemCount = 0;
		
	public QuestRewardClaimUI(){
	
		TapFishActivity.getActivity().setGameState((short) 0);
		
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view is then scaled by ViewFactory before it becomes the dialog content, so
		// every child found below is already sized.
		view  = layoutInflater.inflate(R.layout.quest_rewardclaim, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

		ViewFactory.getInstance().scaleView(view);
	
		gapi = Gapi.getInstance();
				
		questRewardClaimDialog =  new Dialog(BaseActivity.getContext() , R.style.Transparent); 
		questRewardClaimDialog.setContentView(view);
		questRewardClaimDialog.setOnKeyListener(this);
		questRewardClaimDialog.setOnDismissListener(this);
						
		bitmaps = new HashMap<String, Bitmap>();
		
		questName					= (TextView) view.findViewById(R.id.questCongrats_questName);
		questTaskUIClaimButton		= (Button) view.findViewById(R.id.questRewardUiClaimButton);
		questIcon					= (ImageView) view.findViewById(R.id.questIcon);
		progressBar2				= (ProgressBar) view.findViewById(R.id.questProgressBar2);
		rewardListLayout			= (LinearLayout) view.findViewById(R.id.rewardListLayout);
		
		leftArrow					= (Button) view.findViewById(R.id.quest_reward_items_left_arrow);	
		rightArrow					= (Button) view.findViewById(R.id.quest_reward_items_right_arrow);
		
		// The arrows start hidden and only loadRewardIcons makes them visible, for lists longer
		// than four.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
				
		new GameUIManager().setTypeFace(questTaskUIClaimButton,0);
		new GameUIManager().setTypeFace((TextView)view.findViewById(R.id.questHeader), 0);
		new GameUIManager().setTypeFace((TextView)view.findViewById(R.id.questCongratsText1), 0);
		new GameUIManager().setTypeFace((TextView)view.findViewById(R.id.questCongratsText2), 0);
		new GameUIManager().setTypeFace(questName, 0);
		questTaskUIClaimButton.setOnClickListener(this);		
		
		
	}

	/**
	 * Must be called on an instance built by the constructor; the quest is kept in questRewardItem
	 * for claimReward and proceedToRewardAnimation.
	 */
	public void show(TFQuestStoreItem questStoreItem){
		
		System.gc();
		// Game operations stay disabled until onDismiss calls EnableAllOperations.
		TapFishActivity.getActivity().DisableAllOperations();
		questRewardItem = questStoreItem;
		
		questName.setText(questStoreItem.questName());
		loadRewardIcons(questStoreItem.rewardList());
	
		questIcon.setImageBitmap(TextureManager.getInstance().getBitmap(questStoreItem.getQuestStoreItem_(), "1"));
		progressBar2.setVisibility(View.GONE);
		questRewardClaimDialog.show();
			
	}
	
	private void hide(){
		
		if(questRewardClaimDialog  != null){
			questRewardClaimDialog.cancel();
		}
		
	}
	
	/**
	 * Clears the row, then adds at most the first four rewards at positions 0 to 3. For a list of
	 * six, count becomes 4, the left arrow is shown disabled with no listener and only the right
	 * arrow reacts.
	 */
	private void loadRewardIcons(ArrayList<TFQuestReward> itemsRewarded){

		rewardListLayout.removeAllViews();
		
		if(itemsRewarded.size() > 4){
			
			currentDispayItemCount = 4;
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			leftArrow.setBackgroundResource(R.drawable.breed_left_disabled);
			rightArrow.setOnClickListener(this);
			
		}

		rewards = itemsRewarded;
		
		// at most 4 rewards are shown at a time; the arrows page through the rest
		for(int i=0; i < itemsRewarded.size(); i++){
			if(i < 4){
				addItemToContainer(itemsRewarded.get(i), i);
			}
		
		}		
	}
	
	/**
	 * Inflates one reward cell and inserts it into the row at index. Virtual items take their icon
	 * from the cache or download it; bucks, coins and XP load a fixed bitmap once and reuse it;
	 * any other reward type gets an empty cell.
	 */
	private void addItemToContainer(final TFQuestReward reward, int index){
		
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View singleItemView = inflater.inflate(R.layout.quest_container,null);
		
		ImageView imageView = (ImageView) singleItemView.findViewById(R.id.quest_image);
		ProgressBar imageProgressBar = (ProgressBar) singleItemView.findViewById(R.id.questIconProgressBar);
		TextView textView = (TextView) singleItemView.findViewById(R.id.quest_itemDesc);
		
		
		if(reward.getRewardType() == TFQuestUtil.kRewardType.REWARD_VIRTUAL_ITEM){
		
			StoreVirtualItem virtualItem = reward.getRewardItem();
			
			Bitmap itemBitmap = bitmaps.get(virtualItem.getName());
			
			if(itemBitmap != null && !itemBitmap.isRecycled()){
				
				imageView.setImageBitmap(itemBitmap);
				
			}
				
			else{
										
				// On success the downloaded icon is cached under the item name, so a cell rebuilt
				// while paging reuses it instead of fetching again.
				TapFishUtil.downloadStoreItemIcon(virtualItem, "store", imageView, imageProgressBar, new TFStoreItemIconListener() {
					
					@Override
					public void onSuccess(StoreVirtualItem storeItem, Bitmap bitmap) {
						bitmaps.put(storeItem.getName(), bitmap);
					}
					
					@Override
					public void onFailure() {
						
					}
				});
						
			}
			
		
			
			textView.setText(reward.getRewardItem().getName());
						
		}
		
		else{
			
			if(reward.getRewardType() == TFQuestUtil.kRewardType.REWARD_BUCKS){
				
				textView.setText("Fish Bucks!");
				imageProgressBar.setVisibility(View.GONE);
				
				Bitmap bitmap = bitmaps.get("reward_bucks");
				
				// A recycled bitmap can no longer be drawn, so it is reloaded and replaces the
				// cache entry, the same as a missing one.
				if(bitmap == null || bitmap.isRecycled()){
						
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_bucks");
					bitmaps.put("reward_bucks", bitmap);
				}
			
				imageView.setImageBitmap(bitmap);
				
			}
			
			else if(reward.getRewardType() == TFQuestUtil.kRewardType.REWARD_COINS){
				
				textView.setText("Coins!");
				imageProgressBar.setVisibility(View.GONE);
				
				Bitmap bitmap = bitmaps.get("reward_coins");
				
				if(bitmap == null || bitmap.isRecycled()){
						
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_coins");
					bitmaps.put("reward_coins", bitmap);
				}
			
				imageView.setImageBitmap(bitmap);
				
				
			}
			
			else if(reward.getRewardType() == TFQuestUtil.kRewardType.REWARD_XP){
				
				textView.setText("Xp!");
				imageProgressBar.setVisibility(View.GONE);
				
				Bitmap bitmap = bitmaps.get("reward_xp");
				
				if(bitmap == null || bitmap.isRecycled()){
						
					bitmap = TextureManager.getInstance().getNonCachedBitmap("reward_xp");
					bitmaps.put("reward_xp", bitmap);
				}
			
				imageView.setImageBitmap(bitmap);
				
				
			}
			
		}
		
		ViewFactory.getInstance().scaleView(singleItemView);
		// The index decides where the cell lands: 0 puts it first in the row, 3 puts it last of
		// the four visible cells.
		rewardListLayout.addView(singleItemView, index);
		
	}
	
	private void clearImageBitmapHashMap(){
		
		// Also asks Gapi to stop any thumbnail fetch still running, since its result would go into
		// a map that is being emptied.
		if(bitmaps != null){
			   for (String bitmapSet : bitmaps.keySet()) {
				      
			    }
			   
			    bitmaps.clear();
			    
			    if(gapi != null){
			    	gapi.cancelFetchThumbnail();
			    }
		}
		
	}
		
	/**
	 * Collects reward items that are not local and have an empty path, meaning their resources are
	 * not on the device yet. If there are none the animation starts at once; otherwise it starts
	 * only after the download succeeds.
	 */
	private void claimReward(){
		
		itemsToDownload = new ArrayList<StoreVirtualItem>();
    	for(TFQuestReward questReward : questRewardItem.rewardList()){

	    	StoreVirtualItem virtualItem = questReward.getRewardItem(); 
	    	
	    	if(virtualItem != null && !virtualItem.isLocal() && virtualItem.getPath().equals("")){
	    		
	    		itemsToDownload.add(questReward.getRewardItem());
	    		
	    	}    	
    	}
    	
    	if(itemsToDownload.size() > 0){
    		downloadItems();   		
    	}
    	
    	else{
    		proceedToRewardAnimation();
    	}
		
	}
	
	/**
	 * Checks that the texture manager holds every image the item's store category needs: four for
	 * fish eggs, two for food bricks, decorations and plants, one for backgrounds. A null item or
	 * any other category returns false, which counts as a failed download.
	 */
	private boolean doesAllResourcesExists(StoreVirtualItem gameVirtualItem){
		
		boolean isAllExists = false;
		
		if(gameVirtualItem != null){ 
			if(gameVirtualItem.getStoreName().equalsIgnoreCase("Fish Eggs")){
				isAllExists = TextureManager.getInstance().isAllBitmapsExists(gameVirtualItem, new String[]{"1","2","3","selected"});
			}else if(gameVirtualItem.getStoreName().equalsIgnoreCase("Food Bricks")){
				isAllExists = TextureManager.getInstance().isAllBitmapsExists(gameVirtualItem, new String[]{"2","selected"});
			}else if(gameVirtualItem.getStoreName().equalsIgnoreCase("Decorations")){
				isAllExists = TextureManager.getInstance().isAllBitmapsExists(gameVirtualItem, new String[]{"2","selected"});
			}else if(gameVirtualItem.getStoreName().equalsIgnoreCase("Plant")){
				isAllExists = TextureManager.getInstance().isAllBitmapsExists(gameVirtualItem, new String[]{"2","selected"});
			}else if(gameVirtualItem.getStoreName().equalsIgnoreCase("Backgrounds")){
				isAllExists = TextureManager.getInstance().isAllBitmapsExists(gameVirtualItem, new String[]{"default"});
			}
		}
	
		return isAllExists;
	}
	
	/**
	 * Set by claimReward and reused without change by each retry of downloadItems.
	 */
	ArrayList<StoreVirtualItem> itemsToDownload;
	
	
	private void downloadItems(){
				
		DownloadResourcesDialog.getInstance().downloadResources(itemsToDownload, "Downloading Resources...", new DownloadResourcesListener() {

			@Override
			public void onDownloadSuccess() {

				// A download can report success while images are still missing, so the files are
				// checked before the animation starts.
				if(wereAllImagesDownloaded()){
					
					// Posted to the main looper so the animation starts on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							
							proceedToRewardAnimation();
							
						}
					});
					
				}
								
				else{
					
					// Reuses the failure path with the exact text that the failure handler matches
					// to offer Retry and Cancel.
					onDownloadFailure("Some images could not be downloaded. Do you want to try again?");
				
				}
				
			}

			@Override
			public void onDownloadStart() {}

			@Override
			public void onDownloadFailure(final String errorString) {
				
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						
						if(errorString != null && errorString.equalsIgnoreCase("No space left on device")){
				    		// The error string is compared word for word, ignoring case, so only
				    		// this exact message from the downloader picks the storage advice.
				    		DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK","",true,false, unableToPreview);
				    	}

				    	else if(errorString != null && errorString.equalsIgnoreCase("Some images could not be downloaded. Do you want to try again?")){
				    		
				    		DialogManager.getInstance().show(errorString,null,"Retry" , "Cancel" , true, true , new DialogNotificationListener() {
								
								@Override
								public void onOk() {

									// Retry runs the whole download again for the same
									// itemsToDownload list.
									downloadItems();
									DialogManager.getInstance().hide();
									
								}

								@Override
								public void onCancel() {

									DialogManager.getInstance().hide();
									
								}

								@Override
								public void onDismiss() {

									
								}

								@Override
								public void onClose() {

									
								}
							});
				    	
				    		
				    	}
				    	
				    	else{
				    		
				    		// Any other error, including null, gets the generic connection
				    		// message.
				    		DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later","Unable to connect", "OK", null, true, false, unableToPreview);
				    	}
					}
				});
			}
		},true);
		
	}

    /**
     * Stops at the first item whose resources are missing. An empty or null list counts as fully
     * downloaded.
     */
    private boolean wereAllImagesDownloaded(){
    	
    	boolean wereAllDoenlodedSuccessfully = true;
    	
    	if(itemsToDownload != null){
    		for(StoreVirtualItem gameVirutalItem : itemsToDownload){
    			wereAllDoenlodedSuccessfully	= doesAllResourcesExists(gameVirutalItem);
    			if(!wereAllDoenlodedSuccessfully) break;
    		}
    	}
    	
    	return 	wereAllDoenlodedSuccessfully;
    }	
	
	/**
	 * Shared by the single-button error dialogs; only OK does anything, and it just closes the
	 * message.
	 */
	private DialogNotificationListener unableToPreview = new DialogNotificationListener() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onDismiss() {
			
		}

		@Override
		public void onClose() {
		
		}
	};
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		
		case R.id.questRewardUiClaimButton:
				// The dialog is closed before claiming, so its dismiss handling re-enables the
				// game while any download or retry dialog is shown.
				hide();
				claimReward();
			break;
			
		case R.id.quest_reward_items_left_arrow:
			
			// Moves the window back by one: the last cell goes and the reward just before the
			// window is added at the front. With six rewards and count 5 (rewards 1 to 4 shown),
			// index 5 - 5 = 0 is added and count drops to 4.
			rewardListLayout.removeViewAt(3);
			addItemToContainer(rewards.get(currentDispayItemCount - 5), 0);
			
			currentDispayItemCount--;
			
			rightArrow.setBackgroundResource(R.layout.breed_right_button_pressed);
			rightArrow.setOnClickListener(this);
			
			// Back at the first page, so the left arrow is disabled and unhooked again.
			if(currentDispayItemCount == 4){
				leftArrow.setBackgroundResource(R.drawable.breed_left_disabled);
				leftArrow.setOnClickListener(null);
			}
			
			break;
			
		case R.id.quest_reward_items_right_arrow:
			
			// Moves the window forward: the first cell goes and rewards[count] is added last. With
			// six rewards and count 4, reward 4 is added and count becomes 5.
			rewardListLayout.removeViewAt(0);
			addItemToContainer(rewards.get(currentDispayItemCount), 3);
			
			currentDispayItemCount++;
			
			leftArrow.setBackgroundResource(R.layout.breed_left_button_pressed);
			leftArrow.setOnClickListener(this);
			
			// When count reaches the list size the last reward is on screen, so the right arrow is
			// disabled and unhooked.
			if(currentDispayItemCount == rewards.size()){
				rightArrow.setBackgroundResource(R.drawable.breed_right_disabled);
				rightArrow.setOnClickListener(null);
			}
					
			break;
		
			default:
				break;
			
		}
		
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,					KeyEvent event) {
		// swallow every key press while the dialog is showing
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(questRewardClaimDialog.isShowing()){
				return true;
			}
			
		}
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// The dismiss path frees the reward cells and cached icons and unlocks the game again,
		// undoing what show() set up.
		rewardListLayout.removeAllViews();
		clearImageBitmapHashMap();
		TapFishActivity.getActivity().EnableAllOperations();
		
	}	
	
	/**
	 * Logs the claim, marks the quest rewarded by its id, redraws the quest bar so it reflects the
	 * change, and passes the quest to a new reward animation handler.
	 */
	private void proceedToRewardAnimation(){

		FlurryHandler.logFlurryEventQuestClaim((questRewardItem.questId() + "" ), questRewardItem.questName());
		TFQuestHandler.getInstance().setQuestAsRewardedWithStoreId(questRewardItem.questId());
		TFQuestHandler.getInstance().redrawQuestBar();
		new TFQuestRewardAnimationHandler(questRewardItem);
		
	}

	
	
}
