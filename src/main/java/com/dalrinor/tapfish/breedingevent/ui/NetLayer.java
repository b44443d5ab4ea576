/*
 * Plays the trap animation for a catch in the breeding event, on a layer whose size comes from the
 * constructor. startAnimation stores the fish sprite, catch flag and trap item in fields, then
 * startDumyCatch builds a chain of animations linked through end listeners. The fish swims a few
 * pixels aside and rocks there. The net then drops from above the top edge onto it and rises back
 * out, taking the fish with it only when catchFish is set. When the net's rise ends, the net is
 * hidden and the catch alert is shown on the main thread.
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.CurveAndRotateAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;

import java.util.ArrayList;
import java.util.Random;

public class NetLayer extends Layer
{
	/**
	 * Only tested for null in startAnimation; when it is non-null the animation is skipped and
	 * true is returned.
	 */
	private StoreVirtualItem catchItem = null;
	/**
	 * Layer size in pixels, truncated from the constructor's floats; every path point below is
	 * derived from it.
	 */
	private int width = 0, height = 0;
	private Sprite fishSprite = null;
	private Sprite netSprite;
	private boolean catchFish = false;
	private StoreVirtualItem trapItem = null;
	private TextureManager textureManager = TextureManager.getInstance();
	
	public NetLayer(float usedWidth, float usedHeight)
	{
		width = (int) usedWidth;
		height = (int) usedHeight;
	}

	/**
	 * Returns false without animating when no fish sprite is set. The sprite must be a
	 * BreedingEventCatchFishUI.FishSprite and trapItem must be non-null, since both are cast or
	 * dereferenced below.
	 */
	private boolean startDumyCatch()
	{
		Random random = new Random(System.currentTimeMillis());
		if(fishSprite == null) 
		{
			return false;
		}
		int startXPos = (int)fishSprite.getCurrentX();
		int startYPos = (int)fishSprite.getCurrentY();
		
		// Picks the net's drop column between 3/5 and 3/5 + 1/4 of the width; for width 800 that
		// is 480 to 679. Width must be at least 4, or nextInt gets a bound of zero and throws.
		int endEdge = width*3/5 + random.nextInt(width/4);
		
		int fishRockXPos = startXPos + 10;
		int fishRockYPos = startYPos;
		// The rocking spot is 10 px right of the fish, or 10 px left when that would pass the
		// right edge; for example, a fish at x 795 on width 800 rocks at 785.
		if(fishRockXPos > width)
		{
			fishRockXPos = startXPos - 10;
		}
		// Worked example with width 800, height 480, fish at (400, 300) and endEdge 500: rock x
		// 410, control y1 150, control x2 410 + 455 = 865, control y2 396, control x4 310, control
		// y5 102.
		int controlPointY1 = startYPos/2;
		int controlPointX2 = fishRockXPos + (fishRockXPos + endEdge)/2;
		int controlPointY2 = startYPos + height/5;
		
		int controlPointX4 = fishRockXPos - width/8;
		
		int controlPointY5 = (startYPos + 6)*1/3;
		// Final copy so the listeners below keep the sprite passed to this call.
		final Sprite fishCopy = fishSprite;		
		// Trap frames are drawn at scale 50, or at 80 when the screen is taller than 320 or wider
		// than 480.
		int trapScale = 50;
        if((GameUIManager.screenHeight > 320 || GameUIManager.screenWidth > 480))
        	trapScale = 80;
		ArrayList<Bitmap> bitmapFrames = TextureManager.getInstance().getBitmapFrames(trapItem, 1, trapItem.getAnimationCount());
		// First leg: the net falls from (endEdge, -6), just above the top edge, to the rocking
		// spot.
		final CurveAndRotateAnimation netAnimation1 = new CurveAndRotateAnimation(new Point(endEdge, -6), new Point(fishRockXPos, startYPos), new Point(endEdge, controlPointY1), new Point(controlPointX2, controlPointY2), trapScale, true, -90);
		netAnimation1.setBitmapFrames(bitmapFrames);
		netAnimation1.setBitmapFrameChangeDuration(8);
		// The second leg starts at the rocking spot and ends at y -6, above the top; fishAnimation
		// uses the same points so a caught fish rides up with the net.
		final CurveAndRotateAnimation netAnimation2 = new CurveAndRotateAnimation(new Point(fishRockXPos, fishRockYPos), new Point(controlPointX4,-6), new Point(startYPos, controlPointX4), new Point(controlPointX4, controlPointY5), trapScale, true, 90);
		netAnimation2.setBitmapFrames(bitmapFrames);
		netAnimation2.setBitmapFrameChangeDuration(12);
		final CurveAndRotateAnimation fishAnimation = new CurveAndRotateAnimation(new Point(fishRockXPos, fishRockYPos), new Point(controlPointX4,-6), new Point(startYPos, controlPointX4), new Point(controlPointX4, controlPointY5), trapScale , true, 90);
		fishAnimation.setBitmapFrames(TextureManager.getInstance().getBitmapFrames(((BreedingEventCatchFishUI.FishSprite)fishSprite).virtualItem, 1, 3));
		fishAnimation.setBitmapFrameChangeDuration(2);
		netAnimation2.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onStart(AnimationEvent event) {}
			@Override
			public void onEnd(AnimationEvent event) 
			{
				event.getSprite().setVisible(false);
				// Posted to the main looper so the alert runs on the UI thread, whatever thread
				// ends the animation.
				new Handler( Looper.getMainLooper()).post(new Runnable() 
				{
					@Override
					public void run() 
					{
						BreedingEventCatchFishUI.getInstance().showCatchFishAlert();
					}
				});
			}
		});
		
		fishAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onStart(AnimationEvent event) {}
			@Override
			public void onEnd(AnimationEvent event) 
			{
				event.getSprite().setVisible(false);
			}
		});
	


		// Both branches chain the net's second leg; only a catch also starts the fish's rise,
		// shrunk to 0.6 scale.
		if(catchFish)
		{
			netAnimation1.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onStart(AnimationEvent event) {}
				@Override
				public void onEnd(AnimationEvent event) 
				{
					event.getSprite().startAnimation(netAnimation2);
					event.getSprite().update(0);
					fishCopy.startAnimation(fishAnimation);
					fishCopy.setScale(0.6f);
					fishCopy.setSpeed(1.0f);
					fishCopy.update(0);
				}
			});
		} 
		else
		{
			netAnimation1.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onStart(AnimationEvent event) {}
				@Override
				public void onEnd(AnimationEvent event) 
				{
					event.getSprite().startAnimation(netAnimation2);
					event.getSprite().update(0);
				}
			});
		}		
		
		final TranslateAnimation fishMovingAnimation = BreedingEventCatchFishUI.getInstance().getMovingAnimation((BreedingEventCatchFishUI.FishSprite) fishSprite, startXPos, startYPos, fishRockXPos, fishRockYPos);
		final int desX = fishRockXPos;
		final int desY = fishRockYPos;
		// When the fish reaches the rocking spot it sways toward x + 50 at half speed, and only
		// then is the net created and added, so the net's drop always follows the fish's arrival.
		fishMovingAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onStart(AnimationEvent event)
			{}
			@Override
			public void onEnd(AnimationEvent event) 
			{
				TranslateAnimation fishRockingAnimation = BreedingEventCatchFishUI.getInstance().getMovingAnimation((BreedingEventCatchFishUI.FishSprite)fishSprite, desX , desY, desX + 50, desY);
				event.getSprite().startAnimation(fishRockingAnimation);
				fishRockingAnimation.getSprite().setSpeed(0.5f);
				fishRockingAnimation.getSprite().update(0);

				// Placed off screen at (-300, -300) before netAnimation1 takes over its position.
				netSprite = new Sprite(textureManager.getBitmap(trapItem, "1"), -300, -300, 0);
				netSprite.setAnchor(0);
				netSprite.startAnimation(netAnimation1);
				netSprite.update(0);
				add(netSprite);
			}
		});
		fishSprite.startAnimation(fishMovingAnimation);
		return true;
	}
	

	public boolean startAnimation(Sprite fishSprite, boolean catchFish, StoreVirtualItem trap)
	{
		boolean status = false;
		this.fishSprite = fishSprite;
		this.catchFish = catchFish;
		this.trapItem = trap;
		// Status is false only when startDumyCatch found no fish sprite.
		if(catchItem == null)
		{
			status = startDumyCatch();
		}
		else
		{
			status = true;
		}
		clear();
		return status;
	}

}
