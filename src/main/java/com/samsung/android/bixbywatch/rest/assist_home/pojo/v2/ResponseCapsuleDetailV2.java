/*
 * Holds a capsule-detail reply: a Result with a code and message, and a Detail wrapping one
 * Capsule with its metadata, languages, devices, developer and terms text. The classes offer
 * getters only, so each field keeps its Java default, null or false, until something outside sets
 * it. Only Result overrides toString.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

import java.util.List;

public class ResponseCapsuleDetailV2 {

    private static final String TAG = ResponseCapsuleDetailV2.class.getSimpleName();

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
            // The line starts with the class name alone, e.g. "ResponseCapsuleDetailV2 {
            // resultCode: null, resultMessage: null }" for an empty result.
            return TAG + " { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }

    public static class Detail {

        private Capsule capsule;

        public Capsule getCapsule() {
            return capsule;
        }

        public static class Capsule {

            private String id;
            private String name;
            private String iconUrl;
            private List<String> languageList;
            private Developer developer;
            private String version;
            private String description;
            /**
             * The release date stays a plain string; nothing here parses or checks its format.
             */
            private String releaseDate;
            private String privacyPolicyUrl;
            private List<String> deviceList;
            /**
             * Read through isBuiltIn(), which shares the field's name; it is false when never set.
             */
            private boolean isBuiltIn;
            /**
             * Terms text comes in two fields, a general one and one returned by
             * getTermsForLocation. Both are returned as stored, and neither falls back to the
             * other.
             */
            private String terms;
            private String termsForLocation;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public List<String> getLanguageList() {
                return languageList;
            }

            public Developer getDeveloper() {
                return developer;
            }

            public String getVersion() {
                return version;
            }

            public String getDescription() {
                return description;
            }

            public String getReleaseDate() {
                return releaseDate;
            }

            public String getPrivacyPolicyUrl() {
                return privacyPolicyUrl;
            }

            public boolean isBuiltIn() {
                return isBuiltIn;
            }

            public String getTerms() {
                return terms;
            }

            public String getTermsForLocation() {
                return termsForLocation;
            }

            /**
             * Names the capsule's publisher by id, name and site URL, each a plain string returned
             * as stored.
             */
            public static class Developer {

                private String id;
                private String name;
                private String siteUrl;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getSiteUrl() {
                    return siteUrl;
                }
            }
        }
    }

}
