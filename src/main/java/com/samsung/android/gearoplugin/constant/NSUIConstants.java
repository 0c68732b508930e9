package com.samsung.android.gearoplugin.constant;

/** Constants and helpers of the notification settings screens. */
public class NSUIConstants {
    /** The analytics detail for switch counts: "first,second", e.g. "2,1". */
    public static String getOnOffCountStirng(int first, int second) {
        return first + "," + second;
    }
}
