package com.samsung.android.gearoplugin.activity.setting;

/**
 * Told by ApplicationUpdateSubscriber whether an update of the application is available.
 */
public interface IApplicationUpdateListener {
    void onChanged(boolean exist);
}
