package com.samsung.android.gearoplugin.activity.notification.util.logging;

/** How often a switch was turned on (off to on) and off (on to off) while a screen was open. */
public class LoggingInfo {
    private int mOnOff;
    private int mOffOn;

    public void increase(boolean isChecked) {
        if (isChecked) {
            mOffOn++;
        } else {
            mOnOff++;
        }
    }

    public int getOnOff() {
        return mOnOff;
    }

    public int getOffOn() {
        return mOffOn;
    }
}
