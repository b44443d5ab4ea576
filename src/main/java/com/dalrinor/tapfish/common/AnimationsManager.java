/*
 * Holds the game's star, hearts, shower and point-star layers in static fields, so every
 * AnimationsManager instance drives the same layers. initAnimationsManager creates the star,
 * hearts and shower layers. Each start method resets a layer and then raises its static show flag.
 * Frame code pairs an update method with a draw method for each layer, and both skip a layer that
 * is still null. Point-star layers are not made at init; StartPointStarAnimation builds a new one
 * on every call. showTextAnimation works on its own: it adds a moving Text to the tank's text
 * layer and removes it when the move ends.
 */
package com.dalrinor.tapfish.common;

import android.graphics.Canvas;
import android.graphics.Point;

import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.text.Text;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.showerableItem.ShowerLayer;
import com.dalrinor.tapfish.starlayer.PointStarLayer;
import com.dalrinor.tapfish.starlayer.StarLayer;
import com.dalrinor.tapfish.tutorial.animation.HeartsConfetti;

public class AnimationsManager {

	/**
	 * runConfetti compares the int from getConfettiAnimationType against this code and
	 * HEARTS_ANIMATION below; any other code starts nothing.
	 */
	private final int STAR_ANIMATION = 0;

	private final int HEARTS_ANIMATION = 1;

	/**
	 * Static, so the layers are shared across instances; all stay null until
	 * initAnimationsManager, or StartPointStarAnimation for the point-star layer.
	 */
	public static StarLayer starLayer = null;

	public static HeartsConfetti heartsLayer = null;

	public static ShowerLayer showerLayer = null;

	public static PointStarLayer pointStarLayer = null;
	/**
	 * Only the start methods set these flags to true, and only setStarsShowing can clear one;
	 * within this class only starsShowing reads a flag.
	 */
	public static boolean showStars = false;
	public static boolean showHearts = false;
	public static boolean showPointStars = false;
	public static boolean isCoinsAnim = false;
	public static boolean isBuckAnim = false;

	public AnimationsManager() {

	}

	/**
	 * reset heart confeti for new animation
	 */
	private void resetHearts() {
		if (heartsLayer != null) {
			heartsLayer.resetAnimation();
		}
	}

	/**
	 * reset star confeti for new animation
	 */
	private void resetStars() {
		if (starLayer != null) {
			starLayer.resetStars();
		}

	}

	/**
	 * run conffetti
	 * 
	 * @param confettiType
	 */
	private void runConfetti(int confettiType) {
		if (confettiType == STAR_ANIMATION) {
			startStarAnimation();
		} else if (confettiType == HEARTS_ANIMATION) {
			startHeartsAnimation();
		}
	}

	/**
	 * start heart animation
	 */
	private void startHeartsAnimation() {
		// The reset comes before the flag is raised, so each run starts from the beginning of the
		// confetti instead of where the last run stopped.
		resetHearts();
		showHearts = true;
	}

	/**
	 * start star animation
	 */
	private void startStarAnimation() {
		resetStars();
		setStarsShowing(true);
	}

	public void StartPointStarAnimation(Point point) {

		// Each call replaces any point-star layer that is running; the new layer is seeded with
		// the point and then reset before it is shown.
		pointStarLayer = new PointStarLayer();
		pointStarLayer.addStars(point);
		resetPointStars();
		showPointStars = true;
	}

	public void drawHearts(Canvas canvas) {
		if (heartsLayer != null) {
			heartsLayer.onDraw(canvas);
		}
	}

	public void drawPointStars(Canvas canvas) {
		if (pointStarLayer != null) {
			pointStarLayer.onDraw(canvas);
		}
	}

	public void drawStars(Canvas canvas) {
		if (starLayer != null) {
			starLayer.onDraw(canvas);
		}
	}

	public void initAnimationsManager() {

		starLayer = new StarLayer();
		TextureManager textureManager = TextureManager.getInstance();

		heartsLayer = new HeartsConfetti(textureManager
				.getBitmap("heart_confetti"));

		showerLayer = new ShowerLayer();

	}

	public void resetPointStars() {
		if (pointStarLayer != null) {
			pointStarLayer.resetStars();
		}
	}

	/**
	 * set star showing
	 * 
	 * @param isShowStars
	 */
	public void setStarsShowing(boolean isShowStars) {
		showStars = isShowStars;
	}

	public void showTextAnimation(String message, float fromX, float fromY,
			float toX, float toY, int textSize, int color) {
		Text messageText = new Text(message, fromX, fromY);
		messageText.setColor(color);
		messageText.setTextSize(textSize);
		// A new GameUIManager is created here only to read its font typeface.
		GameUIManager gameUIManager = new GameUIManager();
		messageText.setTypeface(gameUIManager.getFontTypeFace());

		TranslateAnimation moveAni = new TranslateAnimation(fromX, fromY, toX,
				toY);
		moveAni.setAnimationListener(new AnimationListener() {
			public void onStart(AnimationEvent event) {
			}

			// When the move ends, the Text is hidden and removed from the tank's text layer, so
			// each call adds one Text that removes itself.
			public void onEnd(AnimationEvent event) {
				event.getText().setVisible(false);
				TankManager.getInstance()
						.removeFromTextLayer(event.getText());
			}
		});
		messageText.startAnimation(moveAni);
		// The tank's text layer draws the Text, not this class.
		TankManager.getInstance().addInTextLayer(messageText);
	}

	/**
	 * is showing star confetti
	 * 
	 * @return boolean
	 */
	public boolean starsShowing() {
		return showStars;
	}

	/**
	 * start confetti
	 * 
	 * @param confettiType
	 */
	public void startConfetti(TapFishConstant.confettiAnimationType confettiType) {
		// Turns the enum into its int code so runConfetti can choose between stars and hearts.
		runConfetti(confettiType.getConfettiAnimationType());
	}

	public void updateHearts(long elapsedTime) {
		if (heartsLayer != null) {
			heartsLayer.update(elapsedTime);
		}

	}

	public void updatePointStars(long elapsedTime) {
		if (pointStarLayer != null) {
			pointStarLayer.update(elapsedTime);
		}

	}

	public void updateStars(long elapsedTime) {
		if (starLayer != null) {
			starLayer.update(elapsedTime);
		}
	}

}
