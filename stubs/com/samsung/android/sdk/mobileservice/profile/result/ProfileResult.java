// Stand-in for the sign-in service's profile result (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice.profile.result;

import com.samsung.android.sdk.mobileservice.common.result.CommonResultStatus;
import com.samsung.android.sdk.mobileservice.profile.Profile;

public class ProfileResult {
    private final CommonResultStatus mStatus;
    private final Profile mProfile;

    public ProfileResult(CommonResultStatus status, Profile profile) {
        mStatus = status;
        mProfile = profile;
    }

    public CommonResultStatus getStatus() {
        return mStatus;
    }

    public Profile getResult() {
        return mProfile;
    }
}
