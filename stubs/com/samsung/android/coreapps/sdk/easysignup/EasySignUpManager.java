// Stand-in for the phone maker's easy sign-up SDK (free messaging sign-in), which no registry
// serves. This phone has no sign-up agent: no feature is supported and no service is registered.
package com.samsung.android.coreapps.sdk.easysignup;

import android.content.Context;

public class EasySignUpManager {
    /** Status of a service that is not registered. */
    public static final int STATUS_NOT_REGISTERED = 0;

    private EasySignUpManager() {
    }

    /**
     * Features the sign-up agent supports for the service, negative when there is no agent.
     */
    public static int getSupportedFeatures(Context context, int serviceId) {
        return -1;
    }

    public static int getServiceStatus(Context context, int serviceId) {
        return STATUS_NOT_REGISTERED;
    }
}
