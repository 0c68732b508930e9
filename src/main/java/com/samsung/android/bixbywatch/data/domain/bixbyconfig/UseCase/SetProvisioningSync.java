/*
 * Asks the remote config repository to sync provisioning, optionally forcing the update.
 * executeUseCase forwards the single boolean in RequestValues to setProvisioningSync; no callback
 * is passed and nothing is reported back.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class SetProvisioningSync  extends UseCase<SetProvisioningSync.RequestValues> {

    final private BixbyConfigRemoteContract mRepository;

    public SetProvisioningSync(BixbyConfigRemoteContract settingsRepository) {
        // A null repository fails here with NullPointerException rather than when the sync runs.
        mRepository = Objects.requireNonNull(settingsRepository, "repository is null");
    }

    @Override
    protected void executeUseCase(final SetProvisioningSync.RequestValues values) {
        mRepository.setProvisioningSync(values.isForcedUpdate());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final boolean forcedUpdate;

        public RequestValues(boolean isForcedUpdate) {
            this.forcedUpdate = isForcedUpdate;
        }

        public boolean isForcedUpdate() {
            return forcedUpdate;
        }
    }
}
