/*
 * Converts between Bluetooth devices, address strings and Bundles that describe a device by
 * address, name, bond state, a null link feature and the device object itself. getBluetoothDevice
 * checks the default adapter and the address format, and both the address-based bundle builder and
 * the bundle-to-device conversion rely on it. convertToBluetoothDevice reverses
 * convertToItemBundle: it uses the stored device object first and rebuilds the device from the
 * stored address only when that is absent.
 */
package com.samsung.android.hostmanager.connectionmanager.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class DeviceConverter {
    private static final String TAG = "DeviceConverter";

    /**
     * Returns null when the platform has no default adapter or the address fails
     * BluetoothAdapter.checkBluetoothAddress, which expects six colon-separated upper-case hex
     * pairs; otherwise getRemoteDevice builds the device object for that address.
     */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null) {
            DLog.w(TAG, "Bluetooth adapter is null");
            return null;
        }

        // A null address is rejected here along with a badly formatted one, so getRemoteDevice is
        // only reached with an address that passed the format check.
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            DLog.w(TAG, "Address is not correctly");
            return null;
        }

        return btAdapter.getRemoteDevice(address);
    }

    /**
     * Returns null for a null device; otherwise the bundle always has the address, name, bond
     * state and link feature keys plus the device itself, except that an unexpected bond state
     * value leaves the bond state key out.
     */
    public static Bundle convertToItemBundle(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "device is null");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STRING_ADDRESS", device.getAddress());
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // Name and bond state are read from the device only while the adapter exists and is
            // enabled; with Bluetooth off, the name is stored as an empty string and the bond
            // state as "NONE".
            boolean isBtEnabled = btAdapter != null && btAdapter.isEnabled();

            if (isBtEnabled) {
                String deviceName = device.getName();
                bundle.putString("BUNDLE_STRING_NAME", deviceName);
                // Only the three platform bond states are mapped to text; any other value puts no
                // BUNDLE_STRING_BONDSTATE entry.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        bundle.putString("BUNDLE_STRING_BONDSTATE", "NONE");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        bundle.putString("BUNDLE_STRING_BONDSTATE", "BONDING");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        bundle.putString("BUNDLE_STRING_BONDSTATE", "BONDED");
                        break;
                }
            } else {
                bundle.putString("BUNDLE_STRING_NAME", "");
                bundle.putString("BUNDLE_STRING_BONDSTATE", "NONE");
            }
        } catch (Exception e) {
            bundle.putString("BUNDLE_STRING_NAME", "");
            bundle.putString("BUNDLE_STRING_BONDSTATE", "NONE");
            DLog.w(TAG, " : UpdateBondedDevices: problem occurs " + e.getMessage());
            e.printStackTrace();
        }
        bundle.putString("BUNDLE_STRING_LINKFEATURE", null);
        // Storing the device itself lets convertToBluetoothDevice return it directly without
        // parsing the address again.
        bundle.putParcelable("BUNDLE_PARCELABLE_BLUETOOTHDEVICE", device);

        return bundle;
    }

    /**
     * Returns null when getBluetoothDevice rejects the address, so a null or badly formatted
     * address never reaches the device-based overload.
     */
    public static Bundle convertToItemBundle(String deviceAddress) {
        BluetoothDevice device = getBluetoothDevice(deviceAddress);
        if (device == null) {
            DLog.w(TAG, "device is null");
            return null;
        }

        return convertToItemBundle(device);
    }

    /**
     * Prefers the stored device object; a bundle holding only BUNDLE_STRING_ADDRESS is resolved
     * through getBluetoothDevice, so a missing or invalid address gives null.
     */
    public static BluetoothDevice convertToBluetoothDevice(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        BluetoothDevice device = bundle.getParcelable("BUNDLE_PARCELABLE_BLUETOOTHDEVICE");
        if (device != null) {
            return device;
        }

        String deviceAddress = bundle.getString("BUNDLE_STRING_ADDRESS");
        return getBluetoothDevice(deviceAddress);
    }

}
