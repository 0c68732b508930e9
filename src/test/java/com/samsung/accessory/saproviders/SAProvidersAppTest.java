package com.samsung.accessory.saproviders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.android.sdk.cover.ScoverManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cover state that the start's SAProvidersApp.init follows, as the message sync reads it. */
@RunWith(RobolectricTestRunner.class)
public class SAProvidersAppTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private void oldCover(boolean open) {
        mApp.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", open));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ScoverManager.setCoverState(true);
        oldCover(true);
    }

    @Test
    public void closedOldCoverPausesTheSyncUntilItOpens() {
        assertFalse(SASyncStateManager.isSCoverClosed());
        oldCover(false);
        assertTrue(SASyncStateManager.isSCoverClosed());
        oldCover(true);
        assertFalse(SASyncStateManager.isSCoverClosed());
    }

    @Test
    public void newCoverCountsOnlyWhereTheCoverViewIsEnabled() {
        ScoverManager.setCoverState(false);
        assertFalse(SAProvidersApp.isCoverOpened());
        // not a phone of the cover's maker: the start leaves the cover view off
        assertFalse(SASyncStateManager.getEnableSCoverView());
        assertFalse(SASyncStateManager.isSCoverClosed());
    }

    @Test
    public void terminateStopsFollowingTheCovers() {
        SAProvidersApp.terminate(mApp);
        oldCover(false);
        ScoverManager.setCoverState(false);
        assertTrue(SAProvidersApp.isOldCoverOpened());
        assertTrue(SAProvidersApp.isCoverOpened());
    }
}
