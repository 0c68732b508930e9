package com.samsung.android.bixbywatch.presentation.settings.settingdetail.voiceresponse;

import com.samsung.android.bixbywatch.R;

/**
 * The voice response choices; the watch reports and takes the constant's name.
 */
public class VoiceResponseItem {

    public enum VOICE_RESPONSE {
        ALWAYS(R.string.bixby_settings_voice_response_always),
        AUTOMATIC(R.string.bixby_settings_voice_response_automatic),
        NEVER(R.string.bixby_settings_voice_response_never);

        private final int titleStringRes;

        VOICE_RESPONSE(int titleStringRes) {
            this.titleStringRes = titleStringRes;
        }

        public int getTitleStringRes() {
            return titleStringRes;
        }
    }
}
