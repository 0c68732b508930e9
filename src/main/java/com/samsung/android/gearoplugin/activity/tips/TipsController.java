/*
 * Builds the tip chain and compares tip priorities. createTips asks TipsFactory for tips from
 * priority 10 down to 1, passing each result as the next tip of the one built after it. The
 * returned head therefore has the lowest number, and the chain runs in ascending priority numbers.
 * For priority 4 the factory calls setS1orADTTips, which reads a system setting, creates an
 * install tip only when that setting names one, and then resets the setting to off.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.hostmanager.provider.Settings;

public class TipsController {
    private static final String TAG = TipsController.class.getSimpleName();

    public static final int TIPS_PRIORITY_1 = 1;
    public static final int TIPS_PRIORITY_2 = 2;
    public static final int TIPS_PRIORITY_3 = 3;
    public static final int TIPS_PRIORITY_4 = 4;
    public static final int TIPS_PRIORITY_5 = 5;
    public static final int TIPS_PRIORITY_6 = 6;
    public static final int TIPS_PRIORITY_7 = 7;
    public static final int TIPS_PRIORITY_8 = 8;
    public static final int TIPS_PRIORITY_9 = 9;
    public static final int TIPS_PRIORITY_10 = 10;

    public static TipInterface createTips(Context context, TipView tipView) {
        Log.d(TAG, "initTips");

        // Worked through: priorities 10 to 5 yield null, and 4 yields an install tip or keeps
        // null. Then 3, 2 and 1 each wrap the previous result, giving the chain 1 → 2 → 3 → (4).
        TipInterface Tips = TipsFactory.getTips(tipView, context, null, TIPS_PRIORITY_10);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_9);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_8);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_7);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_6);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_5);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_4);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_3);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_2);
        Tips = TipsFactory.getTips(tipView, context, Tips, TIPS_PRIORITY_1);

        return Tips;
    }

    public static TipInterface setS1orADTTips(TipView tipView, Context context, TipInterface nexTips,
                                              int priority) {

        Log.d(TAG, "setS1orADTTips");
        TipInterface Tips = null;
        String sosTips;

        if (Build.VERSION.SDK_INT >= 23) {
            sosTips = Settings.System.getString(context.getContentResolver(),
                    "show_sos_solution_tips_pref", "off");
        } else {
            sosTips = android.provider.Settings.System.getString(context.getContentResolver(),
                    "show_sos_solution_tips_pref");
        }
        // The platform getString returns null when the key is absent; treating that as off makes
        // both branches agree.
        sosTips = sosTips != null ? sosTips : "off";
        if (!sosTips.equalsIgnoreCase("off")) {
            Log.d(TAG, "SHOW TIPS");
            if (sosTips.equalsIgnoreCase("show_s1")) {
                Log.d(TAG, "set show_s1");
                Tips = new S1InstallTip(tipView, nexTips, priority);
            } else if (sosTips.equalsIgnoreCase("show_adt")) {
                Log.d(TAG, "set show_adt");
                Tips = new ADTInstallTip(tipView, nexTips, priority);
            }
            // Writing off back makes the install tip a one-time offer: the next call finds off and
            // returns the passed chain unchanged.
            if (Build.VERSION.SDK_INT >= 23) {
                Settings.System.putString(context.getContentResolver(),
                        "show_sos_solution_tips_pref", "off");
            } else {
                android.provider.Settings.System.putString(context.getContentResolver(),
                        "show_sos_solution_tips_pref", "off");
            }
            nexTips = Tips;
        }

        return nexTips;
    }

    public static boolean isShowingHigherPriority(int curPriority, int comparePriority) {
        Log.d(TAG, "isShowingHigherPriority - CurrentTipsPriority : " + curPriority
                + ", comparePriority : " + comparePriority);

        // A smaller number means a higher priority: with 1 and 3 this returns true, and with 3 and
        // 3 it returns false.
        return curPriority < comparePriority;
    }
}
