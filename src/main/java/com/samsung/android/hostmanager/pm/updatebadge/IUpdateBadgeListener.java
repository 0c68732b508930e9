/*
 * Receives the outcome of one update check: a count or an error.
 */
package com.samsung.android.hostmanager.pm.updatebadge;

public interface IUpdateBadgeListener {
    public void onUpdateAvailable(int count);

    public void onError();
}
