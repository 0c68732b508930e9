/*
 * Shows the home structure tutorial page: a muted video loops over a placeholder image while three
 * descriptions are highlighted one at a time. The constructor stores itself in a static field and
 * replaces the static handler, and the handler reaches the fragment through getInstance.
 * startVideo marks the page as started, plays the video and begins a highlight cycle that repeats
 * through PAGE_DURATIION until stopVideoPlay cancels it. If the video becomes prepared while the
 * page is marked started, the prepared listener calls startVideo again, so the text restarts
 * together with the actual playback.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class TutorialHomeStructureFragment extends Fragment{
    private static final String TAG = TutorialHomeStructureFragment.class.getSimpleName();

    /**
     * Set by the constructor as well, so getInstance only builds a fragment while none has been
     * constructed.
     */
    protected static volatile TutorialHomeStructureFragment mTutorialHomeStructureFragment;
    private LargeSizeTextView mTitle;
    private TextView mDescription_1;
    private TextView mDescription_2;
    private TextView mDescription_3;
    /**
     * True from startVideo until stopVideoPlay; the prepared listener reads it to decide whether
     * to restart playback.
     */
    private boolean mIsStarted = false;
    private View mView;
    private ImageView mFakeImage;
    private MutedVideoView mVideoView;
    private static final int TEXT_FOCUS = 0;
    public static Handler handler;
    /**
     * Milliseconds to hold each highlight state, indexed by mPageNumber % 3.
     */
    public static int[] PAGE_DURATIION = {2000, 5620, 4300};
    /**
     * Step count shared with the static handler; startVideo resets it, but stopVideoPlay does not.
     */
    public static int mPageNumber = 0;

    public static TutorialHomeStructureFragment getInstance() {
        if (null == mTutorialHomeStructureFragment || !(mTutorialHomeStructureFragment instanceof TutorialHomeStructureFragment)) {
            synchronized (TutorialHWSpecFragment.class) {
                if (null == mTutorialHomeStructureFragment || !(mTutorialHomeStructureFragment instanceof TutorialHomeStructureFragment)) {
                    mTutorialHomeStructureFragment = new TutorialHomeStructureFragment();
                }
            }
        }
        return mTutorialHomeStructureFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "TT::onResume() starts");
        // Rebinds the video on every resume because onDestroy's delayed cleanup nulls mVideoView;
        // it does nothing while mView is still null.
        setVideoView(mView);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_home_structure, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View mView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        Log.d(TAG, "onViewCreated() starts");
        this.mView = mView;
        this.mTitle = mView.findViewById(R.id.popup_title_textview);
        this.mFakeImage = mView.findViewById(R.id.fake_image);
        this.mDescription_1 = mView.findViewById(R.id.description_1);
        this.mDescription_2 = mView.findViewById(R.id.description_2);
        this.mDescription_3 = mView.findViewById(R.id.description_3);

        // State 0 here highlights the first description rather than dimming every text view.
        setTextFocus(TEXT_FOCUS);
        setTextRTL();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        stopVideoPlay();

        // After 500 ms, shows the placeholder again, hides the video and drops its reference, so
        // the next onResume binds a fresh one.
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
        }, 500);
    }

    // Cycles the highlighted description in time with the looping video.
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                Log.d(TAG, "TT::handler()mPageNumber = " + mPageNumber % 3);
                // Trace from 0: state 0 then 2000 ms, state 1 then 5620 ms, state 2 then 4300 ms;
                // a count of 3 gives state 0 again, so the 11920 ms cycle repeats until messages
                // are removed.
                getInstance().setTextFocus(mPageNumber % 3);

                if (null != handler) {
                    // Removing first keeps only one pending step.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, PAGE_DURATIION[mPageNumber % 3]);
                    mPageNumber++;
                }
            }
        }
    }

    public TutorialHomeStructureFragment() {
        // Each construction replaces the static handler and the instance, so the steps always
        // target the newest fragment.
        handler = new MyHandler();
        mTutorialHomeStructureFragment = this;
    }

    public void startVideo() {
        Log.d(TAG, "startVideo()");
        mIsStarted = true;
        // Resetting the count makes the first message show state 0.
        mPageNumber = 0;
        setTextFocus(TEXT_FOCUS);

        if (mVideoView != null) {
            mVideoView.start();
        }

        startTextAnimation();
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        // Clearing the flag stops the prepared listener from starting the video again.
        mIsStarted = false;
        setTextFocus(TEXT_FOCUS);
        if (mVideoView != null) {
            mVideoView.pause();
            // Rewinds so the next start lines up with the highlight timings.
            mVideoView.seekTo(0);
        }

        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void startTextAnimation() {
        if (null != handler) {
            handler.removeMessages(0);
            // Sends the first step at once instead of after a delay.
            handler.sendEmptyMessage(0);
        }
    }

    private void setVideoView(@Nullable View view) {
        if (view == null) {
            return;
        }

        mVideoView = view.findViewById(R.id.tutorial_video_view);

        // Builds an android.resource URI from the app package and a fixed resource number; this
        // needs an attached activity.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131755013");

        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared()");

                // When startVideo ran before the video was ready, this runs it again so playback
                // and the highlight cycle begin together from state 0.
                if (mIsStarted) {
                    startVideo();
                }
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.d(TAG, "onInfo()");

                        // For info code 3 the placeholder is hidden after 300 ms and the event is
                        // reported as handled; other codes return false.
                        if (what == 3) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFakeImage.setVisibility(View.GONE);
                                }
                            }, 300);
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
                // stopVideoPlay clears mIsStarted and rewinds, then startVideo sets the flag
                // again, replays and restarts the cycle at state 0.
                stopVideoPlay();
                startVideo();
            }
        });

        // Undoes the GONE set by onDestroy's delayed cleanup.
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.requestLayout();
    }

    private void setTextFocus(int number) {
        // Returns when the fragment is detached or before onViewCreated has found all three
        // descriptions.
        if (getActivity() == null || mDescription_1 == null || mDescription_2 == null || mDescription_3 == null) {
            return;
        }

        // Exactly one description gets the normal color and the others are dimmed; numbers other
        // than 0 to 2 change nothing.
        switch (number) {
            case 0:
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 1:
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 2:
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                break;
            default:
                break;
        }
    }

    /**
     * Stops playback fully, unlike stopVideoPlay's pause, and shows the placeholder again.
     */
    public void release() {
        if (mFakeImage != null) {
            mFakeImage.setVisibility(View.VISIBLE);
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private void setTextRTL() {
        // Right-aligns the text only for RTL; otherwise the layout's own gravity is kept.
        if (HostManagerUtils.isRTL(getActivity())) {
            this.mTitle.setGravity(Gravity.RIGHT);
            this.mDescription_1.setGravity(Gravity.RIGHT);
            this.mDescription_2.setGravity(Gravity.RIGHT);
            this.mDescription_3.setGravity(Gravity.RIGHT);
        }
    }
}
