package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

import java.util.Arrays;

/**
 * Appends byte arrays into one array of a known size.
 */
public class ByteArrayWriter {
    private final byte[] mBuffer;
    private int mLength = 0;

    public ByteArrayWriter(int size) {
        mBuffer = new byte[size];
    }

    public void write(byte[] data) {
        System.arraycopy(data, 0, mBuffer, mLength, data.length);
        mLength += data.length;
    }

    /** The bytes written so far. */
    public byte[] getResult() {
        return mLength == mBuffer.length ? mBuffer : Arrays.copyOf(mBuffer, mLength);
    }
}
