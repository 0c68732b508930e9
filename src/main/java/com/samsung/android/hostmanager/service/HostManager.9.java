package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.Context;
import com.samsung.android.hostmanager.aidl.BatteryCardBatteryInformation;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.LongLifeLogger;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorFactory;
import com.samsung.android.hostmanager.utils.Log;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This service sends wearable status and cleaning requests as non-secure JSON messages through
 * JSONSender. It also forwards the matching result objects to mIUHostManager and prints watch
 * details on dump.
 */
public class HostManager extends Service {
    private static final String TAG = HostManager.class.getSimpleName();

    // SCS, BT Connection manager
    private IWConnectionManager mWearableConnectionManager;
    /**
     * This context is used by dump for the Wi-Fi AP collector and the long-life log.
     */
    private Context mContext;
    /**
     * This receives every result passed to the on... methods and the SOS install-state query.
     */
    private IUHostManager mIUHostManager;

    /**
     * Print dump information about the connected watch
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Every step of the watch dump sits in one try so that a failure ends the custom output
        // early and is only printed as a stack trace. The dump itself never fails, and the
        // framework dump below always runs.
        try {
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            writer.println("===============================");
            writer.println("[Watch Information]");
            IStatusManager status = ManagerUtils.getStatusManager(deviceId);
            // With no status manager the section shows only its header. "Watch is not connected."
            // is printed only when a status manager exists but returns no DeviceInfo.
            if (status != null) {
                DeviceInfo deviceInfo = status.getWearableStatus();
                if (deviceInfo != null) {
                    writer.println("Model Name : " + deviceInfo.getModelNumber());
                    writer.println("SW version : " + deviceInfo.getSwVersion());
                    writer.println("CSC : " + deviceInfo.getSalesCode());
                } else {
                    writer.println("Watch is not connected.");
                }
            }

            ManagerUtils.getNotificationManager(deviceId).dumpNotificationData(writer);
            WifiAPCollectorFactory.getWiFiCollectorInstance(mContext).dumpWifiAPHandler(writer);

            // This runs on every dump request, so each dump also triggers generation of the
            // long-life log.
            LongLifeLogger.generateLongLifeLog(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is kept outside the try so the framework dump runs even after the custom output
        // failed.
        super.dump(fd, writer, args);
    }

    public boolean getSOSInfo(String deviceId, String msgType) {
        Log.d(TAG, "Call getSOSInfo::hostManager");
        // This uses the same connected-type gate as the other per-device requests. msgType travels
        // as an extra argument of the safety-partner install request.
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(deviceId) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_PARTNER_APP_INSTALL_REQ, deviceId, msgType);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
            return false;
        }
    }

    public boolean getWearableInfo(String deviceId) {
        // A request is sent only when ICHostManager exists and the device's connected type is not
        // 2. Both refusals return the same false, so the caller cannot tell them apart.
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(deviceId) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_DEVICE_STATUS_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
            return false;
        }
    }

    public boolean getWearableInfo() {
        // The BT list (type 6) takes precedence. The SCS list (type 0) is fetched as well but used
        // only when the BT list is null or empty, so no device is asked twice.
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            // The size is read once before the loop, so the loop covers the list as it was when
            // fetched.
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                // The null check is repeated for each device. If it fails partway through, earlier
                // devices have already been sent the request, yet false is returned. Unlike
                // getWearableInfo(String), no getConnectedType filter applies, so every listed
                // device is asked.
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_DEVICE_STATUS_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_DEVICE_STATUS_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
                    return false;
                }
            }
        } else {
            // Neither transport has a connected device, so nothing is sent.
            return false;
        }

        // True only means every request was handed to JSONSender. No wearable data is returned by
        // this method.
        return true;
    }

    public boolean getWearableBatteryUsageInfo(String deviceId) {
        // This uses the same gate as getWearableInfo(String): no ICHostManager, or connected type
        // 2, means nothing is sent.
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(deviceId) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableBatteryUsageInfo to Gear.");
            return false;
        }
    }

    public boolean getWearableAppPackageSize(String deviceId) {
        // Only the ICHostManager instance is checked. Unlike the other per-device requests there
        // is no connected-type gate, so this is sent even when the type is 2.
        if (ICHostManager.getInstance() != null) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_PACKAGE_SIZE_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "ICHostManager == null. Don't send getWearableAppPackageSize to Gear.");
            return false;
        }
    }

    /**
     * This follows the same pattern as getWearableInfo(): BT devices first, SCS only when BT is
     * empty, with a battery-usage request to each.
     */
    public boolean getWearableBatteryUsageInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableBatteryUsageInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableBatteryUsageInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * The id, name, retry count and retry time are passed to mIUHostManager unchanged. No request
     * is sent from here.
     */
    public void getSOSSolutionInstallstate(final String id, final String name, final int retry, final int retrytime) {
        mIUHostManager.getSOSSolutionInstallstate(id, name, retry, retrytime);
    }

    // ------------ for battery card
    public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation data) {

        Log.d(TAG, "onBatteryCardBatteryUsageInfo");

        // The battery card data is forwarded as received, with no filtering or copying here.
        mIUHostManager.onBatteryCardBatteryUsageInfo(data);
    }

    public void onWearableStatusInfo(WearableStatusInfo info) {
        // The status info is forwarded to mIUHostManager as received.
        mIUHostManager.onWearableStatusInfo(info);
    }

    public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo data) {

        Log.d(TAG, "onWearableBatteryUsageInfo");

        // The battery usage result is forwarded as received.
        mIUHostManager.onWearableBatteryUsageInfo(data);
    }

    public boolean getBatteryInfoForCard(String BTAddress) {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        // Only one list is used. It is the BT list when it has any device, otherwise the SCS list,
        // and each device in it gets the card battery request.
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getBatteryInfoForCard to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getBatteryInfoForCard to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * This follows the BT-before-SCS pattern of getWearableInfo() with a RAM usage request. It
     * returns false when neither list has a device or when ICHostManager is missing.
     */
    public boolean getWearableRamUsageInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_USAGE_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_USAGE_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public void onWearableRamUsageInfo(WearableRamUsageInfo data) {

        Log.d(TAG, "onWearableRamUsageInfo");

        // The RAM usage result is forwarded as received.
        mIUHostManager.onWearableRamUsageInfo(data);
    }

    public void onWearableRamCleanedInfo(WearableRamCleanedInfo data) {

        Log.d(TAG, "onWearableRamCleanedInfo");

        // The RAM cleaning result is forwarded as received.
        mIUHostManager.onWearableRamCleanedInfo(data);
    }

    public boolean getWearableRamUsageInfo(String BTAddress) {
        // This uses the same gate as the other per-device requests. Connected type 2 or a missing
        // ICHostManager returns false without sending.
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_USAGE_REQ, BTAddress);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
            return false;
        }
    }

    public boolean getWearableSmartManagerInfo(String BTAddress) {
        // A smart manager request goes to this address only. The no-argument variant below asks
        // every device of the chosen list.
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_REQ, BTAddress);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
            return false;
        }
    }

    /**
     * BT devices come first and SCS devices are asked only when BT is empty. A partial send can
     * still return false if ICHostManager goes missing mid-loop.
     */
    public boolean getWearableSmartManagerInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableSmartManagerInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableSmartManagerInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public void onWearableSmartManagerInfo(WearableSmartManagerInfo data) {

        Log.d(TAG, "onWearableSmartManagerInfo");
        // The smart manager result is forwarded as received.
        mIUHostManager.onWearableSmartManagerInfo(data);
    }

    public boolean sendWearableStorageCleanNow(String BTAddress) {
        // This asks one device to clean storage now, with the same connected-type gate as the
        // other per-device requests.
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_REQ, BTAddress);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
            return false;
        }
    }

    /**
     * Storage cleaning is requested on every device of the chosen list (BT first, else SCS). The
     * return value says nothing about whether cleaning happened.
     */
    public boolean sendWearableStorageCleanNow() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * This asks one device to free RAM for the given packages. It is refused like the other
     * per-device requests when the connected type is 2 or ICHostManager is missing.
     */
    public boolean sendWearableRamCleanNow(String BTAddress, List<String> pkgList) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            // The package list is carried as a JSON array after the address, in the list's
            // iteration order.
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_REQ, BTAddress, new JSONArray(pkgList));
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
            return false;
        }
    }
}
