/*
 * Shows the daily-spin result in a custom dialog with three text lines, an optional reward image
 * and OK and Cancel buttons, and reports button presses and dismissal to a
 * DailySpinDialogListener. initDialog inflates the layout and builds the Dialog, and show() fills
 * and displays it, rebuilding it first if hide() has dropped it. hide() clears the buttons and
 * image and releases the dialog, while the dismiss listener notifies the listener and drops the
 * cached views. Each click disables both buttons, and only show() enables them again.
 */
package com.dalrinor.tapfish.popup.DailySpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;

public class DailySpinDialog implements View.OnClickListener {
	
	private TextView congratHeading = null;
	private TextView winningHeading = null;
	private TextView movetotankHeading = null;
	
	private ImageView rewardImage = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private LayoutInflater inflater =null;
	private View view = null;
	private Dialog dialog = null;
	/**
	 * Receives the button and dismiss callbacks; show() replaces it only when it is given a
	 * non-null listener.
	 */
	private DailySpinDialogListener dialogNotification =null;
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Swallow menu, search and back keys while the dialog is open
			if( keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH|| keyCode == KeyEvent.KEYCODE_BACK){
				// Returning true marks these keys as handled, so the Dialog's default Back
				// handling never cancels it; it closes only through the buttons or hide().
				return true;
			}
			return false;
		}
	};
	DialogInterface.OnDismissListener dismisslistner = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			// Ignores a dismissal from an older dialog once show() has built a new one, so the new
			// dialog's views aren't cleared.
			if (DailySpinDialog.this.dialog != null && dialog != DailySpinDialog.this.dialog)
				return;
			// dialogNotification is kept, so a later show() with a null listener still reaches it.
			if(dialogNotification != null)
				dialogNotification.onDismiss();
			congratHeading = null;
            winningHeading = null;
            movetotankHeading = null;
           
            
            rewardImage = null;
            okButton = null;
            cancelButton = null;
            inflater =null;
            view = null;
            

			
		}
		
	};

	
	/**
	 * Returns false when no dialog exists, as after hide().
	 */
	public boolean getisDialogShowing(){
		if(dialog != null)
			return dialog.isShowing();
		return false;
	}
	
	public void hide(){
		if( dialog != null ){
			if(okButton!= null)
				okButton.setText("");
			if(cancelButton!=null)
				cancelButton.setText("");
		  
		    if ( rewardImage != null ) {
		    	// Removes the view's reference to the reward bitmap before the dialog goes away.
		    	rewardImage.setImageBitmap(null);
		    	rewardImage = null;
		    }

			// cancel() also dismisses, which runs dismisslistner and notifies the listener.
			dialog.cancel();
            inflater =null;
            view = null;
            dialog = null;

		}
	}
	
	public void onClick(View v) {

		// Stays 0 for a view that isn't a Button, which falls to the default branch and hides the
		// dialog.
		int buttonId = 0;
		if ( v instanceof Button ) {
			Button b = (Button)v;
			buttonId = b.getId();
		}
		// Both buttons are disabled before dispatch, so repeated taps can't call the listener
		// twice; show() enables them again.
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		switch( buttonId ) {

			case R.id.okButton:
		    dialogNotification.onOk(this);
			break;
			case R.id.cancelButton:
			dialogNotification.onCancel(this);
		    break;
			case R.id.dialog_yes_closeBtn:
		    break;

			default:	
			hide();
			break;
		}
	}
	
	/**
	 * Needs the views from initDialog. The reward image is shown only when showReward is true and
	 * bitmap is non-null, and otherwise it is GONE. Each button's visibility follows its own flag,
	 * whatever its text.
	 */
	public void show(String congratText,String winingText,String movetotankText,String okBtnText,String cancelBtnText,boolean showReward,boolean isOkBtnVisible,boolean isCancelBtnVisible,Bitmap bitmap,DailySpinDialogListener dialogNotification){
		System.gc();
		if(dialog == null)
			initDialog();
		if(dialogNotification!=null)
			this.dialogNotification = dialogNotification;
		
		
		this.congratHeading.setText(congratText);
		this.winningHeading.setText(winingText);
		this.movetotankHeading.setText(movetotankText);
		if(bitmap!=null&&showReward) {
			rewardImage.setImageBitmap(bitmap);
			rewardImage.setVisibility(View.VISIBLE);
		} else 
			rewardImage.setVisibility(View.GONE);
		
		okButton.setVisibility(isOkBtnVisible?View.VISIBLE:View.GONE);
		cancelButton.setVisibility(isCancelBtnVisible?View.VISIBLE:View.GONE);
		okButton.setText(okBtnText);
		cancelButton.setText(cancelBtnText);
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
		
		
		
		this.dialog.show();
	}
	
	/**
	 * Builds the views and the dialog at once; instances come only from getInstance().
	 */
	private DailySpinDialog(){
		
		initDialog();	
	}

	public static void onDestroy() {
 		
			  
	}
	/**
	 * Inflates the layout without a parent, caches the views, applies the game font at sizes 20
	 * and 16, routes both buttons to onClick, and wraps the view in a Transparent-styled Dialog
	 * that carries the key and dismiss listeners.
	 */
	private void initDialog(){
        
        inflater = (LayoutInflater)BaseActivity.getContext().getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
		view = inflater.inflate( R.layout.dailyspindialog, null, false );
		
		congratHeading = (TextView) view.findViewById(R.id.congratHeading);
		winningHeading = (TextView)view.findViewById(R.id.winningHeading);
		movetotankHeading = (TextView) view.findViewById(R.id.movetotank);
		
		rewardImage = (ImageView) view.findViewById(R.id.rewardImage);
		okButton = (Button) view.findViewById(R.id.okButton);
		cancelButton = (Button) view.findViewById(R.id.cancelButton);
		
		congratHeading.setTypeface(new GameUIManager().getFontTypeFace());
		congratHeading.setTextSize(20f);
		winningHeading.setTypeface(new GameUIManager().getFontTypeFace());
		winningHeading.setTextSize(16f);
		movetotankHeading.setTypeface(new GameUIManager().getFontTypeFace());
		movetotankHeading.setTextSize(16f);
		new GameUIManager().setStandardButton(cancelButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(okButton, R.layout.button_pressed);
        
		okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
       
		
        dialog = new Dialog( BaseActivity.getContext() , R.style.Transparent);
        dialog.setContentView(view);
        dialog.setOnKeyListener(onKeyListener);
		dialog.setOnDismissListener(dismisslistner);
	}
	/**
	 * Returns a new dialog on every call; no instance is shared.
	 */
	public static DailySpinDialog getInstance(){
		return new DailySpinDialog();
	}
	
	

}
