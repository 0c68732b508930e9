package com.samsung.android.bixbywatch.entity;

/**
 * The watch's PluginProvisioning as its assistant reports it; read from the watch's JSON answer by field name.
 */
public class PluginProvisioning {
    @Override
    public String toString() {
        return "PluginProvisioning";
    }
}
