/*
 * Sends an audio-data revoke request to the remote repository. The caller wraps a
 * RequestAudioDataRevoke object in RequestValues, and executeUseCase passes that same object to
 * revokeAudioDataPermissionToRemote without inspecting or copying it. Because RequestValues has a
 * setter, the payload can be swapped after construction; whatever the holder carries at execution
 * time is what gets sent.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataRevoke;

import java.util.Objects;

public class RevokeAudioDataPermission extends UseCase<RevokeAudioDataPermission.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public RevokeAudioDataPermission(AssistantHomeRemoteContract repository) {
        // Rejects a null repository immediately; the payload itself is not null-checked anywhere
        // in this class.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RevokeAudioDataPermission.RequestValues values) {

        repository.revokeAudioDataPermissionToRemote(values.getRequestAudioDataRevoke());

    }

    public static final class RequestValues implements UseCase.RequestValues {

  RequestAudioDataRevoke requestAudioDataRevoke;

        public RequestValues( RequestAudioDataRevoke requestAudioDataRevoke) {
            this.requestAudioDataRevoke = requestAudioDataRevoke;
        }

        public RequestAudioDataRevoke getRequestAudioDataRevoke() {
            return requestAudioDataRevoke;
        }

        public void setRequestAudioDataRevoke(RequestAudioDataRevoke requestAudioDataRevoke) {
            this.requestAudioDataRevoke = requestAudioDataRevoke;
        }
    }
}
