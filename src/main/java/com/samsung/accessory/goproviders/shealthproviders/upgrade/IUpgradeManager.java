package com.samsung.accessory.goproviders.shealthproviders.upgrade;

/**
 * Reads the app store's update-check answer for the health application, as UpgradeManagerInjector
 * hands it out by upgrade mode.
 */
public interface IUpgradeManager {
    /** "0" no such application, "1" not updatable, "2" updatable, "4" an unknown answer. */
    String getResultUpdateCheck(String response);
}
