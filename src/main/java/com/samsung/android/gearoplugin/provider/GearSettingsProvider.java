package com.samsung.android.gearoplugin.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GearSettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.samsung.android.gearoplugin";
    private static final String TAG = GearSettingsProvider.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int GEAR_SETTINGS = 1;
    private static final int WIPE_OUT = 100;
    /**
     * Set once in onCreate, which the platform runs before any other provider call; all table
     * operations use this handle.
     */
    private SQLiteDatabase db;
    private GearPluginDatabaseHelper mHelper = null;

    static {

        sUriMatcher.addURI(AUTHORITY, GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, GEAR_SETTINGS);
    }


    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count = 0;
        switch (sUriMatcher.match(url)) {
            case WIPE_OUT:
                // wiping the table reports no deleted rows
                db.delete(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, null, null);
                break;
            case GEAR_SETTINGS:
                // Returns the number of rows removed; where and whereArgs go straight to SQLite,
                // and a null where removes every row.
                count = db.delete(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, where,
                        whereArgs);
                break;


            default:
                throw new IllegalArgumentException("Unsupported Uri for delete: " + url);
        }
        // Observers of the URI are told of a change only when at least one row went away.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(url, null);
        }

        return count;

    }

    @Override
    public ParcelFileDescriptor openFile(Uri url, String mode) throws FileNotFoundException {
        Log.i(TAG, "openFile uri: " + url + ", mode: " + mode);
        String gearFolderPath = getGearOPath(HostManagerApplication.getAppContext());
        String fileName = url.getLastPathSegment();
        String filePath = gearFolderPath + File.separator + fileName;
        Log.d(TAG, " file name from the lastpathsegment:: " + fileName + " filepath:: " + filePath);

        File file = new File(filePath);
        // The canonical-path check throws for a name such as ../other that would resolve outside
        // the folder, before existence is tested.
        if (!isInsideFolder(new File(gearFolderPath), file)) {
            throw new FileNotFoundException("No files supported by provider at " + url);
        }
        ParcelFileDescriptor parcel = null;
        if (file.exists()) {
            Log.d(TAG, "file exists");
            // The descriptor is opened read-write whatever mode the caller asked for.
            parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            return parcel;
        } else {
            throw new FileNotFoundException("No files supported by provider at " + url);
        }
    }


    /**
     * Resolves both paths canonically and tests against a prefix ending in a separator: folder
     * /x/ab accepts /x/ab/f but not /x/abc/f, and the folder itself is rejected; an IOException
     * while resolving also gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            return targetPath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "unable to resolve file path: " + e.getMessage());
            return false;
        }
    }

    /**
     * Joins the app's files directory and the path segment returned by
     * HostManagerUtils.getAddressPath; openFile resolves file names against this folder.
     */
    public static String getGearOPath(Context mContext) {
        String filePath;
        filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(mContext, true);
        Log.d(TAG, "file path: " + filePath);
        return filePath;
    }

    @Override
    public String getType(Uri url) {
        String message;

        switch (sUriMatcher.match(url)) {

            case GEAR_SETTINGS:
                message = GearPluginDatabaseHelper.GearPluginEventQuery.TABLE;
                break;

            case WIPE_OUT:
                message = GearPluginDatabaseHelper.GearPluginEventQuery.TABLE + "/wipe_out";
                break;

            default:
                throw new IllegalArgumentException("Unsupported Uri: " + url);
        }


        return message;

    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri result;


        switch (sUriMatcher.match(url)) {

            case GEAR_SETTINGS:
                // db.insert returns -1 on failure, so a failed insert yields a URI ending in /-1
                // rather than an exception.
                long id = db.insert(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, null, initialValues);

                result = ContentUris.withAppendedId(url, id);

                break;


            default:
                throw new IllegalArgumentException("Unsupported Uri for insertion: " + url);
        }


        return result;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "provider oncreate");
        mHelper = new GearPluginDatabaseHelper(getContext());

        db = mHelper.getWritableDatabase();
        return true;


    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor result;


        switch (sUriMatcher.match(url)) {

            case GEAR_SETTINGS:

                // Runs a non-distinct query with the caller's projection and selection; the
                // returned cursor belongs to the caller to close.
                result = db.query(false, GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, projection,
                        selection, selectionArgs, null, null, null, null);


                break;

            default:
                throw new IllegalArgumentException("Unsupported Uri: " + url);

        }


        return result;

    }

    @Override
    public int update(Uri url, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;

        switch (sUriMatcher.match(url)) {

            case GEAR_SETTINGS:

                // Returns the number of rows SQLite changed for the caller's selection; a null
                // selection updates every row.
                count = db.update(GearPluginDatabaseHelper.GearPluginEventQuery.TABLE, values, selection,
                        selectionArgs);

                break;

            default:
                throw new IllegalArgumentException("Unsupported Uri: " + url);

        }


        return count;

    }
}
