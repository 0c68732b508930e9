// Stand-in for the class of this name that the phone maker adds to its framework (not in the
// Android SDK). Answers from the public TelephonyManager. Called members only.
package android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GeneralUtil {
    public static boolean isVoiceCapable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isVoiceCapable();
    }
}
