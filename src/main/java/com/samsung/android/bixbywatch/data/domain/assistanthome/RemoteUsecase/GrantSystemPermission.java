/*
 * Forwards a system-permission grant to the assistant-home remote repository: a caller builds
 * RequestValues with an integer permission code, and executeUseCase hands that code unchanged to
 * grantSystemPermission. The repository is fixed at construction and shared by every run of this
 * use case.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GrantSystemPermission extends UseCase<GrantSystemPermission.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GrantSystemPermission(AssistantHomeRemoteContract repository) {
        // Fails fast with NullPointerException, so a missing repository shows up when the use case
        // is built rather than on its first execution.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(GrantSystemPermission.RequestValues values) {

        repository.grantSystemPermission(values.getPermissionCode());

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private int permissionCode;

        public RequestValues(int permissionCode) {
            this.permissionCode = permissionCode;
        }

        int getPermissionCode(){

            return permissionCode;
        }

    }
}
