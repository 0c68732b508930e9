/*
 * Forwards a service-permission revoke to the remote repository, pairing a capsule id with an
 * integer permission code. RequestValues has no setters, so both values stay as constructed, and
 * executeUseCase reads them through package-private getters and passes them to
 * revokeServicePermission in capsule-then-code order.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeServicePermission extends UseCase<RevokeServicePermission.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public RevokeServicePermission(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RevokeServicePermission.RequestValues values) {

        repository.revokeServicePermission(values.getCapsuleId(), values.getPermissionCode());

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private int permissionCode;

        public RequestValues(String capsuleId, int permissionCode) {
            this.capsuleId = capsuleId;
            this.permissionCode = permissionCode;
        }


        /**
         * Package-private, so only code in this package, including executeUseCase, can read these
         * values back.
         */
        String getCapsuleId() {
            return capsuleId;
        }

        int getPermissionCode(){

            return permissionCode;
        }

    }
}
