/*
 * Builds the request for the AcquireConfiguration operation. It extends the shared request with
 * three notification fields that are tagged only for versions 1.11 and 1.12. Callers normally go
 * through make, which checks the required arguments and then fills a Builder. The Builder gets
 * caller values, this device's android.os.Build properties and the secondary device nickname from
 * the shared info manager, and make then calls build. build hands the Builder to the private
 * constructor, which first lets the base class copy the common fields and then copies the three
 * deprecated ones. These fields are separate from the base class's notif_* fields, which are
 * tagged from 1.13 up.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public final class AcquireConfigurationRequest extends EsGenericRequest {

    /**
     * The query name here equals the base class's notif_client field name, but the version tags do
     * not overlap: this field is tagged 1.11 and 1.12, and that one 1.13 and up.
     */
    @Versions({"1.11", "1.12"})
    @QueryName("notif_client")
    private String deprecated_notif_client;

    @Versions({"1.11", "1.12"})
    @QueryName("notif_action")
    private Integer deprecated_notif_action;

    @Versions({"1.11", "1.12"})
    @QueryName("notif_token")
    private String deprecated_notif_token;

    public void setDeprecated_notif_action(Integer deprecated_notif_action) {
        this.deprecated_notif_action = deprecated_notif_action;
    }

    public void setDeprecated_notif_client(String deprecated_notif_client) {
        this.deprecated_notif_client = deprecated_notif_client;
    }

    public void setDeprecated_notif_token(String deprecated_notif_token) {
        this.deprecated_notif_token = deprecated_notif_token;
    }


    public String getDeprecated_notif_token() {
        return deprecated_notif_token;
    }

    public Integer getDeprecated_notif_action() {
        return deprecated_notif_action;
    }

    public String getDeprecated_notif_client() {
        return deprecated_notif_client;
    }

    /**
     * This constructor is reached only through Builder.build. super(builder) has to come first in
     * Java, and it copies every shared field before the three deprecated values are taken from the
     * same builder.
     */
    private AcquireConfigurationRequest(Builder builder) {
        super(builder);

        deprecated_notif_client = builder.deprecated_notifClient;
        deprecated_notif_action = builder.deprecated_notifAction;
        deprecated_notif_token = builder.deprecated_notifToken;
    }

    /**
     * Throws IllegalArgumentException for a vers of zero or below, a null terminal_id or a null
     * token. The other arguments, including companion_terminal_id and the three notification
     * values, pass through unchecked and may be null. For example, vers 0 throws "vers is 0"
     * before any builder is created.
     */
    public static AcquireConfigurationRequest make(int vers,
                                        @Nullable String terminal_id,
                                        String subscription_id,
                                        String terminal_iccid,
                                        String terminal_imsieapbase64,
                                        String companion_terminal_id,
                                        String companion_terminal_model,
                                        String companion_terminal_sw_version,
                                        @Nullable String token,
                                        String notifToken,
                                        Integer notifAction,
                                        String notifclient) throws IllegalArgumentException {
        if (vers <=0 ) {
            throw new IllegalArgumentException("vers is " + vers);
        }

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (token == null) {
            throw new IllegalArgumentException("token is null");
        }

        // The operation, the app and the terminal Build values repeat what the Builder
        // constructors already set. The companion vendor is a fixed string, and the nickname is
        // read from the shared info manager when make runs, so it reflects that state at call
        // time.
        return new Builder()
                .setOperation("AcquireConfiguration")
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
                .setDeprecatedNotifToken(notifToken)
                .setDeprecatedNotifAction(notifAction)
                .setDeprecatedNotifClient(notifclient)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    public static final class Builder extends EsGenericRequest.Builder<Builder> {
        private String deprecated_notifClient;
        private Integer deprecated_notifAction;
        private String deprecated_notifToken;

        /**
         * Presets the operation, so a Builder used directly without make still names
         * AcquireConfiguration.
         */
        public Builder() {
            super();

            setOperation("AcquireConfiguration");
        }

        public Builder setDeprecatedNotifClient(String notifClient) {
            deprecated_notifClient = notifClient;
            return this;
        }

        public Builder setDeprecatedNotifAction(Integer notifAction) {
            deprecated_notifAction = notifAction;
            return this;
        }

        public Builder setDeprecatedNotifToken(String notifToken) {
            deprecated_notifToken = notifToken;
            return this;
        }

        @Override
        public AcquireConfigurationRequest build() {
            return new AcquireConfigurationRequest(this);
        }
    }
}
