// Stand-in for the phone maker's flip-cover SDK (see Scover): keeps the cover state of this phone
// and tells the registered listeners when setCoverState changes it.
package com.samsung.android.sdk.cover;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScoverManager {
    private static ScoverState sState = new ScoverState(true);
    private static final CopyOnWriteArrayList<StateListener> sListeners = new CopyOnWriteArrayList<>();

    public abstract static class StateListener {
        public abstract void onCoverStateChanged(ScoverState state);
    }

    public ScoverManager(Context context) {
    }

    public ScoverState getCoverState() {
        return sState;
    }

    public void registerListener(StateListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public void unregisterListener(StateListener listener) {
        sListeners.remove(listener);
    }

    /** Plays the cover being opened or closed. */
    public static void setCoverState(boolean open) {
        sState = new ScoverState(open);
        for (StateListener listener : sListeners) {
            listener.onCoverStateChanged(sState);
        }
    }
}
