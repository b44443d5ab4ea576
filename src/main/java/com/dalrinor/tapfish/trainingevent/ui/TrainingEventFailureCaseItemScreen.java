/*
 * Shows a modal dialog telling the player that an item was moved to their tank or inventory, with
 * the item's picture over a box background. The constructor inflates the layout and wires the OK
 * button, key and dismiss listeners once. show() loads both bitmaps anew each time and opens the
 * dialog, and onDismiss() clears the views and releases those bitmaps.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;

public class TrainingEventFailureCaseItemScreen implements OnClickListener, OnKeyListener,
		OnDismissListener {
	
	/**
	 * Created only when the layout inflates; show() checks view before using it.
	 */
	private Dialog dialog = null;
	private View view = null;
	private Button okButton = null;
	private TextView itemMovedText = null;
	private RelativeLayout failureLootLayout = null;
	private ImageView failureLootImageView = null;
	/**
	 * Box background and item image, loaded in show() and released in onDismiss().
	 */
	private Bitmap failureLootBoxBitmap = null;
	private Bitmap failureLootBitmap = null;
	
	
	
	public TrainingEventFailureCaseItemScreen() {
		LayoutInflater inflater = (LayoutInflater) BaseActivity
				.getContext()
				.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			view = inflater.inflate(R.layout.trainingevent_failurecase_itemawarded,
					(ViewGroup) (TapFishActivity.getActivity())
							.findViewById(R.layout.game));
				if(view != null ){
					itemMovedText = (TextView) view.findViewById(R.id.itemMovedText);
					failureLootLayout = (RelativeLayout)view.findViewById(R.id.failureLootLayout);
					okButton = (Button) view.findViewById(R.id.okButton);
					failureLootImageView = (ImageView)view.findViewById(R.id.failureLootImageView);
					okButton.setOnClickListener(this);
					//Set font
					new GameUIManager().setTypeFace(itemMovedText, Typeface.NORMAL);
					okButton.setTypeface(new GameUIManager().getFontTypeFace(), Typeface.NORMAL);
					failureLootImageView.setImageBitmap(null);
					TextureManager.getInstance().unRegisterBitmap(failureLootBitmap);	
					failureLootLayout.setBackgroundDrawable(null);
					TextureManager.getInstance().unRegisterBitmap(failureLootBoxBitmap);
					
					dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
					dialog.setContentView(view);
					dialog.setOnKeyListener(this);
					dialog.setOnDismissListener(this);
				}
		}
	}
	
	/**
	 * Enables or disables the OK button; onClick disables it first so that a repeated tap is not
	 * handled twice, and show() and onDismiss() turn it back on.
	 */
	private void actionOnUI(boolean enabled) {
		okButton.setEnabled(enabled);	
	}
	
	public void hide() {
		// cancel() also dismisses the dialog, so onDismiss() runs and frees the bitmaps.
		dialog.cancel();
	}
	
	public void onClick(View view) {
		actionOnUI(false);
		switch (view.getId()) {			
			case R.id.okButton :
					hide();
				break;
		// Any other click re-enables the button at once.
		default :
				actionOnUI(true);
		}		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		actionOnUI(true);	
		failureLootImageView.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(failureLootBitmap);
		failureLootBitmap = null;
		failureLootLayout.setBackgroundDrawable(null);
		// The box is released by its resource key, while the item bitmap is unregistered directly.
		TextureManager.getInstance().releaseCachedResource("breedingevent_box");
		failureLootBoxBitmap = null;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back, menu and search presses are consumed, so they do not close the dialog; other keys
		// pass through.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Type 2 reports the inventory and type 1 the tank; any other value keeps the text from the
	 * previous show(). A null item shows only the box.
	 */
	public void show(final StoreVirtualItem item,final int type)
	{
		System.gc();
		if(view != null){
			actionOnUI(true);			
			failureLootBoxBitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_box");
			if(failureLootBoxBitmap != null && !failureLootBoxBitmap.isRecycled())
			{
				failureLootLayout.setBackgroundDrawable(new BitmapDrawable(failureLootBoxBitmap));
			}
			if(item != null){
				// type 1: moved to tank, type 2: moved to inventory
				if(type == 2)
					itemMovedText.setText(item.getName() + " has been moved to your inventory");
				else if(type == 1){
					itemMovedText.setText(item.getName() + " has been moved to your tank");
				}
				// Local items come from the store image set; others come from their thumbnail path
				// plus "/thumb.png".
				if(item.isLocal()){
					failureLootBitmap = TextureManager.getInstance().getNonCachedBitmap(item,"store");
				}
				else {
					failureLootBitmap = TextureManager.getInstance().getNonCachedBitmap(item.getThumbnailPath() + "/thumb.png");
				}
				if(failureLootImageView != null && failureLootBitmap != null && !failureLootBitmap.isRecycled())
				{
					failureLootImageView.setImageBitmap(failureLootBitmap);
				}
			}
			dialog.show();
		}
	}
}
