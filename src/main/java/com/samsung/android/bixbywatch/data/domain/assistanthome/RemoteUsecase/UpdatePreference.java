/*
 * Updates a single preference on the remote side: executeUseCase passes the capsule id, the id and
 * the new state from RequestValues to updatePreference in that order. All three are plain strings
 * with no checks, so null or empty values are forwarded unchanged, and the allowed state values
 * are whatever the repository accepts.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class UpdatePreference extends UseCase<UpdatePreference.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public UpdatePreference(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(UpdatePreference.RequestValues values) {
        repository.updatePreference(values.getCapsuleId(), values.getId(), values.getState());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private String id;
        private String state;

        /**
         * Argument order matters: capsuleId and id share a type, so swapping them still compiles
         * but targets the wrong entry.
         */
        public RequestValues(String capsuleId, String id, String state) {
            this.capsuleId = capsuleId;
            this.id = id;
            this.state = state;
        }

        public String getCapsuleId() {
            return capsuleId;
        }

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
        }

    }
}
