package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.AutoSwitchSettingActivity;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HMSecondFragmentActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);
    }

    private HMSecondFragmentActivity start(String className) {
        Intent intent = new Intent(app, HMSecondFragmentActivity.class).putExtra(HMSecondFragmentActivity.CLASS_EXTRA, className);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheScreenNamedByTheClassExtra() {
        HMSecondFragmentActivity activity = start(AutoSwitchSettingActivity.class.getName());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        assertTrue(String.valueOf(shown), shown instanceof AutoSwitchSettingActivity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unknownClassShowsNoScreen() {
        HMSecondFragmentActivity activity = start("com.samsung.android.gearoplugin.activity.NoSuchScreen");
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.general_layout));
    }
}
