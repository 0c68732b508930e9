package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the chosen images from the media store: by their content uris, by the uri a picker
 * returned, or by file path.
 */
public class SAGalleryLocalImageList {
    private static final String TAG = "SAGalleryLocalImageList";
    private static final String[] PROJECTION = {ImageColumns._ID, ImageColumns.DATA, ImageColumns.DISPLAY_NAME,
            ImageColumns.SIZE, ImageColumns.DATE_MODIFIED};

    /**
     * The images of the given uris, in their order; uris that aren't images of the store are left out.
     */
    public static ArrayList<SAGalleryLocalImage> getUritoLocalImageList(Context context, List<?> uris) {
        ArrayList<SAGalleryLocalImage> images = new ArrayList<SAGalleryLocalImage>();
        for (Object uri : uris) {
            SAGalleryLocalImage image = query(context, (uri instanceof Uri) ? (Uri) uri : Uri.parse(String.valueOf(uri)),
                    null, null);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    /**
     * The image a picker returned in the intent's data.
     */
    public static ArrayList<SAGalleryLocalImage> getLocalImageList(Context context, Intent intent) {
        ArrayList<SAGalleryLocalImage> images = new ArrayList<SAGalleryLocalImage>();
        if (intent != null && intent.getData() != null) {
            SAGalleryLocalImage image = query(context, intent.getData(), null, null);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    public static SAGalleryLocalImage getPathtoLocalImageList(Context context, String path) {
        if (path == null) {
            return null;
        }
        return query(context, Media.EXTERNAL_CONTENT_URI, ImageColumns.DATA + " = ?", new String[]{path});
    }

    private static SAGalleryLocalImage query(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                SAGalleryLocalImage image = new SAGalleryLocalImage();
                image.id = cursor.getLong(0);
                image.path = cursor.getString(1);
                image.title = cursor.getString(2);
                image.size = cursor.getLong(3);
                image.modifyDate = cursor.getLong(4);
                return image;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "query " + uri + " : " + e);
        }
        return null;
    }
}
