/*
 * Reads or writes the Bixby hidden setting through the remote config repository, choosing by
 * whether the request carries a setting. executeUseCase takes the setting from RequestValues. Null
 * means a read via getBixbyHiddenSetting, and anything else is written with setBixbyHiddenSetting.
 * Both paths reply the same way: the BixbyHiddenSetting the repository returns is wrapped in
 * ResponseValue for notifyResponse, and exceptions go to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;

import java.util.Objects;

public class GetSetBixbyHiddenSetting extends EventUseCase<GetSetBixbyHiddenSetting.RequestValues, GetSetBixbyHiddenSetting.ResponseValue> {

    private BixbyConfigRemoteContract repository;


    public GetSetBixbyHiddenSetting(BixbyConfigRemoteContract repository) {
        // Passes false to the EventUseCase constructor, as GetSummaryList and
        // GetSetOnDeviceTesting also do, unlike the other event use cases here.
        super(false);
        this.repository = Objects.requireNonNull(repository, "repository is null");

    }

    @Override
    protected void executeUseCase(RequestValues values) {
        BixbyHiddenSetting bixbyHiddenSetting = values.getBixbyHiddenSetting();

        // For example, new RequestValues() or new RequestValues(null) leaves the setting null and
        // takes this read branch, while new RequestValues(setting) takes the write branch.
        if (bixbyHiddenSetting == null) {
            this.repository.getBixbyHiddenSetting(new BaseCallback.Callback<BixbyHiddenSetting>() {
                @Override
                public void onSuccess(BixbyHiddenSetting resultData) {
                    GetSetBixbyHiddenSetting.this.notifyResponse(new ResponseValue(resultData));
                }

                @Override
                public void onError(Exception e) {
                    GetSetBixbyHiddenSetting.this.notifyError(e);
                }
            });

        } else {
            // The response carries the resultData the repository reports after the write, not the
            // object that was sent in.
            this.repository.setBixbyHiddenSetting(bixbyHiddenSetting, new BaseCallback.Callback<BixbyHiddenSetting>() {
                @Override
                public void onSuccess(BixbyHiddenSetting resultData) {
                    GetSetBixbyHiddenSetting.this.notifyResponse(new ResponseValue(resultData));
                }

                @Override
                public void onError(Exception e) {
                    GetSetBixbyHiddenSetting.this.notifyError(e);
                }
            });
        }
    }

    public static final class RequestValues implements EventUseCase.RequestValues {

        private BixbyHiddenSetting bixbyHiddenSetting;

        public RequestValues() {

        }

        public RequestValues(BixbyHiddenSetting bixbyHiddenSetting) {
            // A null argument leaves the field at its default null, so it behaves the same as the
            // no-argument constructor.
            if (bixbyHiddenSetting != null) {
                this.bixbyHiddenSetting = bixbyHiddenSetting;
            }
        }

        BixbyHiddenSetting getBixbyHiddenSetting() {
            return bixbyHiddenSetting;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private BixbyHiddenSetting bixbyHiddenSetting;

        public ResponseValue(BixbyHiddenSetting bixbyHiddenSetting) {
            if (bixbyHiddenSetting != null) {
                this.bixbyHiddenSetting = bixbyHiddenSetting;
            }
        }

        public BixbyHiddenSetting getBixbyHiddenSetting() {
            return bixbyHiddenSetting;
        }
    }
}
