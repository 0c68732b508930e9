/*
 * Triggers loading of service permissions from the remote repository; executeUseCase ignores its
 * argument, calls loadServicePermissions and returns nothing, so this use case produces no result
 * of its own.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetServicePermissionsV2 extends UseCase<GetServicePermissionsV2.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetServicePermissionsV2(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(GetServicePermissionsV2.RequestValues values) {

        repository.loadServicePermissions();

    }

    /**
     * Carries no fields; it exists only to fill the UseCase type parameter.
     */
    public static final class RequestValues implements UseCase.RequestValues {

    }
}
