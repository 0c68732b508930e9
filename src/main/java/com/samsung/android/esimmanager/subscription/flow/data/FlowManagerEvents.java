/*
 * Defines distinct integer message codes for high-level flow events, mostly as request and
 * response pairs, and a helper that turns a request code into the code of its answer. A handler
 * that has finished a request can call getResState to find out which response code to post.
 * Because the codes are compile-time int constants, they can be used directly as switch labels, as
 * getResState does.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

public class FlowManagerEvents {

    // Messages to FlowManager Msg handler for high level flow events
    public static final int INIT_FLOW = 0;

    public static final int GET_OPERATOR_INFO_REQUEST = 1;
    public static final int GET_OPERATOR_INFO_RESPONSE = 2;

    public static final int START_SUBSCRIPTION_REQUEST = 3;
    public static final int START_SUBSCRIPTION_RESPONSE = 4;

    public static final int CHECK_SERVICE_STATUS_REQUEST = 7;
    public static final int CHECK_SERVICE_STATUS_RESPONSE = 8;

    public static final int CHECK_ELIGIBLE_ONLY_REQUEST = 9;
    public static final int CHECK_ELIGIBLE_ONLY_RESPONSE = 10;

    /**
     * Codes 11, 16, 17 and 20, like INIT_FLOW, have no paired response, so getResState returns
     * them unchanged.
     */
    public static final int PUSH_EVENT_NOTIFICATION = 11;

    public static final int SET_OPERATOR_INFO_REQUEST = 12;
    public static final int SET_OPERATOR_INFO_RESPONSE = 13;

    public static final int CHANGE_SUBSCRIPTION_REQUEST = 14;
    public static final int CHANGE_SUBSCRIPTION_RESPONSE = 15;

    public static final int FORCE_REFRESH_PUSH_TOKEN = 16;
    public static final int FORCE_REGISTER_PUSH_TOKEN = 17;

    public static final int REFRESH_PUSH_TOKEN_REQUEST = 18;
    public static final int REFRESH_PUSH_TOKEN_RESPONSE = 19;

    public static final int INITIALIZE_PUSH_MANAGER = 20;

    /**
     * Each mapped pair differs by exactly one. For example, 3 (START_SUBSCRIPTION_REQUEST) gives 4
     * and 18 gives 19. Passing a response code such as 4 falls through to the default and returns
     * 4, so calling this twice is harmless.
     */
    public static int getResState(int reqState) {
        switch (reqState) {
            case GET_OPERATOR_INFO_REQUEST:
                return GET_OPERATOR_INFO_RESPONSE;
            case START_SUBSCRIPTION_REQUEST:
                return START_SUBSCRIPTION_RESPONSE;
            case CHECK_ELIGIBLE_ONLY_REQUEST:
                return CHECK_ELIGIBLE_ONLY_RESPONSE;
            case CHECK_SERVICE_STATUS_REQUEST:
                return CHECK_SERVICE_STATUS_RESPONSE;
            case SET_OPERATOR_INFO_REQUEST:
                return SET_OPERATOR_INFO_RESPONSE;
            case CHANGE_SUBSCRIPTION_REQUEST:
                return CHANGE_SUBSCRIPTION_RESPONSE;
            case REFRESH_PUSH_TOKEN_REQUEST:
                return REFRESH_PUSH_TOKEN_RESPONSE;
            // Any other code comes back unchanged, including INIT_FLOW, push events and response
            // codes.
            default:
                return reqState;
        }
    }

}
