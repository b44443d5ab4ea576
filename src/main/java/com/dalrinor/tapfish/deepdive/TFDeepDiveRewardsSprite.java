/*
 * Animates one reward icon that rises from the bottom edge of the screen to its vertical middle,
 * in a left or a right column, then stops and plays a chime. A caller picks the column with
 * setRewardDirection. Each update call moves the icon one fixed step, and onDraw draws it at the
 * current point. On arrival, update resets the position and direction and sets a flag that the
 * next onDraw consumes to play the sound once.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Canvas;

import com.dalrinor.engine.sprites.JsonSprite;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

public class TFDeepDiveRewardsSprite extends JsonSprite {

	private int                            rewardX			 =0;
	private int                            rewardY			 =0;
	
	private int                            dropRewardX			 =0;
	private int                            dropRewardY			 =0;
	private int                         incrementUpward 	    =0;
	private TFDeepDiveManager              tfDeepDiveManager    =null;
	private int                         rewardStartingY 	=0;
	private int                         rewardDestinationY  =0;
	private int                         leftRewardXPoint    =0;
	private int                         rightRewardXPoint    =0;
	private int                         rewardDirection    =0;// one of the *_REWARD_MOVEMENT values
	
	private static final int REWARD_NO_MOVEMENT     = 0;
	private static final int RIGHT_REWARD_MOVEMENT  = 1;
	private static final int LEFT_REWARD_MOVEMENT   = 2;
	/**
	 * Number of steps from start to destination on a paid run. Free runs use the 16 below, so they
	 * rise in half-size steps.
	 */
	private static final int MAX_PATH_INCREMENT_COUNT   = 8;
	
	private static final int MAX_PATH_INCREMENT_COUNT_Free   = 16;
	
	private boolean                   isDropItems         =false;
	private boolean                   playSoundEffectOnlyOnce = false;

	public TFDeepDiveRewardsSprite(float x, float y, float scale, TFDeepDiveManager manager) 
	{
		super(manager.getDeepDiveSprite(), x, y, scale, manager.getRewardSpriteData(), (int)TapFishUtil.getScaledXLowerResolutionDevices(manager.getRewardSpriteData().frameWidth + 30), (int)TapFishUtil.getScaledYLowerResolutionDevices(manager.getRewardSpriteData().frameHeight + 30));
		tfDeepDiveManager=manager;
		rewardStartingY=(int)GameUIManager.screenHeight;  
		rewardDestinationY=(int)(GameUIManager.screenHeight/2.0f);
		
		// Example: an 800 px wide screen and a 100 px sprite give leftRewardXPoint 200 - 50 = 150
		// and rightRewardXPoint 800 - 150 - 50 = 600.
		leftRewardXPoint=(int)((GameUIManager.screenWidth/4.0f) - getWidth()/2.0f);
		rightRewardXPoint=(int)(GameUIManager.screenWidth-leftRewardXPoint-getWidth()/2.0f);
		
		rewardX=leftRewardXPoint;
		rewardY=rewardStartingY;
		
		// Integer step size: on an 800 px tall screen the distance is 800 - 400 = 400, so 50 px
		// per update when paid and 25 px when free.
		if(tfDeepDiveManager.getIspaidRun())
			incrementUpward=(rewardStartingY-rewardDestinationY)/MAX_PATH_INCREMENT_COUNT;
		else 
    	    incrementUpward=(rewardStartingY-rewardDestinationY)/MAX_PATH_INCREMENT_COUNT_Free;
	}
	
	public int getRewardDirection()
	{
		return rewardDirection;
	}
	public void onDestroy()
	{
		tfDeepDiveManager.recycleDeepDiveSprite();
		super.onDestroy();
	}

	public void onDraw(Canvas canvas) 
	{
		// Set by update on arrival, so the chime plays on the draw after the reward stops; paid
		// and free runs use different sounds.
		if (playSoundEffectOnlyOnce) {
			playSoundEffectOnlyOnce = false;
			if(tfDeepDiveManager.getIspaidRun()){
				TapFishSoundManager.getInstance().playTickSound(R.raw.ding);
			}
			else{
				TapFishSoundManager.getInstance().playTickSound(R.raw.ding_old);
			}
		}
		canvas.save();
		
		 // A moving reward takes priority; a missing or recycled frame bitmap is skipped rather
		 // than drawn.
		 if (rewardDirection!=REWARD_NO_MOVEMENT && currentBitmap != null && !currentBitmap.isRecycled()) 
		{

			setPosition(rewardX, rewardY);
			canvas.drawBitmap(currentBitmap, srcRect, destRect, paint);
			
		}
		else if(isDropItems && currentBitmap != null && !currentBitmap.isRecycled())
		{
			setPosition(dropRewardX, dropRewardY);
			canvas.drawBitmap(currentBitmap, srcRect, destRect, paint);
		}
		canvas.restore();
	}
	
	public void setRewardDirection(int rewardDir)
	{
		rewardDirection=rewardDir;
		if(rewardDir==RIGHT_REWARD_MOVEMENT)
			rewardX=rightRewardXPoint;
		else if(rewardDir==LEFT_REWARD_MOVEMENT)
			rewardX=leftRewardXPoint;
	}
	
	@Override
	public void update(float deltaTime) {
		  
		if(rewardDirection==RIGHT_REWARD_MOVEMENT)
		{
			

			// The step repeats until rewardY is at or above the middle line; a remainder in the
			// step division can make the last step overshoot it.
			if (((rewardY > rewardDestinationY))) 
			{
				rewardY = rewardY - incrementUpward;

				
			} 
			else
			{
				// On arrival the icon is parked back at the bottom and stops, so this branch stops
				// drawing it until setRewardDirection is called again.
				rewardX=leftRewardXPoint;
				rewardY=rewardStartingY;
				rewardDirection=REWARD_NO_MOVEMENT;
				playSoundEffectOnlyOnce=true;
			}
		}
		else if(rewardDirection==LEFT_REWARD_MOVEMENT)
		{
			if (((rewardY > rewardDestinationY))) 
			{
				rewardY = rewardY - incrementUpward;
			} 
			else
			{
				rewardX=rightRewardXPoint;
				rewardY=rewardStartingY;
				rewardDirection=REWARD_NO_MOVEMENT;
				playSoundEffectOnlyOnce=true;
			}
		}

		super.update(deltaTime);
	}
	
}
