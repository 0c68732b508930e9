package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.v2;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;

import java.util.Objects;

/**
 * Fetches client info from the remote config repository and passes the single callback outcome on
 * as either a response or an error.
 */
public class GetBixbyClientInfoV2 extends EventUseCase<GetBixbyClientInfoV2.RequestValues, GetBixbyClientInfoV2.ResponseValue> {


    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyClientInfoV2(BixbyConfigRemoteContract repository) {
        // Fails at construction with a NullPointerException rather than on first execution.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }
    @Override
    protected void executeUseCase(final RequestValues values) {
        // The request carries no data, so values is never read here.
        this.mRepository.getBixbyClientInfoV2(new BaseCallback.Callback<BixbyClientInfoV2>() {
            @Override
            public void onSuccess(BixbyClientInfoV2 clientInfo) {
                GetBixbyClientInfoV2.this.notifyResponse(new ResponseValue(clientInfo));
            }

            @Override
            public void onError(Exception e) {
                GetBixbyClientInfoV2.this.notifyError(e);
            }
        });
    }


    public static final class RequestValues implements EventUseCase.RequestValues {


        public RequestValues() {

        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        private final BixbyClientInfoV2 mInfo;



        /**
         * Package-private, so only this package builds responses. A null info is stored as is.
         */
        ResponseValue(BixbyClientInfoV2 clientInfo) {

            mInfo = clientInfo;
        }


        public BixbyClientInfoV2 getInfo() {
            return mInfo;
        }

    }
}
