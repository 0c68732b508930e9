package com.samsung.android.app.watchmanager.plugin.libinterface.emergencymode;

import android.content.Context;

public interface EmergencyInterface {
    String getEmergencyModeNumber(Context context);
}
