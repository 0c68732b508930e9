package com.samsung.accessory.saproviders.sareminder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SAGZipCompressionTest {

    @Test
    public void compressedDataIsRecognisedAndRestored() throws Exception {
        String json = "{\"title\":\"Mäßig \u2713\"}";
        byte[] packed = SAGZipCompression.compress(json);

        assertTrue(SAGZipCompression.isCompressed(packed));
        assertFalse(SAGZipCompression.isCompressed(json.getBytes(StandardCharsets.UTF_8)));
        assertEquals(json, SAGZipCompression.decompress(packed));
    }
}
