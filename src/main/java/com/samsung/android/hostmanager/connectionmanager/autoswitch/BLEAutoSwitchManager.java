/*
 * Runs a low-power BLE scan whose filters come from the device registry and delivers matches to a
 * callback supplied by the owner. setScanSettings must be called before startLEScan. Each
 * startLEScan rereads the registry and rebuilds the filter list. It starts scanning only if
 * Bluetooth is on, offloaded filtering is supported, and at least one filter exists. mIsRunning
 * records whether a scan was started and is cleared by stopLEScan.
 */
package com.samsung.android.hostmanager.connectionmanager.autoswitch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

public class BLEAutoSwitchManager {

    private static final String TAG = "BLEAutoSwitchManager";
    /**
     * Every mask byte is 0xff, so a filter matches only when all manufacturer data bytes under
     * COMPANY_ID equal MANUFACTURE_DATA exactly.
     */
    private static final byte[] MANUFACTURE_DATA = {0x01, 0x00, 0x02, 0x00, 0x01, 0x04, 0x00};
    private static final byte[] MANUFACTURE_MASK = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

    /**
     * A registry entry qualifies only when deviceFeatureAutoSwitch equals this value.
     */
    private static final int SUPPORT_AUTO_SWITCH = 1;

    private final int COMPANY_ID =0x0075;

    private ScanCallback mScanCallback = null;
    private List<ScanFilter> mScanFilters = null;
    private ScanSettings mScanSettings = null;
    private BluetoothLeScanner mLeScanner = null;

    private Context mContext = null;
    /**
     * Written only inside the synchronized start and stop methods, but read unsynchronized by
     * isLEScanRunning.
     */
    private boolean mIsRunning = false;

    public BLEAutoSwitchManager(Context context, ScanCallback callback){
        mScanCallback = callback;
        mScanFilters = new ArrayList<ScanFilter>();
        mContext = context;
    }

    public void clearFilter(){
        DLog.d(TAG,"clearFilter");
        if(mScanFilters == null){
            DLog.w(TAG,"clearFilter : mScanFilters is NULL");
            return;
        }
        mScanFilters.clear();
    }

    /**
     * Clears the list and then adds two filters for each qualifying registry row; with 3 rows of
     * which 2 qualify, the list holds 4 filters. A null or empty registry leaves the list empty,
     * so startLEScan returns without scanning.
     */
    private void checkAndAddFilters(){
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryDataArray = registryDbManagerWithProvider.queryAllDeviceRegistryData(mContext);
        clearFilter();

        if(deviceRegistryDataArray != null && !deviceRegistryDataArray.isEmpty()){
            for(DeviceRegistryData data : deviceRegistryDataArray){
                DLog.v(TAG,"checkAndAddFilters : " + data.deviceFixedName);
                // A row needs a non-null Bluetooth id, auto switch support, and reserved_a equal
                // to "BLE".
                if(data.deviceBtID !=null
                        && data.reserved_a != null
                        && data.deviceFeatureAutoSwitch == SUPPORT_AUTO_SWITCH
                        && data.reserved_a.equals("BLE")){
                    addFilters(data.deviceBtID, data.deviceFixedName);
                }
            }
        }

        return;
    }

    /**
     * Android reports a result that matches any filter in the list, so a device is found by its
     * address or by its name, each also requiring the manufacturer data.
     */
    private void addFilters(String deviceId, String deviceName){
        DLog.d(TAG,"addFilters : " + deviceName);

        if(mScanFilters == null){
            DLog.w(TAG,"addFilters : mScanFilters is NULL");
            return;
        }

        ScanFilter.Builder filterDeviceId = new ScanFilter.Builder();
        filterDeviceId.setDeviceAddress(deviceId);
        filterDeviceId.setManufacturerData(COMPANY_ID, MANUFACTURE_DATA, MANUFACTURE_MASK);

        ScanFilter.Builder filterDeviceName = new ScanFilter.Builder();
        filterDeviceName.setDeviceName(deviceName);
        filterDeviceName.setManufacturerData(COMPANY_ID, MANUFACTURE_DATA, MANUFACTURE_MASK);

        mScanFilters.add(filterDeviceId.build());
        mScanFilters.add(filterDeviceName.build());
    }

    public void setScanSettings(){
        DLog.d(TAG,"setScanSettings");
        ScanSettings.Builder scanSetting = new ScanSettings.Builder();
        scanSetting.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        mScanSettings = scanSetting.build();
    }

    /**
     * Checks run in order: adapter enabled, offloaded filtering supported, filter list present,
     * filters rebuilt and non-empty, then settings and callback set. Any failed check returns
     * without changing mIsRunning.
     */
    public synchronized void startLEScan(){
        DLog.d(TAG, "startLEScan was called");

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(!mBluetoothAdapter.isEnabled()){
            return;
        }

        if(!mBluetoothAdapter.isOffloadedFilteringSupported()){
            DLog.w(TAG,"startLEScan : This device does not support offloadingfiltering.");
            return;
        } else {
            // Without offloaded filtering, the method returns before this, so mLeScanner keeps
            // whatever value it had.
            mLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        }

        if(mScanFilters == null){
            DLog.w(TAG,"startLEScan : mScanFilters is NULL");
            return;
        }

        checkAndAddFilters();

        if(mScanFilters.isEmpty()){
            DLog.w(TAG,"startLEScan : mScanFilters.isEmpty()");
            return;
        }

        if(mScanSettings == null){
            DLog.w(TAG,"startLEScan : mScanSettings is NULL");
            return;
        }
        if(mScanCallback == null){
            DLog.w(TAG,"startLEScan : mScanCallback is NULL");
            return;
        }

        if(mLeScanner != null){
            // The flag is set before startScan, so it stays true even if the scan later reports
            // failure.
            setLEScanRunning(true);
            mLeScanner.startScan(mScanFilters, mScanSettings, mScanCallback);
            DLog.d(TAG,"Run startLEScan");
        }
    }

    /**
     * The flag is cleared before stopScan. The IllegalStateException thrown when the adapter is
     * off is caught, so stop() can proceed even with Bluetooth off.
     */
    public synchronized void stopLEScan() {
        DLog.d(TAG, "stopLEScan was called");

        if (mLeScanner != null) {
            setLEScanRunning(false);
            try {
                mLeScanner.stopScan(mScanCallback);
            } catch (IllegalStateException e) {
                DLog.w(TAG, "stopLEScan : adapter is not on, " + e.getMessage());
            }
            DLog.d(TAG, "Run stopLEScan");
        }
    }

    public boolean isLEScanRunning(){
        return mIsRunning;
    }

    private void setLEScanRunning(boolean state){
        mIsRunning = state;
    }
}
