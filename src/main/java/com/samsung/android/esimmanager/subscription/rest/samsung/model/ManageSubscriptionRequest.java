/*
 * Models the ManageSubscription entitlement request, which adds an operation type and an EID to
 * the generic request fields. make validates the required arguments and fills a Builder with fixed
 * operation and app names, the running device's Build values, and the secondary-device nickname
 * from FlowManager's info manager. build passes the Builder to the private constructor, which
 * copies the two added fields. isValid adds an EID check on top of the inherited checks.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

import java.util.List;

public final class ManageSubscriptionRequest extends EsGenericRequest {
    private Integer operation_type;
    private String eid;

    public Integer getOperation_type() {
        return operation_type;
    }

    public String getEid() {
        return eid;
    }

    private ManageSubscriptionRequest(Builder builder) {
        super(builder);
        operation_type = builder.operationType;
        eid = builder.eid;
    }

    /**
     * Takes operation_type before vers, the reverse of the other Manage request factories, so
     * swapped int arguments still compile. vers must be at least 1, and terminal_id,
     * companion_terminal_id, eid and token must be non-null. companionIccids may be null and,
     * unlike in ManageServiceRequest.make, has no size limit here.
     */
    public static ManageSubscriptionRequest make(int operation_type, int vers, @Nullable String terminal_id,
                                                 String subscription_id, String terminal_iccid, String terminal_imsieapbase64,
                                                 @Nullable String companion_terminal_id,
                                                 @Nullable String eid,
                                                 @Nullable List<String> companionIccids,
                                                 String companion_terminal_model, String companion_terminal_sw_version,
                                                 @Nullable String token) throws IllegalArgumentException {
        if (vers <= 0) throw new IllegalArgumentException("vers is " + vers);
        if (terminal_id == null) throw new IllegalArgumentException("terminal_id is null");
        if (companion_terminal_id == null)
            throw new IllegalArgumentException("companion_terminal_id is null");
        if (eid == null)
            throw new IllegalArgumentException("eid is null");
        if (token == null)
            throw new IllegalArgumentException("token is null");
        // The single companionIccids list is supplied both as the companion subscription ids and
        // as the companion terminal ICCIDs.
        return new Builder()
                .setOperation("ManageSubscription")
                .setApp("CompanionDevice")
                .setOperationType(operation_type)
                .setVers(1)
                .setTerminalId(terminal_id)
                .setTerminalVendor(Build.MANUFACTURER)
                .setTerminalModel(Build.MODEL)
                .setTerminalSwVersion(Build.VERSION.RELEASE)
                .setSubscriptionId(subscription_id)
                .setTerminalIccid(terminal_iccid)
                .setTerminalImsiEapBase64(terminal_imsieapbase64)
                .setCompanionTerminalId(companion_terminal_id)
                .setEid(eid)
                .setCompanionTerminalVendor("Samsung")
                .setCompanionTerminalModel(companion_terminal_model)
                .setCompanionSubscriptionId(companionIccids)
                .setCompanionTerminalIccids(companionIccids)
                .setCompanionTerminalSwVersion(companion_terminal_sw_version)
                .setToken(token)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    /**
     * make only rejects a null eid, so an empty string reaches the built object and is rejected
     * here; TextUtils.isEmpty treats null and "" alike.
     */
    @Override
    public void isValid() throws IllegalArgumentException {
        super.isValid();
        if (TextUtils.isEmpty(eid))
            throw new IllegalArgumentException("eid is empty");
    }

    public static final class Builder extends EsGenericRequest.Builder<Builder> {

        private Integer operationType;
        private String eid;

        /**
         * Presets the operation name, so a Builder used without make still names the operation.
         */
        public Builder() {
            setOperation("ManageSubscription");
        }

        public Builder setOperationType(Integer operation_type) {
            this.operationType = operation_type;
            return this;
        }

        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }


        @Override
        public ManageSubscriptionRequest build() {
            return new ManageSubscriptionRequest(this);
        }
    }


}
