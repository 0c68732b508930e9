/*
 * Asks the assistant-home repository to load system permissions. It takes an empty request that
 * execution does not read, and returns no result itself.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetSystemPermissions extends UseCase<GetSystemPermissions.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetSystemPermissions(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.loadSystemPermissions();
    }

    /**
     * Has no fields, so every instance is interchangeable for this use case.
     */
    public static final class RequestValues implements UseCase.RequestValues {

    }
}
