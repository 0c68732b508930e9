/*
 * Shared helpers for the eSIM flow that read and write its preference files and query the phone's
 * telephony services. Per-watch values live in a preference file named from a device address or id
 * plus a prefix, while operator info, push and task values use fixed file names. The SIM slot
 * stored in preferences drives the subscription lookup, and that lookup gives the phone's ICCID,
 * MCC/MNC and operator name, which are used to match and provision watch profiles. Tasks queued
 * before unlock live in device-protected storage so they can be read early.
 */
package com.samsung.android.hostmanager.eSimManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EsimUtil {

    private static final String TAG = EsimUtil.class.getSimpleName();

    private static final String PREF_ESIM_ACTIVATION = "esim_activation";
    private static final String PREF_OPERATOR_INFO = "esim_operator_info";
    private static final String PREF_PUSH_NOTIFICATION = "esim_push_notification";
    private static final String PREF_TASKS_AFTER_UNLOCKED = "esim_tasks_after_unlocked";

    public static String getSharedPreferenceFileName(String fileNamePrefix)
    {
        // Joins what CommonUtils.getAddressPath returns for the app context with the prefix: "X1"
        // and "esim_activation" give "X1_esim_activation".
        return CommonUtils.getAddressPath(HMApplication.getAppContext(), false) +"_"+fileNamePrefix;
    }

    public static String getSharedPreferenceFileName(String deviceId, String fileNamePrefix)
    {
        // Same naming with an explicit device id in place of the address path, for callers that
        // target one watch.
        return deviceId +"_"+fileNamePrefix;
    }

    // ---- the watch: IMEI, EID, profiles (ICCIDs) as the watch reported them ----

    public static String getSecondaryDeviceIMEI(Context context) {
        // Read from the per-device activation file, so the value follows whatever file name
        // getSharedPreferenceFileName resolves at call time.
        return PrefUtils.getPreferenceStringFromCe(context, getSharedPreferenceFileName(PREF_ESIM_ACTIVATION), "esim_imei");
    }

    public static String getSecondaryDeviceEID(Context context) {
        return PrefUtils.getPreferenceStringFromCe(context, getSharedPreferenceFileName(PREF_ESIM_ACTIVATION), "esim_eid");
    }

    /**
     * The ICCIDs of the watch's profiles; the profile id is the ICCID.
     */
    public static ArrayList<String> getSecondaryICCID() {
        return ProfileManager.getInstance().getIdList();
    }

    public static int getESIMProfileCount() {
        String value = PrefUtils.getPreferenceStringFromCe(HMApplication.getAppContext(), getSharedPreferenceFileName(PREF_ESIM_ACTIVATION), "profile_count");
        int profileCount = 0;
        // The count is stored as text; an empty value or the literal "null" counts as 0.
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            // Any other text goes straight to Integer.parseInt, so a non-numeric value throws
            // NumberFormatException to the caller instead of giving 0.
            profileCount = Integer.parseInt(value);
        }
        EsimLog.d(TAG, "getESIMProfileCount() - profileCount : " + profileCount);
        return profileCount;
    }

    /**
     * The profile's name, else its provider's name, else its id.
     */
    public static String getDisplayName(String profileName, String providerName, String profileId) {
        // For ("", "Carrier", "8901") the provider name "Carrier" is returned; when both names are
        // empty the id comes back as given.
        if (!TextUtils.isEmpty(profileName)) {
            return profileName;
        }
        if (!TextUtils.isEmpty(providerName)) {
            return providerName;
        }
        return profileId;
    }

    public static boolean isSupportESIM2Activation(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "support.esim.activation");
    }

    // ---- the phone: selected SIM slot, its MCC/MNC, ICCID and operator name ----

    /**
     * The SIM slot the user chose for the watch ("esim_selected_sim_slot"), slot 0 when none was
     * chosen. A null context means the application context.
     */
    public static int getSelectedSimSlot(Context context) {
        if (context == null) {
            context = HMApplication.getAppContext();
        }
        // A non-numeric stored slot is logged and treated like no choice, which gives slot 0.
        String slot = PrefUtils.getPreferenceStringFromCe(context, getSharedPreferenceFileName(PREF_ESIM_ACTIVATION), "esim_selected_sim_slot");
        int selectedSlot = 0;
        if (!TextUtils.isEmpty(slot)) {
            try {
                selectedSlot = Integer.parseInt(slot);
            } catch (NumberFormatException e) {
                EsimLog.e(TAG, "getSelectedSimSlot() - wrong slot : " + slot);
            }
        }
        return selectedSlot;
    }

    public static String getSelectedMcc(int slot) {
        // The operator string comes from the TelephonyManager narrowed to this slot's
        // subscription, or from the default one when the slot has none.
        return SharedCommonUtils.getMCC(getSimOperator(HMApplication.getAppContext(), slot));
    }

    public static String getSelectedMnc(int slot) {
        return SharedCommonUtils.getMNC(getSimOperator(HMApplication.getAppContext(), slot));
    }

    public static String getSelectedPrimaryICCID(Context context, int slot) {
        SubscriptionInfo info = getSubscriptionInfo(context, slot);
        return info != null ? info.getIccId() : null;
    }

    public static String getSIMOperatorName(Context context) {
        // The slot comes from preferences, so this reports the SIM the user chose for the watch,
        // not necessarily the default SIM.
        TelephonyManager tm = getTelephonyManager(context, getSelectedSimSlot(context));
        return tm != null ? tm.getSimOperatorName() : null;
    }

    /**
     * The operator name of the last operator info stored for the phone's SIM.
     */
    public static String getPhoneOperatorName(Context context) {
        return PrefUtils.getPreferenceStringFromCe(context, PREF_OPERATOR_INFO, "operator_name");
    }

    public static boolean isPhoneOperatorKT(String operatorName) {
        return "KT".equalsIgnoreCase(operatorName);
    }

    /**
     * A profile belongs to the phone's carrier when the carrier names are equal, or else when the
     * MCC and MNC of the selected SIM equal the profile's.
     */
    public static boolean isProfileSameCarrierWithPhone(Context context, String phoneOperatorName, ProfileInfo profileInfo) {
        if (profileInfo == null) {
            return false;
        }
        // The name check ignores case and skips the MCC/MNC lookup, which needs telephony
        // services.
        if (phoneOperatorName != null && phoneOperatorName.equalsIgnoreCase(profileInfo.getCarrierName())) {
            return true;
        }
        int slot = getSelectedSimSlot(context);
        String mcc = getSelectedMcc(slot);
        String mnc = getSelectedMnc(slot);
        // Both sides must be present: an empty MCC or MNC from the phone, or a null one on the
        // profile, gives false without comparing.
        boolean same = !TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc) && profileInfo.getMcc() != null && profileInfo.getMnc() != null
                && CallforwardingUtil.compareValue(mcc, profileInfo.getMcc()) && CallforwardingUtil.compareValue(mnc, profileInfo.getMnc());
        EsimLog.d(TAG, "isProfileSameCarrierWithPhone() - operator : " + phoneOperatorName + ", mcc : " + mcc + ", mnc : " + mnc + ", result : " + same);
        return same;
    }

    /**
     * A profile needs provisioning when its provisioning failed for the SIM that the phone holds
     * now (or for an unknown SIM).
     */
    public static boolean isProvisioningNeededProfile(Context context, ProfileInfo profileInfo) {
        // Only the exact string "false" marks a failed provisioning; null, "true" or any other
        // text means no provisioning is needed.
        if (profileInfo == null || !"false".equals(profileInfo.getProvisioning())) {
            return false;
        }
        String primaryIMSI = profileInfo.getPrimaryDeviceIMSI();
        // The profile's stored primary value is compared with the ICCID of the selected SIM; an
        // empty stored value matches any SIM.
        return TextUtils.isEmpty(primaryIMSI) || primaryIMSI.equals(getSelectedPrimaryICCID(context, getSelectedSimSlot(context)));
    }

    /**
     * Fills the phone SIM of the profiles whose provisioning failed while it could not be read
     * (before the first unlock of a file-encrypted device).
     */
    public static void setImsiPrimaryDevice(Context context) {
        // Must run once the subscription can be read. An empty ICCID fills nothing, and the
        // profiles keep their empty value for a later call.
        String iccid = getSelectedPrimaryICCID(context, getSelectedSimSlot(context));
        EsimLog.d(TAG, "setImsiPrimaryDevice() - found : " + !TextUtils.isEmpty(iccid));
        if (TextUtils.isEmpty(iccid)) {
            return;
        }
        for (ProfileInfo profile : ProfileManager.getInstance().getList()) {
            // Only profiles that failed and still have no phone SIM are touched, so values already
            // recorded are never overwritten.
            if ("false".equals(profile.getProvisioning()) && TextUtils.isEmpty(profile.getPrimaryDeviceIMSI())) {
                ProfileManager.getInstance().updatePrimaryDeviceIMSI(profile.getProfileId(), iccid);
            }
        }
    }

    /**
     * Records the ICCID of the phone's SIM for the watch and whether the SIM changed.
     */
    public static void updatePhoneSimInfo(String deviceId, boolean simChanged) {
        Context context = HMApplication.getAppContext();
        // The ICCID is stored as is, including null when the slot has no active subscription or
        // the platform is older than N.
        String iccid = getSelectedPrimaryICCID(context, getSelectedSimSlot(context));
        PrefUtils.setPreferenceToCe(context, getSharedPreferenceFileName(deviceId, PREF_ESIM_ACTIVATION), "phone_sim_iccid", iccid);
        // The SIM-change flag goes to one file shared by all devices, while the ICCID goes to this
        // device's file.
        PrefUtils.setPreferenceToCe(context, "pref_sim_change_state", "key_state", simChanged);
    }

    private static SubscriptionInfo getSubscriptionInfo(Context context, int slot) {
        // Below Android N this returns null, which also keeps getTelephonyManager from calling
        // createForSubscriptionId, an N API.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return subscriptionManager != null ? subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot) : null;
        } catch (SecurityException e) {
            EsimLog.e(TAG, "getSubscriptionInfo() - " + e.getMessage());
            return null;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context, int slot) {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionInfo info = getSubscriptionInfo(context, slot);
        // When the slot has no active subscription the default TelephonyManager is returned, so
        // its values belong to the default subscription rather than the chosen slot.
        if (tm != null && info != null) {
            tm = tm.createForSubscriptionId(info.getSubscriptionId());
        }
        return tm;
    }

    private static String getSimOperator(Context context, int slot) {
        TelephonyManager tm = getTelephonyManager(context, slot);
        return tm != null ? tm.getSimOperator() : null;
    }

    // ---- the operator: flags of the stored operator info and of its gmFeature JSON ----

    public static boolean isSupportedES(Context context) {
        // Boolean.valueOf is true only for "true" in any letter case; a missing value gives false.
        return Boolean.valueOf(PrefUtils.getPreferenceStringFromCe(context, PREF_OPERATOR_INFO, "es_support"));
    }

    /**
     * No usable raw operator data: nothing stored, or only the mark that a SIM change needs a new
     * lookup.
     */
    public static boolean isOperatorRawDataEmpty(String rawData) {
        return TextUtils.isEmpty(rawData) || "null".equals(rawData) || "operator_info_need_update_from_sim_changed".equals(rawData);
    }

    public static boolean getOperatorNoEnabled(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "no_enabled");
    }

    public static boolean getOperatorDisableWhenDeactivated(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "disable_when_deactivated");
    }

    public static boolean getOperatorEnableWhenActivated(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "enable_when_activated");
    }

    public static boolean getOperatorOneNumberOnly(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "one_number_only");
    }

    public static boolean isOperatorForProfileBackgroundDownload(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "profile_bg_download");
    }

    public static boolean isOperatorRequestActivateAfterEnable(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "request_activate_after_enable");
    }

    public static boolean getReplaceOperatorName(String gmFeature) {
        return getGmFeatureFlag(gmFeature, "replace_operator_name");
    }

    /**
     * A missing or malformed gmFeature, or an absent key, gives false; "true" in any case gives
     * true.
     */
    private static boolean getGmFeatureFlag(String gmFeature, String key) {
        if (TextUtils.isEmpty(gmFeature)) {
            return false;
        }
        try {
            // For gmFeature {"no_enabled":"TRUE"} and key "no_enabled" this returns true.
            JSONObject jsonObject = new JSONObject(gmFeature);
            return jsonObject.has(key) && Boolean.parseBoolean(jsonObject.getString(key));
        } catch (JSONException e) {
            EsimLog.e(TAG, "getGmFeatureFlag() - " + key + " : " + e.getMessage());
            return false;
        }
    }

    public static String removeHttpPrefix(String address) {
        if (address == null) {
            return null;
        }
        String lower = address.toLowerCase(Locale.ENGLISH);
        if (lower.startsWith("https://")) {
            return address.substring("https://".length());
        } else if (lower.startsWith("http://")) {
            return address.substring("http://".length());
        }
        return address;
    }

    /**
     * The eligibility check is done for today when its stored date is today's.
     */
    public static boolean isEligibilityCheckDone(Context context) {
        String lastDate = PrefUtils.getPreferenceStringFromCe(context, PREF_OPERATOR_INFO, "check_eligibility_date");
        // Today is formatted as dd-MM-yyyy in the default time zone, so the stored date must use
        // the same pattern to match; a missing date never matches.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.UK).format(new Date());
        return today.equals(lastDate);
    }

    // ---- pending work ----

    /**
     * A push that came while the watch was not connected, replayed on the next profile list.
     */
    public static void setPushNotification(Context context, String pushType) {
        // Only one push is kept, and a new one replaces the type stored before.
        PrefUtils.setPreferenceToCe(context, PREF_PUSH_NOTIFICATION, "push_type", pushType);
    }

    public static String getPushNotification(Context context) {
        return PrefUtils.getPreferenceStringFromCe(context, PREF_PUSH_NOTIFICATION, "push_type");
    }

    /**
     * Tasks kept in device-protected storage until the user unlocks: task name to value.
     */
    public static String[] getTasksAfterUnlocked(Context context) {
        // The task names are the keys of the preference file, in no set order.
        return getTaskPreferences(context).getAll().keySet().toArray(new String[0]);
    }

    public static String getTaskValueAfterUnlocked(Context context, String taskName) {
        Object value = getTaskPreferences(context).getAll().get(taskName);
        // A value of any stored type comes back as its toString text; an absent task gives null.
        return value != null ? value.toString() : null;
    }

    public static void clearTasksAfterUnlocked(Context context) {
        // apply clears the values in memory at once and writes to disk asynchronously.
        getTaskPreferences(context).edit().clear().apply();
    }

    private static SharedPreferences getTaskPreferences(Context context) {
        // From Android N the file lives in device-protected storage, which is readable before the
        // first unlock; older versions use the normal context.
        Context storageContext = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.createDeviceProtectedStorageContext() : context;
        return storageContext.getSharedPreferences(PREF_TASKS_AFTER_UNLOCKED, Context.MODE_PRIVATE);
    }

    public static boolean isAutomaticTestModeOn(Context context) {
        // Only the exact lowercase value "on" turns the mode on.
        return "on".equals(PrefUtils.getPreferenceStringFromCe(context, getSharedPreferenceFileName(PREF_ESIM_ACTIVATION), "automatic_test_mode"));
    }

    public static String getStringTime() {
        // Millisecond timestamp in the default time zone; the US locale fixes the digit and symbol
        // format.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
