package com.samsung.android.app.watchmanager.plugin.selibrary.sim;

/**
 * SEM phones keep the maker's static multi-SIM helper that the sdllibrary backend calls.
 */
public class MultiSimManager extends com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManager {
}
