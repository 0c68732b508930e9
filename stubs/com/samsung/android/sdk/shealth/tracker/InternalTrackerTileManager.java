// Stand-in for the health app's tracker SDK (not served by any registry): the health app is not
// on this phone, so posted tiles are only kept here, by tracker and tile id, until removed.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class InternalTrackerTileManager {
    private static final Map<String, InternalTrackerTile> sTiles = new LinkedHashMap<>();

    public InternalTrackerTileManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
    }

    public void post(InternalTrackerTile tile) {
        if (tile == null) {
            throw new IllegalArgumentException("tile is required");
        }
        synchronized (sTiles) {
            sTiles.put(tile.getTrackerId() + "/" + tile.getTileId(), tile);
        }
    }

    public void remove(String trackerId, String tileId) {
        synchronized (sTiles) {
            sTiles.remove(trackerId + "/" + tileId);
        }
    }

    /** The posted tile, or null. */
    public static InternalTrackerTile getPostedTile(String trackerId, String tileId) {
        synchronized (sTiles) {
            return sTiles.get(trackerId + "/" + tileId);
        }
    }
}
