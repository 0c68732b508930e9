// Stand-in for the sign-in service's exception (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotAuthorizedException extends Exception {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
