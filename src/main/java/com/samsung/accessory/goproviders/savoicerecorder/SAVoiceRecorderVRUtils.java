package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.android.hostmanager.provider.Settings;

import java.util.Locale;

/**
 * Helpers of the voice memo screens and agent: the connected watch, speech to text, Bluetooth,
 * and the last memo the notification points at.
 */
public class SAVoiceRecorderVRUtils {
    private static final String TAG = "SAVoiceRecorderVRUtils";
    private static final String KEY_NOTIFICATION_FILE_PATH = "voicerecorder_notification_file_path";

    /**
     * The screen's bar in the brand colour.
     */
    public static void brandGlowEffect(Activity activity, int color) {
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public static boolean checkBluetoothStatus() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether the phone has mobile data, so speech to text may use it.
     */
    public static boolean checkSupportDataNetWork(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Speech to text (and its privacy policy) is offered in Korea.
     */
    public static boolean isValidSpeechToText() {
        return Locale.KOREA.getCountry().equals(Locale.getDefault().getCountry());
    }

    /**
     * Whether the last connected watch is a first-generation Gear.
     */
    public static boolean isWearableGear1(Context context) {
        final String deviceType = Settings.System.getString(context, "last_connnected_device_type", "");
        return "Gear1".equals(deviceType.replace(" ", ""));
    }

    /**
     * The media store id of a received memo, or -1 when it isn't there.
     */
    public static long getLastReceiveFileID(Context context, String filePath) {
        if (filePath == null) {
            return -1;
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getLastReceiveFileID : " + e);
        }
        return -1;
    }

    public static void saveNotificationFilePath(String filePath) {
        PreferenceManager.getDefaultSharedPreferences(GoProviderApplication.getAppContext()).edit()
                .putString(KEY_NOTIFICATION_FILE_PATH, filePath).apply();
    }

    public static String readNotificationFilePath() {
        return PreferenceManager.getDefaultSharedPreferences(GoProviderApplication.getAppContext())
                .getString(KEY_NOTIFICATION_FILE_PATH, null);
    }
}
