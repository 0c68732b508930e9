/*
 * Declares the public controller contract for wearable devices: bonding, connecting,
 * disconnecting, cancelling, scanning, auto-connect and account setup, plus two listener
 * interfaces for events and responses. The public int constants are what callers pass and receive.
 * Each group of codes also has a package-private enum, whose value() equals the matching constant
 * and whose forValue() maps an int back to a constant, with a fixed default for numbers it does
 * not know.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import java.util.ArrayList;

public abstract class ScmController {
    /**
     * Service type codes share one number space with WIFI_SERVICE_TYPE_P2P = 3 and match
     * ServiceType 0 to 8; BLUETOOTH_SERVICE_TYPE_ALL is 6 and differs from SCS_SERVICE_TYPE_ALL,
     * which is 0.
     */
    public static final int SCS_SERVICE_TYPE_ALL = 0;

    public static final int BLUETOOTH_SERVICE_TYPE_GATT = 1;
    public static final int BLUETOOTH_SERVICE_TYPE_PAN = 2;
    public static final int BLUETOOTH_SERVICE_TYPE_HFP = 4;
    public static final int BLUETOOTH_SERVICE_TYPE_SPP = 5;
    public static final int BLUETOOTH_SERVICE_TYPE_ALL = 6;
    public static final int BLUETOOTH_SERVICE_TYPE_SWITCH = 7;
    public static final int BLUETOOTH_SERVICE_TYPE_UPDATE = 8;

    public static final int WIFI_SERVICE_TYPE_P2P = 3;

    /**
     * Same numbers as ReasonType.
     */
    public static final int REASON_NORMAL = 0;
    public static final int REASON_BT_OFF = 1;

    /**
     * Error codes form one range from 0 to 12: SPP 0 to 5, Wi-Fi P2P 6 to 9 and SCS account 10 to
     * 12. They match ErrorCode in order, although ErrorCode names 0 to 3 as socket errors and 5 as
     * ACCESSORY_FRAMEWORK_INCOMPATIBLE.
     */
    public static final int ERROR_SPP_CLOSE_FAILED = 0;
    public static final int ERROR_SPP_CONNECT_FAILED = 1;
    public static final int ERROR_SPP_CREATION_FAILED = 2;
    public static final int ERROR_SPP_READ_WRITE_FAILED = 3;
    public static final int ERROR_SPP_FATAL = 4;
    public static final int ERROR_SPP_FRAMEWORK_INCOMPATIBLE = 5;

    public static final int ERROR_WIFIP2P_CONNECT_ERROR = 6;
    public static final int ERROR_WIFIP2P_CONNECT_TIMEOUT = 7;
    public static final int ERROR_WIFIP2P_CONNECT_BUSY = 8;
    public static final int ERROR_WIFIP2P_CONNECT_NOT_SUPPORTED = 9;

    public static final int ERROR_SCS_ACCOUNT_INITIALIZATION_FAILED = 10;
    public static final int ERROR_SCS_ACCOUNT_AUTHENTICATION_FAILED = 11;
    public static final int ERROR_SCS_ACCOUNT_NOT_FOUND = 12;

    /**
     * Same numbers as BondState.
     */
    public static final int BLUETOOTH_BOND_STATE_NONE = 0;
    public static final int BLUETOOTH_BOND_STATE_BONDING = 1;
    public static final int BLUETOOTH_BOND_STATE_BONDED = 2;

    /**
     * Same numbers as LinkFeature; numerically, DUAL 3 equals EDR 1 combined bitwise with LE 2.
     */
    public static final int BLUETOOTH_LINK_FEATURE_UNKNOWN = 0;
    public static final int BLUETOOTH_LINK_FEATUREE_LE = 2;
    public static final int BLUETOOTH_LINK_FEATURE_EDR = 1;
    public static final int BLUETOOTH_LINK_FEATURE_DUAL = 3;

    /**
     * Codes 0 to 5 match ServiceState; LinkState reuses 0 to 3 for the same
     * connecting-to-disconnected steps but has no logged-in or logged-out codes.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTING = 2;
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_LOGGED_IN = 4;
    public static final int STATE_LOGGED_OUT = 5;

    /**
     * Same numbers as State.
     */
    public static final int STATE_CM_AVAILABLE = 0;
    public static final int STATE_CM_RECOVERY = 1;

    /**
     * Same numbers as ErrorType.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_ERROR_SCS_ACCOUNT_INVALID_PARAMS = 2;

    /**
     * Package-private, so only classes in this package can extend ScmController.
     */
    ScmController() {
    }

    public abstract void createBond(ScmWearableDevice device);
    public abstract void removeBond(ScmWearableDevice device);
    public abstract void connect(ScmWearableDevice device, int serviceType);
    public abstract void connect(ScmWearableDevice device);
    public abstract void disconnect(ScmWearableDevice device, int serviceType);
    public abstract void disconnect(ScmWearableDevice device);
    public abstract void cancel(ScmWearableDevice device, int serviceType);
    public abstract void cancel(ScmWearableDevice device);
    public abstract ArrayList<ScmWearableDevice> getConnectedDeviceList(int serviceType);
    public abstract ArrayList<ScmWearableDevice> getBondedDeviceList();
    public abstract void startScan();
    public abstract void stopScan();
    public abstract int getServiceState(ScmWearableDevice device, int serviceType);
    public abstract void setAutoConnectMode(ScmWearableDevice device, boolean wearingState);
    public abstract boolean getAutoConnectionMode(String address);
    public abstract String getACmodeDeviceAddress();
    public abstract void setAutoSwitchOffOn(boolean wearingState);
    /**
     * ScmException extends RuntimeException, so callers of these two setters are not forced to
     * catch it.
     */
    public abstract void setEventListener(EventListener eventListener) throws ScmException;
    public abstract void setResponseListener(ResponseListener responseListener) throws ScmException;
    public abstract void setAccount(String accessToken, String userId, String apiServerUrl, String authServerUrl, String cloudPushServerUrl, String appId, String clientSecret, boolean cloudPushEnable, int accessOption, int timeoutConnectivity, String platformVersion);
    public abstract boolean setScsPreference(ScmWearableDevice device, boolean enable);
    public abstract boolean shutDown();

    /**
     * Device, link, service, bond and error values arrive as plain ints; decode them with the
     * constants above or with the matching enum's forValue.
     */
    public interface EventListener {
        void onLinkStateChanged(final ScmWearableDevice device, final int linkState);
        void onScanFinished();
        void onDeviceAdded(final int batteryLevel, final ScmWearableDevice device);
        void onServiceStateChanged(final ScmWearableDevice device, final int serviceType, final int serviceState, final int reason);
        void onError(final ScmWearableDevice device, final int errorCode);
        void onBondStateChanged(final ScmWearableDevice device, final int bondState);
        void onStateChanged(int state);
    }

    /**
     * Each enum below follows the same pattern: forValue never returns null, and any number its
     * switch does not list falls back to a default constant.
     */
    enum State {
        CM_AVAILABLE(0),
        CM_RECOVERY(1),
        ;
        private final int value;


        private State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Any value other than 0 or 1, for example -1, returns CM_AVAILABLE.
         */
        public static State forValue(int value) {
            switch (value) {
                case 0:
                    return CM_AVAILABLE;
                case 1:
                    return CM_RECOVERY;
            }
            return CM_AVAILABLE;
        }
    }

    enum ErrorType {
        SUCCESS(0),
        FAIL(1),
        ERROR_SCS_ACCOUNT_INVALID_PARAMS(2);

        private final int value;

        private ErrorType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * An unknown value such as 7 returns FAIL, never SUCCESS.
         */
        public static ErrorType forValue(int value) {
            switch (value) {
                case 0:
                    return SUCCESS;
                case 1:
                    return FAIL;
                case 2:
                    return ERROR_SCS_ACCOUNT_INVALID_PARAMS;
            }
            return FAIL;
        }
    }

    enum ReasonType {
        NORMAL(0),
        BT_OFF(1),
        ;
        private final int value;

        private ReasonType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unknown values return NORMAL.
         */
        public static ReasonType forValue(int value) {
            switch (value) {
                case 0:
                    return NORMAL;
                case 1:
                    return BT_OFF;
            }
            return NORMAL;
        }
    }

    enum ErrorCode {
        SOCKET_CLOSE_FAILED(0),
        SOCKET_CONNECT_FAILED(1),
        SOCKET_CREATION_FAILED(2),
        SOCKET_READ_WRITE_FAILED(3),
        SPP_FATAL(4),
        ACCESSORY_FRAMEWORK_INCOMPATIBLE(5),
        WIFIP2P_CONNECT_ERROR(6),
        WIFIP2P_CONNECT_TIMEOUT(7),
        WIFIP2P_CONNECT_BUSY(8),
        WIFIP2P_CONNECT_NOT_SUPPORTED(9),
        SCS_ACCOUNT_INITIALIZATION_FAILED(10),
        SCS_ACCOUNT_AUTHENTICATION_FAILED(11),
        SCS_ACCOUNT_NOT_FOUND(12),
        ;
        private final int value;

        private ErrorCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * An unknown value such as 13 returns SOCKET_CLOSE_FAILED, so the result cannot be told
         * apart from a real code 0.
         */
        public static ErrorCode forValue(int value) {
            switch (value) {
                case 0:
                    return SOCKET_CLOSE_FAILED;
                case 1:
                    return SOCKET_CONNECT_FAILED;
                case 2:
                    return SOCKET_CREATION_FAILED;
                case 3:
                    return SOCKET_READ_WRITE_FAILED;
                case 4:
                    return SPP_FATAL;
                case 5:
                    return ACCESSORY_FRAMEWORK_INCOMPATIBLE;
                case 6:
                    return WIFIP2P_CONNECT_ERROR;
                case 7:
                    return WIFIP2P_CONNECT_TIMEOUT;
                case 8:
                    return WIFIP2P_CONNECT_BUSY;
                case 9:
                    return WIFIP2P_CONNECT_NOT_SUPPORTED;
                case 10:
                    return SCS_ACCOUNT_INITIALIZATION_FAILED;
                case 11:
                    return SCS_ACCOUNT_AUTHENTICATION_FAILED;
                case 12:
                    return SCS_ACCOUNT_NOT_FOUND;
            }
            return SOCKET_CLOSE_FAILED;
        }
    }

    enum ServiceType {
        SCS(0),
        GATT(1),
        PAN(2),
        WIFIP2P(3),
        HFP(4),
        SPP(5),
        ALL(6),
        SWITCH(7),
        UPDATE(8),
        ;

        private final int value;

        private ServiceType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * An unknown value such as 9 returns ALL, so an unrecognised code widens to all services
         * instead of failing.
         */
        public static ServiceType forValue(int value) {
            switch (value) {
                case 0:
                    return SCS;
                case 1:
                    return GATT;
                case 2:
                    return PAN;
                case 3:
                    return WIFIP2P;
                case 4:
                    return HFP;
                case 5:
                    return SPP;
                case 6:
                    return ALL;
                case 7:
                    return SWITCH;
                case 8:
                    return UPDATE;
            }
            return ALL;
        }
    }

    enum ServiceState {
        CONNECTING(0),
        CONNECTED(1),
        DISCONNECTING(2),
        DISCONNECTED(3),
        LOGGED_IN(4),
        LOGGED_OUT(5),
        ;
        private final int value;

        private ServiceState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unknown values return DISCONNECTED.
         */
        public static ServiceState forValue(int value) {
            switch (value) {
                case 0:
                    return CONNECTING;
                case 1:
                    return CONNECTED;
                case 2:
                    return DISCONNECTING;
                case 3:
                    return DISCONNECTED;
                case 4:
                    return LOGGED_IN;
                case 5:
                    return LOGGED_OUT;
            }
            return DISCONNECTED;
        }
    }

    enum LinkState {
        CONNECTING(0),
        CONNECTED(1),
        DISCONNECTING(2),
        DISCONNECTED(3),
        ;
        private final int value;
        private LinkState(int value) {
            this.value = value;
        }

        public int value() { return value; }

        /**
         * Values 4 and 5, which ServiceState accepts as logged-in and logged-out, return
         * DISCONNECTED here like any other unknown value.
         */
        public static LinkState forValue(int value) {
            switch (value) {
                case 0:
                    return CONNECTING;
                case 1:
                    return CONNECTED;
                case 2:
                    return DISCONNECTING;
                case 3:
                    return DISCONNECTED;
            }

            return DISCONNECTED;
        }
    }

    enum BondState {
        NONE(0),
        BONDING(1),
        BONDED(2),
        ;
        private final int value;

        private BondState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unknown values return NONE.
         */
        public static BondState forValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return BONDING;
                case 2:
                    return BONDED;
            }
            return NONE;
        }
    }

    enum LinkFeature {
        LINK_UNKNOWN(0),
        LINK_EDR(1),
        LINK_LE(2),
        LINK_DUAL(3),
        ;

        private final int value;

        private LinkFeature(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unknown values return LINK_UNKNOWN, whereas ScmWearableDeviceImpl returns LINK_EDR when
         * its stored name fails to parse.
         */
        public static LinkFeature forValue(int value) {
            switch (value) {
                case 0:
                    return LINK_UNKNOWN;
                case 1:
                    return LINK_EDR;
                case 2:
                    return LINK_LE;
                case 3:
                    return LINK_DUAL;
            }
            return LINK_UNKNOWN;
        }
    }

    public interface ResponseListener {
        void onCancel(final ScmWearableDevice device, final ArrayList<Integer> services, int result);
        void onConnect(final ScmWearableDevice device, final ArrayList<Integer> services, int result);
        void onCreateBond(final ScmWearableDevice device, int result);
        void onDisconnect(final ScmWearableDevice device, final ArrayList<Integer> services, int result);
        void onRemoveBond(final ScmWearableDevice device, int result);
        void onSetAccount(int result);
        void onSetAutoConnectMode(final ScmWearableDevice device, int result);
        void onSetAutoSwitchOffOn(int result);
        void onStartScan(int result);
        void onStopScan(int result);
    }
}
