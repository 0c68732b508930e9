package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.pushService.PushRegistrationTest;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Watch-face resources: a request the watch leaves unanswered times out. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceJSONReceiverTest {

    @Before
    public void setUp() throws Exception {
        Context context = HMApplication.getAppContext();
        PushServicePrefUtil.setPrefGenericValue(context, PushServicePrefUtil.KEY_COUNTRY_CODE, "us");
        PushRegistrationTest.freshPushService(context);
        PushRegistrationTest.freshControllerAndLink();
    }

    @Test
    public void resourceRequestTimesOutAfterTheWatchReconnects() throws Exception {
        HMSAPSASocket socket = PushRegistrationTest.reconnectedWatch(HMApplication.getAppContext());
        HMSAPProviderServiceTest.deliver(socket, JSONUtil.toJSON(HMMessage.MGR_WATCH_RESOURCE_SEND_RES, DEVICE, "1"));
        HMSAPProviderServiceTest.deliver(socket,
                JSONUtil.toJSON(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY, DEVICE, "progress"));

        // the watch sends nothing for the 120 s the phone waits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));

        String res = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES.getMsgId());
        assertNotNull(res);
        assertEquals("failure", new JSONObject(res).getString("result"));
    }
}
