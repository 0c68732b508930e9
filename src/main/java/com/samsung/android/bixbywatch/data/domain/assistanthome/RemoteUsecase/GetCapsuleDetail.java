/*
 * Loads the details of one capsule by forwarding the request's capsule id to the assistant-home
 * repository's loadCapsuleDetail, with no result handed back from this method.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetCapsuleDetail extends UseCase<GetCapsuleDetail.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetCapsuleDetail(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.loadCapsuleDetail(values.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Set once in the constructor and never changed, though not final. Null is not rejected
         * and reaches the repository unchanged.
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
