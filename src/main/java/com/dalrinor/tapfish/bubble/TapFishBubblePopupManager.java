/*
 * Shows tip messages in a speech bubble that slides in from the right, stays for a configured
 * time, then slides out. A lazily created singleton binds the activity's bubble views. show
 * displays a message at once when idle and queues it while another is showing. When the slide-out
 * animation ends, the finished message's callback runs and the next queued message is shown, so
 * messages appear one at a time in the order given.
 */
package com.dalrinor.tapfish.bubble;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.tutorial.TutorialController;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TapFishBubblePopupManager implements Animation.AnimationListener, View.OnClickListener
{

	/**
	 * Created on the first getInstance call; the activity's bubble views must exist by then.
	 */
	public static TapFishBubblePopupManager instance = null;

	public static final int IDLE = 0;
	public static final int SHOWING_POPUP = 1;
	/**
	 * Either IDLE or SHOWING_POPUP; show queues instead of displaying while SHOWING_POPUP.
	 */
	private int currentState = IDLE;

	private RelativeLayout bubble;
	private TextView bubbleText, bubbleTitle;
	private float standardSize;
	private float currentSize;
	private BubbleMessage currentMessageShowing;
	private CountDownTimer moveOutTimer;
	/**
	 * True from slide-in until a move-out starts, so a tap and the timer never both trigger
	 * moveOut.
	 */
	private boolean isMoveIn = false;
	private ArrayList<BubbleMessage> bubblesQueue;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the singleton, and
	 * the delayed move-out runs there.
	 */
	private final Handler moveOutHandler = new Handler();
	
	
	
	public boolean isShowing()
	{
		if(currentState == SHOWING_POPUP)
		      return true;
		else
			return false;
	}

	public class BubbleMessage
	{

		public BubbleMessage(String message, Callable<Void> callback)
		{
			this.message = message;
			this.callback = callback;
		}

		public Callable<Void> getCallback()
		{
			return callback;
		}

		public void setCallback(Callable<Void> callback)
		{
			this.callback = callback;
		}

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}

		String message;
		Callable<Void> callback;


	}

	private TapFishBubblePopupManager()
	{
		View view = TapFishActivity.getActivity().findViewById(R.id.bubble_layout);

		ViewFactory.getInstance().scaleView(view);

		bubble = (RelativeLayout)view;

		bubble.setOnClickListener(this);

		bubbleText = (TextView) ((Activity)BaseActivity.getContext()).findViewById(R.id.bubble_message);

		bubbleTitle = (TextView) ((Activity)BaseActivity.getContext()).findViewById(R.id.bubble_message_header);

		new GameUIManager().setTypeFace(bubbleText,0);
		new GameUIManager().setTypeFace(bubbleTitle,0);

		// currentSize starts as the layout's own text size and keeps its last value for messages
		// of 650 characters or more.
		standardSize = bubbleText.getTextSize();

		currentSize = standardSize;

		bubblesQueue = new ArrayList<TapFishBubblePopupManager.BubbleMessage>();

	}

	public static TapFishBubblePopupManager getInstance()
	{
		if(instance == null)
		{
			instance = new TapFishBubblePopupManager();
		}

		return instance;
	}


	public void moveIn()
	{
		// Slides from 380 px right of its place to its place in 500 ms.
		final TranslateAnimation moveIn = new TranslateAnimation(380, 0, 0, 0);
		moveIn.setDuration(500);
		bubble.startAnimation(moveIn);
		isMoveIn = true;
		bubble.setClickable(true);


		// slide-in time plus the configured display time (default 500 ms)
		moveOutHandler.removeCallbacksAndMessages(null);
		// Any pending move-out was removed just above, so only this one fires; with
		// popUpDisplayTime "2000" the delay is 2500 ms.
		moveOutHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				if(isMoveIn)
				{
					moveOut();
					isMoveIn = false;
				}
			}
		}, 500 + (GapiConfig.getInstance().responseObject == null ? 500 : (GapiConfig.getInstance().responseObject.getCustomAttributesMap() == null ? 500 : TapFishUtil.parseInt(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("popUpDisplayTime"), 500))));
	}

	public void moveOut()
	{
		final TranslateAnimation moveOut = new TranslateAnimation(0, 380, 0, 0);
		moveOut.setDuration(500);
		moveOut.setAnimationListener(this);
		bubble.startAnimation(moveOut);

		if(moveOutTimer != null)
		{
			moveOutTimer.cancel();
		}
	}


	@Override
	public void onAnimationEnd(Animation animation)
	{
		bubbleText.setText("");
		bubble.setVisibility(View.GONE);

		// State must be IDLE before show is called below, or the next message would be queued
		// again instead of shown.
		currentState = IDLE;

		if(currentMessageShowing.getCallback() != null)
		{
			// Callback errors are logged and swallowed so the queue keeps draining.
			try
			{
				currentMessageShowing.getCallback().call();
			}
			catch (Exception ex)
			{
				GapiLog.e("onAnimationEnd(TapFishBubblePopupManager)", ex);
				ex.printStackTrace();
			}
		}

		if(bubblesQueue.size() > 0)
		{
			 // The oldest queued message is shown first.
			 this.show(bubblesQueue.remove(0));
		}
		else if(!TutorialController.getInstance().isTutorialComplete())
		{
			TutorialController.getInstance().fishBubbleMessage();
		}

		if(TutorialController.getInstance().isTutorialComplete())
			TapFishActivity.getActivity().EnableAllOperations();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onClick(View v)
	{
		if(v.isClickable())
		{
			// Stays disabled until the next moveIn, so repeated taps start only one slide-out.
			bubble.setClickable(false);
			if(isMoveIn)
			{
				moveOut();
				isMoveIn = false;
			}
		}
	}

	public void show(BubbleMessage bubbleMessage)
	{
		switch (currentState)
		{
		case IDLE:
		{
			currentState = SHOWING_POPUP;
			bubble.setVisibility(View.VISIBLE);
			// Font size in px by message length: under 340 characters gives 19, under 420 gives
			// 15, under 500 gives 13 and under 650 gives 11; for example, a 400-character message
			// gets 15.
			if(bubbleMessage.getMessage().length() < 340)
			{
				currentSize = 19;
			}
			else if(bubbleMessage.getMessage().length() < 420)
			{
				currentSize = 15;
			}
			else if(bubbleMessage.getMessage().length() < 500)
			{
				currentSize = 13;
			}
			else if(bubbleMessage.getMessage().length() < 650)
			{
				currentSize = 11;
			}
			if(TutorialController.getInstance().isInTutorial())
			{
				bubbleTitle.setText("Bubble Tip");
			}
			else
			{
				bubbleTitle.setText(" ");
			}
			bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);

			bubbleText.setText(bubbleMessage.getMessage());

			currentMessageShowing = bubbleMessage;

			moveIn();

			break;
		}

		case SHOWING_POPUP:
		{
			bubblesQueue.add(bubbleMessage);
			break;
		}

		}

	}

	public void show(String bubbleMessage)
	{
		this.show(new BubbleMessage(bubbleMessage, null));
	}

	public void show(String bubbleMessage, Callable<Void> callback)
	{
		this.show(new BubbleMessage(bubbleMessage, callback));

	}

}
