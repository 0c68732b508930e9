/*
 * Supports the call forwarding and number sync settings screens: it decides what those screens
 * show and sends the user's choices to the watch. Most methods read a string preference for a
 * device ID through HostManagerInterface and accept only "true" as set, or send the watch a JSON
 * message made of a numeric id and a string payload. MCC and MNC come from the host or wearable
 * DeviceInfo. In debuggable builds a two-line file on external storage is tried first, read once
 * through the cached ReadValues instance. isNextNumberSync and isNextAutoCallforwarding combine
 * these checks to decide whether a setup screen should come next; the other members cover SIM
 * presence, number formatting and time labels.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallforwardingUtil {
    private static final String TAG = "GM:" + CallforwardingUtil.class.getSimpleName();

    /**
     * Values kept in the mobile_network_select_pref preference; getMobileNetworkState returns
     * MOBILE_AUTO when that preference is empty.
     */
    public static final int MOBILE_AUTO = 0;
    public static final int MOBILE_OFF = 2;

    public static final int CALLFORWARDING_STATE_NONE = -1;
    public static final int CALLFORWARDING_STATE_DISABLE = 0;
    public static final int CALLFORWARDING_STATE_ENABLE = 1;

    /**
     * Sentinel slot type: getPhoneTypeSlot1/2 return it for an empty preference, and hasPhoneSIM
     * treats it, ignoring case, as no SIM in that slot.
     */
    public static final String EMPTY_SLOT = "none";

    public static final String ATT_WEBSITE = "http://m.att.com/myatt/#/passthrough/manageNumberSync";
    /**
     * isSamsungDevice substitution in isNextNumberSync matches this ignoring case, but the host
     * and wearable carrier checks there need it exactly.
     */
    private static final String ATT_CARRIER = "ATT";

    private static final int SIM_SLOT1 = 0;

    /**
     * Created on first use by getValueFromFile and kept for the life of the process, so the test
     * file is read at most once and later edits to it are not seen.
     */
    private static ReadValues mReadValues = null;

    /**
     * Maps ReadValues.MCC or ReadValues.MNC to the cached file value; any other selector yields
     * null.
     */
    private static String getValueFromFile(int value) {
        if (null == mReadValues) {
            mReadValues = new ReadValues();
        }

        switch (value) {
            case ReadValues.MCC:
                return mReadValues.getMCC();
            case ReadValues.MNC:
                return mReadValues.getMNC();
            default:
                return null;
        }
    }

    public static String getTestMCC() {
        // Outside debuggable builds the file is never opened and null is returned, so getMCC and
        // the wearable variants fall through to DeviceInfo.
        String testMCC = SharedCommonUtils.DEBUGGABLE() ? getValueFromFile(ReadValues.MCC) : null;
        Log.i(TAG, "testMCC : " + testMCC);
        return testMCC;
    }

    public static String getTestMNC() {
        String testMNC = SharedCommonUtils.DEBUGGABLE() ? getValueFromFile(ReadValues.MNC) : null;
        Log.i(TAG, "testMNC : " + testMNC);
        return testMNC;
    }

    /**
     * Returns the host MCC. A non-empty test value wins; otherwise the host DeviceInfo value is
     * used, or null when there is no host status. An empty first line in the test file counts as
     * no override.
     */
    public static String getMCC() {
        String mcc = getTestMCC();
        if ((mcc != null) && !mcc.isEmpty()) {
            return mcc;
        }

        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getHostStatus();
        if (deviceInfo != null) {
            mcc = deviceInfo.getMCC();
        }
        Log.i(TAG, "getMCC() - mcc : " + mcc);
        return mcc;
    }

    /**
     * Same order as getMCC, using the second line of the test file and then the host DeviceInfo
     * MNC.
     */
    public static String getMNC() {
        String mnc = getTestMNC();
        if ((mnc != null) && !mnc.isEmpty()) {
            return mnc;
        }

        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getHostStatus();
        if (deviceInfo != null) {
            mnc = deviceInfo.getMNC();
        }
        Log.i(TAG, "getMNC() - mnc : " + mnc);
        return mnc;
    }

    /**
     * The test override applies to every device ID alike. Only without it is the wearable status
     * for deviceID read, giving null when that status is missing.
     */
    public static String getWearableMCC(String deviceID) {
        String wearableMCC = getTestMCC();
        if ((wearableMCC != null) && !wearableMCC.isEmpty()) {
            Log.i(TAG, "getWearableMCC()- wearableMCC : " + wearableMCC);
            return wearableMCC;
        }

        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
        if (deviceInfo != null) {
            wearableMCC = deviceInfo.getMCC();
        }
        Log.i(TAG, "getWearableMCC()- wearableMCC : " + wearableMCC);

        return wearableMCC;
    }

    /**
     * Same order as getWearableMCC, using the test MNC and then the wearable DeviceInfo MNC.
     */
    public static String getWearableMNC(String deviceID) {
        String wearableMNC = getTestMNC();
        if ((wearableMNC != null) && !wearableMNC.isEmpty()) {
            Log.i(TAG, "getWearableMCC()- wearableMNC : " + wearableMNC);
            return wearableMNC;
        }

        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
        if (deviceInfo != null) {
            wearableMNC = deviceInfo.getMNC();
        }
        Log.i(TAG, "getWearableMNC()- wearableMNC : " + wearableMNC);

        return wearableMNC;
    }

    private static boolean isEmptyValue(String value) {
        if ((value == null) || value.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Equal strings match first. Otherwise both are parsed as ints, so "08" and "8" both become 8
     * and match, while "abc" against "abd" throws NumberFormatException and yields false. Null or
     * empty on either side always gives false, even when both are empty.
     */
    public static boolean compareValue(String value1, String value2) {
        if (isEmptyValue(value1) || isEmptyValue(value2)) {
            return false;
        }

        boolean compared;
        compared = value1.equals(value2);

        if (!compared) {
            try {
                int intValue1 = Integer.parseInt(value1);
                int intValue2 = Integer.parseInt(value2);
                compared = (intValue1 == intValue2);
            } catch (NumberFormatException e) {
                Log.e(TAG, "compareValue() - v1 : " + value1 + ", v2 : " + value2);
                compared = false;
            }
        }
        return compared;
    }

    /**
     * All three checks must hold: host telephony, host support.callforward and the wearable
     * voicecall feature. They short-circuit from left to right.
     */
    public static boolean checkCallforwardingFeature(String deviceID) {
        boolean support = Utilities.isSupportFeatureHost("telephony")
                && Utilities.isSupportFeatureHost("support.callforward")
                && Utilities.isSupportFeatureWearable(deviceID, "voicecall");

        return support;
    }

    public static int getMobileNetworkState(String deviceID) {
        String mobileNetwork = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "gear_number_pref", "mobile_network_select_pref");
        Log.i(TAG, "getMobileNetworkState() - mobileNetwork : " + mobileNetwork);

        // An empty or missing preference means MOBILE_AUTO; any stored value must be a decimal
        // integer, for example "2" gives MOBILE_OFF.
        return TextUtils.isEmpty(mobileNetwork) ? MOBILE_AUTO : Integer.valueOf(mobileNetwork);
    }

    public static boolean hasNumberSyncFeature(String deviceID) {
        String featureNumberSync = "support.callforward.numbersync";
        String state = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "PrefSettings", featureNumberSync);

        // A non-empty PrefSettings value decides on its own and is matched ignoring case. Only
        // when it is empty does the wearable feature list decide, and there just the exact string
        // "true" counts.
        if (!TextUtils.isEmpty(state)) {
            Log.i(TAG, "hasNumberSyncFeature() - state : " + state);
            return ("true".equalsIgnoreCase(state));
        }

        state = Utilities.getSupportFeatureWearable(deviceID, featureNumberSync);
        Log.i(TAG, "hasNumberSyncFeature() - state : " + state);

        return "true".equals(state);
    }

    /**
     * Returns true only when all four hold: the watch has the number sync feature, the host
     * carrier resolves to ATT, the wearable SIM carrier is ATT, and prefNumbersyncDoNotAgain is
     * not "true".
     */
    public static boolean isNextNumberSync(String deviceID) {
        if (!hasNumberSyncFeature(deviceID)) {
            return false;
        }

        /* check host carrier. */
        String hostMCC = getMCC();
        String hostMNC = getMNC();
        String hostCarrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID, hostMCC,
                hostMNC);

        // When isSamsungDevice holds, an ATT carrier in any case is replaced by the sales code,
        // which must then equal ATT exactly to pass the check below. On other devices the lookup
        // result must already be exactly ATT.
        if (SharedCommonUtils.isSamsungDevice() && ATT_CARRIER.equalsIgnoreCase(hostCarrier)) {
            hostCarrier = CommonUtils.getSalesCode();
            Log.i(TAG, "It needs to change carrier for numbersync. - carrier : " + hostCarrier);
        }
        Log.i(TAG, "host_MCC : " + hostMCC + ", host_MNC : " + hostMNC + ", host_carrier : "
                + hostCarrier);

        if (!ATT_CARRIER.equals(hostCarrier)) {
            return false;
        }

        Log.i(TAG, "isSupportNumberSync() - host device supports numbersync.");

        /* check wearable carrier. */
        DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(deviceID);
        if (info != null) {
            String wearableMCC = info.getMCC();
            String wearableMNC = info.getMNC();
            String wearableCarrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID,
                    wearableMCC, wearableMNC);

            Log.i(TAG, "wearable_MCC : " + wearableMCC + ", wearable_MNC : " + wearableMNC
                    + ", wearable_carrier : " + wearableCarrier);

            if (ATT_CARRIER.equals(wearableCarrier)) {
                String isNumbersync = HostManagerInterface.getInstance().getPreferenceWithFilename(
                        deviceID, "PrefSettings", "prefNumbersyncDoNotAgain");
                Log.i(TAG, "isSupportNumberSync() - isNumbersync : " + isNumbersync);

                if (!"true".equalsIgnoreCase(isNumbersync)) {
                    return true;
                }
            }
        }

        // Reached once the host has passed the ATT check but the watch did not qualify or the user
        // opted out; message 6010 then carries "false". The earlier returns, for a missing feature
        // or a non-ATT host, send nothing.
        sendNumberSyncSetupReq(deviceID, false);
        return false;
    }

    /**
     * The flag goes out as its string form, "true" or "false".
     */
    public static void sendNumberSyncSetupReq(String deviceID, boolean isSupported) {
        Log.i(TAG, "sendNumberSyncSetupReq() - isSetup : " + isSupported);
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                6010, String.valueOf(isSupported));
    }

    /**
     * Reads the state for the current device taken from the context, not for a passed ID; only the
     * exact string "true" counts.
     */
    public static boolean isEnableNumberSync(Context context) {
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        String numbersyncState = HostManagerInterface.getInstance().getPreferenceWithFilename(
                currentDeviceID, "PrefSettings", "number_sync_state");
        Log.i(TAG, "isEnableNumberSync() - numbersyncState : " + numbersyncState);
        return "true".equals(numbersyncState);
    }

    public static void openNumberSyncBrowser(Context context, String url) {
        Log.i(TAG, "openNumberSyncBrowser()");

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    public static boolean getCallForwardingAgreeState(String deviceID) {
        String pref = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "gear_number_pref", "callforward_agree_pref");
        Log.i(TAG, "getCallForwardingAgreePref() - callForwardingAgree : " + pref);
        return "true".equals(pref);
    }

    /**
     * Sends message 5032 with the fixed payload "true"; this method does not write
     * callforward_agree_pref itself.
     */
    public static void sendCallForwardAgree(String deviceID) {
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                5032, "true");
    }

    /**
     * True only when all of these hold: a SIM is found in the phone, the watch SIM is recorded as
     * attached, auto call forwarding is supported, SamsungAccountUtils reports a sign-in, the
     * watch has a usable number, and the agreement preference is not "true" in any case. The
     * SIM-attached and agreement preferences are read for the current device taken from the
     * context, not for deviceID.
     */
    public static boolean isNextAutoCallforwarding(Context context, String deviceID) {
        boolean isSupportAuto = isSupportAutoCallForward(deviceID);
        boolean isLoginedSamsungAccount = SamsungAccountUtils.isSignedIn(context);

        boolean isAttachedSIM = (hasPhoneSIM(context, deviceID) && getIsAttachedGearSim(context));
        Log.i(TAG, "isNextAutoCallforwarding() - isAttachedSIM : " + isAttachedSIM + ", supportAuto : " + isSupportAuto + ", isLoginedSamsungAccount : " + isLoginedSamsungAccount);

        if (!isAttachedSIM || !isSupportAuto || !isLoginedSamsungAccount) {
            return false;
        }

        /* check the phone number */
        String phoneNumber = getWearableNumber(deviceID);
        // A missing number, or the literal "NULL" in any case, stops here.
        if (!hasDeviceNumber(phoneNumber)) {
            return false;
        }

        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        String agreeAuto = HostManagerInterface.getInstance().getPreferenceWithFilename(
                currentDeviceID, "gear_number_pref", "callforward_agree_pref");
        Log.i(TAG, "isNextAutoCallforwarding() - agreeAuto : " + agreeAuto);

        return !"true".equalsIgnoreCase(agreeAuto);
    }

    /**
     * Overload that uses the application context.
     */
    public static boolean hasPhoneSIM(String deviceID) {
        return hasPhoneSIM(HostManagerApplication.getAppContext(), deviceID);
    }

    public static boolean hasPhoneSIM(Context context, String deviceID) {
        // Below Android M, the per-slot phone types stored for deviceID decide: a SIM counts as
        // present if either slot holds anything other than EMPTY_SLOT, and missing preferences
        // read as EMPTY_SLOT. From M on, the phone's own TelephonyManager is asked and deviceID
        // plays no part.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String phoneTypeSlot1 = getPhoneTypeSlot1(deviceID);
            String phoneTypeSlot2 = getPhoneTypeSlot2(deviceID);
            return (!EMPTY_SLOT.equalsIgnoreCase(phoneTypeSlot1) || !EMPTY_SLOT.equalsIgnoreCase(phoneTypeSlot2));
        }
        return hasPhoneSimCard(context);
    }

    /** How many SIMs the phone holds. */
    public static int getPhoneSimCount(String deviceID) {
        // Counts the slots whose SIM state is neither ABSENT nor UNKNOWN; for example, two slots
        // holding one card give 1.
        Context context = HostManagerApplication.getAppContext();
        int simCount = 0;
        int slotCount = getPhoneSimCount(context);
        for (int i = 0; i < slotCount; ++i) {
            if (isSimExists(context, i)) {
                simCount++;
            }
        }
        return simCount;
    }

    /**
     * Number of SIM slots the platform reports, which can exceed the number of cards inserted.
     */
    private static int getPhoneSimCount(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int slotCount = telephonyManager.getPhoneCount();
        Log.d(TAG, "getPhoneSimCount() - slotCount : " + slotCount);

        return slotCount;
    }

    private static boolean isSimExists(Context context, int simId) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState;

        // getSimState with a slot index exists from API O. Below it, the no-argument form reports
        // the default SIM, so every index gets the same answer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            simState = mTelephonyManager.getSimState(simId);
        } else {
            simState = mTelephonyManager.getSimState();
        }

        // Any state other than ABSENT or UNKNOWN, including locked or not-ready states, counts as
        // a SIM being present.
        boolean res = simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
        Log.d(TAG, "isSimExists() - simId : " + simId + ", res :" + res);

        return res;
    }

    /**
     * Stops at the first slot that has a SIM; zero slots give false.
     */
    private static boolean hasPhoneSimCard(Context context) {
        boolean isExistSim = false;
        int slotCount = getPhoneSimCount(context);

        for (int i = 0; i < slotCount; ++i) {
            if (isSimExists(context, i)) {
                isExistSim = true;
                break;
            }
        }
        Log.d(TAG, "hasPhoneSimCard() : isExistSim - " + isExistSim);

        return isExistSim;
    }

    /**
     * Reads the attached flag for the current device taken from the context, matched ignoring
     * case.
     */
    public static boolean getIsAttachedGearSim(Context context) {
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        String isSimAttached = HostManagerInterface.getInstance().getPreferenceWithFilename(
                currentDeviceID, "gear_number_pref", "sim_attached_pref");

        boolean simAttached = "true".equalsIgnoreCase(isSimAttached);
        Log.i(TAG, "getIsAttachedGearSim() - simAttached : " + simAttached);

        return simAttached;
    }

    public static boolean getIsCheckedMultiSim(String deviceID) {
        String checkedMultisim = HostManagerInterface.getInstance().getPreferenceWithFilename(
                deviceID, "gear_number_pref", "multisim_select_pref");
        Log.i(TAG, "getIsCheckedMultiSim() - checkedMultisim : " + checkedMultisim);
        return "true".equals(checkedMultisim);
    }

    /**
     * Pairs with setSkipMultiSimPopup: once that writes "true" for a device, this returns true for
     * it.
     */
    public static boolean isSkippedMultiSimPopup(String deviceID) {
        String isSkip = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "PrefSettings", "PrefMultiSimDoNotAgain");
        Log.i(TAG, "isSkippedMultiSimPopup() - isSkip : " + isSkip);

        return "true".equals(isSkip);
    }

    public static void setSkipMultiSimPopup(String deviceID) {
        Log.i(TAG, "setSkipMultiSimPopup()");

        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceID,
                "PrefSettings", "PrefMultiSimDoNotAgain", "true");
    }

    /**
     * Sends message 5022 with "true" or "false"; no preference is written here.
     */
    public static void sendMultiSimState(String deviceID, boolean isEnableMultisim) {
        Log.i(TAG, "sendMultiSimState() - isEnable : " + isEnableMultisim);
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                5022, String.valueOf(isEnableMultisim));
    }

    public static boolean isDualModel(String deviceID) {
        String dualModel = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "gear_number_pref", "host_dual_model");

        // An empty preference is false. Otherwise Boolean.valueOf gives true only for "true" in
        // any case, so "yes" or "1" read as false.
        return TextUtils.isEmpty(dualModel) ? false : Boolean.valueOf(dualModel);
    }

    /**
     * Empty or missing preferences become EMPTY_SLOT, so callers never receive null.
     */
    public static String getPhoneTypeSlot1(String deviceID) {
        String phoneTypeSlot1 = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "gear_number_pref", "phone_type_slot1");
        Log.i(TAG, "getPhoneTypeSlot1() - phoneTypeSlot1 : " + phoneTypeSlot1);

        return TextUtils.isEmpty(phoneTypeSlot1) ? EMPTY_SLOT : phoneTypeSlot1;
    }

    public static String getPhoneTypeSlot2(String deviceID) {
        String phoneTypeSlot2 = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "gear_number_pref", "phone_type_slot2");
        Log.i(TAG, "getPhoneTypeSlot2() - phoneTypeSlot2 : " + phoneTypeSlot2);

        return TextUtils.isEmpty(phoneTypeSlot2) ? EMPTY_SLOT : phoneTypeSlot2;
    }

    public static boolean hasDeviceNumber(String phoneNumber) {
        // The literal string "NULL", in any case, is treated like an empty number.
        return !TextUtils.isEmpty(phoneNumber) && !"NULL".equalsIgnoreCase(phoneNumber);
    }

    public static String getWearableNumber(String deviceID) {
        String phoneNumber = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                "gear_number_pref", "wearable_phoneNumber_pref");

        // Null or empty is returned unchanged, so callers still need hasDeviceNumber.
        if ((phoneNumber == null) || phoneNumber.isEmpty()) {
            Log.e(TAG, "getWearableNumber() - phone number is null or empty");
            return phoneNumber;
        }

        // Every "+82" occurrence is replaced by "0", so "+821012345678" becomes "01012345678";
        // other numbers pass through unchanged.
        if (phoneNumber.contains("+82")) {
            phoneNumber = phoneNumber.replace("+82", "0");
        }

        return phoneNumber;
    }

    /**
     * Logs the number through printPhoneNumber, then formats it for the default locale's country.
     * When formatNumber returns null the raw number is returned; without a usable number the
     * call_no_gear_number string is returned instead.
     */
    public static String getFormatGearPhoneNumber(Context context, String phoneNumber) {
        printPhoneNumber(phoneNumber);

        if (hasDeviceNumber(phoneNumber)) {
            String country = Locale.getDefault().getCountry();
            String formatNumber = PhoneNumberUtils.formatNumber(phoneNumber, country);

            return (formatNumber != null) ? formatNumber : phoneNumber;
        } else {
            return context.getResources().getString(R.string.call_no_gear_number);
        }
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";
        if (telephonyManager != null) {
            // getLine1Number is tried when any one of READ_SMS, READ_PHONE_NUMBERS or
            // READ_PHONE_STATE is granted. The method keeps the empty string only when none is
            // granted or there is no TelephonyManager.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "telephonyManager permission not granted");
            } else {
                phoneNumber = telephonyManager.getLine1Number();
            }
        } else {
            Log.e(TAG, "telephonyManager is null");
        }
        return phoneNumber;
    }

    /**
     * Labels a timestamp: the time of day when it falls on today's date in the default time zone,
     * otherwise month and day, such as "03/14".
     */
    public static String getRequestedTime(long time, boolean is24HourFormat) {
        String dateformat;
        String locale_lg = "";
        Date mTimeDate = new Date(time);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(mTimeDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());

        Locale mLocale = Locale.getDefault();

        if (compareSameDay(cal1, cal2)) {
            if (is24HourFormat) {
                dateformat = "HH:mm";
            } else {
                locale_lg = mLocale.getLanguage();
                // Korean puts the AM/PM marker before the hour and minutes, while other languages
                // put it after, as in "2:05 PM".
                if (locale_lg.equalsIgnoreCase("ko") || locale_lg.equalsIgnoreCase("ko_kr")) {
                    dateformat = "a h:mm";
                } else {
                    dateformat = "h:mm a";
                }
            }
        } else {
            dateformat = "MM/dd";
        }
        SimpleDateFormat dataFormat = new SimpleDateFormat(dateformat, mLocale);
        return dataFormat.format(mTimeDate);
    }

    /**
     * Compares year, month and day of month, so the same date one year apart does not match.
     */
    private static boolean compareSameDay(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE));
    }

    /**
     * Whether the watch supports auto call forwarding, matched ignoring case. In contrast,
     * isCheckedAutoCallForward holds the user's choice and needs the exact string "true".
     */
    public static boolean isSupportAutoCallForward(String deviceID) {
        String supportAutoCallforwarding = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(deviceID, "gear_number_pref",
                        "auto_cf_pref");
        Log.i(TAG, "isSupportAutoCallForward() - supportAutoCallforwarding : " + supportAutoCallforwarding);

        return "true".equalsIgnoreCase(supportAutoCallforwarding);
    }

    /**
     * Delegates unchanged to isCheckedAutoCallForward.
     */
    public static boolean getIsCheckedAutoCallForward(String deviceID) {
        return isCheckedAutoCallForward(deviceID);
    }

    public static boolean isCheckedAutoCallForward(String deviceID) {
        String checkedAutoCF = HostManagerInterface.getInstance().getPreferenceWithFilename(
                deviceID, "gear_number_pref", "auto_call_forward_pref");
        Log.i(TAG, "isCheckedAutoCallForward() - checkedAutoCF : " + checkedAutoCF);

        return "true".equals(checkedAutoCF);
    }

    /**
     * Writes the choice under deviceID first, then sends message 5031 with the same "true" or
     * "false" to the current device taken from the context, which may differ from deviceID.
     */
    public static void sendAutoCallForward(Context context, String deviceID, boolean isEnable) {
        Log.i(TAG, "sendAutoCallForward() - isEnable : " + isEnable);

        String value = String.valueOf(isEnable);
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceID, "gear_number_pref",
                "auto_call_forward_pref", value);

        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        HostManagerInterface.getInstance().sendJSONDataFromApp(currentDeviceID,
                5031, value);
    }

    /**
     * The name the call forwarding menu has for this watch: its carrier's number sync where the
     * watch supports it, else call forwarding.
     */
    public static String getCallForwardMenuName(Context context, String deviceID) {
        return context.getString(hasNumberSyncFeature(deviceID) ? R.string.number_sync_title
                : R.string.call_forwarding_title);
    }

    public static void launchCallforwardingLayout(Context context) {
        Log.i(TAG, "launchCallforwardingLayout()");
        Navigator.startSecondLvlFragment(context, HMCallforwardingActivity.class);
    }

    public static void launchAgreeCallforwardingLayout(Context context) {
        Log.i(TAG, "launchAgreeCallforwardingLayout()");
        Navigator.startSecondLvlFragment(context, HMAgreeCallforwarding.class);
    }

    /**
     * In non-debuggable builds each character is shifted so that digit d becomes the letter d
     * places after 'a', so "0123" logs as "abcd". Non-digits shift too, so '+' becomes '\'.
     * Debuggable builds log the number as it is.
     */
    public static void printPhoneNumber(String phoneNumber) {
        if (!SharedCommonUtils.DEBUGGABLE()) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                StringBuilder builder = new StringBuilder();
                char[] charArr = phoneNumber.toCharArray();
                for (char c : charArr) {
                    int digitToAsciiInt = (c - '0') + (int)'a';
                    char asciiIntToChar = (char)digitToAsciiInt;
                    builder.append(asciiIntToChar);
                }

                phoneNumber = builder.toString();
            } else {
                Log.e(TAG, "printPhoneNumber() - can not convert phone because it's empty");
            }
        }

        Log.i(TAG, "printPhoneNumber() - phone : " + phoneNumber);
    }

    public static boolean isEnableTshare(Context context) {
        // Only models where Utilities.isSKTModel holds can report true. From M on, the value is
        // read through the hostmanager Settings wrapper; below M it comes from the platform
        // Settings.System. It defaults to 0 when unset, and only 1 counts as logged in.
        if (Utilities.isSKTModel()) {
            int loginState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? Settings.System.getInt(context, "tshare_login_state", 0)
                    : android.provider.Settings.System.getInt(context.getContentResolver(), "tshare_login_state", 0);
            Log.i(TAG, "loginState : " + loginState);

            return (loginState == 1);
        }

        return false;
    }

    public static void sendLoginStateToTshare(Context context, int state) {
        Log.i(TAG, "sendLoginStateToTshare() - state : " + state);

        // The state goes in the login_state extra, and the permission string is passed to
        // BroadcastHelper along with the intent.
        Intent intent = new Intent("com.android.gear.tshare.forward.setloginstate");
        intent.putExtra("login_state", state);

        BroadcastHelper.sendBroadcast(context, intent, "com.sk.vas.tshare.permission.SELECT_DIVICE");
    }

    public static void sendLoginStateToGear(Context context, int state) {
        Log.i(TAG, "sendLoginStateToGear() - state : " + state);

        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        // Sends message 5047 with an empty payload to the current device taken from the context.
        HostManagerInterface.getInstance().sendJSONDataFromApp(currentDeviceID,
                5047, "");
    }

    public static boolean isHiddenCallforwarding(String deviceID) {
        // Reads the flag as a boolean through getPreBooleanWithFilename instead of parsing a
        // string.
        boolean hiddenMenu = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceID,
                "PrefSettings", "call_forwarding_menu_hidden");
        Log.i(TAG, "isHiddenCallforwarding() - hiddenMenu : " + hiddenMenu);

        return hiddenMenu;
    }

    /**
     * Reads test MCC and MNC values from values.txt in the callforward folder at the root of
     * external storage. The first line is the MCC and the second the MNC; a missing line leaves
     * its field null. The constructor does the single read, so the getters only return what was
     * loaded then.
     */
    public static class ReadValues {
        public static final int MCC = 0;
        public static final int MNC = 1;

        private final String mFileDir = Environment.getExternalStorageDirectory().getPath() + "/callforward";
        private final String mFileName = "values.txt";
        private final String mFilePath = mFileDir + "/" + mFileName;

        private String mMCC = null;
        private String mMNC = null;

        public ReadValues() {
            // Mounted and mounted read-only states both allow the read; any other state leaves
            // both values null.
            if (isExternalStorageReadable()) {
                readValuesFromFile();
            } else {
                Log.e(TAG, "It could not read file.");
            }
        }

        /**
         * Only the first two lines are read, each taken as it stands without trimming; later lines
         * are ignored.
         */
        public void readValuesFromFile() {
            if (!isExistedFile()) {
                Log.e(TAG, "readValuesFromFile() - file it not existed.");
                return;
            }

            FileInputStream fis = null;
            BufferedReader br = null;

            try {
                fis = new FileInputStream(mFilePath);
                br = new BufferedReader(new InputStreamReader(fis));

                String line;
                if ((line = br.readLine()) != null) {
                    mMCC = line;
                }

                if ((line = br.readLine()) != null) {
                    mMNC = line;
                }

                Log.i(TAG, "readValuesFromFile() - MCC : " + mMCC + ", MNC : " + mMNC);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Errors while closing are printed, not thrown, so the constructor still finishes.
                try {
                    if (fis != null) {
                        fis.close();
                    }

                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /* Checks if external storage is available for read */
        public boolean isExternalStorageReadable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return true;
            }
            return false;
        }

        public boolean isExistedFile() {
            File readFile = new File(mFilePath);
            return readFile.exists();
        }

        public String getMCC() {
            return mMCC;
        }

        public String getMNC() {
            return mMNC;
        }
    }
}
