/*
 * Bound service that gives other apps the IRetailModeApi binder for installing the retail-mode
 * app, reading its version and listing device details. Each method finds the currently connected
 * device of one fixed type through WearableDeviceFactory. It then delegates to
 * CompanionAppManager, the device's package manager, CommonUtils or StatusUtils. When no package
 * manager is found, a toast is posted to the main thread. Device details come back either as a
 * JSON string or as a plain message string.
 */
package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.CompanionAppManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.gearplugin.retailmode.IRetailModeApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PMRetailModeService extends Service{

    private static final String TAG = PMRetailModeService.class.getSimpleName();


    /**
     * One binder instance is created with the service and returned on every bind.
     */
    private final IRetailModeApi.Stub mBinder = new IRetailModeApi.Stub() {
        @Override
        public void InstallRetailMode(String deviceID, String appid) throws RemoteException {
            CompanionAppManager.getInstance().installRetailMode(deviceID, appid);
        }

        @Override
        public String getRetailModeVersion(String appid) throws RemoteException {

            String version = null;
            // getPMInstance looks the device id up on its own, so the id used below comes from a
            // separate lookup of the same type.
            IPackageManager pm = getPMInstance();
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            // Without a package manager the version stays null and the toast has already been
            // posted.
            if (pm != null) {
                version = pm.checkWappVersionExistInSetup(deviceId, appid);
            }
            return version;
        }

        @Override
        public String getRegisteredDeviceList() throws RemoteException {
            return CommonUtils.getAllRegisteredDeviceList(HMApplication.getAppContext());
        }

        @Override
        public String getConnectedDeviceInfo() throws RemoteException {
            return getDeviceInfo();
        }

    };

    @Override
    public IBinder onBind(Intent i) {
        return mBinder;
    }

    private IPackageManager getPMInstance() {
        String devId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager pm = CommonUtils.getPackageManager(devId);
        // A null package manager means no device of that type is connected or its manager is
        // unavailable; the caller still gets null back.
        if (pm == null) {
            Log.d(TAG, "Device is null in getPMInstance()");
            showToast("Disconnect Case or Connection Status is bad. Please re-connect to gear.");
        }
        return pm;
    }

    private void showToast(final String msg) {
        // Binder calls arrive on binder threads without a Looper, so the toast is posted to the
        // main looper, where Toast can be shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HMApplication.getAppContext(),
                        msg,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Returns JSON with the device fields on a type-2 connection that has device info, "DeviceInfo
     * is null." when that info is missing, and "Not BT Connection" for any other connection type.
     */
    private String getDeviceInfo() {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        DeviceInfo deviceInfo = null;
        if (deviceId != null) {
            deviceInfo = StatusUtils.getDeviceInfo(deviceId);
        }
        JSONObject jo = new JSONObject();
        // Queried even when deviceId is null, in which case the result depends only on SAPHolder's
        // handling of a null id.
        int connectType = SAPHolder.getCMConnectType(deviceId);
        // connect type 2 is a Bluetooth connection
        if(2 == connectType) {
            if (deviceInfo != null) {
                try {
                    jo.put("deviceId", deviceInfo.getDeviceID());
                    jo.put("deviceName", deviceInfo.getDeviceName());
                    jo.put("devicePlatform", deviceInfo.getDevicePlatform());
                    jo.put("devicePlatformVersion", deviceInfo.getDevicePlatformVersion());
                    jo.put("modelNumber", deviceInfo.getModelNumber());
                    jo.put("swVersion", deviceInfo.getSwVersion());
                    jo.put("salesCode", deviceInfo.getSalesCode());
                    jo.put("countryCode", deviceInfo.getCountryCode());
                    jo.put("serialNumber", deviceInfo.getSerialNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jo.toString();
            } else
                return "DeviceInfo is null.";
        }
        else
            return "Not BT Connection";
    }
}
