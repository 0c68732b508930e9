package com.samsung.android.hostmanager.notification;

/**
 * What the app list manager reads from the settings of its NotificationManager.
 */
interface NotificationAppListManagerInterface {

    /** The MCC stored at the first connection, picking the region's default-on apps. */
    String getMccOnFirstConnection();

    /** Whether apps installed later start switched on. */
    boolean getAppsInstalledInTheFutureSetting();
}
