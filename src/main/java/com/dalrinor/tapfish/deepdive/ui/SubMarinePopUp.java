/*
 * Shows a confirmation dialog for the submarine and acts on the answer. The constructor inflates
 * submarine_pop_up, styles its buttons and texts and wraps it in a transparent Dialog;
 * showConfirmationPopUp then displays it. Yes closes the dialog and the deep dive talking popups,
 * then starts submarine.downloadItems with the ticket count given at construction. No and the back
 * key close it and give the submarine back its tap and idle animation.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;
import com.dalrinor.tapfish.popup.FishPopup;

public class SubMarinePopUp 
{

	private View view = null;
	private LayoutInflater layoutInflater = null;

	private Dialog confirmationDialog = null;
	private Button yesButton = null;
	private Button noButton = null;		
	private TextView messageText = null;		
	private TextView titleText =null;
	private TFSubMarineSprite submarine;

	/**
	 * Passed unchanged to downloadItems when Yes is pressed.
	 */
	private int ticketCount=0;	

	public SubMarinePopUp(TFSubMarineSprite subMarineDownload, int aTicketCount)
	{
		submarine=subMarineDownload;
		ticketCount=aTicketCount;


		layoutInflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(
				R.layout.submarine_pop_up,
				(ViewGroup) ((Activity) BaseActivity.getContext())
				.findViewById(R.layout.tapfishgame));

		yesButton = (Button)view.findViewById(R.id.yesButton);
		noButton = (Button)view.findViewById(R.id.noButton);
		messageText = (TextView)view.findViewById(R.id.reviveFish_text);
		titleText = (TextView)view.findViewById(R.id.headingText);			

		// The listener fields are set by their field initializers, which run before this
		// constructor body, so they are not null here.
		yesButton.setOnClickListener(yesButtonClickListener);
		noButton.setOnClickListener(noButtonClickListener);

		new GameUIManager().setStandardButton(yesButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(noButton, R.layout.button_pressed);
		new GameUIManager().setTypeFace(messageText,Typeface.NORMAL);
		new GameUIManager().setTypeFace(titleText,Typeface.NORMAL);


		confirmationDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		confirmationDialog.setContentView(view);
		confirmationDialog.setOnKeyListener(onKeyListener);


	}
	/**
	 * Cancelling leaves the Dialog and its content in place, so showConfirmationPopUp can display
	 * the same dialog again; only the view field is cleared.
	 */
	public void hideConfirmationDialog()
	{
		confirmationDialog.cancel();

		view = null;
	}
	
	
	public void showConfirmationPopUp()
	{		
		confirmationDialog.show();			
	}

	OnClickListener yesButtonClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{		
			SubMarinePopUp.this.hideConfirmationDialog();
			// The stopApSalar call and its log run only when the current context is a
			// TapFishActivity.
			if (BaseActivity.getContext() instanceof TapFishActivity) 
			{
				ApSalarHandler.stopApSalar(BaseActivity.getContext());
				GapiLog.i("FLURRY", "stoping in tf with activity " + BaseActivity.getContext());
			}
			PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
			PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
			if(PopUpManager.getInstance().isFishPopupShowing)
			{
				FishPopup.getInstance().hide();
			}
		
			// The download is the last step, after every popup above is hidden.
			if(submarine!=null)
				submarine.downloadItems(ticketCount);

		}
	};

	OnClickListener noButtonClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
			PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
			SubMarinePopUp.this.hideConfirmationDialog();
			submarine.setTappable(true);
			submarine.randomAnimation();
			// Touch on the clam layer is turned back on if the current tank has one and it is
			// disabled; the Yes path leaves it as is.
			if(TankManager.getInstance().getCurrentTank().getClamLayer()!=null)
			{
				if(!TankManager.getInstance().getCurrentTank().getClamLayer().isTouchEnabled())
					TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);

			}

		}
	};

	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Acting only on ACTION_DOWN keeps one back press from running this twice. Returning
			// true for every key consumes it, so the dialog's own back handling does not cancel it
			// a second time.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				SubMarinePopUp.this.hideConfirmationDialog();
				submarine.setTappable(true);
				submarine.randomAnimation();

			}
			return true;
		}
	};
}
