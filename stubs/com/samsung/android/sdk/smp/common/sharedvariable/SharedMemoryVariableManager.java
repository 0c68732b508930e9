// Stand-in for a part of the marketing-push SDK (outside code that is not served): the marketing ids that the
// FCM service is handling right now, in memory.
package com.samsung.android.sdk.smp.common.sharedvariable;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SharedMemoryVariableManager {
    private static final SharedMemoryVariableManager sInstance = new SharedMemoryVariableManager();
    private final Set<String> mRunningRealtimeMids = new HashSet<>();

    public static SharedMemoryVariableManager getInstance(Context context) {
        return sInstance;
    }

    public synchronized int countRunningRealtimeMidsInFcmService() {
        return mRunningRealtimeMids.size();
    }

    public synchronized boolean isRunningRealtimeMidInFcmService(String mid) {
        return mRunningRealtimeMids.contains(mid);
    }
}
