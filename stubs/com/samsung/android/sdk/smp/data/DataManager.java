// Stand-in for a part of the marketing-push SDK (outside code that is not served): the client data it uploads.
// There is no marketing server: uploads are only logged; the app filter values are the ones the
// app set through SmpAppFilter.
package com.samsung.android.sdk.smp.data;

import android.content.Context;

import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();

    public static void requestUploadClientsData(Context context) {
        SmpLog.i(TAG, "upload clients data: no marketing server");
    }

    public static void triggerUploadClientsNow(Context context, boolean force) {
        SmpLog.i(TAG, "upload clients data now: no marketing server");
    }

    public static void handleBootOrUpdateEvent(Context context) {
        requestUploadClientsData(context);
    }

    public static void deactivate(Context context) {
        SmpLog.i(TAG, "deactivate");
    }

    public static String getAppFilterData(Context context, String key) {
        return SmpAppFilter.get(key);
    }
}
