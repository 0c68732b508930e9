/*
 * Holds the reply to a permission-revoke request, which carries only a result code and message.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

public class ResponseServicePermissionRevokeV2 {

    private static final String TAG = ResponseServicePermissionRevokeV2.class.getSimpleName();

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String resultCode;
        private String resultMessage;

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        @Override
        public String toString() {
            // Missing values print as null after the class name, e.g.
            // "ResponseServicePermissionRevokeV2 { resultCode: null, resultMessage: null }".
            return TAG + " { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }
}
