/*
 * Android view animation that spins a view in its plane from one angle to another about a fixed
 * pivot, with the angle interpolated linearly over interpolatedTime.
 */
package com.dalrinor.engine.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

public class RotateAnimation2 extends android.view.animation.Animation
{
    private final double mFromDegrees;
    private final double mToDegrees;

    private final float mCenterX;
    private final float mCenterY;

    private Camera mCamera;

    public RotateAnimation2(double fromDegrees, double toDegrees, float centerX, float centerY)
    {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        final double fromDegrees = mFromDegrees;
        // From 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        final double degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        // Needs initialize to have created the camera first; save and restore keep the rotation
        // from piling up across frames.
        camera.save();
        camera.rotateZ((float) degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // The camera rotates about the origin, so the matrix moves the pivot to the origin first
        // and back afterwards.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }
}
