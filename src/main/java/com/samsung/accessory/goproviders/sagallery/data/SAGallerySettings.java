package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;

/**
 * The gallery transfer settings in their preferences: the albums chosen for auto sync (ids
 * "SAGalleryLocalAlbum:bucketId"), how many images go, whether auto sync is on, the first-run flag,
 * the time of the last synced image and the transaction counter.
 */
public class SAGallerySettings {
    private static final String KEY_ENABLED_ALBUMS = "enabled_albums";
    private static final String KEY_IMAGE_LIMIT = "image_limit_number";
    private static final String KEY_AUTO_SYNC = "auto_sync";
    private static final String KEY_FIRST_AFTER_INSTALL = "first_after_install";
    private static final String KEY_LAST_AUTO_SYNC_TIME = "last_auto_sync_time";
    private static final String KEY_TRANSACTION_ID = "transaction_id";
    private static final int DEFAULT_IMAGE_LIMIT = 20;

    private final SharedPreferences mPrefs;
    public final HashSet<String> mEnabledAlbums;

    private SAGallerySettings(SharedPreferences prefs) {
        mPrefs = prefs;
        mEnabledAlbums = new HashSet<String>(prefs.getStringSet(KEY_ENABLED_ALBUMS, new HashSet<String>()));
    }

    public static SAGallerySettings getAlbumSettings(SharedPreferences prefs) {
        return new SAGallerySettings(prefs);
    }

    public int getImageLimitNumber() {
        return mPrefs.getInt(KEY_IMAGE_LIMIT, DEFAULT_IMAGE_LIMIT);
    }

    public void setImageLimitNumber(int number) {
        mPrefs.edit().putInt(KEY_IMAGE_LIMIT, number).apply();
    }

    public void setAlbumEnabled(String albumId, boolean enabled) {
        if (enabled) {
            mEnabledAlbums.add(albumId);
        } else {
            mEnabledAlbums.remove(albumId);
        }
        saveEnabledAlbums();
    }

    public boolean areAllEnabled(Collection<String> albumIds) {
        return mEnabledAlbums.containsAll(albumIds);
    }

    public void enableAllAlbums(Collection<String> albumIds) {
        mEnabledAlbums.addAll(albumIds);
        saveEnabledAlbums();
    }

    public void disableAllAlbums() {
        mEnabledAlbums.clear();
        saveEnabledAlbums();
    }

    public int getEnabledAlbumCount() {
        return mEnabledAlbums.size();
    }

    /**
     * The names of the chosen albums that the phone still has, separated by commas.
     */
    public String getSelectedAlbumsList(Context context) {
        StringBuilder names = new StringBuilder();
        for (SAGalleryLocalAlbum.AlbumData album : new SAGalleryLocalAlbum(context).findAlbums()) {
            if (mEnabledAlbums.contains(album.id)) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(album.title);
            }
        }
        return names.toString();
    }

    public synchronized boolean readIsFirstAfterInstallLocked() {
        return mPrefs.getBoolean(KEY_FIRST_AFTER_INSTALL, true);
    }

    public synchronized void writeIsFirstAfterInstall(boolean first) {
        mPrefs.edit().putBoolean(KEY_FIRST_AFTER_INSTALL, first).apply();
    }

    public synchronized boolean readAutoSyncLocked() {
        return mPrefs.getBoolean(KEY_AUTO_SYNC, false);
    }

    public synchronized void writeAutoSyncLocked(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_AUTO_SYNC, enabled).apply();
    }

    public synchronized void writeLastAutoSyncTimeLocked(long time) {
        mPrefs.edit().putLong(KEY_LAST_AUTO_SYNC_TIME, time).apply();
    }

    /**
     * A new transaction id: one more than the last one handed out.
     */
    public synchronized int readTransactionId() {
        final int id = mPrefs.getInt(KEY_TRANSACTION_ID, 0) + 1;
        mPrefs.edit().putInt(KEY_TRANSACTION_ID, id).commit();
        return id;
    }

    private void saveEnabledAlbums() {
        mPrefs.edit().putStringSet(KEY_ENABLED_ALBUMS, new HashSet<String>(mEnabledAlbums)).apply();
    }
}
