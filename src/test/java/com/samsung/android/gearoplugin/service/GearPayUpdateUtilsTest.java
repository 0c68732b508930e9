package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GearPayUpdateUtilsTest {
    private Application mContext;
    private SharedPreferences mPref;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mPref = mContext.getSharedPreferences(GearPayPluginService.PREF_SAMSUNGPAY, Context.MODE_PRIVATE);
    }

    private void installCompanion(long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION;
        info.setLongVersionCode(versionCode);
        shadowOf(mContext.getPackageManager()).installPackage(info);
    }

    @Test
    public void forceUpdateVersionIsTheCodeAboveItsLastSixDigits() {
        assertEquals(103, GearPayUpdateUtils.getForceUpdateVersion("103000012"));
        assertEquals(0, GearPayUpdateUtils.getForceUpdateVersion(""));
        assertEquals(0, GearPayUpdateUtils.getForceUpdateVersion("not a code"));
    }

    @Test
    public void companionOlderThanTheWalletMinimumNeedsTheQosUpdate() {
        installCompanion(100000000L);
        mPref.edit().putString(GearPayPluginService.PREF_MANDATORY_APP_VERSION, "101000000").commit();

        assertTrue(GearPayUpdateUtils.checkForceUpdateForQos(mContext, true));
        assertTrue(mPref.getBoolean(GearPayPluginService.PREF_FORCE_UPDATE_FOR_QOS, false));
        Intent dialog = shadowOf(mContext).getNextStartedActivity();
        assertEquals(SamsungPayTransparentDialogActivity.class.getName(), dialog.getComponent().getClassName());

        mPref.edit().putString(GearPayPluginService.PREF_MANDATORY_APP_VERSION, "100000000").commit();
        assertFalse(GearPayUpdateUtils.checkForceUpdateForQos(mContext, true));
        assertFalse(mPref.getBoolean(GearPayPluginService.PREF_FORCE_UPDATE_FOR_QOS, true));
        assertNull(shadowOf(mContext).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateDialogShowsAtMostOnceADay() {
        installCompanion(103000000L);
        mPref.edit().putInt(GearPayPluginService.PREF_FORCE_UPDATE_VERSION, 104).commit();

        assertTrue(GearPayUpdateUtils.checkForceUpdate(mContext, true));
        assertNull(shadowOf(mContext).getNextStartedActivity());

        assertTrue(GearPayUpdateUtils.checkForceUpdate(mContext, false));
        assertNotNull(shadowOf(mContext).getNextStartedActivity());
        assertTrue(GearPayUpdateUtils.checkForceUpdate(mContext, false));
        assertNull(shadowOf(mContext).getNextStartedActivity());
    }

    @Test
    public void noCompanionMeansNoForcedUpdate() {
        mPref.edit().putInt(GearPayPluginService.PREF_FORCE_UPDATE_VERSION, 104).putString(GearPayPluginService.PREF_VERSION_CODE, "104000000").commit();
        assertFalse(GearPayUpdateUtils.checkForceUpdate(mContext, false));
        assertFalse(GearPayUpdateUtils.checkForceUpdateNewCSC(mContext, true));
    }

    @Test
    public void updateAfterTheWatchOsUpdateOpensTheUpdatePrompt() {
        GearPayUpdateUtils.startUpdateCA(mContext);
        Intent intent = shadowOf(mContext).getNextStartedActivity();
        assertEquals(GearPayPluginReceiver.ACTION_UPDATE_CA, intent.getStringExtra(GearPayPluginService.KEY_EXTRA_DATA));
    }
}
