package com.samsung.android.bixbywatch.data.domain.bixbyconfig;

import androidx.lifecycle.LiveData;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.AudioRecordingReview;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;
import com.samsung.android.bixbywatch.entity.PrivacyPolicy;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.Summary;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;

import java.util.List;

/**
 * The screens' view of the assistant's configuration: the last loaded values, and loads that fill
 * them.
 */
public interface BixbyConfigLocalContract {

    interface Listener {
        void onLanguageChanged(String languageCode);
    }

    void loadOnBoardingStatus(BaseCallback.Callback<OnBoardingFinished> callback);

    void setOnBoardingStatus(boolean onBoardingFinished, String errorCode);

    void getProvisioningOnBoarding(String bleAddress, BaseCallback.Callback<OnBoarding> callback);

    void loadPluginProvisioning(BaseCallback.Callback<PluginProvisioning> callback);

    String getAppVersion();

    String getVoiceAppVersion();

    String getProvisioningAppVersion();

    String getAudioRecordingReviewVersionFromWatch();

    String getPersonalizationAgreementVersionFromWatch();

    String getSaAppId();

    BixbyClientInfo getBixbyClientInfo();

    BixbyClientInfoV2 getBixbyClientInfoV2();

    void getBixbyClientInfo(BaseCallback.Callback<BixbyClientInfo> listener);

    void getBixbyClientInfoV2(BaseCallback.Callback<BixbyClientInfoV2> listener);

    PrivacyPolicy getPrivacyPolicy();

    AudioRecordingReview getAudioRecordingReview();

    BixbyLanguageSpeaking getLanguageSpeaking();

    LiveData<SettingValue> getSettingValue(boolean forceUpdate);

    void setSettingValue(SettingValue value);

    void getSummary(BaseCallback.Callback<List<Summary>> listener);

    void getBixbyHiddenSetting(BaseCallback.Callback<BixbyHiddenSetting> listener);

    void setBixbyHiddenSetting(BixbyHiddenSetting hiddenSetting);

    void getOnDeviceTesting(BaseCallback.Callback<OnDeviceTesting> listener);

    void setOnDeviceTesting(OnDeviceTesting onDeviceTesting);

    void setForceProvisioningSync(boolean isForceProvisioningSync);

    OnBoardingFinished getOnBoardingStatus();

    void setBTAliasName(String bluetoothName);
}
