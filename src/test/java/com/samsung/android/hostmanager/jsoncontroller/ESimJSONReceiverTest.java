package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Answers of the watch reach the eSIM manager through ESimJSONReceiver and HMeSIMHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ESimJSONReceiverTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:FF";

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
