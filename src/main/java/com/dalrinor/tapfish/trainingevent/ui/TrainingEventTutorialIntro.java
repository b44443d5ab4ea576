/*
 * Shows a modal dialog that introduces the training methods during the tutorial. The constructor
 * inflates the layout, applies the game typeface and builds the dialog. show stores the listener
 * and displays it. OK closes the dialog and then calls onOk. Back, menu and search keys are
 * swallowed, so OK is the only way out, and the OK button is disabled while a click is handled.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;

public class TrainingEventTutorialIntro implements View.OnClickListener,
		DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	private Dialog dialog = null;
	private View view = null;
	private DialogNotificationListener dialogListener = null;
	private Button okButton = null;
	private TextView hireAProText = null;
	private TextView guaranteeText = null;
	private TextView selfTrainingText = null;
	private TextView orText = null;
	private TextView proTrainingText = null;

	/**
	 * If the inflater or inflated view is null, no dialog is built and show does nothing.
	 */
	public TrainingEventTutorialIntro() {

		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {

			view = inflater.inflate(
					R.layout.trainingevent_trainingmethod_intro,
					(ViewGroup) TapFishActivity.getActivity().findViewById(
							R.layout.game));

			if (view != null) {
				hireAProText = (TextView) view.findViewById(R.id.hireAProText);
				guaranteeText = (TextView) view
						.findViewById(R.id.guaranteeText);
				selfTrainingText = (TextView) view
						.findViewById(R.id.selfTrainingText);
				orText = (TextView) view
						.findViewById(R.id.orText);
				proTrainingText = (TextView) view
						.findViewById(R.id.proTrainingText);
				okButton = (Button) view.findViewById(R.id.okButton);
				okButton.setOnClickListener(this);

				(new GameUIManager()).setTypeFace(hireAProText);
				(new GameUIManager()).setTypeFace(guaranteeText);
				(new GameUIManager()).setTypeFace(selfTrainingText);
				(new GameUIManager()).setTypeFace(orText);
				(new GameUIManager()).setTypeFace(proTrainingText);
				(new GameUIManager()).setTypeFace(okButton);

				dialog = new Dialog(BaseActivity.getContext(),
						R.style.LigthGrey);
				dialog.setContentView(view);
				dialog.setOnKeyListener(this);
				dialog.setOnDismissListener(this);
			}
		}
	}

	private void actionOnUI(boolean enabled) {

		if (okButton != null) {
			okButton.setEnabled(enabled);
		}
	}

	public void hide() {
		dialog.cancel();
	}

	/**
	 * The button is disabled before anything else, so a second tap before dismissal cannot call
	 * onOk twice. Other views re-enable it right away.
	 */
	public void onClick(View v) {
		actionOnUI(false);

		switch (v.getId()) {

		case R.id.okButton:
			hide();

			if (dialogListener != null) {
				dialogListener.onOk();
			}
			break;

		default:
			actionOnUI(true);
			break;
		}
	}

	/**
	 * Re-enables OK after any dismissal, so the next show starts with a working button.
	 */
	public void onDismiss(DialogInterface arg0) {

		actionOnUI(true);
	}

	/**
	 * Returning true consumes these keys, so the dialog can't be cancelled with them; other keys
	 * return false and get default handling.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			return true;

		default:
			break;
		}

		return false;
	}

	/**
	 * The listener is stored only when the view exists, and OK is re-enabled before each display.
	 */
	public void show(final DialogNotificationListener listener) {

		System.gc();

		if (view != null) {
			actionOnUI(true);
			this.dialogListener = listener;

			dialog.show();
		}
	}
}
