/*
 * Builds Bluetooth LE scan filters and settings, then runs a scan with a caller-supplied callback,
 * and can move from fast to slow scan parameters after a delay. setFilters replaces the filters
 * with an address filter and a name filter and then builds the settings. startLEScan needs
 * filters, settings and the callback to be non-null, so setFilters or setScanSettings must come
 * first. When the custom parameters were accepted and the caller asks for an interval change, a
 * message delayed 60000 ms on the main looper stops the scan. It then rebuilds slow settings,
 * pauses 50 ms and restarts without re-arming the timer, so the switch happens once per fast
 * start.
 */
package com.samsung.android.hostmanager.connectionmanager.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.ScanSettingsBuilderFactory;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class BLEScanManager {

    private final static String TAG = "BLEScanManager";
    private ScanCallback mScanCallback = null;

    private List<ScanFilter> mScanFilters = null;
    private ScanSettings mScanSettings = null;
    private BluetoothLeScanner mLeScanner = null;
    private boolean mIsRunning = false;
    private boolean mIsSupportCustomSettings = false;

    /**
     * Passed to setScanMode; if the platform rejects it, setScanSettings falls back to low power
     * mode.
     */
    private final int SCAN_MODE_CUSTOM = 100;

    private final int FAST_SCAN_INTERVAL = 0x003C;
    private final int FAST_SCAN_WINDOW = 0x001E;
    private final int SLOW_SCAN_INTERVAL = 0x0500;
    private final int SLOW_SCAN_WINDOW = 0x0050;
    private final int CHANGE_TO_SLOW_SCAN = 1000;
    private final int SCAN_DELAY_TIME = 60000;
    private final int SCAN_SETTING_CHANGE_DELAY = 50;
    private final int SCAN_DEFAULT_RSSI = -85;

    public BLEScanManager(ScanCallback scanCallback){
        mScanCallback = scanCallback;
        mScanFilters = new ArrayList<ScanFilter>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setFilters(String address, String deviceName, boolean isFastScan) {
        DLog.d_service(TAG, "setFilters");
        if(mScanFilters == null){
            DLog.w_service(TAG, "setFilters : mScanFilters is NULL");
            return;
        }
        // Clearing first makes repeated calls replace the filters rather than add to them. The two
        // filters are separate entries, so a device matching either the address or the name is
        // reported.
        mScanFilters.clear();
        ScanFilter.Builder address_filter = new ScanFilter.Builder();
        address_filter.setDeviceAddress(address);
        ScanFilter.Builder name_filter = new ScanFilter.Builder();
        name_filter.setDeviceName(deviceName);

        mScanFilters.add(address_filter.build());
        mScanFilters.add(name_filter.build());
        setScanSettings(isFastScan);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setScanSettings(boolean isFastScan) {

        DLog.d_service(TAG, "setScanSettings : isFastScan - " + isFastScan);

        ScanSettings.Builder settingbuilder = new ScanSettings.Builder();

        // Falls back to low power mode if custom scan parameters are not supported
        try{
            settingbuilder.setScanMode(SCAN_MODE_CUSTOM);

            if(isFastScan) {
                ScanSettingsBuilderFactory.get().setCustomScanParams(settingbuilder, FAST_SCAN_INTERVAL, FAST_SCAN_WINDOW);
            }else {
                ScanSettingsBuilderFactory.get().setCustomScanParams(settingbuilder, SLOW_SCAN_INTERVAL, SLOW_SCAN_WINDOW);
            }
            // This flag records which branch succeeded, and startLEScan checks it before arming
            // the slow-scan timer.
            mIsSupportCustomSettings = true;
        }catch(Exception e) {
            DLog.w_service(TAG, "SCAN_MODE_CUSTOM is not supported : set again SCAN_MODE_LOW_POWER");
            settingbuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);

            mIsSupportCustomSettings = false;

        }

        // Replaces the stored settings, but a scan that is already running keeps its old settings
        // until startLEScan is called again.
        mScanSettings = settingbuilder.build();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScanSettings.Builder setDeviceRSSI(int RSSI) {
    	DLog.d_service(TAG, "[CMAC] setDeviceRSSI : Default RSSI - " + RSSI);

        // Returns a new builder with the RSSI threshold applied, or null if the plugin call
        // throws. mScanSettings is left unchanged, so callers must check for null and build the
        // settings themselves.
        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();

        try{
            scanSettingsBuilder = ScanSettingsBuilderFactory.get().setScanFilterRssiThreshold(scanSettingsBuilder, RSSI);
        }catch(Exception e){
        	scanSettingsBuilder = null;
        	DLog.w_service(TAG, "[CMAC] setDeviceRSSI FAIL :  RSSI - " + scanSettingsBuilder);
        }

        return scanSettingsBuilder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void startLEScan(boolean isChangeScanInterval) {


        DLog.d_service(TAG, "startLEScan was called");
        // Fetched again on each start. If it is null, no scan starts and the running flag stays
        // unchanged, but the timer step below still runs.
        mLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();

        if(mScanFilters == null){
            DLog.w_service(TAG, "startLEScan : mScanFilters is NULL");
            return;
        }else if(mScanSettings == null){
            DLog.w_service(TAG, "startLEScan : mScanSettings is NULL");
            return;

        }else if(mScanCallback == null){
            DLog.w_service(TAG, "startLEScan : mScanCallback is NULL");
            return;
        }

        if(mLeScanner != null) {
            // The flag marks that the scan was requested, not that the platform confirmed it
            // started.
            setLEScanRunning(true);
            mLeScanner.startScan(mScanFilters, mScanSettings, mScanCallback);

            DLog.d_service(TAG, "Run startLEScan");
        }

        // Only fast starts that ask for a change arm the timer; the restart from the timer passes
        // false, which ends the cycle.
        if(mIsSupportCustomSettings && isChangeScanInterval) {
            startScantimer();
        }
    }

    private void startScantimer() {
        // Removes any pending switch first so that at most one CHANGE_TO_SLOW_SCAN message is
        // queued.
        stopScantimer();
        if(mScanTimerHandler != null) {
            DLog.d_service(TAG, "start Scantimer");
            mScanTimerHandler.sendEmptyMessageDelayed(CHANGE_TO_SLOW_SCAN, SCAN_DELAY_TIME);
        }
    }

    private void stopScantimer() {
        if(mScanTimerHandler != null) {
            DLog.d_service(TAG, "stop Scantimer");
            mScanTimerHandler.removeMessages(CHANGE_TO_SLOW_SCAN);
        }
    }
    public Handler mScanTimerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case CHANGE_TO_SLOW_SCAN:
                	DLog.d_service(TAG, "CHANGE_TO_SLOW_SCAN : stop & start again with changed settings");
                // The sequence is stop, rebuild slow settings, then restart. The 50 ms sleep runs
                // on the main thread and blocks it for that time.
                stopLEScan();
                setScanSettings(false);
                try {// Short pause before restarting the scan with the new settings
                    Thread.sleep(SCAN_SETTING_CHANGE_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startLEScan(false);
                break;
            }
            super.handleMessage(msg);
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void stopLEScan() {

        DLog.d_service(TAG, "stopLEScan was called");

        // Cancelling the timer first keeps a pending switch from restarting the scan after it was
        // stopped.
        stopScantimer();

        // Uses the scanner from the last startLEScan; if startLEScan never got one, this does
        // nothing beyond cancelling the timer.
        if(mLeScanner != null) {
            setLEScanRunning(false);
            mLeScanner.stopScan(mScanCallback);
            DLog.d_service(TAG, "Run stopLEScan");
        }
    }

    private void setLEScanRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }
    public boolean isLEScanRunning() {
        return mIsRunning;
    }

}
