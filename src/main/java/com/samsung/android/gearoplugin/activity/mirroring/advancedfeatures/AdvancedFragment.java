/*
 * Reads the secure setting "zen_duration" and returns it as an int, treating an absent or empty
 * value as zero.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

public class AdvancedFragment extends SettingFragment{
    public int getDuration(Context context) {
        String zenDuration = Settings.Secure.getString(context.getContentResolver(), "zen_duration");
        // TextUtils.isEmpty covers both null (setting never stored) and "".
        if (TextUtils.isEmpty(zenDuration)) {
            zenDuration = "0";
        }
        // A non-numeric stored value makes parseInt throw NumberFormatException.
        return Integer.parseInt(zenDuration);
    }
}
