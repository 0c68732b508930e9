// Stand-in for a part of the marketing-push SDK (outside code that is not served): one task of the SDK, an action
// with its data, handed between its dispatcher, thread, service and alarms as a Bundle.
package com.samsung.android.sdk.smp.task;

import android.content.Context;
import android.os.Bundle;

public class STask {
    private static final String KEY_ACTION_TYPE = "smp_task_action_type";
    private static final String KEY_ACTION = "smp_task_action";
    private static final String KEY_MID = "smp_task_mid";
    private static final String KEY_DATA = "smp_task_data";

    /** What a task does. */
    public interface Action {
        String name();
    }

    public enum CommonAction implements Action {
        INITIALIZE, UPLOAD_CLIENTS, SEND_ACK, HANDLE_INCOMP_MARKETING_REQUESTS, SAVE_APP_USAGE, GDPR,
        HANDLE_APP_UPDATE_EVENT, HANDLE_BOOT_COMPLETED_EVENT, DEACTIVATE, FCM_SERVICE_COMPLEMENTARY_EVENT,
        UPLOAD_EXTERNAL_FEEDBACK
    }

    public enum MarketingAction implements Action {
        BASIC, CLEAR, CUSTOM_FEEDBACK, SCREEN_ON, CHECK_NOTIFICATION_CLEARED
    }

    private final Action mAction;
    private final Bundle mData;

    public STask(Action action, Bundle data) {
        mAction = action;
        mData = data;
    }

    public Action getAction() {
        return mAction;
    }

    public Bundle getData() {
        return mData;
    }

    String getMidOrNull() {
        return null;
    }

    /** The same task (action and mid) always has the same id. */
    public int getTaskId(Context context) {
        return (mAction.getClass().getSimpleName() + mAction.name() + getMidOrNull()).hashCode();
    }

    public Bundle toBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION_TYPE, mAction instanceof MarketingAction ? "marketing" : "common");
        bundle.putString(KEY_ACTION, mAction.name());
        bundle.putString(KEY_MID, getMidOrNull());
        bundle.putBundle(KEY_DATA, mData);
        return bundle;
    }

    /** null when the bundle holds no task. */
    public static STask fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString(KEY_ACTION) == null) {
            return null;
        }
        try {
            String action = bundle.getString(KEY_ACTION);
            Bundle data = bundle.getBundle(KEY_DATA);
            if ("marketing".equals(bundle.getString(KEY_ACTION_TYPE))) {
                return new SMarketingTask(MarketingAction.valueOf(action), bundle.getString(KEY_MID), data);
            }
            return new STask(CommonAction.valueOf(action), data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return mAction.name() + (getMidOrNull() == null ? "" : "(" + getMidOrNull() + ")");
    }
}
