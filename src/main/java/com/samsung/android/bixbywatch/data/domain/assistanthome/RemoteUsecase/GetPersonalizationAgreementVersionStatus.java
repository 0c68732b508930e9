/*
 * Starts the assistant-home repository's load of the personalization-agreement version status. The
 * request has no fields, so execution logs a debug line and makes that one call without reading
 * its argument.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Objects;

public class GetPersonalizationAgreementVersionStatus extends UseCase<GetPersonalizationAgreementVersionStatus.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetPersonalizationAgreementVersionStatus(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");

    }

    @Override
    protected void executeUseCase(RequestValues values) {
        PLog.d("GetAudioDataStatus","executeUseCase", "executing");
        // Returns nothing from here; the loaded status is not passed back through this method.
        repository.loadPersonalizationAgreementVersionStatus();

    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
