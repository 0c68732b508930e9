// Stand-in for the analytics SDK's log builders (outside code that is not served): each builder
// gathers its fields into the map that SamsungAnalytics keeps.
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogBuilders {
    public static class ScreenViewBuilder {
        protected final Map<String, String> log = new HashMap<>();

        public ScreenViewBuilder setScreenView(String screen) {
            log.put("pn", screen);
            return this;
        }

        public ScreenViewBuilder setDimension(Map<String, String> dimension) {
            if (dimension != null) log.put("cd", dimension.toString());
            return this;
        }

        public Map<String, String> build() {
            log.put("t", "pv");
            return new HashMap<>(log);
        }
    }

    public static class EventBuilder {
        protected final Map<String, String> log = new HashMap<>();

        public EventBuilder setScreenView(String screen) {
            log.put("pn", screen);
            return this;
        }

        public EventBuilder setEventName(String name) {
            log.put("en", name);
            return this;
        }

        public EventBuilder setEventValue(long value) {
            log.put("ev", String.valueOf(value));
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            if (dimension != null) log.put("cd", dimension.toString());
            return this;
        }

        public Map<String, String> build() {
            log.put("t", "ev");
            return new HashMap<>(log);
        }
    }

    public static class SettingPrefBuilder {
        private final Map<String, Set<String>> prefs = new HashMap<>();

        public SettingPrefBuilder addKey(String prefName, String key) {
            Set<String> keys = prefs.get(prefName);
            if (keys == null) {
                keys = new HashSet<>();
                prefs.put(prefName, keys);
            }
            keys.add(key);
            return this;
        }

        public SettingPrefBuilder addKeys(String prefName, Set<String> keys) {
            for (String key : keys) {
                addKey(prefName, key);
            }
            return this;
        }

        public Map<String, Set<String>> build() {
            return new HashMap<>(prefs);
        }
    }
}
