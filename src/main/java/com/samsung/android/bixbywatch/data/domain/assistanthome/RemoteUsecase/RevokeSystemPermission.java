/*
 * Revokes a system permission through the remote repository by handing the integer code from
 * RequestValues to revokeSystemPermission. It follows the grant use case step for step, differing
 * only in the repository method it calls; the code is passed through unchecked, so any int,
 * including zero or negatives, reaches the repository.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeSystemPermission extends UseCase<RevokeSystemPermission.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public RevokeSystemPermission(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RevokeSystemPermission.RequestValues values) {

        repository.revokeSystemPermission(values.getPermissionCode());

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
