// Stand-in for a part of a binder library (outside code that is not served): told when the service is bound
// and when the binding ends (true when the client's lifecycle ended it).
package com.google.frameworks.client.data.android.binder;

import android.os.IBinder;

interface BindingCallback {
    void onBound(IBinder binder);

    void onUnbound(boolean removeUnbindOnDestroy);
}
