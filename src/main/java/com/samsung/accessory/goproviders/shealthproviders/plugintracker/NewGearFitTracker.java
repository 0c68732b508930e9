/*
 * Posts a single tracker tile through an InternalTrackerTileManager in answer to tracker events.
 * onSubscribed and onTileRequested read a "log_in" flag from the "tile_content" preferences and
 * call updateTile or postDefaultTile. Both build the same tile with template 98, icon, color,
 * title and an Intent to WearableSummaryActivity carrying a validation value. That value is
 * generated randomly when the class loads and is stored in preferences by the first post; later
 * posts reuse the stored value. onUnsubscribed clears the flag, and if the manager could not be
 * created, posts and removals do nothing.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Base64;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTile;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTileManager;
import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;

import java.security.SecureRandom;

public class NewGearFitTracker implements TrackerEventListener {
    private static final String TAG = "SHealth_Provider - NewGearFitTracker";
    private static final String MY_TILE_ID = "new_gear_fit_tile";
    private static final String SHARED_PREFERENCE_NAME = "tile_content";
    private static final String SHARED_PREFERENCE_LOGIN_KEY = "log_in";
    private static final String SHARED_PREFERENCE_CONTENT_VALUE_KEY = "content_value";
    private static final String VALIDATION_KEY = "validation_key";
    /**
     * Filled by the static block below and written to preferences only when no stored value exists
     * yet.
     */
    private static String VALIDATION_VALUE = "";
    /**
     * Stays null when no Context was given or when construction throws IllegalArgumentException;
     * post and remove calls are then skipped.
     */
    private InternalTrackerTileManager mTrackerTileManager = null;
    /**
     * Set back to 98 before each tile is built.
     */
    private int mTemplate = 98;
    /**
     * Loaded from preferences by updateTile, defaulting to 0.
     */
    private int mTileContent;

    static {
        // 32 random bytes in Base64 with default flags give 44 encoded characters, and the value
        // changes each time the class loads.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        VALIDATION_VALUE = Base64.encodeToString(bytes, 0);
    }

    /**
     * Leaves the manager null until onCreate supplies a Context.
     */
    public NewGearFitTracker() {
    }

    public NewGearFitTracker(Context context) {
        if (mTrackerTileManager == null) {
            try {
                mTrackerTileManager = new InternalTrackerTileManager(context);
            } catch (IllegalArgumentException e) {
                WLOG.i(TAG, " NewGearFitTracker - IllegalArgumentException");
            }
        }
    }

    @Override
    public void onCreate(Context context, String trackerId) {
        WLOG.i(TAG, "onCreate(" + trackerId + ")");
        // The manager is built only once; later onCreate calls reuse it.
        if (mTrackerTileManager == null) {
            try {
                mTrackerTileManager = new InternalTrackerTileManager(context);
            } catch (IllegalArgumentException e) {
                WLOG.i(TAG, "MyTracker onCreate() - IllegalArgumentException");
            }
        }
    }

    @Override
    public void onSubscribed(Context context, String trackerId) {
        WLOG.i(TAG, "onSubscribed(" + trackerId + ")");
        boolean isLogined = false;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
        isLogined = pref.getBoolean(SHARED_PREFERENCE_LOGIN_KEY, false);
        if (isLogined) { /* determine whether user is logged in or not */
            updateTile(context, trackerId, MY_TILE_ID);
        } else {
            postDefaultTile(context, trackerId, MY_TILE_ID);
        }
    }

    @Override
    public void onUnsubscribed(Context context, String trackerId) {
        WLOG.i(TAG, "onUnsubscribed(" + trackerId + ")");
        // commit writes synchronously, so the next subscription or tile request posts the default
        // tile.
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0).edit().putBoolean(SHARED_PREFERENCE_LOGIN_KEY, false).commit(); //Unsubscribed, make login key false
    }

    @Override
    public void onPaused(Context context, String trackerId) {
        WLOG.i(TAG, "onPaused(" + trackerId + ")");
    }

    @Override
    public void onTileRequested(Context context, String trackerId, String tileId) {
        WLOG.i(TAG, "onTileRequested(" + trackerId + ", " + tileId + ")");
        boolean isLogined = false;
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
        isLogined = pref.getBoolean(SHARED_PREFERENCE_LOGIN_KEY, false);
        if (isLogined) {
            updateTile(context, trackerId, tileId);
        } else {
            postDefaultTile(context, trackerId, tileId);
        }
    }

    @Override
    public void onTileRemoved(Context context, String trackerId, String tileId) {
        WLOG.i(TAG, "onTileRemoved(" + trackerId + ", " + tileId + ")");
    }

    /**
     * Differs from updateTile only in adding a log_in extra set to true to the tile's Intent.
     */
    private void postDefaultTile(Context context, String trackerId, String tileId) {
        // A null tile id falls back to MY_TILE_ID, so onSubscribed and a request with a null id
        // address the same tile.
        String tileIdStr = tileId != null ? tileId : MY_TILE_ID;
        try {
            Intent intent = new Intent(context, WearableSummaryActivity.class);
            intent.putExtra(SHARED_PREFERENCE_LOGIN_KEY, true);
            SharedPreferences validationKeyPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
            String existingValidationKey = validationKeyPreferences.getString(VALIDATION_KEY, "");
            // The first post stores the current process's random value; later ones read it back,
            // so a value stored earlier outlives a new random value generated on the next class
            // load.
            if (existingValidationKey.isEmpty()) {
                validationKeyPreferences.edit().putString(VALIDATION_KEY, VALIDATION_VALUE).commit();
                existingValidationKey = VALIDATION_VALUE;
            }
            intent.putExtra(VALIDATION_KEY, existingValidationKey);
            intent.setAction("com.samsung.accessory.goproviders.shealthproviders.plugintracker.GearFit2Viewer");
            mTemplate = 98;
            InternalTrackerTile tile = new InternalTrackerTile(context, trackerId, tileIdStr, mTemplate);
            tile.setIcon(R.drawable.wearable_tile_ic_volt)
                    .setContentColor(Color.parseColor("#FAFAFA"))
                    .setContentIntent(0, intent)
                    .setTitle(R.string.wearable_viewer_new_gear_fit_display_name);

            // Without a manager the tile is built but never posted.
            if (mTrackerTileManager != null) {
                mTrackerTileManager.post(tile);
            }
        } catch (IllegalArgumentException e) {
            WLOG.i(TAG, "MyTracker postDefaultTile(" + trackerId + ", " + tileIdStr + ") IllegalArgumentException : " + e.toString());
        } catch (Resources.NotFoundException e2) {
            WLOG.i(TAG, "MyTracker postDefaultTile(" + trackerId + ", " + tileIdStr + ") NotFoundException: " + e2.toString());
        }
    }

    /**
     * Reads the stored content value, then builds and posts the same tile as postDefaultTile but
     * without the log_in extra.
     */
    public void updateTile(Context context, String trackerId, String tileId) {
        WLOG.i(TAG, "updateTile(" + trackerId + ", " + tileId + ")");
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
        // A missing key yields 0.
        mTileContent = sp.getInt(SHARED_PREFERENCE_CONTENT_VALUE_KEY, 0);
        String tileIdStr = tileId != null ? tileId : MY_TILE_ID;

        try {
            Intent intentActivity = new Intent(context, WearableSummaryActivity.class);
            SharedPreferences validationKeyPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
            String existingValidationKey = validationKeyPreferences.getString(VALIDATION_KEY, "");
            // Same first-use storage of the validation value as in postDefaultTile, so both paths
            // hand out one shared value.
            if (existingValidationKey.isEmpty()) {
                validationKeyPreferences.edit().putString(VALIDATION_KEY, VALIDATION_VALUE).commit();
                existingValidationKey = VALIDATION_VALUE;
            }
            intentActivity.putExtra(VALIDATION_KEY, existingValidationKey);
            intentActivity.setAction("com.samsung.accessory.goproviders.shealthproviders.plugintracker.GearFit2Viewer");
            mTemplate = 98;
            InternalTrackerTile tile = new InternalTrackerTile(context, trackerId, tileIdStr, mTemplate);
            tile.setIcon(R.drawable.wearable_tile_ic_volt)
                    .setContentColor(Color.parseColor("#FAFAFA"))
                    .setContentIntent(0, intentActivity)
                    .setTitle(R.string.wearable_viewer_new_gear_fit_display_name);

            if (mTrackerTileManager != null) {
                mTrackerTileManager.post(tile);
            }
        } catch (IllegalArgumentException e) {
            WLOG.i(TAG, "MyTracker updateTile(" + trackerId + ", " + tileIdStr + ") IllegalArgumentException");
        } catch (Resources.NotFoundException e2) {
            WLOG.i(TAG, "MyTracker updateTile(" + trackerId + ", " + tileIdStr + ") NotFoundException");
        }
    }

    /**
     * The tile id is passed through unchanged; unlike the post methods, null does not fall back to
     * MY_TILE_ID.
     */
    public void removeTile(Context context, String trackerId, String tileId) {
        WLOG.i(TAG, "removeTile(" + trackerId + ", " + tileId + ")");
        try {
            if (mTrackerTileManager != null) {
                mTrackerTileManager.remove(trackerId, tileId);
            }

        } catch (IllegalArgumentException e) {
            WLOG.i(TAG, "MyTracker removeTile(" + trackerId + ", " + tileId + ") IllegalArgumentException");
        }
    }
}
