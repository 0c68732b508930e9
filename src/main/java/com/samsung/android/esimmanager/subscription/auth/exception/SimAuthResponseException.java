/*
 * Unchecked exception for a faulty SIM authentication response, with empty, message-only and
 * cause-only constructors.
 */
package com.samsung.android.esimmanager.subscription.auth.exception;

public class SimAuthResponseException extends RuntimeException {

    public SimAuthResponseException() {

    }

    public SimAuthResponseException(String detailMessage) {
        super(detailMessage);
    }

    public SimAuthResponseException(Throwable throwable) {
        super(throwable);
    }
}
