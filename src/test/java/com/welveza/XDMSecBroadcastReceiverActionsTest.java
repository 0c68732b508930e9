package com.welveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaagent.FotaTestRegistration;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XDBInterface;
import com.welveza.ui.XUIDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The requests of the app and the watch to the DM client, each by its broadcast action, on a
 * watch registered through the app's registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XDMSecBroadcastReceiverActionsTest {
    private Application mApplication;

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMTask.g_IsDMInitialized = false;
        XDMService.g_bIsInitializing = false;
        XDMTask.xdmAgentSetNotiResumeCase(0);
        XDMSecBroadcastReceiver.xdmAccessorySetRegistrationMode(0);
        XDMAgent.xdmAgentSetSyncMode(XDMAgent.XDM_SYNC_NONE);
        // the DM task of an earlier test may have died with that test's application
        XDMService.g_Task = new XDMTask();
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        service.onCreate();
        FotaTestRegistration.register(mApplication);
    }

    private void send(Intent intent) {
        mApplication.sendBroadcast(intent.setClass(mApplication, XDMSecBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pollingBeforeDmInitRunsAPollingSessionOnceTheClientIsReady() throws Exception {
        send(new Intent("sec.fotaprovider.polling.intent.RECEIVE"));
        assertEquals(3, XDMTask.xdmAgentGetNotiResumeCase());

        XDMMsg.xdmSendMessage(XDMTask.XDM_TASK_DM_INIT, null, null);
        for (int i = 0; i < 100 && XDBFumoAdp.xdbGetFUMOInitiatedType() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(XDMTask.g_IsDMInitialized);
        assertEquals(0, XDMTask.xdmAgentGetNotiResumeCase());
        assertEquals(2, XDBFumoAdp.xdbGetFUMOInitiatedType());
        // a polling session tells the user nothing
        assertNull(shadowOf(mApplication).getNextStartedActivity());
    }

    @Test
    public void pushBeforeDmInitIsKeptForAfterInit() {
        send(new Intent("sec.fotaprovider.push.intent.RECEIVE").putExtra("pdus", "AAEC".getBytes()));

        assertEquals(1, XDMTask.xdmAgentGetNotiResumeCase());
    }

    @Test
    public void registrationBeforeDmInitIsKeptForAfterInit() {
        send(new Intent("sec.fotaprovider.terms.intent.REGISTRATION"));

        assertEquals(1, XDMSecBroadcastReceiver.xdmAccessoryGetRegistrationMode());
        assertEquals(2, XDMTask.xdmAgentGetNotiResumeCase());
    }

    @Test
    public void watchConnectedAgainRetriesTheLowBatteryCheckOfTheWatch() {
        XDBFumoAdp.xdbSetFUMOInitiatedType(2);
        XDBFumoAdp.xdbSetFUMOLowBatteryRetryCount(1);

        send(new Intent("sec.fotaprovider.device.connected.intent.RECEIVE"));

        Intent dialog = shadowOf(mApplication).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(XUIDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("303", dialog.getAction());
    }

    @Test
    public void sysScopeReportOfARootedWatchIsStored() {
        send(new Intent("sec.fotaprovider.intent.action.SYSSCOPE_STATUS").putExtra("results", 2));

        assertEquals(1, XDMDbSqlQuery.xdmDbGetInt(XDBInterface.XDB_FUMO_TABLE, XDBInterface.XDM_SQL_DB_FUMO_ROWID, XDBInterface.XDM_SQL_DB_FUMO_CHECKROOTING));
    }

    @Test
    public void requestsOfAnUnregisteredWatchAreDropped() {
        FotaProviderState.resetData(mApplication);

        send(new Intent("sec.fotaprovider.polling.intent.RECEIVE"));

        assertEquals(0, XDMTask.xdmAgentGetNotiResumeCase());
    }
}
