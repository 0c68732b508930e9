/*
 * Keeps an in-memory list of wearable devices read from a content provider, filtered to the
 * current plugin package, and pushes connection, registration and suspend-mode changes to
 * SessionManager. A single instance is built eagerly when the class loads. Its constructor
 * registers a ContentObserver on the provider URI, fills the cache once, then posts a handler
 * message that replays the current state. Each provider change runs onChangeReceived, which
 * re-reads the provider, diffs the fresh list against the cache, reports what changed and then
 * swaps the cache contents. Cache reads and writes are serialized through mDeviceListLockObject.
 */
package com.samsung.accessory.goproviders.shealthproviders.device;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceStatusMonitorInternal {
    /**
     * Declared before mInstance so it is already set when the eagerly run constructor logs,
     * because static initializers run in textual order.
     */
    private static final String TAG = "SHealth_Provider - " + DeviceStatusMonitorInternal.class.getSimpleName();
    /**
     * Created during class initialization, so the constructor runs on whichever thread first
     * touches this class. That thread needs a Looper, because the constructor builds a
     * DataSendHandler with the no-argument Handler constructor.
     */
    private static DeviceStatusMonitorInternal mInstance = new DeviceStatusMonitorInternal();
    /**
     * The constructor replaces this synchronized wrapper with the plain ArrayList returned by
     * getDeviceListFromCp. Reads and writes therefore rely on holding mDeviceListLockObject, which
     * every method below that touches the list does.
     */
    private List<DeviceInfo> mDeviceInfoList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    private final Object mDeviceListLockObject = new Object();

    /**
     * Base URI of the device table. It is both queried for rows and observed with descendants, so
     * changes under sub-paths also trigger a re-read.
     */
    private static final String CP_ADDRESS = "content://com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider/Device";

    private DeviceStatusMonitorInternal() {
        WLOG.i(TAG, "DeviceStatusMonitorInternal()");
        // Field initializers run before this constructor body, so mWearableConnectedObserver is
        // already built here. The boolean result is ignored, and a failed registration just means
        // no later change callbacks.
        addCpObserve(DeviceStatusMonitorInternal.CP_ADDRESS);

        synchronized (mDeviceListLockObject) {
            // Initial snapshot taken without diffing, so devices present at start produce no
            // change events here; the handler replay below covers them instead.
            this.mDeviceInfoList = getDeviceListFromCp();
        }

        // sendEmptyMessage defers the replay until the looper dispatches it, by which time
        // mInstance has been assigned. A direct getInstance() call here would still see null,
        // because class initialization has not finished.
        DataSendHandler mHandler = new DataSendHandler();
        mHandler.sendEmptyMessage(0);
    }

    public static DeviceStatusMonitorInternal getInstance() {
        return mInstance;
    }

    /**
     * Forwards a connection status for the device; a null device is only logged. Both paths return
     * false, and no caller in this class reads the result.
     */
    private boolean onReceiveConnectionChangeEvent(DeviceInfo deviceInfo, int connectionStatus) {
        if (deviceInfo == null) {
            WLOG.e(TAG, "Invalid deviceInfo. ");
            return false;
        }
        sendDeviceStatus(deviceInfo, connectionStatus);
        return false;
    }

    /**
     * Same shape as onReceiveConnectionChangeEvent but for registration status. In this class, 12
     * is passed for a device that appeared and 10 for one that vanished.
     */
    private boolean onReceiveRegisterChangeEvent(DeviceInfo deviceInfo, int registerStatus) {
        if (deviceInfo == null) {
            WLOG.e(TAG, "Invalid deviceInfo. ");
            return false;
        }
        sendRegisterStatus(deviceInfo, registerStatus);
        return false;
    }

    /**
     * Returns the first cached entry with connection status 2 and the requested type, or null if
     * none. Status 2 is what getDeviceListFromCp stores for rows whose "connected" column is 2.
     */
    public DeviceInfo getConnectedDevice(int deviceType) {
        synchronized (this.mDeviceListLockObject) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getConnectionStatus() == 2 &&
                        deviceInfo.getDeviceType() == deviceType) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list of cached entries with status 2, so callers can iterate it without holding
     * the lock.
     */
    public List<DeviceInfo> getConnectedDeviceList() {
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        synchronized (this.mDeviceListLockObject) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getConnectionStatus() == 2) {
                    deviceInfoList.add(deviceInfo);
                }
            }
        }

        WLOG.i(TAG, "getConnectedDeviceList() deviceInfoList.size() : " + deviceInfoList.size());
        // An empty result triggers a direct provider read. If that read finds any row for this
        // plugin with status 1 or 2, onChangeReceived resyncs the cache and sends events. The list
        // returned below was built before that resync, so this call still returns empty and only
        // later calls see the refreshed cache.
        if (deviceInfoList.size() == 0) {
            if (this.getDeviceListFromCpForLog()) {
                onChangeReceived();
            }
        }

        return deviceInfoList;
    }

    /**
     * The id goes through FunctionUtil.getUnidentifiableString only for logging. SessionManager
     * receives the raw id together with the device's current suspended-mode bits.
     */
    private void sendDeviceStatus(DeviceInfo deviceInfo, int connectionStatus) {
        WLOG.i(TAG, "sendDeviceStatus() deviceInfo : " +
                FunctionUtil.getUnidentifiableString(deviceInfo.getId()) + ", connectionStatus : " + connectionStatus +
                ", getSuspendedMode : " + deviceInfo.getSuspendedMode());
        SessionManager.getInstance().sendConnectionStatus(deviceInfo.getId(), deviceInfo.getSupportPackageName(),
                connectionStatus, deviceInfo.getSuspendedMode());
    }

    private void sendRegisterStatus(DeviceInfo deviceInfo, int registerStatus) {
        WLOG.i(TAG, "sendRegisterStatus()  registerStatus : " + registerStatus);
        SessionManager.getInstance().sendRegisterStatus(deviceInfo.getName(), deviceInfo.getId(),
                deviceInfo.getSupportPackageName(), registerStatus);
    }

    /**
     * Replays connection status 2 for each cached connected device. Devices with any other status
     * are skipped, so disconnected ones send nothing here.
     */
    public void sendCurrentDeviceStatus() {
        synchronized (this.mDeviceListLockObject) {
            WLOG.i(TAG, "sendCurrentDeviceStatus ");
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getConnectionStatus() != 2) {
                    WLOG.i(TAG, "sendCurrentDeviceStatus() This device is not connected.  Name : " + deviceInfo.getName());
                    continue;
                }

                SessionManager.getInstance().sendConnectionStatus(deviceInfo.getId(), deviceInfo.getSupportPackageName(),
                        deviceInfo.getConnectionStatus(), deviceInfo.getSuspendedMode());
            }
        }
    }

    /**
     * Replays registration status 12 for every cached device, whatever its connection status.
     */
    public void sendCurrentRegisterStatus() {
        synchronized (this.mDeviceListLockObject) {
            WLOG.i(TAG, "sendCurrentRegisterStatus ");
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                SessionManager.getInstance().sendRegisterStatus(deviceInfo.getName(), deviceInfo.getId(),
                        deviceInfo.getSupportPackageName(), 12);
            }
        }
    }

    /**
     * Updates the suspended-mode bit mask of every cached entry whose id matches, and sends a
     * connection event only when the mask actually changes. Example: mode 0, checkSuspendedStatus
     * 4, isOn true gives 4, so the entry is updated and its current connection status is resent.
     * Calling again with the same arguments gives 4 again and sends nothing.
     */
    public void setSuspendedStatus(String deviceId, int checkSuspendedStatus, boolean isOn) {
        synchronized (this.mDeviceListLockObject) {
            WLOG.i(TAG, "setSuspendedStatus() deviceId : " + FunctionUtil.getUnidentifiableString(deviceId) +
                    ", checkSuspendedStatus : " + checkSuspendedStatus + ", isOn : " + isOn);

            // A null id returns before the loop, which calls equals on it.
            if (deviceId == null) {
                WLOG.e(TAG, "setSuspendedStatus() device id is null");
                return;
            }

            int status = 0;
            // The loop does not stop at the first match, so duplicate ids in the cache are each
            // updated and each reported.
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                if (deviceId.equals(mDeviceInfoList.get(i).getId())) {
                    status = getCheckedSuspendedStatus(mDeviceInfoList.get(i).getSuspendedMode(), checkSuspendedStatus, isOn);
                    if (mDeviceInfoList.get(i).getSuspendedMode() != status) {
                        mDeviceInfoList.get(i).setSuspendedMode(status);
                        this.onReceiveConnectionChangeEvent(mDeviceInfoList.get(i), mDeviceInfoList.get(i).getConnectionStatus());
                    }
                }
            }
        }
    }

    /**
     * Sets or clears the given bits in the previous mask without touching the others. Example:
     * prev 5, check 4, isOn false gives 5 & ~4 = 1; prev 1, check 4, isOn true gives 1 | 4 = 5.
     * Several bits passed in checkSuspendedStatus are set or cleared together.
     */
    private int getCheckedSuspendedStatus(int prevSuspendStatus, int checkSuspendedStatus, boolean isOn) {
        int status = 0;
        WLOG.i(TAG, "getCheckedSuspendedStatus() prevSuspendStatus : " + prevSuspendStatus +
                ", checkSuspendedStatus : " + checkSuspendedStatus + ", isOn : " + isOn);
        if (isOn) {
            status = (prevSuspendStatus | checkSuspendedStatus);
        } else {
            status = (prevSuspendStatus & ~checkSuspendedStatus);
        }
        return status;
    }

    /**
     * Reads every row of the device table and returns a new list of DeviceInfo. Kept rows belong
     * to the current plugin package, have a device name and fixed name, and have a "connected"
     * value of 1 or 2. The returned list is never null: a null cursor or an exception yields the
     * rows collected so far, possibly none.
     */
    private List<DeviceInfo> getDeviceListFromCp() {
        Cursor cursor = null;
        String deviceName = null;
        String btId = null;
        String wearablePkgName = null;
        int connectedStatus = 0;
        int deviceStatus = 0;
        String wearableReservedStatus = null;
        int deviceType = -1;
        String wearableFixedName = null;

        WLOG.i(TAG, "getDeviceListFromCp : " + CP_ADDRESS);
        Uri uri = Uri.parse(CP_ADDRESS);
        List<DeviceInfo> nDeviceInfoList = new ArrayList<>();

        try {
            // Runs a full-table query with no projection, selection or sort order.
            cursor = ShealthProvidersApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    wearablePkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    btId = cursor.getString(cursor.getColumnIndex("bt_id"));
                    // The "last_launch" value is only logged. The connection status stored in
                    // DeviceInfo comes from the "connected" column read next.
                    connectedStatus = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    deviceStatus = cursor.getInt(cursor.getColumnIndex("connected"));
                    wearableFixedName = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    // The fixed name is normalized by FunctionUtil.getModelName before both the
                    // null check and the type lookup, so a row survives only if that normalized
                    // value is non-null.
                    wearableFixedName = FunctionUtil.getModelName(wearableFixedName);
                    wearableReservedStatus = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    // Computed before the filters below, so it is also evaluated for rows that are
                    // then skipped.
                    deviceType = this.getDeviceType(wearableFixedName);

                    // Rows for other package names are dropped, so the cache only holds devices
                    // for the plugin package this process currently reports.
                    if (!FunctionUtil.getCurrentPluginPackageName().equals(wearablePkgName)) {
                        WLOG.i(TAG, "getDeviceListFromCp() This device is not current manager support device. wearableFixedName : " + wearableFixedName + ", wearablePkgName : " + wearablePkgName);
                        continue;
                    }

                    if (deviceName == null || wearableFixedName == null) {
                        WLOG.w(TAG, "getDeviceListFromCp() wearableName is null " + deviceName + ", " + wearableFixedName);
                        continue;
                    }

                    WLOG.i(TAG, "getDeviceListFromCp() wearablePkgName : " + wearablePkgName + ", wearableFixedName : "
                            + wearableFixedName + ", deviceStatus : " + deviceStatus +
                            ", wearableReservedStatus : " + wearableReservedStatus +
                            ", wearableId : " + FunctionUtil.getUnidentifiableString(btId) +
                            ", lastLaunch : " + connectedStatus + ", wearableName : " + deviceName);

                    // Only "connected" values 2 and 1 are kept, stored unchanged as the connection
                    // status, while the reserved column is mapped to suspended-mode bits by
                    // getSuspendedStatus. Any other value, such as 0, drops the row.
                    switch (deviceStatus) {
                        case 2:
                            DeviceInfo connectedDeviceInfo = this.getDeviceInfo(wearableFixedName, btId,
                                    deviceType, wearablePkgName, 2, this.getSuspendedStatus(wearableReservedStatus));
                            WLOG.i(TAG, "getDeviceListFromCp() Add DeviceList. deviceType : " +
                                    connectedDeviceInfo.getDeviceType() + ", Name(BT Device) : " +
                                    connectedDeviceInfo.getName() + ", Id  : " +
                                    FunctionUtil.getUnidentifiableString(connectedDeviceInfo.getId()) +
                                    ", getSupportPackageName  : " + connectedDeviceInfo.getSupportPackageName() +
                                    ", getConnectionStatus  : " + connectedDeviceInfo.getConnectionStatus() +
                                    ", getSuspendedMode  : " + connectedDeviceInfo.getSuspendedMode());

                            nDeviceInfoList.add(connectedDeviceInfo);
                            break;

                        case 1:
                            DeviceInfo disconnectedDeviceInfo = this.getDeviceInfo(wearableFixedName, btId,
                                    deviceType, wearablePkgName, 1, this.getSuspendedStatus(wearableReservedStatus));
                            WLOG.i(TAG, "getDeviceListFromCp() Add DeviceList. deviceType : " +
                                    disconnectedDeviceInfo.getDeviceType() + ", Name(BT Device) : " +
                                    disconnectedDeviceInfo.getName() + ", Id  : " +
                                    FunctionUtil.getUnidentifiableString(disconnectedDeviceInfo.getId()) +
                                    ", getSupportPackageName  : " + disconnectedDeviceInfo.getSupportPackageName() +
                                    ", getConnectionStatus  : " + disconnectedDeviceInfo.getConnectionStatus() +
                                    ", getSuspendedMode  : " + disconnectedDeviceInfo.getSuspendedMode());

                            nDeviceInfoList.add(disconnectedDeviceInfo);
                            break;

                        default:
                            WLOG.i(TAG, "getDeviceListFromCp() This device status is invalid. wearableFixedName : " + wearableFixedName + ", deviceStatus : " + deviceStatus);
                            break;
                    }
                }
            } else {
                WLOG.w(TAG, "getDeviceListFromCp : cursor is null or 0");
            }
        } catch (Exception e) {
            // Any exception ends the loop early, and the list still returns whatever was added
            // before it.
            WLOG.logThrowable(TAG, e);
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return nDeviceInfoList;
    }

    // A reserved value of "SCS" marks the device as suspended (flag 4).
    private int getSuspendedStatus(String reservedStatus) {
        // A null reserved value and any value other than the one matched below both give mode 0.
        int suspendedStatus = 0;
        if (null == reservedStatus) {
            return suspendedStatus;
        }
        switch (reservedStatus) {
            case "SCS":
                suspendedStatus = 4;
                break;
            default:
                suspendedStatus = 0;
                break;
        }
        return suspendedStatus;
    }

    /**
     * Repeats the row parsing and filtering of getDeviceListFromCp but keeps no list. It returns
     * true once any kept row has status 1 or 2, and false when the cursor is null or no row
     * qualifies. On an exception the message is logged and the value reached so far is returned.
     */
    private boolean getDeviceListFromCpForLog() {
        boolean returnVal = false;
        Cursor cursor = null;
        String deviceName = null;
        String btId = null;
        String wearablePkgName = null;
        int connectedStatus = 0;
        int deviceStatus = 0;
        int deviceType = -1;
        String wearableFixedName = null;

        WLOG.i(TAG, "getDeviceListFromCpForLog() . For debug : " + CP_ADDRESS);
        Uri uri = Uri.parse(CP_ADDRESS);
        try {
            cursor = ShealthProvidersApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    wearablePkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    btId = cursor.getString(cursor.getColumnIndex("bt_id"));
                    connectedStatus = cursor.getInt(cursor.getColumnIndex("last_launch"));
                    deviceStatus = cursor.getInt(cursor.getColumnIndex("connected"));
                    wearableFixedName = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    wearableFixedName = FunctionUtil.getModelName(wearableFixedName);
                    String wearableReservedStatus = cursor.getString(cursor.getColumnIndex("reserved_a"));
                    deviceType = this.getDeviceType(wearableFixedName);

                    if (!FunctionUtil.getCurrentPluginPackageName().equals(wearablePkgName)) {
                        WLOG.i(TAG, "getDeviceListFromCpForLog() This device is not current manager support device. wearableFixedName : " + wearableFixedName + ", wearablePkgName : " + wearablePkgName);
                        continue;
                    }

                    if (deviceName == null || wearableFixedName == null) {
                        WLOG.w(TAG, "getDeviceListFromCpForLog() wearableName is null " + deviceName + ", " + wearableFixedName);
                        continue;
                    }

                    WLOG.i(TAG, "getDeviceListFromCpForLog() wearablePkgName : " + wearablePkgName + ", wearableFixedName : " + wearableFixedName + ", deviceStatus : " + deviceStatus + ", wearableId : " + FunctionUtil.getUnidentifiableString(btId) + ", lastLaunch : " + connectedStatus + ", wearableName : " + deviceName);

                    switch (deviceStatus) {
                        case 2:
                            // The DeviceInfo is built only so its fields can be logged; it is not
                            // stored anywhere.
                            DeviceInfo connectedDeviceInfo = this.getDeviceInfo(wearableFixedName, btId,
                                    deviceType, wearablePkgName, 2, this.getSuspendedStatus(wearableReservedStatus));
                            WLOG.i(TAG, "getDeviceListFromCpForLog() Add DeviceList. deviceType : "
                                    + connectedDeviceInfo.getDeviceType() + ", Name(BT Device) : " +
                                    connectedDeviceInfo.getName() + ", Id  : " + FunctionUtil.getUnidentifiableString(connectedDeviceInfo.getId()) +
                                    ", getSupportPackageName  : " + connectedDeviceInfo.getSupportPackageName() +
                                    ", getConnectionStatus  : " + connectedDeviceInfo.getConnectionStatus() +
                                    ", getSuspendedMode  : " + connectedDeviceInfo.getSuspendedMode());
                            returnVal = true;
                            break;
                        case 1:
                            DeviceInfo disconnectedDeviceInfo = this.getDeviceInfo(wearableFixedName, btId,
                                    deviceType, wearablePkgName, 1, this.getSuspendedStatus(wearableReservedStatus));
                            WLOG.i(TAG, "getDeviceListFromCpForLog() Add DeviceList. deviceType : "
                                    + disconnectedDeviceInfo.getDeviceType() + ", Name(BT Device) : " +
                                    disconnectedDeviceInfo.getName() + ", Id  : " + FunctionUtil.getUnidentifiableString(disconnectedDeviceInfo.getId()) +
                                    ", getSupportPackageName  : " + disconnectedDeviceInfo.getSupportPackageName() +
                                    ", getConnectionStatus  : " + disconnectedDeviceInfo.getConnectionStatus() +
                                    ", getSuspendedMode  : " + disconnectedDeviceInfo.getSuspendedMode());
                            returnVal = true;
                            break;

                        default:
                            WLOG.i(TAG, "getDeviceListFromCpForLog() This device status is invalid. wearableFixedName : " + wearableFixedName + ", deviceStatus : " + deviceStatus);
                            break;
                    }
                }
            } else {
                WLOG.w(TAG, "getDeviceListFromCpForLog : cursor is null or 0");
                returnVal = false;
            }
        } catch (Exception e) {
            WLOG.e(TAG, "getDeviceListFromCpForLog() exception. e : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnVal;
    }

    /**
     * Looks up the normalized model name in Constants.DeviceInformationBackward first and
     * Constants.DeviceInformation second, so a name listed in both gets the backward table's type.
     * Returns -1 when neither table has a matching entry.
     */
    private int getDeviceType(String deviceName) {
        Constants.DeviceInformationBackward[] deviceInformationBackwards = Constants.DeviceInformationBackward.values();

        for (Constants.DeviceInformationBackward deviceInfo : deviceInformationBackwards) {
            if (deviceInfo.getModelName().equals(deviceName)) {
                return deviceInfo.getHealthDeviceType();
            }
        }

        Constants.DeviceInformation[] deviceInformations = Constants.DeviceInformation.values();
        for (Constants.DeviceInformation deviceInfo : deviceInformations) {
            if (deviceInfo.getModelName().equals(deviceName)) {
                return deviceInfo.getHealthDeviceType();
            }
        }

        return -1;
    }

    /**
     * Convenience overloads default the connection state to 2, and this one also defaults the
     * suspended mode to 0. Only the six-argument form is called in this class.
     */
    private DeviceInfo getDeviceInfo(String deviceName, String bt_id, int deviceType, String pkgName) {
        return getDeviceInfo(deviceName, bt_id, deviceType, pkgName, 2, 0);
    }

    private DeviceInfo getDeviceInfo(String deviceName, String bt_id, int deviceType, String pkgName, int suspendedMode) {
        return getDeviceInfo(deviceName, bt_id, deviceType, pkgName, 2, suspendedMode);
    }

    /**
     * Builds a fresh DeviceInfo and sets its connection state and suspended-mode bits after
     * construction.
     */
    private DeviceInfo getDeviceInfo(String deviceName, String bt_id, int deviceType, String pkgName, int connectionState, int suspendedMode) {
        DeviceInfo deviceInfo = new DeviceInfo(deviceName, bt_id, deviceType, pkgName);
        deviceInfo.setConnectionStatus(connectionState);
        deviceInfo.setSuspendedMode(suspendedMode);

        return deviceInfo;
    }

    /**
     * Registers the observer with notifyForDescendants true. Returns false for a null address or
     * when registration throws, and true otherwise.
     */
    private boolean addCpObserve(String cpAddr) {
        WLOG.i(TAG, "addCPObserve : " + cpAddr);
        if (cpAddr != null) {
            try {
                ShealthProvidersApplication.getAppContext().getContentResolver().registerContentObserver(Uri.parse(cpAddr), true, mWearableConnectedObserver);
            } catch (Exception e) {
                WLOG.e(TAG, "Exception happen. in addCPObserve : " + cpAddr + " : " + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Bound to a Handler on the main looper, so onChange callbacks, and therefore
     * onChangeReceived, run on the main thread.
     */
    private ContentObserver mWearableConnectedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // This two-argument form receives the changed URI. It uses the URI only for the null
            // check and, for any non-null URI, re-reads the whole table.
            super.onChange(selfChange);
            WLOG.i(TAG, "mWearableConnectedObserver_onChange() : " + uri);
            if (uri == null) {
                WLOG.e(TAG, "uri is null");
                return;
            }

            onChangeReceived();
        }
    };

    // Compares the cached list with the provider's list and reports the first removed or added device,
    // or connection / suspend changes when the count is unchanged.
    private void onChangeReceived() {
        // Runs entirely under the cache lock, including the SessionManager sends, so another
        // thread cannot observe the cache between the diff and the swap at the end.
        synchronized (this.mDeviceListLockObject) {
            List<DeviceInfo> deviceIdList = getDeviceListFromCp();

            boolean isDeviceFound = false;
            // Fewer provider rows than cached entries: the first cached id missing from the fresh
            // list is reported. It gets connection status 1 first if it was connected, then
            // registration 10. Example: cache {A connected, B}, provider {B} gives connection 1
            // and registration 10 for A, then the loop stops, so a second removal in the same
            // change is not reported.
            if (mDeviceInfoList.size() > deviceIdList.size()) {
                for (DeviceInfo oldDeviceInfo : mDeviceInfoList) {
                    isDeviceFound = false;
                    for (DeviceInfo newDeviceInfo : deviceIdList) {
                        if (oldDeviceInfo.getId().equals(newDeviceInfo.getId())) {
                            isDeviceFound = true;
                        }
                    }

                    if (!isDeviceFound) {
                        if (oldDeviceInfo.getConnectionStatus() == 2) {
                            this.onReceiveConnectionChangeEvent(oldDeviceInfo, 1);
                        }
                        this.onReceiveRegisterChangeEvent(oldDeviceInfo, 10);
                        break;
                    }
                }
            } else if (mDeviceInfoList.size() < deviceIdList.size()) {
                // More provider rows than cached entries: the first new id is reported as
                // registration 12, followed by its connection status when that is 2. Again, only
                // one device per change is reported.
                for (DeviceInfo newDeviceInfo : deviceIdList) {
                    isDeviceFound = false;
                    for (DeviceInfo oldDeviceInfo : mDeviceInfoList) {
                        if (oldDeviceInfo.getId().equals(newDeviceInfo.getId())) {
                            isDeviceFound = true;
                        }
                    }

                    if (!isDeviceFound) {
                        this.onReceiveRegisterChangeEvent(newDeviceInfo, 12);

                        if (newDeviceInfo.getConnectionStatus() == 2) {
                            this.onReceiveConnectionChangeEvent(newDeviceInfo, newDeviceInfo.getConnectionStatus());
                        }
                        break;
                    }
                }
            } else {
                // Equal counts: each cached entry is matched to the fresh entry with the same id.
                // A device replaced by one with a different id matches nothing, so neither
                // produces an event here, though the cache is still swapped below.
                for (DeviceInfo oldDeviceInfo : mDeviceInfoList) {
                    for (DeviceInfo newDeviceInfo : deviceIdList) {
                        if (oldDeviceInfo.getId().equals(newDeviceInfo.getId())) {
                            // A changed connection status is reported, and the suspend check is
                            // skipped for that device in this pass.
                            if (oldDeviceInfo.getConnectionStatus() != newDeviceInfo.getConnectionStatus()) {
                                this.onReceiveConnectionChangeEvent(newDeviceInfo, newDeviceInfo.getConnectionStatus());
                            } else {
                                // Only flag 4 is compared, since that is the only bit
                                // getSuspendedStatus derives from the provider. Example: old mode
                                // 1, fresh mode 4 gives isOn true and status 1 | 4 = 5, which
                                // differs from 1, so the fresh entry is set to 5 and reported,
                                // carrying the old bit forward. Old mode 1, fresh mode 0 gives 1 &
                                // ~4 = 1, so no event is sent and the fresh entry keeps 0.
                                boolean isOn = false;
                                if (4 == newDeviceInfo.getSuspendedMode()) {
                                    isOn = true;
                                }

                                int status = getCheckedSuspendedStatus(oldDeviceInfo.getSuspendedMode(), 4, isOn);
                                if (status != oldDeviceInfo.getSuspendedMode()) {
                                    newDeviceInfo.setSuspendedMode(status);
                                    onReceiveConnectionChangeEvent(newDeviceInfo, newDeviceInfo.getConnectionStatus());
                                } else {
                                    WLOG.i(TAG, "Current device is not changed. " + FunctionUtil.getUnidentifiableString(newDeviceInfo.getId()));
                                }
                            }
                        }
                    }
                }
            }

            // The cache is replaced with the fresh list on every path, so the next diff compares
            // against this read. Contents are copied into the existing list object rather than
            // replacing the reference.
            mDeviceInfoList.clear();
            for (DeviceInfo deviceInfo : deviceIdList) {
                mDeviceInfoList.add(deviceInfo);
            }
        }
    }

    /**
     * Static nested handler built with the no-argument Handler constructor, so it runs on the
     * looper of the thread that created the singleton. It handles any message the same way and
     * ignores the message fields.
     */
    private static class DataSendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Registration replay comes before connection replay, so receivers see each device
            // registered before its connected status.
            DeviceStatusMonitorInternal.getInstance().sendCurrentRegisterStatus();
            DeviceStatusMonitorInternal.getInstance().sendCurrentDeviceStatus();
        }
    }
}
