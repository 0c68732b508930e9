package com.samsung.android.hostmanager.service.samsungaccount;

/**
 * Maps request service ids to the client credentials and preference file used for each token
 * request.
 */
public final class SARequestAppInfo {
    public static final int SERVICE_ID_FOR_HM = 0;
    public static final int SERVICE_ID_FOR_WMS = 1;
    public static final int SERVICE_ID_FOR_NONE = -1;
    public static final int SERVICE_ID_FOR_USER_DATA = 2;
    public static final int SERVICE_ID_FOR_WMS_AUTH_CODE = 3;
    public static final int SERVICE_ID_FOR_WMS_GEAR_STORE = 4;

    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_HM_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_HM_CLIENT_SECRET";
    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_WMS_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_WMS_CLIENT_SECRET";

    /**
     * Each constant carries a request id, client id, client secret and SharedPreferences file
     * name.
     */
    public static enum TokenInfo {
        HM(SERVICE_ID_FOR_HM, SCS_CLIENT_ID_OF_HM, SCS_CLIENT_KEY_OF_HM, "scs_pref_HM") {
            @Override
            public String toString() {
                return "SERVICE_ID_FOR_HM";
            }
        },
        WMS(SERVICE_ID_FOR_WMS, SCS_CLIENT_ID_OF_WMS, SCS_CLIENT_KEY_OF_WMS, "scs_pref_WMS") {
            @Override
            public String toString() {
                return "SERVICE_ID_FOR_WMS";
            }
        },
        /**
         * Unknown ids end up here, so callers must expect a null client id, secret and preference
         * name.
         */
        NONE(SERVICE_ID_FOR_NONE, null, null, null) {
            @Override
            public String toString() {
                return "SERVICE_ID_NONE";
            }
        };

        private String prefName;
        private String clientId;
        private String clientSecret;
        private int requestID;

        private TokenInfo(int id, String cid, String csecret, String pref) {
            this.requestID = id;
            this.clientId = cid;
            this.clientSecret = csecret;
            this.prefName = pref;
        }

        public String getClientId() {
            return this.clientId;
        }

        public String getClientSecret() {
            return this.clientSecret;
        }

        public String getPrefName() {
            return this.prefName;
        }

        public int getID() {
            return this.requestID;
        }

        /**
         * Redeclared abstract so every constant must supply its own name.
         */
        @Override
        public abstract String toString();
    }

    /**
     * Several ids share one entry: 1, 3 and 4 give WMS, 0 gives HM, and anything else, including 2
     * (USER_DATA), gives NONE.
     */
    public static TokenInfo getTokenInfo(int requestID) {
        TokenInfo result;

        switch (requestID) {
            case SERVICE_ID_FOR_HM:
                result = TokenInfo.HM;
                break;
            case SERVICE_ID_FOR_WMS_AUTH_CODE:
            case SERVICE_ID_FOR_WMS_GEAR_STORE:
            case SERVICE_ID_FOR_WMS:
                result = TokenInfo.WMS;
                break;
            default:
                result = TokenInfo.NONE;
        }

        return result;
    }
}
