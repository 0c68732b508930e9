/*
 * Asks the app-update repository for the version of one app package. The request holds the package
 * name, and execution passes it straight to getAppVersion without returning anything from here.
 */
package com.samsung.android.bixbywatch.data.domain.appupdate.usecase;

import com.samsung.android.bixbywatch.data.domain.appupdate.AppUpdateRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetUpdateAppVersion extends UseCase<GetUpdateAppVersion.RequestValues> {
    private AppUpdateRemoteContract repository;

    public GetUpdateAppVersion(AppUpdateRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        repository.getAppVersion(values.getPackageName());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String packageName;

        public RequestValues(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Private, yet the enclosing class can still call it because nested members share access.
         * A null package name is passed on unchecked.
         */
        private String getPackageName() {
            return packageName;
        }
    }
}
