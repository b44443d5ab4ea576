/*
 * Builds an event's rewards tab, with one tile per leaderboard tier showing that tier's rank range
 * and its reward artifact image, and plus icons between tiles. The tier count comes from the Gapi
 * leaderboard, while rank ranges and the player's own rank and tier come from the LeaderBoard
 * passed in, and both are read by the same index. The constructor builds everything once, and
 * callers take the result through getRewardsView. Tapping a tile's image or info icon reads the
 * ItemTagInfo tag off that view and opens a RewardViewPopUp, and a flag allows only one popup
 * until it is dismissed.
 */
package com.dalrinor.tapfish.event.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.popup.RewardViewPopUp;

import java.util.ArrayList;
import java.util.HashMap;

public class TFEventRewardTab implements View.OnClickListener {

	private View view = null;

	private LayoutInflater layoutInflater = null;
	private LinearLayout rewardItemContainer = null;
	private LeaderBoard leaderBoardMemoryModel;

	private TextView playerOwnRank = null;
	private TextView playerRankLabel;
	private TextView leaderboardRewardDescLabel;

	private boolean detailPopUpShowing = false;

	private RelativeLayout deepDiveEventContainerRewards = null;
	/**
	 * Maps artifact ids to artifacts, and each tier's reward id is looked up here. The constructor
	 * replaces this empty map with its argument.
	 */
	private HashMap<String, Artifact> eventArtifacts=new HashMap<String, Artifact>() ;

	/**
	 * Set as the tag of both the reward image and the info icon, so onClick can get the item and
	 * description from whichever view was tapped. The item is null for artifacts whose type is not
	 * ITEM.
	 */
	private class ItemTagInfo {
		private StoreVirtualItem vItem;
		private String desc;

		public ItemTagInfo(StoreVirtualItem vItem, String desc) {
			this.vItem = vItem;
			this.desc = desc;

		}

		public String getDesccrition() {
			return this.desc;
		}

		public StoreVirtualItem getStoreVirtualItem() {
			return this.vItem;
		}
	}

	public TFEventRewardTab(LeaderBoard leaderBoardMemoryModel,
			HashMap<String, Artifact> eventArtifacts) {

		this.eventArtifacts = eventArtifacts;
		this.leaderBoardMemoryModel = leaderBoardMemoryModel;
		// BaseActivity.getContext() must already return a usable context when the tab is built.
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the caller attaches it through getRewardsView.
		view = layoutInflater.inflate(R.layout.event_rewards_tab, null);

		rewardItemContainer = (LinearLayout) view
				.findViewById(R.id.eventRewardsTabListLayout);

		ViewFactory.getInstance().scaleView(view);

		playerOwnRank = (TextView) view.findViewById(R.id.eventPlayerRankText);
		// If the model, the current user or the rank string is missing, the rank text keeps its
		// layout default.
		if (leaderBoardMemoryModel != null
				&& leaderBoardMemoryModel.getCurrentUserDetails() != null
				&& leaderBoardMemoryModel.getCurrentUserDetails().getStrRank() != null)
			playerOwnRank.setText(leaderBoardMemoryModel.getCurrentUserDetails()
					.getStrRank());

		playerRankLabel = (TextView) view
				.findViewById(R.id.eventPlayerRankTextLabel);
		leaderboardRewardDescLabel = (TextView) view
				.findViewById(R.id.leaderboardRewardDescLabel);

		deepDiveEventContainerRewards = (RelativeLayout) view
				.findViewById(R.id.eventRewardContainer);

		applyFonts();

		// Must run after layoutInflater and rewardItemContainer are set, because it clears and
		// fills that container.
		populateRewardPrizeIcons();
	}

	/**
	 * DESC : add view in container
	 * @param artifact
	 * @param rank
	 * @param item
	 * @param description
	 * @param userTeirNo
	 * @param teirNo
	 */
	private void addItemToContainer(Artifact artifact, String rank,
			StoreVirtualItem item, String description, int userTeirNo,
			int teirNo) {

		RelativeLayout dynamicView = (RelativeLayout) layoutInflater.inflate(
				R.layout.event_rewards_container, null);

		ImageView rewardImage = (ImageView) dynamicView
				.findViewById(R.id.event_reward_image);
		TextView rankText = (TextView) dynamicView
				.findViewById(R.id.event_reward_rank);
		TextView tierText = (TextView) dynamicView.findViewById(R.id.reward_tier);
		ImageView infoIcon = (ImageView) dynamicView
				.findViewById(R.id.event_reward_info);
		RelativeLayout backgroundLayout = (RelativeLayout) dynamicView
				.findViewById(R.id.rewardImageBackgroundLayout);

		rankText.setText("Rank:\n" + rank);
		// teirNo is the 0-based loop index, so index 0 shows as Tier 1.
		tierText.setText("Tier "+(teirNo+1));

		new GameUIManager().setTypeFace(tierText);
		new GameUIManager().setTypeFace(rankText);

		ItemTagInfo itemTagInfo = new ItemTagInfo(item, description);
		rewardImage.setTag(itemTagInfo);
		infoIcon.setTag(itemTagInfo);

		ViewFactory.getInstance().scaleView(dynamicView);
		
		rewardItemContainer.addView(dynamicView);

		// userTeirNo is 1-based, so this test shows the player's own tier and every later index in
		// colour. For example, a player in the second tier has userTeirNo 2: index 0 gets the grey
		// bitmap and grey background, and indexes 1 and up get the full bitmap. A userTeirNo of 0
		// (not found) greys every tile.
		if ((userTeirNo - 1) <= teirNo && userTeirNo != 0) {
			rewardImage.setImageBitmap(artifact.getArtifactBitmap());
		} else {
			rewardImage.setImageBitmap(artifact.getArtifactBitmapGreyOut());
			backgroundLayout
					.setBackgroundResource(R.drawable.event_reward_box_bg_grayed);
		}

		// Both views share this listener and carry the same tag.
		infoIcon.setOnClickListener(this);
		rewardImage.setOnClickListener(this);
	
	}
	
	/**
	 * DESC : sets label font
	 */
	private void applyFonts() {
		new GameUIManager().setTypeFace(playerOwnRank);
		new GameUIManager().setTypeFace(playerRankLabel);
		new GameUIManager().setTypeFace(leaderboardRewardDescLabel);
	}
	
	/**
	 * DESC : finds user teir number (1-based, 0 if not found)
	 */
	private int findUserLeaderboradLevel() {
		int userTeirNo = 0;
		if (leaderBoardMemoryModel == null
				|| leaderBoardMemoryModel.getCurrentUserDetails() == null)
			return userTeirNo;

		Gapi gapi = Gapi.getInstance();
		LeaderBoard gapiLeaderboard = gapi.getLeaderBoard();
		int teirsSize = gapiLeaderboard.getTiers().size();
		// The loop count comes from the Gapi leaderboard, but the index reads the memory model, so
		// the memory model needs at least as many tiers. A missing model or current user counts as
		// not found; otherwise that user's tier must be non-null here.
		for (int i = 0; i < teirsSize; i++) {
			if (leaderBoardMemoryModel
					.getCurrentUserDetails()
					.getTier()
					.equalsIgnoreCase(
							leaderBoardMemoryModel.getTiers().get(i).getTierId())) {
				// A match at index 2 returns 3, which addItemToContainer then compares against the
				// 0-based index.
				userTeirNo = i + 1;
				break;
			}
		}
		return userTeirNo;
	}

	/**
	 * DESC : traversing and populating reward Artifact in leaderboard
	 */
	private void populateRewardPrizeIcons() {
		Gapi gapi = Gapi.getInstance();
		LeaderBoard gapiLeaderboard = gapi.getLeaderBoard();
		int teirsSize = gapiLeaderboard.getTiers().size();
		rewardItemContainer.removeAllViews();

		// The cast requires the container's parent to be a FrameLayout. Four or fewer tiers are
		// centred both ways, and more are centred only vertically.
		if (teirsSize <= 4) {
			((FrameLayout.LayoutParams) rewardItemContainer.getLayoutParams()).gravity = Gravity.CENTER;
		} else {
			((FrameLayout.LayoutParams) rewardItemContainer.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		}

		// Computed once before the loop and passed to every tile.
		int userTeirNo = findUserLeaderboradLevel();
		for (int i = 0; i < teirsSize; i++) {

			ArrayList<Object> prizdeArtifactList = (gapiLeaderboard.getTiers()
					.get(i)).getTierRewardsArtifacts();
			int prizdeArtifactsSize = prizdeArtifactList.size();
			// A tier with no reward artifacts gets no tile and no plus icon.
			if (prizdeArtifactsSize < 1)
				continue;

			// Only the last artifact id in a tier's reward list is shown.
			String prizeArtifactId = (String) (prizdeArtifactList.get(prizdeArtifactsSize-1));
			Artifact artifact = eventArtifacts
					.get(prizeArtifactId);

			// A missing artifact ends the whole method, not just this tier. Tiles already added
			// for earlier tiers stay, and later tiers are not shown. A null item below has the
			// same effect.
			if (artifact == null) {
				return;
			}
			StoreVirtualItem item = null;

			// The type's value is the default description, and ITEM artifacts use the item's own
			// description instead.
			String description = artifact.getType().value;
			if (artifact.getType().equals(Artifact.Types.ITEM)) {
				item = (StoreVirtualItem) artifact.getValue();
				if (item == null) {
					return;
				}
				description = item.getDescription();
			}

			// A tile is added only when the passed-in model has this tier with a min rank, and the
			// max rank is then read without a null check. The label becomes min-max, so min 1 and
			// max 10 give "1-10".
			if (leaderBoardMemoryModel != null
					&& leaderBoardMemoryModel.getTiers() != null
					&& leaderBoardMemoryModel.getTiers().get(i) != null
					&& leaderBoardMemoryModel.getTiers().get(i).getMinRank() != null) {
				addItemToContainer(
						artifact,
						leaderBoardMemoryModel.getTiers().get(i).getMinRank()
								.getRank()
								+ "-"
								+ leaderBoardMemoryModel.getTiers().get(i).getMaxRank()
										.getRank(), item, description, userTeirNo, i);

				// A plus icon follows this tile only when another tier comes after it and the
				// model has a min rank for that tier. If the next tier is later skipped for an
				// empty reward list, the plus icon still stays.
				if (i < (teirsSize - 1)
						&& leaderBoardMemoryModel.getTiers().get(i + 1) != null
						&& leaderBoardMemoryModel.getTiers().get(i + 1).getMinRank() != null) {

					ImageView imageView = new ImageView(BaseActivity.getContext());
					LinearLayout.LayoutParams layoutPrms = new LinearLayout.LayoutParams(
							17, 17);

					imageView.setLayoutParams(layoutPrms);
					((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = 70;
					imageView.setImageResource(R.drawable.plus_deepdive_reward);
					ViewFactory.getInstance().scaleView(imageView);
					rewardItemContainer.addView(imageView);
				}
			}
		}

	}


	public View getRewardsView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		synchronized (v) {
			// The flag lets only one popup be open across all tiles, and only the popup's dismiss
			// listener clears it.
			if (!detailPopUpShowing) {
				detailPopUpShowing = true;

				// The cast depends on the tag set in addItemToContainer. The item may be null for
				// non-ITEM artifacts.
				StoreVirtualItem storeVirtualItem = ((ItemTagInfo) v.getTag())
						.getStoreVirtualItem();
				String descrition = ((ItemTagInfo) v.getTag()).getDesccrition();

				new RewardViewPopUp().show(storeVirtualItem, descrition,
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								detailPopUpShowing = false;
							}
						});
			}
		}
	}

	public void setRewardBackgroud(int p_resourceId)
	{
		// Changes the background of the eventRewardContainer layout inside the inflated view, and
		// can be called at any time after construction.
		this.deepDiveEventContainerRewards.setBackgroundResource(p_resourceId);
	}
	
}
