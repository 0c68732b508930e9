/*
 * Asks the assistant-home repository to delete the user data stored for one capsule id. The
 * request wraps the id, and execution forwards it in a single call with no result handed back.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class DeleteUserData extends UseCase<DeleteUserData.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public DeleteUserData(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        repository.deleteUserData(values.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        /**
         * Private but reachable from the outer class. No check is made, so a null id reaches the
         * repository as is.
         */
        private String getCapsuleId() {
            return capsuleId;
        }

    }
}
