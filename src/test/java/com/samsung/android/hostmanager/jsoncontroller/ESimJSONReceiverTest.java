package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Answers of the watch reach the eSIM manager through ESimJSONReceiver and HMeSIMHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ESimJSONReceiverTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:FF";

    /**
     * The eSIM singletons keep the context of the Application that first used them: give them this
     * test's, as a fresh process would.
     */
    @Before
    public void setUp() throws Exception {
        Context context = HMApplication.getAppContext();
        for (Object manager : new Object[] {ProfileManager.getInstance(), HMeSIMManager.getInstance()}) {
            java.lang.reflect.Field field = manager.getClass().getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(manager, context);
        }
    }

    private void receive(HMMessage message, Object... values) {
        JSONObject json = JSONUtil.toJSON(message, values);
        ESimJSONReceiver.getInstance().onDataAvailable(DEVICE, message.getMsgId(), "", json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchBatteryAnswerIsStoredForTheWatch() {
        receive(HMMessage.MGR_WATCH_BATTERY_RES, DEVICE, 42);

        Context context = HMApplication.getAppContext();
        assertEquals("42", PrefUtils.getPreferenceWithFilename(context, DEVICE, "bnr_deviceinfo", "gear_battery_level"));
    }

    @Test
    public void profileListOfTheWatchIsStored() throws Exception {
        JSONObject profile = new JSONObject().put("profileId", "8982000000000000001").put("profileName", "")
                .put("providerName", "Carrier").put("plmn", "45005").put("enabled", "enabled").put("ppr", 0);
        receive(HMMessage.MGR_ESIM2_PROFILE_LIST_RES, DEVICE, 1, new JSONArray().put(profile));

        Context context = HMApplication.getAppContext();
        assertEquals("1", PrefUtils.getPreferenceStringFromCe(context,
                EsimUtil.getSharedPreferenceFileName(DEVICE, "esim_activation"), "profile_count"));
    }

    @Test
    public void unknownMessageIsIgnored() {
        ESimJSONReceiver.getInstance().onDataAvailable(DEVICE, "mgr_unknown_res", "", new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
