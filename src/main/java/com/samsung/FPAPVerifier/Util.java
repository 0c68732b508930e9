package com.samsung.FPAPVerifier;

/**
 * Hex text to bytes and back, for the keys and codes KeyVerifyHelper reads and prints.
 */
public class Util {

    /** Two hex digits a byte; an odd last digit is ignored. */
    public static byte[] hexToByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
        }
        return hex.toString();
    }
}
