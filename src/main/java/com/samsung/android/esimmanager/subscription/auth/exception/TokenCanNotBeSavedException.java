/*
 * Unchecked exception signalling that a token could not be stored, with empty, message-only and
 * cause-only constructors.
 */
package com.samsung.android.esimmanager.subscription.auth.exception;

public class TokenCanNotBeSavedException extends RuntimeException {

    public TokenCanNotBeSavedException() {

    }

    public TokenCanNotBeSavedException(String detailMessage) {
        super(detailMessage);
    }

    public TokenCanNotBeSavedException(Throwable throwable) {
        super(throwable);
    }
}
