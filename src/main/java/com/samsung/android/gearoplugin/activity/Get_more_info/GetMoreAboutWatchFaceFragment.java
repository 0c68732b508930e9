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

public class GetMoreAboutWatchFaceFragment extends Fragment {
    private static final String TAG = GetMoreAboutWatchFaceFragment.class.getSimpleName();
    private static final int TEXT_FOCUS = 0;
    /**
     * Found in onActivityCreated and set to null by the runnable posted in onDestroy, after which
     * the start and stop methods skip playback.
     */
    private MutedVideoView mVideoView;
    String uriPath = null;
    Uri uri = null;
    private ImageView mFakeImage;
    /**
     * Set by both start methods and cleared by stopViedoPlay; onPrepared reads it so it does not
     * start a video that is already started.
     */
    private boolean mIsStarted = false;
    /**
     * Static, so the value is shared by every instance of this class; startVideo resets it to 0
     * each time the video starts or loops.
     */
    public static int mPageNumber=0;

    private View mView;

    public GetMoreAboutWatchFaceFragment() {

    }

    public static GetMoreAboutWatchFaceFragment getInstance() {
        return new GetMoreAboutWatchFaceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "TT::onResume() starts");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.get_more_info_watchfaces, container, false);
        return rootView;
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
        // Unlike onStop in the touch-bezel page, this one leaves playback running.
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        if (mIsStarted) {
            stopViedoPlay();
        }
        // The zero-delay post runs after the current message. It shows the placeholder, hides the
        // video and drops the reference, so calls after onDestroy do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFakeImage != null) {
                    mFakeImage.setVisibility(View.VISIBLE);
                }
                if (mVideoView != null) {
                    mVideoView.setVisibility(View.GONE);
                }
                mVideoView = null;
            }
        }, 0);

    }

    public void startVideo() {
        Log.i(TAG, "startVideo()");
        mIsStarted = true;
        mPageNumber=0;
        if (mVideoView != null) {
            // The URI is set again because stopPlayback in stopViedoPlay leaves the view without a
            // prepared source.
            mVideoView.setVideoURI(uri);
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    public void stopViedoPlay() {
        Log.i(TAG, "stopViedoPlay()");
        mIsStarted = false;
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
        mVideoView = (MutedVideoView) mView.findViewById(R.id.tutorial_video_view);
        uriPath = "android.resource://" + getActivity().getPackageName() + "/2131755011";
        uri = Uri.parse(uriPath);
    }

    public void startVideoFromListener() {
        Log.i(TAG, "startVideoFromListener()");
        mIsStarted = true;
        if (mVideoView != null) {
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    public void setVideoView() {
        Log.i(TAG, "setVideoView() called ---> video: " + (mVideoView != null) + ", uri: " + (uri != null));
        if (mVideoView != null && uri != null) {
            mVideoView.setVideoURI(uri);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "onPrepared()");

                    // Skips the start when startVideo has already set the flag and called start()
                    // for this load.
                    if (!mIsStarted) {
                        startVideoFromListener();
                    }

                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.i(TAG, "onInfo()");
                            // Hides the placeholder 50 ms after the first video frame renders;
                            // other info events return false.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFakeImage.setVisibility(View.GONE);
                                    }
                                }, 50);
                                return true;
                            }
                            return false;
                        }
                    });

                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Loops the video: stopping clears the flag, and startVideo sets it again
                    // before the reload prepares, so onPrepared does not start it twice.
                    stopViedoPlay();
                    startVideo();
                    Log.i(TAG, "onCompletion");
                }
            });
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestLayout();

        }
    }


}
