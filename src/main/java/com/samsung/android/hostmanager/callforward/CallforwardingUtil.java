/*
 * Collects the helpers the call-forwarding feature uses to read per-device settings, SIM operator
 * codes and feature flags. MCC and MNC lookups check a debug override first. On debuggable builds
 * a ReadValues object, created once and cached in mReadValues, supplies values from a text file on
 * external storage. Only when that yields nothing are the phone's SIM or the wearable's status
 * queried. Per-device settings are read from and written to named preference files keyed by device
 * id, and isNextNumberSync combines these lookups to decide between showing the number-sync prompt
 * and sending a setup request.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CallforwardingUtil {

    private static final String TAG = "HM:" + CallforwardingUtil.class.getSimpleName();

    /**
     * Built lazily by getValueFromFile and never reset, so the file is read at most once per
     * process and later edits to it are not picked up.
     */
    private static ReadValues mReadValues = null;

    public final static String ATT_CARRIER = "ATT";

    public static final int CALLFORWARDING_STATE_NONE = -1;
    public static final int CALLFORWARDING_STATE_DISABLE = 0;
    public static final int CALLFORWARDING_STATE_ENABLE = 1;
    /**
     * Returned by the slot getters when no phone type is stored; hasPhoneSIM compares against it.
     */
    public static final String EMPTY_SLOT = "none";

    private static final int SIM_SLOT1 = 0;
    private static final int SIM_SLOT2 = 1;

    /**
     * Loads an MCC/MNC override from callforward/values.txt on external storage: the first line
     * becomes the MCC and the second the MNC. Any further lines are ignored.
     */
    public static class ReadValues {
        public final static int MCC = 0;
        public final static int MNC = 1;
        private final String mFileName = "values.txt";
        private final String mFileDir = Environment.getExternalStorageDirectory().getPath() + "/callforward";
        private final String mFilePath = mFileDir + "/" + mFileName;
        private String mMCC = null;
        private String mMNC = null;

        /**
         * Both fields stay null when storage is not readable or the file is missing. The test
         * getters then return null and callers fall back to live values.
         */
        public ReadValues() {
            mMCC = null;
            mMNC = null;
            if (isExternalStorageReadable()) {
                readValuesFromFile();
            } else {
                Log.e(TAG, "It could not read file.");
            }
        }

        public void readValuesFromFile() {
            if(isExistedFile()) {
                FileInputStream inputStream = null;
                BufferedReader buffReader = null;
                try {
                    inputStream = new FileInputStream(mFilePath);
                    buffReader = new BufferedReader(new InputStreamReader(inputStream));
                    String bufferedString;
                    bufferedString = buffReader.readLine();
                    // A missing line leaves its field null; for example, a one-line file sets only
                    // the MCC.
                    if (bufferedString != null) {
                        mMCC = bufferedString;
                    }
                    bufferedString = buffReader.readLine();
                    if (bufferedString != null) {
                        mMNC = bufferedString;
                    }

                    Log.i(TAG, "readValuesFromFile() - MCC : " + mMCC + ", MNC : " + mMNC);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (buffReader != null) {
                            buffReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e(TAG, "readValuesFromFile() - file it not existed.");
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
            File file = new File(mFilePath);
            return file.exists();
        }

        public String getMCC() {
            return mMCC;
        }

        public String getMNC() {
            return mMNC;
        }
    }

    /**
     * A type other than MCC or MNC falls through the switch and yields null.
     */
    private static String getValueFromFile(int type) {
        String result = null;
        if (mReadValues == null) {
            mReadValues = new ReadValues();
        }

        switch (type) {
            case ReadValues.MCC:
                result = mReadValues.getMCC();
                break;
            case ReadValues.MNC:
                result = mReadValues.getMNC();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Reads phone_type_slot1 from the device's gear_number_pref file and turns a null or empty
     * value into EMPTY_SLOT ("none"); the slot 2 getter below works the same way.
     */
    public static String getPhoneTypeSlot1(Context context, String deviceId) {
        String phoneTypeSlot1 = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "phone_type_slot1");
        Log.i(TAG, "getPhoneTypeSlot1() - phoneTypeSlot1 : " + phoneTypeSlot1);
        return TextUtils.isEmpty(phoneTypeSlot1) ? EMPTY_SLOT : phoneTypeSlot1;
    }

    public static String getPhoneTypeSlot2(Context context, String deviceId) {
        String phoneTypeSlot2 = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "phone_type_slot2");
        Log.i(TAG, "getPhoneTypeSlot2() - phoneTypeSlot2 : " + phoneTypeSlot2);
        return TextUtils.isEmpty(phoneTypeSlot2) ? EMPTY_SLOT : phoneTypeSlot2;
    }

    /**
     * True when either SIM slot of the phone holds a SIM (its stored phone type isn't EMPTY_SLOT).
     */
    public static boolean hasPhoneSIM(Context context, String deviceId) {
        return !EMPTY_SLOT.equals(getPhoneTypeSlot1(context, deviceId))
                || !EMPTY_SLOT.equals(getPhoneTypeSlot2(context, deviceId));
    }

    /**
     * Non-debuggable builds never touch the file and always return null here, so every MCC/MNC
     * getter uses live data on them.
     */
    public static String getTestMCC() {
        String testMCC = null;
        if (SharedCommonUtils.DEBUGGABLE()) {
            testMCC = getValueFromFile(ReadValues.MCC);
        }
        Log.i(TAG, "getTestMCC() - testMCC : " + testMCC);
        return testMCC;
    }

    public static String getTestMNC() {
        String testMNC = null;
        if (SharedCommonUtils.DEBUGGABLE()) {
            testMNC = getValueFromFile(ReadValues.MNC);
        }
        Log.i(TAG, "getTestMNC() - testMNC : " + testMNC);
        return testMNC;
    }

    /**
     * A test override wins. Only when it is null or empty is the phone's MCC read, and that value
     * is also written into the host DeviceInfo; a returned override leaves the host status
     * unchanged.
     */
    public static String getMCCSim1() {
        String mcc = getTestMCC();
        if (mcc == null || mcc.isEmpty() == true) {
            mcc = SharedCommonUtils.getMCC(HMApplication.getAppContext());
            setMCCSim1(mcc);
            Log.i(TAG, "getMCCSim1() - mcc : " + mcc);
        }
        return mcc;
    }

    /**
     * Mirrors getMCCSim1 for the MNC, including the write into the host DeviceInfo on the fallback
     * path.
     */
    public static String getMNCSim1() {
        String mnc = getTestMNC();
        if (mnc == null || mnc.isEmpty() == true) {
            mnc = SharedCommonUtils.getMNC(HMApplication.getAppContext());
            setMNCSim1(mnc);
            Log.i(TAG, "getMNCSim1() - mnc : " + mnc);
        }
        return mnc;
    }

    /**
     * Slot 2 derives its code from that slot's operator string through SharedCommonUtils.getMCC,
     * and unlike the slot 1 getters it does not update the host status.
     */
    public static String getMCCSim2() {
        String mcc = getTestMCC();
        if (mcc == null || mcc.isEmpty() == true) {
            mcc = CallforwardingUtil.getSimOperator(HMApplication.getAppContext(), SIM_SLOT2);
            mcc = SharedCommonUtils.getMCC(mcc);
            Log.i(TAG, "getMCCSim2() - mcc2 : " + mcc);
        }
        return mcc;
    }

    public static String getMNCSim2() {
        String mnc = getTestMNC();
        if (mnc == null || mnc.isEmpty() == true) {
            mnc = CallforwardingUtil.getSimOperator(HMApplication.getAppContext(), SIM_SLOT2);
            mnc = SharedCommonUtils.getMNC(mnc);
            Log.i(TAG, "getMNCSim2() - mnc2 : " + mnc);
        }
        return mnc;
    }

    /**
     * On N and later this looks up the subscription active in the given slot, and the result stays
     * "" if none is active. On releases after KitKat but before N, simId is not used and
     * LMultiSimManager is asked for slot 2; the only callers pass SIM_SLOT2 anyway. Older releases
     * return "", and any NullPointerException is logged and also gives "".
     */
    private static String getSimOperator(Context context, int simId) {
        String simOperator = "";

        Log.i(TAG, "getSimOperator(0 - simId : " + simId);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                SubscriptionInfo subInfo;

                subInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simId);
                if (subInfo != null) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    tm = tm.createForSubscriptionId(subInfo.getSubscriptionId());
                    simOperator = tm.getSimOperator();
                }
                Log.i(TAG, "getSimOperator() - simOperator : " + simOperator);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                simOperator = LMultiSimManager.getSimOperator(MultiSimCallForwardManager.SimState.SLOT2.value());
            } else {
                Log.i(TAG, "getSimOperator() : Do not support the dual sim under Android K ");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "getSimOperator() exception: " + e.toString());
            e.printStackTrace();
        }

        return simOperator;
    }

    /**
     * Does nothing when the host status is not yet available; the same holds for setMNCSim1.
     */
    private static void setMCCSim1(String mcc) {
        DeviceInfo deviceInfo = IUHostManager.getInstance().getHostStatus();
        if (deviceInfo != null) {
            deviceInfo.setMCC(mcc);
        }
    }

    private static void setMNCSim1(String mnc) {
        DeviceInfo deviceInfo = IUHostManager.getInstance().getHostStatus();
        if (deviceInfo != null) {
            deviceInfo.setMNC(mnc);
        }
    }

    /**
     * As with the host getters, the test override takes precedence. Otherwise the wearable's
     * DeviceInfo is read, and the result is null when that status is missing.
     */
    public static String getWearableMCC(String deviceId) {
        String wearableMCC = getTestMCC();
        if (wearableMCC == null || wearableMCC.isEmpty() == true) {
            DeviceInfo deviceInfo = IUHostManager.getInstance().getWearableStatus(deviceId);
            if (deviceInfo != null) {
                wearableMCC = deviceInfo.getMCC();
            }
            Log.i(TAG, "getWearableMCC() - wearableMCC : " + wearableMCC);
        }
        return wearableMCC;
    }

    public static String getWearableMNC(String deviceId) {
        String wearableMNC = getTestMNC();
        if (wearableMNC == null || wearableMNC.isEmpty() == true) {
            DeviceInfo deviceInfo = IUHostManager.getInstance().getWearableStatus(deviceId);
            if (deviceInfo != null) {
                wearableMNC = deviceInfo.getMNC();
            }
            Log.i(TAG, "getWearableMNC()- wearableMNC : " + wearableMNC);
        }
        return wearableMNC;
    }

    /**
     * All three flags must hold: host telephony, host call-forward support and wearable voice
     * call.
     */
    public static boolean checkCallforwardingFeature(String deviceId) {
        boolean isAvailableCF = (StatusUtils.isSupportFeatureHost(deviceId, "telephony")
                && StatusUtils.isSupportFeatureHost(deviceId, "support.callforward")
                && StatusUtils.isSupportFeatureWearable(deviceId, "voicecall"));
        return isAvailableCF;
    }

    /**
     * Matches auto_cf_pref case-insensitively, whereas isCheckedAutoCallForward compares
     * case-sensitively, so "TRUE" passes here but not there.
     */
    public static boolean isSupportedAutoCallforward(Context context, String deviceId) {
        String checkedAutoCF = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_cf_pref");
        return "true".equalsIgnoreCase(checkedAutoCF);
    }

    /**
     * A null or empty preference is reported as the string "false", so callers always get a
     * non-null value.
     */
    public static String getCheckedAutoCallForward(Context context, String deviceId) {
        String checkedAutoCF = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_call_forward_pref");
        return TextUtils.isEmpty(checkedAutoCF) ?
                "false" : checkedAutoCF;
    }

    public static boolean isCheckedAutoCallForward(Context context, String deviceId) {
        String checkedAutoCF = getCheckedAutoCallForward(context, deviceId);
        Log.i(TAG, "isCheckedAutoCallForward() - checkedAutoCF : " + checkedAutoCF);
        return "true".equals(checkedAutoCF);
    }

    /**
     * Stores the string exactly as given; only the exact value "true" later reads back as checked.
     */
    public static void setCheckedAutoCallForward(Context context, String deviceId, String checkedAutoCF) {
        Log.i(TAG, "setCheckedAutoCallForward() - checkedAutoCF : " + checkedAutoCF);
        PrefUtils.setPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_call_forward_pref", checkedAutoCF);
    }

    /**
     * A non-empty PrefSettings value overrides the wearable's advertised feature. For example, a
     * stored "false" disables number sync even if the wearable supports it.
     */
    public static boolean hasNumberSyncFeature(Context context, String deviceId) {
        boolean featureAutoCallForward = false;
        String checkAutoCallForward = PrefUtils.getPreferenceWithFilename(context, deviceId, "PrefSettings", "support.callforward.numbersync");
        if (!TextUtils.isEmpty(checkAutoCallForward)) {
            Log.i(TAG, "hasNumberSyncFeature() - state : " + checkAutoCallForward);
            featureAutoCallForward = "true".equalsIgnoreCase(checkAutoCallForward);
        } else {
            featureAutoCallForward = StatusUtils.isSupportFeatureWearable(deviceId, "support.callforward.numbersync");
            Log.i(TAG, "hasNumberSyncFeature() - feature : " + featureAutoCallForward);
        }
        return featureAutoCallForward;
    }

    /**
     * Returns true only when number sync is available, both host and wearable carriers resolve to
     * ATT_CARRIER, and the do-not-again preference is not "true". If the host is ATT but the
     * wearable is not, or the user opted out, a setup request is sent and false is returned. A
     * host that is not ATT returns false and nothing is sent.
     */
    public static boolean isNextNumberSync(String deviceId) {
        if (hasNumberSyncFeature(HMApplication.getAppContext(), deviceId)) {
            String host_MCC = getMCCSim1();
            String host_MNC = getMNCSim1();
            String host_carrier = IUHostManager.getInstance().getSIMCarrier(deviceId, host_MCC, host_MNC);
            // When isSamsungDevice holds and the lookup matched ATT in any letter case, the sales
            // code replaces the carrier. The check below compares case-sensitively, so the flow
            // continues only if that sales code is exactly "ATT".
            if (SharedCommonUtils.isSamsungDevice()) {
                if (ATT_CARRIER.equalsIgnoreCase(host_carrier)) {
                    host_carrier = CommonUtils.getSalesCode();
                    Log.i(TAG, "isNextNumberSync() - It needs to change carrier for numbersync. - carrier : " + host_carrier);
                }
            }
            Log.i(TAG, "isNextNumberSync() - host_MCC : " + host_MCC + ", host_MNC : " + host_MNC + ", host_carrier : " + host_carrier);

            // 1. Continue only if the host carrier is AT&T
            if (ATT_CARRIER.equals(host_carrier)) {
                Log.i(TAG, "isSupportNumberSync() - host device supports numbersync.");
                // 2. Check whether the wearable carrier is AT&T as well
                String wearable_MCC = getWearableMCC(deviceId);
                String wearable_MNC = getWearableMNC(deviceId);
                String wearable_carrier = IUHostManager.getInstance().getSIMCarrier(deviceId, wearable_MCC, wearable_MNC);
                Log.i(TAG, "isNextNumberSync() - wearable_MCC : " + wearable_MCC + ", wearable_MNC : " + wearable_MNC
                        + ", wearable_carrier : " + wearable_carrier);
                // Reached only for an ATT host; any other wearable carrier, including null, skips
                // to the setup request.
                if (ATT_CARRIER.equals(wearable_carrier)) {
                    Log.i(TAG, "isSupportNumberSync() - wearable device supports numbersync.");
                    // 3. Get the "do not again" setting for the number sync
                    String isNumberSync = IUHostManager.getInstance().getPreferenceWithFilename(deviceId, "PrefSettings",
                            "prefNumbersyncDoNotAgain");
                    Log.i(TAG, "isSupportNumberSync() - isNumbersync : " + isNumberSync);
                    if (!"true".equalsIgnoreCase(isNumberSync)) {
                        return true;
                    }
                }
                // 4. Send the number sync setup request to the wearable
                sendNumberSyncSetupReq(deviceId);
            }
        }
        return false;
    }

    private static void sendNumberSyncSetupReq(String deviceId) {
        Log.i(TAG, "sendNumberSyncSetupReq()");
        // 6010 is the message type passed to sendJSONDataFromApp, with the string "false" as its
        // payload.
        IUHostManager.getInstance().sendJSONDataFromApp(deviceId, 6010, String.valueOf(false));
    }

    /**
     * Only the exact string "true" counts as checked.
     */
    public static boolean getIsCheckedMultiSim(String deviceId) {
        String checkedMultiSim = IUHostManager.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "multisim_select_pref");
        Log.i(TAG, "getIsCheckedMultiSim() - checkedMultisim : " + checkedMultiSim);
        return "true".equals(checkedMultiSim);
    }

    /**
     * Null and "" count as empty; whitespace-only strings do not.
     */
    private static boolean isEmptyValue(String value) {
        return value == null || value.isEmpty() == true || value.equals("") == true;
    }

    // Compares as strings first, then as integers
    public static boolean compareValue(String value1, String value2) {
        // Returns false whenever either value is empty, even when both are. For example, "05" and
        // "5" differ as strings but both parse to 5, so they match. Strings that differ and are
        // not both integers make Integer.parseInt throw NumberFormatException.
        if (isEmptyValue(value1) == true || isEmptyValue(value2) == true) {
            return false;
        }

        if (value1.equals(value2)) {
            return true;
        }

        if (Integer.parseInt(value1) == Integer.parseInt(value2)) {
            return true;
        }

        return false;
    }

    /**
     * Tries the current-number preference first, then the initial-number preference. If both are
     * empty, the second lookup's null or empty value is returned.
     */
    public static String getWearableNumber(String deviceId) {
        String wearableNumber = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "gear_number_pref", "wearable_phoneNumber_pref");
        CommonUtils.printPhoneNumber(TAG, "getWearableNumber()", wearableNumber);
        if (!TextUtils.isEmpty(wearableNumber)) {
            return wearableNumber;
        }
        wearableNumber = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "gear_number_pref", "wearable_phoneNumber_init_pref");
        CommonUtils.printPhoneNumber(TAG, "getWearableNumber()", wearableNumber);
        if (!TextUtils.isEmpty(wearableNumber)) {
            return wearableNumber;
        }
        Log.e(TAG, "getWearableNumber() - gearNumber is null");
        return wearableNumber;
    }
}
