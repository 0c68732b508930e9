/*
 * Turns images from several sources into bitmaps and then into compressed PNG or JPEG bytes or
 * Base64 strings. The sources are notification objects, Icons, other packages' resources, app
 * icons and cached URI images. Drawables are rasterized by convertDrawableToBitmap and bitmaps are
 * encoded by convertBitmapToByte, which hands bitmaps with more than 1 MiB of pixel data to
 * getB3ScaledPNGImage and convertResizeBitmapToByte. Icons for another user are badged by finding
 * that user's handle among the UserManager profiles. createImageBytes packs several cached images
 * into one length-prefixed packet. convertAlbumArtBitmap and convertBitmapToJpeg recycle the
 * bitmap they are given, so callers must not use it afterwards.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Base64;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Returns a Bitmap argument as it is. On API 23+ an Icon is loaded as a drawable and
     * rasterized. Any other type, or an Icon on an older API, yields null.
     */
    public static Bitmap getBitmap(Context context, Object objAlbumArt) {
        Bitmap bitmap = null;

        if (objAlbumArt == null) {
            return bitmap;
        }

        if (objAlbumArt instanceof Bitmap) {
            bitmap = (Bitmap) objAlbumArt;
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                Icon bmpinIcon;
                if (objAlbumArt instanceof Icon) {
                    bmpinIcon = (Icon)objAlbumArt;
                    bitmap = convertDrawableToBitmap(bmpinIcon.loadDrawable(context.getApplicationContext()));
                }
            }
        }
        return bitmap;
    }

    /**
     * Rasterizes at the drawable's intrinsic size in ARGB_8888. A null drawable, or a size that
     * createBitmap rejects (for example the -1 some drawables report), throws inside the try, so
     * the method returns null after logging.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            if (null != bitmap && !bitmap.isRecycled()) {
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            NSLog.e(TAG, "convertDrawableToBitmap", e.getMessage());
        }
        return bitmap;
    }

    /**
     * Always returns an array, which is empty when the bitmap is null or recycled. The 1 MiB test
     * is on uncompressed pixel memory: a 600x600 ARGB_8888 bitmap is 1,440,000 bytes and takes the
     * scaled path, while a 500x500 one is 1,000,000 bytes and is encoded at full size.
     */
    public static byte[] convertBitmapToByte(Bitmap resizedBitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (null != resizedBitmap && !resizedBitmap.isRecycled()) {
            if (resizedBitmap.getByteCount() > 1 * 1024 * 1024) {
                NSLog.d(TAG, "convertBitmapToByte", "bitmap size over, need to resize");
                return getB3ScaledPNGImage(resizedBitmap);
            } else {
                if (!resizedBitmap.isRecycled()) {
                    // createScaledBitmap with unchanged dimensions may return the source itself,
                    // which is why the identity check below guards the recycle and keeps the
                    // caller's bitmap alive.
                    Bitmap tempBitmap = Bitmap.createScaledBitmap(resizedBitmap, resizedBitmap.getWidth(), resizedBitmap.getHeight(), false);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    if (!tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                        NSLog.w(TAG, "convertBitmapToByte", "compress is false");
                    }
                    if (tempBitmap != resizedBitmap) {
                        tempBitmap.recycle();
                    }
                }
            }
        } else {
            NSLog.e(TAG, "convertBitmapToByte", "bitmap is null");
        }

        return bos.toByteArray();
    }

    /**
     * Returns null for a null or recycled bitmap. Otherwise it returns the PNG bytes of a copy
     * scaled to exactly newWidth by newHeight, with no aspect correction. Non-positive sizes make
     * createScaledBitmap throw, and nothing here catches it.
     */
    public static byte[] convertResizeBitmapToByte(Bitmap resizedBitmap, int newWidth, int newHeight) {
        if (null != resizedBitmap && !resizedBitmap.isRecycled()) {
            NSLog.d(TAG, "convertResizeBitmapToByte", "height: " + newHeight + ", width: " + newWidth);

            Bitmap modifiedBitmap = Bitmap.createScaledBitmap(resizedBitmap, newWidth, newHeight, false);

            ByteArrayOutputStream scaledBos = new ByteArrayOutputStream();
            if (!modifiedBitmap.isRecycled() && !modifiedBitmap.compress(Bitmap.CompressFormat.PNG, 50, scaledBos)) {
                NSLog.w(TAG, "convertResizeBitmapToByte", "compress is false");
            }
            if (modifiedBitmap != resizedBitmap) {
                modifiedBitmap.recycle();
            }

            return scaledBos.toByteArray();
        } else {
            NSLog.e(TAG, "convertResizeBitmapToByte", "bitmap is null");
        }

        return null;
    }

    /**
     * Produces a fixed 78x78 thumbnail whatever the source's aspect ratio. It is Base64-encoded
     * with NO_WRAP, so the string has no line breaks.
     */
    public static String convertResizeBitmapToString(Bitmap resizedBitmap) {
        if (resizedBitmap == null || resizedBitmap.isRecycled()) {
            NSLog.e(TAG, "convertResizeBitmapToString", "bitmap is null");
            return null;
        }

        Bitmap bitmap = Bitmap.createScaledBitmap(resizedBitmap, 78, 78, false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!bitmap.isRecycled() && !bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos)) {
            NSLog.w(TAG, "convertResizeBitmapToString", "compress is false");
        }
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }

        String strBitmap = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strBitmap;
    }

    /**
     * Only width is capped, at 360. Because maxHeight equals maxWidth, the height works out to 360
     * divided by the aspect ratio, so proportions are kept. For example, 1000x500 has a ratio of
     * 2.0 and becomes 360x180, and 400x2000 has a ratio of 0.2 and becomes 360x1800. Bitmaps 360
     * wide or narrower keep their size however tall they are.
     */
    public static byte[] getB3ScaledPNGImage(Bitmap srcBitmap) {
        if (null == srcBitmap || srcBitmap.isRecycled()) {
            return null;
        }

        int newWidth = srcBitmap.getWidth();
        int newHeight = srcBitmap.getHeight();

        int maxWidth = 360;
        int maxHeight = 360;
        double aspectRatio = (double) srcBitmap.getWidth() / (double) srcBitmap.getHeight();
        if (newWidth > maxWidth) {
            newWidth = maxWidth;
            newHeight = (int)((double)maxHeight / aspectRatio);
        }

        NSLog.d(TAG, "getB3ScaledPNGImage", "newWidth: " + newWidth + ", newHeight: " + newHeight);

        return convertResizeBitmapToByte(srcBitmap, newWidth, newHeight);
    }

    /**
     * Decodes a resource from another package's context. For userId > 0 on API 21+, it wraps the
     * resource in a drawable, badges it for that user and re-rasterizes it. If the badged drawable
     * is null, the plain decoded bitmap is kept. Any exception, such as a missing package, is
     * logged and yields null.
     */
    public static byte[] getPackageResourceWithBadge(Context context, String packageName, int userId, int resId) {
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(packageContext.getResources(), resId);

            // Add user badge if needed.
            if (userId > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = new BitmapDrawable(packageContext.getResources(), bitmap);
                drawable = getDrawableWithBadge(context, userId, drawable);
                if (null != drawable) {
                    bitmap = convertDrawableToBitmap(drawable);
                }
            }

            byte[] result = convertBitmapToByte(bitmap);
            return result;
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageResourceWithBadge", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks for the profile of the current user whose identifier equals userId and applies the
     * system user badge to the drawable. If the profile list is null or has no match, the drawable
     * comes back unchanged.
     */
    static Drawable getDrawableWithBadge(Context context, int userId, Drawable drawable) {
        NSLog.i(TAG, "getDrawableWithBadge", "userId: " + userId);

        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        List<UserHandle> profiles = userManager.getUserProfiles();
        if (profiles == null) {
            return drawable;
        }

        UserHandle user = null;
        for (UserHandle handle : profiles) {
            if (UserHandleFactory.get().getIdentifier(handle) == userId) {
                user = handle;
                break;
            }
        }

        if (user != null) {
            PackageManager packageManager = context.getPackageManager();
            drawable = packageManager.getUserBadgedIcon(drawable, user);
        }

        return drawable;
    }

    /**
     * When BitmapFactory cannot decode the resource (for example an XML drawable), it falls back
     * to getDrawable and draws into a canvas. Each dimension is clamped to at least 1, so
     * drawables that report no intrinsic size still give a 1x1 bitmap instead of making
     * createBitmap throw. On any exception it returns null.
     */
    public static byte[] getPackageResource(Context context, String packageName, int resId) {
        byte[] bytes = null;

        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(packageContext.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable =
                        packageContext.getResources().getDrawable(resId);
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                        drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            bytes = convertBitmapToByte(bitmap);
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageResource", e.getMessage());
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * album must be non-null, because it is scaled before any check. It is scaled to 320x320 with
     * filtering, compressed as JPEG at quality 50 and Base64-encoded. Both album and the scaled
     * copy are recycled before returning, so the caller's bitmap is unusable afterwards.
     */
    public static String convertAlbumArtBitmap(Bitmap album) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        String strAlbumArtBitmap = null;

        Bitmap bitmap;
        bitmap = Bitmap.createScaledBitmap(album, 320, 320, true);

        if (null != bitmap) {
            NSLog.d(TAG, "convertAlbumArtBitmap", "strAlbumArtBitmap size: " + bitmap.getByteCount());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);
        }

        byte[] byteAlbumArt = bao.toByteArray();

        if (null != byteAlbumArt) {
            NSLog.d(TAG, "convertAlbumArtBitmap", "compressed stream size: " + bao.size());
            try {
                strAlbumArtBitmap = Base64.encodeToString(bao.toByteArray(), Base64.NO_WRAP);
                NSLog.d(TAG, "convertAlbumArtBitmap", "Image length: " + strAlbumArtBitmap.length());
            } catch (NullPointerException e) {
                NSLog.e(TAG, "convertAlbumArtBitmap", "Image is null");
                e.printStackTrace();
            }
        }

        try {
            bao.close();
        } catch (IOException e) {
            NSLog.w(TAG, "convertAlbumArtBitmap", e.getMessage());
        }

        if (album != null) {
            album.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }

        return strAlbumArtBitmap;
    }

    /**
     * Packet layout: byte 0 holds the image count, then each image is a 2-byte URI length, the URI
     * bytes and the image bytes. URIs with no cached image, URIs longer than 65535 bytes and
     * lookups that throw are skipped and not counted. Because the count is a single byte, it can
     * only represent up to 255 images.
     */
    public static byte[] createImageBytes(List<Uri> uriList) {
        if (uriList == null || uriList.isEmpty()) {
            NSLog.e(TAG, "createImageBytes() uriList is null or empty!");
            return null;
        }

        List<byte[]> uriAndImage = new LinkedList<>();
        int packetLength = 1;
        int count = 0;
        for (Uri uri : uriList) {
            NSLog.d(TAG, "[retrieve imageuris]Image Uri : " + uri.toString());
            try {
                byte[] imageByte = NotificationData.getInstance().getDBProvider().getCachedImageByUri(uri);
                if (imageByte == null) {
                    NSLog.w(TAG, "Query image result is null.");
                    continue;
                }

                byte[] uriBytes = ConvertUtil.stringToByte(uri.toString());

                //Image packet - [packet count/1byte]
                // then per image: [uri size/2byte] [uri/n bytes] [image/n bytes]
                //the uri size must fit in 2 bytes
                if (uriBytes.length > 65535) {
                    NSLog.e(TAG, "encoded uri length is too long" + uriBytes.length);
                    continue;
                }

                // packetLength grows in step with the three entries added below, so the copy loop
                // fills the array exactly. For example, URIs of 30 and 40 bytes with images of
                // 1000 and 2000 bytes give 1 + (2+30+1000) + (2+40+2000) = 3075.
                packetLength += 2;
                packetLength += uriBytes.length;
                packetLength += imageByte.length;

                uriAndImage.add(ConvertUtil.shortToByte((short) uriBytes.length));
                uriAndImage.add(uriBytes);
                uriAndImage.add(imageByte);
                count++;

            } catch (Exception e) {
                NSLog.e(TAG, "Query image failed for " + uri, e);
            }
        }

        // If every URI was skipped, the result is a one-byte packet holding count 0, not null.
        byte[] packet = new byte[packetLength];
        packet[0] = (byte) count;
        int currentPosition = 1;
        for (int i = 0; i < uriAndImage.size(); i++) {
            byte[] appInfo = uriAndImage.get(i);
            System.arraycopy(appInfo, 0, packet, currentPosition, appInfo.length);
            currentPosition += appInfo.length;
        }

        NSLog.d(TAG, "Image packet length" + packetLength);
        return packet;
    }

    /**
     * A null drawable leads to convertBitmapToByte(null) and thus an empty array. null is returned
     * only when something throws, for example when icon is null.
     */
    public static byte[] getPackageResourceWithIcon(Context context, Icon icon) {
        try {
            Bitmap bitmap = null;
            Drawable drawable = icon.loadDrawable(context);
            if (drawable != null) {
                bitmap = convertDrawableToBitmap(drawable);
            } else {
                NSLog.e(TAG, "getPackageResourceWithIcon() - drawable==null");
            }
            return convertBitmapToByte(bitmap);
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageResourceWithIcon", e);
        }
        return null;
    }

    /**
     * For a non-zero userId on API 21+, it resolves the package's launcher activity for that user
     * through PackageManagerFactory and badges its icon. Otherwise it takes the application icon
     * as seen by this context. A missing package is logged at debug level, and both that case and
     * the case of no launcher activity return null.
     */
    public static byte[] getAppIconByPackageName(Context context, String packageName, int userId) {
        NSLog.d(TAG, "getDrawableByPackageName(packageName: " + packageName + ", userId: " + userId + ")");

        byte[] data = null;
        try {
            if (context != null) {
                Drawable draw = null;

                if (userId != 0 && Build.VERSION.SDK_INT >= 21) {
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(packageName);
                    final List<ResolveInfo> appList = PackageManagerFactory.get().queryIntentActivitiesAsUser(
                            context.getPackageManager(), intent, 0, userId);
                    if (appList != null && appList.size() > 0) {
                        ResolveInfo appinfo = appList.get(0);
                        draw = appinfo.loadIcon(context.getPackageManager());
                        draw = getBitmapWithUserBadge(context, userId, draw);
                    }
                } else {
                    draw = context.getPackageManager().getApplicationIcon(packageName);
                }
                if (draw != null) {
                    // convertDrawableToBitmap can return null for an icon with no usable size,
                    // which makes the result an empty array.
                    data = convertBitmapToByte(convertDrawableToBitmap(draw));
                }
            } else {
                NSLog.e(TAG, "getDrawableByPackageName() - context == null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.d(TAG, "NameNotFoundException : " + packageName);
        } catch (Exception e) {
            NSLog.e(TAG, "error in getDrawableByPackageName()", e);
        }
        return data;
    }

    /**
     * Same profile lookup and badging as getDrawableWithBadge. It returns the drawable unchanged
     * when there are no profiles or no profile matches userId.
     */
    private static Drawable getBitmapWithUserBadge(Context context, int userId, Drawable draw) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        List<UserHandle> profiles = userManager.getUserProfiles();
        if (profiles == null) {
            return draw;
        }

        UserHandle user = null;
        for (UserHandle handle : profiles) {
            if (UserHandleFactory.get().getIdentifier(handle) == userId) {
                user = handle;
                break;
            }
        }

        if (user != null) {
            PackageManager packageManager = context.getPackageManager();
            draw = packageManager.getUserBadgedIcon(draw, user);
        }
        return draw;
    }


    /**
     * Scales to exactly width by height and compresses as JPEG at quality 50. Returns null when
     * bitmap is null. Both the input and the scaled bitmap are recycled, so callers must not reuse
     * the input.
     */
    static byte[] convertBitmapToJpeg(Bitmap bitmap, int width, int height) {
        byte[] byteArrayResult = null;
        Bitmap scBitmap;

        if (bitmap == null) {
            NSLog.d("convertBitmapPngToJpeg(Bitmap bitmap)", "bitmap is null");
        } else {
            scBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            if (scBitmap == null) {
                NSLog.d("convertBitmapPngToJpeg(Bitmap bitmap)", "scBitmap is null");
            } else {
                // getConfig is null when the bitmap's pixel format is not one of the public Config
                // values, so the bitmap is first copied into ARGB_8888.
                if (scBitmap.getConfig() == null) {
                    scBitmap = scBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                if (!scBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayStream)) {
                    NSLog.e(TAG, "scBitmap.compress() == false");
                }

                bitmap.recycle();
                scBitmap.recycle();
                byteArrayResult = byteArrayStream.toByteArray();
            }

        }
        return byteArrayResult;
    }


    /**
     * obm must be non-null. Like the PNG variant, it caps only the width at 360 and derives the
     * height from the aspect ratio: 720x1280 has a ratio of 0.5625 and becomes 360x640. The input
     * ends up recycled by convertBitmapToJpeg.
     */
    public static byte[] getB3ScaledJpegImage(Bitmap obm) {
        int newWidth = obm.getWidth();
        int newHeight = obm.getHeight();
        double aspectRatio = (double) obm.getWidth() / obm.getHeight();
        if (newWidth > 360) {
            newWidth = 360;
            newHeight = (int) (newWidth / aspectRatio);
        }
        NSLog.d(TAG, "aspectRatio = " +
                Double.toString(aspectRatio));
        NSLog.d(TAG, "newWidth = " + newWidth + " newHeight = " + newHeight);

        return convertBitmapToJpeg(obm, newWidth, newHeight);

    }
}
