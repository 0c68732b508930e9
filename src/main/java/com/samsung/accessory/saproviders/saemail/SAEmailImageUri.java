package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image attachment sent to the gear: its bytes, its size, and a copy scaled down to fit the
 * gear and turned upright.
 */
public class SAEmailImageUri {
    private final Uri mUri;
    public int mWidth;
    public int mHeight;

    /**
     * Reads the image's size without decoding it.
     */
    public SAEmailImageUri(Context context, Uri uri) throws IOException {
        mUri = uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        mWidth = options.outWidth;
        mHeight = options.outHeight;
    }

    public byte[] getOriginalImageData(Context context) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(mUri)) {
            if (in == null) {
                throw new IOException("cannot open " + mUri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /**
     * The rotation the image file's EXIF data asks for, in degrees (0 when none).
     */
    public int getDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A JPEG whose longer side is at most maxSize pixels, turned by degree.
     */
    public byte[] getResizedImageData(int maxSize, Context context, int degree) throws IOException {
        byte[] original = getOriginalImageData(context);
        Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
        if (bitmap == null) {
            throw new IOException("cannot decode " + mUri);
        }
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
