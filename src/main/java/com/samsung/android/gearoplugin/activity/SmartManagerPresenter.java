package com.samsung.android.gearoplugin.activity;

import android.content.Context;

import com.samsung.android.gearoplugin.R;

import java.util.Locale;

/**
 * Formats the watch's storage (bytes) and RAM (kilobytes) sizes for the device-status screens:
 * the value in the largest unit that is at least 1 (one decimal), and that unit's label.
 */
public class SmartManagerPresenter {
    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;

    private SmartManagerPresenter() {
    }

    public static String getStorageValue(long bytes) {
        return format(bytes, bytes >= GB ? GB : bytes >= MB ? MB : KB);
    }

    public static String getStorageUnit(Context context, long bytes) {
        return context.getString(bytes >= GB ? R.string.common_body_gb
                : bytes >= MB ? R.string.common_body_mb : R.string.common_body_kb);
    }

    public static String getRamValue(long kiloBytes) {
        return format(kiloBytes, kiloBytes >= MB ? MB : kiloBytes >= KB ? KB : 1L);
    }

    public static String getRamUnit(Context context, long kiloBytes) {
        return context.getString(kiloBytes >= MB ? R.string.common_body_gb
                : kiloBytes >= KB ? R.string.common_body_mb : R.string.common_body_kb);
    }

    private static String format(long size, long unit) {
        return String.format(Locale.getDefault(), "%.1f", (double) size / unit);
    }
}
