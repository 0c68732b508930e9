package com.samsung.android.app.watchmanager.plugin.libfactory.storagemanager;

import com.samsung.android.app.watchmanager.plugin.libinterface.storagemanager.StorageManagerInterface;

/**
 * Created on the first call and reused afterwards. Only the selibrary backend exists; it calls
 * the SEM members by name, so it also runs where they are missing.
 */
public class StorageManagerFactory {
    private static StorageManagerInterface mInterface = null;

    public static StorageManagerInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.storagemanager.SeStorageManager();
        }
        return mInterface;
    }
}
