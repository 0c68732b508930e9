/*
 * Contract for an animation that can be started, paused, resumed and stopped, and that takes three
 * sensor float values.
 */
package com.samsung.android.weather.common.animation;

public interface IAnimation {
  public void startAnimation();
  public void pauseAnimation();
  public void resumeAnimation();
  public void stopAnimation();

  public void setSensorValue(float pitch, float roll, float az);
}
