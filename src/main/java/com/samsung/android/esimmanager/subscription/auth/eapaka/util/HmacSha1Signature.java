package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The EAP-AKA AT_MAC value (RFC 4187): HMAC-SHA1 (RFC 2104) of the packet with K_aut, cut to its
 * first 16 bytes, as upper-case hex.
 */
public class HmacSha1Signature {
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final int MAC_LENGTH = 16;

    private HmacSha1Signature() {
    }

    public static String calculateRFC2104HMAC(byte[] data, byte[] key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        mac.init(new SecretKeySpec(key, HMAC_SHA1_ALGORITHM));
        return StrUtils.bytesToHexString(Arrays.copyOf(mac.doFinal(data), MAC_LENGTH));
    }
}
