/*
 * Loads the preference proposal for one capsule by forwarding the request's capsule id to the
 * assistant-home repository's loadPreferenceProposal. No result is handed back from this method.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetPreferenceProposal extends UseCase<GetPreferenceProposal.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetPreferenceProposal(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");

    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.loadPreferenceProposal(values.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Assigned only in the constructor. Neither a null nor an empty id is rejected before it
         * reaches the repository.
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
