package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the general setting screens; the finish message of the category "general" closes them.
 * Keeps the screens' own state (e.g. a voice that is downloading) in the phone's preferences,
 * a preferences file per name.
 */
public class GeneralFragment extends SettingFragment {

    private SharedPreferences getHMPref(String prefName) {
        Context context = getActivity() != null ? getActivity() : mContext;
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /** An unset key gives "": the TTS lists switch on the stored status of every row. */
    public String getStringToHMPref(String prefName, String key) {
        return getHMPref(prefName).getString(key, "");
    }

    public void setStringToHMPref(String prefName, String key, String value) {
        getHMPref(prefName).edit().putString(key, value).apply();
    }

    public void removeValueToHMPref(String prefName, String key) {
        getHMPref(prefName).edit().remove(key).apply();
    }
}
