/*
 * Runs a Bluetooth LE scan that matches one device address or one device name, and picks its
 * timing from a fast/slow flag, an SDK-duty flag and whether the screen is on. Callers build
 * filters and settings with setFilters (or setScanSettings) before startLEScan, which returns
 * early while no settings exist. When a fast scan starts and custom timing was accepted, a message
 * delayed by one minute on the supplied looper stops the scan, rebuilds slow settings and restarts
 * it. Under SDK duty, each fast build moves to the next RSSI threshold, and slow builds reuse the
 * threshold of the latest fast build.
 */
package com.samsung.android.hostmanager.connectionmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.ScanSettingsBuilderFactory;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class AutoConnectScanManager {
    private static final String TAG = "AutoConnectScanManager";

    private final int SCAN_MODE_CUSTOM = 100;
    /**
     * Interval and window pairs passed to the factory's custom scan parameters; the window is the
     * listening part of each interval.
     */
    private final int FAST_SCAN_INTERVAL = 60;
    private final int FAST_SCAN_WINDOW = 30;
    private final int SLOW_SCAN_INTERVAL = 1280;
    private final int SLOW_SCAN_WINDOW = 80;

    /**
     * Slower pair used only under SDK duty for slow scans while the screen is interactive.
     */
    private final int SLOW_SCAN_SOS_LCD_ON_INTERVAL = 4000;
    private final int SLOW_SCAN_SOS_LCD_ON_WINDOW = 800;

    /**
     * Message code for the fast-to-slow switch; the value only has to be unique within
     * ScanTimerHandler.
     */
    private final int CHANGE_TO_SLOW_SCAN = 1000;
    private final int SCAN_DELAY_TIME = 60 * 1000; // 60 secs
    /**
     * Pause in milliseconds between stopping the fast scan and starting the slow one.
     */
    private final int SCAN_SETTING_CHANGE_DELAY = 50;

    /**
     * Thresholds tried in order, one per fast build, from the weakest allowed signal to the
     * strongest.
     */
    private final int[] RSSI_FILTERS = { -75, -70, -65 };

    private Context mContext = null;
    private ScanCallback mScanCallback = null;
    private List<ScanFilter> mScanFilters = null;
    private ScanSettings mScanSettings = null;
    private BluetoothLeScanner mLeScanner = null;
    private ScanTimerHandler mScanTimerHandler;

    private boolean mIsRunning = false;
    private boolean mIsSupportCustomSettings = false;
    private boolean mIsUseSDKDuty = false;
    private boolean mIsFastScanning = true;
    /**
     * Index into RSSI_FILTERS for the next fast build; mRSSISlowStep holds the index the latest
     * fast build used.
     */
    private int mRSSIStep = 0;
    private int mRSSISlowStep = 0;

    public AutoConnectScanManager(Context context, ScanCallback scanCallback, Looper looper) {
        mContext = context;
        mScanCallback = scanCallback;
        mScanFilters = new ArrayList<ScanFilter>();
        mScanTimerHandler = new ScanTimerHandler(looper);
    }

    /**
     * Only the fast index is reset, so the next fast build uses -75 while slow builds keep their
     * last index.
     */
    public void clearRSSIStep() {
        mRSSIStep = 0;
    }

    private boolean isUseSdkDuty() {
        return mIsUseSDKDuty;
    }

    public void setIsUseSdkDuty(boolean flag) {
        mIsUseSDKDuty = flag;
    }

    public boolean isFastScanning() {
        return mIsFastScanning;
    }

    /**
     * The platform returns a result when any filter in the list matches, so a device is found by
     * address or by name.
     */
    public void setFilters(String address, String deviceName, boolean isScanFast) {
        DLog.d(TAG, "setFilters");

        if (mScanFilters == null) {
            DLog.w(TAG, "setFilters : mScanFilters is NULL");
            return;
        }

        // Earlier filters are dropped so repeated calls replace the pair.
        mScanFilters.clear();

        ScanFilter.Builder mBuilder = new ScanFilter.Builder();
        mBuilder.setDeviceAddress(address);

        ScanFilter.Builder mBuilder2 = new ScanFilter.Builder();
        mBuilder2.setDeviceName(deviceName);

        mScanFilters.add(mBuilder.build());
        mScanFilters.add(mBuilder2.build());
        setScanSettings(isScanFast);
    }

    /**
     * Builds settings in two stages: timing (custom parameters or a platform mode), then an RSSI
     * threshold if SDK duty is on.
     */
    public void setScanSettings(boolean isFastScan) {
        ScanSettings.Builder mBuilder = new ScanSettings.Builder();
        mIsFastScanning = isFastScan;
        boolean isScreenOn = isScreenOn();

        DLog.d(TAG, "setScanSettings : fast[" + isFastScanning() + "], duty[" + isUseSdkDuty() + "], " + "lcd["
                + isScreenOn + "]");

        try {
            if (isUseSdkDuty()) {
                // Custom slow timing with the screen on is used only above Android R; all other
                // SDK-duty cases use the platform modes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !isFastScan && isScreenOn) {
                    ScanSettingsBuilderFactory.get().setCustomScanParams(mBuilder, SLOW_SCAN_SOS_LCD_ON_INTERVAL,
                            SLOW_SCAN_SOS_LCD_ON_WINDOW);
                } else {
                    mBuilder.setScanMode(isFastScan ? ScanSettings.SCAN_MODE_LOW_LATENCY : ScanSettings.SCAN_MODE_LOW_POWER);
                }
            } else { // SDK Duty is off
                if (isFastScan) {
                    ScanSettingsBuilderFactory.get().setCustomScanParams(mBuilder, FAST_SCAN_INTERVAL, FAST_SCAN_WINDOW);
                } else {
                    ScanSettingsBuilderFactory.get().setCustomScanParams(mBuilder, SLOW_SCAN_INTERVAL, SLOW_SCAN_WINDOW);
                }
            }
            // This flag later decides whether startLEScan arms the fast-to-slow timer.
            mIsSupportCustomSettings = true;
        } catch (Exception e) {
            DLog.w(TAG, "SCAN_MODE_CUSTOM is not supported : set again SCAN_MODE_LOW_POWER");
            mBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
            mIsSupportCustomSettings = false;
        }

        if (isUseSdkDuty()) {
            // Example with mRSSIStep at 0: the fast build uses -75, the slow index becomes 0 and
            // the fast index 1. The next fast build uses -70 and moves to 2, and from then on it
            // stays at -65. A slow build after the second fast build uses index 1, which is -70.
            mBuilder = setDeviceRSSI(mBuilder, isFastScan ? RSSI_FILTERS[mRSSIStep] : RSSI_FILTERS[mRSSISlowStep]);
            if (isFastScan) {
                mRSSISlowStep = mRSSIStep;
                if (mRSSIStep < RSSI_FILTERS.length - 1) {
                    mRSSIStep++; // use Next RSSI
                }
            }
        }

        mScanSettings = mBuilder.build();
    }

    /**
     * Returns the original builder when the factory throws or returns null, so callers always get
     * a usable builder.
     */
    public ScanSettings.Builder setDeviceRSSI(ScanSettings.Builder builder, int rssi) {
        ScanSettings.Builder result = null;
        DLog.d(TAG, "setDeviceRSSI : " + rssi);
        try {
            result = ScanSettingsBuilderFactory.get().setScanFilterRssiThreshold(builder, rssi);
        } catch (Exception e) {
            DLog.w(TAG, "setDeviceRSSI FAIL :  RSSI - null");
        }

        if (result == null) {
            result = builder;
        }

        return result;
    }

    /**
     * Reports false when the power service is missing or the query throws, so an unknown state
     * counts as screen off.
     */
    private boolean isScreenOn() {
        PowerManager powerManager;
        boolean isScreenOn = false;

        try {
            powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

            if (powerManager != null) {
                isScreenOn = powerManager.isInteractive();
            }
        } catch(Exception e) {
            DLog.w(TAG, "isScreenOn() : " + e.toString());
        }

        return isScreenOn;
    }

    /**
     * The scanner is fetched again on each start, and the last one is kept so stopLEScan can stop
     * the same scan.
     */
    public synchronized void startLEScan(boolean isFastScan) {
        DLog.d(TAG, "startLEScan");
        mLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();

        if (mScanFilters == null) {
            DLog.w(TAG, "startLEScan : mScanFilters is NULL");
            return;
        }
        if (mScanSettings == null) {
            DLog.w(TAG, "startLEScan : mScanSettings is NULL");
            return;
        }
        if (mScanCallback == null) {
            DLog.w(TAG, "startLEScan : mScanCallback is NULL");
            return;
        }
        if (mLeScanner == null) {
            DLog.w(TAG, "startLEScan : mLeScanner is NULL");
            return;
        }

        setLEScanRunning(true);

        try {
            mLeScanner.startScan(mScanFilters, mScanSettings, mScanCallback);
        } catch (Exception e) {
            DLog.w(TAG, "startLEScan() : " + e);
        }

        // Only a fast scan started with custom timing gets the switch; slow scans run until
        // stopLEScan is called.
        if (mIsSupportCustomSettings && isFastScan) {
            startChangeScanIntervalTimer();
        }
    }

    private void startChangeScanIntervalTimer() {
        DLog.d(TAG, "startChangeScanIntervalTimer");
        // Any pending switch is cancelled first, so at most one delayed message is queued.
        stopChangeScanIntervalTimer();
        if (mScanTimerHandler != null) {
            mScanTimerHandler.sendEmptyMessageDelayed(CHANGE_TO_SLOW_SCAN, SCAN_DELAY_TIME);
        }
    }

    private void stopChangeScanIntervalTimer() {
        if (mScanTimerHandler != null) {
            mScanTimerHandler.removeMessages(CHANGE_TO_SLOW_SCAN);
        }
    }

    /**
     * Runs on the looper given to the constructor. startLEScan(false) does not re-arm the timer,
     * so the switch happens once per fast start.
     */
    private class ScanTimerHandler extends Handler {
        ScanTimerHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CHANGE_TO_SLOW_SCAN:
                    DLog.d(TAG, "CHANGE_TO_SLOW_SCAN : stop & start again with changed settings");
                    stopLEScan();
                    // Under SDK duty this slow build reuses mRSSISlowStep and does not advance the
                    // fast index.
                    setScanSettings(false);
                    try {
                        Thread.sleep(SCAN_SETTING_CHANGE_DELAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startLEScan(false);
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Also cancels a pending switch, so a stopped fast scan is not restarted as a slow one later.
     */
    public synchronized void stopLEScan() {
        DLog.d(TAG, "stopLEScan");

        stopChangeScanIntervalTimer();

        try  {
            if (mLeScanner != null) {
                // The running flag is cleared only when a scanner was obtained by an earlier
                // start.
                setLEScanRunning(false);
                mLeScanner.stopScan(mScanCallback);
                DLog.d(TAG, "stopLEScan was called");
            }
        } catch (Exception e) {
            DLog.w(TAG, "stopLEScan() : " + e);
        }
    }

    public boolean isLEScanRunning() {
        return mIsRunning;
    }

    private void setLEScanRunning(boolean flag) {
        mIsRunning = flag;
    }
}
