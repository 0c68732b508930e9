/*
 * Captures a context and a flag saying whether the host is a Samsung device when constructed, and
 * exposes the shared-preferences name used for buddy information.
 */
package com.samsung.accessory.contactsdk;

import android.content.Context;

import java.util.ArrayList;

public class BuddySyncManager {
    private static final String TAG = "BuddySyncManager";
    private Context mContext;
    private ArrayList<String> mBuddyListData;

    // Shared Preference All Buddy Info
    public static final String PREFS_BUDDY_INFOS = "shared_buddy_infos";
    private boolean mIsHostSamsung;

    public BuddySyncManager(Context context, boolean isHostSamsung) {
        mContext = context;
        SecLog.d(TAG, "ContactSyncManager constructor");
        mIsHostSamsung = isHostSamsung;
    }

}
