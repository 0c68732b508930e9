package com.sec.android.fotaprovider.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.hostmanager.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The user's EULA agreement is read where the setup wizard keeps it: the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FotaProviderStateTest {

    @Test
    public void eulaAgreedInTheSetupWizardIsSeen() {
        Application application = RuntimeEnvironment.getApplication();
        assertFalse(FotaProviderState.isEulaAgreeSettings(application));

        Settings.System.putInt(application, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);

        assertTrue(FotaProviderState.isEulaAgreeSettings(application));
    }

    @Test
    public void eulaDeclinedOrResetIsNoAgreement() {
        Application application = RuntimeEnvironment.getApplication();
        // HMApplication writes 0 at the first start
        Settings.System.putInt(application, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 0);

        assertFalse(FotaProviderState.isEulaAgreeSettings(application));
        assertFalse(FotaProviderState.isEulaAgreeSettings(null));
    }
}
