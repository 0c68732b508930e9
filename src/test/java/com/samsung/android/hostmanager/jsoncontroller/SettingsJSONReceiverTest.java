package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.pushService.PushRegistrationTest;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.setting.SettingManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings sync with the watch: a watch setting is written on the phone, the phone answers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJSONReceiverTest {

    private HMSAPSASocket socket;

    @Before
    public void setUp() throws Exception {
        // a fresh controller, so the receivers watch this test's settings
        PushRegistrationTest.freshControllerAndLink();
        socket = HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
    }

    @Test
    public void palmMotionSetOnTheWatchIsWrittenOnThePhone() throws Exception {
        HMSAPProviderServiceTest.deliver(socket, JSONUtil.toJSON(HMMessage.MGR_SETTING_PALM_MOTION_REQ, DEVICE, "true", "false"));
        shadowOf(Looper.getMainLooper()).idle();

        Context context = HMApplication.getAppContext();
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        assertEquals("true", prefs.getString("palm_over_pref", null));
        assertEquals("false", prefs.getString("palm_swipe_capture_pref", null));
    }

    @Test
    public void hostBatteryLevelIsZeroWhileThePhoneSharesNoPower() throws Exception {
        HMSAPProviderServiceTest.deliver(socket, JSONUtil.toJSON(HMMessage.MGR_HOST_BATTERY_LEVEL_REQ, DEVICE));

        String res = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_HOST_BATTERY_LEVEL_RES.getMsgId());
        assertNotNull(res);
        assertEquals(0, new JSONObject(res).getInt("battery_level"));
    }

    @Test
    public void phoneSettingChangeGoesToTheWatchServiceOfItsCategory() throws Exception {
        SettingManager.getInstance().sendToWMS("samsungKeyboard", "set", "predictiveText", null, "value", "on");

        String req = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ.getMsgId());
        assertNotNull(req);
        JSONObject json = new JSONObject(req);
        assertEquals("com.samsung.ime-companion-service", json.getString("to"));
        assertTrue(json.getString("data").contains("predictiveText"));
    }

    @Test
    public void blockedEmergencyMessageStatusGoesToTheWatch() throws Exception {
        Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "block_emergency_message", 1);

        String req = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_SAFETY_DECLARED_STATUS_REQ.getMsgId());
        assertNotNull(req);
        assertEquals(1, new JSONObject(req).getInt("safety_declared"));
    }
}
