package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A text of an MMS header (an address, a subject) as bytes in a character set.
 */
public class EncodedStringValue {
    private final int mCharacterSet;
    private final byte[] mData;

    public EncodedStringValue(int charset, byte[] data) {
        if (data == null) {
            throw new NullPointerException("EncodedStringValue: text-string is null");
        }
        mCharacterSet = charset;
        mData = data.clone();
    }

    public EncodedStringValue(int charset, String data) {
        this(charset, encode(charset, data));
    }

    public EncodedStringValue(String data) {
        this(CharacterSets.UTF_8, data);
    }

    private static byte[] encode(int charset, String data) {
        try {
            return data.getBytes(CharacterSets.getMimeName(charset == CharacterSets.ANY_CHARSET
                    ? CharacterSets.UTF_8 : charset));
        } catch (UnsupportedEncodingException e) {
            return data.getBytes(StandardCharsets.UTF_8);
        }
    }

    public int getCharacterSet() {
        return mCharacterSet;
    }

    public byte[] getTextString() {
        return mData.clone();
    }

    /** The text: any charset is read as UTF-8, an unknown one as ISO-8859-1. */
    public String getString() {
        if (mCharacterSet == CharacterSets.ANY_CHARSET) {
            return new String(mData, StandardCharsets.UTF_8);
        }
        try {
            return new String(mData, CharacterSets.getMimeName(mCharacterSet));
        } catch (UnsupportedEncodingException e) {
            return new String(mData, StandardCharsets.ISO_8859_1);
        }
    }

    /** The texts joined by ";"; null or empty gives "". */
    public static String concat(EncodedStringValue[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(';');
                }
                sb.append(values[i].getString());
            }
        }
        return sb.toString();
    }
}
