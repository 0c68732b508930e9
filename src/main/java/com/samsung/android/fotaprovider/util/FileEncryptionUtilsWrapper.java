package com.samsung.android.fotaprovider.util;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

/**
 * The storage-encryption state that the firmware update waits for.
 */
public final class FileEncryptionUtilsWrapper {

    private FileEncryptionUtilsWrapper() {
    }

    /**
     * true once the user has unlocked the phone since it started, so the update's databases can
     * be opened.
     */
    public static boolean isUserUnlocked(Context context) {
        return FileEncryptionUtils.isUserUnlocked(context);
    }
}
