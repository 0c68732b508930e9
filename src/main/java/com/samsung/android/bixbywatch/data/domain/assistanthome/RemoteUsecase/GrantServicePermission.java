/*
 * Grants one service permission for a capsule by passing the request's capsule id and integer
 * permission code together to the assistant-home repository's grantServicePermission.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GrantServicePermission extends UseCase<GrantServicePermission.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GrantServicePermission(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.grantServicePermission(values.getCapsuleId(), values.getPermissionCode());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String capsuleId;
        /**
         * A primitive int, so it can never be null. No range check is made, and any value,
         * including zero or a negative code, is forwarded as is.
         */
        private int permissionCode;

        public RequestValues(String capsuleId, int permissionCode) {
            this.capsuleId = capsuleId;
            this.permissionCode = permissionCode;
        }

        String getCapsuleId() {
            return capsuleId;
        }

        int getPermissionCode() {
            return permissionCode;
        }
    }
}
