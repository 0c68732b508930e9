/*
 * Shows the speech-to-text consent screen and records the user's choice. Agree stores the policy
 * setting as true, and sets network type "1" when no data network is supported. Decline and Back
 * store false and network type "2". The result code is always RESULT_OK, and the boolean extra
 * "RESULT_OK" carries the choice. onResume builds the consent text with three clickable links, and
 * each destroy sends a kill-process broadcast.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.Locale;

public class SAVoiceRecorderPolicyActivity extends Activity implements View.OnClickListener {
	private static final String TAG = SAVoiceRecorderPolicyActivity.class.getSimpleName();
	
	private TextView mTitle = null;
	private TextView mWarningText = null;
	private Button mAgreeButton = null;
	private Button mDeclineButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		
		// Registration happens only under the same check as the removal in onDestroy, so the two
		// stay paired.
		if(SAVoiceRecorderVRUtils.isValidSpeechToText()) {
			GoProviderApplication.addActivity(this);
		}

		super.onCreate(savedInstanceState);
		
		// Only shown when speech to text is valid
		if (!SAVoiceRecorderVRUtils.isValidSpeechToText()) {
			// Without valid speech to text, the activity closes at once with RESULT_OK and no
			// choice extra.
			setResult(RESULT_OK);
			finish();
			return;
		}
		
		if(SAVoiceRecorderVRUtils.isWearableGear1(this)) {
			// A window feature must be requested before setContentView, and the theme must be set
			// before the content is inflated.
			this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			setContentView(R.layout.voicememo_b1_activity_voice_note_policy);
		} else {
			this.setTheme(R.style.Theme_VoiceMemo_Default_NoIndicatorAndActionBar);
			this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			setContentView(R.layout.activity_voice_note_policy);
			
			// Brand Effect [Light Orange]
			int colorDefault = Color.argb(255, 0xff, 0xee, 0xc2);
			SAVoiceRecorderVRUtils.brandGlowEffect(this, colorDefault);
		}
	
		initViews();
		// This default result carries no extra; only the buttons and Back attach the choice.
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ActionBar actionBar = getActionBar();
		// When an action bar exists, the title goes there and the in-layout title is hidden;
		// otherwise the in-layout title shows it.
		if(actionBar != null) {
			actionBar.setTitle(getString(R.string.information_provision_agreement));
			if(mTitle != null) mTitle.setVisibility(View.GONE);
		} else {
			if(mTitle != null) {
				mTitle.setText(getString(R.string.information_provision_agreement));
				mTitle.setVisibility(View.VISIBLE);
			}
		}
		
		// Each link phrase found in the message is wrapped in an anchor; String.replace changes
		// every occurrence, and a phrase that is absent leaves the message unchanged.
		String link1 = getString(R.string.voicememo_link1);
		String link2 = getString(R.string.voicememo_link2);
		String link3 = getString(R.string.voicememo_link3);
		String warningMsg = getString(R.string.information_provision_agreement_mgs);
		
		// This custom-scheme link carries the "voicememo_nuanceinfo" text that the info activity
		// below checks for.
		warningMsg = warningMsg.replace(link1, "<a href=\"sherif-activity://voicememo_nuanceinfo\">" + link1 + "</a>");
		
		TelephonyManager mm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String country = mm.getSimCountryIso();
		Locale lang = Locale.getDefault();
		// The in-app link is used only when both the SIM country and the default locale match; any
		// other pair gets the web link.
		if (country.equals("kr") && lang.toString().equals("ko_KR")) { // korea
			warningMsg = warningMsg.replace(link2, "<a href=\"sherif-activity://voicememo_samsunginfo\">" + link2 + "</a>");
		} else {
			warningMsg = warningMsg.replace(link2, "<a href= http://account.samsung.com/legal/pp>" + link2 + "</a>");
		}
		
		warningMsg = warningMsg.replace(link3, "<a href=" + getString(R.string.nuance_privacy_policy_url) + ">" + link3 + "</a>");
		
		if(mWarningText != null) {
			// fromHtml turns the anchors into spans, and LinkMovementMethod makes them respond to
			// taps.
			mWarningText.setText(Html.fromHtml(warningMsg));
			mWarningText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back counts as a decline and stores the same settings and result as the decline button.
		SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", false);
		SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "2");
		Intent intent = new Intent();
		intent.putExtra("RESULT_OK", false);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	private void initViews() {
		mTitle = (TextView)findViewById(R.id.title);
		mWarningText = (TextView) findViewById(R.id.content);

		mAgreeButton = (Button) findViewById(R.id.button_agree);
		mAgreeButton.setOnClickListener(this);
		
		mDeclineButton = (Button) findViewById(R.id.button_decline);
		mDeclineButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_agree) {
			SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
			// Network type "1" is stored only when no data network is supported; otherwise the
			// stored type is left as it was.
			if(!SAVoiceRecorderVRUtils.checkSupportDataNetWork(this)) {
				SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
			}
			
			Intent intentPass = new Intent();
			intentPass.putExtra("RESULT_OK", true);
			setResult(RESULT_OK, intentPass);
			finish();
		} else if (id == R.id.button_decline) {
			SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", false);
			SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "2");
			Intent intentFail = new Intent();
			intentFail.putExtra("RESULT_OK", false);
			setResult(RESULT_OK, intentFail);
			finish(); 
		}
	}

	@Override
	protected void onDestroy() {
		if(SAVoiceRecorderVRUtils.isValidSpeechToText()) {
			GoProviderApplication.removeActivity(this);
		}
		
		// Sent on every destroy, whatever the user chose.
		BroadcastHelper.sendBroadcast(this,new Intent(
				"android.intent.action.KILL_PROCCESS_ACTION"));
		super.onDestroy();
	}
}
