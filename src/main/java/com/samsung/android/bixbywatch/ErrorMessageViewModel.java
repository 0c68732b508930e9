/*
 * Gives ErrorMessageActivity a lifecycle-scoped handle on the config repository; its one action
 * marks onboarding as not done for a given error code.
 */
package com.samsung.android.bixbywatch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;

public class ErrorMessageViewModel extends AndroidViewModel {
    private static final String TAG = ErrorMessageViewModel.class.getSimpleName();

    private BixbyConfigLocalContract bixbyConfigRepository;

    public ErrorMessageViewModel(@NonNull Application application) {
        super(application);
        bixbyConfigRepository = Injection.provideBixbyConfigRepository();
    }

    /**
     * Passes false together with the code to setOnBoardingStatus. The activity calls this only for
     * the unlinked code.
     */
    public void startOnboarding(String errorCode) {
        bixbyConfigRepository.setOnBoardingStatus(false, errorCode);
    }
}
