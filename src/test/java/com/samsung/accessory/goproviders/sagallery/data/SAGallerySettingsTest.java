package com.samsung.accessory.goproviders.sagallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAGallerySettingsTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
    }

    @Test
    public void chosenAlbumsAndLimitAreKeptForTheNextReader() {
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(prefs());
        assertTrue(settings.readIsFirstAfterInstallLocked());
        settings.setAlbumEnabled("SAGalleryLocalAlbum:1", true);
        settings.setAlbumEnabled("SAGalleryLocalAlbum:2", true);
        settings.setAlbumEnabled("SAGalleryLocalAlbum:1", false);
        settings.setImageLimitNumber(50);

        SAGallerySettings again = SAGallerySettings.getAlbumSettings(prefs());
        assertEquals(1, again.getEnabledAlbumCount());
        assertTrue(again.mEnabledAlbums.contains("SAGalleryLocalAlbum:2"));
        assertEquals(50, again.getImageLimitNumber());
        assertFalse(again.areAllEnabled(Arrays.asList("SAGalleryLocalAlbum:1", "SAGalleryLocalAlbum:2")));
    }

    @Test
    public void eachSendGetsANewTransactionId() {
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(prefs());
        int first = settings.readTransactionId();
        assertEquals(first + 1, SAGallerySettings.getAlbumSettings(prefs()).readTransactionId());
    }
}
