// Stand-in for the sign-in service's exception (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotConnectedException extends Exception {
    public NotConnectedException(String message) {
        super(message);
    }
}
