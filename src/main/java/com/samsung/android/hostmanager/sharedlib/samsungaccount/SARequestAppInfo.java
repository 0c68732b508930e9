/*
 * Maps the account service requests this program makes to the client credentials and preference
 * names they use, and packs a request mode and a service into one integer request code. SERVICE_ID
 * carries each client's id, secret and preference name. getTokenInfo turns the numeric
 * SERVICE_ID_FOR_* constants into SERVICE_ID values. requestInfoToCode and the two FromCode
 * methods encode and decode codes, and getTypeFromReqMode sorts modes into access-token and
 * auth-code requests.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

public final class SARequestAppInfo {
    /**
     * These ids feed getTokenInfo and each SERVICE_ID's getID, but request codes use declaration
     * order instead: AUTH has id 3 yet order 2, and NONE has id -1 yet order 3.
     */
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
     * Each constant's toString label differs from name(), which still returns the bare constant
     * such as "HM".
     */
    public static enum SERVICE_ID {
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
         * Auth codes (account linking, reactivation lock, the watch's own sign-in) are asked for
         * the WMS client and kept with its data.
         */
        AUTH(SERVICE_ID_FOR_WMS_AUTH_CODE, SCS_CLIENT_ID_OF_WMS, SCS_CLIENT_KEY_OF_WMS, "scs_pref_WMS") {
            @Override
            public String toString() {
                return "SERVICE_ID_FOR_AUTH";
            }
        },
        /**
         * NONE has no credentials or preference name, so all three getters return null for it.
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

        private SERVICE_ID(int id, String cid, String csecret, String pref) {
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
         * Declaring toString abstract forces every constant to supply its own body.
         */
        @Override
        public abstract String toString();
    }

    /**
     * Ids 1, 3 and 4 map to WMS and 0 maps to HM. Any other id, including SERVICE_ID_FOR_USER_DATA
     * (2) and -1, gives NONE, and AUTH is never returned here.
     */
    public static SERVICE_ID getTokenInfo(int requestID) {
        SERVICE_ID result;

        switch (requestID) {
            case SERVICE_ID_FOR_HM:
                result = SERVICE_ID.HM;
                break;
            case SERVICE_ID_FOR_WMS_AUTH_CODE:
            case SERVICE_ID_FOR_WMS_GEAR_STORE:
            case SERVICE_ID_FOR_WMS:
                result = SERVICE_ID.WMS;
                break;
            default:
                result = SERVICE_ID.NONE;
        }

        return result;
    }

    /**
     * What is asked of the account service. Each mode's request code is its order times
     * CODE_FACTOR plus the service id's order (requestInfoToCode), so the code that comes back
     * with the answer gives both again.
     */
    public enum REQUEST_MODE {
        NOTHING,
        GET_TOKEN_ALL,
        GET_TOKEN_ALL_FOR_SCS,
        GET_WMS_TOKEN,
        GET_WMS_TOKEN_FOR_GEAR_STORE,
        GET_JUST_SEND_WMS_TOKEN,
        GET_HM_TOKEN_FOR_BNR,
        GET_AUTH_FOR_ACCOUNT_LINKING,
        GET_AUTH_FOR_GEAR_SA_LOGIN,
        GET_AUTH_FOR_RL_LOCK,
        GET_AUTH_FOR_RL_UNLOCK,
        GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING
    }

    /**
     * This must exceed the number of SERVICE_ID constants, four now, or the remainder in
     * serviceIdFromCode would stop identifying the service. Reordering or inserting constants in
     * either enum changes the codes of every constant after that point.
     */
    private static final int CODE_FACTOR = 10;

    /** The request code of a mode for the HM service. */
    public static int requestModeToCode(REQUEST_MODE requestMode) {
        return requestInfoToCode(requestMode, SERVICE_ID.HM);
    }

    public static int requestInfoToCode(REQUEST_MODE requestMode, SERVICE_ID serviceId) {
        // Example: GET_WMS_TOKEN (order 3) with WMS (order 1) gives 3 * 10 + 1 = 31;
        // GET_AUTH_FOR_RL_LOCK (order 9) with AUTH (order 2) gives 92.
        return requestMode.ordinal() * CODE_FACTOR + serviceId.ordinal();
    }

    /** NOTHING for a code that no mode has. */
    public static REQUEST_MODE requestModeFromCode(int code) {
        int index = code / CODE_FACTOR;
        REQUEST_MODE[] modes = REQUEST_MODE.values();
        // code >= 0 is needed because Java division truncates toward zero, so -5 / 10 would give
        // index 0. With 12 modes, any code of 120 or more also yields NOTHING.
        return (code >= 0 && index < modes.length) ? modes[index] : REQUEST_MODE.NOTHING;
    }

    /** NONE for a code that no service has. */
    public static SERVICE_ID serviceIdFromCode(int code) {
        int index = code % CODE_FACTOR;
        SERVICE_ID[] ids = SERVICE_ID.values();
        // Remainders 4 to 9 match no service, so 37 decodes to NONE while 31 gives WMS. Negative
        // codes are excluded because their remainder is negative and would not be a valid index.
        return (code >= 0 && index < ids.length) ? ids[index] : SERVICE_ID.NONE;
    }

    /** 0 for an access token, 1 for an auth code, -1 for nothing to ask. */
    public static int getTypeFromReqMode(REQUEST_MODE requestMode) {
        switch (requestMode) {
            case NOTHING:
                return -1;
            case GET_AUTH_FOR_ACCOUNT_LINKING:
            case GET_AUTH_FOR_GEAR_SA_LOGIN:
            case GET_AUTH_FOR_RL_LOCK:
            case GET_AUTH_FOR_RL_UNLOCK:
            case GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING:
                return 1;
            default:
                // The default covers the six token modes, GET_TOKEN_ALL through
                // GET_HM_TOKEN_FOR_BNR.
                return 0;
        }
    }
}
