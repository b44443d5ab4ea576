/*
 * Shows a full-screen sponsor popup, either for a plain promotion or for a Tapjoy offer carried
 * through a promotion model. The constructor inflates the layout, wires the listeners and sizes
 * the window to the landscape screen. A show overload then fills the views, starts an asynchronous
 * icon download whose listener fills the icon, and displays the window. Skip and click-here both
 * end in hide(), and the resulting dismissal frees textures, nulls every field and removes the
 * popup from PopUpManager, so an instance serves one display cycle.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.iconloader.PromotionThumbnailListener;
import com.dalrinor.gapi.gamestore.models.PromotionModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.tapjoy.TapjoyFeaturedAppObject;

public class PrestitialPopup extends TapFishPopUp{

	/**
	 * Window bounds applied through PopupWindow.update on each show; the constructor sets them to
	 * the full landscape screen.
	 */
	private int x=0, y=0, width=0 ,height=0;
	/**
	 * Incremented by every no-argument show(); only even values trigger a redraw.
	 */
	private int counter=0;
	
	private ImageView backgroundImageview = null;
	private TextView supportingMessage = null;
	private ImageView prestitialIcon = null;
	private TextView prestitialDescription = null;
	private ImageView checkbox = null;
	private TextView checkboxDescription = null;
	private Button skipButton = null;
	private Button clickhereButton = null;
	
	/**
	 * Toggled by the checkbox listener and reset to false by each show overload.
	 */
	private boolean isChecked = false;
	
	/**
	 * Icon delivered by the thumbnail listener; it is unregistered from TextureManager before
	 * being replaced and again on dismissal.
	 */
	private Bitmap iconBitmap = null;
	/**
	 * Uncached background bitmap. Each show unregisters the previous one before loading a new one,
	 * so only the latest stays registered.
	 */
	private Bitmap backgroundBitmap = null;
	
	/**
	 * Same object as promotionModel after either show overload; the click-here listener reads the
	 * target URL from it.
	 */
	private PromotionModel promotion = null;
	
	private ProgressBar progressBar = null;
	
	/**
	 * Non-null only while a Tapjoy offer is displayed; show() checks it to decide whether a
	 * non-"gvs" promotion can be redrawn.
	 */
	private TapjoyFeaturedAppObject tjcModel = null;
	private PromotionModel promotionModel = null;
	
	private PopupWindow popupWindow = null; 
	Activity activity = null;
	View view = null;
	
	public Integer index_messages = 0;
	
	public static void onDestroy(){
	}
	
	LayoutInflater layoutInflater;
	
	public PrestitialPopup(){
		 activity = TapFishActivity.getActivity();
		 layoutInflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view = layoutInflater.inflate(R.layout.prestitial, (ViewGroup)activity.findViewById(R.layout.game));
		 view.bringToFront();
		 backgroundImageview       = (ImageView)view.findViewById(R.id.prestitialBackgroundImageview);
		 skipButton                = (Button)view.findViewById(R.id.prestitial_skipButton);
		 clickhereButton           = (Button)view.findViewById(R.id.prestitial_clickhereButton);
		 prestitialIcon            = (ImageView)view.findViewById(R.id.prestitialIcon);
		 checkbox                  = (ImageView)view.findViewById(R.id.prestitialCheckBox);
		 supportingMessage         = (TextView)view.findViewById(R.id.prestitial_message);
		 prestitialDescription     = (TextView)view.findViewById(R.id.prestitialDescription);
		 checkboxDescription       = (TextView)view.findViewById(R.id.prestitial_checkbox_message);
		 progressBar               = (ProgressBar)view.findViewById(R.id.progressBar1);
 		 
		 new GameUIManager().setTypeFace(supportingMessage, 12);
		 new GameUIManager().setTypeFace(prestitialDescription, 14);
		 new GameUIManager().setTypeFace(checkboxDescription, 12);
		 
		 skipButton.setText(GapiConfig.getInstance().getMsgById("skip"));
		 new GameUIManager().setStandardButton(skipButton, R.layout.prestitial_skip_pressed);
		 skipButton.setTextColor(Color.parseColor("#B00900"));
		 
		 clickhereButton.setText(GapiConfig.getInstance().getMsgById("click_here"));
		 new GameUIManager().setStandardButton(clickhereButton, R.layout.prestitial_clickhere_pressed);
		 clickhereButton.setTextColor(Color.parseColor("#B00900"));
		 
		 checkbox.setOnClickListener(checkBoxListener);
		 skipButton.setOnClickListener(skipButtonListener);
		 clickhereButton.setOnClickListener(clickhereButtonListener);
		 
		 popupWindow = new PopupWindow(view);	
		 popupWindow.setAnimationStyle(R.style.Animation_Popup);
		 popupWindow.setOnDismissListener(onDismissListener);
		 // Screen size is written into GameUIManager's shared static fields and swapped so that
		 // width holds the longer side; a 480x800 portrait reading becomes width 800, height 480.
		 GameUIManager.screenHeight=(short)activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();		 
		 GameUIManager.screenWidth=(short)activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		 if(GameUIManager.screenWidth < GameUIManager.screenHeight){
			 int tmpScreenHeight = (int) GameUIManager.screenHeight;		
			 GameUIManager.screenHeight = GameUIManager.screenWidth;		
			 GameUIManager.screenWidth = (short) tmpScreenHeight;
		 }
		 
		 // The popup covers the whole screen from the top-left corner.
		 SetPosition(0, 0, (int) GameUIManager.screenWidth, (int) GameUIManager.screenHeight);
				
	}
	
	public void SetPosition(int x,int y,int width,int height){
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
	
	
	/**
	 * Does nothing once the dismiss listener has nulled popupWindow, so repeated calls are
	 * harmless.
	 */
	public void hide(){
		if(popupWindow != null){
			popupWindow.dismiss();
			this.view               = null;         
			this.tjcModel           = null;   
			this.promotionModel     = null;
			this.progressBar        = null;      
			this.promotion          = null;
			this.backgroundBitmap   = null;
			this.iconBitmap         = null;
		}
	}

	
	/**
	 * Returns false after dismissal, because the dismiss listener nulls popupWindow.
	 */
	public boolean isShowing(){
		if(popupWindow != null)
			return popupWindow.isShowing();
		return false;
	}
	
	/**
	 * Redraws the current content only while the popup is on screen with a promotion set, and only
	 * on every second call. A "gvs" promotion goes through the single-model overload; any other
	 * type goes through the Tapjoy overload if an offer is held. Calls 1 and 3 do nothing, while
	 * calls 2 and 4 redraw.
	 */
	@Override
	public void show() {
		System.gc();

		//check if the promotionModel is singular or (incentivised plus tjc)
		counter++;
		if(isShowing()&& counter % 2 == 0  && promotionModel!=null){
			if(promotionModel.getType().equals("gvs")){
				show(promotionModel);
				}
			else if(tjcModel!=null){
				show(tjcModel,promotionModel);
			}
		}
			

	}
	
	/**
	 * Resets the checkbox, enables both buttons and shows the spinner until the thumbnail listener
	 * reports back. The window opens with an empty icon because the icon arrives later.
	 */
	public void show(PromotionModel promotionModel) {
		System.gc();
		this.promotionModel     = promotionModel;
		this.tjcModel           = null;
		progressBar.setVisibility(View.VISIBLE);
		skipButton.setEnabled(true);
		clickhereButton.setEnabled(true);
		promotion = promotionModel;
		isChecked = false;
		checkbox.setImageBitmap(TextureManager.getInstance().getBitmap("prestitial_checkbox_normal"));
		prestitialIcon.setImageBitmap(null);
		
		prestitialDescription.setText(promotionModel.getPromotionText());
		supportingMessage    .setText(GapiConfig.getInstance().getMsgById("thanks_for_supporting_us"));
		checkboxDescription  .setText(GapiConfig.getInstance().getMsgById("dont_show_this_sponser"));
		
		
		// The listener runs later and may find the popup already dismissed, in which case it
		// releases the bitmap itself.
		promotionModel.getPromotionBitmap(new TapFishPromotionThumbnailListener(), promotionModel.getPromotionThumbnailURL());
		
		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("prestitial_background");
		backgroundImageview.setImageBitmap(backgroundBitmap);
		// The window was built with new PopupWindow(view), which gives it no size, so update
		// applies the stored bounds after it is shown.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update(x, y, width, height);	
				
	}
	

/**
 * Overwrites the given promotion's URL and ID with the offer's redirect URL and store ID, so the
 * click-here button opens the offer. The rest of the display and reset steps match the
 * single-model overload.
 */
public void show(TapjoyFeaturedAppObject tjcModel,PromotionModel promotionModel) {
		System.gc();
		this.promotionModel     = promotionModel;
		this.tjcModel           = tjcModel;
		progressBar.setVisibility(View.VISIBLE);
		skipButton.setEnabled(true);
		clickhereButton.setEnabled(true);
		promotion = promotionModel;
		promotion.setPromotionURL(tjcModel.redirectURL);
		promotion.setPromotionID(tjcModel.storeID);
		isChecked = false;
		checkbox.setImageBitmap(TextureManager.getInstance().getBitmap("prestitial_checkbox_normal"));
		prestitialIcon.setImageBitmap(null);
		
		// The description reads "Get <amount> <cost> Bucks when you install and run <name> ",
		// built from the offer fields.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Get ") ;
		stringBuilder.append(tjcModel.amount+" ") ;
		stringBuilder.append(tjcModel.cost) ;
		stringBuilder.append(" Bucks when you install and run ") ;
		stringBuilder.append(tjcModel.name+" ");
		prestitialDescription.setText(stringBuilder.toString());
		
		
		
		supportingMessage    .setText(GapiConfig.getInstance().getMsgById("thanks_for_supporting_us"));
		checkboxDescription  .setText(GapiConfig.getInstance().getMsgById("dont_show_this_sponser"));
		
		
		// The icon comes from the offer's icon URL rather than the promotion's thumbnail URL.
		promotionModel.getPromotionBitmapforTJ(new TapFishPromotionThumbnailListener(), tjcModel.iconURL);
		
		TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
		backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("prestitial_background");
		backgroundImageview.setImageBitmap(backgroundBitmap);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update(x, y, width, height);	
				
	}
	



	/**
	 * View cleanup sits in the try block so that the finally block always releases the bitmaps and
	 * the named cached textures, even if clearing a view throws.
	 */
	PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		
		public void onDismiss() {
			try{
				if(prestitialIcon!=null)
				   prestitialIcon.setImageBitmap(null);
				
				if(backgroundImageview!=null)
				  backgroundImageview.setImageBitmap(null);
				
				if(skipButton!=null){
				   skipButton.setEnabled(true);
				}
				if(clickhereButton!=null){
				    clickhereButton.setEnabled(true);
				}
				if(checkbox!=null)
				     checkbox.setImageBitmap(null);
				
			}finally{
				TextureManager.getInstance().unRegisterBitmap(backgroundBitmap);
		 		TextureManager.getInstance().unRegisterBitmap(iconBitmap);
		 		
		 		TextureManager.getInstance().releaseCachedResource("prestitial_checkbox_normal");
		 		TextureManager.getInstance().releaseCachedResource("prestitial_checkbox_selected");
		 		TextureManager.getInstance().releaseCachedResource("prestitial_background");
				TextureManager.getInstance().releaseCachedResource("icon");
		 		
			}
			
			backgroundBitmap = null;
		 	iconBitmap       = null;
		 	
		 // Asks the activity to show its user message, skipped if the activity is already gone.
		 if(TapFishActivity.getActivity() != null){
		 	TapFishActivity.getActivity().showUserMessage();
		 	
		 }
		 	
		 	
		 	// Every view and model reference is dropped and the popup is removed from
		 	// PopUpManager's map, so this instance cannot be shown again. Callbacks arriving later
		 	// see nulls, which is why the other listeners null-check their fields.
		 	backgroundImageview       =null;
		 	supportingMessage         =null;
			prestitialIcon            =null;
			prestitialDescription     =null;
			checkbox                  =null;
			checkboxDescription       =null;
			skipButton                =null;
			clickhereButton           =null;
			iconBitmap                =null;
			backgroundBitmap          =null;
			promotion                 =null;
			progressBar               =null;
			tjcModel           =null;   
			promotionModel     =null;
			popupWindow               =null;
			layoutInflater            =null;
			activity                  =null;
			view                      =null;
			PopUpManager.getInstance().removeFromMap(PrestitialPopup.class);
			
		}
	};
	
	
	public View.OnClickListener skipButtonListener = new View.OnClickListener() {
		
		public void onClick(View v) {

			// Both buttons are disabled before hiding, so a repeated tap before the window closes
			// cannot act again. The null checks cover taps that arrive after dismissal.
			if(skipButton != null)
				skipButton.setEnabled(false);
			if(clickhereButton != null)
				clickhereButton.setEnabled(false);
			
			hide();
			
		}
	};	
	
	public View.OnClickListener checkBoxListener = new View.OnClickListener() {
		
		public void onClick(View v) {

			// Swaps the checkbox image between the normal and selected textures and flips
			// isChecked to match.
			if(isChecked){
				checkbox.setImageBitmap(TextureManager.getInstance().getBitmap("prestitial_checkbox_normal"));
			}else{
				checkbox.setImageBitmap(TextureManager.getInstance().getBitmap("prestitial_checkbox_selected"));
			}
			isChecked = !isChecked;
		}
	};
	
	public View.OnClickListener clickhereButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
				
			// Disabling both buttons first keeps a second tap from launching the browser twice.
			skipButton.setEnabled(false);
			clickhereButton.setEnabled(false);
			
			// The URL must be read before hide(), because dismissal nulls promotion.
			String browserURL = promotion.getPromotionURL();
			Log.i("AHOO", browserURL);
			Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(browserURL));
			
			// The activity is taken from TapFishActivity rather than the field of the same name,
			// which is nulled on dismissal.
			Activity activity = TapFishActivity.getActivity();
			PrestitialPopup.this.hide();
			activity.startActivity(i);
			
			
		}
	};

	
	
	
	/*
	 * downloaded the image and set it to the imageview.
	 */
	private class TapFishPromotionThumbnailListener implements PromotionThumbnailListener {

		/**
		 * Releases the previous icon first. If the popup was dismissed before the download
		 * finished, the new bitmap is released as well and never shown.
		 */
		public void onDownloadComplete(Bitmap bm) {
			TextureManager.getInstance().unRegisterBitmap(iconBitmap);
			if(popupWindow == null){
				TextureManager.getInstance().unRegisterBitmap(bm);
				return;
			}
			iconBitmap = bm;
			
			if(prestitialIcon!=null && progressBar!=null){
			 prestitialIcon.setImageBitmap(iconBitmap);
			 progressBar.setVisibility(View.GONE);
			}
			
		}

		/**
		 * Hides the spinner and, if no icon was ever received, falls back to the bundled "icon"
		 * texture, showing it only if it has not been recycled.
		 */
		public void onDownloadFail() {
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			if(iconBitmap == null)
				iconBitmap =  TextureManager.getInstance().getNonCachedBitmap("icon");
			if(prestitialIcon != null && iconBitmap!=null && !iconBitmap.isRecycled())
			  prestitialIcon.setImageBitmap(iconBitmap);
			
		}
	}
}
