/*
 * Read-only public view of a wearable's Bluetooth details; its package-private constructor limits
 * subclasses to this package. Builder wraps an address in a bundle that holds only that address,
 * and returns null for a null or empty address. The other getters of a built device therefore
 * return their defaults or null.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

public abstract class ScmWearableDevice {

    ScmWearableDevice() {
    }

    public abstract String getBTName();
    public abstract String getBTAddress();
    public abstract BluetoothDevice getBTDevice();
    public abstract int getBTBondState();
    public abstract int getBTCOD();
    public abstract int getBTLinkFeature();
    public abstract int getBTRSSI();

    public static class Builder {
        private String mAddress = null;

        public Builder setBTAddress(final String address) {
            mAddress = address;
            return this;
        }
        public ScmWearableDevice build() {
            if (mAddress == null || mAddress.length() <= 0) {
                return null;
            }

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STRING_ADDRESS", mAddress);
            return new ScmWearableDeviceImpl(bundle);
        }
    }
};
