package com.samsung.android.gearoplugin.cards.setting;

/**
 * The settings cards (views) and the one presenter that the card manager shares among them: it
 * follows the watch's connection and tells every card whether its rows can be used.
 */
public interface SettingsCardInterface {

    interface View {
        void updateMenuStatus(boolean isConnected, boolean isUPSMode);
    }

    interface Presenter {
        void setDeviceId(String deviceId);

        /** Reads the connection state again and hands it to every card. */
        void initConnectedValue();

        void addView(View view);

        void onDestroy();
    }
}
