package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image of an MMS part, read through its content URI: its size, its bytes, or a JPEG of it
 * scaled to fit a box and recompressed to fit a number of bytes, for the watch.
 */
public class SAUriImage {
    private static final int MIN_QUALITY = 20;
    private static final int QUALITY_STEP = 10;

    private final Context mContext;
    private final Uri mUri;

    public SAUriImage(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /** The image's size in bytes. */
    public int initMediaSize(Uri uri) throws IOException {
        return readAll(mContext, uri).length;
    }

    public byte[] getOriginalImageData(Context context, Uri uri) throws IOException {
        return readAll(context, uri);
    }

    /**
     * The image scaled down (by powers of two, then exactly) to fit width x height, as a JPEG
     * whose quality drops until it fits maxBytes or reaches the lowest quality; null when the
     * data is no image.
     */
    public byte[] getResizedImageData(int width, int height, int maxBytes, Uri uri, Context context)
            throws IOException {
        byte[] original = readAll(context, uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(original, 0, original.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                || bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        byte[] data;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= QUALITY_STEP;
        } while (data.length > maxBytes && quality >= MIN_QUALITY);
        return data;
    }

    private static byte[] readAll(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
