package com.samsung.android.bixbywatch.presentation.settings;

/**
 * The settings view's routes to its detail screens.
 */
public interface SettingsContract {
    void launchBixbyLanguageActivity();

    void launchVoiceResponseActivity();

    void launchPersonalizationActivity();

    void launchPrivacyActivity();

    void launchDeveloperOptionsActivity();

    void launchAboutBixbyActivity();
}
