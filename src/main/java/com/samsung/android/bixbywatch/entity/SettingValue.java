/*
 * Holds one set of setting values: language code, voice style name, voice response text and three
 * boolean switches, with a getter and setter for each and a toString for logging.
 */
package com.samsung.android.bixbywatch.entity;

public class SettingValue {

    private String languageCode;
    private String voiceStyleName;
    private boolean isVoiceWokeUp;
    private String voiceResponse;
    private boolean isAudioDataReview;
    private boolean wristUptoSpeak;

    /**
     * Starts with empty strings rather than null, so the string getters return non-null values
     * until a null is set explicitly.
     */
    public SettingValue() {
        languageCode = "";
        voiceStyleName = "";
        isVoiceWokeUp = false;
        voiceResponse = "";
        isAudioDataReview = false;
        wristUptoSpeak = false;
    }

    /**
     * Stores every argument as given, nulls included.
     */
    public SettingValue(String languageCode, String voiceStyleName, boolean isVoiceWokeUp, String voiceResponse, boolean isAudioDataReview, boolean wristUptoSpeak) {
        this.languageCode = languageCode;
        this.voiceStyleName = voiceStyleName;
        this.isVoiceWokeUp = isVoiceWokeUp;
        this.voiceResponse = voiceResponse;
        this.isAudioDataReview = isAudioDataReview;
        this.wristUptoSpeak = wristUptoSpeak;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public void setVoiceStyleName(String voiceStyleName) {
        this.voiceStyleName = voiceStyleName;
    }

    public String getVoiceStyleName() {
        return this.voiceStyleName;
    }

    public void setVoiceWokeUp(boolean voiceWokeUp) {
        this.isVoiceWokeUp = voiceWokeUp;
    }

    public boolean isVoiceWokeUp() {
        return this.isVoiceWokeUp;
    }

    public void setVoiceResponse(String response) {
        this.voiceResponse = response;
    }

    public String getVoiceResponse() {
        return this.voiceResponse;
    }

    public boolean isAudioDataReview() {
        return isAudioDataReview;
    }

    public void setAudioDataReview(boolean audioDataReview) {
        isAudioDataReview = audioDataReview;
    }

    public boolean isWristUptoSpeak() {
        return wristUptoSpeak;
    }

    public void setWristUptoSpeak(boolean wristUptoSpeak) {
        this.wristUptoSpeak = wristUptoSpeak;
    }

    /**
     * Builds a single line such as "SettingValue { languageCode: en-US, voiceStyleName: x,
     * isVoiceWokeUp: false voiceResponse: ..."; entries after isVoiceWokeUp are separated only by
     * a space rather than a comma, and null strings print as "null".
     */
    @Override
    public String toString() {
        return "SettingValue { " +
                "languageCode: " + languageCode + ", " +
                "voiceStyleName: " + voiceStyleName + ", " +
                "isVoiceWokeUp: " + isVoiceWokeUp + " "+
                "voiceResponse: " + voiceResponse + " "+
                "isAudioDataReview: " + isAudioDataReview + " "+
                "WristUptoSpeak: " + wristUptoSpeak + " }";
    }
}
