/*
 * Dialog-style activity driven by its intent action. For either of the two known actions it hides
 * the image and the left button, shows a fixed expiry message and wires OK to close itself and
 * open HMSettingSendHelpMessage_Solis through Navigator in a new task. The notify action also puts
 * the string extra "s1" = "false"; the response action adds no extras. Any other action keeps the
 * layout's defaults and sets no click handler.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class SafetyNotificationActivity extends Activity {
	private static final String TAG = SafetyNotificationActivity.class
			.getSimpleName();


    private static final String PACKAGE_NAME_SAFETY_S1_NOTI = "kr.co.s1.safeservice.gearmobile.notify";
    private static final String PACKAGE_NAME_SAFETY_S1_RES = "kr.co.s1.safeservice.gearmobile.response";
    private static CommonDialog mProgressDialog;

	private TextView buttonOk, buttonLeft;
	private String mAction;
	private ImageView image;

	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "OnCreate starts");
		super.onCreate(savedInstanceState);

		// Locks the screen to portrait before the content view is set.
		HostManagerUtils.setRequestedOrientation(this,
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_callforward_notify);

		image = (ImageView) findViewById(R.id.dialogImageLayout);
		buttonOk = (TextView) findViewById(R.id.btn_ok);
		buttonLeft = (TextView) findViewById(R.id.btn_left);
		TextView imageTextView = (TextView) findViewById(R.id.textView_message);

		// The action string alone picks the branch below; the intent's extras are never read here.
		mAction = getIntent().getAction();
		Log.d(TAG, "cfAction = " + mAction);

        if (PACKAGE_NAME_SAFETY_S1_NOTI.equals(mAction)){

            image.setVisibility(View.GONE);
            imageTextView.setText("s1 service is expired. You can not use s1 services via the Send SOS requests");
            buttonLeft.setVisibility(View.GONE);
            buttonOk.setText(R.string.bnr_ok);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only takes effect after onClick returns, so the next screen can still
                    // be started. The application context is used with fromTopOfTask true, which
                    // adds FLAG_ACTIVITY_NEW_TASK as a non-Activity context requires.
                    closeActivity();
                    Navigator.startSecondLvlFragment(getApplicationContext(),
                            HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    // The value is the string "false", not a boolean, so the
                                    // receiver must read it as a string.
                                    intent.putExtra("s1", "false");
                                }
                            }, true);
                }
            });

        }else if (PACKAGE_NAME_SAFETY_S1_RES.equals(mAction)){

            image.setVisibility(View.GONE);
            imageTextView.setText("s1 service is expired. You can not use s1 services via the Send SOS requests");
            buttonOk.setText(R.string.bnr_ok);
            buttonLeft.setVisibility(View.GONE);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                    // Same flow as the notify branch, but the next screen gets no extra data.
                    Navigator.startSecondLvlFragmentFromOutside(getApplicationContext(),
                            HMSettingSendHelpMessage_Solis.class);
                }
            });


		}

		Log.d(TAG, "OnCreate ends");
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume starts");
		// Applies the fade-in and fade-out animations to the pending transition each time the
		// activity resumes.
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		super.onResume();
		Log.d(TAG, "onResume ends");
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy starts");
		super.onDestroy();
		Log.d(TAG, "onDestroy ends");
	}

	/**
	 * Wraps finish with log lines; both OK handlers call it before they navigate.
	 */
	private void closeActivity() {
		Log.d(TAG, "closeActivity starts");
		finish();
		Log.d(TAG, "closeActivity ends");
	}
}
