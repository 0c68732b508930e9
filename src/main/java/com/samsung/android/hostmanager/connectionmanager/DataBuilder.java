/*
 * Builds and parses the framed byte messages of a feature exchange with a connected peer, and
 * forwards what the peer reports to the DataExchangeController. Every frame is a size byte giving
 * the total frame length, a main command byte, a sub-command byte and a type byte (request,
 * response, response error or notification), followed by size minus 4 payload bytes.
 * sendRequestData opens the exchange with a batch of request frames. parse later splits the peer's
 * stream, answers each request by collecting reply frames into one combined send, and stores or
 * forwards each response. When the count of answered features matches what the profile version
 * expects, parse raises the feature-exchange-success event. The static profile version set by the
 * constructor decides which requests are sent and how many answers count as success.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataBuilder {

    /**
     * Type-of-command codes carried in the fourth byte of every frame; the literal 1, 2, 3 and 4
     * written into frames elsewhere in this class match these values.
     */
    public static final int REQUEST = 1;
    public static final int RESPONSE = 2;
    public static final int RESPONSE_ERROR = 3;
    public static final int NOTIFICATION = 4;
    /**
     * Main command codes carried in the second byte; process ignores any frame whose main command
     * is not one of these three.
     */
    public static final int MAIN_GENERIC_INFORMATION = 1;
    public static final int MAIN_BLUETOOTH_CONTROL = 2;
    public static final int MAIN_WIFIP2P_CONTROL = 6;
    /**
     * Sub-commands under MAIN_GENERIC_INFORMATION, read from the third byte.
     */
    public static final int SUB_PLATFORM_NAME = 1;
    public static final int SUB_PLATFORM_VERSION = 2;
    public static final int SUB_MANUFACTURER = 3;
    public static final int SUB_PDU_VERSION = 4;
    public static final int SUB_SUPPORTED_NETWORK_TYPES = 5;
    /**
     * Sub-commands under MAIN_BLUETOOTH_CONTROL. The same third-byte values are reused under
     * MAIN_WIFIP2P_CONTROL with different meanings, so a sub-command is only meaningful together
     * with its main command.
     */
    public static final int SUB_BLUETOOTH_VERSION = 1;
    public static final int SUB_MAC_ADDRESS = 2;
    public static final int SUB_BLUETOOTH_PROFILES = 3;
    public static final int SUB_BLUETOOTH_COD = 4;
    public static final int SUB_SUPPORTED_SERVICES = 5;
    public static final int SUB_GET_RANDOM_LE_ADDRESS = 6;
    public static final int SUB_BLUETOOTH_RSSI = 7;
    public static final int SUB_PAN_CONFIGURATION_ON = 17;
    public static final int SUB_PAN_CONFIGURATION_OFF = 18;
    public static final int SUB_PAN_CONNETION = 19;
    public static final int SUB_MANUALLAY_DISCONNECTED = 20;
    public static final int SUB_READY_HFP_SLOT = 32;
    public static final int SUB_OTHER_DEIVCE_USING_HFP_SLOT = 33;
    public static final int SUB_USER_CANCEL_HFP_CONNECTION = 34;
    /**
     * Sub-commands under MAIN_WIFIP2P_CONTROL.
     */
    public static final int SUB_WIFIP2P_PROTOCOL_VERSION = 1;
    public static final int SUB_WIFIP2P_MAC_ADDRESS = 2;
    public static final int SUB_WIFIP2P_IP_ADDRESS = 3;
    public static final int SUB_WIFIP2P_CONNECTION = 17;
    public static final int SUB_WIFIP2P_DISCONNECTION = 18;
    public static final int SUB_WIFIP2P_CANCEL_CONNECTION = 19;
    public static final int SUB_WIFIP2P_IP_ADDRESS_ASSIGNED = 20;
    /**
     * Bluetooth version codes sent as the single payload byte of a version response and mapped to
     * names by convertBluetoothVersionType; getPDUVersion relies on their order, since it compares
     * a code against 5.
     */
    public static final int BLUETOOTH_VER_UNKOWN = 0;
    public static final int BLUETOOTH_VER_30 = 1;
    public static final int BLUETOOTH_VER_40_LE = 2;
    public static final int BLUETOOTH_VER_40_DUAL = 3;
    public static final int BLUETOOTH_VER_40_P = 4;
    public static final int BLUETOOTH_VER_41 = 5;
    public static final int BLUETOOTH_VER_42 = 6;
    /**
     * LE address types as they appear in bits 3 and 4 of the supported-services byte; masking that
     * byte with 0x18 always yields exactly one of these four values.
     */
    public static final int LE_ADDR_TYPE_PUBLIC = 0x00;
    public static final int LE_ADDR_TYPE_STATIC_RANDOM = 0x08;
    public static final int LE_ADDR_TYPE_RPA = 0x10;
    public static final int LE_ADDR_TYPE_NON_RPA = 0x18;
    /**
     * Used by sendDisconnectedNotification in place of SUB_MANUALLAY_DISCONNECTED when the
     * disconnect is a switch.
     */
    public static final int SUB_SWITCH_DISCONNECTED = 21;

    private static final String STR_DEVICE_TYPE_CLASSIC = "DEVICE_TYPE_CLASSIC";
    private static final String STR_DEVICE_TYPE_LE = "DEVICE_TYPE_LE";
    private static final String STR_DEVICE_TYPE_DUAL = "DEVICE_TYPE_DUAL";
    private static final String STR_DEVICE_TYPE_DUAL_SAMSUNG = "DEVICE_TYPE_DUAL_SAMSUNG";
    private static final String STR_DEVICE_TYPE_DUAL_4_1 = "DEVICE_TYPE_DUAL_4_1";
    private static final String STR_DEVICE_TYPE_4_2 = "DEVICE_TYPE_DUAL_4_2";
    private static String TAG = "DataBuilder";
    /**
     * Class name searched for among running services; whether it runs decides between
     * BLUETOOTH_VER_40_P and the default on older platform levels.
     */
    private static String PACKAGE_NAME = "com.samsung.ble.BleAutoConnectService";
    /**
     * Static, so it is shared by all instances and overwritten by each constructor call;
     * sendRequestData, parse and getRandomLEAddressSupport all read it.
     */
    private static String mServiceProfileVersion = null;
    private DataExchanger mDataExchanger = null;
    private DataExchangeController mDataExchangeController = null;
    /**
     * Address of the peer, captured once at construction and passed to every controller call that
     * records per-device state.
     */
    private String mAddress = null;

    private String platformName = null;
    private String platformVersion = null;
    private String manufacturer = null;
    private String pduVersion = null;
    private String[] supportedNetworkTypes = null;

    private int bluetoothVersion = BLUETOOTH_VER_UNKOWN;
    private String macAddress = null;
    private String[] profiles = null;
    private String[] rssi = null;
    private int COD = 0;

    /**
     * Four slots, of which the supported-services response writes only the first three: BLE auto
     * connection, auto lock and AT command power saving, matching bits 0 to 2.
     */
    private boolean[] supportedServices = new boolean[4];

    /**
     * Takes the peer address and profile version from the exchanger, so the exchanger must already
     * know both before this builder is created.
     */
    public DataBuilder(DataExchanger de, DataExchangeController deC) {
        mDataExchangeController = deC;
        mDataExchanger = de;
        mAddress = mDataExchanger.getAddress();
        mServiceProfileVersion = de.getServiceProfileVersion();
    }

    /**
     * Sends the opening batch of request frames in one concatenated buffer. Every profile version
     * requests the Bluetooth version and supported services; version "2.0" also requests network
     * types, the random LE address, the Wi-Fi P2P MAC and RSSI, giving 6 frames of 4 bytes, 24
     * bytes in all, against 8 bytes otherwise. The parameter is not read.
     */
    public void sendRequestData(String version) {
        List<byte[]> list = new ArrayList<byte[]>();

        // Records on the controller whether random LE addresses are supported for this peer before
        // the requests go out, and only on devices that support BLE.
        if (BluetoothUtil.isSupportBLEDevice()) {
            mDataExchangeController.setRandomLEAddressSupport(mAddress, getRandomLEAddressSupport());
        }

        // Size 4, main 2 (Bluetooth control), sub 1 (Bluetooth version), type 1 (request); the
        // other request frames here follow the same four-byte layout with no payload.
        byte[] bluetoothVersion = new byte[]{4, 2, 1, 1};
        list.add(bluetoothVersion);
        byte[] services = new byte[]{4, 2, 5, 1};
        list.add(services);

        // These extra requests line up with the five answers parse counts for version "2.0":
        // Bluetooth version, supported services, network types, RSSI and Wi-Fi P2P MAC.
        if (mServiceProfileVersion.equals("2.0")) {

            byte[] networkTypes = new byte[]{4, 1, 5, 1};
            list.add(networkTypes);
            byte[] getLEAddress = new byte[]{4, 2, 6, 1};
            list.add(getLEAddress);
            byte[] wifiP2pMac = new byte[]{4, 6, 2, 1};
            list.add(wifiP2pMac);

            byte[] rssi = new byte[]{4, 2, 7, 1};
            list.add(rssi);
        }

        byte[] data = getBytes(list);
        if (data != null) {
            DLog.v_service(TAG, "data is vaild. so sendBytes");
            mDataExchanger.sendBytes(data);
        }
    }

    /**
     * Concatenates the frames in list order into one array by first summing their lengths and then
     * copying byte by byte; returns null for an empty list so the caller sends nothing. For
     * example, frames of 4 and 5 bytes give a 9-byte array.
     */
    private byte[] getBytes(List<byte[]> list) {
        byte[] data = null;
        if (list.size() > 0) {
            int size = 0;
            for (int i = 0, n = list.size(); i < n; i++) {
                byte[] arr = list.get(i);
                size += arr.length;
            }
            data = new byte[size];
            int index = 0;
            for (int i = 0, n = list.size(); i < n; i++) {
                byte[] arr = list.get(i);
                for (int j = 0; j < arr.length; j++) {
                    data[index] = arr[j];
                    index++;
                }
            }
        }
        return data;
    }

    /**
     * Sends a notification-type frame (type byte 4) under Bluetooth control; the sub-command is
     * SUB_MANUALLAY_DISCONNECTED unless isSwitch is true, in which case it becomes
     * SUB_SWITCH_DISCONNECTED.
     */
    public void sendDisconnectedNotification(boolean isSwitch) {
        byte[] data = new byte[]{4, 2, 20, 4};
        if (isSwitch == true) {
            data[2] = 21; // SUB_SWITCH_DISCONNECTED
        }
        mDataExchanger.sendBytes(data);
    }

    /**
     * Four-byte notification frame with no payload telling the peer that the HFP slot is ready.
     */
    public void sendAvailableHFPSlotNotification() {
        byte[] data = new byte[]{4, 2, 32, 4}; // SUB_READY_HFP_SLOT
        mDataExchanger.sendBytes(data);
    }

    /**
     * Four-byte notification frame with no payload telling the peer that another device is using
     * the HFP slot.
     */
    public void sendUnavailableHFPSlotNotification() {
        byte[] data = new byte[]{4, 2, 33, 4}; // SUB_OTHER_DEIVCE_USING_HFP_SLOT
        mDataExchanger.sendBytes(data);
    }

    /**
     * Walks the stream frame by frame, reading four header bytes and then size minus 4 payload
     * bytes, hands each frame to process and adds up the features it reports as exchanged. Reply
     * frames gathered along the way are sent together after the loop. Any exception, such as a
     * frame whose declared size runs past the end of the stream, returns false before anything is
     * sent or counted. The list is cleared in finally so no reply frames outlive the call.
     */
    public boolean parse(byte[] stream) {
        List<byte[]> list = new ArrayList<byte[]>();

        int position = 0;
        int size = 0;
        int mainCommand = 0;
        int subCommand = 0;
        int typeOfCommand = 0;
        byte[] data = null;
        int featureExchangeSuccessCount = 0;

        // size(1) + main command(1) + sub command(1) + type of command(1) + data(size - 4)
        try {
            while (position < stream.length) {
                // Java bytes are signed, so a size byte above 127 reads as negative, which leaves
                // count negative and the frame treated as having no payload.
                size = stream[position];
                position++;
                mainCommand = stream[position];
                position++;
                subCommand = stream[position];
                position++;
                typeOfCommand = stream[position];
                position++;

                // A frame of size 4 or less carries no payload; data then stays null, and handlers
                // that need a payload skip the frame.
                int count = size - 4;
                if (count > 0) {
                    data = new byte[count];
                    for (int i = 0; i < count; i++) {
                        data[i] = stream[position];
                        position++;
                    }
                }

                int count_processed = process(size, mainCommand, subCommand, typeOfCommand, data, list);
                featureExchangeSuccessCount += count_processed;
                // Reset after each frame so a payload never carries over to a following frame that
                // has none.
                if (data != null) {
                    data = null;
                }
            }

            // Replies are sent before the success check, so the peer receives answers to its
            // requests whether or not the exchange is complete.
            sendData(list);

            DLog.d_service(TAG, "Parse, featureExchangeSuccessCount: " + featureExchangeSuccessCount);

            // The count must match exactly: for version "2.0", five counted answers raise the
            // success event, and four or six do not; for any other non-null version the number is
            // two. With a null version no event is raised.
            if (mServiceProfileVersion != null) {
                if (mServiceProfileVersion.equals("2.0")) {
                    /* bluetoothVersion, supported services, network types, rssi, wifi p2p mac */
                    if (featureExchangeSuccessCount == 5) {
                        mDataExchanger.sendFeatureExchangeSuccessEvent();
                    }
                } else {
                    /* bluetoothVersion, supported services */
                    if (featureExchangeSuccessCount == 2) {
                        mDataExchanger.sendFeatureExchangeSuccessEvent();
                    }
                }
            }

            return true;
        } catch (Exception e) {
            DLog.w_service(TAG, "Parse, Exception Occured: " + e.getMessage());
            return false;
        } finally {
            list.clear();
        }
    }

    /**
     * Handles one generic-information frame. Responses with a payload are decoded as UTF-8 and
     * stored; requests append a reply frame to list. Only the supported-network-types sub-command
     * adds to the returned count, and it does so for every type of command, including requests and
     * response errors.
     */
    private int processMainGeneric(int size, int subCommand, int typeOfCommand, byte[] data, List<byte[]> list, int featureExchangeSuccessCount) {
        if (subCommand == SUB_PLATFORM_NAME) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }

                    platformName = cur;
                    DLog.d_service(TAG, "platformName: " + platformName);
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "platformName requested");

                // The reply frame is appended rather than sent, so parse can send all replies of
                // one stream in a single buffer.
                byte[] cur = getPlatformName();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_PLATFORM_VERSION) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }

                    platformVersion = cur;
                    DLog.d_service(TAG, "platformVersion: " + platformVersion);
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "platformVersion requested");

                byte[] cur = getPlatformVersion();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_MANUFACTURER) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }

                    manufacturer = cur;
                    DLog.d_service(TAG, "manufacturer: " + manufacturer);
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "manufacturer requested");

                byte[] cur = getManufacturer();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_PDU_VERSION) {
            // The PDU version is only answered on request; a response for it is ignored.
            if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "PDU Version requested");
                byte[] cur = getPDUVersion();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_SUPPORTED_NETWORK_TYPES) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }

                    DLog.d_service(TAG, "supportedNetworkTypes: " + cur);

                    // Splits on single spaces; for a payload "cellular wifi", both the cellular
                    // and the Wi-Fi strings sent next end in TRUE.
                    supportedNetworkTypes = cur.split(" ");

                    mDataExchangeController.setCellularNetworkType(mAddress, getCellularNetworkTypeString());
                    mDataExchangeController.setWifiNetworkType(mAddress, getWifiNetworkTypeString());
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "SUB_SUPPORTED_NETWORK_TYPES :Currently not supported, add support");
            } else if (typeOfCommand == RESPONSE_ERROR) {
                DLog.w_service(TAG, "SUB_SUPPORTED_NETWORK_TYPES : RESPONSE_ERROR");
            }
            // Sits outside the type checks, so a request, response or response error for network
            // types each add one.
            featureExchangeSuccessCount++;
        }
        return featureExchangeSuccessCount;
    }

    /**
     * Handles one Bluetooth-control frame, storing responses, appending replies for requests, and
     * delegating PAN, disconnect and HFP actions to the controller or exchanger. The count rises
     * by one for a known Bluetooth version, a supported-services byte and an RSSI list, which are
     * three of the answers parse waits for.
     */
    private int processMainBluetooth(int size, int subCommand, int typeOfCommand, byte[] data, List<byte[]> list, int featureExchangeSuccessCount) {
        if (subCommand == SUB_BLUETOOTH_VERSION) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    // Only the first payload byte is used. For 5 the controller receives
                    // "BLUETOOTH_VERSION#DEVICE_TYPE_DUAL_4_1"; a value of 0 (unknown) is stored
                    // but neither forwarded nor counted.
                    bluetoothVersion = data[0];
                    DLog.d_service(TAG, "bluetoothVersion: " + convertBluetoothVersionType(data[0]));
                    if (bluetoothVersion != BLUETOOTH_VER_UNKOWN) {
                        String mStr = getBluetoothVersionString();
                        mDataExchangeController.setBluetoothVersion(mAddress, mStr);
                        featureExchangeSuccessCount++;
                    }
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "bluetoothVersion requested");

                byte[] cur = getBluetoothVersion();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_MAC_ADDRESS) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }

                    if (cur != null) {
                        macAddress = cur;
                        DLog.d_service(TAG, "macAddress: " + macAddress);
                    }
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "macAddress requested");

                byte[] cur = getMacAddress();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_BLUETOOTH_PROFILES) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }

                    if (cur != null) {
                        profiles = cur.split(" ");
                        for (int i = 0; i < profiles.length; i++) {
                            DLog.d_service(TAG, "profiles[" + i + "]: " + profiles[i]);
                        }
                    }
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "profiles requested");

                byte[] cur = getProfiles();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_BLUETOOTH_COD) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    COD = data[0];
                    DLog.d_service(TAG, "COD: " + data[0]);
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "COD requested");

                byte[] cur = getCOD();
                if (cur != null) {
                    list.add(cur);
                }
            }
        } else if (subCommand == SUB_SUPPORTED_SERVICES) {
            if (typeOfCommand == RESPONSE) {
                if (data != null && supportedServices != null) {
                    // One byte holds all flags. For 0x0B (binary 0000 1011), bits 0 and 1 set
                    // slots 0 and 1 true, bit 2 leaves slot 2 false, and masking with 0x18 gives
                    // 0x08, a static random address.
                    byte temp = data[0];

                    if ((temp & 0x01) != 0) {
                        supportedServices[0] = true;
                    } else {
                        supportedServices[0] = false;
                    }

                    if ((temp & 0x02) != 0) {
                        supportedServices[1] = true;
                    } else {
                        supportedServices[1] = false;
                    }

                    if ((temp & 0x04) != 0) {
                        supportedServices[2] = true;
                    } else {
                        supportedServices[2] = false;
                    }

                    int mGearAddrType = (temp & 0x18);

                    DLog.d_service(TAG, "supportedServices[0]:BLE auto connection:" + supportedServices[0]);
                    DLog.d_service(TAG, "supportedServices[2]:Auto lock:" + supportedServices[1]);
                    DLog.d_service(TAG, "supportedServices[3]:AT command power saving:" + supportedServices[2]);
                    DLog.k_service(TAG, "supportedServices[4][3]:Address Type:" + mGearAddrType);

                    // The address type must be recorded before the auto-lock string is pushed;
                    // setGearLEAddressType may update the wearable state for this address.
                    setGearLEAddressType(mAddress, mGearAddrType);

                    mDataExchangeController.setAutoLockService(mAddress, getAutoLockServiceString());
                    featureExchangeSuccessCount++;
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "supportedServices requested");

                byte[] cur = getSupportedServices();
                if (cur != null) {
                    list.add(cur);
                }
            }

        } else if (subCommand == SUB_GET_RANDOM_LE_ADDRESS) {
            if (typeOfCommand == REQUEST) {
                DLog.k_service(TAG, "Random LE address Requested");
                // A random LE address is only returned when the connection manager reports
                // support; otherwise the request gets no reply frame at all.
                if (mDataExchangeController.getConnectionManager().isRandomLESupported() == true) {
                    byte[] data2 = getRandomLEAddress();
                    if (data2 != null) {
                        list.add(data2);
                    }
                }
            } else if (typeOfCommand == RESPONSE) {
                DLog.d_service(TAG, "If Random LE address supported by wearable, add support");
            }
        } else if (subCommand == SUB_BLUETOOTH_RSSI) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }

                    if (cur != null) {
                        // Splits on spaces and keeps the result in the field; getRssiOffsetString
                        // turns it into an offset string only when exactly three values arrive.
                        rssi = cur.split(" ");
                    }

                    if (rssi != null) {
                        for (int i = 0; i < rssi.length; i++) {
                            DLog.d_service(TAG, "received rssi [" + i + "]: " + rssi[i]);
                        }

                        String rssiOffsetString = getRssiOffsetString(rssi);
                        mDataExchanger.setRssiOffset(rssiOffsetString);
                        // Counted whenever a list was parsed, even if it did not have three values
                        // and the offset string sent is empty.
                        featureExchangeSuccessCount++;
                    }
                }
            }
        } else if (subCommand == SUB_PAN_CONFIGURATION_ON) {
            // PAN configuration on and off only act on requests; responses for these sub-commands
            // are ignored.
            if (typeOfCommand == REQUEST) {
                configurePan(mAddress);
            }
        } else if (subCommand == SUB_PAN_CONFIGURATION_OFF) {
            if (typeOfCommand == REQUEST) {
                disconnectPan(mAddress);
            }
        } else if (subCommand == SUB_MANUALLAY_DISCONNECTED) {
            if (typeOfCommand == RESPONSE) {
                DLog.k_service(TAG, "manually-disconnected");
                manualDisconnect();
            }
        } else if (subCommand == SUB_USER_CANCEL_HFP_CONNECTION) {
            if (typeOfCommand == REQUEST) {
                // A user-cancel request sets a flag on the wearable state held by the connection
                // manager; any other type of command for this sub-command is only logged.
                mDataExchangeController.getConnectionManager().getWearableState().setUserCancelStatus(true);
                DLog.d_service(TAG, "SUB_USER_CANCEL_HFP_CONNECTION setUserCancel");
            } else {
                DLog.w_service(TAG, "SUB_USER_CANCEL_HFP_CONNECTION :: never enter here");
            }
        }

        return featureExchangeSuccessCount;
    }

    /**
     * Handles one Wi-Fi P2P control frame. A MAC response or response error adds one to the count,
     * which is the fifth answer parse expects for version "2.0"; connection, disconnection, IP and
     * cancel frames are passed on to the controller without counting.
     */
    private int processMainWifip2p(int size, int subCommand, int typeOfCommand, byte[] data, List<byte[]> list, int featureExchangeSuccessCount) {
        if (subCommand == SUB_WIFIP2P_MAC_ADDRESS) {
            if (typeOfCommand == REQUEST) {
                byte[] mac = getWifiP2pMacAddress();
                if (mac != null) {
                    list.add(mac);
                }
            } else if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    DLog.d_service(TAG, "[WFD] wifip2p mac : " + cur);
                    // The peer's MAC is forwarded as "WIFIP2P_MAC#" followed by the decoded text.
                    String mStr = generateWifiP2pMacAddressString(cur);
                    DLog.d_service(TAG, "[WFD] wifip2p mac wifiP2pMacAddressString : " + mStr);
                    mDataExchangeController.setWifiP2pMacAddress(mAddress, mStr);
                    featureExchangeSuccessCount++;
                }
            } else if (typeOfCommand == RESPONSE_ERROR) {
                DLog.w_service(TAG, "RESPONSE_ERROR of wifi p2p mac exchange received.");
                // An error still counts towards feature exchange, with an empty MAC stored, so a
                // peer without Wi-Fi P2P does not stop the success event.
                mDataExchangeController.setWifiP2pMacAddress(mAddress, "");
                featureExchangeSuccessCount++;
            }
        } else if (subCommand == SUB_WIFIP2P_CONNECTION) {
            if (typeOfCommand == REQUEST) {
                // The 1 passed on equals REQUEST, telling the controller the connection was asked
                // for by the peer.
                connectWifiP2p(1);
            } else if (typeOfCommand == RESPONSE) {
                DLog.d_service(TAG, "Response of wifi p2p connection received.");
            }
        } else if (subCommand == SUB_WIFIP2P_DISCONNECTION) {
            if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "Request of wifi p2p disconnection received.");

                // Answers the peer's disconnection request with type 2 (RESPONSE) when the
                // controller permits the disconnect, else type 3 (RESPONSE_ERROR); the same two
                // codes are forwarded for the peer's own answers below.
                if (mDataExchangeController.isPermitDisconnect(mAddress)) {
                    sendResDisconnectWifiP2p(2);
                } else {
                    sendResDisconnectWifiP2p(3);
                }
            } else if (typeOfCommand == RESPONSE) {
                DLog.d_service(TAG, "Response of wifi p2p disconnection received.");
                mDataExchangeController.wifiP2pDisconnectResponse(mAddress, 2);
            } else if (typeOfCommand == RESPONSE_ERROR) {
                DLog.w_service(TAG, "RESPONSE_ERROR of wifi p2p disconnection received.");
                mDataExchangeController.wifiP2pDisconnectResponse(mAddress, 3);
            }
        } else if (subCommand == SUB_WIFIP2P_IP_ADDRESS) {
            if (typeOfCommand == RESPONSE) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    DLog.d_service(TAG, "[WFD] wifip2p ip address : " + cur);
                    mDataExchangeController.connectSAAccessoryWifi(mAddress, cur);
                }
            }
        } else if (subCommand == SUB_WIFIP2P_CANCEL_CONNECTION) {
            // A cancel is reported to the controller whether the peer acknowledges it or returns
            // an error.
            if (typeOfCommand == RESPONSE || typeOfCommand == RESPONSE_ERROR) {
                mDataExchangeController.notifyWifiP2pConnectionCanceled(mAddress);
            }

        } else if (subCommand == SUB_WIFIP2P_IP_ADDRESS_ASSIGNED) {
            if (typeOfCommand == NOTIFICATION) {
                if (data != null) {
                    String cur = null;
                    try {
                        cur = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    // The assigned-address notification only triggers an accessory Wi-Fi
                    // connection when the vendor check in CommonUtils is false; otherwise the
                    // address is just logged.
                    if(CommonUtils.isSamsungDevice()) {
                        //Ignore DHCP assigned notification from Samsung device
                        DLog.d_service(TAG, "wifip2p ip address (ignored for Samsung) : " + cur);
                    } else {
                        //Add support for non-samsung device
                        DLog.d_service(TAG, "wifip2p ip address (dhcp for non-Samsung) : " + cur);
                        mDataExchangeController.connectSAAccessoryWifi(mAddress, cur);
                    }
                }
            }
        }
        return featureExchangeSuccessCount;
    }

    /**
     * Routes a frame to the handler for its main command and returns how many features it
     * completed, 0 or 1, since each handler starts from a count of 0. Unknown main commands return
     * 0 without effect.
     */
    private int process(int size, int mainCommand, int subCommand, int typeOfCommand, byte[] data, List<byte[]> list) {
        int featureExchangeSuccessCount = 0;

        if (mainCommand == MAIN_GENERIC_INFORMATION) {
            DLog.d_service(TAG, "Enter the method when mainCommand is MAIN_GENERIC_INFORMATION. ");
            featureExchangeSuccessCount = processMainGeneric(size, subCommand, typeOfCommand, data, list, featureExchangeSuccessCount);
        } else if (mainCommand == MAIN_BLUETOOTH_CONTROL) {
            DLog.d_service(TAG, "Enter the method when mainCommand is MAIN_BLUETOOTH_CONTROL. ");
            featureExchangeSuccessCount = processMainBluetooth(size, subCommand, typeOfCommand, data, list, featureExchangeSuccessCount);
        } else if (mainCommand == MAIN_WIFIP2P_CONTROL) {
            DLog.d_service(TAG, "Enter the method when mainCommand is MAIN_WIFIP2P_CONTROL.");
            featureExchangeSuccessCount = processMainWifip2p(size, subCommand, typeOfCommand, data, list, featureExchangeSuccessCount);
        }

        return featureExchangeSuccessCount;
    }

    /**
     * Reads the stored peer version, so it is only meaningful after a version response has been
     * parsed; before that the field holds BLUETOOTH_VER_UNKOWN.
     */
    public String getBluetoothVersionString() {
        int version = bluetoothVersion;

        String str = "";
        str += "BLUETOOTH_VERSION#";
        str += convertBluetoothVersionType(version);

        return str;
    }

    /**
     * Appends a suffix to "DEVICE_TYPE_" by version code; for example 3 gives "DEVICE_TYPE_DUAL"
     * and 6 gives "DEVICE_TYPE_DUAL_4_2". Codes outside 1 to 6 take the default branch.
     */
    private static String convertBluetoothVersionType(int version) {
        String type = "DEVICE_TYPE_";
        switch (version) {
            case BLUETOOTH_VER_30:
                type += "CLASSIC";
                break;
            case BLUETOOTH_VER_40_LE:
                type += "LE";
                break;
            case BLUETOOTH_VER_40_DUAL:
                type += "DUAL";
                break;
            case BLUETOOTH_VER_40_P:
                type += "DUAL_SAMSUNG";
                break;
            case BLUETOOTH_VER_41:
                type += "DUAL_4_1";
                break;
            case BLUETOOTH_VER_42:
                type += "DUAL_4_2";
                break;
            default:
                type += "UNKOWN";
        }

        if (type.equals("UNKOWN"))
            type = "DEVICE_TYPE_DUAL_SAMSUNG";

        return type;
    }

    /**
     * Reflects bit 1 of the last supported-services response; before any response arrives the slot
     * is false, giving "AUTO_LOCK_SERVICE#FALSE".
     */
    public String getAutoLockServiceString() {
        String str = "";
        if (supportedServices[1]) {
            str += "AUTO_LOCK_SERVICE#";
            str += "TRUE";
        } else {
            str += "AUTO_LOCK_SERVICE#";
            str += "FALSE";
        }

        return str;
    }

    // for RSSI
    public String getRssiOffsetString(String[] rssi) {
        String str = "";
        if (rssi.length == 3) {
            str += "RSSI_OFFSET#";
            str += rssi[0] + "_" + rssi[1] + "_" + rssi[2];
        }

        DLog.d_service(TAG, "str : " + str);
        return str;
    }

    /**
     * TRUE only when the shared profile version is "2.0"; sendRequestData passes this to the
     * controller before requesting the LE address.
     */
    public String getRandomLEAddressSupport() {
        String str = "";
        if (mServiceProfileVersion.equals("2.0")) {
            str += "RANDOM_LE_ADDRESS_SUPPORT#";
            str += "TRUE";
        } else {
            str += "RANDOM_LE_ADDRESS_SUPPORT#";
            str += "FALSE";
        }

        return str;
    }

    /**
     * Looks for the exact, case-sensitive token "cellular" among the split network types; a null
     * array gives "CELLULAR#FALSE".
     */
    private String getCellularNetworkTypeString() {
        String str = "";
        boolean cellular = false;

        if (supportedNetworkTypes != null) {
            for (int i = 0; i < supportedNetworkTypes.length; i++) {
                if (supportedNetworkTypes[i].equals("cellular")) {
                    cellular = true;
                    break;
                }
            }
        }

        if (cellular) {
            str += "CELLULAR#";
            str += "TRUE";
        } else {
            str += "CELLULAR#";
            str += "FALSE";
        }

        return str;
    }

    /**
     * Same search as the cellular case, for the token "wifi", producing "WIFI_SERVICE#TRUE" or
     * "WIFI_SERVICE#FALSE".
     */
    private String getWifiNetworkTypeString() {
        String str = "";
        boolean wifi = false;

        if (supportedNetworkTypes != null) {
            for (int i = 0; i < supportedNetworkTypes.length; i++) {
                if (supportedNetworkTypes[i].equals("wifi")) {
                    wifi = true;
                    break;
                }
            }
        }

        if (wifi) {
            str += "WIFI_SERVICE#";
            str += "TRUE";
        } else {
            str += "WIFI_SERVICE#";
            str += "FALSE";
        }

        return str;
    }

    /**
     * Compares the given name with the class name of each running service reported by
     * ActivityManager and stops at the first match; a null list counts as not running.
     */
    private static boolean isServiceExisting(String serviceString) {

        boolean existing = false;

        ActivityManager mActivityManager = (ActivityManager) ConnectionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> ServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);

        if (ServiceList != null) {
            for (ActivityManager.RunningServiceInfo Service : ServiceList) {
                if (serviceString.equals(Service.service.getClassName())) {
                    existing = true;
                    break;
                }
            }
        }

        return existing;
    }

    /**
     * android.os.SystemProperties is a hidden platform class, so it is reached through reflection;
     * any failure is logged and leaves the result null.
     */
    private static String getStackversion() {
        // Reads the Bluetooth stack version system property through reflection
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object s = c.newInstance();
            Class<?>[] p = new Class[1];
            p[0] = String.class;
            Method getStackversion = c.getDeclaredMethod("get", p);
            version = (String) getStackversion.invoke(s, "persist.service.bdroid.version");
        } catch (Exception e) {
            DLog.w_service(TAG, "SystemProperties* Exception");
        }

        DLog.d_service(TAG, "BT stact version (system): " + version);
        return version;
    }

    /**
     * Chooses the local version code by platform level: above API 22 it is BLUETOOTH_VER_42, at
     * API 21 or 22 BLUETOOTH_VER_41. Below that, a non-empty stack version property gives
     * BLUETOOTH_VER_41, a running BLE service gives BLUETOOTH_VER_40_P, and otherwise the default
     * BLUETOOTH_VER_40_DUAL is kept.
     */
    private static int getLocalBluetoothVersion(boolean serviceExistance) {
        int BLUETOOTH_VER = BLUETOOTH_VER_40_DUAL; // default

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            DLog.d_service(TAG, "M OS over - BLUETOOTH_VER_42");
            BLUETOOTH_VER = BLUETOOTH_VER_42;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DLog.d_service(TAG, "L OS - BLUETOOTH_VER_41");
            BLUETOOTH_VER = BLUETOOTH_VER_41;
        } else {
            DLog.d_service(TAG, "under L OS - check stack verion");
            String _stack_version = getStackversion();
            if (_stack_version != null && _stack_version.length() != 0) {
                BLUETOOTH_VER = BLUETOOTH_VER_41;
            } else {
                if (serviceExistance == true) {
                    BLUETOOTH_VER = BLUETOOTH_VER_40_P;
                }
            }
        }

        return BLUETOOTH_VER;
    }

    /**
     * Builds a generic reply frame with the UTF-8 bytes of "Android"; 7 payload bytes give a size
     * byte of 11. The fourth byte, 2, equals RESPONSE.
     */
    private byte[] getPlatformName() {
        byte[] data = null;
        byte[] send = null;

        String name = "Android";

        try {
            data = name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }

        if (data == null) {
            send = null;
        } else {
            int length = data.length;
            send = new byte[length + 4];
            send[0] = (byte) (length + 4);
            send[1] = 1; // control

            send[2] = 1; // SUB_PLATFORM_NAME
            send[3] = 2; // version of command

            for (int idx = 0; idx < length; idx++)
                send[idx + 4] = data[idx];
        }

        return send;
    }

    /**
     * Sends the API level as decimal text; at level 23 the payload is "23" and the frame is 6
     * bytes long.
     */
    private byte[] getPlatformVersion() {
        byte[] data = null;
        byte[] send = null;
        int versionInt = Build.VERSION.SDK_INT; // api level

        try {
            data = String.valueOf(versionInt).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }

        if (data == null) {
            send = null;
        } else {
            int length = data.length;
            send = new byte[length + 4];
            send[0] = (byte) (length + 4);
            send[1] = 1; // control

            send[2] = 2; // SUB_PLATFORM_VERSION
            send[3] = 2; // version of command

            for (int idx = 0; idx < length; idx++)
                send[idx + 4] = data[idx];
        }

        return send;
    }

    private byte[] getManufacturer() {
        byte[] data = null;
        byte[] send = null;

        // When the manufacturer matches the vendor string ignoring case and the device lacks BLE
        // support, the fixed text "MASS_OR_GED" is sent in place of the real manufacturer.
        String manufacturer = Build.MANUFACTURER;
        if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") && BluetoothUtil.isSupportBLEDevice() == false) {
            DLog.d_service(TAG, "[MASS] this is for MASS model");

            manufacturer = "MASS_OR_GED";
        }

        try {
            data = manufacturer.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }

        if (data == null) {
            send = null;
        } else {
            int length = data.length;
            send = new byte[length + 4];
            send[0] = (byte) (length + 4);
            send[1] = 1; // control (generic)

            send[2] = 3; // SUB_MANUFACTURER
            send[3] = 2; // version of command

            for (int idx = 0; idx < length; idx++)
                send[idx + 4] = data[idx];
        }

        return send;
    }

    /**
     * Local version codes up to 5 give "1.6" and higher codes give "1.5", so platforms above API
     * 22, which always report code 6, answer "1.5". "1.6" yields the 7-byte frame size 7, main 1,
     * sub 4, type 2, then the three characters.
     */
    private byte[] getPDUVersion() {

        if (getLocalBluetoothVersion() <= 5) {
            pduVersion = "1.6";
        } else {
            pduVersion = "1.5";
        }

        DLog.d_service(TAG, "getPDUVersion, PDU Version : " + pduVersion);

        byte[] data = null;
        byte[] send = null;
        try {
            data = pduVersion.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }

        if (data == null) {
            send = null;
        } else {
            int length = data.length;
            send = new byte[length + 4];
            send[0] = (byte) (length + 4);
            send[1] = 1; // control (generic)

            send[2] = 4; // SUB_PDU_VERSION
            send[3] = 2; // version of command

            for (int idx = 0; idx < length; idx++) {
                send[idx + 4] = data[idx];
            }
        }

        return send;
    }

    /**
     * Calls the public getLocalBluetoothVersion, which checks running services on every request.
     */
    private byte[] getBluetoothVersion() {
        // size(1) + control(1) + command(1) + control_type(1) + version(1)
        int _bluetoothVersion = getLocalBluetoothVersion();

        // Fixed five-byte response whose only payload byte is the local version code.
        byte[] btVer = new byte[]{5, 2, 1, 2, (byte) _bluetoothVersion};

        return btVer;
    }

    /**
     * Convenience form that first checks whether the service named by PACKAGE_NAME is running.
     */
    public static int getLocalBluetoothVersion() {

        boolean serviceExistance = isServiceExisting(PACKAGE_NAME);
        return getLocalBluetoothVersion(serviceExistance);
    }

    /**
     * Wraps the single local version name in a new set, for example {"DEVICE_TYPE_DUAL_4_2"} on
     * platforms above API 22.
     */
    public static Set<String> getLocalBluetoothVersionStringSet() {

        int version = getLocalBluetoothVersion();
        Set<String> array = new HashSet<String>();

        array.add(convertBluetoothVersionType(version));

        return array;
    }

    /**
     * Sends the default adapter's address as UTF-8 text under Bluetooth control; if the adapter
     * returns null the request gets no reply.
     */
    private byte[] getMacAddress() {
        byte[] send = null;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = adapter.getAddress();

        if (address != null) {
            byte[] data = null;
            try {
                data = address.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                DLog.w_service(TAG, "catched * " + e.getMessage());
            }

            if (data == null) {
                send = null;
            } else {
                int length = address.length();
                send = new byte[length + 4];
                send[0] = (byte) (length + 4);
                send[1] = 2; // control

                send[2] = 2; // SUB_MAC_ADDRESS
                send[3] = 2; // version of command

                for (int idx = 0; idx < length; idx++)
                    send[idx + 4] = data[idx];
            }
        }

        return send;
    }

    /**
     * Always null, so profile requests are left without a reply frame.
     */
    private byte[] getProfiles() {
        return null;
    }

    /**
     * Fixed seven-byte response whose three payload bytes are constants, not read from the
     * adapter.
     */
    private byte[] getCOD() {
        // size(1) + control(1) + command(1) + control_type(1) + data(3)

        byte[] _localCOD = new byte[]{7, 2, 4, 2, (byte) 0xCC, (byte) 0xBB, (byte) 0xAA};

        return _localCOD;
    }

    /**
     * Bits 0 to 2 are always set, giving 0x07; bit 3 is added only when the local version is
     * BLUETOOTH_VER_41 and the connection manager supports random LE, giving 0x0F. In that case a
     * BLE-capable device also records on the controller that the peer was told random LE is true.
     */
    private byte[] getSupportedServices() {
        byte _supportedServices = 0x00;
        // SUPPORTED SERVICES
        // bit 0: BLE auto-connection service
        // bit 1: auto lock
        // bit 2: AT command power saving
        // bit 3: random LE address support

        // auto connection
        _supportedServices |= (byte) 0x01;
        // auto lock
        _supportedServices |= (byte) 0x02;
        // AT command power saving
        _supportedServices |= (byte) 0x04;

        // random LE address
        if (getLocalBluetoothVersion() == BLUETOOTH_VER_41) {
            if (mDataExchangeController.getConnectionManager().isRandomLESupported()) {
                _supportedServices |= (byte) 0x08;
                if (BluetoothUtil.isSupportBLEDevice()) {
                    mDataExchangeController.setIsGearNotifiedRandomLeTrueFlag(mAddress);
                }
            }
        }

        DLog.d_service(TAG, "Feature Exchange, Supported Services : " + _supportedServices);

        byte[] _services = new byte[]{5, 2, 5, 2, _supportedServices};
        return _services;

    }

    /**
     * Returns the host LE address from the connection manager as a response frame under Bluetooth
     * control, or null when no address is known, in which case no reply is sent.
     */
    private byte[] getRandomLEAddress() {
        byte[] send = null;

        String LEaddress = mDataExchangeController.getConnectionManager().getHostLEAddress();
        if (LEaddress == null) {
            DLog.w_service(TAG, "Random LE Address is null");
        } else {

            DLog.d_service(TAG, "Random LE Address is : " + LEaddress);

            byte[] data = null;
            try {
                data = LEaddress.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                DLog.w_service(TAG, "catched * " + e.getMessage());
            }

            if (data != null) {
                int length = data.length;
                send = new byte[length + 4];
                send[0] = (byte) (length + 4);
                send[1] = 2; // control

                send[2] = 6; // Random LE Address
                send[3] = 2; // version of command

                for (int idx = 0; idx < length; idx++)
                    send[idx + 4] = data[idx];
            }
        }
        return send;
    }

    /**
     * Same concatenation as getBytes, but sends the result at once; an empty list sends nothing,
     * which is the case when the stream held no requests.
     */
    private void sendData(List<byte[]> list) {
        if (list.size() > 0) {
            int size = 0;
            for (int i = 0, n = list.size(); i < n; i++) {
                byte[] arr = list.get(i);
                size += arr.length;
            }
            byte[] data = new byte[size];
            int index = 0;
            for (int i = 0, n = list.size(); i < n; i++) {
                byte[] arr = list.get(i);
                for (int j = 0; j < arr.length; j++) {
                    data[index] = arr[j];
                    index++;
                }
            }

            if (data != null) {
                DLog.v_service(TAG, ">> send response data to WCM for FE");
                mDataExchanger.sendBytes(data);
            }
        }
    }

    private void configurePan(String deAddress) {
        mDataExchangeController.configurePan(deAddress);
    }

    private void disconnectPan(String deAddress) {
        mDataExchangeController.disconnectPan(deAddress);
    }

    private void manualDisconnect() {
        mDataExchanger.manualDisconnect();
    }

    /**
     * The masked value always matches one of the four cases, and PUBLIC remains the fallback name.
     * A public address is stored on the wearable state by name, a static random one adds an
     * address mapping, and RPA or NON_RPA change nothing beyond the log. A null address skips all
     * of this.
     */
    public void setGearLEAddressType(String address, int mGearAddrType) {
        if (address == null) {
            DLog.d_service(TAG, "Address is null");
        } else {
            Event.AddressType addrType = Event.AddressType.PUBLIC;
            switch (mGearAddrType) {
                case LE_ADDR_TYPE_PUBLIC:
                    addrType = Event.AddressType.PUBLIC;
                    mDataExchangeController.getConnectionManager().getWearableState().setGearLEAddress(address, addrType.name());
                    break;
                case LE_ADDR_TYPE_STATIC_RANDOM:
                    addrType = Event.AddressType.STATIC_RANDOM;
                    mDataExchangeController.getConnectionManager().getWearableState().setLEaddressMapping(address);
                    break;
                case LE_ADDR_TYPE_RPA:
                    addrType = Event.AddressType.RPA;
                    break;
                case LE_ADDR_TYPE_NON_RPA:
                    addrType = Event.AddressType.NON_RPA;
                    break;
            }

            DLog.k_service(TAG, "Gear(" + address + ") LE address type : " + addrType.name());
        }
    }

    /**
     * On success sends a four-byte PAN connection request; otherwise sends a response-error frame
     * (type 3) whose payload is the UTF-8 error text. The size byte holds length plus 4 cast to a
     * byte.
     */
    public void sendPanResponseData(boolean response, String errorMessage) {
        byte[] sendBuf = null;
        if (response) {
            DLog.d_service(TAG, "send pan connection request");
            sendBuf = new byte[]{4, 2, 19, 1}; // size + control + command + controlType
            mDataExchanger.sendBytes(sendBuf);
            for (int i = 0; i < sendBuf.length; i++) {
                DLog.v_service(TAG, ">> send pan connection request data[" + i + "]: " + sendBuf[i]);
            }
        } else {
            DLog.w_service(TAG, "send error response");
            byte[] data = null;
            try {
                data = errorMessage.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                //skipped
            }

            if (data != null) {
                int length = errorMessage.length();
                sendBuf = new byte[length + 4];
                sendBuf[0] = (byte) (length + 4);
                sendBuf[1] = 2; // control
                sendBuf[2] = 19; // PAN connection
                sendBuf[3] = 3; // CONTROL RESPONSE ERROR
                for (int i = 0; i < length; i++)
                    sendBuf[i + 4] = data[i];
                mDataExchanger.sendBytes(sendBuf);
            }
        }
    }

    /**
     * Hands the connection start to the controller along with the request-or-response code.
     */
    private void connectWifiP2p(int reqOrRes) {
        mDataExchangeController.connectWifiP2p(mAddress, reqOrRes);
    }

    /**
     * The caller's value goes straight into the type byte, so passing 1 sends a request and 2 a
     * response.
     */
    public void sendConnectWifiP2p(int ReqOrRes) {
        // size(1) + MAIN(1) + Command(1) + controlType(1)
        byte[] sndData = new byte[]{4, 6, 17, (byte) ReqOrRes};
        for (int i = 0; i < sndData.length; i++) {
            DLog.v_service(TAG, ">> send request data[" + i + "]: " + sndData[i]);
        }

        mDataExchanger.sendBytes(sndData);
    }

    /**
     * Four-byte request (type 1) to the peer for Wi-Fi P2P disconnection; the peer's answer
     * arrives through parse under SUB_WIFIP2P_DISCONNECTION.
     */
    public void sendReqDisconnectWifiP2p() {
        byte[] data = {4, 6, 18, (byte) 1};
        mDataExchanger.sendBytes(data);
    }

    /**
     * Called with 2 or 3 by processMainWifip2p to accept or refuse the peer's disconnection
     * request.
     */
    public void sendResDisconnectWifiP2p(int type) {
        // size(1) + MAIN(1) + Command(1) + controlType(1)
        byte[] resData = new byte[]{4, 6, 18, (byte) type};
        mDataExchanger.sendBytes(resData);
    }

    /**
     * Four-byte cancel request; processMainWifip2p reports either kind of answer to the
     * controller.
     */
    public void sendReqCancelConnectWifiP2p() {
        byte[] data = {4, 6, 19, (byte) 1};
        mDataExchanger.sendBytes(data);
    }

    /**
     * Asks the peer for its Wi-Fi P2P IP address; the answer reaches connectSAAccessoryWifi
     * through parse.
     */
    public void sendReqWifiP2pIpAddress() {
        // size(1) + MAIN(1) + Command(1) + controlType(1)
        byte[] data = {4, 6, 3, (byte) 1};
        mDataExchanger.sendBytes(data);
    }

    /**
     * Wraps the derived host P2P MAC in a response frame; when derivation fails with an empty
     * string the frame still goes out with no payload, but a missing Wi-Fi MAC gives null and no
     * reply.
     */
    private byte[] getWifiP2pMacAddress() {
        byte[] send = null;

        String Wifip2pMac = getHostP2pMacAddress();
        if (Wifip2pMac == null) {
            DLog.w_service(TAG, "getWifiP2pMacAddress : WifiP2pMac is null");
        } else {
            byte[] data = null;
            try {
                data = Wifip2pMac.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                DLog.w_service(TAG, "catched * " + e.getMessage());
            }

            if (data != null) {
                int length = data.length;
                send = new byte[length + 4];
                send[0] = (byte) (length + 4);
                send[1] = 6; // control

                send[2] = 2; // WifiP2pMacAddress
                send[3] = 2; // version of command

                for (int idx = 0; idx < length; idx++)
                    send[idx + 4] = data[idx];
            }
        }

        return send;
    }

    /**
     * Returns null only when WifiManager has no connection info; the MAC text itself is passed on
     * unchanged.
     */
    private String getHostWifiMacAddress() {
        String macAddress = null;
        WifiManager mWifiManager = (WifiManager) ConnectionManager.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null) {
            return null;
        }
        macAddress = mWifiInfo.getMacAddress();
        return macAddress;
    }

    /**
     * Derives a P2P MAC from the Wi-Fi MAC in "xx:xx:xx:xx:xx:xx" form by setting bit 1 of the
     * first octet and flipping bit 7 of the fifth, at characters 12 to 13. For "a0:b1:c2:d3:e4:f5"
     * it returns "a2:b1:c2:d3:64:f5". If parsing fails the result stays an empty string.
     */
    private String getHostP2pMacAddress() {
        String mP2pMacAddress = "";

        String macAddress = getHostWifiMacAddress();
        if (macAddress == null) {
            return null;
        }

        Formatter firstByte = new Formatter();
        Formatter firstByte2 = new Formatter();
        try {
            int firstInt = Integer.parseInt(macAddress.substring(0, 2), 16);
            firstInt |= 0x02;//set bit 1

            firstByte.format("%02x", firstInt);

            int firstInt2 = Integer.parseInt(macAddress.substring(12, 14), 16);
            firstInt2 ^= 0x80;   //flip bit 7 ^ : XOR

            firstByte2.format("%02x", firstInt2);

            mP2pMacAddress = firstByte.toString() + macAddress.substring(2, 12) + firstByte2.toString() + macAddress.substring(14, macAddress.length());
            mP2pMacAddress = mP2pMacAddress.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both Formatters are closed on every path, including after a parse exception.
            if (firstByte != null) {
                firstByte.close();
            }

            if (firstByte2 != null) {
                firstByte2.close();
            }
        }

        return mP2pMacAddress;
    }

    /**
     * Prefixes the raw MAC with "WIFIP2P_MAC#" and does not check it; a null argument yields
     * "WIFIP2P_MAC#null".
     */
    public String generateWifiP2pMacAddressString(String macAddr) {
        String wifiP2pMacAddressString = "";
        wifiP2pMacAddressString += "WIFIP2P_MAC#";
        wifiP2pMacAddressString += macAddr;

        return wifiP2pMacAddressString;
    }

}
