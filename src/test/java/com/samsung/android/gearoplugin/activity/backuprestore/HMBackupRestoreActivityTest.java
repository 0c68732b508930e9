package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local backup and restore screen: the restore runs in the host manager, which reports its end. */
@RunWith(RobolectricTestRunner.class)
public class HMBackupRestoreActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:01";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    private HMSecondFragmentActivity open() {
        return WatchSettings.open(HMBackupRestoreActivity.class);
    }

    @Test
    public void restoreShowsProgressUntilTheHostManagerReportsItsEnd() {
        HMSecondFragmentActivity activity = open();
        assertTrue(HostManagerInterface.getInstance().IsAvailable());
        TextView last = activity.findViewById(R.id.last_backup_text);
        assertEquals(app.getString(R.string.no_backup_history), last.getText().toString());

        activity.findViewById(R.id.restore_button).performClick();
        ProgressBar progress = activity.findViewById(R.id.progress_bar);
        TextView status = activity.findViewById(R.id.status_text);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(app.getString(R.string.setting_restoring), status.getText().toString());

        // the host manager's restore end, as its backup manager posts it
        HMSetupHandler.getInstance().obtainMessage(6002).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(app.getString(R.string.bnr_finished_text), status.getText().toString());
    }

    @Test
    public void backupOfAWatchTheHostManagerDoesNotKnowFails() {
        HMSecondFragmentActivity activity = open();
        activity.findViewById(R.id.backup_button).performClick();
        TextView status = activity.findViewById(R.id.status_text);
        assertEquals(app.getString(R.string.bnr_error_occurred), status.getText().toString());
        assertEquals(app.getString(R.string.no_backup_history),
                ((TextView) activity.findViewById(R.id.last_backup_text)).getText().toString());
    }
}
