/*
 * Shows a notification tutorial screen with a muted looping video and a button that opens the
 * watch notification settings. A placeholder image covers the video until the first frame renders,
 * and is shown again on destroy or release. onViewCreated saves the root view and wires the
 * button. onResume then uses that saved view to rebind and reconfigure the video, so it does
 * nothing before onViewCreated has run. A static field keeps the most recently constructed
 * instance, and both the constructor and getInstance write to it.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class TutorialNotificationFragment extends Fragment {
    /**
     * Written by every constructor call, including framework re-creation, so it always refers to
     * the newest instance rather than one fixed singleton.
     */
    protected static volatile TutorialNotificationFragment mTutorialNotificationFragment = null;

    private static final String TAG = TutorialNotificationFragment.class.getSimpleName();

    private Intent mIntent;
    private View mView;

    private LargeSizeTextView mTitle;
    private TextView mDescription_1;
    private MutedVideoView mVideoView;
    private ImageView mFakeImage;
    private Button mManageNotificationButton;

    private boolean isFromOOBE = false;

    public TutorialNotificationFragment() {
        mTutorialNotificationFragment = this;
    }

    public static TutorialNotificationFragment getInstance() {
        // Double-checked locking: the field is tested again under the class lock so two threads
        // cannot both create an instance, and volatile makes the new reference visible to other
        // threads.
        if (mTutorialNotificationFragment == null || (!(mTutorialNotificationFragment instanceof TutorialNotificationFragment))) {
            synchronized (TutorialNotificationFragment.class) {
                if (mTutorialNotificationFragment == null || (!(mTutorialNotificationFragment instanceof TutorialNotificationFragment))) {
                    mTutorialNotificationFragment = new TutorialNotificationFragment();
                }
            }
        }
        return mTutorialNotificationFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() starts");
        // The video view is looked up and given its URI and listeners on every resume; playback
        // itself begins only when startVideo is called.
        setVideoView(mView);
        // Undoes the setClickable(false) done in the click handler, so the button works again when
        // the user comes back from the settings screen.
        if (mManageNotificationButton != null) {
            // make it to be clickable
            mManageNotificationButton.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated()");
        mView = view;
        // Assumes the fragment is attached here, because it reads the launching activity's intent
        // for the setup-wizard flag and the device address.
        mIntent = getActivity().getIntent();
        // When the extra is absent, isFromOOBE stays false.
        if (mIntent.hasExtra("is_oobe")) {
            isFromOOBE = mIntent.getBooleanExtra("is_oobe", false);
        }

        mTitle = view.findViewById(R.id.popup_title_textview);
        mFakeImage = view.findViewById(R.id.fake_image);
        mDescription_1 = view.findViewById(R.id.description_1);
        mManageNotificationButton = view.findViewById(R.id.manage_notification_button);
        mManageNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("552", 5142L, "Noti settings");

                // make it to be unclickable
                mManageNotificationButton.setClickable(false);
                // The click can arrive after the fragment has been detached, so the activity is
                // checked before it is used to start the next screen.
                if (getActivity() != null) {
                    Intent intent = Navigator.getSecondLvlIntent(getActivity(), NotificationMainFragment.class, null);
                    // The device address from the launching intent and the setup-wizard flag are
                    // passed on to the notification settings screen.
                    intent.putExtra("device_address", mIntent.getStringExtra("device_address"));
                    intent.putExtra("OOBE", isFromOOBE);
                    getActivity().startActivity(intent);
                }
                else {
                    Log.e(TAG, "Activity is null");
                }
                Log.d(TAG, "OOBE notification manage start");
            }
        });
        // Outside the setup wizard, with no connected watch, the button is disabled and dimmed to
        // half opacity; during the setup wizard it stays enabled either way.
        if (!isFromOOBE && HostManagerUtils.getConnectedWearableDeviceID(getActivity()) == null) {
            mManageNotificationButton.setEnabled(false);
            mManageNotificationButton.setAlpha(0.5f);
        }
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
        // Playback is rewound at once, but the placeholder swap and dropping of the video
        // reference wait 500 ms on the current thread's looper.
        stopVideoPlay();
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

    /**
     * Also used by the completion listener, which makes the video loop.
     */
    public void startVideo() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }


    /**
     * Rewinding to 0 after pausing makes the next start play from the beginning.
     */
    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.seekTo(0);
        }
    }

    /**
     * Shows the placeholder again and stops playback; unlike stopVideoPlay it does not rewind.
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
        if (view != null) {
            mVideoView = view.findViewById(R.id.tutorial_video_view);
            // The URI is built from the app's package name and a fixed numeric raw resource id.
            Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131755015");
            mVideoView.setVideoURI(video);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared()");

                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            Log.d(TAG, "onInfo()");
                            // Only the first-frame-rendered event is handled: the placeholder is
                            // hidden 300 ms later and true marks the event as consumed. All other
                            // events return false.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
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
                public void onCompletion(MediaPlayer mp) {
                    startVideo();
                }
            });
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestLayout();
        }
    }

    /**
     * In right-to-left locales, only the title and the first description are right-aligned.
     */
    private void setTextRTL() {
        if (HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
        }
    }
}
