package com.samsung.accessory.saproviders.sacameracontrolprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderServiceImplTest {

    @After
    public void tearDown() {
        ProviderServiceImpl.setCameraCallback(null);
        WatchLink.reset();
    }

    @Test
    public void watchCommandReachesTheCamera() throws Exception {
        final List<String> calls = new ArrayList<String>();
        ProviderServiceImpl.setCameraCallback((ICameraControlAidlCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICameraControlAidlCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : "=" + args[0]));
                    return null;
                }));
        Context context = RuntimeEnvironment.getApplication();
        ProviderServiceImpl agent = WatchLink.agent(context, ProviderServiceImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);

        JSONObject zoom = new JSONObject().put("msgId", "zoom-set-req").put("value", 2.5);
        WatchLink.deliver(socket, ProviderServiceImpl.CHANNEL_ID, zoom.toString().getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        assertEquals("setZoomLevel=2.5", calls.get(0));
    }
}
