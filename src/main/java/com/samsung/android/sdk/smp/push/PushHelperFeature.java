/*
 * Default push-platform policy based on region and device feature flags. CN devices and devices
 * with SPP force activation use spp. HK and MO follow the configured PushModeForHkAndMo: SPP only,
 * FCM only, or FCM primary, where the next type alternates after each failure through a saved
 * preference. All other devices use fcm. register dispatches to SppInterface or FcmInterface.
 * validateAndSwitchPushPlatform re-registers when the saved type breaks the policy and otherwise
 * checks for an FCM token change. PushHelper calls the validation and failure hooks here through
 * super.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class PushHelperFeature implements PushHelperFeatureInterface {
    private static final String TAG = PushHelperFeature.class.getSimpleName();

    // /////////////////////////////////////////////////////////////////////////////////////
    //
    //          Default Feature
    //
    // /////////////////////////////////////////////////////////////////////////////////////

    @Override // PushHelperFeatureInterface
    public synchronized void initializePushPlatform(final Context context) {
        // Auto-init is enabled only where FCM may be used: no SPP force activation, not CN, and
        // not HK/MO in SPP only mode.
        if (needToEnableFcm(context)) {
            FcmInterface.enableFcmAutoInit();
        }
    }

    private boolean needToEnableFcm(final Context context) {
        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            return false;
        }

        // The mode is read even on devices outside HK/MO; it only matters when isHKMO is true.
        SmpConstants.PushModeForHkAndMo pushTypeForHkAndMo
                = InitOptionsHolder.getInstance().getPushModeForHkAndMo(context);

        if (isHKMO() && pushTypeForHkAndMo == SmpConstants.PushModeForHkAndMo.SPP_ONLY_MODE) {
            return false;
        }

        if (DeviceInfoUtil.isCN()) {
            return false;
        }

        return true;
    }

    /**
     * Both two-letter and three-letter country code forms count as HK/MO.
     */
    private static final String ISO_CODE_HK = "HK";
    private static final String ISO_CODE_MO = "MO";
    private static final String ISO_CODE_HKG = "HKG";
    private static final String ISO_CODE_MAC = "MAC";
    private boolean isHKMO() {
        String country = DeviceInfoUtil.getCountryIsoCode();
        // A null or empty country code is treated as outside HK/MO, so such devices follow the
        // default fcm path.
        if (TextUtils.isEmpty(country)) {
            SmpLog.e(TAG, "country iso code is empty");
            return false;
        }
        switch (country) {
            case ISO_CODE_HK:
            case ISO_CODE_MO:
            case ISO_CODE_HKG:
            case ISO_CODE_MAC:
                return true;
        }
        return false;
    }


    @Override // PushHelperFeatureInterface
    public synchronized void register(final Context context) {
        if ("spp".equals(getRegisterPushType(context))) {
            SppInterface.register(context);
        } else {
            FcmInterface.register(context);
        }
    }

    private String getRegisterPushType(final Context context) {
        // CN and SPP force activation take precedence over any HK/MO mode setting.
        if (DeviceInfoUtil.isCN() || DeviceInfoUtil.hasSppForceActivationFeature()) {
            return "spp";
        }

        if (isHKMO()) {
            return getRegisterPushTypeforHKMO(context);
        }
        return "fcm";
    }

    private String getRegisterPushTypeforHKMO(final Context context) {
        SmpConstants.PushModeForHkAndMo pushTypeForHkAndMo = InitOptionsHolder.getInstance().getPushModeForHkAndMo(context);
        if (SmpConstants.PushModeForHkAndMo.SPP_ONLY_MODE.equals(pushTypeForHkAndMo)) {
            return "spp";
        }

        if (SmpConstants.PushModeForHkAndMo.FCM_ONLY_MODE.equals(pushTypeForHkAndMo)) {
            return "fcm";
        }

        // In FCM primary mode the choice is fcm unless the last failure toggled the next type to
        // spp. Example: FCM fails, so the next type becomes spp and the next register uses SPP; if
        // SPP then fails, it flips back to fcm.
        if ("spp".equals(PrefManager.getInstance(context).getNextPushTypeForFCMPrimaryMode())) {
            return "spp";
        }
        return "fcm";
    }

    @Override // PushHelperFeatureInterface
    public synchronized boolean validateAndSwitchPushPlatform(final Context context) {
        // True means a new registration was started, and the token check is skipped.
        // updatePushTokenIfChanged itself does nothing unless the saved type is fcm.
        if (checkPushTypeAndSwitchPush(context)) {
            return true;
        }
        FcmInterface.updatePushTokenIfChanged(context);
        return false;
    }

    @Override // PushHelperFeatureInterface
    public synchronized void switchPushWhenSppDeactivated(final Context context) {
        FcmInterface.switchToFCMIfNot(context);
    }


    // /////////////////////////////////////////////////////////////////////////////////////
    //
    //          Mode-specific
    //
    // /////////////////////////////////////////////////////////////////////////////////////

    private boolean isHKMOAndFcmPrimaryMode(final Context context) {
        return isHKMO() && SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE.equals(InitOptionsHolder.getInstance().getPushModeForHkAndMo(context));
    }

    @Override // PushHelperFeatureInterface
    public synchronized boolean isValidPushRegistration(final Context context, final String pushType, String token) {
        // Outside HK/MO FCM primary mode, every registration that reaches this check is accepted.
        if (!isHKMOAndFcmPrimaryMode(context)) {
            return true;
        }

        if (PushHelper.isPushRegComplete(context)) {
            String currentPushType = PrefManager.getInstance(context).getPushType();

            // Keep the current registration when it is of another push type
            if (!pushType.equals(currentPushType)) {
                SmpLog.hi(TAG, "push registration success but not valid request : already registered to " + currentPushType + ". keep the current");
                return false;
            }
        }
        return true;
    }

    @Override // PushHelperFeatureInterface
    public synchronized void handlePushRegistrationFail(final Context context, final String failedPushType, final String errorCode, final String errorMsg) {
        // Only FCM primary mode in HK/MO reacts to a failure, by scheduling the other platform for
        // the next register call.
        if (isHKMOAndFcmPrimaryMode(context)) {
            togglePushTypeForFcmPrimaryMode(context, failedPushType);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    //
    //          Util
    //
    // /////////////////////////////////////////////////////////////////////////////////////

    private boolean checkPushTypeAndSwitchPush(final Context context) {
        if (DeviceInfoUtil.isCN() || DeviceInfoUtil.hasSppForceActivationFeature()) {
            return SppInterface.switchToSPPIfNot(context);
        }

        if (isHKMO()) {
            SmpConstants.PushModeForHkAndMo pushTypeForHkAndMo = InitOptionsHolder.getInstance().getPushModeForHkAndMo(context);
            if (SmpConstants.PushModeForHkAndMo.FCM_ONLY_MODE.equals(pushTypeForHkAndMo)) {
                return FcmInterface.switchToFCMIfNot(context);
            }

            if (SmpConstants.PushModeForHkAndMo.SPP_ONLY_MODE.equals(pushTypeForHkAndMo)) {
                return SppInterface.switchToSPPIfNot(context);
            }
            // FCM primary mode never forces a switch, so whichever type registered last is kept.
            return false;
        }

        return FcmInterface.switchToFCMIfNot(context);
    }

    private void togglePushTypeForFcmPrimaryMode(final Context context, final String currentPushType) {
        // Any failed type other than fcm, including null, sets the next type to fcm.
        String nextPushType = "fcm".equals(currentPushType) ? "spp"
                                                            : "fcm";
        SmpLog.i(TAG, "toggle next push type : " + nextPushType);
        PrefManager.getInstance(context).setNextPushTypeForFcmPrimaryMode(nextPushType);
    }

    @Override // PushHelperFeatureInterface
    public synchronized void handleBootOrUpdateEvent(Context context) {
    }
}
