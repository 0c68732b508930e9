/*
 * Backs each device getter with a Bundle read under fixed string keys; a null bundle makes each
 * getter return a default instead of failing. A device's identity is its address alone: equals and
 * hashCode both use getBTAddress, so two devices with the same address but different names or
 * states are equal and hash the same in sets and maps.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

final class ScmWearableDeviceImpl extends ScmWearableDevice {
    private Bundle mBundle = null;

    ScmWearableDeviceImpl(final Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns the bundle data of this device.
     */
    public Bundle getDeviceBundle() {
        return mBundle;
    }

    public String getBTName() {
        if (mBundle == null) {
            return "";
        }
        return mBundle.getString("BUNDLE_STRING_NAME");
    }

    public String getBTAddress() {
        if (mBundle == null) {
            return "";
        }
        return mBundle.getString("BUNDLE_STRING_ADDRESS");
    }
    public int getBTLinkFeature() {
        if (mBundle == null) {
            return ScmController.LinkFeature.LINK_EDR.value();
        }
        // The link feature is stored as an enum constant name, so LINK_LE gives 2. A missing key
        // yields null, which valueOf rejects, so that case and any unknown name return LINK_EDR
        // (1).
        String link = mBundle.getString("BUNDLE_STRING_LINKFEATURE");
        try {
            return ScmController.LinkFeature.valueOf(link).value();
        } catch (Exception e) {
            return ScmController.LinkFeature.LINK_EDR.value();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof ScmWearableDeviceImpl)) {
            return false;
        }

        // A device with a null address equals only itself, while hashCode still returns 0 for it.
        if (this.getBTAddress() == null) {
            return false;
        } else {
            return this.getBTAddress().equals(((ScmWearableDeviceImpl)object).getBTAddress());
        }
    }

    @Override
    public int hashCode() {
        String address = getBTAddress();
        return address == null ? 0 : address.hashCode();
    }

    public BluetoothDevice getBTDevice() {
        if (mBundle == null) {
            return null;
        }
        return (BluetoothDevice) mBundle.getParcelable("BUNDLE_PARCELABLE_BLUETOOTHDEVICE");
    }

    public int getBTBondState() {

        if (mBundle == null) {
            return ScmController.BondState.NONE.value();
        }

        // Stored by constant name like the link feature; a missing or unparsable name returns NONE
        // (0).
        String bond = mBundle.getString("BUNDLE_STRING_BONDSTATE");
        try {
            return ScmController.BondState.valueOf(bond).value();
        } catch (Exception e) {
            return ScmController.BondState.NONE.value();
        }
    }

    public int getBTRSSI() {
        if (mBundle == null) {
            return 0;
        }
        return mBundle.getInt("BUNDLE_INT_RSSI");
    }

    public int getBTCOD() {
        if (mBundle == null) {
            return 0;
        }
        return mBundle.getInt("BUNDLE_INT_COD");
    }

}
