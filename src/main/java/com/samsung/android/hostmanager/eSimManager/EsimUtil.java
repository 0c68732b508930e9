package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class EsimUtil {

    private static final String TAG = EsimUtil.class.getSimpleName();

    /**
     * Builds the same "<id>_<prefix>" shape as the overload below, using the app's address path as
     * the id.
     */
    public static String getSharedPreferenceFileName(String fileNamePrefix)
    {
        return CommonUtils.getAddressPath(HMApplication.getAppContext(), false) +"_"+fileNamePrefix;
    }

    public static String getSharedPreferenceFileName(String deviceId, String fileNamePrefix)
    {
        return deviceId +"_"+fileNamePrefix;
    }
}
