/*
 * Shows a popup dialog describing a store item: its name, store name, optional description and a
 * thumbnail. The constructor builds the layout, dialog and listeners through initializeView, and
 * show fills them in for one item. The view field is shared state: dismissing the dialog sets it
 * to null, and the next show rebuilds everything, while the exit button only hides the dialog and
 * keeps the current views.
 */
package com.dalrinor.tapfish.event.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.dalrinor.tapfish.common.util.ViewFactory;

public class EventRewardDescription {
	private TextView itemName, itemType, itemDesc ;
	private ImageView itemImage;
	private LayoutInflater layoutInflater;
	private Dialog eventRewardDescDialog;
	private View view ;
	private Button exitButton;
	private Bitmap rewardBitmap;
	
	/**
	 * The dialog is built at construction, so BaseActivity must already have a context here.
	 */
	public EventRewardDescription() {
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initializeView();
	}
	
	private void initializeView() {
		view = layoutInflater.inflate(R.layout.inapp_bonus_item_desc, null);
		ViewFactory.getInstance().scaleView(view);
		
		itemName = (TextView)view.findViewById(R.id.bonus_item_itemName);
		itemType = (TextView)view.findViewById(R.id.bonus_item_itemType);
		itemDesc = (TextView)view.findViewById(R.id.bonus_item_itemDesc);
		itemImage = (ImageView) view.findViewById(R.id.inapp_bonus_desc_image);
		
		exitButton = (Button)view.findViewById(R.id.inapp_bonus_desc_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// hide does not fire the dismiss listener, so the same views and dialog are reused
				// by the next show.
				eventRewardDescDialog.hide();
			}
		});
		
		// Each rebuild creates a new Dialog and repoints every field, so the previous dialog is no
		// longer referenced here.
		eventRewardDescDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		eventRewardDescDialog.setContentView(view);
		// Drop the view on dismiss so the next show() builds a fresh one
		eventRewardDescDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				view = null ;
			}
		});
		
		// The three title labels get the same typeface but are not kept in fields; they are looked
		// up from the view instead.
		new GameUIManager().setTypeFace( itemName, Typeface.NORMAL ) ;
		new GameUIManager().setTypeFace( itemType, Typeface.NORMAL ) ;
		new GameUIManager().setTypeFace( itemDesc, Typeface.NORMAL ) ;
		new GameUIManager().setTypeFace( (TextView)view.findViewById(R.id.bonus_item_itemName_title), Typeface.NORMAL ) ;
		new GameUIManager().setTypeFace( (TextView)view.findViewById(R.id.bonus_item_itemType_title), Typeface.NORMAL ) ;
		new GameUIManager().setTypeFace( (TextView)view.findViewById(R.id.bonus_item_itemDesc_title), Typeface.NORMAL ) ;
	}

	/**
	 * Triggers the dismiss listener, so the next show rebuilds the view.
	 */
	public void dismiss() {
		eventRewardDescDialog.dismiss();
	}

	public void show(StoreVirtualItem itemToBuy) {
		
		if (view == null) {
			initializeView();
		}
		
		itemName.setText(itemToBuy.getName());
		itemType.setText(itemToBuy.getStoreName());
		
		// Visibility is reset first because a reused view may still hide these fields from an
		// earlier item with an empty description.
		itemDesc.setVisibility(View.VISIBLE);
		view.findViewById(R.id.bonus_item_itemDesc_title).setVisibility(View.VISIBLE);
		itemDesc.setText(itemToBuy.getDescription());
		
		// INVISIBLE rather than GONE, so the hidden text still keeps its layout space.
		if (itemToBuy.getDescription().equals("")) {
			itemDesc.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.bonus_item_itemDesc_title).setVisibility(View.INVISIBLE);
		}
		
		// Fall back through the available textures until one is found
		rewardBitmap = TextureManager.getInstance().getBitmap(itemToBuy.getThumbnailPath()+ "/" + "thumb.png");
		// For a thumbnail path "x", the first lookup is "x/thumb.png". The keyed lookups follow in
		// the order "default", "1", "2".
		if (rewardBitmap == null) {
			rewardBitmap = TextureManager.getInstance().getBitmap(itemToBuy, "default");
		}
		if (rewardBitmap == null) {
			rewardBitmap = TextureManager.getInstance().getBitmap(itemToBuy, "1");
		}
		if (rewardBitmap == null) {
			rewardBitmap = TextureManager.getInstance().getBitmap(itemToBuy, "2");
		}
		
		// If every lookup returned null, this leaves the image view empty.
		itemImage.setImageBitmap(rewardBitmap);
		eventRewardDescDialog.show();
	}

}
