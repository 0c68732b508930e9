/*
 * Shows a full-screen alert that makes the phone ring and vibrate until the user dismisses it, a
 * call arrives, another app takes the audio permanently, or a three-minute timeout fires. onCreate
 * asks SAAgentV2 for the provider agent and sets up window, cover, wake-lock and audio state.
 * onStart posts MSG_PLAY_ALERT and the agent callback posts MSG_CHECK_AUDIO_FOCUS; both reach
 * playAlert on MainHandler, where isAlertInProgress keeps the alert from starting twice.
 * prepareAlert saves the ringer mode, alarm-stream volume, audio mode and vibration magnitude
 * before raising them, and pauseAlert or stopAlert writes them back through restoreStream. Every
 * dismissal path reports to the agent with sendFoundDeviceReq and unbinds through doUnbindService.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.util.Locale;

import sec.color.gradient.view.RadialGradientView;

/**
 * This SAFindMyPhoneProviderActivity is a class invokes the findmyphone alert tone and alert timer
 */
public class SAFindMyPhoneProviderActivity extends Activity {
    /**
     * Settings key for the vibration strength: prepareAlert saves the current value in mMagnitude
     * and writes 5, and pauseAlert and stopAlert write the saved value back.
     */
    private static final String MAGNITUDE_SETTING = "VIB_NOTIFICATION_MAGNITUDE";
    private static final String TAG = SAFindMyPhoneProviderActivity.class.getSimpleName();
    private AudioManager mAudioManager;
    private AlarmManager mAlarmManager;
    private RelativeLayout layoutDefault;
    /**
     * Looked up again on every prepareAlert; its non-null result decides whether playback is set
     * up, but the audible loop comes from mMediaPlayer, and this object is only given a stream
     * type and stopped.
     */
    private Ringtone mRingtone = null;
    private Uri mRingtoneUri = null;
    /**
     * One-shot timeout broadcast; setTimeOutPendingIntent replaces it, and stopAlert and onDestroy
     * cancel it with the AlarmManager.
     */
    private PendingIntent mPendingIntent;
    /**
     * Holds the actions registered in onCreate; the receiver below has branches for three of them,
     * so a headset-plug intent only reaches its log line.
     */
    private IntentFilter mKillIntentFilter = new IntentFilter();
    /**
     * Stays 0 in this class, so the guards in checkaudiofocus and checkAndStopAlertTone come down
     * to the mBackendService null check.
     */
    private int mAudioFocusGained = 0;
    private Vibrator mVibrator;
    private MediaPlayer mMediaPlayer;
    private static final int MSG_PLAY_ALERT = 7;
    private static final int MSG_GET_AUDIO_FOCUS = 8;
    private static final int MSG_CHECK_AUDIO_FOCUS = 9;
    /**
     * Created with the activity on the main thread, so every message below runs there one at a
     * time and cannot overlap with the lifecycle callbacks.
     */
    private Handler mMainThreadHandler = new MainHandler();
    private SAFindMyPhoneProviderServiceImpl mBackendService;
    /**
     * Set to true as soon as the agent is requested, before it arrives, so callers also check
     * mBackendService before using the service.
     */
    private boolean mIsBound;
    private PowerManager.WakeLock mWakeLock;
    /**
     * -1 until prepareAlert first reads the ringer mode; restoreStream skips the write while it is
     * -1.
     */
    private int ringerMode = -1;
    /**
     * Pattern for Vibrator.vibrate: wait 500 ms, vibrate 1000 ms, and with repeat index 0 the
     * cycle restarts every 1.5 seconds.
     */
    private long mVibraionPattern[] = new long[]{500, 1000};
    /**
     * Set true only at the end of prepareAlert and cleared by pauseAlert and stopAlert.
     */
    private boolean isAlertInProgress = false; // to check whether the alert is running

    // Cover Screen
    private boolean mDeviceSupportCoverSDK = true;
    private Scover mScover;
    /**
     * Static, so the value read from the cover state outlives this instance; 1 is used until a
     * closed cover reports its type.
     */
    private static int mCoverType = 1;
    private Cover mCover = null;
    /**
     * 0 by default; a closed cover of type 6, 8 or 7 sets 1, 2 or 4, and a null cover state sets
     * 3, which makes showCoverAlarmByDialog return without showing anything.
     */
    private int mCoverViewSize = 0;
    /**
     * Starts true, so a device without the cover SDK always gets the full-screen layout in
     * onResume.
     */
    private boolean mIsCoverOpen = true;
    private ScoverManager mCoverManager;
    private ScoverManager.StateListener mCoverStateListener;
    private AlertSlidingTab mSelector;
    private AlertSlidingTab mSelectorOld;
    private TelephonyManager mTelephonyManager;
    private int mAudioFocus; // last audio focus state: AUDIOFOCUS_GAIN, AUDIOFOCUS_LOSS or AUDIOFOCUS_LOSS_TRANSIENT
    /**
     * Set only by stopFMPAlert and onDestroy, so onDestroy does not report again after
     * stopFMPAlert already sent its status.
     */
    private boolean isFoundDeviceReqSent = false;
    private int mMagnitude = -1;
    /**
     * Saved alarm-stream volume and audio mode, -1 when nothing is saved; restoreStream writes
     * each back once and resets it to -1, so a second call does not apply it again.
     */
    private int mStreamVolumeBackup = -1;
    private int mStreamModeBackup = -1;
    private boolean isFromRecent = false;

    private sec.color.gradient.view.RadialGradientView mGradientView = null;

    /**
     * Handles the three alert actions. The founddevice action is also what
     * sendFoundDeviceBroadcast sends, so the timeout and stop branches and the dismiss paths
     * broadcast the same action this receiver listens for.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive:action=" + intent.getAction());

            // Found-device branch tears down without reporting to the agent: stop sound and
            // restore audio, unbind, drop the wake lock and views, and close the task.
            if ("com.samsung.appcessory.founddevice".equals(intent.getAction())) {
                checkAndStopAlertTone();
                doUnbindService();
                releaseResources();
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            } else if ("com.samsung.accessory.FindMyPhoneAlert_TIMEOUT".equals(intent.getAction())) {
                // Timeout from setTimeOutPendingIntent, three minutes after the alert started:
                // full stop, then the found-device broadcast; no status goes to the agent on this
                // branch.
                stopAlert();
                sendFoundDeviceBroadcast();
            } else if ("AlarmStopAlert".equals(intent.getAction())) {
                // External stop request: report status 0 to the agent first, then stop, broadcast,
                // unbind and release.
                if (mBackendService != null) {
                    mBackendService.sendFoundDeviceReq(0);
                }
                checkAndStopAlertTone();
                sendFoundDeviceBroadcast();
                doUnbindService();
                releaseResources();
            }
        }
    };//end of BroadcastReceiver

    /**
     * Tracks audio focus for the alert. A permanent loss ends the alert and reports status 0; a
     * transient loss pauses it and records LOSS_TRANSIENT; a later gain resumes only after such a
     * transient loss. Trace: another app takes transient focus, so pauseAlert clears
     * isAlertInProgress; on the gain, mAudioFocus becomes GAIN and resumeAlert takes its second
     * branch, which runs prepareAlert again.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange=" + focusChange + " isAlertInProgress=" + isAlertInProgress);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (isAlertInProgress == true) {
                    Log.d(TAG, "founddevicereq sent from inside stopFMPAlert");
                    if (mBackendService != null) {
                        mBackendService.sendFoundDeviceReq(0);
                    }
                    stopAlert();
                    sendFoundDeviceBroadcast();
                    // Recorded after stopAlert so resumeAlert would have to request focus again
                    // instead of restarting directly.
                    mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (isAlertInProgress == true) {
                    mAudioFocus = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                    pauseAlert();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (!isAlertInProgress && mAudioFocus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
                    resumeAlert();
                }
            }
        }
    };

    /**
     * Ties the alert to the call state, only while the agent is attached: a ringing or active call
     * reports status 1, tears down and closes the task; returning to idle lets resumeAlert restart
     * the alert.
     */
    private PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i(TAG, "onCallStateChanged state:" + state);
            if ((state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) && mIsBound && mBackendService != null) {
                Log.d(TAG, "onCallStateChanged CALL_STATE_RINGING | CALL_STATE_OFFHOOK ");
                stopFMPAlert(1);
                releaseResources();
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
            // With mAudioFocus at LOSS this requests focus again; with GAIN and no alert running
            // it calls prepareAlert straight away.
            if (state == TelephonyManager.CALL_STATE_IDLE && mIsBound && mBackendService != null) {
                Log.d(TAG, "calling resume alert from inside callstateListener ");
                resumeAlert();
            }
        }
    };

    /**
     * Receives the result of requestAgent in doBindServiceToProviderService. On success it stores
     * the agent, posts MSG_CHECK_AUDIO_FOCUS so checkaudiofocus can start the alert on the
     * handler, and sets the agent state to 102; doUnbindService later sets 100.
     */
    SAAgentV2.RequestAgentCallback mCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            mBackendService = (SAFindMyPhoneProviderServiceImpl) agent;
            mIsBound = true;
            Log.i(TAG, "Service attached to " + SAFindMyPhoneProviderServiceImpl.class.getName());
            // Posted instead of called directly so playAlert runs on MainHandler after this
            // callback returns, in order with MSG_PLAY_ALERT from onStart.
            Message message = mMainThreadHandler.obtainMessage(MSG_CHECK_AUDIO_FOCUS);
            mMainThreadHandler.sendMessage(message);
            mBackendService.setState(102);

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Clears both fields so later checks skip every call into the agent.
            Log.i(TAG, "Service onServiceDisconnected to ");
            mBackendService = null;
            mIsBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // isFromRecent will be true if the activity is from recent app,
        // nothing should be done in that case
        Intent intent = getIntent();
        int flags = intent.getFlags();
        // A launch from the recents list releases and finishes, but onCreate does not return here,
        // so binding and receiver registration below still run; isFromRecent is what keeps
        // prepareAlert and restoreStream from touching audio afterwards.
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Log.i(TAG, "FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
            isFromRecent = true;
            // removing the activity from recents soon as from recent
            releaseResources();
            if (Build.VERSION.SDK_INT >= 21) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }

        Log.i(TAG, "On Create of Provider Activity, instance=" + this);
        // close system dialogs
        if (Build.VERSION.SDK_INT < 31 /* Build.VERSION_CODES.S */ || SharedCommonUtils.isSamsungDevice()) {
            Intent closeDialogIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            BroadcastHelper.sendBroadcast(SAFindMyPhoneProviderActivity.this, closeDialogIntent);
        }
        // The name is only logged here.
        String deviceName = getDeviceName();
        Log.i(TAG, "deviceName is" + deviceName);

        // binding the provider service to FindMyPhoneProviderActivity
        doBindServiceToProviderService();

        // The window flags go on before any content is set, so the alert turns the screen on and
        // shows over the lock screen.
        unlockScreen();

        // requestWindowFeature must come before setContentView, which first runs in onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without a hardware menu key the navigation bar is hidden in sticky immersive mode;
        // onWindowFocusChanged reapplies a fuller set of flags.
        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Portrait is requested on every version except API 26; an IllegalStateException from the
        // request is only printed.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Must run before onResume, which reads mIsCoverOpen and mCoverViewSize to pick between
        // the full-screen layout and the cover dialog.
        setCoverStateManager();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but acquired in onResume with a 190 s limit and released in
        // releaseResources.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FindMyPhoneAlert:");
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mRingtoneUri);
        mAudioManager.setSpeakerphoneOn(true);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Focus starts as LOSS until MSG_PLAY_ALERT gets a result.
        mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
        mAlarmManager = (AlarmManager) (AlarmManager) getSystemService(ALARM_SERVICE);

        mKillIntentFilter.addAction("com.samsung.appcessory.founddevice");
        mKillIntentFilter.addAction("com.samsung.accessory.FindMyPhoneAlert_TIMEOUT");
        mKillIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mKillIntentFilter.addAction("AlarmStopAlert");
        // Registered for the whole lifetime of the activity; onDestroy unregisters it.
        registerReceiver(mBroadcastReceiver, mKillIntentFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied every time the window regains focus, because the system can show the bars
        // again while another window has focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Initializes the cover SDK and turns mDeviceSupportCoverSDK off if initialize throws. When
     * supported, it registers a listener that reopens the full layout when the cover opens and
     * finishes the activity when it closes, registers the LED touch callback for type 7, and maps
     * the current cover state to mIsCoverOpen and mCoverViewSize. Example: a closed cover of type
     * 8 gives mIsCoverOpen false and mCoverViewSize 2.
     */
    private void setCoverStateManager() {
        mScover = new Scover();
        try {
            mScover.initialize(this);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setCoverStateManager IllegalArgumentException");
            mDeviceSupportCoverSDK = false;
        } catch (SsdkUnsupportedException e) {
            Log.e(TAG, "setCoverStateManager SsdkUnsupportedException");
            mDeviceSupportCoverSDK = false;
        }

        if (mDeviceSupportCoverSDK) {
            mCoverManager = new ScoverManager(this);
            mCoverStateListener = new ScoverManager.StateListener() {
                @Override
                public void onCoverStateChanged(ScoverState coverState) {
                    // getSwitchState() true means the cover is open: leave cover window mode, drop
                    // any cover dialog, and inflate the full-screen layout with its slider.
                    if (coverState.getSwitchState()) {
                        Log.d(TAG, "mCoverStateListener cover is close -> open");
                        if (mCoverManager != null) {
                            mCoverManager.setCoverModeToWindow(getWindow(), 0);
                        }
                        mIsCoverOpen = true;
                        if (mCover != null) {
                            mCover.dismissDialog();
                            mCover = null;
                        }
                        setContentView(R.layout.activity_easy_fmpprovider);
                        setSlidingView();
                    } else {
                        Log.d(TAG, "mCoverStateListener cover is open -> close");
                        finish();
                    }
                }
            };

            // cover type 7: LED cover
            if (mCoverManager.getCoverState() != null && mCoverManager.getCoverState().getType() == 7) {
                Log.d(TAG, "registerNfcLEDTouchListener");
                try {
                    mCoverManager.registerNfcTouchListener(1, mNfcLedCoverCallback);
                } catch (SsdkUnsupportedException e) {
                    Log.e(TAG, "setCoverStateManager SsdkUnsupportedException");
                }
            }
            mCoverManager.registerListener(mCoverStateListener);


            // No cover state: treated as closed with view size 3, so onResume takes the cover path
            // and showCoverAlarmByDialog returns early, leaving no layout set.
            if (mCoverManager.getCoverState() == null) {
                mIsCoverOpen = false;
                mCoverViewSize = 3;
                Log.d(TAG, "mCoverState is null. mIsCoverOpen : " + mIsCoverOpen);
                return;
            } else if (mCoverManager.getCoverState().getSwitchState()) {
                mIsCoverOpen = true;
            } else {
                mIsCoverOpen = false;
                if (mCoverManager.getCoverState() != null) {
                    mCoverType = mCoverManager.getCoverState().getType();
                }
                // map the cover type to the cover view size
                if (mCoverType == 6) {
                    mCoverViewSize = 1;
                } else if (mCoverType == 8) {
                    mCoverViewSize = 2;
                } else if (mCoverType == 7) {
                    mCoverViewSize = 4;
                } else {
                    mCoverViewSize = 0;
                }
            }
        }
    }

    /*LED cover touch call back*/
    private final ScoverManager.NfcLedCoverTouchListener mNfcLedCoverCallback = new ScoverManager.NfcLedCoverTouchListener() {
        @Override
        public void onCoverTouchAccept() {
            Log.d(TAG, "LEDCover-onCoverTouchAccept()");
        }

        @Override
        public void onCoverTouchReject() {
            Log.d(TAG, "LEDCover-onCoverTouchReject()");
        }
    };

    /**
     * Must run after setContentView with the layout that holds R.id.tab_selector; every caller
     * inflates that layout first. Reaching trigger position 1 reports status 0, stops the tone,
     * sends the found-device broadcast and unbinds; it does not finish the activity itself.
     */
    private void setSlidingView() {
        Log.d(TAG, "setSlidingView()");

        mSelector = (AlertSlidingTab) findViewById(R.id.tab_selector);
        mSelector.setOnTriggerListener(new AlertSlidingTab.OnTriggerListener() {
            @Override
            public void onGrabbedStateChange(View v, int handle) {
                Log.d(TAG, "onGrabbedStateChange : " + handle);
            }

            @Override
            public void onTrigger(View v, int arg1) {
                Log.d(TAG, "onTrigger arg1 = " + arg1);
                if (1 == arg1) { // when the handle is at the dismiss position
                    Log.d(TAG, "DISMISS_HANDLE is over");
                    // on dismiss, send a found device req
                    if (mBackendService != null) {
                        mBackendService.sendFoundDeviceReq(0);
                    }
                    checkAndStopAlertTone();
                    sendFoundDeviceBroadcast();
                    doUnbindService();
                }
            }
        });
        mSelector.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier timeout and schedules a one-shot, immutable broadcast of the timeout
     * action. Example: 1000 * 60 * 3 = 180000 ms, so the receiver's timeout branch fires three
     * minutes after the alert starts; the 190 s wake lock from onResume outlasts it by 10 s.
     */
    private void setTimeOutPendingIntent() {
        if (mPendingIntent != null) {
            mPendingIntent.cancel();
        }
        mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("com.samsung.accessory.FindMyPhoneAlert_TIMEOUT"), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE); // 3 minutes
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 3, mPendingIntent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint");
    }

    /**
     * Temporary stop used when focus is lost for a while or cannot be obtained: sound, vibration
     * and magnitude are undone as in stopAlert, but audio focus is kept and the timeout alarm
     * keeps running. The flag is cleared and restoreStream runs even when no alert was playing.
     */
    private void pauseAlert() {
        if (isAlertInProgress) {
            if (mRingtone != null) {
                mRingtone.stop();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mMagnitude != -1) { // Reset Magnitiude
                if (Build.VERSION.SDK_INT >= 23/*Build.VERSION_CODES.M*/) {
                    Settings.System.putInt(getApplicationContext(), MAGNITUDE_SETTING, mMagnitude);
                } else {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            MAGNITUDE_SETTING, mMagnitude);
                }
                Log.d(TAG, "magnitude set as " + mMagnitude);
            }
            mVibrator.cancel();
        }
        isAlertInProgress = false;

        restoreStream();
    }

    /**
     * Writes back what prepareAlert saved. Example: volume 4 and mode 0 saved; this sets mode 0,
     * sets the alarm stream back to 4 and resets both backups to -1. ringerMode is not reset, so
     * each call writes the last value prepareAlert read.
     */
    private void restoreStream() {
        // we need not restore streams when the activity is from recent app
        if (!isFromRecent) {
            Log.i(TAG, "restoreStream() called");
            Log.d(TAG, "ringermode inside restore stream = " + mAudioManager.getRingerMode());
            if (mStreamModeBackup != -1) {
                Log.i(TAG, "mStreamModeBackup inside restoreStream is" + mStreamModeBackup);
                mAudioManager.setMode(mStreamModeBackup);
                mStreamModeBackup = -1;
            }

            if (mStreamVolumeBackup != -1) {
                Log.i(TAG, "mStreamVolumeBackup inside restoreStream is" + mStreamVolumeBackup);
                mAudioManager.setStreamVolume(getCurrentMode(), mStreamVolumeBackup, 0);
                mStreamVolumeBackup = -1;
            }
            Log.d(TAG, "ringermode = " + ringerMode);
            // -1 means prepareAlert has not read the ringer mode yet. Otherwise it is written back
            // on every call, using the value prepareAlert last read.
            if (ringerMode != -1) {
                mAudioManager.setRingerMode(ringerMode);
            }
            Log.d(TAG, "ringermode restore stream 2= " + mAudioManager.getRingerMode());
        }
    }

    /**
     * Requests transient focus on the music stream and returns GRANTED or FAILED; later changes
     * arrive through mAudioFocusListener.
     */
    private int getAudioFocus() {
        return mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Final stop: clears the flag first, stops both players, cancels the timeout, restores the
     * magnitude, vibration and streams, then gives up focus so the listener gets no more changes.
     * Unlike pauseAlert, the magnitude write is wrapped in a catch-all so a failing settings write
     * does not skip the remaining steps.
     */
    private void stopAlert() {
        Log.i(TAG, "stopAlert is called");
        isAlertInProgress = false;
        if (mRingtone != null) {
            mRingtone.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        if (mMagnitude != -1) { // Reset Magnitiude
            try {
                if (Build.VERSION.SDK_INT >= 23/*Build.VERSION_CODES.M*/) {
                    Settings.System.putInt(getApplicationContext(), MAGNITUDE_SETTING, mMagnitude);
                } else {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            MAGNITUDE_SETTING, mMagnitude);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "magnitude set as " + mMagnitude);
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }

        restoreStream();

        Log.i(TAG, "Alarm is stopped");
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    /**
     * Sends the same founddevice action this activity's receiver is registered for.
     */
    private void sendFoundDeviceBroadcast() {
        Intent closeDialogIntent = new Intent("com.samsung.appcessory.founddevice");
        BroadcastHelper.sendBroadcast(SAFindMyPhoneProviderActivity.this, closeDialogIntent);
    }

    /**
     * Handles the two restart cases. After a permanent loss it requests focus: on a grant it
     * prepares the alert and records GAIN; on a failure it retries every 500 ms with
     * MSG_GET_AUDIO_FOCUS, which calls back here with GAIN once granted. With GAIN recorded it
     * only needs to call prepareAlert again.
     */
    private void resumeAlert() {
        //resume if an alert is not in progress in both cases
        // 1. focus is loss transient can, this occurs of some call/play sounds start
        // 2. focus gain : call ending, sound ending

        Log.i(TAG, "resumeAlert:  isAlertInProgress=" + isAlertInProgress + ", mAudioFocus:" + mAudioFocus);
        if (!isAlertInProgress && mAudioFocus == AudioManager.AUDIOFOCUS_LOSS) { // to check if audio focus lost then regain
            int result = getAudioFocus();
            Log.i(TAG, "resumeAlert requestAudioFocus:result: " + result);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && !isFromRecent) {
                prepareAlert();
                mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                mMainThreadHandler.sendEmptyMessageDelayed(MSG_GET_AUDIO_FOCUS, 500);
            }
        } else if (!isAlertInProgress && mAudioFocus == AudioManager.AUDIOFOCUS_GAIN) { // to check if audio focus transient then gain
            if (!isFromRecent) {
                prepareAlert();
            }
        }
    }

    /**
     * Runs only when no alert is playing. The timeout is armed even when a call is in progress;
     * the sound then waits for callStateListener to report idle and call resumeAlert.
     */
    private void playAlert() {
        //start alert on start if an alert is not in progress
        if (!isAlertInProgress) {
            setTimeOutPendingIntent();
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // act on the fact that the phone is it ideal state for now - consider idle as no ongoing calls
            // so just start the alert
            if (telManager.getCallState() == TelephonyManager.CALL_STATE_IDLE && !isFromRecent) {
                prepareAlert();
                mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart, instance=" + this);
        // Posted on every start; the actual playback begins on the handler after focus is
        // requested.
        Message message = mMainThreadHandler.obtainMessage(MSG_PLAY_ALERT);
        mMainThreadHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "on Resume, instance " + this);

        if (mWakeLock != null && !mWakeLock.isHeld()) {
            // 190 * 1000 = 190000 ms, so the lock expires on its own shortly after the
            // three-minute timeout.
            mWakeLock.acquire(190 * 1000);//acquire the wake lock
        }
        // Rereads the cover state, since it can change while the activity is in the background.
        if (mDeviceSupportCoverSDK && mCoverManager != null) {
            if (mCoverManager.getCoverState() != null) {
                mCoverManager.registerListener(mCoverStateListener);
                if (mCoverManager.getCoverState().getSwitchState()) {
                    mIsCoverOpen = true;
                } else {
                    mCoverType = mCoverManager.getCoverState().getType();
                    Log.d(TAG, "mCoverType = " + mCoverType);
                    mIsCoverOpen = false;
                }
            }
            Log.d(TAG, "mDeviceSupportCoverSDK = true, mIsCoverOpen = " + mIsCoverOpen);
        }

        // A closed cover gets the cover dialog; otherwise the full-screen layout, its slider and
        // the animated gradient.
        if (!mIsCoverOpen) {
            showCoverAlarmByDialog();
        } else {
            setContentView(R.layout.activity_easy_fmpprovider);
            setSlidingView();
            mGradientView = (sec.color.gradient.view.RadialGradientView) findViewById(R.id.view_gradient);
            // The gradient is aligned to match right-to-left locales.
            int isRtlLocale = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            boolean isRtl = (isRtlLocale == View.LAYOUT_DIRECTION_RTL);
            mGradientView.init((isRtl) ? sec.color.gradient.view.RadialGradientView.AlignType.RTL :
                    sec.color.gradient.view.RadialGradientView.AlignType.LTR);
            mGradientView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mGradientView.setColors(Color.parseColor("#e69f31"), Color.parseColor("#000000"), Color.parseColor("#ab555f"));
            mGradientView.setAlphas(0.85f, 1.0f, 0.9f);
            mGradientView.startAnimation();
        }

        // Registered on each resume and removed only in onDestroy.
        mTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Shows the alert on the cover. Size 3 (no cover state) returns at once. The Cover is built
     * only once and reused, and it is displayed only for types 1, 3, 6, 7 and 8; other types only
     * log, so nothing is shown.
     */
    private void showCoverAlarmByDialog() {
        if (mCoverViewSize == 3) {
            Log.d(TAG, "isForSmartCover");
            return;
        }
        if (mCover == null && mCoverManager != null) {
            ScoverState coverState = mCoverManager.getCoverState();
            mCover = new Cover(this, mCoverViewSize, coverState, mCoverManager);
        }
        Log.d(TAG, "mCoverType = " + mCoverType + " mCoverViewSize = " + mCoverViewSize);

        // only these cover types are supported
        if (mCoverType == 1
                || mCoverType == 3
                || mCoverType == 6
                || mCoverType == 7
                || mCoverType == 8) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            mCover.displayDialog();
        } else {
            Log.d(TAG, "showCoverAlarmByDialog() - Not support cover");
        }
    }

    /**
     * Starts the alert once the agent is attached; it does not request focus itself, so playAlert
     * relies on the focus result already recorded by MSG_PLAY_ALERT.
     */
    private void checkaudiofocus() {
        //play the alert once the service is attached
        if (mAudioFocusGained == 0) {
            if (mBackendService != null) {
                Log.i(TAG, "playing alert from provider activity");
                playAlert();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.i(TAG, "onConfigurationChanged " + config.orientation);
        super.onConfigurationChanged(config);
        // The full-screen layout and slider are inflated again because the old views are replaced;
        // the gradient view set up in onResume is not set up here.
        setContentView(R.layout.activity_easy_fmpprovider);
        setSlidingView();
    }

    private void unlockScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * This method will return the device name built from manufacturer and model.
     *
     * @return Device name.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Method to capitalize the first character of a string
     *
     * @param s: String to be capitalized
     * @return The string with first character in uppercase.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Starts one round of the alert. It saves the ringer mode, alarm-stream volume and audio mode,
     * raises the alarm stream to its maximum, loops the default ringtone on it through a new
     * MediaPlayer, saves the vibration magnitude and sets 5, and starts repeating vibration.
     * isAlertInProgress is set at the end even if playback or the settings write failed. It is
     * only called while no alert is playing, after pauseAlert or stopAlert has released the
     * previous player and cleared the backups.
     */
    private void prepareAlert() {

        int currentStream;
        int currentVolume;

        currentStream = getCurrentMode();
        Log.d(TAG, "currentStream = " + currentStream);

        ringerMode = mAudioManager.getRingerMode();
        Log.d(TAG, "ringermode = " + ringerMode);
        //retrieving ringtone for findmyphone
        mRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        String deviceName = getDeviceName();
        Log.i(TAG, "deviceName is" + deviceName);
        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mRingtoneUri);

        if (mRingtone != null) {
            // Backups are taken before the volume change so restoreStream can put back what the
            // user had.
            mStreamVolumeBackup = mAudioManager.getStreamVolume(currentStream);
            mStreamModeBackup = mAudioManager.getMode();

            Log.i(TAG, "mStreamVolumeBackup inside prepareAlert is" + mStreamVolumeBackup);
            Log.i(TAG, "mStreamModeBackup inside prepareAlert is" + mStreamModeBackup);
            //setting ringtone
            mAudioManager.setStreamVolume(currentStream, mAudioManager.getStreamMaxVolume(currentStream), 0);
            mRingtone.setStreamType(currentStream);

            mAudioManager.setSpeakerphoneOn(true);

            currentVolume = mAudioManager.getStreamVolume(currentStream);
            boolean isSpeakerPhoneAvailable = mAudioManager.isSpeakerphoneOn();
            Log.d(TAG, "isspeaker=" + " " + isSpeakerPhoneAvailable + "volume =" + currentVolume);
            // Play the ringtone with MediaPlayer on the alarm stream, in a loop
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(this, mRingtoneUri);
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The check runs after the stream was raised to its maximum; if it still reads 0,
                // no audio plays, but the vibration below still starts.
                if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
            } catch (Exception e) {

                Log.d(TAG, "Exception occurred " + e);
                e.printStackTrace();
            }

        }//end of 'if' condition
        else {
            Log.e(TAG, "RingtoneManager returning null, FMD alert fails");
        }

        // Update magnitude

        try {
            if (Build.VERSION.SDK_INT >= 23/*Build.VERSION_CODES.M*/) {
                mMagnitude = Settings.System.getInt(getApplicationContext(), MAGNITUDE_SETTING, 0);
            } else {
                // Before API 23 this getInt has no default and throws when the key is absent; the
                // catch then leaves mMagnitude unchanged and 5 is not written.
                mMagnitude = android.provider.Settings.System.getInt(getContentResolver(), MAGNITUDE_SETTING);
            }
            Log.d(TAG, "magnitude = " + mMagnitude);
            if (Build.VERSION.SDK_INT >= 23/*Build.VERSION_CODES.M*/) {
                Settings.System.putInt(getApplicationContext(), MAGNITUDE_SETTING, 5);
            } else {
                android.provider.Settings.System.putInt(getContentResolver(),
                        MAGNITUDE_SETTING, 5);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Repeat index 0 loops the whole pattern until mVibrator.cancel() is called.
        mVibrator.vibrate(mVibraionPattern, 0/*repeat from index 0*/);
        isAlertInProgress = true;
    }

    /**
     * Final cleanup. If the agent is attached it reports status 0 unless stopFMPAlert already sent
     * a status, stops the tone and unbinds. It then unregisters the receiver, drops all pending
     * handler messages, cancels the timeout, removes the cover listeners and releases the wake
     * lock and views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy, instance=" + this);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mBackendService != null) {
            if (!isFoundDeviceReqSent) {
                Log.d(TAG, "founddevicereq sent from inside ondestroy");
                isFoundDeviceReqSent = true;
                mBackendService.sendFoundDeviceReq(0);
            }
            checkAndStopAlertTone();
            doUnbindService();
        }

        unregisterReceiver(mBroadcastReceiver);
        // Passing null removes every pending message, including a 500 ms MSG_GET_AUDIO_FOCUS retry
        // that would otherwise keep requesting focus after the activity is gone.
        mMainThreadHandler.removeCallbacksAndMessages(null);
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }

        if (mDeviceSupportCoverSDK && mCoverStateListener != null && mCoverManager != null && mCoverManager.getCoverState() != null) {
            if (mCoverManager.getCoverState().getType() == 7) {
                try {
                    mCoverManager.unregisterNfcTouchListener(mNfcLedCoverCallback);
                } catch (SsdkUnsupportedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "onStop, unregistering Cover State listener");
            mCoverManager.unregisterListener(mCoverStateListener);
            mCoverManager = null;
        }
        mTelephonyManager = null;
        // Cleared only after listen(..., LISTEN_NONE) above has removed it from the telephony
        // service.
        callStateListener = null;
        releaseResources();
    }

    /**
     * Stops sound, vibration and animation and detaches the views and dialogs; it does not restore
     * the streams or give up focus, which only stopAlert does.
     */
    private void removeInstances() {
        Log.d(TAG, "removeInstance()");
        if (mCover != null) {
            mCover.dismissDialog();
            mCover = null;
        }
        if (mSelector != null) {
            mSelector.setOnTriggerListener(null);
            mSelector.resetContext();
            mSelector = null;
        }
        if (mScover != null) {
            mScover = null;
        }
        if (mRingtone != null) {
            mRingtone.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mGradientView != null) {
            mGradientView.stopAnimation();
            mGradientView = null;
        }
    }

    /**
     * Lets go of the wake lock if held, logging any failure, then tears down the views and
     * players.
     */
    private void releaseResources() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            try {
                mWakeLock.release();
            } catch (Exception e) {
                Log.d(TAG, "Exception e" + e);
            }
        }
        removeInstances();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "inside onBackPressed");
        // Reports status 0, stops the tone and unbinds before the default back handling finishes
        // the activity.
        mBackendService.sendFoundDeviceReq(0);
        checkAndStopAlertTone();
        doUnbindService();
        super.onBackPressed();
    }

    /**
     * status is 1 from the call listener and 0 from the key handler. Nothing happens when the
     * agent is not attached. Setting isFoundDeviceReqSent first keeps onDestroy from sending a
     * second status.
     */
    private void stopFMPAlert(int status) {
        if (mBackendService != null) {
            Log.d(TAG, "inside stopfmpalert");
            isFoundDeviceReqSent = true;
            mBackendService.sendFoundDeviceReq(status);
            checkAndStopAlertTone();
            sendFoundDeviceBroadcast();
            doUnbindService();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume, home and back keys all end the alert with status 0 and close the task; returning
        // true consumes the key so the default volume or back handling does not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "onKeyDown: keyCode=" + keyCode);
                stopFMPAlert(0);
                releaseResources();
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        // Leaving the screen while the alert plays stops the players and closes the task; the
        // status report, stream restore and focus release then come from onDestroy when the agent
        // is attached.
        if (isAlertInProgress) {
            Log.i(TAG, "onPause, isAlertInProgress= true  stopping FMD alert");
            releaseResources();
            if (Build.VERSION.SDK_INT >= 21) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop is called, instance=" + this);
    }

    private void doBindServiceToProviderService() {
        Log.d(TAG, "doBindServiceToProviderService");
        // Set before the agent arrives; mCallback clears it again on error.
        mIsBound = true;
        SAAgentV2.requestAgent(getApplicationContext(), SAFindMyPhoneProviderServiceImpl.class.getName(), mCallback);
    }

    private void doUnbindService() {
        Log.d(TAG, " doUnbindService() called");
        // Runs only once per binding, because mIsBound is cleared. mBackendService stays set, so
        // later checks such as those in onDestroy still reach the agent after it is unbound.
        if (mIsBound && mBackendService != null) {
            mBackendService.setState(100);
            mBackendService.closeConnection();
            mIsBound = false;
        }
    }

    private void checkAndStopAlertTone() {
        //stop the alert when the service is attached
        if (mAudioFocusGained == 0) {
            if (mBackendService != null) {
                Log.i(TAG, "Stopping alert from Provider activity");
                stopAlert();
            }
        }
    }

    /**
     * Used both for the volume backup and restore and for the ringtone stream type, so they always
     * refer to the same stream.
     */
    private int getCurrentMode() {
        // stream used for the alert; currently always AudioManager.STREAM_ALARM
        return AudioManager.STREAM_ALARM;

    }

    /**
     * Runs the alert steps in order on the main thread. MSG_PLAY_ALERT requests focus and plays on
     * a grant or records LOSS and pauses otherwise; no retry is scheduled from that branch.
     * MSG_GET_AUDIO_FOCUS retries every 500 ms until granted, then records GAIN and calls
     * resumeAlert.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_CHECK_AUDIO_FOCUS:
                    checkaudiofocus();
                    break;

                case MSG_PLAY_ALERT:
                    int result = getAudioFocus();
                    Log.i(TAG, "MSG_PLAY_ALERT requestAudioFocus:result: " + result);

                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
                        playAlert();
                    } else {
                        Log.i(TAG, "value of result :" + result);
                        mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
                        // Without focus, pauseAlert only runs restoreStream, since no alert is
                        // playing yet.
                        pauseAlert();
                    }
                    break;

                case MSG_GET_AUDIO_FOCUS:
                    int res = getAudioFocus();
                    Log.i(TAG, " MSG_GET_AUDIO_FOCUS requestAudioFocus:result: " + res);

                    if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        mMainThreadHandler.sendEmptyMessageDelayed(MSG_GET_AUDIO_FOCUS, 500);
                    } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
                        resumeAlert();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
