package com.samsung.android.esimmanager.subscription.auth.cnb.service;

import com.samsung.android.esimmanager.subscription.rest.RestBaseSettable;

/**
 * Authentication by the carrier network (header enrichment over mobile data).
 */
public interface CnbService extends RestBaseSettable {
    void initialRequest();

    void secondRequest();

    void isMobileDataOnlyUsed(int successAuth, int failAuthType, int needMobileDataOn);

    void setHttpProtocolOnUrl(String replacePort);

    void setHttpsProtocolOnUrl(String replacePort);

    void useAllNetworkConnection();
}
