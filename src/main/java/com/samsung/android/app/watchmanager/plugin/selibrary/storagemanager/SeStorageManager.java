/*
 * Finds the path of a removable SD card by walking the platform's storage volumes and querying
 * each one through reflection. It returns the NO_SDCARD marker when no volume matches.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.storagemanager;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.app.watchmanager.plugin.libinterface.storagemanager.StorageManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.util.List;

public class SeStorageManager implements StorageManagerInterface {

    /**
     * Returned by getSdCardPath when no volume qualifies, so callers compare against this constant
     * rather than against null.
     */
    public static final String NO_SDCARD = "/NoSdCard/";

    @Override
    public String getSdCardPath(Context context) {
        String sdcardPath = NO_SDCARD;

        StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        for (int i = 0; i < volumes.size(); i++) {
            StorageVolume volume = volumes.get(i);
            // A volume counts only when its reflected semGetSubSystem value equals "sd" and it is
            // removable. The literal is on the left, so a null result is simply a mismatch. The
            // first match wins.
            if ("sd".equals(ReflectUtil.callMethod(volume, "semGetSubSystem")) && volume.isRemovable()) {
                sdcardPath = (String) ReflectUtil.callMethod(volume, "semGetPath");
                break;
            }
        }
        return sdcardPath;
    }
}
