/*
 * Drives a monster that slides in from the bottom-right corner to a resting spot and later slides
 * back out, cycling numbered frame bitmaps as it goes. Its type is chosen once and stored on the
 * activity, and the constructor derives the path from the first frame's size. setStartMovement()
 * and setStartReverseMovement() pick advancing or retreating in update(). onDraw() shows and
 * animates the sprite only while one of them is set.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.util.Random;

public class TFDeepDiveMonsterSprite extends Sprite {

	private static final int MAX_PATH_INCREMENT_COUNT = 50;
	private String filePath = null;
	private Bitmap monster = null;
	private int monsterX = 0;
	private int monsterY	= 0;
	private int startingPointX = 0;
	private int startingPointY	= 0;
	private int monsterNumber = 0;
	private int destinationPointY = 0;	
	private int destinationPointX = 0;	
	private int frameCount = 1;
	private int frameChangeRate = 0;	
	private int pathIncrementY = 0; 
	private int pathIncrementX = 0; 
		
	private int delayInReverseMonsterMovement = 0;
	private int MAX_MONSTER_FRAME = 5;
	private boolean startMovement = false;
	private boolean startReverseMovement = false;
	private boolean isChangeFrame = true;
	private boolean playSoundEffectOnlyOnce = true;

	public TFDeepDiveMonsterSprite(Bitmap bitmap, float x, float y, float width) {		
		
		super(bitmap, x, y, width);
	
		// The first monster picks type 0 or 1 at random and stores it on the activity; later ones
		// reuse it.
		if(TFDeepDiveActivity.getMonsterNumber() == -1) {
			monsterNumber =  new Random(System.currentTimeMillis()).nextInt(2);
			TFDeepDiveActivity.setMonsterNumber(monsterNumber);			
		}
		else 
			monsterNumber = TFDeepDiveActivity.getMonsterNumber(); 
		
		// number of animation frames per monster type
		switch(monsterNumber) {
		
		case 0:
		case 1: {
			
			MAX_MONSTER_FRAME = 4;
		}break;
		
		case 2: {
			
			MAX_MONSTER_FRAME = 5;
		}break;			
		}
		
		angle = 315;
		anchor = 0;
		setVisible(false);	
		filePath = "";
		// Frame keys are this prefix plus a zero and the frame index, so type 0 uses monster_1_01
		// to monster_1_04.
		filePath = "monster_" + (monsterNumber + 1) + "_";
		
		startingPointX = (int)GameUIManager.screenWidth;
		startingPointY = (int)GameUIManager.screenHeight;
		
		Bitmap monster = TextureManager.getInstance().getBitmap(filePath + "01");	
		destinationPointY = (int)(startingPointY - TapFishUtil.getScaledYLowerResolutionDevices((float) (monster.getHeight() * 0.8)));	
		// Example: on a 480-pixel-high screen with a 160-pixel rise, the target y is 320 and each
		// step climbs (160*2)/50 = 6 pixels.
		pathIncrementY = ((startingPointY - destinationPointY) * 2) / MAX_PATH_INCREMENT_COUNT;	
		
		destinationPointX =  (int)(startingPointX - TapFishUtil.getScaledXLowerResolutionDevices((float) (monster.getWidth() * 0.9)));
		// The x step is negative: 180 pixels across gives (-180*3)/50 = -10, since integer
		// division truncates toward zero.
		pathIncrementX = ((destinationPointX - startingPointX) * 3) / MAX_PATH_INCREMENT_COUNT;
		
		monsterX = startingPointX; 
		monsterY = startingPointY;	
		
		setX(monsterX);
		setY(monsterY);
		this.monster = bitmap;
		setScale(1.1f);
	}

	public int getMonsterNumber() {
		return monsterNumber;
	}

	public boolean getStartMovement() {
		
		return startMovement;
	}	

	@Override
	public void onDestroy() {
		
		for(int index = 1; index <= MAX_MONSTER_FRAME; index ++) {
			
			TextureManager.getInstance().unRegisterBitmap(TextureManager.getInstance().getBitmap(filePath + 0 + "" + index));
		}
		monster = null;
		super.onDestroy();
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		if(startMovement == true || startReverseMovement == true) {
			
			if(playSoundEffectOnlyOnce && startMovement == true) {
					playSoundEffectOnlyOnce = false;
					TapFishSoundManager sound = TapFishSoundManager.getInstance();
					sound.playTickSound(R.raw.monster);
			}
			
			if(frameCount > MAX_MONSTER_FRAME) {
				frameCount = 1;				
			}
			setVisible(true);
			monster = TextureManager.getInstance().getBitmap(filePath + 0 + "" + frameCount);
			monster = TapFishUtil.scaledBitmap(monster);
			currentBitmap = monster;
			setX(monsterX);	
			setY(monsterY);
			isUpdated = true;
			
			super.onDraw(canvas);

			// The rate counts from 0 to 7, so each frame holds for 8 draws; while isChangeFrame is
			// false, the current frame holds.
			if(frameChangeRate > 6) {
				frameChangeRate = 0;
				frameCount++;	
			}
			
			else {
				if(isChangeFrame)
					frameChangeRate++;
			}
		}
		
		else {
			setVisible(false);
		}
	}

	public void setChangeFrame(boolean isChangeFrame) {
		this.isChangeFrame = isChangeFrame;
	}
	
	/**
	 * Only the key prefix changes; the frame count and path set in the constructor stay as they
	 * are.
	 */
	public void setMonsterNumber(int monsterNumber) {
		this.monsterNumber = monsterNumber;
		filePath = "monster_" + (monsterNumber + 1) + "_";
	}

	public void setStartMovement(boolean startMovement) {
		this.startMovement = startMovement;
	}

	public void setStartReverseMovement(boolean startReverseMovement) {
		
		this.startReverseMovement = startReverseMovement;
	}

	@Override
	public void update(float elapsed) {
		
		if(startMovement) {
			
			// The monster climbs only while the next step stays above the target, so with the
			// numbers above y stops at 324.
			if(monsterY - pathIncrementY > destinationPointY)
				monsterY -= pathIncrementY;
			
			if(monsterX > destinationPointX)
				monsterX += pathIncrementX;		
			
			super.update(elapsed);
		}
		
		else if(startReverseMovement) {
			
			// The first 40 reverse updates only wait. After that, each update undoes one forward
			// step until y passes the start, and the retreat ends once x is past the right edge.
			if(monsterY <= startingPointY && delayInReverseMonsterMovement >= 40) {
				monsterY += pathIncrementY;
				monsterX -= pathIncrementX;
				isChangeFrame = true;
			}		
			
			else {
				delayInReverseMonsterMovement++;
				if(monsterX > startingPointX) {
					startReverseMovement = false;
				}				
			}
			
			super.update(elapsed);			
		}	
	}
	
	/**
	 * Jumps straight to the target formulas without the forward step's stopping rule.
	 */
	public void updateMonsterPosition() {
		
		Bitmap monster = TextureManager.getInstance().getBitmap(filePath + "01");	
		monsterY = (int) (startingPointY - TapFishUtil.getScaledYLowerResolutionDevices((float) (monster.getHeight() * 0.8)));
		monsterX = (int) (startingPointX - TapFishUtil.getScaledXLowerResolutionDevices((float) (monster.getWidth() * 0.9)));
	}
	
	/**
	 * Advances only the base sprite and leaves the monster's own coordinates untouched.
	 */
	public void updateSuperOnly(float elapsed) {
	
		super.update(elapsed);
	}
}
