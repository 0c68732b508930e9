package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.le.ScanSettings;

public interface ScanSettingsBuilderInterface {
    ScanSettings.Builder setCustomScanParams(ScanSettings.Builder builder, int interval, int window);
    ScanSettings.Builder setScanFilterRssiThreshold(ScanSettings.Builder builder, int rssi);
}
