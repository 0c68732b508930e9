package com.welveza.db.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.welveza.XDMService;
import com.welveza.agent.XDMTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device-management database as the provider's start sets it up, and as the client keeps
 * the update in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XDBTest {

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // the update notifications bind the DM service
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(application);
        XDB.xdbInit();
    }

    @Test
    public void startWritesTheDefaultRowsAndLeavesTheDeviceUnregistered() {
        assertTrue(XDMTask.xdmAgentTaskDBInit());
        assertEquals(0, XDBFumoAdp.xdbGetFUMOStatus());
        assertTrue(XDBRegister.xdbRegisterExistInfo());
        assertTrue(XDBAccessory.xdbAccessoryExistInfo());
        assertEquals("GCM", XDBAccessory.xdbAccessoryGetInfo().m_pushtype);
        assertFalse(FotaProviderState.isDeviceRegisteredDB());
        assertFalse(FotaProviderState.isPushRegisteredDB());
    }

    @Test
    public void updateStateIsKeptAcrossReads() {
        XDBFumoAdp.xdbSetFUMOStatus(60);
        XDBFumoAdp.xdbSetFUMOResultCode("200");
        XDBFumoAdp.xdbSetFUMOCopyRetryCount(XDBFumoAdp.xdbGetFUMOCopyRetryCount() + 1);

        assertEquals(60, XDBFumoAdp.xdbGetFUMOStatus());
        assertEquals(200, XDBAdapter.xdbAdpGetFlag());
        assertEquals(1, XDBFumoAdp.xdbGetFUMOCopyRetryCount());
    }

    @Test
    public void pollingInfoGoesToTheWatchSide() {
        XDBPollingAdp.xdbSetPollingUrl("http://localhost/polling/");
        XDBPollingAdp.xdbSetPollingVersionFileName("version.xml");

        assertEquals("http://localhost/polling/", FotaProviderCaller.getInstance().getPollingUrl());
        assertEquals("version.xml", FotaProviderCaller.getInstance().getPollingVersionFilename());
    }

    @Test
    public void postponeCountIsStoredInItsRow() {
        XDBPostPoneAdp.xdbSetPostponeCount(2);
        XDBPostPoneAdp.xdbSetDownloadPostponeStatus(3);

        assertEquals(2, XDBPostPoneAdp.xdbGetPostponeCount());
        assertEquals(3, XDBPostPoneAdp.xdbGetDownloadPostponeStatus());
    }

    @Test
    public void fullResetDropsTheUpdate() {
        XDBFumoAdp.xdbSetFUMOStatus(250);
        XDBPollingAdp.xdbSetPollingUrl("http://localhost/polling/");

        XDB.xdbFullRestAll();

        assertEquals(0, XDBFumoAdp.xdbGetFUMOStatus());
        assertEquals("", XDBPollingAdp.xdbGetPollingUrl());
        assertTrue(XDBRegister.xdbRegisterExistInfo());
    }
}
