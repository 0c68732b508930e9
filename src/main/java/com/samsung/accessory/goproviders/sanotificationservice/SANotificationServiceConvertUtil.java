/*
 * Static helpers that turn notification data into bytes, text or JSON and back. Bitmaps become PNG
 * bytes or Base64 text. Bundles become JSON or marshalled Parcel bytes. Numbers and UTF-8 strings
 * convert to and from big-endian byte arrays, and window ids are built as keys. The class holds no
 * state. convertBitmapToByte hands oversized bitmaps to getB3ScaledPNGImage, which caps the width
 * and passes to the three-argument convertResizeBitmapToByte; jwrap calls itself for array
 * elements on older platforms.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class SANotificationServiceConvertUtil {

    private static final String TAG = "SANotificationServiceConvertUtil";

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable with no
     * intrinsic size reports -1, and createBitmap rejects non-positive dimensions with an
     * IllegalArgumentException.
     */
    public static Bitmap convertDrawableToBitmap(final Drawable drawable) {
        Bitmap bitmapImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapImage);
        // Drawables paint into their bounds, so without this the drawing could land outside the
        // bitmap or be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmapImage;
    }

    /**
     * Each bundle key becomes a JSON member, using JSONObject.wrap on KitKat and later and jwrap
     * before that. A value that wraps to null leaves its key out, because put with null removes
     * the key. A failed put is logged and skipped, so the result may hold fewer keys than the
     * bundle.
     */
    public static String ConvertBundleToJson(final Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } else {
                    json.put(key, jwrap(bundle.get(key)));
                }
            } catch (JSONException e) {
                SANotificationServiceLogger.d(TAG, "error writing object" + e.toString());
            }
        }
        return json.toString();
    }

    /**
     * Makes a value JSON-ready. JSON types, boxed primitives, Strings, Uri and UUID come back
     * unchanged. Collections become a JSONArray and Maps a JSONObject. Arrays become a JSONArray,
     * built element by element through this method before KitKat, so int[]{1,2} gives [1,2]. Other
     * objects from java. or javax. packages, or from the boot loader, become their toString. Any
     * exception yields null.
     */
    public static Object jwrap(Object o) {
        if (o == null)
            return null;
        try {
            if (o instanceof JSONObject || o instanceof JSONArray
                    || o instanceof Byte || o instanceof Uri || o instanceof Character
                    || o instanceof UUID || o instanceof Short || o instanceof Integer
                    || o instanceof Long || o instanceof Boolean
                    || o instanceof Float || o instanceof Double
                    || o instanceof String) {
                return o;
            }
            if (o instanceof Collection) {
                return new JSONArray((Collection) o);
            } else if (o.getClass().isArray()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return new JSONArray(o);
                } else {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < Array.getLength(o); i++) {
                        array.put(jwrap(Array.get(o, i)));
                    }
                    return array;
                }
            }
            if (o instanceof Map) {
                return new JSONObject((Map) o);
            }
            Package objectPackage = o.getClass().getPackage();
            // getPackage can return null, and the empty name then fails both prefix tests instead
            // of throwing.
            String objectPackageName = objectPackage != null ? objectPackage.getName() : "";
            if (objectPackageName.startsWith("java.")
                    || objectPackageName.startsWith("javax.")
                    || o.getClass().getClassLoader() == null) {
                return o.toString();
            }
            return o;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Pixel data over 1048576 bytes is downscaled first. For example, 600x500 ARGB_8888 is
     * 1,200,000 bytes and becomes 360x300. Smaller bitmaps are written as lossless PNG at their
     * own size. A null bitmap gives an empty array, not null.
     */
    public static byte[] convertBitmapToByte(@NonNull Bitmap bitmap) {
        Bitmap scBitmap;

        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();

        if (bitmap != null) {
            if (bitmap.getByteCount() > 1048576) {
                SANotificationServiceLogger.d(TAG, "bitmap size over, resize");
                return getB3ScaledPNGImage(bitmap);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Scaling to the same size may hand back the source bitmap, which is why the identity
            // check below guards recycle so the caller's bitmap stays usable.
            scBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            if (!scBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayStream)) {
                SANotificationServiceLogger.e(TAG, "scBitmap.compress() == false");
            }
            if (scBitmap != bitmap) {
                scBitmap.recycle();
            }
        } else {
            SANotificationServiceLogger.e(TAG, "convertBitmapToByte() bitmap is null.");
        }

        return byteArrayStream.toByteArray();
    }	// convertBitmapToByte(Bitmap bitmap)

    /**
     * Scales to exactly width by height without keeping aspect ratio, then writes PNG. The quality
     * hint of 50 has no effect on PNG, which is lossless. A zero width or height makes
     * createScaledBitmap throw. A null bitmap returns null.
     */
    public static byte[] convertResizeBitmapToByte(Bitmap bitmap, int width, int height) {
        byte[] byteArrayResult = null;
        Bitmap scBitmap;

        if (bitmap == null) {
            SANotificationServiceLogger.d("convertResizeBitmapToByte(Bitmap bitmap) , bitmap is null");
        } else {
            SANotificationServiceLogger.d("convertResizeBitmapToByte(" + height + ", " + width + ")");
            scBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            if (!scBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayStream)) {
                SANotificationServiceLogger.e(TAG, "scBitmap.compress() == false");
            }
            if (scBitmap != bitmap) {
                scBitmap.recycle();
            }
            byteArrayResult = byteArrayStream.toByteArray();
        }
        return byteArrayResult;
    }

    /**
     * Always scales to 100x100, stretching non-square images. Returns null for a null bitmap.
     */
    public static byte[] convertResizeBitmapToByte(Bitmap bitmap) {
        byte[] byteArrayResult = null;
        Bitmap scBitmap;
        if (bitmap == null) {
            SANotificationServiceLogger.d("convertResizeBitmapToByte(Bitmap bitmap) , bitmap is null");
        } else {
            scBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            if (!scBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayStream)) {
                SANotificationServiceLogger.e(TAG, "scBitmap.compress() == false");
            }
            if (scBitmap != bitmap) {
                scBitmap.recycle();
            }
            byteArrayResult = byteArrayStream.toByteArray();
        }
        return byteArrayResult;
    }  // convertResizeBitmapToByte(Bitmap bitmap)

    /**
     * Scales to 78x78, writes PNG and Base64-encodes it with NO_WRAP, so the text holds no line
     * breaks. The compress result is not checked, so a failure gives the encoding of whatever
     * bytes were written. Returns null for a null bitmap.
     */
    public static String convertResizeBitmapToString(Bitmap bitmap) {
        String encodedBitmap = null;
        Bitmap scBitmap;
        if (bitmap == null) {
            SANotificationServiceLogger.d("convertResizeBitmapToString(Bitmap bitmap) , bitmap is null");
        } else {
            scBitmap = Bitmap.createScaledBitmap(bitmap, 78, 78, false);

            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            scBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayStream);
            if (scBitmap != bitmap) {
                scBitmap.recycle();
            }

            byte[] byte_arr = byteArrayStream.toByteArray();
            encodedBitmap = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
            try {
                byteArrayStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodedBitmap;
    }

    /**
     * Big-endian: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] shortToByte(short value) {
        byte[] writeBuffer = new byte[2];

        writeBuffer[0] = (byte) (value >>> 8);
        writeBuffer[1] = (byte) value;

        return writeBuffer;
    }

    /**
     * Big-endian, most significant byte first: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] integerToByte(int value) {
        byte[] writeBuffer = new byte[4];

        writeBuffer[0] = (byte) (value >>> 24);
        writeBuffer[1] = (byte) (value >>> 16);
        writeBuffer[2] = (byte) (value >>> 8);
        writeBuffer[3] = (byte) value;

        return writeBuffer;
    }

    /**
     * Big-endian over eight bytes, the long counterpart of integerToByte.
     */
    public static byte[] longToByte(long value) {
        byte[] writeBuffer = new byte[8];

        writeBuffer[0] = (byte) (value >>> 56);
        writeBuffer[1] = (byte) (value >>> 48);
        writeBuffer[2] = (byte) (value >>> 40);
        writeBuffer[3] = (byte) (value >>> 32);
        writeBuffer[4] = (byte) (value >>> 24);
        writeBuffer[5] = (byte) (value >>> 16);
        writeBuffer[6] = (byte) (value >>> 8);
        writeBuffer[7] = (byte) (value);

        return writeBuffer;
    }

    /**
     * Returns null, not an empty array, for both null and "" input, and also when encoding fails.
     */
    public static byte[] stringToByte(String value) {
        byte[] writeBuffer = null;
        if (value != null) {
            try {
                if (value.length() > 0) {
                    writeBuffer = value.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException ex) {
                SANotificationServiceLogger.d(TAG, "stringToByte UnsupportedEncodingException.");
                ex.printStackTrace();
            } catch (Exception e) {
                SANotificationServiceLogger.d(TAG, "stringToByte exception. " + e.getMessage());
                e.printStackTrace();
            }
        }
        return writeBuffer;
    }

    /**
     * Reads only the first four bytes, big-endian, so {0, 0, 1, 2} gives 258 and extra bytes are
     * ignored. Null input, or fewer than four bytes (an index exception), returns -999.
     */
    public static int byteArrayToInt(byte[] b) {
        int value = 0;
        if (b != null) {
            try {
                for (int i = 0; i < 4; i++) {
                    int shift = (4 - 1 - i) * 8;
                    // The 0xFF mask stops sign extension. Without it a byte of -1 would add
                    // 0xFFFFFFFF instead of 255.
                    value += (b[i] & 0x000000FF) << shift;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -999;
            }
        } else
            return -999;
        return value;
    }

    /**
     * Decodes the first three bytes big-endian, so the result is 0 to 16777215. Null or short
     * input returns -999.
     */
    public static int threeByteArrayToInt(byte[] b) {
        int value = 0;
        if (b != null) {
            try {
                for (int i = 0; i < 3; i++) {
                    int shift = (3 - 1 - i) * 8;
                    value += (b[i] & 0x000000FF) << shift;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -999;
            }
        } else
            return -999;
        return value;
    }

    /**
     * Decodes the first two bytes as unsigned, 0 to 65535. A short of -1 encoded by shortToByte
     * reads back as 65535.
     */
    public static int twoByteArrayToInt(byte[] b) {
        int value = 0;
        if (b != null) {
            try {
                for (int i = 0; i < 2; i++) {
                    int shift = (2 - 1 - i) * 8;
                    value += (b[i] & 0x000000FF) << shift;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -999;
            }
        } else
            return -999;
        return value;
    }

    /**
     * Folds every byte in big-endian order: {1, 0} gives 256. More than eight bytes shift the
     * leading ones out. Null or empty input gives 0.
     */
    public static long byteArrayToLong(byte[] byteArray) {
        long result = 0;
        if (byteArray != null) {
            try {
                for (int i = 0; i < byteArray.length; i++) {
                    result <<= 8;
                    result |= (byteArray[i] & 0xFF);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
        }
        return result;
    }

    /**
     * decodeByteArray returns null for data it cannot decode, so callers get null both for that
     * and for null input.
     */
    public static Bitmap byteArrayToBitmap(byte[] byteArray) {
        Bitmap bitmap = null;
        if (byteArray != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Null input yields "", not null.
     */
    public static String byteArraytoString(byte[] byteArray) {
        String str = "";
        try {
            if (byteArray != null) {
                str = new String(byteArray, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Caps width at 360 and derives height from the aspect ratio. For example, 1000x500 has ratio
     * 2.0 and becomes 360x180. Bitmaps 360 wide or less keep their size but are still re-encoded
     * as PNG.
     */
    public static byte[] getB3ScaledPNGImage(Bitmap obm) {
        int newWidth = obm.getWidth();
        int newHeight = obm.getHeight();
        double aspectRatio = (double) obm.getWidth() / obm.getHeight();
        if (newWidth > 360) {
            newWidth = 360;
            newHeight = (int) (newWidth / aspectRatio);
        }
        SANotificationServiceLogger.d(TAG, "newWidth = " + newWidth + " newHeight = " + newHeight);
        return convertResizeBitmapToByte(obm, newWidth, newHeight);
    }

    /**
     * Writes the bundle into a pooled Parcel and returns its marshalled bytes, which
     * Parcel.unmarshall can read back. A null bundle or any failure returns null.
     */
    public static byte[] ConvertBundleToByteArray(final Bundle bundle) {
        SANotificationServiceLogger.d(TAG, "ConvertBundleToByteArray");

        byte[] returnArrary = null;
        if (bundle == null) {
            returnArrary = null;
        } else {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeBundle(bundle);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                outStream.write(parcel.marshall());
                returnArrary = outStream.toByteArray();
                outStream.close();
            } catch (Exception e) {
                SANotificationServiceLogger.d(TAG, "error writing object" + e.toString());
            } finally {
                // Returns the Parcel to the pool on every path, including after an exception.
                parcel.recycle();
            }
        }
        return returnArrary;
    }

    /*package*/
    static String generateWindowId(String packageName, int id, String tag) {
        // Builds "pkg#id", adding "#tag" only for a real tag. Null, empty or the marker string all
        // count as no tag, so ("pkg", 5, null) gives "pkg#5" and ("pkg", 5, "t") gives "pkg#5#t".
        if ((tag == null) || tag.equals("#%_VALUE_NULL_%#") || tag.isEmpty()) {
            return packageName + "#" + id;
        }
        return packageName + "#" + id + "#" + tag;
    }
}
