package com.samsung.android.gearoplugin.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.hostmanager.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GearSettingsProviderTest {

    @Test
    public void settingsRowsAreStoredAndReturnedThroughTheAuthority() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // the host manager's settings store writes and reads through the provider's authority
        Settings.System.putString(cr, "00:11:22:33:44:55_watch_lock", "on");
        Settings.System.putString(cr, "AA:BB:CC:DD:EE:FF_watch_lock", "off");
        Settings.System.putString(cr, "00:11:22:33:44:55_watch_lock", "off");

        assertEquals("off", Settings.System.getString(cr, "00:11:22:33:44:55_watch_lock", "none"));
        assertEquals("off", Settings.System.getString(cr, "AA:BB:CC:DD:EE:FF_watch_lock", "none"));
        assertEquals("none", Settings.System.getString(cr, "11:22:33:44:55:66_watch_lock", "none"));
        try (Cursor c = cr.query(GearSettingsProvider.CONTENT_URI, null, "keyField LIKE ?", new String[] {"%_watch_lock"}, null)) {
            assertEquals(2, c.getCount()); // the second put for a key updates its row
        }
    }

    @Test
    public void deleteRemovesOnlyTheSelectedRow() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putString(cr, "a", "1");
        Settings.System.putString(cr, "b", "2");
        assertEquals(1, cr.delete(GearSettingsProvider.CONTENT_URI, "keyField=?", new String[] {"a"}));
        assertEquals("gone", Settings.System.getString(cr, "a", "gone"));
        assertEquals("2", Settings.System.getString(cr, "b", "gone"));
    }

    @Test
    public void otherPathsAreRejected() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri other = Uri.parse("content://" + GearSettingsProvider.AUTHORITY + "/devices");
        assertThrows(IllegalArgumentException.class, () -> cr.insert(other, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> cr.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.delete(other, null, null));
    }
}
