package com.samsung.android.bixbywatch.entity;

/**
 * The watch's BixbyHiddenSetting as its assistant reports it; read from the watch's JSON answer by field name.
 */
public class BixbyHiddenSetting {
    @Override
    public String toString() {
        return "BixbyHiddenSetting";
    }
}
