/*
 * Writes a SettingValue to the remote config repository. executeUseCase hands the value carried by
 * RequestValues to setSettingValue. As a plain UseCase with no callback, it reports no result or
 * error.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;
import com.samsung.android.bixbywatch.entity.SettingValue;

import java.util.Objects;

public class UpdateSettingValue extends UseCase<UpdateSettingValue.RequestValues> {

    final private BixbyConfigRemoteContract mRepository;

    public UpdateSettingValue(BixbyConfigRemoteContract settingsRepository) {
        // Throws NullPointerException at construction when the repository is null.
        mRepository = Objects.requireNonNull(settingsRepository, "repository is null");
    }

    @Override
    protected void executeUseCase(final UpdateSettingValue.RequestValues values) {

        mRepository.setSettingValue(values.getSettingValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {


        private final SettingValue settingValue;

        public RequestValues(SettingValue settingValue) {
            // Stored as given, so a null value is passed through to setSettingValue.
            this.settingValue=settingValue;
        }

        SettingValue getSettingValue() {
            return settingValue;
        }
    }

}
