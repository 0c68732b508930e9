package com.samsung.android.gearoplugin.service.galaxyapps;

/**
 * The apps the pay plugin downloads from the store: CA is the watch pay companion on the phone.
 */
public enum AppType {
    CA
}
