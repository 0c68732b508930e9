/*
 * Plain holder for an error reported by an API call: the API's name, an error code and an error
 * text, all kept as strings. It can be filled through either public constructor, the setters, or
 * builder(), whose build() passes the three builder values to the three-argument constructor.
 * Unset values stay null.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public class EsErrorCode {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly without the accessors.
     */
    String mApiName;
    String mErrCode;
    String mErrString;

    public static EsErrorCodeBuilder builder() { return new EsErrorCodeBuilder(); }

    public void setApiName(String apiName) { this.mApiName = apiName; }

    public void setErrCode(String errCode) { this.mErrCode = errCode; }

    public void setErrString(String errString) { this.mErrString = errString; }

    public EsErrorCode() {
    }

    public EsErrorCode(String apiName, String errCode, String erroString) {
        this.mApiName = apiName;
        this.mErrCode = errCode;
        this.mErrString = erroString;
    }

    public String getApiName() { return this.mApiName; }

    public String getErrCode() { return this.mErrCode; }

    public String getErrString() {
        return this.mErrString;
    }

    /**
     * Each builder method returns the builder for chaining, and a value can be overwritten before
     * build().
     */
    public static class EsErrorCodeBuilder { EsErrorCodeBuilder() {}

        private String apiName;
        private String errCode;
        private String errString;

        public EsErrorCodeBuilder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public EsErrorCode build() {
            return new EsErrorCode(this.apiName, this.errCode, this.errString);
        }

        public EsErrorCodeBuilder errCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public EsErrorCodeBuilder errString(String erroString) {
            this.errString = erroString;
            return this;
        }

        public String toString() {
          return "EsErrorCode.EsErrorCodeBuilder(apiName=" + this.apiName + ", errCode=" + this.errCode + ", errString=" + this.errString + ")";
        }
    }

}
