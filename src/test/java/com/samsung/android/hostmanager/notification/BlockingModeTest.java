package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone's do-not-disturb (blocking mode) settings decide whether notifications and alarms
 * are held back.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingModeTest {

    private Context mContext;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mContext = HMApplication.getAppContext();
        mResolver = mContext.getContentResolver();
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_SWITCH_ONOFF(), 1);
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_DISABLE_NOTIFICATIONS(), 1);
    }

    @Test
    public void alwaysOnBlocksNotifications() {
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_ALWAYS(), 1);

        assertTrue(BlockingMode.isBlocked(mContext, 100));
    }

    @Test
    public void equalStartAndEndBlocksTheWholeDay() {
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_START_HOUR(), 9);
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_END_HOUR(), 9);

        assertTrue(BlockingMode.isBlocked(mContext, 100));
    }

    @Test
    public void offSwitchOrUncheckedTypeBlocksNothing() {
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_ALWAYS(), 1);

        assertFalse(BlockingMode.isBlocked(mContext, 200));
        assertFalse(BlockingMode.isBlocked(mContext, 300));
        Settings.System.putInt(mResolver, SystemSettingsFactory.get().DORMANT_SWITCH_ONOFF(), 0);
        assertFalse(BlockingMode.isBlocked(mContext, 100));
    }
}
