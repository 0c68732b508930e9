// Stand-in for the health app's tracker SDK (not served by any registry): the health app calls a
// tracker plug-in through this interface. The health app is not on this phone, so nothing calls it
// unless a test does.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

public interface TrackerEventListener {
    void onCreate(Context context, String trackerId);

    void onSubscribed(Context context, String trackerId);

    void onUnsubscribed(Context context, String trackerId);

    void onPaused(Context context, String trackerId);

    void onTileRequested(Context context, String trackerId, String tileId);

    void onTileRemoved(Context context, String trackerId, String tileId);
}
