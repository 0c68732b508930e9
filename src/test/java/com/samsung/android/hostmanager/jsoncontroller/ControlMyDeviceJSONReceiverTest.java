package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Control my device: the watch turns location sharing on or off on the phone and gets the result. */
@RunWith(RobolectricTestRunner.class)
public class ControlMyDeviceJSONReceiverTest {

    private HMSAPSASocket socket;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        socket = HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
    }

    private String setLocationSharing(int state) throws Exception {
        HMSAPProviderServiceTest.deliver(socket, new JSONObject()
                .put("msgId", HMMessage.MGR_LOCATION_SET_REQ.getMsgId()).put("deviceid", DEVICE).put("state", state));
        String res = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_LOCATION_SET_RES.getMsgId());
        assertNotNull(res);
        assertEquals("success", new JSONObject(res).getString("result"));
        return Settings.System.getString(HMApplication.getAppContext(), "cmw_location_share_info");
    }

    @Test
    public void watchTurnsLocationSharingOnAndOff() throws Exception {
        assertEquals("true", setLocationSharing(1));
        assertEquals("false", setLocationSharing(0));
    }
    /** A client of the host manager (the find-my-watch screen's listener) that keeps the calls it gets. */
    private static IHostManagerListener recordingListener(final List<Object[]> calls) {
        return (IHostManagerListener) Proxy.newProxyInstance(IHostManagerListener.class.getClassLoader(),
                new Class<?>[] {IHostManagerListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("onWearableLocationResultReceived".equals(method.getName())) {
                            calls.add(args);
                        }
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    @Test
    public void watchLocationAnswerReachesTheScreensListener() throws Exception {
        List<Object[]> calls = new ArrayList<>();
        IUHostManager.getInstance().registerListener(DEVICE, recordingListener(calls));

        HMSAPProviderServiceTest.deliver(socket, new JSONObject()
                .put("msgId", HMMessage.MGR_WEARABLE_LOCATION_RES.getMsgId()).put("deviceid", DEVICE)
                .put("result", "0").put("latitude", "37.5").put("longitude", "127.25").put("time", "1000"));
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, calls.size());
        assertEquals(0, calls.get(0)[0]);
        assertEquals(37.5, (Double) calls.get(0)[1], 0.0);
        assertEquals(127.25, (Double) calls.get(0)[2], 0.0);
        assertEquals(1000L, calls.get(0)[3]);
    }
}
