// Stand-in for the marketing-push SDK's activity tracker (outside code that is not served): counts
// the app's resumed activities, which is all the app registers it for.
package com.samsung.android.sdk.smp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class SmpActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static int sResumed = 0;

    public static boolean isAppInForeground() {
        return sResumed > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sResumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (sResumed > 0) sResumed--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
