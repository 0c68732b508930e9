package com.welveza.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveza.db.file.XDBConRefInfo;
import com.sec.android.fotaprovider.R;

/**
 * The tab of XUINetProfileActivity: access point and proxy of the network profile. Edits go into
 * XUINetProfileActivity.m_LocalNetworkProfileList_t; the activity saves them.
 */
public class XUINetProfileActivityTab extends Fragment {

	private interface XUIText {
		void set(String value);
	}

	private EditText field(LinearLayout layout, int label, String value, final XUIText target) {
		TextView title = new TextView(getActivity());
		title.setText(label);
		layout.addView(title);
		EditText edit = new EditText(getActivity());
		edit.setText(value);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				target.set(s.toString());
			}
		});
		layout.addView(edit);
		return edit;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final XDBConRefInfo conRef = XUINetProfileActivity.m_LocalNetworkProfileList_t.ConRef;

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);

		field(layout, R.string.fota_net_apn, conRef.NAP.NetworkProfileName, new XUIText() {
			@Override
			public void set(String value) {
				conRef.NAP.NetworkProfileName = value;
			}
		});
		field(layout, R.string.fota_net_proxy_address, conRef.PX.Addr, new XUIText() {
			@Override
			public void set(String value) {
				conRef.PX.Addr = value;
			}
		});
		EditText port = field(layout, R.string.fota_net_proxy_port, String.valueOf(conRef.PX.nPortNbr), new XUIText() {
			@Override
			public void set(String value) {
				try {
					conRef.PX.nPortNbr = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					conRef.PX.nPortNbr = 0;
				}
			}
		});
		port.setInputType(InputType.TYPE_CLASS_NUMBER);
		return layout;
	}
}
