/*
 * Runs one fish-training attempt in a modal dialog. show() decides up front, at random, whether
 * this attempt will fail and at which percentage. The player then fills a progress bar by shaking
 * the device or dragging a finger across the swipe area. Every accelerometer or touch event first
 * checks whether the fail point or 100 percent has been reached, and hands off to the failure or
 * success screen; only after that check does it add progress. The traingComplete flag is the
 * shared gate: it is true while an attempt runs and is cleared once an outcome is chosen, which
 * stops progress and keeps the success path from running twice. hide() cancels the dialog and
 * stops the sensor, and the dismiss listener resets progress, re-enables game input and releases
 * the textures loaded in show().
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventFailureCaseScreen;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventSuccessScreen;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventTrainingTank;

import java.util.Random;

/**
 * Acts as its own touch, key and sensor listener, so one instance holds all the state of the
 * attempt in progress.
 */
public class TrainingFishPopUp implements View.OnTouchListener,
		DialogInterface.OnKeyListener, SensorEventListener{

	private TrainingEventTrainingTank trainingEventTrainingTank = null;

	private Dialog trainFishDialog = null;

	private View view = null;

	private LayoutInflater layoutInflater = null;

	private ImageView trainingProgress = null;

	private ImageView trainingProgressBackground = null;

	private ImageView touchableArea = null;

	private ImageView offSpringImageView = null;

	private ImageView shakeDevice=null;

	private ImageView swipeDevice = null;

	private ImageView shakeBackGround = null;

	private ImageView swipeBackGround = null;

	private TextView progressText = null;

	private TextView offSpringName = null;

	private TextView offSpringTrainableText = null;

	private TextView startTrainingNowText = null;

	private TextView progress = null;
	
	private TextView shakeText = null;
	private TextView swipeText = null;
	private TextView orText = null;

	private Bitmap offSpringBitmap = null;

	private Bitmap shakeBitmap = null;

	private Bitmap swipeBitmap = null;

	private Bitmap shakeBitmapBackGround = null;

	private Bitmap swipeBitmapBackGround = null;

	private RelativeLayout.LayoutParams progressParams = null;

	private SensorManager sensorMgr = null;

	private Sensor mAccelerometer = null;

	/**
	 * Fish being trained; it is passed on to the success or failure screen.
	 */
	private TrainingEventTrainingTank.FishSprite fish = null;

	/**
	 * Bar fill in percent, from 0 to 100; updateProgressBar clamps it at 100 and dismissal resets
	 * it to 0.
	 */
	private float progressValue = 0;

	/**
	 * X position of the previous touch event, used to detect any horizontal movement.
	 */
	private float xPixilValue = 0;

	/**
	 * True while an attempt is running. show() sets it and choosing a success or failure clears
	 * it, which freezes the bar and makes trainingComplete() run its body only once.
	 */
	private boolean traingComplete = true;

	/**
	 * Whether this attempt ends in failure; rolled in show() and cleared once the failure screen
	 * is shown.
	 */
	private boolean willFail = false;

	/**
	 * Progress percentage at which a doomed attempt fails, always between 50 and 99.
	 */
	private int failPoint = 0;

	public TrainingFishPopUp() {
		layoutInflater= (LayoutInflater) BaseActivity.getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view =layoutInflater.inflate(
				R.layout.trainingevent_start_training,
				(ViewGroup) TapFishActivity.getActivity().findViewById(
						R.layout.game));

		trainingProgress = (ImageView) view.findViewById(R.id.trainingProgress);
		trainingProgressBackground = (ImageView) view
		.findViewById(R.id.trainingProgressBackground);
		touchableArea = (ImageView) view.findViewById(R.id.swipeViewArea);
		offSpringImageView = (ImageView) view.findViewById(R.id.fishImage);
		shakeBackGround = (ImageView) view
		.findViewById(R.id.shakedeviceimage);
		shakeDevice = (ImageView) view.findViewById(R.id.device);
		swipeBackGround = (ImageView) view.findViewById(R.id.swipeimage);
		swipeDevice = (ImageView) view.findViewById(R.id.swipetouch);
		progressText = (TextView) view.findViewById(R.id.progressValue);
		offSpringName = (TextView) view.findViewById(R.id.fishName);
		offSpringTrainableText = (TextView) view
				.findViewById(R.id.fishTypeText);
		startTrainingNowText = (TextView) view.findViewById(R.id.startTrainingNowText);
		progress = (TextView) view.findViewById(R.id.progress);
		shakeText = (TextView) view.findViewById(R.id.shakeText);
		swipeText = (TextView) view.findViewById(R.id.swipeText);
		orText = (TextView) view.findViewById(R.id.orText);
		
		new GameUIManager().setTypeFace(progressText);
		new GameUIManager().setTypeFace(offSpringName);
		new GameUIManager().setTypeFace(offSpringTrainableText);
		new GameUIManager().setTypeFace(startTrainingNowText);
		new GameUIManager().setTypeFace(progress);
		new GameUIManager().setTypeFace(shakeText);
		new GameUIManager().setTypeFace(swipeText);
		new GameUIManager().setTypeFace(orText);

		// Bar starts with zero width and the height of the layout's bar, inset 2 px on each side;
		// its width is later set from progressValue.
		progressParams =
    		new RelativeLayout.LayoutParams(0, trainingProgress
                    .getLayoutParams().height);
		progressParams.leftMargin = 2;
    	progressParams.rightMargin = 2;
    	progressParams.topMargin = 2;
    	progressParams.bottomMargin = 2;
    	
    	// The image views are left empty here; show() loads their images each time.
    	offSpringImageView.setImageBitmap(null);
    	TextureManager.getInstance().unRegisterBitmap(offSpringBitmap);
    	
    	shakeBackGround.setImageBitmap(null);
    	TextureManager.getInstance().unRegisterBitmap(shakeBitmapBackGround);
    	
    	swipeBackGround.setImageBitmap(null);
    	TextureManager.getInstance().unRegisterBitmap(swipeBitmapBackGround);
    	
    	shakeDevice.setImageBitmap(null);
    	TextureManager.getInstance().unRegisterBitmap(shakeBitmap);
    	
    	shakeDevice.setImageBitmap(null);
    	TextureManager.getInstance().unRegisterBitmap(swipeBitmap);
    	
    	trainingProgress.setDrawingCacheEnabled(false);
    	trainingProgressBackground.setDrawingCacheEnabled(false);

		// Only the swipe area feeds touch input, while the dialog routes keys to onKey.
		touchableArea.setOnTouchListener(this);

		trainFishDialog = new Dialog(BaseActivity.getContext(),
                R.style.LigthGrey);
		trainFishDialog.setContentView(view);
		trainFishDialog.setOnKeyListener(this);
		trainFishDialog.setOnDismissListener(onDismissListener);
		
		
		

	}

	/**
	 * Runs whichever way the dialog closes, because cancel() in hide() also dismisses. It returns
	 * progress to 0, re-enables game input, clears the popup flag and releases each texture that
	 * show() loaded, by the same names.
	 */
	private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			progressValue = 0; 
			TapFishActivity.getActivity().EnableAllOperations();
			PopUpManager.getInstance().isFishTrainingPopupShowing = false;
			offSpringImageView.setImageBitmap(null);
	    	offSpringBitmap = null;
	    	
	    	shakeBackGround.setImageBitmap(null);
	    	TextureManager.getInstance().releaseCachedResource("arrow1");
	    	shakeBitmapBackGround = null;
	    	
	    	shakeDevice.setImageBitmap(null);
	    	TextureManager.getInstance().releaseCachedResource("android_icon");
	    	shakeBitmap = null;
	    	
	    	swipeBackGround.setImageBitmap(null);
	    	TextureManager.getInstance().releaseCachedResource("arrow2");
	    	swipeBitmapBackGround = null;
	    	
	    	swipeDevice.setImageBitmap(null);
	    	TextureManager.getInstance().releaseCachedResource("hand");
	    	swipeBitmap = null;
			
		}
	};
	
	public static void onDestroy(){
	}

	/**
	 * Registers for accelerometer updates at game rate. If registration fails, sensorMgr is nulled
	 * so hide() skips unregistering and only touch input remains.
	 */
	private void addSensorListener()
	{
		sensorMgr = (SensorManager)BaseActivity.getContext().getSystemService(Context.SENSOR_SERVICE);

		mAccelerometer  = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		boolean accelsupported = sensorMgr.registerListener(this,
				mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
		if(!accelsupported){
			sensorMgr.unregisterListener(this, mAccelerometer);
			sensorMgr = null;
		}


	}

	/**
	 * Clears the running flag before hiding, so later events neither move the bar nor reach
	 * trainingComplete(), then opens the failure screen for the same fish and tank.
	 */
	private void showFailScreen() {
		traingComplete = false;
		hide();
		TrainingEventFailureCaseScreen screen =
			new TrainingEventFailureCaseScreen(trainingEventTrainingTank);
		screen.show(fish);
	}

	public float getProgressValue() {
		return progressValue;
	}

	/**
	 * Closes the dialog without choosing an outcome; both outcome paths also call it. Nulling
	 * sensorMgr makes the sensor unregister only once even if this runs again.
	 */
	public void hide() {
		trainFishDialog.cancel();
		PopUpManager.getInstance().isFishTrainingPopupShowing = false;
		if(sensorMgr != null){
			sensorMgr.unregisterListener(this,mAccelerometer);
			sensorMgr = null;
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}


	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back, menu and search are swallowed so the player cannot leave a run halfway.
		if((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH)){
			return true;
		}
		return false;
	}

	/**
	 * The outcome is checked before progress is added, so crossing the fail point or 100 only
	 * takes effect on the next event.
	 */
	public void onSensorChanged(SensorEvent event) {
		float acceleration = event.values[0];
		
		if(willFail && (progressValue >= failPoint)){
			willFail = false;
			showFailScreen();
			
		}else if(!willFail && (progressValue >= 100)){
			trainingComplete();
		}
		
		// values[0] is acceleration along the device x axis in m/s². Gravity alone is about 9.8,
		// so only a hard sideways shake passes the ±19 threshold.
		if(acceleration > 19 || acceleration < -19){
			if(progressValue < 100){
				// Each qualifying reading adds 4 plus a random 0 to 2 percent.
				updateProgressBar(4);
			}
			
		}
		

	}

	/**
	 * Same outcome check as onSensorChanged; on success the event is consumed at once.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		if(willFail && (progressValue >= failPoint)){
			
			willFail = false;
			showFailScreen();
			
		}else if(!willFail && (progressValue >= 100)){
			trainingComplete();
			return true;
		}
		
		// ACTION_DOWN only records the starting x. Returning true for it is what lets the view
		// receive the MOVE events that follow.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			xPixilValue = event.getX();
			
		}else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			//Get the new X
			float currentXPixel = event.getX();
			//Now have we moved 
			if((currentXPixel > xPixilValue) || (currentXPixel < xPixilValue)){
				// Any horizontal change counts, however small, while a purely vertical drag adds
				// nothing. At 4 to 6 percent per step the bar fills in about 17 to 25 moves.
				updateProgressBar(4);
			}
			xPixilValue = currentXPixel;
		}
		return true;
	}

	/**
	 * Prepares and opens one attempt: stores the fish and tank, rolls the outcome, loads images,
	 * resets the bar to 0 and finally starts the sensor. Returns without doing anything if the
	 * layout was not inflated.
	 */
	public void show(TrainingEventTrainingTank.FishSprite fish, TrainingEventTrainingTank trainingEventTrainingTank) {
		
		System.gc();
		
		if (view == null) {
			return;
		}
		
		// Game input stays disabled until the dismiss listener re-enables it.
		TapFishActivity.getActivity().DisableAllOperations();

		traingComplete=true;

		PopUpManager.getInstance().isFishTrainingPopupShowing = true;


		
		this.trainingEventTrainingTank = trainingEventTrainingTank;
		this.fish = fish;
		
		
		StoreVirtualItem storeVirtualItem = fish.getVirtualItem();
		Random rand = new Random(System.currentTimeMillis());
		// percentage is 0 to 94, and failure is chosen when it exceeds the fish's chance to learn
		// the trick. Values under 50 are raised by 50, so failPoint lands in 50 to 99. With a
		// chance of 40, a roll of 45 fails at 95 percent and a roll of 70 fails at 70 percent; a
		// chance of 94 or more never fails.
		int percentage  = rand.nextInt(95);
		if(percentage > TFTrainingEventHandler.getInstance().getChancesToLearnTrick(storeVirtualItem)){
			willFail = true;
			if(percentage < 50){
				failPoint = percentage + 50;
			}else{
				failPoint = percentage;
			}	
		}

		// Name and image are set only when the fish has a store item; otherwise those views are
		// left as they are.
		if(storeVirtualItem != null){
			offSpringBitmap = TapFishUtil.getSpecialFishImage(fish.getVirtualItem());
			offSpringImageView.setImageBitmap(offSpringBitmap);
			offSpringName.setText(storeVirtualItem.getName());
			offSpringTrainableText.setText("(" +"Trainable"+ ")");
		}
		
		// Each image is fetched uncached and shown only if it exists and is not recycled.
		shakeBitmapBackGround = TextureManager.getInstance().getNonCachedBitmap("arrow1");
		if(shakeBackGround!=null && shakeBitmapBackGround!=null && !shakeBitmapBackGround.isRecycled()){
			shakeBackGround.setImageBitmap(shakeBitmapBackGround);
		}


		shakeBitmap = TextureManager.getInstance().getNonCachedBitmap("android_icon");
		if(shakeDevice!=null && shakeBitmap!=null && !shakeBitmap.isRecycled()){
			shakeDevice.setImageBitmap(shakeBitmap);
		}
		
		swipeBitmapBackGround = TextureManager.getInstance().getNonCachedBitmap("arrow2");
		if(swipeBackGround!=null && swipeBitmapBackGround!=null && !swipeBitmapBackGround.isRecycled()){
			swipeBackGround.setImageBitmap(swipeBitmapBackGround);
		}

		swipeBitmap = TextureManager.getInstance().getNonCachedBitmap("hand");
		if(swipeDevice!=null && swipeBitmap!=null && !swipeBitmap.isRecycled()){
			swipeDevice.setImageBitmap(swipeBitmap);
		}

		Animation  shakeAnim = AnimationUtils.loadAnimation(BaseActivity.getContext(), R.anim.shake);
		shakeDevice.setAnimation(shakeAnim);
		Animation  swipeAnim = AnimationUtils.loadAnimation(BaseActivity.getContext(), R.anim.swipe);
		swipeDevice.setAnimation(swipeAnim);

		TankManager.getInstance().deselectItem();

		// 0 percent of the background width gives an empty bar and a 0% label.
		progressParams.width = (int)((float)0 * trainingProgressBackground
				.getLayoutParams().width / 100.0);
		progressText.setText(String.valueOf(0) + "%");
		trainingProgress.setLayoutParams(progressParams);


		trainFishDialog.show();
		
		// No failures while the tutorial has not gone past step 10
		if (TFTrainingEventHandler.getInstance().getTutotialState() <= 10) {
			willFail = false;
		}
		// The sensor is registered last, once the outcome is final.
		addSensorListener();
	}

	/**
	 * Success path. Thanks to the flag, its body runs once per attempt: it hides the popup,
	 * advances the tutorial from step 10 to 11 (logging and saving it) when that is the current
	 * step, then opens the success screen.
	 */
	public void trainingComplete(){
		
		synchronized (this) {
			
			if(traingComplete){
				traingComplete=false;
				hide();
				if (TFTrainingEventHandler.getInstance().getTutotialState() == 10) {
					TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(
							Byte.toString((byte) 10));
					trainingEventTrainingTank.showTutorialStep(11);
					TFTrainingEventHandler.getInstance().setTutotialStateWithDB(11);
				}
				
				TrainingEventSuccessScreen screen =
					new TrainingEventSuccessScreen(trainingEventTrainingTank);
				screen.show(fish);
			}
		}

	}

	public void updateProgressBar(double progress) {

		// Does nothing once an outcome has been chosen.
		if (!traingComplete){
			return;
		}
		Random r = new Random();
		// nextInt(3) adds a random 0 to 2 on top of progress, so a step of 4 raises the value by 4
		// to 6.
		progressValue += progress+r.nextInt(3);
		if (progressValue >= 100) {
			progressValue = 100;
		}

		// Bar width follows the measured background width, so at 50 percent and a 300 px
		// background it is 150 px.
		progressParams.width = (int) (progressValue * trainingProgressBackground
				.getWidth() / 100.0);

		int progressInInteger = (int)progressValue;
		// The label shows the value truncated to an integer, so 97.6 appears as 97%.
		progressText.setText(String.valueOf(progressInInteger) + "%");
		trainingProgress.setLayoutParams(progressParams);

	}

}
