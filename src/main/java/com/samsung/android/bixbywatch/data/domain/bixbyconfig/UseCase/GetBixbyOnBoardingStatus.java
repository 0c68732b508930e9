/*
 * Loads the onboarding-finished status from the remote config repository and reports it as an
 * event response. executeUseCase ignores its RequestValues, which carry nothing, and hands
 * loadOnBoardingStatus a callback. The OnBoardingFinished result is wrapped in ResponseValues and
 * passed to notifyResponse, while an error is passed to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;

import java.util.Objects;

public class GetBixbyOnBoardingStatus extends EventUseCase<GetBixbyOnBoardingStatus.RequestValues, GetBixbyOnBoardingStatus.ResponseValues> {


    private final BixbyConfigRemoteContract mRepository;

    public GetBixbyOnBoardingStatus(BixbyConfigRemoteContract repository) {
        // A null repository is rejected here with NullPointerException.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        this.mRepository.loadOnBoardingStatus(new BaseCallback.Callback<OnBoardingFinished>() {
            @Override
            public void onSuccess(OnBoardingFinished resultData) {
                GetBixbyOnBoardingStatus.this.notifyResponse(new ResponseValues(resultData));

            }

            @Override
            public void onError(Exception e) {
                GetBixbyOnBoardingStatus.this.notifyError(e);
            }
        });


    }


    public static final class RequestValues implements EventUseCase.RequestValues {


        public RequestValues() {
            super();
        }

    }

    public static final class ResponseValues implements EventUseCase.ResponseValue {
        /**
         * Set once in the constructor and not changed afterwards, though not declared final.
         */
        private  OnBoardingFinished onBoardingFinished;

        ResponseValues (OnBoardingFinished finished){
            this.onBoardingFinished=finished;
        }

        /**
         * Returns the OnBoardingFinished object itself, not a boolean, despite the is prefix.
         */
        public OnBoardingFinished isOnboadingFinished() {
            return onBoardingFinished;
        }
    }

}
