// Stand-in for the phone maker's desktop-mode framework class, which no registry serves. This phone
// has no desktop mode: no system service hands out this manager, and its state stays disabled.
package com.samsung.android.desktopmode;

public class SemDesktopModeManager {
    private final SemDesktopModeState mState = new SemDesktopModeState();

    public SemDesktopModeState getDesktopModeState() {
        return mState;
    }
}
