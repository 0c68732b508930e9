package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the tip that suggests sending music to the watch is due: while auto transfer is off and
 * the phone has music, until the user has transferred once.
 */
public class TipsCardUtils {
    private static final String PREFS = "com.samsung.accessory.goproviders_music_preferences";
    private static final String KEY_DISABLED = "music_tips_card_disabled";
    private static final String KEY_SHOW = "music_tips_card_show";

    public static void checkTipsCardConditionChangeAutoSync(Context context, boolean autoOn) {
        update(context, autoOn);
    }

    public static void checkTipsCardConditionChangeCount(Context context) {
        update(context, AppFeatures.isAutoOn(context));
    }

    public static void setDisableTipsCard(Context context) {
        prefs(context).edit().putBoolean(KEY_DISABLED, true).putBoolean(KEY_SHOW, false).apply();
    }

    private static void update(Context context, boolean autoOn) {
        final SharedPreferences prefs = prefs(context);
        final boolean show = !prefs.getBoolean(KEY_DISABLED, false) && !autoOn && UiUtils.getMusicCount(context) > 0;
        prefs.edit().putBoolean(KEY_SHOW, show).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
