package com.samsung.android.hostmanager.eSimManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EsimUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void gmFeatureFlagsAreReadFromTheOperatorJson() {
        String gmFeature = "{\"no_enabled\":\"TRUE\",\"one_number_only\":false,\"profile_bg_download\":\"yes\"}";
        assertTrue(EsimUtil.getOperatorNoEnabled(gmFeature));
        assertFalse(EsimUtil.getOperatorOneNumberOnly(gmFeature));
        assertFalse(EsimUtil.isOperatorForProfileBackgroundDownload(gmFeature));
        assertFalse(EsimUtil.getOperatorEnableWhenActivated(gmFeature));
        assertFalse(EsimUtil.getOperatorNoEnabled("not json"));
        assertFalse(EsimUtil.getOperatorNoEnabled(null));
    }

    @Test
    public void httpPrefixIsRemoved() {
        assertEquals("smdp.example.com", EsimUtil.removeHttpPrefix("HTTPS://smdp.example.com"));
        assertEquals("smdp.example.com", EsimUtil.removeHttpPrefix("http://smdp.example.com"));
        assertEquals("smdp.example.com", EsimUtil.removeHttpPrefix("smdp.example.com"));
        assertNull(EsimUtil.removeHttpPrefix(null));
    }

    @Test
    public void displayNameFallsBackToProviderThenId() {
        assertEquals("Work", EsimUtil.getDisplayName("Work", "Carrier", "8982"));
        assertEquals("Carrier", EsimUtil.getDisplayName("", "Carrier", "8982"));
        assertEquals("8982", EsimUtil.getDisplayName(null, "", "8982"));
    }

    @Test
    public void simChangeMarkIsNoOperatorRawData() {
        assertTrue(EsimUtil.isOperatorRawDataEmpty(null));
        assertTrue(EsimUtil.isOperatorRawDataEmpty("operator_info_need_update_from_sim_changed"));
        assertFalse(EsimUtil.isOperatorRawDataEmpty("{\"mcc\":\"450\"}"));
    }

    @Test
    public void eligibilityCheckIsDoneOnlyOnTheStoredDay() {
        PrefUtils.setPreferenceToCe(mContext, "esim_operator_info", "check_eligibility_date", "01-01-2000");
        assertFalse(EsimUtil.isEligibilityCheckDone(mContext));
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.UK).format(new Date());
        PrefUtils.setPreferenceToCe(mContext, "esim_operator_info", "check_eligibility_date", today);
        assertTrue(EsimUtil.isEligibilityCheckDone(mContext));
    }

    @Test
    public void pendingPushIsKeptUntilCleared() {
        EsimUtil.setPushNotification(mContext, "ELIGIBILITY_CHANGED");
        assertEquals("ELIGIBILITY_CHANGED", EsimUtil.getPushNotification(mContext));
        EsimUtil.setPushNotification(mContext, "");
        assertEquals("", EsimUtil.getPushNotification(mContext));
    }

    @Test
    public void tasksAfterUnlockAreClearedAfterOnePass() {
        mContext.createDeviceProtectedStorageContext().getSharedPreferences("esim_tasks_after_unlocked", Context.MODE_PRIVATE)
                .edit().putString("task_sim_changed", "LOADED").commit();
        assertArrayEquals(new String[] {"task_sim_changed"}, EsimUtil.getTasksAfterUnlocked(mContext));
        assertEquals("LOADED", EsimUtil.getTaskValueAfterUnlocked(mContext, "task_sim_changed"));

        EsimUtil.clearTasksAfterUnlocked(mContext);
        assertEquals(0, EsimUtil.getTasksAfterUnlocked(mContext).length);
    }

    @Test
    public void profileOfTheSameCarrierNameMatchesThePhone() {
        ProfileInfo profile = new ProfileInfo();
        profile.setCarrierName("Carrier");
        assertTrue(EsimUtil.isProfileSameCarrierWithPhone(mContext, "carrier", profile));
        assertFalse(EsimUtil.isProfileSameCarrierWithPhone(mContext, "Other", null));
    }

    @Test
    public void onlyFailedProvisioningNeedsProvisioning() {
        ProfileInfo profile = new ProfileInfo();
        profile.setProvisioning("true");
        assertFalse(EsimUtil.isProvisioningNeededProfile(mContext, profile));
        profile.setProvisioning("false");
        profile.setPrimaryDeviceIMSI("");
        assertTrue(EsimUtil.isProvisioningNeededProfile(mContext, profile));
    }
}
