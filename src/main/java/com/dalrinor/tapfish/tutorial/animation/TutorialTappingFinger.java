/*
 * A sprite that loops through five bitmaps named tappingfinger01 to tappingfinger05; built with no
 * arguments, it starts at 40% of the screen width and height.
 */
package com.dalrinor.tapfish.tutorial.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;

public class TutorialTappingFinger extends Sprite {

    int currentBitmapNo = 1;
    float currentTime = 0;

    public TutorialTappingFinger() {
	this(TextureManager.getInstance().getBitmap("tappingfinger01"),
		GameUIManager.screenWidth * 0.4f,
		GameUIManager.screenHeight * 0.4f, 0);

    }

    public TutorialTappingFinger(Bitmap currentBitmap, float x, float y,
	    float rotationAngle) {
	super(currentBitmap, x, y, rotationAngle);
    }

    @Override
    public void onDraw(Canvas canvas) {
	super.onDraw(canvas);
    }

    @Override
    public void update(float elapsedMilliSec) {
	currentTime += elapsedMilliSec;
	// Elapsed values add up across calls. At 150 or more the base update runs and the next frame
	// loads (the first swap reloads 01), the total resets, and frame 5 wraps back to 1.
	if (currentTime >= 150) {
	    super.update(elapsedMilliSec);
	    currentBitmap = TextureManager.getInstance().getBitmap(
		    "tappingfinger0" + currentBitmapNo);
	    currentTime = 0;
	    currentBitmapNo++;
	    if (currentBitmapNo > 5)
		currentBitmapNo = 1;
	}
    }
}
