/*
 * Sends an on-device testing value to the remote config repository. executeUseCase reads the
 * OnDeviceTesting from RequestValues and calls setOnDeviceTesting with a null callback. As a
 * result, nothing in this class calls notifyResponse or notifyError, and ResponseValue is not
 * constructed here.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;

import java.util.Objects;

public class GetSetOnDeviceTesting extends EventUseCase<GetSetOnDeviceTesting.RequestValues, GetSetOnDeviceTesting.ResponseValue> {

    private BixbyConfigRemoteContract repository;


    public GetSetOnDeviceTesting(BixbyConfigRemoteContract repository) {
        // Passes false to the EventUseCase constructor, like GetSetBixbyHiddenSetting.
        super(false);
        this.repository = Objects.requireNonNull(repository, "repository is null");

    }

    @Override
    protected void executeUseCase(RequestValues values) {
        OnDeviceTesting onDeviceTesting = values.getOnDeviceTesting();
        // Whatever RequestValues held is passed on as is; with the no-argument constructor or a
        // null argument that value is null.
        this.repository.setOnDeviceTesting(onDeviceTesting, null);
    }

    public static final class RequestValues implements EventUseCase.RequestValues {

        private OnDeviceTesting onDeviceTesting;

        public RequestValues() {

        }

        public RequestValues(OnDeviceTesting onDeviceTesting) {
            // A null argument leaves the field null, matching the no-argument constructor.
            if (onDeviceTesting != null) {
                this.onDeviceTesting = onDeviceTesting;
            }
        }

        OnDeviceTesting getOnDeviceTesting() {
            return onDeviceTesting;
        }
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {
        private OnDeviceTesting onDeviceTesting;

        public ResponseValue(OnDeviceTesting onDeviceTesting) {
            if (onDeviceTesting != null) {
                this.onDeviceTesting = onDeviceTesting;
            }
        }

        public OnDeviceTesting getOnDeviceTesting() {
            return onDeviceTesting;
        }
    }
}
