package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

/**
 * The pseudo-random function of EAP-AKA (RFC 4187 section 7): FIPS 186-2 with change notice 1,
 * where G is the SHA-1 compression function applied to XKEY padded with zeros to 64 bytes.
 */
public class Fips186_2 {
    private static final int[] H = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};

    private Fips186_2() {
    }

    /** Fills out (a multiple of 40 bytes) from the 20-byte key; with MK it gives K_encr, K_aut, MSK and EMSK. */
    public static void fips186_2_prf2(byte[] seed, byte[] out) {
        byte[] xkey = new byte[20];
        System.arraycopy(seed, 0, xkey, 0, Math.min(seed.length, 20));
        int pos = 0;
        while (pos < out.length) {
            for (int i = 0; i < 2 && pos < out.length; i++) {
                byte[] w = g(xkey);
                // XKEY = (1 + XKEY + w) mod 2^160
                int carry = 1;
                for (int k = 19; k >= 0; k--) {
                    int sum = (xkey[k] & 0xff) + (w[k] & 0xff) + carry;
                    xkey[k] = (byte) sum;
                    carry = sum >>> 8;
                }
                int n = Math.min(20, out.length - pos);
                System.arraycopy(w, 0, out, pos, n);
                pos += n;
            }
        }
    }

    /** One SHA-1 compression of the 64-byte block XVAL || 0...0 from the standard initial state. */
    private static byte[] g(byte[] xval) {
        int[] w = new int[80];
        for (int t = 0; t < 5; t++) {
            w[t] = ((xval[4 * t] & 0xff) << 24) | ((xval[4 * t + 1] & 0xff) << 16)
                    | ((xval[4 * t + 2] & 0xff) << 8) | (xval[4 * t + 3] & 0xff);
        }
        for (int t = 16; t < 80; t++) {
            w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
        }
        int a = H[0], b = H[1], c = H[2], d = H[3], e = H[4];
        for (int t = 0; t < 80; t++) {
            int f, k;
            if (t < 20) {
                f = (b & c) | (~b & d);
                k = 0x5A827999;
            } else if (t < 40) {
                f = b ^ c ^ d;
                k = 0x6ED9EBA1;
            } else if (t < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ c ^ d;
                k = 0xCA62C1D6;
            }
            int temp = Integer.rotateLeft(a, 5) + f + e + k + w[t];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        int[] h = {H[0] + a, H[1] + b, H[2] + c, H[3] + d, H[4] + e};
        byte[] result = new byte[20];
        for (int i = 0; i < 5; i++) {
            result[4 * i] = (byte) (h[i] >>> 24);
            result[4 * i + 1] = (byte) (h[i] >>> 16);
            result[4 * i + 2] = (byte) (h[i] >>> 8);
            result[4 * i + 3] = (byte) h[i];
        }
        return result;
    }
}
