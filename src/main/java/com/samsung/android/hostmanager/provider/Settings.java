/*
 * Stores typed settings as text rows of key and value in the settings content provider at
 * CONTENT_URI. Every read queries by key, takes the value column of the first matching row and
 * falls back to a default or null. Every write first queries the key, then updates the matching
 * rows or inserts a new row, and then notifies observers on the per-key URI built by getUriFor.
 * The Context overloads get their ContentResolver from the context that
 * FileEncryptionUtils.getEncryptionContext returns; the string and int ones delegate to the
 * resolver overloads, while the long ones repeat the same steps inline. GearPluginEventQuery
 * supplies the column names, their indexes and the table SQL.
 */
package com.samsung.android.hostmanager.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.log.Log;

public class Settings {
    private static final String TAG = Settings.class.getSimpleName();

    /**
     * AUTHORITY and CONTENT_URI are public and not final, so other code can reassign them;
     * CONTENT_URI is built once from AUTHORITY when the class loads, and each method reads
     * CONTENT_URI at call time.
     */
    public static String AUTHORITY = "com.samsung.android.gearoplugin";
    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

    /**
     * Holds only static accessors and no state of its own, so calls from different places share
     * nothing but the provider.
     */
    public static class System {

        /**
         * A null context returns the default without touching the provider; otherwise the query
         * runs through the resolver of the context that FileEncryptionUtils returns, not the
         * caller's own.
         */
        public static String getString(Context context, String key, String defaultValue) {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return defaultValue;
            }
            return getString(FileEncryptionUtils.getEncryptionContext(context).getContentResolver(), key, defaultValue);
        }

        /**
         * The same lookup through a given resolver.
         */
        public static String getString(ContentResolver cr, String key, String defaultValue) {
            String keyField = key;
            // The key is bound as a selection argument to "keyField=?", so its text is never
            // spliced into the SQL.
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String value = null;
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    // Only the first row is read, so if several rows share a key the others are
                    // ignored; a null cursor or zero rows leaves value null.
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        value = c.getString(c.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
                    } else {
                        Log.w(TAG, "Field Entry not present in the DB !!");
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                    return defaultValue;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // A row whose stored value is null is treated like a missing key, so both cases give
            // the default.
            return (value != null) ? value : defaultValue;
        }

        /**
         * Returns null for a null context, a missing key, a stored null or a failed query, so
         * callers must check for null rather than rely on a default.
         */
        public static String getString(Context context, String key)
                throws android.provider.Settings.SettingNotFoundException {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return null;
            }
            // Repeats the resolver lookup and query inline instead of delegating, so any change to
            // the lookup must be made here too.
            ContentResolver cr = FileEncryptionUtils.getEncryptionContext(context).getContentResolver();
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String value = null;
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        value = c.getString(c.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
                    } else {
                        Log.w(TAG, "Field Entry not present in the DB !!");
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return (value != null) ? value : null;
        }

        /**
         * A null context makes the write a silent no-op, with no row written and no notification
         * sent.
         */
        public static void putString(Context context, String key, String value) {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return;
            }
            putString(FileEncryptionUtils.getEncryptionContext(context).getContentResolver(), key, value);
        }

        /**
         * The same write through a given resolver.
         */
        public static void putString(ContentResolver cr, String key, String value) {
            // Upsert: for key "a", if the query finds any row, every row whose keyField is "a"
            // gets the new keyValue; if none exist, one row ("a", value) is inserted.
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String keyValue = value;
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], keyValue);
                        String whereClause = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
                        // The where clause matches the selection, so the same selectionArgs array
                        // binds the key again.
                        cr.update(CONTENT_URI, values, whereClause, selectionArgs);
                        // The notification goes to CONTENT_URI plus the key as a path segment, so
                        // an observer must register on getUriFor(key), or on CONTENT_URI with
                        // descendants enabled, to see it.
                        cr.notifyChange(getUriFor(key), null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD], keyField);
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], keyValue);
                        cr.insert(CONTENT_URI, values);
                        cr.notifyChange(getUriFor(key), null);
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }


        /**
         * A null context returns the default; otherwise the call delegates to the resolver
         * overload through the encryption context's resolver.
         */
        public static int getInt(Context context, String key, int defaultValue) {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return defaultValue;
            }
            return getInt(FileEncryptionUtils.getEncryptionContext(context).getContentResolver(), key, defaultValue);
        }

        /**
         * The same lookup through a given resolver.
         */
        public static int getInt(ContentResolver cr, String key, int defaultValue) {
            // Parses the stored text in base ten, so "42" gives 42, while a missing key, a null
            // value, "4x" or a failed query gives the default.
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String value = null;
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        value = c.getString(c.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
                    } else {
                        Log.w(TAG, "Field Entry not present in the DB !!");
                    }
                    // a malformed value throws NumberFormatException, handled below as IllegalArgumentException
                    if (value != null) {
                        // Returning from inside the try still runs the finally, so the cursor is
                        // closed before the parsed value leaves.
                        return Integer.parseInt(value);
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                    return defaultValue;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return defaultValue;
        }


        /**
         * A null context returns -1 rather than throwing; all other failures, whether a missing
         * key, a null value, unparseable text or a failed query, end in SettingNotFoundException.
         */
        public static int getInt(Context context, String key) throws android.provider.Settings.SettingNotFoundException {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return -1;
            }
            ContentResolver cr = FileEncryptionUtils.getEncryptionContext(context).getContentResolver();
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String value = null;
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        value = c.getString(c.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
                    } else {
                        Log.w(TAG, "Field Entry not present in the DB !!");
                    }
                    if(value == null) {
                        throw new android.provider.Settings.SettingNotFoundException("No Setting with "+key);
                    }
                    int intValue;
                    try {
                        intValue = Integer.parseInt(value);
                    }catch(NumberFormatException ex) {
                        throw new android.provider.Settings.SettingNotFoundException("No Setting with "+key);
                    }
                    return intValue;
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                    throw new android.provider.Settings.SettingNotFoundException("Illegal Argument No Setting with "+key);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }


        /**
         * Returns false only when the context is null; otherwise it returns the resolver
         * overload's result.
         */
        public static boolean putInt(Context context, String key, int value) {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return false;
            }
            return putInt(FileEncryptionUtils.getEncryptionContext(context).getContentResolver(), key, value);
        }

        /**
         * The same write through a given resolver.
         */
        public static boolean putInt(ContentResolver cr, String key, int value) {
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            // The int is stored as decimal text, so -5 becomes "-5", which getInt reads back with
            // Integer.parseInt.
            String keyValue = Integer.toString(value);
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], keyValue);
                        String whereClause = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
                        cr.update(CONTENT_URI, values, whereClause, selectionArgs);
                        cr.notifyChange(getUriFor(key), null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD], keyField);
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], keyValue);
                        cr.insert(CONTENT_URI, values);
                        cr.notifyChange(getUriFor(key), null);
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                    return true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return true;
        }


        /**
         * Same steps as the defaulted getInt, with Long.parseLong, so stored text outside the long
         * range or a malformed value gives the default through the IllegalArgumentException catch.
         */
        public static long getLong(Context context, String key, long defaultValue) {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return defaultValue;
            }
            ContentResolver cr = FileEncryptionUtils.getEncryptionContext(context).getContentResolver();
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String value = null;
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        value = c.getString(c.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
                    } else {
                        Log.w(TAG, "Field Entry not present in the DB !!");
                    }
                    // a malformed value throws NumberFormatException, handled below as IllegalArgumentException
                    if (value != null) {
                        return Long.parseLong(value);
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                    return defaultValue;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return defaultValue;
        }



        /**
         * Same upsert and per-key notification as putInt, done inline; Long.toString stores
         * 9000000000 as "9000000000".
         */
        public static void putLong(Context context, String key, long value) {
            if (context == null) {
                Log.d(TAG, "context is null.");
                return;
            }
            ContentResolver cr = FileEncryptionUtils.getEncryptionContext(context).getContentResolver();
            String keyField = key;
            String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
            String[] selectionArgs = new String[] {keyField};
            String keyValue = Long.toString(value);
            Cursor c = null;
            try {
                try {
                    c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
                    if (c != null && c.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], keyValue);
                        String whereClause = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
                        cr.update(CONTENT_URI, values, whereClause, selectionArgs);
                        cr.notifyChange(getUriFor(key), null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD], keyField);
                        values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], keyValue);
                        cr.insert(CONTENT_URI, values);
                        cr.notifyChange(getUriFor(key), null);
                    }
                } catch (IllegalArgumentException|SecurityException e) {
                    e.printStackTrace();
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        public static Uri getUriFor(String key) {
            return Uri.withAppendedPath(CONTENT_URI, key);
        }

    }


    /**
     * Defines the table name, its two column names and their indexes; KEY_FIELD and KEY_VALUE
     * index into COLUMNS wherever System builds a selection or ContentValues.
     */
    public interface GearPluginEventQuery {
        String TABLE = "settings";
        String[] COLUMNS = new String[] {"keyField", "keyValue"};

        /**
         * Yields "CREATE TABLE IF NOT EXISTS settings(keyField TEXT, keyValue TEXT )" with no
         * unique constraint, so one row per key depends on every writer querying before it
         * inserts.
         */
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" + COLUMNS[0]
                + " TEXT, " + COLUMNS[1] + " TEXT )";
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;

        int KEY_FIELD = 0;
        int KEY_VALUE = 1;
    }
}
