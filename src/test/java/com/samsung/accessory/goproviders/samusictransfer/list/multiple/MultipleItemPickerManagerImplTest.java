package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleItemPickerManagerImplTest {

    @Test
    public void tracksAndPlaylistsAreCheckedApartAndRemovalsAreHeard() {
        MultipleItemPickerManagerImpl manager = new MultipleItemPickerManagerImpl(RuntimeEnvironment.getApplication());
        final int[] updates = {0};
        manager.setOnUpdateCheckedItemsListener(new MultipleItemPickerManager.OnUpdateCheckedItemsListener() {
            @Override
            public void onUpdateCheckedItems() {
                updates[0]++;
            }
        }, 0);

        manager.setItemChecked(5, true, 0);
        manager.setItemChecked(7, true, 0);
        manager.setItemChecked(5, true, 1);
        manager.updateCheckedItemIds(new ArrayList<Long>(Arrays.asList(5L)), 0);

        assertArrayEquals(new long[]{7}, manager.getCheckedItemIdsInArray(0));
        assertTrue(manager.isItemChecked(5, 1));
        assertFalse(manager.isItemChecked(5, 0));
        assertEquals(1, updates[0]);
    }
}
