/*
 * Shows one tutorial page: a muted video plays over a placeholder image while the sub titles and
 * descriptions beside it are highlighted in turn. The constructor stores itself in a static field
 * and replaces the static handler, so the handler, through getInstance, always acts on the newest
 * fragment. onResume binds the video and its listeners, and startVideo plays it and sends the
 * first handler message. The handler then reschedules itself with PAGE_DURATIION until it reaches
 * the fourth highlight state. When the video ends, the completion listener calls stopVideoPlay and
 * then startVideo, which resets the page count so the text steps restart with the video.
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

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class TutorialHWSpecFragment extends Fragment {
    private static final String TAG = TutorialHWSpecFragment.class.getSimpleName();

    /**
     * Set by the constructor as well as by getInstance, so getInstance only builds a new fragment
     * while none has been constructed yet.
     */
    protected static volatile TutorialHWSpecFragment mTutorialHWSpecFragment;
    private LargeSizeTextView mTitle;
    private TextView mDescription_1;
    private TextView mDescription_2;
    private TextView mDescription_3;
    private TextView mSubTitle_1;
    private TextView mSubTitle_2;
    private boolean mIsStarted = false;
    private View mView;
    private ImageView mFakeImage;
    private MutedVideoView mVideoView;
    /**
     * State applied when the view is created and on each restart; state 0 dims every text view.
     */
    private static final int TEXT_FOCUS = 0;
    /**
     * Shared by all instances: each constructor replaces it with a new MyHandler bound to the
     * constructing thread's looper, and messages with what 0 drive the highlight steps.
     */
    public static Handler handler;
    /**
     * Milliseconds to wait after showing a state before the next one, indexed in the handler by
     * mPageNumber % 3.
     */
    public static int[] PAGE_DURATIION = {2000, 2920, 2900};
    /**
     * Number of highlight steps taken since the last reset; static so that the static handler can
     * read and advance it.
     */
    public static int mPageNumber = 0;

    public static TutorialHWSpecFragment getInstance() {
        if (null == mTutorialHWSpecFragment || !(mTutorialHWSpecFragment instanceof TutorialHWSpecFragment)) {
            synchronized (TutorialHWSpecFragment.class) {
                if (null == mTutorialHWSpecFragment || !(mTutorialHWSpecFragment instanceof TutorialHWSpecFragment)) {
                    mTutorialHWSpecFragment = new TutorialHWSpecFragment();
                }
            }
        }
        return mTutorialHWSpecFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() starts");
        // Rebinds the video on every resume because onDestroy's delayed cleanup nulls mVideoView;
        // mView is null before onViewCreated, and setVideoView then returns without doing
        // anything.
        setVideoView(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_hw_spec, container, false);
    }

    @Override
    public void onViewCreated(View mView, Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        Log.d(TAG, "onViewCreated()");

        // Kept so that onResume can find the video view later.
        this.mView = mView;
        this.mTitle = mView.findViewById(R.id.popup_title_textview);
        this.mFakeImage = mView.findViewById(R.id.fake_image);
        this.mDescription_1 = mView.findViewById(R.id.description_1);
        this.mDescription_2 = mView.findViewById(R.id.description_2);
        this.mDescription_3 = mView.findViewById(R.id.description_3);
        this.mSubTitle_1 = mView.findViewById(R.id.sub_title_1);
        this.mSubTitle_2 = mView.findViewById(R.id.sub_title_2);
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

        // Runs 500 ms later on this thread's looper: it shows the placeholder over the video again
        // and drops the video reference, so the next onResume binds a fresh one.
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

    // Steps the highlighted text through the pages in time with the video; stops after the last page.
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Trace from mPageNumber 0: show state 0 and wait 2000 ms, show state 1 and wait
                // 2920 ms, show state 2 and wait 2900 ms, then show state 3, which the branch
                // below handles by posting nothing and leaving the count at 4 until startVideo
                // resets it.
                int mPageNumberIndex = mPageNumber % 4;
                Log.d(TAG, "handler()mPageNumber = " + mPageNumberIndex);
                getInstance().setTextFocus(mPageNumberIndex);

                // The last state ends the chain, so the highlight stays on state 3 until the video
                // loops and restarts it.
                if (mPageNumber % 4 == 3) {
                    handler.removeMessages(0);
                    mPageNumber++;
                } else if (null != handler) {
                    // Removing first keeps a single pending step even if startTextAnimation has
                    // already queued one.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, PAGE_DURATIION[mPageNumber % 3]);
                    mPageNumber++;
                }
            }
        }
    }

    public TutorialHWSpecFragment() {
        handler = new MyHandler();
        mTutorialHWSpecFragment = this;
    }

    public void startVideo() {
        Log.d(TAG, "startVideo()");
        // Resetting the count here makes the first message show state 0 and schedule the 2000 ms
        // step.
        mPageNumber = 0;
        setTextFocus(TEXT_FOCUS);

        // mVideoView is null before the first onResume and after onDestroy's cleanup; only the
        // text animation runs then.
        if (mVideoView != null) {
            mVideoView.start();
        }

        startTextAnimation();
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        setTextFocus(TEXT_FOCUS);
        mPageNumber = 0;
        if (mVideoView != null) {
            mVideoView.pause();
            // Rewinding means the next start plays from the beginning, in step with the highlight
            // timings.
            mVideoView.seekTo(0);
        }

        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Stops playback outright, where stopVideoPlay only pauses and rewinds, and shows the
     * placeholder image again.
     */
    public void release() {
        if (mFakeImage != null) {
            mFakeImage.setVisibility(View.VISIBLE);
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private void setVideoView(View view) {
        if (view == null) {
            return;
        }

        // Needs the inflated layout to hold this view and an attached activity, because the URI
        // below uses the package name.
        mVideoView = view.findViewById(R.id.tutorial_video_view);

        // Builds an android.resource URI from the app package and a fixed resource number.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131755014");

        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared()");
                // The info listener is set on the MediaPlayer handed over once the video is
                // prepared.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.d(TAG, "onInfo()");

                        // For info code 3 the placeholder is hidden 300 ms later and the event is
                        // reported as handled; all other codes return false.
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

        // Loops the video: stopVideoPlay rewinds and cancels the pending step, then startVideo
        // replays and restarts the highlights from state 0.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopVideoPlay();
                startVideo();
            }
        });

        // Undoes the GONE set by onDestroy's delayed cleanup.
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.requestLayout();
    }

    public void startTextAnimation() {
        Log.d(TAG, "startTextAnimation()");
        if (null != handler) {
            handler.removeMessages(0);
            // Sends the step at once, so the state for the current mPageNumber shows immediately
            // rather than after a delay.
            handler.sendEmptyMessage(0);
        }
    }

    public void setTextFocus(int number) {
        // Returns when the fragment is detached or before onViewCreated has found all five text
        // views.
        if (getActivity() == null || mDescription_1 == null || mDescription_2 == null || mDescription_3 == null || mSubTitle_1 == null || mSubTitle_2 == null) {
            return;
        }

        // State 1 brightens the first sub title and first description, state 2 the second sub
        // title and second description, and state 3 the second sub title and third description;
        // other numbers change nothing.
        switch (number) {
            case 0:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 1:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 2:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                break;
            case 3:
                mSubTitle_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(getActivity().getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(getActivity().getResources().getColor(R.color.tutorial_normal_text_color));
                break;
            default:
                break;
        }
    }

    private void setTextRTL() {
        // Right-aligns the text only for RTL; otherwise the gravity from the layout stays.
        if (HostManagerUtils.isRTL(getActivity())) {
            this.mTitle.setGravity(Gravity.RIGHT);
            this.mDescription_1.setGravity(Gravity.RIGHT);
            this.mDescription_2.setGravity(Gravity.RIGHT);
            this.mDescription_3.setGravity(Gravity.RIGHT);
            this.mSubTitle_1.setGravity(Gravity.RIGHT);
            this.mSubTitle_2.setGravity(Gravity.RIGHT);
        }
    }
}
