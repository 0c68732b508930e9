/*
 * Wraps the platform TelephonyManager for one SIM slot and reads identifiers and authentication
 * responses from it. The constructor calls setTelephonyManagerWithSlotIndex, which for DUAL_SLOT
 * creates a manager bound to that slot's subscription and otherwise uses the default one; if it
 * throws, the default manager is used. The getters branch on API level and on the device check
 * from FlowManager's info manager: on API 29 and later without that check passing, getDeviceId
 * falls back to ANDROID_ID and getSubscriberId, getIccid and getImsiEap return null. getImsiEap
 * combines getSubscriberId with a realm built from the primary MCC/MNC.
 */
package com.samsung.android.esimmanager.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyManagerWrapper implements ITelephonyManagerWrapper {

    /**
     * Slot values compared against mSimSlotId; only DUAL_SLOT (1) takes the subscription-specific
     * paths, and any other value behaves like SINGLE_SLOT.
     */
    public static final int SINGLE_SLOT = 0;
    public static final int DUAL_SLOT = 1;

    private Context mContext;

    private TelephonyManager mTelephonyManager;

    private SubscriptionManager mSubscriptionManager;

    private SubscriptionInfo mSubscriptionInfo;

    private int mSimSlotId;
    /**
     * Subscription ID of the slot, set only on the DUAL_SLOT path and read by getSubscriberId on
     * that same path; it stays 0 otherwise.
     */
    private int mSubId;

    private static final String IMSI_TO_CHECK = "310000";
    /**
     * API level 29 (Android Q); the identifier getters switch behaviour when SDK_INT reaches this
     * value.
     */
    private static final int BUILD_VERSION_CODES_Q = 29;

    public TelephonyManagerWrapper(Context context, int slotId) {
        mContext = context;
        mSimSlotId = slotId;

        // A dual slot below API 24, or a slot without an active subscription, throws here; the
        // error is logged and the default manager is used, leaving mSubscriptionInfo null.
        try {
            setTelephonyManagerWithSlotIndex(slotId);
        } catch (Exception e) {
            SubsLog.d("TelephonyManager Setup exception occured : " + e.getMessage());

            //Just use default TelephonyManager
            mTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        }
    }

    /**
     * getDeviceId.
     *
     * @return Device ID
     */
    @Override
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getDeviceId() {
        String id = null;

        // Devices passing the device check, and any device below API 29, read the hardware ID for
        // mSimSlotId: getImei on API 26 and later, getDeviceId(slot) before that. Other devices
        // get Settings.Secure.ANDROID_ID, which does not depend on the slot.
        if (FlowManager.getsInfoManager().isSamsungDevice()
            || Build.VERSION.SDK_INT < BUILD_VERSION_CODES_Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = mTelephonyManager.getImei(mSimSlotId);

            } else {
                id = mTelephonyManager.getDeviceId(mSimSlotId);
            }

        } else {
            id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            SubsLog.d("use Alternative terminal ID");

            SubsLog.s("Alternative terminal ID : " + id);
        }

        return id;
    }

    /**
     * getSubscriberId.
     *
     * @return IMSI
     */
    @Override
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getSubscriberId() {
        String subscriberId = null;

        // Without the device check passing, API 29 and later return null before any telephony
        // call, as getIccid does.
        if (!FlowManager.getsInfoManager().isSamsungDevice() && Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
            return null;
        }

        // On DUAL_SLOT the getSubscriberId(int) overload is looked up by reflection and called
        // with mSubId; any failure is logged and leaves subscriberId null, which also skips the
        // fallback below.
        if (mSimSlotId == DUAL_SLOT) {
            int subId = mSubId;

            SubsLog.d("mSubId : " + mSubId);
            try {
                Class<?> cls = mTelephonyManager.getClass();
                Method mtdMakeJsonObjCall = cls.getMethod("getSubscriberId", int.class);
                subscriberId = (String) mtdMakeJsonObjCall.invoke(mTelephonyManager, subId);

            } catch (Exception e) {
                SubsLog.d("getSubscriberId cannot be executed : " + e.toString());
            }

        } else {
            subscriberId = mTelephonyManager.getSubscriberId();
        }

        // A subscriber ID starting with 310000 is not usable; try to obtain it another way.
        if (subscriberId != null && subscriberId.startsWith(IMSI_TO_CHECK)) {
            String tempSubscriberId = null;
            // On API 26 and later getSubscriberIdForUiccAppType is called with APPTYPE_USIM, and
            // older versions call getSubscriberIdDm with 1; both go through reflection, and a
            // failure or null result keeps the original ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // It is possible to get a subscriberId for a specific application.
                    Class<?> cls = mTelephonyManager.getClass();
                    Method mtdMakeJsonObjCall = cls.getMethod("getSubscriberIdForUiccAppType", int.class);
                    tempSubscriberId = (String) mtdMakeJsonObjCall.invoke(mTelephonyManager,
                        TelephonyManager.APPTYPE_USIM);
                    SubsLog.d("subscriberId obtained from getSubscriberIdForUiccAppType : " + tempSubscriberId);
                } catch (Exception e) {
                    SubsLog.d("getSubscriberIdForUiccAppType cannot be executed : " +  e.toString());
                }
            } else {
                try {
                    Class<?> cls = mTelephonyManager.getClass();
                    Method mtdMakeJsonObjCall = cls.getMethod("getSubscriberIdDm", int.class);
                    tempSubscriberId = (String) mtdMakeJsonObjCall.invoke(mTelephonyManager, 1);
                    SubsLog.d("subscriberId obtained from getSubscriberIdDm : " + tempSubscriberId);
                } catch (Exception e) {
                    SubsLog.d("getSubscriberIdDm cannot be executed");
                }
            }
            if (tempSubscriberId != null) {
                subscriberId = tempSubscriberId;
            }
        }
        return subscriberId;
    }

    /**
     * setTelephonyManagerWithSlotIndex.
     *
     * @param slotId SIM slot ID
     */
    @Override
    @SuppressWarnings("ResourceType")
    public void setTelephonyManagerWithSlotIndex(int slotId) {
        // Only DUAL_SLOT builds a subscription-bound manager. This needs API 24, for
        // createForSubscriptionId, and an active subscription in the slot; otherwise it throws
        // IllegalArgumentException, which the constructor catches.
        if (slotId == DUAL_SLOT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                throw new IllegalArgumentException("Do not support the dual sim under Android N");
            }

            mSubscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            mSubscriptionInfo = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (mSubscriptionInfo == null) {
                throw new IllegalArgumentException("There is no TelephonyManager of slot[" + slotId + "]");
            }

            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // mSubId is kept for getSubscriberId, which passes it to the reflective
            // getSubscriberId(int) call.
            mSubId = mSubscriptionInfo.getSubscriptionId();

            mTelephonyManager = telephonyManager.createForSubscriptionId(mSubId);
            SubsLog.d("created telephonyManager. slotIndex : " + slotId + "subscriptionId : " + mSubId);

        } else {
            // Any other slot uses the default manager; on API 24 and later the slot's
            // SubscriptionInfo is still looked up for getSubscriptionId, and it is null when the
            // slot has no active subscription.
            mTelephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSubscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                mSubscriptionInfo = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            }
        }
    }

    /**
     * getIccAuthentication.
     *
     * @param authType APPTYPE_USIM or APPTYPE_ISIM
     * @param challenge nonce
     *
     * @return authentication response
     */
    @Override
    public String getIccAuthentication(int authType, String challenge) {

        String authResponse;
        // The hex challenge is converted to Base64 for the platform call and the Base64 response
        // back to hex, so callers deal in hex. authType selects the UICC application, while the
        // authentication type is always AUTHTYPE_EAP_AKA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            authResponse = StrUtils.base64ToHexString(mTelephonyManager.getIccAuthentication(authType,
                TelephonyManager.AUTHTYPE_EAP_AKA, StrUtils.hexStringToBase64(challenge)));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            authResponse = getIccSimChallengeResponse(authType, challenge);

        } else {
            // Below API 21 there is no authentication path, and UnsupportedOperationException is
            // thrown.
            throw new UnsupportedOperationException("getIccAuthentication is not supported under API Level 24.");
        }

        return authResponse;
    }

    /**
     * getSimState.
     *
     * @return SIM state
     */
    @Override
    public int getSimState() {
        return mTelephonyManager.getSimState();
    }

    /**
     * getIccid.
     *
     * @return ICCID
     */
    @Override
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getIccid() {
        // Without the device check passing, API 29 and later return null; otherwise the SIM serial
        // number serves as the ICCID.
        if (!FlowManager.getsInfoManager().isSamsungDevice() && Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
            return null;
        }
        return mTelephonyManager.getSimSerialNumber();
    }

    /**
     * Called by getIccAuthentication only on API 21 to 23. It reaches the TelephonyManager
     * challenge methods by reflection, wraps reflection failures in SimAuthResponseException, and
     * throws IllegalArgumentException for any app type other than USIM or ISIM.
     */
    private String getIccSimChallengeResponse(int authType, String challenge) {
        String authResponse;

        switch (authType) {
            case TelephonyManager.APPTYPE_USIM:
                SubsLog.d("Authentication API for USIM is called under Android_N");

                try {
                    Class<?> cls = mTelephonyManager.getClass();
                    // The USIM method takes the app type and a Base64 challenge, so hex is
                    // converted in both directions as on API 24 and later.
                    Method mtdMakeJsonObjCall = cls.getMethod("getIccSimChallengeResponse", int.class, String.class);
                    String responseBase64 = (String) mtdMakeJsonObjCall.invoke(mTelephonyManager, authType,
                        StrUtils.hexStringToBase64(challenge));
                    authResponse = StrUtils.base64ToHexString(responseBase64);

                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
                    throw new SimAuthResponseException(e);
                }
                break;

            case TelephonyManager.APPTYPE_ISIM:
                SubsLog.d("Authentication API for ISIM is called under Android_N");

                try {
                    Class<?> cls = mTelephonyManager.getClass();
                    // The ISIM method takes only the challenge; challenge and response pass
                    // through without hex or Base64 conversion.
                    Method mtdMakeJsonObjCall = cls.getMethod("getIsimChallengeResponse", String.class);
                    authResponse = (String) mtdMakeJsonObjCall.invoke(mTelephonyManager, challenge);

                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
                    throw new SimAuthResponseException(e);
                }
                break;

            default:
                throw new IllegalArgumentException("Do not support appType : " + authType);
        }

        return authResponse;
    }

    /**
     * getGroupIdLevel1.
     *
     * @return group identifier level 1
     */
    @Override
    @SuppressLint({"MissingPermission", "NewApi"})
    public String getGroupIdLevel1() {
        return mTelephonyManager.getGroupIdLevel1();
    }

    @Override
    public String getImsiEap() {
        // Returns null on API 29 and later without the device check passing, when no primary
        // MCC/MNC is known, or when getSubscriberId yields null.
        String imsi = null;
        if (!FlowManager.getsInfoManager().isSamsungDevice()) {
            if (Build.VERSION.SDK_INT >= BUILD_VERSION_CODES_Q) {
                return imsi;
            }
        }
        String primaryMccMnc = FlowManager.getsInfoManager().getPrimaryMccMnc();
        if (primaryMccMnc != null) {
            String realm = getRealm(primaryMccMnc);
            String subsId = getSubscriberId();
            if (subsId != null) {
                imsi = "0" + subsId + "@" + realm;
            }
            SubsLog.s("imsiEap : " + imsi);
        }
        return imsi;
    }

    /**
     * Splits primaryMccMnc after three characters: the first three are the MCC, the rest the MNC,
     * padded to three digits when it has two (31026 gives mnc026.mcc310). A string shorter than
     * three characters makes substring throw StringIndexOutOfBoundsException. When the test-server
     * check passes, the MNC is replaced by 077, and when isImsRealm is true the prefix becomes ims
     * instead of nai.epc.
     */
    private String getRealm(String primaryMccMnc) {
        StringBuilder mnc = new StringBuilder(primaryMccMnc.substring(3));
        if (mnc.length() == 2) {
            mnc.insert(0, "0");
        }
        if (FlowManager.getsInfoManager().isEricssonTestServer()) {
            mnc = new StringBuilder("077");
        }
        String realm = "nai.epc.mnc" + mnc + ".mcc" + primaryMccMnc.substring(0, 3) + ".3gppnetwork.org";
        if (FlowManager.getsInfoManager().isImsRealm()) {
            realm = "ims.mnc" + mnc + ".mcc" + primaryMccMnc.substring(0, 3) + ".3gppnetwork.org";
        }

        SubsLog.s("realm : " + realm);
        return realm;
    }

    @Override
    public String getSubscriptionId() {
        // Below API 24 the ID stays -1. On API 24 and later the slot's SubscriptionInfo is used,
        // or the default subscription ID when none was found, which is -1
        // (INVALID_SUBSCRIPTION_ID) if there is no default.
        int subscriptionId = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mSubscriptionInfo != null) {
                subscriptionId = mSubscriptionInfo.getSubscriptionId();
            } else {
                SubsLog.d("subscription info is null. try to get default subscription id");

                subscriptionId = SubscriptionManager.getDefaultSubscriptionId();
            }
        }

        String slidId;
        // An ID of -1 is reported as "0", so the result is always a decimal string and never "-1".
        if (subscriptionId != -1) {
            SubsLog.d("getSubscriptionId : " + subscriptionId);

            slidId = Integer.toString(subscriptionId);
        } else {
            SubsLog.d("getSubscriptionId : -1. return 0");
            slidId = Integer.toString(0);
        }

        return slidId;
    }
}
