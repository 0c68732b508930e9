package com.samsung.android.hostmanager.jsoncontroller;

/**
 * What the connection-exchange commands call back on their receiver
 * (ConnectionExchangeJSONReceiver).
 */
public interface IConnectionExchangeJSONReceiver {

    /**
     * Why the apps icons are requested; decides what follows once they arrive.
     */
    enum AppsIconReqType {
        NORMAL_FULL_SYNC,
        RE_SYNC_AFTER_OOBE_FAILED,
        REQUEST_FROM_PLUGIN
    }

    /**
     * The ordinal is sent to the watch as the error code, in the order of
     * CommonSendingIntentActivity.ERROR_CODE: NONE 0, PACKAGE_NAME 1, CLASS_NAME 2, USER_CANCEL 3.
     */
    enum ERROR_CODE {
        ERROR_NONE,
        ERROR_PACKAGE_NAME,
        ERROR_CLASS_NAME,
        ERROR_USER_CANCEL
    }

    void requestGetWearableStatus(String type, String deviceId);

    void setWearableInitialConnection(String deviceId, boolean isInitialedGear);

    void requestAppsIconRequest(String deviceId, AppsIconReqType type);
}
