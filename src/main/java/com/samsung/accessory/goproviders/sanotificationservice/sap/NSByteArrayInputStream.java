package com.samsung.accessory.goproviders.sanotificationservice.sap;

import java.io.ByteArrayInputStream;

/**
 * One received chunk of BufferStream that also tells how many bytes it holds.
 */
public class NSByteArrayInputStream extends ByteArrayInputStream {

    public NSByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    /**
     * The length of the whole chunk, read or not.
     */
    public int length() {
        return count;
    }
}
