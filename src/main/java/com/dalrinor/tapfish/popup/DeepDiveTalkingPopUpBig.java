/*
 * Shows a larger speech-style popup window with a title, a message and an optional button at given
 * coordinates and size, built once in the constructor from its own layout. show disables all
 * activity operations before filling and placing the window. hide dismisses the window and removes
 * this class from PopUpManager's map. Unlike the smaller talking popup, only the button carries
 * the click listener.
 */
package com.dalrinor.tapfish.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

public class DeepDiveTalkingPopUpBig extends TapFishPopUp {

	private View view = null;
	private PopupWindow talkingPopUp = null;
	private Button yesButton = null;
	private TextView messageText = null;
	private TextView titleText = null;

	public DeepDiveTalkingPopUpBig() {
		view = ViewFactory.getInstance().getView(R.layout.event4_startpopup_big);
		titleText = (TextView) view.findViewById(R.id.textView1);
		messageText = (TextView) view.findViewById(R.id.textView2);
		yesButton = (Button) view.findViewById(R.id.button1);
		talkingPopUp = new PopupWindow(view);
	}

	public Button getOkButton() {
		return yesButton;

	}

	public PopupWindow getTalkingPopUp() {
		return talkingPopUp;
	}

	@Override
	public void hide() {
		if (talkingPopUp != null) {
			talkingPopUp.dismiss();
			view = null;
		}
		// This removal runs even when no window is set.
		PopUpManager.getInstance().removeFromMap(DeepDiveTalkingPopUpBig.class);
	}

	/**
	 * A replacement window is used by later show and hide calls, but the labels and button still
	 * come from the constructor's view.
	 */
	public void setTalkingPopUp(PopupWindow talkingPopUp) {
		this.talkingPopUp = talkingPopUp;
	}

	@Override
	public void show() {
		// do nothing here
	}

	public void show(int x, int y, int width, int height, String title, String message, String buttonText,
			View.OnClickListener onClickListener) {
		// Operations are disabled before any text is set or the window is shown.
		TapFishActivity.getActivity().DisableAllOperations();

		if (title != null) {
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
		}
		if (message != null) {
			messageText.setText(message);
			messageText.setVisibility(View.VISIBLE);
		}

		// Only null hides the button; an empty string leaves a visible button with no text.
		if (buttonText != null) {
			yesButton.setText(buttonText);
			yesButton.setVisibility(View.VISIBLE);
		} else {
			yesButton.setVisibility(View.INVISIBLE);
		}

		new GameUIManager().setTypeFace(messageText, 0);
		new GameUIManager().setTypeFace(titleText, 0);

		talkingPopUp.setWidth(width);
		talkingPopUp.setHeight(height);
		Button info = (Button) TapFishActivity.getActivity().findViewById(R.id.info);
		// The info button only provides the window to attach to; x and y are offsets from its
		// top-left corner.
		talkingPopUp.showAtLocation(info, Gravity.NO_GRAVITY, x, y);
		yesButton.setOnClickListener(onClickListener);
	}

}
