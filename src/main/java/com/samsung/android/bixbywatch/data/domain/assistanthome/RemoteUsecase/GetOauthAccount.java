/*
 * Fetches the OAuth account for a capsule from the assistant-home repository and reports it as an
 * event. A non-null account goes out through notifyResponse, while a null result or a repository
 * error goes out through notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OauthAccount;

import java.util.Objects;

public class GetOauthAccount extends EventUseCase<GetOauthAccount.RequestValues, GetOauthAccount.ResponseValue> {

    private final AssistantHomeRemoteContract assistantHomeRepository;

    public GetOauthAccount(AssistantHomeRemoteContract assistantHomeRepository) {
        this.assistantHomeRepository = Objects.requireNonNull(
                assistantHomeRepository, "assistantHomeRepository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        assistantHomeRepository.loadOauthAccount(values.getCapsuleId(), new BaseCallback.Callback<OauthAccount>() {
            @Override
            public void onSuccess(OauthAccount oauthAccount) {
                // A successful call may still yield no account. Treating null as failure means
                // every ResponseValue sent from here carries a non-null OauthAccount.
                if (oauthAccount != null) {

                    notifyResponse(new ResponseValue(oauthAccount));

                } else {
                    // The bare Exception has no message or specific type, so receivers cannot tell
                    // a null result apart from other failures by either.
                    notifyError(new Exception());
                }

            }

            @Override
            public void onError(Exception exception) {
                // Repository errors are forwarded unchanged, keeping the original exception for
                // the caller.
                notifyError(exception);
            }
        });
    }

    public static final class RequestValues implements EventUseCase.RequestValues {

        /**
         * Package-private with a public getter; only the constructor sets it.
         */
        String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        public String getCapsuleId() {
            return capsuleId;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        OauthAccount oauthAccount;

        public ResponseValue(OauthAccount oauthAccount) {
            this.oauthAccount = oauthAccount;
        }

        public OauthAccount getOauthAccount() {
            return oauthAccount;
        }
    }
}
