// Stand-in for the phone maker's flip-cover SDK (see Scover): keeps the cover state of this phone
// and tells the registered listeners when setCoverState changes it.
package com.samsung.android.sdk.cover;

import android.content.Context;
import android.view.Window;

import com.samsung.android.sdk.SsdkUnsupportedException;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScoverManager {
    private static ScoverState sState = new ScoverState(true);
    private static final CopyOnWriteArrayList<StateListener> sListeners = new CopyOnWriteArrayList<>();

    public abstract static class StateListener {
        public abstract void onCoverStateChanged(ScoverState state);
    }

    /** The listener type under the name the call handler uses. */
    public abstract static class ScoverStateListener extends StateListener {
    }

    /** The touch on an LED cover's accept and reject areas. */
    public interface NfcLedCoverTouchListener {
        void onCoverTouchAccept();

        void onCoverTouchReject();
    }

    public ScoverManager(Context context) {
    }

    /** This phone has no cover window, so the window keeps its mode. */
    public void setCoverModeToWindow(Window window, int mode) {
    }

    /** This phone has no LED cover to send touches. */
    public void registerNfcTouchListener(int type, NfcLedCoverTouchListener listener) throws SsdkUnsupportedException {
    }

    public void unregisterNfcTouchListener(NfcLedCoverTouchListener listener) throws SsdkUnsupportedException {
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
