/*
 * Sends a new BT alias name to the remote config repository. executeUseCase passes the name from
 * RequestValues to setBTAliasName without a callback, so the caller gets no outcome back.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class UpdateBTAliasName extends UseCase<UpdateBTAliasName.RequestValues>  {


    final private BixbyConfigRemoteContract mRepository;

    public UpdateBTAliasName(BixbyConfigRemoteContract settingsRepository) {
        mRepository = Objects.requireNonNull(settingsRepository, "repository is null");
    }

    @Override
    protected void executeUseCase(final UpdateBTAliasName.RequestValues values) {

        mRepository.setBTAliasName(values.getBtAliasName());
    }

    public static final class RequestValues implements UseCase.RequestValues {


        private final String btAliasName;

        public RequestValues(String btAliasName) {

            // The name is not checked, so null or empty strings reach setBTAliasName unchanged.
            this.btAliasName=btAliasName;
        }

        String getBtAliasName() {
            return btAliasName;
        }
    }
}
