/*
 * Builds a confetti effect of heart sprites inside a Layer. addHearts creates thirty sprites from
 * one shared bitmap and adds each to this layer. Each sprite runs a CurveAnimation from a common
 * start point near the screen centre to a point on the bottom edge, shaped by two control points.
 * Only one of those animations has a listener. Its onEnd clears AnimationsManager.showHearts and
 * calls hideAnimation, and on the main thread it shows the tutorial's end message if the tutorial
 * is at the fish-in-love step. resetAnimation makes the layer visible again and calls addHearts,
 * so a replay after hideAnimation goes through it.
 */
package com.dalrinor.tapfish.tutorial.animation;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.engine.animation.CurveAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.tutorial.TutorialController;

public class HeartsConfetti extends Layer {

	/**
	 * The single image drawn by every heart; it is set once by the constructor and passed to each
	 * new Sprite.
	 */
	private Bitmap bitmap = null;
	/**
	 * Caller-defined tag, -1 until setType is called; nothing in this class reads it apart from
	 * getType.
	 */
	private int type = -1;
	
	/**
	 * Only stores the bitmap; no sprites exist until addHearts or resetAnimation runs.
	 */
	public HeartsConfetti(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Each call appends thirty new sprites without removing earlier ones, so two calls with no
	 * clear in between double the hearts. Positions are recomputed from GameUIManager.screenWidth
	 * and screenHeight on each call, so the screen size must already be set.
	 */
	public void addHearts() {
		// These four Point objects are shared by every animation below; each block overwrites end,
		// control1 and control2 in place just before building its animation, and start is set once
		// and never changed.
		Point start = new Point();
		Point control1 = new Point();
		Point control2 = new Point();
		Point end = new Point(0, 0);
		

		// Initialize start point
		start.x = (int)GameUIManager.screenWidth/2;
		// The cast applies to screenWidth or screenHeight before the integer division, so odd
		// sizes truncate: with 1080 by 1920 the start is (540, 910), fifty pixels above the
		// centre.
		start.y = (int)GameUIManager.screenHeight/2 - 50;

		// Reused for each heart; after each add the variable points at a fresh Sprite, so only the
		// last one stays reachable through it.
		Sprite sprite=null;
		// End point at the bottom of the screen, plus two control points of the curve
		end.x = (int)GameUIManager.screenWidth * 10 / 60;
		// The end x is a fraction of the width in sixtieths using integer math, for example 1080 *
		// 10 / 60 = 180. The end y is the full screen height, so every heart finishes on the
		// bottom edge.
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 25 / 60;
		// Control point y values are fixed pixel offsets from the top, not scaled by height, and
		// some blocks use negative values above the top edge. The x values scale with width, so on
		// taller screens the arcs keep the same pixel bulge near the top.
		control1.y = 0;
		control2.x = (int)GameUIManager.screenWidth * 12 / 60;
		control2.y = 50;

		// The sprite's own position is the exact centre in floating point, which differs from the
		// integer start point fifty pixels higher; the curve begins at start.
		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		// Every heart in this method gets the same speed; variety comes only from the curve points
		// and the numeric CurveAnimation argument.
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 50,true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 13 / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 21 / 60;
		control1.y = 20;
		control2.x = (int)GameUIManager.screenWidth * 17 / 60;
		control2.y = 130;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		// Second heart: it ends at 13/60 of the width with control x values at 21/60 and 17/60, so
		// this arc stays left of centre like the ones around it.
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 100 + 2 , true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 11 / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 27 / 60;
		control1.y = -30;
		control2.x = (int)GameUIManager.screenWidth * 14 / 60;
		control2.y = 50;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 50 + 3, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 17  / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 27 / 60;
		control1.y = 30;
		control2.x = (int)GameUIManager.screenWidth * 19 / 60;
		control2.y = 150;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 72+3, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 17 / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 26 / 60;
		control1.y = 150;
		control2.x = (int)GameUIManager.screenWidth * 24 / 60;
		control2.y = 250;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 84+3, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 9 / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 17 /60;
		control1.y = -40;
		control2.x = (int)GameUIManager.screenWidth * 11 / 60;
		control2.y = 100;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 90+3 , true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 17 / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 25 / 60;
		control1.y = 30;
		control2.x = (int)GameUIManager.screenWidth * 19 / 60;
		control2.y = 120;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 70+3 , true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 18 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 27 /60;
		control1.y = 40;
		control2.x = (int)GameUIManager.screenWidth * 21 /60;
		control2.y = 90;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 80+3, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 19 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 30 /60;
		control1.y = 250;
		control2.x = (int)GameUIManager.screenWidth * 25 /60;
		control2.y = -40;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 52+3, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 17 / 60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 27 /60;
		control1.y = 160;
		control2.x = (int)GameUIManager.screenWidth * 23 /60;
		control2.y = 85;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 85+3, true)); 
		this.add(sprite);


		// From here the end points move to the right half, between 33/60 and 52/60 of the width,
		// while the previous blocks ended between 9/60 and 19/60 on the left.
		end.x = (int)GameUIManager.screenWidth * 33 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 30 /60;
		control1.y = -5;
		control2.x = (int)GameUIManager.screenWidth * 31 /60;
		control2.y = 37;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 70-4, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 43 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 32 /60;
		control1.y = -5;
		control2.x = (int)GameUIManager.screenWidth * 39 /60;
		control2.y = 46;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 85-4, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 47 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 37 /60;
		control1.y = 22;
		control2.x = (int)GameUIManager.screenWidth * 41 /60;
		control2.y = 137;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 45-6, true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 48 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 32 /60;
		control1.y = -4;
		control2.x = (int)GameUIManager.screenWidth * 43 /60;
		control2.y = 91;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 80-6, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 43 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 39 /60;
		control1.y = 38;
		control2.x = (int)GameUIManager.screenWidth * 40 /60;
		control2.y = -31;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 69-6, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 50 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 30 /60;
		control1.y = 120;
		control2.x = (int)GameUIManager.screenWidth * 47 /60;
		control2.y = 26;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 84-6, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 52 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 38 /60;
		control1.y = -25;
		control2.x = (int)GameUIManager.screenWidth * 49 /60;
		control2.y = 139;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 94-7, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 39 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 33 /60;
		control1.y = 28;
		control2.x = (int)GameUIManager.screenWidth * 35 /60;
		control2.y = 175;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 70-7, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 35 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 30 /60;
		control1.y = 5;
		control2.x = (int)GameUIManager.screenWidth * 33 /60;
		control2.y = 137;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 103-7, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 43 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 31 /60;
		control1.y = -6;
		control2.x = (int)GameUIManager.screenWidth * 39 /60;
		control2.y = 26;
		
		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		// This twentieth heart keeps its animation in a variable so a listener can be attached. It
		// is the only animation in the method with a listener, so the effect ends when this one
		// curve ends, whatever state the other twenty-nine hearts are in.
		CurveAnimation animation = new CurveAnimation(start, end, control1 , control2 , 187-7, true) ;
		sprite.startAnimation(animation); 
		// When this heart finishes, hide the effect and continue the tutorial
		animation.setAnimationListener(new AnimationListener() {
			
			// onStart is left empty; only the end of this animation is acted on.
			@Override
			public void onStart(AnimationEvent event) {
				
			}
			
			@Override
			public void onEnd(AnimationEvent event) {

				// A Handler on the main Looper makes the tutorial check run on the UI thread,
				// whichever thread delivers onEnd.
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Only FishInLoveStep triggers the end message; at any other step the
						// posted task does nothing, so the hearts can play outside that step
						// without moving the tutorial on.
						if(TutorialController.getInstance().tutorialCurrentStep() == TutorialController.TutorialStep.FishInLoveStep.value) {
							TutorialController.getInstance().showFishLoveEndMessage();
						}
					}
				});
				// These two lines run directly on the thread that called onEnd rather than through
				// the handler, so they do not wait for the posted task.
				AnimationsManager.showHearts = false;
				hideAnimation();

			}
		});
		// Like every other heart it joins this layer; ten more hearts are added after it.
		this.add(sprite);





		/*Add more hearts*/
		
		
		end.x = (int)GameUIManager.screenWidth * 20 /60;
		// Second batch of ten hearts. Their fifth CurveAnimation arguments range from 114 to 198,
		// while the first twenty used values from 39 to 180.
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 28 /60;
		control1.y = 50;
		control2.x = (int)GameUIManager.screenWidth * 23 /60;
		control2.y = 0;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 120 , true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 15 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 25 /60;
		control1.y = 4;
		control2.x = (int)GameUIManager.screenWidth * 17 /60;
		control2.y = 6;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 127 , true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 23 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 27 /60;
		control1.y = 15;
		control2.x = (int)GameUIManager.screenWidth * 21 /60;
		control2.y = 55;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 180 , true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 17 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 29 /60;
		control1.y = -22;
		control2.x = (int)GameUIManager.screenWidth * 25 /60;
		control2.y = 28;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 114 , true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 24 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 30 /60;
		control1.y = 4;
		control2.x = (int)GameUIManager.screenWidth * 27 /60;
		control2.y = -27;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 174, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 33 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 31 /60;
		control1.y = 115;
		control2.x = (int)GameUIManager.screenWidth * 33 /60;
		control2.y = 5;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 198 , true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 37 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 30 /60;
		control1.y = 19;
		control2.x = (int)GameUIManager.screenWidth * 35 /60;
		control2.y = 23;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 137, true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 40 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 34 /60;
		control1.y = -21;
		control2.x = (int)GameUIManager.screenWidth * 38 /60;
		control2.y = 48;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 172, true)); 
		this.add(sprite);


		end.x = (int)GameUIManager.screenWidth * 42 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 37 /60;
		control1.y = 6;
		control2.x = (int)GameUIManager.screenWidth * 39 /60;
		control2.y = -39;

		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 144, true)); 
		this.add(sprite);

		end.x = (int)GameUIManager.screenWidth * 48 /60;
		end.y = (int)GameUIManager.screenHeight;
		control1.x = (int)GameUIManager.screenWidth * 39 /60;
		control1.y = 105;
		control2.x = (int)GameUIManager.screenWidth * 44 /60;
		control2.y = 100;

		// Last heart, ending at 48/60 of the width; after this add the method returns with all
		// thirty sprites already started.
		sprite = new Sprite(bitmap, GameUIManager.screenWidth/2f , GameUIManager.screenHeight/2f , 0);
		sprite.setSpeed(3);
		sprite.startAnimation(new CurveAnimation(start, end, control1 , control2 , 131, true)); 
		this.add(sprite);
	}

	/**
	 * Returns the tag stored by setType, or -1 if it was never set.
	 */
	public int getType() {
		return type;
	}
	/**
	 * Hides this layer and clears whatever AnimationsManager.heartsLayer holds; the null check
	 * lets it run before that shared layer exists.
	 */
	public void hideAnimation() {
		
			setVisible(false);
			if (AnimationsManager.heartsLayer!= null) AnimationsManager.heartsLayer.clear(); 
	}

	/**
	 * Restores visibility before adding new hearts, since hideAnimation left the layer invisible.
	 * Any sprites still in this layer from an earlier call stay alongside the thirty new ones
	 * unless it was cleared.
	 */
	public void resetAnimation() {
		
		setVisible(true);
		addHearts();
	}
	
	/**
	 * Stores any int with no range check.
	 */
	public void setType(int type) {
		this.type = type;
	}

	
}
