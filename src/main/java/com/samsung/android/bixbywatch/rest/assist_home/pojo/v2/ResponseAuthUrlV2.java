/*
 * Holds the reply to an auth-URL request: a Result with a code and message, and a Detail carrying
 * one URL, each printable through toString with the class name as prefix.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

public class ResponseAuthUrlV2 {

    private static final String TAG = ResponseAuthUrlV2.class.getSimpleName();

    private Result result;
    private Detail detail;

    public Result getResult() {
        return result;
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {

        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // A missing URL prints as "url: null", while the getter itself returns null in that
            // case.
            return TAG + ":Detail { url: " + getUrl() + " }";
        }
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
            return TAG + ":Result { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }

}
