/*
 * Shows a modal welcome dialog for the active deep-dive event and, once it is confirmed, may drop
 * the event's tutorial item. The constructor inflates and scales the layout and wires the OK
 * button, the dismiss listener and the key listener. show() fills in the event name and both
 * images, then displays the dialog. Pressing OK dismisses it, and the dismiss callback re-enables
 * the button and drops every view and bitmap reference, so an instance displays at most once.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;

import java.util.ArrayList;

public class TFDeepDiveStartMessage implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener
{

	private Dialog			dialog					= null;
	private View			view					= null;
	private TextView		messageText				= null;
	private Button			okButton				= null;
	private ImageView		bubbleImageView			= null;
	private ImageView		submarineImageView		= null;
	private Bitmap			messageBubbleBitmap		= null;
	private Bitmap 			submarineBitmap			= null;

	/**
	 * Each later step checks its field for null, so if the inflater or the layout is unavailable,
	 * the object still constructs but show() displays nothing.
	 */
	public TFDeepDiveStartMessage()
	{

		LayoutInflater li = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// created view and did the scaling
		if (li != null)
		{
			view = li.inflate(R.layout.deepdive_eventstart_message, null);
			if (view != null)
			{
				ViewFactory.getInstance().scaleView(view);

				messageText = (TextView) view.findViewById(R.id.messageText);
				okButton = (Button) view.findViewById(R.id.okButton);

				bubbleImageView = (ImageView) view.findViewById(R.id.bubbleImageView);
				submarineImageView = (ImageView) view.findViewById(R.id.submarineImageView);
				
				if (messageText != null)
					new GameUIManager().setTypeFace(messageText);
				if (okButton != null)
				{
					new GameUIManager().setTypeFace(okButton);
					okButton.setOnClickListener(this);
				}

				dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
				dialog.setContentView(view);
				dialog.setOnDismissListener(this);
				// Back, menu and search keys are intercepted through onKey, so the OK button stays
				// the way out through input.
				dialog.setOnKeyListener(this);

			}
		}
	}

	/**
	 * Disabling the button right after the first click means taps that arrive before the dialog is
	 * gone do nothing.
	 */
	private void actionOnUi(boolean status)
	{
		if (okButton != null)
			okButton.setClickable(status);
	}

	private void hide()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	/**
	 * Runs from onDismiss. After it, show() finds messageText and dialog null and only reloads the
	 * bitmaps, so the dialog does not reappear.
	 */
	private void onDestroy()
	{
		dialog = null;
		view = null;
		messageText = null;
		okButton = null;
		bubbleImageView = null;
		submarineImageView = null;
		TextureManager.getInstance().unRegisterBitmap(messageBubbleBitmap);
		TextureManager.getInstance().unRegisterBitmap(submarineBitmap);
		messageBubbleBitmap = null;
		submarineBitmap = null;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH))
		{
			// Consumes only the ACTION_DOWN of these keys; matching up events and all other keys
			// return false.
			return event.getAction() == KeyEvent.ACTION_DOWN;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		hide();
		actionOnUi(false);
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null)
		{
			// The active event must be a DeepDiveEvent or this cast throws. The tutorial item is
			// dropped only when the clam list exists and is empty.
			DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
			if (event != null)
			{
				ArrayList<TFClam> listClam = event.getCurrentClams();
				if (listClam != null && (listClam.size() == 0))
				{
					TankManager.getInstance().getCurrentTank().dropEventTutorialSpecialItem();
				}
			}
		}
		dialog.cancel();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		actionOnUi(true);
		onDestroy();
	}

	public void show()
	{
		if (messageText != null)
		{
			// Stays empty when there is no active event, and the message then reads with a blank
			// event name.
			String eventName = "";
			if(EventHandler.getInstance()!=null)
			{
				EventHandler eventHandler = EventHandler.getInstance();
				if (eventHandler != null)
				{
					DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
					if (event != null)
					{
						eventName = event.getEventVirtualItem().getName();
					}
				}
			}
			messageText.setText("Welcome to the " + eventName + " ! Get ready to embark on a special mission! To start, find as many pearls as you can.");

		}
		
		// The scaled bitmap is kept in a field so onDestroy can unregister it from TextureManager.
		// It is shown only if it is non-null and not recycled.
		messageBubbleBitmap = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("submarinespeechbubble"));
		if ((bubbleImageView != null) && (messageBubbleBitmap != null) && (messageBubbleBitmap.isRecycled()==false))
		{
			bubbleImageView.setImageBitmap(messageBubbleBitmap);
		}
		submarineBitmap = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1"));
		if ((submarineImageView != null) && (submarineBitmap != null) && (submarineBitmap.isRecycled()==false))
		{
			submarineImageView.setImageBitmap(submarineBitmap);
		}
		// Shown last so the text and images are in place before the dialog appears.
		if (dialog != null)
			dialog.show();

	}

}
