package com.samsung.android.gearoplugin.activity.setting;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.touch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Legal information: the report-diagnostic consent shows as stored and is withdrawn at once by a
 * tap, while giving it goes through the confirmation dialog first; a touch on the marketing row
 * stores the marketing consent.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalInformationTest {

    private SharedPreferences consent;

    @Before
    public void setUp() {
        WatchLink.reset();
        bindHostManager();
        consent = RuntimeEnvironment.getApplication().getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE);
    }

    @Test
    public void givenConsentShowsAndIsWithdrawnByATap() {
        consent.edit().putBoolean("ErrorLog", true).commit();
        Activity activity = open(HMSettingLegalInformation.class);
        SettingSingleTextWithSwitchItem row = activity.findViewById(R.id.reportDiagnosticInfo);
        assertTrue(row.getSwitch().isChecked());

        row.performClick();
        idle();
        assertFalse(row.getSwitch().isChecked());
        assertFalse(consent.getBoolean("ErrorLog", true));
    }

    @Test
    public void consentIsNotGivenBeforeItIsConfirmed() {
        Activity activity = open(HMSettingLegalInformation.class);
        SettingSingleTextWithSwitchItem row = activity.findViewById(R.id.reportDiagnosticInfo);
        row.performClick();
        idle();
        assertFalse(row.getSwitch().isChecked());
        assertFalse(consent.getBoolean("ErrorLog", false));
    }

    @Test
    public void marketingRowTouchStoresTheConsent() {
        Activity activity = open(HMSettingLegalInformation.class);
        SettingSingleTextWithSwitchItem row = activity.findViewById(R.id.marketing_information_layout);
        touch(row);
        assertTrue(row.isChecked());
        assertTrue(PepperMintManager.getInstance().getMarketingAgree(activity));
    }
}
