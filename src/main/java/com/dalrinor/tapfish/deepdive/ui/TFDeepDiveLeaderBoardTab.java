/*
 * Builds the leaderboard tab of the deep dive event from a LeaderBoard model. It inflates and
 * scales a layout with three top-player rows, a next-tier row and the current player's row, each
 * holding rank, name, points and percentage text. When a model is given, the constructor fills
 * those rows, then looks up the six column headings and applies the game typeface to every text
 * view. Missing top-row values fall back to defaults, the next-tier row falls back to dashes, and
 * data not marked latest is drawn in grey. Callers take the finished view with getLeaderBoardView
 * and may change the container background.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardPlayerModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

/** Leaderboard tab of the Deep Dive event */
public class TFDeepDiveLeaderBoardTab {
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private RelativeLayout player1Layout = null, player2Layout = null, player3Layout = null;
	private RelativeLayout playerNextTierLayout = null;
	private RelativeLayout playerOwnLayout = null;
	private RelativeLayout deepDiveEventContainerLeaderboardLayout = null;

	private TextView player1Rank = null;
	private TextView player1Name = null;
	private TextView player1Points = null;
	private TextView player1InTop = null;

	private TextView player2Rank = null;
	private TextView player2Name = null;
	private TextView player2Points = null;
	private TextView player2InTop = null;

	private TextView player3Rank = null;
	private TextView player3Name = null;
	private TextView player3Points = null;
	private TextView player3InTop = null;

	private TextView playerNextTierRank = null;
	private TextView playerNextTierName = null;
	private TextView playerNextTierPoints = null;
	private TextView playerNextTierInTop = null;

	private TextView playerOwnRank = null;
	private TextView playerOwnName = null;
	private TextView playerOwnPoints = null;
	private TextView playerOwnInTop = null;

	private TextView rankText = null;
	private TextView playerText = null;
	private TextView pointsText = null;
	private TextView inTopText = null;
	private TextView nexTierUpText = null;
	private TextView yourStatsText = null;

	/**
	 * The twenty row text views are looked up only inside populateFromLatestModel. With a null
	 * leaderBoard they are still null when applyFonts runs.
	 */
	public TFDeepDiveLeaderBoardTab(LeaderBoard leaderBoard) {

		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.deepdiveevent_leaderboard, (ViewGroup) ((Activity) BaseActivity
				.getContext()).findViewById(R.layout.game));
		ViewFactory.getInstance().scaleView(view);

		player1Layout = (RelativeLayout) view.findViewById(R.id.deepDiveEventPlayer1);
		player2Layout = (RelativeLayout) view.findViewById(R.id.deepDiveEventPlayer2);
		player3Layout = (RelativeLayout) view.findViewById(R.id.deepDiveEventPlayer3);
		playerNextTierLayout = (RelativeLayout) view.findViewById(R.id.deepDiveEventNextTierPlayer);
		playerOwnLayout = (RelativeLayout) view.findViewById(R.id.deepDiveEventPlayerStatus);
		deepDiveEventContainerLeaderboardLayout = (RelativeLayout) view
				.findViewById(R.id.deepDiveEventContainerLeaderboardLayout);

		// This must come before applyFonts below, because applyFonts reads the row fields that
		// this call assigns.
		if (leaderBoard != null) {
			populateFromLatestModel(leaderBoard);
		}
		rankText = (TextView) view.findViewById(R.id.deepdiveeventRankText);
		playerText = (TextView) view.findViewById(R.id.deepdiveeventPlayerText);
		pointsText = (TextView) view.findViewById(R.id.deepdiveeventPointsText);
		inTopText = (TextView) view.findViewById(R.id.deepdiveeventInTopText);
		nexTierUpText = (TextView) view.findViewById(R.id.deepdiveeventNextTierUp);
		yourStatsText = (TextView) view.findViewById(R.id.deepdiveeventYourStatsText);

		applyFonts();
	}

	/**
	 * Returns the model's name, or "anonymous" when the model is null or the name is null or
	 * empty.
	 */
	private String fillLeaderBoardName(LeaderBoardPlayerModel model) {
		String name = "anonymous";
		if (model != null) {
			if (model.getName() != null && !model.getName().equals("")) {
				name = model.getName();
			}
		}
		return name;
	}

	/**
	 * Returns the raw percentage string, or "0" when it is missing. Callers append the % sign, so
	 * a missing value shows as "0%".
	 */
	private String fillLeaderBoardPercentage(LeaderBoardPlayerModel model) {
		String scorePercentage = "0";
		if (model != null) {
			if (model.getPercentage() != null && !model.getPercentage().equals("")) {
				scorePercentage = model.getPercentage();
			}
		}
		return scorePercentage;
	}

	/**
	 * Starts from an ordinal default for positions 1 to 3 and lets any non-empty rank string from
	 * the model override it. Example: rank 2 with a null model gives "2nd"; with strRank "5" it
	 * gives "5"; rank 4 with no model string gives "".
	 */
	private String fillLeaderBoardRank(LeaderBoardPlayerModel model, int rank) {
		String playerRank = "";
		if (rank == 1) {
			playerRank = "1st";
		} else if (rank == 2) {
			playerRank = "2nd";
		} else if (rank == 3) {
			playerRank = "3rd";
		}
		if (model != null) {
			if (model.getStrRank() != null && !model.getStrRank().equals("")) {
				playerRank = model.getStrRank();
			}
		}
		return playerRank;
	}

	/**
	 * Returns the submitted score string, or "0" when the model, or its score, is null or empty.
	 */
	private String fillLeaderBoardScore(LeaderBoardPlayerModel model) {
		String score = "0";
		if (model != null) {
			if (model.getSubmittedScore() != null && !model.getSubmittedScore().equals("")) {
				score = model.getSubmittedScore();
			}
		}
		return score;
	}

	/**
	 * Fills the three top rows through the fill helpers, which accept null players. Each row finds
	 * the same child ids inside its own layout, so the lookup must be scoped to that row's layout,
	 * not to the root view.
	 */
	private void populateFromLatestModel(LeaderBoard leaderBoard) {
		player1Rank = (TextView) player1Layout.findViewById(R.id.deepdiveeventPlayerRankText);
		player1Rank.setText(fillLeaderBoardRank(leaderBoard.getPlayer1(), 1));
		player1Name = (TextView) player1Layout.findViewById(R.id.deepdiveeventPlayerNameText);
		player1Name.setText(fillLeaderBoardName(leaderBoard.getPlayer1()));
		player1Points = (TextView) player1Layout.findViewById(R.id.deepdiveeventPlayerPointsText);
		player1Points.setText(fillLeaderBoardScore(leaderBoard.getPlayer1()));
		player1InTop = (TextView) player1Layout.findViewById(R.id.deepdiveeventPlayerInTopText);
		player1InTop.setText(fillLeaderBoardPercentage(leaderBoard.getPlayer1()) + "%");

		player2Rank = (TextView) player2Layout.findViewById(R.id.deepdiveeventPlayerRankText);
		player2Rank.setText(fillLeaderBoardRank(leaderBoard.getPlayer2(), 2));
		player2Name = (TextView) player2Layout.findViewById(R.id.deepdiveeventPlayerNameText);
		player2Name.setText(fillLeaderBoardName(leaderBoard.getPlayer2()));
		player2Points = (TextView) player2Layout.findViewById(R.id.deepdiveeventPlayerPointsText);
		player2Points.setText(fillLeaderBoardScore(leaderBoard.getPlayer2()));
		player2InTop = (TextView) player2Layout.findViewById(R.id.deepdiveeventPlayerInTopText);
		player2InTop.setText(fillLeaderBoardPercentage(leaderBoard.getPlayer2()) + "%");

		player3Rank = (TextView) player3Layout.findViewById(R.id.deepdiveeventPlayerRankText);
		player3Rank.setText(fillLeaderBoardRank(leaderBoard.getPlayer3(), 3));
		player3Name = (TextView) player3Layout.findViewById(R.id.deepdiveeventPlayerNameText);
		player3Name.setText(fillLeaderBoardName(leaderBoard.getPlayer3()));
		player3Points = (TextView) player3Layout.findViewById(R.id.deepdiveeventPlayerPointsText);
		player3Points.setText(fillLeaderBoardScore(leaderBoard.getPlayer3()));
		player3InTop = (TextView) player3Layout.findViewById(R.id.deepdiveeventPlayerInTopText);
		player3InTop.setText(fillLeaderBoardPercentage(leaderBoard.getPlayer3()) + "%");

		playerNextTierRank = (TextView) playerNextTierLayout.findViewById(R.id.deepdiveeventPlayerRankText);
		playerNextTierName = (TextView) playerNextTierLayout.findViewById(R.id.deepdiveeventPlayerNameText);
		playerNextTierPoints = (TextView) playerNextTierLayout.findViewById(R.id.deepdiveeventPlayerPointsText);
		playerNextTierInTop = (TextView) playerNextTierLayout.findViewById(R.id.deepdiveeventPlayerInTopText);

		// The next-tier row does not use the fill helpers. With a player, the values are shown as
		// given, and % is added only to a non-empty percentage. Without a player, every column
		// shows "-".
		LeaderBoardPlayerModel nextTierPlayer = leaderBoard.getNextTierFirstPlayer();
		if (nextTierPlayer != null) {
			playerNextTierRank.setText(nextTierPlayer.getStrRank());
			playerNextTierName.setText(nextTierPlayer.getName());
			playerNextTierPoints.setText(nextTierPlayer.getSubmittedScore());
			String percentage = "";
			if (!nextTierPlayer.getPercentage().equals("")) {
				percentage = nextTierPlayer.getPercentage() + "%";
			}
			playerNextTierInTop.setText(percentage);
		} else {
			playerNextTierRank.setText("-");
			playerNextTierName.setText("-");
			playerNextTierPoints.setText("-");
			playerNextTierInTop.setText("-");
		}

		// The current player's row reads getCurrentUserDetails directly, not through the helpers.
		// Points come from getScore, turned into text by concatenation, rather than from the
		// submitted-score string used in the other rows.
		playerOwnRank = (TextView) playerOwnLayout.findViewById(R.id.deepdiveeventPlayerRankText);
		playerOwnRank.setText(leaderBoard.getCurrentUserDetails().getStrRank());
		playerOwnName = (TextView) playerOwnLayout.findViewById(R.id.deepdiveeventPlayerNameText);
		playerOwnName.setText(leaderBoard.getCurrentUserDetails().getName());
		playerOwnPoints = (TextView) playerOwnLayout.findViewById(R.id.deepdiveeventPlayerPointsText);
		playerOwnPoints.setText(leaderBoard.getCurrentUserDetails().getScore() + "");
		playerOwnInTop = (TextView) playerOwnLayout.findViewById(R.id.deepdiveeventPlayerInTopText);
		playerOwnInTop.setText(leaderBoard.getCurrentUserDetails().getPercentage() + "%");

		// Data that is not the latest is greyed with #808080 in every top-row and next-tier
		// column. In the player's own row only rank and percentage turn grey; name and points keep
		// their colour.
		if (!leaderBoard.isLatestData()) {
			player1Rank.setTextColor(Color.parseColor("#808080"));
			player1Name.setTextColor(Color.parseColor("#808080"));
			player1Points.setTextColor(Color.parseColor("#808080"));
			player1InTop.setTextColor(Color.parseColor("#808080"));
			player2Rank.setTextColor(Color.parseColor("#808080"));
			player2Name.setTextColor(Color.parseColor("#808080"));
			player2Points.setTextColor(Color.parseColor("#808080"));
			player2InTop.setTextColor(Color.parseColor("#808080"));
			player3Rank.setTextColor(Color.parseColor("#808080"));
			player3Name.setTextColor(Color.parseColor("#808080"));
			player3Points.setTextColor(Color.parseColor("#808080"));
			player3InTop.setTextColor(Color.parseColor("#808080"));
			playerNextTierRank.setTextColor(Color.parseColor("#808080"));
			playerNextTierName.setTextColor(Color.parseColor("#808080"));
			playerNextTierPoints.setTextColor(Color.parseColor("#808080"));
			playerNextTierInTop.setTextColor(Color.parseColor("#808080"));
			playerOwnRank.setTextColor(Color.parseColor("#808080"));
			playerOwnInTop.setTextColor(Color.parseColor("#808080"));
		}

	}

	/**
	 * Applies the game typeface to the twenty row views and the six heading views. The constructor
	 * calls it last, after both sets have been looked up.
	 */
	public void applyFonts() {
		new GameUIManager().setTypeFace(player1Rank);
		new GameUIManager().setTypeFace(player1Name);
		new GameUIManager().setTypeFace(player1Points);
		new GameUIManager().setTypeFace(player1InTop);

		new GameUIManager().setTypeFace(player2Rank);
		new GameUIManager().setTypeFace(player2Name);
		new GameUIManager().setTypeFace(player2Points);
		new GameUIManager().setTypeFace(player2InTop);

		new GameUIManager().setTypeFace(player3Rank);
		new GameUIManager().setTypeFace(player3Name);
		new GameUIManager().setTypeFace(player3Points);
		new GameUIManager().setTypeFace(player3InTop);

		new GameUIManager().setTypeFace(playerNextTierRank);
		new GameUIManager().setTypeFace(playerNextTierName);
		new GameUIManager().setTypeFace(playerNextTierPoints);
		new GameUIManager().setTypeFace(playerNextTierInTop);

		new GameUIManager().setTypeFace(playerOwnRank);
		new GameUIManager().setTypeFace(playerOwnName);
		new GameUIManager().setTypeFace(playerOwnPoints);
		new GameUIManager().setTypeFace(playerOwnInTop);

		new GameUIManager().setTypeFace(rankText);
		new GameUIManager().setTypeFace(playerText);
		new GameUIManager().setTypeFace(pointsText);
		new GameUIManager().setTypeFace(inTopText);
		new GameUIManager().setTypeFace(nexTierUpText);
		new GameUIManager().setTypeFace(yourStatsText);
	}

	/**
	 * Returns the root inflated once in the constructor; every call returns that same view.
	 */
	public View getLeaderBoardView() {
		return view;
	}

	/**
	 * The id is used as a drawable resource for the background of the leaderboard container.
	 */
	public void setLeaderBoardBackgroud(int id) {
		deepDiveEventContainerLeaderboardLayout.setBackgroundResource(id);
	}
}
