package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckedTextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryImageLimitActivityTest {

    @Test
    public void chosenLimitIsCheckedAndUsedByAutoSync() {
        SAGalleryImageLimitActivity activity =
                Robolectric.buildActivity(SAGalleryImageLimitActivity.class).setup().get();
        CheckedTextView limit100 = (CheckedTextView) activity.findViewById(R.id.photos_limit_100);
        CheckedTextView limit20 = (CheckedTextView) activity.findViewById(R.id.photos_limit_20);
        assertTrue(limit20.isChecked());

        limit100.performClick();

        assertTrue(limit100.isChecked());
        assertFalse(limit20.isChecked());
        assertEquals(100, SAGallerySettings.getAlbumSettings(RuntimeEnvironment.getApplication()
                .getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE)).getImageLimitNumber());
    }
}
