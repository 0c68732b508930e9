/*
 * Holds an error reply's result code and message.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

public class FaultPayloadV2 {

    private static final String TAG = FaultPayloadV2.class.getSimpleName();

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String resultCode;
        private String resultMessage;

        public String getResultCode() {
            // Both getters turn a missing value into the text "null", so they never return null
            // and toString prints the same text either way.
            return resultCode == null ? "null" : resultCode;
        }

        public String getResultMessage() {
            return resultMessage == null ? "null" : resultMessage;
        }

        @Override
        public String toString() {
            return TAG + ":Result { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }

}
