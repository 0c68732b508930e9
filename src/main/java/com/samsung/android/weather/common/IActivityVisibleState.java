/*
 * Contract for reading and setting whether an activity is currently visible.
 */
package com.samsung.android.weather.common;

public interface IActivityVisibleState {
	
	public boolean isActivityVisible();

	public void setActivityVisibleState(boolean on);
	
}
