package com.samsung.android.gearoplugin.service;

import android.content.Context;
import android.content.Intent;

/**
 * A class that CommonJobService can build by name and hand the intent of a job to (see
 * SmartService.startJobService): it needs a public no-argument constructor.
 */
public interface IntentHandler {
    void attachContext(Context context);

    void handleIntentFromJobService(Intent intent);
}
