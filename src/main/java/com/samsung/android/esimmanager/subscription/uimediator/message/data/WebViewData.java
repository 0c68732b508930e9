/*
 * Describes a request for a web view to load: the HTTP method, the URL, a header map and a body.
 * Instances are made through builder(), whose build() calls the package-private constructor, and
 * there are no setters. equals, hashCode and toString read the four fields through the getters in
 * the same order, so equal objects get equal hash codes.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message.data;

import java.util.HashMap;

public class WebViewData {
    private HttpMethod mMethodType;
    private String mUrl;
    /**
     * The map passed to the builder is stored as that same reference and getHeaders returns that
     * reference. Changes made to the map elsewhere therefore show up here and alter equals and
     * hashCode.
     */
    private HashMap<String, String> mHeaders;
    private String mBody;

    protected boolean canEqual(Object other) {
        return other instanceof WebViewData;
    }

    /**
     * Compares method, URL, headers and body in that order. Headers use HashMap.equals, which
     * matches by entries regardless of insertion order, and a null map equals only a null map.
     */
    public boolean equals(Object o) {
        boolean equal = true;
        if (o == this) {
            equal = true;
        } else if (!(o instanceof WebViewData)) {
            equal = false;
        } else {
            WebViewData other = (WebViewData) o;
            if (!other.canEqual(this)) {
                equal = false;
            } else {
                HttpMethod thisMethodType = getMethodType();
                HttpMethod otherMethodType = other.getMethodType();
                if (thisMethodType == null ? otherMethodType != null : !thisMethodType.equals(otherMethodType)) {
                    equal = false;
                } else {
                    String thisUrl = getUrl();
                    String otherUrl = other.getUrl();
                    if (thisUrl == null ? otherUrl != null : !thisUrl.equals(otherUrl)) {
                        equal = false;
                    } else {
                        HashMap<String, String> thisHeaders = getHeaders();
                        HashMap<String, String> otherHeaders = other.getHeaders();
                        if (thisHeaders == null ? otherHeaders != null : !thisHeaders.equals(otherHeaders)) {
                            equal = false;
                        } else {
                            String thisBody = getBody();
                            String otherBody = other.getBody();
                            if (thisBody == null ? otherBody != null : !thisBody.equals(otherBody)) {
                                equal = false;
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    /**
     * Uses the same scheme as the other message types: multiplier 59, and 43 for a null field.
     * With all four fields null, the running value goes 102, 6061, 357642 and ends at 21100921.
     */
    public int hashCode() {
        HttpMethod methodType = getMethodType();
        int result = (methodType == null ? 43 : methodType.hashCode()) + 59;
        String url = getUrl();
        result = result * 59 + (url == null ? 43 : url.hashCode());
        HashMap<String, String> headers = getHeaders();
        result = result * 59 + (headers == null ? 43 : headers.hashCode());
        String body = getBody();
        return result * 59 + (body != null ? body.hashCode() : 43);
    }

    public static WebViewDataBuilder builder() { return new WebViewDataBuilder(); }

    public HttpMethod getMethodType() { return this.mMethodType; }

    public String getUrl() { return this.mUrl; }

    public HashMap<String, String> getHeaders() { return this.mHeaders; }

    public String getBody() {
        return this.mBody;
    }

    /**
     * Unset fields build as null, and each build() call makes a new WebViewData sharing the
     * builder's header map reference.
     */
    public static class WebViewDataBuilder {
        WebViewDataBuilder() {}
        private HttpMethod methodType; private String url; private HashMap<String, String> headers; private String body;
        public WebViewDataBuilder body(String body) { this.body = body; return this; }

        public WebViewData build() {
            return new WebViewData(this.methodType, this.url, this.headers, this.body); }

        public WebViewDataBuilder headers(HashMap<String, String> headers) {
            this.headers = headers; return this; }

        public WebViewDataBuilder methodType(HttpMethod methodType) {
            this.methodType = methodType; return this; }

        public String toString() {
            return "WebViewData.WebViewDataBuilder(methodType=" + this.methodType + ", url=" + this.url + ", headers=" + this.headers + ", body=" + this.body + ")";
        }

        public WebViewDataBuilder url(String url) {
            this.url = url; return this; }

    }

    public String toString() {
        return "WebViewData(mMethodType=" + getMethodType() + ", mUrl=" + getUrl() + ", mHeaders=" + getHeaders() + ", mBody=" + getBody() + ")";
    }


    /**
     * Package-private, so code outside this package must use builder(). Arguments are stored as
     * given, with no null checks or copying.
     */
    @java.lang.SuppressWarnings("all")
    WebViewData(final HttpMethod methodType, final String url, final HashMap<String, String> headers, final String body) {
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
    }
}
