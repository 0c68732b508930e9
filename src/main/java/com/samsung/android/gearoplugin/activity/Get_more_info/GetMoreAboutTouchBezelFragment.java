/*
 * Shows an info page that plays a muted tutorial video in a loop and, when the advanced features
 * report this feature as off, offers a button that opens the advanced-features screen.
 * onViewCreated finds the placeholder image and button and fills the description with the device's
 * short Bluetooth name. onActivityCreated then finds the video view and builds its resource URI.
 * setVideoView is not called within this class, so a caller must invoke it after onActivityCreated
 * to attach listeners and show the video. mIsStarted is shared by the start, stop and
 * prepared-listener paths, and the placeholder image covers the video until a frame renders.
 */
package com.samsung.android.gearoplugin.activity.Get_more_info;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class GetMoreAboutTouchBezelFragment extends Fragment {
    private static final String TAG = GetMoreAboutTouchBezelFragment.class.getSimpleName();
    /**
     * Set in onActivityCreated and cleared by the runnable posted in onDestroy, so every use
     * checks it for null.
     */
    private MutedVideoView mVideoView;
    Button mTryit;
    String uriPath = null;
    Uri uri = null;
    private ImageView mFakeImage;
    /**
     * True from startVideo or startVideoFromListener until stopViedoPlay; onStop and onDestroy
     * stop playback only while it is true.
     */
    private boolean mIsStarted = false;
    private View mView;

    public static GetMoreAboutTouchBezelFragment getInstance() {
        return new GetMoreAboutTouchBezelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "TT::onResume() starts");
        Log.i(TAG, " resume mIsStarted" + mIsStarted);
        AdvancedFeatures advance = HostManagerInterface.getInstance().getAdvancedFeatures();
        // Boolean.valueOf(String) is true only for "true" in any letter case, so any other
        // non-null value counts as off and shows the button; a missing features object or a null
        // value hides it.
        if (advance != null && advance.getTouchBezel() != null && !Boolean.valueOf(advance.getTouchBezel())) {
            if (!Boolean.valueOf(HostManagerInterface.getInstance().getAdvancedFeatures().getTouchBezel())) {
                mTryit.setVisibility(View.VISIBLE);
                // Disabled while Bluetooth is not connected, and drawn at 0.4 alpha so the
                // disabled state is visible.
                mTryit.setEnabled(HostManagerUtils.isBTConnected(getActivity()));
                mTryit.setAlpha(mTryit.isEnabled() ? 1.0f : 0.4f);
                // Read once per resume and captured by the click listener below, so the intent
                // extra is added only when the hosting activity was not itself started with an
                // "open" extra.
                final String open = getActivity().getIntent().getStringExtra("open");

                mTryit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.startSecondLvlFragment(getActivity(), HMAdvancedFeaturesFragment.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                if (open == null) {
                                    intent.putExtra("open", "touch bezel");
                                }

                            }
                        });

                    }
                });
            } else {
                mTryit.setVisibility(View.GONE);
            }
        } else {
            Log.i(TAG, "getAdvancedFeatures().getTouchBezel() == null ");
            // Also reached when the feature reports on, so the button stays hidden in that case
            // too.
            mTryit.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.get_more_info_touch_bezel, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated() starts");
        mView = view;
        mFakeImage = (ImageView) view.findViewById(R.id.fake_image);
        // Must be assigned here, because onResume runs after onViewCreated and calls methods on
        // mTryit without a null check.
        mTryit = (Button) view.findViewById(R.id.btnTryit);

        String currentDevice = HostManagerUtils.getCurrentDeviceID(getActivity());
        String BTName = SharedCommonUtils.getBTName(currentDevice);
        String description_1 = SharedCommonUtils.getSimpleBTName(BTName);
        TextView title_desc = (TextView) view.findViewById(R.id.description_1);
        // The format string receives the simple Bluetooth name derived from the current device ID.
        title_desc.setText(getResources().getString(R.string.get_more_info_dis_touchbezel, description_1));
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
        if (mIsStarted) {
            stopViedoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        if (mIsStarted) {
            stopViedoPlay();
        }
        // The runnable is posted with zero delay, so it runs after the current message on this
        // thread's looper. It restores the placeholder, hides the video and drops the reference,
        // so later start or stop calls do nothing.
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

    /**
     * Reloads the URI before seeking, because stopViedoPlay calls stopPlayback and the player then
     * needs a source again; the completion listener uses this to loop.
     */
    public void startVideo() {
        Log.i(TAG, "startVideo()");
        mIsStarted = true;

        if (mVideoView != null) {
            mVideoView.setVideoURI(uri);
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    /**
     * Skips setVideoURI because onPrepared calls it only after a URI has been set and prepared.
     */
    public void startVideoFromListener() {
        Log.i(TAG, "startVideoFromListener()");
        mIsStarted = true;
        if (mVideoView != null) {
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    /**
     * Clears mIsStarted first, so the next onPrepared will start playback again unless startVideo
     * sets the flag in between.
     */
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
        uriPath = "android.resource://" + getActivity().getPackageName() + "/2131755017";
        uri = Uri.parse(uriPath);
    }

    public void setVideoView() {
        Log.i(TAG, "setVideoView() called ---> video: " + (mVideoView != null) + ", uri: " + (uri != null));
        if (mVideoView != null && uri != null) {
            mVideoView.setVideoURI(uri);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "onPrepared()");
                    Log.i(TAG, "mIsStarted" + mIsStarted);

                    // When startVideo has already run, it has called start(), so the video is
                    // started here only when nothing else has started it.
                    if (!mIsStarted) {
                        Log.i(TAG, "onPrepared inside");
                        startVideoFromListener();
                    }

                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.i(TAG, "onInfo()");
                            // On the first rendered frame, hides the placeholder 50 ms later;
                            // returning true marks the event as handled and other info events are
                            // passed on.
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
                    // The video loops this way: the stop clears mIsStarted, then startVideo sets
                    // it again and reloads the URI, so the next onPrepared does not start the
                    // video a second time.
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
