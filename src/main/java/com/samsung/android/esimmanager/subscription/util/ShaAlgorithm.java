package com.samsung.android.esimmanager.subscription.util;

import java.security.MessageDigest;

public class ShaAlgorithm {

    /**
     * SHA-256 algorithm
     *
     * @param target string to hash
     * @return apply SHA-256, as an upper-case hex string, or null on failure
     */
    public static String apply256(String target) {
        // Stays null when anything throws, including a NullPointerException from a null target.
        String returnValue = null;
        byte[] mDigest;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Uses the platform default charset, so digests of non-ASCII input depend on it.
            md.update(target.getBytes());
            mDigest = md.digest();
            returnValue = StrUtils.bytesToHexString(mDigest);
        } catch (Exception e) {
            SubsLog.d("The Exception is occurred on ShaAlgorithm");
            if (e.getCause() != null) {
                SubsLog.d("cause : " + e.getCause().toString());
            }
        }

        return returnValue;
    }
}
