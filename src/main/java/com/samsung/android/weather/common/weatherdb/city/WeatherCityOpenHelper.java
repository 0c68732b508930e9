/*
 * Keeps a prebuilt city SQLite database, shipped as an app asset, in the app's databases
 * directory, and serves it through one shared SQLiteOpenHelper. Construction copies the asset when
 * the file is missing or too small. It then reads the file's stored version and recopies the asset
 * over an older file. onUpgrade does the same delete-and-copy when the framework finds an older
 * version on open. onCreate does nothing because every table comes from the asset.
 */
package com.samsung.android.weather.common.weatherdb.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.weather.common.slog.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeatherCityOpenHelper extends SQLiteOpenHelper {
    /**
     * Compared with the file's stored user version in openDataBase and passed to the framework by
     * getInstance; raising it makes the next construction replace the file with the asset.
     */
    private static final int VERSION = 2;

    /**
     * Streams of a copy in progress; copyDataBase resets both to null after a successful copy, and
     * checkDataBase counts a non-null mOutput as a present file.
     */
    InputStream mInput = null;
    OutputStream mOutput = null;
    private Context mContext = null;
    /**
     * Built once under the class lock by getInstance and shared by the provider and
     * WeatherCityQueryManager, so the asset check and copy run once per process.
     */
    private static SQLiteOpenHelper sInstance = null;

    /**
     * Copies the asset if it is needed, then opens the file once as a check and copies the asset
     * again over a file of an older version. Failures in either step are only logged, so
     * construction still succeeds.
     */
    public WeatherCityOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        SLog.d("", "WeatherCityOpenHelper] create");
        mContext = context;

        createDataBase();
        openDataBase();
    }

    public synchronized static SQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeatherCityOpenHelper(context.getApplicationContext(),
                    "WeatherWorldCity.db", VERSION);
        }
        return sInstance;
    }

    private void createDataBase() {
        SLog.d("", "createDataBase] ");
        if (!checkDataBase()) {
            SLog.d("", "createDataBase] not exist database");
            try {
                // Opening through the helper first lets the framework create the databases
                // directory, so the FileOutputStream in copyDataBase has a directory to write
                // into; the file it creates is then overwritten by the copy.
                SQLiteDatabase db = this.getReadableDatabase();
                db.close();
                copyDataBase();

            } catch (Exception ex) {
                SLog.d("", "createDataBase] exception=" + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }

    }

    private void openDataBase() {
        String path = getDBFilePath();
        SLog.d("", "openDataBase] " + path);
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // A file of an older version is replaced here, while no connection holds it, so the
            // handles the helper gives out later read the new copy.
            boolean outdated = db.getVersion() < VERSION;
            db.close();
            if (outdated) {
                deleteDB();
                copyDataBase();
            }
        } catch (Exception ex) {
            SLog.d("", "openDataBase] exception=" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    // Copies the prebuilt city database from the assets into the databases directory
    private void copyDataBase() {
        try {
            SLog.d("", "copyDataBase] ");
            mInput = mContext.getAssets().open("WeatherWorldCity.db");
            mOutput = new FileOutputStream(getDBFilePath());
            byte[] buffer = new byte[1024];
            int lenght = 0;
            // Copies in 1024-byte chunks until read reports end of stream, writing only the bytes
            // actually read.
            while ((lenght = mInput.read(buffer)) > 0) {
                mOutput.write(buffer, 0, lenght);
            }
            mOutput.flush();
            mOutput.close();

            mInput.close();
            mInput = null;
            mOutput = null;
            SLog.d("", "copyDataBase] database copy success");
        } catch (IOException ex) {
            SLog.d("", "copyDataBase] Exception=" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }

    }

    private boolean checkDataBase() {
        File file = new File(getDBFilePath());
        // A file under 50000 bytes counts as absent, so an empty file made by the framework or a
        // truncated copy is copied again.
        return ((file.exists() && file.length() >= 50000) || mOutput != null);
    }

    private String getDBFilePath() {
        // Absolute path under the app's data directory, shared by the copy, the size check and the
        // direct open in openDataBase.
        String path = mContext.getApplicationInfo().dataDir + "/databases/"
                + "WeatherWorldCity.db";

        return path;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SLog.d("", "onUpgrade] old=" + oldVersion + ", new=" + newVersion);
        // The file's content is wholly replaced by the asset, so no migration of rows is done.
        deleteDB();
        copyDataBase();
    }

    private void deleteDB() {
        File oldDBFile = mContext.getDatabasePath(getDBFilePath());

        if (oldDBFile != null && oldDBFile.exists()) {
            SLog.d("", "deleteDB] delete old DB File!!");
            // Deletes the database by name, along with the files the framework keeps beside it.
            mContext.deleteDatabase("WeatherWorldCity.db");
        }
    }
}
