package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HMRootActivityTest {

    @Test
    public void launcherIntentShowsTheTabsAndTheHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Android binds the host-manager service the screen asks for; Robolectric needs its binder handed in.
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HMRootActivity.class.getName(), launch.getComponent().getClassName());
        launch.putExtra("deviceid", "00:11:22:33:44:55");
        ActivityController<HMRootActivity> c = Robolectric.buildActivity(HMRootActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HMRootActivity activity = c.get();

        assertFalse(activity.isFinishing());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertNotNull(tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNotNull(activity.findViewById(R.id.connection_status));
        assertNotNull(activity.findViewById(R.id.settings_card_list));
    }
}
