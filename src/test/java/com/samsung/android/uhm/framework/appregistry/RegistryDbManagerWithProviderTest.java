package com.samsung.android.uhm.framework.appregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device registry behind BaseContentProvider's authority. */
@RunWith(RobolectricTestRunner.class)
public class RegistryDbManagerWithProviderTest {
    private static final String BT = "AA:BB:CC:DD:EE:FF";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final RegistryDbManagerWithProvider db = new RegistryDbManagerWithProvider();

    private DeviceRegistryData watch(String name) {
        return new DeviceRegistryData("com.samsung.android.gearoplugin", name, "Galaxy Watch (1A2B)", BT,
                0, 2, "false", "SM-R800", 1);
    }

    @Test
    public void connectedWatchIsStoredAndReadBack() {
        assertNotNull(db.addDeviceRegistryData(watch("Galaxy Watch"), ctx));

        List<DeviceRegistryData> rows = db.queryDevicebyDeviceIdRegistryData(BT, ctx);
        assertEquals(1, rows.size());
        DeviceRegistryData row = rows.get(0);
        assertEquals("Galaxy Watch", row.deviceName);
        assertEquals("Galaxy Watch (1A2B)", row.deviceFixedName);
        assertEquals("SM-R800", row.deviceModelName);
        assertEquals(2, row.isConnected);
        assertEquals(1, row.lastLaunch);

        // the row is visible to other apps through the provider's authority
        try (Cursor c = ctx.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null,
                "bt_id = ?", new String[] {BT}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void secondAddUpdatesTheRowAndKeepsConnectionState() {
        db.addDeviceRegistryData(watch("Galaxy Watch"), ctx);
        DeviceRegistryData renamed = watch("My Watch");
        renamed.isConnected = 0;

        assertNull(db.addDeviceRegistryData(renamed, ctx));

        List<DeviceRegistryData> rows = db.queryAllDeviceRegistryData(ctx);
        assertEquals(1, rows.size());
        assertEquals("My Watch", rows.get(0).deviceName);
        assertEquals(2, rows.get(0).isConnected);
    }

    @Test
    public void deviceWithoutBtIdIsRejected() {
        DeviceRegistryData noId = new DeviceRegistryData("p", "Watch", "", 0, 0, null, null);
        assertNull(db.addDeviceRegistryData(noId, ctx));
        assertTrue(db.queryAllDeviceRegistryData(ctx) == null || db.queryAllDeviceRegistryData(ctx).isEmpty());
    }

    @Test
    public void connectionStateUpdatesAndDeleteRemovesRow() {
        db.addDeviceRegistryData(watch("Galaxy Watch"), ctx);
        assertEquals(1, RegistryDbManagerWithProvider.updateDeviceRegistryDisconnected(ctx, BT));
        assertEquals(1, db.queryDevicebyDeviceIdRegistryData(BT, ctx).get(0).isConnected);

        assertEquals(1, db.deleteDeviceRegistryDataDeviceID(BT, ctx));
        assertTrue(db.queryDevicebyDeviceIdRegistryData(BT, ctx).isEmpty());
    }

    @Test
    public void lastLaunchMarkFollowsTheLatestAddedWatch() {
        db.addDeviceRegistryData(watch("Galaxy Watch"), ctx);
        DeviceRegistryData other = new DeviceRegistryData("com.samsung.android.gearoplugin", "Gear S3", "Gear S3 (77)",
                "77:77:77:77:77:77", 0, 1, "false", "SM-R760", 0);
        db.addDeviceRegistryData(other, ctx);

        List<DeviceRegistryData> last = db.queryLastLaunchDeviceRegistryData(ctx);
        assertEquals(1, last.size());
        assertEquals("77:77:77:77:77:77", last.get(0).deviceBtID);
    }

    @Test
    public void marketingAgreementIsSetOnlyForItsWatch() {
        db.addDeviceRegistryData(watch("Galaxy Watch"), ctx);
        db.addDeviceRegistryData(new DeviceRegistryData("com.samsung.android.gearoplugin", "Gear S3", "Gear S3 (77)",
                "77:77:77:77:77:77", 0, 1, "false", "SM-R760", 0), ctx);
        db.updateMarketingAgreement("77:77:77:77:77:77", "false", ctx);

        assertEquals(1, db.updateMarketingAgreement(BT, "true", ctx));

        assertEquals("true", db.queryDevicebyDeviceIdRegistryData(BT, ctx).get(0).reserved_b);
        assertEquals("false", db.queryDevicebyDeviceIdRegistryData("77:77:77:77:77:77", ctx).get(0).reserved_b);
    }

    @Test
    public void gearsRowKeepsOneRowPerWatchAndTakesTheEsimStatus() {
        ContentValues values = new ContentValues();
        values.put("DEVICE_NAME", "Galaxy Watch");
        values.put("ENABLE", 1);
        GmContentProviderContract.Gears.insert(ctx, BT, values);
        GmContentProviderContract.Gears.insert(ctx, BT, values);
        GmContentProviderContract.Gears.updateESIMStatus(ctx, BT, 1, 1);

        try (Cursor c = ctx.getContentResolver().query(GmContentProviderContract.Gears.CONTENT_URI,
                new String[] {"ONE_NUMBER", "HAS_ES", "DEVICE_NAME"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals("Galaxy Watch", c.getString(2));
        }
        GmContentProviderContract.Gears.delete(ctx);
        try (Cursor c = ctx.getContentResolver().query(GmContentProviderContract.Gears.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void settingsDbKeepsOneValuePerName() {
        ContentResolver cr = ctx.getContentResolver();
        assertEquals("empty", SettingsDBProvider.Helper.getString(cr, "auto_switch", "empty"));
        assertTrue(SettingsDBProvider.Helper.putString(cr, "auto_switch", "true"));
        assertTrue(SettingsDBProvider.Helper.putString(cr, "auto_switch", "false"));

        assertEquals("false", SettingsDBProvider.Helper.getString(cr, "auto_switch", "empty"));
        try (Cursor c = cr.query(SettingsDBProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
