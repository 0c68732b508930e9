package com.samsung.accessory.saproviders.samessage.utils;

import android.content.pm.PackageManager;

import com.samsung.accessory.saproviders.SAProvidersApp;

/**
 * Small rules that the message sync shares.
 */
public class SASyncUtils {
    /** The service of the phone's call and message continuity (a second device on the same number). */
    private static final String CMC_PACKAGE = "com.samsung.android.mdecservice";
    /** From this version on, the continuity service syncs the messages itself (phase 2). */
    private static final long CMC_PHASE2_VERSION = 2000000000L;

    private static volatile boolean sDbSyncDone = false;

    private SASyncUtils() {
    }

    /**
     * The store keeps MMS dates in seconds and every other kind in milliseconds: the time (ms) in
     * the unit of the kind.
     */
    public static long convertTime(int type, long timeMillis) {
        return type == 0 ? timeMillis / 1000 : timeMillis;
    }

    /** Kinds whose sent messages go to the watch: MMS, SMS and the chat and file kinds. */
    public static boolean hasSentMsgEventType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 7:
            case 8:
            case 9:
            case 10:
                return true;
            default:
                return false;
        }
    }

    public static boolean isCMCPhase2() {
        try {
            long version = SAProvidersApp.getContext().getPackageManager()
                    .getPackageInfo(CMC_PACKAGE, 0).getLongVersionCode();
            return version >= CMC_PHASE2_VERSION;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Whether a full sync with the watch has been done since this process started. */
    public static boolean isDbSyncDone() {
        return sDbSyncDone;
    }

    public static void setDbSyncDone(boolean done) {
        sDbSyncDone = done;
    }
}
