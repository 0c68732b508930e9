/*
 * Asks the remote repository to revoke the block on using personalization data, passing along the
 * version string held in RequestValues. Nothing here validates the version, so a null or empty
 * string reaches the repository as given, and the repository reference is set once and never
 * changes.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class RevokeBlockUsingPersonalizationData extends UseCase<RevokeBlockUsingPersonalizationData.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public RevokeBlockUsingPersonalizationData(AssistantHomeRemoteContract repository) {
        // A null repository throws NullPointerException at construction.
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RevokeBlockUsingPersonalizationData.RequestValues values) {

        repository.revokeBlockUsingPersonalizationData(values.getVersion());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String version;

        public RequestValues(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }
}
