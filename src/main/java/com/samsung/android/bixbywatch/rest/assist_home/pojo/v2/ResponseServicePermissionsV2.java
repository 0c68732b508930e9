/*
 * Holds a service-permission reply: a Result with a code and message, and a Detail listing one
 * Permission per capsule. Each Permission pairs a CapsuleSummary with that capsule's
 * CapsulePermission entries. Unlike the result and detail, the inner types have setters, so
 * callers can build or edit them as well as read them. Their toString methods print one "name
 * :value" line per field for logging.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo.v2;

import java.util.ArrayList;
import java.util.List;

public class ResponseServicePermissionsV2 {

    private static final String TAG = ResponseServicePermissionsV2.class.getSimpleName();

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
     * The permissions list has no initializer or setter here, so it stays null unless filled from
     * outside this class.
     */
    public static class Detail {

        private List<Permission> permissions;

        public List<Permission> getPermissions() {
            return permissions;
        }

        @Override
        public String toString() {
            // A null permissions list prints as null. Each entry prints through Permission's
            // default toString.
            return "detail { " + getPermissions() + " }";
        }

        /**
         * The capsule summary is null until set, while the permission list starts out non-null.
         */
        public static class Permission {

            private CapsuleSummary capsuleSummary;
            /**
             * Starts as an empty list, so getCapsulePermissions gives an empty list rather than
             * null until the list is replaced. setCapsulePermissions stores whatever it gets, null
             * included. The getter hands back that same list, so edits to it change this object.
             */
            private List<CapsulePermission> capsulePermissions = new ArrayList<>();

            public CapsuleSummary getCapsuleSummary() {
                return capsuleSummary;
            }

            public List<CapsulePermission> getCapsulePermissions() {
                return capsulePermissions;
            }

            public void setCapsuleSummary(CapsuleSummary capsuleSummary) {
                this.capsuleSummary = capsuleSummary;
            }

            public void setCapsulePermissions(List<CapsulePermission> capsulePermissions) {
                this.capsulePermissions = capsulePermissions;
            }

            /**
             * A capsule's single permission as an int code and a state string; an unset code reads
             * as 0.
             */
            public static class CapsulePermission {
                private int permissionCode;
                private String permissionState;

                @Override
                public String toString() {
                    // Prints two newline-ended lines, e.g. code 5 with no state gives
                    // "permissionCode :5\npermissionState :null\n".
                    return "permissionCode :" + permissionCode + "\n"
                            + "permissionState :" + permissionState + "\n";
                }

                public int getPermissionCode() {
                    return permissionCode;
                }

                public String getPermissionState() {
                    return permissionState;
                }

                public void setPermissionCode(int permissionCode) {
                    this.permissionCode = permissionCode;
                }

                public void setPermissionState(String permissionState) {
                    this.permissionState = permissionState;
                }
            }

            /**
             * Holds the capsule's display fields: favorite and built-in flags, name, icon and
             * image URLs, id and version.
             */
            public static class CapsuleSummary {

                private boolean isFavorite;
                private boolean isBuiltin;
                private String displayName;
                private String iconUrl;
                private String imageUrl;
                /**
                 * The id and version are stored as strings; nothing here compares or parses them.
                 */
                private String id;
                private String version;

                @Override
                public String toString() {
                    // Prints seven newline-ended "name :value" lines in field order, with unset
                    // strings shown as null and unset flags as false.
                    return "isFavorite :" + isFavorite + "\n"
                            +"isBuiltin :" + isBuiltin + "\n"
                            + "displayName :" + displayName + "\n"
                            + "iconUrl :" + iconUrl + "\n"
                            + "imageUrl :" + imageUrl + "\n"
                            + "id :" + id + "\n"
                            + "version :" + version + "\n";
                }

                public boolean isFavorite() {
                    return isFavorite;
                }

                /**
                 * The built-in flag is read through getBuiltIn and written through setBuiltIn,
                 * while the favorite flag uses isFavorite and setFavorite.
                 */
                public boolean getBuiltIn() {
                    return isBuiltin;
                }

                public String getDisplayName() {
                    return displayName;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public String getImageUrl() { return imageUrl; }

                public String getId() {
                    return id;
                }

                public String getVersion() {
                    return version;
                }

                public void setFavorite(boolean favorite) {
                    isFavorite = favorite;
                }

                public void setBuiltIn(boolean builtIn) {
                    isBuiltin = builtIn;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

                public void setId(String id) {
                    this.id = id;
                }

                public void setVersion(String version) {
                    this.version = version;
                }
            }
        }
    }
}
