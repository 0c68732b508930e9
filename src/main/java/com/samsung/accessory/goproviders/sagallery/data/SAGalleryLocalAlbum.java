/*
 * Builds the gallery album list by reading every image row from the media provider and grouping
 * the rows by bucket. Each album keeps a count, the first row's path and _ID as thumbnail, and the
 * smallest nonzero date taken. On Samsung devices with a media provider version of 809 or higher,
 * images flagged is_favorite also go into an extra favorites album. Samsung devices then move
 * known buckets to the front of the output, and the rest follow in name order. The constructor
 * reads the provider version once, and both findAlbums calls depend on it.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SAGalleryLocalAlbum {
    public static final String TAG = SAGalleryLocalAlbum.class.getSimpleName();
    /**
     * Prefix of every album key that constructId builds; the Samsung reordering step builds keys
     * with the same prefix so that it can find albums by bucket ID.
     */
    public static final String BUCKET_ID_PREFIX = "SAGalleryLocalAlbum";
    private static final Uri AUTHORITY_URI = Uri
            .parse("content://secmedia/images/media");

    /**
     * Title used only when the provider does not return a bucket display name column at all.
     */
    private final String mUnknownAlbumName = "Unknown";

    /**
     * Stays -1 when the media provider package is not installed, which fails both ">= 809" checks
     * and turns off the favorites album.
     */
    private int mediaDBVersion = -1;

    Context mContext;
    protected ContentResolver mResolver;

    public SAGalleryLocalAlbum(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
        mediaDBVersion = getMediaDBVersionCode(mContext);
    }

    private int getMediaDBVersionCode ( Context context ){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.providers.media", 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "couldn't get the versionCode for com.android.providers.media");
            return -1;
        }
    }

    /**
     * Adds albums to output in insertion order without clearing it first, so an existing entry
     * with the same key is overwritten.
     */
    public void findAlbums(boolean internal,
                           LinkedHashMap<String, AlbumData> output) {
        LinkedHashMap<String, AlbumData> albums = new LinkedHashMap<String, AlbumData>();

        Uri uri = internal ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // This override ignores the internal flag, but keys built from these rows still get the
        // ":i" suffix when internal is true.
        if(SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT > 28){
            uri = AUTHORITY_URI;
        }
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media._ID};

        // is_favorite is requested only under the same condition that the loop later uses to read
        // it.
        if ( SAGalleryAppFeatures.isSamsungDevice() && mediaDBVersion >= 809) {
            projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media._ID,
                    "is_favorite"
            };
        }

        Cursor cursor = null;
        try {
            // Sorting by uppercase bucket name gives the map a case-insensitive alphabetical
            // order, and the first row of each bucket in that order supplies its thumbnail.
            cursor = mResolver.query(uri, projection, null, null, "UPPER(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ")");

            if (cursor != null) {
                cursor.moveToPosition(-1);
                int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnIndexBucket = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int columnIndexTitle = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int columnIndexDate = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                boolean hasFavorite = false;
                // Without the bucket ID column no rows are processed and albums stays empty; the
                // reordering step below then adds nothing to output.
                if (columnIndexBucket < 0) {
                    Log.i(TAG, "can't find the ID column!");
                } else {

                    int columnIndexfavoriteFlag = -1;
                    while (cursor.moveToNext()) {

                        String title = "";

                        // A favorite image is counted twice, once in the favorites album and once
                        // in its own bucket's album.
                        if (SAGalleryAppFeatures.isSamsungDevice() && mediaDBVersion >= 809) {
                            columnIndexfavoriteFlag = cursor.getColumnIndex("is_favorite");
                            if (columnIndexfavoriteFlag >= 0){
                                String favorite = null;
                                if (cursor.getInt(columnIndexfavoriteFlag) == 1) {
                                    favorite = constructId(internal, SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID);
                                    // The first favorite row creates the album and supplies its
                                    // thumbnail; hasFavorite guarantees that the get in the else
                                    // branch finds it.
                                    if (!hasFavorite) {
                                        hasFavorite = true;
                                        // new album
                                        AlbumData album = new AlbumData();
                                        album.id = favorite;
                                        if (columnIndexData >= 0) {
                                            album.thumbnailUrl = cursor.getString(columnIndexData);
                                        }
                                        album.title = mContext.getString(R.string.favorite_album);
                                        if (columnIndexId >= 0) {
                                            album.thumbnailId = cursor.getLong(columnIndexId);
                                        }
                                        album.count = album.count + 1;
                                        albums.put(favorite, album);
                                    }else{
                                        AlbumData album = albums.get(favorite);
                                        album.count = album.count + 1;
                                    }
                                }//if flag on is favorite
                            }
                        }
                        // Bucket "123" gives the key "SAGalleryLocalAlbum:123", or
                        // "SAGalleryLocalAlbum:123:i" when internal is true.
                        String id = constructId(internal, cursor.getString(columnIndexBucket));
                        AlbumData temp = albums.get(id);
                        long date = 0;

                        if (temp == null) {
                            // new album
                            AlbumData album = new AlbumData();
                            album.id = id;
                            if (columnIndexData >= 0) {
                                album.thumbnailUrl = cursor.getString(columnIndexData);
                                title = SAGalleryAppFeatures.getTitleAlbum(album.thumbnailUrl);
                            }
                            // The title comes from the display name, falls back to a title that
                            // getTitleAlbum derives from the file path when the name is null, and
                            // is "Unknown" only when the name column is missing.
                            if (columnIndexTitle >= 0) {
                                album.title = cursor.getString(columnIndexTitle);
                                if (album.title == null) album.title = title;
                            } else {
                                album.title = mUnknownAlbumName;
                            }
                            if (columnIndexId >= 0) {
                                album.thumbnailId = cursor.getLong(columnIndexId);
                            }
                            album.count = album.count + 1;
                            Log.i(TAG, album.title + " found");
                            albums.put(id, album);
                            temp = album;
                        } else {
                            ((AlbumData) albums.get(id)).count = ((AlbumData) albums.get(id)).count + 1;
                        }
                        // Keeps the earliest date taken: rows dated 500, 300, 800 leave updated at
                        // 500, then 300, then 300. A stored 0 counts as unset, so a row dated 0
                        // resets it and the next row's date replaces that.
                        int columnIndexDateTaken = columnIndexDate;
                        if (columnIndexDateTaken >= 0) {
                            date = cursor.getLong(columnIndexDateTaken);
                            if (temp.updated != 0L)
                                date = Math.min(temp.updated, date);
                            temp.updated = date;
                        }
                    }//while set albumData
                }//if DbColumns' id is available
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (final Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }

        // Known buckets are moved to the front of output in this fixed order and removed from
        // albums so they are not added again. Their keys have no ":i" suffix, so they match only
        // when internal is false.
        if(SAGalleryAppFeatures.isSamsungDevice()){

            String tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID;
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }


            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_ID;
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.getSdCardCameraBucketId(mContext);
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.COVER_CAMERA_IMAGE_BUCKET_ID;
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.getSdCardCoverCameraBucketId(mContext);
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.GEAR_IMAGE_BUCKET_ID;
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.GEAR_360_IMAGE_BUCKET_ID;
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.SCREENSHOT_IMAGE_BUCKET_ID;
            if (albums.get(tempStr) != null) {
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.DOENLOAD_IMAGE_BUCKET_ID;
            if(albums.get(tempStr) != null){
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.ANIMATED_IMAGE_BUCKET_ID;
            if(albums.get(tempStr) != null){
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }

            tempStr = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.COLLAGE_IMAGE_BUCKET_ID;
            if(albums.get(tempStr) != null){
                output.put(tempStr, albums.get(tempStr));
                albums.remove(tempStr);
            }
        }

        // Every album left over is appended after the known buckets, still in case-insensitive
        // name order.
        for (Map.Entry entry : albums.entrySet())
            output.put((entry.getKey()).toString(), (AlbumData) entry.getValue());
    }

    /**
     * Key format is prefix, colon, bucket ID, plus ":i" for internal storage; findAlbums and the
     * reordering step both depend on this format.
     */
    public static String constructId(boolean internal, String id) {
        return BUCKET_ID_PREFIX + ":" + id + (internal ? ":i" : "");
    }

    /**
     * Scans external storage only and returns the values view of a freshly built map.
     */
    public Collection<AlbumData> findAlbums() {
        Log.i(TAG, "finding albums");

        LinkedHashMap<String, AlbumData> albums = new LinkedHashMap<String, AlbumData>();

        findAlbums(false, albums);

        Log.i(TAG, "found " + albums.size() + " items.");
        return albums.values();
    }

    /**
     * Per-album result: count starts at 0 and is raised once for each matching row, and updated
     * stays 0 when no row has a date taken column.
     */
    public static class AlbumData {
        public String id;
        public long thumbnailId;
        public String thumbnailUrl;
        public String title;
        public long updated;
        public int count;
    }
}
