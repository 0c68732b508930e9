package com.welveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaagent.FotaTestRegistration;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.ui.XUIInstallConfirmActivity;
import com.welveza.ui.XUINotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The DM service as Android starts it, and the receivers that wake the client: the locale change
 * (XDMBroadcastReceiver) and the postponed-update alarm (XDMAlarmReceiver).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XDMServiceTest {
    private Application mApplication;
    private XDMService mService;

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMTask.g_IsDMInitialized = false;
        XDMService.g_bIsInitializing = false;
        XDMService.m_ServiceStarted = false;
        XDMAgent.xdmAgentSetSyncMode(XDMAgent.XDM_SYNC_NONE);
        // the DM task of an earlier test may have died with that test's application
        XDMService.g_Task = new XDMTask();
        mService = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), mService.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        FotaTestRegistration.register(mApplication);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aPullWithoutNetworkStartsTheServiceWhichInitialisesTheClientOnWifi() throws Exception {
        setNetwork(-1);
        mApplication.sendBroadcast(new Intent("sec.fotaprovider.pull.intent.RECEIVE").setClass(mApplication, XDMSecBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        do {
            start = shadowOf(mApplication).getNextStartedService();
        } while (start != null && !XDMService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull(start);
        assertFalse(XDMTask.g_IsDMInitialized);

        Robolectric.buildService(XDMService.class, start).create().startCommand(0, 1);
        assertTrue(XDMService.m_ServiceStarted);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // the connectivity change reaches the receivers the service registered
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper wrapper : shadowOf(mApplication).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getName().startsWith(XDMService.class.getName())
                    && wrapper.intentFilter.hasAction(change.getAction())) {
                wrapper.broadcastReceiver.onReceive(mApplication, change);
            }
        }
        for (int i = 0; i < 100 && !XDMTask.g_IsDMInitialized; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(XDMTask.g_IsDMInitialized);
    }

    @Test
    public void localeChangeShowsTheUpdateNotificationAgain() {
        mService.onCreate();
        NotificationManager nm = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        XUINotificationManager.xuiSetIndicator(4);
        nm.cancelAll();

        mApplication.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void expiredPostponedInstallAsksForTheInstallAgain() {
        mService.onCreate();
        XDMTask.g_IsDMInitialized = true;
        XDBPostPoneAdp.xdbSetDownloadPostponeStatus(3);
        XDBPostPoneAdp.xdbSetPostponeEndTime(System.currentTimeMillis() - 1000);

        mApplication.sendBroadcast(new Intent("com.sec.android.fotaprovider.POSTPONED").setPackage(mApplication.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, XDBPostPoneAdp.xdbGetDownloadPostponeStatus());
        Intent install = shadowOf(mApplication).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(XUIInstallConfirmActivity.class.getName(), install.getComponent().getClassName());
    }
}
