/*
 * Sends an audio-data permission grant to the remote side through the assistant-home repository.
 * It passes along the RequestAudioDataGrant object held in the request in one call.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;

import java.util.Objects;

public class GrantAudioDataPermission extends UseCase<GrantAudioDataPermission.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GrantAudioDataPermission(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.grantAudioDataPermissionToRemote(values.getRequestAudioDataGrant());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Package-private and mutable: the setter can swap the grant after construction, and the
         * value held when execution runs is the one sent.
         */
        RequestAudioDataGrant requestAudioDataGrant;

        public RequestValues(RequestAudioDataGrant requestAudioDataGrant) {
            this.requestAudioDataGrant = requestAudioDataGrant;
        }

        public RequestAudioDataGrant getRequestAudioDataGrant() {
            return requestAudioDataGrant;
        }

        /**
         * Reassigning after executeUseCase has run does not change the grant object already passed
         * to the repository.
         */
        public void setRequestAudioDataGrant(RequestAudioDataGrant requestAudioDataGrant) {
            this.requestAudioDataGrant = requestAudioDataGrant;
        }
    }
}
