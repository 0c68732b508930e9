package com.samsung.android.hostmanager.eSimManager.test;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import org.json.JSONObject;

/**
 * The ES configuration of the automatic test mode, dropped with the rest of the test data.
 */
public class EsimEsConfig {

    private static final String TAG = EsimEsConfig.class.getSimpleName();

    private JSONObject mConfig = null;

    private EsimEsConfig() {
    }

    private static class InstanceHolder {
        private static final EsimEsConfig INSTANCE = new EsimEsConfig();
    }

    public static EsimEsConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void destroyData() {
        EsimLog.d(TAG, "destroyData()");
        mConfig = null;
    }
}
