/*
 * Triggers the assistant-home repository to load the audio-data status. The request type carries
 * no fields, so execution ignores its argument, logs a debug line and makes one call.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Objects;

public class GetAudioDataStatus extends UseCase<GetAudioDataStatus.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetAudioDataStatus(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");

    }

    @Override
    protected void executeUseCase(RequestValues values) {
        PLog.d("GetAudioDataStatus","executeUseCase", "executing");
        repository.loadAudioDataStatus();

    }

    /**
     * Empty marker request. Any instance works, since executeUseCase never reads it.
     */
    public static final class RequestValues implements UseCase.RequestValues {
    }
}
