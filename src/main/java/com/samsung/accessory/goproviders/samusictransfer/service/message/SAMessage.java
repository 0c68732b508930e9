/*
 * Turns music-transfer requests into JSON messages for the peer, and routes the peer's JSON
 * messages to a listener. A caller builds a MessageBundle through its Builder and passes it to
 * sendMusicTransferMessage, which picks a message class by type, checks that the connection has a
 * socket and a peer agent, serializes the message and hands the text to write. write starts a new
 * SocketThread, which sends the bytes on the connection's current socket. Incoming text enters
 * through onDataAvailableonChannel, which reads the message id, builds the matching message and
 * forwards it to the listener. Two incoming ids also trigger an immediate settings reply. The
 * listener must be set before data arrives, or incoming messages are dropped.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferAvailableSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferBpmMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferCancelRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferCapabilityFeature;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferLaunchSettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferManualStartMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferPlaylistCheckMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferPlaylistMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferSendRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferSendStopMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferSettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferStartMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAConnection;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAMusicTransferSocket;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SAMessage {

    private static final String TAG = SAMessage.class.getSimpleName();

    /**
     * Used for preference reads and feature checks. The connection is asked for its socket and
     * peer agent on every send, so their state is read at call time, not cached.
     */
    private final Context mContext;
    private final SAConnection mConnection;

    /**
     * While this is null, onDataAvailableonChannel drops every incoming message without parsing
     * it.
     */
    private OnHandleMessageListener mOnHandleMessageListener;

    /**
     * Holds only the most recently started thread. Each write replaces it, and earlier threads
     * keep running with no reference kept here.
     */
    private SocketThread mSocketThread;

    /**
     * These values select a case in sendMusicTransferMessage. A value outside 1 to 11 reaches the
     * default case and nothing is sent.
     */
    public interface MessageType {

        int CANCEL_REQUEST = 1;
        int MANUAL_START_INDICATION = 2;
        int PLAYLIST = 3;
        int PLAYLIST_CHECK_REQUEST = 4;
        int SEND_COMPLETE = 5;
        int SETTINGS = 6;
        int SETTINGS_INDICATION = 7;
        int START_INDICATION = 8;
        int START_RESPONSE = 9;
        int AVAILABLE_SPACE = 10;
        int BPM_INDICATION = 11;

    }

    public interface OnHandleMessageListener {
        void handleMessage(SAMusicTransferMessage message);
    }

    public SAMessage(Context context, SAConnection connection) {

        this.mContext = context;
        this.mConnection = connection;
    }

    public void setOnHandleMessageListener(OnHandleMessageListener listener) {
        this.mOnHandleMessageListener = listener;
    }

    /**
     * Each case checks isSendable first. When it fails, the MANUAL_START_INDICATION,
     * SETTINGS_INDICATION, START_INDICATION and AVAILABLE_SPACE cases also call findPeerAgent, and
     * the other cases only log. In both paths the message is not queued for a later retry. When
     * the check passes, the built message is serialized and passed to write, which sends it on a
     * background thread, so this method returns before the bytes go out.
     */
    public void sendMusicTransferMessage(MessageBundle messageBundle) {

        SAMusicTransferMessage message = null;

        int messageType = messageBundle.getType();

        iLog.d(TAG, "sendMusicTransferMessage messageType : " + messageType);

        switch (messageType) {
        case MessageType.CANCEL_REQUEST:
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageCancelRequest - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            iLog.d(TAG, "sendMessageCancelRequest - reason : " + messageBundle.getReason());

            message = new SAMusicTransferCancelRequestMessage(messageBundle.getReason(), messageBundle.getReasons());
            break;
        case MessageType.MANUAL_START_INDICATION :
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageManualStartIndication - mSAMTSocket : " + iLog.info(mConnection.getSocket())
                        + ", mConnection : " + mConnection);

                // The second argument differs per message type (6 here, 4, 3 and 7 in other
                // cases). The method returns right after the call, so this indication is not sent
                // by this invocation.
                mConnection.findPeerAgent(2, 6);

                return;
            }

            iLog.d(TAG, "sendMessageManualStartIndication");

            // getTracks returns a List. This cast needs the caller to have supplied an ArrayList
            // or null, otherwise a ClassCastException is thrown here.
            message = new SAMusicTransferManualStartMessage("musictransfer-manual-start-ind",
                    (ArrayList) messageBundle.getTracks());

            break;
        case MessageType.PLAYLIST :
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessagePlaylist - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            iLog.d(TAG, "sendMessagePlayList");

            message = new SAMusicTransferPlaylistMessage(messageBundle.getReason(), messageBundle.getPlaylists());
            break;
        case MessageType.PLAYLIST_CHECK_REQUEST :
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessagePlaylistCheckRequest - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            iLog.d(TAG, "sendMessagePlayListCheckRequest");

            message = new SAMusicTransferPlaylistCheckMessage(messageBundle.getReason(), messageBundle.getPlaylists());
            break;
        case MessageType.SEND_COMPLETE :
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageSendComplete - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            iLog.d(TAG, "sendMessageSendComplete");

            // The reason is fixed to "complete". Only the bundle's reasons array varies.
            message = new SAMusicTransferSendStopMessage("complete",
                    messageBundle.getReasons());
            break;
        case MessageType.SETTINGS :

            // The auto flag is read and logged even when the send is abandoned just below.
            boolean isAutoOn = AppFeatures.isAutoOn(mContext);

            iLog.d(TAG, "sendMessageSetting - isAutoOn : " + isAutoOn);

            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageSetting - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            // The bundle's reason becomes the message id of the outgoing setting. For example,
            // "musictransfer-setting-ind" for an indication or "musictransfer-setting-rsp" for a
            // reply, with the current auto state as "on" or "off".
            message = new SAMusicTransferSettingMessage(messageBundle.getReason(), isAutoOn ? "on"
                    : "off");

            break;
        // The work is delegated to a recursive SETTINGS send with reason
        // "musictransfer-setting-ind". In the unsendable branch, that nested call repeats the
        // check, so it only sends if the socket and peer agent became available in the meantime.
        case MessageType.SETTINGS_INDICATION :
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageSettingIndication - mSAMTSocket : " + iLog.info(mConnection.getSocket()));

                mConnection.findPeerAgent(2, 4);

                sendMusicTransferMessage(new MessageBundle.Builder(MessageType.SETTINGS)
                        .setReason("musictransfer-setting-ind").build());

                return;
            }

            iLog.d(TAG, "sendMessageSettingIndication");

            sendMusicTransferMessage(new MessageBundle.Builder(MessageType.SETTINGS)
                    .setReason("musictransfer-setting-ind").build());

            // This case returns instead of breaking, because message is still null here and
            // reaching the write step would throw a NullPointerException on toJSON.
            return;
        // The braces scope this case's arMember so that START_RESPONSE can declare its own
        // variable of the same name.
        case MessageType.START_INDICATION : {
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageStartIndication - mSAMTSocket : " + iLog.info(mConnection.getSocket()));

                mConnection.findPeerAgent(2, 3);

                return;
            }

            iLog.d(TAG, "sendMessageStartIndication");

            ArrayList<AppConstants.Track> arMember = makeAutoTransferPlaylistTracks();

            // The flag is "enable" only for a non-null, non-empty track list. A null list or a
            // list of size 0 sends "disable".
            boolean isMemberExist = (arMember != null && arMember.size() != 0) ? true : false;

            message = new SAMusicTransferStartMessage("musictransfer-start-ind",
                    "success", (isMemberExist ? "enable"
                            : "disable"), arMember);

            break;
        }
        case MessageType.START_RESPONSE :

            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageStartResponse - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            // Tracks are gathered only when auto transfer is in its enabled state. Otherwise
            // arMember stays null and the response says "disable".
            ArrayList<AppConstants.Track> arMember = null;
            if (AppFeatures.isAutoTransferEnabledState(mContext, mConnection)) {
                arMember = makeAutoTransferPlaylistTracks();
            }

            iLog.d(TAG, "sendMessageStartResponse");

            // Unlike START_INDICATION, this checks only for null. An enabled state whose playlists
            // have no tracks yields an empty list and still sends "enable".
            message = new SAMusicTransferStartMessage("musictransfer-start-rsp",
                    "success", (arMember == null ? "disable"
                            : "enable"), arMember);

            break;
        case MessageType.AVAILABLE_SPACE:
            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageAvailableSpace - mSAMTSocket : " + iLog.info(mConnection.getSocket()));

                mConnection.findPeerAgent(2, 7);

                return;
            }

            // The request carries only its message id, and the answer arrives later as
            // "musictransfer-available-space-rsp".
            message = new SAMusicTransferAvailableSpaceMessage("musictransfer-available-space-req");
            break;
        case MessageType.BPM_INDICATION:

            if (isSendable() == false) {
                iLog.d(TAG, "sendMessageBpmIndication - mSAMTSocket : " + iLog.info(mConnection.getSocket()));
                return;
            }

            String filePath = messageBundle.getFilePath();

            // When the Builder's setBpm was never called, this is 0. When setFilePath was never
            // called, filePath is null.
            int bpm = messageBundle.getBpm();

            iLog.d(TAG, "sendMessageBpmIndication - filePath : " + filePath + ", bpm : " + bpm);

            message = new SAMusicTransferBpmMessage("musictransfer-bpm-ind", filePath, bpm);
            break;
        default:
            return;
        }

        // A serialization failure is only logged, so the message is silently lost and the caller
        // is not told.
        try {
            this.write(message.toJSON().toString());
        } catch (JSONException e) {
            iLog.d(TAG, "Unable to send, type : " + messageBundle.getType());
        }

    }

    /**
     * Both the socket and the peer agent must be present. A socket without a discovered peer agent
     * still counts as unsendable.
     */
    private boolean isSendable() {

        return !(mConnection.getSocket() == null || mConnection.getPeerAgent() == null);
    }

    /**
     * synchronized guards only the creation of threads. Each message gets its own thread, so two
     * messages written back to back may reach the socket in either order.
     */
    synchronized private void write(String data) {

        // Unlike isSendable, this checks only the socket, not the peer agent.
        if (data == null || mConnection.getSocket() == null) {
            iLog.e(TAG, "write failed - data : " + iLog.info(data) + ", socket : "
                    + iLog.info(mConnection.getSocket()));

            return;
        }

        mSocketThread = new SocketThread(data);
        mSocketThread.start();
    }

    /**
     * Runs one socket send off the caller's thread. The thread sends mData once and then ends.
     */
    class SocketThread extends Thread {
        private final String mData;

        public SocketThread(String data) {
            super("THR::SocketThread");
            this.mData = data;
        }

        @Override
        public void run() {
            super.run();

            try {
                // The socket is fetched again at run time, because the connection may have dropped
                // it since write was called. In that case nothing is sent and nothing is logged.
                SAMusicTransferSocket socket = mConnection.getSocket();
                if (socket != null) {

                    iLog.d(TAG, "mSocketThread connected : " + socket.isConnected());
                    // The text is converted with String.getBytes(), which uses the platform
                    // default charset. The first argument 1001 is passed unchanged for every
                    // message.
                    socket.send(1001, mData.getBytes());
                    iLog.d(TAG, "Send data : " + mData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the inputs for one outgoing message. Each message type reads only some of the
     * fields: for example, CANCEL_REQUEST uses reason and reasons, and BPM_INDICATION uses
     * filePath and bpm.
     */
    public static class MessageBundle {
        private final int type;
        private final long[] ids;
        private final String reason;
        private final String[] reasons;
        private final List<AppConstants.Track> tracks;
        private final ArrayList<AppConstants.Playlist> playlists;
        private String filePath;
        private int bpm;

        public int getType() {
            return type;
        }

        public long[] getIds() {
            return ids;
        }

        public String getReason() {
            return reason;
        }

        public String[] getReasons() {
            return reasons;
        }

        public List<AppConstants.Track> getTracks() {
            return tracks;
        }

        public ArrayList<AppConstants.Playlist> getPlaylists() {
            return playlists;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getBpm() {
            return bpm;
        }

        /**
         * The builder's references are assigned directly, so arrays and lists are shared with the
         * builder and with whoever passed them in, not copied.
         */
        public MessageBundle(Builder builder) {
            type = builder.type;
            ids = builder.ids;
            reason = builder.reason;
            reasons = builder.reasons;
            tracks = builder.tracks;
            playlists = builder.playlists;
            filePath = builder.filePath;
            bpm = builder.bpm;
        }

        /**
         * Only the type is required. Any setter left uncalled leaves its field null, or 0 for bpm.
         */
        public static class Builder {
            private final int type;
            private long[] ids;
            private String reason;
            private String[] reasons;
            private List<AppConstants.Track> tracks;
            private ArrayList<AppConstants.Playlist> playlists;
            private String filePath;
            private int bpm;

            public Builder(int type) {
                this.type = type;
            }

            public Builder setIds(long[] ids) {
                this.ids = ids;
                return this;
            }

            public Builder setReason(String reason) {
                this.reason = reason;
                return this;
            }

            public Builder setReasons(String[] reasons) {
                this.reasons = reasons;
                return this;
            }

            public Builder setTracks(List<AppConstants.Track> tracks) {
                this.tracks = tracks;
                return this;
            }

            public Builder setPlaylists(ArrayList<AppConstants.Playlist> playlists) {
                this.playlists = playlists;
                return this;
            }
            public Builder setFilePath(String filePath) {
                this.filePath = filePath;
                return this;
            }

            public Builder setBpm(int bpm) {
                this.bpm = bpm;
                return this;
            }

            public MessageBundle build() {
                return new MessageBundle(this);
            }
        }
    }

    /**
     * Reads the single auto-transfer playlist id, with -1 meaning none is set. That id is ignored
     * when multi-select auto transfer is on, because makeTransferPlaylistTracks then reads its own
     * id list.
     */
    private ArrayList<AppConstants.Track> makeAutoTransferPlaylistTracks() {
        int playlistId = (int) mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                Context.MODE_MULTI_PROCESS).getLong("music_auto_transfer_playlist_id", -1);

        ArrayList<AppConstants.Track> arMember = makeTransferPlaylistTracks(playlistId, true);

        return arMember;
    }

    /**
     * make track list of playlist for transfer
     */
    public ArrayList<AppConstants.Track> makeTransferPlaylistTracks(long playlistId, boolean isAutoPlaylist) {
        // Stays null when no playlist id is available in the single-select or manual paths, and
        // callers treat null as "no tracks".
        ArrayList<AppConstants.Track> arMember = null;

        iLog.d(TAG, "playlistId : " + playlistId);

        if (isAutoPlaylist) {
            // auto transfer with multi select
            if (AppFeatures.isMultiAutoTransfer(mContext)) {
                // This reads the same preference file as makeAutoTransferPlaylistTracks, but
                // opened with MODE_PRIVATE instead of MODE_MULTI_PROCESS.
                SharedPreferences pref = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                        Context.MODE_PRIVATE);

                // A missing size reads as -1, so the loop runs zero times and an empty list, not
                // null, is returned.
                int checkedSize = pref.getInt("music_auto_transfer_playlists_size", -1);

                arMember = new ArrayList<AppConstants.Track>();

                // Tracks from each stored id are appended in index order. For example, with a size
                // of 3 and ids 5, -1 and 9, the members of playlists 5 and 9 are concatenated, the
                // -1 entry is logged, and any track shared by two playlists appears twice.
                for(int i = 0; i < checkedSize ; i++){
                    long selectedId = pref.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                    if (selectedId != -1) {
                        // The auto paths pass false as the third argument, and the manual path
                        // below passes true.
                        ArrayList<AppConstants.Track> tmpMember = MusicContents.getPlaylistMember(mContext, selectedId, false);
                        if (tmpMember != null) {
                            arMember.addAll(tmpMember);
                        }
                    } else {
                        // invalid selected playlist
                        iLog.e(TAG, "makeTransferPlaylistTracks invalid selected playlist");
                    }
                }
            } else { // auto transfer with single select
                if (playlistId != -1) {
                    arMember = MusicContents.getPlaylistMember(mContext, playlistId, false);
                }
            }
        } else { // manual transfer
            if (playlistId != -1) {
                arMember = MusicContents.getPlaylistMember(mContext, playlistId, true);
            }
        }
        return arMember;
    }

    /**
     * Null data, or a missing listener, returns before any parsing. channelId is only logged and
     * plays no part in routing.
     */
    public void onDataAvailableonChannel(int channelId, String data) {

        if (data == null) {
            iLog.w(TAG, "  onDataAvailableonChannel - data is null");
            return;
        }

        if (mOnHandleMessageListener == null) {
            iLog.d(TAG, "  onDataAvailableonChannel - mOnHandleMessageListener is null");
            return;
        }

        iLog.i(TAG, "onDataAvailableonChannel - channelId : " + channelId + ", data : " + data);

        SAMusicTransferMessage message = null;

        try {
            // Any message id not matched below falls through the chain and is ignored without a
            // log.
            String msgId = MessageUtils.getMsgId(data);

            iLog.d(TAG, "onDataAvailableonChannel - msgId : " + msgId);

            // The listener receives the parsed capability before the settings indication reply is
            // sent, so it runs before that reply.
            if ("capability-feature-ind".equals(msgId)) {
                message = new SAMusicTransferCapabilityFeature();
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                sendMusicTransferMessage(new MessageBundle.Builder(MessageType.SETTINGS_INDICATION).build());

                return;
            } else if ("musictransfer-start-req".equals(msgId)) {
                // Only the id is passed here: the body of a start request is not parsed.
                message = new SAMusicTransferStartMessage(msgId);
                mOnHandleMessageListener.handleMessage(message);

                return;
            } else if ("musictransfer-send-req".equals(msgId)) {
                message = new SAMusicTransferSendRequestMessage();
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                return;
            } else if ("musictransfer-cancel-req".equals(msgId)) {
                message = new SAMusicTransferCancelRequestMessage();
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                return;
            } else if ("musictransfer-setting-req".equals(msgId)) {
                // A setting request is answered directly from this class, and the listener is
                // never called for it.
                handleMessageSettingRequest();

                return;
            } else if ("musictransfer-launch-setting-req".equals(msgId)) {
                // Like the start request, this message is forwarded without parsing its body.
                message = new SAMusicTransferLaunchSettingMessage();
                mOnHandleMessageListener.handleMessage(message);

                return;
            } else if ("musictransfer-playlist-check-rsp".equals(msgId)) {
                message = new SAMusicTransferPlaylistCheckMessage(msgId);
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                return;
            } else if ("musictransfer-playlist-send-req".equals(msgId)) {
                message = new SAMusicTransferSendRequestMessage(msgId);
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                return;
            } else if ("musictransfer-manual-start-rsp".equals(msgId)) {
                message = new SAMusicTransferManualStartMessage();
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                return;

            } else if ("musictransfer-available-space-rsp".equals(msgId)) {
                message = new SAMusicTransferAvailableSpaceMessage(msgId);
                message.fromJSON(data);
                mOnHandleMessageListener.handleMessage(message);

                return;
            }

        } catch (JSONException exception) {
            // A parse failure drops the message after printing the stack trace. Exceptions other
            // than JSONException propagate to the caller.
            exception.printStackTrace();
        }
    }

    /**
     * Replies with a SETTINGS message whose id is "musictransfer-setting-rsp". This goes through
     * the same sendable check and auto-on lookup as any other settings send.
     */
    private void handleMessageSettingRequest() {
        sendMusicTransferMessage(new MessageBundle.Builder(MessageType.SETTINGS)
                .setReason("musictransfer-setting-rsp").build());
    }
}
