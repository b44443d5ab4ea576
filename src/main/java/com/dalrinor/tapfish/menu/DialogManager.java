/*
 * Singleton around one reusable OK/cancel dialog, inflated from dialog_yes and bound to the
 * current BaseActivity context. show fills in the message, title, button labels and visibility,
 * disables game operations and stores the caller's listener. A request made while the dialog is
 * already up is queued instead. A click disables both buttons and forwards to the listener. On
 * dismissal, the listener re-enables the buttons and shows the next queued request. Only when
 * nothing new appears does it re-enable neighbor operations or all operations. PopUpManager's
 * isDialogManagerShowing flag is kept in step on show, hide and dismiss.
 */
package com.dalrinor.tapfish.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DialogNotificationObject;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;
import com.dalrinor.tapfish.tutorial.TutorialController;

import java.util.ArrayList;

public class DialogManager implements View.OnClickListener {
	private static DialogManager dialogManager = null;
	private Dialog dialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	public TextView message = null;
	private TextView messageBold = null;
	public Button okButton = null;
	public Button cancelButton = null;
	public Button close = null;
	/**
	 * Both flags are reset by each show and set by the matching click, and they stay set after the
	 * dialog closes.
	 */
	public boolean isOkPressed = false;
	public boolean isCancelPressed = false;
	
	private DialogNotificationListener dialogNotification = null ;
	/**
	 * Pending show requests in arrival order; each dismissal takes only the head.
	 */
	private ArrayList<DialogNotificationObject> notificationsList = null ;
	
	private DialogManager() {
		notificationsList = new ArrayList<DialogNotificationObject>();
		
		layoutInflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(BaseActivity.getContext().LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.dialog_yes, null);
		dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		dialog.setContentView(view);
		dialog.setOnDismissListener(dismissListener);

		okButton = (Button) dialog.findViewById(R.id.OkButton);
		cancelButton = (Button) dialog.findViewById(R.id.CancelButton);
		close = (Button) dialog.findViewById(R.id.dialog_yes_closeBtn);
		message = (TextView) dialog.findViewById(R.id.MessageText);
		messageBold = (TextView) dialog.findViewById(R.id.MessageBold);
		if (message != null) {
			message.setText("");
		}
		if(messageBold != null) {
			messageBold.setText("");
		}
		
		if (close != null) {
			close.setOnClickListener(this);
		}
		
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}
		// The title uses size 18 and the body size 16.
		GameUIManager ui = new GameUIManager();
		ui.setTypeFace(messageBold, 18);
		ui.setTypeFace(message, 16);
		ui.setStandardButton(okButton, R.layout.button_pressed);
		ui.setStandardButton(cancelButton, R.layout.button_pressed);
		
	}

	public static DialogManager getInstance() {
		// recreate the dialog when the current activity has changed
		if (dialogManager == null ||
			((ContextWrapper) dialogManager.dialog.getContext()).getBaseContext() != BaseActivity.getContext()) {
			dialogManager = new DialogManager();
		}
		return dialogManager;
	}
	
	public TextView getMessage() {
		return message;
	}

	public void hide() {
		if (dialog != null) {
			// Android's cancel also dismisses, so dismissListener runs as well and repeats the
			// re-enabling logic below.
			dialog.cancel();
		}
		if (!TutorialController.getInstance().isTutorialComplete()) {
			TutorialController.getInstance().fishBubbleMessage();
		}
		// Cleared unconditionally here; the dismiss listener recomputes the flag afterwards.
		PopUpManager.getInstance().isDialogManagerShowing = false;
		if(!PopUpManager.getInstance().isWelocmePopShowing && 
				TapFishActivity.getActivity() != null && !PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
			TapFishActivity.getActivity().EnableAllOperations();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void onClick(View v) {

		int buttonId = 0;
		// A view that is not a Button leaves buttonId at 0, which matches no case, so only the
		// disabling below takes effect.
		if (v instanceof Button) {
			buttonId = ((Button) v).getId();
		}
		// Both buttons stay disabled until dismissListener re-enables them, which blocks repeat
		// taps. The dialog itself is not closed here.
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		switch (buttonId) {
		case R.id.OkButton:
			isOkPressed = true;
			if(dialogNotification != null) {
				dialogNotification.onOk();
			}
			
			break;
		case R.id.CancelButton:
			isCancelPressed = true;
			if(dialogNotification != null) {
				dialogNotification.onCancel();
			}
			
			break;
		case R.id.dialog_yes_closeBtn:
			if(dialogNotification != null) {
				dialogNotification.onClose();
			}
			break;
		}
	}

	public void onDestroy() 
	{
		try 
		{
			// The static field is cleared first, so the next getInstance builds a fresh dialog
			// even if cancelling below throws.
			dialogManager = null;

			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}

			dialog = null;
			
		} catch (Exception e) {
			GapiLog.e("DialogManager", e);
		}
	}

	public boolean getisDialogShowing() 
	{
		return dialog != null ? dialog.isShowing() : false;
	}
	
	public void show(String msg, String title, String okButtonText, String cancelButtonText,
			boolean showOk, boolean showCancel, DialogNotificationListener listener) {
		// The context must be an Activity. A request made while the context is null or the
		// activity is finishing is dropped, not queued.
		if (BaseActivity.getContext() != null &&
				!((Activity) BaseActivity.getContext()).isFinishing()) {
			if (dialog != null && !dialog.isShowing()) {
				// The close button is hidden on every show, so showCloseBtn only works after show.
				close.setVisibility(View.GONE);
				if (BaseActivity.getContext() instanceof TapFishActivity) {
					TapFishActivity.getActivity().DisableAllOperations();
				}

				message.setGravity(Gravity.CENTER_HORIZONTAL);
				isOkPressed = false;
				isCancelPressed = false;
				message.setText(msg);
				if (title != null && !title.equalsIgnoreCase("")) {
					messageBold.setVisibility(View.VISIBLE);
					messageBold.setText(title);
					messageBold.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					messageBold.setVisibility(View.GONE);
				}
				// A null or empty label falls back to "Ok" or "Cancel".
				if (okButtonText != null && !okButtonText.equalsIgnoreCase("")) {
					okButton.setText(okButtonText);
				} else {
					okButton.setText("Ok");
				}
				if (cancelButtonText != null && !cancelButtonText.equalsIgnoreCase("")) {
					cancelButton.setText(cancelButtonText);
				} else {
					cancelButton.setText("Cancel");
				}

				if (showCancel == false){
					cancelButton.setVisibility(View.GONE);
				} else {
					cancelButton.setVisibility(View.VISIBLE);
				}

				if (showOk == false) {
					okButton.setVisibility(View.GONE);
				} else {
					okButton.setVisibility(View.VISIBLE);
				}

				// The previous listener is replaced here. Because dismissal notifies before
				// showing the next queued request, each listener still receives its own onDismiss.
				dialogNotification = listener;

				dialog.show();
				PopUpManager.getInstance().isDialogManagerShowing = true;
			}
			else {
				// queue the request until the current dialog is dismissed
				notificationsList.add(new DialogNotificationObject(
						msg, title, okButtonText, cancelButtonText, showOk,
						showCancel, listener));
			}
		}
	}
	public void showCloseBtn() {
		if (close != null) {
			close.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This field initializer runs before the constructor body, so the listener is already set when
	 * the constructor registers it.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// This runs after the dismissal, so a dialog shown again in between keeps the flag.
			PopUpManager.getInstance().isDialogManagerShowing = isShowing();
			okButton.setEnabled(true);
			cancelButton.setEnabled(true);
			
			if(dialogNotification != null) {
				// Notifies the listener of the dialog that just closed, before any queued request
				// replaces it.
				dialogNotification.onDismiss();
			}
			
			if(notificationsList != null && notificationsList.size() > 0){
				DialogNotificationObject object = notificationsList.get(0);
				notificationsList.remove(0);
				// The dialog is no longer showing here, so the request displays at once rather
				// than being queued again. If show drops it because the activity is finishing,
				// control falls through to the re-enabling below.
				show(object.message, object.title, object.okBtnText, object.cancelBtnText, 
						object.showOkBtn, object.showCancelBtn, object.dialogNotification);
				if (isShowing()) {
					return;
				}
			}
			
			// Mirrors show, which disables operations only when the context is a TapFishActivity.
			if (BaseActivity.getContext() instanceof TapFishActivity) {
				if (SocialManager.getInstance().neighborShowing) {
					SocialManager.getInstance().EnableNeighborOperations();
				} else if (!PopUpManager.getInstance().isWelocmePopShowing 
						&& TapFishActivity.getActivity() != null
								&& !PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
					TapFishActivity.getActivity().EnableAllOperations();
				}
			}
		}
	};
}
