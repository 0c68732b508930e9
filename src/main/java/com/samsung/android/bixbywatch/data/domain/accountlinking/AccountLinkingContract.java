package com.samsung.android.bixbywatch.data.domain.accountlinking;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.AuthResult;
import com.samsung.android.bixbywatch.entity.parameters.BixbySaInfo;

/**
 * Account linking through the watch: the sign-in parameters the watch's assistant uses, and auth
 * codes for a client.
 */
public interface AccountLinkingContract {
    void getSAInfo(BaseCallback.Callback<BixbySaInfo> callback);

    void getSaAuthCode(String clientId, String redirectURL, String seed, BaseCallback.Callback<AuthResult> callback);

    void isCpAccountLinked(String clientId, String redirectURL, BaseCallback.Callback<Boolean> callback);
}
