// Stand-in for the marketing-push SDK's app filters (outside code that is not served): keeps the
// name/value pairs the app sets in memory.
package com.samsung.android.sdk.smp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SmpAppFilter {
    private static final Map<String, String> sFilters = new HashMap<>();

    public static synchronized void set(Context context, String name, String value)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException, SmpException.DBException {
        if (context == null || name == null) {
            throw new SmpException.NullArgumentException("context or name is null");
        }
        sFilters.put(name, value);
    }

    public static synchronized String get(String name) {
        return sFilters.get(name);
    }
}
