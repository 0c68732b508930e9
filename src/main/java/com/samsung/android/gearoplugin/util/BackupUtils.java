package com.samsung.android.gearoplugin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.gearoplugin.activity.backuprestore.HMDeviceBackedupItemsAdapter;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.RestoreFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the backup and restore screens and the setup wizard's restore step: parsing
 * the watch's device and item lists, size texts, the names and icons of the items, and the
 * default quick-reply texts that are written again when the watch is reset instead of restored.
 */
public class BackupUtils {
    private static final String TAG = "BackupUtils";

    /** The one item of an older (phase 1) cloud backup. */
    public static final String ITEM_SETTINGS_APPS_WATCH_FACES = "Settings, apps, and watch faces";
    private static final String ITEM_SETTINGS = "Settings";

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Parses the watch's list of devices with backups (a JSON array of DeviceItem objects). */
    public static List<DeviceItem> getBackupDeviceListFromJSON(String data) {
        List<DeviceItem> devices = new ArrayList<>();
        if (data == null) {
            return devices;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                devices.add(new DeviceItem(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getBackupDeviceListFromJSON() " + e);
        }
        return devices;
    }

    /** Parses a JSON array of backup items; an entry without a name is skipped. */
    public static List<BackupItem> getBackupItemsFromJSON(String data) {
        List<BackupItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                try {
                    items.add(new BackupItem(array.getJSONObject(i)));
                } catch (JSONException e) {
                    Log.e(TAG, "getBackupItemsFromJSON() skipped item " + i + " : " + e);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getBackupItemsFromJSON() " + e);
        }
        return items;
    }

    /** The size with one decimal and its unit, e.g. 1536 gives "1.5 KB"; always with a dot. */
    public static String getBacupSizeString(long size) {
        return formatSize(size, Locale.US);
    }

    /**
     * The size as getBacupSizeString() gives it, but in the phone's locale, so that the decimal
     * mark may be a comma ("1,5 KB"). Number and unit are always split by one space.
     */
    public static String getBackupSizeStringWithLocale(long size) {
        return formatSize(size, Locale.getDefault());
    }

    private static String formatSize(long size, Locale locale) {
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return String.format(locale, "%d %s", (long) value, SIZE_UNITS[unit]);
        }
        return String.format(locale, "%.1f %s", value, SIZE_UNITS[unit]);
    }

    /** The sum of the sizes of the selected items of the adapter. */
    public static long totalSizeToBackup(HMDeviceBackedupItemsAdapter adapter) {
        long total = 0;
        for (int i = 0; i < adapter.selectedList.length; i++) {
            if (adapter.selectedList[i]) {
                total += ((BackupItem) adapter.getItem(i)).backupSize;
            }
        }
        return total;
    }

    /** Whether the "Settings" item is among the selected items of the adapter. */
    public static boolean isSettingItemSelectedForRestore(HMDeviceBackedupItemsAdapter adapter) {
        for (int i = 0; i < adapter.selectedList.length; i++) {
            if (adapter.selectedList[i]
                    && ITEM_SETTINGS.equalsIgnoreCase(((BackupItem) adapter.getItem(i)).itemName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the phone has room for size bytes of restored data. */
    public static boolean hasEnoughStorage(Context context, long size) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long available = statFs.getAvailableBytes();
        Log.i(TAG, "hasEnoughStorage() available : " + available + " needed : " + size);
        return available > size;
    }

    /**
     * Whether the watch's list of devices already holds the device of this cloud backup, so that
     * the newer (phase 2) backup stands for it.
     */
    public static boolean isPhase2BackupAvailable(List<DeviceItem> devices, CloudBackupInfo info) {
        if (devices == null || info == null || info.getDeviceId() == null) {
            return false;
        }
        for (DeviceItem device : devices) {
            if (info.getDeviceId().equals(device.mDeviceId)) {
                return true;
            }
        }
        return false;
    }

    /** The name of the item to show; names with no text of their own are shown as given. */
    public static String getDisplayString(Context context, String itemName) {
        if (ITEM_SETTINGS_APPS_WATCH_FACES.equalsIgnoreCase(itemName)) {
            return context.getString(R.string.settings_app_and_watch_faces);
        }
        return itemName;
    }

    /** The line under an item: its size. */
    public static String getDisplaySubTextForApp(Context context, String itemName, String size) {
        return size;
    }

    /** The icon of a backup item. */
    public static int getItemIcon(Context context, String itemName) {
        return R.drawable.backup_item_icon;
    }

    /** Tints the list overscroll glow on releases up to KitKat, which draw it from a drawable. */
    public static void brandGlowEffect(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = context.getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Deletes every call-reject text (type 2), then every text template (type 1), of the watch. */
    public static void clearGeneralMessagesDB(String deviceId) {
        HostManagerInterface hm = HostManagerInterface.getInstance();
        int countTextTemplates = hm.getTextupdateCount(deviceId, 1);
        int countCallReject = hm.getTextupdateCount(deviceId, 2);
        Log.d(TAG, "clearGeneralMessagesDB() countTextTemplates : " + countTextTemplates + " countCallReject : " + countCallReject);
        // each delete moves the next entry to index 0
        for (int i = 0; i < countCallReject; i++) {
            hm.getTextinputDelete(deviceId, 0, 2);
        }
        for (int i = 0; i < countTextTemplates; i++) {
            hm.getTextinputDelete(deviceId, 0, 1);
        }
    }

    /**
     * Writes the default texts from the last to the first. Watches with the VP1 feature get the new
     * lists at offsets 7 (templates) and 5 (call reject); others the old lists from 0.
     */
    public static void fillDBGeneralMessage(Context context, String deviceId) {
        HostManagerInterface hm = HostManagerInterface.getInstance();
        boolean isNewGearBinaryVP1 = Utilities.isSupportFeatureWearable(deviceId, "support.texttemplate.default.vp1");
        Log.d(TAG, "fillDBGeneralMessage() isNewGearBinaryVP1 : " + isNewGearBinaryVP1);
        String[] texts = context.getResources().getStringArray(isNewGearBinaryVP1 ? R.array.templates_b3_new : R.array.templates_b3);
        String[] textsCr = context.getResources().getStringArray(isNewGearBinaryVP1 ? R.array.templates_wc_new : R.array.templates_wc);
        int textOffset = isNewGearBinaryVP1 ? 7 : 0;
        int crOffset = isNewGearBinaryVP1 ? 5 : 0;
        for (int i = texts.length - 1; i >= 0; i--) {
            hm.getTextinputStringCheckedValue(deviceId, texts[i], 1, i + textOffset);
        }
        for (int i = textsCr.length - 1; i >= 0; i--) {
            hm.getTextinputStringCheckedValue(deviceId, textsCr[i], 2, i + crOffset);
        }
    }

    /**
     * The listener of the watch's connection state for the setup wizard's restore step. When the
     * control socket (type 6) of this watch disconnects (state 3) while the step shows, a dialog
     * offers to set the watch up again
     * (OK) or to leave the wizard (Cancel).
     */
    public static Handler getCMBondStateChangedSetupListener(final Context context, final String deviceId,
            final RestoreFragment fragment) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 100) {
                    return;
                }
                String btAddress = msg.getData().getString("BTAddress");
                int type = msg.getData().getInt("type");
                int state = msg.getData().getInt("state");
                Log.d(TAG, "CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + btAddress + " type = " + type + " state = " + state);
                if (state != 3 || type != 6) {
                    return;
                }
                if (deviceId != null && !deviceId.equals(btAddress)) {
                    Log.d(TAG, "another device disconnected : " + btAddress);
                    return;
                }
                final Activity activity = fragment.getActivity();
                if (activity == null || !fragment.isResumed()) {
                    Log.d(TAG, "restore step is not shown, disconnection ignored");
                    return;
                }
                final CommonDialog dialog = new CommonDialog(activity, 1, 0, 3);
                dialog.createDialog();
                dialog.setTitle(context.getString(R.string.settings_sbody_disconnected));
                dialog.setMessage(context.getString(R.string.bt_disconnect_dialog_message));
                dialog.setCancelable(false);
                dialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HostManagerUtils.startSetupwizardWithAddress(activity, deviceId, false);
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                dialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        HostManagerUtils.startTUHMWelcomeActivity(activity, deviceId);
                    }
                });
            }
        };
    }
}
