/*
 * Shared constants: a qualified interface name, a method string and a message code.
 */
package com.samsung.android.esimmanager.util;

public class Constant {
    public static final String INTERFACE_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String GET = "GET";
    public static final int MESSAGE_ON_SERVICE_CONNECTED = 6100;
}
