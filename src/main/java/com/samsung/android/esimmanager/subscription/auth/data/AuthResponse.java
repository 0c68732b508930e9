/*
 * Carries one authentication outcome: the AuthResult, optional web view data, an error code and an
 * integer flow state, of which only the flow state can change after construction. The constructor
 * is package-private, so code outside this package creates instances through builder(). Fields
 * never set on the builder stay null, and flowState stays 0. equals, hashCode and toString cover
 * all four fields, and canEqual guards equality against subclasses.
 */
package com.samsung.android.esimmanager.subscription.auth.data;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

public class AuthResponse {
    private AuthResult mResult;
    private WebViewData mWebViewData;
    private EsErrorCode mEsErrorCode;
    private int mFlowState;

    AuthResponse(AuthResult result, WebViewData webViewData, EsErrorCode esErrorCode, int flowState) {
        mResult = result;
        mWebViewData = webViewData;
        mEsErrorCode = esErrorCode;
        mFlowState = flowState;
    }

    public static AuthResponseBuilder builder() {
        return new AuthResponseBuilder();
    }

    /**
     * If a subclass overrides this to accept only its own type, equals returns false in both
     * directions against a plain AuthResponse, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AuthResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuthResponse)) {
            return false;
        }
        AuthResponse other = (AuthResponse) o;
        // This asks the other object, not this one, so a subclass on either side can refuse the
        // match.
        if (!other.canEqual(this)) {
            return false;
        }
        AuthResult thisResult = getResult();
        AuthResult otherResult = other.getResult();
        if (thisResult == null ? otherResult != null : !thisResult.equals(otherResult)) {
            return false;
        }
        WebViewData thisWebViewData = getWebViewData();
        WebViewData otherWebViewData = other.getWebViewData();
        if (thisWebViewData == null ? otherWebViewData != null : !thisWebViewData.equals(otherWebViewData)) {
            return false;
        }
        EsErrorCode thisEsErrorCode = getEsErrorCode();
        EsErrorCode otherEsErrorCode = other.getEsErrorCode();
        if (thisEsErrorCode == null ? otherEsErrorCode != null : !thisEsErrorCode.equals(otherEsErrorCode)) {
            return false;
        }
        return getFlowState() == other.getFlowState();
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its hash, with 43 standing for null. With
        // every field null and flowState 0 the steps go 1, 102, 6061, 357642, 21100878.
        final int prime = 59;
        int result = 1;
        AuthResult resultValue = getResult();
        result = result * prime + (resultValue == null ? 43 : resultValue.hashCode());
        WebViewData webViewData = getWebViewData();
        result = result * prime + (webViewData == null ? 43 : webViewData.hashCode());
        EsErrorCode esErrorCode = getEsErrorCode();
        result = result * prime + (esErrorCode == null ? 43 : esErrorCode.hashCode());
        result = result * prime + getFlowState();
        return result;
    }

    @Override
    public String toString() {
        return "AuthResponse(mResult=" + getResult() + ", mWebViewData=" + getWebViewData() + ", mEsErrorCode=" + getEsErrorCode() + ", mFlowState=" + getFlowState() + ")";
    }

    public AuthResult getResult() {
        return mResult;
    }

    public WebViewData getWebViewData() {
        return mWebViewData;
    }

    public EsErrorCode getEsErrorCode() {
        return mEsErrorCode;
    }

    /**
     * This is the only mutator. flowState feeds equals and hashCode, so changing it on an instance
     * stored in a hash set, or used as a map key, leaves the instance filed under its old hash.
     */
    public void setFlowState(int mFlowState) {
        this.mFlowState = mFlowState;
    }

    public int getFlowState() {
        return mFlowState;
    }

    /**
     * Fields can be set in any order and any number of times, and the last call for a field wins.
     * build can be called again to make more instances from the same values.
     */
    public static class AuthResponseBuilder {
        private AuthResult result;
        private WebViewData webViewData;
        private EsErrorCode esErrorCode;
        private int flowState;

        AuthResponseBuilder() {
        }

        public AuthResponse.AuthResponseBuilder result(AuthResult result) {
            this.result = result;
            return this;
        }

        public AuthResponse.AuthResponseBuilder webViewData(WebViewData webViewData) {
            this.webViewData = webViewData;
            return this;
        }

        public AuthResponse.AuthResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
            this.esErrorCode = esErrorCode;
            return this;
        }

        public AuthResponse.AuthResponseBuilder flowState(int flowState) {
            this.flowState = flowState;
            return this;
        }

        public AuthResponse build() {
            return new AuthResponse(this.result, this.webViewData, this.esErrorCode, this.flowState);
        }

        @Override
        public String toString() {
            return "AuthResponse.AuthResponseBuilder(result=" + this.result + ", webViewData=" + this.webViewData + ", esErrorCode=" + this.esErrorCode + ", flowState=" + this.flowState + ")";
        }
    }
}
