/*
 * Defines the shared request model for companion-device entitlement operations, along with a
 * self-typed builder that subclasses extend. A Builder starts with app set to CompanionDevice and
 * the terminal vendor, model and software version taken from android.os.Build. Its setters store
 * values and return the subclass type so chains keep working, and build passes the builder to a
 * constructor that copies every field into the request. The ICCID setters read the shared info
 * manager at call time to decide two things: whether to filter companion values by the operator's
 * issuer identifier numbers, and whether to strip a trailing padding F. isValid can be called
 * afterwards to check the required identifiers.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EsGenericRequest extends RequestBase {

    protected String app;

    protected Integer vers;

    protected String operation;

    @Versions("1.11")
    protected String subscription_id;

    /**
     * This field carries the query name IMSI and is tagged from 1.12 up, whereas subscription_id
     * is tagged for 1.11 alone.
     */
    @Minimum("1.12")
    @QueryName("IMSI")
    protected String terminal_imsieapbase64;

    protected String token;

    protected String terminal_id;

    protected String terminal_vendor;
    protected String terminal_model;
    protected String terminal_sw_version;

    @Minimum("1.12")
    protected String terminal_iccid;

    protected String companion_terminal_id;
    protected String companion_terminal_vendor;
    protected String companion_terminal_model;
    protected String companion_terminal_sw_version;

    /**
     * Holds the companion ICCIDs after the builder's filtering and optional normalization, tagged
     * with the singular query name companion_terminal_iccid.
     */
    @Minimum("1.12")
    @QueryName("companion_terminal_iccid")
    protected List<String> companion_terminal_iccids;

    @Versions("1.11")
    protected List<String> companion_subscription_id;

    @Minimum("1.13")
    protected String companion_custom_name;

    /**
     * Unlike the other fields, the three notification fields are private and are set only through
     * the Builder's setNotif methods. CheckEligibilityRequest fills them when it has a token.
     */
    @Minimum("1.13")
    private String notif_client;

    @Minimum("1.13")
    private Integer notif_action;

    @Minimum("1.13")
    private String notif_token;

    public String getApp() {
        return app;
    }

    public Integer getVers() {
        return vers;
    }

    public String getOperation() {
        return operation;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public String getTerminal_imsieapbase64() {
        return terminal_imsieapbase64;
    }

    public String getToken() {
        return token;
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getTerminal_vendor() {
        return terminal_vendor;
    }

    public String getTerminal_model() {
        return terminal_model;
    }

    public String getTerminal_sw_version() {
        return terminal_sw_version;
    }

    public String getTerminal_iccid() {
        return terminal_iccid;
    }

    public String getCompanion_terminal_id() {
        return companion_terminal_id;
    }

    public String getCompanion_terminal_vendor() {
        return companion_terminal_vendor;
    }

    public String getCompanion_terminal_model() {
        return companion_terminal_model;
    }

    public String getCompanion_terminal_sw_version() {
        return companion_terminal_sw_version;
    }

    public List<String> getCompanion_terminal_iccids() {
        return companion_terminal_iccids;
    }

    public List<String> getCompanion_subscription_id() {
        return companion_subscription_id;
    }

    public String getCompanion_custom_name() {
        return companion_custom_name;
    }

    public String getNotif_client() {
        return notif_client;
    }

    public Integer getNotif_action() {
        return notif_action;
    }

    public String getNotif_token() {
        return notif_token;
    }

    /**
     * Leaves every field null, so none of the Builder defaults apply to a request made this way.
     */
    public EsGenericRequest() {
    }

    /**
     * Copies each builder field by reference. A list passed to the builder is therefore shared
     * with the request, unless the builder replaced it with a filtered or normalized copy.
     */
    protected EsGenericRequest(Builder<?> builder) {
        app = builder.app;
        vers = builder.vers;
        operation = builder.operation;
        subscription_id = builder.subscriptionId;
        terminal_imsieapbase64 = builder.terminalImsiEapBase64;
        token = builder.token;
        terminal_id = builder.terminalId;
        terminal_vendor = builder.terminalVendor;
        terminal_model = builder.terminalModel;
        terminal_sw_version = builder.terminalSwVersion;
        terminal_iccid = builder.terminalIccid;
        companion_terminal_id = builder.companionTerminalId;
        companion_terminal_vendor = builder.companionTerminalVendor;
        companion_terminal_model = builder.companionTerminalModel;
        companion_terminal_sw_version = builder.companionTerminalSwVersion;
        companion_terminal_iccids = builder.companionTerminalIccids;
        companion_subscription_id = builder.companionSubscriptionId;
        companion_custom_name = builder.companionCustomName;
        notif_client = builder.notifClient;
        notif_action = builder.notifAction;
        notif_token = builder.notifToken;
    }

    /**
     * Throws IllegalArgumentException on the first rule that fails rather than returning a result.
     * vers may be null but not zero or negative, and terminal_id, token and companion_terminal_id
     * must each be non-null and non-empty. For example, vers -1 fails with "vers is -1" before any
     * of the string checks run.
     */
    public void isValid() throws IllegalArgumentException {
        if (vers != null && vers <= 0) {
            throw new IllegalArgumentException("vers is " + vers);
        }

        if (TextUtils.isEmpty(terminal_id)) {
            throw new IllegalArgumentException("terminal_id is empty");
        }

        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token is empty");
        }

        if (TextUtils.isEmpty(companion_terminal_id)) {
            throw new IllegalArgumentException("companion_terminal_id is empty");
        }
    }

    /**
     * T is the concrete builder type, so inherited setters called on
     * AcquireConfigurationRequest.Builder return that type and keep its own setters reachable in
     * the same chain. The unchecked (T) this cast holds only when a subclass declares itself as T.
     */
    public static class Builder<T extends Builder<T>> {
        protected String app;
        protected Integer vers;
        protected String operation;
        protected String subscriptionId;
        protected String terminalImsiEapBase64;
        protected String token;
        protected String terminalId;
        protected String terminalVendor;
        protected String terminalModel;
        protected String terminalSwVersion;
        protected String terminalIccid;
        protected String companionTerminalId;
        protected String companionTerminalVendor;
        protected String companionTerminalModel;
        protected String companionTerminalSwVersion;
        protected List<String> companionTerminalIccids;
        protected List<String> companionSubscriptionId;
        protected String companionCustomName;

        protected String notifClient;
        protected Integer notifAction;
        protected String notifToken;

        /**
         * These defaults apply to every subclass builder before its own constructor sets the
         * operation.
         */
        public Builder() {
            setApp("CompanionDevice");
            setTerminalVendor(Build.MANUFACTURER);
            setTerminalModel(Build.MODEL);
            setTerminalSwVersion(Build.VERSION.RELEASE);
        }

        public T setApp(String app) {
            this.app = app;

            return (T) this;
        }

        public T setVers(Integer vers) {
            this.vers = vers;

            return (T) this;
        }

        public T setOperation(String operation) {
            this.operation = operation;

            return (T) this;
        }

        public T setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;

            return (T) this;
        }

        public T setTerminalImsiEapBase64(String terminalImsiEapBase64) {
            this.terminalImsiEapBase64 = terminalImsiEapBase64;

            return (T) this;
        }

        public T setToken(String token) {
            this.token = token;

            return (T) this;
        }

        public T setTerminalId(String terminalId) {
            this.terminalId = terminalId;

            return (T) this;
        }

        public T setTerminalVendor(String terminalVendor) {
            this.terminalVendor = terminalVendor;

            return (T) this;
        }

        public T setTerminalModel(String terminalModel) {
            this.terminalModel = terminalModel;

            return (T) this;
        }

        public T setTerminalSwVersion(String terminalSwVersion) {
            this.terminalSwVersion = terminalSwVersion;

            return (T) this;
        }

        /**
         * The shared info manager decides normalization when this setter runs, not at build time,
         * so a later change to that flag does not alter a value that is already set.
         */
        public T setTerminalIccid(String terminalIccid) {
            if (FlowManager.getsInfoManager().isNormalizedIccid()) {
                this.terminalIccid = normalizedIccid(terminalIccid);
            } else {
                this.terminalIccid = terminalIccid;
            }
            return (T) this;
        }

        public T setCompanionTerminalId(String companionTerminalId) {
            this.companionTerminalId = companionTerminalId;

            return (T) this;
        }

        public T setCompanionTerminalVendor(String companionTerminalVendor) {
            this.companionTerminalVendor = companionTerminalVendor;

            return (T) this;
        }

        public T setCompanionTerminalModel(String companionTerminalModel) {
            this.companionTerminalModel = companionTerminalModel;

            return (T) this;
        }

        public T setCompanionTerminalSwVersion(String companionTerminalSwVersion) {
            this.companionTerminalSwVersion = companionTerminalSwVersion;

            return (T) this;
        }

        // Keeps only ICCIDs that start with one of the operator's issuer identifier numbers, if any are known.
        private List<String> getFilteredIccidList(List<String> companionIccids) {
            // This list stays null when the shared info manager has no operator info, which leaves
            // the input unfiltered.
            List<String> issuerIdentifierNumbers = null;
            if (FlowManager.getsInfoManager().getOperatorInfo() != null) {
                issuerIdentifierNumbers = FlowManager.getsInfoManager().getOperatorInfo().getIssuerIdentifierNumbers();
            }

            // Filtering is skipped for a null input list or for a null or empty issuer list, and
            // in that case the caller's list is returned unchanged. Otherwise the copy made next
            // keeps the caller's list untouched by the removals.
            if (companionIccids != null && issuerIdentifierNumbers != null && !issuerIdentifierNumbers.isEmpty()) {
                companionIccids = new ArrayList<>(companionIccids);
                for (Iterator<String> iterator = companionIccids.iterator(); iterator.hasNext(); ) {
                    String iccid = iterator.next();
                    // Removal goes through the iterator to avoid a
                    // ConcurrentModificationException. For example, with issuer numbers ["8901"]
                    // and the ICCIDs "8901410321111851072F" and "8944000000000000000", only the
                    // first is kept.
                    if (!StringUtils.startsWithAny(iccid, issuerIdentifierNumbers.toArray(new String[0]))) {
                        iterator.remove();
                    }
                }
            }

            return companionIccids;
        }

        /**
         * Builds a new list even when no element changes, applying the same 20-character
         * trailing-F rule as normalizedIccid to each element in order.
         */
        private List<String> normalizedIccids(List<String> iccids) {
            if (iccids == null) {
                return null;
            }

            List<String> result = new ArrayList<>();
            for (String iccid : iccids) {
                if (iccid.length() == 20 && iccid.endsWith("F")) {
                    SubsLog.d("remove last padding F");
                    result.add(iccid.substring(0, 19));
                } else {
                    result.add(iccid);
                }
            }

            return result;
        }

        private String normalizedIccid(String iccid) {
            if (iccid == null) {
                return null;
            }

            // Only an uppercase F in the 20th position is dropped. "8901410321111851072F" becomes
            // the 19-character "8901410321111851072", while a 19- or 21-character value, or one
            // ending in a lowercase f, is returned unchanged.
            if (iccid.length() == 20 && iccid.endsWith("F")) {
                SubsLog.d("remove last padding F");
                return iccid.substring(0, 19);
            }

            return iccid;
        }

        public T setCompanionTerminalIccids(List<String> companionTerminalIccids) {
            if (FlowManager.getsInfoManager().isNormalizedIccid()) {
                // Filtering runs before normalization. Dropping only the last character cannot
                // change the issuer prefix that the filter has already checked.
                this.companionTerminalIccids = normalizedIccids(getFilteredIccidList(companionTerminalIccids));
            } else {
                this.companionTerminalIccids = getFilteredIccidList(companionTerminalIccids);
            }

            return (T) this;
        }

        public T setCompanionSubscriptionId(List<String> companionSubscriptionId) {
            // Subscription ids are filtered by the same issuer-number prefixes as the ICCIDs, but
            // they are never normalized.
            this.companionSubscriptionId = getFilteredIccidList(companionSubscriptionId);

            return (T) this;
        }

        public T setCompanionCustomName(String companionCustomName) {
            this.companionCustomName = companionCustomName;

            return (T) this;
        }

        public T setNotifClient(String notifClient) {
            this.notifClient = notifClient;

            return (T) this;
        }

        public T setNotifAction(Integer notifAction) {
            this.notifAction = notifAction;

            return (T) this;
        }

        public T setNotifToken(String notifToken) {
            this.notifToken = notifToken;

            return (T) this;
        }

        /**
         * Returns a plain EsGenericRequest, and subclass builders override this method to
         * construct their own type.
         */
        public EsGenericRequest build() {
            return new EsGenericRequest(this);
        }
    }
}
