package com.samsung.android.hostmanager.status;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test helper: a watch known to the phone by its Bluetooth name that has told the phone its status
 * (the status exchange of a connection), so its per-device data folder is known.
 */
public final class WatchStatus {

    private WatchStatus() {
    }

    /** Starts the JSON receivers for the watch and plays the watch's status answer; returns its socket. */
    public static SentToWatch connect(String deviceId, String modelNumber) throws Exception {
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceId)).setName("Gear S3 (1A2B)");
        SentToWatch socket = SentToWatch.connect(deviceId);
        // the app's JSON receivers, told of the watch as its connection does
        PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_COUNTRY_CODE, "us");
        JSONController.getInstance().onCreate();
        JSONController.getInstance().onWearableConnected(deviceId);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><DeviceStatus><device><deviceID>" + deviceId
                + "</deviceID><deviceName>Gear S3 (1A2B)</deviceName><deviceType>watch</deviceType>"
                + "<modelNumber>" + modelNumber + "</modelNumber><deviceFeature><support.hide.apps>true"
                + "</support.hide.apps></deviceFeature><notification><support.notification>true</support.notification></notification></device></DeviceStatus>";
        JSONController.getInstance().onDataAvailable(deviceId,
                JSONUtil.toJSON(HMMessage.MGR_WEARABLE_STATUS_RES, deviceId, xml, "connect").toString());
        drain();
        return socket;
    }

    /** Lets the commands that the watch's messages queued run to the end. */
    public static void drain() throws Exception {
        Field queueField = ConnectionExchangeJSONReceiver.class.getDeclaredField("mCommandQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(ConnectionExchangeJSONReceiver.getInstance());
        Field listField = queue.getClass().getDeclaredField("mCommandQueue");
        listField.setAccessible(true);
        List<?> list = (List<?>) listField.get(queue);
        for (int i = 0; i < 250 && !list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
