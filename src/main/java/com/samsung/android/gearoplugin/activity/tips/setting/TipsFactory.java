/*
 * Maps an integer tip type to the TipInterface implementation that fills a given TipView. The type
 * is passed into each constructed tip. Types without a case, such as 2 to 4, negatives or anything
 * above 11, return null, so callers must check for null.
 */
package com.samsung.android.gearoplugin.activity.tips.setting;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.ApplicationRecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.ApplicationUpdateTip;
import com.samsung.android.gearoplugin.activity.tips.ui.BixbyTip;
import com.samsung.android.gearoplugin.activity.tips.GearUpdateRecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.ui.HomeStructureTip;
import com.samsung.android.gearoplugin.activity.tips.ui.NoticesTip;
import com.samsung.android.gearoplugin.activity.tips.ui.SamsungHealthTip;
import com.samsung.android.gearoplugin.activity.tips.ui.SamsungPayTip;

public class TipsFactory {

    public static TipInterface getTips(TipView tipView, Context context, int type) {
        switch (type) {
            // Types 0, 9 and 10 pass null as the middle constructor argument, while the other tip
            // classes take only the view and the type.
            case 0:
                return new GearUpdateRecommendationTip(tipView, null, type);
            case 1:
                return new NoticesTip(tipView, type);

            case 5:
                return new HomeStructureTip(tipView, type);
            case 6:
                return new SamsungHealthTip(tipView, type);
            case 7:
                return new SamsungPayTip(tipView, type);
            case 8:
                return new BixbyTip(tipView, type);
            case 9:
                return new ApplicationRecommendationTip(tipView, null, type);
            case 10:
                return new ApplicationUpdateTip(tipView, null, type);
            case 11:
                // The only case that uses context: type 11 is handed to TipsSetting, which returns
                // whatever tip it builds.
                return TipsSetting.setS1orADTTips(tipView, context, type);
            default:
                return null;
        }
    }
}
