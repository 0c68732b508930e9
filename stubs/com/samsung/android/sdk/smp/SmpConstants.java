// Stand-in for the marketing-push SDK's constants (outside code that is not served): the push
// modes the app and the in-tree push helper name.
package com.samsung.android.sdk.smp;

public class SmpConstants {
    public enum PushModeForHkAndMo {
        SPP_ONLY_MODE, FCM_ONLY_MODE, FCM_PRIMARY_MODE
    }
}
