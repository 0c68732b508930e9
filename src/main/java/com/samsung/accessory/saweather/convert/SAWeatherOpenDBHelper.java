package com.samsung.accessory.saweather.convert;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the DB of the earlier watch weather, SAWeatherProvider.db, so that
 * ConvertUpgradeDBHelper can read it once. It is opened only when the file exists, so it creates
 * and upgrades nothing.
 */
public class SAWeatherOpenDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "SAWeatherProvider.db";

    public SAWeatherOpenDBHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
