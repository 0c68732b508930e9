package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own job: Robolectric boots the app from the manifest and reads aapt's resource table through R. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appBootsWithItsResourceTable() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.samsung.android.gearoplugin", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
