/*
 * Builds the request for the CheckEligibility operation, using the shared request fields and
 * adding none of its own. make checks the required arguments and fills a Builder with caller
 * values, this device's Build properties and the secondary device nickname. It adds the
 * 1.13-tagged notification fields only when a notification token is given. build then passes the
 * Builder to the private constructor, which copies everything through the base class.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public final class CheckEligibilityRequest extends EsGenericRequest {
    private CheckEligibilityRequest(Builder builder) {
        super(builder);
    }

    public static CheckEligibilityRequest make(int vers,
                                        @Nullable String terminal_id,
                                        String subscription_id,
                                        String terminal_iccid,
                                        String terminal_imsieapbase64,
                                        @Nullable String companion_terminal_id,
                                        String companion_terminal_model,
                                        String companion_terminal_sw_version,
                                        @Nullable String token,
                                        String notifToken) throws IllegalArgumentException {
        if (vers <=0 ) {
            throw new IllegalArgumentException("vers is " + vers);
        }

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        // Unlike AcquireConfigurationRequest.make, this method also requires
        // companion_terminal_id. The four checks run in order, so the first one that fails decides
        // the exception message.
        if (companion_terminal_id == null) {
            throw new IllegalArgumentException("companion_terminal_id is null");
        }

        if (token == null) {
            throw new IllegalArgumentException("token is null");
        }

        Builder builder = new Builder()
                .setOperation("CheckEligibility")
                .setApp("CompanionDevice")
                .setVers(vers)
                .setTerminalId(terminal_id)
                .setTerminalVendor(Build.MANUFACTURER)
                .setTerminalModel(Build.MODEL)
                .setTerminalSwVersion(Build.VERSION.RELEASE)
                .setSubscriptionId(subscription_id)
                .setTerminalIccid(terminal_iccid)
                .setTerminalImsiEapBase64(terminal_imsieapbase64)
                .setCompanionTerminalId(companion_terminal_id)
                .setCompanionTerminalVendor("Samsung")
                .setCompanionTerminalModel(companion_terminal_model)
                .setCompanionTerminalSwVersion(companion_terminal_sw_version)
                .setToken(token)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName());

        // TextUtils.isEmpty treats null and the empty string alike, and either one leaves
        // notif_client, notif_action and notif_token null. With a non-empty token, the fixed
        // client name and action 2 are set together with it, so the three fields are either all
        // present or all absent.
        if (!TextUtils.isEmpty(notifToken)) {
            builder.setNotifClient("com.samsung.android.subscriptionManager")
                    .setNotifAction(2)
                    .setNotifToken(notifToken);
        }
        return builder.build();
    }

    public static final class Builder extends EsGenericRequest.Builder<Builder> {
        public Builder() {
            super();

            setOperation("CheckEligibility");
        }

        @Override
        public CheckEligibilityRequest build() {
            return new CheckEligibilityRequest(this);
        }
    }
}
