/*
 * Loads hints for a capsule by passing the request's capsule id to the assistant-home repository's
 * loadHint in one call. The method itself returns nothing.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetHInts extends UseCase<GetHInts.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetHInts(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.loadHint(values.getCapsuleId());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Held as given by the constructor. A null id is not caught here and is forwarded to
         * loadHint as null.
         */
        private String capsuleId;

        public RequestValues(String capsuleId) {
            this.capsuleId = capsuleId;
        }

        public String getCapsuleId() {
            return capsuleId;
        }
    }
}
