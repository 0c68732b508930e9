// Stand-in for the phone maker's desktop-mode framework class (see SemDesktopModeManager).
package com.samsung.android.desktopmode;

public class SemDesktopModeState {
    public static final int DISABLED = 1;

    public int enabled = DISABLED;
}
