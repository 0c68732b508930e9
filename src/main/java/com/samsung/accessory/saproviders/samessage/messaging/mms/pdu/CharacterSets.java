package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.io.UnsupportedEncodingException;

/**
 * The character sets of MMS (their IANA MIBenum numbers) and their MIME names.
 */
public class CharacterSets {
    public static final int ANY_CHARSET = 0x00;
    public static final int US_ASCII = 0x03;
    public static final int ISO_8859_1 = 0x04;
    public static final int ISO_8859_2 = 0x05;
    public static final int ISO_8859_3 = 0x06;
    public static final int ISO_8859_4 = 0x07;
    public static final int ISO_8859_5 = 0x08;
    public static final int ISO_8859_6 = 0x09;
    public static final int ISO_8859_7 = 0x0A;
    public static final int ISO_8859_8 = 0x0B;
    public static final int ISO_8859_9 = 0x0C;
    public static final int SHIFT_JIS = 0x11;
    public static final int EUC_KR = 0x26;
    public static final int UTF_8 = 0x6A;
    public static final int GBK = 0x71;
    public static final int GB2312 = 0x07E9;
    public static final int BIG5 = 0x07EA;
    public static final int UCS2 = 0x03E8;
    public static final int UTF_16 = 0x03F7;

    /** The charset MMS text gets when none is given. */
    public static final String DEFAULT_CHARSET_NAME = "utf-8";

    private static final int[] MIBENUMS = {ANY_CHARSET, US_ASCII, ISO_8859_1, ISO_8859_2, ISO_8859_3,
            ISO_8859_4, ISO_8859_5, ISO_8859_6, ISO_8859_7, ISO_8859_8, ISO_8859_9, SHIFT_JIS, EUC_KR,
            UTF_8, GBK, GB2312, BIG5, UCS2, UTF_16};
    private static final String[] NAMES = {"*", "us-ascii", "iso-8859-1", "iso-8859-2", "iso-8859-3",
            "iso-8859-4", "iso-8859-5", "iso-8859-6", "iso-8859-7", "iso-8859-8", "iso-8859-9", "shift_JIS",
            "euc-kr", "utf-8", "gbk", "gb2312", "big5", "iso-10646-ucs-2", "utf-16"};

    private CharacterSets() {
    }

    /** The MIME name of the MIBenum; an unknown one is an UnsupportedEncodingException. */
    public static String getMimeName(int mibEnumValue) throws UnsupportedEncodingException {
        for (int i = 0; i < MIBENUMS.length; i++) {
            if (MIBENUMS[i] == mibEnumValue) {
                return NAMES[i];
            }
        }
        throw new UnsupportedEncodingException("unknown charset " + mibEnumValue);
    }

    /** The MIBenum of the MIME name (case ignored); an unknown one is an UnsupportedEncodingException. */
    public static int getMibEnumValue(String mimeName) throws UnsupportedEncodingException {
        if (mimeName != null) {
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equalsIgnoreCase(mimeName)) {
                    return MIBENUMS[i];
                }
            }
        }
        throw new UnsupportedEncodingException("unknown charset " + mimeName);
    }
}
