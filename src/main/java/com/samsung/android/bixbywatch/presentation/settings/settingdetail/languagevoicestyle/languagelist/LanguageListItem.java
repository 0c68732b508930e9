package com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist;

import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;

/**
 * One row of the language list: a language the watch's assistant speaks.
 */
public class LanguageListItem {
    private final BixbyLanguageSpeaking.Language language;

    public LanguageListItem(BixbyLanguageSpeaking.Language language) {
        this.language = language;
    }

    public BixbyLanguageSpeaking.Language getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return language.getDisplayName();
    }
}
