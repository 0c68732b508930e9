package com.samsung.accessory.goproviders.samusictransfer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The phone's media store for tests: images and audio rows in an in-memory database, reached
 * under the "media" authority as the framework's store is (content://media/external/...).
 */
public class FakeMediaStore extends ContentProvider {
    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
            + " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT";
    private SQLiteDatabase mDb;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (" + COMMON + ", orientation INTEGER, width INTEGER, height INTEGER,"
                + " datetaken INTEGER)");
        mDb.execSQL("CREATE TABLE audio (" + COMMON + ", artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1, track INTEGER, year INTEGER,"
                + " composer TEXT, genre_name TEXT, recordingtype INTEGER, album_artist TEXT, datetaken INTEGER,"
                + " is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER, is_podcast INTEGER)");
        return true;
    }

    /** A file on the phone filed as an image; returns its content uri. */
    public Uri addImage(File file) {
        ContentValues v = values(file);
        v.put("mime_type", "image/jpeg");
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A file on the phone filed as a music track; returns its content uri. */
    public Uri addTrack(File file, String title, String artist, String album, long albumId) {
        ContentValues v = values(file);
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        v.put("album_id", albumId);
        v.put("duration", 180000);
        v.put("mime_type", "audio/mpeg");
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static ContentValues values(File file) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_size", file.length());
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        return v;
    }

    // external/images/media[/id], external/audio/media[/id]
    private static String table(Uri uri) {
        return uri.getPathSegments().contains("images") ? "images" : "audio";
    }

    private static Long id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // the phone has no playlists of its own
        if (uri.getPathSegments().contains("playlists")) {
            return new MatrixCursor(projection);
        }
        Long id = id(uri);
        if (id != null) {
            selection = "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
