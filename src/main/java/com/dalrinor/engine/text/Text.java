package com.dalrinor.engine.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.common.GameHandler;

/**
 * A floating label kept in a layer. It draws at its own position, or through its animation while
 * one is running, as a sprite does.
 */
public class Text implements GameHandler {
	private String text;
	private float x;
	private float y;
	private float scaleX = 1;
	private float scaleY = 1;
	private boolean visible = true;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Animation animation = null;

	public Text(String text, float x, float y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public String getText() {
		return text;
	}

	public Paint getPaint() {
		return paint;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The animation is given this text, not a sprite, so its events carry the text.
	 */
	public void startAnimation(Animation animation) {
		this.animation = animation;
		animation.setText(this);
	}

	private boolean isAnimating() {
		return animation != null && !animation.isFinished();
	}

	public void update(float elapsedTime) {
		if (isAnimating()) {
			animation.update(elapsedTime);
			// A finished move that may update its target leaves the text where it was last drawn,
			// as a sprite is moved to its end.
			if (animation.isFinished() && animation.isUpdateSprite()) {
				x = animation.getWorldX();
				y = animation.getWorldY();
			}
		}
	}

	public void onDraw(Canvas canvas) {
		if (visible && canvas != null) {
			if (isAnimating() && animation.isStarted()) {
				animation.onDraw(canvas);
			} else {
				canvas.drawText(text, x, y, paint);
			}
		}
	}

	public void onDestroy() {
		if (animation != null) {
			animation.onDestroy();
			animation = null;
		}
	}
}
