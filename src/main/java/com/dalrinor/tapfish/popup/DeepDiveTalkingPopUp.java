/*
 * Shows a small speech-style popup window with a title, a message and an optional button, placed
 * at given screen coordinates and size. The view and window are built once in the constructor.
 * show only rewrites the parts it is given, and it attaches one click listener to both the whole
 * content and the button. hide detaches the content listener, dismisses the window and drops the
 * view reference.
 */
package com.dalrinor.tapfish.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

public class DeepDiveTalkingPopUp extends TapFishPopUp {

	

	private View view = null;
	private PopupWindow talkingPopUp = null;
	private Button yesButton = null;
	private TextView messageText = null;
	private TextView titleText = null;
	private RelativeLayout layout;

	public DeepDiveTalkingPopUp() {
		view = ViewFactory.getInstance().getView(R.layout.event4_startpopup);
		titleText = (TextView) view.findViewById(R.id.textView1);
		messageText = (TextView) view.findViewById(R.id.textView2);
		yesButton = (Button) view.findViewById(R.id.button1);
		 layout = (RelativeLayout)view.findViewById(R.id.relativeLayout3);
		// PopupWindow(View) starts with zero width and height; show supplies the real size each
		// time.
		talkingPopUp = new PopupWindow(view);
	}

	public Button getOkButton() {
		return yesButton;
		
	}

	@Override
	public void hide() {
		if (talkingPopUp != null) {
			// After hide, view is null, so the content view is reached through the popup window.
			talkingPopUp.getContentView().setOnClickListener(null);
			talkingPopUp.dismiss();
			view = null;
		}
	}

	@Override
	public void show() {
		//do nothing here
	}

	public void show(int x, int y, int width, int height, String title, String message, String buttonText,  View.OnClickListener onClickListener) {
		
			// A null title keeps whatever the label showed before.
			if (title != null) {
				titleText.setText(title);
				titleText.setVisibility(View.VISIBLE);
			}
			if (message != null) {
				messageText.setText(message);
				messageText.setVisibility(View.VISIBLE);
			}
			
			// A null or empty button text makes the button INVISIBLE, so it keeps its space, but
			// sets layout to GONE, which takes it out of the arrangement entirely.
			if (buttonText != null && !buttonText.equals("")) {
				yesButton.setText(buttonText);
				yesButton.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
			} else {
				yesButton.setVisibility(View.INVISIBLE);
				layout.setVisibility(View.GONE);
			}

		
			new GameUIManager().setTypeFace(messageText, 0);
			new GameUIManager().setTypeFace(titleText, 0);

		
		// The size must be set before showAtLocation so the window opens at that size.
		talkingPopUp.setWidth(width);
		talkingPopUp.setHeight(height);
		Button info = (Button) TapFishActivity.getActivity().findViewById(R.id.info);
		// The info button only supplies the window to attach to; with NO_GRAVITY, x and y are
		// offsets from that window's top-left corner.
		talkingPopUp.showAtLocation(info, Gravity.NO_GRAVITY, x, y);
		// A tap anywhere on the popup therefore runs the same listener as the button.
		talkingPopUp.getContentView().setOnClickListener(onClickListener);
		yesButton.setOnClickListener(onClickListener);
		
		
	}

	
	
}
