/*
 * Builds the collections tab of the active event screen. It inflates one row per target
 * collection, and each row shows the collectibles with their collected and required counts, then a
 * final reward cell with a claim button. The constructor reads the target collections from the
 * active DeepDiveEvent or BubbleFishEvent and fills the static bitmapList; setAdapter inflates the
 * rows, getView binds their views, and populateCollectionDetails fills them. Claim state lives in
 * the event's "deep_dive_collection_reward_state" table: isRewardClaimed and getBoxBitmap read it,
 * and setRewardClaimed writes it. Once every collection's entry is 1, resetState zeroes all
 * progress, clears that table and the static bitmap map, and logs the completion.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.CollectionsRewardTable;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.TFDeepDiveManager;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.RewardViewPopUp;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances are built per screen and hold the row bitmaps. bitmapList, listCondition and the
 * isRewardClaimed flag are static, so their values carry over from one tab instance to the next
 * until resetState clears them.
 */
public class TFEventCollectionsTab
{
	/**
	 * Maps an artifact id to a bitmap. It holds the bitmaps of pieces not yet collected, plus
	 * rewards of unclaimed collections that still miss a piece. setCollectibleInRow and
	 * setRewardImage prefer this bitmap over the collectible's own. A duplicate id keeps the last
	 * value put. The map is null after resetState until the next constructor recreates it.
	 */
	private static HashMap<String, Bitmap> bitmapList = null;
	/**
	 * 0 means bitmapList must be rebuilt, starting from the first half of the collections. The
	 * constructor sets it to 1 after that pass. While it is 1, every construction remaps all
	 * collections into the existing map.
	 */
	private static int listCondition = 0;
	/**
	 * A static flag, separate from the isRewardClaimed(int) method of the same name. It is set
	 * when an ITEM reward claim succeeds. The claim listener reads and clears it when the button
	 * is tapped with no reward tag.
	 */
	private static boolean isRewardClaimed = false;
	
	/**
	 * Holds the inflated collections layout at first. setAdapter then reassigns it to the result
	 * of each row inflate, so getCollectionsView returns whatever the last inflate returned.
	 */
	private View view = null;
	/**
	 * The container that getView adds each bound row to, in collection order.
	 */
	private LinearLayout rootLayout = null;
	
	/**
	 * Box texture for the row currently being populated, chosen by getBoxBitmap.
	 * populateCollectionDetails replaces it for every row. destroyAllViews unregisters whichever
	 * bitmap it holds at that time.
	 */
	private Bitmap boxBitmap = null;
	private Bitmap rewardBoxBitmap = null;
	private Bitmap ticBitmap = null;
	private Bitmap infoBitmap = null;
	private Bitmap equalBitmap = null;
	/**
	 * Holds the claim texture or the gray texture, whichever the last populated row needed.
	 * destroyAllViews unregisters the value it holds then.
	 */
	private Bitmap claimBitmap = null;
	private InfoButtonClickListener infoButtonClickListener = null;
	private TFEventMainScreen parent = null;
	/**
	 * setAdapter overwrites this default with the real collection count whenever targetCollections
	 * is non-null.
	 */
	private int numberOfCollections = 7;	
	private ArrayList<TargetCollection> targetCollections = null;
	/**
	 * Layout ids for the piece cells of a row, in reverse order: piece 0 binds to firstRowLayout5
	 * and piece 4 to firstRowLayout1. With five ids, a collection can show at most five pieces
	 * before its reward.
	 */
	int[] itemLayoutArray = {
							R.id.firstRowLayout5,
							R.id.firstRowLayout4,
							R.id.firstRowLayout3,
							R.id.firstRowLayout2,
							R.id.firstRowLayout1};
	/**
	 * Cached copy of the "bubbleEventResetStateCount" preference. getResetStateCount refreshes it
	 * and setResetStateCount writes it back.
	 */
	private int resetStateCounter = 0;

	public TFEventCollectionsTab(TFEventMainScreen parent)
	{
		Context context = null;
		LayoutInflater inflator = null;
		
		context = BaseActivity.getContext();
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.parent = parent;
	
		// The map outlives instances, so it is created here only when no earlier instance left
		// one, or after resetState nulled it.
		if(bitmapList == null)
		{
			bitmapList = new HashMap<String, Bitmap>();
		}
		
		if(inflator != null)
		{
			view = inflator.inflate(R.layout.deepdiveevent_collections_dynamic, (ViewGroup) ((Activity)BaseActivity.getContext()).findViewById(R.layout.game));
			
			if(view != null)
			{
				ViewFactory.getInstance().scaleView(view);
				
				if(EventHandler.getInstance() != null)
				{
					// The event version decides which event class the active event is cast to. Any
					// version other than the deep dive one is treated as a BubbleFishEvent.
					if(EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
					{
						targetCollections = ((DeepDiveEvent) EventHandler.getInstance().getActiveEvent()).getTargetCollection();
					}
					else
					{  
						targetCollections = ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).getTargetCollections();
					}
					
					if(targetCollections != null)
					{
						rootLayout = (LinearLayout) view.findViewById(R.id.rootLinearLayout);
						
						// First build after a reset. A fresh map replaces the one created above,
						// and the first half of the collections is mapped: 7 collections map
						// indices 0 to 2, since 7/2 = 3. listCondition becomes 1 only if that loop
						// runs at least once. With a single collection it stays 0, and the
						// all-collections pass below is skipped too.
						if(listCondition == 0)
						{
							setBitmapList(new HashMap<String, Bitmap>());
							
							int collectionCount = targetCollections.size();
							for(int k=0; k<collectionCount/2; k++)
							{
								// Mapping the bitmaps of the first half of the collections to the hashmap 
								ArrayList<Collectible> collectibleList = targetCollections.get(k).getCollectibles();
								int collectibleCount = collectibleList.size();
								
								// Becomes true once any non-reward piece in this collection has
								// nothing collected. Only then is the reward's bitmap mapped as
								// well.
								boolean enableArtifactScratch = false;
								
								for(int i=0; i<collectibleCount; i++)
								{
									Collectible collectible = collectibleList.get(i);
									
									// The last collectible of every collection is its reward; all
									// earlier ones are the pieces to collect.
									if(i != (collectibleCount - 1) )
									{
										if(collectible.getCollectedArtifactCount() <= 0)
										{
											enableArtifactScratch = true;
											bitmapList.put(collectible.getArtifactId(), collectible.getArtifactBitmap());
										}
									}
									else
									{
										// The reward bitmap is mapped only when a piece is still
										// missing and the reward for collection k is not yet
										// claimed in the event state. Example: pieces with
										// collected counts 0 and 2 and an unclaimed reward lead to
										// piece 0 and the reward being mapped.
										if(enableArtifactScratch && !isRewardClaimed(k))
										{
											bitmapList.put(collectible.getArtifactId(), collectible.getArtifactBitmap());
										}
									}
								}
								
								listCondition = 1;
							}
						}
						
						// Mapping the bitmaps of all collections to the hashmap
						if(listCondition == 1)
						{
							// This pass also runs right after the first-half pass within the same
							// constructor call. It applies the same piece and reward rules to
							// every collection, and entries with equal ids overwrite earlier ones.
							int size = targetCollections.size();
							for(int k=0; k<size; k++)
							{
								ArrayList<Collectible> collectibleList = targetCollections.get(k).getCollectibles();
								int collectibleCount = collectibleList.size();
								
								boolean enableArtifactScratch = false;
								
								for(int i=0; i<collectibleCount; i++)
								{
									Collectible collectible = collectibleList.get(i);
									
									if(i != (collectibleCount - 1) )
									{
										if(collectible.getCollectedArtifactCount() <= 0)
										{
											enableArtifactScratch = true;
											bitmapList.put(collectible.getArtifactId(), collectible.getArtifactBitmap());
										}
									}
									else
									{
										if(enableArtifactScratch && !isRewardClaimed(k))
										{
											bitmapList.put(collectible.getArtifactId(), collectible.getArtifactBitmap());
										}
									}
								}
								
							} 
						}
						
						// The listener must exist before setAdapter, because setRewardImage and
						// setCollectibleInRow attach it to the info and image views of every row.
						infoButtonClickListener = new InfoButtonClickListener();							
						setAdapter(view);
					}
				}
			}
		}
	}
		
	/**
	 * Inflates one row layout per collection into the game root and hands each result to getView
	 * with its index. numberOfCollections comes from targetCollections when that list is set;
	 * otherwise it keeps its default of 7.
	 */
	private void setAdapter(View view)
	{
		Context context = null;
		LayoutInflater inflator = null;
			
		context = BaseActivity.getContext();
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		if(targetCollections != null)
		{
			numberOfCollections = targetCollections.size();
		}
		
		ViewGroup root = (ViewGroup) ((Activity)BaseActivity.getContext()).findViewById(R.layout.game);
			
		for(int i = 0; i < numberOfCollections; i++)
		{    
			// The inflate result is stored in the view field, replacing the collections layout
			// held before.
			view = inflator.inflate(R.layout.event_collections_row_layout, root);
			getView(i, view);
		}
	}

	/**
	 * Builds a CollectionRowDetails holder for the row at viewPosition. It binds one
	 * CollectionRowItem per non-reward collectible to the cells in itemLayoutArray and binds the
	 * reward views inside rewardLayout. It then populates the holder and adds the row to
	 * rootLayout. Example: a collection of four collectibles yields three items, bound to
	 * firstRowLayout5, 4 and 3.
	 */
	private void getView(int viewPosition, View convertView)
	{
		LayoutInflater inflator = null;
		CollectionRowDetails miniDetails = null;
		CollectionRowItem rowItem = null;

		inflator = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(inflator != null)
		{
			ViewFactory.getInstance().scaleView(convertView);
			
			if(convertView != null)
			{
				miniDetails = new CollectionRowDetails();
				rowItem = null;

				TargetCollection targetCollection = targetCollections.get(viewPosition);

				if(targetCollection != null)
				{
					ArrayList<Collectible> collectibleList = targetCollection.getCollectibles();
					
					collectibleList.trimToSize();

					// Size minus one leaves out the reward, the last collectible. An empty list
					// creates no items.
					for(int i = 0; i < collectibleList.size()-1; i++)
					{
						miniDetails.collectibleItems.add(new CollectionRowItem());
					}
				}
								
				miniDetails.collectionTitle = (TextView) convertView.findViewById(R.id.collectionTitle);

				miniDetails.collectionItems = (LinearLayout) convertView.findViewById(R.id.collectionLinearLayout);

				for(int i = 0; i < miniDetails.collectibleItems.size(); i++)
				{
					rowItem = miniDetails.collectibleItems.get(i);
										
					if(miniDetails.collectionItems != null)
					{
						// The cell index follows the piece index, so more than five non-reward
						// pieces would run past itemLayoutArray.
						rowItem.collectible = miniDetails.collectionItems.findViewById(itemLayoutArray[i]);

						if(rowItem.collectible != null)
						{
							rowItem.infoImage = (ImageView) rowItem.collectible.findViewById(R.id.infoImage);
							rowItem.collectibleackground = rowItem.collectible.findViewById(R.id.include);
							rowItem.collectibleImage = (ImageView) rowItem.collectible.findViewById(R.id.collectionImage);
							rowItem.collectedImage = (ImageView) rowItem.collectible.findViewById(R.id.collectedImage);
							rowItem.collectedCollectibleNumber = (TextView) rowItem.collectible.findViewById(R.id.numberCollected);
							rowItem.collectibleNumerSeperate = (TextView) rowItem.collectible.findViewById(R.id.numberSeperate);
							rowItem.colletibleRequired = (TextView) rowItem.collectible.findViewById(R.id.numberRequired);
						}
					}
				}
			}

			miniDetails.rewardLayout = (RelativeLayout) convertView.findViewById(R.id.rewardLayout);

			if(miniDetails.rewardLayout != null)
			{
				miniDetails.rewardTitle = (TextView) miniDetails.rewardLayout.findViewById(R.id.rewardTitle);
			
				miniDetails.rewardBackground = miniDetails.rewardLayout.findViewById(R.id.rewardBackground);
				miniDetails.rewardImage = (ImageView) miniDetails.rewardLayout.findViewById(R.id.rewardImage);
				
				miniDetails.infoImage = (ImageView) miniDetails.rewardLayout.findViewById(R.id.infoImage);
				
				miniDetails.equalImage = (ImageView) miniDetails.rewardLayout.findViewById(R.id.equalImage);

				miniDetails.claimButton = (TextView) miniDetails.rewardLayout.findViewById(R.id.claimButton);
			}

			// The tag is the last item bound in the loop above, or null when the collection has no
			// pieces.
			convertView.setTag(rowItem);
		}
		
		populateCollectionDetails(viewPosition, miniDetails);
		
		this.rootLayout.addView(convertView);
	}

	//Populating the collections row
	private void populateCollectionDetails(int detailsPosition, CollectionRowDetails miniDetails)
	{
		// Fills one row. It sets titles numbered from 1, every piece with a positive required
		// count, the equal sign and the reward cell. The claim button then takes one of three
		// states, depending on completion and on the claim entry for this index.
		if(EventHandler.getInstance() != null)
		{
			if(targetCollections != null)
			{
				Collectible collectible = null;

				TargetCollection targetCollection = targetCollections.get(detailsPosition);

				if(targetCollection != null)
				{
					ArrayList<Collectible> collectibleList = null;
					CollectionRowItem CollectionRowItem = null;

					collectibleList = targetCollection.getCollectibles();
					
					collectibleList.trimToSize();

					if(collectibleList != null)
					{
						if(miniDetails.collectionTitle != null)
						{
							miniDetails.collectionTitle.setText("Collection #" + (detailsPosition + 1));
							new GameUIManager().setTypeFace(miniDetails.collectionTitle);
						}
						
						if(miniDetails.rewardLayout != null)
						{
							if(miniDetails.rewardTitle != null)
							{
								miniDetails.rewardTitle.setText("Reward #" + (detailsPosition + 1));
								new GameUIManager().setTypeFace(miniDetails.rewardTitle);
							}
							
							if(miniDetails.claimButton != null)
							{
								new GameUIManager().setTypeFace(miniDetails.claimButton);
							}
						}
						
						// The box texture depends on the row index. It is fetched once per row,
						// before setCollectibleInRow uses it for each piece of that row.
						boxBitmap = getBoxBitmap(detailsPosition);
						rewardBoxBitmap = TextureManager.getInstance().getBitmap("deepdive_event_reward_box");
						ticBitmap = TextureManager.getInstance().getBitmap("collection_tick");
						infoBitmap = TextureManager.getInstance().getBitmap("deepdive_event_reward_info");
						equalBitmap = TextureManager.getInstance().getBitmap("collection_equal");
									
						for(int i = 0; i< collectibleList.size()-1; i++)
						{
							collectible = collectibleList.get(i);

							// Pieces with a required count of 0 or less are left unset, and their
							// items keep completed false. checkCollectionCompleted skips those
							// pieces as well.
							if(collectible.getRequiredArtifactCount() > 0)
							{
								CollectionRowItem = miniDetails.collectibleItems.get(i);
								
								setCollectibleInRow(collectible, CollectionRowItem);
							}
						}
						
						if(miniDetails.equalImage != null)
						{
							if(equalBitmap != null && !equalBitmap.isRecycled())
							{   
								BitmapDrawable  eqImage = new BitmapDrawable(equalBitmap);
								if(eqImage != null){
								miniDetails.equalImage.setBackgroundDrawable(eqImage);
								}
							}
						}
						
						// Index of the reward. It is -1 for an empty list, which the check below
						// skips.
						int size = collectibleList.size() -1;
												
						if(size >= 0 && collectibleList.get(size) != null)
						{
							collectible = collectibleList.get(size);
														
							if(collectible != null)
							{
								setRewardImage(miniDetails, collectibleList, collectible);
							}
						}
						
						// Read from the event state table, not from the static flag of the same
						// name.
						boolean isClaiemd = isRewardClaimed(detailsPosition);
										
						if(miniDetails.claimButton != null)
						{
							// Completed and unclaimed: the button gets the claim texture, the text
							// CLAIM, and the reward collectible as its tag. Its listener is bound
							// to this row's index, which it needs to mark the right state entry.
							if(checkCollectionCompleted(collectibleList,miniDetails) && !isClaiemd)
							{
								// Deep dive only. Both completed branches record the collection
								// through TFDeepDiveManager each time the row is populated,
								// whether or not it has been claimed.
								if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
								{
									//Mark this collection as completed in deep dive event
									TFDeepDiveManager.updateDeepDiveLevelDetail(detailsPosition);
								}
								claimBitmap = TextureManager.getInstance().getBitmap("deepdiveoptionbutton");
								BitmapDrawable claimdraw = new BitmapDrawable(claimBitmap);
								if(claimdraw != null){
								miniDetails.claimButton.setBackgroundDrawable(claimdraw);
								miniDetails.claimButton.setText("CLAIM");
							    }
								if(collectibleList.get(size) != null)
								{
									collectible = collectibleList.get(size);
									miniDetails.claimButton.setTag(collectible);
								}

								miniDetails.claimButton.setOnClickListener(new claimButtonClickListener(detailsPosition));
							}
							else if(checkCollectionCompleted(collectibleList,miniDetails) && isClaiemd)
							{
								if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
								{
									//Mark this collection as completed in deep dive event
									TFDeepDiveManager.updateDeepDiveLevelDetail(detailsPosition);
								}
								
								// Completed and already claimed: plain "Claimed" text with no
								// background and no listener. This matches what the claim listener
								// sets right after a successful claim.
								miniDetails.claimButton.setText("Claimed");
								miniDetails.claimButton.setTextColor(Color.parseColor("#00223A"));
								miniDetails.claimButton.setBackgroundDrawable(null);
								miniDetails.claimButton.setOnClickListener(null);
							}
							else
							{
								// Not completed: the button gets a gray background and no
								// listener, so taps do nothing.
								claimBitmap = TextureManager.getInstance().getBitmap("deepdive_info_gray_bg");
								BitmapDrawable claimdr3 = new BitmapDrawable(claimBitmap);
								if(claimdr3 != null){
								miniDetails.claimButton.setBackgroundDrawable(claimdr3);
								}
								miniDetails.claimButton.setOnClickListener(null);
							}
						}
					}
				}
			}
		}
	}
	
	//Setting the reward image
	private void setRewardImage(CollectionRowDetails miniDetails, ArrayList<Collectible> CollectionList, Collectible reward)
	{			
		// Fills the reward cell with the box background, the reward image with the info listener,
		// and the info icon. A completed collection shows the reward's own bitmap. Otherwise the
		// bitmapList entry for the reward's artifact id is preferred, falling back to the reward's
		// own bitmap when that entry is missing or recycled.
		if(miniDetails.rewardBackground != null)
		{
			if(rewardBoxBitmap != null && !rewardBoxBitmap.isRecycled())
			{
				BitmapDrawable rewardimg = new BitmapDrawable(rewardBoxBitmap);
				miniDetails.rewardBackground.setBackgroundDrawable(rewardimg);
			}
		}

		if(miniDetails.rewardImage != null)
		{
			// The tag lets InfoButtonClickListener find the reward collectible when the image is
			// tapped.
			miniDetails.rewardImage.setTag(reward);
			
			miniDetails.rewardImage.setOnClickListener(infoButtonClickListener);
			
			BitmapDrawable imagedraw = null;
			// Relies on the completed flags that setCollectibleInRow set earlier for this row, so
			// it must run after the piece loop in populateCollectionDetails.
			if(checkCollectionCompleted(CollectionList,miniDetails))
			{
				if(reward.getArtifactBitmap() != null)
				{
					 imagedraw = new BitmapDrawable(reward.getArtifactBitmap());
				}
				
				if(imagedraw != null){
				miniDetails.rewardImage.setBackgroundDrawable(imagedraw);
			    }
				
			}
			else
			{
				// When bitmapList is null, as it is after resetState, no image is set for an
				// incomplete collection's reward.
				if(bitmapList != null)
				{
					Bitmap bitmap = bitmapList.get(reward.getArtifactId());
					
					if(bitmap != null && !bitmap.isRecycled())
					{
						BitmapDrawable rewardimg = new BitmapDrawable(bitmap);
						miniDetails.rewardImage.setBackgroundDrawable(rewardimg);
					}
					else if(reward.getArtifactBitmap() != null)
					{
						BitmapDrawable claimraw = new BitmapDrawable(reward.getArtifactBitmap());
						miniDetails.rewardImage.setBackgroundDrawable(claimraw);
					}
				}
			}
		}

		if(miniDetails.infoImage != null)
		{
			// The tag and listener are attached only when the info texture is loaded, so without
			// it the icon is not tappable.
			if(infoBitmap != null && !infoBitmap.isRecycled())
			{
				BitmapDrawable inimg = new BitmapDrawable(infoBitmap);
				if(inimg != null){
				miniDetails.infoImage.setBackgroundDrawable(inimg);
				}
				
				miniDetails.infoImage.setTag(reward);
				
				miniDetails.infoImage.setOnClickListener(infoButtonClickListener);
			}
		}
	}
	
	/**
	 * Returns true only when every piece with a positive required count has its item marked
	 * completed. Pieces with a required count of 0 are skipped, and a collection with no counted
	 * pieces returns false. Example: pieces requiring 2, 0 and 1, with items 0 and 2 completed,
	 * give true.
	 */
	private boolean checkCollectionCompleted(ArrayList<Collectible> CollectionList, CollectionRowDetails miniDetails)
	{
		boolean collectionCompleted = false;
		
		for(int i=0, j=0; i<CollectionList.size()-1; i++)
		{
			Collectible collectible = CollectionList.get(i);
			
			if(collectible.getRequiredArtifactCount() > 0)
			{
				CollectionRowItem CollectionRowItem = miniDetails.collectibleItems.get(j);
				
				if(CollectionRowItem != null && CollectionRowItem.completed)
				{
					collectionCompleted = true;
				}
				else
				{
					collectionCompleted = false;
					break;
				}
			}
			
			// j advances for every piece, skipped ones included, so it always equals i and matches
			// the item index used when the items were built.
			j++;
		}
		
		return collectionCompleted;
	}
	
	// get image for box(collection empty or filled)
	private Bitmap getBoxBitmap(int collectionNo)
	{
		// Picks the box texture for collectionNo, inactive by default. For a deep dive event it is
		// active when collectionNo is the event's current collection. It is complete when the
		// first state tuple holds 1 or 0 at that index, and complete wins over active because it
		// is checked later. Other event versions always get the inactive box.
		Bitmap box = null;
		
		box = TextureManager.getInstance().getBitmap("collection_inactive"); // by default set empty box
		
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
		{
			Event event = EventHandler.getInstance().getActiveEvent(); 
			
			if(event != null)
			{
				if(event.getEventVersion() == FishGameConstants.DeepDiveEventVersion && ((DeepDiveEvent)event).getCollectionNo() == collectionNo)
				{
					box = TextureManager.getInstance().getBitmap("collection_active"); // set activate box if current collection
				}
				
				DeepDiveCollectionRewardStateTable collectionRewardStateTable = null;
				collectionRewardStateTable = ((DeepDiveCollectionRewardStateTable) EventHandler.getInstance().getCurrentEventState().getStateTable("deep_dive_collection_reward_state"));
				if(collectionRewardStateTable != null)
				{
					if(!collectionRewardStateTable.isEmpty())
					{
						DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple deepDiveCollectionRewardStateTuple = collectionRewardStateTable.get(0);
						
						if(deepDiveCollectionRewardStateTuple != null && deepDiveCollectionRewardStateTuple.getCollectionState() != null)
						{
							// The size check keeps a short state list from throwing. Indices past
							// its end keep the earlier choice.
							if(collectionNo < deepDiveCollectionRewardStateTuple.getCollectionState().size() && 
									(deepDiveCollectionRewardStateTuple.getCollectionState().get(collectionNo) == 1 || deepDiveCollectionRewardStateTuple.getCollectionState().get(collectionNo) == 0) )
							{
								box = TextureManager.getInstance().getBitmap("collection_complete"); // set complete box if completed collection
							}
						}
					}
				}
			}
		}
		
		return box;
	}
	
	//Setting a collectible's views in a collection row
	private void setCollectibleInRow(Collectible collectible, CollectionRowItem CollectionRowItem)
	{
		// Binds one piece to its cell: box background, info icon, image, tick and counts. The
		// count texts get their typeface and visibility first, so the values set at the end show
		// in the game font.
		initCollectionsRowItem(CollectionRowItem);

		if(CollectionRowItem.collectible != null)
		{
			if(boxBitmap != null && !boxBitmap.isRecycled())
			{
				BitmapDrawable bboxBitmap = new BitmapDrawable(boxBitmap);
				CollectionRowItem.collectibleackground.setBackgroundDrawable(bboxBitmap);
			}
		}
		
		if(CollectionRowItem.infoImage != null)
		{
			// Version 5 is the version resetState handles as a BubbleFishEvent. Only then is the
			// info icon shown and made tappable; otherwise it is removed from the layout with
			// GONE.
			if(EventHandler.getInstance().getEventVersion() == 5)
			{
				Bitmap tempInfoBitmap = TextureManager.getInstance().getBitmap("deepdive_event_reward_info");
				
				if(tempInfoBitmap != null && !tempInfoBitmap.isRecycled())
				{
					BitmapDrawable binBitmap = new BitmapDrawable(tempInfoBitmap);
					CollectionRowItem.infoImage.setBackgroundDrawable(binBitmap);
				}

				CollectionRowItem.infoImage.setTag(collectible);
				CollectionRowItem.infoImage.setOnClickListener(infoButtonClickListener);
			}
			else
			{
				CollectionRowItem.infoImage.setVisibility(View.GONE);
			}
		}
		
		if(CollectionRowItem.collectibleImage != null)
		{
			// A piece with any collected count shows its own bitmap. An uncollected piece prefers
			// its bitmapList entry and falls back to its own bitmap when that entry is missing or
			// recycled.
			if(collectible.getCollectedArtifactCount() > 0)
			{
				BitmapDrawable collectibleImage = null;

				if(collectible.getArtifactBitmap() != null)
				{
					collectibleImage = new BitmapDrawable(collectible.getArtifactBitmap());
				}
				
				if(collectibleImage != null){
				CollectionRowItem.collectibleImage.setBackgroundDrawable(collectibleImage);
				}
			}
			else
			{
				BitmapDrawable collectibleImage = null;
				
				if(bitmapList != null && bitmapList.get(collectible.getArtifactId()) != null && !bitmapList.get(collectible.getArtifactId()).isRecycled())
				{
					collectibleImage = new BitmapDrawable(bitmapList.get(collectible.getArtifactId()));
				}
				else if(collectible.getArtifactBitmap() != null)
				{
					collectibleImage = new BitmapDrawable(collectible.getArtifactBitmap());
				}

				if(collectibleImage != null){
				CollectionRowItem.collectibleImage.setBackgroundDrawable(collectibleImage);
				}
			}
			
			// As with the info icon, only version 5 makes the piece image open the info popup.
			if(EventHandler.getInstance().getEventVersion() == 5)
			{
				CollectionRowItem.collectibleImage.setTag(collectible);
				CollectionRowItem.collectibleImage.setOnClickListener(infoButtonClickListener);
			}
		}
		
		if(CollectionRowItem.collectedImage != null)
		{
			// Reaching the required count marks the item completed, but only when the tick texture
			// is loaded. Without that texture, completed stays false and checkCollectionCompleted
			// treats the row as incomplete.
			if(collectible.getCollectedArtifactCount() >= collectible.getRequiredArtifactCount())
			{
				if(ticBitmap != null && !ticBitmap.isRecycled())
				{
					CollectionRowItem.completed = true;
					BitmapDrawable claimimg = null;
					Bitmap bitimg = TextureManager.getInstance().getBitmap("collection_complete");
				
					if(bitimg != null && !bitimg.isRecycled())
					{
						claimimg = new BitmapDrawable(bitimg);
					}

					if(claimimg != null){
					CollectionRowItem.collectibleackground.setBackgroundDrawable(claimimg);
					}
					
					CollectionRowItem.collectedImage.setVisibility(View.VISIBLE);
					BitmapDrawable ticimg = new BitmapDrawable(ticBitmap);
					if(ticimg != null){
					CollectionRowItem.collectedImage.setBackgroundDrawable(ticimg);
					}
				}
			}
			else
			{
				CollectionRowItem.collectedImage.setVisibility(View.INVISIBLE);
			}
		}
		
		if(CollectionRowItem.collectedCollectibleNumber != null && CollectionRowItem.colletibleRequired != null)
		{
			// The shown collected number is capped at the required number: 5 collected of 3
			// required shows 3 and 3.
			if(collectible.getCollectedArtifactCount() <= collectible.getRequiredArtifactCount())
			{
				CollectionRowItem.collectedCollectibleNumber.setText(collectible.getCollectedArtifactCount()+"");
			}
			else
			{
				CollectionRowItem.collectedCollectibleNumber.setText(collectible.getRequiredArtifactCount()+"");
			}
			
			CollectionRowItem.colletibleRequired.setText(collectible.getRequiredArtifactCount()+"");
		}
	}
	
	/**
	 * Always returns true. It makes the three count texts visible with the game typeface, and only
	 * when the cell view was found.
	 */
	private boolean initCollectionsRowItem(CollectionRowItem rowItem)
	{
		if(rowItem.collectible != null)
		{
			if(rowItem.collectedCollectibleNumber != null)
			{
				((new GameUIManager())).setTypeFace(rowItem.collectedCollectibleNumber);
				rowItem.collectedCollectibleNumber.setVisibility(View.VISIBLE);
			}
			
			if(rowItem.collectibleNumerSeperate != null)
			{
				(new GameUIManager()).setTypeFace(rowItem.collectibleNumerSeperate);
				rowItem.collectibleNumerSeperate.setVisibility(View.VISIBLE);
			}
			
			if(rowItem.colletibleRequired != null)
			{
				(new GameUIManager()).setTypeFace(rowItem.colletibleRequired);
				rowItem.colletibleRequired.setVisibility(View.VISIBLE);
			}
		}
		
		return true;
	}

	/**
	 * Returns the view field as setAdapter last left it.
	 */
	public View getCollectionsView()
	{
		return view;
	}

	/**
	 * Views of one piece cell, plus completed, which setCollectibleInRow sets and
	 * checkCollectionCompleted reads.
	 */
	private class CollectionRowItem
	{
		View collectible = null;
		ImageView infoImage = null;
		ImageView collectibleImage = null;
		ImageView collectedImage = null;
		TextView collectedCollectibleNumber = null;
		TextView collectibleNumerSeperate = null;
		TextView colletibleRequired = null;
		View collectibleackground = null;
		boolean completed = false;
	}

	/**
	 * Views of one row. collectibleItems holds one item per non-reward collectible, in list order,
	 * and its index matches the cell index in itemLayoutArray.
	 */
	private class CollectionRowDetails
	{
		TextView collectionTitle = null;
		LinearLayout collectionItems = null;
		ArrayList<CollectionRowItem> collectibleItems = new ArrayList<CollectionRowItem>();
		RelativeLayout rewardLayout = null;
		TextView rewardTitle = null;
		View rewardBackground = null;
		ImageView rewardImage = null;
		ImageView infoImage = null;
		ImageView equalImage = null;
		TextView claimButton = null;
	}

	/**
	 * Gives other code access to the shared map, which may be null after resetState.
	 */
	public static HashMap<String, Bitmap> getBitmapList()
	{
		return bitmapList;
	}
	
	/**
	 * Replaces the shared map. The constructor calls it with a fresh map when listCondition is 0.
	 */
	public static void setBitmapList(HashMap<String, Bitmap> bitmapList)
	{
		TFEventCollectionsTab.bitmapList = bitmapList;
	}
	
	public static int getListCondition()
	{
		return listCondition;
	}
	
	/**
	 * Setting 0 makes the next constructor rebuild bitmapList from scratch, starting with the
	 * first half of the collections.
	 */
	public static void setListCondition(int listCondition)
	{
		TFEventCollectionsTab.listCondition = listCondition;
	}
	
	private int getResetStateCount()
	{
		TFSharedPreferences tfSharedPrefs = 
		TFPreferencesManager.getDefaultSharedPreferences();
		// Reads the stored count into the cached field, defaulting to 0 when it was never written.
		resetStateCounter = tfSharedPrefs.getInteger("bubbleEventResetStateCount", 0);
			
		return resetStateCounter;
	}
	
	private int getDeepDiveCompletionCount()
	{
		TFSharedPreferences tfSharedPrefs = 
		TFPreferencesManager.getDefaultSharedPreferences();
		// Defaults to 0 when the count was never written.
		return tfSharedPrefs.getInteger("deepdiveEventCompletionStateCount", 0);
	}

	private void setResetStateCount(int stateCount)
	{
		// Updates the cache and the stored preference together, so both stay equal.
		resetStateCounter = stateCount;
		
		TFSharedPreferences tfSharedPrefs = 
		TFPreferencesManager.getDefaultSharedPreferences();
		tfSharedPrefs.putInteger("bubbleEventResetStateCount",resetStateCounter);
	}
	
	private void setDeepDiveCompletionCount(int currentCompletionCount)
	{
		TFSharedPreferences tfSharedPrefs = 
			TFPreferencesManager.getDefaultSharedPreferences();
			tfSharedPrefs.putInteger("deepdiveEventCompletionStateCount",currentCompletionCount);
	}

	/**
	 * Counts completions of all collections per event version and logs them. For version 5 the
	 * stored count is incremented and logged every time. For deep dive the count is incremented
	 * every time but logged only from the second completion on: a stored 0 becomes 1 with no log,
	 * and a stored 1 becomes 2 with a log. Nothing happens unless the active event has a store
	 * item with both an id and a name.
	 */
	private void logFlurryEventBubbleAllCollectionsComplete()
	{
				
		EventHandler eventHandler = EventHandler.getInstance();
			
		if(eventHandler != null)
		{
			Event activeEvent = eventHandler.getActiveEvent();
			if(activeEvent != null)
			{
				IStoreItemModel storeItme = activeEvent.getEventVirtualItem();
				if(storeItme != null)
				{
					String eventId = storeItme.getId();
					String eventName = storeItme.getName();
						
					if((eventId != null) && (eventName != null))
					{
						// Log the flurry event for bubble festival
						if(EventHandler.getInstance().getEventVersion() == 5)
						{
							resetStateCounter = getResetStateCount();
							resetStateCounter++;
						
							//Passing the reset count to the FlurryHandler
							FlurryHandler.logFlurryEventBubbleFestivalAllCollectionsComplete(eventId, eventName, Integer.toString(resetStateCounter));
						
							setResetStateCount(resetStateCounter);
						}
						// Log the flurry event for deep dive
						else if(EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
						{
							int currentCompletionCount = getDeepDiveCompletionCount()+ 1;
							
							//Passing the currentCompletionCount to the FlurryHandler
							if(currentCompletionCount >= 2) //added the logic to avoid the Flurry log on First AllCollectionsComplete event
							{
								FlurryHandler.logFlurryEventDeepDiveFestivalAllCollectionsComplete(eventId, eventName, currentCompletionCount);
							}
							
							setDeepDiveCompletionCount(currentCompletionCount);
						}
					}
				}
			}
		}
	}
		
	/**
	 * Logs a claim action with the fixed arguments "5" and "CLAIMS A REWARD". It uses one call for
	 * version 5 and another for deep dive; other versions log nothing.
	 */
	private void logFlurryEventClaimsAReward()
	{
		EventHandler eventHandler = EventHandler.getInstance();
			
		if(eventHandler != null)
		{
			Event activeEvent = eventHandler.getActiveEvent();
				
			if(activeEvent != null)
			{
				IStoreItemModel storeItme = activeEvent.getEventVirtualItem();
				if(storeItme != null)
				{
					String eventId = storeItme.getId();
					String eventName = storeItme.getName();
					
					if((eventId != null) && (eventName != null))
					{
						// Log the flurry event for bubble festival
						if(EventHandler.getInstance().getEventVersion() == 5)
						{
							FlurryHandler.logFlurryEventBubbleFestivalAction(eventId, eventName, "5", "CLAIMS A REWARD");
						}
						// Log the flurry event for deep dive
						else if(EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
						{
							FlurryHandler.logFlurryEventDiveFestivalAction(eventId, eventName, "5", "CLAIMS A REWARD");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Static so other code can report a finished collection. The prefix is chosen by version and
	 * stays null for any other version, in which case null is passed on.
	 */
	public static  void logFlurryEventCompletesACollection(String collectionNumber)
	{
		String collectionType = null;
		EventHandler eventHandler = EventHandler.getInstance();
			
		if(eventHandler != null)
		{
			Event activeEvent = eventHandler.getActiveEvent();
				
			if(activeEvent != null)
			{
				IStoreItemModel storeItme = activeEvent.getEventVirtualItem();
				if(storeItme != null)
				{
					String eventId = storeItme.getId();
					String eventName = storeItme.getName();
						
					if((eventId != null) && (eventName != null))
					{
						if(EventHandler.getInstance().getEventVersion() == 5)
						{
							collectionType = "F5_CollComp_";
						}
						else if(EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
						{
							collectionType = "F4_CollComp_";
						}
				        FlurryHandler.logFlurryEventDiveFestivalCollectionComplete(eventId, eventName, collectionNumber,collectionType);
				    }
				}
			}
		}
	}
	
	/**
	 * Stores 1 at position in the first tuple of the reward state table, creating that tuple when
	 * the table is empty, and saves the event state. It then lowers the parent screen's
	 * notification count and runs checkIfComplete, which may reset the whole event.
	 */
	private void setRewardClaimed(int position)
	{
		if(EventHandler.getInstance()!=null && EventHandler.getInstance().getActiveEvent()!=null)
		{
			DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple collectionRewardStateTuple= null;
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			DeepDiveCollectionRewardStateTable collectionRewardStateTable = null;
			collectionRewardStateTable = ((DeepDiveCollectionRewardStateTable) eventState.getStateTable("deep_dive_collection_reward_state"));
			
			if(collectionRewardStateTable.isEmpty())
			{
				collectionRewardStateTuple = new DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple(null);
				collectionRewardStateTable.add(collectionRewardStateTuple);
			}
			else
			{
				collectionRewardStateTuple = collectionRewardStateTable.get(0);
			}
			
			// 1 marks the collection's reward as claimed
			collectionRewardStateTuple.addToCollectionDetailList(position, 1);
			EventHandler.getInstance().updateEventState(eventState);
		}
		
 		setDeepDiveNotificationCount(parent);
		
		checkIfComplete();
	}
	
	/**
	 * True only when the first state tuple exists and holds 1 at detailsPosition. A missing table,
	 * tuple or index gives false; for example, position 4 with a three-entry list returns false.
	 */
	public static boolean isRewardClaimed(int detailsPosition)
	{
		boolean isClaimed = false;    
		
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null)
		{
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			DeepDiveCollectionRewardStateTable collectionRewardStateTable = null;
			collectionRewardStateTable = ((DeepDiveCollectionRewardStateTable) eventState.getStateTable("deep_dive_collection_reward_state"));
			
			if(collectionRewardStateTable != null)
			{
				if(!collectionRewardStateTable.isEmpty())
				{
					DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple deepDiveCollectionRewardStateTuple = collectionRewardStateTable.get(0);
					
					if(deepDiveCollectionRewardStateTuple != null && deepDiveCollectionRewardStateTuple.getCollectionState() != null)
					{
						if(detailsPosition < deepDiveCollectionRewardStateTuple.getCollectionState().size())
						{
							if(deepDiveCollectionRewardStateTuple.getCollectionState().get(detailsPosition) == 1)
							{  
								isClaimed = true;
							}
						}
					}
				}
			}
		}
		
		return isClaimed;
	}

	private class InfoButtonClickListener implements  View.OnClickListener
	{
		/**
		 * Shows reward details for the Collectible stored in the tapped view's tag.
		 */
		@Override
		public void onClick(final View v)
		{
			String id = "";
			Collectible collectible = (Collectible) v.getTag();
			
			// Item rewards show the store item with its description, and a null description
			// becomes empty. No popup opens while an info dialog is already showing.
			if(collectible.getType().equals(Artifact.Types.ITEM))
			{
				StoreVirtualItem storeVirtualItem =  (StoreVirtualItem) collectible.getValue();
				
				if(storeVirtualItem != null)
				{
					String description = storeVirtualItem.getDescription();
					description = (description == null) ? "" : description;
					if(!PopUpManager.getInstance().isInfoDialogShowing)
					new RewardViewPopUp().show(storeVirtualItem,  description, new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
						}
					});
				}
			}
			else
			{
				// For other types the view stays unclickable until the popup is dismissed, which
				// keeps repeated taps from opening more popups. The id is the value plus a type
				// suffix: value "50" of type COINS gives "50coins". An unlisted type leaves it
				// empty.
				v.setClickable(false);
				
				if(collectible.getType().equals(Artifact.Types.BUCKS))
				{
					id = (String)collectible.getValue() + "bucks";
				}
				else if(collectible.getType().equals(Artifact.Types.COINS))
				{
					id = (String)collectible.getValue() + "coins";
				}
				else if(collectible.getType().equals(Artifact.Types.XP))
				{
					id = (String)collectible.getValue() + "xp";
				}
				else if(collectible.getType().equals(Artifact.Types.POINTS))
				{
					id = (String)collectible.getValue() + "points";
				}
				else if(collectible.getType().equals(Artifact.Types.SONAR))
				{
					id = (String)collectible.getValue() + "sonar";
				}
				
				new RewardViewPopUp().show(null, id, new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						v.setClickable(true);
					}
				});
			}
		}
	}

	private class claimButtonClickListener implements View.OnClickListener
	{
		/**
		 * The row index given at construction. populateCollectionDetails attaches this listener
		 * only to completed, unclaimed rows.
		 */
		int position = 0;
		
		public claimButtonClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if(v != null)
			{
				// The button is disabled while the claim runs and enabled again at the end, on
				// every path.
				v.setEnabled(false);
				
				boolean claimState = false;
				String id = null;
				String value = null;
				// populateCollectionDetails set this tag, and it is cleared after a successful
				// claim, so a second tap finds null.
				Collectible reward = (Collectible) v.getTag();
				
				if(reward != null)
				{
					// Bucks, coins and XP parse the string value and add it to the user.
					// claimState records that a grant was made.
					if(reward.getType().equals(Artifact.Types.BUCKS))
					{
						id = "bucks";
						
						value = (String) reward.getValue();
						UserManager.getInstance().updateGameBucks(TapFishUtil.parseInt(value));
						
						claimState = true;
					}
					else if(reward.getType().equals(Artifact.Types.COINS))
					{
						id = "coins";
						
						value = (String) reward.getValue();
						UserManager.getInstance().updateGameCoins(TapFishUtil.parseInt(value));
						claimState = true;
					}
					else if(reward.getType().equals(Artifact.Types.XP))
					{
						id = "xp";
						
						value = (String) reward.getValue();
						UserManager.getInstance().updateGameXps(TapFishUtil.parseInt(value));
						
						claimState = true;
					}
					else if(reward.getType().equals(Artifact.Types.ITEM))
					{
						StoreVirtualItem storeVirtualItem =  (StoreVirtualItem) reward.getValue();
						
						if(storeVirtualItem != null)
						{
							// Only a positive result counts as claimed. It also raises the static
							// flag used by the null-tag branch below.
							if(TapFishUtil.claimReward(storeVirtualItem, false, true, true, true) > 0)
							{
								isRewardClaimed = true;
								claimState = true;
							}
						}
					}
					else if(reward.getType().equals(Artifact.Types.POINTS))
					{
						LeaderBoard leaderBoard = ((Gapi.getInstance()).getLeaderBoard());
						if(leaderBoard != null)
						{
							LeaderBoardCurrentUserModel currentUserDetails = leaderBoard.getCurrentUserDetails();
							if(currentUserDetails != null)
							{
								id = "points";
								// Points are added to the current leaderboard score: 120 plus
								// value "30" gives 150. claimState is set whenever user details
								// exist, even when the event has no positive maximum and the score
								// is not written.
								int score = (int)currentUserDetails.getScore();
								value = (String) reward.getValue();
								score += TapFishUtil.parseInt(value);
							
								if(EventHandler.getInstance() != null)
								{
									Event _currentEvent = EventHandler.getInstance().getActiveEvent();
									
									if(_currentEvent != null)
									{
										if(_currentEvent.getMaxLeaderboardScore() >0)
										{
											int maxLbScore =(int) _currentEvent.getMaxLeaderboardScore();
											TFSharedPreferences tfprefs = 
											TFPreferencesManager.getDefaultSharedPreferences();
							
											// The new score is written only when the event has
											// a positive maximum leaderboard score. setScore
											// receives that maximum, and its return decides
											// whether the maximum-points message may show. The
											// message also needs the SHOW_MAXIMUM_POINT_MSG
											// preference to be true.
											boolean showMaxPtsMsg = currentUserDetails.setScore(score, 
												maxLbScore, leaderBoard.getLbDelegate(), leaderBoard.getLeaderBoardId());
											if(showMaxPtsMsg)
											{
												boolean showMaxPointAlert = tfprefs.getBoolean("SHOW_MAXIMUM_POINT_MSG", false);
												if(showMaxPointAlert)
												{
													TapFishUtil.showMaximumPointsMsg();
												}
											}
								
											leaderBoard.setCurrentUserDetails(currentUserDetails);
										}
									}
								}
						
								claimState = true;
							}
						}
					}
					else if(reward.getType().equals(Artifact.Types.SONAR))
					{
						if(EventHandler.getInstance() != null)
						{
							// Sonar assumes the active event is a DeepDiveEvent. The new count
							// goes both to the event and to the first event_statistics tuple,
							// which is created with zero defaults if missing, and then the state
							// is saved.
							DeepDiveEvent _currentEvent = ((DeepDiveEvent)(EventHandler.getInstance().getActiveEvent()));
							
							if(_currentEvent != null)
							{
								id = "sonar";
								value = (String) reward.getValue();
								
								int noOf = _currentEvent.getNoOfSonar();
								noOf += TapFishUtil.parseInt(value);
								_currentEvent.setNoOfSonar(noOf);
							
								EventState eventState = EventHandler.getInstance().getCurrentEventState();
								EventStatistics.EventStatisticsTuple eventStatisticsTuple = null;
								EventStatistics eventStatistics = null;
								eventStatistics = ((EventStatistics)eventState.getStateTable("event_statistics"));
							
								if(eventStatistics.isEmpty())
								{
									eventStatisticsTuple = new EventStatistics.EventStatisticsTuple(0, 0, false, false, 0, 0L, false);
									eventStatistics.add(eventStatisticsTuple);
								}
								else
								{
									eventStatisticsTuple = eventStatistics.get(0);
								}
								
								eventStatisticsTuple.setNoOfSonar(noOf);
								
								EventHandler.getInstance().updateEventState(eventState);
							
								claimState = true;
							}
						}
					}
					
					// After a grant, the reward is removed from post-event gifting. Non-item types
					// with a value and id get a message such as "You've received 50 coins". The
					// row is then marked claimed and logged, and the button becomes the Claimed
					// text with no tag, so it cannot grant again.
					if(claimState)
					{
						PostEventGiftingManager.getInstance().removeClaimedRewardFromActiveEvent(reward);
						
						if((value != null) && !value.equalsIgnoreCase("") && (id != null) && !id.equalsIgnoreCase("") && !reward.getType().equals(Artifact.Types.ITEM))
						{
							DialogManager.getInstance().show("You've received "+ value +" "+id, null, "Ok", null, true, false, new DialogNotificationAdapter()
							{   
								@Override
								public void onOk()
								{
									DialogManager.getInstance().hide();
								}
							});
						}
						
						TFEventCollectionsTab.this.setRewardClaimed(position);
						
						//Log Flurry event when reward is claimed 
						TFEventCollectionsTab.this.logFlurryEventClaimsAReward();
						
						// findViewById on a view checks the view itself first, so this returns v
						// when v is the claim button.
						TextView textView = (TextView) v.findViewById(R.id.claimButton);
						textView.setText("Claimed");
						textView.setTextColor(Color.parseColor("#00223A"));
						v.setBackgroundDrawable(null);
						v.setTag(null);
					}
				}
				else if(isRewardClaimed)
				{
					// A null tag after an item claim: the static flag is cleared and the notice is
					// shown once.
					isRewardClaimed = false;
					DialogManager.getInstance().show("Reward already Claimed", null, "Ok", null, true, false, new DialogNotificationAdapter()
					{ 
						@Override
						public void onDismiss()
						{
							DialogManager.getInstance().hide();
						}

						@Override
						public void onOk() 
						{
							DialogManager.getInstance().hide();
						}
					});
				}
				
				v.setEnabled(true);
			}
		}
	}
	
	/**
	 * Counts entries equal to 1 in the first reward state tuple, and resets when that count
	 * reaches the number of target collections, e.g. 7 of 7. An empty or missing table counts as
	 * 0.
	 */
	private void checkIfComplete()
	{
		int completed=0;
		if ((EventHandler.getInstance() != null) && (EventHandler.getInstance().getActiveEvent() != null))
		{    
			
			DeepDiveCollectionRewardStateTable collectionRewardStateTable = null;
			collectionRewardStateTable = ((DeepDiveCollectionRewardStateTable) EventHandler.getInstance().getCurrentEventState().getStateTable("deep_dive_collection_reward_state"));
			if(collectionRewardStateTable != null)
			{   
				if(!collectionRewardStateTable.isEmpty())
				{
						DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple deepDiveCollectionRewardStateTuple = collectionRewardStateTable.get(0);
						if(deepDiveCollectionRewardStateTuple != null && deepDiveCollectionRewardStateTuple.getCollectionState() != null)
						{
							for(int i=0;i<deepDiveCollectionRewardStateTuple.getCollectionState().size();i++)
							{
								if(deepDiveCollectionRewardStateTuple.getCollectionState().get(i)== 1)  
									completed++;  
							}
						}
					}
			}
			if(completed >= targetCollections.size())
			{
				resetState();
			}
		}
	}
	
	private void resetState()
	{
		
		// Dismissing the message also hides the parent event screen, while OK only hides the
		// dialog.
		DialogManager.getInstance().show("You've completed ALL collections. Keep playing to earn and score more.", null, "OK", null, true, false, new DialogNotificationAdapter()
		{
			@Override
			public void onDismiss()
			{
				DialogManager.getInstance().hide();
				parent.hide();
			}
			@Override
			public void onOk()
			{
			    DialogManager.getInstance().hide();
			}
		});
		
		if(EventHandler.getInstance() != null)
		{
			Event activeEvent = EventHandler.getInstance().getActiveEvent();
			
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			if(activeEvent != null && eventState != null)
			{
				DeepDiveCollectionRewardStateTable collectionRewardStateTable = null;
				collectionRewardStateTable = ((DeepDiveCollectionRewardStateTable) eventState.getStateTable("deep_dive_collection_reward_state"));
				// Clearing the first tuple's list and removing it makes isRewardClaimed return
				// false for every index afterwards.
				DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple deepDiveCollectionRewardStateTuple = collectionRewardStateTable.get(0);
				deepDiveCollectionRewardStateTuple.getCollectionState().clear();
				collectionRewardStateTable.remove(0);
		
				EventHandler.getInstance().updateEventState(eventState);
				
				ArrayList<TargetCollection> targetCollection = null;
				int size = 0;
				
				if(activeEvent.getEventVersion() == FishGameConstants.DeepDiveEventVersion)
				{
					targetCollection = ((DeepDiveEvent)activeEvent).getTargetCollection();
					size = targetCollection == null ? 0 : targetCollection.size();
				}
				else if(activeEvent.getEventVersion() == 5)
				{
					targetCollection = ((BubbleFishEvent)activeEvent).getTargetCollections();
					size = targetCollection == null ? 0 : targetCollection.size();
				}
				
				// Every collectible of every collection, reward included, goes back to a collected
				// count of 0.
				for(int i=0; i< size; i++)
				{
					ArrayList<Collectible> collectibleList = null;
					
					collectibleList = targetCollection.get(i).getCollectibles();
					
					for(int j = 0; j< collectibleList.size(); j++)
					{
						collectibleList.get(j).setCollectedArtifactCount(0);			
					}
				}
				
				// Deep dive resets its level details and collection number. Version 5 empties its
				// "collections_reward" table instead.
				if(activeEvent.getEventVersion() == FishGameConstants.DeepDiveEventVersion)
				{
					resetDeepDiveData();
				}
				else if(activeEvent.getEventVersion() == 5)
				{
					CollectionsRewardTable collectionsRewardTable = (CollectionsRewardTable)eventState.getStateTable("collections_reward");
					
					if(collectionsRewardTable != null && collectionsRewardTable.size() > 0)
					{
						collectionsRewardTable.clear();
					}
				}
				
				EventHandler.getInstance().updateEventState(eventState);
				
				// Clearing the map and setting listCondition to 0 makes the next constructor
				// rebuild bitmapList from the first half of the collections.
				bitmapList.clear();
				bitmapList = null;
				listCondition = 0;
				
				TapFishActivity.getActivity().setDeepDiveNotificationCount();
			}	
		}
		// The completion is logged even when there is no active event or state.
		logFlurryEventBubbleAllCollectionsComplete();
	}
	
	/**
	 * Resetting the Deepdive level details and the event's collection number
	 */
	private  void resetDeepDiveData()
	{
		DeepDiveEvent event = (DeepDiveEvent)(EventHandler.getInstance().getActiveEvent());
		if(event != null)
		{
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			DeepDiveLevelDetailTable _deepDiveLevelDetailTable = (DeepDiveLevelDetailTable)eventState.getStateTable("deep_dive_level_detail");
			// Removing index 0 tableSize times empties the table whatever its size, because the
			// remaining tuples shift down after each removal.
			int tableSize = _deepDiveLevelDetailTable.size();
			//Remove all elements from level detail table
			for(int i=0;i<tableSize;i++)
			{
				_deepDiveLevelDetailTable.remove(0);
			}
		 	//Add a fresh element to the level details table
			_deepDiveLevelDetailTable.add(new DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple(0, 0, false, false, false, false, 0, true));
			_deepDiveLevelDetailTable = (DeepDiveLevelDetailTable)eventState.getStateTable("deep_dive_level_detail");
			// If the re-fetched table is empty, a tuple carrying the event's dive level is added.
			// Otherwise the first tuple's collection number is set to 0.
			if( _deepDiveLevelDetailTable.isEmpty())
			{
				_deepDiveLevelDetailTable.add(new DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple (event.getDiveLevellNo(), 0, false, false, 
						false, false, 0, true));
			}
			else
			{
				_deepDiveLevelDetailTable.get(0).setCollectionNo(0);
			}
			// Setting the collection no of the event to zero
			event.setCollectionNo(0);
			EventHandler.getInstance().updateEventState(eventState);
		}
	}

	/**
	 * Lowers the event's notification count by one when it is positive and shows the new count;
	 * when it reaches 0, or was already 0, the text is hidden. Example: 3 becomes 2 and shows "2",
	 * and 1 becomes 0 and hides the text. Updates are posted to the main looper, so the text view
	 * is always changed on the UI thread.
	 */
	private static void setDeepDiveNotificationCount(final TFEventMainScreen main)
	{
		if(EventHandler.getInstance() != null)
		{
			Event event = EventHandler.getInstance().getActiveEvent();
			if(event != null)
			{
				if(main != null)
				{
					// On claiming the reward, update the count of notification icon
					if( event.getNotificationCount() > 0)
					{
						final int newNotificationCount = event.getNotificationCount() - 1;
						
						event.setNotificationCount(newNotificationCount);
						
						if(main.getCollectionsNotificationText() != null && newNotificationCount > 0)
						{
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									main.getCollectionsNotificationText().setText(Integer.toString(newNotificationCount));
									main.getCollectionsNotificationText().setVisibility(View.VISIBLE);
								}
							});
						}
						else
						{
							if(main.getCollectionsNotificationText() != null)
							{
								new Handler(Looper.getMainLooper()).post(new Runnable()
								{
									@Override
									public void run()
									{
										main.getCollectionsNotificationText().setVisibility(View.INVISIBLE);
									}
								});
							}
						}
					}
					else
					{
						if(main.getCollectionsNotificationText() != null)
						{
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									main.getCollectionsNotificationText().setVisibility(View.INVISIBLE);
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * Drops the view and unregisters the six row bitmaps from TextureManager. The static
	 * bitmapList, rootLayout and targetCollections are left as they are.
	 */
	public void destroyAllViews()
	{
		view = null;
		
		TextureManager.getInstance().unRegisterBitmap(boxBitmap);
		boxBitmap = null;
		TextureManager.getInstance().unRegisterBitmap(rewardBoxBitmap);
		rewardBoxBitmap = null;
		TextureManager.getInstance().unRegisterBitmap(ticBitmap);
		ticBitmap = null;
		TextureManager.getInstance().unRegisterBitmap(infoBitmap);
		infoBitmap = null;
		TextureManager.getInstance().unRegisterBitmap(equalBitmap);
		equalBitmap = null;
		TextureManager.getInstance().unRegisterBitmap(claimBitmap);
		claimBitmap = null;
	}
}
