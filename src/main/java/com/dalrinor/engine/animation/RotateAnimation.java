/*
 * Rotates a sprite's bitmap by a set angle, starting from the sprite's angle when the animation
 * begins, and can cycle through a list of bitmaps while it turns. Each update picks the frame and
 * advances the amount turned, either at a speed-based rate or spread over a fixed duration. It
 * then recomputes the on-screen corner from the parent's world position, the sprite position and
 * its anchor. onDraw, getRect and getPolygon all read that cached corner, so they reflect the last
 * update, and when the turn completes onEnd can write the final angle back to the sprite.
 */
package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.common.EngineGameConstants;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.layers.Container;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;

import java.util.ArrayList;

public class RotateAnimation extends Animation
{
    /////////////////////////////////////////////////////////////////////FIELDS

    private float angle = 0;

    /**
     * Sprite angle captured in onStart; the drawn angle is this plus deltaAngle.
     */
    private float currentAngle = 0;
    /**
     * Optional frames to cycle through; when null, the single bitmap from getBitmap() is drawn
     * instead.
     */
    private ArrayList<Bitmap> bitmapFrames = null;
    private int frameIndex = 0;

    /**
     * Rotation applied so far, moving from zero towards angle with the same sign, and set exactly
     * to angle when the turn ends.
     */
    private float deltaAngle = 0;
    private Bitmap currentBitmap = null;
    /**
     * The frame changes once count exceeds this value, so after the first frame each one is held
     * for this value plus one updates. With 2, frame 0 shows for updates 1 and 2, and frame 1 for
     * updates 3 to 5.
     */
    private int bitmapFrameChangeDuration = 0;
    protected boolean isUpdated = false;

    /**
     * Top-left corner of the drawn bitmap in screen coordinates, rebuilt on each update by
     * updateWorldPosition.
     */
    private int displayX = 0;
    private int displayY = 0;

    // ///////////////////////////////////////////////////////////////////CONSTRUCTS

    public RotateAnimation(float angle)
    {
        // Uses the speed-driven rotation mode and writes the final angle to the sprite at the end.
        this(angle, EngineGameConstants.GAME_ROTATION, true);
    }// RotateAnimation(..)..

    public RotateAnimation(float angle, float animationTime, boolean updateSprite)
    {
        super(animationTime, updateSprite);

        this.angle = angle;

        reset();
    }// RotateAnimation(..)..

    // ////////////////////////////////////////////////////PRIVATE FUNCTIONS

    private void updateWorldPosition()
    {
        // Needs a sprite whose parent is a ModelManager or Layer, since the world offset comes
        // from one of them.
        Container parent = sprite.getParent();
        Point location = null;
        if (parent instanceof ModelManager)
            location = ((ModelManager) parent).getWorldPosition();
        else if (parent instanceof Layer)
            location = ((Layer) parent).getWorldPosition();

        displayX = (location.x + (int) sprite.getX());
        displayY = (location.y + (int) sprite.getY());

        // Anchor 0.0 places the sprite position at the bitmap's bottom-left, 0.5 at its centre and
        // 1.0 at its top-right; any other value leaves it at the top-left. Halving uses integer
        // division before scaling. Example with anchor 0.5, world x 100, sprite x 50, width 64 and
        // scale 2: displayX = 150 - 32 * 2 = 86.
        if (currentBitmap != null)
        {
            if (sprite.getAnchor() == 0.0)
                displayY = (int) (displayY - (currentBitmap.getHeight() * sprite.getScaleY()));
            else if (sprite.getAnchor() == 0.5)
            {
                displayX = (int) (displayX - ((currentBitmap.getWidth() / 2) * sprite
                        .getScaleX()));
                displayY = (int) (displayY - ((currentBitmap.getHeight() / 2) * sprite
                        .getScaleY()));
            }// else if(..)..
            else if (sprite.getAnchor() == 1.0)
            {
                displayX = (int) (displayX - (currentBitmap.getWidth() * sprite.getScaleX()));
            }// else if(..)..
        }// if(..)..
    }// updateWorldPosition()..

    // /////////////////////////////////////////////////////////////////////PUBLIC FUNCTIONS

    public int getBitmapFrameChangeDuration()
    {
        return bitmapFrameChangeDuration;
    }// getBitmapFrameChangeDuration()..

    public ArrayList<Bitmap> getBitmapFrames()
    {
        return bitmapFrames;
    }// getBitmapFrames()..

    @Override
    public Bitmap getCurrentBitmap()
    {
        return currentBitmap;
    }// getCurrentBitmap()..

    @Override
    public float getCurrentX()
    {
        return sprite.getX();
    }// getCurrentX()..

    @Override
    public float getCurrentY()
    {
        return sprite.getY();
    }// getCurrentY()..

    @Override
    public Polygon getPolygon()
    {
        Polygon polygon = null;

        if (sprite != null && currentBitmap != null)
        {
            // Corners go top-left, bottom-left, bottom-right, top-right using the scaled bitmap
            // size; the rotation applied in onDraw is not included. Both this and getRect return
            // null until an update has set the bitmap.
            polygon = new Polygon();
            polygon.addPoint(displayX, displayY);
            polygon.addPoint(displayX, (int) (displayY + (currentBitmap.getHeight() * sprite
                    .getScaleY())));
            polygon.addPoint((int) (displayX + (currentBitmap.getWidth() * sprite.getScaleX())),
                    (int) (displayY + (currentBitmap.getHeight() * sprite.getScaleY())));
            polygon.addPoint((int) (displayX + (currentBitmap.getWidth() * sprite.getScaleX())),
                    displayY);
        }// if(..)..

        return polygon;
    }// getPolygon()..

    @Override
    public Rect getRect()
    {
        Rect rect = null;

        if (sprite != null && currentBitmap != null)
            rect = new Rect(displayX, displayY, (int) (displayX + (currentBitmap.getWidth() * sprite
                    .getScaleX())), (int) (displayY + (currentBitmap.getHeight() * sprite.getScaleY())));

        return rect;
    }// getRect()..

    @Override
    public float getWorldX()
    {
        return displayX;
    }// getWorldX()..

    @Override
    public float getWorldY()
    {
        return displayY;
    }// getWorldY()..

    @Override
    public void onDestroy()
    {
        if (bitmap != null)
            bitmap = null;

        if (bitmapFrames != null)
            bitmapFrames = null;
    }// onDestroy()..

    @Override
    public void onDraw(Canvas canvas)
    {
        if (isUpdated && canvas != null && currentBitmap != null)
        {
            assert currentBitmap != null;

            canvas.save();

            // Rotates about the centre of the scaled bitmap by the start angle plus the amount
            // turned so far; a total of zero skips the call.
            if (deltaAngle + currentAngle != 0)
            {
                canvas.rotate(
                        deltaAngle + currentAngle,
                        displayX + currentBitmap.getWidth() * sprite.getScaleX() / 2,
                        displayY + currentBitmap.getHeight() * sprite.getScaleY() / 2);
            }// if(..)..

            if (sprite != null)
            {
                // A direction or yFlip other than 1 mirrors that axis about the same centre.
                if (sprite.getDirection() != 1 || sprite.getyFlip() != 1)
                {
                    canvas.scale(sprite.getDirection() == 1 ? +1 : -1, sprite.getyFlip() == 1 ? +1 : -1,
                            displayX + currentBitmap.getWidth() * sprite.getScaleX() / 2,
                            displayY + currentBitmap.getHeight() * sprite.getScaleY() / 2);
                }// if(..)..
            }// if(..)..

            // Canvas transforms act on the drawing in reverse of the order they are set, so the
            // bitmap is scaled first, then mirrored, then rotated. Dividing the draw position by
            // the scale cancels it for the corner: displayX 86 at scaleX 2 is drawn at 43 and
            // lands back at 86.
            canvas.scale(sprite.getScaleX(), sprite.getScaleY());

            if (currentBitmap != null && !currentBitmap.isRecycled())
            {
                canvas.drawBitmap(currentBitmap, displayX / sprite.getScaleX(),
                        displayY / sprite.getScaleY(), sprite.getPaint());
            }// if(..)..

            // Restoring the saved canvas keeps these transforms from affecting later draws.
            canvas.restore();
        }// if(..)..
    }// onDraw(..)..

    @Override
    public void onEnd()
    {
        finished = true;

        // Java's float remainder keeps the sign: a start of 350 plus 30 stores 20, while 10 plus
        // -30 stores -20.
        if (updateSprite)
            sprite.setAngle((currentAngle + angle) % 360);

        if (animationListener != null)
        {
            AnimationEvent animationEvent = new AnimationEvent();
            // The event carries the requested turn, not the sprite's resulting angle.
            animationEvent.setAngle(angle);
            animationEvent.setType(EngineGameConstants.ROTATION_ANIMATION);
            animationEvent.setSprite(sprite);

            animationListener.onEnd(animationEvent);
        }// if(..)..
    }// onEnd()..

    @Override
    public void onStart()
    {
        // Take the sprite's angle at the moment the animation starts.
        currentAngle = sprite.getAngle();

        started = true;
        finished = false;

        if (animationListener != null)
        {
            AnimationEvent animationEvent = new AnimationEvent();
            animationEvent.setAngle(angle);
            animationEvent.setType(EngineGameConstants.ROTATION_ANIMATION);
            animationEvent.setSprite(sprite);

            animationListener.onStart(animationEvent);
        }// if(..)..
    }// onStart()..

    @Override
    public void postRepositionX(float x)
    {
    }// postRepositionX(..)..

    @Override
    public void postRepositionXY(float x)
    {
    }// postRepositionXY(..)..

    @Override
    public void postRepositionY(float y)
    {
    }// postRepositionY(..)..

    @Override
    public void preRepositionX(float x)
    {
    }// preRepositionX(..)..

    @Override
    public void preRepositionXY(float x)
    {
    }// preRepositionXY(..)..

    @Override
    public void preRepositionY(float y)
    {
    }// preRepositionY(..)..

    @Override
    public void reset()
    {
        // Clears all progress, the cached bitmap and the corner. The angle, duration, mode and
        // frame list are kept, and currentAngle is read again from the sprite at the next start.
        started = false;
        finished = false;
        time = 0;
        frameIndex = 0;
        deltaAngle = 0;

        displayX = 0;
        displayY = 0;

        currentBitmap = null;
        currentAngle = 0;
        count = 0;
    }// reset()..

    public void setBitmapFrameChangeDuration(int bitmapFrameChangeDuration)
    {
        this.bitmapFrameChangeDuration = bitmapFrameChangeDuration;
    }// setBitmapFrameChangeDuration(..)..

    public void setBitmapFrames(ArrayList<Bitmap> bitmapFrames)
    {
        // Remove the existing element..
        if (this.bitmapFrames != null)
            this.bitmapFrames = null;

        // Set the appropriate element..
        this.bitmapFrames = bitmapFrames;

        if (this.bitmapFrames != null)
        {
        }// if(..)..
    }// setBitmapFrames(..)..

    /**
     * Updates since the last frame change; only used when bitmapFrames is set.
     */
    private int count = 0;

    @Override
    public void update(float deltaTime)
    {
        isUpdated = true;

        if (!started)
            onStart();

        // Set the current bitmap 'alias' for the current frame so it
        // can be drawn..
        if (bitmapFrames == null)
            currentBitmap = getBitmap();
        else
        {
            count++;

            if (count > bitmapFrameChangeDuration)
            {
                count = 0;
                frameIndex++;
                frameIndex = frameIndex % bitmapFrames.size();
            }// if(..)..

            currentBitmap = bitmapFrames.get(frameIndex);
        }// else..

        // GAME_ROTATION as animationTime selects a rate-driven turn with no fixed duration; any
        // other value is a duration over which the turn is spread.
        if (animationTime == EngineGameConstants.GAME_ROTATION)
        {
            // Perform calculations based on the speed of the Sprite to
            // get the angle to be rotated at this point in time.
            float speed = EngineGameConstants.ROTATION_ANGLE_PER_FRAME * (deltaTime / EngineGameConstants.ROTATION_FRAME_TIME)
                    * sprite.getSpeed() * 1f;

            // The step is added for a positive angle and subtracted otherwise, so with an angle of
            // zero the check below ends the animation on its first update.
            if (angle > 0)
                deltaAngle = deltaAngle + speed;
            else
                deltaAngle = deltaAngle - speed;

            // End the animation when reached the desired rotation amount...
            if (Math.abs(deltaAngle) >= Math.abs(angle))
            {
                // Clamping removes any overshoot from the last step.
                deltaAngle = angle;
                onEnd();
            }// if(..)..
        }// if(..)..
        else
        {
            // Compute the angle to be rotated at a time using the parameter
            // 'animationTime' provided as part of construction of this
            // Animation..
            float speed = deltaTime * (sprite.getSpeed() * 1f);
            // Sprite speed scales elapsed time, so a speed of 2 finishes in half the duration.
            time = time + speed;

            if (time > animationTime)
                time = animationTime;

            // Example: angle 90, animationTime 1000 and time 250 give a deltaAngle of 22.5.
            deltaAngle = (angle * (time / animationTime));

            // The clamp above makes time equal animationTime exactly, so this fires on the update
            // that reaches or passes the duration.
            if (time == animationTime)
                onEnd();
        }// else..

        // Runs after currentBitmap is chosen because the anchor offsets depend on the bitmap size.
        updateWorldPosition();
    }// update(..)..
}// class..
