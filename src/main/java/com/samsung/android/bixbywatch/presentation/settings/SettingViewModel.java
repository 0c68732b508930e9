/*
 * Holds the settings screen state as a LiveData of SettingValue mirrored from the config
 * repository, and writes user edits back to it. The constructor subscribes to the repository's
 * setting LiveData and reposts each emission into its own MutableLiveData, which the fragment
 * observes. Each update method changes the current SettingValue in place and hands the whole
 * object to setSettingValue, so edits are dropped until a first value has arrived. Language lists,
 * speaking styles and the current language code are read straight from the repository on each
 * call.
 */
package com.samsung.android.bixbywatch.presentation.settings;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.List;

public class SettingViewModel extends AndroidViewModel {
    private static final String TAG = SettingViewModel.class.getSimpleName();
    /**
     * A private mutable copy, exposed read-only by getSettingValue and filled only by the observer
     * registered in the constructor.
     */
    private MutableLiveData<SettingValue> settingValue = new MutableLiveData<>();
    private BixbyConfigLocalContract bixbyConfigRepository ;

    public SettingViewModel(@NonNull Application application) {
        super(application);
        bixbyConfigRepository = Injection.provideBixbyConfigRepository();
        registerLanguageSpeakingObserver();
    }

    boolean isSupportVoiceResponse() {
        return bixbyConfigRepository.getOnBoardingStatus().isSupportVoiceResponse();
    }

    boolean isSupportPersonalization() {
        return bixbyConfigRepository.getOnBoardingStatus().isSupportPersonalization();
    }

    private void registerLanguageSpeakingObserver() {
        LiveData<SettingValue> liveData = bixbyConfigRepository.getSettingValue(false);
        // observeForever is used because a ViewModel has no lifecycle owner of its own; every
        // emission, including null, is forwarded.
        liveData.observeForever(new Observer<SettingValue>() {
            @Override
            public void onChanged(@Nullable SettingValue settingValue) {
                // postValue can be called from any thread; the value reaches observers later on
                // the main thread, and several posts made before delivery collapse into the latest
                // one.
                SettingViewModel.this.settingValue.postValue(settingValue);
            }
        });
    }

    public List<BixbyLanguageSpeaking.Language> getLanguageList() {
        return  bixbyConfigRepository.getLanguageSpeaking().getLanguages();
    }

    public List<BixbyLanguageSpeaking.SpeakingStyle> getVoiceStyleList() {
        return  bixbyConfigRepository.getLanguageSpeaking().getSpeakingStyles();
    }

    public String getCurrentLanguage() {
        return bixbyConfigRepository.getLanguageSpeaking().getCurrentLanguageCode();
    }

    public LiveData<SettingValue> getSettingValue() {
        return settingValue;
    }

    public void updateLanguage(String language) {
        PLog.d(TAG, "updateLanguage", "language: " + language);
        // getValue returns the last value set on this LiveData, which is null until the first post
        // is delivered; in that case the edit is logged and dropped.
        SettingValue value = settingValue.getValue();
        if (value == null) {
            PLog.e(TAG, "updateLanguage", "value is null");
            return;
        }
        // Changes the object already held in the LiveData, so observers are not notified until the
        // repository emits again.
        value.setLanguageCode(language);

        updateVoiceLanguageVoiceStyle(value);
    }

    public void updateVoiceStyle(String voiceStyle) {
        PLog.d(TAG, "updateVoiceStyle", "voiceStyle: " + voiceStyle);
        SettingValue value = settingValue.getValue();
        if (value == null) {
            PLog.e(TAG, "updateVoiceStyle", "value is null");
            return;
        }
        value.setVoiceStyleName(voiceStyle);

        updateVoiceLanguageVoiceStyle(value);
    }

    void setVoiceWakeUp(boolean isEnabled) {
        PLog.d(TAG, "setVoiceWakeUp", "isEnabled: " + isEnabled);
        SettingValue value = settingValue.getValue();
        if (value == null) {
            PLog.e(TAG, "setVoiceWakeUp", "value is null");
            return;
        }

        // Follows the same path as the other update methods: the whole object goes to the
        // repository, not just the wake-up flag.
        value.setVoiceWokeUp(isEnabled);
        updateVoiceLanguageVoiceStyle(value);
    }

    public void updateVoiceResponse(String voiceResponse) {
        PLog.d(TAG, "updateVoiceResponse", "voiceResponse: " + voiceResponse);
        SettingValue value = settingValue.getValue();
        if (value == null) {
            PLog.e(TAG, "updateVoiceResponse", "value is null");
            return;
        }

        value.setVoiceResponse(voiceResponse);
        updateVoiceLanguageVoiceStyle(value);
    }


    private void updateVoiceLanguageVoiceStyle(SettingValue value) {
        PLog.d(TAG, "updateVoiceLanguageVoiceStyle", "language: " + value.getLanguageCode() + ", voiceStyle: " + value.getVoiceStyleName() + ", isVoiceWokeUp: "
                + value.isVoiceWokeUp() + ", voiceResponse: " + value.getVoiceResponse());
        // Sends the full SettingValue, so each call writes language, voice style, wake-up and
        // voice response together.
        bixbyConfigRepository.setSettingValue(value);
    }
 }
