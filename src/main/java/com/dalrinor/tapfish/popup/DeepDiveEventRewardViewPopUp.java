package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.model.Artifact;

import java.util.ArrayList;

/**
 * 
 * The Class DeepDiveEventRewardViewPopUp shows the list of rewards of the current deep dive event
 */
public class DeepDiveEventRewardViewPopUp {

	/** The view. */
	private View view = null;

	/** The Rewards dialog. */
	private Dialog tierRewardsDialog = null;

	/** The layout inflater. */
	private LayoutInflater layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

	/** The rewards detail list layout. */
	private LinearLayout rewardsDetailListLayout;

	/** The exit button. */
	private Button exitButton;

	/**
	 * Instantiates a new deep dive event reward view pop up.
	 * 
	 * @param onDismissListener
	 *            the on dismiss listener
	 */
	public DeepDiveEventRewardViewPopUp(DialogInterface.OnDismissListener onDismissListener) {
		// Inflated once per instance and reused by show().
		view = layoutInflater.inflate(R.layout.deepdiveevent_rewards_detail, null);
		ViewFactory.getInstance().scaleView(view);
		rewardsDetailListLayout = (LinearLayout) view.findViewById(R.id.deepDiveEventRewardsDetailListLayout);
		exitButton = (Button) view.findViewById(R.id.closeButton);

		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// view is kept, so a later show() on this instance fills the same layout again.
				tierRewardsDialog.dismiss();

			}
		});

		tierRewardsDialog = new Dialog(BaseActivity.getContext(), R.style.LigthGrey);
		tierRewardsDialog.setContentView(view);
		// The caller's listener runs on every dismissal.
		tierRewardsDialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * Show.
	 * 
	 * @param deepDiveEvent
	 *            the deep dive event
	 * @param selectedRewards
	 *            the selected rewards
	 */
	public void show(DeepDiveEvent deepDiveEvent, ArrayList<Object> selectedRewards) {

		// selectedRewards must be non-empty and hold String keys into getArtifacts(). Element 0 is
		// the headline reward, and the others become rows below it.
		TextView rewardNameLabel = (TextView) view.findViewById(R.id.deepdiveevent_rewards_detail_rewardName);
		ImageView rewardImage = (ImageView) view.findViewById(R.id.deepdiveevent_rewards_detail_rewardImage);

		new GameUIManager().setTypeFace(rewardNameLabel);
		new GameUIManager().setTypeFace((TextView) view.findViewById(R.id.deepdiveevent_rewards_detail_rewardBigText));
		// Show Selected reward in big text at top
		Artifact artifact = null;
		String artifactName = (String) selectedRewards.get(0);
		// An unknown headline key returns before the dialog is shown.
		artifact = deepDiveEvent.getArtifacts().get(artifactName);

		Bitmap currentRewardBitmap;
		if (artifact != null) {
			// get reward name label
			artifactName = artifact.getType().value;
			currentRewardBitmap = artifact.getArtifactBitmap();

			if (artifact.getType().equals(Artifact.Types.ITEM)) {
				StoreVirtualItem item = (StoreVirtualItem) artifact.getValue();
				if (item == null) {
					return;
				}
				artifactName = item.getName();
			}

			rewardNameLabel.setText(artifactName);
			rewardImage.setImageBitmap(currentRewardBitmap);
			// Rows are cleared only after a valid headline is found, so repeated shows do not pile
			// up rows.
			tierRewardsDialog.show();
			rewardsDetailListLayout.removeAllViews();
		} else {
			return;
		}

		// Starts at 1 because element 0 is the headline. An unknown key or null item stops the
		// loop; rows added so far stay, and the dialog is already visible.
		for (int i = 1; i < selectedRewards.size(); i++) {
			// inflate row item and fill it with reward name and image
			View rewardContainer = layoutInflater.inflate(
					R.layout.deepdiveevent_rewards_detail_container, null);
			TextView rewardNameContainer = (TextView) rewardContainer
					.findViewById(R.id.deepdiveevent_rewards_detail_container_name);
			ImageView rewardImageContainer = (ImageView) rewardContainer
					.findViewById(R.id.deepdiveevent_rewards_detail_container_image);

			new GameUIManager().setTypeFace(rewardNameContainer);
			new GameUIManager().setTypeFace((TextView) rewardContainer
					.findViewById(R.id.deepdiveevent_rewards_detail_container_title));
			String rewardName = (String) selectedRewards.get(i);
			artifact = deepDiveEvent.getArtifacts().get(rewardName);

			if (artifact != null) {
				// get reward name label
				artifactName = artifact.getType().value;
				currentRewardBitmap = artifact.getArtifactBitmap();

				if (artifact.getType().equals(Artifact.Types.ITEM)) {
					StoreVirtualItem item = (StoreVirtualItem) artifact.getValue();
					if (item == null) {
						return;
					}
					artifactName = item.getName();
				}

				rewardNameContainer.setText(artifactName);
				rewardImageContainer.setImageBitmap(currentRewardBitmap);

			} else {
				return;
			}

			// Each row is scaled like the main view before it is added.
			ViewFactory.getInstance().scaleView(rewardContainer);
			rewardsDetailListLayout.addView(rewardContainer);
		}
	}

}
