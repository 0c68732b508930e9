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
import com.welveza.XDMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The update button before the watch is registered asks for the registration first (type 6), and
 * nothing happens before the EULA.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FotaRegisterReceiverTest {
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_NONE);
    }

    private Intent nextRegisterService() {
        Intent service = shadowOf(mApplication).getNextStartedService();
        while (service != null && !FotaRegisterService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(mApplication).getNextStartedService();
        }
        return service;
    }

    @Test
    public void updateButtonBeforeRegistrationStartsTheRegistration() {
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);

        new FotaRegisterReceiver().onReceive(mApplication, new Intent(FotaIntentInterface.ACTION_UPDATE_RECEIVED));

        Intent service = nextRegisterService();
        assertNotNull(service);
        assertEquals(6, service.getIntExtra("registerType", 0));
    }

    @Test
    public void nothingIsRegisteredBeforeTheEula() {
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 0);

        new FotaRegisterReceiver().onReceive(mApplication, new Intent(FotaIntentInterface.ACTION_SETUP_COMPLETED));

        assertNull(nextRegisterService());
    }
}
