package com.samsung.android.gearoplugin.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers for the wallet server's request headers.
 */
public class RSA {

    /**
     * The SHA-256 of the value as lowercase hex ("" for null), sent instead of the value itself.
     */
    public static String getParamHash(String value) throws NoSuchAlgorithmException {
        if (value == null) {
            return "";
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
