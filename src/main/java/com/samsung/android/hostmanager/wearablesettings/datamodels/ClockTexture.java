/*
 * Holds the main, shadow and bar texture names of one clock hand; each starts as "" and is
 * replaced through its setter. ClockHand owns one instance per hand and hands it out by reference.
 * Every get and set writes the value to the log, so even reading a texture has that side effect.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class ClockTexture {
    private static final String TAG = ClockTexture.class.getSimpleName();

    private String mMainTexture = "";
    private String mShadowTexture = "";
    private String mBarTexture = "";

    public String getMainTexture() {
        Log.i(TAG, "getMainTexture() : " + mMainTexture);
        return mMainTexture;
    }

    public void setMainTexture(String mainTexture) {
        Log.i(TAG, "setMainTexture() : " + mainTexture);
        mMainTexture = mainTexture;
    }

    public String getShadowTexture() {
        Log.i(TAG, "getShadowTexture() : " + mShadowTexture);
        return mShadowTexture;
    }

    public void setShadowTexture(String shadowTexture) {
        Log.i(TAG, "setShadowTexture() : " + shadowTexture);
        mShadowTexture = shadowTexture;
    }

    public String getBarTexture() {
        Log.i(TAG, "getBarTexture() : " + mBarTexture);
        return mBarTexture;
    }

    public void setBarTexture(String barTexture) {
        Log.i(TAG, "setBarTexture() : " + barTexture);
        mBarTexture = barTexture;
    }

}
