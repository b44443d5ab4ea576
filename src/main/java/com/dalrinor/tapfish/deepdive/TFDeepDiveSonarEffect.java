/*
 * Plays a looping sonar pulse centred on the screen while shown, cycling through thirteen bitmaps
 * fetched by the names sonareffect1 to sonareffect13, and plays its sound once per showing.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;

public class TFDeepDiveSonarEffect extends Sprite {

	private int                 sonarCenterX = 0;
	private int                 sonarCenterY = 0;
	private int                 sonarImageCount=1;
	private static final int    MAX_IMAGE_COUNT=13;
	private int                 delayInFrameChange=0;
	private String              sonarImagePath="sonareffect";
	
	private Bitmap              sonar = null;
	private boolean             showSonarEffect=false;
	private boolean             playSoundEffectOnlyOnce = true;

	public TFDeepDiveSonarEffect(Bitmap bm, float x, float y, float scale) {
		super(bm, x, y, scale);
		
		sonar = bm;
	
		// Frames are drawn at this point, computed from the size of the constructor bitmap.
		sonarCenterX = (int) (GameUIManager.screenWidth / 2) - (bm.getWidth() / 2);
		sonarCenterY = (int) (GameUIManager.screenHeight / 2) - (bm.getHeight() / 2);

	}

	@Override
	public void onDestroy()
	{
		int currentFrame=1;
		while(currentFrame <=MAX_IMAGE_COUNT) {
			// Each frame name is looked up again and unregistered, whether or not that frame was
			// ever drawn.
			Bitmap currentBitmap=TextureManager.getInstance().getBitmap(sonarImagePath+currentFrame);
			TextureManager.getInstance().unRegisterBitmap(currentBitmap);
			currentFrame++;
		}
		
		sonar = null;
	}
	

	public void onDraw(Canvas canvas) 
	{
		if(showSonarEffect)
		{
			 if (playSoundEffectOnlyOnce) {
		            playSoundEffectOnlyOnce = false;
		            TapFishSoundManager.getInstance().playTickSound(R.raw.sonar);
		        }
			
			// The current frame is fetched by name on each draw rather than cached.
			sonar=TextureManager.getInstance().getBitmap(sonarImagePath+sonarImageCount);
			canvas.drawBitmap(sonar,  sonarCenterX, sonarCenterY, null);
		}
	}
	
	public void setShowSonarEffect(boolean showSonarEffect) 
	{
		this.showSonarEffect = showSonarEffect;
		
		// Hiding rewinds to frame 1 and re-arms the sound for the next showing.
		if(!showSonarEffect ){
			sonarImageCount=1;
			playSoundEffectOnlyOnce = true;
		}
	}

	public void update(float elapsedTime) 
	{
		if(sonarImageCount==MAX_IMAGE_COUNT)
		{
			sonarImageCount=1;
		}
		
		// The counter goes 0, 1, 2 before the frame advances, so each frame lasts three updates;
		// once frame 13 is reached, the check above returns to frame 1.
		if(delayInFrameChange > 1) {
			sonarImageCount++;
			delayInFrameChange=0;
		}
		else
		{
			delayInFrameChange++;	
		}
	}

	
}
