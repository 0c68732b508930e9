/*
 * Relays selected media broadcasts to SAMusicProviderImpl. onReceive keeps only actions listed in
 * SAMusicMediaAction.LISTEN_ACTIONS and asks ignoreIntent to drop volume changes of other streams.
 * It then sends the same intent on as a service start.
 */
package com.samsung.accessory.goproviders.samusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * This receiver passes the listened media actions to the SAMusicProviderImpl
 * service.
 */
public final class SAMusicBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = SAMusicBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        iLog.d(TAG, "onReceive() : " + action);
        if (SAMusicMediaAction.LISTEN_ACTIONS.contains(action) && !ignoreIntent(intent)) {
            iLog.d(TAG, "startService() : " + (SAMusicProviderImpl.class));
            // Making the received intent explicit keeps its action and extras, so the service sees
            // the original broadcast data.
            intent.setClass(context, SAMusicProviderImpl.class);
            context.startService(intent);
        }
    }
    
    // Volume changes are only of interest for the music stream
    private boolean ignoreIntent(Intent intent) {
        String action = intent.getAction();
        if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
            // A missing extra yields -1, which never equals STREAM_MUSIC, so such broadcasts are
            // dropped as well.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (streamType != AudioManager.STREAM_MUSIC) {
                return true;
            }
        }
        return false;
    }
}
