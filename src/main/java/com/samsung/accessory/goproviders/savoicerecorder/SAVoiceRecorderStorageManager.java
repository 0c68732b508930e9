package com.samsung.accessory.goproviders.savoicerecorder;

import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

/**
 * Where received memos are saved (under the shared storage) and how much room is left there.
 */
public class SAVoiceRecorderStorageManager {
    /** The memo folder below the shared storage, as an absolute part. */
    public static final String SAVE_ROOT = "/Sound/Gear";

    /** Room kept free on the phone, in bytes. */
    private static final long RESERVED_SPACE = 10L * 1024 * 1024;

    /**
     * The memo folder as the media store's relative path.
     */
    public static String getSaveRootPath() {
        return SAVE_ROOT.substring(1) + "/";
    }

    /**
     * Free bytes on the shared storage beyond the reserved room; negative when it is short.
     */
    public static long getAvailableStorage() {
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() - RESERVED_SPACE;
    }

    /**
     * What would be left after a file of this size; negative when it doesn't fit.
     */
    public static long getAvailableStorage(long fileSize) {
        return getAvailableStorage() - fileSize;
    }

    public static void showMemoryFullToast() {
        Toast.makeText(GoProviderApplication.getAppContext(), R.string.voicerecorder_memory_full, Toast.LENGTH_LONG).show();
    }
}
