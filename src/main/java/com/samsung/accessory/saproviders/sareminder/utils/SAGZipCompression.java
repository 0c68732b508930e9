package com.samsung.accessory.saproviders.sareminder.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip of the reminder data exchanged with the reminder app: UTF-8 text in, compressed bytes out,
 * and back.
 */
public class SAGZipCompression {

    private SAGZipCompression() {
    }

    public static byte[] compress(String data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    public static String decompress(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Whether the bytes start with the GZip magic number. */
    public static boolean isCompressed(byte[] data) {
        return data != null && data.length >= 2
                && (data[0] & 0xff) == (GZIPInputStream.GZIP_MAGIC & 0xff)
                && (data[1] & 0xff) == ((GZIPInputStream.GZIP_MAGIC >> 8) & 0xff);
    }
}
