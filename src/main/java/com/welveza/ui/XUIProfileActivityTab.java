package com.welveza.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveza.db.file.XDBProfileInfo;
import com.sec.android.fotaprovider.R;

/**
 * One tab of XUIProfileActivity: the name and server url of the profile of the "index" argument.
 * Edits go into XUIProfileActivity.m_LocalSyncDMInfo_t; the activity saves them.
 */
public class XUIProfileActivityTab extends Fragment {

	private abstract static class XUITextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int index = getArguments() == null ? 0 : getArguments().getInt("index", 0);
		final XDBProfileInfo profile = XUIProfileActivity.m_LocalSyncDMInfo_t[index];

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);

		TextView nameLabel = new TextView(getActivity());
		nameLabel.setText(R.string.fota_profile_name);
		layout.addView(nameLabel);
		EditText name = new EditText(getActivity());
		name.setText(profile.ProfileName);
		name.addTextChangedListener(new XUITextChange() {
			@Override
			public void afterTextChanged(Editable s) {
				profile.ProfileName = s.toString();
			}
		});
		layout.addView(name);

		TextView urlLabel = new TextView(getActivity());
		urlLabel.setText(R.string.WSS_RSR_STR_MENU_ServerAddr);
		layout.addView(urlLabel);
		EditText url = new EditText(getActivity());
		url.setText(profile.ServerUrl);
		url.addTextChangedListener(new XUITextChange() {
			@Override
			public void afterTextChanged(Editable s) {
				profile.ServerUrl = s.toString();
			}
		});
		layout.addView(url);
		return layout;
	}
}
