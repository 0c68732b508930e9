/*
 * Triggers a load of the setting value in the remote config repository. As a plain UseCase,
 * executeUseCase only calls loadSettingValue with no callback and returns nothing; the empty
 * RequestValues carries no input.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetSettingValue extends UseCase<GetSettingValue.RequestValues> {

    final private BixbyConfigRemoteContract mRepository;

    public GetSettingValue(BixbyConfigRemoteContract settingsRepository) {
        mRepository = Objects.requireNonNull(settingsRepository, "repository is null");
    }

    @Override
    protected void executeUseCase(final GetSettingValue.RequestValues values) {
        mRepository.loadSettingValue();
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
