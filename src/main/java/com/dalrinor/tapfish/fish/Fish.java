/*
 * Models one tank fish as a sprite whose age and hunger come from how many seconds of game time
 * have passed since birthTime and lastFeedTime. Construction runs initFish, which reads the store
 * item's attributes, loads trick frame data for trainable fish, picks an egg or normal bitmap and
 * starts an animation. Each update() moves fishState from normal (0) to hungry (1) to dead (2),
 * rescales the sprite by age, steers hungry fish toward a food brick, schedules automatic tricks
 * and logs the grow-fish quest. onDraw() paints the hunger or smiley icon, the event welcome
 * bubble and the bubble-fish popup over the base sprite, and the static trick interval is shared
 * by every fish.
 */
package com.dalrinor.tapfish.fish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.SpriteSheetData;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.model.EventFishEvolutionProbabilities;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TableNameDB;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.fish.listener.FishListener;
import com.dalrinor.tapfish.food.Food;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fish extends Sprite implements TableNameDB
{
	/**
	 * Seconds between automatic tricks, shared by all Fish instances; whichever fish last arms its
	 * trick timer re-randomizes it for every fish.
	 */
	private static int durationInSpecialTrickAnimation = 0;
	
	private Bitmap hungerBitmap;
	private Bitmap happyBitmap;
	/**
	 * Values used here: 0 normal, 1 hungry, 2 dead; update() only moves forward from 0 to 1 to 2.
	 */
	public int fishState;
	private int primaryKey;
	/**
	 * onDraw skips every overlay when this is 0 or 5, and update() skips rescaling when it is 0.
	 */
	public int animationState;
	private String name;
	private long birthTime;
	private long lastFeedTime;
	private int tankId;
	public boolean isSelected;
	private TextureManager textureManager;
	protected StoreVirtualItem virtualItem;
	public Food foodPacket;
	public boolean isMovingFast;
	public int tryToMoveWithinTank;
	private boolean isBubbleFish = false;
	/**
	 * Flat list of two entries per trick frame, offset_x then offset_y, filled only when the item
	 * has no sprite sheet.
	 */
	private ArrayList<Integer> SpecialFishOffsets;
	private ArrayList<SpriteSheetData> SpriteSheetFishData;
	
	/**
	 * Gates showTricksAfterSpecificTime() in update(); initFish sets it only for trainable fish.
	 */
	private boolean readyToShowTricks = false;
	private boolean showTrick = false;
	/**
	 * Epoch seconds when the trick timer was last reset; 0 means the timer has not been armed yet.
	 */
	private long setTimeForTricks = 0;
	private boolean isPopUPOpened = false;
	
	/* Needed to check whether a fish is trainable or not */
	private boolean isTrainable = false;
	private byte numberOfFramesForTrickFish = 0;
	private int trickFrameRate = 0;
	private boolean isAdult = false;
	private boolean showSmileyFace = false;
	private boolean isSmileyFaceCurrentlyShowing = false;
	
	/**
	 * Epoch seconds when the current bubble-fish popup started; setPopupTimer hides it 3 seconds
	 * later.
	 */
	private long timeCountForPopup = 0;
	/**
	 * 0 hides the popup; 1, 2 and 3 choose which two lines of text it shows.
	 */
	private int popupStatus = 0;
	private Bitmap popupBG = null;
	/**
	 * Set by setPopupStatus so the next draw reloads the popup background and restarts the
	 * 3-second window.
	 */
	private boolean startTimer = false;
	private boolean isRepelFish = false;
	/**
	 * Dialog callback that just hides the current dialog on OK and ignores cancel.
	 */
	DialogNotification pointerClick = new DialogNotification() 
	{
		@Override
		public void onOk() 
		{
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onCancel() 
		{ 
		}
	};

	public Fish(StoreVirtualItem virtualItem, float x, float y, boolean isnormal) 
	{
		super(null, x, y, 0);

		initFish(virtualItem, x, y, isnormal);
	}
	
	/**
	 * The bubble flag is set before initFish so it is already in place while the fish is built.
	 */
	public Fish(StoreVirtualItem virtualItem, float x, float y, boolean isnormal, boolean isBubbleFish) 
	{
		super(null, x, y, 0);
		setBubbleFish(isBubbleFish);
		initFish(virtualItem, x, y, isnormal);
	}

	/**
	 * Setup order matters: virtualItem must be stored before trick data, textures and the name are
	 * read from it.
	 */
	private void initFish(StoreVirtualItem virtualItem, float x, float y, boolean isnormal) 
	{
		primaryKey = 0;
		fishState = 0;
		hungerBitmap = null;
		happyBitmap = null;
		animationState = 0;
		tankId = 0;
		foodPacket = null;
		isMovingFast = false;
		isSelected = false;

		setShowTrick(false);
		setAnchor(0);
		this.virtualItem = virtualItem;
		textureManager = TextureManager.getInstance();
		hungerBitmap = textureManager.getBitmap("hunger");
		happyBitmap = textureManager.getBitmap("smiley");
		name = virtualItem.getName();
		birthTime = GameTimeUtil.getInstance().getCurrentTime();
		// Backdating the last feed by one day makes a new fish start with 86400 seconds of
		// hungriness. With the 4-hour default adulthood the hungry time is 7200 s, so the first
		// update marks it hungry, and hungriness starts at 86400*100/172800 = 50%.
		lastFeedTime = birthTime - 24 * 60 * 60;

		String trainable = virtualItem.getAttribute("_is_trainable");
		
		String repelFish = virtualItem.getAttribute("_repel_fish");
		// Only an attribute value that parses to exactly 1 makes the fish trainable; a missing
		// attribute leaves it untrainable.
		if ((trainable != null) && (TapFishUtil.parseInt(trainable) == 1))
		{
			isTrainable = true;
			readyToShowTricks = true;
			setTrainableActions();
			TapFishUtil.getSpecialFishBitmapFrames(getVirtualItem());
		}

		if((repelFish != null) && repelFish.equalsIgnoreCase("1"))
		{
			isRepelFish = true;
		}
		if (getAge() == 100)
		{
			isAdult = true;
			// Quest key is the store, category and item ids joined by hyphens, the same format
			// update() uses.
			String questUniqueKey = getStoreId() + "-" + getCategoryId() + "-" + getVirtualItemId();
			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionGrowFish, questUniqueKey);
		}
		// Eggs get the egg bitmap and egg animation, and setEggBitmap also marks the fish as
		// selected.
		if (isnormal) 
		{
			setNormalBitmap();
			startAnimation(FishAnimation.getInstance().getRandomAnimation(this));
		} 
		else 
		{
			setEggBitmap();
			startAnimation(FishAnimation.getInstance().getEggAnimation(this));
		}

		// set touch listener
		setTouchListener(new FishListener());
	}
	
	/**
	 * Clears popupStatus once 3 or more seconds have passed since timeCountForPopup. Example:
	 * popup started at second 100 and drawn at 103 gives span 3, so the popup is hidden; that draw
	 * still paints it because the status was checked first.
	 */
	private void setPopupTimer() 
	{
		// current time in seconds
		long currentTime = System.currentTimeMillis() / 1000;

		// time variance in seconds
		int timeSpan = (int) (currentTime - timeCountForPopup);

		if (timeSpan >= 3) 
		{
			popupStatus = 0;
		}
	}

	/**
	 * Reads the trick frame rate, then loads frames from the sprite sheet JSON if the item says so
	 * and the data exists, otherwise from the per-frame offset attribute.
	 */
	private void setTrainableActions() 
	{
		// Trick frames come either from a sprite sheet JSON file or from per-frame offsets
		trickFrameRate = TapFishUtil.parseInt(virtualItem.getAttribute("_tricks_frame_rate"));
		if (TapFishUtil.parseInt(virtualItem.getAttribute("_sprite_sheet_animation")) == 1 && TrickAnimationHandler.isSpriteSheetDataExist(virtualItem))
		{
			try {
				String json = TrickAnimationHandler.readRawFile(virtualItem, "tricks/sprite");
				if (json != null && !json.equals("")) 
				{
					JSONObject frameObject = new JSONObject(json).getJSONObject("frames");
					SpriteSheetFishData = new ArrayList<SpriteSheetData>();

					// Frame keys are expected to be "1.png" up to "N.png", where N is the number
					// of keys; a missing key throws, gets logged, and leaves the list partly
					// filled.
					for (int i = 1; i <= frameObject.length(); i++) 
					{
						SpriteSheetFishData.add(new SpriteSheetData(frameObject.getJSONObject(i + ".png")));
					}
				}
			} catch (Exception e) 
			{
				GapiLog.e("SpriteAnimation", e);
			}
		} 
		else
		{
			numberOfFramesForTrickFish = TapFishUtil.parseByte(virtualItem.getAttribute("_no_of_trick_frames"));	
			String offsets = virtualItem.getAttribute("_frames_offsets");

			// Offsets are parsed only when a nonzero frame count and a non-empty JSON array are
			// both present; otherwise SpecialFishOffsets stays null.
			if (numberOfFramesForTrickFish != 0 && offsets != null && !offsets.equals(""))
			{
				try 
				{
					JSONArray offsetArray = new JSONArray(offsets);

					SpecialFishOffsets = new ArrayList<Integer>(numberOfFramesForTrickFish * 2);

					for (int i = 1; i <= numberOfFramesForTrickFish; i++) 
					{
						SpecialFishOffsets.add(offsetArray.getJSONObject(i - 1).getInt("offset_x"));
						SpecialFishOffsets.add(offsetArray.getJSONObject(i - 1).getInt("offset_y"));
					}
				} 
				catch (JSONException e) 
				{
					GapiLog.e("Fish", e);
				}
			}
		}
	}
	
	/**
	 * Draws a speech bubble above the fish while popupStatus is nonzero. A pending startTimer
	 * reloads the background and restarts the 3-second window before drawing.
	 */
	private void showPopUpForBubbleFish(Canvas canvas) 
	{
		if (startTimer) 
		{
			startTimer = false;
			popupBG = textureManager.getBitmap("small_speech_bubble");
			// current time in seconds
			timeCountForPopup = System.currentTimeMillis() / 1000;
		}

		if (popupStatus != 0) 
		{
			canvas.save();
			
				String firstLine="";
				String secondLine="";
			
			setPopupTimer();

			// Places the bubble up and to the left of the fish: one bitmap width plus 10 px left,
			// and one bitmap height plus 100 px up.
			int x = (int) (getCurrentX() - currentBitmap.getWidth() - 10);
			int y = (int) (getCurrentY() - currentBitmap.getHeight() - 100);

			if (popupStatus == 1) 
			{
				firstLine = "    I have evolved!";
				secondLine = " Come back soon!";
			} 
			else if (popupStatus == 2) 
			{
				// For status 2 the text depends on the active event's evolution table: a fish that
				// is in the table and is not the free event fish (index 2 of the freebie array)
				// looks up its first evolved id. A missing entry gives "almost there", a found one
				// "stayed the same", and the free fish gets no text.
				BubbleFishEvent event = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
				// get the probabilities
				HashMap<Integer, EventFishEvolutionProbabilities> probs = event.getFishProbabilities();

				// get the current fish
				
					EventFishEvolutionProbabilities prob = probs.get((int) getVirtualItemId());

					// the freebie fish shows no text
					if (prob != null && getVirtualItemId() != event.getFreeFishSpecialItem()[2])
					{
						// selected fish
						prob = probs.get(prob.getEvolvedFishId().get(0));

						if (prob == null)
						{
							firstLine = "I am almost there!";
							secondLine = "   Try again!";
						}
						else
						{
							firstLine = "Sorry, I stayed the";
							secondLine = "same. Try again!";
						}
					}
					
				
			} else if (popupStatus == 3) {
				firstLine = "Congratulations!";
				secondLine = "I'm fully evovled!";
			}

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(16);
			paint.setAntiAlias(true);
			paint.setTypeface(new GameUIManager().getFontTypeFace());

			// The text is drawn only with the background, offset from the bubble's vertical
			// middle; a missing or recycled bitmap leaves the popup empty.
			if (popupBG != null && !popupBG.isRecycled()) 
			{
				canvas.drawBitmap(popupBG, x, y, null);
				paint.setColor(Color.BLACK);

				canvas.drawText(firstLine, x + 20, y + popupBG.getHeight() / 2 - 10, paint);
				canvas.drawText(secondLine, x + 25, y + popupBG.getHeight() / 2 + 17 - 10, paint);
			}
			canvas.restore();
		}
	}

	/**
	 * Converts the item's adulthood hours to seconds, using 4 hours (14400 s) when the value is 0.
	 * Example: 6 hours gives 21600.
	 */
	public int getAdultAge() {
		int adultAge = 0;
		if (virtualItem != null) {
			adultAge = virtualItem.getTimeAdulthood();
		}
		if (adultAge == 0) {
			adultAge = 4 * 60 * 60;
		} else {
			adultAge = adultAge * 60 * 60;
		}
		return adultAge;
	}

	public int getAdultPrice() {
		int adultPrice = 0;
		if (virtualItem != null) {
			adultPrice = virtualItem.getSellingPrice();
		}

		return adultPrice;
	}

	/**
	 * Percent of adulthood elapsed, clamped to 0..100. Example: 7200 s elapsed with 14400 s
	 * adulthood gives 50.
	 */
	public long getAge() {
		long age = (int) (GameTimeUtil.getInstance().getCurrentTime() - birthTime);
		age = age * 100 / getAdultAge();
		if (age > 100)
			age = 100;
		if (age < 0)
			age = 0;
		return age;
	}

	public long getBirthTime() {
		return birthTime;
	}

	public short getCategoryId() {
		return virtualItem.getCategorVisibleId();
	}

	/**
	 * Selling price scaled by age percent, in integer math: price 200 at age 50 gives 100.
	 */
	public long getCurrentPrice() {
		return getAdultPrice() * getAge() / 100;
	}

	public int getFishState() {
		return fishState;
	}

	/**
	 * Half the adulthood time, capped at 42300 seconds. Example: 24-hour adulthood gives 43200,
	 * which is capped to 42300.
	 */
	public int getHungryTime() {
		int time = getAdultAge() / 2;
		if (time > 42300) {
			time = 42300;
		}
		return time;
	}

	public long getLastFeedTime() {
		return lastFeedTime;
	}

	public String getName() {
		return name;
	}

	/**
	 * 48 hours (172800 s) since the last feed counts as 100%, the level at which update() kills
	 * the fish.
	 */
	public int getPercentageHungriness() {
		double percentage = (double) (getTotalHungriness()) * 100 / (48 * 60 * 60);
		if (percentage > 100) {
			percentage = 100;
		}
		return (int) percentage;
	}

	public int getPopupStatus() {
		return popupStatus;
	}

	public int getPrimaryKey() {
		return primaryKey;
	}

	public boolean getShowTrick()
	{
		return showTrick;
	}

	public String getSourceName() {
		return virtualItem.getSourceName();
	}

	public ArrayList<Integer> getSpecialFishOffsets() {
		return SpecialFishOffsets;
	}
	
	public ArrayList<SpriteSheetData> getSpriteSheetFishData()
	{
		return SpriteSheetFishData;
	}
	
	public short getStoreId() {
		return virtualItem.getStoreVisibleId();
	}

	public int getTankId() {
		return tankId;
	}

	public long getTotalHungriness() {
		return GameTimeUtil.getInstance().getCurrentTime() - lastFeedTime;
	}

	public byte getTotalNumberOfTrickFrames() {
		return numberOfFramesForTrickFish;
	}

	public int getTricksFrameRate() {
		return trickFrameRate;
	}

	public StoreVirtualItem getVirtualItem() {
		return virtualItem;
	}

	public short getVirtualItemId() {
		return virtualItem.getVirtualItemId();
	}

	public boolean isBreedable() {
		boolean canBreeded = false;
		if (virtualItem != null) {
			canBreeded = virtualItem.getCanBreeded();
		}
		return canBreeded;
	}

	public boolean isBreeded() {
		// A fish counts as bred when its store name is "Breeded", compared ignoring case.
		return virtualItem.getStoreName().equalsIgnoreCase("Breeded");
	}
	

	/**
	 * Reports the bubble flag as 1 or 0 rather than as a boolean.
	 */
	public int isBubbleFish() 
	{
		int value = 0;
		if(isBubbleFish)
		{
			value = 1;
		}
		return value;
	}
	
	public boolean isHungry() {
		return getTotalHungriness() > getHungryTime();
	}

	public boolean isLimitedBreedable() {
		boolean isLimitedBreedable = false;
		if (virtualItem != null) {
			isLimitedBreedable = virtualItem.isLimitedBreedable();
		}

		return isLimitedBreedable;
	}

	public boolean isPopUPOpened() {
		return isPopUPOpened;
	}

	public boolean isRepelFish() 
	{
		return isRepelFish;
	}

	public boolean isTrainable() {
		return isTrainable;
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		if (animationState == 0
				|| animationState == 5) {
			return;
		}

		// Hungry fish get the hunger icon at the sprite's scaled top-right corner, mirrored around
		// that point when direction is 1. A 50x50 size is used if reading the bitmap size throws.
		if (fishState == 1) 
		{
			canvas.save();

			int fishWidth = 50;
			int fishHeight = 50;
			try {
				fishWidth = currentBitmap.getWidth();
				fishHeight = currentBitmap.getHeight();
			} catch (Exception e) {
				GapiLog.e("Fish", e);
			}
			int x = (int) (getCurrentX()+ fishWidth * scaleX);
			int y = (int) (getCurrentY()- fishHeight * scaleY- hungerBitmap.getHeight() / 2);
			if (getDirection() == 1) 
			{
				x -= fishWidth * scaleX;
				canvas.scale(-1, 1, x, y);
			}
			if(hungerBitmap!=null&&!hungerBitmap.isRecycled())
				canvas.drawBitmap(hungerBitmap, x, y, null);

			canvas.restore();

			// During the tutorial, a fish that was hungry is marked to show a smiley once it is no
			// longer hungry.
			if(!TutorialController.getInstance().isTutorialComplete())
			{
				showSmileyFace=true;
			}
		}
		else if(showSmileyFace&&!TutorialController.getInstance().isTutorialComplete())
		{
			// This flag keeps repeated draws from posting more than one timer; the main-thread
			// runnable clears the smiley after 5000 ms.
			if (!isSmileyFaceCurrentlyShowing)
			{
				isSmileyFaceCurrentlyShowing = true;
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						showSmileyFace=false;
						isSmileyFaceCurrentlyShowing = false;
					}
				}, 5000);
			}

			canvas.save();

			int fishWidth = 50;
			int fishHeight = 50;
			try {
				fishWidth = currentBitmap.getWidth();
				fishHeight = currentBitmap.getHeight();
			} catch (Exception e) {
				GapiLog.e("Fish", e);
			}
			int x = (int) (getCurrentX()+ fishWidth * scaleX);
			int y = (int) (getCurrentY()- fishHeight * scaleY- happyBitmap.getHeight() / 2);
			if (getDirection() == 1) 
			{
				x -= fishWidth * scaleX;
				canvas.scale(-1, 1, x, y);
			}
			if(happyBitmap!=null&&!happyBitmap.isRecycled())
				canvas.drawBitmap(happyBitmap, x, y, null);

			canvas.restore();
		}
		
		// The welcome bubble shows only on the two event fish, while event one is running, no
		// neighbour tank is shown and the bubble manager allows it.
		if(EventManager.getInstance().hasEventOneExpired()==false && SocialManager.getInstance().neighborShowing == false && BubbleFishManager.getInstance().toShowFishBubble())
		{
			if(virtualItem.equals(EventManager.getInstance().getRawEventDataFish1())|| virtualItem.equals(EventManager.getInstance().getRawEventDataFish2()))
			{
				showFishBubble(canvas);
			}
		}
		
		// Called on every draw; the method itself draws nothing while popupStatus is 0.
		showPopUpForBubbleFish(canvas) ;
	}
	
	public void resetTrickTimer()
	{
		setTimeForTricks = System.currentTimeMillis() / 1000;
	}

	public void setBirthTime(long birthTime) {
		this.birthTime = birthTime;
	}

	public void setBubbleFish(boolean isBubble)
	{
		isBubbleFish = isBubble;
	}
	
	/**
	 * Uses the greyed-out first frame and resets the vertical flip.
	 */
	public void setDeadBitmap() {
		if (virtualItem != null) 
		{
			setyFlip(0);
			setBitmap(textureManager.getBitmapGreyOut(virtualItem, "1"));
		}
	}

	public void setEggBitmap() {
		setBitmap(textureManager.getBitmap("egg"));
		isSelected = true;
	}

	public void setLastFeedTime(long lastFeedTime) {
		this.lastFeedTime = lastFeedTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Swaps back to frame "1" and queues the release of the cached "selected" textures until the
	 * current game-thread cycle ends.
	 */
	public void setNormalBitmap()
	{
		if (virtualItem != null) 
		{
			setBitmap(textureManager.getBitmap(virtualItem, "1"));
			isSelected = false;
			GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() 
			{
				@Override
				public void onCycleCompletion() 
				{
					textureManager.releaseCachedResources(virtualItem, new String[] { "selected" });
				}
			});
		}
	}

	public void setPopUPOpened(boolean opened) {
		isPopUPOpened = opened;
	}

	/**
	 * Any new status also arms startTimer, so the 3-second display window restarts on the next
	 * draw.
	 */
	public void setPopupStatus(int popupStatus) {
		startTimer = true;
		this.popupStatus = popupStatus;
	}

	public void setPrimaryKey(int i) {
		primaryKey = i;
	}

	public void setReadyToShowTricks(boolean readyToShowTricks) {
		this.readyToShowTricks = readyToShowTricks;
	}

	public void setRepelFish(boolean isRepelFish) {
		this.isRepelFish = isRepelFish;
	}

	/**
	 * The update(0) call runs a full state and scale pass at once with the new bitmap.
	 */
	public void setSelectedBitmap() {
		if (virtualItem != null) {
			setBitmap(textureManager.getBitmap(virtualItem, "selected"));
			update(0);
			isSelected = true;
		}
	}

	public void setShowTrick(boolean showTrick)
	{
		// Turning a trick on for a repel fish makes the current tank disperse fish from this
		// fish's position.
		this.showTrick = showTrick;
		//auto disperse
		if((this.showTrick) && isRepelFish())	
		{
			//repel
			TankManager.getInstance().getCurrentTank().disperseFish((int) getCurrentX(), (int)getCurrentY());
		}
	}

	public void setTankId(int tankId) {
		this.tankId = tankId;
	}

	public void setTrainable(boolean isTrainable) {
		this.isTrainable = isTrainable;
	}

	public void showEvolveStars() 
	{
		Point point = new Point();
		point.x = (int) getCurrentX();
		point.y = (int) getCurrentY();
		(new AnimationsManager()).StartPointStarAnimation(point);
	}
	
	public void showFishBubble(Canvas canvas)
	{
		
		Bitmap bubbleImage = TextureManager.getInstance().getBitmap("small_speech_bubble_05");
		int x = bubbleImage.getWidth()/4;
		int y = bubbleImage.getHeight()*4/3;
		if (bubbleImage !=null && !bubbleImage.isRecycled()) 
		{
			canvas.save();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(18);
			paint.setAntiAlias(true);
			GameUIManager gameUIManager = new GameUIManager();
			paint.setTypeface(gameUIManager.getFontTypeFace());
			canvas.drawBitmap(bubbleImage, getCurrentX(), getCurrentY()-bubbleImage.getHeight()*3/2, null);
			paint.setColor(Color.WHITE);
			canvas.drawText("Welcome to the",getCurrentX()+x-15, getCurrentY()-y+20, paint);
			canvas.drawText(EventManager.getInstance().getEventData().getEventName(),getCurrentX()+x-25, getCurrentY()-y+40, paint);
			canvas.drawText("Tap Me!",getCurrentX()+x+5, getCurrentY()-y+60, paint);
			canvas.restore();
		}
	}

	// starts an automatic trick once the randomized interval has elapsed
	public void showTricksAfterSpecificTime() 
	{
		// The static flag allows only one fish to start a trick within 3 seconds of another. The
		// first call only arms the timer and picks an interval: the configured
		// trainingEventTimeBetweenTrick plus 0 to 19 s, or 20 to 39 s by default.
		if (TrickAnimationHandler.isShowNextFishTrick())
		{
			if (setTimeForTricks == 0) 
			{
				// set random value in durationInSpecialTrickAnimation
				Random generator = new Random();
				// current time in seconds
				setTimeForTricks = System.currentTimeMillis() / 1000;
				
				if(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("trainingEventTimeBetweenTrick")!=null)
					durationInSpecialTrickAnimation = TapFishUtil.parseInt(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("trainingEventTimeBetweenTrick"))+generator.nextInt(20);
				else
					durationInSpecialTrickAnimation = 20+generator.nextInt(20);
			} 
			else if (System.currentTimeMillis() / 1000- setTimeForTricks >= durationInSpecialTrickAnimation)
			{
				setTimeForTricks = System.currentTimeMillis() / 1000;

				if (!isPopUPOpened()) 
				{
					/* show trick bubble only if there is "no popup" open */
					int maxAutoTrick = 3;
					if(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("trainingEventMaxAutoTrick")!=null)
						maxAutoTrick = TapFishUtil.parseInt(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("trainingEventMaxAutoTrick"));

					// Reserves one auto trick against the configured maximum, or 3 by default; on
					// success it shows the trick, blocks other fish's tricks for 3000 ms and
					// starts a random animation.
					if(TrickAnimationHandler.reserveTricksAtATime(1,maxAutoTrick))
					{
						setShowTrick(true);
						TrickAnimationHandler.setShowNextFishTrick(false);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
						{
							@Override
							public void run() 
							{
								TrickAnimationHandler.setShowNextFishTrick(true);
							}
						}, 3000);
						startAnimation(FishAnimation.getInstance().getRandomAnimation(this));	
					} 
					else //Generate a new random number as limit of max trick has been reached.
					{
						// Backdates the timer by 1 to 20 seconds so the next try comes sooner.
						// Example: nextInt returns 5, so the timer is backdated 15 s and, with a
						// 30 s interval, the next try comes 15 s later.
						Random generator = new Random();
						setTimeForTricks = System.currentTimeMillis() / 1000
								- (20 - generator.nextInt(20));
					}
				}
			}
		}
	}


	@Override
	public void update(float deltaSeconds) 
	{
		// Algae eaters skip the whole hunger, trick and death logic, so they never become hungry
		// or die here.
		if (virtualItem.getCategorVisibleId() != TapFishConstant.ALGAE_EATER_CATEGORY_ID) 
		{
			if (fishState != 2) 
			{
				// Only a normal fish is re-checked for hunger; nothing here sets a hungry fish
				// back to 0, so that must be done elsewhere.
				if (fishState == 0) 
				{
					if (getTotalHungriness() > getHungryTime()) 
					{
						fishState = 1;
					} 
					else
					{
						fishState = 0;
					}
				}
				
				if(readyToShowTricks)
				{
					showTricksAfterSpecificTime();
				}
			}

			if (fishState != 2) 
			{
				// Death comes at 100% hungriness, 48 hours after the last feed, and only after the
				// tutorial is complete.
				if (getPercentageHungriness() == 100)
				{
					// fish only die once the tutorial is complete
					if(TutorialController.getInstance().isTutorialComplete())
					{
						fishState = 2;
						startAnimation(FishAnimation.getInstance().getDeadAnimation(this));
					}
				}
			}
		}

		if (animationState != 0) 
		{
			// Scale grows linearly from 0.6 at age 0 to 1.0 at adulthood; for example, age 50
			// gives 0.8.
			setScale((float) (0.6f + (0.4 * (double) (getAge())) / (double) (100)));
		}

		// While a food brick exists, a hungry fish that is not moving fast restarts its animation
		// toward the brick on each update.
		if (animationState != 0&& fishState == 1&& !isMovingFast)
		{
			if (TankManager.getInstance().isFoodBrickExists())
			{
				FoodBrick brick = TankManager.getInstance().getExistingFoodBrick();
				Point source = new Point();
				Point target = new Point();
				source.x = (int) getCurrentX();
				source.y = (int) getCurrentY();

				target.x = (int) brick.getCurrentX();
				target.y = (int) brick.getCurrentY();
				startAnimation(FishAnimation.getInstance().getAnimationTowardsFoodBrick(this, source, target));	
			}
		}
		
		// Logs the grow quest once on the UI thread. While a neighbour tank is shown, isAdult
		// stays false, so the log is retried on a later update.
		if (getAge()==100 && !isAdult && !SocialManager.getInstance().neighborShowing)
		{
			TapFishActivity.getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					String questUniqueKey = getStoreId() + "-" + getCategoryId() + "-" + getVirtualItemId();
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionGrowFish, questUniqueKey);
				}
			});
			isAdult = true;
		}

		// The base sprite update runs last, after state, scale and animation choices for this
		// frame are set.
		super.update(deltaSeconds);
	}
}
