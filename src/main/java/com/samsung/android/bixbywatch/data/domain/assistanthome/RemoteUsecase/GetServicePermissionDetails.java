/*
 * Loads the service-permission details of one capsule. The request's capsule id is passed to the
 * assistant-home repository's loadServicePermissionsDetails, and this method returns without a
 * result.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetServicePermissionDetails extends UseCase<GetServicePermissionDetails.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetServicePermissionDetails(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.loadServicePermissionsDetails(values.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Set once by the constructor and read by executeUseCase through the public getter. A null
         * id passes through unchecked.
         */
        private String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        public String getCapsuleId() {
            return capsuleId;
        }
    }
}
