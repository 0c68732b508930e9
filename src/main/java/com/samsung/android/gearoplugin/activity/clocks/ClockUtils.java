/*
 * Static helpers for the watch face screens, with no instances. They build per-device storage
 * paths and cache them in static fields, parse colours and numbers, and copy files. They also move
 * gallery background paths between their phone and watch forms, decode and crop bitmaps, and
 * choose 24-hour, locale or state variants of preview images. They keep static caches of the clock
 * setup list and its shown and hidden order lists in step with the host manager. The path getters
 * all derive from getGMFolderFullPath and getGMDeviceFolderFullPath, and initWatchfaceFilePath
 * makes them rebuild. The list getters start initClocksSetupList on demand, and only after it has
 * run do the order lists and the name map hold data.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * All state here is static and shared by every caller: the cached folder paths, the clock lists
 * and the name map. Only initClocksSetupList and three of the list getters are synchronized on the
 * class. The other methods read and write the same fields without a lock.
 */
public class ClockUtils {

    private static final String TAG = ClockUtils.class.getSimpleName();

    // Complication positions
    public static final String COMPLICATION_POSITION_ALL = "all";
    public static final String COMPLICATION_POSITION_CENTER = "center";
    public static final String COMPLICATION_POSITION_TOP = "top";
    public static final String COMPLICATION_POSITION_BOTTOM = "bottom";

    // List of complication
    public static final String WORLDCLOCK_COMPLI = "world_time";
    public static final String WORLDCLOCK_COMPLI_2CITIES = "world_time_2cities";
    public static final String WORLDCLOCK_COMPLI_3CITIES = "world_time_3cities";
    public static final String WORLDCLOCK_COMPLI_4CITIES = "world_time_4cities";
    public static final String CLOCK_COMPLI_PEDOMETER = "analog_luxury_pedometer";
    public static final String CLOCK_COMPLI_BATTERY = "analog_luxury_battery";
    public static final String CLOCK_COMPLI_EVENT = "analog_luxury_event";
    public static final String CLOCK_COMPLI_DUAL = "analog_luxury_dual";
    public static final String CLOCK_COMPLI_GC = "analog_luxury_gc";
    public static final String CLOCK_COMPLI_DYNAMIC = "analog_luxury_dynamic";
    public static final String DIGITAL_COMP_SHORTCUT = "modern_digital_shortcut";
    public static final String DIGITAL_COMP_NONE = "none";
    public static final String DIGITAL_COMP_BATTERY = "modern_digital_battery";
    public static final String DIGITAL_COMP_NOTI = "modern_digital_notification";
    public static final String DIGITAL_COMP_WATER = "modern_digital_water";
    public static final String DIGITAL_COMP_DUAL = "modern_digital_dual";
    public static final String DIGITAL_COMP_ALARM = "modern_digital_alarm";
    public static final String DIGITAL_COMP_EVENT = "modern_digital_event";
    public static final String DIGITAL_COMP_PEDOMETER = "modern_digital_pedometer";
    public static final String DIGITAL_COMP_HEARTRATE = "modern_digital_heartrate";
    public static final String DIGITAL_COMP_WEATHER = "modern_digital_weather";
    public static final String DIGITAL_COMP_SPEED = "modern_digital_speed";
    public static final String DIGITAL_COMP_CAFFEINE = "modern_digital_caffeine";

    /**
     * Package name of the placeholder entry that addCreateClockTemplateToList appends to the setup
     * list. fillDeletableWFBitmapsMap skips it on the isWC1 branch, and
     * removeCreateClockTemplateToList finds it by this name.
     */
    public static final String CREATE_CLOCK_PACKAGE_NAME = "com.samsung.create-clock";

    public static final float DEFAULT_OS_VERSION = 4.0f;

    /** local container folder */
    private static final String CLOCK_DEFAULT_INFO_FOLDER = "Layout" + File.separator + "watchlist";

    public static final String GALLERY_FOLDER = File.separator + "Gallery" + File.separator;

    public static final String MYPHOTO_DEFAULT_IMAGE_PATH = "Digital/My photo/myphoto_wallpaper_default.png";

    /** GM cache content Resource in below folder */
    private static String GM_FOLDER_FULL_PATH = null;
    /** watch models */
    private static String GM_DEVICE_FOLDER_FULL_PATH = null;
    /**
     * Lazily built "<device folder>clock_preview/" path. getClockRscFolderFullPath rebuilds it
     * when a known device type no longer appears in it, and initWatchfaceFilePath clears it.
     */
    private static String CLOCK_RESOURCE_FOLDER_FULL_PATH = null;
    /**
     * Lazily built "<device folder>cache/" path. initWatchfaceFilePath does not clear it, so it is
     * rebuilt only when a known device type is missing from it.
     */
    private static String CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = null;
    private static String CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH = null;

    /** Downloaded files from gear */
    private static final String PREFIX_DIGITAL = "Backgrounds/";
    /**
     * Watch-side prefix that convertGalleryPath puts on file names for the my-photo clock.
     * PREFIX_DIGITAL plays the same role for the digital-photo clock.
     */
    private static final String PREFIX_PHOTO = "GalleryBackgrounds/";
    public static final String CLOCK_PREVIEW_TYPE_STATIC = "static";
    public static final String CLOCK_PREVIEW_TYPE_STATIC2 = "static2";
    public static final String CLOCK_PREVIEW_TYPE_DYNAMIC_DIGITAL = "dynamic_digital";
    public static final String CLOCK_PREVIEW_TYPE_ANALOG = "analog";

    public static final String CLOCK_EXTENDED_BG_PREFIX = "extended_wallpaper_";

    /**
     * GEAR_FORMAT and LOCAL_PATH are the two values of the fileToGear flag in convertGalleryPath.
     * GEAR_FORMAT is also passed to getAddressPath when the root folder is built.
     */
    public static final boolean GEAR_FORMAT = true;
    public static final boolean LOCAL_PATH = false;
    private static final String DIGITAL_CLOCK_NAME = "digital";
    private static final String MY_PHOTO_CLOCK_NAME = "photo";
    public static final String GALLERY_FOLDER_NAME = "Gallery";
    /**
     * Phone-side counterparts of PREFIX_DIGITAL and PREFIX_PHOTO. convertGalleryPath strips one
     * family of prefixes and adds the other, depending on direction.
     */
    private static final String PREFIX_DIGITAL_PHONE = "Gallery/digital/";
    private static final String PREFIX_MYPHOTO_PHONE = "Gallery/photo/";

    /**
     * Preferences file for the AOD help bubble flag. The key stored in it is
     * PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY with the model name appended, so each watch
     * model keeps its own flag.
     */
    private static final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
    private static final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
    /**
     * Background state postfixes. removeBackgroundPostFix strips either one so that
     * getBackgroundImageFileName can add a different one.
     */
    public static final String BACKGROUND_COM_OFF_VI_OFF = "_com_off_vi_off";
    public static final String BACKGROUND_COM_ON_VI_OFF = "_com_on_vi_off";
    /**
     * Preview bezel file names that getFixedBezelImageName returns, chosen by substrings of the
     * device type.
     */
    private static final String WATCH_PREVIEW_IMAGE_FILE_2 = "gearmanager_preview_watch_2.jpg";
    private static final String WATCH_PREVIEW_IMAGE_FILE_1 = "gearmanager_preview_watch_1.jpg";
    /**
     * Every variant-name helper assumes this extension. removeExtension cuts at its first
     * occurrence, and names without it make those helpers return null or the input unchanged.
     */
    public static final String GALLERY_EXTENSION = ".png";
    /**
     * Chunk size in bytes for the read/write loop in copyFileFromXML.
     */
    private static final int BUFFER = 1024;

    public static final int WALLPAPERS = 1;
    public static final int GALLERY = 2;
    public static final int DEVICE_LAYOUT_SW585 = 530;
    /**
     * Subfolder of the clock resource folder where getBezelImageForWatch looks for bezel images.
     */
    private static final String BEZEL_RESOURCE_FOLDER = "GM_complication_select";

    public static final int MAX_GRID_NUM = 3;
    public static final int MAX_GRID_NUM_COMPLI = 4;

    public static final String HISTORYBG_LIST_FILENAME = "HomeBackground_Gallery.xml";
    public static final String CREATE_CLOCK_UNUSED = "unused";

    /**
     * Cached order of shown clocks for the current device. setDefaultIdleClock treats element 0 as
     * the default idle clock, and the reconcile helpers prune it or append to it.
     */
    private static ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    /**
     * Cached hidden clocks. initClocksSetupList counts them with the shown list when it checks the
     * total against the setup list.
     */
    private static ArrayList<ClocksOrderSetup> mHiddenClocksOrderSetupList = null;
    /**
     * Cached full clock setup list, replaced as a whole by initClocksSetupList. Getters hand out
     * this same object, so changes made by callers show up for every other caller.
     */
    private static ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Package name to clock name. initClocksSetupList rebuilds it on every non-empty load except
     * the isWC1 one, and getWatchfaceNameByPackageName reads it.
     */
    private static HashMap<String, String> mWatchfaceNameHashMap = new HashMap<>();
    /**
     * Counts how many times a count mismatch has triggered a re-request. It is capped at 3 and
     * reset to 0 once the counts match.
     */
    private static int clockInfoMismtachRetryCount = 0;
    /**
     * Wall-clock time in milliseconds of the last re-request sent because the setup list came back
     * empty. It starts at 0, so the first empty load always sends one.
     */
    private static long lastWatchfaceListRequestTime = 0;
    /**
     * Throttle window in seconds for the empty-list re-request in initClocksSetupList.
     */
    private static final long WATCHFACE_REQUEST_INTERVAL_SECOND = 60;

    //Font name has been added with "fonts/" prefix
    public static final String TYPEFACE_SAMSUNG_CONDENSE = "fonts/SAMSUNGCONDENSED_LT_0.TTF";
    public static final String TYPEFACE_SAMSUNG_SANS_HOUR = "fonts/SamsungSansNum-4L_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_SANS_MIN = "fonts/SamsungSansNum-3T_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_FLUID_HOUR = "fonts/SamsungOneFluid-R_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_FLUID_MIN = "fonts/SamsungOneFluid-XL_20150316.ttf";
    public static final String TYPEFACE_SAMSUNG_ONE_HOUR = "fonts/SamsungOneNum-R_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_ONE_MIN = "fonts/SamsungOneNum-XL_20150316.ttf";
    public static final String TYPEFACE_SAMSUNG_SNUM_3R = "fonts/SNum-3R.ttf";

    /**
     * Builds "<encrypted files dir>/<address path>" on first call and reuses it until
     * initWatchfaceFilePath clears it. getGMDeviceFolderFullPath appends the device type directly
     * after this value.
     */
    private static String getGMFolderFullPath(Context context) {
        if (GM_FOLDER_FULL_PATH == null) {
            GM_FOLDER_FULL_PATH = FileEncryptionUtils.getEncryptionContext(context)
                    .getFilesDir()
                    + File.separator
                    + HostManagerUtils.getAddressPath(context, GEAR_FORMAT);
        }

        return GM_FOLDER_FULL_PATH;
    }
    /**
     * Resolves the device type from the current device ID, then from the "connectedDevicesByType"
     * preference if that fails. The cached path is rebuilt only when it is null or does not
     * contain that type. If no type can be found, the previous cached value is returned as is,
     * which can be null on a first call. Results end with a separator, so callers append file
     * names directly.
     */
    public static String getGMDeviceFolderFullPath(Context context) {
        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceType = HostManagerUtils.getDeviceType(currentDeviceId);
        if (deviceType == null) {
            deviceType = HostManagerInterface.getInstance().getPreferenceWithFilename(
                    currentDeviceId, "connectedDevicesByType", currentDeviceId);
        }

        if (deviceType != null) {
            // The check is a substring test, so a path built for an earlier device is kept
            // whenever the new type string appears anywhere in it.
            if (GM_DEVICE_FOLDER_FULL_PATH == null
                    || !GM_DEVICE_FOLDER_FULL_PATH.contains(deviceType)) {
                GM_DEVICE_FOLDER_FULL_PATH = getGMFolderFullPath(context) + deviceType
                        + File.separator;
                WFLog.w(TAG, "GM_DEVICE_FOLDER_FULL_PATH:" + GM_DEVICE_FOLDER_FULL_PATH);
            }
        } else {
            WFLog.e(TAG, "HostManagerUtils.getDeviceType() is null / getCurrentDeviceID : "
                    + currentDeviceId);
        }

        return GM_DEVICE_FOLDER_FULL_PATH;
    }

    /**
     * Rebuilds only when nothing is cached or a known device type is absent from the cached path.
     * If the device folder cannot be resolved, the old value, possibly null, is returned
     * unchanged.
     */
    public static String getClockRscFolderFullPath(Context context) {
        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceType = HostManagerUtils.getDeviceType(currentDeviceId);

        if (CLOCK_RESOURCE_FOLDER_FULL_PATH == null
                || (deviceType != null && !CLOCK_RESOURCE_FOLDER_FULL_PATH.contains(deviceType))) {
            String deviceFullPath = getGMDeviceFolderFullPath(context);
            if (deviceFullPath != null)
                CLOCK_RESOURCE_FOLDER_FULL_PATH = deviceFullPath
                        + "clock_preview" + File.separator;
        }
        return CLOCK_RESOURCE_FOLDER_FULL_PATH;
    }

    /**
     * Same rebuild rule as getClockRscFolderFullPath but with a "cache" subfolder. Its value
     * survives initWatchfaceFilePath.
     */
    public static String getClockRscCacheFolderFullPath(Context context) {
        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceType = HostManagerUtils.getDeviceType(currentDeviceId);

        if (CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH == null
                || (deviceType != null && !CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH.contains(deviceType))) {
            String deviceFullPath = getGMDeviceFolderFullPath(context);
            if (deviceFullPath != null) {
                CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = deviceFullPath
                        + "cache" + File.separator;
            }
        }
        return CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH;
    }

    /**
     * Not cached. It is recomputed from the device folder on every call and returns null when that
     * folder cannot be resolved.
     */
    public static String getClockGalleryFolderFullPath(Context context) {
        String devicePath = getGMDeviceFolderFullPath(context);
        if (devicePath != null) {
            return devicePath + GALLERY_FOLDER_NAME + File.separator;
        }
        return null;
    }

    /**
     * Built once and kept until initWatchfaceFilePath clears it. Unlike the other resource paths,
     * it is not checked against the current device type.
     */
    public static String getClockDefaultInfoFolderFullPath(Context context) {
        if (CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH == null)
            CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH = getGMDeviceFolderFullPath(context)
                    + "clock_preview" + File.separator
                    + CLOCK_DEFAULT_INFO_FOLDER + File.separator;
        return CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH;
    }

    /**
     * Masks out the three low bytes of the colour and ignores anything above bit 23. Example:
     * 0x12AB34 gives R 0x12 = 18, G 0xAB = 171, B 0x34 = 52.
     */
    public static int[] getRGB(long color) {
        int[] colors = new int[3];
        WFLog.i(TAG, "getRGB color " + color);
        colors[0] = (int) ((0xff0000 & color) >> 16);
        colors[1] = (int) ((0xff00 & color) >> 8);
        colors[2] = (int) ((0xff & color));
        WFLog.i(TAG, "R = " + colors[0] + ", G = " + colors[1] + ", B = " + colors[2]);
        return colors;
    }

    /**
     * Parses three decimal strings and keeps only the low 8 bits of each before dividing by 255.
     * Alpha is always 1. Example: "255", "128", "256" gives 1.0, about 0.502, and 0.0 because 256
     * & 0xff is 0. A non-numeric string throws NumberFormatException to the caller.
     */
    public static float[] inttorgb(String colorR, String colorG, String colorB) {
        WFLog.i(TAG, "tryParse() - colorR : " + colorR + " , colorG : " + colorG + " , colorB : "
                + colorB);

        int r = Integer.parseInt(colorR);
        int g = Integer.parseInt(colorG);
        int b = Integer.parseInt(colorB);

        float[] rgba = new float[4];
        rgba[0] = (r & 0xff) / 255f;
        rgba[1] = (g & 0xff) / 255f;
        rgba[2] = (b & 0xff) / 255f;
        rgba[3] = 1.0f;

        return rgba;
    }

    /**
     * Returns -1 for null, empty or unparsable input, so a failure looks the same as a real "-1".
     */
    public static int parseInteger(String string) {
        WFLog.i(TAG, "tryParse() - string : " + string);
        int integer = -1;
        if (string == null || string.isEmpty()) {
            return integer;
        }

        try {
            integer = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            WFLog.e(TAG, "parseInteger : " + e);
        }

        return integer;
    }

    /**
     * Null needs no separate check here because Integer.parseInt(null) throws
     * NumberFormatException, which is caught and turned into the default.
     */
    public static int tryParse(String string, int defaultInteger) {
        WFLog.i(TAG, "tryParse() - string : " + string + " , defaultInteger : "
                + defaultInteger);

        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            WFLog.e(TAG, "tryParse : " + e);
            return defaultInteger;
        }
    }

    /**
     * The explicit null check is needed because Double.parseDouble(null) throws
     * NullPointerException, which the catch below would not handle. The float overload has the
     * same guard for the same reason.
     */
    public static double tryParse(String string, double defaultDouble) {
        WFLog.i(TAG, "tryParse() - string : " + string + " , defaultDouble : " + defaultDouble);
        if (string == null)
            return defaultDouble;

        try {
            return Double.parseDouble(string);
        } catch (NumberFormatException e) {
            WFLog.e(TAG, "tryParse : " + e);
            return defaultDouble;
        }
    }

    public static float tryParse(String string, float defaultFloat) {
        WFLog.i(TAG, "tryParse() - string : " + string + " , defaultFloat : " + defaultFloat);
        if (string == null)
            return defaultFloat;

        try {
            return Float.parseFloat(string);
        } catch (NumberFormatException e) {
            WFLog.e(TAG, "tryParse : " + e);
            return defaultFloat;
        }
    }

    /**
     * If any component is empty the result is opaque black. A null component throws
     * NullPointerException and a non-numeric one throws NumberFormatException. Color.rgb sets
     * alpha to 0xff, so "255", "0", "0" gives 0xFFFF0000.
     */
    public static int rgbtoint(String colorR, String colorG, String colorB) {
        WFLog.i(TAG, "rgbtoint() - colorR : " + colorR + " , colorG : " + colorG + " , colorB : "
                + colorB);
        int color = 0;
        if (!colorR.isEmpty() && !colorG.isEmpty() && !colorB.isEmpty())
            color = Color.rgb(Integer.parseInt(colorR), Integer.parseInt(colorG),
                    Integer.parseInt(colorB));
        else
            color = Color.rgb(0, 0, 0);
        return color;
    }

    /**
     * Appends a time suffix to a random UUID. The calendar fields are joined without padding or
     * separators, so the suffix has no fixed width. The random UUID part is what makes values
     * differ.
     */
    public static String getDevicesUUID() {
        WFLog.i(TAG, "getDevicesUUID()");
        String UUID_tmp = UUID.randomUUID().toString();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int miliSec = calendar.get(Calendar.AM_PM);

        String time = String.valueOf(year) + String.valueOf(month) + String.valueOf(day)
                + String.valueOf(hour) + String.valueOf(min) + String.valueOf(sec)
                + String.valueOf(miliSec);

        return UUID_tmp + "-" + time;
    }

    /**
     * Both names are resolved inside the current device folder. When the source is absent, no
     * destination file is created. Any exception during the copy deletes the destination and makes
     * the method return false, and both streams are closed in finally in all cases.
     */
    public static boolean copyFileFromXML(Context context, String srcFilename, String dstFilename) {
        WFLog.i(TAG, "copyFileFromXML() - srcFileName : " + srcFilename
                + " / dstFileName : " + dstFilename);
        boolean result = false;
        if (TextUtils.isEmpty(srcFilename)) {
            WFLog.e(TAG, "copyFileFromXML() - srcFileName is empty.");
            return false;
        }

        if (TextUtils.isEmpty(dstFilename)) {
            WFLog.e(TAG, "copyFileFromXML() - dstFileName is empty.");
            return false;
        }

        String srcFullPath = ClockUtils.getGMDeviceFolderFullPath(context) + srcFilename;
        String dstFullPath = ClockUtils.getGMDeviceFolderFullPath(context) + dstFilename;

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            int len = 0;

            File temp = new File(srcFullPath);
            if (temp.exists()) {
                inputStream = new FileInputStream(srcFullPath);
                outputStream = new FileOutputStream(dstFullPath);

                byte[] buf = new byte[BUFFER];
                // The loop ends on end of stream (-1) and also on a zero-length read.
                while ((len = inputStream.read(buf, 0, BUFFER)) != -1 && len != 0) {
                    outputStream.write(buf, 0, len);
                }
            }

            // A missing source file is not treated as a failure
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written destination so that no truncated XML is left in place of
            // a good one.
            new File(dstFullPath).delete();
            FileDeleteLog.i(TAG, "copyFileFromXML fail, dest XML file delete: " + dstFullPath);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The caller must pass a path that contains CLOCK_EXTENDED_BG_PREFIX, because otherwise
     * indexOf gives -1 and substring throws. Example: "Gallery/photo/extended_wallpaper_3.png"
     * becomes "extended_wallpaper_3.png".
     */
    public static String getGalleryFileName(String filePath) {
        return filePath.substring(filePath.indexOf(CLOCK_EXTENDED_BG_PREFIX));
    }

    /**
     * Converts in either direction. The path is first reduced to its bare extended-background file
     * name, then given the prefix for the clock type. The digital-photo test is checked first,
     * then my-photo, then the photo-group roots from SettingsParser. Null is returned for null
     * input or when none of these apply. Example toward the watch for the my-photo clock:
     * "Gallery/photo/extended_wallpaper_1.png" becomes
     * "GalleryBackgrounds/extended_wallpaper_1.png".
     */
    public static String convertGalleryPath(String filePathBefore, String clockName,
                                            boolean fileToGear) {
        WFLog.w(TAG, "convertGalleryPath() - fileName : " + filePathBefore + ", clockType : "
                + clockName + ", state : " + fileToGear);
        String filePathAfter = null;
        if (filePathBefore == null) {
            WFLog.e(TAG, "file name is null");
            return null;
        }

        if (clockName == null) {
            WFLog.e(TAG, "clock type is null");
            return null;
        }
        String localRootFolderPath = SettingsParser.getInstance().getSettingsClockPreviewInfo()
                .getBGInfo().getLocalGalleryPath();
        String gearRootFolderPath = SettingsParser.getInstance().getSettingsClockPreviewInfo()
                .getBGInfo().getGearGalleryPath();
        if (fileToGear) {
            // The root folder is matched only when it is non-null, because contains(null) would
            // throw.
            if (filePathBefore.contains(PREFIX_DIGITAL_PHONE)
                    || filePathBefore.contains(PREFIX_MYPHOTO_PHONE)
                    || (localRootFolderPath != null && filePathBefore.contains(localRootFolderPath))) {
                filePathBefore = getGalleryFileName(filePathBefore);
                WFLog.w(TAG, " fileName for making gear format : " + filePathBefore);
            }
            if (isDigitalPhotoClock(clockName))
                filePathAfter = PREFIX_DIGITAL + filePathBefore;
            else if (isMyPhotoClock(clockName))
                filePathAfter = PREFIX_PHOTO + filePathBefore;
            else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                    .isPhotoGroup())
                filePathAfter = gearRootFolderPath + filePathBefore;

        } else {
            // Mirror of the phone-to-watch branch: watch prefixes or the watch gallery root are
            // stripped before a phone prefix is added.
            if (filePathBefore.contains(PREFIX_DIGITAL) || filePathBefore.contains(PREFIX_PHOTO)
                    || (gearRootFolderPath != null && filePathBefore.contains(gearRootFolderPath))) {
                filePathBefore = getGalleryFileName(filePathBefore);
                WFLog.w(TAG, " fileName for making local path : " + filePathBefore);
            }
            if (isDigitalPhotoClock(clockName))
                filePathAfter = PREFIX_DIGITAL_PHONE + filePathBefore;
            else if (isMyPhotoClock(clockName))
                filePathAfter = PREFIX_MYPHOTO_PHONE + filePathBefore;
            else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                    .isPhotoGroup())
                filePathAfter = localRootFolderPath + filePathBefore;
        }
        return filePathAfter;
    }

    /**
     * Extended background files live directly in the device folder, and every other name is
     * resolved in the clock resource folder. The decode uses ARGB_8888 so that getCroppedBitmap
     * can make transparent corners.
     */
    public static Bitmap getBitmapFromFile(Context context, DigitalClockView digitalClockView,
                                           String fileName) {
        WFLog.i(TAG, "getBitmapFromFile() - fileName: " + fileName);

        if (fileName == null || fileName.isEmpty()) {
            WFLog.e(TAG, "getBitmapFromFile() - fileName is invalid.");
            return null;
        }

        String imageFileFullPath;
        if (fileName.contains(CLOCK_EXTENDED_BG_PREFIX)) {
            imageFileFullPath = getGMDeviceFolderFullPath(context) + fileName;
        } else {
            imageFileFullPath = getClockRscFolderFullPath(context) + fileName;
        }

        WFLog.i(TAG, "getBitmapFromFile() - imageFileFullPath : " + imageFileFullPath);
        Bitmap bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeFile(imageFileFullPath, option);
        if (bitmap != null) {
            // Names containing "wallpaper" are cut to the fixed 360-pixel circle. Other images are
            // returned at decoded size.
            if (fileName.contains("wallpaper")) {
                bitmap = getCroppedBitmap(bitmap);
            }
        } else {
            // On a failed decode the view's background is reset with empty values before null is
            // returned, so the view does not keep showing an older image.
            if (digitalClockView != null) {
                digitalClockView.setBackground("", "", "");
                WFLog.e(TAG, "background file DOES NOT EXIST - " + fileName);
            }
        }
        return bitmap;
    }

    /**
     * Unlike getBitmapFromFile, it always looks in the clock resource folder, even for extended
     * background names. It returns null on an empty name or when the decode fails.
     */
    public static BitmapDrawable getDrawableFromFile(Context context, String fileName) {
        WFLog.i(TAG, "getBitmapFromFile() - fileName: " + fileName);

        BitmapDrawable bitmapDrawable = null;

        if (fileName == null || fileName.isEmpty()) {
            WFLog.e(TAG, "getBitmapFromFile() - fileName is invaild.");
        } else {
            String imageFileFullPath = getClockRscFolderFullPath(context) + fileName;
            WFLog.i(TAG, "getBitmapFromFile() - imageFileFullPath : " + imageFileFullPath);

            Bitmap bitmap = null;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(imageFileFullPath, option);
            if (bitmap != null) {
                if (fileName.contains("wallpaper")) {
                    bitmap = getCroppedBitmap(bitmap);
                }
                bitmapDrawable = new BitmapDrawable(bitmap);
            } else {
                WFLog.e(TAG, "background file DOES NOT EXIST - " + fileName);
            }
        }
        return bitmapDrawable;
    }

    /**
     * The output is always a 360x360 transparent bitmap with the source drawn inside a circle of
     * radius 180 centred at (180,180). A null source gives the blank bitmap.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        WFLog.i(TAG, "getCroppedBitmap()");

        Bitmap output = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            WFLog.e(TAG, "getCroppedBitmap bitmap is null");
            return output;
        }

        // Sources with either side under 360 are stretched to exactly 360x360, so their aspect
        // ratio is not kept. Larger sources are drawn unscaled at the origin, so only their
        // top-left 360-pixel area shows.
        if (bitmap.getWidth() < 360 || bitmap.getHeight() < 360) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 360, 360, false);
        }

        Path mPath = new Path();
        // Math.min(360, 180) is 180, so the circle touches all four edges of the 360 square.
        mPath.addCircle(360 / 2, 360 / 2, Math.min(360, 360 / 2), Path.Direction.CCW);

        Canvas canvas = new Canvas(output);

        canvas.clipPath(mPath);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return output;
    }

    /**
     * The package checks from here on return false for null. Most are substring tests, so longer
     * names that contain the fragment also match.
     */
    public static boolean isDigitalPhotoClock(String clockName) {

        if (clockName == null)
            return false;

        return clockName.contains("com.samsung.watch-face-editor-digital-photo");
    }

    public static boolean isMyPhotoClock(String clockName) {
        if (clockName == null)
            return false;

        return clockName.contains("com.samsung.watch-face-editor-digital-my-photo");
    }

    /**
     * A suffix test, unlike most of the checks around it.
     */
    public static boolean isU3Clock(String clockName) {
        if (clockName == null)
            return false;

        return clockName.endsWith("-u3");

    }

    /**
     * Exact equality against three names, so a name with any extra suffix does not match.
     */
    public static boolean isLargeClock(String clockName) {
        if (clockName == null)
            return false;
        return (clockName.equals("com.samsung.watch-face-editor-digital-large")
                || clockName.equals("com.samsung.watchface-solis-u6")
                || clockName.equals("com.samsung.watchface-pop-u6"));
    }

    public static boolean isU7Clock(String clockName){
        if (clockName == null)
            return false;
        return clockName.contains("com.samsung.clock-fitsummary");
    }

    public static boolean isB2Clock(String clockName) {
        if (clockName == null)
            return false;
        return clockName.contains("com.samsung.watchface-pop-b2");
    }

    public static boolean isB3Clock(String clockName) {
        if (clockName == null)
            return false;
        return clockName.contains("com.samsung.watchface-pop-b3");
    }

    public static boolean isF1Clock(String clockName) {
        if (clockName == null)
            return false;
        return clockName.contains("com.samsung.watchface-pop-f1");
    }

    public static boolean isActivityRacerClock(String clockName){
        if(clockName == null){
            return false;
        }
        return clockName.contains("com.samsung.clock-activityracer");
    }

    /*
     * For extended background files only
     */
    public static boolean isHistoryBGFile(String fileName) {
        if (fileName == null)
            return false;

        if (fileName.contains(CLOCK_EXTENDED_BG_PREFIX))
            return true;

        return false;
    }

    /**
     * Gives the folder word that appears in PREFIX_DIGITAL_PHONE and PREFIX_MYPHOTO_PHONE for the
     * two photo clocks. For a photo-group clock it gives the gallery type from SettingsParser, and
     * otherwise null.
     */
    public static String getClockName(String clockName) {
        WFLog.i(TAG, "getClockName()");
        String ret = null;
        if (ClockUtils.isDigitalPhotoClock(clockName))
            ret = DIGITAL_CLOCK_NAME;
        else if (ClockUtils.isMyPhotoClock(clockName))
            ret = MY_PHOTO_CLOCK_NAME;
        else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                .isPhotoGroup())
            ret = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                    .getGalleryType();

        return ret;
    }

    /**
     * The first entry counts as the current background. A null or empty list gives null.
     */
    public static String getCurBackground(ArrayList<String> backgrounds) {
        WFLog.i(TAG, "getCurBackground()");
        String curBg = null;
        if (backgrounds != null && backgrounds.size() > 0) {
            curBg = backgrounds.get(0);
        }
        return curBg;
    }

    /**
     * The second argument is the full destination file path, not a folder. Both paths are trimmed
     * first. An existing destination is deleted, and if that delete fails nothing is copied and
     * false is returned. True is returned only when a non-empty source was transferred with at
     * least one byte.
     */
    public static boolean copyToTargetPath(String inputFilePath, String outputFileContainerPath) {
        WFLog.i(TAG, "inputFilePath : " + inputFilePath
                + "    ...outputFileContainerPath : " + outputFileContainerPath);
        boolean result = false;

        if (inputFilePath != null && outputFileContainerPath != null) {
            inputFilePath = inputFilePath.trim();
            outputFileContainerPath = outputFileContainerPath.trim();
            if (!inputFilePath.isEmpty() && !outputFileContainerPath.isEmpty()) {
                File inputFile = new File(inputFilePath); // input file
                if (inputFile.exists()) {
                    File outputFile = new File(outputFileContainerPath);

                    boolean flagDelete = true;
                    // Deleting first gives a fresh file rather than one opened over old contents.
                    if (outputFile.exists()) {
                        flagDelete = outputFile.delete();
                        if (!flagDelete) {
                            WFLog.w(TAG, "It could not delete previous file located at: "
                                    + outputFileContainerPath);
                        }
                        FileDeleteLog.i(TAG, "copyToTargetPath, deleting previous output file: "
                                + outputFileContainerPath);
                    }
                    // flagDelete stays true when there was nothing to delete, so the copy still
                    // runs.
                    if (flagDelete) {
                        FileInputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        FileChannel sourceChannel = null, destChannel = null;
                        outputFile.setReadable(true);
                        try {
                            inputStream = new FileInputStream(inputFile);
                            outputStream = new FileOutputStream(outputFile);
                            if (inputStream.available() > 0) {
                                sourceChannel = inputStream.getChannel();
                                destChannel = outputStream.getChannel();
                                // The whole source size is requested in one transferTo call from
                                // position 0, and the method trusts the byte count it returns.
                                long transferredSize = sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
                                if (transferredSize > 0) {
                                    WFLog.i(TAG, "Output file size: " + outputFile.length());
                                    WFLog.w(TAG, "Output file saved at: " + outputFileContainerPath);
                                    result = true;
                                }
                            }
                        } catch (IllegalArgumentException | NonReadableChannelException | ClosedChannelException
                                | NonWritableChannelException e) {
                            e.printStackTrace();
                            result = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        } finally {
                            if (inputStream != null)
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            // The output stream is flushed before it is closed. The channels
                            // closed after it belong to the streams that were just closed.
                            if (outputStream != null)
                                try {
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            if (destChannel != null)
                                try {
                                    destChannel.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                            if (sourceChannel != null)
                                try {
                                    sourceChannel.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                        }
                    }
                }
            } else {
                WFLog.w(TAG, "No such input file exists: " + inputFilePath);
            }
        }

        WFLog.w(TAG, "copyToTargetPath(" + inputFilePath + ", " + outputFileContainerPath
                + ")-->result = " + result);
        return result;
    }

    /**
     * Reloads the setup list for the current device. A null reply leaves every cache as it was. An
     * empty reply stores the empty list, throttles a re-request and returns. For isWC1 devices the
     * load stops after storing the list. Otherwise the name map and both order lists are refreshed
     * and the count invariant is repaired.
     */
    public static synchronized void initClocksSetupList(Context context) {
        WFLog.i(TAG, "initClocksSetupList()");
        if (context == null) {
            WFLog.e(TAG, "Failed to initialize mClocksSetupList!!!");
            return;
        }

        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        ArrayList<ClocksSetup> tempClockList = HostManagerInterface.getInstance().getClocksSetup(
                deviceID);
        // Returning here keeps the previous mClocksSetupList rather than nulling it.
        if (tempClockList == null) {
            WFLog.e(TAG, "tempClockList null");
            return;
        }
        mClocksSetupList = new ClockArrayList<>(tempClockList);
        // The order lists and the name map are left from the previous load in this case.
        if (mClocksSetupList.size() == 0) {
            WFLog.i(TAG, "initClocksSetupList() - mClocksSetupList is null or 0 length.");
            long currTime = System.currentTimeMillis();
            // The difference is truncated to whole seconds. For example, 30 500 ms since the last
            // request gives 30, which is inside the 60-second window, so nothing is sent. With the
            // initial time of 0, the difference is huge and a request goes out.
            long diffSec = (long) ((currTime - lastWatchfaceListRequestTime) / 1000.0);
            if (diffSec > 0 && diffSec < WATCHFACE_REQUEST_INTERVAL_SECOND) {
                WFLog.i(TAG, "JSON_MESSAGE_WATCHFACE_GET_CLOCKLIST_MISMATCH_REQ_FROM_WEARABLE"
                        + " already requested " + diffSec + " seconds before");

            } else {
                HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 1308, null);
                lastWatchfaceListRequestTime = System.currentTimeMillis();
            }
            return;
        } else {
            // On this branch the name map and the order lists are neither rebuilt nor reconciled.
            if (ClockUtils.isWC1(context)) {
                return;
            }

            int clocksSetupList_size = mClocksSetupList.size();
            // The map is cleared first so that packages gone from the new list do not keep stale
            // names. A duplicate package keeps the name from its last entry.
            mWatchfaceNameHashMap.clear();
            for (ClocksSetup clocks : mClocksSetupList) {
                mWatchfaceNameHashMap.put(clocks.getPackageName(), clocks.getClockName());
            }
            mClocksOrderSetupList = HostManagerInterface.getInstance().getClocksOrderSetup(deviceID);
            int clocksOrderSetupList_size = (mClocksOrderSetupList != null) ? mClocksOrderSetupList.size() : 0;
            mHiddenClocksOrderSetupList = HostManagerInterface.getInstance()
                    .getHiddenClocksOrderSetup(deviceID);
            int hiddenClocksOrderSetupList_size = (mHiddenClocksOrderSetupList != null) ?
                    mHiddenClocksOrderSetupList.size() : 0;

            WFLog.w(TAG, "clocksSetupList_size : " + clocksSetupList_size
                    + ", clocksOrderSetupList_size : " + clocksOrderSetupList_size);

            // Invariant: every setup entry appears once across the shown and hidden order lists,
            // so their sizes must add up to the setup size.
            if (clocksSetupList_size == clocksOrderSetupList_size
                    + hiddenClocksOrderSetupList_size) {
                clockInfoMismtachRetryCount = 0;
            } else {
                WFLog.e(TAG, "it does not match clocksOrderSetupList_size!!!");
                // Too many order entries means stale or duplicate packages, which are pruned. Too
                // few means new packages, which are appended to the shown list.
                if (clocksSetupList_size < clocksOrderSetupList_size
                        + hiddenClocksOrderSetupList_size) {
                    removeExtraClocksFromOrderList(clocksSetupList_size);
                } else {
                    addExtraClockstoOrderList(clocksSetupList_size);
                }

                // Local repair happens on every mismatch, but the device is asked again at most 3
                // times until the counts match once more.
                if (clockInfoMismtachRetryCount < 3) {
                    WFLog.w(TAG, "clock apps mismatch case: clockInfoMismtachRetryCount : "
                            + clockInfoMismtachRetryCount);
                    clockInfoMismtachRetryCount++;
                    HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 1308, null);
                }
            }
        }
    }

    /**
     * Appends a new order entry to the end of the shown list for each setup package found in
     * neither order list. It creates the shown list if it is null. Example: setup [A,B,C], shown
     * [A], hidden [B] gives shown [A,C].
     */
    private static void addExtraClockstoOrderList(int clocksSetupList_size) {
        if (mClocksOrderSetupList == null) {
            mClocksOrderSetupList = new ArrayList<>();
        }
        for (int i = 0; i < clocksSetupList_size; i++) {
            ClocksSetup clocksSetup = mClocksSetupList.get(i);
            if (clocksSetup != null) {
                int shownlistPos = -1;
                int hiddenlistPos = -1;
                String pkgName = clocksSetup.getPackageName();
                WFLog.w(TAG, "clockSetup pkgName : " + pkgName);
                for (ClocksOrderSetup clockOrderSetup : ClockUtils.mClocksOrderSetupList) {
                    if (clockOrderSetup.getPackageName().equals(pkgName)) {
                        shownlistPos = mClocksOrderSetupList.indexOf(clockOrderSetup);
                        WFLog.w(TAG, "shown list pos : " + shownlistPos);
                        break;
                    }
                }
                if (ClockUtils.mHiddenClocksOrderSetupList != null) {
                    for (ClocksOrderSetup clockOrderSetup : ClockUtils.mHiddenClocksOrderSetupList) {
                        if (clockOrderSetup.getPackageName().equals(pkgName)) {
                            hiddenlistPos = mHiddenClocksOrderSetupList.indexOf(clockOrderSetup);
                            WFLog.w(TAG, "hidden list pos : " + hiddenlistPos);
                            break;
                        }
                    }
                }
                // A package already present in either list is left where it is, so only missing
                // packages are added.
                if (shownlistPos == -1 && hiddenlistPos == -1) {
                    mClocksOrderSetupList.add(new ClocksOrderSetup(clocksSetup.getPackageName()));
                }

            }
        }
    }

    /**
     * Prunes each order list on its own. An entry is dropped if its package is not in the setup
     * list, if the entry is null, or if its package already appeared earlier in the same list.
     * Example: setup [A,B], shown [A,X,A,B] gives [A,B]. Because the shown and hidden lists are
     * checked with separate flag arrays, one package can remain in both.
     */
    private static void removeExtraClocksFromOrderList(int clocksSetupList_size) {

        boolean[] boolVals = new boolean[clocksSetupList_size];
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            String pkgName;
            int pos = -1;
            if (mClocksOrderSetupList.get(i) != null) {
                pkgName = mClocksOrderSetupList.get(i).getPackageName();
                WFLog.w(TAG, "clocksOrderSetup pkgName: " + pkgName);
                for (ClocksSetup clocksSetup : mClocksSetupList) {
                    if (clocksSetup.getPackageName().equals(pkgName)) {
                        pos = mClocksSetupList.indexOf(clocksSetup);
                        break;
                    }
                }
            }
            WFLog.w(TAG, "pos : " + pos);
            // After a removal, i is stepped back so the element that moved into slot i is checked
            // next.
            if (pos == -1) {
                mClocksOrderSetupList.remove(i);
                i--;
            } else if (!boolVals[pos]) {
                boolVals[pos] = true;
            } else {
                mClocksOrderSetupList.remove(i);
                i--;
            }
        }
        if (mHiddenClocksOrderSetupList == null) {
            return;
        }
        // The hidden list gets its own flags, indexed by setup position like boolVals, so the
        // positions stay below clocksSetupList_size.
        boolean[] boolValsHidden = new boolean[clocksSetupList_size];
        for (int i = 0; i < mHiddenClocksOrderSetupList.size(); i++) {
            String pkgName;
            int pos = -1;
            if (mHiddenClocksOrderSetupList.get(i) != null) {
                pkgName = mHiddenClocksOrderSetupList.get(i).getPackageName();
                WFLog.w(TAG, "hiddenclocksOrderSetup pkgName: " + pkgName);
                for (ClocksSetup clocksSetup : mClocksSetupList) {
                    if (clocksSetup.getPackageName().equals(pkgName)) {
                        pos = mClocksSetupList.indexOf(clocksSetup);
                        break;
                    }
                }
            }
            WFLog.w(TAG, "pos : " + pos);
            if (pos == -1) {
                mHiddenClocksOrderSetupList.remove(i);
                i--;
            } else if (!boolValsHidden[pos]) {
                boolValsHidden[pos] = true;
            } else {
                mHiddenClocksOrderSetupList.remove(i);
                i--;
            }
        }
    }

    /**
     * The idle clock is the first setup entry whose shown state is true. If there is none,
     * setDefaultIdleClock marks one and sends it to the host, and the scan runs again. Null is
     * returned only when the list still has no shown entry.
     */
    public static ClocksSetup getIdleClockSetup(Context context) {
        WFLog.i(TAG, "getIdleClockSetup()");
        ClocksSetup idleClock = null;

        if (mClocksSetupList == null || mClocksSetupList.isEmpty())
            initClocksSetupList(context);

        if (mClocksSetupList != null) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                if (clocksSetup.getShownState()) {
                    idleClock = clocksSetup;
                    break;
                }
            }

            if (idleClock != null) {
                WFLog.w(TAG, "getIdleClockSetup() - idleClock is " + idleClock.getPackageName());
                return idleClock;
            }
        }

        WFLog.e(TAG, "getIdleClockSetup() - Not exist idleClock in mClocksSetupList!!!");

        // setDefaultIdleClock reloads the list itself, so the second scan sees freshly fetched
        // data.
        setDefaultIdleClock(context);

        if (mClocksSetupList != null && mClocksSetupList.size() != 0) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                if (clocksSetup.getShownState()) {
                    idleClock = clocksSetup;
                    break;
                }
            }

            if (idleClock != null) {
                WFLog.w(TAG, "getIdleClockSetup() - idleClock is " + idleClock.getPackageName());
                return idleClock;
            }
        }

        WFLog.e(TAG, "getIdleClockSetup() - Failed to recovery idle clock info!!!");
        return null;
    }

    /**
     * Returns the first entry whose package passes isMyPhotoPackage, or null. Unlike
     * getIdleClockSetup, it does no recovery.
     */
    public static ClocksSetup getMyPhotoClockSetup(Context context) {
        WFLog.i(TAG, "getIdleClockSetup()");
        ClocksSetup photoClock = null;

        if (mClocksSetupList == null || mClocksSetupList.isEmpty())
            initClocksSetupList(context);

        if (mClocksSetupList != null) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                if (isMyPhotoPackage(clocksSetup.getPackageName())) {
                    photoClock = clocksSetup;
                    break;
                }
            }

            if (photoClock != null) {
                WFLog.w(TAG, "getIdleClockSetup() - idleClock is " + photoClock.getPackageName());
                return photoClock;
            }
        }
        return null;
    }

    /**
     * True for names ending in "u1" or equal to the editor's my-photo package. A null name throws
     * NullPointerException.
     */
    public static boolean isMyPhotoPackage(String packageName) {
        if (packageName.endsWith("u1"))
            return true;

        if (packageName.equals("com.samsung.watch-face-editor-digital-my-photo"))
            return true;

        return false;
    }

    /**
     * Returns the shared cached list itself, or null if it is still empty after a load attempt.
     * For isWC1 devices that have create_clocklist.xml, the create placeholder is added at the
     * end, and any earlier placeholder is removed first.
     */
    public static synchronized ClockArrayList<ClocksSetup> getClockSetupList(Context context) {
        WFLog.i(TAG, "getClockSetupList()");

        if (mClocksSetupList == null || mClocksSetupList.isEmpty())
            initClocksSetupList(context);

        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            WFLog.e(TAG, "mClocksSetupList is null or empty!!!");
            return null;
        }

        // Both conditions must hold for the placeholder to be added.
        if (!ClockUtils.isWC1(context) || !ClockUtils.isExistCreateClockXml(context))
            return mClocksSetupList;

        addCreateClockTemplateToList(context);

        return mClocksSetupList;
    }


    /**
     * Does not start a load. It returns null until initClocksSetupList has filled the shown list,
     * and also when that list is empty.
     */
    public static synchronized ArrayList<ClocksOrderSetup> getClockOrderSetupList() {
        WFLog.i(TAG, "getClockOrderSetupList()");

        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "mClocksOrderSetupList is null or empty!!!!");
            return null;
        }

        return mClocksOrderSetupList;
    }


    /**
     * Reuses and clears the caller's map when one is given. Each clock image is decoded from the
     * device folder, downsampled to the grid cell size. The LinkedHashMap keeps list order keyed
     * by package name, and a failed decode is stored as a null value.
     */
    public static LinkedHashMap<String, Bitmap> fillBitmapsMap(
            LinkedHashMap<String, Bitmap> resultMap, ClockArrayList<ClocksSetup> list, Context context) {
        int imgSize = (int) context.getResources().getDimension(
                R.dimen.clocks_layout_grid_image_size);
        LinkedHashMap<String, Bitmap> bitmapsMap = resultMap;
        if (bitmapsMap == null) {
            bitmapsMap = new LinkedHashMap<>();
        } else {
            bitmapsMap.clear();
        }

        for (ClocksSetup clocksSetup : list) {
            Bitmap bitmap = decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(context)
                    + clocksSetup.getClockImageName(), imgSize, imgSize);
            // Only downloaded clocks are cropped to a circle. Preloaded images are stored as
            // decoded.
            if (!clocksSetup.getPreloadedState()) {
                bitmap = getCircularCroppedBitmap(bitmap);
            }
            WFLog.w(TAG, "Adding bit map : " + bitmap);
            bitmapsMap.put(clocksSetup.getPackageName(), bitmap);
        }
        WFLog.w(TAG, "Bitmap size : " + bitmapsMap.size());
        return bitmapsMap;
    }

    /**
     * Always returns a new map. Entries are chosen by a different rule on each device family:
     * non-isWC1 devices take every clock that is not preloaded, and isWC1 devices take every clock
     * that is neither the create placeholder nor currently shown.
     */
    public static LinkedHashMap<String, Bitmap> fillDeletableWFBitmapsMap(
            ClockArrayList<ClocksSetup> list, Context context) {

        int imgSize = (int) context.getResources().getDimension(
                R.dimen.clocks_layout_grid_image_size);
        LinkedHashMap<String, Bitmap> bitmapsMap = new LinkedHashMap<>();
        boolean isWC1 = isWC1(context);
        for (ClocksSetup clocksSetup : list) {
            if ((!isWC1 && !clocksSetup.getPreloadedState())
                    || (isWC1 && !clocksSetup.getPackageName().equals(CREATE_CLOCK_PACKAGE_NAME)
                    && !clocksSetup.getShownState())) {
                Bitmap bitmap = decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(context)
                        + clocksSetup.getClockImageName(), imgSize, imgSize);
                bitmap = getCircularCroppedBitmap(bitmap);
                WFLog.w(TAG, "Adding bit map : " + bitmap);
                bitmapsMap.put(clocksSetup.getPackageName(), bitmap);
            }
        }
        WFLog.w(TAG, "Bitmap size : " + bitmapsMap.size());
        return bitmapsMap;
    }

    /**
     * Never returns null. A missing list is replaced by an empty one that is stored in the cache,
     * so items the caller adds to it persist.
     */
    public static synchronized ArrayList<ClocksOrderSetup> getHiddenClockOrderSetupList() {
        WFLog.i(TAG, "getHiddenClockOrderSetupList()");

        if (mHiddenClocksOrderSetupList == null) {
            WFLog.e(TAG, "mHiddenClocksOrderSetupList is null ");
            mHiddenClocksOrderSetupList = new ArrayList<>();
        }

        return mHiddenClocksOrderSetupList;
    }

    /**
     * The placeholder carries "dummy" fields. verifyClocksData skips entries whose image name is
     * "dummy", and the fixed package name lets removeCreateClockTemplateToList find it again.
     */
    public static void addCreateClockTemplateToList(Context context) {
        WFLog.i(TAG, "addCreateClockTemplateToList()");

        ClocksSetup createTemplate = new ClocksSetup(context.getResources().getString(
                R.string.menu_create_screen), CREATE_CLOCK_PACKAGE_NAME,
                CREATE_CLOCK_PACKAGE_NAME, "dummy", "dummy", false,
                "dummy", false, "WATCH_CLOCK", "dummy", false, false);

        // Removing first means repeated calls leave one placeholder at the end instead of stacking
        // copies.
        removeCreateClockTemplateToList(mClocksSetupList);
        mClocksSetupList.add(createTemplate);

    }

    /**
     * Removes only the first entry with the placeholder package name. A null list is logged and
     * ignored.
     */
    public static void removeCreateClockTemplateToList(ClockArrayList<ClocksSetup> list) {
        WFLog.i(TAG, "removeCreateClockTemplateToList()");
        if (list == null) {
            WFLog.e(TAG, "removeCreateClockTemplateToList() - clocksSetupList is null!!!");
            return;
        }
        for (ClocksSetup clock : list) {
            if (clock.getPackageName().equals(CREATE_CLOCK_PACKAGE_NAME)) {
                WFLog.w(TAG,
                        "removeCreateClockTemplateToList() - remove \"add template\" item to list.");
                // The loop breaks right after removing, so the for-each iterator is never advanced
                // over the changed list, which would throw ConcurrentModificationException.
                list.remove(clock);
                break;
            }
        }
    }

    /**
     * Reloads the lists, then makes one clock the idle one and sends the full setup list to the
     * host. It uses the first shown order entry if there is one, and otherwise the first setup
     * entry. Only the chosen entry's flag is set here, and other entries are not cleared.
     */
    private static void setDefaultIdleClock(Context context) {

        WFLog.i(TAG, "setDefaultIdleClock()");

        initClocksSetupList(context);

        if (mClocksOrderSetupList != null && mClocksOrderSetupList.size() != 0) {
            // Every setup entry with the chosen package name is marked shown, which covers
            // duplicates in the setup list.
            String defaultIdleClockPkgName = mClocksOrderSetupList.get(0).getPackageName();

            for (ClocksSetup clocksSetup : mClocksSetupList) {
                if (clocksSetup.getPackageName().equals(defaultIdleClockPkgName)) {
                    clocksSetup.setShownState(true);
                }
            }

            WFLog.w(TAG, "set new idle clock to " + defaultIdleClockPkgName);

            HostManagerInterface.getInstance().setClocksSetup(
                    HostManagerUtils.getCurrentDeviceID(context), mClocksSetupList,
                    defaultIdleClockPkgName, false);

        } else if (mClocksSetupList != null && mClocksSetupList.size() != 0) {
            // This fallback runs when no shown order exists. If the manage-watch-face preference
            // is on, the chosen clock is also moved from the hidden order list to the shown one.
            String defaultIdleClockPkgName = mClocksSetupList.get(0).getPackageName();

            mClocksSetupList.get(0).setShownState(true);

            WFLog.w(TAG, "set new idle clock to " + defaultIdleClockPkgName);
            WFLog.i(TAG, "setDefaultIdleClock : mClocksSetupList:" + mClocksSetupList);
            // Moving it keeps the order lists in line with the shown flag just set.
            if (isManageWFEnabled(context, HostManagerUtils.getCurrentDeviceID(context))) {
                handleShownStateOfWatchface(context, defaultIdleClockPkgName, true);
            }

            HostManagerInterface.getInstance().setClocksSetup(
                    HostManagerUtils.getCurrentDeviceID(context), mClocksSetupList,
                    defaultIdleClockPkgName, false);
        }

    }

    /**
     * Promotes one temporary file to the result name. The watch temp file is used when it and the
     * result both exist, and otherwise the local temp file is used if it and the result both
     * exist. The temp file not used is deleted. If the result file is missing, nothing happens.
     * Failures are only logged.
     */
    public static void deleteTempFiles(String resultXml_filename, String temp_name, String gear_temp_name) {

        WFLog.i(TAG, "deleteTempFiles() - resultXmlPath : " + resultXml_filename
                + " / tempXmlPath - " + temp_name);
        WFLog.i(TAG, "deleteTempFiles() - gearTempXmlPath : " + gear_temp_name);

        File result_xml = new File(resultXml_filename);
        File temp_xml = new File(temp_name);
        File gear_temp_xml = new File(gear_temp_name);

        boolean flagDelete = false;
        boolean flagRename = false;

        // The result is deleted before renameTo, because the rename target must not already exist.
        if (gear_temp_xml.exists() && result_xml.exists()) {
            WFLog.w(TAG, "Change result.xml to gear_temp.xml");

            flagDelete = result_xml.delete();
            FileDeleteLog.i(TAG, "delete result xml file: " + resultXml_filename);
            flagRename = gear_temp_xml.renameTo(new File(resultXml_filename));

            temp_xml.delete();
            FileDeleteLog.i(TAG, "delete temp file: " + temp_name);

        } else if (result_xml.exists() && temp_xml.exists()) {
            WFLog.w(TAG, "Change result.xml to temp.xml");

            flagDelete = result_xml.delete();
            FileDeleteLog.i(TAG, "delete result xml file: " + resultXml_filename);
            flagRename = temp_xml.renameTo(new File(resultXml_filename));

            gear_temp_xml.delete();
            FileDeleteLog.i(TAG, "delete gear temp file: " + gear_temp_name);
        }

        WFLog.i(TAG, "deleteTempFiles() - renamed : " + flagRename + " / deleted : "
                + flagDelete);
    }


    /**
     * Checks for create_clocklist.xml in the current device folder. getClockSetupList uses it to
     * decide whether to add the create placeholder.
     */
    public static boolean isExistCreateClockXml(Context context) {
        File file = new File(getGMDeviceFolderFullPath(context) + "create_clocklist.xml");
        if (file.exists()) {
            WFLog.i(TAG, "isExistCreateClockXml() - true");
            return true;
        } else {
            WFLog.i(TAG, "isExistCreateClockXml() - false");
            return false;
        }

    }

    /**
     * Exact match of the connected device's Bluetooth name against one fixed name. A null name
     * gives false.
     */
    public static boolean isWC1(Context context) {
        String btName = HostManagerUtils.getBTName(context);
        boolean result = "Gear S2".equals(btName);
        WFLog.w(TAG, "isWC1() - result : " + result);
        return result;
    }

    /**
     * Like the single-argument form, but when no name is available it falls back to the name
     * stored for the given device ID while disconnected. The other two-argument model checks use
     * the same fallback.
     */
    public static boolean isWC1(Context context, String deviceID) {
        String btName = HostManagerUtils.getBTName(context);
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        boolean result = "Gear S2".equals(btName);
        WFLog.w(TAG, "isWC1() - result : " + result);
        return result;
    }

    /**
     * True when the Bluetooth name equals either of two fixed names.
     */
    public static boolean isSolis(Context context) {
        String btName = HostManagerUtils.getBTName(context);
        boolean result = "Gear C".equals(btName) || "Gear S3".equals(btName);
        WFLog.w(TAG, "isSolis() - result : " + result);
        return result;
    }

    public static boolean isSolis(Context context, String deviceID) {
        String btName = HostManagerUtils.getBTName(context);
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        boolean result = "Gear C".equals(btName) || "Gear S3".equals(btName);
        WFLog.w(TAG, "isSolis() - result : " + result);
        return result;
    }

    public static boolean isGearSport(Context context) {
        String btName = HostManagerUtils.getBTName(context);
        boolean result = "Gear Sport".equals(btName);
        WFLog.w(TAG, "isGearSport() - result : " + result);
        return result;
    }

    public static boolean isGearSport(Context context, String deviceID) {
        String btName = HostManagerUtils.getBTName(context);
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        boolean result = "Gear Sport".equals(btName);
        WFLog.w(TAG, "isGearSport() - result : " + result);
        return result;
    }

    /**
     * True when the Bluetooth name, or the stored one for a disconnected device, equals either of
     * two fixed names.
     */
    public static boolean isGalileo(Context context, String deviceID) {
        String btName = HostManagerUtils.getBTName(context);
        WFLog.i(TAG, "btname1 = " + btName + " deviceID =" + deviceID);
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        WFLog.i(TAG, "btname2 = " + btName);
        boolean result = "Gear S4".equals(btName) ||
                "Galaxy Watch".equals(btName);
        WFLog.w(TAG, "isGalileo : " + result);
        return result;

    }

    public static boolean isManageWFEnabled(Context context, String deviceID) {
        String prefFileName = getWatchfacePrefFileName(deviceID);
        boolean isManageWFSupported = HostManagerInterface.getInstance().getPreBooleanWithFilename(
                deviceID,
                prefFileName, GlobalConst.PREF_KEY_IS_MANAGE_WF_SUPPORTED);
        WFLog.w(TAG, "isManageWFEnabled:" + isManageWFSupported);
        return isManageWFSupported;

    }

    /**
     * The result depends only on isWC1(context, deviceID). The Bluetooth name looked up here is
     * used only for the log line.
     */
    public static boolean isCategoryScreenSupported(Context context, String deviceID) {

        String btName = HostManagerUtils.getBTName(context);
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        WFLog.i(TAG, "btname1 = " + btName + " deviceID =" + deviceID);
        boolean isSupport = !isWC1(context, deviceID);
        WFLog.w(TAG, "isCategoryScreenSupported() " + isSupport);
        return isSupport;
    }

    /**
     * Either the model check or the wearable's "support.sortbyrecents" feature flag is enough.
     */
    public static boolean isSortbyRecentFeatureSupported(Context context, String deviceId) {
        return isGearSport(context, deviceId) ||
                Utilities.isSupportFeatureWearable(deviceId, "support.sortbyrecents");
    }

    /**
     * Support is decided only by whether the host manager returns a watch face setting object.
     */
    public static boolean isAodFeatureSupported(Context context, String deviceId) {
        return HostManagerInterface.getInstance().getWatchfaceSetting() != null;
    }

    /**
     * Cuts at the first ".png". Null, empty input and names without ".png" all give null. Example:
     * "dial.png" gives "dial".
     */
    public static String removeExtension(String fileName) {
        String newFileName = null;
        if (fileName == null || fileName.isEmpty()) {
            return newFileName;
        }

        int pos = fileName.indexOf(GALLERY_EXTENSION);
        if (pos < 0) {
            return null;
        }
        newFileName = fileName.substring(0, pos);

        return newFileName;
    }

    /**
     * Example: "dial.png" gives "dial_24h.png" if that file exists in the clock resource folder,
     * and otherwise the input. A name without ".png" is also returned unchanged.
     */
    public static String get24HourImageFilePath(Context context, String filePath) {
        WFLog.i(TAG, "get24HourImageFilePath() - filePath" + filePath);
        String newFilePath = removeExtension(filePath);
        if (newFilePath == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return filePath;
        }

        newFilePath += "_24h" + GALLERY_EXTENSION;
        if (isExistedFile(getClockRscFolderFullPath(context) + newFilePath)) {
            WFLog.w(TAG, "get24HourImageFilePath() - newFilePath" + newFilePath);
            return newFilePath;
        } else {
            WFLog.e(TAG, "24hour images is not existed.");
            return filePath;
        }
    }

    /**
     * Picks a locale-suffixed variant of a .png name. The language comes from the resources
     * configuration, but the zh and en countries come from Locale.getDefault(). The suffixed name
     * is returned only if it exists. For an unmapped language whose plain file is missing, the
     * "_en" name is returned without checking that it exists. Example: language "fr", "face.png"
     * absent gives "face_en.png".
     */
    public static String getCountryImageFilepath(Context context, String filePath) {

        String language;
        String newFilePath = null;
        Locale currentLocale = context.getResources().getConfiguration().locale;

        language = currentLocale.getLanguage();
        WFLog.w(TAG, "getCountryImageFilepath() - filePath : " + filePath
                + ", getLanguage() : " + language + ", getCountry() : " + currentLocale.getCountry());

        // A country suffix is added to the file name, e.g. complications.png -> complications_cn.png
        String baseFilePath = removeExtension(filePath);
        if (baseFilePath == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return filePath;
        }

        // Only zh and en are split by country here. Every other language is matched below by its
        // bare code.
        switch (language) {
            case "zh":
                if (Locale.getDefault().getCountry().equals("HK")) {
                    language = "zh_HK";
                } else if (Locale.getDefault().getCountry().equals("TW")) {
                    language = "zh_TW";
                } else {
                    language = "zh_CN";
                }
                break;
            case "en":
                if (Locale.getDefault().getCountry().equals("GB")) {
                    language = "en_GB";
                } else {
                    language = "en_US";
                }
                break;
        }

        // en_GB and any other unlisted value go to the default branch, which keeps the original
        // name.
        switch (language) {
            case "ko":
            case "ko_KR":
                newFilePath = baseFilePath + "_kr" + GALLERY_EXTENSION;
                break;
            case "zh_CN":
                newFilePath = baseFilePath + "_cn" + GALLERY_EXTENSION;
                break;
            case "zh_TW":
                newFilePath = baseFilePath + "_tw" + GALLERY_EXTENSION;
                break;
            case "zh_HK":
                newFilePath = baseFilePath + "_hk" + GALLERY_EXTENSION;
                break;
            case "ja":
            case "ja_JP":
                newFilePath = baseFilePath + "_jp" + GALLERY_EXTENSION;
                break;
            case "en_US":
                newFilePath = baseFilePath + "_en" + GALLERY_EXTENSION;
                break;
            default:
                newFilePath = filePath;
                break;
        }

        // Both outcomes of the existence check are resolved in the folder returned by
        // getClockRscFolderFullPath.
        if (isExistedFile(getClockRscFolderFullPath(context) + newFilePath)) {
            filePath = newFilePath;
        } else {
            if (filePath.equals(newFilePath)) { // means it is not country image file names if old file is same as new file
                filePath = baseFilePath + "_en" + GALLERY_EXTENSION;
            } else {
                WFLog.e(TAG, "Country Image file doesn't existed.");
            }
        }

        return filePath;
    }

    /**
     * Path of clocklist.xml in the current device folder.
     */
    public static String getClockListFilePath(Context context) {
        return ClockUtils.getGMDeviceFolderFullPath(context)
                + "clocklist.xml";
    }

    /**
     * False when the list cannot be loaded or when any preloaded clock's preview image is missing
     * from the device folder. Downloaded clocks and "dummy" placeholders are not checked.
     */
    public static boolean verifyClocksData(Context context) {
        WFLog.w(TAG, "verifyClocksData()");

        if (mClocksSetupList == null || mClocksSetupList.isEmpty())
            initClocksSetupList(context);

        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            WFLog.e(TAG, "verifyClocksData() - mClocksSetupList is null!!!");
            return false;
        }

        for (int i = 0; i < mClocksSetupList.size(); i++) {

            // Placeholder entries such as the create template have no real image file.
            if (mClocksSetupList.get(i).getClockImageName().equals("dummy"))
                continue;

            if (mClocksSetupList.get(i).getPreloadedState()) {
                if (!isExistedFile(getGMDeviceFolderFullPath(context)
                        + mClocksSetupList.get(i).getClockImageName())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Keeps the part before the first occurrence of either postfix. The on/off names contain no
     * regex metacharacters, so split treats them literally. Example: "bg_com_off_vi_off" gives
     * "bg". A null name throws NullPointerException.
     */
    public static String removeBackgroundPostFix(String fileName) {
        WFLog.w(TAG, "removeBackgroundPostFix() - fileName : " + fileName);
        if (fileName.contains(BACKGROUND_COM_OFF_VI_OFF)) {
            fileName = fileName.split(BACKGROUND_COM_OFF_VI_OFF)[0];
        } else if (fileName.contains(BACKGROUND_COM_ON_VI_OFF)) {
            fileName = fileName.split(BACKGROUND_COM_ON_VI_OFF)[0];
        }
        return fileName;
    }

    /**
     * Swaps the state postfix: the extension and any existing postfix are stripped, then the new
     * one and ".png" are added. Example: "bg_com_on_vi_off.png" with "_com_off_vi_off" gives
     * "bg_com_off_vi_off.png" if that file exists, and otherwise the input.
     */
    public static String getBackgroundImageFileName(Context context, String filePath, String postfixGalleryName) {
        WFLog.i(TAG, "getBackgroundImageFileName() - filePath : " + filePath);

        String file_path = removeExtension(filePath);
        if (file_path == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return filePath;
        }

        file_path = removeBackgroundPostFix(file_path);
        WFLog.w(TAG, "prefixFilePath : " + file_path);

        String newFilePath = file_path + postfixGalleryName + GALLERY_EXTENSION;

        if (isExistedFile(getClockRscFolderFullPath(context) + newFilePath)) {
            WFLog.w(TAG, "getBackgroundImageFileName() - newFilePath" + newFilePath);
            return newFilePath;
        } else {
            WFLog.e(TAG, "getBackgroundImageFileName() - image is not existed.");
            return filePath;
        }
    }

    /**
     * Returns null unless the name contains both the postfix and ".png". The postfix is used as a
     * regex, and everything from its first match onward is replaced by ".png". Example:
     * "dial_x.png" with "_x" gives "dial.png".
     */
    public static String removePostFix(String fileName, String postfix) {
        WFLog.i(TAG, "removePostFix() - fileName : " + fileName + ", postFix: " + postfix);

        String newFileName = null;
        if (fileName == null || fileName.isEmpty() ||
                !fileName.contains(postfix) || !fileName.contains(GALLERY_EXTENSION)) {
            WFLog.e(TAG, "removePostFix() - fileName : " + fileName);
            return newFileName;
        }

        // Text after the postfix, including any other suffix, is dropped along with it.
        String[] strArray = fileName.split(postfix);
        newFileName = strArray[0] + GALLERY_EXTENSION;

        return newFileName;
    }

    /**
     * Inserts the postfix before the extension. Example: "dial.png" with "_24h" gives
     * "dial_24h.png". Names without ".png" give null.
     */
    public static String addPostFix(String fileName, String postfix) {
        WFLog.i(TAG, "addPostFix() - fileName : " + fileName + ", postFix: " + postfix);
        if (fileName == null || fileName.isEmpty() ||
                !fileName.contains(GALLERY_EXTENSION)) {
            WFLog.e(TAG, "addPostFix() - fileName : " + fileName);
            return null;
        }

        String newFileName = removeExtension(fileName);

        if (newFileName == null) {
            return newFileName;
        }

        newFileName += postfix + GALLERY_EXTENSION;
        return newFileName;
    }

    /**
     * Tries candidates in order, each first passed through getCountryImageFilepath: 24-hour plus
     * postfix, postfix only, then 24-hour only. It returns the first that exists in the clock
     * resource folder. If none exists, it returns the country variant of the plain name without
     * checking.
     */
    public static String getComplicatedImageFilepath(Context context, String filePath, String postfixGalleryName) {
        WFLog.w(TAG, "getComplicatedImageFilepath() - fileName : " + filePath + ", postFix: " + postfixGalleryName);

        String newFilePath;
        // In 12-hour mode this is empty, so the first two candidates are the same name and the
        // third is just the plain name.
        String extension_24h = (DateFormat.is24HourFormat(context)) ? "_24h" : "";

        newFilePath = addPostFix(filePath, extension_24h + postfixGalleryName);
        newFilePath = getCountryImageFilepath(context, newFilePath);
        String clockRscFolderFullPath = getClockRscFolderFullPath(context);
        if (isExistedFile(clockRscFolderFullPath + newFilePath)) {
            return newFilePath;
        }

        newFilePath = addPostFix(filePath, postfixGalleryName);
        newFilePath = getCountryImageFilepath(context, newFilePath);
        if (isExistedFile(clockRscFolderFullPath + newFilePath)) {
            return newFilePath;
        }

        newFilePath = addPostFix(filePath, extension_24h);
        newFilePath = getCountryImageFilepath(context, newFilePath);
        if (isExistedFile(clockRscFolderFullPath + newFilePath)) {
            return newFilePath;
        }

        // The last fallback is not checked for existence.
        return getCountryImageFilepath(context, filePath);
    }

    /**
     * Copies characters up to the first newline and drops the rest. Null or empty input gives
     * null. Example: "dial.png\nextra" gives "dial.png".
     */
    public static String removeSpace(String fileName) {
        String newFileName = null;
        if (fileName == null || fileName.isEmpty()) {
            return newFileName;
        }

        char[] fName = fileName.toCharArray();
        StringBuilder strBuilder = new StringBuilder();

        for (char ch : fName) {
            if (ch == '\n')
                break;
            strBuilder.append(ch);
        }
        newFileName = strBuilder.toString();
        WFLog.i(TAG, "removeSpace() - fileName: " + fileName + ", newFileName : " + newFileName);
        return newFileName;
    }

    /**
     * Doubles the sample size while both halved dimensions divided by it stay at or above the
     * request. The decoded image therefore never falls below the requested size. Example:
     * 2000x1500 with 200x200 gives halves of 1000x750, which pass at 1 and 2 and fail at 4 (187 <
     * 200), so the result is 4 and the decode is 500x375.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        WFLog.i(TAG, "calculateInSampleSize() - options:" + options + ", reqWidth: " + reqWidth
                + ", reqHeight: " + reqHeight);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Two passes: the first reads only the bounds into options, and the second decodes with the
     * computed sample size. If the bounds read fails, outWidth and outHeight are -1 and the sample
     * size stays 1.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imageFileName, int reqWidth,
                                                     int reqHeight) {
        WFLog.i(TAG, "decodeSampledBitmapFromFile() - imageFileName:" + imageFileName
                + ", reqWidth: " + reqWidth + ", reqHeight: " + reqHeight);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFileName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeFile(imageFileName, options);
        // From API 28, a failed BitmapFactory decode is retried through ImageDecoder, which
        // ignores the sample size and decodes at full resolution.
        if (decodedBitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return decodeSampledBitmapFromFileUsingSource(imageFileName);
        } else {
            return decodedBitmap;
        }

    }

    /**
     * Decodes at full size. Any exception, including a missing file or unsupported format, gives
     * null.
     */
    public static Bitmap decodeSampledBitmapFromFileUsingSource(String imageFileName) {
        WFLog.i(TAG, "decodeSampledBitmapFromFileUsingSource:: imageFileName" + imageFileName);
        Bitmap decodedBitmap;
        try {
            File file = new File(imageFileName);
            ImageDecoder.Source source = ImageDecoder.createSource(file);
            decodedBitmap = ImageDecoder.decodeBitmap(source);
        } catch (Exception exception) {
            decodedBitmap = null;
            WFLog.e(TAG, "decodeSampledBitmapFromFileUsingSource:: exception message " + exception.getMessage());
        }
        return decodedBitmap;
    }

    /**
     * Uses substring tests on the device type, checking the first pair before the second. Null is
     * returned when the type is unknown or matches neither pair.
     */
    public static String getFixedBezelImageName(Context context) {
        String deviceType = HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(context));
        if (deviceType == null) {
            WFLog.w(TAG, "getFixedBezelImageName() - deviceType is null");
            return null;
        }

        if (deviceType.contains("810")
                || deviceType.contains("815")) {
            WFLog.w(TAG, "getFixedBezelImageName() - image : " + WATCH_PREVIEW_IMAGE_FILE_1);
            return WATCH_PREVIEW_IMAGE_FILE_1;
        }

        if (deviceType.contains("800")
                || deviceType.contains("805")) {
            WFLog.w(TAG, "getFixedBezelImageName() - image : " + WATCH_PREVIEW_IMAGE_FILE_2);
            return WATCH_PREVIEW_IMAGE_FILE_2;
        }

        WFLog.w(TAG, "getFixedBezelImageName() - it is not Galileo");
        return null;
    }

    /**
     * Looks in the bezel subfolder of the clock resource folder and scales the image to the
     * preview layout height, keeping its aspect ratio. A width request of 0 lets only the height
     * limit the sample size.
     */
    public static Bitmap getBezelImageForWatch(Context context, String bezelImageFile) {
        if (TextUtils.isEmpty(bezelImageFile)) {
            WFLog.w(TAG, "getBezelImageForWatch() - no ImageName");
            return null;
        } else {
            String filePath = ClockUtils.getClockRscFolderFullPath(context)
                    + BEZEL_RESOURCE_FOLDER + File.separator + bezelImageFile;
            File bezelFile = new File(filePath);
            if (bezelFile.exists()) {
                WFLog.w(TAG, "getBezelImageForWatch() - File exists : " + filePath);
                int desiredHeight = context.getResources().getDimensionPixelSize(R.dimen.clock_preview_layout_height);
                Bitmap decodedBitmap = decodeSampledBitmapFromFile(filePath, 0, desiredHeight);
                if (decodedBitmap != null && decodedBitmap.getHeight() > 0){
                    int sourceHeight = decodedBitmap.getHeight();
                    // Example: a 600x800 decode with a 400-pixel target height gives width
                    // 600*400/800 = 300, so the result is 300x400.
                    int width = (decodedBitmap.getWidth() * desiredHeight) / sourceHeight;
                    return Bitmap.createScaledBitmap(decodedBitmap, width, desiredHeight, true);
                } else {
                    return null;
                }
            } else {
                WFLog.w(TAG, "getBezelImageForWatch() - Can't find file : " + filePath);
                return null;
            }
        }
    }

    /**
     * Clears the cached paths so the next getter rebuilds them for the current device. The cache
     * folder path is not cleared here.
     */
    public static void initWatchfaceFilePath() {
        WFLog.i(TAG, "initWatchfaceFilePath()");
        GM_FOLDER_FULL_PATH = null;
        GM_DEVICE_FOLDER_FULL_PATH = null;
        CLOCK_RESOURCE_FOLDER_FULL_PATH = null;
        CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH = null;
    }

    /**
     * Matches the enabled accessibility services string case-insensitively against two service
     * class names. The dots in the patterns are regex wildcards, and a null settings value gives
     * false.
     */
    public static boolean isTalkbackEnabled(Context context) {
        String accessibilityService = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        boolean isTalkback = false;
        if (accessibilityService != null) {
            if (accessibilityService.matches("(?i).*com.samsung.android.app.talkback.TalkBackService.*")) {
                isTalkback = true;
            } else if (accessibilityService.matches("(?i).*com.google.android.marvin.talkback.TalkBackService.*")) {
                isTalkback = true;
            }
            WFLog.w(TAG, "isTalkbackEnable : " + isTalkback + ", accesibilityService : " + accessibilityService);
        } else {
            WFLog.w(TAG, "accessibilityService is null");
        }
        return isTalkback;
    }

    /**
     * Keeps the source size and makes everything outside the inscribed circle transparent.
     * Example: 100x80 gives centre (49.5, 39.5) and radius 40. If an exception occurs, the output
     * so far is returned, which is null if allocation failed.
     */
    public static Bitmap getCircularCroppedBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        Bitmap output = null;
        try {
            int wi = bitmap.getWidth(), hi = bitmap.getHeight();
            output = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Path mPath = new Path();
            // The centre is offset by half a pixel, (w-1)/2, so it sits on the middle of the pixel
            // grid.
            mPath.addCircle(((float) wi - 1) / 2, ((float) hi - 1) / 2, (Math.min(wi, hi)) / 2.0f,
                    Path.Direction.CCW);
            canvas.clipPath(mPath);
            canvas.drawBitmap(bitmap, 0, 0, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Reads the per-model flag. The model name comes from a separate preferences file and is
     * appended to the key, and if it is absent the key ends with "null". The setter builds the key
     * the same way, so the two stay consistent. The default is false.
     */
    public static boolean getAODPopUpShownValue(Context context) {
        boolean value = false;
        if (context == null)
            return value;

        String modelname = "";
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);

        SharedPreferences sharedPreferences = encryptionContext.getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
        if (sharedPreferences != null) {
            modelname = sharedPreferences.getString("MODELNAME", null);
        }

        // Same key construction as in setAODPopUpShownValue, which is what lets get and set meet.
        String aodKey = PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY + modelname;

        WFLog.i(TAG, "getAODPopUpShownValue, model name = " + modelname + " aodKey = " + aodKey);

        SharedPreferences prefs = encryptionContext.getSharedPreferences(PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE, 0);
        if (prefs != null) {
            value = prefs.getBoolean(aodKey, false);
        }

        WFLog.w(TAG, "getAODPopUpShownValue, pref value = " + value);
        return value;
    }

    /**
     * Writes the same per-model key that getAODPopUpShownValue reads. A null context is ignored.
     */
    public static void setAODPopUpShownValue(Context context, boolean value) {
        if (context == null)
            return;

        String modelname = "";

        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences sharedPreferences = encryptionContext.getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);

        if (sharedPreferences != null) {
            modelname = sharedPreferences.getString("MODELNAME", null);
        }

        String aodKey = PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY + modelname;
        WFLog.i(TAG, "setAODPopUpShownValue, model name = " + modelname + " aodKey = " + aodKey);

        SharedPreferences prefs = encryptionContext.getSharedPreferences(PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE, 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(aodKey, value);
        // apply() writes asynchronously, but later reads in this process already see the new
        // value.
        ed.apply();
        WFLog.w(TAG, "setAODPopUpShownValue, aodKey set to " + value);
    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Null gives false. Otherwise it reports File.exists for the path as given.
     */
    public static boolean isExistedFile(String filePath) {
        boolean isExistedFile = false;
        if (filePath != null) {
            isExistedFile = new File(filePath).exists();
        }
        WFLog.w(TAG, "isExistedFile() - filePath : " + filePath + ", existed : " + isExistedFile);
        return isExistedFile;
    }

    /**
     * Stores the "isWatchfaceEnteredStylize" flag in the per-device watch face preferences file
     * from getWatchfacePrefFileName.
     */
    public static void setIsStylizeEnteredPref(Context context, boolean isStylizeEntered) {
        WFLog.i(TAG, "setIsStylizeEnteredPref() - isStylizeEntered : " + isStylizeEntered);
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        String prefFileName = getWatchfacePrefFileName(deviceID);
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceID, prefFileName,
                "isWatchfaceEnteredStylize", isStylizeEntered);
    }

    /**
     * The tab can be enabled only with an active Bluetooth connection to the current device that
     * is not in ultra power saving mode.
     */
    public static boolean canWFTabBeEnabled(Context context) {
        boolean isUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(context));
        WFLog.w(TAG, " isUPSMode=" + isUPSMode);
        return isDeviceConnectedByBT(context) && !isUPSMode;
    }

    public static boolean isDeviceConnectedByBT(Context context) {
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceID);
        int connectionType = HostManagerUtils.getConnectedType(deviceID);
        WFLog.w(TAG, "isConnected: " + isConnected + " Type = " + connectionType);
        // connection type 1 is Bluetooth
        return isConnected && connectionType == 1;
    }

    /**
     * Copies text line by line in UTF-8 within the current device folder. Every I/O error is
     * printed and swallowed, so the caller gets no result and cannot tell whether the copy
     * succeeded.
     */
    public static void copyUserSamplerResultFile(Context context, String srcFilename, String dstFilename) {

        String gmFilePath = getGMDeviceFolderFullPath(context);

        File srcFile = new File(gmFilePath + srcFilename);
        File dstFile = new File(gmFilePath + dstFilename);

        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(srcFile), "UTF-8"));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dstFile), "UTF-8"));

            String text = null;
            while ((text = bufferedReader.readLine()) != null) {
                bufferedWriter.write(text);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on a mutable ARGB_8888 copy, leaving the source bitmap unchanged. The mask is drawn at
     * the origin with the given Porter-Duff mode. For example, DST_IN keeps source pixels only
     * where the mask is opaque.
     */
    public static Bitmap getMaskedBitmap(Bitmap bitmap, Bitmap mask, PorterDuff.Mode mode) {
        Bitmap updatedBitmap;
        updatedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        updatedBitmap.setHasAlpha(true);
        Canvas mCanvas = new Canvas(updatedBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        mCanvas.drawBitmap(mask, 0, 0, paint);
        return updatedBitmap;
    }

    /**
     * Only the setup and shown order caches are dropped. The hidden list and the name map remain
     * until the next initClocksSetupList, which the getters trigger when the setup list is null.
     */
    public static void resetClockDataList() {
        mClocksSetupList = null;
        mClocksOrderSetupList = null;
    }

    /**
     * Gives "<model>_<deviceID>_watchfacePref". A null model name shows up as the text "null" at
     * the start.
     */
    public static String getWatchfacePrefFileName(String deviceID) {
        String modelName = HostManagerUtils.getGearModelName(deviceID);
        String prefFileName = modelName + "_" + deviceID + "_" +
                "watchfacePref";
        return prefFileName;
    }

    /**
     * Moves one package between the order lists: from hidden to shown when shownState is true, the
     * other way when it is false. On success it sends both lists to the host, then JSON message
     * 1305 to the device. It returns false when the package is not in the source list.
     */
    public static boolean handleShownStateOfWatchface(Context context, String scheduledPkgName,
                                                      boolean shownState) {
        ArrayList<ClocksOrderSetup> mClockOderSetupList = ClockUtils.getClockOrderSetupList();
        ArrayList<ClocksOrderSetup> mHiddenClockOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
        // getClockOrderSetupList returns null both for a missing list and for an empty one, so an
        // empty local list stands in to receive the moved item.
        if (mClockOderSetupList == null) {
            mClockOderSetupList = new ArrayList<>();
        }
        boolean successful = false;
        if (shownState) {
            successful = moveItemFromOneListToAnother(scheduledPkgName,
                    mHiddenClockOrderSetupList, mClockOderSetupList);
        } else {
            successful = moveItemFromOneListToAnother(scheduledPkgName,
                    mClockOderSetupList, mHiddenClockOrderSetupList);
        }
        if (successful) {
            String currentDeviceId = HostManagerUtils.getCurrentDeviceID(context);
            HostManagerInterface.getInstance().setClocksOrderSetup(currentDeviceId,
                    mClockOderSetupList, mHiddenClockOrderSetupList);
            HostManagerInterface.getInstance().sendJSONDataFromApp(currentDeviceId, 1305, null);
            return true;
        }
        return false;
    }

    /**
     * Finds the first case-insensitive package match in srcList and appends it to the end of
     * destList.
     */
    private static boolean moveItemFromOneListToAnother(String scheduledPkgName,
                                                        ArrayList<ClocksOrderSetup> srcList, ArrayList<ClocksOrderSetup> destList) {
        for (ClocksOrderSetup srcClockSetupItem : srcList) {
            if (scheduledPkgName.equalsIgnoreCase(srcClockSetupItem.getPackageName())) {
                // Returning right after the removal keeps the for-each iterator from stepping over
                // the changed list, which would throw ConcurrentModificationException.
                srcList.remove(srcClockSetupItem);
                destList.add(srcClockSetupItem);
                WFLog.i(TAG, scheduledPkgName + "moved successfully");
                return true;
            }
        }
        WFLog.i(TAG, "Couldn't find the package name in the list");
        return false;
    }

    /**
     * Converts the default display width from pixels to density-independent units. Example: 1080
     * px at density 3.0 gives 360.
     */
    public static float getDisPlaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        float width = (displaymetrics.widthPixels) / displaymetrics.density;
        Log.i(TAG, "getDisPlaySize()::" + width);
        return width;
    }

    /**
     * Finds the MediaStore image row whose _data column equals the path and builds a content URI
     * from its _ID. Null is returned when the query fails or no row matches, and the cursor is
     * closed in every case.
     */
    public static Uri makeImageNewUri(String path, Context context) {
        Uri newUri = null;
        Cursor c = null;
        try {
            WFLog.w(TAG, "makeImageNewUri() - path : " + path);
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    "_data = ?", new String[]{path}, null);
            if (c != null) {
                c.moveToNext();
                // If no row matched, moveToNext leaves the cursor past the end and getInt throws.
                // The catch then leaves newUri null.
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                newUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            } else {
                WFLog.e(TAG, "cursor is null-makeImageNewUri");
            }

        } catch (Exception e) {
            WFLog.e(TAG, "makeImageNewUri EXception:" + e.toString());
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            } else {
                WFLog.e(TAG, " cursor is null.");
            }
        }

        return newUri;
    }

    /**
     * Only the intent's ClipData items are read. URIs from the three marked sources are decoded
     * and saved as new MediaStore images and stored with true. Other URIs are stored unchanged
     * with false. Being a HashMap, the result loses selection order and merges duplicate URIs.
     */
    public static HashMap<Uri, Boolean> getUriListFromData(Intent intent, Context context) {
        HashMap<Uri, Boolean> uriList = new HashMap<Uri, Boolean>();
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            ClipData clipData = intent.getClipData();
            Log.w(TAG, "getUriListFromData() clipData length: " + clipData.getItemCount());
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item curItem = clipData.getItemAt(i);
                Uri newUri = curItem.getUri();
                Log.w(TAG, "getUriListFromData()- uri: " + newUri);

                // A URI that cannot be decoded or re-saved is dropped from the result rather than
                // kept.
                if (ClockUtils.isGooglePhoto(newUri) || isWhatsAppPhoto(newUri) || isFaceBookPhoto(newUri)) {
                    newUri = getImageUrlWithAuthority(context, newUri);
                    Log.w(TAG, "uriList for google photo: " + newUri);
                    if (newUri != null) {
                        uriList.put(newUri, true);
                    }
                } else {
                    uriList.put(newUri, false);
                }
            }
        }

        return uriList;
    }

    /**
     * The source tests here and below are plain substring checks on the whole URI string, so the
     * marker can match in the authority or anywhere in the path.
     */
    private static boolean isFaceBookPhoto(Uri uri) {
        WFLog.w(TAG, "isFaceBookPhoto : uri : " + uri);
        return uri.toString().contains("com.facebook");
    }

    private static boolean isWhatsAppPhoto(Uri uri) {
        WFLog.w(TAG, "isWhatsAppPhoto : uri : " + uri);
        return uri.toString().contains("com.whatsapp.provider.media");
    }

    public static boolean isGooglePhoto(Uri uri) {
        return uri.toString().contains("com.google.android.apps");
    }

    /**
     * Decodes the full image from the content resolver and saves a copy through
     * writeToTempImageAndGetPathUri. Null is returned when the URI has no authority, cannot be
     * opened, or does not decode. The stream is closed in finally.
     */
    public static Uri getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                WFLog.w(TAG, "getImageUrlWithAuthority : bmp : " + bmp);
                if (bmp == null) {
                    return null;
                }
                return writeToTempImageAndGetPathUri(context, bmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Inserts the bitmap into MediaStore with a time-stamped title and returns the URI for the new
     * entry, or null when the insert fails.
     */
    private static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String imageName = "MyPhotoShare" + System.currentTimeMillis();
        WFLog.w(TAG, "writeToTempImageAndGetPathUri :  imageName : " + imageName);
        // insertImage returns the new content URI as a string, or null on failure, which is why
        // null is checked before parsing.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, imageName, null);
        WFLog.i(TAG, "writeToTempImageAndGetPathUri - path : " + path);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * Reads the map filled by initClocksSetupList. Null is returned before any non-WC1 load, for
     * an empty package name, or for an unknown package.
     */
    public static String getWatchfaceNameByPackageName(String pkgName) {
        WFLog.i(TAG, "getWatchfaceNameByPackageName()");
        String name = null;
        if (!mWatchfaceNameHashMap.isEmpty() && !TextUtils.isEmpty(pkgName)) {
            name = mWatchfaceNameHashMap.get(pkgName);
        } else {
            WFLog.e(TAG, "getWatchfaceNameByPackageName() list empty or packageName empty");
        }
        return name;
    }

    /**
     * Parses the first three characters of the reported platform version as a float. For example,
     * "4.0.0" gives 4.0, and shorter strings are parsed whole. An empty version gives 0, and a
     * non-numeric one throws NumberFormatException to the caller.
     */
    public static float getOSVersion(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String platformVersion = HostManagerUtils.getGearOSVersion(deviceId);
        WFLog.i(TAG, "deviceID: " + deviceId + "platformVersion: " + platformVersion);
        if (TextUtils.isEmpty(platformVersion)) {
            WFLog.e(TAG, "platformVersion: empty string");
            return 0;
        } else {
            float fOSVersion;
            if (!TextUtils.isEmpty(platformVersion) && platformVersion.length() >= 3) {
                // Cutting to three characters turns a dotted version into a parseable decimal. A
                // full "x.y.z" string would not parse as a float.
                fOSVersion = Float.parseFloat(platformVersion.substring(0, 3));
            } else {
                fOSVersion = Float.parseFloat(platformVersion);
            }
            WFLog.d(TAG, "fOSVersion = " + fOSVersion);
            return fOSVersion;
        }
    }


    /**
     * Shows a short Snackbar on the activity content view on API levels above R, and a short Toast
     * otherwise. A null activity or message does nothing.
     */
    public static void showMessage(Activity activity, String message) {
        if (activity != null && message != null) {
            if (isAndroidSorAbove()) {
                WFLog.d(TAG, "Android version SOS or avobe and snack bar is showing");
                Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Build.VERSION_CODES.R is 30, so this is true from API 31 upward.
     */
    public static boolean isAndroidSorAbove() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            return true;
        } else
            return false;
    }

}
