/*
 * A sprite for one clam in the deep-dive event that drops into place, waits an event-defined delay
 * after its start time, then shakes and becomes tappable. When the drop animation ends, the clam
 * schedules a ClamShakeTimedEvent on the active DeepDiveEvent's scheduler and passes itself to
 * TapFishDataHelper.updateClam. Each firing of that timed event checks isReadyToOpen and, if it
 * passes, calls startShake. The key, tank, start time, ticket chance and the opened and collected
 * flags are plain fields read and written through getters and setters. The static isClamTapped
 * flag is one value shared by every clam.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.animation.TFDeepDiveEventAnimations;
import com.dalrinor.tapfish.deepdive.animation.TFShakeAnimation;
import com.dalrinor.tapfish.deepdive.handler.TFClamListener;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;

import java.util.Random;

public class TFClam extends Sprite{
	private StoreVirtualItem virtualItem=null;
	private int 			primaryKey=0;
	private int 			isClamCollected=0;
	private int 			tankId=0;
	/**
	 * Chance out of 100 that isContainTicket returns true; openClamPopUp raises it to 100.
	 */
	private int				percentageForTicket=0;
	/**
	 * Compared in isReadyToOpen against a time in seconds after the event's delay is added.
	 */
	private long			startTime;
	private Bitmap	 		openMe = null;
	/**
	 * When 1, onDraw paints the "Open me!" bubble, but only once isDroped is also true.
	 */
	private int 			showOpenMePopUp =0;
	public static boolean 			isClamTapped = false;
	/**
	 * Set when the shake animation starts, not when the drop ends.
	 */
	private boolean         isDroped=false;
	private boolean         isFree=false;
	/**
	 * 1 means opened; the constructor and startShake treat every other value as closed.
	 */
	private int 			isClamOpened;
	/**
	 * Stays null until startTimer finds an active event.
	 */
	private ClamShakeTimedEvent clamShakeTimedEvent=null;
	
	/**
	 * A closed clam with isDrop true falls in and later starts its timer. An opened clam gets the
	 * open bitmap and a tap listener at once. A closed clam without isDrop gets no bitmap, timer
	 * or listener from this constructor.
	 */
	public TFClam(StoreVirtualItem virtualItem,float x, float y,int isClamOpened,boolean isDrop,boolean isFree) {
		
		super(null, x, y, 0f);
		this.virtualItem = virtualItem;
		this.isClamCollected = 0;
		startTime = GameTimeUtil.getInstance().getCurrentTime();
		openMe = TextureManager.getInstance().getBitmap("popup_tapsub");
		this.isFree=isFree;
		this.isClamOpened=isClamOpened;
		
		if((this.isClamOpened==0)&& isDrop){ //if clam is not opened then start dropping
			startDropAnimation();
		}
		else if(this.isClamOpened==1){
			setOpenedBitmap();
			setTouchListener(new TFClamListener());
		}
	}
	//	start Dropping clam animation from top to bottom.
	private void startDropAnimation(){
		//start dropping clam animation. 
		Animation anim = TFDeepDiveEventAnimations.getInstance().dropAnimation(this);
		anim.setAnimationListener(new AnimationListener(){

			@Override
			public void onEnd(AnimationEvent event) {
				// Clearing the animation before snapping to the end point leaves the sprite
				// exactly on the drop target. The shake timer and the database write happen only
				// after the drop has finished.
				setAnimation(null);
				event.getSprite().setPosition(event.getEndX(), event.getEndY());
				startTimer();
				updateClam();
			}
			@Override
			public void onStart(AnimationEvent event) {
				
			}
			
		});
		startAnimation(anim);
	
	}
// start clam Shake animation	
	private void startShake()
	{
		// An opened clam never shakes. The shake starts and ends at the current point.
		if(this.isClamOpened!=1){
			TFShakeAnimation anim = new TFShakeAnimation(getCurrentX(),getCurrentY(),getCurrentX(),getCurrentY(),5.0f, true);
			anim.setAnimationListener(new AnimationListener(){
	
				@Override
				public void onEnd(AnimationEvent event) {
					
				}
	
				@Override
				public void onStart(AnimationEvent event) {
					// Marks the clam as landed, which onDraw requires before it shows the popup.
					// While the tutorial is unfinished and the current tank has no submarine, the
					// clam also tries the one-time popup.
					isDroped=true;					
					if(!DeepDiveEvent.isDeepDiveTutorialCompleted() && !TankManager.getInstance().getCurrentTank().isSubmarineExist() )
						openClamPopUp();		
				}
				
			});
					
			startAnimation(anim);
			// The tap listener is attached when shaking starts, so a dropped clam cannot be tapped
			// before it is ready.
			setTouchListener(new TFClamListener());
		}
	}
// returns the category Visible Id for selected Clam	
	public short getCategoryId()
	{
		return virtualItem.getCategorVisibleId();
	}

	public ClamShakeTimedEvent getClamShakeTimedEvent() {
		return clamShakeTimedEvent;
	}
	
	public int getPercentageForTicket() {
		return percentageForTicket;
	}

	public  int getPrimaryKey() {
		return primaryKey;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public  short getStoreId()
	{
		return  virtualItem.getStoreVisibleId();
	}

	public int getTankId() {
		return tankId;
	}

	public StoreVirtualItem getVirtualItem() {
		return virtualItem;
	}
	
	public short getVirtualItemId()
	{
		return virtualItem.getVirtualItemId();
	}

	public int isClamCollected() {
		return isClamCollected;
	}
// returns true if a random number below 100 is less than percentageForTicket. 
	public boolean isContainTicket() {
		Random randGen = new Random(System.currentTimeMillis());
		// With percentageForTicket 30, draws 0–29 return true and 30–99 return false. A value of
		// 100 always gives true, and 0 never does.
		int randomNumber = randGen.nextInt(100);
		if(randomNumber >= percentageForTicket)
		return false;
		else
		return true;
	}

	public int isClamOpened() {
		return isClamOpened;
	}

	public boolean isFree() {
		return isFree;
	}
// While the tutorial is not completed the clam is always ready to open.	
	public boolean isReadyToOpen(long currentTimeInSeconds) {		
		
		// The delay stays 0 when there is no handler or no active event, so the clam is ready as
		// soon as the clock reaches startTime. For example, startTime 1000 with a delay of 3600 is
		// ready from 4600.
		long readyToOpenTimeInSec = 0;
		if(EventHandler.getInstance()!= null)
		{
			DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if(event != null) 
			{
				readyToOpenTimeInSec = event.getReadyToOpenTimeInSec();
			}
		}
		boolean isReady = currentTimeInSeconds >= startTime+readyToOpenTimeInSec;

		if(!DeepDiveEvent.isDeepDiveTutorialCompleted())
		        return true;
		
		return isReady;
	}

	public int isShowOpenMePopUp() {
		return showOpenMePopUp;
	}

	public void onDraw(Canvas canvas) {
	
		super.onDraw(canvas);
		canvas.save();
		// Reloads the bubble bitmap if it is missing or has been recycled since the last frame.
		if(openMe == null || openMe.isRecycled()){
			openMe = TextureManager.getInstance().getBitmap("popup_tapsub");
		}
		if(openMe!=null && !openMe.isRecycled() && showOpenMePopUp==1  && isDroped)
		{
			Paint titlePainter = new Paint();
			titlePainter.setStyle(Paint.Style.FILL);
			titlePainter.setTextSize(20);
			titlePainter.setAntiAlias(true);
			GameUIManager uiManager=new GameUIManager();
			Typeface font = uiManager.getFontTypeFace();
			titlePainter.setTypeface(font);	
			// The bubble is drawn one clam width to the left of and one clam height above the
			// current point. The text inside it is offset 20 to the right and 40 down.
			canvas.drawBitmap(openMe,  (getCurrentX()-((this.currentBitmap.getWidth()))), (getCurrentY()-(this.currentBitmap.getHeight())), null);
			canvas.drawText("Open me!", (getCurrentX()-((this.currentBitmap.getWidth()))+20), (getCurrentY()- ((this.currentBitmap.getHeight()))+40), titlePainter);
		}
		canvas.restore();
	}

	/**
	 * Acts at most once while the IS_CLAM_POPUP_SHOWN preference stays set. The first call shows
	 * the bubble, guarantees a ticket, records the preference and persists the clam. Later calls
	 * do nothing.
	 */
	public void openClamPopUp(){
		TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		boolean isClamPopupShown = defaultSharedPreferences.getBoolean("IS_CLAM_POPUP_SHOWN", false);
		if(!isClamPopupShown)
		{
			this.showOpenMePopUp = 1;
			this.percentageForTicket = 100;
			defaultSharedPreferences.putBoolean("IS_CLAM_POPUP_SHOWN",true);
			updateClam(); 
		}
	}
	
	public void setClamCollected(int isClamCollected) {
		this.isClamCollected = isClamCollected;
	}

	public void setClamOpened(int isOpen){
		this.isClamOpened=isOpen;	
	}
	
	/**
	 * Uses the item's "1" texture if it exists. Otherwise it falls back by name: "onyx1" for names
	 * containing "Onyx Clam", else "white1". If the item is null and there is no texture, the
	 * bitmap is left as it was. In every case the clam is marked closed.
	 */
	public void setNormalBitmap() {
		Bitmap bitmap = TextureManager.getInstance().getBitmap(virtualItem,"1");
		if(bitmap!=null)
		{
			setBitmap(bitmap);
			setClamOpened(0);
		}
		else
		{
			if(virtualItem != null) {				
				if(virtualItem.getName().contains("Onyx Clam"))
				{
					setBitmap(TextureManager.getInstance().getBitmap("onyx1"));
				}
				else
				{
					setBitmap(TextureManager.getInstance().getBitmap("white1"));
				}
			}
			setClamOpened(0);
		}
			
		
	}

	/**
	 * Falls back to the shared "clam_open" texture when the item has no "selected" texture. In
	 * both cases the clam is marked opened.
	 */
	public void setOpenedBitmap() {
		Bitmap bitmap = TextureManager.getInstance().getBitmap(virtualItem,"selected");
		if(bitmap!=null)
		{
			setBitmap(bitmap);
			setClamOpened(1);
		}
		else
		{
			setBitmap(TextureManager.getInstance().getBitmap("clam_open"));
			setClamOpened(1);
		}
			
		
	}

	public void setPercentageForTicket(int percentageForTicket) {
		this.percentageForTicket = percentageForTicket;
	}

	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setShowOpenMePopUp(int showOpenMePopUp) {
		this.showOpenMePopUp = showOpenMePopUp;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setTankId(int tankId) {
		this.tankId = tankId;
	}

	/**
	 * Schedules a shake check with interval 1, first triggered at the current game time. With no
	 * handler or active event nothing is scheduled, so the clam never shakes.
	 */
	public void startTimer()
	{
		if(EventHandler.getInstance()!= null)
		{
			DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if(event != null) 
			{
				long currentTime = GameTimeUtil.getInstance().getCurrentTime();
				clamShakeTimedEvent = new ClamShakeTimedEvent(1, currentTime);
				event.getTimedEventScheduler().addTimedEvent(clamShakeTimedEvent);
			}
		}
	}
	
	public void updateClam()
	{
		TapFishDataHelper.getInstance().updateClam(this);
	}
	
	/**
	 * An inner class, so each firing works on its own clam's state.
	 */
	public class ClamShakeTimedEvent extends TimedEvent
    {
		public ClamShakeTimedEvent(long interval, long triggerAfterTime)
		{
			super(interval, triggerAfterTime);
		}
		@Override
		protected void executeTask()
		{
			if(isReadyToOpen(getCurrentTimeInSec()) == true)
			{	startShake();
			}
		}
		
		protected void onEnd()
		{
			super.onEnd();
			Random generator = new Random();
			int timer = generator.nextInt(5);
			// Resets the trigger-after value to a random number from 0 to 4 after each run.
			setTriggerAfterTime(timer);
		}
    }	
}
