package com.samsung.android.hostmanager.pm.autoupdate;

/**
 * Automatic update of the watch apps: checks the store for updates and installs them.
 */
public interface IAutoUpdateController {

    public boolean checkUpdateApps();

    public void stopAutoUpdate();

    public void notifyAutoUpdateSettingChanged();

    public void notifyAutoUpdateNotificationSettingChanged();
}
