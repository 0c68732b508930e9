/*
 * Builds the voice recorder settings screen around two preferences, an auto-transfer list and a
 * transfer-now item, and turns clicks on them into broadcasts and screen changes. The group is
 * rebuilt from either a normal or a dimmed XML resource, chosen by the stored auto-transfer
 * setting. Each rebuild removes both groups first and reassigns mAutoTransfer and mTransferNow,
 * which click handling compares by reference. onCreate builds the group and registers a Bluetooth
 * state receiver, and onResume rebuilds it twice in a row. onDestroy sends an auto-transfer
 * broadcast and unregisters the receiver.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActionBar;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class SAVoiceRecorderSettingFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private static final String TAG = SAVoiceRecorderSettingFragment.class.getSimpleName();
	/**
	 * Request codes checked in onActivityResult; both lead to the same rebuild.
	 */
	private final int DEFAULTNAME_RETURNCODE = 0;
	private final int STTWARNING_RETURNCODE = 1;
	private ActionBar mActionBar = null;
    private RelativeLayout top_menu;
    private TextView mThemeText;
    private ImageView mBackBtn;
	private Toast mToast = null;
	private ListPreference mAutoTransfer = null;
	private SAVoiceCustomPreference mTransferNow = null;

	/**
	 * While false, onPreferenceChange does nothing but return false.
	 */
	private boolean isWearableGear1 = false;

	public SAVoiceRecorderSettingFragment() {
		super();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves the click unhandled, so it goes on to onPreferenceTreeClick,
		// where the actual actions are.
		return false;
	}

	@Override
	public void onCreate(Bundle bundle) {
		Log.d(TAG, "onCreate");
		super.onCreate(bundle);

		setHasOptionsMenu(true);

		// Without an action bar the custom back bar is skipped entirely.
		mActionBar = getActivity().getActionBar();
		if (mActionBar != null) {
            top_menu = (RelativeLayout) View.inflate(getActivity(), R.layout.actionbar_back_icon_title, null);
            mBackBtn = top_menu.findViewById(R.id.actionbar_back_icon);

            // Mirror the back icon for RTL languages (Hebrew, Arabic)
            float layoutDirection = getActivity().getResources().getConfiguration().getLayoutDirection();
            // getLayoutDirection returns an int; 1 is View.LAYOUT_DIRECTION_RTL, and a scaleX of
            // -1 flips the icon horizontally.
            if(layoutDirection == 1.0f) {
                mBackBtn.setScaleX(layoutDirection * -1.0f);
            }

            mThemeText = top_menu.findViewById(R.id.actionbar_back_title);
            mThemeText.setText(getString(R.string.voicerecorder_setting_app_name));
            mThemeText.setTextColor(getResources().getColor(R.color.action_title_text_color_light));
			mActionBar.setCustomView(top_menu);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);

            // The custom bar's back control finishes the hosting activity, as the home menu item
            // and the Bluetooth-off receiver also do.
            top_menu.findViewById(R.id.actionbar_back_press).setOnClickListener(new ImageView.OnClickListener(){
                @Override
                public void onClick(View v){
                    SAVoiceRecorderLogger.insertSALog("206", "1000");
                    getActivity().finish();
                }
            });
		}

		// Built here so both fields are set before any click can arrive; onResume rebuilds again
		// right after.
		initializePreference();

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The system Bluetooth state broadcast is delivered here. Unregistration
		// happens in onDestroy.
		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");

		super.onResume();
		// Both calls clear and re-add the group, so the screen left after resume is the one
		// updatePreferencebySubSettings chooses.
		initializePreference();
		updatePreferencebySubSettings();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		Log.d(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		// Sent on every teardown, not only after a change; the data receiver in this document
		// forwards this same action to the provider agent.
		final Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
		BroadcastHelper.sendBroadcast(getActivity(), intent);

		if (mReceiver != null) {
			// Pairs with the registration in onCreate and must run on the same activity before it
			// goes away.
			getActivity().unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (isWearableGear1) {
		    // Only the STT network type key triggers the option-changed broadcast, and only when
		    // isValidSpeechToText holds.
		    if (SAVoiceRecorderVRUtils.isValidSpeechToText()
					&& preference.getKey().equals("voicerecorder_stt_network_type")) {
				Intent intent = new Intent("android.intent.action.STT_OPTION_CHANGED");
				BroadcastHelper.sendBroadcast(getActivity(), intent);
		    }
			ListPreference listPreference = (ListPreference) preference;
			// The value is stored by hand because this method returns false, which tells the
			// framework not to persist the new value itself.
			listPreference.setValue((String) newValue);
			listPreference.setSummary(listPreference.getEntry());
			initializePreference();
			if (preference == mAutoTransfer) {
				// Transfer-now enablement depends on the auto-transfer value, so it is recomputed
				// and the change is broadcast.
				setTransferNowState();

				final Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
				BroadcastHelper.sendBroadcast(getActivity(), intent);
			}
		}
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		if (preference == mAutoTransfer) {
	        // The list preference can have opened its choice dialog by the time this runs; it is
	        // dismissed so the sub-setting activity replaces it, and a failure to dismiss is only
	        // printed.
	        Dialog dialog = mAutoTransfer.getDialog();
	        if(dialog != null){
	            try { dialog.dismiss(); } 
	            catch (Exception e) { e.printStackTrace(); }
	        }
			SAVoiceRecorderLogger.insertFeatureLog(GoProviderApplication.getAppContext(), "VR05");
			SAVoiceRecorderLogger.insertSALog("206", "2076");
			Intent intent = new Intent(getActivity(), SAVoiceRecorderSubSettingActivity.class);
			getActivity().startActivity(intent);
		} else if (preference == mTransferNow) {
			SAVoiceRecorderLogger.insertFeatureLog(GoProviderApplication.getAppContext(), "VR01");
			SAVoiceRecorderLogger.insertSALog("206", "2077");
			final Intent intent = new Intent("intent.action.voice.memo.transfer.now");
			BroadcastHelper.sendBroadcast(getActivity(), intent);
			// Cancelling the previous toast keeps repeated taps from queuing a chain of messages.
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(GoProviderApplication.getAppContext(), R.string.sap_transferring, Toast.LENGTH_SHORT);
			if (mToast != null) {
				mToast.show();
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both known codes rebuild the group; any other code only reaches the superclass.
		switch (requestCode) {
		case DEFAULTNAME_RETURNCODE:
		    initializePreference();
			break;
		case STTWARNING_RETURNCODE:
		    initializePreference();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void updatePreferencebyBT() {
		Log.v(TAG, "updatePreference()");
		if (!SAVoiceRecorderVRUtils.checkBluetoothStatus()) {
			Log.v(TAG, "Bluetooth is off");

			if (findPreference("data_transfer_key_dim") != null) {
				Log.v(TAG, "off is already done");
				return;
			}

			Preference pref = findPreference("data_transfer_key");
			if (pref != null) {
				getPreferenceScreen().removePreference(pref);
			}

			addPreferencesFromResource(R.xml.settings_preference_dim);

			mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer_dim");
			mAutoTransfer.setEnabled(false);

			mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now_dim");
			mTransferNow.setEnabled(false);
		} else {
			Log.v(TAG, "Bluetooth is on");

			if (findPreference("data_transfer_key") != null) {
				Log.v(TAG, "on is already done");
				return;
			}

			Preference pref = findPreference("data_transfer_key_dim");
			if (pref != null) {
				getPreferenceScreen().removePreference(pref);
			}

			addPreferencesFromResource(R.xml.settings_preference);

			mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer");
			mAutoTransfer.setEnabled(true);

			mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now");
			mTransferNow.setEnabled(false);
		}
	}

	private void updatePreferencebySubSettings() {
		Log.v(TAG, "updatePreferencebySubSettings()");

		Preference pref = findPreference("data_transfer_key");
		if (pref != null) {
			getPreferenceScreen().removePreference(pref);
		}

		pref = findPreference("data_transfer_key_dim");
		if (pref != null) {
			getPreferenceScreen().removePreference(pref);
		} 
		
		// Stored value 2 means Off. With 2 the normal group is added and both items are enabled
		// under the Off summary. With 0 or 1 the dimmed group is added, transfer-now is disabled,
		// and the summary is the matching R.array.transfer entry. Any other value leaves the
		// summary as the XML gives it.
		int settings = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
		// Case of "Off"
		if(settings == 2){	// "Off"
			addPreferencesFromResource(R.xml.settings_preference);
			mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer");
			mAutoTransfer.setEnabled(true);
			mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now");
			mTransferNow.setEnabled(true);

	        mAutoTransfer.setSummary(getResources().getString(R.string.sap_off));
		} 
		// Case of "On"
		else {
			addPreferencesFromResource(R.xml.settings_preference_dim);
			mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer_dim");
	        mAutoTransfer.setEnabled(true);
			mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now_dim");
			mTransferNow.setEnabled(false);

	        if(settings == 0){
		        mAutoTransfer.setSummary(getResources().getStringArray(R.array.transfer)[0]);
	        } else if(settings == 1){
		        mAutoTransfer.setSummary(getResources().getStringArray(R.array.transfer)[1]);
	        }
		}
	}
	
	private void initializePreference() {
		Log.v(TAG, "initializePreference()");

		// Both groups are removed first, so repeated calls never stack a second copy.
		Preference pref = findPreference("data_transfer_key");
		if (pref != null) {
			getPreferenceScreen().removePreference(pref);
		}

		pref = findPreference("data_transfer_key_dim");
		if (pref != null) {
			getPreferenceScreen().removePreference(pref);
		} 
		
		// The XML choice here is the reverse of updatePreferencebySubSettings: 2 selects the
		// dimmed group and anything else the normal one.
		int settings = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
		// Case of "Off"
		if(settings == 2){
			addPreferencesFromResource(R.xml.settings_preference_dim);
			mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer_dim");
			mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now_dim");
		}
		// Case of "On"
		else {
			addPreferencesFromResource(R.xml.settings_preference);
			mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer");
			mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now");
		}

		// Listeners are attached only to the preferences built here; onPreferenceTreeClick
		// recognises clicks by comparing against the fields instead.
		mAutoTransfer.setOnPreferenceClickListener(this);
		mTransferNow.setOnPreferenceClickListener(this);

		// getEntry is null when the list value matches none of its entry values, which leaves the
		// summary empty.
		mAutoTransfer.setSummary(mAutoTransfer.getEntry());

		setTransferNowState();
	}

	private void setTransferNowState() {
		// Example: stored setting 0 with list value "2" enables transfer-now. List value "0", a
		// null value, or a stored setting of 2 each disable it.
		String transferNow = mAutoTransfer.getValue();
		boolean isAutoTransferOn = (transferNow == null) ? false : transferNow.equals("2");

		// Case of "Off"
		if(SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0) == 2) {
			mTransferNow.setEnabled(false);
		} else {
			mTransferNow.setEnabled(isAutoTransferOn);
		}
	}
	
    /**
     * Closes the hosting activity as soon as Bluetooth is reported off; any other action, or a
     * state change that leaves Bluetooth on, is ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				Log.d(TAG, "Voice Recorder onReceive()::action = " + intent.getAction());
				if(!SAVoiceRecorderVRUtils.checkBluetoothStatus()){
					Log.v(TAG, "Bluetooth is off - finish VoiceRecorder setting");
					getActivity().finish();
				}
			} 
        }
    };
}
