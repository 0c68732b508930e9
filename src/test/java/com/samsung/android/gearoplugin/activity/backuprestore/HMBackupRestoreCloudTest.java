package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud backup screen of watches whose backups live in the cloud: last backup, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class HMBackupRestoreCloudTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:01";
    private Application app;

    @Before
    public void setUp() {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void cloudScreenShowsTheLastBackupAndOpensTheBackup() {
        HostManagerInterface.getInstance().updatePreference(WATCH, "last_backup_time", "1700000000000");
        Activity activity = WatchSettings.open(HMBackupRestoreCloudFragment.class);
        String last = ((TextView) activity.findViewById(R.id.last_backup_text)).getText().toString();
        assertNotEquals(app.getString(R.string.no_backup_history), last);

        activity.findViewById(R.id.backup_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMBackupCloudActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void restoreRequestedByTheCallerOpensTheRestoreAtOnce() {
        WatchSettings.open(WatchSettings.screen(HMBackupRestoreCloudFragment.class).putExtra("isBackupOrRestore", "restore"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMRestoreCloudActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }
}
