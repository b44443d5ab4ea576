/*
 * Builds a training-event reward popup and shows it in one reusable Dialog. The constructor
 * inflates the layout once and sets up that Dialog. Each public show overload sets the heading and
 * reward text. It then picks the reward image from one of three sources: a given bitmap, a store
 * item, or a reward model's type and value. The OK button closes the dialog, then updates the
 * owning main screen's notification count and rebuilds its reward list. Dismissal clears the
 * images and runs, at most once, any callback stored by the five-argument show.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;

import java.util.concurrent.Callable;

public class TrainingEventGoodJobScreen implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

		/**
		 * Owning screen refreshed after OK; when null, OK only closes the dialog.
		 */
		private TrainingEventMainScreen trainingEventMainScreen = null;
		private Dialog dialog = null;
		private View view = null;
		private Button okButton = null;
		private TextView successHeading = null;
		private TextView rewardText = null;
		private TextView claimText = null;
		private RelativeLayout rewardLayout = null;
		private ImageView rewardImageView = null;
		private ProgressBar goodJobPB = null;
		/**
		 * Both bitmaps are held only while the popup is up; onDismiss drops the references.
		 */
		private Bitmap rewardLayoutBitmap = null;
		private Bitmap rewardBitmap = null;
		/**
		 * Set only by the callback overload of show, then run and cleared in onDismiss; the other
		 * overloads leave an earlier pending callback in place.
		 */
		private Callable<Void> callback;
		
		public TrainingEventGoodJobScreen(
				TrainingEventMainScreen trainingEventMainScreen) {
			this.trainingEventMainScreen = trainingEventMainScreen;
			LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				view = inflater.inflate(R.layout.trainingevent_goodjob,
						(ViewGroup) TapFishActivity.getActivity().findViewById(
								R.layout.game));

				// The widgets and the dialog are only wired up when inflation returns a view; the
				// private show methods check view before touching them.
				if (view != null) {
					successHeading = (TextView) view.findViewById(R.id.successHeading);
					rewardText = (TextView) view.findViewById(R.id.rewardText);
					claimText = (TextView) view.findViewById(R.id.claimText);
					rewardLayout = (RelativeLayout) view.findViewById(R.id.rewardLayout);
					okButton = (Button) view.findViewById(R.id.okButton);
					rewardImageView = (ImageView) view.findViewById(R.id.rewardImageView);
					goodJobPB=(ProgressBar)view.findViewById(R.id.goodJobPB);
					okButton.setOnClickListener(this);
					rewardLayout.setVisibility(View.VISIBLE);
					
					new GameUIManager().setTypeFace(successHeading, Typeface.NORMAL);
					new GameUIManager().setTypeFace(rewardText, Typeface.NORMAL);
					new GameUIManager().setTypeFace(claimText, Typeface.NORMAL);
					okButton.setTypeface(new GameUIManager().getFontTypeFace(), Typeface.NORMAL);
										
					rewardImageView.setImageBitmap(null);
					TextureManager.getInstance().unRegisterBitmap(rewardBitmap);
					
					rewardLayout.setBackgroundDrawable(null);
					TextureManager.getInstance().unRegisterBitmap(rewardLayoutBitmap);
					
					// The single Dialog reused by every show call on this instance.
					dialog = new Dialog(BaseActivity.getContext(), R.style.LigthGrey);
					dialog.setContentView(view);
					dialog.setOnKeyListener(this);
					dialog.setOnDismissListener(this);

				}
			}

		}

		/**
		 * Turned off at the start of onClick so repeated taps do nothing until onDismiss or show
		 * turns the button back on.
		 */
		private void actionOnUI(boolean enabled) {
			okButton.setEnabled(enabled);

		}

		

		/**
		 * Shows a caller-supplied bitmap; the progress bar's visibility is left as a previous call
		 * set it.
		 */
		private void show(Bitmap bitmap) {
			if (view != null) {
				actionOnUI(true);
				// The box background is loaded uncached and applied only when the bitmap is
				// present and not recycled; otherwise the layout has no background, since
				// dismissal clears it.
				rewardLayoutBitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_box");
					if(rewardLayoutBitmap != null && !rewardLayoutBitmap.isRecycled())
					rewardLayout.setBackgroundDrawable(new BitmapDrawable(rewardLayoutBitmap));
				
					
					rewardImageView.setImageBitmap(bitmap);
				dialog.show();
			}
		}
		
		/**
		 * Local items load their store texture; other items load "<thumbnailPath>/thumb.png". The
		 * progress bar is hidden only when a usable bitmap arrives; a null item shows just the
		 * box.
		 */
		private void show(StoreVirtualItem storeItem) {
			if (view != null) {
				actionOnUI(true);
				rewardLayoutBitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_box");
					if(rewardLayoutBitmap != null && !rewardLayoutBitmap.isRecycled())
					rewardLayout.setBackgroundDrawable(new BitmapDrawable(rewardLayoutBitmap));
				
					if(storeItem!=null){
						
						if(storeItem.isLocal() == true){
							rewardBitmap = TextureManager.getInstance().getNonCachedBitmap(storeItem, "store");
						}
						else{
							rewardBitmap = TextureManager.getInstance().getBitmap( storeItem.getThumbnailPath()+"/thumb.png");
						}
						if(rewardImageView!=null && rewardBitmap!=null && !rewardBitmap.isRecycled()){
							rewardImageView.setImageBitmap(rewardBitmap);
							goodJobPB.setVisibility(View.GONE);
						}
					}
				dialog.show();
			}
		}

		/**
		 * The bitmap and store-item overloads hide the claim text; only the reward-model overload
		 * shows it.
		 */
		public void 
		show(String heading,String reward, Bitmap rewardImage, boolean isFromUnlock) {
			
				System.gc();
				
				claimText.setVisibility(View.INVISIBLE);
				
				if(successHeading != null){
					successHeading.setText(heading);
				}
				
				if(rewardText !=null){
					rewardText.setText(reward);
				}
				
				show(rewardImage);
		}
		
		public void 
		show(String heading,String reward, StoreVirtualItem storeItem, boolean isFromUnlock) {
			
				System.gc();
				
				claimText.setVisibility(View.INVISIBLE);
				
				if(successHeading != null){
					successHeading.setText(heading);
				}
				
				if(rewardText !=null){
					rewardText.setText(reward);
				}
				
				show(storeItem);
		}
		
		public void 
		show(String heading,String reward, StoreVirtualItem storeItem, boolean isFromUnlock, Callable<Void> callback) {
			
				System.gc();
				
				claimText.setVisibility(View.INVISIBLE);
				
				if(successHeading != null){
					successHeading.setText(heading);
				}
				
				if(rewardText !=null){
					rewardText.setText(reward);
				}
				
				show(storeItem);
				
				
				// Stored after the dialog is shown; onDismiss consumes it.
				this.callback=callback;
			
		}

		public void show(TFTrainingEventRewardModel tfTrainingEventRewardModel, boolean isFromUnlock) {
			
			System.gc();
			claimText.setVisibility(View.VISIBLE);
			
			
			if (view != null) {
				actionOnUI(true);
					
					rewardLayoutBitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_box");
					if(rewardLayoutBitmap != null && !rewardLayoutBitmap.isRecycled())
					rewardLayout.setBackgroundDrawable(new BitmapDrawable(rewardLayoutBitmap));
					
					
					// Type 3 is a store item, 2 is fish bucks and 1 is coins. Any other type
					// leaves the image and progress bar as earlier calls set them.
					switch (tfTrainingEventRewardModel.getRewardType()) {
					case 3: // store item reward, value is "category_itemType_subItemType"
						goodJobPB.setVisibility(View.VISIBLE);
						
						String rewardValue = tfTrainingEventRewardModel.getRewardValue();
						// For a value such as "2_15_4", category is 2 (before the first '_'),
						// itemType is 15 (between the first and last '_'), and subItemType is 4
						// (after the last '_').
						short category = TapFishUtil.parseShort(rewardValue.substring(0, rewardValue.indexOf("_")));
						short itemType = TapFishUtil.parseShort(rewardValue.substring(
								rewardValue.indexOf("_") + 1, rewardValue.lastIndexOf("_")));
						short subItemType = TapFishUtil.parseShort(rewardValue.substring(rewardValue
								.lastIndexOf("_") + 1));
						StoreVirtualItem storeItem = TapFishUtil.getVirtualItem(category, itemType, subItemType);
						

					// When no item matches, the progress bar stays visible and no image is set.
					if(storeItem != null){
					if(storeItem.isLocal() == true){
					rewardBitmap = TextureManager.getInstance().getNonCachedBitmap(storeItem, "store");
					if(rewardImageView!=null && rewardBitmap!=null && !rewardBitmap.isRecycled()){
						rewardImageView.setImageBitmap(rewardBitmap);
						goodJobPB.setVisibility(View.GONE);
					}
					}
					else{
					// Both listener methods are empty, so any update to the image view and
					// progress bar is left to the download helper.
					TapFishUtil.downloadStoreItemIcon(storeItem,"store",rewardImageView,goodJobPB,new TFStoreItemIconListener() {
						
						@Override
						public void onSuccess(StoreVirtualItem item, Bitmap itemBitmap) {

						}
						
						@Override
						public void onFailure() {
						}
					});
					}
					}
					
						
						break;
					case 2: // fish bucks reward
						goodJobPB.setVisibility(View.GONE);
						// Bucks and coins images come from the cached getBitmap, not the uncached
						// loader used for the box.
						Bitmap rewardFishBucksBitmap  = TextureManager.getInstance().getBitmap("reward_bucks");
						rewardImageView.setImageBitmap(rewardFishBucksBitmap);
						break;
					case 1: // coins reward
						goodJobPB.setVisibility(View.GONE);
						Bitmap rewardCoinsBitmap  = TextureManager.getInstance().getBitmap("reward_coins");
						rewardImageView.setImageBitmap(rewardCoinsBitmap);
						break;
					}
					
				dialog.show();
			}
			
		}

		@Override
		public void onClick(View v) {
			actionOnUI(false);
			
			switch (v.getId()) {

			case R.id.okButton:
				// The dialog is cancelled before the main screen is refreshed.
				hide();
				if (trainingEventMainScreen != null) {
					//Set the new notification count
					trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.
							getInstance().getHomeTabNotificationCount());
					
					if(trainingEventMainScreen.getView()!=null){
						ListView rewardListView = (ListView) trainingEventMainScreen.getView().findViewById(R.id.rewardList);
						// A fresh adapter is built on each OK, and the list scrolls to the
						// position the adapter reports.
						RewardListAdapter rewardListAdapter = new RewardListAdapter(trainingEventMainScreen);
						if (rewardListView != null) {
							rewardListView.setAdapter(rewardListAdapter);
							rewardListView.setSelection(rewardListAdapter.getListSelectionPosition());
						}
					}
				}
				break;
			// Clicks from any other view turn the button back on so the popup stays usable.
			default:
				actionOnUI(true);
				break;
			}
		}

		public void hide() {
			// Cancelling a Dialog dismisses it, which triggers onDismiss and its cleanup.
			dialog.cancel();
		}
		
		@Override
		public boolean onKey(DialogInterface dialoginterface, int keyCode,
				KeyEvent keyevent) {
			// Returning true consumes back, menu and search, so the OK button is the only way out.
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		}
		
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			actionOnUI(true);
			rewardImageView.setImageBitmap(null);
			rewardBitmap = null;
			
			rewardLayout.setBackgroundDrawable(null);
			rewardLayoutBitmap = null;
			
			if(callback!=null){
				// The field is cleared before the call, so the callback cannot run again even if
				// it throws or reopens this popup. Exceptions are logged, not rethrown.
				Callable<Void> pendingCallback = callback;
				callback = null;
				try {
					pendingCallback.call();
				} catch (Exception e) {
					GapiLog.e("TariningEventGoodJobScreen", e);
				}
			}

		}


}
