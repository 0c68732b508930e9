/*
 * Shows a one-screen popup chosen by the launching intent's action. The actions are: a
 * toast-and-close for a failed automatic call-forwarding disable, a call-forwarding notice with
 * settings and OK buttons, a failed-share message, or a one-time number-sync prompt. onCreate
 * picks the branch, inflates one shared dialog layout and relabels or hides its title, message,
 * image and two buttons for that action. The call-forwarding notice also wakes the screen over the
 * lock screen, vibrates or plays a sound according to ringer mode, and registers a receiver so a
 * hide broadcast closes it. onDestroy unregisters that receiver and frees the sound pool.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.utils.PrefUtils;

public class CallForwardNotificationActivity extends Activity {
    private static final String INTENT_CF_SHOW_NORMAL_ACTION = "UHM.ACTION_SHOW_CF_NOTIFICATION";
    private static final String INTENT_CF_HIDE_NORMAL_ACTION = "UHM.ACTION_HIDE_CF_NOTIFICATION";
    private static final String INTENT_CF_AUTO_DISABLE_FAILED_ACTION = "UHM.ACTION_CF_AUTO_DISABLE_FAILED";
    private static final String INTENT_FAILED_TSHARE_ACTION = "UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION";
	private static final String INTENT_NUMBERSYNC_READY_ACTION = "UHM.ACTION_SHOW_NUMBERSYNC_READY_POPUP";
    private final static String TAG = CallForwardNotificationActivity.class.getSimpleName();
    /**
     * Static so the static handler can reach it when the stop reply arrives; showProgressDialog
     * replaces it and hideProgressDialog dismisses it only while it is showing.
     */
    private static CommonDialog mProgressDialog = null;
    /**
     * Sample id returned by SoundPool.load, kept so releaseSoundPool can unload that sample before
     * releasing the pool.
     */
    private int soundLoaded;
    private SoundPool soundPool;
    /**
     * Registered only on the call-forwarding notice path; any broadcast it receives just finishes
     * the activity.
     */
    private final BroadcastReceiver mCFHideReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "onReceive() - action : " + action);

            closeActivity();

        }
    };
    /**
     * Static, so it holds no reference to an activity instance; it is handed to
     * HostManagerInterface as the call-forwarding listener and reacts only to the stop message by
     * hiding the progress dialog.
     */
    private final static Handler mCallForwardHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // 4029: JSON_MESSAGE_STOP_CALLFORWARDING
            if(msg.what == 4029) {
                Log.i(TAG, "JSON_MESSAGE_STOP_CALLFORWARDING");
                hideProgressDialog();
            }
        }
    };

    /**
     * Does nothing when no dialog exists or it is already hidden, so it can be called before a new
     * dialog is created.
     */
    private static void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog() - mProgressDialog : " + mProgressDialog);

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Log.d(TAG, "mCallForwardHandler hide dialog");
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate()");

        super.onCreate(savedInstanceState);

        HostManagerUtils.setRequestedOrientation(CallForwardNotificationActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Window features must be requested before setContentView, which is why this comes before
        // any layout is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final String action = getIntent().getAction();
        Log.d(TAG, "action = " + action);

        // This action needs no dialog: it shows a long toast and finishes, and the early return
        // keeps it out of every branch below.
        if(INTENT_CF_AUTO_DISABLE_FAILED_ACTION.equals(action)) {
            Toast.makeText(CallForwardNotificationActivity.this, getResources().getString(R.string.cf_deactivate_failed), Toast.LENGTH_LONG).show();
            closeActivity();
            return;
        }
        // Actions other than these three set no content view here and do not finish in onCreate.
        if(INTENT_CF_SHOW_NORMAL_ACTION.equals(action) || INTENT_FAILED_TSHARE_ACTION.equals(action)
			|| INTENT_NUMBERSYNC_READY_ACTION.equals(action)) {
			// The number-sync prompt is shown at most once per device: the preference read here is
			// written as "true" at the end of this method, so a second launch for the same device
			// closes at once.
			if(INTENT_NUMBERSYNC_READY_ACTION.equals(action)) {
				String deviceID = getIntent().getStringExtra("deviceid");
				String isNumbersync = PrefUtils.getPreferenceWithFilename(getApplicationContext(),
                        deviceID, "PrefSettings", "prefNumbersyncDoNotAgain");
				Log.d(TAG, "isNumbersync : " + isNumbersync);
				if ("true".equalsIgnoreCase(isNumbersync)) {
					closeActivity();
					return;
				}
			}
            // All three popup kinds share this layout; each branch below hides or relabels the
            // parts it does not use.
            setContentView(R.layout.activity_callforward_notify);

            ImageView imgLayout = (ImageView) findViewById(R.id.dialogImageLayout);
            LinearLayout  btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
            TextView okButton = (TextView) findViewById(R.id.btn_ok);
            TextView leftButton = (TextView) findViewById(R.id.btn_left);
            TextView title = (TextView) findViewById(R.id.textView_popuptitle);
            TextView msg = (TextView) findViewById(R.id.textView_message);
            if (INTENT_CF_SHOW_NORMAL_ACTION.equals(action)) {
                imgLayout.setBackgroundResource(R.drawable.gearmanager_call_image01);
                imgLayout.setVisibility(View.VISIBLE);

                leftButton.setText(R.string.menu_settings);

                okButton.setText(R.string.bnr_ok);

	            // This is the only place the receiver is registered, which is why onDestroy
	            // tolerates unregistering a receiver that was never added.
	            registerHideListener();
                btnLayout.setVisibility(View.VISIBLE);

                // Makes the notice appear over a locked or dark screen before the vibration and
                // sound draw attention to it.
                activateScreen();

                doVibrate();

                // update title message
                title.setText(R.string.call_forwarding_notify_title);

                msg.setText(R.string.call_forwarding_notify_msg);

                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "setOnClickListener() - setting button");
                        SALogUtil.insertSALog("604", 6011L, "Popup_Settings");

                        // Don't have to launch HM for just retry.
                        if(! INTENT_CF_AUTO_DISABLE_FAILED_ACTION.equals(action)) {

                            // Starts HMRootActivity in a new task, passing the device id and a
                            // fromCFNotifyDialog marker, then finishes this popup.
                            Intent hmIntent = new Intent(CallForwardNotificationActivity.this, HMRootActivity.class);
                            hmIntent.putExtra("fromCFNotifyDialog", "true");
                            hmIntent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
                            hmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(hmIntent);
                        }

                        closeActivity();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // On the retry path the handler is set as listener before the request is
                        // sent, so the stop reply can dismiss the progress dialog; otherwise OK
                        // only logs and closes.
                        if(INTENT_CF_AUTO_DISABLE_FAILED_ACTION.equals(action)) {

                            Log.d(TAG, "Try to perform RETRY disable Call Forwarding logic");

                            HostManagerInterface mInstance = HostManagerInterface.getInstance();

                            mInstance.setCallForwardingListener(mCallForwardHandler);

                            // Show progress dialog
                            showProgressDialog();

                            // 5026: disable call forwarding request
                            mInstance.sendJSONDataFromApp(
                                    getIntent().getStringExtra("deviceid"), 5026, "5");
                        } else {
                            SALogUtil.insertSALog("604", 6012L, "Popup_OK");

                            closeActivity();
                        }

                    }
                });

                // When the keyboard covers the screen, the message box is fixed at 100 dp and made
                // scrollable, so long text scrolls instead of growing the dialog; at a density of
                // 3.0, 100 dp becomes 300 px.
                if(HostManagerUtils.isMobileKeyBoardCovered(this)) {
                    if(action.equals(INTENT_CF_SHOW_NORMAL_ACTION)) {
                        int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                                .getDisplayMetrics());
                        msg.getLayoutParams().height = pixelHeight;
                        msg.setMovementMethod(new ScrollingMovementMethod());
                    }
                }
            }

            // The share-failure popup hides the title, image and left button, leaving only the
            // message and a single OK that closes it.
            if(INTENT_FAILED_TSHARE_ACTION.equals(action)) {
                title.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
                msg.setText(R.string.failed_tshare_msg);

                leftButton.setVisibility(View.GONE);

                okButton.setText(R.string.bnr_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeActivity();
                    }
                });
            }
			if(INTENT_NUMBERSYNC_READY_ACTION.equals(action)) {
				title.setText(getResources().getString(R.string.number_sync_title));
				// Joins four description strings with blank lines, puts the dot string as a bullet
				// before the second and third, and formats the last with the OK label as its
				// argument.
				msg.setText(getString(R.string.number_sync_desc1) + "\n\n"
						+ getString(R.string.number_sync_dot)
						+ " " + getString(R.string.number_sync_desc2) + "\n\n"
						+ getString(R.string.number_sync_dot)
						+ " " + getString(R.string.number_sync_desc3) + "\n\n"
						+ String.format(getString(R.string.number_sync_desc4), getString(R.string.ok)));

				leftButton.setText(R.string.sa_account_oobe_skip);
				okButton.setText(R.string.bnr_ok);
				imgLayout.setVisibility(View.GONE);
				final String deviceID = getIntent().getStringExtra("deviceid");
				// OK sends a setup request with true and opens the number-sync web page before
				// closing; the Skip button below sends false and only closes.
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "click ok button");
						CallforwardingUtil.sendNumberSyncSetupReq(deviceID, true);
						CallforwardingUtil.openNumberSyncBrowser(getApplicationContext(),
								"http://m.att.com/myatt/#/passthrough/manageNumberSync");
						closeActivity();
					}
				});

				leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "click no button");
						CallforwardingUtil.sendNumberSyncSetupReq(deviceID, false);
						closeActivity();
					}
				});
				// Marks the prompt as shown for this device as soon as it is built, whichever
				// button is pressed later; the check near the top of onCreate reads this value.
				HostManagerInterface mInstance = HostManagerInterface.getInstance();
				mInstance.setPreferenceWithFilename(deviceID,
						"PrefSettings", "prefNumbersyncDoNotAgain","true");
			}
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        // Replaces the default activity transition with a fade in and fade out.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as on every path except the call-forwarding notice, so the exception is
        // swallowed.
        try {
            unregisterReceiver(mCFHideReceiver);
        } catch (IllegalArgumentException e) {

        }

        releaseSoundPool();
    }

    private void closeActivity() {
        Log.d(TAG, "closeActivity()");

        finish();
    }

    private void registerHideListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_CF_HIDE_NORMAL_ACTION);
        registerReceiver(mCFHideReceiver, filter);
    }

    private void doVibrate() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Normal ringer mode gets vibration plus sound, vibrate mode gets vibration only, and
        // silent mode gets neither.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            vibrate();
            sound();
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            vibrate();
        }
    }

    private void sound() {
        // Any earlier pool is released first, which sets the field to null, so the check below
        // always builds a fresh single-stream pool.
        releaseSoundPool();

        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // Loading is asynchronous, so playback starts in this callback only when loading succeeded
        // (status 0), at full volume on both channels with no loop and normal rate.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 0, 0, 1f);
                }
            }
        });

        soundLoaded = soundPool.load(this, com.samsung.android.gearoplugin.R.raw.bt_connect, 0);

    }

    private void releaseSoundPool() {
        if (soundPool != null) {
            // Unloads the last sample, releases the pool and nulls the field, so repeat calls
            // (from sound and onDestroy) do nothing.
            soundPool.unload(soundLoaded);
            soundPool.release();
            soundPool = null;
        }
    }

    private void vibrate() {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 500 ms.
        vibe.vibrate(500);
    }

    private void activateScreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void showProgressDialog() {
        // The old dialog is dismissed before the static reference is overwritten, so an earlier
        // dialog is not left on screen.
        hideProgressDialog();
        mProgressDialog = new CommonDialog(this, 0, 4, 0);
        mProgressDialog.createDialog();
        mProgressDialog.setMessage(getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
    }

}
