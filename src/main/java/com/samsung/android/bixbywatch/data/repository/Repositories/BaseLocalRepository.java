package com.samsung.android.bixbywatch.data.repository.Repositories;

import java.util.ArrayList;
import java.util.List;

/**
 * A repository with listeners: notify runs an action for each registered listener.
 */
abstract class BaseLocalRepository<L> {
    private final List<L> listeners = new ArrayList<>();

    interface Action<L> {
        void onAction(L listener);
    }

    public void registerListener(L listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterListener(L listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    protected void notify(Action<L> action) {
        List<L> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (L listener : copy) {
            action.onAction(listener);
        }
    }
}
