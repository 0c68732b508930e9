/*
 * Keeps GPS samples grouped by exercise ID in one static map that every instance shares. The
 * constructor creates the map on first use, getGPSAllDataById reads one list from it, and
 * clearGPSData empties it for all instances. Neither shown method adds entries.
 */
package com.samsung.accessory.goproviders.shealthproviders.companion;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpsDataHelper {
    private static HashMap<Long, List<GPSData>> GPSExerciseMap;
    private static final String TAG = "SHealth_Provider - " + GpsDataHelper.class.getSimpleName();

    public GpsDataHelper() {
        synchronized (GpsDataHelper.class) {
            // The check runs under the class lock, so constructors running at the same time create
            // only one map and later instances reuse it.
            if (GPSExerciseMap == null) {
                GPSExerciseMap = new HashMap<Long, List<GPSData>>();
            }
        }
    }

    public List<GPSData> getGPSAllDataById(long exerciseID) {
        List<GPSData> list = null;
        if (GPSExerciseMap != null && GPSExerciseMap.size() > 0) {
            for (Map.Entry<Long, List<GPSData>> entry : GPSExerciseMap.entrySet()) {
                // The Long key is unboxed, so this compares numbers, not references. The method
                // returns null when no key matches or when the map is unset or empty.
                if (entry.getKey() == exerciseID) {
                    WLOG.i(TAG, "getGPSAllDataById exerciseID Found, will return list");
                    list = entry.getValue();
                    break;
                }
            }
        }
        return list;
    }

    public synchronized void clearGPSData() {
        WLOG.i(TAG, "clearGPSData");
        if (GPSExerciseMap != null) {
            WLOG.i(TAG, "clearGPSData size of List ::" + GPSExerciseMap.size());
            GPSExerciseMap.clear();
        }
    }
}
