/*
 * Carries the reply to a start-subscription request. It holds an optional web view description,
 * optional download details and a flag saying whether provisioning is still required. The result,
 * result code and error code are held by the superclass Response. Callers normally assemble it
 * through builder(), whose build() hands all six values to the six-argument constructor so the
 * shared values reach Response. The three-argument constructor sets only the local fields. equals
 * and hashCode work from the same three local fields, so two equal instances also share a hash
 * code.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

public class StartSubscriptionResponse extends Response {
    private WebViewData mWebViewData;
    private DownloadInfo mDownloadInfo;
    private boolean mProvisioningRequired;

    /**
     * Sets only the fields declared here. Because no superclass constructor is named, Java runs
     * Response's no-argument constructor, so the result, code and error code stay as Response
     * leaves them.
     */
    public StartSubscriptionResponse(WebViewData webViewData, DownloadInfo downloadInfo, boolean provisioningRequired) {
        mWebViewData = webViewData;
        mDownloadInfo = downloadInfo;
        mProvisioningRequired = provisioningRequired;
    }

    /**
     * Part of the symmetric equality pattern: equals asks the other object whether it accepts this
     * one, so a subclass that overrides canEqual can refuse to equal a plain
     * StartSubscriptionResponse.
     */
    protected boolean canEqual(Object other) {
        return other instanceof StartSubscriptionResponse;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by the three fields declared in this class, checked in order and
        // stopping at the first mismatch.
        boolean equal = true;
        if (o == this) {
            equal = true;
        } else {
            if (!(o instanceof StartSubscriptionResponse)) {
                equal = false;
            } else {
                StartSubscriptionResponse other = (StartSubscriptionResponse) o;
                if (!other.canEqual(this)) {
                    equal = false;
                } else {
                    WebViewData thisWebViewData = getWebViewData();
                    WebViewData otherWebViewData = other.getWebViewData();
                    // Null-safe comparison: two nulls match, a single null does not, and otherwise
                    // WebViewData.equals decides.
                    if (thisWebViewData == null ? otherWebViewData != null : !thisWebViewData
                        .equals(otherWebViewData)) {
                        equal = false;
                    } else {
                        DownloadInfo thisDownloadInfo = getDownloadInfo();
                        DownloadInfo otherDownloadInfo = other.getDownloadInfo();
                        if (thisDownloadInfo == null ? otherDownloadInfo != null : !thisDownloadInfo
                            .equals(otherDownloadInfo)) {
                            equal = false;
                        } else if (isProvisioningRequired() != other.isProvisioningRequired()) {
                            equal = false;
                        }
                    }
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        WebViewData webViewData = getWebViewData();
        // Seeds with 59 plus the field hash, using 43 for null. For example, a null web view, null
        // download info and provisioning required gives 102, then 102*59+43 = 6061, then
        // 6061*59+79 = 357678; larger values wrap on int overflow.
        int result = (webViewData == null ? 43 : webViewData.hashCode()) + 59;
        DownloadInfo downloadInfo = getDownloadInfo();
        result = result * 59 + (downloadInfo != null ? downloadInfo.hashCode() : 43);
        // The boolean contributes one of two distinct primes, 79 for true and 97 for false.
        result = result * 59 + (isProvisioningRequired() ? 79 : 97);
        return result;
    }

    public WebViewData getWebViewData() { return this.mWebViewData; }

    public DownloadInfo getDownloadInfo() { return this.mDownloadInfo; }

    public boolean isProvisioningRequired() { return this.mProvisioningRequired; }

    public static StartSubscriptionResponseBuilder builder() { return new StartSubscriptionResponseBuilder(); }

    /**
     * Fields left unset keep Java defaults when built: null objects, resultCode 0 and
     * provisioningRequired false. Each build() call makes a new response from the current values.
     */
    public static class StartSubscriptionResponseBuilder { 
        StartSubscriptionResponseBuilder() {}
        private OperationResult result;  
        private int resultCode;    
        private WebViewData webViewData; 
        private DownloadInfo downloadInfo; 
        private boolean provisioningRequired;  
        private EsErrorCode esErrorCode;    
        public StartSubscriptionResponse build() {
          return new StartSubscriptionResponse(this.result, this.resultCode, this.webViewData, this.downloadInfo, this.provisioningRequired, this.esErrorCode); 
        }

        public StartSubscriptionResponseBuilder downloadInfo(DownloadInfo downloadInfo) {
          this.downloadInfo = downloadInfo; 
          return this; 
        } 

        public StartSubscriptionResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
          this.esErrorCode = esErrorCode; 
          return this; 
        } 

        public StartSubscriptionResponseBuilder provisioningRequired(boolean provisioningRequired) {
          this.provisioningRequired = provisioningRequired; 
          return this;
        }

        public StartSubscriptionResponseBuilder result(OperationResult result) {
          this.result = result; 
          return this; 
        } 

        public StartSubscriptionResponseBuilder resultCode(int resultCode) { 
          this.resultCode = resultCode; 
          return this; 
        } 

        public String toString() {
          return "StartSubscriptionResponse.StartSubscriptionResponseBuilder(result=" + this.result + ", resultCode=" + this.resultCode + ", webViewData=" + this.webViewData + ", downloadInfo=" + this.downloadInfo + ", provisioningRequired=" + this.provisioningRequired + ", esErrorCode=" + this.esErrorCode + ")"; 
        }

        public StartSubscriptionResponseBuilder webViewData(WebViewData webViewData) {
          this.webViewData = webViewData; 
          return this; 
        }

    }


    /**
     * Used by build(). It passes result, resultCode and esErrorCode up to Response and keeps the
     * other three locally.
     */
    @java.lang.SuppressWarnings("all")
    public StartSubscriptionResponse(OperationResult result, final int resultCode, final WebViewData webViewData, final DownloadInfo downloadInfo, final boolean provisioningRequired, final EsErrorCode esErrorCode) {
        super(result, resultCode, esErrorCode);
        mWebViewData = webViewData;
        mDownloadInfo = downloadInfo;
        mProvisioningRequired = provisioningRequired;
    }
}
