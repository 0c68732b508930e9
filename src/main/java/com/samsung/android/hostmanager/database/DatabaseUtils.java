/*
 * Adds one row to the basic-connection database for a connection event and stamps it with the
 * device's current location. The database is opened first. Location updates run only around the
 * read of the current location, and the database is closed after the insert.
 */
package com.samsung.android.hostmanager.database;

import android.location.Location;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.location.LocationController;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;

public class DatabaseUtils {
    private static String TAG = "DatabaseUtils";

    public static void writeBasicConnectionDb(BasicConnectionDbManager dbManager, LocationController locationController, String macAddress, String type, String description) {
        DLog.d(TAG, "writeBasicConnectionDb() - " + type + " case");

        if (dbManager != null && locationController != null) {
            if (dbManager.open() != null) {
                locationController.startLocationUpdates();
                Location location = locationController.getCurrentLocation();
                // The id string is one more than the number of rows now in the table: with 4 rows
                // the new row gets "5". Longitude is passed before latitude.
                long rowId = dbManager.insert(String.valueOf((dbManager.fetch().getCount() + 1)), macAddress, type,
                        description, location.getLongitude(), location.getLatitude());
                DLog.d(TAG, "writeBasicConnectionDb - new id: " + rowId);
                locationController.stopLocationUpdates();
                dbManager.close();
            } else {
                DLog.d(TAG, "writeBasicConnectionDb() - can not open database");
            }
        } else {
            DLog.d(TAG, "writeBasicConnectionDb() - dbManager or locationController is null.");
        }
    }

}
