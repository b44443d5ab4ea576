/*
 * Shows the dialog for a successfully trained fish and settles the event once the player confirms.
 * show() takes a fish sprite from the training tank, displays the fish's image, awards and shows
 * leaderboard points when the event has its leaderboard on, and removes the sprite from the tank
 * unless the tutorial is at state 11. Pressing OK closes the dialog, logs the trained fish,
 * refreshes the tank text, then either finishes the tutorial or checks for reached rewards, and
 * finally queues a download of the fish's assets when its animation data is absent.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.gapi.GapiDownloadManager.ResourceDownloadUtil;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;

import java.io.File;
import java.util.HashMap;

public class TrainingEventSuccessScreen implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	/**
	 * Tank given to the constructor; its main screen is refreshed and notified, and hidden when
	 * the tutorial ends.
	 */
	private TrainingEventTrainingTank trainingEventTrainingTank = null;
	private Dialog dialog = null;
	private View view = null;
	private Button okButton = null;
	private TextView successHeading = null;
	private TextView moveToTankText = null;
	private TextView doubleTapText = null;
	private TextView eventPoint = null;
	private ImageView offSpringImageView = null;
	private ImageView eventPointImg = null;
	private Bitmap offSpringBitmap = null;
	private StoreVirtualItem offSpring = null;
	private TrainingEventTrainingTank.FishSprite fishSprite = null;
	/**
	 * Fully trained fish mapped to Integer values, fetched on each OK press and passed to the
	 * reward lookup.
	 */
	private HashMap<StoreVirtualItem, Integer> oldFishList = null;
	
	public TrainingEventSuccessScreen(TrainingEventTrainingTank trainingEventTrainingTank)
	{
		LayoutInflater layoutInflater = (LayoutInflater)TapFishActivity.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        if(layoutInflater != null)
        {
            view = layoutInflater.inflate( R.layout.trainingevent_success, ( ViewGroup )TapFishActivity.getActivity().findViewById( R.layout.game ) );
            if (view != null)
    		{
            	this.trainingEventTrainingTank = trainingEventTrainingTank;
            	successHeading = (TextView)view.findViewById(R.id.textView1);
            	moveToTankText = (TextView)view.findViewById(R.id.textView2);
            	doubleTapText = (TextView)view.findViewById(R.id.textView3);
            	eventPoint = (TextView)view.findViewById(R.id.eventPoint);
            	okButton = (Button)view.findViewById(R.id.button1);
            	offSpringImageView = (ImageView)view.findViewById(R.id.imageView1);
            	eventPointImg = (ImageView)view.findViewById(R.id.eventPointImg);
            	
            	okButton.setOnClickListener(this);
            	new GameUIManager().setTypeFace(successHeading, 0);
            	new GameUIManager().setTypeFace(moveToTankText, 0);
            	new GameUIManager().setTypeFace(doubleTapText, 0);
            	new GameUIManager().setTypeFace(eventPoint, 0);
            	okButton.setTypeface(new GameUIManager().getFontTypeFace(), 0);
            	offSpringImageView.setImageBitmap(null);
            	TextureManager.getInstance().unRegisterBitmap(offSpringBitmap);
            	
            	dialog = new Dialog( BaseActivity.getContext(), R.style.LigthGrey );
            	dialog.setContentView( view );
            	dialog.setOnKeyListener( this );
            	dialog.setOnDismissListener( this );
    		}
        }
	}
	
	/**
	 * Disabled at the start of onClick so a second tap cannot repeat the reward flow; re-enabled
	 * by onDismiss or the default branch.
	 */
	private void actionOnUI(boolean isEnabled)
	{
		okButton.setEnabled(isEnabled);
	}
	
	/**
	 * Logs only when the event id, event name and fish are all non-null; otherwise nothing is
	 * sent.
	 */
	private void logFlurryEventFishTrained(StoreVirtualItem fish){
		String eventId = TFTrainingEventHandler.getInstance().getEventId();
		String eventName = TFTrainingEventHandler.getInstance().getEventName();

		if(eventId != null && eventName != null && fish != null){
			FlurryHandler.logFlurryEventTrainingFestivalFishTrained(eventId, eventName, fish.getId(), fish.getName());
		}
	}
	
	private void logFlurryEventTutorialComplete(){
		String eventId = TFTrainingEventHandler.getInstance().getEventId();
		String eventName = TFTrainingEventHandler.getInstance().getEventName();

		if(eventId != null && eventName != null){
			FlurryHandler.logFlurryEventTrainingFestivalTutorialComplete(eventId, eventName);
		}
	}
	
	/**
	 * Cancelling the dialog leads to onDismiss, which clears the offspring image.
	 */
	public void hide()
	{
		dialog.cancel();
	}
	
	@Override
	public void onClick(View v) {
		actionOnUI(false);
		
		switch ( v.getId() )
        {
			case R.id.button1:
		    	// offSpring and fishSprite set by show() are still used below after the dialog is
		    	// cancelled.
		    	hide();
		    	logFlurryEventFishTrained(offSpring);
		    	oldFishList = TFTrainingEventHandler.getInstance().getTrainingFishListAllTrained();
		    	if(trainingEventTrainingTank.getTrainingEventMainScreen() != null)
		    	{
		    		trainingEventTrainingTank.getTrainingEventMainScreen().setTrainingTankText();
		    	}
		    	
		    	// At tutorial state 11 the sprite is removed here, since show() skipped it;
		    	// progress "11" and completion are logged, the state jumps to 13, the reward model
		    	// is marked reached and the main screen closes.
		    	if(TFTrainingEventHandler.getInstance().getTutotialState() == 11)
		    	{
		    		trainingEventTrainingTank.removeFishes(fishSprite);
		    		TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(Byte.toString((byte)11));
		    		logFlurryEventTutorialComplete();
		    		TFTrainingEventHandler.getInstance().setTutotialStateWithDB(13);
		    		TFTrainingEventHandler.getInstance().rewardModelAcheived();
		    		trainingEventTrainingTank.getTrainingEventMainScreen().hide();
		    	}
		    	else
		    	{
			    	// Outside the tutorial, reward handling runs only with a trained list: the
			    	// reached model is looked up from it, unclaimed rewards are recorded, and the
			    	// good-job screen opens only when a model came back and isPreviousAllClaimed
			    	// accepts it. The home tab count is then updated and the tank is told the
			    	// popup closed.
			    	if(oldFishList != null)
			    	{
				    	TFTrainingEventRewardModel rewardModel	= TFTrainingEventHandler.getInstance().rewardModelAcheived(oldFishList);
				    	TFTrainingEventHandler.getInstance().addToUnclaimedRewards();
				    	if((rewardModel != null)&&(TFTrainingEventHandler.getInstance().isPreviousAllClaimed(rewardModel)))
				    	{
				    		new TrainingEventGoodJobScreen(trainingEventTrainingTank.getTrainingEventMainScreen()).show(rewardModel,true);
				    	}
				    	
				    	if(trainingEventTrainingTank.getTrainingEventMainScreen() != null)
				    	{
				    		trainingEventTrainingTank.getTrainingEventMainScreen().setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
				    	}
				    	
				    	trainingEventTrainingTank.popupClosed();
			    	}
		    	}
		    	
		    	// Re-download the offspring's assets when no animation data is present
		    	if((!TrickAnimationHandler.isFrameBitmapDataExist(offSpring))&&(!TrickAnimationHandler.isSpriteSheetDataExist(offSpring)))
		    	{
			    	// A non-empty stored path is deleted from disk and reset to "" first, so the
			    	// download starts without leftover files; a null or empty path skips the
			    	// delete.
			    	if(offSpring.getPath() != null && !offSpring.getPath().equals("")){
						ResourceDownloadUtil.deleteDir(new File(offSpring.getPath()));
						offSpring.setPath("");
					}
			    	new DownloadManager().downloadMissingVirtualItems(offSpring);
		    	}
		    	
			break;
			
			default:
	        	actionOnUI(true);
	        	break;
        }
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Re-enables OK for a later show() and drops the image and the field's reference to the
		// offspring bitmap.
		actionOnUI(true);
		offSpringImageView.setImageBitmap(null);
    	offSpringBitmap = null;
	}

	// Swallow back, menu and search keys while the dialog is open
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

		if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH) )
        {
            return true;
        }
        return false;
	}

	/**
	 * Keeps the sprite for onClick, then loads the offspring's frame "1" uncached; if the item or
	 * bitmap is missing or recycled, the image view keeps what it had.
	 */
	public void show(TrainingEventTrainingTank.FishSprite fishSprite){
		System.gc();
		if (view != null)
	    {
	    	actionOnUI(true);
	    	this.fishSprite = fishSprite;
	    	offSpring = fishSprite.getVirtualItem();
	    	if(offSpring != null)
	    	{
		    	offSpringBitmap = TextureManager.getInstance().getNonCachedBitmap(offSpring,"1");
				if ( (offSpringImageView != null) && (offSpringBitmap != null) && (!offSpringBitmap.isRecycled()) )
				{
					offSpringImageView.setImageBitmap(offSpringBitmap);
				}
	    	}
			// Points are added as soon as the screen is shown, before OK, and only when the
			// current event item, its CSV model and its leaderboard flag are all present; e.g. 5
			// successful-train points adds 5 and shows "+5". Otherwise the point text and icon are
			// hidden.
			if(TFTrainingEventHandler.getInstance().getCurrentEventItem() != null && TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() != null && TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().isEventLeaderBoardOn())
			{
				if(TFTrainingEventHandler.getInstance().getCurrentEventItem() != null && TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() != null)
				{
					TFTrainingEventHandler.getInstance().addPointsAndInsertToLeaderBoard(TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().getSuccessfulTrainPoints());
					eventPoint.setText("+" + TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel().getSuccessfulTrainPoints());
		  	    	eventPoint.setVisibility(View.VISIBLE);
		  	    	eventPointImg.setVisibility(View.VISIBLE);
				}
				else
				{
					eventPoint.setVisibility(View.GONE);
			    	eventPointImg.setVisibility(View.GONE);
				}

			}
			else
			{
				eventPoint.setVisibility(View.GONE);
		    	eventPointImg.setVisibility(View.GONE);
			}
			// Outside state 11 the sprite leaves the tank now; at 11 onClick removes it after OK.
			if(TFTrainingEventHandler.getInstance().getTutotialState() != 11)
			{
				trainingEventTrainingTank.removeFishes(this.fishSprite);
			}
			dialog.show();
		}	
	}
}
