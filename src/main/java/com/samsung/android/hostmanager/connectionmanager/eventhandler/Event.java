package com.samsung.android.hostmanager.connectionmanager.eventhandler;

/**
 * Shared state and type names for the connection manager. Code that stores or compares ordinals
 * depends on declaration order, so new constants belong at the end of their enum.
 */
public class Event {

    public enum ServiceState {
        UNKNOWN,
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        DISCONNECTING,
        LOGGED_OUT,
        LOGGED_IN
    }
    public enum CMState {
        CM_AVAILABLE,
        CM_RECOVERY
    }

    public enum AddressType {
        PUBLIC,
        STATIC_RANDOM,
        RPA,             // Resolvable private address
        NON_RPA
    }

    public enum LinkFeature {
        UNKOWN,
        LINK_EDR,       // BR/EDR
        LINK_LE,        // Bluetooth Low Energy
        LINK_DUAL       // Dual mode (BR/EDR and LE)
    }

    public enum ServiceType{
        SCS,            // Samsung Common Service (based on LE)
        GATT,           // Generic Attributed Profile (based on LE)
        PAN,            // Personal Area Network
        WIFIP2P,        // Wifi P2P
        HFP,            // Hands-Free Profile (based on BR)
        SPP,            // Serial Port Service
        ALL,
        SWITCH,
        UPDATE
    }

    public enum ReasonType {
        NORMAL,
        BT_ON,          // Bluetooth was turned on
        BT_OFF,         // Bluetooth was turned off
        BT_ERROR,       // Bluetooth error
        SAP_ERROR,      // SAP stack error
        FOUND_DEVICE,   // Found Gear and then start autoconnection
    }
}
