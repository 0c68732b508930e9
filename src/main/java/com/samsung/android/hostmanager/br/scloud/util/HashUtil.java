package com.samsung.android.hostmanager.br.scloud.util;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Derives the cloud's device id from the watch's serial: PBKDF2 (HMAC-SHA1, 1000 rounds, 256 bits)
 * as lowercase hex.
 */
public class HashUtil {
    private static final int ITERATIONS = 1000;
    private static final int KEY_LENGTH = 256;

    private HashUtil() {
    }

    public static String PBKDF2Encode(char[] password, byte[] salt) {
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt, ITERATIONS, KEY_LENGTH)).getEncoded();
            StringBuilder sb = new StringBuilder(key.length * 2);
            for (byte b : key) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("PBKDF2 is not available", e);
        }
    }
}
