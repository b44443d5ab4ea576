/*
 * Builds a layer of thirty heart sprites that share one bitmap, each following a curve from a
 * point 50 pixels above the screen center to a spot on the bottom edge; fifteen end left of center
 * and fifteen right of it. addHearts creates and starts the sprites, and resetAnimation makes the
 * layer visible and calls it again. Only the twentieth heart's curve has a listener, and its end
 * closes the effect: it queues a tutorial step check on the main thread, clears
 * AnimationsManager.showHearts, hides the layer and runs the stored callback. getType and setType
 * carry an int that nothing else in this class reads.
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
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.tutorial.TutorialController;

import java.util.concurrent.Callable;

/**
 * A Layer whose children are the heart sprites; hideAnimation and resetAnimation toggle its
 * visibility through the base setVisible.
 */
public class TutorialConfetti extends Layer {

    /**
     * Drawn by every heart sprite; only the constructor sets it, and addHearts passes it unchanged
     * to all thirty Sprite constructors.
     */
    private Bitmap bitmap = null;
    /**
     * Read when the twentieth heart's animation ends, not when the listener is built, so
     * setCallback still takes effect after addHearts has run; null means nothing is called.
     */
    private Callable<Void> callback = null;
    /**
     * Starts at -1 and changes only through setType.
     */
    private int type = -1;

    /**
     * Stores the bitmap and callback only; no sprite exists until addHearts or resetAnimation
     * runs.
     */
    public TutorialConfetti(Bitmap _bitmap, Callable<Void> _callback) {
	bitmap = _bitmap;
	callback = _callback;
    }

    /**
     * Each call adds thirty new sprites and removes none itself. Every heart goes through the same
     * steps: set endPoint and both control points, build a sprite at the screen center, set its
     * speed to 3, start a CurveAnimation on it, then add it to this layer.
     */
    public void addHearts() {

	// These four Point objects are reused for all thirty hearts. startPoint is set once; endPoint
	// and both control points are overwritten before each new CurveAnimation is built.
	Point endPoint = new Point();
	Point startPoint = new Point();
	Point controlPoint1 = new Point();
	Point controlPoint2 = new Point();

	// Half the width, and 50 pixels above the vertical middle: 480x800 gives (240, 350). Every
	// CurveAnimation gets startPoint as its first argument and endPoint as its second.
	startPoint.x = (int) GameUIManager.screenWidth / 2;
	startPoint.y = (int) GameUIManager.screenHeight / 2 - 50;

	// X values are sixtieths of the screen width. The (int) cast binds to screenWidth alone, so
	// the multiply and divide run in int and truncate. Width 480 gives 480*10/60 = 80; width 500
	// gives 5000/60 = 83. endPoint.y is always screenHeight, the bottom edge.
	endPoint.x = (int) GameUIManager.screenWidth * 10 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	// For heart 1 on a 480x800 screen: end (80, 800), first control point (480*25/60 = 200, 0),
	// second (480*12/60 = 96, 50), with the curve starting at (240, 350).
	controlPoint1.x = (int) GameUIManager.screenWidth * 25 / 60;
	controlPoint1.y = 0;
	controlPoint2.x = (int) GameUIManager.screenWidth * 12 / 60;
	controlPoint2.y = 50;

	// Every sprite is constructed at the exact vertical center, while startPoint sits 50 pixels
	// higher.
	Sprite sprite1 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite1.setSpeed(3);
	// All thirty calls pass true as the last argument; the fifth argument differs per heart, from
	// 39 for heart 13 up to 198 for heart 26.
	CurveAnimation ca = new CurveAnimation(startPoint, endPoint,
		controlPoint1, controlPoint2, 50, true);
	// Starting the animation before add means each sprite already carries its curve when the layer
	// first holds it.
	sprite1.startAnimation(ca);
	add(sprite1);

	// Heart 2 at width 480: end (104, 800), control points (168, 20) and (136, 130).
	endPoint.x = (int) GameUIManager.screenWidth * 13 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 21 / 60;
	controlPoint1.y = 20;
	controlPoint2.x = (int) GameUIManager.screenWidth * 17 / 60;
	controlPoint2.y = 130;
	Sprite sprite2 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite2.setSpeed(3);
	CurveAnimation ca2 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 102, true);
	sprite2.startAnimation(ca2);
	add(sprite2);

	endPoint.x = (int) GameUIManager.screenWidth * 11 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 27 / 60;
	// Negative y values such as -30 here put a control point above y = 0; hearts 3, 6, 9, 11, 12,
	// 14, 15, 17, 20, 24, 25, 28 and 29 each have one.
	controlPoint1.y = -30;
	controlPoint2.x = (int) GameUIManager.screenWidth * 14 / 60;
	controlPoint2.y = 50;
	Sprite sprite3 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite3.setSpeed(3);
	CurveAnimation ca3 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 53, true);
	sprite3.startAnimation(ca3);
	add(sprite3);

	endPoint.x = (int) GameUIManager.screenWidth * 17 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 27 / 60;
	controlPoint1.y = 30;
	controlPoint2.x = (int) GameUIManager.screenWidth * 19 / 60;
	controlPoint2.y = 150;
	Sprite sprite4 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite4.setSpeed(3);
	CurveAnimation ca4 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 75, true);
	sprite4.startAnimation(ca4);
	add(sprite4);

	// Hearts 4, 5, 7, 10 and 24 all end at 17/60 of the width; only their control points and fifth
	// arguments tell them apart.
	endPoint.x = (int) GameUIManager.screenWidth * 17 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 26 / 60;
	controlPoint1.y = 150;
	controlPoint2.x = (int) GameUIManager.screenWidth * 24 / 60;
	controlPoint2.y = 250;
	Sprite sprite5 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite5.setSpeed(3);
	CurveAnimation ca5 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 87, true);
	sprite5.startAnimation(ca5);
	add(sprite5);

	endPoint.x = (int) GameUIManager.screenWidth * 9 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 17 / 60;
	controlPoint1.y = -40;
	controlPoint2.x = (int) GameUIManager.screenWidth * 11 / 60;
	controlPoint2.y = 100;
	Sprite sprite6 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite6.setSpeed(3);
	CurveAnimation ca6 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 93, true);
	sprite6.startAnimation(ca6);
	add(sprite6);

	endPoint.x = (int) GameUIManager.screenWidth * 17 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 25 / 60;
	controlPoint1.y = 30;
	controlPoint2.x = (int) GameUIManager.screenWidth * 19 / 60;
	controlPoint2.y = 120;
	Sprite sprite7 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite7.setSpeed(3);
	CurveAnimation ca7 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 73, true);
	sprite7.startAnimation(ca7);
	add(sprite7);

	endPoint.x = (int) GameUIManager.screenWidth * 18 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 27 / 60;
	controlPoint1.y = 40;
	controlPoint2.x = (int) GameUIManager.screenWidth * 21 / 60;
	controlPoint2.y = 90;
	Sprite sprite8 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite8.setSpeed(3);
	CurveAnimation ca8 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 83, true);
	sprite8.startAnimation(ca8);
	add(sprite8);

	endPoint.x = (int) GameUIManager.screenWidth * 19 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	// At width 480 this x is 480*30/60 = 240, the same as startPoint.x.
	controlPoint1.x = (int) GameUIManager.screenWidth * 30 / 60;
	controlPoint1.y = 250;
	controlPoint2.x = (int) GameUIManager.screenWidth * 25 / 60;
	controlPoint2.y = -40;
	Sprite sprite9 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite9.setSpeed(3);
	CurveAnimation ca9 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 55, true);
	sprite9.startAnimation(ca9);
	add(sprite9);

	endPoint.x = (int) GameUIManager.screenWidth * 17 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 27 / 60;
	controlPoint1.y = 160;
	controlPoint2.x = (int) GameUIManager.screenWidth * 23 / 60;
	controlPoint2.y = 85;
	Sprite sprite10 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite10.setSpeed(3);
	CurveAnimation ca10 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 88, true);
	sprite10.startAnimation(ca10);
	add(sprite10);

	// Heart 11 is the first to end right of the middle: 480*33/60 = 264 against a center of 240.
	// Hearts 11 to 20 and 26 to 30 end right, the rest left, spanning 9/60 of the width (heart 6)
	// to 52/60 (heart 17).
	endPoint.x = (int) GameUIManager.screenWidth * 33 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 30 / 60;
	controlPoint1.y = -5;
	controlPoint2.x = (int) GameUIManager.screenWidth * 31 / 60;
	controlPoint2.y = 37;
	Sprite sprite11 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite11.setSpeed(3);
	CurveAnimation ca11 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 66, true);
	sprite11.startAnimation(ca11);
	add(sprite11);

	endPoint.x = (int) GameUIManager.screenWidth * 43 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 32 / 60;
	controlPoint1.y = -5;
	controlPoint2.x = (int) GameUIManager.screenWidth * 39 / 60;
	controlPoint2.y = 46;
	Sprite sprite12 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite12.setSpeed(3);
	CurveAnimation ca12 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 81, true);
	sprite12.startAnimation(ca12);
	add(sprite12);

	endPoint.x = (int) GameUIManager.screenWidth * 47 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 37 / 60;
	controlPoint1.y = 22;
	controlPoint2.x = (int) GameUIManager.screenWidth * 41 / 60;
	controlPoint2.y = 137;
	Sprite sprite13 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite13.setSpeed(3);
	CurveAnimation ca13 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 39, true);
	sprite13.startAnimation(ca13);
	add(sprite13);

	endPoint.x = (int) GameUIManager.screenWidth * 48 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 32 / 60;
	controlPoint1.y = -4;
	controlPoint2.x = (int) GameUIManager.screenWidth * 43 / 60;
	controlPoint2.y = 91;
	Sprite sprite14 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite14.setSpeed(3);
	CurveAnimation ca14 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 74, true);
	sprite14.startAnimation(ca14);
	add(sprite14);

	// Hearts 12, 15 and 20 all end at 43/60 of the width, 344 at width 480.
	endPoint.x = (int) GameUIManager.screenWidth * 43 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 39 / 60;
	controlPoint1.y = 38;
	controlPoint2.x = (int) GameUIManager.screenWidth * 40 / 60;
	controlPoint2.y = -31;
	Sprite sprite15 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite15.setSpeed(3);
	CurveAnimation ca15 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 63, true);
	sprite15.startAnimation(ca15);
	add(sprite15);

	endPoint.x = (int) GameUIManager.screenWidth * 50 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 30 / 60;
	controlPoint1.y = 120;
	controlPoint2.x = (int) GameUIManager.screenWidth * 47 / 60;
	controlPoint2.y = 26;
	Sprite sprite16 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite16.setSpeed(3);
	CurveAnimation ca16 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 78, true);
	sprite16.startAnimation(ca16);
	add(sprite16);

	endPoint.x = (int) GameUIManager.screenWidth * 52 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 38 / 60;
	controlPoint1.y = -25;
	controlPoint2.x = (int) GameUIManager.screenWidth * 49 / 60;
	controlPoint2.y = 139;
	Sprite sprite17 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite17.setSpeed(3);
	CurveAnimation ca17 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 87, true);
	sprite17.startAnimation(ca17);
	add(sprite17);

	endPoint.x = (int) GameUIManager.screenWidth * 39 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 33 / 60;
	controlPoint1.y = 28;
	controlPoint2.x = (int) GameUIManager.screenWidth * 35 / 60;
	controlPoint2.y = 175;
	Sprite sprite18 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite18.setSpeed(3);
	CurveAnimation ca18 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 63, true);
	sprite18.startAnimation(ca18);
	add(sprite18);

	endPoint.x = (int) GameUIManager.screenWidth * 35 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 30 / 60;
	controlPoint1.y = 5;
	controlPoint2.x = (int) GameUIManager.screenWidth * 33 / 60;
	controlPoint2.y = 137;
	Sprite sprite19 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite19.setSpeed(3);
	CurveAnimation ca19 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 96, true);
	sprite19.startAnimation(ca19);
	add(sprite19);

	endPoint.x = (int) GameUIManager.screenWidth * 43 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 31 / 60;
	controlPoint1.y = -6;
	controlPoint2.x = (int) GameUIManager.screenWidth * 39 / 60;
	controlPoint2.y = 26;
	Sprite sprite20 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite20.setSpeed(3);
	// At width 480 heart 20 ends at (344, 800) with control points (248, -6) and (312, 26).
	CurveAnimation ca20 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 180, true);

	// No other curve in addHearts gets a listener, so the ends of the other twenty-nine animations
	// trigger nothing in this class.
	sprite20.startAnimation(ca20);
	// The end of this heart's animation finishes the whole effect.
	ca20.setAnimationListener(new AnimationListener() {

	    // Closing steps run in this order: queue the tutorial check, clear showHearts, hide and
	    // clear through hideAnimation, then call the callback.
	    @Override
	    public void onEnd(AnimationEvent event) {
		// Posting puts the step check on the main thread; when onEnd itself runs on the main
		// thread, the check waits until this method returns, so it comes after the callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

		    @Override
		    public void run() {
			// The end message shows only when the controller's current step equals
			// FishInLoveStep's value; at any other step the posted task does nothing.
			if (TutorialController.getInstance()
				.tutorialCurrentStep() == TutorialController.TutorialStep.FishInLoveStep.value) {
			    TutorialController.getInstance()
				    .showFishLoveEndMessage();
			}
		    }
		});
		// Cleared before hideAnimation and the callback, so both already see it false.
		AnimationsManager.showHearts = false;
		hideAnimation();
		if (callback != null) {
		    // An exception from the callback is logged and printed, not rethrown, so onEnd still
		    // returns normally.
		    try {
			callback.call();
		    } catch (Exception e) {
			GapiLog.e("onEnd(TutorialConffeti)", e);
			e.printStackTrace();
		    }
		}
	    }

	    @Override
	    public void onStart(AnimationEvent event) {
	    }
	});
	add(sprite20);

	// Hearts 21 to 25 end left of center again: at width 480 their end x values are 160, 120, 184,
	// 136 and 192.
	endPoint.x = (int) GameUIManager.screenWidth * 20 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 28 / 60;
	controlPoint1.y = 50;
	controlPoint2.x = (int) GameUIManager.screenWidth * 23 / 60;
	controlPoint2.y = 0;
	Sprite sprite21 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite21.setSpeed(3);
	CurveAnimation ca21 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 120, true);
	sprite21.startAnimation(ca21);
	add(sprite21);

	endPoint.x = (int) GameUIManager.screenWidth * 15 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 25 / 60;
	controlPoint1.y = 4;
	controlPoint2.x = (int) GameUIManager.screenWidth * 17 / 60;
	controlPoint2.y = 6;
	Sprite sprite22 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite22.setSpeed(3);
	CurveAnimation ca22 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 127, true);
	sprite22.startAnimation(ca22);
	add(sprite22);

	endPoint.x = (int) GameUIManager.screenWidth * 23 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 27 / 60;
	controlPoint1.y = 15;
	controlPoint2.x = (int) GameUIManager.screenWidth * 21 / 60;
	controlPoint2.y = 55;
	Sprite sprite23 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite23.setSpeed(3);
	CurveAnimation ca23 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 180, true);
	sprite23.startAnimation(ca23);
	add(sprite23);

	endPoint.x = (int) GameUIManager.screenWidth * 17 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 29 / 60;
	controlPoint1.y = -22;
	controlPoint2.x = (int) GameUIManager.screenWidth * 25 / 60;
	controlPoint2.y = 28;
	Sprite sprite24 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite24.setSpeed(3);
	CurveAnimation ca24 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 114, true);
	sprite24.startAnimation(ca24);
	add(sprite24);

	endPoint.x = (int) GameUIManager.screenWidth * 24 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 30 / 60;
	controlPoint1.y = 4;
	controlPoint2.x = (int) GameUIManager.screenWidth * 27 / 60;
	controlPoint2.y = -27;
	Sprite sprite25 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite25.setSpeed(3);
	CurveAnimation ca25 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 174, true);
	sprite25.startAnimation(ca25);
	add(sprite25);

	// Hearts 26 to 30 end right of center; heart 30's end is 480*48/60 = 384 at width 480.
	endPoint.x = (int) GameUIManager.screenWidth * 33 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 31 / 60;
	controlPoint1.y = 115;
	controlPoint2.x = (int) GameUIManager.screenWidth * 33 / 60;
	controlPoint2.y = 5;
	Sprite sprite26 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite26.setSpeed(3);
	CurveAnimation ca26 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 198, true);
	sprite26.startAnimation(ca26);
	add(sprite26);

	endPoint.x = (int) GameUIManager.screenWidth * 37 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 30 / 60;
	controlPoint1.y = 19;
	controlPoint2.x = (int) GameUIManager.screenWidth * 35 / 60;
	controlPoint2.y = 23;
	Sprite sprite27 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite27.setSpeed(3);
	CurveAnimation ca27 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 137, true);
	sprite27.startAnimation(ca27);
	add(sprite27);

	endPoint.x = (int) GameUIManager.screenWidth * 40 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 34 / 60;
	controlPoint1.y = -21;
	controlPoint2.x = (int) GameUIManager.screenWidth * 38 / 60;
	controlPoint2.y = 48;
	Sprite sprite28 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite28.setSpeed(3);
	CurveAnimation ca28 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 172, true);
	sprite28.startAnimation(ca28);
	add(sprite28);

	endPoint.x = (int) GameUIManager.screenWidth * 42 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 37 / 60;
	controlPoint1.y = 6;
	controlPoint2.x = (int) GameUIManager.screenWidth * 39 / 60;
	controlPoint2.y = -39;
	Sprite sprite29 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite29.setSpeed(3);
	CurveAnimation ca29 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 144, true);
	sprite29.startAnimation(ca29);
	add(sprite29);

	endPoint.x = (int) GameUIManager.screenWidth * 48 / 60;
	endPoint.y = (int) GameUIManager.screenHeight;

	controlPoint1.x = (int) GameUIManager.screenWidth * 39 / 60;
	controlPoint1.y = 105;
	controlPoint2.x = (int) GameUIManager.screenWidth * 44 / 60;
	controlPoint2.y = 100;
	Sprite sprite30 = new Sprite(bitmap, GameUIManager.screenWidth / 2,
		GameUIManager.screenHeight / 2, 0);
	sprite30.setSpeed(3);
	CurveAnimation ca30 = new CurveAnimation(startPoint,
		endPoint, controlPoint1, controlPoint2, 131, true);
	sprite30.startAnimation(ca30);
	add(sprite30);

    }

    /**
     * Returns the callback currently stored, which is the one onEnd will call.
     */
    public Callable<Void> getCallback() {
	return callback;
    }

    /**
     * Returns the value given to setType, or -1 if it was never called.
     */
    public int getType() {
	return type;
    }

    /**
     * Hides this layer through the base setVisible, then clears whatever layer
     * AnimationsManager.heartsLayer refers to, skipping the clear when it is null; onEnd calls
     * this before the callback.
     */
    public void hideAnimation() {
	super.setVisible(false);
	if (AnimationsManager.heartsLayer != null)
	    AnimationsManager.heartsLayer.clear();
    }

    /**
     * Makes the layer visible and adds a fresh set of thirty hearts; this method removes nothing,
     * so earlier sprites stay unless something cleared them first.
     */
    public void resetAnimation() {
	super.setVisible(true);
	addHearts();
    }

    /**
     * Replaces the stored callback; because onEnd reads the field when it fires, a call made while
     * hearts are still moving changes what runs at the end.
     */
    public void setCallback(Callable<Void> callback) {
	this.callback = callback;
    }

    public void setType(int type) {
	this.type = type;
    }
}
