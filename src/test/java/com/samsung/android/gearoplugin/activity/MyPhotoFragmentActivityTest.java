package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.activity.connection.AutoSwitchSettingActivity;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoFragmentActivityTest {

    /** A power-saving change after the screen has closed reaches nothing of it. */
    @Test
    public void closedScreenIsLeftAloneByAPowerSavingChange() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);
        ConnectionManager.getInstance().init();
        Intent intent = new Intent(app, MyPhotoFragmentActivity.class)
                .putExtra(MyPhotoFragmentActivity.CLASS_EXTRA, AutoSwitchSettingActivity.class.getName());
        MyPhotoFragmentActivity activity = Robolectric.buildActivity(MyPhotoFragmentActivity.class, intent)
                .setup().pause().stop().destroy().get();

        app.sendBroadcast(new Intent("com.samsung.android.gearoplugin.wearable.upsmode"));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectionManager.getInstance().destroy();
        assertFalse(activity.isFinishing());
    }
}
