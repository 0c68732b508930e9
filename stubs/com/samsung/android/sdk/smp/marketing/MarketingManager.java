// Stand-in for a part of the marketing-push SDK (outside code that is not served): the marketing messages. None is
// ever shown here: a message that arrives is logged and dropped.
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class MarketingManager {
    private static final String TAG = MarketingManager.class.getSimpleName();

    /** One marketing message. */
    public static class Marketing {
        private final String mMid;

        Marketing(String mid) {
            mMid = mid;
        }

        public void clearDisplayedMarketing(Context context) {
            SmpLog.i(TAG, mMid, "clear");
        }

        public void requestDownloadResource(Context context) {
            SmpLog.i(TAG, mMid, "no resource to download");
        }

        public void displayMarketing(Context context, boolean isFirstDisplay)
                throws InternalException.DisplayErrorDueToDoNotDisturbTimeException {
            SmpLog.i(TAG, mMid, "not displayed");
        }

        public void requestGetMarketingStatus(Context context) {
            SmpLog.i(TAG, mMid, "no marketing status");
        }

        public void forceDisplay(Context context) {
            SmpLog.i(TAG, mMid, "not displayed");
        }
    }

    public static Marketing getMarketing(Context context, String mid)
            throws InternalException.DBException, InternalException.InvalidArgumentException,
            InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException {
        if (mid == null) {
            throw new InternalException.InvalidArgumentException();
        }
        return new Marketing(mid);
    }

    public static void handleMessage(Context context, String smpMessage, boolean forceDiscard) {
        SmpLog.i(TAG, "marketing message dropped");
    }

    public static void handleMessage(Context context, String mid, String msgType, String userdata, int displayId) {
        SmpLog.i(TAG, mid, "marketing message dropped");
    }

    public static void handleMarketingExceptions(Exception e, Context context, String mid) {
        SmpLog.e(TAG, mid, "marketing error: " + e);
    }

    public static void checkNotificationCleared(Context context, String mid) {
    }

    public static void doIncompleteRequest(Context context) {
    }

    public static void handleBootOrUpdateEvent(Context context, boolean isBootEvent) {
    }
}
