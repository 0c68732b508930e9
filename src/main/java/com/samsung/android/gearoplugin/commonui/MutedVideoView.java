package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView for the tutorial clips: it plays them without sound and does not take the audio
 * focus from what the user is listening to.
 */
public class MutedVideoView extends VideoView {
    private MediaPlayer.OnPreparedListener mPreparedListener;

    public MutedVideoView(Context context) {
        super(context);
        init();
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            setAudioFocusRequest(android.media.AudioManager.AUDIOFOCUS_NONE);
        }
        super.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setVolume(0f, 0f);
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mediaPlayer);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }
}
