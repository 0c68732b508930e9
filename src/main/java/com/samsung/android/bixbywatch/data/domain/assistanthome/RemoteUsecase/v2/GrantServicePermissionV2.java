/*
 * Grants a service permission for one capsule through the remote repository. RequestValues fixes a
 * capsule id and an integer permission code at construction, and executeUseCase passes them in
 * that order to grantServicePermission; neither value is validated, so a null capsule id or any
 * int code reaches the repository unchanged.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GrantServicePermissionV2 extends UseCase<GrantServicePermissionV2.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GrantServicePermissionV2(AssistantHomeRemoteContract repository) {
        // The null check here keeps executeUseCase from dereferencing a missing repository.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(GrantServicePermissionV2.RequestValues values) {

        repository.grantServicePermission(values.getCapsuleId(), values.getPermissionCode());

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private int permissionCode;

        public RequestValues(String capsuleId, int permissionCode) {
            this.capsuleId = capsuleId;
            this.permissionCode = permissionCode;
        }

        String getCapsuleId() {
            return capsuleId;
        }

        int getPermissionCode(){

            return permissionCode;
        }

    }
}
