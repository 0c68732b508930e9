/*
 * Loads activities for a capsule through the assistant-home repository, passing the request's
 * capsule id straight to loadActivities.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetActivities extends UseCase<GetActivities.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetActivities(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.loadActivities(values.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Stays null when the no-argument constructor is used, so loadActivities then receives
         * null as the capsule id.
         */
        private String capsuleId = null;

        public RequestValues() {
        }

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        /**
         * Package-private, so only code in this package, including executeUseCase, reads it.
         */
        String getCapsuleId() {
            return capsuleId;
        }
    }
}
