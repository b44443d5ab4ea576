package com.dalrinor.tapfish.bubblefishevent.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;

import java.util.ArrayList;

/**
 * Popup shown over a bubble fish, holding a speed up button and a countdown timer.
 * The countdown is driven by a ReadyTimer scheduled on the active BubbleFishEvent.
 *
 */
public class ReadyPopup implements OnKeyListener{

	/**
	 * This is created on first use and reused for every fish. currentFish must be set before
	 * show() or runTimer(), since both read fish.
	 */
	private static ReadyPopup readyPopup = null;
	private PopupWindow popupWindow = null;
	private BubbleFish fish = null;
	private View view = null;
	private ReadyPopup.ReadyTimer readyTimerEvent = null;		//timer event for scheduling repeated execution of task
	private TextView timerText = null;
	private long countdownSeconds = 0;
	private Button speedUpButton = null;
	private View layout = null;
	private ArrayList<String> glowFrames = new ArrayList<String>();	//images for the animation of various popups
	private AnimationDrawable glowAnimation = null;	//animation drawable for animating various popups
	private Bitmap speechBubble = null;
	
	/**
	 * constructs the popup
	 */
	public ReadyPopup(){
		glowFrames.add("button_glow01");
		glowFrames.add("button_glow02");
		glowFrames.add("button_glow03");
		
		view = ViewFactory.getInstance().getView(R.layout.readypopup);
		popupWindow = new PopupWindow(view);
		popupWindow.setOnDismissListener(dismissListener);
	}
	
	/**
	 * function to return the lone instance of ReadyPopup
	 * @return readyPopup
	 */
	public static ReadyPopup getInstance() {
		if(readyPopup == null) {
			readyPopup = new ReadyPopup();
		}
		return readyPopup;
	}
	
	/**
	 * @param fish the BubbleFish to set
	 */
	public void currentFish(BubbleFish fish) {
		this.fish = fish;
	}

	/**
	 * @return the fish
	 */
	public Fish getCurrentFish() {
		return fish;
	}

	public PopupWindow getPopupWindow(){
		return popupWindow;
	}
	
	/**
	 * returns a reference to the speed up button present on this popup.
	 * @return
	 */
	public Button getSpeedUpButton() {
		return speedUpButton;
	}
	
	/**
	 * function to hide the popup window
	 */
	public void hide(){
		if(popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * function to find if the popup is currently being displayed on the screen
	 */
	public boolean isShowing(){
		return popupWindow != null ? popupWindow.isShowing() : false;
	}
	
	/* 
	 * This overridden function hides the popup on the back key and consumes every key event.
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Every key event is consumed, and only back closes the popup.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			hide();
		}
		return true;
	}
	
	/**
	 * This function replaces the fish's timer event with a new countdown timer on the active event.
	 * @param countdown the countdown in seconds
	 */
	public void runTimer(long countdown) {
		countdownSeconds = countdown;
		popupWindow.isAboveAnchor();
		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		// Without an active event, no timer is scheduled, but countdownSeconds still holds the countdown.
		if (EventHandler.getInstance() != null) {
			BubbleFishEvent fishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			if(fishEvent != null){
				// Only one countdown is kept per fish, keyed by its primary key as a string. The
				// old entry leaves the scheduler before the new one replaces it in the map.
				fishEvent.getTimedEventScheduler().removeTimedEvent(fishEvent.getTimerEvent().get(fish.getPrimaryKey()+""));
				// The countdown in seconds becomes the number of executions, cast to int, with
				// each execution marking one second.
				readyTimerEvent = new ReadyTimer(1, (int) countdownSeconds, currentTime);
				readyTimerEvent.fishPrimaryKey = fish.getPrimaryKey();
				fishEvent.getTimerEvent().put(fish.getPrimaryKey()+"", readyTimerEvent);
				fishEvent.getTimedEventScheduler().addTimedEvent(readyTimerEvent);
			}
		}
	}
	
	public void setPopupWindow(PopupWindow pw){
		this.popupWindow = pw;
	}
	
	/**
	 * function to show this popup on the screen
	 * @param x x co-ordinate of the fish
	 * @param y y co-ordinate of the fish
	 * @param w width of the speech bubble
	 * @param h height of the speech bubble
	 */
	public void show(int x, int y, int w, int h){	
		System.gc();
		if(TapFishActivity.getActivity() != null){
			TapFishActivity.getActivity().DisableAllOperations();
		}
		//Set the dimensions of the popup
		popupWindow.setWidth(w);
		popupWindow.setHeight(h);
		GameUIManager gameUI = new GameUIManager();
		//Get the position of the popup on the screen
		int zoneNumber = gameUI.determineZoneOfScreen(x, y);
		Bitmap bitmap;
		// Even zones reuse the odd zone's bubble image mirrored horizontally. For example, zone 2
		// loads "zone_medium_bubble_01" and zone 6 loads "..._05", then flips it with a -1
		// x-scale.
		if (zoneNumber % 2 == 0) { { 
			Bitmap bubbleBitmap = TextureManager.getInstance().getNonCachedBitmap("zone_medium_bubble_0" + (zoneNumber-1));
			Matrix mirrorMatrix = new Matrix();
			mirrorMatrix.preScale(-1, 1);
			bitmap = bubbleBitmap == null ? null : Bitmap.createBitmap(bubbleBitmap, 0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight(), mirrorMatrix, true);
			} 
		}
		else {
			bitmap = TextureManager.getInstance().getNonCachedBitmap("zone_medium_bubble_0"+zoneNumber);
		}
		// Only zones 1 to 6 swap the layout. Any other zone keeps whatever view was last set.
		switch(zoneNumber){
			case 1:
			case 2:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.readypopup_flip);
				popupWindow.setContentView(view);
				break;
			case 3:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.readypopup_3);
				popupWindow.setContentView(view);
				break;
			case 4:	
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.readypopup_4);
				popupWindow.setContentView(view);
				break;
			case 6:
			case 5:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.readypopup);
				popupWindow.setContentView(view);
				break;
			default:
				break;
		}
		
		// These lookups come after the switch so they find views in the layout just installed.
		speedUpButton = (Button) view.findViewById(R.id.speedUp);
		layout = view.findViewById(R.id.speedUpLayout);
		timerText = (TextView)view.findViewById(R.id.timerText);
		if(bitmap != null) {
			speechBubble = bitmap;
			popupWindow.setBackgroundDrawable(new BitmapDrawable(speechBubble));
		}

		Point p = new GameUIManager().deteminePositionOfPopUp(zoneNumber, h, w, fish.getBubbleBitmap(), x, y, fish.getDirection(), false);
		// With NO_GRAVITY, p.x and p.y are absolute screen offsets worked out from the zone.
		popupWindow.showAtLocation((View) ((TapFishActivity)BaseActivity.getContext()).findViewById(R.id.info), Gravity.NO_GRAVITY, p.x, p.y);

		if(layout != null) {
			glowAnimation = TapFishUtil.startAnimationFromDrawableImages(layout, glowFrames, 500, false);
		}
	}
	
	/**
	 * This is the event handler responsible for executing the countdown for the timer. It also manages
	 * the relevant animations and UI for this timer.
	 *
	 */
	private class ReadyTimer extends TimedEvent {
		private boolean finish = false;
		private int fishPrimaryKey = 0;

		/**
		 * constructor to create the event
		 * @param triggerAfterNoOfExecutions
		 * @param numberOfExecutions
		 * @param currentTime
		 */
		public ReadyTimer(long triggerAfterNoOfExecutions,
				int numberOfExecutions, long currentTime) {
			super(triggerAfterNoOfExecutions, numberOfExecutions, currentTime);
		}

		/**
		 * constructor to create the event
		 * @param startTimeInSeconds
		 * @param currentTime
		 */
		public ReadyTimer(long startTimeInSeconds,
				long currentTime) {
			super(startTimeInSeconds, currentTime);
		}
		
		@Override
		protected void executeTask() {
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// This runs on the UI thread because it touches timerText. The remaining
					// executions are seconds, so 90 left is passed as 90000 ms.
					if (ReadyTimer.this.getNumberOfExecutions() > 0 && !finish) {
						timerText.setText(TapFishUtil.getTimeInDashFromat(ReadyTimer.this.getNumberOfExecutions()*1000));
					}
					else {
						finish();
					}
				}
			});
		}
		
		@Override
		public void finish() {
			if(!finish) {
				finish = true;
			}
			// This popup is shared by every bubble fish. A timer left over from a different fish
			// only marks itself finished and must not close the popup now showing for the current
			// fish.
			if(!(fish.getPrimaryKey() == fishPrimaryKey)) {
				return;
			}
			popupWindow.dismiss();
			// The confirmation belongs to this countdown, so it closes along with the popup.
			if(ConfirmSpeedupPopUp.getInstance().isShowing()){
				ConfirmSpeedupPopUp.getInstance().hide();
			}
			// The fish goes back to swimming only when no fish popup has taken over.
			if(fish!=null && !PopUpManager.getInstance().isFishPopupShowing){
				fish.setNormalBitmap();
				fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
			}
		}
		
		@Override
		protected void onEnd() {
			super.onEnd();
			setTriggerAfterTime(1);
		}
	}
	
	
	/**
	 * This listener is triggered on the dismissal of the popup and ensures proper clean up is done.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {	
		@Override
		public void onDismiss() {
			// While the speed-up confirmation is visible, operations stay disabled even though
			// this popup has closed.
			if(!ConfirmSpeedupPopUp.getInstance().isShowing() && TapFishActivity.getActivity() != null){
				TapFishActivity.getActivity().EnableAllOperations();
			}
			if(EventHandler.getInstance() != null){
				BubbleFishEvent fishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
				if(fishEvent != null){
					// Dismissing by any path, including the back key or finish(), takes the
					// current fish's countdown off the scheduler.
					fishEvent.getTimedEventScheduler().removeTimedEvent(fishEvent.getTimerEvent().get(fish.getPrimaryKey()+""));
				}
			}
			// This stops the glow animation started in show() so it does not keep running on a
			// hidden view.
			if(layout != null){
				layout.clearAnimation();
				layout.setAnimation(null);
				layout.setBackgroundDrawable(null);
				if(glowAnimation != null){
					glowAnimation.stop();
					glowAnimation = null;
				}
			}
		}
	};
}
