package com.samsung.android.hostmanager.connectionmanager.util;

/**
 * The services a watch model is connected with (ServiceType names, see
 * BluetoothUtil.addSupportableServices and WearableState.setServiceDiscovery): SPP carries the
 * accessory link, SCS the remote (LE) link, WIFIP2P the Wi-Fi link and HFP calls on the watch.
 */
public class BluetoothConstants {
    /** Phones without LE: the classic links only. */
    public static final String[] DEFUALT_SERVICE_FOR_NONSAMSUNG = {"SPP", "WIFIP2P"};
    public static final String[] DEFUALT_SERVICE = {"SPP", "SCS", "WIFIP2P"};

    public static final String[] GALAXYPULSE_SERVICE = {"SPP", "SCS", "WIFIP2P"};
    public static final String[] GALAXYPULSE_HFP_SERVICE = {"SPP", "SCS", "WIFIP2P", "HFP"};
    public static final String[] GEARS4_SERVICE = {"SPP", "SCS", "WIFIP2P", "HFP"};
    public static final String[] GEARS3_SERVICE = {"SPP", "SCS", "WIFIP2P", "HFP"};
    public static final String[] GEARFIT_SERVICE = {"SPP", "SCS"};
    public static final String[] GEARSPORT_SERVICE = {"SPP", "SCS", "WIFIP2P"};
    public static final String[] GEARS2_SERVICE = {"SPP", "SCS", "WIFIP2P"};
    public static final String[] GEARS2_HFP_SERVICE = {"SPP", "SCS", "WIFIP2P", "HFP"};
}
