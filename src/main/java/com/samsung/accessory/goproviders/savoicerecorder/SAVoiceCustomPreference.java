package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The "transfer now" row of the voice memo settings.
 */
public class SAVoiceCustomPreference extends Preference {

    public SAVoiceCustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
