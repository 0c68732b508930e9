package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest: update with data, then digest into a 20-byte array.
 */
public class SHA1 {
    private final MessageDigest mDigest;

    public SHA1() {
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        mDigest.update(data);
    }

    /** Writes the 20-byte digest to the start of out and resets for the next message. */
    public void digest(byte[] out) {
        byte[] hash = mDigest.digest();
        System.arraycopy(hash, 0, out, 0, hash.length);
    }
}
