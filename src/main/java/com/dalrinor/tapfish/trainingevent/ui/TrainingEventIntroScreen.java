/*
 * Builds and runs a full-screen dialog for the first two tutorial steps of a training event. The
 * constructor inflates the layout, wires the close and next buttons, applies the game font and
 * reads the two parent items and the remaining-time text from the event handler singleton. show()
 * then fills the texts, loads the box background and parent thumbnails and opens the dialog. The
 * next button moves state from 1 to 2, then from 2 to 3 by handing control to the handler, saving
 * each step to the database. Dismissing the dialog clears the images and releases the loaded
 * bitmaps.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;

public class TrainingEventIntroScreen implements View.OnClickListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	private Dialog dialog = null;
	private View view = null;
	private Button closeButton = null;
	private Button nextButton = null;
	private TextView tutorialText = null;
	private TextView tutorialStep = null;
	private TextView eventName = null;
	private TextView limitedTimeText = null;
	private TextView timeRemaining = null;
	private TextView eventDescription = null;
	private TextView femaleFish = null;
	private TextView maleFish = null;
	private ImageView femaleFishImageView = null;
	private ImageView maleFishImageView = null;
	private ProgressBar femaleFishPb = null;
	private ProgressBar maleFishPb = null;
	private RelativeLayout femaleFishBox = null;
	private RelativeLayout maleFishBox = null;
	private Bitmap femaleFishBitmap = null;
	private Bitmap maleFishBitmap = null;
	private Bitmap boxBitmap = null;
	/**
	 * Tutorial step this screen is on; only 1 and 2 change the screen here, and the counter is
	 * shown out of 11 steps.
	 */
	private int state = 1;
	private StoreVirtualItem femaleParent = null;
	private StoreVirtualItem maleParent = null;
	/**
	 * Read once in the constructor, so show() displays the value captured at construction, not a
	 * fresh one.
	 */
	private String timeRemainingText = null;
	
	public TrainingEventIntroScreen(int state)
	{
		// If the inflater or the inflated view is null, every field stays null and show() does
		// nothing, because it checks view first.
		LayoutInflater inflater = (LayoutInflater)BaseActivity.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		this.state = state; 
        if (inflater != null)
        {
            view = inflater.inflate( R.layout.trainingevent_intro, ( ViewGroup )TapFishActivity.getActivity().findViewById( R.layout.game ) );
            if (view != null)
            {
            	tutorialText = (TextView)view.findViewById(R.id.trainingEventTutorial);
            	tutorialStep = (TextView)view.findViewById(R.id.trainingEventTutorialInfo);
            	eventName = (TextView)view.findViewById(R.id.trainingEventTitle);
            	limitedTimeText = (TextView)view.findViewById(R.id.trainingEventLimitedTime);
            	timeRemaining = (TextView)view.findViewById(R.id.trainingEventRemainingTime);
            	eventDescription = (TextView)view.findViewById(R.id.trainingEventWelcomeText);
            	maleFish = (TextView)view.findViewById(R.id.trainingEventMaleFishText);
            	femaleFish = (TextView)view.findViewById(R.id.trainingEventFemaleFishText);
            	closeButton = (Button)view.findViewById(R.id.trainingEventMainCloseButton);
            	nextButton = (Button)view.findViewById(R.id.trainingEventNextButton);
            	femaleFishImageView = (ImageView)view.findViewById(R.id.trainingEventFemaleFish);
            	maleFishImageView = (ImageView)view.findViewById(R.id.trainingEventMaleFish);
            	femaleFishBox = (RelativeLayout)view.findViewById(R.id.trainingEventFemaleParentBox);
            	maleFishBox = (RelativeLayout)view.findViewById(R.id.trainingEventMaleParentBox);
            	femaleFishPb = (ProgressBar)view.findViewById(R.id.progressBar2);
            	maleFishPb = (ProgressBar)view.findViewById(R.id.progressBar1);

            	closeButton.setOnClickListener(this);
            	nextButton.setOnClickListener(this);
            	new GameUIManager().setTypeFace(tutorialText);
            	new GameUIManager().setTypeFace(tutorialStep);
            	new GameUIManager().setTypeFace(eventName);
            	new GameUIManager().setTypeFace(limitedTimeText);
            	new GameUIManager().setTypeFace(timeRemaining);
            	new GameUIManager().setTypeFace(eventDescription);
            	new GameUIManager().setTypeFace(femaleFish);
            	new GameUIManager().setTypeFace(maleFish);
            	new GameUIManager().setTypeFace(nextButton);
            	
            	// Clears both box backgrounds and both thumbnails before anything is loaded; the
            	// three bitmap fields have not been assigned yet at this point.
            	femaleFishBox.setBackgroundDrawable(null);
            	maleFishBox.setBackgroundDrawable(null);
                TextureManager.getInstance().unRegisterBitmap(boxBitmap);
            	femaleFishImageView.setImageBitmap(null);
                TextureManager.getInstance().unRegisterBitmap(femaleFishBitmap);
            	maleFishImageView.setImageBitmap(null);
                TextureManager.getInstance().unRegisterBitmap(maleFishBitmap);
            	
            	// Parent items and the time text are read only when the handler singleton exists;
            	// without it both parents stay null and show() skips both parent slots.
            	if(TFTrainingEventHandler.getInstance() != null)
            	{
            		maleParent = TFTrainingEventHandler.getInstance().getParentX();
            		femaleParent = TFTrainingEventHandler.getInstance().getParentY();
            		timeRemainingText = TFTrainingEventHandler.getInstance().getEventRemainingTime();
            	}
            	ViewFactory.getInstance().scaleView(view);
            	// Key and dismiss callbacks go to this object, so back, menu and search presses
            	// are swallowed and dismissal frees the bitmaps.
            	dialog = new Dialog( BaseActivity.getContext(), R.style.Transparent );
                dialog.setContentView( view);
                dialog.setOnKeyListener( this );
                dialog.setOnDismissListener( this );
            }
        }
	}
	
	/**
	 * Enables or disables both buttons together; onClick disables them first to block repeat taps,
	 * and every path re-enables them, the close path through onDismiss.
	 */
	private void actionOnUI(boolean isEnabled)
	{
		closeButton.setEnabled(isEnabled);
		nextButton.setEnabled(isEnabled);
	}
	
	/**
	 * Loads the thumbnail at thumbnailPath + "/thumb.png", rotated when isFlip is set. If the
	 * bitmap is missing or recycled, the image view is left untouched. The loaded bitmap is kept
	 * in the field matching the image view, so onDismiss can release it.
	 */
	private void setImageBitmap(StoreVirtualItem storeVirtualItem, Bitmap bitmap, ImageView imageView ,ProgressBar progressBar,boolean isFlip)
	{
		// The path is built from the item's thumbnail folder, e.g. a folder "fish/a" gives
		// "fish/a/thumb.png"; the bitmap argument is replaced, so the result reaches the rest of
		// the class only through the field assignment below.
		bitmap = TextureManager.getInstance().getBitmap( (storeVirtualItem.getThumbnailPath() + "/thumb.png"));
		
		if(isFlip)
		{
			// Once rotateBitmap returns, the bitmap loaded from the path is unregistered, leaving
			// the returned one as the bitmap that is kept.
			Bitmap thumb = bitmap;
			bitmap = TapFishUtil.rotateBitmap(bitmap);
			TextureManager.getInstance().unRegisterBitmap(thumb);
		}
		
		// The field is chosen by identity of the image view, so any view other than the male one
		// fills the female field.
		if (imageView == maleFishImageView)
			maleFishBitmap = bitmap;
		else
			femaleFishBitmap = bitmap;
		
		if ( (imageView != null) && (bitmap != null) && (!bitmap.isRecycled()) )
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
	}
	
	/**
	 * Advances one step per next tap. From 1 it logs progress "1", moves to 2, sets the counter to
	 * "Step: 2/11", swaps in message 2 and persists 2. From 2 it logs "2", persists 3 and passes
	 * this screen to the handler, which runs step three onward. Any other state does nothing.
	 */
	private void setState()
	{
		if(state == 1)
		{
			TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(Byte.toString((byte)1));
			state = 2;
			tutorialStep.setText("Step: " + state + "/" + 11);
			eventDescription.setText(GapiConfig.getInstance().getMsgById("training_event_intro_message_2"));
			TFTrainingEventHandler.getInstance().setTutotialStateWithDB(state);
		}
		else if(state == 2)
		{
			TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(Byte.toString((byte)2));
			state = 3;
			TFTrainingEventHandler.getInstance().setTutotialStateWithDB(state);
			TFTrainingEventHandler.getInstance().showTutorialStepThreeOnwards(this);
		}
	}
	
	/**
	 * Re-enables the game operations that show() disabled, then cancels the dialog, which leads to
	 * onDismiss.
	 */
	public void hide()
	{
		TapFishActivity.getActivity().EnableAllOperations();
		dialog.cancel();
	}

	@Override
	public void onClick(View v) {
		actionOnUI(false);
		switch ( v.getId() )
        {
	        case R.id.trainingEventMainCloseButton:
	        	hide();
	        	TapFishActivity.getActivity().EnableAllOperations();
	        	break;
	        	
	        case R.id.trainingEventNextButton:
	        	actionOnUI(true);
	        	setState();
	        	break;
	
	        default:
	        	actionOnUI(true);
	        	break;
        }
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		actionOnUI(true);
		femaleFishBox.setBackgroundDrawable(null);
    	maleFishBox.setBackgroundDrawable(null);
        TextureManager.getInstance().releaseCachedResource("breedingevent_box");
    	boxBitmap = null;
    	femaleFishImageView.setImageBitmap(null);
        TextureManager.getInstance().unRegisterBitmap(femaleFishBitmap);
    	femaleFishBitmap = null;
    	maleFishImageView.setImageBitmap(null);
        TextureManager.getInstance().unRegisterBitmap(maleFishBitmap);
    	femaleFishBitmap = null;
	}

	// Swallow back, menu and search keys while the dialog is open
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH) )
        {
            return true;
        }
        return false;
	}
	
	/**
	 * Requests garbage collection before loading bitmaps, then, only if inflation succeeded,
	 * blocks game operations and fills the dialog; the step text shows state out of 11, e.g. state
	 * 2 gives "Step: 2/11".
	 */
	public void show(){
		System.gc();
		if (view != null)
	    {
			TapFishActivity.getActivity().DisableAllOperations();
			actionOnUI(true);
			eventName.setText(TFTrainingEventHandler.getInstance().getEventName());
			limitedTimeText.setText("");
			
			// A blank remaining-time string becomes "less than a minute", so the label reads "less
			// than a minute remaining"; timeRemainingText must be non-null here, which holds when
			// the handler existed at construction.
			if(timeRemainingText.trim().equals(""))
				timeRemainingText = "less than a minute";
			
			timeRemaining.setText(timeRemainingText + " remaining");
			tutorialStep.setText("Step: " + state + "/" + 11);
			if(state == 1)
			{
				eventDescription.setText(GapiConfig.getInstance().getMsgById("training_event_intro_message_1"));
			}
			else if(state == 2)
			{
				eventDescription.setText(GapiConfig.getInstance().getMsgById("training_event_intro_message_2"));
			}
			
			// Loaded uncached on each show and shared by both parent boxes; onDismiss releases it
			// under the same name.
			boxBitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_box");
			
			if((boxBitmap != null)&&(!boxBitmap.isRecycled()))
			{
				femaleFishBox.setBackgroundDrawable(new BitmapDrawable(boxBitmap));
		    	maleFishBox.setBackgroundDrawable(new BitmapDrawable(boxBitmap));
			}
			
			// Only the male thumbnail is rotated (isFlip true); a null parent leaves its image and
			// name as they were.
			if(maleParent != null)
			{
		    	setImageBitmap( maleParent, maleFishBitmap, maleFishImageView ,maleFishPb,true);
				maleFish.setText(maleParent.getName());
			}
	    	
			if(femaleParent != null){
				setImageBitmap( femaleParent, femaleFishBitmap, femaleFishImageView ,femaleFishPb,false);
				femaleFish.setText(femaleParent.getName());
			}
			dialog.show();
	    }	
	}
}
