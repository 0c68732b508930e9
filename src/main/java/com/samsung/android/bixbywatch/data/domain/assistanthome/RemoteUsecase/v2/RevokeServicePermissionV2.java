/*
 * Revokes a service permission for a capsule through the remote repository. executeUseCase reads
 * the capsule id and integer permission code from RequestValues and calls revokeServicePermission
 * with them, capsule id first; it makes the same call as its grant counterpart except for the
 * repository method chosen.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeServicePermissionV2 extends UseCase<RevokeServicePermissionV2.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public RevokeServicePermissionV2(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RevokeServicePermissionV2.RequestValues values) {

        repository.revokeServicePermission(values.getCapsuleId(), values.getPermissionCode());

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        private int permissionCode;

        /**
         * No validation: a null or empty capsule id and any int code are stored and later
         * forwarded as given.
         */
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
