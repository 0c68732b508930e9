// Stand-in for the phone maker's flip-cover SDK (see Scover): the state of the cover.
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean mSwitchState;

    public ScoverState(boolean switchState) {
        mSwitchState = switchState;
    }

    /** true while the cover is open. */
    public boolean getSwitchState() {
        return mSwitchState;
    }
}
