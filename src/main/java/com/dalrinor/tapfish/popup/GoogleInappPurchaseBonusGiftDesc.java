/*
 * Builds a popup that describes a single bonus gift: either an amount of currency or a store item.
 * The constructor inflates and scales the layout, looks up its text and image views, wires the
 * exit button and wraps the view in a Dialog with the Transparent style. Each showBonusGift
 * overload fills in those views and shows the dialog. Dismissing the dialog clears the static open
 * flags held by GoogleInappPurchase and GoogleInappPurchaseBonusGifts, so that another popup can
 * open later.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

public class GoogleInappPurchaseBonusGiftDesc {
	
	private TextView 		itemName   = null;
	private TextView 		itemType   = null;
	private TextView 		itemDesc	= null;
	private ImageView 		itemImage	= null;
	private Button          exitButton = null;
	private View 			view		=	null;
	private Dialog 			googleInAppBonusDescDialog	=	null;	
	

	/**
	 * GoogleInappPurchaseBonusGifts will not open a new description while isDiscOpen is true, so
	 * this reset is what lets a second gift description open after this one closes.
	 */
	private DialogInterface.OnDismissListener onDismissListener	=	new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			GoogleInappPurchase.isInfoOpen=false;
			GoogleInappPurchaseBonusGifts.isDiscOpen = false;
			view 		= null;
		}
	};
	
	public GoogleInappPurchaseBonusGiftDesc(Context context)
	{ 
		// The cast means the context passed in must be an Activity; any other Context throws
		// ClassCastException here.
		LayoutInflater	factory	=	(LayoutInflater) ((Activity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		view		= 	factory.inflate(R.layout.inapp_bonus_item_desc, null);
		ViewFactory.getInstance().scaleView(view);
		
		itemName		=	(TextView)view.findViewById(R.id.bonus_item_itemName);
		itemType		=	(TextView)view.findViewById(R.id.bonus_item_itemType);
		itemDesc	=	(TextView)view.findViewById(R.id.bonus_item_itemDesc);
		itemImage 	=	(ImageView)view.findViewById(R.id.inapp_bonus_desc_image);
		exitButton 		=	(Button) view.findViewById(R.id.inapp_bonus_desc_exit);
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog field is assigned further down in the constructor, but a click can
				// only arrive once the dialog is shown, so it is set by then; dismissing also runs
				// onDismissListener.
				googleInAppBonusDescDialog.dismiss();	
			}
		});
		
		googleInAppBonusDescDialog =	 new Dialog(context, R.style.Transparent);
		googleInAppBonusDescDialog.setContentView(view);
		googleInAppBonusDescDialog.setOnDismissListener(onDismissListener);
		
		// Font style 0 is applied to the three value labels and to their three title labels.
		new GameUIManager().setTypeFace(itemName, 0);

		new GameUIManager().setTypeFace(itemType, 0);

		new GameUIManager().setTypeFace(itemDesc, 0);
		new GameUIManager().setTypeFace((TextView) view.findViewById(R.id.bonus_item_itemName_title),0);
		new GameUIManager().setTypeFace((TextView) view.findViewById(R.id.bonus_item_itemType_title), 0);
		new GameUIManager().setTypeFace((TextView) view.findViewById(R.id.bonus_item_itemDesc_title),0);
	
	}
	
	public void showBonusGift(int amount)
	{
		itemName.setText("Bucks");
		itemType.setText("Currency");
		itemDesc.setText(amount + " Fish Buck(s)");
		
		// The image is replaced only when the texture exists; otherwise the image from the layout
		// stays in place.
		Bitmap bmp = TextureManager.getInstance().getBitmap("reward_bucks");
		if (bmp != null) 
		{
			BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
			itemImage.setImageDrawable(bmpDrawable);
		}
		
		googleInAppBonusDescDialog.show();
	}
	
	public void showBonusGift(StoreVirtualItem item)
    {
    	itemName.setText(item.getName());
    	itemType.setText(item.getCategory().getName());
    	itemDesc.setText(item.getDescription());
    	
    	// Textures are tried in the order "default", "1", "2", and the first non-null one is used;
    	// if all three are missing the image is left unchanged.
    	Bitmap bmp = TextureManager.getInstance().getBitmap(item, "default");
    	if (bmp == null)
		{
			bmp = TextureManager.getInstance().getBitmap(item, "1");
		}
		if (bmp == null)
		{
			bmp = TextureManager.getInstance().getBitmap(item, "2");
		}
		if (bmp != null) 
		{
			BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
			itemImage.setImageDrawable(bmpDrawable);
		}
		
    	googleInAppBonusDescDialog.show();
    }

}
