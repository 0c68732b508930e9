/*
 * Shows one of two policy texts in a WebView. If the launching intent's data contains
 * "voicememo_nuanceinfo", it renders a string resource as HTML; any other data, or none, loads a
 * bundled text asset. It adds itself to the application's activity list on create and removes
 * itself on destroy.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderPolicyInfoActivity extends Activity {
	private static final String TAG = SAVoiceRecorderPolicyInfoActivity.class.getSimpleName();

	private WebView mWebView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate() " + savedInstanceState);
		GoProviderApplication.addActivity(this);
		
		if(!SAVoiceRecorderVRUtils.isWearableGear1(this)) {
			// The theme must be set before setContentView inflates the layout.
			this.setTheme(R.style.Theme_VoiceMemo_Default_NoIndicator);
		}
		// A window feature must be requested before content is added.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_voice_note_policy_info);
		
		mWebView = (WebView) findViewById(R.id.webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume()");
		
		if (getIntent() != null && getIntent().getDataString() != null
				&& getIntent().getDataString().contains("voicememo_nuanceinfo")) {
			setTitle(getString(R.string.voicememo_link1_title));
			String policy = getString(R.string.voicememo_link1_mgs);
			// The font size comes from a pixel dimension and is written into a font tag around the
			// whole text.
			policy = "<font size=\"" + getResources().getDimensionPixelSize(R.dimen.policy_font_size) + "\">" + policy + "</font>";
			// HTML ignores plain newlines, so each one is replaced with a break tag to keep the
			// resource's line breaks.
			policy = policy.replaceAll("\n", "</br>");
			mWebView.loadDataWithBaseURL(null, policy, "text/html", "UTF-8", null);
		} else {
			setTitle(R.string.voicememo_link2);
			mWebView.loadUrl("file:///android_asset/text/policy_korea.txt");
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		GoProviderApplication.removeActivity(this);
		super.onDestroy();
	}
}
