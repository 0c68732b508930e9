/*
 * Reads the plugin provisioning status from the device through the remote config repository and
 * delivers it as an event response. RequestValues is empty, so executeUseCase needs no input and
 * registers a callback with getPluginProvisioningStatusFromDevice. A successful PluginProvisioning
 * is wrapped in ResponseValue for notifyResponse, and any exception is routed to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;

import java.util.Objects;

public class GetPluginProvisioningStatus extends EventUseCase<GetPluginProvisioningStatus.RequestValues, GetPluginProvisioningStatus.ResponseValue> {


    private final BixbyConfigRemoteContract mRepository;

    public GetPluginProvisioningStatus(BixbyConfigRemoteContract repository) {
        // Throws NullPointerException at construction if no repository is given.
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        this.mRepository.getPluginProvisioningStatusFromDevice(new BaseCallback.Callback<PluginProvisioning>() {
            @Override
            public void onSuccess(PluginProvisioning resultData) {
                GetPluginProvisioningStatus.this.notifyResponse(new ResponseValue(resultData));
            }

            @Override
            public void onError(Exception e) {
                GetPluginProvisioningStatus.this.notifyError(e);
            }
        });

    }


   /**
    * Has no fields or explicit constructor; callers use the implicit public one.
    */
   public static final class RequestValues implements EventUseCase.RequestValues {

   }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        private final PluginProvisioning pluginProvisioning;

        /**
         * Package-private, so responses are built only by this use case; the status is stored as
         * received, null included.
         */
        ResponseValue(PluginProvisioning pluginProvisioning) {
            this.pluginProvisioning=pluginProvisioning;
        }


        public PluginProvisioning getPluginProvisioning() {
            return pluginProvisioning;
        }

    }
}
