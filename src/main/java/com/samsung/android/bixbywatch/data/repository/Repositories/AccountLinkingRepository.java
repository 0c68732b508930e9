/*
 * Requests account information and authorization codes through outgoing commands and converts the
 * replies for callers. Each method builds a command with a builder and attaches an
 * OutgoingCommandCallback that maps the reply DataObject to an entity. It then passes the command
 * to sendCommand from the base repository. getSAInfo and getSaAuthCode report failed checks and
 * command errors through callback.onError. isCpAccountLinked reuses getSaAuthCode and reduces its
 * outcome to true or false.
 */
package com.samsung.android.bixbywatch.data.repository.Repositories;

import com.samsung.android.bixbywatch.data.domain.accountlinking.AccountLinkingContract;
import com.samsung.android.bixbywatch.data.mapper.BixbyRcsMapper;
import com.samsung.android.bixbywatch.data.mapper.DataObject;
import com.samsung.android.bixbywatch.data.mapper.SaInfoRcsMapper;
import com.samsung.android.bixbywatch.data.outgoingcommand.GettingAuthCodeCommandBuilder;
import com.samsung.android.bixbywatch.data.outgoingcommand.GettingBixbySaInfoCommandBuilder;
import com.samsung.android.bixbywatch.data.outgoingcommand.OutgoingCommand;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.AuthResult;
import com.samsung.android.bixbywatch.entity.parameters.BixbySaInfo;
import com.samsung.android.bixbywatch.util.PLog;

import org.json.JSONException;

public class AccountLinkingRepository extends BaseRemoteRepository implements AccountLinkingContract {

    private static final String TAG = AccountLinkingRepository.class.getSimpleName();

    AccountLinkingRepository()
    {
    }

    @Override
    public void getSAInfo(final BaseCallback.Callback<BixbySaInfo> callback) {
        PLog.d(TAG, "getServerParameters", ">> Enter");
        try {
            sendCommand(new GettingBixbySaInfoCommandBuilder().setCallback(new OutgoingCommand.OutgoingCommandCallback() {
                @Override
                public void onSuccess(DataObject reponseObject) {
                    PLog.d(TAG, "getServerParameters", "onSuccess");
                    BixbySaInfo data = SaInfoRcsMapper.tranFrom(reponseObject);
                    // A mapped info object that fails isValidCheck is reported as an error rather
                    // than returned, so on this path callers only receive data that passed the
                    // check.
                    if (!data.isValidCheck()) {
                        // Deliveries from this success path hold the repository's monitor, so two
                        // such replies cannot run their callbacks at the same time.
                        synchronized (AccountLinkingRepository.this) {
                            callback.onError(new Exception("SaInfo valid check fail"));
                        }
                    } else {
                        synchronized (AccountLinkingRepository.this) {
                            callback.onSuccess(data);
                        }
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    PLog.d(TAG, "getServerParameters", "onError : " + String.valueOf(error));
                    // Only the message text reaches the caller; the numeric error code is only
                    // logged.
                    callback.onError(new Exception(errorMsg));
                }
            }).build());
        } catch (JSONException e) {
            // A failure to build the command JSON is passed to the caller as the error.
            callback.onError(e);
        }
    }

    @Override
    public void getSaAuthCode(final String clientId, final String redirectURL, final String seed, final BaseCallback.Callback<AuthResult> callback) {
        PLog.d(TAG, "getSaAuthCodeFromLux", ">> Hit <<");
        try {
            // clientId and redirectURL go into the command, the latter through setLoginId.
            sendCommand(new GettingAuthCodeCommandBuilder()
                    .setClientId(clientId)
                    .setLoginId(redirectURL)
                    .setCallback(new OutgoingCommand.OutgoingCommandCallback() {
                        @Override
                        public void onSuccess(DataObject reponseObject) {
                            AuthResult authResult = BixbyRcsMapper.transformAuthResult(reponseObject);
                            // A reply that maps to an unsuccessful AuthResult becomes an error, so
                            // onSuccess always receives a successful result.
                            if (authResult.isSuccess()) {
                                callback.onSuccess(authResult);
                            } else {
                                callback.onError(new Exception("Auth Code: Result failed"));
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            callback.onError(new Exception(errorMsg));
                        }
                    }).build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isCpAccountLinked(String clientId, String redirectURL, final BaseCallback.Callback<Boolean> callback) {
        // Every outcome ends in onSuccess. A successful auth result gives true, while command
        // errors and failed results both give false, so callers never see onError from this
        // method.
        getSaAuthCode(clientId, redirectURL, "", new BaseCallback.Callback<AuthResult>() {
            @Override
            public void onSuccess(AuthResult response) {
                if(response.isSuccess()) {
                    callback.onSuccess(true);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onError(Exception error) {
                callback.onSuccess(false);
            }
        });
    }
}
