/*
 * Returns an upgrade checker for a mode string through a single shared instance. Mode "4500000"
 * creates a new `CheckUpgrade` each call and stores it in a static field. Any other mode returns
 * the last checker stored, or null if none was ever created.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

public class UpgradeManagerInjector {
    private static final String TAG = "SHealth_Provider - " + UpgradeManagerInjector.class.toString();
    private static UpgradeManagerInjector instance = new UpgradeManagerInjector();
    private static IUpgradeManager manager;

    public static synchronized UpgradeManagerInjector getInstance()
    {
        return instance;
    }

    private UpgradeManagerInjector(){}

    public IUpgradeManager getUpdateCheck(String UpgradeMode)
    {
        switch (UpgradeMode){
            case "4500000":
                manager = new CheckUpgrade();
                break;
            default:
                break;
        }
        return  manager;
    }
}
