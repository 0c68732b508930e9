/*
 * Asks the assistant-home repository to load the state of the block-using-personalization-data
 * setting, with an empty request whose argument execution never reads.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetBlockUsingPersonalizationDataState extends UseCase<GetBlockUsingPersonalizationDataState.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetBlockUsingPersonalizationDataState(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // The outcome is not returned here; this method only starts the load and returns void.
        repository.loadBlockUsingPersonalizationDataState();
    }

    public static final class RequestValues implements UseCase.RequestValues {

    }
}
