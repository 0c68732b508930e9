/*
 * Declares one shared int constant, SEM_CONNECT_STATE_WATCH_CAMERA, for other classes.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

public class ProviderConstant {
    public static final int SEM_CONNECT_STATE_WATCH_CAMERA = 15;
}
