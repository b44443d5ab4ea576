/*
 * Builds a burst of 30 sprites that all use the "fire" bitmap and are placed at the screen centre,
 * each moved by its own CurveAnimation. Every curve gets the same start point, a second point
 * whose y equals the screen height and whose x is a fraction of the width, and two control points.
 * resetStars builds the sprites through addStars and then shows the layer. hideStars hides the
 * layer and clears the layer held in AnimationsManager.starLayer. The only shown call to hideStars
 * is the end listener on sprite19's animation, which also turns off the stars-showing flag in
 * AnimationsManager.
 */
package com.dalrinor.tapfish.starlayer;

import android.graphics.Point;

import com.dalrinor.engine.animation.CurveAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;

/**
 * Holds no sprites until resetStars runs. Each resetStars call adds 30 new sprites, and only
 * hideStars clears them, through AnimationsManager.starLayer.
 */
public class StarLayer extends Layer
{

	/**
	 * Stays null until the first addStars call assigns the TextureManager singleton. addStars then
	 * uses it for all 30 getBitmap lookups.
	 */
	private TextureManager textureManager = null;
	/**
	 * Vertical offset in pixels between the curves' start point and the screen centre. It is not
	 * scaled with screen size, so on a 480x800 screen start.y is 400 - 50 = 350.
	 */
	private final int startLift = 50;

	/**
	 * Adds nothing to the layer. Sprites only appear after resetStars, which calls addStars.
	 */
	public StarLayer() {
		super();
	}

	/**
	 * Each curve is built by the same four steps: set randomPoint and the two control points,
	 * create a sprite at the centre, start a CurveAnimation on it, and add it to this layer. x
	 * values are fractions of the screen width in sixtieths. Control-point y values are fixed
	 * pixel counts, and randomPoint.y is always the full screen height. The first ten sprites
	 * (sprite to sprite9) get randomPoint.x below 30/60 of the width, and the next ten (sprite10
	 * to sprite19) get values above it. Then sprite20 to sprite24 are below it and sprite25 to
	 * sprite29 above, giving 15 on each side.
	 */
	private void addStars()
	{
		
		// Fetched again on every call, so a reset after the TextureManager instance changes uses
		// the current one.
		this.textureManager = TextureManager.getInstance();
		Point start = new Point();
		Point ctlPoint1 = new Point();
		Point ctlPoint2 = new Point();

		// A single Point instance is reused for all 30 curves. It is overwritten before each new
		// CurveAnimation, so the values a constructor call receives are only the ones assigned
		// just above it.
		Point randomPoint = new Point(0,0);
		

		start.x = (int)GameUIManager.screenWidth/2;
		// All 30 curves share this start point, set once: centre x, and startLift pixels above
		// centre y. For a 480x800 screen, start is (240, 350).
		start.y = (int)GameUIManager.screenHeight/2 - startLift;
		
		// The cast applies to screenWidth alone, then multiplication happens before the integer
		// division. For width 500: 500*10 = 5000, and 5000/60 = 83. Dividing first would give
		// 500/60 = 8, then 8*10 = 80.
		randomPoint.x = (int)GameUIManager.screenWidth*10/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*25/60;
		// Control-point y values are absolute pixels, not fractions of the height. Their effect on
		// the curve's shape therefore differs between screen sizes, while the x values scale.
		ctlPoint1.y = 0;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*12/60;
		ctlPoint2.y = 50; 
		
		// The sprite is created at the exact float centre of the screen. This is startLift
		// pixels lower than the curve's start point.
		Sprite sprite = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f,0.0f);
		// Every sprite gets the same speed, 2.0f. The curves differ only in their points and in
		// the integer passed to CurveAnimation.
		sprite.setSpeed(2.0f);
		// Arguments go in this order: the shared start point, randomPoint, ctlPoint1, ctlPoint2,
		// an integer, and true. The integer differs per sprite (50 here, 102 for sprite1), and the
		// boolean is true for all 30.
		CurveAnimation curveAnim = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,50,true);
		sprite.startAnimation(curveAnim);
		// Adding each sprite after its animation has started matches every other block. The
		// listener on curveAnim19 is the one exception in ordering.
		this.add(sprite);
		
		
		// Overwrites the same three Point objects that were just passed to curveAnim. Any change
		// that keeps a Point across iterations must account for that.
		randomPoint.x = (int)GameUIManager.screenWidth*13/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*21/60;
		ctlPoint1.y = 20;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*17/60;
		ctlPoint2.y = 130; 
		
		Sprite sprite1 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite1.setSpeed(2.0f);
		CurveAnimation curveAnim1 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,102,true);
		sprite1.startAnimation(curveAnim1);
		this.add(sprite1);
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*11/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*27/60;
		// Negative control-point y values, such as -30 here, lie outside the 0 to screenHeight
		// range. The coordinate arithmetic allows them.
		ctlPoint1.y = -30;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*14/60;
		ctlPoint2.y = 50; 
		
		Sprite sprite2 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite2.setSpeed(2.0f);
		CurveAnimation curveAnim2 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,53,true);
		sprite2.startAnimation(curveAnim2);
		this.add(sprite2);
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*17/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*27/60;
		ctlPoint1.y = 30;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*19/60;
		ctlPoint2.y = 150; 
		
		Sprite sprite3 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite3.setSpeed(2.0f);
		CurveAnimation curveAnim3 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,75,true);
		sprite3.startAnimation(curveAnim3);
		this.add(sprite3);
		
		
		
	
		randomPoint.x = (int)GameUIManager.screenWidth*17/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*26/60;
		ctlPoint1.y = 150;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*24/60;
		ctlPoint2.y = 250; 
		
		Sprite sprite4 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite4.setSpeed(2.0f);
		CurveAnimation curveAnim4 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,87,true);
		sprite4.startAnimation(curveAnim4);
		this.add(sprite4);
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*9/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*17/60;
		ctlPoint1.y = -40;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*11/60;
		ctlPoint2.y = 100; 
		
		Sprite sprite5 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite5.setSpeed(2.0f);
		CurveAnimation curveAnim5 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,93,true);
		sprite5.startAnimation(curveAnim5);
		this.add(sprite5);
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*17/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*25/60;
		ctlPoint1.y = 30;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*19/60;
		ctlPoint2.y = 120; 
		
		Sprite sprite6 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite6.setSpeed(2.0f);
		CurveAnimation curveAnim6 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,73,true);
		sprite6.startAnimation(curveAnim6);
		this.add(sprite6);
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*18/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*27/60;
		ctlPoint1.y = 40;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*21/60;
		ctlPoint2.y = 90; 
		
		Sprite sprite7 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite7.setSpeed(2.0f);
		CurveAnimation curveAnim7 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,83,true);
		sprite7.startAnimation(curveAnim7);
		this.add(sprite7);
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*19/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		
		// ctlPoint1.x is exactly half the width here (30/60). On a 480-wide screen that is 240,
		// the same as start.x.
		ctlPoint1.x = (int)GameUIManager.screenWidth*30/60;
		ctlPoint1.y = 250;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*25/60;
		ctlPoint2.y = -40; 
		
		Sprite sprite8 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite8.setSpeed(2.0f);
		CurveAnimation curveAnim8 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,55,true);
		sprite8.startAnimation(curveAnim8);
		this.add(sprite8);
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*17/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*27/60;
		ctlPoint1.y = 160;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*23/60;
		ctlPoint2.y = 85; 
		
		Sprite sprite9 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite9.setSpeed(2.0f);
		CurveAnimation curveAnim9 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,88,true);
		sprite9.startAnimation(curveAnim9);
		this.add(sprite9);		
		
		
		
		
		// First curve whose randomPoint.x passes the centre. 33/60 of 480 is 264, against a
		// start.x of 240.
		randomPoint.x = (int)GameUIManager.screenWidth*33/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*30/60;
		ctlPoint1.y = -5;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*31/60;
		ctlPoint2.y = 37; 
		
		Sprite sprite10 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite10.setSpeed(2.0f);
		CurveAnimation curveAnim10 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,66,true);
		sprite10.startAnimation(curveAnim10);
		this.add(sprite10);
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*43/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*32/60;
		ctlPoint1.y = -5;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*39/60;
		ctlPoint2.y = 46; 
		
		Sprite sprite11 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite11.setSpeed(2.0f);
		CurveAnimation curveAnim11 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,81,true);
		sprite11.startAnimation(curveAnim11);
		this.add(sprite11);
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*47/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*37/60;
		ctlPoint1.y = 22;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*41/60;
		ctlPoint2.y = 137; 
		
		Sprite sprite12 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite12.setSpeed(2.0f);
		CurveAnimation curveAnim12 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,39,true);
		sprite12.startAnimation(curveAnim12);
		this.add(sprite12);
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*48/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*32/60;
		ctlPoint1.y = -4;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*43/60;
		ctlPoint2.y = 91; 
		
		Sprite sprite13 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite13.setSpeed(2.0f);
		CurveAnimation curveAnim13 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,74,true);
		sprite13.startAnimation(curveAnim13);
		this.add(sprite13);
		
		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*43/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*39/60;
		ctlPoint1.y = 38;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*40/60;
		ctlPoint2.y = -31; 
		
		Sprite sprite14 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite14.setSpeed(2.0f);
		CurveAnimation curveAnim14 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,63,true);
		sprite14.startAnimation(curveAnim14);
		this.add(sprite14);		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*50/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*30/60;
		ctlPoint1.y = 120;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*47/60;
		ctlPoint2.y = 26; 
		
		Sprite sprite15 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite15.setSpeed(2.0f);
		CurveAnimation curveAnim15 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,78,true);
		sprite15.startAnimation(curveAnim15);
		this.add(sprite15);		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*52/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*38/60;
		ctlPoint1.y = -25;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*49/60;
		ctlPoint2.y = 139; 
		
		Sprite sprite16 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite16.setSpeed(2.0f);
		CurveAnimation curveAnim16 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,87,true);
		sprite16.startAnimation(curveAnim16);
		this.add(sprite16);		
	
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*39/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*33/60;
		ctlPoint1.y = 28;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*35/60;
		ctlPoint2.y = 175; 
		
		Sprite sprite17 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite17.setSpeed(2.0f);
		CurveAnimation curveAnim17 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,63,true);
		sprite17.startAnimation(curveAnim17);
		this.add(sprite17);		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*35/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*30/60;
		ctlPoint1.y = 5;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*33/60;
		ctlPoint2.y = 137; 
		
		Sprite sprite18 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite18.setSpeed(2.0f);
		CurveAnimation curveAnim18 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,96,true);
		sprite18.startAnimation(curveAnim18);
		this.add(sprite18);		
		
		
		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*43/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*31/60;
		ctlPoint1.y = -6;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*39/60;
		ctlPoint2.y = 26; 
		
		Sprite sprite19 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite19.setSpeed(2.0f);
		// sprite19's integer, 180, is shared with sprite22 and exceeded by sprite25's 198. This
		// curve is singled out only by carrying the listener below, not by that argument.
		CurveAnimation curveAnim19 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,180,true);
		sprite19.startAnimation(curveAnim19);
		
		// when this animation ends, the whole star burst is hidden
		curveAnim19.setAnimationListener(new AnimationListener(){

			@Override
			public void onEnd(AnimationEvent event) {
				// Hides and clears first, then clears the flag. Code that reads the flag as false
				// can expect the layer to be hidden already.
				hideStars();
				// Only setStarsShowing(false) is called on this instance. Nothing else in this
				// file uses it.
				AnimationsManager animationsManager = new AnimationsManager();
				animationsManager.setStarsShowing(false);
			}

			// Nothing needs to happen when the animation starts. The sprites are already visible
			// because resetStars set the layer visible.
			@Override
			public void onStart(AnimationEvent event) {
				
			}
			
		});
		
		// Added last in its block, after the listener is set, unlike the other 29 sprites, which
		// are added right after startAnimation.
		this.add(sprite19);		
		
		
		
		
		// Starts the second group of five curves ending left of centre. 20/60 of 480 is 160.
		randomPoint.x = (int)GameUIManager.screenWidth*20/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*28/60;
		ctlPoint1.y = 50;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*23/60;
		ctlPoint2.y = 0; 
		
		Sprite sprite20 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite20.setSpeed(2.0f);
		CurveAnimation curveAnim20 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,120,true);
		sprite20.startAnimation(curveAnim20);
		this.add(sprite20);		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*15/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*25/60;
		ctlPoint1.y = 4;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*17/60;
		ctlPoint2.y = 6; 
		
		Sprite sprite21 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite21.setSpeed(2.0f);
		CurveAnimation curveAnim21 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,127,true);
		sprite21.startAnimation(curveAnim21);
		this.add(sprite21);		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*23/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*27/60;
		ctlPoint1.y = 15;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*21/60;
		ctlPoint2.y = 55; 
		
		Sprite sprite22 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite22.setSpeed(2.0f);
		CurveAnimation curveAnim22 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,180,true);
		sprite22.startAnimation(curveAnim22);
		this.add(sprite22);		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*17/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*29/60;
		ctlPoint1.y = -22;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*25/60;
		ctlPoint2.y = 28; 
		
		Sprite sprite23 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite23.setSpeed(2.0f);
		CurveAnimation curveAnim23 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,114,true);
		sprite23.startAnimation(curveAnim23);
		this.add(sprite23);		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*24/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*30/60;
		ctlPoint1.y = 4;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*27/60;
		ctlPoint2.y = -27; 
		
		Sprite sprite24 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite24.setSpeed(2.0f);
		CurveAnimation curveAnim24 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,174,true);
		sprite24.startAnimation(curveAnim24);
		this.add(sprite24);			
		
		
		
		
		
		// Starts the final five curves ending right of centre, running through sprite29.
		randomPoint.x = (int)GameUIManager.screenWidth*33/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*31/60;
		ctlPoint1.y = 115;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*33/60;
		ctlPoint2.y = 5; 
		
		Sprite sprite25 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite25.setSpeed(2.0f);
		// 198 is the largest integer passed to any CurveAnimation in this method.
		CurveAnimation curveAnim25 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,198,true);
		sprite25.startAnimation(curveAnim25);
		this.add(sprite25);			
		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*37/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*30/60;
		ctlPoint1.y = 19;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*35/60;
		ctlPoint2.y = 23; 
		
		Sprite sprite26 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite26.setSpeed(2.0f);
		CurveAnimation curveAnim26 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,137,true);
		sprite26.startAnimation(curveAnim26);
		this.add(sprite26);			
		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*40/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*34/60;
		ctlPoint1.y = -21;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*38/60;
		ctlPoint2.y = 48; 
		
		Sprite sprite27 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite27.setSpeed(2.0f);
		CurveAnimation curveAnim27 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,172,true);
		sprite27.startAnimation(curveAnim27);
		this.add(sprite27);			
		
		
		
		
		
		
		
		
		randomPoint.x = (int)GameUIManager.screenWidth*42/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*37/60;
		ctlPoint1.y = 6;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*39/60;
		ctlPoint2.y = -39; 
		
		Sprite sprite28 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite28.setSpeed(2.0f);
		CurveAnimation curveAnim28 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,144,true);
		sprite28.startAnimation(curveAnim28);
		this.add(sprite28);				
		
		
		
		
		// Last of the 30 curves. 48/60 of 480 gives 384 for randomPoint.x.
		randomPoint.x = (int)GameUIManager.screenWidth*48/60;
		randomPoint.y = (int)GameUIManager.screenHeight;
		
		ctlPoint1.x = (int)GameUIManager.screenWidth*39/60;
		ctlPoint1.y = 105;
		
		ctlPoint2.x = (int)GameUIManager.screenWidth*44/60;
		ctlPoint2.y = 100; 
		
		Sprite sprite29 = new Sprite(this.textureManager.getBitmap("fire"), GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, 0.0f);
		sprite29.setSpeed(2.0f);
		CurveAnimation curveAnim29 = new CurveAnimation(start,randomPoint,ctlPoint1,ctlPoint2,131,true);
		sprite29.startAnimation(curveAnim29);
		// After this, the layer holds 30 more sprites than before the call. Earlier sprites are
		// kept unless hideStars has cleared AnimationsManager.starLayer.
		this.add(sprite29);			
		
	}
	
	/**
	 * Called from curveAnim19's end listener and can be called directly. The visibility change
	 * always happens, even when AnimationsManager.starLayer is null.
	 */
	public void hideStars()
	{
		this.setVisible(false);
		// Clears whichever layer the static field points to, which may or may not be this
		// instance. When it is null, this layer keeps its sprites and a later resetStars adds 30
		// more on top.
		if(AnimationsManager.starLayer != null)
			AnimationsManager.starLayer.clear();
	}
	
	/**
	 * Call this to replay the burst. Calling it twice without hideStars in between leaves 60
	 * sprites in the layer, with two curveAnim19 listeners that will each call hideStars.
	 */
	public void resetStars()
	{
		// Sprites are built and started before the layer is made visible. The layer never shows an
		// empty frame between the two steps of this call.
		this.addStars();
		this.setVisible(true);
	}
	
}
