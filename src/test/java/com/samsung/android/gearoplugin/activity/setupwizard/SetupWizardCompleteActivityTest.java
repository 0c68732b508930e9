package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The last setup page opens the main screen of the watch that was set up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupWizardCompleteActivityTest {
    @Test
    public void startOpensMainScreenOfTheWatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupWizardCompleteActivity.class)
                .putExtra("device_address", "AA:BB:CC:DD:EE:FF");
        SetupWizardCompleteActivity activity = Robolectric.buildActivity(SetupWizardCompleteActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.button_start).performClick();

        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HMRootActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", next.getStringExtra("deviceid"));
        assertEquals(true, activity.isFinishing());
    }
}
