/*
 * Stand-in for a listener of the phone maker's CMC settings manager (see CmcSettingManager): told
 * when that setting changes, which on this machine never happens.
 */
package com.samsung.android.cmcsetting.listeners;

public interface CmcWatchActivationInfoChangedListener {
    void onChangedWatchActivation();
}
