/*
 * Resolves whether an OAuth account is linked, and each callback outcome ends in one response
 * holding the very OauthAccount object the caller supplied. Execution loads the account's auth URL
 * from the assistant-home repository and stores it on the account. When that URL contains a fixed
 * disclaimer address, a provider id is read from one of its query parameters. If the request asks
 * for it, the account-linking repository then checks that id with the account id to set the linked
 * flag. No path calls notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import android.net.Uri;

import com.samsung.android.bixbywatch.data.domain.accountlinking.AccountLinkingContract;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OauthAccount;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Objects;

public class GetLinkState extends EventUseCase<GetLinkState.RequestValues, GetLinkState.ResponseValue> {

    private static final String TAG = "GetOauthAccount";
    private final AssistantHomeRemoteContract assistantHomeRepository;
    private final AccountLinkingContract accountLinkingRepository;

    public GetLinkState(AssistantHomeRemoteContract assistantHomeRepository,
                        AccountLinkingContract accountLinkingRepository) {
        this.assistantHomeRepository = Objects.requireNonNull(
                assistantHomeRepository, "assistantHomeRepository is null");
        this.accountLinkingRepository = Objects.requireNonNull(
                accountLinkingRepository, "accountLinkingRepository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        checkSamsungAccountLinking(values);
    }

    /**
     * True when the fixed disclaimer address appears anywhere in the URL. authUrl must not be
     * null, because contains is called on it directly.
     */
    private boolean isSupportSamsungAccountLinking(String authUrl) {
        return authUrl.contains("https://us.account.samsung.com/oauth/disclaimer");
    }


    private void checkSamsungAccountLinking(RequestValues values) {
        // The account is mutated in place and returned inside the response, so the caller's own
        // instance ends up holding the new auth URL and linked flag.
        OauthAccount oauthAccount = values.getOauthAccount();
        String accountId = values.getAccountId();
        boolean needCheckCpAccountLinked = values.isNeedCheckCpAccountLinked();

        PLog.d(TAG, "checkSamsungAccountLinking", "isLinked: " + oauthAccount.isLinked());

        assistantHomeRepository.loadAuthUrl(oauthAccount.getCapsuleId(), oauthAccount.getProviderId(), new BaseCallback.Callback<String>() {
            @Override
            public void onSuccess(String authUrl) {
                PLog.d(TAG, "loadAuthUrl", authUrl);
                oauthAccount.setAuthUrl(authUrl);

                if (isSupportSamsungAccountLinking(authUrl)) {
                    // Android's Uri.getQueryParameter returns null when the parameter is absent;
                    // in that case a null provider id is logged and passed on.
                    String providerId = Uri.parse(authUrl).getQueryParameter("samsung_client_id");
                    PLog.d(TAG, "loadAuthUrl", "providerId: " + providerId);
                    PLog.d(TAG, "loadAuthUrl", "needCheckCpAccountLinked: " + needCheckCpAccountLinked);

                    if (needCheckCpAccountLinked) {
                        accountLinkingRepository.isCpAccountLinked(providerId, accountId,
                                new BaseCallback.Callback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean isCpAccountLinked) {
                                        oauthAccount.setLinked(isCpAccountLinked);
                                        notifyResponse(new ResponseValue(oauthAccount));
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        // On a failed check the linked flag keeps whatever value
                                        // it had, and the account still goes out as a normal
                                        // response.
                                        notifyResponse(new ResponseValue(oauthAccount));
                                    }
                                });

                    } else {
                        // When no check is requested for a disclaimer-URL account, the flag is
                        // forced to false. For example, an account that arrived with isLinked true
                        // goes back with false.
                        oauthAccount.setLinked(false);
                        notifyResponse(new ResponseValue(oauthAccount));
                    }
                } else {
                    // URLs without the disclaimer address skip both steps; only the stored auth
                    // URL changes.
                    notifyResponse(new ResponseValue(oauthAccount));
                }
            }

            @Override
            public void onError(Exception e) {
                // If the auth URL cannot be loaded, the account is returned as it came in, with no
                // auth URL set by this call.
                notifyResponse(new ResponseValue(oauthAccount));
            }
        });
    }

    public static final class RequestValues implements EventUseCase.RequestValues {

        private OauthAccount oauthAccount;
        private String accountId;
        private boolean needCheckCpAccountLinked;

        public RequestValues(OauthAccount oauthAccount, String accountId, boolean needCheckCpAccountLinked) {
            this.oauthAccount = oauthAccount;
            this.accountId = accountId;
            this.needCheckCpAccountLinked = needCheckCpAccountLinked;
        }

        OauthAccount getOauthAccount() {
            return oauthAccount;
        }

        String getAccountId() {
            return accountId;
        }

        boolean isNeedCheckCpAccountLinked() {
            return needCheckCpAccountLinked;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        private OauthAccount oauthAccount;

        public ResponseValue(OauthAccount oauthAccount) {
            this.oauthAccount = oauthAccount;
        }

        public OauthAccount getOauthAccount() {
            return oauthAccount;
        }
    }
}
