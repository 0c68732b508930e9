/*
 * Holds intent action strings as shared constants, so that senders and receivers use identical
 * values. The first six sit under this app's service package.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

public interface SAMusicTransferServiceAction {
    String ACTION_CANCEL_AUTO_TRANSFER =
            "com.samsung.accessory.goproviders.samusictransfer.service.action_cancel_auto_transfer";

    String ACTION_CHANGE_AUTO_ENABLED =
            "com.samsung.accessory.goproviders.samusictransfer.service.action_change_auto_enabled";

    String ACTION_SHOW_SEND_FRAGMENT =
            "com.samsung.accessory.goproviders.samusictransfer.service.action_show_send_fragment";

    String ACTION_AUTO_TRANSFER =
            "com.samsung.accessory.goproviders.samusictransfer.service.action_auto_transfer";

    String ACTION_SEND_PLAYLISTS =
            "com.samsung.accessory.goproviders.samusictransfer.service.action_send_playlists";

    String ACTION_TRACK_PLAYLIST_TRANSFER =
            "com.samsung.accessory.goproviders.samusictransfer.service.action_track_playlist_transfer";

    /**
     * These last two use the accessory framework's action namespace instead of the app's own.
     */
    String ACTION_REGISTER_PROVIDER =
            "com.samsung.accessory.action.REGISTER_AGENT";

    String ACTION_MUSIC_TRANSFER_SERVICE_CONNECTION_REQUESTED =
            "com.samsung.accessory.action.SERVICE_CONNECTION_REQUESTED";
}
