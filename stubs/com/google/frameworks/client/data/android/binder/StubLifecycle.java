// Stand-in for a part of a binder library (outside code that is not served): the lifecycle of a client that
// has none: always resumed, never destroyed, so nothing observes it.
package com.google.frameworks.client.data.android.binder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

final class StubLifecycle extends Lifecycle {
    @Override
    public void addObserver(LifecycleObserver observer) {
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public State getCurrentState() {
        return State.RESUMED;
    }
}
