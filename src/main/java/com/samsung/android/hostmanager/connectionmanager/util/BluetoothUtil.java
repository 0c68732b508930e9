/*
 * Static helpers that choose which SDP service array to advertise for a watch by matching its
 * Bluetooth name against fixed substrings. They also decide model and feature support from the
 * stored package name and device checks, and wrap the default BluetoothAdapter for enabling, bond
 * lookup, connection state and HCI snoop logging. setPackageName must run before isSupportedModel
 * can return true, because the initial package name contains none of the plugin substrings. Each
 * name predicate treats a null name as no match. The adapter helpers return false or null when
 * there is no default adapter.
 */
package com.samsung.android.hostmanager.connectionmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.Set;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";
    private static final String GEAR_SERIES_S4 = "SM-R8";
    private static final String GEAR_SERIES_S3 = "SM-R7";
    private static final String GEAR_POP_SERIES = "SM-R6";
    private static final String GEAR_FIT_SERIES_PREFIX = "Gear Fit";
    private static final String GALAXY_WATCH_ACTIVE_PREFIX = "Galaxy Watch Active";
    private static final String GALAXY_WATCH_ACTIVE_OLD_PREFIX = "Galaxy Pulse (";
    private static final String GEAR_SPORT_SERIES_PREFIX = "Gear Sport";
    private static final String GEARS4_PREFIX = "Gear S4 (";
    private static final String GEARS4_CHANGED_PREFIX = "Galaxy Watch (";
    private static final String GEARS3_PREFIX = "Gear S3 (";
    private static final String GEARS2_PREFIX = "Gear S2 (";
    private static final String FIT2PLUGIN = "gearfit2plugin";
    private static final String GEAROPLUGIN = "gearoplugin";
    private static final String GEARGPLUGIN = "geargplugin";
    private static final String FIT_SERIES = "SM-R36";
    /**
     * Shared by every caller of isSupportedModel. The initial value matches none of GEAROPLUGIN,
     * GEARGPLUGIN or FIT2PLUGIN, so support checks stay false until setPackageName stores a real
     * name.
     */
    private static String mPackageName = "Need Initialize";
    public static final String TCR_PACKAGE_NAME = "com.samsung.watchmanager.cmautotest";
    /**
     * Matched exactly by isHFPWhiteListPackage. TCR_PACKAGE_NAME is kept separate because it
     * counts only in autotest mode.
     */
    final static String[] HFP_DISCONNECT_WHITE_LIST = new String[]{ "com.android.systemui", "com.android.settings", "com.samsung.android.oneconnect", "com.samsung.android.gearoplugin"};
    public static String getPackageName() {
        return mPackageName;
    }

    public static void setPackageName(String pkgName) {
        mPackageName = pkgName;
    }

    /**
     * The first match wins. If isSupportBLEDevice is false, the result is
     * DEFUALT_SERVICE_FOR_NONSAMSUNG and the device is never read, so a null device is fine on
     * that path. Otherwise the name predicates run top to bottom. isSupportHfpService changes the
     * result only in the two branches that have an HFP variant. A null device throws inside the
     * try and, like any other exception, yields DEFUALT_SERVICE.
     */
    public static String[] addSupportableServices(BluetoothDevice device, boolean isSupportHfpService) {
        try {
            if (!isSupportBLEDevice()) {
                DLog.d(TAG, "if isSupportBLEDevice has false, set DEFUALT_SERVICE.");
                return BluetoothConstants.DEFUALT_SERVICE_FOR_NONSAMSUNG;
            } else if (BluetoothUtil.isGalaxyWatchActiveSeries(device.getName())) {
                if(isSupportHfpService){
                    DLog.d(TAG, "[SDP] GALAXYPULSE_HFP_SERVICE");
                    return BluetoothConstants.GALAXYPULSE_HFP_SERVICE;
                }
                DLog.d(TAG, "[SDP] GALAXYPULSE_SERVICE");
                return BluetoothConstants.GALAXYPULSE_SERVICE;
            } else if (BluetoothUtil.isGearS4(device.getName())) {
                DLog.d(TAG, "[SDP] GEARS4_SERVICE");
                return BluetoothConstants.GEARS4_SERVICE;
            } else if (BluetoothUtil.isGearS3(device.getName())) {
                DLog.d(TAG, "[SDP] GEARS3_SERVICE");
                return BluetoothConstants.GEARS3_SERVICE;
            } else if (BluetoothUtil.isGearFitSeries(device.getName())) {
                DLog.d(TAG, "[SDP] GEARFIT_SERVICE");
                return BluetoothConstants.GEARFIT_SERVICE;
            } else if (BluetoothUtil.isGearSportSeries(device.getName())) {
                DLog.d(TAG, "[SDP] GEARSPORT_SERVICE");
                return BluetoothConstants.GEARSPORT_SERVICE;
            } else if (BluetoothUtil.isGearS2(device.getName())) {
                if(isSupportHfpService){
                    DLog.d(TAG, "[SDP] GEARS2_HFP_SERVICE");
                    return BluetoothConstants.GEARS2_HFP_SERVICE;
                }
                DLog.d(TAG, "[SDP] GEARS2_SERVICE");
                return BluetoothConstants.GEARS2_SERVICE;
            } else {
                DLog.d(TAG, "[SDP] there is no matched");
                return BluetoothConstants.DEFUALT_SERVICE;
            }
        } catch (Exception e) {
            DLog.w(TAG, "addSupportableServices() : " + e);
            return BluetoothConstants.DEFUALT_SERVICE;
        }
    }

    /**
     * Uses contains rather than startsWith, so either prefix may appear anywhere in the name.
     */
    private static boolean isGalaxyWatchActiveSeries(String deviceName) {
        if (deviceName == null) {
            DLog.d(TAG, "isGalaxyWatchActiveSeries - device name is null : false");
            return false;
        } else if (deviceName.contains(GALAXY_WATCH_ACTIVE_PREFIX)) {
            DLog.d(TAG, "isGalaxyWatchActiveSeries - true");
            return true;
        } else if (deviceName.contains(GALAXY_WATCH_ACTIVE_OLD_PREFIX)) {
            DLog.d(TAG, "isGalaxyWatchActiveSeries - OLD : true");
            return true;
        }
        DLog.d(TAG, "isGalaxyWatchActiveSeries - false");
        return false;
    }

    /**
     * Both accepted forms end with an opening parenthesis. A name with extra words before the
     * parenthesis, such as the GALAXY_WATCH_ACTIVE_PREFIX form, therefore does not match here.
     */
    private static boolean isGearS4(String deviceName) {
        if (deviceName == null) {
            DLog.d(TAG, "isGearS4 - device name is null : false");
            return false;
        } else if (deviceName.contains(GEARS4_PREFIX) || deviceName.contains(GEARS4_CHANGED_PREFIX)) {
            DLog.d(TAG, "isGearS4 - true");
            return true;
        }
        DLog.d(TAG, "isGearS4 - false");
        return false;
    }

    private static boolean isGearS3(String deviceName) {
        if (deviceName == null) {
            DLog.d(TAG, "isGearS3 - device name is null : false");
            return false;
        } else if (deviceName.contains(GEARS3_PREFIX)) {
            DLog.d(TAG, "isGearS3 - true");
            return true;
        }
        DLog.d(TAG, "isGearS3 - false");
        return false;
    }

    private static boolean isGearS2(String deviceName) {
        if (deviceName == null) {
            DLog.d(TAG, "isGearS2 - device name is null : false");
            return false;
        } else if (deviceName.contains(GEARS2_PREFIX)) {
            DLog.d(TAG, "isGearS2 - true");
            return true;
        }
        DLog.d(TAG, "isGearS2 - false");
        return false;
    }

    public static boolean isGearFitSeries(String deviceName) {
        if (deviceName == null) {
            DLog.d(TAG, "isGearFitSeries - device name is null : false");
            return false;
        } else if (deviceName.contains(GEAR_FIT_SERIES_PREFIX)) {
            DLog.d(TAG, "isGearFitSeries - true");
            return true;
        }
        DLog.d(TAG, "isGearFitSeries - false");
        return false;
    }

    private static boolean isGearSportSeries(String deviceName) {
        if (deviceName == null) {
            DLog.d(TAG, "isGearFitSeries - device name is null : false");
            return false;
        } else if (deviceName.contains(GEAR_SPORT_SERIES_PREFIX)) {
            DLog.d(TAG, "isGearSportSeries - true");
            return true;
        }
        DLog.d(TAG, "isGearSportSeries - false");
        return false;
    }

    /**
     * Support needs a plugin package and a model code together. A package containing GEAROPLUGIN
     * or GEARGPLUGIN pairs with GEAR_SERIES_S4, GEAR_SERIES_S3 or GEAR_POP_SERIES, and FIT2PLUGIN
     * pairs with FIT_SERIES. For example, a GEARGPLUGIN package with a name containing
     * GEAR_SERIES_S3 gives true, but the same name with a FIT2PLUGIN package gives false.
     */
    public static boolean isSupportedModel(String deviceName) {
        String pkgName = getPackageName();
        DLog.d(TAG, "current PackageName : " + pkgName + " current Device : " + deviceName);
        boolean supported = false;
        try {
            if (pkgName == null) {
                DLog.d(TAG, "pkgName == null");
                return false;
            } else if (((pkgName.contains(GEAROPLUGIN) || pkgName.contains(GEARGPLUGIN)) && (deviceName.contains(GEAR_SERIES_S4)
                    || deviceName.contains(GEAR_SERIES_S3) || deviceName.contains(GEAR_POP_SERIES)))) {
                supported = true;
            } else if (pkgName.contains(FIT2PLUGIN) && deviceName.contains(FIT_SERIES)) {
                supported = true;
            }
        } catch (NullPointerException e) {
            // With a non-null pkgName, a null deviceName throws at the contains calls. The
            // exception is only logged, and supported stays false.
            DLog.d(TAG, "NullPointerException : " + e.toString());
        }
        DLog.d(TAG, "isSupportedModel: " + supported);
        return supported;
    }

    /**
     * True only when the isSamsungDevice check passes and isMassModel is false. This value drives
     * the first branch of addSupportableServices and the fallback of isSupportHfpSlot.
     */
    public static boolean isSupportBLEDevice() {
        boolean supportBleDevice = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            if (!CommonUtils.isMassModel()) {
                supportBleDevice = true;
            }
        }
        DLog.d(TAG, "isSupportBLEDevice  : " + supportBleDevice);
        return supportBleDevice;
    }

    public static boolean isBleScanFilterSupported() {
        boolean scanFilterSupported = !CommonUtils.isNotSupportedScanFilterModel();
        DLog.d(TAG, "isBleScanFilterSupported : " + scanFilterSupported);
        return scanFilterSupported;
    }

    /**
     * Devices passing isSamsungDevice on API levels above P return true at once. All others defer
     * to isSupportBLEDevice, so a non-mass model also qualifies on older releases.
     */
    public static boolean isSupportHfpSlot() {
        if(SharedCommonUtils.isSamsungDevice() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)) {
            DLog.d(TAG, "isSupportHfpSlot - All samsung devices above Q OS support HFP slot.");
            return true;
        }
        return isSupportBLEDevice();
    }

    //"have API"/ "Not have API" and "Support Now"/"Not Support Now"
    public static final int HAVE_NO_API = 0;
    public static final int HAVE_API_SUPPORT = 1;
    public static final int HAVE_API_NOT_SUPPORT = 2;

    /**
     * HAVE_NO_API comes only from a NoSuchMethodException thrown by the factory. A missing default
     * adapter leaves support false, so it reports HAVE_API_NOT_SUPPORT, not HAVE_NO_API.
     */
    public static int haveAPInSupportBLE() {
        boolean support = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            try {
                support = BluetoothAdapterFactory.get().isBLEAutoconnectSupport(bluetoothAdapter);
            } catch (NoSuchMethodException e) {
                DLog.w(TAG, "haveAPInSupportBLE - do NOT have api");
                return HAVE_NO_API;
            }
        }
        if (support) {
            DLog.d(TAG, "haveAPInSupportBLE - have SupportBLE API & support it");
            return HAVE_API_SUPPORT;
        } else {
            DLog.d(TAG, "haveAPInSupportBLE - have SupportBLE API but does not support it");
            return HAVE_API_NOT_SUPPORT;
        }
    }

    /**
     * True only when the adapter exists and is enabled, the API level is above LOLLIPOP_MR1, and
     * the factory reports STATE_DISCONNECTED. A NoSuchMethodError is logged and falls through to
     * the same false as the other paths.
     */
    private static boolean isDisconnectedState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    int connectionState = BluetoothAdapterFactory.get().getConnectionState(bluetoothAdapter);
                    DLog.v(TAG, "isDisconnectedState with " + connectionState);
                    if (BluetoothAdapter.STATE_DISCONNECTED == connectionState) {
                        return true;
                    }
                } catch (NoSuchMethodError e) {
                    DLog.w(TAG, "No Such method Error");
                } catch (NoSuchMethodException e) {
                    DLog.w(TAG, "No Such method Exception");
                    return false;
                }
            }
            return false;
        }
        DLog.w(TAG, " isDisconnectedState: adapter is null or not enalbed");
        return false;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public static void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        try {
            bluetoothAdapter.enable();
        } catch (Exception e) {
            DLog.w(TAG, "enableBluetooth() : " + e);
        }
    }

    /**
     * Compares deviceId with each bonded address using exact, case-sensitive equals, so the caller
     * must use the adapter's address format. If the adapter exists but is disabled, the method
     * returns true without looking at bonds. A missing adapter, or an empty or unreadable bond
     * set, gives false.
     */
    public static boolean isPaired(String deviceId) {
        BluetoothAdapter fAdapter = BluetoothAdapter.getDefaultAdapter();
        DLog.d(TAG, "BTAdapter = " + fAdapter);
        if (fAdapter == null) {
            return false;
        }
        if (!fAdapter.isEnabled()) {
            return true;
        }
        DLog.d(TAG, "isPaired(), deviceID = " + deviceId);
        Set<BluetoothDevice> pairedDevices = null;
        try {
            // Any exception is logged and leaves pairedDevices null, which skips the loop below.
            pairedDevices = fAdapter.getBondedDevices();
        } catch (Exception e) {
            DLog.w(TAG, "isPaired() = " + e);
        }

        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice pairedDevice : pairedDevices) {
                DLog.d(TAG, "isPaired(), founded deviceID = " + pairedDevice.getAddress());
                if (pairedDevice.getAddress().equals(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Proceeds when the link is disconnected or the checked package is installed. The adapter must
     * also be on and the API level above LOLLIPOP_MR1, otherwise no call is made. The factory's
     * result is only logged, and either missing-method throwable returns quietly.
     */
    public static void configHciSnoopLogForExternal(boolean Enable, Context context) {
        // check to NOT enable HciLog : connected with BT or MC is NOT installed
        if (isDisconnectedState() || SharedCommonUtils.isInstalledApplication(context, "com.samsung.mobilecare")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    boolean result = false;
                    try {
                        result = BluetoothAdapterFactory.get().configHciSnoopLogForExternal(bluetoothAdapter, Enable);
                    } catch (NoSuchMethodError e) {
                        DLog.w(TAG, "No Such method Error");
                        return;
                    } catch (NoSuchMethodException e) {
                        DLog.w(TAG, "No Such method Exception");
                        return;
                    }
                    DLog.v(TAG, "configHciSnoopLogForExternal with " + Enable + " - result : " + result);
                }
            } else {
                DLog.w(TAG, " configHciSnoopLogForExternal: adapter is null or not enalbed");
            }
        } else {
            DLog.w(TAG, " configHciSnoopLogForExternal: MC is not installed & not DISCONNECTED status");
        }
    }

    /**
     * bleName is passed to getRemoteDevice as an address, which throws IllegalArgumentException if
     * it is malformed. Only a missing adapter returns null.
     */
    public static BluetoothDevice getBluetoothDevice(String bleName) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            DLog.d(TAG, "getBluetoothDevice - Bluetooth adapter is null");
            return null;
        }
        return mBluetoothAdapter.getRemoteDevice(bleName);
    }

    /**
     * Expects six colon-separated two-digit hex bytes, with byte i read at offset 3*i. A shorter
     * string or a non-hex pair throws out of this method uncaught.
     */
    public static String convertBRtoLEaddr(String brAddr) {
        DLog.d(TAG, "convertBRtoLEaddr - " + brAddr);
        byte[] brA = new byte[6];
        byte[] leA = new byte[6];

        for(int i = 0 ; i < 6; i++) {
            brA[i] = (byte) Integer.parseInt(brAddr.substring((i*2)+i, (i*2)+i+2), 16);
        }

        //Address Type Mapping
        leA[0] = (byte)(brA[0] | 0xc0);

        // The first byte has its top two bits set by the OR with 0xc0. Each other byte is rotated
        // left one bit, with bit 7 moving to bit 0. Tracing 12:34:56:78:9A:BC: 0x12 becomes 0xD2,
        // 0x34 becomes 0x68, 0x9A becomes 0x35, and the result is D2:68:AC:F0:35:79.
        for(int i = 1 ; i < 6; i++) {
            leA[i] = (byte)(((brA[i] & 0x80) >> 7) | ((brA[i] & 0x7F) << 1));
        }

        StringBuilder sb = new StringBuilder();
        // Masking with 0xFF undoes sign extension, so bytes above 0x7F print as two hex digits
        // instead of a negative int's eight.
        int b = leA[0] & 0xFF;

        // Values below 0x10 get a leading zero so every byte prints as two digits: 0 gives 00 and
        // 5 gives 05. Both inner branches do the same thing.
        if(b/0x10 == 0) {
            if(b==0) {
                sb.append("0");
                sb.append(Integer.toHexString(b));
            }
            else {
                sb.append("0");
                sb.append(Integer.toHexString(b));
            }
        }
        else {
            sb.append(Integer.toHexString(b));
        }

        sb.append(":");

        for(int i=1; i < 6; i++) {
            b = leA[i] & 0xFF;
            if(b/0x10 == 0) {
                if(b==0) {
                    sb.append("0");
                    sb.append(Integer.toHexString(b));
                }
                else {
                    sb.append("0");
                    sb.append(Integer.toHexString(b));
                }
            }
            else {
                sb.append(Integer.toHexString(b));
            }

            if(i!=5) {
                sb.append(":");
            }
        }

        String res = sb.toString().toUpperCase();
        DLog.d(TAG, "convert addr - " + res);
        return res;
    }

    /**
     * Reads scs_setting_value as a string, so only a case-insensitive "true" gives true. If the
     * key holds a boolean, getString throws ClassCastException. The boolean is then read and
     * stored back as a string, so later calls take the first path. A null context or a missing key
     * gives false.
     */
    public static boolean isSCSOptionValue(Context context){
        if(context == null){
            DLog.d(TAG,"context is null.");
            return false;
        }

        SharedPreferences scsAccData = context.getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        boolean isSCSAccount = false;
        try {
            isSCSAccount = Boolean.valueOf(scsAccData.getString("scs_setting_value", "false"));
        } catch (ClassCastException e) {
            e.printStackTrace();
            try {
                isSCSAccount = scsAccData.getBoolean("scs_setting_value", false);
                SharedPreferences.Editor editor = scsAccData.edit();
                editor.putString("scs_setting_value", String.valueOf(isSCSAccount));
                editor.apply();
            } catch (ClassCastException e1){
                e1.printStackTrace();
            }
        }

        return isSCSAccount;
    }

    /**
     * Exact, case-sensitive match. TCR_PACKAGE_NAME passes only when isAutotest is true, and a
     * null packageName matches nothing, so it returns false.
     */
    public static boolean isHFPWhiteListPackage(String packageName, boolean isAutotest) {
        for (String whitePackage : BluetoothUtil.HFP_DISCONNECT_WHITE_LIST) {
            if (whitePackage.equals(packageName)) {
                return true;
            }
        }
        if (isAutotest && TCR_PACKAGE_NAME.equals(packageName)) {
            return true;
        }
        DLog.d(TAG, "isHFPWhiteListPackage - it's not a expected. pkg : " + packageName);
        return false;
    }
}
