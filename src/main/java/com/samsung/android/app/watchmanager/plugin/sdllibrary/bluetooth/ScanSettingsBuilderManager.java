package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.le.ScanSettings;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.ScanSettingsBuilderInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * Scan interval, window and RSSI threshold through the framework's hidden builder calls; where it
 * has none the builder is handed back unchanged.
 */
public class ScanSettingsBuilderManager implements ScanSettingsBuilderInterface {
    @Override
    public ScanSettings.Builder setCustomScanParams(ScanSettings.Builder builder, int interval, int window) {
        ReflectUtil.callMethod(builder, "setCustomScanParams", interval, window);
        return builder;
    }

    @Override
    public ScanSettings.Builder setScanFilterRssiThreshold(ScanSettings.Builder builder, int rssi) {
        ReflectUtil.callMethod(builder, "setRssiThreshold", rssi);
        return builder;
    }
}
