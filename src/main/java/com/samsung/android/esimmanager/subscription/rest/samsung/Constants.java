/*
 * Holds shared compile-time constants for the entitlement REST client: request and response
 * parameter names, integer result and status codes, operation names, notification event codes and
 * retry limits. All members are static final primitives or strings, so the compiler inlines them,
 * and a changed value only takes effect in classes that are recompiled. RestErrorController reads
 * RETRY_TIME to decide when to stop retrying. The numeric groups are compared as raw ints, so two
 * constants from different groups can share a value; for example, OPERATION_RESULT_SUCCESS and
 * REGISTER_NOTIF_SUCCESS are both 1.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung;

public class Constants {
    public static final String HPE_TEST_URL = "https://entitlement-test.example:8182";
    /**
     * Upper bound for RestErrorController.isRetryMaxCountReached, which returns true once its
     * counter is greater than or equal to this value. With 3, counts 0, 1 and 2 still allow a
     * retry and a count of 3 stops it.
     */
    public static final int RETRY_TIME = 3;
    public static final int RETRY_TIMEOUT_SECONDS = 30;

    public static final String COMPANION_TERMINAL_VENDOR_SAMSUNG = "Samsung";

    public static final String APPID = "CompanionDevice";

    public static final String PRAM_NAME_VERSION = "version";

    /**
     * Integer counterpart to the "version" parameter name declared above, used when no other
     * protocol version is chosen.
     */
    public static final int DEFAULT_ES_PROTOCOL_VERSION = 1;
    public static final String DEFAULT_COMPANION_DEVICE_SERVICE = "SharedNumber";

    public static final String NOTIF_CLIENT = "com.samsung.android.subscriptionManager";
    /**
     * The two push registration kinds need distinct values, because callers can only tell them
     * apart by the int.
     */
    public static final int REGISTER_GCM = 1;
    public static final int REGISTER_FCM = 2;

    /**
     * Operation results fall into two ranges: 1 to 3 for general outcomes and 100 to 103 for
     * invalid application, operation or terminal identifiers. A code outside both ranges matches
     * none of these constants.
     */
    public static final int OPERATION_RESULT_SUCCESS = 1;
    public static final int OPERATION_RESULT_ERROR = 2;
    public static final int OPERATION_RESULT_DUPLICATE_PUSH_TOKEN_ERROR = 3;
    public static final int OPERATION_RESULT_INVALID_APPLICATION = 100;
    public static final int OPERATION_RESULT_INVALID_OPERATION = 101;
    public static final int OPERATION_RESULT_INVALID_PRIMARY_TERMINAL_ID = 102;
    public static final int OPERATION_RESULT_INVALID_COMPANION_TERMINAL_ID = 103;


    /**
     * These strings are used as literal keys, so case, spacing and punctuation are significant.
     * For example, PARM_NAME_CHALLENGE contains a space and a hyphen, and PARM_NAME_SERVICE_STATUS
     * has its own spelling that must be matched exactly as written.
     */
    public static final String PARM_NAME_OPERATION_RESULT = "OperationResult";
    public static final String PARM_NAME_REGISTER_PUSH_STATUS = "RegisterPushStatus";
    public static final String PARM_NAME_SUBSCRIPTION_RESULT = "SubscriptionResult";
    public static final String PARM_NAME_SUBSCRIPTIOn_SERVICE_URL_PARAMS = "SubscriptionServiceURLParams";
    public static final String PARM_NAME_SUBSCRIPTION_SERVICE_URL = "SubscriptionServiceURL";
    public static final String PARM_NAME_COMPANION_DEVICE_STATUS = "CompanionDeviceStatus";
    public static final String PARM_NAME_COMPANION_CONFIGURATIONS = "CompanionConfigurations";
    public static final String PARM_NAME_SERVICE_STATUS = "SerivceStatus";

    public static final String PARM_NAME_PUSH_SENDER_ID = "PushSenderId";
    public static final String PARM_NAME_TOKEN = "token";
    public static final String PARM_NAME_ICCID = "ICCID";
    public static final String PARM_NAME_CHALLENGE = "EAP-AKA Challenge";
    public static final String PARM_NAME_DOWNLOAD_INFO = "DownloadInfo";
    public static final String PARM_NAME_LOG_SYNC_STATUS = "LogSyncStatus";
    public static final String PARM_NAME_MSG_SYNC_STATUS = "MsgSyncStatus";
    public static final String PARM_NAME_CALL_FORK_STATUS = "CallForkStatus";
    public static final String PARM_NAME_CALL_FWD_SUPPL_STATUS = "CallFwdSupplStatus";
    public static final String PARM_NAME_SERVICE_EXPIRATION = "ServiceExpiration";
    public static final String PARM_NAME_VALIDITY = "validity";
    public static final String PARM_NAME_ACCESS_TOKEN = "access_token";
    public static final String PARM_NAME_PROFILE_ACTIVATION_CODE = "ProfileActivationCode";
    public static final String PARM_NAME_PROFILE_SMDP_ADDRESS = "ProfileSmdpAddress";
    public static final String PARM_NAME_SERVICE_RESULT = "ServiceResult";

    /**
     * Key names for a "data" entry and its fields timestamp, app and notifEvent. They are matched
     * as exact strings, just like the parameter names above.
     */
    public static final String KEY_NAME_DATA = "data";
    public static final String KEY_NAME_DATA_TIMESTAMP ="timestamp";
    public static final String KEY_NAME_DATA_APP = "app";
    public static final String KEY_NAME_DATA_NOTIFEVENT = "notifEvent";


    public static final int SUBSCRIPTION_RESULT_USER_TO_SUBSCRIBE = 1;
    public static final int SUBSCRIPTION_RESULT_DOWNLOAD_PROFILE = 2;

    public static final int COMPANION_DEVICE_STATUS_ENABLED = 1;
    public static final int COMPANION_DEVICE_STATUS_DISABLED = 2;

    /**
     * Service status and app eligibility start at 0, but none of the call-forwarding statuses
     * below uses 0. So 0 is never a valid call-forwarding status, even though it is valid for the
     * other groups.
     */
    public static final int COMPANION_CONFIG_SERVICE_STATUS_NOT_SUPPORTED = 0;
    public static final int COMPANION_CONFIG_SERVICE_STATUS_SUPPORTED = 1;
    public static final int COMPANION_APP_ELIGIBILITY_DISABLED = 0;
    public static final int COMPANION_APP_ELIGIBILITY_ENABLED = 1;
    public static final int COMPANION_APP_ELIGIBILITY_INCOMPATIBLE = 2;
    public static final int COMPANION_CONFIG_CALL_FWD_SS_STATUS_DEACTIVATE_CALL_FWD = 1;
    public static final int COMPANION_CONFIG_CALL_FWD_SS_STATUS_UNCONDITIONAL = 2;
    public static final int COMPANION_CONFIG_CALL_FWD_SS_STATUS_CONDITIONAL_ALL = 3;
    public static final int COMPANION_CONFIG_CALL_FWD_SS_STATUS_CONDITIONAL_UNANSWERED = 4;
    public static final int COMPANION_CONFIG_CALL_FWD_SS_STATUS_CONDITIONAL_BUSY = 5;
    public static final int COMPANION_CONFIG_CALL_FWD_SS_STATUS_CONDITIONAL_NOT_REACHABLE= 6;

    public static final int SELECTION_CANCELLED = 0;
    public static final int SELECTION_CONFIRMED = 1;

    /**
     * Prefix string and identifier-type labels for subscription user data. NOT_USED is a separate
     * label, distinct from both ICCID and IMSI.
     */
    public static final String SUBSCRIPTION_SERVICE_USERDATA_PREFIX = "encodedValue";
    public static final String SUBSCRIPTION_ID_ICCID = "ICCID";
    public static final String SUBSCRIPTION_ID_IMSI = "IMSI";
    public static final String SUBSCRIPTION_ID_NOT_USED = "NOT_USED";

    /**
     * A single-character separator; splitting a string such as "a=b=c" on it yields more than two
     * parts, so callers must decide how to treat extra '=' characters.
     */
    public static final String USERDATA_DELIMITER = "=";
    /**
     * Service results are the contiguous range 1 to 4. A value of 0 or above 4 matches none of
     * them.
     */
    public static final int SERVICE_RESULT_ACTIVATED = 1;
    public static final int SERVICE_RESULT_ACTIVATING = 2;
    public static final int SERVICE_RESULT_DEACTIVATED = 3;
    public static final int SERVICE_RESULT_DEACTIVATED_NO_REUSE = 4;

    /**
     * Operation type codes are not contiguous: they run 0 to 3, then 10 and 11, then 20. They must
     * not be used as array indexes or iterated as a range. Service activation has two separate
     * codes, 3 and 10.
     */
    public static final int OPERATION_TYPE_SUBSCRIBE = 0;
    public static final int OPERATION_TYPE_UNSUBSCRIBE = 1;
    public static final int OPERATION_TYPE_CHANGE_SUBSCRIPTION = 2;
    public static final int OPERATION_TYPE_ACTIVATE_SERVICE_V1_11 = 3;
    public static final int OPERATION_TYPE_ACTIVATE_SERVICE_V1_12 = 10;
    public static final int OPERATION_TYPE_DEACTIVATE_SERVICE = 11;
    public static final int OPERATION_TYPE_SET_CALL_FORWARDING = 20;

    /**
     * Operation names are sent and compared as plain strings, unlike the integer OPERATION_TYPE
     * codes above.
     */
    public static final String OPERATION_CHECK_ELIGIBILITY = "CheckEligibility";
    public static final String OPERATION_CHECK_MANAGE_SUBSCRIPTION = "ManageSubscription";
    public static final String OPERATION_CHECK_MANAGE_SERVICE = "ManageService";
    public static final String OPERATION_CHECK_ACQUIRE_CONFIGURATION = "AcquireConfiguration";
    public static final String OPERATION_CHECK_MANAGE_SUPPLEMENTARY_SERVICES = "ManageSupplementaryServices";

    /**
     * Push-notification registration outcomes. Success and duplicate token use the same numbers as
     * the matching OPERATION_RESULT codes, but 2 here means an invalid token rather than a generic
     * error.
     */
    public static final int REGISTER_NOTIF_SUCCESS = 1;
    public static final int REGISTER_NOTIF_INVALID_TOKEN = 2;
    public static final int REGISTER_NOTIF_DUPLICATE_TOKEN = 3;

    /**
     * Notification events form the contiguous range 0 to 8. Any value outside it matches no event.
     */
    public static final int NOTIF_EVENT_AGREEMENT_COMPLETED= 0;
    public static final int NOTIF_EVENT_PLAN_SELECTION_COMPLETED= 1;
    public static final int NOTIF_EVENT_SERVICE_ACTIVATED = 2;
    public static final int NOTIF_EVENT_SERVICE_DEACTIVATED = 3;
    public static final int NOTIF_EVENT_CONFIG_CHANGED = 4;
    public static final int NOTIF_EVENT_SUBSCRIPTION_UNSUBSCRIBED = 5;
    public static final int NOTIF_EVENT_SUBSCRIPTION_EXPIRED = 6;
    public static final int NOTIF_EVENT_ELIGIBILITY_CHANGED = 7;
    public static final int NOTIF_EVENT_GUIDE_TO_SUBSCRIPTION = 8;
}
