/*
 * Holds a personalization reply: a Result with a code and message, and a Detail listing
 * permissions, each a numeric code with a state string. Both the outer toString and Detail's
 * toString leave out the result and print only the permissions.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

import java.util.List;

public class ResponsePersonalizationV2 {

    private static final String TAG = ResponsePersonalizationV2.class.getSimpleName();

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

    public static class Detail {

        /**
         * When Detail is printed, each entry prints through Permission's toString.
         */
        private List<Permission> permissions;

        public List<Permission> getPermissions() {
            return permissions;
        }

        /**
         * A read-only pair of an int code and a state string; an absent code reads as 0, the int
         * default.
         */
        public static class Permission {

            private int permissionCode;
            private String permissionState;

            public int getPermissionCode() {
                return permissionCode;
            }

            public String getPermissionState() {
                return permissionState;
            }

            @Override
            public String toString() {
                // TAG is joined to "permission" with no space, e.g.
                // "ResponsePersonalizationV2permission { permissionCode: 0, permissionState: null
                // }" for an unset entry.
                return TAG + "permission { permissionCode: " + getPermissionCode() +
                        ", permissionState: " + getPermissionState() + " }";
            }
        }

        @Override
        public String toString() {
            // A null permissions list prints as null.
            return "detail { " + getPermissions() + " }";
        }
    }

    @Override
    public String toString() {
        // A null detail prints as null, as does a null permissions list within it.
        return "personalization { " + getDetail() + " }";
    }
}
