// Stand-in for the sign-in service's exception (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotSupportedApiException extends Exception {
    public NotSupportedApiException(String message) {
        super(message);
    }
}
