/*
 * Holds websheet details: a pre-activation flag, three URLs and a web view session token.
 * Instances come from WebSheetInfo.builder(), where each setter returns the builder, and build()
 * copies the five values into an object that has no setters. Two helper checks report whether the
 * pre-activation URL and the tcUrl can be used. equals, hashCode and toString all cover the same
 * five fields.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson.model;

import java.util.Objects;

public class WebSheetInfo {
    private boolean mWebSheetPreActivation;
    private String mWebSheetPreActivationUrl;
    private String mManagementWebSheetUrl;
    private String mTcUrl;
    private String mWebViewSessionToken;

    /**
     * The constructor is package-private, so code outside this package has to go through the
     * builder.
     */
    WebSheetInfo(boolean webSheetPreActivation, String webSheetPreActivationUrl, String managementWebSheetUrl,
                 String tcUrl, String webViewSessionToken) {
        mWebSheetPreActivation = webSheetPreActivation;
        mWebSheetPreActivationUrl = webSheetPreActivationUrl;
        mManagementWebSheetUrl = managementWebSheetUrl;
        mTcUrl = tcUrl;
        mWebViewSessionToken = webViewSessionToken;
    }

    public static WebSheetInfoBuilder builder() {
        return new WebSheetInfoBuilder();
    }

    public boolean isWebSheetPreActivation() {
        return mWebSheetPreActivation;
    }

    public String getWebSheetPreActivationUrl() {
        return mWebSheetPreActivationUrl;
    }

    public String getManagementWebSheetUrl() {
        return mManagementWebSheetUrl;
    }

    public String getTcUrl() {
        return mTcUrl;
    }

    public String getWebViewSessionToken() {
        return mWebViewSessionToken;
    }

    /**
     * Returns true only when the flag is set and the URL is neither null nor empty. A URL with the
     * flag false gives false, and so does the flag with an empty URL.
     */
    public boolean hasWebSheetPreActivationField() {
        return mWebSheetPreActivation && mWebSheetPreActivationUrl != null &&
                !mWebSheetPreActivationUrl.isEmpty();
    }

    /**
     * Null and "" both count as absent. A string of spaces counts as present, because only isEmpty
     * is checked.
     */
    public boolean hasTcUrl() {
        return mTcUrl != null && !mTcUrl.isEmpty();
    }

    /**
     * Lets a subclass refuse equality with this class. Because equals asks the other object,
     * a.equals(b) and b.equals(a) give the same answer.
     */
    protected boolean canEqual(Object other) {
        return other instanceof WebSheetInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WebSheetInfo)) {
            return false;
        }
        WebSheetInfo other = (WebSheetInfo) o;
        if (!other.canEqual(this)) {
            return false;
        }
        return isWebSheetPreActivation() == other.isWebSheetPreActivation()
                && Objects.equals(getWebSheetPreActivationUrl(), other.getWebSheetPreActivationUrl())
                && Objects.equals(getManagementWebSheetUrl(), other.getManagementWebSheetUrl())
                && Objects.equals(getTcUrl(), other.getTcUrl())
                && Objects.equals(getWebViewSessionToken(), other.getWebViewSessionToken());
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each field is folded in with multiplier 59. The flag adds 79 when true and 97 when
        // false, and each null string adds 43. For a builder default with the flag false and all
        // strings null: 1*59+97=156, then 9247, 545616, 32191387, and finally 1899291876. Objects
        // that are equal by equals therefore always hash alike.
        result = result * 59 + (isWebSheetPreActivation() ? 79 : 97);
        result = result * 59 + (getWebSheetPreActivationUrl() == null ? 43 : getWebSheetPreActivationUrl().hashCode());
        result = result * 59 + (getManagementWebSheetUrl() == null ? 43 : getManagementWebSheetUrl().hashCode());
        result = result * 59 + (getTcUrl() == null ? 43 : getTcUrl().hashCode());
        result = result * 59 + (getWebViewSessionToken() == null ? 43 : getWebViewSessionToken().hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WebSheetInfo(mWebSheetPreActivation=" + isWebSheetPreActivation()
                + ", mWebSheetPreActivationUrl=" + getWebSheetPreActivationUrl()
                + ", mManagementWebSheetUrl=" + getManagementWebSheetUrl()
                + ", mTcUrl=" + getTcUrl()
                + ", mWebViewSessionToken=" + getWebViewSessionToken() + ")";
    }

    /**
     * Builder fields left unset keep the Java defaults, false and null. So build() with no setter
     * calls yields an object for which both helper checks return false.
     */
    public static class WebSheetInfoBuilder {
        private boolean webSheetPreActivation;
        private String webSheetPreActivationUrl;
        private String managementWebSheetUrl;
        private String tcUrl;
        private String webViewSessionToken;

        WebSheetInfoBuilder() {
        }

        public WebSheetInfoBuilder webSheetPreActivation(boolean webSheetPreActivation) {
            this.webSheetPreActivation = webSheetPreActivation;
            return this;
        }

        public WebSheetInfoBuilder webSheetPreActivationUrl(String webSheetPreActivationUrl) {
            this.webSheetPreActivationUrl = webSheetPreActivationUrl;
            return this;
        }

        public WebSheetInfoBuilder managementWebSheetUrl(String managementWebSheetUrl) {
            this.managementWebSheetUrl = managementWebSheetUrl;
            return this;
        }

        public WebSheetInfoBuilder tcUrl(String tcUrl) {
            this.tcUrl = tcUrl;
            return this;
        }

        public WebSheetInfoBuilder webViewSessionToken(String webViewSessionToken) {
            this.webViewSessionToken = webViewSessionToken;
            return this;
        }

        /**
         * Each call creates a new object from the builder's current values. One builder can
         * therefore produce several instances, and later setter calls do not change objects that
         * were already built.
         */
        public WebSheetInfo build() {
            return new WebSheetInfo(webSheetPreActivation, webSheetPreActivationUrl, managementWebSheetUrl,
                    tcUrl, webViewSessionToken);
        }

        @Override
        public String toString() {
            return "WebSheetInfo.WebSheetInfoBuilder(webSheetPreActivation=" + webSheetPreActivation
                    + ", webSheetPreActivationUrl=" + webSheetPreActivationUrl
                    + ", managementWebSheetUrl=" + managementWebSheetUrl
                    + ", tcUrl=" + tcUrl
                    + ", webViewSessionToken=" + webViewSessionToken + ")";
        }
    }
}
