package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.R;

/**
 * The error codes that the watch reports in the error_code field of its backup and restore
 * replies (0 is success; 6 and 7 tell that items were already backed up), with the message each
 * one shows.
 */
public enum ErrorCodeBackupRestore {
    CANT_CONNECT_NETWORK(1, R.string.sa_network_error_text),
    CANT_CONNECT_WIFI_NETWORK(2, R.string.sa_network_error_text),
    CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER(3, R.string.couldnt_connect_to_samsung_cloud),
    NOT_RESPONSE_FROM_SAMSUNG_CLOUD(4, R.string.couldnt_connect_to_samsung_cloud),
    NOT_ENOUGH_DEVICE_STORAGE(5, R.string.status_insufficient_watch_memory),
    NOT_ENOUGH_CLOUD_STORAGE(8, R.string.no_storage_in_cloud_storage);

    private final int mId;
    private final int mStringId;

    ErrorCodeBackupRestore(int id, int stringId) {
        mId = id;
        mStringId = stringId;
    }

    public int getId() {
        return mId;
    }

    /** The message of the given code; an unknown code gives "something went wrong". */
    public static int getStringId(int errorCode) {
        for (ErrorCodeBackupRestore code : values()) {
            if (code.mId == errorCode) {
                return code.mStringId;
            }
        }
        return R.string.something_went_wrong;
    }
}
