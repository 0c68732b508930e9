/*
 * Revokes a system permission through the remote repository, handing the integer code from
 * RequestValues straight to revokeSystemPermission. The repository is non-null by construction and
 * shared across executions, while each RequestValues carries one code that cannot change after it
 * is built.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeSystemPermissionV2 extends UseCase<RevokeSystemPermissionV2.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public RevokeSystemPermissionV2(AssistantHomeRemoteContract repository) {
        // Throws NullPointerException with a message here rather than failing later inside
        // executeUseCase.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RevokeSystemPermissionV2.RequestValues values) {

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
