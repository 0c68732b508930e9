/*
 * Holds the reply to a link request, which carries only a result code and message.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

public class ResponseLinkV2 {

    private static final String TAG = ResponseLinkV2.class.getSimpleName();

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
            // Missing values print as null, e.g. "ResponseLinkV2 { resultCode: null,
            // resultMessage: null }".
            return TAG + " { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }
}
