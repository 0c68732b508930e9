package com.sec.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.samsung.android.hostmanager.provider.Settings;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The update button of the phone screen (sec.fotaprovider.action.SOFTWARE_UPDATE) starts a pull
 * in the DM client, only after the EULA and the registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FotaInitUpdateReceiverTest {
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        // the update notifications bind the DM service
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
    }

    private void pressUpdate() {
        new FotaInitUpdateReceiver().onReceive(mApplication, new Intent(FotaIntentInterface.ACTION_UPDATE_RECEIVED));
    }

    @Test
    public void updateButtonBeforeRegistrationStartsNothing() {
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_NONE);

        pressUpdate();

        assertNull(shadowOf(mApplication).getNextStartedService());
    }

    @Test
    public void updateButtonStartsAPullInTheDmClient() {
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_ON);

        pressUpdate();
        Intent service = shadowOf(mApplication).getNextStartedService();
        while (service != null && !FotaInitUpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(mApplication).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(1, service.getIntExtra("upateType", 0));

        Robolectric.buildIntentService(FotaInitUpdateService.class, service).create().handleIntent();

        List<Intent> broadcasts = shadowOf(mApplication).getBroadcastIntents();
        Intent pull = broadcasts.get(broadcasts.size() - 1);
        assertEquals("sec.fotaprovider.pull.intent.RECEIVE", pull.getAction());
        assertEquals(XDMSecBroadcastReceiver.class.getName(), pull.getComponent().getClassName());
    }
}
