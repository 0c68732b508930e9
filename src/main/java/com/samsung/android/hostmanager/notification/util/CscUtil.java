/*
 * Looks up the region code (CSC) stored for a connected watch under the key "CSC" in a shared
 * preference file, and checks a code against a fixed list. On engineering builds a system property
 * can override the stored value.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class CscUtil {
    private static final String TAG = "CscUtil";
    /**
     * The fixed code list that isSkt compares against.
     */
    private static final List<String> SAMSUNG_SKT_CSC = Arrays.asList(new String[]{"SKT", "SKC", "SKO"});

    /**
     * Reads the CSC stored for the given address through PrefUtils and returns "" instead of null.
     */
    static String getWatchCscCode(String address) {
        return Utils.emptyIfNull(PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), address, "bnr_wearableinfoforsamsungapps", "CSC"));
    }

    /**
     * Returns the property override when one is set. Otherwise it reads "CSC" from the preference
     * file through the encryption context in mode 0 (private), giving "" when the key is missing
     * or no preferences object is returned.
     */
    public static String getGearCSC(Context context) {
        String cscCode = null;
        String key = "CSC";
        String sharedPref = "bnr_wearableinfoforsamsungapps";
        String gearCsc = getPropGearCSC();

        if (gearCsc != null) {
            return gearCsc;
        }
        if (cscCode == null) {
            SharedPreferences sharedPref2 = Utils.getEncryptionContext(context).getSharedPreferences(sharedPref, 0);
            if (sharedPref2 != null) {
                cscCode = sharedPref2.getString(key, "");
                Log.d(TAG, "Gear CSC : " + cscCode);
            } else {
                cscCode = "";
            }
        }
        return cscCode;
    }

    /**
     * Reads the test property only when Utils.isEngBin is true, and accepts a value only if it has
     * at least two characters. For example, "A" is ignored and "AB" is returned; null sends the
     * caller back to the stored value.
     */
    private static String getPropGearCSC() {
        if (Utils.isEngBin()) {
            String propGearCSC = SystemPropertyFactory.getAndroidSystemProperty().get("gm.test.noti.gearcsc");
            NSLog.d(TAG, "getPropGearCSC", propGearCSC);
            if (propGearCSC != null && !propGearCSC.isEmpty() && propGearCSC.length() >= 2) {
                return propGearCSC;
            }
        }
        return null;
    }

    /**
     * Case-insensitive membership check, so "sko" matches "SKO". Any code not in the list returns
     * false.
     */
    static boolean isSkt(String wearCscCode) {
        for (String cscCode : SAMSUNG_SKT_CSC) {
            if (wearCscCode.equalsIgnoreCase(cscCode)) {
                return true;
            }
        }
        return false;
    }
}
