package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.sdk.shealth.tracker.InternalTrackerTile;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewGearFitTrackerTest {

    @Test
    public void theTileOpensTheSummaryWithItsKeyAndAnyOtherStartIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        NewGearFitTracker tracker = new NewGearFitTracker();
        tracker.onCreate(app, "tracker.watch");
        tracker.onSubscribed(app, "tracker.watch");

        InternalTrackerTile tile = InternalTrackerTileManager.getPostedTile("tracker.watch", "new_gear_fit_tile");
        assertNotNull(tile);
        Intent open = tile.getContentIntent();
        assertTrue(open.getBooleanExtra("log_in", false));
        WearableSummaryActivity summary = Robolectric.buildActivity(WearableSummaryActivity.class, open).setup().get();
        assertFalse(summary.isFinishing());

        Intent forged = new Intent(open).putExtra("validation_key", "guess");
        assertTrue(Robolectric.buildActivity(WearableSummaryActivity.class, forged).setup().get().isFinishing());
    }

    @Test
    public void theSameKeyIsKeptAcrossTiles() {
        Application app = RuntimeEnvironment.getApplication();
        NewGearFitTracker tracker = new NewGearFitTracker(app);
        tracker.onTileRequested(app, "tracker.watch", "a");
        tracker.updateTile(app, "tracker.watch", "b");
        String first = InternalTrackerTileManager.getPostedTile("tracker.watch", "a").getContentIntent().getStringExtra("validation_key");
        String second = InternalTrackerTileManager.getPostedTile("tracker.watch", "b").getContentIntent().getStringExtra("validation_key");
        assertEquals(first, second);

        tracker.removeTile(app, "tracker.watch", "a");
        assertEquals(null, InternalTrackerTileManager.getPostedTile("tracker.watch", "a"));
    }
}
