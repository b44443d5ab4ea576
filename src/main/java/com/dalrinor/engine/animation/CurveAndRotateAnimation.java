package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.common.EngineGameConstants;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.gapi.texture.TextureManager;

import java.util.ArrayList;

/**
 * Moves a bitmap along a cubic Bezier curve like CurveAnimation and also turns it by a fixed step
 * on every update. With speed 1 the total turn is reached at the last path point.
 */
public class CurveAndRotateAnimation extends Animation {
	/** The current x position of the bitmap to be displayed */
	private float currentX = 0;
	/** The current y position of the bitmap to be displayed */
	private float currentY = 0;
	/** The x position of the bitmap in world coordinates */
	private int displayX;
	/** The y position of the bitmap in world coordinates */
	private int displayY;
	/** An x scaling factor to be applied before the bitmap is drawn */
	private float scaleX = 1f;
	/** A y scaling factor to be applied before the bitmap is drawn */
	private float scaleY = 1f;	
	/** The current bitmap frame to be animated */
	private Bitmap currentBitmap = null;
	/** The set of points in the animation path */
	private ArrayList<PointF> path = null;
	/** The current index in the path */
	private int pathIndex = 0;
	
	/** Angle of rotation*/
	private float angle = 0f;
	/** Is updated in update loop? */
	protected boolean isUpdated = false;
	/** Used to keep bitmap frame duration */
	private int count = 0;
	/**Duration for keeping a bitmap frame*/
	private int bitmapFrameChangeDuration = 0;
	/**Set of animation frames*/
	public ArrayList<Bitmap> bitmapFrames = null;
	
	/**
	 * Index into bitmapFrames. It starts at 0, and reset leaves it alone, so a replay resumes at
	 * the frame where the last run stopped.
	 */
	int frameIndex = 0;
	/** Angle of rotation per step*/
	private float deltaAngle = 0f;
	
	/**
	 * Constructor called with default number of steps.
	 * @param start Start coordinate of the Cubic Bezier curve
	 * @param end End coordinate of the Cubic Bezier curve
	 * @param control1 First control point
	 * @param control2 Second control point
	 * @param totalAngle total angle of rotation for entire animation
	 */
	public CurveAndRotateAnimation(Point start, Point end, Point control1,
			Point control2, float totalAngle) {
		// The default of 25 segments gives a path of 26 points and a step of totalAngle/25 per
		// update, e.g. 3.6 degrees for a total of 90.
		this(start, end, control1, control2, 25, true, totalAngle);
		
	}
	
	/**
	 * Constructor
	 * @param start Start coordinate of the Cubic Bezier curve
	 * @param end End coordinate of the Cubic Bezier curve
	 * @param control1 First control point
	 * @param control2 Second control point
	 * @param numSegments Defines the number of line segments to connect to approximate the curve
	 * @param updateSprite Indicates whether to alter the sprite's params
	 * @param totalAngle total angle of rotation for entire animation
	 */
	public CurveAndRotateAnimation(Point start, Point end, Point control1,
			Point control2, int numSegments, boolean updateSprite, float totalAngle) {
		super(0, updateSprite);
		// This is float division, so numSegments 0 makes the step infinite (NaN when totalAngle is
		// 0), and the path then holds only the start point.
		this.deltaAngle = totalAngle/numSegments;
		path = getBezierPoints(start, end, control1, control2, numSegments);
		reset();
	}

	/**
	 * Update the world position of the bitmap prior to applying it to the canvas
	 */
	private void updateWorldPosition() {
		Point worldPosition = new Point();
		// sprite must be set before the first update; it is dereferenced here without a check.
		Container parent = sprite.getParent();
		
		// Determine the parent container
		if (parent instanceof ModelManager) {
			// Any other parent, including null, leaves the offset at (0, 0).
			worldPosition = ((ModelManager) parent).getWorldPosition();
		}
		else if (parent instanceof Layer) {
			worldPosition = ((Layer) parent).getWorldPosition();
		}
		// Apply the offset to the current location
		displayX = (int) currentX + worldPosition.x;
		displayY = (int) currentY + worldPosition.y;
		
		// If the user has a special anchor...
		if (sprite.getAnchor() == 0.0) {
			// The anchor comparisons are exact. 0.0 makes the path point the bitmap's bottom-left
			// corner, 0.5 its centre and 1.0 its top-right corner; any other value keeps it at the
			// top-left. Sizes use the sprite's scale, not scaleX/scaleY.
			displayY -= (currentBitmap.getHeight() * sprite.getScaleY());
		}
		else if (sprite.getAnchor() == 0.5) {
			// getWidth()/2 is integer division done before scaling, so a 101-pixel bitmap at scale
			// 2 shifts by 100. The compound assignment truncates the result back to int.
			displayX -= (currentBitmap.getWidth()/2 * sprite.getScaleX());
			displayY -= (currentBitmap.getHeight()/2 * sprite.getScaleY());
		}
		else if (sprite.getAnchor() == 1.0) {
			displayX -= (currentBitmap.getWidth()  * sprite.getScaleX());
		}
	}

	/**
	 * Calculate the set of points which approximate the curve.  These points are stored in
	 * an ArrayList.
	 * @param start Start coordinate of the Cubic Bezier curve
	 * @param end End coordinate of the Cubic Bezier curve
	 * @param control1 First control point
	 * @param control2 Second control point
	 * @param steps The number of line segments used to approximate the curve
	 * @return A <code>ArrayList</code> which contains a set of Points defining the curve
	 */
	public ArrayList<PointF> getBezierPoints(Point start, Point end,
			Point control1, Point control2, double steps) {
		
		// Evaluates the cubic in polynomial form, ax*t^3 + bx*t^2 + cx*t + start, at t = 0,
		// 1/steps, ... 1. This gives steps+1 points, the first at start and the last at end up to
		// rounding.
		ArrayList<PointF> points = new ArrayList<PointF>((int) steps + 1);
		
		// Powers of the curve parameter, rounded to five decimals
		double t3 = 0;
		double t2 = 0;
		double t = 0;
		double delta = 1/steps;
		
		double startX = start.x;
		double startY = start.y;
		double control1X = control1.x;
		double control1Y = control1.y;
		double control2X = control2.x;
		double control2Y = control2.y;
		double endX = end.x;
		double endY = end.y;
		
		// Polynomial coefficients for the x axis
		double cx = 3*(control1X - startX);
		double bx = 3*(control2X - control1X) - cx;
		// The coefficients sum to end - start, so t = 1 lands on end. For example, start 0,
		// control1 10, control2 20 and end 30 give cx 30, bx 0 and ax 0, which is the straight
		// line x = 30t.
		double ax = endX - startX - cx - bx;
		// Polynomial coefficients for the y axis
		double cy = 3*(control1Y - startY);
		double by = 3*(control2Y - control1Y) - cy;
		double ay = endY - startY - cy - by;
		
		for (int i=0;i<steps+1;i++) {
			double x = ax*t3 + bx*t2 + cx*t + startX;
			double y = ay*t3 + by*t2 + cy*t + startY;
			
			// Advance the curve parameter for the next point
			double next = delta + i*delta;
			double nextSquared = Math.pow(next, 2.0);
			double nextCubed = Math.pow(next, 3.0);
			// These powers feed the next iteration, so the first point uses t = 0 and the last set
			// computed is never used. Rounding to five decimals turns 0.04 cubed, 0.000064, into
			// 0.00006.
			t = Math.round(next*Math.pow(10.0, 5))/Math.pow(10.0, 5);
			t2 = Math.round(nextSquared*Math.pow(10.0, 5))/Math.pow(10.0, 5);
			t3 = Math.round(nextCubed*Math.pow(10.0, 5))/Math.pow(10.0, 5);
			
			points.add(new PointF((float) x, (float) y));
		}
		
		return points;
	}
	
	public int getBitmapFrameChangeDuration() {
		return bitmapFrameChangeDuration;
	}

	public ArrayList<Bitmap> getBitmapFrames() {
		return bitmapFrames;
	}

	/**
	 * Get the bitmap which has been set at the last update  
	 * @return the current bitmap at last update pass
	 */
	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}

	/**
	 * Get the current x position of the bitmap
	 * @return The x position of the bitmap
	 */
	public float getCurrentX() {
		return currentX;
	}

	/**
	 * Get the current y position of the bitmap
	 * @return The y position of the bitmap
	 */
	public float getCurrentY() {
		return currentY;
	}

	/**
	 * Get an array list of points  which defines a polygon at the current location of the bitmap
	 */
	public Polygon getPolygon() {
		Polygon p = null;
		// The corners run top-left, bottom-left, bottom-right, top-right, sized by the sprite's
		// scale. The result is null until an update has set currentBitmap.
		if (sprite!=null && currentBitmap!=null) {
			p = new Polygon();
			p.addPoint(displayX, displayY);
			p.addPoint(displayX, (int)(displayY+currentBitmap.getHeight()*sprite.getScaleY()));
			p.addPoint((int)(displayX+currentBitmap.getWidth()*sprite.getScaleX()), (int)(displayY+currentBitmap.getHeight()*sprite.getScaleY()));
			p.addPoint((int)(displayX+currentBitmap.getWidth()*sprite.getScaleX()), displayY);
		}
		
		return p;
	}
	/**
	 * Get a rect at the current location of the bitmap. 
	 */
	public Rect getRect() {
		Rect r = null;
		if (currentBitmap!=null) {
			// Unlike getPolygon, this needs a sprite whenever a bitmap is set.
			r = new Rect(displayX, displayY, (int)(displayX+currentBitmap.getWidth()*sprite.getScaleX()), (int)(displayY+currentBitmap.getHeight()*sprite.getScaleY()));
		}
		
		return r;
	}
	
	/**
	 * Get the x position in world coordinates
	 * @return The x position of the bitmap
	 */
	public float getWorldX() {
		return displayX;
	}
	

	/**
	 * Get the y position in world coordinates
	 * @return The y position of the bitmap
	 */
	public float getWorldY() {
		return displayY;
	}
	
	/**
	 * Unregister the bitmaps which are being used
	 */
	public void onDestroy() {
		// Both references are released to TextureManager and cleared, so a second call does
		// nothing. currentBitmap keeps its last value.
		if (bitmap!=null) {
			TextureManager.getInstance().unRegisterBitmap(bitmap);
			bitmap = null;
		}
		if (bitmapFrames!=null) {
			TextureManager.getInstance().unRegisterBitmaps(bitmapFrames);
			bitmapFrames = null;
		}
	}
	
	/**
	 * Draw the current bitmap frame to the canvas on this pass.  This method will
	 * set the rotation, flip and scale of the bitmap prior to applying it to the
	 * canvas.
	 * @param canvas The current canvas
	 */
	public void onDraw(Canvas canvas) {
		// Nothing is drawn before the first update. The bitmap receives the transforms in reverse
		// call order: sprite scale, then flip, then rotation. save/restore leaves the canvas as it
		// was.
		if (isUpdated && canvas!=null && currentBitmap != null) {
			assert(currentBitmap != null);
			
			canvas.save();
			
			// Rotate
			if (sprite!=null) {
				// The pivot is the centre of the bitmap as scaled by the sprite. The accumulated
				// angle adds to the sprite's own angle.
				canvas.rotate(angle+sprite.getAngle(), (displayX+currentBitmap.getWidth()*sprite.getScaleX()/2), 
						(displayY+currentBitmap.getHeight()*sprite.getScaleY()/2));
			}
			
			// Flip
			if (sprite!=null && (sprite.getDirection()!=1 || sprite.getyFlip()!=1)) {
				float sx = 1.0f;
				float sy = 1.0f;

				if (sprite.getDirection()!=1) {
					sx = -1.0f;
				}
				if (sprite.getyFlip()!=1) {
					sy = -1.0f;
				}

				// Apply the transformation scale
				canvas.scale(sx, sy,  (displayX+currentBitmap.getWidth()*sprite.getScaleX()/2), 
						(displayY+currentBitmap.getHeight()*sprite.getScaleY()/2));
				
			}
		
			if (sprite!=null) {
				canvas.scale(sprite.getScaleX(), sprite.getScaleY());
			}
			
			if (text!=null) {
				canvas.scale(text.getScaleX(), text.getScaleY());
			}
			
			
			// Draw the bitmap
			if (currentBitmap!=null && !currentBitmap.isRecycled()) {
				// Dividing by the scale already applied puts the corner at displayX/displayY. At
				// displayX 100 and scale 2, drawing happens at 50 in scaled space, which is 100 on
				// screen, with the bitmap twice its size.
				canvas.drawBitmap(currentBitmap, displayX/sprite.getScaleX(), displayY/sprite.getScaleY(), null);
			}
			// Draw Text
			if (text!=null) {
				canvas.drawText(text.getText(), displayX/text.getScaleX(), displayY/text.getScaleY(), text.getPaint());
			}
			
			canvas.restore();
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrinor.engine.animation.Animation#onEnd()
	 */
	public void onEnd() {
		finished = true;
		// Update the sprite's params
		if (updateSprite && sprite!=null) {
			// The sprite's angle is overwritten with the accumulated angle, not added to it. The
			// position is the last path point times scaleX/scaleY, without the world offset or the
			// anchor shift.
			sprite.setPosition(currentX*scaleX, currentY*scaleY);
			sprite.setAngle(angle);
		}
		// Notify the listener
		if (animationListener!=null) {
			AnimationEvent event = new AnimationEvent();
			// Start and end events carry the same type, so a listener tells them apart only by
			// which method is called.
			event.setType(1);
			event.setSprite(sprite);
			event.setText(text);
			
			animationListener.onEnd(event);
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrinor.engine.animation.Animation#onStart()
	 */
	public void onStart() {
		// Setting started here keeps update from calling onStart again until reset.
		started = true;
		finished = false;
		// Notify the listener
		if (animationListener!=null) {
			AnimationEvent event = new AnimationEvent();
			event.setType(1);
			event.setSprite(sprite);
			event.setText(text);
			
			animationListener.onStart(event);
		}
	}	

	/**
	 * Set a factor by which the display of the bitmap is to be reduced.
	 * @param factor The factor by which the display of the bitmap is to be reduced
	 */
	public void postRepositionX(float factor) {
		// scaleX/scaleY multiply path coordinates only, not the drawn size, and take effect from
		// the next update. A factor of 2 here doubles positions; in the pre methods it halves
		// them, and 0 there makes them infinite.
		scaleX *= factor;
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be reduced.
	 * @param factor The factor by which the display of the bitmap is to be reduced
	 */
	public void postRepositionXY(float factor) {
		scaleX *= factor;
		scaleY *= factor;
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be reduced.
	 * @param factor The factor by which the display of the bitmap is to be reduced
	 */
	public void postRepositionY(float factor) {
		scaleY *= factor;
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be increased.
	 * @param factor The factor by which the display of the bitmap is to be increased
	 */
	public void preRepositionX(float factor) {
		scaleX /= factor;
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be increased.
	 * @param factor The factor by which the display of the bitmap is to be increased
	 */
	public void preRepositionXY(float factor) {
		scaleX /= factor;
		scaleY /= factor;
	}
	
	/**
	 * Set a factor by which the display of the bitmap is to be increased.
	 * @param factor The factor by which the display of the bitmap is to be increased
	 */
	public void preRepositionY(float factor) {
		scaleY /= factor;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrinor.engine.animation.Animation#reset()
	 */
	public void reset() {
		// Only the path, the flags and the frame counter rewind. angle, frameIndex, scaleX/scaleY
		// and the current position stay, so a replay keeps turning from the last angle.
		started = false;
		finished = false;
		pathIndex = 0;
		displayX = 0;
		displayY = 0;
		count = 0;
	}
	
	public void setBitmapFrameChangeDuration(int bitmapFrameChangeDuration) {
		this.bitmapFrameChangeDuration = bitmapFrameChangeDuration;
	}
	
	public void setBitmapFrames(ArrayList<Bitmap> bitmapFrames) {
		// The old list is unregistered even when the same list is passed in again.
		if (this.bitmapFrames!=null) {
			TextureManager.getInstance().unRegisterBitmaps(this.bitmapFrames);
			this.bitmapFrames = null;
		}
		this.bitmapFrames = bitmapFrames;
	}

	/**
	 * Calculate the next x,y position of the bitmap
	 * @param mSLast Elapsed time
	 */
	public void update(float mSLast) {
		isUpdated = true;
		// Make sure that the animation is started (only first time)
		if (!started) {
			onStart();
		}
		if (bitmapFrames==null) {
			currentBitmap = getBitmap();	
		}
		else {
			// Each frame stays for bitmapFrameChangeDuration + 1 updates, but frame 0 leaves after
			// bitmapFrameChangeDuration. Duration 2 shows frame 0 twice, then frame 1 three times,
			// and duration 0 shows frame 1 on the first update. The list must not be empty.
			count++;
			if (count>bitmapFrameChangeDuration) {
				count = 0;
				frameIndex++;
				frameIndex = frameIndex%bitmapFrames.size();
			}
			currentBitmap = bitmapFrames.get(frameIndex);
		}
		
		
		
		// Apply speed
		int currentSpeed = (int) (sprite.getSpeed() * EngineGameConstants.CURVE_SPEED);
		
		// Increment the path index
		this.pathIndex = this.pathIndex + currentSpeed;
		// Speed is truncated to int, so speeds below 1 never move the bitmap and speed 2 visits
		// every other point. The index moves before it is read, so point 0 is never shown. Every
		// update past the end calls onEnd again.
		if (this.pathIndex >= this.path.size()) {
			// The last point is kept unscaled because onEnd applies scaleX/scaleY itself.
			// displayX/displayY keep the previous point.
			this.currentX = this.path.get(path.size()-1).x;
			this.currentY = this.path.get(path.size()-1).y;
			// Send end
			onEnd();
		}
		else {
			// The angle advances once per update that shows a path point, whatever the speed, so
			// with speed 1 onEnd sees numSegments steps, the total angle.
			angle += deltaAngle;
			this.currentX = this.path.get(pathIndex).x;
			this.currentY = this.path.get(pathIndex).y;
			currentX *= scaleX;
			currentY *= scaleY;
			displayX = (int) currentX;
			displayY = (int) currentY;
			updateWorldPosition();
		}

	}
}
