package com.samsung.android.app.watchmanager.plugin.sdllibrary.sim;

/**
 * Before Lollipop, phones that have the internal telephony MultiSimManager answer through the
 * maker's same static helper.
 */
public class MultiSimManagerUnderL extends MultiSimManager {
}
