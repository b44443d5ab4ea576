/*
 * Shows a list of tutorial strings one page at a time in a modal dialog with Back, Next/Finish and
 * close buttons. Each show call resets the paging state, inflates a new layout and builds a new
 * dialog. After that, every page change calls showTutorialMessage to move currentShowingIndex and
 * set the text, and setVisibilities to choose the button states for the new index. Closing the
 * dialog releases the background bitmap and notifies the optional listener.
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogNotificationListener;

import java.util.ArrayList;

public class BreedingEventTutorial implements View.OnClickListener,DialogInterface.OnKeyListener, DialogInterface.OnDismissListener
{
	private RelativeLayout background;
	private RelativeLayout backButton;
	private RelativeLayout nextButton;
	private RelativeLayout closeButton;
	private Bitmap background_bitmap;
	private LayoutInflater inflator;
	private View view;
	private TextView heading;
	private TextView nextText;
	private TextView backText;
	private TextView tutorialText;
	private Dialog tutorialDialog;
	/**
	 * -1 means no page is shown yet. The first setVisibilities call moves it to 0, so show must
	 * run setVisibilities before showTutorialMessage(0).
	 */
	private int currentShowingIndex = -1;
    /**
     * When true, the Next button closes the dialog instead of paging. It is set on the last
     * message, which includes a list with only one message.
     */
    private boolean finish = false;
	private ArrayList<String> mTutorialMessages;
	/**
	 * Optional; when set, only its onDismiss is called, after the bitmap has been released.
	 */
	private DialogNotificationListener listener = null;
	public void setListener(DialogNotificationListener listener) {
		this.listener = listener;
	}

	private void initializeView()
	{
		inflator = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every show, so the bitmap and listeners below are attached
		// again each time.
		view = inflator.inflate(R.layout.breedingevent_tutorial, (ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.game));
		ViewFactory.getInstance().scaleView(view);
		background = (RelativeLayout)view.findViewById(R.id.breedingevent_bgtutorial);
		nextButton = (RelativeLayout)view.findViewById(R.id.breedingevent_tutorialnextbutton);
		backButton = (RelativeLayout)view.findViewById(R.id.breedingevent_tutorialbackbutton);
		closeButton = (RelativeLayout)view.findViewById(R.id.breedingevent_closebutton);
		registerBitmaps();
		// registerBitmaps must have filled background_bitmap before this line. onDismiss clears
		// this drawable before it unregisters the same bitmap.
		background.setBackgroundDrawable(new BitmapDrawable(background_bitmap));
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		heading = (TextView) view.findViewById(R.id.breedingevent_tutorialhead);
		nextText = (TextView) view.findViewById(R.id.breedingevent_tutorialnexttext);
		backText = (TextView) view.findViewById(R.id.breedingevent_tutorialbacktext);
		tutorialText = (TextView) view.findViewById(R.id.breedingevent_tutorialtext);

		heading.setText("Tutorial");
		nextText.setText("Next");
		backText.setText("Back");
		tutorialText.setText("");

		new GameUIManager().setTypeFace(heading,Typeface.NORMAL);
		new GameUIManager().setTypeFace(nextText,Typeface.NORMAL);
		new GameUIManager().setTypeFace(backText,Typeface.NORMAL);
		new GameUIManager().setTypeFace(tutorialText,Typeface.NORMAL);
	
	}

	private void initializeDialog()
	{
		tutorialDialog = new Dialog(BaseActivity.getContext(), R.style.LigthGrey);
		tutorialDialog.setContentView(view);
		tutorialDialog.setOnKeyListener(this);
		tutorialDialog.setOnDismissListener(this);
	}

	private void registerBitmaps()
	{
		TextureManager textureManager = TextureManager.getInstance();
		background_bitmap = textureManager.getNonCachedBitmap("breedingevent_tutorial_bg");
	}

	private void unregisterBitmaps()
	{
		TextureManager.getInstance().unRegisterBitmap(background_bitmap);
	}

	/**
	 * Chooses the button states from currentShowingIndex after it has moved. With three messages,
	 * the first call moves -1 to 0 and hides Back. Next moves to 1, which keeps the Next label and
	 * shows Back. Next again moves to 2, the last page, which sets finish and shows Finish. Back
	 * from 1 to 0 hides Back and restores Next.
	 */
	private void setVisibilities()
	{
		int messageCount = mTutorialMessages.size();
		if(currentShowingIndex < 0)//means this is the first message
		{
			// A list with one message is both the first and the last page, so Finish appears at
			// once and Back stays hidden.
			if(messageCount == 1)//only one message
			{
				finish = true;
				nextText.setText("Finish");
			}
			backButton.setVisibility(RelativeLayout.INVISIBLE);
			currentShowingIndex = 0;
		}
		else if(currentShowingIndex == 0)//if already the first message is shown
		{
			if(messageCount != 1)//more than one message
			{
				finish = false;
				nextText.setText("Next");
				backButton.setVisibility(RelativeLayout.INVISIBLE);
			}
		}
		else if(currentShowingIndex > 0)
		{
			if((messageCount != 1) && (currentShowingIndex < (messageCount-1)))//more than one message
			{	finish = false;
				nextText.setText("Next");
				backButton.setVisibility(RelativeLayout.VISIBLE);
			}
			else if((messageCount != 1) && (currentShowingIndex == (messageCount-1))) //more than one message and this is the last one
			{	finish = true;
				nextText.setText("Finish");
				backButton.setVisibility(RelativeLayout.VISIBLE);
			}
		}
	}

	/**
	 * Callers pass 0, 1 or -1. The index moves even when it leaves the range, but the text changes
	 * only when the index lands inside the list.
	 */
	private void showTutorialMessage(int offset)
	{
		currentShowingIndex += offset;
		if(currentShowingIndex > -1 && currentShowingIndex < mTutorialMessages.size())
		{
			String message = mTutorialMessages.get(currentShowingIndex);
			tutorialText.setText(message);
		}
	}


	public void onClick(View v)
	{
		int id = v.getId();
		// All three buttons are disabled while a tap is handled, so repeated taps are ignored.
		// Paging re-enables them; closing the dialog leaves them disabled.
		actionOnUI(false);
		switch(id)
		{
		case R.id.breedingevent_tutorialbackbutton:
			showTutorialMessage(-1);
			setVisibilities();
			actionOnUI(true);
			break;
		case R.id.breedingevent_tutorialnextbutton:
			if(finish) {
				hide();
				break;
			}
			showTutorialMessage(1);
			setVisibilities();
			actionOnUI(true);
			break;
		case R.id.breedingevent_closebutton:
			hide();
			break;
		default:
			actionOnUI(true);
			break;
		}
	}

	private void actionOnUI(boolean enabled) {
		backButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		closeButton.setEnabled(enabled);
	}

	public void onDismiss(DialogInterface dialog)
	{
		try {
			background.setBackgroundDrawable(null);
			unregisterBitmaps();

			if (listener != null) {
				listener.onDismiss();
			}
		}catch(Exception e)
		{
			GapiLog.e(BreedingEventTutorialScreen.class.getSimpleName(),e);
		}
	}
	
	/**
	 * Back, menu and search keys are consumed, so the dialog closes only through Finish or the
	 * close button.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	/**
	 * A null or empty list is ignored. No dialog appears and the listener is never notified.
	 */
	public void show(ArrayList<String> array)
	{
		System.gc();
		if(array != null && array.size() > 0)
		{	
			mTutorialMessages = array;
			currentShowingIndex = -1;
			finish = false;
			initializeView();
			initializeDialog();
			tutorialDialog.show();
			setVisibilities();
			showTutorialMessage(0);
		}
	}
	
	public void hide()
	{
		// cancel also dismisses the dialog, which runs onDismiss for cleanup and the listener
		// callback.
		tutorialDialog.cancel();
	}
}
