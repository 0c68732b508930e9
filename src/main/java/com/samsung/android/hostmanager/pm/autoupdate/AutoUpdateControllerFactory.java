/*
 * Chooses the auto-update controller: when the store app version check against 400000000 passes it
 * returns MockAutoUpdateController, otherwise the AutoUpdateController singleton.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class AutoUpdateControllerFactory {
    public static IAutoUpdateController getInstance() {
        IAutoUpdateController auctrl;
        if (CommonUtils.isAvailableSamsungAppsVersion(HMApplication.getAppContext(), 400000000)) {
            auctrl = MockAutoUpdateController.getInstance();
        } else {
            auctrl = AutoUpdateController.getInstance();
        }
        return auctrl;
    }
}
