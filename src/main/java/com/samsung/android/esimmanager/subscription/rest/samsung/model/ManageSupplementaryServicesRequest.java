/*
 * Models the ManageSupplementaryServices entitlement request, adding an operation type and a
 * call-forwarding action to the generic request fields. make checks its arguments and fills a
 * Builder with fixed operation and app names, the running device's Build manufacturer, model and
 * release, and the FlowManager nickname. The Builder passes itself to the private constructor,
 * which copies the two extra fields. isValid repeats the non-negative action check after the
 * inherited ones.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public final class ManageSupplementaryServicesRequest extends EsGenericRequest {
    private Integer operation_type;

    public Integer getOperation_type() {
        return operation_type;
    }

    public Integer getCall_fwd_action() {
        return call_fwd_action;
    }

    private Integer call_fwd_action;

    private ManageSupplementaryServicesRequest(Builder builder) {
        super(builder);
        operation_type = builder.operationType;
        call_fwd_action = builder.callFwdAction;
    }

    /**
     * Requires vers of at least 1, a non-negative call_fwd_action, and non-null terminal_id,
     * companion_terminal_id and token. For example, call_fwd_action -1 throws "call_fwd_action is
     * -1" before the Builder is created. Unlike the other Manage factories, it sets no companion
     * vendor, model, software version, EID or companion lists.
     */
    public static ManageSupplementaryServicesRequest make(int vers, int operation_type, @Nullable String terminal_id,
                                                          String subscription_id, String terminal_iccid, String terminal_imsieapbase64,
                                                          @Nullable String companion_terminal_id,
                                                          @Nullable String token,
                                                          int call_fwd_action) throws IllegalArgumentException {
        if (vers <= 0) throw new IllegalArgumentException("vers is " + vers);
        if (terminal_id == null) throw new IllegalArgumentException("terminal_id is null");
        if (companion_terminal_id == null)
            throw new IllegalArgumentException("companion_terminal_id is null");
        if (call_fwd_action < 0)
            throw new IllegalArgumentException("call_fwd_action is " + call_fwd_action);
        if (token == null)
            throw new IllegalArgumentException("token is null ");
        return new Builder()
                .setOperation("ManageSupplementaryServices")
                .setApp("CompanionDevice")
                .setOperationType(operation_type)
                .setVers(vers)
                .setTerminalId(terminal_id)
                .setTerminalVendor(Build.MANUFACTURER)
                .setTerminalModel(Build.MODEL)
                .setTerminalSwVersion(Build.VERSION.RELEASE)
                .setSubscriptionId(subscription_id)
                .setTerminalIccid(terminal_iccid)
                .setTerminalImsiEapBase64(terminal_imsieapbase64)
                .setCompanionTerminalId(companion_terminal_id)
                .setToken(token)
                .setCallFwdAction(call_fwd_action)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    /**
     * Zero is accepted; only negative actions are rejected.
     */
    @Override
    public void isValid() throws IllegalArgumentException {
        super.isValid();
        if (call_fwd_action < 0)
            throw new IllegalArgumentException("call_fwd_action is " + call_fwd_action);
    }

    public static final class Builder extends EsGenericRequest.Builder<Builder> {

        private Integer operationType;

        /**
         * Takes an Integer, so a Builder used without make can carry a negative action that make
         * would have rejected; isValid is then what checks it.
         */
        public Builder setCallFwdAction(Integer callFwdAction) {
            this.callFwdAction = callFwdAction;
            return this;
        }

        private Integer callFwdAction;

        /**
         * Presets the operation name for Builders used without make.
         */
        public Builder() {
            setOperation("ManageSupplementaryServices");
        }

        public Builder setOperationType(Integer operation_type) {
            this.operationType = operation_type;
            return this;
        }

        @Override
        public ManageSupplementaryServicesRequest build() {
            return new ManageSupplementaryServicesRequest(this);
        }
    }
}
