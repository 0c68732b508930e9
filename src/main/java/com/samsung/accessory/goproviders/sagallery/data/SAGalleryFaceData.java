/*
 * Looks up the face rectangles stored for one image file and reads that image's orientation and
 * size, with all coordinates and dimensions multiplied by a caller-given scale. getFaceRect picks
 * one of three face content providers through SAGalleryAppFeatures, matches rows on the image path
 * and converts each row into a Rect. getFaceMoreInfo queries the image media table for the same
 * path instead. The two methods share no state and can be called in either order.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.ArrayList;

/**
 *  This class retrieves Face data of SAGallery
 */

public class SAGalleryFaceData {
    /**
     * Face table column names; getFaceRect reads them by position, so the projection order left,
     * top, right, bottom must match the getInt indices 0 to 3.
     */
    public static final String POS_BOTTOM = "pos_bottom";
    public static final String POS_RIGHT = "pos_right";
    public static final String POS_TOP = "pos_top";
    public static final String POS_LEFT = "pos_left";
    public static final String IMAGE_DATA = "data";

    private static final String TAG = SAGalleryFaceData.class.getSimpleName();

    public static final Uri FACES_URI_MEDIA = Uri
            .parse("content://media/external/faces");
    public static final Uri FACES_URI_FACE = Uri
            .parse("content://com.sec.face.provider.FaceProvider/external/faces");
    public static final Uri FACES_URI_CMH = Uri
            .parse("content://com.samsung.cmh/external/faces");
    private static final Uri AUTHORITY_URI = Uri
            .parse("content://secmedia/images/media");

    /**
     * Find Face data of SAGallery
     *
     * @param context
     *            used to query the face provider
     * @param path
     *            path of the image file
     * @param scale
     *            factor applied to each face coordinate
     * @return Face data of SAGallery, or null if none was found
     */
    public static ArrayList<Rect> getFaceRect(Context context, String path,
                                              float scale) {

        ArrayList<Rect> FaceRectList = new ArrayList<Rect>();
        Cursor c = null;
        // The CMH provider wins when both feature checks are true; the media faces URI is used
        // only when neither is.
        Uri uri = FACES_URI_MEDIA;
        if (SAGalleryAppFeatures.isUsedCMH(context)) {
            uri = FACES_URI_CMH;
        } else if (SAGalleryAppFeatures.isUsedFACE(context)) {
            uri = FACES_URI_FACE;
        }

        final String[] projection = new String[] { POS_LEFT, POS_TOP,
                POS_RIGHT, POS_BOTTOM };
        final String where = IMAGE_DATA + " = ?";

        try {
            c = context.getContentResolver().query(uri, projection, where,
                    new String[] { path }, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Rect r = new Rect();
                        // The int cast truncates, so a stored left of 101 with scale 0.5 gives
                        // 50.5 and becomes 50.
                        r.left = (int) (c.getInt(0) * scale);
                        r.top = (int) (c.getInt(1) * scale);
                        r.right = (int) (c.getInt(2) * scale);
                        r.bottom = (int) (c.getInt(3) * scale);
                        FaceRectList.add(r);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // An empty result is turned into null, so callers must null-check instead of testing for
        // an empty list.
        if (FaceRectList.isEmpty()) {
            Log.i(TAG, "no face db");
            return null;
        } else {
            for (Rect rect : FaceRectList) {
                Log.i(TAG, "left : "+rect.left+" , right : "+rect.right+" , top : "+rect.top+" , bottm : "+rect.bottom);
            }
            return FaceRectList;
        }
    }

    /**
     * Returns orientation, scaled width and scaled height as strings in slots 0, 1 and 2; each
     * slot stays "" when there is no matching row, the column is absent or the query throws.
     */
    public static String[] getFaceMoreInfo(Context context, String path, float scale){
        Cursor c = null;
        String[] result = new String[3];
        result[0] = "";
        result[1] = "";
        result[2] = "";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Samsung devices above API 28 read from the secmedia images table instead of the standard
        // MediaStore images table.
        if(SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT > 28){
            uri = AUTHORITY_URI;
        }
        String where = MediaStore.Images.Media.DATA + " = ?";
        String[] projection = new String[] {
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};

        try {
            c = context.getContentResolver().query(uri, projection, where,
                    new String[] { path }, null);
            if (c != null) {
                // Moving before the first row lets the single moveToNext below land on the first
                // match; later matching rows are ignored.
                c.moveToPosition(-1);

                int orientationColumnIndex = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int widthColumnIndex = c.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightColumnIndex = c.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                if (c.moveToNext()) {
                    if ( orientationColumnIndex >= 0 ) {
                        result[0] = c.getString(orientationColumnIndex);
                    }
                    if ( widthColumnIndex >= 0 ) {
                        // Width 4000 with scale 0.25 gives "1000"; the scaled value is cast to int
                        // before it is turned into a string.
                        result[1] = String.valueOf((int)(c.getInt(widthColumnIndex)*scale));
                    }
                    if ( heightColumnIndex>= 0 ) {
                        result[2] = String.valueOf((int)(c.getInt(heightColumnIndex)*scale));
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) {
                try {
                    c.close();
                } catch (final Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }
        return result;
    }
}
