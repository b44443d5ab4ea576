/*
 * Inflates the tfaward_alert layout into a dialog and fills the title, message, description, image
 * and two buttons from the arguments. Any text, image or button that is empty or flagged off is
 * hidden. The Dialog lives in a static field, so show first cancels a dialog still showing, and
 * hide on any instance cancels the current one. Button taps call the listener's onOk or onCancel
 * without closing the dialog. Any close, including through hide, calls onDismiss.
 */
package com.dalrinor.tapfish.breedingevent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;

/**
 * Alert with a title, a message, a sub message, an image and up to two buttons, used for awards.
 * One dialog is shared by all instances, so any instance can hide the one showing.
 */
public class TFAwardAlertDialog {

	private static Dialog dialog = null;

	public void show(String title, String message, String subMessage, String okText, boolean showOk,
			String cancelText, boolean showCancel, Bitmap image, boolean showImage, final DialogNotificationListener listener) {
		// Cancelling the previous dialog runs its dismiss listener, so the earlier caller still
		// gets onDismiss.
		hide();
		View view = LayoutInflater.from(BaseActivity.getContext()).inflate(R.layout.tfaward_alert, null);
		dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		dialog.setContentView(view);
		// The back key and outside taps do not close it; it closes only through cancel or dismiss.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				// Both buttons share this listener, so any tap not on okButton counts as cancel.
				if (v.getId() == R.id.okButton) {
					listener.onOk();
				} else {
					listener.onCancel();
				}
			}
		};

		setText(view, R.id.titleText, title);
		setText(view, R.id.messageText, message);
		setText(view, R.id.descriptionText, subMessage);
		ImageView imageView = (ImageView) view.findViewById(R.id.rewardImage);
		imageView.setImageBitmap(image);
		// The image shows only when showImage is set and the bitmap is not null.
		imageView.setVisibility(showImage && image != null ? View.VISIBLE : View.GONE);

		GameUIManager ui = new GameUIManager();
		Button okButton = (Button) view.findViewById(R.id.okButton);
		okButton.setText(okText);
		okButton.setVisibility(showOk ? View.VISIBLE : View.GONE);
		okButton.setOnClickListener(buttonListener);
		ui.setStandardButton(okButton, R.layout.button_pressed);
		Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
		cancelButton.setText(cancelText);
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancelButton.setOnClickListener(buttonListener);
		ui.setStandardButton(cancelButton, R.layout.button_pressed);

		dialog.show();
	}

	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	private void setText(View view, int id, String text) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(text);
		// A null or empty text hides its view, so the layout closes the gap.
		textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
