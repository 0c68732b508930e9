/*
 * Records the block-using-personalization-data grant through the assistant-home repository. It
 * passes the version string from the request in one call, with nothing returned.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GrantBlockUsingPersonalizationData extends UseCase<GrantBlockUsingPersonalizationData.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GrantBlockUsingPersonalizationData(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.grantBlockUsingPersonalizationData(values.getVersion());

    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Goes to the repository as given. There is no format check, and null or empty values are
         * not rejected here.
         */
        private String version;

        public RequestValues(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

    }
}
