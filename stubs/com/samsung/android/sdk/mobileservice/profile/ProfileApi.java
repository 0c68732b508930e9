// Stand-in for the sign-in service's profile call (outside sign-in service, not rebuilt): a session
// that never connected has no profile to read.
package com.samsung.android.sdk.mobileservice.profile;

import com.samsung.android.sdk.mobileservice.SeMobileServiceSession;
import com.samsung.android.sdk.mobileservice.common.exception.NotAuthorizedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotConnectedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotSupportedApiException;
import com.samsung.android.sdk.mobileservice.profile.result.ProfileResult;

public class ProfileApi {
    private final SeMobileServiceSession mSession;

    public ProfileApi(SeMobileServiceSession session) {
        mSession = session;
    }

    public ProfileResult getProfile() throws NotConnectedException, NotAuthorizedException, NotSupportedApiException {
        if (mSession == null || !mSession.isConnected()) {
            throw new NotConnectedException("session is not connected");
        }
        throw new NotAuthorizedException("no signed-in account");
    }
}
