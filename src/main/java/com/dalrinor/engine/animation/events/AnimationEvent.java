package com.dalrinor.engine.animation.events;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.text.Text;

/**
 * Passed to an AnimationListener when an animation starts or ends. The type is one of the
 * EngineGameConstants *_ANIMATION codes; start and end points are set by the moving animations.
 */
public class AnimationEvent {
	private int type = 0;
	private Sprite sprite = null;
	private Text text = null;
	private float angle = 0;
	private float startX = 0;
	private float startY = 0;
	private float endX = 0;
	private float endY = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public Text getText() {
		return text;
	}

	public void setText(Text text) {
		this.text = text;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public float getEndX() {
		return endX;
	}

	public void setEndX(float endX) {
		this.endX = endX;
	}

	public float getEndY() {
		return endY;
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}
}
