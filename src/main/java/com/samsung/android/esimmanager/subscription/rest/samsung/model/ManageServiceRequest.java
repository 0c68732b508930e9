/*
 * Models the ManageService entitlement request for a companion device. A static factory checks its
 * arguments and then fills a Builder. The Builder pairs the caller's values with fixed operation
 * and app names, the running device's Build manufacturer, model and release, and a nickname read
 * from FlowManager's info manager. The Builder passes itself to the private constructor, which
 * copies the two fields this class adds. isValid re-checks the built object after the inherited
 * checks.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

import java.util.List;

public final class ManageServiceRequest extends EsGenericRequest {
    /**
     * Kept as Integer so it can be null when a Builder is used without calling setOperationType;
     * make sets it from an int, so requests built through make carry a value.
     */
    private Integer operation_type;
    private String companion_device_service;

    public Integer getOperation_type() {
        return operation_type;
    }

    public String getCompanion_device_service() {
        return companion_device_service;
    }

    private ManageServiceRequest(Builder builder) {
        super(builder);
        operation_type = builder.operationType;
        companion_device_service = builder.companionDeviceService;
    }

    /**
     * Rejects bad input before building anything. vers must be at least 1, and the terminal id,
     * companion terminal id, token and companion service must be non-null. Each companion list may
     * be null or hold at most one element; for example, a two-element ICCID list throws "invalid
     * companion_terminal_iccids size: 2". subscription_id, terminal_iccid, terminal_imsieapbase64
     * and the companion model and software version pass through unchecked.
     */
    public static ManageServiceRequest make(int vers, int operation_type, @Nullable String terminal_id,
                                            String subscription_id, String terminal_iccid, String terminal_imsieapbase64,
                                            @Nullable String companion_terminal_id,
                                            @Nullable List<String> companion_subscription_id,
                                            @Nullable List<String> companion_terminal_iccids,
                                            @Nullable String companion_device_service,
                                            String companion_terminal_model, String companion_terminal_sw_version,
                                            @Nullable String token) throws IllegalArgumentException {
        if (vers <= 0) throw new IllegalArgumentException("vers is " + vers);
        if (terminal_id == null) throw new IllegalArgumentException("terminal_id is null");
        if (companion_terminal_id == null)
            throw new IllegalArgumentException("companion_terminal_id is null");
        if (token == null)
            throw new IllegalArgumentException("token is null");
        if (companion_device_service == null)
            throw new IllegalArgumentException("companion_device_service is null");
        if (companion_subscription_id != null && companion_subscription_id.size() > 1)
            throw new IllegalArgumentException("invalid companion_subscription_id size: " + companion_subscription_id.size());
        if (companion_terminal_iccids != null && companion_terminal_iccids.size() > 1)
            throw new IllegalArgumentException("invalid companion_terminal_iccids size: " + companion_terminal_iccids.size());
        // The operation is set again here, although the Builder constructor already sets the same
        // value. The companion vendor is a fixed literal, while the terminal vendor, model and
        // software version describe the device running this code.
        return new Builder()
                .setOperation("ManageService")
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
                .setCompanionSubscriptionId(companion_subscription_id)
                .setCompanionTerminalIccids(companion_terminal_iccids)
                .setCompanionDeviceService(companion_device_service)
                .setCompanionTerminalVendor("Samsung")
                .setCompanionTerminalModel(companion_terminal_model)
                .setCompanionTerminalSwVersion(companion_terminal_sw_version)
                .setToken(token)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    /**
     * Runs the inherited checks first, then rejects a companion service that is null or empty,
     * since TextUtils.isEmpty covers both. An empty string that passed make's null check fails
     * here. The list size rules repeat those in make, so they also cover requests built directly
     * through the Builder.
     */
    @Override
    public void isValid() throws IllegalArgumentException {
        super.isValid();
        if (TextUtils.isEmpty(companion_device_service))
            throw new IllegalArgumentException("companion_device_service is empty");
        if (companion_subscription_id != null && companion_subscription_id.size() > 1)
            throw new IllegalArgumentException("invalid companion_subscription_id size: " + companion_subscription_id.size());
        if (companion_terminal_iccids != null && companion_terminal_iccids.size() > 1)
            throw new IllegalArgumentException("invalid companion_terminal_iccids size: " + companion_terminal_iccids.size());
    }

    public static final class Builder extends EsGenericRequest.Builder<Builder> {

        private Integer operationType;
        private String companionDeviceService;

        /**
         * Presets the operation name, so a Builder used directly, without make, still carries it.
         */
        public Builder() {
            setOperation("ManageService");
        }

        public Builder setOperationType(Integer operation_type) {
            this.operationType = operation_type;
            return this;
        }

        public Builder setCompanionDeviceService(String companion_device_service) {
            this.companionDeviceService = companion_device_service;
            return this;
        }

        @Override
        public ManageServiceRequest build() {
            return new ManageServiceRequest(this);
        }
    }

}
