package com.welveza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The DM settings of the engineering screen: the server profiles and the network profile.
 */
public class XUISettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.I("");
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
	}

	public static class SettingFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

			Preference profile = new Preference(getActivity());
			profile.setTitle(R.string.fota_dm_profile);
			profile.setIntent(new Intent(getActivity(), XUIProfileActivity.class));
			screen.addPreference(profile);

			Preference netProfile = new Preference(getActivity());
			netProfile.setTitle(R.string.fota_net_profile);
			netProfile.setIntent(new Intent(getActivity(), XUINetProfileActivity.class));
			screen.addPreference(netProfile);

			setPreferenceScreen(screen);
		}
	}
}
