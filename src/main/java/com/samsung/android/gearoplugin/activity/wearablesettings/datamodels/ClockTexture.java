/*
 * Holds the three texture names for one hand (main, shadow and bar), each starting empty and
 * logged through WFLog on every get and set. ClockHand owns one instance each for the hour, minute
 * and second hands and exposes it, so callers set these names in place.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

public class ClockTexture {

    private static final String TAG = ClockTexture.class.getSimpleName();

    private String mMainTexture = "";
    private String mShadowTexture = "";
    private String mBarTexture = "";

    public String getMainTexture() {
        WFLog.i(TAG, "getMainTexture() : " + mMainTexture);
        return mMainTexture;
    }

    public void setMainTexture(String mainTexture) {
        WFLog.i(TAG, "setMainTexture() : " + mainTexture);
        this.mMainTexture = mainTexture;
    }

    public String getShadowTexture() {
        WFLog.i(TAG, "getShadowTexture() : " + mShadowTexture);
        return mShadowTexture;
    }

    public void setShadowTexture(String shadowTexture) {
        WFLog.i(TAG, "setShadowTexture() : " + shadowTexture);
        this.mShadowTexture = shadowTexture;
    }

    public String getBarTexture() {
        WFLog.i(TAG, "getBarTexture() : " + mBarTexture);
        return mBarTexture;
    }

    public void setBarTexture(String barTexture) {
        WFLog.i(TAG, "setBarTexture() : " + barTexture);
        this.mBarTexture = barTexture;
    }
}
