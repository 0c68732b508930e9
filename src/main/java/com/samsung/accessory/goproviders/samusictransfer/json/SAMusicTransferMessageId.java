/*
 * Lists the message id strings used in the msgId field of music-transfer messages. Most come as
 * request and response pairs or as one-way indications, as their -req, -rsp and -ind suffixes
 * show. Interface fields are implicitly public, static and final. Classes implementing this
 * interface, such as SAMusicTransferMessage and its subclasses, use them without qualification.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

public interface SAMusicTransferMessageId {
    static final String MESSAGE_ID_START_REQ = "musictransfer-start-req";
    static final String MESSAGE_ID_START_RSP = "musictransfer-start-rsp";
    static final String MESSAGE_ID_SEND_REQ = "musictransfer-send-req";
    static final String MESSAGE_ID_SETTING_REQ = "musictransfer-setting-req";
    static final String MESSAGE_ID_SETTING_RSP = "musictransfer-setting-rsp";
    static final String MESSAGE_ID_SETTING_IND = "musictransfer-setting-ind";
    static final String MESSAGE_ID_AVAILABLE_SPACE_REQ = "musictransfer-available-space-req";
    static final String MESSAGE_ID_AVAILABLE_SPACE_RSP = "musictransfer-available-space-rsp";
    static final String MESSAGE_ID_CANCEL_REQ = "musictransfer-cancel-req";
    /**
     * This is the only id here without the musictransfer- prefix.
     */
    static final String MESSAGE_ID_CAPABILITY_FEATURE = "capability-feature-ind";
    static final String MESSAGE_ID_MANUAL_START_IND = "musictransfer-manual-start-ind";
    static final String MESSAGE_ID_MANUAL_START_RSP = "musictransfer-manual-start-rsp";

    static final String MESSAGE_ID_BPM_IND = "musictransfer-bpm-ind";

    static final String MESSAGE_ID_PLAYLIST_CHECK_REQ = "musictransfer-playlist-check-req";
    static final String MESSAGE_ID_PLAYLIST_CHECK_RSP = "musictransfer-playlist-check-rsp";

    static final String MESSAGE_ID_PLAYLIST_START_IND = "musictransfer-playlist-start-ind";
    static final String MESSAGE_ID_PLAYLIST_SEND_REQ = "musictransfer-playlist-send-req";
    static final String MESSAGE_ID_PLAYLIST_SEND_STOP_IND = "musictransfer-send-stop-ind";

    static final String MESSAGE_ID_LAUNCH_SETTING_REQ = "musictransfer-launch-setting-req";
}
