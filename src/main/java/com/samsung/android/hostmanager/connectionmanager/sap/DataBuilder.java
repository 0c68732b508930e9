/*
 * Builds and parses the byte PDUs of a feature exchange with a peer device, sending them through a
 * DataExchanger. Each PDU is a length byte that counts its own four header bytes, then a main
 * command, a sub command and a request/response type, then an optional payload, and several PDUs
 * can be joined in one buffer. sendRequestData asks the peer for its capabilities. parse walks an
 * incoming buffer and hands each PDU to a handler chosen by main command; the handler either
 * records the peer's answer in fields, DataExchangeController or WearableState, or queues a reply
 * PDU, and all queued replies go out together as one buffer. parse also counts the expected
 * answers and reports feature-exchange success once that count reaches the threshold for the
 * service profile version, while the remaining public methods send single fixed PDUs for
 * disconnection, HFP slots and Wi-Fi P2P control.
 */
package com.samsung.android.hostmanager.connectionmanager.sap;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * This class will handle with Feature Exchange
 */
public class DataBuilder {
    private static String TAG = DataBuilder.class.getSimpleName();

    /**
     * Sub command numbers are only unique within one main command, so the same value recurs: 1 is
     * the platform name and the bluetooth version, 5 is both supported network types and supported
     * services, and 17 to 20 are used for both Wi-Fi P2P and PAN or disconnect commands. The
     * handlers compare against whichever constant has the matching value.
     */
    public static final int SUB_PLATFORM_NAME = 1;
    public static final int SUB_PLATFORM_VERSION = 2;
    public static final int SUB_MANUFACTURER = 3;
    public static final int SUB_PDU_VERSION = 4;
    public static final int SUB_SUPPORTED_NETWORK_TYPES = 5;
    public static final int SUB_SUPPORTED_SERVICES = 5;
    public static final int SUB_BLUETOOTH_VERSION = 1;
    public static final int SUB_MAC_ADDRESS = 2;
    public static final int SUB_BLUETOOTH_PROFILES = 3;
    public static final int SUB_BLUETOOTH_COD = 4;
    public static final int SUB_GET_RANDOM_LE_ADDRESS = 6;
    public static final int SUB_BLUETOOTH_RSSI = 7;
    public static final int SUB_WIFIP2P_IP_ADDRESS = 3;

    // Main Command
    public static final int MAIN_GENERIC_INFORMATION = 1;
    public static final int MAIN_BLUETOOTH_CONTROL = 2;
    public static final int MAIN_WIFIP2P_CONTROL = 6;

    // Sub Command
    public static final int SUB_WIFIP2P_PROTOCOL_VERSION = 1;
    public static final int SUB_WIFIP2P_MAC_ADDRESS = 2;
    public static final int SUB_WIFIP2P_CONNECTION = 17;
    public static final int SUB_WIFIP2P_DISCONNECTION = 18;
    public static final int SUB_WIFIP2P_CANCEL_CONNECTION = 19;
    public static final int SUB_WIFIP2P_IP_ADDRESS_ASSIGNED = 20;
    public  static final int SUB_READY_HFP_SLOT = 32;
    public  static final int SUB_OTHER_DEIVCE_USING_HFP_SLOT = 33;
    public  static final int SUB_USER_CANCEL_HFP_CONNECTION = 34;
    public static final int SAP_PDU_BT_CMD_HFP_OPTIONAL  = 35;
    public static final int SUB_PAN_CONFIGURATION_ON = 17;
    public static final int SUB_PAN_CONFIGURATION_OFF = 18;
    public static final int SUB_PAN_CONNETION = 19;
    // Custom Command for WCM
    public static final int SUB_MANUALLAY_DISCONNECTED = 20; // 0x14
    public static final int SUB_SWITCH_DISCONNECTED = 21; // 0x15

    private static String PACKAGE_NAME = "com.samsung.ble.BleAutoConnectService";

    // Request, Responose type
    public static final int REQUEST = 1;
    /**
     * The fourth header byte of every PDU carries one of these four values; a REQUEST is answered
     * with a PDU of the same main and sub command whose type is RESPONSE (or RESPONSE_ERROR), and
     * NOTIFICATION needs no answer.
     */
    public static final int RESPONSE = 2;
    public static final int RESPONSE_ERROR = 3;
    public static final int NOTIFICATION = 4;

    /**
     * One-byte codes sent as the payload of the bluetooth version PDU and read back from the
     * peer's reply; the local side only ever reports BLUETOOTH_VER_41 (5) or BLUETOOTH_VER_42 (6).
     */
    public static final int BLUETOOTH_VER_UNKOWN = 0;
    public static final int BLUETOOTH_VER_30 = 1;
    public static final int BLUETOOTH_VER_40_LE = 2;
    public static final int BLUETOOTH_VER_40_DUAL = 3;
    public static final int BLUETOOTH_VER_40_P = 4;
    public static final int BLUETOOTH_VER_41 = 5;
    public static final int BLUETOOTH_VER_42 = 6;

    /**
     * Readable names for the version codes, used only by convertBluetoothVersionType when logging
     * the peer's reported version.
     */
    private static final String STR_DEVICE_TYPE_CLASSIC = "DEVICE_TYPE_CLASSIC";
    private static final String STR_DEVICE_TYPE_LE = "DEVICE_TYPE_LE";
    private static final String STR_DEVICE_TYPE_DUAL = "DEVICE_TYPE_DUAL";
    private static final String STR_DEVICE_TYPE_DUAL_SAMSUNG = "DEVICE_TYPE_DUAL_SAMSUNG";
    private static final String STR_DEVICE_TYPE_DUAL_4_1 = "DEVICE_TYPE_DUAL_4_1";
    private static final String STR_DEVICE_TYPE_DUAL_4_2 = "DEVICE_TYPE_DUAL_4_2";

    /**
     * Values of bits 3 and 4 of the peer's supported services byte after masking with 0x18;
     * setGearLEAddressType maps each to an Event.AddressType.
     */
    public static final int LE_ADDR_TYPE_PUBLIC = 0x00;
    public static final int LE_ADDR_TYPE_STATIC_RANDOM = 0x08;
    public static final int LE_ADDR_TYPE_RPA = 0x10;
    public static final int LE_ADDR_TYPE_NON_RPA = 0x18;

    private DataExchanger mDataExchanger = null;
    private DataExchangeController mDataExchangeController = null;

    /**
     * Address of the peer, read once from the DataExchanger in the constructor and passed to every
     * DataExchangeController and WearableState call as the key for this device.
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
    private WearableState mWearableState = null;
    private String[] rssi = null;

    /**
     * Holds the first payload byte of a class-of-device response, stored as a signed byte value.
     */
    private int COD = 0;
    /**
     * Static, so it is shared by every instance and replaced each time a DataBuilder is
     * constructed. The value "2.0" selects the larger request set in sendRequestData and the
     * success threshold of 4 in parse; any other non-null value uses the threshold of 2.
     */
    private static String mServiceProfileVersion;
    /**
     * Indexes 0, 1 and 2 hold the peer's auto connection, auto lock and power saving flags from
     * bits 0 to 2 of its supported services byte; index 3 is never written here.
     */
    private boolean[] supportedServices = new boolean[4];

    /**
     * Takes the peer address and service profile version from the exchanger at construction, so
     * both must already be known to it; the WearableState singleton is fetched from the
     * ConnectionManager context.
     */
    public DataBuilder(DataExchanger dataExchanger, DataExchangeController dataExchangeController) {
        this.mDataExchangeController = dataExchangeController;
        this.mDataExchanger = dataExchanger;
        mWearableState = WearableState.getInstance(ConnectionManager.getContext());
        mAddress = mDataExchanger.getAddress();
        mServiceProfileVersion = dataExchanger.getServiceProfileVersion();
    }

    /**
     * Maps a version code to a readable device-type name for logging; BLUETOOTH_VER_UNKOWN and any
     * code outside 1 to 6 give "DEVICE_TYPE_UNKOWN".
     */
    private static String convertBluetoothVersionType(int bluetoothType) {
        String strBluetoothVersion = "DEVICE_TYPE_DUAL_SAMSUNG";
        String UNKOWN = "UNKOWN";

        switch (bluetoothType) {
            case BLUETOOTH_VER_30:
                strBluetoothVersion = STR_DEVICE_TYPE_CLASSIC;
                break;
            case BLUETOOTH_VER_40_LE:
                strBluetoothVersion = STR_DEVICE_TYPE_LE;
                break;
            case BLUETOOTH_VER_40_DUAL:
                strBluetoothVersion = STR_DEVICE_TYPE_DUAL;
                break;
            case BLUETOOTH_VER_40_P:
                strBluetoothVersion = STR_DEVICE_TYPE_DUAL_SAMSUNG;
                break;
            case BLUETOOTH_VER_41:
                strBluetoothVersion = STR_DEVICE_TYPE_DUAL_4_1;
                break;
            case BLUETOOTH_VER_42:
                strBluetoothVersion = STR_DEVICE_TYPE_DUAL_4_2;
                break;
            case BLUETOOTH_VER_UNKOWN:
            default:
                strBluetoothVersion = "DEVICE_TYPE_UNKOWN";
                break;
        }

        if(strBluetoothVersion.equals(UNKOWN)) {
            return STR_DEVICE_TYPE_DUAL_SAMSUNG;
        }

        return strBluetoothVersion;
    }

    /**
     * Looks through every running service returned by ActivityManager and reports whether one has
     * exactly the given class name; a null list counts as not running.
     */
    private static boolean isServiceExisting(String className) {
        ActivityManager am = (ActivityManager) ConnectionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfos == null)
            return false;

        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            if (className.equals(serviceInfo.service.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Reads the "persist.service.bdroid.version" system property through reflection on
     * android.os.SystemProperties, since that class is not public API. Any failure along the
     * reflection chain is logged and yields null.
     */
    private static String getStackversion() {
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object x = c.newInstance();
            Method m = c.getDeclaredMethod("get", new Class[]{String.class});
            version = (String) m.invoke(x, new Object[]{"persist.service.bdroid.version"});
        } catch (Exception e) {
            DLog.w(TAG, "SystemProperties* Exception");
        }
        return version;
    }

    /**
     * The result depends only on the OS level: above LOLLIPOP_MR1 (API 22) it is BLUETOOTH_VER_42,
     * otherwise BLUETOOTH_VER_41. For example a device on API 23 reports 6.
     */
    private static int getLocalBluetoothVersion(boolean isAutoConnectService) {
        int bluetoothVersion = BLUETOOTH_VER_UNKOWN;

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            bluetoothVersion = BLUETOOTH_VER_42;
            DLog.d(TAG, "M OS over - BLUETOOTH_VER_42");
        } else {
            DLog.d(TAG, "under L OS MR- should not enter here");
            bluetoothVersion = BLUETOOTH_VER_41;
        }
        return bluetoothVersion;
    }

    /**
     * Used by getPDUVersion, getBluetoothVersion and getSupportedServices, so all three replies
     * agree on the same local version code.
     */
    public static int getLocalBluetoothVersion() {
        return getLocalBluetoothVersion(isServiceExisting(PACKAGE_NAME));
    }

    /**
     * Sends the opening requests of a feature exchange as one concatenated buffer; the peer's
     * answers arrive later through parse.
     */
    public void sendRequestData() {
        List<byte[]> list = new ArrayList<byte[]>();

        // Check BLE device
        if (BluetoothUtil.isSupportBLEDevice()) {
            // On BLE-capable hosts the controller is told whether random LE addresses are
            // supported before any request goes out, as a "RANDOM_LE_ADDRESS_SUPPORT#TRUE" or
            // "#FALSE" string.
            mDataExchangeController.setRandomLEAddressSupport(mAddress, getRandomLEAddressSupport());
        }

        // Every profile version asks for the bluetooth version and supported services, the two
        // answers parse counts toward its threshold of 2.
        list.add(new byte[]{4, MAIN_BLUETOOTH_CONTROL, SUB_BLUETOOTH_VERSION, REQUEST});
        list.add(new byte[]{4, MAIN_BLUETOOTH_CONTROL, SUB_SUPPORTED_SERVICES, REQUEST});

        // mServiceProfileVersion is dereferenced directly here, so it must be non-null before this
        // call. Profile "2.0" adds four more requests, of which the network types and Wi-Fi P2P
        // MAC answers are counted, bringing the expected total to 4.
        if(mServiceProfileVersion.equals("2.0")) {
            list.add(new byte[]{4, MAIN_GENERIC_INFORMATION, SUB_SUPPORTED_NETWORK_TYPES, REQUEST});
            list.add(new byte[]{4, MAIN_BLUETOOTH_CONTROL, SUB_GET_RANDOM_LE_ADDRESS, REQUEST});
            list.add(new byte[]{4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_MAC_ADDRESS, REQUEST});
            list.add(new byte[]{4, MAIN_BLUETOOTH_CONTROL, SUB_BLUETOOTH_RSSI, REQUEST});
        }

        // With two requests the buffer is 8 bytes and with six it is 24; getBytes only returns
        // null for an empty list, which cannot happen here.
        byte[] protocolData = getBytes(list);

        if (protocolData != null) {
            DLog.v(TAG, "data is vaild. so sendBytes");
            mDataExchanger.sendBytes(protocolData);
        }
    }

    /**
     * Joins the PDUs in list order into one array whose length is the sum of their lengths; an
     * empty list yields null, which the callers treat as nothing to send. For example {4,2,1,1}
     * and {4,2,5,1} become one 8-byte array.
     */
    private byte[] getBytes(List<byte[]> list) {
        int index = 0;
        byte[] data = null;

        if (list.size() > 0) {
            int length = 0;
            for (int i = 0, size = list.size(); i < size; i++) {
                byte[] item = (byte[])list.get(i);
                length += item.length;
            }

            data = new byte[length];
            for (int i = 0, size = list.size(); i < size; i++) {
                byte[] item = list.get(i);

                for (int j = 0, itemLength = item.length; j < itemLength; j++) {
                    data[index++] = item[j];
                }
            }
        }

        return data;
    }

    /**
     * Sends a bluetooth-control notification about a disconnection, whose sub command tells the
     * peer which kind it was.
     */
    public void sendDisconnectedNotification(boolean manualDisconnect) {
        byte[] data = {4, MAIN_BLUETOOTH_CONTROL, SUB_MANUALLAY_DISCONNECTED, NOTIFICATION};
        if (manualDisconnect) {
            // A manual disconnect is sent with sub command 21, the value of
            // SUB_SWITCH_DISCONNECTED; otherwise the sub command stays 20, the value of
            // SUB_MANUALLAY_DISCONNECTED.
            data[2] = 21;
        }
        mDataExchanger.sendBytes(data);
    }

    /**
     * Tells the peer, with a notification that has no payload, that the HFP slot is free (sub
     * command 32); the next method sends sub command 33 for the opposite case.
     */
    public void sendAvailableHFPSlotNotification() {
        byte[] data = {4, MAIN_BLUETOOTH_CONTROL, SUB_READY_HFP_SLOT, NOTIFICATION};
        mDataExchanger.sendBytes(data);
    }

    public void sendUnavailableHFPSlotNotification() {
        byte[] data = {4, MAIN_BLUETOOTH_CONTROL, SUB_OTHER_DEIVCE_USING_HFP_SLOT, NOTIFICATION};
        mDataExchanger.sendBytes(data);
    }

    /**
     * Parses a buffer of one or more PDUs from the peer, handles each one, sends the queued
     * replies and checks whether the feature exchange is complete. It returns true only when the
     * whole buffer was read without an exception; a null or truncated buffer throws, which is
     * caught, logged and makes it return false without sending any reply.
     */
    public boolean parse(byte[] datas) {
        int receivedMessageLength = 0;
        int mainCommantType = 0;
        int subCommandType = 0;
        int responseSuccessCount = 0;
        int commandLength = 0;
        byte[] responseData = null;
        boolean isSuccessProcess = false;

        List<byte[]> list = new ArrayList<byte[]>();

        try {
            // Each pass consumes one PDU: four header bytes, then commandLength - 4 payload bytes,
            // so the index always moves to the start of the next PDU.
            while (receivedMessageLength < datas.length) {
                // get Command Length(1 byte)
                commandLength = datas[receivedMessageLength++];
                // get Main Command Type(1 byte)
                mainCommantType = datas[receivedMessageLength++];
                // get Sub Command Type(1 byte)
                subCommandType = datas[receivedMessageLength++];
                // get Request, Response Type(1 byte)
                int requestResponseType = datas[receivedMessageLength++];

                // The length byte counts the header, so commandLength 5 gives one payload byte and
                // 4 gives none; with no payload responseData stays null and the handlers see that
                // as an empty answer.
                int datalength = commandLength - 4;

                if (datalength > 0) {
                    responseData = new byte[datalength];

                    for (int index = 0; index < datalength; index++) {
                        responseData[index] = datas[receivedMessageLength++];
                    }
                }

                // Each PDU adds 0 or 1 to the running count, as decided by the handler for that
                // command.
                responseSuccessCount += process(mainCommantType,
                        subCommandType, requestResponseType, responseData, list);

                // Clearing the buffer keeps a following PDU with no payload from being handled
                // with the previous PDU's data.
                if (responseData != null) {
                    responseData = null;
                }
            }

            // Replies are only sent after every PDU has been handled, so the peer receives them as
            // one buffer; if no handler queued a reply, nothing is sent.
            sendData(list);

            DLog.d(TAG, "Parse, featureExchangeSuccessCount: " + responseSuccessCount);

            // The success event fires only when this single buffer held exactly the expected
            // number of counted answers, for example bluetooth version plus supported services for
            // profiles other than "2.0" (2), or those plus network types and Wi-Fi P2P MAC for
            // "2.0" (4). With a null profile version no event is sent.
            if (mServiceProfileVersion != null) {
                if (mServiceProfileVersion
                        .equals("2.0")) {
                    if (responseSuccessCount == 4)
                        mDataExchanger.sendFeatureExchangeSuccessEvent();
                } else {
                    if (responseSuccessCount == 2)
                        mDataExchanger.sendFeatureExchangeSuccessEvent();
                }
            }

            // Reached only when the loop and the reply send finished without throwing.
            isSuccessProcess = true;
        } catch (Exception exception) {
            DLog.w(TAG, "Parse, Exception Occured: " + exception.getMessage());
        }
        // Runs on both the success and the exception path, dropping any queued replies.
        list.clear();

        return isSuccessProcess;
    }

    /**
     * Handles generic-information PDUs. process passes the sub command in as mainCommantType and
     * the request/response type in as subCommandType, so the comparisons below test the sub
     * command against constants that have the right value. Answers from the peer are stored in
     * fields, requests get a reply queued in list, and only the network types answer changes the
     * count.
     */
    private int processMainGeneric(int mainCommantType,
                                   int subCommandType, byte[] responseData, List<byte[]> list, int responseCount) {

        // MAIN_GENERIC_INFORMATION has the value 1, the same as SUB_PLATFORM_NAME, so this branch
        // handles the platform name PDU.
        if (mainCommantType == MAIN_GENERIC_INFORMATION) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {
                    String value = null;
                    try {
                        value = new String(responseData, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        DLog.w(TAG, "catched * " + ex.getMessage());
                    }
                    platformName = value;
                    DLog.d(TAG, "platformName: " + platformName);
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "platformName requested");
                byte[] data = getPlatformName();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_PLATFORM_VERSION) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {

                    String value = null;
                    try {
                        value = new String(responseData, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        DLog.w(TAG, "catched * " + ex.getMessage());
                    }
                    this.platformVersion = value;
                    DLog.d(TAG, "platformVersion: " + this.platformVersion);
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "platformVersion requested");
                byte[] data = getPlatformVersion();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_MANUFACTURER) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {

                    String value = null;
                    try {
                        value = new String(responseData, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        DLog.w(TAG, "catched * " + ex.getMessage());
                    }
                    this.manufacturer = value;
                    DLog.d(TAG, "manufacturer: " + this.manufacturer);
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "manufacturer requested");
                byte[] data = getManufacturer();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_PDU_VERSION) {
            // Only a request is handled for the PDU version; any answer from the peer is ignored.
            if (subCommandType == REQUEST) {
                DLog.d(TAG, "PDU Version requested");
                byte[] data = getPDUVersion();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_SUPPORTED_NETWORK_TYPES) {
            // The network types payload is a space-separated list such as "wifi cellular", which
            // is split and turned into the CELLULAR# and WIFI_SERVICE# flag strings passed to the
            // controller.
            if (subCommandType == RESPONSE) {
                if (responseData != null) {

                    String value = null;
                    try {
                        value = new String(responseData, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        DLog.w(TAG, "catched * " + ex.getMessage());
                    }

                    DLog.d(TAG, "supportedNetworkTypes: " + value);

                    this.supportedNetworkTypes = value.split(" ");
                    mDataExchangeController.setCellularNetworkType(
                            mAddress, getCellularNetworkTypeString());
                    mDataExchangeController.setWifiNetworkType(
                            mAddress, getWifiNetworkTypeString());
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "SUB_SUPPORTED_NETWORK_TYPES :Currently not supported, add support");
            } else if (subCommandType == RESPONSE_ERROR) {
                DLog.w(TAG, "SUB_SUPPORTED_NETWORK_TYPES : RESPONSE_ERROR");
            }
            // Counted for any request/response type, including RESPONSE_ERROR or an answer with no
            // payload, so the exchange can still reach its threshold when the peer cannot supply
            // the list.
            responseCount++;
        }

        return responseCount;
    }

    /**
     * Handles bluetooth-control PDUs, with the sub command in mainCommantType and the
     * request/response type in subCommandType, in the same way as processMainGeneric. Only a
     * nonzero bluetooth version answer and a supported services answer that has a payload increase
     * the count.
     */
    private int processMainBluetooth(int mainCommantType,
                                     int subCommandType, byte[] responseData, List<byte[]> list, int responseCount) {
        // MAIN_GENERIC_INFORMATION equals SUB_BLUETOOTH_VERSION (1), so this branch handles the
        // bluetooth version PDU.
        if (mainCommantType == MAIN_GENERIC_INFORMATION) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {

                    this.bluetoothVersion = responseData[0];
                    DLog.d(TAG, "bluetoothVersion: "
                            + DataBuilder.convertBluetoothVersionType(responseData[0]));

                    // A version of 0, BLUETOOTH_VER_UNKOWN, is stored but not counted, so the
                    // exchange does not complete on an unknown version.
                    if (this.bluetoothVersion != 0) {
                        responseCount++;
                    }
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "bluetoothVersion requested");
                byte[] data = getBluetoothVersion();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_MAC_ADDRESS) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {

                    String value = null;
                    try {
                        value = new String(responseData, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        DLog.w(TAG, "catched * " + ex.getMessage());
                    }
                    if (value != null) {
                        this.macAddress = value;
                        DLog.d(TAG, "macAddress: " + macAddress);
                    }
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "macAddress requested");
                byte[] data = getMacAddress();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_BLUETOOTH_PROFILES) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {

                    String value = null;
                    try {
                        value = new String(responseData, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        DLog.w(TAG, "catched * " + ex.getMessage());
                    }

                    if (value != null) {
                        this.profiles = value.split(" ");

                        for (int i = 0; i < this.profiles.length; i++) {
                            DLog.d(TAG, "profiles[" + i + "]: " + this.profiles[i]);
                        }
                    }
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "profiles requested");
                // getProfiles returns null, so a profiles request never gets a reply.
                byte[] data = getProfiles();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_BLUETOOTH_COD) {
            if (subCommandType == RESPONSE) {
                if (responseData != null) {
                    this.COD = responseData[0];
                    DLog.d(TAG, "" + responseData[0]);
                }
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "COD requested");
                // getCOD returns an empty array, which is queued but adds no bytes when getBytes
                // joins the replies.
                byte[] data = getCOD();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_SUPPORTED_SERVICES) {
            // A supported services answer without a payload returns before the count is increased.
            if (subCommandType == RESPONSE) {
                if (responseData == null)
                    return responseCount;

                if (supportedServices == null)
                    return responseCount;

                // bit 0: auto connection, bit 1: auto lock, bit 2: power saving
                supportedServices[0] = (responseData[0] & 0x01) != 0;
                supportedServices[1] = (responseData[0] & 0x02) != 0;
                supportedServices[2] = (responseData[0] & 0x04) != 0;

                // bits 3-4: Gear LE address type
                int gearLeAddressType = (responseData[0] & 0x18);

                // For a payload byte 0x0B the flags become true, true and false, and 0x0B & 0x18 =
                // 0x08 gives the static random address type.
                DLog.d(TAG, "supportedServices[0]:BLE auto connection:"
                        + supportedServices[0]);
                DLog.d(TAG, "supportedServices[2]:Auto lock:"
                        + supportedServices[1]);
                DLog.d(TAG, "supportedServices[3]:AT command power saving:"
                        + supportedServices[2]);
                DLog.d(TAG, "supportedServices[4][3]:Address Type:"
                        + gearLeAddressType);

                // The address type is recorded before the auto lock flag string, which comes from
                // supportedServices[1], is passed to the controller.
                setGearLEAddressType(mAddress, gearLeAddressType);

                mDataExchangeController.setAutoLockService(mAddress, getAutoLockServiceString());

                // Counted toward the feature-exchange threshold only when a payload was present.
                responseCount++;
            } else if (subCommandType == REQUEST) {
                DLog.d(TAG, "supportedServices requested");
                byte[] data = getSupportedServices();
                if (data != null) {
                    list.add(data);
                }
            }
        } else if (mainCommantType == SUB_GET_RANDOM_LE_ADDRESS) {
            if (subCommandType == REQUEST) {
                DLog.d(TAG, "Random LE address Requested");
                // The host LE address is sent only when the connection manager reports random LE
                // support and has an address; otherwise the request gets no reply.
                if (mDataExchangeController.getConnectionManager().isRandomLESupported()) {
                    byte[] data = getRandomLEAddress();
                    if (data != null) {
                        list.add(data);
                    }
                }
            } else if (subCommandType == RESPONSE) {
                DLog.d(TAG, "If Random LE address supported by wearable, add support");
            }
        } else if (mainCommantType == SUB_BLUETOOTH_RSSI) {
            if (subCommandType == RESPONSE) {
                DLog.d(TAG, "RSSI_OFFSET value is defined and used as a fixed.");
            }
        } else if (mainCommantType == SUB_PAN_CONFIGURATION_ON) {
            // A PAN configuration request is handed to the controller for this peer; no reply PDU
            // is queued.
            if (subCommandType == REQUEST) {
                configurePan(mAddress);
            }
        } else if (mainCommantType == SUB_PAN_CONFIGURATION_OFF) {
        } else if (mainCommantType == SUB_MANUALLAY_DISCONNECTED) {
            // Sub command 20 with a RESPONSE type is treated as the peer's confirmation of a
            // manual disconnect and passed to the exchanger.
            if (subCommandType == RESPONSE) {
                DLog.d(TAG, "manually-disconnected");
                manualDisconnect();
            }
        } else if (mainCommantType == SUB_USER_CANCEL_HFP_CONNECTION) {
            // A user-cancel request for the HFP connection is only recorded in WearableState; no
            // reply is queued.
            if (subCommandType == REQUEST) {
                mWearableState.setUserCancelStatus(true);
                DLog.d(TAG, "SUB_USER_CANCEL_HFP_CONNECTION setUserCancel");
            } else {
                DLog.w(TAG, "SUB_USER_CANCEL_HFP_CONNECTION :: never enter here");
            }
        } else if (mainCommantType == SAP_PDU_BT_CMD_HFP_OPTIONAL) {
            // Any type other than REQUEST, not only RESPONSE, marks HFP as optional in
            // WearableState.
            if (subCommandType == REQUEST) {
                DLog.i(TAG, "SAP_PDU_BT_CMD_HFP_OPTIONAL :: REQUEST ");
            } else {
                DLog.d(TAG, "SAP_PDU_BT_CMD_HFP_OPTIONAL :: RESPONSE");
                mWearableState.setIsHfpOptional(true);
            }
        }

        return responseCount;
    }

    /**
     * Handles Wi-Fi P2P control PDUs, again with the sub command in mainCommantType and the type
     * in subCommandType. Only the MAC address answer, whether RESPONSE or RESPONSE_ERROR, is
     * counted; the other commands start, stop or cancel the P2P connection through the controller.
     */
    private int processMainWifip2p(int mainCommantType,
                                   int subCommandType, byte[] responseData, List<byte[]> list, int responseCount) {
        // A request gets the host's derived P2P MAC as a reply; an answer carries the peer's P2P
        // MAC as UTF-8 text.
        if (mainCommantType == SUB_WIFIP2P_MAC_ADDRESS) {
            if (subCommandType == REQUEST) {
                byte[] data = getWifiP2pMacAddress();
                if (data != null) {
                    list.add(data);
                }
            } else if (subCommandType == RESPONSE) {
                if (responseData == null)
                    return responseCount;

                String value = null;
                try {
                    value = new String(responseData, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    DLog.w(TAG, "catched * " + ex.getMessage());
                }

                DLog.d(TAG, "" + value);

                // The string is passed through generateWifiP2pMacAddressString, which only
                // converts it with string concatenation.
                String wifiP2pMacAddress = generateWifiP2pMacAddressString(value);

                DLog.d(TAG, "" + wifiP2pMacAddress);

                mDataExchangeController.setWifiP2pMacAddress(mAddress, wifiP2pMacAddress);

                responseCount++;
            } else if (subCommandType == RESPONSE_ERROR) {
                DLog.w(TAG, "RESPONSE_ERROR of wifi p2p mac exchange received.");
                // On an error the controller gets an empty string as the address, and the answer
                // still counts, so a peer without Wi-Fi P2P does not block feature-exchange
                // success.
                mDataExchangeController.setWifiP2pMacAddress(mAddress, "");

                responseCount++;
            }
        } else if (mainCommantType == SUB_WIFIP2P_CONNECTION) {
            // Sent by the peer to start a connection; the controller is asked to connect to this
            // peer with the REQUEST type.
            if (subCommandType == REQUEST) {
                // Gear wifi p2p connection request received. SA AP connects with Gear.
                connectWifiP2p(REQUEST);
            } else if (subCommandType == RESPONSE) {
                DLog.d(TAG, "Response of wifi p2p connection received.");
            }
        } else if (mainCommantType == SUB_WIFIP2P_DISCONNECTION) {
            if (subCommandType == REQUEST) {
                DLog.d(TAG, "Request of wifi p2p disconnection received.");
                // The reply type depends on whether the controller currently permits disconnecting
                // this peer: RESPONSE if it does, RESPONSE_ERROR if not.
                if (mDataExchangeController.isPermitDisconnect(mAddress)) {
                    sendResDisconnectWifiP2p(RESPONSE);
                } else {
                    sendResDisconnectWifiP2p(RESPONSE_ERROR);
                }
            } else if (subCommandType == RESPONSE) {
                DLog.d(TAG, "Response of wifi p2p disconnection received.");
                mDataExchangeController.wifiP2pDisconnectResponse(
                        mAddress, RESPONSE);
            } else if (subCommandType == RESPONSE_ERROR) {
                DLog.w(TAG, "RESPONSE_ERROR of wifi p2p disconnection received.");
                mDataExchangeController.wifiP2pDisconnectResponse(
                        mAddress, RESPONSE_ERROR);
            }
        } else if (mainCommantType == SUB_WIFIP2P_IP_ADDRESS) {
            // The peer's IP address answer is decoded and used to start the accessory Wi-Fi
            // connection; a missing payload returns without doing anything.
            if (subCommandType == RESPONSE) {
                if (responseData == null)
                    return responseCount;

                String value = null;
                try {
                    value = new String(responseData, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    DLog.w(TAG, "catched * " + ex.getMessage());
                }

                DLog.d(TAG, "" + value);

                mDataExchangeController.connectSAAccessoryWifi(mAddress, value);
            }
        } else if (mainCommantType == SUB_WIFIP2P_CANCEL_CONNECTION) {
            // Either kind of answer to a cancel request is reported to the controller as the
            // connection being canceled.
            if (subCommandType == RESPONSE || subCommandType == RESPONSE_ERROR) {
                mDataExchangeController.notifyWifiP2pConnectionCanceled(mAddress);
            }
        } else if (mainCommantType == SUB_WIFIP2P_IP_ADDRESS_ASSIGNED) {
            // Only a NOTIFICATION with a payload is handled; every other combination returns the
            // count unchanged.
            if (subCommandType != NOTIFICATION || responseData == null)
                return responseCount;

            String value = null;
            try {
                value = new String(responseData, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                DLog.w(TAG, "catched * " + ex.getMessage());
            }

            // On Samsung devices the assigned address is only logged; on other devices it starts
            // the accessory Wi-Fi connection, just like the IP address answer.
            if (SharedCommonUtils.isSamsungDevice()) {
                DLog.d(TAG, "wifip2p ip address (ignored for Samsung) : " + value); // no need to connect now
            } else {
                DLog.d(TAG, "" + value);
                mDataExchangeController.connectSAAccessoryWifi(mAddress, value);
            }
        }
        return responseCount;
    }

    /**
     * Chooses the handler by main command and returns its count, 0 or 1, for one PDU. The handlers
     * receive the sub command and request/response type one position earlier than their parameter
     * names say; unknown main commands are ignored and count 0.
     */
    private int process(int mainCommantType, int subCommandType, int requestResponseType,
                        byte[] responseData, List<byte[]> list) {
        int responseCount = 0;

        if (mainCommantType == MAIN_GENERIC_INFORMATION) {
            DLog.d(TAG, "Enter the method when mainCommand is MAIN_GENERIC_INFORMATION. ");
            responseCount = processMainGeneric(subCommandType,
                    requestResponseType, responseData, list, responseCount);

        } else if (mainCommantType == MAIN_BLUETOOTH_CONTROL) {
            DLog.d(TAG, "Enter the method when mainCommand is MAIN_BLUETOOTH_CONTROL. ");
            responseCount = processMainBluetooth(subCommandType,
                    requestResponseType, responseData, list, responseCount);

        } else if (mainCommantType == MAIN_WIFIP2P_CONTROL) {
            DLog.d(TAG, "Enter the method when mainCommand is MAIN_WIFIP2P_CONTROL.");
            responseCount = processMainWifip2p(subCommandType,
                    requestResponseType, responseData, list, responseCount);
        }

        return responseCount;
    }

    /**
     * Builds the "KEY#VALUE" string the controller expects, here "AUTO_LOCK_SERVICE#TRUE" or
     * "AUTO_LOCK_SERVICE#FALSE" from supportedServices[1], which is false until a supported
     * services answer sets it.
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

    /**
     * Joins exactly three values into one string, for example {"-5","0","3"} gives
     * "RSSI_OFFSET#-5_0_3"; any other array length gives an empty string.
     */
    public String getRssiOffsetString(String[] _rssi) {
        String str = "";
        if (_rssi.length == 3) {
            str += "RSSI_OFFSET#";
            str += _rssi[0];
            str += "_";
            str += _rssi[1];
            str += "_";
            str += _rssi[2];
        }

        DLog.d(TAG, "str : " + str);
        return str;
    }

    /**
     * TRUE only when the shared service profile version is exactly "2.0"; that field must be
     * non-null here.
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
     * Reports CELLULAR#TRUE when any token of the peer's network types list is exactly "cellular";
     * before that list is received it reports FALSE.
     */
    private String getCellularNetworkTypeString() {
        boolean isExistCellular = false;
        if (this.supportedNetworkTypes != null) {
            for (int index = 0; index < this.supportedNetworkTypes.length; index++) {
                if (this.supportedNetworkTypes[index].equals("cellular")) {
                    isExistCellular = true;
                    break;
                }
            }
        }
        String str = "";
        if (isExistCellular) {
            str += "CELLULAR#";
            str += "TRUE";
        } else {
            str += "CELLULAR#";
            str += "FALSE";
        }
        return str;
    }

    /**
     * Same scan for the exact token "wifi", giving WIFI_SERVICE#TRUE or WIFI_SERVICE#FALSE.
     */
    private String getWifiNetworkTypeString() {
        boolean isExistWifi = false;
        if (this.supportedNetworkTypes != null) {
            for (int index = 0; index < this.supportedNetworkTypes.length; index++) {
                if (this.supportedNetworkTypes[index].equals("wifi")) {
                    isExistWifi = true;
                    break;
                }
            }
        }
        String str = "";
        if (isExistWifi) {
            str += "WIFI_SERVICE#";
            str += "TRUE";
        } else {
            str += "WIFI_SERVICE#";
            str += "FALSE";
        }
        return str;
    }

    /**
     * Reply PDU for a platform name request: "Android" is 7 UTF-8 bytes, so the PDU is 11 bytes
     * with 11 in its length byte, followed by main 1, sub 1 and RESPONSE.
     */
    private byte[] getPlatformName() {
        String value = "Android";
        byte[] data = null;
        try {
            data = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            DLog.w(TAG, "catched * " + ex.getMessage());
        }
        if (data == null) {
            return null;
        }
        int len = data.length;
        byte[] protocalData = new byte[len + 4];
        protocalData[0] = (byte) (len + 4);
        protocalData[1] = MAIN_GENERIC_INFORMATION;
        protocalData[2] = SUB_PLATFORM_NAME;
        protocalData[3] = RESPONSE;

        for (int i = 0; i < len; i++) {
            System.arraycopy(data, i, protocalData, i+4, 1);
        }

        return protocalData;
    }

    /**
     * Sends the SDK level as decimal text; on API 23 the payload is "23", two bytes, and the PDU
     * length is 6.
     */
    private byte[] getPlatformVersion() {
        int value = android.os.Build.VERSION.SDK_INT;
        byte[] data = null;
        try {
            data = String.valueOf(value).getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            DLog.w(TAG, "catched * " + ex.getMessage());
        }
        if (data == null) {
            return null;
        }
        int len = data.length;
        byte[] protocalData = new byte[len + 4];
        protocalData[0] = (byte) (len + 4);
        protocalData[1] = MAIN_GENERIC_INFORMATION;
        protocalData[2] = SUB_PLATFORM_VERSION;
        protocalData[3] = RESPONSE;

        for (int i = 0; i < len; i++) {
            System.arraycopy(data, i, protocalData, i+4, 1);
        }

        return protocalData;
    }

    /**
     * A Samsung host without BLE support sends an empty manufacturer, giving a 4-byte PDU with no
     * payload; every other host sends Build.MANUFACTURER.
     */
    private byte[] getManufacturer() {
        String value = android.os.Build.MANUFACTURER;
        if ((value.equalsIgnoreCase("SAMSUNG")) && !BluetoothUtil.isSupportBLEDevice()) {
            DLog.d(TAG, "[MASS] this is for MASS model");
            value = "";
        }

        byte[] data = null;
        try {
            data = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            DLog.w(TAG, "catched * " + ex.getMessage());
        }
        if (data == null) {
            return null;
        }
        int len = data.length;
        byte[] protocalData = new byte[len + 4];
        protocalData[0] = (byte) (len + 4);
        protocalData[1] = MAIN_GENERIC_INFORMATION;
        protocalData[2] = SUB_MANUFACTURER;
        protocalData[3] = RESPONSE;

        for (int i = 0; i < len; i++) {
            System.arraycopy(data, i, protocalData, i+4, 1);
        }
        return protocalData;
    }

    /**
     * PDU version "1.6" is sent when the local version code is 41 or lower and "1.5" otherwise; on
     * API 23 the code is 42, so the reply is "1.5". The value is also kept in the pduVersion
     * field.
     */
    private byte[] getPDUVersion() {
        if (getLocalBluetoothVersion() <= DataBuilder.BLUETOOTH_VER_41) {
            pduVersion = "1.6";
        } else {
            pduVersion = "1.5";
        }

        DLog.d(TAG, "getPDUVersion, PDU Version : " + pduVersion);

        byte[] data = null;
        try {
            data = pduVersion.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            DLog.w(TAG, "catched * " + ex.getMessage());
        }
        if (data == null) {
            return null;
        }
        int len = data.length;
        byte[] protocalData = new byte[len + 4];
        protocalData[0] = (byte) (len + 4);
        protocalData[1] = MAIN_GENERIC_INFORMATION;
        protocalData[2] = SUB_PDU_VERSION;
        protocalData[3] = RESPONSE;

        for (int i = 0; i < len; i++) {
            System.arraycopy(data, i, protocalData, i+4, 1);
        }

        return protocalData;
    }

    /**
     * Fixed 5-byte reply whose single payload byte is the local version code, for example {5, 2,
     * 1, 2, 6} on API 23.
     */
    private byte[] getBluetoothVersion() {
        byte version = (byte) getLocalBluetoothVersion();
        byte[] protocalData = new byte[5];
        protocalData[0] = (byte) protocalData.length;
        protocalData[1] = MAIN_BLUETOOTH_CONTROL;
        protocalData[2] = SUB_BLUETOOTH_VERSION;
        protocalData[3] = RESPONSE;
        protocalData[4] = version;
        return protocalData;
    }

    /**
     * If reading the adapter address throws, the value stays an empty string and the reply carries
     * no payload; if the adapter returns null, no reply is queued at all.
     */
    private byte[] getMacAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String value = "";
        try {
            value = adapter.getAddress();
        } catch (Exception e) {
            DLog.w(TAG, "getMacAddress() = " + e.getMessage());
        }
        byte[] protocalData = null;
        if (value != null) {
            byte[] data = null;
            try {
                data = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                DLog.w(TAG, "catched * " + ex.getMessage());
            }

            if (data == null) {
                return null;
            }
            int len = value.length();
            protocalData = new byte[len + 4];
            protocalData[0] = (byte) (len + 4);
            protocalData[1] = MAIN_BLUETOOTH_CONTROL;
            protocalData[2] = SUB_MAC_ADDRESS;
            protocalData[3] = RESPONSE;

            for (int i = 0; i < len; i++) {
                System.arraycopy(data, i, protocalData, i+4, 1);
            }
        }
        return protocalData;
    }

    /**
     * Bits 0 to 2 (auto connection, auto lock, power saving) are always set, giving 0x07. Bit 0x08
     * is added only when the local version code is 41 and random LE is supported, giving 0x0F; in
     * that case a BLE host also flags the peer as notified of the random LE address.
     */
    private byte[] getSupportedServices() {
        // Add Supported Services: auto connection, auto lock, power saving
        byte ServicesType = 0;
        ServicesType |= 0x01;
        ServicesType |= 0x02;
        ServicesType |= 0x04;

        if (getLocalBluetoothVersion() == BLUETOOTH_VER_41) {
            // Update the boolean value for DB
            // to check whether host(SA App) sent random LE address to WCM or not.
            if (mDataExchangeController.getConnectionManager().isRandomLESupported()) {
                ServicesType |= 0x08;
                if (BluetoothUtil.isSupportBLEDevice()) {
                    mDataExchangeController.setIsGearNotifiedRandomLeTrueFlag(mAddress);
                }
            }
        }

        DLog.d(TAG, "Feature Exchange, Supported Services : " + ServicesType);
        byte[] data = {5, MAIN_BLUETOOTH_CONTROL, SUB_SUPPORTED_SERVICES, RESPONSE, ServicesType};
        return data;
    }

    /**
     * Reply for the random LE address request, carrying the connection manager's host LE address
     * as UTF-8; with no address, no reply is queued.
     */
    private byte[] getRandomLEAddress() {
        String hostLEAddress = mDataExchangeController.getConnectionManager().getHostLEAddress();

        if (hostLEAddress == null) {
            DLog.w(TAG, "Random LE Address is null");
            return null;
        }

        DLog.d(TAG, "Random LE Address is : " + hostLEAddress);

        byte[] data = null;
        try {
            data = hostLEAddress.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            DLog.w(TAG, "catched * " + ex.getMessage());
        }

        if (data == null) {
            return null;
        }

        int len = data.length;
        byte[] protocalData = new byte[len + 4];
        protocalData[0] = (byte) (len + 4);
        protocalData[1] = MAIN_BLUETOOTH_CONTROL;
        protocalData[2] = SUB_GET_RANDOM_LE_ADDRESS;
        protocalData[3] = RESPONSE;

        for (int i = 0; i < len; i++) {
            System.arraycopy(data, i, protocalData, i+4, 1);
        }

        return protocalData;
    }

    /**
     * Joins and sends every reply queued during one parse call; an empty list sends nothing.
     */
    private void sendData(List<byte[]> list) {
        byte[] sendData = getBytes(list);
        if (sendData != null) {
            DLog.v(TAG, ">> send response data to WCM for FE");
            mDataExchanger.sendBytes(sendData);
        }
    }

    /**
     * Always null, so profile requests go unanswered.
     */
    private byte[] getProfiles() {
        return null;
    }

    /**
     * Always an empty array, which processMainBluetooth queues and getBytes joins as zero bytes.
     */
    private byte[] getCOD() {
        return new byte[0];
    }

    private void configurePan(String address) {
        mDataExchangeController.configurePan(address);
    }

    private void manualDisconnect() {
        mDataExchanger.manualDisconnect();
    }

    /**
     * Records the peer's LE address type from the masked supported services bits. Public stores
     * the type name as the Gear LE address and static random creates an address mapping; RPA and
     * NON_RPA are only logged, and any other value keeps the PUBLIC name for the log without
     * storing anything. A null address returns at once.
     */
    public void setGearLEAddressType(String address, int type) {
        if (address == null) {
            DLog.d(TAG, "Address is null");
            return;
        }

        Event.AddressType leAddressType = Event.AddressType.PUBLIC;
        switch (type) {
            case LE_ADDR_TYPE_PUBLIC:
                leAddressType = Event.AddressType.PUBLIC;
                mWearableState.setGearLEAddress(address, leAddressType.name());
                break;
            case LE_ADDR_TYPE_STATIC_RANDOM:
                leAddressType = Event.AddressType.STATIC_RANDOM;
                // mapping WCM address with LE address
                mWearableState.setLEaddressMapping(address);
                break;
            case LE_ADDR_TYPE_RPA:
                leAddressType = Event.AddressType.RPA;
                break;
            case LE_ADDR_TYPE_NON_RPA:
                leAddressType = Event.AddressType.NON_RPA;
                break;
        }

        DLog.d(TAG, "Gear(" + address + ") LE address type : " + leAddressType.name());
    }

    private void connectWifiP2p(int type) {
        mDataExchangeController.connectWifiP2p(mAddress, type);
    }

    /**
     * Sends a 4-byte Wi-Fi P2P connection PDU without payload, using the given value as its
     * request/response type byte.
     */
    public void sendConnectWifiP2p(int type) {
        byte[] protocalData = new byte[4]; // command length
        protocalData[0] = 4; // command length
        protocalData[1] = MAIN_WIFIP2P_CONTROL; // main command
        protocalData[2] = SUB_WIFIP2P_CONNECTION; // sub command
        protocalData[3] = (byte)type; // request

        for (int i = 0; i < protocalData.length; i++) {
            DLog.v(TAG, ">> send request data[" + i + "]: " + protocalData[i]);
        }

        mDataExchanger.sendBytes(protocalData);
    }

    public void sendReqDisconnectWifiP2p() {
        byte[] protocalData = {4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_DISCONNECTION, REQUEST};

        mDataExchanger.sendBytes(protocalData);
    }

    /**
     * The literals 6 and 18 equal MAIN_WIFIP2P_CONTROL and SUB_WIFIP2P_DISCONNECTION, and type is
     * either RESPONSE or RESPONSE_ERROR depending on whether the disconnect is permitted.
     */
    public void sendResDisconnectWifiP2p(int type) {
        byte[] protocalData = {4, 6, 18, (byte)type};

        mDataExchanger.sendBytes(protocalData);
    }

    public void sendReqCancelConnectWifiP2p() {
        byte[] protocalData = {4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_CANCEL_CONNECTION, REQUEST};

        mDataExchanger.sendBytes(protocalData);
    }

    public void sendReqWifiP2pIpAddress() {
        byte[] protocalData = {4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_IP_ADDRESS, REQUEST};

        mDataExchanger.sendBytes(protocalData);
    }

    /**
     * Reply for the peer's P2P MAC request, built from the host Wi-Fi MAC; if no MAC can be
     * derived, no reply is queued.
     */
    private byte[] getWifiP2pMacAddress() {
        String value = getHostP2pMacAddress();
        if (value == null) {
            DLog.w(TAG, "");
            return null;
        }

        byte[] data = null;
        try {
            data = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            DLog.w(TAG, "catched * " + ex.getMessage());
        }

        if (data == null) {
            return null;
        }

        int len = data.length;
        byte[] protocalData = new byte[len + 4];
        protocalData[0] = (byte) (len + 4);
        protocalData[1] = MAIN_WIFIP2P_CONTROL;
        protocalData[2] = SUB_WIFIP2P_MAC_ADDRESS;
        protocalData[3] = RESPONSE;

        for (int i = 0; i < len; i++) {
            System.arraycopy(data, i, protocalData, i + 4, 1);
        }

        return protocalData;
    }

    /**
     * Reads the MAC of the current Wi-Fi connection from WifiManager through the application
     * context; null when there is no connection info.
     */
    private String getHostWifiMacAddress() {
        Context context = ConnectionManager.getContext().getApplicationContext();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wi = wm.getConnectionInfo();
        return wi == null ? null : wi.getMacAddress();
    }

    /**
     * Derives a P2P address from the Wi-Fi MAC by changing its first and fifth octets and keeping
     * the rest of the text. It expects the colon-separated "xx:xx:xx:xx:xx:xx" form, where
     * characters 12 to 14 are the fifth octet.
     */
    private String getHostP2pMacAddress() {
        String value = getHostWifiMacAddress();
        if (value == null) {
            return null;
        }

        String address = "";
        Formatter uaa = new Formatter();
        Formatter laa = new Formatter();

        try {
            // OR with 2 sets the locally administered bit of the first octet, and XOR with 128
            // flips the top bit of the fifth octet; a non-hex octet or a string that is too short
            // throws, and the method then returns the empty address.
            uaa.format("", Integer.parseInt(value.substring(0, 2), 16) | 2);
            laa.format("", Integer.parseInt(value.substring(12, 14), 16) ^ 128);
            // The two Formatter outputs are joined with the unchanged text ":bb:cc:dd:"
            // (characters 2 to 12) and ":ff" (from character 14 to the end), then lowercased with
            // a fixed locale so the result does not change with the device language.
            address = uaa.toString()
                    + value.substring(2, 12)
                    + laa.toString()
                    + value.substring(14, value.length());
            return address.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both formatters are closed on every path, including the early return inside the try
            // block.
            uaa.close();
            laa.close();
        }

        return address;
    }

    /**
     * String concatenation turns a null argument into the text "null" and returns any other string
     * unchanged.
     */
    public String generateWifiP2pMacAddressString(String ipAddress) {
        return "" + ipAddress;
    }
}
