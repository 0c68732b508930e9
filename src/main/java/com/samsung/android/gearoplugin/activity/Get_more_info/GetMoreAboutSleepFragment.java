/*
 * Runs a silent tutorial video on a loop behind a placeholder image that is hidden once playback
 * renders. onViewCreated saves the root view and placeholder; onActivityCreated then finds the
 * video view and composes the resource URI. setVideoView depends on both, and only then loads the
 * clip and installs the prepared, info and completion listeners. Playback moves through
 * startVideo, startVideoFromListener and stopViedoPlay, which share mIsStarted, and onDestroy
 * halts playback and shows the placeholder again.
 */
package com.samsung.android.gearoplugin.activity.Get_more_info;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;

public class GetMoreAboutSleepFragment extends Fragment {

    private final static String TAG = GetMoreAboutSleepFragment.class.getSimpleName();

    private View mView;
    /**
     * Static, so the value is common to every instance; startVideo resets it to 0.
     */
    public static int mPageNumber = 0;
    private static final int TEXT_FOCUS = 0;

    private ImageView mFakeImage;
    private MutedVideoView mVideoView;
    /**
     * Raised by startVideo and startVideoFromListener and lowered by stopViedoPlay; it keeps
     * onPrepared from starting a clip that is already running.
     */
    private boolean mIsStarted = false;

    String uriPath = null;
    Uri uri = null;

    public static GetMoreAboutSleepFragment getInstance() {
        return new GetMoreAboutSleepFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "TT::onResume() starts");
    }

    public GetMoreAboutSleepFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.get_more_info_track_sleep, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated() starts");
        mView = view;

        mFakeImage = (ImageView) view.findViewById(R.id.fake_image);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");

        // Stops only a clip that is marked as started; the placeholder is shown again as part of
        // the stop.
        if (mIsStarted) {
            stopViedoPlay();
        }
        // A zero-delay post moves the visibility reset to a later message on this thread;
        // mVideoView is nulled afterwards, so later calls skip the video.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mFakeImage != null)
                    mFakeImage.setVisibility(View.VISIBLE);

                if(mVideoView != null)
                    mVideoView.setVisibility(View.GONE);

                mVideoView = null;
            }
        }, 0);
    }

    /**
     * Reloads the URI, rewinds and starts; the completion listener uses this to repeat the clip.
     */
    public void startVideo() {
        Log.i(TAG, "startVideo()");
        mIsStarted = true;
        mPageNumber = 0;
        if (mVideoView != null) {
            mVideoView.setVideoURI(uri);
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    public void stopViedoPlay() {
        Log.i(TAG, "stopViedoPlay()");
        mIsStarted = false;

        // Pauses and rewinds before stopPlayback, then puts the placeholder back over the stopped
        // view.
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.seekTo(0);
            mVideoView.stopPlayback();
            mFakeImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "OnActivityCreated");

        // mView must already exist, and onViewCreated runs before this callback.
        mVideoView = (MutedVideoView) mView.findViewById(R.id.tutorial_video_view);
        // raw video resource referenced by its numeric id
        uriPath = "android.resource://" + getActivity().getPackageName() + "/2131755018";
        uri = Uri.parse(uriPath);
    }

    /**
     * Keeps the current URI and only rewinds and starts, as onPrepared calls it after preparation.
     */
    public void startVideoFromListener() {
        Log.i(TAG, "startVideoFromListener()");
        mIsStarted = true;
        if(mVideoView != null) {
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    public void setVideoView() {
        Log.i(TAG, "setVideoView() called ---> video: " + (mVideoView != null) + ", uri: " + (uri != null));

        // Both fields are null until onActivityCreated, so an earlier call has no effect beyond
        // the log.
        if (mVideoView != null && uri != null) {
            mVideoView.setVideoURI(uri);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "onPrepared()");

                    // A flag already set by startVideo leaves the player alone instead of starting
                    // it again.
                    if (!mIsStarted) {
                        startVideoFromListener();
                    }

                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.i(TAG, "onInfo()");
                            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                                // The 50 ms delay after the first rendered frame keeps the
                                // placeholder up until the video is visible; any other info event
                                // returns false.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFakeImage.setVisibility(View.GONE);
                                    }
                                }, 50);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            });

            // Repeats the clip: the flag drops and rises again, the reload prepares without a
            // double start, and the placeholder is hidden again on the next first frame.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "onCompletion");
                    stopViedoPlay();
                    startVideo();
                }
            });

            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestLayout();
        }
    }
}
