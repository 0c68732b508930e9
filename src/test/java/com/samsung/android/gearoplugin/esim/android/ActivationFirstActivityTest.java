package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first eSIM screen: scan the carrier's code, or (during setup) skip to the end of the wizard. */
@RunWith(RobolectricTestRunner.class)
public class ActivationFirstActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:08";

    private ActivationFirstActivity open(String from) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchESIMFirstActivity(caller, WATCH, from);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ActivationFirstActivity.class, intent).setup().get();
    }

    @Test
    public void scanOpensTheCodeReader() {
        ActivationFirstActivity activity = open("setting");
        WatchSettings.tap(activity.findViewById(R.id.next_button_items_layout));

        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.gearoplugin.esim.android.CaptureActivity", scan.getAction());
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(WATCH, scan.getStringExtra("deviceid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipDuringSetupEndsTheWizard() {
        ActivationFirstActivity activity = open("oobe");
        WatchSettings.tap(activity.findViewById(R.id.prev_button_items_layout));

        assertTrue(activity.isFinishing());
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetupWizardCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WATCH, next.getStringExtra("deviceid"));
    }
}
