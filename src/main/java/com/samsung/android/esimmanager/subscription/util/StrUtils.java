/*
 * Converts between byte arrays, upper-case hex strings, Base64 text without line breaks, and UTF-8
 * strings. The combined conversions chain the basic ones: hexStringToBase64 decodes hex to bytes
 * and then Base64-encodes them, while base64ToHexString does the reverse. Null handling differs
 * from method to method: some return null, some throw IllegalArgumentException.
 */
package com.samsung.android.esimmanager.subscription.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StrUtils {
    /**
     * Maps one hex digit, in either case, to 0–15; for example, 'c' gives 10 + 2 = 12. Any other
     * character throws RuntimeException.
     */
    private static int hexCharToInt(char c) {
        final int CharForHex = 10; // value of the hex digit 'A'
        if (c >= '0' && c <= '9') return (c - '0');
        if (c >= 'A' && c <= 'F') return (CharForHex + (c - 'A'));
        if (c >= 'a' && c <= 'f') return (CharForHex + (c - 'a'));

        throw new RuntimeException("invalid hex char '" + c + "'");
    }

    /**
     * Converts a byte array into hex string.
     */
    public static String bytesToHexString(byte[] bytes) {

        if (bytes == null) {
            throw new IllegalArgumentException(
                    "Byte data can not be null");
        }
        final String ABCDEF = "0123456789ABCDEF";
        // Two output characters per byte, so the builder is sized up front.
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            final int ShiftBit = 0x04;
            final int dropSign = 0x0f;

            int b_temp = b;
            // The int copy of a negative byte is sign-extended, and the 0x0f mask keeps only the
            // high nibble. For example, byte -1 shifts to -1, masks to 15 and gives 'F', so -1
            // becomes "FF".
            b_temp = ((b_temp >> ShiftBit) & dropSign);
            ret.append(ABCDEF.charAt(b_temp));

            b_temp = b;
            b_temp = (b_temp & dropSign);
            ret.append(ABCDEF.charAt(b_temp));
        }
        return ret.toString();
    }

    /**
     * Converts a hex string into byte array.
     */
    public static byte[] hexStringToBytes(String s) {
        byte[] ret;

        if (s == null) {
            return null;
        }

        int sz = s.length();

        // Each byte needs two digits, so an odd length cannot be decoded and is rejected before
        // any work.
        if (sz % 2 != 0) {
            throw new IllegalArgumentException(
                    "String length should be even");
        }

        ret = new byte[sz / 2];
        final int ShiftNum = 4;

        for (int i = 0; i < sz; i += 2) {
            // The high digit is shifted left 4 and ORed with the low one: "1a" gives (1<<4)|10 =
            // 26. "ff" gives 255, which the cast stores as -1.
            ret[i / 2] = (byte) ((hexCharToInt(s.charAt(i)) << ShiftNum)
                    | hexCharToInt(s.charAt(i + 1)));
        }
        return ret;
    }

    /**
     * Converts a Base64 string into byte array.
     */
    public static byte[] base64ToBytes(String s) {
        // NO_WRAP matches the encoders here, which produce no line breaks.
        return Base64.decode(s, Base64.NO_WRAP);
    }

    /**
     * Converts a hex string into Base64 string.
     */
    public static String hexStringToBase64(String s) {
        byte[] bytes = hexStringToBytes(s);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Converts a Base64 string into hex string.
     */
    public static String base64ToHexString(String s) {
        if (s == null) {
            throw new IllegalArgumentException(
                    "String can not be null");
        }

        byte[] bytes = base64ToBytes(s);
        return bytesToHexString(bytes);
    }

    public static String stringToBase64(String s) throws IllegalArgumentException {
        // A null input returns null instead of throwing; the text is encoded as UTF-8 bytes before
        // Base64.
        try {
            return (s == null) ? null : Base64.encodeToString(
                    s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String base64ToString(String s) throws IllegalArgumentException {
        try {
            // Decodes the Base64 bytes and reads them as UTF-8.
            return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
