// Stand-in for the analytics SDK (outside code that is not served): keeps the configuration and
// the logs the app sends in memory; nothing leaves the phone.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SamsungAnalytics {
    private static SamsungAnalytics sInstance;
    private static Configuration sConfiguration;
    private final List<Map<String, String>> mLogs = new ArrayList<>();
    private final Map<String, Set<String>> mSettingPrefs = new HashMap<>();

    public static synchronized void setConfiguration(Application application, Configuration configuration) {
        sConfiguration = configuration;
        getInstance();
    }

    public static synchronized SamsungAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new SamsungAnalytics();
        }
        return sInstance;
    }

    public static Configuration getConfiguration() {
        return sConfiguration;
    }

    public synchronized int sendLog(Map<String, String> log) {
        if (sConfiguration == null || log == null) {
            return -1;
        }
        mLogs.add(log);
        return 0;
    }

    public synchronized void registerSettingPref(Map<String, Set<String>> prefs) {
        if (prefs != null) {
            mSettingPrefs.putAll(prefs);
        }
    }

    public synchronized List<Map<String, String>> getLogs() {
        return new ArrayList<>(mLogs);
    }
}
