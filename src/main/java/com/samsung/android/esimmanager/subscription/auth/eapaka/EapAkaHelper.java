/*
 * Builds EAP-AKA response frames as hex strings from an EAP challenge and the SIM card's
 * authentication result. fetchAtParams walks the challenge attributes to find the 16-byte RAND and
 * AUTN values that getNonce and generateChallengeResponse use. buildFinalEapFrame has
 * buildAkaResponse split the card result into RES, CK and IK, or into AUTS. A RES result gets
 * AT_RES plus an AT_MAC keyed by K_aut, which is derived from the identity, IK and CK through SHA1
 * and the Fips186_2 PRF; an AUTS result gets a sync-failure frame without a MAC. All members are
 * static and keep no state.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka;

import android.util.Base64;

import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResponse;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.ByteArrayWriter;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.Fips186_2;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.HmacSha1Signature;
import com.samsung.android.esimmanager.subscription.auth.eapaka.util.SHA1;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

public class EapAkaHelper {

    /**
     * These header strings are templates: the frame builders overwrite byte 3 with the frame
     * length and, for Challenge and Sync-Failure, byte 1 with the identifier taken from byte 1 of
     * the incoming challenge.
     */
    private static final String EAP_FRAME_HEADER_CHALLENGE = "0201002817010000"; /* Challenge */
    private static final String EAP_FRAME_HEADER_SYNC_FAILURE = "0201002817040000"; /* AKA-Sync-Failure */
    private static final String EAP_FRAME_HEADER_IDENTITY_RESPONSE = "0200000001"; /* Identity-Response */
    private static final String NONCE_SEPARATOR = "10";
    private static final int AT_LENGTH_MULTIPLY = 4;
    private static final int EAP_FRAME_LEN_INDEX = 3;
    private static final int EAP_FRAME_IDENTIFIER_INDEX = 1;
    private static final int AT_RES_LENGTH_INDEX = 1;
    private static final int AT_RES_RESLENGTH_INDEX = 3;

    /* AT field Index */
    private static final int AT_RAND = 0x01;
    private static final int AT_AUTN = 0x02;
    private static final int AT_RES = 0x03;
    private static final int AT_MAC = 11;

    private static final int AT_CONTENT_LENGTH = 16;
    private static final int EAP_AUTN_HEADER_LENGTH = 8;

    /* AT header length */
    private static final int AT_HEADER_LENGTH = 4;
    private static final int AT_MAC_LENGTH = 20;

    /**
     * 32 hex digits, i.e. 16 zero bytes, fill the MAC value while the HMAC is computed over the
     * whole frame.
     */
    private static final String AT_MAC_WITH_ZEROED_VALUE = "00000000000000000000000000000000";
    private static final String AT_MAC_HEADER            = "0B050000";

    private static final String AT_AUTS_HEADER           = "0404";

    /**
     * Returns separator, RAND hex, separator and AUTN hex as one hex string; two 16-byte values
     * give 2 + 32 + 2 + 32 = 68 hex digits.
     */
    public static String getNonce(String eapChallenge) {
        String[] nonce = fetchAtParams(eapChallenge);

        return NONCE_SEPARATOR + nonce[0] + NONCE_SEPARATOR + nonce[1];
    }

    /*
     * AT_RAND 1 20
     * AT_AUTN 2 20
     * AT_RES 3
     */
    private static String[] fetchAtParams(String eapChallenge) {
        // Reads the challenge as bytes and loops over its attributes until both RAND and AUTN are
        // found. If either is absent, the buffer runs out and ByteBuffer.get throws
        // BufferUnderflowException, so callers never receive a null in the returned pair.
        ByteBuffer eapChallengeBuffer = ByteBuffer.wrap(StrUtils.hexStringToBytes(eapChallenge));

        String atRand = null;
        String atAutN = null;

        byte[] content = new byte[AT_CONTENT_LENGTH];
        // The 8-byte EAP header is read into content only to move the position past it; content is
        // then reused as scratch space.
        eapChallengeBuffer.get(content, 0, EAP_AUTN_HEADER_LENGTH);

        SubsLog.s("fetchAtParams: header- " + eapChallenge);
        SubsLog.s("fetchAtParams: header- " + StrUtils.bytesToHexString(content));

        while (true) {
            if (atRand != null && atAutN != null) {
                break;
            }
            // The type byte is signed, so any type of 0x80 or above becomes negative and falls to
            // the default skip.
            int type = eapChallengeBuffer.get();
            SubsLog.d("fetchAtParams: type- " + type);
            switch (type) {
                case AT_RAND:
                    // Skips the three bytes after the type, the length byte and two more, so only
                    // the 16-byte value is kept.
                    eapChallengeBuffer.get(content, 0, 3);
                    eapChallengeBuffer.get(content, 0, AT_CONTENT_LENGTH);
                    atRand = StrUtils.bytesToHexString(content);
                    break;
                case AT_AUTN:
                    eapChallengeBuffer.get(content, 0, 3);
                    eapChallengeBuffer.get(content, 0, AT_CONTENT_LENGTH);
                    atAutN = StrUtils.bytesToHexString(content);
                    break;
                default:
                    // Attribute lengths count 4-byte units, and the type and length bytes are
                    // already read, so the rest is 4 * length - 2 bytes; a length byte of 5 skips
                    // 18 bytes, 20 bytes in all.
                    int bufLen = AT_LENGTH_MULTIPLY * eapChallengeBuffer.get() - 2;
                    byte[] tmp = new byte[bufLen];
                    eapChallengeBuffer.get(tmp, 0, bufLen);
                    break;
            }
        }

        SubsLog.s("fetchAtParams: atRand- " + atRand);
        SubsLog.s("fetchAtParams: atAutN- " + atAutN);
        return new String[] { atRand, atAutN };
    }

    /**
     * The length byte holds the header length plus the identity length, so a 20-character identity
     * gives 5 + 20 = 25. The header bytes are then made into a String with UTF-8, and the identity
     * is appended as text.
     */
    public static String generateEapIdentityResponse(String identity) {
        byte[] eapFrameHeader = StrUtils.hexStringToBytes(EAP_FRAME_HEADER_IDENTITY_RESPONSE);
        eapFrameHeader[EAP_FRAME_LEN_INDEX] = (byte) (eapFrameHeader.length + identity.length());
        return new String(eapFrameHeader, Charset.forName("UTF-8")) + identity;
    }

    /**
     * Parses RAND and AUTN from the challenge, builds the final frame, and returns it
     * Base64-encoded without line breaks; _all is only logged. When the card result or the frame
     * is missing, appType 5 (logged as ISIM) throws SimAuthResponseException and any other appType
     * returns null.
     */
    public static String generateChallengeResponse(int appType, String eapChallenge, String isimAuthResult, String iMPI) {
        String[] nonce = fetchAtParams(eapChallenge);

        String _all = NONCE_SEPARATOR + nonce[0] + NONCE_SEPARATOR + nonce[1];
        SubsLog.s("generateChallengeResponse" + ": _org " + eapChallenge);
        SubsLog.s("generateChallengeResponse" + ": _all " + _all);
        SubsLog.s("generateChallengeResponse" + ": rand " + nonce[0]);
        SubsLog.s("generateChallengeResponse" + ": autn " + nonce[1]);
        SubsLog.s("generateChallengeResponse" + ": isimResponse " + isimAuthResult);

        String finalFrame = buildFinalEapFrame(isimAuthResult, nonce[0], nonce[1], iMPI,
                StrUtils.hexStringToBytes(eapChallenge)[1]);

        String bae64EncodedResponse = null;
        if (null != isimAuthResult && null != finalFrame) {
            bae64EncodedResponse = Base64.encodeToString(StrUtils.hexStringToBytes(finalFrame), Base64.NO_WRAP);
        } else {
            String authType = null;
            if (appType == 5) {
                authType = "ISIM";
            } else {
                authType = "USIM";
            }
            SubsLog.e("generateChallengeResponse" + ": " + authType + " Auth failed");
            // only an ISIM failure is fatal; a USIM failure yields null
            if (appType == 5) {
                throw new SimAuthResponseException(authType + " Auth failed");
            }
        }

        return bae64EncodedResponse;
    }

    private static String getResFrameHeader(byte[] atRes, byte identifier) {
        byte[] eapFrameHeader = StrUtils.hexStringToBytes(EAP_FRAME_HEADER_CHALLENGE);
        if (null == eapFrameHeader) {
            SubsLog.e("eapFrameHeader is NULL");
            eapFrameHeader = new byte[0];
        }
        // The length covers the 8-byte header, the AT_RES attribute and the 20-byte AT_MAC
        // attribute; an 8-byte RES gives a 12-byte AT_RES and a length of 8 + 12 + 20 = 40.
        eapFrameHeader[EAP_FRAME_LEN_INDEX] =
                (byte) (eapFrameHeader.length + atRes.length + AT_MAC_LENGTH);
        eapFrameHeader[EAP_FRAME_IDENTIFIER_INDEX] = identifier;

        return StrUtils.bytesToHexString(eapFrameHeader);
    }

    private static String getAutSFrameHeader(byte[] atRes, byte identifier) {
        byte[] eapFrameHeader = StrUtils.hexStringToBytes(EAP_FRAME_HEADER_SYNC_FAILURE);
        if (null == eapFrameHeader) {
            SubsLog.e("eapFrameHeader is NULL");
            eapFrameHeader = new byte[0];
        }
        // A Sync-Failure frame has no AT_MAC, so the length is the header plus the AUTS attribute;
        // a 14-byte AUTS behind its 2-byte header gives 8 + 16 = 24.
        eapFrameHeader[EAP_FRAME_LEN_INDEX] = (byte) (eapFrameHeader.length + atRes.length);
        eapFrameHeader[EAP_FRAME_IDENTIFIER_INDEX] = identifier;

        return StrUtils.bytesToHexString(eapFrameHeader);
    }

    /**
     * Returns null when the card result is null, when K_aut or the HMAC cannot be computed, or
     * when the AT_RES/AUTS frame does not parse. The first byte of buildAtResFrame's output picks
     * the path: AT_RES type 3 gets a MAC-protected Challenge frame, and anything else is treated
     * as an AUTS sync-failure frame.
     */
    private static String buildFinalEapFrame(String sIsimResult, String rand, String autn, String imsi, byte identifier) {
        String finalFrame = null;
        if (null == sIsimResult) {
            SubsLog.d("buildFinalEapFrame: cannot build final frame");
            return null;
        }

        /* build AT_RES packet first */
        String atResFrame = buildAtResFrame(sIsimResult);
        if (null == StrUtils.hexStringToBytes(atResFrame)) {
            SubsLog.e("atResFrame is NULL");
        } else if (StrUtils.hexStringToBytes(atResFrame)[0] == AT_RES) {
            /* build K_autn for AT_MAC */
            String kAutN = buildK_AutnForAtMac(sIsimResult, rand, autn, imsi);
            SubsLog.s("buildFinalEapFrame: K_AUT " + kAutN);

            if (null == kAutN) {
                SubsLog.e("buildFinalEapFrame: K_AUT is null. Can not calculate final EAP frame");
                return null;
            }

            String resultWithZeroedMac = null;
            String atMac = "";

            /* build EAP frame header */
            String eapFrameHeader = getResFrameHeader(StrUtils.hexStringToBytes(atResFrame), identifier);

            /* build AT_MAC packet for calculate MAC based value */
            resultWithZeroedMac = eapFrameHeader + atResFrame + AT_MAC_HEADER + AT_MAC_WITH_ZEROED_VALUE;
            SubsLog.s("buildFinalEapFrame: resultWithZeroedMac " + resultWithZeroedMac);

            // The HMAC is taken over the frame with its MAC field zeroed, keyed by the K_aut hex
            // turned into bytes; if the key or algorithm fails, null is returned rather than a
            // frame without a MAC.
            try {
                atMac = HmacSha1Signature.calculateRFC2104HMAC(StrUtils.hexStringToBytes(resultWithZeroedMac), StrUtils.hexStringToBytes(kAutN));
                SubsLog.s("buildFinalEapFrame calling for ISIM/USIM: AT_MAC " + atMac);
            } catch (InvalidKeyException | SignatureException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                SubsLog.e("buildFinalEapFrame: AT_MAC calculation failed. Can not calculate final EAP frame");
                return null;
            }

            finalFrame = eapFrameHeader + atResFrame + AT_MAC_HEADER + atMac;

            SubsLog.s("buildFinalEapFrame calling for ISIM/USIM: EAP finalFrame " + finalFrame);
        } else {
            //we have atAutS packet
            String eapFrameHeader = getAutSFrameHeader(StrUtils.hexStringToBytes(atResFrame), identifier);
            SubsLog.s("buildFinalEapFrame calling for ISIM/USIM: EAP finalFrame " + eapFrameHeader + atResFrame);
            finalFrame = eapFrameHeader + atResFrame;
        }

        return finalFrame;
    }

    private static String generateAtResHeader(int resLen) {
        byte[] atRes = new byte[]{AT_RES, 0, 0, 0};

        // Byte 1 is the attribute length in 4-byte units and byte 3 is the RES length in bits; an
        // 8-byte RES gives (4 + 8) / 4 = 3 and 8 * 8 = 64.
        atRes[AT_RES_LENGTH_INDEX] = (byte) ((atRes.length + resLen) / 4);
        atRes[AT_RES_RESLENGTH_INDEX] = (byte) (resLen * 8);

        return StrUtils.bytesToHexString(atRes);
    }

    private static String buildAtResFrame(String sIsimResult) {
        String atResFrameHeader = null;
        /* build AT_RES packet with RES */
        String atResFrame = null;

        // buildAkaResponse returns an object only when it parsed RES or AUTS, so when RES is null
        // the AUTS branch has AUTS bytes to encode.
        EapAkaResponse akaResp = buildAkaResponse(sIsimResult);

        if (null == akaResp) {
            SubsLog.e("buildAtResFrame: failed ISimAuthentication");
            atResFrame = null;
        } else {
            byte[] res = akaResp.getRes();
            if (null != res) {
                String AT_RES = StrUtils.bytesToHexString(res);

                atResFrameHeader = generateAtResHeader(res.length);
                atResFrame = atResFrameHeader + AT_RES;

                SubsLog.s("buildAtResFrame: AT_RES  Frame" + atResFrame);

            } else {
                //AUTS packet
                String auts = StrUtils.bytesToHexString(akaResp.getAuts());
                atResFrame = AT_AUTS_HEADER + auts;
            }
        }

        return atResFrame;
    }

    /**
     * Parses the card result bytes: a first byte of 0xdb is read as length-prefixed RES, CK and IK
     * in that order, 0xdc as a length-prefixed AUTS, and any other first byte yields null.
     */
    private static EapAkaResponse buildAkaResponse(String strResult) {
        EapAkaResponse reAka = null;
        byte[] res = null;
        int reslen = 0;
        int cklen = 0;
        int iklen = 0;
        int autslen = 0;
        byte result[] = null;
        byte Ck[] = null;
        byte Ik[] = null;
        byte auts[] = null;

        result = StrUtils.hexStringToBytes(strResult);
        if (null == result) {
            return null;
        }

        try {
            if (result[0] == (byte) 0xdb) {
                SubsLog.d("calculateAkaResponse: in");
                reslen = result[1];
                if (reslen > 0) {
                    res = new byte[reslen];
                    System.arraycopy(result, 2, res, 0, reslen);
                }
                // Each length byte sits right after the previous field; with an 8-byte RES and a
                // 16-byte CK, the CK length is at index 10, CK at 11 to 26, the IK length at 27
                // and IK from 28.
                cklen = result[reslen + 2];
                if (cklen > 0) {
                    Ck = new byte[cklen];
                    System.arraycopy(result, reslen + 3, Ck, 0, cklen);
                }
                iklen = result[reslen + 3 + cklen];
                if (iklen > 0) {
                    Ik = new byte[iklen];
                    System.arraycopy(result, reslen + 4 + cklen, Ik, 0, iklen);
                }
            } else if (result[0] == (byte) 0xdc) {
                autslen = result[1];
                if (autslen > 0) {
                    auts = new byte[autslen];
                    System.arraycopy(result, 2, auts, 0, autslen);
                }
            }
        } catch (Exception e) {
            // A result shorter than its length bytes claim throws inside the try; fields parsed
            // before that point are kept and still decide whether a response object is made.
            e.printStackTrace();
            SubsLog.d("error2:" + e);
        }

        if (res != null || auts != null) {
            reAka = new EapAkaResponse(Ck, Ik, auts, res);
        }
        return reAka;
    }

    /**
     * Derives K_aut: SHA1 over the identity, IK and CK seeds the Fips186_2 PRF, whose 160-byte
     * output is cut to hex digits 32 to 63, i.e. bytes 16 to 31, giving a 16-byte key returned as
     * hex. Returns null when buildMasterKey finds no IK or CK, as with an AUTS result.
     */
    private static String buildK_AutnForAtMac(String sIsimResult, String rand, String autn, String imsi) {
        byte masterKey[] = null;
        masterKey = buildMasterKey(imsi, rand.getBytes(), autn.getBytes(), sIsimResult);

        if (masterKey == null) {
            SubsLog.d("buildK_AutnForAtMac: key null, vail");
            return null;
        }

        String resutl_sha1 = null;
        byte[] sha1 = new byte[20];
        SHA1 sha1_hash = new SHA1();

        sha1_hash.update(masterKey);
        sha1_hash.digest(sha1);

        SubsLog.s("Master Key:" + StrUtils.bytesToHexString(sha1));

        byte[] out = new byte[160];
        Fips186_2.fips186_2_prf2(sha1, out);

        SubsLog.s("PRF OUTPUT with master key:" + StrUtils.bytesToHexString(out));

        resutl_sha1 = StrUtils.bytesToHexString(out);
        resutl_sha1 = resutl_sha1.substring(32, 64);

        return resutl_sha1;
    }

    /**
     * Parses the card result again and concatenates the identity bytes from String.getBytes with
     * IK and then CK, in that order; changing the order or the charset changes K_aut and therefore
     * the MAC. Returns null unless both IK and CK were parsed.
     */
    private static byte[] buildMasterKey(String strIdentity, byte[] rand, byte[] autn, String result) {
        byte masterKey[] = null;
        EapAkaResponse reAka = null;
        byte[] identity = null;
        byte[] ik = null;
        byte[] ck = null;

        reAka = buildAkaResponse(result);
        if (null == reAka) {
            return null;
        } else {
            identity = strIdentity.getBytes();
            ik = reAka.getIk();
            ck = reAka.getCk();
        }
        if (ik == null || ck == null) {
            return null;
        }

        SubsLog.s("IK :" + StrUtils.bytesToHexString(ik));
        SubsLog.s("CK :" + StrUtils.bytesToHexString(ck));

        ByteArrayWriter byteArrayWriter2 = new ByteArrayWriter(identity.length + ik.length +
                ck.length);
        byteArrayWriter2.write(identity);
        byteArrayWriter2.write(ik);
        byteArrayWriter2.write(ck);
        masterKey = byteArrayWriter2.getResult();

        return masterKey;
    }
}
