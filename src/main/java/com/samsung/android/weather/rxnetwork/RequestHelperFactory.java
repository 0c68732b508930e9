package com.samsung.android.weather.rxnetwork;

import com.samsung.android.weather.common.utils.DeviceUtil;

/**
 * Chooses the request helper of the device's weather provider. The providers served by the
 * version-1 network plug-in (see RequestManagerV1) have no helper here.
 */
public class RequestHelperFactory {

    /**
     * Throws UnsupportedOperationException for a provider without an Rx helper.
     */
    public IRequestHelper createRequestHelper() {
        if (DeviceUtil.isACC()) {
            return ACCURequestHelper.getInstance();
        } else if (DeviceUtil.isWCN()) {
            return WCNRequestHelper.getInstance();
        } else if (DeviceUtil.isJPN()) {
            return WJPRequestHelper.getInstance();
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
