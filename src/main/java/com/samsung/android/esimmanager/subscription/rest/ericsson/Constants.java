/*
 * Collects the fixed values the entitlement REST client shares: query keys and values, method
 * names, the numeric message ids that tag each request and response, the response codes the server
 * returns, and state numbers. RestErrorController switches on the message ids and response codes
 * to choose result codes, error reports and re-authentication, and RestService takes the token
 * base URL and client id from here.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

public class Constants {
    public static final String ERICSSON_TEST_URL = "https://ses.entitlement-test.example:12880/";
    /*
     * to get Necessary ID to handle Ericson Request
     */
    public static final String OAUTH_CODE_BASE_URL = "https://ses.entitlement-test.example:10091/";

    public static final String CLIENT_ID_QUERY = "client_id";
    /**
     * RestService swaps this in as the client id when the test server is in use.
     */
    public static final String CLIENT_ID_VALUE = "connmgr";
    public static final String RESPONSE_TYPE_QUERY = "response_type";
    public static final String RESPONSE_TYPE_VALUE = "code";
    public static final String SCOPE_QUERY = "scope";
    public static final String SERVICE_NAME = "esim";
    public static final String REDIRECT_URI_QUERY = "redirect_uri";
    public static final String OAUTH_CODE_URL = "portal/authorize";


    /*
     * to get OAUTH Token!
     */

    public static final String OAUTH_TOKEN_BASE_URL = "https://ses.entitlement-test.example:10094/";

    public static final String GRANT_TYPE = "authorization_code";


    public static final int OS_TYPE = 0;
    public static final int DEVICE_TYPE = 32;
    public static final String DEVICE_TYPE_FOR_ESIM_DEVICE = "Samsung Gear";

    /*
     * EVENT_TYPE
     */
    public static final String EVENT_DATA_SERVICE_NAME_ESIM = "esim";
    public static final String EVENT_TYPE_SERVICE_ACTIVATED = "service-activated";
    public static final String KEY_NAME_NSDS_NOTIFICATION = "nsds-notification";
    public static final String KEY_NAME_NSDS_NOTIFICATION_EVENT_DATA = "event-data";
    public static final String KEY_NAME_NSDS_NOTIFICATION_EVENT_DATA_MSISDN = "msisdn";
    public static final String KEY_NAME_NSDS_NOTIFICATION_EVENT_DATA_SERVICE_NAME = "service-name";
    public static final String KEY_NAME_NSDS_NOTIFICATION_EVENT_TYPE = "event-type";
    public static final String EVENT_TYPE_SERVICE_DEACTIVATED =   "service-deactivated";


    /*
     * For Eap-Payld
     */
    public static final int INITIAL_AUTH_REQUEST_MESSAGE_ID = 1;
    /**
     * Message ids 1 and 2 mark the items getAuthEsErrorCode reports for the authentication call;
     * an auth response carrying any other id yields the "wrong message id" error.
     */
    public static final int EAP_PAYLD_REQUEST_MESSAGE_ID = 2;

    /*
     * For Register Devices
     */
    public static final int REGISTERED_DEVICE_MESSAGED_ID = 1232;
    public static final String REGISTERED_DEVICES_METHOD_NAME = "registeredDevices";



    /*
     *
     * For Setting UID
     */
    public static final int MODE_ONE_NUMBER = 1;
    public static final int MODE_STANDALONE_NUMBER = 0;



    /*
     * For Process Auth and Eap-payld
     */
    public static final String AUTH_METHOD_NAME = "3gppAuthentication";
    /**
     * A response with AKA_CHALLENGE (1003) makes RestErrorController re-authenticate using the
     * challenge the item carries, while AKA_AUTHENTICATION_FAILED (1006) maps to result 3001 and
     * to the FAIL_AUTH event.
     */
    public static final int AKA_CHALLENGE = 1003;
    public static final int AKA_AUTHENTICATION_FAILED = 1006;

    public static final String AUTHORIZE_DEVICE_METHOD_NAME = "authorizeDevice";



    /*
     *
     * Default Values to Manage Service Request
     */
    public static final String MANAGE_SERVICE_METHOD_NAME = "manageService";
    public static final String MANAGE_PUSHTOKEN_METHOD_NAME = "managePushToken";

    /**
     * Message ids 1231 to 1233 and 1200 are case labels in RestErrorController, so giving two of
     * them the same value would stop it compiling; a response item whose id matches none of them
     * is skipped.
     */
    public static final int MANAGE_SERVICE_MESSAGED_ID = 1233;
    public static final int MANAGE_PUSH_TOKEN_MESSAGE_ID = 1200;
    public static final int OPERATION_TYPE_FOR_MANAGE_SERVERVICE = 0;
    public static final int MODE_TYPE_FOR_MANAGE_SERVERVICE = 1;


    /*
     *  For Error Codes
     */
    public static final int SUCCESS = 1000;
    /**
     * INVALID_APP_TOKEN, INVALID_IP_AUTHENTICATION and INVALID_ACCESS_TOKEN each make
     * RestErrorController call reAuthenticateWithAuthFail on a non-auth response.
     */
    public static final int INVALID_APP_TOKEN = 1001;
    public static final int INVALID_OWNER_ID_OF_THE_SERVICE = 1024;
    public static final int INVALID_PUSH_TOKEN = 1080;
    public static final int STATUS_OF_DEVICE_IS_INVALID = 1029;

    public static final int INVALID_SERVICE_NAME = 1046;


    /**
     * INVALID_REQUEST maps to result 2001 in all four of RestErrorController's mappers; other
     * codes in this group reach 2001 only through the mappers that list them.
     */
    public static final int INVALID_REQUEST = 1004;
    public static final int INVALID_DEVICE_ID = 1020;
    public static final int INVALID_IP_AUTHENTICATION = 1005;
    public static final int INVALID_ACCESS_TOKEN = 1026;


    public static final int REQUEST_ON_GOING = 1500;
    public static final int ESIM_PROVISION_FAILED = 1055;

    /**
     * SERVER_ERROR makes RestErrorController resend a clone of the same call after 5000 ms.
     */
    public static final int SERVER_ERROR = 1111;
    public static final String SERVICE_ENTITLEMENT_STATUS_METHOD_NAME = "serviceEntitlementStatus";


    /*
     * For Service Entitlement Status
     */

    public static final int SERVICE_ENTITLEMENT_STATUS_MESSAGED_ID = 1231;
    public static final int SERVICE_ACTIVE_FOR_SUBSCRIBER = 1047;


    public static final int STATE_DEFAULT = -1;
    public static final int STATE_NEW = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IN_PROGRESS = 2;
    public static final int STATE_NOT_FOUND = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_INACTIVE = 5;



}
