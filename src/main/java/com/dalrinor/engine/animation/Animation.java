package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalrinor.engine.animation.handlers.AnimationHandler;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.text.Text;

/**
 * Generic animation class.  Implements the <code>GameHandler</code> and
 * <code>AnimationHandler</code> classes.
 * <p>Defines a generic animation structure.  Subclasses will implement
 * the <code>update(float)</code> method to specifically handle the
 * animations.</p>
 *
 */
public class Animation implements GameHandler, AnimationHandler {
	/** The length of the animation */
	protected float animationTime = 0;
	/** Indicates whether to alter the sprite's params */
	protected boolean updateSprite = false;
	/** The sprite to animate */
	protected Sprite sprite = null;
	/** The text to animate */
	protected Text text = null;
	/** Internal elapsed animation time */
	protected float time = 0;
	/** The optional bitmap to animate */
	protected Bitmap bitmap = null;
	/** Has the animation started? */
	protected boolean started = false;
	/** Is the animation finished? */
	protected boolean finished = false;
	/** Listener for this animation */
	protected AnimationListener animationListener = null;
	/** Is the animation updated? */
	protected boolean isUpdated = false;
	
	/**
	 * Constructor
	 * @param animationTime Length of the animation
	 * @param updateSprite Indicates that the params of the sprite should be altered
	 */
	Animation(float animationTime, boolean updateSprite) {
		// The constructor is package-private, so every subclass has to live in this package. Both
		// curve animations pass 0 for the length and end when their path runs out.
		this.animationTime = animationTime;
		this.updateSprite = updateSprite;
	}

	/**
	 * Get the animation listener for this animation
	 * @return The listener for this animation
	 */
	public AnimationListener getAnimationListener() {
		return animationListener;
	}

	/**
	 * Get the animation length
	 * @return the animation length
	 */
	public float getAnimationTime() {
		return animationTime;
	}

	/**
	 * Get the bitmap frame which is to be animated.  If no bitmap has been set, then return
	 * default bitmap from sprite.
	 * @return The bitmap frame
	 */
	public Bitmap getBitmap() {
		Bitmap image = null;
		
		// A bitmap set through setBitmap wins over the sprite's own. With neither a bitmap nor a
		// sprite set, this throws NullPointerException.
		if (bitmap != null) {
			image = bitmap;
		}
		else {
			image = sprite.getBitmap();
		}
		return image;
	}
	
	/**
	 * Get the bitmap which is to be animated at current update.  If no bitmap has been set, then return
	 * default bitmap from sprite.
	 * @return The bitmap which is to be animated at current update
	 */
	public Bitmap getCurrentBitmap() {
		// The base class keeps no per-update frame, so this is the same as getBitmap. Subclasses
		// that cycle frames override it.
		return getBitmap();
	}
	
	/**
	 * Get the current x position of the bitmap.  Derived classes should define if used.
	 * @return The x position of the bitmap
	 */
	public float getCurrentX() {
		// -1 is the answer of every position getter a subclass does not override, including
		// getCurrentY and getWorldX/getWorldY.
		return -1;
	}
	

	/**
	 * Get the current y position of the bitmap.  Derived classes should define if used.
	 * @return The y position of the bitmap
	 */
	public float getCurrentY() {
		return -1;
	}
	
	
	/**
	 * Get an array list of points  which defines a polygon at the current location of the bitmap.  Derived classes should define if used.
	 */
	public Polygon getPolygon() {
		// Null means the animation offers no shape. Callers must check for it, as with getRect.
		return null;
		
	}
	
	/**
	 * Get a rect at the current location of the bitmap. 
	 * Derived classes should define if used.
	 */
	public Rect getRect() {
		return null;
		
	}
	
	/**
	 * Get the sprite which is to be animated.
	 * @return The sprite which is to be animated
	 */
	public Sprite getSprite() {
		return sprite;
	}
	
	/**
	 * Get the text which is to be animated.
	 * @return The text which is to be animated
	 */
	public Text getText() {
		return text;
	}
	

	/**
	 * Get the x position in world coordinates.  Derived classes should define if used.
	 * @return The x position of the bitmap
	 */
	public float getWorldX() {
		return -1;
	}
	

	/**
	 * Get the y position in world coordinates.  Derived classes should define if used.
	 * @return The y position of the bitmap
	 */
	public float getWorldY() {
		return -1;
	}
	
	/**
	 * Has the animation been completely rendered?
	 * @return True if animation finished, false if not
	 */
	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * Has the animation been started?
	 * @return True if the animation has been started, false if not
	 */
	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Should the params of the sprite be updated?
	 * @return True if the params of the sprite are to be updated, false otherwise
	 */
	public boolean isUpdateSprite() {
		return updateSprite;
	}
	
	/**
	 * Nothing is owned here. Subclasses that hold bitmaps registered with TextureManager release
	 * them in their override.
	 */
	public void onDestroy() {
		
	}

	/**
	 * Draw the current bitmap frame to the canvas on this pass
	 * @param canvas The current canvas
	 */
	public void onDraw(Canvas canvas) {
		
	}
	
	/**
	 * Execute this code when the animation has finished.  Subclasses should
	 * override this code to perform decoration.
	 */
	public void onEnd() {
		
	}
	
	/**
	 * Execute this code at the start of the animation. Subclasses should
	 * override this code to perform decoration.
	 */
	public void onStart() {
		
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be reduced prior to
	 * applying the bitmap onto the canvas for drawing.
	 * @param factor The factor by which the display of the bitmap is to be reduced
	 */
	public void postRepositionX(float factor) {
		
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be reduced prior to
	 * applying the bitmap onto the canvas for drawing.
	 * @param factor The factor by which the display of the bitmap is to be reduced
	 */
	public void postRepositionXY(float factor) {
		
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be reduced prior to
	 * applying the bitmap onto the canvas for drawing.
	 * @param factor The factor by which the display of the bitmap is to be reduced
	 */
	public void postRepositionY(float factor) {
		
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be increased prior to
	 * applying the bitmap onto the canvas for drawing.
	 * @param factor The factor by which the display of the bitmap is to be increased
	 */
	public void preRepositionX(float factor) {
		
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be increased prior to
	 * applying the bitmap onto the canvas for drawing.
	 * @param factor The factor by which the display of the bitmap is to be increased
	 */
	public void preRepositionXY(float factor) {
		
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be increased prior to
	 * applying the bitmap onto the canvas for drawing.
	 * @param factor The factor by which the display of the bitmap is to be increased
	 */
	public void preRepositionY(float factor) {
		
	}
	
	/**
	 * Reset the animation.  Derived classes should define if used.
	 */
	public void reset() {
		
	}
	
	/**
	 * Sets the animation listener for this animation
	 * @param animationListener The listener for this animation
	 */
	public void setAnimationListener(AnimationListener animationListener) {
		// Only one listener is kept. Setting another replaces it, and null stops the start and end
		// notifications in the subclasses.
		this.animationListener = animationListener;
	}
	
	/**
	 * Set the animation length
	 * @param animationTime the animation length
	 */
	public void setAnimationTime(float animationTime) {
		// The curve animations never read this value. They finish when the path index passes the
		// last point.
		this.animationTime = animationTime;
	}
	
	/**
	 * Set the bitmap frame which is to be animated
	 * @param bitmap The bitmap frame
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Set the finished flag indicating whether or not the animation has been completely rendered
	 * @param finished Finished flag
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	/**
	 * Set a sprite which will be animated
	 * @param sprite The sprite to animate
	 */
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}
	
	/**
	 * Set the started flag indicating whether or not the animation needs to be started
	 * @param started Started flag
	 */
	public void setStarted(boolean started) {
		this.started = started;
	}
	
	/**
	 * Set a text which will be animated
	 * @param text The text to animate
	 */
	public void setText(Text text) {
		this.text = text;
	}
	
	/**
	 * Set the flag indicating whether to alter the params of the sprite
	 * @param updateSprite Update sprite flag
	 */
	public void setUpdateSprite(boolean updateSprite) {
		this.updateSprite = updateSprite;
	}
	
	/**
	 * Animate the bitmap by the designated time interval
	 * @param mSLast Elapsed time
	 */
	public void update(float mSLast) {
		// CurveAnimation and CurveAndRotateAnimation declare their own isUpdated, which hides this
		// one. Their update does not call super, so this flag stays false for them.
		isUpdated = true;
	}


	
}
