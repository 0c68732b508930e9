/*
 * Single entry point for asking how many wearable apps have updates.
 */
package com.samsung.android.hostmanager.pm.updatebadge;

public interface IUpdateBadge {
    public void getApplications(IUpdateBadgeListener listener);
}
