package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;

/**
 * Texts that name the watch pay companion in dialogs and toasts.
 */
public class GearPayStringProvider {

    public static String getAppNameString(Context context) {
        return context.getString(R.string.gear_pay_app_name);
    }

    public static String getInstallingToastString(Context context) {
        return context.getString(R.string.gear_pay_installing_toast, getAppNameString(context));
    }
}
