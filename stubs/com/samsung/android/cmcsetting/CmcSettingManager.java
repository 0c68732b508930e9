/*
 * Stand-in for the phone maker's call-and-message-continuity (CMC) settings manager, a framework
 * part of the maker's phones. This machine has no CMC: the manager connects, answers "not
 * activated" for the phone and for every watch, and never reports a change to its listeners.
 */
package com.samsung.android.cmcsetting;

import android.content.Context;

import com.samsung.android.cmcsetting.listeners.CmcActivationInfoChangedListener;
import com.samsung.android.cmcsetting.listeners.CmcMessageActivationInfoChangedListener;
import com.samsung.android.cmcsetting.listeners.CmcWatchActivationInfoChangedListener;

import java.util.ArrayList;
import java.util.List;

public class CmcSettingManager {

    private Context mContext;
    private final List<Object> mListeners = new ArrayList<>();

    public boolean init(Context context) {
        mContext = context;
        return context != null;
    }

    public void deInit() {
        mListeners.clear();
        mContext = null;
    }

    public boolean registerListener(CmcActivationInfoChangedListener listener) {
        return addListener(listener);
    }

    public boolean registerListener(CmcMessageActivationInfoChangedListener listener) {
        return addListener(listener);
    }

    public boolean registerListener(CmcWatchActivationInfoChangedListener listener) {
        return addListener(listener);
    }

    /** Drops every registered listener. */
    public boolean unregisterListener() {
        mListeners.clear();
        return true;
    }

    /** CMC is not activated on this phone. */
    public boolean getCmcActivation() {
        return false;
    }

    /** No watch is registered for CMC. */
    public boolean getWatchRegistered(String deviceId) {
        return false;
    }

    private boolean addListener(Object listener) {
        if (mContext == null || listener == null) {
            return false;
        }
        return mListeners.add(listener);
    }
}
