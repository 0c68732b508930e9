package com.samsung.android.hostmanager.pm.autoupdate;

import com.samsung.android.hostmanager.pm.log.Log;

public class MockAutoUpdateController implements IAutoUpdateController {

    private static final String TAG = "PM:" + MockAutoUpdateController.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to obtain it.
     */
    private MockAutoUpdateController() {}

    public static IAutoUpdateController getInstance() {
        return Holder.mSingleton;
    }

    @Override
    public boolean checkUpdateApps() {
        Log.i(TAG, "checkUpdateApps");
        // Always reports no updates found.
        return false;
    }

    @Override
    public void stopAutoUpdate() {
        Log.i(TAG, "stopAutoUpdate");
    }

    @Override
    public void notifyAutoUpdateSettingChanged() {
        Log.i(TAG, "notifyAutoUpdateSettingChanged");
    }

    @Override
    public void notifyAutoUpdateNotificationSettingChanged() {
        Log.i(TAG, "notifyAutoUpdateNotificationSettingChanged");
    }

    static class Holder {
        private static MockAutoUpdateController mSingleton = new MockAutoUpdateController();
    }
}
