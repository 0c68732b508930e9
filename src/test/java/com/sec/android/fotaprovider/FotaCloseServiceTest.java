package com.sec.android.fotaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.welveza.XDMService;
import com.welveza.db.file.XDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The close of the provider after the watch went away: a watch that was changed for another is
 * unregistered and registered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FotaCloseServiceTest {
    private Application mApplication;

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        FotaTestRegistration.register(mApplication);
    }

    private Intent closeRequest() {
        Intent close;
        do {
            close = shadowOf(mApplication).getNextStartedService();
        } while (close != null && !FotaCloseService.class.getName().equals(close.getComponent().getClassName()));
        return close;
    }

    private boolean lastBroadcastIs(String action) {
        List<Intent> broadcasts = shadowOf(mApplication).getBroadcastIntents();
        return !broadcasts.isEmpty() && action.equals(broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void closeAfterAWatchChangeRegistersTheNewWatchAgain() throws Exception {
        FotaProviderState.setChangedDevice(true);
        FotaCloseService.callKiller(mApplication, "test", 10L);
        Intent close = closeRequest();
        assertNotNull(close);

        Robolectric.buildService(FotaCloseService.class, close).create().startCommand(0, 1);
        String reRegister = "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE";
        for (int i = 0; i < 100 && !lastBroadcastIs(reRegister); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(FotaProviderState.isChangedDevice());
        assertFalse(FotaProviderState.isRegisteredPrefs(mApplication));
        assertTrue(lastBroadcastIs(reRegister));
    }

    @Test
    public void stopToCloseKeepsTheRegistration() {
        FotaCloseService.stopToClose(mApplication, "test");

        Robolectric.buildService(FotaCloseService.class, closeRequest()).create().startCommand(0, 1);

        assertTrue(FotaProviderState.isRegisteredPrefs(mApplication));
    }
}
