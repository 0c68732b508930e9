/*
 * Unchecked exception with an optional message or cause, so methods can throw it without declaring
 * it in their signatures.
 */
package com.samsung.android.esimmanager.subscription.rest.exception;

public class RunNextAuthException extends RuntimeException {
    public RunNextAuthException() {
        super();
    }

    public RunNextAuthException(String message) {
        super(message);
    }

    public RunNextAuthException(Throwable cause) {
        super(cause);
    }
}
