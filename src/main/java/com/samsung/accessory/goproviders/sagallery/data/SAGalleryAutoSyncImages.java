/*
 * Gathers the newest images from the albums enabled for auto sync, up to the image limit stored in
 * the same "SAGalleryTransferPreference" settings. getAutoSyncImages turns the enabled album ids
 * into a bucket_id filter. It queries either the media store or, on Samsung devices above Android
 * 9, the secmedia provider, newest first by modification date. On Samsung devices whose filter
 * names the favorite bucket, favorite images are fetched first. The album query then fills only
 * the remaining slots and skips ids already taken.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.ArrayList;
import java.util.HashSet;

public class SAGalleryAutoSyncImages {
    private final static String TAG = "SAGalleryAutoSyncImages";

    /**
     * Used in place of the standard external images URI on Samsung devices running a release newer
     * than Android 9.
     */
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");
    Context mContext;

    public SAGalleryAutoSyncImages(Context context) {
        mContext = context;
    }

    /**
     * Returns null when no album is enabled. Otherwise it returns a list, which is partial or
     * empty if a query fails. The list holds at most the stored limit as long as the provider
     * honours the limit, and rows whose size is not positive are dropped.
     */
    public ArrayList<SAGalleryLocalImage> getAutoSyncImages() {
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(mContext.
                getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE));
        HashSet<String> ids = settings.mEnabledAlbums;
        if (ids.size() == 0) {
            return null;
        }
        int totalCount = settings.getImageLimitNumber();
        // Builds "(bucket_id = 'a' OR bucket_id = 'b')" from ids like "SAGalleryLocalAlbum:a". The
        // second colon-separated part is the bucket id, and single quotes in it are doubled for
        // SQL.
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        for (String id : ids) {
            String[] strings = id.split(":");
            // A length above 1 means a clause already follows the opening parenthesis, so the
            // first clause gets no OR.
            if (selection.length() > 1) {
                selection.append(" OR ");
            }
            if (strings.length > 1) {
                Log.i(TAG, "adding: " + strings[1]);
                selection.append("bucket_id = '" + strings[1].replace("'", "''") + "'");
            }
        }
        selection.append(")");
        Log.i(TAG, selection.toString());

        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        boolean isSamsungDevice = SAGalleryAppFeatures.isSamsungDevice();
        // SDK_INT above P means Android 10 or later.
        if (isSamsungDevice && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            baseUri = AUTHORITY_URI;
        }
        String[] projection = {
                ImageColumns.DATA,
                ImageColumns.DISPLAY_NAME,
                ImageColumns.SIZE,
                ImageColumns._ID,
                ImageColumns.DATE_MODIFIED
        };

        Cursor cursor = null;
        ArrayList<SAGalleryLocalImage> images = new ArrayList<SAGalleryLocalImage>();

        try { //samsung fav Album
            // A plain substring test on the built filter decides whether the favorite bucket is
            // enabled. Favorites are then selected by the is_favorite flag rather than by bucket.
            if (isSamsungDevice && selection.toString().contains(SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID)) {
                StringBuilder favoriteSelection = new StringBuilder();
                favoriteSelection.append("is_favorite= 1");
                // The row limit rides on the sort order string, for example "date_modified DESC
                // LIMIT 50" for a limit of 50.
                String sortOrder = ImageColumns.DATE_MODIFIED + " DESC LIMIT " + totalCount;
                cursor = mContext.getContentResolver().query(baseUri, projection, favoriteSelection.toString(), null, sortOrder);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    // getColumnIndex gives -1 for a missing column. In that case the field keeps
                    // its default, and a missing name becomes "Unknown".
                    int dataStringColumn      = cursor.getColumnIndex(ImageColumns.DATA);
                    int dataTitleColumn       = cursor.getColumnIndex(ImageColumns.DISPLAY_NAME);
                    int dataSizeColumn        = cursor.getColumnIndex(ImageColumns.SIZE);
                    int dataIdColumn          = cursor.getColumnIndex(ImageColumns._ID);
                    int dataModifiedColumn    = cursor.getColumnIndex(ImageColumns.DATE_MODIFIED);

                    while (cursor.moveToNext()) {
                        SAGalleryLocalImage data = new  SAGalleryLocalImage();
                        if (dataStringColumn >= 0) {
                            data.path = cursor.getString(dataStringColumn);
                        }
                        if(dataTitleColumn >=0) {
                            data.title = cursor.getString(dataTitleColumn);
                        } else {
                            data.title = "Unknown";
                        }

                        if(dataSizeColumn >= 0) {
                            data.size= cursor.getLong(dataSizeColumn);
                        }
                        if(dataIdColumn >= 0 ) {
                            data.id = cursor.getLong(dataIdColumn);
                        }
                        if(dataModifiedColumn >= 0 ) {
                            data.modifyDate = cursor.getLong(dataModifiedColumn);
                        }
                        // Only rows with a positive size are kept.
                        if(data.size > 0) {
                            images.add(data);
                            Log.i(TAG, "favorite album - add data, path=" + data.path);
                        }
                    }

                    cursor.close();
                    cursor = null;
                }
            }
            // A full set of favorites ends the work, and the album query is skipped.
            if(images.size() == totalCount) {
                return images;
            }
            //query all local album
            if (isSamsungDevice || Build.VERSION.SDK_INT < 29) {
                if (images.size() > 0) {
                    // Excludes favorites already taken. With limit 50 and ids 7 and 9 collected,
                    // this adds " AND (_id NOT IN (7,9))" and the query asks for 48 more.
                    selection.append(" AND (_id NOT IN (");
                    selection.append(images.get(0).id);
                    for (int i = 1; i < images.size(); i++) {
                        selection.append("," + images.get(i).id);
                    }
                    selection.append("))");
                }
                String sortOrder = ImageColumns.DATE_MODIFIED + " DESC LIMIT " + (totalCount - images.size());

                cursor = mContext.getContentResolver().query(
                        baseUri,
                        projection,
                        selection.toString(),
                        null,
                        sortOrder
                );
            } else { //android 10+ passes selection, sort order and limit as query arguments
                // ContentResolver query arguments carry the selection, sort order and limit
                // separately instead of inside the sort order text.
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ImageColumns.DATE_MODIFIED + " DESC");
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, Integer.toString(totalCount));
                cursor = mContext.getContentResolver().query(baseUri, projection, queryArgs, null);
            }
            if (cursor != null) {
                cursor.moveToPosition(-1);
                int dataStringColumn      = cursor.getColumnIndex(ImageColumns.DATA);
                int dataTitleColumn       = cursor.getColumnIndex(ImageColumns.DISPLAY_NAME);
                int dataSizeColumn        = cursor.getColumnIndex(ImageColumns.SIZE);
                int dataIdColumn          = cursor.getColumnIndex(ImageColumns._ID);
                int dataModifiedColumn    = cursor.getColumnIndex(ImageColumns.DATE_MODIFIED);

                while (cursor != null && cursor.moveToNext()) {
                    SAGalleryLocalImage data = new  SAGalleryLocalImage();
                    if (dataStringColumn >= 0) {
                        data.path = cursor.getString(dataStringColumn);
                    }
                    if(dataTitleColumn >=0) {
                        data.title = cursor.getString(dataTitleColumn);
                    } else {
                        data.title = "Unknown";
                    }

                    if(dataSizeColumn >= 0) {
                        data.size= cursor.getLong(dataSizeColumn);
                    }
                    if(dataIdColumn >= 0 ) {
                        data.id = cursor.getLong(dataIdColumn);
                    }
                    if(dataModifiedColumn >= 0 ) {
                        data.modifyDate = cursor.getLong(dataModifiedColumn);
                    }
                    if(data.size > 0) {
                        // isContain checks against what is already collected, so an image it
                        // reports as present, for example one already taken as a favorite, is
                        // logged and not added twice.
                        if(!SAGalleryLocalImage.isContain(images, data)) {
                            images.add(data);
                            Log.i(TAG, "local album - add data, path=" + data.path);
                        } else {
                            Log.i(TAG, "local album - already added, data path=" + data.path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and whatever was collected so far is returned.
            e.printStackTrace();
        } finally {
            // Closes the cursor left open by an exception or by the album query. On the normal
            // path the favorite cursor is already closed and set to null.
            if (cursor != null) {
                try { cursor.close(); } catch (Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }
        return images;
    }
}
