/*
 * Shows a dialog with a bred fish's name, a freshly loaded preview image and the names of its two
 * parent fish, which it finds by parsing the parent ids stored on the fish's store item.
 * show(Fish) freezes the fish on its selected bitmap, marks a popup as open and disables neighbour
 * operations. The close button cancels the dialog, and the dismiss listener reverses those steps:
 * it clears the popup flag, re-enables neighbour operations, restarts the fish's animation and
 * releases the preview bitmap.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;

public class BreededFishNeighbourPopUp extends TapFishPopUp implements DialogInterface.OnDismissListener,
		View.OnClickListener {

	private Dialog BreededFishNeighbourDialog = null;
	private View view = null;
	private Fish fish = null;
	private TextView fishName = null;
	private TextView neighbourBredParentA = null;
	private TextView neighbourBredParentB = null;
	private TextView bredFishInfo1 = null;
	private TextView bredFishInfo2 = null;
	private TextView fishtypetext = null;
	private ImageView breededfishImage = null;
	private Button neighbour_bredFish_closeBtn = null;
	/**
	 * Uncached preview image owned by this popup; it is unregistered before a new one is loaded in
	 * show and again on dismiss.
	 */
	private Bitmap previewBitmap;

	/**
	 * The layout is inflated once, so every later show reuses the same views, listeners and
	 * dialog.
	 */
	public BreededFishNeighbourPopUp() {
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.neighbour_breeded_fish, null);
		fishName = (TextView) view.findViewById(R.id.neighbourBreededFishName);
		neighbourBredParentA = (TextView) view.findViewById(R.id.neighbourBredParentA);
		neighbourBredParentB = (TextView) view.findViewById(R.id.neighbourBredParentB);
		bredFishInfo1 = (TextView) view.findViewById(R.id.bredFishInfo1);
		bredFishInfo2 = (TextView) view.findViewById(R.id.bredFishInfo2);
		fishtypetext = (TextView) view.findViewById(R.id.fishtypetext);
		breededfishImage = (ImageView) view.findViewById(R.id.breededfishImage);
		neighbour_bredFish_closeBtn
				= (Button) view.findViewById(R.id.neighbour_bredFish_closeBtn);

		// Set the typeface
		new GameUIManager().setTypeFace(fishName, 0);
		new GameUIManager().setTypeFace(neighbourBredParentA, 0);
		new GameUIManager().setTypeFace(neighbourBredParentB, 0);
		new GameUIManager().setTypeFace(bredFishInfo1, 0);
		new GameUIManager().setTypeFace(bredFishInfo2, 0);
		new GameUIManager().setTypeFace(fishtypetext, 0);

		neighbour_bredFish_closeBtn.setOnClickListener(this);
		BreededFishNeighbourDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		BreededFishNeighbourDialog.setContentView(view);
		BreededFishNeighbourDialog.setOnDismissListener(this);
	}

	/**
	 * On destroy
	 */
	public static void onDestroy() {

	}

	@Override
	public void hide() {

		// cancel() dismisses the dialog, which fires onDismiss registered in the constructor, so
		// cleanup runs the same way however the dialog closes.
		BreededFishNeighbourDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		// The cast holds because the close button is the only view given this listener.
		switch (((Button) v).getId()) {

			case R.id.neighbour_bredFish_closeBtn:
				hide();
				break;

			default:
				break;
		}
	}

	public void onDismiss(DialogInterface dialog) {
		PopUpManager.getInstance().isPopupOpened = false;
		SocialManager.getInstance().EnableNeighborOperations();

		// A fish whose fishState is 2 keeps its current bitmap and gets no new random animation.
		if (fish != null && fish.fishState != 2) {
			fish.setNormalBitmap();
			fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));

		}

		PopUpManager.getInstance().removeFromMap(BreededFishNeighbourPopUp.class);
		// releasing resources
		breededfishImage.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(previewBitmap);
		previewBitmap = null;
		fish = null;

	}

	@Override
	public void show() {
		// do nothing
	}

	public void show(Fish fish) {

		// Requests a collection before a new uncached bitmap is loaded below.
		System.gc();
		SocialManager.getInstance().DisableNeighborOperations();

		if (fish != null) {
			this.fish = fish;
			StoreVirtualItem storeItem = fish.getVirtualItem();

			// Pinning the fish at its current coordinates and clearing its animation stops it
			// where it stands while the popup is open.
			fish.setPosition(fish.getCurrentX(), fish.getCurrentY());
			fish.setAnimation(null);
			fish.setSelectedBitmap();

			PopUpManager.getInstance().isPopupOpened = true;

			fishName.setText(fish.getName());
			// Unregistering the previous preview first means repeated show calls without a dismiss
			// do not leave older bitmaps registered.
			TextureManager.getInstance().unRegisterBitmap(previewBitmap);
			previewBitmap = TextureManager.getInstance().getNonCachedBitmap(storeItem, "1");
			breededfishImage.setImageBitmap(previewBitmap);
			// The parent ids are strings parsed as integers and narrowed to short, so "105" looks
			// up item 105; a non-numeric id throws NumberFormatException here.
			String parent1 = TapFishUtil.getFishVirtualItemByID((short) Integer.parseInt(fish.getVirtualItem()
					.getParentX())).getName();
			String parent2 = TapFishUtil.getFishVirtualItemByID((short) Integer.parseInt(fish.getVirtualItem()
					.getParentY())).getName();
			neighbourBredParentA.setText(parent1);
			neighbourBredParentB.setText(parent2);
			// The dialog appears only after every label and the image are filled.
			BreededFishNeighbourDialog.show();
		}

	}

}
