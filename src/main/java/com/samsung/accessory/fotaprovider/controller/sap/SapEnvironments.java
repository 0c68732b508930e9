/*
 * Process-wide flag recording whether the accessory supports notification sync; sending
 * notifications is checked against it.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

public final class SapEnvironments {
    public static void setSupportNotificationSync(int supportNotificationSync) {
        // Only the value 1 enables sync; any other value disables it. The flag stays false until
        // this is called.
        isSupportNotificationSync = supportNotificationSync == 1;
    }
    private static boolean isSupportNotificationSync = false;

    public static boolean isSupportNotificationSync() {
        return isSupportNotificationSync;
    }
}
