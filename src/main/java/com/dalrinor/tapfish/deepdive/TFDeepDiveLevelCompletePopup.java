/*
 * Builds and shows a modal go-home popup whose speech bubble says the submarine is full. The
 * constructor inflates the layout into a transparent dialog and wires the button. show() fills in
 * the text and the bubble image. The Go Home click ends the dive through the manager and then
 * cancels the dialog. Back, menu and search keys are swallowed, so only that click or
 * cancelPopup() closes it. The dismiss listener then releases the image and nulls the views.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;

public class TFDeepDiveLevelCompletePopup implements OnClickListener, OnKeyListener {	
	
	public Dialog  deepDiveDialog;
	private View view = null;
	private RelativeLayout speechdialog = null;
	private Bitmap speechBubbleBitmap = null;
	private Button goHomeButton = null;
	private ImageView speechBubbleImageView = null;
	private TextView speechBubbleTextView = null;
	private TFDeepDiveManager deepDiveManager = null;
	
	public TFDeepDiveLevelCompletePopup(TFDeepDiveManager manager) {
		deepDiveManager = manager;
		ViewFactory viewFactory = ViewFactory.getInstance();
		deepDiveDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);		
		LayoutInflater li = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(null != li){
			view = li.inflate(R.layout.deepdive_levelcomplete_popup, (ViewGroup)((Activity)BaseActivity.getContext()).findViewById(R.layout.deep_dive_main));
			viewFactory.scaleView(view);
			
			goHomeButton = (Button) view.findViewById(R.id.buttonGoHome);
			speechBubbleImageView = (ImageView)view.findViewById(R.id.speechBubble);
			speechBubbleTextView = (TextView)view.findViewById(R.id.speechBubbleText);
			speechdialog = (RelativeLayout)view.findViewById(R.id.speechdialog);
		
			
			// Font style 0 goes to the speech text; the button's font is set in show() after the
			// dialog appears.
			new GameUIManager().setTypeFace(speechBubbleTextView, 0);
			
			speechBubbleImageView.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(speechBubbleBitmap);		
			
			goHomeButton.setOnClickListener(TFDeepDiveLevelCompletePopup.this);
		}
		deepDiveDialog.setContentView(view);
		deepDiveDialog.setOnKeyListener(this);
		deepDiveDialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * Runs on every close, because cancel() also dismisses the dialog. It re-enables the button,
	 * unregisters the bubble image and nulls the dialog and views, so show() cannot be called
	 * again on this instance.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener(){

		@Override
		public void onDismiss(DialogInterface dialog) {
			System.gc();
			
			actionOnUI(true);			
			
			speechBubbleImageView.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(speechBubbleBitmap);
			
			speechBubbleImageView = null;
			speechBubbleTextView = null;
			deepDiveDialog = null;
			speechBubbleBitmap = null;
			goHomeButton = null;
			view = null;
		}		
	};
	
	private void actionOnUI(boolean enable) {
		
		goHomeButton.setClickable(enable);
	}
	
	public void cancelPopup() {
		if(null != deepDiveDialog) {
			deepDiveDialog.cancel();
		}
	}

	@Override
	public void onClick(View view) {
		// The analytics session is stopped only when the current context is the deep dive
		// activity.
		if(BaseActivity.getContext() instanceof TFDeepDiveActivity){
			ApSalarHandler.stopApSalar(BaseActivity.getContext());
			GapiLog.i("FLURRY", "Stoping in deepDive due to complete dive with activity " + BaseActivity.getContext());
		}
		EventHandler eventHandler = EventHandler.getInstance();
		// The active event is marked as going home only when the running event version is the deep
		// dive one.
		if(eventHandler!=null&&eventHandler.getEventVersion()==FishGameConstants.DeepDiveEventVersion){
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent)eventHandler.getActiveEvent();
			if(deepDiveEvent != null){
				deepDiveEvent.setIsGoingHome(true);
			}
		}
		// The manager stops storing rewards, ends the dive and clears its popup flag, all before
		// the dialog closes.
		deepDiveManager.setDontAddRewardsToDBAnyMore(true);
		deepDiveManager.setDiveComplete();		
		deepDiveManager.setShowPopup(false);
					
		if(null != deepDiveDialog) {
			deepDiveDialog.cancel();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {	
		
		// Returning true consumes these keys so they cannot close the popup; other keys keep their
		// default handling.
		if (((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_MENU))||(KeyEvent.KEYCODE_SEARCH == keyCode)) {
        	return true;
        }
		return false;
	}

	public void show(int backgroundNumber) {
		
		System.gc();
		
		goHomeButton.setText("Go Home");
		
		// -1 puts the speech bubble on the right; any other background number centres it.
		if(backgroundNumber == -1)
			speechdialog.setGravity(Gravity.RIGHT);
		else 
			speechdialog.setGravity(Gravity.CENTER);

		speechBubbleTextView.setText("We can't hold anymore.\nTime to get out of here.");		
		
		speechBubbleBitmap = TextureManager.getInstance().getBitmap("submarinespeechbubble_2");

		// The image is set only when the view exists and the bitmap is present and not recycled;
		// otherwise the bubble stays empty.
		if(null != speechBubbleImageView) {
			if(null != speechBubbleBitmap){
				if(!speechBubbleBitmap.isRecycled())
					speechBubbleImageView.setImageBitmap(speechBubbleBitmap);
			}
		}

		deepDiveDialog.show();
		GameUIManager managerUI = new GameUIManager();
		managerUI.setTypeFace(goHomeButton);
	}
}
