// Stand-in for a part of the marketing-push SDK (outside code that is not served): its constants.
package com.samsung.android.sdk.smp.common.constants;

public class Constants {
    /** The wait before the FCM service's work is checked again. */
    public static final long FCM_SERVICE_COMPLEMENTARY_MILLIS = 60 * 1000L;
}
