package com.samsung.android.bixbywatch.data.domain.bixbyconfig;

import androidx.lifecycle.LiveData;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.Summary;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;

import java.util.List;

/**
 * The assistant's configuration as the watch holds it. Requests go to the watch; answers come back
 * through the callbacks, setting values through getSettingValue().
 */
public interface BixbyConfigRemoteContract {
    LiveData<SettingValue> getSettingValue();

    void loadSettingValue();

    void setSettingValue(SettingValue value);

    void loadOnBoardingStatus(BaseCallback.Callback<OnBoardingFinished> callback);

    void setOnBoardingStatus(boolean onBoardingFinished, String errorCode);

    void getProvisioningOnBoarding(String accountId, BaseCallback.Callback<OnBoarding> callback);

    void getPluginProvisioningStatusFromDevice(BaseCallback.Callback<PluginProvisioning> callback);

    void getBixbyClientInfo(BaseCallback.Callback<BixbyClientInfo> callback);

    void getBixbyClientInfoV2(BaseCallback.Callback<BixbyClientInfoV2> callback);

    void getSummaryList(BaseCallback.Callback<List<Summary>> callback);

    void getBixbyHiddenSetting(BaseCallback.Callback<BixbyHiddenSetting> callback);

    void setBixbyHiddenSetting(BixbyHiddenSetting hiddenSetting, BaseCallback.Callback<BixbyHiddenSetting> callback);

    void setOnDeviceTesting(OnDeviceTesting onDeviceTesting, BaseCallback.Callback<OnDeviceTesting> callback);

    void setProvisioningSync(boolean isForcedUpdate);

    void setBTAliasName(String btAliasName);
}
