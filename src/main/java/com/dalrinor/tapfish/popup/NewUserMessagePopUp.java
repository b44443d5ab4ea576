/*
 * Shows a server-supplied news message in a transparent dialog with up to three action rows,
 * reading its text and button data from StoreController's userMessageModel. The constructor
 * inflates the layout, wires this class as click and key listener, sets fonts and scaling and
 * builds the dialog; show() then fills the text, picks which rows are visible and posts the dialog
 * to the main thread. A row's GO button navigates only when TapFishUtil allows that index, while
 * the close button and Back just dismiss and log. Dismissal clears every view reference and
 * removes the popup from PopUpManager, so an instance cannot be shown again after it is dismissed.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.model.UserMessageButtonModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.popup.store.StoreController;

/**
 * Acts as its own click listener for all four buttons and as the dialog's key listener, so both
 * dispatch on view id or key code.
 */
public class NewUserMessagePopUp extends TapFishPopUp implements View.OnClickListener, DialogInterface.OnKeyListener {

	private TextView messageText = null;
	private RelativeLayout messageMainUI = null;
	private TextView firstEventTextView = null;
	private TextView secondEventTextView = null;
	private TextView thirdEventTextView = null;
	private TextView mainTitleTextView = null;

	private Button button1 = null;
	private Button button2 = null;
	private Button button3 = null;
	private Button closeButton = null;

	private RelativeLayout mainButtonLayout = null;
	private RelativeLayout buttonLayout1 = null;
	private RelativeLayout buttonLayout2 = null;
	private RelativeLayout buttonLayout3 = null;
	
	private View view = null;
	/**
	 * Set to null by the dismiss listener, which is how later callbacks tell that the popup is
	 * gone.
	 */
	private Dialog newUserMessageDialog = null;

	public NewUserMessagePopUp() {
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the dialog becomes the view's container through
		// setContentView below.
		view = inflater.inflate(R.layout.new_user_message, null);
		messageText = (TextView) view.findViewById(R.id.newUserMessageText);
		button1 = (Button) view.findViewById(R.id.Button1);
		firstEventTextView = (TextView) view.findViewById(R.id.TextView1);
		button2 = (Button) view.findViewById(R.id.Button2);
		secondEventTextView = (TextView) view.findViewById(R.id.TextView2);
		button3 = (Button) view.findViewById(R.id.Button3);
		thirdEventTextView = (TextView) view.findViewById(R.id.TextView3);
		mainTitleTextView = (TextView) view.findViewById(R.id.newsMessageTitle);
		mainButtonLayout = (RelativeLayout) view.findViewById(R.id.mainButtonRelativeLayout);
		buttonLayout1 = (RelativeLayout) view.findViewById(R.id.buttonRelativeLayout1);
		buttonLayout2 = (RelativeLayout) view.findViewById(R.id.buttonRelativeLayout2);
		buttonLayout3 = (RelativeLayout) view.findViewById(R.id.buttonRelativeLayout3);
		messageMainUI = (RelativeLayout) view.findViewById(R.id.mainMessageUI);
		closeButton = (Button) view.findViewById(R.id.new_user_message_closeBtn);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		new GameUIManager().setTypeGoButtonFace(button1, Typeface.NORMAL);
		new GameUIManager().setTypeGoButtonFace(button2, Typeface.NORMAL);
		new GameUIManager().setTypeGoButtonFace(button3, Typeface.NORMAL);
		new GameUIManager().setTypeFace(messageText, Typeface.NORMAL);
		new GameUIManager().setTypeFace(firstEventTextView, Typeface.NORMAL);
		new GameUIManager().setTypeFace(secondEventTextView, Typeface.NORMAL);
		new GameUIManager().setTypeFace(thirdEventTextView, Typeface.NORMAL);
		new GameUIManager().setTypeFace(mainTitleTextView, Typeface.NORMAL);

		// Scaling runs on the whole inflated tree before it is placed in the dialog.
		ViewFactory.getInstance().scaleView(view);

		newUserMessageDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		newUserMessageDialog.setContentView(view);
		// The listener is a field initializer, and Java runs those before the constructor body, so
		// it is already non-null here.
		newUserMessageDialog.setOnDismissListener(dismissListener);
		newUserMessageDialog.setOnKeyListener(this);
	}

	@Override
	public void hide() {
		// Dismissing sets off dismissListener, which also clears all fields, so nothing here
		// should touch views afterwards.
		newUserMessageDialog.dismiss();
		// Logging close button Pressed event of new user message.
		FlurryHandler.logFlurryEventUserMessageCloseButtonPressed();
	}

	@Override
	public void onClick(View vw) {
		// Clicks that arrive after dismissal find a null dialog and are ignored.
		if (vw == null || newUserMessageDialog == null)
			return;
		switch (vw.getId()) {
		case R.id.new_user_message_closeBtn:
			if (newUserMessageDialog != null)
				hide();
			break;

		case R.id.Button1:
			// The button is disabled before the check, so if the redirect is refused it stays
			// unclickable for as long as this popup lives.
			button1.setClickable(false);
			//Setting the index 0 since this is the one first button
			if(TapFishUtil.canRedirectToUserMessage(0)){
				// Dismissal comes before navigation so the cleanup and map removal run, and the
				// navigation UI is not stacked under this dialog.
				newUserMessageDialog.dismiss();
				// Logging GO button Pressed event of new user message(Button1 id selected).
				FlurryHandler.logFlurryEventUserMessageGoButtonPressed(0);
				TapFishUtil.showUserMessageNavigationUI(0);
			}
			break;

		case R.id.Button2:
			button2.setClickable(false);
			//Setting the index 1 since this is the second button
			if(TapFishUtil.canRedirectToUserMessage(1)){
				newUserMessageDialog.dismiss();
				// Logging GO button Pressed event of new user message(Button2 id selected).
				FlurryHandler.logFlurryEventUserMessageGoButtonPressed(1);
				TapFishUtil.showUserMessageNavigationUI(1);
			}
			break;

		case R.id.Button3:
			button3.setClickable(false);
			//Setting the index 2 since this is the third button
			if(TapFishUtil.canRedirectToUserMessage(2)){
				newUserMessageDialog.dismiss();
				// Logging GO button Pressed event of new user message(Button3 id selected).
				FlurryHandler.logFlurryEventUserMessageGoButtonPressed(2);
				TapFishUtil.showUserMessageNavigationUI(2);
			}
			break;

		default:
			break;
		}
	}

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Runs for every way the dialog closes, whether close button, Back or a GO button.
			TapFishUtil.storeUserMessageHashInPref();
			TapFishActivity.getActivity().checkMenuButtonToGlow();
			// Dropping the view references lets the inflated layout be freed; none of these fields
			// is ever reassigned.
			messageText = null;
			messageMainUI = null;
			firstEventTextView = null;
			secondEventTextView = null;
			thirdEventTextView = null;
			button1 = null;
			button2 = null;
			button3 = null;
			closeButton = null;
			mainButtonLayout = null;
			buttonLayout1 = null;
			buttonLayout2 = null;
			buttonLayout3 = null;
			view = null;
			newUserMessageDialog = null;
			// Removes this popup's entry so the manager no longer holds this spent instance.
			PopUpManager.getInstance().removeFromMap(NewUserMessagePopUp.class);
			
		}
	};

	/**
	 * A button is usable only when its model exists, neither catId nor itemId is -1 and its store
	 * name is non-empty; for example catId 4 with itemId -1 gives false, so that row stays hidden.
	 */
	private boolean checkButtonDataOk(int index) {

		UserMessageButtonModel buttonJSONModel = StoreController.getInstance().userMessageModel.getButtonAt(index);
		if (buttonJSONModel == null)
			return false;
		boolean dataOk = true;
		dataOk = (buttonJSONModel.getCatId() != -1);
		dataOk = dataOk && (buttonJSONModel.getItemId() != -1);
		if (buttonJSONModel.getStoreName() == null)
			dataOk = false;
		dataOk = dataOk && (!(buttonJSONModel.getStoreName().equalsIgnoreCase("")));

		return dataOk;
	}

	@Override
	public void show() {
		System.gc();
		messageText.setText(StoreController.getInstance().userMessageModel.getMessage());
		
		messageText.bringToFront();
		// will read json model here, based on the number of buttons enable/disable all the views of the popup
		// and set text for the buttons if required.
		mainButtonLayout.setVisibility(View.GONE);
		buttonLayout1.setVisibility(View.GONE);
		buttonLayout2.setVisibility(View.GONE);
		buttonLayout3.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutparam = null;
		// For example, two buttons where the second has itemId -1 show the button area with only
		// row 1 and its text, and row 2 stays gone.
		switch (StoreController.getInstance().userMessageModel.numberOfButtons()) {
		case 0:
			// With no buttons, the message area is widened to fill its parent, since there is no
			// button column beside it.
			layoutparam = (RelativeLayout.LayoutParams) messageMainUI.getLayoutParams();
			layoutparam.width = RelativeLayout.LayoutParams.FILL_PARENT;
			messageMainUI.setLayoutParams(layoutparam);
			mainButtonLayout.setVisibility(View.GONE);

			break;

		case 1:
			mainButtonLayout.setVisibility(View.VISIBLE);
			if (checkButtonDataOk(0)) {
				firstEventTextView.setText(StoreController.getInstance().userMessageModel.getButtonAt(0).getMessage());
				buttonLayout1.setVisibility(View.VISIBLE);
			}
			buttonLayout2.setVisibility(View.GONE);
			buttonLayout3.setVisibility(View.GONE);
			break;

		case 2:
			mainButtonLayout.setVisibility(View.VISIBLE);
			if (checkButtonDataOk(0)) {
				firstEventTextView.setText(StoreController.getInstance().userMessageModel.getButtonAt(0).getMessage());
				buttonLayout1.setVisibility(View.VISIBLE);
			}
			if (checkButtonDataOk(1)) {
				secondEventTextView.setText(StoreController.getInstance().userMessageModel.getButtonAt(1).getMessage());
				buttonLayout2.setVisibility(View.VISIBLE);
			}
			buttonLayout3.setVisibility(View.GONE);
			break;

		case 3:
			mainButtonLayout.setVisibility(View.VISIBLE);
			if (checkButtonDataOk(0)) {
				buttonLayout1.setVisibility(View.VISIBLE);
				firstEventTextView.setText(StoreController.getInstance().userMessageModel.getButtonAt(0).getMessage());
			}
			if (checkButtonDataOk(1)) {
				buttonLayout2.setVisibility(View.VISIBLE);
				secondEventTextView.setText(StoreController.getInstance().userMessageModel.getButtonAt(1).getMessage());
			}
			if (checkButtonDataOk(2)) {
				buttonLayout3.setVisibility(View.VISIBLE);
				thirdEventTextView.setText(StoreController.getInstance().userMessageModel.getButtonAt(2).getMessage());
			}
			break;

		// Counts above three return here without ever showing the dialog.
		default:
			return;
		}
		// Showing is posted to the main looper so the dialog appears on the UI thread; the
		// runnable checks for null because a dismissal may have cleared the dialog before it runs.
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if(newUserMessageDialog != null)
					newUserMessageDialog.show();
			}
		};
		
		mHandler.post(mRunnable);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		boolean bReturn = false;
		// Process for 'Back' pressing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Dismissing through the interface sets off the same cleanup as hide(), and the close
			// event is logged just as hide() logs it.
			dialog.dismiss();
			// Logging close button Pressed event of new user message(Back button pressed from android).
			FlurryHandler.logFlurryEventUserMessageCloseButtonPressed();
			bReturn = true;
		}
		return bReturn;
	}

}
