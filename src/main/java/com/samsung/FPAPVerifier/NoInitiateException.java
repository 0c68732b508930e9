package com.samsung.FPAPVerifier;

/**
 * Thrown by KeyVerifyHelper when the encrypted secret key is asked for before one was set.
 */
public class NoInitiateException extends Exception {
    public NoInitiateException() {
        super();
    }
}
