/*
 * Static helpers shared by the cards. They build model-specific preference names for the card
 * order and the S Health hide flag, and enable or dim a menu row with the matching icon and alpha.
 * They also check whether the backend interface exists and is available, and detect Japanese
 * language, model or mobile country code. No state is held between calls.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.setting.Settings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class CardUtils {

    private static final String TAG = CardUtils.class.getSimpleName();
    public static final String HOME_TAB_FOLDER = "home_tab_folder";

    private static final String CARDS_ORDER_PREF_NAME = "Cards_Order";
    private static final String SHEALTH_CARD_HIDE_PREF_KEY = "SHEALH_CARD_HIDE_PREF_KEY";
    private static final String SHEALTH_CARD_HIDE_PREF_NAME= "SHEALH_CARD_HIDE_PREF_NAME";

    /**
     * The result depends on the connected model, so each model keeps its own card order.
     */
    public static String getCardsOrderPrefName(Context context) {
        return HostManagerUtils.getModelSpecificPrefName(context, CARDS_ORDER_PREF_NAME);
    }

    /**
     * The key is model-specific while the file name is fixed, so all models share one preference
     * file with separate entries.
     */
    public static void setSHealthCardHidePref(Context context, boolean hideVal){
        String prefKey = HostManagerUtils.getModelSpecificPrefName(context, SHEALTH_CARD_HIDE_PREF_KEY);
        HostManagerUtils.setBooleanPrefWithFilename(context, SHEALTH_CARD_HIDE_PREF_NAME, prefKey, hideVal);
        Log.d(TAG, "setSHealthCardHidePref: prefKey: " + prefKey + ", hideVal: " + hideVal);
    }

    public static boolean getSHealthCardHidePref(Context context){
        String prefKey = HostManagerUtils.getModelSpecificPrefName(context, SHEALTH_CARD_HIDE_PREF_KEY);
        boolean hideVal = HostManagerUtils.getBooleanPrefWithFilename(context, SHEALTH_CARD_HIDE_PREF_NAME, prefKey);
        Log.d(TAG, "getSHealthCardHidePref: prefKey: " + prefKey + ", hideVal: " + hideVal);
        return hideVal;
    }

    public static void updateMenuStatus(RelativeLayout layout, boolean bEnable, Settings setting,
                                        Context context) {
        updateMenuStatus(layout, bEnable, setting, context, 0);
    }

    /**
     * The child at childIndex must be an ImageView, or the cast throws ClassCastException; a
     * disabled row gets the setting's dim icon and alpha 0.4, an enabled row the normal icon and
     * alpha 1.0.
     */
    public static void updateMenuStatus(RelativeLayout layout, boolean bEnable, Settings setting,
                                        Context context, int childIndex) {
        Log.d(TAG, "layout :: " + layout + " bEnable:  " + bEnable + " setting: " + setting.name() + ", index: " + childIndex);

        layout.setEnabled(bEnable);
        ImageView imageView = (ImageView) layout.getChildAt(childIndex);
        if (!bEnable) {
            imageView.setImageDrawable(context.getResources().getDrawable(setting.getDimIconRes()));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(setting.getIconRes()));
        }
        setAlpha(layout, bEnable);
    }

    /**
     * 0.4 is the same dimming alpha the battery card uses for a disconnected heading.
     */
    public static void setAlpha(View view, boolean bEnable) {
        view.setAlpha(bEnable ? 1.0f : 0.4f);
    }

    public static boolean isBackendAvailable() {
        // The null check comes first so that no instance yields false instead of a
        // NullPointerException.
        return BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable();
    }

    public static boolean isJapanese(Context context) {
        String cLang = context.getResources().getConfiguration().locale.getLanguage();
        Log.d(TAG, "current Language : " + cLang);
        // Only the language code "ja" counts; an empty language gives false.
        return (!TextUtils.isEmpty(cLang)) ? "ja".equals(cLang) : false;
    }

    public static boolean isJapaneseModel(Context context) {
        boolean isJapModel = false;
        try {
            // The checks short-circuit in order, and an exception from any of them is logged and
            // gives false.
            isJapModel = Utilities.isJPNModel() || isJapaneseMCC(context) || HostManagerUtils.isJapanModel(context);
            return isJapModel;
        } catch (Exception e) {
            Log.d(TAG, "isJapaneseModel: Error: " + e);
        }
        return false;
    }

    public static boolean isJapaneseMCC(Context context) {
        String Mnc = SharedCommonUtils.getMCC(context);
        Log.d(TAG, "isJapaneseMCC: mcc: " + Mnc);

        // True only for MCC "440" or "441"; calling equals on the literal means a null MCC gives
        // false.
        if ("440".equals(Mnc) || "441".equals(SharedCommonUtils.getMCC(context))) {
            /* MCC Check */
            return true;
        } else {
            return false;
        }
    }
}
