/*
 * Runs a list of child animations one after another as a single animation. animationIndex marks
 * the child currently being updated and drawn. Each update moves on when that child reports
 * finished, resetting the next child, and the sequence ends when the index reaches the list size.
 * After that, getters and drawing fall back to the last child so its final frame stays visible.
 * Sprite and reposition calls go to every child, not only the current one, so later children start
 * from the same state.
 */
package com.dalrinor.engine.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.common.EngineGameConstants;
import com.dalrinor.engine.common.Polygon;
import com.dalrinor.engine.sprites.Sprite;

import java.util.ArrayList;

public class SequenceAnimation extends Animation
{
    private ArrayList<Animation> animationSequence = null;
    /**
     * Index of the active child; equal to the list size once the sequence has ended.
     */
    private int animationIndex = 0;

    /**
     * False until the first update, so nothing is drawn before a child has computed a frame.
     */
    protected boolean isUpdated = false;

    public SequenceAnimation(Animation... animations)
    {
        // Zero time because the length comes from the children.
        super(0, true);

        animationSequence = new ArrayList<>(3);

        // Children are kept in the order given; an instance passed twice runs twice, and is reset
        // when the index reaches its second place.
        for (Animation animation : animations)
            animationSequence.add(animation);

        // Also resets every child, so each one starts fresh.
        reset();
    }// SequenceAnimation(..)..

    public ArrayList<Animation> getAnimationSequence()
    {
        return animationSequence;
    }// getAnimationSequence()..

    @Override
    public Bitmap getCurrentBitmap()
    {
        // After the end the index equals the size, so the last child answers.
        return animationIndex == animationSequence.size() ? animationSequence.get(
                animationIndex - 1).getCurrentBitmap() : animationSequence.get(
                animationIndex).getCurrentBitmap();
    }// getCurrentBitmap()..

    @Override
    public float getCurrentX()
    {
        return animationIndex == animationSequence.size() ? animationSequence.get(
                animationIndex - 1).getCurrentX() : animationSequence.get(
                animationIndex).getCurrentX();
    }// getCurrentX()..

    @Override
    public float getCurrentY()
    {
        return animationIndex == animationSequence.size() ? animationSequence.get(
                animationIndex - 1).getCurrentY() : animationSequence.get(
                animationIndex).getCurrentY();
    }// getCurrentY()..

    @Override
    public Polygon getPolygon()
    {
        return animationIndex >= animationSequence.size() ? animationSequence.get(
                animationSequence.size() - 1).getPolygon() : animationSequence.get(
                animationIndex).getPolygon();
    }// getPolygon()..

    @Override
    public Rect getRect()
    {
        return animationIndex >= animationSequence.size() ? animationSequence.get(
                animationSequence.size() - 1).getRect() : animationSequence.get(
                animationIndex).getRect();
    }// getRect()..

    @Override
    public float getWorldX()
    {
        return animationIndex == animationSequence.size() ? animationSequence.get(
                animationIndex - 1).getWorldX() : animationSequence.get(
                animationIndex).getWorldX();
    }// getWorldX()..

    @Override
    public float getWorldY()
    {
        return animationIndex == animationSequence.size() ? animationSequence.get(
                animationIndex - 1).getWorldY() : animationSequence.get(
                animationIndex).getWorldY();
    }// getWorldY()..

    @Override
    public void onDestroy()
    {
        if (bitmap != null)
            bitmap = null;

        for (Animation animation : animationSequence)
            animation.onDestroy();
    }// onDestroy()..

    @Override
    public void onDraw(Canvas canvas)
    {
        if (isUpdated && canvas != null)
        {
            // Once the sequence has finished, the index equals the list size, so the last child is
            // drawn; otherwise the active one is.
            if (isFinished())
                animationSequence.get(animationIndex - 1)
                        .onDraw(canvas);
            else
                animationSequence.get(animationIndex).onDraw(canvas);
        }// if(..)..
    }// onDraw()..

    @Override
    public void onEnd()
    {
        finished = true;

        if (animationListener != null)
        {
            AnimationEvent animationEvent = new AnimationEvent();
            animationEvent.setType(EngineGameConstants.SEQUENCE_ANIMATION);
            animationEvent.setSprite(sprite);

            animationListener.onEnd(animationEvent);
        }// if(..)..
    }// onEnd()..

    @Override
    public void onStart()
    {
        started = true;
        finished = false;

        if (animationListener != null)
        {
            AnimationEvent animationEvent = new AnimationEvent();
            animationEvent.setType(EngineGameConstants.SEQUENCE_ANIMATION);
            animationEvent.setSprite(sprite);

            animationListener.onStart(animationEvent);
        }// if(..)..
    }// onStart()..

    @Override
    public void postRepositionX(float x)
    {
        // Every child is shifted, including ones not yet started or already done, so positions
        // stay consistent when the sequence moves on.
        for (Animation animation : animationSequence)
            animation.postRepositionX(x);
    }// postRepositionX(..)..

    @Override
    public void postRepositionXY(float x)
    {
        for (Animation animation : animationSequence)
            animation.postRepositionXY(x);
    }// postRepositionXY(..)..

    @Override
    public void postRepositionY(float y)
    {
        for (Animation animation : animationSequence)
            animation.postRepositionY(y);
    }// postRepositionY(..)..

    @Override
    public void preRepositionX(float x)
    {
        for (Animation animation : animationSequence)
            animation.preRepositionX(x);
    }// preRepositionX(..)..

    @Override
    public void preRepositionXY(float x)
    {
        for (Animation animation : animationSequence)
            animation.preRepositionXY(x);
    }// preRepositionXY(..)..

    @Override
    public void preRepositionY(float y)
    {
        for (Animation animation : animationSequence)
            animation.preRepositionY(y);
    }// preRepositionY(..)..

    @Override
    public void reset()
    {
        started = false;
        finished = false;
        animationIndex = 0;

        for (Animation animation : animationSequence)
            animation.reset();
    }// reset()..

    public void setAnimationSequence(ArrayList<Animation> animationSequence)
    {
        // Replaces the list as given and leaves animationIndex unchanged; the new children receive
        // the sprite or a reset only through later setSprite or reset calls.
        this.animationSequence = animationSequence;
    }// setAnimationSequence(..)..

    @Override
    public void setSprite(Sprite sprite)
    {
        this.sprite = sprite;

        for (Animation animation : animationSequence)
            animation.setSprite(sprite);
    }// setSprite(..)..

    @Override
    public void update(float deltaTime)
    {
        isUpdated = true;

        if (!started)
            onStart();

        // A child that finished on the previous update is noticed here, and the sequence advances
        // and updates the next child in the same call. With two children, the update after the
        // second one finishes raises the index to 2, which matches the size, and onEnd fires.
        if (animationSequence.get(animationIndex).isFinished())
        {
            animationIndex++;

            if (animationIndex != animationSequence.size())
                animationSequence.get(animationIndex).reset();
        }// if(..)..

        if (animationIndex == animationSequence.size())
            onEnd();
        else
            animationSequence.get(animationIndex).update(deltaTime);
    }// update(..)..
}// class..
