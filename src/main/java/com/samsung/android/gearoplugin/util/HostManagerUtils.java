/*
 * A static utility class for the watch-companion plugin. It works out which wearable the app is
 * dealing with, reads that device's details and region codes, and copies setting and image files
 * between the host manager and per-device folders. It also wraps shared preferences, system
 * settings, connectivity, storage, accessibility and layout checks. Most device-scoped methods
 * start from getCurrentDeviceID, which returns the id stored by setCurrentDeviceID or else queries
 * the device registry, so a caller that needs a specific device must set that id first. File
 * helpers build their paths as the app files directory plus the device address folder from
 * getAddressPath. Many lookups go through the HostManagerInterface singleton, several fall back to
 * the registry database or local preferences when it yields nothing, and most failures are logged
 * and turned into null, empty, false or -1 results rather than thrown.
 */
package com.samsung.android.gearoplugin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.Settings.Secure;
import android.provider.Settings.System;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils.AccountItem;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.connectivitymanager.ConnectivityManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HostManagerUtils {
    /**
     * String resource ids that getListItem turns into display lists in array order, so reordering
     * an array reorders the strings in the list it returns.
     */
    public static final int[] SOUNDMODE_LIST = new int[]{R.string.sound_mode_sound, R.string.sound_mode_vibrate, R.string.sound_mode_mute};
    public static final int[] NOTIFICATION_VIBRATION = new int[]{R.string.notification_vibration_item_1, R.string.notification_vibration_item_2, R.string.notification_vibration_item_3, R.string.notification_vibration_item_4, R.string.notification_vibration_item_5};
    public static final int[] RINGTONE_VIBRATION = new int[]{R.string.ringtone_vibration_item_1, R.string.ringtone_vibration_item_2, R.string.ringtone_vibration_item_3, R.string.ringtone_vibration_item_4, R.string.ringtone_vibration_item_5};
    /**
     * Both notification-sound arrays hold ten ids; the SOLIS one inserts items 11 and 12 and drops
     * items 7 and 8. getListItem uses SOLIS when isGearOPlugin is true and GALILEO otherwise.
     */
    public static final int[] NOTIFICATION_SOUND_FOR_GALILEO = new int[]{R.string.notification_sound_item_1, R.string.notification_sound_item_2, R.string.notification_sound_item_3, R.string.notification_sound_item_4, R.string.notification_sound_item_5, R.string.notification_sound_item_6, R.string.notification_sound_item_7, R.string.notification_sound_item_8, R.string.notification_sound_item_9, R.string.notification_sound_item_10};
    public static final int[] NOTIFICATION_SOUND_FOR_SOLIS = new int[]{R.string.notification_sound_item_1, R.string.notification_sound_item_2, R.string.notification_sound_item_11, R.string.notification_sound_item_3, R.string.notification_sound_item_4, R.string.notification_sound_item_5, R.string.notification_sound_item_6, R.string.notification_sound_item_12, R.string.notification_sound_item_9, R.string.notification_sound_item_10};
    /**
     * Day-name ids in Sunday-first order, so Calendar's SUNDAY (1) through SATURDAY (7) map to
     * indexes 0 through 6 after subtracting one.
     */
    public static final int[] DAYS = new int[]{R.string.sun1, R.string.mon1, R.string.tue1, R.string.wed1, R.string.thu1, R.string.fri1, R.string.sat1};
    /**
     * The third entry is a plurals resource, not a plain string, so getListItem reads it with
     * getQuantityString while the first two are read with getString.
     */
    public static final int[] SHOW_LAST_APP = new int[]{R.string.show_last_app_within_20s, R.string.show_last_app_within_2m, R.plurals.show_last_app_within_1h};
    /**
     * System-settings key that sendFOTAStart sets to 0 before it broadcasts.
     */
    public static final String FOTA_PROVIDER_UPDATE_WIFI_ONLY = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
    /**
     * Result codes of compareGearOSVersion: HIGHER, SAME and LOWER compare the stored wearable
     * version with the requested one, and NONE means no comparison could be made.
     */
    public static int HIGHER = 1;
    public static int SAME = 0;
    public static int LOWER = -1;
    public static int NONE = -2;
    public static final String UPDATE_AVAILABLE_KEY = "update_available_key";
    public static final String TIME_REQUEST_CHECK_UPDATE = "time_request_check_update_key";
    /**
     * Orders app entries by name with a Collator for the default locale at class load, so names
     * follow that locale's collation rules rather than raw char values; both names must be
     * non-null.
     */
    public static final Comparator<MyAppsSetup> sortMyAppsSetupListIntoAlphabetComparator = new Comparator<MyAppsSetup>() {
        private final Collator collator = Collator.getInstance();
        public int compare(MyAppsSetup object1, MyAppsSetup object2) {
            return this.collator.compare(object1.getName(), object2.getName());
        }
    };
    /**
     * The same locale-aware name ordering as the comparator above, for text-to-speech entries.
     */
    public static final Comparator<TTSSetup> sortTTSSetupListIntoAlphabetComparator = new Comparator<TTSSetup>() {
        private final Collator collator = Collator.getInstance();
        public int compare(TTSSetup object1, TTSSetup object2) {
            return this.collator.compare(object1.getName(), object2.getName());
        }
    };

    /**
     * Process-wide override for the current device address. setCurrentDeviceID writes it and
     * getCurrentDeviceID returns it before any registry lookup; null or an empty string means no
     * override.
     */
    private static String  currentDeviceId = null;

    /**
     * True only when SharedCommonUtils.isSamsungDevice() holds and the phone runs API level 23 or
     * later.
     */
    public static boolean isSupportButtonShapes() {
        boolean isSupport = SharedCommonUtils.isSamsungDevice() && VERSION.SDK_INT >= 23;
        Log.d(TAG, "isSupportButtonShapes() return:" + isSupport);
        return isSupport;
    }

    /**
     * Returns true only when a default adapter exists, Bluetooth is on and getRemoteDevice accepts
     * the address. A malformed address makes getRemoteDevice throw IllegalArgumentException, which
     * leaves device null and yields false. With Bluetooth off the address is never checked and the
     * result is false.
     */
    public static boolean isValidBTAddress(String address) {
        Log.d(TAG, "isValidBTAddress()::address = " + address);
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                if (btAdapter.isEnabled()) {
                    BluetoothDevice device = null;
                    try {
                        device = btAdapter.getRemoteDevice(address);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if (device != null) {
                        return true;
                    }
                } else {
                    Log.d(TAG, "isValidBTAddress()::bt is not enable.");
                }
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Writes 0 to the wifi-only flag through the host manager settings provider before
     * broadcasting the setup-complete action, so a receiver that reads the flag on that broadcast
     * already sees 0.
     */
    public static void sendFOTAStart(Context mContext) {
        Intent fotaIntent = new Intent();
        Settings.System.putInt(mContext , FOTA_PROVIDER_UPDATE_WIFI_ONLY, 0);
        fotaIntent.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
        BroadcastHelper.sendBroadcast(mContext, fotaIntent);
    }

    /**
     * Delegates to GearPayPluginService and returns its int unchanged.
     */
    public static int getUsingModileNetworkStatus(Context context) {
        return GearPayPluginService.getUsingMobileNetworkStatus(context);
    }

    /**
     * Builds model_address_prefName for the current device and then replaces every '-' and ':'
     * with '_'. For model SM-A1, address AB:CD and name cfg the result is SM_A1_AB_CD_cfg. A null
     * model or address is concatenated as the text null, so a name is still formed.
     */
    public static String getModelSpecificPrefName(Context context, String prefName) {
        String btAddress = getCurrentDeviceID(context);
        String modelNumber = getGearModelName(btAddress);
        String preferenceName = modelNumber + "_" + btAddress + "_" + prefName;
        preferenceName = preferenceName.replaceAll("-", "_");
        preferenceName = preferenceName.replaceAll(":", "_");
        Log.d(TAG, "getModelSpecificPrefName: model number: " + modelNumber + " btAddress: " + btAddress + " preferenceName: " + preferenceName);
        return preferenceName;
    }

    /**
     * Formats a millisecond timestamp as the date, a space, then the time. The ko_KR locale gets a
     * fixed yyyy/MM/dd date, and every other locale uses the system short date format. For 15:05
     * in en_US on a 12-hour device, the time part is 3:05 PM.
     */
    public static String getStringTime(Context mContext, long tm) {
        Date date = new Date(tm);
        Locale locale = mContext.getResources().getConfiguration().locale;
        String stringDate;
        // Matching uses the full toString form of the locale, so plain ko, or ko_KR with a script
        // or variant, does not take this branch.
        if (locale.toString().equalsIgnoreCase("ko_KR")) {
            String stringPattern = "yyyy/MM/dd";
            stringDate = new SimpleDateFormat(stringPattern, locale).format(date);
            Log.d(TAG, "getStringTime() stringPattern = " + stringPattern);
        } else {
            stringDate = DateFormat.getDateFormat(mContext).format(date);
        }
        Log.d(TAG, "getStringTime() stringDate = " + stringDate);
        String timePattern;
        // The 24-hour system setting wins over every locale choice. The Korean and Japanese
        // 12-hour patterns put the AM/PM marker first, the Japanese one with no space.
        if (DateFormat.is24HourFormat(mContext)) {
            timePattern = "HH:mm";
        } else if (locale.toString().equalsIgnoreCase("ko_KR")) {
            timePattern = "a h:mm";
        } else if (locale.toString().equalsIgnoreCase("ja_JP")) {
            timePattern = "ah:mm";
        } else {
            timePattern = "h:mm a";
        }
        String stringTime2 = new SimpleDateFormat(timePattern, locale).format(date);
        return stringDate + " " + stringTime2;
    }

    /**
     * Returns an empty string for a null context, and also when the asset can't be opened or read.
     * convertStreamToString already closes the stream, so the close in finally acts on a closed
     * stream.
     */
    public static String getStringFromAsset(Context context, String fileName) {
        Log.d(TAG, "getStringFromAsset() context: " + context);
        if (context == null) {
            return "";
        }
        String string = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            string = convertStreamToString(inputStream);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    Log.e(TAG, e2.getMessage());
                }
        }
        return string;
    }

    /**
     * Reads the stream one byte at a time into memory until read returns -1, closes it, then
     * decodes all bytes as UTF-8. A null stream gives null. If an IOException stops the loop
     * partway, the bytes read so far are still decoded.
     */
    public static String convertStreamToString(InputStream inputStream) {
        if (inputStream == null)
            return null;
        ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
        String decoded = null;
        try {
            for (int i = inputStream.read(); i != -1; i = inputStream.read())
                mByteArrayOutputStream.write(i);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
        }
        // UTF-8 is a charset every Java platform must provide, so decoded is set by this call in
        // practice.
        try {
            decoded = mByteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        try {
            mByteArrayOutputStream.close();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        if (decoded != null) {
            return decoded;
        }
        // second decoding attempt
        try {
            decoded = mByteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e4) {
            e4.printStackTrace();
        }
        return decoded;
    }

    /**
     * Wraps the decoded bitmap in a BitmapDrawable that uses the context's resources for density.
     * A null array yields null; bytes that don't decode leave decodeByteArray's null bitmap inside
     * the drawable.
     */
    public static Drawable getDrawableFromByteArray(Context context, byte[] aryBuff) {
        if (aryBuff == null)
            return null;
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(aryBuff, 0, aryBuff.length));
    }

    /**
     * Fetches a setting file's text from the host manager and writes it as UTF-8 to files/<device
     * address>/settingFileName, replacing any existing file. The literal text null as
     * settingFileName aborts before any work. If the host manager returns null, the file is still
     * recreated but left empty.
     */
    public static void copyAppSettingFile(Context context, String fileName, String settingFileName) {
        Log.i(TAG, "trying to copy from HM to plugin file [" + settingFileName + "]");
        if (settingFileName.equals("null")) {
            Log.e(TAG, "SettingFileName is null!!!");
            Log.e(TAG, "Exit copyAppSettingFile()!!!");
            return;
        }
        // fileName serves only as the argument of this host manager lookup; it is reassigned to
        // the directory path further down.
        String result = HostManagerInterface.getInstance().getAppSettingString(fileName, settingFileName);
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + getAddressPath(context, false);
        try {
            Boolean isMkdir = false;

            File dir = new File(filePath);
            // mkdirs creates the per-device folder and any missing parents. Its result is only
            // logged; a failure shows up later as FileNotFoundException from FileOutputStream,
            // which is caught and printed.
            if (!dir.exists())
                isMkdir = Boolean.valueOf(dir.mkdirs());
            Log.d(TAG, "copyAppSettingFile() dir = " + dir + " isMkdir = " + isMkdir);
            fileName = dir.getAbsolutePath();
            File outFile = new File(fileName + File.separator + settingFileName);
            // An existing file is deleted, and the deletion recorded through FileDeleteLog, before
            // the output stream recreates it.
            if (outFile.exists()) {
                isMkdir = Boolean.valueOf(outFile.delete());
                FileDeleteLog.d(TAG, "copyAppSettingFile deleted:" + fileName + File.separator + settingFileName + " deleted:" + isMkdir);
            }
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(outFile));
            Log.d(TAG, "copyAppSettingFile() fos = " + fos);
            try {
                if (result != null) {
                    fos.write(result.getBytes(Charset.forName("UTF-8")));
                    fos.flush();
                }
            } finally {
                // close runs in finally so the file handle is released even when write throws;
                // that IOException then reaches the outer catch.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes raw image bytes to files/<device address>/fileName, replacing an existing file, with
     * the same folder handling as copyAppSettingFile. A null context returns at once. A null
     * fileContent makes write throw NullPointerException, which is caught, so an empty file
     * remains.
     */
    public static void copyAppImageFile(Context mContext, String fileName, byte[] fileContent) {
        Log.i(TAG, "trying to copy from HM to plugin file [" + fileName + "]");
        if (mContext == null) {
            Log.d(TAG, "context is null");
            return;
        }
        String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + getAddressPath(mContext, false);
        Log.d(TAG, "copyAppImageFile()  imageFileName = " + fileName + ", filePath = " + filePath);
        try {
            Boolean isMkdir = false;
            File dir = new File(filePath);
            if (!dir.exists())
                isMkdir = Boolean.valueOf(dir.mkdirs());
            Log.d(TAG, "copyAppImageFile dir = " + dir + " isMkdir = " + isMkdir);
            filePath = dir.getAbsolutePath();
            File outFile = new File(filePath + File.separator + fileName);
            if (outFile.exists()) {
                isMkdir = Boolean.valueOf(outFile.delete());
                FileDeleteLog.d(TAG, "copyAppImageFile() deleted = " + filePath + File.separator + fileName + "deleted = " + isMkdir);
            }
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(outFile));
            Log.d(TAG, "copyAppImageFile() outputStream = " + fos);
            try {
                fos.write(fileContent);
                fos.flush();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Reads the device-folder file as text and sends it to the host manager under the given
     * package or app name. Nothing is sent when the file is missing, too large or empty, because
     * readFileString then returns null or an empty string.
     */
    public static void pushResultFileToHM(Context context, String packageOrAppName, String readFileName) {
        Log.i(TAG, "pushResultFileToHM()");
        String result = readFileString(context, readFileName);
        Log.i(TAG, "readFileString() has value [" + result + "]");
        if (!TextUtils.isEmpty(result))
            HostManagerInterface.getInstance().pushResultFileToHM(packageOrAppName, readFileName, result);
    }

    /**
     * Reads files/<device address>/fileName as UTF-8 text, returning null when the file can't be
     * opened or available() reports more than 10,000,000 bytes. An empty file gives an empty
     * string: the zero-length buffer makes read return 0, so the loop never runs.
     */
    public static String readFileString(final Context context, String fileName) {
        Log.i(TAG, "readFileString() - fileName = " + fileName);
        StringBuilder sb = null;
        BufferedInputStream inputStream = null;
        FileInputStream fos = null;
        try {
            // getAddressPath with true already ends in a separator when an address exists, so
            // fileName is appended directly; with no address the file sits straight in the files
            // directory.
            File file = new File(context.getFilesDir() + File.separator + getAddressPath(context, true) + fileName);
            fos = new FileInputStream(file);
            inputStream = new BufferedInputStream(fos);
            int isSize = inputStream.available();
            // available() serves as the file size here, both for the size limit and for sizing the
            // read buffer below.
            if (isSize > 10000000) {
                  inputStream.close();
                  Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                  Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                  Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
            }else{

                byte[] sizeOfBuff = new byte[isSize];
                int return_size = 0;
                sb = new StringBuilder();
                while ((return_size = inputStream.read(sizeOfBuff)) > 0) {
                    sb.append(new String(sizeOfBuff, "UTF-8"));
                }
                Log.d(TAG, "return_size:" + return_size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb != null) {
            return sb.toString();
        }
        return null;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering on. createBitmap sizes the
     * result to the rotated bounds, so a 90-degree turn of a 200x100 source yields 100x200.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Keeps, in their original order, the entries that contain name anywhere, not only as a
     * prefix, so log matches both log1.txt and mylog. A null array gives null and an empty array
     * an empty list; a null entry would throw on contains.
     */
    public static ArrayList<String> getFileList(String[] fileList, String name) {
        Log.d(TAG, "getFileList() - prefix : " + name);
        if (fileList == null)
            return null;
        ArrayList<String> resultList = new ArrayList();
        int size_of_file = fileList.length;
        for (int i = 0; i < size_of_file; i++) {
            if (fileList[i].contains(name)) {
                resultList.add(fileList[i]);
                Log.d(TAG, "fileName[" + i + "] : " + fileList[i]);
            }
        }
        return resultList;
    }

    /**
     * Checks at most the two most recent running tasks and returns true when either top activity's
     * class name contains className as a substring; the first match ends the scan.
     */
    public static boolean isTopActivity(Context context, String className) {
        Log.d(TAG, "isTopActivity()");
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> appList = am.getRunningTasks(2);
        if (appList != null) {
            for (int position = 0; position < appList.size(); position++) {
                String topActivity = ((RunningTaskInfo)appList.get(position)).topActivity.getClassName();
                Log.d(TAG, "topActivity = " + topActivity);
                if (topActivity != null && topActivity.contains(className)) {
                    isTopActivity = true;
                    break;
                }
            }
        }
        return isTopActivity;
    }

    /**
     * Stores the string in the preference_help_offline file with apply, so the value is visible in
     * memory at once and reaches disk later; getPreference reads the same file.
     */
    public static void updatePreference(Context context, String key, String value) {
        Log.d(TAG, "gearoplugin updatePreference:key=" + key + " value=" + value);
        Editor editor = context.getSharedPreferences("preference_help_offline", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns an empty string both for a null context and for a missing key, so callers cannot
     * tell the two apart. The value is logged only in debuggable builds.
     */
    public static String getPreference(Context context, String key) {
        String value = "";
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return value;
        }
        value = context.getSharedPreferences("preference_help_offline", Context.MODE_PRIVATE).getString(key, "");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "gearoplugin getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Unlike the other setters here, this one uses commit, which writes synchronously on the
     * calling thread and finishes before the method returns.
     */
    public static void updateCapabilityPreference(Context context, String key, boolean value) {
        Log.d(TAG, "gearoplugin updateCapabilityPreference:key=" + key + " value=" + value);
        Editor editor = context.getSharedPreferences("capability_exchange_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reads from capability_exchange_pref with a default of false; a null context also gives
     * false.
     */
    public static boolean getCapabilityPreference(Context context, String key) {
        boolean value = false;
        if (context == null) {
            Log.d(TAG, "getCapabilityPreference()::context is null.");
        } else {
            Log.d(TAG, "gearoplugin getCapabilityPreference:key=" + key);
            value = context.getSharedPreferences("capability_exchange_pref", Context.MODE_PRIVATE).getBoolean(key, false);
            Log.d(TAG, "gearoplugin getCapabilityPreference:value=" + value);
        }
        return value;
    }

    /**
     * Stores the Bluetooth Address of the current Wearable Device
     * @param deviceID Bluetooth Address
     */
    public static void setCurrentDeviceID(String deviceID) {
        // Passing null or an empty string clears the override, because getCurrentDeviceID then
        // falls through to the registry lookup.
        currentDeviceId = deviceID;
    }


    /**
     * To get the Bluetooth Address of the current or connected Wearable Device
     * @return stored current DeviceID, otherwise the connected Wearable DeviceID
     */
    public static String getCurrentDeviceID(Context context) {
        // An empty stored id counts as unset; a non-empty one is returned even when context is
        // null.
        if (currentDeviceId != null && !currentDeviceId.isEmpty()) {
            return currentDeviceId;
        }

        if(context == null){
            Log.e(TAG, "getCurrentDeviceID : context is null!");
            return null;
        }
        // This registry query runs on every call while no id is stored, because its result is
        // never written back into currentDeviceId.
        String deviceId = getConnectedWearableDeviceID(context);

        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "getCurrentDeviceID() deviceId : " + deviceId);
        }
        return deviceId;
    }

    /**
     * To get the List of Devices, which support Auto Switch
     * @return List of Devices supporting Auto Switch
     */
    public static List<DeviceRegistryData> getSupportAutoSwitchDevice(Context context) {
        Log.d(TAG, "getSupportAutoSwitchDevice()");
        // Each call creates a new registry manager and queries the provider; the list comes back
        // exactly as the manager returns it.
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> allDataList = dbManager.queryDevicebyAutoSwitchFeatureRegistryData(context);
        return allDataList;
    }

    /**
     * Get the Last launch Wearable DeviceID from DB
     * @return Last launched DeviceID from DB
     */
    public static String getLastLaunchedWearableDeviceID(Context context){
        String deviceID = null;
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        // Returns the first entry registered for this plugin package that has a non-null address
        // and lastLaunch equal to 1, or null when none matches. The cast requires the manager to
        // return an ArrayList.
        ArrayList<DeviceRegistryData> allDataList = (ArrayList<DeviceRegistryData>)dbManager.queryDevicebyPackageNameRegistryData("com.samsung.android.gearoplugin", context);

        for(DeviceRegistryData entry : allDataList){
            if(entry.deviceBtID != null && entry.lastLaunch == 1){
                deviceID = entry.deviceBtID;
                break;
            }
        }
        return deviceID;
    }

    /**
     * Get the Connected Wearable DeviceID from DB
     * @return Connected Wearable DeviceID
     */
    public static String getConnectedWearableDeviceID(Context context){
        String deviceID = null;
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        // Returns the address of the first entry whose isConnected equals 2, or null when there is
        // none. Unlike the last-launch lookup, a null address on that entry is returned as it is.
        ArrayList<DeviceRegistryData> allDataList = (ArrayList<DeviceRegistryData>)dbManager.queryDevicebyPackageNameRegistryData("com.samsung.android.gearoplugin", context);

        for(DeviceRegistryData entry : allDataList){
            if(entry.isConnected==2){
                deviceID = entry.deviceBtID;
                break;
            }
        }
        return deviceID;
    }

    /**
     * Get the Last Launch Wearable DeviceID from DB, which supports Plugin app
     * @return Last Launch Wearable DeviceID(if not found), the first DeviceID from DB supporting Plugins.
     */
    public static String getLastPluginDeviceID(Context context){
        String deviceID = null;
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> allDataList = (ArrayList<DeviceRegistryData>)dbManager.queryDevicebyPackageNameRegistryData("com.samsung.android.gearoplugin", context);

        for (DeviceRegistryData entry : allDataList) {
            if(entry.deviceBtID != null && entry.lastLaunch == 1){
                deviceID = entry.deviceBtID;
                break;
            }
        }
        //No last launched DeviceID, fall back to the first list item
        if(deviceID == null && !allDataList.isEmpty()){
            deviceID = allDataList.get(0).deviceBtID;
        }
        return deviceID;
    }

    /**
     * Get the DeviceID of the last launched device from DB, otherwise of the last registered device
     * @return DeviceID from DB
     */
    public static String getLastDisconnectedDeviceIDFromDB(Context context){
        if (context == null) {
            return null;
        }
        String connectedDeviceID = null;
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryData = registryDbManagerWithProvider.queryAllDeviceRegistryData(context);
        if (!deviceRegistryData.isEmpty()) {
            // The full list is reversed so that index 0 holds the last row the query returned. The
            // last-launch query still takes priority, and the reversed list is used only when that
            // query comes back empty.
            Collections.reverse(deviceRegistryData);
            List<DeviceRegistryData> lastLaunchData = registryDbManagerWithProvider.queryLastLaunchDeviceRegistryData(context);
            if (lastLaunchData.size() > 0) {
                connectedDeviceID = lastLaunchData.get(0).deviceBtID;
            } else {
                connectedDeviceID = deviceRegistryData.get(0).deviceBtID;
            }
        }
        Log.d(TAG, "getDeviceIDFromDB::connectedDeviceID" + connectedDeviceID);
        return connectedDeviceID;
    }

    /**
     * Like above, but only returns the DeviceID if that entry belongs to packageName and is connected
     */
    public static String getLastDisconnectedDeviceIDFromDB(Context context , final String packageName) {
        // Chooses an entry the same way as the overload above, but returns its address only when
        // its package name equals packageName and its isConnected equals 2. Otherwise the result
        // is null even if an entry exists. packageName must be non-null.
        if (context == null) {
            return null;
        }
        String connectedDeviceID = null;
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryData = registryDbManagerWithProvider.queryAllDeviceRegistryData(context);
        if (!deviceRegistryData.isEmpty()) {
            Collections.reverse(deviceRegistryData);
            List<DeviceRegistryData> lastLaunchData = registryDbManagerWithProvider.queryLastLaunchDeviceRegistryData(context);
            if (lastLaunchData.size() > 0) {
                if(packageName.equals(lastLaunchData.get(0).packagename) &&
                        lastLaunchData.get(0).isConnected == 2 ) {
                    connectedDeviceID = lastLaunchData.get(0).deviceBtID;
                }
            } else {
                if(packageName.equals(deviceRegistryData.get(0).packagename) &&
                        deviceRegistryData.get(0).isConnected == 2 ) {
                    connectedDeviceID = deviceRegistryData.get(0).deviceBtID;
                }
            }
        }
        Log.d(TAG, "getDeviceIDFromDB::connectedDeviceID" + connectedDeviceID);
        return connectedDeviceID;
    }

    /**
     * Get the connection type of DeviceID from the UHM registry database
     * @param deviceID : Device ID
     * @return Return connection type(not connected or unknown[-1], BT[1], SCS[2])
     */
    public static int getConnectedTypeFromDB(Context context, String deviceID) {
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryData = registryDbManagerWithProvider.queryDevicebyDeviceIdRegistryData(deviceID, context);

        // Only the first matching row is read. A row with isConnected 2 and reserved_a SCS gives
        // 2; isConnected 0 or 1 gives -1 whatever the type, and an unknown type string also gives
        // -1.
        if (deviceRegistryData.size() == 0) {
            Log.e(TAG,"getConnectedTypeFromDB has 0 value");
            return -1;
        }
        String deviceType = deviceRegistryData.get(0).reserved_a;
        int isConnected = deviceRegistryData.get(0).isConnected;
        Log.d(TAG, "getConnectedTypeFromDB::deviceType = " + deviceType + ", isConnected = " + isConnected);
        if (isConnected == 1 || isConnected == 0)
            return -1;

        if ("BT".equals(deviceType)) {
            return 1;
        } else if ("SCS".equals(deviceType)) {
            return 2;
        }
        return -1;
    }

    /**
     * Reads SALES_CODE from the bnr_deviceinfo preferences of the current device through the host
     * manager and compares it case-sensitively; a null code gives false.
     */
    public static boolean isAustraliaModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ("XSA".equals(salesCode)) {
            return true;
        }
        return false;
    }

    /**
     * True when the current device's stored sales code exactly matches one of the six listed
     * codes. getImageForSpinnerLogo uses this to pick the Japanese logo variants.
     */
    public static boolean isJapanModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ("DCM".equals(salesCode) || "KDI".equals(salesCode) || "XJP".equals(salesCode) || "SBM".equals(salesCode)
                || "PNG".equals(salesCode) || "VFJ".equals(salesCode)) {
            return true;
        }

        return false;
    }

    /**
     * Uses the phone's own ro.csc.country_code system property, not the wearable's sales code, and
     * matches it ignoring case.
     */
    public static boolean isChineseModel() {
        String countryCode = getCountryCodeProperty();
        Log.d(TAG, "countryCode = " + countryCode);
        return countryCode != null && "CHINA".equalsIgnoreCase(countryCode);
    }

    private static String getCountryCodeProperty() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.country_code");
    }

    /**
     * Wearable-side check: true when the sales code stored for the current device exactly matches
     * one of the five listed codes.
     */
    public static boolean isChinaModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ("CHC".equals(salesCode) || "CHM".equals(salesCode)
            || "CHU".equals(salesCode) || "CTC".equals(salesCode)
            || "CHN".equals(salesCode)) {
            return true;
        }

        return false;
    }

    /**
     * Runs three checks in order: a network country ISO equal to CN; then, only with a ready SIM,
     * a SIM country ISO equal to CN; finally, true whenever Play services report anything other
     * than SUCCESS. A phone outside China without working Play services therefore also returns
     * true. The check uses the application context, not one passed in.
     */
    public static boolean isNonSamsungChinaPhone() {
        Context context = HostManagerApplication.getAppContext();
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if ("CN".equals(telephonyManager.getNetworkCountryIso())) {
            return true;
        }
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if ("CN".equals(telephonyManager.getSimCountryIso())) {
                return true;
            }
        }
        GoogleApiAvailability googleApiAvail = GoogleApiAvailability.getInstance();
        int returnCode = googleApiAvail.isGooglePlayServicesAvailable(context);
        Log.d(TAG, "Google play service status " + returnCode);

        return ConnectionResult.SUCCESS == returnCode ? false : true;
    }

    /**
     * Matches thirteen listed sales codes stored for the current device. This set differs from the
     * five codes isUSAModel checks and from isUSAGearSalesCode, which reads live device status
     * instead.
     */
    public static boolean isUSModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ("ACG".equals(salesCode) || "AIO".equals(salesCode)
            || "ATT".equals(salesCode) || "CRI".equals(salesCode)
            || "LRA".equals(salesCode) || "SPR".equals(salesCode)
            || "TFN".equals(salesCode) || "TMB".equals(salesCode)
            || "USC".equals(salesCode) || "VMU".equals(salesCode)
            || "VZW".equals(salesCode) || "XAR".equals(salesCode) || "XAS".equals(salesCode)) {
            return true;
        }

        return false;
    }

    /**
     * Returns null without any lookup when no current device id can be found.
     */
    public static String getBTName(Context context) {
        String btName = null;
        String deviceID = getCurrentDeviceID(context);
        if (deviceID != null) {
            btName = SharedCommonUtils.getBTName(deviceID);
        }
        return btName;
    }

    /**
     * The Bluetooth name of the device with this address.
     */
    public static String getBTName(String deviceID) {
        return SharedCommonUtils.getBTName(deviceID);
    }

    /**
     * The alias name of the device with this address.
     */
    public static String getAliasName(String deviceID) {
        return SharedCommonUtils.getAliasName(deviceID);
    }

    /**
     * The phone's mobile country code.
     */
    public static String getMCC(Context context) {
        return SharedCommonUtils.getMCC(context);
    }

    /**
     * True when the phone's app store is the renewed one.
     */
    public static boolean isRenewalGalaxyApps(Context context) {
        return CommonUtils.isRenewalGalaxyApps(context);
    }

    /**
     * Tries the live Bluetooth name first. When that is null or empty, it reads the first registry
     * row for the address and passes its stored fixed name through
     * SharedCommonUtils.getSimpleBTName; with no row the result stays null or empty.
     */
    public static String getBTNameOnDisconnectedCase(Context context, String deviceID) {
        String btName = SharedCommonUtils.getBTName(deviceID);
        if (btName == null || TextUtils.isEmpty(btName)) {
            RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
            ArrayList<DeviceRegistryData> deviceList = (ArrayList) dbManager
                    .queryDevicebyDeviceIdRegistryData(deviceID, context);
            if (deviceList != null && deviceList.size() > 0) {
                btName = SharedCommonUtils.getSimpleBTName(deviceList.get(0).deviceFixedName);
            }
        }
        Log.d(TAG, "getBTNameOnDisconnectedCase : " + btName);
        return btName;
    }

    /**
     * Sets the same watch drawable for any non-null name; the name only decides whether anything
     * is set.
     */
    public static void setImageViewBackground(ImageView imageView, String deviceName) {
        Log.d(TAG, "setImageViewBackground()::imageView=" + imageView + ", deviceName=" + deviceName);
        if (deviceName != null && imageView != null) {
            imageView.setBackgroundResource(R.drawable.gearmanager_watch);
        }
    }

    /**
     * True as soon as one non-null entry has the push privilege; a null or empty list gives false.
     */
    public static boolean isPushAppInstalled(ArrayList<MyAppsSetup> myAppArrayList) {
        boolean isInstalled = false;
        if (myAppArrayList != null) {
            Iterator it = myAppArrayList.iterator();
            while (it.hasNext()) {
                MyAppsSetup setupItem = (MyAppsSetup) it.next();
                if (setupItem != null && setupItem.getPushPrivilege()) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * True when ConnectivityManagerFactory reports TYPE_MOBILE as unsupported on this phone.
     */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return !ConnectivityManagerFactory.get().isNetworkSupported(connManager, ConnectivityManager.TYPE_MOBILE);
    }


    /**
     * True when the active network is wifi, mobile or Bluetooth. Any other type, or no active
     * network, gives false.
     */
    public static boolean getConnectivityStatus(Context context) {
        boolean res = false;

        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                res = true;
                Log.d(TAG, "getConnectivityStatus :: wifi");
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                res = true;
                Log.d(TAG, "getConnectivityStatus :: mobile");
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                res = true;
                Log.d(TAG, "getConnectivityStatus :: bluetooth");
            }
        }

        Log.d(TAG, "getConnectivityStatus :: none, res [" + res + "]");

        return res;
    }

    /**
     * Returns at most maxCnt leading chars: abcdef with 3 gives abc, and with 10 gives abcdef. A
     * null string or a negative maxCnt throws, because substring needs a non-negative end.
     */
    public static String truncString(String orgString, int maxCnt) {
        Log.d(TAG, "truncString() - text : " + orgString + ", maxLength : " + maxCnt);
        String truncatedString = orgString.substring(0, Math.min(maxCnt, orgString.length()));
        Log.d(TAG, "truncatedString : " + truncatedString);
        return truncatedString;
    }

    /**
     * False when no adapter exists or when the enabled check throws.
     */
    public static boolean isBluetoothEnable() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                return adapter.isEnabled();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the exact-match region checks above, this check and the carrier checks that follow
     * test for null first and match ignoring case.
     */
    public static boolean isSKModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && (salesCode.equalsIgnoreCase("SKC") || salesCode.equalsIgnoreCase("SKO"))) {
            Log.d(TAG, "isSKTModel :: true");
            return true;
        }
        Log.d(TAG, "isSKTModel :: false");
        return false;
    }

    public static boolean isKTModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && (salesCode.equalsIgnoreCase("KTC") || salesCode.equalsIgnoreCase("KTO"))) {
            Log.d(TAG, "isKTTModel :: true");
            return true;
        }
        Log.d(TAG, "isKTTModel :: false");
        return false;
    }

    /**
     * Each check it calls does its own current-device lookup and preference read, so this can
     * perform up to five reads; it stops at the first match.
     */
    public static boolean isUSAModel(Context context) {
        if (isVZWModel(context) || isATTModel(context) || isTMOModel(context) || isSPRModel(context) || isCANModel(context)) {
            return true;
        }
        return false;
    }

    public static boolean isVZWModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && salesCode.equalsIgnoreCase("VZW")) {
            return true;
        }
        return false;
    }

    public static boolean isATTModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && salesCode.equalsIgnoreCase("ATT")) {
            return true;
        }
        return false;
    }

    public static boolean isTMOModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && salesCode.equalsIgnoreCase("TMB")) {
            return true;
        }
        return false;
    }

    public static boolean isSPRModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && salesCode.equalsIgnoreCase("SPR")) {
            return true;
        }
        return false;
    }

    public static boolean isCANModel(Context context) {
        String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && salesCode.equalsIgnoreCase("XAC")) {
            return true;
        }
        return false;
    }

    /**
     * KDI is also one of the codes isJapanModel accepts, so any device that is true here is true
     * there too.
     */
    public static boolean isKDIModel(Context context) {
         String salesCode;
        salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                                        getCurrentDeviceID(context), "bnr_deviceinfo","SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ((salesCode != null) && salesCode.equalsIgnoreCase("KDI")) {
            return  true;
        }
        return false;
     }

    /**
     * Uses the phone's own sales code from Utilities.getSalesCode rather than the wearable's code,
     * calling it again for each comparison until one matches. True for any of the listed codes.
     */
    public static boolean isHideHelp() {
        boolean ishide = false;
        Log.d(TAG, "Phone Sales code = " + Utilities.getSalesCode());
        if ("ATT".equals(Utilities.getSalesCode())
                || "TMB".equals(Utilities.getSalesCode())
                || "SPR".equals(Utilities.getSalesCode())
                || "TLS".equals(Utilities.getSalesCode())
                || "RWC".equals(Utilities.getSalesCode())
                || "ESK".equals(Utilities.getSalesCode())
                || "BWA".equals(Utilities.getSalesCode())
                || "KDO".equals(Utilities.getSalesCode())
                || "FMC".equals(Utilities.getSalesCode())
                || "GLW".equals(Utilities.getSalesCode())
                || "VMC".equals(Utilities.getSalesCode())
                || "SPC".equals(Utilities.getSalesCode())
                || "CHR".equals(Utilities.getSalesCode())
                || "MCT".equals(Utilities.getSalesCode())
                || "SOL".equals(Utilities.getSalesCode())
                || "PMB".equals(Utilities.getSalesCode())
                || "MTA".equals(Utilities.getSalesCode())
                || "VTR".equals(Utilities.getSalesCode())
                || "PCM".equals(Utilities.getSalesCode())
                || "MTS".equals(Utilities.getSalesCode())
                || "VZW".equals(Utilities.getSalesCode())
                || "XAC".equals(Utilities.getSalesCode())
                || "BMC".equals(Utilities.getSalesCode())
                || "VMU".equals(Utilities.getSalesCode())
                || "BST".equals(Utilities.getSalesCode())
                || "XAS".equals(Utilities.getSalesCode())
                ) {
            ishide = true;
            Log.d(TAG, "Help menu hide");
        }
        return ishide;
    }

    /**
     * Returns the isConnected value of the first registry row for the address. A null context
     * falls back to the application context, and -1 means there is no row or no context.
     */
    public static int getConnectedByDeviceID(Context context, String deviceID) {
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        if (context == null) {
            context = HostManagerApplication.getAppContext();
        }
        if (context != null) {
            ArrayList<DeviceRegistryData> deviceRegistryDatas = (ArrayList) registryDbManagerWithProvider
                    .queryDevicebyDeviceIdRegistryData(deviceID, context);
            if (deviceRegistryDatas != null && deviceRegistryDatas.size() > 0) {
                return deviceRegistryDatas.get(0).isConnected;
            }
        }
        Log.d(TAG, "getConnectedByDeviceID() can't get connected value from uhmDB, returns -1");
        return -1;
    }

    /**
     * Asks the host manager first. When the instance is null, the call throws, or the answer is
     * -1, getConnectedTypeFromDB decides instead, using the application context.
     */
    public static int getConnectedType(String deviceID) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        int connectType = -1;
        if (hostManagerInterface != null) {
            try {
                connectType = hostManagerInterface.getConnectedType(deviceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getConnectedType connectType: " + connectType + " hostManagerInterface: " + hostManagerInterface);
        if (connectType == -1) {
            connectType = getConnectedTypeFromDB(HostManagerApplication.getAppContext(), deviceID);
        }
        return connectType;
    }

    /**
     * True at API level 19 and below; isVersionLowerThan_KK_OS below uses 18 and below.
     */
    public static boolean isVersionLowerThan_L_OS() {
        if (VERSION.SDK_INT <= 19) {
            Log.v(TAG, "current version is lower than L");
            return true;
        }
        return false;
    }

    public static boolean isVersionLowerThan_KK_OS() {
        if (VERSION.SDK_INT <= 18) {
            Log.v(TAG, "isVersionLowerThan_KK_OS current version is lower than KK OS");
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless there is an activity and a non-empty deviceID. The intent names only a
     * target package and the isFromPlugin extra. The calling activity is finished even when no
     * matching activity is found.
     */
    public static void startTUHMWelcomeActivity(Activity activity, String deviceID){
        boolean isActivity = activity != null;
        boolean isDeviceID = !TextUtils.isEmpty(deviceID);

        Log.d(TAG, "startTUHMWelcomeActivity() is activity valid ? " + isActivity + " deviceId is valid ? " + isDeviceID);
        if(isActivity && isDeviceID){
            // An isConnected value of 0 in the registry makes this delete the device's registry
            // row before the launch.
            if (HostManagerUtils.getConnectedByDeviceID(activity, deviceID) == 0) {
                HostManagerInterface.getInstance().logging(TAG, "startTUHMWelcomeActivity() unpaired case, remove device data from uhmDB");
                RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
                dbManager.deleteDeviceRegistryDataDeviceID(deviceID, activity);
            }

            Intent intent = new Intent();
            intent.putExtra("isFromPlugin", true);
            intent.setPackage(HostManagerApplication.getTuhmPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "can not find activity, intent[" + intent + "]");
            }
            activity.finish();
        }
    }

    /**
     * Tries three sources in order until one is non-empty. First the platform version in the live
     * DeviceInfo; then, when DeviceInfo is null, the gearOSVersion key in the local
     * bnr_wearableinfoforsamsungapps preferences, which is not keyed by device id; last,
     * CommonUtils.getGearOSVersion. An exception in the first two steps is logged, and the last
     * source still runs.
     */
    public static String getGearOSVersion(String deviceID) {
        String osVersion = "";
        Log.d(TAG, "getGearOSVersion()");
        try {
            HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
            if (mHostManagerInterface != null) {
                DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceID);
                if (deviceInfo != null) {
                    osVersion = deviceInfo.getDevicePlatformVersion();
                    Log.d(TAG, "Gear OS version for device ( " + deviceID + " ) is " + osVersion);
                } else {
                    Log.d(TAG, "DeviceInfo for device ( " + deviceID + " ) is null.");

                    SharedPreferences preferences = HostManagerApplication.getAppContext().getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
                    osVersion = preferences.getString("gearOSVersion", "");
                    Log.d(TAG, "Gear OS version for device ( " + deviceID + " ) is " + osVersion);
                }
            } else {
                Log.d(TAG, "HostManagerInterface instance is null.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = CommonUtils.getGearOSVersion(deviceID);
            Log.d(TAG, "Gear OS version for device ( " + deviceID + " ) is " + osVersion);
        }

        return osVersion;
    }

    /**
     * Uses the same first two sources as the overload above, reading the preference file through
     * the given context. It has no third fallback and no exception handling, so it can return an
     * empty string.
     */
    public static String getGearOSVersion(Context context, String deviceID) {
        Log.d(TAG, "getGearOSVersion()");
        String osVersion = "";
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceID);
            if (deviceInfo != null) {
                osVersion = deviceInfo.getDevicePlatformVersion();
                Log.d(TAG, "Gear OS version for device ( " + deviceID + " ) is " + osVersion);
            } else {
                Log.d(TAG, "DeviceInfo for device ( " + deviceID + " ) is null.");

                SharedPreferences preferences = context.getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
                osVersion = preferences.getString("gearOSVersion", "");
                Log.d(TAG, "Gear OS version for device ( " + deviceID + " ) is " + osVersion);
            }
        } else {
            Log.d(TAG, "HostManagerInterface instance is null.");
        }
        return osVersion;
    }

    /**
     * Joins the phone model and the wearable model as phone_wearable, e.g. SM-G1 and SM-R2 give
     * SM-G1_SM-R2. The wearable model comes from the MODELNAME preference, and the live platform
     * only matters when the model is SM-V700 on a tizen platform, which becomes SM-V700T. With no
     * wearable model the phone model alone is returned; an empty phone model gives an empty
     * string.
     */
    public static String getGearFakeModel(String deviceID) {
        String gearPlatform = "";
        Log.d(TAG, "getGearFakeModel()");
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String gearModel = null;
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceID);

            if (deviceInfo != null) {
                gearPlatform = deviceInfo.getDevicePlatform();

                Log.d(TAG, "Gear platform: " + gearPlatform);
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }

            gearModel = mHostManagerInterface.getPreferenceWithFilename(deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
            Log.d(TAG, "gearDevice: " + gearModel);
            Log.d(TAG, "Gear model name: " + gearModel);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
            Log.d(TAG + "_get modelName log", "mHostManagerInterface is null. ");
        }
        String modelName = SharedCommonUtils.getModelName();
        String glsModeFake="";
        Log.d(TAG, "Host model name: " + modelName);
        if (!modelName.isEmpty()) {
            if ("SM-V700".equals(gearModel) && "tizen".equalsIgnoreCase(gearPlatform)) {
                glsModeFake = modelName + "_" + "SM-V700T";
            } else if (gearModel != null && !gearModel.isEmpty()) {
                glsModeFake = modelName + "_" + gearModel;
            } else {
                Log.d(TAG + "_get modelName log", "gearModel is null. ");
                Log.d(TAG, "gearModel is null or empty");
                glsModeFake= modelName;
            }
        } else {
            Log.d(TAG + "_get modelName log", "gearModel(StubCommon.getModelName()) is null. ");
        }

        Log.d(TAG, "getGearFakeModel(), Fake model name : " + glsModeFake);
        return glsModeFake;
    }

    /**
     * Returns the MODELNAME value stored for the device, or null when the host manager instance is
     * null. The DeviceInfo fetch only feeds the log.
     */
    public static String getGearModelName(String deviceID) {
        Log.d(TAG, "getGearModelName()");
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String gearModel = null;
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceID);
            if (deviceInfo != null) {
                String gearPlatform = deviceInfo.getDevicePlatform();
                Log.d(TAG, "Gear platform: " + gearPlatform);
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }

            gearModel = mHostManagerInterface.getPreferenceWithFilename(deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
            Log.d(TAG, "Gear model name: " + gearModel);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }

        return gearModel;
    }

    /**
     * Behaves like the one-argument overload; context appears only in the log.
     */
    public static String getGearModelName(Context context, String deviceID) {
        Log.d(TAG, "getGearModelName()");
        Log.d(TAG, "getGearModelName mContext:" + context);
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String gearModel = null;
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceID);
            if (deviceInfo != null) {
                String gearPlatform = deviceInfo.getDevicePlatform();
                Log.d(TAG, "Gear platform: " + gearPlatform);
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }
            gearModel = mHostManagerInterface.getPreferenceWithFilename(deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
            Log.d(TAG, "Gear model name: " + gearModel);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }

        return gearModel;
    }

    /**
     * Reads the sales code from live DeviceInfo. The result is an empty string when the host
     * manager or DeviceInfo is null or the call throws; context is not used.
     */
    public static String getGearCSC(Context context, String deviceID) {
        String salesCode = "";
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface != null) {
            try {
                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
                if (deviceInfo != null) {
                    salesCode = deviceInfo.getSalesCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }
        return salesCode;
    }

    /**
     * Walks the bonded devices. For each one whose address equals currentDevice exactly, including
     * case, it sets the alias through BluetoothDeviceFactory and broadcasts a remote-name-changed
     * intent carrying the device and the new name. Nothing happens without an adapter or a bonded
     * set, and an exception ends the loop after being printed.
     */
    public static void setBluetoothAlias(String nickName, String currentDevice, Context context) {
        String btAddress;
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null)
                return;
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            if (pairedDevices == null) {
                Log.i(TAG, "pairedDevices is null");
                return;
            }
            for (BluetoothDevice pairedDevice : pairedDevices) {
                btAddress = pairedDevice.getAddress();
                if (btAddress != null && btAddress.equals(currentDevice)) {
                    BluetoothDeviceFactory.get().setAlias(pairedDevice, nickName);
                    Intent intent = new Intent("com.android.settings.REMOTE_NAME_CHANGED");
                    intent.putExtra("android.bluetooth.device.extra.DEVICE", pairedDevice);
                    intent.putExtra("android.bluetooth.device.extra.NAME", nickName);
                    BroadcastHelper.sendBroadcast(context, intent);
                    Log.i(TAG, "setBluetoothAliase sendBroadcast com.android.settings.REMOTE_NAME_CHANGED");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches with the without_connect extra set to true.
     */
    public static void startSetupwizardWithAddress(Context mContext, String deviceID) {
        startSetupwizardWithAddress(mContext, deviceID, true);
    }

    /**
     * A null context falls back to the application context. The host manager is asked to resume
     * the device's connection before the launch activity starts, and any exception from these
     * steps is printed and swallowed.
     */
    public static void startSetupwizardWithAddress(Context mContext, String deviceID, boolean show) {
        try {
            if (mContext == null)
                mContext = HostManagerApplication.getAppContext();
            Intent launchintent = new Intent(mContext, HMLaunchActivity.class);
            launchintent.putExtra("classname", mContext.getPackageName() + ".activity.HMLaunchActivity");
            launchintent.putExtra("MODEL_NAME", SharedCommonUtils.getBTName(deviceID));
            launchintent.putExtra("deviceid", deviceID);
            launchintent.putExtra("without_connect", show);
            HostManagerInterface.getInstance().resumeConnect(deviceID);
            launchintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(launchintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Value of the reflected mobileKeyboardCovered field that counts as covered.
     */
    private static final int MOBILE_KEYBOARD_COVERED_YES = 1;

    /**
     * Reads an int field named mobileKeyboardCovered from the Configuration object by reflection.
     * When the class declares no such field, or access is denied, the result is false; only the
     * exact value 1 counts as covered.
     */
    public static boolean isMobileKeyBoardCovered(Context context) {
        boolean isCovered = false;
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            Class clazz = config.getClass();
            try {
                Field field = clazz.getDeclaredField("mobileKeyboardCovered");
                int result = field.getInt(config);
                Log.d(TAG, "isMobileKeyBoardCovered() value:" + result);
                if (result == MOBILE_KEYBOARD_COVERED_YES) {
                    isCovered = true;
                }
            } catch (NoSuchFieldException e) {
                Log.d(TAG, "isMobileKeyBoardCovered() NoSuchFieldException");
            } catch (IllegalAccessException e) {
                Log.d(TAG, "isMobileKeyBoardCovered() IllegalAccessException");
            }
        }
        Log.d(TAG, "isMobileKeyBoardCovered() return :" + isCovered);
        return isCovered;
    }

    /**
     * Null when the host manager call throws, which includes getInstance returning null.
     */
    public static String getDeviceType(String deviceID) {
        String deviceType = null;
        try {
            deviceType = HostManagerInterface.getInstance().getDeviceType(deviceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceType;
    }

    /**
     * Builds files/<address>/hmBackup/<device type>/ with a trailing separator, e.g.
     * .../files/AB:CD/hmBackup/T/ for type T. A null device type appears as the text null, and a
     * null context gives null.
     */
    public static String getInternalPathForDeviceTypeBackupSubFolder(Context context, String deviceID) {
        String filePath = null;
        if (context != null) {
            filePath = HostManagerUtils.getInternalFilePath(context)
                    + File.separator + "hmBackup/"
                    + getDeviceType(deviceID) + File.separator;
        }
        Log.i(TAG, "getInternalPathForDeviceTypeSubFolde "  + filePath);
        return filePath;
    }

    /**
     * The files directory, a separator, then the address without a trailing separator; with no
     * current device this is the files directory plus a trailing separator.
     */
    public static String getInternalFilePath(Context context) {
        return context.getFilesDir().getPath() + File.separator + getAddressPath(context, false);
    }

    /**
     * These four region lists serve isSvoiceSamsungEngine. Each compares a code the caller
     * supplies, exactly, and a null code gives false.
     */
    public static boolean isKoreaRegionGearSVoiceSamsung(String salesCode) {
        Log.d(TAG, "Sales code = " + salesCode);
        return "K01".equals(salesCode)
                || "KOO".equals(salesCode)
                || "SKC".equals(salesCode)
                || "SKO".equals(salesCode)
                || "KTC".equals(salesCode)
                || "LUC".equals(salesCode);
    }

    public static boolean isChinaRegionGearSVoiceSamsung(String salesCode) {
        Log.d(TAG, "Sales code = " + salesCode);
        return "CHC".equals(salesCode)
                || "BRI".equals(salesCode)
                || "TGY".equals(salesCode)
                || "CTC".equals(salesCode);
    }

    public static boolean isJapanRegionGearSVoiceSamsung(String salesCode) {
        Log.d(TAG, "Sales code = " + salesCode);
        return "XJP".equals(salesCode)
                || "DCM".equals(salesCode)
                || "KDI".equals(salesCode)
                || "SBM".equals(salesCode);
    }

    public static boolean isUSARegionGearSVoiceSamsung(String salesCode) {
        Log.d(TAG, "Sales code = " + salesCode);
        return "SPR".equals(salesCode)
                || "ATT".equals(salesCode)
                || "TMB".equals(salesCode)
                || "VZW".equals(salesCode)
                || "XAR".equals(salesCode)
                || "XAC".equals(salesCode);
    }

    /**
     * Requires the phone to pass isSamsungDevice, then accepts a sales code found in any of the
     * four region lists.
     */
    public static boolean isSvoiceSamsungEngine(String  salesCode) {

        if (!SharedCommonUtils.isSamsungDevice())
            return false;

        return isKoreaRegionGearSVoiceSamsung(salesCode)
                || isChinaRegionGearSVoiceSamsung(salesCode)
                || isJapanRegionGearSVoiceSamsung(salesCode)
                || isUSARegionGearSVoiceSamsung(salesCode);
    }

    /**
     * Looks up the store package named in the code and compares its versionCode with
     * minimumRequiredVersion inclusively, so 500 against a minimum of 500 is true. A null context,
     * a failing device check, a missing package manager, or the package not being installed all
     * give false.
     */
    public static boolean isAvailableSamsungAppsVersion(Context context, int minimumRequiredVersion) {
        if (context == null) {
            Log.e(TAG, "isAvailableSamsungAppsVersion, context is null");
            return false;
        }

        if (!SharedCommonUtils.isSamsungDevice()) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA);
                int versionCode = packageInfo.versionCode;
                Log.d(TAG, "isAvailableSamsungAppsVersion, versionCode [" + versionCode + "]");
                return versionCode >= minimumRequiredVersion;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static List<AccountItem> getAccountList(Context context) {
        return SAContactB2Utils.getAccountList(context);
    }

    /**
     * Scans UTF-16 chars and returns true at the first one that is a high surrogate (0xD800 to
     * 0xDBFF) or that equals one of the fixed BMP code points listed below. The surrogate test
     * makes any character outside the Basic Multilingual Plane count. A null or empty sequence
     * gives false.
     */
    public static boolean hasEmoji(CharSequence source) {
        if (source == null)
            return false;

        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF)
                return true;

            if ((codePoint == 0x2600) || (codePoint == 0x2601) || (codePoint == 0x2614) ||
                    (codePoint == 0x2615) || (codePoint == 0x2665) || (codePoint == 0x2666) ||
                    (codePoint == 0x26A0) || (codePoint == 0x26A1) || (codePoint == 0x26AA) ||
                    (codePoint == 0x26AB) || (codePoint == 0x26BD) || (codePoint == 0x26BE)) {
                return true;
            }
            // These switch blocks and the if chains are plain membership tests; adding a code
            // point to any of them has the same effect.
            switch (codePoint) {
                case 0x2194: case 0x2195: case 0x2196:
                case 0x2197: case 0x2198: case 0x2199: case 0x219A: {
                    return true;
                }
            }
            switch (codePoint) {
                case 0x23e9: case 0x23ea: case 0x23eb: case 0x23ec: {
                    return true;
                }
            }

            if (codePoint == 0x2049 ||
                    codePoint == 0x2139 ||
                    codePoint == 0x21AA ||
                    codePoint == 0x231B ||
                    codePoint == 0x23F0 ||
                    codePoint == 0x23F3 ||
                    codePoint == 0x24C2 ||
                    codePoint == 0x25AB ||
                    codePoint == 0x25B6 ||
                    codePoint == 0x25C0 ||
                    codePoint == 0x2611 ||
                    codePoint == 0x261D ||
                    codePoint == 0x263A ||
                    codePoint == 0x2648 ||
                    codePoint == 0x2649 ||
                    codePoint == 0x264A ||
                    codePoint == 0x264B ||
                    codePoint == 0x264C ||
                    codePoint == 0x264D ||
                    codePoint == 0x264E ||
                    codePoint == 0x264F ||
                    codePoint == 0x2650 ||
                    codePoint == 0x2651 ||
                    codePoint == 0x2652 ||
                    codePoint == 0x2653 ||
                    codePoint == 0x2660 ||
                    codePoint == 0x2663 ||
                    codePoint == 0x2668 ||
                    codePoint == 0x267B ||
                    codePoint == 0x267F ||
                    codePoint == 0x26C4 ||
                    codePoint == 0x26C5 ||
                    codePoint == 0x26CE ||
                    codePoint == 0x26D4 ||
                    codePoint == 0x26F3 ||
                    codePoint == 0x26F5 ||
                    codePoint == 0x26FA ||
                    codePoint == 0x26FD ||
                    codePoint == 0x2702 ||
                    codePoint == 0x2705 ||
                    codePoint == 0x2708 ||
                    codePoint == 0x270A ||
                    codePoint == 0x270B ||
                    codePoint == 0x270C ||
                    codePoint == 0x2712 ||
                    codePoint == 0x2714 ||
                    codePoint == 0x2716 ||
                    codePoint == 0x2728 ||
                    codePoint == 0x2733 ||
                    codePoint == 0x2734 ||
                    codePoint == 0x2744 ||
                    codePoint == 0x2747 ||
                    codePoint == 0x274C ||
                    codePoint == 0x274E ||
                    codePoint == 0x2753 ||
                    codePoint == 0x2754 ||
                    codePoint == 0x2755 ||
                    codePoint == 0x2757 ||
                    codePoint == 0x2764 ||
                    codePoint == 0x2795 ||
                    codePoint == 0x2796 ||
                    codePoint == 0x2797 ||
                    codePoint == 0x27B0 ||
                    codePoint == 0x27BF ||
                    codePoint == 0x2934 ||
                    codePoint == 0x2935 ||
                    codePoint == 0x2B05 ||
                    codePoint == 0x2B06 ||
                    codePoint == 0x2B07 ||
                    codePoint == 0x2B1B ||
                    codePoint == 0x2B1C ||
                    codePoint == 0x2B50 ||
                    codePoint == 0x2B55 ||
                    codePoint == 0x3030 ||
                    codePoint == 0x303D ||
                    codePoint == 0x3297 ||
                    codePoint == 0x3299) {
                return true;
            }
            switch (codePoint) {
                case 0x25fb: case 0x25fc: case 0x25fd: case 0x25fe: {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates: at density
     * 2.75, 24 dp gives 66 and 156 dp gives 429.
     */
    public static int convertDpToPx(Context context, int dp) {
        int PxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        Log.d(TAG,"convertDpToPx() dp:"+dp+" px:"+PxValue);
        return PxValue;
    }

    /**
     * Looks the feature key up in the live DeviceInfo feature map. A missing device, map or key
     * becomes an empty string, so callers never get null.
     */
    public static String getSupportFeatureWearable(String deviceID, String feature) {
        Log.i(TAG, "ST::StatusUtils::isSupportFeatureWearable()::deviceID=[" + deviceID + "] feature=[" + feature + "]");
        String value = null;
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);

        if (deviceInfo != null) {
            HashMap<String, String> feurureList = deviceInfo.getDeviceFeature();
            if (feurureList != null) {
                value = feurureList.get(feature);
            }
        } else {
            Log.e(TAG, "ST::StatusUtils::isSupportFeatureWearable::deviceInfo is null");
        }
        Log.d(TAG, "ST::StatusUtils::isSupportFeatureWearable::feature=[" + feature + "] value=[" + value + "]");
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * True when the FOTAPROVIDER_FOTA_BADGECOUNT value stored for the current device parses to a
     * positive int. An empty or null value gives false, while a non-numeric one makes parseInt
     * throw NumberFormatException.
     */
    public static boolean isAvailableFOTA(Context context) {
        String badgeCount = HostManagerInterface.getInstance().getPreferenceWithFilename(getCurrentDeviceID(context),
                "FOTAPROVIDER_PREFERENCE", "FOTAPROVIDER_FOTA_BADGECOUNT");
        Log.d(TAG,"getFOTABadgeCount  badgeCount = " + badgeCount);
        return !TextUtils.isEmpty(badgeCount) && Integer.parseInt(badgeCount) > 0;
    }

    /**
     * Makes a bounds-only pass, then decodes at a fixed inSampleSize of 4 whatever size is
     * requested, so a 4000x3000 file comes out at about 1000x750. Returns null when the file can't
     * be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = 4;
        Log.d(TAG, "inSampleSize" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Stores the boolean in the bnr_hm_shared_preference file that the host manager keeps for the
     * given device.
     */
    public static void setPref(String deviceId, String key, boolean value) {
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, "bnr_hm_shared_preference", key, value);
    }

    /**
     * True only when getConnectedType returns 1 for the current device, the value
     * getConnectedTypeFromDB gives for the BT registry type.
     */
    public static boolean isBTConnected(Context context) {
        boolean isBTConnected = (getConnectedType(HostManagerUtils.getCurrentDeviceID(context)) == 1);
        Log.d(TAG, "isBTConnected : " + isBTConnected);
        return isBTConnected;
    }

    /**
     * Chooses the log extra S3/ when the last_connnected_device_type setting equals one of the two
     * listed type strings. Any other value, including the empty default, gets S2/.
     */
    public static void sendGSIMlogNoValue(Context context, String LogId) {
        String getDeviceTypeWearable = Settings.System.getString(context, "last_connnected_device_type", "");
        if ("Gear C".equals(getDeviceTypeWearable) || "Gear S3".equals(getDeviceTypeWearable)) {
            new LoggerUtil.Builder(context, LogId).setExtra("S3/").buildAndSend();
        } else {
            new LoggerUtil.Builder(context, LogId).setExtra("S2/").buildAndSend();
        }
    }

    /**
     * Chooses the extra the same way as sendGSIMlogNoValue and attaches a numeric value to the
     * log.
     */
    public static void sendGSIMlogWithValue(Context context, String LogId, int value) {
        String getDeviceTypeWearable = Settings.System.getString(context, "last_connnected_device_type", "");
        if ("Gear C".equals(getDeviceTypeWearable) || "Gear S3".equals(getDeviceTypeWearable)) {
            new LoggerUtil.Builder(context, LogId).setValue(value).setExtra("S3/").buildAndSend();
        } else {
            new LoggerUtil.Builder(context, LogId).setValue(value).setExtra("S2/").buildAndSend();
        }
    }

    /**
     * Reads the from_info_tab boolean extra with a default of false; a null activity gives false.
     * isOpenedFromReset reads from_reset the same way.
     */
    public static boolean isOpenedFromInfoTab(Activity activity) {
        if (activity != null) {
            return activity.getIntent().getBooleanExtra("from_info_tab", false);
        }
        return false;
    }

    public static boolean isOpenedFromReset(Activity activity) {

        if (activity != null) {
            return activity.getIntent().getBooleanExtra("from_reset", false);
        }
        return false;
    }

    /**
     * From API level 23 the write goes through the host manager Settings provider; below that it
     * goes to the platform system settings table through the content resolver.
     */
    public static void putDBInt(Context context, String key, int value) {

        if (VERSION.SDK_INT >= 23) {
            Settings.System.putInt(context, key, value);
        } else {
            android.provider.Settings.System.putInt(context.getContentResolver(), key, value);
        }
    }

    /**
     * Writes the value twice: into the named host manager preference file for the current device,
     * then into system settings by the same API-level rule as putDBInt.
     */
    public static void putDBString(Context context, String prefName, String key, String value) {

        HostManagerInterface.getInstance().setPreferenceWithFilename(getCurrentDeviceID(context), prefName, key, value);
        if (VERSION.SDK_INT >= 23) {
            Settings.System.putString(context, key, value);
        } else {
            android.provider.Settings.System.putString(context.getContentResolver(), key, value);
        }
    }

    /**
     * Below API level 23 the platform lookup takes no default, so defValue is not used there and a
     * missing key returns null.
     */
    public static String getDBString(Context context, String key, String defValue) {

        if (VERSION.SDK_INT >= 23) {
            return Settings.System.getString(context, key, defValue);
        }
        return android.provider.Settings.System.getString(context.getContentResolver(), key);
    }

    /**
     * Both paths return defValue when the key is missing.
     */
    public static int getDBInt(Context context, String key, int defValue) {

        if (VERSION.SDK_INT >= 23) {
            return Settings.System.getInt(context, key, defValue);
        }
        return android.provider.Settings.System.getInt(context.getContentResolver(), key, defValue);
    }

    /**
     * True for existing files and directories alike; a null path throws from the File constructor.
     */
    public static boolean isExistedFile(String filePath) {
        boolean result = false;

        File file = new File(filePath);
        if (file.exists()) {
            result = true;
        }
        Log.d(TAG, "isExistedFile() - filePath : " + filePath + ", result : " + result);
        return result;
    }

    /**
     * Sets the logo to 24 dp high and picks its width from the model name. Active gives 182 dp,
     * and the S4 group 126 dp. Otherwise S3 or S2 gives 140 dp and Sport or Pop 172 dp when the
     * MCC is 440, else 120 and 148 dp. Any other or empty name keeps the 156 dp default. The logo
     * must already have layout params.
     */
    public static void setLayoutWidthForSpinnerLogo(Context context, String modelName, ImageView logo) {
        Log.d(TAG, "setLayoutWidthForSpinnerLogo");
        if (logo == null || context == null) {
            return;
        }
        boolean isKoreanMCC = "440".equals(SharedCommonUtils.getMCC(context));
        LayoutParams layoutParams;
        layoutParams = logo.getLayoutParams();
        layoutParams.width = HostManagerUtils.convertDpToPx(context, 156);
        layoutParams.height = HostManagerUtils.convertDpToPx(context, 24);

        if (!TextUtils.isEmpty(modelName)) {

            if (modelName.contains("Active")) {
                layoutParams.width = HostManagerUtils.convertDpToPx(context, 182);
            } else if (modelName.contains("S4")||modelName.contains("Galaxy Watch")) {
                // Both MCC branches set 126 dp, so the MCC has no effect for this group.
                if (isKoreanMCC) {
                    layoutParams.width = HostManagerUtils.convertDpToPx(context, 126);

                } else {
                    layoutParams.width = HostManagerUtils.convertDpToPx(context, 126);
                }
            } else {
                if (isKoreanMCC) {
                    if (modelName.contains("S3") || modelName.contains("S2")) {
                        layoutParams.width = HostManagerUtils.convertDpToPx(context, 140);
                    } else if (modelName.contains("Sport") || modelName.contains("Pop")) {
                        layoutParams.width = HostManagerUtils.convertDpToPx(context, 172);
                    }
                } else {
                    if (modelName.contains("S3") || modelName.contains("S2")) {
                        layoutParams.width = HostManagerUtils.convertDpToPx(context, 120);
                    } else if (modelName.contains("Sport") || modelName.contains("Pop")) {
                        layoutParams.width = HostManagerUtils.convertDpToPx(context, 148);
                    }
                }
            }
        }

        logo.setLayoutParams(layoutParams);
        logo.requestLayout();
    }

    /**
     * Returns a drawable id and sets the logo's content description to match. The name is tested
     * in order: Active2 or any case of pulse, Active, the S4 group, S3, S2, then Sport or Pop. The
     * first match wins, so a name containing both Active2 and an S4-group name gets the Active2
     * logo. S3, S2 and sport have Japanese variants chosen by isJapanModel, unmatched names get
     * the generic logo, and logo and context must be non-null.
     */
    public static int getImageForSpinnerLogo(Context context, String modelName, ImageView logo) {
        if (!TextUtils.isEmpty(modelName)) {

            if (modelName.contains("Active2")||modelName.toLowerCase().contains("pulse")) {
                Log.d(TAG, "getImageForSpinnerLogo() Active image");
                logo.setContentDescription(context.getString(R.string.galaxy_watch_active2));
                return R.drawable.gm_ab_logo_watch_active2;
            } else if (modelName.contains("Active")||modelName.toLowerCase().contains("pulse")) {
                Log.d(TAG, "getImageForSpinnerLogo() Active image");
                logo.setContentDescription(context.getString(R.string.galaxy_watch_active));
                return R.drawable.gm_ab_logo_watch_active;
            } else if (modelName.contains("S4")||modelName.contains("Galaxy Watch")) {
                Log.d(TAG, "getImageForSpinnerLogo() S4 image");
                logo.setContentDescription(context.getString(R.string.galaxy_watch));
                return R.drawable.gm_ab_logo_watch;
            } else if (modelName.contains("S3")) {
                Log.d(TAG, "getImageForSpinnerLogo() S3 image");
                logo.setContentDescription(context.getString(R.string.samsung_gear_S3));
                if (isJapanModel(context)) {
                    return R.drawable.gm_ab_logo_s3_jp;
                } else {
                    return R.drawable.gm_ab_logo_s3;
                }
            } else if (modelName.contains("S2")) {
                Log.d(TAG, "getImageForSpinnerLogo() S2 image");
                logo.setContentDescription(context.getString(R.string.samsung_gear_S2));
                if (isJapanModel(context)) {
                    return R.drawable.gm_ab_logo_s2_jp;
                } else {
                    return R.drawable.gm_ab_logo_s2;
                }        
            } else if (modelName.contains("Sport") || modelName.contains("Pop")) {
                Log.d(TAG, "getImageForSpinnerLogo() sport image");
                logo.setContentDescription(context.getString(R.string.samsung_gear_sport));
                if (isJapanModel(context)) {
                    return R.drawable.gm_ab_logo_sport_jp;
                } else {
                    return R.drawable.gm_ab_logo_sport;
                }
            }
        } 
            Log.d(TAG, "getImageForSpinnerLogo() the others...unexpected situation");
            logo.setContentDescription(context.getString(R.string.gearmanager_app_name));
            return R.drawable.gm_ab_logo_wearable;
        
    }

    /**
     * Substring test, so any name containing Moden returns true, including the Lite forms that
     * isModenLite accepts.
     */
    public static boolean isModen(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.contains("Moden") || deviceName.contains("Galaxy Fit");
    }

    /**
     * Accepts three spellings of the Lite name or the listed alternate name; null gives false.
     */
    public static boolean isModenLite(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.contains("Moden Lite") || deviceName.contains("Moden-Lite") || deviceName.contains("ModenLite") || deviceName.contains("Galaxy Fit Mini");
    }

    /**
     * Prefers the ro.csc.countryiso_code property when it is exactly two chars long. Otherwise, or
     * if reading it throws, it uses the country of the first configured locale (the only locale
     * before API 24), and US only when there is no locale. The locale country can itself be an
     * empty string.
     */
    public static String getCountryIso(Context mContext) {
        try {
            String countryISO = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.countryiso_code");
            Log.d(TAG, "getCountryISO :" + countryISO);
            if (countryISO != null && countryISO.length() == 2) {
                return countryISO;
            }
        } catch (Exception e) {
            // fall back to the configured locale
        }
        Locale locale;
        if (VERSION.SDK_INT >= 24) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }
        if (locale != null) {
            Log.d(TAG, "getCountryISO :" + locale.getCountry());
            return locale.getCountry();
        } else {
            return "US";
        }
    }

    /**
     * Compares the ANDROID_VERSION string stored for the current device with compVer. Both are
     * split on dots and compared part by part, numerically, from the left until one differs:
     * stored 3.9 against 4.0 gives LOWER. A missing stored version, or a non-numeric part, gives
     * NONE.
     */
    public static int compareGearOSVersion(Context context, String compVer) {
        String btAddress = HostManagerUtils.getCurrentDeviceID(context);
        String tizenVer = HostManagerInterface.getInstance().getPreferenceWithFilename(btAddress,
                "bnr_deviceinfo", "ANDROID_VERSION");

        String[] compList = compVer.split("\\.");
        if (tizenVer == null) {
            return NONE;
        }
        String[] tizenVerList = tizenVer.split("\\.");
        Log.d(TAG, "compareGearOSVersion() compVer : " + compVer + " or tizenVer : " + tizenVer);
        if (compList == null || tizenVerList == null){
            Log.d(TAG, "compareGearOSVersion() certain list is null, return false");
            return NONE;
        }
        boolean TizenListShorter;
        TizenListShorter = (tizenVerList.length < compList.length) ? true : false;
        int length_of_version;
        if (TizenListShorter == true){
            length_of_version = tizenVerList.length;
        } else {
            length_of_version = compList.length;
        }
        // Only the first min(length) parts are compared, so 4.0.1 against 4.0 compares just 4 and
        // 0.
        for (int i = 0; i < length_of_version; i++) {
            try {
                int compNum = Integer.parseInt(compList[i]);
                int TizenNum = Integer.parseInt(tizenVerList[i]);
                if (TizenNum > compNum){
                    return HIGHER;
                } else if (TizenNum < compNum){
                    return LOWER;
            }
            } catch (NumberFormatException e) {
                Log.d(TAG, "compareGearOSVersion() number format exception occured, it is unexpected situation, return false");
                e.printStackTrace();
                return NONE;
            }
        }
        // Reached only when every compared part matched. Equal lengths give SAME, and otherwise
        // the longer version counts as higher: 4.0.1 against 4.0 gives HIGHER, and 4 against 4.0
        // gives LOWER.
        if (tizenVerList.length == compList.length){
            Log.d(TAG, "compareGearOSVersion() the version is same");
            return SAME;
        } else if (TizenListShorter == true) {
            return LOWER;
        }
        return HIGHER;
    }

    /**
     * Counts the direct children of the folder chosen by getDir, files and subfolders alike, and
     * returns 0 when it is missing or is a plain file.
     */
    public static int getFileCountInFolder(Context context, String folderName) {
        File dir = getDir(context, folderName);
        if (!dir.exists()) {
            Log.d(TAG, "getFileCountInFolder:: Following folder does not exists: " + folderName);
            return 0;
        } else if (!dir.isDirectory()) {
            Log.d(TAG, "getFileCountInFolder:: Given name is not of a folder: " + folderName);
            return 0;
        } else {
            String[] children = dir.list();
            return children.length;
        }
    }

    /**
     * True for a missing folder as well as an empty one, since both counts are 0.
     */
    public static Boolean isFolderEmpty(Context context, String folderName) {
        int count = getFileCountInFolder(context, folderName);
        Boolean result;
        if (count == 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses the Files folder under the app's directory in external storage if it exists. Otherwise
     * it falls back to the folder under the files directory of
     * FileEncryptionUtils.getEncryptionContext, whether or not that folder exists.
     */
    private static File getDir(Context context, String folderName) {
        File sdir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/Files/" + folderName);
        if (!sdir.exists()) {
            sdir = new File(FileEncryptionUtils.getEncryptionContext(context).getFilesDir() + File.separator + folderName);
        }
        return sdir;
    }

    /**
     * Creates the chosen folder if needed and returns a File for fileName inside it without
     * creating the file; null when mkdirs fails. Because getDir picks the external path only when
     * it already exists, a missing folder is always created on the encryption-context side.
     */
    public static File getFileFromDevice(Context context, String folderName, String fileName) {
        File dir = getDir(context, folderName);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdirs();
            if (!mkdir) {
                return null;
            }
        }
        File file = new File(dir.getPath() + File.separator + fileName);
        return file;
    }

    /**
     * Unlike getDir, this path is files/<CommonUtils address path>folderName in the plain
     * context's files directory. Returns true when the folder exists or mkdirs succeeds.
     */
    public static boolean createFolderIfDoesNotExists(Context context, String folderName) {
        File dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + CommonUtils.getAddressPath(context, true) + folderName);
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * Builds the same folder path as createFolderIfDoesNotExists plus a separator and fileName,
     * without touching the file system.
     */
    public static String getFileFullPath(Context context, String folderName, String fileName) {
        String fullPath = context.getFilesDir().getAbsolutePath()
                + File.separator + CommonUtils.getAddressPath(context, true)
                + folderName + File.separator + fileName;
        return fullPath;
    }

    /**
     * Returns a value from 0 up to parameter minus 1, using a new Random each call; parameter must
     * be positive or nextInt throws IllegalArgumentException.
     */
    public static int getRandomNumber(int parameter) {
        Random rand = new Random();
        int random = rand.nextInt(parameter);
        Log.d(TAG, "getRandomNumber() result = " + random);

        return random;
    }

    /**
     * The generic putPref helpers write with apply, so the value is visible at once to readers of
     * the same file and reaches disk later.
     */
    public static void putPrefBoolean(Context context, String preferenceName, String key, boolean value) {
        Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The generic getters read missing keys as false, 0 or the given default.
     */
    public static boolean getPrefBoolean(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putPrefString(Context context, String preferenceName, String key, String value) {
        Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getPrefString(Context context, String preferenceName, String key, String defValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putPrefLong(Context context, String preferenceName, String key, long value) {
        Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getPrefLong(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putPrefInt(Context context, String preferenceName, String key, int value) {
        Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getPrefInt(Context context, String preferenceName, String key, int defValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static int getPrefInt(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Like getConnectivityStatus, except only wifi and mobile count; an active Bluetooth network
     * gives false here.
     */
    public static boolean isConnectNetwork(Context mContext) {
        boolean res = false;

        final ConnectivityManager connMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                res = true;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                res = true;
            }
        }
        return res;
    }

    /**
     * A null context makes this a no-op after logging.
     */
    public static void setBooleanPrefWithFilename(Context context, String fileName, String key, boolean bValue) {
        Log.d(TAG, "setBooleanPrefWithFilename prefFileName = " + fileName + ", key = " + key + " value=" + bValue + " context = " + context);
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, bValue);
        editor.apply();
    }

    /**
     * Returns false for a null context or a missing key.
     */
    public static boolean getBooleanPrefWithFilename(Context context, String fileName, String key) {
        if (context == null) {
            return false;
        }
        Boolean result = null;
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if(shared!=null) {
            result = shared.getBoolean(key, false);
        }
        Log.d(TAG,"getBooleanPrefWithFilename prefFileName = " + fileName + "key = " +key + "value = " + result);
        return result;
    }

    /**
     * Divides the real display height in pixels by dividedBy and truncates, so 2400 px divided by
     * 3.0 gives 800. A zero divisor or no default display gives 0.
     */
    public static int getAutoResizedHeight(Context context, double dividedBy) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            display.getRealMetrics(metrics);
            int displayHeight = metrics.heightPixels;
            if (dividedBy != 0) {
                return (int) ((displayHeight) / dividedBy);
            }
        }

        return 0;
    }

    /**
     * The state of the phone's app store: 0 when it is disabled (by the user or fully), 2 when it
     * is not installed, 1 when it can be opened.
     */
    public static int isDisabledSamsungApps(Context context) {
        // DEFAULT and ENABLED both map to 1. getApplicationEnabledSetting throws
        // IllegalArgumentException for a package that isn't installed, and that maps to 2.
        try {
            int value = context.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
            Log.d(TAG, "isDisabledSamsungApps :: value = " + value);
            if (value == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || value == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return 0;
            }
            return 1;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "isDisabledSamsungApps :: not installed");
            return 2;
        }
    }

    /**
     * Starts as true and turns false only for COMPONENT_ENABLED_STATE_DISABLED, so a
     * user-disabled, unknown or uninstalled package still reports true. enableApplication changes
     * state only when this returns false.
     */
    public static boolean isApplicationEnabled(Context context, String appName) {
        boolean result = true;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                int value = pm.getApplicationEnabledSetting(appName);
                Log.d(TAG, "isEnabled [" + appName + "] :: value = " + value);
                if (value == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    result = false;
                }
            } else {
                Log.e(TAG, "package manager is null");
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "isEnabled :: IllegalArgumentException");
        }
        return result;
    }

    /**
     * Reads the sales code from the current device's live DeviceInfo, not from the stored
     * bnr_deviceinfo preference the is...Model checks use. False when the host manager or
     * DeviceInfo is null, or the code isn't one of the eleven listed.
     */
    public static boolean isEUGearSalesCode(Context mContext) {

        if(HostManagerInterface.getInstance()!=null) {
            DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(getCurrentDeviceID(mContext));
            String mSalesCode = null;
            if (deviceInfo != null) {
                mSalesCode = deviceInfo.getSalesCode();
                Log.d(TAG, "isEUGearSalesCode()::mSalesCode=" + mSalesCode);
            } else {
                Log.e(TAG, "isEUGearSalesCode()::deviceInfo is null");
            }
            if ("BTU".equals(mSalesCode)
                    || "XEF".equals(mSalesCode)
                    || "DBT".equals(mSalesCode)
                    || "LUX".equals(mSalesCode)
                    || "PHE".equals(mSalesCode)
                    || "TPH".equals(mSalesCode)
                    || "ATO".equals(mSalesCode)
                    || "ITV".equals(mSalesCode)
                    || "AUT".equals(mSalesCode)
                    || "PHN".equals(mSalesCode)
                    || "NEE".equals(mSalesCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of three URL templates: the Korean one when isKoreaGearSalesCode holds, else the
     * EU one with {lang} filled in, else the global one with {lang} and a lowercased {region}.
     * Both fills use the default locale, so fr_FR puts fr in both places. The Korea check runs
     * first and wins if both lists ever matched.
     */
    public static String getCMCPrivacyPolicyUrl(Context context) {
        String url;

        if (isKoreaGearSalesCode(context)) {
            url = "https://privacy-kr.example/ko/pn";
        } else if (isEUGearSalesCode(context)) {
            url = "https://privacy-eu.example/{lang}/pn";
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            url = url.replace("{lang}", lang);
        } else {
            url = "https://legal.example/contents/legal/{region}/{lang}/globalpp.html";
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            String region = locale.getCountry();
            url = url.replace("{lang}", lang);
            url = url.replace("{region}", region.toLowerCase());
        }

        return url;
    }

    /**
     * The same live-DeviceInfo lookup as isEUGearSalesCode, for six listed codes.
     */
    public static boolean isKoreaGearSalesCode(Context mContext) {

        if(HostManagerInterface.getInstance()!=null) {
            DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(getCurrentDeviceID(mContext));
            String mSalesCode = null;
            if (deviceInfo != null) {
                mSalesCode = deviceInfo.getSalesCode();
                Log.d(TAG, "isKoreaGearSalesCode()::mSalesCode=" + mSalesCode);
            } else {
                Log.e(TAG, "isKoreaGearSalesCode()::deviceInfo is null");
            }
            if ("SKC".equals(mSalesCode)
                    || "SKO".equals(mSalesCode)
                    || "KTO".equals(mSalesCode)
                    || "LUC".equals(mSalesCode)
                    || "LUO".equals(mSalesCode)
                    || "KOO".equals(mSalesCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns one resource array into display strings by type: 0 sound modes, 2 notification
     * vibrations, 3 ringtone vibrations, 4 notification sounds, 7 the last-app choices. Any other
     * type, including 1, 5 and 6, returns an empty list.
     */
    public static ArrayList<String> getListItem(Context context, int type) {
        ArrayList<String> list = new ArrayList<>();
        int i = 0;
        if (type == 0) {
            while (i < SOUNDMODE_LIST.length) {
                list.add(context.getString(SOUNDMODE_LIST[i]));
                i++;
            }
        } else if (type == 7) {
            while (i < SHOW_LAST_APP.length) {
                // Index 2 is the plurals entry, formatted for quantity 1 with 1 as its format
                // argument.
                if (i == 2) {
                    list.add(context.getResources().getQuantityString(SHOW_LAST_APP[i], 1, 1));
                } else {
                    list.add(context.getString(SHOW_LAST_APP[i]));
                }
                i++;
            }
        } else if (type == 2) {
            while (i < NOTIFICATION_VIBRATION.length) {
                list.add(context.getString(NOTIFICATION_VIBRATION[i]));
                i++;
            }
        } else if (type == 3) {
            while (i < RINGTONE_VIBRATION.length) {
                list.add(context.getString(RINGTONE_VIBRATION[i]));
                i++;
            }
        } else if (type == 4) {
            if (isGearOPlugin(context)) {
                while (i < NOTIFICATION_SOUND_FOR_SOLIS.length) {
                    list.add(context.getString(NOTIFICATION_SOUND_FOR_SOLIS[i]));
                    i++;
                }
            } else {
                while (i < NOTIFICATION_SOUND_FOR_GALILEO.length) {
                    list.add(context.getString(NOTIFICATION_SOUND_FOR_GALILEO[i]));
                    i++;
                }
            }
        }
        return list;
    }

    /**
     * Returns a Calendar day constant for the default locale, such as 1 for SUNDAY or 2 for
     * MONDAY; subtracting 1 gives the matching index into DAYS.
     */
    public static int getStartDayOfWeek() {
        android.util.Log.d(TAG, "getStartDayOfWeek :" + Calendar.getInstance().getFirstDayOfWeek());
        return Calendar.getInstance().getFirstDayOfWeek();
    }


        /**
         * Live-DeviceInfo check for five listed codes that also sends the code through the host
         * manager's PMlogging. Its set differs from those of the stored-preference checks
         * isUSModel and isUSAModel.
         */
        public static boolean isUSAGearSalesCode(Context mContext) {
        if(HostManagerInterface.getInstance()!=null) {
            DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(getCurrentDeviceID(mContext));
            String mSalesCode = null;
            if (deviceInfo != null) {
                mSalesCode = deviceInfo.getSalesCode();
                Log.d(TAG, "isUSAGearSalesCode()::mSalesCode=" + mSalesCode);
            } else {
                Log.e(TAG, "isUSAGearSalesCode()::deviceInfo is null");
            }
            HostManagerInterface.getInstance().PMlogging(TAG, "Sales code = " + mSalesCode);
            if ("ATT".equals(mSalesCode)
                    || "TMB".equals(mSalesCode)
                    || "VZW".equals(mSalesCode)
                    || "XAR".equals(mSalesCode)
                    || "XAC".equals(mSalesCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a time pattern: HH:mm on a 24-hour device, otherwise the zero-padded hh:mm a, so
     * 9:05 PM reads 09:05 PM.
     */
    public static String getSystemDateFormat(Context mContext) {
        String DATE_FORMAT_24 = "HH:mm";
        String DATE_FORMAT_12 = "hh:mm a";
        return android.text.format.DateFormat.is24HourFormat(mContext) ?
                DATE_FORMAT_24 : DATE_FORMAT_12;
    }

    /**
     * Builds an SSLContext whose trust store holds only the AndroidCAStore certificates whose
     * alias starts with system:, so other aliases such as user-added ones are left out. The
     * certificates are copied into an empty key store of the default type, which initialises the
     * default trust manager factory. Any failure is printed and null is returned, so callers must
     * handle null.
     */
    public static SSLContext createSystemCertificates() {
        SSLContext sslContext = null;
        try {
            KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // Initialize the key store.
            caKeyStore.load(null, null);

            // AndroidCAStore must also be loaded with null arguments before its aliases can be
            // listed.
            KeyStore androidCAStore = KeyStore.getInstance("AndroidCAStore");
            androidCAStore.load(null, null);
            Enumeration<String> aliases = androidCAStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate cert = (X509Certificate) androidCAStore.getCertificate(alias);
                if (alias.startsWith("system:")) {
                    caKeyStore.setCertificateEntry(alias, cert);
                }
            }

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust manager factory takes its CA set from caKeyStore alone, so only the copied
            // entries are trusted.
            trustManagerFactory.init(caKeyStore);
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make init use the platform defaults for
            // those.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Two-letter uppercase country codes that isSupportGDPR compares ignoring case; the list is
     * built once at class load as an anonymous ArrayList subclass.
     */
    private static final List<String> GDPR_LIST = new ArrayList<String>() {
        {
            add("GR");
            add("NL");
            add("DK");
            add("DE");
            add("LV");
            add("RO");
            add("LU");
            add("LT");
            add("MT");
            add("BE");
            add("BG");
            add("SE");
            add("ES");
            add("SK");
            add("SI");
            add("IE");
            add("EE");
            add("GB");
            add("AT");
            add("IT");
            add("CZ");
            add("HR");
            add("CY");
            add("PT");
            add("PL");
            add("FR");
            add("FI");
            add("HU");
            add("IS");
            add("LI");
            add("NO");
            add("CH");
        }
    };

    /**
     * With a ready SIM, the SIM country replaces the network country and is checked in the first
     * loop, then checked again in the second, so the network country plays no part. Without a
     * ready SIM only the network country is checked. A country outside the list gives false.
     */
    public static boolean isSupportGDPR(Context context) {
        if (context == null) {
            Log.d(TAG, "isSupportGDPR()::context is null.");
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getNetworkCountryIso();
        Log.d(TAG, "country :: " + country);
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            country = telephonyManager.getSimCountryIso();
            Log.d(TAG, "country :: " + country);
            for (String item : GDPR_LIST) {
                if (country.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        for (String item : GDPR_LIST) {
            if (country.equalsIgnoreCase(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Calls StorageManager.getStorageBytesUntilLow on the data directory by reflection. If the
     * method is missing, the call fails, or it returns null, the result is 500 * 1024 * 1024 =
     * 524,288,000 bytes.
     */
    public static long getStorageBytesUntilLow(Context mContext) {

        Log.d(TAG,"getStorageBytesUntilLow()");
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        File storage_ref =Environment.getDataDirectory();
        Long result = null;
        try {
            Method method = StorageManager.class.getMethod("getStorageBytesUntilLow", File.class);
            Object object = method.invoke(storageManager, storage_ref);
            result = (Long) object;

        } catch (Exception e) {
            e.printStackTrace();
            return 500*1024*1024;
        }
        if(result!=null) {
            return result.longValue();
        } else {
            return 500*1024*1024;
        }
    }

    /**
     * Requires strictly more available bytes than requested: 524,288,000 available against
     * 524,288,000 required gives false. A null context skips the check and returns true.
     */
    public static boolean hasEnoughStorage(Context mContext,long requiredStorage) {

        boolean hasSufficientStorage = true;
        if(mContext!=null) {
            long availableStorage = getStorageBytesUntilLow(mContext);
            Log.d(TAG,"hasEnoughStorage() requiredStorage:"+requiredStorage+" availableStorage:"+availableStorage);
            hasSufficientStorage =  (availableStorage - requiredStorage) > 0;
        }
        return hasSufficientStorage;
    }

    /**
     * Returns the text 1 when isTestMode4Update finds a marker file, and 0 otherwise.
     */
    public static String getPD() {
        Log.d(TAG, "getPD()");
        if (isTestMode4Update()) {
            // test
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Resolved once at class load from the external storage root.
     */
    private static final String TEST_FILE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String TEST_FILE_NAME_FOR_UPDATE = "go_to_andromeda.test";
    private static final String TEST_FILE_NAME_FOR_ONLY_GEAR_UPDATE = "go_to_gearworld";
    private static final String TEST_FILE_NAME_FOR_FREQUENT_UPDATE = "frequent_update_check.test";

    /**
     * Lists the external storage root and returns true if any entry's name equals either of the
     * two marker names, ignoring case. A listing that is missing or can't be read gives false.
     */
    public static boolean isTestMode4Update() {
        Log.d(TAG, "isTestMode4Update()");
        boolean bIsTestMode = false;
        File dir = new File(TEST_FILE_FOLDER);
        File[] filesList = dir.listFiles();
        if (filesList != null) {
            for (File file : filesList) {
                if (file.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_UPDATE)) {
                    bIsTestMode = true;
                    break;
                } else if (file.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_ONLY_GEAR_UPDATE)) {
                    bIsTestMode = true;
                    break;
                }
            }
        }
        Log.d(TAG, "isTestMode4Update(): bIsTestMode = [" + bIsTestMode + "]");
        return bIsTestMode;
    }

    /**
     * Formats the real display size as height x width in pixels, e.g. 2400x1080 for a portrait
     * screen 1080 wide and 2400 tall; a null context gives unknown.
     */
    public static String getResolution(Context context) {
        if(context==null) {
            Log.e(TAG,"getResolution() has null context");
            return "unknown";
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        String res = height + "x" + width;
        Log.d(TAG,"getResolution = "+ res);
        return res;
    }

    /**
     * Sets the package's enabled state with flags 0. A failure is logged rather than thrown, with
     * text built from the requested mode; for modes other than enabled or disabled that text is
     * null.
     */
    public static void changeComponentState(Context context, String packageName, int mode) {
        Log.d(TAG, "change state for [" + packageName + "] to  " + mode);
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                pm.setApplicationEnabledSetting(packageName, mode, 0);
                Log.d(TAG, "changed [" + packageName + "]");
            } else {
                Log.e(TAG, "can not change, pm is null");
            }
        } catch (Exception e) {
            Log.d(TAG,"Exception: changeComponentState() packageName: "+packageName);
            Log.d(TAG,"Exception: changeComponentState() packageName: "+e);
            String failureText = null;
            if(mode==PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                failureText = "Cannot enable ";
            } else if (mode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                failureText = "Cannot disable";
            }
            Log.d(TAG,"changeComponentState() "+failureText+" "+packageName);
        }
    }

    /**
     * Enables the package only when isApplicationEnabled reports false, which happens only for the
     * plain DISABLED state.
     */
    public static void enableApplication(Context context, String packageName) {
        if (context != null) {
            if (isApplicationEnabled(context, packageName) == false) {
                changeComponentState(context, packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            }
        } else {
            Log.d(TAG,"enalbeApplication() context is null");
        }
    }

    /**
     * Returns null when there is no adapter or getRemoteDevice throws, as it does for a malformed
     * address.
     */
    public static BluetoothDevice getRemoteDevice(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Log.d(TAG, "convertLEtoBREDR - Bluetooth adapter is null");
                return null;
            }
            return adapter.getRemoteDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Substring test of this app's package name against the GlobalConst value; isGearOPlugin below
     * does the same with its own constant.
     */
    public static boolean isGearGPlugin(Context context) {
        return context.getPackageName().contains(GlobalConst.GEARGPLUGIN);
    }

    public static boolean isGearOPlugin(Context context) {
        return context.getPackageName().contains(GlobalConst.GEAROPLUGIN);
    }

    /**
     * Stores widget flags in widgets_list with apply; a null context skips the write.
     */
    public static void updateWidgetPreference(Context context, String key, boolean value) {
        Log.d(TAG, "gearoplugin updateWidgetPreference:key=" + key + " value=" + value);
        if (context != null) {
            Editor editor = context.getSharedPreferences("widgets_list", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getWidgetPreference(Context context, String key) {
        boolean value = false;
        if (context == null) {
            Log.d(TAG, "getWidgetPreference()::context is null.");
        } else {
            Log.d(TAG, "gearoplugin getWidgetPreference:key=" + key);
            value = context.getSharedPreferences("widgets_list", Context.MODE_PRIVATE).getBoolean(key, false);
            Log.d(TAG, "gearoplugin getWidgetPreference:value=" + value);
        }
        return value;
    }

    /**
     * Looks up the framework dimen status_bar_height by name and returns 0 when the context is
     * null or the resource isn't found.
     */
    public static int getStatusBarHeight(Context context) {

        if (context != null) {
            int resourceIdStatusBarHeight = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");

            if (resourceIdStatusBarHeight > 0) {
                return context.getResources().getDimensionPixelSize(resourceIdStatusBarHeight);
            }
        }

        return 0;
    }

    /**
     * Sets all four margins from the view's current left, top, right and bottom positions, adding
     * the status bar height to the top. The view's layout params must be MarginLayoutParams, or
     * the cast throws.
     */
    public static void adjustLogoMargin(View v) {
        Log.d(TAG, " adjustLogoMargin() " + v);
        if (v == null) {
            return;
        }

        MarginLayoutParams margin = (MarginLayoutParams) v.getLayoutParams();
        margin.setMargins(v.getLeft(), v.getTop() + getStatusBarHeight(v.getContext()), v.getRight(), v.getBottom());
        v.setLayoutParams(margin);
    }

    /**
     * Replaces only the top margin, setting it to the action_bar_h dimension truncated to whole
     * pixels; the target's params must be MarginLayoutParams.
     */
    public static void setMultiViewActionbar(Activity activity, View target) {
        int actionbarsize = (int) activity.getResources().getDimension(R.dimen.action_bar_h);
        MarginLayoutParams margin = (MarginLayoutParams) target.getLayoutParams();
        margin.topMargin = actionbarsize;
        target.setLayoutParams(margin);
    }

    /**
     * Sets the top margin the same way from a caller-supplied height in pixels.
     */
    public static void setMultiViewActionbar(Activity activity, View target, int height) {
        MarginLayoutParams margin = (MarginLayoutParams) target.getLayoutParams();
        margin.topMargin = height;
        target.setLayoutParams(margin);
    }

    /**
     * On a device passing isSamsungDevice, collects which accessibility settings are on. Mute all
     * sound, mono audio and the screen reader count only when the wearable reports the speaker
     * feature. isSupportDNEi is only logged here.
     */
    public static boolean shouldShowSetupWizardAccessibility(Context context, String deviceId) {
        boolean isSupportDNEi = false;
        boolean highContrast = false;
        boolean greyscale = false;
        boolean accessibilityDisplayEnabledEnabled = false;
        boolean muteAllSound = false;
        boolean monoAudio = false;
        boolean shouldShowSetupWizard = false;
        boolean samsungTalkBackEnabled = false;
        boolean isWearableSoundDevice = false;

        if (SharedCommonUtils.isSamsungDevice()) {
            isSupportDNEi = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");

            // speaker support device
            isWearableSoundDevice = Utilities.isSupportFeatureWearable(deviceId, "speaker");

            if (isHighContrastOn(context)) {
                // high contrast enabled
                highContrast = true;
            }
            if (isGreyscaleOn(context)) {
                // color adjustment enabled
                greyscale = true;
            }
            if (isAccessibilityDisplayEnabledOn(context)) {
                // zoom enable
                accessibilityDisplayEnabledEnabled = true;
            }
            if (isMuteAllSoundOn(context) && isWearableSoundDevice) {
                // mute all sound enabled
                muteAllSound = true;
            }
            if (isMonoAudioOn(context) && isWearableSoundDevice) {
                // mono audio enabled
                monoAudio = true;
            }
            if (isVoiceAssistantOn(context) && isWearableSoundDevice) {

                samsungTalkBackEnabled = true;
            }

            Log.d(TAG, "shouldShowSetupWizardAccessibility isSupportDNEi :" + isSupportDNEi);
            Log.d(TAG, "shouldShowSetupWizardAccessibility highContrast :" + highContrast);
            Log.d(TAG, "shouldShowSetupWizardAccessibility greyscale :" + greyscale);
            Log.d(TAG, "shouldShowSetupWizardAccessibility muteAllSound :" + muteAllSound);
            Log.d(TAG, "shouldShowSetupWizardAccessibility monoAudio :" + monoAudio);
            Log.d(TAG, "shouldShowSetupWizardAccessibility samsungTalkBackEnabled :" + samsungTalkBackEnabled);

            // The result needs API level 28 or later, the wearable's support.accessibility.sync
            // feature, and at least one of the settings counted above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Utilities.isSupportFeatureWearable(deviceId, "support.accessibility.sync") &&
                    (highContrast || greyscale || accessibilityDisplayEnabledEnabled || muteAllSound || monoAudio || samsungTalkBackEnabled)) {
                shouldShowSetupWizard = true;
            }

        }
        return shouldShowSetupWizard;
    }

    /**
     * From API level 30, asks SystemSettingsFactory whether a screen reader is on. Before that,
     * true when the enabled accessibility services string contains the listed talkback component,
     * matched by a case-insensitive regex.
     */
    public static boolean isVoiceAssistantOn(Context context) {

        String voiceAssistantEnabled = "false";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AccessibilityManager am = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isScreenReaderOn = SystemSettingsFactory.get().isScreenReaderEnabled(am);
            return  isScreenReaderOn;
        }
        if (context != null) {
            final String packageName = "com.samsung.accessibility";
            final String serviceName = "com.samsung.android.app.talkback.TalkBackService";
            final String talkbackService = packageName + "/" + serviceName;
            final String enabledServices = Secure.getString(context.getContentResolver(), Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabledServices != null && enabledServices.matches("(?i).*" + talkbackService+ ".*")) {
                voiceAssistantEnabled = "true";
            }
        }
        return "true".equals(voiceAssistantEnabled);
    }

    /**
     * From API level 29, reads the display inversion setting. Before that, devices with the LCD HW
     * floating feature expect 1 in the high-contrast system key, and other devices read display
     * inversion.
     */
    public static boolean isHighContrastOn(Context context) {
        String highContrast = "false";
        boolean isSupportDNEi = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");

        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                highContrast = Secure.getInt(context.getContentResolver(), "accessibility_display_inversion_enabled", 0) != 0 ? "true" : "false";
            } else {
                highContrast = (isSupportDNEi ? "1".equals(System.getString(context.getContentResolver(), SystemSettingsFactory.get().SEM_HIGH_CONTRAST())) : Secure.getInt(context.getContentResolver(), "accessibility_display_inversion_enabled", 0) != 0) ? "true" : "false";
            }
        }
        return "true".equals(highContrast);
    }

    /**
     * From API level 30, parses color_adjustment_type, treating an empty, missing or unparseable
     * value as 0, and reports true only when that type is 0 and the colour-blind switch setting
     * equals 1. Earlier levels read the greyscale system key on devices with the HW feature and
     * the daltonizer setting on others.
     */
    public static boolean isGreyscaleOn(Context context) {
        String greyscale = "false";
        boolean isSupportDNEi = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");

        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // stays 0 when the adjustment type can't be read
                int accessibilityDispModeid = 0;
                try {
                    String accessibilityColoradid = Secure.getString(context.getContentResolver(), "color_adjustment_type");
                    if (!TextUtils.isEmpty(accessibilityColoradid)) {
                        accessibilityDispModeid = Integer.parseInt(accessibilityColoradid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (accessibilityDispModeid == 0) {
                    // Greyscale enabled
                    if (System.getInt(context.getContentResolver(), SystemSettingsFactory.get().SEM_COLOR_BLIND_SWITCH(), 0) == 1) {
                        greyscale = "true";
                    }
                }
            } else {
                greyscale = (isSupportDNEi ? "1".equals(System.getString(context.getContentResolver(), SystemSettingsFactory.get().SEM_GREYSCALE_MODE())) : Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer_enabled", 0) != 0) ? "true" : "false";
            }
        }
        return "true".equals(greyscale);
    }

    /**
     * True only when the magnification key from SystemSettingsFactory holds exactly the text 1.
     */
    public static boolean isAccessibilityDisplayEnabledOn(Context context) {
        String accessibilityDisplayEnabledEnabled = "false";
        if (context != null) {
            accessibilityDisplayEnabledEnabled = "1".equals(Secure.getString(context.getContentResolver(), SystemSettingsFactory.get().SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED() )) ? "true" : "false";
        }
        return "true".equals(accessibilityDisplayEnabledEnabled);
    }

    /**
     * Reads the all_sound_off system key; only the text 1 counts.
     */
    public static boolean isMuteAllSoundOn(Context context) {
        String muteAllSound = "false";
        if (context != null) {
            muteAllSound = "1".equals(System.getString(context.getContentResolver(), "all_sound_off")) ? "true" : "false";
        }
        return "true".equals(muteAllSound);
    }

    /**
     * The key is master_mono from API level 29 and mono_audio_db before that; only the text 1
     * counts.
     */
    public static boolean isMonoAudioOn(Context context) {
        String monoAudio = "false";
        if (context != null) {
            String KEY = "mono_audio_db";
            if (VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                KEY = "master_mono";
            }
            monoAudio = "1".equals(System.getString(context.getContentResolver(), KEY)) ? "true" : "false";
        }
        return "true".equals(monoAudio);
    }

    /**
     * Returns the current device address, plus a trailing separator when useSlash is true, so
     * AB:CD becomes AB:CD/; with no current device it returns an empty string. Every per-device
     * file path in this class is built from it, so changing the current device id changes where
     * files are read and written.
     */
    public static String getAddressPath(Context context, boolean useSlash) {
        String address = "";
        String btAddress = HostManagerUtils.getCurrentDeviceID(context);
        if (btAddress != null && !btAddress.isEmpty()) {
            address = btAddress;
            if (useSlash) {
                address += File.separator;
            }
        }

        return address;
    }

    /**
     * Scrolls to the view's bottom edge, shows the view's pressed state once 500 ms later, then
     * removes the from extra from the activity's intent so later reads of the intent no longer see
     * it. When scrollView is non-null, view must be non-null too, because its bottom is read
     * first.
     */
    public static void highlight(final Activity activity, final ScrollView scrollView, final View view) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, view.getBottom());
        }
        if (view != null) {
            // Posting to the main looper runs the press on the UI thread after the delay, whatever
            // thread called this.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    view.setPressed(true);
                    view.setPressed(false);
                }
            }, 500);
        }
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent().removeExtra("from");
        }
    }

    /**
     * The same three steps as the ScrollView overload, for a NestedScrollView.
     */
    public static void highlight(final Activity activity, final NestedScrollView scrollView, final View view) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, view.getBottom());
        }
        if (view != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    view.setPressed(true);
                    view.setPressed(false);
                }
            }, 500);
        }
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent().removeExtra("from");
        }
    }

    /**
     * Skips the request entirely on API level 26 only; on other levels an IllegalStateException
     * from the activity is printed and ignored.
     */
    public static void setRequestedOrientation(Activity activity, int requestedOrientation) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            try {
                activity.setRequestedOrientation(requestedOrientation);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the ups_status setting and reports true when it parses to a number above 0. From API
     * level 23 the read goes through the host manager Settings provider with the application
     * context, otherwise through the platform table. A null value gives false, while a non-numeric
     * one makes Integer.valueOf throw NumberFormatException.
     */
    public static boolean getUPSMode(Context context) {
        Log.d(TAG, "getUPSMode() starts...");
        String upsValueFromDb;
        String upsDefaultValue = null;

        if (VERSION.SDK_INT >= 23) {
            upsValueFromDb = Settings.System.getString(HostManagerApplication.getAppContext(),
                    "ups_status", upsDefaultValue);
        } else {
            if (context != null) {
                upsValueFromDb = android.provider.Settings.System.getString(context.getContentResolver(), "ups_status");
            } else {
                upsValueFromDb = android.provider.Settings.System.getString(HostManagerApplication.getAppContext()
                                                    .getContentResolver(), "ups_status");
            }
        }
        Log.d(TAG, "getUPSMode() upsValueFromDb is: " + upsValueFromDb);
        boolean mUPSMode;
        if ((upsValueFromDb != null) && (Integer.valueOf(upsValueFromDb) > 0)) {
            mUPSMode = true;
        } else {
            mUPSMode = false;
        }
        Log.d(TAG, "getUPSMode() mUPSMode valueis getting set to : " + mUPSMode);
        return mUPSMode;
    }

    /**
     * Builds a high-priority, auto-cancelling notification whose tap opens the location settings
     * screen through an immutable pending intent. It is posted under id 930, the id
     * cancelTurnOnLocationNotification removes, and only when the host manager reports the
     * key_content_transferred channel setting as enabled. Posting again with the same id replaces
     * the earlier notification, and setOnlyAlertOnce stops it alerting again.
     */
    public static void showTurnOnLocationNotification(Context context) {

        final Intent settings_intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, settings_intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.wear_indicator)
                .setContentTitle(context.getString(R.string.location_notification_title))
                .setContentText(context.getString(R.string.location_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(true);

        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API level 26 a notification needs an existing channel to be shown; this id must
            // match a channel created elsewhere.
            mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }
        
        if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle(mBuilder);
        bigStyle.bigText(context.getString(
                R.string.location_notification_text));
        boolean isContentTransferredChannelEnabled = ICHostManager.getInstance().getNotificationChannelSetting("key_content_transferred");
        if (isContentTransferredChannelEnabled) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(930, bigStyle.build());
        }
    }

    /**
     * Removes the notification posted under id 930 by showTurnOnLocationNotification.
     */
    public static void cancelTurnOnLocationNotification(Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(930);
    }

    /**
     * From API level 28, uses LocationManager.isLocationEnabled; earlier levels read the secure
     * LOCATION_MODE and treat any mode other than off as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = 
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            return locationManager.isLocationEnabled();
        }
        int locationMode = Secure.getInt(context.getContentResolver(), Secure.LOCATION_MODE,
                Secure.LOCATION_MODE_OFF);
        return locationMode != Secure.LOCATION_MODE_OFF;
    }

    /**
     * False for a null context; otherwise true when the configuration's layout direction is
     * right-to-left.
     */
    public static boolean isRTL(Context context) {
        if (context == null) {
            return false;
        }

        return (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Picks a content width percentage from the screen width in dp: 50 at 1920 and above, 75 at
     * 960 and above, 90 when at least 589 wide and 411 tall. It returns, in pixels, the side
     * margin that centres content of that width. For 1000 dp wide the margin is (1000 - 750) / 2 =
     * 125 dp, for 600 by 420 it is (600 - 540) / 2 = 30 dp, and narrower or shorter screens get 0.
     */
    public static int measureWidthMargin(Context context) {
        int margin = 0;
        int screenWidth = context.getResources().getConfiguration().screenWidthDp;
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        if (screenWidth >= 1920) {
            margin = 50;
        } else if (screenWidth >= 960) {
            margin = 75;
        } else {
            if (screenWidth >= 589 && screenHeight >= 411) {
                margin = 90;
            }
        }
        return margin > 0 ? HostManagerUtils.convertDpToPx(context, (screenWidth - (margin * screenWidth / 100)) / 2) : 0;
    }

    /**
     * This and the wrappers that follow forward to the shared library, account and common helpers
     * and return their results unchanged.
     */
    public static boolean isSamsungDevice() {
        return SharedCommonUtils.isSamsungDevice();
    }

    public static boolean isWiFiConnected(Context context) {
        return SharedCommonUtils.isWiFiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        return SharedCommonUtils.isMobileConnected(context);
    }

    public static boolean isSignedIn(Context context) {
        return SamsungAccountUtils.isSignedIn(context);
    }

    public static void launchSamsungAccountLogin(Activity activity, int requestCode) {
        SamsungAccountUtils.launchSamsungAccountLogin(activity, requestCode);
    }

    /** The account app's sign-in screen for this app, shown over the calling screen. */
    public static Intent getSamsungAccountIntentPopupInterface() {
        return SamsungAccountUtils.getSamsungAccountIntent(HostManagerApplication.getAppContext().getPackageName());
    }

    /** The account app's sign-in screen for this app. */
    public static Intent getSamsungAccountIntent() {
        // Builds the same request as getSamsungAccountIntentPopupInterface, from the application
        // context's package name.
        return SamsungAccountUtils.getSamsungAccountIntent(HostManagerApplication.getAppContext().getPackageName());
    }

    /** True when the installed store is new enough to show its suggested (top free) page. */
    public static boolean isSuggestedGalaxyApps(Context context) {
        // Inherits every false case of isAvailableSamsungAppsVersion, including a null context and
        // the store not being installed.
        return isAvailableSamsungAppsVersion(context, PMConstant.EXPECTED_VERSION_FOR_USING_SUGGESTEDCATEGORY);
    }

    /**
     * Log tag for every method here. Although declared last, it is initialised during class
     * loading, before any call from outside the class runs.
     */
    private static final String TAG = HostManagerUtils.class.getSimpleName();
}
