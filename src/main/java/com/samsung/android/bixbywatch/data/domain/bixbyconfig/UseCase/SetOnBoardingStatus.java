/*
 * Records the onboarding outcome in the remote config repository. executeUseCase passes the flag
 * and error code from RequestValues straight to setOnBoardingStatus. As a plain UseCase, it gets
 * no callback and produces no response.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class SetOnBoardingStatus  extends UseCase<SetOnBoardingStatus.RequestValues> {

    final private BixbyConfigRemoteContract mRepository;

    public SetOnBoardingStatus(BixbyConfigRemoteContract settingsRepository) {
        // Throws NullPointerException at construction when no repository is given.
        mRepository = Objects.requireNonNull(settingsRepository, "repository is null");
    }

    @Override
    protected void executeUseCase(final SetOnBoardingStatus.RequestValues values) {
        mRepository.setOnBoardingStatus(values.isOnboarded(),values.getErrorCode());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final boolean isOnboarded;
        private  final String errorCode;

        /**
         * The error string is stored unchecked, so null or empty values reach setOnBoardingStatus
         * as they are.
         */
        public RequestValues(boolean isOnboarded, String error) {
            this.isOnboarded=isOnboarded;
            this.errorCode=error;
        }

        public boolean isOnboarded() {
            return isOnboarded;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }
}
