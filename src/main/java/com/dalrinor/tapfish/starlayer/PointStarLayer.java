/*
 * Builds a burst of star sprites, each of which flies along its own curve from one start point to
 * the bottom edge of the screen, and hides the burst again once it has run. addStars scales one
 * shared 20 by 20 bitmap. For each star it rewrites three reusable points, attaches a new
 * CurveAnimation to a new Sprite and adds that sprite to this layer, so the stars become the
 * layer's children. Only the final star carries a listener: its end calls hideStars, which hides
 * the layer and clears the layer held in AnimationsManager.pointStarLayer, and then
 * AnimationsManager.showPointStars is lowered. resetStars works only on sprites already in the
 * layer, making them visible again and rewinding their animations, so it has something to replay
 * only after addStars has run.
 */
package com.dalrinor.tapfish.starlayer;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalrinor.engine.animation.CurveAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;

/**
 * Once addStars has run, this layer's children are the star sprites; hideStars and resetStars act
 * on the layer and those existing children rather than building new ones.
 */
public class PointStarLayer extends Layer {
	/**
	 * Null until addStars runs, and fetched again on every call to addStars; no other method here
	 * reads it.
	 */
	private TextureManager textureManager = null;

	/**
	 * Add stars particles
	 */
	public void addStars(Point start) {

		// Fetched here rather than in a constructor, so each call uses whatever instance
		// TextureManager.getInstance returns at that moment.
		textureManager = TextureManager.getInstance();

		// control points of each curve are calculated from the start point
		Point controlPoint1 = new Point();
		Point controlPoint2 = new Point();
		// end, controlPoint1 and controlPoint2 are three Point objects used for every star. Each
		// block below overwrites their coordinates and passes the same instances to a new
		// CurveAnimation, so the numbers a star is built with are the ones set just before its
		// constructor call.
		Point end = new Point(0, 0);
		// A null start falls back to a point derived from the screen size. The cast binds before
		// the division, so with a width of 480 and a height of 800 the start becomes (240, 350):
		// half the width, and half the height less 50 pixels, which puts the default origin
		// slightly above the centre.
		if (start == null) {
			start = new Point();
			start.x = (int) GameUIManager.screenWidth / 2;
			start.y = (int) GameUIManager.screenHeight / 2 - 50;
		}
		// create bitmap for star
		Bitmap bitmap = Bitmap.createScaledBitmap(
				textureManager.getBitmap("fire"), 20, 20, false);

		// create set of star and add to screen
		end.x = start.x - 320;
		// Every end point uses this y, the full screen height, so each star is sent to the bottom
		// edge and only end.x changes between blocks. With the default start (240, 350) and a
		// height of 800, this first star ends at (-80, 800), left of the visible area.
		end.y = (int) GameUIManager.screenHeight;
		// Control points use small fixed y values (here 100 and 130), near the top of the screen,
		// while the start and end lie lower. Their x offsets lean the same way as the end's. For
		// start (240, 350) this star's control points are (80, 100) and (35, 130).
		controlPoint1.x = start.x - 160;
		controlPoint1.y = 100;
		controlPoint2.x = start.x - 160 - 45;
		controlPoint2.y = 130;
		// Each star gets a new Sprite built from the one shared bitmap, which was scaled once from
		// the "fire" texture to 20 by 20 with filtering off. The constructor is always given the
		// screen centre and 0, whatever start is.
		Sprite starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		// The fifth argument varies from star to star, taking values between 20 and 50 across the
		// blocks, while the last argument is true for every star.
		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		// The sprite is added only after its animation has been started. Adding it stores it among
		// the layer's children, which resetStars later walks.
		add(starSprite);

		// create set of star and add to screen
		end.x = start.x - 305;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 130;
		controlPoint1.y = 120;
		controlPoint2.x = start.x - 130 - 45;
		controlPoint2.y = 150;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);

		end.x = start.x - 290;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 150;
		controlPoint1.y = 30;
		controlPoint2.x = start.x - 150 - 45;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);
		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);

		end.x = start.x - 275;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 130;
		controlPoint1.y = 40;
		controlPoint2.x = start.x - 130 - 35;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 45, true));
		add(starSprite);

		end.x = start.x - 265;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 180;
		controlPoint1.y = 100;
		controlPoint2.x = start.x - 180 - 25;
		controlPoint2.y = 120;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);

		end.x = start.x - 250;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 200;
		controlPoint1.y = 90;
		controlPoint2.x = start.x - 200 - 25;
		controlPoint2.y = 100;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);
		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 45, true));
		add(starSprite);

		end.x = start.x - 235;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 100;
		controlPoint1.y = 100;
		controlPoint2.x = start.x - 100 - 45;
		controlPoint2.y = 140;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);

		end.x = start.x - 215;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 90;
		controlPoint1.y = 70;
		controlPoint2.x = start.x - 90 - 45;
		controlPoint2.y = 110;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);
		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);

		end.x = start.x - 200;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 80;
		controlPoint1.y = 30;
		controlPoint2.x = start.x - 100 - 25;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);
		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);

		end.x = start.x - 190;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 90;
		controlPoint1.y = 60;
		controlPoint2.x = start.x - 90 - 45;
		controlPoint2.y = 90;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);
		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);

		end.x = start.x - 175;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 60;
		controlPoint1.y = 80;
		controlPoint2.x = start.x - 60 - 25;
		controlPoint2.y = 100;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);

		end.x = start.x - 160;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 60;
		controlPoint1.y = 80;
		controlPoint2.x = start.x - 60 - 25;
		controlPoint2.y = 100;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);

		end.x = start.x - 150;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 50;
		controlPoint1.y = 70;
		controlPoint2.x = start.x - 50 - 25;
		controlPoint2.y = 90;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);

		end.x = start.x - 130;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 70;
		controlPoint1.y = 10;
		controlPoint2.x = start.x - 70 - 25;
		controlPoint2.y = 30;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);

		end.x = start.x - 110;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 55;
		controlPoint1.y = 20;
		controlPoint2.x = start.x - 55 - 25;
		controlPoint2.y = 40;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);

		end.x = start.x - 90;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 45;
		controlPoint1.y = 40;
		controlPoint2.x = start.x - 45 - 45;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);

		// For this star and the next two, the first control point shares its x with the end point
		// (70, 50 and 30 pixels left of start) and sits at y 0, the top edge.
		end.x = start.x - 70;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 70;
		controlPoint1.y = 0;
		controlPoint2.x = start.x - 70 - 70;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);

		end.x = start.x - 50;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 50;
		controlPoint1.y = 0;
		controlPoint2.x = start.x - 50 - 50;
		controlPoint2.y = 50;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);

		end.x = start.x - 30;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 30;
		controlPoint1.y = 0;
		controlPoint2.x = start.x - 30 - 30;
		controlPoint2.y = 30;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 20, true));
		add(starSprite);

		// The last left star ends only 10 pixels left of start, so with the default start (240,
		// 350) it is sent to (230, 800), almost straight below the origin.
		end.x = start.x - 10;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x - 15;
		controlPoint1.y = 30;
		controlPoint2.x = start.x - 15 - 15;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);
		
		// right part
		end.x = start.x + 10;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 7;
		controlPoint1.y = 0;
		controlPoint2.x = start.x + 7 + 3;
		controlPoint2.y = 10;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);

		end.x = start.x + 20;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 40;
		controlPoint1.y = 40;
		controlPoint2.x = start.x + 30 + 30;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 20, true));
		add(starSprite);
		
		// Control point offsets are written as a base plus a step, as in start.x + 40 + 40, and
		// only the sum matters. Here the second control point is 80 pixels right of start, at y
		// 40.
		end.x = start.x + 50;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 40;
		controlPoint1.y = 0;
		controlPoint2.x = start.x + 40 + 40;
		controlPoint2.y = 40;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		end.x = start.x + 30;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 50;
		controlPoint1.y = 0;
		controlPoint2.x = start.x + 30 + 30;
		controlPoint2.y = 50;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 25, true));
		add(starSprite);
		
		end.x = start.x + 75;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 70;
		controlPoint1.y = 0;
		controlPoint2.x = start.x + 70 + 70;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		end.x = start.x + 45;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 60;
		controlPoint1.y = 40;
		controlPoint2.x = start.x + 40 + 40;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);
		
		end.x = start.x + 80;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 40;
		controlPoint1.y = 20;
		controlPoint2.x = start.x + 40 + 30;
		controlPoint2.y = 40;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		end.x = start.x + 90;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 90;
		controlPoint1.y = 20;
		controlPoint2.x = start.x + 110 + 40;
		controlPoint2.y = 50;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 45, true));
		add(starSprite);
		
		end.x = start.x + 120;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 60;
		controlPoint1.y = 0;
		controlPoint2.x = start.x + 60 + 20;
		controlPoint2.y = 40;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		end.x = start.x + 130;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 75;
		controlPoint1.y = 40;
		controlPoint2.x = start.x + 75 + 40;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);
		
		end.x = start.x + 145;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 70;
		controlPoint1.y = 0;
		controlPoint2.x = start.x + 70 + 50;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		
		end.x = start.x + 160;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 80;
		controlPoint1.y = 20;
		controlPoint2.x = start.x + 80 + 60;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		
		end.x = start.x + 175;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 60;
		controlPoint1.y = 60;
		controlPoint2.x = start.x + 60 + 40;
		controlPoint2.y = 80;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		
		end.x = start.x + 190;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 80;
		controlPoint1.y = 80;
		controlPoint2.x = start.x + 80 + 40;
		controlPoint2.y = 100;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		
		end.x = start.x + 205;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 100;
		controlPoint1.y = 90;
		controlPoint2.x = start.x + 100 + 40;
		controlPoint2.y = 110;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);
		
		
		end.x = start.x + 220;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 80;
		controlPoint1.y = 50;
		controlPoint2.x = start.x + 80 + 50;
		controlPoint2.y = 90;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 45, true));
		add(starSprite);
		
		
		end.x = start.x + 235;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 120;
		controlPoint1.y = 30;
		controlPoint2.x = start.x + 120 + 20;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);
		
		
		end.x = start.x + 250;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 150;
		controlPoint1.y = 70;
		controlPoint2.x = start.x + 150 + 20;
		controlPoint2.y = 110;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		
		end.x = start.x + 265;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 140;
		controlPoint1.y = 80;
		controlPoint2.x = start.x + 140 + 20;
		controlPoint2.y = 130;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);
		
		end.x = start.x + 280;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 120;
		controlPoint1.y = 50;
		controlPoint2.x = start.x + 120 + 40;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);
		
		end.x = start.x + 300;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 150;
		controlPoint1.y = 70;
		controlPoint2.x = start.x + 150 + 30;
		controlPoint2.y = 100;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		
		end.x = start.x + 315;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 130;
		controlPoint1.y = 40;
		controlPoint2.x = start.x + 130 + 30;
		controlPoint2.y = 80;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		
		end.x = start.x + 325;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 150;
		controlPoint1.y = 30;
		controlPoint2.x = start.x + 150 + 10;
		controlPoint2.y = 60;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);
		
		end.x = start.x + 340;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 80;
		controlPoint1.y = 50;
		controlPoint2.x = start.x + 80 + 40;
		controlPoint2.y = 90;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true));
		add(starSprite);
		
		end.x = start.x + 350;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 160;
		controlPoint1.y = 70;
		controlPoint2.x = start.x + 160 + 40;
		controlPoint2.y = 130;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 30, true));
		add(starSprite);
		
		
		end.x = start.x + 370;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 180;
		controlPoint1.y = 40;
		controlPoint2.x = start.x + 180 + 40;
		controlPoint2.y = 120;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 35, true));
		add(starSprite);
		
		
		end.x = start.x + 385;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 130;
		controlPoint1.y = 20;
		controlPoint2.x = start.x + 130 + 40;
		controlPoint2.y = 70;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		
		end.x = start.x + 400;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 200;
		controlPoint1.y = 80;
		controlPoint2.x = start.x + 200 + 40;
		controlPoint2.y = 120;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 40, true));
		add(starSprite);
		
		

		// This is the farthest end point, 415 pixels right of start. With the default start on a
		// 480-wide screen it is x 655, beyond the right edge, just as the far left ends are below
		// x 0.
		end.x = start.x + 415;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 180;
		controlPoint1.y = 50;
		controlPoint2.x = start.x + 180 + 60;
		controlPoint2.y = 80;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		starSprite.startAnimation(new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 45, true));
		add(starSprite);
		
		// The final star breaks the outward order and ends 110 pixels right of start. Its
		// animation is kept in a local variable so that the listener below can be attached to it.
		end.x = start.x + 110;
		end.y = (int) GameUIManager.screenHeight;
		controlPoint1.x = start.x + 130;
		controlPoint1.y = 20;
		controlPoint2.x = start.x + 150 + 10;
		controlPoint2.y = 50;
		starSprite = new Sprite(bitmap, GameUIManager.screenWidth / 2,
				GameUIManager.screenHeight / 2, 0);

		// Keeping the reference lets the listener be attached after startAnimation has received
		// the animation. No listener is attached to any other star's animation.
		CurveAnimation animation = new CurveAnimation(start, end, controlPoint1,
				controlPoint2, 50, true);
		starSprite.startAnimation(animation);
		// the last star hides the whole layer when its animation ends
		animation.setAnimationListener(new AnimationListener() {
			
			// Left empty, so nothing happens when the final star's animation begins.
			@Override
			public void onStart(AnimationEvent event) {
			}
			
			// Runs when the final star's animation ends. The other stars' animations are not
			// observed, so this callback is the only trigger the burst has for hiding itself.
			@Override
			public void onEnd(AnimationEvent event) {
				// Hides this layer and clears the layer referenced by
				// AnimationsManager.pointStarLayer, if that reference is set.
				hideStars();
				// Lowered only after hideStars has returned, so code that reads this flag sees it
				// false only once the layer is already hidden.
				AnimationsManager.showPointStars = false;
			}
		});
		add(starSprite);
	}
	/**
	 * Hide particle stars
	 */
	public void hideStars() {
		// Hiding this layer comes first and happens whether or not the static reference below is
		// set.
		setVisible(false);

		// The check avoids a NullPointerException when AnimationsManager.pointStarLayer is unset.
		// The layer cleared is whatever that static field holds, which the code here does not tie
		// to this instance.
		if (AnimationsManager.pointStarLayer != null) {
			AnimationsManager.pointStarLayer.clear();
		}
	}

	/**
	 * Makes the layer visible, then shows each current child and rewinds its animation, so a burst
	 * built by addStars can replay without new sprites. With no children, only the layer is shown.
	 */
	public void resetStars() {
		setVisible(true);

		Sprite starSprite;
		// Each child is cast to Sprite, which holds for everything addStars adds. A child of
		// another type would make the cast throw ClassCastException.
		for (GameHandler handler : getChildren()) {
			starSprite = (Sprite)handler;
			// Rewinds the animation each sprite was given in addStars. A sprite whose getAnimation
			// returned null would make this call throw a NullPointerException.
			starSprite.getAnimation().reset();
			// Each sprite is shown as well as the layer, so sprites that were hidden on their own
			// become visible again too.
			starSprite.setVisible(true);
		}
	}
}
