// Stand-in for the phone maker's flip-cover SDK (see Scover): the state of the cover.
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean mSwitchState;
    private final int mType;

    public ScoverState(boolean switchState) {
        this(switchState, 0);
    }

    /** A cover of the given type (a number the callers compare against), open or closed. */
    public ScoverState(boolean switchState, int type) {
        mSwitchState = switchState;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** true while the cover is open. */
    public boolean getSwitchState() {
        return mSwitchState;
    }
}
