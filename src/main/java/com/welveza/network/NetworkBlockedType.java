package com.welveza.network;

/**
 * Why the network can't be used for the update now.
 */
public enum NetworkBlockedType {
    NO_BLOCKING,
    WIFI_DISCONNECTED,
    WIFI_DISCONNECTED_DOWNLOAD_VIA_WIFI_ONLY,
    NETWORK_DISCONNECTED,
    ROAMING
}
