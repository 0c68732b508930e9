/*
 * Relays music play state and track metadata, handed over in Messages, to a music provider as
 * broadcasts. onReceivedEvent picks a handler from the Message's arg1 code: 10001 for play state,
 * 10002 for metadata in a RemoteController editor and 10003 for metadata in a notification extras
 * Bundle. Both metadata paths reduce their input to title, artist, album text and album art as a
 * string, then share one broadcast builder. Nothing is sent when the Context given at construction
 * is null.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RemoteController;
import android.os.Bundle;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class MusicEventHandler implements EventCallback {
    private static final String ACTION_MUSICPROVIDER_METADATA_NOTI = "com.samsung.accessory.goproviders.samusic.metachanged";
    private static final String ACTION_MUSICPROVIDER_PLAYSTATE_NOTI = "com.samsung.accessory.goproviders.samusic.playstatechanged";
    public static final int MUSIC_EVENT_META_DATA_UPDATE = 10002;
    public static final int MUSIC_EVENT_META_DATA_UPDATE_SONY = 10003;
    public static final int MUSIC_EVENT_STATE_UPDATE = 10001;
    private static final String TAG = "MusicEventHandler";
    private Context mContext;

    public MusicEventHandler(Context context) {
        this.mContext = null;
        this.mContext = context;
    }

    @Override // com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventCallback
    public void onReceivedEvent(Message msgFromAgent) {
        // A null message is ignored, and unknown arg1 codes only log.
        if (msgFromAgent != null) {
            switch (msgFromAgent.arg1) {
                case MUSIC_EVENT_STATE_UPDATE:
                    processClientStateUpdate(msgFromAgent);
                    return;
                case MUSIC_EVENT_META_DATA_UPDATE:
                    processClientMetaDataUpdate(msgFromAgent);
                    return;
                case MUSIC_EVENT_META_DATA_UPDATE_SONY:
                    processClientMetaDataUpdate4Sony(msgFromAgent);
                    return;
                default:
                    NSLog.d(TAG, "onReceivedEvent - this event did not define in Event");
                    return;
            }
        }
    }

    void processClientStateUpdate(Message msgFromAgent) {
        NSLog.d(TAG, "[Listener] processClientStateUpdate()");
        // Precondition: obj must be an Integer. It is unboxed and sent unchanged as the playstate
        // extra.
        int state = ((Integer) msgFromAgent.obj).intValue();
        Intent i = new Intent(ACTION_MUSICPROVIDER_PLAYSTATE_NOTI);
        i.putExtra("playstate", state);
        if (this.mContext != null) {
            BroadcastHelper.sendBroadcast(this.mContext, i);
            NSLog.d(TAG, "processClientStateUpdate() - send complete");
        }
    }

    void processClientMetaDataUpdate(Message msgFromAgent) {
        NSLog.d(TAG, "[Listener] processClientMetaDataUpdate()");
        RemoteController.MetadataEditor data = (RemoteController.MetadataEditor) msgFromAgent.obj;
        String mTitle = null;
        String mArtist = null;
        String mText = null;
        String albumartBase64 = null;
        try {
            // Keys 7, 2 and 1 fill title, artist and album text. Key 13 is read only as a title
            // fallback when key 7 gives null.
            mTitle = data.getString(7, null);
            mArtist = data.getString(2, null);
            mText = data.getString(1, null);
            Bitmap mAlbumartBitmap = data.getBitmap(100, null);
            if (mTitle == null) {
                mTitle = data.getString(13, null);
            }
            // A recycled bitmap is skipped like a null one, leaving albumartBase64 null.
            if (mAlbumartBitmap != null && !mAlbumartBitmap.isRecycled()) {
                albumartBase64 = ImageUtil.convertAlbumArtBitmap(mAlbumartBitmap);
            } else {
                NSLog.d(TAG, "processClientMetaDataUpdate() mAlbumartBitmap is null");
            }
        } catch (NullPointerException e) {
            NSLog.d(TAG, "processClientMetaDataUpdate() mTitle is null : " + e.getMessage());
        }
        sendBroadcastMetadataNoti(mTitle, mArtist, mText, albumartBase64);
    }

    void processClientMetaDataUpdate4Sony(Message msgFromAgent) {
        String albumartBase64;
        NSLog.d(TAG, "[Listener] processClientMetaDataUpdate4Sony()");
        Bundle bundle = (Bundle) msgFromAgent.obj;
        // The bundle's notification text is used as the artist. mText stays null on this path, so
        // the album extra is always null here.
        String mTitle = bundle.getString("android.title");
        String mArtist = null;
        String mText = null;
        try {
            CharSequence notificationText = bundle.getCharSequence("android.text");
            if (notificationText != null) {
                mArtist = notificationText.toString();
            }
        } catch (Exception e) {
            NSLog.e(TAG, "processClientMetaDataUpdate4Sony", "notificationText is null");
        }
        try {
            Bitmap mAlbumartBitmap = (Bitmap) bundle.getParcelable("android.largeIcon");
            // A null, recycled or unreadable large icon gives null album art rather than stopping
            // the broadcast.
            if (mAlbumartBitmap == null || mAlbumartBitmap.isRecycled()) {
                NSLog.d(TAG, "processClientMetaDataUpdate4Sony", "mAlbumartBitmap is null");
                albumartBase64 = null;
            } else {
                albumartBase64 = ImageUtil.convertAlbumArtBitmap(mAlbumartBitmap);
            }
        } catch (Exception e2) {
            NSLog.e(TAG, "processClientMetaDataUpdate4Sony", e2.getMessage());
            albumartBase64 = null;
        }
        sendBroadcastMetadataNoti(mTitle, mArtist, mText, albumartBase64);
    }

    private void sendBroadcastMetadataNoti(String mTitle, String mArtist, String mText, String albumartBase64) {
        Intent i = new Intent(ACTION_MUSICPROVIDER_METADATA_NOTI);
        i.putExtra("title", mTitle);
        i.putExtra("artist", mArtist);
        // The album text goes out under the album key; null values are still put as extras.
        i.putExtra("album", mText);
        i.putExtra("albumart", albumartBase64);
        if (this.mContext != null) {
            BroadcastHelper.sendBroadcast(this.mContext, i);
            NSLog.d(TAG, "[Listener] processClientMetaDataUpdate() - send complete");
        }
    }
}
