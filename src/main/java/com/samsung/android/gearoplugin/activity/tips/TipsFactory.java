/*
 * Maps a priority number to a new tip whose next tip is the passed chain, so callers grow the
 * chain from its tail.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.setting.items.TipView;

public class TipsFactory {
    public static TipInterface getTips(TipView tipView, Context context, TipInterface Tips,
                                       int priority) {
        TipInterface obj = null;
        // Priorities 5 to 10 and any unlisted value give null, so the passed chain is not
        // returned; createTips reaches these only while its chain is still null. Priority 4
        // returns either a new install tip or the passed chain as it is.
        switch (priority) {
            case TipsController.TIPS_PRIORITY_10:
                break;
            case TipsController.TIPS_PRIORITY_9:
                break;
            case TipsController.TIPS_PRIORITY_8:
                break;
            case TipsController.TIPS_PRIORITY_7:
                break;
            case TipsController.TIPS_PRIORITY_6:
                break;
            case TipsController.TIPS_PRIORITY_5:
                break;
            case TipsController.TIPS_PRIORITY_4:
                obj = TipsController.setS1orADTTips(tipView, context, Tips, priority);
                break;
            case TipsController.TIPS_PRIORITY_3:
                obj = new ApplicationUpdateTip(tipView, Tips, priority);
                break;
            case TipsController.TIPS_PRIORITY_2:
                obj = new ApplicationRecommendationTip(tipView, Tips, priority);
                break;
            case TipsController.TIPS_PRIORITY_1:
                obj = new GearUpdateRecommendationTip(tipView, Tips, priority);
                break;
            default:
                break;
        }
        return obj;
    }
}
