/*
 * Builds and runs the popup for a breeding event. It shows breed progress, the event name and time
 * left, a list of rewards with a claim button on each row, and a button that opens the breeding
 * lab. show() inflates and fills the views, then loads their bitmaps before the base dialog
 * appears. onDismiss releases those bitmaps and re-enables game input. Row clicks share the
 * allClaimButtonsDisabled flag and downloadView with the inherited store callbacks, and the cancel
 * and fail callbacks reset both so a new claim can start.
 */
package com.dalrinor.tapfish.event.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventReward;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton popup whose view tree and bitmap fields live across showings; each show() rebuilds the
 * texts, adapter and backgrounds on the same instance.
 */
public class EventBreedReward extends EventDialogPopup {

	/**
	 * Created on the first getInstance call and reused after that, so the inflated view is kept
	 * between showings.
	 */
	private static EventBreedReward _instance = null;
	/**
	 * Holds the last clicked row button or thumbnail, so the cancel and fail callbacks can enable
	 * it again.
	 */
	private View downloadView = null;
	EventRewardDescription eventRewardDetialDesc = null;
	/**
	 * True while a claim is under way; row clicks are ignored until a callback, a rejected claim
	 * or onDismiss clears it.
	 */
	private boolean allClaimButtonsDisabled = false;
	/**
	 * Inflated only once; later showings look up the children again but reuse this same tree.
	 */
	private View view = null;
	private RelativeLayout catchFishLayout = null;
	private RelativeLayout increaseChanceLayout = null;
	private RelativeLayout listHeadingLayout = null;
	private RelativeLayout listLayout = null;
	private Button breedNowButton = null;
	private Bitmap bMainLayout = null;
	private Bitmap bCatchFishlayout = null;
	private Bitmap bIncreaseChanceLayout = null;
	private Bitmap bListHeadingLayout = null;
	private Bitmap bListLayout = null;
	private Bitmap bCloseButton = null;
	private Bitmap bBreedNowButton = null;
	private ListView rewardList = null;
	private TextView screenHeader = null;
	private TextView listHeader = null;
	private TextView listTimeHeader = null;
	/**
	 * These three row images are loaded in initializeBitmaps, drawn by the adapter and released in
	 * onDismiss.
	 */
	private Bitmap buy_disable_image = null;
	private Bitmap buy_image = null;
	private Bitmap lock_image = null;
	private TextureManager textureManager = null;
	public Button buy = null;
	/**
	 * getView adds a row button on every call, recycled rows included, so the same button can
	 * appear here more than once; onDismiss only clears their backgrounds and then empties the
	 * list.
	 */
	private List<Button> ButtonList = new ArrayList<Button>();
	int temp=0;

	/**
	 * Keeps the texture manager instance so onDismiss can release the row images.
	 */
	private EventBreedReward() {
		textureManager = TextureManager.getInstance();
	}

	public static EventBreedReward getInstance() {
		if (_instance == null) { 
			_instance = new EventBreedReward();
		}
		return _instance;
	}

	/**
	 * Must run before updateText and initializeBitmaps, because it assigns every view field those
	 * methods use; inflater, eventData, eventPopupDialog and the downloader fields are inherited.
	 */
	private void initialize() {
		if (view == null) {
			view = inflater.inflate(R.layout.breeding_reward_event, null);
		}

		// A new description popup is made on each showing; infoListener uses it to show the
		// details of a tapped reward.
		eventRewardDetialDesc = new EventRewardDescription();

		catchFishLayout = (RelativeLayout) view.findViewById(R.id.catchFishLayout);
		increaseChanceLayout = (RelativeLayout) view.findViewById(R.id.increasChanceLayout);
		listHeadingLayout = (RelativeLayout) view.findViewById(R.id.listHeadingLayout);
		listLayout = (RelativeLayout) view.findViewById(R.id.listLayout);
		closeBtn = (Button) view.findViewById(R.id.closebtn);
		breedNowButton = (Button) view.findViewById(R.id.breedNowButton);
		breedNowButton.setPadding(5, 50, 5, 50);

		closeBtn.setOnClickListener(closeClickListener);


		rewardList = (ListView) view.findViewById(R.id.increaseChanceList);

		screenHeader = (TextView) view.findViewById(R.id.headingText);
		listHeader = (TextView) view.findViewById(R.id.chanceHeadingText);
		listTimeHeader = (TextView) view.findViewById(R.id.chanceHeadingText2);
		

		new GameUIManager().setTypeFace(screenHeader,15);
		new GameUIManager().setTypeFace(listHeader,20);
		new GameUIManager().setTypeFace(listTimeHeader,15);
		new GameUIManager().setTypeFace(breedNowButton,20);
		
		
		downloader = (RelativeLayout) view.findViewById(R.id.Downloader);
		downloadingText = (TextView) view.findViewById(R.id.TextView01);

		EventManager eventManager = EventManager.getInstance();
		int totalBreedCount = eventManager.getMaxBreedCount();
		int remaingBreedCount = eventManager.getBreedEventCount();
		// With getBreedEventCount returning 3 and getMaxBreedCount returning 10, this reads "You
		// have bred 3/10 " plus the first fish name, " with " and the second fish name.
		screenHeader.setText("You have bred " + remaingBreedCount + "/" + totalBreedCount +" " + eventManager.getFirstEventFish().getName() + " with " + eventManager.getSecondEventFish().getName());


		listHeader.setText(eventData.getEventName());

		// The time text is only replaced while the event is active and has a remaining-time
		// string; otherwise the view keeps the text it had before.
		if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null) {
			listTimeHeader.setText(eventManager.getEventTimeRemainingString());
		}
		// Row count comes from this EventManager list, but getView reads rewards by position from
		// eventData.getRewards(), so both lists must have the same order and length.
		rewardList.setAdapter(new BreedingRewardsAdapter(EventManager.getInstance().getRewards()));

		breedNowButton.setOnClickListener(eventStartBreedClickListener);
		// The view is attached only after it has been fully wired; the backgrounds are added later
		// in initializeBitmaps.
		eventPopupDialog.setContentView(view);
	}

	/**
	 * Loads uncached bitmaps and sets them as the view backgrounds; unregisterBitmaps releases
	 * each of them when the popup closes. The row images are released before they are loaded
	 * again, so a second call does not leave the old copies registered.
	 */
	private void initializeBitmaps() {
		TextureManager textureManager = TextureManager.getInstance();

		bMainLayout = textureManager.getNonCachedBitmap("main_bg");
		bCatchFishlayout = textureManager.getNonCachedBitmap("internal_bg");
		bIncreaseChanceLayout = textureManager.getNonCachedBitmap("rewardtable_bg");
		bListHeadingLayout = textureManager.getNonCachedBitmap("tableheader_bg");
		bListLayout = textureManager.getNonCachedBitmap("rewardtableview_bg");
		bCloseButton = textureManager.getNonCachedBitmap("btn_close");
		bBreedNowButton = textureManager.getNonCachedBitmap("breednow_selected");

		view.setBackgroundDrawable(new BitmapDrawable(bMainLayout));
		catchFishLayout.setBackgroundDrawable(new BitmapDrawable(bCatchFishlayout));
		increaseChanceLayout.setBackgroundDrawable(new BitmapDrawable(bIncreaseChanceLayout));
		listHeadingLayout.setBackgroundDrawable(new BitmapDrawable(bListHeadingLayout));
		listLayout.setBackgroundDrawable(new BitmapDrawable(bListLayout));
		closeBtn.setBackgroundDrawable(new BitmapDrawable(bCloseButton));
		breedNowButton.setBackgroundDrawable(new BitmapDrawable(bBreedNowButton));
		TextureManager textureManager2 = TextureManager.getInstance();
		textureManager2.unRegisterBitmap(this.buy_disable_image);
		this.buy_disable_image = textureManager.getNonCachedBitmap("buy_disable");
		textureManager2.unRegisterBitmap(this.buy_image);
		this.buy_image = textureManager.getNonCachedBitmap("buy");
		textureManager2.unRegisterBitmap(this.lock_image);
		this.lock_image = textureManager.getNonCachedBitmap("lock");
	}

	/**
	 * Detaches every background before releasing its bitmap, so no view still points at a released
	 * bitmap, then nulls the fields so initializeBitmaps loads new ones.
	 */
	private void unregisterBitmaps() {
		view.setBackgroundDrawable(null);
		catchFishLayout.setBackgroundDrawable(null);
		increaseChanceLayout.setBackgroundDrawable(null);
		listHeadingLayout.setBackgroundDrawable(null);
		listLayout.setBackgroundDrawable(null);
		closeBtn.setBackgroundDrawable(null);
		breedNowButton.setBackgroundDrawable(null);
		TextureManager textureManager2 = TextureManager.getInstance();
		textureManager2.unRegisterBitmap(bMainLayout);
		textureManager2.unRegisterBitmap(bCatchFishlayout);
		textureManager2.unRegisterBitmap(bIncreaseChanceLayout);
		textureManager2.unRegisterBitmap(bListHeadingLayout);
		textureManager2.unRegisterBitmap(bListLayout);
		textureManager2.unRegisterBitmap(bCloseButton);
		textureManager2.unRegisterBitmap(bBreedNowButton);
		bMainLayout = null;
		bCatchFishlayout = null;
		bIncreaseChanceLayout = null;
		bListHeadingLayout = null;
		bListLayout = null;
		bCloseButton = null;
		bBreedNowButton = null;
	}

	
	/**
	 * Closes this popup, which runs onDismiss and its cleanup, then stops the breed button glow
	 * and opens the breeding lab.
	 */
	View.OnClickListener eventStartBreedClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Only reacts to the breed-now button, even though the listener gets a view id.
			if (v.getId() == breedNowButton.getId()) {
				TapFishActivity.getActivity().setGameState((short) 0);
				eventPopupDialog.dismiss();
				TapFishActivity.getActivity().stopBreedButtonGlow();
				BreedingLabDialog.getInstance().show(1);
			}
		}
	};


	/**
	 * Clears the row button backgrounds before the buy, lock and disabled images they draw are
	 * released, then resets the claim flag so the next showing starts with claiming allowed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Pairs with DisableAllOperations in show().
		TapFishActivity.getActivity().EnableAllOperations();
		for(int i=0;i<ButtonList.size();i++) {
			ButtonList.get(i).setBackgroundDrawable(null);
		}
		ButtonList.clear();
		ButtonList = null;
		ButtonList = new ArrayList<Button>();
		textureManager.unRegisterBitmap(this.buy_disable_image);
		textureManager.unRegisterBitmap(this.buy_image);
		textureManager.unRegisterBitmap(this.lock_image);
		this.buy_disable_image= null;
		this.buy_image= null;
		this.lock_image= null;
		allClaimButtonsDisabled = false;
		unregisterBitmaps();
	}

	/**
	 * Order matters: initialize assigns screenHeader before updateText uses it, and
	 * initializeBitmaps loads the row images before super.show() lets the list draw its rows.
	 */
	public void show() {
		// Asks for a garbage collection before the large uncached backgrounds are loaded.
		System.gc();
		TapFishActivity.getActivity().DisableAllOperations();
		initialize();
		updateText();
		initializeBitmaps();
		super.show();
	}
	/* (non-Javadoc)
	 * @see com.dalrinor.tapfish.event.ui.EventDialogPopup#storeItemOnCancel()
	 */
	@Override
	protected void storeItemOnCancel() {
		// A cancelled claim enables the clicked view again and clears the flag, so the user can
		// retry.
		if (downloadView != null) {
			downloadView.setEnabled(true);
		}
		allClaimButtonsDisabled = false;
		super.storeItemOnCancel();
	}

	/* (non-Javadoc)
	 * @see com.dalrinor.tapfish.event.ui.EventDialogPopup#storeItemOnDownoadingStart()
	 */
	@Override
	protected void storeItemOnDownoadingStart() {

	}

	/* (non-Javadoc)
	 * @see com.dalrinor.tapfish.event.ui.EventDialogPopup#storeItemOnFail()
	 */
	@Override
	protected void storeItemOnFail() {
		if (downloadView != null) {
			downloadView.setEnabled(true);
		}
		// Same reset as on cancel, so a failed download does not leave every claim button locked.
		allClaimButtonsDisabled = false;
		super.storeItemOnFail();
	}

	/* (non-Javadoc)
	 * @see com.dalrinor.tapfish.event.ui.EventDialogPopup#storeItemOnSuccess()
	 */
	@Override
	protected void storeItemOnSuccess() {

	}

	/**
	 * Rebuilds the header in the same way as initialize, from the current EventManager counts.
	 */
	public void updateText() {
		EventManager eventManager = EventManager.getInstance();
		int totalBreedCount = eventManager.getMaxBreedCount();
		int remaingBreedCount = eventManager.getBreedEventCount();
		screenHeader.setText("You have bred " + remaingBreedCount + "/" + totalBreedCount +" " + eventManager.getFirstEventFish().getName() + " with " + eventManager.getSecondEventFish().getName());
	}


	/**
	 * Adapter over the reward list. The constructor list only sets the row count; row data, texts
	 * and thumbnails come from eventData.getRewards() by position.
	 */
	class BreedingRewardsAdapter extends BaseAdapter {
		ArrayList<StoreVirtualItem> Item = new ArrayList<StoreVirtualItem>();
		ArrayList<EventReward> rewardData = eventData.getRewards();
		BreedingRewardsAdapter that = null;
		ArrayList<EventReward> eventRewards = eventData.getRewards();
		ArrayList<Bitmap> rewardBitmaps = new ArrayList<Bitmap>();

		public BreedingRewardsAdapter(ArrayList<StoreVirtualItem> Items) {
			Item = Items;
			that = this;
			eventRewards = eventData.getRewards();
			rewardBitmaps = new ArrayList<Bitmap>();
		}

		public int getCount() {
			// A null list gives an empty list view rather than a crash here.
			return this.Item != null ? this.Item.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when the list passes one; new rows inflate event_row_breeding, whose
		 * id is looked up by name at runtime.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int id = BaseActivity.getContext().getResources().getIdentifier("event_row_breeding", "layout", BaseActivity.getContext().getPackageName());
				v = vi.inflate(id, null);
			}
			final RelativeLayout thumbnailLayout;
			Button rowButton;
			final EventReward eventReward = rewardData.get(position);
			TextView rowText = (TextView) v.findViewById(R.id.breedRowText);
			new GameUIManager().setTypeFace(rowText,15);
			final ImageView imageView = (ImageView) v.findViewById(com.dalrinor.tapfish.R.id.thumbnailImage);

			ProgressBar progressBar = (ProgressBar) v.findViewById(com.dalrinor.tapfish.R.id.loading);
			progressBar.setVisibility(View.GONE);

			thumbnailLayout = (RelativeLayout) v.findViewById(com.dalrinor.tapfish.R.id.thumbnail);
			// The position is stored in the tag so infoListener can find the reward again.
			thumbnailLayout.setTag(Integer.valueOf(position));

			thumbnailLayout.setOnClickListener(infoListener);
			rowButton = (Button) v.findViewById(com.dalrinor.tapfish.R.id.breedRowButtonImage);
			ButtonList.add(rowButton);
			// clickListener reads this tag back to pick the reward from rewardData.
			rowButton.setTag(Integer.valueOf(position));
			rowButton.setOnClickListener(this.clickListener);
			// Three states: unclaimed and claimable shows the buy image with "Claim", unclaimed
			// but not yet claimable shows the lock with no text, and already claimed shows the
			// disabled image with "Claim".
			if (!EventManager.getInstance().isRewardAlreadyClaimed(eventReward)) { 
				if(EventManager.getInstance().isRewardClaimable(eventReward)) {
					rowButton.setBackgroundDrawable(new BitmapDrawable(buy_image));
					rowButton.setText("Claim");
				} else {
					rowButton.setText("");
					rowButton.setBackgroundDrawable(new BitmapDrawable(lock_image));
				}
			} else {
				rowButton.setBackgroundDrawable(new BitmapDrawable(buy_disable_image)); 
				rowButton.setText("Claim");
			}
			// For a breed count of 5 this gives "Breed 5 event fish to get", and the thumbnail
			// next to it shows the reward.
			StringBuilder messageBuilder = new StringBuilder();
			messageBuilder.append("Breed ");
			messageBuilder.append(eventReward.getBreedCount());
			messageBuilder.append(" event fish to get");
			rowText.setText(messageBuilder.toString());
			final StoreVirtualItem rewardVirtualItem = eventRewards.get(position).getRewardVirtualItem();

			// Fall back through the available thumbnail states until one loads
			Bitmap thumbBitmap = TextureManager.getInstance().getBitmap(rewardVirtualItem.getThumbnailPath() + "/thumb.png"); 
			if(thumbBitmap == null) {
				thumbBitmap = TextureManager.getInstance().getBitmap(rewardVirtualItem, "default");
			} 
			if(thumbBitmap == null) {
				thumbBitmap = TextureManager.getInstance().getBitmap(rewardVirtualItem, "1"); 
			}
			if(thumbBitmap == null) {
				thumbBitmap = TextureManager.getInstance().getBitmap(rewardVirtualItem, "2"); 
			}

			// If no candidate loaded, or the bitmap was recycled, the image view is left as it
			// was.
			if(imageView != null && thumbBitmap != null && !thumbBitmap.isRecycled()) {
				imageView.setImageBitmap(thumbBitmap);
			}
			rewardBitmaps.add(thumbBitmap);
			return v;
		}

		/**
		 * A claim starts only when the reward is claimable and not yet claimed. Remote items are
		 * fetched through Gapi with a zip listener, while local items go straight to
		 * addToTankLocalReward; in both cases the downloader overlay is shown and a claim event is
		 * logged when the event id and name exist.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is set before any check and cleared again when no claim starts, when a
				// claim fails or is cancelled, or in onDismiss, so only one claim runs at a time.
				if (!EventBreedReward.this.allClaimButtonsDisabled) {
					boolean claimStarted = false;
					EventBreedReward.this.allClaimButtonsDisabled = true;
					downloadView = v;
					// The button is disabled before the checks, so a double tap cannot start the
					// same claim twice.
					downloadView.setEnabled(false);
					int itemNum = ((Integer) v.getTag()).intValue();
					EventReward eventReward = rewardData.get(itemNum);
					if(EventManager.getInstance().isRewardClaimable(eventReward)) {
						if(!EventManager.getInstance().isRewardAlreadyClaimed(eventReward)) {
							claimStarted = true;
							downloadingText.setText("Downloading.....");
							downloader.setVisibility(View.VISIBLE);
							
							StoreVirtualItem rewardVirtualItem = eventReward.getRewardVirtualItem();
							if (!rewardVirtualItem.isLocal()) {
								Gapi.getInstance().storeItemPath(new TapFishStoreItemZipListener(rewardVirtualItem, true,eventReward), rewardVirtualItem);
							} else {
								addToTankLocalReward(rewardVirtualItem, true,eventReward);
							}
							String eventId =EventManager.getInstance().getEventData().getId();
							String eventName = EventManager.getInstance().getEventData().getEventName();
							if(eventId !=null && eventName !=null) {
								FlurryHandler.logFlurryF1BreedingEventAction(eventId, eventName, "4", "CLAIMED REWARD");
							}
						}
					}  
					// No claim was sent, so nothing will call back to reset the flag or the
					// button; this is done here instead.
					if (!claimStarted) {
						EventBreedReward.this.allClaimButtonsDisabled = false;
						v.setEnabled(true);
					}
				}
			}
		};

		/**
		 * Only onOk does anything, and it hides the DialogManager dialog.
		 */
		private DialogNotificationListener unableToPreview = new DialogNotificationListener() {
			public void onDismiss() { }
			public void onCancel() { }
			public void onOk() {
				DialogManager.getInstance().hide();
			}
			public void onClose() { } 

		};

		/**
		 * Shows the details of the reward at the tapped position, read from
		 * EventManager.getRewards().
		 */
		View.OnClickListener infoListener = new View.OnClickListener() {
			public void onClick(View v) {
				// downloadView is only replaced while no claim is running, so the cancel or fail
				// callbacks still enable the button that started the claim.
				if (!EventBreedReward.this.allClaimButtonsDisabled) {
					downloadView = v;
				}
				int itemNum = ((Integer) v.getTag()).intValue();
				ArrayList<StoreVirtualItem> rewards = EventManager.getInstance().getRewards();
				if(rewards.get(itemNum).getStoreName().equalsIgnoreCase("Backgrounds")) {
				} else if (!rewards.get(itemNum).getStoreName().equalsIgnoreCase("Decorations")) {
				} else {
					if(!rewards.get(itemNum).isShowerable()) {
					
					}
				}
				eventRewardDetialDesc.show(rewards.get(itemNum));
			}
		};


	}


}
