/*
 * Holds the OAuth account reply: a Result with a code and message, and a Detail listing, per
 * capsule, which login providers are linked and which are not. Getters return the lists as stored,
 * or null when absent.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

import java.util.List;

public class ResponseOauthAccountsV2 {

    private static final String TAG = ResponseOauthAccountsV2.class.getSimpleName();

    private Result result;
    private Detail detail;

    public Result getResult() {
        return result;
    }

    public Detail getDetail() {
        return detail;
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
            return TAG + " { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }

    /**
     * Neither Detail nor its nested types override toString, so logging them prints Object's
     * default form.
     */
    public static class Detail {

        private List<OauthAccount> oauthAccounts;

        public List<OauthAccount> getOauthAccounts() {
            return oauthAccounts;
        }

        /**
         * Unlinked providers come as Provider objects with a login label, while linked ones are
         * given only as name strings, so the two lists hold different types.
         */
        public static class OauthAccount {

            private String capsuleId;
            private List<Provider> unlinkedProviders;
            private List<String> linkedProviders;

            public String getCapsuleId() {
                return capsuleId;
            }

            public List<Provider> getUnlinkedProviders() {
                return unlinkedProviders;
            }

            public List<String> getLinkedProviders() {
                return linkedProviders;
            }

            /**
             * One unlinked provider: its name plus a login label string.
             */
            public static class Provider {

                private String provider;
                private String loginLabel;

                public String getProvider() {
                    return provider;
                }

                public String getLoginLabel() {
                    return loginLabel;
                }
            }
        }
    }
}
