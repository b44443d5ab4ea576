/*
 * Shows a popup describing one day's daily-spin reward, with its name, claim status and image read
 * from shared preferences. The constructor inflates the layout once and builds a single Dialog
 * that each show(int) call refills; the no-argument show() does nothing. show(int) reads the keys
 * "day<n>" and "infoday<n>", splits the description on underscores, and loads the image either
 * from TextureManager or, for non-local store items, through Gapi, whose callback updates the
 * image and the spinner. Any dismissal removes the popup from PopUpManager's map.
 */
package com.dalrinor.tapfish.popup.DailySpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.popup.TapFishPopUp;

public class DailySpinInfoPopup  extends TapFishPopUp {

	private Dialog infopoup = null;

	private TextView rewardName  = null;
	private TextView rewardStatus  = null;
	private ImageView image = null;
	private Button closeBtn = null;
	private ProgressBar pBar = null;
	
	View view = null;
	LayoutInflater inflater = null;
	
	View.OnClickListener closeBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(infopoup!=null && infopoup.isShowing()){
				// Replaces the reward image with a transparent drawable so the shown bitmap isn't
				// left in the view after closing.
				image.setImageResource(R.drawable.transparent6);
				infopoup.cancel();
				
			}
			
		}
	};
	public DailySpinInfoPopup(){

		inflater = (LayoutInflater)BaseActivity.getContext().getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
		view = inflater.inflate( R.layout.dailyspin_info, null, false );
		closeBtn = (Button) view.findViewById(R.id.closebtn);
		closeBtn.setOnClickListener(closeBtnListener);
		rewardName = (TextView ) view.findViewById(R.id.infoname);
		rewardName.setTypeface(new GameUIManager().getFontTypeFace());
		rewardStatus = (TextView ) view.findViewById(R.id.status);
		rewardStatus.setTypeface(new GameUIManager().getFontTypeFace());
		TextView highlightedRewardName  = (TextView ) view.findViewById(R.id.rewardname);
		TextView highlightedRewardStatus  = (TextView ) view.findViewById(R.id.rewardstatus);
		highlightedRewardName.setTypeface(new GameUIManager().getFontTypeFace());
		highlightedRewardStatus.setTypeface(new GameUIManager().getFontTypeFace());
		image = (ImageView) view.findViewById(R.id.rewardimage);
		pBar = (ProgressBar ) view.findViewById(R.id.imageSpinner);
		// The spinner stays hidden until a remote thumbnail fetch starts.
		pBar.setVisibility(View.INVISIBLE);
		
		
		infopoup = new Dialog(BaseActivity.getContext(),  R.style.Transparent);
		// Fires on every dismissal, whether it comes from the close button, from hide() or
		// otherwise.
		infopoup.setOnDismissListener(diologueDismiss);
		infopoup.setContentView(view);
		
		
	}
	@Override
	public void hide() {
		if(infopoup!=null &&infopoup.isShowing())
			infopoup.cancel();

	}
	DialogInterface.OnDismissListener diologueDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

		
			PopUpManager.getInstance().removeFromMap(DailySpinInfoPopup.class);

		}
	};

	@Override
	public void show() {
		

	}
	public void show(int day){
		System.gc();
		
		TFSharedPreferences preferences=TFPreferencesManager.getDefaultSharedPreferences();
		String Status = "";
		// A stored value of the string "null" means Claimed; any other value, including the "-1"
		// default for a missing key, means Claim Pending. For day 3 the key is "day3".
		if(preferences.getString(String.format("day%d",day),"-1").equals("null")){
			Status = "Claimed";
		}
		else{
			Status = "Claim Pending";
		}
		String rewardDescription = preferences.getString(String.format("infoday%d",day),"-1");
		Bitmap bitmap = null;
		// A missing description skips every content update, but the dialog is still shown with
		// whatever it held before.
		if(!rewardDescription.equals("-1")){
			 
			 String [] splitedString = DailySpinUtil.getSplitedStringwithDelimeter(rewardDescription, "_");
			 // Virtual-item descriptions start with "virtualitem", and the next three tokens go to
			 // DailySpinUtil to look up the StoreVirtualItem, so indices 1 to 3 are read.
			 if(splitedString!=null && splitedString[0].equals("virtualitem")){
				 StoreVirtualItem vi = DailySpinUtil.getRewardedStoreVirtualitem(new String[]{splitedString[1],splitedString[2],splitedString[3]});
				 
				 // An item that can't be resolved returns before the popup is shown.
				 if(vi==null)
					 return;
				 // Non-local items load their thumbnail asynchronously, and the spinner runs until
				 // the listener's callback hides it.
				 if(!vi.isLocal()){
					 pBar.setVisibility(View.VISIBLE);
						Gapi.getInstance().fetchStoreTumbnailPath(new TapFishStoreItemIconListener(image, pBar, day), vi);
						
				 }
				 else{
					 
					 // The local thumbnail name joins the store, category and item ids; for
					 // example, 2, 5 and 17 give "2_5_17_thumb".
					 String resName = vi.getStoreVisibleId()+"_"+vi.getCategorVisibleId() +"_"+ vi.getVirtualItemId()+"_"+"thumb";
						
						bitmap  = TextureManager.getInstance().getNonCachedBitmap(resName);
						
						image.setImageBitmap(bitmap);
						pBar.setVisibility(View.INVISIBLE);
				
				 }
				 rewardName.setText(vi.getName());
				 rewardStatus.setText(Status);
			 }
			 else {
				// Other descriptions of exactly two tokens map to an image named after the first
				// token; for example, "coins_50" loads "dailyspin_coins" and is labelled "50
				// coins".
				if( splitedString!=null &&splitedString.length ==2){
					
					String resName = "dailyspin_"+ splitedString[0];
					bitmap = TextureManager.getInstance().getNonCachedBitmap(resName);
					image.setImageBitmap(bitmap);
					
				}
				
				 // Descriptions with more than two tokens get a label but keep the previous image.
				 if(splitedString!=null && splitedString.length>=2)
					 rewardName.setText(splitedString[1]+" "+ splitedString[0]);
				 rewardStatus.setText(Status);
			 }
			 
		 }
		if(infopoup!=null)
		 infopoup.show();


	}
	/**
	 * Receives the result of the thumbnail fetch and applies it to the popup's image and spinner.
	 */
	private class TapFishStoreItemIconListener implements StoreItemIconListener{
		
		ImageView iconImage=null;
		ProgressBar iconSpinner =null;
		public TapFishStoreItemIconListener(ImageView imageView,ProgressBar progressSp,int storeHeaderid){
			iconImage =imageView;
			iconSpinner=progressSp;
		}

		@Override
		public void onDownoadingStart() {


		}

		@Override
		public void onError(Constants.StatusType error, String msg) {

			// While DownloadManager.canceldownLoad is set, an error changes nothing.
			if(DownloadManager.canceldownLoad)
				return;
			if(iconSpinner!=null)
				iconSpinner.setVisibility(View.GONE);
			if(iconImage!=null){
				iconImage.setVisibility(View.VISIBLE);
				
			}
		}

		@Override
		public void onSuccess(IStoreModel model, Bitmap bitmap) {

			// The bitmap is applied only when downloads aren't cancelled and the bitmap is
			// non-null; the spinner is hidden either way.
			if(!DownloadManager.canceldownLoad && iconImage!=null &&bitmap!=null){
				iconImage.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(bitmap);
				iconImage.setVisibility(View.VISIBLE);
			}
			if(iconSpinner!=null)
				iconSpinner.setVisibility(View.GONE);			
		}

	}
}
