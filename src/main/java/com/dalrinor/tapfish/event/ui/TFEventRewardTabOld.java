/*
 * Builds the event rewards tab: it inflates one rewards layout, shows the current player's rank,
 * name, score and percentage, and sets up five tier rows whose reward images open an info popup
 * when tapped. The constructor reads a leaderboard passed in by the caller and looks up every
 * child view once, caching each in a field. It then highlights the player's own tier, calls
 * applyFonts, and calls populateAllBitmaps last. That final call fills the cached image views from
 * the active event's artifacts. Each filled image and its info icon carry a StoreVirtualItem tag,
 * which the shared click listener reads.
 */
package com.dalrinor.tapfish.event.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.popup.RewardViewPopUp;

import java.util.ArrayList;

/**
 * Holds one inflated rewards view and a cached reference to each child it writes to. UI rows are
 * numbered in reverse of the leaderboard's tier list: UI tierN always shows tier list index 5 - N,
 * so tier1 shows index 4 and tier5 shows index 0.
 */
public class TFEventRewardTabOld {
	
	/**
	 * Root of the inflated rewards layout; getRewardsView returns it and every other view field is
	 * found inside it.
	 */
	private View view =null;
	
	/**
	 * Taken from the activity context in the constructor and used only to inflate the rewards
	 * layout.
	 */
	private LayoutInflater layoutInflater = null;
	/**
	 * Container of the player's own status row; its four text fields are looked up inside it
	 * rather than in the whole view.
	 */
	private RelativeLayout playerOwnLayout = null;
	
	/**
	 * Per-row containers. Each row reuses the same child ids, so every lookup for a row must go
	 * through its own container to get that row's views.
	 */
	private RelativeLayout tier1 = null;
	private RelativeLayout tier2 = null;
	private RelativeLayout tier3 = null;
	private RelativeLayout tier4 = null;
	private RelativeLayout tier5 = null;
	
	/**
	 * Left and right background strips of each row; only the row matching the player's tier gets
	 * highlight drawables.
	 */
	private View highlightLeftTier1 = null;
	private View highlightRightTier1 = null;
	
	private View highlightLeftTier2 = null;
	private View highlightRightTier2 = null;
	
	private View highlightLeftTier3 = null;
	private View highlightRightTier3 = null;
	
	private View highlightLeftTier4 = null;
	private View highlightRightTier4 = null;
	
	private View highlightLeftTier5 = null;
	private View highlightRightTier5 = null;
	
	/**
	 * UI tier1 has one regular reward slot plus a large box; each image has a matching Info icon
	 * that gets the same tag and listener.
	 */
	private TextView tier1RanksText = null;
	private TextView tier1RankRangeText = null;
	private ImageView tier1Reward1 = null;
	private ImageView tier1Reward1Info = null;
	private ImageView tier1RewardLargeBox1 = null;
	private ImageView tier1RewardLargeBox1Info = null;
	
	/**
	 * UI tier2 has two regular slots; the large box takes the place of the second slot when this
	 * is the player's tier.
	 */
	private TextView tier2RanksText = null;
	private TextView tier2RankRangeText = null;
	private ImageView tier2Reward1 = null;
	private ImageView tier2Reward1Info = null;
	private ImageView tier2Reward2 = null;
	private ImageView tier2Reward2Info = null;
	private ImageView tier2RewardLargeBox2 = null;
	private ImageView tier2RewardLargeBox2Info = null;
	
	/**
	 * UI tier3 has three regular slots; the large box stands in for the third.
	 */
	private TextView tier3RanksText = null;
	private TextView tier3RankRangeText = null;
	private ImageView tier3Reward1 = null;
	private ImageView tier3Reward1Info = null;
	private ImageView tier3Reward2= null;
	private ImageView tier3Reward2Info = null;
	private ImageView tier3Reward3 = null;
	private ImageView tier3Reward3Info = null;
	private ImageView tier3RewardLargeBox3 = null;
	private ImageView tier3RewardLargeBox3Info = null;
	
	/**
	 * UI tier4 has four regular slots; the large box stands in for the fourth.
	 */
	private TextView tier4RanksText = null;
	private TextView tier4RankRangeText = null;
	private ImageView tier4Reward1 = null;
	private ImageView tier4Reward1Info = null;
	private ImageView tier4Reward2= null;
	private ImageView tier4Reward2Info = null;
	private ImageView tier4Reward3 = null;
	private ImageView tier4Reward3Info = null;
	private ImageView tier4Reward4 = null;
	private ImageView tier4Reward4Info = null;
	private ImageView tier4RewardLargeBox4 = null;
	private ImageView tier4RewardLargeBox4Info = null;
	
	/**
	 * UI tier5 has five regular slots; the large box stands in for the fifth.
	 */
	private TextView tier5RanksText = null;
	private TextView tier5RankRangeText = null;
	private ImageView tier5Reward1 = null;
	private ImageView tier5Reward1Info = null;
	private ImageView tier5Reward2= null;
	private ImageView tier5Reward2Info = null;
	private ImageView tier5Reward3 = null;
	private ImageView tier5Reward3Info = null;
	private ImageView tier5Reward4 = null;
	private ImageView tier5Reward4Info = null;
	private ImageView tier5Reward5 = null;
	private ImageView tier5Reward5Info = null;
	private ImageView tier5RewardLargeBox5 = null;
	private ImageView tier5RewardLargeBox5Info = null;
	
	/**
	 * Fixed heading labels; they are cached only so applyFonts can set their typeface.
	 */
	private TextView rewardTierText = null;
	private TextView rewardTierPaidAtEndText = null;
	
	private TextView rankText = null;
	private TextView yourStatsText = null;
	private TextView pointsText = null;
	private TextView inTopText = null;
	
	/**
	 * Player status values, filled from getCurrentUserDetails in the constructor.
	 */
	private TextView playerOwnRank = null;
	private TextView playerOwnName = null;
	private TextView playerOwnPoints = null;
	private TextView playerOwnInTop = null;
	
	/**
	 * Expects pLeaderBoard to have current user details and at least five tiers. Indices 0 to 4
	 * are read directly, so a shorter list throws.
	 */
	public TFEventRewardTabOld(LeaderBoard pLeaderBoard){
		layoutInflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view is kept in the field and handed out through getRewardsView.
		view = layoutInflater.inflate(R.layout.bubblefishevent_rewards, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		// Scales the whole inflated tree before any child is looked up, so later changes apply to
		// views that are already scaled.
		ViewFactory.getInstance().scaleView(view);
		
		playerOwnLayout = (RelativeLayout)view.findViewById(R.id.eventPlayerStatus);
		playerOwnRank = (TextView) playerOwnLayout.findViewById(R.id.eventPlayerRankText);
		playerOwnRank.setText(pLeaderBoard.getCurrentUserDetails().getStrRank());
		
		playerOwnName = (TextView)playerOwnLayout.findViewById(R.id.eventPlayerNameText);
		playerOwnName.setText(pLeaderBoard.getCurrentUserDetails().getName());
		
		playerOwnPoints = (TextView)playerOwnLayout.findViewById(R.id.eventPlayerPointsText);
		// Appending "" turns the numeric score into text; setText with a bare int would instead be
		// treated as a resource id.
		playerOwnPoints.setText(pLeaderBoard.getCurrentUserDetails().getScore()+"");
		
		playerOwnInTop = (TextView)playerOwnLayout.findViewById(R.id.eventPlayerInTopText);
		// Percentage shown with a sign appended, e.g. a value of 12 shows as "12%".
		playerOwnInTop.setText(pLeaderBoard.getCurrentUserDetails().getPercentage()+"%");
		
		// When the leaderboard says its data is not the latest, rank and percentage are greyed
		// out. Name and points keep their colour.
		if(!pLeaderBoard.isLatestData()){
			playerOwnRank.setTextColor(Color.parseColor("#808080"));
			playerOwnInTop.setTextColor(Color.parseColor("#808080"));
		}
		
		tier1 = (RelativeLayout)view.findViewById(R.id.eventContainerTier1);
		tier2 = (RelativeLayout)view.findViewById(R.id.eventContainerTier2);
		tier3 = (RelativeLayout)view.findViewById(R.id.eventContainerTier3);
		tier4 = (RelativeLayout)view.findViewById(R.id.eventContainerTier4);
		tier5 = (RelativeLayout)view.findViewById(R.id.eventContainerTier5);
		
		// Same ids highlightLeft/highlightRight resolved per row container, giving ten distinct
		// views.
		highlightLeftTier5 = tier5.findViewById(R.id.highlightLeft);
		highlightRightTier5 = tier5.findViewById(R.id.highlightRight);
		
		highlightLeftTier4 = tier4.findViewById(R.id.highlightLeft);
		highlightRightTier4 = tier4.findViewById(R.id.highlightRight);
		
		highlightLeftTier3 = tier3.findViewById(R.id.highlightLeft);
		highlightRightTier3 = tier3.findViewById(R.id.highlightRight);
		
		highlightLeftTier2 = tier2.findViewById(R.id.highlightLeft);
		highlightRightTier2 = tier2.findViewById(R.id.highlightRight);
		
		highlightLeftTier1 = tier1.findViewById(R.id.highlightLeft);
		highlightRightTier1 = tier1.findViewById(R.id.highlightRight);
		
		tier1RanksText = (TextView)tier1.findViewById(R.id.eventRanksText);
		tier1RankRangeText = (TextView)tier1.findViewById(R.id.eventRanksRangeText);
		// Top UI row shows the label of the last tier in the list (index 4); each following row
		// steps one index back.
		tier1RankRangeText.setText(pLeaderBoard.getTiers().get(4).getTierId());
		tier1Reward1 = (ImageView)tier1.findViewById(R.id.eventReward1);
		tier1Reward1Info = (ImageView)tier1.findViewById(R.id.eventReward1Info);
		tier1RewardLargeBox1 = (ImageView)tier1.findViewById(R.id.eventRewardLargeBox1);
		tier1RewardLargeBox1Info = (ImageView) tier1.findViewById(R.id.eventRewardLargeBox1Info);
		
		tier2RanksText = (TextView)tier2.findViewById(R.id.eventRanksText);
		tier2RankRangeText = (TextView)tier2.findViewById(R.id.eventRanksRangeText);
		tier2RankRangeText.setText(pLeaderBoard.getTiers().get(3).getTierId());
		tier2Reward1 = (ImageView)tier2.findViewById(R.id.eventReward1);
		tier2Reward1Info = (ImageView)tier2.findViewById(R.id.eventReward1Info);
		tier2Reward2= (ImageView)tier2.findViewById(R.id.eventReward2);
		tier2Reward2Info = (ImageView)tier2.findViewById(R.id.eventReward2Info);
		tier2RewardLargeBox2 = (ImageView)tier2.findViewById(R.id.eventRewardLargeBox2);
		tier2RewardLargeBox2Info = (ImageView)tier2.findViewById(R.id.eventRewardLargeBox2Info);
		
		tier3RanksText = (TextView)tier3.findViewById(R.id.eventRanksText);
		tier3RankRangeText = (TextView)tier3.findViewById(R.id.eventRanksRangeText);
		tier3RankRangeText.setText(pLeaderBoard.getTiers().get(2).getTierId());
		tier3Reward1 = (ImageView)tier3.findViewById(R.id.eventReward1);
		tier3Reward1Info = (ImageView)tier3.findViewById(R.id.eventReward1Info);
		tier3Reward2= (ImageView)tier3.findViewById(R.id.eventReward2);
		tier3Reward2Info = (ImageView)tier3.findViewById(R.id.eventReward2Info);
		tier3Reward3 = (ImageView)tier3.findViewById(R.id.eventReward3);
		tier3Reward3Info = (ImageView)tier3.findViewById(R.id.eventReward3Info);
		tier3RewardLargeBox3 = (ImageView)tier3.findViewById(R.id.eventRewardLargeBox3);
		tier3RewardLargeBox3Info = (ImageView)tier3.findViewById(R.id.eventRewardLargeBox3Info);
		
		tier4RanksText = (TextView)tier4.findViewById(R.id.eventRanksText);
		tier4RankRangeText = (TextView)tier4.findViewById(R.id.eventRanksRangeText);
		tier4RankRangeText.setText(pLeaderBoard.getTiers().get(1).getTierId());
		tier4Reward1 = (ImageView)tier4.findViewById(R.id.eventReward1);
		tier4Reward1Info = (ImageView)tier4.findViewById(R.id.eventReward1Info);
		tier4Reward2= (ImageView)tier4.findViewById(R.id.eventReward2);
		tier4Reward2Info = (ImageView)tier4.findViewById(R.id.eventReward2Info);
		tier4Reward3 = (ImageView)tier4.findViewById(R.id.eventReward3);
		tier4Reward3Info = (ImageView)tier4.findViewById(R.id.eventReward3Info);
		tier4Reward4 = (ImageView)tier4.findViewById(R.id.eventReward4);
		tier4Reward4Info = (ImageView)tier4.findViewById(R.id.eventReward4Info);
		tier4RewardLargeBox4 = (ImageView)tier4.findViewById(R.id.eventRewardLargeBox4);
		tier4RewardLargeBox4Info = (ImageView)tier4.findViewById(R.id.eventRewardLargeBox4Info);
		
		
		tier5RanksText = (TextView)tier5.findViewById(R.id.eventRanksText);
		tier5RankRangeText = (TextView)tier5.findViewById(R.id.eventRanksRangeText);
		// Bottom UI row shows the label of the first tier in the list (index 0).
		tier5RankRangeText.setText(pLeaderBoard.getTiers().get(0).getTierId());
		tier5Reward1 = (ImageView)tier5.findViewById(R.id.eventReward1);
		tier5Reward1Info = (ImageView)tier5.findViewById(R.id.eventReward1Info);
		tier5Reward2= (ImageView)tier5.findViewById(R.id.eventReward2);
		tier5Reward2Info = (ImageView)tier5.findViewById(R.id.eventReward2Info);
		tier5Reward3 = (ImageView)tier5.findViewById(R.id.eventReward3);
		tier5Reward3Info = (ImageView)tier5.findViewById(R.id.eventReward3Info);
		tier5Reward4 = (ImageView)tier5.findViewById(R.id.eventReward4);
		tier5Reward4Info = (ImageView)tier5.findViewById(R.id.eventReward4Info);
		tier5Reward5 = (ImageView)tier5.findViewById(R.id.eventReward5);
		tier5Reward5Info = (ImageView)tier5.findViewById(R.id.eventReward5Info);
		tier5RewardLargeBox5 = (ImageView)tier5.findViewById(R.id.eventRewardLargeBox5);
		tier5RewardLargeBox5Info = (ImageView)tier5.findViewById(R.id.eventRewardLargeBox5Info);
		
		// Heading labels are looked up from the root view since they sit outside the tier rows.
		rewardTierText = (TextView)view.findViewById(R.id.eventRewardTierText);
		rewardTierPaidAtEndText = (TextView)view.findViewById(R.id.eventRewardTierText1);
		rankText = (TextView)view.findViewById(R.id.eventRankText);
		yourStatsText = (TextView)view.findViewById(R.id.eventYourStatusText);
		pointsText = (TextView)view.findViewById(R.id.eventPointsText);
		inTopText = (TextView)view.findViewById(R.id.eventInTopText);
		
		// Compares the player's tier id case-insensitively with each tier in list order, and only
		// the first match is acted on. Example: if the player's tier equals getTiers().get(2), UI
		// tier3 is highlighted. Its third regular slot is hidden and the large box shown. If
		// nothing matches, no row is highlighted.
		if(pLeaderBoard.getCurrentUserDetails().getTier().equalsIgnoreCase(pLeaderBoard.getTiers().get(0).getTierId())){
			highlightLeftTier5.setBackgroundResource(R.drawable.highlight_bg_left);
			highlightRightTier5.setBackgroundResource(R.drawable.highlight_bg_right);
			// GONE removes the last regular slot from layout so the large box occupies that space;
			// populateAllBitmaps later gives both the same bitmap and tag.
			tier5Reward5.setVisibility(View.GONE);
			tier5Reward5Info.setVisibility(View.GONE);
			tier5RewardLargeBox5.setVisibility(View.VISIBLE);
			tier5RewardLargeBox5Info.setVisibility(View.VISIBLE);
		}else 
			if(pLeaderBoard.getCurrentUserDetails().getTier().equalsIgnoreCase(pLeaderBoard.getTiers().get(1).getTierId())){
				highlightLeftTier4.setBackgroundResource(R.drawable.highlight_bg_left);
				highlightRightTier4.setBackgroundResource(R.drawable.highlight_bg_right);
				tier4Reward4.setVisibility(View.GONE);
				tier4Reward4Info.setVisibility(View.GONE);
				tier4RewardLargeBox4.setVisibility(View.VISIBLE);
				tier4RewardLargeBox4Info.setVisibility(View.VISIBLE);
		}else
			if(pLeaderBoard.getCurrentUserDetails().getTier().equalsIgnoreCase(pLeaderBoard.getTiers().get(2).getTierId())){
				highlightLeftTier3.setBackgroundResource(R.drawable.highlight_bg_left);
				highlightRightTier3.setBackgroundResource(R.drawable.highlight_bg_right);
				tier3Reward3.setVisibility(View.GONE);
				tier3Reward3Info.setVisibility(View.GONE);
				tier3RewardLargeBox3.setVisibility(View.VISIBLE);
				tier3RewardLargeBox3Info.setVisibility(View.VISIBLE);
		}else
			if(pLeaderBoard.getCurrentUserDetails().getTier().equalsIgnoreCase(pLeaderBoard.getTiers().get(3).getTierId())){
				highlightLeftTier2.setBackgroundResource(R.drawable.highlight_bg_left);
				highlightRightTier2.setBackgroundResource(R.drawable.highlight_bg_right);
				tier2Reward2.setVisibility(View.GONE);
				tier2Reward2Info.setVisibility(View.GONE);
				tier2RewardLargeBox2.setVisibility(View.VISIBLE);
				tier2RewardLargeBox2Info.setVisibility(View.VISIBLE);
		}else 
				if(pLeaderBoard.getCurrentUserDetails().getTier().equalsIgnoreCase(pLeaderBoard.getTiers().get(4).getTierId())){
					highlightLeftTier1.setBackgroundResource(R.drawable.highlight_bg_left);
					highlightRightTier1.setBackgroundResource(R.drawable.highlight_bg_right);
					tier1Reward1.setVisibility(View.GONE);
					tier1Reward1Info.setVisibility(View.GONE);
					tier1RewardLargeBox1.setVisibility(View.VISIBLE);
					tier1RewardLargeBox1Info.setVisibility(View.VISIBLE);
			}
		// Both calls need the cached view fields, so they must stay after all the lookups above.
		applyFonts();
		populateAllBitmaps();
	}
	
	/**
	 * Applies the game typeface to every cached text view, one GameUIManager per call. Reward
	 * image views are not touched.
	 */
	public void applyFonts() {
		new GameUIManager().setTypeFace(playerOwnRank);
		new GameUIManager().setTypeFace(playerOwnName);
		new GameUIManager().setTypeFace(playerOwnPoints);
		new GameUIManager().setTypeFace(playerOwnInTop);
		new GameUIManager().setTypeFace(tier1RanksText);
		new GameUIManager().setTypeFace(tier1RankRangeText);
		new GameUIManager().setTypeFace(tier2RanksText);
		new GameUIManager().setTypeFace(tier2RankRangeText);
		new GameUIManager().setTypeFace(tier3RanksText);
		new GameUIManager().setTypeFace(tier3RankRangeText);
		new GameUIManager().setTypeFace(tier4RanksText);
		new GameUIManager().setTypeFace(tier4RankRangeText);
		new GameUIManager().setTypeFace(tier5RanksText);
		new GameUIManager().setTypeFace(tier5RankRangeText);
		new GameUIManager().setTypeFace(rewardTierText);
		new GameUIManager().setTypeFace(rewardTierPaidAtEndText);
		new GameUIManager().setTypeFace(rankText);
		new GameUIManager().setTypeFace(yourStatsText);
		new GameUIManager().setTypeFace(pointsText);
		new GameUIManager().setTypeFace(inTopText);
	}
	
	/**
	 * Returns the same inflated view every time; nothing here attaches it to a parent.
	 */
	public View getRewardsView(){
		return view;
	}
	
	/**
	 * Shared by every reward image and info icon; the StoreVirtualItem to show comes from the
	 * tapped view's tag, set in populateAllBitmaps.
	 */
	private View.OnClickListener infoClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoreVirtualItem sItem = (StoreVirtualItem) v.getTag();
			String label ="";
			// A name of "none" marks a placeholder built for bucks, coins, xp, points or sonar.
			// Its description becomes the popup label and a null item is passed, so the popup gets
			// only text.
			if(sItem.getName().equals("none")){
				label = sItem.getDescription();
				sItem =null;
			}
			// Skips opening a second popup while PopUpManager reports an info dialog already
			// showing.
			if(!PopUpManager.getInstance().isInfoDialogShowing){
				// The dismiss listener does nothing; it is passed only to satisfy the show
				// signature.
				new RewardViewPopUp().show(sItem, label, new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
					}
				});
			}
		}
	};
	
	/**
	 * Fills each reward slot with an artifact bitmap and tags it for the click listener. Tiers
	 * come from the leaderboard held by the Gapi singleton, not from the one passed to the
	 * constructor. Outer index i is the tier list index, and inner index j is the reward position
	 * within that tier.
	 */
	public void populateAllBitmaps() {
		for (int i = 0; i < 5; i++) {
			// Each tier's rewards are a list of artifact ids stored as Object and cast to String
			// below.
			ArrayList<Object> tierRewards = Gapi.getInstance().getLeaderBoard().getTiers().get(i).getTierRewardsArtifacts();
			// With no event handler or no active event, the loop stops and slots for this and
			// later tiers keep their layout defaults.
			if(EventHandler.getInstance()==null){
				break;
			}
			BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			if(event==null){
				break;
			}
			for (int j = 0; j < tierRewards.size(); j++) {
				String artifactId = (String) tierRewards.get(j);
				// Artifact is looked up by id in the active BubbleFishEvent's artifact map.
				Artifact artifact = event.getArtifacts().get(artifactId);
				StoreVirtualItem sItem =null;
				// ITEM artifacts carry a StoreVirtualItem as their value, which is shown directly
				// in the popup.
				if(artifact.getType().equals(Artifact.Types.ITEM)){
					sItem = (StoreVirtualItem) artifact.getValue();
					if(sItem==null){
						// A null item ends the whole method, not just this artifact, so every slot
						// after it in this and later tiers stays unfilled.
						return;
					}
				}else{
					// Non-item rewards get a placeholder item named "none" that carries only a
					// text description.
					sItem = new StoreVirtualItem();
					sItem.setName("none");
					if(artifact.getType().equals(Artifact.Types.BUCKS)){
						// Description is the artifact's string value followed by a unit, e.g.
						// value "50" for BUCKS gives "50bucks". A type outside the five listed
						// leaves the description unset.
						sItem.setDescription((String) artifact.getValue()+"bucks");
					}else if(artifact.getType().equals(Artifact.Types.COINS)){
						sItem.setDescription((String) artifact.getValue()+"coins");
					}else if(artifact.getType().equals(Artifact.Types.XP)){
						sItem.setDescription((String) artifact.getValue()+"xp");
					}else if(artifact.getType().equals(Artifact.Types.POINTS)){
						sItem.setDescription((String) artifact.getValue()+"points");
					}else if(artifact.getType().equals(Artifact.Types.SONAR)){
						sItem.setDescription((String) artifact.getValue()+"sonar");
					}
				}
				// The same bitmap and tag go to the regular slot and, for a row's last slot, also
				// to its large box.
				Bitmap bitmap = artifact.getArtifactBitmap();
				// Maps list index i to UI row 5 - i and position j to slot j + 1. Example: i = 2,
				// j = 1 fills tier3Reward2. Positions past a row's slot count fall to default and
				// are ignored.
				switch (i) {
				case 0:
					switch (j) {
					case 0:
						tier5Reward1.setImageBitmap(bitmap);
						tier5Reward1Info.setTag(sItem);
						tier5Reward1.setTag(sItem);
						tier5Reward1.setOnClickListener(infoClickListner);
						tier5Reward1Info.setOnClickListener(infoClickListner);
						break;
					case 1:
						tier5Reward2.setImageBitmap(bitmap);
						tier5Reward2Info.setTag(sItem);
						tier5Reward2.setTag(sItem);
						tier5Reward2.setOnClickListener(infoClickListner);
						tier5Reward2Info.setOnClickListener(infoClickListner);
						break;
					case 2:
						tier5Reward3.setImageBitmap(bitmap);
						tier5Reward3Info.setTag(sItem);
						tier5Reward3.setTag(sItem);
						tier5Reward3.setOnClickListener(infoClickListner);
						tier5Reward3Info.setOnClickListener(infoClickListner);
						break;
					case 3:
						tier5Reward4.setImageBitmap(bitmap);
						tier5Reward4Info.setTag(sItem);
						tier5Reward4.setTag(sItem);
						tier5Reward4.setOnClickListener(infoClickListner);
						tier5Reward4Info.setOnClickListener(infoClickListner);
						break;
					case 4:
						tier5Reward5.setImageBitmap(bitmap);
						tier5Reward5Info.setTag(sItem);
						tier5Reward5.setTag(sItem);
						tier5Reward5.setOnClickListener(infoClickListner);
						tier5Reward5Info.setOnClickListener(infoClickListner);
						// Position 4 is tier5's last slot, so the large box gets the same content
						// whether or not it is the one shown.
						tier5RewardLargeBox5.setImageBitmap(bitmap);
						tier5RewardLargeBox5Info.setTag(sItem);
						tier5RewardLargeBox5.setTag(sItem);
						tier5RewardLargeBox5.setOnClickListener(infoClickListner);
						tier5RewardLargeBox5Info.setOnClickListener(infoClickListner);
						break;

					default:
						break;
					}
					break;

				case 1:
					// This runs for i == 1 only, filling the tier 4 slots from tier index 1.
					switch (j) {
					case 0:
						tier4Reward1.setImageBitmap(bitmap);
						tier4Reward1Info.setTag(sItem);
						tier4Reward1.setTag(sItem);
						tier4Reward1.setOnClickListener(infoClickListner);
						tier4Reward1Info.setOnClickListener(infoClickListner);
						break;
					case 1:
						tier4Reward2.setImageBitmap(bitmap);
						tier4Reward2Info.setTag(sItem);
						tier4Reward2.setTag(sItem);
						tier4Reward2.setOnClickListener(infoClickListner);
						tier4Reward2Info.setOnClickListener(infoClickListner);
						break;
					case 2:
						tier4Reward3.setImageBitmap(bitmap);
						tier4Reward3Info.setTag(sItem);
						tier4Reward3.setTag(sItem);
						tier4Reward3.setOnClickListener(infoClickListner);
						tier4Reward3Info.setOnClickListener(infoClickListner);
						break;
					case 3:
						tier4Reward4.setImageBitmap(bitmap);
						tier4Reward4Info.setTag(sItem);
						tier4Reward4.setTag(sItem);
						tier4Reward4.setOnClickListener(infoClickListner);
						tier4Reward4Info.setOnClickListener(infoClickListner);
						// Position 3 is tier4's last slot, so its large box mirrors tier4Reward4.
						tier4RewardLargeBox4.setImageBitmap(bitmap);
						tier4RewardLargeBox4Info.setTag(sItem);
						tier4RewardLargeBox4.setTag(sItem);
						tier4RewardLargeBox4.setOnClickListener(infoClickListner);
						tier4RewardLargeBox4Info.setOnClickListener(infoClickListner);
						break;

					default:
						break;
					}
					break;
				case 2:
					switch (j) {
					case 0:
						tier3Reward1.setImageBitmap(bitmap);
						tier3Reward1Info.setTag(sItem);
						tier3Reward1.setTag(sItem);
						tier3Reward1.setOnClickListener(infoClickListner);
						tier3Reward1Info.setOnClickListener(infoClickListner);
						break;
					case 1:
						tier3Reward2.setImageBitmap(bitmap);
						tier3Reward2Info.setTag(sItem);
						tier3Reward2.setTag(sItem);
						tier3Reward2.setOnClickListener(infoClickListner);
						tier3Reward2Info.setOnClickListener(infoClickListner);
						break;
					case 2:
						tier3Reward3.setImageBitmap(bitmap);
						tier3Reward3Info.setTag(sItem);
						tier3Reward3.setTag(sItem);
						tier3Reward3.setOnClickListener(infoClickListner);
						tier3Reward3Info.setOnClickListener(infoClickListner);
						// Position 2 is tier3's last slot, so its large box mirrors tier3Reward3.
						tier3RewardLargeBox3.setImageBitmap(bitmap);
						tier3RewardLargeBox3Info.setTag(sItem);
						tier3RewardLargeBox3.setTag(sItem);
						tier3RewardLargeBox3.setOnClickListener(infoClickListner);
						tier3RewardLargeBox3Info.setOnClickListener(infoClickListner);
						break;

					default:
						break;
					}
					break;
				case 3:
					switch (j) {
					case 0:
						tier2Reward1.setImageBitmap(bitmap);
						tier2Reward1Info.setTag(sItem);
						tier2Reward1.setTag(sItem);
						tier2Reward1.setOnClickListener(infoClickListner);
						tier2Reward1Info.setOnClickListener(infoClickListner);
						break;
					case 1:
						tier2Reward2.setImageBitmap(bitmap);
						tier2Reward2Info.setTag(sItem);
						tier2Reward2.setTag(sItem);
						tier2Reward2.setOnClickListener(infoClickListner);
						tier2Reward2Info.setOnClickListener(infoClickListner);
						// Position 1 is tier2's last slot, so its large box mirrors tier2Reward2.
						tier2RewardLargeBox2.setImageBitmap(bitmap);
						tier2RewardLargeBox2Info.setTag(sItem);
						tier2RewardLargeBox2.setTag(sItem);
						tier2RewardLargeBox2.setOnClickListener(infoClickListner);
						tier2RewardLargeBox2Info.setOnClickListener(infoClickListner);
						break;

					default:
						break;
					}
					break;
				// List index 4 has no inner switch on j: every reward writes into tier1's single
				// slot and large box. If this tier lists several rewards, the last one processed
				// stays on screen.
				case 4:
					tier1Reward1.setImageBitmap(bitmap);
					tier1Reward1Info.setTag(sItem);
					tier1Reward1.setTag(sItem);
					tier1Reward1.setOnClickListener(infoClickListner);
					tier1Reward1Info.setOnClickListener(infoClickListner);
					tier1RewardLargeBox1.setImageBitmap(bitmap);
					tier1RewardLargeBox1Info.setTag(sItem);
					tier1RewardLargeBox1.setTag(sItem);
					tier1RewardLargeBox1.setOnClickListener(infoClickListner);
					tier1RewardLargeBox1Info.setOnClickListener(infoClickListner);
					break;
				// Tier indices beyond 4 cannot occur since the loop runs i from 0 to 4.
				default:
					break;
				}
			}
		}
	}
	
}
