/*
 * Holds mutable spinner state: a current angle, a delta angle, an auto-rotate flag and an updated
 * flag. It is a plain set of fields with getters and setters and has no logic of its own; both
 * angles start at zero.
 */
package com.dalrinor.tapfish.popup;

public class SpinnerModel
{
  private float currentAngle = 0.0F;
  private float deltaAngle = 0.0F;
  private boolean isAutoRotate;
  private boolean isUpdated;

  public float getCurrentAngle()
  {
    return this.currentAngle; }

  public float getDeltaAngle() { return this.deltaAngle; }

  public boolean isAutoRotate()
  {
    return this.isAutoRotate;
  }

  public boolean isUpdated()
  {
    return this.isUpdated; }

  public void setAutoRotate(boolean isAutoRotate)
  {
    this.isAutoRotate = isAutoRotate;
  }

  public void setCurrentAngle(float currentAngle)
  {
    this.currentAngle = currentAngle;
  }

  public void setDeltaAngle(float deltaAngle)
  {
    this.deltaAngle = deltaAngle;
  }

  public void setUpdated(boolean isUpdated)
  {
    this.isUpdated = isUpdated;
  }
}
