/*
 * Pushes a capsule-permission update to the server through the remote repository. The caller packs
 * a RequestCapsulePermission into RequestValues, and executeUseCase forwards that object as-is to
 * updateCapsulePermissionsToServer; building and validating the payload is left to whoever creates
 * the request, since neither class checks it for null.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestCapsulePermission;

import java.util.Objects;

public class UpdateCapsulePermissions extends UseCase<UpdateCapsulePermissions.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public UpdateCapsulePermissions(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        repository.updateCapsulePermissionsToServer(values.getCapsulePermission());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Stored by reference, so edits the caller makes to the same object before execution are
         * what gets sent.
         */
        private RequestCapsulePermission capsulePermission;

        public RequestValues(RequestCapsulePermission requestCapsulePermission) {
            this.capsulePermission = requestCapsulePermission;
        }

        public RequestCapsulePermission getCapsulePermission() {
            return capsulePermission;
        }

    }
}
