package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.cards.setting.Settings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

/** A connected watch that supports backup is backed up into the phone's backup folder and restored from it. */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupRestoreTest {
    private static final String WATCH = WatchConnectionTest.WATCH;
    private Context app;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        app = HMApplication.getAppContext();
        HMSAPProviderServiceTest.connectWatch(app, "Gear S3 (1A2B)");
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager("Gear S3 (1A2B)");
        WatchStatus.connect(WATCH, "SM-R800");
        StatusUtils.getDeviceInfo(WATCH).getDeviceFeature().put("support.backuprestore", "true");
        StatusUtils.getDeviceInfo(WATCH).setDevicePlatformVersion("4.0.0"); // as a real watch reports it
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        watchHas("clocklist.xml", "<Clock></Clock>");
        watchHas("display_setting.xml", "<Display></Display>");
    }

    @After
    public void tearDown() {
        // the home screen stays open: its watch-face list must not hear of the next test's watch
        HostManagerInterface.getInstance().setClockSetupListener(null);
        HostManagerInterface.getInstance().setMyAppsSetupListener(null);
        HostManagerInterface.getInstance().setLocaleChagnedSetupListener(null);
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        WatchLink.reset();
    }

    /** A file the watch has sent, in the watch's data folder on the phone. */
    private void watchHas(String name, String xml) throws Exception {
        File file = new File(StatusUtils.getDataFileDirAsType(app, name, WATCH));
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml);
        }
    }

    private static Activity next(Activity from) {
        return WatchSettings.open(shadowOf(from).getNextStartedActivity());
    }

    /** Lets the backup or restore run on (bounded) until the screen's status shows text. */
    private static TextView statusOnceItShows(Activity screen, String text) throws InterruptedException {
        TextView status = screen.findViewById(R.id.status_text);
        for (int i = 0; i < 100 && !text.equals(status.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return status;
    }

    private String lastBackup(Activity screen) {
        return ((TextView) screen.findViewById(R.id.last_backup_text)).getText().toString();
    }

    @Test
    public void backupFromTheHomeCardLandsInTheBackupFolderAndIsRestored() throws Exception {
        watchHas("wapplist.xml", "<Wapp></Wapp>");
        HostManagerInterface.getInstance().disconnect(app); // the app binds it itself at its start
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", WATCH);
        HMRootActivity home = Robolectric.buildActivity(HMRootActivity.class, launch).setup().get();
        WatchSettings.idle();
        ArrayList<View> titles = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(titles,
                app.getString(Settings.ACCOUNTS_AND_BACKUP.getTitleRes()), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(titles.size() == 1 && titles.get(0).isShown());
        ((View) titles.get(0).getParent()).performClick();
        Activity account = next(home);
        account.findViewById(R.id.watch_backup_restore).performClick();
        Activity screen = next(account);

        screen.findViewById(R.id.backup_button).performClick();
        String done = app.getString(R.string.bnr_finished_text);
        assertEquals(done, statusOnceItShows(screen, done).getText().toString());
        assertTrue(lastBackup(screen).startsWith(app.getString(R.string.bnr_last_backup_text, "")));
        String backup = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(app, ManagerUtils.getBackupRestoreManager(WATCH));
        for (String name : new String[] {"clocklist.xml", "wapplist.xml", "display_setting.xml"}) {
            assertTrue(name, new File(backup, name).exists());
        }

        screen.findViewById(R.id.restore_button).performClick();
        assertEquals(done, statusOnceItShows(screen, done).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void backupWithStorageUnmountedShowsAsFailed() throws Exception {
        watchHas("wapplist.xml", "<Wapp></Wapp>");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity screen = WatchSettings.open(HMBackupRestoreActivity.class);

        screen.findViewById(R.id.backup_button).performClick();

        String failed = app.getString(R.string.bnr_error_occurred);
        assertEquals(failed, statusOnceItShows(screen, failed).getText().toString());
        assertEquals(app.getString(R.string.no_backup_history), lastBackup(screen));
    }

    @Test
    public void restoreWhoseAppCannotBeReinstalledStillEnds() throws Exception {
        // a watch app the user installed: without the store it can't be reinstalled
        watchHas("wapplist.xml", "<Wapp><item><AppName>Timer</AppName><PackageName>com.example.timer</PackageName>"
                + "<ClassName>com.example.timer.Main</ClassName><PreLoad>false</PreLoad><AppCategory>WATCH_APP</AppCategory>"
                + "<IsRemovable>true</IsRemovable></item></Wapp>");
        Activity screen = WatchSettings.open(HMBackupRestoreActivity.class);
        String done = app.getString(R.string.bnr_finished_text);
        screen.findViewById(R.id.backup_button).performClick();
        statusOnceItShows(screen, done);

        screen.findViewById(R.id.restore_button).performClick();

        assertEquals(done, statusOnceItShows(screen, done).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }
}
