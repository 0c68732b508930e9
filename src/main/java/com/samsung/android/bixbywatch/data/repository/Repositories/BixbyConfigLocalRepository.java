/*
 * Caches Bixby configuration read from a remote repository and passes requests on to use cases run
 * through injected handlers. The constructor builds one remote repository, wires the long-lived
 * use cases to it, and then subscribes to its setting-value LiveData for good. From then on, every
 * non-null value posted there is copied into a local LiveData, and its language code is checked
 * against the cached one. A successful onboarding load fills in the version strings, the privacy
 * policy, the audio recording review and the language/speaking config. The plain getters return
 * whatever the last successful load stored, and listeners registered through the base class are
 * told when the language changes.
 */
package com.samsung.android.bixbywatch.data.repository.Repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetBixbyClientInfo;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetBixbyOnBoarding;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetBixbyOnBoardingStatus;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetPluginProvisioningStatus;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetSetBixbyHiddenSetting;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetSetOnDeviceTesting;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetSettingValue;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetSummaryList;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.SetOnBoardingStatus;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.SetProvisioningSync;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.UpdateBTAliasName;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.UpdateSettingValue;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.v2.GetBixbyClientInfoV2;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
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
import com.samsung.android.bixbywatch.util.PLog;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * Holds per-load results in plain fields with no locking, except for languageSpeakingConfig, which
 * is guarded by its own monitor.
 */
class BixbyConfigLocalRepository extends BaseLocalRepository<BixbyConfigLocalContract.Listener>
        implements BixbyConfigLocalContract {
    private static final String TAG = BixbyConfigLocalRepository.class.getSimpleName();
    /**
     * Set only by the callback form of getBixbyClientInfo, so it stays null until that call
     * succeeds.
     */
    private BixbyClientInfo bixbyClientInfo;
    private BixbyClientInfoV2 bixbyClientInfoV2;
    /**
     * getSettingValue(boolean) hands out this same instance, so its observers keep getting every
     * later value. The observer writes to it with postValue, which works from any thread.
     */
    private MutableLiveData<SettingValue> settingValueLiveData = new MutableLiveData<>();
    /**
     * These six strings are overwritten together on each successful getProvisioningOnBoarding and
     * keep their initial values until then.
     */
    private String appVersion = "";
    private String saAppId = "";
    private String voiceAppVersion = "";
    private String provisioningAppVersion = "";
    private String audioRecordingReviewVersion = "";
    private String personalizationAgreementVersion = "";

    /**
     * Final because it also serves as the lock. Updates change its contents in place rather than
     * swapping the reference, and readers get a copy through getLanguageSpeakingClone.
     */
    private final BixbyLanguageSpeaking languageSpeakingConfig = new BixbyLanguageSpeaking();
    /**
     * These three objects are replaced wholesale by later loads, and callers holding an earlier
     * reference keep the old object.
     */
    private PrivacyPolicy privacyPolicy = new PrivacyPolicy();
    private AudioRecordingReview audioRecordingReview = new AudioRecordingReview();
    private OnBoardingFinished onBoardingFinished = new OnBoardingFinished();

    /**
     * One remote instance is shared by every use case, including the ones created fresh on each
     * call further down.
     */
    private final BixbyConfigRemoteContract remoteRepository;
    private final GetBixbyOnBoarding getBixbyOnBoarding;
    private final GetPluginProvisioningStatus getPluginProvisioningStatus;
    private final GetBixbyClientInfo getBixbyClientInfo;
    private final GetBixbyClientInfoV2 getBixbyClientInfoV2;
    private final GetSettingValue getSettingValue;
    private final UpdateSettingValue updateSettingValue;
    private final GetBixbyOnBoardingStatus getBixbyOnBoardingStatus;
    private final SetOnBoardingStatus setOnBoardingStatus;
    private final UpdateBTAliasName updateBTAliasName;


    /**
     * The remote repository must be assigned before any use case is built from it, and the
     * observer is registered last, once every field is set. observeForever in androidx LiveData
     * must run on the main thread, so this constructor must too.
     */
    BixbyConfigLocalRepository() {
        PLog.d(TAG, BixbyConfigLocalRepository.class.getSimpleName(), ">> Enter");

        remoteRepository = new BixbyConfigRemoteRepository();
        getBixbyOnBoarding = new GetBixbyOnBoarding(remoteRepository);
        getPluginProvisioningStatus = new GetPluginProvisioningStatus(remoteRepository);
        getBixbyClientInfo = new GetBixbyClientInfo(remoteRepository);
        getBixbyClientInfoV2 = new GetBixbyClientInfoV2(remoteRepository);
        getSettingValue = new GetSettingValue(remoteRepository);
        updateSettingValue = new UpdateSettingValue(remoteRepository);
        getBixbyOnBoardingStatus = new GetBixbyOnBoardingStatus(remoteRepository);
        setOnBoardingStatus = new SetOnBoardingStatus(remoteRepository);
        updateBTAliasName = new UpdateBTAliasName(remoteRepository);
        registerGetSettingValueObserver();
    }

    /**
     * The observer is never removed here, so it stays subscribed for the life of the remote
     * LiveData.
     */
    private void registerGetSettingValueObserver() {
        remoteRepository.getSettingValue().observeForever(new Observer<SettingValue>() {
            @Override
            public void onChanged(SettingValue value) {
                PLog.d(TAG, "getBixbyLanguageSpeaking", ">> Enter");
                // Null values are only logged, so the local LiveData and the cached language keep
                // their last good state.
                if (value != null) {
                    settingValueLiveData.postValue(value);
                    // Runs after postValue has queued the value, and may notify language listeners
                    // on the observer's thread.
                    saveCurrentLanguage(value.getLanguageCode());
                } else {
                    PLog.e(TAG, "getBixbyLanguageSpeaking", "value is null");
                }

            }
        });
    }

    /**
     * On success, the status is cached first and then forwarded. On error, nothing is cached and
     * the previous onBoardingFinished stays.
     */
    @Override
    public void loadOnBoardingStatus(final BaseCallback.Callback<OnBoardingFinished> callback) {
        Injection.provideEventUseCaseHandler()
                .execute(getBixbyOnBoardingStatus, new GetBixbyOnBoardingStatus.RequestValues(), new EventUseCase.UseCaseCallback<GetBixbyOnBoardingStatus.ResponseValues>() {

                    @Override
                    public void onSuccess(GetBixbyOnBoardingStatus.ResponseValues response) {
                        saveOnBoardingFinished(response.isOnboadingFinished());
                        callback.onSuccess(response.isOnboadingFinished());
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Fire and forget with no callback. It does not touch the local onBoardingFinished cache, so
     * getOnBoardingStatus changes only after the next loadOnBoardingStatus.
     */
    @Override
    public void setOnBoardingStatus(boolean onBoardingFinished, String language) {
        Injection.provideUseCaseHandler().execute(setOnBoardingStatus,
                new SetOnBoardingStatus.RequestValues(onBoardingFinished, language));
    }


    /**
     * Every field is written before callback.onSuccess, so code inside the callback already sees
     * the fresh versions through the getters. The audio recording review and the personalization
     * agreement objects are read without null checks.
     */
    @Override
    public void getProvisioningOnBoarding(String bleAddress, final BaseCallback.Callback<OnBoarding> callback) {
        Injection.provideEventUseCaseHandler()
                .execute(getBixbyOnBoarding, new GetBixbyOnBoarding.RequestValues(bleAddress),
                        new EventUseCase.UseCaseCallback<GetBixbyOnBoarding.ResponseValue>() {
                            @Override
                            public void onSuccess(GetBixbyOnBoarding.ResponseValue value) {
                                appVersion = value.getOnBoarding().getAppVersion();
                                saAppId = value.getOnBoarding().getAppId();
                                voiceAppVersion = value.getOnBoarding().getVoiceAppVersion();
                                provisioningAppVersion = value.getOnBoarding().getProvisioningAppVersion();
                                audioRecordingReviewVersion = value.getOnBoarding().getAudioRecordingReview().getVersion();
                                personalizationAgreementVersion = value.getOnBoarding().getPersonalizationAgreement().getVersion();
                                // May notify language listeners, and that notification comes
                                // before the caller's callback runs.
                                saveLanguageSpeakingStyle(value.getOnBoarding().getLanguageSpeaking());
                                savePrivacyPolicy(value.getOnBoarding().getPrivacyPolicy());
                                saveAudioRecordingReview(value.getOnBoarding().getAudioRecordingReview());
                                callback.onSuccess(value.getOnBoarding());
                            }

                            @Override
                            public void onError(Exception e) {
                                callback.onError(e);
                            }
                        });
    }

    /**
     * Pure pass-through: the result is not cached anywhere.
     */
    @Override
    public void loadPluginProvisioning(final BaseCallback.Callback<PluginProvisioning> callback) {
        Injection.provideEventUseCaseHandler()
                .execute(getPluginProvisioningStatus, new GetPluginProvisioningStatus.RequestValues(),
                        new EventUseCase.UseCaseCallback<GetPluginProvisioningStatus.ResponseValue>() {
                            @Override
                            public void onSuccess(GetPluginProvisioningStatus.ResponseValue value) {
                                callback.onSuccess(value.getPluginProvisioning());
                            }

                            @Override
                            public void onError(Exception e) {
                                callback.onError(e);
                            }
                        });
    }

    /**
     * This and the following version getters read fields set only by getProvisioningOnBoarding, so
     * they hold their initial values until that call succeeds.
     */
    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getVoiceAppVersion() {
        return voiceAppVersion;
    }

    @Override
    public String getProvisioningAppVersion() {
        return provisioningAppVersion;
    }

    @Override
    public String getAudioRecordingReviewVersionFromWatch() {
        return audioRecordingReviewVersion;
    }

    @Override
    public String getPersonalizationAgreementVersionFromWatch() {
        return personalizationAgreementVersion;
    }

    @Override
    public String getSaAppId() {
        return saAppId;
    }

    /**
     * Synchronous getter with the same name as the asynchronous loader below. It returns null
     * until that loader has succeeded at least once.
     */
    @Override
    public BixbyClientInfo getBixbyClientInfo() {
        return bixbyClientInfo;
    }

    @Override
    public BixbyClientInfoV2 getBixbyClientInfoV2() {
        return bixbyClientInfoV2;
    }

    /**
     * Caches the info before calling the listener, so the synchronous getter already matches
     * inside onSuccess.
     */
    @Override
    public void getBixbyClientInfo(final BaseCallback.Callback<BixbyClientInfo> listener) {
        Injection.provideEventUseCaseHandler()
                .execute(getBixbyClientInfo, new GetBixbyClientInfo.RequestValues(),
                        new EventUseCase.UseCaseCallback<GetBixbyClientInfo.ResponseValue>() {
                            @Override
                            public void onSuccess(GetBixbyClientInfo.ResponseValue value) {
                                bixbyClientInfo = value.getInfo();
                                listener.onSuccess(bixbyClientInfo);
                            }

                            @Override
                            public void onError(Exception e) {
                                listener.onError(e);
                            }
                        });
    }

    /**
     * Same pattern as the first client-info loader, but writes only the V2 field, so the two
     * caches are filled independently.
     */
    @Override
    public void getBixbyClientInfoV2(final BaseCallback.Callback<BixbyClientInfoV2> listener) {
        Injection.provideEventUseCaseHandler()
                .execute(getBixbyClientInfoV2, new GetBixbyClientInfoV2.RequestValues(),
                        new EventUseCase.UseCaseCallback<GetBixbyClientInfoV2.ResponseValue>() {
                            @Override
                            public void onSuccess(GetBixbyClientInfoV2.ResponseValue value) {
                                bixbyClientInfoV2 = value.getInfo();
                                listener.onSuccess(bixbyClientInfoV2);
                            }

                            @Override
                            public void onError(Exception e) {
                                listener.onError(e);
                            }
                        });
    }

    @Override
    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    @Override
    public AudioRecordingReview getAudioRecordingReview() {
        return audioRecordingReview;
    }

    /**
     * Returns a copy made under the lock, so callers cannot change the shared config or see a
     * half-applied update.
     */
    @Override
    public BixbyLanguageSpeaking getLanguageSpeaking() {
        return getLanguageSpeakingClone();
    }

    /**
     * A fetch starts only when it is forced or nothing has arrived yet, and its result comes back
     * later through the observer. For example, a first call with false finds null and fetches,
     * while a later call with false just returns the same LiveData.
     */
    @Override
    public LiveData<SettingValue> getSettingValue(boolean forceUpdate) {
        if (forceUpdate || settingValueLiveData.getValue() == null) {
            Injection.provideUseCaseHandler()
                    .execute(getSettingValue, new GetSettingValue.RequestValues());
        }
        return settingValueLiveData;
    }

    /**
     * The local LiveData is not updated here. A new value shows up only if the remote posts one to
     * the observed LiveData.
     */
    @Override
    public void setSettingValue(SettingValue value) {
        PLog.d(TAG, "setSettingValue", ">> Enter");
        Injection.provideUseCaseHandler().execute(updateSettingValue,
                new UpdateSettingValue.RequestValues(value));
    }

    /**
     * Builds a new GetSummaryList on each call instead of keeping it in a field, and nothing is
     * cached.
     */
    @Override
    public void getSummary(final BaseCallback.Callback<List<Summary>> listener) {
        Injection.provideEventUseCaseHandler().execute(new GetSummaryList(remoteRepository),
                new GetSummaryList.RequestValues(),
                new EventUseCase.UseCaseCallback<GetSummaryList.ResponseValue>() {
            @Override
            public void onSuccess(GetSummaryList.ResponseValue value) {
                listener.onSuccess(value.getSummaryList());
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void getBixbyHiddenSetting(final BaseCallback.Callback<BixbyHiddenSetting> listener) {
        // The no-argument RequestValues selects a read. The setter below passes a value through
        // the same use case.
        Injection.provideEventUseCaseHandler().execute(new GetSetBixbyHiddenSetting(remoteRepository),
                new GetSetBixbyHiddenSetting.RequestValues(),
                new EventUseCase.UseCaseCallback<GetSetBixbyHiddenSetting.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSetBixbyHiddenSetting.ResponseValue value) {
                        listener.onSuccess(value.getBixbyHiddenSetting());
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * Passing a null callback means the caller gets no success or error report.
     */
    @Override
    public void setBixbyHiddenSetting(BixbyHiddenSetting hiddenSetting) {
        Injection.provideEventUseCaseHandler().execute(new GetSetBixbyHiddenSetting(remoteRepository),
                new GetSetBixbyHiddenSetting.RequestValues(hiddenSetting), null);
    }

    @Override
    public void getOnDeviceTesting(final BaseCallback.Callback<OnDeviceTesting> listener) {
        Injection.provideEventUseCaseHandler().execute(new GetSetOnDeviceTesting(remoteRepository),
                new GetSetOnDeviceTesting.RequestValues(),
                new EventUseCase.UseCaseCallback<GetSetOnDeviceTesting.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSetOnDeviceTesting.ResponseValue value) {
                        listener.onSuccess(value.getOnDeviceTesting());
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.onError(e);
                    }
                });
    }

    @Override
    public void setOnDeviceTesting(OnDeviceTesting onDeviceTesting) {
        // Write-only counterpart of getOnDeviceTesting, also with no callback.
        PLog.d(TAG, "setOnDeviceTesting", ">> Hit <<");
        Injection.provideEventUseCaseHandler().execute(new GetSetOnDeviceTesting(remoteRepository),
                new GetSetOnDeviceTesting.RequestValues(onDeviceTesting), null);
    }

    /**
     * Runs through the plain use case handler, so no result comes back.
     */
    @Override
    public void setForceProvisioningSync(boolean isForceProvisioningSync) {
        Injection.provideUseCaseHandler().execute(new SetProvisioningSync(remoteRepository),
                new SetProvisioningSync.RequestValues(isForceProvisioningSync));
    }

    /**
     * The three parts are copied into the shared object one by one while holding its lock, so the
     * clone getter never sees a mix of old and new values.
     */
    private void saveLanguageSpeakingStyle(BixbyLanguageSpeaking bixbyLanguageSpeaking) {

        PLog.d(TAG, "saveLanguageSpeakingStyle", ">> Hit <<");

        synchronized (languageSpeakingConfig) {
            languageSpeakingConfig.setLanguages(bixbyLanguageSpeaking.getLanguages());
            languageSpeakingConfig.setSpeakingStyles(bixbyLanguageSpeaking.getSpeakingStyles());
            languageSpeakingConfig.setCurrentLanguageCode(bixbyLanguageSpeaking.getCurrentLanguageCode());

            PLog.d(TAG, "saveLanguageSpeakingStyle", "languageSpeakingConfig: " + languageSpeakingConfig.getCurrentLanguageCode());

            // With an empty language list, the config is still overwritten but listeners are not
            // told.
            if (bixbyLanguageSpeaking.getLanguages().isEmpty()) {
                PLog.e(TAG, "saveLanguageSpeakingStyle", "menu is empty");
            } else {
                // The notification is issued while the lock is still held, and the listener reads
                // the current code from the shared object rather than from the argument.
                notify(new Action<BixbyConfigLocalContract.Listener>() {
                    @Override
                    public void onAction(BixbyConfigLocalContract.Listener listener) {
                        listener.onLanguageChanged(languageSpeakingConfig.getCurrentLanguageCode());
                    }
                });
            }
        }
    }

    private void savePrivacyPolicy(final PrivacyPolicy privacyPolicy) {
        PLog.d(TAG, "savePrivacyPolicy", privacyPolicy.toString());

        this.privacyPolicy = privacyPolicy;
    }

    private void saveAudioRecordingReview(final AudioRecordingReview audioRecordingReview) {
        PLog.d(TAG, "saveAudioRecordingReview", audioRecordingReview.toString());
        this.audioRecordingReview = audioRecordingReview;
    }

    /**
     * Compare-and-set happens under the lock, and the notification is sent outside it. For
     * example, a cached code of en-US and an incoming ko-KR give isLangChanged true, store ko-KR
     * and notify with ko-KR. A second ko-KR finds no change and sends nothing.
     */
    private void saveCurrentLanguage(final String languageCode) throws InvalidParameterException {
        PLog.d(TAG, "saveCurrentLanguage", ">> Hit <<");
        boolean isLangChanged = false;
        synchronized (languageSpeakingConfig) {
            if (isLanguageChanged(languageSpeakingConfig.getCurrentLanguageCode(), languageCode)) {
                isLangChanged = true;
                languageSpeakingConfig.setCurrentLanguageCode(languageCode);
            }
        }
        PLog.d(TAG, "saveCurrentLanguage", "isLangChanged: " + isLangChanged);
        // A final copy is needed because the anonymous Action captures it.
        final boolean finalIsLangChanged = isLangChanged;

        if (finalIsLangChanged) {
            notify(new Action<BixbyConfigLocalContract.Listener>() {
                @Override
                public void onAction(BixbyConfigLocalContract.Listener listener) {
                    listener.onLanguageChanged(languageCode);
                }
            });
        }
    }

    /**
     * equals is called on the previous code, so the cached code must not be null. A null new code
     * counts as a change.
     */
    private boolean isLanguageChanged(String prevLanguage, String language) {
        return !prevLanguage.equals(language);
    }

    /**
     * Relies on the copy constructor of BixbyLanguageSpeaking. Taking the lock keeps the copy from
     * overlapping a save.
     */
    private BixbyLanguageSpeaking getLanguageSpeakingClone() {
        synchronized (languageSpeakingConfig) {
            return new BixbyLanguageSpeaking(languageSpeakingConfig);
        }
    }

    /**
     * Returns the status from the last successful loadOnBoardingStatus, or the default object if
     * none has succeeded.
     */
    @Override
    public OnBoardingFinished getOnBoardingStatus() {
        return onBoardingFinished;
    }

    private void saveOnBoardingFinished(final OnBoardingFinished onBoardingFinished) {
        this.onBoardingFinished = onBoardingFinished;
    }

    /**
     * Fire and forget: the new alias is passed to the use case and nothing is stored locally.
     */
    @Override
    public void setBTAliasName(String bluetoothName) {
        PLog.d(TAG, "setBTAliasName", ">> Enter");
        Injection.provideUseCaseHandler().execute(updateBTAliasName, new UpdateBTAliasName.RequestValues(bluetoothName));
    }
}
