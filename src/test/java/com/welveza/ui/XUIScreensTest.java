package com.welveza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XDBInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The DM client's screens, each opened by the intent the client's own code starts it with (the
 * DM service's event handler, the admin-setting broadcast, the main screen's preferences).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XUIScreensTest {
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        service.onCreate();
        XDMAgent.xdmAgentSetSyncMode(XDMAgent.XDM_SYNC_NONE);
    }

    /** The screen the DM service shows for a client event. */
    private Intent screenOfEvent(int event) {
        XDMService.xdmSendMessageDmHandler(event);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(mApplication).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unableNetworkEventShowsTheDialogScreen() {
        Intent intent = screenOfEvent(302);
        assertEquals("302", intent.getAction());

        XUIDialogActivity activity = open(XUIDialogActivity.class, intent);

        assertFalse(activity.isFinishing());
        assertTrue(XUIDialogActivity.xuiCheckDlg(302));
    }

    @Test
    public void downloadConfirmEventShowsTheDownloadConfirmScreen() {
        XDBFumoAdp.xdbSetFUMOStatus(40);

        XUIDownloadConfirmActivity activity = open(XUIDownloadConfirmActivity.class, screenOfEvent(204));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadInProgressEventShowsTheDownloadProgressScreen() {
        XUIDownloadProgressActivity activity = open(XUIDownloadProgressActivity.class, screenOfEvent(202));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyInProgressEventShowsTheCopyProgressScreen() {
        XUICopyProgressActivity activity = open(XUICopyProgressActivity.class, screenOfEvent(226));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateConfirmEventShowsTheInstallConfirmScreen() {
        XDBFumoAdp.xdbSetFUMOStatus(250);
        XDMDbSqlQuery.xdmDbSetValue(XDBInterface.XDB_FUMO_TABLE, XDBInterface.XDM_SQL_DB_FUMO_ROWID, XDBInterface.XDM_SQL_DB_FUMO_OBJECTSIZE, 1024);

        XUIInstallConfirmActivity activity = open(XUIInstallConfirmActivity.class, screenOfEvent(217));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateStillOffersLaterWhilePostponesAreLeft() {
        XDBFumoAdp.xdbSetFUMOStatus(250);
        XDMDbSqlQuery.xdmDbSetValue(XDBInterface.XDB_FUMO_TABLE, XDBInterface.XDM_SQL_DB_FUMO_ROWID, XDBInterface.XDM_SQL_DB_FUMO_OBJECTSIZE, 1024);
        // the server forces the update after 3 postpones; the user postponed once
        XDBPostPoneAdp.xdbSetPostponeForce(1);
        XDBPostPoneAdp.xdbSetPostponeMaxCount(3);
        XDBPostPoneAdp.xdbSetPostponeCount(1);

        XUIInstallConfirmActivity activity = open(XUIInstallConfirmActivity.class, screenOfEvent(217));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_install_confirm_later).getVisibility());
    }

    @Test
    public void roamingEventShowsTheBlockScreen() {
        Intent intent = screenOfEvent(401);
        assertEquals("401", intent.getAction());

        XUIFotaBlockActivity activity = open(XUIFotaBlockActivity.class, intent);

        assertFalse(activity.isFinishing());
    }

    @Test
    public void adminSettingOpensTheMainScreenAndItsResultAndProfileScreens() {
        mApplication.sendBroadcast(new Intent("android.intent.action.ACC_ADMIN_SETTING").setClass(mApplication, XDMSecBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent mainIntent = shadowOf(mApplication).getNextStartedActivity();
        assertNotNull(mainIntent);

        XUIMainActivity main = open(XUIMainActivity.class, mainIntent);
        PreferenceFragment prefs = (PreferenceFragment) main.getFragmentManager().findFragmentById(android.R.id.content);
        XDMTask.g_IsDMInitialized = true;

        Preference result = prefs.findPreference("resultdm");
        result.getOnPreferenceClickListener().onPreferenceClick(result);
        XUIResultActivity resultScreen = open(XUIResultActivity.class, shadowOf(main).getNextStartedActivity());
        assertFalse(resultScreen.isFinishing());

        Preference setting = prefs.findPreference("settingdm");
        setting.getOnPreferenceClickListener().onPreferenceClick(setting);
        Intent settingIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(XUISettingActivity.class.getName(), settingIntent.getComponent().getClassName());

        XUIProfileActivity profile = open(XUIProfileActivity.class, new Intent(mApplication, XUIProfileActivity.class));
        assertFalse(profile.isFinishing());
        // no access point is set on this phone: the network profile screen closes
        XUINetProfileActivity netProfile = open(XUINetProfileActivity.class, new Intent(mApplication, XUINetProfileActivity.class).putExtra("profileIndex", 0));
        assertTrue(netProfile.isFinishing());
    }
}
