/*
 * Checked exception that carries only a caller-supplied message, with a fixed serialization
 * version.
 */
package com.samsung.android.hostmanager.exception;

public class DeviceNotSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceNotSupportedException(String message) {
        super(message);
    }
}
