// Stand-in for a part of the marketing-push SDK (outside code that is not served): the SDK's own init task.
package com.samsung.android.sdk.smp.interfaceimpl;

import android.content.Context;

import com.samsung.android.sdk.smp.push.PushHelper;

public class SmpInterfaceImpl {
    public static void init(Context context) {
        PushHelper.getInstance().initializePushPlatform(context);
    }
}
