package com.samsung.android.app.watchmanager.plugin.libinterface.content;

import android.content.res.Configuration;

public interface ConfigurationInterface {
    int MobileKeyboardCovered(Configuration configuration);
    int MOBILEKEYBOARD_COVERED_YES();
}
