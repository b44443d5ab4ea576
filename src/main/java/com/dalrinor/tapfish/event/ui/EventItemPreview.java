/*
 * Previews an event store item inside a dialog the caller already has open, by swapping that
 * dialog's content view. makeUI returns a listener that reacts to download events and does not
 * claim anything. During a download it disables the caller's button, view and extra buttons and
 * shows the downloader. On success it switches the dialog to a rewards layout showing a non-cached
 * preview bitmap. Tapping that layout restores the caller's view and unregisters the bitmaps.
 */
package com.dalrinor.tapfish.event.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.menu.TransparentDialog;

import java.util.ArrayList;

public class EventItemPreview extends EventDialogPopup{

	
	/**
	 * The caller's view must contain R.id.Downloader and R.id.TextView01, because the listener's
	 * constructor looks both up and uses the text view straight away.
	 */
	public TapFishStoreItemZipListenerPNG makeUI(IStoreItemModel stm,View btn, View view, Dialog activeDialog, ArrayList<View> buttonToBeDisable) {
		
		return new TapFishStoreItemZipListenerPNG(stm, btn, view, activeDialog, buttonToBeDisable);
	}
	
	
	public class TapFishStoreItemZipListenerPNG extends
			EventDialogPopup.TapFishStoreItemZipListener {

		private ImageView imgView = null;
		private View rewardView = null;
		private View btn = null;
		private View view = null;
		private Bitmap previewBitmap = null;
		private Dialog activeDialog = null;
		private RelativeLayout rewardAttributeMainBg = null;
		/**
		 * Shadows the outer downloader and refers to the caller's view, so the outer field stays
		 * null.
		 */
		private RelativeLayout downloader;
		private Bitmap rewardAttributeMainBgBitmap = null;
		private ArrayList<View> buttonToBeDisable = null;
		
		public TapFishStoreItemZipListenerPNG(IStoreItemModel stm, View btn, View view, Dialog activeDialog, ArrayList<View> buttonToBeDisable) {
			// Every callback below is overridden without calling super. As a result nothing is
			// claimed, and viDownloaded is never changed by this listener.
			super(stm, true, null);
			LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rewardView = inflater.inflate(R.layout.rewards, null);
			this.btn = btn;
			this.view = view;
			this.activeDialog = activeDialog;
			downloader = (RelativeLayout)view.findViewById(R.id.Downloader);
			TextView downloaderText_ = (TextView) view.findViewById(R.id.TextView01);
			downloaderText_.setText("Downloading.....");
			new GameUIManager().setTypeFace(downloaderText_,18);
			imgView = (ImageView) rewardView.findViewById(R.id.test_image);
			rewardAttributeMainBg =(RelativeLayout) rewardView.findViewById(R.id.rewardWindowMainBg);
			rewardAttributeMainBg.setBackgroundDrawable(null);
			
			TextureManager.getInstance().unRegisterBitmap(rewardAttributeMainBgBitmap);
			// Loaded as soon as the listener is built, even if no preview is ever shown. onCancel,
			// onFail and closePreviewListener release it.
			rewardAttributeMainBgBitmap = TextureManager.getInstance()
					.getNonCachedBitmap(
							"reward_attribute_bg");
			rewardAttributeMainBg.setBackgroundDrawable(new BitmapDrawable(
					rewardAttributeMainBgBitmap));
			
			imgView.setImageBitmap(null);
			
			TextView text = (TextView)rewardView.findViewById(R.id.imageText);
			
			this.buttonToBeDisable = buttonToBeDisable;
			
			if (stm != null) {
				text.setText(stm.getName());
			}
			
		}	
		
		/**
		 * Null entries in the list are skipped, and so is a null list.
		 */
		private void disableAllButton(){
			if (buttonToBeDisable != null){
				for (int i = 0; i < buttonToBeDisable.size(); i ++){
					if (buttonToBeDisable.get(i)!= null){
						buttonToBeDisable.get(i).setEnabled(false);
					}
				}
			}
		}
		
		private void enableAllButton(){
			if (buttonToBeDisable != null){
				for (int i = 0; i < buttonToBeDisable.size(); i ++){
					if (buttonToBeDisable.get(i)!= null){
						buttonToBeDisable.get(i).setEnabled(true);
					}
				}
			}
		}
		
		/**
		 * Clears the caller's own list, not a copy. Afterwards enableAllButton and
		 * disableAllButton do nothing, including in closePreviewListener.
		 */
		private void removeAllButton( )
		{
			if( buttonToBeDisable != null )
			{
				buttonToBeDisable.clear();
			}
			buttonToBeDisable = null;
		}
		
		/**
		 * Buttons are re-enabled before removeAllButton empties the caller's list.
		 */
		public void onCancel() {
			view.setEnabled(true);
			enableAllButton();
			btn.setEnabled(true);
			storeItemOnCancel();
			rewardAttributeMainBg.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(rewardAttributeMainBgBitmap);
			rewardAttributeMainBgBitmap = null;
			activeDialog.setContentView(view);
			TransparentDialog.getInstance().hide();
			downloader.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			removeAllButton();
		}

		/**
		 * Disabling the view and buttons prevents a second download from starting while this one
		 * runs.
		 */
		public void onDownloadingStart() {
			view.setEnabled(false);
			disableAllButton();
			btn.setEnabled(false);
			downloader.setVisibility(View.VISIBLE);
			TransparentDialog.getInstance().hide();
		}
		
		/**
		 * Swaps the caller's view back and unregisters both bitmaps, setting them to null so they
		 * are not unregistered twice.
		 */
		View.OnClickListener closePreviewListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				activeDialog.setContentView(view);
				enableAllButton();
				imgView.setImageBitmap(null);
				rewardAttributeMainBg.setBackgroundDrawable(null);
				TextureManager.getInstance().unRegisterBitmap(previewBitmap);
				TextureManager.getInstance().unRegisterBitmap(rewardAttributeMainBgBitmap);
				previewBitmap = null;	
				rewardAttributeMainBgBitmap = null;	
				
			}
		};

		public void onFail(IStoreItemModel storeItem, Constants.StatusType statusType,
				String msg) {
			view.setEnabled(true);
			enableAllButton();
			btn.setEnabled(true);
			storeItemOnFail();
			rewardAttributeMainBg.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(rewardAttributeMainBgBitmap);
			rewardAttributeMainBgBitmap = null;
			activeDialog.setContentView(view);
			TransparentDialog.getInstance().hide();
			downloader.setVisibility(View.GONE);
			removeAllButton();
		}

		/**
		 * Chooses the bitmap key from the item. "Backgrounds" uses "default", a showerable item in
		 * "Decorations" uses "selected", and anything else uses "2". For example, a showerable
		 * item in "Plant" uses "2". The previous preview bitmap is unregistered first, so repeated
		 * successes do not keep old bitmaps registered.
		 */
		public void onSuccess(IStoreItemModel storeItem, String path) {
			view.setEnabled(true);
			enableAllButton();
			btn.setEnabled(true);
			// The close listener is attached before the rewards view is shown, so it can be closed
			// by a tap at once.
			rewardView.setOnClickListener(closePreviewListener);
			activeDialog.setContentView(rewardView);
			downloader.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			StoreVirtualItem stm = (StoreVirtualItem)storeItem;
			stm.setPath( path == null ? "" : path);
			
			TextureManager.getInstance().unRegisterBitmap( previewBitmap);
			
			if (stm.getStoreName().equalsIgnoreCase("Backgrounds")) {
				
				previewBitmap = TextureManager.getInstance().
						getNonCachedBitmap(stm,"default");
			}
			else if (stm.getStoreName().equalsIgnoreCase("Decorations") && stm.isShowerable()) {
				
				previewBitmap = TextureManager.getInstance().
						getNonCachedBitmap(stm,"selected");
			} else {
				previewBitmap = TextureManager.getInstance().
				getNonCachedBitmap(stm,"2");
			}
			
			imgView.setImageBitmap(previewBitmap);
			removeAllButton();
		}

		/**
		 * Uses a bitmap the caller already holds. It is not stored in previewBitmap, so closePreviewListener
		 * never unregisters it.
		 */
		public void showCurrentPreviewImage(String previewImgName, Bitmap previewImg) {
			view.setEnabled(true);
			enableAllButton();
			btn.setEnabled(true);
			rewardView.setOnClickListener(closePreviewListener);
			activeDialog.setContentView(rewardView);
			downloader.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
		
			imgView.setImageBitmap(previewImg);
		
			TextView text = (TextView)rewardView.findViewById(R.id.imageText);
			// Replaces the item name set by the constructor with the name passed in.
			text.setText(previewImgName);
		
			
		}
	}
}
