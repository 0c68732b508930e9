package com.samsung.FPAPVerifier;

/**
 * Thrown by KeyVerifyHelper when it is used in a state it can't work in: no key string given, or
 * a decryption before init.
 */
public class AbnormalCaseException extends Exception {
    public AbnormalCaseException() {
        super();
    }
}
