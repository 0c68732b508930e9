package com.samsung.accessory.goproviders.samusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.samsung.accessory.goproviders.samusic.data.SMediaAppDataManager;
import com.samsung.accessory.goproviders.samusic.data.app.SMediaAppData;
import com.samsung.accessory.goproviders.samusic.mediasession.SMediaAppDataListener;
import com.samsung.accessory.goproviders.samusic.mediasession.SMediaAppManager;
import com.samsung.accessory.goproviders.samusic.mediasession.SMediaSessionUtils;
import com.samsung.accessory.goproviders.samusic.message.SAMusicRequestMessage;
import com.samsung.accessory.goproviders.samusic.message.SAMusicResponseMessage;
import com.samsung.accessory.goproviders.samusic.util.SMediaAudioHelper;
import com.samsung.accessory.goproviders.samusic.util.SMediaDeviceHelper;
import com.samsung.accessory.goproviders.samusic.util.SMediaImageHelper;
import com.samsung.accessory.goproviders.samusic.util.SMediaSystemListener;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music remote agent the watch connects to. The player in front is the first active media
 * session: its now-playing info and album art go to the watch, and the watch's play and volume
 * commands act on it. Without a session, players that only broadcast their state are followed
 * through SAMusicBroadcastReceiver, and commands go out as media keys.
 */
public class SAMusicProviderImpl extends SAAgent implements SMediaSystemListener {
    private static final String TAG = "SAMusicProviderImpl";
    public static final int CHANNEL_ID = 107;

    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_FAILURE = "failure";
    private static final String DEVICE_NAME = "deviceName";

    /** Message of SMediaAudioHelper: the music volume or output changed. */
    private static final int MSG_AUDIO_CHANGED = 1;

    private SAMusicProviderConnection mConnection;
    private boolean mMediaChangeOn = false;

    private SMediaAudioHelper mAudioHelper;
    private SMediaAppManager mAppManager;
    private MediaSessionManager mSessionManager;
    private MediaController mActiveController;
    private SAMusicRemoteControlService mRemoteControl;
    private boolean mRemoteControlLoaded = false;

    /** Now-playing of a player that only broadcasts it (no media session). */
    private final JSONObject mBroadcastInfo = new JSONObject();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUDIO_CHANGED) {
                sendVolume();
            }
        }
    };

    private final MediaController.Callback mControllerCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            sendMediaChanged();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            sendMediaChanged();
        }

        @Override
        public void onSessionDestroyed() {
            setActiveController(null);
        }
    };

    private final MediaSessionManager.OnActiveSessionsChangedListener mSessionsListener =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    onSessionsChanged(controllers);
                }
            };

    private final SMediaAppDataListener mAppDataListener = new SMediaAppDataListener() {
        @Override
        public void onAppCountChanged(boolean hasApps) {
            iLog.d(TAG, "onAppCountChanged : " + hasApps);
        }

        @Override
        public void onAppListChanged() {
            iLog.d(TAG, "onAppListChanged : " + SMediaAppDataManager.INSTANCE.getAppCount());
        }
    };

    public SAMusicProviderImpl() {
        super(TAG, SAMusicProviderConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iLog.d(TAG, "onCreate");
        mAudioHelper = new SMediaAudioHelper(this, mHandler);
        mAudioHelper.start(this);
        mAppManager = new SMediaAppManager(this);
        mAppManager.start(mAppDataListener);
        mSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Other apps' sessions are readable only with notification access.
        if (mSessionManager != null && SMediaDeviceHelper.INSTANCE.serviceEnabled(this)) {
            try {
                mSessionManager.addOnActiveSessionsChangedListener(mSessionsListener,
                        SMediaDeviceHelper.INSTANCE.getComponentName(this), mHandler);
                onSessionsChanged(mSessionManager.getActiveSessions(SMediaDeviceHelper.INSTANCE.getComponentName(this)));
            } catch (SecurityException e) {
                iLog.e(TAG, "onCreate - no session access : " + e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            handleBroadcast(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        iLog.d(TAG, "onDestroy");
        if (mSessionManager != null) {
            mSessionManager.removeOnActiveSessionsChangedListener(mSessionsListener);
        }
        setActiveController(null);
        mAudioHelper.stop();
        mAppManager.stop();
        mHandler.removeCallbacksAndMessages(null);
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        iLog.d(TAG, "onServiceConnectionResponse : " + result);
        if (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) {
            if (socket != null) {
                mConnection = (SAMusicProviderConnection) socket;
            }
        }
    }

    public class SAMusicProviderConnection extends SASocket {
        public SAMusicProviderConnection() {
            super(SAMusicProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            handleRequest(new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            iLog.e(TAG, "onError : " + errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            iLog.d(TAG, "onServiceConnectionLost : " + reason);
            mConnection = null;
            mMediaChangeOn = false;
        }
    }

    /**
     * One request from the watch, by its msgId.
     */
    private void handleRequest(String data) {
        iLog.d(TAG, "handleRequest : " + data);
        try {
            final String msgId = SAMusicJsonDataModel.getMsgId(data);
            if (SAMusicJsonDataModel.GET_ATTRIBUTE_REQ.equals(msgId)) {
                send(new SAMusicJsonDataModel.GetAttrRsp(RESULT_SUCCESS, 0, SAMusicJsonDataModel.REPEAT_OFF, SAMusicJsonDataModel.OFF,
                        mAudioHelper.getStreamVolume(mActiveController), mAudioHelper.getHeadsetConnected()));
            } else if (SAMusicJsonDataModel.SET_ATTRIBUTE_REQ.equals(msgId)) {
                SAMusicJsonDataModel.SetAttrReq req = new SAMusicJsonDataModel.SetAttrReq();
                req.fromJSON(data);
                mAudioHelper.controlVolume(mActiveController, req.getMute(), req.getVolume());
                send(new SAMusicResponseMessage(SAMusicJsonDataModel.SET_ATTRIBUTE_RSP, RESULT_SUCCESS, 0));
                sendVolume();
            } else if (SAMusicJsonDataModel.REMOTE_CONTROL_REQ.equals(msgId)) {
                SAMusicJsonDataModel.RemoteCtlReq req = new SAMusicJsonDataModel.RemoteCtlReq();
                req.fromJSON(data);
                remoteControl(req.getAction(), req.getStatus());
            } else if (SAMusicJsonDataModel.SET_MEDIACHANGE_REQ.equals(msgId)) {
                SAMusicJsonDataModel.SetMediaChangeReq req = new SAMusicJsonDataModel.SetMediaChangeReq();
                req.fromJSON(data);
                mMediaChangeOn = SAMusicJsonDataModel.ON.equals(req.getValue());
                send(new SAMusicResponseMessage(SAMusicJsonDataModel.SET_MEDIACHANGE_RSP, RESULT_SUCCESS, 0));
                if (mMediaChangeOn) {
                    sendMediaChanged();
                }
            } else if (SAMusicJsonDataModel.SET_DEVICENAME_REQ.equals(msgId)) {
                JSONObject rsp = new SAMusicResponseMessage(SAMusicJsonDataModel.SET_DEVICENAME_RSP, RESULT_SUCCESS, 0).toJSON();
                rsp.put(DEVICE_NAME, SMediaDeviceHelper.INSTANCE.getDeviceName(this));
                send(rsp);
            } else if (SAMusicJsonDataModel.GET_SOUND_PATH_REQ.equals(msgId)) {
                send(new SAMusicJsonDataModel.GetSoundPathRsp(mAudioHelper.getSoundPath(), RESULT_SUCCESS, 0));
            } else if (SAMusicJsonDataModel.SET_SOUND_PATH_REQ.equals(msgId)) {
                SAMusicJsonDataModel.SetSoundPathReq req = new SAMusicJsonDataModel.SetSoundPathReq();
                req.fromJSON(data);
                final boolean done = mAudioHelper.setSoundPath(req.getSoundPath());
                send(new SAMusicResponseMessage(SAMusicJsonDataModel.SET_SOUND_PATH_RSP,
                        done ? RESULT_SUCCESS : RESULT_FAILURE, 0));
            } else if (SAMusicJsonDataModel.SET_CAPABILITY_REQ.equals(msgId)) {
                send(new SAMusicJsonDataModel.SetCapabilityRsp(SAMusicJsonDataModel.TRUE,
                        mAudioHelper.getWarningMaxVolume(), mAudioHelper.getStreamMaxVolume(mActiveController)));
            } else if (SAMusicJsonDataModel.SET_FAVORITE_REQ.equals(msgId)) {
                SAMusicJsonDataModel.SetFavoriteReq req = new SAMusicJsonDataModel.SetFavoriteReq();
                req.fromJSON(data);
                final boolean add = SAMusicJsonDataModel.ADD.equals(req.getAction());
                sendBroadcast(new Intent(add ? SAMusicMediaAction.Samsung.ADD_FAVORITE : SAMusicMediaAction.Samsung.REMOVE_FAVORITE));
                send(new SAMusicResponseMessage(SAMusicJsonDataModel.SET_FAVORITE_RSP, RESULT_SUCCESS, 0));
            } else if (SAMusicJsonDataModel.QUEUE_REQ.equals(msgId)) {
                final List<MediaSession.QueueItem> queue = mActiveController == null ? null : mActiveController.getQueue();
                send(new SAMusicJsonDataModel.QueueMessage(SAMusicJsonDataModel.QUEUE_RSP, queue));
            } else if (SAMusicJsonDataModel.QUEUE_ITEM_SELECTED_REQ.equals(msgId)) {
                SAMusicJsonDataModel.QueueSelectedItemMessage req = new SAMusicJsonDataModel.QueueSelectedItemMessage();
                req.fromJSON(data);
                if (mActiveController != null) {
                    mActiveController.getTransportControls().skipToQueueItem(req.getQueueId());
                }
            } else {
                iLog.w(TAG, "handleRequest - unknown msgId : " + msgId);
            }
        } catch (JSONException e) {
            iLog.e(TAG, "handleRequest - " + e);
        }
    }

    /**
     * A play, skip or seek command. Fast forward and rewind run while the key is held: pressed
     * starts them, released goes back to playing.
     */
    private void remoteControl(String action, String status) {
        iLog.d(TAG, "remoteControl : " + action + " " + status);
        final boolean released = SAMusicJsonDataModel.RELEASED.equals(status);
        if (mActiveController != null) {
            final MediaController.TransportControls controls = mActiveController.getTransportControls();
            if (SAMusicJsonDataModel.FAST_FORWARD.equals(action) || SAMusicJsonDataModel.REWIND.equals(action)) {
                if (released) {
                    controls.play();
                } else if (SAMusicJsonDataModel.FAST_FORWARD.equals(action)) {
                    controls.fastForward();
                } else {
                    controls.rewind();
                }
                return;
            }
            if (released) {
                return;
            }
            if (SAMusicJsonDataModel.PLAY.equals(action)) {
                controls.play();
            } else if (SAMusicJsonDataModel.PAUSE.equals(action)) {
                controls.pause();
            } else if (SAMusicJsonDataModel.PLAY_AND_PAUSE.equals(action)) {
                PlaybackState state = mActiveController.getPlaybackState();
                if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                    controls.pause();
                } else {
                    controls.play();
                }
            } else if (SAMusicJsonDataModel.STOP.equals(action)) {
                controls.stop();
            } else if (SAMusicJsonDataModel.FORWARD.equals(action)) {
                controls.skipToNext();
            } else if (SAMusicJsonDataModel.BACKWARD.equals(action)) {
                controls.skipToPrevious();
            }
            return;
        }
        sendMediaKey(action, released);
    }

    /**
     * Without a media session the command goes out as a media key: through the remote control
     * library where it loads, else through the audio manager.
     */
    private void sendMediaKey(String action, boolean released) {
        final int scanCode;
        final int keyCode;
        if (SAMusicJsonDataModel.PLAY.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_PLAY;
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
        } else if (SAMusicJsonDataModel.PAUSE.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_PAUSE;
            keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
        } else if (SAMusicJsonDataModel.PLAY_AND_PAUSE.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_PLAY_PAUSE;
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        } else if (SAMusicJsonDataModel.STOP.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_STOP;
            keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
        } else if (SAMusicJsonDataModel.FORWARD.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_FORWARD;
            keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
        } else if (SAMusicJsonDataModel.BACKWARD.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_BACKWARD;
            keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        } else if (SAMusicJsonDataModel.FAST_FORWARD.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_FASTFORWARD;
            keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
        } else if (SAMusicJsonDataModel.REWIND.equals(action)) {
            scanCode = SAMusicConstants.KeyScanCode.KEY_REWIND;
            keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
        } else {
            iLog.w(TAG, "sendMediaKey - unknown action : " + action);
            return;
        }
        final SAMusicRemoteControlService remoteControl = getRemoteControl();
        if (remoteControl != null) {
            remoteControl.sendKeyCode(scanCode, released ? SAMusicConstants.KeyStatus.KEY_RELEASED
                    : SAMusicConstants.KeyStatus.KEY_PRESSED);
            return;
        }
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            final long now = SystemClock.uptimeMillis();
            audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now,
                    released ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN, keyCode, 0));
            if (!released && keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && keyCode != KeyEvent.KEYCODE_MEDIA_REWIND) {
                audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
            }
        }
    }

    /**
     * The native remote control, enabled once; null where its library is missing.
     */
    private SAMusicRemoteControlService getRemoteControl() {
        if (!mRemoteControlLoaded) {
            mRemoteControlLoaded = true;
            try {
                mRemoteControl = new SAMusicRemoteControlService();
                mRemoteControl.enableRemoteControl();
            } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
                iLog.w(TAG, "getRemoteControl - no native remote control : " + e);
                mRemoteControl = null;
            }
        }
        return mRemoteControl;
    }

    /**
     * A broadcast passed on by the receivers: a player's track or play state, or the volume.
     */
    private void handleBroadcast(Intent intent) {
        final String action = intent.getAction();
        iLog.d(TAG, "handleBroadcast : " + action);
        if (SAMusicMediaAction.ACTION_VOLUME_CHANGED.equals(action)
                || "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
            sendVolume();
            return;
        }
        try {
            if (intent.hasExtra("track")) {
                mBroadcastInfo.put("title", intent.getStringExtra("track"));
                mBroadcastInfo.put("artist", intent.getStringExtra("artist"));
                mBroadcastInfo.put("album", intent.getStringExtra("album"));
                mBroadcastInfo.put("duration", String.valueOf(intent.getLongExtra("duration", 0)));
                mBroadcastInfo.put("audioId", String.valueOf(intent.getLongExtra("id", 0)));
            }
            if (intent.hasExtra("playing")) {
                mBroadcastInfo.put("playing", intent.getBooleanExtra("playing", false));
            }
        } catch (JSONException e) {
            iLog.e(TAG, "handleBroadcast - " + e);
        }
        sendMediaChanged();
    }

    private void onSessionsChanged(List<MediaController> controllers) {
        final List<MediaController> list = controllers == null ? new ArrayList<MediaController>() : controllers;
        MediaController front = null;
        for (MediaController controller : list) {
            if (!SMediaSessionUtils.INSTANCE.invalidController(controller.getPackageName())) {
                front = controller;
                break;
            }
        }
        mAppManager.getSessionListenerImpl().onActiveSessionsChanged(front, list);
        setActiveController(front);
        sendMediaChanged();
    }

    private void setActiveController(MediaController controller) {
        if (mActiveController != null) {
            mActiveController.unregisterCallback(mControllerCallback);
        }
        mActiveController = controller;
        if (controller != null) {
            controller.registerCallback(mControllerCallback, mHandler);
        }
    }

    /**
     * The now-playing info, sent while the watch asked for media changes.
     */
    private void sendMediaChanged() {
        if (!mMediaChangeOn || mConnection == null) {
            return;
        }
        send(buildMediaChanged());
    }

    SAMusicJsonDataModel.MediaChangedInd buildMediaChanged() {
        if (mActiveController != null) {
            final MediaMetadata metadata = mActiveController.getMetadata();
            final PlaybackState state = mActiveController.getPlaybackState();
            String title = "", artist = "", album = "", duration = "0", audioId = "", albumArt = "";
            if (metadata != null) {
                title = nonNull(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
                artist = nonNull(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
                album = nonNull(metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
                duration = String.valueOf(metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
                audioId = nonNull(metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID));
                Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                if (art == null) {
                    art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                }
                albumArt = SMediaImageHelper.INSTANCE.getAlbumArtString(art);
            }
            final SMediaAppData app = SMediaAppDataManager.INSTANCE.getAppData(mActiveController.getPackageName());
            final String status = state == null ? SAMusicJsonDataModel.STOP
                    : state.getState() == PlaybackState.STATE_PLAYING ? SAMusicJsonDataModel.PLAY
                    : state.getState() == PlaybackState.STATE_PAUSED ? SAMusicJsonDataModel.PAUSE
                    : SAMusicJsonDataModel.STOP;
            return new SAMusicJsonDataModel.MediaChangedInd(artist, album, title, duration, audioId, "", "",
                    albumArt, status, app == null ? "" : app.getIcon(), SAMusicJsonDataModel.FALSE, "0");
        }
        return new SAMusicJsonDataModel.MediaChangedInd(mBroadcastInfo.optString("artist"),
                mBroadcastInfo.optString("album"), mBroadcastInfo.optString("title"),
                mBroadcastInfo.optString("duration", "0"), mBroadcastInfo.optString("audioId"), "", "", "",
                mBroadcastInfo.optBoolean("playing") ? SAMusicJsonDataModel.PLAY : SAMusicJsonDataModel.PAUSE,
                "", SAMusicJsonDataModel.FALSE, "0");
    }

    private void sendVolume() {
        if (mConnection == null) {
            return;
        }
        send(new SAMusicJsonDataModel.GetVolumeChangeRsp(RESULT_SUCCESS, 0,
                mAudioHelper.getStreamVolume(mActiveController), mAudioHelper.getHeadsetConnected()));
    }

    private void send(SAMusicRequestMessage message) {
        try {
            send(message.toJSON());
        } catch (JSONException e) {
            iLog.e(TAG, "send - " + e);
        }
    }

    private void send(SAMusicResponseMessage message) {
        try {
            send(message.toJSON());
        } catch (JSONException e) {
            iLog.e(TAG, "send - " + e);
        }
    }

    private void send(JSONObject json) {
        final SAMusicProviderConnection connection = mConnection;
        if (connection == null) {
            iLog.w(TAG, "send - not connected");
            return;
        }
        try {
            connection.send(CHANNEL_ID, json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            iLog.e(TAG, "send - " + e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
