/*
 * Maps a store response code to a result string. The codes "0", "1" and "2" come back unchanged,
 * with a log line saying what each means. Any other value comes back as "4", which equals
 * `UpgradeManager.RSP_INVALID`.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class CheckUpgrade implements IUpgradeManager {
    private static final String TAG = "SHealth_Provider - " + CheckUpgrade.class.getSimpleName();
    @Override
    public String getResultUpdateCheck(String response) {
        // -1 stays when the response matches no known code, so the second switch falls to its
        // default.
        int res = -1;
        // A switch on a String throws NullPointerException for a null response.
        switch (response) {
            case UpgradeManager.RSP_UPDATABLE:
                res = 2;
                break;
            case UpgradeManager.RSP_NOT_UPDATABLE:
                res = 1;
                break;
            case UpgradeManager.RSP_NO_ID:
                res = 0;
                break;
        }
        switch (res) {
            case 0: {
                WLOG.i(TAG, "There is no application of the Application ID.");
                return "0";
            }
            case 1: {
                WLOG.i(TAG, "There is the application but it is not updatable.");
                return "1";
            }
            case 2:
                WLOG.i(TAG, "There is updates of the application. You can update it!");
                return "2";
            // Covers every response outside the three known codes.
            default:
                WLOG.i(TAG, "Undefined response value");
                return "4";
        }
    }
}
