package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardBatteryOptimizinFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardSALoginWithReactivationLockFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The setup wizard after pairing: its steps follow one another in the wizard's host. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardStepsTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:03";

    private HMLaunchActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HMLaunchActivity.class).putExtra("deviceid", WATCH);
        HMLaunchActivity activity = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The wizard's host without its first page (as after a restart), for the later steps. */
    private HMLaunchActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HMLaunchActivity.class).putExtra("deviceid", WATCH);
        HMLaunchActivity activity = Robolectric.buildActivity(HMLaunchActivity.class, intent)
                .create(new Bundle()).start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(HMLaunchActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.launch_fragment_container);
    }

    @Test
    public void wizardStartsAtTheTerms() {
        HMLaunchActivity activity = start();
        Fragment terms = shown(activity);
        assertTrue(terms instanceof SetupWizardTncFragment);
        assertEquals(WATCH, terms.getArguments().getString("device_address"));
    }

    @Test
    public void signInThenContacts() {
        HMLaunchActivity activity = host();
        SetupWizardLaunchUtils.launchSALoginActivity(activity, WATCH, "agreed");
        Fragment signIn = shown(activity);
        assertTrue(signIn instanceof SetupWizardSALoginWithReactivationLockFragment);
        assertEquals(WATCH, signIn.getArguments().getString("deviceId"));
        // nothing is known of a reactivation lock on a new watch
        assertEquals("false", signIn.getArguments().getString("isLockedGear"));
        assertEquals("agreed", signIn.getArguments().getString("legal_agreement_data"));

        assertTrue(SetupWizardLaunchUtils.launchOOBEMoveGearContacts(activity, WATCH, 4, new Bundle()));
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardMoveGearContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(4, contacts.getIntExtra("number_of_contacts", 0));
        assertEquals(WATCH, contacts.getStringExtra("deviceId"));
    }

    @Test
    public void watchWithoutContactsSkipsTheContactsStep() {
        HMLaunchActivity activity = host();
        Bundle data = new Bundle();
        assertFalse(SetupWizardLaunchUtils.launchOOBEMoveGearContacts(activity, WATCH, 0, data));
        assertTrue(data.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batteryStepOnlyWhileTheAppIsOptimised() {
        HMLaunchActivity activity = host();
        PowerManager power = activity.getSystemService(PowerManager.class);
        shadowOf(power).setIgnoringBatteryOptimizations("com.samsung.accessory", true);
        assertFalse(SetupWizardLaunchUtils.launchOOBEBatteryOptimization(activity, activity));

        shadowOf(power).setIgnoringBatteryOptimizations("com.samsung.accessory", false);
        assertTrue(SetupWizardLaunchUtils.launchOOBEBatteryOptimization(activity, activity));
        assertTrue(shown(activity) instanceof SetupWizardBatteryOptimizinFragment);

        // skipped: remembered, and a watch without eSIM or call forwarding ends the wizard
        activity.findViewById(R.id.prev_button_tv).performClick();
        assertTrue(activity.getSharedPreferences("scs_pref_DOZE", Context.MODE_PRIVATE).getBoolean("isCanceled", false));
        Intent main = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WATCH, main.getStringExtra("deviceid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastStepOpensTheWatchMainScreen() {
        HMLaunchActivity activity = host();
        SetupWizardLaunchUtils.launchCompleteActivity(activity);
        Intent main = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WATCH, main.getStringExtra("deviceid"));
        assertTrue(activity.isFinishing());
    }
}
