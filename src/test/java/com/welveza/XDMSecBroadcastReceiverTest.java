package com.welveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.ui.XUIAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The watch's update report reaches the DM client's receiver through FotaProviderCaller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XDMSecBroadcastReceiverTest {
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        // the DM task of an earlier test may have died with that test's application
        XDMService.g_Task = new XDMTask();
        // the update notifications bind the DM service
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        XUIAdapter.xuiAdpSetUpdateReport(false);
    }

    @Test
    public void reportOfAnUnregisteredDeviceIsIgnored() {
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_NONE);
        XDBFumoAdp.xdbSetFUMOStatus(60);

        FotaProviderCaller.getInstance().reportUpdateResult(200, 65);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(60, XDBFumoAdp.xdbGetFUMOStatus());
    }

    @Test
    public void successfulInstallIsStoredForTheReport() {
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_ON);
        XDBFumoAdp.xdbSetFUMOStatus(60);

        FotaProviderCaller.getInstance().reportUpdateResult(200, 65);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(65, XDBFumoAdp.xdbGetFUMOStatus());
        assertEquals("200", XDBFumoAdp.xdbGetFUMOResultCode());
        assertEquals(0, XDBFumoAdp.xdbGetFUMOInitiatedType());
        assertTrue(XUIAdapter.xuiAdpGetUpdateReport());
    }

    @Test
    public void failedInstallOfAPackageCopiedButNotStartedIsReportedAs474() {
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_ON);
        XDBFumoAdp.xdbSetFUMOStatus(252);

        FotaProviderCaller.getInstance().reportUpdateResult(0, 65);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("474", XDBFumoAdp.xdbGetFUMOResultCode());
    }
}
