package com.samsung.android.bixbywatch.entity;

/**
 * What the watch's assistant reports at onboarding: its app versions, sign-in app id, languages
 * and the agreements it holds. Read from the watch's JSON answer by field name.
 */
public class OnBoarding {
    private String appVersion = "";
    private String appId = "";
    private String voiceAppVersion = "";
    private String provisioningAppVersion = "";
    private AudioRecordingReview audioRecordingReview = new AudioRecordingReview();
    private PersonalizationAgreement personalizationAgreement = new PersonalizationAgreement();
    private BixbyLanguageSpeaking languageSpeaking = new BixbyLanguageSpeaking();
    private PrivacyPolicy privacyPolicy = new PrivacyPolicy();

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getVoiceAppVersion() {
        return voiceAppVersion;
    }

    public String getProvisioningAppVersion() {
        return provisioningAppVersion;
    }

    public AudioRecordingReview getAudioRecordingReview() {
        return audioRecordingReview;
    }

    public PersonalizationAgreement getPersonalizationAgreement() {
        return personalizationAgreement;
    }

    public BixbyLanguageSpeaking getLanguageSpeaking() {
        return languageSpeaking;
    }

    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static class PersonalizationAgreement {
        private String version = "";

        public String getVersion() {
            return version;
        }
    }
}
