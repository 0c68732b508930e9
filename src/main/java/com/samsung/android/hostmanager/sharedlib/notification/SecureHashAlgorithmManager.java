package com.samsung.android.hostmanager.sharedlib.notification;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a package name into the form the notification lists keep (see EncryptedPackageName): the
 * SHA-256 digest of its UTF-8 bytes as 64 lowercase hex characters. One way only.
 */
public class SecureHashAlgorithmManager {
    private static final String TAG = "SecureHashAlgorithmManager";

    private SecureHashAlgorithmManager() {
    }

    /**
     * Null for a null name, or when the platform has no SHA-256.
     */
    public static String encrypt(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt() " + e);
            return null;
        }
    }
}
