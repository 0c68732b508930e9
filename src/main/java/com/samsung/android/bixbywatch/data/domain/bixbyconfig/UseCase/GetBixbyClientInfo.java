/*
 * Fetches Bixby client information from the remote config repository and returns it as an event
 * response. executeUseCase passes an anonymous callback to getBixbyClientInfo. On success the
 * result is wrapped in ResponseValue and sent through notifyResponse, and on failure the exception
 * goes to notifyError. RequestValues carries no data, so every request asks for the same thing.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;

import java.util.Objects;

public class GetBixbyClientInfo extends EventUseCase<GetBixbyClientInfo.RequestValues, GetBixbyClientInfo.ResponseValue> {


    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyClientInfo(BixbyConfigRemoteContract repository) {
        // A null repository throws NullPointerException here, at construction, rather than later
        // when the use case runs.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }
    @Override
    protected void executeUseCase(final RequestValues values) {
        this.mRepository.getBixbyClientInfo(new BaseCallback.Callback<BixbyClientInfo>() {
            @Override
            public void onSuccess(BixbyClientInfo clientInfo) {
                GetBixbyClientInfo.this.notifyResponse(new ResponseValue(clientInfo));
            }

            @Override
            public void onError(Exception e) {
                GetBixbyClientInfo.this.notifyError(e);
            }
        });
    }


    public static final class RequestValues implements EventUseCase.RequestValues {


        public RequestValues() {

        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        private final BixbyClientInfo mInfo;



        /**
         * Package-private, so only this use case builds responses; the info is stored as given,
         * null included.
         */
        ResponseValue(BixbyClientInfo clientInfo) {

            mInfo = clientInfo;
        }


        public BixbyClientInfo getInfo() {
            return mInfo;
        }

    }
}
