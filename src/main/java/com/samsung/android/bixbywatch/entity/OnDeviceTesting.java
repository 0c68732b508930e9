package com.samsung.android.bixbywatch.entity;

/**
 * The watch's OnDeviceTesting as its assistant reports it; read from the watch's JSON answer by field name.
 */
public class OnDeviceTesting {
    @Override
    public String toString() {
        return "OnDeviceTesting";
    }
}
