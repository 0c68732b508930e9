// Stand-in for the health app's tracker SDK (not served by any registry): a tile a tracker posts
// to the health app's dashboard, holding what it shows and the intent it opens.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

public class InternalTrackerTile {
    private final String mTrackerId;
    private final String mTileId;
    private final int mTemplate;
    private int mIcon;
    private int mContentColor;
    private int mTitle;
    private Intent mContentIntent;

    public InternalTrackerTile(Context context, String trackerId, String tileId, int template) {
        if (context == null || trackerId == null || tileId == null) {
            throw new IllegalArgumentException("context, tracker id and tile id are required");
        }
        mTrackerId = trackerId;
        mTileId = tileId;
        mTemplate = template;
    }

    public InternalTrackerTile setIcon(int resId) {
        mIcon = resId;
        return this;
    }

    public InternalTrackerTile setContentColor(int color) {
        mContentColor = color;
        return this;
    }

    /** The intent the tile's content opens; only an activity intent (type 0) is taken. */
    public InternalTrackerTile setContentIntent(int type, Intent intent) {
        if (type != 0 || intent == null) {
            throw new IllegalArgumentException("an activity intent is required");
        }
        mContentIntent = intent;
        return this;
    }

    public InternalTrackerTile setTitle(int resId) {
        mTitle = resId;
        return this;
    }

    public String getTrackerId() {
        return mTrackerId;
    }

    public String getTileId() {
        return mTileId;
    }

    public Intent getContentIntent() {
        return mContentIntent;
    }
}
