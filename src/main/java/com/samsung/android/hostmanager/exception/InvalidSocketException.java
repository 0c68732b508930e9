/*
 * Checked exception that carries only a caller-supplied message, with a fixed serialization
 * version.
 */
package com.samsung.android.hostmanager.exception;

public class InvalidSocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidSocketException(String message) {
        super(message);
    }
}
