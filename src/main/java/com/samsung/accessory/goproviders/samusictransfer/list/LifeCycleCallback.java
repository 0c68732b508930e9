/*
 * Declares one hook for each lifecycle step, create through destroy; only onCreateCalled receives
 * the saved-state Bundle.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;

public interface LifeCycleCallback {

    public void onCreateCalled(Bundle savedInstanceState);

    public void onStartCalled();

    public void onResumeCalled();

    public void onPauseCalled();

    public void onStopCalled();

    public void onDestroyCalled();
}
