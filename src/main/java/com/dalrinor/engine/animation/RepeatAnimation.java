/*
 * Plays a wrapped animation over and over, either a fixed number of times or without end when the
 * count is REPEAT_FOREVER. Each update checks whether the wrapped animation has finished. If it
 * has, the wrapper counts one pass and resets it, then either ends itself or advances the wrapped
 * animation. Bitmap, position, shape and drawing all come from the wrapped animation, and
 * reposition and sprite calls are passed down to it. The wrapper itself adds only the pass
 * counting and its own start and end events.
 */
package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.common.EngineGameConstants;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.sprites.Sprite;

public class RepeatAnimation extends Animation
{
    /**
     * The repeated animation; it owns every position, bitmap and shape this wrapper reports.
     */
    protected Animation animation = null;

    /**
     * Number of completed passes after which the wrapper ends; REPEAT_FOREVER removes the limit.
     */
    private int repeatCount = 0;
    /**
     * Passes of the wrapped animation completed since the last start or reset.
     */
    private int count = 0;

    /**
     * Stays false until the first update, so onDraw does not draw the wrapped animation before it
     * has computed a frame.
     */
    protected boolean isUpdated = false;

    public RepeatAnimation(Animation animation)
    {
        this(animation, EngineGameConstants.REPEAT_FOREVER);// Always...
    }// RepeatAnimation(..)..

    public RepeatAnimation(Animation animation, int repeatCount)
    {
        // Time is zero because the length comes from the wrapped animation's passes, not from this
        // wrapper.
        super(0, true);

        this.animation = animation;
        this.repeatCount = repeatCount;

        reset();
    }// RepeatAnimation(..)..

    @Override
    public Bitmap getCurrentBitmap()
    {
        return animation.getCurrentBitmap();
    }// getCurrentBitmap()..

    @Override
    public float getCurrentX()
    {
        return animation.getCurrentX();
    }// getCurrentX()..

    @Override
    public float getCurrentY()
    {
        return animation.getCurrentY();
    }// getCurrentY()..

    @Override
    public Polygon getPolygon()
    {
        return animation.getPolygon();
    }// getPolygon()..

    @Override
    public Rect getRect()
    {
        return animation.getRect();
    }// getRect()..

    @Override
    public float getWorldX()
    {
        return animation.getWorldX();
    }// getWorldX()..

    @Override
    public float getWorldY()
    {
        return animation.getWorldY();
    }// getWorldY()..

    @Override
    public void onDestroy()
    {
        if (bitmap != null)
            bitmap = null;

        animation.onDestroy();
        animation = null;
    }// onDestroy()..

    @Override
    public void onDraw(Canvas canvas)
    {
        if (isUpdated && canvas != null)
        {
            animation.onDraw(canvas);
        }// if(..)..
    }// onDraw()..

    @Override
    public void onEnd()
    {
        finished = true;

        if (animationListener != null)
        {
            AnimationEvent animationEvent = new AnimationEvent();
            animationEvent.setType(EngineGameConstants.REPEAT_ANIMATION);
            animationEvent.setSprite(sprite);

            animationListener.onEnd(animationEvent);
        }// if(..)..
    }// onEnd()..

    @Override
    public void onStart()
    {
        started = true;
        finished = false;
        // Starting again clears the pass count, so a restarted wrapper repeats the full number of
        // times.
        count = 0;

        if (animationListener != null)
        {
            AnimationEvent animationEvent = new AnimationEvent();
            animationEvent.setType(EngineGameConstants.REPEAT_ANIMATION);
            animationEvent.setSprite(sprite);

            animationListener.onStart(animationEvent);
        }// if(..)..
    }// onStart()..

    @Override
    public void postRepositionX(float x)
    {
        if (animation != null)
            animation.postRepositionX(x);
    }// postRepositionX(..)..

    @Override
    public void postRepositionXY(float x)
    {
        if (animation != null)
            animation.postRepositionXY(x);
    }// postRepositionXY(..)..

    @Override
    public void postRepositionY(float y)
    {
        if (animation != null)
            animation.postRepositionY(y);
    }// postRepositionY(..)..

    @Override
    public void preRepositionX(float x)
    {
        if (animation != null)
            animation.preRepositionX(x);
    }// preRepositionX(..)..

    @Override
    public void preRepositionXY(float x)
    {
        if (animation != null)
            animation.preRepositionXY(x);
    }// preRepositionXY(..)..

    @Override
    public void preRepositionY(float y)
    {
        if (animation != null)
            animation.preRepositionY(y);
    }// preRepositionY(..)..

    @Override
    public void reset()
    {
        started = false;
        finished = false;
        count = 0;
    }// reset()..

    @Override
    public void setSprite(Sprite sprite)
    {
        this.sprite = sprite;
        this.animation.setSprite(sprite);
    }// setSprite(..)..

    @Override
    public void update(float deltaTime)
    {
        isUpdated = true;

        if (!started)
            onStart();

        if (animation.isFinished())
        {
            // Example with repeatCount 2: the first finish makes count 1, and the wrapped
            // animation is reset and updated again. The second finish makes count 2, which ends
            // the wrapper on this same call without updating the wrapped animation.
            count++;
            animation.reset();
        }// if(..)..

        // A repeatCount of zero that differs from REPEAT_FOREVER ends on the very first update,
        // before the wrapped animation runs at all.
        if (count == repeatCount && repeatCount != EngineGameConstants.REPEAT_FOREVER)
        {
            onEnd();
        }// if(..)..
        else
        {
            animation.update(deltaTime);
        }// else..
    }// update(..)..
}// class..
