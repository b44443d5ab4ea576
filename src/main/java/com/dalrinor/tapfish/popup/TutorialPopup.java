/*
 * Shows the nine-step game tutorial in a PopupWindow, one message at a time under a heading
 * numbered from 1. The player moves forward with the continue button, or game code calls proceed()
 * with the index it expects to be current. Both paths advance by one and hide the continue button
 * on reaching the last message. Closing dismisses the window, and its dismiss listener drops every
 * view and message reference and tells PopUpManager the tutorial is hidden, so an instance is not
 * reused after that. show() places the window at the bounds last given to SetPosition.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;

import java.util.ArrayList;

public class TutorialPopup extends TapFishPopUp {

	/**
	 * Window bounds applied in show(); all 0 until SetPosition is called.
	 */
	private int x;
	private int y;
	private int width;
	private int height;

	private Button tutorialClose = null;
	private Button tutorialContinue = null;
	private TextView tutorialNumber = null;
	private TextView tutorialText = null;

	private PopupWindow popupWindow = null;

	Activity activity = null;

	LayoutInflater layoutInflater;
	View view = null;

	ArrayList<String> tutorialMessages = null;
	/**
	 * Zero-based index of the message on screen; the heading shows it plus one.
	 */
	public Integer index_messages = 0;

	/**
	 * Tutorial popup for showing tutorial to user
	 */
	public TutorialPopup() {

		activity = (Activity) BaseActivity.getContext();
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.tapfishtutorial,
				(ViewGroup) activity.findViewById(R.layout.game));

		tutorialClose = (Button) view.findViewById(R.id.tutorialclose);
		new GameUIManager().setStandardButton(tutorialClose,
				R.layout.button_pressed);
		tutorialContinue = (Button) view.findViewById(R.id.tutorial_continue);
		new GameUIManager().setStandardButton(tutorialContinue,
				R.layout.button_pressed);

		tutorialNumber = (TextView) view.findViewById(R.id.tutorialnumber);
		tutorialText = (TextView) view.findViewById(R.id.tutorial_text);

		// Messages are stored in display order, which is not the order of their ids: the fifth
		// step shows message9.
		tutorialMessages = new ArrayList<String>(9);
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message1"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message2"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message3"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message4"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message9"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message5"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message6"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message7"));
		tutorialMessages.add(GapiConfig.getInstance().getMsgById("tutorial_popup_message8"));


		tutorialContinue.setOnClickListener(tutorialContinueListener);
		tutorialClose.setOnClickListener(tutorialCloseListener);

		popupWindow = new PopupWindow(view);
		popupWindow.setAnimationStyle(R.style.Animation_Popup);
		popupWindow.setOnDismissListener(dismissListener);
		

		// The first message and heading 1 are set here, so show() only has to open the window.
		tutorialNumber.setText(GapiConfig.getInstance().getMsgById("tutorial_popup_heading") +" "+ String.valueOf(1));
		tutorialText.setText(tutorialMessages.get(index_messages));

		tutorialContinue.setText(GapiConfig.getInstance().getMsgById("tutorial_popup_continue"));
		tutorialClose.setText(GapiConfig.getInstance().getMsgById("close"));
	}

	public static void onDestroy() {

	}

	public View.OnClickListener tutorialContinueListener = new View.OnClickListener() {

		public void onClick(View v) {

			try {
				// Advances one step. From index 7 a click moves to 8 and shows heading 9; since 8
				// is the last index of the nine messages, it also hides the continue button.
				index_messages = index_messages + 1;
				if (index_messages < tutorialMessages.size()) {
					String nextMessage = tutorialMessages.get(index_messages);
					tutorialText.setText(nextMessage);
					Integer tutorialIndex = index_messages + 1;
					tutorialNumber.setText(GapiConfig.getInstance().getMsgById("tutorial_popup_heading") +" "+ tutorialIndex.toString());
					if (index_messages >= tutorialMessages.size() - 1) {
						tutorialContinue.setVisibility(View.GONE);
						updateTutorialStatusInPref();
					}
				}
			} catch (Exception e) {
				// Any exception is logged rather than thrown out of the click handler.
				GapiLog.e("TutorialPopup",e);

			}
		}
	};

	public View.OnClickListener tutorialCloseListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (popupWindow != null) {
				popupWindow.dismiss();
				updateTutorialStatusInPref();
			}
		}
	};

	/**
	 * Clears every reference so the views and messages can be collected, then reports the popup
	 * hidden to PopUpManager.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		public void onDismiss() {

			tutorialClose = null;
			tutorialContinue = null;
			tutorialNumber = null;
			tutorialText = null;
			popupWindow = null;
			layoutInflater = null;
			activity = null;
			view = null;
			tutorialMessages = null;
			PopUpManager.getInstance()
			.hide(TutorialPopup.class);
		}
	};

	public void SetPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	private void updateTutorialStatusInPref() {
	}

	public void hide() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * updates tutorial popup window.
	 *
	 * @param tutorialIndex
	 */
	public void proceed(int tutorialIndex) {
		try {
			// Advances only when no neighbor screen is showing and the caller's index matches the
			// current one. A stale or repeated call for a step already passed therefore does
			// nothing; otherwise this behaves like the continue button.
			if (!SocialManager.getInstance().neighborShowing
					&& index_messages == tutorialIndex) {

				index_messages = index_messages + 1;
				if (index_messages < tutorialMessages.size()) {

					String nextMessage = tutorialMessages.get(index_messages);
					tutorialText.setText(nextMessage);
					Integer tutorialIndexNew = index_messages + 1;
					tutorialNumber.setText(GapiConfig.getInstance().getMsgById("tutorial_popup_heading") +" "+ tutorialIndexNew.toString());

					if (index_messages >= tutorialMessages.size() - 1) {
						tutorialContinue.setVisibility(View.GONE);
						updateTutorialStatusInPref();
					}

				}
			}

		} catch (Exception e) {
			GapiLog.e("TutorialPopup",e);
		}
	}

	public void show() {
		// The window is first shown at the top-left corner, then update() moves and resizes it to
		// the stored bounds.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update(x, y, width, height);
	}
}
