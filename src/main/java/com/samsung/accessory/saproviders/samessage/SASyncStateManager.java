/*
 * Decides whether messages may be synced to the connected accessory and keeps the static device
 * state that decision reads. getSyncState runs a fixed chain of blocking checks (transport channel
 * status, MDEC state, device identity, wearing state) and then weighs attachment against the
 * limit-notification setting and the cached screen, keyguard and cover flags. The screen and
 * keyguard flags are cached: isUsingDevice calls refreshUsingDeviceState only while the refresh
 * flag is set, and that call clears it. The cached values stay in use until
 * setNeedRefreshDeviceState(true) is called again. The nested MssiChannel holds two
 * channel-enabled flags and folds them, with the transport type, into one status code.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapStatusManager;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAOsUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

public class SASyncStateManager {
    /**
     * The device-state flags start pessimistic: until refreshUsingDeviceState runs, the phone
     * counts as locked with the screen off, so isUsingDevice is false and the limit-notification
     * branch of getSyncState allows sync.
     */
    private static boolean sKeyguardLocked = true;
    /**
     * Starts true so that the first isUsingDevice call reads the live screen and keyguard state.
     */
    private static boolean sNeedRefreshDeviceState = true;
    private static boolean sScreenOff = true;
    /**
     * Holds one of the MDEC_* strings; getSyncState blocks while it is NOT_DECIDED, and blocks
     * SUPPORTED only on transport type 1.
     */
    private static String mdecSupported = SASyncStateManager.MDEC_NONE;
    /**
     * Product name read once on first use and shared by the three model checks below.
     */
    private static String sBuildcarrier = null;
    public static boolean sIsSupportScover = false;
    public static final int MESSAGE_NOTI_ON = 0;
    public static final int UNREACHABLE_HM = 1;
    public static final int MESSAGE_NOTI_OFF = 2;

    public static final String MDEC_SUPPORTED = "SUPPORTED";
    public static final String MDEC_NOT_DECIDED = "NOT_DECIDED";
    public static final String MDEC_NONE = "NONE";
    public static final String MDEC_NOT_SUPPORTED = "NOT_SUPPORTED";

    private static final String TAG = "GM/SASyncStateManager";

    public static void setNeedRefreshDeviceState(boolean isNeeded) {
        Log.d(TAG, "setNeedRefreshDeviceState = " + isNeeded);
        sNeedRefreshDeviceState = isNeeded;
    }

    public static boolean getNeedRefreshDeviceState() {
        return sNeedRefreshDeviceState;
    }

    public static void setEnableSCoverView(boolean enablecoverview) {
        sIsSupportScover = enablecoverview;
    }

    public static boolean getEnableSCoverView() {
        return sIsSupportScover;
    }

    public static boolean getAttachedState() {
        boolean ret = false;

        // Only status 1 counts as attached; any other value gives false.
        if (SASapStatusManager.getCurrentState() == 1) {
            ret = true;
        }

        Log.d(TAG, "getAttachedState = " + ret);
        return ret;
    }

    public static boolean isOneNumberServiceOn() {
        return SASapNotificationCheckManager.getInstance().isOneNumberServiceOn();
    }

    public static int getEnableMessageNotification() {
        int isNotiOn = SASapNotificationCheckManager.getInstance().getMessageNotificaionEnabled();
        Log.d(TAG, "getEnableMessageNotification isNotiOn = " + isNotiOn);
        return isNotiOn;
    }

    public static int getGearWearOnOffPref(Context context, String prefKey) {
        if (context == null) {
            Log.d(TAG, "getGearWearOnOffPref :: Context is NULL");
            return 0;
        }
        // Reads from the private "pref_gear_wear_status" file under the encryption context; a
        // missing key yields 0, which both callers treat as wearing.
        int isGearWearOnOff = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences("pref_gear_wear_status", Context.MODE_PRIVATE)
                .getInt(prefKey, 0);
        return isGearWearOnOff;
    }

    public static boolean getGearWearState(Context context) {
        // When attached and showWhileWearingGear is false, the preference is skipped and the
        // result stays true; when not attached the preference is always read. Example: stored
        // value 2 gives false, 0 or 1 gives true.
        boolean isGearWear = true;
        boolean checkGearWear = true;
        boolean isAttached = getAttachedState();
        if (isAttached) {
            checkGearWear = SASapNotificationCheckManager.getInstance().getShowWhileWearingGear();
        }
        if (checkGearWear) {
            int isGearWearOnOff = getGearWearOnOffPref(context, "value");
            if (isGearWearOnOff == 0 || isGearWearOnOff == 1) {
                isGearWear = true;
            } else {
                isGearWear = false;
            }
            Log.d(TAG, "getGearWearState value = " + isGearWearOnOff + " isGearWear = " + isGearWear);
        }
        return isGearWear;
    }

    public static boolean getSyncState(Context context, int syncReason, boolean forceReSync) {
        boolean possibleToSync = true;
        boolean isAttached = getAttachedState();
        boolean isLimitNotification = SASapNotificationCheckManager.getInstance().getLimitNotificationSetting();
        // These are the cached flags; this method does not refresh them, so they are only as
        // current as the last refreshUsingDeviceState.
        boolean isLocked = getKeyguardLocked();
        boolean isScreenOff = getScreenOff();
        boolean isSCoverClosed = isSCoverClosed();
        boolean isGearWear = true;
        boolean checkGearWear = true;

        if (isAttached) {
            checkGearWear = SASapNotificationCheckManager.getInstance().getShowWhileWearingGear();
        }
        if (checkGearWear) {
            int isGearWearOnOff = SASyncStateManager.getGearWearOnOffPref(context, "value");
            if (isGearWearOnOff == 0 || isGearWearOnOff == 1) {
                isGearWear = true;
            } else {
                isGearWear = false;
            }
            Log.d(TAG, "getSyncState value = " + isGearWearOnOff + " isGearWear = " + isGearWear);
        }

        Log.d(TAG, "getSyncState syncReason = " + syncReason);


        // Only MSSI_DISABLESYNC blocks; MSSI_NONE and MSSI_ENABLESYNC fall through.
        if (MssiChannel.MSSI_DISABLESYNC == MssiChannel.getMssiStatus()) {
            Log.d(TAG, "MssiChannel.BLOCK possibleToSync = false");
            return false;
        }

        if (getBlockSyncUnderMdec() || MDEC_NOT_DECIDED.equals(getMdecSupported())) {
            Log.d(TAG, "block sync message because of mdecSupport : " + getMdecSupported());
            return false;
        }

        if (SAAccessoryConfig.getEnableResetMsg()) {
            final String currDevice = SAAccessoryConfig.getCurrentConnectedDevice();
            final String prevDevice = SAAccessoryPreference.getLastConnectDevice(context);
            // A null current device skips this check, while a non-null current device with no
            // stored previous device blocks sync.
            if (currDevice != null && !currDevice.equals(prevDevice)) {
                Log.d(TAG, "block sync currDevice and lastDevice is not same");
                return false;
            }
        }

        // Sync reason 2 is exempt from the not-wearing block.
        if (!isGearWear && 2 != syncReason) {
            Log.d(TAG, "isGearWear false possibleToSync = false");
            return false;
        }

        // forceReSync is tested after every blocking check, so it can only override the screen,
        // lock and cover test, and only while attached.
        if (forceReSync && isAttached) {
            Log.d(TAG, "forceReSync = " + forceReSync + " isAttached = " + isAttached);
            return true;
        }

        if (isLimitNotification) {
            // In case of AlwaysLockedScreen, If phonelocked == true -> sync possible.
            possibleToSync = (!isScreenOff && !isLocked && !isSCoverClosed) || !isAttached ? false : true;
        } else {
            possibleToSync = isAttached;
        }

        Log.d(TAG, "isLimitNotification = " + isLimitNotification + " isLocked = " + isLocked
                + " isScreenOff = " + isScreenOff + " isSCoverClosed = " + isSCoverClosed);
        Log.d(TAG, "forceReSync = " + forceReSync + " isAttached = " + isAttached
                + " possibleToSync = " + possibleToSync);

        return possibleToSync;
    }

    public static boolean isSCoverClosed() {
        // The old-cover test applies whatever the S-cover flag is, so an old cover reported as not
        // opened alone counts as closed.
        return (getEnableSCoverView() && !SAProvidersApp.isCoverOpened()) || !SAProvidersApp.isOldCoverOpened();
    }

    public static boolean isUsingDevice(Context context) {

        if (getNeedRefreshDeviceState()) {
            refreshUsingDeviceState(context);
        }
        // True only when unlocked, screen on and cover open, which is the opposite of the
        // condition that lets limited notifications sync in getSyncState.
        return !getKeyguardLocked() && !getScreenOff() && !isSCoverClosed();
    }

    public static void refreshUsingDeviceState(Context context) {
        if (!getNeedRefreshDeviceState()) {
            return;
        }
        Log.d(TAG, "refreshUsingDeviceState");
        // Both live values are stored before the flag is cleared, so a later caller never sees the
        // flag off with stale values from this refresh.
        setScreenOff(isScreenOff(context));
        setKeyguardLocked(isKeyguardLocked(context));
        setNeedRefreshDeviceState(false);
    }

    public static boolean getKeyguardLocked() {
        return sKeyguardLocked;
    }

    public static void setKeyguardLocked(boolean isLocked) {
        sKeyguardLocked = isLocked;
    }

    public static boolean isKeyguardLocked(Context context) {
        boolean isLocked = false;
        if (context == null) {
            Log.d(TAG, "isKeyguardLocked = " + false);
            // A null context or a missing KeyguardManager reports unlocked.
            return false;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            Log.d(TAG, "isKeyguardLocked = " + false);
            return false;
        }
        isLocked = km.isKeyguardLocked();

        Log.d(TAG, "isKeyguardLocked = " + isLocked);
        return isLocked;
    }

    public static boolean getScreenOff() {
        return sScreenOff;
    }

    public static void setScreenOff(boolean isScreenOff) {
        sScreenOff = isScreenOff;
    }

    public static boolean isScreenOff(Context context) {
        // Defaults to screen off, so a null context or a missing PowerManager reports the screen
        // as off.
        boolean isScreenOff = true;
        if (context == null) {
            Log.d(TAG, "isScreenOff = " + true);
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            isScreenOff = !pm.isScreenOn();
        }
        Log.d(TAG, "isScreenOff = " + isScreenOff);
        return isScreenOff;
    }

    public static boolean isSupportSViewCoverMode() {
        // A product whose name starts with any listed prefix lacks the detailed-message cover
        // view; every other product gets it.
        if (isJProject() || isSerranoProject() || isMeliusProject()) {
            Log.d(TAG, "This model does not support Sview cover Detail Message View mode");
            return false;
        } else {
            return true;
        }
    }

    private static boolean isJProject() {
        if (sBuildcarrier == null) {
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.name");
        }
        return sBuildcarrier.startsWith("jflte") || sBuildcarrier.startsWith("ja3g");
    }

    private static boolean isSerranoProject() {
        if (sBuildcarrier == null) {
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.name");
        }
        return sBuildcarrier.startsWith("serrano");
    }

    private static boolean isMeliusProject() {
        if (sBuildcarrier == null) {
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.name");
        }
        return sBuildcarrier.startsWith("melius");
    }

    public static boolean isDisconnected(Context context) {

        String HM = null;
        String name = "connected_wearable";

        if (SAOsUtil.isAtLeastM()) {
            // From M on the value comes through SASettingsProvider with a non-empty default;
            // before M the platform setting is read directly. In both cases a null or empty value
            // means disconnected.
            HM = SASettingsProvider.System.getString(context.getContentResolver(), name, "GearS2");
        } else {
            HM = Settings.System.getString(context.getContentResolver(), name);
        }

        return TextUtils.isEmpty(HM);
    }

    public static class MssiChannel {
        /**
         * Both channels start enabled, so getMssiStatus returns MSSI_NONE until a setter disables
         * one.
         */
        private static boolean mBtChannel = true;
        private static boolean mScsChannel = true;
        public static int MSSI_NONE = 0;
        public static int MSSI_ENABLESYNC = 1;
        public static int MSSI_DISABLESYNC = 2;

        public static void setBtChannelEnabled(boolean enabled) {
            mBtChannel = enabled;
        }

        public static void setScsChannelEnabled(boolean enabled) {
            mScsChannel = enabled;
        }

        public static int getMssiStatus() {
            int transportType = SAAccessoryConfig.getTransportType();
            // Example: BT on and SCS off with transport 0 gives ENABLESYNC; the same with
            // transport 1, or BT off, gives DISABLESYNC.
            if (mBtChannel && mScsChannel) {
                return MSSI_NONE;
            } else if (mBtChannel && transportType == 0) {
                return MSSI_ENABLESYNC;
            }
            return MSSI_DISABLESYNC;
        }
    }

    public static void setMdecSupported(String state) {
        mdecSupported = state;
    }

    public static String getMdecSupported() {
        return mdecSupported;
    }

    public static boolean isMdecSupported() {
        if (MDEC_SUPPORTED.equals(mdecSupported)) {
            return true;
        }
        return false;
    }

    public static boolean getBlockSyncUnderMdec() {
        // True only for transport type 1 with MDEC_SUPPORTED; NOT_DECIDED is blocked separately in
        // getSyncState.
        if (1 == SAAccessoryConfig.getTransportType() && MDEC_SUPPORTED.equals(mdecSupported)) {
            return true;
        }
        return false;
    }


}
