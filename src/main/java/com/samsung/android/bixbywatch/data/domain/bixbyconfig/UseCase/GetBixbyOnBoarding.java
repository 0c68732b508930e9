/*
 * Asks the remote config repository for the provisioning onboarding data of one account and
 * returns it as an event response. The account id travels in RequestValues, and executeUseCase
 * passes it with a callback to getProvisioningOnBoarding. On success the OnBoarding result is
 * wrapped in ResponseValue for notifyResponse, and any exception is forwarded to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OnBoarding;

import java.util.Objects;

public class GetBixbyOnBoarding extends EventUseCase<GetBixbyOnBoarding.RequestValues, GetBixbyOnBoarding.ResponseValue> {


    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyOnBoarding(BixbyConfigRemoteContract repository) {
        // Fails fast with NullPointerException when no repository is supplied.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }
    @Override
    protected void executeUseCase(final RequestValues values) {
        this.mRepository.getProvisioningOnBoarding(values.getAccountId(),new BaseCallback.Callback<OnBoarding>() {
            @Override
            public void onSuccess(OnBoarding resultData) {
                GetBixbyOnBoarding.this.notifyResponse(new ResponseValue(resultData));

            }

            @Override
            public void onError(Exception e) {
                GetBixbyOnBoarding.this.notifyError(e);
            }
        });


    }


    public static final class RequestValues implements EventUseCase.RequestValues {
        /**
         * Stored without checks, so a null or empty id reaches getProvisioningOnBoarding
         * unchanged.
         */
        private String accountId;

        public RequestValues(String accountId) {
            super();
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        private final OnBoarding onBoarding;



        /**
         * Only this class creates responses; the OnBoarding object is kept as received.
         */
        ResponseValue(OnBoarding onBoarding) {

            this.onBoarding=onBoarding;
        }


        public OnBoarding getOnBoarding() {
            return onBoarding;
        }

    }
}
