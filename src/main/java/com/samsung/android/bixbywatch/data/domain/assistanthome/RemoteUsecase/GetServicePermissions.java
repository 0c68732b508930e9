/*
 * Triggers the assistant-home repository to load service permissions in general, not for one
 * capsule. The empty request is never read.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetServicePermissions extends UseCase<GetServicePermissions.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetServicePermissions(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");

    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Unlike the details use case, no capsule id is passed. It makes one call and returns
        // nothing.
        repository.loadServicePermissions();
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
