/*
 * Holds a parsed hint-list reply: a Result with a code and message, and a Detail listing hints
 * grouped by category alongside hints that belong to no category. The types only store and return
 * values; nothing here checks or combines them.
 */
package com.samsung.android.bixbywatch.rest.assist_home.pojo;

import java.util.List;

public class ResponseGetHintList {

    /**
     * Shared by Result's toString and the outer class's toString, so both log lines begin with the
     * outer class name.
     */
    private static final String TAG = ResponseGetHintList.class.getSimpleName();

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
            return TAG + ":Result { resultCode: " + getResultCode() +
                    ", resultMessage: " + getResultMessage() + " }";
        }
    }

    public static class Detail {

        private List<categoryHint> categoryHints;
        private List<String> uncategorizedHints;

        public List<String> getUncategorizedHints() {
            return uncategorizedHints;
        }

        public void setUncategorizedHints(List<String> uncategorizedHints) {
            this.uncategorizedHints = uncategorizedHints;
        }

        public List<categoryHint> getCategoryHints() {
            return categoryHints;
        }

        public void setCategoryHints(List<categoryHint> categoryHints) {
            this.categoryHints = categoryHints;
        }

        /**
         * Returns the uncategorized list, the same one getUncategorizedHints gives; hints grouped
         * by category are reached only through getCategoryHints.
         */
        public List<String> getHintList() {
            return uncategorizedHints;
        }

        /**
         * Holds one category's id and name with the hints listed under it, kept apart from the
         * uncategorized list.
         */
        public static class categoryHint {

            private String categoryId;
            private String categoryName;
            private List<String> hintList;

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public List<String> getHintList() {
                return hintList;
            }

            public void setHintList(List<String> hintList) {
                this.hintList = hintList;
            }
        }
    }

    /**
     * The detail part prints through Object's default toString, since Detail does not override it;
     * the hints are appended as the list's own text.
     */
    @Override
    public String toString() {
        // Reads uncategorizedHints from detail directly, printing null when detail is absent.
        return TAG + "{detail='" + detail + "', hintList='"
                + (detail == null ? null : detail.uncategorizedHints) + "}";
    }
}
