package com.samsung.android.app.watchmanager.plugin.sdllibrary.emergencymode;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.watchmanager.plugin.libinterface.emergencymode.EmergencyInterface;

/**
 * The number the phone's emergency mode calls, as the phone's settings keep it ("" when unset).
 */
public class EmergencyManager implements EmergencyInterface {
    @Override
    public String getEmergencyModeNumber(Context context) {
        String number = Settings.System.getString(context.getContentResolver(), "emergency_mode_number");
        return number == null ? "" : number;
    }
}
