// Stand-in for a part of the marketing-push SDK (outside code that is not served): what the push helper does.
package com.samsung.android.sdk.smp.push;

import android.content.Context;

public interface PushHelperFeatureInterface {
    void initializePushPlatform(Context context);

    void register(Context context);

    boolean validateAndSwitchPushPlatform(Context context);

    void switchPushWhenSppDeactivated(Context context);

    boolean isValidPushRegistration(Context context, String pushType, String token);

    void handlePushRegistrationFail(Context context, String failedPushType, String errorCode, String errorMsg);

    void handleBootOrUpdateEvent(Context context);
}
