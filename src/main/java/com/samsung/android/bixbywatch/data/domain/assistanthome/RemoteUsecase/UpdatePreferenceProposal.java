/*
 * Sends an update for a preference proposal to the remote repository, carrying a capsule id, an id
 * and a state string. executeUseCase reads the three values from RequestValues and calls
 * updatePreferenceProposal with them in that same order, without checking any of them.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class UpdatePreferenceProposal extends UseCase<UpdatePreferenceProposal.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public UpdatePreferenceProposal(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(UpdatePreferenceProposal.RequestValues values) {

        repository.updatePreferenceProposal(values.getCapsuleId(), values.getId(), values.getState());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private String id;
        private String state;

        public RequestValues(String capsuleId, String id, String state) {
            this.capsuleId = capsuleId;
            this.id = id;
            this.state = state;
        }

        /**
         * These private getters still work from executeUseCase because Java lets an enclosing
         * class reach the private members of its nested class; code outside this file cannot read
         * the values back.
         */
        private String getCapsuleId() {
            return capsuleId;
        }

        private String getId() {
            return id;
        }

        private String getState() {
            return state;
        }
    }
}
